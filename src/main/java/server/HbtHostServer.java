package server;

import network.SocketSerializable;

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

	/** The host's heartbeat identity, passed in each StructCmd: its GUID. */
	public Object getHbtData() {
		return getGuid();
	}

	/**
	 * Heartbeat commands 61704 (commit: the host's StructHbtInfoGroupList, no reply body) and 61706
	 * (query: no request body; the reply, the host's StructHbtInfoGroupList, is read raw into out,
	 * an RseStructByte). Returns the error code.
	 */
	public int executeCommand(StructCmd cmd, Object out) {
		// no refresh after it: the poller does not read the heartbeat groups (and the detail pane
		// queries them on every status change)
		return ioServer.query(cmd.getCmd(), cmd, out instanceof SocketSerializable ? (SocketSerializable) out : null);
	}
}
