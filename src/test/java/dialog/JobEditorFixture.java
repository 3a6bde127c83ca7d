package dialog;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import admin.AdminFixture;
import agent.StandInAgent;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;

/**
 * Two stand-in agents (an active/standby pair) logged on in-process, and helpers to drive the job
 * editor as ViewClusterUnit and ViewAtomicAppService open it: Swing-thread calls, private fields,
 * message boxes.
 */
class JobEditorFixture {


	StandInAgent agent;
	/** The two hosts of the cluster, small node first (as ViewClusterUnit orders them). */
	ClusterHostServer small;
	ClusterHostServer big;
	/**
	 * The id of the cluster both hosts belong to, set in start.
	 */
	int clusterId;
	private final List<IOServer> servers = new ArrayList<>();
	/** Texts of the message boxes closed so far. */
	final List<String> messages = new ArrayList<>();
	/**
	 * Volatile because the watcher thread reads it while the test thread sets it.
	 */
	private volatile boolean watching;

	/** Starts the main window first (once per run), for the jobs whose code reaches into its canvas. */
	void startWithMainWindow() throws Exception {
		watchMessageBoxes();
		// The main window is started only once per JVM; later calls reuse it.
		if (gui.GuiMain.instance() == null) {
			gui.GuiMain.main(new String[0]);
		}
		start();
		// Tests that need the main window wait until its canvas shows the cluster.
		await(() -> gui.GuiMain.instance().getClusterUnitByCluId(clusterId) != null, "cluster box on the canvas");
	}

	private void watchMessageBoxes() {
		// Both start methods call this method, so the flag keeps a second watcher thread from
		// starting.
		if (watching) {
			return;
		}
		watching = true;
		Thread watcher = new Thread(this::closeMessageBoxes, "message-box closer");
		watcher.setDaemon(true);
		watcher.start();
	}

	void start() throws Exception {
		watchMessageBoxes();
		// The agent runs two hosts, and both are logged on into servers.
		agent = StandInAgent.start(AdminFixture.USER, AdminFixture.PASSWORD, 2);
		AdminFixture.logon(agent, 2, servers);
		// host returns null until a server sits in a two-server cluster, so this waits until both
		// servers are in the same cluster.
		await(() -> host(servers.get(0)) != null && host(servers.get(1)) != null
				&& host(servers.get(0)).getClusterId() == host(servers.get(1)).getClusterId(), "cluster of both hosts");
		ClusterHostServer a = host(servers.get(0));
		ClusterHostServer b = host(servers.get(1));
		clusterId = a.getClusterId();
		int smallNode = ClusterManager.getInstance().findClusterHostManagerByCluId(clusterId).getGroupInfo().getSamllNodeID();
		boolean aIsSmall = a.getHostGroupInfo().getLocalNodeId() == smallNode;
		small = aIsSmall ? a : b;
		big = aIsSmall ? b : a;
	}

	void stop() {
		// The watcher leaves its loop after the pass it is in.
		watching = false;
		for (IOServer srv : servers) {
			IOServerManager.getInstance().removeServer(srv);
		}
		agent.stop();
		// Windows are disposed later on the Swing thread; the main window stays so the next test
		// can reuse it.
		SwingUtilities.invokeLater(() -> {
			for (Window w : Window.getWindows()) {
				if (w != gui.GuiMain.instance()) {
					w.dispose();
				}
			}
		});
	}

	private static ClusterHostServer host(IOServer srv) {
		for (server.ClusterHostManager m : ClusterManager.getInstance().getClusterList()) {
			for (ClusterHostServer h : m.getServerList()) {
				// A host is accepted only from a cluster that has exactly two servers.
				if (h.getIoServer() == srv && m.getServerList().size() == 2) {
					return h;
				}
			}
		}
		return null;
	}

	/** Closes each message box (JOptionPane) that shows, keeping its text. */
	private void closeMessageBoxes() {
		while (watching) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Only showing dialogs are searched, and only the first option pane in each is
					// used.
					JOptionPane pane = find(w, JOptionPane.class);
					if (pane != null) {
						synchronized (messages) {
							// String.valueOf also copes with a message that is not a String or is
							// null.
							messages.add(String.valueOf(pane.getMessage()));
						}
						// Setting the value on the Swing thread closes the pane's dialog. The 300
						// ms pause keeps the same box from being recorded twice before it
						// disappears.
						SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
						sleep(300);
					}
				}
			}
			sleep(50);
		}
	}

	List<String> messages() {
		synchronized (messages) {
			// The copy is taken under the lock the watcher adds under, so callers get a snapshot
			// that does not change.
			return new ArrayList<>(messages);
		}
	}

	static <T> T find(Component c, Class<T> type) {
		// A depth-first search that includes c itself; it returns the first match, or null when
		// none is found.
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void await(BooleanSupplier condition, String what) {
		// The condition is checked every 50 ms; after 15 seconds an AssertionError names what was
		// awaited.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(50);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is restored, so the sleep simply ends early.
			Thread.currentThread().interrupt();
		}
	}

	/** Runs on the Swing thread and returns its result. */
	static <T> T edt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		// invokeAndWait blocks until the call has run, and it throws an Error if called from the
		// Swing thread itself.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		// An exception from the call is rethrown on the caller's thread, so the test fails there.
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Class<?> c = owner.getClass();
		// Superclasses are searched in turn, so inherited private fields are found; if no class
		// declares the name, NoSuchFieldException is thrown.
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	static Object call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
		// Only methods declared by the runtime class itself are found, not inherited ones.
		Method m = owner.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(owner, args);
	}

	/** Waits until a window of the type shows and returns it. */
	static <T extends Window> T awaitWindow(Class<T> type) {
		AtomicReference<T> found = new AtomicReference<>();
		// Returns the first showing window of the type, checking again every poll until the
		// 15-second limit.
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found.set(type.cast(w));
					return true;
				}
			}
			return false;
		}, type.getSimpleName());
		return found.get();
	}

	/** The agent log lines (of both hosts) written after the first from lines. */
	List<String> logSince(int from) {
		List<String> all = agent.getCluster().getLog(-1);
		// from is clamped to the log size, so a shorter log gives an empty list instead of an
		// exception.
		return all.subList(Math.min(from, all.size()), all.size());
	}

	int logSize() {
		return agent.getCluster().getLog(-1).size();
	}

	static void assertLogged(List<String> log, String text) {
		// Any line that contains the text passes, and a failure prints the whole log.
		assertTrue(log.stream().anyMatch(l -> l.contains(text)), "agent log has \"" + text + "\": " + log);
	}
}
