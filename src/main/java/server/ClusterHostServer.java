package server;

import java.util.Vector;

import network.PRCCSocket;
import network.SocketAddr;
import network.SocketSerializable;

import gui.GuiConfig;

import struct.StructAnsiString;
import struct.StructGroupDiskList;
import struct.StructHAGroupInfo;
import struct.StructPathObject;
import struct.StructRsbGUID;
import struct.StructSysNic;
import struct.StructSysResStatusInfo;
import struct.struct_app_service_object;
import struct.struct_append_application_status;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_status_info;
import struct.struct_target_connection_status;
import struct.struct_target_dataset;

/**
 * One host's place in a cluster (left or right unit): its IOServer when the console holds one
 * (null for a group member the console has not connected), its cluster-server id and alignment.
 */
public class ClusterHostServer {

	private final int cluSrvId;
	private final ClusterHostManager cluster;
	private volatile IOServer ioServer;
	private volatile String hostId;
	private volatile int align;
	private boolean licenseDlgShown;

	ClusterHostServer(int cluSrvId, ClusterHostManager cluster, IOServer ioServer, String hostId, int align) {
		this.cluSrvId = cluSrvId;
		this.cluster = cluster;
		this.ioServer = ioServer;
		this.hostId = hostId;
		this.align = align;
	}

	void setIoServer(IOServer srv) {
		ioServer = srv;
		if (srv != null) {
			hostId = srv.get_host_id();
		}
	}

	String getHostId() {
		IOServer srv = ioServer;
		return srv != null ? srv.get_host_id() : hostId;
	}

	public int getAlign() {
		return align;
	}

	public void SetAlign(int align) {
		this.align = align;
	}

	/** True when the host reports the cluster's group (or the cluster has no group). */
	boolean isGroupInfoOk() {
		StructHAGroupInfo clusterGroup = cluster.getGroupInfo();
		if (clusterGroup == null || !clusterGroup.isValid()) {
			return true;
		}
		StructHAGroupInfo own = getHostGroupInfo();
		return own != null && own.isSameGroup(clusterGroup);
	}

	// ---- ids and peers -------------------------------------------------------------------

	public int getClusterSrvId() {
		return cluSrvId;
	}

	public int getClusterId() {
		return cluster.getClusterId();
	}

	public String getClusterName() {
		StructHAGroupInfo g = getHostGroupInfo();
		return g != null && g.isValid() ? g.getClusterName() : cluster.getGroupName();
	}

	public IOServer getIoServer() {
		return ioServer;
	}

	public int getIoSrvId() {
		IOServer srv = ioServer;
		return srv == null ? -1 : srv.get_server_io_id();
	}

	/** The other host of the cluster. */
	ClusterHostServer getPeer() {
		for (ClusterHostServer host : cluster.getServerList()) {
			if (host != this) {
				return host;
			}
		}
		return null;
	}

	public IOServer getRemoteIoServer() {
		ClusterHostServer peer = getPeer();
		// in a single-host group the peer is the host itself (StructHAGroupInfo)
		if (peer == null) {
			StructHAGroupInfo g = cluster.getGroupInfo();
			return g != null && g.isValid() && g.isSingleHost() ? ioServer : null;
		}
		return peer.getIoServer();
	}

	public int getRemoteIoSrvId() {
		IOServer srv = getRemoteIoServer();
		return srv == null ? -1 : srv.get_server_io_id();
	}

	/** The cluster's group as this host reports it, else as the cluster knows it. */
	public StructHAGroupInfo getHostGroupInfo() {
		IOServer srv = ioServer;
		StructHAGroupInfo clusterGroup = cluster.getGroupInfo();
		if (srv != null && clusterGroup != null && clusterGroup.isValid()) {
			StructHAGroupInfo own = srv.queryGroupByGuid(clusterGroup.getGuid());
			if (own != null) {
				return own;
			}
		}
		return clusterGroup;
	}

	/** The group's GUID. */
	public StructRsbGUID getGuid() {
		StructHAGroupInfo g = getHostGroupInfo();
		return g == null ? null : g.getGuid();
	}

	public int getHAGroupNodeId() {
		StructHAGroupInfo g = getHostGroupInfo();
		return g == null ? 0 : g.getLocalNodeId();
	}

	public boolean isBigServer() {
		IOServer srv = ioServer;
		StructRsbGUID guid = getGuid();
		return srv != null && guid != null && srv.isBigServer(guid);
	}

	// ---- state ---------------------------------------------------------------------------

	public String getServerName() {
		IOServer srv = ioServer;
		if (srv != null) {
			return srv.getServerName();
		}
		ClusterHostServer peer = getPeer();
		StructHAGroupInfo g = peer == null ? null : peer.getHostGroupInfo();
		if (g != null && g.isValid()) {
			// slot 0 holds the smaller node's name
			return g.getServerName(g.getLocalNodeId() == g.getSamllNodeID() ? 1 : 0);
		}
		return hostId;
	}

	public boolean isServerOnline() {
		IOServer srv = ioServer;
		return srv != null && srv.isOnline();
	}

	public boolean isServerLogon() {
		IOServer srv = ioServer;
		return srv != null && srv.get_logon_model().is_logon();
	}

	public boolean is_logon_admin() {
		IOServer srv = ioServer;
		return srv != null && srv.get_logon_model().is_logon_admin();
	}

	public boolean is_valid_license() {
		IOServer srv = ioServer;
		return srv != null && srv.isValidLicense();
	}

	/** True when the host is logged on without a valid licence and one must be asked for. */
	public boolean is_need_check_license() {
		IOServer srv = ioServer;
		return srv != null && srv.get_logon_model().is_logon() && !srv.isValidLicense()
				&& srv.get_logon_model().is_check_license_flag();
	}

	/**
	 * The licence dialog's begin (true, false) and end (false, true). Begin returns true when a
	 * dialog for this host is already open; end clears the need to ask.
	 */
	public synchronized boolean exchange_set_license_dlg(boolean begin, boolean end) {
		if (begin) {
			if (licenseDlgShown) {
				return true;
			}
			licenseDlgShown = true;
		}
		if (end) {
			licenseDlgShown = false;
			IOServer srv = ioServer;
			if (srv != null) {
				srv.get_logon_model().set_check_license_flag(false);
			}
		}
		return false;
	}

	/** Logs on with the user and password remembered for this host. */
	public void do_login_automatically(String serverName) {
		IOServer srv = ioServer;
		if (srv == null) {
			return;
		}
		String id = srv.get_host_id();
		srv.logon(GuiConfig.getLogonUser(id), GuiConfig.getLogonPassword(id));
	}

	public boolean isHaAlive() {
		IOServer srv = ioServer;
		return srv != null && srv.get_model().is_ha_alive();
	}

	public boolean isHaServerIdle() {
		IOServer srv = ioServer;
		return srv != null && srv.isServerIdle();
	}

	/** True while the job is updated online (maintenance). */
	public boolean isJobMaintaining(String jobName) {
		struct_status_info status = getHaStatusInfo();
		if (status == null) {
			return false;
		}
		int index = status.indexOfJobName(jobName);
		return index >= 0 && status.isJobUpdateOnline(index);
	}

	public boolean isSupportResMode() {
		ServerSysInfo info = sysInfo();
		return info != null && info.isSupportResMode();
	}

	/**
	 * True when the host's heartbeats are path objects (logged on, its group has paths); a host
	 * without paths uses the heartbeat module's groups (61704/61706) and TCP link groups.
	 */
	public boolean isUsePathObject() {
		IOServerModel m = model();
		return isServerLogon() && m != null && !m.get_ha_path_list().isEmpty();
	}

	public boolean isVirtualMachine() {
		IOServer srv = ioServer;
		return srv != null && srv.get_model().isVirtualMachine();
	}

	public int get_server_type() {
		IOServer srv = ioServer;
		return srv == null ? IOServer.OS_UNKNOWN : srv.get_server_type();
	}

	public SocketAddr get_sock_info() {
		IOServer srv = ioServer;
		return srv == null ? null : srv.get_sock_info();
	}

	public PRCCSocket getSocket() {
		IOServer srv = ioServer;
		return srv == null ? null : srv.getSocket();
	}

	private ServerSysInfo sysInfo() {
		IOServer srv = ioServer;
		return srv == null ? null : srv.get_model().get_sys_info();
	}

	public String getServerHostIdFromSysInfo() {
		ServerSysInfo info = sysInfo();
		return info == null ? null : info.getHostId();
	}

	public String getSrvVersionInfo() {
		ServerSysInfo info = sysInfo();
		return info == null ? "" : info.getVersion();
	}

	// ---- cached lists --------------------------------------------------------------------

	private IOServerModel model() {
		IOServer srv = ioServer;
		return srv == null ? null : srv.get_model();
	}

	public struct_status_info getHaStatusInfo() {
		IOServerModel m = model();
		return m == null ? null : m.get_ha_status_info();
	}

	/** A copy: the canvas refresh (ViewAppServicePool.refreshJob) takes the entries it matched out of it. */
	public Vector<struct_app_service_object> getAppServerObjects() {
		IOServerModel m = model();
		return m == null ? new Vector<>() : new Vector<>(m.get_ha_job_list());
	}

	public void clearAppList() {
		IOServerModel m = model();
		if (m != null) {
			m.clearJobList();
		}
	}

	/** A copy: ViewServerUnit.refresh_connection_list takes the entries it matched out of it. */
	public Vector<struct_connection_status> getConnSrcStatus() {
		IOServerModel m = model();
		return m == null ? new Vector<>() : new Vector<>(m.get_connection_list());
	}

	public Vector<struct_target_connection_status> getTargetConnectStatus() {
		IOServerModel m = model();
		return m == null ? new Vector<>() : new Vector<>(m.get_target_connect_status());
	}

	/** A copy: ViewAppServicePool.refreshDataset takes the entries it matched out of it. */
	public Vector<struct_client_dataset> get_source_dataset_list() {
		IOServerModel m = model();
		return m == null ? new Vector<>() : new Vector<>(m.get_source_dataset_list());
	}

	public Vector<struct_target_dataset> get_target_dataset_list() {
		IOServerModel m = model();
		return m == null ? new Vector<>() : m.get_target_dataset_list();
	}

	/** A copy of the heartbeat paths (the detail pane removes from the list it gets). */
	public Vector<StructPathObject> getHaPathList() {
		IOServerModel m = model();
		return m == null ? new Vector<>() : new Vector<>(m.get_ha_path_list());
	}

	public Vector<StructSysNic> getHANicList() {
		IOServerModel m = model();
		return m == null ? new Vector<>() : m.getHANicList();
	}

	public StructGroupDiskList getArbitralDiskList() {
		IOServerModel m = model();
		return m == null ? null : m.getArbitralDiskList();
	}

	// ---- loads (6 = not connected) -------------------------------------------------------

	public int load_sys_info() {
		IOServerModel m = model();
		return m == null ? AgentProtocol.ERR_NOT_CONNECTED : m.load_sys_info();
	}

	public int loadArbitralDiskList() {
		IOServerModel m = model();
		return m == null ? AgentProtocol.ERR_NOT_CONNECTED : m.loadArbitralDiskList();
	}

	public int load_ha_status_info() {
		IOServerModel m = model();
		return m == null ? AgentProtocol.ERR_NOT_CONNECTED : m.load_ha_status_info();
	}

	public int load_ha_job_info() {
		IOServerModel m = model();
		return m == null ? AgentProtocol.ERR_NOT_CONNECTED : m.load_ha_job_info();
	}

	public int load_ha_path_info() {
		IOServerModel m = model();
		return m == null ? AgentProtocol.ERR_NOT_CONNECTED : m.load_ha_path_info();
	}

	public int load_dataset() {
		IOServerModel m = model();
		return m == null ? AgentProtocol.ERR_NOT_CONNECTED : m.load_dataset();
	}

	public int load_connection_status() {
		IOServerModel m = model();
		return m == null ? AgentProtocol.ERR_NOT_CONNECTED : m.load_connection_status();
	}

	// ---- commands ------------------------------------------------------------------------

	/** Sends a command to this host's agent; error 6 when the console holds no connection to it. */
	public PrServerCmdResult exeClusterServerAsyncCmd(int id, SocketSerializable s, boolean showWait, boolean async) {
		IOServer srv = ioServer;
		if (srv == null) {
			return new PrServerCmdResult(AgentProtocol.ERR_NOT_CONNECTED, s, null);
		}
		return srv.exec_server_cmd(id, s, showWait);
	}

	/** Status of the appended applications of a job, or null. */
	public struct_append_application_status getAppStatus(String jobName) {
		return (struct_append_application_status) queryJob(AgentProtocol.CMD_APPEND_STATUS, jobName, new struct_append_application_status());
	}

	/** Resource-monitor status of a job, or null. */
	public StructSysResStatusInfo getSysResStatusInfo(String jobName) {
		return (StructSysResStatusInfo) queryJob(AgentProtocol.CMD_SYS_RES_STATUS, jobName, new StructSysResStatusInfo());
	}

	private SocketSerializable queryJob(int id, String jobName, SocketSerializable reply) {
		IOServer srv = ioServer;
		if (srv == null) {
			return null;
		}
		StructAnsiString name = new StructAnsiString();
		name.setString(jobName);
		return srv.query(id, name, reply) == AgentProtocol.ERR_OK ? reply : null;
	}

	/** Renames the cluster (the group) on this host; returns the error code. */
	public int modifyClusterName(String name) {
		IOServer srv = ioServer;
		StructRsbGUID guid = getGuid();
		if (srv == null) {
			return AgentProtocol.ERR_NOT_CONNECTED;
		}
		if (guid == null) {
			return AgentProtocol.ERR_NOT_FOUND;
		}
		return srv.modifyGroupName(name, guid);
	}
}
