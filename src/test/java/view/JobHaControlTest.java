package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgConfirm;

/**
 * The job box's HA commands (ViewAtomicAppService.actionPopCommand) against the stand-in agents:
 * each changes the agent's state, then the job boxes and the detail pane show it.
 */
class JobHaControlTest {

	private final ControlFixture fx = new ControlFixture();
	private ViewAtomicAppService one;
	private ViewAtomicAppService two;

	@BeforeEach
	void start() throws Exception {
		fx.start();
		one = fx.job(fx.one);
		two = fx.job(fx.two);
		fx.focus(one);
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/** Runs a command whose only question is a Yes/No message box, answered Yes. */
	private void confirmed(ViewAtomicAppService view, int cmd, String agentLine) {
		int n = fx.agentLog().size();
		fx.command(view, cmd);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, agentLine);
	}

	@Test
	void bringOutBringInFailOverTakeOver() {
		fx.awaitStates(one, two, 48, 49, "agent1");
		confirmed(one, 2, "job job1 brought out");
		fx.awaitStates(one, two, 54, 55, "agent1");
		assertEquals("Offline", ControlFixture.detail(90));
		confirmed(one, 1, "job job1 brought in on agent1");
		fx.awaitStates(one, two, 48, 49, "agent1");
		assertEquals("OK", ControlFixture.detail(90));
		confirmed(one, 4, "job job1 failed over on agent2");
		fx.awaitStates(one, two, 49, 48, "agent2");
		confirmed(one, 3, "job job1 taken over on agent1");
		fx.awaitStates(one, two, 48, 49, "agent1");
	}

	/** The job editor (6) shows the demo job's default server, agent1. */
	@Test
	void editorShowsTheDefaultServer() throws Exception {
		fx.command(one, 6);
		dialog.DlgNewJob editor = fx.awaitDialog(dialog.DlgNewJob.class);
		javax.swing.JComboBox<?> active = (javax.swing.JComboBox<?>) ControlFixture.field(editor, "cb_active_server");
		assertEquals("agent1", ControlFixture.onEdt(() -> String.valueOf(active.getSelectedItem())));
	}

	@Test
	void detailPaneBringsOutAndIn() {
		// the detail pane's 162 and 161 run the focused job box's 2 and 1
		ViewFocusDetail detail = ViewFocusDetail.getInstance();
		int n = fx.agentLog().size();
		javax.swing.SwingUtilities.invokeLater(() -> detail.actionPerform(162));
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "job job1 brought out");
		fx.awaitStates(one, two, 54, 55, "agent1");
		n = fx.agentLog().size();
		javax.swing.SwingUtilities.invokeLater(() -> detail.actionPerform(161));
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "job job1 brought in on agent1");
		fx.awaitStates(one, two, 48, 49, "agent1");
	}

	@Test
	void forceStopClearErrorForceStart() throws Exception {
		// force stop (80): the typed-code confirmation, then 2305
		int n = fx.agentLog().size();
		fx.command(one, 80);
		AdminFixture.confirmWithCode(fx.awaitDialog(DlgConfirm.class));
		fx.awaitAgent(n, "job job1 force stopped");
		fx.awaitStates(one, two, 54, 55, "agent1");
		ControlFixture.await(() -> one.getJobState().isJobStateStopError(), "the stop error flag on the box");
		// clear the error flag (31): 2381
		n = fx.agentLog().size();
		fx.command(one, 31);
		fx.awaitAgent(n, "error flag of job1 cleared");
		ControlFixture.await(() -> !one.getJobState().isJobStateStopError(), "the stop error flag gone");
		// force start (8): a Yes/No question, then 2306 (with the global module)
		confirmed(one, 8, "job job1 force started on agent1");
		fx.awaitStates(one, two, 48, 49, "agent1");
		// force start ex (82): the job is brought in already, so only 2476 (restart)
		confirmed(one, 82, "job job1 restarted");
		// force stop ex (81): switch back to the owner after a fail over (2459)
		confirmed(one, 4, "failed over on agent2");
		fx.awaitStates(one, two, 49, 48, "agent2");
		n = fx.agentLog().size();
		fx.command(two, 81);
		AdminFixture.confirmWithCode(fx.awaitDialog(DlgConfirm.class));
		fx.awaitAgent(n, "job job1 switched back on agent1");
		fx.awaitStates(one, two, 48, 49, "agent1");
	}

	/** With agent2 down, agent1's popup offers force stop (80), then force start (8); agent2 comes back. */
	@Test
	void forceStopAndStartWhileThePeerIsDown() throws Exception {
		fx.agents.setDown(1, true);
		int n = fx.agentLog().size();
		fx.choose(one, 80);
		AdminFixture.confirmWithCode(fx.awaitDialog(DlgConfirm.class));
		fx.awaitAgent(n, "job job1 force stopped");
		ControlFixture.await(() -> 54 == one.getAppServiceState(), "job1 out on agent1");
		n = fx.agentLog().size();
		fx.choose(one, 8);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "job job1 force started on agent1");
		ControlFixture.await(() -> 48 == one.getAppServiceState(), "job1 in on agent1");
		fx.agents.setDown(1, false);
		assertEquals(0, fx.two.connect());
	}

	/** With the active agent1 down, agent2's side of the connection is stopped: agent2's popup offers force start (8). */
	@Test
	void forceStartOnTheStandbyWhileTheActiveIsDown() {
		fx.agents.setDown(0, true);
		int n = fx.agentLog().size();
		fx.choose(two, 8);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "job job1 force started on agent2");
		ControlFixture.await(() -> 48 == two.getAppServiceState(), "job1 in on agent2");
	}

	/** Check heartbeat (138): each server's row shows its own end of path1 as the local end. */
	@Test
	void checkHeartbeatShowsEachServersOwnEndAsLocal() {
		fx.choose(two, 138);
		dialog.DlgCheckHbtCom dlg = fx.awaitDialog(dialog.DlgCheckHbtCom.class);
		java.util.List<String> rows = ControlFixture.onEdt(() -> {
			javax.swing.JTable table = ControlFixture.find(dlg, javax.swing.JTable.class, t -> true);
			java.util.List<String> list = new java.util.ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++) {
				list.add(table.getValueAt(r, 0) + " " + table.getValueAt(r, 3) + " " + table.getValueAt(r, 4));
			}
			return list;
		});
		assertEquals(java.util.List.of("agent2 198.51.100.12:6101 198.51.100.11:6101", "agent1 198.51.100.11:6101 198.51.100.12:6101"), rows);
	}

	@Test
	void detach() {
		// a job with a connection asks "normal (Yes) or forced (No) detach"; Yes sends 2384
		confirmed(one, 32, "job job1 detached");
		ControlFixture.await(() -> one.getJobState().isJobDetached(), "the detached flag on the box");
		// bringing it in again re-attaches it
		confirmed(one, 1, "job job1 brought in on agent1");
		ControlFixture.await(() -> !one.getJobState().isJobDetached(), "the detached flag gone");
	}

	@Test
	void refusalShowsTheAgentsError() {
		// bring in on a job that is brought in already: the agent refuses, the log pane shows the error
		int n = fx.agentLog().size();
		int lines = ControlFixture.consoleLog().size();
		fx.command(one, 1);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "command 2373 refused (9905)");
		ControlFixture.await(() -> ControlFixture.consoleLog().size() > lines, "a log line");
		String line = ControlFixture.consoleLog().get(lines);
		assertTrue(line.endsWith("[9905]"), line);
		assertEquals(48, one.getAppServiceState());
	}

	@Test
	void confirmationAnsweredNoSendsNothing() {
		int n = fx.agentLog().size();
		fx.command(one, 2);
		fx.answer(JOptionPane.NO_OPTION);
		// a typed-code confirmation cancelled sends nothing either
		fx.command(one, 80);
		DlgConfirm dlg = fx.awaitDialog(DlgConfirm.class);
		fx.click(dlg, "Cancel");
		ControlFixture.await(() -> !dlg.isShowing(), "the confirmation closed");
		// a command after them reaches the agent first
		confirmed(one, 4, "failed over");
		assertEquals(n + 1, fx.agentLog().size(), fx.agentLog().toString());
	}

	@Test
	void dragOntoAnotherJobSwapsThem() {
		// the swap moves the boxes at the same places on both server boxes: the plain replication
		// ds1/cnn1 (a box on agent1 only) goes first
		assertEquals(0, fx.one.deleteConnection((short) fx.one.get_model().get_connection_id("cnn1")));
		assertEquals(0, fx.one.deleteDataset(fx.one.get_model().get_source_dataset("ds1").getDatasetID()));
		// a second job of the group, out (default server: the group's bigger node, agent2)
		struct.struct_app_service_object job2 = new struct.struct_app_service_object();
		job2.getBase().setName("job2");
		job2.getBase().setJobID((byte) 2);
		job2.getBase().setGuid(fx.one.get_model().get_group_list().get(0).getGuid());
		job2.getBase().setResGuid(struct.StructRsbGUID.generateGuid());
		job2.getBase().setJobMode(struct.StructResBase.JobMode.MODE_LOCAL);
		job2.getBase().setDefaultActiveServer(1);
		job2.getIp().addActiveIp(new String[] { "192.0.2.101" }, new String[] { "255.255.255.0" }, "eth0", "eth0", "", 0, 1);
		// in job1's global: a server box in a global's frame shows that global's jobs only
		job2.setGlobal(fx.one.get_model().queryJob("job1").getGlobal().clone());
		struct.struct_app_service_create create = new struct.struct_app_service_create();
		create.setJob(job2);
		assertEquals(0, fx.one.executeCommand(2370, create).getError());
		ControlFixture.await(() -> null != fx.job(fx.one, "job2") && null != fx.job(fx.two, "job2")
				&& 2 == one.getParentView().GetViewList().size(), "the job2 boxes, without ds1");
		ViewAppServicePool pool = one.getParentView();
		ViewAppServicePool otherPool = two.getParentView();
		ViewAtomicAppService job2One = fx.job(fx.one, "job2");
		int before = pool.GetViewList().indexOf(one);
		int before2 = pool.GetViewList().indexOf(job2One);
		java.util.List<ViewAtomicAppService> peer = new java.util.ArrayList<>(otherPool.GetViewList());
		// press on job1's box, release over an empty spot of job2's box
		ControlFixture.onEdt(() -> {
			java.awt.Point target = null;
			for (int y = 1; y < job2One.getHeight() && null == target; y++) {
				for (int x = 1; x < job2One.getWidth() && null == target; x++) {
					java.awt.Point p = javax.swing.SwingUtilities.convertPoint(job2One, x, y, pool);
					if (javax.swing.SwingUtilities.getDeepestComponentAt(pool, p.x, p.y) == job2One) {
						target = javax.swing.SwingUtilities.convertPoint(pool, p, one);
					}
				}
			}
			long now = System.currentTimeMillis();
			one.this_mousePressed(new java.awt.event.MouseEvent(one, java.awt.event.MouseEvent.MOUSE_PRESSED, now,
					java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
			one.this_mouseReleased(new java.awt.event.MouseEvent(one, java.awt.event.MouseEvent.MOUSE_RELEASED, now,
					0, target.x, target.y, 1, false, java.awt.event.MouseEvent.BUTTON1));
			return null;
		});
		ControlFixture.await(() -> pool.GetViewList().indexOf(one) == before2 && pool.GetViewList().indexOf(job2One) == before,
				"job1 and job2 swapped on agent1");
		// the peer's server box moves the boxes at the same places
		java.util.Collections.swap(peer, before, before2);
		assertEquals(peer, new java.util.ArrayList<>(otherPool.GetViewList()));
	}

	/** Delete Job (5) chosen on the second server's box deletes the job on both agents, as from the first. */
	@Test
	void deleteFromTheSecondServerDeletesOnBoth() {
		confirmed(one, 2, "job job1 brought out");
		fx.awaitStates(one, two, 54, 55, "agent1");
		int n = fx.agentLog().size();
		fx.choose(two, 5);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "agent2: job job1 deleted here");
		fx.awaitAgent(n, "agent1: job job1 deleted");
	}
}
