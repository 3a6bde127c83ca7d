package sys;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;

import com.rose.swing.AbstractDialog;

import dialog.DlgRemoteDirectory;

import language.GuiLanguageTools;

import network.PRCCSocket;
import network.SocketSerializable;

import panel.PanelSrvOptLicense;

import server.AgentProtocol;
import server.ClusterHostManager;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;
import server.PrServerCmdResult;

import struct.StructDelHAGroup;
import struct.StructHAGroupInfo;
import struct.StructJobResGlobal;
import struct.StructNewConnection;
import struct.StructPathObject;
import struct.StructResBase;
import struct.StructResGlobal;
import struct.StructResIp;
import struct.StructRsbGUID;
import struct.param.GlobalClusterConfig;
import struct.param.GlobalConfig;
import struct.struct_app_service_object;
import struct.struct_append_application;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_dataset_rule;
import struct.struct_status_info;
import struct.struct_status_info.RehearsalStep;
import struct.struct_target_connection_status;

import util.RoseObject;
import view.data.ConnectionData;

/** Static façade over the servers and clusters the console holds, and the command senders. */
public class RoseSys {

	/** Heartbeat-path and private-net state that counts as healthy. */
	private static final int PATH_STATE_OK = 1;
	/** How often the wait helpers look again. */
	private static final int IDLE_POLL_MILLIS = 200;

	private RoseSys() {}

	// ---- command senders -----------------------------------------------------------------

	/** Sends command id with s (may be null) to srv and waits for the reply. */
	public static PrServerCmdResult executeIOServerCommand(int id, SocketSerializable s, IOServer srv) {
		if (srv == null) {
			return new PrServerCmdResult(AgentProtocol.ERR_NOT_CONNECTED, s, null);
		}
		return srv.executeCommand(id, s);
	}

	/** Sends command id with s (may be null) to the agent of a cluster host and waits for the reply. */
	public static PrServerCmdResult executeCluHostServerCommand(int id, SocketSerializable s, ClusterHostServer srv) {
		if (srv == null) {
			return new PrServerCmdResult(AgentProtocol.ERR_NOT_CONNECTED, s, null);
		}
		return srv.exeClusterServerAsyncCmd(id, s, false, false);
	}

	// ---- lookups -------------------------------------------------------------------------

	public static List<IOServer> getAllServer() {
		return IOServerManager.getInstance().getServerList();
	}

	public static IOServer getIoServerById(int ioSrvId) {
		return IOServerManager.getInstance().findServerByIoId(ioSrvId);
	}

	public static IOServer getIoServerByHostId(String hostId) {
		return IOServerManager.getInstance()._find_server_by_hostid(hostId);
	}

	public static IOServer getServerByHostId(String hostId) {
		return getIoServerByHostId(hostId);
	}

	/** Servers online and logged on, except those in exclude. */
	public static List<IOServer> getOnlineServerList(List<IOServer> exclude) {
		List<IOServer> list = new ArrayList<>();
		for (IOServer srv : getAllServer()) {
			if (srv.isOnline() && srv.get_logon_model().is_logon() && (exclude == null || !exclude.contains(srv))) {
				list.add(srv);
			}
		}
		return list;
	}

	/**
	 * A cluster host by cluster-server id; given a cluster id, its online host most to the left (the
	 * group's smaller node, whichever server logged on first), else its first host.
	 */
	public static ClusterHostServer getCluHostServer(int id) {
		ClusterHostServer host = ClusterManager.getInstance().findClusterHostServer(id);
		if (host != null) {
			return host;
		}
		ClusterHostManager cluster = ClusterManager.getInstance().findClusterHostManagerByCluId(id);
		if (cluster == null) {
			return null;
		}
		List<ClusterHostServer> hosts = cluster.getServerList();
		ClusterHostServer online = null;
		for (ClusterHostServer h : hosts) {
			if (h.isServerOnline() && (online == null || h.getAlign() < online.getAlign())) {
				online = h;
			}
		}
		if (online != null) {
			return online;
		}
		return hosts.isEmpty() ? null : hosts.get(0);
	}

	/** The host of a cluster whose agent has that host id. */
	public static ClusterHostServer getCluHostServer(int clusterId, String hostId) {
		ClusterHostManager cluster = ClusterManager.getInstance().findClusterHostManagerByCluId(clusterId);
		if (cluster == null) {
			return null;
		}
		for (ClusterHostServer h : cluster.getServerList()) {
			IOServer srv = h.getIoServer();
			if (srv != null && srv.get_host_id().equals(hostId)) {
				return h;
			}
		}
		return null;
	}

	public static ClusterHostServer getHostServerByCluSrvId(int cluSrvId) {
		return ClusterManager.getInstance().findClusterHostServer(cluSrvId);
	}

	/** The other host of the cluster of a cluster-server id. */
	public static ClusterHostServer getOtherCluHostServer(int cluSrvId) {
		ClusterHostServer host = getHostServerByCluSrvId(cluSrvId);
		if (host == null) {
			return null;
		}
		for (ClusterHostServer h : findCluserById(host.getClusterId()).getServerList()) {
			if (h != host) {
				return h;
			}
		}
		return null;
	}

	public static IOServer getIOServerByClusterServerId(int cluSrvId) {
		ClusterHostServer host = getHostServerByCluSrvId(cluSrvId);
		return host == null ? null : host.getIoServer();
	}

	public static ClusterHostManager findCluserById(int clusterId) {
		return ClusterManager.getInstance().findClusterHostManagerByCluId(clusterId);
	}

	public static ClusterHostManager getHostManagerByClusterId(int clusterId) {
		return findCluserById(clusterId);
	}

	public static ClusterHostManager getClusterHostManagerByCluSrvId(int cluSrvId) {
		ClusterHostServer host = getHostServerByCluSrvId(cluSrvId);
		return host == null ? null : findCluserById(host.getClusterId());
	}

	public static ClusterHostManager getClusterHostManagerByGroupInfo(StructHAGroupInfo group) {
		return group == null ? null : queryClusterHostManager(group.getGuid());
	}

	public static ClusterHostManager queryClusterHostManager(StructRsbGUID groupGuid) {
		for (ClusterHostManager c : ClusterManager.getInstance().getClusterList()) {
			if (c.checkSameGroup(groupGuid)) {
				return c;
			}
		}
		return null;
	}

	/** The cluster of the two hosts, in any order. */
	public static ClusterHostManager queryClusterDataModel(String hostId1, String hostId2) {
		for (ClusterHostManager c : ClusterManager.getInstance().getClusterList()) {
			if (c.isEqual(hostId1, hostId2)) {
				return c;
			}
		}
		return null;
	}

	public static StructHAGroupInfo getGroupInfoByClusterServerId(int cluSrvId) {
		ClusterHostServer host = getHostServerByCluSrvId(cluSrvId);
		return host == null ? null : host.getHostGroupInfo();
	}

	/** The group of srv whose other member is hostId (a single-host group when hostId is srv's own). */
	public static StructHAGroupInfo getGroupInfo(IOServer srv, String hostId) {
		if (srv == null) {
			return null;
		}
		boolean self = srv.get_host_id().equals(hostId);
		for (StructHAGroupInfo g : srv.get_model().get_group_list()) {
			String remote = g.getRemoteHostID();
			boolean single = remote == null || remote.isEmpty();
			if (g.isValid() && (self ? single : hostId != null && hostId.equals(remote))) {
				return g;
			}
		}
		return null;
	}

	/** The group both servers hold. */
	public static StructHAGroupInfo getTwoServerGroup(IOServer one, IOServer other) {
		if (one == null || other == null) {
			return null;
		}
		for (StructHAGroupInfo g : one.get_model().get_group_list()) {
			if (g.isValid() && other.queryGroupByGuid(g.getGuid()) != null) {
				return g;
			}
		}
		return null;
	}

	public static boolean isInSameGroup(int ioSrvId1, int ioSrvId2) {
		return getTwoServerGroup(getIoServerById(ioSrvId1), getIoServerById(ioSrvId2)) != null;
	}

	public static String getServerNameByCluSrvId(int cluSrvId) {
		ClusterHostServer host = getHostServerByCluSrvId(cluSrvId);
		return host == null ? "" : host.getServerName();
	}

	public static String getServerNameByIoSrvId(int ioSrvId) {
		IOServer srv = getIoServerById(ioSrvId);
		return srv == null ? "" : srv.getServerName();
	}

	/** The OS type of a server (IOServer.OS_UNKNOWN when the console does not hold it). */
	public static int getOSType(int ioSrvId) {
		IOServer srv = getIoServerById(ioSrvId);
		return srv == null ? IOServer.OS_UNKNOWN : srv.get_server_type();
	}

	// ---- state ---------------------------------------------------------------------------

	/** Online, logged on and HA alive: the gate for commands. */
	public static boolean isServerReady(IOServer srv) {
		return srv != null && srv.isOnline() && srv.get_logon_model().is_logon() && srv.get_model().is_ha_alive();
	}

	/** A server the configuration wizard may use: ready, and logged on as administrator. */
	public static boolean checkIoSrvValid(IOServer srv) {
		return isServerReady(srv) && srv.get_logon_model().is_logon_admin();
	}

	/** Active-side job states (48, 50, 52, 54, 56). */
	public static boolean isActiveJob(int state) {
		switch (state) {
		case 48:
		case 50:
		case 52:
		case 54:
		case 56:
			return true;
		default:
			return false;
		}
	}

	/** Brought-in job states (48, 50, 52). */
	public static boolean isBringInJob(int state) {
		switch (state) {
		case 48:
		case 50:
		case 52:
			return true;
		default:
			return false;
		}
	}

	/** True when srv is on the active side of the named job. */
	public static boolean isActiveServer(IOServer srv, String jobName) {
		struct_status_info status = srv == null ? null : srv.get_model().get_ha_status_info();
		return status != null && status.indexOfJobName(jobName) >= 0 && isActiveJob(status.getAppServiceState(jobName));
	}

	/** Grey for "NA" or a job not brought in, black otherwise. */
	public static Color getStateColor(String value, int jobState) {
		return "NA".equals(value) || !isBringInJob(jobState) ? Color.GRAY : Color.BLACK;
	}

	/** The language key of a job mode. */
	public static String getModeNameRes(StructResBase.JobMode mode) {
		return "JOB_" + mode.name();
	}

	/** True between a rehearsal's first step and its end. */
	public static boolean isRehearing(RehearsalStep step) {
		return step != null && step != RehearsalStep.REHEARSAL_STEP_IDLE && step != RehearsalStep.REHEARSAL_STEP_FINISHED;
	}

	public static boolean isRehearing(IOServer srv, String jobName) {
		struct_status_info status = srv == null ? null : srv.get_model().get_ha_status_info();
		return status != null && isRehearing(status.getRehearsalCurStep(jobName));
	}

	/** Healthy heartbeat paths of srv. */
	public static int getOKPathCount(IOServer srv, StructRsbGUID groupGuid) {
		struct_status_info status = srv == null ? null : srv.get_model().get_ha_status_info();
		if (status == null) {
			return 0;
		}
		int count = 0;
		for (StructPathObject path : srv.get_model().get_ha_path_list()) {
			if (status.getPathState(path.GetName()) == PATH_STATE_OK) {
				count++;
			}
		}
		return count;
	}

	/** Healthy private nets between the two hosts, as the first one reports them. */
	public static int getOKPrivateNetCount(ClusterHostServer one, ClusterHostServer other) {
		struct_status_info status = one == null ? null : one.getHaStatusInfo();
		if (status == null || other == null || !other.isServerOnline()) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < status.getPrivateNetCount(); i++) {
			if (status.getPrivateNetState(i) == PATH_STATE_OK) {
				count++;
			}
		}
		return count;
	}

	/**
	 * True when the two rule lists are the same (count and every rule's bytes): every caller reads
	 * a true result as "unchanged" (e.g. DlgNewJob sends a dataset only on false).
	 */
	public static boolean checkDsRulesChanged(Vector<struct_dataset_rule> a, Vector<struct_dataset_rule> b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a.size() != b.size()) {
			return false;
		}
		PRCCSocket sock = new PRCCSocket(AgentProtocol.PROTOCOL_VERSION);
		try {
			for (int i = 0; i < a.size(); i++) {
				if (!Arrays.equals(sock.encode(a.get(i), null), sock.encode(b.get(i), null))) {
					return false;
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** The two lists, without repeats, in order. */
	public static List<String> merger(List<String> a, List<String> b) {
		List<String> all = new ArrayList<>();
		for (List<String> list : Arrays.asList(a, b)) {
			if (list == null) {
				continue;
			}
			for (String s : list) {
				if (!all.contains(s)) {
					all.add(s);
				}
			}
		}
		return all;
	}

	public static List<String> getAllServiceNameFromAppendAppList(Vector<struct_append_application> list) {
		List<String> names = new ArrayList<>();
		for (struct_append_application app : list) {
			names.add(app.getAppendName());
		}
		return names;
	}

	/** NT services the jobs of the two servers watch. */
	public static List<String> queryAllJobUsedNtServices(IOServer one, IOServer other) {
		List<String> services = new ArrayList<>();
		for (IOServer srv : Arrays.asList(one, other)) {
			if (srv == null) {
				continue;
			}
			for (struct_app_service_object job : srv.get_model().get_ha_job_list()) {
				for (String s : job.getNTService().toString().split(";")) {
					if (!s.isEmpty() && !services.contains(s)) {
						services.add(s);
					}
				}
			}
		}
		return services;
	}

	public static boolean isJobNameExsit(String name, IOServer srv) {
		return srv.get_model().queryJob(name) != null;
	}

	public static boolean isJobIDExsit(int jobId, IOServer srv) {
		for (struct_app_service_object job : srv.get_model().get_ha_job_list()) {
			if (job.getBase().getJobID() == jobId) {
				return true;
			}
		}
		return false;
	}

	public static boolean isConnNameExsit(String name, IOServer srv) {
		return srv.get_model().get_source_connection(name) != null;
	}

	/** "Job#n" with the smallest n no job (nor, when withConn, connection) of either server uses. */
	public static String getUsbaleJobName(IOServer one, IOServer other, boolean withConn) {
		for (int n = 1;; n++) {
			String name = "Job#" + n;
			if (!isNameUsed(name, one, withConn) && !isNameUsed(name, other, withConn)) {
				return name;
			}
		}
	}

	public static String getUsbaleJobName(int ioSrvId1, int ioSrvId2, boolean withConn) {
		return getUsbaleJobName(getIoServerById(ioSrvId1), getIoServerById(ioSrvId2), withConn);
	}

	/** name when neither server has a connection or dataset of that name, else name_n with the smallest free n. */
	public static String getUsableConnName(int ioSrvId1, int ioSrvId2, String name) {
		IOServer one = getIoServerById(ioSrvId1);
		IOServer other = getIoServerById(ioSrvId2);
		String candidate = name;
		for (int n = 1; isConnOrDatasetNameUsed(candidate, one) || isConnOrDatasetNameUsed(candidate, other); n++) {
			candidate = name + "_" + n;
		}
		return candidate;
	}

	private static boolean isNameUsed(String name, IOServer srv, boolean withConn) {
		return srv != null && (isJobNameExsit(name, srv) || (withConn && isConnNameExsit(name, srv)));
	}

	private static boolean isConnOrDatasetNameUsed(String name, IOServer srv) {
		return isNameUsed(name, srv, true) || (srv != null && srv.get_model().get_source_dataset(name) != null);
	}

	/** The source connection status of name in list. */
	public static struct_connection_status querySrcStatus(String name, Vector<struct_connection_status> list) {
		if (list == null) {
			return null;
		}
		for (struct_connection_status cnn : list) {
			if (cnn.isThis(name)) {
				return cnn;
			}
		}
		return null;
	}

	/** The database replication connection of a dataset on srv. */
	public static struct_connection_status getDbCnnStatus(String datasetName, IOServer srv) {
		for (struct_connection_status cnn : srv.get_model().get_connection_list()) {
			if (cnn.isDbConn() && cnn.IsUsedForSourceDataset(datasetName)) {
				return cnn;
			}
		}
		return null;
	}

	// ---- globals (a global's dataset and connection are named by its GUID) ---------------

	public static String getDefaultGlobalCnnName(StructRsbGUID globalGuid) {
		return globalGuid.getGuidString();
	}

	public static String getDefaultGlobalDBName(StructRsbGUID globalGuid) {
		return globalGuid.getGuidString();
	}

	public static struct_connection_status getGlobalCnnStatus(StructRsbGUID globalGuid, IOServer srv) {
		return srv == null ? null : srv.get_model().get_source_connection(getDefaultGlobalCnnName(globalGuid));
	}

	public static struct_connection_status querySourceConnectionStatus(StructRsbGUID globalGuid, IOServer srv) {
		return getGlobalCnnStatus(globalGuid, srv);
	}

	/** The target side, on srv, of the global's connection coming from srcHostId. */
	public static struct_target_connection_status queryTargetConnectionStatus(StructRsbGUID globalGuid, IOServer srv, String srcHostId) {
		return queryTargetConnectionStatus(getDefaultGlobalCnnName(globalGuid), srv, srcHostId);
	}

	/** The target side, on srv, of the named connection coming from srcHostId. */
	public static struct_target_connection_status queryTargetConnectionStatus(String cnnName, IOServer srv, String srcHostId) {
		return srv == null ? null : srv.get_model().get_target_connection(srcHostId, cnnName);
	}

	public static struct_client_dataset getGlobalDataset(StructRsbGUID globalGuid, IOServer srv) {
		return srv == null ? null : srv.get_model().get_source_dataset(getDefaultGlobalDBName(globalGuid));
	}

	public static struct_app_service_object getJobByGlobalGuid(StructRsbGUID globalGuid, IOServer srv) {
		return srv == null ? null : srv.queryJobByGlobalGuid(globalGuid);
	}

	/** True when srv's group is the global's data source (srv reports the global state of the global's job active). */
	public static boolean isGlobalSource(IOServer srv, StructRsbGUID globalGuid) {
		struct_app_service_object job = getJobByGlobalGuid(globalGuid, srv);
		return job != null && isGlobalSource(srv, job.getName());
	}

	/** True when srv's group is the data source of the named global job, whichever of its hosts runs it. */
	public static boolean isGlobalSource(IOServer srv, String jobName) {
		struct_status_info status = srv == null ? null : srv.get_model().get_ha_status_info();
		return status != null && status.indexOfJobName(jobName) >= 0 && isActiveJob(status.getGlobalAppServiceState(jobName));
	}

	public static boolean isSourceOfGlobal(List<IOServer> servers, StructRsbGUID globalGuid) {
		for (IOServer srv : servers) {
			if (isGlobalSource(srv, globalGuid)) {
				return true;
			}
		}
		return false;
	}

	/** Which of the two servers is active for the job (null when neither is). */
	public static IOServer getGlobalActiveServer(struct_app_service_object job, IOServer one, IOServer other) {
		if (isActiveServer(one, job.getName())) {
			return one;
		}
		if (isActiveServer(other, job.getName())) {
			return other;
		}
		return null;
	}

	/** The target of the job's global connection: the server it goes to from the active one of the two. */
	public static IOServer getGlobalCnnTgtSrv(struct_app_service_object job, IOServer one, IOServer other) {
		struct_connection_status src = getGlobalCnnStatus(job.getGlobal().getGuid(), getGlobalActiveServer(job, one, other));
		return src == null ? null : getIoServerByHostId(src.getTargetHostID());
	}

	/** The job of the job's global on the other side: on a server of its remote group the console holds. */
	public static struct_app_service_object getOtherSideJob(struct_app_service_object job) {
		for (String hostId : job.getGlobal().getRemoteHostId()) {
			IOServer srv = getIoServerByHostId(hostId);
			struct_app_service_object other = srv == null ? null : srv.queryJobByGlobalGuid(job.getGlobal().getGuid());
			if (other != null) {
				return other;
			}
		}
		return null;
	}

	/** The group of the global's first remote host. */
	public static StructHAGroupInfo getOtherSideGroup(StructResGlobal global) {
		IOServer remote = getIoServerByHostId(global.getRemoteHostIdByIndex(0));
		if (remote == null) {
			return null;
		}
		for (StructHAGroupInfo g : remote.get_model().get_group_list()) {
			if (g.isValid()) {
				return g;
			}
		}
		return null;
	}

	/** The cluster of the global's first remote host (none without a global: ViewServerUnit.doReplace passes null then). */
	public static ClusterHostManager getRemoteCluster(StructResGlobal global) {
		if (global == null) {
			return null;
		}
		IOServer remote = getIoServerByHostId(global.getRemoteHostIdByIndex(0));
		if (remote == null) {
			return null;
		}
		for (ClusterHostManager c : ClusterManager.getInstance().getClusterList()) {
			if (c.getIOServerList().contains(remote)) {
				return c;
			}
		}
		return null;
	}

	/** The global, as the job of the same global on other holds it. */
	public static StructJobResGlobal getOtherSideGlobal(IOServer other, StructResGlobal global) {
		struct_app_service_object job = other == null ? null : other.queryJobByGlobalGuid(global.getGuid());
		if (job == null) {
			return null;
		}
		StructJobResGlobal s = new StructJobResGlobal();
		s.setJobName(job.getName());
		s.setGlobal(job.getGlobal());
		return s;
	}

	/** The servers the console holds among a global's hosts. */
	public static Vector<IOServer> convert2IOServerList(GlobalClusterConfig cfg) {
		Vector<IOServer> list = new Vector<>();
		for (String hostId : cfg.getValidHostIds()) {
			IOServer srv = getIoServerByHostId(hostId);
			if (srv != null) {
				list.add(srv);
			}
		}
		return list;
	}

	/**
	 * Fills data with the global's connection as its ready servers report it now: the source
	 * side (the server holding the connection named by the global's GUID, the one the global's
	 * job runs on first), its target side, and the names of the server the job runs on and of the
	 * target it would switch to. True when a source server was found.
	 */
	public static boolean updateConnectionData(GlobalConfig cfg, ConnectionData data) {
		StructRsbGUID guid = cfg.getGuid();
		IOServer srcSrv = null;
		struct_connection_status src = null;
		String activeName = "";
		for (GlobalClusterConfig cluster : cfg.getClusterInfoList()) {
			for (IOServer srv : convert2IOServerList(cluster)) {
				if (!isServerReady(srv)) {
					continue;
				}
				struct_app_service_object job = getJobByGlobalGuid(guid, srv);
				boolean active = job != null && isActiveServer(srv, job.getName());
				if (active) {
					activeName = srv.getServerName();
				}
				struct_connection_status cnn = querySourceConnectionStatus(guid, srv);
				if (cnn != null && (src == null || active)) {
					srcSrv = srv;
					src = cnn;
				}
			}
		}
		IOServer tgtSrv = src == null ? null : getIoServerByHostId(src.getTargetHostID());
		struct_target_connection_status tgt = src == null ? null : queryTargetConnectionStatus(guid, tgtSrv, srcSrv.get_host_id());
		data.update(srcSrv, src, tgtSrv, tgt, activeName, tgtSrv == null ? "" : tgtSrv.getServerName());
		return srcSrv != null;
	}

	// ---- groups --------------------------------------------------------------------------

	/** Creates an HA group of the two servers (one server when single); the group, or null. */
	public static StructHAGroupInfo createGroup(IOServer one, IOServer other, boolean single, String name) {
		RoseObject result = createGrp(one, other, single, name);
		return result.tag_i == AgentProtocol.ERR_OK ? (StructHAGroupInfo) result.tag_o : null;
	}

	/** As createGroup; tag_i = error code, tag_o = the group. */
	public static RoseObject createGrp(IOServer one, IOServer other, boolean single, String name) {
		StructRsbGUID guid = StructRsbGUID.generateGuid();
		String otherHost = single ? "" : other.get_host_id();
		String otherName = single ? "" : other.getServerName();
		StructHAGroupInfo mine = new StructHAGroupInfo(guid, name, 1, one.get_host_id(), single ? 0 : 2, otherHost,
				one.getServerName(), otherName);
		RoseObject result = new RoseObject();
		result.tag_o = mine;
		PrServerCmdResult out = one.executeCommand(AgentProtocol.CMD_CREATE_GROUP, mine);
		if (out.isSuccessful() && !single) {
			out = other.executeCommand(AgentProtocol.CMD_CREATE_GROUP, mine.createRemoteGrpInfo(one));
		}
		result.tag_i = out.getError();
		return result;
	}

	/** Deletes a group on srv; true on success. */
	public static boolean deleteGroup(IOServer srv, StructDelHAGroup group) {
		return srv.executeCommand(AgentProtocol.CMD_DELETE_GROUP, group).isSuccessful();
	}

	public static void deleteGrp(IOServer srv, StructDelHAGroup group) {
		deleteGroup(srv, group);
	}

	/** Reloads everything the console caches of srv. */
	public static void refreshCache(IOServer srv) {
		srv.reloadAll();
	}

	public static void waitIoSrvIdle(IOServer srv) {
		while (srv.isOnline() && !srv.isServerIdle()) {
			try {
				Thread.sleep(IDLE_POLL_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public static void waitGroupIdle(IOServer one, IOServer other) {
		waitIoSrvIdle(one);
		waitIoSrvIdle(other);
	}

	// ---- dialogs -------------------------------------------------------------------------

	/** True while a modal dialog is open: a second one must not be stacked on it. */
	public static boolean mayNotShowDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isVisible() && ((Dialog) w).isModal()) {
				return true;
			}
		}
		return false;
	}

	/** A modal dialog closed: refresh every server now, so the views catch up. */
	public static void dialogShowFinished() {
		for (IOServer srv : getAllServer()) {
			srv.refreshSoon();
		}
	}

	/** Opens the configuration wizard over the main window and waits until it closes. */
	public static void configureWizard() {
		java.awt.Window dlg = wizard.DlgWizardFactory.createLocalConfigWizard(gui.GuiMain.instance());
		util.RoseTools.toCenter(dlg);
		dlg.setVisible(true);
		dialogShowFinished();
	}

	/** The same wizard; the cluster the request came from does not preset it. */
	public static void configureWizard(Object cluster) {
		configureWizard();
	}

	/** The server options of a server (popup 50): its licence page, in a modal dialog. */
	public static void serverOption(int ioSrvId) {
		IOServer srv = getIoServerById(ioSrvId);
		if (srv == null) {
			return;
		}
		PanelSrvOptLicense panel = new PanelSrvOptLicense();
		panel.initialize(ioSrvId);
		// F1 opens the help page of the licence page
		class DlgServerOption extends AbstractDialog implements Interface.InterfaceHelpOnline {
			private static final long serialVersionUID = 1L;

			DlgServerOption(java.awt.Window owner, String title) {
				super(owner, title, true);
			}

			public String getHelpPageIndex() {
				return extend.PRCCShowCurrentHelp.SERVER_OPTION_LICENSE;
			}
		}
		AbstractDialog dlg = new DlgServerOption(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				GuiLanguageTools.getResource("MI_POP_SERVER_SERVER_OPTION") + " (" + srv.getServerName() + ")");
		dlg.setBodyPanel(panel);
		dlg.setSize(460, 320);
		dlg.setLocationRelativeTo(dlg.getOwner());
		dlg.setVisible(true);
		panel.unregisterMsg();
	}

	/** A new heartbeat path between the two servers of a group (the smaller server's end first). */
	public static void showHeartbeatDlg(int clusterId, int smallIoSrvId, int bigIoSrvId) {
		IOServer small = getIoServerById(smallIoSrvId);
		IOServer big = getIoServerById(bigIoSrvId);
		if (small != null && big != null) {
			dialog.DlgCreateHBT.showForServers(small, big, false);
		}
	}

	/** The first private net between two servers of no common group: its OK pairs them. */
	public static void showPrivateNetDlg(IOServer one, IOServer other, Object parent) {
		dialog.DlgCreateHBT.showForServers(one, other, true);
	}

	/**
	 * Before two hosts are paired each gets an alias (a host without one gets the name it shows
	 * now); two hosts of the same name can't be paired. A null host (one not chosen, as the
	 * remote wizard's data disaster mode chooses no active server) is skipped. False (with its
	 * message) when refused.
	 */
	public static boolean setAlias(IOServer one, IOServer other) {
		if (one != null && other != null && one.getServerName().equalsIgnoreCase(other.getServerName())) {
			dialog.Dlg.showMessage(null, language.GuiLanguage.msg_box_host_alias_alread_exist, 0, language.GuiLanguage.msgbox_title_error, 0);
			return false;
		}
		for (IOServer srv : new IOServer[] { one, other }) {
			struct.struct_host_alias alias = srv == null ? null : srv.get_model().get_host_alias();
			if (srv == null || alias != null && alias.getAlias().length() > 0) {
				continue;
			}
			PrServerCmdResult out = srv.executeCommand(AgentProtocol.CMD_SET_HOST_ALIAS, new struct.struct_host_alias(srv.getServerName()));
			if (out.isFailed()) {
				dialog.Dlg.showMessage(null, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED"), out.getError(), language.GuiLanguage.msgbox_title_error, 0);
				return false;
			}
			srv.get_model().load_host_alias();
		}
		return true;
	}

	/** The remote directory browser of server ioSrvId; the caller shows it and reads the choice. */
	public static DlgRemoteDirectory showRemoteDir(Frame parent, int ioSrvId) {
		return new DlgRemoteDirectory(parent, getIoServerById(ioSrvId));
	}

	public static DlgRemoteDirectory showRemoteDir(JDialog parent, int ioSrvId) {
		return new DlgRemoteDirectory(parent, getIoServerById(ioSrvId));
	}

	/** The agent's default connection parameters (50 with connection id -1), or null when it fails. */
	public static StructNewConnection getConnectDefaultParam(IOServer srv) {
		PrServerCmdResult out = executeIOServerCommand(AgentProtocol.CMD_QUERY_CONNECTION, new struct_connection_id(-1), srv);
		return out.isFailed() ? null : (StructNewConnection) out.getObject();
	}

	/**
	 * Sets the options a new HA connection starts with: no immediate mirror or replication, file
	 * security on, bitmap remirror, no mapping; on Windows (0) no remirror-if-newer, elsewhere a
	 * remirror with block checksums when the source starts or the connection comes back.
	 */
	public static void setConnectionDefaultValue(StructNewConnection cnn, int osType) {
		cnn.setConnectionID(-1);
		cnn.setMirrorStartAtOnce(false);
		cnn.setReplicationStartAtOnce(false);
		cnn.setFilesSecurity(1);
		cnn.setRemirrorBitMap(1, true);
		cnn.setMapType(0);
		cnn.setMapPath(null);
		if (IOServer.OS_WINDOWS == osType) {
			cnn.setRemirrorMethods(1, 0, false, 0);
		} else {
			cnn.setRemirrorMethods(1, 0, true, 0);
			cnn.setRemirrorOnSourceStartup(true);
			cnn.setRemirrorModeOnReconnect(0);
			cnn.setRemirrorByIfNewer(false);
			cnn.setRemirrorAlwaysWithBCS();
		}
	}

	/**
	 * The policy a new job starts with: a local job switches on error and on shutdown and takes its
	 * connection along; a remote (recovery-site) job does none of this by itself.
	 */
	public static void setJobStrategyDefaultValue(struct_app_service_object job, boolean remote) {
		struct.StructResDataset policy = job.getDataset();
		policy.setErrorSwitch(!remote);
		policy.setShutdownTake(!remote);
		policy.setTakeoverCnn(!remote);
		policy.setShutdownCnn(!remote);
		policy.setSyncTime(false);
		policy.setVerifyBringIn(false);
		policy.setVerifyTakeOver(false);
	}

	/**
	 * The first IPv4 address on the server's HA NICs with its prefix length; without one, the
	 * IPv4 address the console reaches it at, as a host address (prefix 32); null when neither.
	 */
	public static StructResIp.StructHAIpAddr getAValideIpV4Addr(IOServer srv) {
		for (struct.StructSysNic nic : srv.get_model().getHANicList()) {
			for (int i = 0; i < nic.getIpCount(); i++) {
				if (util.RoseTools.isIPV4(nic.getIpString(i))) {
					return new StructResIp.StructHAIpAddr(nic.getIpString(i), nic.getPrefixLen(i));
				}
			}
		}
		String ip = srv.get_sock_info().get_ip();
		return util.RoseTools.isIPV4(ip) ? new StructResIp.StructHAIpAddr(ip, 32) : null;
	}
}
