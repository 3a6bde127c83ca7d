package view;

import Interface.InterfaceDragView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The dashed frame drawn round the two boxes of a job whose servers share a disk. Each of the two
 * cluster-host servers reports its job box and its disk state (0 online, 1 offline, 2 error, -1
 * unknown); the frame shows once both have reported.
 */
public class ViewSharedDiskDashedLine extends JComponent implements InterfaceDragView {

	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 6;
	private static final int DISK_ONLINE = 0;
	private static final int DISK_ERROR = 2;

	private final ViewClusterUnit clusterUnit;
	private final String jobName;
	private final Object lock = new Object();
	// cluster-host server id -> disk state, and -> job box
	private final Map<Integer, Integer> diskStates = new HashMap<Integer, Integer>();
	private final Map<Integer, ViewAtomicAppService> appViews = new HashMap<Integer, ViewAtomicAppService>();

	public ViewSharedDiskDashedLine(ViewClusterUnit clusterUnit, String jobName) {
		this.clusterUnit = clusterUnit;
		this.jobName = jobName;
		setOpaque(false);
	}

	public boolean isSameJob(String name) {
		return jobName.equals(name);
	}

	/** Records one server's disk state. */
	public void setShareDiskState(int cluSrvId, int state) {
		synchronized (lock) {
			diskStates.put(cluSrvId, state);
		}
		adjustDiskLineStatus();
	}

	public void setAppServiceView(int cluSrvId, ViewAtomicAppService view) {
		synchronized (lock) {
			appViews.put(cluSrvId, view);
		}
		reCalculatePosition();
	}

	public ViewAtomicAppService getAppServiceView(int cluSrvId) {
		synchronized (lock) {
			return appViews.get(cluSrvId);
		}
	}

	/** Forgets one server's state and box. */
	public void removeServerInfo(int cluSrvId) {
		synchronized (lock) {
			diskStates.remove(cluSrvId);
			appViews.remove(cluSrvId);
		}
	}

	/** Both servers have reported. */
	public boolean isCompleteLine() {
		synchronized (lock) {
			return diskStates.size() >= 2;
		}
	}

	/** No server reports it any more. */
	public boolean checkNeedRemove() {
		synchronized (lock) {
			return diskStates.isEmpty();
		}
	}

	/** One of the job boxes it frames, or null. */
	public ViewAtomicAppService getRelatedView() {
		synchronized (lock) {
			return appViews.isEmpty() ? null : appViews.values().iterator().next();
		}
	}

	/** Redraws in the colour of the current disk states. */
	public void adjustDiskLineStatus() {
		repaint();
	}

	/** Frames the union of the job boxes, in the cluster box's coordinates. */
	public void reCalculatePosition() {
		Rectangle frame = null;
		synchronized (lock) {
			for (ViewAtomicAppService view : appViews.values()) {
				if (null == view.getParent() || !view.isShowing()) {
					continue;
				}
				Rectangle r = SwingUtilities.convertRectangle(view.getParent(), view.getBounds(), clusterUnit);
				frame = (null == frame) ? r : frame.union(r);
			}
		}
		if (null != frame) {
			frame.grow(MARGIN, MARGIN);
			setBounds(frame);
			repaint();
		}
	}

	private Color getLineColor() {
		synchronized (lock) {
			if (diskStates.containsValue(DISK_ERROR)) {
				return Color.RED;
			}
			if (diskStates.containsValue(DISK_ONLINE)) {
				return new Color(0, 150, 0);
			}
			return Color.GRAY;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		drawFrame(g, 0, 0);
	}

	private void drawFrame(Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(getLineColor());
			g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, new float[] { 5f, 4f },
					0f));
			g2.drawRoundRect(x + 1, y + 1, getWidth() - 3, getHeight() - 3, 10, 10);
		} finally {
			g2.dispose();
		}
	}

	/** Draws the frame moved by the drag offset on the drag overlay. */
	public void drawDragView(Component target, Graphics g, int dx, int dy) {
		Point pos = SwingUtilities.convertPoint(this, dx, dy, target);
		drawFrame(g, pos.x, pos.y);
	}
}
