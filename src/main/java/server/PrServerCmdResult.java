package server;

import network.SocketSerializable;

/** The result of one command: the agent's error code (0 = success) and the reply struct. */
public class PrServerCmdResult {

	private final int error;
	private final SocketSerializable request;
	private final SocketSerializable reply;

	public PrServerCmdResult(int error, SocketSerializable request, SocketSerializable reply) {
		this.error = error;
		this.request = request;
		this.reply = reply;
	}

	public int getError() {
		return error;
	}

	public boolean isSuccessful() {
		return error == AgentProtocol.ERR_OK;
	}

	public boolean isFailed() {
		return !isSuccessful();
	}

	/** The reply struct, or null when the command has no reply body or failed. */
	public Object getObject() {
		return reply;
	}

	/** The struct the agent answered (e.g. the new connection with its id), else the one sent. */
	public SocketSerializable get_struct() {
		return reply != null ? reply : request;
	}
}
