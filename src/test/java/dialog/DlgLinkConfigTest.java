package dialog;

import static dialog.JobEditorFixture.await;
import static dialog.JobEditorFixture.awaitWindow;
import static dialog.JobEditorFixture.edt;
import static dialog.JobEditorFixture.field;
import static dialog.JobEditorFixture.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import language.GuiLanguageTools;
import manager.GlobalFixture;
import panel.PanelAllSrvsNetTopology_new;
import rose.hbt.struct.StructCmd;
import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtInfoGroupList;
import rseStruct.RseStructByte;
import server.AgentProtocol;
import server.HbtHostServer;
import server.IOServer;
import server.PrServerCmdResult;
import struct.tcpcom.struct_tcpcom_link_group_list;
import sys.RoseSys;

/**
 * Heartbeat and TCP link configuration as job popup 141 opens it (DlgLinkConfig over the job's
 * group): read with 61706 and 181, add a heartbeat and a link, commit with 61704 and 180.
 */
class DlgLinkConfigTest {

	/**
	 * JUnit 5 creates a new test instance for each test method by default, so each test gets a new
	 * fixture.
	 */
	private final JobEditorFixture fx = new JobEditorFixture();

	@BeforeEach
	void start() throws Exception {
		fx.start();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/** The dialog as ViewAtomicAppService.showDlgLinkConfig builds it for the group's two hosts. */
	private DlgLinkConfig open() throws Exception {
		IOServer one = fx.small.getIoServer();
		DlgLinkConfig.DefaultLinkConfigDataModel model = new DlgLinkConfig.DefaultLinkConfigDataModel();
		// The model is built on the test thread; only the dialog's construction and initialize run
		// on the Swing thread.
		model.addLocalHbtLink(RoseSys.queryClusterDataModel(one.get_host_id(), fx.big.getIoServer().get_host_id()));
		return edt(() -> {
			DlgLinkConfig d = new DlgLinkConfig(null);
			d.initialize(model);
			return d;
		});
	}

	private static PanelAllSrvsNetTopology_new pane(DlgLinkConfig dlg) throws Exception {
		// The private pane list is read by reflection; only its first pane is used, which the
		// tests take to be the group of the two hosts.
		List<PanelAllSrvsNetTopology_new> panes = field(dlg, "srvNetPaneList");
		return panes.get(0);
	}

	private static int rows(PanelAllSrvsNetTopology_new pane) throws Exception {
		// The table model belongs to the Swing thread, so its row count is read there.
		return edt(() -> ((DefaultTableModel) field(pane, "tableModel")).getRowCount());
	}

	/** Opens the pane's add dialog and fills one end per server: address, port. */
	private DlgSrvNetTopologyIP_new add(PanelAllSrvsNetTopology_new pane, boolean link, String[] ips, String[] ports) throws Exception {
		// later returns at once, so the test thread can reach awaitWindow while the click, and the
		// dialog it opens, run on the Swing thread.
		later(() -> {
			try {
				((JButton) field(pane, "btnAdd")).doClick();
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so the reflection failure is wrapped.
				throw new IllegalStateException(e);
			}
		});
		DlgSrvNetTopologyIP_new dlg = awaitWindow(DlgSrvNetTopologyIP_new.class);
		edt(() -> {
			// One click toggles cbLink from its initial state. In
			// addedHeartbeatAndLinkAreCommitted this turns a single add into two table rows, from
			// 1 to 3.
			if (link) {
				((JCheckBox) field(dlg, "cbLink")).doClick();
			}
			List<?> rows = field(dlg, "rows");
			// ips and ports are indexed by row, one per server, so each array needs at least as
			// many entries as the dialog has rows (two here).
			for (int i = 0; i < rows.size(); i++) {
				((JCheckBox) field(rows.get(i), "cbUse")).setSelected(true);
				((JComboBox<?>) field(rows.get(i), "cbIp")).getEditor().setItem(ips[i]);
				((JTextField) field(rows.get(i), "tfPort")).setText(ports[i]);
			}
			return null;
		});
		// OK is pressed later so its checks and message boxes run while the caller waits. The
		// dialog is returned so the caller can wait for it to close or keep editing it after a
		// refusal.
		later(() -> GlobalFixture.find(dlg.getContentPane(), JButton.class, GuiLanguageTools.getResource("BTN_OK")).doClick());
		return dlg;
	}

	/** The heartbeat groups srv reports (61706). */
	static StructHbtInfoGroupList heartbeats(IOServer srv) {
		RseStructByte out = new RseStructByte();
		HbtHostServer host = new HbtHostServer(srv);
		// Wraps srv in an HbtHostServer and sends command 61706 with its heartbeat data. The test
		// fails unless the command returns ERR_OK, and the bytes written to out are then decoded
		// into the group list.
		assertEquals(AgentProtocol.ERR_OK, host.executeCommand(new StructCmd(61706, host.getHbtData(), null), out));
		StructHbtInfoGroupList list = new StructHbtInfoGroupList();
		list.toObject(out);
		return list;
	}

	@Test
	void addedHeartbeatAndLinkAreCommitted() throws Exception {
		DlgLinkConfig dlg = open();
		PanelAllSrvsNetTopology_new pane = pane(dlg);
		assertEquals(1, rows(pane), "the group's path1");
		DlgSrvNetTopologyIP_new ip = add(pane, true, new String[] { "198.51.100.11", "198.51.100.12" }, new String[] { "7001", "7002" });
		await(() -> !ip.isShowing(), "row dialog closed");
		// The first add produced two new rows, so 1 becomes 3.
		assertEquals(3, rows(pane));
		// commitData is called directly on the test thread rather than through a button.
		dlg.commitData();
		assertTrue(!dlg.isDisplayable(), "dialog closed after the commit");

		IOServer one = fx.small.getIoServer();
		IOServer two = fx.big.getIoServer();
		StructHbtInfoGroupList mine = heartbeats(one);
		// The test expects two groups after the commit and reads the added heartbeat from index 1.
		assertEquals(2, mine.grpCnt);
		assertEquals(1, mine.grpList.get(1).m_count);
		// Each side stores its own end as local: the first host's entry targets the second host
		// and carries the first address and port, while the second host's entry carries the second
		// pair.
		assertEquals(new StructGuid(two.getRsbGuid().getGuid()), mine.grpList.get(1).m_list[0].m_tgtHost);
		assertEquals("198.51.100.11:7001", mine.grpList.get(1).m_list[0].getLocalString());
		assertEquals("198.51.100.12:7002", heartbeats(two).grpList.get(1).m_list[0].getLocalString());
		PrServerCmdResult links = one.executeCommand(181, null);
		assertEquals(1, ((struct_tcpcom_link_group_list) links.getObject()).getCount());

		// read back: a new dialog shows the three rows
		assertEquals(3, rows(pane(open())));
	}

	/**
	 * Port 99999 is above the TCP maximum of 65535, so the first refusal is the port message. Once
	 * the port is corrected, the first end still equals that of the row already added, and that
	 * must be reported as a duplicate.
	 */
	@Test
	void duplicateEndAndBadPortShowTheirMessages() throws Exception {
		DlgLinkConfig dlg = open();
		PanelAllSrvsNetTopology_new pane = pane(dlg);
		DlgSrvNetTopologyIP_new first = add(pane, false, new String[] { "198.51.100.11", "198.51.100.12" }, new String[] { "7001", "7002" });
		await(() -> !first.isShowing(), "row dialog closed");

		// seen counts the message boxes closed so far, so the next message is found at that index.
		int seen = fx.messages().size();
		DlgSrvNetTopologyIP_new bad = add(pane, false, new String[] { "198.51.100.11", "198.51.100.12" }, new String[] { "7001", "99999" });
		await(() -> fx.messages().size() > seen, "port message");
		assertTrue(fx.messages().get(seen).contains(GuiLanguageTools.getResource("MSG_HBT_PORT_INVALID")), fx.messages().toString());
		edt(() -> {
			List<?> rows = field(bad, "rows");
			((JTextField) field(rows.get(1), "tfPort")).setText("7003");
			return null;
		});
		later(() -> GlobalFixture.find(bad.getContentPane(), JButton.class, GuiLanguageTools.getResource("BTN_OK")).doClick());
		await(() -> fx.messages().size() > seen + 1, "duplicate message");
		assertTrue(fx.messages().get(seen + 1).contains(GuiLanguageTools.getResource("MSG_HBT_PATH_DUPLICATE")), fx.messages().toString());
		// A refused row dialog stays open, so the test disposes of it by hand.
		assertTrue(bad.isShowing());
		edt(() -> {
			bad.dispose();
			return null;
		});
		// The pane holds the original row and the one added by the first add; the refused add
		// contributed none.
		assertEquals(2, rows(pane));
	}
}
