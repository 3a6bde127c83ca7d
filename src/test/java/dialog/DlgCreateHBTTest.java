/*
 * Opens DlgCreateHBT through the RoseSys entry points or the wizard's path panel. The tests fill
 * its private fields by name on the event thread, press OK, and read paths back from each server's
 * model after a reload. Refused input shows as messages the fixture collects: a test waits for the
 * count to grow and checks the newest text. A path added from the wizard panel stays in the panel
 * and is not sent to the servers.
 */
package dialog;

import static dialog.JobEditorFixture.await;
import static dialog.JobEditorFixture.awaitWindow;
import static dialog.JobEditorFixture.edt;
import static dialog.JobEditorFixture.field;
import static dialog.JobEditorFixture.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import language.GuiLanguage;
import language.GuiLanguageTools;
import manager.GlobalFixture;
import server.IOServer;
import panel.PanelSelectHBT;
import struct.StructDelHAGroup;
import struct.StructPathObject;
import sys.RoseSys;

/**
 * Heartbeat paths as the cluster popup (30) creates them: RoseSys.showHeartbeatDlg for two
 * servers of a group, showPrivateNetDlg for two that are not paired yet, and the dialog's checks.
 */
class DlgCreateHBTTest {

	private final JobEditorFixture fx = new JobEditorFixture();

	@BeforeEach
	void start() throws Exception {
		fx.start();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	private IOServer small() {
		return fx.small.getIoServer();
	}

	private IOServer big() {
		return fx.big.getIoServer();
	}

	/** Opens the dialog as ViewClusterUnit.createHeartbeat does for a group's two servers. */
	private DlgCreateHBT open() {
		// Queued with later, so the test thread goes on to awaitWindow while the dialog is shown.
		later(() -> RoseSys.showHeartbeatDlg(fx.clusterId, small().get_server_io_id(), big().get_server_io_id()));
		return awaitWindow(DlgCreateHBT.class);
	}

	private static void fillSocket(DlgCreateHBT dlg, String name, int priority, String ip1, String port1, String ip2, String port2)
			throws Exception {
		// The address is typed into each combo box's editor rather than chosen from its list, as a
		// user entering a new address would.
		edt(() -> {
			((JTextField) field(dlg, "tfName")).setText(name);
			((JSpinner) field(dlg, "spPriority")).setValue(priority);
			((JComboBox<?>) field(dlg, "cbIp1")).getEditor().setItem(ip1);
			((JTextField) field(dlg, "tfPort1")).setText(port1);
			((JComboBox<?>) field(dlg, "cbIp2")).getEditor().setItem(ip2);
			((JTextField) field(dlg, "tfPort2")).setText(port2);
			return null;
		});
	}

	private static void ok(DlgCreateHBT dlg) throws Exception {
		// Clicks on the event thread and waits for the click to finish. Where OK must end in a
		// message box, the tests click through later instead and wait for the message.
		edt(() -> {
			GlobalFixture.find(dlg.getContentPane(), JButton.class, GuiLanguageTools.getResource("BTN_OK")).doClick();
			return null;
		});
	}

	private static StructPathObject path(IOServer srv, String name) {
		// Reloads the model's path info before searching, so the list reflects what OK sent.
		// Returns null when no path has the name.
		srv.get_model().load_ha_path_info();
		for (StructPathObject p : srv.get_model().get_ha_path_list()) {
			if (p.GetName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	@Test
	void socketPathGoesToBothServers() throws Exception {
		DlgCreateHBT dlg = open();
		fillSocket(dlg, "path2", 2, "192.0.2.11", "6102", "192.0.2.12", "6102");
		ok(dlg);
		await(() -> !dlg.isShowing(), "dialog closed");
		for (IOServer srv : new IOServer[] { small(), big() }) {
			StructPathObject p = path(srv, "path2");
			assertTrue(p != null && p.IsSocketType(), "path2 on " + srv.getServerName());
			// Socket index 1 is the second server's end, filled from the second address and port.
			assertEquals(6102, p.getSocketPath().getServerSockets().get(1).getPort());
		}
	}

	@Test
	void serialPathGoesToBothServers() throws Exception {
		DlgCreateHBT dlg = open();
		edt(() -> {
			((JTextField) field(dlg, "tfName")).setText("com1");
			((JSpinner) field(dlg, "spPriority")).setValue(3);
			((JRadioButton) field(dlg, "rbRS232")).doClick();
			((JComboBox<?>) field(dlg, "cbCom2")).setSelectedItem(2);
			((JComboBox<?>) field(dlg, "cbBaudrate")).setSelectedItem(19200);
			return null;
		});
		ok(dlg);
		await(() -> !dlg.isShowing(), "dialog closed");
		StructPathObject p = path(big(), "com1");
		assertTrue(p != null && p.IsRS232Type());
		assertEquals(19200, p.getSerialPath().getBandrate());
		assertEquals(2, p.getSerialPath().getPorts()[1]);
	}

	@Test
	void checksShowTheirMessages() throws Exception {
		DlgCreateHBT dlg = open();
		// Each case gives the name, the first address, the first port and the expected message,
		// with the second end fixed. The cases are a malformed address, port 70000 (above 65535),
		// the taken name path1, a name with a space, and an address and port the message reports
		// as already in use.
		String[][] cases = {
				{ "p", "1.2.3", "6102", GuiLanguage.msgbox_invlid_ip_address.tag_s },
				{ "p", "192.0.2.11", "70000", GuiLanguageTools.getResource("MSG_HBT_PORT_INVALID") },
				{ "path1", "192.0.2.11", "6102", GuiLanguage.msg_box_path_name_repeat.tag_s },
				{ "my path", "192.0.2.11", "6102", GuiLanguage.msg_box_path_name_not_allowd_include_space.tag_s },
				{ "p", "198.51.100.11", "6101", GuiLanguage.msg_box_ip_repeat_when_create_path.tag_s } };
		for (String[] c : cases) {
			// The count is taken before each case, so the wait ends only on that case's own
			// message.
			int seen = fx.messages().size();
			fillSocket(dlg, c[0], 5, c[1], c[2], "192.0.2.12", "6102");
			later(() -> GlobalFixture.find(dlg.getContentPane(), JButton.class, GuiLanguageTools.getResource("BTN_OK")).doClick());
			await(() -> fx.messages().size() > seen, "message for " + c[0] + " " + c[1] + ":" + c[2]);
			List<String> msgs = fx.messages();
			assertTrue(msgs.get(msgs.size() - 1).contains(c[3]), msgs.get(msgs.size() - 1) + " has " + c[3]);
			// The dialog stays open after every refusal, and the next case overwrites its fields.
			assertTrue(dlg.isShowing());
		}
		edt(() -> {
			dlg.dispose();
			return null;
		});
		// None of the refused attempts created path p.
		assertEquals(null, path(small(), "p"));
	}

	@Test
	void privateNetPairsTwoServers() throws Exception {
		for (IOServer srv : new IOServer[] { small(), big() }) {
			// Deleting the group on both servers and reloading leaves them unpaired. setAlias then
			// makes the private-net dialog usable for the pair.
			assertTrue(RoseSys.deleteGroup(srv, new StructDelHAGroup(null, true)));
			srv.reloadAll();
		}
		assertTrue(RoseSys.setAlias(small(), big()));
		later(() -> RoseSys.showPrivateNetDlg(small(), big(), null));
		DlgCreateHBT dlg = awaitWindow(DlgCreateHBT.class);
		fillSocket(dlg, "net1", 1, "198.51.100.11", "6200", "198.51.100.12", "6200");
		ok(dlg);
		await(() -> !dlg.isShowing(), "dialog closed");
		// Reloading the first server before the group lookup makes it see the pairing OK just
		// made.
		small().reloadAll();
		assertTrue(RoseSys.getTwoServerGroup(small(), big()) != null, "the two servers are one group");
		assertTrue(path(big(), "net1") != null);
	}

	@Test
	void wizardPathPanelKeepsTheNewPath() throws Exception {
		// The panel is built on the event thread with an empty path list, so the count below holds
		// only what this test adds.
		PanelSelectHBT panel = edt(() -> {
			PanelSelectHBT p = new PanelSelectHBT(small(), big());
			p.initialize(new Vector<StructPathObject>(), small(), big());
			return p;
		});
		later(() -> GlobalFixture.find(panel, JButton.class, GuiLanguageTools.getResource("BTN_ADD")).doClick());
		DlgCreateHBT dlg = awaitWindow(DlgCreateHBT.class);
		int seen = fx.messages().size();
		fillSocket(dlg, "path1", 5, "192.0.2.11", "6102", "192.0.2.12", "6102");
		later(() -> GlobalFixture.find(dlg.getContentPane(), JButton.class, GuiLanguageTools.getResource("BTN_OK")).doClick());
		await(() -> fx.messages().size() > seen, "duplicate name message");
		// path1 already exists on the servers, so the wizard's dialog refuses it too. Index seen
		// is the first message after the click.
		assertTrue(fx.messages().get(seen).contains(GuiLanguage.msg_box_path_name_repeat.tag_s));
		fillSocket(dlg, "wiz1", 5, "192.0.2.11", "6102", "192.0.2.12", "6102");
		ok(dlg);
		await(() -> !dlg.isShowing(), "dialog closed");
		assertEquals(1, panel.getPrivateNetPathCount());
		assertEquals("wiz1", panel.getPathList().get(0).GetName());
		// The path is held only by the panel, so the server has none named wiz1.
		assertEquals(null, path(small(), "wiz1"), "the wizard sends the paths later");
	}
}
