/*
 * Drives the snapshot items of a job box through the running Swing console. Each test finds the
 * job's box, fires a popup command the way the menu does, answers the dialog or message box that
 * opens, and checks the agent cluster's log or the connection state. GlobalFixture supplies the
 * agents, the global and its connection. serverBox and jobBox poll the console's cluster list
 * until the boxes exist, pop resets the menu state before each command, and answer closes a
 * message box with a chosen option. After each test, every window except the main one is disposed.
 */
package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgSnapshotManage;
import dialog.DlgSnapshotOption;
import dialog.DlgSnapshotSet;
import language.GuiLanguageTools;
import server.IOServer;
import struct.snapshot.MR_DataSetRuleList;
import struct.snapshot.struct_snapshot_dataset;
import struct.struct_connection_status;
import view.ViewAtomicAppService;
import view.ViewClusterList;
import view.ViewClusterUnit;
import view.ViewServerUnit;
import wizard.snapshot.ex.DlgRestoreWizard;

/**
 * The global snapshot items of a job's box (132 take, 133 manage, 134 recover, 135 schedule, 174
 * stop recovery) on the global's data connection (agent1 -> agent3), run as the popup runs them.
 */
class SnapshotGlobalTest {

	private GlobalFixture fx;
	/**
	 * GUID string of the global. The agent's log lines and the first column of the manage dialog's
	 * table name the connection by this value.
	 */
	private String cnn;

	@BeforeEach
	void start() throws Exception {
		AdminFixture.startMainWindow();
		fx = new GlobalFixture();
		cnn = fx.global.getGuid().getGuidString();
		fx.addGlobalConnection(false);
		// the test sets the console's licence state (the agent never reports a valid one); the
		// server boxes show it and the connection after a refresh (server popup 45)
		fx.license();
	}

	/**
	 * Polls until the console shows a server box bound to srv. The cluster list is walked inside
	 * invokeAndWait so the views are read on the event thread, and the one-element array carries
	 * the match out of the lambda.
	 */
	private static ViewServerUnit serverBox(IOServer srv) throws Exception {
		ViewServerUnit[] found = new ViewServerUnit[1];
		AdminFixture.await(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> {
					for (ViewClusterUnit unit : ViewClusterList.instance().getClusterList()) {
						for (ViewServerUnit su : unit.getViewServerUnit()) {
							if (su != null && su.getClusterHostServer() != null && su.getClusterHostServer().getIoServer() == srv) {
								found[0] = su;
							}
						}
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return found[0] != null;
		});
		return found[0];
	}

	@AfterEach
	void stop() {
		fx.stop();
		// Disposing every window except the main one stops a dialog left open by a failed test
		// from being found by the next test's awaitDialog.
		for (Window w : Window.getWindows()) {
			if (w != gui.GuiMain.instance()) {
				w.dispose();
			}
		}
	}

	/**
	 * Waits for job1's box and also for its data to name this test's global, so the popup commands
	 * act on the global's connection and not on a box that is not yet bound.
	 */
	private ViewAtomicAppService jobBox() throws Exception {
		ViewServerUnit su = serverBox(fx.server(0));
		ViewAtomicAppService[] found = new ViewAtomicAppService[1];
		AdminFixture.await(() -> {
			found[0] = su.findAppServiceView("job1");
			return found[0] != null && found[0].GetData().getAppServiceData() != null
					&& found[0].GetData().getAppServiceData().getGlobal().getGuid().isEqual(fx.global.getGuid());
		});
		return found[0];
	}

	/**
	 * resetMenuState is private, so it is called by reflection on the event thread before each
	 * command. The command itself goes through AdminFixture.later rather than running inline,
	 * which leaves the test thread free to await the dialog it opens.
	 */
	private static void pop(ViewAtomicAppService box, int id) throws Exception {
		Method reset = ViewAtomicAppService.class.getDeclaredMethod("resetMenuState");
		reset.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try {
				reset.invoke(box);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		AdminFixture.later(() -> box.actionPopCommand(id));
	}

	/**
	 * Reads the message of the next message box, sets the pane's value to option and waits until
	 * the box is closed. The message is returned so the caller can compare it with a resource
	 * string.
	 */
	private static String answer(int option) throws Exception {
		JDialog box = AdminFixture.awaitMessageBox();
		JOptionPane pane = AdminFixture.find(box.getContentPane(), JOptionPane.class, null);
		String msg = String.valueOf(pane.getMessage());
		AdminFixture.later(() -> pane.setValue(option));
		AdminFixture.awaitClosed(box);
		return msg;
	}

	/**
	 * True when any line returned by getLog(-1) of the agent cluster contains text. Tests poll
	 * this because the log line can arrive after the dialog has closed.
	 */
	private boolean logged(String text) {
		return fx.agents.getCluster().getLog(-1).stream().anyMatch(l -> l.contains(text));
	}

	private static void press(java.awt.Container c, String key) {
		AdminFixture.press(c, GuiLanguageTools.getResource(key));
	}

	@Test
	void takeManageAndSchedule() throws Exception {
		ViewAtomicAppService box = jobBox();
		pop(box, 132);
		DlgSnapshotOption take = AdminFixture.awaitDialog(DlgSnapshotOption.class);
		// The option dialog's first text field takes the description that is sent with the take
		// command.
		JTextField desc = AdminFixture.find(take.getContentPane(), JTextField.class, null);
		SwingUtilities.invokeAndWait(() -> desc.setText("global"));
		press(take.getContentPane(), "BTN_OK");
		assertEquals(GuiLanguageTools.getResource("MSG_TAKE_SNAPSHORT_SUCCESS"), answer(JOptionPane.OK_OPTION));
		AdminFixture.await(() -> logged("snapshot of " + cnn + " taken"));

		pop(box, 133);
		DlgSnapshotManage manage = AdminFixture.awaitDialog(DlgSnapshotManage.class);
		JTable volumes = AdminFixture.find(manage.getContentPane(), JTable.class, null);
		// The table fills after the dialog opens, so its row count is polled. The one row is the
		// global's connection, and column 3 is expected to read 1 after the single snapshot taken
		// above.
		AdminFixture.await(() -> volumes.getRowCount() == 1);
		assertEquals(cnn, String.valueOf(volumes.getValueAt(0, 0)));
		assertEquals("1", String.valueOf(volumes.getValueAt(0, 3)));
		press(manage.getContentPane(), "BTN_CLOSE");
		AdminFixture.awaitClosed(manage);

		pop(box, 135);
		DlgSnapshotSet set = AdminFixture.awaitDialog(DlgSnapshotSet.class);
		SwingUtilities.invokeAndWait(() -> {
			// Ticks the first check box and sets the first spinner to 45, so OK sends a changed
			// schedule, which the agent then logs.
			AdminFixture.find(set.getContentPane(), javax.swing.JCheckBox.class, null).doClick();
			AdminFixture.find(set.getContentPane(), JSpinner.class, null).setValue(45);
		});
		press(set.getContentPane(), "BTN_OK");
		AdminFixture.awaitClosed(set);
		AdminFixture.await(() -> logged("snapshot schedule of " + cnn + " set"));
	}

	/** Take snapshot (61) on the single-host group's job2 opens its dialog. */
	@Test
	void takeSnapshotOnSingleHostGroup() throws Exception {
		// job2 sits on server 2, whose group has a single host, so its box is found through that
		// server and not through jobBox.
		ViewServerUnit su = serverBox(fx.server(2));
		AdminFixture.await(() -> su.findAppServiceView("job2") != null);
		pop(su.findAppServiceView("job2"), 61);
		AdminFixture.awaitDialog(DlgSnapshotOption.class);
	}

	@Test
	void recoverAndStop() throws Exception {
		ViewAtomicAppService box = jobBox();
		// the wizard offers the global's servers: both of this group (and the other side's, when the
		// console finds that side's cluster)
		pop(box, 134);
		DlgRestoreWizard wizard = AdminFixture.awaitDialog(DlgRestoreWizard.class);
		@SuppressWarnings("unchecked")
		JComboBox<Object> servers = AdminFixture.find(wizard.getContentPane(), JComboBox.class, null);
		assertTrue(servers.getItemCount() >= 2, "servers offered: " + servers.getItemCount());
		// The wizard is opened only to check the servers it offers, so it is disposed on the event
		// thread without running.
		AdminFixture.later(wizard::dispose);
		AdminFixture.awaitClosed(wizard);

		// a restore of the global's connection runs (a snapshot, then 172); 174 stops it (173)
		IOServer srv = fx.server(0);
		// The connection id from this query feeds both the snapshot command and the restore
		// command, so that a restore is running before item 174 is popped.
		struct_connection_status status = srv.queryConnection(cnn, true);
		struct.snapshot.Snapshot s = new struct.snapshot.Snapshot();
		s.setSrcCnnId(status.getConnectID());
		assertEquals(0, srv.exec_server_cmd(169, s, false).getError());
		struct_snapshot_dataset restore = new struct_snapshot_dataset();
		restore.setConnID(status.getConnectID());
		restore.setRuleList(new MR_DataSetRuleList());
		assertEquals(0, srv.exec_server_cmd(172, restore, false).getError());
		pop(box, 174);
		assertEquals(GuiLanguageTools.getResource("MSG_STOP_RECOVER_SNAPSHORT_BEFORE"), answer(JOptionPane.YES_OPTION));
		AdminFixture.await(() -> logged("recovery of " + cnn + " stopped"));
		assertTrue(srv.queryConnection(cnn, true).getCnnMirrorState() != 15);
	}
}
