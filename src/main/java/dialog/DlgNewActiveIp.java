package dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import Interface.InputIpAndMaskInterface;
import language.GuiLanguage;
import language.GuiLanguageTools;
import node.NodeNicList;
import server.IOServer;
import struct.StructSysNic;
import struct.param.StructParamNic;
import sys.RoseConst;
import sys.RoseSys;
import util.RoseTools;

/**
 * Modal editor of one active-IP row of a job: its IPs and masks (comma-separated), the NICs that
 * hold them on each server and, where supported, alias, replace, source-IP and virtual MAC. The
 * owner checks duplicates and stores the row.
 */
public class DlgNewActiveIp extends JDialog {
	private static final long serialVersionUID = 1L;

	/** A job holds at most this many active IPs in all rows together. */
	public static final int MAX_ACTIVE_IP = 8;
	private static final String MAC_PATTERN = "([0-9A-Fa-f]{2}[-:]){5}[0-9A-Fa-f]{2}";

	private final InputIpAndMaskInterface owner;
	private final int opType;
	private final int osType;
	private JTextField tfIp = new JTextField(30);
	private JTextField tfMask = new JTextField(30);
	private JTextField tfAlias = new JTextField(30);
	private JLabel lbNic1 = new JLabel();
	private JLabel lbNic2 = new JLabel();
	private DefaultListModel<NodeNicList> nics1 = new DefaultListModel<NodeNicList>();
	private DefaultListModel<NodeNicList> nics2 = new DefaultListModel<NodeNicList>();
	private JList<NodeNicList> lsNic1 = new JList<NodeNicList>(nics1);
	private JList<NodeNicList> lsNic2 = new JList<NodeNicList>(nics2);
	private JCheckBox cbReplace = new JCheckBox();
	private JCheckBox cbSource = new JCheckBox();
	private JTextField tfMac = new JTextField(20);
	private JButton btnOk = new JButton();
	private JButton btnCancel = new JButton();
	// active IPs of the job, and how many of them the modified row holds
	private int activeIpCount = 0;
	private int oldRowIpCount = 0;

	/**
	 * opType 0 adds a row, 1 modifies the owner's selected row; osType 0 (Windows) also has alias
	 * and source IP.
	 */
	public DlgNewActiveIp(Window parent, String title, InputIpAndMaskInterface owner, int opType, int osType) {
		super(parent, title, ModalityType.APPLICATION_MODAL);
		this.owner = owner;
		this.opType = opType;
		this.osType = osType;
		cbReplace.setText(GuiLanguageTools.getResource("CB_REPLACE"));
		cbSource.setText(GuiLanguageTools.getResource("TEXT_ACTIVE_SOURCE_IP"));
		btnOk.setText(GuiLanguageTools.getResource("BTN_OK"));
		btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));

		JPanel body = new JPanel(new GridBagLayout());
		int row = 0;
		addRow(body, row++, new JLabel(GuiLanguageTools.getResource("LB_SERVICE_DETAIL_IP")), tfIp);
		addRow(body, row++, new JLabel(GuiLanguageTools.getResource("LB_SERVICE_DETAIL_SUBNET_MASK")), tfMask);
		if (0 == osType) {
			addRow(body, row++, new JLabel(GuiLanguageTools.getResource("LB_ALIAS")), tfAlias);
		}
		JPanel nicPanel = new JPanel(new GridBagLayout());
		JScrollPane sp1 = new JScrollPane(lsNic1);
		JScrollPane sp2 = new JScrollPane(lsNic2);
		sp1.setPreferredSize(new Dimension(150, 80));
		sp2.setPreferredSize(new Dimension(150, 80));
		nicPanel.add(lbNic1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
		nicPanel.add(lbNic2, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 2, 0), 0, 0));
		nicPanel.add(sp1, new GridBagConstraints(0, 1, 1, 1, 0.5, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		nicPanel.add(sp2, new GridBagConstraints(1, 1, 1, 1, 0.5, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		addRow(body, row++, new JLabel(GuiLanguageTools.getResource("TB_HOLDING_NIC")), nicPanel);
		if (RoseConst.isSupportReplaceIP) {
			addRow(body, row++, new JLabel(), cbReplace);
		}
		if (isSourceSupported()) {
			addRow(body, row++, new JLabel(), cbSource);
		}
		if (RoseConst.isSupportVirtualMacAddress) {
			addRow(body, row++, new JLabel(GuiLanguageTools.getResource("CB_VIRTUAL_MAC")), tfMac);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(body, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == btnOk) {
					ok();
				} else {
					dispose();
				}
			}
		};
		btnOk.addActionListener(listener);
		btnCancel.addActionListener(listener);
		setResizable(false);
		pack();
	}

	private static void addRow(JPanel body, int row, JLabel label, java.awt.Component field) {
		body.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		body.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
	}

	private boolean isSourceSupported() {
		return 0 == osType && RoseConst.isSupportSourceIp;
	}

	/**
	 * Lists the HA NICs of both servers (by cluster server id) and takes the job's current number of
	 * active IPs, for the limit of MAX_ACTIVE_IP.
	 */
	public void initData(int clusterId, int smallCluSrvID, String smallName, int bigCluSrvID, String bigName,
			int activeIpCount) {
		this.activeIpCount = activeIpCount;
		lbNic1.setText(smallName);
		lbNic2.setText(bigName);
		fillNics(nics1, RoseSys.getIOServerByClusterServerId(smallCluSrvID));
		fillNics(nics2, RoseSys.getIOServerByClusterServerId(bigCluSrvID));
	}

	private static void fillNics(DefaultListModel<NodeNicList> model, IOServer server) {
		model.clear();
		if (null == server || null == server.get_model().getHANicList()) {
			return;
		}
		for (StructSysNic nic : server.get_model().getHANicList()) {
			String ip = nic.getIpCount() > 0 ? nic.getIpString(0) : "";
			model.addElement(new NodeNicList(nic.getInnerName(), nic.getAliasName(), ip));
		}
	}

	/** The row to modify (Windows form); NIC lists are comma-separated inner names, "*" = none. */
	public void initIpData(String ip, String mask, String alias, String nic1, String nic2, boolean replace,
			boolean isSource, String mac) {
		initIpDataForLinux(ip, mask, nic1, nic2, replace, mac);
		tfAlias.setText(alias);
		cbSource.setSelected(isSource);
	}

	/** The row to modify, without alias and source IP. */
	public void initIpDataForLinux(String ip, String mask, String nic1, String nic2, boolean replace, String mac) {
		tfIp.setText(ip);
		tfMask.setText(mask);
		oldRowIpCount = ip.split(",", -1).length;
		selectNics(lsNic1, nics1, nic1);
		selectNics(lsNic2, nics2, nic2);
		cbReplace.setSelected(replace);
		tfMac.setText(mac);
	}

	private static void selectNics(JList<NodeNicList> list, DefaultListModel<NodeNicList> model, String innerNames) {
		List<String> names = Arrays.asList(innerNames.split(","));
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < model.size(); i++) {
			if (names.contains(model.get(i).InnerName)) {
				indices.add(i);
			}
		}
		int[] selected = new int[indices.size()];
		for (int i = 0; i < selected.length; i++) {
			selected[i] = indices.get(i);
		}
		list.setSelectedIndices(selected);
	}

	private static List<String> split(String text) {
		List<String> parts = new ArrayList<String>();
		for (String part : text.split(",", -1)) {
			parts.add(part.trim());
		}
		return parts;
	}

	/** A mask is a valid dotted address whose one bits are contiguous from the left and not 0. */
	static boolean isValidMask(String mask) {
		if (!RoseTools.isValidIpString(mask)) {
			return false;
		}
		int m = RoseTools.strToIpv4(mask);
		int inverted = ~m;
		return m != 0 && (inverted & (inverted + 1)) == 0;
	}

	/**
	 * The error message for the entered IPs, masks, MAC and alias, or null: as many masks as IPs,
	 * each IP valid and listed once, each mask valid, the job's limit of MAX_ACTIVE_IP kept, a MAC
	 * like 00-11-22-33-44-55 and an alias without the characters RoseConst forbids.
	 */
	String checkInput() {
		List<String> ips = split(tfIp.getText());
		List<String> masks = split(tfMask.getText());
		if (ips.size() != masks.size()) {
			return GuiLanguageTools.getResource("MSG_IP_MASK_COUNT_DIFFERENT");
		}
		for (int i = 0; i < ips.size(); i++) {
			if (!RoseTools.isValidIpString(ips.get(i)) || ips.indexOf(ips.get(i)) != i) {
				return "[" + ips.get(i) + "] " + GuiLanguage.msgbox_invlid_ip_address;
			}
			if (!isValidMask(masks.get(i))) {
				return "[" + masks.get(i) + "] " + GuiLanguageTools.getResource("MSG_INVALID_NETMASK");
			}
		}
		int total = activeIpCount - (1 == opType ? oldRowIpCount : 0) + ips.size();
		if (total > MAX_ACTIVE_IP) {
			return GuiLanguageTools.getResource("MSG_ACTIVE_IP_OVER_FLOW");
		}
		String mac = tfMac.getText().trim();
		if (RoseConst.isSupportVirtualMacAddress && !mac.isEmpty() && !mac.matches(MAC_PATTERN)) {
			return "[" + mac + "] " + GuiLanguageTools.getResource("MSG_INVALID_MAC");
		}
		if (0 == osType) {
			for (String c : RoseConst.Alias_FileSharedName_Invalid_Char) {
				if (tfAlias.getText().contains(c)) {
					return GuiLanguage.msg_box_host_alias_include_invalid_character.tag_s + " " + c;
				}
			}
		}
		return null;
	}

	private StructParamNic getSelectedNics(JList<NodeNicList> list) {
		StructParamNic paramNic = new StructParamNic();
		for (NodeNicList nic : list.getSelectedValuesList()) {
			paramNic.addNicNode(nic);
		}
		return paramNic;
	}

	/**
	 * After its own checks the owner checks each IP and the MAC against the other rows, then
	 * receives the row part by part: 0 IPs and masks, 1 NICs, 2 replace, 3 source IP, 4 MAC,
	 * 5 alias.
	 */
	private void ok() {
		String error = checkInput();
		if (null != error) {
			Dlg.showMessage(this, error, 0, GuiLanguage.msgbox_title_error, 0);
			return;
		}
		List<String> ips = split(tfIp.getText());
		String ipText = String.join(",", ips);
		String maskText = String.join(",", split(tfMask.getText()));
		for (String ip : ips) {
			if (!owner.CheckIsValid(0, opType, ip, maskText)) {
				return;
			}
		}
		String mac = tfMac.getText().trim();
		if (RoseConst.isSupportVirtualMacAddress && !mac.isEmpty() && !owner.CheckIsValid(4, opType, mac, null)) {
			return;
		}
		Vector<Object[]> parts = new Vector<Object[]>();
		parts.add(new Object[] { 0, ipText, maskText });
		parts.add(new Object[] { 1, getSelectedNics(lsNic1), getSelectedNics(lsNic2) });
		if (RoseConst.isSupportReplaceIP) {
			parts.add(new Object[] { 2, cbReplace.isSelected() ? "yes" : "no", null });
		}
		if (isSourceSupported()) {
			parts.add(new Object[] { 3, cbSource.isSelected() ? "yes" : "no", null });
		}
		if (RoseConst.isSupportVirtualMacAddress) {
			parts.add(new Object[] { 4, mac, null });
		}
		if (0 == osType) {
			parts.add(new Object[] { 5, tfAlias.getText().trim(), null });
		}
		for (Object[] part : parts) {
			if (0 == opType) {
				owner.DealAddNetAndMask((Integer) part[0], part[1], part[2]);
			} else {
				owner.ModifyNetAndMask((Integer) part[0], part[1], part[2]);
			}
		}
		dispose();
	}
}
