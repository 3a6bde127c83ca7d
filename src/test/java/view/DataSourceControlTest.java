package view;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgGlobalSwitchBack;
import dialog.DlgJobSyncData;
import dialog.DlgJobSyncDataSelectServer;
import dialog.DlgSwitchBack;
import dialog.DlgSyncDataSwitch;
import struct.struct_connection_status;

/**
 * The job box's data source commands (select the data source 7, local switch 25, switch back 200
 * and 42, online update 28/29) against the stand-in agents: the agent moves the job and its data
 * source, the job boxes and the detail pane show it.
 */
class DataSourceControlTest {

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

	/** Picks a server in DlgJobSyncData and types the code of the overwrite warning. */
	private void chooseSource(String server) throws Exception {
		DlgJobSyncData dlg = fx.awaitDialog(DlgJobSyncData.class);
		fx.select(dlg, server, true);
		fx.click(dlg, "OK");
		AdminFixture.confirmWithCode(fx.awaitDialog(DlgJobSyncDataSelectServer.class));
		ControlFixture.await(() -> !dlg.isShowing(), "the data source dialog closed");
	}

	@Test
	void selectDataSource() throws Exception {
		// 7: agent2's data becomes the source (2377 "job1 2" to agent2): the job switches there,
		// agent2's connection mirrors, agent1's stops
		int n = fx.agentLog().size();
		fx.command(one, 7);
		chooseSource("agent2");
		fx.awaitAgent(n, "data source of job1 is agent2, synchronising");
		fx.awaitStates(one, two, 49, 48, "agent2");
		ControlFixture.await(() -> struct_connection_status.DO_MIRROR_STATUS == one.getCnntMirrorState(), "the mirror shown, " + one.getCnntMirrorState());
	}

	@Test
	void localSwitchWithSync() {
		// after a fail over agent2 runs the job with its connection stopped: a local switch (25)
		// asks DlgSyncDataSwitch and sends 2377 "job1 1 1" to agent1
		int n = fx.agentLog().size();
		fx.command(one, 4);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "failed over");
		fx.awaitStates(one, two, 49, 48, "agent2");
		n = fx.agentLog().size();
		fx.command(one, 25);
		DlgSyncDataSwitch sw = fx.awaitDialog(DlgSyncDataSwitch.class);
		fx.click(sw, "Switch");
		fx.awaitAgent(n, "data source of job1 is agent1, synchronising");
		fx.awaitStates(one, two, 48, 49, "agent1");
		ControlFixture.await(() -> struct_connection_status.DO_MIRROR_STATUS == one.getCnntMirrorState(), "the mirror shown, " + one.getCnntMirrorState());
	}

	@Test
	void localSwitchBackAndSwitchBack() {
		int n = fx.agentLog().size();
		fx.command(one, 4);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "failed over");
		fx.awaitStates(one, two, 49, 48, "agent2");
		// 200: DlgSwitchBack, without sync: 2599 "job1 0" back to the owner agent1
		n = fx.agentLog().size();
		fx.command(one, 200);
		fx.click(fx.awaitDialog(DlgSwitchBack.class), "OK");
		fx.awaitAgent(n, "job job1 switched back on agent1");
		fx.awaitStates(one, two, 48, 49, "agent1");
		// 42 on a job that is out: DlgGlobalSwitchBack picks agent2, which becomes the data source
		// (2377 "job1 2") and takes the job (2466)
		n = fx.agentLog().size();
		fx.command(one, 2);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "brought out");
		fx.awaitStates(one, two, 54, 55, "agent1");
		n = fx.agentLog().size();
		fx.command(one, 42);
		DlgGlobalSwitchBack back = fx.awaitDialog(DlgGlobalSwitchBack.class);
		fx.select(back, "agent2", true);
		fx.click(back, "OK");
		fx.awaitAgent(n, "data source of job1 is agent2, synchronising");
		fx.awaitAgent(n, "job job1 switched here (global) on agent2");
		fx.awaitStates(one, two, 49, 48, "agent2");
	}

	@Test
	void onlineUpdateStartAndFinish() throws Exception {
		int n = fx.agentLog().size();
		fx.command(one, 28);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "online update of job1 started");
		ControlFixture.await(() -> one.getJobState().isJobUpdateOnline(), "the online update shown");
		// 29: DlgJobSyncData for 2383, agent1's data is kept
		n = fx.agentLog().size();
		fx.command(one, 29);
		chooseSource("agent1");
		fx.awaitAgent(n, "data source of job1 is agent1, synchronising");
		ControlFixture.await(() -> !one.getJobState().isJobUpdateOnline(), "the online update gone");
		fx.awaitStates(one, two, 48, 49, "agent1");
	}
}
