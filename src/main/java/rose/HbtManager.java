package rose;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import extend.comp.ComponentFactory;

import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;
import rose.base.InterfaceHbtDetail;
import rose.base.InterfaceHbtHost;
import rose.base.InterfaceHbtStatus;
import rose.hbt.struct.StructCmd;
import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtInfo;
import rose.hbt.struct.StructHbtInfoGroup;
import rose.hbt.struct.StructHbtInfoGroupList;
import rose.hbt.util.HbtLanguage;

import rseStruct.RseStructByte;

import server.HbtHostServer;
import server.IOServer;

import struct.StructHAGroupInfo;
import struct.StructPathObject;
import struct.StructServerSocket;
import struct.struct_status_info;

import sys.RoseSys;

import util.RoseString;

/**
 * The heartbeat module's entry: the heartbeat-check panel (each host's heartbeat paths with the
 * path states of its HA status) and the heartbeat detail trees (the heartbeat groups, 61706).
 */
public class HbtManager {

	/** How often the check panel re-reads the states, in ms (the servers poll every 2 s). */
	private static final int REFRESH_MILLIS = 2000;
	/** A failed heartbeat (struct_status_info names only unknown, OK and partly failed). */
	private static final int STATE_FAILED = 4;

	private static ComponentFactory factory;

	private HbtManager() {
	}

	/** Loads the module with the console's component factory; the panels below need it. */
	public static void loadHbtBean(ComponentFactory componentFactory) {
		factory = componentFactory;
	}

	/** A new heartbeat-check panel. */
	public static InterfaceHbtStatus GetHbtStatusPanel() {
		if (null == factory) {
			throw new IllegalStateException("heartbeat module not loaded");
		}
		return new HbtStatusPanel();
	}

	/**
	 * The heartbeat tree of a host that uses the heartbeat module (61706) rather than path objects:
	 * type 0 lists the local host's heartbeat groups inside its cluster, type 1 (global) the groups
	 * between clusters that local and hosts report; each group with one node per host and its end,
	 * and whether the target hosts hold the group too.
	 */
	public static InterfaceHbtDetail getHbtDetail(int type, InterfaceHbtHost local, Vector<InterfaceHbtHost> hosts) {
		return new HbtDetail(type, local, hosts);
	}

	private static Vector<StructPathObject> pathsOf(IOServer srv) {
		return null == srv ? new Vector<StructPathObject>() : srv.get_model().get_ha_path_list();
	}

	/** The path's state as the host reports it (unknown while the host is not ready). */
	private static int pathState(IOServer srv, StructPathObject path) {
		struct_status_info status = null == srv || !srv.is_online() ? null : srv.get_model().get_ha_status_info();
		return null == status ? struct_status_info.STATE_UNKNOWN : status.getPathState(path.GetName());
	}

	/** One end of a path on server index 0 or 1: "ip:port" or the COM port. */
	private static String endString(IOServer srv, StructPathObject path, int index) {
		if (path.IsRS232Type()) {
			return sys.SysTools.getPreRS232Name(null == srv ? 0 : srv.get_server_type()) + path.getSerialPath().getPorts()[index] + "/"
					+ path.getSerialPath().getBandrate();
		}
		StructServerSocket end = path.getSocketPath().getServerSockets().get(index);
		return end.getStringIp() + ":" + end.getPort();
	}

	/** The heartbeat-check panel: one row per heartbeat path of each host, with its ends and state. */
	private static class HbtStatusPanel extends JPanel implements InterfaceHbtStatus {
		private static final long serialVersionUID = 1L;

		private final DefaultTableModel model = new ModelPartialReadonlyTable(new boolean[0]); // no column is editable
		private final JTable table = new JTable(model);
		private final List<IOServer> servers = new ArrayList<IOServer>();
		private final Timer timer = new Timer(REFRESH_MILLIS, e -> refresh());

		HbtStatusPanel() {
			super(new BorderLayout());
			model.setColumnIdentifiers(new Object[] { GuiLanguageTools.getResource("LB_SERVER"), GuiLanguageTools.getResource("LB_TABLE_HEADER_1"),
					GuiLanguageTools.getResource("LB_TABLE_HEADER_2"), GuiLanguageTools.getResource("LB_HBT_LOCAL_END"),
					GuiLanguageTools.getResource("LB_HBT_REMOTE_END"), GuiLanguageTools.getResource("LB_HBT_STATE") });
			table.getTableHeader().setReorderingAllowed(false);
			table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
					Object state = model.getValueAt(row, 5);
					setForeground(column == 5 && state instanceof StateText ? struct_status_info.getHbtStateColor(((StateText) state).state)
							: isSelected ? t.getSelectionForeground() : t.getForeground());
					return this;
				}
			});
			add(new JScrollPane(table), BorderLayout.CENTER);
		}

		public int initialize(HbtHostServer[] hosts) {
			servers.clear();
			for (HbtHostServer host : hosts) {
				if (null != host) {
					servers.add(host.getIOServer());
				}
			}
			if (servers.isEmpty()) {
				return -1;
			}
			refresh();
			timer.start();
			return 0;
		}

		public Component getPanel() {
			return this;
		}

		@Override
		public void removeNotify() {
			timer.stop();
			super.removeNotify();
		}

		private void refresh() {
			model.setRowCount(0);
			for (IOServer srv : servers) {
				// end i of a path is the group's server i: the smaller node's end first
				Vector<StructHAGroupInfo> groups = srv.get_model().get_group_list();
				int local = !groups.isEmpty() && srv.isBigServer(groups.get(0).getGuid()) ? 1 : 0;
				for (StructPathObject path : pathsOf(srv)) {
					model.addRow(new Object[] { srv.getServerName(), path.GetName(), path.getPathTypeString(), endString(srv, path, local),
							endString(srv, path, 1 - local), new StateText(pathState(srv, path)) });
				}
			}
		}
	}

	/** A state shown as its text; the renderer colours it. */
	private static class StateText {
		final int state;

		StateText(int state) {
			this.state = state;
		}

		@Override
		public String toString() {
			return struct_status_info.ConverPrivateNetStateString(state);
		}
	}

	/** A node of the detail tree: a name, a value, a state (-1 for none) and children. */
	private static class Node {
		final String name;
		final String value;
		final int state;
		final List<Node> children = new ArrayList<Node>();

		Node(String name, String value, int state) {
			this.name = name;
			this.value = value;
			this.state = state;
		}
	}

	/** The heartbeat groups the host reports (61706); none when they can't be read. */
	private static List<StructHbtInfoGroup> groupsOf(InterfaceHbtHost host) {
		RseStructByte out = new RseStructByte();
		if (null == host || 0 != host.executeCommand(new StructCmd(61706, host.getHbtData(), null), out)) {
			return new ArrayList<StructHbtInfoGroup>();
		}
		StructHbtInfoGroupList groups = new StructHbtInfoGroupList();
		groups.toObject(out);
		return groups.grpList;
	}

	/** The logged-on server of a heartbeat GUID, or null. */
	private static IOServer serverOf(StructGuid guid) {
		for (IOServer srv : RoseSys.getAllServer()) {
			if (guid.equals(new StructGuid(srv.getRsbGuid().getGuid()))) {
				return srv.is_online() && srv.get_logon_model().is_logon() ? srv : null;
			}
		}
		return null;
	}

	private static class HbtDetail implements InterfaceHbtDetail {
		private final Node root;

		/** The groups each target host reports, read once per tree. */
		private final Map<StructGuid, List<StructHbtInfoGroup>> targetGroups = new HashMap<StructGuid, List<StructHbtInfoGroup>>();

		HbtDetail(int type, InterfaceHbtHost local, Vector<InterfaceHbtHost> hosts) {
			root = new Node(null == local ? "" : ((HbtHostServer) local).getHostName(), "", -1);
			List<InterfaceHbtHost> reporters = new ArrayList<InterfaceHbtHost>();
			reporters.add(local);
			if (0 != type) {
				reporters.addAll(hosts);
			}
			Set<StructGuid> seen = new HashSet<StructGuid>();
			for (InterfaceHbtHost host : reporters) {
				for (StructHbtInfoGroup group : groupsOf(host)) {
					if (group.m_count <= 0 || group.m_list[0].isLocal() != (0 == type) || !seen.add(group.hbtGuid)) {
						continue;
					}
					root.children.add(groupNode((HbtHostServer) host, group));
				}
			}
		}

		/**
		 * A heartbeat group: its kind, then the reporting host's end and each target's end. A target
		 * is OK when it reports the group too, failed when it doesn't, unknown when it is not
		 * logged on here; the group sums them up.
		 */
		private Node groupNode(HbtHostServer host, StructHbtInfoGroup group) {
			StructHbtInfo first = group.m_list[0];
			List<Node> ends = new ArrayList<Node>();
			ends.add(new Node(host.getHostName(), first.getLocalString(), struct_status_info.STATE_OK));
			int known = 0;
			int ok = 0;
			for (int i = 0; i < group.m_count; i++) {
				StructHbtInfo hbt = group.m_list[i];
				IOServer target = serverOf(hbt.m_tgtHost);
				int state = struct_status_info.STATE_UNKNOWN;
				if (null != target) {
					known++;
					state = reports(hbt.m_tgtHost, target, group.hbtGuid) ? struct_status_info.STATE_OK : STATE_FAILED;
					ok += struct_status_info.STATE_OK == state ? 1 : 0;
				}
				ends.add(new Node(null == target ? RoseString.formatHbtHostGuid(hbt.m_tgtHost) : target.getServerName(), hbt.getRemoteString(), state));
			}
			int state = 0 == known ? struct_status_info.STATE_UNKNOWN
					: ok == group.m_count ? struct_status_info.STATE_OK : 0 == ok ? STATE_FAILED : struct_status_info.STATE_PART_ERROR;
			Node node = new Node(StructHbtInfo.TYPE_SERIAL == first.m_type ? HbtLanguage.typeSerial : HbtLanguage.typeSocket,
					struct_status_info.ConverPrivateNetStateString(state), state);
			node.children.addAll(ends);
			return node;
		}

		private boolean reports(StructGuid guid, IOServer target, StructGuid groupGuid) {
			List<StructHbtInfoGroup> groups = targetGroups.get(guid);
			if (null == groups) {
				groups = groupsOf(target.getHbtHostServer());
				targetGroups.put(guid, groups);
			}
			for (StructHbtInfoGroup group : groups) {
				if (group.hbtGuid.equals(groupGuid) && group.m_count > 0) {
					return true;
				}
			}
			return false;
		}

		public Object getRoot() {
			return root;
		}

		public int getChildCnt(Object node) {
			return ((Node) node).children.size();
		}

		public Object getChildren(Object node, int index) {
			return ((Node) node).children.get(index);
		}

		public Object getName(Object node) {
			return ((Node) node).name;
		}

		public ImageIcon getIcon(Object node) {
			int state = ((Node) node).state;
			return state < 0 ? null : (ImageIcon) struct_status_info.getHbtStateIcon(state);
		}

		public Object getValue(Object node) {
			return ((Node) node).value;
		}

		public Color getValueColor(Object node) {
			int state = ((Node) node).state;
			return state < 0 ? null : struct_status_info.getHbtStateColor(state);
		}
	}
}
