package manager;

import java.util.List;

import server.IOServer;

import struct.StructGlobalPair;
import struct.StructRsbGUID;
import struct.param.GlobalConfig;

/**
 * The console's list of globals (DR groups), kept in the settings file and updated from what the
 * servers report.
 */
public final class GlobalConfigManager {

	private GlobalConfigManager() {
	}

	public static List<GlobalConfig> getGlobalConfigList() {
		throw new UnsupportedOperationException("gap: global");
	}

	public static boolean updateConfig() {
		throw new UnsupportedOperationException("gap: global");
	}

	public static boolean updateConfig(List<IOServer> relatedServers) {
		throw new UnsupportedOperationException("gap: global");
	}

	public static boolean removeConfig(List<IOServer> relatedServers) {
		throw new UnsupportedOperationException("gap: global");
	}

	public static boolean update(IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public static boolean add(StructGlobalPair global, IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public static boolean remove(StructGlobalPair global, String hostId) {
		throw new UnsupportedOperationException("gap: global");
	}

	public static boolean updateClusterInfo(StructGlobalPair global) {
		throw new UnsupportedOperationException("gap: global");
	}

	public static boolean updateName(String name, StructRsbGUID guid) {
		throw new UnsupportedOperationException("gap: global");
	}

	/** The standby server of the remote cluster of a global's job. */
	public static IOServer getRemoteStandbyServer(StructRsbGUID globalGuid, StructRsbGUID groupGuid, String jobName) {
		throw new UnsupportedOperationException("gap: global");
	}
}
