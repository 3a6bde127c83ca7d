/*
 * Draws and manages one replication connection as a Swing line, with an optional arrow icon,
 * between two ViewAtomicAppService views, each tied to a cluster server slot (slot 1 and slot 2).
 * Status pushed in through setCnntState and setCnntTargetState is stored per slot. One slot is
 * chosen as active, and its values are copied into cnntID and cnntState, which drive the line
 * colour, the arrow icon and every command method. Geometry runs reCalculateCooridinate, then
 * relocation, then AdjustArrow, then relocationChild. Command methods confirm with the user, send
 * a numbered command to the active server's cluster host, then trigger an immediate status refresh
 * or log the error. Many methods synchronize on dataLock to share the slot fields across threads.
 */
package view;

import Interface.InterfaceDragView;

import dialog.Dlg;
import dialog.DlgConfirm;
import dialog.DlgVerifyMode;

import gui.GuiCenter;
import gui.GuiImages;
import gui.GuiMain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import language.GuiLanguage;
import language.GuiLanguageTools;

import rose.RLine;

import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.PrServerCmdResult;

import struct.struct_app_service_object;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_start_mirror;
import struct.struct_start_verify;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysTools;

import util.RoseObject;
import util.RoseTools;

/**
 * Implements InterfaceDragView so that a drag operation can paint this connection straight onto
 * another component through drawDragView, without moving the panel itself.
 */
public class ViewAtomicConnection
    extends JPanel
    implements InterfaceDragView{

	private static final long serialVersionUID = -2056160626163811436L;
	/**
	 * Container whose coordinate space is used for layout when clusterPane is null; both
	 * constructors always set it.
	 */
	private JComponent parentPane = null;
	/**
	 * Set only when the owner is a ViewClusterUnit; when non-null, centre points, the vertical or
	 * horizontal layout choice and getClusterId all go through it instead of parentPane.
	 */
	private ViewClusterUnit clusterPane = null;
	//-------------------------------------------------------------------------
	private String cnntName = "";
	
	
    /**
     * Requested visibility; setAppServiceView shows the panel only when this is true and both
     * views are present.
     */
    private boolean needDisplay = true;
    /**
     * Guards the slot fields and the active copy; Java monitors are reentrant, so nested calls
     * such as setCnntState into checkActSrvIdChanged into refreshLineStatus into AdjustArrow can
     * take it again.
     */
    private Object dataLock = new Object();
    
    /**
     * A cluster server id of -1 marks the slot as empty; setCnntState fills slot 1 first when it
     * is free and the server is not already in slot 2.
     */
    private int cluSrvId1 = -1;
    private int cnntID1 = -1;
    /**
     * Combined state: when the connection state is 1 and the transmit state is 2, setCnntState
     * stores 2 here instead of 1.
     */
    private int cnntState1 = 0;
    private struct_connection_status srcStatus1 = null;
    private struct_target_connection_status tgtStatus1 = null;
    private ViewAtomicAppService appServiceView1 = null;
    /**
     * Atomic, so isMountPointChanged can read it without taking dataLock.
     */
    private AtomicBoolean isMntPointChanged1 = new AtomicBoolean(false);
    
    /**
     * Second slot, with the same layout and rules as slot 1.
     */
    private int cluSrvId2 = -1;
    private int cnntID2 = -1;
    private int cnntState2 = 0;
    private struct_connection_status srcStatus2 = null;
    private struct_target_connection_status tgtStatus2 = null;
    private ViewAtomicAppService appServiceView2 = null;
    private AtomicBoolean isMntPointChanged2 = new AtomicBoolean(false);
    
    private int activeCluSrvID = -1; // active server identify
	/**
	 * Copies of the active slot's connection id and state; every command method sends cnntID, and
	 * refreshLineStatus and AdjustArrow read cnntState. It starts at -1, while resets set it to 0;
	 * both values map to the stop colour.
	 */
	private int cnntID = -1;
	private int cnntState = -1;
	
	/**
	 * Set by AdjustArrow; it stays -1 until first computed, and in that case drawDragView paints
	 * no icon and relocationChild stretches the line over the whole panel.
	 */
	private ImageIcon mArrowIcon = null;
	private int mArrowDirection = -1;
	/**
	 * The line is always a child; the icon label is added only in center-view mode
	 * (RoseConst.isCenterViewRep).
	 */
	private RLine mLine = new RLine();
	private JLabel mIconLabel = new JLabel();
	//-------------------------------------------------------------------------
	public ViewAtomicConnection(String cnnt_name, JComponent gView){
		// A JLayeredPane owner leaves clusterPane null; any other component is cast to
		// ViewClusterUnit, so a different component type throws ClassCastException here.
		if(gView instanceof JLayeredPane){
			this.parentPane = gView;
		}else{
			this.clusterPane = (ViewClusterUnit)gView;
			this.parentPane = gView;
		}
		this.cnntName = cnnt_name;
		// A failure in jbInit is only printed, and construction continues to put_components.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		put_components();
	}
	//-------------------------------------------------------------------------
	public ViewAtomicConnection(String cnnt_name, ViewClusterUnit cluster_unit){
		this.cnntName = cnnt_name;
		this.clusterPane = cluster_unit;
		this.parentPane = cluster_unit;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		put_components();
	}
	//-------------------------------------------------------------------------
	private void jbInit() throws Exception {
		// Null layout because relocationChild places the line and the icon by hand; the panel is
		// non-opaque so only those children paint.
		setLayout(null);
		setOpaque(false);
		// Line thickness and slope must be set before any bounds are computed from
		// mLine.getLineThickness().
		reInitSizeAndIcon();
		this.addMouseListener(new view_atomic_connection_this_mouseAdapter(this));
	}	
	//-------------------------------------------------------------------------
	private void put_components(){
		// The line starts in the stop colour until refreshLineStatus runs after the first status
		// update.
		mLine.setForeground(RoseConst.COLOR_STOP);
		this.add(mLine);
		if(RoseConst.isCenterViewRep){
			this.add(mIconLabel);
		}
	}
	//-------------------------------------------------------------------------
	public void initialize(int srcCluSrvId, int tgtCluSrvId, ViewAtomicAppService srcAppView,
			ViewAtomicAppService tgtAppView){
		cluSrvId1 = srcCluSrvId;
		activeCluSrvID = srcCluSrvId;
		appServiceView1 = srcAppView;
		appServiceView1.setRelationLine(this);
		cluSrvId2 = tgtCluSrvId;
		appServiceView2 = tgtAppView;
		appServiceView2.setRelationLine(this);
		srcAppView.relocationLines();
	}
	//-------------------------------------------------------------------------
	public boolean isMountPointChanged(){
		return (isMntPointChanged1.get() || isMntPointChanged2.get());
	}
	//-------------------------------------------------------------------------
	public boolean needDisplay(){
		synchronized(dataLock){
			return (needDisplay);
		}
	}	
	//-------------------------------------------------------------------------
	public void setNeedDisplay(boolean display){
		synchronized(dataLock){
			// XOR is true only when the value actually changes, so setVisible is not called again
			// for an unchanged value.
			if(needDisplay ^ display){
				needDisplay = display;
				this.setVisible(needDisplay);
			}
		}
	}	
	//-------------------------------------------------------------------------
	public boolean isSameCnnt(String cnnt_name){
		// Either name being null yields false instead of throwing.
		if(cnnt_name == null || cnntName == null) return(false);
		return(cnnt_name.equals(cnntName));
	}
	//-------------------------------------------------------------------------
	public boolean isSameCnnt(int cnnt_id){
		// The occupancy checks stop an emptied slot, whose cnntID is also -1, from matching a
		// lookup for id -1.
		if((cluSrvId1 != -1) && (cnnt_id == cnntID1)){
			return(true);
		}else if((cluSrvId2 != -1) && (cnnt_id == cnntID2)){
			return(true);
		}
		return(false);
	}
	//-------------------------------------------------------------------------
	public boolean isSameCnnt(int srcCluSrvId, int tgtCluSrvId){
		// Order matters: a connection stored as (a, b) does not match a query for (b, a).
		return((cluSrvId1 == srcCluSrvId) && (cluSrvId2 == tgtCluSrvId));
	}
	//-------------------------------------------------------------------------
	public boolean isDBConnectionNeedDisplay(){
		// True only when both slots are set, both views sit in a container, an IOServer exists for
		// slot 1, and RoseSys reports slot 1 as source for view 1's global GUID; any exception
		// counts as false. checkActSrvIdChanged uses this under the OEM layout flag to pick slot
		// 1.
		if(cluSrvId1 == -1 || cluSrvId2 == -1) return false;
		if(null == appServiceView1.getParent() || null == appServiceView2.getParent()) return false;
		IOServer ioSrv1 = RoseSys.getIOServerByClusterServerId(cluSrvId1);
		if(null == ioSrv1) return false;
		List<IOServer> ioSrvs = new ArrayList<IOServer>();
		ioSrvs.add(ioSrv1);
		try{
			return (RoseSys.isSourceOfGlobal(ioSrvs, appServiceView1.getGlobalGuid()));
		}catch(Exception ex){
			return false;
		}
	}	
	//-------------------------------------------------------------------------	
	@Override
	public void drawDragView(Component com, Graphics g, int dx, int dy){
		// Converts the requested offset from this panel's coordinates into com's. Direction 1
		// paints the arrow at the east end. Direction 0 paints it at the start and shifts the line
		// right by icon width minus 5, so they overlap as in relocationChild. Other directions
		// paint no icon while dragging.
		int iconPx = 0;
		int iconPy = 0;
		ImageIcon icon = mArrowIcon;
		int width = getWidth();
		int height = getHeight();
		Point pos = SwingUtilities.convertPoint(this, dx, dy, com);
		if(RoseConst.isCenterViewRep && icon != null){
			Dimension dim = mIconLabel.getPreferredSize();
			if(mArrowDirection == 1){
				iconPx = pos.x + width - dim.width;
				iconPy = pos.y;
			}else if(mArrowDirection == 0){
				iconPx = pos.x;
				iconPy = pos.y;
				pos.x += dim.width - 5;
			}else{
				icon = null;
			}
			if(icon != null){
				icon.paintIcon(com, g, iconPx, iconPy);
			}
		}
		// Centres the line vertically; for example a height of 14 and a thickness of 2 put it 6
		// pixels down.
		pos.y += (height - mLine.getLineThickness()) / 2;
		mLine.drawView(com, g, pos.x, pos.y);
	}
	//-------------------------------------------------------------------------	
	public int getCnntID(int cluSrvId){
		// Any id other than slot 1's, including unknown ids and -1, returns slot 2's connection
		// id.
		synchronized(dataLock){
			if(cluSrvId1 == cluSrvId) return cnntID1;
			return(cnntID2);
		}
	}
	//-------------------------------------------------------------------------
	public String getCnntName(){
		synchronized(dataLock){
			return(cnntName);
		}
	}
	
	
	//-------------------------------------------------------------------------
	public int getMirrorState(){
		return(getMirrorState(activeCluSrvID));
	}
	//-------------------------------------------------------------------------
	public int getMirrorState(int server_id){
		// Returns 3 when there is no active server or no status is stored for the chosen slot; an
		// id that does not match slot 1 reads slot 2.
		synchronized(dataLock){
	        if(server_id == -1){
	        	return(3);
	        }
			if(cluSrvId1 == server_id){
				if(srcStatus1 == null) return(3);
				return(srcStatus1.mirrorState);
			}else{
				if(srcStatus2 == null) return(3);
				return(srcStatus2.mirrorState);
			}
		}
	}
	//-------------------------------------------------------------------------	
	public void adjustActiveServerID(){
		// Only the focused view's detail panel is refreshed, and only when the active slot changed
		// and a view holds focus.
		if(checkActSrvIdChanged()){
			GuiCenter.notifyRefreshViewFocusDetailState(3);
		}
	}
	//-------------------------------------------------------------------------	
	private boolean checkActSrvIdChanged(){
		boolean changed = false;
		int cluSrvId;
		synchronized(dataLock){
			if(null == appServiceView1 || null == appServiceView2) cluSrvId = -1;
			else if((appServiceView1.isAppServiceActive() == appServiceView2.isAppServiceActive()) && (-1 != activeCluSrvID)) {
				// it's not need to change
				return false;
			}else if(RoseConst.isOEMHyteraBroadbandCore){
				if(isDBConnectionNeedDisplay()) cluSrvId = cluSrvId1;
				else cluSrvId = cluSrvId2;
			}else if(appServiceView1.isAppServiceActive()) cluSrvId = cluSrvId1;
			else cluSrvId = cluSrvId2;
			// The active copy and the line colour are touched only when the choice differs, so
			// repeated calls with no change do no repainting.
			if (cluSrvId != activeCluSrvID){
				activeCluSrvID = cluSrvId;
				if (cluSrvId == -1){
					cnntState = 0;
					cnntID = -1;
				}else if(cluSrvId == cluSrvId1){
					cnntState = cnntState1;
					cnntID = cnntID1;
				}else {
					cnntState = cnntState2;
					cnntID = cnntID2;
				}
				this.refreshLineStatus();
				changed = needNotifyDetailRefresh();
			}
		}
		return changed;
	}
	//-------------------------------------------------------------------------	
	public struct_connection_status getCnntSourceStatus(){
		synchronized(dataLock){
			if(activeCluSrvID == -1){
				if(cluSrvId1 != -1){
					if(srcStatus1 != null) {
						srcStatus1.isCurrentState = false;
					}
					return(srcStatus1);
				}else{
					if(srcStatus2 != null) {
						srcStatus2.isCurrentState = false;
					}
					return(srcStatus2);
				}
			}else if (activeCluSrvID == cluSrvId1){
				if(srcStatus1 != null) {
					srcStatus1.isCurrentState = true;
				}
				return(srcStatus1);
			}else{
				if(srcStatus2 != null) {
					srcStatus2.isCurrentState = true;
				}
				return(srcStatus2);
			}
		}
	}
	//-------------------------------------------------------------------------
	public struct_target_connection_status  getCnntTargetStatus(){
		// Returns the opposite slot's target status, so an active slot 1 yields tgtStatus2. When
		// the active id and cluSrvId1 are both -1, the first branch still matches and tgtStatus2
		// is returned.
		synchronized(dataLock){
			if (activeCluSrvID == cluSrvId1){
				return(tgtStatus2);
			}else{
	        	return(tgtStatus1);
			}
		}
	}
	
	//-------------------------------------------------------------------------
	public int getTargetState(){
		// Pairs the active source with the other slot's target, as getCnntTargetStatus does; with
		// no active server it reads slot 1's own target if slot 1 is occupied. Returns -1 whenever
		// the chosen status is null.
		synchronized(dataLock){
			if(activeCluSrvID == -1){
				if(cluSrvId1 != -1){
					if(tgtStatus1 == null) return(-1);
					return(tgtStatus1.getState());
				}else{
					if(tgtStatus2 == null) return(-1);
					return(tgtStatus2.getState());
				}
			}else if (activeCluSrvID == cluSrvId1){
				if(tgtStatus2 == null) return(-1);
				return(tgtStatus2.getState());
			}else{
				if(tgtStatus1 == null) return(-1);
	        	return(tgtStatus1.getState());
			}
		}
	}
	//-------------------------------------------------------------------------
	public int getCnnTargetState(int cluSrvId){
		// Reads the given server's own slot, not the opposite one, and without taking dataLock; an
		// unknown id or a missing status gives -1.
		if((cluSrvId == cluSrvId1) && (tgtStatus1 != null)){
			return(tgtStatus1.getState());
		}else if((cluSrvId == cluSrvId2) && (tgtStatus2 != null)){
        	return(tgtStatus2.getState());
		}
		return(-1);
	}
	//-------------------------------------------------------------------------
	public int getCurCnnTargetState(){
		// Same pairing as getTargetState, without the no-active fallback; returns -1 when neither
		// branch applies or the paired status is null.
		if((activeCluSrvID == cluSrvId1) && (tgtStatus2 != null)){
			return(tgtStatus2.getState());
		}else if((activeCluSrvID == cluSrvId2) && (tgtStatus1 != null)){
        	return(tgtStatus1.getState());
		}
		return(-1);
	}
	//-------------------------------------------------------------------------	
	public int getCnntState(){
		synchronized(dataLock){
			return(cnntState);
		}
	}
	//-------------------------------------------------------------------------
	public ViewAtomicAppService getOtherAppServiceView(ViewAtomicAppService one){
		// Compares by reference; any view that is not view 1, even an unrelated one, gets view 1
		// back.
		if(one == null) return(null);
		if(one == appServiceView1){
			return(appServiceView2);
		}else{
			return(appServiceView1);
		}
	}
	//-------------------------------------------------------------------------
	public ViewAtomicAppService getRelatedView(){
		// Prefers view 1 and returns null only when both views are gone.
		if(appServiceView1 != null) return(appServiceView1);
		return(appServiceView2);
	}
	//-------------------------------------------------------------------------
	@Deprecated
	public boolean deleteCnnt(){
		// Both cluster host servers must resolve, otherwise it returns false without sending
		// anything. Command 60 is sent for each slot holding a connection id. The first failure is
		// logged and stops the method, so slot 2 is not tried when slot 1 fails. Local slot fields
		// are left unchanged.
		ClusterHostServer oneServer = RoseSys.getCluHostServer(cluSrvId1);
		ClusterHostServer otherServer = RoseSys.getCluHostServer(cluSrvId2);
		if((null == oneServer) || (null == otherServer)) return false;
		PrServerCmdResult out = null;
		if(-1 != cnntID1){
			struct_connection_id param = new struct_connection_id();
			param.setConnID(cnntID1);
			out = RoseSys.executeCluHostServerCommand(60, param, oneServer);
			if(!out.isSuccessful()){
				GuiCenter.addErrorLog(true, 10, out.getError(),
						oneServer.getServerName(), cnntName);
				return false;
			}
			GuiCenter.addInformationLog(true, 9, out.getError(),
					oneServer.getServerName(), cnntName);
		}
		if(-1 != cnntID2){
			struct_connection_id param = new struct_connection_id();
			param.setConnID(cnntID2);
			out = RoseSys.executeCluHostServerCommand(60, param, otherServer);
			if(!out.isSuccessful()){
				GuiCenter.addErrorLog(true, 10, out.getError(),
						otherServer.getServerName(), cnntName);
				return false;
			}
			GuiCenter.addInformationLog(true, 9, out.getError(),
					otherServer.getServerName(), cnntName);
		}
		return true;
	}
	//-------------------------------------------------------------------------
	public int getClusterId(){
		// Without a cluster pane this returns slot 1's cluster server id.
		if(null != clusterPane) return clusterPane.getClusterId();
		return cluSrvId1;
	}
	//-------------------------------------------------------------------------
	public void cnntTransmitResume(String serverName)
	{
		// A reply of 0 continues; any other reply aborts. This confirm-then-send pattern repeats
		// in the command methods below.
		int reply = Dlg.showConfirm(GuiMain.instance(), 
				GuiLanguage.msg_box_configm_resume_transmit, 
				0, 
				GuiLanguage.msgbox_title_message,
				3,											
				0);
		if(reply != 0)
		{
			return;
		}
		//
		struct_connection_id param = new struct_connection_id(cnntID);
    	// cnntID and activeCluSrvID must already come from a status update; the command goes only
    	// to the active server's host.
    	PrServerCmdResult out = RoseSys.executeCluHostServerCommand(120,
    			param, RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isSuccessful())
		{
			// The cluster host manager found for getClusterId is dereferenced directly, so it must
			// exist whenever the command succeeds.
			ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
					.refresh_connect_status_from_all_server_immediately();//立即刷新
			return;
		}
		// Failures are logged with the caller-supplied server name, not looked up from
		// activeCluSrvID.
		GuiCenter.addErrorLog(true, 95, out.getError() ,
				serverName, cnntName);
	}	
	//-------------------------------------------------------------------------
	public void cnntTransmitPause(String serverName)
	{
		// The decision is read from isConfirmed after setVisible(true) returns.
		String desc = GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM");
		String title = GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE");
		DlgConfirm dlgConfirm = new DlgConfirm(SwingUtilities.getWindowAncestor(this), desc, title);
		RoseTools.toCenter(dlgConfirm);
		dlgConfirm.setVisible(true);
		if(!dlgConfirm.isConfirmed()) return;
		//
		struct_connection_id param = new struct_connection_id(cnntID);
    	PrServerCmdResult out = RoseSys.executeCluHostServerCommand(119,
    			param, RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isSuccessful())
		{
			ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
					.refresh_connect_status_from_all_server_immediately();//立即刷新
			return;
		}
		GuiCenter.addErrorLog(true, 93, out.getError(),
				serverName, cnntName);
	}
	//-------------------------------------------------------------------------
	public void cnntVerifyStart()
	{	
		// With neither RoseConst feature flag set, no mode dialog appears and verifyModel stays 0.
		boolean showVerifyDlg = true;
		byte verifyModel = 0;
		if(RoseConst.isSupportIntelligentTech || RoseConst.isSupportDifVerify){
			// View 1 must be non-null here, because its application type feeds the mode dialog.
			struct_app_service_object appSrvObj = appServiceView1.GetData().getAppServiceData();
	    	int appType = appSrvObj.getBase().getType();
			DlgVerifyMode dlgVerifyMode = new DlgVerifyMode(GuiMain.getDlgParent());
			// The standby server is whichever slot is not active; its connection id comes from
			// getCnntID.
			int standbyCluSrvId = ((activeCluSrvID == cluSrvId1) ? cluSrvId2 : cluSrvId1);
			// An initialisation failure of the mode dialog aborts silently, before any
			// confirmation.
			if(!dlgVerifyMode.initialize(activeCluSrvID, standbyCluSrvId, 
				getCnntID(activeCluSrvID),getCnntID(standbyCluSrvId), appType))
				 return;
			RoseTools.toCenter(dlgVerifyMode);
			dlgVerifyMode.setVisible(true);
			showVerifyDlg = !dlgVerifyMode.isCancel();
			verifyModel = dlgVerifyMode.getVerifyModel();
		}
		if(!showVerifyDlg) return;
		int reply = Dlg.showConfirm(GuiMain.instance(), 
				GuiLanguage.msg_box_configm_start_verify, 
				0, 
				GuiLanguage.msgbox_title_message,
				3,											
				0);
		if(reply != 0)
		{
			return;
		}
		//
		struct_start_verify sverify = new struct_start_verify((short)cnntID);
		sverify.setisMirror(true);
		sverify.setRecordLog(true);
		sverify.setDateOnDifferences((byte)0);
		// Mode mapping: 0 sends 2, 1 sends 3, and any other mode value sends 4 as the
		// checksum-on-differences setting.
		if(0 == verifyModel){
			sverify.setChecksumOnDifferences((byte)2);
		}else if(1 == verifyModel){
			sverify.setChecksumOnDifferences((byte)3);
		}else{
			sverify.setChecksumOnDifferences((byte)4);
		}
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(66, sverify,
				RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isFailed()) {
			// The server name is resolved from activeCluSrvID, and the connection id is logged as
			// text in place of cnntName.
			GuiCenter.addErrorLog(true, 56, out.getError(), 
					RoseSys.getServerNameByCluSrvId(activeCluSrvID), ""+cnntID);
			return;
		}
		ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
				.refresh_connect_status_from_all_server_immediately();
	}
	//-------------------------------------------------------------------------
	public void cnntVerifyStop(String serverName)
	{
		int reply = Dlg.showConfirm(GuiMain.instance(), 
				GuiLanguage.msg_box_configm_stop_verify, 
				0, 
				GuiLanguage.msgbox_title_message,
				3,											
				0);
		if(reply != 0)
		{
			return;
		}
		//
		struct_connection_id param = new struct_connection_id(cnntID);
    	// Same flow as the other connection-id commands, using command 67.
    	PrServerCmdResult out = RoseSys.executeCluHostServerCommand(67, param,
    			RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isSuccessful())
		{
			ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
					.refresh_connect_status_from_all_server_immediately();
			return;
		}
		GuiCenter.addErrorLog(true, 24, out.getError(),
				serverName, cnntName);
	}
	//-------------------------------------------------------------------------
	public void cnntTargetDiskWritePause(String serverName)
	{
		// Reuses the transmit-pause confirmation text and title resources, then sends command 117.
		String desc = GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM");
		String title = GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE");
		DlgConfirm dlgConfirm = new DlgConfirm(SwingUtilities.getWindowAncestor(this), desc, title);
		RoseTools.toCenter(dlgConfirm);
		dlgConfirm.setVisible(true);
		if(!dlgConfirm.isConfirmed()) return;
		//
		struct_connection_id param = new struct_connection_id(cnntID);
    	PrServerCmdResult out = RoseSys.executeCluHostServerCommand(
    			117, param, RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isSuccessful()) {
			ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
					.refresh_connect_status_from_all_server_immediately();
			return;
		}
		GuiCenter.addErrorLog(true, 97, out.getError(),
				serverName, cnntName);
	}
	//-------------------------------------------------------------------------
	public void cnntTargetDiskWriteResume(String serverName)
	{
		int reply = Dlg.showConfirm(GuiMain.instance(), 
				GuiLanguage.msg_box_configm_resume_target_write_disk, 
				0, 
				GuiLanguage.msgbox_title_message,
				3,											
				0);
		if(reply != 0)
		{
			return;
		}
		//
		struct_connection_id param = new struct_connection_id(cnntID);
    	// Sends command 118 with the active connection id after a yes reply.
    	PrServerCmdResult out = RoseSys.executeCluHostServerCommand(
    			118, param, RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isSuccessful())
		{
			ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
					.refresh_connect_status_from_all_server_immediately();	
			return;
		}
		GuiCenter.addErrorLog(true, 99, out.getError(),
				serverName, cnntName);
	}	
	//-------------------------------------------------------------------------
	public void cnntFullMirrorStart(String serverName)
	{
		int reply = Dlg.showConfirm(GuiMain.instance(), 
				GuiLanguage.msg_box_configm_start_full_mirror, 
				0, 
				GuiLanguage.msgbox_title_message,
				3,											
				0);
		if(reply != 0)
		{
			return;
		}
		//
		struct_start_mirror mirror = new struct_start_mirror((short)cnntID);
		mirror.setMirrorMode((byte)1);
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(
				52, mirror, RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isSuccessful())
		{
			ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
					.refresh_connect_status_from_all_server_immediately();			
		}
		else
		{
			// This failure log uses the connection id, not cnntName, as the object name.
			GuiCenter.addErrorLog(true, 46, out.getError(),
					serverName, ""+cnntID);
		}
	}
	//-------------------------------------------------------------------------
	public void cnntFullMirrorStop(String serverName)
	{
		int reply = Dlg.showConfirm(GuiMain.instance(), 
				GuiLanguage.msg_box_configm_stop_full_mirror, 
				0, 
				GuiLanguage.msgbox_title_message,
				3,											
				0);
		if(reply != 0)
		{
			return;
		}
		//
    	struct_connection_id param = new struct_connection_id(cnntID);
    	// Command 53 with the active connection id.
    	PrServerCmdResult out = RoseSys.executeCluHostServerCommand(
    			53, param, RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isSuccessful())
		{
			ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
					.refresh_connect_status_from_all_server_immediately();			
			return;
		}
		GuiCenter.addErrorLog(true, 18, out.getError(),
				serverName, cnntName);
	}	
	//-------------------------------------------------------------------------
	public void cnntFullMirrorPause(String serverName)
	{
		int reply = Dlg.showConfirm(GuiMain.instance(), 
				GuiLanguage.msg_box_configm_pause_full_mirror, 
				0, 
				GuiLanguage.msgbox_title_message,
				3,											
				0);
		if(reply != 0)
		{
			return;
		}
		//
    	struct_connection_id param = new struct_connection_id(cnntID);
    	// Command 54 with the active connection id.
    	PrServerCmdResult out = RoseSys.executeCluHostServerCommand(
    			54, param, RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isSuccessful())
		{
			ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
					.refresh_connect_status_from_all_server_immediately();			
			return;
		}
		GuiCenter.addErrorLog(true, 20, out.getError(),
				serverName, cnntName);
	}		
	//-------------------------------------------------------------------------
	public void cnntFullMirrorResume(String serverName)
	{
		int reply = Dlg.showConfirm(GuiMain.instance(), 
				GuiLanguage.msg_box_configm_resume_full_mirror, 
				0, 
				GuiLanguage.msgbox_title_message,
				3,											
				0);
		if(reply != 0)
		{
			return;
		}
		//
		struct_connection_id param = new struct_connection_id(cnntID);
		// Command 55; success and failure are handled in an if/else instead of an early return.
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(
				55, param, RoseSys.getCluHostServer(activeCluSrvID));
		if(out.isSuccessful())
		{
			ClusterManager.getInstance().findClusterHostManagerByCluId(getClusterId())
					.refresh_connect_status_from_all_server_immediately();	
		}				
		else
		{
			GuiCenter.addErrorLog(true, 22, out.getError(),
					serverName, cnntName);
		}
	}			
	//-------------------------------------------------------------------------
	public ViewAtomicAppService getOtherAppServiceView(int cluSrvId){
		// Any id other than slot 1's, unknown ids included, returns view 1.
		if(cluSrvId1 == cluSrvId){
			return(appServiceView2);
		}else{
			return(appServiceView1);
		}
	}
	public ViewAtomicAppService getAppServiceView(int cluSrvId){
		// Any id other than slot 1's, unknown ids included, returns view 2.
		if(cluSrvId1 == cluSrvId){
			return(appServiceView1);
		}else{
			return(appServiceView2);
		}
	}

	//-------------------------------------------------------------------------
	public void setAppServiceView(int cluSrvId, ViewAtomicAppService appServiceView){
		// A null view or an id of -1 is ignored; any other id that does not match slot 1 replaces
		// view 2.
		if((appServiceView == null) || (cluSrvId == -1)) return;
		synchronized(dataLock){
			if(cluSrvId1 == cluSrvId){
				appServiceView1 = appServiceView;
			}else{
				appServiceView2 = appServiceView;
			}
			// Hidden while either side is missing; shown only when both exist and needDisplay is
			// set.
			if((appServiceView1 == null) || (appServiceView2 == null)){
				this.setVisible(false);
			}else if(needDisplay){
				this.setVisible(true);
			}
		}
		// Runs outside the lock: registers the line, reselects the active slot, relays out and
		// refreshes details if the new view has focus.
		appServiceView.setRelationLine(this);
		this.adjustActiveServerID();
		appServiceView.relocationLines();
        if(appServiceView.isViewGaindFocus()){
            GuiCenter.notifyRefreshViewFocusDetailState(3);
        }
	}
	//-------------------------------------------------------------------------
	public boolean isLineNeedDisplay(){
		// Vetoed by any present view that reports false; with both views null it returns true.
		if((appServiceView1 != null) && (!appServiceView1.isCnntLineNeedDisplay())){
			return(false);
		}else if((appServiceView2 != null) && (!appServiceView2.isCnntLineNeedDisplay())){
			return(false);
		}
		return(true);
	}

	//-------------------------------------------------------------------------
	public void deleteRelationAndAppService(){
		boolean flag = false;
		synchronized(dataLock){
			// flag is overwritten by view 2's focus when view 2 exists. Afterwards
			// reCalculateCooridinate and AdjustArrow return early because the views are null.
			if(appServiceView1 != null){
			    flag = appServiceView1.isViewGaindFocus();
				appServiceView1.setRelationLine(null);
				appServiceView1 = null;
			}
			if(appServiceView2 != null){
			    flag = appServiceView2.isViewGaindFocus();
				appServiceView2.setRelationLine(null);
				appServiceView2 = null;
			}
		}
        if(flag){
            GuiCenter.notifyRefreshViewFocusDetailState(3);
        }
        this.setVisible(false);
	}
	//-------------------------------------------------------------------------
	public boolean needRemove(){
		synchronized(dataLock){
			// True only after both slots have been emptied by removeCnntInfo.
			return((cluSrvId1 == -1) && (cluSrvId2 == -1));
		}
	}
	//-------------------------------------------------------------------------
	public int getCnntSrcID(int serverId){
		// Reads the other slot's source status: a serverId equal to cluSrvId1 returns
		// srcStatus2.getCnntSrcID(). Returns -1 when that slot is empty or has no status.
		synchronized(dataLock){
			if(cluSrvId1 == serverId){
				if((cluSrvId2 != -1) && (srcStatus2 != null)) return (srcStatus2.getCnntSrcID());
			}else{
				if((cluSrvId1 != -1) && (srcStatus1 != null)) return (srcStatus1.getCnntSrcID());
			}
			return -1;			
		}
	}
	//-------------------------------------------------------------------------
	public int getCnntTgtID(int serverId){
		// Same opposite-slot rule as getCnntSrcID, returning getCnntTgtID.
		synchronized(dataLock){
			if(cluSrvId1 == serverId){
				if((cluSrvId2 != -1) && (srcStatus2 != null)) return (srcStatus2.getCnntTgtID());
			}else{
				if((cluSrvId1 != -1) && (srcStatus1 != null)) return (srcStatus1.getCnntTgtID());
			}
			return -1;
		}
	}
	//-------------------------------------------------------------------------
	public boolean isFullConnection(){
		synchronized(dataLock){
			return((cluSrvId1 != -1) && (cluSrvId2 != -1));
		}
	}
	//-------------------------------------------------------------------------	
	public void removeCnntInfo(){
		cluSrvId1 = -1;
		cnntState1 = -1;
		srcStatus1 = null;
		tgtStatus1 = null;
		cnntID1 = -1;

		
		cluSrvId2 = -1;
		cnntState2 = -1;
		srcStatus2 = null;
		tgtStatus2 = null;
		cnntID2 = -1;


		activeCluSrvID = -1; 
		cnntState = 0;
		cnntID = -1;
		if(appServiceView1 != null){
			appServiceView1.setCnntMirrorState(-1);
			appServiceView1.setCnntSrcState(-1);			
		}
		if(appServiceView2 != null){
			appServiceView2.setCnntMirrorState(-1);
			appServiceView2.setCnntSrcState(-1);			
		}
		if((appServiceView1 != null && appServiceView1.isViewGaindFocus())
				|| (appServiceView2 != null && appServiceView2.isViewGaindFocus())){
			GuiCenter.notifyRefreshViewFocusDetailState(3);
		}
	}	
	//-------------------------------------------------------------------------	
	public void removeCnntInfo(int cluSrvId){
		// Only the slot holding this server is cleared; the active copy and the view states are
		// reset only if it was the active server.
		if(cluSrvId == -1) return;
		boolean refreshDetailInfo = false;
		synchronized(dataLock){
			if(cluSrvId1 == cluSrvId){
				cluSrvId1 = -1;
				cnntState1 = -1;
				srcStatus1 = null;
				tgtStatus1 = null;
				cnntID1 = -1;
			}else if(cluSrvId2 == cluSrvId){
				cluSrvId2 = -1;
				cnntState2 = -1;
				srcStatus2 = null;
				tgtStatus2 = null;
				cnntID2 = -1;
			}
			if(activeCluSrvID == cluSrvId){
				activeCluSrvID = -1; 
				cnntState = 0;
				cnntID = -1;
				if(appServiceView1 != null){
					appServiceView1.setCnntMirrorState(-1);
					appServiceView1.setCnntSrcState(-1);			
				}
				if(appServiceView2 != null){
					appServiceView2.setCnntMirrorState(-1);
					appServiceView2.setCnntSrcState(-1);			
				}
				if((appServiceView1 != null && appServiceView1.isViewGaindFocus())
						|| (appServiceView2 != null && appServiceView2.isViewGaindFocus())){
					refreshDetailInfo = true;
				}
			}
		}
		// The detail notification is sent after dataLock is released.
		if(refreshDetailInfo){
			GuiCenter.notifyRefreshViewFocusDetailState(3);
		}
	}
	//-------------------------------------------------------------------------
	public void setCnnState(int cluSrvId, struct_connection_status status){
	    // Acts only for slot 1's server and ignores other ids. It writes the active copy directly,
	    // whichever slot is active, and stores nothing in the slot fields. status must be
	    // non-null.
	    int cnnState = 0;
	    int tranState = 0;
	    if(cluSrvId != cluSrvId1) return;
	    cnnState = status.getCnntState();
	    tranState = status.getTransState();
	    int state = cnnState;
	    // an established connection that is transmitting shows the transmit state
	    if((1 == cnnState) && (2 == tranState)){
	        state = tranState;
	    }
		cnntID = status.getConnectID();
		if (cnntState != state) {
			cnntState = state;
		}		
        // Recolours on every call and pushes the combined state and the mirror state to both
        // views.
        this.refreshLineStatus();
        if(appServiceView1 != null){
            appServiceView1.setCnntSrcState(cnntState);
            appServiceView1.setCnntMirrorState(status.mirrorState);
        }
        if(appServiceView2 != null){
            appServiceView2.setCnntSrcState(cnntState);
            appServiceView2.setCnntMirrorState(status.mirrorState);
        }
        if(needNotifyDetailRefresh()) {
            GuiCenter.notifyRefreshViewFocusDetailState(3);
        }
	}
	//-------------------------------------------------------------------------
	public void setCnntState(int cluSrvId, int cnnt_id, int cnnt_state, int trans_state, 
			struct_connection_status src_status){
		// Main per-server update. It stores the status in a slot, then updates the active copy,
		// reselects the active slot, or switches to this server, then records the mount-point
		// flag. src_status must be non-null.
		int state = 0;
		boolean f = false;
		boolean refreshDetailInfor = false;
	
		if(cluSrvId == -1) return;
		if((cnnt_state == 1) && (trans_state == 2)){
			state = trans_state;
	    }else{
	        state = cnnt_state;
	    }
		synchronized(dataLock){
			// Slot choice example: slots (-1, 7) and server 7 go to slot 2, while server 5 goes to
			// slot 1. With slots (3, 7), server 9 does not match slot 1, and slot 1 is not empty,
			// so it overwrites slot 2.
			if((cluSrvId1 == cluSrvId) || ((cluSrvId2 != cluSrvId) && (cluSrvId1 == -1))) f = true;
			if(f){
				cluSrvId1 = cluSrvId;
				cnntID1 = cnnt_id;
	    		cnntState1 = state;
	    		srcStatus1 = src_status;
			}else{
				cluSrvId2 = cluSrvId;
				cnntID2 = cnnt_id;
	    		cnntState2 = state;
	    		srcStatus2 = src_status;
			}
			// Three cases. An update for the active server changes the active copy and recolours
			// only when the state differs. When the active id is in neither slot, for example -1,
			// checkActSrvIdChanged decides. Otherwise the update is for the inactive slot, which
			// becomes active when its raw connection state is non-zero or its view is the only
			// active one.
			if (activeCluSrvID == cluSrvId) {
				cnntID = cnnt_id;
				if (cnntState != state) {
					cnntState = state;
					this.refreshLineStatus();
				}
				if(appServiceView1 != null){
				    appServiceView1.setCnntSrcState(cnntState);
				    appServiceView1.setCnntMirrorState(src_status.mirrorState);
				}
				if(appServiceView2 != null){
				    appServiceView2.setCnntSrcState(cnntState);
				    appServiceView2.setCnntMirrorState(src_status.mirrorState);
				}
				refreshDetailInfor = needNotifyDetailRefresh();
			}else if((cluSrvId1 != activeCluSrvID) && (cluSrvId2 != activeCluSrvID)){
				refreshDetailInfor = checkActSrvIdChanged();
			}else if(0 != cnnt_state || isActSrvId(cluSrvId)){
				this.dealActSrvIdChanged(cluSrvId, src_status);
				refreshDetailInfor = this.needNotifyDetailRefresh();
			}
			// Only the active server's source status sets its slot's mount-point flag here;
			// setCnntTargetState sets it for a non-active server.
			if(activeCluSrvID == cluSrvId){
				if(f){
					isMntPointChanged1.set(src_status.isMountpointChanged());
				}else{
					isMntPointChanged2.set(src_status.isMountpointChanged());
				}
			}
		}
		if(refreshDetailInfor){
			GuiCenter.notifyRefreshViewFocusDetailState(3);
		}
	}
	//-------------------------------------------------------------------------
	boolean isActSrvId(int clusterSrvId){
		// True only when exactly one view is active and it belongs to this id; any id other than
		// slot 1's is judged by view 2.
		boolean appActive1 = false, appActive2 = false;
		if(null != appServiceView1) appActive1 = appServiceView1.isAppServiceActive();
		if(null != appServiceView2) appActive2 = appServiceView2.isAppServiceActive();
		if(appActive1 != appActive2){
			return(clusterSrvId == cluSrvId1 ? appActive1 : appActive2);
		}
		return false;
	}
	//-------------------------------------------------------------------------
	private void dealActSrvIdChanged(int clusterSrvId, struct_connection_status status){
		// The caller holds dataLock. cnntState is taken straight from status.getCnntState(),
		// without the transmit-state substitution used in setCnntState.
		activeCluSrvID = clusterSrvId;
		cnntState = status.getCnntState();
		cnntID = status.getConnectID();
		this.refreshLineStatus();
	}
	//--------------------------------------------------------------------------
	private boolean needNotifyDetailRefresh(){
		if(((appServiceView1 != null) && (appServiceView1.isViewGaindFocus()))
        || ((appServiceView2 != null) && (appServiceView2.isViewGaindFocus()))){
			return(true);
		}else{
			return(false);
		}
	}
	//-------------------------------------------------------------------------
	public void setCnntTargetState(int server_id, struct_target_connection_status tgt_status){
		// A null target status maps to state 8, which refreshLineStatus would show in the stop
		// colour.
		int state;
		synchronized(dataLock){
			state = ((null == tgt_status) ? 8 : tgt_status.getState());
			if(cluSrvId1 == server_id){
				tgtStatus1 = tgt_status;
			}else{
				tgtStatus2 = tgt_status;
			}
			// The mount-point flag comes from the target status only for a server that is not
			// active, matching the source-side rule in setCnntState.
			if(activeCluSrvID != server_id && null != tgt_status){
				if(cluSrvId1 == server_id) isMntPointChanged1.set(tgt_status.isMountpointChanged());
				else isMntPointChanged2.set(tgt_status.isMountpointChanged());
			}
		}
		if((appServiceView1 == null) && (appServiceView2 == null)) return;
		if(activeCluSrvID != server_id){
			// setCnntTgtState runs on each present view before the active-slot test, so both views
			// get the state. Only a view whose own slot is not active also gets the full status
			// and an icon refresh when setCnntTgtState returns true. Example: slot 1 active and an
			// update for slot 2 refreshes view 2 only.
			if((appServiceView1 != null) && appServiceView1.setCnntTgtState(state)
					&& (activeCluSrvID != cluSrvId1)){
				appServiceView1.setCnntTgtStatus(tgt_status);
				appServiceView1.refreshIcon();
			}
			if((appServiceView2 != null) && appServiceView2.setCnntTgtState(state)
					&& (activeCluSrvID != cluSrvId2)){
                appServiceView2.setCnntTgtStatus(tgt_status);
                appServiceView2.refreshIcon();
            }
            if((appServiceView1 != null) && appServiceView1.isViewGaindFocus() 
                    || (appServiceView2 != null) && appServiceView2.isViewGaindFocus()){
                GuiCenter.notifyRefreshViewFocusDetailState(3);
            }
		}
	}
	//-------------------------------------------------------------------------
	private void refreshLineStatus(){
		Color color;
		// 1 maps to normal and 2 (the transmit substitution) to pause. 9 maps to error. Every
		// other value, including 0, -1 and 8, maps to stop.
		switch (cnntState) {
		case 1:
			color = RoseConst.COLOR_NORMAL;
			break;
		case 2:
			color = RoseConst.COLOR_PAUSE;
			break;
    	case 9:
    		color = RoseConst.COLOR_ERROR;
    		break;
		default:
			color = RoseConst.COLOR_STOP;
			break;
		}
		mLine.setForeground(color);
		
		// Recolouring also recomputes the arrow icon and child layout, since the icon depends on
		// cnntState.
		this.AdjustArrow();
	}
	//-------------------------------------------------------------------------
	public boolean reCalculateCooridinate(){
		Point src_pos = new Point(), tgt_pos = new Point();
		Component parentView, parentView1;
		synchronized(dataLock){
			// Anchors: in vertical cluster layout and in layered-pane mode the server unit two
			// parents above each view is used. In horizontal cluster layout the app service views
			// are used. Equal centres return false and leave the bounds unchanged.
			if((parentPane == null) || (appServiceView1 == null) || (appServiceView2 == null)) return(false);
			if(null != clusterPane) {
				if(RoseConst.isClusterUnitLayoutVertical){
					parentView = appServiceView1.getParentView().getParentView();
					parentView1 = appServiceView2.getParentView().getParentView();
					src_pos = ((ViewServerUnit)parentView).getCenterLocation(clusterPane);
					tgt_pos = ((ViewServerUnit)parentView1).getCenterLocation(clusterPane);
				}else {
					parentView = appServiceView1;
					parentView1 = appServiceView2;
					src_pos = ((ViewAtomicAppService)parentView).getCenterLocation(clusterPane);
					tgt_pos = ((ViewAtomicAppService)parentView1).getCenterLocation(clusterPane);
				}
			}else {
				parentView = appServiceView1.getParentView().getParentView();
				parentView1 = appServiceView2.getParentView().getParentView();
				src_pos = ((ViewServerUnit)parentView).getCenterLocation(parentPane);
				tgt_pos = ((ViewServerUnit)parentView1).getCenterLocation(parentPane);
				
				// In layered-pane mode, source and target units at different x make the source
				// server unit adjust its own position.
				if(src_pos.x != tgt_pos.x) {
					appServiceView1.getParentView().getParentView().reAdjustPosition();
				}
			}
			
			if(src_pos.equals(tgt_pos)) return(false);
		}
		
		// Runs outside the lock; getLinePoint turns each anchor centre into a point on that anchor
		// facing the other, so the line starts and ends at the edges.
		Point start_pos = SysTools.getLinePoint((JComponent)parentView, src_pos, tgt_pos);
		Point end_pos   = SysTools.getLinePoint((JComponent)parentView1, tgt_pos, src_pos);
		
		
		if(RoseConst.ADD_EXTRA_COLOR_AROUND_JOB_SELECT_BACKGROUND) {
			this.adJustExtraColorArroundBackground(start_pos, end_pos);
		}
		
		// The source anchor's preferred size sets the band offset when a complete shared-disk
		// dashed line exists.
		this.relocation(start_pos, end_pos, ((JPanel)parentView).getPreferredSize());
		this.AdjustArrow();
		return(true);
	}
	//----------------------------------------------------------------------
	private void adJustExtraColorArroundBackground(Point start_pos, Point end_pos) {
		// Moves both endpoints outward, away from each other, in place; with a scale of 1.5 each
		// moves ceil(6.0) = 6 pixels.
		double scale = ViewClusterList.instance().getSizeChangeScale();
		if(start_pos.x > end_pos.x) {
			start_pos.x += (int)Math.ceil(4*scale);
		    end_pos.x -= (int)Math.ceil(4*scale);
		}else {
			start_pos.x -= (int)Math.ceil(4*scale);
		    end_pos.x += (int)Math.ceil(4*scale);
		}
	}
	//-------------------------------------------------------------------------
    private void relocation(Point sloc, Point tloc, Dimension size){
 
		// Slope codes: 2 for equal y, 3 for equal x, 0 when one point lies up and to the right of
		// the other (screen y grows downward), 1 otherwise. Example: (0, 10) to (20, 0) gives 0.
		int slopeType = 0;
		boolean flag;

		if(sloc.y == tloc.y) {
			slopeType = 2;
		}else if(sloc.x == tloc.x){
			slopeType = 3;
		}else{
			flag = ((tloc.x > sloc.x) && (tloc.y < sloc.y));
			flag |= ((sloc.x > tloc.x) && (sloc.y < tloc.y));
			slopeType = flag ? 0 : 1;
		}
		
		// setPositiveSlope is declared to throw; an exception here is swallowed and the old slope
		// stays.
		try {
			if(mLine.getPositiveSlope() != slopeType){
				mLine.setPositiveSlope(slopeType);
			}
		}catch(Exception e) {
			
		}
		Dimension dim = mIconLabel.getPreferredSize();

		Rectangle rect = new Rectangle(sloc.x, sloc.y, Math.abs(tloc.x - sloc.x), Math.abs(tloc.y - sloc.y));
		// An icon label with no icon reports height 0, so 14 is used to keep a band for the line.
		if(dim.height == 0) dim.height = 14;
		if(sloc.x > tloc.x) rect.x = tloc.x;
		if(sloc.y > tloc.y) rect.y = tloc.y;

		// In center-view mode, with a complete shared-disk dashed line, the band is shifted by
		// half the gap between anchor and icon size, minus 8. Without one, the band is centred on
		// the line by subtracting half the icon size. The width is then at least icon plus
		// thickness and the height at least the icon height.
		if(RoseConst.isCenterViewRep) {
			ViewSharedDiskDashedLine dashedLine = appServiceView1.getSharedDiskDashedLine();
			if(dashedLine != null && dashedLine.isCompleteLine()){
				if(slopeType == 3) { 
					rect.x += (size.width - dim.width) / 2 - 8;
				}else{
					rect.y += (size.height - dim.height) / 2 - 8;
				}
			}else {
				if(slopeType == 3) { 
	 				rect.x -= dim.width / 2;
	 			}else{
	 				rect.y -= dim.height / 2;
	 			}
			}
			if(rect.width < dim.width + mLine.getLineThickness()) rect.width = dim.width + mLine.getLineThickness();
			if(rect.height <dim.height) rect.height = dim.height;

		}else {
			if(rect.width < mLine.getLineThickness()) rect.width = mLine.getLineThickness();
			if(rect.height < mLine.getLineThickness()) rect.height = mLine.getLineThickness();
		}
		// Adds 5 pixels on each side: x 100 and width 50 become x 95 and width 60. Children are
		// placed later by relocationChild, which AdjustArrow calls.
		rect.x -= 5;
		rect.width += 10;
		this.setBounds(rect);
    }
	//---------------------------------------------------------------------------------
    
    void relocationChild(){
    	Rectangle rect = new Rectangle();
    	this.getBounds(rect);
    	// For direction 1 with width 100, height 24, a 16x14 icon and thickness 2, the line gets
    	// (0, 11, 89, 2) and the icon (84, 5, 16, 14); the 5-pixel overlap hides the line's end
    	// under the arrow.
    	if(RoseConst.isCenterViewRep) {
    		Dimension dim = mIconLabel.getPreferredSize();
    		if(mArrowDirection == 1){
    			int px = 0;
    			int py = (rect.height - mLine.getLineThickness()) / 2;
    			mLine.setBounds(px, py, rect.width - dim.width + 5, mLine.getLineThickness()); 			
        		
        		px = rect.width - dim.width;
    			py = (rect.height - dim.height) / 2;
    			mIconLabel.setBounds(px, py, dim.width, dim.height);
    		}else if(mArrowDirection == 0){ 
    			int px = 0;
    			int py = (rect.height - dim.height) / 2;
    			mIconLabel.setBounds(px, py, dim.width, dim.height); 			
        		
        		px = dim.width - 5;
    			py = (rect.height - mLine.getLineThickness()) / 2;
    			mLine.setBounds(px, py, rect.width - dim.width + 5, mLine.getLineThickness());
    			
    		}else if(mArrowDirection == 2){
    			// South: a vertical line from the top, overlapping the icon that sits at the
    			// bottom by 5 pixels.
    			int px = (rect.width - mLine.getLineThickness()) / 2;
    			int py = 0;
    			mLine.setBounds(px, py, mLine.getLineThickness(), rect.height - dim.height + 5);
    			
        		px = (rect.width - dim.width) / 2;
    			py = rect.height - dim.height;
    			mIconLabel.setBounds(px, py, dim.width, dim.height);
    			
    			
    			
    		}else if(mArrowDirection == 3){
    			// North: the icon sits at the top and the line starts 5 pixels inside it.
    			int px = (rect.width - dim.width) / 2;
    			int py = 0;
    			mIconLabel.setBounds(px, py, dim.width, dim.height); 			
        		
        		px = (rect.width - mLine.getLineThickness()) / 2;
    			py = dim.height - 5;
    			mLine.setBounds(px, py, mLine.getLineThickness(), rect.height - dim.height + 5);
    		}else {
    			// Direction 4 or the initial -1: no icon room is reserved and the line fills the
    			// panel.
    			mLine.setBounds(0, 0, rect.width, rect.height);
    		}		
    	}else {
    		mLine.setBounds(0, 0, rect.width, rect.height);
    	}
    }
	//-------------------------------------------------------------------------
	public void AdjustArrow(){
		Point src_pos = null, tgt_pos = null;
		synchronized(dataLock){
			// Takes the same anchors as reCalculateCooridinate; the lock is held only while the
			// centre points are read.
			if((parentPane == null) || (appServiceView1 == null) || (appServiceView2 == null)) return;
			if(null != clusterPane) {
				if(RoseConst.isClusterUnitLayoutVertical){
					src_pos = appServiceView1.getParentView().getParentView().getCenterLocation(clusterPane);
					tgt_pos = appServiceView2.getParentView().getParentView().getCenterLocation(clusterPane);
				}else {
					src_pos = appServiceView1.getCenterLocation(clusterPane);
					tgt_pos = appServiceView2.getCenterLocation(clusterPane);
				}
			}else {
				src_pos = appServiceView1.getParentView().getParentView().getCenterLocation(parentPane);
				tgt_pos = appServiceView2.getParentView().getParentView().getCenterLocation(parentPane);
			}
		}
	  
		if(RoseConst.isCenterViewRep){
			// direction codes: 0 west, 1 east, 2 south, 3 north, 4 no arrow
			if((appServiceView1.isAppServiceActive() == appServiceView2.isAppServiceActive())
					&& (1 != cnntState)
					&& (!RoseConst.isOEMHyteraBroadbandCore || (null != clusterPane))) {
				mArrowDirection = 4;
			}else if(cluSrvId1 == activeCluSrvID){
				if(null != clusterPane) {
					if(RoseConst.isClusterUnitLayoutVertical) {
						mArrowDirection = (src_pos.y < tgt_pos.y) ? 2 : 3;
					}else {
						mArrowDirection = (src_pos.x < tgt_pos.x) ? 1 : 0;
					}
				}else {
					mArrowDirection = (src_pos.x < tgt_pos.x) ? 1 : 0;
				}
			}else{
				if(null != clusterPane) {
					if(RoseConst.isClusterUnitLayoutVertical) {
						mArrowDirection = (src_pos.y < tgt_pos.y) ? 3 : 2;
					}else {
						mArrowDirection = (src_pos.x < tgt_pos.x) ? 0 : 1;
					}
				}else {
					mArrowDirection = (src_pos.x < tgt_pos.x) ? 1 : 0;
				}
			}	
			// Each direction picks the icon variant for state 1, 2 or 9, and the stop variant for
			// anything else.
			if(mArrowDirection == 1){
				switch (cnntState) {
				case 1:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_right_start;
					break;
				case 2:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_right_pause;
					break;
				case 9:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_right_err;
					break;
				default:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_right_stop;
					break;
				}			
			}else if(mArrowDirection == 0){
				switch (cnntState) {
				case 1:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_left_start;
					break;
				case 2:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_left_pause;
					break;
				case 9:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_left_err;
					break;
				default:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_left_stop;
					break;
				}			
			}else if(mArrowDirection == 2){ 
				switch (cnntState) {
				case 1:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_south_start;
					break;
				case 2:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_south_pause;
					break;
				case 9:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_south_err;
					break;
				default:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_south_stop;
					break;
				}				
			}else if(mArrowDirection == 3){
				switch (cnntState) {
				case 1:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_north_start;
					break;
				case 2:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_north_pause;
					break;
				case 9:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_north_err;
					break;
				default:
					mArrowIcon = GuiImages.opt_icon_view_cnn_arrow_north_stop;
					break;
				} 							
			}else{
				// Clears the label icon while its preferred size keeps the last arrow's
				// dimensions; getLineHeight then reports the line thickness because mArrowIcon is
				// null.
				mArrowIcon = null;	
				mIconLabel.setIcon(null);
			}
			if(mArrowIcon != null){
				mIconLabel.setIcon(mArrowIcon);
				// The preferred size follows the icon so that relocation, relocationChild and
				// drawDragView size the band and the overlap from it.
				mIconLabel.setPreferredSize(new Dimension(mArrowIcon.getIconWidth(),mArrowIcon.getIconHeight()));
			}	
		}
		// Runs in both modes so that the line bounds follow any new panel bounds.
		this.relocationChild();
		this.repaint();
	}
	
	public void setSizeForScale(){
		// Thickness must be reset before the coordinates are recomputed, because relocation reads
		// it.
		this.reInitSizeAndIcon();
		this.reCalculateCooridinate();
	}
	//---------------------------------------------------------------------------
	private void reInitSizeAndIcon(){
		int thickness = 0;
		if(RoseConst.isCenterViewRep) {
			// Center-view mode uses a fixed thickness of 2; otherwise the thickness is ceil(4 *
			// scale), for example 5 at a scale of 1.25.
			thickness = (int)Math.ceil(2);
		}else {
			thickness = (int)Math.ceil(4 * ViewClusterList.instance().getSizeChangeScale());
		}
		// Vertical cluster layouts always draw a vertical line, so slope 3 is fixed here.
		if(RoseConst.isClusterUnitLayoutVertical && (null != clusterPane)) {
			try {
				mLine.setPositiveSlope(3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mLine.setLineThickness(thickness);
	}
	
	/**
	 * Returns null when a view is missing. tag_i holds the horizontal gap between the two edge
	 * points. tag_o holds the top-right corner of the view whose edge point is further left, in
	 * clusterPane coordinates. The target edge point is aimed at the source's edge point, not at
	 * its centre, because src_pos is replaced first.
	 */
	RoseObject getStartPointAndRectangleWidth() {
		if((null == appServiceView1) || (null == appServiceView2)) return null;
		RoseObject retObj = new RoseObject();
		ViewAtomicAppService src = appServiceView1;
		ViewAtomicAppService tgt = appServiceView2;
		Point src_pos = src.getCenterLocation(clusterPane);
		Point tgt_pos = tgt.getCenterLocation(clusterPane);
		src_pos = SysTools.getLinePoint(src, src_pos, tgt_pos);
		tgt_pos = SysTools.getLinePoint(tgt, tgt_pos, src_pos);
		retObj.tag_i = Math.abs(src_pos.x - tgt_pos.x);
		if(src_pos.x > tgt_pos.x) {
			src = tgt;
		}
		Point pos = new Point(src.getWidth(), 0);
		pos = SwingUtilities.convertPoint(src, pos, clusterPane);
		retObj.tag_o = pos;
		return retObj;
	}
	
	/**
	 * Works from the two status icon views' origins in the connection-line parent of clusterPane,
	 * which must be non-null. tag_i is the x gap minus the source icon width; tag_o is the right
	 * end of the left icon. Example: source at (50, 20) with width 16 and target at (150, 20) give
	 * 84 and (66, 20). Any coordinate at or below 0 returns null.
	 */
	RoseObject getPointAndRectangleWidth() {
		if((null == appServiceView1) || (null == appServiceView2)) return null;
		RoseObject retObj = new RoseObject();
		JComponent src = appServiceView1.getStatusIconView();
		JComponent tgt = appServiceView2.getStatusIconView();
		Point src_pos = SwingUtilities.convertPoint(src, new Point(), clusterPane.getConnectionLineParent());
		Point tgt_pos = SwingUtilities.convertPoint(tgt, new Point(), clusterPane.getConnectionLineParent());
		retObj.tag_i = Math.abs(src_pos.x - tgt_pos.x) - src.getWidth();
		if((src_pos.x <= 0) || (tgt_pos.x <= 0) || (src_pos.y <= 0) || (tgt_pos.y <= 0)) return null;
		if(src_pos.x > tgt_pos.x) {
			tgt_pos.x += tgt.getWidth();
			retObj.tag_o = tgt_pos;
		}else {
			src_pos.x += src.getWidth();
			retObj.tag_o = src_pos;
		}
		return retObj;
	}
	
	int getLineHeight() {
		if(RoseConst.isCenterViewRep) {
			// In center-view mode the arrow height, when an arrow is shown, sets the visual height
			// of the connection.
			return (null == mArrowIcon) ? mLine.getLineThickness() : mIconLabel.getPreferredSize().height;
		}
		return mLine.getLineThickness();
	}
	
	int getArrowDirection() {
		// Package-level accessors expose the arrow state and child components to code in the same
		// package.
		return mArrowDirection;
	}
	JLabel getArrow() {
		return mIconLabel;
	}
		
	RLine getLine() {
		return mLine;
	}
	
	protected struct_app_service_object queryJob(int cluSrvId, String jobName) {
		// Linear scan that returns the first application service object of that server matching
		// jobName, or null when the server is unknown or nothing matches.
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
		if(null != cluSrv) {
			for(struct_app_service_object elem : cluSrv.getAppServerObjects()){
				if(elem.isThis(jobName)) return elem;
			}
		}
		return null;
	}
}
