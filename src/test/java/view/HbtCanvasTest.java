/*
 * Drives the main window's heartbeat and link dialogs against the agents AdminFixture runs, then
 * checks the result in two places: the heartbeat units on the canvas, and the agents' log and
 * command answers (181 lists link groups). Each test starts the main window through AdminFixture
 * and licenses a new fixture; stop tears that fixture down. Dialog widgets are private, so field
 * reads them by reflection. Widget changes run on the Swing thread through onEdt, while await,
 * awaitDialog and awaitClosed poll until the GUI and agents catch up. Detail pane nodes are found
 * by node type (83 a path, 109 a group's heartbeat node) with recursive tree walks.
 */
package view;

import static admin.AdminFixture.await;
import static admin.AdminFixture.awaitClosed;
import static admin.AdminFixture.awaitDialog;
import static admin.AdminFixture.later;
import static admin.AdminFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgCreateHBT;
import dialog.DlgLinkConfig;
import dialog.DlgSrvNetTopologyIP_new;
import gui.GuiCenter;
import language.GuiLanguageTools;
import node.NodeViewDetailTree;
import struct.StructPathObject;
import struct.tcpcom.struct_tcpcom_link_group_list;

/**
 * Heartbeat paths from the main window: cluster popup 30 creates one, it shows on the canvas's
 * heartbeat unit; detail pane 40 deletes the selected one.
 */
class HbtCanvasTest {

	/**
	 * Made anew in each start; gives the server and cluster units, the servers and the agents' log
	 * used below.
	 */
	private AdminFixture fx;

	@BeforeEach
	void start() throws Exception {
		AdminFixture.startMainWindow();
		fx = new AdminFixture();
		fx.license();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/**
	 * Climbs from the object's class through its superclasses, so a private field declared in a
	 * dialog's base class is found too; the unchecked cast means a wrong expected type shows up as
	 * a ClassCastException at the caller, and a name no class declares ends in
	 * NoSuchFieldException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// the superclass may have it
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The heartbeat unit of server index's box on the canvas. */
	private ViewHbtUnitOptimize hbtUnit(int index) throws Exception {
		// The heartbeat unit has no public path from the server box, so it is taken from the box's
		// private pool field.
		ViewNicHbtPoolOptimize pool = field(fx.serverUnit(index), "mNicHbtPoolOpt");
		return pool.getHbtUnitOptimize();
	}

	/**
	 * Any exception, for example a box not built yet, and a null list both count as not shown, so
	 * an await on this keeps polling instead of failing; names must match exactly.
	 */
	private boolean shows(int index, String path) {
		try {
			List<StructPathObject> paths = hbtUnit(index).getHbtList();
			return paths != null && paths.stream().anyMatch(p -> p.GetName().equals(path));
		} catch (Exception e) {
			return false;
		}
	}

	private void createFromClusterPopup(String name, int priority, String port) throws Exception {
		ViewClusterUnit unit = fx.clusterUnit();
		// Queued with later because DlgCreateHBT is modal: calling the command on this thread
		// would block until the dialog closed, leaving nothing to fill it.
		later(() -> unit.actionPopCommand(30));
		DlgCreateHBT dlg = awaitDialog(DlgCreateHBT.class);
		// Each end's address goes into the combo's editor rather than its selection, so an address
		// missing from the combo's list can still be entered; both ends get the same port.
		onEdt(() -> {
			try {
				((JTextField) field(dlg, "tfName")).setText(name);
				((JSpinner) field(dlg, "spPriority")).setValue(priority);
				((JComboBox<?>) field(dlg, "cbIp1")).getEditor().setItem("192.0.2.11");
				((JTextField) field(dlg, "tfPort1")).setText(port);
				((JComboBox<?>) field(dlg, "cbIp2")).getEditor().setItem("192.0.2.12");
				((JTextField) field(dlg, "tfPort2")).setText(port);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The button is found by its localized text, so this follows the language resources in
		// use.
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		awaitClosed(dlg);
	}

	/** Focuses the heartbeat unit of server index and selects the path's node in the detail pane. */
	private void selectInDetailPane(int index, String path) throws Exception {
		ViewHbtUnitOptimize unit = hbtUnit(index);
		onEdt(() -> GuiCenter.setFocusView(unit));
		AtomicReference<TreePath> found = new AtomicReference<>();
		await(() -> {
			try {
				onEdt(() -> {
					try {
						JTree tree = field(ViewFocusDetail.getInstance(), "tr_left");
						found.set(find(tree, (TreeNode) tree.getModel().getRoot(), path));
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
			} catch (Exception e) {
				return false;
			}
			return found.get() != null;
		});
		// Selection is a separate Swing call that uses the path found by the last successful poll.
		onEdt(() -> {
			try {
				((JTree) field(ViewFocusDetail.getInstance(), "tr_left")).setSelectionPath(found.get());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Matches a type 83 node whose list node's text is the path name and returns the first such
	 * node in preorder; the tree argument is passed along but only the nodes are read.
	 */
	private static TreePath find(JTree tree, TreeNode node, String path) {
		if (node instanceof NodeViewDetailTree && ((NodeViewDetailTree) node).getNodeType() == 83
				&& path.equals(((NodeViewDetailTree) node).getListNode().getText())) {
			return new TreePath(((javax.swing.tree.DefaultMutableTreeNode) node).getPath());
		}
		for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();) {
			TreePath p = find(tree, e.nextElement(), path);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Creates path2 (priority 2, port 6102), waits until both servers' units list it, then deletes
	 * it from agent1's detail pane with command 40 answered Yes.
	 */
	@Test
	void createdPathShowsAndDeletes() throws Exception {
		createFromClusterPopup("path2", 2, "6102");
		await(() -> shows(0, "path2") && shows(1, "path2"));
		assertTrue(fx.lastLog().contains("heartbeat path path2 set"), fx.lastLog());

		selectInDetailPane(0, "path2");
		later(() -> ViewFocusDetail.getInstance().actionPerform(40));
		// Presses the button carrying the look and feel's Yes text and returns the question the
		// box asked.
		String question = AdminFixture.answer(UIManager.getString("OptionPane.yesButtonText"));
		assertNotNull(question);
		await(() -> !shows(0, "path2"));
		assertTrue(fx.lastLog().contains("heartbeat path path2 deleted"), fx.lastLog());
		// path1 exists before the test; it must survive the delete, and the last log line must not
		// name it.
		assertTrue(shows(0, "path1"));
		assertFalse(fx.lastLog().contains("path1"));
	}

	/**
	 * With the heartbeat unit focused, detail pane command 30 opens the same dialog; the RS232
	 * choice replaces the address fields.
	 */
	@Test
	void serialPathFromDetailPane30() throws Exception {
		onEdt(() -> {
			try {
				GuiCenter.setFocusView(hbtUnit(0));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		later(() -> ViewFocusDetail.getInstance().actionPerform(30));
		DlgCreateHBT dlg = awaitDialog(DlgCreateHBT.class);
		onEdt(() -> {
			try {
				((JTextField) field(dlg, "tfName")).setText("com1");
				((JSpinner) field(dlg, "spPriority")).setValue(4);
				((JRadioButton) field(dlg, "rbRS232")).doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		awaitClosed(dlg);
		await(() -> shows(0, "com1") && shows(1, "com1"));
		// Checked on server index 1, so the serial type has to reach the second server as well.
		assertTrue(hbtUnit(1).getHbtList().stream().anyMatch(p -> p.GetName().equals("com1") && p.IsRS232Type()));
	}

	@Test
	void linkConfigFromJobPopup141() throws Exception {
		AtomicReference<ViewAtomicAppService> job = new AtomicReference<>();
		// findAppServiceView can throw before the box exists, so a failure counts as not yet.
		await(() -> {
			try {
				job.set(fx.serverUnit(0).findAppServiceView("job1"));
			} catch (Exception e) {
				return false;
			}
			return job.get() != null;
		});
		// Log lines counted before the command, so only lines written after it are checked below.
		int logged = fx.agents.getCluster().getLog(-1).size();
		later(() -> job.get().actionPopCommand(141));
		DlgLinkConfig dlg = awaitDialog(DlgLinkConfig.class);
		// The button's label is the resource text with its mnemonic appended, here "(A)".
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("TXT_ADD_LINK") + "(A)");
		DlgSrvNetTopologyIP_new row = awaitDialog(DlgSrvNetTopologyIP_new.class);
		onEdt(() -> {
			try {
				((JCheckBox) field(row, "cbLink")).doClick();
				List<?> rows = field(row, "rows");
				for (int i = 0; i < rows.size(); i++) {
					((JCheckBox) field(rows.get(i), "cbUse")).setSelected(true);
					((JComboBox<?>) field(rows.get(i), "cbIp")).getEditor().setItem("198.51.100.1" + (i + 1));
					((JTextField) field(rows.get(i), "tfPort")).setText("7001");
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		AdminFixture.press(row.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		awaitClosed(row);
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		awaitClosed(dlg);
		List<String> log = fx.agents.getCluster().getLog(-1);
		log = log.subList(logged, log.size());
		// Exactly two "2 groups" lines are expected among the new lines, no more and no fewer.
		assertTrue(log.stream().filter(l -> l.contains("heartbeat topology set: 2 groups")).count() == 2, log.toString());
		assertTrue(((struct_tcpcom_link_group_list) fx.server(1).executeCommand(181, null).getObject()).getCount() == 1);
	}

	/** Presses a button of the link dialog's pane (Add or Modify link) and sets every end's port in the row dialog. */
	private void linkRow(DlgLinkConfig dlg, String key, String mnemonic, String port) throws Exception {
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource(key) + mnemonic);
		DlgSrvNetTopologyIP_new row = awaitDialog(DlgSrvNetTopologyIP_new.class);
		onEdt(() -> {
			try {
				for (Object r : (List<?>) field(row, "rows")) {
					((JCheckBox) field(r, "cbUse")).setSelected(true);
					((JTextField) field(r, "tfPort")).setText(port);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		AdminFixture.press(row.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		awaitClosed(row);
	}

	/** Clicks the row of the link dialog's table whose link listens on port. */
	private static void selectLink(DlgLinkConfig dlg, int port) throws Exception {
		// Only the first pane's table is searched.
		javax.swing.JTable table = field(((List<?>) field(dlg, "srvNetPaneList")).get(0), "tbNetTopology");
		java.awt.Rectangle[] cell = new java.awt.Rectangle[1];
		await(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				Object v = table.getValueAt(r, 0);
				if (v instanceof util.RoseObject
						&& ((struct.tcpcom.struct_tcpcom_link_group) ((util.RoseObject) v).tag_o).getLinkNodeList().get(0).getTargetListenerPort() == port) {
					cell[0] = table.getCellRect(r, 1, true);
				}
			}
			return cell[0] != null;
		});
		// Clicks 5 pixels inside the cell at its vertical middle.
		AdminFixture.click(table, cell[0].x + 5, cell[0].y + cell[0].height / 2, java.awt.event.MouseEvent.BUTTON1);
	}

	private DlgLinkConfig repLinkDialog() throws Exception {
		// Opens the link dialog from the Rep table's row cnn1 on server index 0 with popup command
		// 141.
		view.rep.RepTable.choose(fx.server(0), "cnn1", 141);
		return awaitDialog(DlgLinkConfig.class);
	}

	/** Rep popup 141: adding, modifying and deleting one link pair at a time leaves the others on both agents. */
	@Test
	void linkPairsChangeOneAtATime() throws Exception {
		// Adds links on ports 7001 and 7002, changes 7001 to 7005, then deletes 7002, reopening
		// the dialog for each step.
		view.rep.RepTable.showAllServers();
		DlgLinkConfig dlg = repLinkDialog();
		linkRow(dlg, "TXT_ADD_LINK", "(A)", "7001");
		linkRow(dlg, "TXT_ADD_LINK", "(A)", "7002");
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		awaitClosed(dlg);
		DlgLinkConfig modify = repLinkDialog();
		selectLink(modify, 7001);
		linkRow(modify, "TXT_MODIFY_LINK", "(M)", "7005");
		AdminFixture.press(modify.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		awaitClosed(modify);
		DlgLinkConfig delete = repLinkDialog();
		selectLink(delete, 7002);
		AdminFixture.press(delete.getContentPane(), GuiLanguageTools.getResource("TXT_DELETE_LINK") + "(D)");
		AdminFixture.press(delete.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		awaitClosed(delete);
		for (int i = 0; i < 2; i++) {
			struct_tcpcom_link_group_list links = (struct_tcpcom_link_group_list) fx.server(i).executeCommand(181, null).getObject();
			// After these steps each server must hold exactly one group whose second link node
			// listens on 7005.
			assertTrue(links.getCount() == 1 && links.getLinkGroupList().get(0).getLinkNodeList().get(1).getTargetListenerPort() == 7005);
		}
		// Reopening the dialog must list the 7005 link again.
		selectLink(repLinkDialog(), 7005);
	}

	/** Right-clicks the detail pane's first node of this type (made visible first). */
	private static void rightClickNode(int type) throws Exception {
		JTree tree = field(ViewFocusDetail.getInstance(), "tr_left");
		await(() -> {
			AtomicReference<Boolean> clicked = new AtomicReference<>(false);
			try {
				onEdt(() -> {
					TreePath path = findType((TreeNode) tree.getModel().getRoot(), type);
					if (path == null) {
						return;
					}
					tree.makeVisible(path);
					java.awt.Rectangle r = tree.getPathBounds(path);
					// The node's midpoint must hit its own path (not off screen or covered);
					// otherwise the poll tries again.
					if (r == null || !path.equals(tree.getPathForLocation(r.x + r.width / 2, r.y + r.height / 2))) {
						return;
					}
					for (java.awt.event.MouseListener l : tree.getMouseListeners()) {
						// Every mouse listener gets mouseReleased directly with a popup-trigger
						// right-button event rather than one dispatched through the event queue.
						l.mouseReleased(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
								r.x + r.width / 2, r.y + r.height / 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
					}
					clicked.set(true);
				});
			} catch (Exception e) {
				return false;
			}
			return clicked.get();
		});
	}

	/** The texts of the detail pane's nodes under the first node of this type. */
	private static String textsUnder(int type) throws Exception {
		JTree tree = field(ViewFocusDetail.getInstance(), "tr_left");
		StringBuilder texts = new StringBuilder();
		onEdt(() -> {
			TreePath path = findType((TreeNode) tree.getModel().getRoot(), type);
			if (path != null) {
				// The depth-first enumeration visits children before their parent, so the type's
				// own node comes last; each entry reads "text=value;".
				for (Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) path.getLastPathComponent()).depthFirstEnumeration(); e.hasMoreElements();) {
					NodeViewDetailTree node = (NodeViewDetailTree) e.nextElement();
					texts.append(node).append('=').append(node.getValue()).append(';');
				}
			}
		});
		return texts.toString();
	}

	@Test
	void groupHeartbeatNodeShowsHeartbeatsAndOpensLinkConfig() throws Exception {
		// a group without path objects (no heartbeat: a heartbeat of the module is a path too) shows
		// the heartbeat module's groups (61706) instead, from which the user adds heartbeats
		struct.StructAnsiString name = new struct.StructAnsiString();
		name.setString("path1");
		// Command 2355 with the name path1 must succeed before the unit is checked.
		assertTrue(fx.server(0).executeCommand(2355, name).isSuccessful());
		ViewHbtUnitOptimize unit = hbtUnit(0);
		// Waits until the unit's data is no longer a ClusterHostServer, so focus works on the data
		// the command left.
		await(() -> !(unit.getViewData() instanceof server.ClusterHostServer));
		onEdt(() -> GuiCenter.setFocusView(unit));
		await(() -> {
			try {
				// Some text must be shown under node 109 before it is right-clicked.
				return textsUnder(109).length() > 0;
			} catch (Exception e) {
				return false;
			}
		});

		rightClickNode(109);
		javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) awaitPopup();
		// The popup's heartbeat-and-link item must open DlgLinkConfig; Cancel closes it without
		// changes.
		AdminFixture.press(menu, GuiLanguageTools.getResource("MI_HBT_AND_TCP_COM"));
		DlgLinkConfig dlg = awaitDialog(DlgLinkConfig.class);
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		awaitClosed(dlg);
	}

	/**
	 * Returns the first node of the type in preorder, or null when the pane has none.
	 */
	private static TreePath findType(TreeNode node, int type) {
		if (node instanceof NodeViewDetailTree && ((NodeViewDetailTree) node).getNodeType() == type) {
			return new TreePath(((javax.swing.tree.DefaultMutableTreeNode) node).getPath());
		}
		for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();) {
			TreePath p = findType(e.nextElement(), type);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Polls every window until one holds a showing JPopupMenu and returns that menu.
	 */
	private static java.awt.Component awaitPopup() throws Exception {
		AtomicReference<java.awt.Component> found = new AtomicReference<>();
		await(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				found.set(showingPopup(w));
				if (found.get() != null) {
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	private static java.awt.Component showingPopup(java.awt.Component c) {
		if (c instanceof javax.swing.JPopupMenu && c.isShowing()) {
			return c;
		}
		if (c instanceof java.awt.Container) {
			for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
				java.awt.Component p = showingPopup(child);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}
