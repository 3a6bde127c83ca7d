package view;

import gui.GuiCenter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import msg.MsgCenter;
import msg.MsgOut;
import msg.MsgParam;

import server.ClusterHostServer;
import server.IOServer;

import struct.StructModifyGroupName;
import struct.StructRsbGUID;
import struct.param.GlobalClusterConfig;
import struct.param.GlobalConfig;
import struct.struct_status_info;

import view.data.ClusterUnitDataModel;
import view.data.GlobalUIDataModel;

/**
 * The view of one global (DR group) on the global canvas: its name and the boxes of its clusters;
 * subclasses lay the clusters and their connection out. A cluster whose servers are not in the
 * console yet gets its box when one of them is installed (message 4105).
 */
public class ViewGlobal extends JLayeredPane {

	private static final long serialVersionUID = 1L;

	/** The global's name, shown above its clusters. */
	protected JLabel lbGlobalName = new JLabel();
	private final GlobalConfig config;
	private final GlobalUIDataModel dataModel;
	private final List<ViewClusterUnitEx> clusterViews = new CopyOnWriteArrayList<ViewClusterUnitEx>();

	public ViewGlobal(GlobalConfig config) {
		this.config = config;
		this.dataModel = new GlobalUIDataModel(config);
		setLayout(new GridBagLayout());
		setOpaque(true);
		setBackground(Color.WHITE);
		lbGlobalName.setFont(lbGlobalName.getFont().deriveFont(Font.BOLD));
		refreshGlobalName();
		createClusterViews();
		buildGlobalUI();
		MsgCenter.msg_handle_register(4105, this, "handleInstallServer");
	}

	// one box per cluster of the global whose servers the console holds
	private void createClusterViews() {
		for (GlobalClusterConfig cluster : dataModel.getClusterConfigCopyList()) {
			try {
				ViewClusterUnitEx view = new ViewClusterUnitEx(this, cluster, config);
				fitServerBoxes(view);
				clusterViews.add(view);
			} catch (Exception e) {
				// none of the cluster's servers is in the console yet: 4105 builds it later
			}
		}
		for (ViewClusterUnitEx view : clusterViews) {
			view.initRemoteHeartbeartView();
		}
	}

	/** Lays the clusters out: the name above, the clusters side by side. */
	void buildGlobalUI() {
		removeAll();
		add(lbGlobalName, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		for (ViewClusterUnitEx view : clusterViews) {
			add(view, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 30), 0, 0));
		}
		revalidate();
		repaint();
	}

	/**
	 * Keeps a cluster's frame at least as wide as its two server boxes side by side need
	 * (ViewClusterUnit.getLocationForPlusView: side gap, box, gap between, box, side gap): the
	 * cluster box's own global width is narrower than two boxes of the centre view.
	 */
	private static void fitServerBoxes(ViewClusterUnitEx view) {
		double scale = ViewClusterList.instance().getSizeChangeScale();
		int needed = 2 * ((int) Math.ceil(ViewClusterUnit.SERVER_LEFT_RIGHT_MIN_GAP * scale)
				+ (int) Math.ceil(ViewServerUnit.OPTIMIZE_SERVER_UNIT_WIDTH * scale))
				+ (int) Math.ceil(ViewClusterUnit.SERVER_HORIZON_MIN_GAP * scale);
		view.setPreferredSize(null);
		view.setMinimumSize(null);
		Dimension size = view.getPreferredSize();
		Insets insets = view.getInsets();
		size.width = Math.max(size.width, needed + insets.left + insets.right);
		// the cluster box may join its frame later: the frame is at least as high as the box
		ViewClusterUnit unit = view.queryClusterUnit();
		if (null != unit) {
			size.height = Math.max(size.height, unit.getPreferredSize().height + insets.top + insets.bottom);
		}
		view.setPreferredSize(size);
		view.setMinimumSize(size);
	}

	/**
	 * Lays the clusters out, then (later, on the Swing thread) the servers inside each cluster box
	 * for the size the box got: doLayout runs under the tree lock, and laying the servers out takes
	 * the cluster box's and its connections' locks, which a refresh thread holds while it waits for
	 * the tree lock.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		SwingUtilities.invokeLater(this::layoutServers);
	}

	private void layoutServers() {
		for (ViewClusterUnitEx view : clusterViews) {
			view.validate();
			ViewClusterUnit unit = view.queryClusterUnit();
			if (null != unit && unit.getParent() == view) {
				unit.getLocationForPlusView(unit.getWidth(), unit.getHeight());
			}
		}
	}

	public GlobalUIDataModel getDataModel() {
		return dataModel;
	}

	public StructRsbGUID getGlobalGuid() {
		return config.getGuid();
	}

	public List<ViewClusterUnitEx> getClusterViews() {
		return new ArrayList<ViewClusterUnitEx>(clusterViews);
	}

	/** The other clusters of the global. */
	public List<ViewClusterUnitEx> getRemoteClusterViews(ViewClusterUnitEx localView) {
		List<ViewClusterUnitEx> list = getClusterViews();
		list.remove(localView);
		return list;
	}

	public Collection<ClusterUnitDataModel> getClusterViewDataModels() {
		List<ClusterUnitDataModel> list = new ArrayList<ClusterUnitDataModel>();
		for (ViewClusterUnitEx view : clusterViews) {
			list.add(view.getDataModel());
		}
		return list;
	}

	public boolean containServer(IOServer ioSrv) {
		return dataModel.containServer(ioSrv);
	}

	public boolean containsCluster(int clusterId) {
		for (ViewClusterUnitEx view : clusterViews) {
			if (view.getClusterId() == clusterId) {
				return true;
			}
		}
		return false;
	}

	public boolean isEqual(StructRsbGUID guid) {
		return dataModel.isGlobalGuidEqual(guid);
	}

	/**
	 * Rebuilds the cluster boxes when the global's clusters changed; a shown frame then takes its
	 * clusters' boxes, which the frames of all globals share (a hidden frame leaves them).
	 */
	public void refresh() {
		List<ClusterUnitDataModel> models = new ArrayList<ClusterUnitDataModel>(getClusterViewDataModels());
		if (dataModel.clusterDataModelChanged(models) || dataModel.clusterDataModelChanged2(models)) {
			destroyOldClusterViews();
			createClusterViews();
			buildGlobalUI();
		}
		if (isVisible()) {
			for (ViewClusterUnitEx view : clusterViews) {
				view.doRepaint();
			}
		}
		refreshGlobalName();
		// a global whose cluster boxes are not built yet has no line to draw
		if (!clusterViews.isEmpty()) {
			refreshConnectionLine();
		}
		revalidate();
		repaint();
	}

	public void refreshClusterName(StructModifyGroupName data) {
		for (ViewClusterUnitEx view : clusterViews) {
			if (view.getGroupGuid().isEqual(data.getGuid())) {
				view.refreshClusterName(data.getClusterName());
			}
		}
	}

	/** The plain layout draws no connection line: only the detail pane follows the connection. */
	public void refreshConnectionLine() {
		refreshRightDetailInfo();
	}

	public void refreshGlobalHeartbeat(struct_status_info status, IOServer ioSrv) {
		for (ViewClusterUnitEx view : clusterViews) {
			view.refreshGlobalHeartbeat(ioSrv, status);
		}
	}

	public void refreshGlobalName() {
		lbGlobalName.setText(dataModel.getTitle());
	}

	public void refreshIcon(IOServer ioSrv) {
		for (ViewClusterUnitEx view : clusterViews) {
			view.refreshIcon(ioSrv, false);
		}
	}

	/** Refreshes the detail pane while it shows a global. */
	public void refreshRightDetailInfo() {
		if (GuiCenter.getFocusType() == Interface.InterfaceFocus.TYPE_GLOBAL_UNIT) {
			GuiCenter.notifyRefreshViewFocusDetailState(Interface.InterfaceFocus.TYPE_GLOBAL_UNIT);
		}
	}

	public void destroyOldClusterViews() {
		for (ViewClusterUnitEx view : clusterViews) {
			view.destroy();
		}
		clusterViews.clear();
	}

	public void unRegistMsg() {
		MsgCenter.msg_handle_unregister(4105, this);
	}

	/** 4105: a server was installed in a cluster; a server of this global may complete its boxes. */
	public void handleInstallServer(Object owner, MsgParam param, MsgOut out) {
		ClusterHostServer host = (ClusterHostServer) param.tag_o;
		if (null != host && containServer(host.getIoServer()) && getClusterViews().size() < dataModel.getClusterConfigCopyList().size()) {
			refresh();
		}
	}
}
