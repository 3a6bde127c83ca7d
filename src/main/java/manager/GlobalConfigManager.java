package manager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.IOServer;
import server.IOServerManager;

import struct.StructGlobalPair;
import struct.StructRsbGUID;
import struct.param.GlobalClusterConfig;
import struct.param.GlobalConfig;

import sys.RoseSys;

/**
 * The console's list of globals (DR groups), built and kept up to date from the globals the
 * logged-on servers report: one GlobalConfig per global GUID, one cluster config per HA group.
 */
public final class GlobalConfigManager {

	private static final CopyOnWriteArrayList<GlobalConfig> configs = new CopyOnWriteArrayList<GlobalConfig>();

	private GlobalConfigManager() {
	}

	/** A copy of the list of globals. */
	public static List<GlobalConfig> getGlobalConfigList() {
		return new ArrayList<GlobalConfig>(configs);
	}

	/** Takes the globals of every logged-on server; true when the list changed. */
	public static boolean updateConfig() {
		return updateConfig(IOServerManager.getInstance().getServerList());
	}

	public static boolean updateConfig(List<IOServer> relatedServers) {
		boolean changed = false;
		for (IOServer ioSrv : relatedServers) {
			changed |= update(ioSrv);
		}
		return changed;
	}

	/** Forgets the hosts of servers that left the console; true when the list changed. */
	public static boolean removeConfig(List<IOServer> relatedServers) {
		boolean changed = false;
		for (IOServer ioSrv : relatedServers) {
			for (GlobalConfig cfg : configs) {
				if (cfg.containsServer(ioSrv.get_host_id())) {
					cfg.removeClusterInfo(ioSrv.get_host_id());
					changed = true;
				}
			}
		}
		return dropInvalid() | changed;
	}

	/**
	 * Takes what one server reports: adds or updates its globals and takes its host out of the
	 * globals it no longer reports, and out of a global's cluster of a group it left. True when
	 * the list changed.
	 */
	public static boolean update(IOServer ioSrv) {
		if (!RoseSys.isServerReady(ioSrv)) {
			return false;
		}
		boolean changed = false;
		List<StructGlobalPair> reported = ioSrv.get_model().get_global_list();
		for (StructGlobalPair global : reported) {
			GlobalConfig cfg = query(global.getGlobalGuid());
			changed |= null == cfg ? add(global, ioSrv) : cfg.addClusterInfo(global, ioSrv) | cfg.updateClusterInfo(global);
		}
		for (GlobalConfig cfg : configs) {
			for (GlobalClusterConfig cluster : cfg.getAllClusterInfo()) {
				// a server replacement moves the active server into the new server's group
				if (cluster.contains(ioSrv.get_host_id()) && !reports(reported, cfg.getGuid(), cluster)) {
					changed |= cfg.removeClusterInfo(cluster.getGuid(), ioSrv.get_host_id());
				}
			}
		}
		return dropInvalid() | changed;
	}

	private static boolean reports(List<StructGlobalPair> reported, StructRsbGUID guid, GlobalClusterConfig cluster) {
		for (StructGlobalPair global : reported) {
			if (global.isGobalGuidEqual(guid) && cluster.isEqual(global.getLocalGroupGuid())) {
				return true;
			}
		}
		return false;
	}

	/** A global a server reports (new, or new on this server); true when the list changed. */
	public static boolean add(StructGlobalPair global, IOServer ioSrv) {
		synchronized (configs) {
			GlobalConfig cfg = query(global.getGlobalGuid());
			if (null == cfg) {
				configs.add(GlobalConfig.newInstance(global, ioSrv));
				return true;
			}
			return cfg.addClusterInfo(global, ioSrv);
		}
	}

	/** A global the host no longer reports; true when the list changed. */
	public static boolean remove(StructGlobalPair global, String hostId) {
		GlobalConfig cfg = query(global.getGlobalGuid());
		if (null == cfg || !cfg.removeClusterInfo(global.getLocalGroupGuid(), hostId)) {
			return false;
		}
		dropInvalid();
		return true;
	}

	public static boolean updateClusterInfo(StructGlobalPair global) {
		GlobalConfig cfg = query(global.getGlobalGuid());
		return null != cfg && cfg.updateClusterInfo(global);
	}

	public static boolean updateName(String name, StructRsbGUID guid) {
		GlobalConfig cfg = query(guid);
		return null != cfg && cfg.updateName(name);
	}

	/**
	 * The standby server of the other cluster of a global: in the global's cluster that is not
	 * the group groupGuid, the ready server on which jobName (the other side's job, when named)
	 * is not brought in; null when there is none.
	 */
	public static IOServer getRemoteStandbyServer(StructRsbGUID globalGuid, StructRsbGUID groupGuid, String jobName) {
		GlobalConfig cfg = query(globalGuid);
		if (null == cfg) {
			return null;
		}
		for (GlobalClusterConfig cluster : cfg.getClusterInfoList()) {
			if (cluster.isEqual(groupGuid)) {
				continue;
			}
			for (IOServer ioSrv : RoseSys.convert2IOServerList(cluster)) {
				if (!RoseSys.isServerReady(ioSrv)) {
					continue;
				}
				String name = RoseSys.getJobByGlobalGuid(globalGuid, ioSrv) == null ? jobName : RoseSys.getJobByGlobalGuid(globalGuid, ioSrv).getName();
				if (!RoseSys.isActiveServer(ioSrv, name)) {
					return ioSrv;
				}
			}
		}
		return null;
	}

	private static GlobalConfig query(StructRsbGUID guid) {
		for (GlobalConfig cfg : configs) {
			if (cfg.isGuidEqual(guid)) {
				return cfg;
			}
		}
		return null;
	}

	// a global no host reports any more is dropped
	private static boolean dropInvalid() {
		boolean changed = false;
		for (GlobalConfig cfg : configs) {
			if (cfg.isInvalid()) {
				changed |= configs.remove(cfg);
			}
		}
		return changed;
	}
}
