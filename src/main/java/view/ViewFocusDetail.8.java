package view;
import Interface.InterfaceTBMResponser;
import com.rose.swing.RTree;
import dialog.DlgLinkConfig;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import manager.GlobalManager;

import msg.MsgClient;

import node.NodeViewDetailTree;
import rose.base.ResHost;

import server.ClusterHostManager;
import server.ClusterHostServer;

import sys.RoseConst;

import view.data.GlobalUIDataModel;
import view.data.GroupHbtDataModel;

public class ViewFocusDetail extends JPanel implements MsgClient, InterfaceTBMResponser{
	//监控类型
	private int focusType = -1;
	private RTree tr_left = rsp_main.getTree();	//left tree

	//弹出菜单 
	private ViewPopMenuFocusDetail popMenu;
	//监控的服务器
	private ClusterHostServer focusServer;
	//监控的服务器unit
	private ViewServerUnit focusServerUnite;
	//监控的心跳组
	private ViewHbtUnitOptimize mHbtUnitOpt;
	//监控的心跳组名称
	private String groupName;
	//记录点击的应用服务，技术图标展开使用
	private ViewAtomicAppService currentAppService = null;
	//技术图标展开记录
	private HashMap<String, Set<Integer>> expanMap = new HashMap<>();

	// 向上跳过 110 类型的结点，再按结点类型映射资源信号类型
	private ResHost.SignalType convert2ResType(NodeViewDetailTree node) {
		int nodeType = node.getNodeType();
		// Climb past every type-110 node to the first ancestor of another type. If the root is
		// passed without finding one, the result is INVALID.
		while(110 == nodeType) {
			node = (NodeViewDetailTree) node.getParent();
			if(null == node)
				return ResHost.SignalType.INVALID;
			nodeType = node.getNodeType();
		}
        if(111 == nodeType) {
            return ResHost.SignalType.NIC;
        } else if(112 == nodeType) {
        	return ResHost.SignalType.DISK;
        } else if(113 == nodeType || node.isNTGroup()) {
        	return ResHost.SignalType.RES;
        } else
        	return ResHost.SignalType.INVALID;
	}
	
	@Override
	public void actionPerform(int nAction) {
		// Maps menu action codes to handlers. Codes not listed here are ignored.
		if(nAction==70)//创建仲裁盘
			createArbitralDisk();
		else if(nAction==71)//修改仲裁盘
			modifyArbitral();
		else if(nAction==72)//删除仲裁盘
			deleteArbitral();
		else if(nAction==30){
			// Code 30 is passed on to the cluster unit and does nothing when no heartbeat group or
			// cluster unit is present.
			if(mHbtUnitOpt != null){
				ViewClusterUnit cluUnit = mHbtUnitOpt.getServerUnit().getClusterUnit();
				if(cluUnit != null)
					cluUnit.actionPerform(30);
			}
		}else if(nAction==40)//删除心跳组
			deleteHbt();
		else if(nAction==150)//动态接管应用服务配置
			manageAppendApp();
		else if(nAction==151)//编辑动态接管应用服务
			modifyAppendApp();
		else if(nAction==152)//删除动态接管应用服务
			deleteAppendApp();
		else if(nAction==153)//启动动态接管应用服务
			startStopAppendApp(true);
		else if(nAction==154)//停止动态接管应用服务
			startStopAppendApp(false);
		else if(nAction==160)//编辑应用服务
			modifyAppService();
		else if(nAction==161)//Brings Online
			jobBringIn();
		else if(nAction==162)//Stop Bring Online
			jobBringOut();
		else if(nAction==170)//编辑接管资源配置
			modifyAbtRes();
		else if(nAction==171)//编辑IP资源配置
			modifyIpRes();
		else if(nAction==172)//编辑磁盘资源配置
			modifyDiskRes();
	}
	@Override
	public void actionPerform(int index, Object[] params) {
		
	}

	@Override
	public void adjustTBMState() {
	}

	@Override
	public boolean mayAdjustTBMState() {
		// Always false. adjustTBMState and the indexed actionPerform are empty.
		return false;
	}

	class SymMouseListener extends MouseAdapter
	{
		@Override
		public void mouseReleased(MouseEvent e)
		{
			if(SwingUtilities.isRightMouseButton(e)) {
				// Only a right-button release over a row goes further. A click on empty space
				// returns before the selection changes.
				TreePath treePath = tr_left.getPathForLocation(e.getX(), e.getY()); 
				if(null == treePath)
					return;
				// Select the clicked row before building the menu, so the chosen action works on
				// the node under the pointer.
				tr_left.setSelectionPath(treePath);
				popMenu.setMenuVisable(0, false);
				if(focusType == 4) {// 监视站点
					popMenu.setMenuEnable(0, false);
					popMenu.setMenuVisable(70, true);
					popMenu.setMenuVisable(72, true);
					popMenu.setMenuVisable(71, true);
					//判断监视站点是否断链
					if(focusServer.isServerLogon()){
						NodeViewDetailTree node = (NodeViewDetailTree)tr_left.getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
						if(node.getNodeType() == 71) {
							groupName = node.getText();
							//没有其他服务器单元
							if(focusServerUnite ==null || focusServerUnite.getOtherServerUnitView() == null){
								//设置可编辑
								popMenu.setMenuEnable(71, true);
								// With no other server unit, only item 71 is enabled. Item 72
								// keeps whatever state it had before.
								popMenu.show(e.getComponent(), e.getX(), e.getY());
								return ;
							}
							//存在其他服务器单元
							popMenu.setMenuEnable(71,true);
							popMenu.setMenuEnable(72, true);
							popMenu.show(e.getComponent(), e.getX(), e.getY());
						}else if(node.getNodeType() == 70){
							//没有其他服务器单元
							if(focusServerUnite ==null || focusServerUnite.getOtherServerUnitView() == null){
								popMenu.show(e.getComponent(), e.getX(), e.getY());
								return ;
							}
							//存在其他服务器单元
							tr_left.setSelectionPath(tr_left.getPathForLocation(e.getX(), e.getY()));
							// The menu is shown either way. Item 70 is enabled only when the
							// server has at least one HA path.
							if(focusServer.getHaPathList() == null || focusServer.getHaPathList().size() == 0)
								popMenu.show(e.getComponent(), e.getX(), e.getY());
							else {
								popMenu.setMenuEnable(70, true);
								popMenu.show(e.getComponent(), e.getX(), e.getY());
							}
						} else if(node.getNodeType() == 110 ||
								node.getNodeType() == 112 ||
								node.getNodeType() == 111 ||
								node.getNodeType() == 113) {
							showResNodeMenu(e, node);
						}
					}
				} else if (RoseConst.isCenterViewRep && focusType == 3) {// 中心监视
					NodeViewDetailTree node = (NodeViewDetailTree)tr_left.getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
					if (null != node && node.getNodeType() == 109) {
						GroupHbtDataModel data = (GroupHbtDataModel)mHbtUnitOpt.getViewData();
						ClusterHostManager clusterMgr = data.getClusterHostManager();
						// No menu is shown without a cluster manager or for a single-host group.
						if (null == clusterMgr || clusterMgr.isSingleHostGroup()) {
							return;
						}
						// 创建心跳通道集合
						DlgLinkConfig.DefaultLinkConfigDataModel model = new DlgLinkConfig.DefaultLinkConfigDataModel();
						model.addLocalHbtLink(clusterMgr);
						// 显示设置通讯连接菜单
						showHBTCOMSettingMenu(e, model);
					} 
					// This is a separate if, not an else. A node has one type, so at most one of
					// the two blocks runs.
					if (null != node && node.getNodeType() == 108) {
						GlobalUIDataModel data = 
								GlobalManager.getInstance().getGlobalViewDataModel(
										mHbtUnitOpt.getServerUnit().getGlobalInfo());
						if (null == data) {
							return;
						}
						// 创建心跳通道集合
						DlgLinkConfig.DefaultLinkConfigDataModel model = new DlgLinkConfig.DefaultLinkConfigDataModel();
						model.addGlobalHbtLinkConfig(data.getClusterHostManagers(), data.getGlobalCfg().getName());
						// 显示设置通讯连接菜单
						showHBTCOMSettingMenu(e, model);
					}
				} else if (focusType == 1) {
					NodeViewDetailTree node = (NodeViewDetailTree)tr_left.getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
					//资源驱动器--动态接管应用服务
					if(node.getNodeType() == 53){
						popMenu.setMenuVisable(150, true);
						popMenu.setMenuEnable(150, true);
						popMenu.show(e.getComponent(), e.getX(), e.getY());
					}
					//资源驱动器--动态接管应用服务的具体服务
					else if(node.getNodeType() == 54){
						popMenu.setMenuVisable(151, true);
						popMenu.setMenuVisable(152, true);
						popMenu.setMenuVisable(153, true);
						popMenu.setMenuVisable(154, true);
						popMenu.setMenuEnable(151, true);
						popMenu.setMenuEnable(152, true);
						// Start and stop are enabled independently, each by its own
						// isAllowStartStop result.
						popMenu.setMenuEnable(153,isAllowStartStop(true));
						popMenu.setMenuEnable(154,isAllowStartStop(false));
						popMenu.show(e.getComponent(), e.getX(), e.getY());
					}
					//资源驱动器--应用服务
					else if(node.getNodeType() == 35){
						popMenu.setMenuVisable(160, true);
						popMenu.setMenuVisable(161, true);
						popMenu.setMenuVisable(162, true);
						// Item 150 is reused here, so it acts the same as on a type-53 node.
						popMenu.setMenuVisable(150, true);//复用菜单
						popMenu.setMenuEnable(160, true);
						popMenu.setMenuEnable(150, true);
						popMenu.show(e.getComponent(), e.getX(), e.getY());
					}
					//接管资源--浮动服务
					else if(node.getNodeType() == 101){
						popMenu.setMenuVisable(170, true);
						popMenu.setMenuEnable(170, true);
						popMenu.show(e.getComponent(), e.getX(), e.getY());
					}
					//接管资源--IP地址
					else if(node.getNodeType() == 100){
						popMenu.setMenuVisable(171, true);
						popMenu.setMenuEnable(171, true);
						popMenu.show(e.getComponent(), e.getX(), e.getY());
					}
					//接管资源--共享磁盘
					else if(node.getNodeType() == 102){
						popMenu.setMenuVisable(172, true);
						popMenu.setMenuEnable(172, true);
						popMenu.show(e.getComponent(), e.getX(), e.getY());
					}
					//接管资源--应用服务进程 /技术图标
					else if(node.getNodeType() == 110 ||
							node.getNodeType() == 113 ||
							node.isNTGroup()){
						showResNodeMenu(e, node);
					}
				} else if (focusType == 8) {
					NodeViewDetailTree node = (NodeViewDetailTree)tr_left.getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
					if(node != null && node.getNodeType() == 108) {
						// 获取本结点数据
						GlobalUIDataModel data = (GlobalUIDataModel)node.getUserObject();
						List<ClusterHostManager> list = data.getClusterHostManagers();
						String globalName = data.getGlobalCfg().getName();
						// 创建心跳通道集合
						DlgLinkConfig.DefaultLinkConfigDataModel model = new DlgLinkConfig.DefaultLinkConfigDataModel();
						model.addGlobalHbtLinkConfig(list, globalName);
						// 显示设置通讯连接菜单
						showHBTCOMSettingMenu(e, model);
					}
				}
			}
		}
	}

	/**
	 * Keeps expanMap in step with which NT group nodes are open under the current app service.
	 * Both events are ignored while no app service has been clicked.
	 */
	private class LeftTreeExpansionListener implements TreeExpansionListener {
		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			TreePath path = event.getPath();
			if(null != path) {
				NodeViewDetailTree node = (NodeViewDetailTree) path.getLastPathComponent();
				if(null != node && node.isNTGroup() && currentAppService != null) {
					Set<Integer> idSet = expanMap.get(currentAppService.getAppServiceKey());
					if (idSet != null) {
						// The set keeps one entry per group index, so expanding the same group
						// again changes nothing. Nothing is recorded unless the current app
						// service already has a set in expanMap.
						idSet.add(node.getNtGropuIndex());
					}
				}
			}
		}

		@Override
		public void treeCollapsed(TreeExpansionEvent event) {
			TreePath path = event.getPath();
			if(null != path) {
				NodeViewDetailTree node = (NodeViewDetailTree) path.getLastPathComponent();
				if(null != node && node.isNTGroup() && currentAppService != null) {
					Set<Integer> idSet = expanMap.get(currentAppService.getAppServiceKey());
					if (idSet != null) {
						idSet.remove(node.getNtGropuIndex());
					}
				}
			}
		}
	}
}
