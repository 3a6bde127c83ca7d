package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import dialog.Dlg;
import dialog.DlgConfirm;
import dialog.DlgJobSyncData;
import dialog.DlgSelectGrpOrGlobal;
import dialog.DlgVerifyMode;
import dialog.policy.DlgPolicy;

import gui.GuiCenter;
import gui.GuiMain;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;
import struct.StructHAGroupInfo;
import struct.StructJobControlCnn;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_start_verify;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseTools;

/**
 * One application-service entry inside a ViewAppServicePool. Its popup and toolbar commands both
 * go through actionPopCommand.
 */
public class ViewAtomicAppService extends JPanel implements
        InterfaceFocus, InterfaceDragView, InterfaceTBMResponser {

	ViewAppServicePool pool = null;
	private ViewJobState jobState = new ViewJobState();
	private param_view_app_service data = new param_view_app_service();
	/**
	 * These two flags decide which connection kinds getSelRepConn offers or returns.
	 */
	boolean isUsedRmtRepConn = false;
	boolean isUsedDBRepConn = false;

	private void globalVerifyStart() {
		ViewServerUnit oneServer = pool.getParentView();
		ClusterHostServer host = oneServer.getClusterHostServer();
		if (null == host) {
			return;
		}
		// The host counts as single when its I/O server id equals its remote I/O server id.
		boolean isSingleHost = (host.getIoSrvId() == host.getRemoteIoSrvId());
		boolean isRemoteSingleHost = false;
		StructResGlobal global = this.GetData().getAppServiceData().getGlobal();
		IOServer localSrv1 = RoseSys.getIoServerById(this.getIOServerID());
		IOServer localSrv2 = host.getRemoteIoServer();
		IOServer remoteSrv1 = null;
		IOServer remoteSrv2 = null;
		if (global.isValidRemoteHostId(0)) {
			remoteSrv1 = RoseSys.getServerByHostId(global
					.getRemoteHostIdByIndex(0));
		}
		if (global.isValidRemoteHostId(1)) {
			remoteSrv2 = RoseSys.getServerByHostId(global
					.getRemoteHostIdByIndex(1));
		} else {
			// With no valid second remote host id, the remote side is treated as a single host and
			// remoteSrv2 stays null.
			isRemoteSingleHost = true;
		}
		// localSrv1 and remoteSrv1 are always required. The second server on each side is required
		// only when that side is not a single host.
		if (null == localSrv1 || null == remoteSrv1) {
			return;
		}
		if (!isSingleHost && (null == localSrv2)) {
			return;
		}
		if (!isRemoteSingleHost && (null == remoteSrv2)) {
			return;
		}
		// defaultSelRepConn is a field, not a local. getGlobalActiveServer and
		// getGlobalCnnStatusBySel read it, so it must be assigned before they are called.
		defaultSelRepConn = this.getSelRepConn(
				GuiLanguage.msgbox_title_message.tag_s,
				GuiLanguageTools.getResource("DLG_TITLE_VERIFY"), false, false);
		if (-1 == defaultSelRepConn) {
			return;
		}
		StructRsbGUID guid = global.getGuid();
		struct_connection_status cnnStatus = null;
		IOServer activeServer = null;
		// Four slots, each holding -1 until set, and connIDs[i] must belong to srvIDs[i]. In
		// replication mode the slots are local1, local2, remote1, remote2. In database mode
		// localSrv1's source connection fills slots 0 and 1 and localSrv2's fills slots 2 and 3.
		final int[] connIDs = new int[4];
		for (int i = 0; i < connIDs.length; i++)
			connIDs[i] = -1;
		final int[] srvIDs = new int[4];
		for (int i = 0; i < srvIDs.length; i++)
			srvIDs[i] = -1;
		/* get conn id and server id */
		if (defaultSelRepConn == 1) {
			// reprotocol
			cnnStatus = RoseSys.getGlobalCnnStatus(guid, localSrv1);
			if (null != cnnStatus)
				connIDs[0] = cnnStatus.getConnectID();
			cnnStatus = RoseSys.getGlobalCnnStatus(guid, localSrv2);
			if (null != cnnStatus)
				connIDs[1] = cnnStatus.getConnectID();
			cnnStatus = RoseSys.getGlobalCnnStatus(guid, remoteSrv1);
			if (null != cnnStatus)
				connIDs[2] = cnnStatus.getConnectID();
			cnnStatus = RoseSys.getGlobalCnnStatus(guid, remoteSrv2);
			if (null != cnnStatus)
				connIDs[3] = cnnStatus.getConnectID();
			srvIDs[0] = localSrv1.get_server_io_id();
			if (null != localSrv2)
				srvIDs[1] = localSrv2.get_server_io_id();
			srvIDs[2] = remoteSrv1.get_server_io_id();
			if (null != remoteSrv2)
				srvIDs[3] = remoteSrv2.get_server_io_id();

			activeServer = RoseSys.getGlobalActiveServer(
					this.GetData().getAppServiceData(), localSrv1, localSrv2);
		} else if (defaultSelRepConn == 0) {
			// dbprotocol
			IOServer rmtSrv = null;
			IOServer rmtSrv2 = null;
			// The database connection is looked up by "DB_" plus the lowercase GUID string.
			// getGlobalCnnStatusBySel builds the same name, and the two must match.
			String dbConnName = "DB_"
					+ global.getGuid().getGuidString().toLowerCase();
			cnnStatus = localSrv1.get_model().get_source_connection(dbConnName);
			if (null != cnnStatus) {
				connIDs[0] = cnnStatus.getConnectID();
				connIDs[1] = cnnStatus.getConnectID();
				rmtSrv = RoseSys
						.getIoServerByHostId(cnnStatus.getTargetHostID());
			}
			cnnStatus = localSrv2.get_model().get_source_connection(dbConnName);
			if (null != cnnStatus) {
				connIDs[2] = cnnStatus.getConnectID();
				connIDs[3] = cnnStatus.getConnectID();
				rmtSrv2 = RoseSys.getIoServerByHostId(cnnStatus
						.getTargetHostID());
			}
			ViewServerUnit otherHost = null;
			ClusterHostServer remoteHostSrv1 = null;
			ClusterHostServer remoteHostSrv2 = null;

			srvIDs[0] = localSrv1.get_server_io_id();
			if (!isSingleHost) {
				otherHost = oneServer.getOtherServerUnitView();
				if (null == otherHost) {
					return;
				}
				// In database mode the other local host's I/O server goes in slot 2, and the
				// method stops if that view is missing.
				srvIDs[2] = otherHost.getClusterHostServer().getIoServer()
						.get_server_io_id();
			}
			StructHAGroupInfo remoteGroup = RoseSys
					.getOtherSideGroup(global);
			if (null != remoteGroup) {
				if (!isRemoteSingleHost) {
					ClusterHostManager cluster = RoseSys
							.getClusterHostManagerByGroupInfo(remoteGroup);
					if (null != cluster) {
						remoteHostSrv1 = RoseSys.getCluHostServer(
								cluster.getClusterId(),
								remoteSrv1.get_host_id());
						// Whichever local database connection targets remoteSrv1 decides its slot.
						// It goes in slot 1 when paired with localSrv1's connection and in slot 3
						// when paired with localSrv2's, so server and connection slots stay
						// aligned.
						if (null != rmtSrv
								&& rmtSrv.equals(remoteHostSrv1.getIoServer())) {
							srvIDs[1] = remoteHostSrv1.getIoServer()
									.get_server_io_id();
							remoteHostSrv2 = RoseSys.getCluHostServer(
									cluster.getClusterId(),
									remoteSrv2.get_host_id());
							srvIDs[3] = remoteHostSrv2.getIoServer()
									.get_server_io_id();
						} else if (null != rmtSrv2
								&& rmtSrv2.equals(remoteHostSrv1.getIoServer())) {
							srvIDs[3] = remoteHostSrv1.getIoServer()
									.get_server_io_id();
							remoteHostSrv2 = RoseSys.getCluHostServer(
									cluster.getClusterId(),
									remoteSrv2.get_host_id());
							srvIDs[1] = remoteHostSrv2.getIoServer()
									.get_server_io_id();
						}
					}
				} else {
					ClusterHostManager cluster = RoseSys
							.getClusterHostManagerByGroupInfo(remoteGroup);
					if (null != cluster) {
						remoteHostSrv1 = RoseSys.getCluHostServer(
								cluster.getClusterId(),
								remoteSrv1.get_host_id());
						// A single-host remote side fills only slot 1.
						srvIDs[1] = remoteHostSrv1.getIoServer()
								.get_server_io_id();
					}
				}
			}
			// Database mode takes the active server from getGlobalActiveServer. Replication mode
			// asks RoseSys directly with the two local servers.
			activeServer = this.getGlobalActiveServer();
		}
		/* check active server */
		if (null == activeServer)
			return;
		int actSrvId = activeServer.get_server_io_id();
		int actConnId = -1;
		// Moves the active server and its connection id into slot 0, because the verify command is
		// built from connIDs[0] and sent to srvIDs[0]. For example, srvIDs {10,11,20,21} with
		// active server 20 becomes {20,11,10,21}, and the connection ids are swapped the same way.
		// If the active server is in no slot, slot 0 keeps localSrv1 and its connection id.
		for (int i = 0; i < srvIDs.length; i++) {
			if (srvIDs[i] == actSrvId) {
				srvIDs[i] = srvIDs[0];
				srvIDs[0] = actSrvId;
				actConnId = connIDs[i];
				connIDs[i] = connIDs[0];
				connIDs[0] = actConnId;
				break;
			}
		}
		boolean showVerifyDlg = true;
		// Without the mode dialog, verifyModel stays 0, which maps to checksum value 2.
		byte verifyModel = 0;
		if (RoseConst.isSupportIntelligentTech
				|| RoseConst.isSupportDifVerify) {
			struct_app_service_object appSrvObj = this.GetData()
					.getAppServiceData();
			int appType = appSrvObj.getBase().getType();
			DlgVerifyMode dlgVerifyMode = new DlgVerifyMode(GuiMain
					.getDlgParent());
			// A false return from initialize ends the method without asking for confirmation.
			if (dlgVerifyMode.initialize(srvIDs, connIDs, appType))
				;
			else
				return;

			RoseTools.toCenter(dlgVerifyMode);
			dlgVerifyMode.setVisible(true);

			showVerifyDlg = !dlgVerifyMode.isCancel();
			verifyModel = dlgVerifyMode.getVerifyModel();
		}
		if (false == showVerifyDlg) {
			return;
		}
		// A reply of 0 confirms, and any other reply ends the method.
		int reply = Dlg.showConfirm(GuiMain.instance(),
				GuiLanguage.msg_box_configm_start_verify, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}
		// The command carries the connection id as a short.
		struct_start_verify sverify = new struct_start_verify(
				(short) connIDs[0]);
		sverify.setisMirror(true);
		sverify.setRecordLog(true);
		sverify.setDateOnDifferences((byte) 0);
		// Mode 0 maps to 2, mode 1 maps to 3, and any other mode maps to 4.
		if (0 == verifyModel)
			sverify.setChecksumOnDifferences((byte) 2);
		else if (1 == verifyModel)
			sverify.setChecksumOnDifferences((byte) 3);
		else
			sverify.setChecksumOnDifferences((byte) 4);
		// Sent to the server in slot 0, which is the active server after the swap above.
		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
				66, sverify, true,
				RoseSys.getIoServerById(srvIDs[0]), false);
		// The error log records the server name and the connection id that the command used.
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 56,
					out.getError(), RoseSys.getServerNameByIoSrvId(srvIDs[0]),
					"" + connIDs[0]);
			return;
		}
		// Refreshes connection status from every server, so the views show the new verify state.
		ClusterManager.getInstance().findClusterHostManagerByCluId(
				this.getCluServerId()).refresh_connect_status_from_all_server_immediately();
	}

	private void globalVerifyStop() {
		defaultSelRepConn = this.getSelRepConn(
				GuiLanguage.msgbox_title_message.tag_s,
				GuiLanguage.msg_box_configm_stop_verify.tag_s, false, false);
		if (-1 == defaultSelRepConn) {
			return;
		}
		// Relies on defaultSelRepConn having just been set above.
		IOServer activeServer = this.getGlobalActiveServer();
		struct_connection_status connStatus = this
				.getGlobalCnnStatusBySel(activeServer);
		if (null == activeServer || null == connStatus) {
			return;
		}
		struct_connection_id param = new struct_connection_id(
				connStatus.getConnectID());
		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
				67, param, true,
				activeServer, false);
		if (out.isSuccessful()) {
			ClusterManager.getInstance().findClusterHostManagerByCluId(
					this.getCluServerId()).refresh_connect_status_from_all_server_immediately();
		} else {
			GuiCenter.addErrorLog(true, 24,
					out.getError(), activeServer.getServerName() , activeServer.getServerName());
		}
	}

	private void globalTargetWriteDiskPause() {
		String desc = GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM");
		String title = GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE");
		DlgConfirm dlgConfirm = new DlgConfirm(SwingUtilities.getWindowAncestor(this), desc, title);
		RoseTools.toCenter(dlgConfirm);
		dlgConfirm.setVisible(true);
		if (!dlgConfirm.isConfirmed()) {
			return;
		}
		
		String jobName = this.getAppServiceName();
		IOServer ioServer = RoseSys.getIoServerById(this.getIOServerID());
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		IOServer ioServer2 = cluSrv.getRemoteIoServer();
		IOServer activeServer = RoseSys.getGlobalActiveServer(this.GetData().getAppServiceData(), ioServer, ioServer2);
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		
		// When this side holds the active server, the request goes to the first remote host
		// instead, under that host's job for the same global GUID. Otherwise it goes to the local
		// I/O server under the local job name.
		if (activeServer == ioServer || activeServer == ioServer2) {
			ioServer = RoseSys.getIoServerByHostId(global
					.getRemoteHostIdByIndex(0));
			jobName = RoseSys.getJobByGlobalGuid(global.getGuid(), ioServer).getName();
		}

		StructJobControlCnn struct1 = new StructJobControlCnn();
		struct1.setJobName(jobName);
		struct1.setSourceFlag(false);
		struct1.setPauseFlag(true);

		// Pause and resume send the same command and differ only in the pause flag.
		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2468, struct1, true, ioServer, false);
		if (out.isSuccessful()) {
			ClusterManager.getInstance().findClusterHostManagerByCluId(
					this.getCluServerId()).refresh_connect_status_from_all_server_immediately();
		} else {
			GuiCenter.addErrorLog(true, 97,
					out.getError(), ioServer.getServerName(), global.getName());
		}
	}

	private void globalTargetWriteDiskResume() {
		int reply = Dlg
				.showConfirm(
						GuiMain.instance(),
						GuiLanguage.msg_box_configm_resume_target_write_disk,
						0, GuiLanguage.msgbox_title_message, 3,
						0);
		if (reply != 0) {
			return;
		}
		String jobName = this.getAppServiceName();
		IOServer ioServer = RoseSys.getIoServerById(this.getIOServerID());
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		IOServer ioServer2 = cluSrv.getRemoteIoServer();
		IOServer activeServer = RoseSys.getGlobalActiveServer(
				this.GetData().getAppServiceData(), ioServer, ioServer2);
		StructResGlobal global = GetData().getAppServiceData().getGlobal();

		if (activeServer == ioServer || activeServer == ioServer2) {
			ioServer = RoseSys.getIoServerByHostId(global
					.getRemoteHostIdByIndex(0));
			jobName = RoseSys.getJobByGlobalGuid(global.getGuid(), ioServer)
					.getName();
		}

		StructJobControlCnn struct1 = new StructJobControlCnn();
		struct1.setJobName(jobName);
		struct1.setSourceFlag(false);
		struct1.setPauseFlag(false);

		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
				2468, struct1, true,
				ioServer, false);
		if (out.isSuccessful()) {
			ClusterManager.getInstance().findClusterHostManagerByCluId(
					this.getCluServerId()).refresh_connect_status_from_all_server_immediately();
		} else {
			GuiCenter
					.addErrorLog(
							true,
							99,
							out.getError(), ioServer.getServerName(),
							global.getName());
		}
	}
	
	private void globalSelectDataSource(){
		// Nothing happens for an only-dataset service. A confirmation is asked only when the job
		// is not brought in.
		if(this.data != null && !data.isOnlyDataset()){
			if (!RoseSys.isBringInJob(this.jobState.getJobState())) {
				int ret = Dlg.showConfirm(this,
						GuiLanguageTools.getResource("MSG_SELECT_DS_CFM"),
						0,
						GuiLanguage.msgbox_title_message,
						2);
				if (ret != 0) {
					return;
				}
			}
			DlgJobSyncData dlgJobSyncData = new DlgJobSyncData(GuiMain.instance(), 2377);
			int cluSrvId = getCluServerId();
			if (dlgJobSyncData.Initial(cluSrvId, GetData().getAppServiceData())) {
				RoseTools.toCenter(dlgJobSyncData);
				dlgJobSyncData.setVisible(true);
			}
		}
	}

	/**
	 * Last choice from getSelRepConn: 1 is the replication connection, 0 the database connection,
	 * -1 cancelled or neither in use.
	 */
	int defaultSelRepConn = 0;
	/**
	 * Shows the chooser only when both connection kinds are in use. Otherwise it returns the
	 * single kind in use, or -1 when neither is.
	 */
	private int getSelRepConn(String title, String description,
			boolean isDefSelGlobal, boolean isShowInput) {
		if (isUsedRmtRepConn && isUsedDBRepConn) {
			DlgSelectGrpOrGlobal dlg = new DlgSelectGrpOrGlobal(title,
					description, isDefSelGlobal, isShowInput);
			dlg.initOptions(GuiLanguageTools.getResource("REMOTE_CONN"),
					GuiLanguageTools.getResource("DB_CONN"));
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);
			// An option value other than 1 means the dialog was cancelled. A selected value of 1
			// picks the replication connection and anything else picks the database connection.
			if (dlg.getOptionValue() != 1)
				return -1;// cancel or other option
			if (dlg.getSelectedValue() == 1)
				return 1;
			else
				return 0;
		} else {
			if (isUsedRmtRepConn)
				return 1;
			if (isUsedDBRepConn)
				return 0;
			return -1;
		}
	}

	/**
	 * In database mode, if the active server is neither this server nor the other one, the target
	 * host of the database source connection is used instead. Returns null for any selection other
	 * than 0 or 1.
	 */
	private IOServer getGlobalActiveServer() {
		if (defaultSelRepConn == 0) {// dbprotocol
			IOServer ioServer = this.getIOServer();
			IOServer ioServer2 = this.getOtherServer();
			if (null == ioServer || null == ioServer2) {
				return null;
			}
			IOServer activeServer = RoseSys.getGlobalActiveServer(
					this.GetData().getAppServiceData(), ioServer, ioServer2);
			if (null == activeServer
					|| (!activeServer.equals(ioServer) && !activeServer
							.equals(this.getOtherServer()))) {
				return RoseSys.getIoServerByHostId(this
						.getDbSourceCnntStatus().getTargetHostID());
			}
			return ioServer;
		} else if (defaultSelRepConn == 1) {// reprotocol
			return RoseSys.getGlobalActiveServer(
					this.GetData().getAppServiceData(), this.getIOServer(),
					this.getOtherServer());
		}
		return null;
	}
	
	/**
	 * Returns null for a null server or an unknown selection, so callers must check the result.
	 */
	private struct_connection_status getGlobalCnnStatusBySel(IOServer activeServer){
		if(null == activeServer)
			return null;
		struct_connection_status connStatus = null;
		if (defaultSelRepConn == 0) {// dbprotocol
			connStatus = activeServer.get_model().get_source_connection("DB_"+this.getGlobalGuid().getGuidString().toLowerCase());
		}else if (defaultSelRepConn == 1) {// reprotocol
			connStatus = RoseSys.getGlobalCnnStatus(this.getGlobalGuid(),activeServer);
		}
		return connStatus;
	}

	/**
	 * Handles a subset of the ids actionPopCommand handles and calls the flag-taking variants of
	 * those actions. Unlike actionPopCommand, the id is not masked here.
	 */
	public void actionCommandNoOption(int popCmdId) {
		switch (popCmdId) {
		case 1:
			globalBringIn(true);
			break;
		case 2:
			localBringOutAppService(false);
			break;
		case 5:
			deleteAppService(false);
			break;
		case 32:
			localDetachAppService(false);
			break;
		case 500:
			doBackup();
			break;
		default:
			break;
		}
	}
	

	public void actionPopCommand(int popCmdID) {
		// Only the low 16 bits pick the command. Case 6 still passes the full id, including the
		// high bits, to modifyOrPreviewAppService.
		switch ((popCmdID & 0xFFFF)) {
		case 1:
			bringInAppService();
			break;
		case 2:
			bringOutAppService();
			break;
		case 3:
			takeOverAppService();
			break;
		case 4:
			failOverAppService();
			break;
		case 5:
			deleteAppService();
			break;
		case 6:
			// On these two OEM builds, case 6 opens modifyAction instead of the modify-or-preview
			// path.
			if(RoseConst.isOemHIK_MINI || RoseConst.isOemGospell){
				modifyAction();
			}else modifyOrPreviewAppService(popCmdID);
			break;
		case 7: 
			selectDataSource(); break;
		case 8:
			forceStartAppService();
			break;
		case 9:
			startFullMirror();
			break;
		case 10:
			stopFullMirror();
			break;
		case 11:
			pauseFullMirror();
			break;
		case 12:
			resumeFullMirror();
			break;
		case 13:
			startVerify();
			break;
		case 14:
			stopVerify();
			break;
		case 15:
			pauseTargetWriteDisk();
			break;
		case 16:
			resumeTargetWriteDisk();
			break;
		case 17:
			pauseTransmit();
			break;
		case 18:
			resumeTransmit();
			break;
		case 25:
			localSwitchAppService();
			break;
		case 26:
			setConnectionExtendParam();
			break;
		case 27:
			viewAppendApplication();
			break;
		case 28:
			UpdateOnlineStart();
			break;
		case 29:
			UpdateOnlineFinish();
			break;
		case 31:
			clearErrorFlag();
			break;
		case 32:
			detachAppService();
			break;
		case 42:
			doSwitchBack();
			break;
		case 61:
			takeSnapshot();
			break;
		case 62:
			manageSnapshort();
			break;
		case 63:
			doRecoverSnapshot(false);
			break;
		case 64:
			setSnapshort();
			break;
		case 65:
			this.stopRecovery(false);
			break;
		case 66:
			configSnapshort();
			break;
		case 80:
			forceStop(2305);
			break;
		case 81:
			forceStop(2459);
			break;
		case 82:
			forceStartAppServiceEx();
			break;
		
			case 110:
				addRemoteGroup();
				break;
	
			case 111:
				globalBringIn();
				break;
			case 112:
				globalBringOut();
				break;
			case 113:
				globalDetach();
				break;
			case 114:
				switchAppService();
				break;
			case 115:
				globalTake();
				break;
			case 116:
				globalForceStart();
				break;
			case 117:
				globalPreviewOrModify(!this.canModifyGlobal());
				break;
			case 118:
				this.ShowPolicyDlg();
				break;
			case 121:
				this.globalTransPause();
				break;
			case 122:
				this.globalTransResume();
				break;
			case 123:
				this.globalConnExtParam();
				break;
			case 124:
				this.globalMirrorStart();
				break;
			case 125:
				this.globalMirrorStop();
				break;
			case 126:
				this.globalMirrorPause();
				break;
			case 127:
				this.globalMirrorResume();
				break;
			case 128:
				this.globalVerifyStart();
				break;
			case 129:
				this.globalVerifyStop();
				break;
			case 130:
				this.globalTargetWriteDiskPause();
				break;
			case 131:
				this.globalTargetWriteDiskResume();
				break;
			case 132:
				this.globalTakeSnapshot();
				break;
			case 133:
				this.globalManageSnapshot();
				break;
			case 134:
				this.doRecoverSnapshot(true);
				break;
			case 135:
				this.globalSchedulingSnapshot();
				break;
			case 136:
				this.globalSelectDataSource();
				break;
			// Ids 138 and 139 run the same action.
			case 138:
				checkHbtStatus();
				break;
			case 139:
				checkHbtStatus();
				break;
			case 141:
				showDlgLinkConfig();
				break;
			case 174:
				stopRecovery(true);
				break;
		case 200:
			localSwitchBack();
			break;
		case 201:
			recoveryData();
			break;
		case 202:
			startConnection();
			break;
		case 203:
			doRehearsal();
			break;
		case 204:
			showRecoveryConnection();
			break;
		case 500:
			doBackup();
			break;
		}
	}
	
	private void ShowPolicyDlg(){
		struct_app_service_object localJob = this.GetData().getAppServiceData();
		int cluSrvId = this.getCluServerId();
		int otherCluSrvId = this.getOtherCluServerId();
		DlgPolicy dlgPolicy = new DlgPolicy(GuiMain.instance());
		dlgPolicy.initialize(localJob, cluSrvId, otherCluSrvId);
		dlgPolicy.setGlobalCanModify(!this.canModifyGlobal());
		dlgPolicy.setVisible(true);
		// The dialog is disposed as soon as setVisible returns.
		dlgPolicy.dispose();
	}

	public void movePosition(int destIndex) {
	    pool.movePosition(this, destIndex);
	}
	
	@Override
	public void actionPerform(int cmdID) {
		// Toolbar commands go through the same dispatch, including the 16-bit mask.
		this.actionPopCommand(cmdID);
	}

}
