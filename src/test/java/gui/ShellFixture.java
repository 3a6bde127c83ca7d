package gui;

import static admin.AdminFixture.check;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import admin.AdminFixture;
import agent.StandInAgent;
import node.NodeViewDetailTree;
import server.ClusterHostManager;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;
import view.ViewClusterUnit;
import view.ViewFocusDetail;
import view.ViewServerUnit;

/**
 * The console's main window (one per test run, as GuiMain.main starts it) and two stand-in agents
 * on loopback ports for one test, with the waits and finders the shell tests use.
 */
class ShellFixture {

	static final String USER = "admin";
	static final String PASSWORD = "secret";
	private static final long WAIT_MILLIS = 15000;

	final StandInAgent agents;

	ShellFixture() throws Exception {
		startMainWindow();
		agents = StandInAgent.start(USER, PASSWORD, 2);
	}

	/** Starts GuiMain once, its settings in a file of its own (not the user's). */
	static synchronized void startMainWindow() throws Exception {
		if (null == System.getProperty("console.config")) {
			File cfg = File.createTempFile("console", ".cfg");
			cfg.delete();
			cfg.deleteOnExit();
			System.setProperty("console.config", cfg.getPath());
		}
		if (null == GuiMain.instance()) {
			GuiMain.main(new String[0]);
		}
	}

	int port(int index) {
		return agents.getPort(index);
	}

	/** The console's server of agent index, connected. */
	IOServer connect(int index) {
		IOServer srv = GuiMain.findOrCreateServer("127.0.0.1", port(index));
		check(srv.connect());
		return srv;
	}

	/** The console's server of agent index, connected and logged on. */
	IOServer logon(int index) {
		IOServer srv = connect(index);
		check(srv.logon(USER, PASSWORD));
		return srv;
	}

	IOServer server(int index) {
		return GuiMain.findOrCreateServer("127.0.0.1", port(index));
	}

	/**
	 * Lets the console treat both servers as licensed (the agent never reports a valid licence; a
	 * test sets the console's state itself) and refreshes their boxes (45) so that they show it.
	 */
	void license() throws Exception {
		for (int i = 0; i < 2; i++) {
			server(i).get_logon_model().set_valid_license(true);
		}
		for (int i = 0; i < 2; i++) {
			AdminFixture.refreshBox(serverUnit(i), agents, i);
		}
	}

	/** The cluster host of agent index, once the server layer has placed it. */
	ClusterHostServer host(int index) throws Exception {
		IOServer srv = server(index);
		AtomicReference<ClusterHostServer> found = new AtomicReference<>();
		await(() -> {
			for (ClusterHostManager c : ClusterManager.getInstance().getClusterList()) {
				for (ClusterHostServer h : c.getServerList()) {
					if (null != h && h.getIoServer() == srv) {
						found.set(h);
						return true;
					}
				}
			}
			return false;
		});
		return found.get();
	}

	/** The cluster box of the two servers, once both server boxes are bound. */
	ViewClusterUnit clusterUnit() throws Exception {
		int one = host(0).getClusterSrvId();
		int other = host(1).getClusterSrvId();
		await(() -> {
			ViewClusterUnit unit = view.ViewClusterList.instance().findClusterUnitBySrvId(one);
			return null != unit && null != unitOf(unit, one) && null != unitOf(unit, other);
		});
		return view.ViewClusterList.instance().findClusterUnitBySrvId(one);
	}

	/** The server box of agent index on the HA canvas. */
	ViewServerUnit serverUnit(int index) throws Exception {
		return unitOf(clusterUnit(), host(index).getClusterSrvId());
	}

	private static ViewServerUnit unitOf(ViewClusterUnit unit, int cluSrvId) {
		for (ViewServerUnit s : unit.getViewServerUnit()) {
			if (null != s && s.getCluServerId() == cluSrvId) {
				return s;
			}
		}
		return null;
	}

	/** Closes the test's dialogs, drops its servers from the console and stops the agents. */
	void stop() throws Exception {
		for (Window w : Window.getWindows()) {
			if (w != GuiMain.instance()) {
				onEdt(w::dispose);
			}
		}
		onEdt(GuiCenter::removeAllFocusView);
		for (IOServer srv : IOServerManager.getInstance().getServerList()) {
			int p = srv.get_sock_info().get_port();
			if (p == port(0) || p == port(1)) {
				IOServerManager.getInstance().removeServer(srv);
			}
		}
		agents.stop();
	}

	// ---- Swing helpers ----------------------------------------------------------------------

	/** Runs r on the Swing thread without waiting (r may open a modal dialog). */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	static void onEdt(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeAndWait(r);
		}
	}

	/** The value of c, computed on the Swing thread. */
	static <T> T onEdt(Callable<T> c) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return c.call();
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (null != error.get()) {
			throw error.get();
		}
		return result.get();
	}

	/** Waits until test holds (polled; Swing state is read on the Swing thread). */
	static void await(BooleanSupplier test) throws Exception {
		await(test, () -> "");
	}

	/** As await(test); a failure tells what state shows instead. */
	static void await(BooleanSupplier test, Supplier<String> state) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (!onEdt(() -> test.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached " + onEdt(state::get));
			}
			Thread.sleep(50);
		}
	}

	static boolean noDialogShown() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return false;
			}
		}
		return true;
	}

	/** Waits for a shown dialog that passes test. */
	static JDialog awaitDialog(Predicate<JDialog> test) throws Exception {
		AtomicReference<JDialog> found = new AtomicReference<>();
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) {
					found.set((JDialog) w);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Waits for a shown dialog that holds a component of this type. */
	static JDialog awaitDialogWith(Class<? extends Component> cls) throws Exception {
		return awaitDialog(d -> null != find(d, cls, c -> true));
	}

	/** Presses the button with this text inside c, on the Swing thread, without waiting. */
	static void press(Container c, String text) throws Exception {
		AbstractButton b = onEdt(() -> find(c, AbstractButton.class, x -> text.equals(x.getText())));
		if (null == b) {
			throw new AssertionError("no button " + text);
		}
		later(b::doClick);
	}

	/** The first component of type cls in c that passes test, depth first. */
	static <T extends Component> T find(Container c, Class<T> cls, Predicate<T> test) {
		List<T> all = findAll(c, cls);
		for (T t : all) {
			if (test.test(t)) {
				return t;
			}
		}
		return null;
	}

	static <T extends Component> List<T> findAll(Container c, Class<T> cls) {
		List<T> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child)) {
				list.add(cls.cast(child));
			}
			if (child instanceof Container) {
				list.addAll(findAll((Container) child, cls));
			}
		}
		return list;
	}

	/** The rows of the detail pane, depth first, each "text=value|" (or "text|" without a value). */
	static String detailRows() {
		try {
			return onEdt(() -> {
				JTree tree = find(ViewFocusDetail.getInstance(), JTree.class, t -> true);
				StringBuilder rows = new StringBuilder();
				addRows((TreeNode) tree.getModel().getRoot(), rows);
				return rows.toString();
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void addRows(TreeNode parent, StringBuilder rows) {
		for (Enumeration<? extends TreeNode> e = parent.children(); e.hasMoreElements();) {
			NodeViewDetailTree node = (NodeViewDetailTree) e.nextElement();
			rows.append(node.getText());
			if (null != node.getValue()) {
				rows.append('=').append(node.getValue());
			}
			rows.append('|');
			addRows(node, rows);
		}
	}

	/** The texts of the log pane's lines. */
	static List<String> logLines() throws Exception {
		return onEdt(() -> {
			JList<?> list = find(GuiMain.instance().getLogPanel(), JList.class, l -> true);
			List<String> lines = new ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				lines.add(String.valueOf(list.getModel().getElementAt(i)));
			}
			return lines;
		});
	}

	/** True when a log line holds this text. */
	static boolean logged(String text) {
		List<String> lines;
		try {
			lines = logLines();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (String line : lines) {
			if (line.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
