package view;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import language.GuiLanguageTools;

import struct.StructSysNic;
import struct.struct_status_info;

/**
 * The HA NICs of a server box in the classic layout, one row each (name, green when up), and the
 * HA error note shown while the HA service is down.
 */
public class ViewNicPool extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final int ROW_HEIGHT = 18;
	private static final int NIC_STATE_OK = 1;

	private final Vector<StructSysNic> nicList = new Vector<StructSysNic>();
	private final Vector<JLabel> nicLabels = new Vector<JLabel>();
	private final JLabel lbHaError = new JLabel();

	public ViewNicPool(ViewServerUnit serverUnit) {
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		lbHaError.setForeground(Color.RED);
		lbHaError.setVisible(false);
		add(lbHaError);
		initHAErrorMultiLanguage();
	}

	public void initHAErrorMultiLanguage() {
		lbHaError.setText(GuiLanguageTools.getResource("VIEW_SERVER_HA_ERROR"));
	}

	public void adjustHAState(boolean haAlive) {
		lbHaError.setVisible(!haAlive);
		revalidate();
	}

	/** Shows exactly these NICs with their state in status. */
	public synchronized void refreshNic(Vector<StructSysNic> list, struct_status_info status) {
		nicList.clear();
		for (JLabel label : nicLabels) {
			remove(label);
		}
		nicLabels.clear();
		if (null != list) {
			for (StructSysNic nic : list) {
				nicList.add(nic);
				JLabel label = new JLabel(nic.getAliasName());
				nicLabels.add(label);
				add(label);
			}
		}
		refreshNicState(status);
		revalidate();
	}

	/** New states for the NICs shown. */
	public synchronized void refreshNicState(struct_status_info status) {
		for (int i = 0; i < nicList.size(); i++) {
			boolean ok = null != status && NIC_STATE_OK == status.getNicState(nicList.get(i).getAliasName());
			nicLabels.get(i).setForeground(ok ? new Color(0, 120, 0) : Color.RED);
		}
		repaint();
	}

	public void clearAllNic() {
		refreshNic(null, null);
	}

	public int getRealHeight() {
		int rows = nicList.size() + (lbHaError.isVisible() ? 1 : 0);
		return (int) Math.ceil(ROW_HEIGHT * rows * ViewClusterList.instance().getSizeChangeScale());
	}

	/** Re-lays the rows out for the current scale. */
	public void setSizeForScale() {
		revalidate();
		repaint();
	}
}
