// Plain stand-in for the HA/replication agent (the real agent commands other machines and is not rebuilt).
package agent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtInfo;
import rose.hbt.struct.StructHbtInfoGroup;
import server.AgentProtocol;
import struct.StructCnnExtendParam;
import struct.StructGlobalBindUnit;
import struct.StructGroupDisk;
import struct.StructNewConnection;
import struct.StructPathObject;
import struct.StructRsbGUID;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;
import struct.struct_new_global_cnn;
import struct.struct_status_info;
import struct.snapshot.MR_SnapshotSchedule;
import struct.tcpcom.struct_tcpcom_link_group;
import struct.struct_status_info.RehearsalStep;

/**
 * The in-memory cluster all stand-in agents of one process share: hosts and their NICs, HA
 * groups and heartbeat paths, jobs, datasets, connections, arbitration disks, snapshots, append
 * applications, mutex pairs, aliases, globals, rehearsals and a log. Callers hold its lock.
 */
public class Cluster {

	/** Job state codes the console reads, per host. */
	static final int JOB_ACTIVE = 48;
	static final int JOB_STANDBY = 49;
	static final int JOB_OUT_OWNER = 54;
	static final int JOB_OUT_STANDBY = 55;

	/** Connection states (struct_connection_status numbering). */
	static final int STOP = 0;
	static final int START = 1;
	static final int PAUSE = 2;
	static final int IDLE = 3;
	static final int OK = 4;
	static final int MIRROR = 6;
	static final int VERIFY = 7;
	static final int RECOVERY = 15;
	/** Target state of a connection whose target writes are paused. */
	static final int TARGET_PAUSE = 6;

	/** A refused command and the error code the console gets. */
	static class Refused extends Exception {
		final int code;

		Refused(int code, String why) {
			super(why);
			this.code = code;
		}
	}

	/** One host: one stand-in agent. */
	static class Host {
		final int index;
		final String id;
		final String name;
		/** The host's GUID: the 16 bytes of its host id (the console's heartbeat tables rely on it). */
		final StructRsbGUID guid = new StructRsbGUID();
		String alias;
		/** NIC inner name, alias, IPv4 and prefix length. */
		final List<String[]> nics = new ArrayList<>();
		final List<String> services = new ArrayList<>();
		/** Devices that can hold snapshots. */
		final List<String> devices = new ArrayList<>();
		/** Directories of the host's file system (full paths). */
		final List<String> dirs = new ArrayList<>();
		/**
		 * Heartbeat groups of the host's heartbeat topology: every heartbeat of the host, whichever
		 * command set it (61704, or the path commands for the host's HA group).
		 */
		final List<StructHbtInfoGroup> hbtGroups = new ArrayList<>();
		/** The TCP comm link groups the host takes part in, as the console last set them (180). */
		final List<struct_tcpcom_link_group> linkGroups = new ArrayList<>();
		/** Devices with the snapshot driver enabled, and the snapshot space of each (MB). */
		final Map<String, Integer> snapshotDevices = new LinkedHashMap<>();
		/** windows: the IPv4 address of the licence centre the host takes its licence from, or null. */
		String licenceCentre;
		/** Taken down (StandInAgent.setDown): it serves no console and its groups' heartbeats fail. */
		volatile boolean down;

		Host(int index) {
			this.index = index;
			this.id = String.format("A6E1%012X", index + 1);
			guid.setGuid(id.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
			this.name = "agent" + (index + 1);
			this.alias = name;
		}

		/** The host's first IPv4 address. */
		String ip() {
			return nics.get(0)[2];
		}
	}

	/** An HA group of one or two hosts: the host of node 1 and of node 2 (-1 when none). */
	static class Group {
		final StructRsbGUID guid;
		String name;
		final int[] nodes;
		/**
		 * Per node, the host that left it while the other node stayed: the staying host still names
		 * it as its peer (an isolated group, as a real agent that could not reach its peer keeps it).
		 */
		final int[] departed = { -1, -1 };

		Group(StructRsbGUID guid, String name, int node1, int node2) {
			this.guid = guid;
			this.name = name;
			this.nodes = new int[] { node1, node2 };
		}

		/** The other host as host names it: a peer that left while host stayed counts (see departed). */
		int namedPeer(int host) {
			int peer = peer(host);
			return peer == host && departed[2 - nodeId(host)] >= 0 ? departed[2 - nodeId(host)] : peer;
		}

		boolean has(int host) {
			return host >= 0 && (nodes[0] == host || nodes[1] == host);
		}

		/** The other host of the group; the host itself in a single-host group. */
		int peer(int host) {
			int other = nodes[0] == host ? nodes[1] : nodes[0];
			return other < 0 ? host : other;
		}

		/** Node id (1 or 2) of a member host. */
		int nodeId(int host) {
			return nodes[0] == host ? 1 : 2;
		}

		/** The host of node 1 or 2, or -1. */
		int hostOfNode(int nodeId) {
			return nodeId == 1 || nodeId == 2 ? nodes[nodeId - 1] : -1;
		}

		boolean isEmpty() {
			return nodes[0] < 0 && nodes[1] < 0;
		}
	}

	/** A heartbeat group (by its GUID) as a path of an HA group shows it: the name and priority it goes by. */
	static class Path {
		final StructGuid guid;
		final String name;
		int priority;

		Path(StructGuid guid, String name, int priority) {
			this.guid = guid;
			this.name = name;
			this.priority = priority;
		}
	}

	/** A job (application service) of a group and where it runs. */
	static class Job {
		struct_app_service_object conf;
		/** Changes only when a server replacement moves the group's jobs (2380). */
		Group group;
		/** The host that brings the job in by default and holds it while it is out. */
		int owner;
		/** The host the job is brought in on, or -1. */
		int active = -1;
		final boolean[] detached;
		/** Hosts that deleted the job from their list with 2404 while the peer still lists it. */
		final boolean[] removed;
		boolean stopError;
		boolean updating;
		RehearsalStep rehearsal = RehearsalStep.REHEARSAL_STEP_IDLE;
		/** windows: the prepare step a cancelled rehearsal stopped at (IDLE when none). */
		RehearsalStep rehearsalAbort = RehearsalStep.REHEARSAL_STEP_IDLE;
		/** The rehearsal's time limit in minutes (0 = none). */
		int rehearsalTimeout;
		/** windows: the host the rehearsal runs on and when its step last changed. */
		int rehearsalHost;
		long rehearsalSince;
		/** Append applications and whether each is brought in (attached). */
		final Map<String, Boolean> appends = new LinkedHashMap<>();
		/** The job's resource group data (2472/2473), or null. */
		byte[] resources;
		/** The globals the job's global is bound to (its heartbeat bind), or null while none was set. */
		StructGlobalBindUnit binds;

		Job(struct_app_service_object conf, Group group, int owner, int hosts) {
			this.conf = conf;
			this.group = group;
			this.owner = owner;
			this.detached = new boolean[hosts];
			this.removed = new boolean[hosts];
		}

		String name() {
			return conf.getName();
		}

		/** The job's state code as host sees it. */
		int state(int host) {
			if (active == host) {
				return JOB_ACTIVE;
			}
			if (active >= 0) {
				return JOB_STANDBY;
			}
			return owner == host ? JOB_OUT_OWNER : JOB_OUT_STANDBY;
		}
	}

	/** A source dataset of a host. */
	static class Dataset {
		struct_client_dataset conf;
		final int host;

		Dataset(struct_client_dataset conf, int host) {
			this.conf = conf;
			this.host = host;
		}

		String name() {
			return conf.getDatasetName();
		}
	}

	/** A snapshot of a connection's target data. */
	static class Snap {
		final byte[] guid = StructRsbGUID.generateGuid().getGuid();
		String desc;
		final int time = (int) (System.currentTimeMillis() / 1000);

		Snap(String desc) {
			this.desc = desc;
		}
	}

	/** A replication connection from a source dataset to a target host. */
	static class Conn {
		/** The parameters as the console set them. */
		StructNewConnection conf;
		final short id;
		String name;
		Dataset dataset;
		final int source;
		final int target;
		final String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int connectState = START;
		int mirrorState = IDLE;
		short mirrorPercent;
		/** When a running mirror or verify last counted its progress (see AgentSession.advanceMirrors). */
		long mirrorSince;
		int transmitState = START;
		int targetState = OK;
		/** Set for a connection that recovers a job's data back to its source. */
		String recoveredConn = "";
		boolean recovering;
		/** When a recovery connection was started (58); it finishes RECOVERY_MILLIS later. */
		long recoveryStart;
		boolean recoveryFinished;
		/** Extended parameters, or null for the defaults. */
		StructCnnExtendParam extend;
		boolean smartSync;
		/** Smart-sync file types. */
		String smartSyncTypes = "";
		boolean diffVerify;
		/** The target holds a copy of the dataset and reports the connection as a virtual one of its own. */
		boolean virtualOnTarget;
		final List<Snap> snapshots = new ArrayList<>();
		/** The snapshot schedule, or null. */
		MR_SnapshotSchedule schedule;

		Conn(short id, String name, Dataset dataset, int source, int target) {
			this.id = id;
			this.name = name;
			this.dataset = dataset;
			this.source = source;
			this.target = target;
		}

		boolean isRecovery() {
			return !recoveredConn.isEmpty();
		}
	}

	final List<Host> hosts = new ArrayList<>();
	final List<Group> groups = new ArrayList<>();
	final List<Path> paths = new ArrayList<>();
	final List<Job> jobs = new ArrayList<>();
	final List<Dataset> datasets = new ArrayList<>();
	final List<Conn> conns = new ArrayList<>();
	final List<StructGroupDisk> disks = new ArrayList<>();
	/** Pairs of job names that must not run on one host. */
	final List<String[]> mutexPairs = new ArrayList<>();
	/** Pairs of job names bound to run on one host together. */
	final List<String[]> jobBinds = new ArrayList<>();
	/** Global connection groups by host index and name ("host:name"). */
	final Map<String, struct_new_global_cnn> globalCnns = new LinkedHashMap<>();
	/** Log lines, each with the host it happened on. */
	private final List<String[]> log = new ArrayList<>();
	private int nextDatasetId = 1;
	/** Rule ids: the demo datasets' rules hold 1. */
	private int nextRuleId = 2;
	private short nextConnId = 1;

	/** A demo cluster: hosts 0 and 1 in one group with a heartbeat path and one replicated job. */
	Cluster(int hostCount) {
		for (int i = 0; i < hostCount; i++) {
			Host h = new Host(i);
			// documentation addresses (RFC 5737): shown, never contacted
			h.nics.add(new String[] { "eth0", "Public", "192.0.2." + (11 + i), "24" });
			h.nics.add(new String[] { "eth1", "Private", "198.51.100." + (11 + i), "24" });
			h.services.add("sshd");
			h.services.add("httpd");
			h.services.add("mysqld");
			h.devices.add("/dev/sdb");
			h.devices.add("/dev/sdc");
			h.dirs.addAll(Arrays.asList("/data", "/data/db", "/data/logs", "/home", "/var", "/var/log"));
			hosts.add(h);
		}
		if (hostCount < 2) {
			return;
		}
		Group g = new Group(StructRsbGUID.generateGuid(), "cluster1", 0, 1);
		groups.add(g);
		setPath(Structs.path("path1", hosts.get(0), hosts.get(1), 6101), 0, 1);
		// a plain replication (no job): ds1 on agent1, cnn1 to agent2, started
		Dataset ds1 = new Dataset(Structs.dataset("ds1", "/data"), 0);
		ds1.conf.setDatasetID(nextDatasetId++);
		datasets.add(ds1);
		Conn cnn1 = new Conn(nextConnId++, "cnn1", ds1, 0, 1);
		cnn1.conf = Structs.connection(cnn1.id, cnn1.name, ds1.conf.getDatasetID(), hosts.get(1));
		conns.add(cnn1);
		// a one-way connection: its target holds the dataset's copy and cnn1 as a virtual connection
		Dataset ds1Copy = new Dataset(Structs.dataset("ds1", "/data"), 1);
		ds1Copy.conf.setDatasetID(nextDatasetId++);
		datasets.add(ds1Copy);
		cnn1.virtualOnTarget = true;
		// the job's dataset and connection on each host, named after the job as the job editor names
		// them (the canvas pairs them with the job by name), replicating to the other; the standby's
		// connection is stopped
		for (int h = 0; h < 2; h++) {
			Dataset ds = new Dataset(Structs.dataset("job1", "/data/db"), h);
			ds.conf.setDatasetID(nextDatasetId++);
			datasets.add(ds);
			Conn c = new Conn(nextConnId++, "job1", ds, h, 1 - h);
			c.conf = Structs.connection(c.id, c.name, ds.conf.getDatasetID(), hosts.get(1 - h));
			c.connectState = h == 0 ? START : STOP;
			conns.add(c);
		}
		Job job = new Job(Structs.job("job1", 1, g.guid, 0, "job1", "192.0.2.100"), g, 0, hostCount);
		// its global (DR group) of this one group, as the console's job editor gives a new job one
		job.conf.getGlobal().initialize("Untitled_Global");
		job.conf.getGlobal().setIsDefActive(true);
		job.conf.getGlobal().setConflictDef(true);
		job.active = 0;
		job.appends.put("httpd", true);
		jobs.add(job);
	}

	/** The state of a group's heartbeats: failed (4) while one of its hosts is down, else OK. */
	int hbtState(Group g) {
		for (int n : g.nodes) {
			if (n >= 0 && hosts.get(n).down) {
				return 4;
			}
		}
		return struct_status_info.STATE_OK;
	}

	String hostName(int host) {
		return hosts.get(host).name;
	}

	/** Adds a line to the agent log and prints it. */
	void log(int host, String text) {
		String line = new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + hostName(host) + ": " + text;
		synchronized (log) {
			log.add(new String[] { String.valueOf(host), line });
		}
		System.out.println(line);
	}

	/**
	 * windows: makes host take its licence from a licence centre at ip (null: a licence of its
	 * own). No centre answers a stand-in, so the host reports the centre unreachable.
	 */
	public synchronized void setLicenceCentre(int host, String ip) {
		hosts.get(host).licenceCentre = ip;
	}

	/** The log lines so far, of one host (or of all when host is -1). */
	public List<String> getLog(int host) {
		List<String> lines = new ArrayList<>();
		synchronized (log) {
			for (String[] l : log) {
				if (host < 0 || Integer.parseInt(l[0]) == host) {
					lines.add(l[1]);
				}
			}
		}
		return lines;
	}

	// ---- look-ups ---------------------------------------------------------------------------

	Group groupOf(int host) {
		for (Group g : groups) {
			if (g.has(host)) {
				return g;
			}
		}
		return null;
	}

	Group group(int host) throws Refused {
		Group g = groupOf(host);
		if (g == null) {
			throw new Refused(AgentProtocol.ERR_BAD_STATE, "host is in no HA group");
		}
		return g;
	}

	/** Jobs of the host's group. */
	List<Job> jobsOf(int host) {
		List<Job> list = new ArrayList<>();
		for (Job j : jobs) {
			if (j.group.has(host) && !j.removed[host]) {
				list.add(j);
			}
		}
		return list;
	}

	Job findJob(int host, String name) {
		for (Job j : jobsOf(host)) {
			if (j.name().equals(name)) {
				return j;
			}
		}
		return null;
	}

	Job job(int host, String name) throws Refused {
		Job j = findJob(host, name);
		if (j == null) {
			throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no job " + name);
		}
		return j;
	}

	Dataset findDataset(int host, String name) {
		for (Dataset d : datasets) {
			if (d.host == host && d.name().equals(name)) {
				return d;
			}
		}
		return null;
	}

	Dataset dataset(int host, int id) throws Refused {
		for (Dataset d : datasets) {
			if (d.host == host && d.conf.getDatasetID() == id) {
				return d;
			}
		}
		throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no dataset " + id);
	}

	/** A connection the host is source or target of. */
	Conn conn(int host, int id) throws Refused {
		for (Conn c : conns) {
			if (c.id == id && (c.source == host || c.target == host)) {
				return c;
			}
		}
		throw new Refused(AgentProtocol.ERR_NOT_FOUND, "no connection " + id);
	}

	/** The connection of that name whose source is the host. */
	Conn findConn(int source, String name) {
		for (Conn c : conns) {
			if (c.source == source && c.name.equals(name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The connection a job replicates through: the one of its connection name from the host the job
	 * is brought in on (its owner while out), else the first of that name.
	 */
	Conn jobConn(Job j) throws Refused {
		String name = j.conf.isUseConn() ? j.conf.getUsedConnName() : null;
		Conn c = name == null ? null : findConn(j.active >= 0 ? j.active : j.owner, name);
		for (int i = 0; c == null && name != null && i < conns.size(); i++) {
			c = conns.get(i).name.equals(name) ? conns.get(i) : null;
		}
		if (c == null) {
			throw new Refused(AgentProtocol.ERR_BAD_STATE, "job " + j.name() + " has no connection");
		}
		return c;
	}

	// ---- heartbeats ----------------------------------------------------------------------------

	/** The path of a heartbeat group, named "path<n>" (priority n) by the first free n when it has none yet. */
	Path path(StructGuid guid) {
		List<String> names = new ArrayList<>();
		for (Path p : paths) {
			if (p.guid.equals(guid)) {
				return p;
			}
			names.add(p.name);
		}
		int n = 1;
		while (names.contains("path" + n)) {
			n++;
		}
		Path p = new Path(guid, "path" + n, n);
		paths.add(p);
		return p;
	}

	/** Replaces the host's heartbeat group of that GUID; a group of no heartbeat deletes it. */
	void setHbtGroup(int host, StructHbtInfoGroup g) {
		hosts.get(host).hbtGroups.removeIf(o -> o.hbtGuid.equals(g.hbtGuid));
		if (g.m_count > 0) {
			hosts.get(host).hbtGroups.add(g);
			path(g.hbtGuid);
		}
	}

	/** Host's heartbeat to peer in that group, or null. */
	StructHbtInfo heartbeat(StructHbtInfoGroup g, int peer) {
		for (int i = 0; i < g.m_count; i++) {
			if (g.m_list[i].m_tgtHost.equals(new StructGuid(hosts.get(peer).guid.getGuid()))) {
				return g.m_list[i];
			}
		}
		return null;
	}

	/** The heartbeats of host to the other host of its HA group, as the group's paths (end 0 is node 1's). */
	List<StructPathObject> paths(int host) {
		List<StructPathObject> list = new ArrayList<>();
		Group g = groupOf(host);
		int peer = g == null ? host : g.namedPeer(host);
		for (StructHbtInfoGroup grp : hosts.get(host).hbtGroups) {
			StructHbtInfo hbt = peer == host ? null : heartbeat(grp, peer);
			if (hbt != null) {
				list.add(Structs.path(path(grp.hbtGuid), hbt, g.nodeId(host) == 1));
			}
		}
		return list;
	}

	/** The path of that name between host and the other host of its HA group, or null. */
	Path findPath(int host, String name) {
		Group g = groupOf(host);
		int peer = g == null ? host : g.namedPeer(host);
		for (StructHbtInfoGroup grp : hosts.get(host).hbtGroups) {
			if (peer != host && heartbeat(grp, peer) != null && path(grp.hbtGuid).name.equals(name)) {
				return path(grp.hbtGuid);
			}
		}
		return null;
	}

	/** Sets a path between hosts a (its end 0) and b: on each a heartbeat group of one heartbeat to the other. */
	void setPath(StructPathObject conf, int a, int b) {
		Path p = findPath(a, conf.GetName());
		if (p == null) {
			p = new Path(new StructGuid(StructRsbGUID.generateGuid().getGuid()), conf.GetName(), 0);
			paths.add(p);
		}
		p.priority = conf.getBase().getPriority();
		setHbtGroup(a, Structs.hbtGroup(p.guid, conf, hosts.get(b), true));
		setHbtGroup(b, Structs.hbtGroup(p.guid, conf, hosts.get(a), false));
	}

	/** Drops the heartbeats between hosts a and b from both. */
	void dropHeartbeats(int a, int b) {
		for (int[] ends : new int[][] { { a, b }, { b, a } }) {
			for (StructHbtInfoGroup grp : new ArrayList<>(hosts.get(ends[0]).hbtGroups)) {
				grp.HbtDelete(heartbeat(grp, ends[1]));
				if (grp.m_count == 0) {
					hosts.get(ends[0]).hbtGroups.remove(grp);
				}
			}
		}
	}

	static void check(boolean ok, String why) throws Refused {
		if (!ok) {
			throw new Refused(AgentProtocol.ERR_BAD_STATE, why);
		}
	}

	int newDatasetId() {
		return nextDatasetId++;
	}

	/**
	 * Gives each rule of host's dataset d that has no id the id of its pair in the dataset of that
	 * name on another host (a target rule names its source rule's path as its UI map path), else a new id.
	 */
	void giveRuleIds(int host, struct_client_dataset d) {
		for (struct_dataset_rule r : d.getDRVector()) {
			for (Dataset o : datasets) {
				if (r.ruleId == 0 && o.host != host && o.name().equals(d.getDatasetName())) {
					for (struct_dataset_rule s : o.conf.getDRVector()) {
						if (sourcePath(s).equals(sourcePath(r))) {
							r.ruleId = s.ruleId;
						}
					}
				}
			}
			if (r.ruleId == 0) {
				r.ruleId = nextRuleId++;
			}
		}
	}

	/** The source path a rule stands for: its UI map path, or its own path when it has none. */
	private static String sourcePath(struct_dataset_rule r) {
		return r.getUiMapRulePath().isEmpty() ? r.getPath() : r.getUiMapRulePath();
	}

	short newConnId() {
		return nextConnId++;
	}
}
