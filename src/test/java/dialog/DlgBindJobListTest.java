/*
 * Opens the bind dialog for the fixture's cluster with both of its servers and drives it by
 * pressing buttons found by their localized text. Message boxes are answered through AdminFixture,
 * and the binds each agent holds are read back with CMD_JOB_BINDS. Each test first adds job2
 * beside job1, so a pair of distinct jobs exists.
 */
package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguageTools;
import server.AgentProtocol;
import server.ClusterHostServer;
import server.IOServer;
import struct.StructHAMutexPair;

/** Cluster popup 37: the job binds of a cluster, read from one server, saved on both. */
class DlgBindJobListTest {

	/**
	 * Assigned anew in start before each test.
	 */
	private AdminFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
		fx.addJob("job2");
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	private DlgBindJobList open(boolean preview) throws Exception {
		ClusterHostServer small = fx.host(0);
		ClusterHostServer big = fx.host(1);
		// The dialog is built and shown through later, then fetched with awaitDialog once it
		// appears, so the test thread does not wait on setVisible.
		AdminFixture.later(() -> {
			DlgBindJobList dlg = new DlgBindJobList(null);
			if (preview) {
				// setIsPreview comes before initilze here. previewChangesNothing expects the OK
				// and Add buttons disabled after that order.
				dlg.setIsPreview();
			}
			dlg.initilze(small.getClusterId(), small.getClusterSrvId(), big.getClusterSrvId());
			dlg.setVisible(true);
		});
		return AdminFixture.awaitDialog(DlgBindJobList.class);
	}

	@SuppressWarnings("unchecked")
	private static void choose(DlgBindJobList dlg, String job1, String job2) throws Exception {
		AdminFixture.onEdt(() -> {
			// Finds the first combo box in the content pane and takes its parent panel. Children 0
			// and 1 of that panel are then used as the two job selectors.
			JPanel edit = (JPanel) AdminFixture.find(dlg.getContentPane(), JComboBox.class, null).getParent();
			((JComboBox<String>) edit.getComponent(0)).setSelectedItem(job1);
			((JComboBox<String>) edit.getComponent(1)).setSelectedItem(job2);
		});
	}

	private static List<String[]> binds(IOServer srv) {
		// Each pair is a String[]. The tests read index 1 as the second job of the pair.
		return ((StructHAMutexPair) srv.executeCommand(AgentProtocol.CMD_JOB_BINDS, null).getObject()).getPairs();
	}

	@Test
	void addedBindIsSavedOnBothServers() throws Exception {
		DlgBindJobList dlg = open(false);
		choose(dlg, "job1", "job2");
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_ADD"));
		AdminFixture.await(() -> AdminFixture.find(dlg.getContentPane(), JTable.class, null).getRowCount() == 1);
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);
		// The dialog reads from one server but saves to both, so each is checked.
		for (IOServer srv : fx.servers) {
			assertEquals(1, binds(srv).size());
			assertEquals("job2", binds(srv).get(0)[1]);
		}

		// read back when the dialog opens again
		DlgBindJobList again = open(false);
		// A second dialog fills its table from the agent, so one row shows the bind was stored.
		assertEquals(1, AdminFixture.find(again.getContentPane(), JTable.class, null).getRowCount());
	}

	@Test
	void sameJobAndExistingPairAreRefused() throws Exception {
		DlgBindJobList dlg = open(false);
		choose(dlg, "job1", "job1");
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_ADD"));
		// answer presses the message box's OK and returns its text for comparison.
		assertEquals(GuiLanguageTools.getResource("MSG_MUTEX_SAME_JOB"), AdminFixture.answer("OK"));
		choose(dlg, "job1", "job2");
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_ADD"));
		// The reversed pair counts as the one already added, so order within a pair does not
		// matter.
		choose(dlg, "job2", "job1");
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_ADD"));
		assertEquals(GuiLanguageTools.getResource("MSG_BIND_PAIR_EXIST"), AdminFixture.answer("OK"));
		assertEquals(1, AdminFixture.find(dlg.getContentPane(), JTable.class, null).getRowCount());
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(dlg);
		// Cancel after an added row writes nothing to the agent.
		assertTrue(binds(fx.server(0)).isEmpty());
	}

	@Test
	void previewChangesNothing() throws Exception {
		DlgBindJobList dlg = open(true);
		assertFalse(AdminFixture.find(dlg.getContentPane(), javax.swing.JButton.class, GuiLanguageTools.getResource("BTN_OK")).isEnabled());
		assertFalse(AdminFixture.find(dlg.getContentPane(), javax.swing.JButton.class, GuiLanguageTools.getResource("BTN_ADD")).isEnabled());
	}

	@Test
	void agentRefusalIsShownAndKeepsTheDialog() throws Exception {
		DlgBindJobList dlg = open(false);
		choose(dlg, "job1", "job2");
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_ADD"));
		// job2 leaves the cluster before OK: the agent refuses the bind
		IOServer srv = fx.server(0);
		struct.StructAnsiString name = new struct.StructAnsiString();
		name.setString("job2");
		// Deleting job2 on the first server after Add and before OK makes the save fail on that
		// agent.
		assertEquals(AgentProtocol.ERR_OK, srv.executeCommand(AgentProtocol.CMD_DELETE_JOB, name).getError());
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		// The text only starts with the failure message, since more may follow. The dialog must
		// stay open so the user can act on it.
		assertTrue(AdminFixture.answer("OK").startsWith(GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED")));
		assertTrue(dlg.isShowing());
	}
}
