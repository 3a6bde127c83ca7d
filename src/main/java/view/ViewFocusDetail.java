package view;

import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import com.rose.swing.RList;
import com.rose.swing.RTree;
import extend.PanelScrollExpandTree;

import factory.UIFactories;
import gui.GuiImages;
import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import language.GuiLanguage;

import manager.GlobalManager;

import msg.MsgClient;

import node.NodeViewDetailTree;
import node.NodeViewDetailValue;

import renderer.RendererViewDetailList;
import renderer.RendererViewDetailTree;
import rose.base.ResHost;
import server.ClusterHostServer;
import server.IOServer;
import struct.StructHAGroupInfo;
import struct.StructPathBase;
import struct.StructPathObject;
import struct.StructPathSerial;
import struct.StructPathTcpSocket;
import struct.StructServerSocket;
import struct.param.GlobalConfig;
import struct.struct_app_service_object;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysTools;

import util.RoseObject;

import view.data.GlobalUIDataModel;

public class ViewFocusDetail extends JPanel implements MsgClient, InterfaceTBMResponser
{
    private static final long serialVersionUID = 1989449599805725233L;
    private static ViewFocusDetail instance = null;

    private final String STATUS_OK = "OK";
    private final String STATUS_ERROR = "Error";
    private final String STATUS_WARNING = "Warning";
    private final String STATUS_OFFLINE = "Offline";
    private final String VALUE_UNKNOWN = "Unknown";
    private final String VALUE_NA = "NA";
    private final String MPT_CHANGED = "Mount point changed";

    private boolean isHide = false;
    private int focusType=-1;//当前对象

    private Object synLock = new Object();
    private NodeViewDetailTree root_tree = new NodeViewDetailTree(0);
    private NodeViewDetailValue root_list = new NodeViewDetailValue(" ");
    private PanelScrollExpandTree rsp_main = new PanelScrollExpandTree(root_tree, root_list, false, false);
    
    private RTree tr_left = rsp_main.getTree();
    private RList lt_right = rsp_main.getList();

    private ViewPopMenuFocusDetail popMenu;										// 右键弹出菜单点
    private JPopupMenu resPopMenu = null;
    private JPopupMenu nicPopMenu = null;
    private JPopupMenu diskPopMenu=null;

    private ClusterHostServer focusServer;
    private ViewServerUnit focusServerUnite;
    private ViewHbtUnitOptimize mHbtUnitOpt;
    private String groupName;
    private boolean isReCoverySnapshort = false;
    private ViewAtomicAppService currentAppService = null;
    private boolean isStarted = false;
    private boolean isAttached = false;
    private boolean isDetached = false;
    private boolean isNeedReorder = false;
    private HashMap<String, Set<Integer>> expanMap = new HashMap<>();

    /**
     * Created on first call. The constructor registers with GuiMain's popup menu, so GuiMain must
     * already exist.
     */
    public static ViewFocusDetail getInstance()
    {
        if ( null == instance )
        {
            instance = new ViewFocusDetail();
        }

        return instance;
    }

    private ViewFocusDetail()
    {
        setLayout(new BorderLayout());
        
        createPopMenu();
        updateComponents();
    }

    private void createPopMenu()
    {
        popMenu = GuiMain.instance().getFocusDetailPopMenu();
        // This view takes responder slot 0 of the shared focus-detail popup menu.
        popMenu.setTBMResponser(0, this);
    }

    private void updateComponents()
    {
        updateScrollPanel();
        updateTreeComponent();
        updateListComponent();
    }

    private void updateScrollPanel()
    {
        // Column reordering stays off because intallMutiliLanguage renames the headers by index: 0
        // is property and 1 is value.
        rsp_main.getTableHeader().setReorderingAllowed(false);
        if(RoseConst.isOemHIK)
        rsp_main.getTableHeader().setBackground(new Color(173,186,194));

        setBorder(null);
        rsp_main.getVerticalScrollBar().setUnitIncrement(20);
        add(rsp_main, BorderLayout.CENTER);

        rsp_main.initial(160, GuiLanguage.TH_VIEW_DETAIL_PROPERTY.tag_s, 122, GuiLanguage.TH_VIEW_DETAIL_VALUE.tag_s);
        rsp_main.getViewport().setBackground(Color.white);
   
    }

    private void updateTreeComponent()
    {
    	
        tr_left.setCellRenderer(new RendererViewDetailTree());
        tr_left.getSelectionModel().setSelectionMode( javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION );
        tr_left.setEditable(false);
        tr_left.setShowsRootHandles(true);
        tr_left.addMouseListener(new SymMouseListener());
        tr_left.addTreeExpansionListener(new LeftTreeExpansionListener());
        if(RoseConst.isOemHIK)
        	tr_left.setUI(UIFactories.createBasicTreeUI( new Color(185,198,206)));
        // Runs after the OEM setUI so the icons land on the UI actually installed. Icons are
        // changed only when the UI is a BasicTreeUI.
        if(RoseConst.isCenterViewRep)
        {
        	TreeUI ui = tr_left.getUI();
        	if(ui instanceof BasicTreeUI)
        	{
        		((BasicTreeUI)ui).setExpandedIcon(GuiImages.opt_view_left_sign_show_focus);
        		((BasicTreeUI)ui).setCollapsedIcon(GuiImages.opt_view_left_sign_hide_focus);
        	}
        }
       tr_left.setBackground(RoseConst.VIEW_FOCUS_DETAIL_BACK_GROUND);
    }

    private void updateListComponent()
    {
        lt_right.setCellRenderer(new RendererViewDetailList());
        lt_right.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lt_right.setBackground(RoseConst.VIEW_FOCUS_DETAIL_BACK_GROUND);
    }

    /**
     * Only the header texts and the tree repaint are refreshed; node contents are redrawn by their
     * renderers.
     */
    public void intallMutiliLanguage()
    {
       	tr_left.repaint();
       	TableColumnModel columnModel = rsp_main.getColumnModel();
		TableColumn column = columnModel.getColumn(0);
		column.setHeaderValue(GuiLanguage.TH_VIEW_DETAIL_PROPERTY.tag_s);
		column = columnModel.getColumn(1);
		column.setHeaderValue(GuiLanguage.TH_VIEW_DETAIL_VALUE.tag_s);
		rsp_main.getTableHeader().repaint();
    }

    /**
     * The hidden flag has its own lock, separate from the monitor held by the synchronized refresh
     * methods. While hidden, both refresh entry points return without touching the tree.
     */
    public void setHideState(boolean hide)
    {
        synchronized(synLock)
        {
            isHide = hide;
        }
    }

    public boolean isHide()
    {
        synchronized(synLock)
        {
            return isHide;
        }
    }
    //====================================================================================================
    // 界面显示刷新接口
    // praram-in ioSrvId 信号对应的IO服务器ID
    // praram-in type 收到的 SignalType 类型
    //====================================================================================================
    public synchronized void refreshResDetail(InterfaceFocus viewFocus, int ioSrvId, ResHost.SignalType type)
    {
    	int focusType=viewFocus.getObjType();
        if(1==focusType)
        	refreshResourceOfJob(viewFocus, ioSrvId, type);
        else if(4==focusType)
        	refreshNicAndDiskResource(viewFocus,ioSrvId, type);
    }
    //====================================================================================================
    // 心跳显示刷新接口
    // praram-in ioSrvId 信号对应的IO服务器ID
    //====================================================================================================
    
    public synchronized void refreshHbtDetail(InterfaceFocus viewFocus, int ioSrvId)
    {
        int focusType=viewFocus.getObjType();
		DealRefreshFocusEvent(viewFocus, focusType);
    }
    private void refreshResourceOfJob(InterfaceFocus focus, int ioSrvId, ResHost.SignalType type)
    {
    	//viewjob可能指定某IO服务器上节点
    	ViewAtomicAppService viewJob=(ViewAtomicAppService)focus;
    	// A job view answers only to signals from its own IO server. A NIC/disk focus does not
    	// check ioSrvId.
    	if(viewJob.getIOServerID()!=ioSrvId)
    		return;//引发变更的资源不是当前集群指定IO服务器的服务对应的资源
        switch ( type )
        {
            case ALL:
            case RES:
            {
                DealRefreshFocusEvent(focus, focus.getObjType());
                break;
            }
            default:
            {
                break;
            }
        }
    }
    //====================================================================================================
    // 刷新网卡与磁盘资源状态
    // praram-in ioSrvId 信号对应的IO服务器ID
    // praram-in type 收到的 SignalType 类型
    //====================================================================================================
    private void refreshNicAndDiskResource(InterfaceFocus focus, int ioSrvId, ResHost.SignalType type)
    {
        switch ( type )
        {
            case ALL:
            case DISK:
            case NIC:
            {
            	DealRefreshFocusEvent(focus, focus.getObjType());
            	break;
            }
            default:
            {
                break;
            }
        }
    }
    //====================================================================================================
    // 刷新属性树
    //====================================================================================================
    public synchronized void DealRefreshFocusEvent(InterfaceFocus viewFocus, Integer flagObj)
    {
        if ( isHide() || viewFocus == null)
        {
            return;
        }
        
        // flagObj is unboxed here, so a null flag throws before any refresh starts.
        int flag=flagObj;
        // Init state is off while nodes change. The finally block turns it back on even when a
        // refresh throws.
        rsp_main.setInitFinishState(false);
        try
        {
        	isNeedReorder = false;
            focusType=viewFocus.getObjType();
            switch ( focusType )
            {
                case 1://应用类对象：应用服务对象
                {
                	try
                    {
                	    refreshAppService(viewFocus, flag);
                    }
                    catch (Exception e)
                    {
                    	e.printStackTrace();
                        rsp_main.clearAllNode();
                    }
                    
                    break;
                }
                case 2://资源类对象：网卡详细信息
                {
                    if(RoseConst.isCenterViewRep)
                    	refreshNICInfoOptimize(viewFocus);
                    else
                    	refreshNICInfo(viewFocus);
                    break;
                }
                case 3://资源类对象：心跳详细信息
                {
                	if(RoseConst.isCenterViewRep)
                		refreshHbtInfo(viewFocus);
                    else
                        refreshPrivateNetInfo(viewFocus);
                    break;
                }
                case 4://资源类对象：主机详细信息
                {
                    refreshServerInfo(viewFocus);
                    break;
                }
                
                case 8:
                	refreshGlobalHbt(viewFocus, false);
                	break;
                	
                case 10:
                	refreshGlobalBindHbt(false);
                	break;
                	
                case 11:
                	refreshDRRepCnnInfo(viewFocus);
                	break;
                	
                default:
                    break;
            }
            // The shown refresh calls never set isNeedReorder; it is reset to false above on every
            // call. When a refresh sets it, the tree is cleared and built again, but only for
            // types 1, 2 and 4. This second call to refreshAppService has no catch, so its
            // exception leaves this method after the finally block runs.
            if(isNeedReorder)
            {
            	rsp_main.clearAllNode();
            	switch ( focusType )
                {
                    case 1://应用类对象：应用服务对象
                    {
                    		refreshAppService(viewFocus, flag);
                        break;
                    }
                    case 2://资源类对象：网卡详细信息
                    {
                    	if(RoseConst.isCenterViewRep)
                        	refreshNICInfoOptimize(viewFocus);
                        else
                        	refreshNICInfo(viewFocus);
                        break;
                    }
                    case 4://资源类对象：主机详细信息
                    {
                        refreshServerInfo(viewFocus);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        finally
        {
            rsp_main.setInitFinishState(true);
        }
        rsp_main.repaint();
    }
    //====================================================================================================
    // 刷新属性树（切换焦点更新...）
    //====================================================================================================
    public synchronized void DealRequestFocusChanged(InterfaceFocus viewFocus)
    {
        if ( isHide() )
        {
            return;
        }

        // clear data
        rsp_main.clearAllNode();

        if ( null == viewFocus )
        {
            return;
        }

        rsp_main.setInitFinishState(false);

        try
        {
            focusType=viewFocus.getObjType();
            switch ( focusType )
            {
	            case 1://应用类对象：应用服务对象
	                {
	                	try
	                    {
	                		// Flag -1 is passed on a focus change. DealRefreshFocusEvent passes
	                		// the caller's flag instead.
	                		refreshAppService(viewFocus, -1);
	                    }
	                    catch (Exception e)
	                    {
	                        // On a focus change a failing app refresh only empties the tree;
	                        // nothing is printed, unlike DealRefreshFocusEvent.
	                        rsp_main.clearAllNode();
	                    }
	                    
	                    break;
	                }
	            case 2://资源类对象：网卡详细信息
	                if(RoseConst.isCenterViewRep)
                	refreshNICInfoOptimize(viewFocus);
                   else
                	refreshNICInfo(viewFocus);
	                break;
	            case 3://资源类对象：心跳详细信息
	                if(RoseConst.isCenterViewRep)
                		refreshHbtInfo(viewFocus);
                	else
                		refreshPrivateNetInfo(viewFocus);
	                
	                break;
	            case 4://资源类对象：主机详细信息
	                refreshServerInfo(viewFocus);
	                break;
            // Types 6 and 7 are built only on a focus change; DealRefreshFocusEvent ignores them.
            case 6:
                refreshGroupUnit(viewFocus);
                break;
				
                case 7:
                	refreshGlobalUnit(viewFocus);
                	break;
                	
                case 8:
                	// The focus change passes true to the global heartbeat refreshes, while
                	// DealRefreshFocusEvent passes false for the same types.
                	refreshGlobalHbt(viewFocus, true);
                	break;
                	
                case 10:
                	refreshGlobalBindHbt(true);
                	break;
                	
                case 11:
                	refreshDRRepCnnInfo(viewFocus);
                	break;
                	
                default:
                    break;
            }
        }
        finally
        {
            rsp_main.setInitFinishState(true);
        }
        rsp_main.repaint();
    }

    private synchronized void refreshGlobalUnit(InterfaceFocus viewFocus)
    {
    	GlobalConfig data = (GlobalConfig)viewFocus.getViewData();
    	if(null == data)
    	{
    		return;
    	}
    	
    	NodeViewDetailTree globalNode = insertGlobalNode(data.getName());
    	
    	// One server node per related IO server is added under the global node.
    	List<IOServer> ioSrvList = GlobalManager.getInstance().getRelatedIOServer(data);
    	for(IOServer ioSrv : ioSrvList)
    	{
    		insertServerNode(ioSrv, globalNode);
    	}
	}
    
    private void refreshGlobalApp(struct_app_service_object job, int cluSrvId)
    {
    	GlobalUIDataModel data = GlobalManager.getInstance().getGlobalViewDataModel(job.getGlobal().getGuid());
    	if(null == data)
    	{
    		return;
    	}

    	ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
    	if(null == cluSrv)
    	{
    		return;
    	}
    	
    	boolean isJobMaintaining = cluSrv.isJobMaintaining(job.getName());
    	
    	// Node type 89 is the id given by insertGlobalNode, and 120 the id given by
    	// insertDataNode; these lookups depend on those ids matching. An existing global node is
    	// updated in place. The data node is removed when the connection is gone and created when
    	// it is missing.
    	NodeViewDetailTree globalNode = findTreeNode(root_tree, 89);
    	if(null == globalNode)
    	{
    		insertGlobalApp(data, isJobMaintaining);
    	}
    	else
    	{
			RoseObject obj = getGlobalNodeValue(isJobMaintaining, data.getTitle());

			globalNode.setValue(obj.tag_s);
			globalNode.setValueColor((Color)obj.tag_o);
			
			String newActSrvName = data.getActiveServerName();
			refreshActiveServerNode(globalNode, newActSrvName);
			
    		if(!data.containsGlobalConnection())
    		{
    			removeGlobalDataNode();
    		}
    		else
    		{
    			NodeViewDetailTree dataNode = findTreeNode(root_tree, 120);
    			if(null == dataNode)
    			{
    				dataNode = insertDataNode(data.getConnectionName());
    			}
    			
	    		refreshConnection(dataNode, data.getSourceStatus(), data.getTargetStatus(), data.getDataset(), data.getJobState(), true, null);
    		}
    	}
    }

	/**
	 * Returns the text and color for the global node. For example, a maintained job with title
	 * "G1" gives "(Maintaining)G1" in orange. Otherwise tag_o stays unset, so callers pass that
	 * unset value to setValueColor.
	 */
	private RoseObject getGlobalNodeValue(boolean isJobMaintaining, String globalName) 
	{
		RoseObject obj = new RoseObject();
		if(isJobMaintaining)
		{
        	obj.tag_s = "(Maintaining)" + globalName;
        	obj.tag_o = Color.ORANGE;
		}
		else
		{
			obj.tag_s = globalName;
		}
		
		return obj;
	}

	private void removeGlobalDataNode() 
	{
		NodeViewDetailTree dataNode = findTreeNode(root_tree, 120);
		if(null != dataNode)
		{
			rsp_main.removeNode(dataNode);
		}
	}

	private void insertGlobalApp(GlobalUIDataModel data, boolean isJobMaintaining) 
	{
		RoseObject obj = getGlobalNodeValue(isJobMaintaining, data.getTitle());
		
		NodeViewDetailTree globalNode = insertGlobalNode(obj.tag_s);
		globalNode.setValueColor((Color)obj.tag_o);
		
		String actSrvName = data.getActiveServerName();
		insertActiveServerNode(globalNode, actSrvName);
		
		rsp_main.ExpandNode(globalNode);
		
		if(data.containsGlobalConnection())
		{
			NodeViewDetailTree dataNode = insertDataNode(data.getConnectionName());
			refreshConnection(dataNode, data.getSourceStatus(), data.getTargetStatus(), data.getDataset(), data.getJobState(), true, null);
		}
	}

	private NodeViewDetailTree insertGlobalNode(String globalName) 
	{
		NodeViewDetailTree globalNode = new NodeViewDetailTree(89);														// 创建
		NodeViewDetailValue valueNode = new NodeViewDetailValue(globalName);
		rsp_main.insertNode(root_tree, globalNode, valueNode, -1);
		return globalNode;
	}
	
	/**
	 * The value shown is the string the caller passes; both callers pass the connection name. The
	 * node goes under the root, not under the global node.
	 */
	private NodeViewDetailTree insertDataNode(String globalGuidStr) 
	{
		NodeViewDetailTree node1 = new NodeViewDetailTree(120);
		NodeViewDetailValue value = new NodeViewDetailValue(globalGuidStr);
		rsp_main.insertNode(root_tree, node1, value, -1);
		rsp_main.ExpandNode(root_tree);
		
		return node1;
	}

    private synchronized void refreshGroupUnit(InterfaceFocus viewFocus)
    {    
	    ViewPairServerList viewPairServer = (ViewPairServerList)viewFocus;
	    RoseObject data = (RoseObject)viewPairServer.getViewData();
	    
	    // tag_o and extend each hold one IOServer of the pair. With null data, insertSrvNode gets
	    // null twice.
	    IOServer ioSrv = null == data ? null : (IOServer)(data.tag_o);
	    insertSrvNode(ioSrv);
	    ioSrv = null == data ? null : (IOServer)(data.extend);
	    insertSrvNode(ioSrv);
	}


        private void refreshHbtInfo(InterfaceFocus viewFocus)
    {
    	// A ClusterHostServer as view data selects the cluster heartbeat layout. Any other data
    	// selects the single-host layout.
    	Object dataMode = viewFocus.getViewData();
    	if(dataMode instanceof ClusterHostServer)	// 集群心跳结构
    		refreshHbtInfoOptmize(viewFocus);
    	else										// 单机心跳结构
    		refreshHbtModel(viewFocus);
    }

    private synchronized void refreshHbtInfoOptmize(InterfaceFocus viewFocus)
    {
    	ViewHbtUnitOptimize hbtUnit = (ViewHbtUnitOptimize)viewFocus;
        ClusterHostServer server = (ClusterHostServer)hbtUnit.getViewData();
        // The tree is cleared before any null check, so missing data leaves an empty view.
        // mHbtUnitOpt is kept only when a server is present.
        rsp_main.clearAllNode();
        if ( null == server )
        {
            return;
        }
        mHbtUnitOpt = hbtUnit;

        Vector<StructPathObject> hbtList = server.getHaPathList();  //心跳列表
        struct_status_info status = hbtUnit.getSrvStatus();         //心跳状态
        StructHAGroupInfo groupInfo=server.getHostGroupInfo();
        // Detail Level 1-根节点(无样式）：心跳:hbt
        if ( ( null == hbtList ) || ( null == status ) || (null == groupInfo ))
        {
            return;
        }
        NodeViewDetailTree hbtListTreeNode = null;
        boolean bNew = false;
        // The first child of root is reused as the heartbeat list node. When root is empty the
        // node is created, and only then are it and the root expanded.
        if ( root_tree.getChildCount() <= 0 )
        {
            hbtListTreeNode = new NodeViewDetailTree(82);
            rsp_main.insertNode(root_tree, hbtListTreeNode, new NodeViewDetailValue(), -1);
            bNew = true;
        }
        else
        {
            hbtListTreeNode = (NodeViewDetailTree)root_tree.getChildAt(0);
        }
        refreshHbtList(hbtListTreeNode, hbtList, status, groupInfo, server);
        if ( bNew )
        {
            rsp_main.ExpandNode(hbtListTreeNode);
            rsp_main.ExpandNode(root_tree);
        }
       
    }

    // 刷新心跳列表
    private void refreshHbtList(NodeViewDetailTree hbtListTreeNode, Vector<StructPathObject> hbtList, struct_status_info status, StructHAGroupInfo groupInfo, ClusterHostServer server)
    {
        // 先排除重复的心跳
        for(int i = hbtListTreeNode.getChildCount() - 1; i >= 0; i --)
        {
        	NodeViewDetailTree hbtTreeNode = (NodeViewDetailTree)hbtListTreeNode.getChildAt(i);
        	NodeViewDetailValue hbtListNode = (NodeViewDetailValue)hbtTreeNode.getListNode();
        	
        	for(int j = hbtList.size() - 1; j >= 0; j--)
        	{
        		StructPathObject hbtInfo = hbtList.get(j);
        		// A tree node and a path are matched by comparing the node's value with the path
        		// name.
        		if(hbtListNode.equals(hbtInfo.GetName()))
        		{
        			hbtList.remove(j);
        			break;
        		}
        		
        	}
        }
        
        int osType = server.get_server_type();
        char rs232No = SysTools.getRS232No(osType);
        String preRS232Name = SysTools.getPreRS232Name(osType);
        // Detail Level 2-第一级子项（一个心跳一个值）：心跳名称
        for ( int i = 0 ; i < hbtList.size() ; i++ )
        {
            StructPathObject hbtInfo = hbtList.get(i);
            NodeViewDetailTree hbtTreeNode = new NodeViewDetailTree(83);
            NodeViewDetailValue hbtListNode = new NodeViewDetailValue(hbtInfo.GetName());
            rsp_main.insertNode(hbtListTreeNode, hbtTreeNode, hbtListNode, -1);

            // Detail Level 3-第二级子项-状态：状态的名称（状态的值）
            int state =status.getPathState(hbtInfo.GetName());
            NodeViewDetailTree hbtStateTreeNode = new NodeViewDetailTree(84);
            NodeViewDetailValue hbtStateListNode = new NodeViewDetailValue(status.getPathStateDesc(hbtInfo.GetName()));
            hbtStateListNode.setTxtColor(struct_status_info.getHbtStateColor(state));
            rsp_main.insertNode(hbtTreeNode, hbtStateTreeNode, hbtStateListNode, -1);

            // Detail Level 3-第二级子项-心跳类型：心跳类型的名称（心跳类型的值）
            NodeViewDetailTree hbtTypeTreeNode = new NodeViewDetailTree(9);
            NodeViewDetailValue hbtTypeListNode = new NodeViewDetailValue(hbtInfo.getPathTypeString());
            rsp_main.insertNode(hbtTreeNode, hbtTypeTreeNode, hbtTypeListNode, -1);
            
            // Detail Level 3-第二级子项-优先级：优先级的名称（优先级的值）
            StructPathBase hbtBaseInfo = hbtInfo.getBase();
            NodeViewDetailTree hbtPriorityTreeNode = new NodeViewDetailTree(10);
            NodeViewDetailValue hbtPriorityListNode = new NodeViewDetailValue(hbtBaseInfo.getPriority());
            rsp_main.insertNode(hbtTreeNode, hbtPriorityTreeNode, hbtPriorityListNode, -1);

            // Detail Level 3-第二级子项-超时间隔：超时间隔的名称（超时间隔的值）
            NodeViewDetailTree hbtIntervalTreeNode = new NodeViewDetailTree(12);
            NodeViewDetailValue hbtIntervalListNode = new NodeViewDetailValue(hbtBaseInfo.getInterval());
            rsp_main.insertNode(hbtTreeNode, hbtIntervalTreeNode, hbtIntervalListNode, -1);

            // Detail Level 3-第二级子项-丢包上限：丢包上限的名称（心跳丢包的值）
            NodeViewDetailTree hbtLostTreeNode = new NodeViewDetailTree(13);
            NodeViewDetailValue hbtLostListNode = new NodeViewDetailValue(hbtBaseInfo.getMaxMiss());
            rsp_main.insertNode(hbtTreeNode, hbtLostTreeNode, hbtLostListNode, -1);

            if ( hbtInfo.IsSocketType() )
            {
	            // Detail Level 3-第二级子项-本地地址：本地地址的名称（本地地址的设备名）
	            StructPathTcpSocket hbtSocketInfo = hbtInfo.getSocketPath();
                Vector<StructServerSocket> hbtSrvList = hbtSocketInfo.getServerSockets();
    			// The socket vector must hold at least two entries: index 0 is shown under server
    			// 0 and index 1 under server 1. A null entry only skips that row.
    			StructServerSocket hbtSrvSock=hbtSrvList.get(0);//主机地址
	            if(hbtSrvSock !=null)
	            {
		            NodeViewDetailTree hbtSrvTreeNode = new NodeViewDetailTree(groupInfo.getServerName(0), 44);
		            NodeViewDetailValue hbtSrvListNode = new NodeViewDetailValue(hbtSrvSock.getStringIp() + ":" + hbtSrvSock.getPort());
		            rsp_main.insertNode(hbtTreeNode, hbtSrvTreeNode, hbtSrvListNode, -1);
	            }
	            hbtSrvSock=hbtSrvList.get(1);//备机地址
	            if(hbtSrvSock!=null)
	            {
		            NodeViewDetailTree hbtSrvTreeNode = new NodeViewDetailTree(groupInfo.getServerName(1), 44);
		            NodeViewDetailValue hbtSrvListNode = new NodeViewDetailValue(hbtSrvSock.getStringIp() + ":" + hbtSrvSock.getPort());
		            rsp_main.insertNode(hbtTreeNode, hbtSrvTreeNode, hbtSrvListNode, -1);
	            }
            }
            else
            {
            	StructPathSerial hbtSerialInfo = hbtInfo.getSerialPath();
	            NodeViewDetailTree hbtSrvTreeNode = new NodeViewDetailTree(groupInfo.getServerName(0), 44);
	            // The port character is the base character from getRS232No plus the port number.
	            // For example, a base of '1' and port 2 give '3'. Port 0 of the pair is shown
	            // under server 0 and port 1 under server 1.
	            NodeViewDetailValue hbtSrvListNode = new NodeViewDetailValue(preRS232Name + (char)(rs232No+hbtSerialInfo.getPorts()[0]) + " : "+hbtSerialInfo.getBandrate());
	            rsp_main.insertNode(hbtTreeNode, hbtSrvTreeNode, hbtSrvListNode, -1);

	            hbtSrvTreeNode = new NodeViewDetailTree(groupInfo.getServerName(1), 44);
	            hbtSrvListNode = new NodeViewDetailValue(preRS232Name +  (char)(rs232No+hbtSerialInfo.getPorts()[1]) + " : "+hbtSerialInfo.getBandrate());
	            rsp_main.insertNode(hbtTreeNode, hbtSrvTreeNode, hbtSrvListNode, -1);
            }
            rsp_main.ExpandNode(hbtTreeNode);
        }
    }
    
}
