package panel;

import dialog.Dlg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import language.GuiLanguage;
import language.GuiLanguageTools;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import server.AgentProtocol;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructAnsiString;

import sys.RoseSys;

import util.RoseString;

/**
 * Licence page of one server: shows whether the server's licence is valid and lets the user send a
 * licence key to the server. Only the server decides: the state shown is the one the server
 * reported at logon, and an accepted key takes effect at the next logon.
 */
public class PanelSrvOptLicense extends JPanel implements MsgClient {
	private static final long serialVersionUID = 1L;

	/** Logon, logout and disconnect change the licence state a server reports. */
	private static final int[] STATE_MSGS = { 4109, 4102, 4103 };

	private JLabel lbServer = new JLabel();
	private JLabel lbState = new JLabel();
	private JLabel lbKey = new JLabel();
	private JTextArea taKey = new JTextArea(4, 20);
	private JButton btnSet = new JButton();

	private int ioSrvId = -1;

	public PanelSrvOptLicense() {
		installComponents();
	}

	/** Shows the server with this io id and follows its logon state. */
	public void initialize(int ioServerId) {
		this.ioSrvId = ioServerId;
		IOServer srv = RoseSys.getIoServerById(ioServerId);
		lbServer.setText(null == srv ? "" : srv.getServerName() + "  (" + srv.get_sock_info().get_ip() + ")");
		for (int id : STATE_MSGS) {
			MsgCenter.msg_handle_register(id, this, "dealServerEvent");
		}
		showState();
	}

	/** True when the server reported a valid licence at its logon. */
	public boolean isValidLicense() {
		IOServer srv = RoseSys.getIoServerById(ioSrvId);
		return null != srv && srv.isValidLicense();
	}

	public void unregisterMsg() {
		for (int id : STATE_MSGS) {
			MsgCenter.msg_handle_unregister(id, this);
		}
	}

	public void dealServerEvent(Object owner, MsgParam arg, MsgOut result) {
		if (arg.tag_i == ioSrvId) {
			showState();
		}
	}

	private void showState() {
		boolean valid = isValidLicense();
		lbState.setText(valid ? GuiLanguageTools.getResource("LB_LICENSE_VALID") : GuiLanguage.msgbox_license_is_invalid.toString());
		taKey.setEnabled(!valid);
		btnSet.setEnabled(!valid);
	}

	/** Sends the key; the server accepts or refuses it. */
	private void setLicense() {
		String key = taKey.getText().trim();
		if (RoseString.isNull(key)) {
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSGBOX_LICENSE_KEY_EMPTY"), 0);
			return;
		}
		IOServer srv = RoseSys.getIoServerById(ioSrvId);
		if (null == srv) {
			Dlg.showErrMsg(this, GuiLanguage.msg_box_exist_not_online_or_unlogin_server.toString(), 0);
			return;
		}
		StructAnsiString param = new StructAnsiString();
		param.setString(key);
		PrServerCmdResult out = RoseSys.executeIOServerCommand(AgentProtocol.CMD_SET_LICENSE, param, srv);
		if (out.isFailed()) {
			Dlg.showErrMsg(this, GuiLanguage.msgbox_license_is_invalid.toString(), out.getError());
			return;
		}
		Dlg.showInfoMsg(this, GuiLanguageTools.getResource("MSGBOX_LICENSE_SET_RELOGON"));
		showState();
	}

	private void installComponents() {
		lbKey.setText(GuiLanguageTools.getResource("LB_LICENSE_KEY"));
		btnSet.setText(GuiLanguageTools.getResource("BTN_SET_LICENSE"));
		taKey.setLineWrap(true);
		btnSet.addActionListener(e -> setLicense());

		setLayout(new GridBagLayout());
		add(lbServer, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(lbState, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(lbKey, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0));
		add(new JScrollPane(taKey), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		add(btnSet, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		add(new JLabel(), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
}
