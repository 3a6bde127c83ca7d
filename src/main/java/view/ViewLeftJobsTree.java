package view;

import Interface.InterfaceFocus;

import gui.GuiCenter;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import language.GuiLanguageTools;

import manager.GlobalManager;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import node.NodeViewLeftClusterTree;

import renderer.RendererViewLeftClusterTree;

import server.ClusterHostServer;
import server.IOServer;

import struct.struct_app_service_object;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;

import thumbnails.GlobalThumbDataModel;

import util.RoseObject;

/**
 * The left tree of the HA tab: the clusters of the HA canvas, their servers and the servers' jobs,
 * with state icons. Picking a node focuses its box on the canvas (a cluster focuses its server
 * pair), so the detail pane shows it.
 */
public class ViewLeftJobsTree extends JPanel implements MsgClient {

	private static final long serialVersionUID = 1L;

	// node states the renderer draws: 1 error, 3 unknown (offline), 4 not logged on, 5 normal
	private static final int STATE_ERROR = 1;
	private static final int STATE_OFFLINE = 3;
	private static final int STATE_NOT_LOGON = 4;
	private static final int STATE_NORMAL = 5;

	private static ViewLeftJobsTree instance;

	private final NodeViewLeftClusterTree root = new NodeViewLeftClusterTree("", 0, new RoseObject());
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);
	private boolean rebuilding = false;

	public static ViewLeftJobsTree getInstance() {
		if (null == instance) {
			instance = new ViewLeftJobsTree();
		}
		return instance;
	}

	private ViewLeftJobsTree() {
		super(new BorderLayout());
		tree.setCellRenderer(new RendererViewLeftClusterTree());
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (!rebuilding) {
					focusSelectedNode();
				}
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					showServerPopMenu(e);
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		root.setName(GuiLanguageTools.getResource("HA_TREE_ROOT_ALL_CLUSTER"));
		root.setState(STATE_OFFLINE);

		for (int id : new int[] { 4105, 4106, 4109, 4102, 4103, 5132, 5129, 5133, 5888 }) {
			MsgCenter.msg_handle_register(id, this, "refresh_cluster_tree");
		}
		MsgCenter.msg_handle_register(5134, this, "refresh_tree_state");
	}

	/** Selects the root (all clusters). */
	public void selectRootNode() {
		tree.setSelectionPath(new TreePath(root.getPath()));
	}

	/** A thumbnail asked to show its global in detail (global module). */
	public void dealSwitchViewAction(Object data, int objType) {
		if (InterfaceFocus.TYPE_GLOBAL_UNIT == objType && data instanceof GlobalThumbDataModel) {
			GlobalManager.getInstance().filterByJob(((GlobalThumbDataModel) data).getGuid());
		}
		ViewMainPanel.instance().showThumbListView(false);
	}

	/** Clusters, hosts, jobs or a host alias (5888) changed: the tree is rebuilt once the canvas has taken the message. */
	public void refresh_cluster_tree(Object owner, MsgParam param, MsgOut out) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				rebuild();
			}
		});
	}

	/** A new HA status: the node states are recomputed. */
	public void refresh_tree_state(Object owner, MsgParam param, MsgOut out) {
		refreshStates(root);
		tree.repaint();
	}

	/** Builds root → cluster → server → job from the cluster boxes, keeping the selected node's kind and name. */
	private void rebuild() {
		NodeViewLeftClusterTree selected = getSelectedNode();
		String selType = null == selected ? null : selected.getNodeType() + ":" + selected.getName();
		rebuilding = true;
		try {
			root.removeAllChildren();
			NodeViewLeftClusterTree reselect = null;
			for (ViewClusterUnit unit : ViewClusterList.instance().getClusterList()) {
				// a box whose cluster is gone is dropped after this message too
				if (-1 == unit.getClusterId() || null == RoseSys.findCluserById(unit.getClusterId())) {
					continue;
				}
				RoseObject groupObj = new RoseObject(unit.getClusterId(), unit);
				NodeViewLeftClusterTree group = new NodeViewLeftClusterTree(unit.getClusterName(), 1, groupObj);
				root.add(group);
				reselect = match(reselect, selType, group);
				for (ViewServerUnit serverUnit : unit.getViewServerUnit()) {
					ClusterHostServer host = (null == serverUnit) ? null : serverUnit.getClusterHostServer();
					if (null == host || null == host.getIoServer()) {
						continue;
					}
					NodeViewLeftClusterTree server = buildServerNode(host);
					group.add(server);
					reselect = match(reselect, selType, server);
					for (int i = 0; i < server.getChildCount(); i++) {
						reselect = match(reselect, selType, (NodeViewLeftClusterTree) server.getChildAt(i));
					}
				}
			}
			refreshStates(root);
			model.reload();
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
			tree.setSelectionPath(new TreePath((null == reselect ? root : reselect).getPath()));
		} finally {
			rebuilding = false;
		}
	}

	private NodeViewLeftClusterTree match(NodeViewLeftClusterTree found, String selType, NodeViewLeftClusterTree node) {
		if (null == found && null != selType && selType.equals(node.getNodeType() + ":" + node.getName())) {
			return node;
		}
		return found;
	}

	private NodeViewLeftClusterTree buildServerNode(ClusterHostServer host) {
		IOServer ioSrv = host.getIoServer();
		RoseObject srvObj = new RoseObject(ioSrv.get_server_io_id(), host);
		srvObj.extend = ioSrv;
		NodeViewLeftClusterTree server = new NodeViewLeftClusterTree(host.getServerName(), 2, srvObj);
		Vector<struct_app_service_object> jobs = host.getAppServerObjects();
		if (null != jobs) {
			for (struct_app_service_object job : jobs) {
				RoseObject jobObj = new RoseObject(job.getName(), job);
				jobObj.extend = ioSrv;
				jobObj.list = new Object[] { Integer.valueOf(STATE_NORMAL), null };
				server.add(new NodeViewLeftClusterTree(job.getName(), 3, jobObj));
			}
		}
		return server;
	}

	/** Sets each node's state from the servers' current state; returns the node's state. */
	private int refreshStates(NodeViewLeftClusterTree node) {
		int state;
		if (2 == node.getNodeType()) {
			ClusterHostServer host = (ClusterHostServer) node.getUserObject().tag_o;
			state = getServerState(host);
			struct_status_info status = host.getHaStatusInfo();
			for (int i = 0; i < node.getChildCount(); i++) {
				refreshJobNode((NodeViewLeftClusterTree) node.getChildAt(i), status);
			}
		} else if (3 == node.getNodeType()) {
			state = ((Integer) node.getUserObject().list[0]).intValue();
		} else {
			state = (0 == node.getChildCount()) ? STATE_OFFLINE : STATE_NORMAL;
			for (int i = 0; i < node.getChildCount(); i++) {
				state = Math.min(state, refreshStates((NodeViewLeftClusterTree) node.getChildAt(i)));
			}
		}
		node.setState(state);
		return state;
	}

	private int getServerState(ClusterHostServer host) {
		if (!host.isServerOnline()) {
			return STATE_OFFLINE;
		}
		if (!host.isServerLogon()) {
			return STATE_NOT_LOGON;
		}
		return host.isHaAlive() ? STATE_NORMAL : STATE_ERROR;
	}

	/** A job node takes its app-service state (tag_l) and error flag (list[0]) from the HA status. */
	private void refreshJobNode(NodeViewLeftClusterTree node, struct_status_info status) {
		RoseObject jobObj = node.getUserObject();
		int index = (null == status) ? -1 : status.indexOfJobName(node.getName());
		if (index < 0) {
			jobObj.tag_l = -1;
			jobObj.list[0] = Integer.valueOf(STATE_OFFLINE);
			return;
		}
		jobObj.tag_l = status.getAppServiceState(index);
		jobObj.list[0] = Integer.valueOf(status.isJobMainError(index) ? STATE_ERROR : STATE_NORMAL);
	}

	private NodeViewLeftClusterTree getSelectedNode() {
		TreePath path = tree.getSelectionPath();
		return null == path ? null : (NodeViewLeftClusterTree) path.getLastPathComponent();
	}

	/**
	 * Global module: the globals shown follow the picked node: all for the root, those of the
	 * cluster's or server's hosts, the job's own global.
	 */
	private void filterGlobals(NodeViewLeftClusterTree node) {
		GlobalManager globals = GlobalManager.getInstance();
		switch (node.getNodeType()) {
		case 1:
			List<IOServer> servers = new ArrayList<IOServer>();
			for (int i = 0; i < node.getChildCount(); i++) {
				servers.add((IOServer) ((NodeViewLeftClusterTree) node.getChildAt(i)).getUserObject().extend);
			}
			globals.filterByServerList(servers);
			break;
		case 2:
			globals.filterByServer((IOServer) node.getUserObject().extend);
			break;
		case 3:
			struct_app_service_object job = (struct_app_service_object) node.getUserObject().tag_o;
			globals.filterByJob(job.getGlobal().getGuid());
			break;
		default:
			globals.filterByServerList(RoseSys.getAllServer());
			break;
		}
	}

	/** Focuses the canvas box of the picked node: nothing for the root, the server pair for a cluster. */
	private void focusSelectedNode() {
		NodeViewLeftClusterTree node = getSelectedNode();
		if (null == node) {
			return;
		}
		if (RoseConst.isSupportGlobalModule) {
			filterGlobals(node);
		}
		switch (node.getNodeType()) {
		case 1:
			ViewClusterUnit unit = (ViewClusterUnit) node.getUserObject().tag_o;
			GuiCenter.setFocusView(new ViewPairServerList(unit));
			break;
		case 2:
			ViewServerUnit serverUnit = findServerUnit((ClusterHostServer) node.getUserObject().tag_o);
			if (null != serverUnit) {
				GuiCenter.setFocusView(serverUnit);
			}
			break;
		case 3:
			ViewServerUnit owner = findServerUnit((ClusterHostServer) ((NodeViewLeftClusterTree) node.getParent())
					.getUserObject().tag_o);
			ViewAtomicAppService job = (null == owner) ? null : owner.findAppServiceView(node.getName());
			if (null != job) {
				GuiCenter.setFocusView(job);
			}
			break;
		default:
			GuiCenter.removeAllFocusView();
			break;
		}
	}

	/** A right-click on a server node picks it (focusing its box) and shows the server-node popup. */
	private void showServerPopMenu(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (null == path) {
			return;
		}
		NodeViewLeftClusterTree node = (NodeViewLeftClusterTree) path.getLastPathComponent();
		if (2 != node.getNodeType()) {
			return;
		}
		tree.setSelectionPath(path);
		ClusterHostServer host = (ClusterHostServer) node.getUserObject().tag_o;
		ViewIOServerUnitResponder.showPopMenu(tree, e.getX(), e.getY(), host.getIoServer(), findServerUnit(host));
	}

	private ViewServerUnit findServerUnit(ClusterHostServer host) {
		ViewClusterUnit unit = ViewClusterList.instance().findClusterUnit(host.getClusterId());
		if (null == unit) {
			return null;
		}
		for (ViewServerUnit serverUnit : unit.getViewServerUnit()) {
			if (null != serverUnit && serverUnit.getCluServerId() == host.getClusterSrvId()) {
				return serverUnit;
			}
		}
		return null;
	}
}
