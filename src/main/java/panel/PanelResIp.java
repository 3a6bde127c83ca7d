package panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import dialog.Dlg;
import language.GuiLanguage;
import language.GuiLanguageTools;
import struct.StructResIp;
import util.RoseTools;

/**
 * Arbitral (probe) IPs of a job or global: the addresses pinged to tell an isolated server from a
 * failed peer, and whether they are probed before the job is brought in.
 */
public class PanelResIp extends JPanel {
	private static final long serialVersionUID = 1L;

	public static final int MAX_ARBITRAL_IP = 4;

	private JLabel lbIpList = new JLabel();
	private JTextField tfIpList = new JTextField();
	private JCheckBox cbStartProbe = new JCheckBox();

	/**
	 * @param isEmbedded true when the panel sits inside a group box of its owner and gets no titled
	 *            border of its own
	 */
	public PanelResIp(boolean isEmbedded) {
		setLayout(new GridBagLayout());
		if (!isEmbedded) {
			setBorder(new TitledBorder(GuiLanguageTools.getResource("TB_ARBITRAL_IP")));
		}
		lbIpList.setText(GuiLanguageTools.getResource("LB_ARBITRAL_IP_LIST"));
		tfIpList.setToolTipText(GuiLanguageTools.getResource("TIP_ARBITRAL_IP_LIST"));
		cbStartProbe.setText(GuiLanguageTools.getResource("CB_ARBITRAL_IP_START_PROBE"));
		add(lbIpList, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(tfIpList, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		add(cbStartProbe, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		lbIpList.setEnabled(enabled);
		tfIpList.setEnabled(enabled);
		cbStartProbe.setEnabled(enabled);
	}

	/** The global dialog has no start probe. */
	public void setStartProbeVisible(boolean visible) {
		cbStartProbe.setVisible(visible);
	}

	/** The ";"-separated list without empty parts. */
	private List<String> getIpList() {
		List<String> list = new ArrayList<String>();
		for (String ip : tfIpList.getText().split(";")) {
			if (!ip.trim().isEmpty()) {
				list.add(ip.trim());
			}
		}
		return list;
	}

	public void setData(StructResIp resIp) {
		if (null == resIp) {
			resetData();
			return;
		}
		tfIpList.setText(String.join(";", resIp.getArbitralIpList()));
		cbStartProbe.setSelected(resIp.isStartProbe());
	}

	/** Writes the arbitral IPs and the start probe (false while it is hidden) into resIp. */
	public void buildData(StructResIp resIp) {
		List<String> list = getIpList();
		resIp.setArbitralIpList(list.toArray(new String[list.size()]));
		resIp.setStartProbe(cbStartProbe.isVisible() && cbStartProbe.isSelected());
	}

	public void resetData() {
		tfIpList.setText("");
		cbStartProbe.setSelected(false);
	}

	/**
	 * At most MAX_ARBITRAL_IP addresses, each a valid IPv4 address, and at least one when the start
	 * probe is on; otherwise a message is shown.
	 */
	public boolean isDataValid() {
		List<String> list = getIpList();
		if (list.size() > MAX_ARBITRAL_IP) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_ARBITRAL_IP_OVER_FLOW"), 0,
					GuiLanguage.msgbox_title_error, 0);
			tfIpList.requestFocus();
			return false;
		}
		for (String ip : list) {
			if (!RoseTools.isValidIpString(ip)) {
				Dlg.showMessage(this, "[" + ip + "] " + GuiLanguage.msgbox_invlid_ip_address, 0,
						GuiLanguage.msgbox_title_error, 0);
				tfIpList.requestFocus();
				return false;
			}
		}
		if (list.isEmpty() && cbStartProbe.isVisible() && cbStartProbe.isSelected()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_ARBITRAL_IP_NEEDED_FOR_PROBE"), 0,
					GuiLanguage.msgbox_title_error, 0);
			tfIpList.requestFocus();
			return false;
		}
		return true;
	}
}
