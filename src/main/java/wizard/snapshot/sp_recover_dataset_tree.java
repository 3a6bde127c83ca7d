package wizard.snapshot;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import server.ClusterHostServer;

import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_dataset_rule;

import sys.RoseSys;

/**
 * The included paths of a connection's source dataset, one check box each, for choosing what a
 * snapshot restore brings back.
 */
public class sp_recover_dataset_tree extends JScrollPane {
	private static final long serialVersionUID = 1L;

	private JPanel pnlItems = new JPanel();
	private List<JCheckBox> items = new ArrayList<JCheckBox>();
	private List<struct_dataset_rule> rules = new ArrayList<struct_dataset_rule>();
	private boolean itemEnable = true;

	public sp_recover_dataset_tree() {
		pnlItems.setLayout(new BoxLayout(pnlItems, BoxLayout.Y_AXIS));
		setViewportView(pnlItems);
	}

	/**
	 * Lists the included rules of the dataset of connection cnnId on the cluster server cluSrvId;
	 * owner is unused by callers that pass null.
	 */
	public void init(Component owner, int cluSrvId, int cnnId) {
		items.clear();
		rules.clear();
		pnlItems.removeAll();
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
		struct_client_dataset ds = null;
		if (null != cluSrv) {
			for (struct_connection_status cnn : cluSrv.getConnSrcStatus()) {
				if (cnn.getConnectID() == cnnId) {
					ds = cluSrv.getIoServer().get_model().get_source_dataset(cnn.getDatasetName());
				}
			}
		}
		if (null != ds) {
			for (struct_dataset_rule rule : ds.getDRVector()) {
				if (!rule.isInclude()) {
					continue;
				}
				JCheckBox cb = new JCheckBox(rule.getPath(), true);
				cb.setEnabled(itemEnable && isEnabled());
				items.add(cb);
				rules.add(rule);
				pnlItems.add(cb);
			}
		}
		pnlItems.revalidate();
		pnlItems.repaint();
	}

	/** Whether the user may tick and untick the paths. */
	public void setItemEnable(boolean enable) {
		itemEnable = enable;
		for (JCheckBox cb : items) {
			cb.setEnabled(enable && isEnabled());
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (JCheckBox cb : items) {
			cb.setEnabled(enabled && itemEnable);
		}
	}

	/** The ticked rules. */
	public Vector<struct_dataset_rule> getRuleVec() {
		Vector<struct_dataset_rule> vec = new Vector<struct_dataset_rule>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSelected()) {
				vec.add(rules.get(i));
			}
		}
		return vec;
	}

	/** The volumes (drive or top directory) the ticked paths lie on, each once. */
	public List<String> getSelectedVolumes() {
		List<String> volumes = new ArrayList<String>();
		for (struct_dataset_rule rule : getRuleVec()) {
			String volume = getVolume(rule.getPath());
			if (!volumes.contains(volume)) {
				volumes.add(volume);
			}
		}
		return volumes;
	}

	/** "C:\data\x" gives "C:", "/data/x" gives "/data". */
	private static String getVolume(String path) {
		if (path.length() >= 2 && path.charAt(1) == ':') {
			return path.substring(0, 2);
		}
		int end = path.indexOf('/', 1);
		return end < 0 ? path : path.substring(0, end);
	}
}
