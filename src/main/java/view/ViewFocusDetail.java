/*
 * A singleton Swing panel that shows a two-column property/value tree for whatever object has
 * focus: an app service, NIC, heartbeat, host, server pair, global config, global heartbeat or
 * replication connection. DealRequestFocusChanged clears and rebuilds the tree when the focus
 * changes. DealRefreshFocusEvent, also reached through refreshResDetail and refreshHbtDetail,
 * updates existing rows in place, finding them by node type or by child position. Helpers that
 * must insert rows during an update set isNeedReorder, which makes that pass clear the tree and
 * render it again. Right-clicks choose which menu entries to show, and actionPerform routes the
 * chosen code to arbitral disk, heartbeat, append-app and resource commands.
 */
package view;

import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import com.rose.swing.RList;
import com.rose.swing.RTree;

import dialog.Dlg;
import dialog.DlgArbitralDisk;
import dialog.DlgLinkConfig;
import dialog.DlgNewAppendApplication;
import extend.ExpandTreeTrNode;
import extend.PanelScrollExpandTree;

import factory.UIFactories;
import gui.GuiCenter;
import gui.GuiImages;
import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import language.GuiLanguage;
import language.GuiLanguageTools;

import manager.GlobalManager;
import manager.GlobalManagerEx;

import msg.MsgClient;

import network.SocketAddr;

import node.NodeViewDetailTree;
import node.NodeViewDetailValue;

import popupmenu.PopupMenuManager;

import renderer.RendererViewDetailList;
import renderer.RendererViewDetailTree;
import rose.HbtManager;
import rose.ResManager;
import rose.base.InterfaceHbtDetail;
import rose.base.InterfaceResourceDetail;
import rose.base.ResHost;
import rose.res.struct.StructResBaseInfo;
import rose.res.struct.StructRsbGUID;
import rose.res.sys.ResOperate;
import rose.res.util.ResObject;
import server.ClusterHostManager;
import server.ClusterHostServer;
import server.IOServer;
import server.PrServerCmdResult;
import server.ResIOServer;
import server.ResourceManager;
import struct.StructAnsiString;
import struct.StructGroupDisk;
import struct.StructGroupDiskDelete;
import struct.StructGroupDiskList;
import struct.StructHAGroupInfo;
import struct.StructPathBase;
import struct.StructPathObject;
import struct.StructPathSerial;
import struct.StructPathTcpSocket;
import struct.StructResArbitral;
import struct.StructResIp;
import struct.StructServerSocket;
import struct.StructSysNic;
import struct.StructSysResStatusInfo;
import struct.StructSysResStatusItem;
import struct.param.GlobalConfig;
import struct.struct_app_service_object;
import struct.struct_append_application;
import struct.struct_append_application_list;
import struct.struct_append_application_mark;
import struct.struct_append_application_status;
import struct.struct_append_string;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_dataset_rule;
import struct.struct_link_info;
import struct.struct_res_disk;
import struct.struct_res_disk_data;
import struct.struct_status_info;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysDefine;
import sys.SysTools;

import util.RoseObject;
import util.RoseString;
import util.RoseTools;

import view.data.GlobalUIDataModel;
import view.data.GroupHbtDataModel;

/**
 * Implements InterfaceTBMResponser so that the shared popup menu can call back into actionPerform
 * with the numeric action code of the entry the user picked.
 */
public class ViewFocusDetail extends JPanel implements MsgClient, InterfaceTBMResponser
{
    private static final long serialVersionUID = 1989449599805725233L;
    /**
     * Created on the first getInstance call and kept for the life of the program, so every caller
     * shares one detail tree and its state.
     */
    private static ViewFocusDetail instance = null;

    private final String STATUS_OK = "OK";
    private final String STATUS_ERROR = "Error";
    private final String STATUS_WARNING = "Warning";
    private final String STATUS_OFFLINE = "Offline";
    private final String VALUE_UNKNOWN = "Unknown";
    private final String VALUE_NA = "NA";
    private final String MPT_CHANGED = "Mount point changed";

    /**
     * When set, both DealRefreshFocusEvent and DealRequestFocusChanged return at once, so a hidden
     * panel keeps whatever it last showed until a focus change arrives after it is shown again.
     */
    private boolean isHide = false;
    /**
     * Object type of the focus last rendered. The mouse listener uses it to choose menus, and the
     * connection helpers expand their nodes unconditionally when it is 11. It is distinct from the
     * local variables of the same name in the refresh and append-app methods.
     */
    private int focusType=-1;//当前对象

    /**
     * Guards only isHide. The refresh methods synchronize on the panel instance itself, so the two
     * locks never nest.
     */
    private Object synLock = new Object();
    /**
     * Invisible roots of the left tree and right list. Every rsp_main.insertNode call pairs a tree
     * node with a value node, so the two columns stay row-aligned.
     */
    private NodeViewDetailTree root_tree = new NodeViewDetailTree(0);
    private NodeViewDetailValue root_list = new NodeViewDetailValue(" ");
    /**
     * Holds the property tree and value list side by side; its clearAllNode, insertNode,
     * removeNode and ExpandNode calls are the only way this class changes the displayed rows.
     */
    private PanelScrollExpandTree rsp_main = new PanelScrollExpandTree(root_tree, root_list, false, false);
    
    /**
     * Left column (property names) and right column (values) taken from rsp_main, so styling them
     * here also styles the rows rsp_main inserts.
     */
    private RTree tr_left = rsp_main.getTree();
    private RList lt_right = rsp_main.getList();

    /**
     * Menu obtained from the main window. createPopMenu registers this panel as responder in slot
     * 0, so menu selections return through actionPerform.
     */
    private ViewPopMenuFocusDetail popMenu;										// 右键弹出菜单点
    /**
     * Built lazily on the first right-click of the matching kind and then reused; showResNodeMenu
     * hands one of these to the resource popup manager.
     */
    private JPopupMenu resPopMenu = null;
    private JPopupMenu nicPopMenu = null;
    private JPopupMenu diskPopMenu=null;

    /**
     * Host server behind the current focus. refreshServerInfo and getFocusServer assign it; the
     * arbitral disk, resource status and append-app actions read it, so they act on whatever host
     * was resolved last.
     */
    private ClusterHostServer focusServer;
    /**
     * Server view unit assigned only by refreshServerInfo; createArbitralDisk and modifyArbitral
     * use it to reach the partner server, so they depend on a host focus having been rendered
     * first.
     */
    private ViewServerUnit focusServerUnite;
    /**
     * Heartbeat view assigned by the heartbeat refreshes; deleteHbt, action 30 and the centre-view
     * right-click handler read it.
     */
    private ViewHbtUnitOptimize mHbtUnitOpt;
    /**
     * Name of the arbitral disk group row last right-clicked; modifyArbitral and deleteArbitral
     * find the group by comparing this name.
     */
    private String groupName;
    /**
     * True while the connection subtree holds the five-row recovery-snapshot layout.
     * refreshConnection compares it with the incoming status and clears the children whenever the
     * layout has to switch.
     */
    private boolean isReCoverySnapshort = false;
    /**
     * App service last rendered; its key selects the expanMap entry that records which NT groups
     * the user has expanded.
     */
    private ViewAtomicAppService currentAppService = null;
    /**
     * Flags recomputed by refreshAppendState from both servers' append-app status bits and then
     * read by isAllowStartStop and modifyAppendApp.
     */
    private boolean isStarted = false;
    private boolean isAttached = false;
    private boolean isDetached = false;
    /**
     * Set by helpers that insert a row into an already built tree (IP, arbitral and volume status,
     * NT groups, resource rows, system monitor rows). Once the first pass ends,
     * DealRefreshFocusEvent sees it, clears the tree and renders from scratch, so rows come out in
     * build order instead of appended at the end.
     */
    private boolean isNeedReorder = false;
    /**
     * Per app service key, the ordinals of NT group nodes currently expanded.
     * LeftTreeExpansionListener maintains the sets and refreshResTreeNode reads them to re-expand
     * groups after a rebuild.
     */
    private HashMap<String, Set<Integer>> expanMap = new HashMap<>();

    /**
     * Lazy creation on first call. Building the instance also reads the focus-detail popup menu
     * from the main window, so the main window must exist by then.
     */
    public static ViewFocusDetail getInstance()
    {
        if ( null == instance )
        {
            instance = new ViewFocusDetail();
        }

        return instance;
    }

    /**
     * The popup menu is fetched before the components are built, and both happen once here; later
     * language switches only retitle the columns.
     */
    private ViewFocusDetail()
    {
        setLayout(new BorderLayout());
        
        // Must run before any right-click, because SymMouseListener calls methods on popMenu
        // without checking it for null.
        createPopMenu();
        updateComponents();
    }

    private void createPopMenu()
    {
        popMenu = GuiMain.instance().getFocusDetailPopMenu();
        popMenu.setTBMResponser(0, this);
    }

    private void updateComponents()
    {
        updateScrollPanel();
        updateTreeComponent();
        updateListComponent();
    }

    /**
     * Configures the header and viewport of the combined tree/list pane and adds it to the centre
     * of this panel.
     */
    private void updateScrollPanel()
    {
        // Column reordering is disabled because the tree column and value column must stay in
        // their fixed positions for the rows to line up.
        rsp_main.getTableHeader().setReorderingAllowed(false);
        if(RoseConst.isOemHIK)
        rsp_main.getTableHeader().setBackground(new Color(173,186,194));

        setBorder(null);
        rsp_main.getVerticalScrollBar().setUnitIncrement(20);
        add(rsp_main, BorderLayout.CENTER);

        // Gives the property and value columns their localized titles together with the number
        // paired with each; intallMutiliLanguage later replaces only the titles.
        rsp_main.initial(160, GuiLanguage.TH_VIEW_DETAIL_PROPERTY.tag_s, 122, GuiLanguage.TH_VIEW_DETAIL_VALUE.tag_s);
        rsp_main.getViewport().setBackground(Color.white);
   
    }

    /**
     * Sets up the left tree: custom renderer, single selection so the action handlers can rely on
     * one selected path, the right-click listener and the NT group expansion listener.
     */
    private void updateTreeComponent()
    {
    	
        tr_left.setCellRenderer(new RendererViewDetailTree());
        tr_left.getSelectionModel().setSelectionMode( javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION );
        tr_left.setEditable(false);
        tr_left.setShowsRootHandles(true);
        // Right-clicks are handled on release; the listener selects the clicked row first so that
        // later menu actions reading the selection path act on it.
        tr_left.addMouseListener(new SymMouseListener());
        // Records NT group expand and collapse events into expanMap so those groups can be
        // re-expanded when the resource tree is rebuilt.
        tr_left.addTreeExpansionListener(new LeftTreeExpansionListener());
        if(RoseConst.isOemHIK)
        	tr_left.setUI(UIFactories.createBasicTreeUI( new Color(185,198,206)));
        // In the centre-view build the expand and collapse icons are swapped for custom ones, but
        // only when the current tree UI is a BasicTreeUI, since the setters exist only there.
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
     * Reapplies the localized titles to columns 0 and 1 after a language change and repaints the
     * tree so its renderer redraws the property labels in the new language.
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
     * Writes isHide under synLock so a flag set from one thread is seen by a refresh running on
     * another.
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
    	// Only app service focus (type 1) and host focus (type 4) react to resource signals; any
    	// other focus type ignores them.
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
        // The focus type is passed as the refresh flag. For an app service that is 1, which
        // refreshAppService treats as a job refresh that leaves the connection section untouched.
        int focusType=viewFocus.getObjType();
		DealRefreshFocusEvent(viewFocus, focusType);
    }
    /**
     * Casts the focus to an app service view and ignores signals from any IO server other than the
     * one the view belongs to; only ALL and RES signals lead to a refresh.
     */
    private void refreshResourceOfJob(InterfaceFocus focus, int ioSrvId, ResHost.SignalType type)
    {
    	//viewjob可能指定某IO服务器上节点
    	ViewAtomicAppService viewJob=(ViewAtomicAppService)focus;
    	// The focused app service may belong to a specific IO server in the cluster, so a change
    	// signalled by another server does not concern it.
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
        // Host focus reacts to ALL, DISK and NIC signals from any IO server, since the host view
        // shows both the NIC and the disk groups.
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
        // In-place refresh: existing rows are found and updated rather than rebuilt. For app
        // services the flag selects which sections to redo: -1 all, 2 or 3 the connection, 0 or 1
        // the job. Nothing happens while hidden or when there is no focus.
        if ( isHide() || viewFocus == null)
        {
            return;
        }
        
        // Unboxed once here, so both the first pass and the reorder pass below use the same flag.
        int flag=flagObj;
        // Marks the pane as being rebuilt; the finally block restores it even when a refresh
        // throws, so the pane never stays in the unfinished state.
        rsp_main.setInitFinishState(false);
        try
        {
        	// Cleared before the first pass so that only inserts made during this refresh can
        	// trigger the second, clear-and-redraw pass.
        	isNeedReorder = false;
            focusType=viewFocus.getObjType();
            switch ( focusType )
            {
                case 1://应用类对象：应用服务对象
                {
                	// A failure while refreshing an app service is printed and the tree cleared,
                	// leaving an empty detail instead of a half-updated one.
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
                    // The centre-view build shows all NICs of a host with their states, while the
                    // classic build shows one NIC with its IP rows.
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
                
                // Passing false makes the global heartbeat helper clear the tree itself, because
                // this path did not clear it beforehand.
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
            // A helper inserted rows into the existing tree, so the tree is cleared and drawn
            // again from empty. Only types 1, 2 and 4 are redrawn here, and unlike the first pass
            // the app service call is not wrapped, so an exception propagates after the finally
            // block runs.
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
            // Runs on both normal and exceptional exit, pairing with the false set before the try.
            rsp_main.setInitFinishState(true);
        }
        // One repaint after both passes, so the user never sees the intermediate cleared tree.
        rsp_main.repaint();
    }
    //====================================================================================================
    // 刷新属性树（切换焦点更新...）
    //====================================================================================================
    public synchronized void DealRequestFocusChanged(InterfaceFocus viewFocus)
    {
        // Full rebuild on focus change. A hidden panel returns before clearing, so it keeps stale
        // content until it is shown and refocused.
        if ( isHide() )
        {
            return;
        }

        // clear data
        rsp_main.clearAllNode();

        // The tree was already cleared above, so a null focus leaves an empty detail pane.
        if ( null == viewFocus )
        {
            return;
        }

        // Same unfinished/finished bracketing as the in-place refresh, so the pane does not paint
        // rows while the new focus is being built.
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
	                		// Flag -1 asks refreshAppService to build every section: connection,
	                		// DB connection, job, resources and global.
	                		refreshAppService(viewFocus, -1);
	                    }
	                    catch (Exception e)
	                    {
	                        // Unlike the refresh path, the exception is not printed; the tree is
	                        // simply cleared.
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
            // Server-pair (6) and global config (7) views are built only on focus change;
            // DealRefreshFocusEvent has no case for them, so they are not updated by signals.
            case 6:
                refreshGroupUnit(viewFocus);
                break;
				
                case 7:
                	refreshGlobalUnit(viewFocus);
                	break;
                	
                case 8:
                	// True because the tree was cleared at the top of this method, so
                	// refreshGlobalHbt must not clear it again.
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
    	// Builds one global node followed, as its children, by a server node with IP and port rows
    	// for each IO server related to the config. A null config leaves the cleared tree empty.
    	GlobalConfig data = (GlobalConfig)viewFocus.getViewData();
    	if(null == data)
    	{
    		return;
    	}
    	
    	NodeViewDetailTree globalNode = insertGlobalNode(data.getName());
    	
    	// Each related IO server gets its own expanded server subtree under the global node, in
    	// the order the manager returns them.
    	List<IOServer> ioSrvList = GlobalManager.getInstance().getRelatedIOServer(data);
    	for(IOServer ioSrv : ioSrvList)
    	{
    		insertServerNode(ioSrv, globalNode);
    	}
	}
    
    /**
     * Keeps the global section of an app service up to date. If the global node is not on the root
     * yet, the whole section is inserted; otherwise its title, colour and active server are
     * updated in place, and the data node is added or removed depending on whether a global
     * connection exists.
     */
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
    	
    	// The presence of the type 89 child of the root decides between full insertion and
    	// in-place update of the global section.
    	NodeViewDetailTree globalNode = findTreeNode(root_tree, 89);
    	if(null == globalNode)
    	{
    		insertGlobalApp(data, isJobMaintaining);
    	}
    	else
    	{
			// When the job is not maintaining, the returned colour is null, so the node's value
			// colour is set to null.
			RoseObject obj = getGlobalNodeValue(isJobMaintaining, data.getTitle());

			globalNode.setValue(obj.tag_s);
			globalNode.setValueColor((Color)obj.tag_o);
			
			String newActSrvName = data.getActiveServerName();
			refreshActiveServerNode(globalNode, newActSrvName);
			
    		// The data node is shown only while the global model has a connection, and it is
    		// created on demand when a connection appears.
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
	 * Builds the text and colour for the global node. Example: title "G1" while the job is
	 * maintaining gives "(Maintaining)G1" in orange; otherwise "G1" with a null colour.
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

	/**
	 * First-time build of the global section: global node, active server row, expansion, then the
	 * data node with connection rows when a global connection exists.
	 */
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

	/**
	 * Appends a node of type 89 at the end of the root; the same type is what refreshGlobalApp and
	 * removeGlobalNode later search for.
	 */
	private NodeViewDetailTree insertGlobalNode(String globalName) 
	{
		NodeViewDetailTree globalNode = new NodeViewDetailTree(89);														// 创建
		NodeViewDetailValue valueNode = new NodeViewDetailValue(globalName);
		rsp_main.insertNode(root_tree, globalNode, valueNode, -1);
		return globalNode;
	}
	
	/**
	 * Appends a type 120 data node to the root and expands the root so the connection rows added
	 * under it become visible.
	 */
	private NodeViewDetailTree insertDataNode(String globalGuidStr) 
	{
		NodeViewDetailTree node1 = new NodeViewDetailTree(120);
		NodeViewDetailValue value = new NodeViewDetailValue(globalGuidStr);
		rsp_main.insertNode(root_tree, node1, value, -1);
		rsp_main.ExpandNode(root_tree);
		
		return node1;
	}

    /**
     * The view data carries two IO servers, one in tag_o and one in extend. Each becomes a server
     * subtree, or an "Unknown" placeholder row when missing, so a null data object shows two
     * placeholders.
     */
    private synchronized void refreshGroupUnit(InterfaceFocus viewFocus)
    {    
	    ViewPairServerList viewPairServer = (ViewPairServerList)viewFocus;
	    RoseObject data = (RoseObject)viewPairServer.getViewData();
	    
	    // Both reads treat a missing data object as a missing server rather than failing.
	    IOServer ioSrv = null == data ? null : (IOServer)(data.tag_o);
	    insertSrvNode(ioSrv);
	    ioSrv = null == data ? null : (IOServer)(data.extend);
	    insertSrvNode(ioSrv);
	}


        /**
         * A host server as view data means the cluster heartbeat list; any other data is treated
         * as a group heartbeat model.
         */
        private void refreshHbtInfo(InterfaceFocus viewFocus)
    {
    	Object dataMode = viewFocus.getViewData();
    	if(dataMode instanceof ClusterHostServer)	// 集群心跳结构
    		refreshHbtInfoOptmize(viewFocus);
    	else										// 单机心跳结构
    		refreshHbtModel(viewFocus);
    }

    /**
     * Centre-view heartbeat list for one host: path list, path status and group info are all
     * required, otherwise the tree stays empty after the clear. The unit is kept in mHbtUnitOpt
     * for deleteHbt and the action 30 handler.
     */
    private synchronized void refreshHbtInfoOptmize(InterfaceFocus viewFocus)
    {
    	ViewHbtUnitOptimize hbtUnit = (ViewHbtUnitOptimize)viewFocus;
        ClusterHostServer server = (ClusterHostServer)hbtUnit.getViewData();
        rsp_main.clearAllNode();
        if ( null == server )
        {
            return;
        }
        // Stored before the null checks below, so the delete and menu handlers see this unit even
        // when nothing is drawn.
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
        // The root's first child is reused as the list node when present; otherwise a type 82 list
        // node is created and expanded after it has been filled.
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
        	// For each heartbeat row already shown, the first path in the list with the same name
        	// is dropped through the value node's equals, so only the remaining paths are inserted
        	// below. The list it was given is modified.
        	NodeViewDetailTree hbtTreeNode = (NodeViewDetailTree)hbtListTreeNode.getChildAt(i);
        	NodeViewDetailValue hbtListNode = (NodeViewDetailValue)hbtTreeNode.getListNode();
        	
        	for(int j = hbtList.size() - 1; j >= 0; j--)
        	{
        		StructPathObject hbtInfo = hbtList.get(j);
        		if(hbtListNode.equals(hbtInfo.GetName()))
        		{
        			hbtList.remove(j);
        			break;
        		}
        		
        	}
        }
        
        // The server's OS type selects the serial device prefix and the base character for serial
        // port numbers used in the serial endpoint rows.
        int osType = server.get_server_type();
        char rs232No = SysTools.getRS232No(osType);
        String preRS232Name = SysTools.getPreRS232Name(osType);
        // Detail Level 2-第一级子项（一个心跳一个值）：心跳名称
        for ( int i = 0 ; i < hbtList.size() ; i++ )
        {
            StructPathObject hbtInfo = hbtList.get(i);
            // Each path becomes a type 83 name row with children for state (84), path type (9),
            // priority (10), interval (12), miss limit (13), and endpoint rows (44) labelled with
            // the two group server names.
            NodeViewDetailTree hbtTreeNode = new NodeViewDetailTree(83);
            NodeViewDetailValue hbtListNode = new NodeViewDetailValue(hbtInfo.GetName());
            rsp_main.insertNode(hbtListTreeNode, hbtTreeNode, hbtListNode, -1);

            // Detail Level 3-第二级子项-状态：状态的名称（状态的值）
            int state =status.getPathState(hbtInfo.GetName());
            NodeViewDetailTree hbtStateTreeNode = new NodeViewDetailTree(84);
            NodeViewDetailValue hbtStateListNode = new NodeViewDetailValue(status.getPathStateDesc(hbtInfo.GetName()));
            // The state row's text colour follows the numeric path state, so it changes with the
            // state description.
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
    			// Socket paths list two server sockets: index 0 is shown under group server 0 and
    			// index 1 under group server 1, each as ip:port.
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
	            // The port index is added to the base character. Example: if the base character
	            // were '0' and port index 2, the device text would end in '2', then " : " and the
	            // baud rate.
	            NodeViewDetailValue hbtSrvListNode = new NodeViewDetailValue(preRS232Name + (char)(rs232No+hbtSerialInfo.getPorts()[0]) + " : "+hbtSerialInfo.getBandrate());
	            rsp_main.insertNode(hbtTreeNode, hbtSrvTreeNode, hbtSrvListNode, -1);

	            hbtSrvTreeNode = new NodeViewDetailTree(groupInfo.getServerName(1), 44);
	            hbtSrvListNode = new NodeViewDetailValue(preRS232Name +  (char)(rs232No+hbtSerialInfo.getPorts()[1]) + " : "+hbtSerialInfo.getBandrate());
	            rsp_main.insertNode(hbtTreeNode, hbtSrvTreeNode, hbtSrvListNode, -1);
            }
            // Each heartbeat row is expanded as it is filled, so state and endpoint rows are
            // visible without a click.
            rsp_main.ExpandNode(hbtTreeNode);
        }
    }

    /**
     * Shows a local group heartbeat block and, when the global module is on and more than two
     * related entries exist, a second global block; each block lists one row per server with its
     * state.
     */
    private synchronized void refreshGroupHbt(InterfaceFocus viewFocus) {
        GroupHbtDataModel data = (GroupHbtDataModel)viewFocus.getViewData();
        if(null == data) {
            return;
        }
        this.mHbtUnitOpt = (ViewHbtUnitOptimize)viewFocus;
        this.rsp_main.clearAllNode();
        NodeViewDetailTree parentNode = this.inserGroupHbtRootNode(false);
        this.insertGroupHbtNode(data,parentNode,false);
        this.rsp_main.ExpandNode(parentNode);
        // The global block needs more than two related entries; with two or fewer only the local
        // block is shown.
        if(RoseConst.isSupportGlobalModule && GlobalManager.getInstance().getRelatedInfo().size() > 2) {
            NodeViewDetailTree globalParentNode = this.inserGroupHbtRootNode(true);
            this.insertGroupHbtNode(data,globalParentNode,true);
            this.rsp_main.ExpandNode(globalParentNode);
        }
    }

    /**
     * Depth-first copy of a heartbeat detail model into the tree: each child becomes a type 114
     * row with its name, icon, value and colour, and is itself recursed into. Recursion stops
     * where the child count is zero or negative.
     */
    private void refreshHbtGroupNode(NodeViewDetailTree parentNode,InterfaceHbtDetail detail,Object hbtObj) {
        int childCnt = detail.getChildCnt(hbtObj);
        if(childCnt <= 0) {
            return;
        }

        for(int i=0;i<childCnt;++i){
            Object obj = detail.getChildren(hbtObj, i);
            // The explicit Object cast selects the constructor that takes an object name rather
            // than a numeric type code.
            NodeViewDetailTree srvNode = new NodeViewDetailTree((Object) detail.getName(obj), 114);
            srvNode.setCustomIcon(detail.getIcon(obj));
            NodeViewDetailValue valueNode = new NodeViewDetailValue((Object) detail.getValue(obj));
            valueNode.setTxtColor(detail.getValueColor(obj));
            this.rsp_main.insertNode(parentNode,srvNode,valueNode,-1);
            this.rsp_main.ExpandNode(parentNode);
            this.refreshHbtGroupNode(srvNode, detail, obj);
        }
    }

    /**
     * Builds the group heartbeat view from heartbeat detail models: model 0 for the local server
     * list and, with the global module and more than two related entries, model 1 for the global
     * server list. Each root node carries its model's root as user object.
     */
    private synchronized void refreshHbtModel(InterfaceFocus viewFocus) {
        GroupHbtDataModel data = (GroupHbtDataModel)viewFocus.getViewData();
        if(null == data) {
            return;
        }
        this.mHbtUnitOpt = (ViewHbtUnitOptimize)viewFocus;
        this.rsp_main.clearAllNode();
        NodeViewDetailTree parentNode = this.inserGroupHbtRootNode(false);
        // The first argument selects which heartbeat detail model is built; here the local one
        // from the local server list.
        InterfaceHbtDetail detail = HbtManager.getHbtDetail(0,data.getLocalServer(),data.getLocalServerList());
        parentNode.setUserObject(detail.getRoot());
        this.refreshHbtGroupNode(parentNode,detail,detail.getRoot());
        if(RoseConst.isSupportGlobalModule && GlobalManager.getInstance().getRelatedInfo().size() > 2) {
            NodeViewDetailTree globalParentNode = this.inserGroupHbtRootNode(true);
            detail = HbtManager.getHbtDetail(1,data.getLocalServer(),data.getGlobalServerList());
            globalParentNode.setUserObject(detail.getRoot());
            this.refreshHbtGroupNode(globalParentNode,detail,detail.getRoot());
            this.rsp_main.ExpandNode(globalParentNode);
        }
    }

    /**
     * Returns an empty-valued root child: type 108 for the global block, 109 for the local block.
     * The right-click listener offers link configuration according to these two types.
     */
    private NodeViewDetailTree inserGroupHbtRootNode(boolean isGlobal) {
        NodeViewDetailTree groupHbtNode;
        if(isGlobal) {
            groupHbtNode  = new NodeViewDetailTree(108);
        }else{
            groupHbtNode  = new NodeViewDetailTree(109);
        }

        NodeViewDetailValue valueNode = new NodeViewDetailValue();
        this.rsp_main.insertNode(this.root_tree, groupHbtNode, valueNode, -1);
        return groupHbtNode;
    }

    /**
     * One row per status entry, where tag_s is the server name and tag_i the numeric state
     * converted to text and colour; the global flag picks all-group versus local-group statuses.
     */
    private void insertGroupHbtNode(GroupHbtDataModel data,NodeViewDetailTree parent,boolean isGlobalHbt) {
        List<RoseObject> hbts = null;
        if(isGlobalHbt) {
            hbts = data.getAllGroupHbtStatus();
        }else{
            hbts = data.getLocalGroupHbtStatus();
        }

        for(RoseObject elem : hbts) {
            NodeViewDetailTree srvNode  = new NodeViewDetailTree(elem.tag_s, 107);
            int state                   = elem.tag_i;
            String stateStr             = struct_status_info.ConverPrivateNetStateString(state);
            NodeViewDetailValue valueNode = new NodeViewDetailValue(stateStr);
            valueNode.setTxtColor(struct_status_info.getHbtStateColor(state));
            this.rsp_main.insertNode(parent, srvNode, valueNode, -1);
        }
    }

    /**
     * Global heartbeat for a global view: the root node stores the view's data model, which the
     * right-click handler for focus type 8 casts back, and one state row per related IO server
     * follows. Two view classes are handled, each served by its own manager.
     */
    private synchronized void refreshGlobalHbt(InterfaceFocus viewFocus,boolean isFocusChange){
        if(!isFocusChange) {
            this.rsp_main.clearAllNode();
        }

        // Any other view data leaves the tree empty; on the refresh path it has already been
        // cleared above.
        if(viewFocus.getViewData() instanceof ViewGlobal) {
            ViewGlobal view = (ViewGlobal)viewFocus.getViewData();
            if(null != view) {
                NodeViewDetailTree parent = this.insertGlobalHbtRootNode(view.getDataModel());
                for(RoseObject info : GlobalManager.getInstance().getRelatedInfo(view)) {
                    this.insertHbtNode(info,parent,false);
                }
                this.rsp_main.ExpandNode(parent);
            }
        }else if(viewFocus.getViewData() instanceof ViewGlobalForHyteraWide) {
            ViewGlobalForHyteraWide view = (ViewGlobalForHyteraWide)viewFocus.getViewData();
            if(null != view) {
                NodeViewDetailTree parent = this.insertGlobalHbtRootNode(view.getDataModel());
                for(RoseObject info : GlobalManagerEx.getInstance().getRelatedInfo(view)) {
                    this.insertHbtNode(info,parent,false);
                }
                this.rsp_main.ExpandNode(parent);
            }
        }
    }

    /**
     * Bound global heartbeat across all related entries; the root has no user object, and each
     * row's state comes from the bind-path status rather than the global-path status.
     */
    private synchronized void refreshGlobalBindHbt(boolean isFocusChange){
        if(!isFocusChange) {
            this.rsp_main.clearAllNode();
        }
        // A null user object means this root carries no data model for the right-click handler to
        // read.
        NodeViewDetailTree parent = this.insertGlobalHbtRootNode(null);
        for(RoseObject info : GlobalManager.getInstance().getRelatedInfo()) {
            this.insertHbtNode(info,parent,true);
        }
        this.rsp_main.ExpandNode(parent);
    }

    /**
     * Appends a type 108 root whose value column reads "Status" and whose user object is whatever
     * the caller passes.
     */
    private NodeViewDetailTree insertGlobalHbtRootNode(Object usrObj) {
        NodeViewDetailTree root = new NodeViewDetailTree(108);
        root.setUserObject(usrObj);
        NodeViewDetailValue valueNode = new NodeViewDetailValue("Status");
        this.rsp_main.insertNode(this.root_tree, root, valueNode, -1);
        return root;
    }

    /**
     * Replication connection focus: the data object carries the source status in tag_o, the target
     * status in extend and the IO server id in tag_i. The root node is reused when present, and
     * only a newly created root makes the helpers insert rows rather than update them. The job
     * state passed on is always 0.
     */
    private void refreshDRRepCnnInfo(InterfaceFocus viewFocus) {
        boolean isModifyValue = true;
        int jobState                            = 0;
        RoseObject obj                          = null;
        struct_client_dataset ds                = null;
        struct_connection_status srcCs          = null;
        struct_target_connection_status tgtCs   = null;

        if(viewFocus.getViewData() instanceof RoseObject){
            obj  = (RoseObject)viewFocus.getViewData();
            srcCs = (struct_connection_status)obj.tag_o;
            tgtCs = (struct_target_connection_status)obj.extend;

            // The dataset is looked up by the source connection's dataset name on the IO server
            // given by tag_i.
            ds = RoseSys.getIoServerById(obj.tag_i).queryDataset(srcCs.getDatasetName());

            NodeViewDetailTree repRootNode = this.findTreeNode(this.root_tree, 16);
            if(repRootNode == null)
            {
                repRootNode = new NodeViewDetailTree(16);
                if(viewFocus.getViewData() instanceof RoseObject){
                    repRootNode.setUserObject(obj);
                    repRootNode.setText(srcCs.getConnectName());
                    NodeViewDetailValue valueNode = new NodeViewDetailValue(srcCs.getConnectName());
                    this.rsp_main.insertNode(this.root_tree, repRootNode, valueNode, -1);
                }
                // A fresh root has no children, so the helpers below must insert rather than
                // update by child index.
                isModifyValue = false;
            }

            // Order matters: state, mirror, replication and target must end up as children 0 to 3,
            // because on later refreshes each helper finds its row by that index.
            this.refreshCnnCnnState(repRootNode, srcCs,ds,tgtCs,null,false,isModifyValue,jobState);
            this.refreshCnnMirrorNode(repRootNode, srcCs, isModifyValue,jobState);
            this.refreshCnnRepNode(repRootNode, srcCs, isModifyValue,jobState);
            this.refreshCnnTargetNode(repRootNode, tgtCs, isModifyValue,jobState);
            this.rsp_main.ExpandNode(repRootNode);
        }
    }

    /**
     * Adds one server row under parent. The state is 0 when the server has no HA status; otherwise
     * it is read by name from the bind-path or global-path status.
     */
    private void insertHbtNode(RoseObject info,NodeViewDetailTree parent,boolean isBind) {
        int state                   = 0;
        IOServer ioSrv              = (IOServer)info.tag_o;
        struct_status_info status   = ioSrv.get_model().get_ha_status_info();
        if(null != status) {
            if(isBind) {
                state = status.getGlobalBindPathStatus(info.tag_s);
            }else{
                state = status.getGlobalPathStatus(info.tag_s);
            }
        }
        NodeViewDetailTree node1    = new NodeViewDetailTree(ioSrv.getServerName(), 107);
        String stateStr             = struct_status_info.ConverPrivateNetStateString(state);
        NodeViewDetailValue value   = new NodeViewDetailValue(stateStr);
        value.setTxtColor(struct_status_info.getHbtStateColor(state));
        this.rsp_main.insertNode(parent, node1, value, -1);
    }

    /**
     * A null server becomes a type 1 "Unknown" row on the root; otherwise a full server subtree is
     * built on the root.
     */
    private void insertSrvNode(Object obj) {
        IOServer ioSrv = (IOServer)obj;
        if(null == ioSrv) {
            this.rsp_main.insertNode(this.root_tree,
                    new NodeViewDetailTree(1),
                    new NodeViewDetailValue("Unknown"),-1);
        }else {
            this.insertServerNode(ioSrv,null);
        }
    }

    /**
     * Server subtree: type 1 name row with children IP (2) and port (3), expanded. A null parent
     * means the root.
     */
    private void insertServerNode(IOServer ioSrv, NodeViewDetailTree parent) {
        NodeViewDetailTree srvNode = new NodeViewDetailTree(1);
        NodeViewDetailValue valueNode = new NodeViewDetailValue(ioSrv.getServerName());
        if(null == parent) {
            parent = this.root_tree;
        }
        this.rsp_main.insertNode(parent, srvNode, valueNode, -1);
        SocketAddr socket = ioSrv.get_sock_info();
        NodeViewDetailTree socketIpNode = new NodeViewDetailTree(2);
        NodeViewDetailValue ipValueNode = new NodeViewDetailValue(socket.get_ip());
        this.rsp_main.insertNode(srvNode, socketIpNode, ipValueNode, -1);
        NodeViewDetailTree portNode = new NodeViewDetailTree(3);
        NodeViewDetailValue portValueNode = new NodeViewDetailValue(socket.get_port() + "");
        this.rsp_main.insertNode(srvNode, portNode, portValueNode, -1);
        this.rsp_main.ExpandNode(srvNode);

    }
    /**
     * Builds or updates the app service view. Sections: connection (15), DB connection (121), job
     * (35) or resource group (113), and global (89/120). The flag decides which sections are
     * redone; sections missing from the tree are always built.
     */
    private synchronized void refreshAppService(InterfaceFocus viewFocus, int flag) {
        ViewAtomicAppService appServiceView = (ViewAtomicAppService) viewFocus;
        this.currentAppService = appServiceView;
        ViewAtomicAppService data = (ViewAtomicAppService) viewFocus.getViewData();
        if (data == null || appServiceView == null) {
            this.rsp_main.clearAllNode();
            return;
        }

        struct_app_service_object jobData = data.GetData().getAppServiceData();
        StructHAGroupInfo groupInfo = appServiceView.getGroupInfo();
        int serverID = appServiceView.getCluServerId();

        // Makes sure an expansion set exists for this service before any NT group is drawn or
        // expanded; a synchronized set because the expansion listener and the refresh may run on
        // different threads.
        if (!expanMap.containsKey(currentAppService.getAppServiceKey())) {
            expanMap.put(currentAppService.getAppServiceKey(), Collections.<Integer>synchronizedSet(new HashSet<Integer>()));
        }

        ClusterHostServer hostServer = RoseSys.getCluHostServer(serverID);
        NodeViewDetailTree tree_node_job = null;
        NodeViewDetailTree tree_node_conn = null;
        NodeViewDetailTree tree_node_ds = null;
        int job_state = viewFocus.getViewState();
        struct_connection_status srcCs = appServiceView.getSourceCnntStatus();

        // Sections are found as direct children of the root; a null result means that section is
        // not shown yet and must be built.
        tree_node_conn = this.findTreeNode(this.root_tree, 15);

        /**
         * 获取数据集的NODE
         */
        tree_node_ds = this.findTreeNode(this.root_tree, 11);

        /**
         * 获取应用服务的NODE
         */
        tree_node_job = this.findTreeNode(this.root_tree, 35);

        // Records whether a connection section was drawn; together with the dataset-only flag it
        // decides whether the job section is shown.
        boolean isFillConn = false;
        struct_target_connection_status tgtCs = null;
        struct_client_dataset srcDs = null;
        if(srcCs != null){//先放置数据复制信息
            // The connection section is redone for a full build, for flags 2 and 3, or whenever it
            // is missing; any other flag keeps it as is and counts it as filled.
            if (flag == -1 || flag == 3 || flag == 2 || tree_node_conn == null) {
                // The standalone dataset node is removed whenever the connection is redone, since
                // the dataset rows live inside the connection subtree.
                if(tree_node_ds != null){
                    this.rsp_main.removeNode(tree_node_ds);
                    tree_node_ds = null;
                }
                // Choice of inputs: flag 2 on an existing section sends only the dataset, which
                // refreshConnection handles by updating rules alone; flag 3 sends statuses without
                // the dataset; a full build or a first build sends target status and dataset.
                if (tree_node_conn != null && flag != -1 ){
                    if(flag == 2){
                        srcCs = null;
                        tgtCs = null;
                        srcDs = data.GetData().getDsData();
                    }else{
                        tgtCs = appServiceView.getTargetCnntStatus();
                        srcDs = null;
                    }
                }else{
                    tgtCs = appServiceView.getTargetCnntStatus();
                    srcDs = data.GetData().getDsData();
                }

                if(srcCs == null && srcDs == null){
                    isFillConn = false;
                }else{
                    // When the node is created here, srcCs is still the original non-null status,
                    // because it is set to null only on the flag 2 branch, which requires an
                    // existing node.
                    if (tree_node_conn == null) {
                        tree_node_conn = new NodeViewDetailTree(15);
                        NodeViewDetailValue list_node_conn = new NodeViewDetailValue(srcCs.getConnectName());
                        if(RoseConst.isSupportGlobalModule) {
                            // With the global module, the global section is removed before the
                            // connection node is appended and rebuilt by refreshGlobalApp
                            // afterwards, so the global rows end up after the connection.
                            this.removeGlobalNode();
                        }
                        this.rsp_main.insertNode(this.root_tree, tree_node_conn, list_node_conn, -1);
                        this.rsp_main.ExpandNode(this.root_tree);
                    }
                    refreshConnection(tree_node_conn,srcCs, tgtCs, srcDs, job_state, false,hostServer);
                    if(RoseConst.isSupportGlobalModule) {
                        refreshGlobalApp(jobData, serverID);
                    }
                    isFillConn = true;
                }
            } else {
                isFillConn = true;
            }
        }else{
            // Without a source connection the connection section disappears and the global section
            // alone is refreshed.
            if(tree_node_conn != null) {
                this.rsp_main.removeNode(tree_node_conn);
                tree_node_conn = null;
            }

            if(RoseConst.isSupportGlobalModule) {
                refreshGlobalApp(jobData, serverID);
            }
            isFillConn = false;
        }

        // Labelled block: each break dbConn skips the rest of the DB connection section when a
        // server, job or connection cannot be read. The side is chosen by the global active
        // server: if it is one of the two servers, the source server holds the source connection;
        // otherwise it holds the target side.
        dbConn:
        if(appServiceView.getDbSourceCnntStatus() != null) {
            if( flag == -1 || flag == 3 || flag == 2 || tree_node_conn == null){
                IOServer srcSrv = null;
                IOServer tgtSrv = null;
                srcCs = appServiceView.getDbSourceCnntStatus();
                tgtCs = appServiceView.getDbTargetCnntStatus();
                if(srcCs == null || null == hostServer) {
                    break dbConn;
                }
                srcSrv = hostServer.getIoServer();
                // The source IO server must be ready and the partner server online; otherwise the
                // DB connection rows are left as they were.
                if(!RoseSys.isServerReady(srcSrv)) {
                    break dbConn;
                }
                tgtSrv = RoseSys.getIOServerByClusterServerId(appServiceView.getOtherCluServerId());
                if(null == tgtSrv || !tgtSrv.is_online()) {
                    break dbConn;
                }
                struct_app_service_object job = srcSrv.queryJobByGlobalGuid(appServiceView.getGlobalGuid());
                IOServer gSrv = RoseSys.getGlobalActiveServer(job, srcSrv, tgtSrv);
                // Example: the active server is the source server, so its source connection and
                // dataset are read and the target status is queried on the host the connection
                // points to. Otherwise its target connection is read and the source status is
                // looked up on the source host.
                if(null != gSrv && (gSrv.equals(srcSrv) || gSrv.equals(tgtSrv))) {
                    srcCs = srcSrv.get_model().get_source_connection(srcCs.getConnectName());
                    if(null == srcCs) {
                        break dbConn;
                    }
                    tgtSrv = RoseSys.getIoServerByHostId(srcCs.getTargetHostID());
                    tgtCs = RoseSys.queryTargetConnectionStatus(srcCs.getConnectName(),tgtSrv,srcSrv.get_host_id());
                    srcDs = srcSrv.get_model().get_source_dataset(srcCs.getConnectName());
                }else{
                    tgtCs = srcSrv.get_model().get_target_connection(srcCs.getConnectName());
                    if(null == tgtCs) {
                        break dbConn;
                    }
                    tgtSrv = RoseSys.getIoServerByHostId(tgtCs.getSourceHostID());
                    srcCs = RoseSys.querySrcStatus(tgtCs.getConnectionName(), tgtSrv.get_model().get_connection_list());
                    srcDs = srcSrv.get_model().get_source_dataset(tgtCs.getConnectionName());
                }
                // The DB connection has its own node type, 121, so it never collides with the
                // regular connection node 15.
                tree_node_conn = this.findTreeNode(this.root_tree, 121);
                if (tree_node_conn == null) {
                    String connName = null != srcCs ? srcCs.getConnectName() : tgtCs.getConnectionName();
                    tree_node_conn = new NodeViewDetailTree(121);
                    NodeViewDetailValue  list_node_conn = new NodeViewDetailValue(connName);
                    this.rsp_main.insertNode(this.root_tree, tree_node_conn, list_node_conn, -1);
                    this.rsp_main.ExpandNode(this.root_tree);
                }
                this.refreshConnection(tree_node_conn, srcCs, tgtCs,srcDs,job_state,false,hostServer);
            }
        }
        // A dataset-only service with a drawn connection shows only the connection, so any job and
        // dataset nodes left from before are removed.
        if(isFillConn && data.isOnlyDataset()) {
            if(tree_node_job != null) {
                this.rsp_main.removeNode(tree_node_job);
                tree_node_job = null;
            }

            if(tree_node_ds != null) {
                this.rsp_main.removeNode(tree_node_ds);
                tree_node_ds = null;
            }
            this.repaint();
        }else {
            // Regular services show the job section; the dataset node is dropped because the
            // dataset now appears inside the connection.
            if (!data.isOnlyDataset() ) {
                if(tree_node_ds != null) {
                    this.rsp_main.removeNode(tree_node_ds);
                    tree_node_ds = null;
                }

                // The job section is redone for flags -1, 0 and 1, or when it is missing and the
                // resource manager module is off.
                if (flag == -1 || flag == 1 || flag == 0 || (tree_node_job == null && !RoseConst.SUPPORT_RESMGR_MODULE)) {
                    // With the resource manager, the resource group section replaces the job node,
                    // followed by system monitor and global rows, and the method returns early
                    // without building a job node.
                    if(RoseConst.SUPPORT_RESMGR_MODULE && hostServer.isSupportResMode()) {
                        this.refreshResources(this.root_tree, jobData, hostServer);
                        if (RoseConst.isSupportSysersMonitor && null != hostServer) {
                            this.refreshSysResMon(this.root_tree, hostServer,jobData.getName());
                        }
                        if (RoseConst.isSupportGlobalModule) {
                            this.refreshGlobalApp(jobData, serverID);
                        }
                        this.repaint();
                        return;
                    }
                    if (tree_node_job == null) {
                        String appServiceValue = jobData.getName();
                        // Under the OEM build flag, the tree column shows the job name and the
                        // value column the server name; otherwise the property label is the
                        // default and the value is the job name.
                        if (RoseConst.isOemNuctech) {
                            tree_node_job = new NodeViewDetailTree(appServiceValue, 35);
                            appServiceValue = hostServer.getServerName();
                        } else {
                            tree_node_job = new NodeViewDetailTree(35);
                        }
                        NodeViewDetailValue list_node_job = new NodeViewDetailValue(appServiceValue);
                        this.rsp_main.insertNode(this.root_tree, tree_node_job, list_node_job, 0);
                        // The job node is inserted at index 0 so it appears first; the root is
                        // expanded only when no connection section was drawn.
                        if (!isFillConn) {
                            this.rsp_main.ExpandNode(this.root_tree);
                        }
                    }
                    // The cluster id comes from the app view's grandparent view.
                    this.refreshJob(tree_node_job, flag, hostServer, groupInfo, jobData,
                            job_state, appServiceView, appServiceView.getParentView().getParentView()
                                    .getClusterId());
                    if (RoseConst.isOemNuctech && RoseConst.isSupportSysersMonitor && null != hostServer) {
                        this.refreshSysResMon(this.root_tree, hostServer, jobData.getName());
                    }
                    if (RoseConst.isSupportGlobalModule) {
                        this.refreshGlobalApp(jobData, serverID);
                    }
                }
                this.repaint();
            }
        }
    }
    /**
     * Removes the global node and its data node from the root so the global section can be rebuilt
     * after other sections.
     */
    private void removeGlobalNode() {
        NodeViewDetailTree globalNode = this.findTreeNode(this.root_tree, 89);
        if(null != globalNode) {
            this.rsp_main.removeNode(globalNode);
        }
        this.removeGlobalDataNode();
    }
    /**
     * Fills the job node. Outside the OEM build, and for job types other than 10, an active server
     * row is shown, then active IP, main state, shared disk and system monitor rows. In the OEM
     * build without the resource manager, arbitral, IP and volume status rows are shown instead.
     * Append apps and expansion follow in both cases.
     */
    private void refreshJob(NodeViewDetailTree tree_parent, int changFlag, ClusterHostServer host, StructHAGroupInfo groupInfo,
                            struct_app_service_object jobData, int job_state, ViewAtomicAppService appView,int clusterId) {

        int jobType = jobData.getBase().getType();
        // Job type 10 and the OEM build do not show the active server row.
        if (jobType != 10 && !RoseConst.isOemNuctech ) {
            String name = null == host ? "" : host.getServerName();
            String actSrvName = this.getActiveServer(groupInfo, name, job_state);

            /**
             * Update Active Server
             */
            this.refreshActiveServerNode(tree_parent, actSrvName);
        }

        // The two branches produce different row sets, so switching the OEM flag changes which
        // rows the positional and type lookups find.
        if (!RoseConst.isOemNuctech) {
            /**
             * 刷新应用节点
             */
            this.refreshJobActiveIP(tree_parent, groupInfo, jobData, appView, clusterId);
            this.refreshAppMain(tree_parent, appView.getJobState());

            if (RoseConst.isSupportShareDisk && !RoseConst.isCenterViewRep) {
                this.refreshShareDisk(tree_parent, appView.getJobState());
            }
            //系统资源监视
            if (RoseConst.isSupportSysersMonitor && null != host) {
                this.refreshSysResMon(tree_parent, host, jobData.getName());
            }
        } else {
            // With the resource manager module these status rows are not shown at all, because
            // resources appear in the resource group section instead.
            if (!RoseConst.SUPPORT_RESMGR_MODULE) {
                this.refreshArbitralResStatus(tree_parent, groupInfo, jobData, appView,clusterId);
                this.refreshIpResStatus(tree_parent, groupInfo, jobData, appView,clusterId);
                this.refreshVolumeResStatus(tree_parent, groupInfo, jobData, appView,clusterId);
            }
        }
        // Runs for every job, in both branches, so the append-app rows are always synchronized.
        this.refreshAppendAppList(tree_parent, groupInfo, jobData, appView);
        this.rsp_main.ExpandNode(tree_parent);
    }

    /**
     * Returns when the parent has no value node. Otherwise it finds the type 38 row and creates
     * it, or rewrites its text only when the name has changed.
     */
    private void refreshActiveServerNode(NodeViewDetailTree parent,String actSrvName) {
        NodeViewDetailTree node1 = null;
        NodeViewDetailValue value = null;
        if(null == parent.getListNode()) {
            return;
        }

        node1 = this.findTreeNode(parent,38);
        if (node1 == null) {
            node1 = this.insertActiveServerNode(parent, actSrvName);
        }else{
            value = (NodeViewDetailValue)node1.getListNode();
            // Compares before setting so an unchanged name causes no node update.
            if(!value.getText().equals(actSrvName)){
                value.setText(actSrvName);
            }
        }
    }

    private NodeViewDetailTree insertActiveServerNode(NodeViewDetailTree parent,String srvName) {
        NodeViewDetailTree propertyNode = new NodeViewDetailTree(38);
        NodeViewDetailValue valueNode = new NodeViewDetailValue(srvName);
        this.rsp_main.insertNode(parent, propertyNode, valueNode, -1);
        return propertyNode;
    }

    /**
     * Keeps the active IP row in step with the job: created when IPs appear, removed when the
     * count drops to 0, and rewritten only when the joined text differs.
     */
    private void refreshJobActiveIP(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appServiceView, int clusterId) {
        if (null == tree_parent.getListNode()) { return; }
        StructResIp actIp = jobData.getIp();
        int actIpCount = actIp.getActiveIpCount();
        NodeViewDetailTree propertyNode = findTreeNode(tree_parent, 41);
        if (null == propertyNode) {
            if (0 == actIpCount) { return; }
            propertyNode = new NodeViewDetailTree(41);
            String value = getActIpString(actIp);
            rsp_main.insertNode(tree_parent, propertyNode, new NodeViewDetailValue(value), -1);
        }
        else {
            if (0 == actIpCount) {
                rsp_main.removeNode(propertyNode);
                return;
            }

            String oldValue = propertyNode.getValue();
            String newValue = getActIpString(actIp);
            if (!RoseString.isEqual(oldValue, newValue)) {
                propertyNode.setValue(newValue);
            }
        }
    }

    /**
     * Joins the active IPs with ";", for example two addresses ip1 and ip2 give "ip1;ip2". Index 0
     * is always read, so callers use it only when the count is above zero.
     */
    private String getActIpString(StructResIp actIp) {
        int actIpCount = actIp.getActiveIpCount();
        String actIpStr = actIp.getActiveIpString(0);
        for (int index=1; index<actIpCount; index++) {
            actIpStr += ";" + actIp.getActiveIpString(index);
        }
        return actIpStr;
    }

    /**
     * Wraps the joined IPs with a state prefix; for example state "OK" with ip1 and ip2 gives
     * "OK(ip1;ip2)".
     */
    private String getIpResStatusString(StructResIp actIp, String state) {
        int ipCount = actIp.getActiveIpCount();
        String actIpStr = state+"(" + actIp.getActiveIpString(0);
        for (int index=1; index<ipCount; index++) {
            actIpStr += ";" + actIp.getActiveIpString(index);
        }
        actIpStr += ")";
        return actIpStr;
    }

    /**
     * Each mount point is preceded by a space; for example state "OK" with mount points /a and /b
     * gives "OK( /a /b)". An empty disk list gives "OK()".
     */
    private String getVolumeResStatusString(struct_res_disk resDisks, String state) {
        Vector<struct_res_disk_data> disks = resDisks.getDiskList();
        String volumeStr = state+"(";
        for(int index=0; index<disks.size(); index++) {
            volumeStr += " " + disks.get(index).getMountPoint();
        }
        volumeStr += ")";
        return volumeStr;
    }

    /**
     * Main job state row (90): "Error" in red when the job reports a main error; "Offline" with a
     * null colour for job states 54 and 55; "OK" in green otherwise.
     */
    private void refreshAppMain(NodeViewDetailTree tree_parent, ViewJobState jobState) {
        if (null == tree_parent.getListNode()) { return; }
        NodeViewDetailTree appMainNode = findTreeNode(tree_parent, 90);
        Color txtColor = null;
        String value;
        if (jobState.isJobMainError()) {
            value = "Error";
            txtColor = Color.RED;
        }
        else {
            int state = jobState.getJobState();
            // Only states 54 and 55 count as offline here; any other state without an error is
            // reported as OK.
            if ((54 == state) || (55 == state)) {
                value = "Offline";
            }
            else {
                value = "OK";
                txtColor = Color.GREEN;
            }
        }

        if (null == appMainNode) {
            appMainNode = new NodeViewDetailTree(90);
            NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
            valueNode.setTxtColor(txtColor);
            rsp_main.insertNode(tree_parent, appMainNode, valueNode, -1);
        }
        else {
            updateAppMain(appMainNode, value, txtColor);
        }
    }

    /**
     * IP resource status row (100). The job state and IP error flag come from the focus host's HA
     * status; "Offline" in black overrides the "OK"/"Error" text and colour whenever the job is
     * not brought in.
     */
    private void refreshIpResStatus(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appServiceView, int clusterId) {
        if (null == tree_parent.getListNode()) { return; }

        // The host is re-resolved from the current main-window focus, which also updates the
        // shared focusServer field.
        focusServer = getFocusServer();
        if (null == focusServer) { return; }
        struct_status_info status = focusServer.getIoServer().get_model().get_ha_status_info();
        if (null == status) { return; }
        int jobState = status.getAppServiceState(jobData.getName());
        boolean isOnline = RoseSys.isBringInJob(jobState);
        boolean isError = status.isJobIpResError(status.getJobIndex(jobData.getName()));

        StructResIp actIp = jobData.getIp();
        int actIpCount = actIp.getActiveIpCount();
        NodeViewDetailTree propertyNode = findTreeNode(tree_parent, 100);
        if (null == propertyNode) {
            if (0 == actIpCount) { return; }
            propertyNode = new NodeViewDetailTree(100);
            // Example: an IP error on a job that is brought in gives "Error(...)" in red; the same
            // error on a job not brought in gives "Offline(...)" in black.
            String state = isError ? "Error" : "OK";
            state = isOnline ? state : "Offline";
            String value = getIpResStatusString(actIp, state);
            Color color = isError ? Color.RED : Color.GREEN;
            color = isOnline ? color : Color.BLACK;
            NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
            valueNode.setTxtColor(color);
            // Inserting into an existing job subtree flags the in-place refresh to clear and
            // redraw once this pass ends.
            isNeedReorder = true;
            rsp_main.insertNode(tree_parent, propertyNode, valueNode, -1);
        }
        else {
            if (0 == actIpCount) {
                rsp_main.removeNode(propertyNode);
                return;
            }

            String oldValue = propertyNode.getValue();
            String state = isError ? "Error" : "OK";
            state = isOnline ? state : "Offline";
            String newValue = getIpResStatusString(actIp, state);
            if (!RoseString.isEqual(oldValue, newValue)) {
                Color color = isError ? Color.RED : Color.GREEN;
                color = isOnline ? color : Color.BLACK;
                NodeViewDetailValue valueNode = (NodeViewDetailValue)propertyNode.getListNode();
                valueNode.setText(newValue);
                valueNode.setTxtColor(color);
                propertyNode.setListNode(valueNode);
            }
        }
    }

    /**
     * Arbitral resource status row (101): same state and colour rules as the IP row, but the value
     * is only the state word; the row exists only while the job has arbitral groups.
     */
    private void refreshArbitralResStatus(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appServiceView, int clusterId) {
        if (null == tree_parent.getListNode()) { return; }

        focusServer = getFocusServer();
        if (null == focusServer) { return; }
        struct_status_info status = focusServer.getIoServer().get_model().get_ha_status_info();
        if (null == status) { return; }
        int jobState = status.getAppServiceState(jobData.getName());
        boolean isOnline = RoseSys.isBringInJob(jobState);
        boolean isError = status.isJobAbtResError(status.getJobIndex(jobData.getName()));

        StructResArbitral abtRes = jobData.getArbitral();
        int abtCount = abtRes.getGroupCount();
        NodeViewDetailTree propertyNode = findTreeNode(tree_parent, 101);
        if (null == propertyNode) {
            if (0 == abtCount) { return; }
            propertyNode = new NodeViewDetailTree(101);
            String state = isError ? "Error" : "OK";
            state = isOnline ? state : "Offline";
            Color color = isError ? Color.RED : Color.GREEN;
            color = isOnline ? color : Color.BLACK;
            NodeViewDetailValue valueNode = new NodeViewDetailValue(state);
            valueNode.setTxtColor(color);
            isNeedReorder = true;
            rsp_main.insertNode(tree_parent, propertyNode, valueNode, -1);
        }
        else {
            if (0 == abtCount) {
                rsp_main.removeNode(propertyNode);
                return;
            }

            String oldValue = propertyNode.getValue();
            String newValue = isError ? "Error" : "OK";
            newValue = isOnline ? newValue : "Offline";
            if (!RoseString.isEqual(oldValue, newValue)) {
                Color color = isError ? Color.RED : Color.GREEN;
                color = isOnline ? color : Color.BLACK;
                NodeViewDetailValue valueNode = (NodeViewDetailValue)propertyNode.getListNode();
                valueNode.setText(newValue);
                valueNode.setTxtColor(color);
                propertyNode.setListNode(valueNode);
            }
        }
    }

    /**
     * Volume resource status row (102): same rules, with the error taken from a non-zero volume
     * error code and the value listing the job's mount points.
     */
    private void refreshVolumeResStatus(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appServiceView, int clusterId) {
        if (null == tree_parent.getListNode()) { return; }

        focusServer = getFocusServer();
        if (null == focusServer) { return; }
        struct_status_info status = focusServer.getIoServer().get_model().get_ha_status_info();
        if (null == status) { return; }
        int jobState = status.getAppServiceState(jobData.getName());
        boolean isOnline = RoseSys.isBringInJob(jobState);
        // Any non-zero volume error code counts as an error.
        boolean isError = 0 != status.getJobVolumeError(jobData.getName());

        struct_res_disk resVolume = jobData.getDiskRes();
        int volumeCount = resVolume.getDiskCount();
        NodeViewDetailTree propertyNode = findTreeNode(tree_parent, 102);
        if (null == propertyNode) {
            if (0 == volumeCount) { return; }
            propertyNode = new NodeViewDetailTree(102);
            String state = isError ? "Error" : "OK";
            state = isOnline ? state : "Offline";
            String value = getVolumeResStatusString(resVolume, state);
            Color color = isError ? Color.RED : Color.GREEN;
            color = isOnline ? color : Color.BLACK;
            NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
            valueNode.setTxtColor(color);
            isNeedReorder = true;
            rsp_main.insertNode(tree_parent, propertyNode, valueNode, -1);
        }
        else {
            if (0 == volumeCount) {
                rsp_main.removeNode(propertyNode);
                return;
            }

            String oldValue = propertyNode.getValue();
            String state = isError ? "Error" : "OK";
            state = isOnline ? state : "Offline";
            String newValue = getVolumeResStatusString(resVolume, state);
            if (!RoseString.isEqual(oldValue, newValue)) {
                Color color = isError ? Color.RED : Color.GREEN;
                color = isOnline ? color : Color.BLACK;
                NodeViewDetailValue valueNode = (NodeViewDetailValue)propertyNode.getListNode();
                valueNode.setText(newValue);
                valueNode.setTxtColor(color);
                propertyNode.setListNode(valueNode);
            }
        }
    }

    /**
     * Disk group section (112) on the host view: built from the resource manager's disk group
     * detail and removed when that detail has no root. Its rows are synchronized by position
     * through refreshTreeNode.
     */
    private void refreshDiskGroup(NodeViewDetailTree parent, ClusterHostServer host) {
        if (null == parent.getListNode()) { return; }
        ResHost resHost = getResHostByCluSrv(host);
        if (null == resHost) { return; }
        ClusterHostManager cluster = RoseSys.getClusterHostManagerByCluSrvId(host.getClusterSrvId());
        InterfaceResourceDetail resDetail = ResManager.getDiskGroupDetail(new ResourceManager(cluster), resHost);
        if (null == resDetail) { return; }

        Object resRoot = resDetail.getRoot();
        NodeViewDetailTree diskGrpNode = findTreeNode(parent, 112);
        // A detail without a root means there is nothing to show, so an existing group node is
        // removed.
        if (null == resRoot) {
            if (null != diskGrpNode) { rsp_main.removeNode(diskGrpNode); }
            return;
        }

        if (null == diskGrpNode) {
            diskGrpNode = new NodeViewDetailTree(resDetail.getResName(resRoot), 112);
            diskGrpNode.setCustomIcon(resDetail.getResIcon(resRoot));
            rsp_main.insertNode(parent, diskGrpNode, new NodeViewDetailValue(""), -1);
        }
        refreshTreeNode(diskGrpNode, resDetail, resRoot);
    }

    /**
     * NIC group section (111), built and synchronized like the disk group section from the NIC
     * group detail.
     */
    private void refreshNicGroup(NodeViewDetailTree parent, ClusterHostServer host) {
        if (null == parent.getListNode()) { return; }
        ResHost resHost = getResHostByCluSrv(host);
        if (null == resHost) { return; }
        ClusterHostManager cluster = RoseSys.getClusterHostManagerByCluSrvId(host.getClusterSrvId());
        InterfaceResourceDetail resDetail = ResManager.getNicGroupDetail(new ResourceManager(cluster), resHost);
        if (null == resDetail) { return; }

        Object resRoot = resDetail.getRoot();
        NodeViewDetailTree nicGrpNode = findTreeNode(parent, 111);
        if (null == resRoot) {
            if (null != nicGrpNode) { rsp_main.removeNode(nicGrpNode); }
            return;
        }

        if (null == nicGrpNode) {
            nicGrpNode = new NodeViewDetailTree(resDetail.getResName(resRoot), 111);
            nicGrpNode.setCustomIcon(resDetail.getResIcon(resRoot));
            rsp_main.insertNode(parent, nicGrpNode, new NodeViewDetailValue(""), -1);
        }
        refreshTreeNode(nicGrpNode, resDetail, resRoot);
    }

    /**
     * Resource group section (113) for a job. The node is inserted at index 0 the first time, with
     * the server name as value or "App Updating" in dark yellow while the job's resources update;
     * this value is not refreshed afterwards. Its children are then rebuilt from the resource
     * detail.
     */
    private void refreshResources(NodeViewDetailTree tree_parent, struct_app_service_object jobData, ClusterHostServer host) {
        if (null == jobData) { return; }
        if (null == tree_parent.getListNode()) { return; }
        ResHost resHost = getResHostByCluSrv(host);
        if (null == resHost) { return; }
        StructRsbGUID resGuid = RoseTools.convert2ResStructGuid(jobData.getBase().getResGuid());
        InterfaceResourceDetail resDetail = ResManager.getResourceDetail(jobData.getBase().getName(), resGuid, resHost);
        if (null == resDetail) { return; }

        Object resRoot = resDetail.getRoot();
        NodeViewDetailTree resGrpNode = findTreeNode(tree_parent, 113);
        // The node's value is set only when the node is created; later refreshes leave it as it
        // was.
        if (null == resGrpNode) {
            String jobName = jobData.getName();
            resGrpNode = new NodeViewDetailTree(jobName, 113);
            struct_status_info info = host.getHaStatusInfo();
            boolean isJobUpdating = ((null == info) ? false : info.isJobResUpdating(jobName));
            String value;
            Color valueColor;
            if (isJobUpdating) {
                value = "App Updating";
                valueColor = RoseConst.COLOR_DARK_YELLOW;
            }
            else {
                value = host.getServerName();
                valueColor = null;
            }
            rsp_main.insertNode(tree_parent, resGrpNode, new NodeViewDetailValue(value, valueColor), 0);
        }
        // A detail without a root empties the group node but keeps the node itself.
        if (null == resRoot) {
            rsp_main.removeAllChild(resGrpNode);
            return;
        }
        refreshResTreeNode(resGrpNode, resDetail, resRoot);
        rsp_main.ExpandNode(resGrpNode);
    }

    /**
     * Resource host of the cluster host's IO server, or null when the host has no IO server.
     */
    private ResIOServer getResHostByCluSrv(ClusterHostServer host) {
        IOServer ioSrv = host.getIoServer();
        if (null == ioSrv) {
            return null;
        }
        return ioSrv.getResIOSrv();
    }

    /**
     * Positional synchronization with the resource detail: surplus children are removed from the
     * end, existing ones are updated in place, missing ones are appended, then each child is
     * recursed into. Example: 4 shown and 2 in the detail gives removal of indices 3 and 2 and
     * update of 0 and 1; 1 shown and 3 in the detail gives update of 0 and appends for 1 and 2.
     */
    private void refreshTreeNode(NodeViewDetailTree treeNode, InterfaceResourceDetail resDetail, Object resRoot) {
        int resChildCount = resDetail.getChildCnt(resRoot);
        if (0 == resChildCount) {
            if (!treeNode.isLeaf()) { rsp_main.removeAllChild(treeNode); }
            return;
        }

        int nodeChildCount = treeNode.getChildCount();
        NodeViewDetailTree childNode = null;
        // Removal walks from the last index down so the indices still to be removed do not shift.
        if (nodeChildCount > resChildCount) {
            for (int index = nodeChildCount - 1; index >= resChildCount; index--) {
                childNode = (NodeViewDetailTree) treeNode.getChildAt(index);
                rsp_main.removeNode(childNode);
            }
            nodeChildCount = resChildCount;
        }

        // Appended children expand their parent, because the expand argument is true.
        for (int index = 0; index<resChildCount; index++) {
            Object child = resDetail.getChildren(resRoot, index);
            if (index < nodeChildCount) {
                childNode = (NodeViewDetailTree) treeNode.getChildAt(index);
                updateSingleResNode(childNode, resDetail, child);
            }
            else {
                childNode = addSingleResNode(treeNode, resDetail, child, true);
            }
            refreshTreeNode(childNode, resDetail, child);
        }
    }

    /**
     * Appends one row per resource child without reusing existing rows, grouping each run of five
     * or more consecutive type 5 resources under an "NT" group node. On the refresh path, the rows
     * it appends set isNeedReorder, so DealRefreshFocusEvent clears the tree and builds it once
     * more.
     */
    public void refreshResTreeNode(NodeViewDetailTree treeNode, InterfaceResourceDetail resDetail, Object resRoot) {
        int resChildCount = resDetail.getChildCnt(resRoot);
        if (0 == resChildCount) {
            if (!treeNode.isLeaf()) { rsp_main.removeAllChild(treeNode); }
            return;
        }

        // postNTCnt counts down the rows still belonging to the current run; ntGrpIndex numbers
        // the NT groups 0, 1, … in order of appearance and is the key stored in expanMap.
        int postNTCnt = 0;
        int ntGrpIndex = 0;                             //每个NT组用序号来区分
        NodeViewDetailTree childNode                = null;
        NodeViewDetailTree parentNode               = null;

        for (int index = 0; index<resChildCount; index++) {
            Object child = resDetail.getChildren(resRoot, index);

            // A new run is measured only when the previous one is used up. Example: types
            // 5,5,5,5,5,5,2 give a run of 6, so one group node holds six rows and the seventh goes
            // under treeNode. Types 5,5,5,2 give a run of 3, below 5, so all four go directly
            // under treeNode.
            if (postNTCnt == 0) {
                postNTCnt = getPostNtCnt(resDetail, resRoot, index);
                if (postNTCnt >= 5) {
                    parentNode = addNtGroupNode(treeNode, true, resDetail, resRoot, index);
                    parentNode.setNtGroupIndex(ntGrpIndex);
                    ntGrpIndex ++;
                }
                else {
                    parentNode = treeNode;
                }
                // ntGrpIndex - 1 is the ordinal of the group just created, so a group re-expands
                // when the user had expanded the group with the same ordinal before the rebuild.
                childNode = addSingleResNode(parentNode, resDetail, child, parentNode.isNTGroup() && isExistExpandFlag(ntGrpIndex - 1)?true:false);
            }
            else {
               childNode = addSingleResNode(parentNode, resDetail, child, parentNode.isNTGroup() && isExistExpandFlag(ntGrpIndex - 1)?true:false);
            }
            if (postNTCnt > 0) { postNTCnt--; }
        }
    }

    /**
     * True only when the current app service's expansion set contains that group ordinal; false
     * when no service or no set exists.
     */
    private boolean isExistExpandFlag(int key) {
        if (currentAppService != null) {
            Set<Integer> set = expanMap.get(currentAppService.getAppServiceKey());
            if (set != null) {
                return set.contains(key);
            }
        }
        return false;
    }

    /**
     * Counts the type 5 resources from index onward up to the first resource of another type;
     * children that are not resource objects with base info are skipped rather than ending the
     * run.
     */
    private int getPostNtCnt(InterfaceResourceDetail resDetail, Object resRoot, int index) {
        int resCount = resDetail.getChildCnt(resRoot);
        int ntCnt = 0;

        for (int i = index; i < resCount; i++) {
            Object obj = resDetail.getChildren(resRoot, i);
            // Only resource objects whose payload is base info can take part in a run.
            if (obj instanceof ResObject && ((ResObject)obj).tag_o instanceof StructResBaseInfo) {
                StructResBaseInfo ntRes = (StructResBaseInfo)((ResObject) obj).tag_o;
                if (ntRes.getResourceType() != 5) { break; }
                ntCnt ++;
            }
        }

        return ntCnt;
    }

    /**
     * Counts leaf resource rows, descending into NT groups; a child that is neither a leaf nor a
     * group is reported on standard output and not counted.
     */
    private int getRealResNodeCount(NodeViewDetailTree treeNode) {
        NodeViewDetailTree childNode        = null;

        if (treeNode.isLeaf()) {
            return 0;
        }

        int realChildCount =  0;

        int nodeChildCount = treeNode.getChildCount();
        for (int i = 0; i < nodeChildCount; i++) {
            childNode = (NodeViewDetailTree) treeNode.getChildAt(i);
            if (!childNode.isNTGroup() && childNode.isLeaf()) { realChildCount ++; }        //表明是叶子节点
            else if (childNode.isNTGroup()) { realChildCount += getRealResNodeCount(childNode); }
            else {
                System.out.println("invalid res node");
            }
        }

        return realChildCount;
    }

    /**
     * Builds an "NT" group node (115) whose icon summarizes the run's states: statuses 0 and 1
     * count as errors, 2 to 5, 11 and 12 as online, 10 as abnormal, anything else as offline. It
     * flags the in-place refresh for a redraw.
     */
    private NodeViewDetailTree addNtGroupNode(NodeViewDetailTree parent, boolean bExpandParent, InterfaceResourceDetail resDetail, Object resRoot, int index) {
        NodeViewDetailTree treeNode = new NodeViewDetailTree("NT", 115);
        int resCount = resDetail.getChildCnt(resRoot);

        int errCnt          = 0,  offlineCnt = 0,   onlineCnt = 0,  abnormalCnt = 0;
        int resState        = 0;
        ImageIcon icon      = null;

        // Scans the same run that getPostNtCnt measured, stopping at the first child that is not a
        // resource object or not of type 5.
        for (int i = index; i < resCount; i++) {
            Object obj = resDetail.getChildren(resRoot, i);
            if (!(obj instanceof ResObject)) { break; }
            if (((ResObject)obj).tag_o instanceof StructResBaseInfo) {
                StructResBaseInfo ntRes = (StructResBaseInfo)((ResObject) obj).tag_o;
                if (ntRes.getResourceType() != 5) { break; }

                // Status is read through the IO server of the current app service, so
                // currentAppService must have been set by refreshAppService before grouping
                // happens.
                IOServer ioSrv = RoseSys.getIoServerById(currentAppService.getIOServerID());
                resState = ResOperate.getResStatus(ioSrv.getResIOSrv(), ntRes);
                switch (resState) {
                    case 0:
                    case 1:
                        errCnt ++;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 11:
                    case 12:
                        onlineCnt ++;
                        break;
                    case 10:
                        abnormalCnt ++;
                        break;
                    default:
                        offlineCnt ++;
                        break;
                }
            }
        }

        // Icon choice: any online with any offline gives a part-online icon, all online gives an
        // online icon, each with an error variant taking priority over an abnormal variant; no
        // online gives the offline icon. Example: 3 online, 1 offline, 1 error gives part-online
        // with error.
        if (onlineCnt > 0) {
            if (offlineCnt > 0) {
                if (errCnt > 0) {
                    icon = GuiImages.icon_view_detail_nt_group_partonline_error;
                }
                else if (abnormalCnt > 0) {
                    icon = GuiImages.icon_view_detail_nt_group_partonline_abnormal;
                }
                else {
                    icon = GuiImages.icon_view_detail_nt_group_partonline;
                }
            }
            else {
                if (errCnt > 0) {
                    icon = GuiImages.icon_view_detail_nt_group_online_error;
                }
                else if (abnormalCnt > 0) {
                    icon = GuiImages.icon_view_detail_nt_group_online_abnormal;
                }
                else {
                    icon = GuiImages.icon_view_detail_nt_group_online;
                }
            }
        }
        else {
            icon = GuiImages.icon_view_detail_nt_group_offline;
        }

        treeNode.setCustomIcon(icon);

        NodeViewDetailValue valueNode = new NodeViewDetailValue("");
        rsp_main.insertNode(parent, treeNode, valueNode, -1);

        if (bExpandParent) {
            rsp_main.ExpandNode(parent);
        }
        isNeedReorder = true;

        return treeNode;
    }

	/**
	 * Appends a type 110 resource row with name, icon and value from the detail model, optionally
	 * expanding the parent, and flags the in-place refresh for a redraw.
	 */
	private NodeViewDetailTree addSingleResNode(NodeViewDetailTree parent, InterfaceResourceDetail resDetail, Object child, boolean bExpandParent)
	{
		NodeViewDetailTree treeNode = new NodeViewDetailTree(resDetail.getResName(child), 110);
		treeNode.setCustomIcon(resDetail.getResIcon(child));
		// The detail object is kept on the row so showResNodeMenu can pass it to the resource
		// popup menu.
		treeNode.setUserObject(child);
		
		NodeViewDetailValue valueNode = new NodeViewDetailValue((Object)resDetail.getResValue(child));
		rsp_main.insertNode(parent, treeNode, valueNode, -1);
		if(bExpandParent)
			rsp_main.ExpandNode(parent);
		// Set on every append, including first builds, where the flag goes unread because the
		// focus-change path never checks it.
		isNeedReorder = true;
		
		return treeNode;
	}
	
	/**
	 * Rewrites an existing resource row in place: user object, value text, name and icon, leaving
	 * its position and children to the caller.
	 */
	private void updateSingleResNode(NodeViewDetailTree treeNode, InterfaceResourceDetail resDetail, Object resNodeModel)
	{
		treeNode.setUserObject(resNodeModel);
		NodeViewDetailValue valueNode = (NodeViewDetailValue)treeNode.getListNode();
		valueNode.setText(resDetail.getResValue(resNodeModel).toString());
		
		treeNode.setString(resDetail.getResName(resNodeModel));
		treeNode.setCustomIcon(resDetail.getResIcon(resNodeModel));
	}
	
	//AppMain
	private void updateAppMain(NodeViewDetailTree appMainNode, String status, Color txtColor)
	{
		// Text and colour are written only when the state text differs, so an unchanged state
		// causes no change to the row.
		if(!RoseString.isEqual(status,appMainNode.getValue()))
		{
			NodeViewDetailValue  valueNode = (NodeViewDetailValue)appMainNode.getListNode();
			valueNode.setTxtColor(txtColor);
			valueNode.setText(status);
		}
	}
	
	//share_disk
	private void refreshShareDisk(NodeViewDetailTree tree_parent, ViewJobState jobState)
	{
		// Rows are skipped while the parent has no value node.
		if(null == tree_parent.getListNode()) return;
		
		NodeViewDetailTree shareDiskNode = findTreeNode(tree_parent,91);
		
		// The shared disk row (91) exists only while the job has shared disk enabled; disabling it
		// removes the row.
		if(!jobState.isJobShareDiskEnable())
		{
			if(null != shareDiskNode)
				rsp_main.removeNode(shareDiskNode);
			return;	
		}
		
		Color txtColor = null;
		String value;
		boolean isError = jobState.isJobShareDiskError();
		
		if(isError)
		{
			value = "Error";
			txtColor = Color.RED;
		}
		else
		{
			int state = jobState.getJobState();
			if(54 != state && 55 != state)
			{
				value = "OK";
				txtColor = Color.GREEN;
			}
			else
			{
				value = "Offline";	
			}
		}
		
		if(null == shareDiskNode)
		{
			shareDiskNode = new NodeViewDetailTree(91);
			
			NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
			valueNode.setTxtColor(txtColor);
			rsp_main.insertNode(tree_parent, shareDiskNode, valueNode, -1);
		}else
		{
			updateShareDiskStatus(shareDiskNode, value, txtColor);
		}
	}
	
	/**
	 * System resource monitoring for a job, or for a host when jobName is empty. Monitoring counts
	 * as enabled only when the HA status enables it and the IO server is logged on. The summary
	 * row is created, updated or removed, and per-resource rows are synchronized only without the
	 * resource manager module.
	 */
	private void refreshSysResMon(NodeViewDetailTree parent, ClusterHostServer host, String jobName)
	{
		if(null == parent.getListNode()) return;
		
		IOServer ioSrv = host.getIoServer();
		struct_status_info haStatus = ioSrv.get_model().get_ha_status_info();
		if(null == haStatus) return;
		
		// Being logged off hides the monitor rows even when monitoring is enabled for the job.
		boolean isSysResMonitorEnable = haStatus.isSysResMonitorEnable(jobName) && ioSrv.get_logon_model().is_logon();
		
		NodeViewDetailTree wholeStateNode = refreshWholeSysResStatus(parent, isSysResMonitorEnable, haStatus.getSysResMonitorStatus(jobName));
		if(null == wholeStateNode) return;
		
		StructSysResStatusInfo statusInfo = host.getSysResStatusInfo(jobName);
		if(null == statusInfo || statusInfo.isEmpty()) return;
		
		// With the resource manager module, only the summary row is kept, from the HA monitor
		// status; the per-resource summary and rows are not drawn.
		if(!RoseConst.SUPPORT_RESMGR_MODULE)
		{
			StructSysResStatusItem wholeState = statusInfo.statisticsWholeState();
			updateSysResState(wholeStateNode, wholeState);
			refreshSingleSysResStatus(wholeStateNode, statusInfo);
		}
	}
	/**
	 * Removes the summary row (51) when monitoring is disabled; otherwise inserts it, flagging a
	 * redraw, or updates its text and colour. It returns the row, or null when monitoring is
	 * disabled.
	 */
	private NodeViewDetailTree refreshWholeSysResStatus(NodeViewDetailTree tree_parent, boolean isEnable, struct_status_info.SysResMonitorStatus sysResMonStatus)
	{
		NodeViewDetailTree resMonNode = findTreeNode(tree_parent, 51);
		
		if(!isEnable)
		{
			if(null != resMonNode)
			{
				rsp_main.removeNode(resMonNode);
				resMonNode = null;
			}
		}else{
			RoseObject statusValue = getSysResMonitorValue(sysResMonStatus);
			
			if(null == resMonNode) //insert it when permit and not exist
			{
				isNeedReorder = true;
				resMonNode = newWholeSysResStatusNode(tree_parent,statusValue);
			}else{ //update it
				updateWholeSysResStatus(resMonNode,statusValue);
			}
		}
		return resMonNode;
	}
	/**
	 * Maps the monitor status to text and colour: ERROR gives red "Error", WARNING gives dark
	 * yellow "Warning", and any other status gives green "OK".
	 */
	private RoseObject getSysResMonitorValue(struct_status_info.SysResMonitorStatus sysResMonStatus)
	{
		RoseObject obj = new RoseObject();
		
		switch(sysResMonStatus)
		{
		case ERROR: 
			obj.tag_s = "Error";
			obj.tag_o = Color.RED;
			break;
		case WARNING: 
			obj.tag_s = "Warning";
			obj.tag_o = RoseConst.COLOR_DARK_YELLOW;
			break;
		default: 
			obj.tag_s = "OK";
			obj.tag_o = Color.GREEN;
			break;
		}
		return obj;
	}
	/**
	 * Creates the summary row (51) at a chosen position among the parent's children.
	 */
	private NodeViewDetailTree newWholeSysResStatusNode(NodeViewDetailTree tree_parent, RoseObject statusValue)
	{
		NodeViewDetailTree resMonNode = new NodeViewDetailTree(51);
		
		String value = statusValue.tag_s;
		Color txtColor = (Color)statusValue.tag_o;
		
		NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
		valueNode.setTxtColor(txtColor);
		
		int index;
		// With the resource manager module, the row goes right after the resource group row, for
		// example at index 1 when the group is at index 0; otherwise it takes the main state row's
		// index and so lands before it. When the reference row is absent the index is -1, which
		// appends.
		if(RoseConst.SUPPORT_RESMGR_MODULE)
		{
			index = findIndex(tree_parent,113);
			if(-1 != index) index++;
		}else{
			index = findIndex(tree_parent,90);
		}
		rsp_main.insertNode(tree_parent, resMonNode, valueNode, index);
		return resMonNode;
	}
	private void updateWholeSysResStatus(NodeViewDetailTree resMonNode, RoseObject statusValue)
	{
		if(!RoseString.isEqual(statusValue.tag_s, resMonNode.getValue()))
		{
			NodeViewDetailValue  valueNode = (NodeViewDetailValue)resMonNode.getListNode();
			valueNode.setText(statusValue.tag_s);
			valueNode.setTxtColor((Color)statusValue.tag_o);
		}
	}
	
	/**
	 * Synchronizes per-resource rows by name: matched rows get their state rewritten and their
	 * item removed from the list, unmatched rows are removed, and items left over are appended as
	 * new rows. The list from statusInfo is modified.
	 */
	private void refreshSingleSysResStatus(NodeViewDetailTree parent, StructSysResStatusInfo statusInfo)
	{
		List<StructSysResStatusItem> list = statusInfo.getSysResStatusList();
		NodeViewDetailTree node;
		StructSysResStatusItem item;
		
		// Walks backwards so removing a row does not shift the rows still to be checked.
		for(int i=parent.getChildCount()-1; i>=0; --i)
		{
			node = (NodeViewDetailTree)parent.getChildAt(i);
			boolean contains = false;
			
			for(int j=list.size()-1; j>=0; --j)
			{
				if(RoseString.isEqual(node.getText(), list.get(j).getSysResName()))
				{
					updateSysResState(node, list.get(j));
					list.remove(j);
					contains = true;
					break;
				}
			}
			
			if(!contains)
				rsp_main.removeNode(node);
		}
		
		// Only the items no row matched remain, so each is appended once.
		for(Iterator<StructSysResStatusItem> it = list.iterator(); it.hasNext();)
		{
			item = it.next();
			newSysResState(parent, item);
		}
	}
	/**
	 * Host-wide system monitor row (103), built from focusServer's HA status; the row is removed
	 * when host monitoring is disabled and flags a redraw when inserted.
	 */
	private void refreshAllHostSysMonStatus(NodeViewDetailTree parent)
	{
		struct_status_info status = focusServer.getHaStatusInfo();
		NodeViewDetailTree allHostSysMonNode = findTreeNode(parent, 103);
		
		if(null == status) return;
		
		boolean isEnbale = status.isServerSysMonEnable();
		boolean isWarning = status.isServerSysMonWarning();
		boolean isError = status.isServerSysMonError();
		
		if(!isEnbale)
		{
			if(null != allHostSysMonNode)
				rsp_main.removeNode(allHostSysMonNode);
			return;
		}
		
		// Error outranks Warning, which outranks OK. Example: warning and error both set give
		// "Error" in red; warning alone gives "Warning" in dark yellow.
		String value = isWarning ? "Warning" : "OK";
		value = isError ? "Error" : value;
		
		Color color = isWarning ? RoseConst.COLOR_DARK_YELLOW : Color.GREEN;
		color = isError ? Color.RED : color;
		
		NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
		valueNode.setTxtColor(color);
		if(null != allHostSysMonNode)
		{
			allHostSysMonNode.setValue(value);
			allHostSysMonNode.setValueColor(color);
		}else{
			isNeedReorder = true;
			allHostSysMonNode = new NodeViewDetailTree(103);
			rsp_main.insertNode(parent, allHostSysMonNode, valueNode, -1);
		}
	}
	/**
	 * Copies the item's state description and colour onto an existing row.
	 */
	private void updateSysResState(NodeViewDetailTree node, StructSysResStatusItem item)
	{
		NodeViewDetailValue value = (NodeViewDetailValue)node.getListNode();
		value.setText(item.getSysResState().getDesc());
		value.setTxtColor(item.getSysResState().getColor());
	}
	private void newSysResState(NodeViewDetailTree parent, StructSysResStatusItem item)
	{
		NodeViewDetailTree node =  new NodeViewDetailTree(item.getSysResName(),51);
		NodeViewDetailValue value = new NodeViewDetailValue();
		value.setText(item.getSysResState().getDesc());
		value.setTxtColor(item.getSysResState().getColor());
		rsp_main.insertNode(parent, node, value, -1);
	}
	
	private void updateShareDiskStatus(NodeViewDetailTree shareDiskNode, String value, Color txtColor)
	{
		if(!RoseString.isEqual(value,shareDiskNode.getValue()))
		{
			NodeViewDetailValue valueNode = (NodeViewDetailValue)shareDiskNode.getListNode();
			valueNode.setText(value);
			valueNode.setTxtColor(txtColor);
		}
	}
	
	//append_app_info
	private void refreshAppendAppList(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appView)
	{
		// A null status covers both an unknown host and zero append apps, and in both cases the
		// append-app rows are removed.
		struct_append_application_status appendAppStatus = getAppendAppStatus(appView.getCluServerId(), jobData.getName());
		
		NodeViewDetailTree appendAppListNode;
		// Under the OEM build flag the append-app rows hang directly under the job node; otherwise
		// they sit in a type 53 container whose value reads "Status".
		if(RoseConst.isOemNuctech)
		{
			appendAppListNode = tree_parent;
		}else{
			appendAppListNode = findTreeNode(tree_parent,53);
		}
		
		if(null == appendAppStatus)
		{
			if(RoseConst.isOemNuctech)
				removeAllAppendAppNodes(tree_parent);
			else if(null != appendAppListNode)
				rsp_main.removeNode(appendAppListNode);
			return;
		}
		
		if(null == appendAppListNode)
		{
			appendAppListNode = new NodeViewDetailTree(53);
			rsp_main.insertNode(tree_parent, appendAppListNode, new NodeViewDetailValue("Status"), -1);
		}
		
		List<RoseObject> statusList = appendAppStatus.getStatusList();
		NodeViewDetailTree appendAppNode;
		
		// Each existing type 54 row is matched by name: a match takes the status text and leaves
		// the list, a row without a match is removed. Walking backwards keeps later indices valid
		// during removal.
		for(int i=appendAppListNode.getChildCount()-1; i>=0; --i)
		{
			appendAppNode = (NodeViewDetailTree)appendAppListNode.getChildAt(i);
			
			if(appendAppNode.getNodeType() == 54)
			{
				boolean isFind = false;
				String status = "Detached";
				
				for(int j=statusList.size()-1; j>=0; --j)
				{
					RoseObject obj = statusList.get(j);
					if(RoseString.isEqual(appendAppNode.getText(), obj.tag_s))
					{
						status = obj.tag_o.toString();
						statusList.remove(j);
						isFind = true;
						break;
					}
				}
				
				if(isFind)
					updateAppendAppStatus(appendAppNode, status);
				else
					rsp_main.removeNode(appendAppNode);
			}
		}
		
		// Entries left in the list had no row, so each is appended with its status text and the
		// colour for that text.
		String value;
		int count = statusList.size();
		for(int index=0; index<count; ++index)
		{
			RoseObject obj = statusList.get(index);
			appendAppNode = new NodeViewDetailTree(obj.tag_s,54);
			value = obj.tag_o.toString();
			NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
			valueNode.setTxtColor(struct_append_application_status.getStatusColor(value));
			rsp_main.insertNode(appendAppListNode, appendAppNode, valueNode, -1);
		}
		rsp_main.ExpandNode(appendAppListNode);
	}
	/**
	 * Text and colour are changed only when the status text differs from what is shown.
	 */
	private void updateAppendAppStatus(NodeViewDetailTree appendAppNode, String status)
	{
		if(!RoseString.isEqual(status, appendAppNode.getValue()))
		{
			NodeViewDetailValue  valueNode = (NodeViewDetailValue)appendAppNode.getListNode();
			valueNode.setTxtColor(struct_append_application_status.getStatusColor(status));
			valueNode.setText(status);
		}
	}
	private void removeAllAppendAppNodes(NodeViewDetailTree parent)
	{
		NodeViewDetailTree appendAppNode;
		for(int i=parent.getChildCount()-1; i>=0; --i)
		{
			appendAppNode = (NodeViewDetailTree)parent.getChildAt(i);
			
			if(appendAppNode.getNodeType() == 54)
			{
				rsp_main.removeNode(appendAppNode);
			}
		}
	}
	/**
	 * Returns null when the host cannot be found or reports no append apps, so callers only need
	 * one null check.
	 */
	private struct_append_application_status getAppendAppStatus(int cluSrvId, String jobName)
	{
		ClusterHostServer hostSrv = RoseSys.getCluHostServer(cluSrvId);
		if(null == hostSrv) return null;
		
		struct_append_application_status status = hostSrv.getAppStatus(jobName);
		if(null == status || 0 == status.getAppendCount()) return null;
		
		return status;
	}
	
	
	/**
	 * Picks the name for the active server row. States 48, 50, 52, 54 and 56 mean this server; 49,
	 * 51, 53 and 55 mean the partner, and other states give "Unknown". Example: group servers "A"
	 * and "B", this server "a", state 49: server 0 "A" equals "a" ignoring case, so "B" is
	 * returned.
	 */
	private String getActiveServer(StructHAGroupInfo groupInfo,String server_name,int state)
	{
		String active_server="";	
		switch(state)
		{
		case 48:
		case 50:
		case 52:
		case 54:
		case 56:
			active_server = server_name;		
			break;		
		case 49:			
		case 51:
		case 53:
		case 55:{
			if(groupInfo == null)
			{
				active_server = "Unknown";	
			}else
			{
				active_server = groupInfo.getServerName(0);
				if(active_server == null || active_server.equalsIgnoreCase(server_name))
				{
					active_server = groupInfo.getServerName(1);
				}
			}
			break;
			
		}
		default: 
			active_server = "Unknown";	
			break;
		}
		return active_server;
	}
	
	/**
	 * Keeps a connection subtree in step. The recovery-snapshot layout and the regular layout are
	 * never mixed: switching between them removes all children first. A regular subtree without
	 * its target row (29) is also cleared and rebuilt from scratch.
	 */
	private void refreshConnection(NodeViewDetailTree tree_parent, struct_connection_status srcCs, 
								   struct_target_connection_status tgtCs, struct_client_dataset srcDs,
								   int jobState, boolean isGlobal, ClusterHostServer cluSrv)
	{
		if(tree_parent == null) return;
		
		// isReCoverySnapshort is one field shared by every connection subtree, so refreshing two
		// connections in turn can clear a subtree whose own layout did not change.
		if(srcCs != null && srcCs.isRecoverySnapshort()){
			if(!isReCoverySnapshort)
			{
				rsp_main.removeAllChild(tree_parent);
				isReCoverySnapshort = true;
			}
			refreshRecoverSnapshotNode(tree_parent, srcCs, jobState);
		}else 
		{
			if(isReCoverySnapshort){
				rsp_main.removeAllChild(tree_parent);
				isReCoverySnapshort = false;
			}
			// The target row is the last of the four regular rows; when it is missing, the
			// positional updates below could not find their rows, so everything is rebuilt.
			NodeViewDetailTree targetlNode = findTreeNode(tree_parent, 29);
			if(null == targetlNode)
			{
				rsp_main.removeAllChild(tree_parent);
			}
			
			boolean isModifyValue = tree_parent.getChildCount()>0;
			// Source status absent but dataset present marks the dataset-only refresh: only the
			// rules under the dataset node (child 0 of child 0) are updated, and only without the
			// global module, the case where that node exists.
			if(isModifyValue&&srcCs == null&& srcDs != null)//means this is a cdp target connection
			{
				if(!RoseConst.isSupportGlobalModule)
				{
					NodeViewDetailTree tree_node_2 = (NodeViewDetailTree)tree_parent.getChildAt(0);
					NodeViewDetailTree tree_node_3 = (NodeViewDetailTree)tree_node_2.getChildAt(0);	
					refreshSourceDataset(tree_node_3, false, srcDs);
				}
				return;
			}
			
			// The four rows are built or updated in this order and later read back by index 0 to
			// 3, so the order must not change.
			refreshCnnCnnState(tree_parent, srcCs, srcDs, tgtCs, cluSrv, isGlobal, isModifyValue, jobState);
			refreshCnnMirrorNode(tree_parent, srcCs, isModifyValue, jobState);
			refreshCnnRepNode(tree_parent, srcCs, isModifyValue, jobState);
			refreshCnnTargetNode(tree_parent, tgtCs, isModifyValue, jobState);
		}
	}
	/**
	 * State row (16) at child 0 of the connection node. Below it: the dataset node (11) at child 0
	 * when shown, a speed row (19) with the global module, then either IP and speed rows for
	 * path-object servers or a link group row (87). The state text colour depends on the text and
	 * the job state.
	 */
	private void refreshCnnCnnState(NodeViewDetailTree parentNode, struct_connection_status srcCs, 
										struct_client_dataset srcDs, struct_target_connection_status tgtCs, 
										ClusterHostServer cluSrv, boolean isGlobal, boolean isModifyValue, int jobState)
	{
		String s_value = getConnectionState(srcCs, tgtCs);
		NodeViewDetailTree cnnStateNode;
		NodeViewDetailValue listNode;
		if(isModifyValue)
		{
			cnnStateNode = (NodeViewDetailTree)parentNode.getChildAt(0);
			listNode = (NodeViewDetailValue)cnnStateNode.getListNode();
			listNode.setText(s_value);
			
		}else{
			cnnStateNode = new NodeViewDetailTree(16);
			listNode = new NodeViewDetailValue(s_value);
			rsp_main.insertNode(parentNode, cnnStateNode, listNode, -1);
			rsp_main.ExpandNode(parentNode);
		}
		listNode.setTxtColor(RoseSys.getStateColor(s_value, jobState));
		
		// The dataset node is shown without the global module, or always for replication focus
		// (type 11).
		if(!RoseConst.isSupportGlobalModule || focusType == 11)
		{
			NodeViewDetailTree treeNode;
			if(isModifyValue)
			{
				treeNode = (NodeViewDetailTree)cnnStateNode.getChildAt(0);
			}else
			{
				String ds_name = null == srcCs ? "NA" : srcCs.getDatasetName();
				treeNode = new NodeViewDetailTree(11);
				listNode = new NodeViewDetailValue(ds_name);
				rsp_main.insertNode(cnnStateNode, treeNode, listNode, -1);
				rsp_main.ExpandNode(cnnStateNode);
			}
			
			if(srcDs != null)
			{
				refreshSourceDataset(treeNode, false, srcDs);
			}
		}
		
		// The speed row is found by type, so it is updated when present and inserted when absent
		// even on the update path.
		if(RoseConst.isSupportGlobalModule)
		{
			NodeViewDetailTree treeNode = findTreeNode(cnnStateNode, 19);
			
			s_value = getConnectionSpeed(srcCs);
			if(isModifyValue && treeNode != null)
			{
				treeNode.setValue(s_value);
			}else
			{
				treeNode = new NodeViewDetailTree(19);
				listNode = new NodeViewDetailValue(s_value);
				rsp_main.insertNode(cnnStateNode, treeNode, listNode, -1);
			}
			
			rsp_main.ExpandNode(cnnStateNode);
		}
		
		// Path-object servers get IP and speed rows, which refreshConnectionIp updates at children
		// 1 to 3 of the state row; other servers get a link group row.
		if(null != cluSrv && cluSrv.isUsePathObject())
		{
			refreshConnectionIp(srcCs, isModifyValue, cnnStateNode);
		}else{
			NodeViewDetailTree treeNode = findTreeNode(cnnStateNode, 87);
			
			// The link group is hidden for a global connection whose connectState is 0; otherwise
			// it is shown.
			boolean isLinkGrpVisible = true;
			if(isGlobal && null != srcCs)
			{
				isLinkGrpVisible = srcCs.connectState != 0;
			}
			
			boolean isModifyLinkGrp = null != treeNode;
			if(isModifyLinkGrp)
			{
				if(!isLinkGrpVisible){
					rsp_main.removeNode(treeNode);
					treeNode = null;
				}
			}else
			{
				if(isLinkGrpVisible)
				{
					treeNode = new NodeViewDetailTree(87);
					listNode = new NodeViewDetailValue("OK");
					rsp_main.insertNode(cnnStateNode, treeNode, listNode, -1);
					if(!RoseConst.isSupportGlobalModule || focusType == 11)
					{
						rsp_main.ExpandNode(cnnStateNode);
					}
				}	
			}
				
			if(null != treeNode)
			{
				// Without the global module the group expands only when it was just created; with
				// it, the group is never expanded from here.
				if(!RoseConst.isSupportGlobalModule)
				{
					refreshLinkGroup(treeNode, !isModifyLinkGrp,srcCs, isModifyLinkGrp, jobState);
				}else
				{
					refreshLinkGroup(treeNode, false, srcCs, isModifyLinkGrp, jobState);
				}
			}	
		}
	}

    /**
     * Mirror row (21) at child 1 of the connection node, with children mirror left (22), time left
     * (23) and verify (24) at indices 0 to 2. Every value is "NA" when the source status is
     * missing or not current.
     */
    private void refreshCnnMirrorNode(NodeViewDetailTree parentNode,
	    struct_connection_status srcCs, boolean isModifyValue, int jobState) {
	NodeViewDetailTree mirrorNode = null;
	NodeViewDetailValue listNode = null;
	String s_value = null;
	Color txtColor = null;
	// isCurrentState gates every mirror value, so a stale status shows "NA" rather than old
	// numbers.
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getMirrorState();
	} else {
	    s_value = "NA";
	}
	txtColor = RoseSys.getStateColor(s_value, jobState);
	if (isModifyValue) {
	    // Update path: the row is found by position, which relies on refreshCnnCnnState having
	    // inserted the state row first.
	    mirrorNode = (NodeViewDetailTree) parentNode.getChildAt(1);
	    listNode = (NodeViewDetailValue) mirrorNode.getListNode();
	    listNode.setText(s_value);
	} else {
	    mirrorNode = new NodeViewDetailTree(21);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(parentNode, mirrorNode, listNode, -1);
	}
	listNode.setTxtColor(txtColor);
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = SysTools.stringToMathString(srcCs.getmirrorLeft());
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) mirrorNode
		    .getChildAt(0);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(22);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(mirrorNode, treeNode, listNode, -1);
	    if ((!RoseConst.isSupportGlobalModule)
		    || (focusType == 11)) {
		rsp_main.ExpandNode(mirrorNode);
	    }
	}
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getmirrorLeftTime();
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) mirrorNode
		    .getChildAt(1);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(23);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(mirrorNode, treeNode, listNode, -1);
	}
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getIfVerify();
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) mirrorNode
		    .getChildAt(2);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(24);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(mirrorNode, treeNode, listNode, -1);
	}
    }

    /**
     * Replication row (25) at child 2, with children sent bytes (26), queue (27) and mode (28) at
     * indices 0 to 2; values are "NA" without a current source status.
     */
    private void refreshCnnRepNode(NodeViewDetailTree parentNode,
	    struct_connection_status srcCs, boolean isModifyValue, int jobState) {
	NodeViewDetailTree repRootNode = null;
	NodeViewDetailValue listNode = null;
	String s_value = null;
	Color txtColor = null;
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getRepState();
	} else {
	    s_value = "NA";
	}
	txtColor = RoseSys.getStateColor(s_value, jobState);
	if (isModifyValue) {
	    repRootNode = (NodeViewDetailTree) parentNode.getChildAt(2);
	    listNode = (NodeViewDetailValue) repRootNode.getListNode();
	    listNode.setText(s_value);
	    listNode.setTxtColor(txtColor);
	} else {
	    repRootNode = new NodeViewDetailTree(25);
	    listNode = new NodeViewDetailValue(s_value);
	    listNode.setTxtColor(txtColor);
	    rsp_main.insertNode(parentNode, repRootNode, listNode, -1);
	}

	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = SysTools.stringToMathString(srcCs.getsendBytes());
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) repRootNode
		    .getChildAt(0);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(26);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(repRootNode, treeNode, listNode, -1);
	    rsp_main.ExpandNode(repRootNode);
	}
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = SysTools.stringToMathString(srcCs.getrepQueue());
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) repRootNode
		    .getChildAt(1);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(27);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(repRootNode, treeNode, listNode, -1);
	}
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getRepMode();
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) repRootNode
		    .getChildAt(2);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(28);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(repRootNode, treeNode, listNode, -1);
	}
    }

    /**
     * Target row (29) at child 3: "Absent" with "NA" details when no target status exists,
     * otherwise the target's status text, page file usage (30) and, when present, the orphan
     * traversal count row.
     */
    private void refreshCnnTargetNode(NodeViewDetailTree parentNode,
	    struct_target_connection_status tgtCs, boolean isModifyValue,
	    int jobState) {
	NodeViewDetailTree tgtnode = null;
	NodeViewDetailValue listNode = null;
	String target_state;
	String target_pagefile;
	String target_orphanTraverseCnt;
	// A missing target status is not an error: the row still exists so the positional layout stays
	// intact.
	if (tgtCs == null) {
	    target_state = "Absent";
	    target_pagefile = "NA";
	    target_orphanTraverseCnt = "NA";
	} else {
	    target_state = tgtCs.getStatusString();
	    target_pagefile = SysTools
		    .stringToMathString(tgtCs.getPagefileUsed());
	    target_orphanTraverseCnt = SysTools.stringToMathString(""
		    + tgtCs.getDelOrphanTraverseFileCnt());
	}
	if (isModifyValue) {
	    tgtnode = (NodeViewDetailTree) parentNode.getChildAt(3);
	    listNode = (NodeViewDetailValue) tgtnode.getListNode();
	    listNode.setText(target_state);
	} else {
	    tgtnode = new NodeViewDetailTree(29);
	    listNode = new NodeViewDetailValue(target_state);
	    rsp_main.insertNode(parentNode, tgtnode, listNode, -1);
	}
	listNode.setTxtColor(RoseSys.getStateColor(target_state, jobState));
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) tgtnode
		    .getChildAt(0);
	    treeNode.setValue(target_pagefile);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(30);
	    listNode = new NodeViewDetailValue(target_pagefile);
	    rsp_main.insertNode(tgtnode, treeNode, listNode, -1);
	    if ((!RoseConst.isSupportGlobalModule)
		    || (focusType == 11)) {
		rsp_main.ExpandNode(tgtnode);
	    }
	}
	refreshCnnOrphanNode(tgtnode, tgtCs, target_orphanTraverseCnt,
		isModifyValue);
    }

    /**
     * The orphan row (31) at index 1 of the target row exists only while the count is non-zero: a
     * missing target or a zero count removes it. On the update path a missing row is not added
     * back.
     */
    private void refreshCnnOrphanNode(NodeViewDetailTree parentNode,
	    struct_target_connection_status tgtCs,
	    String target_orphanTraverseCnt, boolean isModifyValue) {
	if ((null == tgtCs) || (tgtCs.getDelOrphanTraverseFileCnt() == 0)) {
	    if (parentNode.getChildCount() > 1) {
		rsp_main.removeNode((ExpandTreeTrNode) parentNode.getChildAt(1));
	    }
	    return;
	}
	NodeViewDetailTree tree_node = null;
	NodeViewDetailValue list_node = null;
	// Updating never inserts; the orphan row appears again only when the whole subtree is rebuilt.
	if (isModifyValue) {
	    if (parentNode.getChildCount() <= 1)
		return;
	    tree_node = (NodeViewDetailTree) parentNode.getChildAt(1);
	    tree_node.setValue(target_orphanTraverseCnt);
	} else {
	    tree_node = new NodeViewDetailTree(31);
	    list_node = new NodeViewDetailValue(target_orphanTraverseCnt);
	    rsp_main.insertNode(parentNode, tree_node, list_node, -1);
	}
    }

    /**
     * Local, remote and speed rows (17, 18, 19) at children 1 to 3 of the state row. When the
     * status is current, source IP comes first; otherwise the two are swapped. Speed is "NA" when
     * not current.
     */
    private void refreshConnectionIp(struct_connection_status srcCs,
	    boolean isModifyValue, NodeViewDetailTree tree_node_2) {
	NodeViewDetailTree tree_node = null;
	NodeViewDetailValue list_node = null;
	String s_value;
	// The order of the two IP rows depends on isCurrentState, so the same positions show the
	// source first or the target first.
	if (srcCs.isCurrentState) {
	    s_value = srcCs.getSourceIPString();
	} else {
	    s_value = srcCs.getTargetIPString();
	}
	if (isModifyValue) {
	    tree_node = (NodeViewDetailTree) tree_node_2.getChildAt(1);
	    tree_node.setValue(s_value);
	} else {
	    tree_node = new NodeViewDetailTree(17);
	    list_node = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(tree_node_2, tree_node, list_node, -1);
	}
	if (srcCs.isCurrentState) {
	    s_value = srcCs.getTargetIPString();
	} else {
	    s_value = srcCs.getSourceIPString();
	}
	if (isModifyValue) {
	    tree_node = (NodeViewDetailTree) tree_node_2.getChildAt(2);
	    tree_node.setValue(s_value);
	} else {
	    tree_node = new NodeViewDetailTree(18);
	    list_node = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(tree_node_2, tree_node, list_node, -1);
	}
	if (srcCs.isCurrentState) {
	    s_value = srcCs.getIOSpeedString();
	    // A literal "pause" is kept as text; any other speed is passed through the numeric
	    // formatter.
	    if (!s_value.equalsIgnoreCase("pause")) {
		s_value = SysTools.stringToMathString(s_value);
	    }
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    tree_node = (NodeViewDetailTree) tree_node_2.getChildAt(3);
	    tree_node.setValue(s_value);
	} else {
	    tree_node = new NodeViewDetailTree(19);
	    list_node = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(tree_node_2, tree_node, list_node, -1);
	}
    }

    /**
     * "Mount point changed" overrides the connection state when either the source or the target
     * reports it; without a current source status the result is "NA".
     */
    private String getConnectionState(struct_connection_status srcCs,
	    struct_target_connection_status tgtCs) {
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    boolean isMptChanged = srcCs.isMountpointChanged();
	    if ((!isMptChanged) && (null != tgtCs)) {
		isMptChanged = tgtCs.isMountpointChanged();
	    }
	    return (isMptChanged) ? "Mount point changed"
		    : srcCs.getConnectState();
	} else {
	    return "NA";
	}
    }

    /**
     * "NA" without a status, "Pause" while transmission is paused, otherwise the formatted IO
     * speed.
     */
    private String getConnectionSpeed(struct_connection_status cnn) {
	if (null == cnn) {
	    return "NA";
	}
	if (cnn.isTransmitPause()) {
	    return "Pause";
	}
	return SysTools.stringToMathString(cnn.getIOSpeedString());
    }

    /**
     * Recovery-snapshot layout: mirror state (21), then total size, finished size, total files and
     * finished files (61 to 64), created once and then updated by position.
     */
    private void refreshRecoverSnapshotNode(NodeViewDetailTree parent,
	    struct_connection_status srcCs, int jobState) {
	boolean isModifyValue = (parent.getChildCount() > 0);
	String mirrorState = srcCs.getMirrorState();
	Color txtColor = RoseSys.getStateColor(mirrorState, jobState);
	NodeViewDetailTree node1 = null;
	NodeViewDetailValue value = null;
	if (isModifyValue) {
	    node1 = (NodeViewDetailTree) parent.getChildAt(0);
	    value = (NodeViewDetailValue) node1.getListNode();
	    value.setText(mirrorState);
	    value.setTxtColor(txtColor);
	    node1 = (NodeViewDetailTree) parent.getChildAt(1);
	    node1.setValue(srcCs.getTotaleSize());
	    node1 = (NodeViewDetailTree) parent.getChildAt(2);
	    node1.setValue(srcCs.getFinishSize());
	    node1 = (NodeViewDetailTree) parent.getChildAt(3);
	    node1.setValue(srcCs.getTotleFiles());
	    node1 = (NodeViewDetailTree) parent.getChildAt(4);
	    node1.setValue(srcCs.getFinishFiles());
	} else {
	    node1 = new NodeViewDetailTree(21);
	    value = new NodeViewDetailValue(mirrorState);
	    value.setTxtColor(txtColor);
	    rsp_main.insertNode(parent, node1, value, -1);
	    node1 = new NodeViewDetailTree(61);
	    value = new NodeViewDetailValue(srcCs.getTotaleSize());
	    rsp_main.insertNode(parent, node1, value, -1);
	    node1 = new NodeViewDetailTree(62);
	    value = new NodeViewDetailValue(srcCs.getFinishSize());
	    rsp_main.insertNode(parent, node1, value, -1);
	    node1 = new NodeViewDetailTree(63);
	    value = new NodeViewDetailValue(srcCs.getTotleFiles());
	    rsp_main.insertNode(parent, node1, value, -1);
	    node1 = new NodeViewDetailTree(64);
	    value = new NodeViewDetailValue(srcCs.getFinishFiles());
	    rsp_main.insertNode(parent, node1, value, -1);
	    rsp_main.ExpandNode(parent);
	}
    }

    /**
     * 刷新源端的规则集信息
     */
    private void refreshSourceDataset(NodeViewDetailTree tree_node_ds,
	    boolean needExpand, struct_client_dataset srcData) {
	// Synchronizes the dataset's rule rows: a row is kept when a visible, mappable rule has the
	// same path and the same include/exclude kind; matched rules leave the list, unmatched rows
	// are removed, and remaining rules are appended as include (32) or exclude (33) rows. The
	// dataset's rule vector is modified.
	NodeViewDetailTree tree_node = null;
	NodeViewDetailValue list_node = null;
	Vector<struct_dataset_rule> list = srcData.getDRVector();
	for (int i = tree_node_ds.getChildCount() - 1; i >= 0; i--) {
	    tree_node = (NodeViewDetailTree) tree_node_ds.getChildAt(i);
	    int rule_type = tree_node.getNodeType();
	    boolean find = false;
	    String rule_string = tree_node.getValue();
	    for (int j = 0; j < list.size(); j++) {
		struct_dataset_rule path = list.elementAt(j);
		if (!(path.isVisiable() && path.isCanMapApp()))
		    continue;
		if (!path.isThis(rule_string))
		    continue;
		// The XOR is true for an include rule on a row not of type 33, or for an exclude rule on a
		// type 33 row. Example: an exclude rule against an include row (32) gives false XOR false,
		// so no match.
		if (path.isInclude() ^ (rule_type == 33)) {
		    list.remove(j);
		    find = true;
		    break;
		}
	    }
	    if (!find) {
		rsp_main.removeNode(tree_node);
	    }
	}
	// Leftover rules without a path, or not visible or not mappable, are skipped rather than
	// drawn.
	if ((list != null) && (list.size() > 0)) {
	    for (int i = 0; i < list.size(); i++) {
		struct_dataset_rule path = list.elementAt(i);
		if ((path == null) || (!path.isVisiable()) || (!path.isCanMapApp()))
		    continue;
		String rule_string = path.getPath();
		if (rule_string == null)
		    continue;
		if (path.isInclude()) {
		    tree_node = new NodeViewDetailTree(32);
		} else {
		    tree_node = new NodeViewDetailTree(33);
		}
		list_node = new NodeViewDetailValue(rule_string);
		rsp_main.insertNode(tree_node_ds, tree_node, list_node, -1);
		// The dataset node is expanded at most once, on the first appended rule, and only when the
		// caller asks for it.
		if ((i == 0) && (needExpand)) {
		    rsp_main.ExpandNode(tree_node_ds);
		}
	    }
	}
	// Both columns are repainted because rows were removed and added under an existing node.
	tr_left.repaint();
	lt_right.repaint();
    }

    /**
     * Fills a link group row. Without the global module child 0 is the total speed row, so links
     * start at index 1. Links are matched to rows by the index kept in appendInt1: matched rows
     * are updated, stale rows removed, new links appended. The group value summarizes how many
     * links are OK.
     */
    private void refreshLinkGroup(NodeViewDetailTree tree_node_link_group,
	    boolean needExpand, struct_connection_status csStatus,
	    boolean bModify, int jobState) {
	NodeViewDetailTree tree_total_speed_node;
	NodeViewDetailTree tree_link_node;
	NodeViewDetailTree tree_node_source_ip;
	NodeViewDetailTree tree_node_target_ip;
	NodeViewDetailTree tree_node_speed;
	NodeViewDetailValue list_node;
	String totalSpeedStr = "";
	String linkState = "";
	Color textColor;
	int nAllLinkCuont = 0;
	int nLinkOkCount = 0;
	// 链路总速度
	if (!RoseConst.isSupportGlobalModule) {
	    // The total speed row is inserted at index 0 so it stays ahead of the link rows.
	    totalSpeedStr = getConnectionSpeed(csStatus);
	    if (bModify) {
		tree_total_speed_node = (NodeViewDetailTree) tree_node_link_group
			.getChildAt(0);
		tree_total_speed_node.setValue(totalSpeedStr);
	    } else {
		tree_total_speed_node = new NodeViewDetailTree(19);
		list_node = new NodeViewDetailValue(totalSpeedStr);
		rsp_main.insertNode(tree_node_link_group,
			tree_total_speed_node, list_node, 0);
	    }
	}
	if ((null != csStatus) && (csStatus.isCurrentState)) {
	    // 链路组状态
	    ArrayList<struct_link_info> arrayLinkInfo = csStatus
		    .getLinkInfoList().getArrayLink();
	    // Taken before the list is consumed, so it stays the total link count used by the summary
	    // below.
	    nAllLinkCuont = arrayLinkInfo.size();

	    // 删除没用的连路
	    int startIdx = 0;
	    // With the global module there is no speed row, so every child is a link row.
	    if (!RoseConst.isSupportGlobalModule) {
		startIdx = 1;
	    }
	    for (int i = tree_node_link_group.getChildCount() - 1; i >= startIdx; i--) {
		boolean bFind = false;
		tree_link_node = (NodeViewDetailTree) tree_node_link_group
			.getChildAt(i);
		for (int j = 0; j < arrayLinkInfo.size(); j++) {
		    struct_link_info linkInfo = arrayLinkInfo.get(j);
		    // Each link row's children are read by position: source IP at 0, target IP at 1, speed
		    // at 2.
		    if (linkInfo.getIndex() == tree_link_node.getAppendInt1()) {
			if (linkInfo.isLinkOK()) {
			    nLinkOkCount++;
			}
			// 链路
			linkState = linkInfo.isLinkOK() ? "OK" : "Error";
			tree_link_node.setValue(linkState);
			textColor = RoseSys.getStateColor(linkState, jobState);
			tree_link_node.setValueColor(textColor);

			tree_node_source_ip = (NodeViewDetailTree) tree_link_node
				.getChildAt(0);
			tree_node_source_ip.setValue(linkInfo.getSourceIPStr());
			tree_node_target_ip = (NodeViewDetailTree) tree_link_node
				.getChildAt(1);
			tree_node_target_ip.setValue(linkInfo.getTargetIPStr());
			tree_node_speed = (NodeViewDetailTree) tree_link_node
				.getChildAt(2);
			tree_node_speed.setValue(SysTools
				.stringToMathString("" + linkInfo.getLinkSpeed()));

			// Removing the matched link means only unmatched links remain for the append loop, and
			// each link is counted once.
			arrayLinkInfo.remove(j);
			bFind = true;
			break;
		    }
		}
		if (!bFind) {
		    // 这行已经不用了
		    rsp_main.removeNode(tree_link_node);
		}

	    }

	    // 添加新增的链路
	    for (int i = 0; i < arrayLinkInfo.size(); i++) {
		// OK links among the new ones add to the same counter as the matched ones.
		struct_link_info linkInfo = arrayLinkInfo.get(i);
		if (linkInfo.isLinkOK()) {
		    nLinkOkCount++;
		}
		// 链路
		linkState = linkInfo.isLinkOK() ? "OK" : "Error";
		textColor = RoseSys.getStateColor(linkState, jobState);
		// The link's index is stored on the row so later refreshes can find the same link even
		// when the order changes.
		tree_link_node = new NodeViewDetailTree(88);
		tree_link_node.setAppendInt1(linkInfo.getIndex());
		list_node = new NodeViewDetailValue(linkState);
		list_node.setTxtColor(textColor);
		rsp_main.insertNode(tree_node_link_group, tree_link_node,
			list_node, -1);

		tree_node_source_ip = new NodeViewDetailTree(17);
		list_node = new NodeViewDetailValue(linkInfo.getSourceIPStr());
		rsp_main.insertNode(tree_link_node, tree_node_source_ip,
			list_node, -1);

		tree_node_target_ip = new NodeViewDetailTree(18);
		list_node = new NodeViewDetailValue(linkInfo.getTargetIPStr());
		rsp_main.insertNode(tree_link_node, tree_node_target_ip,
			list_node, -1);

		tree_node_speed = new NodeViewDetailTree(19);
		list_node = new NodeViewDetailValue(SysTools
			.stringToMathString("" + linkInfo.getLinkSpeed()));
		rsp_main.insertNode(tree_link_node, tree_node_speed, list_node,
			-1);

		// Only the replication connection focus expands each new link row.
		if (focusType == 11) {
		    rsp_main.ExpandNode(tree_link_node);
		}
	    }

	    // 链路组
	    if (nLinkOkCount == 0) {
		// Example: 3 links with 2 OK gives "Part OK"; 0 links, or none OK, gives "Error"; all OK
		// gives "OK".
		linkState = "Error";
	    } else if (nLinkOkCount < nAllLinkCuont) {
		linkState = "Part OK";
	    } else {
		linkState = "OK";
	    }

	    // 设置链路状态
	    tree_node_link_group.setValue(linkState);
	    textColor = RoseSys.getStateColor(linkState, jobState);
	    tree_node_link_group.setValueColor(textColor);
	    
	    // The group is expanded when asked or for replication connection focus.
	    if (needExpand || (focusType == 11)) {
		rsp_main.ExpandNode(tree_node_link_group);
	    }

	    tr_left.repaint();
	    lt_right.repaint();
	} else {
	    // 当作只有通道信息
	    for (int i = tree_node_link_group.getChildCount() - 1; i > 0; i--) {
		tree_link_node = (NodeViewDetailTree) tree_node_link_group
			.getChildAt(i);
		rsp_main.removeNode(tree_link_node);
	    }
	    // Without a current status, every child except index 0 is removed and the group reads
	    // "NA".
	    tree_node_link_group.setValue("NA");
	    textColor = RoseSys.getStateColor("NA", jobState);
	    tree_node_link_group.setValueColor(textColor);
	}
    }

   /*
    * refresh nic data to left tree and left table.
    */
   private synchronized void refreshNICInfo(InterfaceFocus viewFocus)
   {
      // Classic single-NIC view: one NIC row (14) whose children are IP rows (6). On refresh, rows
      // whose IP is still present are kept, others and rows without a value are removed, and new
      // IPs are appended.
      StructSysNic nic = null;
      boolean find = false;
      boolean isAutoExpand = false;
      tr_left.setShowsRootHandles( true );
      
      nic = (StructSysNic)viewFocus.getViewData();
      if( nic == null )
      {
         // clear all cache
         rsp_main.clearAllNode();
         return;
      }
      Vector<String> ipVec = nic.getIpStringList();
      
      NodeViewDetailTree tree_node = null;
      // The first build also expands the root and NIC rows; later refreshes keep whatever
      // expansion the user chose.
      if( root_tree.getChildCount() <= 0 )
      {
         // create system nic tree node.
         tree_node = new NodeViewDetailTree(14);
         NodeViewDetailValue list_node = new NodeViewDetailValue( nic.getShowName() );
         rsp_main.insertNode(root_tree , tree_node , list_node  , -1 );
         isAutoExpand = true;
      }
      else
      {
         tree_node = (NodeViewDetailTree)root_tree.getChildAt(0);
         // Matched IPs are removed from ipVec so the append loop below only adds IPs that have no
         // row.
         for( int i = tree_node.getChildCount() - 1 ; i >= 0 ; i-- )
         {
            NodeViewDetailTree tmp_node = (NodeViewDetailTree)tree_node.getChildAt( i );
            String string = tmp_node.getValue();
            if( null != string )
            {
               find = false;
               for(int index = ipVec.size() - 1 ; index >= 0 ; index -- )
               {
                  if( string.equals(ipVec.elementAt(index)) )
                  {
                     ipVec.remove(index);
                     find = true;
                     break;
                  }
               }
               if( !find )
                  rsp_main.removeNode(tmp_node);  
            }
            else
               rsp_main.removeNode(tmp_node);
         }
      }
      for( int i = 0 ; i < ipVec.size(); i++)
      {
         NodeViewDetailTree tree_node_ip = new NodeViewDetailTree(6);
         NodeViewDetailValue list_node_ip = new NodeViewDetailValue(ipVec.elementAt(i));
         rsp_main.insertNode(tree_node , tree_node_ip , list_node_ip  , -1 );
      }
      if( isAutoExpand )
      {
         rsp_main.ExpandNode(root_tree);
         rsp_main.ExpandNode(tree_node);
      }
   }
   
   /**
    * Centre-view NIC list: the tree is cleared, then a list row (80) holds one row per NIC with
    * its state and IPs. Both the NIC list and the status must be present.
    */
   private synchronized void refreshNICInfoOptimize( InterfaceFocus viewFocus )
   {
      tr_left.setShowsRootHandles( true );
      ViewNicUnitOptimize nicUnit = (ViewNicUnitOptimize)viewFocus;
      ClusterHostServer server1 = (ClusterHostServer)viewFocus.getViewData();
      // Because the tree is cleared first, the list row is always rebuilt.
      rsp_main.clearAllNode();
      if( null == server1 )
         return;
      Vector<StructSysNic> nicList = nicUnit.getNicList(); 
      struct_status_info status = nicUnit.getSrvStatus();
      if( null == nicList || null == status )
         return;
      boolean bNew = false;
      NodeViewDetailTree nicListTreeNode = null;
      if( root_tree.getChildCount() <= 0 )
      { // new create
         nicListTreeNode = new NodeViewDetailTree( 80 );
         rsp_main.insertNode(root_tree , nicListTreeNode , new NodeViewDetailValue() , -1 );
         bNew = true;
      }
      else
         nicListTreeNode = (NodeViewDetailTree)root_tree.getChildAt(0);
      refreshNicList( nicListTreeNode , nicList , status );
      if( bNew ){
         rsp_main.ExpandNode(nicListTreeNode);
         rsp_main.ExpandNode(root_tree);
      }
   }
   
   /**
    * NIC rows are matched by display name; a match refreshes its state and IPs (state looked up by
    * alias name), a non-match is removed, and new NICs are appended and expanded. The NIC list is
    * modified.
    */
   private void refreshNicList( NodeViewDetailTree nicListTreeNode , Vector<StructSysNic> nicList , struct_status_info status )
   {
      for( int i = nicListTreeNode.getChildCount() - 1 ; i >= 0 ; i-- )
      {
         NodeViewDetailTree nicTreeNode = (NodeViewDetailTree)nicListTreeNode.getChildAt(i);
         NodeViewDetailValue nicListNode = (NodeViewDetailValue)nicTreeNode.getListNode();
         boolean bFind = false;
         for( int j = nicList.size() - 1 ; j >= 0 ; j-- )
         {
            StructSysNic nicInfo = (StructSysNic)nicList.get(j);
            // check nic name is exists
            if( nicListNode.isThis(nicInfo.getShowName()) )
            {
               // State is looked up by the NIC's alias name, while the row is matched by its
               // display name.
               refreshNicIpList( nicTreeNode , nicInfo.getIpStringList() , status.getNicState(nicInfo.getAliasName()) );
               nicList.remove(j);
               bFind = true;
               break;
            }
         }
         if( !bFind )
            rsp_main.removeNode(nicTreeNode); 
      }
      // insert new value
      for( int i = 0 ; i < nicList.size() ; i++ )
      {
         StructSysNic nicInfo = (StructSysNic)nicList.get(i); 
         NodeViewDetailTree nicTreeNode = new NodeViewDetailTree( 81 );
         NodeViewDetailValue nicListNode = new NodeViewDetailValue(nicInfo.getShowName());
         rsp_main.insertNode(nicListTreeNode , nicTreeNode , nicListNode , -1 );
         // refresh nic ip list
         refreshNicIpList(nicTreeNode,nicInfo.getIpStringList() , status.getNicState(nicInfo.getAliasName()));
         rsp_main.ExpandNode(nicTreeNode);
      }
   }
   
   /**
    * Child 0 of a NIC row is its state row (85), and IP rows (6) follow from index 1. A state row
    * whose text changed is removed and inserted again at index 0 with the new colour; IP rows are
    * synchronized by value.
    */
   private void refreshNicIpList( NodeViewDetailTree nicTreeNode , Vector<String> ipList , int state )
   {
      // optimize: avoid re-build node, you can just modify node value.
      boolean insertStateNode = nicTreeNode.getChildCount() <= 0;
      String stateStr = struct_status_info.ConverNicStageString(state);
      
      // When the text is unchanged the state row stays, keeping its colour.
      if( nicTreeNode.getChildCount() > 0 )
      {
         NodeViewDetailTree nicStateTreeNode = (NodeViewDetailTree)nicTreeNode.getChildAt(0);
         NodeViewDetailValue nicStateDetailNode = (NodeViewDetailValue)nicStateTreeNode.getListNode();
         if( null != nicStateDetailNode )
         {
            if( !nicStateDetailNode.isThis(stateStr) )
            { // remove the state node. 
               insertStateNode = true;
               rsp_main.removeNode(nicStateTreeNode);
            }
         }
      }
      if( insertStateNode )
      {
         NodeViewDetailTree nicStateTreeNode = new NodeViewDetailTree(85);
         // Inserted at index 0 so the IP loop below, which starts at index 1, never treats the
         // state row as an IP row.
         rsp_main.insertNode(nicTreeNode , nicStateTreeNode , new NodeViewDetailValue(stateStr) ,  0 );
         nicStateTreeNode.setValueColor( struct_status_info.getNicStateColor(state) );
      }

      // Matched IPs leave the list so only new addresses are appended.
      for( int i = nicTreeNode.getChildCount() - 1 ; i >= 1 ; i-- )
      {
         NodeViewDetailTree ipTreeNode = (NodeViewDetailTree)nicTreeNode.getChildAt(i);
         NodeViewDetailValue ipListNode = (NodeViewDetailValue)ipTreeNode.getListNode();
         boolean bFind = false;
         for( int j = ipList.size() - 1 ; j >= 0 ; j-- )
         {
            String ipString = ipList.get(j);
            // check ip is exists
            if( ipListNode.isThis(ipString) )
            {
               bFind = true;
               ipList.remove(j);
               break;
            }
         }
         if( !bFind )
            rsp_main.removeNode(ipTreeNode); 
      }
      // insert new ip
      for( int i = 0 ; i < ipList.size() ; i++ )
      {
         String ipString = (String)ipList.get(i); 
         NodeViewDetailTree ipTreeNode = new NodeViewDetailTree( 6 );
         NodeViewDetailValue ipListNode = new NodeViewDetailValue(ipString);
         rsp_main.insertNode(nicTreeNode , ipTreeNode , ipListNode , -1 );
      }
   }
   
   /**
    * Classic heartbeat detail for one path: a row (8) with type, priority, interval, miss limit
    * and endpoint rows. It needs the parent server unit, its group info and the path, otherwise
    * the tree is cleared.
    */
   private synchronized void refreshPrivateNetInfo(InterfaceFocus viewFocus)
   {
      ViewAtomicPrivateNet pNetView = (ViewAtomicPrivateNet)viewFocus;
      if( pNetView == null )
      {
         // clear all cache
         rsp_main.clearAllNode();
         return;
      }
      ViewServerUnit serverUnit = pNetView.getParentViewServer();
      if( null == serverUnit )
      {
         rsp_main.clearAllNode();
         return;
      }
      StructHAGroupInfo groupInfo = serverUnit.getGroupInfo();
      
      // A missing path or missing group info clears the tree rather than drawing a partial entry.
      StructPathObject pNetData = (StructPathObject)viewFocus.getViewData();
      if( pNetData == null || null == groupInfo )
      {
         // clear all cache
         rsp_main.clearAllNode();
         return;
      }
      tr_left.setShowsRootHandles( true );
      NodeViewDetailTree tree_node_parent =  new NodeViewDetailTree(8);
      NodeViewDetailValue list_node_parent = new NodeViewDetailValue( pNetData.GetName() );
      rsp_main.insertNode(root_tree , tree_node_parent , list_node_parent  , -1 );
      rsp_main.ExpandNode(root_tree);
      
      NodeViewDetailTree tree_node = new NodeViewDetailTree(9);
      NodeViewDetailValue list_node = new NodeViewDetailValue(pNetData.IsSocketType()?SysDefine.HBT_TYPE_SOCKET:
                                                             (pNetData.IsRS232Type()?SysDefine.HBT_TYPE_RS232:SysDefine.HBT_TYPE_CNN));
      rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );
      rsp_main.ExpandNode(tree_node_parent);
      
      tree_node = new NodeViewDetailTree(10);
      list_node = new NodeViewDetailValue(pNetData.getBase().getPriority());
      rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );
      
      tree_node = new NodeViewDetailTree(12);
      // The interval is shown with a "Sec." suffix, for example an interval of 3 shows as "3Sec.".
      list_node = new NodeViewDetailValue(pNetData.getBase().getInterval()+"Sec.");
      rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );
      
      tree_node = new NodeViewDetailTree(13);
      list_node = new NodeViewDetailValue(pNetData.getBase().getMaxMiss());
      rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );
      
      ClusterHostServer host = RoseSys.getCluHostServer( serverUnit.getClusterId() );
      // When the host cannot be found, OS type 3 is assumed for naming the serial ports.
      int osType = null == host ? 3 : host.get_server_type();      
      char  rs232No = SysTools.getRS232No( osType );     
      String preRS232Name = SysTools.getPreRS232Name( osType );
      
      // Socket paths show both servers' ip : port; serial paths show the device name and baud rate
      // for each server; any other path type shows no endpoint rows.
      if( pNetData.IsSocketType() )
      {
         Vector<StructServerSocket> vec = pNetData.getSocketPath().getServerSockets();
         StructServerSocket serverSock = (StructServerSocket)vec.elementAt(0);
         if( null != serverSock )
         {
            tree_node = new NodeViewDetailTree( groupInfo.getServerName(0) , 44 );
            list_node = new NodeViewDetailValue(serverSock.getStringIp() + " : " + serverSock.getPort());
            rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );    
         }
         serverSock = (StructServerSocket)vec.elementAt(1);
         if( null != serverSock )
         {
            tree_node = new NodeViewDetailTree( groupInfo.getServerName(1) , 44 );
            list_node = new NodeViewDetailValue(serverSock.getStringIp() + " : " + serverSock.getPort());
            rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );    
         }
      }
      else if( pNetData.IsRS232Type() )
      {
         StructPathSerial serial = pNetData.getSerialPath();
         tree_node = new NodeViewDetailTree( groupInfo.getServerName(0) , 44 );
         list_node = new NodeViewDetailValue(preRS232Name + (char)(rs232No + serial.getPorts()[0]) + " : " + serial.getBandrate());
         rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );    
         tree_node = new NodeViewDetailTree( groupInfo.getServerName(1) , 44 );
         list_node = new NodeViewDetailValue(preRS232Name + (char)(rs232No + serial.getPorts()[1]) + " : " + serial.getBandrate());
         rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );          
      }
      this.repaint();
   }
   
   /**
    * Host view: a server row (1) with IP (2), port (3) and version (4) children, updated by
    * position once created. System monitor rows follow, then either the NIC and disk group
    * sections or the arbitral disk section. The server and unit are stored in focusServer and
    * focusServerUnite for the arbitral actions.
    */
   private synchronized void refreshServerInfo(InterfaceFocus viewFocus)
   {
      ViewServerUnit serverUnit = (ViewServerUnit)viewFocus.getViewData();
      if( serverUnit == null )
      {
         // clear all cache
         rsp_main.clearAllNode();
         return;
      }
      ClusterHostServer server = RoseSys.getCluHostServer(serverUnit.getCluServerId());
      focusServer = server;
      focusServerUnite = serverUnit;
      ViewClusterUnit cluUnit = GuiMain.instance().getClusterUnitByCluId( focusServerUnite.getClusterId() );
      NodeViewDetailTree tr_node_p = findTreeNode(root_tree , 1);    
      // An unknown or IO-less server keeps or creates an "Unknown" row without children and hides
      // the root handles.
      if( server == null || null == server.getIoServer() )
      {
         tr_left.setShowsRootHandles( false );
         if( tr_node_p != null )
         {
            rsp_main.removeAllChild( tr_node_p );   
         }
         else
         { // not created yet
            tr_node_p = new NodeViewDetailTree(1);
            NodeViewDetailValue lt_node_p = new NodeViewDetailValue( "Unknown" );
            rsp_main.insertNode(root_tree , tr_node_p , lt_node_p  , -1 );
         }
      }
      else
      {
         tr_left.setShowsRootHandles( true );
         if( tr_node_p != null )
         {
            // just modify its value.  
            NodeViewDetailValue lt_node_p = (NodeViewDetailValue)tr_node_p.getListNode(); 
            lt_node_p.setText( server.getServerName() );
         }
         else
         { // not created yet
            tr_node_p = new NodeViewDetailTree(1);
            NodeViewDetailValue lt_node_p = new NodeViewDetailValue( server.getServerName() );
            rsp_main.insertNode(root_tree , tr_node_p , lt_node_p  , -1 );
         }
         // child
         NodeViewDetailTree tr_node;
         NodeViewDetailValue lt_node;
         // Children 0, 1 and 2 are assumed to be IP, port and version, in the order they are
         // inserted below.
         if( tr_node_p.getChildCount() > 0 )
         {// already shown, just modify ip, port and version.
            NodeViewDetailTree tr_node1 = (NodeViewDetailTree)tr_node_p.getChildAt(0); 
            NodeViewDetailValue lt_node1 = (NodeViewDetailValue)tr_node1.getListNode();
            lt_node1.setText( server.get_sock_info().get_ip());
            tr_node1 = (NodeViewDetailTree)tr_node_p.getChildAt(1); 
            lt_node1 = (NodeViewDetailValue)tr_node1.getListNode();
            lt_node1.setText( ""+server.get_sock_info().get_port());
            tr_node1 = (NodeViewDetailTree)tr_node_p.getChildAt(2); 
            lt_node1 = (NodeViewDetailValue)tr_node1.getListNode();
            lt_node1.setText( server.getSrvVersionInfo() );
         }
         else
         { // first show ip&port.
            tr_node = new NodeViewDetailTree(2);
            lt_node = new NodeViewDetailValue( server.get_sock_info().get_ip() );
            rsp_main.insertNode(tr_node_p , tr_node , lt_node, -1 );
            tr_node = new NodeViewDetailTree(3);
            lt_node = new NodeViewDetailValue( "" + server.get_sock_info().get_port() );
            rsp_main.insertNode(tr_node_p , tr_node , lt_node, -1 );
            // version
            tr_node = new NodeViewDetailTree(4);
            lt_node = new NodeViewDetailValue( server.getSrvVersionInfo() );
            rsp_main.insertNode(tr_node_p , tr_node , lt_node, -1 );
            rsp_main.ExpandNode(tr_node_p);
         }
         
         // The OEM build shows the host-wide monitor row on the root; other builds with system
         // monitoring show the summary under the server row, using an empty job name.
         if(RoseConst.isOemNuctech)
         {
            refreshAllHostSysMonStatus(root_tree);
         }
         else if(RoseConst.isSupportSysersMonitor)
         {
            refreshSysResMon(tr_node_p, server,"");
         }
         // With the resource manager module the host view shows NIC and disk groups and no
         // arbitral disk section.
         if(RoseConst.SUPPORT_RESMGR_MODULE){
            // nic
            refreshNicGroup(root_tree, server);
            // disk
            refreshDiskGroup(root_tree, server);
         } else {
         // The arbitral disk section (70) is shown only when supported and not hidden, and only
         // while the server is logged on; logging off removes it.
         if(RoseConst.isSupportArbitralDisk && !RoseConst.isHideArbitralDisk)
         {
            tr_node_p = findTreeNode( root_tree , 70);   
            if( server.isServerLogon() )
            {
               if( tr_node_p == null )
               {
                  tr_node_p = new NodeViewDetailTree(70);
                  lt_node = new NodeViewDetailValue();
                  rsp_main.insertNode(root_tree , tr_node_p , lt_node, -1 );                    
               }
               if( server.getArbitralDiskList() != null )
               {
                  // All group rows are rebuilt on each refresh, so the section mirrors the current
                  // disk list.
                  rsp_main.removeAllChild( tr_node_p );
                  for( int i  = 0 ; i < server.getArbitralDiskList().getGroupCount() ; i++ )
                  {
                     tr_node = new NodeViewDetailTree( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getGroupName() , 71);
                     lt_node = new NodeViewDetailValue( GuiLanguageTools.getResource("TXT_TYPE_ARBITRAL"));
                     lt_node.setText( "Arbitral" );
                     rsp_main.insertNode(tr_node_p , tr_node , lt_node, -1 );
                     // findTreeNode searches from the last child, so it returns the group row
                     // appended just above.
                     NodeViewDetailTree trGroupNode = findTreeNode(tr_node_p, 71);
                        // The server with the lower node ID gets disk data [0] and is listed
                        // first. Example: view server node 1 and partner node 2 give the view
                        // server data [0] and the partner data [1]; reversed IDs list the partner
                        // first with data [0].
                        if( cluUnit.GetViewServer().getNodeID() < cluUnit.GetRightServerUnit().getNodeID() )
                        {
                           tr_node = new NodeViewDetailTree( cluUnit.GetViewServer().getServerName().toString() , 72 );
                           // Server type 0 shows "Disk" plus disk number and id in brackets; other
                           // types show the device name.
                           if( 0 == server.get_server_type() )
                           {
                              lt_node = new NodeViewDetailValue( "Disk"+((StructGroupDisk)
                              (server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDiskNo() +"("+((StructGroupDisk)(server.getArbitralDiskList().
                              getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDiskId()+")");
                           }
                           else
                              lt_node = new NodeViewDetailValue( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDevName() );
                           rsp_main.insertNode(trGroupNode , tr_node , lt_node, -1 );
                           
                           tr_node = new NodeViewDetailTree( cluUnit.GetRightServerUnit().getServerName().toString() , 72 );
                           if( 0 == server.get_server_type() )
                           {
                              lt_node = new NodeViewDetailValue( "Disk"+((StructGroupDisk)
                              (server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDiskNo() +"("+((StructGroupDisk)(server.getArbitralDiskList().
                              getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDiskId()+")" );
                           }
                           else
                              lt_node = new NodeViewDetailValue( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDevName() );
                           rsp_main.insertNode(trGroupNode, tr_node , lt_node, -1 );
                        }
                        else
                        {
                           tr_node = new NodeViewDetailTree( cluUnit.GetRightServerUnit().getServerName().toString() , 72 );
                           if( 0 == server.get_server_type() )
                           {
                              lt_node = new NodeViewDetailValue( "Disk"+((StructGroupDisk)
                              (server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDiskNo() +"("+((StructGroupDisk)(server.getArbitralDiskList().
                              getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDiskId()+")");
                           }
                           else
                           {
                              lt_node = new NodeViewDetailValue( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDevName() );
                           }
                           rsp_main.insertNode(trGroupNode , tr_node , lt_node, -1 );
                           tr_node = new NodeViewDetailTree( cluUnit.GetViewServer().getServerName().toString() , 72 );
                           if( 0 == server.get_server_type() )
                           {
                              lt_node = new NodeViewDetailValue( "Disk"+((StructGroupDisk)
                              (server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDiskNo() +"("+((StructGroupDisk)(server.getArbitralDiskList().
                              getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDiskId()+")" );
                           }
                           else
                           {
                              lt_node = new NodeViewDetailValue( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDevName() );
                           }
                           rsp_main.insertNode(trGroupNode, tr_node , lt_node, -1 );
                        }
                  }
                  rsp_main.ExpandNode(tr_node_p);
               }
            }
            else
            {
               if( tr_node_p != null )
                  rsp_main.removeNode(tr_node_p);
               this.repaint();
            }
         }
      }
   }
   }
   
   /**
    * Searches only the direct children, from last to first, so with duplicates the last matching
    * child is returned; a null parent or type -1 gives null.
    */
   private NodeViewDetailTree findTreeNode( NodeViewDetailTree parent ,  int type )
   {
      NodeViewDetailTree node;
      if( parent != null && type != -1 )
      {
         for( int i  = parent.getChildCount() - 1 ; i >= 0 ; i-- )
         {
            node = (NodeViewDetailTree)parent.getChildAt( i );
            if( node.getNodeType() == type )
               return node;
         }
      }
      return null;
   }
   
   /**
    * Same backward search as findTreeNode but returns the child index, or -1 when absent.
    */
   private int findIndex( NodeViewDetailTree parent ,  int type )
   {
      if( null != parent && -1 != type )
      {
         for( int i  = parent.getChildCount() - 1 ; i >= 0 ; i-- )
         {
            NodeViewDetailTree node = (NodeViewDetailTree)parent.getChildAt( i );
            if( node.getNodeType() == type )
               return i;
         }
      }
      return -1;
   }

	//////////////////////////////////////////////////////////////////////////
	// 仲裁盘
	private void createArbitralDisk()
	{
		// Orders the focused server and its partner by node ID into the lower and higher server.
		// The creation dialog is enabled only when both are found, logged on and online. It relies
		// on focusServerUnite and focusServer set by refreshServerInfo.
		ClusterHostServer	smallServer, bigServer;
		if(focusServerUnite.getNodeID()<
				focusServerUnite.getOtherServerUnitView().getNodeID())
		{
			smallServer = RoseSys.getCluHostServer(focusServerUnite.getCluServerId());
			bigServer = RoseSys.getCluHostServer(focusServerUnite.getOtherServerUnitView().getCluServerId());
		}
		else
		{
			smallServer = RoseSys.getCluHostServer(focusServerUnite.getOtherServerUnitView().getCluServerId());
			bigServer = RoseSys.getCluHostServer(focusServerUnite.getCluServerId());
		}
		// The dialog opens even when disabled, so the user can still see the existing disks.
		boolean isEnable	= true;
		if(smallServer==null||bigServer==null||
				!smallServer.isServerLogon()||!bigServer.isServerLogon()||
				!smallServer.isServerOnline()||!bigServer.isServerOnline())
			isEnable = false;

		// Existing groups are passed to the dialog, and the IO servers of both ordered servers are
		// handed over, null where a server is missing.
		DlgArbitralDisk arbDisk	= new DlgArbitralDisk(
				focusServerUnite.getGroupInfo().getGuid(),
				GuiMain.instance(),
				focusServer.get_server_type());
		arbDisk.setExistArbitralList(focusServer.getArbitralDiskList().getGroupDisk());
		arbDisk.inititialCreateData(focusServer.getIoServer(),
				null == smallServer ? null : smallServer.getIoServer(),
				null == bigServer ? null : bigServer.getIoServer());
		arbDisk.setStatus(isEnable);
		RoseTools.toCenter(arbDisk);
		arbDisk.setVisible(true);
	}

	private void modifyArbitral()
	{
		// Editing an arbitral group: the server pair is ordered by isBigServer, the group is found
		// by groupName, and the dialog is made read-only when an app service using the group is
		// not in state 54 or 55.
		ClusterHostServer	smallServer	= null;
		ClusterHostServer	bigServer	= null;
		if(!focusServer.isBigServer())
		{
			smallServer	= this.focusServer;
			bigServer	= RoseSys.getCluHostServer(
					focusServerUnite.getOtherServerUnitViewDirect().getCluServerId());
		}
		else
		{
			bigServer	= this.focusServer;
			smallServer	= RoseSys.getCluHostServer(
					focusServerUnite.getOtherServerUnitViewDirect().getCluServerId());
		}
		if(null==smallServer||null==bigServer)
			return;

		// Nothing happens when the server has no arbitral groups or the named group cannot be
		// found.
		Vector<StructGroupDisk> groupArbitalDiskList = focusServer.getArbitralDiskList().getGroupDisk();
		if(null==groupArbitalDiskList
				||0==groupArbitalDiskList.size())
			return;

		// A copy, so removing the edited group for the dialog leaves the server's own list
		// untouched.
		Vector<StructGroupDisk> existGroupDiskList = new Vector<StructGroupDisk>(groupArbitalDiskList);
		StructGroupDisk groupDisk = getGroupDisk(existGroupDiskList);
		if(null==groupDisk)
			return;

		boolean isUsed = false;
		Vector<struct_app_service_object> appServices = focusServer.getAppServerObjects();
		if(null==appServices
				||0==appServices.size())
			return;

		// Only the first app service that references the group decides whether it counts as in
		// use.
		struct_status_info haStatus = focusServer.getHaStatusInfo();
		for(struct_app_service_object appService : appServices){
			if(containsGroupDisk(appService, groupDisk.getGroupId())){
				int appServiceState = haStatus.getAppServiceState(appService.getName());
				isUsed = ((appServiceState != 54)
						&&(appServiceState != 55));
				break;
			}
		}
		
		
		DlgArbitralDisk arbDisk = new DlgArbitralDisk(
				focusServerUnite.getGroupInfo().getGuid(),
				GuiMain.instance(),
				focusServer.get_server_type());
		// The edited group is excluded from the list the dialog checks against, so it does not
		// collide with itself.
		existGroupDiskList.removeElement(groupDisk);
		arbDisk.setExistArbitralList(existGroupDiskList);
		arbDisk.setStatus(!isUsed);
		arbDisk.initialModifyData(focusServer.getIoServer(),
				smallServer.getIoServer(),
				bigServer.getIoServer(),
				groupDisk);
		RoseTools.toCenter(arbDisk);
		arbDisk.setVisible(true);
	}
	/**
	 * Linear search by name; null when no group matches groupName.
	 */
	private StructGroupDisk getGroupDisk(Vector<StructGroupDisk> existGroupDiskList)
	{
		for(StructGroupDisk structGroupDisk : existGroupDiskList)
			if(groupName.equals(structGroupDisk.getGroupName()))
				return structGroupDisk;
		return null;
	}

	/**
	 * True when the group id appears in the app service's arbitral group id list.
	 */
	private boolean containsGroupDisk(
			struct_app_service_object	appService,
			int							groupDiskId)
	{
		int[] groupDiskIdArry = appService.getArbitral().getGroupIdList();
		for(int index = 0; index<groupDiskIdArry.length;index++)
			if(groupDiskId==groupDiskIdArry[index])
				return true;
		return false;
	}

	private void deleteArbitral()
	{
		// Confirms with the user, fetches the current group list with command 2405, finds the id
		// for groupName, refuses when any app service references that id, and otherwise sends
		// command 2408 to delete it.
		Toolkit.getDefaultToolkit().beep();
		int reply = Dlg.showConfirm(GuiMain.instance()
				, GuiLanguageTools.getResource("MSG_IS_DELETE_ARBITRAL_DISK")
				,0
				,GuiLanguage.msgbox_title_message,
				3,
				0);

		if(reply!=0)
			return;

		// The list is fetched fresh from the server instead of using the cached one, so the id
		// matches the server's current state.
		PrServerCmdResult out = focusServer.exeClusterServerAsyncCmd(
				2405,
				null,
				true,
				false);

		if(out.isFailed())
			return;

		StructGroupDiskDelete del = new StructGroupDiskDelete();
		StructGroupDiskList	groupList = (StructGroupDiskList)out.getObject();
		// When no group matches the name, the delete structure keeps its initial values.
		for(int i=0;i<groupList.getGroupCount();i++)
			if(groupName.equals(groupList.getGroupDisk().get(i).getGroupName())){
				del.setGroupId(groupList.getGroupDisk().get(i).getGroupId());
				del.setClusterGuid(focusServer.getHostGroupInfo().getGuid());
			}
		// A referencing app service stops the delete with a message naming that service.
		if(focusServer.getAppServerObjects()!=null)//应用服务
		for(int i=0;i<focusServer.getAppServerObjects().size();i++)
		{
			int[] idList = focusServer.getAppServerObjects().get(i).getArbitral().getGroupIdList();
			for(int j=0;j<idList.length;j++){
				if(idList[j]==del.getGroupId())
				{
					Dlg.showMessage(GuiMain.instance()
							,"(" + focusServer.getAppServerObjects().get(i).getName() + ")"+ GuiLanguageTools.getResource("MSG_ARBITRAL_DISK_IS_USED")
							,out.getError()
							,GuiLanguageTools.getResource("TITLE_ARBITRAL_DISK")
							,0);
					return;
				}
			}
		}
		// The delete result is not inspected here.
		out = focusServer.exeClusterServerAsyncCmd(
					2408,
					del,
					true,
					false);
	}

	//////////////////////////////////////////////////////////////////////////
	// HBT
	private boolean deleteSrvHbt(ViewServerUnit srvUnit,String hbtName)
	{
		// Sends command 2355 with the path name to the unit's server and logs an information entry
		// on success or an error entry with the code on failure; returns true only on success.
		ClusterHostServer 	srv = null;
		if(srvUnit != null)
			srv = srvUnit.getClusterHostServer();
		if(srv != null)
		{
			StructAnsiString	OneString = new StructAnsiString();
			OneString.setString(hbtName);
			
			PrServerCmdResult out = srv.exeClusterServerAsyncCmd(2355, 
																					OneString, 
																					true, 
																					true);
			if(!out.isFailed())
			{
				GuiCenter.addInformationLog(true, 119, 0, srvUnit.getServerName().toString(), null);
				return true;
			}
			else
			{
				GuiCenter.addErrorLog(true, 118, out.getError(), srvUnit.getServerName().toString(), null);
			}
		}
		return false;
	}
	/**
	 * Deletes the selected heartbeat row, which must be type 83 as built by refreshHbtList, after
	 * confirmation. If the cluster then has no OK path left, the same path is also deleted on the
	 * partner server.
	 */
	private void deleteHbt()
	{
		ViewServerUnit srvUnit = null;
		ViewClusterUnit  cluUnit = null;
		if(mHbtUnitOpt != null)
		{
			srvUnit = mHbtUnitOpt.getServerUnit();
			if(srvUnit != null)
			{
				cluUnit = srvUnit.getClusterUnit();
			}
		}
		
		// The selection path is set by the right-click listener before the menu opens, so it is
		// the row the user clicked.
		TreePath selPath = tr_left.getSelectionPath();
		if(selPath != null && 
			srvUnit != null && cluUnit != null)
		{			
			NodeViewDetailTree node1 = 
					(NodeViewDetailTree)selPath.getLastPathComponent();
			// Only heartbeat name rows carry a path name in their value column.
			if(node1 != null && 83 == node1.getNodeType())
			{
				String pathName = node1.getListNode().getText();
				try{
					Toolkit.getDefaultToolkit().beep();
					int reply = Dlg.showConfirm(GuiMain.instance()
							, GuiLanguage.msg_box_confirm_delete_path
							,0
							,GuiLanguage.msgbox_title_message,
							3,
							0);
					if(reply!=0)
						return;
				}catch(Exception e){}
				// The partner deletion runs only after a successful local deletion leaves no OK
				// paths.
				if(deleteSrvHbt(srvUnit,pathName))
				{
					if(cluUnit.getClusterState().getOkPathCount() == 0)
					{
						deleteSrvHbt(cluUnit.getOtherServerUnit(srvUnit),pathName);
					}
				}
			}	
		}
	}
	//////////////////////////////////////////////////////////////////////////
	// 扩展应用

	private void manageAppendApp()
	{
		// Passes command 27 to the current focus, which opens the append-app management for that
		// object.
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			obj.executeCommand(27);
		}
	}
	
	private void modifyAppendApp()
	{
		// Edits the selected append app of the focused app service. The full list is fetched with
		// command 2385, and the selected entry is taken out so the other apps' service names,
		// merged with services used by jobs, form the dialog's filter. The dialog is read-only
		// while the app is started, the HA server is busy, or the server is not online, alive and
		// admin-logged-on.
		int focusType = GuiMain.instance().getFocusType();
		Object focusApp = 
			GuiMain.instance().getViewFocus().getViewData();
		if(focusType != 1)
		{
		    return;
		}
		
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return;
		}
		
		String jobName = ((ViewAtomicAppService)focusApp).GetData().getName();
		int jobType = ((ViewAtomicAppService)focusApp).GetData().getAppServiceData().getBase().getType();
		struct_append_application_status appendStatus 
			= getAppendAppStatus(focusServer.getClusterSrvId(),jobName);
		
	    TreePath selPath = tr_left.getSelectionPath();
		NodeViewDetailTree node1 = null;
		
		if(null==selPath)
		{
			return ;
		}
		
		node1 =(NodeViewDetailTree)selPath.getLastPathComponent();
		
		struct_append_string jobNameStruct = new struct_append_string();
		jobNameStruct.setString(jobName);
		
		// A null result is treated like success here and goes on to read the list.
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(2385,jobNameStruct,focusServer);
		if(out !=null && out.isFailed())
		{
			Dlg.showMessage(this
					, GuiLanguage.msg_box_get_all_append_faild.toString()
					,0
					,GuiLanguage.msgbox_title_error.tag_s
					,0);
			return;
		}
		Vector<struct_append_application> appList = 
			((struct_append_application_list)out.getObject()).getAppendList();
		struct_append_application app = null;
		
		// The chosen app is removed from the list so its own service names are not filtered out of
		// the dialog.
		for(int i=0;i < appList.size();i++){
			String appendName = appList.get(i).getAppendName();
			if(appendName.equals(node1.getText()))
			{
				app = appList.get(i);
				appList.remove(i);
				break;
			}
		}
		
		if(app == null)
			return;
		
		DlgNewAppendApplication dlgApp = new DlgNewAppendApplication(jobName,focusServer.get_server_type());
		dlgApp.initBase(focusServer.getClusterSrvId(),
							jobType);
		List<String> list 
			= RoseSys.getAllServiceNameFromAppendAppList(appList);
		List<String> usedNtServices 
		 	= RoseSys.queryAllJobUsedNtServices(
		 					focusServer.getIoServer(),
		 					focusServer.getRemoteIoServer());
		dlgApp.filter(RoseSys.merger(usedNtServices, list));
		
		// The selected app's index selects the status bits refreshAppendState reads on both
		// servers.
		int index = appendStatus.getIndexOfAppendApp(node1.getText());
		refreshAppendState(jobName,index);
		boolean isServerIdle = this.focusServer.isHaServerIdle();
		// Operable means online, HA alive and logged on as admin; all three are required.
		boolean isOperable = focusServer.isServerOnline()&&
				focusServer.isHaAlive()&&
				focusServer.is_logon_admin();
		dlgApp.initialize(app,isStarted||(!isServerIdle)||(!isOperable));
		
		RoseTools.toCenter(dlgApp);
		dlgApp.setVisible(true);
		
		if(dlgApp.isCancel())
		{
			return;
		}
	}
	/**
	 * Start is allowed when either server reports the app detached, stop when either reports it
	 * attached; both also require an idle HA server and an operable host. Any missing focus,
	 * selection or status gives false.
	 */
	private boolean isAllowStartStop(boolean isStart)
	{
		int focusType = GuiMain.instance().getFocusType();
		Object focusApp = 
			GuiMain.instance().getViewFocus().getViewData();
		if(focusType != 1)
		{
		    return false;
		}
		
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return false;
		}
		
		String jobName = ((ViewAtomicAppService)focusApp).GetData().getName();
		struct_append_application_status appendStatus 
			= getAppendAppStatus(focusServer.getClusterSrvId(),jobName);
		
	    TreePath selPath = tr_left.getSelectionPath();
		NodeViewDetailTree node1 = null;
		
		if(null==selPath)
		{
			return false;
		}
		// Without append status there is nothing to start or stop.
		if(null==appendStatus)
			return false;
		
		node1 =(NodeViewDetailTree)selPath.getLastPathComponent();		
		int index = appendStatus.getIndexOfAppendApp(node1.getText());
		refreshAppendState(jobName,index);
		boolean isServerIdle = this.focusServer.isHaServerIdle();
		boolean isOperable = focusServer.isServerOnline()&&
								focusServer.isHaAlive()&&
								focusServer.is_logon_admin();
		// Start and stop read different flags, so both menu entries can be enabled at once when
		// the servers disagree.
		if(isStart)
			return isDetached&&isServerIdle&&isOperable;
		else
			return isAttached&&isServerIdle&&isOperable;
	}
	
	/**
	 * Recomputes the flags from both servers' status for one app: bit 0 clear means detached, bit
	 * 0 set means attached, and any other bit set as well means started; a missing status (-1) is
	 * ignored. Example: 3 on one server and 0 on the other give attached, started and detached all
	 * true.
	 */
	private void refreshAppendState(String jobName,int index)
	{
		isStarted = false;
		isDetached = false;
		isAttached = false;
		
		focusServer = getFocusServer();
		if(null == focusServer)
			return;
		
		struct_append_application_status appendStatus1 = getAppendAppStatus(focusServer.getClusterSrvId(),jobName);
		// The partner host is found from the focus host's cluster server id.
		struct_append_application_status appendStatus2 
			= getAppendAppStatus(RoseSys.getOtherCluHostServer(this.focusServer.getClusterSrvId()).getClusterSrvId(),
					jobName);
		int status1 = -1;
		int status2 = -1;
		
		if(null != appendStatus1)
			status1 = appendStatus1.getAppendStatus(index);
		if(null != appendStatus2)
			status2 = appendStatus2.getAppendStatus(index);
		
		// Flags are only ever set here after being reset above, so the two servers' results
		// combine with OR.
		if(-1 != status1)
			if(0 == (status1 & 0x1))
				isDetached = true;
			else
			{
				isAttached = true;
				if(0 != (status1 & ~0x1))
					isStarted = true;
			}
			
		if(-1 != status2)
			if(0 == (status2 & 0x1))
				isDetached = true;
			else
			{
				isAttached = true;
				if(0 != (status2  & ~0x1))
					isStarted = true;
			}
	}
	
	/**
	 * Deletes the selected append app after confirmation, using command 2388 with the job and app
	 * names. A failure is printed with its error code in hex; confirmation is asked before the
	 * selection is checked.
	 */
	private void  deleteAppendApp()
	{
		int focusType = GuiMain.instance().getFocusType();
		Object focusApp = 
			GuiMain.instance().getViewFocus().getViewData();
		if(focusType != 1)
		{
		    return;
		}
		
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return;
		}
		
		// A reply other than 0 cancels.
		if(Dlg.showConfirm(this
				, GuiLanguage.msg_box_notify_del_append_faild
				,0
				,GuiLanguage.msgbox_title_query,
				3,
				0)!=0)
		{
			return;
		}
		
		String jobName = ((ViewAtomicAppService)focusApp).GetData().getName();
	    TreePath selPath = tr_left.getSelectionPath();
		NodeViewDetailTree node1 = null;
		
		if(null==selPath)
		{
			return ;
		}
		
		node1 =(NodeViewDetailTree)selPath.getLastPathComponent();
		
		struct_append_application_mark appDel = new struct_append_application_mark();
		
		appDel.setJobName(jobName);
		appDel.setAppendName(node1.getText());
		
		// A null result is ignored.
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(2388,appDel,focusServer);
		if(out != null)
		{
			if(out.isFailed())
			{
				System.out.println(GuiLanguage.msg_box_delete_append_faild.toString()
						+"["+"0x"+Integer.toHexString(out.getError())+"]");
				return;

			}
		}
	}
	/**
	 * Starts or stops the selected append app after a confirmation whose text matches the
	 * direction; 2389 starts and 2390 stops. Failure is printed with its error code in hex.
	 */
	private void startStopAppendApp(boolean isStart)
	{
		int focusType = GuiMain.instance().getFocusType();
		Object focusApp = 
			GuiMain.instance().getViewFocus().getViewData();
		if(focusType != 1)
		{
		    return;
		}
		
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return;
		}
		
		String jobName = ((ViewAtomicAppService)focusApp).GetData().getName();
	    TreePath selPath = tr_left.getSelectionPath();
		NodeViewDetailTree node1 = null;
		
		if(null==selPath)
		{
			return ;
		}
		
		node1 =(NodeViewDetailTree)selPath.getLastPathComponent();		
		// The command defaults to start and switches to stop; the message choice below keys off
		// the command.
		int cmd = 2389;
		if(!isStart)
			cmd = 2390;
		String msg = GuiLanguageTools.getResource("MSG_CONFIRM_BRING_IN_APP");
		if(2390==cmd)
			msg = GuiLanguageTools.getResource("MSG_CONFIRM_BRING_OUT_APP");
		
		int reply = Dlg.showConfirm(GuiMain.instance(),
									msg,
									0,
									GuiLanguage.msgbox_title_message,
									3,
									0);
		if(reply != 0)
		{
			return;
		}
			
		struct_append_application_mark appOn = new struct_append_application_mark();

		appOn.setJobName(jobName);
		appOn.setAppendName(node1.getText());
		
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(cmd,appOn,focusServer);
		if(out.isFailed())
		{
			System.out.println(GuiLanguage.msg_box_online_append_faild.toString()
					+"["+"0x"+Integer.toHexString(out.getError())+"]");
			return;
		}
	}	
	//////////////////////////////////////////////////////////////////////////
	// APP
	private void modifyAppService()
	{
		// Passes command 6 to the current focus; the zero mask below leaves it 6.
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			// The resource editors below OR a different mask into this same command 6.
			int cmd = 6;
			cmd |= 0;
			obj.executeCommand(cmd);
		}
	}	
	private void jobBringIn()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			obj.executeCommand(1);
		}
	}
	private void jobBringOut()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			obj.executeCommand(2);
		}
	}
	//////////////////////////////////////////////////////////////////////////
	// 资源
	private void modifyAbtRes()
	{
		// Command 6 with mask 0x5000000 gives 0x5000006; the focus object decides what to open for
		// it.
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{	
			// Same pattern as the IP and disk editors, which use 0x1000000 and 0x4000000.
			int cmd = 6;
			cmd |= 0x5000000;
			obj.executeCommand(cmd);
		}
	}
	private void modifyIpRes()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			int cmd = 6;
			cmd |= 0x1000000;
			obj.executeCommand(cmd);
		}
	}
	
	private void modifyDiskRes()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			int cmd = 6;
			cmd |= 0x4000000;
			obj.executeCommand(cmd);
		}
	}
	///////////////////////////////////////////////////////////////////////////
	// 右击菜单
	
	private ClusterHostServer getFocusServer()
	{
		// Resolves the host behind the current focus: for focus type 1 the app service's host is
		// returned without being stored; for type 4 the server unit's host is stored in
		// focusServer and returned; otherwise null. It reads the main window's focus type, not the
		// field focusType.
		InterfaceFocus focus = GuiMain.instance().getViewFocus();
		if(GuiMain.instance().getFocusType()==1)
		{
			ViewAtomicAppService vAppService = 
				(ViewAtomicAppService)focus.getViewData();
			return RoseSys.getCluHostServer(vAppService.getCluServerId());
		}
		else if(GuiMain.instance().getFocusType()==4)
		{
			// A null server unit gives null and leaves focusServer unchanged.
			ViewServerUnit serverUnit = (ViewServerUnit) focus.getViewData();
			if(serverUnit != null){
				this.focusServer = 
					RoseSys.getCluHostServer(serverUnit.getCluServerId());
				return this.focusServer;
			}
		}
		return null;
	}
	
	private void showResNodeMenu(MouseEvent e,NodeViewDetailTree node1)
	{
		// Chooses the popup menu and data for a resource row: disk group rows get the disk menu,
		// NIC group rows the NIC menu, and resource group or NT group rows the resource menu.
		// Other rows pass their stored resource object with no menu. The job is passed only for
		// resource-type signals.
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return;
		}
		
		// The signal type comes from the nearest ancestor that is not a plain resource row.
		ResHost.SignalType type = convert2ResType(node1);
		struct_app_service_object job = null;
		if(ResHost.SignalType.RES == type)
		{
			InterfaceFocus focus = GuiMain.instance().getViewFocus();
			ViewAtomicAppService vAppService = 
				(ViewAtomicAppService)focus.getViewData();
			if(vAppService != null)
			{
				job = vAppService.GetData().getAppServiceData();
			}
		}
		
		int nodeType = node1.getNodeType();
		Object data = null;
		JPopupMenu popupMenu = null;
		if(nodeType == 112)
		{
			if(diskPopMenu == null)
			{
				diskPopMenu = new JPopupMenu();
			}
			popupMenu = diskPopMenu;
		}
		else if(nodeType == 111)
		{
			if(nicPopMenu == null)
			{
				nicPopMenu = new JPopupMenu();		
			}
			popupMenu = nicPopMenu;
		}
		else if(nodeType != 113
				&&!node1.isNTGroup())
		{
			// Plain resource rows send the object stored by addSingleResNode or
			// updateSingleResNode.
			data = node1.getUserObject();
		} 
		else
		{
			if(resPopMenu == null)
			{
				resPopMenu = new JPopupMenu();
			}
			popupMenu = resPopMenu;
		}
		// All cases end with the same call; the manager gets the menu, or null, plus the host, job
		// and data.
		PopupMenuManager.showResPopupMenu(e, type, popupMenu, focusServer, job, data);
	}
	
	/**
	 * Builds a one-entry menu at the click position; choosing it opens the link configuration
	 * dialog for the given model.
	 */
	private void showHBTCOMSettingMenu(MouseEvent e, final DlgLinkConfig.DefaultLinkConfigDataModel model)
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem(GuiLanguageTools.getResource("MI_HBT_AND_TCP_COM"));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showDlgLinkConfig(model);
			}
		});
		menu.add(item);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
	
	/**
	 * The dialog's initialize method is run with the model through the asynchronous helper before
	 * the dialog is centred and shown.
	 */
	private void showDlgLinkConfig(DlgLinkConfig.DefaultLinkConfigDataModel model)
	{
		DlgLinkConfig dlg = new DlgLinkConfig(GuiMain.instance());
		RoseTools.executeAsyncMethod(dlg, "initialize", model);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	// 向上跳过 110 类型的结点，再按结点类型映射资源信号类型
	private ResHost.SignalType convert2ResType(NodeViewDetailTree node) {
		// Walks up through plain resource rows (110) to the first other ancestor, then maps it:
		// 111 gives NIC, 112 DISK, 113 or an NT group RES, anything else INVALID. Reaching a null
		// parent also gives INVALID.
		int nodeType = node.getNodeType();
		// Example: a resource row under an NT group under the resource group stops at the NT
		// group, which maps to RES.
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
	
	/**
	 * Dispatches menu action codes: 70 to 72 arbitral disks, 30 forwarded to the heartbeat's
	 * cluster unit, 40 heartbeat deletion, 150 to 154 append apps, 160 to 162 app service, 170 to
	 * 172 resource editors. Other codes are ignored.
	 */
	@Override
	public void actionPerform(int nAction) {
		if(nAction==70)//创建仲裁盘
			createArbitralDisk();
		else if(nAction==71)//修改仲裁盘
			modifyArbitral();
		else if(nAction==72)//删除仲裁盘
			deleteArbitral();
		else if(nAction==30){
			// Action 30 needs a heartbeat view rendered earlier; otherwise it does nothing.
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
	/**
	 * Parameterized actions are accepted but do nothing for this panel.
	 */
	@Override
	public void actionPerform(int index, Object[] params) {
		
	}

	/**
	 * No toolbar state to adjust; mayAdjustTBMState reports false.
	 */
	@Override
	public void adjustTBMState() {
	}

	@Override
	public boolean mayAdjustTBMState() {
		return false;
	}

	/**
	 * Right-click handler for the property tree: selects the clicked row, hides menu slot 0, and
	 * then shows entries chosen by the focus type and the row's node type.
	 */
	class SymMouseListener extends MouseAdapter
	{
		@Override
		public void mouseReleased(MouseEvent e)
		{
			// Only right-button releases over a row are handled; clicks outside any row are
			// ignored.
			if(SwingUtilities.isRightMouseButton(e)) {
				TreePath treePath = tr_left.getPathForLocation(e.getX(), e.getY()); 
				if(null == treePath)
					return;
				tr_left.setSelectionPath(treePath);
				// Slot 0 is hidden first, so only the entries enabled below appear.
				popMenu.setMenuVisable(0, false);
				// Host focus: the three arbitral entries become visible and disabled, and are
				// enabled per row type; nothing is shown while the host is logged off.
				if(focusType == 4) {// 监视站点
					popMenu.setMenuEnable(0, false);
					popMenu.setMenuVisable(70, true);
					popMenu.setMenuVisable(72, true);
					popMenu.setMenuVisable(71, true);
					//判断监视站点是否断链
					if(focusServer.isServerLogon()){
						// Right-clicking a disk group row (71) records its name in groupName for
						// the edit and delete actions. Edit is always enabled, and delete only
						// when a partner server unit exists.
						NodeViewDetailTree node = (NodeViewDetailTree)tr_left.getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
						if(node.getNodeType() == 71) {
							groupName = node.getText();
							//没有其他服务器单元
							if(focusServerUnite ==null || focusServerUnite.getOtherServerUnitView() == null){
								//设置可编辑
								popMenu.setMenuEnable(71, true);
								popMenu.show(e.getComponent(), e.getX(), e.getY());
								return ;
							}
							//存在其他服务器单元
							popMenu.setMenuEnable(71,true);
							// Reached only when a partner server unit exists.
							popMenu.setMenuEnable(72, true);
							popMenu.show(e.getComponent(), e.getX(), e.getY());
						}else if(node.getNodeType() == 70){
							//没有其他服务器单元
							if(focusServerUnite ==null || focusServerUnite.getOtherServerUnitView() == null){
								// Without a partner unit the menu is shown with creation left
								// disabled.
								popMenu.show(e.getComponent(), e.getX(), e.getY());
								return ;
							}
							//存在其他服务器单元
							tr_left.setSelectionPath(tr_left.getPathForLocation(e.getX(), e.getY()));
							// Creation is enabled only when heartbeat paths exist.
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
							// Resource rows on the host view get the resource popup instead of the
							// arbitral menu.
							showResNodeMenu(e, node);
						}
					}
				} else if (RoseConst.isCenterViewRep && focusType == 3) {// 中心监视
					// Centre-view heartbeat focus: the local block (109) offers local link
					// configuration unless the cluster manager is missing or single-host, and the
					// global block (108) offers global link configuration when a global data model
					// exists.
					NodeViewDetailTree node = (NodeViewDetailTree)tr_left.getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
					// Both checks run in turn, but a row has one type, so at most one menu opens.
					if (null != node && node.getNodeType() == 109) {
						GroupHbtDataModel data = (GroupHbtDataModel)mHbtUnitOpt.getViewData();
						ClusterHostManager clusterMgr = data.getClusterHostManager();
						if (null == clusterMgr || clusterMgr.isSingleHostGroup()) {
							return;
						}
						// 创建心跳通道集合
						DlgLinkConfig.DefaultLinkConfigDataModel model = new DlgLinkConfig.DefaultLinkConfigDataModel();
						model.addLocalHbtLink(clusterMgr);
						// 显示设置通讯连接菜单
						showHBTCOMSettingMenu(e, model);
					} 
					// The global data model is found through the heartbeat unit's server global
					// info; without it no menu is shown.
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
					// App service focus: entries depend on the row type. Append-app container (53)
					// and append-app rows (54), the job row (35), arbitral (101), IP (100) and
					// volume (102) status rows each get their own entries; resource rows go to the
					// resource popup.
					NodeViewDetailTree node = (NodeViewDetailTree)tr_left.getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
					//资源驱动器--动态接管应用服务
					if(node.getNodeType() == 53){
						// Management is both made visible and enabled, since the entries start
						// hidden.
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
						// Start and stop are enabled from the append status read at click time,
						// not from the rows on screen.
						popMenu.setMenuEnable(153,isAllowStartStop(true));
						popMenu.setMenuEnable(154,isAllowStartStop(false));
						popMenu.show(e.getComponent(), e.getX(), e.getY());
					}
					//资源驱动器--应用服务
					else if(node.getNodeType() == 35){
						popMenu.setMenuVisable(160, true);
						popMenu.setMenuVisable(161, true);
						popMenu.setMenuVisable(162, true);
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
						// The cast relies on the data model that refreshGlobalHbt stored as this
						// row's user object; the bind heartbeat root stores null instead.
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
	 * Tracks NT group expansion per app service: expanding a group adds its ordinal to the current
	 * service's set and collapsing removes it. Other rows, or no current service, are ignored.
	 */
	private class LeftTreeExpansionListener implements TreeExpansionListener {
		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			TreePath path = event.getPath();
			if(null != path) {
				NodeViewDetailTree node = (NodeViewDetailTree) path.getLastPathComponent();
				// Only NT groups are tracked, because refreshResTreeNode uses the ordinal to
				// decide whether a rebuilt group starts expanded.
				if(null != node && node.isNTGroup() && currentAppService != null) {
					Set<Integer> idSet = expanMap.get(currentAppService.getAppServiceKey());
					if (idSet != null) {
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
				// Collapse removes the ordinal, so the next rebuild leaves that group collapsed.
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
