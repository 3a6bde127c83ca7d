package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.IntSupplier;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgConfirm;
import dialog.DlgSetConnExtendPram;
import dialog.DlgVerifyMode;
import server.PrServerCmdResult;
import struct.StructCnnExtendParam;
import struct.struct_connection_id;

/**
 * The job box's connection commands (ViewAtomicConnection through ViewAtomicAppService.actionPopCommand)
 * on the demo connection cnn1 (agent1 -> agent2, started, mirror idle): the agent's connection
 * changes and the job box shows it.
 */
class ConnectionControlTest {

	private final ControlFixture fx = new ControlFixture();
	private ViewAtomicAppService one;

	@BeforeEach
	void start() throws Exception {
		fx.start();
		one = fx.job(fx.one);
		fx.focus(one);
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	private void confirmed(int cmd, String agentLine) {
		int n = fx.agentLog().size();
		fx.command(one, cmd);
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, agentLine);
	}

	private void codeConfirmed(int cmd, String agentLine) throws Exception {
		int n = fx.agentLog().size();
		fx.command(one, cmd);
		AdminFixture.confirmWithCode(fx.awaitDialog(DlgConfirm.class));
		fx.awaitAgent(n, agentLine);
	}

	private static void awaitShown(IntSupplier value, int expected, String what) {
		ControlFixture.await(() -> expected == value.getAsInt(), what + " " + expected + ", shown " + value.getAsInt());
	}

	@Test
	void fullMirrorStartPauseResumeStop() {
		awaitShown(one::getCnntMirrorState, 3, "mirror state");
		confirmed(9, "mirror of job1 started");
		awaitShown(one::getCnntMirrorState, 6, "mirror state");
		confirmed(11, "mirror of job1 paused");
		awaitShown(one::getCnntMirrorState, 2, "mirror state");
		confirmed(12, "mirror of job1 resumed");
		awaitShown(one::getCnntMirrorState, 6, "mirror state");
		confirmed(10, "mirror of job1 stopped");
		awaitShown(one::getCnntMirrorState, 3, "mirror state");
	}

	@Test
	void verifyStartStop() {
		int n = fx.agentLog().size();
		fx.command(one, 13);
		DlgVerifyMode mode = fx.awaitDialog(DlgVerifyMode.class);
		fx.select(mode, "Checksum", true);
		fx.click(mode, "OK");
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, "verify of job1 started");
		awaitShown(one::getCnntMirrorState, 7, "mirror state");
		confirmed(14, "verify of job1 stopped");
		awaitShown(one::getCnntMirrorState, 3, "mirror state");
	}

	@Test
	void targetWriteAndTransmitPauseResume() throws Exception {
		// the target state the line shows (of the host opposite the active one): 6 paused, 0 idle
		codeConfirmed(15, "target writes of job1 paused");
		awaitShown(() -> one.getRelateLine().getCurCnnTargetState(), 6, "target state");
		confirmed(16, "target writes of job1 resumed");
		awaitShown(() -> one.getRelateLine().getCurCnnTargetState(), 0, "target state");
		codeConfirmed(17, "transmission of job1 paused");
		awaitShown(one::getCnntState, 2, "connection state");
		confirmed(18, "transmission of job1 resumed");
		awaitShown(one::getCnntState, 1, "connection state");
	}

	@Test
	void extendedParametersReadAndWritten() throws Exception {
		fx.command(one, 26);
		DlgSetConnExtendPram dlg = fx.awaitDialog(DlgSetConnExtendPram.class);
		// the dialog read 62; a bandwidth limit of 512 KB/s is written to both servers' connections (61)
		ControlFixture.onEdt(() -> {
			javax.swing.JCheckBox limit = (javax.swing.JCheckBox) ControlFixture.field(dlg, "cbBandwidthLimit");
			limit.doClick();
			((javax.swing.JTextField) ControlFixture.field(dlg, "tfBandwidthLimit")).setText("512");
			return null;
		});
		fx.click(dlg, "OK");
		ControlFixture.await(() -> !dlg.isShowing(), "the dialog closed");
		for (server.IOServer srv : new server.IOServer[] { fx.one, fx.two }) {
			int cnnId = srv.get_model().get_connection_id("job1");
			PrServerCmdResult out = srv.executeCommand(62, new struct_connection_id(cnnId));
			assertEquals(0, out.getError());
			assertEquals(512 * 1024, ((StructCnnExtendParam) out.getObject()).getBandwidthLimit(), srv.getServerName());
		}
	}

	/** OK in the extended-parameters dialog keeps the stored max snapshot space. */
	@Test
	void extendedParametersKeepMaxSnapshotSpace() throws Exception {
		server.IOServer[] both = { fx.one, fx.two };
		for (server.IOServer srv : both) {
			struct_connection_id id = new struct_connection_id(srv.get_model().get_connection_id("job1"));
			StructCnnExtendParam p = (StructCnnExtendParam) srv.executeCommand(62, id).getObject();
			p.setUseAll();
			p.setMaxSnapshortSpace(2048);
			assertEquals(0, srv.executeCommand(61, p).getError());
		}
		fx.command(one, 26);
		DlgSetConnExtendPram dlg = fx.awaitDialog(DlgSetConnExtendPram.class);
		fx.click(dlg, "OK");
		ControlFixture.await(() -> !dlg.isShowing(), "the dialog closed");
		for (server.IOServer srv : both) {
			PrServerCmdResult out = srv.executeCommand(62, new struct_connection_id(srv.get_model().get_connection_id("job1")));
			assertEquals(2048, ((StructCnnExtendParam) out.getObject()).getMaxSnapshortSpace(), srv.getServerName());
		}
	}

	@Test
	void canvasDetailShowsTheLinkAddresses() {
		// the job box focused on the HA canvas (its group has heartbeat paths): the connection's
		// Source IP (17) and Target IP (18) are its link's ends, as the Rep table shows them
		ControlFixture.await(() -> "192.0.2.11".equals(ControlFixture.detail(17)) && "192.0.2.12".equals(ControlFixture.detail(18)),
				"the link 192.0.2.11 -> 192.0.2.12 in the detail pane");
	}

	@Test
	void startConnection() {
		// 202 goes to the active server with its node: its connection runs a full mirror
		confirmed(202, "data source of job1 is agent1, synchronising");
		awaitShown(one::getCnntMirrorState, 6, "mirror state");
		assertTrue(fx.agentLog().stream().noneMatch(l -> l.contains("refused")), fx.agentLog().toString());
	}
}
