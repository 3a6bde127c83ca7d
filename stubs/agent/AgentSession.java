// Plain stand-in for the HA/replication agent (the real agent commands other machines and is not rebuilt).
package agent;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;

import network.PRCCSocket;
import rose.hbt.struct.StructHbtInfoGroup;
import rose.hbt.struct.StructHbtInfoGroupList;
import network.SocketSerializable;
import server.AgentProtocol;
import server.StructList;
import struct.StructAnsiString;
import struct.StructCnnExtendParam;
import struct.StructDelHAGroup;
import struct.StructGetLicense;
import struct.StructGlobalBindUnit;
import struct.StructGroupDisk;
import struct.StructGroupDiskDelete;
import struct.StructGroupDiskList;
import struct.StructHAGroupInfo;
import struct.StructHAMutexPair;
import struct.StructJobControlCnn;
import struct.StructJobResGlobal;
import struct.StructJobSwitchGlobal;
import struct.StructModifyGroupName;
import struct.StructModifyHAGroup;
import struct.StructNewConnection;
import struct.StructPathObject;
import struct.StructResGroupInfo;
import struct.StructRsbGUID;
import struct.StructSysResStatusInfo;
import struct.struct_app_service_create;
import struct.struct_app_service_object;
import struct.struct_append_application_mark;
import struct.struct_append_string;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_dataset_id;
import struct.struct_dif_verify;
import struct.struct_host_alias;
import struct.struct_intelligent_sync_tech;
import struct.struct_new_global_cnn;
import struct.struct_one_string;
import struct.struct_snapshot_rose_enbale;
import struct.struct_start_mirror;
import struct.struct_start_verify;
import struct.struct_status_info.RehearsalStep;
import struct.snapshot.MR_SnapshotProperty;
import struct.snapshot.MR_SnapshotSchedule;
import struct.snapshot.Snapshot;
import struct.snapshot.SnapshotMod;
import struct.snapshot.struct_remove_snapshot;
import struct.snapshot.struct_snapshot_dataset;
import struct.snapshot.struct_snapshot_rose_size;
import struct.tcpcom.struct_tcpcom_link_group;
import struct.tcpcom.struct_tcpcom_link_group_list;
import util.RoseTools;

import agent.Cluster.Conn;
import agent.Cluster.Dataset;
import agent.Cluster.Group;
import agent.Cluster.Job;
import agent.Cluster.Refused;

/** One console connection to one stand-in agent: framing, logon and the command switch. */
class AgentSession {

	/** OS type the stand-in hosts report (1 = Linux). */
	private static final int OS_LINUX = 1;

	private final Cluster cluster;
	private final int host;
	private final String user;
	private final String password;
	private final Socket socket;
	private PRCCSocket sock;
	private boolean loggedOn;

	AgentSession(Cluster cluster, int host, String user, String password, Socket socket) {
		this.cluster = cluster;
		this.host = host;
		this.user = user;
		this.password = password;
		this.socket = socket;
	}

	/** Serves requests until the console closes the connection. */
	void run() {
		try {
			sock = new PRCCSocket(socket, AgentProtocol.PROTOCOL_VERSION);
			while (true) {
				int id = sock.readRequestId();
				byte[] payload = sock.readRequestPayload();
				int error = AgentProtocol.ERR_OK;
				SocketSerializable reply = null;
				try {
					reply = handle(id, payload);
				} catch (Refused r) {
					error = r.code;
					cluster.log(host, "command " + id + " refused (" + r.code + "): " + r.getMessage());
				} catch (RuntimeException e) {
					// a request the agent could not take apart, or a struct it could not fill
					error = AgentProtocol.ERR_BAD_REQUEST;
					cluster.log(host, "command " + id + " failed: " + e);
				}
				sock.writeReply(id, error, reply, null);
			}
		} catch (EOFException e) {
			// the console closed the connection
		} catch (IOException e) {
			cluster.log(host, "connection lost: " + e.getMessage());
		}
	}

	/** Decodes a request payload into req, or refuses it as malformed. */
	private <T extends SocketSerializable> T in(byte[] payload, T req) throws Refused {
		try {
			sock.decode(payload, req, null);
		} catch (IOException e) {
			throw new Refused(AgentProtocol.ERR_BAD_REQUEST, "malformed payload: " + e.getMessage());
		}
		return req;
	}

	/** The text of a StructAnsiString request. */
	private String text(byte[] payload) throws Refused {
		String s = in(payload, new StructAnsiString()).getString();
		if (s == null || s.trim().isEmpty()) {
			throw new Refused(AgentProtocol.ERR_BAD_REQUEST, "empty name");
		}
		return s.trim();
	}

	/**
	 * A job named by a StructAnsiString request: "job" or "job arg..." (e.g. "job 1", "job 1a 0");
	 * the words after the name go to args.
	 */
	private Job jobArg(byte[] payload, List<String> args) throws Refused {
		String s = text(payload);
		List<String> words = new ArrayList<>(Arrays.asList(s.split("\\s+")));
		while (!words.isEmpty()) {
			Job j = cluster.findJob(host, String.join(" ", words));
			if (j != null) {
				return j;
			}
			args.add(0, words.remove(words.size() - 1));
		}
		throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no job " + s);
	}

	private Job jobArg(byte[] payload) throws Refused {
		return jobArg(payload, new ArrayList<>());
	}

	/** Word i after the job name as a number in radix, or -1. */
	private static int number(List<String> args, int i, int radix) throws Refused {
		try {
			return i < args.size() ? Integer.parseInt(args.get(i), radix) : -1;
		} catch (NumberFormatException e) {
			throw new Refused(AgentProtocol.ERR_BAD_REQUEST, "not a number: " + args.get(i));
		}
	}

	private Conn connArg(byte[] payload) throws Refused {
		return cluster.conn(host, Structs.intField(in(payload, new struct_connection_id()), "connID"));
	}

	private SocketSerializable handle(int id, byte[] payload) throws Refused {
		if (id == AgentProtocol.CMD_HANDSHAKE) {
			int version = in(payload, new AgentProtocol.Handshake()).getVersion();
			if (version < AgentProtocol.MIN_PROTOCOL_VERSION) {
				throw new Refused(AgentProtocol.ERR_BAD_VERSION, "console version " + version);
			}
			sock.setCommunicationVersion(Math.min(version, AgentProtocol.PROTOCOL_VERSION));
			return new AgentProtocol.Handshake(AgentProtocol.PROTOCOL_VERSION);
		}
		if (id == AgentProtocol.CMD_LOGON) {
			AgentProtocol.Logon logon = in(payload, new AgentProtocol.Logon());
			if (!user.equals(logon.getUser()) || !password.equals(logon.getPassword())) {
				loggedOn = false;
				throw new Refused(AgentProtocol.ERR_BAD_LOGON, "wrong user or password for " + logon.getUser());
			}
			loggedOn = true;
			cluster.log(host, logon.getUser() + " logged on");
			// The licence is never valid: FLAG_LICENSE_VALID is never set.
			return new AgentProtocol.LogonReply(AgentProtocol.LogonReply.FLAG_ADMIN);
		}
		if (!loggedOn && id != AgentProtocol.CMD_SYS_INFO) {
			throw new Refused(AgentProtocol.ERR_NOT_LOGGED_ON, "command " + id + " before logon");
		}
		if (id == AgentProtocol.CMD_LOGOUT) {
			loggedOn = false;
			cluster.log(host, "logged out");
			return null;
		}
		synchronized (cluster) {
			return dispatch(id, payload);
		}
	}

	/** Every command the agent accepts; anything else is refused with ERR_UNKNOWN_COMMAND. */
	private SocketSerializable dispatch(int id, byte[] p) throws Refused {
		Cluster c = cluster;
		Cluster.Host me = c.hosts.get(host);
		List<String> args = new ArrayList<>();
		switch (id) {
		// ---- status polls ---------------------------------------------------------------
		case AgentProtocol.CMD_SYS_INFO:
			return Structs.sysInfo(me, OS_LINUX);
		case AgentProtocol.CMD_HA_STATUS:
			advanceRehearsals();
			return Structs.status(c, host);
		case AgentProtocol.CMD_JOB_LIST:
			return Structs.list(map(c.jobsOf(host), j -> j.conf));
		case AgentProtocol.CMD_GROUP_LIST: {
			Group g = c.groupOf(host);
			return Structs.list(g == null ? new ArrayList<StructHAGroupInfo>() : Arrays.asList(Structs.group(c, g, host)));
		}
		case AgentProtocol.CMD_CONNECTIONS: {
			finishRecoveries();
			advanceMirrors();
			List<struct_connection_status> list = map(conns(true), n -> Structs.sourceStatus(c, n));
			for (Conn n : conns(false)) {
				if (n.virtualOnTarget) {
					list.add(Structs.virtualStatus(c, n));
				}
			}
			return Structs.list(list);
		}
		case AgentProtocol.CMD_TARGET_CONNECTIONS:
			finishRecoveries();
			advanceMirrors();
			return Structs.list(map(conns(false), n -> Structs.targetStatus(c, n)));
		case AgentProtocol.CMD_SOURCE_DATASETS: {
			List<struct_client_dataset> list = new ArrayList<>();
			for (Dataset d : c.datasets) {
				if (d.host == host) {
					list.add(d.conf);
				}
			}
			return Structs.list(list);
		}
		case AgentProtocol.CMD_TARGET_DATASETS:
			return Structs.list(map(conns(false), Structs::targetDataset));
		case AgentProtocol.CMD_HBT_PATHS:
			return Structs.list(c.paths(host));
		case AgentProtocol.CMD_HA_NICS:
			return Structs.list(map(me.nics, Structs::sysNic));
		case AgentProtocol.CMD_ARBITRAL_DISKS:
		case 2405:
			return new StructGroupDiskList(disks());
		case AgentProtocol.CMD_LICENSE:
			// a centre licence: state 0, none of the centre bits (reached 1, licence got 2, key ok 4)
			return me.licenceCentre == null ? new StructGetLicense(false, 0, 0)
					: new StructGetLicense(true, 0, RoseTools.strToIpv4(me.licenceCentre));
		case AgentProtocol.CMD_SET_LICENSE:
			throw new Refused(AgentProtocol.ERR_LICENSE_REFUSED, "licence key refused");
		case AgentProtocol.CMD_NT_SERVICES:
			return Structs.list(map(me.services, Structs::service));
		case AgentProtocol.CMD_GLOBALS:
			return Structs.list(map(globalJobs(), Structs::globalPair));
		case AgentProtocol.CMD_GLOBAL_BINDS: {
			// only the globals bound to others (none until the console binds them)
			List<StructGlobalBindUnit> binds = new ArrayList<>();
			for (Job j : globalJobs()) {
				if (j.binds != null && !j.binds.getList().isEmpty()) {
					binds.add(j.binds);
				}
			}
			return Structs.list(binds);
		}
		case AgentProtocol.CMD_SET_GLOBAL_BIND: {
			StructGlobalBindUnit u = in(p, new StructGlobalBindUnit());
			Job bound = null;
			for (Job j : globalJobs()) {
				bound = j.conf.getGlobal().getGuid().isEqual(u.getGlobalGuid()) ? j : bound;
			}
			if (bound == null) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no job of global " + u.getGlobalGuid().getGuidString());
			}
			bound.binds = u;
			c.log(host, "global of " + bound.name() + " bound to " + u.getList().size() + " globals");
			return null;
		}
		case AgentProtocol.CMD_HOST_ALIAS:
			return Structs.alias(me.alias);
		case AgentProtocol.CMD_APPEND_STATUS:
			return Structs.appendStatus(jobArg(p), host);
		case AgentProtocol.CMD_SYS_RES_STATUS:
			// no resource monitor is configured on the stand-in hosts
			jobArg(p);
			return new StructSysResStatusInfo();

		case AgentProtocol.CMD_SET_HOST_ALIAS: {
			String alias = in(p, new struct_host_alias()).getAlias();
			requireName(alias);
			me.alias = alias;
			c.log(host, "alias set to " + alias);
			return null;
		}
		case AgentProtocol.CMD_SET_MUTEX_PAIRS: {
			List<String[]> pairs = in(p, new StructHAMutexPair()).getPairs();
			c.mutexPairs.clear();
			c.mutexPairs.addAll(pairs);
			c.log(host, pairs.size() + " mutex job pairs set");
			return null;
		}
		case AgentProtocol.CMD_JOB_BINDS:
			return new StructHAMutexPair(new ArrayList<>(c.jobBinds));
		case AgentProtocol.CMD_SET_JOB_BINDS: {
			List<String[]> pairs = in(p, new StructHAMutexPair()).getPairs();
			for (String[] pair : pairs) {
				if (pair[0].equals(pair[1])) {
					throw new Refused(AgentProtocol.ERR_BAD_REQUEST, "job " + pair[0] + " bound to itself");
				}
				for (String name : pair) {
					c.job(host, name);
				}
			}
			c.jobBinds.clear();
			c.jobBinds.addAll(pairs);
			c.log(host, pairs.size() + " bound job pairs set");
			return null;
		}
		case AgentProtocol.CMD_SERVER_LOG:
			return Structs.list(map(c.getLog(host), Structs::oneString));
		case AgentProtocol.CMD_LIST_DIR: {
			String dir = in(p, new StructAnsiString()).getString();
			List<StructAnsiString> names = new ArrayList<>();
			if (dir == null || dir.isEmpty()) {
				names.add(Structs.ansi("/"));
				return Structs.list(names);
			}
			if (dir.length() > 1 && dir.endsWith("/")) {
				dir = dir.substring(0, dir.length() - 1);
			}
			String prefix = dir.equals("/") ? dir : dir + "/";
			if (!dir.equals("/") && !me.dirs.contains(dir)) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no directory " + dir);
			}
			for (String d : me.dirs) {
				if (d.startsWith(prefix) && d.indexOf('/', prefix.length()) < 0) {
					names.add(Structs.ansi(d.substring(prefix.length())));
				}
			}
			return Structs.list(names);
		}
		case AgentProtocol.CMD_SET_HBT_PATH: {
			StructPathObject path = in(p, new StructPathObject());
			requireName(path.GetName());
			Group g = c.group(host);
			int peer = g.namedPeer(host);
			Cluster.check(peer != host, "HA group " + g.name + " has no second host");
			c.setPath(path, g.nodeId(host) == 1 ? host : peer, g.nodeId(host) == 1 ? peer : host);
			c.log(host, "heartbeat path " + path.GetName() + " set");
			return null;
		}
		case 61706: {
			StructHbtInfoGroupList l = new StructHbtInfoGroupList();
			l.grpList.addAll(me.hbtGroups);
			l.grpCnt = l.grpList.size();
			return l;
		}
		case 61704: {
			for (StructHbtInfoGroup g : in(p, new StructHbtInfoGroupList()).grpList) {
				c.setHbtGroup(host, g);
			}
			c.log(host, "heartbeat topology set: " + me.hbtGroups.size() + " groups");
			return null;
		}

		// ---- groups, heartbeats, disks ---------------------------------------------------
		case AgentProtocol.CMD_CREATE_GROUP:
			return createGroup(in(p, new StructHAGroupInfo()));
		case AgentProtocol.CMD_DELETE_GROUP:
			deleteGroup(in(p, new StructDelHAGroup()));
			return null;
		case AgentProtocol.CMD_MODIFY_GROUP_NAME: {
			StructModifyGroupName m = in(p, new StructModifyGroupName());
			renameGroup(m.getGuid(), m.getClusterName());
			return null;
		}
		case 2380: {
			StructModifyHAGroup m = in(p, new StructModifyHAGroup());
			// another group's GUID moves this host into that group (server replacement)
			if (m.getGroup().getGuid().isEqual(m.getGuid())) {
				renameGroup(m.getGuid(), m.getGroup().getClusterName());
			} else {
				moveToGroup(m.getGuid(), m.getGroup().getGuid());
			}
			return null;
		}
		case 2355: {
			String name = text(p);
			Cluster.Path path = c.findPath(host, name);
			if (path == null) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no heartbeat path " + name);
			}
			me.hbtGroups.removeIf(o -> o.hbtGuid.equals(path.guid));
			c.hosts.get(c.group(host).namedPeer(host)).hbtGroups.removeIf(o -> o.hbtGuid.equals(path.guid));
			c.log(host, "heartbeat path " + name + " deleted");
			return null;
		}
		case 2406: {
			StructGroupDisk d = in(p, new StructGroupDisk());
			// a known group id modifies that group; a new one must have a free name
			if (c.disks.removeIf(o -> d.getGroupId() >= 0 && o.getGroupId() == d.getGroupId())) {
				c.disks.add(d);
				c.log(host, "arbitration disk group " + d.getGroupName() + " modified");
				return null;
			}
			for (StructGroupDisk o : c.disks) {
				if (o.getGroupName().equals(d.getGroupName())) {
					throw new Refused(AgentProtocol.ERR_EXISTS, "disk group " + d.getGroupName() + " exists");
				}
			}
			if (d.getGroupId() < 0) {
				int max = 0;
				for (StructGroupDisk o : c.disks) {
					max = Math.max(max, o.getGroupId());
				}
				d.setGroupId(max + 1);
			}
			c.disks.add(d);
			c.log(host, "arbitration disk group " + d.getGroupName() + " added");
			return null;
		}
		case 2408: {
			int gid = in(p, new StructGroupDiskDelete()).getGroupId();
			if (!c.disks.removeIf(d -> d.getGroupId() == gid)) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no disk group " + gid);
			}
			c.log(host, "arbitration disk group " + gid + " deleted");
			return null;
		}
		case 2458:
			return new StructHAMutexPair(new ArrayList<>(c.mutexPairs));
		case 2314:
			c.log(host, "system information reloaded");
			return null;

		// ---- datasets ---------------------------------------------------------------------
		case 33: {
			struct_client_dataset d = in(p, new struct_client_dataset());
			requireName(d.getDatasetName());
			if (c.findDataset(host, d.getDatasetName()) != null) {
				throw new Refused(AgentProtocol.ERR_EXISTS, "dataset " + d.getDatasetName() + " exists");
			}
			d.setDatasetID(c.newDatasetId());
			c.giveRuleIds(host, d);
			c.datasets.add(new Dataset(d, host));
			c.log(host, "dataset " + d.getDatasetName() + " created");
			return new struct_dataset_id(d.getDatasetID());
		}
		case 34: {
			struct_client_dataset d = in(p, new struct_client_dataset());
			Dataset old = c.findDataset(host, d.getDatasetName());
			if (old == null) {
				old = c.dataset(host, d.getDatasetID());
			}
			d.setDatasetID(old.conf.getDatasetID());
			c.giveRuleIds(host, d);
			old.conf = d;
			c.log(host, "dataset " + d.getDatasetName() + " modified");
			return null;
		}
		case AgentProtocol.CMD_DELETE_DATASET: {
			Dataset d = c.dataset(host, in(p, new struct_dataset_id()).getID());
			for (Conn n : c.conns) {
				Cluster.check(n.dataset != d, "dataset " + d.name() + " is used by connection " + n.name);
			}
			c.datasets.remove(d);
			c.log(host, "dataset " + d.name() + " deleted");
			return null;
		}

		// ---- connections ------------------------------------------------------------------
		case 49:
			createConnection(in(p, new StructNewConnection()));
			return null;
		case AgentProtocol.CMD_QUERY_CONNECTION: {
			// connection id -1 asks for the default parameters of a new connection
			if (Structs.intField(in(p, new struct_connection_id()), "connID") == -1) {
				StructNewConnection def = new StructNewConnection();
				def.setConnectionID(-1);
				return def;
			}
			Conn n = connArg(p);
			n.conf.setConnectionID(n.id);
			return n.conf;
		}
		case 51: {
			StructNewConnection conf = in(p, new StructNewConnection());
			Conn n = c.conn(host, conf.getConnectionID());
			n.conf = conf;
			c.log(host, "connection " + n.name + " modified");
			return null;
		}
		case 52: {
			Conn n = c.conn(host, Structs.intField(in(p, new struct_start_mirror((short) 0)), "connID"));
			Cluster.check(n.connectState == Cluster.START, "connection " + n.name + " is stopped");
			Cluster.check(n.mirrorState == Cluster.IDLE, "connection " + n.name + " is busy");
			n.mirrorState = Cluster.MIRROR;
			n.mirrorPercent = 0;
			n.mirrorSince = System.currentTimeMillis();
			c.log(host, "mirror of " + n.name + " started");
			return null;
		}
		case 53:
		case 54:
		case 55:
			mirror(id, connArg(p));
			return null;
		case 58: {
			Conn n = connArg(p);
			Cluster.check(n.connectState == Cluster.STOP, "connection " + n.name + " is started");
			n.connectState = Cluster.START;
			if (n.isRecovery()) {
				n.recovering = true;
				n.mirrorState = Cluster.RECOVERY;
				n.recoveryStart = System.currentTimeMillis();
				n.recoveryFinished = false;
			}
			c.log(host, "connection " + n.name + " started");
			return null;
		}
		case 59: {
			Conn n = connArg(p);
			Cluster.check(n.connectState != Cluster.STOP, "connection " + n.name + " is stopped");
			stop(n);
			c.log(host, "connection " + n.name + " stopped");
			return null;
		}
		case AgentProtocol.CMD_DELETE_CONNECTION: {
			Conn n = connArg(p);
			c.conns.remove(n);
			// the host's connection group of that name goes with it
			c.globalCnns.remove(host + ":" + n.name);
			c.log(host, "connection " + n.name + " deleted");
			return null;
		}
		case 61: {
			StructCnnExtendParam e = in(p, new StructCnnExtendParam());
			Conn n = c.conn(host, e.getConnectId());
			n.extend = e;
			c.log(host, "extended parameters of " + n.name + " set");
			return null;
		}
		case 62: {
			Conn n = connArg(p);
			return n.extend != null ? n.extend : n.conf.getExtend();
		}
		case 66: {
			Conn n = c.conn(host, Structs.intField(in(p, new struct_start_verify((short) 0)), "connID"));
			Cluster.check(n.connectState == Cluster.START, "connection " + n.name + " is stopped");
			Cluster.check(n.mirrorState == Cluster.IDLE, "connection " + n.name + " is busy");
			n.mirrorState = Cluster.VERIFY;
			n.mirrorPercent = 0;
			n.mirrorSince = System.currentTimeMillis();
			c.log(host, "verify of " + n.name + " started");
			return null;
		}
		case 67: {
			Conn n = connArg(p);
			Cluster.check(n.mirrorState == Cluster.VERIFY, "connection " + n.name + " is not verifying");
			n.mirrorState = Cluster.IDLE;
			c.log(host, "verify of " + n.name + " stopped");
			return null;
		}
		case AgentProtocol.CMD_SET_SMART_VERIFY: {
			struct_intelligent_sync_tech t = in(p, new struct_intelligent_sync_tech());
			Conn n = c.conn(host, Structs.intField(t, "cnnId"));
			n.smartSync = t.isEnable();
			n.smartSyncTypes = t.getFileTypes(); // the file types are kept too
			c.log(host, "intelligent sync of " + n.name + (n.smartSync ? " on" : " off"));
			return null;
		}
		case 73: {
			Conn n = connArg(p);
			struct_intelligent_sync_tech t = new struct_intelligent_sync_tech();
			t.setCnnId(n.id);
			t.setEnable(n.smartSync);
			t.setFileTypes(n.smartSyncTypes);
			return t;
		}
		case AgentProtocol.CMD_SET_DIFF_VERIFY: {
			struct_dif_verify v = in(p, new struct_dif_verify());
			Conn n = c.conn(host, Structs.intField(v, "cnnId"));
			n.diffVerify = v.isUsed();
			c.log(host, "differential verify of " + n.name + (n.diffVerify ? " on" : " off"));
			return null;
		}
		case AgentProtocol.CMD_QUERY_DIFF_VERIFY: {
			Conn n = connArg(p);
			struct_dif_verify v = new struct_dif_verify();
			v.setCnnId(n.id);
			v.setIsUsed(n.diffVerify);
			return v;
		}
		case 117:
		case 118: {
			Conn n = connArg(p);
			boolean pause = id == 117;
			Cluster.check(pause == (n.targetState == Cluster.OK), "target writes of " + n.name + (pause ? " are paused" : " run"));
			n.targetState = pause ? Cluster.TARGET_PAUSE : Cluster.OK;
			c.log(host, "target writes of " + n.name + (pause ? " paused" : " resumed"));
			return null;
		}
		case 119:
		case 120: {
			Conn n = connArg(p);
			boolean pause = id == 119;
			Cluster.check(pause == (n.transmitState == Cluster.START), "transmission of " + n.name + (pause ? " is paused" : " runs"));
			n.transmitState = pause ? Cluster.PAUSE : Cluster.START;
			c.log(host, "transmission of " + n.name + (pause ? " paused" : " resumed"));
			return null;
		}
		case 173: {
			Conn n = connArg(p);
			Cluster.check(n.recovering, "connection " + n.name + " is not recovering");
			// a recovery connection stops; a connection recovering from a snapshot goes idle
			if (n.isRecovery()) {
				stop(n);
			} else {
				n.recovering = false;
				n.mirrorState = Cluster.IDLE;
			}
			c.log(host, "recovery of " + n.name + " stopped");
			return null;
		}

		// ---- snapshots --------------------------------------------------------------------
		case 163:
		case 164: {
			// 163 (no payload): the volumes of every connection of this host; 164: of one
			// connection (its id as the console knows it on this host, source or target)
			int tgt = id == 164 ? in(p, new struct_dataset_id()).getID() : -1;
			List<Conn> list = new ArrayList<>();
			for (Conn n : cluster.conns) {
				if ((n.source == host || n.target == host) && (id == 163 || n.id == tgt)) {
					list.add(n);
				}
			}
			return Structs.volumes(list);
		}
		case 165: {
			byte[] guid = in(p, new struct_remove_snapshot((short) 0, new MR_SnapshotProperty.GUID())).getGuid().getGUID();
			Conn n = snapshotConn(guid);
			n.snapshots.removeIf(s -> Arrays.equals(s.guid, guid));
			c.log(host, "snapshot of " + n.name + " deleted");
			return null;
		}
		case 166: {
			byte[] guid = in(p, new MR_SnapshotProperty.GUID()).getGUID();
			Conn n = snapshotConn(guid);
			Cluster.check(n.mirrorState == Cluster.IDLE, "connection " + n.name + " is busy");
			// the target goes back to that snapshot, which is used up with the later ones (the
			// console drops the selected row and the newer ones)
			int at = 0;
			while (!Arrays.equals(n.snapshots.get(at).guid, guid)) {
				at++;
			}
			n.snapshots.subList(at, n.snapshots.size()).clear();
			c.log(host, "target of " + n.name + " reverted to a snapshot");
			return null;
		}
		case 167: {
			Conn n = connArg(p);
			if (n.schedule == null) {
				n.schedule = new MR_SnapshotSchedule();
				n.schedule.setWCnnID(n.id);
			}
			return n.schedule;
		}
		case 168: {
			MR_SnapshotSchedule s = in(p, new MR_SnapshotSchedule());
			Conn n = c.conn(host, Structs.intField(s, "wCnnID"));
			n.schedule = s;
			c.log(host, "snapshot schedule of " + n.name + " set");
			return null;
		}
		case 169: {
			Snapshot s = in(p, new Snapshot());
			Conn n = c.conn(host, Structs.intField(s, "srcCnnId"));
			n.snapshots.add(new Cluster.Snap(Structs.stringField(s, "desc")));
			c.log(host, "snapshot of " + n.name + " taken");
			return null;
		}
		case 174: {
			SnapshotMod s = in(p, new SnapshotMod());
			Conn n = c.conn(host, Structs.intField(s, "srcCnnId"));
			byte[] guid = (byte[]) Fields.get(s, "guid");
			for (Cluster.Snap sn : n.snapshots) {
				if (Arrays.equals(sn.guid, guid)) {
					sn.desc = Structs.stringField(s, "desc");
					return null;
				}
			}
			throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no such snapshot of " + n.name);
		}
		case 172: {
			Conn n = c.conn(host, Structs.intField(in(p, new struct_snapshot_dataset()), "connID"));
			Cluster.check(!n.snapshots.isEmpty(), "connection " + n.name + " has no snapshot");
			Cluster.check(n.mirrorState == Cluster.IDLE, "connection " + n.name + " is busy");
			// recovering from the snapshot until 173 stops it
			n.recovering = true;
			n.mirrorState = Cluster.RECOVERY;
			c.log(host, "data of " + n.name + " recovering from a snapshot");
			return null;
		}
		case 192:
			in(p, new struct_dataset_id());
			return Structs.devices(me.devices);
		case 193:
			return Structs.roseList(me.snapshotDevices.keySet());
		case 194: {
			String dev = in(p, new struct_snapshot_rose_enbale()).getSrcDev();
			Cluster.check(me.devices.contains(dev), "no device " + dev);
			Cluster.check(!me.snapshotDevices.containsKey(dev), "snapshots on " + dev + " are enabled");
			me.snapshotDevices.put(dev, 0);
			c.log(host, "snapshots enabled on " + dev);
			return null;
		}
		case 195: {
			String dev = Structs.stringField(in(p, new struct_one_string()), "str");
			Cluster.check(me.snapshotDevices.remove(dev) != null, "snapshots on " + dev + " are not enabled");
			c.log(host, "snapshots disabled on " + dev);
			return null;
		}
		case 196:
		case 197: {
			struct_snapshot_rose_size s = in(p, new struct_snapshot_rose_size());
			String dev = Structs.stringField(s, "dev");
			Cluster.check(me.snapshotDevices.containsKey(dev), "snapshots on " + dev + " are not enabled");
			me.snapshotDevices.put(dev, Structs.intField(s, "size"));
			c.log(host, "snapshot space of " + dev + " set");
			return null;
		}

		// ---- global connection groups and link groups ----------------------------------------
		case 176:
		case 179: {
			struct_new_global_cnn g = in(p, new struct_new_global_cnn());
			requireName(g.getName());
			// each host keeps its own connection groups (the console makes one on each server)
			boolean exists = c.globalCnns.containsKey(host + ":" + g.getName());
			if (exists != (id == 179)) {
				throw new Refused(exists ? AgentProtocol.ERR_EXISTS : AgentProtocol.ERR_NOT_FOUND, "global connection " + g.getName());
			}
			c.globalCnns.put(host + ":" + g.getName(), g);
			c.log(host, "global connection " + g.getName() + (id == 176 ? " created" : " modified"));
			return null;
		}
		case 178: {
			String name = Structs.stringField(in(p, new struct_one_string()), "str");
			struct_new_global_cnn g = c.globalCnns.get(host + ":" + name);
			if (g == null) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no global connection " + name);
			}
			return g;
		}
		case 180:
			// the console sends the link groups that changed, a deleted one as its GUID alone (no node)
			for (struct_tcpcom_link_group g : in(p, new struct_tcpcom_link_group_list()).getLinkGroupList()) {
				me.linkGroups.removeIf(o -> o.getGroupGuid().isEqual(g.getGroupGuid()));
				if (g.getLinkNodeList().stream().anyMatch(n -> me.id.equals(n.getHostIdIn()))) {
					me.linkGroups.add(g);
				}
			}
			c.log(host, me.linkGroups.size() + " link groups set");
			return null;
		case 181: {
			struct_tcpcom_link_group_list l = new struct_tcpcom_link_group_list();
			l.setLinkGroupList(new ArrayList<>(me.linkGroups));
			return l;
		}

		// ---- jobs -------------------------------------------------------------------------
		case 2370:
		case 2378:
			createJob(in(p, new struct_app_service_create()).getJob());
			return null;
		case 2371:
		case 2379: {
			struct_app_service_object conf = in(p, new struct_app_service_create()).getJob();
			c.job(host, conf.getName()).conf = conf;
			c.log(host, "job " + conf.getName() + " modified");
			return null;
		}
		case 2372:
		case AgentProtocol.CMD_DELETE_JOB: {
			Job j = jobArg(p);
			Cluster.check(j.active < 0, "job " + j.name() + " is brought in");
			// 2404 deletes the job from this host's list (the console sends it to each host
			// that still lists the job); 2372 deletes it from the group at once
			if (id == AgentProtocol.CMD_DELETE_JOB) {
				j.removed[host] = true;
				if (!j.removed[j.group.peer(host)]) {
					c.log(host, "job " + j.name() + " deleted here");
					return null;
				}
			}
			c.jobs.remove(j);
			c.log(host, "job " + j.name() + " deleted");
			return null;
		}
		case AgentProtocol.CMD_MODIFY_GLOBAL: {
			StructJobResGlobal g = in(p, new StructJobResGlobal());
			c.job(host, g.getJobName()).conf.setGlobal(g.getGlobal());
			c.log(host, "global of " + g.getJobName() + " set");
			return null;
		}
		case 2472: {
			StructResGroupInfo r = in(p, new StructResGroupInfo());
			c.job(host, r.getJobName()).resources = r.getData();
			c.log(host, "resource group of " + r.getJobName() + " set");
			return null;
		}
		case 2473: {
			Job j = jobArg(p);
			// a job with no stored resources has an empty resource group
			return new StructResGroupInfo(j.name(), j.resources == null ? new byte[0] : j.resources);
		}
		case 2385:
			return Structs.appendList(c.job(host, Structs.stringField(in(p, new struct_append_string()), "string")));
		case AgentProtocol.CMD_ADD_APPEND_APP: {
			struct_append_application_mark m = in(p, new struct_append_application_mark());
			Job j = c.job(host, Structs.stringField(m, "jobName"));
			String app = Structs.stringField(m, "appendName");
			if (!me.services.contains(app)) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no service " + app);
			}
			if (j.appends.containsKey(app)) {
				throw new Refused(AgentProtocol.ERR_EXISTS, "append application " + app + " exists");
			}
			j.appends.put(app, false);
			c.log(host, "append application " + app + " added to " + j.name());
			return null;
		}
		case AgentProtocol.CMD_MODIFY_APPEND_APP: {
			List<struct_append_application_mark> l = in(p, new StructList<>(struct_append_application_mark::new)).getList();
			if (l.size() != 2 || !Structs.stringField(l.get(0), "jobName").equals(Structs.stringField(l.get(1), "jobName"))) {
				throw new Refused(AgentProtocol.ERR_BAD_REQUEST, "want the old and the new application of one job");
			}
			Job j = c.job(host, Structs.stringField(l.get(0), "jobName"));
			String old = Structs.stringField(l.get(0), "appendName");
			String app = Structs.stringField(l.get(1), "appendName");
			Boolean attached = j.appends.get(old);
			if (attached == null) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no append application " + old);
			}
			Cluster.check(!attached || j.active < 0, "append application " + old + " is started");
			if (!app.equals(old) && j.appends.containsKey(app)) {
				throw new Refused(AgentProtocol.ERR_EXISTS, "append application " + app + " exists");
			}
			if (!me.services.contains(app)) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no service " + app);
			}
			Map<String, Boolean> renamed = new LinkedHashMap<>();
			for (Map.Entry<String, Boolean> e : j.appends.entrySet()) {
				renamed.put(e.getKey().equals(old) ? app : e.getKey(), e.getValue());
			}
			j.appends.clear();
			j.appends.putAll(renamed);
			c.log(host, "append application " + old + " of " + j.name() + " changed to " + app);
			return null;
		}
		case 2388:
		case 2389:
		case 2390: {
			struct_append_application_mark m = in(p, new struct_append_application_mark());
			Job j = c.job(host, Structs.stringField(m, "jobName"));
			String app = Structs.stringField(m, "appendName");
			Boolean attached = j.appends.get(app);
			if (attached == null) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no append application " + app);
			}
			if (id == 2388) {
				j.appends.remove(app);
			} else {
				Cluster.check(attached == (id == 2390), "append application " + app + (attached ? " is in" : " is out"));
				j.appends.put(app, id == 2389);
			}
			c.log(host, "append application " + app + (id == 2388 ? " deleted" : id == 2389 ? " brought in" : " brought out"));
			return null;
		}

		// ---- HA operations on a job ---------------------------------------------------------
		case 2373:
		case 2469: {
			Job j = jobArg(p);
			if (j.detached[host]) {
				j.detached[host] = false;
			} else {
				Cluster.check(j.active < 0, "job " + j.name() + " is brought in");
			}
			move(j, host, "brought in");
			return null;
		}
		case 2374: {
			Job j = jobArg(p);
			Cluster.check(j.active == host, "job " + j.name() + " is not brought in here");
			j.owner = host;
			move(j, -1, "brought out");
			return null;
		}
		case 2375: {
			Job j = jobArg(p);
			Cluster.check(j.active >= 0 && j.active != host, "job " + j.name() + " is not brought in on the peer");
			move(j, host, "taken over");
			return null;
		}
		case 2376: {
			Job j = jobArg(p);
			int peer = j.group.peer(host);
			Cluster.check(j.active == host && peer != host, "job " + j.name() + " cannot fail over from here");
			move(j, peer, "failed over");
			return null;
		}
		case 2306: {
			Job j = jobArg(p);
			Cluster.check(j.active != host, "job " + j.name() + " is brought in here");
			move(j, host, "force started");
			return null;
		}
		case 2305: {
			Job j = jobArg(p);
			Cluster.check(j.active == host, "job " + j.name() + " is not brought in here");
			j.owner = host;
			j.stopError = true;
			move(j, -1, "force stopped");
			return null;
		}
		case 2459:
		case 2599: {
			Job j = jobArg(p, args);
			Cluster.check(j.active >= 0 && j.active != j.owner, "job " + j.name() + " runs on its owner");
			move(j, j.owner, "switched back");
			if (number(args, 0, 10) == 1) {
				startSync(c.jobConn(j));
			}
			return null;
		}
		case 2400: {
			Job j = jobArg(p);
			Cluster.check(j.state(host) != Cluster.JOB_OUT_OWNER, "job " + j.name() + " is out here");
			j.owner = host;
			move(j, -1, "switched out");
			return null;
		}
		case 2476: {
			Job j = jobArg(p);
			Cluster.check(j.active == host, "job " + j.name() + " is not brought in here");
			j.stopError = false;
			c.log(host, "job " + j.name() + " restarted");
			return null;
		}
		case 2377:
		case 2383: {
			// "job node-id-in-hex [sync 0|1]", sent to the host chosen as data source
			// (2383 ends an online update): this host becomes the job's data source; its connection of
			// the job starts (with a full mirror unless sync is 0), the peer's stops, the job moves here
			Job j = jobArg(p, args);
			int node = number(args, 0, 16);
			int sync = number(args, 1, 10);
			Cluster.check(node < 0 || j.group.hostOfNode(node) == host, "node " + node + " is not this host");
			Cluster.check(id == 2377 || j.updating, "job " + j.name() + " is not updating online");
			// a job of a global takes the data source for the global's connection from here (named by its GUID)
			Conn mine = id == 2377 ? c.findConn(host, j.conf.getGlobal().getGuid().getGuidString()) : null;
			if (mine == null) {
				mine = j.conf.isUseConn() ? c.findConn(host, j.conf.getUsedConnName()) : null;
			}
			Cluster.check(mine != null, "job " + j.name() + " has no connection from here");
			Cluster.check(sync == 0 || mine.mirrorState == Cluster.IDLE, "connection " + mine.name + " is busy");
			j.updating = false;
			for (Conn other : c.conns) {
				if (other != mine && other.name.equals(mine.name)) {
					stop(other);
				}
			}
			mine.connectState = Cluster.START;
			if (sync != 0) {
				mine.mirrorState = Cluster.MIRROR;
				mine.mirrorPercent = 0;
				mine.mirrorSince = System.currentTimeMillis();
			}
			if (j.active >= 0 && j.active != host) {
				move(j, host, "switched");
			} else if (j.active < 0) {
				j.owner = host;
			}
			c.log(host, "data source of " + j.name() + " is " + me.name + (sync != 0 ? ", synchronising" : ""));
			return null;
		}
		case 2381: {
			Job j = jobArg(p);
			Cluster.check(j.stopError, "job " + j.name() + " has no error");
			j.stopError = false;
			c.log(host, "error flag of " + j.name() + " cleared");
			return null;
		}
		case 2382: {
			Job j = jobArg(p);
			Cluster.check(j.active == host && !j.updating, "job " + j.name() + " cannot start an online update here");
			j.updating = true;
			c.log(host, "online update of " + j.name() + " started");
			return null;
		}
		case 2384:
		case 2399: {
			Job j = jobArg(p);
			Cluster.check(j.active >= 0 && !j.detached[host], "job " + j.name() + " cannot be detached here");
			j.detached[host] = true;
			c.log(host, "job " + j.name() + " detached");
			return null;
		}
		case 2466: {
			StructJobSwitchGlobal s = in(p, new StructJobSwitchGlobal());
			Job j = c.job(host, s.getJobName());
			if ((s.getSwitchGlobal().getFlags() & StructJobSwitchGlobal.SwitchGlobal.FLAG_ACTIVE) != 0) {
				Cluster.check(j.active != host, "job " + j.name() + " is brought in here");
				move(j, host, "switched here (global)");
				// a force start leaves the global's data unsynchronised: its connections stop until a data source is selected
				if ((s.getSwitchGlobal().getFlags() & StructJobSwitchGlobal.SwitchGlobal.FLAG_FORCE) != 0) {
					for (Conn n : c.conns) {
						if (n.name.equals(j.conf.getGlobal().getGuid().getGuidString())) {
							stop(n);
						}
					}
				}
			} else {
				Cluster.check(j.active == host, "job " + j.name() + " is not brought in here");
				j.owner = host;
				move(j, -1, "switched out (global)");
			}
			return null;
		}
		case 2468: {
			StructJobControlCnn s = in(p, new StructJobControlCnn());
			Job gj = c.job(host, s.getJobName());
			// a job of a global controls the global's connection from this host (named by its GUID), if any
			String guid = gj.conf.getGlobal().getGuid().getGuidString();
			Conn n = s.isSourceFlag() ? c.findConn(host, guid) : null;
			// target writes are paused on the target group: of the connections of that name
			// into it, the one from the host the other group's job runs on (the target group holds
			// reverse connections of that name too)
			for (Conn t : c.conns) {
				if (!s.isSourceFlag() && t.name.equals(guid) && gj.group.has(t.target) && (n == null || runsGlobal(t.source, guid))) {
					n = t;
				}
			}
			if (n == null) {
				n = c.jobConn(gj);
			}
			if (s.isSourceFlag()) {
				Cluster.check(s.isPauseFlag() == (n.transmitState == Cluster.START), "transmission of " + n.name + " is already so");
				n.transmitState = s.isPauseFlag() ? Cluster.PAUSE : Cluster.START;
			} else {
				Cluster.check(s.isPauseFlag() == (n.targetState == Cluster.OK), "target writes of " + n.name + " are already so");
				n.targetState = s.isPauseFlag() ? Cluster.TARGET_PAUSE : Cluster.OK;
			}
			c.log(host, (s.isSourceFlag() ? "transmission" : "target writes") + " of " + n.name + (s.isPauseFlag() ? " paused" : " resumed"));
			return null;
		}

		// ---- rehearsals (windows): each step takes REHEARSAL_STEP_MILLIS, see advanceRehearsals ----
		case 2600: {
			// "job timeout": start on the standby host, or retry a failed prepare step
			Job j = jobArg(p, args);
			RehearsalStep s = j.rehearsal;
			Cluster.check(s == RehearsalStep.REHEARSAL_STEP_IDLE || s == RehearsalStep.REHEARSAL_STEP_FINISHED
					|| s == RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN_ERR, "job " + j.name() + " is rehearsing");
			Cluster.check(j.active != host, "job " + j.name() + " is brought in on this host");
			j.rehearsalTimeout = Math.max(number(args, 0, 10), 0);
			j.rehearsalAbort = RehearsalStep.REHEARSAL_STEP_IDLE;
			rehearse(j, RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN, (s == RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN_ERR ? "retried" : "started")
					+ (j.rehearsalTimeout > 0 ? ", time limit " + j.rehearsalTimeout + " min" : ""));
			return null;
		}
		case 2601: {
			// cancel while preparing: what was prepared is undone
			Job j = jobArg(p);
			RehearsalStep s = j.rehearsal;
			Cluster.check(RehearsalStep.REHEARSAL_STEP_PREPARED.isBigger(s) && s != RehearsalStep.REHEARSAL_STEP_IDLE,
					"job " + j.name() + " is not preparing a rehearsal");
			j.rehearsalAbort = s;
			rehearse(j, RehearsalStep.REHEARSAL_STEP_FINISHING_HA, "cancelled");
			return null;
		}
		case 2602: {
			// finish a prepared rehearsal, or retry a failed finish step
			Job j = jobArg(p);
			RehearsalStep s = j.rehearsal;
			Cluster.check(s == RehearsalStep.REHEARSAL_STEP_PREPARED || s == RehearsalStep.REHEARSAL_STEP_FINISHING_CNN_ERR,
					"job " + j.name() + " has no prepared rehearsal");
			rehearse(j, s == RehearsalStep.REHEARSAL_STEP_PREPARED ? RehearsalStep.REHEARSAL_STEP_FINISHING_HA
					: RehearsalStep.REHEARSAL_STEP_FINISHING_CNN, s == RehearsalStep.REHEARSAL_STEP_PREPARED ? "finishing" : "finish retried");
			return null;
		}
		default:
			throw new Refused(AgentProtocol.ERR_UNKNOWN_COMMAND, "command " + id + " not handled");
		}
	}

	// ---- helpers of the switch ------------------------------------------------------------------

	private static <A, B> List<B> map(List<A> list, Function<A, B> f) {
		List<B> out = new ArrayList<>();
		for (A a : list) {
			out.add(f.apply(a));
		}
		return out;
	}

	private static void requireName(String name) throws Refused {
		if (name == null || name.trim().isEmpty()) {
			throw new Refused(AgentProtocol.ERR_BAD_REQUEST, "empty name");
		}
	}

	/** Connections this host is source (or target) of. */
	private List<Conn> conns(boolean source) {
		List<Conn> list = new ArrayList<>();
		for (Conn n : cluster.conns) {
			if ((source ? n.source : n.target) == host) {
				list.add(n);
			}
		}
		return list;
	}

	/** Jobs of this host's group that belong to a global. */
	/** True when a job of the global (by GUID string) is brought in on host. */
	private boolean runsGlobal(int host, String guid) {
		for (Job j : cluster.jobs) {
			if (j.active == host && j.conf.getGlobal().getGuid().getGuidString().equals(guid)) {
				return true;
			}
		}
		return false;
	}

	private List<Job> globalJobs() {
		List<Job> list = new ArrayList<>();
		for (Job j : cluster.jobsOf(host)) {
			if (j.conf.getGlobal().getGuid().isValid()) {
				list.add(j);
			}
		}
		return list;
	}

	/** Arbitration disk groups of this host's group (or not bound to a group). */
	private Vector<StructGroupDisk> disks() {
		Group g = cluster.groupOf(host);
		Vector<StructGroupDisk> list = new Vector<>();
		for (StructGroupDisk d : cluster.disks) {
			if (!d.getGroupGuid().isValid() || (g != null && d.getGroupGuid().isEqual(g.guid))) {
				list.add(d);
			}
		}
		return list;
	}

	/**
	 * Brings a job in on a host (-1: out) and ends what ran on the host it leaves. Refused when the
	 * other job of one of its mutex pairs runs on that host.
	 */
	private void move(Job j, int to, String what) throws Refused {
		for (String[] pair : cluster.mutexPairs) {
			int k = pair[0].equals(j.name()) ? 1 : pair[1].equals(j.name()) ? 0 : -1;
			Job other = k < 0 || to < 0 ? null : cluster.findJob(to, pair[k]);
			if (other != null) {
				Cluster.check(other.active != to, "job " + j.name() + " and " + other.name() + " exclude each other");
			}
		}
		if (j.active != to) {
			j.updating = false;
		}
		j.active = to;
		cluster.log(host, "job " + j.name() + " " + what + (to >= 0 ? " on " + cluster.hostName(to) : ""));
	}

	/** windows: how long each step of a rehearsal takes. */
	static final long REHEARSAL_STEP_MILLIS = 1000;

	/** windows: moves a rehearsal to step on this host and logs why. */
	private void rehearse(Job j, RehearsalStep step, String what) {
		j.rehearsal = step;
		j.rehearsalHost = host;
		j.rehearsalSince = System.currentTimeMillis();
		cluster.log(host, "rehearsal of " + j.name() + " " + what);
	}

	/**
	 * windows: each rehearsal that has spent a step's time in a running step takes the next one.
	 * The connection steps need the job's connection started, else they fail (a retry resumes
	 * them); a prepared rehearsal finishes by itself when its time limit (minutes) has passed.
	 */
	private void advanceRehearsals() {
		long now = System.currentTimeMillis();
		for (Job j : cluster.jobs) {
			long spent = now - j.rehearsalSince;
			if (spent < REHEARSAL_STEP_MILLIS) {
				continue;
			}
			Conn n = cluster.findConn(j.active >= 0 ? j.active : j.owner, j.conf.isUseConn() ? j.conf.getUsedConnName() : "");
			boolean cnnOk = n != null && n.connectState == Cluster.START;
			// a rehearsal cancelled before its connection was prepared has none to restore
			boolean cnnRestored = cnnOk || j.rehearsalAbort == RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN
					|| j.rehearsalAbort == RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN_ERR;
			RehearsalStep next = null;
			String what = null;
			switch (j.rehearsal) {
			case REHEARSAL_STEP_PREPAREING_CNN:
				next = cnnOk ? RehearsalStep.REHEARSAL_STEP_PREPAREING_HA : RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN_ERR;
				what = cnnOk ? "connection prepared" : "connection not started, preparing failed";
				break;
			case REHEARSAL_STEP_PREPAREING_HA:
				next = RehearsalStep.REHEARSAL_STEP_PREPARED;
				what = "prepared";
				break;
			case REHEARSAL_STEP_PREPARED:
				if (j.rehearsalTimeout > 0 && spent >= j.rehearsalTimeout * 60000L) {
					next = RehearsalStep.REHEARSAL_STEP_FINISHING_HA;
					what = "time limit reached, finishing";
				}
				break;
			case REHEARSAL_STEP_FINISHING_HA:
				next = RehearsalStep.REHEARSAL_STEP_FINISHING_CNN;
				what = "resources stopped";
				break;
			case REHEARSAL_STEP_FINISHING_CNN:
				next = cnnRestored ? RehearsalStep.REHEARSAL_STEP_FINISHED : RehearsalStep.REHEARSAL_STEP_FINISHING_CNN_ERR;
				what = cnnRestored ? "finished" : "connection not started, finishing failed";
				break;
			default:
				break;
			}
			if (next != null) {
				j.rehearsal = next;
				j.rehearsalSince = now;
				if (next == RehearsalStep.REHEARSAL_STEP_FINISHED) {
					j.rehearsalTimeout = 0;
				}
				cluster.log(j.rehearsalHost, "rehearsal of " + j.name() + " " + what);
			}
		}
	}

	/** How long a started recovery connection takes to recover its data. */
	static final long RECOVERY_MILLIS = 5000;

	/** A recovery connection that has recovered its data stops, marked finished. */
	private void finishRecoveries() {
		for (Conn n : cluster.conns) {
			if (n.isRecovery() && n.recovering && System.currentTimeMillis() - n.recoveryStart >= RECOVERY_MILLIS) {
				stop(n);
				n.recoveryFinished = true;
				cluster.log(n.source, "recovery of " + n.name + " finished");
			}
		}
	}

	/** How long a full mirror or a verify takes to run through (its percent counts while it runs). */
	static final long MIRROR_MILLIS = 10000;

	/** A running mirror or verify counts its progress; at 100% it has finished and the connection is idle. */
	private void advanceMirrors() {
		long now = System.currentTimeMillis();
		for (Conn n : cluster.conns) {
			if (n.mirrorState == Cluster.MIRROR || n.mirrorState == Cluster.VERIFY) {
				long steps = Math.min((now - n.mirrorSince) * 100 / MIRROR_MILLIS, 100 - n.mirrorPercent);
				n.mirrorPercent += steps;
				n.mirrorSince += steps * MIRROR_MILLIS / 100;
				if (n.mirrorPercent == 100) {
					cluster.log(n.source, (n.mirrorState == Cluster.MIRROR ? "mirror" : "verify") + " of " + n.name + " finished");
					n.mirrorState = Cluster.IDLE;
				}
			}
		}
	}

	private void stop(Conn n) {
		n.connectState = Cluster.STOP;
		n.mirrorState = Cluster.IDLE;
		n.recovering = false;
	}

	/** Starts a job's connection if stopped, then a full mirror. */
	private void startSync(Conn n) throws Refused {
		Cluster.check(n.mirrorState == Cluster.IDLE, "connection " + n.name + " is busy");
		n.connectState = Cluster.START;
		n.mirrorState = Cluster.MIRROR;
		n.mirrorPercent = 0;
		n.mirrorSince = System.currentTimeMillis();
		cluster.log(host, "data of " + n.name + " synchronising");
	}

	/** Mirror stop (53), pause (54) and resume (55). */
	private void mirror(int id, Conn n) throws Refused {
		int from = id == 55 ? Cluster.PAUSE : Cluster.MIRROR;
		Cluster.check(n.mirrorState == from || (id == 53 && n.mirrorState == Cluster.PAUSE), "mirror of " + n.name + " is not in that state");
		n.mirrorState = id == 53 ? Cluster.IDLE : id == 54 ? Cluster.PAUSE : Cluster.MIRROR;
		n.mirrorSince = System.currentTimeMillis();
		cluster.log(host, "mirror of " + n.name + (id == 53 ? " stopped" : id == 54 ? " paused" : " resumed"));
	}

	private Conn snapshotConn(byte[] guid) throws Refused {
		for (Conn n : cluster.conns) {
			if (n.source == host || n.target == host) {
				for (Cluster.Snap s : n.snapshots) {
					if (Arrays.equals(s.guid, guid)) {
						return n;
					}
				}
			}
		}
		throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no such snapshot");
	}

	private StructHAGroupInfo createGroup(StructHAGroupInfo req) throws Refused {
		Cluster c = cluster;
		Group mine = c.groupOf(host);
		if (mine != null) {
			// the console sends the same group to each of its hosts: the second one finds it made
			if (mine.guid.isEqual(req.getGuid())) {
				return Structs.group(c, mine, host);
			}
			throw new Refused(AgentProtocol.ERR_EXISTS, "host is in group " + mine.name);
		}
		requireName(req.getClusterName());
		int peer = -1;
		String peerId = req.getRemoteHostID();
		if (peerId != null && !peerId.isEmpty() && !peerId.equals(c.hosts.get(host).id)) {
			for (Cluster.Host h : c.hosts) {
				if (h.id.equals(peerId)) {
					peer = h.index;
				}
			}
			if (peer < 0) {
				throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no host " + peerId);
			}
			Group theirs = c.groupOf(peer);
			if (theirs != null && !theirs.guid.isEqual(req.getGuid())) {
				throw new Refused(AgentProtocol.ERR_EXISTS, "host " + c.hostName(peer) + " is in group " + theirs.name);
			}
			if (theirs != null) {
				int node = theirs.nodes[0] < 0 ? 0 : 1;
				theirs.nodes[node] = host;
				theirs.departed[node] = -1;
				return Structs.group(c, theirs, host);
			}
		}
		StructRsbGUID guid = req.getGuid().isValid() ? req.getGuid() : StructRsbGUID.generateGuid();
		int node = req.getLocalNodeId() == 2 ? 2 : 1;
		Group g = node == 1 ? new Group(guid, req.getClusterName(), host, peer) : new Group(guid, req.getClusterName(), peer, host);
		c.groups.add(g);
		c.log(host, "HA group " + g.name + " created");
		return Structs.group(c, g, host);
	}

	/** Takes this host out of its group (an invalid GUID means this host's group). */
	private void deleteGroup(StructDelHAGroup req) throws Refused {
		Cluster c = cluster;
		Group g = c.group(host);
		if (req.getGuid().isValid() && !req.getGuid().isEqual(g.guid)) {
			throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no such group here");
		}
		for (Job j : c.jobsOf(host)) {
			if (j.active == host) {
				Cluster.check(req.isStopJob(), "job " + j.name() + " is brought in here");
				move(j, -1, "stopped");
			}
		}
		int node = g.nodeId(host) - 1;
		g.departed[node] = host;
		g.nodes[node] = -1;
		if (g.isEmpty()) {
			c.groups.remove(g);
			if (g.departed[1 - node] >= 0) {
				c.dropHeartbeats(host, g.departed[1 - node]);
			}
			for (Iterator<Job> it = c.jobs.iterator(); it.hasNext();) {
				if (it.next().group == g) {
					it.remove();
				}
			}
		}
		c.log(host, "left HA group " + g.name);
	}

	/**
	 * Server replacement: this host leaves its group for the free node of the group the
	 * new host made, and takes the old group's jobs along in their state; a job of the same name the
	 * new host already made (2378) gives way to the moved one.
	 */
	private void moveToGroup(StructRsbGUID oldGuid, StructRsbGUID newGuid) throws Refused {
		Cluster c = cluster;
		Group old = c.group(host);
		if (!old.guid.isEqual(oldGuid)) {
			throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no such group here");
		}
		Group to = null;
		for (Group g : c.groups) {
			if (g.guid.isEqual(newGuid) && (g.nodes[0] < 0 || g.nodes[1] < 0)) {
				to = g;
			}
		}
		if (to == null) {
			throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no group with a free node");
		}
		old.nodes[old.nodeId(host) - 1] = -1;
		to.nodes[to.nodes[0] < 0 ? 0 : 1] = host;
		for (Job j : new ArrayList<>(c.jobs)) {
			if (j.group == old) {
				Group target = to;
				c.jobs.removeIf(o -> o.group == target && o.name().equals(j.name()));
				j.group = to;
			}
		}
		c.log(host, "moved from HA group " + old.name + " to " + to.name);
	}

	private void renameGroup(StructRsbGUID guid, String name) throws Refused {
		requireName(name);
		Group g = cluster.group(host);
		if (!g.guid.isEqual(guid)) {
			throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no such group here");
		}
		g.name = name;
		cluster.log(host, "HA group renamed to " + name);
	}

	private void createConnection(StructNewConnection req) throws Refused {
		Cluster c = cluster;
		requireName(req.getConnectionName());
		// a name is unique per source host, so an HA job has one connection of its name on each
		// server, each replicating to the other
		for (Conn other : c.conns) {
			if (other.source == host && other.name.equals(req.getConnectionName())) {
				throw new Refused(AgentProtocol.ERR_EXISTS, "connection " + req.getConnectionName() + " exists");
			}
		}
		Dataset d = c.dataset(host, Structs.datasetId(req));
		int target = -1;
		for (String id : Structs.targetHostIds(req)) {
			for (Cluster.Host h : c.hosts) {
				if (h.id.equals(id) && h.index != host) {
					target = h.index;
				}
			}
		}
		if (target < 0) {
			Group g = c.group(host);
			target = g.peer(host);
			Cluster.check(target != host, "no target host");
		}
		Conn n = new Conn(c.newConnId(), req.getConnectionName(), d, host, target);
		req.setConnectionID(n.id);
		req.getExtend().setConnectId(n.id);
		n.conf = req;
		n.recoveredConn = Structs.stringField(req, "toBeRecoveredCnnName");
		if (n.isRecovery()) {
			n.connectState = Cluster.STOP;
		}
		c.conns.add(n);
		c.log(host, "connection " + n.name + " to " + c.hostName(target) + " created");
	}

	private void createJob(struct_app_service_object conf) throws Refused {
		Cluster c = cluster;
		requireName(conf.getName());
		if (c.findJob(host, conf.getName()) != null) {
			throw new Refused(AgentProtocol.ERR_EXISTS, "job " + conf.getName() + " exists");
		}
		// a job the peer still lists comes back on this host (the console copies it so)
		for (Job old : c.jobs) {
			if (old.name().equals(conf.getName()) && old.group.has(host)) {
				old.removed[host] = false;
				old.conf = conf;
				c.log(host, "job " + conf.getName() + " copied here");
				return;
			}
		}
		Group g = c.group(host);
		// the console writes the default server as 0 (the group's smaller node) or 1 (the bigger)
		int owner = g.hostOfNode(conf.getBase().getDefauluActiveServer() + 1);
		Job j = new Job(conf, g, owner < 0 ? host : owner, c.hosts.size());
		c.jobs.add(j);
		c.log(host, "job " + conf.getName() + " created");
	}
}
