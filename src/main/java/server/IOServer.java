package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import network.PRCCSocket;
import network.SocketAddr;
import network.SocketSerializable;

import rose.base.InterfaceHbtHost;
import rose.res.struct.StructResInfo;
import rose.res.struct.StructResIpData;

import struct.StructAnsiString;
import struct.StructGetLicense;
import struct.StructGlobalBindUnit;
import struct.StructGlobalPair;
import struct.StructHAGroupInfo;
import struct.StructModifyGroupName;
import struct.StructNewConnection;
import struct.StructPathObject;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.StructJobResGlobal;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_dataset_id;
import struct.struct_dif_verify;
import struct.struct_host_alias;
import struct.struct_intelligent_sync_tech;
import struct.struct_one_string;
import struct.struct_status_info;
import struct.struct_target_connection_status;

import sys.RoseSys;

/**
 * One agent connection: address, socket and protocol version, logon model, and the model that
 * caches the agent's state (refreshed by a poller thread every POLL_MILLIS while logged on).
 */
public class IOServer {

	/** Poll period of the agent's state. */
	public static final int POLL_MILLIS = 2000;
	static final int CONNECT_TIMEOUT_MILLIS = 5000;
	/** get_server_type() values. */
	public static final int OS_WINDOWS = 0;
	public static final int OS_LINUX = 1;
	public static final int OS_UNKNOWN = 3;

	private static final AtomicInteger nextIoId = new AtomicInteger(1);

	private final int ioId = nextIoId.getAndIncrement();
	private final SocketAddr sockInfo;
	private final IOServerLogonModel logonModel = new IOServerLogonModel();
	private final IOServerModel model = new IOServerModel(this);
	private final AtomicInteger running = new AtomicInteger();
	private final Object pollLock = new Object();
	private volatile PRCCSocket socket;
	private volatile String hostId = "";
	private volatile Thread poller;
	private volatile boolean pollNow;
	private HbtHostServer hbtHost;
	private ResIOServer resHost;

	public IOServer(SocketAddr sockInfo) {
		this.sockInfo = sockInfo;
	}

	// ---- connection ----------------------------------------------------------------------

	/**
	 * Connects, agrees on the protocol version and reads the host's system information; then
	 * joins IOServerManager and posts 4104. Returns the error code (6 = no connection).
	 */
	public int connect() {
		synchronized (this) {
			if (isOnline()) {
				return AgentProtocol.ERR_OK;
			}
			PRCCSocket s = new PRCCSocket(AgentProtocol.PROTOCOL_VERSION);
			AgentProtocol.Handshake reply = new AgentProtocol.Handshake();
			try {
				s.connect(sockInfo, CONNECT_TIMEOUT_MILLIS);
				int err = s.call(AgentProtocol.CMD_HANDSHAKE, new AgentProtocol.Handshake(AgentProtocol.PROTOCOL_VERSION), reply, null);
				if (err != AgentProtocol.ERR_OK) {
					s.close();
					return err;
				}
			} catch (IOException e) {
				s.close();
				return AgentProtocol.ERR_NOT_CONNECTED;
			}
			if (reply.getVersion() < AgentProtocol.MIN_PROTOCOL_VERSION) {
				s.close();
				return AgentProtocol.ERR_BAD_VERSION;
			}
			s.setCommunicationVersion(Math.min(reply.getVersion(), AgentProtocol.PROTOCOL_VERSION));
			socket = s;
			int err = model.load_sys_info();
			if (err != AgentProtocol.ERR_OK) {
				dropSocket();
				return err;
			}
			IOServerManager.getInstance().addServer(this);
			startPoller();
		}
		ServerEvents.post(ServerEvents.MSG_CONNECT, ioId, null, null);
		return AgentProtocol.ERR_OK;
	}

	/**
	 * Logs on; on success loads the agent's state, places the host in its clusters, posts 4109
	 * and 4105 (and 4101 when the licence is not valid and must be asked for).
	 */
	public int logon(String user, String password) {
		AgentProtocol.LogonReply reply = new AgentProtocol.LogonReply();
		int err = query(AgentProtocol.CMD_LOGON, new AgentProtocol.Logon(user, password), reply);
		if (err != AgentProtocol.ERR_OK) {
			return err;
		}
		logonModel.setLogon(true, reply.isAdmin(), reply.isLicenseValid());
		reloadAll();
		List<ClusterHostServer> installed = ClusterManager.getInstance().updateServer(this);
		model.placed = true;
		ServerEvents.post(ServerEvents.MSG_LOGON, ioId, null, null);
		for (ClusterHostServer host : installed) {
			ServerEvents.postInstall(host);
		}
		if (!logonModel.is_valid_license() && logonModel.is_check_license_flag()) {
			ServerEvents.post(ServerEvents.MSG_LICENSE_RECHECK, ioId, null, null);
		}
		refreshSoon();
		return AgentProtocol.ERR_OK;
	}

	/** Logs out with command 2 (posts 4102). */
	public int logout() {
		return executeCommand(AgentProtocol.CMD_LOGOUT, null).getError();
	}

	/** Closes the connection (posts 4103). */
	public void disconnect() {
		if (dropSocket()) {
			ServerEvents.post(ServerEvents.MSG_DISCONNECT, ioId, null, null);
		}
	}

	/** Closes the socket and forgets the logon; true when it was open. */
	private synchronized boolean dropSocket() {
		PRCCSocket s = socket;
		socket = null;
		logonModel.setLogon(false, false, false);
		model.clear();
		refreshSoon();
		if (s == null) {
			return false;
		}
		s.close();
		return true;
	}

	private void afterLogout() {
		logonModel.setLogon(false, false, false);
		model.clear();
		ServerEvents.post(ServerEvents.MSG_LOGOUT, ioId, null, null);
	}

	/** Reloads everything the model caches. */
	public void reloadAll() {
		model.load_sys_info();
		model.load_group_info();
		// jobs, datasets and paths first: the views read them when 5134 and 4107 arrive
		model.load_ha_job_info();
		model.load_dataset();
		model.load_ha_path_info();
		model.load_connection_status();
		model.load_ha_status_info();
		model.loadArbitralDiskList();
		model.load_global_info();
		model.load_host_alias();
	}

	// ---- poller --------------------------------------------------------------------------

	private void startPoller() {
		Thread t = new Thread(this::pollLoop, "poll " + sockInfo);
		t.setDaemon(true);
		poller = t;
		t.start();
	}

	/** Makes the poller refresh at once (after a command changed the agent's state). */
	public void refreshSoon() {
		synchronized (pollLock) {
			pollNow = true;
			pollLock.notifyAll();
		}
	}

	private void pollLoop() {
		boolean licensed = false;
		while (poller == Thread.currentThread() && isOnline()) {
			if (licensed != isValidLicense()) {
				// the licence state changed since the last poll (e.g. set after the logon): the views redraw the server
				licensed = !licensed;
				ServerEvents.post(ServerEvents.MSG_LICENSE_STATE, ioId, null, null);
			}
			if (logonModel.is_logon()) {
				model.load_group_info();
				model.load_ha_job_info();
				model.load_dataset();
				model.load_ha_path_info();
				model.load_connection_status();
				// the arbitration disks before 5134, whose handlers (the detail pane) show them
				model.loadArbitralDiskList();
				model.load_ha_status_info();
				model.load_host_alias();
				model.load_global_info();
			} else {
				// keeps the connection checked while nobody is logged on
				query(AgentProtocol.CMD_HANDSHAKE, new AgentProtocol.Handshake(AgentProtocol.PROTOCOL_VERSION), new AgentProtocol.Handshake());
			}
			synchronized (pollLock) {
				if (!pollNow) {
					try {
						pollLock.wait(POLL_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
				pollNow = false;
			}
		}
	}

	// ---- commands ------------------------------------------------------------------------

	/** Sends a request and reads its reply; returns the error code (6 when the connection is gone). */
	int query(int id, SocketSerializable request, SocketSerializable reply) {
		PRCCSocket s = socket;
		if (s == null || !s.isConnected()) {
			return AgentProtocol.ERR_NOT_CONNECTED;
		}
		try {
			return s.call(id, request, reply, null);
		} catch (IOException e) {
			if (s == socket && dropSocket()) {
				ServerEvents.post(ServerEvents.MSG_DISCONNECT, ioId, null, null);
			}
			return AgentProtocol.ERR_NOT_CONNECTED;
		}
	}

	/** The bytes a struct writes on this connection (to compare two polls). */
	byte[] bytesOf(SocketSerializable s) {
		PRCCSocket sock = socket;
		try {
			return (sock != null ? sock : new PRCCSocket(AgentProtocol.PROTOCOL_VERSION)).encode(s, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends command id with s (may be null) and waits for the reply; the reply struct of the
	 * public commands that have one is in the result. Also called by reflection.
	 */
	public PrServerCmdResult executeCommand(int id, SocketSerializable s) {
		SocketSerializable reply = AgentProtocol.newReply(id);
		// only commands make the server busy (isServerIdle), not the poller's reads
		running.incrementAndGet();
		int err;
		try {
			err = query(id, s, reply);
		} finally {
			running.decrementAndGet();
		}
		if (err == AgentProtocol.ERR_OK) {
			if (id == AgentProtocol.CMD_LOGOUT) {
				afterLogout();
			} else {
				refreshSoon();
			}
		}
		return new PrServerCmdResult(err, s, err == AgentProtocol.ERR_OK ? reply : null);
	}

	/** As executeCommand; showWait comes from the callers' dialogs, the call always waits. */
	public PrServerCmdResult exec_server_cmd(int id, SocketSerializable s, boolean showWait) {
		return executeCommand(id, s);
	}

	public int deleteConnection(short cnnId) {
		int err = executeCommand(AgentProtocol.CMD_DELETE_CONNECTION, new struct_connection_id(cnnId)).getError();
		model.load_connection_status();
		return err;
	}

	public int deleteDataset(int dsId) {
		int err = executeCommand(AgentProtocol.CMD_DELETE_DATASET, new struct_dataset_id(dsId)).getError();
		model.load_dataset();
		return err;
	}

	public void deleteJob(String name) {
		StructAnsiString s = new StructAnsiString();
		s.setString(name);
		executeCommand(AgentProtocol.CMD_DELETE_JOB, s);
		model.load_ha_job_info();
	}

	public int modifyGroupName(String name, StructRsbGUID groupGuid) {
		StructModifyGroupName s = new StructModifyGroupName(groupGuid, name);
		int err = executeCommand(AgentProtocol.CMD_MODIFY_GROUP_NAME, s).getError();
		if (err == AgentProtocol.ERR_OK) {
			model.load_group_info();
			ClusterManager.getInstance().notifyClusterNameUpdated(s);
		}
		return err;
	}

	/** Switches differential verify on for connection cnnId. */
	public int setDiffVerify(short cnnId) {
		struct_dif_verify s = new struct_dif_verify();
		s.setCnnId(cnnId);
		s.setIsUsed(true);
		return executeCommand(AgentProtocol.CMD_SET_DIFF_VERIFY, s).getError();
	}

	public struct_dif_verify queryDiffVerify(int cnnId) {
		return (struct_dif_verify) executeCommand(AgentProtocol.CMD_QUERY_DIFF_VERIFY, new struct_connection_id(cnnId)).getObject();
	}

	public int setSmartVerify(struct_intelligent_sync_tech s) {
		return executeCommand(AgentProtocol.CMD_SET_SMART_VERIFY, s).getError();
	}

	/** The subdirectory names of path ("" = the top directories), or null when the command failed. */
	public Vector<String> listDirectory(String path) {
		StructAnsiString req = new StructAnsiString();
		req.setString(path);
		StructList<StructAnsiString> reply = new StructList<>(StructAnsiString::new);
		if (query(AgentProtocol.CMD_LIST_DIR, req, reply) != AgentProtocol.ERR_OK) {
			return null;
		}
		Vector<String> names = new Vector<>();
		for (StructAnsiString s : reply.getList()) {
			names.add(s.getString());
		}
		return names;
	}

	/** Adds the agent's log lines (oldest first) to lines; returns the error code. */
	public int readLog(List<String> lines) {
		StructList<struct_one_string> reply = new StructList<>(struct_one_string::new);
		int err = query(AgentProtocol.CMD_SERVER_LOG, null, reply);
		if (err == AgentProtocol.ERR_OK) {
			for (struct_one_string s : reply.getList()) {
				lines.add(s.getStr());
			}
		}
		return err;
	}

	/** The agent's licence report (its licence centre, if any), or null when the command failed. */
	public StructGetLicense queryLicense() {
		StructGetLicense reply = new StructGetLicense();
		return query(AgentProtocol.CMD_LICENSE, null, reply) == AgentProtocol.ERR_OK ? reply : null;
	}

	/** The parameters of connection cnnId (command 50), or null. */
	public StructNewConnection queryConnectionParam(int cnnId) {
		return (StructNewConnection) executeCommand(AgentProtocol.CMD_QUERY_CONNECTION, new struct_connection_id(cnnId)).getObject();
	}

	public int updateJobGlobal(StructResGlobal global, String jobName) {
		StructJobResGlobal s = new StructJobResGlobal();
		s.setJobName(jobName);
		s.setGlobal(global);
		int err = executeCommand(AgentProtocol.CMD_MODIFY_GLOBAL, s).getError();
		if (err == AgentProtocol.ERR_OK) {
			model.load_ha_job_info();
			model.load_global_info();
		}
		return err;
	}

	// ---- queries on the cache ------------------------------------------------------------

	/** A source connection by name, fresh from the agent. */
	public struct_connection_status queryConnection(String name) {
		return queryConnection(name, true);
	}

	public struct_connection_status queryConnection(String name, boolean reload) {
		return model.querySourceConnectionStatus(name, reload);
	}

	/** A source dataset by name, fresh from the agent. */
	public struct_client_dataset queryDataset(String name) {
		return queryDataset(name, true);
	}

	public struct_client_dataset queryDataset(String name, boolean reload) {
		if (reload) {
			model.load_dataset();
		}
		return model.get_source_dataset(name);
	}

	public StructGlobalPair queryGlobal(StructRsbGUID guid) {
		return model.queryGlobal(guid);
	}

	public boolean containsGlobal(StructRsbGUID guid) {
		return model.queryGlobal(guid) != null;
	}

	public StructGlobalBindUnit queryGlobalBindUnit(StructRsbGUID guid) {
		for (StructGlobalBindUnit unit : model.get_global_bind_list()) {
			if (unit.getGlobalGuid().isEqual(guid)) {
				return unit;
			}
		}
		return null;
	}

	public boolean isGlobalBinded(StructRsbGUID guid) {
		return queryGlobalBindUnit(guid) != null;
	}

	public struct_app_service_object queryJobByGlobalGuid(StructRsbGUID guid) {
		StructGlobalPair global = model.queryGlobal(guid);
		return global == null ? null : model.queryJob(global.getJobName());
	}

	/** The state code of the job of a global, or -1. */
	public int queryJobStateByGlobalGuid(StructRsbGUID guid) {
		StructGlobalPair global = model.queryGlobal(guid);
		struct_status_info status = model.get_ha_status_info();
		if (global == null || status == null) {
			return -1;
		}
		return status.getAppServiceState(global.getJobName());
	}

	public StructHAGroupInfo queryGroupByGuid(StructRsbGUID guid) {
		for (StructHAGroupInfo g : model.get_group_list()) {
			if (g.getGuid().isEqual(guid)) {
				return g;
			}
		}
		return null;
	}

	/** True when this host is the bigger node of the group. */
	public boolean isBigServer(StructRsbGUID groupGuid) {
		StructHAGroupInfo g = queryGroupByGuid(groupGuid);
		return g != null && g.getLocalNodeId() != g.getSamllNodeID();
	}

	/** True when the group has this host only (it names no other host). */
	public boolean isSingleHostGroup(StructRsbGUID groupGuid) {
		StructHAGroupInfo g = queryGroupByGuid(groupGuid);
		return g != null && g.isSingleHost();
	}

	/**
	 * True when a group of this host is not seen the same way by its peer: the peer is logged on
	 * here but does not report the group.
	 */
	public boolean containsIsolatedGroups() {
		return !getIsolatedGroups().isEmpty();
	}

	/** The groups of this host that its peer, logged on here, does not report (see containsIsolatedGroups). */
	public List<StructHAGroupInfo> getIsolatedGroups() {
		List<StructHAGroupInfo> list = new ArrayList<>();
		for (StructHAGroupInfo g : model.get_group_list()) {
			if (!g.isValid() || isSingleHostGroup(g.getGuid())) {
				continue;
			}
			IOServer peer = RoseSys.getIoServerByHostId(g.getRemoteHostID());
			if (peer != null && peer.get_logon_model().is_logon() && peer.queryGroupByGuid(g.getGuid()) == null) {
				list.add(g);
			}
		}
		return list;
	}

	/** True when this host is active for the job. */
	public boolean isSource(struct_app_service_object job) {
		struct_status_info status = model.get_ha_status_info();
		return status != null && RoseSys.isActiveJob(status.getAppServiceState(job.getName()));
	}

	/** The heartbeat-path state of a global's job (struct_status_info's code), or -1. */
	public int getGlobalPathState(String jobName) {
		struct_status_info status = model.get_ha_status_info();
		return status == null ? -1 : status.getGlobalPathStatus(jobName);
	}

	/**
	 * The heartbeat state of a group from its paths' states: 1 all healthy, 3 some failed, 4 all
	 * failed, 0 unknown (no status or no path).
	 */
	public int getGroupPathState(StructRsbGUID groupGuid) {
		struct_status_info status = model.get_ha_status_info();
		Vector<StructPathObject> paths = model.get_ha_path_list();
		if (status == null || paths.isEmpty() || queryGroupByGuid(groupGuid) == null) {
			return struct_status_info.STATE_UNKNOWN;
		}
		int failed = 0;
		for (StructPathObject path : paths) {
			if (status.getPathState(path.GetName()) != struct_status_info.STATE_OK) {
				failed++;
			}
		}
		return failed == 0 ? struct_status_info.STATE_OK : failed < paths.size() ? struct_status_info.STATE_PART_ERROR : 4;
	}

	/** The state of the target connection of a global on this host, or -1 when there is none. */
	public int getGlobalTargetState(StructRsbGUID globalGuid, boolean reload) {
		if (reload) {
			model.load_connection_status();
		}
		struct_target_connection_status tgt = model.get_target_connection(RoseSys.getDefaultGlobalCnnName(globalGuid));
		return tgt == null ? -1 : tgt.getState();
	}

	/**
	 * Marks the rules of ds that lie on a shared disk of this host's job of the global globalGuid
	 * (the flags of any other job are cleared first); no job of that global leaves no mark.
	 */
	public void setShareDiskFlag(struct_client_dataset ds, StructRsbGUID globalGuid) {
		struct_dataset_rule.clearShareDiskFlag(ds.getDRVector());
		struct_app_service_object job = queryJobByGlobalGuid(globalGuid);
		if (job != null) {
			struct_dataset_rule.setShareDiskFlag(ds.getDRVector(), job.getDiskRes().getDiskList(), isLinux());
		}
	}

	/** The active IPs of the job whose resources have this GUID while it is online here (none else). */
	public Vector<StructResIpData> getAllActiveIPStr(rose.res.struct.StructRsbGUID resGuid) {
		Vector<StructResIpData> list = new Vector<StructResIpData>();
		StructResInfo info = getResInfo(resGuid, ResIOServer.RES_TYPE_JOB);
		if (info != null) {
			for (String ip : info.getActiveIps()) {
				list.add(new StructResIpData(ip));
			}
		}
		return list;
	}

	public StructResInfo getResInfo(rose.res.struct.StructRsbGUID resGuid, int resType) {
		return getResIOSrv().getResourceCache().getResInfo(resGuid, resType);
	}

	// ---- plain getters -------------------------------------------------------------------

	public IOServerModel get_model() {
		return model;
	}

	public IOServerLogonModel get_logon_model() {
		return logonModel;
	}

	public int get_server_io_id() {
		return ioId;
	}

	public boolean is_this(int ioSrvId) {
		return ioId == ioSrvId;
	}

	public SocketAddr get_sock_info() {
		return sockInfo;
	}

	public PRCCSocket getSocket() {
		return socket;
	}

	public String get_host_id() {
		return hostId;
	}

	public void set_host_id(String hostId) {
		this.hostId = hostId == null ? "" : hostId;
	}

	/** The host's name as the agent reports it (its alias when set), else the address's name. */
	public String getServerName() {
		struct_host_alias alias = model.get_host_alias();
		if (alias != null && alias.getAlias().length() > 0) {
			return alias.getAlias();
		}
		ServerSysInfo info = model.get_sys_info();
		if (info != null && info.getHostName().length() > 0) {
			return info.getHostName();
		}
		return sockInfo.get_name();
	}

	/** The host's GUID from its system information. */
	public StructRsbGUID getRsbGuid() {
		ServerSysInfo info = model.get_sys_info();
		return StructRsbGUID.newInstance(info == null ? "" : info.getHostGuid());
	}

	public int get_server_type() {
		ServerSysInfo info = model.get_sys_info();
		return info == null ? OS_UNKNOWN : info.getOsType();
	}

	public boolean isWindows() {
		return get_server_type() == OS_WINDOWS;
	}

	public boolean isLinux() {
		return get_server_type() == OS_LINUX;
	}

	public char get_dir_char() {
		return isWindows() ? '\\' : '/';
	}

	public boolean isOnline() {
		PRCCSocket s = socket;
		return s != null && s.isConnected();
	}

	public boolean is_online() {
		return isOnline();
	}

	/** True when no command of this console is waiting for the agent. */
	public boolean isServerIdle() {
		return running.get() == 0;
	}

	public boolean isValidLicense() {
		return logonModel.is_valid_license();
	}

	public boolean isSupportSnapshot() {
		return model.isSupportSnapshort();
	}

	public int getCommunicationVersion() {
		PRCCSocket s = socket;
		return s == null ? 0 : s.getCommunicationVersion();
	}

	public boolean isCommunicationV50() {
		return getCommunicationVersion() == PRCCSocket.COMM_VERSION_50;
	}

	public boolean isCommunicationV51() {
		return getCommunicationVersion() == PRCCSocket.COMM_VERSION_51;
	}

	public boolean atLeastV51() {
		return getCommunicationVersion() >= PRCCSocket.COMM_VERSION_51;
	}

	public boolean atLeastV60() {
		return getCommunicationVersion() >= 60;
	}

	public synchronized InterfaceHbtHost getHbtHostServer() {
		if (hbtHost == null) {
			hbtHost = new HbtHostServer(this);
		}
		return hbtHost;
	}

	public synchronized ResIOServer getResIOSrv() {
		if (resHost == null) {
			resHost = new ResIOServer(this);
		}
		return resHost;
	}
}
