/*
 * Lets the user change a server's alias. init reads the current alias from the server model and
 * fills the field. On OK the trimmed text is checked: it must be non-empty, then within
 * MAX_ALIAS_LENGTH, then match the allowed characters. The alias is then sent with
 * CMD_SET_HOST_ALIAS. A failed check or a refusal shows a message and keeps the dialog open. On
 * success the model reloads the alias before the dialog closes.
 */
package dialog;

import com.rose.swing.AbstractDialog;

import extend.comp.RLabel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.AgentProtocol;
import server.IOServer;
import server.PrServerCmdResult;

import struct.struct_host_alias;

import sys.SysTools;

/**
 * Sets the alias (the name shown for it) of a server. The alias follows the host-name rules:
 * letters, digits and '-', at most 63 characters.
 */
public class DlgSetServerAlias extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private static final int MAX_ALIAS_LENGTH = 63;

	private RLabel lbDescribe = new RLabel();
	private JLabel lbAlias = new JLabel();
	private JTextField tfAlias = new JTextField(20);
	/**
	 * Set only by init, which must run before OK is pressed, because saveAlias sends through this
	 * server.
	 */
	private IOServer ioSrv;

	public DlgSetServerAlias(Frame parent) {
		super(parent);
		JPanel plAlias = new JPanel(new BorderLayout(5, 0));
		plAlias.add(lbAlias, BorderLayout.WEST);
		plAlias.add(tfAlias, BorderLayout.CENTER);
		JPanel plBody = new JPanel(new BorderLayout(0, 8));
		plBody.add(lbDescribe, BorderLayout.CENTER);
		plBody.add(plAlias, BorderLayout.SOUTH);
		setBodyPanel(plBody);
		showOKCancelButton();
		setResizable(false);
		Object[][] list = new Object[][] {
				{ this, "MI_SET_ALIAS" },
				{ lbAlias, "LB_ALIAS" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		SysTools.setDialogSize(this, 380, 200);
	}

	/** The server whose alias is set; its present alias is shown. */
	public void init(IOServer ioSrv) {
		this.ioSrv = ioSrv;
		struct_host_alias alias = ioSrv.get_model().get_host_alias();
		tfAlias.setText(null == alias ? "" : alias.getAlias());
		setTitle(getTitle() + " (" + ioSrv.getServerName() + ")");
	}

	/** The text shown above the alias field. */
	public void setDescribeStr(String text) {
		lbDescribe.setText(text);
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		// Trimming means " node-1 " is both checked and saved as "node-1".
		String alias = tfAlias.getText().trim();
		String error = null;
		// Only the first failing rule is reported: a 70-character alias containing '_' gets the
		// too-long message, not the invalid-character one.
		if (alias.isEmpty()) {
			error = GuiLanguage.msg_box_host_alias_can_not_be_empty.tag_s;
		} else if (alias.length() > MAX_ALIAS_LENGTH) {
			error = GuiLanguage.msg_box_host_alias_too_long.tag_s;
		} else if (!alias.matches("[A-Za-z0-9-]+")) {
			error = GuiLanguage.msg_box_host_alias_include_invalid_character.tag_s;
		}
		if (null != error) {
			Dlg.showMessage(this, error, 0, GuiLanguage.msgbox_title_error, 0);
			// Returns focus to the field so the user can correct the alias at once.
			tfAlias.requestFocusInWindow();
			return;
		}
		if (!saveAlias(alias)) {
			return;
		}
		super.btnOkActionPerformend(e);
	}

	/** Sends the alias to ioSrv (CMD_SET_HOST_ALIAS); a refusal is shown and keeps the dialog open. */
	private boolean saveAlias(String alias) {
		PrServerCmdResult out = ioSrv.executeCommand(AgentProtocol.CMD_SET_HOST_ALIAS, new struct_host_alias(alias));
		if (out.isFailed()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED"), out.getError(), GuiLanguage.msgbox_title_error, 0);
			return false;
		}
		// Runs only after the server accepts the alias, so the model then holds the new value
		// rather than the old one.
		ioSrv.get_model().load_host_alias();
		return true;
	}
}
