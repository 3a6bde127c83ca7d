package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgSetServerAlias;
import gui.GuiCenter;
import gui.GuiMain;
import language.GuiLanguage;
import language.GuiLanguageTools;
import node.NodeViewLeftClusterTree;
import struct.StructDelHAGroup;
import view.rep.ViewLeftRepTree;
import struct.StructRsbGUID;
import server.AgentProtocol;
import server.IOServer;
import server.IOServerManager;

/**
 * The server-node menu (ViewPopMenuIOServerUnit) of the HA left tree: clean up the configuration
 * (52), remove the server (55), an item the server box handles (61), delete isolated groups (90);
 * and update the HA system information (57) from the main window's Server menu; a job node's click.
 */
class ServerNodeMenuTest {

	private AdminFixture fx;

	@BeforeAll
	static void mainWindow() throws Exception {
		AdminFixture.startMainWindow();
	}

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
		fx.clusterUnit();
	}

	@AfterEach
	void stop() {
		AdminFixture.later(() -> GuiMain.instance().getIOServerUnitPopMenu().setVisible(false));
		fx.stop();
	}

	/** The row bounds of the server node of server index in the left tree, or null (call on the Swing thread). */
	private Rectangle serverNode(JTree tree, int index) {
		String name = fx.server(index).getServerName();
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			NodeViewLeftClusterTree node = (NodeViewLeftClusterTree) path.getLastPathComponent();
			if (2 == node.getNodeType() && name.equals(node.getName()) && node.getUserObject().extend == fx.server(index)) {
				tree.scrollPathToVisible(path);
				return tree.getPathBounds(path);
			}
		}
		return null;
	}

	/** Right-clicks the server node of server index (on the HA tab, as a user) and chooses the item with this text. */
	private void choose(int index, String itemText) throws Exception {
		JMenuItem item = menuItem(index, itemText);
		assertTrue(item.isVisible() && item.isEnabled(), itemText);
		AdminFixture.later(item::doClick);
	}

	/** The item with this text of the HA tree's server node menu, as the right click shows it (then closed). */
	private JMenuItem menuItem(int index, String itemText) throws Exception {
		return menuItem(ViewLeftJobsTree.getInstance(), index, itemText);
	}

	/** The item with this text of the menu of a server node of this tree (HA or Rep tab), as the right click shows it (then closed). */
	private JMenuItem menuItem(JPanel holder, int index, String itemText) throws Exception {
		JTree tree = AdminFixture.find(holder, JTree.class, null);
		AdminFixture.showTab(holder);
		ViewPopMenuIOServerUnit menu = GuiMain.instance().getIOServerUnitPopMenu();
		AdminFixture.await(() -> {
			try {
				AdminFixture.onEdt(() -> {
					Rectangle r = serverNode(tree, index);
					if (r != null) {
						tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
								InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return menu.isShowing();
		});
		JMenuItem item = AdminFixture.find(menu, JMenuItem.class, itemText);
		AdminFixture.onEdt(() -> menu.setVisible(false));
		return item;
	}

	private boolean hasGroup(int index) {
		IOServer srv = fx.server(index);
		srv.reloadAll();
		return !srv.get_model().get_group_list().isEmpty();
	}

	/** The main window's Server menu item with this text (57 and 52 are main-menu items too). */
	private static JMenuItem mainMenuItem(String text) {
		JMenuBar bar = GuiMain.instance().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				JMenuItem item = menu.getItem(j);
				if (item != null && text.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError("no main menu item " + text);
	}

	@Test
	void updateHaSystemInformationFromTheServerMenu() throws Exception {
		ViewServerUnit box = fx.serverUnit(0);
		AdminFixture.onEdt(() -> GuiCenter.setFocusView(box));
		JMenuItem item = mainMenuItem(GuiLanguageTools.getResource("MN_MAIN_MENU_UPDATE_HASYSINFO"));
		AdminFixture.await(item::isEnabled);
		AdminFixture.later(item::doClick);
		AdminFixture.await(() -> fx.lastLog().endsWith("agent1: system information reloaded"));
	}

	@Test
	void toolbarFollowsTheServerPickedInTheRepTree() throws Exception {
		ViewLeftRepTree repTree = ViewLeftRepTree.getInstance();
		JTree tree = AdminFixture.find(repTree, JTree.class, null);
		AdminFixture.showTab(repTree);
		AdminFixture.onEdt(GuiCenter::removeAllFocusView);
		JButton refresh = AdminFixture.find(GuiMain.instance().getContentPane(), JButton.class, GuiLanguageTools.getResource("MI_POP_SERVER_REFRESH"));
		assertFalse(refresh.isEnabled());
		Rectangle[] r = new Rectangle[1];
		AdminFixture.await(() -> {
			try {
				AdminFixture.onEdt(() -> r[0] = serverNode(tree, 1));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return null != r[0];
		});
		AdminFixture.click(tree, r[0].x + 5, r[0].y + r[0].height / 2, MouseEvent.BUTTON1);
		AdminFixture.await(() -> refresh.isEnabled()
				&& AdminFixture.find(GuiMain.instance().getContentPane(), JButton.class, GuiLanguageTools.getResource("MI_POP_SERVER_LOGOUT")).isEnabled());
		AdminFixture.later(refresh::doClick);
		AdminFixture.await(() -> fx.lastLog().endsWith("agent2: system information reloaded"));
		AdminFixture.await(AdminFixture::noDialogShown);
	}

	@Test
	void cleanUpConfigurationAsksFirst() throws Exception {
		String item = GuiLanguageTools.getResource("MI_MAIN_MENU_SERVER_CLEAN_UP_CONFIGURE");
		choose(1, item);
		assertEquals(GuiLanguage.msg_box_confirm_clear_config.tag_s, AdminFixture.answer("No"));
		assertTrue(hasGroup(1));
		choose(1, item);
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> !hasGroup(1));
		assertTrue(hasGroup(0));
	}

	@Test
	void removeServerAsksFirst() throws Exception {
		String item = GuiLanguageTools.getResource("MI_POP_SERVER_REMOVE");
		IOServer srv = fx.server(1);
		choose(1, item);
		assertTrue(AdminFixture.answer("No").contains("agent2"));
		assertTrue(IOServerManager.getInstance().getServerList().contains(srv));
		ViewServerUnit box = fx.serverUnit(1);
		choose(1, item);
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> !IOServerManager.getInstance().getServerList().contains(srv));
		// the canvas keeps no box of it, the tree no node
		AdminFixture.await(() -> -1 == box.getCluServerId() && !box.lb_title.getText().contains("agent2"));
		AdminFixture.await(() -> {
			try {
				return !AdminFixture.haTreeNames().contains("agent2") && !AdminFixture.haTreeNames().contains("");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	void serverBoxItemsReachTheServerBox() throws Exception {
		choose(1, GuiLanguageTools.getResource("MI_SET_ALIAS"));
		DlgSetServerAlias dlg = AdminFixture.awaitDialog(DlgSetServerAlias.class);
		assertTrue(dlg.getTitle().contains("agent2"));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(dlg);
	}

	@Test
	void isolatedGroupIsDeletedAfterAConfirmation() throws Exception {
		String item = GuiLanguageTools.getResource("DEL_ISOLATED_GROUP");
		// the Rep tab's menu of the same server hides the item, the HA tab's shows it again
		assertFalse(menuItem(ViewLeftRepTree.getInstance(), 0, item).isVisible());
		// nothing isolated: the item is off
		assertFalse(fx.server(0).containsIsolatedGroups());
		assertFalse(menuItem(0, item).isEnabled());

		// agent2 leaves the group while agent1 keeps naming it: agent1's group is isolated
		assertEquals(0, fx.server(1).executeCommand(AgentProtocol.CMD_DELETE_GROUP, new StructDelHAGroup(new StructRsbGUID(), true)).getError());
		AdminFixture.await(() -> !hasGroup(1) && fx.server(0).containsIsolatedGroups());
		choose(0, item);
		String question = AdminFixture.answer("No");
		assertTrue(question.contains("cluster1"), question);
		assertTrue(hasGroup(0));
		choose(0, item);
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> !hasGroup(0));
	}

	/**
	 * A job node of a server logged on unlicensed and then licensed (as a try does): the click
	 * focuses the job's box holding the job (a box of only its dataset, the jobs not loaded since
	 * the licence, made the detail pane throw on each Rep table refresh).
	 */
	@Test
	void jobNodeFocusesTheJobOnceLicensed() throws Exception {
		ViewServerUnit box = fx.serverUnit(0);
		for (int i = 0; i < 2; i++) {
			fx.server(i).get_logon_model().set_valid_license(true);
		}
		// the box shows the job, with no refresh
		AdminFixture.await(() -> null != box.findAppServiceView("job1"));
		JTree tree = AdminFixture.find(ViewLeftJobsTree.getInstance(), JTree.class, null);
		AdminFixture.showTab(ViewLeftJobsTree.getInstance());
		AdminFixture.onEdt(() -> GuiCenter.setFocusView(box));
		Rectangle[] r = new Rectangle[1];
		AdminFixture.onEdt(() -> {
			Rectangle agent1 = serverNode(tree, 0);
			int row = tree.getRowForLocation(agent1.x, agent1.y) + 1;
			assertEquals("job1", tree.getPathForRow(row).getLastPathComponent().toString());
			r[0] = tree.getRowBounds(row);
		});
		AdminFixture.click(tree, r[0].x + 5, r[0].y + r[0].height / 2, MouseEvent.BUTTON1);
		Object focus = GuiCenter.getFocusObject();
		assertTrue(focus instanceof ViewAtomicAppService && !((ViewAtomicAppService) focus).isOnlyDataset(), String.valueOf(focus));
	}
}
