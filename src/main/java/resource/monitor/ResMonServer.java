package resource.monitor;

import rmbase.ResMonHost;
import server.IOServer;

/**
 * Resource-monitor host backed by one agent connection (may be null when the server is unknown).
 */
public class ResMonServer extends ResMonHost {
	private final IOServer ioServer;

	public ResMonServer(IOServer ioServer) {
		this.ioServer = ioServer;
	}

	// an offline or unknown server has nothing to reload; that is not an error of the caller
	@Override
	public int refresh() {
		if (null == ioServer || !ioServer.is_online()) {
			return 0;
		}
		return ioServer.get_model().load_ha_job_info();
	}
}
