/*
 * Replaces the standby server of an HA group with a new server, working against the server that
 * runs the jobs (actSrv), the old standby (stdSrv), an optional remote standby (rmtStdSrv) and the
 * replacement server (repSrv). The wizard fills the state through setters first: setActSrv and
 * setActSrvGroup must come before setJobList, and setDsList before execute. execute then builds a
 * new group on repSrv and copies jobs, datasets, connections, verify settings and resources into
 * it, while rewriting the active server's group, jobs and local connections. Each step writes a
 * line to a PanelDetail. Once the group exists, any failing step deletes it from repSrv and
 * returns the error code.
 */
package wizard.replace.ex;

import additionalFunctions.ResAdditionalFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import language.GuiLanguage;
import language.GuiLanguageTools;

import resource.monitor.ResMonServer;

import rmtools.ResMonTools;

import server.IOServer;
import server.IOServerManager;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructDelHAGroup;
import struct.StructHAGroupInfo;
import struct.StructModifyHAGroup;
import struct.StructNewConnection;
import struct.StructResGlobal;
import struct.StructResGroupInfo;
import struct.StructRsbGUID;
import struct.struct_app_service_create;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_dif_verify;
import struct.struct_host_node_list;
import struct.struct_intelligent_sync_tech;
import struct.struct_new_global_cnn;
import struct.struct_one_string;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseString;

public class ReplaceManager {

	/**
	 * Server the jobs currently run on; setActSrv also puts it in exclueSrvList.
	 */
	private IOServer actSrv = null;
	private IOServer stdSrv = null;
	/**
	 * Read instead of stdSrv for DB connections when containsGlobalRemote is set; DB connections
	 * then get its host nodes.
	 */
	private IOServer rmtStdSrv = null;
	/**
	 * Server that receives the copied group; null means none chosen yet, which isNeedSetLicense
	 * treats as needing no license.
	 */
	private IOServer repSrv = null;
	
	/**
	 * Active group; its GUID picks the server size, is the target of the group modification and is
	 * removed from stdSrv at the end.
	 */
	private StructHAGroupInfo actSrvGrp = null;
	/**
	 * Clones made by setJobList, not the caller's objects; updateJobList later stamps the new
	 * group's GUID on them.
	 */
	private List<struct_app_service_object> jobList = null;
	/**
	 * One NIC name array per job, in the same order as jobList.
	 */
	private List<String[]> stdSrvNicNamelist = null;
	private List<struct_client_dataset> dsList = null;
	
	/**
	 * Each entry holds a job name in tag_s and its connection id on actSrv in tag_i; -1 means
	 * actSrv has no such connection, so delete and verify loading skip it and the query step
	 * builds a blank connection under that name.
	 */
	private List<RoseObject> connIdList = new ArrayList<RoseObject>();
	/**
	 * Entries for jobs whose global has remote info and a replication connection, named after the
	 * global's default connection name.
	 */
	private List<RoseObject> remoteConnIdList = new ArrayList<RoseObject>();
	private List<StructNewConnection> localConns = new ArrayList<StructNewConnection>();
	private List<StructNewConnection> remoteConns = new ArrayList<StructNewConnection>();
	/**
	 * Keyed by connection name rather than id, because ids differ on the server the settings are
	 * written back to.
	 */
	private HashMap<String, struct_dif_verify> difVerifyMap = new HashMap<String, struct_dif_verify>();
	private HashMap<String, struct_intelligent_sync_tech> smartVerifyMap = new HashMap<String, struct_intelligent_sync_tech>();
	
	/**
	 * Entries named "DB_" plus the lowercased global GUID, for globals that use a replication DB
	 * connection.
	 */
	private List<RoseObject> dbConnIdList = new ArrayList<RoseObject>();
	private List<StructNewConnection> dbConns = new ArrayList<StructNewConnection>();
	
	/**
	 * Set only after every step of execute has succeeded.
	 */
	private boolean isFinished = false;
	private boolean containsGlobalRemote = false;
	
	/**
	 * actSrv plus every remote server from the jobs' globals.
	 */
	private List<IOServer> exclueSrvList = new ArrayList<IOServer>();
	
	/**
	 * Tells the wizard to ask for a license when the chosen replacement server does not hold a
	 * valid one.
	 */
	public boolean isNeedSetLicense()
	{
		if (null == repSrv)
			return false;
		
		return !repSrv.isValidLicense();
	}

	/**
	 * Needs both actSrv and actSrvGrp to be set, because it asks actSrv about the group's GUID.
	 */
	public boolean isActiveServerSmall() {
		return !actSrv.isBigServer(actSrvGrp.getGuid());
	}
	
	public List<String[]> getStdSrvNicNamelist() {
		return stdSrvNicNamelist;
	}
	
	/**
	 * Builds full connection definitions from id entries: a -1 entry becomes a blank connection
	 * named after the entry, and any other entry is read from the server with command 50. The
	 * first failed read is logged, and null is returned with no partial list; execute maps that to
	 * 0x7FFF. Every connection then gets default values for the source server's OS type and the
	 * given local flag.
	 */
	private List<StructNewConnection> queryConnectionsFromServer(List<RoseObject> connIdList, 
			PanelDetail detailPnl, boolean isLocal, boolean isDB)
	{
		// The local variable hides the field so DB connections can be read from the standby
		// (remote or local) with the same code.
		IOServer actSrv = this.actSrv;
		if (isDB)
		{
			if (containsGlobalRemote)
				actSrv = rmtStdSrv;
			else
				actSrv = stdSrv;
		}
		
		int osType = actSrv.get_server_type();
		List<StructNewConnection> list = new ArrayList<StructNewConnection>();
		int errNo = 0;
		
		String prefix = "[" + actSrv.getServerName() + " : ";
		for (RoseObject obj : connIdList)
		{
			StructNewConnection conn = new StructNewConnection();
			if(-1 == obj.tag_i)
			{
				conn.setConnectionName(obj.tag_s);
				conn.setDatasetName(obj.tag_s);
			}
			else
			{
				conn.setConnectionID(obj.tag_i);
				PrServerCmdResult result = actSrv.exec_server_cmd(50, conn, true);
				
				errNo = result.getError();
				if (0 != errNo)
				{
					detailPnl.addLine(prefix + GuiLanguage.msgbox_get_default_parameter_faild.toString() + 
							"]" + " " +getErrorStr(errNo));
					return null;
				}
				
				conn = (StructNewConnection)result.getObject();
			}
			
			// Defaults are applied to fetched connections as well as blank ones, using the OS type
			// of the server they were read from.
			RoseSys.setConnectionDefaultValue(conn, osType);
			
			conn.setIsLocal(isLocal);
			if (isDB)
			{
				// ORs 0x80 into the flags without dropping the others, and only for the DB list.
				conn.setConnectFlags(conn.getConnectFlags() | 0x80);
			}
			
			list.add(conn);
		}
		
		return list;
	}
	
	/**
	 * Reads each remote connection group from actSrv by name with command 178. Unlike the
	 * connection query, entries with id -1 are not skipped. The first failure is logged and
	 * returns null.
	 */
	private List<struct_new_global_cnn> queryConnectionGroup(List<RoseObject> connIdList, PanelDetail detailPnl)
	{
		List<struct_new_global_cnn> list = new ArrayList<struct_new_global_cnn>();
		
		int errNo = 0;
		String prefix = "[" + actSrv.getServerName() + " : ";
		for (RoseObject obj : connIdList)
		{
			struct_one_string nameStruct = new struct_one_string();
			nameStruct.setStr(obj.tag_s);
			
			PrServerCmdResult result = actSrv.exec_server_cmd(178, nameStruct, true);
			
			errNo = result.getError();
			if (0 != errNo)
			{
				detailPnl.addLine(prefix + obj.tag_s + 
						"]" + " " +getErrorStr(errNo));
				return null;
			}
			
			struct_new_global_cnn conn = (struct_new_global_cnn)result.getObject();
			
			list.add(conn);
		}
		
		return list;
	}

	/**
	 * Gathers verify settings for the local, remote and DB entries in one pass. Smart verify is
	 * read first and its error ends the method. Diff verify is read only when its feature flag is
	 * on.
	 */
	private int loadVerify()
	{
		int errNo = 0;
		
		List<RoseObject> list = new ArrayList<RoseObject>(connIdList);
		list.addAll(remoteConnIdList);
		list.addAll(dbConnIdList);
		
		if (RoseConst.isSupportIntelligentTech)
		{
			errNo = loadSmartVerify(list);
			if (0 != errNo)
				return errNo;
		}
		
		if (RoseConst.isSupportDifVerify)
			errNo = loadDiffVerify(list);
		
		return errNo;
	}

	/**
	 * Reads each connection's smart verify settings from actSrv with command 73 and skips -1
	 * entries. On the first error the whole map is cleared, so setVerify writes none of them, and
	 * the error is returned.
	 */
	private int loadSmartVerify(List<RoseObject> conns)
	{
		int errNo = 0;
		
		for (RoseObject elem : conns)
		{
			if (-1 == elem.tag_i)
				continue;
			
			struct_connection_id idStruct = new struct_connection_id(elem.tag_i);
			PrServerCmdResult result = actSrv.executeCommand(73, idStruct);
			
			errNo = result.getError();
			
			if (0 != errNo)
			{
				smartVerifyMap.clear();
				break;
			}
			
			struct_intelligent_sync_tech smartVerify = (struct_intelligent_sync_tech)result.getObject();
			
			smartVerifyMap.put(elem.tag_s, smartVerify);
		}
		
		return errNo;
	}
	
	/**
	 * Same pattern as loadSmartVerify, using command 75 and difVerifyMap; on error the map is
	 * emptied and the code returned.
	 */
	private int loadDiffVerify(List<RoseObject> conns)
	{
		int errNo = 0;
		
		for (RoseObject elem : conns)
		{
			if (-1 == elem.tag_i)
				continue;
			
			struct_connection_id idStruct = new struct_connection_id(elem.tag_i);
			PrServerCmdResult result = actSrv.executeCommand(75, idStruct);
			
			errNo = result.getError();
			
			if (0 != errNo)
			{
				difVerifyMap.clear();
				break;
			}
			
			struct_dif_verify diffVerify = (struct_dif_verify)result.getObject();
			
			difVerifyMap.put(elem.tag_s, diffVerify);
		}
		
		return errNo;
	}
	
	public List<IOServer> getExclueServerList()
	{
		return exclueSrvList;
	}
	
	/**
	 * Every logged-on server managed by IOServerManager that lacks a valid license gets its
	 * license-check flag set, and IO command 2 is then run on it.
	 */
	public void logoutWithoutValidLicense()
	{
		List<IOServer> ioSrvList = IOServerManager.getInstance().getServerList();
		for (IOServer ioSrv : ioSrvList)
		{
			if (ioSrv.get_logon_model().is_logon() && !ioSrv.get_logon_model().is_valid_license())
			{
				ioSrv.get_logon_model().set_check_license_flag(true);
				RoseSys.executeIOServerCommand(2, null, ioSrv);
			}
		}
	}
	
	/**
	 * Returns 0 on success, the server's error code when a command fails, or 0x7FFF when a read
	 * from another server fails. Only a failure to create the group returns without cleanup,
	 * because no group exists yet.
	 */
	public int execute(PanelDetail detailPnl)
	{
		RoseObject retObj = createReplaceServerGroup(detailPnl);
		if(0 != retObj.tag_i)
			return retObj.tag_i;
		
		StructHAGroupInfo newGroup = (StructHAGroupInfo)retObj.tag_o;
		StructRsbGUID guid = newGroup.getGuid();
		// Jobs must carry the new group's GUID before they are created on repSrv.
		updateJobList(guid);
		
		int errNo = createReplaceServerJobList(detailPnl);
		if (0 != errNo)
		{
			deleteReplaceServerGroup(guid);
			return errNo;
		}
		
		// dsList has to be set through setDsList before this point.
		if (!dsList.isEmpty())
		{
			errNo = createReplaceServerDatasets(detailPnl);
			if (0 != errNo)
			{
				deleteReplaceServerGroup(guid);
				return errNo;
			}
			// The dataset model is reloaded so that createNewConnections can find the new datasets
			// by name; connections whose dataset is not found are skipped.
			repSrv.get_model().load_dataset();
		}
		
		errNo = modifyActiveServerGroup(newGroup.createRemoteGrpInfo(repSrv), detailPnl);
		if (0 != errNo)
		{
			deleteReplaceServerGroup(guid);
			return errNo;
		}
		
		errNo = modifyActiveServerJobList(detailPnl);
		if (0 != errNo)
		{
			deleteReplaceServerGroup(guid);
			return errNo;
		}

		if(!connIdList.isEmpty())
		{
			// On success this replaces the empty initial list; otherwise localConns stays empty
			// and the later isEmpty checks skip all local work.
			localConns = queryConnectionsFromServer(connIdList, detailPnl, true, false);
			if (null == localConns)
			{
				deleteReplaceServerGroup(guid);
				return 0x7FFF;
			}
		}
		
		List<struct_new_global_cnn> cnnGrpList = null;
		
		if (!remoteConnIdList.isEmpty())
		{
			remoteConns = queryConnectionsFromServer(remoteConnIdList, detailPnl, false, false);
			// Both reads run even when the first one fails, and either null aborts the whole step.
			cnnGrpList = queryConnectionGroup(remoteConnIdList, detailPnl);
			if (null == remoteConns || null == cnnGrpList)
			{
				deleteReplaceServerGroup(guid);
				return 0x7FFF;
			}
		}
		
		if (!dbConnIdList.isEmpty())
		{
			dbConns = queryConnectionsFromServer(dbConnIdList, detailPnl, true, true);
			if (null == dbConns)
			{
				deleteReplaceServerGroup(guid);
				return 0x7FFF;
			}
			
			if (null != rmtStdSrv)
			{
				if (containsGlobalRemote)
					updateConnection(dbConns, rmtStdSrv);
			}
		}
		
		// Verify settings are read by connection id on actSrv, so they must be loaded before
		// deleteActiveServerConnections removes those ids.
		errNo = loadVerify();
		if (0 != errNo)
		{
			deleteReplaceServerGroup(guid);
			return errNo;
		}
		
		// Local connections are deleted on actSrv and given actSrv's host nodes before they are
		// created on repSrv.
		if (!localConns.isEmpty())
		{
			errNo = deleteActiveServerConnections(detailPnl);
			if (0 != errNo)
			{
				deleteReplaceServerGroup(guid);
				return errNo;
			}
			
			updateConnection(localConns, actSrv);
		}
		
		if (localConns.isEmpty() && remoteConns.isEmpty() && dbConns.isEmpty())
			;
		else
		{
			// repSrv receives local, remote and DB connections in that order.
			List<StructNewConnection> list = new ArrayList<StructNewConnection>(localConns);
			list.addAll(remoteConns);
			list.addAll(dbConns);
			
			errNo = createNewConnections(repSrv, detailPnl, guid, list);
			if (0 != errNo)
			{			
				deleteReplaceServerGroup(guid);
				return errNo;
			}
				
			if (null != cnnGrpList)
			{
				errNo = createConnectionGroup(repSrv, detailPnl, cnnGrpList);
				if (0 != errNo)
				{
					deleteReplaceServerGroup(guid);
					return errNo;
				}
			}
			
			// The return value is ignored; verify failures only show up as lines in the panel.
			setVerify(repSrv, detailPnl);
			
			if (!localConns.isEmpty())
			{
				// The same local connections are then pointed at repSrv's host nodes and recreated
				// on actSrv, so each side's copy names the other server.
				updateConnection(localConns, repSrv);
				
				errNo = createNewConnections(actSrv, detailPnl, guid, localConns);
				if (0 != errNo)
				{			
					deleteReplaceServerGroup(guid);
					return errNo;
				}
			
				setVerify(actSrv, detailPnl);
			}
		}
		
		errNo = createReplaceServerResource(detailPnl);
		if (0 != errNo)
		{
			deleteReplaceServerGroup(guid);
			return errNo;
		}
		
		// The old standby is cleared only after every step on the new server and the active server
		// has succeeded.
		clearStdServerConfig();
		
		isFinished = true;
		
		return errNo;
	}

	/**
	 * Returns a RoseObject whose tag_i is the error code and whose tag_o holds the new
	 * StructHAGroupInfo on success; the group is created under the active group's cluster name.
	 */
	private RoseObject createReplaceServerGroup(PanelDetail detailPnl)
	{
		String prefix = "[" + repSrv.getServerName() + "] ";
		detailPnl.addLine(prefix + GuiLanguage.wizard_detail_info_start_create_group.tag_s);
		
		RoseObject retObj = RoseSys.createGrp(repSrv, actSrv, true, actSrvGrp.getClusterName());
		if(0 == retObj.tag_i)
			detailPnl.addLine(prefix + GuiLanguage.wizard_detail_info_create_group_succ.tag_s);
		else
			detailPnl.addLine(prefix + getErrorStr(retObj.tag_i));
		
		return retObj;
	}
	
	private void deleteReplaceServerGroup(StructRsbGUID guid)
	{
		// The second argument is false here and true in clearStdServerConfig.
		StructDelHAGroup delGrp = new StructDelHAGroup(guid, false);
		RoseSys.deleteGrp(repSrv, delGrp);
	}
	
	/**
	 * Creates each cloned job on repSrv with async command 2378, using one request struct for
	 * every job and waiting for the server to go idle first. It stops at the first failure and
	 * returns 0 for an empty list; jobs created before a failure are left for the group delete in
	 * execute.
	 */
	private int createReplaceServerJobList(PanelDetail detailPnl)
	{
		String prefix = "[" + repSrv.getServerName() + "] ";
		detailPnl.addLine(prefix + GuiLanguage.wizard_detail_info_start_create_app_service.tag_s);
		
		struct_app_service_create jobCreate = new struct_app_service_create();
		
		int errNo = 0;
		prefix = "[" + repSrv.getServerName() + " : ";
		
		for (struct_app_service_object job : jobList)
		{
			RoseSys.waitIoSrvIdle(repSrv);
			
			jobCreate.setJob(job);
			
			PrServerCmdResult result = PrRawServerAsync.exec_server_cmd(
					2378, jobCreate, true, repSrv, false);
			
			errNo = result.getError();
			if (0 != errNo)
			{
				detailPnl.addLine(prefix + job.getName() + 
						"]" + " " +getErrorStr(errNo));
				break;
			}
			else 
				detailPnl.addLine(prefix + job.getName() + 
						"]" + " " + GuiLanguage.wizard_detail_info_create_app_service_succ.tag_s);
		}
		
		return errNo;
	}
	
	/**
	 * Creates each dataset on repSrv with command 33 and stops at the first failure.
	 */
	private int createReplaceServerDatasets(PanelDetail detailPnl)
	{
		String prefix = "[" + repSrv.getServerName() + "] ";
		detailPnl.addLine(prefix + GuiLanguage.wizard_detail_info_start_create_dataset.tag_s);
		
		int errNo = 0;
		prefix = "[" + repSrv.getServerName() + " : ";
		for (struct_client_dataset ds : dsList)
		{
			PrServerCmdResult result = repSrv.exec_server_cmd(33, ds, true);
			
			errNo = result.getError();
			if (0 != errNo)
			{
				detailPnl.addLine(prefix + ds.getDatasetName() + 
						"]" + " " +getErrorStr(errNo));
				break;
			}
			else 
				detailPnl.addLine(prefix + ds.getDatasetName() + 
						"]" + " " + GuiLanguage.wizard_detail_info_create_dataset_succ.tag_s);
		}
		
		return errNo;
	}
	
	/**
	 * Reads all resources from actSrv before creating any, so a failed read (0x7FFF) leaves repSrv
	 * untouched. Each resource is created with command 2472 and, when the feature is on, followed
	 * by the sys monitor replacement. A failure in either step ends up in the shared error line
	 * and break.
	 */
	private int createReplaceServerResource(PanelDetail detailPnl)
	{
		String prefix = "[" + repSrv.getServerName() + "] ";
		detailPnl.addLine(prefix + GuiLanguage.wizard_detail_info_start_create_res.tag_s);
		
		List<StructResGroupInfo> list = queryResourceFromActiveServer(detailPnl);
		if (null == list)
			return 0x7FFF;
		
		prefix = "[" + repSrv.getServerName() + " : ";
		int errNo = 0;
		for (StructResGroupInfo res : list)
		{
			RoseSys.waitIoSrvIdle(repSrv);
			
			String jobName = res.getJobName();
			
			PrServerCmdResult result = repSrv.exec_server_cmd(2472, res, true);
			
			errNo = result.getError();
			if (0 == errNo)
			{
				if (RoseConst.isSupportSysersMonitor)
					errNo = createReplaceServerSysMon(jobName);
				
				if (0 == errNo)
				{
					detailPnl.addLine(prefix + jobName + 
							"]" + " " + GuiLanguage.wizard_detail_info_create_res_succ.tag_s);
					continue;
				}
			}
			
			detailPnl.addLine(prefix + jobName +
					"]" + " " +getErrorStr(errNo));
			break;
		}
		
		return errNo;
	}
	
	/**
	 * Fetches each job's resource group from actSrv with command 2473, reusing one name struct,
	 * and returns null at the first error.
	 */
	private List<StructResGroupInfo> queryResourceFromActiveServer(PanelDetail detailPnl)
	{
		List<StructResGroupInfo> list = new ArrayList<StructResGroupInfo>();
		StructAnsiString jobName = new  StructAnsiString();
		
		String prefix = "[" + actSrv.getServerName() + " : ";
		
		for (struct_app_service_object job : jobList)
		{
			String nameStr = job.getName();
			
			jobName.setString(nameStr);
			
			RoseSys.waitIoSrvIdle(actSrv);
			
			PrServerCmdResult result = actSrv.exec_server_cmd(2473, jobName, true);
			
			int ret = result.getError();
			if (0 != ret)
			{
				detailPnl.addLine(prefix + nameStr + 
						"]" + " " +getErrorStr(ret));
				return null;
			}
			
			list.add((StructResGroupInfo)result.getObject());
			
			detailPnl.addLine(prefix + nameStr + 
					"]" + " " +GuiLanguageTools.getResource("WIZARD_DETAIL_INFO_GET_RESOURCE_SUCC"));
		}
		
		return list;
	}

	private int createReplaceServerSysMon(String jobName)
	{
		// Returns the code from replaceStandbyResm, which receives actSrv and repSrv wrapped as
		// ResMonServer.
		ResAdditionalFunctions func = ResMonTools.getAdditionFunctions();
		
		RoseSys.waitIoSrvIdle(repSrv);
		return func.replaceStandbyResm(jobName, new ResMonServer(actSrv), new ResMonServer(repSrv));
	}

	/**
	 * Sends async command 2380 to actSrv with the active group's GUID and the group info built for
	 * repSrv.
	 */
	private int modifyActiveServerGroup(StructHAGroupInfo newGroup, PanelDetail detailPnl)
	{
		String prefix = "[" + actSrv.getServerName() + "] ";
		detailPnl.addLine(prefix + GuiLanguageTools.getResource("WIZARD_DETAIL_INFO_START_MODIFY_GROUP"));
		
		RoseSys.waitIoSrvIdle(actSrv);
		
		PrServerCmdResult result = PrRawServerAsync.exec_server_cmd(
				2380,
				new StructModifyHAGroup(actSrvGrp.getGuid(), newGroup), 
				true, actSrv, true);
		
		int errNo = result.getError();
		if (0 != errNo)
			detailPnl.addLine(prefix + getErrorStr(errNo));
		else 
			detailPnl.addLine(prefix + GuiLanguageTools.getResource("MSG_MODIFY_GROUP_SUCCESS"));
		
		return errNo;
	}

	/**
	 * Updates each job on actSrv with async command 2379 and stops at the first failure.
	 */
	private int modifyActiveServerJobList(PanelDetail detailPnl)
	{
		String prefix = "[" + actSrv.getServerName() + "] ";
		detailPnl.addLine(prefix + GuiLanguage.wizard_detail_info_start_modify_app_service.tag_s);
		
		struct_app_service_create jobModify = new struct_app_service_create();
		
		int errNo = 0;
		prefix = "[" + actSrv.getServerName() + " : ";
		for (struct_app_service_object job : jobList)
		{
			jobModify.setJob(job);
			
			RoseSys.waitIoSrvIdle(actSrv);
			
			PrServerCmdResult result = PrRawServerAsync.exec_server_cmd(
					2379, jobModify, true, actSrv, false);
			
			errNo = result.getError();
			if (0 != errNo)
			{
				detailPnl.addLine(prefix + job.getName() + 
						"]" + " " +getErrorStr(errNo));
				break;
			}
			else 
				detailPnl.addLine(prefix + job.getName() + 
						"]" + " " + GuiLanguage.wizard_detail_info_modify_app_service_succ.tag_s);
		}
		
		return errNo;
	}

	private int deleteActiveServerConnections(PanelDetail detailPnl)
	{
		String prefix = "[" + actSrv.getServerName() + "] ";
		detailPnl.addLine(prefix + GuiLanguage.wizard_detail_info_start_delete_conn.tag_s);
		
		int errNo = 0;
		prefix = "[" + actSrv.getServerName() + " : ";
		for (RoseObject obj : connIdList)
		{
			if (-1 == obj.tag_i)
				continue;
			
			// The id is narrowed to short for the call.
			errNo = actSrv.deleteConnection((short)obj.tag_i);
			if (0 != errNo)
			{
				detailPnl.addLine(prefix + obj.tag_s + 
						"]" + " " +getErrorStr(errNo));
				break;
			}
			else
				detailPnl.addLine(prefix + obj.tag_s + "]" + 
						" " + GuiLanguage.wizard_detail_info_delete_conn_succ.tag_s);
		}
		
		return errNo;
	}
	
	/**
	 * Clones each connection for the target server's socket and sets the dataset id found on that
	 * server under the connection name. A connection with no dataset is skipped without an error,
	 * so it is not created. Local non-DB connections join the group with the given GUID. Each
	 * connection is created with command 49, stopping at the first failure.
	 */
	private int createNewConnections(
			IOServer ioSrv, PanelDetail detailPnl, StructRsbGUID guid, 
			List<StructNewConnection> connList)
	{
		String prefix = "[" + ioSrv.getServerName() + "] ";
		detailPnl.addLine(prefix + GuiLanguage.wizard_detail_info_start_create_conn.tag_s);
		
		prefix = "[" + ioSrv.getServerName() + " : ";

		int errNo = 0;
		for (StructNewConnection conn : connList)
		{
			StructNewConnection cloneConn = conn.clone(ioSrv.getSocket());
			String nameStr = conn.getConnectionName();
			int dsId = ioSrv.get_model().queryDatasetId(nameStr);
			
			if (-1 == dsId)
				continue;
			
			cloneConn.setDatasetID(dsId);
			if (cloneConn.bLocal() && !cloneConn.isDB())
				cloneConn.setConnGroupGUID(guid);
			
			PrServerCmdResult result = ioSrv.exec_server_cmd(49, cloneConn, true);
			errNo = result.getError();
			if (0 != errNo)
			{
				detailPnl.addLine(prefix + nameStr +
						"]" + " " +getErrorStr(errNo));
				break;
			}
			else
				detailPnl.addLine(prefix + nameStr + "]" + 
				 " " + GuiLanguageTools.getResource("MSG_CREATE_CNN_SUCCESS"));
		}
		
		return errNo;
	}
	
	/**
	 * Creates each connection group on the target server with command 176 and stops at the first
	 * failure.
	 */
	private int createConnectionGroup(IOServer ioSrv, PanelDetail detailPnl, 
			List<struct_new_global_cnn> connList)
	{
		String prefix = "[" + ioSrv.getServerName() + "] ";
		detailPnl.addLine(prefix + GuiLanguageTools.getResource("WIZARD_DETAIL_INFO_START_CREATE_CNN_GROUP"));
		
		prefix = "[" + ioSrv.getServerName() + " : ";
		
		int errNo = 0;
		for (struct_new_global_cnn conn : connList)
		{
			String nameStr = conn.getName();
			
			PrServerCmdResult result = ioSrv.exec_server_cmd(176, conn, true);
			
			errNo = result.getError();
			if (0 != errNo)
			{
				detailPnl.addLine(prefix + nameStr +
						"]" + " " +getErrorStr(errNo));
				break;
			}
			else
				detailPnl.addLine(prefix + nameStr + "]" + 
				 " " + GuiLanguageTools.getResource("WIZARD_DETAIL_INFO_CREATE_CNN_GROUP_SUCC"));
		}
		
		return errNo;
	}
	
	/**
	 * Connection status is reloaded so that get_connection_id can resolve connections just
	 * created. Smart verify is applied before diff verify, and a smart failure skips diff.
	 */
	private int setVerify(IOServer ioSrv, PanelDetail detailPnl)
	{
		int errNo = 0;
		if (RoseConst.isSupportIntelligentTech || RoseConst.isSupportDifVerify)
			ioSrv.get_model().load_connection_status();
		
		if (!smartVerifyMap.isEmpty())
		{
			errNo = setSmartVerify(detailPnl, ioSrv);
			if (0 != errNo)
				return errNo;
		}
		
		if (!difVerifyMap.isEmpty())
			errNo = setDiffVerify(detailPnl, ioSrv);
		
		return errNo;
	}
	
	private int setSmartVerify(PanelDetail detailPnl, IOServer ioSrv)
	{
		String prefix = "[" + ioSrv.getServerName();
		
		detailPnl.addLine(prefix + "] " + GuiLanguageTools.getResource("START_SET_SMART_VERIFY"));
		
		int errNo = 0;
		prefix += " : ";
		for (Map.Entry<String, struct_intelligent_sync_tech> entry : smartVerifyMap.entrySet())
		{
			String key = entry.getKey();
			
			// Ids are looked up by name on the target server; a -1 result is still -1 after the
			// cast to short and is skipped.
			short connId = (short)ioSrv.get_model().get_connection_id(key);
			if (-1 == connId)
				continue;
			
			struct_intelligent_sync_tech smartVerify = entry.getValue();
			// This changes the stored map value, so the actSrv pass overwrites the id that the
			// repSrv pass set.
			smartVerify.setCnnId(connId);
			
			errNo = ioSrv.setSmartVerify(smartVerify);
			if (0 != errNo)
			{
				detailPnl.addLine(prefix + key +
						"]" + " " +getErrorStr(errNo));
				break;
			}
			else 
				detailPnl.addLine(prefix + key +
						"]" + " " + GuiLanguage.succ_enable_smart_sync.tag_s);
		}
		
		return errNo;
	}
	
	private int setDiffVerify(PanelDetail detailPnl, IOServer ioSrv)
	{	
		String prefix = "[" + ioSrv.getServerName();
		
		detailPnl.addLine(prefix + "] " + GuiLanguage.wizard_detail_info_start_set_diff.tag_s);
		
		int errNo = 0;
		prefix += " : ";
		for (Map.Entry<String, struct_dif_verify> entry : difVerifyMap.entrySet())
		{
			// Only diff settings marked as used are applied.
			if (!entry.getValue().isUsed())
				continue;
			
			String key = entry.getKey();
			
			short connId = (short)ioSrv.get_model().get_connection_id(key);
			if (-1 == connId)
				continue;
			
			errNo = ioSrv.setDiffVerify(connId);
			if (0 != errNo)
			{
				detailPnl.addLine(prefix + key +
						"]" + " " +getErrorStr(errNo));
				break;
			}
			else
				detailPnl.addLine(prefix + key +
						"]" + " " + GuiLanguage.wizard_detail_info_set_diff_succ.tag_s);
		}
		
		return errNo;
	}
	
	/**
	 * Builds one step parameter per job; only jobs that use a connection get a dataset, and that
	 * is null when no dataset matches the name. Returns tag_o = actSrv, extend = repSrv, list =
	 * params.
	 */
	public RoseObject getDetailPanelParam()
	{
		int size = jobList.size();
		
		PanelDetail.StepDetailParam[] params = new PanelDetail.StepDetailParam[size];
		
		for (int index = 0; index < size; index++)
		{
			PanelDetail.StepDetailParam param = new PanelDetail.StepDetailParam();
			struct_app_service_object job = jobList.get(index);
			
			param.setJob(job);
			if (job.isUseConn())
			{
				String jobName = job.getName();
				param.setDataset(queryDataset(jobName));
			}
			
			params[index] = param;
		}
		
		RoseObject param = new RoseObject();
		param.tag_o = actSrv;
		param.extend = repSrv;
		param.list = params;
		
		return param;
	}
	
	/**
	 * tag_b is true only when actSrv is not stdSrv and the job is active on actSrv. When binding
	 * is supported, a job whose global is bound on actSrv is also false.
	 */
	public List<RoseObject> getWelcomePageData()
	{
		List<RoseObject> list = new ArrayList<RoseObject>();
		
		for (struct_app_service_object job : jobList)
		{
			RoseObject elem = new RoseObject();
			elem.tag_s = job.getName();
			elem.tag_b = ((actSrv != stdSrv) && RoseSys.isActiveServer(actSrv, elem.tag_s));
			if (RoseConst.SUPPORT_BIND_GLOBAL)
				elem.tag_b &= !actSrv.isGlobalBinded(job.getGlobal().getGuid());
			list.add(elem);
		}
		
		return list;
	}
	
	/**
	 * Fills the tip text with the active and standby IPs in that order.
	 */
	public String getWelcomePageTipText() {
		String actSrvIp = actSrv.get_sock_info().get_ip();
		String stdSrvIp = stdSrv.get_sock_info().get_ip();
		
		String[] params = new String[]{actSrvIp, stdSrvIp};
		String tip = GuiLanguageTools.getResource("REPLACE_APP_NEW_TIPS");
		if (RoseConst.SUPPORT_BIND_GLOBAL)
			tip += GuiLanguageTools.getResource("OR_DEL_BINDING");
		
		return RoseString.convertFormatString(tip, params);
	}
	
	/**
	 * Data for the global setup page; containsRemote has no setter and is filled only by
	 * getGlobalParam.
	 */
	public static class GlobalParam
	{
		private String globalName;
		private boolean containsRemote = false;
		private List<IOServer> globSrvList = new ArrayList<IOServer>();
		private List<GroupInfo> grpList = new ArrayList<GroupInfo>();
		
		public String getGlobalName() {
			return globalName;
		}

		public void setGlobalName(String globalName) {
			this.globalName = globalName;
		}

		public List<GroupInfo> getGrpList() {
			return grpList;
		}

		public boolean containsRemote() {
			return containsRemote;
		}

		public void setGlobSrvList(List<IOServer> globSrvList) {
			this.globSrvList = globSrvList;
		}

		public List<IOServer> getGlobSrvList() {
			return globSrvList;
		}
	}
	
	public static class GroupInfo
	{
		private String grpName;
		private List<IOServer> ioSrvList = new ArrayList<IOServer>();
		
		public String getGrpName() {
			return grpName;
		}

		public void setGrpName(String grpName) {
			this.grpName = grpName;
		}

		public List<IOServer> getIoSrvList() {
			return ioSrvList;
		}
		
		/**
		 * True when the group lists exactly one server.
		 */
		public boolean isSingleHostGroup() {
			return ioSrvList.size() == 1;
		}
	}

	/**
	 * Lists the group as stdSrv, then repSrv, then actSrv, leaving repSrv out when it is the same
	 * server as stdSrv, which gives two servers instead of three. With a global remote,
	 * globSrvList gets the group servers followed by remoteSrvList.
	 */
	public GlobalParam getGlobalParam() {
		GlobalParam param = new GlobalParam();
		param.globalName = glbName;
		GroupInfo grpInfo = new GroupInfo();
		grpInfo.grpName = grpName;
		grpInfo.ioSrvList.add(stdSrv);
		if (!stdSrv.is_this(repSrv.get_server_io_id()))
			grpInfo.ioSrvList.add(repSrv);
		grpInfo.ioSrvList.add(actSrv);
		param.grpList.add(grpInfo);
		
		if (containsGlobalRemote)
		{
			param.globSrvList.addAll(grpInfo.ioSrvList);
			param.globSrvList.addAll(remoteSrvList);
		}
		
		param.containsRemote = containsGlobalRemote;
		
		return param;
	}	

	public IOServer getActSrv() {
		return actSrv;
	}

	public void setActSrv(IOServer actSrv) {
		this.actSrv = actSrv;
		exclueSrvList.add(actSrv);
	}

	public IOServer getStdSrv() {
		return stdSrv;
	}

	public void setStdSrv(IOServer stdSrv) {
		this.stdSrv = stdSrv;
	}
	
	public void setRmtStdSrv(IOServer rmtStdSrv) {
		this.rmtStdSrv = rmtStdSrv;
	}

	public IOServer getRepSrv() {
		return repSrv;
	}

	public void setRepSrv(IOServer repSrv) {
		this.repSrv = repSrv;
	}

	public StructHAGroupInfo getActSrvGroup() {
		return actSrvGrp;
	}

	public void setActSrvGroup(StructHAGroupInfo actSrvGroup) {
		actSrvGrp = actSrvGroup;
	}

	public List<struct_app_service_object> getJobList() {
		return jobList;
	}

	/**
	 * Requires actSrv and actSrvGroup to be set. Each job is cloned for actSrv's socket with its
	 * modify sign incremented, and the NIC names are taken with the value of
	 * isActiveServerSmall(). A second pass over the caller's list fills the three connection id
	 * lists and the excluded servers. jobList and the NIC list are rebuilt on each call, while the
	 * id lists are appended to.
	 */
	public void setJobList(List<struct_app_service_object> jobList) {
		this.jobList = new ArrayList<struct_app_service_object>();
		this.stdSrvNicNamelist = new ArrayList<String[]>();
		boolean isBigSrv = isActiveServerSmall();
		
		for (struct_app_service_object job : jobList)
		{
			struct_app_service_object cloneJob = job.clone(actSrv.getSocket());
			if (job.getBase().getDefauluActiveServer() == 0 && !isActiveServerSmall()) {
				job.getBase().setDefaultActiveServer(0);
			}
			else if(job.getBase().getDefauluActiveServer() == 1 && isActiveServerSmall()) {
				job.getBase().setDefaultActiveServer(1);
			}
			cloneJob.getBase().incModifySign();
			this.jobList.add(cloneJob);
			// get the std server NIC name list
			stdSrvNicNamelist.add(job.getIp().getServerNicName(isBigSrv));
		}
		
		for (struct_app_service_object job : jobList)
		{
			if (job.isUseConn())
			{
				RoseObject obj = new RoseObject();
				obj.tag_s = job.getName();
				// A -1 result is what the other methods treat as no existing connection.
				obj.tag_i = actSrv.get_model().get_connection_id(job.getName());
				
				connIdList.add(obj);
			}
			
			StructResGlobal global = job.getGlobal();
			if (global.containsRemoteInfo() && global.hasRepConn())
			{
				String name = RoseSys.getDefaultGlobalCnnName(global.getGuid());
				RoseObject obj = new RoseObject();
				
				obj.tag_s = name;
				obj.tag_i = actSrv.get_model().get_connection_id(name);
				
				remoteConnIdList.add(obj);
			}
			
			if (global.isUseRepDbConn())
			{
				String name = "DB_" + global.getGuid().getGuidString().toLowerCase();
				RoseObject obj = new RoseObject();
				
				obj.tag_s = name;
				obj.tag_i = actSrv.get_model().get_connection_id(name);
				
				dbConnIdList.add(obj);
			}
			add2ExclueServerList(global.getRemoteServerList());
		}
	}
	
	/**
	 * Adds only servers not already present, as judged by contains.
	 */
	private void add2ExclueServerList(List<IOServer> ioSrvList)
	{
		for (IOServer ioSrv : ioSrvList)
			if (!exclueSrvList.contains(ioSrv))
				exclueSrvList.add(ioSrv);	
	}
	
	/**
	 * Called by execute with the GUID of the newly created group.
	 */
	public void updateJobList(StructRsbGUID guid)
	{
		for (struct_app_service_object job : jobList)
			job.getBase().setGuid(guid);
	}

	/**
	 * Stores clones so that changes during execute do not touch the caller's datasets.
	 */
	public void setDsList(List<struct_client_dataset> dsList) {
		this.dsList = new ArrayList<struct_client_dataset>();
		
		for (struct_client_dataset ds : dsList)
			this.dsList.add((struct_client_dataset)ds.clone());
	}
	
	public void setContainsGlobalRemote(boolean containsGlobalRemote) {
		this.containsGlobalRemote = containsGlobalRemote;
	}

	public boolean isFinished() {
		return isFinished;
	}
	
	/**
	 * Returns the first dataset matching the job name, or null.
	 */
	private struct_client_dataset queryDataset(String jobName)
	{
		for (struct_client_dataset ds : dsList)
			if (ds.isThis(jobName))
				return ds;
		
		return null;
	}
	
	private String getErrorStr(int errNo)
	{
		// For example, errNo 12 gives the localized text followed by " [ERROR_NO:12]".
		return GuiLanguageTools.getErrorLog(errNo) + " [ERROR_NO:" + errNo + "]";
	}
	
	private void updateConnection(List<StructNewConnection> conns, IOServer tgtSrv)
	{
		// A single host node list built from the target server is shared by every connection in
		// the list.
		struct_host_node_list hostNodes = struct_host_node_list.newInstance(tgtSrv);
		for (StructNewConnection elem : conns)
		{
			elem.setHostNodeList(hostNodes);
		}
	}
	
	private void clearStdServerConfig()
	{
		// When the old standby is offline nothing is deleted, and no error is reported.
		if (stdSrv.is_online())
		{
			RoseSys.deleteGroup(stdSrv, new StructDelHAGroup(getActSrvGroup().getGuid(), true));
		}
	}
	

	/**
	 * Defaults to an empty list, and the setter ignores null, so getGlobalParam can always add it.
	 */
	private List<IOServer> remoteSrvList = new Vector<>();
	private String remoteGrpName = "";
	private String glbName = "";
	private String grpName = "";

	public void setGlbName(String glName) {
		this.glbName = glName;
	}

	public void setGrpName(String grpName) {
		this.grpName = grpName;
	}

	public void setRemoteSrvList(List<IOServer> remoteSrvList) {
		if (remoteSrvList != null) this.remoteSrvList = remoteSrvList;
	}

	public void setRemoteGrpName(String remoteGrpName) {
		this.remoteGrpName = remoteGrpName;
	}
}
