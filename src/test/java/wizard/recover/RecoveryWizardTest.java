package wizard.recover;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import server.IOServer;
import wizard.WizardFixture;

/** The data recovery wizard of a job (job popup 201): Finish creates datasets and connections, closing starts the recovery (58). */
class RecoveryWizardTest {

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
	void recoversAJobsDataOntoAnotherConnection() throws Exception {
		fx.addJobWithData("app", "/app", "192.0.2.150");
		fx.heartbeat(0, 1);
		fx.link(0, 1);
		fx.licenseAndRefresh(0, 1);
		view.ViewAtomicAppService job = fx.jobView(0, "app");
		AdminFixture.later(() -> job.actionPopCommand(201));
		DlgWizardRecover dlg = AdminFixture.awaitDialog(DlgWizardRecover.class);
		WizardFixture.next(dlg);
		assertEquals(1, dlg.getCurrentStepIndex(), "source server");
		WizardFixture.next(dlg);
		assertEquals(2, dlg.getCurrentStepIndex(), "target server");
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(2), JComboBox.class, null).setSelectedIndex(-1));
		WizardFixture.next(dlg);
		assertEquals(language.GuiLanguageTools.getResource("MSGBOX_SELECT_SERVER"), WizardFixture.answerFirst());
		assertEquals(2, dlg.getCurrentStepIndex());
		@SuppressWarnings("unchecked")
		JComboBox<IOServer> target = AdminFixture.find(dlg.getStepPanel(2), JComboBox.class, null);
		AdminFixture.onEdt(() -> target.setSelectedItem(fx.server(1)));
		WizardFixture.next(dlg);
		assertEquals(3, dlg.getCurrentStepIndex(), "heartbeat and links");
		WizardFixture.next(dlg);
		assertEquals(4, dlg.getCurrentStepIndex(), "rules");
		WizardFixture.next(dlg);
		assertEquals(5, dlg.getCurrentStepIndex(), "detail");
		WizardFixture.finish(dlg);
		AdminFixture.await(() -> fx.log().contains("connection app_1 to agent1 created"));

		WizardFixture.press(dlg, "BTN_CLOSE");
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains("connection app_1 started"));
		String log = fx.log();
		assertTrue(log.contains("agent1: dataset app_1 created") || log.contains("agent1: dataset app created"), log);
		assertTrue(log.contains("agent1: connection app_1 to agent2 created"), log);
	}
}
