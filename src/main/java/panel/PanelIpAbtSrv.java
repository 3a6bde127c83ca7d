/*
 * Edits an IP arbitration server setting as three values: a use flag, an address and a port, each
 * read and written through getter and setter pairs. The check box drives updateState, which
 * enables the address and port only while the panel is enabled and the box is ticked. setEnabled
 * keeps its own flag, so ticking and unticking the box survive a disable. isDataValid checks the
 * values only when the box is ticked, and on the first bad field it shows a message and moves the
 * focus there.
 */
package panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import com.rose.swing.RTextField2;

import dialog.Dlg;
import language.GuiLanguage;
import language.GuiLanguageTools;
import util.RoseTools;

/**
 * IP arbitration server of a job or global: whether it is used, its IPv4 address and its port.
 */
public class PanelIpAbtSrv extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Ports go into a signed short on the wire. */
	private static final int MAX_PORT = 32767;

	private JCheckBox cbUse = new JCheckBox();
	private JLabel lbIp = new JLabel();
	private JTextField tfIp = new JTextField(15);
	private JLabel lbPort = new JLabel();
	private RTextField2 tfPort = new RTextField2(6);
	/**
	 * Panel-wide enable flag, kept apart from cbUse so that updateState can combine the two.
	 */
	private boolean enabled = true;

	public PanelIpAbtSrv() {
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(GuiLanguageTools.getResource("TB_IP_ABT_SRV")));
		cbUse.setText(GuiLanguageTools.getResource("CB_USE_IP_ABT_SRV"));
		lbIp.setText(GuiLanguageTools.getResource("LB_IP_ABT_SRV_IP"));
		lbPort.setText(GuiLanguageTools.getResource("LB_IP_ABT_SRV_PORT"));
		tfPort.setDigtalInput();
		tfPort.setMaxInputLength(5);
		// An untouched port field holds "0", which isDataValid rejects as out of range while the
		// server is used.
		tfPort.setText("0");
		add(cbUse, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(lbIp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(tfIp, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		add(lbPort, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 10, 2, 2), 0, 0));
		add(tfPort, new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		cbUse.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateState();
			}
		});
		updateState();
	}

	/**
	 * Recomputes each control's enabled state from both flags; for example, enabled true with the
	 * box unticked leaves only cbUse usable.
	 */
	private void updateState() {
		cbUse.setEnabled(enabled);
		boolean fields = enabled && cbUse.isSelected();
		lbIp.setEnabled(fields);
		tfIp.setEnabled(fields);
		lbPort.setEnabled(fields);
		tfPort.setEnabled(fields);
	}

	/**
	 * JPanel.setEnabled does not reach child components, so the children follow through the stored
	 * flag and updateState.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		updateState();
	}

	public boolean isUseIpAbtSrv() {
		return cbUse.isSelected();
	}

	public void setUseIpAbtSrv(boolean use) {
		cbUse.setSelected(use);
		// Runs even when the selection does not change and no item event fires.
		updateState();
	}

	public String getAbtIP() {
		return tfIp.getText().trim();
	}

	public void setAbtIP(String ip) {
		// A null address is shown as an empty field.
		tfIp.setText(null == ip ? "" : ip);
	}

	/** The port text; "0" when the field is empty, so it always parses as a short. */
	public String getAbtPort() {
		String port = tfPort.getText().trim();
		return port.isEmpty() ? "0" : port;
	}

	public void setAbtPort(String port) {
		// A null port is shown as "0", the same value an empty field reads back as.
		tfPort.setText(null == port ? "0" : port);
	}

	/**
	 * Unused: always valid. Used: the address must be a valid IPv4 address and the port 1..32767;
	 * otherwise a message is shown and the field gets the focus.
	 */
	public boolean isDataValid() {
		if (!cbUse.isSelected()) {
			return true;
		}
		String ip = getAbtIP();
		if (!RoseTools.isValidIpString(ip)) {
			Dlg.showMessage(this, "[" + ip + "] " + GuiLanguage.msgbox_invlid_ip_address, 0,
					GuiLanguage.msgbox_title_error, 0);
			tfIp.requestFocus();
			return false;
		}
		// getAbtPort never returns an empty string, so an empty field arrives here as 0 and fails
		// the range check below.
		int port = Integer.parseInt(getAbtPort());
		if (port < 1 || port > MAX_PORT) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_IP_ABT_SRV_PORT_INVALID"), 0,
					GuiLanguage.msgbox_title_error, 0);
			tfPort.requestFocus();
			return false;
		}
		return true;
	}
}
