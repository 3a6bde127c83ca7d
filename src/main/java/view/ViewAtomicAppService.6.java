package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import dialog.Dlg;
import dialog.DlgJobSyncData;
import dialog.DlgSelectGrpOrGlobal;

import gui.GuiCenter;
import gui.GuiMain;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.EnumHbtLinkshowType;
import panel.PanelAllSrvsNetTopology_new;
import rose.ResManager;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;
import server.ResourceManager;

import struct.StructAnsiString;
import struct.StructHAGroupInfo;
import struct.StructHbtList;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_connection_status;
import struct.struct_dif_verify;
import struct.struct_target_connection_status;
import struct.tcpcom.struct_tcpcom_link_group_list;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseString;
import util.RoseTools;
import wizard.backuprestore.ex.BackupUnitObject;
import wizard.backuprestore.ex.ClusterConfig;
import wizard.backuprestore.ex.DlgBackupEx;
import wizard.backuprestore.ex.JobConfig;

/**
 * Panel for one application service inside a ViewAppServicePool. Deletion and error clearing send
 * their server commands on worker threads.
 */
public class ViewAtomicAppService extends JPanel implements InterfaceFocus, InterfaceDragView,InterfaceTBMResponser {
    
    ViewAppServicePool pool = null;	// 父节点
    ViewAtomicConnection relateLine = null; // 关联线
    private param_view_app_service data = new param_view_app_service(); // 用于显示的数据
    private Object dataLock = new Object(); // 显示数据用的锁

    /** 
    -------------------------------------------------------------------------------<br>
    本地组的切换操作<br>
   	只考虑切换的问题<br>
	参数：<br>
		selSrv: 选定的服务器<br>
		curSrv: 当前服务器(正在操作的服务器)<br>
		otherSrv: 对侧服务器<br>
    <br>-------------------------------------------------------------------------------
    */
    private SWITCH_BACK_OP getLocalOp(IOServer selSrv, 
    		IOServer curSrv, IOServer otherSrv){
    	boolean isSelSrvActive;
    	if(selSrv == curSrv){
    		// When the selected server is the peer, its state is taken as the inverse of this
    		// server's, which holds only for a two-server group with one active side.
    		isSelSrvActive = isAppServiceActive(true);
   		}else{
   			isSelSrvActive = !isAppServiceActive(true);
   		}
    	if(isSelSrvActive){
    		return SWITCH_BACK_OP.OP_NONE;				// 选定服务器已经是激活态
   		}
		// 选定服务器不是激活态
		if(RoseSys.isServerReady(otherSrv)){
			return SWITCH_BACK_OP.OP_SELECT_SOURCE;	// 选定为数据源
   		}
		return SWITCH_BACK_OP.OP_FORCE_START;		// 强制启动
    }

    /**
    -------------------------------------------------------------------------------<br>
	全局的切换操作:<br>
		无复制连接时不需要操作<br>
		需要选择数据源时返回选择数据源的操作<br>
	参数:<br>		
		selSrv: 选定的服务器<br>
		isRemoteDataUseful: 界面提示时用"NEED_SELECT_SOURCE"或"OVERWRITE"<br>
	<br>-------------------------------------------------------------------------------
    */
    private SWITCH_BACK_OP getGlobalOp(
    		IOServer selSrv, 
    		boolean isRemoteDataUseful ){
    	// 是否有复制连接
    	StructResGlobal global = GetData().getAppServiceData().getGlobal();
    	// Without a replication connection no switch step is needed.
    	if(!global.hasRepConn()){
    		return SWITCH_BACK_OP.OP_NONE;
    	}
    	if(isGlobalNeedSelectSource(selSrv, 
    			RoseSys.getDefaultGlobalCnnName(global.getGuid()))){
    		// isRemoteDataUseful only chooses between the two select-source prompts.
    		return isRemoteDataUseful ? SWITCH_BACK_OP.OP_SELECT_SOURCE : SWITCH_BACK_OP.OP_SELECT_SOURCE_OVERWRITED;
    	}
    	return SWITCH_BACK_OP.OP_NONE;
    }
    

    /**
     -------------------------------------------------------------------------------<br> 
     全局激活是否需要选择数据源<br>
     参数:<br>
    	selSrv: 选定的服务器<br>
    	cnnName: 全局连接名<br>
     return:<br>
     	selSrv上名为cnnName的目标连接的状态都为8时返回true
     <br>-------------------------------------------------------------------------------
     */
    private boolean isGlobalNeedSelectSource(
    	IOServer selSrv,
    	String cnnName){
    	// A null or empty list, or no connection named cnnName, leaves the count at zero and gives
    	// true.
    	List<struct_target_connection_status> list = selSrv.get_model().get_target_connect_status();
		int startedTgtCnnCount = 0;
		boolean contains = true; 
		if(null != list && !list.isEmpty()){
			for(struct_target_connection_status status:list){
				if(!RoseString.isEqual(status.getConnectionName(), cnnName, true)) continue;
				contains = true;
				if(status.getState() != 8)
					startedTgtCnnCount++;
			}
		}
		return 0 == startedTgtCnnCount &&  contains;	    	
    }
    
    // 在线更新开始
    private void UpdateOnlineStart(){
    	try{
        	Toolkit.getDefaultToolkit().beep();
            int value = Dlg.showConfirm(GuiMain.instance(), 
        			GuiLanguage.msg_box_confirm_update_online_job,
        			JOptionPane.YES_NO_OPTION,
        			GuiLanguage.msgbox_title_message,
        			JOptionPane.QUESTION_MESSAGE,
        			JOptionPane.YES_OPTION);
        	// Closing the dialog or answering no aborts the update.
        	if(value != JOptionPane.YES_OPTION) return;
    	}catch(Exception e){}
    	final int cluSrvId = this.getCluServerId();
    	StructAnsiString jobNameString = new StructAnsiString();
    	jobNameString.setString(getAppServiceName());
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		// No server is found for this id, so nothing is sent and nothing is logged.
		if(srv == null) return;
		PrServerCmdResult out = srv.exeClusterServerAsyncCmd(2382, jobNameString,
				true, true);
		if(out.isSuccessful()){
			GuiCenter.addInformationLog(true, 
				152, 0,
				RoseSys.getServerNameByCluSrvId(cluSrvId),//  server
				jobNameString.getString()); //  name
		}
		else{
			GuiCenter.addErrorLog(true,
				153, out.getError(), 
				RoseSys.getServerNameByCluSrvId(cluSrvId), //  server
				jobNameString.getString()); //  name
		}
    }
    

    // 在线更新完成
    private void UpdateOnlineFinish() {
    	// 只有数据集的业务不处理
    	if(data == null || data.isOnlyDataset()) return;
    	DlgJobSyncData dlgJobSyncData = new DlgJobSyncData(GuiMain.instance(), 2383);
    	//选中的服务器
    	int cluSrvId = getCluServerId();
    	String job_name = getAppServiceName();
    	//对侧服务器
    	ViewServerUnit otherServer = pool.getOtherServerUnitView();
    	//入参检查
    	if(otherServer == null) return;
    	int otherCluSrvId = otherServer.getCluServerId();
    	//初始化数据
    	if(dlgJobSyncData.Initial(job_name, cluSrvId, otherCluSrvId)){
    		RoseTools.toCenter(dlgJobSyncData);
    		dlgJobSyncData.setVisible(true);
    	}
    }
    
    /**
     * 删除业务
     * @param delGlobal 是否删除全局业务, 无全局或只删除本组是false;
     * @param needCheckReleaseCluster 是否检查解除集群
     */
    private boolean deleteJob(boolean delGlobal,
    		boolean needCheckReleaseCluster){
    	IOServer otherSideServer= null;
    	boolean isNeedReleaseCluster = false;
    	boolean isOtherSideAllOk = false;
    	ViewAtomicAppService otherSideAppView = null;
    	StructAnsiString OneString = new StructAnsiString();
    	OneString.setString(getAppServiceName());
    	
    	IOServer server1 = RoseSys.getIoServerById(getIOServerID());
    	ClusterHostServer clusterHostSrv = RoseSys.getOtherCluHostServer(this.getCluServerId());
    	IOServer otherSrv = clusterHostSrv  ==null ? null : clusterHostSrv.getIoServer();
    	// 全局实体
    	if(RoseConst.isSupportGlobalModule){
        	List<IOServer> srvList = this.GetData().getAppServiceData().getGlobal().getRemoteServerList();
        	// 获取全局别端服务器，为了获取全局业务及其对应的应用服务
        	if(this.GetData().getAppServiceData().getGlobal().isValidRemoteHostId(0))
        		otherSideServer = srvList.get(0);
        	if(otherSideServer != null)
        		otherSideAppView = this.getOtherSideAppServerView(this.GetData().getAppServiceData(), otherSideServer);
        	//检查所有对侧服务器是否都在线
        	isOtherSideAllOk = true;
        	for(IOServer srv : srvList){
        		if(!srv.isOnline()) isOtherSideAllOk = false;
        	}
    	}
    	
    	//删除集群操作
    	if(needCheckReleaseCluster){
    		// A global delete always releases the cluster. A group-only delete does so only when
    		// this side is not the global source, the remote app view was found and all remote
    		// servers are online.
    		if(delGlobal){
    			isNeedReleaseCluster = true;
    		}else if(!this.isGlobalSource()){
				if(otherSideAppView != null){
					if(isOtherSideAllOk) isNeedReleaseCluster = true;
				}
    		}
    	}
    	
    	// The remote group is released before any job is deleted; a result of 255 stops the whole
    	// deletion with nothing removed.
    	if(isNeedReleaseCluster){
			if(255 ==  this.pool.getParentView().getClusterUnit().deleteRemoteGroup()){
				return false;
			}
			
			// This runs on the worker thread started by deleteAppService, so the pause does not
			// block the UI.
			try { Thread.sleep(3000); } 
			catch (InterruptedException e) { e.printStackTrace(); }
    	}    	
    	
		if(server1 != null){
            PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
            		2404, OneString, true, server1, true);
			if(!out.isSuccessful()){
				GuiCenter.addErrorLog(true, 
					116, out.getError(), 
					server1.getServerName(), //  server
					null); //  name
				return false;
			}
			else{
				GuiCenter.addInformationLog(true,
					117, out.getError(), 
					server1.getServerName(), //  server
					null); //  name
			}
		}
		
		if(otherSrv != null){
			// The peer is sent the delete only if its cached job list has a job whose name matches
			// exactly.
			boolean findJob = false;
			Vector<struct_app_service_object> jobList = otherSrv.get_model().get_ha_job_list();
			for(struct_app_service_object job : jobList){
				if(job.getName().equals(this.getAppServiceName())){
					findJob = true;
					break;
				}
			}
			if(findJob){
				PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
	            		2404, OneString, true, otherSrv, true);			
				if(!out.isSuccessful()){
					GuiCenter.addErrorLog(true, 
						116, out.getError(), 
						otherSrv.getServerName(), //  server
						null); //  name
					return false;
				}
				else{
					GuiCenter.addInformationLog(true,
						117, out.getError(), 
						otherSrv.getServerName(), //  server
						null); //  name
				}
			}
			// 删除远端业务组
			if(delGlobal && otherSideAppView != null)
				otherSideAppView.deleteJob(false, !isNeedReleaseCluster);
			// Returns true only when a peer server exists and every delete sent succeeded. With no
			// peer it returns false even if the local delete succeeded.
			return true;
		}
		return false;
    }
    
    private void deleteAppService(){
    	deleteAppService(true);
    }
    //删除业务，在另一个线程工作
    private void deleteAppService(final boolean isNeedOption){
    	boolean selGlobal = false;
    	boolean existGlobal = false;
    	// With isNeedOption false no prompt is shown and only the group is deleted.
    	if(isNeedOption){
    		try{
            	if(RoseConst.isSupportGlobalModule){
            		if(this.GetData().getAppServiceData().getGlobal().isValidRemoteHostId(0)){
            			existGlobal = true;
            		}
            	}
            	if(existGlobal){
            		String title = GuiLanguage.msgbox_title_message.tag_s;
            		String description = GuiLanguageTools.getResource("MSG_BOX_DELETE_JOB_SELECT");
            		DlgSelectGrpOrGlobal dlg = new DlgSelectGrpOrGlobal(title,description,this.isGlobalSource(),false);
            		dlg.setForDeleteGroup();
            		dlg.initData(this.getIOServer(), GetData().getAppServiceData());
            		// A paused service can only delete its own group.
            		if(this.containsPauseFlag()){
            			dlg.disableGlobal();
            			dlg.setGroupSelected();
            		}
            		dlg.setVisible(true);
            		// Any option value other than 1 cancels. A selected value of 1 means the
            		// global service is deleted too.
            		if(dlg.getOptionValue() != 1) return;
            		int n = dlg.getSelectedValue();
            		if(n == 1) selGlobal = true;
            		else selGlobal = false;
            	}else{
                	String msg = RoseConst.isOemHIK_MINI
                			?GuiLanguageTools.getResource("MSGBOX_SOFT_EXIT")
                			:GuiLanguage.msg_box_confirm_delete_job.tag_s;	// confirm delete job ?
                	Toolkit.getDefaultToolkit().beep();
                    int value = Dlg.showConfirm(GuiMain.instance(), 
            			msg,
            			JOptionPane.YES_NO_OPTION,
            			GuiLanguage.msgbox_title_message,
            			JOptionPane.QUESTION_MESSAGE,
            			JOptionPane.YES_OPTION);
            		if(value != JOptionPane.YES_OPTION) return;
            	}
        	}catch(Exception e){
        		return;
        	}
    	}
		final boolean delGlobalGroup = selGlobal;
		
        // Deletion sends server commands and may pause, so it runs off the Swing event thread.
        Thread th = new Thread(){
        	public void run(){
        		deleteJob(delGlobalGroup, true);
            }
        };
        th.start();
    }
    
    // 高级备份
    private void doBackup(){
    	RoseObject  result = new RoseObject();
    	// buildDataModel is looked up by its name as a string, so renaming it or changing its
    	// signature breaks the backup without a compile error.
    	RoseTools.executeAsyncMethod(SwingUtilities.getWindowAncestor(this), this, "buildDataModel",result);
    	if(!result.tag_b){
    		Dlg.showErrMsg(this, result.tag_s, JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    	DlgBackupEx dlg = new DlgBackupEx(SwingUtilities.getWindowAncestor(this), (BackupUnitObject)result.tag_o);
    	RoseTools.toCenter(dlg);
    	dlg.setVisible(true);
    }
    
    /**
     * 构建备份用数据对象
     * @param result
     */
    public void buildDataModel(RoseObject result) {
    	List<IOServer> localClusterSrvs = new ArrayList<IOServer>();
    	RoseObject otherSideObj = null;
    	// 本地的检查和获取，没有远端信息只返回本地的数据
    	RoseObject localObj = checkAndGetLocalData(localClusterSrvs);
    	if(!localObj.tag_b){
    		result.tag_s = (String)localObj.tag_s;
    		return;
    	}
    	struct_app_service_object localJob = (struct_app_service_object)localObj.tag_o;
    	StructHAGroupInfo localGrp = (StructHAGroupInfo)localObj.extend;
    	
    	// 是否存在全局
    	boolean hasRemote = this.hasRemote();
    	List<IOServer> remoteClusterSrvs = null;
    	struct_app_service_object remoteJob = null;
    	StructHAGroupInfo remoteGrp = null;
    	if(hasRemote){
        	remoteClusterSrvs =  new ArrayList<IOServer>();
    		otherSideObj = checkAndGetRemoteData(remoteClusterSrvs, localJob.getGlobal());
        	if(!otherSideObj.tag_b){
        		result.tag_s = (String)otherSideObj.tag_s;
        		return;
        	}else{
        		remoteJob = (struct_app_service_object)otherSideObj.tag_o;
        		remoteGrp = (StructHAGroupInfo)otherSideObj.extend;
        	}
    	}
    	BackupUnitObject dataModel = new BackupUnitObject();
    	if(hasRemote){
    		// The default-active side is always stored as the local cluster, so when the remote is
    		// default-active the two sides swap places in the model.
    		if(remoteJob.getGlobal().isDefActive()){
    			// 远端是主节点
    			dataModel.setGlobal(remoteJob.getGlobal());
    			dataModel.setLocalCluster(this.buildClusterConfig(remoteClusterSrvs, remoteJob, remoteGrp));
    			dataModel.setRemoteCluster(this.buildClusterConfig(
    					localClusterSrvs, localJob, localGrp));
				dataModel.setDefActiveIsDataSource(RoseSys.isGlobalSource(
					remoteClusterSrvs.get(0),localJob.getGlobal().getGuid()));
    		}else{
    			// 本地是主节点
    			dataModel.setGlobal(localJob.getGlobal());
    			dataModel.setLocalCluster(this.buildClusterConfig(
    					localClusterSrvs, localJob, localGrp));
    			dataModel.setRemoteCluster(this.buildClusterConfig(
    					remoteClusterSrvs, remoteJob, remoteGrp));
				dataModel.setDefActiveIsDataSource(RoseSys.isGlobalSource(
					this.getIOServer(),localJob.getGlobal().getGuid()));
    		}
        	// 全局链路
			List<IOServer> globalSrvs = new ArrayList<IOServer>(localClusterSrvs);
			globalSrvs.addAll(remoteClusterSrvs);
			RoseObject hbtLink = getHeartAndLink(globalSrvs, EnumHbtLinkshowType.showType_remote);
        	if(null != hbtLink){
    			dataModel.setHbts((StructHbtList)hbtLink.tag_o);
    			dataModel.setLinks((struct_tcpcom_link_group_list)hbtLink.extend);
        	}
        	// 全局数据集
        	IOServer srv = localClusterSrvs.get(0);
        	dataModel.setGlobalDataset(RoseSys.getGlobalDataset(localJob.getGlobal().getGuid(),srv));
        	// 全局连接
        	struct_connection_status status = srv.queryConnection(
        			RoseSys.getDefaultGlobalCnnName(localJob.getGlobal().getGuid()),true);
        	if(null != status){
        		int cnnId = status.getConnectID();
            	dataModel.setGlobalConnection(srv.queryConnectionParam(cnnId));
            	struct_dif_verify diff = srv.queryDiffVerify(cnnId);
            	dataModel.setUseDiff(null == diff ? false : diff.isUsed());
        	}	
    	}else{
    		dataModel.setGlobal(localJob.getGlobal());
			dataModel.setLocalCluster(this.buildClusterConfig(
					localClusterSrvs, localJob, localGrp));    		
    	}
    	result.tag_o = dataModel;
    	result.tag_b = true;
    }
    
    /**
     * 获取本地需要的数据，没有异常则返回其结构job，group和服务器
     */
    private RoseObject checkAndGetLocalData(List<IOServer> srvs){
    	// On failure tag_b stays false. Two of the failures show their own dialog and leave tag_s
    	// unset.
    	RoseObject retObj = new RoseObject();
    	IOServer oneSrv = this.getIOServer();
    	IOServer otherSrv = this.getOtherServer();
    	if(null == oneSrv){
    		Dlg.showErrMsg(this, "Data cache error", JOptionPane.ERROR_MESSAGE);
    		return retObj;
    	}
		struct_app_service_object job = oneSrv.get_model().queryJob(this.getAppServiceName());
		if(null == job){
			Dlg.showErrMsg(this, "Data cache error", JOptionPane.ERROR_MESSAGE);
			return retObj;
		}
		StructHAGroupInfo grp = oneSrv.queryGroupByGuid(job.getJobGroupOwner());
		if(null == grp){
			retObj.tag_s = oneSrv.getServerName()+ " data cache error";
			return retObj;
		}
		// This server comes first in srvs, then the peer. A group whose remote host id is this
		// server's own has only one server.
		srvs.add(oneSrv);
		if(grp.getRemoteHostID().equals(oneSrv.get_host_id())){
			otherSrv = oneSrv;
		}else{
			if(null == otherSrv){
				retObj.tag_s = GuiLanguageTools.getResource("MSGBOX_TOW_SERVER_IS_NOT_SAME_GROUP");
				return retObj;
			}
			// The peer must be ready and hold the same group, or the backup is refused.
			if(!RoseSys.isServerReady(otherSrv)){
				retObj.tag_s = otherSrv.getServerName()+ " is offline or error";
				return retObj;
			}
			if(otherSrv.queryGroupByGuid(job.getJobGroupOwner()) == null) {
				retObj.tag_s = GuiLanguageTools.getResource("MSGBOX_TOW_SERVER_IS_NOT_SAME_GROUP");
				return retObj;
			}
			srvs.add(otherSrv);
		}
		retObj.tag_o = job;
		retObj.extend = grp;
		retObj.tag_b = true;
		return retObj;
    }
    
    private RoseObject checkAndGetRemoteData(List<IOServer> srvs,StructResGlobal global){
    	RoseObject retObj = new RoseObject();
    	List<IOServer> remoteSrvs = this.getRemoteServerList(global);
    	// Every remote server must be ready. Job and group are then read from the first one only.
    	for(IOServer srv : remoteSrvs){
    		if(!RoseSys.isServerReady(srv)){
    			retObj.tag_s = srv.getServerName()+ " is offline or error";
    			return retObj;
    		}
    	}
		IOServer srv = remoteSrvs.get(0);
		struct_app_service_object job = srv.queryJobByGlobalGuid(global.getGuid());
		StructHAGroupInfo grp = srv.queryGroupByGuid(job.getJobGroupOwner());
		if(null == grp){
			retObj.tag_s = srv.getServerName()+ " data cache error";
			return retObj;
		}
		// srvs is filled only on success.
		srvs.addAll(remoteSrvs);
		retObj.tag_o = job;
		retObj.extend = grp;
		retObj.tag_b = true;
		return retObj;
    }
    
    /**
     * 构建一个集群对象
     * @param ioSrvs
     * @param job
     * @param grpInfo
     */
    private ClusterConfig buildClusterConfig(List<IOServer> ioSrvs,struct_app_service_object job,StructHAGroupInfo grpInfo){
    	ClusterConfig cluster = new ClusterConfig();
    	cluster.setClusterName(grpInfo.getClusterName());
    	IOServer activeSrv, oneSrv, otherSrv;
    	// Expects at least one server. With one server both host ids are the same and no heartbeat
    	// or link data is set.
    	if(ioSrvs.size() == 1){
    		activeSrv = ioSrvs.get(0);
    		oneSrv = ioSrvs.get(0);
    		otherSrv = oneSrv;
        	cluster.setBigHostId(activeSrv.get_host_id());
        	cluster.setSmallHostId(activeSrv.get_host_id());
    	}else{
    		oneSrv = ioSrvs.get(0);
    		otherSrv = ioSrvs.get(1);
        	if(oneSrv.isBigServer(grpInfo.getGuid())){
            	cluster.setBigHostId(oneSrv.get_host_id());
            	cluster.setSmallHostId(otherSrv.get_host_id());
        	}else{
            	cluster.setSmallHostId(oneSrv.get_host_id());
            	cluster.setBigHostId(otherSrv.get_host_id());
        	}
        	// Falls back to the second server when the first is not active for this job.
        	activeSrv = RoseSys.isActiveServer(oneSrv, job.getName()) ? oneSrv : otherSrv;
        	//获取心跳和链路
        	RoseObject hbtLink = getHeartAndLink(ioSrvs, EnumHbtLinkshowType.showType_local);
        	if(null != hbtLink){
    			cluster.setHbts((StructHbtList)hbtLink.tag_o);
    			cluster.setLinks((struct_tcpcom_link_group_list)hbtLink.extend);
        	}
    	}
    	ClusterHostManager clusterHostMgr = RoseSys.queryClusterHostManager(grpInfo.getGuid());
    	// Falls back to a lookup by host pair when none is registered for the group guid.
    	if(null == clusterHostMgr)
    		clusterHostMgr = RoseSys.queryClusterDataModel(oneSrv.get_host_id(),otherSrv.get_host_id());
    	// Without a cluster host manager the config carries no job.
    	if(null == clusterHostMgr) return cluster;
    	//构建分组对象
    	cluster.setJob(this.getJob(activeSrv, job, clusterHostMgr));
    	return cluster;
    }
    
    /**
     * 获取心跳、链路信息
     * @param ioSrvs
     * @param type
     */
    private RoseObject getHeartAndLink(List<IOServer> ioSrvs, EnumHbtLinkshowType type){
    	// The panel has no parent and is not shown; it is built only to collect the heartbeat and
    	// link lists. Always returns a non-null object.
    	PanelAllSrvsNetTopology_new pnl = new PanelAllSrvsNetTopology_new(null);
    	pnl.initialize(ioSrvs, ioSrvs, false, type);
    	RoseObject retObj = new RoseObject();
    	retObj.tag_o = pnl.getHbtInfoList();
    	retObj.extend = pnl.getLinkList();
    	return retObj;
    }
    
    /**
     * 构建分组对象
     * @param activeSrv
     * @param job
     * @param clusterHostMgr
     */
    private JobConfig getJob(IOServer activeSrv,struct_app_service_object job,ClusterHostManager clusterHostMgr){
    	JobConfig instance = new JobConfig();
    	instance.setActiveHostId(activeSrv.get_host_id());
    	instance.setBase(job.getBase());
    	instance.setUpgrade(job.getUpgrade());
    	instance.setStrategy(job.getDataset());
    	instance.setResIp(job.getIp());
    	// A failure here is printed and leaves the resource data unset; the remaining fields are
    	// still filled.
    	try {
			instance.setResData(ResManager.getResConfigFileObj(activeSrv.getResIOSrv(), new ResourceManager(clusterHostMgr), 
					job.getBase().getResGuid().getGuidString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	instance.setDataset(activeSrv.queryDataset(job.getName()));
    	struct_connection_status status = activeSrv.queryConnection(job.getName());
    	// Without a connection, connection parameters and diff flag stay unset.
    	if(null == status)
    		return instance;
    	int cnnId = status.getConnectID();
    	instance.setConnection(activeSrv.queryConnectionParam(cnnId));
    	struct_dif_verify diff = activeSrv.queryDiffVerify(cnnId);
    	instance.setUseDiff(null == diff ? false : diff.isUsed());
    	return instance;
    }
    
    /**
     * 是否存在有效全局信息
     */
    private boolean hasRemote(){
    	struct_app_service_object job = this.GetData().getAppServiceData();
    	StructResGlobal global = job.getGlobal();
    	// True only when every remote server holds the global and a job for it. An empty remote
    	// server list also gives true.
    	if(null == global || !global.containsRemoteInfo())
    		return false;
    	StructRsbGUID globalGuid = global.getGuid();
    	List<IOServer> ioSrvs = this.getRemoteServerList(global);
    	for(IOServer srv : ioSrvs){
    		if(!srv.containsGlobal(globalGuid))
    			return false;
    		if(srv.queryJobByGlobalGuid(globalGuid) == null)
    			return false;
    	}
    	return true;
    }
    
    private void clearErrorFlag(){
		// The command runs on a worker thread. The name and server are read when the thread runs,
		// not when it is started.
		Thread thread = new Thread(){
			public void run(){
				StructAnsiString stringName = new StructAnsiString();
				stringName.setString(getAppServiceName());
		        ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
				if(cluSrv != null){
		            PrServerCmdResult out = RoseSys.executeCluHostServerCommand(2381, stringName, cluSrv);
					if(out.isSuccessful()){
						GuiCenter.addInformationLog(true, 175, 
							0,
							RoseSys.getServerNameByCluSrvId(getCluServerId()), //  server
							getAppServiceName()); //  name
					}
					else{
						GuiCenter.addErrorLog(true, 174,
							out.getError(), 
							RoseSys.getServerNameByCluSrvId(getCluServerId()), //  server
							getAppServiceName()); //  name
					}
				}
			}
		};
		thread.start();
    }
    
    public int getDatasetID() {
        synchronized(dataLock){
        	// -1 means no display data.
        	if(data == null) return -1;
        	return data.getDatasetID();
        }
    }

    public int getCnntID(int cluSrvId){
    	// -1 means no related connection line.
    	if(relateLine == null) return -1;
    	return relateLine.getCnntID(cluSrvId);
    }
}
