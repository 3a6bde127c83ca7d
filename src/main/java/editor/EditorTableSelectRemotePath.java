/*
 * Provides a JTable cell editor made of a text field and a "..." button; the button opens a
 * remote-directory dialog for the configured server and writes the chosen path into the field. The
 * table loads a cell through getTableCellEditorComponent and reads the field's text back through
 * getCellEditorValue. Editing ends through stopCellEditing, either after the browse dialog closes
 * or when the field loses focus, and each registered CellEditorListener is notified. The focus and
 * change listeners share the isBrowsePressed flag and the entry counter, so pressing the button
 * does not end the edit just because the field loses focus. Browsing does nothing until setServer
 * has been given a nonzero id.
 */
package editor;

import com.rose.swing.RTextFieldForSun;

import dialog.DlgRemoteDirectory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

import sys.RoseSys;
import sys.SysTools;

import util.RoseTools;

public class EditorTableSelectRemotePath extends JPanel
        implements TableCellEditor {
    private static final long serialVersionUID = -112591792529398625L;

    /**
     * Owner window for the browse dialog; anything that is not a Frame is cast to JDialog.
     */
    private Window parent = null;
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Created on the first notification and then reused for every later stop or cancel
     * notification, with this panel as its source.
     */
    protected transient ChangeEvent changeEvent = null;
    /**
     * Zero means no server is set, and the browse button then returns at once.
     */
    int ioSrvId = 0;
    private JTable ownerTable;
    /**
     * Raised by each getTableCellEditorComponent call and lowered by each focus loss of the text
     * field; tfEdit_focusLost stops editing only once it falls below zero.
     */
    private int entryEidtorCnt = 0;

    public EditorTableSelectRemotePath(Window parent,
                                       boolean allowKeyInput) {
        super();
        this.parent = parent;
        // If layout setup throws, the trace is printed and construction still goes on.
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        SymAction lSymAction = new SymAction();
        btn_browse.addActionListener(lSymAction);
        // One SymFocus serves the field, the panel and the button; passing this panel lets it tell
        // when focus lands on the panel itself.
        SymFocus lSymFocus = new SymFocus(this);
        tf_edit.addFocusListener(lSymFocus);
        addFocusListener(lSymFocus);
        SymChange lSymChange = new SymChange();
        // Records presses on the button's model, so the field losing focus while the button is
        // held does not end editing.
        btn_browse.addChangeListener(lSymChange);
        btn_browse.addFocusListener(lSymFocus);

        // When false, the path can only be set through the browse dialog.
        tf_edit.setEditable(allowKeyInput);

        initialize();
    }

    private void jbInit() throws Exception {
        setLayout(new BorderLayout(0, 0));
        setSize(227, 21);
        btn_browse.setText("...");
        btn_browse.setActionCommand("...");
        btn_browse.setFocusPainted(false);
        add("East", btn_browse);
        tf_edit.setBorder(lineBorder1);
        add("Center", tf_edit);
    }

    public void setOwnerTable(JTable ownerTable) {
        this.ownerTable = ownerTable;
    }

    public boolean isAllowKeyInput() {
        return tf_edit.isEditable();
    }

    public void setAllowKeyInput(boolean allowKeyInput) {
        tf_edit.setEditable(allowKeyInput);
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
        // The cell value must be non-null, since its toString becomes the field text.
        tf_edit.setText(value.toString());
        entryEidtorCnt++;
        return this;
    }

    public Object getCellEditorValue() {
        return tf_edit.getText();
    }

    /**
     * Returns true for every event, mouse or not, so any event the table passes in starts editing.
     */
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            MouseEvent event = (MouseEvent)anEvent;
            if (event.getClickCount() < 1) {
                return true;
            }
        }
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Never rejects the text; listeners are always told editing stopped and the result is always
     * true.
     */
    public boolean stopCellEditing() {
        fireEditingStopped();
        return true;
    }

    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }

    private void initialize() {
        // A zero margin keeps the "..." button narrow beside the field.
        btn_browse.setMargin(new Insets(0, 0, 0, 0));
    }

    JButton btn_browse = new JButton();
    RTextFieldForSun tf_edit = new RTextFieldForSun();

    LineBorder lineBorder1 = new LineBorder(Color.black);

    class SymAction implements ActionListener {
        // The event listener for btn_browse
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == btn_browse)
                btnBrowse_actionPerformed(event);
        }
    }

    public void setServer(int id) {
        ioSrvId = id;
    }

    public void setUserIdentity(int identity) {
        userIdentity = identity;
    }

    /**
     * If the dialog is canceled the field keeps its old text, but stopCellEditing still runs, so
     * the table always gets the current field text. When userIdentity is exactly 0xFF (255), the
     * selected path is first passed through SysTools.fullrulepath.
     */
    void btnBrowse_actionPerformed(ActionEvent event) {
        if (ioSrvId == 0)
            return;
        DlgRemoteDirectory dlg;
        if (parent instanceof Frame)
            dlg = RoseSys.showRemoteDir((Frame)parent, ioSrvId);
        else
            dlg = RoseSys.showRemoteDir((JDialog)parent, ioSrvId);

        RoseTools.toCenter(dlg);
        dlg.setVisible(true);
        if (!dlg.isCanceled()) {
            String dirpath = dlg.getSelectedPath();
            if (userIdentity == 0xFF)
                dirpath = SysTools.fullrulepath(dirpath);
            tf_edit.setText(dirpath);
        }
        stopCellEditing();
    }

    protected void fireEditingStopped() {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores class and listener in alternating slots; stepping by two from
        // the end notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (changeEvent == null)
                    changeEvent = new ChangeEvent(this);
                ((CellEditorListener)listeners[i + 1]).editingStopped(changeEvent);
            }
        }
    }

    /**
     * Same pair walk as fireEditingStopped, but each listener gets editingCanceled.
     */
    protected void fireEditingCanceled() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (changeEvent == null)
                    changeEvent = new ChangeEvent(this);
                ((CellEditorListener)listeners[i + 1]).editingCanceled(changeEvent);
            }
        }
    }

    void setDefaultRequest() {
        tf_edit.requestFocus();
    }

    class SymFocus extends FocusAdapter {
        /**
         * This listens to focus changes from 3 objects:
         * tf_edit,
         * btn_browse,
         * and this panel, which passes its focus on to tf_edit.
         */
        Object parent = null;

        public SymFocus(Object obj) {
            parent = obj;
        }

        /**
         * Focus loss on the panel itself is ignored; only the field and the button are handled.
         */
        public void focusLost(FocusEvent event) {
            Object object = event.getSource();
            if (object == tf_edit)
                tfEdit_focusLost(event);
            else if (object == btn_browse)
                btnBrowse_focusLost(event);
        }

        public void focusGained(FocusEvent event) {
            if (event.getSource() == parent) {
                // if this panel gains the focus, re-request that the focus should
                // be transferred to it's default focus component.
                setDefaultRequest();
            } else if (event.getSource() == tf_edit) {

            }
        }
    }

    /**
     * Set true when the button model reports a press and cleared only when the button loses focus;
     * while it is true, the field losing focus does not stop editing.
     */
    private boolean isBrowsePressed = false;

    void tfEdit_focusLost(FocusEvent event) {
        entryEidtorCnt--;
        // Example: one getTableCellEditorComponent call sets the count to 1; the first focus loss
        // brings it to 0 with no stop, and the second brings it to -1 and stops editing.
        if (!isBrowsePressed && entryEidtorCnt < 0)
            stopCellEditing();
    }

    class SymChange implements ChangeListener {
        public void stateChanged(ChangeEvent event) {
            Object object = event.getSource();
            if (object == btn_browse)
                btnBrowse_stateChanged(event);
        }
    }

    void btnBrowse_stateChanged(ChangeEvent event) {
        if (btn_browse.getModel().isPressed()) {
            // The flag is never cleared here; a release leaves it set until btnBrowse_focusLost
            // runs.
            isBrowsePressed = true;
        }
    }

    void btnBrowse_focusLost(FocusEvent event) {
        isBrowsePressed = false;
    }

    /**
     * Starts at -1; only the value 0xFF turns on path conversion in btnBrowse_actionPerformed.
     */
    int userIdentity = -1;
}
