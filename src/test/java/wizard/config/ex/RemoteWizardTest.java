package wizard.config.ex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgConfirm;
import dialog.DlgModifyGlobal;
import gui.GuiMain;
import language.GuiLanguage;
import language.GuiLanguageTools;
import manager.GlobalManager;
import network.SocketAddr;
import server.IOServer;
import server.IOServerManager;
import struct.StructRsbGUID;
import view.ViewAtomicAppService;
import view.ViewClusterUnit;
import view.ViewGlobal;
import view.ViewLeftJobsTree;
import wizard.WizardFixture;

/**
 * The remote (DR) group wizard of a group's job, as the cluster popup (110) of the group's box in
 * its global's frame opens it: remote job mode, servers, global name, remote data; Finish adds the
 * connection group (176) and records the remote group in the local job's global; then the bring-in
 * (2469). The popup's 119 deletes the remote group again once its check code is typed.
 */
class RemoteWizardTest {

	private WizardFixture fx;
	private DlgWizardEx dlg;
	private StructRsbGUID global;
	private final List<Object> offered = new ArrayList<>();

	@BeforeEach
	void start() throws Exception {
		fx = new WizardFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/** The app disaster remote group, as addRemoteGroup makes it; the wizard closed and its job brought in now. */
	private List<Integer> addRemoteGroupAndBringItIn() throws Exception {
		List<Integer> steps = addRemoteGroup(false);
		WizardFixture.press(dlg, "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
		// bring the new job in now
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains("agent3: job app-dr brought in"));
		return steps;
	}

	/**
	 * The remote wizard from the cluster popup (110) of the app job's group: app disaster (agent3
	 * active, agent4 standby) or data disaster (agent4 target), its remote data, Finish; answers
	 * its message boxes and checks that it succeeded. Gives the steps shown; offered keeps what the
	 * server steps offered.
	 */
	private List<Integer> addRemoteGroup(boolean data) throws Exception {
		return addRemoteGroup(data, false);
	}

	/** As addRemoteGroup(data); onAgent2: the app job is brought in (agent1's box, 1), then taken over on agent2 (3). */
	private List<Integer> addRemoteGroup(boolean data, boolean onAgent2) throws Exception {
		fx.addJobWithData("app", "/app", "192.0.2.150");
		fx.heartbeat(2, 3);
		// the data link: between the remote servers, or (data disaster) from the local group to the target
		fx.link(data ? 0 : 2, 3, !data);
		fx.globalHeartbeat(0, 1, 2, 3);
		fx.license(2, 3);
		// the wizard logs out the servers the console holds unlicensed when it closes
		fx.licenseAndRefresh(0, 1);
		global = fx.server(0).get_model().queryJob("app").getGlobal().getGuid();
		if (onAgent2) {
			// the job editor makes the job's dataset on both servers (addJobWithData on agent1 only)
			AdminFixture.check(fx.server(1).executeCommand(33, fx.server(0).queryDataset("app")).getError());
			fx.server(1).reloadAll();
			jobItem(0, 1, "agent1: job app brought in");
			jobItem(1, 3, "agent2: job app taken over");
			ViewAtomicAppService one = fx.jobView(0, "app");
			ViewAtomicAppService two = fx.jobView(1, "app");
			AdminFixture.await(() -> 49 == one.getAppServiceState() && 48 == two.getAppServiceState());
		}
		return runWizard(data);
	}

	/** The wizard part of addRemoteGroup: from the cluster popup (110) to Finish. */
	private List<Integer> runWizard(boolean data) throws Exception {
		ViewClusterUnit unit = fx.globalClusterUnit(0, global);
		AdminFixture.later(() -> unit.actionPerform(110));
		dlg = AdminFixture.awaitDialog(DlgWizardEx.class);
		List<Integer> steps = new ArrayList<>();
		List<String> messages = new ArrayList<>();
		for (int i = 0; i < 20 && !(dlg.getStepPanel(dlg.getCurrentStepIndex()) instanceof PanelDetail); i++) {
			int step = dlg.getCurrentStepIndex();
			steps.add(step);
			if (1 == step && data) {
				AdminFixture.onEdt(() -> AdminFixture.all(dlg.getStepPanel(1), JRadioButton.class).get(0).doClick());
			} else if (3 == step || 4 == step) {
				JComboBox<?> box = AdminFixture.find(dlg.getStepPanel(step), JComboBox.class, null);
				for (int k = 0; k < box.getItemCount(); k++) {
					offered.add(box.getItemAt(k));
				}
				IOServer srv = fx.server(3 == step ? 2 : 3);
				AdminFixture.onEdt(() -> box.setSelectedItem(srv));
			} else if (6 == step) {
				// the remote group and solution names get the size of a text field
				for (JTextField f : AdminFixture.all(dlg.getStepPanel(6), JTextField.class)) {
					AdminFixture.await(() -> !f.isShowing() || f.getWidth() >= f.getPreferredSize().width && f.getHeight() >= f.getPreferredSize().height);
				}
			} else if (7 == step) {
				AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(7), JTextField.class, null).setText("app-dr"));
			} else if (step >= 12 && dlg.getStepPanel(step) instanceof PanelSetResource) {
				AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(step), JTextField.class, null).setText("192.0.2.210"));
			}
			WizardFixture.next(dlg);
			while (WizardFixture.messageBox() != null) {
				messages.add(WizardFixture.answerFirst());
			}
		}
		WizardFixture.finish(dlg);
		JTextArea detail = AdminFixture.find(dlg.getStepPanel(dlg.getCurrentStepIndex()), JTextArea.class, null);
		while (WizardFixture.messageBox() != null) {
			messages.add(WizardFixture.answerFirst());
		}
		String text = detail.getText();
		assertTrue(dlg.getWizardStatus(), text + messages + steps);
		assertTrue(text.contains(GuiLanguage.wizard_detail_info_all_configure_succ.tag_s), text);
		return steps;
	}

	@Test
	void addsARemoteGroupThenBringsItInThenDeletesIt() throws Exception {
		assertEquals(List.of(0, 1, 2, 3, 4, 6, 7, 8, 9, 12), addRemoteGroupAndBringItIn());
		String log = fx.log();
		assertTrue(log.contains("agent3: job app-dr created"), log);
		assertTrue(log.contains("agent1: global of app set"), log);

		// 119: Cancel sends nothing; the check code clears the remote group on both sides (2465)
		ViewClusterUnit local = fx.globalClusterUnit(0, global);
		AdminFixture.later(() -> local.actionPerform(119));
		JDialog confirm = AdminFixture.awaitDialog(DlgConfirm.class);
		AdminFixture.press(confirm.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(confirm);
		WizardFixture.idle();
		assertFalse(fx.log().substring(log.length()).contains("global of"), fx.log());
		deleteRemoteGroup(local, log);
		assertTrue(fx.log().substring(log.length()).contains("agent3: global of app-dr set"), fx.log());
		fx.server(0).reloadAll();
		assertFalse(fx.server(0).get_model().queryJob("app").getGlobal().containsRemoteInfo());
		// the global's frame draws the local cluster alone, and its popup adds a remote group again
		fx.server(2).reloadAll();
		ViewGlobal frame = AdminFixture.all(GlobalManager.getInstance().getGlobalListUI(), ViewGlobal.class).stream()
				.filter(v -> v.isEqual(global)).findFirst().get();
		AdminFixture.await(() -> 1 == frame.getClusterViews().size() && local.getParent() == frame.getClusterViews().get(0));
		AdminFixture.showTab(ViewLeftJobsTree.getInstance());
		AdminFixture.popupItem(local, 5, local.getHeight() / 2, GuiMain.instance().getCluterUnitPopMenu(),
				GuiLanguageTools.getResource("MI_POP_CLUSTER_ADD_REMOTE_GROUP"));
	}

	/** Delete Remote Group (119) on the local cluster, its check code typed; waits until agent1's global is set after log. */
	private void deleteRemoteGroup(ViewClusterUnit local, String log) throws Exception {
		AdminFixture.later(() -> local.actionPerform(119));
		AdminFixture.confirmWithCode(AdminFixture.awaitDialog(DlgConfirm.class));
		AdminFixture.await(() -> fx.log().substring(log.length()).contains("agent1: global of app set"));
	}

	/**
	 * agent2 logged on before agent1 (agent1 logs on again): the app job runs on agent1, so the
	 * cluster popup's 110 opens the wizard without asking for a take over first.
	 */
	@Test
	void addsARemoteGroupWhenTheStandbyLoggedOnFirst() throws Exception {
		IOServerManager.getInstance().removeServer(fx.server(0));
		IOServer agent1 = new IOServer(new SocketAddr("127.0.0.1", "agent1", fx.agents.getPort(0)));
		AdminFixture.check(agent1.connect());
		AdminFixture.check(agent1.logon(AdminFixture.USER, AdminFixture.PASSWORD));
		fx.servers.set(0, agent1);
		addRemoteGroup(false);
		assertFalse(fx.log().contains("(global)"), fx.log());
	}

	/**
	 * The app job taken over on agent2 (agent2's job box popup, 3): the group still runs it, so the
	 * cluster popup's 110 opens the wizard without a force start, and the wizard goes to its end.
	 */
	@Test
	void addsARemoteGroupWhileTheJobRunsOnAgent2() throws Exception {
		addRemoteGroup(false, true);
		assertFalse(fx.log().contains("(global)"), fx.log());
	}

	/**
	 * Delete Remote Group (119) takes the global's connection and dataset off the hosts of both
	 * groups; once Delete Cluster (39) frees agent3 and agent4, a second Add Remote Group on the same
	 * job goes to its end.
	 */
	@Test
	void addsARemoteGroupAgainAfterItsDeletion() throws Exception {
		addRemoteGroupAndBringItIn();
		String log = fx.log();
		ViewClusterUnit local = fx.globalClusterUnit(0, global);
		deleteRemoteGroup(local, log);
		String cnn = global.getGuidString();
		assertTrue(fx.log().contains("agent1: dataset " + cnn + " deleted") && fx.log().contains("agent4: dataset " + cnn + " deleted"), fx.log());
		fx.server(2).reloadAll();
		ViewClusterUnit remote = fx.globalClusterUnit(2, fx.server(2).get_model().queryJob("app-dr").getGlobal().getGuid());
		AdminFixture.later(() -> remote.actionPerform(39));
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> fx.log().contains("agent4: left HA group"));
		// Delete Cluster took the heartbeat paths of agent3 and agent4 along
		fx.heartbeat(2, 3);
		runWizard(false);
	}

	/** The server steps offer only the servers of no group: agent2 is the local group's standby. */
	@Test
	void offersOnlyFreeServers() throws Exception {
		addRemoteGroup(false);
		assertEquals(List.of(fx.server(2), fx.server(3), fx.server(3)), offered);
	}

	/**
	 * Data disaster: no active server step (setAlias gets no active server), the global's data and
	 * its connections from the local group to the target (agent4) are made.
	 */
	@Test
	void addsADataDisasterRemoteGroup() throws Exception {
		assertEquals(List.of(0, 1, 4, 6, 7, 8), addRemoteGroup(true));
		String cnn = global.getGuidString();
		String log = fx.log();
		assertTrue(log.contains("agent4: dataset " + cnn + " created"), log);
		assertTrue(log.contains("agent1: connection " + cnn + " to agent4 created"), log);
		assertTrue(log.contains("agent2: connection " + cnn + " to agent4 created"), log);
	}

	/** Modify Global (117) of the data-bound global when the console holds one remote host only: OK saves and closes. */
	@Test
	void modifyGlobalClosesWithOneRemoteHostHeld() throws Exception {
		addRemoteGroupAndBringItIn();
		IOServerManager.getInstance().removeServer(fx.server(3));
		DlgModifyGlobal modify = modifyGlobal();
		AdminFixture.press(modify.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(modify);
	}

	/**
	 * Job popup 117 (Modify Global) of the local job once the remote group exists: a new name and
	 * switch verification are saved on the global of both groups (all four agents list them) and
	 * show when the dialog opens again.
	 */
	@Test
	void modifyGlobalSavesOnAllFourAgents() throws Exception {
		addRemoteGroupAndBringItIn();
		DlgModifyGlobal modify = modifyGlobal();
		JCheckBox verify = AdminFixture.find(modify.getContentPane(), JCheckBox.class, GuiLanguageTools.getResource("CB_TXT_SWITCH_VERIFY"));
		boolean verified = verify.isSelected();
		AdminFixture.onEdt(() -> {
			AdminFixture.find(modify.getContentPane(), JTextField.class, null).setText("dr-new");
			verify.doClick();
		});
		AdminFixture.press(modify.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(modify);
		for (IOServer srv : fx.servers) {
			srv.reloadAll();
			assertEquals("dr-new", srv.queryGlobal(global).getGlobalName(), srv.getServerName());
			assertEquals(!verified, srv.queryGlobal(global).getGlobal().getGlobal().isSwitchVerify(), srv.getServerName());
		}
		DlgModifyGlobal again = modifyGlobal();
		assertEquals("dr-new", AdminFixture.find(again.getContentPane(), JTextField.class, null).getText());
		assertEquals(!verified, AdminFixture.find(again.getContentPane(), JCheckBox.class, GuiLanguageTools.getResource("CB_TXT_SWITCH_VERIFY")).isSelected());
	}

	/** The Modify Global dialog, as a right click on the app job's box on agent1 (HA tab) and its item 117 open it. */
	private DlgModifyGlobal modifyGlobal() throws Exception {
		rose.RPopupMenuManager menu = popup(0, "app");
		assertTrue(menu.isTBMEnabled(117));
		AdminFixture.later(() -> {
			menu.setVisible(false);
			menu.actionTBMCommand(117);
		});
		return AdminFixture.awaitDialog(DlgModifyGlobal.class);
	}

	/** The job popup as a right click on the job's box on server index (HA tab, the global's frame) shows it. */
	private rose.RPopupMenuManager popup(int index, String job) throws Exception {
		WizardFixture.showHaTab();
		ViewClusterUnit unit = fx.globalClusterUnit(index, global);
		ViewAtomicAppService box = fx.jobView(index, job);
		rose.RPopupMenuManager menu = gui.GuiMain.instance().getAppServicePopMenu();
		AdminFixture.await(() -> box.isShowing() && SwingUtilities.isDescendingFrom(box, unit));
		// the box's icon takes its clicks: right-click the icon's middle, the deepest component there
		JLabel icon = AdminFixture.all(box, JLabel.class).stream().filter(l -> l.getMouseListeners().length > 0).findFirst().get();
		AdminFixture.onEdt(() -> {
			Point p = SwingUtilities.convertPoint(icon, icon.getWidth() / 2, icon.getHeight() / 2, box);
			assertEquals(icon, SwingUtilities.getDeepestComponentAt(box, p.x, p.y));
			icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, icon.getWidth() / 2, icon.getHeight() / 2, 1, true, MouseEvent.BUTTON3));
		});
		assertTrue(menu.isShowing());
		return menu;
	}

	/**
	 * The global replication items of the job popup on the remote group the wizard made (four
	 * agents, one process): transmit, target, mirror and verify items enable in the connection
	 * state each needs, and each changes the state the popup shows next.
	 */
	@Test
	void globalReplicationItemsFollowTheConnection() throws Exception {
		addRemoteGroupAndBringItIn();
		String cnn = global.getGuidString();
		awaitItems(121, 124, 128, 130);
		choose(121);
		AdminFixture.await(() -> fx.log().contains("transmission of " + cnn + " paused"));
		awaitItems(122, 124, 128, 130);
		choose(122);
		awaitItems(121, 124, 128, 130);
		choose(130);
		AdminFixture.confirmWithCode(AdminFixture.awaitDialog(DlgConfirm.class));
		AdminFixture.await(() -> fx.log().contains("target writes of " + cnn + " paused"));
		awaitItems(121, 124, 128, 131);
		choose(131);
		WizardFixture.answerFirst();
		awaitItems(121, 124, 128, 130);
		choose(124);
		AdminFixture.await(() -> fx.log().contains("mirror of " + cnn + " started"));
		awaitItems(121, 125, 126, 129, 130);
		choose(126);
		awaitItems(121, 125, 127, 129, 130);
		choose(125);
		awaitItems(121, 124, 128, 130);
		choose(128);
		AdminFixture.press(AdminFixture.awaitDialog(dialog.DlgVerifyMode.class).getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains("verify of " + cnn + " started"));
		awaitItems(121, 125, 126, 129, 130);
	}

	private static final int[] REPLICATION_ITEMS = { 121, 122, 124, 125, 126, 127, 128, 129, 130, 131 };

	/** Waits until the app job's popup on agent1 enables exactly these of the replication items. */
	private void awaitItems(Integer... enabled) throws Exception {
		List<Integer> shown = new ArrayList<>();
		try {
			AdminFixture.await(() -> {
				shown.clear();
				try {
					rose.RPopupMenuManager menu = popup(0, "app");
					AdminFixture.onEdt(() -> menu.setVisible(false));
					for (int id : REPLICATION_ITEMS) {
						if (menu.isTBMEnabled(id)) {
							shown.add(id);
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return shown.equals(List.of(enabled));
			});
		} catch (AssertionError e) {
			throw new AssertionError("enabled " + shown + ", expected " + List.of(enabled) + "\n" + fx.log());
		}
	}

	/** Chooses an item of the app job's popup on agent1 (enabled as the popup shows it). */
	private void choose(int id) throws Exception {
		rose.RPopupMenuManager menu = popup(0, "app");
		assertTrue(menu.isTBMEnabled(id), "item " + id);
		AdminFixture.later(() -> {
			menu.setVisible(false);
			menu.actionTBMCommand(id);
		});
	}

	/**
	 * Job popup 136 (select data source) on the remote group the wizard made: a force start (116)
	 * of the local job (out after the wizard) brings it in on agent1 beside the remote one and stops
	 * the global's connections, so 136 enables; choosing agent1 starts its connection (mirroring)
	 * and 136 disables again.
	 */
	@Test
	void selectDataSourceAfterAForceStart() throws Exception {
		addRemoteGroupAndBringItIn();
		awaitItem(0, 136, false);
		choose(116);
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains("agent1: job app switched here (global)"));
		awaitItem(0, 136, true);
		choose(136);
		dialog.DlgJobSyncData sync = AdminFixture.awaitDialog(dialog.DlgJobSyncData.class);
		AdminFixture.onEdt(() -> AdminFixture.find(sync.getContentPane(), JRadioButton.class, "agent1").setSelected(true));
		AdminFixture.press(sync.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.confirmWithCode(AdminFixture.awaitDialog(dialog.DlgJobSyncDataSelectServer.class));
		AdminFixture.await(() -> fx.log().contains("agent1: data source of app is agent1, synchronising"));
		awaitItem(0, 136, false);
	}

	/**
	 * Job popup 2 (Bring Out) of the local job once the remote group runs the global's job: it asks
	 * group or global (the remote job's box is looked up in its cluster's box), and the group's
	 * bring out, confirmed, takes the job out on agent1.
	 */
	@Test
	void bringOutAsksGroupOrGlobal() throws Exception {
		addRemoteGroupAndBringItIn();
		choose(116);
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains("agent1: job app switched here (global)"));
		awaitItem(0, 2, true);
		choose(2);
		dialog.DlgSelectGrpOrGlobal select = AdminFixture.awaitDialog(dialog.DlgSelectGrpOrGlobal.class);
		AdminFixture.onEdt(() -> AdminFixture.all(select.getContentPane(), JRadioButton.class).get(0).setSelected(true));
		AdminFixture.confirmWithCode(select);
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains("agent1: job app brought out"));
	}

	/** Chooses the item of the app job's popup on server index once it enables, answers Yes, awaits the agent's line. */
	private void jobItem(int index, int id, String line) throws Exception {
		awaitItem(index, id, true);
		rose.RPopupMenuManager menu = popup(index, "app");
		AdminFixture.later(() -> {
			menu.setVisible(false);
			menu.actionTBMCommand(id);
		});
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains(line));
	}

	/** Waits until the app job's popup on server index shows the item enabled or not. */
	private void awaitItem(int index, int id, boolean enabled) throws Exception {
		AdminFixture.await(() -> {
			try {
				rose.RPopupMenuManager menu = popup(index, "app");
				AdminFixture.onEdt(() -> menu.setVisible(false));
				return menu.isTBMEnabled(id) == enabled;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
