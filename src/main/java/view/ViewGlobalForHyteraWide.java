/*
 * Shows one device group as a layered pane: a titled GridBag panel holds one or two cluster views,
 * and database connection lines are added as further children of the pane. Cluster views are built
 * from the group configuration into a copy-on-write list. refresh compares that list with the
 * configuration and, on any difference, destroys and rebuilds views and layout; otherwise it
 * updates each view and the connection line of the given server. Lines are created lazily per
 * source/target cluster-server pair, kept in a vector guarded by cnnListLock, and shown only while
 * the group uses its replicated database connection.
 */
package view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import layout.DBConnLayout;

import server.IOServer;

import struct.StructGlobalPair;
import struct.StructModifyGroupName;
import struct.StructRsbGUID;
import struct.param.GlobalClusterConfig;
import struct.param.GlobalConfig;
import struct.struct_connection_status;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;

import view.data.ClusterUnitDataModel;
import view.data.GlobalUIDataModel;

/**
 * 设备组UI包装类<br>
 * 可视界面管理的最大单位
 *
 */
public final class ViewGlobalForHyteraWide extends JLayeredPane {

	private static final long serialVersionUID = 1L;

	/** 设备组面板 */
	private JPanel globalPnl = new JPanel();

	/** 集群视图列表 */
	private CopyOnWriteArrayList<ViewClusterUnitEx> clusterViewList = new CopyOnWriteArrayList<ViewClusterUnitEx>();

	/** 标题 */
	private TitledBorder titleBorder = new TitledBorder("");

	/** 数据包装类 */
	private GlobalUIDataModel dataModel = null;

	/** 用于操作数据库连接线的集合锁 */
	private Object cnnListLock = new Object();

	/** 视图连接线 */
	private Vector<ViewAtomicConnection> cnntList = new Vector<ViewAtomicConnection>(5, 1);

	/**
	 * 构造方法
	 * @param globalCfg 设备组配置信息
	 */
	public ViewGlobalForHyteraWide(GlobalConfig globalCfg) {
		// Fails fast because the data model and every cluster view are derived from this
		// configuration.
		if (null == globalCfg) {
			throw new IllegalArgumentException("dataModel is null");
		}

		globalPnl.setLayout(new GridBagLayout());
		titleBorder.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		globalPnl.setBorder(titleBorder);
		globalPnl.setOpaque(false);
		dataModel = new GlobalUIDataModel(globalCfg);

		// Cluster views must exist before buildGlobalUI, which places them according to their
		// count.
		updateClusterUICache();
		buildGlobalUI();

		// The pane starts hidden; callers show it through setVisible.
		setLayout(new DBConnLayout(globalPnl));
		setOpaque(false);
		add(globalPnl);

		setVisible(false);
	}

	/**
	 * 判断两个设备组是否相同
	 * @param globalGuid GUID
	 */
	public boolean isEqual(StructRsbGUID globalGuid) {
		return dataModel.isGlobalGuidEqual(globalGuid);
	}

	/**
	 * 查询指定服务器是否在集群中
	 * @param ioSrv 服务器
	 */
	public boolean containServer(IOServer ioSrv) {
		return dataModel.containServer(ioSrv);
	}

	/**
	 * 判断设备组是否含有对应的集群
	 * @param clusterId 集群ID
	 */
	public boolean containsCluster(int clusterId) {
		// Linear scan returning true at the first cluster view whose ID matches.
		for (ViewClusterUnitEx clusterUI : clusterViewList) {
			if (clusterUI.isEqual(clusterId)) {
				return true;
			}
		}
		return false;
	}

	public void refreshClusterName(StructModifyGroupName data) {
		// Only the first cluster view matching the GUID is renamed.
		for (ViewClusterUnitEx clusterUI : clusterViewList) {
			if (clusterUI.isEqual(data.getGuid())) {
				clusterUI.refreshClusterName(data.getClusterName());
				break;
			}
		}
	}

	/**
	 * 刷新设备组名称
	 */
	public void refreshGlobalName() {
		titleBorder.setTitle(dataModel.getTitle());
		refreshRightDetailInfo();
		this.repaint();
	}

	/**
	 * 刷新连接线
	 * @param ioSrv 数据库连接线的原服务器
	 */
	public void refreshConnectionLine(IOServer ioSrv) {
		final Map<IOServer, struct_connection_status> csMap = dataModel.getDbConnectionData();
		Set<IOServer> srvs = csMap.keySet();
		// An empty key set means no server status is tracked, so no line is drawn.
		if (srvs.isEmpty()) {
			return;
		}

		boolean usedCnn = false;
		// usedCnn stays false when the server does not report this group, which hides every line
		// in refreshConnectionLineState.
		StructGlobalPair global = ioSrv.queryGlobal(getGlobalGuid());
		if (null != global) {
			usedCnn = global.getGlobal().getGlobal().isUseRepDbConn();
		}

		struct_connection_status srcCs = csMap.get(ioSrv);
		// With no stored status, it is fetched by the name "DB_" plus the lower-cased group GUID
		// string and put into the map; a null result still leaves no line drawn.
		if (null == srcCs) {
			String cnnName = "DB_" + dataModel.getGlobalCfg().getGuid().getGuidString().toLowerCase();
			srcCs = ioSrv.queryConnection(cnnName);
			csMap.put(ioSrv, srcCs);
		}

		if (null != srcCs) {
			IOServer tgtSrv = RoseSys.getIoServerByHostId(srcCs.getTargetHostID());
			updateConnectionLines(ioSrv, tgtSrv, srcCs);
		}

		// Revalidate and repaint happen only when some line's visibility actually flipped.
		if (refreshConnectionLineState(usedCnn)) {
			this.revalidate();
			this.repaint();
		}
	}

	/**
	 * 查找应用视图
	 * @param srcSrv 源服务器
	 */
	private ViewAtomicAppService findAppServiceView(IOServer srcSrv) {
		// Scans server units of every cluster by IO server ID and asks each match for this group's
		// app-service view; the result stays null when no matching unit yields one.
		ViewAtomicAppService result = null;
		StructRsbGUID globalGuid = dataModel.getGlobalCfg().getGuid();
		for (ViewClusterUnitEx viewEx : clusterViewList) {
			ViewClusterUnit cluUnit = viewEx.queryClusterUnit();
			if (null == cluUnit) {
				continue;
			}

			for (ViewServerUnit unit : cluUnit.getViewServerUnit()) {
				if (unit.getIOServerID() != srcSrv.get_server_io_id()) {
					continue;
				}

				result = unit.queryAppServiceView(globalGuid);
				if (null != result) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 刷新设备组本机状态
	 * @param status 服务器心跳包
	 * @param ioSrv 服务器
	 */
	public void refreshGlobalHeartbeat(struct_status_info status, IOServer ioSrv) {
		// Forwards the heartbeat to every cluster view without filtering by server here.
		for (ViewClusterUnitEx ui : clusterViewList) {
			ui.refreshGlobalHeartbeat(ioSrv, status);
		}
	}

	/**
	 * 查询设备组GUID
	 */
	public StructRsbGUID getGlobalGuid() {
		return dataModel.getGlobalCfg().getGuid();
	}

	/**
	 * 查询设备组数据包装类
	 */
	public GlobalUIDataModel getDataModel() {
		return dataModel;
	}

	/**
	 * 查询集群列表
	 */
	public CopyOnWriteArrayList<ViewClusterUnitEx> getClusterViewList() {
		// Returns the live list, not a copy, so any mutation by a caller changes this pane's
		// views.
		return clusterViewList;
	}

	/**
	 * 查询集群数据对象列表
	 */
	public List<ClusterUnitDataModel> getClusterViewDataModels() {
		List<ClusterUnitDataModel> list = new ArrayList<ClusterUnitDataModel>();
		for (ViewClusterUnitEx view : clusterViewList) {
			list.add(view.getDataModel());
		}
		return list;
	}

	/**
	 * 查询远程集群视图
	 * @param localView 本地视图
	 */
	public List<ViewClusterUnitEx> getRemoteClusterViews(ViewClusterUnitEx localView) {
		// Compares by identity, so every view except localView itself is returned; a localView not
		// in the list yields all views.
		List<ViewClusterUnitEx> list = new ArrayList<ViewClusterUnitEx>();
		for (ViewClusterUnitEx elem : clusterViewList) {
			if (elem != localView) {
				list.add(elem);
			}
		}
		return list;
	}

	/**
	 * 刷新右详情内容
	 */
	public void refreshRightDetailInfo() {
		for (ViewClusterUnitEx ui : clusterViewList) {
			ui.refreshRightDetailInfo();
		}
	}

	/**
	 * 刷新
	 * @param ioSrv 与本设备组相关的服务器
	 */
	public void refresh(IOServer ioSrv) {
		// Double-checked: an unlocked check first, then a recheck under the list's monitor so only
		// one of several concurrent refreshes destroys and rebuilds the views.
		boolean isClusterChanged = isClusterChanged();

		if (isClusterChanged) {
			synchronized (clusterViewList) {
				isClusterChanged = isClusterChanged();
				if (isClusterChanged) {
					destroyOldClusterViews();
					updateClusterUICache();
				}
			}
		}

		if (isClusterChanged) {
			// 重新构建UI
			buildGlobalUI();
			// Re-applying the current visibility repaints the new cluster views when the pane is
			// shown.
			setVisible(isVisible());
		} else if (isVisible()) {
			for (ViewClusterUnitEx clusterUI : clusterViewList) {
				clusterUI.updateClusterUI();
				clusterUI.refreshRightDetailInfo();
			}

			if (null != ioSrv) {
				refreshConnectionLine(ioSrv);
			}
		}
	}

	/**
	 * 判断集群是否发生改变
	 */
	private boolean isClusterChanged() {
		// Changed when counts differ or when any view matches no configuration; e.g. configs {A,B}
		// against views {A,C} return true at C.
		List<GlobalClusterConfig> list = dataModel.getClusterConfigCopyList();

		if (list.size() != clusterViewList.size()) {
			return true;
		}

		for (ViewClusterUnitEx elem : clusterViewList) {
			boolean isFind = false;

			for (GlobalClusterConfig cfg : list) {
				if (elem.getDataModel().isEqual(cfg)) {
					isFind = true;
					break;
				}
			}

			if (false == isFind) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void setVisible(boolean isVisible) {
		// Cluster views are repainted before the pane itself is shown.
		if (isVisible) {
			for (ViewClusterUnitEx elem : clusterViewList) {
				elem.doRepaint();
			}
		}

		super.setVisible(isVisible);
	}

	/**
	 * 构建设备组界面
	 */
	private void buildGlobalUI() {
		// One cluster sits centered without stretching; with two, an empty label in the middle
		// column takes all spare width (weight 1.0), pushing the first west and the second east.
		// Other counts place no cluster, and the first view always becomes the left cluster.
		switch (clusterViewList.size()) {
			case 1:
				dataModel.setLeftCluster(clusterViewList.get(0).getDataModel());
				globalPnl.add(clusterViewList.get(0), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				break;
			case 2:
				dataModel.setLeftCluster(clusterViewList.get(0).getDataModel());
				globalPnl.add(clusterViewList.get(0), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				globalPnl.add(new JLabel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				globalPnl.add(clusterViewList.get(1), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				break;
		}

		// The title is refreshed on every build so a rebuilt group shows its current name.
		titleBorder.setTitle(dataModel.getTitle());
	}

	/**
	 * 销毁旧集群视图
	 */
	public void destroyOldClusterViews() {
		// Clears the panel and connection lines before destroying views, then empties the list so
		// updateClusterUICache starts from nothing.
		globalPnl.removeAll();
		removeAllConnect();
		for (ViewClusterUnitEx elem : clusterViewList) {
			elem.destroy();
		}
		clusterViewList.clear();
	}

	/**
	 * 更新集群视图
	 */
	private void updateClusterUICache() {
		GlobalConfig globalCfg = dataModel.getGlobalCfg();

		List<ViewClusterUnitEx> newCluViews = new ArrayList<ViewClusterUnitEx>();

		for (GlobalClusterConfig config : globalCfg.getClusterInfoList()) {
			ViewClusterUnitEx clusterUI = createClusterUI(config, globalCfg);
			if (null == clusterUI) {
				continue;
			}

			// With the OEM broadband flag set, or for a single-host group, the view is appended,
			// otherwise it goes to the front; e.g. multi M1, single S1, multi M2 yields M2, M1,
			// S1.
			if (RoseConst.isOEMHyteraBroadbandCore || config.isSingleHostGroup()) {
				newCluViews.add(clusterUI);
			} else {
				// 添加到最前面
				newCluViews.add(0, clusterUI);
			}
		}

		// Added in one batch, so the copy-on-write array is copied once and readers see all new
		// views together.
		clusterViewList.addAll(newCluViews);

		// Remote heartbeat views are initialized only after every new view is already in
		// clusterViewList.
		for (ViewClusterUnitEx elem : newCluViews) {
			elem.initRemoteHeartbeartView();
		}
	}

	/**
	 * 创建集群视图
	 * @param config 集群配置信息
	 * @param globalCfg 设备组配置信息
	 */
	private ViewClusterUnitEx createClusterUI(GlobalClusterConfig config, GlobalConfig globalCfg) {
		ViewClusterUnitEx cluster = null;
		// A construction failure is printed and yields null, which updateClusterUICache skips, so
		// one bad cluster config drops only that view.
		try {
			cluster = new ViewClusterUnitEx(this, config, globalCfg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cluster;
	}

	/**
	 * 更新数据库连接线
	 * @param srcSrv 源服务器
	 * @param tgtSrv 目标服务器
	 * @param srcStatus 源状态
	 */
	private void updateConnectionLines(IOServer srcSrv, IOServer tgtSrv, struct_connection_status srcStatus) {
		ViewAtomicAppService appView = findAppServiceView(srcSrv);
		ViewAtomicAppService otherAppView = findAppServiceView(tgtSrv);
		// No line is drawn unless both ends have an app-service view in this group.
		if ((null == appView) || (null == otherAppView)) {
			return;
		}

		ViewAtomicConnection cnnLine = null;
		int srcCluSrvId = appView.getCluServerId();
		int tgtCluSrvId = otherAppView.getCluServerId();

		// Lookup and creation are atomic under cnnListLock, so two refreshes cannot add duplicate
		// lines for the same pair; a new line is appended as the pane's last child.
		synchronized (cnnListLock) {
			cnnLine = queryConnectionLine(srcCluSrvId, tgtCluSrvId);
			if (null == cnnLine) {
				cnnLine = new ViewAtomicConnection(srcStatus.getConnectName(), this);
				cnntList.add(cnnLine);
				add(cnnLine, getComponentCount());
			}
		}

		// Endpoints and state are set on every call, for new and reused lines alike, outside the
		// lock.
		cnnLine.initialize(srcCluSrvId, tgtCluSrvId, appView, otherAppView);
		cnnLine.setCnnState(srcCluSrvId, srcStatus);
		appView.relocationLines();
	}

	/**
	 * 查询连接线
	 * <p>
	 * 如果可能的话，找出从 srcCluSrvId 到 tgtCluSrvId 的连接线。
	 * @param srcCluSrvId
	 *            连接线原服务器ID
	 * @param tgtCluSrvId
	 *            连接线目标服务器ID
	 * @return 连接线
	 */
	private ViewAtomicConnection queryConnectionLine(int srcCluSrvId, int tgtCluSrvId) {
		// Matching is delegated to isSameCnnt; callers hold cnnListLock while this runs.
		for (ViewAtomicConnection elem : cnntList) {
			if (elem.isSameCnnt(srcCluSrvId, tgtCluSrvId)) {
				return elem;
			}
		}
		return null;
	}

	/**
	 * 刷新数据库连接线状态
	 * @param usedCnn true：说明设备组正在使用数据库连接线<br>
	 * false：说明设备组没有使用数据库连接线
	 */
	private boolean refreshConnectionLineState(boolean usedCnn) {
		boolean updated = false;

		synchronized (cnnListLock) {
			for (ViewAtomicConnection line : cnntList) {
				// A line shows only when the group uses the replicated DB connection and the line
				// itself asks to be displayed; XOR changes visibility only where it differs.
				boolean visible = (usedCnn && line.isDBConnectionNeedDisplay());
				if (visible ^ line.isVisible()) {
					line.setVisible(visible);
					updated = true;
				}
			}
		}

		return updated;
	}

	/**
	 * 移除所有连接线
	 */
	private void removeAllConnect() {
		synchronized (cnnListLock) {
			// Iterating from the end keeps the indices still to visit valid while each element is
			// removed.
			for (int i = cnntList.size() - 1; i >= 0; i--) {
				ViewAtomicConnection line = cnntList.elementAt(i);
				line.removeCnntInfo();
				line.deleteRelationAndAppService();
				cnntList.remove(i);
			}
		}
	}

	/***
	 * {@inheritDoc}
	 */
	@Override
	public boolean isOptimizedDrawingEnabled() {
		// Returning false tells Swing that children may overlap, so the connection lines and the
		// group panel are painted correctly where they cross.
		return false;
	}
}
