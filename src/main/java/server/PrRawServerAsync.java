package server;

import network.SocketSerializable;

/** Static sender of one command to one server; the call waits for the reply. */
public class PrRawServerAsync {

	private PrRawServerAsync() {}

	/**
	 * Sends id with s to srv. showWait and async come from the callers' dialogs; every caller
	 * reads the result, so the call always waits for the reply.
	 */
	public static PrServerCmdResult exec_server_cmd(int id, SocketSerializable s, boolean showWait, IOServer srv, boolean async) {
		return srv.exec_server_cmd(id, s, showWait);
	}
}
