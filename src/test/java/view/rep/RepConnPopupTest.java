package view.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgConfirm;
import dialog.DlgVerifyMode;
import language.GuiLanguage;
import language.GuiLanguageTools;
import server.IOServer;
import view.ControlFixture;
import struct.struct_connection_status;

/**
 * The Rep tab's connection popup (ViewRepConnectInfoTable.actionPopCommand) on the demo
 * connection cnn1 of agent1 (agent1 --> agent2, started): the table follows the agent's states,
 * start and stop, full mirror, verify, transmit, delete.
 */
class RepConnPopupTest {

	private AdminFixture fx;
	private IOServer agent1;

	@BeforeAll
	static void mainWindow() throws Exception {
		AdminFixture.startMainWindow();
	}

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
		agent1 = fx.server(0);
		RepTable.showAllServers();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	private struct_connection_status cnn1() {
		return agent1.get_model().get_source_connection("cnn1");
	}

	private String stateCell() {
		return RepTable.cell(agent1, "cnn1", ModelCnntInfoTable.COLUMN_INDEX_CNNT_STATE);
	}

	private String mirrorCell() {
		return RepTable.cell(agent1, "cnn1", ModelCnntInfoTable.COLUMN_INDEX_SYNC_STATE);
	}

	@Test
	void stopAndStartTheConnection() throws Exception {
		String started = stateCell();
		assertTrue(RepTable.enabled(agent1, "cnn1", 162));
		assertFalse(RepTable.enabled(agent1, "cnn1", 161));

		RepTable.choose(agent1, "cnn1", 162);
		AdminFixture.await(() -> cnn1() != null && !cnn1().isConnStart());
		AdminFixture.await(() -> !started.equals(stateCell()));
		AdminFixture.await(AdminFixture::noDialogShown);
		assertTrue(RepTable.enabled(agent1, "cnn1", 161));

		RepTable.choose(agent1, "cnn1", 161);
		AdminFixture.await(() -> cnn1().isConnStart());
		AdminFixture.await(() -> started.equals(stateCell()));
		assertTrue(fx.agents.getCluster().getLog(-1).stream().anyMatch(l -> l.endsWith("connection cnn1 started")));
	}

	/**
	 * cnn1's detail pane (its row picked) keeps its link group OK over refreshes while the link is up, and shows
	 * Error once it is down; showing the dataset's rules leaves them in the server's dataset (the editor reads them).
	 */
	@Test
	void detailPaneLinkGroupFollowsTheLink() throws Exception {
		javax.swing.JPopupMenu menu = RepTable.popup(agent1, "cnn1");
		AdminFixture.onEdt(() -> menu.setVisible(false));
		AdminFixture.await(() -> "OK".equals(ControlFixture.detail(87)));
		for (int i = 0; i < 6; i++) {
			agent1.refreshSoon();
			Thread.sleep(300);
			assertEquals("OK", ControlFixture.detail(87));
			assertEquals(1, agent1.get_model().get_source_dataset("ds1").getDRVector().size());
		}
		RepTable.choose(agent1, "cnn1", 162);
		AdminFixture.await(() -> "Error".equals(ControlFixture.detail(87)));
	}

	@Test
	void fullMirrorStartPauseResumeStop() throws Exception {
		String idle = mirrorCell();
		RepTable.choose(agent1, "cnn1", 9);
		assertEquals(GuiLanguage.msg_box_configm_start_full_mirror.tag_s, AdminFixture.answer("Yes"));
		AdminFixture.await(() -> struct_connection_status.DO_MIRROR_STATUS == cnn1().getCnnMirrorState());
		AdminFixture.await(() -> !idle.equals(mirrorCell()));

		RepTable.choose(agent1, "cnn1", 11);
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> struct_connection_status.PAUSE_STATUS == cnn1().getCnnMirrorState());

		RepTable.choose(agent1, "cnn1", 12);
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> struct_connection_status.DO_MIRROR_STATUS == cnn1().getCnnMirrorState());

		// "No" sends nothing
		RepTable.choose(agent1, "cnn1", 10);
		AdminFixture.answer("No");
		AdminFixture.await(AdminFixture::noDialogShown);
		assertEquals(struct_connection_status.DO_MIRROR_STATUS, cnn1().getCnnMirrorState());

		RepTable.choose(agent1, "cnn1", 10);
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> struct_connection_status.IDLE_STATUS == cnn1().getCnnMirrorState());
		AdminFixture.await(() -> idle.equals(mirrorCell()));
	}

	/** A full mirror runs through its percents as the console polls it, then the connection is idle. */
	@Test
	void fullMirrorFinishes() throws Exception {
		RepTable.choose(agent1, "cnn1", 9);
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> mirrorCell().matches("Mirror\\( [1-9]\\d?% +\\)"));
		AdminFixture.await(() -> struct_connection_status.DO_MIRROR_STATUS == cnn1().getCnnMirrorState() && cnn1().mirrorPercent >= 50);
		AdminFixture.await(() -> struct_connection_status.IDLE_STATUS == cnn1().getCnnMirrorState());
		assertTrue(fx.agents.getCluster().getLog(-1).stream().anyMatch(l -> l.endsWith("mirror of cnn1 finished")));
	}

	@Test
	void verifyStartAndStop() throws Exception {
		RepTable.choose(agent1, "cnn1", 13);
		DlgVerifyMode mode = AdminFixture.awaitDialog(DlgVerifyMode.class);
		AdminFixture.press(mode.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		assertEquals(GuiLanguage.msg_box_configm_start_verify.tag_s, AdminFixture.answer("Yes"));
		AdminFixture.await(() -> struct_connection_status.DO_VERIFY_STATUS == cnn1().getCnnMirrorState());

		assertTrue(RepTable.enabled(agent1, "cnn1", 14));
		RepTable.choose(agent1, "cnn1", 14);
		assertEquals(GuiLanguage.msg_box_configm_stop_verify.tag_s, AdminFixture.answer("Yes"));
		AdminFixture.await(() -> struct_connection_status.IDLE_STATUS == cnn1().getCnnMirrorState());
	}

	@Test
	void transmitPauseAndResume() throws Exception {
		RepTable.choose(agent1, "cnn1", 17);
		// the confirmation asks for the check code it shows
		AdminFixture.confirmWithCode(AdminFixture.awaitDialog(DlgConfirm.class));
		AdminFixture.await(() -> cnn1().isTransmitPause());
		assertTrue(RepTable.enabled(agent1, "cnn1", 18));

		RepTable.choose(agent1, "cnn1", 18);
		assertEquals(GuiLanguage.msg_box_configm_resume_transmit.tag_s, AdminFixture.answer("Yes"));
		AdminFixture.await(() -> !cnn1().isTransmitPause());
	}

	/** Items 15 and 16 of the Target submenu pause and resume the target writes of cnn1. */
	@Test
	void targetWritesPauseAndResume() throws Exception {
		RepTable.choose(agent1, "cnn1", 15);
		AdminFixture.confirmWithCode(AdminFixture.awaitDialog(DlgConfirm.class));
		AdminFixture.await(() -> fx.agents.getCluster().getLog(-1).stream().anyMatch(l -> l.endsWith("target writes of cnn1 paused")));
		AdminFixture.await(() -> 6 == cnn1().getCnnTargetState());
		RepTable.choose(agent1, "cnn1", 16);
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> fx.agents.getCluster().getLog(-1).stream().anyMatch(l -> l.endsWith("target writes of cnn1 resumed")));
	}

	/** Over refreshes of agent2, its virtual cnn1 shows the target state agent2 reports (Idle), as the first load does. */
	@Test
	void refreshKeepsTheVirtualConnectionsTargetState() throws Exception {
		IOServer agent2 = fx.server(1);
		for (int i = 0; i < 3; i++) {
			agent2.refreshSoon();
			Thread.sleep(300);
			assertEquals("Idle", RepTable.cell(agent2, "cnn1", ModelCnntInfoTable.COLUMN_INDEX_TGT_STATE));
		}
	}

	/** The job's connection job1 (agent1 --> agent2, and agent2's back): both sides and their datasets go. */
	@Test
	void deleteTheConnectionAndItsDataset() throws Exception {
		IOServer agent2 = fx.server(1);
		RepTable.choose(agent1, "job1", 5);
		AdminFixture.await(() -> null == RepTable.cell(agent1, "job1", 0) && null == RepTable.cell(agent2, "job1", 0));
		for (IOServer srv : fx.servers) {
			assertNull(srv.queryConnection("job1"), "connection of " + srv.getServerName());
			assertNull(srv.queryDataset("job1"), "dataset of " + srv.getServerName());
		}
		assertTrue(RepTable.cell(agent1, "cnn1", 0) != null);
	}

	/** Opens item cmd on the row of cnn of agent1, waits for its dialog and closes it. */
	private JDialog reach(String cnn, int cmd, Class<? extends JDialog> type) throws Exception {
		RepTable.choose(agent1, cnn, cmd);
		JDialog dlg = AdminFixture.awaitDialog(type);
		AdminFixture.onEdt(dlg::dispose);
		AdminFixture.await(AdminFixture::noDialogShown);
		return dlg;
	}

	/** Extended parameters, link configuration, heartbeat check and the snapshot items open the job popup's dialogs. */
	@Test
	void reachesTheDialogsOfTheJobPopup() throws Exception {
		reach("job1", 26, dialog.DlgSetConnExtendPram.class);
		reach("cnn1", 26, dialog.DlgSetConnExtendPram.class);
		// the link configuration sets no size of its own: it opened at its content's size
		JDialog link = reach("job1", 141, dialog.DlgLinkConfig.class);
		assertEquals(link.getContentPane().getPreferredSize(), link.getContentPane().getSize());
		reach("job1", 138, dialog.DlgCheckHbtCom.class);
		reach("job1", 61, dialog.DlgSnapshotOption.class);
		reach("job1", 62, dialog.DlgSnapshotManage.class);
		reach("job1", 64, dialog.DlgSnapshotSet.class);
		reach("job1", 66, dialog.DlgSnapshotConfig.class);
	}
}
