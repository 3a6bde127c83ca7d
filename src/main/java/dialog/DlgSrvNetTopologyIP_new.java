/*
 * Edits one heartbeat group, one TCP link group, or both at once across the given servers, with
 * one HostRow of inputs per server. The caller sets the flags first (setOnlyLinkConf, setHbtData,
 * setNeedShowReplace), because init reads them. It then calls one initialize method, which
 * rebuilds the rows through init and presets them. adjustComponents keeps the enabled states in
 * step with the check boxes and radio buttons. OK runs checkData, which also compares the entries
 * with the heartbeats and links the owner panel already holds. After a non-cancelled close, the
 * caller reads selectHbt and selectLink and pulls the result through fillSrvsNetIP and
 * getHbtAddData.
 */
package dialog;

import com.rose.swing.AbstractDialog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.EnumHbtLinkshowType;
import panel.PanelAllSrvsNetTopology_new;
import panel.PanelAllSrvsNetTopology_new.HbtData;

import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtInfo;
import rose.hbt.util.HbtConst;

import server.IOServer;

import struct.StructIpAddr;
import struct.StructNetworkNic;
import struct.tcpcom.struct_tcpcom_link_group;
import struct.tcpcom.struct_tcpcom_link_node;

import util.RoseTools;

/**
 * Edits one row of the network topology panel: a heartbeat group (socket or serial, one end per
 * server) or a TCP link group (one node per server), with its interval and allowed misses.
 */
public class DlgSrvNetTopologyIP_new extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults used for a new row and when a stored interval or miss count is not positive.
	 */
	private static final int DEFAULT_PORT = 3000;
	private static final int DEFAULT_INTERVAL = 5;
	private static final int DEFAULT_MAX_MISS = 3;
	private static final Integer[] BAUDRATES = { 2400, 4800, 9600, 19200, 38400, 57600, 115200 };
	/**
	 * Serial ends can pick COM1 through COM16.
	 */
	private static final int MAX_COM = 16;

	private PanelAllSrvsNetTopology_new owner;
	private ArrayList<IOServer> allSrvList = new ArrayList<IOServer>();
	private ArrayList<IOServer> slnSrvList = new ArrayList<IOServer>();
	/**
	 * True unless a new group is opened with the remote show type or a modified group says
	 * otherwise; it is copied into every cell and into a new link group.
	 */
	private boolean isLocal = true;
	private boolean onlyLinkConf = false;
	private boolean canSelectHbt = true;
	private boolean needShowReplace = false;
	private boolean isCancel = true;
	/** The row or group being modified (null when new); its own entries are no duplicates. */
	private HbtData[] modifyHbt;
	/**
	 * The link group being modified, or null; isLinkDuplicate uses it to skip the group's own
	 * node, and fillSrvsNetIP then keeps the group's local flag.
	 */
	private struct_tcpcom_link_group modifyLink;

	private JCheckBox cbHbt = new JCheckBox();
	private JCheckBox cbLink = new JCheckBox();
	private JRadioButton rbSocket = new JRadioButton();
	private JRadioButton rbSerial = new JRadioButton();
	/**
	 * Both spinners accept 1..60, so getHbtAddData can narrow their values to a byte without loss.
	 */
	private JSpinner spInterval = new JSpinner(new SpinnerNumberModel(DEFAULT_INTERVAL, 1, 60, 1));
	private JSpinner spMaxMiss = new JSpinner(new SpinnerNumberModel(DEFAULT_MAX_MISS, 1, 60, 1));
	private JComboBox<Integer> cbBaudrate = new JComboBox<Integer>(BAUDRATES);
	private JPanel plHosts = new JPanel(new GridBagLayout());
	private ArrayList<HostRow> rows = new ArrayList<HostRow>();

	/** The inputs of one server (one table column of the owner panel). */
	private class HostRow {
		IOServer srv;
		JCheckBox cbUse = new JCheckBox();
		JComboBox<String> cbIp = new JComboBox<String>();
		JTextField tfPort = new JTextField(String.valueOf(DEFAULT_PORT), 5);
		JTextField tfNatIp = new JTextField(10);
		JTextField tfNatPort = new JTextField(5);
		JComboBox<Integer> cbCom = new JComboBox<Integer>();
		/**
		 * The NIC heartbeat addresses offered in cbIp, kept so ipObj can return the NIC's own
		 * object for a listed address.
		 */
		Vector<rose.hbt.struct.StructIpAddr> ips = new Vector<rose.hbt.struct.StructIpAddr>();

		HostRow(IOServer srv) {
			this.srv = srv;
			cbUse.setText(srv.getServerName());
			cbIp.setEditable(true);
			// Without system info the combo stays empty, but it is editable, so an address can
			// still be typed.
			if (null != srv.get_model().get_sys_info()) {
				for (StructNetworkNic nic : srv.get_model().get_sys_info().getNetworkIpList()) {
					for (rose.hbt.struct.StructIpAddr ip : nic.getHbtIpList()) {
						ips.add(ip);
						cbIp.addItem(ip.getIpString());
					}
				}
			}
			for (int i = 1; i <= MAX_COM; i++) {
				cbCom.addItem(i);
			}
		}

		String ip() {
			// Reads the editor text, so a typed address counts even when it is not one of the
			// listed items.
			Object ip = cbIp.getEditor().getItem();
			return null == ip ? "" : ip.toString().trim();
		}

		/** The address object of the chosen IP: the NIC's own when it is one, else built from the text. */
		rose.hbt.struct.StructIpAddr ipObj() {
			for (rose.hbt.struct.StructIpAddr ip : ips) {
				if (ip.getIpString().equals(ip())) {
					return ip;
				}
			}
			return toHbtIp(ip());
		}

		String hbtValue() {
			if (rbSerial.isSelected()) {
				return "COM" + cbCom.getSelectedItem() + "/" + cbBaudrate.getSelectedItem();
			}
			return ip() + ":" + tfPort.getText().trim();
		}
	}

	public DlgSrvNetTopologyIP_new(Window parent) {
		super(parent, GuiLanguageTools.getResource("TXT_SET_HBT_AND_TCP"), true);
		putComponents();
		showOKCancelButton();
	}

	/**
	 * The two radio buttons share a group so only one type is selected; every toggle re-runs
	 * adjustComponents.
	 */
	private void putComponents() {
		ButtonGroup group = new ButtonGroup();
		group.add(rbSocket);
		group.add(rbSerial);
		rbSocket.setSelected(true);
		cbHbt.setSelected(true);
		cbHbt.addActionListener(e -> adjustComponents());
		cbLink.addActionListener(e -> adjustComponents());
		rbSocket.addActionListener(e -> adjustComponents());
		rbSerial.addActionListener(e -> adjustComponents());

		cbHbt.setText(GuiLanguageTools.getResource("TXT_HBT"));
		cbLink.setText(GuiLanguageTools.getResource("TXT_TCP_LINK"));
		rbSocket.setText(GuiLanguageTools.getResource("HBT_TYPE_SOCKET"));
		rbSerial.setText(GuiLanguageTools.getResource("HBT_TYPE_SERIAL"));

		JPanel plTop = new JPanel(new GridBagLayout());
		plTop.add(cbHbt, gbc(0, 0, 0.0));
		plTop.add(cbLink, gbc(1, 0, 0.0));
		plTop.add(new JLabel(GuiLanguageTools.getResource("HBT_TYPE")), gbc(0, 1, 0.0));
		plTop.add(rbSocket, gbc(1, 1, 0.0));
		plTop.add(rbSerial, gbc(2, 1, 1.0));
		plTop.add(new JLabel(GuiLanguageTools.getResource("LB_HBT_INTERVAL")), gbc(0, 2, 0.0));
		plTop.add(spInterval, gbc(1, 2, 0.0));
		plTop.add(new JLabel(GuiLanguageTools.getResource("LB_HBT_MAX_MISS")), gbc(0, 3, 0.0));
		plTop.add(spMaxMiss, gbc(1, 3, 0.0));
		plTop.add(new JLabel(GuiLanguageTools.getResource("LB_HBT_BAUDRATE")), gbc(0, 4, 0.0));
		plTop.add(cbBaudrate, gbc(1, 4, 0.0));

		JScrollPane spHosts = new JScrollPane(plHosts);
		spHosts.setBorder(BorderFactory.createTitledBorder(GuiLanguageTools.getResource("TXT_NET_AND_HBT")));
		spHosts.setPreferredSize(new java.awt.Dimension(620, 200));

		JPanel plBody = new JPanel(new GridBagLayout());
		plBody.add(plTop, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		plBody.add(spHosts, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 0, 0, 0), 0, 0));
		setBodyPanel(plBody);
	}

	/**
	 * One grid cell with small insets; only weightx differs between callers, so the column given
	 * weight 1.0 takes the extra width.
	 */
	private static GridBagConstraints gbc(int x, int y, double weightx) {
		return new GridBagConstraints(x, y, 1, 1, weightx, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 3, 2, 3), 0, 0);
	}

	/** Only link groups can be edited (no heartbeat choice). */
	public void setOnlyLinkConf(boolean onlyLink) {
		this.onlyLinkConf = onlyLink;
	}

	/** Whether a heartbeat may be chosen; false when a link group is modified. */
	public void setHbtData(boolean canSelectHbt) {
		this.canSelectHbt = canSelectHbt;
	}

	/** Marks the first solution server, which is being replaced. */
	public void setNeedShowReplace(boolean needShowReplace) {
		this.needShowReplace = needShowReplace;
	}

	/** A new heartbeat and/or link group over the servers; showType says whether it is local. */
	public void initializeForNew(PanelAllSrvsNetTopology_new owner, ArrayList<IOServer> allSrvList, ArrayList<IOServer> slnSrvList,
			EnumHbtLinkshowType showType) {
		init(owner, allSrvList, slnSrvList);
		// Only the remote show type makes the group non-local; any other value, including null,
		// keeps it local.
		isLocal = showType != EnumHbtLinkshowType.showType_remote;
		for (HostRow row : rows) {
			row.cbUse.setSelected(slnSrvList.contains(row.srv));
		}
		// Heartbeat is preselected only when allowed and not link-only; link is preselected only
		// in link-only mode.
		cbHbt.setSelected(canSelectHbt && !onlyLinkConf);
		cbLink.setSelected(onlyLinkConf);
		adjustComponents();
	}

	/** Modifies a link group: its nodes give the servers used, their addresses and ports. */
	public void initializeForModifyLink(PanelAllSrvsNetTopology_new owner, struct_tcpcom_link_group linkGroup, ArrayList<IOServer> allSrvList,
			ArrayList<IOServer> slnSrvList) {
		init(owner, allSrvList, slnSrvList);
		modifyLink = linkGroup;
		isLocal = linkGroup.isLocal();
		// A stored value of 0 or less falls back to the defaults 5 and 3.
		spInterval.setValue(linkGroup.nHbtInterval > 0 ? linkGroup.nHbtInterval : DEFAULT_INTERVAL);
		spMaxMiss.setValue(linkGroup.nHbtMaxMissCnt > 0 ? linkGroup.nHbtMaxMissCnt : DEFAULT_MAX_MISS);
		for (HostRow row : rows) {
			// Nodes are matched by host id, so a server without a node in the group starts
			// unticked.
			struct_tcpcom_link_node node = findNode(linkGroup, row.srv);
			row.cbUse.setSelected(null != node);
			if (null != node) {
				row.cbIp.setSelectedItem(node.getIpStr());
				row.tfPort.setText(String.valueOf(node.getTargetListenerPort()));
			}
		}
		// The group's kind is fixed while modifying, so both check boxes are locked.
		cbHbt.setSelected(false);
		cbLink.setSelected(true);
		cbHbt.setEnabled(false);
		cbLink.setEnabled(false);
		adjustComponents();
	}

	/** Modifies a heartbeat row: cell 0 is its type, cell i the end on server i - 1. */
	public void initializeForModifyHbt(PanelAllSrvsNetTopology_new owner, HbtData[] hbtDataList, ArrayList<IOServer> allSrvList,
			ArrayList<IOServer> slnSrvList) {
		init(owner, allSrvList, slnSrvList);
		modifyHbt = hbtDataList;
		HbtData type = hbtDataList[0];
		isLocal = type.isLocal();
		rbSerial.setSelected(type.isSerial());
		rbSocket.setSelected(!type.isSerial());
		// Cell i + 1 belongs to row i because cell 0 holds the type. The loop stops at whichever
		// of the two runs out first.
		for (int i = 0; i < rows.size() && i + 1 < hbtDataList.length; i++) {
			HostRow row = rows.get(i);
			HbtData cell = hbtDataList[i + 1];
			// A cell whose value counts as null under HbtConst.isNull marks a server without an
			// end in this row.
			boolean used = !HbtConst.isNull(cell.hbt_m_value);
			row.cbUse.setSelected(used);
			if (!used) {
				continue;
			}
			// The spinners are shared, so the interval and miss count of the last used cell are
			// the ones shown.
			spInterval.setValue(cell.interval > 0 ? (int) cell.interval : DEFAULT_INTERVAL);
			spMaxMiss.setValue(cell.maxMiss > 0 ? (int) cell.maxMiss : DEFAULT_MAX_MISS);
			String value = cell.hbt_m_value;
			if (type.isSerial()) {
				// For "COM3/9600", parts[0].substring(3) yields 3 for the COM port and parts[1]
				// yields 9600 for the baud rate.
				String[] parts = value.split("/");
				row.cbCom.setSelectedItem(Integer.valueOf(parts[0].substring(3)));
				cbBaudrate.setSelectedItem(Integer.valueOf(parts[1]));
			} else {
				int index = value.lastIndexOf(':');
				row.cbIp.setSelectedItem(value.substring(0, index));
				row.tfPort.setText(value.substring(index + 1));
				if (cell.isDnat()) {
					row.tfNatIp.setText(cell.getDnatIp());
					row.tfNatPort.setText(cell.getDnatPortStr());
				}
			}
		}
		cbHbt.setSelected(true);
		cbLink.setSelected(false);
		cbHbt.setEnabled(false);
		cbLink.setEnabled(false);
		rbSocket.setEnabled(false);
		rbSerial.setEnabled(false);
		adjustComponents();
	}

	/**
	 * Copies both server lists and rebuilds the host grid from scratch, so calling any initialize
	 * method again leaves no rows from before.
	 */
	private void init(PanelAllSrvsNetTopology_new owner, ArrayList<IOServer> allSrvList, ArrayList<IOServer> slnSrvList) {
		this.owner = owner;
		this.allSrvList = new ArrayList<IOServer>(allSrvList);
		this.slnSrvList = new ArrayList<IOServer>(slnSrvList);
		rows.clear();
		plHosts.removeAll();
		String[] heads = { "", GuiLanguageTools.getResource("LB_PRIVATE_NET_IP"), GuiLanguageTools.getResource("LB_PRIVATE_NET_PORT"),
				GuiLanguageTools.getResource("LB_NAT_IP"), GuiLanguageTools.getResource("LB_NAT_PORT"), "COM" };
		for (int x = 0; x < heads.length; x++) {
			plHosts.add(new JLabel(heads[x]), gbc(x, 0, 0.0));
		}
		for (int i = 0; i < this.allSrvList.size(); i++) {
			HostRow row = new HostRow(this.allSrvList.get(i));
			// In replace mode, the first server's name is drawn in orange when the solution list
			// is not empty.
			if (needShowReplace && i == 0 && !slnSrvList.isEmpty()) {
				row.cbUse.setForeground(new Color(255, 128, 10));
			}
			row.cbUse.addActionListener(e -> adjustComponents());
			JComponent[] cells = { row.cbUse, row.cbIp, row.tfPort, row.tfNatIp, row.tfNatPort, row.cbCom };
			for (int x = 0; x < cells.length; x++) {
				plHosts.add(cells[x], gbc(x, i + 1, x == 1 ? 1.0 : 0.0));
			}
			rows.add(row);
		}
		// Reads the flags set before the initialize call; the modify methods override these states
		// afterwards.
		cbHbt.setEnabled(canSelectHbt && !onlyLinkConf);
		cbLink.setEnabled(!onlyLinkConf);
		pack();
	}

	/**
	 * Enables each input only when it applies to the current choice of heartbeat, link, socket or
	 * serial and to the row's use box.
	 */
	private void adjustComponents() {
		boolean hbt = cbHbt.isSelected();
		// A link group is TCP only, so choosing a link together with serial switches the type back
		// to socket.
		if (cbLink.isSelected() && rbSerial.isSelected()) {
			rbSocket.setSelected(true);
		}
		boolean serial = hbt && rbSerial.isSelected();
		// The type radios stay locked while a heartbeat row is being modified.
		rbSocket.setEnabled(hbt && null == modifyHbt);
		rbSerial.setEnabled(hbt && null == modifyHbt && !cbLink.isSelected());
		cbBaudrate.setEnabled(serial);
		for (HostRow row : rows) {
			boolean use = row.cbUse.isSelected();
			row.cbIp.setEnabled(use && !serial);
			row.tfPort.setEnabled(use && !serial);
			// NAT fields apply only to a socket heartbeat without a link group.
			row.tfNatIp.setEnabled(use && hbt && !serial && !cbLink.isSelected());
			row.tfNatPort.setEnabled(use && hbt && !serial && !cbLink.isSelected());
			row.cbCom.setEnabled(use && serial);
		}
	}

	public boolean isCancel() {
		return isCancel;
	}

	public boolean selectHbt() {
		return cbHbt.isSelected();
	}

	public boolean selectLink() {
		return cbLink.isSelected();
	}

	/** Puts the used servers' nodes, the timing and, for a new group, the local flag into linkGroup. */
	public void fillSrvsNetIP(struct_tcpcom_link_group linkGroup) {
		ArrayList<struct_tcpcom_link_node> nodes = new ArrayList<struct_tcpcom_link_node>();
		for (HostRow row : usedRows()) {
			nodes.add(new struct_tcpcom_link_node(hostIdOf(row.srv), row.ip(), Integer.parseInt(row.tfPort.getText().trim())));
		}
		linkGroup.setLinkNodeList(nodes);
		linkGroup.nHbtInterval = (Integer) spInterval.getValue();
		linkGroup.nHbtMaxMissCnt = (Integer) spMaxMiss.getValue();
		// A modified group keeps its own local flag; only a new group takes isLocal.
		if (null == modifyLink) {
			linkGroup.setLocal(isLocal);
		}
	}

	/** Fills a new heartbeat row of the owner panel: cell 0 the type, cell i the end on server i - 1. */
	public void getHbtAddData(HbtData[] hbtDataList) {
		int type = rbSerial.isSelected() ? StructHbtInfo.TYPE_SERIAL : StructHbtInfo.TYPE_SOCKET;
		HbtData typeCell = hbtDataList[0];
		typeCell.hbt_m_type = type;
		typeCell.hbt_isLocal = isLocal;
		typeCell.rowGuid = new StructGuid(RoseTools.createGuid());
		for (int i = 0; i < rows.size() && i + 1 < hbtDataList.length; i++) {
			HostRow row = rows.get(i);
			HbtData cell = hbtDataList[i + 1];
			cell.hbt_m_type = type;
			cell.hbt_isLocal = isLocal;
			if (!row.cbUse.isSelected()) {
				continue;
			}
			// The spinner range 1..60 fits in a byte.
			cell.interval = ((Integer) spInterval.getValue()).byteValue();
			cell.maxMiss = ((Integer) spMaxMiss.getValue()).byteValue();
			cell.setString(row.hbtValue());
			if (StructHbtInfo.TYPE_SOCKET == type) {
				cell.hbt_m_obj = row.ipObj();
				String natIp = row.tfNatIp.getText().trim();
				// An empty NAT address means no NAT; the NAT port is read only when an address is
				// given.
				if (!natIp.isEmpty()) {
					cell.setDnatStr(natIp + ":" + row.tfNatPort.getText().trim());
					cell.setNatIPObj(toHbtIp(natIp));
				}
			}
		}
	}

	/**
	 * Builds the address through struct.StructIpAddr and converts it to the heartbeat address
	 * type.
	 */
	private static rose.hbt.struct.StructIpAddr toHbtIp(String ipStr) {
		StructIpAddr ip = new StructIpAddr();
		ip.setIp(ipStr);
		return ip.toHbtIpAddr();
	}

	private static String hostIdOf(IOServer srv) {
		// Prefers the host id from the system info and falls back to the server's own host id when
		// that one counts as null.
		String hostId = srv.get_model().getServerHostIdFromSysInfo();
		return HbtConst.isNull(hostId) ? srv.get_host_id() : hostId;
	}

	private static struct_tcpcom_link_node findNode(struct_tcpcom_link_group group, IOServer srv) {
		for (struct_tcpcom_link_node node : group.getLinkNodeList()) {
			if (hostIdOf(srv).equals(node.getHostIdIn())) {
				return node;
			}
		}
		return null;
	}

	private ArrayList<HostRow> usedRows() {
		ArrayList<HostRow> used = new ArrayList<HostRow>();
		for (HostRow row : rows) {
			if (row.cbUse.isSelected()) {
				used.add(row);
			}
		}
		return used;
	}

	/**
	 * Accepts 1..65535; text that is not a number gives false instead of an exception.
	 */
	private static boolean isPort(String text) {
		try {
			int port = Integer.parseInt(text.trim());
			return port >= 1 && port <= 65535;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Always returns false, so each check in checkData can end with return error(...).
	 */
	private boolean error(Object msg, JComponent focus) {
		Dlg.showMessage(this, msg, 0, GuiLanguage.msgbox_title_error, 0);
		if (null != focus) {
			focus.requestFocus();
		}
		return false;
	}

	/** The checks of the inputs, each showing its message: choice, servers, addresses, ports, duplicates. */
	private boolean checkData() {
		if (!selectHbt() && !selectLink()) {
			return error(GuiLanguageTools.getResource("MSG_SELECT_HBT_OR_LINK"), cbHbt);
		}
		ArrayList<HostRow> used = usedRows();
		// Any group needs at least two servers, and a serial heartbeat needs exactly two (one
		// cable end each).
		if (used.size() < 2) {
			return error(GuiLanguageTools.getResource("MSG_HBT_NEED_TWO_SERVERS"), null);
		}
		boolean serial = selectHbt() && rbSerial.isSelected();
		if (serial && used.size() != 2) {
			return error(GuiLanguageTools.getResource("MSG_HBT_SERIAL_TWO_SERVERS"), null);
		}
		// Serial rows have no address or port to check; socket and link rows need a valid address
		// and port, and a NAT port whenever a NAT address is given.
		for (HostRow row : used) {
			if (serial) {
				continue;
			}
			if (!RoseTools.isValidIpString(row.ip())) {
				return error(GuiLanguage.msgbox_invlid_ip_address, row.cbIp);
			}
			if (!isPort(row.tfPort.getText())) {
				return error(GuiLanguageTools.getResource("MSG_HBT_PORT_INVALID"), row.tfPort);
			}
			String natIp = row.tfNatIp.getText().trim();
			if (!natIp.isEmpty() && !RoseTools.isValidIpString(natIp)) {
				return error(GuiLanguage.msgbox_invlid_ip_address, row.tfNatIp);
			}
			if (!natIp.isEmpty() && !isPort(row.tfNatPort.getText())) {
				return error(GuiLanguageTools.getResource("MSG_HBT_PORT_INVALID"), row.tfNatPort);
			}
		}
		// Compares every pair of used rows, so two servers cannot use the same address. Serial
		// rows are exempt.
		for (int i = 0; i < used.size(); i++) {
			for (int j = i + 1; j < used.size(); j++) {
				if (!serial && used.get(i).ip().equals(used.get(j).ip())) {
					return error(GuiLanguage.msg_box_ip_alread_exist, used.get(j).cbIp);
				}
			}
		}
		// Runs the duplicate checks against the owner panel last, after each row's own inputs are
		// known to be valid.
		for (HostRow row : used) {
			if (selectHbt() && isHbtDuplicate(row)) {
				return error(GuiLanguageTools.getResource("MSG_HBT_PATH_DUPLICATE") + " [" + row.srv.getServerName() + " " + row.hbtValue() + "]",
						null);
			}
			if (selectLink() && isLinkDuplicate(row)) {
				return error(GuiLanguageTools.getResource("MSG_HBT_PATH_DUPLICATE") + " [" + row.srv.getServerName() + " " + row.ip() + ":"
						+ row.tfPort.getText().trim() + "]", null);
			}
		}
		return true;
	}

	/** The server's end is already used by another heartbeat row of the panel (same address and port, or same COM port). */
	private boolean isHbtDuplicate(HostRow row) {
		// The owner gives every heartbeat already in this server's column; null means none.
		Vector<StructHbtInfo> hbts = owner.GetAHostColumnHbt(row.srv);
		if (null == hbts) {
			return false;
		}
		String value = row.hbtValue();
		String own = null;
		// The row being modified has its own old value at the same cell offset, index + 1.
		int index = rows.indexOf(row);
		if (null != modifyHbt && index + 1 < modifyHbt.length) {
			own = modifyHbt[index + 1].hbt_m_value;
		}
		int ownCount = 0;
		for (StructHbtInfo hbt : hbts) {
			String local = hbt.getLocalString();
			// For two serial ends only the COM part counts, so "COM3/9600" clashes with
			// "COM3/115200". Otherwise the whole string must match.
			boolean same = StructHbtInfo.TYPE_SERIAL == hbt.m_type && rbSerial.isSelected()
					? local.substring(0, local.indexOf('/')).equals(value.substring(0, value.indexOf('/')))
					: local.equals(value);
			if (!same) {
				continue;
			}
			// The modified row's own entry is found once and does not count.
			if (null != own && own.equals(local) && 0 == ownCount++) {
				continue;
			}
			return true;
		}
		return false;
	}

	/** The server already has a link node with this address and port in another group. */
	private boolean isLinkDuplicate(HostRow row) {
		Vector<struct_tcpcom_link_node> nodes = owner.GetAHostColumnLink(row.srv);
		if (null == nodes) {
			return false;
		}
		// The server's node in the group being modified is skipped once: the first equal node is
		// passed over and own is cleared, so a second equal node still counts.
		struct_tcpcom_link_node own = null == modifyLink ? null : findNode(modifyLink, row.srv);
		for (struct_tcpcom_link_node node : nodes) {
			if (null != own && own.compare(node)) {
				own = null;
				continue;
			}
			// The port is compared as the text of the stored number against the trimmed field.
			if (node.getIpStr().equals(row.ip()) && String.valueOf(node.getTargetListenerPort()).equals(row.tfPort.getText().trim())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		// On a failed check the dialog stays open with the message shown and isCancel unchanged.
		if (!checkData()) {
			return;
		}
		isCancel = false;
		super.btnOkActionPerformend(e);
	}

	@Override
	protected void btnCancelActionPerformend(ActionEvent e) {
		// Cancel always leaves isCancel true, whatever an earlier OK attempt did.
		isCancel = true;
		super.btnCancelActionPerformend(e);
	}
}
