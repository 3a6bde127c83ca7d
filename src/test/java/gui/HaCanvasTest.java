/*
 * Logs both ShellFixture servers on and licenses them before each test, and stops them after it.
 * The tests check the HA canvas: the cluster, server and job boxes and heartbeat paths as the
 * agents report them; the detail pane following clicks and tree selection; that a click at a job
 * icon's middle reaches the icon; that a global's frame lays out while a connection's lock is
 * held; and server swap and removal. Private fields of the views are read by reflection through
 * field. Mouse input is made by dispatching MouseEvents on the event thread.
 */
package gui;

import static gui.ShellFixture.await;
import static gui.ShellFixture.find;
import static gui.ShellFixture.later;
import static gui.ShellFixture.onEdt;
import static gui.ShellFixture.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Interface.InterfaceFocus;
import language.GuiLanguageTools;
import node.NodeViewLeftClusterTree;
import struct.StructAnsiString;
import struct.StructPathObject;
import view.ViewAtomicAppService;
import view.ViewAtomicConnection;
import view.ViewClusterUnit;
import view.ViewFocusDetail;
import view.ViewGlobal;
import view.ViewHbtUnitOptimize;
import view.ViewLeftJobsTree;
import view.ViewLeftPanel;
import view.ViewMainPanel;
import view.ViewNicHbtPoolOptimize;
import view.ViewServerUnit;

/**
 * The HA canvas with both demo servers logged on and (as a test may) licensed: the cluster, its
 * servers, jobs and heartbeats as the agent reports them; the detail pane; swap; removal.
 */
class HaCanvasTest {

	private ShellFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new ShellFixture();
		fx.logon(0);
		fx.logon(1);
		fx.license();
	}

	@AfterEach
	void stop() throws Exception {
		fx.stop();
	}

	/**
	 * Walks from the object's class up through its superclasses until one of them declares the
	 * field, and makes it accessible to read its value; if none does, it throws
	 * NoSuchFieldException with the name.
	 */
	private static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static ViewHbtUnitOptimize hbtUnit(ViewServerUnit box) throws Exception {
		// The heartbeat unit sits inside the server box's private mNicHbtPoolOpt pool view.
		return ((ViewNicHbtPoolOptimize) field(box, "mNicHbtPoolOpt")).getHbtUnitOptimize();
	}

	/**
	 * True only if some heartbeat path has exactly this name.
	 */
	private static boolean hasPath(ViewHbtUnitOptimize hbt, String name) {
		for (StructPathObject p : hbt.getHbtList()) {
			if (name.equals(p.GetName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both helpers return ShellFixture's rendering of the detail pane; the assertions read it as
	 * "label=value|" pairs, and rowsNow also supplies the failure message.
	 */
	private static String detailRows() {
		return ShellFixture.detailRows();
	}

	private static String rowsNow() {
		return ShellFixture.detailRows();
	}

	/**
	 * Sends one button-1 event of the given kind at (5,5) straight to c on the event thread,
	 * without going through its window.
	 */
	private static void click(Component c, int id) throws Exception {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
				false, MouseEvent.BUTTON1)));
	}

	@Test
	void canvasShowsTheClusterAsTheAgentReportsIt() throws Exception {
		ViewClusterUnit unit = fx.clusterUnit();
		assertEquals("cluster1", unit.getClusterName());
		// For each server: its box is named agent1 or agent2, it gets a job1 box, and its
		// heartbeat unit becomes visible with path1 listed.
		for (int i = 0; i < 2; i++) {
			ViewServerUnit box = fx.serverUnit(i);
			assertEquals("agent" + (i + 1), box.getServerName().toString());
			await(() -> null != box.findAppServiceView("job1"));
			ViewHbtUnitOptimize hbt = hbtUnit(box);
			await(() -> hbt.isVisible() && hasPath(hbt, "path1"));
		}
		// job1's connection (named after the job) joins the two job1 boxes
		await(() -> {
			// The line counts only once it carries job1's name and reports a full connection.
			for (ViewAtomicConnection line : ShellFixture.findAll(unit, ViewAtomicConnection.class)) {
				if ("job1".equals(line.getCnntName()) && line.isFullConnection()) {
					return true;
				}
			}
			return false;
		});
		ViewAtomicAppService active = fx.serverUnit(0).findAppServiceView("job1");
		ViewAtomicAppService standby = fx.serverUnit(1).findAppServiceView("job1");
		await(() -> 48 == active.getAppServiceState() && 49 == standby.getAppServiceState());

		// the canvas follows the agent: job1 brought out on agent1 (this host stays the owner)
		StructAnsiString job = new StructAnsiString();
		job.setString("job1");
		// Command 2374 is sent with job1 as an ANSI string; error 0 means server 0 accepted it,
		// after which both boxes must reach new states.
		assertEquals(0, fx.server(0).executeCommand(2374, job).getError());
		await(() -> 54 == active.getAppServiceState() && 55 == standby.getAppServiceState());
	}

	@Test
	void clickingShowsItInTheDetailPane() throws Exception {
		ViewServerUnit box = fx.serverUnit(0);
		// The server box takes focus on a release on its title label.
		click((Component) field(box, "lb_title"), MouseEvent.MOUSE_RELEASED);
		assertSame(box, GuiCenter.getFocusObject());
		await(() -> detailRows().startsWith(GuiLanguageTools.getResource("NODE_VIEW_DETAIL_1") + "=agent1|"), ShellFixture::detailRows);

		ViewAtomicAppService job = box.findAppServiceView("job1");
		// The job icon gets a press before its release.
		click((Component) field(job, "lbIcon"), MouseEvent.MOUSE_PRESSED);
		click((Component) field(job, "lbIcon"), MouseEvent.MOUSE_RELEASED);
		assertSame(job, GuiCenter.getFocusObject());
		String jobRow = GuiLanguageTools.getResource("NODE_VIEW_DETAIL_35");
		await(() -> detailRows().startsWith(jobRow + "="), ShellFixture::detailRows);

		ViewHbtUnitOptimize hbt = hbtUnit(box);
		// A press on the heartbeat unit is enough to focus the private network.
		click(hbt, MouseEvent.MOUSE_PRESSED);
		assertEquals(InterfaceFocus.TYPE_PRIVATE_NET, GuiCenter.getFocusType());
		String hbtRow = GuiLanguageTools.getResource("NODE_VIEW_DETAIL_82");
		await(() -> detailRows().startsWith(hbtRow) && detailRows().contains("=path1|"), ShellFixture::detailRows);

		// the cluster: its node in the HA tree
		JTree haTree = onEdt(() -> find(ViewLeftJobsTree.getInstance(), JTree.class, t -> true));
		onEdt(() -> {
			// Cluster nodes are the direct children of the HA tree's root; selecting cluster1's
			// path makes the group unit the focus.
			TreeNode root = (TreeNode) haTree.getModel().getRoot();
			for (Enumeration<? extends TreeNode> e = root.children(); e.hasMoreElements();) {
				NodeViewLeftClusterTree node = (NodeViewLeftClusterTree) e.nextElement();
				if ("cluster1".equals(node.getName())) {
					haTree.setSelectionPath(new TreePath(node.getPath()));
				}
			}
		});
		await(() -> InterfaceFocus.TYPE_GROUP_UNIT == GuiCenter.getFocusType());
		String server = GuiLanguageTools.getResource("NODE_VIEW_DETAIL_1");
		// The group's detail has a server row for both agent1 and agent2.
		await(() -> rowsNow().contains(server + "=agent1|") && rowsNow().contains(server + "=agent2|"), HaCanvasTest::rowsNow);
	}

	/**
	 * A click at the middle of each job's icon reaches the icon, not job1's connection beside it:
	 * the right button opens the job popup, the left one shows the job in the detail pane.
	 */
	@Test
	void jobIconTakesTheClick() throws Exception {
		ViewClusterUnit unit = fx.clusterUnit();
		showHaWorkspace();
		await(() -> ShellFixture.findAll(unit, ViewAtomicConnection.class).stream()
				.anyMatch(line -> "job1".equals(line.getCnntName()) && line.isFullConnection() && line.isShowing()));
		String jobRow = GuiLanguageTools.getResource("NODE_VIEW_DETAIL_35");
		for (int i = 0; i < 2; i++) {
			ViewAtomicAppService job = fx.serverUnit(i).findAppServiceView("job1");
			Component icon = (Component) field(job, "lbIcon");
			// The right click must show the job popup, which is then hidden, and focus is cleared
			// so that the left click's focus comes from that click alone.
			clickMiddle(icon, MouseEvent.BUTTON3);
			await(() -> GuiMain.instance().getAppServicePopMenu().isShowing());
			onEdt(() -> GuiMain.instance().getAppServicePopMenu().setVisible(false));
			onEdt(GuiCenter::removeAllFocusView);
			clickMiddle(icon, MouseEvent.BUTTON1);
			assertSame(job, GuiCenter.getFocusObject());
			await(() -> detailRows().startsWith(jobRow + "="), ShellFixture::detailRows);
		}
	}

	/**
	 * A server refresh redraws job1's connection holding the connection's lock and then waits for
	 * the tree lock (ViewAtomicConnection.checkActSrvIdChanged, relocationChild): the Swing thread,
	 * laying the global's frame out under the tree lock, must not wait for the connection meanwhile.
	 */
	@Test
	void globalFrameLaysOutWhileARefreshHoldsTheConnection() throws Exception {
		ViewClusterUnit unit = fx.clusterUnit();
		showHaWorkspace();
		ViewGlobal global = onEdt(() -> (ViewGlobal) SwingUtilities.getAncestorOfClass(ViewGlobal.class, unit));
		assertNotNull(global, "the cluster box in a global's frame");
		AtomicReference<ViewAtomicConnection> job1 = new AtomicReference<>();
		await(() -> {
			for (ViewAtomicConnection line : ShellFixture.findAll(unit, ViewAtomicConnection.class)) {
				if ("job1".equals(line.getCnntName()) && line.isFullConnection() && line.isShowing()) {
					job1.set(line);
				}
			}
			return null != job1.get();
		});
		CountDownLatch laidOut = new CountDownLatch(1);
		// This thread holds job1's dataLock, as a refresh does, while the event thread revalidates
		// the global's frame. If layout needed that lock, the latch would not count down within 5
		// seconds and the test would fail; the lock is released as the block ends either way.
		synchronized (field(job1.get(), "dataLock")) {
			later(() -> {
				global.invalidate();
				global.validate();
				laidOut.countDown();
			});
			assertTrue(laidOut.await(5, TimeUnit.SECONDS), "the frame laid out while a refresh holds the connection");
		}
	}

	/** Selects the HA tab under the left tree, as a user does to see the HA canvas. */
	private static void showHaWorkspace() throws Exception {
		JTabbedPane tabs = onEdt(() -> find(find(ViewMainPanel.instance(), ViewLeftPanel.class, p -> true), JTabbedPane.class, t -> true));
		// Index 1 is the HA tab, the second of the two tabs.
		onEdt(() -> tabs.setSelectedIndex(1));
	}

	/** Presses and releases a button at the middle of c, through its window as a mouse does, once c is what shows there. */
	private static void clickMiddle(Component c, int button) throws Exception {
		onEdt(() -> {
			// The middle of c is converted to window coordinates, and the deepest component there
			// must be c, so a line drawn over the icon fails the test before any click is sent.
			Window w = SwingUtilities.getWindowAncestor(c);
			Point p = SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, w);
			assertSame(c, SwingUtilities.getDeepestComponentAt(w, p.x, p.y), "the component at the middle");
			// The press carries the button's down mask and the release none; popupTrigger is set
			// on both only for the right button. Both go to the window, which routes them as it
			// would real input.
			int mask = MouseEvent.BUTTON1 == button ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
			boolean popup = MouseEvent.BUTTON3 == button;
			long now = System.currentTimeMillis();
			w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_PRESSED, now, mask, p.x, p.y, 1, popup, button));
			w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_RELEASED, now, 0, p.x, p.y, 1, popup, button));
		});
	}

	@Test
	void swapServers() throws Exception {
		ViewClusterUnit unit = fx.clusterUnit();
		ViewServerUnit one = fx.serverUnit(0);
		ViewServerUnit other = fx.serverUnit(1);
		// The swap shows as the two boxes' left-to-right order flipping from what it was before
		// action 33.
		boolean oneLeft = onEdt(() -> one.getX() < other.getX());
		onEdt(() -> unit.actionPerform(33));
		await(() -> (one.getX() < other.getX()) != oneLeft);
	}

	/** Removing a server (Console menu, 55) clears its box; the box of a cluster with no server left goes. */
	@Test
	void removedServerLeavesTheCanvas() throws Exception {
		ViewServerUnit box = fx.serverUnit(0);
		ViewServerUnit otherBox = fx.serverUnit(1);
		await(() -> null != box.findAppServiceView("job1"));
		onEdt(() -> GuiCenter.setFocusView(box));
		// Action 55 is queued because it opens a modal confirmation, which is then answered Yes.
		later(() -> GuiMain.instance().actionPerform(55));
		JDialog confirm = ShellFixture.awaitDialogWith(JOptionPane.class);
		press(confirm, javax.swing.UIManager.getString("OptionPane.yesButtonText"));
		await(() -> !fx.server(0).is_online());
		await(() -> null == box.findAppServiceView("job1"));
		// The saved server list must either be empty or lack server 0's address and port.
		assertTrue(GuiConfig.getServerList().isEmpty() || !GuiConfig.getServerList().contains("127.0.0.1:" + fx.port(0)));
		assertNotNull(otherBox.findAppServiceView("job1"), "the other server stays");
	}
}
