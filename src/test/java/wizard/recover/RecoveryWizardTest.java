/*
 * Drives the data recovery wizard step by step against the servers of a WizardFixture, then checks
 * what Finish and Close leave in the agent log, the server models and the open windows. Each test
 * builds a fresh fixture in start and stops it in stop. The first test opens the wizard from a
 * job's popup and also checks that Next is refused on an empty target. The other tests go through
 * recoverCnn1, which fixes the target to server 0 and returns once a cnn1_N connection has started
 * on agent2. The summary field carries the detail step's text from recoverCnn1 to the test that
 * reads it.
 */
package wizard.recover;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import server.IOServer;
import struct.StructNewConnection;
import struct.struct_client_dataset;
import view.rep.CmdFactory;
import view.rep.RepTable;
import wizard.WizardFixture;

/** The data recovery wizard of a job (job popup 201): Finish creates datasets and connections, closing starts the recovery (58). */
class RecoveryWizardTest {

	/**
	 * Made anew for each test and stopped after it, so no servers, connections or log lines carry
	 * over between tests.
	 */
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
		// Selecting index -1 leaves the target combo box with no server, so the next Next has to
		// be refused.
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(2), JComboBox.class, null).setSelectedIndex(-1));
		WizardFixture.next(dlg);
		// The value answerFirst returns must equal the localised MSGBOX_SELECT_SERVER text, and
		// the wizard must still be on step 2.
		assertEquals(language.GuiLanguageTools.getResource("MSGBOX_SELECT_SERVER"), WizardFixture.answerFirst());
		assertEquals(2, dlg.getCurrentStepIndex());
		@SuppressWarnings("unchecked")
		JComboBox<IOServer> target = AdminFixture.find(dlg.getStepPanel(2), JComboBox.class, null);
		// With server 1 chosen as the target, Next goes on, and steps 3 to 5 are then checked by
		// index.
		AdminFixture.onEdt(() -> target.setSelectedItem(fx.server(1)));
		WizardFixture.next(dlg);
		assertEquals(3, dlg.getCurrentStepIndex(), "heartbeat and links");
		WizardFixture.next(dlg);
		assertEquals(4, dlg.getCurrentStepIndex(), "rules");
		WizardFixture.next(dlg);
		assertEquals(5, dlg.getCurrentStepIndex(), "detail");
		WizardFixture.finish(dlg);
		// Finish alone must log the creation of connection app_1 to agent1 before Close is
		// pressed.
		AdminFixture.await(() -> fx.log().contains("connection app_1 to agent1 created"));

		// Close brings up a question that is answered with its first choice; the app_1 start is
		// awaited only after that answer.
		WizardFixture.press(dlg, "BTN_CLOSE");
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains("connection app_1 started"));
		String log = fx.log();
		// Either dataset name, app_1 or app, is accepted on agent1.
		assertTrue(log.contains("agent1: dataset app_1 created") || log.contains("agent1: dataset app created"), log);
		assertTrue(log.contains("agent1: connection app_1 to agent2 created"), log);
	}

	/** The summary of the last recoverCnn1. */
	private String summary;

	/**
	 * Recovers the demo's one-way connection cnn1 (agent1 --> agent2) from its row in the Rep table
	 * (stop, popup 201) back onto agent1; closing starts it. Gives the agent log.
	 */
	private String recoverCnn1() throws Exception {
		// Same walk without ticking "Delete orphans".
		return recoverCnn1(false);
	}

	/** As recoverCnn1(); delOrphans: "Delete orphans" is ticked on the data step. */
	private String recoverCnn1(boolean delOrphans) throws Exception {
		IOServer agent1 = fx.server(0);
		RepTable.showAllServers();
		// A started cnn1 is first stopped with command 162, and the test waits until isConnStart
		// is false before command 201 opens the wizard.
		if (agent1.get_model().get_source_connection("cnn1").isConnStart()) {
			RepTable.choose(agent1, "cnn1", 162);
			AdminFixture.await(() -> !agent1.get_model().get_source_connection("cnn1").isConnStart());
		}
		RepTable.choose(agent1, "cnn1", 201);
		DlgWizardRecover dlg = AdminFixture.awaitDialog(DlgWizardRecover.class);
		// These two Nexts reach step 2, the target server step, without checking the step index.
		WizardFixture.next(dlg);
		WizardFixture.next(dlg);
		@SuppressWarnings("unchecked")
		JComboBox<IOServer> target = AdminFixture.find(dlg.getStepPanel(2), JComboBox.class, null);
		// Server 0 is agent1, so the data is recovered back onto cnn1's own source host.
		AdminFixture.onEdt(() -> target.setSelectedItem(agent1));
		WizardFixture.next(dlg);
		WizardFixture.next(dlg);
		// Step 4 is the rules step, the step that holds the CB_DELORPHAN check box.
		if (delOrphans) {
			AdminFixture.press(dlg.getStepPanel(4), language.GuiLanguageTools.getResource("CB_DELORPHAN"));
		}
		WizardFixture.next(dlg);
		assertEquals(5, dlg.getCurrentStepIndex(), "detail");
		// The detail text is read before Finish, so the summary shows what the wizard is about to
		// do.
		summary = AdminFixture.find(dlg.getStepPanel(5), javax.swing.JTextArea.class, null).getText();
		WizardFixture.finish(dlg);
		WizardFixture.press(dlg, "BTN_CLOSE");
		WizardFixture.answerFirst();
		// (?s) lets .* run across line breaks in the log, and \d accepts any one-digit suffix, so
		// both cnn1_1 and cnn1_2 end the wait.
		AdminFixture.await(() -> fx.log().matches("(?s).*agent2: connection cnn1_\\d started.*"));
		return fx.log();
	}

	@Test
	void recoversTheOneWayConnectionFromTheRepTable() throws Exception {
		fx.link(0, 1);
		fx.license(0, 1);
		String log = recoverCnn1();
		assertTrue(log.contains("agent2: connection cnn1_1 to agent1 created") && log.contains("agent2: connection cnn1_1 started"), log);
		// the recovery connections window opens on it
		AdminFixture.await(() -> {
			// Looks for a showing window of class gui.GuiRecoveryCnnList, then for a row of its
			// first JTable whose column 1, trimmed, is cnn1_1; await repeats the scan until both
			// are found.
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w.isShowing() && "gui.GuiRecoveryCnnList".equals(w.getClass().getName())) {
					javax.swing.JTable table = AdminFixture.find((java.awt.Container) w, javax.swing.JTable.class, null);
					for (int r = 0; r < table.getRowCount(); r++) {
						if ("cnn1_1".equals(String.valueOf(table.getValueAt(r, 1)).trim())) {
							return true;
						}
					}
				}
			}
			return false;
		});
	}

	/** The target lock (ticked by default) and "Delete orphans" show in the summary and reach the recovery connection on both hosts. */
	@Test
	void recoveryConnectionKeepsTheLockAndOrphanChoices() throws Exception {
		fx.link(0, 1);
		fx.license(0, 1);
		recoverCnn1(true);
		assertTrue(summary.contains("Target lock: On") && summary.contains("Delete orphans: On"), summary);
		// Both servers, 0 and 1, must report the lock and orphan flags in the parameters of
		// cnn1_1, read after reloadAll.
		for (int i = 0; i < 2; i++) {
			IOServer srv = fx.server(i);
			srv.reloadAll();
			StructNewConnection conn = (StructNewConnection) CmdFactory.getConnectParam(srv, srv.get_model().get_connection_id("cnn1_1")).getObject();
			assertTrue(conn.isUseTargetLock() && conn.isFunDelOrphan(), srv.getServerName());
		}
	}

	@Test
	void aSecondRecoveryTakesANameNoDatasetUses() throws Exception {
		fx.link(0, 1);
		fx.license(0, 1);
		// a cleared recovery leaves its dataset: cnn1_1 is on agent2 with no connection
		struct_client_dataset left = new struct_client_dataset();
		left.setDatasetName("cnn1_1");
		left.setDatasetID(-1);
		AdminFixture.check(fx.server(1).executeCommand(33, left).getError());
		fx.server(1).reloadAll();
		// The wait ends only once server 1's model lists cnn1_1, so the wizard sees that name as
		// taken and the recovery must end up as cnn1_2.
		AdminFixture.await(() -> null != fx.server(1).get_model().get_source_dataset("cnn1_1"));
		String log = recoverCnn1();
		assertTrue(log.contains("agent2: connection cnn1_2 to agent1 created"), log);
	}
}
