/*
 * Edits one struct_dataset_rule: a path plus include, recurse, checkpoint, page-file and
 * target-lock flags. The constructor lays out and labels the controls. initialize must then supply
 * the rule and say whether it is being modified, because OK writes the controls back into that
 * same rule object. OK validates the path, then either closes (modify mode) or hands the rule to
 * the InterfaceAddNewRule parent and closes only if the parent accepts it. Enter and Escape arrive
 * through responeKeyboardEvent, which PRCCAwtEvent can call for key events.
 */
package dialog;

import Interface.InterfaceAddNewRule;
import Interface.InterfaceKeyEvent;

import com.rose.swing.RDialog;
import com.rose.swing.RTextFieldForSun;

import extend.comp.RLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import struct.struct_dataset_rule;

import sys.RoseConst;
import sys.RoseProduct;
import sys.SysTools;

import util.RoseTools;

public final class DlgAddNewRule
    extends RDialog
    implements InterfaceKeyEvent, ActionListener, ItemListener {
	private static final long serialVersionUID = -1865207157781314410L;
	/**
	 * Separator passed to RoseTools.checkpathvalid when OK validates the path.
	 */
	private char sysSep; // system separator
    private JLabel lb_path = new JLabel();
    private RTextFieldForSun tf_path = new RTextFieldForSun();
    private JCheckBox cb_rescurse = new JCheckBox();
    private JCheckBox cb_include = new JCheckBox();
    private JCheckBox cb_checkPoint = new JCheckBox();
    private JCheckBox cb_UsePagefile = new JCheckBox();
    private JCheckBox cb_NotTargetLock = new JCheckBox();
    private JButton btn_ok = new JButton();
    private JButton btn_cancel = new JButton();
    /**
     * Receives new rules in add mode; when it is null, OK in add mode leaves the dialog open.
     */
    private InterfaceAddNewRule parent = null;
    /**
     * Set by initialize and written in place by buildData; it stays null until initialize runs.
     */
    private struct_dataset_rule rule = null;
    /**
     * In modify mode the path, include and recurse controls are locked, and OK closes without
     * calling parent.
     */
    private boolean isModify = false;

    /**
     * Builds the dialog in a fixed order: controls, layout, pack, then size and localized text; no
     * rule is loaded until initialize is called.
     */
    public DlgAddNewRule(Window frame, InterfaceAddNewRule parent,
                         char systemSep) {
        super(frame);
        this.parent = parent;
        sysSep = systemSep;
        jbInit();
        pack();
        put_components();
    }

    private void jbInit() {
        btn_ok.setMargin(new Insets(0, 14, 0, 14));
        btn_ok.setMnemonic('O');
        btn_ok.setText("OK");
        btn_ok.addActionListener(this);

        btn_cancel.setMargin(new Insets(0, 14, 0, 14));
        btn_cancel.setMnemonic('C');
        btn_cancel.setText("Cancel");
        btn_cancel.addActionListener(this);

        lb_path.setDisplayedMnemonic('P');
        lb_path.setLabelFor(tf_path);
        lb_path.setText("Path:");

        cb_rescurse.setMnemonic('R');
        cb_rescurse.setText("Rescurse");

        cb_include.setMnemonic('I');
        cb_include.setText("Include");

        cb_checkPoint.setMnemonic('P');
        // Only the checkpoint and page-file boxes report item changes, and itemStateChanged uses
        // these to keep the two consistent.
        cb_checkPoint.addItemListener(this);
        cb_checkPoint.setText("CheckPoint");
        // The page-file box gets no caption here; its text comes only from installMutiLanguage.
        cb_UsePagefile.setMnemonic('U');
        cb_UsePagefile.addItemListener(this);
        cb_NotTargetLock.setMnemonic('L');
        cb_NotTargetLock.setText("ExcludeTargetLock");
        installComponents();
    }

    private void installComponents() {
        // Constraints use RELATIVE (-1) for position, so each component follows the previous one,
        // and a width of REMAINDER (0) ends a row. Row one is the path panel, row two holds the
        // option boxes, and row three holds the OK and Cancel buttons.
        this.setLayout(new GridBagLayout());
        JPanel pnl = new JPanel();
        pnl.setOpaque(false);
        pnl.setLayout(new GridBagLayout());
        pnl.add(lb_path,
                new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
        // The text field is the only component in the path row with weight, so it takes all the
        // spare width.
        pnl.add(tf_path,
                new GridBagConstraints(-1, -1, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 5, 0, 0), 0, 0));
        pnl.add(cb_include,
                new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 5, 0, 0), 0, 0));
        pnl.add(cb_rescurse,
                new GridBagConstraints(-1, -1, 0, 0, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 5, 0, 0), 0, 0));
        this.add(pnl,
                 new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 5, 0, 5), 0, 0));
        JComponent cmp;
        // When target lock is disabled, an empty RLabel takes this box's place. cb_NotTargetLock
        // is still loaded and saved, so the rule's value passes through unchanged.
        JComponent tgtLock = (RoseConst.TEMP_DISABLE_TARGET_LOCK ? new RLabel() :
                              this.cb_NotTargetLock);
        // When the flag is nonzero, the page-file and checkpoint boxes are not added, yet
        // buildData still copies the states set by initialize back into the rule.
        if (0 == RoseProduct.HIDE_DATASET_PAGE_SAFEPOINT) {
            cmp = new JPanel();
            cmp.setOpaque(false);
            cmp.setLayout(new GridBagLayout());
            cmp.add(cb_UsePagefile,
                    new GridBagConstraints(-1, -1, 1, 1, 1.0, 1.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
            cmp.add(cb_checkPoint,
                    new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 5, 0, 0), 0, 0));
            cmp.add(tgtLock,
                    new GridBagConstraints(-1, -1, 0, 0, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 5, 0, 0), 0, 0));
        }
        else {
            cmp = tgtLock;
        }
        this.add(cmp,
                 new GridBagConstraints(-1, -1, 0, 1, 0, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 0, 5), 0, 0));

        // OK's weightx of 1 with an EAST anchor pushes both buttons to the right edge of the
        // dialog.
        this.add(btn_ok,
                 new GridBagConstraints(-1, -1, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 0, 10, 5), 0, 0));
        this.add(btn_cancel,
                 new GridBagConstraints(-1, -1, 0, 0, 0.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 0, 10, 5), 0, 0));
    }

    private void put_components() {
        SysTools.setDialogSize(this, 520, 78);

        // Localized text is installed after layout and pack, replacing the English captions set in
        // jbInit.
        installMutiLanguage();
    }

    public void responeKeyboardEvent(int keyID, int keyCode, char keyChar,
                                     Object source) {
        // Released events are ignored, and key-typed events carry VK_UNDEFINED as their key code.
        // As a result, only the press of Escape or Enter acts, once per keystroke.
        if (keyID == KeyEvent.KEY_RELEASED) return;

        // Escape cancels only while OK is enabled.
        if (keyCode == KeyEvent.VK_ESCAPE) {
            if (btn_ok.isEnabled()) {
                btn_cancel_actionPerformed(null);
            }
        } else if (keyCode == KeyEvent.VK_ENTER) {
            // Enter from a focused button is left to that button. From any other control, focus
            // moves to OK before the OK handler runs, so a validation failure can then move focus
            // back to the path field.
            if (source instanceof JButton) return;
            if (btn_ok.isEnabled()) {
                btn_ok.requestFocusInWindow();
                btn_ok_actionPerformed(null);
            }
        }
    }

    private void installMutiLanguage() {
        Object[][] list = {
            {lb_path, "LB_PATH_DLG_ADD_NEW_RULE"},
            {cb_include, "CB_INCLUDE_DLG_ADD_NEW_RULE"},
            {cb_rescurse, "CB_RECURSE_DLG_ADD_NEW_RULE"},
            {btn_ok, "BTN_OK"},
            {btn_cancel, "BTN_CANCEL"}
        };
        GuiLanguageTools.installMultiLanguage(list);
        // The appended letters match the mnemonics that jbInit sets on these three boxes.
        cb_checkPoint.setText(GuiLanguageTools.getResource("MI_CHECK_POINT") +
                              "(P)");
        cb_UsePagefile.setText(GuiLanguageTools.getResource("USE_PAGE_FILE") +
                               "(U)");
        cb_NotTargetLock.setText(GuiLanguageTools.getResource(
                "MI_NOT_TARGET_LOCK") + "(L)");
    }

    /**
     * Must be called before OK is used. The rule is kept by reference, so edits land in the
     * caller's object.
     */
    public void initialize(struct_dataset_rule rule, boolean isModify) {
        this.rule = rule;
        this.isModify = isModify;

        if (isModify) {
            setTitle(GuiLanguageTools.getResource("DLG_MOD_RULE_TITLE"));
            tf_path.setEditable(false);
            cb_include.setEnabled(false);
            cb_rescurse.setEnabled(false);
        } else {
            setTitle(GuiLanguageTools.getResource("DLG_ADD_NEW_RULE_TITLE"));
        }

        tf_path.setText(rule.getPath());
        cb_include.setSelected(rule.isInclude());
        cb_rescurse.setSelected(rule.isRecsub());
        // setSelected fires itemStateChanged, so the order of these lines matters. For a rule with
        // checkpoint on and page file off, selecting checkpoint first turns page file on; the next
        // line then turns page file off, which clears checkpoint, so both end unselected.
        cb_checkPoint.setSelected(rule.isCheckPoint());
        cb_UsePagefile.setSelected(rule.isUsePagefile());
        // The flag only disables the box; its loaded value is still saved by buildData.
        if (RoseConst.isOEMHytera) {
            cb_UsePagefile.setEnabled(false);
        }
        //如果配置了选项，则会被选中；没有配置，不会选中
        cb_NotTargetLock.setSelected(rule.isNotTargetLock());
    }

    /**
     * Returns 6, which selects the length message in btn_ok_actionPerformed, when path is longer
     * than maxLength, and 0 otherwise. Example: a 256-character path with maxLength 255 gives 6.
     */
    private int checkPathLength(String path,int maxLength){
    	if (path.length() > maxLength){
    		return 6;
    	}
    	return 0;
    }
    private void btn_ok_actionPerformed(ActionEvent e) {
        String path = tf_path.getText();
        // Length is checked only after checkpathvalid returns 0, so at most one message appears. A
        // nonzero code with no matching case shows nothing but still refocuses the path field.
        int res = RoseTools.checkpathvalid(this, true, path, sysSep);
        if (res == 0){
        	res = checkPathLength(path,255);
        }
        if (res != 0) {
            switch (res) {
            case 1:
                Dlg.showMessage(this,
                                GuiLanguage.msgbox_rule_path_is_null,
                                0, GuiLanguage.msgbox_title_error.toString(),
                                JOptionPane.OK_OPTION);
                break;
            case 2:
                Dlg.showMessage(this,
                                GuiLanguage.msgbox_invalid_rule_path,
                                0, GuiLanguage.msgbox_title_error.toString(),
                                JOptionPane.OK_OPTION);
                break;
            case 3:
                Dlg.showMessage(this,
                                GuiLanguage.msgbox_character_pair_error,
                                0, GuiLanguage.msgbox_title_error,
                                1);
                break;
            case 4:
                Dlg.showMessage(this,
                                GuiLanguage.msgbox_filename_include_particular_character,
                                0, GuiLanguage.msgbox_title_error.toString(),
                                JOptionPane.OK_OPTION);
                break;
            case 5:
                Dlg.showMessage(this,
                                GuiLanguage.msgbox_os_path_format_error,
                                0, GuiLanguage.msgbox_title_error,
                                JOptionPane.OK_OPTION);
                break;
            case 6:
            	Dlg.showConfirm(this,GuiLanguage.msg_box_rule_length.tag_s,
            					0,GuiLanguage.msgbox_title_error.tag_s,
            					JOptionPane.OK_OPTION,JOptionPane.DEFAULT_OPTION);
            	break;
            default:
            }

            // On any error the rule is left untouched and the dialog stays open.
            tf_path.requestFocus();
            return;
        }

        // The rule is written before the add attempt, so if parent rejects it the dialog stays
        // open while the rule object already holds the new values.
        buildData(path);
        if (isModify) {
            dispose();
        } else {
            addNewRule();
        }
    }

    private void buildData(String path) {
        rule.setPath(path);
        rule.setInclude(cb_include.isSelected());
        rule.setRecsub(cb_rescurse.isSelected());
        rule.setCheckPoint(cb_checkPoint.isSelected());
        rule.setUsePagefile(cb_UsePagefile.isSelected());
        rule.setNotTargetLock(cb_NotTargetLock.isSelected());
    }

    private void addNewRule() {
        if (null != parent) {
            // The dialog closes only when addAExpandRule returns true.
            if (parent.addAExpandRule(rule, false)) {
                dispose();
            }
        }
    }

    private void btn_cancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == btn_ok) {
            btn_ok_actionPerformed(e);
        } else if (source == btn_cancel) {
            btn_cancel_actionPerformed(e);
        }
    }

    /**
     * Keeps checkpoint dependent on page file: checking checkpoint also checks page file, and
     * unchecking page file unchecks checkpoint. Each setSelected call here fires one more event,
     * which then finds nothing left to change.
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if (source == cb_checkPoint) {
            if (cb_checkPoint.isSelected() && !cb_UsePagefile.isSelected()) {
                cb_UsePagefile.setSelected(true);
            }
        } else if (source == cb_UsePagefile) {
            if (!cb_UsePagefile.isSelected()) {
                cb_checkPoint.setSelected(false);
            }
        }
    }
}
