// Plain stand-in for the HA/replication agent (the real agent commands other machines and is not rebuilt).
package agent;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import network.PRCCSocket;
import network.SocketSerializable;
import server.AgentProtocol;

/** One console connection to one stand-in agent: framing, handshake, logon and the command switch. */
class AgentSession {

	/** Thrown by a command that is refused; carries the error code the console gets. */
	static class Refused extends Exception {
		final int code;

		Refused(int code, String why) {
			super(why);
			this.code = code;
		}
	}

	private final Cluster cluster;
	private final int host;
	private final String user;
	private final String password;
	private final Socket socket;
	private PRCCSocket sock;
	private boolean handshaken;
	private boolean loggedOn;

	AgentSession(Cluster cluster, int host, String user, String password, Socket socket) {
		this.cluster = cluster;
		this.host = host;
		this.user = user;
		this.password = password;
		this.socket = socket;
	}

	/** Serves requests until the console closes the connection. */
	void run() {
		try {
			sock = new PRCCSocket(socket, AgentProtocol.PROTOCOL_VERSION);
			while (true) {
				int id = sock.readRequestId();
				byte[] payload = sock.readRequestPayload();
				int error = AgentProtocol.ERR_OK;
				SocketSerializable reply = null;
				try {
					reply = handle(id, payload);
				} catch (Refused r) {
					error = r.code;
					cluster.log(host, "command " + id + " refused (" + r.code + "): " + r.getMessage());
				}
				sock.writeReply(id, error, reply, null);
			}
		} catch (EOFException e) {
			// the console closed the connection
		} catch (IOException e) {
			cluster.log(host, "connection lost: " + e.getMessage());
		}
	}

	/** Decodes a request payload into req, or refuses it as malformed. */
	private <T extends SocketSerializable> T in(byte[] payload, T req) throws Refused {
		try {
			sock.decode(payload, req, null);
		} catch (IOException e) {
			throw new Refused(AgentProtocol.ERR_BAD_REQUEST, "malformed payload: " + e.getMessage());
		}
		return req;
	}

	private SocketSerializable handle(int id, byte[] payload) throws Refused {
		if (id == AgentProtocol.CMD_HANDSHAKE) {
			int version = in(payload, new AgentProtocol.Handshake()).getVersion();
			if (version < AgentProtocol.MIN_PROTOCOL_VERSION) {
				throw new Refused(AgentProtocol.ERR_BAD_VERSION, "console version " + version);
			}
			sock.setCommunicationVersion(Math.min(version, AgentProtocol.PROTOCOL_VERSION));
			handshaken = true;
			return new AgentProtocol.Handshake(AgentProtocol.PROTOCOL_VERSION);
		}
		if (!handshaken) {
			throw new Refused(AgentProtocol.ERR_BAD_VERSION, "no handshake yet");
		}
		if (id == AgentProtocol.CMD_LOGON) {
			AgentProtocol.Logon logon = in(payload, new AgentProtocol.Logon());
			if (!user.equals(logon.getUser()) || !password.equals(logon.getPassword())) {
				loggedOn = false;
				throw new Refused(AgentProtocol.ERR_BAD_LOGON, "wrong user or password for " + logon.getUser());
			}
			loggedOn = true;
			cluster.log(host, logon.getUser() + " logged on");
			// The licence is never valid: the flag FLAG_LICENSE_VALID is never set.
			return new AgentProtocol.LogonReply(AgentProtocol.LogonReply.FLAG_ADMIN);
		}
		if (!loggedOn) {
			throw new Refused(AgentProtocol.ERR_NOT_LOGGED_ON, "command " + id + " before logon");
		}
		if (id == AgentProtocol.CMD_LOGOUT) {
			loggedOn = false;
			cluster.log(host, "logged out");
			return null;
		}
		synchronized (cluster) {
			return dispatch(id, payload);
		}
	}

	private SocketSerializable dispatch(int id, byte[] payload) throws Refused {
		throw new Refused(AgentProtocol.ERR_UNKNOWN_COMMAND, "command " + id + " not handled");
	}
}
