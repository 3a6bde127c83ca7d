package network;

/** An agent's address: IP or host name, a display name and a port. */
public class SocketAddr {

	private final String ip;
	private final String name;
	private final int port;

	public SocketAddr(String ip, String name, int port) {
		this.ip = ip;
		this.name = name;
		this.port = port;
	}

	public String get_ip() {
		return ip;
	}

	public String get_name() {
		return name;
	}

	public int get_port() {
		return port;
	}

	@Override
	public String toString() {
		return ip + ":" + port;
	}
}
