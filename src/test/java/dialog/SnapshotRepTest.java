/*
 * Opens the snapshot dialogs from the Rep tab's connection table instead of the job box, and
 * checks that each one reaches agent1's connection job1. selectJobConnection reloads the table
 * until that row appears, selects it and calls the private loadSelServerData, as a right click
 * would. pop then runs the popup item later on the Swing thread. The one test walks items 61, 62,
 * 64 and 66 in that order, so the snapshot taken through 61 is the one that 62's volume table
 * counts.
 */
package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguageTools;
import struct.struct_connection_status;
import util.RoseObject;
import view.rep.ViewRepConnectInfoTable;
import view.rep.ViewRepWorkSpace;

/**
 * The snapshot items of the Rep tab's connection popup (61 take, 62 manage, 64 schedule, 66
 * configure) on agent1's connection job1: they open DialogFactory's snapshot dialogs.
 */
class SnapshotRepTest {

	private SnapshotFixture sx;
	/**
	 * The Rep workspace's repCnntTable, read once per test in start.
	 */
	private ViewRepConnectInfoTable view;

	@BeforeEach
	void start() throws Exception {
		sx = new SnapshotFixture();
		view = JobEditorFixture.field(ViewRepWorkSpace.getInstance(), "repCnntTable");
	}

	@AfterEach
	void stop() {
		sx.stop();
	}

	/** Selects agent1's row of connection job1, as the right click does before the popup. */
	private void selectJobConnection() throws Exception {
		JTable table = AdminFixture.find(view, JTable.class, null);
		int ioSrvId = sx.fx.server(0).get_server_io_id();
		// A one-element array, so the Swing task can hand the matching row index back to the
		// polling lambda.
		int[] row = { -1 };
		AdminFixture.await(() -> {
			try {
				SnapshotFixture.edt(() -> {
					// The rows are reloaded on every poll, and row is reset so an index found on
					// an earlier pass is never reused after the table changes.
					view.showAllServerCnnInfo();
					row[0] = -1;
					for (int r = 0; r < table.getRowCount(); r++) {
						RoseObject o = (RoseObject) table.getValueAt(r, 0);
						// A row matches only when both its server id and its connection name do;
						// if several rows match, the last one is kept.
						if (o.tag_i == ioSrvId && "job1".equals(((struct_connection_status) o.tag_o).getConnectName())) {
							row[0] = r;
						}
					}
				});
			} catch (Exception e) {
				// invokeAndWait throws checked exceptions, which the await condition cannot pass
				// on, so they are wrapped.
				throw new IllegalStateException(e);
			}
			return row[0] >= 0;
		});
		Method load = ViewRepConnectInfoTable.class.getDeclaredMethod("loadSelServerData");
		load.setAccessible(true);
		SnapshotFixture.edt(() -> {
			// Selection and loadSelServerData run in one Swing task, so the loaded data is for the
			// row just selected.
			table.setRowSelectionInterval(row[0], row[0]);
			try {
				load.invoke(view);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private void pop(int id) throws Exception {
		selectJobConnection();
		// Runs later, because an item may open a modal dialog that would block this thread.
		AdminFixture.later(() -> view.actionPopCommand(id));
	}

	@Test
	void snapshotItems() throws Exception {
		pop(61);
		DlgSnapshotOption take = SnapshotFixture.awaitWindow(DlgSnapshotOption.class);
		JTextField desc = AdminFixture.find(take.getContentPane(), JTextField.class, null);
		SnapshotFixture.edt(() -> desc.setText("from the rep tab"));
		SnapshotFixture.press(take.getContentPane(), "BTN_OK");
		assertEquals(GuiLanguageTools.getResource("MSG_TAKE_SNAPSHORT_SUCCESS"), SnapshotFixture.answer(JOptionPane.OK_OPTION));
		sx.awaitLog("agent1: snapshot of job1 taken");

		pop(62);
		DlgSnapshotManage manage = SnapshotFixture.awaitWindow(DlgSnapshotManage.class);
		JTable volumes = AdminFixture.find(manage.getContentPane(), JTable.class, null);
		// Column 3 of the volume table is expected to show 1 here, after the single snapshot taken
		// through item 61.
		AdminFixture.await(() -> volumes.getRowCount() == 1 && "1".equals(String.valueOf(volumes.getValueAt(0, 3))));
		SnapshotFixture.press(manage.getContentPane(), "BTN_CLOSE");
		AdminFixture.awaitClosed(manage);

		pop(64);
		DlgSnapshotSet set = SnapshotFixture.awaitWindow(DlgSnapshotSet.class);
		SnapshotFixture.press(set.getContentPane(), "BTN_CANCEL");
		AdminFixture.awaitClosed(set);

		pop(66);
		// The connection spans both servers, so four device rows are expected, not the two of a
		// single server.
		DlgSnapshotConfig config = SnapshotFixture.awaitWindow(DlgSnapshotConfig.class);
		JTable devices = AdminFixture.find(config.getContentPane(), JTable.class, null);
		// both servers of the connection, two devices each
		AdminFixture.await(() -> devices.getRowCount() == 4);
		SnapshotFixture.press(config.getContentPane(), "BTN_CLOSE");
		AdminFixture.awaitClosed(config);
	}
}
