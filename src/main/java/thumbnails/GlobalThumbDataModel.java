package thumbnails;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.IOServer;

import struct.StructGlobalPair;
import struct.StructRsbGUID;
import struct.param.GlobalClusterConfig;
import struct.param.GlobalConfig;
import struct.struct_connection_status;
import struct.struct_status_info;

import sys.RoseSys;

/**
 * The data of one global's (DR group's) thumbnail: its name, its servers and, per server, whether
 * it is ready, the state of the global's job and of the global's connection there.
 */
public class GlobalThumbDataModel {

	private final GlobalConfig config;
	private volatile String name;
	private final Map<String, Boolean> serverReady = new ConcurrentHashMap<String, Boolean>();
	private final Map<String, Integer> jobStates = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Integer> cnnStates = new ConcurrentHashMap<String, Integer>();

	public GlobalThumbDataModel(GlobalConfig config) {
		this.config = config;
		this.name = config.getName();
	}

	public StructRsbGUID getGuid() {
		return config.getGuid();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean containServer(IOServer ioSrv) {
		return null != ioSrv && config.containsServerInRealClusterList(ioSrv.get_host_id());
	}

	/** Takes the state of the global's connection on the server; true when it changed. */
	public boolean updateConnectionStatus(IOServer ioSrv) {
		struct_connection_status cnn = RoseSys.querySourceConnectionStatus(config.getGuid(), ioSrv);
		return put(cnnStates, ioSrv, null == cnn ? -1 : cnn.getCnntState());
	}

	/** Takes the state of the global's job on the server from its HA status; true when it changed. */
	public boolean updateHAStatus(IOServer ioSrv, struct_status_info status) {
		StructGlobalPair global = ioSrv.queryGlobal(config.getGuid());
		int state = null == global || status.indexOfJobName(global.getJobName()) < 0 ? -1 : status.getGlobalAppServiceState(global.getJobName());
		return put(jobStates, ioSrv, state);
	}

	/** Takes whether the server is ready (online, logged on, HA alive); true when it changed. */
	public boolean updateServerStatus(IOServer ioSrv) {
		boolean ready = RoseSys.isServerReady(ioSrv);
		Boolean old = serverReady.put(ioSrv.get_host_id(), ready);
		return null == old || old != ready;
	}

	private static boolean put(Map<String, Integer> map, IOServer ioSrv, int state) {
		Integer old = map.put(ioSrv.get_host_id(), state);
		return null == old || old != state;
	}

	/** Servers of the global that are ready now. */
	public int getReadyServerCount() {
		int n = 0;
		for (GlobalClusterConfig cluster : config.getClusterInfoList()) {
			for (IOServer ioSrv : RoseSys.convert2IOServerList(cluster)) {
				if (RoseSys.isServerReady(ioSrv)) {
					n++;
				}
			}
		}
		return n;
	}

	public int getServerCount() {
		return config.getNodeCount();
	}

	/** True when the global's job is brought in on one of its servers. */
	public boolean isJobBroughtIn() {
		for (int state : jobStates.values()) {
			if (RoseSys.isBringInJob(state)) {
				return true;
			}
		}
		return false;
	}

	/** The best connect state of the global's connection its servers report, -1 when none. */
	public int getConnectionState() {
		int best = -1;
		for (int state : cnnStates.values()) {
			best = Math.max(best, state);
		}
		return best;
	}
}
