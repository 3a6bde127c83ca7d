/*
 * Renders one application-service cell as a fixed-size panel with three stacked rows: a status
 * text, an active-IP label pair and a state icon. setAppServiceData, setState and updateLanguage
 * all end in refreshDesc. refreshDesc rewrites the texts from the inherited active, global-target,
 * recovering and rehearsing state, and for an active service that is not a global target it
 * fetches IPs through setActiveIpValue. refreshIcon separately maps the job state, resource counts
 * and focus onto one of many preloaded three-image icon sets. The constructor registers the view
 * as a language observer, and releaseViewID is the call that unregisters it.
 */
package view;

import Interface.LangauageObserver;

import gui.GuiImages;
import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import language.GuiLanguageTools;

import rose.res.struct.StructResInfo;
import rose.res.struct.StructResIpData;

import server.IOServer;

import struct.struct_app_service_object;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysDefine;

import util.RoseTools;

/**
 * Keeps the inherited state logic but replaces its mouse handling, so after construction only the
 * icon label reacts to the mouse.
 */
public class ViewAtomicAppServiceEx2 extends ViewAtomicAppService implements
	LangauageObserver {
    
    private static final long serialVersionUID = 1L;

    /**
     * Shows the chosen state image and is the only component given a mouse listener;
     * getStatusIconView hands it to callers as the status view.
     */
    private JLabel lbIcon = new JLabel();
    
    /**
     * First grid row: holds the localized status text (running here, offline, recovering,
     * rehearsing, or empty).
     */
    private JLabel lbRunInThis = new JLabel();
    
    /**
     * Caption half of the IP pair; it receives the same tooltip as lbActIp so hovering either one
     * lists every IP.
     */
    private JLabel lbForActIp = new JLabel();
    
    private JLabel lbActIp = new JLabel();
    
    /**
     * Resource key of the current status text. refreshDesc reassigns it and sets it to null when
     * an inactive service is neither recovering nor rehearsing, which shows as an empty label.
     */
    private String appStateLanRes = "APP_OFFLINE";
    
    public static final int VIEW_NORMAL_HEIGHT = 113;
   
    /**
     * Equal to VIEW_NORMAL_HEIGHT, so both branches of setSizeForScale give the same 128 x 113
     * size.
     */
    private static final int LAST_VIEW_WITH_DISK_HEIGHT = VIEW_NORMAL_HEIGHT;
    
    private static final int VIEW_MIN_WIDTH = 100;
    private static final int VIEW_MAX_WIDTH = 128;
    
    /**
     * Image directories for the SRC_ACT sets, which refreshIcon picks when the global job state
     * counts as active.
     */
    private static final String SRC_ACT_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/active_active/normal/";
    
    private static final String SRC_ACT_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/active_active/focus/";
    private static final String SRC_ACT_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/active_active/selected/";
    
    /**
     * Image directories for the TAG_ACT sets, which refreshIcon picks when the service is active
     * but the global state is not.
     */
    private static final String TAG_ACT_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby_active/normal/";
    private static final String TAG_ACT_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby_active/focus/";
    private static final String TAG_ACT_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby_active/selected/";

    /**
     * Image directories for the STD sets, which are used when the service itself is not active.
     */
    private static final String STD_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby/normal/";

    private static final String STD_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby/focus/";
    private static final String STD_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby/selected/";
    
    /**
     * Positions inside every three-element icon array below: each array lists its normal, focus
     * and selected image in that order.
     */
    private static final int NORMAL_ICON_INDEX = 0;
    private static final int FOCUSE_ICON_INDEX = NORMAL_ICON_INDEX + 1;
    private static final int SEL_ICON_INDEX = FOCUSE_ICON_INDEX + 1;
    
    /**
     * Order matters: the inherited listeners are stripped first, then the components are laid out,
     * then the icon adapter and styling are added, and only then is the view registered for
     * language changes.
     */
    public ViewAtomicAppServiceEx2(ViewAppServicePool viewPool) {
	super(viewPool);
	// Drops whatever motion and click listeners the superclass attached to the whole panel, so
	// that hovering or clicking the text rows does nothing.
	for (MouseMotionListener elem : getMouseMotionListeners()) {
	    removeMouseMotionListener(elem);
	}
	
	for (MouseListener elem : getMouseListeners()) {
	    removeMouseListener(elem);
	}
	
	setLayout(new GridBagLayout());
	installComponents();
	
	// Clicks reach the view's handler only through the icon label, not through the surrounding
	// text rows.
	lbIcon.addMouseListener(new view_atomic_app_service_this_mouseAdapter(this));
	initComponents();
	
	// Paired with releaseViewID; without that call the language registry keeps a reference to this
	// view and keeps calling updateLanguage on it.
	GuiMain.registerLanguageObserver(this);
	
	// Lets a layout shrink the width from 128 to 100 but keeps the height fixed at 113.
	setMaximumSize(new Dimension(VIEW_MAX_WIDTH, VIEW_NORMAL_HEIGHT));
	setMinimumSize(new Dimension(VIEW_MIN_WIDTH, VIEW_NORMAL_HEIGHT));
    }

    @Override
    public JComponent getStatusIconView() {
	return lbIcon;
    }
    
    @Override
    public void setAppServiceData(struct_app_service_object appServiceData) {
	// The superclass stores the data first, so refreshDesc already reads the new service object.
	super.setAppServiceData(appServiceData);
	refreshDesc();
    }
    
    @Override
    public void setState(struct_status_info status, final int taskHandle) {
	// Refreshes the texts after the superclass has applied the new status, because the active and
	// recovering checks read that stored state.
	super.setState(status, taskHandle);
	refreshDesc();
    }
    
    @Override
    protected void refreshDesc() {
	
	// First pass sets the caption, status and IP texts: they are filled only for an active service
	// that is not a global target, and cleared in every other case.
	if(isAppServiceActive())
	{
	    if (isGlobalTarget()) {
		lbForActIp.setText("");
		lbForActIp.setText("");
		lbRunInThis.setText("");
		lbActIp.setText("");
	    } else {
		lbForActIp.setText(GuiLanguageTools.getResource("DETAIL_TXT_ACTIVE_IP"));
		
		// Example: an active service that is brought in shows the running-on-this-server text,
		// while an active service that is not brought in still shows the offline text.
		appStateLanRes = isAppServiceBringIn() ? "JOB_RUNNING_ON_THIS_SRV" : "APP_OFFLINE";
		lbRunInThis.setText(GuiLanguageTools.getResource(appStateLanRes));
		
		setActiveIpValue(GetData().getAppServiceData(), getIOServer());
	    }
	}
	else
	{
	    lbForActIp.setText("");
	    lbForActIp.setText("");
	    lbRunInThis.setText("");
	    lbActIp.setText("");
	}
	
	// Second pass: an active service clears both the recovering and rehearsing flags, so those
	// texts can only appear while it is inactive.
	if(isAppServiceActive())
	{
	    abRecovering.set(false);
	    abRehearsing.set(false);
	}
	else
	{
	    // Recovering is checked before rehearsing, so if both flags are set the recovering text
	    // wins.
	    if (abRecovering.get()) 
	    {
		appStateLanRes = "DATA_RECOVERING";
	    }
	    else if (abRehearsing.get()) 
	    {
		appStateLanRes = "REHEARSING";
	    }
	    else
	    {
		appStateLanRes = null;
	    }
	    
	    // Overwrites whatever the first pass left in the status row; a null key becomes an empty
	    // label, not a resource lookup.
	    lbRunInThis.setText(appStateLanRes == null ? "" : GuiLanguageTools.getResource(appStateLanRes));
	    
	}
    }
    
    /**
     * Builds a short label (first IP, plus "..." when there are more) and a tooltip holding every
     * IP followed by a space. Example: IPs A and B give the label "A..." and the tooltip "A B ".
     * An empty result shows the NOT_CONFIG text instead.
     */
    private void setActiveIpValue(struct_app_service_object job,
	    IOServer ioSrv) {
	
	StringBuilder ipStr = new StringBuilder();
	StringBuilder ipToolTipText = new StringBuilder();
	
	Vector<String> ipVec = null; 
	Vector<StructResIpData> ipDataVec = null;
	
	// With the resource-manager module the IPs come from the IO server, keyed by the service's
	// converted resource GUID; otherwise they come from the service object's own IP data.
	if(RoseConst.SUPPORT_RESMGR_MODULE) {
		ipDataVec = ioSrv.getAllActiveIPStr(RoseTools.convert2ResStructGuid(job.getBase().getResGuid()));
		// A null or empty vector leaves both builders empty, which leads to the NOT_CONFIG branch
		// below.
		if(ipDataVec != null && !ipDataVec.isEmpty()) {
			ipStr.append(ipDataVec.get(0).getIPAddr().toString());
			if (ipDataVec.size() > 1) {
				ipStr.append("...");
			}
			for(StructResIpData ipData : ipDataVec) {
				ipToolTipText.append(ipData.getIPAddr().toString());
				ipToolTipText.append(" ");
			}
		}
	} else {
		ipVec = job.getIp().getActiveIpString();
		for(String ip : ipVec) {
		    ipToolTipText.append(ip);
		    ipToolTipText.append(" ");
		    // The label gets only the entry whose first index in the vector is 0; every entry
		    // still goes into the tooltip.
		    if(ipVec.indexOf(ip) == 0) {
			ipStr.append(ip);
			
			if(ipVec.size() > 1) {
			    ipStr.append("...");
			}
		    }
		}
	}
	
	// Both tooltips are cleared here so that an IP list from an earlier refresh does not linger
	// after the IPs disappear.
	if(ipStr.toString().isEmpty())
	{
	    lbActIp.setToolTipText("");
	    lbForActIp.setToolTipText("");
	    lbActIp.setText(GuiLanguageTools.getResource("NOT_CONFIG"));
	}
	else
	{
	    lbForActIp.setToolTipText(ipToolTipText.toString());
	    lbActIp.setToolTipText(ipToolTipText.toString());
	    lbActIp.setText(ipStr.toString());
	}
    }
    
    
    /**
     * Unregisters the language observer after the superclass releases the view ID; this undoes the
     * registration made in the constructor.
     */
    public void releaseViewID() {
	super.releaseViewID();
	GuiMain.unRegisterLanguageObserver(this);
    }
    
    public int getRealHeight() {
	return VIEW_NORMAL_HEIGHT;
    }
    
    /**
     * Picks the preferred size at the full 128-pixel width; the height is 113 whether or not the
     * shared-disk line is visible.
     */
    public void setSizeForScale() {
	if(isShareDiskLineVisible()) {
	    setPreferredSize(new Dimension(VIEW_MAX_WIDTH, LAST_VIEW_WITH_DISK_HEIGHT));
	} else {
	    setPreferredSize(new Dimension(VIEW_MAX_WIDTH, VIEW_NORMAL_HEIGHT));
	}
    }
    
    /**
     * Chooses an icon set from the job state, then picks the normal, focus or selected image from
     * it. Special job states map directly to sets, and everything else is decided by the active
     * flag, the global state, the write-pause target state, the monitor and abnormal flags, and
     * the partial-online flag. In most branches recovering wins over rehearsing, and both win over
     * the plain standby sets.
     */
    public void refreshIcon() {
	IOServer IOSrv = getIOServer();
	struct_app_service_object job = GetData().getAppServiceData();
	// With no service data the method returns before touching lbIcon, so the previous icon stays.
	if (null == job)
	    return;
	
	boolean isRecovering = abRecovering.get();
	boolean isRehearsing = abRehearsing.get();
	boolean isMonitorErr = getJobState().isJobMonitorError();
	boolean isStdSrvCanTakeover = getJobState().isStandbyServerCanTakeover();
	boolean isActive = isAppServiceActive();
	// Decides between the active_active (SRC) and standby_active (TAG) families for the will and
	// online branches.
	boolean isGlobalActive = RoseSys.isActiveJob(getJobState().getGlobalState());

	StructResInfo resInfo = getResInfo(IOSrv, job);
	boolean isPart = false;
	boolean isAbnormal = false;
	if (resInfo != null) {
	    // Partial when not every resource is online. Example: 3 resources with 2 online make
	    // isPart true, which selects the "part" variant of the chosen set.
	    isPart = resInfo.getResCount() != resInfo.getOnlineResCnt();
	    int resState = resInfo.getStatus();
	    // Resource status 3 marks the group abnormal, and status 2 forces the monitor-error path
	    // even if the job state itself reports no monitor error.
	    isAbnormal = (resState == 3);
	    if (resState == 2) {
		isMonitorErr = true;
	    }
	}
	final ImageIcon[] icons;
	// States 54 and 55 map to the offline sets, 56 to the will sets, and 57 to the error sets; -1
	// leaves the icon unchanged; all other values use the detailed rules in the default branch.
	switch (getJobState().getJobState()) {
	case 54: {
	    icons = SRC_ACT_OFFLINE_ICONS;
	    break;
	}
	case 55: {
	    
	    if(isRecovering)
	    {
		icons = ViewAtomicAppServiceEx.RecoveryImageHolder.STD_OFFLINE_ICONS;
	    }
	    else if(isRehearsing)
	    {
		icons = ViewAtomicAppServiceEx.RehearsalImageHolder.STD_OFFLINE_ICONS;
	    }
	    else
	    {
		icons = STD_OFFLINE_ICONS;
	    }
	    break;
	}
	case 56: {
	    // The only job-state case that checks isPart and the global state; 54 and 55 always use
	    // full, non-partial sets.
	    if (isGlobalActive) {
			icons = isPart ? SRC_ACT_PART_WILL_ICONS : SRC_ACT_WILL_ICONS;
	    } else {
		icons = isPart ? TAG_ACT_PART_WILL_ICONS : TAG_ACT_WILL_ICONS;
	    }
	    break;
	}
	case 57: {
	    
	    if(isRecovering)
	    {
		icons = ViewAtomicAppServiceEx.RecoveryImageHolder.STD_ONLINE_ERR_ICONS;
	    }
	    else if(isRehearsing)
	    {
		icons = ViewAtomicAppServiceEx.RehearsalImageHolder.STD_ONLINE_ERR_ICONS;
	    }
	    else
	    {
		icons = STD_ONLINE_ERR_ICONS;
	    }
	    break;
	}
	// Returns before setIcon, so the label keeps whatever icon it already had.
	case -1: {
	    return;
	}
	default: {
	    // For an active service the priority is monitor error, then abnormal, then OK, and each
	    // has a partial variant.
	    if (isActive) {
		if (isGlobalActive) {
		    icons = (isMonitorErr ? (isPart ? SRC_ACT_PART_ONLINE_ERR_ICONS : SRC_ACT_ONLINE_ERR_ICONS)
			    : isAbnormal ? (isPart ? SRC_ACT_PART_ONLINE_ABNORMAL_ICONS
				    : SRC_ACT_ONLINE_ABNORMAL_ICONS)
				    : (isPart ? SRC_ACT_PART_ONLINE_OK_ICONS : SRC_ACT_ONLINE_OK_ICONS));
		} else {
		    icons = (isMonitorErr ? (isPart ? TAG_ACT_PART_ONLINE_ERR_ICONS : TAG_ACT_ONLINE_ERR_ICONS)
			    : isAbnormal ? (isPart ? TAG_ACT_PART_ONLINE_ABNORMAL_ICONS
				    : TAG_ACT_ONLINE_ABNORMAL_ICONS)
				    : (isPart ? TAG_ACT_PART_ONLINE_OK_ICONS : TAG_ACT_ONLINE_OK_ICONS));
		}
	    } else {
		// target in write-pause state
		if (getCnntTargetState() == 6) {
			// Write-pause target: a monitor error selects the error set; otherwise the OK set is
			// chosen, or the abnormal set when plain standby is flagged abnormal.
			if (isMonitorErr) {
			    if(isRecovering)
			    {
				icons = ViewAtomicAppServiceEx.RecoveryImageHolder.STD_TGT_WPAUSE_ERR_ICONS;
			    }
			    else if(isRehearsing)
			    {
				icons = ViewAtomicAppServiceEx.RehearsalImageHolder.STD_TGT_WPAUSE_ERR_ICONS;
			    }
			    else
			    {
				icons =  isPart  ? STD_TGT_PART_WPAUSE_ERR_ICONS
					: STD_TGT_WPAUSE_ERR_ICONS;
			    }
			}
			else
			{
			    if(isRecovering)
			    {
				icons =  ViewAtomicAppServiceEx.RecoveryImageHolder.STD_TGT_WPAUSE_OK_ICONS;
			    }
			    else if(isRehearsing)
			    {
				icons = ViewAtomicAppServiceEx.RehearsalImageHolder.STD_TGT_WPAUSE_OK_ICONS;
			    }
			    else
			    {
				icons = isAbnormal ? (isPart ? STD_TGT_PART_WPAUSE_ABNORMAL_ICONS : STD_TGT_WPAUSE_ABNORMAL_ICONS) : (isPart ? STD_TGT_PART_WPAUSE_OK_ICONS : STD_TGT_WPAUSE_OK_ICONS);
			    }
			}
		    
		} else {
		    // Inactive and not in write-pause: the priority is monitor error, then abnormal, then
		    // takeover possible (OK), and otherwise the warning set.
		    if (isMonitorErr) {
			if(isRecovering)
			{
			    icons = ViewAtomicAppServiceEx.RecoveryImageHolder.STD_ONLINE_ERR_ICONS;
			}
			else if(isRehearsing)
			{
			    icons = ViewAtomicAppServiceEx.RehearsalImageHolder.STD_ONLINE_ERR_ICONS;
			}
			else
			{
			    icons = isPart  ? STD_PART_ONLINE_ERR_ICONS
				    : STD_ONLINE_ERR_ICONS;
			}
			
			    
		    }
		    else if (isAbnormal) {
			if(isRecovering)
			{
			    // The recovery and rehearsal holders are given their warning set here, because
			    // this switch uses no abnormal set from them.
			    icons = ViewAtomicAppServiceEx.RecoveryImageHolder.STD_ONLINE_WARNING_ICONS;
			}
			else if(isRehearsing)
			{
			    icons = ViewAtomicAppServiceEx.RehearsalImageHolder.STD_ONLINE_WARNING_ICONS;
			}
			else
			{
				icons = isPart ? STD_PART_ONLINE_ABNORMAL_ICONS
					: STD_ONLINE_ABNORMAL_ICONS;
			}
			    
		    } else if (isStdSrvCanTakeover){
			if(isRecovering){
				icons =  ViewAtomicAppServiceEx.RecoveryImageHolder.STD_ONLINE_OK_ICONS;
			}else if(isRehearsing){
				icons =  ViewAtomicAppServiceEx.RehearsalImageHolder.STD_ONLINE_OK_ICONS;
			}else{
				icons =  isPart ? STD_PART_ONLINE_OK_ICONS	: STD_ONLINE_OK_ICONS;
			}
		    }else{
		    	// Reached when the standby server cannot take over and there is no error or
		    	// abnormal state, so the icon shows a warning instead of OK.
		    	if(isRecovering){
		    		icons =  ViewAtomicAppServiceEx.RecoveryImageHolder.STD_ONLINE_WARNING_ICONS;
				}else if(isRehearsing){
					icons =  ViewAtomicAppServiceEx.RehearsalImageHolder.STD_ONLINE_WARNING_ICONS;
				}else{
					icons =  isPart ? STD_PART_ONLINE_WARNING_ICONS	: STD_ONLINE_WARNING_ICONS;
				}
		    }
		}

	    }
    }
    }
    
    // Main focus takes priority over plain focus. Example: a view that is both the main focus and
    // has gained focus uses index 2, the selected image.
    int selStateIndex = isMainFocus() ? SEL_ICON_INDEX : isViewGaindFocus() ? FOCUSE_ICON_INDEX : NORMAL_ICON_INDEX;
    
    lbIcon.setIcon(icons[selStateIndex]);
    }
    
    /**
     * Grid rows from top to bottom: status text, IP panel (caption west, value center), icon. The
     * two text rows share the extra vertical space, while the icon row has zero weight and stays
     * at its preferred size.
     */
    private void installComponents() {
	JPanel plActIP = new JPanel();
	plActIP.setOpaque(false);
	plActIP.setLayout(new BorderLayout());
	plActIP.add(lbForActIp, BorderLayout.WEST);
	plActIP.add(lbActIp, BorderLayout.CENTER);
	
	this.add(lbRunInThis, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D,
		GridBagConstraints.WEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 0), 0, 0));
	// The IP panel stretches horizontally so that long IP text has the full cell width, 5 pixels
	// below the status row.
	this.add(plActIP, new GridBagConstraints(0,1, 1, 1, 1.0D, 1.0D,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
	this.add(lbIcon, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
		GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0,0), 0, 0));
    }

    /**
     * Gives all three text labels the global font and centers them; the fixed preferred sizes keep
     * the status row 22 pixels high and the icon area 77 x 64.
     */
    private void initComponents() {
	lbRunInThis.setFont(SysDefine.GLOABLE_FONT);
	lbRunInThis.setPreferredSize(new Dimension(100,22));
	lbRunInThis.setHorizontalAlignment(SwingConstants.CENTER);
	lbForActIp.setFont(SysDefine.GLOABLE_FONT);
	lbForActIp.setHorizontalAlignment(SwingConstants.CENTER);
	
	lbActIp.setFont(SysDefine.GLOABLE_FONT);
	lbActIp.setHorizontalAlignment(SwingConstants.CENTER);
	
	
	lbIcon.setPreferredSize(new Dimension(77,64));
    }
    

    /**
     * Called through the language observer; it rebuilds the texts from their resource keys in the
     * newly selected language.
     */
    public void updateLanguage() {
	refreshDesc();
    }
    
    
	
    /**
     * Every icon set is a static array loaded once when the class loads and shared by all
     * instances. The directory strings are compile-time constants, so they are ready before these
     * arrays are built even though they are declared earlier.
     */
    private static final ImageIcon[] SRC_ACT_OFFLINE_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(SRC_ACT_NORMAL_ICON_DIR + "offline" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_FOCUS_ICON_DIR + "offline" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_SEL_ICON_DIR + "offline" + ".png") };

    /**
     * The will sets load .gif files rather than .png; refreshIcon shows them for job state 56.
     */
    private static final ImageIcon[] SRC_ACT_WILL_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(SRC_ACT_NORMAL_ICON_DIR + "will" + ".gif"),
	GuiImages.loadImageIcon(SRC_ACT_FOCUS_ICON_DIR + "will" + ".gif"),
	GuiImages.loadImageIcon(SRC_ACT_SEL_ICON_DIR + "will" + ".gif") };
    
    private static final ImageIcon[] SRC_ACT_ONLINE_OK_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(SRC_ACT_NORMAL_ICON_DIR + "online_ok" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_FOCUS_ICON_DIR + "online_ok" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_SEL_ICON_DIR + "online_ok" + ".png") };

    private static final ImageIcon[] SRC_ACT_ONLINE_ERR_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(SRC_ACT_NORMAL_ICON_DIR + "online_err" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_FOCUS_ICON_DIR + "online_err" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_SEL_ICON_DIR + "online_err" + ".png") };

	private static final ImageIcon[] TAG_ACT_OFFLINE_ICONS = new ImageIcon[] {
		GuiImages.loadImageIcon(TAG_ACT_NORMAL_ICON_DIR + "offline" + ".png"),
		GuiImages.loadImageIcon(TAG_ACT_FOCUS_ICON_DIR + "offline" + ".png"),
		GuiImages.loadImageIcon(TAG_ACT_SEL_ICON_DIR + "offline" + ".png") };

	private static final ImageIcon[] TAG_ACT_WILL_ICONS = new ImageIcon[] {
		GuiImages.loadImageIcon(TAG_ACT_NORMAL_ICON_DIR + "will" + ".gif"),
		GuiImages.loadImageIcon(TAG_ACT_FOCUS_ICON_DIR + "will" + ".gif"),
		GuiImages.loadImageIcon(TAG_ACT_SEL_ICON_DIR + "will" + ".gif") };
    
	private static final ImageIcon[] TAG_ACT_ONLINE_OK_ICONS = new ImageIcon[] {
		GuiImages.loadImageIcon(TAG_ACT_NORMAL_ICON_DIR + "online_ok" + ".png"),
		GuiImages.loadImageIcon(TAG_ACT_FOCUS_ICON_DIR + "online_ok" + ".png"),
		GuiImages.loadImageIcon(TAG_ACT_SEL_ICON_DIR + "online_ok" + ".png") };

	private static final ImageIcon[] TAG_ACT_ONLINE_ERR_ICONS = new ImageIcon[] {
		GuiImages.loadImageIcon(TAG_ACT_NORMAL_ICON_DIR + "online_err" + ".png"),
		GuiImages.loadImageIcon(TAG_ACT_FOCUS_ICON_DIR + "online_err" + ".png"),
		GuiImages.loadImageIcon(TAG_ACT_SEL_ICON_DIR + "online_err" + ".png") };
    private static final ImageIcon[] STD_OFFLINE_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "offline" + ".png"),
	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "offline" + ".png"),
	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "offline" + ".png") };

    private static final ImageIcon[] STD_ONLINE_OK_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "online_ok" + ".png"),
	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "online_ok" + ".png"),
	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "online_ok" + ".png") };
    
    private static final ImageIcon[] STD_ONLINE_WARNING_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "online_warning" + ".png"),
	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "online_warning" + ".png"),
	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "online_warning" + ".png") };

    private static final ImageIcon[] STD_ONLINE_ERR_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "online_err" + ".png"),
	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "online_err" + ".png"),
	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "online_err" + ".png") };

    private static final ImageIcon[] STD_TGT_WPAUSE_OK_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR+ "tgt_wpause_ok" + ".png"),
	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "tgt_wpause_ok" + ".png"),
	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "tgt_wpause_ok" + ".png") };

    private static final ImageIcon[] STD_TGT_WPAUSE_ERR_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "tgt_wpause_err" + ".png"),
    	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "tgt_wpause_err" + ".png"),
    	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "tgt_wpause_err" + ".png") };
    
    /**
     * Partial variants of the SRC online sets, chosen when not every resource in the group is
     * online.
     */
    private static final ImageIcon[] SRC_ACT_PART_ONLINE_OK_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(SRC_ACT_NORMAL_ICON_DIR + "view_res_group_part_online" + ".png"),
    	GuiImages.loadImageIcon(SRC_ACT_FOCUS_ICON_DIR + "view_res_group_part_online" + ".png"),
    	GuiImages.loadImageIcon(SRC_ACT_SEL_ICON_DIR + "view_res_group_part_online" + ".png") };

    private static final ImageIcon[] SRC_ACT_PART_ONLINE_ERR_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(SRC_ACT_NORMAL_ICON_DIR + "view_res_group_partonline_err" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_FOCUS_ICON_DIR + "view_res_group_partonline_err" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_SEL_ICON_DIR + "view_res_group_partonline_err" + ".png") };
    
    private static final ImageIcon[] SRC_ACT_PART_ONLINE_ABNORMAL_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(SRC_ACT_NORMAL_ICON_DIR
		+ "view_res_group_partonline_abnormal" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_FOCUS_ICON_DIR
		+ "view_res_group_partonline_abnormal" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_SEL_ICON_DIR
		+ "view_res_group_partonline_abnormal" + ".png") };

    private static final ImageIcon[] SRC_ACT_ONLINE_ABNORMAL_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(SRC_ACT_NORMAL_ICON_DIR
		+ "view_res_group_online_abnormal" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_FOCUS_ICON_DIR
		+ "view_res_group_online_abnormal" + ".png"),
	GuiImages.loadImageIcon(SRC_ACT_SEL_ICON_DIR
		+ "view_res_group_online_abnormal" + ".png") };
    
    private static final ImageIcon[] SRC_ACT_PART_WILL_ICONS = new ImageIcon[]{
    	GuiImages.loadImageIcon(SRC_ACT_NORMAL_ICON_DIR + "view_res_group_partonline_will" + ".gif"),
    	GuiImages.loadImageIcon(SRC_ACT_FOCUS_ICON_DIR + "view_res_group_partonline_will" + ".gif"),
    	GuiImages.loadImageIcon(SRC_ACT_SEL_ICON_DIR + "view_res_group_partonline_will" + ".gif")
    };

    
    /**
     * Partial variants of the TAG sets, used like the SRC ones but when the global state is not
     * active.
     */
    private static final ImageIcon[] TAG_ACT_PART_ONLINE_OK_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(TAG_ACT_NORMAL_ICON_DIR + "view_res_group_part_online" + ".png"),
    	GuiImages.loadImageIcon(TAG_ACT_FOCUS_ICON_DIR + "view_res_group_part_online" + ".png"),
    	GuiImages.loadImageIcon(TAG_ACT_SEL_ICON_DIR + "view_res_group_part_online" + ".png") };

    private static final ImageIcon[] TAG_ACT_PART_ONLINE_ERR_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(TAG_ACT_NORMAL_ICON_DIR + "view_res_group_partonline_err" + ".png"),
    	GuiImages.loadImageIcon(TAG_ACT_FOCUS_ICON_DIR + "view_res_group_partonline_err" + ".png"),
    	GuiImages.loadImageIcon(TAG_ACT_SEL_ICON_DIR + "view_res_group_partonline_err" + ".png") };
    
    private static final ImageIcon[] TAG_ACT_PART_ONLINE_ABNORMAL_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(TAG_ACT_NORMAL_ICON_DIR + "view_res_group_partonline_abnormal" + ".png"),
    	GuiImages.loadImageIcon(TAG_ACT_FOCUS_ICON_DIR + "view_res_group_partonline_abnormal" + ".png"),
    	GuiImages.loadImageIcon(TAG_ACT_SEL_ICON_DIR + "view_res_group_partonline_abnormal" + ".png") };

    private static final ImageIcon[] TAG_ACT_ONLINE_ABNORMAL_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(TAG_ACT_NORMAL_ICON_DIR + "view_res_group_online_abnormal" + ".png"),
    	GuiImages.loadImageIcon(TAG_ACT_FOCUS_ICON_DIR + "view_res_group_online_abnormal" + ".png"),
    	GuiImages.loadImageIcon(TAG_ACT_SEL_ICON_DIR + "view_res_group_online_abnormal" + ".png") };

    private static final ImageIcon[] TAG_ACT_PART_WILL_ICONS = new ImageIcon[]{
    	GuiImages.loadImageIcon(TAG_ACT_NORMAL_ICON_DIR + "view_res_group_partonline_will" + ".gif"),
    	GuiImages.loadImageIcon(TAG_ACT_FOCUS_ICON_DIR + "view_res_group_partonline_will" + ".gif"),
    	GuiImages.loadImageIcon(TAG_ACT_SEL_ICON_DIR + "view_res_group_partonline_will" + ".gif")
    };

    /**
     * Partial standby sets; refreshIcon uses them only when neither recovering nor rehearsing
     * holds.
     */
    private static final ImageIcon[] STD_PART_ONLINE_OK_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "view_res_group_partonline_normal" + ".png"),
    	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "view_res_group_partonline_normal" + ".png"),
    	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "view_res_group_partonline_normal" + ".png") };
    
    private static final ImageIcon[] STD_PART_ONLINE_ERR_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "view_res_group_partonline_err" + ".png"),
    	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "view_res_group_partonline_err" + ".png"),
    	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "view_res_group_partonline_err" + ".png") };
    
    private static final ImageIcon[] STD_PART_ONLINE_ABNORMAL_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "view_res_group_partonline_abnormal" + ".png"),
    	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "view_res_group_partonline_abnormal" + ".png"),
    	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "view_res_group_partonline_abnormal" + ".png") };
    
    private static final ImageIcon[] STD_ONLINE_ABNORMAL_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "view_res_group_online_abnormal" + ".png"),
    	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "view_res_group_online_abnormal" + ".png"),
    	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "view_res_group_online_abnormal" + ".png") };
    
    /**
     * Partial write-pause sets, used only in the write-pause branch of refreshIcon.
     */
    private static final ImageIcon[] STD_TGT_PART_WPAUSE_OK_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "view_res_group_partonline_write_pause_ok" + ".png"),
    	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "view_res_group_partonline_write_pause_ok" + ".png"),
    	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "view_res_group_partonline_write_pause_ok" + ".png") };

    private static final ImageIcon[] STD_TGT_PART_WPAUSE_ERR_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR
    		+ "view_res_group_partonline_write_pause_error" + ".png"),
    	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR
    		+ "view_res_group_partonline_write_pause_error" + ".png"),
    	GuiImages.loadImageIcon(STD_SEL_ICON_DIR
    		+ "view_res_group_partonline_write_pause_error" + ".png") };
    
    private static final ImageIcon[] STD_TGT_PART_WPAUSE_ABNORMAL_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR
    		+ "view_res_group_partonline_write_abnormal" + ".png"),
    	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR
    		+ "view_res_group_partonline_write_abnormal" + ".png"),
    	GuiImages.loadImageIcon(STD_SEL_ICON_DIR
    		+ "view_res_group_partonline_write_abnormal" + ".png") };

    private static final ImageIcon[] STD_TGT_WPAUSE_ABNORMAL_ICONS = new ImageIcon[] {
    	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR
    		+ "view_res_group_online_write_pause_abnormal" + ".png"),
    	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR
    		+ "view_res_group_online_write_pause_abnormal" + ".png"),
    	GuiImages.loadImageIcon(STD_SEL_ICON_DIR
    		+ "view_res_group_online_write_pause_abnormal" + ".png") };
    
    /**
     * Partial warning set for a standby that cannot take over and is neither recovering nor
     * rehearsing.
     */
    private static final ImageIcon[] STD_PART_ONLINE_WARNING_ICONS = new ImageIcon[] {
	GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "view_res_group_partonline_warning" + ".png"),
	GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "view_res_group_partonline_warning" + ".png"),
	GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "view_res_group_partonline_warning" + ".png") };
}
