/*
 * Collects the settings for a snapshot restore and sends the start command to one chosen cluster
 * server. Callers fill it through setters first: job name, global GUID, server list, selected
 * server, rule list, connection id, mode, destination path and the source/target path flag. Only
 * then do they call excute. queryConnectionId, isJobBringoutAndRunOnServer and doSwitch each act
 * on a single server, naming the job by jobName or by globalGuid.
 */
package wizard.snapshot.ex;

import java.util.List;

import server.ClusterHostServer;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructRsbGUID;
import struct.snapshot.MR_DataSetRuleList;
import struct.snapshot.struct_snapshot_dataset;
import struct.struct_app_service_object;
import struct.struct_connection_status;
import struct.struct_status_info;

import sys.RoseSys;

import util.RoseObject;

/**
 * 恢复数据工作类
 */
public final class SnapshotRestoreManager {
	private List<String>	selVolumes		= null;										// 选择的还原卷名称
	/**
	 * Created up front so that the rule list, connection id, mode, start flag and destination path
	 * setters can fill it before excute sends it.
	 */
	private struct_snapshot_dataset	snapshot	= new struct_snapshot_dataset();// 恢复数据所需的参数
	private String			jobName			= null;										// 远程服务名称
	private StructRsbGUID	globalGuid		= null;										// 远程服务Guid
	/**
	 * queryConnectionId and doSwitch branch on this flag, whereas isJobBringoutAndRunOnServer
	 * branches on whether globalGuid is null.
	 */
	private boolean			isGlobal		= false;									// 是否是Global服务
	/**
	 * Must be set before excute when the source-path flag is true, because each server in it is
	 * checked.
	 */
	private List<ClusterHostServer> cluSrvs = null;										// 集群服务器信息
	private ClusterHostServer selCluSrv		= null;										// 选择的集群服务器
	
	// 恢复数据时,发送的snapshot路径是源路径还是目标路径
	private boolean			isRecvSrcPath	= false;
	
	/**
	 * @param isGlobal 是否是Global服务
	 */
	public SnapshotRestoreManager(boolean isGlobal){
		this.isGlobal = isGlobal;
	}
	
	/**
	 * 恢复数据过程和逻辑
	 */
	public int excute(){
		PrServerCmdResult result = null;
		if(isRecvSrcPath){// 源路径
			// With the source path, the restore is refused with code 754 if the job is detached on
			// any server; the loop stops at the first detached one.
			boolean isAllResInfoNotDetached = true;
			for(ClusterHostServer cluServer : cluSrvs){
				isAllResInfoNotDetached = !isResInfoDetached(cluServer);
				if(!isAllResInfoNotDetached) { break; }
			}
			if(!isAllResInfoNotDetached) return 754;// 资源信息处于丢失状态
			// Both branches send command 172 with the same snapshot to selCluSrv; only this branch
			// runs the detached check first.
			result = RoseSys.executeCluHostServerCommand(172, snapshot, selCluSrv);// 启动快照数据集
		}else{// 目标路径
			result = RoseSys.executeCluHostServerCommand(172, snapshot, selCluSrv);// 启动快照数据集
		}
		// Returns the command's error code; the 754 case returns before any command is sent.
		return result.getError();
	}
	
	// 判断服务是否处于丢失(detached)状态
	private boolean isResInfoDetached(ClusterHostServer cluSrv){
		struct_status_info info = cluSrv.getHaStatusInfo();
		boolean detached = info.isJobDetached(jobName);
		return detached;
	}
	
	/**
	 * 获取一个和cluSrv相对应的ConnectionId
	 * @param cluSrv
	 * @return  -1.失败 ;  非-1:ConnectionId
	 */
	public int queryConnectionId(ClusterHostServer cluSrv){
		// A global service uses the default global connection name derived from globalGuid;
		// otherwise jobName serves as the connection name.
		String cnnName = isGlobal ? RoseSys.getDefaultGlobalCnnName(globalGuid) : jobName;
		struct_connection_status cnnStatus = cluSrv.getIoServer().queryConnection(cnnName, true);
		if(null != cnnStatus){
			return cnnStatus.getConnectID();
		}
		// -1 means no connection with that name was found on this server's IO server.
		return -1;
	}
	
	/**
	 * 判断供应生命状态(Bringout)和供应生命执行态(Run)在某台服务器上
	 * @param cluSrv
	 * @return
	 */
	public boolean isJobBringoutAndRunOnServer(ClusterHostServer cluSrv){
		struct_status_info info = cluSrv.getHaStatusInfo();
		// Without HA status info the state can't be confirmed, so the result is false.
		if(null == info) return false;
		int jobState;
		// For a global job, the local name is looked up by GUID and its global state must be 54
		// first. For example, global 54 and app 54 gives true, while global 54 and app 53 gives
		// false.
		if(null != globalGuid){// 是Global
			struct_app_service_object job = cluSrv.getIoServer().queryJobByGlobalGuid(globalGuid);
			if(null == job) return false;
			int globalState = info.getGlobalAppServiceState(job.getName());
			if(54 != globalState) return false;// 54: Bringout状态
			jobState = info.getAppServiceState(job.getName());
		}else{// 不是Global
			jobState = info.getAppServiceState(jobName);
		}
		return jobState == 54;
	}
	
	/**
	 * 恢复数据时，手动把远程服务供应
	 * @param param
	 */
	public void doSwitch(RoseObject param){
		// param carries both input and output: tag_o must hold a ClusterHostServer, tag_i receives
		// the error code and tag_b is true only when that code is 0.
		IOServer ioSrv = ((ClusterHostServer)param.tag_o).getIoServer();
		StructAnsiString struct = new StructAnsiString();
		if(isGlobal){
			struct_app_service_object job = ioSrv.queryJobByGlobalGuid(globalGuid);
			if(null == job){
				// -1 marks that no job with this global GUID exists on the server, and no command
				// is sent.
				param.tag_i = -1;
				param.tag_b = false;
				return;
			}
			struct.setString(job.getName());
		}else{
			struct.setString(jobName);
		}
		int cmd = 2400;// 接管服务命令
		// Sends takeover command 2400 to this server's IO server, with the job name wrapped as an
		// ANSI string.
		PrServerCmdResult result = PrRawServerAsync.exec_server_cmd(cmd, struct, true, ioSrv, false);
		param.tag_i = result.getError();
		param.tag_b = (0 == result.getError());
	}
	
	/**
	 * 设置快照恢复，目标路径还是源路径
	 * @param b true：设置为源路径 false：目标路径
	 */
	public void setSnapshotRecvSrcPath(boolean b){
		// Controls whether excute checks every cluster server for a detached job before starting.
		isRecvSrcPath = b;
	}
	
	/**
	 * 集群主机相关
	 * @return
	 */
	public List<ClusterHostServer> getClusterHostServers(){
		return cluSrvs;
	}
	public void setClusterHostServers(List<ClusterHostServer> cluSrvs){
		this.cluSrvs = cluSrvs;
	}
	public ClusterHostServer getSelectedCluSrv(){
		return selCluSrv;
	}
	public void setSelectedCluSrv(ClusterHostServer selCluSrv){
		this.selCluSrv = selCluSrv;
	}
	
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	
	public void setGlobalGuid(StructRsbGUID globalGuid) {
		this.globalGuid = globalGuid;
	}
	
	public List<String> getSelectedVolumes(){
		return selVolumes;
	}
	public void setSelectedVolumes(List<String> selVolumes){
		this.selVolumes = selVolumes;
	}
	
	/**
	 * 设置规则列表
	 * @param ruleList
	 */
	public void setRuleList(MR_DataSetRuleList ruleList) {
		snapshot.setRuleList(ruleList);
	}
	
	/**
	 * 设置ConnectionId
	 * @param cnnId
	 */
	public void setConnectionId(int cnnId){
		snapshot.setConnID(cnnId);
	}
	
	/**
	 * 恢复模式
	 * @param mode
	 */
	public void setSnapshotMode(int mode) {
		snapshot.setMode(mode);
	}
	
	/**
	 * 是否立刻执行快照
	 * @param isStart
	 */
	public void setSnapshotIsStart(boolean isStart) {
		snapshot.setStart(isStart);
	}
	
	/**
	 * 恢复目标路径
	 * @param destPath
	 */
	public void setSnapshotDestPath(String destPath) {
		snapshot.setDestPath(destPath);
	}
	
}
