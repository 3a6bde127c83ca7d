package view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import struct.struct_status_info;

/**
 * The global heartbeat mark between the clusters of a global (DR group), drawn in the state of
 * the heartbeat and linked with the same mark of the remote clusters: both ends show the worse
 * of the states the two sides report.
 */
public class ViewHeartbeat extends JLabel {

	private static final long serialVersionUID = 1L;

	private volatile int state = struct_status_info.STATE_UNKNOWN;
	private final List<ViewHeartbeat> remotes = new ArrayList<ViewHeartbeat>();

	ViewHeartbeat(String text) {
		super(text, SwingConstants.CENTER);
		showState();
	}

	/** Takes this side's state (struct_status_info's STATE_ codes) and redraws both ends. */
	public void refreshStatus(int state) {
		this.state = state;
		showState();
		for (ViewHeartbeat remote : getRemotes()) {
			remote.showState();
		}
	}

	/** Links the mark with the marks of the other clusters (a null entry is skipped). */
	public void referenceRemoteHeartbeat(List<ViewHeartbeat> remotes) {
		synchronized (this.remotes) {
			this.remotes.clear();
			for (ViewHeartbeat remote : remotes) {
				if (null != remote) {
					this.remotes.add(remote);
				}
			}
		}
		showState();
	}

	public void destroy() {
		synchronized (remotes) {
			remotes.clear();
		}
		if (null != getParent()) {
			getParent().remove(this);
		}
	}

	private List<ViewHeartbeat> getRemotes() {
		synchronized (remotes) {
			return new ArrayList<ViewHeartbeat>(remotes);
		}
	}

	/** The worse of this side's and the linked sides' known states. */
	int getShownState() {
		int shown = state;
		for (ViewHeartbeat remote : getRemotes()) {
			if (remote.state != struct_status_info.STATE_UNKNOWN && (shown == struct_status_info.STATE_UNKNOWN || remote.state > shown)) {
				shown = remote.state;
			}
		}
		return shown;
	}

	private void showState() {
		int shown = getShownState();
		setIcon(struct_status_info.getHbtStateIcon(shown));
		setForeground(struct_status_info.getHbtStateColor(shown));
		setToolTipText(struct_status_info.ConverPrivateNetStateString(shown));
		repaint();
	}
}
