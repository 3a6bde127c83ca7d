/*
 * Creates recovery connections on the simulated agents with command 49, then opens the recovery
 * connections window either from a Rep table row's popup or straight through GuiManager. It checks
 * the window's rows, buttons and the agents' log lines. Each connection's status is reloaded right
 * after it is made, and the Rep table is then set to show all servers. The window's class is
 * matched by name because it is private to its package. Every check that depends on the agents'
 * later updates is awaited rather than asserted once.
 */
package view.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguageTools;
import server.AgentProtocol;
import server.IOServer;
import struct.StructNewConnection;
import struct.struct_connection_status;
import util.RoseObject;

/**
 * The recovery connections window (gui.GuiRecoveryCnnList through GuiManager, popup 204): the
 * recovery connections of agent2, filtered by connection when opened from the Rep table; start
 * (58), stop (59), clear completed, delete (60, then the same name on the target).
 */
class RecoveryCnnListTest {

	/**
	 * Per-test fixture; agent1 and agent2 are its servers 0 and 1.
	 */
	private AdminFixture fx;
	private IOServer agent1;
	private IOServer agent2;

	@BeforeAll
	static void mainWindow() throws Exception {
		AdminFixture.startMainWindow();
	}

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
		agent1 = fx.server(0);
		agent2 = fx.server(1);
		// job1_1 recovers job1 from agent2 to agent1; cnn9_r (on both hosts) recovers another connection
		recovery(agent2, "job1_1", "job1");
		recovery(agent2, "cnn9_r", "cnn9");
		recovery(agent1, "cnn9_r", "cnn9");
		RepTable.showAllServers();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/**
	 * Makes a connection on srv's job1 dataset with replication mode 1 that names the connection
	 * it recovers. The test fails unless the agent answers ERR_OK, and the status reload lets the
	 * model see the new connection.
	 */
	private static void recovery(IOServer srv, String name, String recovered) {
		StructNewConnection cnn = new StructNewConnection();
		cnn.setConnectionName(name);
		cnn.setDatasetID(srv.queryDataset("job1").getDatasetID());
		cnn.setReplicationMode(1);
		cnn.setToBeRecoveredCnnName(recovered);
		assertEquals(AgentProtocol.ERR_OK, srv.executeCommand(49, cnn).getError());
		srv.get_model().load_connection_status();
	}

	/** The shown recovery connections window (the class is private to gui) other than except. */
	private static JFrame awaitWindow(JFrame except) throws InterruptedException {
		// The predicate returns as soon as it adds a match, so found holds exactly one window when
		// await returns.
		List<JFrame> found = new ArrayList<>();
		AdminFixture.await(() -> {
			for (Window w : Window.getWindows()) {
				// A non-null except skips a window already found; null skips none.
				if (w.isShowing() && w != except && "gui.GuiRecoveryCnnList".equals(w.getClass().getName())) {
					found.add((JFrame) w);
					return true;
				}
			}
			return false;
		});
		return found.get(0);
	}

	/**
	 * Column 1 holds the connection name; the rows are read on the Swing thread.
	 */
	private static List<String> names(JFrame w) throws Exception {
		JTable table = AdminFixture.find(w.getContentPane(), JTable.class, null);
		List<String> names = new ArrayList<>();
		AdminFixture.onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				names.add(String.valueOf(table.getValueAt(r, 1)));
			}
		});
		return names;
	}

	private static JButton button(JFrame w, String key) {
		return AdminFixture.find(w.getContentPane(), JButton.class, GuiLanguageTools.getResource(key));
	}

	/**
	 * Searches the log of getLog(-1) and matches on the line's end, so any leading part of the
	 * line is ignored.
	 */
	private boolean logged(String line) {
		return fx.agents.getCluster().getLog(-1).stream().anyMatch(l -> l.endsWith(line));
	}

	@Test
	void startStopAndClearFromTheConnection() throws Exception {
		// Popup 204 from job1's row filters the window to that connection, so only job1_1 is
		// listed and cnn9_r is not.
		RepTable.choose(agent2, "job1", 204);
		JFrame w = awaitWindow(null);
		AdminFixture.await(() -> {
			try {
				return List.of("job1_1").equals(names(w));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JTable table = AdminFixture.find(w.getContentPane(), JTable.class, null);
		// Selecting the row is what lets the start button enable.
		AdminFixture.onEdt(() -> table.setRowSelectionInterval(0, 0));
		JButton start = button(w, "START_CNN");
		JButton stop = button(w, "TXT_SOFT_STOP");
		AdminFixture.await(start::isEnabled);
		AdminFixture.later(start::doClick);
		AdminFixture.await(() -> logged("agent2: connection job1_1 started"));
		// the window follows the agent: the row shows it started
		AdminFixture.await(stop::isEnabled);
		AdminFixture.later(stop::doClick);
		AdminFixture.await(() -> logged("agent2: connection job1_1 stopped"));
		AdminFixture.await(start::isEnabled);

		// recovered in full, the connection is cleared as completed
		AdminFixture.later(start::doClick);
		AdminFixture.await(() -> logged("agent2: recovery of job1_1 finished"));
		// the next poll marks the row finished
		AdminFixture.await(() -> struct_connection_status.isRecoverFinished((Integer) ((RoseObject) table.getModel().getValueAt(0, 0)).extend));
		AdminFixture.later(button(w, "BTN_CLEAR")::doClick);
		// Clear asks for confirmation first; Yes deletes only the finished job1_1.
		assertEquals(GuiLanguageTools.getResource("CFM_CLS_COMPLETED_CNN"), AdminFixture.answer("Yes"));
		AdminFixture.await(() -> logged("agent2: connection job1_1 deleted"));
		AdminFixture.await(() -> {
			try {
				return names(w).isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// cnn9_r is not finished, so clearing keeps it.
		assertNotNull(agent2.queryConnection("cnn9_r"));
	}

	@Test
	void deleteFromTheServerWindow() throws Exception {
		// A null connection filter lists every recovery connection of agent2, so both rows appear.
		AdminFixture.onEdt(() -> gui.GuiManager.showGuiRecoveryConnections(agent2, null, agent2.getServerName()));
		JFrame w = awaitWindow(null);
		AdminFixture.await(() -> {
			try {
				List<String> n = names(w);
				return n.size() == 2 && n.contains("job1_1") && n.contains("cnn9_r");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JTable table = AdminFixture.find(w.getContentPane(), JTable.class, null);
		// The row is looked up by name because the test does not depend on the row order.
		int row = names(w).indexOf("cnn9_r");
		AdminFixture.onEdt(() -> table.setRowSelectionInterval(row, row));
		AdminFixture.later(button(w, "BTN_DELETE")::doClick);
		assertEquals(GuiLanguageTools.getResource("CFM_DEL_CNN"), AdminFixture.answer("Yes"));
		// Deleting on agent2 also deletes the same name on agent1. Awaiting agent1's line and then
		// asserting agent2's requires agent2's deletion to be logged no later.
		AdminFixture.await(() -> logged("agent1: connection cnn9_r deleted"));
		assertTrue(logged("agent2: connection cnn9_r deleted"));
		assertNull(agent2.queryConnection("cnn9_r"));
		assertNull(agent1.queryConnection("cnn9_r"));
		// The window drops the deleted row on a later update, so this waits.
		AdminFixture.await(() -> {
			try {
				return List.of("job1_1").equals(names(w));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
