/*
 * Runs group administration from the main window's cluster and server boxes against the fixture's
 * two servers. It covers deleting one server's group or the whole cluster, opening the
 * replace-server wizard, renaming the cluster and saving a job bind list. Actions are reached
 * either by right-clicking a box and clicking its popup item, or by calling actionPerform with the
 * command number. Effects are checked on the servers themselves, by reloading their models or
 * querying a command. Licence-dependent steps call fx.license() first.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgBindJobList;
import dialog.DlgConfirm;
import dialog.DlgModifyClusterName;
import dialog.DlgNewJob;
import gui.GuiCenter;
import gui.GuiMain;
import language.GuiLanguage;
import language.GuiLanguageTools;
import server.AgentProtocol;
import server.IOServer;
import struct.StructHAMutexPair;
import wizard.replace.ex.DlgReplaceEx;

/**
 * The cluster and server boxes' group administration from the main window: delete a group (server
 * popup 56, cluster popup 39), replace the server (54), rename the cluster (137), the job bind list (37).
 */
class ClusterBoxAdminTest {

	/**
	 * Fresh fixture per test. The main window is started once and shared by all tests.
	 */
	private AdminFixture fx;

	@BeforeAll
	static void mainWindow() throws Exception {
		AdminFixture.startMainWindow();
	}

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
		// Shows the jobs tree tab, so the boxes are on screen for the clicks.
		AdminFixture.showTab(ViewLeftJobsTree.getInstance());
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	private boolean hasGroup(int index) {
		IOServer srv = fx.server(index);
		// Reloads first, so the answer reflects the server's current groups.
		srv.reloadAll();
		return !srv.get_model().get_group_list().isEmpty();
	}

	@Test
	void deleteGroupAsksAndCancelSendsNothing() throws Exception {
		ViewServerUnit box = fx.serverUnit(1);
		// a dangerous operation: Cancel leaves the group, the typed check code deletes it
		AdminFixture.later(AdminFixture.popupItem(box.lb_title, box.lb_title.getWidth() / 2, box.lb_title.getHeight() / 2, GuiMain.instance().getServerUnitPopMenu(),
				GuiLanguageTools.getResource("MI_POP_SERVER_DELETE_GROUP"))::doClick);
		DlgConfirm dlg = AdminFixture.awaitDialog(DlgConfirm.class);
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(dlg);
		assertTrue(hasGroup(1));

		// 56 sends the same delete directly, and confirmWithCode types the check code the dialog
		// shows.
		AdminFixture.later(() -> box.actionPerform(56));
		AdminFixture.confirmWithCode(AdminFixture.awaitDialog(DlgConfirm.class));
		AdminFixture.await(() -> !hasGroup(1));
		// Only server 1's group goes, while server 0 keeps its own.
		assertTrue(hasGroup(0));
	}

	@Test
	void deleteClusterLeavesTheGroupOnBothServers() throws Exception {
		ViewClusterUnit unit = fx.clusterUnit();
		AdminFixture.later(AdminFixture.popupItem(unit, 5, unit.getHeight() / 2, GuiMain.instance().getCluterUnitPopMenu(),
				GuiLanguageTools.getResource("MI_POP_CLUSTER_DELETE"))::doClick);
		// Answering No keeps the groups on both servers.
		assertEquals(GuiLanguage.msg_box_confirm_delete_group.tag_s, AdminFixture.answer("No"));
		assertTrue(hasGroup(0) && hasGroup(1));

		AdminFixture.later(() -> unit.actionPerform(39));
		AdminFixture.answer("Yes");
		// Confirming removes the group from both servers.
		AdminFixture.await(() -> !hasGroup(0) && !hasGroup(1));
	}

	@Test
	void replaceServerWizardOpensFromTheServerPopup() throws Exception {
		fx.license();
		ViewServerUnit box = fx.serverUnit(1);
		AdminFixture.later(AdminFixture.popupItem(box.lb_title, box.lb_title.getWidth() / 2, box.lb_title.getHeight() / 2, GuiMain.instance().getServerUnitPopMenu(),
				GuiLanguageTools.getResource("MI_POP_SERVER_REPLACE_STANDBY"))::doClick);
		DlgReplaceEx dlg = AdminFixture.awaitDialog(DlgReplaceEx.class);
		// Only the wizard's opening is checked, so it is disposed at once.
		AdminFixture.onEdt(dlg::dispose);
	}

	@Test
	void renameClusterRenamesBothGroups() throws Exception {
		fx.license();
		ViewClusterUnit unit = fx.clusterUnit();
		AdminFixture.later(AdminFixture.popupItem(unit, 5, unit.getHeight() / 2, GuiMain.instance().getCluterUnitPopMenu(),
				GuiLanguageTools.getResource("MI_POP_CLUSTER_RENAME"))::doClick);
		DlgModifyClusterName dlg = AdminFixture.awaitDialog(DlgModifyClusterName.class);
		JTextField name = AdminFixture.find(dlg.getContentPane(), JTextField.class, null);
		// The dialog opens with the current cluster name filled in.
		assertEquals("cluster1", name.getText());
		AdminFixture.onEdt(() -> name.setText("sales"));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);
		// index copies i because the lambda needs an effectively final value.
		for (int i = 0; i < 2; i++) {
			int index = i;
			AdminFixture.await(() -> "sales".equals(fx.server(index).get_model().get_group_list().get(0).getClusterName()));
		}
		// the HA tab's tree follows
		AdminFixture.await(() -> {
			try {
				// The HA tree must show the new name and no longer the old one.
				return AdminFixture.haTreeNames().contains("sales") && !AdminFixture.haTreeNames().contains("cluster1");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	void jobBindListSavesOnBothServers() throws Exception {
		fx.addJob("job2");
		ViewClusterUnit unit = fx.clusterUnit();

		// the agent's licence is never valid: only a preview
		AdminFixture.later(() -> unit.actionPerform(37));
		DlgBindJobList preview = AdminFixture.awaitDialog(DlgBindJobList.class);
		assertFalse(AdminFixture.find(preview.getContentPane(), JButton.class, GuiLanguageTools.getResource("BTN_OK")).isEnabled());
		AdminFixture.press(preview.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(preview);

		fx.license();
		AdminFixture.later(() -> unit.actionPerform(37));
		DlgBindJobList dlg = AdminFixture.awaitDialog(DlgBindJobList.class);
		assertTrue(AdminFixture.find(dlg.getContentPane(), JButton.class, GuiLanguageTools.getResource("BTN_OK")).isEnabled());
		AdminFixture.onEdt(() -> {
			// The two combo boxes share one panel: component 0 takes the first job of the pair and
			// component 1 the second.
			JPanel edit = (JPanel) AdminFixture.find(dlg.getContentPane(), JComboBox.class, null).getParent();
			((JComboBox<String>) edit.getComponent(0)).setSelectedItem("job1");
			((JComboBox<String>) edit.getComponent(1)).setSelectedItem("job2");
		});
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_ADD"));
		// Add puts the pair into the table, and OK is pressed only after the row appears.
		AdminFixture.await(() -> AdminFixture.find(dlg.getContentPane(), JTable.class, null).getRowCount() == 1);
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);
		for (IOServer s : fx.servers) {
			// Each server is queried for its binds, so the one pair must be saved on both.
			List<String[]> binds = ((StructHAMutexPair) s.executeCommand(AgentProtocol.CMD_JOB_BINDS, null).getObject()).getPairs();
			assertEquals(1, binds.size());
		}
	}

	/**
	 * Items are matched by component name, not by shown text, and only the top level of each menu
	 * is searched.
	 */
	private static JMenuItem mainMenuItem(String key) {
		JMenuBar bar = GuiMain.instance().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				if (null != menu.getItem(j) && key.equals(menu.getItem(j).getName())) {
					return menu.getItem(j);
				}
			}
		}
		throw new AssertionError("no main menu item " + key);
	}

	/** Right-clicks the server box's title and reads whether the popup's item cmd is enabled. */
	private static boolean popupItemEnabled(ViewServerUnit box, int cmd) throws Exception {
		// The title label is read through reflection and must be showing before it can take the
		// click.
		Field f = ViewServerUnit.class.getDeclaredField("lb_title");
		f.setAccessible(true);
		Component title = (Component) f.get(box);
		AdminFixture.onEdt(() -> {
			// Selects the jobs tree tab, where the server boxes are shown.
			JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, ViewLeftJobsTree.getInstance());
			tabs.setSelectedComponent(ViewLeftJobsTree.getInstance());
		});
		AdminFixture.await(title::isShowing);
		boolean[] on = new boolean[1];
		AdminFixture.onEdt(() -> {
			title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					5, 5, 1, true, MouseEvent.BUTTON3));
			// Read while the popup is up on the Swing thread, then hidden again.
			on[0] = GuiMain.instance().getServerUnitPopMenu().isTBMEnabled(cmd);
			GuiMain.instance().getServerUnitPopMenu().setVisible(false);
		});
		return on[0];
	}

	/** The main menu's "Create App Service..." (48) is enabled as the server popup's item is: off while the servers are unlicensed. */
	@Test
	void createAppServiceOfTheMainMenuFollowsTheServerPopup() throws Exception {
		JMenuItem create = mainMenuItem("MI_POP_SERVER_CREATE_JOB");
		JMenuItem logout = mainMenuItem("MI_POP_SERVER_LOGOUT");
		ViewServerUnit box = fx.serverUnit(0);
		AdminFixture.onEdt(() -> GuiCenter.setFocusView(box));
		// Waiting for logout to enable shows that the focus change has reached the main menu
		// before create is read.
		AdminFixture.await(logout::isEnabled);
		assertFalse(popupItemEnabled(box, 48));
		assertFalse(create.isEnabled());

		fx.license();
		AdminFixture.onEdt(() -> GuiCenter.setFocusView(box));
		// Focus is set again after licensing, and the item is awaited until it enables.
		AdminFixture.await(create::isEnabled);
		assertTrue(popupItemEnabled(box, 48));
		// The click must open the new job editor, which is then disposed.
		AdminFixture.later(create::doClick);
		DlgNewJob editor = AdminFixture.awaitDialog(DlgNewJob.class);
		AdminFixture.onEdt(editor::dispose);
	}
}
