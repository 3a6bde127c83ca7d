/*
 * Swing panel that draws one two-server cluster: it places a left and a right server unit at
 * absolute coordinates, keeps the connection lines and shared-disk dashed lines drawn between
 * them, and serves the cluster's right-click menu. Server state comes in through
 * refreshClusterState, refreshPrivateNetState and the build/remove line methods, which update a
 * ViewClusterState; an ActionData is posted only when the derived state changes. Lines are built
 * per server: a line reported by one server waits in an unused list until the other server reports
 * it too, then moves to a used list and becomes a child component. Menu commands arrive through
 * actionPerform, are dispatched by actionPopCommand and open dialogs or send commands through
 * RoseSys. Several monitors guard the lists and counters, and the methods here that nest them take
 * the unused-list lock before the matching used-list lock.
 */
package view;

import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import base.IDManager;

import dialog.Dlg;
import dialog.DlgBindJobList;
import dialog.DlgConfirm;
import dialog.DlgFactory;
import dialog.DlgModifyClusterName;
import dialog.DlgNewJob;

import gui.GuiCenter;
import gui.GuiConfig;
import gui.GuiMain;
import gui.action.ActionBuilder;
import gui.action.ActionData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import language.GuiLanguage;
import language.GuiLanguageTools;

import rose.RPopupMenuManager;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructHAGroupInfo;
import struct.StructJobSwitchGlobal;
import struct.StructRsbGUID;
import struct.struct_connection_status;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseString;
import util.RoseTools;

import wizard.config.ex.ParamLocalGroup;

public class ViewClusterUnit extends JPanel implements
		InterfaceTBMResponser {

	private static final long serialVersionUID = -6841180929838728197L;

	/**
	 * Minimum horizontal margin around a server unit: 12 with the center-view-ex flag, otherwise
	 * 10 with the global module, otherwise 50. Both layout methods scale it, and the single-host
	 * branch of getLocationForPlusView uses it unscaled.
	 */
	public static final int SERVER_LEFT_RIGHT_MIN_GAP = (RoseConst.isSupportCenterViewEx ? 12 : (RoseConst.isSupportGlobalModule ? 10 : 50));
	public static final int SERVER_TOP_BOTTOM_MIN_GAP = 60;
	public static final int OPT_SERVER_TOP_BOTTOM_MIN_GAP = 10;
	/**
	 * Gap between the two server units: 150 when either the global module or the center-view-ex
	 * flag is set, 100 otherwise. Both layout methods multiply it by the current scale and round
	 * up.
	 */
	public static final int SERVER_HORIZON_MIN_GAP = (RoseConst.isSupportGlobalModule ? 150 : (RoseConst.isSupportCenterViewEx ? 150 : 100));

	/**
	 * Pixels allowed for a scroll bar. The layout methods subtract it from the sizes they return,
	 * and getPreferredHeight adds it.
	 */
	private static final int SCROLL_BAR_WIDHT = 20;
	/**
	 * Fixed sizes used when the global module flag is set. The single-cluster width and the
	 * default height are also applied to single-host clusters by refresh and reSizeClusterUnit.
	 */
	private static final int GLOBAL_CLUSTER_WIDTH = (RoseConst.isSupportCenterViewEx ? 650 : 550);
	private static final int GLOBAL_SINGLE_CLUSTER_WIDTH = (RoseConst.isSupportCenterViewEx ? 300 : 235);
	private static final int GLOBAL_CLUSTER_DEF_HEIGHT = (RoseConst.isSupportCenterViewEx ? 250 : 134);
	
	/**
	 * Shared by all instances. Each panel takes one ID when it is constructed and gives it back
	 * through releaseViewID.
	 */
	private static IDManager idManager = new IDManager(255); 
	
	// the view id is kept in the highest byte
	private int  			 viewID = (idManager.getID() <<24);

	/**
	 * Set the first time reportGroupInfoException shows its message, so that warning appears at
	 * most once for each panel.
	 */
	private boolean 		 reportedTwoServerNotInSameGroup = false; 

	/**
	 * True when the cluster's host server reports the same IO server ID as local and remote. It is
	 * written by refreshClusterState and refresh, and read by the layout and menu code.
	 */
	volatile boolean 	 	 isSingleHost = false;
	/**
	 * Holds the last state posted through ActionBuilder. refreshClusterState compares a fresh copy
	 * against it under stateDataLock and replaces it only when they differ. Its object_id is set
	 * to viewID in the constructor.
	 */
	private ActionData       stateData = new ActionData(5);
	private Object			 stateDataLock = new Object();

	ViewServerUnit 		 	 leftServerUnit = null;
	ViewServerUnit 		 	 rightServerUnit = null;
	
	private ViewClusterState 	clusterState = new ViewClusterState();
	
	private Object 			dataLock = new Object();
	private Object 			clusterAppServiceGlobalLock = new Object();
	/**
	 * Complete connection lines that are currently added as child components. This list is guarded
	 * by dataLock, not by a lock of its own.
	 */
	private Vector <ViewAtomicConnection> usedCnntList = new Vector <ViewAtomicConnection> (5, 1);
	/**
	 * Complete shared-disk lines that are currently added as children; guarded by
	 * usedDiskLineLock.
	 */
	private Vector <ViewSharedDiskDashedLine> usedDiskLineList = new Vector <ViewSharedDiskDashedLine> (5, 1);	
	private Object 			usedDiskLineLock = new Object();
	/**
	 * Connection lines that are not yet full, or that one server has released, waiting for the
	 * other server; guarded by unusedCnnListLock.
	 */
	private Vector <ViewAtomicConnection> unusedCnnList = new  Vector <ViewAtomicConnection> (5, 1);
	private Object 			unusedCnnListLock = new Object();
	/**
	 * Partial shared-disk lines, matched by job name, that are parked until the second server
	 * reports the same job; guarded by unusedDiskLineLock.
	 */
	private Vector <ViewSharedDiskDashedLine> unusedDiskLineList = new  Vector <ViewSharedDiskDashedLine> (5, 1);
	private Object 			unusedDiskLineLock = new Object();
	
	private ViewFlat		 viewFlat = null;
	
	/**
	 * Obtained from GuiMain at construction. showPopupMenu makes this panel the responder again
	 * just before each display, so commands go to the panel that opened the menu.
	 */
	RPopupMenuManager 		 popMenu = GuiMain.instance().getCluterUnitPopMenu();                       

	private int				 			clusterId = -1;
	private String						clusterName = "";
	/**
	 * Set to true by changeServerPosition in the DR cluster view mode, and exposed through
	 * isReAddSrvComp and setReAddSrvComp.
	 */
	private boolean 		reAddSrvComp = false;
	
	/**
	 * Reasons for adjusting lines. LOCATION, ALL and any other value make each related app service
	 * relocate its lines. STATUS only refreshes arrows and disk-line state.
	 */
	public static final int ADJUST_LINE_ALL = 0;
	private static final int ADJUST_LINE_LOCATION  = 1;
	private static final int ADJUST_LINE_STATUS  = 2;	

	/**
	 * Tags stateData with this panel's viewID before anything can post it. In the DR cluster view
	 * mode put_components is skipped, so leftServerUnit and rightServerUnit stay null here;
	 * several methods below check them for null.
	 */
	public ViewClusterUnit(ViewFlat parent){		
		viewFlat = parent;
		
		stateData.object_id = viewID;
		try{		
			jbInit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if (!RoseConst.isSupportDRClusterViewEx) {
			put_components();
		}
		
		// Routes the popup menu's commands to this panel. showPopupMenu repeats this step before
		// each display.
		popMenu.setTBMResponser(0, this);
	}	


	/**
	 * With a null layout, every child keeps the position given by setBounds or setLocation in this
	 * class; no layout manager moves it.
	 */
	void jbInit() throws Exception{		
		setOpaque(false);
		addMouseListener(new view_cluster_unit_this_mouseAdapter(this));
		setLayout(null);		
	}
	/**
	 * Creates both server units: left at (50, 60), right at getRightUIRectangle. They get align
	 * types 0 and 1, which changeServerPosition later swaps. Preferred, minimum and maximum size
	 * are set to one value: the global sizes with the global module or 800x400 without, and a
	 * narrow box three times as tall for the vertical layout.
	 */
	private void put_components(){		
		leftServerUnit = ViewFactory.createServerUnitView(this);
		leftServerUnit.setBounds(new Rectangle(50, 60, 0, 0) );
		add(leftServerUnit, null);		
		leftServerUnit.reAdjustBounds();
		
		rightServerUnit = ViewFactory.createServerUnitView(this);	
		rightServerUnit.setBounds( getRightUIRectangle() );
		add(rightServerUnit, null);
		rightServerUnit.reAdjustBounds();

		leftServerUnit.setAlignType(0);
		rightServerUnit.setAlignType(1);
		
		int width   = RoseConst.isSupportGlobalModule ? GLOBAL_CLUSTER_WIDTH : 800;
		int height  = RoseConst.isSupportGlobalModule ? GLOBAL_CLUSTER_DEF_HEIGHT : 400;
		if( RoseConst.isClusterUnitLayoutVertical ){
			width  = RoseConst.isSupportGlobalModule ? GLOBAL_SINGLE_CLUSTER_WIDTH : 400;			
			height = 3*(RoseConst.isSupportGlobalModule ? GLOBAL_CLUSTER_DEF_HEIGHT : 400);
		}
		setPreferredSize(new Dimension(width,height));
		setMaximumSize(new Dimension(width, height));
		setMinimumSize(new Dimension(width, height));
		// Without the center-view-ex flag this replaces everything computed above, so in that case
		// the panel is 800x400 whatever the other flags say.
		if(!RoseConst.isSupportCenterViewEx)
		{
			setPreferredSize(new Dimension(800,400));
			setMaximumSize(new Dimension(800,400));
			setMinimumSize(new Dimension(800,400));
		}
	}
	
	public boolean isReAddSrvComp(){
		return reAddSrvComp;
	}
	
	public void setReAddSrvComp(boolean needReaddComp){
		reAddSrvComp = needReaddComp;
	}
	
	/**
	 * In the vertical layout the right unit sits below the left one at y 360. Otherwise it sits to
	 * the right, at x 200 with the global module or x 400 without. All cases start with the same
	 * 147x153 bounds.
	 */
	private Rectangle getRightUIRectangle(){
		if(RoseConst.isSupportGlobalModule)
		{
			if(RoseConst.isClusterUnitLayoutVertical)
			{				
				return new Rectangle(50, 360, 147, 153);				
			}else{
				return new Rectangle(200, 60, 147, 153);				
			}
		}else{
			if(RoseConst.isClusterUnitLayoutVertical){					
				return new Rectangle(50, 360, 147, 153);
			}else{
			return new Rectangle(400, 60, 147, 153);
			}
		}
	}

	/**
	 * Returns exactly two entries, left then right. An entry is null when put_components has not
	 * run.
	 */
	public Vector <ViewServerUnit> getViewServerUnit() {
		Vector <ViewServerUnit> vec = new Vector <ViewServerUnit> ();
		vec.add(leftServerUnit);
		vec.add(rightServerUnit);
		return vec;
	}

	public Object getClusterAppServiceGloablLock(){
		return clusterAppServiceGlobalLock;
	}

	public ViewClusterState getClusterState(){
		return clusterState;
	}

	/**
	 * Maps popup menu command IDs to actions. An ID not listed returns without doing anything.
	 */
	public void actionPopCommand(int cmdID){
		switch(cmdID){			
			case 30:
				createHeartbeat();
				break;
			case 32:
				createAppService();
				break;
			case 33:
			    // When the OEM flag tested here is set, the swap is applied to every cluster view
			    // of the global view found three parents up. The break then skips the local swap,
			    // so if the parent chain does not match, nothing is swapped at all.
			    if(RoseConst.isOEMHyteraBroadbandCore){
			        if(getParent() instanceof ViewClusterUnitEx
			                && getParent().getParent().getParent() instanceof ViewGlobalForHyteraWide){
			            ViewGlobalForHyteraWide viewGlobal = (ViewGlobalForHyteraWide)getParent().getParent().getParent();
			            CopyOnWriteArrayList<ViewClusterUnitEx> clusterViewList = viewGlobal.getClusterViewList();
			            for(ViewClusterUnitEx unitEx : clusterViewList){
			                unitEx.queryClusterUnit().changeServerPosition();
			            }
			        }
			        break;
			    }
				changeServerPosition();
				break;
			case 34:
				showOnlineMessage();
				break;
			case 35:
				showViewDetail();
				break;
			case 37:
				displayJobBind();
				break;
			case 39:
				deleteCluster();
				break;
			case 110:
				addRemoteGroup();
				break;
			case 119:
				deleteRemoteGroup();
				break;
			case 147:
				globalBind();
				break;
			case 137 :
				showModifyClusterNameDlg();
				break;
			default:
				return;
		}

	}
		
	/**
	 * Does nothing unless both units resolve to host servers. Servers already in one valid group
	 * get the heartbeat dialog. Otherwise they are paired: any existing group is released first,
	 * then an alias is set and the private network dialog opens.
	 */
	private void createHeartbeat(){
		ClusterHostServer leftSrv = RoseSys.getCluHostServer(leftServerUnit.getCluServerId());
		ClusterHostServer rightSrv = RoseSys.getCluHostServer(rightServerUnit.getCluServerId());
		if (null == leftSrv || null == rightSrv) {
			return;
		}
		StructHAGroupInfo  leftGrpInfo = leftSrv.getHostGroupInfo(); 
		StructHAGroupInfo  rightGrpInfo = rightSrv.getHostGroupInfo();
		// Both servers share a valid group, so the heartbeat dialog opens with the IO server IDs
		// ordered by isSmallSrv.
		if(equals(leftGrpInfo, rightGrpInfo)){
			int smSrvId;
			int bigSrvId;
			if(leftServerUnit.isSmallSrv()){
				smSrvId = leftServerUnit.getIOServerID();
				bigSrvId = rightServerUnit.getIOServerID();
			}else{
				smSrvId = rightServerUnit.getIOServerID();
				bigSrvId = leftServerUnit.getIOServerID();
			}
			
			RoseSys.showHeartbeatDlg(clusterId,smSrvId, bigSrvId);	
		}
		else
		{
			IOServer leftIoSrv = leftSrv.getIoServer();
			IOServer rightIoSrv = rightSrv.getIoServer();
			
			// an existing group must be released before the servers can be paired
			if(null == leftGrpInfo || null == rightGrpInfo || leftGrpInfo.isValid() || rightGrpInfo.isValid()) {
				// Reply 0 counts as consent and any other reply cancels. The groups are deleted
				// left then right, and waitGroupIdle runs on both IO servers before setAlias pairs
				// them.
				int reply = Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msgbox_tow_server_not_smae_group_will_release_group, 0,
						GuiLanguage.msgbox_title_message, 0);
				if (reply != 0) {
					return;
				}

				if (!deleteGroup()) {
					return;
				}
				RoseSys.waitGroupIdle(leftIoSrv, rightIoSrv);
			}
			
			// The private network dialog opens only when setAlias reports success.
			if(RoseSys.setAlias(leftIoSrv, rightIoSrv)){
				RoseSys.showPrivateNetDlg(leftIoSrv,rightIoSrv,null);
			}
		}
	}

	/**
	 * Returns true only when both infos exist, both are valid and isSameGroup agrees. A missing or
	 * invalid info counts as a different group, which sends createHeartbeat to the pairing branch.
	 */
	private boolean equals(StructHAGroupInfo grpInfo1,StructHAGroupInfo grpInfo2){
		if(null == grpInfo1 || null == grpInfo2){
			return false;
		}
		if(grpInfo1.isValid() && grpInfo2.isValid()){
			return grpInfo1.isSameGroup(grpInfo2);
		}
		return false;
	}
	/**
	 * Follows each supported focus type up its chain of owning views to a cluster panel and
	 * compares that panel with this one by identity. Null and any other type give false.
	 */
	public boolean checkFocusObjInCluster(InterfaceFocus focusObj){
		if(null == focusObj){
			return false;
		}
		if(focusObj instanceof ViewServerUnit){
			return ((ViewServerUnit)focusObj).getClusterUnit() == this;
		}
		
		if( focusObj instanceof  ViewAtomicAppService){
			return ((ViewAtomicAppService) focusObj).getParentView().getParentView().getClusterUnit() == this;
		}
		if( focusObj instanceof  ViewNicUnitOptimize){
			return ((ViewNicUnitOptimize) focusObj).getServerUnit().getClusterUnit() == this;
		}
		if( focusObj instanceof  ViewHbtUnitOptimize){
			return ((ViewHbtUnitOptimize) focusObj).getServerUnit().getClusterUnit() == this;
		}
		return false;
	}
	
	/**
	 * Opens the new-job dialog for the given active server, with both servers ordered by node ID,
	 * lower first. mayNotShowDialog can veto the dialog. dialogShowFinished is called after
	 * setVisible returns.
	 */
	public void createAppServiceBasedActiveServer(int activeCluSrvId){
		if(RoseSys.mayNotShowDialog()){
			return;
		}
		
		int smallCluSrvId;
		int bigCluSrvId; 
		String small_server_host_id;
		String big_server_host_id;
		String small_server_name;
		String big_server_name;
	
		// Equal node IDs fall to the else branch, so in that case the right unit is treated as the
		// smaller one.
		if( leftServerUnit.getNodeID() < rightServerUnit.getNodeID() ){
			smallCluSrvId = leftServerUnit.getCluServerId();
			small_server_host_id = leftServerUnit.getServerHostID();
			small_server_name = leftServerUnit.getServerName().tag_s;
		
			bigCluSrvId = rightServerUnit.getCluServerId();
			big_server_host_id = rightServerUnit.getServerHostID();
			big_server_name = rightServerUnit.getServerName().tag_s;
		}else {
			
			smallCluSrvId = rightServerUnit.getCluServerId();
			small_server_host_id = rightServerUnit.getServerHostID();
			small_server_name = rightServerUnit.getServerName().tag_s;
			
			bigCluSrvId = leftServerUnit.getCluServerId();
			big_server_host_id = leftServerUnit.getServerHostID();
			big_server_name = leftServerUnit.getServerName().tag_s;
			
		}  	
		
		ClusterHostServer host = RoseSys.getCluHostServer(activeCluSrvId);
		// If no host server is found for the active ID, 3 is passed as the OS type.
		int osType = (null == host ? 3 : host.get_server_type()); 
		
		DlgNewJob dlg = new DlgNewJob(GuiMain.instance(), osType);    			   	
		dlg.initial(activeCluSrvId, null, null, null, smallCluSrvId, -1, -1, small_server_name, small_server_host_id,
			bigCluSrvId, -1,  -1, big_server_name, big_server_host_id,
			false,
			true,
			true,
			-1, 
			getClusterId());
		
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
		RoseSys.dialogShowFinished();
	}
	
	/**
	 * The active server is the left unit unless the right unit has gained focus. When the OEM flag
	 * checked first is set, the configuration wizard opens instead and no job dialog is shown.
	 */
	private void createAppService(){
		
		if(RoseConst.isOemGospell){
			RoseSys.configureWizard(null);
			return;
		}
		int activeCluSrvId = leftServerUnit.getCluServerId();
		
		if(rightServerUnit.isViewGaindFocus()){
			activeCluSrvId = rightServerUnit.getCluServerId();
		}
		
		createAppServiceBasedActiveServer(activeCluSrvId);
	}
	/**
	 * Both units need assigned IDs. The dialog opens in preview mode unless both servers are idle,
	 * online, logged on, admin, licensed and HA-alive. Cluster server IDs are passed with the
	 * lower node ID first.
	 */
	private void displayJobBind(){
		DlgBindJobList dlg = new DlgBindJobList(GuiMain.instance());
		if(leftServerUnit.getCluServerId() == -1 || rightServerUnit.getCluServerId() == -1){
			return ;
		}
		if( !leftServerUnit.isServerIdle() ||  !rightServerUnit.isServerIdle() 
				|| !leftServerUnit.isOnline() || !leftServerUnit.isLogon() || !leftServerUnit.isAdmin() || !leftServerUnit.isValidLicense() ||  !leftServerUnit.isHAAlive() 
				|| !rightServerUnit.isOnline() || !rightServerUnit.isLogon() || !rightServerUnit.isAdmin() || !rightServerUnit.isValidLicense() || !rightServerUnit.isHAAlive()){
	    	dlg.setIsPreview();
	    }
		if( leftServerUnit.getNodeID() < rightServerUnit.getNodeID() ){			
			dlg.initilze( clusterId, leftServerUnit.getCluServerId(), rightServerUnit.getCluServerId());
		}else{
			
			dlg.initilze( clusterId, rightServerUnit.getCluServerId(), leftServerUnit.getCluServerId());
		}
		
	    RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}
	
	/**
	 * Deletes the left group first, then the right one. If the left deletion fails, the right one
	 * is not attempted. The result is true only when both succeed.
	 */
	private boolean deleteGroup(){
		if(!leftServerUnit.deleteGroup(true, false)){
			return false;
		}		
		if(!rightServerUnit.deleteGroup(true, false)){
			return false;
		}
		return true;
	}

	/**
	 * Swaps the two units: each takes the other's x and keeps its own y, and the references are
	 * exchanged. Align 0 and 1 are then reapplied to the new left and right units and stored on
	 * the matching host servers. Only the swap runs under dataLock; the repaint steps after it do
	 * not.
	 */
	public void  changeServerPosition(){
		synchronized(dataLock){
			Point pLeft = leftServerUnit.getLocation();
			Point pRight = rightServerUnit.getLocation();
			leftServerUnit.setLocation(new Point(pRight.x, pLeft.y));			
			rightServerUnit.setLocation(new Point(pLeft.x, pRight.y));
			ViewServerUnit temp = leftServerUnit;
			leftServerUnit = rightServerUnit;
			rightServerUnit = temp;
			leftServerUnit.setAlignType(0);
			// An unassigned unit (ID -1) gets no stored alignment on a host server.
			if ( leftServerUnit.getCluServerId() != -1) {
				ClusterHostServer cluHostSrv = RoseSys.getHostServerByCluSrvId(leftServerUnit.getCluServerId());
				if (cluHostSrv != null) {
					cluHostSrv.SetAlign(0);
				}
			}
			rightServerUnit.setAlignType(1);
			if ( rightServerUnit.getCluServerId() != -1) {
				ClusterHostServer cluHostSrv = RoseSys.getHostServerByCluSrvId(rightServerUnit.getCluServerId());
				if (cluHostSrv != null) {
					cluHostSrv.SetAlign(1);
				}
			}
		}
		// The DR cluster view marks the units for re-adding and calls refresh again with the
		// current single-host value before the lines are adjusted.
		if(RoseConst.isSupportDRClusterViewEx){
			
			rightServerUnit.postState(false);
			leftServerUnit.postState(false);
			setReAddSrvComp(true);
			refresh(isSingleHost);
			InterfaceFocus focusView = GuiCenter.getFocusObject();
			if(focusView instanceof ViewAtomicAppService){
				focusView.postState(true);
			}
			adjustAllShareDiskLine(ADJUST_LINE_STATUS);
			reLocateAllConnection(ADJUST_LINE_STATUS);
			
			invalidate();
			validate();
			repaint();
			
			return;
		}
		
		rightServerUnit.postState(false);
		// The focus object is read between the two postState(false) calls. If it is an app
		// service, it is posted again with true afterwards.
		InterfaceFocus focusView = GuiCenter.getFocusObject();
		leftServerUnit.postState(false);
		
		
		if(focusView instanceof ViewAtomicAppService){
			focusView.postState(true);
		}
		invalidate();
		validate();		
		// Only line status is adjusted here: disk lines refresh their state and connections adjust
		// their arrows. Line positions are not recomputed.
		adjustAllShareDiskLine(ADJUST_LINE_STATUS);
		reLocateAllConnection(ADJUST_LINE_STATUS);
		repaint();
	}

	/**
	 * Beeps and asks for confirmation; any reply other than 0, or an exception from the dialog,
	 * cancels. The group deletion then runs on a new thread, so this method returns before it
	 * finishes and its boolean result is dropped.
	 */
	private void deleteCluster(){				
        try{
        	Toolkit.getDefaultToolkit().beep();
            int reply = Dlg.showConfirm(GuiMain.instance()
                    , GuiLanguage.msg_box_confirm_delete_group
                    , 0
                    , GuiLanguage.msgbox_title_message
                    , 3
                    , 0);
            if(reply != 0){
                return ;
            } 
        }catch(Exception e){
            return ;
        }     
		Thread th = new Thread() {
			@Override
			public void run() {
				deleteGroup();
			}
		};
		th.start();
		
	}
	
	/**
	 * The current name is taken from the first non-null server in the cluster's list. The local
	 * clusterName hides the field of the same name, and the field is not updated here. Nothing is
	 * sent if the dialog option is not 0 or the name is unchanged.
	 */
	private void showModifyClusterNameDlg(){
		ClusterHostManager hostMgr = RoseSys.findCluserById(clusterId);
		assert(null != hostMgr);
		
		String clusterName = "";
		List<ClusterHostServer> hostSrvList = hostMgr.getServerList();
		for (ClusterHostServer hostSrv : hostSrvList) {
			if(null != hostSrv){
				clusterName = hostSrv.getClusterName();
				break;
			}
		}

		DlgModifyClusterName dlg = new DlgModifyClusterName(GuiMain.instance(), clusterName);
        RoseTools.toCenter(dlg);
        dlg.setVisible(true);
        
        int op = dlg.getOption();
        String newClusterName = dlg.getClusterName();
        
        if(0 != op
        	|| RoseString.isEqual(newClusterName, clusterName)){
        	return;
        }
	
        // stop at the first server that fails to rename
        for (ClusterHostServer hostSrv : hostSrvList) {
			if(null != hostSrv){
				// Servers renamed before a failing one keep the new name; nothing is rolled back.
				int oprResult = hostSrv.modifyClusterName(newClusterName);
				if(0 != oprResult ){
					break;
				}
			}
		}
	}
	
	/**
	 * Acts only inside a ViewClusterUnitEx. If this cluster is not the global source for the
	 * global GUID, the user is asked to take over: reply 2 cancels, and any other reply needs a
	 * forced start to succeed. Only then does the remote wizard open with the data model's
	 * parameters.
	 */
	private void addRemoteGroup(){
		Object parent = getParent(); 
		if(parent instanceof ViewClusterUnitEx){
			ViewClusterUnitEx view = (ViewClusterUnitEx)parent;
			ClusterHostServer cluSrv = RoseSys.getCluHostServer(getClusterId());
			if(!RoseSys.isGlobalSource(cluSrv.getIoServer(), getGlobalGuid())){
				String msg = GuiLanguageTools.getResource("MSGBOX_NEED_TAKE_OVER_BEFORE_REMOTE_WIZARD");
				if(2 == Dlg.showConfirm(view, msg, 0, GuiLanguage.msgbox_title_message.tag_s, 3, 2)){
					return;
				}
				if(!globalForceStart()){
					return;
				}
			}
			
			ParamLocalGroup param = view.getDataModel().getParam();
			
			// No wizard opens when the data model has no parameters.
			if(null != param){
				Window parentWindow = SwingUtilities.getWindowAncestor(this);
				DlgFactory.showRemoteWizardDialog(parentWindow, param);
			}
		}
	}
	
	/**
	 * Builds a job-switch request for the data model's job with the active and force flags set. It
	 * goes to the local IO server if isActiveServer says that server is active for the job,
	 * otherwise to the remote one. The result is true only when the command reports error 0. A
	 * nonzero error is shown to the user, and a missing server returns false without a message.
	 */
	private boolean globalForceStart(){
	    Object parent = getParent(); 
        if(!(parent instanceof ViewClusterUnitEx)){
            return false;
        }
        
        final ViewClusterUnitEx view = (ViewClusterUnitEx)parent;
        
        StructJobSwitchGlobal switchGlobal = new StructJobSwitchGlobal();
        switchGlobal.setJobName(view.getDataModel().getJobName());
        switchGlobal.getSwitchGlobal().setActiveFlag(true);
        switchGlobal.getSwitchGlobal().setForceFlag(true);
        
        view.getDataModel().getIOServers();
        
        ClusterHostServer cluSrv = RoseSys.getCluHostServer(getClusterId());
        IOServer server1;
        if(RoseSys.isActiveServer(cluSrv.getIoServer(), view.getDataModel().getJobName())){
        	server1 = cluSrv.getIoServer();
        }else{
        	server1 = cluSrv.getRemoteIoServer();
        }
        
        if(null != server1){        	        
            PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2466 , switchGlobal, true, server1, false);
            int ret = out.getError();
            if(0 != ret){
            	Dlg.showMessage(this, "Force start failed. ", ret, GuiLanguage.msgbox_title_error, 0);
                return false;
            }
            return true;
        }
        return false;
	}
	
	private void globalBind(){
		// The bind dialog is owned by the window that contains this panel.
		Window parent = SwingUtilities.getWindowAncestor(this);
		
		DlgFactory.showGlobalBindDialog(parent);
	}
	
	/**
	 * Returns 0xff when the user does not confirm and 0 when the parent is not a
	 * ViewClusterUnitEx. Otherwise it returns the data model's error code, which is also shown to
	 * the user when nonzero.
	 */
	public int deleteRemoteGroup(){
	    String title = GuiLanguageTools.getResource("TITLE_FOR_DANGEROUS_OP");
	    String desc  = GuiLanguageTools.getResource("DEL_GLOBAL_CONFIRM");
	    DlgConfirm dlg = new DlgConfirm(GuiMain.instance(), desc, title);
	    
	    RoseTools.toCenter(dlg);
	    dlg.setVisible(true);
	    if(!dlg.isConfirmed()){
	        return 0xff;
	    }
		Object parent = getParent(); 
		if(parent instanceof ViewClusterUnitEx){
			ViewClusterUnitEx view = (ViewClusterUnitEx)parent;
			int errNo = view.getDataModel().deleteRemoteGroup();
			if(0 != errNo){
				Dlg.showErrMsg(this, "Modify Global Info failed. ", errNo);
			}
			return errNo;
		}
		return 0;
	}

	/**
	 * Recomputes the two-server flags from the units' group infos, then posts a state action only
	 * when the derived ActionData differs from the last one posted. The method holds the panel's
	 * own monitor, so two refreshes never interleave.
	 */
	public synchronized void refreshClusterState(){
		boolean state_changed = false;

		int serverID1 = leftServerUnit.getCluServerId();
		int serverID2 = rightServerUnit.getCluServerId();
		
		ClusterHostServer clusterSrv = null;
		// The host server is looked up from whichever unit has an ID, left first. A cluster is
		// single-host when that server's local and remote IO server IDs match. A two-host cluster
		// makes the right unit visible.
		if( -1 != serverID1){
			clusterSrv = RoseSys.getCluHostServer(serverID1);
		}else if( -1 != serverID2){
			clusterSrv = RoseSys.getCluHostServer(serverID2);
		}
		
		if( null != clusterSrv ) {
			isSingleHost = ( clusterSrv.getIoSrvId() == clusterSrv.getRemoteIoSrvId() );
			
			if( ! isSingleHost )
				if( ! rightServerUnit.isVisible() )
					rightServerUnit.setVisible(true);
		}

		// Free means both infos exist and neither IsGroup; same-group comes from isSameGroup. A
		// missing ID or info clears both flags. For example, two ungrouped servers give free=true,
		// with same-group set to whatever isSameGroup returns for them.
		if((serverID1 == -1) || (serverID2 == -1)){
			clusterState.setTwoServerFreeState(false);
			clusterState.setTwoServerGroupState(false);
		}else{
			StructHAGroupInfo  groupInfo1, groupInfo2;
			groupInfo1 = leftServerUnit.getGroupInfo();
			groupInfo2 = rightServerUnit.getGroupInfo();
			if( groupInfo1 != null && groupInfo2 != null ){
				clusterState.setTwoServerGroupState(groupInfo1.isSameGroup(groupInfo2));
				if( groupInfo1.IsGroup() || groupInfo2.IsGroup()){
					clusterState.setTwoServerFreeState(false);
				}
				else{
					clusterState.setTwoServerFreeState(true);
				}
			}else{
				clusterState.setTwoServerFreeState(false);
				clusterState.setTwoServerGroupState(false);
			}
		}
		
		ActionData state_data;
		// The copy is filled outside stateDataLock. The lock is held only for the clone and for
		// the compare-and-replace, and the action is posted after it is released.
		synchronized(stateDataLock){
			state_data = stateData.Clone();
		}
		
		fillClusterState(state_data, false);

		synchronized(stateDataLock) {
			state_changed = !state_data.is_same(stateData);
			if (state_changed) {
				stateData = state_data.Clone();
			}
		}

		if(state_changed){
			ActionBuilder.post_action(state_data);
		}
	}
	
	/**
	 * Counts the units that have an assigned ID and are logged on, so the value is 0, 1 or 2.
	 */
	public void refreshLogonServerCount(){
		int count=0;
		if( leftServerUnit.getCluServerId() != -1 && leftServerUnit.isLogon() ){
			count++;
		}
		if( rightServerUnit.getCluServerId() != -1 && rightServerUnit.isLogon() ){
			count++;
		}
		clusterState.setLogonServerCount(count);
	}

	/**
	 * onlineCserv ends up non-null only when exactly one server is online and HA-alive; if the
	 * left was already chosen, the right one clears it. With exactly one such server, the OK path
	 * count is 1 for a single host or is queried from that server. Otherwise, grouped, non-free
	 * servers use getOKPrivateNetCount, and the rest get 1 for a single host or 0.
	 */
	public void refreshPrivateNetState(){
		ClusterHostServer cserv1 = null, cserv2 = null;
		ClusterHostServer onlineCserv = null;
		if (leftServerUnit != null) {
			cserv1 = leftServerUnit.getClusterHostServer();
			if ((cserv1 != null) && cserv1.isServerOnline() && cserv1.isHaAlive()) {
				onlineCserv = cserv1;
			}
		}
		if (rightServerUnit != null) {
			cserv2 = rightServerUnit.getClusterHostServer();
			if ((cserv2 != null) && cserv2.isServerOnline() && cserv2.isHaAlive()) {
				onlineCserv = null == onlineCserv ? cserv2 : null;
			}
		}

		if ( onlineCserv != null ) {
			clusterState.setOkPathCount( isSingleHost ? 1 : RoseSys.getOKPathCount( onlineCserv.getIoServer(), onlineCserv.getGuid() ) );
		}
		else {
			if (clusterState.TwoServerInSameGroup() && !clusterState.TwoServerIsFree()) {
				clusterState.setOkPathCount(RoseSys.getOKPrivateNetCount(cserv1, cserv2));
			} else {
				clusterState.setOkPathCount( isSingleHost ? 1 : 0 );
			}
		}
	}
	
	/**
	 * GetViewServer returns the left unit, so this refreshes the left unit and then the right
	 * unit, each from its own host server.
	 */
	public void refeshServerInfo(){
		GetViewServer().refreshServerInfo(GetViewServer().getClusterHostServer());
		GetRightServerUnit().refreshServerInfo(GetRightServerUnit().getClusterHostServer());
	}
	
	/**
	 * Each unit's heartbeat view is refreshed with a null argument; a missing unit is skipped.
	 */
	public void refreshHbtStatus(){
		if(null != leftServerUnit){
			leftServerUnit.getHbtUnitOptimize().refreshHbtStatus(null);
		}
		if(null != rightServerUnit){
			rightServerUnit.getHbtUnitOptimize().refreshHbtStatus(null);
		}
	}
	
	/**
	 * Copies the same-group flag and the OK path count into the action and records whether a focus
	 * gain triggered it. refreshClusterState passes false.
	 */
	public void fillClusterState(ActionData state_data, boolean focusGain){
		state_data.server_twos_in_same_group = clusterState.TwoServerInSameGroup();
		state_data.focus_changed  = focusGain;
		state_data.path_ok_count  = clusterState.getOkPathCount();
	}

    public void installNewServerIntoCluster(){
    	viewFlat.SetClusterUnitVisiable( isVisible() );
    }
    /**
     * Warns at most once when both servers are online and HA-alive but their groups disagree. It
     * stays silent when either host is missing or down, when both infos are null, or when both
     * exist and neither is grouped. A null info on one side, or two infos that are not the same
     * group, triggers the message; the center-view-rep variant names both servers in it.
     */
    public void reportGroupInfoException(String serverName){  
    	ClusterHostServer hostSrv1 = RoseSys.getCluHostServer(leftServerUnit.getCluServerId());
    	ClusterHostServer hostSrv2 = RoseSys.getCluHostServer(rightServerUnit.getCluServerId());
		if( null == hostSrv1 || null == hostSrv2 ){
			return;
		}
		
		if( !hostSrv1.isServerOnline() || !hostSrv2.isServerOnline()|| !hostSrv1.isHaAlive() || !hostSrv2.isHaAlive()) {
			return;
		}		
		StructHAGroupInfo  groupInfo1, groupInfo2;
		groupInfo1 = leftServerUnit.getGroupInfo();
		groupInfo2 = rightServerUnit.getGroupInfo();
		if (null == groupInfo1 && null == groupInfo2) {
			return;
		}
		
		
		if( null != groupInfo1 && null != groupInfo2 ) {
			if( !groupInfo1.IsGroup() && !groupInfo2.IsGroup() ) {
				return;
			}
		}

		String [] paramList=null;
		RoseObject  msg;
		if( RoseConst.isCenterViewRep ) {
			msg = GuiLanguage.msgbox_two_server_relationshhip_is_incomplete;
			paramList = new String[2];
			paramList[0] = hostSrv1.getServerName();
			paramList[1] = hostSrv2.getServerName();
		} else {
			msg = GuiLanguage.msgbox_tow_server_is_not_smae_group;
		}
		
		if( (groupInfo1 == null) || (groupInfo2 == null) || !groupInfo1.isSameGroup(groupInfo2)) {
		if(!reportedTwoServerNotInSameGroup){
			reportedTwoServerNotInSameGroup = true;
			Dlg.showMessage(GuiMain.instance(),
					msg, 
					paramList ,
					0, 
					GuiLanguage.msgbox_title_message, 
					1);
		}
		}
	}
	
	private void showOnlineMessage(){
		// Copies the checked state of menu item 34 into GuiCenter's online-log display setting, as
		// 814 does for item 35 and the detail view.
		GuiCenter.setOnlineLogDisplayState(popMenu.isTBMSelected(34));
	}	
	
	private void showViewDetail(){
		GuiCenter.setViewDetailDisplayState(popMenu.isTBMSelected(35));
	}

	public boolean isTwoServerFree() {
		return clusterState.TwoServerIsFree();
	}

	public boolean isTwoServerInSameGroup(){
		return clusterState.TwoServerInSameGroup();
	}

	/**
	 * Records one server's view of a job's shared disk. A parked line for the same job is reused,
	 * or a new one is created. Once isCompleteLine is true, the line leaves the unused list and
	 * becomes a child. Otherwise only a newly created line is parked. Example: server A reports
	 * job X and a parked line is created; server B's report finds that line, completes it and
	 * shows it.
	 */
	public ViewSharedDiskDashedLine buildShareDiskDashLine(int cluSrvId, String jobName, int volumeState){
		ViewSharedDiskDashedLine dashedLine;
		boolean bNew = false;
		
		synchronized(unusedDiskLineLock){
			// getDiskLineFromFreeList returns null unless the servers are grouped together and not
			// free, so outside that state each call creates a new line.
			dashedLine = getDiskLineFromFreeList(jobName);
			if(dashedLine == null){
				bNew = true;
				dashedLine = ViewFactory.createShareDiskView(this, jobName);
			}
			dashedLine.setShareDiskState(cluSrvId, volumeState);
			
			if(dashedLine.isCompleteLine()){
				unusedDiskLineList.remove(dashedLine);
				addDiskDashedLine(dashedLine);
			}else if(bNew){
				unusedDiskLineList.add(dashedLine);
			}
		}
		
		return dashedLine;
	}
	
	/**
	 * Works like buildShareDiskDashLine for connections, matched by name. Parking checks indexOf
	 * first, so a reused line is never added to the unused list twice.
	 */
	public ViewAtomicConnection buildConnect(int cluSrvId, String cnntName, int cnntID, int cnntState, int transState, struct_connection_status srcStatus){
		ViewAtomicConnection line;
		
		synchronized(unusedCnnListLock){
			line = getCnntFromLoneLists(cnntName);
			
			if(line == null){
				line = ViewFactory.createConnectionView(cnntName, this);
			}
			line.setCnntState(cluSrvId, cnntID, cnntState, transState, srcStatus);
			if(line.isFullConnection()){
				unusedCnnList.remove(line);
				addConnection(line);
			}else if(unusedCnnList.indexOf(line) == -1){
				unusedCnnList.add(line);
			}
		}
		
		return line;
	}
	
	/**
	 * Strips one server's information from the line and takes the line off the panel. If
	 * needRemove is true, the line is dropped together with its relations; otherwise it is parked
	 * for the other server.
	 */
	public void removeConnectionFromServer(int cluSrvId, ViewAtomicConnection line){
		synchronized(unusedCnnListLock){
			line.removeCnntInfo(cluSrvId);
			removeConnection(line);
			if(line.needRemove()){
				unusedCnnList.remove(line);
				line.deleteRelationAndAppService();
			}else if(unusedCnnList.indexOf(line) == -1){				
				unusedCnnList.add(line);
			}
		}
	}
	
	/**
	 * Java monitors are reentrant, so the name-based overload can call this while it already holds
	 * unusedDiskLineLock. In the center-view-ex and DR modes the line is also hidden and the
	 * cluster list rescaled.
	 */
	public void removeDiskLineFromServer(int cluSrvId, ViewSharedDiskDashedLine diskLine){
		synchronized(unusedDiskLineLock){
			diskLine.removeServerInfo(cluSrvId);
			removeDiskDashedLine(diskLine);
			if(diskLine.checkNeedRemove()){
				unusedDiskLineList.remove(diskLine);
			}else if(unusedDiskLineList.indexOf(diskLine) == -1){
				unusedDiskLineList.add(diskLine);
			}
		}
		
		if( RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx){
			diskLine.setVisible(false);
			ViewClusterList.instance().responseScaleChange();
		}
	}
	/**
	 * Looks in the used list first, then among the parked lines. An unknown job name does nothing.
	 */
	public void removeDiskLineFromServer(int cluSrvId, String jobName){
	    synchronized(unusedDiskLineLock){
    		ViewSharedDiskDashedLine diskLine = getDiskDashedLineByJobName(jobName);
    		if(diskLine == null){
    			diskLine = getDiskLineFromFreeList(jobName);
    		}
    		if(diskLine != null){
    			removeDiskLineFromServer(cluSrvId, diskLine);
    		}
	    }
	}
	
	/**
	 * Searches the newest entries first and matches by connection name. Lines are reused only
	 * while the two servers are grouped together and not free.
	 */
	private ViewAtomicConnection getCnntFromLoneLists(String cnntName){
		if(!isTwoServerInSameGroup() || isTwoServerFree()){
			return null;
		}
		
		ViewAtomicConnection line;

		for(int i = unusedCnnList.size() - 1; i >= 0; i--){
			line = unusedCnnList.elementAt(i);
			
			if(line.isSameCnnt(cnntName)){
				return line;
			}
		}
		
		return null;
	}

	private ViewSharedDiskDashedLine getDiskLineFromFreeList(String jobName){
		if(!isTwoServerInSameGroup() || isTwoServerFree()){
			return null;
		}
		
		ViewSharedDiskDashedLine diskLine;
		
		for(int i = unusedDiskLineList.size() - 1; i >= 0; i--){
			diskLine = (ViewSharedDiskDashedLine)unusedDiskLineList.elementAt(i);
			
			if(diskLine.isSameJob(jobName)){
				return diskLine;
			}
		}
		
		return null;
	}

	/**
	 * Reorders the app service views in both units with the same indices, then relocates all lines
	 * because their endpoints have moved.
	 */
	public void changAppServiceViewPositin(int srcIndex, int destIndex) {
		leftServerUnit.changeAppServiceViewPositin(srcIndex, destIndex);
		rightServerUnit.changeAppServiceViewPositin(srcIndex, destIndex);
		
		adjustAllShareDiskLine(ADJUST_LINE_LOCATION);
		reLocateAllConnection(ADJUST_LINE_LOCATION);
	}

	/**
	 * Walks the used connections from the end while holding dataLock. STATUS only adjusts each
	 * arrow. LOCATION and any other reason, including ADJUST_LINE_ALL, ask the line's related app
	 * service to relocate its lines. A line with no related view is skipped.
	 */
	public void reLocateAllConnection(int adjustReason){
		synchronized(dataLock){
			ViewAtomicConnection line;
			ViewAtomicAppService viewAppService;
			
			for(int i = usedCnntList.size() - 1; i >= 0; i--){
				line = (ViewAtomicConnection)usedCnntList.elementAt(i);
							
				switch(adjustReason){
					case ADJUST_LINE_LOCATION :
							viewAppService = line.getRelatedView();
							if(viewAppService != null){
								viewAppService.relocationLines();							
							}
							break;
					case ADJUST_LINE_STATUS :
							line.AdjustArrow();
							break;
					default:
							viewAppService = line.getRelatedView();
							if(viewAppService != null){
								viewAppService.relocationLines();							
							}
							break;
					}
			}
		}
	}

	/**
	 * Works on a copy of the used list, so the per-line calls run without usedDiskLineLock held.
	 * STATUS refreshes each line's state; every other reason relocates the lines through the
	 * related app service.
	 */
	public void adjustAllShareDiskLine(int adjustReason){
		ViewSharedDiskDashedLine diskLine;
		ViewAtomicAppService viewAppService;
		Vector <ViewSharedDiskDashedLine> shareDisks;

		synchronized(usedDiskLineLock)
		{
			shareDisks = new Vector <ViewSharedDiskDashedLine> (usedDiskLineList);
		}
		
		for(int i = 0; i < shareDisks.size(); i++){
			diskLine = (ViewSharedDiskDashedLine)shareDisks.elementAt(i);
			switch(adjustReason){
				case ADJUST_LINE_STATUS :
						diskLine.adjustDiskLineStatus();
						break;
				default:
						viewAppService = diskLine.getRelatedView();
						if(viewAppService != null){
							viewAppService.relocationLines();
						}
					break;
				}
		}
	}
	
	/**
	 * Returns the partner unit only while both servers are grouped together and not free;
	 * getOtherServerUnitDirect skips that check. Any argument other than the left unit, including
	 * null, yields the left unit.
	 */
	public ViewServerUnit getOtherServerUnit(ViewServerUnit serverUnit){
		if(!isTwoServerInSameGroup() || isTwoServerFree()){
			return null;
		}
		if(leftServerUnit == serverUnit){
			return rightServerUnit;
		}else{
			return leftServerUnit;
		}
	}

	public ViewServerUnit getOtherServerUnitDirect(ViewServerUnit serverUnit){
		if(leftServerUnit == serverUnit){
			return rightServerUnit;
		}
		else
		{
			return leftServerUnit;
		}
	}

	public ViewAtomicPrivateNet findOtherPrivateNetView(ViewServerUnit serverUnit, String pNetName){
		if(!isTwoServerInSameGroup() || isTwoServerFree()){
			return null;
		}
		if(leftServerUnit == serverUnit){
			return rightServerUnit.findPrivateNet(pNetName);
		}else{
			return leftServerUnit.findPrivateNet(pNetName);
		}
	}

	/**
	 * Also returns null when the partner server is offline, logged off or not HA-alive, so a match
	 * is found only on a usable partner.
	 */
	public ViewAtomicAppService findOtherAppServiceView(ViewServerUnit serverUnit, String appServiceName){
		if(!isTwoServerInSameGroup() || isTwoServerFree()){
			return null;
		}
		if(leftServerUnit == serverUnit){
			if((!rightServerUnit.isOnline()) || (!rightServerUnit.isLogon()) || (!rightServerUnit.isHAAlive())){
				return null;
			}
			return rightServerUnit.findAppServiceView(appServiceName);
		}else{
			if((!leftServerUnit.isOnline()) || (!leftServerUnit.isLogon()) || (!leftServerUnit.isHAAlive())){
				return null;
			}
			return leftServerUnit.findAppServiceView(appServiceName);
		}
	}

	public ViewHbtUnitOptimize findOtherHbtUnitOptimize(ViewServerUnit serverUnit){
		if(!isTwoServerInSameGroup() || isTwoServerFree()){
			return null;
		}
		if(leftServerUnit == serverUnit){
			return rightServerUnit.getHbtUnitOptimize();
		}else{
			return leftServerUnit.getHbtUnitOptimize();
		}
	}
	/**
	 * A single-host cluster shrinks to the single-cluster size before the cluster list and the
	 * main panel are told to lay out again.
	 */
	public void reSizeClusterUnit(){
		if(isSingleHost){
			setPreferredSize(new Dimension(GLOBAL_SINGLE_CLUSTER_WIDTH,GLOBAL_CLUSTER_DEF_HEIGHT));			
		}		
		ViewClusterList.instance().reAdjustAllViewFlat();
		ViewMainPanel.instance().notifyClusterSizeChanged();
	}
	
	/**
	 * Outside the DR cluster view mode, a single-host cluster is shrunk and its right unit hidden.
	 * The flag is stored either way. Passing false does not show the right unit here;
	 * refreshClusterState does that for a two-host cluster.
	 */
	public void refresh(boolean isSingleHost){
		if(isSingleHost && ! RoseConst.isSupportDRClusterViewEx){
			setPreferredSize(new Dimension(GLOBAL_SINGLE_CLUSTER_WIDTH,GLOBAL_CLUSTER_DEF_HEIGHT));		
			rightServerUnit.setVisible(false);
		}
		
		this.isSingleHost = isSingleHost;
	}

	/**
	 * A line already in the list is ignored. add(line, 0) puts the line at component index 0,
	 * which Swing paints above the other children.
	 */
	public void addConnection(ViewAtomicConnection line){
		synchronized(dataLock){
			if (usedCnntList.indexOf(line) != -1) {
				return;
			}
			usedCnntList.add(line);
		}
		add(line, 0);
	}

	private ViewSharedDiskDashedLine getDiskDashedLineByJobName(String jobName){
		ViewSharedDiskDashedLine diskLine;
		
		synchronized(usedDiskLineLock){
			for(int i = 0; i < usedDiskLineList.size(); i++){
				diskLine = (ViewSharedDiskDashedLine)usedDiskLineList.get(i);
				
				if(diskLine.isSameJob(jobName)){
					return diskLine;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Same rules as addConnection, guarded by usedDiskLineLock instead of dataLock.
	 */
	void addDiskDashedLine(ViewSharedDiskDashedLine diskLine){
		synchronized(usedDiskLineLock){
			if (usedDiskLineList.indexOf(diskLine) != -1) {
				return;
			}
			usedDiskLineList.add(diskLine);
		}
		add(diskLine, 0);
	}

	/**
	 * The line leaves the list under its lock and then leaves the panel. A line that is not in the
	 * list is not removed from the panel either.
	 */
	public void removeDiskDashedLine(ViewSharedDiskDashedLine diskLine){
		synchronized(usedDiskLineLock){
			if (usedDiskLineList.indexOf(diskLine) == -1) {
				return;
			}
			usedDiskLineList.remove(diskLine);
		}
		remove(diskLine);
	}
	
	public void removeConnection(ViewAtomicConnection line){
		synchronized(dataLock){
			if (usedCnntList.indexOf(line) == -1) {
				return;
			}
			usedCnntList.removeElement(line);
		}
		remove(line);
	}
	
	/**
	 * Returns the taller unit's height plus SCROLL_BAR_WIDHT. For example, heights 300 and 250
	 * give 320, and no units give 20.
	 */
	public int getPreferredHeight() {
		int leftHei, rightHei;
		int h = 0;
		leftHei = rightHei = h ;
		
		if(leftServerUnit != null){
			leftHei  = leftServerUnit.getUnitHeight(); 
		}
		if(rightServerUnit != null){
			rightHei = rightServerUnit.getUnitHeight();
		}
		h = leftHei > rightHei ? leftHei : rightHei;
		
		return h + SCROLL_BAR_WIDHT;
	}
	
	/**
	 * Positions both units for the given size, or for this panel's own size with the global
	 * module, and returns the size the flat view should take. In each direction, either the spare
	 * space is split into thirds around the units or, when the space is too small, minimum gaps
	 * are used and a larger size is returned.
	 */
	public Dimension getLocationForPlusView(int width, int height){
		double scale = ViewClusterList.instance().getSizeChangeScale();
		int serverUnitWidth = (int)Math.ceil((ViewServerUnit.OPTIMIZE_SERVER_UNIT_WIDTH* scale));
		int serverUnitHeight = 0;
		int hGap = 0;
		int leftRightGap = 0;
		int topBottomGap = 0;
		if(null != leftServerUnit){
			serverUnitHeight = leftServerUnit.getUnitHeight();
		}
		
		if(null != rightServerUnit){
			serverUnitHeight = Math.max(serverUnitHeight, rightServerUnit.getUnitHeight());
		}
		
		if(RoseConst.isSupportGlobalModule){
			
			width  = getWidth();
			height = getHeight();
		}
		
		// All gaps are multiplied by the cluster list's scale factor and rounded up.
		topBottomGap = (int)Math.ceil(10*scale);
		leftRightGap = (int)Math.ceil(SERVER_LEFT_RIGHT_MIN_GAP * scale);
		hGap = (int)Math.ceil(SERVER_HORIZON_MIN_GAP * scale);
		
		Dimension flatSize = new Dimension();
		int leftSrvPointX = 0;
		int rightSrvPointX = 0;
		int leftSrvPointY = 0;
		int rightSrvPointY = 0;
		
		if(RoseConst.isClusterUnitLayoutVertical){			
			leftSrvPointX = (width - serverUnitWidth) / 2;		
			if(leftSrvPointX  < leftRightGap){
				leftSrvPointX = leftRightGap - 10;		
				rightSrvPointX = leftSrvPointX;
				flatSize.height = serverUnitHeight + 2 * topBottomGap - SCROLL_BAR_WIDHT;
			}else{
				rightSrvPointX = leftSrvPointX;
				flatSize.height = height - SCROLL_BAR_WIDHT;
			}
			
			int extraHeight = height - (serverUnitHeight * 2 + hGap);				
			if(extraHeight < topBottomGap * 2){
				leftSrvPointY  = topBottomGap - 10;
				rightSrvPointY = leftSrvPointY + serverUnitHeight + hGap;
				flatSize.width = 2 * (leftRightGap + serverUnitHeight) + hGap - SCROLL_BAR_WIDHT;
			}else{
				int dw = (int)Math.ceil(extraHeight / 3);
				leftSrvPointY  = dw;
				rightSrvPointY = leftSrvPointY + serverUnitHeight + hGap + dw;				
				flatSize.width = width - SCROLL_BAR_WIDHT;
			}
		}else{
			// Horizontal example at scale 1 with no flags, an 800x400 area, a unit width of 150
			// and a height of 200: y = 100, extraWidth = 800 - 400 = 400, dw = 133, so the left
			// unit is at x 133, the right at 133 + 150 + 100 + 133 = 516, and the result is
			// 780x380.
			leftSrvPointY = (height - serverUnitHeight) / 2;
			rightSrvPointY = leftSrvPointY;
			if(leftSrvPointY  < topBottomGap){
				leftSrvPointY = topBottomGap - 10;				
				flatSize.height = serverUnitHeight + 2 * topBottomGap - SCROLL_BAR_WIDHT;
			}else{
				flatSize.height = height - SCROLL_BAR_WIDHT;
			}
			
			int extraWidth = width - (serverUnitWidth * 2 + hGap);				
			if(extraWidth < leftRightGap * 2){
				leftSrvPointX  = leftRightGap - 10;
				rightSrvPointX = leftSrvPointX + serverUnitWidth + hGap;
				flatSize.width = 2 * (leftRightGap + serverUnitWidth) + hGap - SCROLL_BAR_WIDHT;
			}else{
				// extraWidth / 3 is integer division, so Math.ceil receives an already truncated
				// value: 400 gives 133.
				int dw = (int)Math.ceil(extraWidth / 3);
				leftSrvPointX  = dw;
				rightSrvPointX = leftSrvPointX + serverUnitWidth + hGap + dw;				
				flatSize.width = width - SCROLL_BAR_WIDHT;
			}
			
			
		}
		int dh  =  0;
		
		if( null != leftServerUnit ){
			 // In the center-view-ex mode the shorter unit is shifted down by the height
			 // difference so that both bottoms line up. For example, heights 200 and 160 move the
			 // shorter unit down by 40 pixels.
			 dh = RoseConst.isSupportCenterViewEx ? (serverUnitHeight - leftServerUnit.getUnitHeight()) : 0;
			leftServerUnit.setLocation(leftSrvPointX, leftSrvPointY+dh);
		}

		if( null != rightServerUnit ){
			 dh = RoseConst.isSupportCenterViewEx ? (serverUnitHeight - rightServerUnit.getUnitHeight()) : 0;
			rightServerUnit.setLocation(rightSrvPointX, rightSrvPointY+dh);
		}
		
		// A single host pins the left unit at the unscaled minimum gap, hides the right unit and
		// returns a width of two gaps plus one unit width.
		if(isSingleHost) {
			leftServerUnit.setLocation(SERVER_LEFT_RIGHT_MIN_GAP, leftSrvPointY);
			rightServerUnit.setVisible(false);
			flatSize.width = (2 * SERVER_LEFT_RIGHT_MIN_GAP) + serverUnitWidth;
		}
		
		adjustAllShareDiskLine(ADJUST_LINE_ALL);
		reLocateAllConnection(ADJUST_LINE_ALL);
		invalidate();
		validate();
		repaint();
		
		return flatSize;
	}
	
	/**
	 * Side-by-side layout with a fixed unit width of 149 at scale 1. The returned size starts as
	 * the given size minus the scroll bar and grows when the units do not fit, and the flags below
	 * record which direction overflowed.
	 */
	public Dimension getLocationForMirrorView(int width, int height){
		double scale = ViewClusterList.instance().getSizeChangeScale();
		int serverUnitWidth = (int)Math.ceil((149 * scale));
		int srvBdrSdwRightW = (int)Math.ceil((10 * scale));
		int srvBdrSdwBottomH = (int)Math.ceil((10 * scale));
		int srvHGap = (int)Math.ceil(SERVER_HORIZON_MIN_GAP * scale);
		
		Dimension flatSize = getSize();
		flatSize.width  = width  - SCROLL_BAR_WIDHT;
		flatSize.height = height - SCROLL_BAR_WIDHT;
		
		int leftHei , rightHei ;
		leftHei = null != leftServerUnit ? leftServerUnit.getUnitHeight() : 0;
		rightHei = null != rightServerUnit ? rightServerUnit.getUnitHeight() : 0;
		int h = leftHei > rightHei ? leftHei : rightHei;
		
		int y = (flatSize.height - h)/2;
		int topBottomGap = (int)Math.ceil((60 * scale));
		
		boolean resizeViewFlat = false;
		boolean verticalScroll = false;
		boolean horizonScroll = false;
		
		// When the vertical centring would leave less than the top gap, y is pinned to that gap
		// and the returned height becomes the unit height plus two gaps.
		if(y < topBottomGap){
			y = topBottomGap;
			flatSize.height = h + topBottomGap * 2;
			resizeViewFlat = true;
			verticalScroll = true;
		}		
		
		// Both positions are moved up and left by a third of the scaled shadow size, which is 3
		// pixels at scale 1.
		y -= (srvBdrSdwBottomH/3); 
		
		int leftRightGap = (int)Math.ceil(SERVER_LEFT_RIGHT_MIN_GAP * scale);
		int minWidth = 2*(leftRightGap + serverUnitWidth) + srvHGap;
		
		int w = flatSize.width - minWidth;
		
		int dw = 0;
		// When the width leaves no room beyond minWidth, the returned width grows to minWidth.
		// Otherwise one third of the spare width goes before the left unit and another third goes
		// between the units.
		if(w <= 0){
			flatSize.width = minWidth;
			resizeViewFlat = true;
			horizonScroll = true;
		}else{		
			dw = w / 3;				
		}
		// Example at scale 1 with no flags and width 800: minWidth = 2 × (50 + 149) + 100 = 498, w
		// = 780 - 498 = 282, dw = 94, so x1 = 50 + 94 - 3 = 141 and x2 = 50 + 149 + 100 + 188 - 3
		// = 484.
		int x1 = leftRightGap + dw - (srvBdrSdwRightW/3);
		int x2 = leftRightGap + serverUnitWidth + srvHGap + 2*dw - (srvBdrSdwRightW/3);
			
		if(null != leftServerUnit){
			leftServerUnit.setLocation(x1, y);
		}		
		if(null != rightServerUnit){
			rightServerUnit.setLocation(x2, y);
		}
		
		adjustAllShareDiskLine(ADJUST_LINE_ALL);
		reLocateAllConnection(ADJUST_LINE_ALL);
		invalidate();
		validate();
		repaint();
		
		// If exactly one direction overflows, the other dimension of the returned size is reduced
		// by SCROLL_BAR_WIDHT.
		if (resizeViewFlat) {
			if (horizonScroll ^ verticalScroll) {
				if (verticalScroll) {
					flatSize.width -= SCROLL_BAR_WIDHT;
				}else{
					flatSize.height -= SCROLL_BAR_WIDHT;
				}
			}
		}
		
		return flatSize;
	}

	/**
	 * The units are resized later, on the event dispatch thread; this method returns before their
	 * sizes change.
	 */
	public void setScale(){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
					if (null != leftServerUnit) {
						leftServerUnit.setSizeForScale();
					}			
					if (null != rightServerUnit) {
						rightServerUnit.setSizeForScale();
					}
			}
		});
	}
	
	/**
	 * Sets visibility, check marks and enablement of the menu items from the units' current state
	 * just before the menu is shown. Item 39 is hidden first and enabled again only in the
	 * center-view-rep mode.
	 */
	private boolean confirmMenuState(){
		popMenu.setTBMVisible(39, false);
		popMenu.setTBMSelected(34, GuiConfig.isOnlineMessageDisplay());
		popMenu.setTBMSelected(35, GuiConfig.isDetailDisplay());
		
		// Item 37 is set several times below; the last call that applies decides its state.
		if(leftServerUnit.getCluServerId() == -1 
				&& rightServerUnit.getCluServerId() == -1){
			popMenu.setTBMEnable(37, false);
		}else{
			popMenu.setTBMEnable(37, true);			
		}
		
		if( leftServerUnit.isOnline() && leftServerUnit.isLogon() && leftServerUnit.isAdmin() && leftServerUnit.isValidLicense() &&  leftServerUnit.isServerIdle() && leftServerUnit.isHAAlive()
		||  rightServerUnit.isOnline() && rightServerUnit.isLogon() && rightServerUnit.isAdmin() && rightServerUnit.isValidLicense()&& rightServerUnit.isServerIdle() && rightServerUnit.isHAAlive()){
		    popMenu.setTBMEnable(37, true);
			popMenu.setTBMEnable(137, true);
		}else{
		    popMenu.setTBMEnable(37, false);
			popMenu.setTBMEnable(137, false);
		}
		
		if(leftServerUnit.getCluServerId() != -1 && rightServerUnit.getCluServerId() != -1){
	        if(	  leftServerUnit.isOnline() &&  leftServerUnit.isLogon() && leftServerUnit.isAdmin() && leftServerUnit.isValidLicense() &&  leftServerUnit.isServerIdle() && leftServerUnit.isHAAlive()
	            && rightServerUnit.isOnline() && rightServerUnit.isLogon() && rightServerUnit.isAdmin() && rightServerUnit.isValidLicense() && rightServerUnit.isServerIdle() && rightServerUnit.isHAAlive()){
				// Item 36 needs both path counts below 3. Item 32 also needs the servers grouped
				// together, a usable path or a single host, and fewer than 8 app services on each
				// unit.
				if(leftServerUnit.getPathCount() < 3 && rightServerUnit.getPathCount() < 3){
	        		popMenu.setTBMEnable(36, true);			
				}else{
					popMenu.setTBMEnable(36, false);
				}
	            if(isTwoServerInSameGroup() && 
	            		(isSingleHost || clusterState.getOkPathCount() > 0) && 
	                    leftServerUnit.getAppServiceCount() < 8 &&
	                    rightServerUnit.getAppServiceCount() < 8){
	            	
	                popMenu.setTBMEnable(32, leftServerUnit.atLeastV60());
	            }else{
	                popMenu.setTBMEnable(32, false);
	            }
				if(leftServerUnit.getAppServiceCount() <= 1 && GuiMain.instance().getClusterUnitCount()<= 1){
					popMenu.setTBMEnable(37, false);
				}else{
					popMenu.setTBMEnable(37, true);			
				}
	        }else{
	            popMenu.setTBMEnable(32, false);
	            popMenu.setTBMEnable(36, false);
	        }		
		}else{
			
			// Without two assigned servers, app service creation can be offered only for a single
			// host whose unit is fully ready.
			popMenu.setTBMEnable(32, false);
			
			if(isSingleHost && leftServerUnit.getCluServerId() != -1){
	            if(	  leftServerUnit.isOnline() &&  leftServerUnit.isLogon() && leftServerUnit.isAdmin() && leftServerUnit.isValidLicense() &&  leftServerUnit.isServerIdle() && leftServerUnit.isHAAlive()){
	            	popMenu.setTBMEnable(32, leftServerUnit.atLeastV60());
	            }
			}
			else if(isSingleHost && rightServerUnit.getCluServerId() != -1){
	            if(rightServerUnit.isOnline() && rightServerUnit.isLogon() && rightServerUnit.isAdmin() && rightServerUnit.isValidLicense() && rightServerUnit.isServerIdle() && rightServerUnit.isHAAlive() ){
	            	popMenu.setTBMEnable(32, leftServerUnit.atLeastV60());
	            }
			}
			
			popMenu.setTBMEnable(36, false);
			popMenu.setTBMEnable(37, false);
		}
		
		if(leftServerUnit.isVirtualMachine() || rightServerUnit.isVirtualMachine()){			
			popMenu.setTBMEnable(41, false);			
		}
		
		if(RoseConst.isCenterViewRep) {
			if (leftServerUnit.isOnline() && leftServerUnit.isLogon() && leftServerUnit.isAdmin() && rightServerUnit.isOnline() && rightServerUnit.isLogon() && rightServerUnit.isAdmin()) {
				popMenu.setTBMEnable(39, true) ;
			}
			else {
				popMenu.setTBMEnable(39, false) ;
			}
		}
		// Swapping positions (33) is disabled for a single host.
		popMenu.setTBMEnable(33, !isSingleHost);
		
		confirmGlobalMenuItem();
		
		return true;
	}
	
	/**
	 * results[0] drives adding (110) and results[1] deleting (119). Both items are disabled
	 * outside a ViewClusterUnitEx or when the data model reports false.
	 */
	private void confirmGlobalMenuItem(){
		Object parent = getParent();
		if(!(parent instanceof ViewClusterUnitEx)){
			popMenu.setTBMEnable(119, false);
			popMenu.setTBMEnable(110, false);
			return;
		}
		
		ViewClusterUnitEx view = (ViewClusterUnitEx)parent;
		boolean [] results = new boolean [2]; 
		
		if(view.getDataModel().canAddOrDeleteRemoteGroup(results)){
			popMenu.setTBMEnable(110, results[0]);
			popMenu.setTBMEnable(119, results[1]);
		}else{
			popMenu.setTBMEnable(110, false);
			popMenu.setTBMEnable(119, false);
		}
	}
	
    public boolean isExitVirtualMachine(){
	    	if((leftServerUnit.isVirtualMachine() || rightServerUnit.isVirtualMachine())){
	    		return true;
	    	}
	    	else
	    	{
	    		return false;
	    	}
    }
	/**
	 * Counter guarded by dataLock for every read and update.
	 */
	private int pairAppServiceCount = 0;
	 
	public int getPairAppServiceCount(){
		synchronized(dataLock){
			return pairAppServiceCount;
		}
	}
	public void addPairAppService(){
		synchronized(dataLock){
			pairAppServiceCount++;
		}
	}
	public void decPairAppService(){
		synchronized(dataLock){
			pairAppServiceCount--;
		}
	}
	public void resetPairAppService(){
		synchronized(dataLock){
			pairAppServiceCount = 0;
		}
	}
	
	
	/**
	 * The unsigned shift recovers the ID even when it sets the sign bit: for an ID of 200, 200 <<
	 * 24 is a negative int, and >>> 24 still yields 200 where >> would give -56.
	 */
	public void releaseViewID(){
		idManager.release(viewID >>>24);
	}
	public int getViewID(){
		return viewID;
	}

	
	/**
	 * Menu states are refreshed first. confirmMenuState returns true in every path, so the menu is
	 * shown on each call.
	 */
	public void showPopupMenu(Component co, int x, int y){
		if(confirmMenuState()){
			popMenu.setTBMResponser(0, this);
			RoseTools.showPopmenu(co, popMenu, x, y);
		}
	}
	
	/**
	 * A right-button release opens the cluster menu unless the OEM flag checked here is set.
	 */
	void this_mouseReleased(MouseEvent e){
		if(SwingUtilities.isRightMouseButton(e)){
				if( ! RoseConst.isOemHIK_MINI ) 
					showPopupMenu(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	/**
	 * Only the left unit is refreshed. When bforceRefresh is true, ioSrv is not read.
	 */
	public void refreshIcon(IOServer ioSrv, boolean bforceRefresh){
		if( leftServerUnit != null ) {
			if( bforceRefresh || leftServerUnit.getIOServerID() == ioSrv.get_server_io_id() ) {
				leftServerUnit.refreshIcon();
			}
		}
	}
	
	public int getClusterId() {
		return clusterId;
	}
	
	/**
	 * Refreshes the cached clusterName from the host manager. When no manager exists it returns an
	 * empty string and leaves the cache as it was.
	 */
	public String getClusterName() {
		ClusterHostManager hostMgr = RoseSys.findCluserById(clusterId);
		if( null == hostMgr ){
			return "";
		}
		clusterName = hostMgr.getGroupName();
		return clusterName;
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append(clusterName);
		if(leftServerUnit != null){
			builder.append("left:").append(leftServerUnit.getServerName());
		}
		if(rightServerUnit != null){
			builder.append("Right:").append(rightServerUnit.getServerName());
		}
		builder.append(getBounds());
		return builder.toString(); 
	}

	public void setGlobalGuid(StructRsbGUID globalGuid) {
	}
	
	public void responseServerStatusChanged(int server_io_id) {
		
	}
	
	public JComponent getConnectionLineParent(){
		return this;
	}
	
	public void setClusterId(int clusterId) {
		this.clusterId = clusterId;
	}

	/**
	 * Menu commands from RPopupMenuManager arrive here and are handled by actionPopCommand.
	 */
	@Override
	public void actionPerform(int cmdID) {
		actionPopCommand(cmdID);			
	}

	@Override
	public void actionPerform(int cmdID, Object[] args) {
		
	}

	@Override
	public boolean mayAdjustTBMState() {
		return false;
	}

	@Override
	public void adjustTBMState() {
		
	}

	public ViewServerUnit GetViewServer() {
		return leftServerUnit;
	}
	public ViewServerUnit GetRightServerUnit(){
		return rightServerUnit;
	}
	
	/**
	 * Matches either unit's cluster server ID, so an ID of -1 matches an unassigned unit.
	 */
	public boolean isSrvInThisClusterUnit( int srvId ){
		if( leftServerUnit.getCluServerId() == srvId ) return true;
		if( rightServerUnit.getCluServerId() == srvId ) return true;			
		return false;		
	}
	
	public boolean isEqual(String oneHostId, String otherHostId){
		ClusterHostManager hostMgr = RoseSys.getHostManagerByClusterId( clusterId );
		if(null == hostMgr){
			return false;
		}
		return hostMgr.isEqual(oneHostId, otherHostId);
	}
	
	public boolean isEqual(int clusterId){
		return this.clusterId == clusterId ? true : false;
	}
	
	public boolean isEqual(StructRsbGUID guid){
		ClusterHostManager hostMgr = RoseSys.getHostManagerByClusterId( clusterId );
		if(null == hostMgr){
			return false;
		}
		return hostMgr.checkSameGroup(guid);
	}
	
	/**
	 * refreshClusterState runs before the units are cleared. Each unit then clears its content,
	 * refreshes its focus detail state and removes its listeners.
	 */
	public void delCluster() {
		refreshClusterState();
		if(null != leftServerUnit){ 
			leftServerUnit.clear();
			leftServerUnit.notifyRefreshViewFocusDetailState();
			leftServerUnit.destoryListener();
		}
		if(null != rightServerUnit){ 
			rightServerUnit.clear();
			rightServerUnit.notifyRefreshViewFocusDetailState();
			rightServerUnit.destoryListener();
		}
	}
	/**
	 * Returns null when this panel is not placed inside a ViewClusterUnitEx.
	 */
	public StructRsbGUID getGlobalGuid(){
	    if(!(getParent() instanceof ViewClusterUnitEx)){
	        return null;
	    }
        ViewClusterUnitEx globalClusterUI = (ViewClusterUnitEx)getParent();
        return globalClusterUI.getGlobalGuid();
	}
	
	/**
	 * Returns null when the cluster ID has no host manager.
	 */
	public StructRsbGUID getGuid(){
		ClusterHostManager hostMgr = RoseSys.findCluserById(clusterId);
		if(null == hostMgr){
			return null;
		}
		return hostMgr.getGroupInfo().getGuid();
	}
	
	
	/**
	 * A unit is laid out again only when its pool's filter call returns true. A null GUID or a
	 * missing pool leaves the units unchanged.
	 */
	public void filterJobByGlobalGuid(StructRsbGUID globalGuid){
		if(null == globalGuid){
			return;
		}
		
		if(null != leftServerUnit){
	        ViewAppServicePool jobUIPool = leftServerUnit.GetViewPool(); 
	        if(null != jobUIPool){
	            if(jobUIPool.filterJobByGlobalGuid(globalGuid)){
	            	leftServerUnit.reAdjustBounds();
	            }
	        }
		}
        if(null != rightServerUnit){
	        ViewAppServicePool jobUIPool = rightServerUnit.GetViewPool(); 
	        if(jobUIPool != null){
	            if(jobUIPool.filterJobByGlobalGuid(globalGuid)){
	            	rightServerUnit.reAdjustBounds();
	            }
	        }
	    }
	}
	
}
