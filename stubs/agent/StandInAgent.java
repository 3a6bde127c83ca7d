// Plain stand-in for the HA/replication agent (the real agent commands other machines and is not rebuilt).
package agent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts one or more stand-in agents, each on its own loopback port, sharing one in-memory
 * cluster. Command line: {@code --user U --password P [--licence-centre IP] host:port [host:port ...]};
 * agent i is host "agent&lt;i&gt;" of the cluster. With --licence-centre every host takes its
 * licence from the licence centre at IP, which never grants one (Cluster.setLicenceCentre).
 * While it runs, a line {@code down agent<i>} or {@code up agent<i>} on its standard input takes
 * that host down or brings it back (setDown).
 */
public class StandInAgent {

	private final Cluster cluster;
	private final String user;
	private final String password;
	private final List<ServerSocket> listeners = new ArrayList<>();
	/** Open console connections and the host each is to. */
	private final Map<Socket, Integer> sockets = new HashMap<>();

	private StandInAgent(String user, String password, int agents) {
		this.user = user;
		this.password = password;
		this.cluster = new Cluster(agents);
	}

	/** Starts count agents on free loopback ports (tests: getPort(i), then stop()). */
	public static StandInAgent start(String user, String password, int count) throws IOException {
		List<InetSocketAddress> addrs = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			addrs.add(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		}
		return start(user, password, addrs);
	}

	/** Starts one agent on each address (port 0 = a free port). */
	public static StandInAgent start(String user, String password, List<InetSocketAddress> addrs) throws IOException {
		StandInAgent agent = new StandInAgent(user, password, addrs.size());
		try {
			for (int i = 0; i < addrs.size(); i++) {
				ServerSocket ss = new ServerSocket();
				ss.bind(addrs.get(i));
				agent.listeners.add(ss);
				final int host = i;
				Thread t = new Thread(() -> agent.accept(ss, host), "stand-in agent " + i);
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			agent.stop();
			throw e;
		}
		return agent;
	}

	/** The port agent index listens on. */
	public int getPort(int index) {
		return listeners.get(index).getLocalPort();
	}

	/** The shared cluster state (tests may read it). */
	public Cluster getCluster() {
		return cluster;
	}

	/** Closes every listener and every open console connection. */
	public void stop() {
		synchronized (sockets) {
			for (ServerSocket ss : listeners) {
				close(ss);
			}
			for (Socket s : sockets.keySet()) {
				close(s);
			}
			sockets.clear();
		}
	}

	/**
	 * Takes a host down (its console connections close, new ones are closed at once, its groups'
	 * heartbeats report failed on the other host) or brings it back up.
	 */
	public void setDown(int host, boolean down) {
		synchronized (cluster) {
			cluster.hosts.get(host).down = down;
			cluster.log(host, down ? "down" : "up");
		}
		synchronized (sockets) {
			for (Map.Entry<Socket, Integer> e : sockets.entrySet()) {
				if (down && e.getValue() == host) {
					close(e.getKey());
				}
			}
		}
	}

	private void accept(ServerSocket ss, int host) {
		while (!ss.isClosed()) {
			Socket s;
			try {
				s = ss.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (sockets) {
				if (ss.isClosed()) {
					close(s);
					return;
				}
				if (cluster.hosts.get(host).down) {
					close(s);
					continue;
				}
				sockets.put(s, host);
			}
			Thread t = new Thread(() -> {
				try {
					new AgentSession(cluster, host, user, password, s).run();
				} finally {
					synchronized (sockets) {
						sockets.remove(s);
					}
					close(s);
				}
			}, "stand-in agent " + host + " session");
			t.setDaemon(true);
			t.start();
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public static void main(String[] args) throws Exception {
		String user = null;
		String password = null;
		String centre = null;
		List<InetSocketAddress> addrs = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if ("--user".equals(args[i]) && i + 1 < args.length) {
				user = args[++i];
			} else if ("--password".equals(args[i]) && i + 1 < args.length) {
				password = args[++i];
			} else if ("--licence-centre".equals(args[i]) && i + 1 < args.length) {
				centre = args[++i];
			} else {
				int colon = args[i].lastIndexOf(':');
				if (colon < 0) {
					usage();
					return;
				}
				addrs.add(new InetSocketAddress(args[i].substring(0, colon), Integer.parseInt(args[i].substring(colon + 1))));
			}
		}
		if (user == null || password == null || addrs.isEmpty()) {
			usage();
			return;
		}
		StandInAgent agent = start(user, password, addrs);
		for (int i = 0; i < addrs.size(); i++) {
			agent.cluster.setLicenceCentre(i, centre);
			System.out.println(agent.cluster.hostName(i) + " listening on " + addrs.get(i).getHostString() + ":" + agent.getPort(i));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			int host = -1;
			for (int i = 0; i < addrs.size() && words.length == 2; i++) {
				host = agent.cluster.hostName(i).equals(words[1]) ? i : host;
			}
			if (host >= 0 && ("down".equals(words[0]) || "up".equals(words[0]))) {
				agent.setDown(host, "down".equals(words[0]));
			} else {
				System.err.println("not understood: " + line + " (down HOST or up HOST)");
			}
		}
		// no more input (none given): serve on
		Thread.currentThread().join();
	}

	private static void usage() {
		System.err.println("usage: agent.StandInAgent --user USER --password PASSWORD [--licence-centre IP] host:port [host:port ...]");
		System.exit(2);
	}
}
