package wizard.config.ex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgConfirm;
import language.GuiLanguage;
import language.GuiLanguageTools;
import server.IOServer;
import struct.StructRsbGUID;
import view.ViewClusterUnit;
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

	/**
	 * The remote wizard from the cluster popup (110) of the app job's group: app disaster (agent3
	 * active, agent4 standby) or data disaster (agent4 target), its remote data, Finish; answers
	 * its message boxes and checks that it succeeded. Gives the steps shown; offered keeps what the
	 * server steps offered.
	 */
	private List<Integer> addRemoteGroup(boolean data) throws Exception {
		fx.addJobWithData("app", "/app", "192.0.2.150");
		fx.heartbeat(2, 3);
		// the data link: between the remote servers, or (data disaster) from the local group to the target
		fx.link(data ? 0 : 2, 3, !data);
		fx.globalHeartbeat(0, 1, 2, 3);
		fx.license(2, 3);
		// the wizard logs out the servers the console holds unlicensed when it closes
		fx.licenseAndRefresh(0, 1);
		global = fx.server(0).get_model().queryJob("app").getGlobal().getGuid();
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
		assertEquals(List.of(0, 1, 2, 3, 4, 6, 7, 8, 9, 12), addRemoteGroup(false));
		WizardFixture.press(dlg, "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
		// bring the new job in now
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains("agent3: job app-dr brought in"));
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
		AdminFixture.later(() -> local.actionPerform(119));
		AdminFixture.confirmWithCode(AdminFixture.awaitDialog(DlgConfirm.class));
		AdminFixture.await(() -> fx.log().substring(log.length()).contains("agent1: global of app set"));
		assertTrue(fx.log().substring(log.length()).contains("agent3: global of app-dr set"), fx.log());
		fx.server(0).reloadAll();
		assertFalse(fx.server(0).get_model().queryJob("app").getGlobal().containsRemoteInfo());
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
}
