package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;

import com.rose.swing.IPEditor;
import com.rose.swing.RSpinner;
import com.rose.swing.RTextField2;
import extend.comp.RLabel;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

import language.GuiLanguage;
import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;
import panel.PanelArbitralGroup;
import panel.PanelDataRulePolicy;
import panel.PanelPolicy;
import panel.PanelResIp;
import panel.PanelSelectConnIp;
import panel.PanelSingleStart;
import panel.PanelUseSmartSynSkill;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;
import struct.struct_dataset_rule;
import struct.struct_res_disk_data;
import util.RoseObject;

public class DlgNewJob
		extends JDialog implements InputStringInterface, Runnable, InterfaceInputFileShared, 
		InterfaceHelpOnline, InterfaceKeyEvent, InputIpAndMaskInterface, IResMonConfigHelper, DataSetChangedListener {
	private PanelSingleStart pnlSingleStart = new PanelSingleStart();
	private JCheckBox cbErrorSwitch = new JCheckBox();
	private JCheckBox cbSyncTime = new JCheckBox();
	private int osType = 3;
	private int jobType = -1;
	
	private boolean isPreview = false;

	/**
	 * Rules checked by checkRulesValidity and merged by optimizeRulesCollection. Starts with
	 * capacity 10 and grows by 2.
	 */
	private Vector<struct_dataset_rule> new_rule_vector = new Vector<>(10, 2);
	private JButton btn_file_shared_add = new JButton();
	private JButton btn_file_shared_delete = new JButton();
	private JTable tb_file_shared = new JTable();
	private JButton btn_alias_delete = new JButton();
	private JButton btn_alias_add = new JButton();
	private JButton btn_alias_modify = new JButton();
	private TitledBorder title_border_host_alias;
	private TitledBorder title_border_file_shared;
	private JButton btn_ok = new JButton();
	private JButton btn_cancel = new JButton();
	private JButton btn_file_shared_modify = new JButton();
	private JTabbedPane tb_main = new JTabbedPane();
	private JLabel lb_job_name = new JLabel();
	private JLabel lb_job_id = new JLabel();
	private JLabel lb_type = new JLabel();
	private JLabel lb_group_id = new JLabel();
	private JLabel lb_active_server = new JLabel();
	private JLabel lb_job_order = new JLabel();
	private JCheckBox cb_switch_back = new JCheckBox();
	private JPanel pl_bind_data = new JPanel();
	private JCheckBox cb_verify_bring_in = new JCheckBox();
	private JCheckBox cb_start_cnn_take_over = new JCheckBox();
	private JPanel pl_Policy = new JPanel();
	private PanelPolicy pnlPolicy = new PanelPolicy(false);
	private RLabel lbNotice = new RLabel();
	private JLabel lbRestartTime = new JLabel("\u6700\u5927\u91cd\u542f\u6b21\u6570");
	private JRadioButton rbNotResetRestartTime = new JRadioButton("\u4e0d\u6e05\u9664\u5f53\u524d\u91cd\u542f\u6b21\u6570");
	private JRadioButton rbResetInterval = new JRadioButton("\u8d85\u8fc7\u65f6\u95f4\u95f4\u9694");
	private JLabel lbIntervalUnit = new JLabel("\u79d2\uff0c\u5c06\u81ea\u52a8\u6e05\u9664\u91cd\u542f\u6b21\u6570\u8ba1\u6570");
	private TitledBorder tb_border_active_ip = new TitledBorder("");
	private TitledBorder tb_holding_nic = new TitledBorder("");
	private PanelResIp pnlResIp = new PanelResIp(false);
	private JLabel lbErrorDelayTime = new JLabel();
	private PanelArbitralGroup plArbitral = new PanelArbitralGroup();
	private RLabel lbArpIp = new RLabel();
	private JLabel lb_shutdownTime = new JLabel();
	private JTable tb_disk_list = new JTable();
	private JButton btn_add_disk = new JButton();
	private JButton btn_mod_disk = new JButton();
	private JButton btn_del_disk = new JButton();
	private JPanel pnl_res_disk = new JPanel(new GridBagLayout());
	private ModelPartialReadonlyTable tb_disk_model = new ModelPartialReadonlyTable();
	private JRadioButton rb_sync = new JRadioButton();
	private JRadioButton rb_async = new JRadioButton();
	PanelSelectConnIp pnlSelConnIp = new PanelSelectConnIp();
	private JLabel lb_sync_time_unit = new JLabel();
	private JLabel lb_async_timeout = new JLabel();
	private JLabel lb_sel_rule = new JLabel();
	private JLabel lb_sel_model = new JLabel();
	private JLabel lb_async_time_unit = new JLabel();
	private JCheckBox cb_sync_timeout = new JCheckBox();
	private PanelBindDataRules plDataRules;
	private PanelDataRulePolicy plDataRulePolicy;
	private JCheckBox cb_bind_data = new JCheckBox();
	private RSpinner tf_sync_timeout = new RSpinner();
	private RSpinner tf_async_timeout = new RSpinner();
	private PanelUseSmartSynSkill pnlSmartSync = new PanelUseSmartSynSkill();

	/**
	 * In preview mode the buttons keep their state. Delete and modify need a selected row.
	 */
	void tb_file_shared_select_value_changed(ListSelectionEvent event) {
		if (isPreview)
			return;
		int row = tb_file_shared.getSelectedRow();

		btn_file_shared_delete.setEnabled(row >= 0 );
		btn_file_shared_modify.setEnabled(row >= 0 );

		// While a cell editor is active, the table is laid out and repainted again.
		if (tb_file_shared.isEditing()) {
			tb_file_shared.invalidate();
			tb_file_shared.validate();
			tb_file_shared.repaint();
		}
	}

	/**
	 * Modify and delete stay off in preview mode even when a row is selected.
	 */
	void tb_disk_list_select_value_changed(ListSelectionEvent event) {
		int ind = tb_disk_list.getSelectedRow();
		btn_mod_disk.setEnabled(ind >= 0 && !isPreview);
		btn_del_disk.setEnabled(ind >= 0 && !isPreview);

		appUpdateOperateLimit();
	}

	void cb_bind_data_actionPerformed(ActionEvent e) {
		if (isPreview) 
			return;
		boolean isSelected = cb_bind_data.isSelected();
		// Binding data while single start is on asks the user first. A reply of 2 undoes the tick.
		// A reply of 0 turns single start off, and any other reply keeps it on.
		if (isSelected && pnlSingleStart.isSingleStart()) {
			int replay = Dlg.showConfirm(this, GuiLanguageTools.getResource("TXT_CFM_DATA_SINGLE_START"), 0, 
					GuiLanguage.msgbox_title_message, 1);
			if (replay == 2) {
				cb_bind_data.setSelected(false);
				return;
			} else {
				pnlSingleStart.setSingleStart(replay != 0);
			}
		}
	}

	/**
	 * Preview mode leaves every control as it is. Job type 10 skips the takeover, policy and
	 * single-start updates, but the smart sync and data page states still follow the checkbox.
	 */
	void cb_bind_data_itemStateChanged(ItemEvent e) {
		if (isPreview)
			return;
		boolean isSelected = cb_bind_data.isSelected();

		// 内容同步页面
		if (10 != jobType) {
			plDataRulePolicy.setVerifyTakeOverEnable(isSelected);
			cb_start_cnn_take_over.setEnabled(isSelected);

			
			pnlPolicy.handDataBindEvent(isSelected);
			pnlSingleStart.updateBindData(isSelected);			
		}
		
		// 智能同步开关
		pnlSmartSync.setEnabled(isSelected);
		
		adjustDataPageEnableState(isSelected);
	}
	
	/**
	 * A radio button counts only when it is both selected and enabled, so a disabled data page
	 * leaves every timeout control off. The sync timeout field also needs cb_sync_timeout ticked.
	 */
	private void adjustDataModelEnableState() {
		boolean bSync = rb_sync.isSelected() && rb_sync.isEnabled();
		boolean bAsync = rb_async.isSelected() && rb_async.isEnabled();
		cb_sync_timeout.setEnabled(bSync);
		tf_sync_timeout.setEnabled(bSync && cb_sync_timeout.isSelected());
		lb_sync_time_unit.setEnabled(bSync);

		lb_async_timeout.setEnabled(bAsync);
		tf_async_timeout.setEnabled(bAsync);
		lb_async_time_unit.setEnabled(bAsync);
	}
	
	private void adjustDataPageEnableState(boolean bind_data) {
		pnlSelConnIp.updateIpSelButtonStatus(bind_data);

		lb_sel_model.setEnabled(bind_data);
		lb_sel_rule.setEnabled(bind_data);

		plDataRules.setEnabled(bind_data);
		plDataRulePolicy.setEnabled(bind_data);

		// This value is overwritten by adjustDataModelEnableState below, which must stay the last
		// call.
		tf_sync_timeout.setEnabled(bind_data);
		if(bind_data) {
			// For osType 0 or 2 sync mode is not offered, and async is forced on.
			if( 0 == osType || 2 == osType ) {
				rb_sync.setEnabled(false);
				rb_async.setSelected(true);
			} else {
				rb_sync.setEnabled(true);
			}

			rb_async.setEnabled(true);
		} else {
			rb_sync.setEnabled(false);
			rb_async.setEnabled(false);
		}
		
		adjustDataModelEnableState();
	}

	/**
	 * Acts only while sync mode is selected. Otherwise the field keeps its current state.
	 */
	void cb_sync_timeout_itemStateChanged(ItemEvent e) {
		if (rb_sync.isSelected()) {
			if (cb_sync_timeout.isSelected()) {
				tf_sync_timeout.setEnabled(true);
			} else {
				tf_sync_timeout.setEnabled(false);
			}
		}

	}

	private JPanel panel_dns_server = new JPanel();
	private JPanel jPanel73 = new JPanel();
	private JPanel jPanel74 = new JPanel();
	private TitledBorder title_border_dns_redirect;
	private JLabel lb_dns_server = new JLabel();
	private JLabel lb_dns_server_right = new JLabel();
	private JLabel lb_dns_server_left = new JLabel();
	private RTextField2 tf_dns_server = new RTextField2();
	private IPEditor tf_dns_server_left = new IPEditor();
	private JPanel jPanel212 = new JPanel();
	private IPEditor tf_dns_server_right = new IPEditor();
	private JPanel jPanel77 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private FlowLayout flowLayout5 = new FlowLayout();
	private FlowLayout flowLayout7 = new FlowLayout();
	private FlowLayout flowLayout8 = new FlowLayout();
	private FlowLayout flowLayout9 = new FlowLayout();
	private JPanel jPanel82 = new JPanel();
	private JPanel jPanel83 = new JPanel();
	private FlowLayout flowLayout11 = new FlowLayout();
	private JPanel jPanel79 = new JPanel();
	private JPanel jPanel55 = new JPanel();
	private JButton btn_modify = new JButton();
	private JButton btn_add = new JButton();
	private JScrollPane jScrollPane5 = new JScrollPane();
	private JTable tb_active_ip = new JTable();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel78 = new JPanel();
	private JButton btn_delete = new JButton();

	/**
	 * Requires at least one rule. Unless osType is 1, no rule's first char, upper-cased, may
	 * appear anywhere in a shared-disk mount point. The data rule policy is checked last.
	 */
	boolean checkRulesValidity()

	{
		if (new_rule_vector.size() == 0) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessage(this, GuiLanguage.msgbox_have_a_include_rule,
					0, GuiLanguage.msgbox_title_error, 0);
			return false;
		}

		if (1 == osType) {
			return true;
		}

		for (int n = 0; n < new_rule_vector.size(); n++) {
			struct_dataset_rule ds = new_rule_vector.get(n);
			for (int m = 0; m < tb_disk_list.getRowCount(); m++) {
				struct_res_disk_data disk = (struct_res_disk_data) ((RoseObject) tb_disk_model.getValueAt(m, 0)).tag_o;
				// charAt(0) needs a non-empty rule path.
				char c = ds.getPath().charAt(0);
				c = Character.toUpperCase(c);
				String p = disk.getMountPoint();
				for (int i = 0; i < p.length(); i++) {
					char prt = p.charAt(i);
					if (c == prt) {
						Dlg.showMessage(this, GuiLanguage.msgbox_munt_point_and_rule_is_same,
								0, GuiLanguage.msgbox_title_error, 0);
						return false;
					}
				}
			}

		}
		
		if (!plDataRulePolicy.checkValidate(true)) {
			return false;
		}

		return true;

	}

	/**
	 * Merges one dataset rule into v, keeping v free of rules that are already covered by a nearer
	 * ancestor rule or that repeat or cancel a rule on the same path. A rule that survives goes to
	 * index 0, so the newest rule comes first.
	 */
	void optimizeRulesCollection(struct_dataset_rule dataset, Vector<struct_dataset_rule> v) {
		String path = dataset.getPath();

		boolean isinclude = dataset.isInclude(), isAdd = true;
		// isfile is true when the path ends with File.separatorChar.
		boolean isfile = path.lastIndexOf(File.separatorChar) == path.length() - 1;
		int v_count;

		// Drop any equal rule first, so re-adding an existing rule is never compared against
		// itself.
		v.removeElement(dataset);

		v_count = v.size();
		int location = -1, tmp = 0;
		struct_dataset_rule ds_L = null;
		// Finds the longest other path that is a string prefix of this one. With "C:\" and
		// "C:\data\" in v and a new rule for "C:\data\logs\", "C:\data\" wins (length 8 against
		// 3).
		for (int lg = 0; lg < v_count; lg++) {
			ds_L = v.elementAt(lg);
			if (path.indexOf(ds_L.getPath()) == 0 && !path.equals(ds_L.getPath())) {
				if (ds_L.getPath().length() > tmp) {
					tmp = ds_L.getPath().length();
					location = lg;
				}
			}
		}
		if (location != -1) {
			ds_L = v.elementAt(location);
			// The rule is redundant when that ancestor already gives the same result: a recursive
			// rule of the same kind, a non-recursive exclude ancestor for a recursive include, or
			// a non-recursive include ancestor for an exclude.
			if (!ds_L.isInclude() && ds_L.isRecsub() && !isinclude)
				isAdd = false;
			else if (ds_L.isInclude() && ds_L.isRecsub() && isinclude)
				isAdd = false;
			else if (!ds_L.isInclude() && !ds_L.isRecsub() && isinclude && dataset.isRecsub())
				isAdd = false;
			else if (ds_L.isInclude() && !ds_L.isRecsub() && !isinclude)
				isAdd = false;
		} else {
			// With no ancestor there is nothing to exclude from, so a lone exclude rule is
			// dropped.
			if (!isinclude)
				isAdd = false;
		}

		if (!isAdd)
			return;

		// Only rules on exactly the same path are compared here. After each removal, v_count and i
		// step back so the element that shifts into slot i is not skipped.
		for (int i = 0; i < v_count; i++) {
			struct_dataset_rule ds = v.elementAt(i);
			if (ds.getPath().equals(path)) {
				// Same path with the separator ending: a rule of the same kind is a duplicate, and
				// one of the other kind is replaced by the new rule.
				if (isfile
						&& ((isinclude && ds.isInclude()) || (!isinclude && !ds.isInclude())))
					isAdd = false;
				else if (isfile) {
					v.removeElement(ds);
					v_count--;
					i--;
				} else if (isinclude && dataset.isRecsub() && ds.isInclude() && ds.isRecsub())
					isAdd = false;
				else if (isinclude && dataset.isRecsub() && ds.isInclude() && !ds.isRecsub()) {
					v.removeElement(ds);
					v_count--;
					i--;
				} else if (isinclude && !dataset.isRecsub() && ds.isInclude() && ds.isRecsub())
					isAdd = false;
				else if (isinclude && ds.isInclude())
					isAdd = false;
				else if ((isinclude && dataset.isRecsub() && !ds.isInclude() && ds.isRecsub())
						|| (!isinclude && dataset.isRecsub() && ds.isInclude() && ds.isRecsub())) {
					// In these pairs the old rule is removed and the new one is not added either.
					v.removeElement(ds);
					v_count--;
					i--;
					isAdd = false;
				} else if ((isinclude && !dataset.isRecsub() && !ds.isInclude())
						|| (!isinclude && ds.isInclude() && !ds.isRecsub())) {
					v.removeElement(ds);
					v_count--;
					i--;
					isAdd = false;
				}
			}
		}

		if (isAdd)
			v.insertElementAt(dataset, 0);
	}

	/**
	 * Shows an error and returns false on the first problem found. The rules depend on
	 * File.separatorChar.
	 */
	boolean checkpathvalid(String path) {
		if (path == null || path.trim().length() == 0) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessageDialog(this, GuiLanguage.msgbox_rule_path_is_null,
					GuiLanguage.msgbox_title_error.toString(),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// With '/' as separator the path must be absolute. A backslash must be followed by '\',
		// '*' or '?', and i++ skips that char, so "/a\*b" passes while "/a\b" and a trailing "\"
		// fail.
		if (File.separatorChar == '/' && path.indexOf('/') != 0) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessageDialog(this, GuiLanguage.msgbox_invalid_rule_path,
					GuiLanguage.msgbox_title_error.toString(),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (File.separatorChar == '/' && path != null) {
			for (int i = 0; i < path.length(); i++) {
				if (path.charAt(i) == '\\') {
					if (i + 1 == path.length() || path.charAt(i + 1) != '\\' && path.charAt(i + 1) != '*'
							&& path.charAt(i + 1) != '?') {
						Toolkit.getDefaultToolkit().beep();
						Dlg.showMessageDialog(this, GuiLanguage.msgbox_character_pair_error);
						return false;
					}
					i++;
				}
			}
		} else if ((File.separatorChar != '/' && path.indexOf('/') != -1)
				|| (path.indexOf(':') != -1 && path.lastIndexOf(':') != 1) || path.indexOf('"') != -1
				|| path.indexOf('<') != -1 || path.indexOf('>') != -1 || path.indexOf('|') != -1) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessageDialog(this, GuiLanguage.msgbox_filename_include_particular_character,
					GuiLanguage.msgbox_title_error.toString(),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else if ((Character.toUpperCase(path.charAt(0)) < 'C' || Character.toUpperCase(path.charAt(0)) > 'Z')
				|| path.indexOf(":\\") != 1) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessage(this, GuiLanguage.msgbox_have_a_include_rule,
					0, GuiLanguage.msgbox_title_error, 0);
			return false;
		}

		return true;
	}

	void initMultiLanguage() {
		Object[][] list = { 
				{ lbArpIp, "LB_ARP_IP_LIST" },
				{ btn_add, "BTN_ADD" },
				{ btn_delete, "BTN_DEL" }, 
				{ btn_modify, "BTN_MODIFY" }, 
				{ btn_ok, "BTN_OK" },
				{ btn_cancel, "BTN_CANCEL" }, 
				{ btn_file_shared_add, "BTN_ADD" },
				{ btn_file_shared_modify, "BTN_MODIFY" },
				{ btn_file_shared_delete, "BTN_DEL" }, 
				{ btn_alias_add, "BTN_ADD" },
				{ btn_alias_modify, "BTN_MODIFY_I" }, 
				{ btn_alias_delete, "BTN_DEL_L" },
				{ lb_job_name, "LB_NAME" }, 
				{ lb_job_id, "LB_EXTEND_LOG_MSGID_TEXT" },
				{ lb_type, "LB_TYPE" }, 
				{ lb_group_id, "LB_GROUP_ID" },
				{ lb_active_server, "LB_DEFAULT_SERVER" }, 
				{ lb_job_order, "LB_JOB_ORDER" },
				{ cb_switch_back, "CB_SWITCH_BACK" }, 
				{ tb_border_active_ip, "TB_ACTIVE_IP" },
				{ tb_holding_nic, "TB_HOLDING_NIC" }, 
				{ lb_dns_server, "LB_DNS_SERVER" },
				{ cb_verify_bring_in, "CB_VERIFY_BRING_IN" },
				{ cbErrorSwitch, "DLG_CNN_FAILOVER_CB_AUTO_FIALOVER" },
				{ cbSyncTime, "TEXT_SWITCH_SYNC_TIME" },
				{ lbRestartTime, "LB_RESTART_TIMES" },
				{ title_border_file_shared, "TITLE_BORDER_FILE_SHARED" },
				{ title_border_host_alias, "TITLE_BORDER_HOST_ALIAS" }, 
				{ title_border_dns_redirect, "TITLE_BORDER_DNS_REDIRECT" },
				
			
		    	{ cb_bind_data, "CB_NEW_JOB_BIND_DATA" },
				{ lb_sel_model, "LB_NEW_JOB_SEL_MODEL" },
				{ rb_sync, "RB_NEW_JOB_SYNC" },
				{ cb_sync_timeout, "CB_NEW_JOB_SYNC_TIMEOUT" },
				{ lb_sync_time_unit, "LB_NEW_JOB_SYNC_TIME_UNIT" },
				{ rb_async, "RB_NEW_JOB_ASYNC" },
				{ lb_async_timeout, "LB_NEW_JOB_ASYNC_TIMEOUT" },
				{ lb_async_time_unit, "LB_NEW_JOB_ASYNC_TIME_UNIT" },
				
				{ lb_sel_rule, "LB_NEW_JOB_SEL_RULE" },
			
				{ btn_add_disk, "BTN_ADD" },
				{ btn_mod_disk, "BTN_MODIFY" },
				{ btn_del_disk, "BTN_DELETE" }, 
				
				{ lb_shutdownTime, "LB_SHUTDOWN_TIME" },
				{ lbErrorDelayTime, "LB_ERROR_DELAY_TIME" },
				
				{ lbNotice, "TA_POLICY_RESTART_NOTICE" },
				{ lbRestartTime, "LB_MAX_RESTART_TIME" },
				{ rbNotResetRestartTime, "RB_NOT_CLEAR_CURRENT_RESTART_TIME" },
				{ rbResetInterval, "LB_CREAR_RESTART_TIME_INTERVAL" },
				{ lbIntervalUnit, "LB_CLEAR_CURRENT_RESTART_TIME_UNIT" } };
		GuiLanguageTools.installMultiLanguage(list);

		Object[] List = { "TABTITLE_GENERAL", "TABTITLE_IP", "TABTITLE_DATA", "TABTITLE_POLICY", "TABTITLE_SHARE_DISK",
				"TABTITLE_ARBITRAL_DISK", "TABTITLE_FILE_SHARED_AND_ALIAS", "TABTITLE_NT_SERVICE", "TEXT_PROC_RES", 
				"TABTITLE_AGENT" };
		GuiLanguageTools.install_tabbed_panel_title_multi_language(tb_main, List);
	}
	
	/**
	 * Removes the data, shared disk and arbitral tabs, and rebuilds the policy page with only
	 * pnlResIp and cbSyncTime. cbSyncTime is added back but stays hidden.
	 */
	private void adjustComponentsForSingleHost() {
		tb_main.remove(pl_bind_data);
		tb_main.remove(pnl_res_disk);
		tb_main.remove(plArbitral);
		cbSyncTime.setVisible(false);
		
		pl_Policy.removeAll();
		// A gridwidth of 0 (REMAINDER) puts each component on its own row.
		pl_Policy.add(pnlResIp, 
				new GridBagConstraints(GridBagConstraints.RELATIVE,
						GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0
						, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 10), 0,
						0));
		
		pl_Policy.add(cbSyncTime, 
				new GridBagConstraints(GridBagConstraints.RELATIVE,
						GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0
						, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 10), 0,
						0));
		
		// Filler with weighty 1.0 and gridheight REMAINDER takes up the spare height, pushing the
		// rows above to the top.
		pl_Policy.add(new JPanel(), 
				new GridBagConstraints(GridBagConstraints.RELATIVE,
										GridBagConstraints.RELATIVE, 0, 0, 1.0, 1.0,
										GridBagConstraints.WEST,
										GridBagConstraints.BOTH, new Insets(2, 10, 0, 10), 0,
										0));
	}
	
	 public void setSeletctPage(int page) {
		 Component pnlSelect = getPage(page);
		 tb_main.setSelectedComponent(pnlSelect);
	 }
}
