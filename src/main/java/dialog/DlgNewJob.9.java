package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;

import com.rose.swing.IPEditor;
import com.rose.swing.RTextField2;
import gui.GuiMain;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import language.GuiLanguage;
import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import panel.PanelAgent;
import panel.PanelIpAbtSrv;
import panel.PanelNtServiceList;
import panel.PanelProcRes;
import panel.PanelResIp;
import panel.PanelUseSmartSynSkill;
import panel.dataRules.DataSetChangedListener;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;
import struct.StructResBase;
import struct.StructSysNic;
import struct.StructUpgrade;
import struct.param.StructParamNic;
import struct.struct_app_service_create;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseString;
import util.RoseTools;

import view.ViewAppServicePool;
import view.ViewClusterUnit;

/**
 * Dialog for creating and modifying a job.
 */
public class DlgNewJob extends JDialog implements InputStringInterface, Runnable, InterfaceInputFileShared,
		InterfaceHelpOnline, InterfaceKeyEvent, InputIpAndMaskInterface, IResMonConfigHelper, DataSetChangedListener {

	/**
	 * Static and shared by all instances. It serves as the minimum dialog height.
	 */
	private static int originalHeigth = 730;

	private int server1ColumnIndex;
	private int server2ColumnIndex;

	private String jobName = null;
	private Vector<String> redirectoryDnsServerIP = new Vector<String>(4, 1);

	private int smallCluSrvID = -1, bigCluSrvID = -1;// 本机服务器ID以及双机的另外一台服务器的ID
	private int clusterId = -1;
	private String smallServerName, bigServerName;// 两台服务器名称
	private int osType = 3;// 作业参数所在服务器操作系统类型

	/**
	 * When true, the copy-to-peer branch in executeAppServiceCommand is skipped.
	 */
	private boolean isJobRight = false;// 是否只有右服务器上有作业
	private int cluSrvID;// 作业参数所在服务器CLUSRVID
	private int jobType = -1;

	private boolean DiplayFinish = false;

	private boolean IsNewJob = false; // 是否是该作业的参数的第一次设置
	private boolean isJobChanged = true;// 作业的属性是否发生了调整

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 文件共享
	private ModelPartialReadonlyTable model_table_file_shared;

	/** 作业名称 */
	private RTextField2 tf_job_name = new RTextField2();

	/** 升级标识 */
	private JComboBox<String> cmbUpgradeSign = new JComboBox<String>();

	/** 带入操作时是否验证 */
	private JCheckBox cb_verify_bring_in = new JCheckBox();

	/**
	 * 自定义处理进程对象
	 */
	private PanelProcRes pnlProcRes = new PanelProcRes(this, false);

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 主动探测
	/**
	 * 自定义探测Agent对象
	 */
	private PanelAgent pnlAgent = new PanelAgent(this);

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 服务器资源设置
	private ModelPartialReadonlyTable model_acticve_ip = new ModelPartialReadonlyTable(null);

	// 服务设置所需组件定义开始
	private PanelResIp pnlResIp = new PanelResIp(false);

	private PanelIpAbtSrv pnlIpAbtSrv = new PanelIpAbtSrv();

	/** 服务设置：ArpIP地址 */
	private RTextField2 tfArpIpList = new RTextField2();

	/**
	 * 服务设置：NTService服务对象
	 */
	private PanelNtServiceList pnlNt = new PanelNtServiceList(this, true);

	private String FileSharedString = null;
	private String AliasString = null;
	struct_app_service_create jobCreate;

	private JCheckBox cb_bind_data = new JCheckBox();
	private PanelUseSmartSynSkill pnlSmartSync = new PanelUseSmartSynSkill();

	/** DNS重定向：DNS服务器IPV4地址输入框 */
	private RTextField2 tf_dns_server = new RTextField2();

	private IPEditor tf_dns_server_left = new IPEditor();

	private IPEditor tf_dns_server_right = new IPEditor();

	// 服务设置所需组件定义结束
	private JButton btn_modify = new JButton();

	private JButton btn_add = new JButton();

	private JTable tb_active_ip = new JTable();


	/**
	 * Returns 0 when no command was sent or the command succeeded, and otherwise the error code
	 * reported by the server. An unchanged existing job sends nothing.
	 */
	private int executeAppServiceCommand() {
		if (!IsNewJob && !isJobChanged) {
			return 0;
		}
		PrServerCmdResult out = null;

		ViewClusterUnit cluUnit = null;
		// 新建作业
		if (IsNewJob) {
			IOServer server1 = RoseSys.getCluHostServer(cluSrvID).getIoServer();
			if (server1 != null) {
				out = PrRawServerAsync.exec_server_cmd(2370, jobCreate, true, server1, false);
			} else {
				out = null;
			}
		} else {
			cluUnit = GuiMain.instance().getClusterUnitByCluId(clusterId);
			ViewAppServicePool poolLeft = cluUnit.GetViewServer().GetViewPool();
			ViewAppServicePool poolRight = cluUnit.GetRightServerUnit().GetViewPool();
			// 作业未同时存在于左右两侧作业池中时，将作业复制到另一台服务器
			if (!isJobRight && (!poolLeft.isJobInthisPool(jobName) || !poolRight.isJobInthisPool(jobName))) {
				IOServer server1;
				if (cluSrvID == smallCluSrvID) {
					server1 = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
				} else {
					server1 = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
				}

				if (server1 != null) {
					out = PrRawServerAsync.exec_server_cmd(2370, jobCreate, true, server1, false);
				} else {
					out = null;
				}
			} else {
				// 修改作业
				IOServer server1 = RoseSys.getCluHostServer(cluSrvID).getIoServer();
				if (server1 != null) {
					// Incremented once per modify request. The create paths leave the modify sign
					// untouched.
					jobCreate.getJob().getBase().incModifySign();

					out = PrRawServerAsync.exec_server_cmd(2371, jobCreate, true, server1, false);
				} else {
					out = null;
				}
			}
		}

		// 执行失败
		if (out.isFailed()) {
			return out.getError();
		}
		return 0;
	}

	/**
	 * 作业参数分类较多，这里检查所有作业参数的合法性和准确性 return -1表示检查通过 其他表示检查出错的的页签位置
	 */
	private int CheckValidate() {
		// index tracks the position of the tab being checked. Each tab advances it once, whether
		// or not it has a check here, so a failing check returns the position of its own tab.
		int index = 0;
		if (!CheckGeneral()) { // 检查常规页面
			return index;
		}
		index++;

		if (!RoseConst.SUPPORT_RESMGR_MODULE) {
			if (!CheckIp()) { // 检查IP配置
				return index;
			}
			index++;
		}

		if (!CheckData()) { // 检查数据配置
			return index;
		}
		index++;

		if (!chekcPolicy()) { // 检查故障处理策略
			return index;
		}
		index++;

		if (RoseConst.SUPPORT_RESMGR_MODULE) {
			// With the resource manager module, the IP tab is not counted and validation ends
			// after the policy check.
			return -1;
		}

		if (0 == osType) {
			if (RoseConst.isSupportShareDisk) {
				// The share-disk and arbitral-disk tabs have no check here, but they still advance
				// index so later tab positions stay aligned.
				index++;
			}

			if (RoseConst.isSupportArbitralDisk) {
				index++;
			}

			String jobTypeStr = StructResBase.getJobTypeString(jobType);
			if (!pnlNt.isDataValid(jobTypeStr)) { // 检查服务配置
				return index;
			}

			index++;
		}

		// This tab has no check here but still takes one position.
		index++;
		/** 检测处理进程有效性 */
		if (RoseConst.isSupportProcRes && 0 == osType) {
			if (!pnlProcRes.checkDataValid()) {
				return index;
			}

			index++;
		}

		if (!pnlAgent.checkDataValidity(true)) {// 应用状态配置检查：
			return index;
		}

		index++;

		return -1;
	}

	/**
	 * Writes name and path pairs, each followed by ';'. For example, a single row ("a", "C:\x")
	 * gives "a;C:\x;". The 1024 limit is measured in bytes of the platform default charset. An
	 * empty table gives "" and passes.
	 */
	private boolean ConstructFileSharedString() {
		int cnt = model_table_file_shared.getRowCount();
		FileSharedString = "";
		if (cnt == 0) {
			return true;
		} else {
			for (int i = 0; i < cnt; i++) {
				String sharedName = (String) model_table_file_shared.getValueAt(i, 0);
				String path = (String) model_table_file_shared.getValueAt(i, 1);
				FileSharedString += sharedName + ";";
				FileSharedString += path + ";";
			}

			if (FileSharedString.getBytes().length > 1024) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Writes one alias per active IP row from column 2, each followed by ';'. An empty alias is
	 * written as "*". For example, rows "" and "h1" give "*;h1;" (5 bytes). The limit is 512
	 * bytes.
	 */
	private boolean ConstructHostAlias() {
		AliasString = "";
		int cnt = model_acticve_ip.getRowCount();
		if (cnt == 0) {
			return true;
		} else {
			String string;
			for (int i = 0; i < cnt; i++) {
				if (model_acticve_ip.getValueAt(i, 2).toString().equals("")) {
					string = "*";
				} else {
					string = (String) model_acticve_ip.getValueAt(i, 2);
				}
				AliasString += string + ";";
			}

			if (AliasString.getBytes().length > 512) {
				return false;
			} else {
				return true;
			}
		}
	}

	private boolean CheckData() {
		// When job connect is unsupported, the checkbox is forcibly cleared here, so data binding
		// ends up off and the check always passes.
		if (!RoseConst.isSupportJobConnect) {// 该产品不支持数据挂接功能
			cb_bind_data.setSelected(false);
		}

		if (cb_bind_data.isSelected() == false) { // 不使用数据绑定:不检测
			return true;
		} else if (!pnlSmartSync.checkDataValid()) {
			return false;
		} else {
			if (checkRulesValidity()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 检查在本服务器上，主动探测IP是否与接口IP绑定冲突 true 没有冲突 false 有冲突
	 */
	private boolean CheckActiveIp(int cluSrvId) {
		Vector<StructSysNic> nic_list = null;

		IOServer server1 = RoseSys.getCluHostServer(cluSrvId).getIoServer();
		if (server1 != null) {
			nic_list = server1.get_model().getHANicList();
		}
		for (int index_a = 0; index_a < model_acticve_ip.getRowCount(); index_a++) {
			String activeIp = getActiveIp(index_a);

			for (int index_n = 0; index_n < nic_list.size(); index_n++) {
				StructSysNic nic = nic_list.elementAt(index_n);

				for (int index_i = 0; index_i < nic.getIpCount(); index_i++) {
					if (nic.getIpString(index_i).equals(activeIp)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Only rows with the replace flag take part. Side 0 belongs to the first server and side 1 to
	 * the second. A NIC inner name that appears in two replacing rows is reported by its display
	 * name. Errors accumulate across rows, and the check stops at the first row where any are
	 * found, selecting that row.
	 */
	private boolean checkIpReplae() {
		Vector<String> nicR1 = new Vector<String>(0, 1);
		Vector<String> nicR2 = new Vector<String>(0, 1);
		Vector<String> nicDis;
		Vector<String> nicInner;

		String nicError1 = "";
		String nicError2 = "";
		for (int i = 0; i < model_acticve_ip.getRowCount(); i++) {
			if (getActiveIpReplace(i)) {

				nicDis = getActiveIpNicDisplayNameList(i, 0);
				nicInner = getActiveIpNicInnerNameList(i, 0);
				for (int j = 0; j < nicInner.size(); j++) {
					// 同一网卡被多个IP替换
					if (nicR1.contains(nicInner.elementAt(j))) {
						if (!RoseString.isNull(nicError1)) {
							nicError1 += ",";
						}
						nicError1 += nicDis.elementAt(j);
					}
				}
				nicR1.addAll(nicInner);

				nicDis = getActiveIpNicDisplayNameList(i, 1);
				nicInner = getActiveIpNicInnerNameList(i, 1);
				for (int j = 0; j < nicInner.size(); j++) {
					// 同一网卡被多个IP替换
					if (nicR2.contains(nicInner.elementAt(j))) {
						if (!RoseString.isNull(nicError2)) {
							nicError2 += ",";
						}
						nicError2 += nicDis.elementAt(j);
					}
				}
				nicR2.addAll(nicInner);

				boolean error1 = !RoseString.isNull(nicError1);
				boolean error2 = !RoseString.isNull(nicError2);
				if (error1 || error2) {
					// Builds "<first>:<nics>", two spaces, then "<second>:<nics>". Either part is
					// omitted when it has no errors, for example "S1:eth0  S2:eth1".
					String message = ((error1 ? smallServerName + ":" + nicError1 + (error2 ? "  " : "") : "") + (error2 ? bigServerName + ":" + nicError2 : ""));

					Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_replace_error.tag_s, new String[] { message }, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
					tb_active_ip.getSelectionModel().setSelectionInterval(i, i);
					btn_modify.requestFocusInWindow();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Same duplicate-NIC rule as the replace check, applied to rows that have a MAC set. The check
	 * is skipped entirely when virtual MAC addresses are unsupported.
	 */
	private boolean checkIpMac() {
		if (!RoseConst.isSupportVirtualMacAddress) {
			return true;
		}

		Vector<String> nicM1 = new Vector<String>(0, 1);
		Vector<String> nicM2 = new Vector<String>(0, 1);
		Vector<String> nicDes;
		Vector<String> nicInner;

		String macError1 = "";
		String macError2 = "";
		for (int i = 0; i < model_acticve_ip.getRowCount(); i++) {
			String mac = getactiveipMac(i);
			if (!RoseString.isNull(mac)) {

				nicDes = getActiveIpNicDisplayNameList(i, 0);
				nicInner = getActiveIpNicInnerNameList(i, 0);
				for (int j = 0; j < nicInner.size(); j++) {

					// 同一网卡被设置多个MAC
					if (nicM1.contains(nicInner.get(j))) {
						if (!RoseString.isNull(macError1)) {
							macError1 += ",";
						}
						macError1 += nicDes.get(j);
					}
				}
				nicM1.addAll(nicInner);

				nicDes = getActiveIpNicDisplayNameList(i, 1);
				nicInner = getActiveIpNicInnerNameList(i, 1);
				for (int j = 0; j < nicInner.size(); j++) {
					if (nicM2.contains(nicInner.get(j))) {
						// 同一网卡被设置多个MAC
						if (!RoseString.isNull(macError2)) {
							macError2 += ",";
						}
						macError2 += nicDes.get(j);
					}
				}

				nicM2.addAll(nicInner);

				boolean error1 = !RoseString.isNull(macError1);
				boolean error2 = !RoseString.isNull(macError2);
				if (error1 || error2) {
					String message = ((error1 ? smallServerName + ":" + macError1 + (error2 ? "  " : "") : "") + (error2 ? bigServerName + ":" + macError2 : ""));

					Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_mac_error.tag_s, new String[] { message }, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
					tb_active_ip.getSelectionModel().setSelectionInterval(i, i);
					btn_modify.requestFocusInWindow();
					return false;
				}
			}
		}

		return true;
	}

	private boolean chekcPolicy() {
		if (pnlResIp.isDataValid() && pnlIpAbtSrv.isDataValid()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs in this order: active IP count, replace conflicts, MAC conflicts, panel validity, then
	 * the ARP list, then DNS redirection.
	 */
	private boolean CheckIp() {
		if (RoseConst.isNeedActiveIP) {
			if (!checkActiveIpCountOfServer(true)) {
				return false;
			}
		}

		if (!checkIpReplae()) {
			return false;
		}

		if (!checkIpMac()) {
			return false;
		}

		if (pnlResIp.isDataValid() && pnlIpAbtSrv.isDataValid()) {
			if (!tfArpIpList.getText().equals("")) {
				String[] ipStrList = tfArpIpList.getText().trim().split(";");
				if (ipStrList != null && ipStrList.length > 8) {
					Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_ARP_IP_OVER_FLOW"), 0, GuiLanguage.msgbox_title_message.tag_s, 0);
					return false;
				}

				for (int i = 0; i < ipStrList.length; i++) {
					if (RoseTools.strToIpv4(ipStrList[i]) == 0) {
						Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_ARP_IP_A_IP_IS_ERROR"), 0, GuiLanguage.msgbox_title_message.tag_s, 0);
						return false;
					}
				}
			}

			/** DNS重定向：参数合法性判定 */
			if (jobType == 8) {
				// Cleared on every validation, so the list holds only the entries accepted in this
				// pass.
				redirectoryDnsServerIP.removeAllElements();

				String tempStr = tf_dns_server.getText();
				// Text equal to the placeholder tip counts as unset. Returning here means the
				// per-server DNS fields are not checked.
				if (RoseString.isNull(tempStr) || tempStr.equals(GuiLanguage.text_tip_dns_redirection_input.tag_s)) {
					// 未设置DNS重定向
					return true;
				} else {
					int cnt = 0;
					String string;
					while (!tempStr.equals("")) {
						int index = tempStr.indexOf(";");
						if (index == -1) {
							string = tempStr;
							tempStr = "";
						} else {
							string = tempStr.substring(0, index);
							tempStr = tempStr.substring(index + 1);
						}

						if (RoseString.isNull(string)) {
							continue;
						}

						string = string.trim();
						if (!RoseString.isNull(string) && !RoseTools.isValidIpString(string)) {
							Dlg.showMessage(this, "[" + string + "] " + GuiLanguage.msgbox_invlid_ip_address, null, 0, GuiLanguage.msgbox_title_error, 0);
							tf_dns_server.requestFocus();

							return false;
						} else {
							redirectoryDnsServerIP.add(string);
							cnt++;

							if (cnt > 4) {
								Dlg.showMessage(this, GuiLanguage.msgbox_dns_redirectory_ip_count_must_less_or_equal_than_4, 0, GuiLanguage.msgbox_title_error, 0);
								return false;
							}

						}
					}

					// 第一台服务器的DNS服务器IP
					String server1DnsIP = tf_dns_server_left.getText();
					if (!RoseString.isNull(server1DnsIP) && !server1DnsIP.equals("0.0.0.0") && !RoseTools.isValidIpString(server1DnsIP)) {
						Dlg.showMessage(this, "[" + server1DnsIP + "] " + GuiLanguage.msgbox_invlid_ip_address, null, 0, GuiLanguage.msgbox_title_error, 0);
						tf_dns_server_left.requestFocus();

						return false;
					}

					if (server1DnsIP.equals("0.0.0.0")) {
						server1DnsIP = "";
					}

					// 第二台服务器的DNS服务器IP
					String server2DnsIP = tf_dns_server_right.getText();
					if (!RoseString.isNull(server2DnsIP) && !server2DnsIP.equals("0.0.0.0") && !RoseTools.isValidIpString(server2DnsIP)) {
						Dlg.showMessage(this, "[" + server2DnsIP + "] " + GuiLanguage.msgbox_invlid_ip_address, null, 0, GuiLanguage.msgbox_title_error, 0);
						tf_dns_server_right.requestFocus();

						return false;
					}

					if (server2DnsIP.equals("0.0.0.0")) {
						server2DnsIP = "";
					}

					// 两台服务器必须都设置DNS服务器,或都不设置
					if (RoseString.isNull(server1DnsIP) ^ RoseString.isNull(server2DnsIP)) {
						Dlg.showMessage(this, GuiLanguage.msgbox_server_dns_not_allowed_set_one_server, 0, GuiLanguage.msgbox_title_error, 0);
						return false;
					}
				}
			}

			return true;
		}

		return false;

	}

	/**
	 * Job type 10 is exempt. Otherwise each server column needs at least one row with a non-empty
	 * NIC list, checking the first server before the second.
	 */
	private boolean checkActiveIpCountOfServer(boolean showTipBox) {
		if (10 == this.jobType) {
			return true;
		}

		// 1.检查本服务器是否有active ip
		// 2.检查对端服务器是否有active ip
		if (0 == getActiveIpCountOfServer(this.server1ColumnIndex)) {
			if (showTipBox) {
				Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_must_more_than_one.tag_s, new String[] { smallServerName }, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
				btn_add.requestFocusInWindow();
			}
			return false;
		}

		if (0 == getActiveIpCountOfServer(this.server2ColumnIndex)) {
			if (showTipBox) {
				Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_must_more_than_one.tag_s, new String[] { bigServerName }, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
				btn_add.requestFocusInWindow();
			}
			return false;
		}
		return true;
	}

	/**
	 * Each cell in the given column is expected to hold a StructParamNic. Only rows whose NIC list
	 * is non-empty are counted.
	 */
	private int getActiveIpCountOfServer(int server_number) {
		int rowCount = model_acticve_ip.getRowCount();
		if (0 >= rowCount) {
			return 0;
		}

		int count = 0;
		StructParamNic nic;
		for (int i = 0; i < rowCount; i++) {
			nic = (StructParamNic) model_acticve_ip.getValueAt(i, server_number);
			if (nic.getNicList().size() > 0) {
				count++;
			}
		}

		return count;
	}

	private boolean CheckGeneral() {
		// The name is trimmed, so only interior spaces are rejected.
		String jobName = tf_job_name.getText().trim();
		if (jobName.equals("") || jobName.indexOf(" ") != -1) {
			Dlg.showMessage(this, GuiLanguage.msg_box_job_name_not_allowd_empty_or_include_space.tag_s, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
			tf_job_name.requestFocus();
			return false;
		}

		// The upgrade sign length is checked only when job upgrade is supported.
		if (RoseConst.isSupportJobUpgrade) {
			// 校验升级标识长度
			String upgradeSign = getSelectUpgradeSign();
			if (StructUpgrade.isExceedMaxLength(upgradeSign)) {
				Dlg.showMessage(this, GuiLanguageTools.getResource("UPGRADE_SING_LENGTH_LIMITED"), 0, GuiLanguage.msgbox_title_error, 0);
				cmbUpgradeSign.requestFocusInWindow();
				return false;
			}
		}

		return true;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 自定义监听类
	class SymFocus extends FocusAdapter {
		@Override
		public void focusGained(FocusEvent event) {
			Object object = event.getSource();
			if (object == tf_job_name) {
				tfJobName_focusGained(event);
			}
		}
	}

	void tfJobName_focusGained(FocusEvent event) {
		tf_job_name.selectAll();
	}

	class SymComponent extends ComponentAdapter {
		@Override
		public void componentShown(ComponentEvent event) {
			Object object = event.getSource();
			if (object == DlgNewJob.this) {
				dlgNewJob_componentShown(event);
			}
		}

		@Override
		public void componentResized(ComponentEvent event) {
			Object object = event.getSource();
			if (object == DlgNewJob.this) {
				dlgNewJob_componentResized(event);
			}
		}
	}

	void dlgNewJob_componentResized(ComponentEvent event) {
		// Shrinking below either 726 wide or originalHeigth tall resets both dimensions to that
		// minimum.
		if (this.getWidth() < 726 || this.getHeight() < originalHeigth) {
			this.setSize(726, originalHeigth);
		}
	}

	void cbVerifyBringIn_itemStateChanged(ItemEvent event) {
		if (event.getStateChange() != ItemEvent.SELECTED) {
			// Deselection events that arrive before the dialog is first shown are ignored, so
			// setting the checkbox during setup does not prompt. Selecting never prompts.
			if (!DiplayFinish) {
				return;
			}

			// 取消勾选时在后台线程中请求确认
			new Thread() {
				@Override
				public void run() {
					// The confirm runs on its own thread. A reply of 0 keeps the box cleared, and
					// any other reply ticks it again.
					int reply = Dlg.showConfirm(DlgNewJob.this, GuiLanguage.msg_box_remove_verify_at_bring_in_operate_tip.tag_s, 0, GuiLanguage.msgbox_title_warn.tag_s, 2,
							0);
					if (reply == 0) {
						cb_verify_bring_in.setSelected(false);
					} else {
						cb_verify_bring_in.setSelected(true);
					}
				}

			}.start();
		}
	}

	void dlgNewJob_componentShown(ComponentEvent event) {
		// Set on the first show. From then on, clearing the verify checkbox asks for confirmation.
		this.DiplayFinish = true;
	}
}
