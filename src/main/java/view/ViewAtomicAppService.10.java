package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import dialog.Dlg;
import dialog.DlgSetConnExtendPram;

import gui.GuiCenter;
import gui.GuiMain;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;
import server.PrRawServerAsync;
import server.PrServerCmdResult;
import struct.StructHAGroupInfo;
import struct.StructJobControlCnn;
import struct.StructJobSwitchGlobal;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_start_mirror;
import sys.RoseSys;
import util.RoseTools;

/**
 * Panel for one application service. The global* actions build a request, send it to the relevant
 * IO server and either log an error or refresh connection status.
 */
public class ViewAtomicAppService extends JPanel implements InterfaceFocus, 
InterfaceDragView ,InterfaceTBMResponser
{
	
	ViewAppServicePool pool = null; 
	private int osType = 3;
		
		/**
		 * Last choice from getSelRepConn; -1 means the user cancelled. In globalConnExtParam the
		 * values 0 and 1 choose the slot layout.
		 */
		int defaultSelRepConn = 0;
		//全局层
		private void globalSwitch()
		{
			StructJobSwitchGlobal switch_global = new StructJobSwitchGlobal();
			switch_global.setJobName(getAppServiceName());
			IOServer server = IOServerManager.getInstance().findServerByIoId(getIOServerID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2466 , 
					switch_global,false,server,false);
			int ret = out.getError();
			if( 0 != ret) 
			{
				GuiCenter.addErrorLog(true,126,out.getError(),
						server.getServerName(),
						this.GetData().getAppServiceData().getGlobal().getName());
				return;
			}
		}

		private void globalTake()
		{
			StructJobSwitchGlobal switch_global = new StructJobSwitchGlobal();
			switch_global.setJobName(this.getAppServiceName());
			// Take differs from globalSwitch only by the active flag; both send command 2466.
			switch_global.getSwitchGlobal().setActiveFlag(true);
			IOServer server = IOServerManager.getInstance().findServerByIoId(getIOServerID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2466 , 
					switch_global,false,server,false);
			int ret = out.getError();
			if( 0 != ret)
			{
				GuiCenter.addErrorLog(true,124,out.getError(),
						server.getServerName(),
						this.GetData().getAppServiceData().getGlobal().getName());
				return;
			}
		}


		private void globalBringIn() {
			globalBringIn(true);
		}

		private void globalBringIn(boolean showDlg) {
			// The first argument marks this as the global variant of bring-in.
			bringInAppService(true, showDlg);
			
		}

		private void globalBringOut() {
			
			
			// The confirmation is asked only for a global force action; declining aborts before
			// anything is sent.
			if (isGlobalForceAction() && !singleOprationConfirm()) {
				return;
			}

			ViewAtomicAppService otherSideAppView = null;
			// The local side is brought out first. The action is then forwarded to the first
			// other-side view found, and only to that one.
			localBringOutAppService(false);
			List<IOServer> otherSideIoSrvList = getOtherSideIoSrvList(
					(this.GetData().getAppServiceData()), true);
			for (IOServer ioSrv : otherSideIoSrvList) {
				otherSideAppView = getOtherSideAppServerView(GetData().getAppServiceData(), ioSrv);
				if (otherSideAppView != null) {
					otherSideAppView.actionCommandNoOption(2);
					break;
				}
			}
		
		}

		private void globalDetach() {
			// As with bring-out, the local side is detached first, then action 32 goes to only the
			// first other-side view found.
			localDetachAppService(false);

			ViewAtomicAppService otherSideAppView = null;
			List<IOServer> otherSideIoSrvList = getOtherSideIoSrvList(
					(this.GetData().getAppServiceData()), true);
			for (IOServer ioSrv : otherSideIoSrvList) {
				otherSideAppView = getOtherSideAppServerView(GetData().getAppServiceData(), ioSrv);
				if (otherSideAppView != null) {
					otherSideAppView.actionCommandNoOption(32);
					break;
				}
			}
		
		}

		private void globalForceStart() {

			String msg = GuiLanguageTools.getResource("CONFIRM_FORCE_START");
			int reply = Dlg.showConfirm(
					GuiMain.instance(),
					msg,
					0, language.GuiLanguage.msgbox_title_message,
					3, 0);

			// Only reply 0 from the confirm dialog proceeds; any other answer cancels.
			if (reply != 0)
				return;
			
			StructJobSwitchGlobal switch_global = new StructJobSwitchGlobal();
			switch_global.setJobName(this.getAppServiceName());
			switch_global.getSwitchGlobal().setActiveFlag(true);
			switch_global.getSwitchGlobal().setForceFlag(true);
			IOServer server = RoseSys.getIoServerById(this.getIOServerID());
			
			// An inactive service has no local active side, so the force-start goes to the cluster
			// host's remote IO server. If no cluster host is found, nothing is sent.
			if(!this.isAppServiceActive())
			{
				ClusterHostServer clu_server = RoseSys.getCluHostServer(this.getCluServerId());
				if(clu_server == null)
					return;				
				server = clu_server.getRemoteIoServer();				
			}
					
			
			// A null server skips the command with no message.
			if(null != server)
			{
				PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2466 , 
						switch_global,true,server,false);
				int ret = out.getError();
				if( 0 != ret)
				{
					Dlg.showMessage(this, "Force start failed. ",ret,
							language.GuiLanguage.msgbox_title_error, 0);
					return;
				}
			}			
		}

		private void globalTransPause() {
			defaultSelRepConn = getSelRepConn(GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE"), GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM"),false, true);
			// -1 means the selection dialog was cancelled; nothing is sent.
			if(-1 == defaultSelRepConn)
		        return;
			
			IOServer server = this.getGlobalActiveServer();
			if(null == server)
				return;
			
			StructResGlobal global = this.GetData().getAppServiceData().getGlobal();	
			// The job name comes from the server's own job matching the global GUID, not from
			// getAppServiceName().
			String job_name = RoseSys.getJobByGlobalGuid(global.getGuid(),server).getName();
			
			StructJobControlCnn pause = new StructJobControlCnn();
			pause.setJobName(job_name);
			// Pause and resume send the same command to the source side and differ only by the
			// pause flag.
			pause.setSourceFlag(true);
			pause.setPauseFlag(true);			
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2468, pause,true,server,false);
			// On success, connection status is refreshed at once from every server of this cluster
			// so the view shows the new state; failures are only logged.
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true,93,out.getError(),server.getServerName(),global.getName());
		}
	
		private void globalTransResume() {
			defaultSelRepConn = getSelRepConn(GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE"), GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM"), false, true);
			if(-1 == defaultSelRepConn)
		        return;
			
			IOServer server = this.getGlobalActiveServer();
			if(null == server)
				return;
			
			StructResGlobal global = this.GetData().getAppServiceData().getGlobal();	
			String job_name = RoseSys.getJobByGlobalGuid(global.getGuid(),server).getName();
			
			StructJobControlCnn resume = new StructJobControlCnn();
			resume.setJobName(job_name);
			resume.setSourceFlag(true);
			resume.setPauseFlag(false);			
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2468, resume,true,server,false);
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true,95,out.getError(),server.getServerName(),global.getName());
		}

		// 此处连接扩展参数，应该同时应用到本地和其它站点。
		private void globalConnExtParam() {
			ViewServerUnit oneServer = this.pool.getParentView();
			ClusterHostServer host = oneServer.getClusterHostServer();

			if(null == host)
				return;
				
			// One host serves both local roles when its IO server id equals its remote IO server
			// id. In that case s12 is allowed to be null and slot 1 or 2 stays -1.
			boolean isSingleHost = (host.getIoSrvId() == host.getRemoteIoSrvId());
			boolean isRemoteSingleHost = false;
			
			StructResGlobal global = this.GetData().getAppServiceData().getGlobal();
			
			IOServer s11 = RoseSys.getIoServerById(this.getIOServerID());
			IOServer s12 = host.getRemoteIoServer();
			IOServer s21 = null;
			IOServer s22 = null;

			if (global.isValidRemoteHostId(0))
				s21 = RoseSys.getServerByHostId(global.getRemoteHostIdByIndex(0));

			
			// With no second remote host id, the far site counts as single-host, so s22 may be
			// null and its slot is left at -1.
			if (global.isValidRemoteHostId(1))
				s22 = RoseSys.getServerByHostId(global.getRemoteHostIdByIndex(1));
			else
				isRemoteSingleHost = true;

		
		
			// s11 and s21 are always required. s12 and s22 are required only when their site has
			// two hosts.
			if (s11 == null || s21 == null || (!isSingleHost&&s12 == null) 
					||(!isRemoteSingleHost&&s22 == null))
				return;
			
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguageTools.getResource("DLG_TITLE_CONNECTION_EXTEND_PATAM"),
					false,false);
			if(-1 == defaultSelRepConn)
				return;

			StructRsbGUID guid = global.getGuid();			
			struct_connection_status cnn = null;
			// Four slots, one per node of the two sites; -1 marks a slot with no connection found.
			// The slot layout depends on defaultSelRepConn, so servers and connections stay
			// index-paired when handed to the dialog.
			int[] cnn_ids_t = new int[4];
			for(int i=0;i<cnn_ids_t.length;i++)
				cnn_ids_t[i]=-1;

			int[] clu_ids_t = new int[4];
			for(int i=0;i<clu_ids_t.length;i++)
				clu_ids_t[i]=-1;			
			
			// Selection 1: each slot holds that node's own global connection, ordered s11, s12,
			// s21, s22 in both arrays.
			if(defaultSelRepConn == 1)
			{
				cnn = RoseSys.getGlobalCnnStatus(guid, s11);
				if(null != cnn)
				cnn_ids_t[0] = cnn.getConnectID();

				cnn = RoseSys.getGlobalCnnStatus(guid, s12);
				if(null != cnn)
					cnn_ids_t[1] = cnn.getConnectID();

				cnn = RoseSys.getGlobalCnnStatus(guid, s21);
				if(null != cnn)
					cnn_ids_t[2] = cnn.getConnectID();

				cnn = RoseSys.getGlobalCnnStatus(guid, s22);
				if(null != cnn)
					cnn_ids_t[3] = cnn.getConnectID();
				
				ViewServerUnit view = null;
				ClusterHostServer clu_30000 = null;		
				
			
				clu_ids_t[0] = host.getClusterSrvId();//s11
				if(!isSingleHost)
				{
				    view = oneServer.getOtherServerUnitView();
				    if(null == view)
				    	return;
				    clu_ids_t[1] = view.getClusterHostServer().getClusterSrvId();//s12
				}
							
				//如果是单节点管理该群,则需要使用管理远程target的.
				StructHAGroupInfo group = RoseSys.getOtherSideGroup(global);
				if(null != group)
				{
					if(!isRemoteSingleHost)
					{	
				        ClusterHostManager manager = RoseSys.getClusterHostManagerByGroupInfo(group);
				        if(null != manager)
				        {
						     clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s21.get_host_id());
						     clu_ids_t[2] = clu_30000.getClusterSrvId();//s21
						     
						     clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s22.get_host_id());
						     clu_ids_t[3] = clu_30000.getClusterSrvId();//s22
				        }					
					}
					else
					{
						ClusterHostManager manager = RoseSys.getClusterHostManagerByGroupInfo(group);
						if(null != manager)
					    {
							clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s21.get_host_id());
							clu_ids_t[2] = clu_30000.getClusterSrvId();//s21
					    }
					}
				}
			}
			else if(defaultSelRepConn == 0)
			{
				IOServer s31 = null;
				IOServer s32 = null;				
				// The source connection is looked up by name, "DB_" plus the lower-cased GUID
				// string; e.g. GUID string "AB12" gives "DB_ab12".
				String dbName = "DB_" + global.getGuid().getGuidString().toLowerCase();
				cnn = s11.get_model().get_source_connection(dbName);
				if(null != cnn)
				{
					cnn_ids_t[0] = cnn.getConnectID();
					cnn_ids_t[1] = cnn.getConnectID();
					s31 = RoseSys.getIoServerByHostId(cnn.getTargetHostID());
				}
				
				cnn = s12.get_model().get_source_connection(dbName);
				if(null != cnn)
				{
					cnn_ids_t[2] = cnn.getConnectID();
					cnn_ids_t[3] = cnn.getConnectID();
					s32 = RoseSys.getIoServerByHostId(cnn.getTargetHostID());
				}			
			
				
				ViewServerUnit view = null;
				ClusterHostServer clu_30000 = null;
				
				clu_ids_t[0] = host.getClusterSrvId();//s11
				if(!isSingleHost)
				{
				    view = oneServer.getOtherServerUnitView();
				    if(null == view)
				    	return;
				    clu_ids_t[2] = view.getClusterHostServer().getClusterSrvId();//s12
				}
							
				//如果是单节点管理该群,则需要使用管理远程target的.
				StructHAGroupInfo group = RoseSys.getOtherSideGroup(global);
				if(null != group)
				{
					if(!isRemoteSingleHost)
					{	
				        ClusterHostManager manager = RoseSys.getClusterHostManagerByGroupInfo(group);
				        if(null != manager)
				        {
				        	clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s21.get_host_id());
				        	// The remote node on s21 is matched against the target of s11's
				        	// connection (s31) or s12's (s32). This decides whether it lands in
				        	// slot 1 or slot 3, and s22 takes the other slot. If neither matches,
				        	// slots 1 and 3 stay -1.
				        	if(null != s31 && s31.equals(clu_30000.getIoServer()))
				        	{
							     clu_ids_t[1] = clu_30000.getClusterSrvId();//s31
						         clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s22.get_host_id());
						         clu_ids_t[3] = clu_30000.getClusterSrvId();//s22
				        	}
				        	else if(null != s32 && s32.equals(clu_30000.getIoServer()))
				        	{
				        		 clu_ids_t[3] = clu_30000.getClusterSrvId();//s32
						         clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s22.get_host_id());
						         clu_ids_t[1] = clu_30000.getClusterSrvId();//s31
				        	}
				        }					
					}
					else
					{
						ClusterHostManager manager = RoseSys.getClusterHostManagerByGroupInfo(group);
						if(null != manager)
					    {
							clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s21.get_host_id());
							clu_ids_t[1] = clu_30000.getClusterSrvId();//s21
					    }
					}
				}
			}
			
			// This local shadows the osType field; the dialog gets the cluster host's server type.
			int osType = host.get_server_type();
			Vector<IOServer> servers = new Vector<IOServer>();
			Vector<Integer> connections = new Vector<Integer>();
			// Every slot is converted, including -1 slots, so both vectors always hold exactly
			// four entries.
			for(int id:clu_ids_t)
				servers.add(RoseSys.getIOServerByClusterServerId(id));
			for(int id:cnn_ids_t)
				connections.addElement(id);
			
			DlgSetConnExtendPram dlg = new DlgSetConnExtendPram(GuiMain.instance(),osType);
			
			// The dialog is opened read-only only when both the current and the remote cluster
			// report ready.
			boolean isReadOnly = this.isCurrentClusterReady()&&this.isRemoteClusterReady();
			if(dlg.initialize(servers, connections,isReadOnly))
			{
				RoseTools.toCenter(dlg);
				dlg.setVisible(true);
			}		
		}


		private void globalMirrorStart() {
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguage.msg_box_configm_start_full_mirror.tag_s,false,false);
			
			if(-1 == defaultSelRepConn)
				return;

			IOServer server = this.getGlobalActiveServer();
			struct_connection_status connStatus = this.getGlobalCnnStatusBySel(server);			
			if(null == server || null == connStatus)
				return;
		
			// The connection id comes from the connection chosen in getSelRepConn on the global
			// active server.
			struct_start_mirror start_mirror = new struct_start_mirror(connStatus.getConnectID());
			start_mirror.setMirrorMode((byte) 1);			
			
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(52, start_mirror,
					true , server, false);
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true, 46,
						out.getError(), server.getServerName(), connStatus.getConnectID()+"");
		
		
		}

		private void globalMirrorStop() {
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguage.msg_box_configm_stop_full_mirror.tag_s,false,false);
			
			if(-1 == defaultSelRepConn)
				return;
					
			IOServer server = this.getGlobalActiveServer();
			struct_connection_status connStatus = this.getGlobalCnnStatusBySel(server);			
			if(null == server || null == connStatus)
				return;
			
			struct_connection_id param = new struct_connection_id(connStatus.getConnectID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(53, param,true,server,false);
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true, 18, 
						out.getError(), server.getServerName(), connStatus.getConnectName());
		
		}

		@Override
		public String toString() {
			// The list label is the IO server's name, not the service name.
			return RoseSys.getServerNameByIoSrvId(getIOServerID());
		}
		
		
		private void globalMirrorPause() {
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguage.msg_box_configm_pause_full_mirror.tag_s,false,false);
			
			if(-1 == defaultSelRepConn)
				return;
					
			IOServer server = this.getGlobalActiveServer();
			struct_connection_status connStatus = this.getGlobalCnnStatusBySel(server);			
			if(null == server || null == connStatus)
				return;
			
			struct_connection_id param = new struct_connection_id(connStatus.getConnectID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(54,param,true,server,false);
			if(out.isSuccessful())
			{			
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
			{
				GuiCenter.addErrorLog(true, 20,
						out.getError(), server.getServerName(), connStatus.getConnectName());
			}
			
		}

		private void globalMirrorResume() {
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguage.msg_box_configm_resume_full_mirror.tag_s,false,false);
			
			if(-1 == defaultSelRepConn)
				return;
					
			IOServer server = this.getGlobalActiveServer();
			struct_connection_status connStatus = this.getGlobalCnnStatusBySel(server);			
			if(null == server || null == connStatus)
				return;
			
			struct_connection_id param = new struct_connection_id(connStatus.getConnectID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(55,param,true,server,false);
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true, 22, out.getError(), server.getServerName(), connStatus.getConnectName());
			
		}
}
