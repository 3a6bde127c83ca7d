package thumbnails;

import server.IOServer;

import struct.param.GlobalConfig;
import struct.struct_status_info;

/**
 * The data of one global's (DR group's) thumbnail: its servers and their HA and connection state.
 */
public class GlobalThumbDataModel {

	public GlobalThumbDataModel(GlobalConfig config) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean containServer(IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean updateConnectionStatus(IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean updateHAStatus(IOServer ioSrv, struct_status_info status) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean updateServerStatus(IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}
}
