package view.rep;

import Interface.InterfaceTBMResponser;

import com.rose.Interface.InterfaceMultiLanguage;

import dialog.DlgComunicate;

import gui.GuiCenter;
import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import language.GuiLanguageTools;

import manager.ServerLoginManager;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import node.NodeViewLeftClusterTree;

import server.AgentProtocol;
import server.IOServer;
import server.IOServerManager;

import sys.RoseSys;

import util.RoseObject;
import util.RoseTools;

import view.ViewClusterList;
import view.ViewClusterUnit;
import view.ViewPopMenuIOServerUnit;
import view.ViewServerUnit;

/**
 * The left tree of the replication ("Rep") tab: a root for all servers and one node per server in
 * the console. Picking the root lists every server's connections in the replication workspace,
 * picking a server lists that server's; a server node's popup logs on, logs out, connects,
 * refreshes or removes it.
 */
public class ViewLeftRepTree extends JPanel implements InterfaceMultiLanguage, InterfaceTBMResponser, MsgClient {

	private static final long serialVersionUID = 1L;

	private static ViewLeftRepTree instance;

	private final NodeViewLeftClusterTree root = new NodeViewLeftClusterTree("", 0, new RoseObject());
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);
	private IOServer popServer;

	public static ViewLeftRepTree getInstance() {
		if (null == instance) {
			instance = new ViewLeftRepTree();
		}
		return instance;
	}

	private ViewLeftRepTree() {
		super(new BorderLayout());
		tree.setCellRenderer(new RenderViewLeftTree());
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				showSelectedServer();
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					showPopupMenu(e);
				} else {
					focusServerUnit(getSelServer());
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		installMultiLanguage();
		rebuild();

		MsgCenter.msg_handle_register(4104, this, "refresh_server_tree");
		MsgCenter.msg_handle_register(4109, this, "refresh_server_tree");
		MsgCenter.msg_handle_register(4102, this, "refresh_server_tree");
		MsgCenter.msg_handle_register(4103, this, "refresh_server_tree");
		MsgCenter.msg_handle_register(5888, this, "refresh_server_tree");
		MsgCenter.msg_handle_register(4107, this, "repaint_server_tree");
	}

	public void installMultiLanguage() {
		root.setName(GuiLanguageTools.getResource("DR_REP_TREE_ROOT_ALL_SERVER"));
		model.nodeChanged(root);
	}

	/** The server picked in the tree, or null when the root (all servers) or nothing is picked. */
	public IOServer getSelServer() {
		NodeViewLeftClusterTree node = getSelectedNode();
		if (null == node || 2 != node.getNodeType()) {
			return null;
		}
		return RoseSys.getIoServerById(node.getUserObject().tag_i);
	}

	private NodeViewLeftClusterTree getSelectedNode() {
		TreePath path = tree.getSelectionPath();
		return null == path ? null : (NodeViewLeftClusterTree) path.getLastPathComponent();
	}

	/** Server connected, logged on, logged out, disconnected or given an alias: the tree is rebuilt. */
	public void refresh_server_tree(Object owner, MsgParam param, MsgOut out) {
		rebuild();
	}

	/** Connection states changed: the server icons are redrawn. */
	public void repaint_server_tree(Object owner, MsgParam param, MsgOut out) {
		tree.repaint();
	}

	/** One node per server in the console, keeping the selection. */
	private void rebuild() {
		IOServer selected = getSelServer();
		boolean rootSelected = null != getSelectedNode() && 0 == getSelectedNode().getNodeType();
		root.removeAllChildren();
		NodeViewLeftClusterTree selectNode = rootSelected || null == selected ? root : null;
		for (IOServer server : IOServerManager.getInstance().getServerList()) {
			RoseObject obj = new RoseObject(server.get_server_io_id(), server);
			obj.extend = server;
			NodeViewLeftClusterTree node = new NodeViewLeftClusterTree(server.getServerName(), 2, obj);
			root.add(node);
			if (server == selected) {
				selectNode = node;
			}
		}
		model.reload();
		tree.expandPath(new TreePath(root.getPath()));
		if (null == selectNode) {
			selectNode = root;
		}
		tree.setSelectionPath(new TreePath(selectNode.getPath()));
	}

	/** Lists the connections of the picked server, or of every server for the root. */
	private void showSelectedServer() {
		NodeViewLeftClusterTree node = getSelectedNode();
		if (null == node) {
			return;
		}
		IOServer server = getSelServer();
		if (null == server) {
			ViewRepWorkSpace.getInstance().showAllServerCnnInfo();
		} else {
			ViewRepWorkSpace.getInstance().showServerCnnInfo(server);
		}
		if (tree.isShowing()) {
			focusServerUnit(server);
		}
	}

	/** The server's box on the HA canvas takes the focus, so the main toolbar follows the server; none for the root. */
	private void focusServerUnit(IOServer server) {
		ViewServerUnit focus = null;
		for (ViewClusterUnit unit : ViewClusterList.instance().getClusterList()) {
			for (ViewServerUnit box : unit.getViewServerUnit()) {
				if (null != server && null != box && box.getIOServerID() == server.get_server_io_id()) {
					focus = box;
				}
			}
		}
		GuiCenter.setFocusView(focus);
	}

	private void showPopupMenu(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (null == path) {
			return;
		}
		tree.setSelectionPath(path);
		popServer = getSelServer();
		if (null == popServer) {
			return;
		}
		boolean online = popServer.is_online();
		boolean logon = online && popServer.get_logon_model().is_logon();
		ViewPopMenuIOServerUnit popMenu = GuiMain.instance().getIOServerUnitPopMenu();
		popMenu.setTBMEnable(0, false);
		popMenu.setTBMEnable(45, true);
		popMenu.setTBMEnable(46, online && !logon);
		popMenu.setTBMEnable(47, logon);
		popMenu.setTBMEnable(51, !online);
		popMenu.setTBMEnable(55, true);
		popMenu.setTBMVisible(61, false);
		popMenu.setTBMVisible(90, false);
		popMenu.setTBMResponser(0, this);
		RoseTools.showPopmenu(tree, popMenu, e.getX(), e.getY());
	}

	/** The server node popup: 45 refresh, 46 log on, 47 log out, 51 connect, 55 remove from the console. */
	public void actionPerform(int cmdId) {
		IOServer server = popServer;
		if (null == server) {
			return;
		}
		switch (cmdId) {
		case 45:
			rebuild();
			showSelectedServer();
			break;
		case 46:
			ServerLoginManager.login(GuiMain.instance(), null, server.get_server_io_id());
			break;
		case 47:
			RoseSys.executeIOServerCommand(AgentProtocol.CMD_LOGOUT, null, server);
			break;
		case 51:
			DlgComunicate dlg = new DlgComunicate(GuiMain.instance(), GuiLanguageTools.getResource("MI_POP_SERVER_COMMUNICATE"), false);
			dlg.initial(server, null, 0);
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);
			break;
		case 55:
			GuiMain.instance().removeServer(server);
			rebuild();
			break;
		default:
			break;
		}
	}

	public void actionPerform(int cmdId, Object[] args) {
		actionPerform(cmdId);
	}

	public boolean mayAdjustTBMState() {
		return false;
	}

	public void adjustTBMState() {
		tree.repaint();
	}
}
