/*
 * Shows a modal confirmation dialog that enables OK only after the user types a random code shown
 * in its message. One of two layouts is built at construction: an undecorated, image-backed one
 * when RoseConst.isOemHIK_MINI is set, otherwise a plain border layout. Callers then call an
 * initData overload, which draws a new code and fills the message from one of two resource texts,
 * show the dialog, and read isCancel afterwards. A document listener rechecks the typed text on
 * every edit, and only OK with a matching code sets isCancel to false.
 */
package dialog;

import Interface.InterfaceKeyEvent;

import com.rose.swing.ImagePanel;
import com.rose.swing.RDialog;

import extend.comp.RLabel;

import gui.GuiImages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import language.GuiLanguageTools;

import oem.utils.HikMiniTools;

import sys.RoseConst;
import sys.SysTools;

import util.RoseString;

/**
 * 工作数据同步确认对话框，用户须输入显示的随机码才能确认。
 */
public class DlgJobSyncDataSelectServer extends RDialog implements InterfaceKeyEvent
{

    private static final long serialVersionUID = -971180123629209443L;
    /**
     * Stays true unless OK is pressed with a matching code, so closing the dialog any other way
     * reads as cancel.
     */
    private boolean isCancel = true;
    /**
     * The code the user must type; replaced by each initData call.
     */
    private String inputCode = "";

    /**
     * These panels and layouts are wired together only by jbInit; initLayout uses just ta_info,
     * tf_input and the two buttons.
     */
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel pnlCenter = new JPanel();
    JPanel pnl_button = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    RLabel ta_info = new RLabel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JTextField tf_input = new JTextField();
    FlowLayout flowLayout2 = new FlowLayout();
    JButton btn_ok = new JButton();
    JButton btn_cancel = new JButton();

    /**
     * Used only by initLayout, for the image background and drag handling.
     */
    private ImagePanel bgPanel = null;
    private Point point = null;

    public DlgJobSyncDataSelectServer(Dialog parent)
    {
        super(parent, true);
        // A layout failure is printed and construction continues with the language texts and the
        // input listener.
        try
        {
            if (RoseConst.isOemHIK_MINI)
                initLayout();
            else
                jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        put_components();
        SymDocument lSymDocument = new SymDocument();
        tf_input.getDocument().addDocumentListener(lSymDocument);
    }

    private void put_components()
    {
        InstallMutilLanguage();
    }

    private void InstallMutilLanguage()
    {
        Object[][] list =
            {
            { this, "DLG_TITLE_SYNC_DATA" },
            { btn_cancel, "BTN_CANCEL" },
            { btn_ok, "BTN_OK" }, };

        GuiLanguageTools.installMultiLanguage(list);
    }

    public void initData(String sourceSrv, String targetSrv)
    {
        // A new code is drawn on each call, so text typed for an earlier showing no longer
        // matches.
        inputCode = RoseString.getRandomString();
        // The resource text is formatted with the source server, the target server and the code,
        // in that order.
        String info =
            RoseString.convertFormatString(
                GuiLanguageTools.getResource("TIP_SYNC_DATA_SELECT"),
                new String[]
                {
                    sourceSrv,
                    targetSrv,
                    inputCode });

        ta_info.setText(info);
    }

    public void initData()
    {
        // Same flow, with the code as the only format argument; the title is also replaced,
        // overriding the one set by InstallMutilLanguage.
        inputCode = RoseString.getRandomString();
        String info =
            RoseString.convertFormatString(
                GuiLanguageTools.getResource("TIP_ARBITRAL_FORMAT_DISK"),
                new String[]
                { inputCode });

        setTitle(GuiLanguageTools.getResource("TITLE_ARBITRAL_DISK"));
        ta_info.setText(info);
    }

    public boolean isCancel()
    {
        return isCancel;
    }

    private void initLayout()
    {
        // This layout is 180 pixels high, against 100 in jbInit.
        SysTools.setDialogSize(this, 421, 180);

        this.setModal(true);
        // Closing from the window frame does nothing; with no decorations, the dialog is left
        // through the buttons or responeKeyboardEvent.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        point = new Point();
        bgPanel = new ImagePanel();
        bgPanel.setBakgroudImgae(GuiImages.hik_mini_dlg_bg);
        bgPanel.setLayout(new BorderLayout());
        this.add(bgPanel);
        HikMiniTools.doDrag(bgPanel, this, point);

        JPanel pnl = new JPanel();
        pnl.setBorder(new EmptyBorder(25, 15, 15, 15));
        pnl.setLayout(new GridBagLayout());

        ta_info.setText("");
        ta_info.setFocusable(true);

        // Gridwidth 0 is GridBagConstraints.REMAINDER, so the message ends its row and takes the
        // spare vertical weight.
        pnl.add(
            ta_info,
            new GridBagConstraints(
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE,
                0,
                2,
                0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));

        tf_input.setText("");
        tf_input.setColumns(10);

        // The input field also ends its row, with no fill, and is anchored to the right.
        pnl.add(
            tf_input,
            new GridBagConstraints(
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE,
                0,
                2,
                0,
                0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 15, 10),
                0,
                0));

        // OK starts disabled and is enabled only by tf_input_textChanged.
        btn_ok.setEnabled(false);
        btn_ok.setMnemonic('O');
        btn_ok.setText("OK");

        btn_ok.addActionListener(
            new dlg_job_sync_data_select_server_btn_ok_actionAdapter(this));

        // Gridwidth RELATIVE makes OK next-to-last in its row, so the cancel button, with
        // REMAINDER, closes the row to its right.
        pnl.add(
            btn_ok,
            new GridBagConstraints(
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE,
                0,
                1,
                0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10),
                0,
                0));

        btn_cancel.setMnemonic('C');
        btn_cancel.setText("Cancel");

        btn_cancel.addActionListener(
            new dlg_job_sync_data_select_server_btn_cancel_actionAdapter(this));

        this.addWindowListener(
            new dlg_job_sync_data_select_server_this_windowAdapter(this));

        pnl.add(
            btn_cancel,
            new GridBagConstraints(
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE,
                0,
                0,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));

        HikMiniTools.initComponentStyle(pnl);

        bgPanel.add(pnl);
    }

    private void jbInit()
        throws Exception
    {
        jPanel1.setLayout(borderLayout1);
        pnlCenter.setMaximumSize(new Dimension(32767, 32767));
        pnlCenter.setLayout(borderLayout2);
        ta_info.setText("");
        ta_info.setFocusable(true);
        jPanel2.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        tf_input.setText("");
        tf_input.setColumns(10);
        pnl_button.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.RIGHT);
        btn_ok.setEnabled(false);
        btn_ok.setMnemonic('O');
        btn_ok.setText("OK");
        btn_ok.addActionListener(
            new dlg_job_sync_data_select_server_btn_ok_actionAdapter(this));
        btn_cancel.setMnemonic('C');
        btn_cancel.setText("Cancel");
        btn_cancel.addActionListener(
            new dlg_job_sync_data_select_server_btn_cancel_actionAdapter(this));
        this.addWindowListener(
            new dlg_job_sync_data_select_server_this_windowAdapter(this));
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(pnlCenter, BorderLayout.CENTER);
        jPanel1.add(pnl_button, BorderLayout.SOUTH);
        // The three empty panels act as spacers on the west, east and north edges.
        jPanel1.add(jPanel4, BorderLayout.WEST);
        jPanel1.add(jPanel5, BorderLayout.EAST);
        jPanel1.add(jPanel6, BorderLayout.NORTH);
        pnlCenter.add(ta_info, BorderLayout.CENTER);
        pnlCenter.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(tf_input, null);
        pnl_button.add(btn_ok, null);
        pnl_button.add(btn_cancel, null);

        SysTools.setDialogSize(this, 421, 100);

    }

    void btn_cancel_actionPerformed(ActionEvent e)
    {
        // Disposes without touching isCancel, which keeps its true default.
        this.dispose();
    }

    void btn_ok_actionPerformed(ActionEvent e)
    {
        // The enabled check means the dialog closes as confirmed only while the typed text matches
        // the code.
        if (btn_ok.isEnabled())
        {
            isCancel = false;
            this.dispose();
        }
    }

    void tf_input_textChanged(DocumentEvent event)
    {
        String str = tf_input.getText();

        // An exact, case-sensitive comparison: a typed code with an extra space or different
        // letter case leaves OK disabled.
        btn_ok.setEnabled(str != null && inputCode.equals(str));
    }

    /**
     * Routes insert, remove and attribute changes to the same check, so OK follows every edit.
     */
    class SymDocument implements DocumentListener
    {
        public void insertUpdate(DocumentEvent documentEvent)
        {
            tf_input_textChanged(documentEvent);
        }

        public void removeUpdate(DocumentEvent documentEvent)
        {
            tf_input_textChanged(documentEvent);
        }

        public void changedUpdate(DocumentEvent documentEvent)
        {
            tf_input_textChanged(documentEvent);
        }
    }

    void this_windowOpened(WindowEvent e)
    {
        // Focus goes to the input on opening and on each activation, so the code can be typed at
        // once.
        this.tf_input.requestFocusInWindow();
    }

    void this_windowActivated(WindowEvent e)
    {
        this.tf_input.requestFocusInWindow();
    }

    public void responeKeyboardEvent(
        int keyID,
        int keyCode,
        char keyChar,
        Object source)
    {
        // Only presses are acted on. Escape anywhere, or Enter while the cancel button is the
        // source, closes the dialog as canceled; Enter elsewhere does nothing here.
        if (keyID == KeyEvent.KEY_RELEASED)
            return;
        if (keyCode == KeyEvent.VK_ESCAPE)
            btn_cancel_actionPerformed(null);
        else if (keyCode == KeyEvent.VK_ENTER && source == btn_cancel)
            btn_cancel_actionPerformed(null);
    }

}
