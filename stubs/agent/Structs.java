// Plain stand-in for the HA/replication agent (the real agent commands other machines and is not rebuilt).
package agent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import network.SocketSerializable;
import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtDataSerial;
import rose.hbt.struct.StructHbtDataSocket;
import rose.hbt.struct.StructHbtInfo;
import rose.hbt.struct.StructHbtInfoGroup;
import server.ServerSysInfo;
import server.StructList;
import struct.StructAnsiString;
import struct.StructGlobalPair;
import struct.StructHAGroupInfo;
import struct.StructIpAddr;
import struct.StructJobResGlobal;
import struct.StructNetworkNic;
import struct.StructNewConnection;
import struct.StructPathBase;
import struct.StructPathObject;
import struct.StructPathSerial;
import struct.StructPathTcpSocket;
import struct.StructResBase;
import struct.StructRsbGUID;
import struct.StructServerSocket;
import struct.StructSysNic;
import struct.struct_app_service;
import struct.struct_app_service_object;
import struct.struct_append_application;
import struct.struct_append_application_list;
import struct.struct_append_application_status;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_dataset_rule;
import struct.struct_dev_info_list;
import struct.struct_host_alias;
import struct.struct_host_node;
import struct.struct_host_node_list;
import struct.struct_link_info;
import struct.struct_one_string;
import struct.struct_path;
import struct.struct_snapshot_rose_enbale;
import struct.struct_snapshot_rose_list;
import struct.struct_status_info;
import struct.struct_target_connection_status;
import struct.struct_target_dataset;
import struct.snapshot.MR_SnapshotProperty;
import struct.snapshot.MR_SnapshotVolume;
import struct.snapshot.MR_SnapshotVolumeAll;

/**
 * The agent's side of the project's structs: reads the requests the console writes and builds,
 * from the cluster state, the structs the console reads. Fields a struct has no accessor for are
 * reached through Fields.
 */
final class Structs {

	private Structs() {}

	// ---- requests ------------------------------------------------------------------------------

	/** A short or int field of a request (connection ids and the like). */
	static int intField(Object req, String name) {
		return ((Number) Fields.get(req, name)).intValue();
	}

	static String stringField(Object req, String name) {
		return (String) Fields.get(req, name);
	}

	/** The dataset id a connection request names. */
	static int datasetId(StructNewConnection c) {
		return intField(c, "datasetID");
	}

	/** The host ids of a connection request's target list. */
	static List<String> targetHostIds(StructNewConnection c) {
		List<String> ids = new ArrayList<>();
		for (Object node : (Vector<?>) Fields.get(Fields.get(c, "hostNodeList"), "nodes")) {
			ids.add(stringField(node, "targetHostIdIn"));
		}
		return ids;
	}

	// ---- demo configuration -------------------------------------------------------------------

	/** A dataset holding one recursive include rule, id 1. */
	static struct_client_dataset dataset(String name, String path) {
		struct_dataset_rule rule = new struct_dataset_rule();
		rule.ruleId = 1;
		rule.setPath(path);
		rule.setInclude(true);
		rule.setRecsub(true);
		rule.setDirRule(true);
		Vector<struct_dataset_rule> rules = new Vector<>();
		rules.add(rule);
		struct_client_dataset ds = new struct_client_dataset();
		ds.setDatasetName(name);
		ds.setDRVector(rules);
		return ds;
	}

	/** Connection parameters as the console's create request would hold them. */
	static StructNewConnection connection(short id, String name, int datasetId, Cluster.Host target) {
		StructNewConnection c = new StructNewConnection();
		c.setConnectionID(id);
		c.setConnectionName(name);
		c.setDatasetID(datasetId);
		c.setReplicationMode(1);
		c.getExtend().setConnectId(id);
		struct_host_node node = new struct_host_node();
		node.setTargetName(target.name);
		node.setTargetHostIdIn(target.id);
		struct_host_node_list nodes = new struct_host_node_list();
		nodes.addHostNode(node);
		c.setHostNodeList(nodes);
		return c;
	}

	/** A local job of a group with one active IP, optionally replicating through a connection. */
	static struct_app_service_object job(String name, int id, StructRsbGUID group, int defaultServer, String connName, String activeIp) {
		struct_app_service_object job = new struct_app_service_object();
		StructResBase base = job.getBase();
		base.setName(name);
		base.setJobID((byte) id);
		base.setGuid(group);
		base.setResGuid(StructRsbGUID.generateGuid());
		base.setJobMode(StructResBase.JobMode.MODE_LOCAL);
		base.setDefaultActiveServer(defaultServer);
		base.setUseDataset(connName != null);
		if (connName != null) {
			job.getDataset().setUsedConnName(connName);
		}
		job.getIp().addActiveIp(new String[] { activeIp }, new String[] { "255.255.255.0" }, "eth0", "eth0", "", 0, 1);
		return job;
	}

	// ---- replies -------------------------------------------------------------------------------

	static <T extends SocketSerializable> StructList<T> list(List<T> items) {
		return new StructList<T>(items);
	}

	static ServerSysInfo sysInfo(Cluster.Host h, int osType) {
		List<StructNetworkNic> nics = new ArrayList<>();
		for (String[] nic : h.nics) {
			nics.add(new StructNetworkNic(Arrays.asList(ip(nic[2], 0)), Arrays.asList(Integer.parseInt(nic[3]))));
		}
		return new ServerSysInfo(osType, ServerSysInfo.FLAG_SNAPSHOT, h.id, h.name, h.guid.getGuidString(), "stand-in", nics);
	}

	static StructIpAddr ip(String ip, int port) {
		StructIpAddr a = new StructIpAddr();
		a.setIp(ip);
		a.setPort((short) port);
		return a;
	}

	static StructSysNic sysNic(String[] nic) {
		return new StructSysNic(nic[0], nic[1], Arrays.asList(nic[2]), Arrays.asList(Integer.parseInt(nic[3])));
	}

	/** The group as host sees it. */
	static StructHAGroupInfo group(Cluster c, Cluster.Group g, int host) {
		int peer = g.peer(host);
		int peerNode = 3 - g.nodeId(host);
		if (peer == host && g.departed[peerNode - 1] >= 0) {
			// the peer left while this host stayed: this host still names it
			peer = g.departed[peerNode - 1];
		}
		boolean single = peer == host;
		return new StructHAGroupInfo(g.guid, g.name, g.nodeId(host), c.hosts.get(host).id, single ? 0 : peerNode,
				single ? "" : c.hosts.get(peer).id, nodeName(c, g, 1), nodeName(c, g, 2));
	}

	private static String nodeName(Cluster c, Cluster.Group g, int node) {
		int h = g.hostOfNode(node) >= 0 ? g.hostOfNode(node) : g.departed[node - 1];
		return h < 0 ? "" : c.hostName(h);
	}

	/** A socket heartbeat path between the private NICs of two hosts. */
	static StructPathObject path(String name, Cluster.Host a, Cluster.Host b, int port) {
		StructPathTcpSocket socket = new StructPathTcpSocket(new StructServerSocket(ip(a.nics.get(1)[2], port)),
				new StructServerSocket(ip(b.nics.get(1)[2], port)));
		return new StructPathObject(name, new StructPathBase(StructPathBase.TYPE_SOCKET, 1, 1, 10), new StructPathSerial(), socket);
	}

	/** A heartbeat of the topology as a path of the HA group; mineFirst: the heartbeat's own end is end 0. */
	static StructPathObject path(Cluster.Path p, StructHbtInfo hbt, boolean mineFirst) {
		StructHbtDataSocket so = hbt.getSocketData();
		StructServerSocket mine = new StructServerSocket(ip(so.m_localIP.getIpString(), so.m_localPort & 0xFFFF));
		StructServerSocket other = new StructServerSocket(ip(so.m_remoteIP.getIpString(), so.m_remotePort & 0xFFFF));
		StructHbtDataSerial se = hbt.m_dataSerial;
		byte[] ports = mineFirst ? new byte[] { (byte) se.m_localCom, (byte) se.m_remoteCom } : new byte[] { (byte) se.m_remoteCom, (byte) se.m_localCom };
		int type = hbt.m_type == StructHbtInfo.TYPE_SERIAL ? StructPathBase.TYPE_RS232 : StructPathBase.TYPE_SOCKET;
		return new StructPathObject(p.name, new StructPathBase(type, p.priority, hbt.m_interval, hbt.m_maxMisses),
				new StructPathSerial(se.m_localBaudRate, ports[0], ports[1]),
				mineFirst ? new StructPathTcpSocket(mine, other) : new StructPathTcpSocket(other, mine));
	}

	/** A path as one host's heartbeat group (the GUID) of one heartbeat to peer; mineFirst: end 0 is the host's. */
	static StructHbtInfoGroup hbtGroup(StructGuid guid, StructPathObject path, Cluster.Host peer, boolean mineFirst) {
		int mine = mineFirst ? 0 : 1;
		StructHbtInfo hbt = new StructHbtInfo();
		hbt.m_type = path.IsRS232Type() ? StructHbtInfo.TYPE_SERIAL : StructHbtInfo.TYPE_SOCKET;
		hbt.m_interval = (byte) path.getBase().getInterval();
		hbt.m_maxMisses = (byte) path.getBase().getMaxMiss();
		hbt.m_grpHost = guid;
		hbt.m_tgtHost = new StructGuid(peer.guid.getGuid());
		StructServerSocket[] ends = path.getSocketPath().getServerSockets().toArray(new StructServerSocket[2]);
		hbt.m_dataSocket.m_localIP = ip(ends[mine].getStringIp(), 0).toHbtIpAddr();
		hbt.m_dataSocket.m_localPort = (short) ends[mine].getPort();
		hbt.m_dataSocket.m_remoteIP = ip(ends[1 - mine].getStringIp(), 0).toHbtIpAddr();
		hbt.m_dataSocket.m_remotePort = (short) ends[1 - mine].getPort();
		hbt.m_dataSerial.m_localCom = path.getSerialPath().getPorts()[mine];
		hbt.m_dataSerial.m_remoteCom = path.getSerialPath().getPorts()[1 - mine];
		hbt.m_dataSerial.m_localBaudRate = path.getSerialPath().getBandrate();
		hbt.m_dataSerial.m_remoteBaudRate = path.getSerialPath().getBandrate();
		StructHbtInfoGroup g = new StructHbtInfoGroup();
		g.hbtGuid = guid;
		g.m_list[g.m_count++] = hbt;
		return g;
	}

	/** The HA status host reports: its jobs, the heartbeat paths and NICs. */
	static struct_status_info status(Cluster c, int host) {
		struct_status_info s = new struct_status_info();
		List<StructPathObject> hostPaths = c.paths(host);
		Vector<Object> jobs = vector(s, "jobs");
		for (Cluster.Job j : c.jobsOf(host)) {
			Object js = Fields.make("struct.struct_status_info$JobStatus");
			int state = j.state(host);
			int flags = 0;
			if (j.detached[host]) {
				flags |= struct_status_info.JOB_DETACHED;
			}
			if (j.stopError) {
				flags |= struct_status_info.JOB_STOP_ERROR;
			}
			if (j.updating) {
				flags |= struct_status_info.JOB_UPDATE_ONLINE;
			}
			if (state == Cluster.JOB_ACTIVE) {
				flags |= struct_status_info.JOB_VOLUME_ONLINE;
			}
			if (state == Cluster.JOB_STANDBY) {
				flags |= struct_status_info.JOB_STANDBY_CAN_TAKEOVER;
			}
			Fields.set(js, "name", j.name());
			Fields.set(js, "appServiceState", state);
			// the global's state is the group's: active on both hosts while either runs the job
			Fields.set(js, "globalAppServiceState", j.active >= 0 ? Cluster.JOB_ACTIVE : state);
			Fields.set(js, "flags", flags);
			Fields.set(js, "clearErrorFlag", j.stopError ? 1 : 0);
			Fields.set(js, "groupPathStatus", hostPaths.isEmpty() ? struct_status_info.STATE_UNKNOWN : c.hbtState(j.group));
			Fields.set(js, "rehearsalCurStep", (short) j.rehearsal.ordinal());
			Fields.set(js, "rehearsalAbortStep", (short) j.rehearsalAbort.ordinal());
			Fields.set(js, "rehearsalTimeout", j.rehearsalTimeout);
			jobs.add(js);
		}
		Vector<Object> paths = vector(s, "paths");
		Vector<Integer> nets = vector(s, "privateNets");
		for (StructPathObject p : hostPaths) {
			int state = c.hbtState(c.groupOf(host));
			paths.add(named(p.GetName(), state));
			nets.add(state);
		}
		Vector<Object> nics = vector(s, "nics");
		for (String[] nic : c.hosts.get(host).nics) {
			nics.add(named(nic[1], struct_status_info.STATE_OK));
		}
		return s;
	}

	private static Object named(String name, int state) {
		Object n = Fields.make("struct.struct_status_info$NamedState");
		Fields.set(n, "name", name);
		Fields.set(n, "state", state);
		return n;
	}

	@SuppressWarnings("unchecked")
	private static <T> Vector<T> vector(Object target, String name) {
		return (Vector<T>) Fields.get(target, name);
	}

	/** The recovery mark bits of a connection (underway, or finished for a recovery connection). */
	private static int recoveryMark(Cluster.Conn n) {
		return n.recovering ? struct_connection_status.MARK_BIT_RECOVERY_STATE_UNDERWAY
				: n.recoveryFinished ? struct_connection_status.MARK_BIT_RECOVERY_STATE_FINISH : 0;
	}

	/** The status of a connection host is source of. */
	static struct_connection_status sourceStatus(Cluster c, Cluster.Conn n) {
		struct_connection_status s = new struct_connection_status();
		s.connectId = n.id;
		s.flag = 0x40 | struct_connection_status.NORMAL_CONNECT_FLAG | (n.isRecovery() ? struct_connection_status.RECOVER_CONNECT_FLAG : 0);
		s.sourceClientId = n.id;
		s.targetClientId = n.id;
		s.mirrorPercent = n.mirrorPercent;
		s.mirrorState = (short) n.mirrorState;
		s.targetState = (byte) n.targetState;
		s.repMode = (byte) n.conf.getReplicationMode();
		s.connectState = (byte) n.connectState;
		s.repState = (byte) (n.connectState == Cluster.START ? Cluster.IDLE : Cluster.STOP);
		s.transmitState = n.transmitState;
		s.setTargetHostID(c.hosts.get(n.target).id);
		s.setTargetName(c.hostName(n.target));
		Fields.set(s, "markBits", recoveryMark(n));
		Fields.set(s, "connectName", n.name);
		Fields.set(s, "datasetName", n.dataset.name());
		Fields.set(s, "toBeRecoveredCnnName", n.recoveredConn);
		Fields.set(s, "createTime", n.created);
		Object link = Fields.make("struct.struct_link_info");
		Fields.set(link, "index", 0);
		Fields.set(link, "sourceIP", ip(c.hosts.get(n.source).ip(), 0).getIPV4());
		Fields.set(link, "targetIP", ip(c.hosts.get(n.target).ip(), 0).getIPV4());
		Fields.set(link, "linkSpeed", 1000);
		Fields.set(link, "linkOK", n.connectState == Cluster.START ? 1 : 0);
		Fields.set(s.linkInfoList, "arrayLink", new ArrayList<>(List.of((struct_link_info) link)));
		return s;
	}

	/** The connection's virtual twin on its target (flag 4): the target names the source host as its peer. */
	static struct_connection_status virtualStatus(Cluster c, Cluster.Conn n) {
		struct_connection_status s = sourceStatus(c, n);
		s.flag |= struct_connection_status.VIRTUAL_CONNECT_FLAG;
		s.setTargetHostID(c.hosts.get(n.source).id);
		s.setTargetName(c.hostName(n.source));
		return s;
	}

	/** The status of a connection host is target of (stopped while its source host is down). */
	static struct_target_connection_status targetStatus(Cluster c, Cluster.Conn n) {
		struct_target_connection_status s = new struct_target_connection_status();
		int status;
		if (n.connectState != Cluster.START || c.hosts.get(n.source).down) {
			status = struct_target_connection_status.TAR_STOP;
		} else if (n.targetState == Cluster.TARGET_PAUSE) {
			status = struct_target_connection_status.TAR_PAUSE;
		} else if (n.mirrorState == Cluster.MIRROR) {
			status = struct_target_connection_status.TARGET_FULL_MIR_STATUS;
		} else if (n.mirrorState == Cluster.VERIFY) {
			status = struct_target_connection_status.TARGET_VERIFY_STATUS;
		} else {
			status = struct_target_connection_status.TARGET_IDLE_STATUS;
		}
		Fields.set(s, "sourceClientId", (int) n.id);
		Fields.set(s, "targetClientId", (int) n.id);
		Fields.set(s, "status", status);
		Fields.set(s, "markBits", recoveryMark(n));
		Fields.set(s, "hostID", c.hosts.get(n.source).id);
		Fields.set(s, "sourceHostName", c.hostName(n.source));
		Fields.set(s, "connectName", n.name);
		Fields.set(s, "sourceDatasetName", n.dataset.name());
		Fields.set(s, "hostName", c.hostName(n.target));
		Fields.set(s, "toBeRecoveredCnnName", n.recoveredConn);
		return s;
	}

	/** The target dataset of a connection: its rule paths. */
	static struct_target_dataset targetDataset(Cluster.Conn n) {
		struct_target_dataset t = new struct_target_dataset();
		Vector<struct_path> paths = vector(t, "pathArray");
		for (struct_dataset_rule r : n.dataset.conf.getDRVector()) {
			struct_path p = new struct_path();
			Fields.set(p, "path", r.getPath());
			paths.add(p);
		}
		Fields.set(t, "connectionName", n.name);
		return t;
	}

	static struct_one_string oneString(String s) {
		struct_one_string o = new struct_one_string();
		o.setStr(s);
		return o;
	}

	static StructAnsiString ansi(String s) {
		StructAnsiString a = new StructAnsiString();
		a.setString(s);
		return a;
	}

	static struct_app_service service(String name) {
		struct_app_service s = new struct_app_service();
		Fields.set(s, "serviceName", name);
		return s;
	}

	static struct_host_alias alias(String alias) {
		return new struct_host_alias(alias);
	}

	static StructGlobalPair globalPair(Cluster.Job j) {
		StructJobResGlobal g = new StructJobResGlobal();
		g.setJobName(j.name());
		g.setGlobal(j.conf.getGlobal());
		return new StructGlobalPair(g, j.conf.getBase().getResGuid(), j.group.guid, j.conf.getGlobal().getModifySign());
	}

	static struct_append_application_list appendList(Cluster.Job j) {
		struct_append_application_list l = new struct_append_application_list();
		Vector<struct_append_application> v = vector(l, "appendList");
		for (String name : j.appends.keySet()) {
			struct_append_application a = new struct_append_application();
			Fields.set(a, "appendName", name);
			v.add(a);
		}
		return l;
	}

	/** Per append application: bit 0 attached, bit 1 started (attached on the host the job runs on). */
	static struct_append_application_status appendStatus(Cluster.Job j, int host) {
		struct_append_application_status s = new struct_append_application_status();
		Vector<Integer> states = vector(s, "states");
		Vector<String> names = vector(s, "names");
		for (Map.Entry<String, Boolean> e : j.appends.entrySet()) {
			names.add(e.getKey());
			states.add(!e.getValue() ? 0 : j.active == host ? 3 : 1);
		}
		return s;
	}

	/** The snapshot volume of each connection: its snapshots. */
	static MR_SnapshotVolumeAll volumes(List<Cluster.Conn> conns) {
		MR_SnapshotVolumeAll all = new MR_SnapshotVolumeAll();
		for (Cluster.Conn n : conns) {
			MR_SnapshotVolume v = new MR_SnapshotVolume();
			Fields.set(v, "wVolFsType", MR_SnapshotVolume.VOLUME_FS_TYPE_ROSE_SNAPSHOT);
			Fields.set(v, "volumeName", n.name);
			Vector<MR_SnapshotProperty> snaps = vector(v, "snapshots");
			for (Cluster.Snap sn : n.snapshots) {
				MR_SnapshotProperty p = new MR_SnapshotProperty();
				Fields.set(p, "creationTimestamp", sn.time);
				Fields.set(p, "wVolFsType", MR_SnapshotVolume.VOLUME_FS_TYPE_ROSE_SNAPSHOT);
				Fields.set(p.getSnapshotGUID(), "guid", sn.guid.clone());
				// each snapshot is a set of its own: 174 names it by this GUID
				Fields.set(p.getSnapshotSetGUID(), "guid", sn.guid.clone());
				Fields.set(p, "desc", sn.desc);
				Fields.set(p, "szDeviceName", n.name);
				Fields.set(p, "snapshotDeviceName", n.name + "@" + sn.time);
				snaps.add(p);
			}
			all.getVolumeList().add(v);
		}
		return all;
	}

	static struct_dev_info_list devices(List<String> devices) {
		struct_dev_info_list l = new struct_dev_info_list();
		l.getDevices().addAll(devices);
		return l;
	}

	static struct_snapshot_rose_list roseList(Iterable<String> devices) {
		struct_snapshot_rose_list l = new struct_snapshot_rose_list();
		for (String dev : devices) {
			l.getList().add(new struct_snapshot_rose_enbale(dev));
		}
		return l;
	}
}
