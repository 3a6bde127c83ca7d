package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;
import com.rose.swing.RTextField2;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import language.GuiLanguage;
import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import panel.PanelAgent;
import panel.PanelArbitralGroup;
import panel.PanelNtServiceList;
import panel.PanelProcRes;
import panel.PanelResIp;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;

import resource.monitor.ResMonConfigInstance;
import resource.monitor.ResMonServer;

import rmbase.ResMonHost;

import rmintfpanel.ResMonConfig;
import server.IOServer;
import struct.struct_dataset_rule;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseObject;
import util.RoseTools;

public class DlgNewJob extends JDialog 
	implements InputStringInterface,
			   Runnable,
			   InterfaceInputFileShared,
			   InterfaceHelpOnline, 
			   InterfaceKeyEvent,
			   InputIpAndMaskInterface, 
			   IResMonConfigHelper,
			   DataSetChangedListener
{
	private JCheckBox cbErrorSwitch = new JCheckBox();
	
	private int smallCluSrvID = -1;
	private String smallServerName = null;
	private int bigCluSrvID = -1;
	private String bigServerName = null;
	private int clusterId = -1;
	private int osType = 3;
	private int cluSrvID;
	private int appType = 0;
	private Vector<struct_dataset_rule> new_rule_vector = new Vector<struct_dataset_rule>(10, 2);

	private JPanel pl_alias_file_shared = new JPanel();
	
	private JButton btn_file_shared_add = new JButton();
	private JButton btn_file_shared_delete = new JButton();
	
	private JButton btn_alias_delete = new JButton();
	private JButton btn_alias_add = new JButton();
	private JButton btn_alias_modify = new JButton();
	private JButton btn_ok = new JButton();
	private JButton btn_cancel = new JButton();
	private JButton btn_file_shared_modify = new JButton();
 
    private JPanel pl_general = new JPanel();
    private JComboBox<RoseObject> cb_active_server = new JComboBox<RoseObject>();
	
	private JPanel pl_active_ip = new JPanel();
	private JPanel pl_bind_data = new JPanel();
	private JPanel pl_Policy = new JPanel();
	private JPanel pl_agent = new JPanel();

	private PanelProcRes pnlProcRes = new PanelProcRes(this, false);
	private JRadioButton rbNotResetRestartTime = new JRadioButton("不清除当前重启次数");
	private RTextField2 tf_reset_interval = new RTextField2();
	private PanelAgent pnlAgent = new PanelAgent(this);
	private DlgNewActiveIp dlg_ip_input;
	private ModelPartialReadonlyTable model_acticve_ip = new ModelPartialReadonlyTable(null);

	private PanelResIp pnlResIp = new PanelResIp(false);
	private RTextField2 tfErrorDelayTime = new RTextField2();
	private PanelArbitralGroup plArbitral = new PanelArbitralGroup();
	private RTextField2 tfArpIpList = new RTextField2();
	private JPanel pnl_res_disk = new JPanel(new GridBagLayout());
	private PanelNtServiceList pnlNt = new PanelNtServiceList(this, true);

	private JRadioButton rb_sync = new JRadioButton();
	private JRadioButton rb_async = new JRadioButton();
	private JCheckBox cb_sync_timeout = new JCheckBox();
	private PanelBindDataRules plDataRules;
	private JCheckBox cb_bind_data = new JCheckBox();
	private JButton btn_modify = new JButton();
	private JButton btn_add = new JButton();
	private JTable tb_active_ip = new JTable();
	private JButton btn_delete = new JButton();

	// 按页序号返回对应的配置页面，未知序号返回 null
	private Component getPage(int page) {
		Component c = null;
		switch (page) {
			case 0:
				c = pl_general;
				break;
			case 1:
				c = pl_active_ip;
				break;
			case 2:
				c = pl_bind_data;
				break;
			case 3:
				c = pl_Policy;
				break;
			case 4:
				c = pnl_res_disk;
				break;
			case 5:
				c = plArbitral;
				break;
			case 6:
				c = pl_alias_file_shared;
				break;
			case 7:
				c = pnlNt;
				break;
			case 8:
				c = pnlProcRes;
				break;
			case 9:
				c = pl_agent;
				break;
			default:
				break;
		}
		return c;
	}

	void cbNotResetRestartTime_itemStateChanged(ItemEvent e) {
		boolean selected = rbNotResetRestartTime.isSelected();
		// The reset interval can be edited only while "do not clear the current restart count" is
		// unselected.
		tf_reset_interval.setEditable(!selected);
	}

	private void clearAllData() {
		plDataRules.clearData();
		new_rule_vector.clear();
		// The NT service list is cleared only for osType 0.
		if (0 == osType) {
			pnlNt.clearData();
		}
		plDataRules.resetAuth();
	}

	private void resetActiveIpData() {
		model_acticve_ip.setRowCount(0);
		tfArpIpList.setText("");
		// The error delay resets to "0", not to an empty field.
		tfErrorDelayTime.setText("0");
		pnlResIp.resetData();
	}

	@Override
	public void responeKeyboardEvent(int keyID, int keyCode, char keyChar, Object source) {
		// Acts only on press events, so one keystroke does not fire a button twice.
		if (keyID == KeyEvent.KEY_RELEASED)
			return;
		if (keyCode == KeyEvent.VK_ESCAPE) {
			if (btn_cancel.isEnabled())
				btnCancel_actionPerformed(null);
		} else if (keyCode == KeyEvent.VK_ENTER) {
			// Enter runs the button that sent the key. Any other source falls through to OK, but
			// only if OK is enabled.
			if (source == btn_add)
				btn_add_actionPerformed(null);
			else if (source == btn_delete)
				btn_delete_actionPerformed(null);
			else if (source == btn_modify)
				btn_modify_actionPerformed(null);
			else if (source == btn_cancel)
				btnCancel_actionPerformed(null);
			else if (source == btn_alias_add)
				btn_alias_add_actionPerformed(null);
			else if (source == btn_alias_delete)
				btn_alias_delete_actionPerformed(null);
			else if (source == btn_alias_modify)
				btn_alias_modify_actionPerformed(null);
			else if (source == btn_file_shared_add)
				btn_file_shared_add_actionPerformed(null);
			else if (source == btn_file_shared_delete)
				btn_file_shared_delete_actionPerformed(null);
			else if (source == btn_file_shared_modify)
				btn_file_shared_modify_actionPerformed(null);
			else if (btn_ok.isEnabled())
				btnOk_actionPerformed(null);
		}
	}

	void btn_delete_actionPerformed(ActionEvent e) {
		int row = tb_active_ip.getSelectedRow();
		// cnt is taken before the removal, so cnt == 1 means the table is now empty.
		int cnt = tb_active_ip.getRowCount();
		if (row >= 0 && row < model_acticve_ip.getRowCount()) {
			model_acticve_ip.removeRow(row);
			if (cnt == 1) {
				btn_delete.setEnabled(false);
				btn_modify.setEnabled(false);
			} else if (row == 0) {
				// Keeps a row selected after the delete: the new first row, or the row above the
				// removed one.
				tb_active_ip.setRowSelectionInterval(0, 0);
			} else {
				tb_active_ip.setRowSelectionInterval(row - 1, row - 1);
			}
			// cnt now counts the rows left, which re-enables adding once a slot is free.
			cnt--;
			// 每个任务最多 4 个活动IP，全部活动IP最多 8 个
			btn_add.setEnabled(cnt < 4 && getActiveIpCount() < 8);
		}
	}

	void btn_add_actionPerformed(ActionEvent e) {
		dlg_ip_input = new DlgNewActiveIp(this, GuiLanguageTools.getResource("FR_ADD_IP_AND_MASK"), this, 0, osType);
		dlg_ip_input.initData(clusterId, smallCluSrvID, smallServerName, bigCluSrvID, bigServerName, getActiveIpCount());
		RoseTools.toCenter(dlg_ip_input);
		dlg_ip_input.setVisible(true);
	}

	void btn_modify_initData(int row) {
		if (0 == osType) {
			// A row that is -1 or past the end leaves dlg_ip_input unchanged, so callers must
			// check the row first, as btn_modify_actionPerformed does.
			if (row == -1 || row >= model_acticve_ip.getRowCount())
				return;
			dlg_ip_input = new DlgNewActiveIp(this, GuiLanguageTools.getResource("FR_MODIFY_IP_AND_MASK"), this, 1,
					osType);
			String ip = getActiveIp(row);
			String alias = getAlias(row);
			String mask = getActiveIpNetmask(row);
			String nic1 = getActiveIpNicInnerNames(row, 0);
			String nic2 = getActiveIpNicInnerNames(row, 1);
			// Only osType 0 passes the alias and source-IP flag. Other types use the reduced Linux
			// form.
			boolean replace = getActiveIpReplace(row);
			boolean isSource = isSourceIp(row);
			String mac = getactiveipMac(row);
			dlg_ip_input.initData(clusterId, smallCluSrvID, smallServerName, bigCluSrvID, bigServerName,
					getActiveIpCount());
			dlg_ip_input.initIpData(ip, mask, alias, nic1, nic2, replace, isSource, mac);
		} else {
			if (row == -1 || row >= model_acticve_ip.getRowCount())
				return;
			dlg_ip_input = new DlgNewActiveIp(this, GuiLanguageTools.getResource("FR_MODIFY_IP_AND_MASK"), this, 1,
					osType);
			String ip = getActiveIp(row);
			String mask = getActiveIpNetmask(row);
			String nic1 = getActiveIpNicInnerNames(row, 0);
			String nic2 = getActiveIpNicInnerNames(row, 1);
			boolean replace = getActiveIpReplace(row);
			String mac = getactiveipMac(row);
			dlg_ip_input.initData(clusterId, smallCluSrvID, smallServerName, bigCluSrvID, bigServerName,
					getActiveIpCount());
			dlg_ip_input.initIpDataForLinux(ip, mask, nic1, nic2, replace, mac);
		}
	}

	void btn_modify_actionPerformed(ActionEvent e) {
		int row = tb_active_ip.getSelectedRow();
		if (row != -1 && row < model_acticve_ip.getRowCount()) {
			btn_modify_initData(row);
			RoseTools.toCenter(dlg_ip_input);
			dlg_ip_input.setVisible(true);
		}
	}

	// OPlace 表示输入内容所属的部分，据此写入新增行的相应列
	@Override
	public void DealAddNetAndMask(int OPlace, Object obj1, Object obj2) {
		// With osType 0 the columns are ip, mask, alias (2), nic1 (3), nic2 (4), then the replace,
		// source-IP and MAC columns when supported. Other types have no alias or source-IP column,
		// so nic1 is 2, nic2 is 3 and replace is 4.
		if (0 == osType) {
			if (OPlace == 0) {
				Vector<String> vec = new Vector<String>(2, 1);
				vec.add(obj1.toString());
				vec.add(obj2.toString());
				vec.add("");
				vec.add("");
				vec.add("");
				// Optional columns are added only when their feature flag is on, so the row width
				// matches the table's column count.
				if (RoseConst.isSupportReplaceIP)
					vec.add("");
				if (RoseConst.isSupportSourceIp)
					vec.add("");
				if (RoseConst.isSupportVirtualMacAddress)
					vec.add("");
				model_acticve_ip.addRow(vec);
				// Checked after the add, so the button is disabled as soon as the 4th row or 8th
				// IP exists.
				if (model_acticve_ip.getRowCount() >= 4 || getActiveIpCount() >= 8)
					btn_add.setEnabled(false);
			} else if (OPlace == 1) {
				int index = model_acticve_ip.getRowCount() - 1;
				model_acticve_ip.setValueAt(obj1, index, 3);
				model_acticve_ip.setValueAt(obj2, index, 4);
			} else if (OPlace == 2) {
				if (RoseConst.isSupportReplaceIP) {
					int index = model_acticve_ip.getRowCount() - 1;
					model_acticve_ip.setValueAt(obj1, index, 5);
				}
			} else if (OPlace == 3) {
				int index = model_acticve_ip.getRowCount() - 1;
				model_acticve_ip.setValueAt(obj1, index, getSourceIpColumnIndex());
			} else if (OPlace == 4) {
				if (RoseConst.isSupportVirtualMacAddress) {
					int index = model_acticve_ip.getRowCount() - 1;
					model_acticve_ip.setValueAt(obj1, index, getVirtualMacAddrColumnIndex());
				}
			} else if (OPlace == 5) {
				int index = model_acticve_ip.getRowCount() - 1;
				model_acticve_ip.setValueAt(obj1, index, 2);
			}
		} else if (OPlace == 0) {
			Vector<String> vec = new Vector<String>(2, 1);
			vec.add(obj1.toString());
			vec.add(obj2.toString());
			vec.add("");
			vec.add("");
			if (RoseConst.isSupportReplaceIP)
				vec.add("");
			if (RoseConst.isSupportVirtualMacAddress)
				vec.add("");
			model_acticve_ip.addRow(vec);
			if (model_acticve_ip.getRowCount() >= 4 || getActiveIpCount() >= 8)
				btn_add.setEnabled(false);
		} else if (OPlace == 1) {
			int index = model_acticve_ip.getRowCount() - 1;
			model_acticve_ip.setValueAt(obj1, index, 2);
			model_acticve_ip.setValueAt(obj2, index, 3);
		} else if (OPlace == 2) {
			if (RoseConst.isSupportReplaceIP) {
				int index = model_acticve_ip.getRowCount() - 1;
				model_acticve_ip.setValueAt(obj1, index, 4);
			}
		} else if (OPlace == 4 && RoseConst.isSupportVirtualMacAddress) {
			int index = model_acticve_ip.getRowCount() - 1;
			model_acticve_ip.setValueAt(obj1, index, getVirtualMacAddrColumnIndex());
		}
	}

	@Override
	public void ModifyNetAndMask(int OPlace, Object obj1, Object obj2) {
		// Edits always go to the selected row. With no selection the input is dropped.
		int row = tb_active_ip.getSelectedRow();
		if (row == -1)
			return;
		if (0 == osType) {
			if (OPlace == 0) {
				model_acticve_ip.setValueAt(obj1, row, 0);
				model_acticve_ip.setValueAt(obj2, row, 1);
			} else if (OPlace == 1) {
				model_acticve_ip.setValueAt(obj1, row, 3);
				model_acticve_ip.setValueAt(obj2, row, 4);
			} else if (OPlace == 2) {
				if (RoseConst.isSupportReplaceIP)
					model_acticve_ip.setValueAt(obj1, row, 5);
			} else if (OPlace == 3) {
				model_acticve_ip.setValueAt(obj1, row, getSourceIpColumnIndex());
			} else if (OPlace == 4) {
				if (RoseConst.isSupportVirtualMacAddress)
					model_acticve_ip.setValueAt(obj1, row, getVirtualMacAddrColumnIndex());
			} else if (OPlace == 5) {
				model_acticve_ip.setValueAt(obj1, row, 2);
			}
		} else if (OPlace == 0) {
			model_acticve_ip.setValueAt(obj1, row, 0);
			model_acticve_ip.setValueAt(obj2, row, 1);
		} else if (OPlace == 1) {
			model_acticve_ip.setValueAt(obj1, row, 2);
			model_acticve_ip.setValueAt(obj2, row, 3);
		} else if (OPlace == 2) {
			if (RoseConst.isSupportReplaceIP)
				model_acticve_ip.setValueAt(obj1, row, 4);
		} else if (OPlace == 4 && RoseConst.isSupportVirtualMacAddress) {
			model_acticve_ip.setValueAt(obj1, row, getVirtualMacAddrColumnIndex());
		}
	}

	// 检查输入的IP或MAC是否已被其它行使用，修改时跳过当前选中行
	@Override
	public boolean CheckIsValid(int OPlace, int Otype, Object obj1, Object obj2) {
		// Otype 1 is a modify, so the selected row is excluded and the row does not clash with its
		// own current value.
		int row = -1;
		Vector<String> values = new Vector<String>(0, 1);
		if (Otype == 1)
			row = tb_active_ip.getSelectedRow();
		int cnt = model_acticve_ip.getRowCount();
		for (int i = 0; i < cnt; i++) {
			if (i == row)
				continue;
			values.clear();
			String message;
			// OPlace 4 compares the MAC column. Every other OPlace is checked against the IP
			// column.
			if (OPlace == 4) {
				values.add(getactiveipMac(i));
				message = GuiLanguage.msg_box_mac_alread_exist.tag_s;
			} else {
				// One IP cell can hold several comma-separated addresses. A limit of -1 keeps
				// empty parts, so "a,,b" splits into three values.
				values.addAll(Arrays.asList(getActiveIp(i).split(",", -1)));
				message = GuiLanguage.msg_box_ip_alread_exist.tag_s;
			}
			// Stops at the first duplicate and shows an error over the input dialog. Later rows
			// are not checked.
			if (values.contains(obj1.toString())) {
				Dlg.showMessage(dlg_ip_input, "[" + obj1.toString() + "] " + message, 0,
						GuiLanguage.msgbox_title_error.tag_s, 0);
				return false;
			}
		}
		return true;
	}

	private class SymActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			Object object = e.getSource();
			if(object == btn_file_shared_add)
				btn_file_shared_add_actionPerformed(e);
			else if(object == btn_file_shared_delete)
				btn_file_shared_delete_actionPerformed(e);
			else if(object == btn_alias_add)
				btn_alias_add_actionPerformed(e);
			else if(object == btn_alias_delete)
				btn_alias_delete_actionPerformed(e);
			else if(object == btn_alias_modify)
				btn_alias_modify_actionPerformed(e);
			else if(object == btn_file_shared_modify)
				btn_file_shared_modify_actionPerformed(e);
			else if(object == btn_add)
				btn_add_actionPerformed(e);
			else if(object == btn_modify)
				btn_modify_actionPerformed(e);
			else if(object == btn_delete)
				btn_delete_actionPerformed(e);
			else if(object == cb_bind_data)
				cb_bind_data_actionPerformed(e);
			
		}
	}
	private class SymItemListener implements ItemListener
	{
		@Override
		public void itemStateChanged(ItemEvent e) 
		{
			Object object = e.getSource();
			if(object == cb_active_server)
				cb_active_server_itemStateChanged(e);
			else if (object == rb_sync) {
				// Only SELECTED is handled, so switching between sync and async adjusts the state
				// once, not again for the button being deselected.
				if (e.getStateChange() == ItemEvent.SELECTED)
					adjustDataModelEnableState();
			} else if (object == rb_async) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					adjustDataModelEnableState();
			} else if (object == cb_sync_timeout)
				cb_sync_timeout_itemStateChanged(e);
			else if (object == cb_bind_data)
				cb_bind_data_itemStateChanged(e);
		}
	}
	@Override
	public ResMonHost[] getServers() {
		// Always two entries: the small server first, then the big server.
		ResMonHost[] srvArr = new ResMonHost[] {
			new ResMonServer(RoseSys.getIOServerByClusterServerId(smallCluSrvID)),
			new ResMonServer(RoseSys.getIOServerByClusterServerId(bigCluSrvID))
		};
		
		return srvArr;
	}	
	

	/**
	 * 查看服务列表或进程资源中是否已经存在该名称的监控配置
	 */ 
	@Override
	public boolean isExist(String name) {
		return pnlNt.containsResMonConfig(name) || pnlProcRes.containsResMonConfig(name);
	}
	@Override
	public ResMonConfig getResMonConfig() {
		// The monitor configuration is always built from the small server.
		IOServer ioSrv = RoseSys.getIOServerByClusterServerId(smallCluSrvID);
		ResMonConfigInstance instance = new ResMonConfigInstance();
		instance.initialize(ioSrv);
		
		return instance;
	}
	
	public void selectErrorSwitch() {
		cbErrorSwitch.setSelected(true);
	}
	
	@Override
	public void DataSetChangedPerformend(String instanceName, boolean isAppRevRules) {
		IOServer ioServer = RoseSys.getCluHostServer(cluSrvID).getIoServer();

		// The local rule list is replaced with the panel's current rules, not merged with them.
		new_rule_vector.removeAllElements();
		new_rule_vector.addAll(plDataRules.getDatasetRules());
		// A default service entry is filled in only for server type 0 when the list is empty, so
		// existing entries are kept.
		if (0 == ioServer.get_server_type() && pnlNt.isEmpty()) {
			pnlNt.setDefaultValue(appType, instanceName);
		}
		
		// A null or empty instance name leaves the agent's SID unchanged.
		if (null != instanceName && instanceName.length() > 0) {
			pnlAgent.setSid(instanceName);
		}
	}

}
