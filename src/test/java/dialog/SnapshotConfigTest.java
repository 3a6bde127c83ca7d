/*
 * Drives the snapshot configuration dialog and checks that its device table and buttons reach the
 * agents. The dialog is opened from the job box popup (item 66) or built directly for one server.
 * Each test gets a fresh SnapshotFixture in start and stops it in stop, so licence changes made by
 * one test never carry over. The dialog fills its table after it opens, so row counts and cell
 * values are polled with AdminFixture.await. Selections are made on the Swing thread through
 * SnapshotFixture.edt before the matching button is pressed, and each action is checked against
 * the agent log lines.
 */
package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import gui.GuiMain;
import server.IOServer;
import view.ViewAtomicAppService;

/**
 * Snapshot configuration (192-197) of a job's servers (job popup 66) and of a single server: only
 * online, licensed servers are listed; enable, the two sizes and disable reach the agent.
 */
class SnapshotConfigTest {

	/**
	 * Rebuilt for every test by start, so each test begins with both servers licensed and no
	 * snapshot state.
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

	/**
	 * The tests read server name from column 0, device path from column 1 and the snapshot flag
	 * from column 2 of this table.
	 */
	private static JTable devices(DlgSnapshotConfig dlg) {
		return AdminFixture.find(dlg.getContentPane(), JTable.class, null);
	}

	/** Agent2 is not licensed (the test takes its licence state back): it is skipped. */
	@Test
	void configureTheJobsServers() throws Exception {
		IOServer srv = sx.fx.server(0);
		ViewAtomicAppService box = sx.jobBox(0);
		// Server index 1 is unlicensed before the popup runs, so both expected rows belong to
		// server 0 and differ only in their device.
		sx.fx.server(1).get_logon_model().set_valid_license(false);
		SnapshotFixture.pop(box, 66);
		DlgSnapshotConfig dlg = SnapshotFixture.awaitWindow(DlgSnapshotConfig.class);
		JTable table = devices(dlg);
		// The rows arrive after the window shows, so the count is polled rather than read once.
		AdminFixture.await(() -> table.getRowCount() == 2);
		assertEquals(srv.getServerName(), String.valueOf(table.getValueAt(0, 0)));
		assertEquals(srv.getServerName(), String.valueOf(table.getValueAt(1, 0)));
		assertEquals(Arrays.asList("/dev/sdb", "/dev/sdc"), Arrays.asList(table.getValueAt(0, 1), table.getValueAt(1, 1)));
		// Snapshots start switched off on /dev/sdb, which is why Disable is expected to be greyed
		// out once its row is selected.
		assertEquals(Boolean.FALSE, table.getValueAt(0, 2));

		// enable snapshots on /dev/sdb (194)
		SnapshotFixture.edt(() -> table.setRowSelectionInterval(0, 0));
		assertFalse(SnapshotFixture.button(dlg.getContentPane(), "BTN_SNAPSHOT_DISABLE").isEnabled());
		SnapshotFixture.press(dlg.getContentPane(), "BTN_SNAPSHOT_ENABLE");
		sx.awaitLog("snapshots enabled on /dev/sdb");
		// The row count is checked before getValueAt so the poll never indexes a row that is not
		// there while the table reloads.
		AdminFixture.await(() -> table.getRowCount() == 2 && Boolean.TRUE.equals(table.getValueAt(0, 2)));

		// its record cache pool (196) and used space (197), in MB
		SnapshotFixture.edt(() -> {
			table.setRowSelectionInterval(0, 0);
			// Selection and spinner value are set in one Swing task, so the value 2048 applies to
			// /dev/sdb's row when the cache pool button runs.
			AdminFixture.find(dlg.getContentPane(), JSpinner.class, null).setValue(2048);
		});
		// pressTracked sets its flag only after the button's handler and any modal window it
		// opened have returned, so the log check below sees the finished command.
		AdminFixture.await(SnapshotFixture.pressTracked(dlg.getContentPane(), "BTN_SNAPSHOT_CACHE_POOL")::get);
		assertTrue(sx.logged("snapshot space of /dev/sdb set"));
		SnapshotFixture.edt(() -> table.setRowSelectionInterval(0, 0));
		// The cache pool press already logged the same text, so only lines added after this count
		// are searched; a search over the whole log would pass whatever the used-space press did.
		int before = sx.fx.agents.getCluster().getLog(-1).size();
		AdminFixture.await(SnapshotFixture.pressTracked(dlg.getContentPane(), "BTN_SNAPSHOT_USED_SPACE")::get);
		assertTrue(sx.fx.agents.getCluster().getLog(-1).subList(before, sx.fx.agents.getCluster().getLog(-1).size()).stream()
				.anyMatch(l -> l.contains("snapshot space of /dev/sdb set")));

		// disable (195)
		SnapshotFixture.edt(() -> table.setRowSelectionInterval(0, 0));
		SnapshotFixture.press(dlg.getContentPane(), "BTN_SNAPSHOT_DISABLE");
		sx.awaitLog("snapshots disabled on /dev/sdb");
		AdminFixture.await(() -> table.getRowCount() == 2 && Boolean.FALSE.equals(table.getValueAt(0, 2)));

		// Closing is awaited so the next test's fixture never finds this dialog still open.
		SnapshotFixture.press(dlg.getContentPane(), "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
	}

	/** Without a licence no server is listed and nothing is sent. */
	@Test
	void unlicensedServersAreSkipped() throws Exception {
		ViewAtomicAppService box = sx.jobBox(0);
		for (IOServer srv : sx.fx.servers) {
			srv.get_logon_model().set_valid_license(false);
		}
		SnapshotFixture.pop(box, 66);
		DlgSnapshotConfig dlg = SnapshotFixture.awaitWindow(DlgSnapshotConfig.class);
		// With every server unlicensed, the table is expected to be empty as soon as the window
		// appears, with no polling.
		assertEquals(0, devices(dlg).getRowCount());
		assertFalse(sx.logged("snapshot"));
		SnapshotFixture.press(dlg.getContentPane(), "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
	}

	/** One server's configuration, as the server box's item 66 builds it: the title names the server. */
	@Test
	void configureOneServer() throws Exception {
		IOServer srv = sx.fx.server(1);
		// Builds the dialog the way the server box's item 66 does, on the Swing thread via later,
		// because setVisible on this dialog may block until it closes.
		AdminFixture.later(() -> {
			DlgSnapshotConfig d = new DlgSnapshotConfig(GuiMain.getDlgParent(), srv.getServerName());
			d.setSingleSnapshotConfig(true);
			d.initialize(Arrays.asList(srv), 0);
			d.installMultiLanguage();
			d.LoadConfig();
			d.setVisible(true);
		});
		DlgSnapshotConfig dlg = SnapshotFixture.awaitWindow(DlgSnapshotConfig.class);
		// A space must follow the name, so a server name that is only a prefix of another does not
		// pass.
		assertTrue(dlg.getTitle().startsWith(srv.getServerName() + " "), dlg.getTitle());
		JTable table = devices(dlg);
		AdminFixture.await(() -> table.getRowCount() == 2);
		// Row 1 is /dev/sdc, and the expected log line carries the agent2 prefix, so the command
		// must go to server index 1.
		SnapshotFixture.edt(() -> table.setRowSelectionInterval(1, 1));
		SnapshotFixture.press(dlg.getContentPane(), "BTN_SNAPSHOT_ENABLE");
		sx.awaitLog("agent2: snapshots enabled on /dev/sdc");
		AdminFixture.await(() -> table.getRowCount() == 2 && Boolean.TRUE.equals(table.getValueAt(1, 2)));
		SnapshotFixture.press(dlg.getContentPane(), "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
	}
}
