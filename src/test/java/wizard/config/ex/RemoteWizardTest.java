package wizard.config.ex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgFactory;
import gui.GuiMain;
import language.GuiLanguage;
import server.IOServer;
import wizard.WizardFixture;

/**
 * The remote (DR) group wizard of a group's job, as the cluster popup (110) opens it through
 * DlgFactory: remote job mode, servers, global name, remote data; Finish adds the connection group
 * (176) and records the remote group in the local job's global; then the bring-in (2469).
 */
class RemoteWizardTest {

	private WizardFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new WizardFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	@Test
	void addsARemoteGroupThenBringsItIn() throws Exception {
		fx.addJobWithData("app", "/app", "192.0.2.150");
		fx.heartbeat(2, 3);
		fx.link(2, 3);
		fx.globalHeartbeat(0, 1, 2, 3);
		fx.license(2, 3);
		IOServer act = fx.server(0);
		ParamLocalGroup param = new ParamLocalGroup(act.get_model().queryJob("app"), act, fx.server(1));
		boolean[] done = new boolean[2];
		AdminFixture.later(() -> {
			done[1] = DlgFactory.showRemoteWizardDialog(GuiMain.instance(), param);
			done[0] = true;
		});
		DlgWizardEx dlg = AdminFixture.awaitDialog(DlgWizardEx.class);
		List<Integer> steps = new ArrayList<>();
		List<String> messages = new ArrayList<>();
		for (int i = 0; i < 20 && !(dlg.getStepPanel(dlg.getCurrentStepIndex()) instanceof PanelDetail); i++) {
			int step = dlg.getCurrentStepIndex();
			steps.add(step);
			if (3 == step || 4 == step) {
				IOServer srv = fx.server(3 == step ? 2 : 3);
				AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(step), JComboBox.class, null).setSelectedItem(srv));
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
		assertEquals(List.of(0, 1, 2, 3, 4, 6, 7, 8, 9, 12), steps, "messages: " + messages);
		WizardFixture.finish(dlg);
		JTextArea detail = AdminFixture.find(dlg.getStepPanel(dlg.getCurrentStepIndex()), JTextArea.class, null);
		while (WizardFixture.messageBox() != null) {
			messages.add(WizardFixture.answerFirst());
		}
		String text = detail.getText();
		assertTrue(dlg.getWizardStatus(), text + messages);
		assertTrue(text.contains(GuiLanguage.wizard_detail_info_all_configure_succ.tag_s), text);

		WizardFixture.press(dlg, "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
		// bring the new job in now
		WizardFixture.answerFirst();
		AdminFixture.await(() -> done[0]);
		String log = fx.log();
		assertTrue(log.contains("agent3: job app-dr created"), log);
		assertTrue(log.contains("agent3: job app-dr brought in"), log);
	}
}
