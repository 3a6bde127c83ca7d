package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;
import dialog.DlgModifyGlobal;
import gui.GuiMain;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import rose.RPopupMenuManager;
import server.ClusterHostServer;
import server.IOServer;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_connection_status;
import struct.struct_status_info;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseTools;

public class ViewAtomicAppService extends JPanel 
	implements InterfaceFocus, InterfaceDragView, InterfaceTBMResponser
{
	private ViewJobState jobState = new ViewJobState();
	private param_view_app_service data = new param_view_app_service();
	
	//设置是否配置了全局远程复制
	boolean isUsedRmtRepConn = false;	
	//设置是否配置了数据库远程复制
	boolean isUsedDBRepConn = false;
	
	//得到弹出菜单
	RPopupMenuManager popMenu = GuiMain.instance().getAppServicePopMenu();	
	
	private boolean confirmGlobalMenu()
	{		
		//判断全局复制配置是否ok?
		boolean hasRemoteHost = false;
		
		//判断双节点的状态
		boolean isLocalServer1OK = false;
		boolean isLocalServer2OK = false;
		boolean isLocalSingleHost = false;		//是否单节点
		
		//判断远程双节点的状态
		boolean isRemoteServer1OK = false;
		boolean isRemoteServer2OK = false;
		boolean isRemoteSingleHost = false;		//是否为远程单节点
		
		//判断作业的bring in / detach / global 状态
		boolean isLocalJobBringIn = false; 
		boolean isLocalJobDetach = false;
		boolean isRemoteJobBringIn = false;
		boolean isRemoteJobDetach = false; 
		
		//判断全局复制结果状态
		boolean isGlobalSrcCnnStart = false;
		boolean isGlobalSrcCnnStop = false;
		boolean isGlobalSrcCnnPause = false;
		boolean isGlobalTgtCnnPause = false;
		
		//添加是否传输暂停状态
		boolean isCnnTransmitPause = false;
		//判断全局复制CDP状态
		boolean isCnnMirrorIdle = false;
		boolean isCnnMirrorVerifyWaitting = false;
		boolean isCnnMirrorVerifyStopping = false;
		boolean isCnnMirrorDoVerify = false;
		boolean isCnnMirrorDoVerifyPrepare = false;
		boolean isCnnMirrorStop = false;
		boolean isCnnMirrorPause = false;
		
		//判断active(是否源端)应用服务在节点上
		boolean isLocalSrv1Active = false; 
		boolean isRemoteSrv1Active = false; 
		
		//默认本地端是当前集群
		ClusterHostServer localCluSrv = RoseSys.getCluHostServer(getCluServerId());
		
		if(localCluSrv == null)
			return false;
		
		IOServer localSrv1 = localCluSrv.getIoServer();
		IOServer localSrv2 = localCluSrv.getRemoteIoServer();
		
		// Equal ids mean a single-node group, and the guard below then accepts a null localSrv2.
		if (localCluSrv.getIoSrvId() == localCluSrv.getRemoteIoSrvId())  //判断是否为单节点配置
		{
			isLocalSingleHost = true;
		}		
				
		//本地组节点都存在,或者支持单节点配置	
		if (localSrv1 != null && (isLocalSingleHost || localSrv2 != null))
		{
			//本地节点状态
			isLocalServer1OK = RoseSys.isServerReady(localSrv1) 
								&& localSrv1.get_logon_model().is_logon_admin() 
								&& localSrv1.isServerIdle();
			
			// Server 2 is skipped only for a single-host group when single groups are not
			// supported. Otherwise localSrv2 must be non-null here.
			if(!(isLocalSingleHost && (!RoseConst.SUPPORT_SINGLE_GROUP)))
			{
				isLocalServer2OK = RoseSys.isServerReady(localSrv2)
									&& localSrv2.get_logon_model().is_logon_admin()
									&& localSrv2.isServerIdle();
			}
			
			//得到全局信息
			StructResGlobal global = GetData().getAppServiceData().getGlobal();
			
			//判断是否配置了远程复制
			hasRemoteHost = global.isValidRemoteHostId(0);
			// The remote side counts as single-host whenever index 1 has no valid host id, and
			// remoteSrv2 then stays null.
			isRemoteSingleHost = !global.isValidRemoteHostId(1);
			
			//得到远程节点
			IOServer remoteSrv1 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(0));
			IOServer remoteSrv2 = null;
			
			if (!isRemoteSingleHost)
					remoteSrv2 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(1));
			
			if (hasRemoteHost && remoteSrv1 != null)
			{
				//远程节点状态
				isRemoteServer1OK = RoseSys.isServerReady(remoteSrv1) 
									&& remoteSrv1.get_logon_model().is_logon_admin() 
									&& remoteSrv1.isServerIdle();				
			}
			
			if(!isRemoteSingleHost && remoteSrv2 != null)
			{
				isRemoteServer2OK = RoseSys.isServerReady(remoteSrv2)
									&& remoteSrv2.get_logon_model().is_logon_admin()
									&& remoteSrv2.isServerIdle();
			}
		
			//得到远程集群上对应的应用服务
			struct_app_service_object remoteJob = null;
			
			if (hasRemoteHost)
				remoteJob = RoseSys.getOtherSideJob(GetData().getAppServiceData());
			
			//得到本地的作业状态
			struct_status_info localStatus = localSrv1.get_model().get_ha_status_info();
			
			// Falls back to node 2 when node 1 has no HA status. In a single-host group localSrv2
			// may be null here.
			if (localStatus == null)
			{
				localStatus = localSrv2.get_model().get_ha_status_info();
			}
			
			if (localStatus != null)
			{
				String jobName = GetData().getName();
				int localJobState = localStatus.getAppServiceState(jobName);
				
				isLocalSrv1Active = RoseSys.isActiveServer(localSrv1, jobName);
				isLocalJobBringIn = RoseSys.isBringInJob(localJobState);
				isLocalJobDetach = localStatus.isJobDetached(jobName);
			}
			
			//获取远程服务的状态信息
			struct_status_info remoteStatus = null;
			
			if (remoteSrv1 != null)
			{
				remoteStatus = remoteSrv1.get_model().get_ha_status_info();
				
				if (remoteStatus == null)
				{
					if (remoteSrv2 != null)
						remoteStatus = remoteSrv2.get_model().get_ha_status_info();
				}
			}
			
			// Remote job flags stay false unless both the remote job and a remote status were
			// found.
			if (remoteJob != null && remoteStatus != null)
			{
				String jobName = remoteJob.getName();
				int remoteJobState = remoteStatus.getAppServiceState(jobName);
				
				isRemoteSrv1Active = RoseSys.isActiveServer(remoteSrv1, jobName);
				isRemoteJobBringIn = RoseSys.isBringInJob(remoteJobState);
				isRemoteJobDetach = remoteStatus.isJobDetached(jobName);
			}
						
			isUsedRmtRepConn = (global.containsRemoteInfo() 
									&& global.hasRepConn());						
			IOServer activeSrv = RoseSys.getGlobalActiveServer(
						GetData().getAppServiceData(), localSrv1, localSrv2);
			IOServer tgtSrv = RoseSys.getGlobalCnnTgtSrv(GetData().getAppServiceData(), localSrv1, localSrv2);
			
			//如果配置远程复制并且远程复制连接活动的服务器和目标服务器存在
			if(isUsedRmtRepConn && activeSrv != null && tgtSrv != null)
			{		
				struct_connection_status srcCnnStatus =  RoseSys.querySourceConnectionStatus(global.getGuid(), activeSrv);
				
				if(srcCnnStatus != null)
				{
					isGlobalSrcCnnStart = srcCnnStatus.getCnntState() == 1;		
					isGlobalSrcCnnStop = srcCnnStatus.getCnntState()  == 0;
					isGlobalSrcCnnPause = srcCnnStatus.getCnntState() == 2;
					isCnnTransmitPause = srcCnnStatus.getTransState() == 2;
				}
				
				
				struct_target_connection_status tgtCnnStatus = RoseSys.queryTargetConnectionStatus(
								global.getGuid(), tgtSrv, activeSrv.get_host_id());
				
				if(tgtCnnStatus != null)
				{
					isGlobalTgtCnnPause = tgtCnnStatus.getState() == 6;
				}
			
				if(srcCnnStatus != null)
				{
					int mirrorState = srcCnnStatus.getCnnMirrorState();
					//判断全局复制CDP状态
					isCnnMirrorIdle = (mirrorState == 3);
					isCnnMirrorVerifyWaitting = 
						(mirrorState == 14);
					isCnnMirrorVerifyStopping = 
						(mirrorState == 12);
					isCnnMirrorDoVerify = (mirrorState == 7);
					isCnnMirrorDoVerifyPrepare = 
						(mirrorState == 16);
					isCnnMirrorStop = (mirrorState == 0);
					isCnnMirrorPause = (mirrorState == 2);
				}
			}
						
			//得到数据库复制连接名
			String dbConnName = "DB_" + global.getGuid().getGuidString().toLowerCase();
					
					
			//通过连接名查询数据库复制连接
			isUsedDBRepConn = localSrv1.get_model().querySourceConnectionStatus(dbConnName, true) != null;
			
			if(isUsedDBRepConn) 
			{
				struct_connection_status srcCnnStatus = null;
				struct_target_connection_status tgtCnnStatus = null;
				
				struct_app_service_object job = GetData().getAppServiceData();
				
				List<IOServer> ioSrvs = new ArrayList<IOServer>();
				ioSrvs.add(localSrv1);
				ioSrvs.add(localSrv2);
				
				boolean isSrc = false;
				
				try
				{
					if(RoseSys.isSourceOfGlobal(ioSrvs, job.getGlobal().getGuid()))
					{
						isSrc = true;
					}
				}
				catch(Exception e)
				{
					// If the source check throws, this node is treated as the target side.
					isSrc = false;
				}
				
				srcCnnStatus = localSrv1.get_model().get_source_connection(dbConnName);
				
				//本地源和目标通过源来获得
				if(null != srcCnnStatus)
				{ 
					IOServer rmtSrv = RoseSys.getIoServerByHostId(srcCnnStatus.getTargetHostID());
		
					//如果是源获得本地或者远程的目标,通过目标获得远程的源
					if(isSrc)
					{
						tgtCnnStatus = rmtSrv.get_model().get_target_connection(dbConnName);
					}
					else // 如果是目标,通过本地源和 本地目标获得
					{
						srcCnnStatus = rmtSrv.get_model().get_source_connection(dbConnName);
						tgtCnnStatus = localSrv1.get_model().get_target_connection(dbConnName);
					}
				}
				
				if(srcCnnStatus != null)
				{
					int mirrorState = srcCnnStatus.getCnnMirrorState();

					//判断全局复制CDP状态
					isCnnMirrorIdle |= (mirrorState == 3);
					isCnnMirrorVerifyWaitting |= 
						(mirrorState == 14);
					isCnnMirrorVerifyStopping |= 
						(mirrorState == 12);
					isCnnMirrorDoVerify |= (mirrorState == 7);
					isCnnMirrorDoVerifyPrepare |= 
						(mirrorState == 16);
					isCnnMirrorStop |= (mirrorState == 0);
					isCnnMirrorPause  |= (mirrorState == 2);
						
					isGlobalSrcCnnStart |= srcCnnStatus.getCnntState() == 1;		
					isGlobalSrcCnnStop |= srcCnnStatus.getCnntState()  == 0;
					isGlobalSrcCnnPause |= srcCnnStatus.getCnntState() == 2;
					//添加是否传输暂停状态
					isCnnTransmitPause |= srcCnnStatus.getTransState() == 2;
					
				}
				
				if(tgtCnnStatus != null)
				{
					// This is assigned, not OR-ed, so when the database connection has a target
					// status it replaces the disk replication result for the target pause flag.
					isGlobalTgtCnnPause = tgtCnnStatus.getState() == 6;
				}
			}
			
			boolean condition = false;
					
			condition = isUsedRmtRepConn || isUsedDBRepConn;
			popMenu.setTBMVisible(118,hasRemoteHost); 
			popMenu.setTBMVisible(141,
					condition);
			
			condition = isLocalJobBringIn && isRemoteJobBringIn
				&& isGlobalSrcCnnStart && !isCnnMirrorVerifyWaitting
				&& !isCnnMirrorVerifyStopping && !isCnnMirrorDoVerify 
				&& !isCnnMirrorDoVerifyPrepare && !isCnnTransmitPause;				
			popMenu.setTBMEnable(142, condition);
			
			condition = isCnnMirrorIdle || isCnnMirrorStop;
			popMenu.setTBMEnable(124, condition); 
			popMenu.setTBMEnable(125, !condition); 
			
			condition = !isCnnMirrorIdle && !isCnnMirrorStop && !isCnnMirrorPause;
			popMenu.setTBMEnable(126, condition);
			
			condition = isCnnMirrorPause;
			popMenu.setTBMEnable(127, condition);
			
			condition = isLocalJobBringIn && isRemoteJobBringIn
				&& isGlobalSrcCnnStart && 
				(isCnnMirrorIdle || isCnnMirrorStop || isCnnMirrorVerifyWaitting 
					|| isCnnMirrorVerifyStopping || isCnnMirrorDoVerify
					|| isCnnMirrorDoVerifyPrepare) && !isCnnTransmitPause;			
			popMenu.setTBMEnable(143, condition); 	
			
			condition = isCnnMirrorIdle || isCnnMirrorStop;
			popMenu.setTBMEnable(128, condition);	
			popMenu.setTBMEnable(129, !condition);
			
			condition = isLocalJobBringIn && isRemoteJobBringIn
				&& (isGlobalSrcCnnStart || isGlobalSrcCnnPause);
			popMenu.setTBMEnable(144, condition);
			
			//条件ok允许停止传输
			condition = !isCnnTransmitPause;
			popMenu.setTBMEnable(121, condition);
			popMenu.setTBMEnable(122, !condition);
			
			//判断作业是否激活(源端) 
			boolean is_acv_srv = isAppServiceActive(true);  
			
			//判断远程集群是否正在恢复到快照
			boolean is_remote_cluster_recoving_snapshot = isRemoteClusterRecovingSnapshot();
			//判断本地是否正在恢复到快照
			boolean is_recoving_snapshot = 
				jobState.getGlobalCnntMirrorState() == 15;
			//判断本地连接是否不在恢复到快照
			boolean snap_condition = jobState.getCnntMirrorState() != 15;

			// While the local side recovers to a snapshot, 134 is shown only on the non-active
			// side and 174 only on the active side. 174 is enabled just for one job state.
			if (is_recoving_snapshot)
			{
				popMenu.setTBMEnable(132,false);
				popMenu.setTBMEnable(134,false);
				popMenu.setTBMVisible(134,!is_acv_srv); //可以恢复到普通快照
				popMenu.setTBMVisible(174,is_acv_srv); //可以立即启用应用
				
				if(jobState.getJobState()==54)
					popMenu.setTBMEnable(174,true);
				else
					popMenu.setTBMEnable(174,false);
			}
			else
			{
				condition =  snap_condition
					&& isLocalServer1OK 
					&& isRemoteServer1OK 
					&& !is_remote_cluster_recoving_snapshot;
	
				popMenu.setTBMEnable(132,condition);
				popMenu.setTBMEnable(134,
					condition && jobState.getGlobalCnntTgtState()!=6
					&& jobState.getGlobalCnntMirrorState()!=2);
				
				popMenu.setTBMVisible(134,true);
				popMenu.setTBMVisible(174,false);
			}
			// 集群数据库正在恢复到快照,切换接管按钮不可用
			if (is_recoving_snapshot || is_remote_cluster_recoving_snapshot) 
			{
				popMenu.setTBMEnable(1, false);
				popMenu.setTBMEnable(3, false);
				popMenu.setTBMEnable(4, false);
				
				setTBMEnableOfSwitch(false);			
			}
					
			// Status is read from the database connection when one exists, otherwise from the
			// default global connection.
			String cnnName = isUsedDBRepConn ? dbConnName : 
											RoseSys.getDefaultGlobalCnnName(getGlobalGuid());
			struct_connection_status status = 
				this.getIOServer().get_model().querySourceConnectionStatus(cnnName, true);
				
			if(null != status){
				
				//连接名存在时可用
				condition = null!=status.getConnectName();
				popMenu.setTBMEnable(173, condition);
				
				//判断作业是否正在重配
				if( jobState.getJobAppState() !=0 || jobState.getJobConfState() !=0 )
				{
					popMenu.setTBMEnable(173, false);
				}
						
				//判断作业是否正在上下线操作
				if(jobState.isJobUpdateOnline()){
					popMenu.setTBMEnable(173, false);
					popMenu.setTBMEnable(134, false);
				}
				//如果传输是暂停的,不允许恢复到快照
				if(2 == status.getTransState()){
					popMenu.setTBMEnable(134, false);
				}
				
				//支持快照时才显示
				popMenu.setTBMVisible(173, localSrv1.isSupportSnapshot());
			}
			
			condition = isLocalJobBringIn && isRemoteJobBringIn 
			&& (isGlobalSrcCnnStart || isGlobalSrcCnnPause);
			popMenu.setTBMEnable(145, condition);
		
			condition = !isGlobalTgtCnnPause;
			popMenu.setTBMEnable(130, condition);
			popMenu.setTBMEnable(131, !condition);
			
			condition = isGlobalForceStartEnable();
			popMenu.setTBMEnable(116, condition);
			// 82 is only ever switched on from here, never off.
			if (!popMenu.isTBMEnabled(82))
			{
				popMenu.setTBMEnable(82, condition);
			}
			
			condition = isLocalServer1OK && hasRemoteHost;
			popMenu.setTBMEnable(117, condition);
			
			// 盘复制, 或数据库复制且两边集群就绪
			condition = isUsedRmtRepConn;
			condition |= isUsedDBRepConn &&
				isCurrentClusterReady() && isRemoteClusterReady();
			
			popMenu.setTBMEnable(123, condition); 
			
			// Uses the readiness of whichever local or remote node holds the active job.
			boolean isLocalActSrvOK = isLocalSrv1Active ? (isLocalServer1OK) : (isLocalServer2OK);
			boolean isRemoteActSrvOK = isRemoteSrv1Active ? (isRemoteServer1OK) : (isRemoteServer2OK);
			
			condition = false;
			
			//能够删除全局复制的条件. 
			if( 
					(!isLocalJobDetach)  && 
					(! isRemoteJobDetach) && 
					isUsedRmtRepConn &&
					isGlobalSrcCnnStop &&					//无论单机还是双机,复制连接都必须 全部停止才允许删除
					isLocalActSrvOK  &&						//确保要操作的那个节点应用 服务是在线的状态
					isRemoteActSrvOK &&						//确保要操作的那个远程节点应用服务在线
					( isLocalJobBringIn == isRemoteJobBringIn) 
			)	
			{
					condition  = true;
			}
			
			//数据库复制判断
			if(!condition && isUsedDBRepConn && isGlobalSrcCnnStop)
			{
				condition = true;
			}
			
			popMenu.setTBMEnable(136, condition); 
						
			// True means the menu was updated. False means the cluster or its local nodes were
			// missing and nothing changed.
			return true;
		}
		return false;
	}	
	
	/**
	 * Enabled only when the local active node is ready and active and the global path state is not
	 * 1. It must also either not be the global source, or have its global state not brought in
	 * with remote servers configured. && binds tighter than || here. No remote node may still be
	 * an active source either.
	 */
	private boolean isGlobalForceStartEnable()
	{
		boolean condition = false;	
		
		IOServer localCurSrv = getIOServer();
		IOServer localOtherSrv = getOtherServer();
		
		IOServer rmSrv1 = null;
		IOServer rmSrv2 = null;
		
		struct_app_service_object job = data.getAppServiceData();
		
		if(null != job)
		{
			StructResGlobal global = job.getGlobal();
			
			if(global.getRemoteServerList().isEmpty())
			{
			}
			
			if(global.isValidRemoteHostId(0))
			{
				rmSrv1 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(0));
			}

			if(global.isValidRemoteHostId(1))
			{
				rmSrv2 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(1));
			}
				
			IOServer actSrv = isAppServiceActive() ? localCurSrv : localOtherSrv;
			
			if(null != actSrv && 
			   RoseSys.isServerReady(actSrv) && 
			   (isAppServiceActive()) && 
			   (!RoseSys.isGlobalSource(actSrv, job.getName()) || 
					   !isAppServiceBringIn(this.jobState.getGlobalState()) &&
					   !(global.getRemoteServerList().isEmpty()) ) &&
			   actSrv.getGlobalPathState(job.getName()) != 1
			   )
			{
				if(isGlobalTargetConnectionStateOK(actSrv, job.getGlobal().getGuid()))
				{
					
				}
				
				// If the remote source state cannot be determined, force start stays disabled.
				try {
					
					if(isGlobalSourceServerOffline(rmSrv1, rmSrv2, job.getGlobal().getGuid(), job.getName()))
					{
						condition = true;
					}
					
				} catch (Exception e) {
					// 无法判断时不允许强制启动
				}
			}
		}
		
		return condition;
	}
	
	/**
	 * Returns false for -1, 8 and 9, and true for every other state.
	 */
	private boolean isGlobalTargetConnectionStateOK(IOServer actSrv, StructRsbGUID globalGuid)
	{
		int globalTgtState = actSrv.getGlobalTargetState(globalGuid, true);
	
		if (-1 != globalTgtState &&
			9 != globalTgtState &&
			8 != globalTgtState  
		)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断源端服务器是否离线
	 * 如果任何一个远程节点存在同名的服务处于源且能连接,说明源端应用服务器没有离线
	 * @param rSrv1
	 * @param rSrv2
	 * @param globalGuid
	 * @param jobName         服务名称 
	 * @return
	 */
	private boolean isGlobalSourceServerOffline(IOServer rSrv1, IOServer rSrv2, StructRsbGUID globalGuid, String jobName) throws Exception
	{ 
		//条件ok意味着源端已经离线，因为我是备端
		
		if(null != rSrv1 && 
		   rSrv1.is_online() &&  // 注意: VS不能ping ok.
		   rSrv1.get_model().is_ha_alive() && // 如果心跳已经不活动,应用服务也不可能是活动的.
		   RoseSys.isGlobalSource(rSrv1, globalGuid) &&
		   RoseSys.isActiveServer(rSrv1, jobName) 	
		)
		{
			return false;
		}
		
		if(null != rSrv2 &&
			rSrv2.is_online() &&		// 注意: VS不能ping ok.
			rSrv2.get_model().is_ha_alive() && 	// 如果心跳已经不活动,应用服务也不可能是活动的.
			RoseSys.isGlobalSource(rSrv2, globalGuid) &&
			RoseSys.isActiveServer(rSrv2, jobName)		
		)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Requires both clusters ready and the job present on the remote side. It is refused only when
	 * both sides are brought in, so one brought-in side is allowed.
	 */
	private boolean canModifyGlobal()
	{
		// 当前和远程集群应用服务器都ping ok
		if(!isCurrentClusterReady() || !isRemoteClusterReady())
		{
			return false;
		}
		
		struct_app_service_object job = GetData().getAppServiceData();
		
		if(null == job)
		{
			return false;
		}
	
		List<IOServer> remoteSrvs =  getRemoteServerList(job.getGlobal());
		
		// 远程集群存在该作业
		if(!isRemoteJobExist(remoteSrvs, job))
		{
			return false;
		}
		
		// 当前和远程作业不处于bring in状态
		if (isCurrentJobBringIn() && isRemoteJobBringIn(remoteSrvs, job))
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * With no other local server, readiness depends on the current server alone.
	 */
	private boolean isCurrentClusterReady()
	{
		IOServer ioSrv = getIOServer();
				
		if(null == ioSrv ||
		   !RoseSys.isServerReady(ioSrv)	
		)
		{
			return false;
		}
		
		IOServer otherSrv = getOtherServer();
		
		return null == otherSrv ? true : RoseSys.isServerReady(otherSrv);
	}
	
	private boolean isCurrentJobBringIn()
	{
		return RoseSys.isBringInJob(jobState.getJobState());
	}
	
	/**
	 * An empty remote list counts as not ready. Every listed remote node must be ready.
	 */
	private boolean isRemoteClusterReady()
	{
		struct_app_service_object job = data.getAppServiceData();
		
		if(null == job)
		{
			return false;
		}
		
		List<IOServer> ioSrvs = job.getGlobal().getRemoteServerList();
		
		if(ioSrvs.isEmpty())
		{
			return false;
		}
		
		for(IOServer elem : ioSrvs)
		{
			if(!RoseSys.isServerReady(elem))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Only the first ready remote server is asked. If none is ready, the job counts as missing.
	 */
	private boolean isRemoteJobExist(List<IOServer> ioSrvs, struct_app_service_object job)
	{
		if(null == ioSrvs || ioSrvs.isEmpty())
		{
			return false;
		}
		
		IOServer readySrv = null;
		
		for(IOServer elem : ioSrvs)
		{
			if(RoseSys.isServerReady(elem))
			{
				readySrv= elem;
				break;
			}
		}
		
		if(null == readySrv)
		{
			return false;
		}
		
		return null != readySrv.queryJobByGlobalGuid(job.getGlobal().getGuid());
		
	}
	
	/**
	 * The list is not null-checked. In canModifyGlobal it is only reached after isRemoteJobExist
	 * rejected a null or empty list. Only the first ready server is asked, and if none is ready
	 * the result is false.
	 */
	private boolean isRemoteJobBringIn(List<IOServer> ioSrvs, struct_app_service_object job)
	{
		IOServer readySrv = null;
		 
		for(IOServer elem : ioSrvs)
		{
			if(RoseSys.isServerReady(elem))
			{
				readySrv= elem;
				break;
			}
		}
		
		if(null == readySrv)
		{
			return false;
		}
		
		int jobState = readySrv.queryJobStateByGlobalGuid(job.getGlobal().getGuid());
		
		return RoseSys.isBringInJob(jobState);
	}
	
	/**
	 * The same dialog serves preview and modify, and isPreview selects which. dialogShowFinished
	 * is called once setVisible returns.
	 */
	private void globalPreviewOrModify(boolean isPreview)
	{
		DlgModifyGlobal dlg = new DlgModifyGlobal(GuiMain.instance());	
		
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		
		dlg.initialize(
				getCluServerId(), 
				getOtherCluServerId(), 
				GetData().getAppServiceData(),
				RoseSys.getGroupInfoByClusterServerId(getCluServerId()),
				RoseSys.getOtherSideGroup(global),
				isPreview
			);
		
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
		
		RoseSys.dialogShowFinished();
	}

	/**
	 * Returns silently when the server, its HA status or the job entry is missing. An active job
	 * is switched, any other is taken over.
	 */
	private void globalSwitchAppService()
	{
		IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
		
		if(null == ioSrv)
		{
			return;
		}
		
		struct_status_info haStatus = ioSrv.get_model().get_ha_status_info();
		
		if(null == haStatus)
		{
			return;
		}
		
		int jobStateIndex = haStatus.indexOfJobName(GetData().getName());
		
		if(-1 == jobStateIndex)
		{
			return;
		}
		
		int state = haStatus.getGlobalAppServiceState(jobStateIndex);
		
		// 作业处于活动状态时切换, 否则接管
		if(RoseSys.isActiveJob(state))
		{
			globalSwitch();
		}
		else
		{
			globalTake();
		}
	}
}
