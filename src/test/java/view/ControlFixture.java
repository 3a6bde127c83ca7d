package view;

import static admin.AdminFixture.check;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import admin.AdminFixture;
import agent.StandInAgent;
import gui.GuiMain;
import server.IOServer;
import server.IOServerManager;

/**
 * The console's main window (GuiMain) against two stand-in agents (agent1 active, agent2 standby
 * for the demo job "job1"), and helpers to run the job box's commands as a click would and to
 * answer the dialogs they open.
 */
public class ControlFixture {

	static final String JOB = "job1";

	StandInAgent agents;
	/** agent1 and agent2 as the console sees them. */
	IOServer one;
	IOServer two;
	private final List<IOServer> servers = new ArrayList<>();
	/** Dialogs answered so far (each is answered once). */
	private final Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<>());

	void start() throws Exception {
		if (null == GuiMain.instance()) {
			// the settings file of the tests (pom.xml sets it; a run without it gets a fresh one)
			if (null == System.getProperty("console.config")) {
				System.setProperty("console.config", File.createTempFile("control-test", ".cfg").getPath());
			}
			GuiMain.main(new String[0]);
		}
		agents = StandInAgent.start(AdminFixture.USER, AdminFixture.PASSWORD, 2);
		one = logon(0);
		two = logon(1);
		// a box that refreshed before the licence state was set lists no jobs: refresh them (45)
		SwingUtilities.invokeAndWait(() -> {
			for (ViewClusterUnit unit : ViewClusterList.instance().getClusterList()) {
				for (ViewServerUnit box : unit.getViewServerUnit()) {
					if (null != box && null != box.getClusterHostServer()) {
						box.actionPerform(45);
					}
				}
			}
		});
		await(() -> null != job(one) && null != job(two) && 48 == job(one).getAppServiceState()
				&& 49 == job(two).getAppServiceState(), "the job boxes of " + JOB);
	}

	private IOServer logon(int index) {
		IOServer srv = GuiMain.findOrCreateServer("127.0.0.1", agents.getPort(index));
		servers.add(srv);
		check(srv.connect());
		check(srv.logon(AdminFixture.USER, AdminFixture.PASSWORD));
		// the stand-in's licence is never valid: the test turns the console's licence state on itself
		srv.get_logon_model().set_valid_license(true);
		return srv;
	}

	void stop() {
		onEdt(() -> {
			GuiMain.instance().removeAllFocusView();
			return null;
		});
		for (IOServer srv : servers) {
			IOServerManager.getInstance().removeServer(srv);
		}
		agents.stop();
		for (Window w : Window.getWindows()) {
			if (w != GuiMain.instance() && w.isShowing()) {
				w.dispose();
			}
		}
		// the next test starts on an empty canvas
		await(() -> onEdt(() -> findAll(GuiMain.instance(), ViewAtomicAppService.class).isEmpty()), "the job boxes removed");
	}

	/** Waits until the boxes on agent1 and agent2 show these states and the detail pane this active server. */
	void awaitStates(ViewAtomicAppService one, ViewAtomicAppService two, int state1, int state2, String active) {
		await(() -> state1 == one.getAppServiceState() && state2 == two.getAppServiceState(),
				"job states " + state1 + "/" + state2 + ", shown " + one.getAppServiceState() + "/" + two.getAppServiceState());
		await(() -> active.equals(detail(38)), "detail pane active server " + active
				+ ", shown " + detail(38));
	}

	/** The job box of JOB on a server's canvas, or null. */
	ViewAtomicAppService job(IOServer srv) {
		return job(srv, JOB);
	}

	/** The box of a job on a server's canvas, or null. */
	ViewAtomicAppService job(IOServer srv, String name) {
		return onEdt(() -> find(GuiMain.instance(), ViewAtomicAppService.class,
				v -> name.equals(v.getAppServiceName()) && v.getIOServerID() == srv.get_server_io_id()));
	}

	/** The agent's log lines (all hosts). */
	List<String> agentLog() {
		return agents.getCluster().getLog(-1);
	}

	/** Waits for an agent log line containing text, after the first skip lines. */
	void awaitAgent(int skip, String text) {
		await(() -> {
			List<String> log = agentLog();
			for (int i = skip; i < log.size(); i++) {
				if (log.get(i).contains(text)) {
					return true;
				}
			}
			return false;
		}, "agent log \"" + text + "\" in " + agentLog());
	}

	/** Runs a job box command on the Swing thread, as a click on its popup item does. */
	void command(ViewAtomicAppService view, int id) {
		SwingUtilities.invokeLater(() -> view.actionPopCommand(id));
	}

	/** Right-clicks a job box's icon on the HA tab as a user does; gives the job popup it showed (closed again). */
	rose.RPopupMenuManager popup(ViewAtomicAppService box) {
		return onEdt(() -> {
			view.ViewLeftJobsTree tree = view.ViewLeftJobsTree.getInstance();
			((javax.swing.JTabbedPane) SwingUtilities.getAncestorOfClass(javax.swing.JTabbedPane.class, tree)).setSelectedComponent(tree);
			javax.swing.JLabel icon = find(box, javax.swing.JLabel.class, l -> l.getMouseListeners().length > 0);
			java.awt.Point p = SwingUtilities.convertPoint(icon, icon.getWidth() / 2, icon.getHeight() / 2, box);
			if (SwingUtilities.getDeepestComponentAt(box, p.x, p.y) != icon || !icon.isShowing()) {
				throw new AssertionError("the job box's icon is not shown");
			}
			icon.dispatchEvent(new java.awt.event.MouseEvent(icon, java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					java.awt.event.InputEvent.BUTTON3_DOWN_MASK, icon.getWidth() / 2, icon.getHeight() / 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
			rose.RPopupMenuManager menu = GuiMain.instance().getAppServicePopMenu();
			if (!menu.isShowing()) {
				throw new AssertionError("no job popup");
			}
			menu.setVisible(false);
			return menu;
		});
	}

	/** Chooses an item of a job box's popup once the popup shows it enabled (the states come with the polls). */
	void choose(ViewAtomicAppService box, int id) {
		await(() -> popup(box).isTBMEnabled(id), "job popup item " + id + " enabled");
		SwingUtilities.invokeLater(() -> GuiMain.instance().getAppServicePopMenu().actionTBMCommand(id));
	}

	// ---- dialogs ---------------------------------------------------------------------------

	/** Waits for a showing modal dialog not answered yet that matches. */
	<T extends Window> T awaitDialog(Class<T> type) {
		AtomicReference<T> found = new AtomicReference<>();
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && w instanceof Dialog && ((Dialog) w).isModal()
						&& !answered.contains(w)) {
					found.set(type.cast(w));
					return true;
				}
			}
			return false;
		}, "a dialog " + type.getSimpleName());
		answered.add(found.get());
		return found.get();
	}

	/** Answers the next message box (JOptionPane) with an option (JOptionPane.YES_OPTION ...); returns its text. */
	String answer(int option) {
		AtomicReference<JOptionPane> pane = new AtomicReference<>();
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !answered.contains(w)) {
					JOptionPane p = find(w, JOptionPane.class, x -> true);
					if (null != p) {
						answered.add(w);
						pane.set(p);
						return true;
					}
				}
			}
			return false;
		}, "a message box");
		String text = String.valueOf(pane.get().getMessage());
		SwingUtilities.invokeLater(() -> pane.get().setValue(option));
		return text;
	}

	/** Presses the enabled button with this text. */
	void click(Window dlg, String text) {
		AbstractButton btn = onEdt(() -> find(dlg, AbstractButton.class, b -> text.equals(b.getText())));
		if (null == btn) {
			throw new AssertionError("no button " + text + " in " + dlg);
		}
		await(() -> onEdt(btn::isEnabled), "button " + text + " enabled");
		SwingUtilities.invokeLater(btn::doClick);
	}

	/** Selects the (radio or check) button with this text. */
	void select(Window dlg, String text, boolean selected) {
		AbstractButton btn = onEdt(() -> find(dlg, AbstractButton.class, b -> text.equals(b.getText())));
		if (null == btn) {
			throw new AssertionError("no option " + text + " in " + dlg);
		}
		onEdt(() -> {
			btn.setSelected(selected);
			return null;
		});
	}

	/** Selects the row of a window's table whose first column shows this text. */
	void selectRow(Window dlg, String text) {
		onEdt(() -> {
			javax.swing.JTable table = find(dlg, javax.swing.JTable.class, t -> true);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (text.equals(String.valueOf(table.getValueAt(row, 0)))) {
					table.setRowSelectionInterval(row, row);
					return null;
				}
			}
			throw new AssertionError("no row " + text);
		});
	}

	/** The first column of a window's table. */
	List<String> rows(Window dlg) {
		return onEdt(() -> {
			javax.swing.JTable table = find(dlg, javax.swing.JTable.class, t -> true);
			List<String> rows = new ArrayList<>();
			for (int row = 0; row < table.getRowCount(); row++) {
				rows.add(String.valueOf(table.getValueAt(row, 0)));
			}
			return rows;
		});
	}

	/** Selects a value of a window's list. */
	void selectListValue(Window dlg, String value) {
		onEdt(() -> {
			javax.swing.JList<?> list = find(dlg, javax.swing.JList.class, l -> true);
			list.setSelectedValue(value, true);
			if (!value.equals(list.getSelectedValue())) {
				throw new AssertionError("no list value " + value);
			}
			return null;
		});
	}

	/** The value the detail pane shows for its first node of a type (38 active server, 90 job state ...), or null. */
	public static String detail(int nodeType) {
		return onEdt(() -> {
			javax.swing.JTree tree = (javax.swing.JTree) field(ViewFocusDetail.getInstance(), "tr_left");
			return detail((javax.swing.tree.TreeNode) tree.getModel().getRoot(), nodeType);
		});
	}

	/** Selects the detail pane's node of this type and text; false when it is not shown. */
	static boolean selectDetail(int nodeType, String text) {
		return onEdt(() -> {
			javax.swing.JTree tree = (javax.swing.JTree) field(ViewFocusDetail.getInstance(), "tr_left");
			node.NodeViewDetailTree n = detailNode((javax.swing.tree.TreeNode) tree.getModel().getRoot(), nodeType, text);
			if (null == n) {
				return false;
			}
			tree.setSelectionPath(new javax.swing.tree.TreePath(n.getPath()));
			return true;
		});
	}

	/** The value the detail pane shows beside its node of this type and text, or null. */
	static String detail(int nodeType, String text) {
		return onEdt(() -> {
			javax.swing.JTree tree = (javax.swing.JTree) field(ViewFocusDetail.getInstance(), "tr_left");
			node.NodeViewDetailTree n = detailNode((javax.swing.tree.TreeNode) tree.getModel().getRoot(), nodeType, text);
			return null == n ? null : n.getValue();
		});
	}

	private static node.NodeViewDetailTree detailNode(javax.swing.tree.TreeNode node, int nodeType, String text) {
		if (node instanceof node.NodeViewDetailTree && ((node.NodeViewDetailTree) node).getNodeType() == nodeType
				&& text.equals(((node.NodeViewDetailTree) node).getText())) {
			return (node.NodeViewDetailTree) node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			node.NodeViewDetailTree n = detailNode(node.getChildAt(i), nodeType, text);
			if (null != n) {
				return n;
			}
		}
		return null;
	}

	private static String detail(javax.swing.tree.TreeNode node, int nodeType) {
		if (node instanceof node.NodeViewDetailTree && ((node.NodeViewDetailTree) node).getNodeType() == nodeType) {
			return ((node.NodeViewDetailTree) node).getValue();
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			String v = detail(node.getChildAt(i), nodeType);
			if (null != v) {
				return v;
			}
		}
		return null;
	}

	/** Clicks a job box with the left button: it and its peer become the focus the detail pane shows. */
	void focus(ViewAtomicAppService view) {
		onEdt(() -> {
			long now = System.currentTimeMillis();
			view.this_mousePressed(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_PRESSED, now,
					java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
			view.this_mouseReleased(new java.awt.event.MouseEvent(view, java.awt.event.MouseEvent.MOUSE_RELEASED, now,
					0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
			return null;
		});
	}

	/** The console's log pane lines (text and error code), oldest first. */
	static List<String> consoleLog() {
		return onEdt(() -> {
			Method m = GuiMain.class.getDeclaredMethod("getLogPanel");
			m.setAccessible(true);
			Object panel = m.invoke(GuiMain.instance());
			javax.swing.ListModel<?> model = (javax.swing.ListModel<?>) field(panel, "model");
			List<String> lines = new ArrayList<>();
			for (int i = 0; i < model.getSize(); i++) {
				struct.param.StructParamLog log = (struct.param.StructParamLog) model.getElementAt(i);
				lines.add(log.toString() + " [" + log.getErrorNo() + "]");
			}
			return lines;
		});
	}

	// ---- plumbing ----------------------------------------------------------------------------

	static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static <T> T onEdt(Callable<T> call) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					error.set(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (null != error.get()) {
			throw new RuntimeException(error.get());
		}
		return result.get();
	}

	static <T> T find(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, test);
				if (null != found) {
					return found;
				}
			}
		}
		return null;
	}

	static <T> List<T> findAll(Component c, Class<T> type) {
		List<T> list = new ArrayList<>();
		collect(c, type, list);
		return list;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> list) {
		if (type.isInstance(c)) {
			list.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, list);
			}
		}
	}

	static void await(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 60000;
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
			Thread.currentThread().interrupt();
		}
	}
}
