package network;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One connection to an agent: the socket, the protocol version the agent reported, and one
 * synchronized request/reply call. Framing: request = int command id, int length, payload;
 * reply = int command id, int error, int length, payload. Error 0 is success.
 */
public class PRCCSocket {

	/** Protocol generations the structs switch their layout on. */
	public static final int COMM_VERSION_50 = 50;
	public static final int COMM_VERSION_51 = 51;

	private Socket socket;
	private SocketInput in;
	private SocketOutput out;
	private int communicationVersion;

	/** A socket not yet connected, speaking the given protocol version. */
	public PRCCSocket(int communicationVersion) {
		this.communicationVersion = communicationVersion;
	}

	/** Wraps an accepted socket (the stand-in agent's side). */
	public PRCCSocket(Socket socket, int communicationVersion) throws IOException {
		this(communicationVersion);
		attach(socket);
	}

	public synchronized void connect(SocketAddr addr, int timeoutMillis) throws IOException {
		Socket s = new Socket();
		s.connect(new InetSocketAddress(addr.get_ip(), addr.get_port()), timeoutMillis);
		attach(s);
	}

	private void attach(Socket s) throws IOException {
		socket = s;
		socket.setTcpNoDelay(true);
		in = new SocketInput(new BufferedInputStream(s.getInputStream()));
		out = new SocketOutput(new BufferedOutputStream(s.getOutputStream()));
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	public int getCommunicationVersion() {
		return communicationVersion;
	}

	public void setCommunicationVersion(int version) {
		communicationVersion = version;
	}

	public boolean isCommunicationV50() {
		return communicationVersion == COMM_VERSION_50;
	}

	public boolean isCommunicationV51() {
		return communicationVersion == COMM_VERSION_51;
	}

	/** Bytes an IOWC string takes on the wire: the int count and two bytes a unit. */
	public static int getIOWCStringOutputSize(String s, boolean wide) {
		int len = s == null ? 0 : s.length();
		return 4 + (wide ? 2 : 1) * len;
	}

	/**
	 * Sends one request and reads its reply. The reply payload, if any and the error is 0, is read
	 * into reply (may be null when the caller expects no body).
	 * @return the error code the agent answered
	 */
	public synchronized int call(int id, SocketSerializable request, SocketSerializable reply, Object tag) throws IOException {
		if (!isConnected()) {
			throw new IOException("not connected");
		}
		out.writeInt(id);
		writePayload(out, request, tag);
		out.flush();
		int replyId = in.readInt();
		int error = in.readInt();
		byte[] payload = readPayload(in);
		if (replyId != id) {
			throw new IOException("reply " + replyId + " to request " + id);
		}
		if (error == 0 && reply != null && payload.length > 0) {
			decode(payload, reply, tag);
		}
		return error;
	}

	/** Agent side: reads the next request's id (EOFException when the console closed). */
	public int readRequestId() throws IOException {
		return in.readInt();
	}

	/** Agent side: reads the payload of the request whose id was just read. */
	public byte[] readRequestPayload() throws IOException {
		return readPayload(in);
	}

	/** Agent side: writes one reply. */
	public synchronized void writeReply(int id, int error, SocketSerializable reply, Object tag) throws IOException {
		out.writeInt(id);
		out.writeInt(error);
		writePayload(out, error == 0 ? reply : null, tag);
		out.flush();
	}

	/** Reads a struct from a payload received on this socket. */
	public void decode(byte[] payload, SocketSerializable target, Object tag) throws IOException {
		try {
			target.read_object(this, new SocketInput(new ByteArrayInputStream(payload)), tag);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The bytes a struct writes on this socket. */
	public byte[] encode(SocketSerializable s, Object tag) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (s != null) {
			SocketOutput o = new SocketOutput(buf);
			try {
				s.write_object(this, o, tag);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
			o.flush();
		}
		return buf.toByteArray();
	}

	private void writePayload(SocketOutput o, SocketSerializable s, Object tag) throws IOException {
		byte[] body = encode(s, tag);
		o.writeInt(body.length);
		o.write(body);
	}

	private static byte[] readPayload(SocketInput i) throws IOException {
		int len = i.readInt();
		if (len < 0) {
			throw new IOException("bad payload length " + len);
		}
		byte[] body = new byte[len];
		i.readFully(body);
		return body;
	}
}
