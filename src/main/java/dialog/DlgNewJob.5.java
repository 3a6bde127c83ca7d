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

import gui.GuiCenter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import model.ModelPartialReadonlyTable;

import panel.PanelAgent;
import panel.PanelArbitralGroup;
import panel.PanelDataRulePolicy;
import panel.PanelIpAbtSrv;
import panel.PanelPolicy;
import panel.PanelResIp;
import panel.PanelSingleStart;
import panel.PanelUseSmartSynSkill;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;

import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;
import server.PrServerCmdResult;
import struct.StructGroupDisk;
import struct.StructHAGroupInfo;
import struct.StructNewConnection;
import struct.StructResAgent;
import struct.StructResAlias;
import struct.StructResBase;
import struct.StructResDataset;
import struct.StructResIp;
import struct.StructUpgrade;
import struct.struct_app_service_object;
import struct.struct_connection_id;
import struct.struct_dataset_rule;
import struct.struct_dif_verify;
import struct.struct_intelligent_sync_tech;
import struct.struct_res_disk;
import struct.struct_res_disk_data;

import sys.RoseConst;
import sys.RoseProduct;
import sys.RoseSys;

import util.RoseJobPriorityComBox;
import util.RoseObject;
import util.RoseString;

public class DlgNewJob extends JDialog implements InputStringInterface, Runnable, InterfaceInputFileShared, InterfaceHelpOnline,
		InterfaceKeyEvent, InputIpAndMaskInterface, IResMonConfigHelper, DataSetChangedListener {
	private PanelSingleStart pnlSingleStart = new PanelSingleStart();
	private Vector<String> oldRedirectoryDnsServerIP = null;
	private int smallCluSrvID = -1;
	private int activeCluSrvID = -1;
	private String smallServerHostID = null;
	private int smallServerCnntID = -1;
	private String smallServerName = null;
	private String activeServer = null;
	private int bigCluSrvID = -1;
	private String bigServerHostID = null;
	private int bigServerCnntID = -1;
	private String bigServerName = null;
	private int clusterId = -1;
	private int osType = 3;
	private int cluSrvID;
	private boolean IsNewJob = false;
	private int jobType = -1;
	private struct_app_service_object job = null;
	private StructNewConnection conn = null;
	private struct_intelligent_sync_tech smartSyncTech = null;
	private struct_dif_verify difVerify = null;
	private int appType = 0;
	private int dsMapMode = 0;
	private boolean isPreview = false;
	private boolean isSingleHost = false;
	private Vector<struct_dataset_rule> new_rule_vector = new Vector<>(10, 2);
	private Vector<struct_dataset_rule> old_rule_vector = new Vector<>(10, 2);
	private Vector<struct_dataset_rule> old_rule_vector_other = new Vector<>(10, 2);
	private RTextField2 tf_job_name = new RTextField2();
	private RTextField2 tf_job_id = new RTextField2();
	private RoseJobPriorityComBox jobOrderComBox = new RoseJobPriorityComBox();
	private JComboBox<RoseObject> cb_type = new JComboBox<>();
	private RTextField2 tf_groupId = new RTextField2();
	private JComboBox<RoseObject> cb_active_server = new JComboBox<>();
	private JComboBox<String> cmbUpgradeSign = new JComboBox<>();
	private JCheckBox cb_switch_back = new JCheckBox();
	private JCheckBox cb_verify_bring_in = new JCheckBox();
	private PanelPolicy pnlPolicy = new PanelPolicy(false);
	private RTextField2 tf_restart_time = new RTextField2();
	private JRadioButton rbNotResetRestartTime = new JRadioButton("\u4e0d\u6e05\u9664\u5f53\u524d\u91cd\u542f\u6b21\u6570");
	private JRadioButton rbResetInterval = new JRadioButton("\u8d85\u8fc7\u65f6\u95f4\u95f4\u9694");
	private RTextField2 tf_reset_interval = new RTextField2();
	private RTextField2 tfRestartDelayTime = new RTextField2();
	private PanelAgent pnlAgent = new PanelAgent(this);
	private DefaultComboBoxModel<RoseObject> model_cb_switch_back = new DefaultComboBoxModel<>();
	private DefaultComboBoxModel<RoseObject> model_cb_type = new DefaultComboBoxModel<>();
	private ModelPartialReadonlyTable model_acticve_ip = new ModelPartialReadonlyTable(null);
	private PanelResIp pnlResIp = new PanelResIp(false);
	private PanelIpAbtSrv pnlIpAbtSrv = new PanelIpAbtSrv();
	private RTextField2 tfErrorDelayTime = new RTextField2();
	private PanelArbitralGroup plArbitral = new PanelArbitralGroup();
	private RTextField2 tfArpIpList = new RTextField2();
	private JTable tb_disk_list = new JTable();
	private ModelPartialReadonlyTable tb_disk_model = new ModelPartialReadonlyTable();
	private boolean isCreate = false;
	private JRadioButton rb_sync = new JRadioButton();
	private JRadioButton rb_async = new JRadioButton();
	private JCheckBox cb_sync_timeout = new JCheckBox();
	private PanelBindDataRules plDataRules;
	private PanelDataRulePolicy plDataRulePolicy;
	private JCheckBox cb_bind_data = new JCheckBox();
	private RSpinner tf_sync_timeout = new RSpinner();
	private RSpinner tf_async_timeout = new RSpinner();
	private PanelUseSmartSynSkill pnlSmartSync = new PanelUseSmartSynSkill();
	private JLabel lb_dns_server_right = new JLabel();
	private JLabel lb_dns_server_left = new JLabel();
	private RTextField2 tf_dns_server = new RTextField2();
	private IPEditor tf_dns_server_left = new IPEditor();
	private IPEditor tf_dns_server_right = new IPEditor();
	private JButton btn_add = new JButton();
	private JTable tb_active_ip = new JTable();

	private void initAgent(IOServer ioSrv) {
		// Only an existing, non-null job loads its stored agent. Every other case initialises the
		// agent with an empty value.
		if (!(IsNewJob || job == null)) {
			StructResAgent agent_struct = job.getAgent();
			if (agent_struct != null) {
				pnlAgent.initialize(appType, agent_struct, ioSrv);
				tf_restart_time.setText("" + agent_struct.getRestartCount());
				tf_reset_interval.setText("" + agent_struct.getRecoverTimeout());
				// These two radios are set to opposite values so exactly one is selected.
				rbNotResetRestartTime.setSelected(!agent_struct.isRestartReset());
				rbResetInterval.setSelected(agent_struct.isRestartReset());
				tfRestartDelayTime.setText(""+agent_struct.getRestartDelayTime());
			}
		}
		else {
			pnlAgent.initialize(appType, "", ioSrv);
		}
	}

	public void initial_disk() {
		// Column 0 holds the RoseObject with the mount point, and columns 1 and 2 are named after
		// the two servers.
		tb_disk_list.getColumnModel().getColumn(1).setHeaderValue(smallServerName);
		tb_disk_list.getColumnModel().getColumn(2).setHeaderValue(bigServerName);
		if (!(IsNewJob || job == null)) {
			struct_res_disk disk = job.getDiskRes();

			tf_shutdownTime.setText(""+disk.getShudownTakeWaitTime());

			struct_res_disk_data item;
			RoseObject obj;
			Vector<struct_res_disk_data> list = disk.getDiskList();
			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);
				obj = new RoseObject();
				obj.tag_o = item;
				obj.tag_s = item.getMountPoint();

				// osType 0 shows disk numbers; for example disk 2 becomes "Disk2". Other types
				// show device names.
				if (0 == osType) {
					tb_disk_model.addRow(new Object[] {obj
									, "Disk" + item.getActiveDiskNo()
									, "Disk" + item.getStandbyDiskNo()
					});
				}
				else {
					tb_disk_model.addRow(new Object[] {obj
									, item.getActiveDevName()
									, item.getStandbyDevName()
					});
				}
			}
		}
	}

	public void initial_arbitral() {
		IOServer smallServer, bigServer;
		smallServer = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
		bigServer = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();

		Vector<StructGroupDisk> existArbitralList = new Vector<>();
		if (null != smallServer) {
			// The Vector copy is shallow, so push() below acts on the same StructGroupDisk objects
			// the server model holds. The small server's list is used first, and the big server's
			// list only when that one is empty or the small server is absent.
			existArbitralList = new Vector<>(smallServer.get_model().getArbitralDiskList().getGroupDisk());
		}
		if (existArbitralList.isEmpty() && null != bigServer) {
			existArbitralList = new Vector<>(bigServer.get_model().getArbitralDiskList().getGroupDisk());
		}
		
		// The panel is initialised with both servers before the existing disks and the job's own
		// arbitral data are handed to it.
		plArbitral.initial(smallServer, bigServer,
			RoseSys.getCluHostServer(cluSrvID).getHostGroupInfo().getGuid());

		for (int idx = 0; idx < existArbitralList.size(); ++idx) {
			StructGroupDisk groupDisk = existArbitralList.get(idx);
			groupDisk.push();
		}
		plArbitral.setExistArbitralList(existArbitralList);
		
		if (null != job) {
			plArbitral.initialData(job.getArbitral());
		}
	}

	private boolean initConnectionConfigure(int cluSrvId, int cnnt_id) {
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
		if (cluSrv == null) {
			return false;
		}
		// On success conn is replaced. initial_dataset reads it later, so this must run first.
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(50,
				new struct_connection_id(cnnt_id), cluSrv);

		if (out.isFailed()) {
			return false;
		}
		else {
			conn = (StructNewConnection) out.getObject();
			// Here the delete-orphan flag is set only for connection id -1. initial_dataset sets
			// it for any non-null conn.
			if( cnnt_id == -1 && RoseConst.isSupportSyncDelOrpan) {
				plDataRulePolicy.setFunDelOrphan(conn.isFunDelOrphan());
			}
			plDataRulePolicy.setDelAction(conn.getDeleteAction());
			plDataRulePolicy.setRemoveToPath(conn.getOrphanedFileMoveTo());
			return true;
		}
	}

	private void initSmartSync() {
		if (RoseProduct.SUPPORT_INTELLIGENT_TECH == 0) {
			return;
		}

		// Smart sync is editable only with data binding on and outside preview.
		pnlSmartSync.setEnabled(cb_bind_data.isSelected() && !isPreview);

		if (!isCreate) {
			// The connection id comes from whichever server cluSrvID matches. Any other id falls
			// to the big server's connection. -1 means no connection, so the panel is left
			// unchanged.
			int cnntId = ((cluSrvID == smallCluSrvID) ? smallServerCnntID : bigServerCnntID);
			if(-1 == cnntId) {
				return ;
			}
			struct_connection_id idStruct = new struct_connection_id(cnntId);
			IOServer ioSrv = RoseSys.getCluHostServer(cluSrvID).getIoServer();
			PrServerCmdResult out = ioSrv.executeCommand(73, idStruct);
			// On failure an error is logged and smartSyncTech keeps its previous value.
			if (!out.isSuccessful()) {
				GuiCenter.addErrorLog(true, 171,
					0, ioSrv.getServerName(), "GUI");
				return;
			}
			this.smartSyncTech = (struct_intelligent_sync_tech) out.getObject();
			pnlSmartSync.iniitFromStruct(smartSyncTech);
		}
		else {
			pnlSmartSync.setDefaultFileType(appType);
		}
	}

	private void initDifVerify() {
		if (!RoseConst.isSupportDifVerify) {
			return;
		}

		int cnntId = ((cluSrvID == smallCluSrvID) ? smallServerCnntID : bigServerCnntID);
		// With no connection the default diff-verify setting is applied. If the query fails, the
		// panel keeps whatever it held.
		if(-1 == cnntId) {
			plDataRulePolicy.setDifVerify(RoseConst.defaultValueOfDiffVerify);
			return ;
		}
		struct_connection_id idStruct = new struct_connection_id(cnntId);
		IOServer ioSrv = RoseSys.getCluHostServer(cluSrvID).getIoServer();
		PrServerCmdResult  out = ioSrv.executeCommand(75, idStruct);
		if(out.isSuccessful()) {
			difVerify = (struct_dif_verify)out.getObject();
			plDataRulePolicy.setDifVerify(difVerify.isUsed());
		}
		else {
			GuiCenter.addErrorLog(true, 185,
				0, ioSrv.getServerName(), "GUI");
		}
	}

	private void initial_dataset() {
		StructResDataset dataSet = null;
		Vector<struct_dataset_rule> dataSetMapRules = new Vector<>();

		if (!(IsNewJob || job == null)) {
			dataSet = job.getDataset();
			if(dataSet != null) {
				cb_verify_bring_in.setSelected(dataSet.isVerifyBringIn());
				plDataRulePolicy.setVerifyTakeOver(dataSet.isVerifyTakeOver());
				pnlPolicy.setData(dataSet);
			}
			boolean isUseConn = job.UsedConn();
			// The stored bind flag is copied to the checkbox. setSelected fires an item event only
			// when the state really changes, so when the flag already matches, the bind-data
			// handler is called directly instead.
			if (isUseConn ^ cb_bind_data.isSelected()) {
				cb_bind_data.setSelected(isUseConn);
			}
			else {
				cb_bind_data_itemStateChanged(null);
			}
		}

		pnlSingleStart.initialize(dataSet, clusterId, isPreview, isSingleHost);
		// Only a new job aligns the single-start panel with the active server.
		if (IsNewJob) {
			pnlSingleStart.respondActSrvChanged(activeCluSrvID);
		}

		if (conn != null) {
			// Replication mode 0 means sync and any other value means async. The sync-timeout box
			// is cleared when sync never times out.
			if (conn.getReplicationMode() == 0) {
				rb_sync.setSelected(true);
				rb_async.setSelected(false);
				if (conn.isSyncNeverTimeout()) {
					cb_sync_timeout.setSelected(false);
				}
				else {
					cb_sync_timeout.setSelected(true);
					tf_sync_timeout.setValue(conn.getSyncTimeout());
				}
			}
			else {
				rb_sync.setSelected(false);
				rb_async.setSelected(true);
				tf_async_timeout.setValue(conn.getAsyncTimeout());
			}

			plDataRulePolicy.setUseTargetLock(conn.isUseTargetLock());
			if(RoseConst.isSupportSyncDelOrpan) {
				plDataRulePolicy.setFunDelOrphan(conn.isFunDelOrphan());
			}
			plDataRulePolicy.setUseNetShare(conn.isFunNetShare());
			plDataRulePolicy.setFileSecurityType(conn.getFilesSecurity());
			plDataRulePolicy.setDirectWriteTarget(conn.isDirectWriteTarget());
		}

		// Rules are seeded from whichever old vector is larger. On a tie the other vector wins.
		// The rules go into a new Vector so later edits do not resize either old list.
		if (old_rule_vector.size() > old_rule_vector_other.size()) {
			new_rule_vector = new Vector<>(old_rule_vector);
		}
		else {
			new_rule_vector = new Vector<>(old_rule_vector_other);
		}

		// With no job the mode stays MODE_INVALID.
		StructResBase.JobMode appMode = StructResBase.JobMode.MODE_INVALID;
		if (this.job != null) {
			appMode = this.job.getBase().GetJobMode();
		}

		Vector<IOServer> srcSrvList = new Vector<>();
		Vector<IOServer> tgtSrvList = new Vector<>();
		srcSrvList.addElement(RoseSys.getIoServerByHostId(smallServerHostID));
		tgtSrvList.addElement(RoseSys.getIoServerByHostId(bigServerHostID));
		// Each side holds exactly one server. The policy panel is keyed by the target server's io
		// id.
		plDataRulePolicy.initialize(tgtSrvList.get(0).get_server_io_id(), false);
		plDataRules.initliate(false, false, jobType,
			appMode, srcSrvList, tgtSrvList, new_rule_vector, dataSetMapRules, conn,
			dsMapMode, false, new Vector<>());
	}

	public void initial_general()
	{
		IOServer _server1;
		RoseObject obj;
		String server_name, job_name, job_id;

		int index = -1, jobLevel = -1;
		List<IOServer> iosList = new ArrayList<>();

		// When both ids are 0, nothing in the general page is filled.
		if(smallCluSrvID == 0 && bigCluSrvID == 0) {
			return;
		}
		_server1 = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
		if (_server1 != null) {
			server_name = _server1.getServerName();
			iosList.add(_server1);
		}
		else {
			server_name = "";
		}

		// The switch-back model always gets two entries, small server at index 0 and big server at
		// index 1. A name is blank when the server is absent.
		obj = new RoseObject(server_name, smallCluSrvID);
		model_cb_switch_back.addElement(obj);

		if (smallCluSrvID == cluSrvID && IsNewJob) {
			index = 0;
		}

		_server1 = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
		if (_server1 != null) {
			iosList.add(_server1);
			server_name = _server1.getServerName();
		}
		else {
			server_name = "";
		}
		obj = new RoseObject(server_name, bigCluSrvID);
		model_cb_switch_back.addElement(obj);

		if (bigCluSrvID == cluSrvID && IsNewJob) {
			index = 1;
		}

		// An existing job selects by the active server. A new job selects by cluSrvID, set above.
		if (!IsNewJob) {
			StructResBase base = job.getBase();
			if (smallCluSrvID == activeCluSrvID) {
				index = 0;
			}
			else if (bigCluSrvID == activeCluSrvID) {
				index = 1;
			}

			job_name = base.getName();
			job_id = String.valueOf(base.getJobID());
			tf_job_id.setText(job_id);

			jobLevel = base.getbJobOrder();
			int type = base.getType();

			cb_switch_back.setSelected(base.IsSwitchBack());

			int tmpGroupId = base.getGroupID();
			// Only the low 8 bits of the group ID are shown; for example 0x1203 displays as 3.
			tf_groupId.setText("" + (tmpGroupId & 0xFF));

			int itemIndex;
			// The search runs from the last entry down. If nothing matches, itemIndex ends at -1.
			for (itemIndex = model_cb_type.getSize() - 1; itemIndex >= 0; --itemIndex) {
				obj = model_cb_type.getElementAt(itemIndex);
				if (obj.tag_i == type) {
					cb_type.setSelectedIndex(itemIndex);
					break;
				}
			}

			// A stored type that no entry matches is kept as an "<Unknown>" item carrying that
			// type and selected, so saving does not silently change the type.
			if(itemIndex < 0) {
				// 之前记录的应用不支持
				cb_type.addItem(new RoseObject("<Unknown>", type));
				cb_type.setSelectedIndex(cb_type.getItemCount() - 1);
			}

			// 初始化升级标识
			initUpgrade();
		}
		else {
			//新建
			iosList = new ArrayList<>();
			_server1 = RoseSys.getCluHostServer(cluSrvID).getIoServer();
			iosList.add(_server1);

			IOServer _server2;
			// A single-host job uses the same server for both slots.
			if(!isSingleHost) {
				_server2 = RoseSys.getOtherCluHostServer(cluSrvID).getIoServer();
			}
			else {
				_server2 = _server1;
			}
			iosList.add(_server2);

			// If either server is missing, the name falls back to "Job#".
			if (_server1 != null && _server2 != null) {
				job_name = RoseSys.getUsbaleJobName(_server1.get_server_io_id(),
					_server2.get_server_io_id(), true);
			}
			else {
				job_name = "Job#";
			}
		}

		// An index of -1, or one past the model size, falls back to entry 0.
		if(index >= 0 && index < 2) {
			if(index < model_cb_switch_back.getSize()) {
				cb_active_server.setSelectedIndex(index);
			}
			else {
				cb_active_server.setSelectedIndex(0);
			}
		}
		else {
			cb_active_server.setSelectedIndex(0);
		}

		// This relies on the combo being non-empty, which the selection above assumes.
		activeServer = ((RoseObject)cb_active_server.getSelectedItem()).tag_s;
		tf_job_name.setText(job_name);
		
		if(RoseConst.isOemSunYard) {
			StructHAGroupInfo grpInfo = ClusterManager.getInstance().findClusterHostManagerByCluId(clusterId)
					.getGroupInfo();
			// jobLevel stays -1 for a new job.
			jobOrderComBox.setIOServerList(iosList, grpInfo.getGuid().getGuidString(), !IsNewJob, jobLevel);
		}
	}

	private void initUpgrade() {
		if (IsNewJob || null == job) {
			return;
		}
		StructUpgrade upgrade = job.getUpgrade();
		if (null != upgrade) {
			cmbUpgradeSign.setSelectedItem(upgrade.getSign());
		}
	}

	private void initial_ip() {
		Vector<Object> vec;

		StructResIp ResIp = null;
		StructResAlias ResAlias = null;

		IOServer server1 = null;
		// System info is reloaded on both servers before NIC names are read. Absent servers are
		// skipped.
		server1 = IOServerManager.getInstance()._find_server_by_hostid(
			smallServerHostID);
		if (server1 != null) {
			server1.get_model().load_sys_info();
		}
		server1 = IOServerManager.getInstance()._find_server_by_hostid(
			bigServerHostID);
		if (server1 != null) {
			server1.get_model().load_sys_info();
		}

		if (!(IsNewJob || job == null)) {
			ResIp = job.getIp();
			ResAlias = job.getAlias();

			int ipg_cnt = ResIp.getIpNicCount();
			model_acticve_ip.setRowCount(0);
			for (int i = 0; i < ipg_cnt; i++) {
				vec = new Vector<>();
				vec.add(ResIp.getGroupIpString(i));
				vec.add(ResIp.getGroupMaskString(i));

				if (0 == osType) {
					// Aliases are read by row index. An empty alias list gives a blank, and "*" is
					// also shown blank.
					String alias = ResAlias.getAliasNameVec().isEmpty() ? "" : ResAlias.getAliasNameVec().get(i).toString();
					vec.add(alias.equals("*")?"":alias);
				}

				String nic1 = ResIp.getNicName(i, 0);
				// NIC names are comma separated; for example "a,b" yields two entries.
				Vector<String> nicList1 = new Vector<>(Arrays.asList( nic1.split(",")));
				vec.add(getServerParamNic(nicList1, smallServerHostID));
				String nic2 = ResIp.getNicName(i, 1);
				Vector<String> nicList2 = new Vector<>(Arrays.asList( nic2.split(",")));
				vec.add(getServerParamNic(nicList2, bigServerHostID));
				
				// The optional columns are added in this order, which must match the table's
				// column layout.
				if(RoseConst.isSupportReplaceIP) {
					vec.add(ResIp.isReplace(i) ? "yes" : "no");
				}
				if(RoseConst.isSupportSourceIp && 0 == osType) {
					vec.add(ResIp.isSource(i) ? "yes" : "no");
				}

				if(RoseConst.isSupportVirtualMacAddress) {
					vec.add(ResIp.getMacString(i, osType));
				}
				model_acticve_ip.addRow(vec);
			}
			tfArpIpList.setText(ResIp.getArpIpListString());

			// Adding stays possible only below 4 IP groups and 8 active IPs, and never in preview.
			btn_add.setEnabled((ipg_cnt < 4 && this.getActiveIpCount() < 8 && !isPreview));
			tfErrorDelayTime.setText(ResIp.getNicErrorDelayTime() + "");
			pnlResIp.setData(ResIp);

			StructResDataset policy = job.getDataset();

			pnlIpAbtSrv.setUseIpAbtSrv(policy.isUseIpAbtSrv());
			pnlIpAbtSrv.setAbtIP(policy.getAbtSrvIp().getIpString());
			pnlIpAbtSrv.setAbtPort(String.valueOf(policy.getAbtSrvPort()));
		}

		TableColumnModel column_model = tb_active_ip.getColumnModel();
		// On osType 0 the alias column occupies index 2, so the server columns shift right by one.
		if (0 == osType) {
			column_model.getColumn(3).setHeaderValue(smallServerName);
			column_model.getColumn(4).setHeaderValue(bigServerName);
		}
		else {
			column_model.getColumn(2).setHeaderValue(smallServerName);
			column_model.getColumn(3).setHeaderValue(bigServerName);
		}

		// This runs after the headers are set. removeColumn hides the big server's column from the
		// view only; the model keeps its data.
		if(isSingleHost) {
			final int index = osType == 0 ? 4 : 3;
			column_model.removeColumn(column_model.getColumn(index));
		}

		lb_dns_server_left.setText(smallServerName + ":");
		lb_dns_server_right.setText(bigServerName + ":");

		if (!IsNewJob && job.getBase().getType() == 8) {
			oldRedirectoryDnsServerIP = job.getDnsRedirectoryIPVec();
			String string = "";
			// Redirect DNS IPs are joined with ";"; for example {a, b} gives "a;b".
			for (int i = 0; i < oldRedirectoryDnsServerIP.size(); i++) {
				if (i != 0) {
					string = string + ";";
				}
				string = string + oldRedirectoryDnsServerIP.elementAt(i);
			}
			tf_dns_server.setText(string);
			string = job.getServer1DnsIP();
			// A null or blank value leaves the editor untouched.
			if (!RoseString.isNull(string)) {
				tf_dns_server_left.setText(string);
			}
			string = job.getServer2DnsIP();
			if (!RoseString.isNull(string)) {
				tf_dns_server_right.setText(string);
			}
		}

	}

}
