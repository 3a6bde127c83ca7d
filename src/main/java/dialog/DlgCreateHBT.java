/*
 * Edits one heartbeat path between two servers: a name, a kind, a priority, an interval and a miss
 * limit, plus either two socket ends (address and port per server) or two COM ports with a baud
 * rate. initial (new path) or initialSocket and initialRS232 (modify) first resolve both servers
 * and fill their address lists, then load the fields from a StructPathObject; the radio buttons
 * switch a CardLayout between the socket and RS232 panels. OK runs checkEnds, buildPath, the
 * owner's checkParameter and then its add or modify method, and closes only when that returns
 * true. ServerPair is the owner used by showForServers: it checks the path against both servers'
 * paths and sends it to each server.
 */
package dialog;

import Interface.InterfacePrivateNet;

import com.rose.swing.AbstractDialog;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.AgentProtocol;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructIpAddr;
import struct.StructNetworkNic;
import struct.StructPathBase;
import struct.StructPathObject;
import struct.StructPathSerial;
import struct.StructPathTcpSocket;
import struct.StructServerSocket;

import sys.RoseSys;
import sys.SysTools;

import util.RoseTools;

/**
 * Creates or modifies one private-net (heartbeat) path between two servers, socket or RS232, and
 * hands it to its owner; Cancel hands nothing.
 */
public class DlgCreateHBT extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Card keys shared by the plCards.add calls and showCard; both names must match.
	 */
	private static final String CARD_SOCKET = "socket";
	private static final String CARD_RS232 = "rs232";
	/**
	 * fillFields uses these defaults whenever the path holds a value of 0 or less.
	 */
	private static final int DEFAULT_PORT = 3000;
	private static final int DEFAULT_PRIORITY = 99;
	private static final int DEFAULT_INTERVAL = 5;
	private static final int DEFAULT_MAX_MISS = 3;
	private static final int DEFAULT_BAUDRATE = 9600;
	/**
	 * The baud rates offered; the combo is not editable, so a stored rate outside this list leaves
	 * the current selection unchanged.
	 */
	private static final Integer[] BAUDRATES = { 2400, 4800, 9600, 19200, 38400, 57600, 115200 };
	/**
	 * COM ports 1..16 are offered for each server.
	 */
	private static final int MAX_COM = 16;

	private final InterfacePrivateNet owner;
	private final int osType;
	private IOServer srv1;
	private IOServer srv2;
	/**
	 * In modify mode the name is read-only, the owner skips its same-name check, and OK calls
	 * modifyPrivateNetPath instead of addPrivateNetPath.
	 */
	private boolean isModify = false;

	private JTextField tfName = new JTextField(16);
	private JRadioButton rbSocket = new JRadioButton();
	private JRadioButton rbRS232 = new JRadioButton();
	/**
	 * Priority 1..99, interval and miss limit 1..60 each; the models hold Integer values, which
	 * buildPath casts back.
	 */
	private JSpinner spPriority = new JSpinner(new SpinnerNumberModel(DEFAULT_PRIORITY, 1, 99, 1));
	private JSpinner spInterval = new JSpinner(new SpinnerNumberModel(DEFAULT_INTERVAL, 1, 60, 1));
	private JSpinner spMaxMiss = new JSpinner(new SpinnerNumberModel(DEFAULT_MAX_MISS, 1, 60, 1));
	private JPanel plCards = new JPanel(new CardLayout());
	private JLabel lbSrv1 = new JLabel();
	private JLabel lbSrv2 = new JLabel();
	private JComboBox<String> cbIp1 = new JComboBox<String>();
	private JComboBox<String> cbIp2 = new JComboBox<String>();
	private JTextField tfPort1 = new JTextField(6);
	private JTextField tfPort2 = new JTextField(6);
	private JLabel lbCom1 = new JLabel();
	private JLabel lbCom2 = new JLabel();
	private JComboBox<Integer> cbCom1 = new JComboBox<Integer>();
	private JComboBox<Integer> cbCom2 = new JComboBox<Integer>();
	private JComboBox<Integer> cbBaudrate = new JComboBox<Integer>(BAUDRATES);

	/**
	 * Opens the dialog for a new path between one (its first end) and other, and waits until it
	 * closes; OK sends the path to both servers. With pair set the two are in no common group yet:
	 * OK first makes them one group.
	 */
	public static void showForServers(IOServer one, IOServer other, boolean pair) {
		// The first server's type decides the COM-port prefix shown on the RS232 labels.
		DlgCreateHBT dlg = new DlgCreateHBT(new ServerPair(one, other, pair), true, one.get_server_type());
		// An empty StructPathObject gives the starting values; its zero values are replaced by the
		// defaults in fillFields.
		dlg.initial(-1, one.get_server_io_id(), other.get_server_io_id(), null, null, new StructPathObject());
		RoseTools.toCenter(dlg);
		// The dialog is built modal, so setVisible blocks until it closes and dialogShowFinished
		// runs afterwards.
		dlg.setVisible(true);
		RoseSys.dialogShowFinished();
	}

	/** owner is the panel that keeps the paths (a Component, so the dialog sits over its window). */
	public DlgCreateHBT(InterfacePrivateNet owner, boolean modal, int osType) {
		// The owner's window becomes the parent when the owner is a Component; otherwise the
		// dialog has no parent.
		super(owner instanceof Component ? SwingUtilities.getWindowAncestor((Component) owner) : null,
				GuiLanguageTools.getResource("LB_TITLE_PANEL_CREATE_PRIVATE_NET"), modal);
		this.owner = owner;
		this.osType = osType;
		putComponents();
		showOKCancelButton();
	}

	private void putComponents() {
		ButtonGroup group = new ButtonGroup();
		group.add(rbSocket);
		group.add(rbRS232);
		rbSocket.addActionListener(e -> showCard());
		rbRS232.addActionListener(e -> showCard());
		// Editable so that an address the server does not report can still be typed.
		cbIp1.setEditable(true);
		cbIp2.setEditable(true);
		for (int i = 1; i <= MAX_COM; i++) {
			cbCom1.addItem(i);
			cbCom2.addItem(i);
		}

		JPanel plBase = new JPanel(new GridBagLayout());
		addRow(plBase, 0, new JLabel(GuiLanguageTools.getResource("LB_HBT_PATH_NAME")), tfName);
		JPanel plType = new JPanel(new GridBagLayout());
		// The weight on the second button keeps both buttons packed at the left.
		plType.add(rbSocket, gbc(0, 0, 0.0));
		plType.add(rbRS232, gbc(1, 0, 1.0));
		addRow(plBase, 1, new JLabel(GuiLanguageTools.getResource("HBT_TYPE")), plType);
		addRow(plBase, 2, new JLabel(GuiLanguageTools.getResource("LB_HBT_PRIORITY")), spPriority);
		addRow(plBase, 3, new JLabel(GuiLanguageTools.getResource("LB_HBT_INTERVAL")), spInterval);
		addRow(plBase, 4, new JLabel(GuiLanguageTools.getResource("LB_HBT_MAX_MISS")), spMaxMiss);

		JPanel plSocket = new JPanel(new GridBagLayout());
		plSocket.add(new JLabel(GuiLanguageTools.getResource("LB_PRIVATE_NET_IP")), gbc(1, 0, 1.0));
		plSocket.add(new JLabel(GuiLanguageTools.getResource("LB_PRIVATE_NET_PORT")), gbc(2, 0, 0.0));
		plSocket.add(lbSrv1, gbc(0, 1, 0.0));
		plSocket.add(cbIp1, fill(gbc(1, 1, 1.0)));
		plSocket.add(tfPort1, gbc(2, 1, 0.0));
		plSocket.add(lbSrv2, gbc(0, 2, 0.0));
		plSocket.add(cbIp2, fill(gbc(1, 2, 1.0)));
		plSocket.add(tfPort2, gbc(2, 2, 0.0));

		JPanel plRS232 = new JPanel(new GridBagLayout());
		plRS232.add(lbCom1, gbc(0, 0, 0.0));
		plRS232.add(cbCom1, gbc(1, 0, 1.0));
		plRS232.add(lbCom2, gbc(0, 1, 0.0));
		plRS232.add(cbCom2, gbc(1, 1, 1.0));
		plRS232.add(new JLabel(GuiLanguageTools.getResource("LB_HBT_BAUDRATE")), gbc(0, 2, 0.0));
		plRS232.add(cbBaudrate, gbc(1, 2, 1.0));

		plCards.add(plSocket, CARD_SOCKET);
		plCards.add(plRS232, CARD_RS232);

		JPanel plBody = new JPanel(new GridBagLayout());
		plBody.add(plBase, fill(gbc(0, 0, 1.0)));
		plBody.add(plCards, fill(gbc(0, 1, 1.0)));
		setBodyPanel(plBody);

		rbSocket.setText(GuiLanguageTools.getResource("HBT_TYPE_SOCKET"));
		rbRS232.setText(GuiLanguageTools.getResource("HBT_TYPE_SERIAL"));
	}

	private static void addRow(JPanel p, int row, JLabel label, Component c) {
		p.add(label, gbc(0, row, 0.0));
		p.add(c, gbc(1, row, 1.0));
	}

	private static GridBagConstraints gbc(int x, int y, double weightx) {
		return new GridBagConstraints(x, y, 1, 1, weightx, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 3, 3), 0, 0);
	}

	private static GridBagConstraints fill(GridBagConstraints c) {
		c.fill = GridBagConstraints.HORIZONTAL;
		return c;
	}

	private void showCard() {
		((CardLayout) plCards.getLayout()).show(plCards, rbRS232.isSelected() ? CARD_RS232 : CARD_SOCKET);
		// The two cards differ in size, so the dialog is repacked to fit the one shown.
		pack();
	}

	/**
	 * A new path between the servers ioSrvId1 and ioSrvId2. ip1 and ip2 preselect each server's
	 * address (null: its first one); path gives the starting values. conStyle is not used (the
	 * callers pass -1).
	 */
	public void initial(int conStyle, int ioSrvId1, int ioSrvId2, String ip1, String ip2, StructPathObject path) {
		isModify = false;
		// Servers are set first because fillIps empties and refills the address lists that
		// fillFields and ip1/ip2 then select from.
		setServers(ioSrvId1, ioSrvId2);
		fillFields(path);
		if (null != ip1) {
			cbIp1.setSelectedItem(ip1);
		}
		if (null != ip2) {
			cbIp2.setSelectedItem(ip2);
		}
		// Both buttons are set explicitly so that a dialog reused for a new path does not keep the
		// earlier kind.
		rbSocket.setSelected(!path.IsRS232Type());
		rbRS232.setSelected(path.IsRS232Type());
		showCard();
	}

	/** Modifies the socket path; its kind stays socket. flag is not used (the callers pass 0). */
	public void initialSocket(int conStyle, int ioSrvId1, int ioSrvId2, StructPathObject path, byte flag) {
		initialModify(ioSrvId1, ioSrvId2, path, rbSocket);
	}

	/** Modifies the RS232 path; its kind stays RS232. flag is not used (the callers pass 0). */
	public void initialRS232(int conStyle, int ioSrvId1, int ioSrvId2, StructPathObject path, byte flag) {
		initialModify(ioSrvId1, ioSrvId2, path, rbRS232);
	}

	private void initialModify(int ioSrvId1, int ioSrvId2, StructPathObject path, JRadioButton type) {
		isModify = true;
		setServers(ioSrvId1, ioSrvId2);
		fillFields(path);
		type.setSelected(true);
		// The kind is locked when modifying; only the fields of the fixed kind can change.
		rbSocket.setEnabled(false);
		rbRS232.setEnabled(false);
		setTitle(GuiLanguageTools.getResource("TITLE_MODIFY_PRIVATE_NET"));
		showCard();
	}

	private void setServers(int ioSrvId1, int ioSrvId2) {
		srv1 = RoseSys.getIoServerById(ioSrvId1);
		srv2 = RoseSys.getIoServerById(ioSrvId2);
		String name1 = null == srv1 ? "" : srv1.getServerName();
		String name2 = null == srv2 ? "" : srv2.getServerName();
		// The COM prefix follows osType, which showForServers takes from the first server.
		String com = SysTools.getPreRS232Name(osType);
		lbSrv1.setText(name1);
		lbSrv2.setText(name2);
		lbCom1.setText(name1 + " " + com);
		lbCom2.setText(name2 + " " + com);
		fillIps(cbIp1, srv1);
		fillIps(cbIp2, srv2);
	}

	/** The server's NIC addresses, as its sys info reports them. */
	private static void fillIps(JComboBox<String> cb, IOServer srv) {
		// Cleared first because setServers runs on every initial call.
		cb.removeAllItems();
		// With no sys info the list stays empty and the user types the address.
		if (null == srv || null == srv.get_model().get_sys_info()) {
			return;
		}
		for (StructNetworkNic nic : srv.get_model().get_sys_info().getNetworkIpList()) {
			for (rose.hbt.struct.StructIpAddr ip : nic.getHbtIpList()) {
				cb.addItem(ip.getIpString());
			}
		}
	}

	private void fillFields(StructPathObject path) {
		StructPathBase base = path.getBase();
		tfName.setText(path.GetName());
		// The name is read-only when modifying because the agent replaces the path by that name.
		tfName.setEditable(!isModify);
		spPriority.setValue(base.getPriority() > 0 ? base.getPriority() : DEFAULT_PRIORITY);
		spInterval.setValue(base.getInterval() > 0 ? base.getInterval() : DEFAULT_INTERVAL);
		spMaxMiss.setValue(base.getMaxMiss() > 0 ? base.getMaxMiss() : DEFAULT_MAX_MISS);

		Vector<StructServerSocket> ends = path.getSocketPath().getServerSockets();
		// The first socket end belongs to ioSrvId1's server and the second to ioSrvId2's, matching
		// cbIp1 and cbIp2.
		setEnd(cbIp1, tfPort1, ends.get(0));
		setEnd(cbIp2, tfPort2, ends.get(1));

		StructPathSerial serial = path.getSerialPath();
		cbBaudrate.setSelectedItem(serial.getBandrate() > 0 ? serial.getBandrate() : DEFAULT_BAUDRATE);
		// Stored ports are bytes; the int cast matches the Integer items, and 0 or less selects
		// COM1.
		cbCom1.setSelectedItem(serial.getPorts()[0] > 0 ? (int) serial.getPorts()[0] : 1);
		cbCom2.setSelectedItem(serial.getPorts()[1] > 0 ? (int) serial.getPorts()[1] : 1);
	}

	private static void setEnd(JComboBox<String> cbIp, JTextField tfPort, StructServerSocket end) {
		// An end with no address keeps the list's selection, which after fillIps is the server's
		// first address.
		if (end.isNotNullIp()) {
			cbIp.setSelectedItem(end.getStringIp());
		}
		// A stored port of 0 or less shows 3000.
		tfPort.setText(String.valueOf(end.getPort() > 0 ? end.getPort() : DEFAULT_PORT));
	}

	/** The port typed in the field, or -1 when it is no number in 1..65535. */
	private static int parsePort(JTextField tf) {
		try {
			int port = Integer.parseInt(tf.getText().trim());
			// For example "7000" gives 7000, while "70000" and "abc" both give -1.
			return port >= 1 && port <= 65535 ? port : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String selectedIp(JComboBox<String> cb) {
		// The editor's item is read rather than the selected item, so text typed but not yet
		// committed counts.
		Object ip = cb.getEditor().getItem();
		return null == ip ? "" : ip.toString().trim();
	}

	/** Checks the ends of the chosen kind, showing the message of the first bad one. */
	private boolean checkEnds() {
		// RS232 choices come from fixed lists, so only socket ends need checking.
		if (rbRS232.isSelected()) {
			return true;
		}
		JComboBox<?>[] ips = { cbIp1, cbIp2 };
		JTextField[] ports = { tfPort1, tfPort2 };
		for (int i = 0; i < 2; i++) {
			if (!RoseTools.isValidIpString(selectedIp(cbIp(i)))) {
				Dlg.showMessage(this, GuiLanguage.msgbox_invlid_ip_address, 0, GuiLanguage.msgbox_title_error, 0);
				ips[i].requestFocus();
				return false;
			}
			if (parsePort(ports[i]) < 0) {
				Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_HBT_PORT_INVALID"), 0, GuiLanguage.msgbox_title_error, 0);
				ports[i].requestFocus();
				return false;
			}
		}
		if (selectedIp(cbIp1).equals(selectedIp(cbIp2))) {
			Dlg.showMessage(this, GuiLanguage.msg_box_ip_alread_exist, 0, GuiLanguage.msgbox_title_error, 0);
			cbIp2.requestFocus();
			return false;
		}
		return true;
	}

	private JComboBox<String> cbIp(int i) {
		return 0 == i ? cbIp1 : cbIp2;
	}

	private StructServerSocket buildEnd(JComboBox<String> cbIp, JTextField tfPort) {
		StructIpAddr addr = new StructIpAddr();
		addr.setIp(selectedIp(cbIp));
		// checkEnds has already proved the port lies in 1..65535 before this runs.
		addr.setPort((short) parsePort(tfPort));
		return new StructServerSocket(addr);
	}

	private StructPathObject buildPath() {
		int type = rbRS232.isSelected() ? StructPathBase.TYPE_RS232 : StructPathBase.TYPE_SOCKET;
		StructPathBase base = new StructPathBase(type, (Integer) spPriority.getValue(), (Integer) spInterval.getValue(),
				(Integer) spMaxMiss.getValue());
		StructPathSerial serial = new StructPathSerial();
		StructPathTcpSocket socket = new StructPathTcpSocket();
		// Only the chosen kind's part is filled; the other keeps its default-constructed value.
		if (rbRS232.isSelected()) {
			serial = new StructPathSerial((Integer) cbBaudrate.getSelectedItem(), ((Integer) cbCom1.getSelectedItem()).byteValue(),
					((Integer) cbCom2.getSelectedItem()).byteValue());
		} else {
			socket = new StructPathTcpSocket(buildEnd(cbIp1, tfPort1), buildEnd(cbIp2, tfPort2));
		}
		return new StructPathObject(tfName.getText().trim(), base, serial, socket);
	}

	/** Checks the ends, then the owner's checks (name, duplicate path), then hands the path over. */
	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		if (!checkEnds()) {
			return;
		}
		StructPathObject path = buildPath();
		String name1 = null == srv1 ? "" : srv1.getServerName();
		String name2 = null == srv2 ? "" : srv2.getServerName();
		// The host names are passed so RS232 refusals can name the server whose COM port is taken.
		if (!owner.checkParameter(this, true, path, name1, name2, isModify)) {
			return;
		}
		// When the owner refuses or sending fails, the owner has shown the message and the dialog
		// stays open.
		boolean done = isModify ? owner.modifyPrivateNetPath(path) : owner.addPrivateNetPath(path);
		if (done) {
			super.btnOkActionPerformend(e);
		}
	}

	/**
	 * The owner of a path between two connected servers: checks the path against both servers'
	 * paths and sends it to both (CMD_SET_HBT_PATH); with pair set, first makes the two one group.
	 */
	public static class ServerPair implements InterfacePrivateNet {
		private final IOServer one;
		private final IOServer other;
		/**
		 * Cleared once the group exists, so a later add on the same owner does not create the
		 * group again.
		 */
		private boolean pair;

		public ServerPair(IOServer one, IOServer other, boolean pair) {
			this.one = one;
			this.other = other;
			this.pair = pair;
		}

		/** The paths both servers hold (by name, the first server's copy first). */
		public Vector<StructPathObject> getPathList() {
			Vector<StructPathObject> paths = new Vector<StructPathObject>(one.get_model().get_ha_path_list());
			RoseTools.merge(paths, other.get_model().get_ha_path_list());
			return paths;
		}

		public int getPrivateNetPathCount() {
			return getPathList().size();
		}

		/**
		 * In order: a space in the name, an empty name, then against every other path: the same
		 * name (unless modifying it), the same priority, the same socket end, the same COM port.
		 */
		public boolean checkParameter(Component c, boolean showTipBox, StructPathObject path, String hostName1, String hostName2,
				boolean isModify) {
			String name = path.GetName();
			// A space is checked before emptiness, so a name made only of spaces is refused for
			// the space.
			if (name.indexOf(' ') >= 0) {
				return refuse(c, showTipBox, GuiLanguage.msg_box_path_name_not_allowd_include_space.tag_s);
			}
			if (name.isEmpty()) {
				return refuse(c, showTipBox, GuiLanguage.msg_box_path_name_is_empty_when_create_path.tag_s);
			}
			String com = SysTools.getPreRS232Name(one.get_server_type());
			for (StructPathObject exist : getPathList()) {
				if (exist.GetName().equals(name)) {
					// When modifying, the path with the same name is the one being changed, so it
					// is skipped and its own priority and ends do not refuse it.
					if (isModify) {
						continue;
					}
					return refuse(c, showTipBox, GuiLanguage.msg_box_path_name_repeat.tag_s);
				}
				// Priorities must differ across all paths, whatever their kind.
				if (exist.getBase().getPriority() == path.getBase().getPriority()) {
					return refuse(c, showTipBox, GuiLanguage.msg_box_path_priorty_repeat.tag_s);
				}
				if (path.IsSocketType() && exist.IsSocketType()) {
					for (int i = 0; i < 2; i++) {
						StructServerSocket end = exist.getSocketPath().getServerSockets().get(i);
						// Ends are compared by position: the new first end against each existing
						// first end, the second against each second.
						if (end.equals(path.getSocketPath().getServerSockets().get(i))) {
							return refuse(c, showTipBox, "[IP:" + end.getStringIp() + ",Port:" + end.getPort() + "]"
									+ GuiLanguage.msg_box_ip_repeat_when_create_path);
						}
					}
				} else if (path.IsRS232Type() && exist.IsRS232Type()) {
					String[] hosts = { hostName1, hostName2 };
					for (int i = 0; i < 2; i++) {
						// Ports are compared per side; for example COM2 on the first host clashes
						// with an existing COM2 on the first host, but not with COM2 on the
						// second.
						if (exist.getSerialPath().getPorts()[i] == path.getSerialPath().getPorts()[i]) {
							return refuse(c, showTipBox, hosts[i] + ":" + com + exist.getSerialPath().getPorts()[i] + " "
									+ GuiLanguage.msg_box_device_is_used_when_create_path);
						}
					}
				}
			}
			return true;
		}

		private static boolean refuse(Component c, boolean showTipBox, String msg) {
			if (showTipBox) {
				Dlg.showMessage(c, msg, 0, GuiLanguage.msgbox_title_error, 0);
			}
			return false;
		}

		public boolean addPrivateNetPath(StructPathObject path) {
			if (pair) {
				// The new group is named after both servers, for example "nodeA-nodeB".
				int err = RoseSys.createGrp(one, other, false, one.getServerName() + "-" + other.getServerName()).tag_i;
				if (AgentProtocol.ERR_OK != err) {
					Dlg.showErrMsg(null, GuiLanguageTools.getResource("MSGBOX_CREATE_HBT_FAILED"), err);
					return false;
				}
				pair = false;
			}
			return modifyPrivateNetPath(path);
		}

		/** Sends the path to both servers; the agent replaces the path of that name. */
		public boolean modifyPrivateNetPath(StructPathObject path) {
			for (IOServer srv : new IOServer[] { one, other }) {
				PrServerCmdResult out = srv.executeCommand(AgentProtocol.CMD_SET_HBT_PATH, path);
				if (out.isFailed()) {
					Dlg.showErrMsg(null, GuiLanguageTools.getResource("MSGBOX_CREATE_HBT_FAILED"), out.getError());
					return false;
				}
				// The path list is reloaded after each send, so the next getPathList check sees
				// the new path.
				srv.get_model().load_ha_path_info();
			}
			return true;
		}
	}
}
