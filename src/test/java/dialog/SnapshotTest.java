/*
 * Exercises the job popup's snapshot items on agent1's job box: take (61), manage (62), schedule
 * (64), and a take aimed directly at an offline server. Results are checked in two places: in the
 * dialogs, and against the agent through the fixture's own queries (sx.snapshots, command 164) and
 * log lines. Preconditions such as existing snapshots are set up directly through command 169,
 * with a pause between them so the snapshots sort by creation time. Actions that open a modal
 * window run through later or pressTracked, and each message box is answered with
 * SnapshotFixture.answer, which also returns its text for comparison.
 */
package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguageTools;
import panel.PanelSnapshotManager;
import server.IOServer;
import view.ViewAtomicAppService;

/**
 * Snapshots of a job from its box on the main window (job popup 61, 62, 64, 66) against the
 * stand-in agents: take, manage (modify, delete, revert), schedule and configure, with the checks
 * the dialogs make.
 */
class SnapshotTest {

	/**
	 * A fresh fixture for each test, so the snapshot lists start empty.
	 */
	private SnapshotFixture sx;

	@BeforeEach
	void start() throws Exception {
		sx = new SnapshotFixture();
	}

	@AfterEach
	void stop() {
		sx.stop();
	}

	@Test
	void takeSnapshot() throws Exception {
		ViewAtomicAppService box = sx.jobBox(0);
		SnapshotFixture.pop(box, 61);
		DlgSnapshotOption dlg = SnapshotFixture.awaitWindow(DlgSnapshotOption.class);
		JTextField desc = AdminFixture.find(dlg.getContentPane(), JTextField.class, null);
		SnapshotFixture.edt(() -> desc.setText("before upgrade"));
		SnapshotFixture.press(dlg.getContentPane(), "BTN_OK");
		assertEquals(GuiLanguageTools.getResource("MSG_TAKE_SNAPSHORT_SUCCESS"), SnapshotFixture.answer(JOptionPane.OK_OPTION));
		AdminFixture.awaitClosed(dlg);
		sx.awaitLog("snapshot of job1 taken");
		// Reads back from the agent, not from the dialog, to prove the typed description was sent.
		assertEquals(Arrays.asList("before upgrade"), sx.snapshots(0));
	}

	/** An offline server: the dialog reports the failure (error 32767) and sends nothing. */
	@Test
	void takeSnapshotOnAServerNotOnline() throws Exception {
		IOServer srv = sx.fx.server(1);
		// The connection id is read while the server is still online.
		short cnnId = sx.cnnId(1);
		srv.disconnect();
		AdminFixture.await(() -> !srv.is_online());
		// Opens the take dialog through DialogFactory with the offline server's io id and the
		// connection id, bypassing the job popup.
		AdminFixture.later(() -> DialogFactory.ShowTakeSnaphshotDlg(srv.get_server_io_id(), cnnId, 0, -1));
		DlgSnapshotOption dlg = SnapshotFixture.awaitWindow(DlgSnapshotOption.class);
		SnapshotFixture.press(dlg.getContentPane(), "BTN_OK");
		String msg = SnapshotFixture.answer(JOptionPane.OK_OPTION);
		assertTrue(msg.startsWith(GuiLanguageTools.getResource("MSG_TAKE_SNAPSHORT_FIALE")), msg);
		// The failure text must carry the code 32767 after the failure message, and no "snapshot
		// of" line may reach the log.
		assertTrue(msg.contains("32767"), msg);
		AdminFixture.awaitClosed(dlg);
		assertFalse(sx.logged("snapshot of"));
	}

	@Test
	void manageSnapshots() throws Exception {
		// Created through the fixture with about a second between them, so the three snapshots
		// have distinct, ordered creation times.
		sx.takeSnapshot(0, "first");
		sx.takeSnapshot(0, "second");
		sx.takeSnapshot(0, "third");
		ViewAtomicAppService box = sx.jobBox(0);
		SnapshotFixture.pop(box, 62);
		DlgSnapshotManage dlg = SnapshotFixture.awaitWindow(DlgSnapshotManage.class);
		PanelSnapshotManager pnl = AdminFixture.find(dlg.getContentPane(), PanelSnapshotManager.class, null);
		List<JTable> tables = AdminFixture.all(pnl, JTable.class);
		JTable volumes = tables.get(0);
		JTable snapshots = tables.get(1);
		AdminFixture.await(() -> volumes.getRowCount() == 1);
		// Column 3 of the volume row holds the snapshot count, here 3.
		assertEquals("3", String.valueOf(volumes.getValueAt(0, 3)));

		// no snapshot selected: modify and delete stay disabled
		SnapshotFixture.edt(() -> volumes.setRowSelectionInterval(0, 0));
		assertEquals(3, snapshots.getRowCount());
		// The snapshot table lists the newest first: row 0 is "third" and row 2 is "first". Column
		// 2 holds the description.
		assertEquals("third", String.valueOf(snapshots.getValueAt(0, 2)));
		assertFalse(SnapshotFixture.button(pnl, "BTN_MODIFY").isEnabled());
		assertFalse(SnapshotFixture.button(pnl, "BTN_SNAPSHOT_DEL").isEnabled());

		// modify the newest one's description (174)
		SnapshotFixture.edt(() -> snapshots.setRowSelectionInterval(0, 0));
		assertTrue(SnapshotFixture.button(pnl, "BTN_MODIFY").isEnabled());
		// Modify opens a modal option dialog, so pressTracked's flag becomes true only after that
		// dialog and the handler have finished.
		AtomicBoolean modified = SnapshotFixture.pressTracked(pnl, "BTN_MODIFY");
		DlgSnapshotOption option = SnapshotFixture.awaitWindow(DlgSnapshotOption.class);
		JTextField desc = AdminFixture.find(option.getContentPane(), JTextField.class, null);
		// The option dialog is prefilled with the selected snapshot's current description.
		assertEquals("third", desc.getText());
		SnapshotFixture.edt(() -> desc.setText("third, checked"));
		SnapshotFixture.press(option.getContentPane(), "BTN_OK");
		assertEquals(GuiLanguageTools.getResource("MSG_BOX_SET_SPNASHOT_SUC"), SnapshotFixture.answer(JOptionPane.OK_OPTION));
		AdminFixture.await(() -> sx.snapshots(0).contains("third, checked"));

		// delete the oldest (165), after its confirmation: No keeps it, Yes deletes it
		AdminFixture.await(modified::get);
		// Selections are made again once the modify handler has finished: first the volume, then
		// row 2, the oldest.
		SnapshotFixture.edt(() -> volumes.setRowSelectionInterval(0, 0));
		SnapshotFixture.edt(() -> snapshots.setRowSelectionInterval(2, 2));
		assertEquals("first", String.valueOf(snapshots.getValueAt(2, 2)));
		SnapshotFixture.press(pnl, "BTN_SNAPSHOT_DEL");
		assertEquals(GuiLanguageTools.getResource("MSG_IF_DELETE_SNAPSHORT"), SnapshotFixture.answer(JOptionPane.NO_OPTION));
		// The No answer must leave all three snapshots on the agent.
		assertEquals(3, sx.snapshots(0).size());
		SnapshotFixture.press(pnl, "BTN_SNAPSHOT_DEL");
		SnapshotFixture.answer(JOptionPane.YES_OPTION);
		sx.awaitLog("snapshot of job1 deleted");
		// The agent list is oldest first, the reverse of the dialog's order.
		assertEquals(Arrays.asList("second", "third, checked"), sx.snapshots(0));

		// revert to the older of the two (166), after its confirmation: it and the newer one are used up
		AdminFixture.await(() -> volumes.getRowCount() == 1 && "2".equals(String.valueOf(volumes.getValueAt(0, 3))));
		// Row 1 is now "second", the older of the two left.
		SnapshotFixture.edt(() -> volumes.setRowSelectionInterval(0, 0));
		SnapshotFixture.edt(() -> snapshots.setRowSelectionInterval(1, 1));
		// doRevert is private and is called by reflection, on the Swing thread via later, because
		// it opens a confirmation box.
		Method revert = PanelSnapshotManager.class.getDeclaredMethod("doRevert");
		revert.setAccessible(true);
		AdminFixture.later(() -> {
			try {
				revert.invoke(pnl);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals(GuiLanguageTools.getResource("MSG_IF_RECOVER_SNAPSHORT"), SnapshotFixture.answer(JOptionPane.YES_OPTION));
		sx.awaitLog("target of job1 reverted to a snapshot");
		// Reverting to "second" uses up both it and the newer snapshot, so the agent reports none
		// and the count column falls to 0.
		assertEquals(Arrays.asList(), sx.snapshots(0));
		AdminFixture.await(() -> volumes.getRowCount() == 1 && "0".equals(String.valueOf(volumes.getValueAt(0, 3))));

		SnapshotFixture.press(dlg.getContentPane(), "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
	}

	@Test
	void scheduleSnapshots() throws Exception {
		ViewAtomicAppService box = sx.jobBox(0);
		SnapshotFixture.pop(box, 64);
		DlgSnapshotSet dlg = SnapshotFixture.awaitWindow(DlgSnapshotSet.class);
		JCheckBox scheduled = AdminFixture.find(dlg.getContentPane(), JCheckBox.class, null);
		List<JSpinner> spinners = AdminFixture.all(dlg.getContentPane(), JSpinner.class);
		// The schedule starts off, so doClick below turns it on.
		assertFalse(scheduled.isSelected());

		// a schedule needs an interval above 0
		SnapshotFixture.edt(() -> {
			scheduled.doClick();
			spinners.get(0).setValue(0);
		});
		SnapshotFixture.press(dlg.getContentPane(), "BTN_OK");
		// An interval of 0 is refused with this message, and the dialog stays open for correction.
		assertEquals(GuiLanguageTools.getResource("MSG_INTERVAL_NOT_ZERO"), SnapshotFixture.answer(JOptionPane.OK_OPTION));
		assertTrue(dlg.isShowing());

		// every 30 minutes, 5 kept: set on the connection of each server (168)
		SnapshotFixture.edt(() -> {
			// Spinner 0 is the interval (30) and spinner 1 the number kept (5).
			spinners.get(0).setValue(30);
			spinners.get(1).setValue(5);
		});
		SnapshotFixture.press(dlg.getContentPane(), "BTN_OK");
		AdminFixture.awaitClosed(dlg);
		// Exactly two log lines are required, one for the connection on each server.
		AdminFixture.await(() -> sx.fx.agents.getCluster().getLog(-1).stream().filter(l -> l.contains("snapshot schedule of job1 set")).count() == 2);

		// read back (167)
		SnapshotFixture.pop(box, 64);
		// Reopening the dialog reads the schedule back from the agent (167), so the ticked box and
		// spinner values prove it was stored.
		DlgSnapshotSet again = SnapshotFixture.awaitWindow(DlgSnapshotSet.class);
		List<JSpinner> read = AdminFixture.all(again.getContentPane(), JSpinner.class);
		assertTrue(AdminFixture.find(again.getContentPane(), JCheckBox.class, null).isSelected());
		assertEquals(30, read.get(0).getValue());
		assertEquals(5, read.get(1).getValue());
		SnapshotFixture.press(again.getContentPane(), "BTN_CANCEL");
		AdminFixture.awaitClosed(again);
	}
}
