package panel;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import language.GuiLanguageTools;
import server.IOServer;
import struct.StructSysNic;

/**
 * Whether a job's data connection may switch to another IP pair by itself; offered only with bound
 * data and when both servers have more than one HA NIC to switch between.
 */
public class PanelSelectConnIp extends JPanel {
	private static final long serialVersionUID = 1L;

	private JCheckBox cbAutoSwitch = new JCheckBox();
	private boolean canSwitch = false;
	private boolean bindData = false;

	public PanelSelectConnIp() {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		cbAutoSwitch.setText(GuiLanguageTools.getResource("CB_CONN_IP_AUTO_SWITCH"));
		add(cbAutoSwitch);
		updateState();
	}

	public void initServerInfo(IOServer smallServer, IOServer bigServer) {
		canSwitch = hasSeveralNics(smallServer) && hasSeveralNics(bigServer);
		if (!canSwitch) {
			cbAutoSwitch.setSelected(false);
		}
		updateState();
	}

	private static boolean hasSeveralNics(IOServer server) {
		Vector<StructSysNic> nics = server.get_model().getHANicList();
		return null != nics && nics.size() > 1;
	}

	private void updateState() {
		cbAutoSwitch.setEnabled(bindData && canSwitch);
	}

	public boolean isConnAutoSwitch() {
		return cbAutoSwitch.isSelected();
	}

	public void updateIpSelButtonStatus(boolean bindData) {
		this.bindData = bindData;
		updateState();
	}
}
