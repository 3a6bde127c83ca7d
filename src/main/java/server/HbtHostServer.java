package server;

import rose.base.InterfaceHbtHost;
import rose.hbt.struct.StructCmd;
import rose.hbt.struct.StructGuid;

/** One agent as the heartbeat module sees it: its host GUID, name and heartbeat commands. */
public class HbtHostServer implements InterfaceHbtHost {

	private final IOServer ioServer;

	public HbtHostServer(IOServer ioServer) {
		this.ioServer = ioServer;
	}

	public IOServer getIOServer() {
		return ioServer;
	}

	/** The host's GUID. */
	public StructGuid getGuid() {
		return new StructGuid(ioServer.getRsbGuid().getGuid());
	}

	public String getHostName() {
		return ioServer.getServerName();
	}

	public Object getHbtData() {
		throw new UnsupportedOperationException("gap: hbt");
	}

	/** Heartbeat commands 61704 (commit) and 61706 (query). */
	public int executeCommand(StructCmd cmd, Object out) {
		throw new UnsupportedOperationException("gap: hbt");
	}
}
