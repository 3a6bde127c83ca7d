package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguageTools;
import struct.struct_connection_status;
import view.ViewAtomicAppService;
import wizard.snapshot.ex.DlgRestoreWizard;
import wizard.snapshot.sp_recover_dataset_tree;

/**
 * Recovery of a job's data from a snapshot with the restore wizard (job popup 63: the job is
 * taken out on the chosen server first (2400), then 172 starts it) and its stop (popup 65: 173),
 * with the wizard's checks.
 */
class SnapshotRecoveryTest {

	private SnapshotFixture sx;

	@BeforeEach
	void start() throws Exception {
		sx = new SnapshotFixture();
	}

	@AfterEach
	void stop() {
		sx.stop();
	}

	private static void click(DlgRestoreWizard dlg, String button) throws Exception {
		JButton b = JobEditorFixture.field(dlg, button);
		AdminFixture.later(b::doClick);
	}

	/** Opens the wizard on the job's box of agent1 and goes to the data page (taking the job out there). */
	private DlgRestoreWizard toDataPage() throws Exception {
		ViewAtomicAppService box = sx.jobBox(0);
		SnapshotFixture.pop(box, 63);
		DlgRestoreWizard dlg = SnapshotFixture.awaitWindow(DlgRestoreWizard.class);
		click(dlg, "btn_next");
		AdminFixture.await(() -> 1 == dlg.getCurrentStepIndex());
		// agent1 is proposed first; the job runs there, so it is taken out there after a question
		click(dlg, "btn_next");
		assertEquals(GuiLanguageTools.getResource("MSG_EXCHANGE"), SnapshotFixture.answer(JOptionPane.YES_OPTION));
		sx.awaitLog("job job1 switched out");
		AdminFixture.await(() -> 2 == dlg.getCurrentStepIndex());
		return dlg;
	}

	@Test
	void recoverAndStop() throws Exception {
		sx.takeSnapshot(0, "base");
		DlgRestoreWizard dlg = toDataPage();
		sp_recover_dataset_tree tree = AdminFixture.find(dlg.getContentPane(), sp_recover_dataset_tree.class, null);
		List<JCheckBox> paths = AdminFixture.all(tree, JCheckBox.class);
		assertEquals(1, paths.size());
		assertEquals("/data/db", paths.get(0).getText());

		// no path ticked
		SnapshotFixture.edt(() -> paths.get(0).setSelected(false));
		click(dlg, "btn_next");
		assertEquals(GuiLanguageTools.getResource("MSG_NO_PATH_SELECT"), SnapshotFixture.answer(JOptionPane.OK_OPTION));
		// another path, but none given
		SnapshotFixture.edt(() -> {
			paths.get(0).setSelected(true);
			AdminFixture.find(dlg.getContentPane(), JRadioButton.class, GuiLanguageTools.getResource("RB_SNAPSHOT_RESTORE_OTHER_PATH")).doClick();
		});
		click(dlg, "btn_next");
		assertEquals(GuiLanguageTools.getResource("MSG_SNAPSHOT_RESTORE_NO_TARGET_PATH"), SnapshotFixture.answer(JOptionPane.OK_OPTION));
		assertEquals(2, dlg.getCurrentStepIndex());

		// back to the original paths; Finish shows the summary, then starts the restore (172)
		SnapshotFixture.edt(() -> AdminFixture.find(dlg.getContentPane(), JRadioButton.class,
				GuiLanguageTools.getResource("RB_SNAPSHOT_RESTORE_SOURCE_PATH")).doClick());
		click(dlg, "btn_finish");
		AdminFixture.await(() -> 3 == dlg.getCurrentStepIndex());
		click(dlg, "btn_finish");
		assertEquals(GuiLanguageTools.getResource("MSG_SNAPSHOT_RESTORE_STARTED"), SnapshotFixture.answer(JOptionPane.OK_OPTION));
		sx.awaitLog("data of job1 recovering from a snapshot");
		click(dlg, "btn_cancel");
		AdminFixture.awaitClosed(dlg);

		// stop it from the job box (65), after its question (173)
		AdminFixture.await(() -> sx.fx.server(0).queryConnection("job1", true).getCnnMirrorState() == struct_connection_status.RECOVERING_SNAPSHOT_STATUS);
		ViewAtomicAppService box = sx.jobBox(0);
		SnapshotFixture.pop(box, 65);
		assertEquals(GuiLanguageTools.getResource("MSG_STOP_RECOVER_SNAPSHORT_BEFORE"), SnapshotFixture.answer(JOptionPane.YES_OPTION));
		sx.awaitLog("recovery of job1 stopped");
	}

	/** A connection without a snapshot: the agent refuses 172 and the wizard shows the error and stays open. */
	@Test
	void recoverWithoutSnapshotShowsTheError() throws Exception {
		DlgRestoreWizard dlg = toDataPage();
		click(dlg, "btn_finish");
		AdminFixture.await(() -> 3 == dlg.getCurrentStepIndex());
		click(dlg, "btn_finish");
		String msg = SnapshotFixture.answer(JOptionPane.OK_OPTION);
		assertTrue(msg.startsWith(GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED")), msg);
		assertTrue(dlg.isShowing());
		assertTrue(sx.logged("has no snapshot"));
		click(dlg, "btn_cancel");
		SnapshotFixture.answer(JOptionPane.YES_OPTION);
		AdminFixture.awaitClosed(dlg);
	}
}
