package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import dialog.Dlg;
import dialog.DlgAppendApplication;
import dialog.DlgCheckHbtCom;
import dialog.DlgLinkConfig;
import dialog.DlgSetConnExtendPram;
import dialog.DlgSnapshotConfig;
import dialog.DlgSnapshotOption;
import dialog.DlgSnapshotSet;

import gui.GuiCenter;
import gui.GuiMain;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import language.GuiLanguageTools;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.IOServer;
import server.PrServerCmdResult;
import struct.StructHAGroupInfo;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_connection_id;
import struct.struct_connection_status;
import sys.RoseSys;

import util.RoseObject;
import util.RoseTools;
import wizard.snapshot.WizardStepPanel;
import wizard.snapshot.ex.DlgRestoreWizard;

/**
 * Panel for one application service. Its actions open dialogs that cover this server and its peer,
 * and for global jobs also the remote cluster of the job's global group.
 */
public class ViewAtomicAppService extends JPanel implements InterfaceFocus, InterfaceDragView, InterfaceTBMResponser {
	ViewAppServicePool pool = null;
	private ViewJobState jobState = new ViewJobState();

	private param_view_app_service data = new param_view_app_service();
	/**
	 * 执行快照配置
	 * 
	 * @param isGlobal 全局组的 应用服务
	 */
	private void doConfigSnapshot(boolean isGlobal) {
		struct_app_service_object job = data.getAppServiceData();
		if (null == job) {
			return;
		}
		List<IOServer> ioSrvList = new Vector<IOServer>();
		List<ClusterHostServer> cluSrvs;
		if (isGlobal) {
			cluSrvs = getRelatedClusterHostServer(job.getGlobal());
		} else {
			cluSrvs = getRelatedClusterHostServer(null);
		}
		String jobName = job.getName();
		int cluSrvId = getCluServerId();
		DlgSnapshotConfig dlg = new DlgSnapshotConfig(GuiMain.getDlgParent(), jobName);
		RoseTools.toCenter(dlg);
		// The local connection ID is the default. For a global job with a known GUID, it is
		// replaced by the source ID of the default global connection.
		int dataSetId = getCnntID(cluSrvId);
		if (isGlobal) {
			StructRsbGUID globalGuid = getGlobalGuid();
			if (null != globalGuid) {
				struct_connection_status status = getIOServer().get_model().querySourceConnectionStatus(RoseSys.getDefaultGlobalCnnName(globalGuid), true);
				dataSetId = status.getCnntSrcID();
			}
		}
		for (ClusterHostServer clus : cluSrvs) {
			ioSrvList.add(clus.getIoServer());
		}
		dlg.initialize(ioSrvList, dataSetId);
		dlg.installMultiLanguage();
		dlg.LoadConfig();
		dlg.setVisible(true);
	}

	private void takeSnapshot() {
		doTakeSnaphshot(false);
	}

	private void globalTakeSnapshot() {
		doTakeSnaphshot(true);
	}

	/**
	 * 执行拍摄快照
	 * 
	 * @param isGlobal 是否为全局作业
	 */
	private void doTakeSnaphshot(boolean isGlobal) {
		int cluSrvId = getCluServerId();
		int otherCluSrvId = getOtherCluServerId();
		int ioSrvID = getIOServerID();
		int otherIoSrvID = getOtherServer().get_server_io_id();
		DlgSnapshotOption dlg = new DlgSnapshotOption(GuiMain.instance(), "TEXT_CREATE_SNAPSHOT", ioSrvID);
		if (isGlobal) {
			StructRsbGUID globalGuid = getGlobalGuid();
			if (null != globalGuid) {
				struct_connection_status status = getIOServer().get_model().querySourceConnectionStatus(RoseSys.getDefaultGlobalCnnName(globalGuid), true);
				dlg.initialize(status.getCnntSrcID(), status.getCnntTgtID(), otherIoSrvID);
			}
		} else {
			dlg.initialize(getCnntID(cluSrvId), getCnntID(otherCluSrvId), otherIoSrvID);
		}
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/**
	 * 执行恢复快照
	 * 
	 * @param isGlobal 是否为全局作业
	 */
	private void doRecoverSnapshot(boolean isGlobal) {
		struct_app_service_object job = data.getAppServiceData();
		if (null == job) {
			return;
		}
		DlgRestoreWizard dlg = new DlgRestoreWizard(SwingUtilities.getWindowAncestor(this), isGlobal);
		List<ClusterHostServer> cluSrvs;
		if (isGlobal) {
			cluSrvs = getRelatedClusterHostServer(job.getGlobal());
		} else {
			cluSrvs = getRelatedClusterHostServer(null);
		}
		dlg.initialize(cluSrvs, job);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	public void recoverSnapshort() {
		ViewServerUnit oneServer = pool.getParentView();
		ViewServerUnit otherServer = pool.getOtherServerUnitView();
		boolean isBothLogon = false;
		// True only when both views exist and both are logged on.
		if (oneServer != null && otherServer != null && oneServer.isLogon() && otherServer.isLogon()) {
			isBothLogon = true;
		} else {
			isBothLogon = false;
		}
		// This is the wizard.snapshot dialog, not the imported ex variant. The overrides make
		// executeCommand and updateData return 0, and exitWizard does nothing.
		wizard.snapshot.DlgRestoreWizard dlg = new wizard.snapshot.DlgRestoreWizard(
				GuiMain.instance(), jobState, 
				data.getAppServiceData(), 
				getCluServerId(), getOtherCluServerId(), 
				getCnntID(getCluServerId()), getCnntID(getOtherCluServerId()), 
				isBothLogon, 
				pool.getParentView().getClusterId()) {

			private static final long serialVersionUID = 1L;

			@Override
			public int executeCommand() {
				return 0;
			}

			@Override
			public void exitWizard() {
			}

			@Override
			public int updateData(WizardStepPanel panel, boolean bNext) {
				
				return 0;
			}

		};
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	private void setConnectionExtendParam() {
		ViewServerUnit oneServer = pool.getParentView();
		ViewServerUnit otherServer = oneServer.getOtherServerUnitViewDirect();
		StructHAGroupInfo groupInfo = oneServer.getGroupInfo();
		if (null == groupInfo) {
			return;
		}
		ClusterHostServer host = oneServer.getClusterHostServer();
		int osType = (null == host) ? 3 : host.get_server_type();
		DlgSetConnExtendPram dlg = new DlgSetConnExtendPram(GuiMain.instance(), osType);
		Vector<IOServer> srvList = new Vector<IOServer>();
		Vector<Integer> cnnIDList = new Vector<Integer>();
		// srvList and cnnIDList are parallel: index 0 is this server and its connection, index 1
		// is the peer. Both lists must keep the same order.
		int smallCluSrvId = oneServer.getCluServerId();
		int smallConnectId = getCnntID(smallCluSrvId);
		int bigCluSrvId = otherServer.getCluServerId();
		int bigConnectId = getCnntID(bigCluSrvId);
		srvList.add(RoseSys.getIoServerById(oneServer.getIOServerID()));
		srvList.add(RoseSys.getIoServerById(otherServer.getIOServerID()));
		cnnIDList.add(smallConnectId);
		cnnIDList.add(bigConnectId);
		// Changes are allowed only when both sides are admin and the peer is online and idle.
		boolean canModify = oneServer.isAdmin() && otherServer.isAdmin() && otherServer.isOnline() && otherServer.isServerIdle();
		// The dialog is shown only when initialize returns true.
		if (dlg.initialize(srvList, cnnIDList, canModify)) {
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);
		}
	}

	public void setSnapshort() {
		doSchedulingSnapshot(false);
	}

	public void globalSchedulingSnapshot() {
		doSchedulingSnapshot(true);
	}

	/**
	 * 执行快照调度
	 * 
	 * @param isGlobal 是否为全局作业
	 */
	private void doSchedulingSnapshot(boolean isGlobal) {
		struct_app_service_object job = data.getAppServiceData();
		if (null == job) {
			return;
		}
		// A non-global job passes null, so only this server and its peer are included.
		List<IOServer> list = getRelatedIOServers(isGlobal ? job : null);
		boolean canModify = canModifySnapshot(list);
		// Everything stays disabled when changes are not allowed or the mirror state equals 15.
		boolean allEnable = canModify && (jobState.getCnntMirrorState() != 15);
		// A global job uses the default global connection name derived from its GUID. Otherwise
		// the job name is used.
		String cnnName = isGlobal ? RoseSys.getDefaultGlobalCnnName(job.getGlobal().getGuid()) : job.getName();
		DlgSnapshotSet dlg = new DlgSnapshotSet(SwingUtilities.getWindowAncestor(this), getSnapshotParams(list, cnnName), canModify);
		dlg.init_snapshort_set();
		dlg.setAllEnable(allEnable);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/**
	 * 获取应用服务相关的服务器
	 * 
	 * @param job 应用服务
	 * @return 相关的服务器
	 */
	private List<IOServer> getRelatedIOServers(struct_app_service_object job) {
		List<IOServer> ioSrvs = new ArrayList<IOServer>();
		IOServer ioSrv = getIOServer();
		if (null != ioSrv) {
			ioSrvs.add(ioSrv);
		}
		ioSrv = getOtherServer();
		if (null != ioSrv) {
			ioSrvs.add(ioSrv);
		}
		// The remote servers of the job's global group are appended after the local pair. Missing
		// local servers are skipped.
		if (null != job) {
			ioSrvs.addAll(getRemoteServerList(job.getGlobal()));
		}
		return ioSrvs;
	}

	/**
	 * 获取应用服务相关的集群主机服务器
	 * 
	 * @param global 应用服务关联的全局组
	 * @return 相关的集群主机服务器
	 */
	private List<ClusterHostServer> getRelatedClusterHostServer(StructResGlobal global) {
		List<ClusterHostServer> cluSrvs = new ArrayList<ClusterHostServer>();
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		if (null != cluSrv) {
			cluSrvs.add(cluSrv);
		}
		cluSrv = RoseSys.getCluHostServer(getOtherCluServerId());
		if (null != cluSrv) {
			cluSrvs.add(cluSrv);
		}
		// The remote cluster's servers are added only when a global group is given and its manager
		// is found.
		if (null != global) {
			ClusterHostManager cluSrvMgr = getRemoteCluster(global);
			if (null != cluSrvMgr) {
				cluSrvs.addAll(cluSrvMgr.getServerList());
			}
		}
		return cluSrvs;
	}

	/**
	 * 判断服务器上的快照能否修改
	 * 
	 * @param ioSrvs 相关服务器列表
	 * @return true：可以修改，false：不能修改
	 */
	private boolean canModifySnapshot(List<IOServer> ioSrvs) {
		// Every server must pass all four checks. An empty list yields true.
		for (IOServer elem : ioSrvs) {
			if (!elem.is_online() || !elem.get_model().is_ha_alive() || !elem.get_logon_model().is_logon_admin() || !elem.isServerIdle()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取服务器的快照参数列表
	 * 
	 * @param ioSrvs 相关服务器列表
	 * @param cnnName 连接名
	 * @return 服务器的快照参数列表
	 */
	private List<RoseObject> getSnapshotParams(List<IOServer> ioSrvs, String cnnName) {
		List<RoseObject> retList = new ArrayList<RoseObject>();
		// Servers that lack the named connection are left out, so the result can be shorter than
		// the input. Each entry pairs a connection ID with its server.
		for (IOServer elem : ioSrvs) {
			struct_connection_status cnn = elem.queryConnection(cnnName, true);
			if (null != cnn) {
				retList.add(new RoseObject(cnn.getConnectID(), elem));
			}
		}
		return retList;
	}

	/**
	 * 停止异步恢复
	 * 
	 * @param isGlobal 是否为全局组
	 */
	public void stopRecovery(boolean isGlobal) {
		struct_connection_id cnn = new struct_connection_id();
		if(isGlobal) {
			StructRsbGUID globalGuid = getGlobalGuid();
			if (null != globalGuid) {
				struct_connection_status status = getIOServer().get_model().querySourceConnectionStatus(RoseSys.getDefaultGlobalCnnName(globalGuid), true);
				cnn.setConnID(status.getCnntSrcID());
			} else {
				// A global job without a GUID sends connection ID -1.
				cnn.setConnID(-1);
			}
		} else {
			cnn.setConnID(getCnntID(getCluServerId()));
		}
		int ret = 0;
		ret = Dlg.showConfirm(GuiMain.instance(), GuiLanguageTools.getResource("MSG_STOP_RECOVER_SNAPSHORT_BEFORE"), 0,
				GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), 3, 2);
		// The command runs only when the confirm dialog returns 0, and only on this side's cluster
		// host. Either outcome is logged with the returned error text.
		if (ret == 0) {
			ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
			if (cluSrv != null) {
				PrServerCmdResult out = cluSrv.exeClusterServerAsyncCmd(173, cnn, true, true);
				if (out.isSuccessful()) {
					GuiCenter.addInformationLog(true, 150, out.getError(), cluSrv.getServerName(), getAppServiceName());
				} else {
					GuiCenter.addErrorLog(true, 151, out.getError(), cluSrv.getServerName(), getAppServiceName());
				}
			}
		}
	}

	private void viewAppendApplication() {
		ViewServerUnit oneServer = pool.getParentView();
		ViewServerUnit otherServer = oneServer.getOtherServerUnitViewDirect();
		// Does nothing when this server has no peer view.
		if (null == otherServer) {
			return;
		}
		DlgAppendApplication dlgAppend = new DlgAppendApplication(GuiMain.getDlgParent());
		dlgAppend.initData(getCluServerId(), getOtherCluServerId(), data.getAppServiceData());
		dlgAppend.refreshLang();
		RoseTools.toCenter(dlgAppend);
		dlgAppend.setVisible(true);
	}

	private void localCheckHbtCom() {
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		if (cluSrv == null) {
			return;
		}
		DlgCheckHbtCom dlg = new DlgCheckHbtCom(cluSrv.getIoServer(), cluSrv.getRemoteIoServer());
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	private void checkHbtStatus() {
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		// A valid first remote host ID marks the job as global, so the heartbeat check covers both
		// sides.
		if (global.isValidRemoteHostId(0)) {
			globalCheckHbtCom();
		} else {
			localCheckHbtCom();
		}
	}

	private void globalCheckHbtCom() {
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		if (cluSrv == null) {
			return;
		}
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		IOServer otherSideSrv = null;
		IOServer localSrv1 = null;
		IOServer localSrv2 = null;
		// When a second remote host ID is valid, the two remote hosts are treated as the local
		// pair and this cluster host becomes the other side.
		if (global.isValidRemoteHostId(1)) {
			// 远程在本地侧
			localSrv1 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(0));
			localSrv2 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(1));
			otherSideSrv = cluSrv.getIoServer();
		} else {
			localSrv1 = cluSrv.getIoServer();
			localSrv2 = cluSrv.getRemoteIoServer();
			otherSideSrv = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(0));
		}
		DlgCheckHbtCom dlg = null;
		// The three-server dialog is used only when the other side's server is found.
		if (otherSideSrv != null) {
			dlg = new DlgCheckHbtCom(localSrv1, localSrv2, otherSideSrv);
		} else {
			dlg = new DlgCheckHbtCom(localSrv1, localSrv2);
		}
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/**
	 * 显示链路配置窗口
	 */
	private void showDlgLinkConfig() {
		struct_app_service_object job = GetData().getAppServiceData();
		if (null == job) {
			return;
		}
		IOServer oneSrv = getIOServer();
		if (null == oneSrv) {
			return;
		}
		StructHAGroupInfo grp = oneSrv.queryGroupByGuid(job.getBase().getGuid());
		if (null == grp) {
			return;
		}
		DlgLinkConfig.DefaultLinkConfigDataModel dataModel = new DlgLinkConfig.DefaultLinkConfigDataModel();
		List<ClusterHostManager> list = new ArrayList<ClusterHostManager>();
		ClusterHostManager hostMgr = RoseSys.queryClusterDataModel(oneSrv.get_host_id(), grp.getRemoteHostID());
		if (null != hostMgr) {
			list.add(hostMgr);
		}
		// The local manager is passed even when the query returned null. The global link config is
		// added only when a remote cluster is found, and then the local manager comes first in the
		// list.
		dataModel.addLocalHbtLink(hostMgr);
		StructResGlobal global = job.getGlobal();
		hostMgr = getRemoteCluster(global);
		if (null != hostMgr) {
			list.add(hostMgr);
			dataModel.addGlobalHbtLinkConfig(list, global.getName());
		}
		DlgLinkConfig dlg = new DlgLinkConfig(GuiMain.instance());
		// initialize is passed by name as a string, so it must keep matching the dialog's method
		// name.
		RoseTools.executeAsyncMethod(dlg, "initialize", dataModel);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/**
	 * Expects at least two remote host IDs and uses the first two.
	 */
	private ClusterHostManager getRemoteCluster(StructResGlobal global) {
		String[] rmHostIds = global.getRemoteHostId();
		return RoseSys.queryClusterDataModel(rmHostIds[0], rmHostIds[1]);
	}

	private void addRemoteGroup() {
		pool.getParentView().getClusterUnit().actionPopCommand(110);
	}
}
