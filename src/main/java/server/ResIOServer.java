package server;

import rose.base.ResHost;

/** One agent as the resource module sees it. */
public class ResIOServer extends ResHost {

	private final IOServer ioServer;

	public ResIOServer(IOServer ioServer) {
		this.ioServer = ioServer;
	}

	public IOServer getIOServer() {
		return ioServer;
	}
}
