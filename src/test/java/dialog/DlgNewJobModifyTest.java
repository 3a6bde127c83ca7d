/*
 * Reuses DlgNewJobTest's helpers and fixture through an instance of that class, but starts the
 * fixture with the main window. Creates job web, reopens it in the editor, and checks that the
 * fields show the stored values. It then flips switch-back, changes the smart-sync file types and
 * presses OK. Finally it reloads the servers' data to confirm that the changes reached both hosts.
 */
package dialog;

import static dialog.JobEditorFixture.assertLogged;
import static dialog.JobEditorFixture.await;
import static dialog.JobEditorFixture.edt;
import static dialog.JobEditorFixture.field;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import panel.PanelUseSmartSynSkill;
import server.IOServer;

/**
 * Modify a job with the editor: its OK reaches the job pools of the canvas, so the main window
 * (gui.GuiMain) runs here with the two agents on it.
 */
class DlgNewJobModifyTest {

	private final DlgNewJobTest t = new DlgNewJobTest();

	@BeforeEach
	void start() throws Exception {
		t.fx.startWithMainWindow();
	}

	@AfterEach
	void stop() {
		t.fx.stop();
	}

	@Test
	void modifyReadsTheJobAndSendsTheChanges() throws Exception {
		t.createJob("web");
		DlgNewJob dlg = t.openExisting("web", false);
		PanelUseSmartSynSkill pnl = field(dlg, "pnlSmartSync");
		assertEquals("*.db;*.log", ((JTextField) field(pnl, "tfFileTypes")).getText());
		assertEquals("web", ((JTextField) field(dlg, "tf_job_name")).getText());
		JCheckBox switchBack = field(dlg, "cb_switch_back");
		// Flipping whatever value was read keeps the later assertion valid whatever the job's
		// default is.
		boolean old = switchBack.isSelected();
		edt(() -> {
			switchBack.setSelected(!old);
			return null;
		});
		DlgNewJobTest.smartSync(dlg, "*.mdf");
		// from marks the log length so that only lines written by this OK are checked.
		int from = t.fx.logSize();
		DlgNewJobTest.pressOk(dlg);
		await(() -> !dlg.isDisplayable(), "editor closes after OK: " + t.fx.messages());
		assertLogged(t.fx.logSince(from), "job web modified");
		IOServer s = DlgNewJobTest.io(t.fx.small);
		// Job info is reloaded first so queryJob sees the state after the change.
		s.get_model().load_ha_job_info();
		assertEquals(!old, s.get_model().queryJob("web").getBase().IsSwitchBack());
		assertEquals("*.mdf", t.smartSyncOf(s, "web").getFileTypes());
		assertEquals("*.mdf", t.smartSyncOf(DlgNewJobTest.io(t.fx.big), "web").getFileTypes());
	}

}
