package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import server.ClusterHostServer;
import server.ClusterManager;

import sys.RoseSys;

/**
 * The HA canvas (detail view): one row (ViewFlat) per cluster, stacked top to bottom in the main
 * panel's scroll pane. A cluster box is created when the server layer installs the first host of a
 * cluster (message 4105) and dropped when the cluster is gone; with no cluster one empty box is
 * shown, whose server boxes offer "Communicate" to add a server.
 */
public class ViewClusterList extends JPanel implements MsgClient {

	private static final long serialVersionUID = 1L;

	private static ViewClusterList instance;

	private final JScrollPane scrollPane;
	private final List<ViewFlat> flatList = new ArrayList<ViewFlat>();
	private volatile double sizeChangeScale;

	public ViewClusterList(JScrollPane scrollPane, double scale) {
		this.scrollPane = scrollPane;
		this.sizeChangeScale = scale;
		instance = this;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.WHITE);
		// registered before any server box, so a new cluster's box exists when its boxes would see 4105
		MsgCenter.msg_handle_register(4105, this, "install_cluster_unit");
		MsgCenter.msg_handle_register(4106, this, "remove_cluster_unit");
		scrollPane.getViewport().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				reAdjustAllViewFlat();
			}
		});
		// the empty box is built once the main panel is published, which the boxes need
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (0 == getClusterUnitCount()) {
					addFlat();
				}
			}
		});
	}

	public static ViewClusterList instance() {
		return instance;
	}

	/** The cluster boxes, top to bottom. */
	public synchronized List<ViewClusterUnit> getClusterList() {
		List<ViewClusterUnit> list = new ArrayList<ViewClusterUnit>();
		for (ViewFlat flat : flatList) {
			list.add(flat.getClusterUnit());
		}
		return list;
	}

	public synchronized int getClusterUnitCount() {
		return flatList.size();
	}

	/** The cluster box of this cluster id, or null. */
	public synchronized ViewClusterUnit findClusterUnit(int clusterId) {
		for (ViewFlat flat : flatList) {
			if (flat.getClusterUnit().isEqual(clusterId)) {
				return flat.getClusterUnit();
			}
		}
		return null;
	}

	/** The cluster box that shows the cluster-host server with this id, or null. */
	public synchronized ViewClusterUnit findClusterUnitBySrvId(int cluSrvId) {
		for (ViewFlat flat : flatList) {
			if (flat.getClusterUnit().isSrvInThisClusterUnit(cluSrvId)) {
				return flat.getClusterUnit();
			}
		}
		return null;
	}

	public double getSizeChangeScale() {
		return sizeChangeScale;
	}

	/** Zooms every cluster box. */
	public void setSizeChangeScale(double scale) {
		sizeChangeScale = scale;
		responseScaleChange();
	}

	/** Resizes the boxes' contents for the current scale, then lays the rows out again. */
	public void responseScaleChange() {
		for (ViewClusterUnit unit : getClusterList()) {
			unit.setScale();
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				reAdjustAllViewFlat();
			}
		});
	}

	/** Lays every visible row out for the scroll pane's current size: the rows share its height. */
	public void reAdjustAllViewFlat() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					reAdjustAllViewFlat();
				}
			});
			return;
		}
		Dimension view = scrollPane.getViewport().getExtentSize();
		List<ViewFlat> visible = new ArrayList<ViewFlat>();
		synchronized (this) {
			for (ViewFlat flat : flatList) {
				if (flat.isVisible()) {
					visible.add(flat);
				}
			}
		}
		int height = visible.isEmpty() ? view.height : view.height / visible.size();
		for (ViewFlat flat : visible) {
			flat.layoutClusterUnit(view.width, height);
		}
		revalidate();
		repaint();
	}

	/**
	 * 4105: a host was installed in a cluster. Its cluster gets a box first (the empty box when
	 * there is one); a box made here did not see the message, so its server boxes get it now.
	 */
	public void install_cluster_unit(Object owner, MsgParam param, MsgOut out) {
		if (!(param.tag_o instanceof ClusterHostServer)) {
			return;
		}
		int clusterId = ((ClusterHostServer) param.tag_o).getClusterId();
		if (null != findClusterUnit(clusterId)) {
			return;
		}
		ViewClusterUnit empty = findClusterUnit(-1);
		if (null != empty) {
			empty.setClusterId(clusterId);
			return;
		}
		ViewClusterUnit unit = addFlat().getClusterUnit();
		unit.setClusterId(clusterId);
		for (ViewServerUnit serverUnit : unit.getViewServerUnit()) {
			serverUnit.install_server_to_control_center(owner, param, out);
		}
	}

	/**
	 * 4106: a host left its cluster; once the server boxes have cleared, boxes of clusters that are
	 * gone are dropped, and so are the server boxes of hosts that are gone.
	 */
	public void remove_cluster_unit(Object owner, MsgParam param, MsgOut out) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				removeGoneClusters();
			}
		});
	}

	private void removeGoneClusters() {
		List<ViewFlat> gone = new ArrayList<ViewFlat>();
		synchronized (this) {
			for (ViewFlat flat : flatList) {
				int clusterId = flat.getClusterUnit().getClusterId();
				if (-1 != clusterId && null == RoseSys.findCluserById(clusterId)) {
					gone.add(flat);
				}
			}
			flatList.removeAll(gone);
		}
		for (ViewFlat flat : gone) {
			flat.getClusterUnit().delCluster();
			flat.getClusterUnit().releaseViewID();
			remove(flat);
		}
		// a cluster that stays drops the box of the host that left it
		for (ViewClusterUnit unit : getClusterList()) {
			for (ViewServerUnit box : unit.getViewServerUnit()) {
				if (-1 != box.getCluServerId() && null == ClusterManager.getInstance().findClusterHostServer(box.getCluServerId())) {
					box.setCluServerId(-1);
					box.setServerName("");
					box.refreshTitleName();
				}
			}
		}
		if (0 == getClusterUnitCount()) {
			addFlat();
		}
		reAdjustAllViewFlat();
	}

	private ViewFlat addFlat() {
		ViewFlat flat = new ViewFlat();
		flat.setAlignmentX(Component.LEFT_ALIGNMENT);
		synchronized (this) {
			flatList.add(flat);
		}
		add(flat);
		reAdjustAllViewFlat();
		return flat;
	}
}
