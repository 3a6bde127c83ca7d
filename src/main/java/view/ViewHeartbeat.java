package view;

import java.util.List;

import javax.swing.JLabel;

/**
 * The global heartbeat mark between the clusters of a global (DR group), drawn in the state of
 * the heartbeat and linked with the same mark of the remote clusters.
 */
public class ViewHeartbeat extends JLabel {

	private static final long serialVersionUID = 1L;

	ViewHeartbeat() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshStatus(int state) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void referenceRemoteHeartbeat(List<ViewHeartbeat> remotes) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void destroy() {
		throw new UnsupportedOperationException("gap: global");
	}
}
