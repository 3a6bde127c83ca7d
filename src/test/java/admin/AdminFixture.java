package admin;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import agent.StandInAgent;
import gui.GuiMain;
import language.GuiLanguageTools;
import network.SocketAddr;
import server.AgentProtocol;
import server.ClusterHostManager;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;
import struct.StructResBase;
import struct.StructRsbGUID;
import struct.struct_app_service_create;
import struct.struct_app_service_object;
import view.ViewClusterUnit;
import view.ViewLeftJobsTree;
import view.ViewServerUnit;

/**
 * The demo cluster of two stand-in agents (agent1 + agent2, group cluster1, job1 brought in on
 * agent1), both logged on, and the helpers the admin tests use to answer modal dialogs.
 */
public class AdminFixture {

	public static final String USER = "admin";
	public static final String PASSWORD = "secret";
	private static final long WAIT_MILLIS = 10000;

	public final StandInAgent agents;
	public final List<IOServer> servers = new ArrayList<>();

	public AdminFixture() throws Exception {
		agents = StandInAgent.start(USER, PASSWORD, 2);
		logon(agents, 2, servers);
	}

	/** Connects a server of each of the first count agents (agent1, agent2, ...), logs it on and adds it to servers. */
	public static void logon(StandInAgent agents, int count, List<IOServer> servers) {
		for (int i = 0; i < count; i++) {
			IOServer srv = new IOServer(new SocketAddr("127.0.0.1", "agent" + (i + 1), agents.getPort(i)));
			servers.add(srv);
			check(srv.connect());
			check(srv.logon(USER, PASSWORD));
		}
	}

	/** Fails the test on an agent error code. */
	public static void check(int err) {
		if (err != AgentProtocol.ERR_OK) {
			throw new IllegalStateException("agent error " + err);
		}
	}

	public IOServer server(int index) {
		return servers.get(index);
	}

	/** Creates a second job of the group on agent1 (with an active IP, as every job has) and reloads both servers. */
	public void addJob(String name) {
		IOServer srv = servers.get(0);
		struct_app_service_object job = new struct_app_service_object();
		job.getBase().setName(name);
		job.getBase().setJobID((byte) 2);
		job.getBase().setGuid(srv.get_model().get_group_list().get(0).getGuid());
		job.getBase().setResGuid(StructRsbGUID.generateGuid());
		job.getBase().setJobMode(StructResBase.JobMode.MODE_LOCAL);
		job.getIp().addActiveIp(new String[] { "192.0.2.101" }, new String[] { "255.255.255.0" }, "eth0", "eth0", "", 0, 1);
		struct_app_service_create create = new struct_app_service_create();
		create.setJob(job);
		check(srv.executeCommand(2370, create).getError());
		for (IOServer s : servers) {
			s.reloadAll();
		}
	}

	/** The cluster host of a server (waits until the server layer has placed it). */
	public ClusterHostServer host(int index) throws InterruptedException {
		IOServer srv = servers.get(index);
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			for (ClusterHostManager c : ClusterManager.getInstance().getClusterList()) {
				for (ClusterHostServer h : c.getServerList()) {
					if (h != null && h.getIoServer() == srv) {
						return h;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no cluster host for agent" + (index + 1));
	}

	/** The last log line of the agents, e.g. to see what a command changed. */
	public String lastLog() {
		List<String> log = agents.getCluster().getLog(-1);
		return log.isEmpty() ? "" : log.get(log.size() - 1);
	}

	public void stop() {
		for (Window w : Window.getWindows()) {
			if (w != GuiMain.instance()) {
				w.dispose();
			}
		}
		for (IOServer srv : servers) {
			IOServerManager.getInstance().removeServer(srv);
		}
		agents.stop();
	}

	// ---- the main window ----------------------------------------------------------------------

	/** Starts the console's main window once per test run (GuiMain is one per process). */
	public static synchronized void startMainWindow() throws Exception {
		if (GuiMain.instance() == null) {
			GuiMain.main(new String[0]);
		} else if (!GuiMain.instance().isShowing()) {
			// another test class closed every window
			onEdt(() -> GuiMain.instance().setVisible(true));
		}
	}

	/**
	 * Lets the console treat both servers as licensed (the agent never does; see DESIGN, licence),
	 * then refreshes their boxes (server popup 45) so that they show it.
	 */
	public void license() throws Exception {
		for (IOServer srv : servers) {
			srv.get_logon_model().set_valid_license(true);
		}
		for (int i = 0; i < servers.size(); i++) {
			refreshBox(serverUnit(i), agents, i);
		}
	}

	/**
	 * Refreshes a server box (server popup 45) and waits until it shows the licence state and the
	 * refresh has ended: its last command reloads the system information (2314) on agent host,
	 * after which the server is idle.
	 */
	public static void refreshBox(ViewServerUnit box, StandInAgent agents, int host) throws Exception {
		IOServer srv = box.getClusterHostServer().getIoServer();
		long reloads = reloads(agents, host);
		later(() -> box.actionPerform(45));
		await(() -> box.isValidLicense() && reloads(agents, host) > reloads && srv.isServerIdle());
		await(AdminFixture::noDialogShown);
	}

	private static long reloads(StandInAgent agents, int host) {
		return agents.getCluster().getLog(host).stream().filter(l -> l.endsWith("system information reloaded")).count();
	}

	/** True when no dialog is shown (e.g. the wait dialog of a refresh has closed). */
	public static boolean noDialogShown() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return false;
			}
		}
		return true;
	}

	/** The cluster box of the two servers on the HA canvas, once both server boxes are bound. */
	public ViewClusterUnit clusterUnit() throws Exception {
		int cluSrvId = host(0).getClusterSrvId();
		int otherId = host(1).getClusterSrvId();
		await(() -> {
			ViewClusterUnit unit = view.ViewClusterList.instance().findClusterUnitBySrvId(cluSrvId);
			return unit != null && unit.getViewServerUnit().size() == 2 && serverUnitOf(unit, cluSrvId) != null
					&& serverUnitOf(unit, otherId) != null;
		});
		return view.ViewClusterList.instance().findClusterUnitBySrvId(cluSrvId);
	}

	/** The server box of server index on the canvas. */
	public ViewServerUnit serverUnit(int index) throws Exception {
		return serverUnitOf(clusterUnit(), host(index).getClusterSrvId());
	}

	private static ViewServerUnit serverUnitOf(ViewClusterUnit unit, int cluSrvId) {
		for (ViewServerUnit s : unit.getViewServerUnit()) {
			if (s != null && s.getCluServerId() == cluSrvId) {
				return s;
			}
		}
		return null;
	}

	// ---- Swing helpers ----------------------------------------------------------------------

	/** Runs r on the Swing thread without waiting (r may open a modal dialog). */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Runs r on the Swing thread and waits for it. */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits for a shown dialog that passes test. */
	public static JDialog awaitDialog(Predicate<JDialog> test) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no such dialog is shown");
	}

	/** Waits for a dialog of this class. */
	public static <T extends JDialog> T awaitDialog(Class<T> cls) throws InterruptedException {
		return cls.cast(awaitDialog(d -> cls.isInstance(d)));
	}

	/** Waits for a message box (JOptionPane) and gives its text. */
	public static JDialog awaitMessageBox() throws InterruptedException {
		return awaitDialog(d -> find(d.getContentPane(), JOptionPane.class, null) != null);
	}

	public static String messageOf(JDialog box) {
		return String.valueOf(find(box.getContentPane(), JOptionPane.class, null).getMessage());
	}

	/**
	 * Clicks c with this mouse button at (x, y) as a user does: scrolls the spot into view, checks
	 * that c is the deepest component showing there, then dispatches the press and the release there.
	 */
	public static void click(JComponent c, int x, int y, int button) throws Exception {
		onEdt(() -> {
			c.scrollRectToVisible(new Rectangle(x, y, 1, 1));
			Point p = SwingUtilities.convertPoint(c, x, y, SwingUtilities.getRoot(c));
			assertSame(c, SwingUtilities.getDeepestComponentAt(SwingUtilities.getRoot(c), p.x, p.y), "covered at " + x + "," + y);
			int mask = InputEvent.getMaskForButton(button);
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask, x, y, 1, false, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, MouseEvent.BUTTON3 == button, button));
		});
	}

	/** Right-clicks c at (x, y) (see click) and gives popup's item of this text, visible and enabled; the popup is closed again. */
	public static JMenuItem popupItem(JComponent c, int x, int y, JPopupMenu popup, String text) throws Exception {
		click(c, x, y, MouseEvent.BUTTON3);
		await(popup::isShowing);
		JMenuItem item = find(popup, JMenuItem.class, text);
		onEdt(() -> popup.setVisible(false));
		assertTrue(null != item && item.isVisible() && item.isEnabled(), text);
		return item;
	}

	/** The names of the HA tab's tree nodes below the root (clusters, servers, jobs), top to bottom. */
	public static List<String> haTreeNames() throws Exception {
		JTree tree = find(ViewLeftJobsTree.getInstance(), JTree.class, null);
		List<String> names = new ArrayList<>();
		onEdt(() -> {
			for (Enumeration<TreeNode> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration(); e.hasMoreElements();) {
				names.add(String.valueOf(e.nextElement()));
			}
			names.remove(0);
		});
		return names;
	}

	/** Picks the tab of the main window's left panel that holds tree (the HA or the Rep tab), as a user does. */
	public static void showTab(JComponent tree) throws Exception {
		onEdt(() -> ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tree)).setSelectedComponent(tree));
	}

	/** Presses the button with this text inside c, on the Swing thread, without waiting. */
	public static void press(Container c, String text) {
		AbstractButton b = find(c, AbstractButton.class, text);
		if (b == null) {
			throw new AssertionError("no button " + text);
		}
		later(b::doClick);
	}

	/** Every component of type cls inside c, in layout order. */
	public static <T extends Component> List<T> all(Container c, Class<T> cls) {
		List<T> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child)) {
				list.add(cls.cast(child));
			}
			if (child instanceof Container) {
				list.addAll(all((Container) child, cls));
			}
		}
		return list;
	}

	/**
	 * Confirms a dangerous operation (DlgConfirm, DlgJobSyncDataSelectServer ...): types the check
	 * code it shows (the last word of the text that names the code), then OK.
	 */
	public static void confirmWithCode(Window confirm) throws Exception {
		onEdt(() -> {
			String code = null;
			for (Component c : all(confirm, Component.class)) {
				String text = c instanceof JLabel ? ((JLabel) c).getText()
						: c instanceof JTextComponent && !((JTextComponent) c).isEditable() ? ((JTextComponent) c).getText() : null;
				if (null != text && text.contains("code")) {
					code = lastWord(text);
				}
			}
			for (JTextField f : all(confirm, JTextField.class)) {
				if (f.isEditable()) {
					// a user can type only into a field that shows a text field's height
					if (f.getVisibleRect().height < f.getPreferredSize().height) {
						throw new AssertionError("code field squashed: " + f.getBounds());
					}
					f.setText(code);
				}
			}
		});
		press(confirm, GuiLanguageTools.getResource("BTN_OK"));
		awaitClosed(confirm);
	}

	private static String lastWord(String text) {
		String t = text.replaceAll("<[^>]*>", " ").trim();
		if (t.endsWith(".")) {
			t = t.substring(0, t.length() - 1);
		}
		return t.substring(t.lastIndexOf(' ') + 1);
	}

	/** Answers the message box shown next with the button of this text; gives the box's message. */
	public static String answer(String button) throws InterruptedException {
		JDialog box = awaitMessageBox();
		String msg = messageOf(box);
		press(box.getContentPane(), button);
		awaitClosed(box);
		return msg;
	}

	public static void awaitClosed(Window w) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (w.isShowing()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("window still shown");
			}
			Thread.sleep(50);
		}
	}

	/** Waits until test holds (polled), e.g. for a state the poller brings. */
	public static void await(java.util.function.BooleanSupplier test) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (!test.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Releases F1 on c and waits until the browser has been handed the help page under
	 * help/en/topics: pom.xml puts target/fake-browser first on the PATH, where this writes a
	 * firefox that records its argument.
	 */
	public static void f1OpensHelpPage(Component c, String page) throws Exception {
		File dir = new File("target/fake-browser");
		File firefox = new File(dir, "firefox");
		File record = new File(dir, "page");
		dir.mkdirs();
		Files.writeString(firefox.toPath(), "#!/bin/sh\necho \"$1\" > \"$(dirname \"$0\")/page\"\n");
		firefox.setExecutable(true);
		Files.deleteIfExists(record.toPath());
		later(() -> c.dispatchEvent(
				new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
		String expected = new File("help/en/topics/" + page).getAbsolutePath();
		await(() -> {
			try {
				return expected.equals(Files.readString(record.toPath()).trim());
			} catch (IOException e) {
				return false;
			}
		});
	}

	/** The first component of type cls in c (an AbstractButton: with that text). */
	public static <T extends Component> T find(Container c, Class<T> cls, String text) {
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
				return cls.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, cls, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
