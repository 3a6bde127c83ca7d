/*
 * Exercises the all-servers topology dialog against the two agent servers of JobEditorFixture.
 * Some tests plant state on the agents through their command interface and then compare the
 * dialog's table model with it. Others enter rows through the menu-opened window and then read
 * what each agent holds or logged. Helpers act like a user: they queue a button click, wait for
 * the window it opens, set its private components by field name on the event thread, press OK and
 * wait for the window to close.
 */
package dialog;

import static dialog.JobEditorFixture.edt;
import static dialog.JobEditorFixture.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import panel.PanelAllSrvsNetTopology_new;
import rose.hbt.struct.StructCmd;
import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtInfo;
import rose.hbt.struct.StructHbtInfoGroup;
import rose.hbt.struct.StructHbtInfoGroupList;
import server.AgentProtocol;
import server.HbtHostServer;
import server.IOServer;
import struct.StructIpAddr;
import struct.StructRsbGUID;
import struct.tcpcom.struct_tcpcom_link_group;
import struct.tcpcom.struct_tcpcom_link_group_list;
import struct.tcpcom.struct_tcpcom_link_node;
import util.RoseObject;
import util.RoseTools;

/** The all-servers network topology of the main menu: the servers as columns, their heartbeats and links as rows. */
class DlgAllSrvsNetTopologyTest {

	/**
	 * JUnit Jupiter creates a new test instance per method by default, so each test gets its own
	 * fixture.
	 */
	private final JobEditorFixture fx = new JobEditorFixture();

	@BeforeEach
	void start() throws Exception {
		fx.startWithMainWindow();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/**
	 * Heartbeat sockets hold rose.hbt.struct.StructIpAddr. The text is parsed with
	 * struct.StructIpAddr and converted, because the two types share a simple name.
	 */
	private static rose.hbt.struct.StructIpAddr ip(String text) {
		StructIpAddr ip = new StructIpAddr();
		ip.setIp(text);
		return ip.toHbtIpAddr();
	}

	/** One heartbeat group of srv towards peer, as another console would have committed it (61704). */
	private static void heartbeat(IOServer srv, IOServer peer, StructGuid group, String local, String remote) {
		StructHbtInfo hbt = new StructHbtInfo();
		// The target is the peer's GUID, so the group points from srv to peer. The test calls this
		// once in each direction.
		hbt.m_tgtHost = new StructGuid(peer.getRsbGuid().getGuid());
		hbt.m_grpHost = group;
		hbt.m_interval = 5;
		hbt.m_maxMisses = 3;
		// Port 7001 on both ends is what the first test expects to see as "local:7001 remote:7001"
		// in a heartbeat row.
		hbt.m_dataSocket.m_localIP = ip(local);
		hbt.m_dataSocket.m_localPort = 7001;
		hbt.m_dataSocket.m_remoteIP = ip(remote);
		hbt.m_dataSocket.m_remotePort = 7001;
		StructHbtInfoGroup grp = new StructHbtInfoGroup();
		grp.hbtGuid = group;
		// m_count and grpCnt must match the filled entries. natEnds and the agent walk m_list only
		// up to m_count.
		grp.m_count = 1;
		grp.m_list[0] = hbt;
		StructHbtInfoGroupList list = new StructHbtInfoGroupList();
		list.grpList.add(grp);
		list.grpCnt = 1;
		HbtHostServer host = new HbtHostServer(srv);
		// Asserting ERR_OK here makes a refused command fail at this point instead of at the table
		// check.
		assertEquals(AgentProtocol.ERR_OK, host.executeCommand(new StructCmd(61704, host.getHbtData(), list), null));
	}

	@Test
	void showsServersHeartbeatsAndLinks() throws Exception {
		IOServer one = fx.small.getIoServer();
		IOServer two = fx.big.getIoServer();
		// Both directions share one group GUID. The table shows them as one heartbeat row, as the
		// row count below expects.
		StructGuid group = new StructGuid(RoseTools.createGuid());
		heartbeat(one, two, group, "198.51.100.11", "198.51.100.12");
		heartbeat(two, one, group, "198.51.100.12", "198.51.100.11");
		struct_tcpcom_link_group link = new struct_tcpcom_link_group();
		StructRsbGUID guid = new StructRsbGUID();
		guid.setGuid(RoseTools.createGuid());
		link.setGuid(guid);
		link.setLocal(true);
		ArrayList<struct_tcpcom_link_node> nodes = new ArrayList<>();
		// Each link node is keyed by the host id its server's model reports, with one address and
		// port 7100 per server.
		nodes.add(new struct_tcpcom_link_node(one.get_model().getServerHostIdFromSysInfo(), "192.0.2.11", 7100));
		nodes.add(new struct_tcpcom_link_node(two.get_model().getServerHostIdFromSysInfo(), "192.0.2.12", 7100));
		link.setLinkNodeList(nodes);
		struct_tcpcom_link_group_list links = new struct_tcpcom_link_group_list();
		ArrayList<struct_tcpcom_link_group> groups = new ArrayList<>();
		groups.add(link);
		links.setLinkGroupList(groups);
		// The link group is sent to the first server only, yet it is expected as one row of the
		// table.
		assertEquals(AgentProtocol.ERR_OK, one.executeCommand(180, links).getError());

		// as GuiMain.showNetTopology opens it
		DlgAllSrvsNetTopology_new dlg = edt(() -> {
			DlgAllSrvsNetTopology_new d = new DlgAllSrvsNetTopology_new(null);
			d.initialize();
			return d;
		});
		// field reads the dialog's and panel's private members by name.
		PanelAllSrvsNetTopology_new pane = field(dlg, "pnlNetTopology");
		DefaultTableModel model = field(pane, "tableModel");
		// The model is read, and the dialog disposed, inside one event-thread block, the thread
		// that owns Swing state.
		edt(() -> {
			StringBuilder heads = new StringBuilder();
			for (int c = 0; c < model.getColumnCount(); c++) {
				heads.append(model.getColumnName(c)).append(";");
			}
			// Column 0 holds the row's type and each server has one column. The headers are
			// gathered only for the failure message.
			assertEquals(3, model.getColumnCount(), "type column and one per server: " + heads);
			assertEquals(3, model.getRowCount(), "the group's path1, the heartbeat and the link");
			boolean linkRow = false;
			String hbtRows = "";
			for (int r = 0; r < model.getRowCount(); r++) {
				Object first = model.getValueAt(r, 0);
				// Link rows are told apart by a RoseObject in column 0, and heartbeat rows by
				// HbtData. Cells 1 and 2 are the two servers' ends.
				linkRow |= first instanceof RoseObject;
				if (first instanceof PanelAllSrvsNetTopology_new.HbtData) {
					hbtRows += model.getValueAt(r, 1) + " " + model.getValueAt(r, 2) + ";";
				}
			}
			// The 7001 pair comes from the planted heartbeat and the 6101 pair from the group's
			// path1 row. Both must appear among the heartbeat rows.
			assertTrue(linkRow && hbtRows.contains("198.51.100.11:7001 198.51.100.12:7001;")
					&& hbtRows.contains("198.51.100.11:6101 198.51.100.12:6101;"), hbtRows);
			dlg.dispose();
			return null;
		});
	}

	/** Adds a heartbeat row in the window as a user does: Add, tick the second server, the port of both ends, OK. */
	private static void addHeartbeatRow(PanelAllSrvsNetTopology_new pane, String port) throws Exception {
		JButton add = field(pane, "btnAdd");
		// The click is queued with later, so the test thread goes on to awaitWindow and fills the
		// row dialog while it is open.
		JobEditorFixture.later(add::doClick);
		DlgSrvNetTopologyIP_new dlg = JobEditorFixture.awaitWindow(DlgSrvNetTopologyIP_new.class);
		edt(() -> {
			java.util.List<?> rows = field(dlg, "rows");
			// Every server row is ticked with the same port, so the new heartbeat shows that port
			// at both ends.
			for (Object row : rows) {
				JCheckBox use = field(row, "cbUse");
				use.setSelected(true);
				((JTextField) field(row, "tfPort")).setText(port);
			}
			((JButton) field(dlg, "btnOk")).doClick();
			return null;
		});
		// Waiting for the close before returning keeps the second add from finding the first row
		// dialog.
		JobEditorFixture.await(() -> !dlg.isShowing(), "the heartbeat row dialog closed");
	}

	@Test
	void heartbeatRowsAddedAreSetOnTheAgentsAndShownAgain() throws Exception {
		// Opening the window through the real menu item builds it as the application does.
		wizard.WizardFixture.menu("MI_MAIN_MENU_NET_TOPOLOGY");
		DlgAllSrvsNetTopology_new dlg = JobEditorFixture.awaitWindow(DlgAllSrvsNetTopology_new.class);
		PanelAllSrvsNetTopology_new pane = field(dlg, "pnlNetTopology");
		addHeartbeatRow(pane, "3000");
		addHeartbeatRow(pane, "3001");
		// The log position is taken after both rows are added, so only lines written by OK are
		// checked.
		int from = fx.logSize();
		JButton ok = field(dlg, "btnOK");
		JobEditorFixture.later(ok::doClick);
		JobEditorFixture.await(() -> !dlg.isShowing(), "the topology window closed");
		java.util.List<String> log = fx.logSince(from);
		// Three groups are the group's path1 plus the two added rows, so each agent receives the
		// whole topology.
		JobEditorFixture.assertLogged(log, "agent1: heartbeat topology set: 3 groups");
		JobEditorFixture.assertLogged(log, "agent2: heartbeat topology set: 3 groups");

		wizard.WizardFixture.menu("MI_MAIN_MENU_NET_TOPOLOGY");
		DlgAllSrvsNetTopology_new again = JobEditorFixture.awaitWindow(DlgAllSrvsNetTopology_new.class);
		DefaultTableModel model = field(field(again, "pnlNetTopology"), "tableModel");
		// The count comes from a second window opened from the menu, after OK sent the rows to the
		// agents.
		assertEquals(3, (int) edt(model::getRowCount), "the group's path1 and the two rows");
	}

	/** The NAT data of the heartbeats srv reports that go through NAT. */
	private static java.util.List<rose.hbt.struct.StructHbtDataSocketDNAT> natEnds(IOServer srv) throws Exception {
		// Walks every group returned by DlgLinkConfigTest.heartbeats in order and keeps the NAT
		// data of entries that report NAT. The tests use get(0) because only one row gets NAT.
		java.util.List<rose.hbt.struct.StructHbtDataSocketDNAT> ends = new ArrayList<>();
		for (StructHbtInfoGroup g : DlgLinkConfigTest.heartbeats(srv).grpList) {
			for (int i = 0; i < g.m_count; i++) {
				if (g.m_list[i].isNat()) {
					ends.add(g.m_list[i].m_dataDnat);
				}
			}
		}
		return ends;
	}

	/**
	 * Modifies the heartbeat row on port 3000 as a user does: select it, Modify, the first server's
	 * NAT address and port, OK; then the window's OK.
	 */
	private static void setNatOfPortRow(DlgAllSrvsNetTopology_new dlg, String natPort) throws Exception {
		PanelAllSrvsNetTopology_new pane = field(dlg, "pnlNetTopology");
		javax.swing.JTable table = field(pane, "tbNetTopology");
		edt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				// setRowSelectionInterval replaces the selection, so if several rows end in
				// ":3000" the last one stays selected.
				if (String.valueOf(table.getValueAt(r, 1)).endsWith(":3000")) {
					table.setRowSelectionInterval(r, r);
				}
			}
			return null;
		});
		JButton modify = field(pane, "btnModify");
		JobEditorFixture.later(modify::doClick);
		DlgSrvNetTopologyIP_new edit = JobEditorFixture.awaitWindow(DlgSrvNetTopologyIP_new.class);
		edt(() -> {
			// Only the first server's row gets a NAT address and port. natEnds then finds that
			// entry on the first server.
			Object first = ((java.util.List<?>) field(edit, "rows")).get(0);
			((JTextField) field(first, "tfNatIp")).setText("203.0.113.11");
			((JTextField) field(first, "tfNatPort")).setText(natPort);
			((JButton) field(edit, "btnOk")).doClick();
			return null;
		});
		JobEditorFixture.await(() -> !edit.isShowing(), "the heartbeat row dialog closed");
		// The row dialog's OK only changes the table. The topology window's OK sends the result to
		// the agents.
		JButton ok = field(dlg, "btnOK");
		JobEditorFixture.later(ok::doClick);
		JobEditorFixture.await(() -> !dlg.isShowing(), "the topology window closed");
	}

	/** A heartbeat row whose NAT port alone is modified in the window is set again on the agents. */
	@Test
	void natPortModifiedIsSetOnTheAgents() throws Exception {
		wizard.WizardFixture.menu("MI_MAIN_MENU_NET_TOPOLOGY");
		DlgAllSrvsNetTopology_new dlg = JobEditorFixture.awaitWindow(DlgAllSrvsNetTopology_new.class);
		addHeartbeatRow(field(dlg, "pnlNetTopology"), "3000");
		setNatOfPortRow(dlg, "4000");
		// After the first OK, the first server holds NAT port 4000.
		assertEquals(4000, natEnds(fx.small.getIoServer()).get(0).getLocalNatPort());

		wizard.WizardFixture.menu("MI_MAIN_MENU_NET_TOPOLOGY");
		// The second pass changes nothing but the NAT port. Reading 4001 back shows that a row
		// changed only in its NAT data is still sent.
		setNatOfPortRow(JobEditorFixture.awaitWindow(DlgAllSrvsNetTopology_new.class), "4001");
		assertEquals(4001, natEnds(fx.small.getIoServer()).get(0).getLocalNatPort());
	}

	/** A serial heartbeat row added in the window is committed: both agents hold it as a serial group. */
	@Test
	void serialHeartbeatRowIsSetOnTheAgents() throws Exception {
		wizard.WizardFixture.menu("MI_MAIN_MENU_NET_TOPOLOGY");
		DlgAllSrvsNetTopology_new dlg = JobEditorFixture.awaitWindow(DlgAllSrvsNetTopology_new.class);
		JButton add = field(field(dlg, "pnlNetTopology"), "btnAdd");
		JobEditorFixture.later(add::doClick);
		DlgSrvNetTopologyIP_new row = JobEditorFixture.awaitWindow(DlgSrvNetTopologyIP_new.class);
		edt(() -> {
			java.util.List<?> rows = field(row, "rows");
			for (Object r : rows) {
				((JCheckBox) field(r, "cbUse")).setSelected(true);
			}
			((JRadioButton) field(row, "rbSerial")).doClick();
			for (int i = 0; i < rows.size(); i++) {
				((JComboBox<?>) field(rows.get(i), "cbCom")).setSelectedItem(i + 1);
			}
			((JButton) field(row, "btnOk")).doClick();
			return null;
		});
		JobEditorFixture.await(() -> !row.isShowing(), "the heartbeat row dialog closed");
		JButton ok = field(dlg, "btnOK");
		JobEditorFixture.later(ok::doClick);
		JobEditorFixture.await(() -> !dlg.isShowing(), "the topology window closed");
		for (IOServer srv : new IOServer[] { fx.small.getIoServer(), fx.big.getIoServer() }) {
			// Each agent must hold at least one group whose first heartbeat has type 2, the value
			// this test treats as serial. The message names the server that lacks it.
			assertTrue(DlgLinkConfigTest.heartbeats(srv).grpList.stream().anyMatch(g -> g.m_list[0].m_type == 2), srv.getServerName());
		}
	}
}
