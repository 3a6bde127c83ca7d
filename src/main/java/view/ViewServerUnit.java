/*
 * Draws one server of a two-server cluster as a titled panel inside its ViewClusterUnit and keeps
 * that panel in step with the server's state, which arrives as MsgCenter messages keyed by IO
 * server ID or cluster server ID. Each handler first filters on those IDs. It then goes through
 * refreshServerState, which copies flags, name, host ID and group info under dataLock, and through
 * refreshAppServiceAndNicAndPrivateNet, which redraws the NIC, private net, app service and
 * connection views. notifyServerState then builds an ActionData snapshot and posts it only when it
 * differs from the last one. Connection lines live in cnntList under cnntListLock and are matched
 * to status entries by name, while RoseConst.isCenterViewRep chooses between a combined
 * NIC/heartbeat view and separate NIC and private-net pools throughout.
 */
package view;

import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import base.IDManager;

import com.rose.borders.ShadowBorder;
import com.rose.swing.RoundBoundLabel;
import com.rose.swing.RoundBoundLabelPanel;

import dialog.Dlg;
import dialog.DlgComunicate;
import dialog.DlgConfirm;
import dialog.DlgSetMutexJob;
import dialog.DlgSetServerAlias;
import dialog.DlgShowServerLog;
import dialog.DlgSnapshotConfig;
import dialog.DlgWait4AdjustGlobalStatus;

import gui.GuiCenter;
import gui.GuiConfig;
import gui.GuiImages;
import gui.GuiMain;
import gui.GuiManager;
import gui.action.ActionBuilder;
import gui.action.ActionData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import language.GuiLanguage;
import language.GuiLanguageTools;

import manager.GlobalConfigManager;
import manager.LicenseManager;
import manager.ServerLoginManager;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;
import msg.task.TaskListener;
import msg.task.TaskParam;
import msg.task.TaskTaker;

import rose.ImageUtils;
import rose.RPopupMenuManager;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructDelHAGroup;
import struct.StructHAGroupInfo;
import struct.StructHAMutexPair;
import struct.StructJobResGlobal;
import struct.StructPathObject;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.StructSysNic;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_host_alias;
import struct.struct_status_info;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseTools;

import wizard.replace.ex.DlgReplaceEx;

public class ViewServerUnit extends RoundBoundLabelPanel implements
        InterfaceFocus, InterfaceTBMResponser, MsgClient {

    private static final long serialVersionUID = 6868530067326449764L;

    /**
     * Align values held in ViewServerState say which side of the cluster unit this server
     * occupies. fillServerContentState and fillServerBasicStateChanged treat LEFT as the left side
     * and every other value, INVALID included, as the right side.
     */
    public static final int SERVER_ALIGN_INVALID = -1;
    public static final int SERVER_ALIGN_LEFT = 0;
    public static final int SERVER_ALIGN_RIGHT = 1;

    /**
     * Unscaled pixel sizes for the classic layout. reAdjustBounds and the title helpers multiply
     * them by the cluster list's size scale and round up with Math.ceil.
     */
    public static final int TITLE_HEIGHT = 23;
    public static final int BORDER_GAP = 1;
    public static final int BORDER_SHADOW_RIGHT_WIDTH = 10;
    public static final int BORDER_SHADOW_BOTTOM_HEIGHT = 10;
    /**
     * 149 pixels before scaling. At a scale of 1.5, reAdjustBounds makes the width ceil(223.5) =
     * 224.
     */
    public static final int SERVER_UNIT_WIDTH = 150 - 1;
    /**
     * An instance field, not a constant. It starts at the bare title height and is rewritten by
     * every classic-mode reAdjustBounds call with the summed scaled title, shadow and pool
     * heights; getUnitHeight returns it.
     */
    private int SERVER_UNIT_HEIGHT = TITLE_HEIGHT;
    /**
     * Space kept above and below the title icon. The icon edge is the title height minus twice
     * this gap, so a 23-pixel title at scale 1 gets a (23 - 8) = 15 pixel icon.
     */
    private static final int TITLE_ICON_TOP_BOTTOM_GAP = 4;
    public static final int OPTIMIZE_TITLE_HEIGHT = RoseConst.PRODUCT_VM_NEW_PIC ? 34
            : 30;
    public static final int OPTIMIZE_BORDER_SHADOW_RIGHT_WIDTH = 12;
    public static final int OPTIMIZE_BORDER_SHADOW_BOTTOM_HEIGHT = 6;
    /**
     * Static and mutable, so all units share one value. It is the center-mode app service pool
     * width plus the right shadow width added twice, which is 20 pixels.
     */
    public static int OPTIMIZE_SERVER_UNIT_WIDTH = RoseConst.OPTIMIZE_VIEW_APP_SERVICE_POOL_WIDTH + BORDER_SHADOW_RIGHT_WIDTH
            + BORDER_SHADOW_RIGHT_WIDTH;
    /**
     * Center-mode counterpart of SERVER_UNIT_HEIGHT. reAdjustBounds recomputes it from the scaled
     * title plus the real heights of the NIC/heartbeat view and the app service pool.
     */
    int OPTIMIZE_SERVER_UNIT_HEIGHT = OPTIMIZE_TITLE_HEIGHT;

    /**
     * The pirate-license task multiplies this by 1000 to get the Object.wait timeout in
     * milliseconds between repeated warning dialogs.
     */
    private int HA_LIC_WARNING_INTERVAL = 2 * 60 * 60; // 7200 seconds

    /**
     * Last state snapshot posted to ActionBuilder. Each freshly filled copy is compared against
     * it, so an unchanged state is not posted twice. notifyServerState and refreshHAStatus replace
     * it with a new object rather than editing it.
     */
    private ActionData stateData = null;
    private Object stateDataLock = new Object();
    /**
     * Guards oldHAStatus and the refreshHAStatus call, so two HA status messages cannot interleave
     * their compare-and-store with the view update.
     */
    private Object haStatusLock = new Object();

    private ViewClusterUnit clusterPane = null;

    private ViewNicPool nicPool;
    private ViewPrivateNetPool privateNetPool;
    private ViewAppServicePool appServicePool;
    private StructHAGroupInfo groupInfo = null;
    private ViewServerState serverState = new ViewServerState();

    /**
     * Stays 0 until install_server_to_control_center assigns an IO server. Case 50 of
     * actionPopCommand treats 0 as having no server.
     */
    private int ioSrvId = 0;
    /**
     * -1 means no cluster host is attached. In that case getClusterHostServer returns null, and
     * confirmMenu and doLogonAction take their offline branches.
     */
    private int clusterServerId = -1;

    /**
     * tag_s carries the displayed name. tag_i carries the local node ID taken from the group info,
     * which isThis and getNodeID compare against.
     */
    private RoseObject serverName = new RoseObject();
    private String hostID = "";

    /**
     * Guards the host and group fields (groupInfo, hostID, serverName, serverState,
     * needRefreshCnnt) when they are written together by the message handlers.
     */
    private Object dataLock = new Object();
    /**
     * Set by clearServerInfo and reset at the top of each refresh pass. If a clear happens while
     * refreshAppServiceAndNicAndPrivateNet is filling the pools, the flag makes that method run
     * the pass again.
     */
    private boolean refreshNeedRedo = false;

    /**
     * Guards licPirateHandler, so at most one warning task exists at a time. That task also waits
     * on this same object between dialogs.
     */
    private Object haLicWarningLock = new Object();
    private HALicensePirateHandler licPirateHandler = null;

    /**
     * Reference to the outer view, used by the warning task as the dialog parent.
     */
    private ViewServerUnit viewServerUnit = this;

    /**
     * Connection lines owned by this server, starting at capacity 3 and growing by 5. Every
     * removal here is paired with removeConnectionFromServer on the cluster pane, and all changes
     * happen under cnntListLock.
     */
    private Vector<ViewAtomicConnection> cnntList = new Vector<>(3, 5);
    private Object cnntListLock = new Object();
    /**
     * Shared by all units; it supplies the number placed in the upper half of each viewID.
     * releaseViewID hands that number back.
     */
    private static IDManager idManager = new IDManager(255);
    private int viewID = IDManager.INVALID_ID;

    /* components definition */
    Border border2;
    /**
     * One popup menu is shared through GuiMain. showPopupMenu rebinds its responder to this unit
     * before every show, so the menu's commands reach the unit that was clicked.
     */
    RPopupMenuManager popMenu = GuiMain.instance().getServerUnitPopMenu();
    BorderLayout borderLayout1 = new BorderLayout();

    RoundBoundLabelPanel pl_title = new RoundBoundLabelPanel();
    JPanel pl_left = new JPanel();
    RoundBoundLabel labelLeft = new RoundBoundLabel();
    JPanel pl_right = new JPanel();
    RoundBoundLabel labelRight = new RoundBoundLabel();
    JPanel pl_bottom = new JPanel();
    JPanel pl_main = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    BorderLayout borderLayout5 = new BorderLayout();
    BorderLayout borderLayout6 = new BorderLayout();

    RoundBoundLabel lb_title = new RoundBoundLabel();
    /**
     * Font captured before any scaling. reSetTitleLabelFont always scales from this base, so
     * repeated scale changes do not compound.
     */
    Font lbTitleFont = lb_title.getFont();
    Border gapBorder;
    Border border1;

    JPanel pl_nic = new JPanel();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout7 = new BorderLayout();
    JPanel pl_private_net = new JPanel();
    JPanel pl_app_service = new JPanel();
    BorderLayout borderLayout8 = new BorderLayout();
    BorderLayout borderLayout9 = new BorderLayout();
    BorderLayout borderLayout10 = new BorderLayout();
    
    private ShadowBorder mServerUnitBorder = null;
    
    private ViewNicHbtPoolOptimize mNicHbtPoolOpt = null;

    /**
     * The viewID keeps the pane's view ID in its low bits and puts a new idManager number 16 bits
     * up. For example, pane ID 3 and number 5 give 3 | 327680 = 327683. stateData starts as an
     * ActionData of type 4, the value getObjType returns, tagged with this viewID so posted states
     * identify this unit.
     */
    public ViewServerUnit(ViewClusterUnit p) {
        clusterPane = p;

        viewID = p.getViewID() | (idManager.getID() << 16);

        /* set server state change event */
        stateData = new ActionData(4);
        stateData.object_id = viewID;

        serverState.setServerViewID(viewID);
        serverState.setClusterState(p.getClusterState());

        // Layout errors are only printed, so put_components still runs and the message handlers
        // still get registered.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        put_components();

    }

    /**
     * Builds the fixed panel tree: the title on top, pl_bottom below, and pl_main in the middle.
     * pl_main holds side bars west and east, the NIC area south, and an inner panel with the
     * private net below the app services. Center mode rounds all four corners and uses image side
     * labels; classic mode uses one-pixel gap borders instead.
     */
    void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.setOpaque(true);
        this.setDiameter(20);
        this.setLeftTopRound(true);
        this.setRightTopRound(true);
        pl_left.setLayout(borderLayout3);
        pl_right.setLayout(borderLayout4);
        this.setBackground(Color.WHITE);
        if (RoseConst.isCenterViewRep) {
            this.setLeftBottomRound(true);
            this.setRightBottomRound(true);
            pl_left.setLayout(new GridBagLayout());
            pl_left.setOpaque(false);
            pl_right.setLayout(new GridBagLayout());
            pl_right.setOpaque(false);

            labelLeft.setPreferredSize(new Dimension(8, 10));
            labelLeft.setOrientation(1);
            labelLeft.setMidBackImage(GuiImages.view_server_center_left_normal_border);
            labelRight.setPreferredSize(new Dimension(8, 10));
            labelRight.setOrientation(1);
            labelRight.setMidBackImage(GuiImages.view_server_center_right_normal_border);
            // A weighty of 1 with VERTICAL fill stretches each 8-pixel side label to the full
            // height of the unit.
            pl_left.add(labelLeft, new GridBagConstraints(0, 0, 1, 1, 0, 1,
                    GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(
                            0, 0, 0, 0), 0, 0));
            pl_right.add(labelRight, new GridBagConstraints(0, 0, 1, 1, 0, 1,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(
                            0, 0, 0, 0), 0, 0));

            border1 = BorderFactory.createEmptyBorder(0, 0, 0, 0);
        } else {
            gapBorder = BorderFactory.createEmptyBorder(0, BORDER_GAP, 0, 0);
            pl_left.setBorder(gapBorder);
            pl_right.setBorder(gapBorder);

            border1 = BorderFactory.createEmptyBorder(BORDER_GAP, 0, 0, 0);
        }
        // Left padding of 7 pixels (gap 4 plus 3) between the rounded title edge and the icon.
        border2 = BorderFactory.createEmptyBorder(0, TITLE_ICON_TOP_BOTTOM_GAP + 3, 0, 0);

        /* add listners */
        this.addMouseListener(new view_server_unit_this_mouseAdapter(this));

        pl_title.setLayout(borderLayout2);
        pl_bottom.setLayout(borderLayout5);
        pl_main.setLayout(borderLayout6);
        pl_main.setBorder(null);
        pl_main.setOpaque(false);
        lb_title.setBorder(border2);
        lb_title.setDiameter(20);
        lb_title.setLeftTopRound(true);
        lb_title.setRightTopRound(true);
        lb_title.addMouseListener(new view_server_unit_lb_title_mouseAdapter(
                this));
        pl_title.setOpaque(false);
        pl_title.setDiameter(20);

        pl_bottom.setBorder(border1);

        jPanel1.setLayout(borderLayout7);
        pl_app_service.setLayout(borderLayout8);
        pl_private_net.setLayout(borderLayout9);
        pl_nic.setLayout(borderLayout10);

        pl_nic.setOpaque(false);
        jPanel1.setOpaque(false);
        pl_private_net.setOpaque(false);
        pl_app_service.setOpaque(false);

        this.add(pl_title, BorderLayout.NORTH);
        pl_title.add(lb_title, BorderLayout.CENTER);
        this.add(pl_bottom, BorderLayout.SOUTH);

        this.add(pl_main, BorderLayout.CENTER);
        pl_main.add(pl_nic, BorderLayout.SOUTH);
        pl_main.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(pl_private_net, BorderLayout.SOUTH);
        jPanel1.add(pl_app_service, BorderLayout.CENTER);
        pl_main.add(pl_left, BorderLayout.WEST);
        pl_main.add(pl_right, BorderLayout.EAST);
    }

    /**
     * Creates the three pools and the combined NIC/heartbeat view, installs the shadow border, and
     * places the pools for the active mode. It then applies background, icon, name and scale.
     * Message registration comes last, so no handler can reach a pool that does not exist yet.
     */
    private void put_components() {
        nicPool = new ViewNicPool(this);
        privateNetPool = new ViewPrivateNetPool(this);
        appServicePool = new ViewAppServicePool(this);
        
        mNicHbtPoolOpt = ViewFactory.createNicHbtView(this);
        
        try {
            // Center mode draws a full eight-image focus frame. Classic mode passes null for the
            // top, top-left and left images, so only the right and bottom shadow images are drawn.
            if (RoseConst.isCenterViewRep) {
                mServerUnitBorder = new ShadowBorder(
                        GuiImages.opt_icon_view_server_border_top_mid_focus_background,
                        GuiImages.opt_icon_view_server_border_top_right_focus_background,
                        GuiImages.opt_icon_view_server_border_right_focus_background,
                        GuiImages.opt_icon_view_server_border_bottom_right_focus_background,
                        GuiImages.opt_icon_view_server_border_bottom_mid_focus_background,
                        GuiImages.opt_icon_view_server_border_bottom_left_focus_background,
                        GuiImages.opt_icon_view_server_border_left_focus_background,
                        GuiImages.opt_icon_view_server_border_top_left_focus_background);
            } else {
                mServerUnitBorder = new ShadowBorder(
                        null,
                        GuiImages.icon_shadow_border_right_top,
                        GuiImages.icon_shadow_border_right,
                        GuiImages.icon_shadow_border_right_bottom,
                        GuiImages.icon_shadow_border_bottom,
                        GuiImages.icon_shadow_border_left_bottom,
                        null,
                        null);
                mServerUnitBorder.setTopGap(TITLE_ICON_TOP_BOTTOM_GAP);
                mServerUnitBorder.setRightGap(BORDER_GAP);
                mServerUnitBorder.setBottomGap(2);
                pl_right.setOpaque(false);
                pl_left.setBackground(RoseConst.SERVER_BORDER_COLOR);
                pl_right.setBackground(RoseConst.SERVER_BORDER_COLOR);
            }
            setBorder(mServerUnitBorder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        pl_bottom.setOpaque(false);
        pl_bottom.setBackground(RoseConst.SERVER_BORDER_COLOR);

        // Center mode puts the combined NIC/heartbeat view in the NIC slot and leaves
        // pl_private_net empty. privateNetPool is still created, and GetNetPool still returns it.
        if (RoseConst.isCenterViewRep) {
            pl_nic.add(mNicHbtPoolOpt, BorderLayout.CENTER);
            lb_title.setPreferredSize(new Dimension(100, OPTIMIZE_TITLE_HEIGHT));
        } else {
            pl_nic.add(nicPool, BorderLayout.CENTER);
            pl_private_net.add(privateNetPool, BorderLayout.CENTER);
            lb_title.setPreferredSize(new Dimension(100, TITLE_HEIGHT));
        }

        pl_app_service.add(appServicePool, BorderLayout.CENTER);

        lb_title.setForeground(RoseConst.SERVER_TITLE_FOREGROUND_COLOR);

        // Starts unfocused, so the normal title and side images are set before the first paint.
        refreshBackground(false);
        refreshTitleIcon();

        // Center mode shows a placeholder name until an install or refresh supplies the real one.
        if (RoseConst.isCenterViewRep) {
            setServerName("<Unknown>");
        }

        refreshTitleName();
        // Scales the title font, icon and pools, and ends in reAdjustBounds, which also resizes
        // the owning cluster pane.
        setSizeForScale();

        /* register msg */
        registerMsg();
    }

    /**
     * Binds each message ID to a public handler of this class by its name string. Each string must
     * match a method below with the (Object, MsgParam, MsgOut) signature, and destoryListener must
     * drop the same IDs, so the two lists change together.
     */
    private void registerMsg() {
        /* server event */
        MsgCenter.msg_handle_register(4105,
                this,
                "install_server_to_control_center");
        MsgCenter.msg_handle_register(
                4106,
                this,
                "remove_server_from_cluster_unit");

        MsgCenter.msg_handle_register(4109,
                this,
                "view_server_handle_server_logon");

        MsgCenter.msg_handle_register(
                4102,
                this,
                "view_server_handle_user_logout_server");

        MsgCenter.msg_handle_register(
                4103,
                this,
                "view_server_handle_server_disconnect_status");

        MsgCenter.msg_handle_register(5380,
                this,
                "view_server_language_reload");

        /* ha event */
        if (!RoseConst.isCenterViewRep) {
            // Both IDs go to the same license recheck, so either one can retry a previously
            // invalid license. These two are not registered in center mode.
            MsgCenter.msg_handle_register(5377,
                    this,
                    "server_recheck_ha_license_state");
            MsgCenter.msg_handle_register(
                    4101,
                    this,
                    "server_recheck_ha_license_state");
        }
        MsgCenter.msg_handle_register(4112,
                this,
                "server_handle_new_dataset_event");
        MsgCenter.msg_handle_register(
                4113, this,
                "server_handle_modify_source_dataset_event");
        MsgCenter.msg_handle_register(
                5125, this,
                "server_handle_delete_source_dataset_event");
        MsgCenter.msg_handle_register(5132,
                this, "server_handle_add_job_event");
        MsgCenter.msg_handle_register(
                5129, this,
                "server_handle_remove_job_event");
        MsgCenter.msg_handle_register(5133,
                this,
                "server_handle_job_modify_event");
        MsgCenter.msg_handle_register(
                5128, this,
                "server_handle_remove_private_net_form_server_event");
        MsgCenter.msg_handle_register(
                5131, this,
                "server_handle_add_private_net_to_server_event");
        MsgCenter.msg_handle_register(
                5888,
                this,
                "server_handle_host_alias_changed");
        // The server layer's state messages: reconnected, HA started or its state changed, HA
        // status polled, connection status polled, licence state changed.
        MsgCenter.msg_handle_register(4104, this,
                "view_server_handle_server_reconnected");
        MsgCenter.msg_handle_register(5153, this,
                "view_server_handle_ha_running");
        MsgCenter.msg_handle_register(5137, this,
                "view_server_handle_ha_died");
        MsgCenter.msg_handle_register(5134, this,
                "ha_status_changed_event");
        MsgCenter.msg_handle_register(4107, this,
                "view_server_handle_refresh_connection_status");
        MsgCenter.msg_handle_register(4110, this,
                "view_server_server_ha_license_state_changed");
    }

    /**
     * Reacts only when tag_i is this unit's IO server ID. The live host's name wins; the alias
     * struct in tag_o is used only when no host is attached. With neither available, the title
     * becomes an empty string.
     */
    public void server_handle_host_alias_changed(Object msgowner, MsgParam param, MsgOut out) {
        if (this.ioSrvId != param.tag_i) {
            return;
        }
        String name = ""; 
        ClusterHostServer server = RoseSys.getCluHostServer(clusterServerId);
        if (server != null) {
            name = server.getServerName();
        } else if (param.tag_o != null) {
            struct_host_alias alias = (struct_host_alias) param.tag_o;
            name = alias.getAlias();
        }
        setServerName(name);
        refreshTitleName();
    }
    
    /**
     * Claims a newly installed cluster host for this side. tag_o must be the ClusterHostServer,
     * its cluster ID must equal the pane's, and tag_l must equal this unit's align type. Of the
     * two units in a pane, only the matching side reacts.
     */
    public void install_server_to_control_center(Object msgowner,
            MsgParam param, MsgOut out) {
        Object obj = param.tag_o;

        if (null == obj) {
            return;
        }

        ClusterHostServer clustHost = (ClusterHostServer) obj;

        if ((clusterPane.getClusterId() != clustHost.getClusterId())
                || (serverState.getAlignType() != param.tag_l)) {
            return;
        }

        /* set cluster server related information */
        synchronized (dataLock) {
            // clusterServerId is written before the IO server check. If the host has no IO server
            // yet, this ID is set while ioSrvId and groupInfo keep their old values, and the rest
            // of the install is skipped.
            clusterServerId = clustHost.getClusterSrvId();
            if (null == clustHost.getIoServer()) {
                return;
            }
            ioSrvId = clustHost.getIoServer().get_server_io_id();
            groupInfo = clustHost.getHostGroupInfo();
        }

        // The pane learns about the new server before this unit refreshes, so the pane's counters
        // are updated when refreshServerInfo asks it for cluster state.
        clusterPane.installNewServerIntoCluster();
        refreshServerInfo(clustHost);

        // When tag_b is false and neither of the two product flags is set, the pane is asked to
        // report a group info problem under this server's name.
        if (!param.tag_b && !RoseConst.isOemHIK_MINI && !RoseConst.isSupportGlobalModule) {
            clusterPane.reportGroupInfoException(serverName.toString());
        }

        if (isViewGaindFocus()) {
            GuiCenter.notifyRefreshViewFocusDetailState(-1);
        }
    }

    /**
     * Handles removal of the host whose cluster server ID is in tag_i. Replicator mode clears the
     * views only when tag_o is the same HA group as ours; other modes always clear, notify and
     * drop the group info. The reply carries this unit's align type and host ID back to the
     * sender.
     */
    public void remove_server_from_cluster_unit(Object msgowner, MsgParam param,
            MsgOut out) {
        if (clusterServerId != param.tag_i) {
            return;
        }

        if (null == getClusterHostServer()) {
            return;
        }

        if (RoseConst.isReplicator) {
            StructHAGroupInfo groupInfoDel = (StructHAGroupInfo) param.tag_o;

            // A replicator removal without group info in tag_o changes nothing and also skips the
            // pane refresh and the reply object.
            if (null == groupInfoDel) {
                return;
            }
            
            boolean isEqual = false;
            synchronized (dataLock) {
                isEqual = groupInfoDel.isSameGroup(groupInfo);
            }
            
            if (isEqual) { 
                clear();
            } 
        } else {
            rmSrvInfo();
            notifyServerState(false);
            groupInfo = null;
        }

        clusterPane.refreshClusterState();
        notifyRefreshViewFocusDetailState();
        out.set_object(new RoseObject(serverState.getAlignType(), hostID));
    }

    /**
     * Setting needRefreshCnnt to false makes connection-status polls be ignored until
     * refreshServerState next finds group info and sets it back to true. The views are then
     * emptied and the new state is posted.
     */
    public void clear() {
        synchronized (dataLock) {
            needRefreshCnnt = false;
        }
        clearServerInfo();
        mNicHbtPoolOpt.clearNicHbt();
        notifyServerState(false);
    }
    
    public void notifyRefreshViewFocusDetailState() {
        if (isViewGaindFocus()) {
            GuiCenter.notifyRefreshViewFocusDetailState(-1);
        }
    }

    /**
     * Scans the host's app service objects for an exact, case-sensitive name match. Returns false
     * when no host is attached or the list is empty.
     */
    private boolean checkIsJobInClusterHost(String jobName) {
        ClusterHostServer clusterHost = getClusterHostServer();

        if (null == clusterHost) {
            return false;
        }

        Vector<struct_app_service_object> clusterJobs = clusterHost
                .getAppServerObjects();
        for (int i = 0; i < clusterJobs.size(); i++) {
            if (clusterJobs.get(i).getName().equals(jobName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when a host with an IO server is attached and that IO server's ID equals the given
     * one. The tag_i-keyed handlers below use it to ignore messages meant for other servers.
     */
    private boolean checkIsThisIOServer(int ioSrvId) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if ((null == clusterHost)
                || (null == clusterHost.getIoServer())
                || (clusterHost.getIoServer().get_server_io_id() != ioSrvId)) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same IO server test as checkIsThisIOServer, written inline. Outside replicator
     * mode, the host's HA status, datasets, jobs, paths and connection status are reloaded first,
     * so refreshServerInfo draws fresh data.
     */
    public void view_server_handle_server_logon(Object owner, MsgParam arg,
            MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if ((null == clusterHost)
                || (null == clusterHost.getIoServer())
                || (clusterHost.getIoServer().get_server_io_id() != arg.tag_i)) {
            return;
        }

        if (!RoseConst.isReplicator) {
            reloadAllData(clusterHost);
        }
        clusterPane.responseServerStatusChanged(arg.tag_i);
        refreshServerInfo(clusterHost);
        GuiCenter.notifyRefreshViewFocusDetailState(-1);
    }

    /**
     * A reconnect refreshes only the flags, title and HA indicators. The pools are redrawn later,
     * when other messages arrive.
     */
    public void view_server_handle_server_reconnected(Object owner,
            MsgParam arg, MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (null == clusterHost) {
            return;
        }
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }
        refreshServerState(clusterHost);
    }

    /**
     * The host's app list is cleared before the refresh. Once logon is false, the gates in
     * refreshAppServiceAndNicAndPrivateNet fail and the views are emptied by clearServerInfo.
     */
    public void view_server_handle_user_logout_server(Object owner,
            MsgParam arg, MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (null == clusterHost) {
            return;
        }
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }
        clusterPane.responseServerStatusChanged(arg.tag_i);
        clusterHost.clearAppList();
        refreshServerInfo(clusterHost);
        GuiCenter.notifyRefreshViewFocusDetailState(-1);
    }

    /**
     * Same steps as a logout, except that the focus detail panel is not refreshed.
     */
    public void view_server_handle_server_disconnect_status(Object owner,
            MsgParam arg, MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (null == clusterHost) {
            return;
        }
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }
        clusterPane.responseServerStatusChanged(arg.tag_i);
        clusterHost.clearAppList();
        refreshServerInfo(clusterHost);
    }

    /**
     * Reloads the HA error texts of whichever NIC view the current mode shows. nicPool is
     * repainted in both modes.
     */
    public void view_server_language_reload(Object owner, MsgParam arg,
            MsgOut result) {
        if (RoseConst.isCenterViewRep) {
            mNicHbtPoolOpt.initMultiLanguage();
        } else {
            nicPool.initHAErrorMultiLanguage();
        }
        nicPool.repaint();
    }

    /**
     * Gate for connection polls. clear sets it to false, and refreshServerState sets it to true
     * whenever the host reports group info.
     */
    private boolean needRefreshCnnt = true;
    /**
     * Last HA status accepted by ha_status_changed_event, guarded by haStatusLock. It stays null
     * until the first status arrives.
     */
    private struct_status_info oldHAStatus;
    /**
     * Applies one connection poll: tag_o holds the source entries and extend holds the target
     * entries. It runs only for this IO server, with connection refresh enabled, and with the
     * server logged on, online, HA alive and licensed. The lists are copied because the refresh
     * removes every matched entry from the list it gets.
     */
    public void view_server_handle_refresh_connection_status(Object owner,
            MsgParam arg, MsgOut result) {
        Vector<struct_connection_status> cloneSrcList = new Vector<struct_connection_status>();
        Vector<struct_target_connection_status> cloneTgtList = new Vector<struct_target_connection_status>();
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }
        
        synchronized (dataLock) {
            if (!needRefreshCnnt) {
                return;
            }
        }
        if (!isLogon() || !isOnline() || !isHAAlive() || !isValidLicense()) {
            return;
        }

        Vector<struct_connection_status> srcList = (Vector<struct_connection_status>) arg.tag_o;
        Vector<struct_target_connection_status> tgtList = (Vector<struct_target_connection_status>) arg.extend;

        if (srcList != null) {
            cloneSrcList.addAll(srcList);
        }
        
        if (tgtList != null) {
            cloneTgtList.addAll(tgtList);
        }

        // The return is true only when lines were added or removed, so the cluster pane is
        // repainted only when its set of lines changed.
        boolean flag = refresh_connection_list(cloneSrcList, cloneTgtList);

        if (flag) {
            clusterPane.repaint();
        }
    }

    public void view_server_handle_ha_died(Object owner, MsgParam arg,
            MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (null == clusterHost) {
            return;
        }
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }
        clusterPane.responseServerStatusChanged(arg.tag_i);
        refreshServerInfo(clusterHost);
    }

    /**
     * Outside replicator mode, the host's group info is taken before the refresh, so existGroup
     * passes and the pools get drawn.
     */
    public void view_server_handle_ha_running(Object owner, MsgParam arg,
            MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (null == clusterHost) {
            return;
        }
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }
        if (!RoseConst.isReplicator) {
            groupInfo = clusterHost.getHostGroupInfo();
        }
        refreshServerInfo(clusterHost);
    }

    /**
     * Center mode does a full info refresh. Classic mode refreshes only the flags, title and HA
     * indicator.
     */
    public void view_server_handle_ha_busy_or_idle(Object owner, MsgParam arg,
            MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (null == clusterHost) {
            return;
        }
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }
        if (RoseConst.isCenterViewRep) {
            refreshServerInfo(clusterHost);
        } else {
            refreshServerState(clusterHost);
        }
    }

    public void view_server_server_ha_license_state_changed(Object owner,
            MsgParam arg, MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (null == clusterHost) {
            return;
        }
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }
        refreshServerInfo(clusterHost);
    }

    /**
     * Matches the host's getIoSrvId against tag_i instead of calling checkIsThisIOServer. Flags
     * are refreshed first, so the online, HA and logon gate sees current values. A status
     * differing from oldHAStatus is stored and triggers a reload of system info, plus the arbitral
     * disk list when supported. A load result of 6 abandons the message before any view is
     * updated.
     */
    public void ha_status_changed_event(Object owner, MsgParam arg, MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (null == clusterHost) {
            return;
        }
        if (clusterHost.getIoSrvId() != arg.tag_i) {
            return;
        }
        refreshServerState(clusterHost);
        if (!isOnline() || !isHAAlive() || !isLogon()) { // only online, logged on and HA alive
            return;
        }

        boolean isChanged = false;
        struct_status_info status;
        synchronized (haStatusLock) {
            status = clusterHost.getHaStatusInfo();
            if (null == status) {
                return;
            }
            if (!status.isTheSameStatus(oldHAStatus)) {
                oldHAStatus = status;
                isChanged = true;
            }
        }

        // Checked on every status, changed or not. handleHALicentsePirate makes sure only one
        // warning task runs.
        if (status.isServerHaLicensePirate()) {
            handleHALicentsePirate();
        }

        if (isChanged) {
            // reload system information, stop on error
            if (6 == clusterHost.load_sys_info()) {
                return;
            }

            if (RoseConst.isSupportArbitralDisk) {
                if (6 == clusterHost.loadArbitralDiskList()) {
                    return;
                }
            }
        }

        synchronized (haStatusLock) {
            refreshHAStatus(status);
        }

        // Passes 4, the same value getObjType returns for this view, when asking the focus detail
        // panel to refresh.
        GuiCenter.notifyRefreshViewFocusDetailState(4);
    }

    /**
     * A non-null licPirateHandler means a warning task is running. The task sets the field back to
     * null under the same lock once the pirate flag clears, so a later pirated status starts a new
     * task.
     */
    private void handleHALicentsePirate() {
        synchronized (haLicWarningLock) {
            if (null == licPirateHandler) {
                licPirateHandler = new HALicensePirateHandler();
                TaskTaker.working_start(licPirateHandler);
            }
        }
    }

    /**
     * Acts only for this IO server, and only when the host says its license needs checking. A true
     * result from exchange_set_license_dlg(true, false) ends the handler. Otherwise the login
     * dialog is closed, LicenseManager sets the license using the result object, and a second
     * exchange call with (false, true) follows.
     */
    public void server_recheck_ha_license_state(Object owner, MsgParam arg,
            MsgOut result) {
        int ioSrvId = arg.tag_i;
        ClusterHostServer server = getClusterHostServer();

        if (!checkIsThisIOServer(ioSrvId)) {
            return;
        }

        if (server == null) {
            return;
        }

        /* we should recheck the previously invalid ha license */
        if (!server.is_need_check_license()) {
            return;
        }

        if (false != server.exchange_set_license_dlg(true, false)) {
            return;
        }
        ServerLoginManager.ensureServerLoginDialogDestroy();

        /* set license */
        LicenseManager.setLicense(ioSrvId, result);

        /* post get license exchange information */
        server.exchange_set_license_dlg(false, true);
    }

    /**
     * tag_o must be a struct_client_dataset. The dataset list is refreshed only when the dataset's
     * name matches one of this host's app services; the modify and delete handlers below refresh
     * without that name check.
     */
    public void server_handle_new_dataset_event(Object owner, MsgParam arg,
            MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }
        struct_client_dataset ds = (struct_client_dataset) arg.tag_o;
        if (!checkIsJobInClusterHost(ds.getDatasetName())) {
            return;
        }

        refreshDatasetList(clusterHost);
    }

    public void server_handle_modify_source_dataset_event(Object owner,
            MsgParam arg, MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }

        refreshDatasetList(clusterHost);
    }

    public void server_handle_delete_source_dataset_event(Object owner,
            MsgParam arg, MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }

        refreshDatasetList(clusterHost);
    }

    /**
     * A new job changes the app service list and the job count. The pool, the full server info and
     * the posted state are refreshed in that order.
     */
    public void server_handle_add_job_event(Object owner, MsgParam arg,
            MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }

        refreshAppServiceList(clusterHost);
        refreshServerInfo(clusterHost);
        notifyServerState(false);
    }

    public void server_handle_remove_job_event(Object owner, MsgParam arg,
            MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }

        refreshAppServiceList(clusterHost);
        notifyServerState(false);
    }

    /**
     * A modified job is also reported to the cluster pane as a status change for this IO server,
     * so the pane can update its shared state.
     */
    public void server_handle_job_modify_event(Object owner, MsgParam arg,
            MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }

        refreshAppServiceList(clusterHost);
        clusterPane.responseServerStatusChanged(arg.tag_i);
    }

    public void server_handle_remove_private_net_form_server_event(
            Object owner, MsgParam arg, MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }

        refreshPrivateNet(clusterHost);
        notifyServerState(false);
    }

    public void server_handle_add_private_net_to_server_event(Object owner,
            MsgParam arg, MsgOut result) {
        ClusterHostServer clusterHost = getClusterHostServer();
        if (!checkIsThisIOServer(arg.tag_i)) {
            return;
        }

        refreshPrivateNet(clusterHost);
        notifyServerState(false);
    }

    /**
     * Shared gate for the partial refreshes: a host must be attached, the server logged on,
     * online, HA alive and licensed, and a real group must exist. Center mode passes null as the
     * NIC list and gives the combined view only the paths and status.
     */
    private void refreshPrivateNet(ClusterHostServer clusterHost) {
        if (clusterHost == null) {
            return;
        }

        if (!isLogon() || !isOnline() || !isHAAlive() || !isValidLicense()) {
            return;
        }

        if (groupInfo == null || !groupInfo.IsGroup()) {
            return;
        }

        struct_status_info status = clusterHost.getHaStatusInfo();
        Vector<StructPathObject> list = clusterHost.getHaPathList();
        if (RoseConst.isCenterViewRep) {
            mNicHbtPoolOpt.refreshNicHbt(null, list, status);
        } else {
            privateNetPool.refreshPrivateNet(list, status);
        }
    }

    /**
     * Uses the same gate as refreshPrivateNet and also needs an HA status. Bounds are recomputed
     * only when refreshJob reports a change, so an unchanged list leaves the unit's size alone.
     */
    private void refreshAppServiceList(ClusterHostServer clusterHost) {
        if (clusterHost == null) {
            return;
        }
        if (!isLogon() || !isOnline() || !isHAAlive() || !isValidLicense()) {
            return;
        }
        if (groupInfo == null || !groupInfo.IsGroup()) {
            return;
        }

        struct_status_info status = clusterHost.getHaStatusInfo();
        if (null == status) {
            return;
        }

        Vector<struct_app_service_object> list = clusterHost.getAppServerObjects();

        boolean res = appServicePool.refreshJob(list, status);
        if (res) {
            reAdjustBounds();
        }
    }

    /**
     * Uses the same gate as refreshPrivateNet. The unit is resized only when refreshDataset
     * reports that the pool changed.
     */
    private void refreshDatasetList(ClusterHostServer clusterHost) {
        if (clusterHost == null) {
            return;
        }

        if (!isLogon() || !isOnline() || !isHAAlive() || !isValidLicense()) {
            return;
        }

        if (groupInfo == null || !groupInfo.IsGroup()) {
            return;
        }

        Vector<struct_client_dataset> list = clusterHost.get_source_dataset_list();

        boolean res = appServicePool.refreshDataset(list);
        if (res) {
            reAdjustBounds();
        }
    }

    public void refreshIcon() {
        appServicePool.refreshIcon();
    }

    /**
     * Compares against the local node ID that refreshServerState copies from the group info.
     */
    public boolean isThis(int nodeId) {
        return (serverName.tag_i == nodeId);
    }

    public boolean isTwoServerInSameGroup() {
        return clusterPane.isTwoServerInSameGroup();
    }

    public void setAlignType(int type) {
        serverState.setAlignType(type);
        refreshBackground(false);
    }

    public void setLicenseState(boolean valid) {
        serverState.setLicenseState(valid);
    }

    /**
     * Looks the host up by ID on each call rather than caching it, so a removed host shows up here
     * as null.
     */
    public ClusterHostServer getClusterHostServer() {
        if (clusterServerId == -1) {
            return null;
        }
        return RoseSys.getCluHostServer(clusterServerId);
    }

    public Vector<ViewAtomicAppService> getAppServiceList() {
        return appServicePool.GetViewList();
    }

    public ViewAtomicAppService queryAppServiceView(StructRsbGUID globalGuid) {
        return appServicePool.queryJobVew(globalGuid);
    }

    public int getAppServiceCount() {
        return serverState.getJobCount();
    }

    public int getPathCount() {
        return serverState.getLocalPathCount();
    }

    public boolean isValidLicense() {
        return serverState.isLicenseValid();
    }

    /**
     * Copies the field under dataLock. getServerHostID reads the same field without the lock.
     */
    public String getHostID() {
        String hostID;
        synchronized (dataLock) {
            hostID = this.hostID;
        }
        return hostID;
    }

    /**
     * Returns the live state object, not a copy, so callers see later changes as well.
     */
    public ViewServerState getServerState() {
        ViewServerState serverState;
        synchronized (dataLock) {
            serverState = this.serverState;
        }
        return serverState;
    }

    public int getAlignType() {
        return serverState.getAlignType();
    }

    public RoseObject getServerName() {
        RoseObject serverName;
        synchronized (dataLock) {
            serverName = this.serverName;
        }
        return serverName;
    }

    public String getServerHostID() {
        return this.hostID;
    }

    public int getCluServerId() {
        return clusterServerId;
    }

    public int getIOServerID() {
        return ioSrvId;
    }

    /**
     * The configure wizard is offered only when this unit's IO server exists and reports at least
     * V60.
     */
    private boolean isWizardSupported() {
        IOServer ioSrv = RoseSys.getIoServerById(this.ioSrvId);
        if (null == ioSrv) {
            return false;
        }
        return ioSrv.atLeastV60();
    }

    public void setCluServerId(int cluSrvId) {
        this.clusterServerId = cluSrvId;
    }

    /**
     * Only the text changes. The title shows it after the next refreshTitleName.
     */
    public void setServerName(String name) {
        serverName.tag_s = name;
    }

    @Override
    public String toString() {
        return RoseSys.getServerNameByIoSrvId(ioSrvId);
    }

    /**
     * Reads groupInfo without dataLock. A missing group and a group whose IsGroup is false are
     * treated alike.
     */
    public boolean existGroup() {
        if (groupInfo == null) {
            return false;
        }
        return groupInfo.IsGroup();
    }

    /**
     * Returns a clone, so callers cannot change the group info this unit compares against.
     */
    public StructHAGroupInfo getGroupInfo() {
        synchronized (dataLock) {
            if (groupInfo == null) {
                return null;
            }
            return groupInfo.Clone();
        }
    }

    /**
     * Yields a GUID only when the cluster pane sits inside a ViewClusterUnitEx; otherwise it
     * returns null.
     */
    public StructRsbGUID getGlobalInfo() {
        synchronized (dataLock) {
            if (null == clusterPane || !(clusterPane.getParent() instanceof ViewClusterUnitEx)) {
                return null;
            }
            return (((ViewClusterUnitEx) clusterPane.getParent()).getGlobalGuid());
        }
    }

    /**
     * Sends the requested group info as an asynchronous cluster command. Returns null when no host
     * is attached or when the command fails (the failure is logged with this server's name);
     * otherwise returns the group info the server sent back.
     */
    public StructHAGroupInfo createGroup(StructHAGroupInfo groupInfo) {
        ClusterHostServer server = RoseSys.getCluHostServer(clusterServerId);
        if (server == null) {
            return null;
        }

        PrServerCmdResult out = server.exeClusterServerAsyncCmd(2321, groupInfo, true, true);
        if (out.isFailed()) {
            GuiCenter.addErrorLog(true, 106, out.getError(), serverName.toString(), null);
            return null;
        }

        return (StructHAGroupInfo) out.getObject();
    }

    /**
     * Returns false when the user declines or no host is attached. Returns true without sending
     * anything when no group exists; otherwise returns RoseSys.deleteGroup's result. The confirm
     * text is the soft-exit text under the mini-OEM flag, the clear-config text outside center
     * mode, and the exit-relation text otherwise. With the global module, a DlgConfirm is shown
     * instead.
     */
    public boolean deleteGroup(boolean needStopJob, boolean showBox) {
        boolean isClearCfg = !RoseConst.isCenterViewRep;
        RoseObject lanaguage;

        if (showBox) {
            if (RoseConst.isOemHIK_MINI) {
                lanaguage = new RoseObject(GuiLanguageTools.getResource("MSGBOX_SOFT_EXIT"));
            } else if (isClearCfg) {
                lanaguage = GuiLanguage.msg_box_confirm_clear_config;
            } else {
                lanaguage = GuiLanguage.msg_box_confirm_exit_relation;
            }
            if (RoseConst.isSupportGlobalModule) {
                String title = GuiLanguageTools.getResource("TITLE_FOR_DANGEROUS_OP");
                String desc = GuiLanguageTools.getResource("DEL_GROUP_CONFIRM");
                DlgConfirm dlg = new DlgConfirm(GuiMain.instance(), desc, title);
                RoseTools.toCenter(dlg);
                dlg.setVisible(true);
                if (!dlg.isConfirmed()) {
                    return false;
                }
            } else {
                // A reply of 0 is the only answer taken as confirmation.
                int reply = Dlg.showConfirm(GuiMain.instance(), lanaguage, 0, GuiLanguage.msgbox_title_message, 3,
                        0);
                if (reply != 0) {
                    return false;
                }
            }
        }

        StructRsbGUID guid;
        synchronized (dataLock) {
            if (groupInfo == null || !groupInfo.IsGroup()) {
                return true;
            }

            // Outside center mode, a newly constructed StructRsbGUID is sent instead of the
            // group's own GUID.
            guid = isClearCfg ? new StructRsbGUID() : groupInfo.getGuid();
        }

        StructDelHAGroup delHAGroup = new StructDelHAGroup(guid, needStopJob);
        ClusterHostServer server = RoseSys.getCluHostServer(clusterServerId);
        if (null == server) {
            return false;
        }
        return RoseSys.deleteGroup(server.getIoServer(), delHAGroup);
    }

    /**
     * Walks from the end, so remove(i) never shifts an element that has not been visited yet. Each
     * line also leaves the cluster pane.
     */
    private void removeAllConnect() {
        synchronized (cnntListLock) {
            for (int i = cnntList.size() - 1; i >= 0; i--) {
                ViewAtomicConnection line = cnntList.elementAt(i);
                clusterPane.removeConnectionFromServer(clusterServerId, line);
                cnntList.remove(i);
            }
        }
    }

    /**
     * Gives each existing line the target status whose name matches it, or null when none matches,
     * and removes every matched entry from the list. Entries left over that are database
     * connections go to the app service view with the same name. Other leftovers are ignored.
     */
    private void refresh_connect_target_state(Vector<struct_target_connection_status> list) {
        synchronized (cnntListLock) {
            for (int i = cnntList.size() - 1; i >= 0; i--) {
                ViewAtomicConnection cnnt = cnntList.elementAt(i);
                if (cnnt == null) {
                    continue;
                }
                boolean find = false;
                if (list != null && list.size() > 0) {
                    String cnntName = cnnt.getCnntName();
                    int cnntSrcID = cnnt.getCnntSrcID(clusterServerId);
                    int cnntTgtID = cnnt.getCnntTgtID(clusterServerId);

                    for (int j = list.size() - 1; j >= 0; j--) {
                        struct_target_connection_status status = list.elementAt(j);
                        if ((status != null) 
                                && status.isThis(cnntName)) {
                            cnnt.setCnntTargetState(clusterServerId, status);
                            list.remove(j);
                            find = true;
                            break;
                        }
                    }
                }
                if (!find) {
                    cnnt.setCnntTargetState(clusterServerId, null);
                }
            }
            if (list != null && list.size() > 0) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    struct_target_connection_status status = list.get(i);
                    String cnntName = status.getConnectionName();
                    ViewAtomicAppService appServiceView = appServicePool.findAppServiceView(cnntName);
                    if (appServiceView != null && status.isDbConn()) {
                        appServiceView.setDbTargetCnntStatus(status);
                    }
                }
            }
        }
    }

    /**
     * Reverses the packing done in the constructor. For viewID 327683, (327683 >>> 16) & 0xFF = 5
     * goes back to idManager. The round trip holds while the number stays below 256.
     */
    public void releaseViewID() {
        idManager.release((viewID >>> 16) & 0xFF);
    }

    public int getViewID() {
        return this.viewID;
    }

    /**
     * Returns false and does nothing without a group or host. Only the source pass decides the
     * return value. Target statuses are applied afterwards, so they also reach lines the source
     * pass just created.
     */
    private boolean refresh_connection_list(
            Vector<struct_connection_status> srcCnntList,
            Vector<struct_target_connection_status> tgtCnntList) {
        if (!existGroup() || clusterServerId == -1) {
            return false;
        }

        boolean flag = do_refresh_connection_status(srcCnntList);
        this.refresh_connect_target_state(tgtCnntList);
        if (RoseConst.isSupportGlobalModule) {
            appServicePool.refreshGlobalConnections();
        }
        return flag;
    }

    /**
     * Reconciles cnntList with the source statuses by connection name. For example, with lines A
     * and B and statuses A and C: A is updated, B is removed from both this list and the pane, and
     * a new line is built for C. The result is true because B was removed and C was built.
     */
    private boolean do_refresh_connection_status(
            Vector<struct_connection_status> list) {
        boolean notify = false;

        // An empty or missing status list means no connections remain, so every line is removed
        // and a change is reported.
        if (list == null || list.size() == 0) {
            removeAllConnect();
            notify = true;
        } else {
            synchronized (cnntListLock) {
                for (int i = cnntList.size() - 1; i >= 0; i--) {
                    ViewAtomicConnection cnnt = cnntList.elementAt(i);
                    if (cnnt == null) {
                        continue;
                    }
                    String cnntName = cnnt.getCnntName();
                    boolean find = false;
                    for (int j = list.size() - 1; j >= 0; j--) {
                        struct_connection_status cs = list.elementAt(j);
                        if (cs.isThis(cnntName)) {
                            find = true;
                            cnnt.setCnntState(clusterServerId,
                                    cs.getConnectID(), cs.getCnntState(),
                                    cs.getTransState(),
                                    cs);
                            // Each matched entry is removed, so what remains in the list after
                            // this loop is exactly the connections with no line yet.
                            list.removeElementAt(j);
                            break;
                        }
                    }

                    if (!find) {
                        cnntList.remove(cnnt);
                        clusterPane.removeConnectionFromServer(clusterServerId,
                                cnnt);
                        notify = true;
                    } else { /*
                              * ensure the two sides are associated with
                              * AppServiceView
                              */
                        if (cnnt.getAppServiceView(clusterServerId) == null) {
                            ViewAtomicAppService appServiceView = findAppServiceView(cnntName);
                            if (appServiceView != null) {
                                cnnt.setAppServiceView(clusterServerId,
                                        appServiceView);
                            }
                        }

                        // The other side's view is found through the cluster pane and stored under
                        // that view's own cluster server ID.
                        if (cnnt.getOtherAppServiceView(clusterServerId) == null) {
                            ViewAtomicAppService appServiceView = findOtherAppServiceView(cnntName);
                            if (appServiceView != null) {
                                cnnt.setAppServiceView(
                                        appServiceView.getCluServerId(),
                                        appServiceView);
                            }
                        }

                        ViewAtomicAppService appServiceView = cnnt.getRelatedView();
                        if (appServiceView != null) {
                            boolean flag = appServiceView.isCnntLineNeedDisplay();
                            // The XOR is true only when the two flags differ, so setNeedDisplay is
                            // called only on an actual change.
                            if (flag ^ cnnt.needDisplay()) {
                                cnnt.setNeedDisplay(flag);
                            }
                        }
                    }
                }
                if (list != null && list.size() > 0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        struct_connection_status cs = list.get(i);
                        String cnntName = cs.getConnectName();
                        ViewAtomicAppService appServiceView = appServicePool.findAppServiceView(cnntName);
                        if (appServiceView == null) {
                            continue;
                        }
                        // Database connections are only recorded on the app service view; no line
                        // is built for them. Entries with no app service view of the same name are
                        // skipped.
                        if (cs.isDbConn()) {
                            appServiceView.setDbSourceCnntStatus(cs);
                        } else {
                            ViewAtomicConnection cnnt = clusterPane.buildConnect(clusterServerId, cnntName,
                                            cs.getConnectID(), cs.getCnntState(),
                                            cs.getTransState(), cs);
                            cnnt.setAppServiceView(clusterServerId, appServiceView);
                            
                            appServiceView = findOtherAppServiceView(cnntName);
                            // When the other side has no matching view yet, the line gets side -1
                            // and a null view. A later poll fills it in through the lookup in the
                            // first loop.
                            cnnt.setAppServiceView(appServiceView == null ? -1 : appServiceView.getCluServerId(), appServiceView);

                            appServiceView = cnnt.getRelatedView();
                            if (appServiceView != null) {
                                boolean flag = appServiceView.isCnntLineNeedDisplay();
                                if (flag ^ cnnt.needDisplay()) {
                                    cnnt.setNeedDisplay(flag);
                                }
                            }
                            
                            cnntList.add(cnnt);
                            // A line with both ends attached makes its app service view lay out
                            // its lines again.
                            if (cnnt.isFullConnection()) { 
                                appServiceView.relocationLines();
                            }
                        }
                        notify = true;
                    }
                }
            }
        }
        return notify;
    }

    public int getPairAppServiceCount() {
        return clusterPane.getPairAppServiceCount();
    }

    public void addPairAppService() {
        clusterPane.addPairAppService();
    }

    public Object getClusterAppServiceGloablLock() {
        return clusterPane.getClusterAppServiceGloablLock();
    }

    public void decPairAppService() {
        clusterPane.decPairAppService();
    }

    public void resetPairAppService() {
        clusterPane.resetPairAppService();
    }

    /**
     * Copies every flag and the name from the host under dataLock. When the host is null, online,
     * logon and license are set to false. After that, the pane state, title, HA indicator, logon
     * count and posted state are refreshed in that order.
     */
    private void refreshServerState(ClusterHostServer clusterHost) {
        synchronized (dataLock) {
            if (clusterHost == null) {
                serverState.setOnlineState(false);
                serverState.setLogonState(false);
                serverState.setLicenseState(false);
            } else {
                serverState.setOnlineState(clusterHost.isServerOnline());
                serverName.tag_s = clusterHost.getServerName();
                serverState.setLogonState(clusterHost.isServerLogon());
                serverState.setLogonLevel(clusterHost.is_logon_admin());
                serverState.setServerState(clusterHost.isHaServerIdle());
                serverState.setLicenseState(clusterHost.is_valid_license());
                serverState.setHAState(clusterHost.isHaAlive());
                serverState.setVirtualMachine(clusterHost.isVirtualMachine());

                // The host ID is updated only while the server is online, so an offline server
                // keeps its last known host ID.
                if (serverState.isOnline()) {
                    hostID = clusterHost.getServerHostIdFromSysInfo();
                }

                groupInfo = clusterHost.getHostGroupInfo();
                // Any reported group info turns connection polling back on and sets the node ID
                // that isThis compares against.
                if (null != groupInfo) {
                    needRefreshCnnt = true;
                    serverName.tag_i = groupInfo.getLocalNodeId();
                }
            }
        }
        clusterPane.refreshClusterState();

        refreshTitleIcon();
        refreshTitleName();

        if (RoseConst.isCenterViewRep) {
            // A server that is not logged on is shown as HA alive, so its HA indicator does not
            // report a failure.
            mNicHbtPoolOpt.adjustHaStatus(isLogon() ? isHAAlive() : true);
        } else {
            nicPool.adjustHAState(isLogon() ? isHAAlive() : true);
        }

        clusterPane.refreshLogonServerCount();
        notifyServerState(false);
    }

    /**
     * Fills counts and limits: a side has reached its maximum at 3 local paths or 8 jobs. For
     * example, 8 jobs sets job_count_reach_max, and 7 does not. A missing other side counts as
     * having reached both maximums.
     */
    public void fillServerContentState(ActionData state_data, boolean focusGain) {
        state_data.focus_changed = focusGain;
        state_data.path_count = serverState.getLocalPathCount();
        state_data.path_count_reach_max = state_data.path_count >= 3;
        state_data.path_ok_count = serverState.getOkPathCount();
        state_data.job_count = serverState.getJobCount();
        state_data.job_count_reach_max = serverState.getJobCount() >= 8;
        state_data.local_path_count_equal_0 = serverState.getLocalOkPathCount() == 0;
        state_data.jobWriteSupported = atLeastV60();

        ViewServerUnit otherServerUnit = getOtherServerUnitViewDirect();
        ViewServerUnit leftServer;
        ViewServerUnit rigthServer;

        if (this.getAlignType() == ViewServerUnit.SERVER_ALIGN_LEFT) {
            leftServer = this;
            rigthServer = otherServerUnit;
        } else {
            rigthServer = this;
            leftServer = otherServerUnit;
        }

        if (null != leftServer) {
            state_data.job_left_count_reach_max = leftServer.serverState.getJobCount() >= 8;
            state_data.path_left_count_reach_max = leftServer.serverState.getLocalPathCount() >= 3;
        } else {
            state_data.job_left_count_reach_max = true;
            state_data.path_left_count_reach_max = true;
        }

        if (null != rigthServer) {
            state_data.job_right_count_reach_max = rigthServer.serverState.getJobCount() >= 8;
            state_data.path_right_count_reach_max = rigthServer.serverState.getLocalPathCount() >= 3;
        } else {
            state_data.path_right_count_reach_max = true;
            state_data.job_right_count_reach_max = true;
        }

        // clusterSrvCnt is 1 only when the host's local and remote IO server IDs are equal. A
        // missing host or two different IDs give 2.
        ClusterHostServer clusterSrv = RoseSys.getCluHostServer(getCluServerId());
        if (clusterSrv != null 
                && clusterSrv.getIoSrvId() == clusterSrv.getRemoteIoSrvId()) {
            state_data.clusterSrvCnt = 1;
        } else {
            state_data.clusterSrvCnt = 2;
        }
    }

    /**
     * Fills basic state, then content state, then cluster state into the caller's ActionData.
     */
    public void fillServerState(ActionData state_data, boolean focusGain) {
        fillServerBasicStateChanged(state_data, focusGain);
        fillServerContentState(state_data, focusGain);
        clusterPane.fillClusterState(state_data, focusGain);

    }

    /**
     * Logon level is 2 for an admin and 1 otherwise. A missing side gets level 0 and false for
     * every flag. The left and right fields are chosen from this unit's align type, and any value
     * other than LEFT means right.
     */
    public void fillServerBasicStateChanged(ActionData state_data,
            boolean focusGain) {
        ViewServerUnit otherServerUnit = getOtherServerUnitViewDirect();
        int count = (isLogon() && isOnline()) ? 1 : 0;

        if (otherServerUnit != null) {
            count += (otherServerUnit.isLogon() && otherServerUnit.isOnline()) ? 1
                    : 0;
        }

        state_data.focus_changed = focusGain;
        state_data.server_logon_count = count;
        state_data.server_is_online = isOnline();
        state_data.server_is_logon = serverState.isLogon();
        state_data.server_logon_level = isAdmin() ? 2
                : 1;
        state_data.server_is_valid_license = isValidLicense();
        state_data.server_ha_is_idle = isServerIdle();
        state_data.ha_is_alive = isHAAlive();
        state_data.server_logon_count = serverState.getServerLogonCount();
        state_data.set_server_align(getAlignType());
        state_data.is_in_group = existGroup();

        ViewServerUnit leftServer;
        ViewServerUnit rigthServer;

        if (ViewServerUnit.SERVER_ALIGN_LEFT == this.getAlignType()) {
            leftServer = this;
            rigthServer = otherServerUnit;
        } else {
            rigthServer = this;
            leftServer = otherServerUnit;
        }

        if (null != leftServer) {
            state_data.server_left_is_oneline = leftServer.isOnline();
            state_data.server_left_is_logon = leftServer.isLogon();
            state_data.server_left_logon_level = leftServer.isAdmin() ? 2
                    : 1;
            state_data.server_left_is_valid_license = leftServer.isValidLicense();
            state_data.server_left_ha_is_idle = leftServer.isServerIdle();
            state_data.ha_left_is_alive = leftServer.isHAAlive();
        } else {
            state_data.server_left_is_oneline = false;
            state_data.server_left_is_logon = false;
            state_data.server_left_logon_level = 0;
            state_data.server_left_is_valid_license = false;
            state_data.server_left_ha_is_idle = false;
            state_data.ha_left_is_alive = false;
        }

        if (null != rigthServer) {
            state_data.server_right_is_oneline = rigthServer.isOnline();
            state_data.server_right_is_logon = rigthServer.isLogon();
            state_data.server_right_logon_level = rigthServer.isAdmin() ? 2
                    : 1;
            state_data.server_right_is_valid_license = rigthServer.isValidLicense();
            state_data.server_right_ha_is_idle = rigthServer.isServerIdle();
            state_data.ha_right_is_alive = rigthServer.isHAAlive();
        } else {
            state_data.server_right_is_oneline = false;
            state_data.server_right_is_logon = false;
            state_data.server_right_logon_level = 0;
            state_data.server_right_is_valid_license = false;
            state_data.server_right_ha_is_idle = false;
            state_data.ha_right_is_alive = false;
        }
    }

    /**
     * Fills a copy of the last snapshot and posts it when it differs from that snapshot or when
     * focus was just gained. The saved copy has focus_changed cleared, so a later focus-only post
     * is not mistaken for a state change. Without a focus gain, the focused view (focus type 1) is
     * asked to post its own state again.
     */
    synchronized public void notifyServerState(boolean focusGain) {
        ActionData state_data;
        synchronized (stateDataLock) {
            state_data = stateData.Clone();
        }
        fillServerContentState(state_data, focusGain);
        clusterPane.fillClusterState(state_data, focusGain);
        fillServerBasicStateChanged(state_data, focusGain);

        boolean state_changed = false;
        synchronized (dataLock) {
            state_changed = !state_data.is_same(stateData);
            if (state_changed) {
                stateData = state_data.Clone();
                // the saved copy does not keep the focus change
                stateData.focus_changed = false;
            }
        }

        if (state_changed || focusGain) {
            ActionBuilder.post_action(state_data);
        }

        if (!focusGain) {
            if (GuiCenter.getFocusType() == 1) {
                InterfaceFocus focusObj = GuiCenter.getFocusObject();
                focusObj.postState(true);
            }
        }
    }

    /**
     * Does nothing unless the server is online, HA alive and logged on. NIC and private net states
     * are refreshed only with a valid license and a group; app services and the pane's private net
     * state always are. The new snapshot replaces stateData and is posted only when it differs.
     */
    private void refreshHAStatus(struct_status_info status) {
        boolean state_changed = false;

        if (!isOnline() || !isHAAlive() || !isLogon()) {
            return;
        }

        ActionData state_data;
        synchronized (stateDataLock) {
            state_data = stateData.Clone();
        }
        if (isValidLicense() && existGroup()) {
            if (RoseConst.isCenterViewRep) {
                mNicHbtPoolOpt.refreshNicHbtStatus(status);
            } else {
                nicPool.refreshNicState(status);
                privateNetPool.refreshPrivateNetState(status);
            }
        }
        appServicePool.refreshAppServiceState(status);
        clusterPane.refreshPrivateNetState();

        fillServerContentState(state_data, false);
        fillServerBasicStateChanged(state_data, false);

        synchronized (stateDataLock) {
            if (!state_data.is_same(stateData)) {
                state_changed = true;
                stateData = state_data;
            }
        }

        if (state_changed) {
            ActionBuilder.post_action(state_data);
            if (GuiCenter.getFocusType() == 1) {
                InterfaceFocus focusObj = GuiCenter.getFocusObject();
                focusObj.postState(true);
            }
        }
    }

    /**
     * Ignores IDs that do not belong to the attached host.
     */
    public void refresh(int ioSrvId) {
        ClusterHostServer cluSrv = getClusterHostServer();
        if (null == cluSrv || ioSrvId != cluSrv.getIoSrvId()) {
            return;
        }
        refreshServerInfo(cluSrv);
    }

    /**
     * Order matters. Flags come first because every pool refresh is gated on them. Position and
     * bounds come last, after the pools have their final content.
     */
    public void refreshServerInfo(ClusterHostServer clusterHost) {
        refreshServerState(clusterHost);
        refreshAppServiceAndNicAndPrivateNet(clusterHost);

        if (RoseConst.isOEMHyteraBroadbandCore) {
            reAdjustPosition();
        }

        reAdjustBounds();
    }
    
    /**
     * Only runs inside a ViewClusterUnitEx. For each app service with a database source
     * connection, the target server is found by host ID; if either server is missing, the whole
     * method stops. When the global view three parents up lists remote clusters, the servers swap
     * sides if the target differs from the remote cluster's server on the same side.
     */
    public void reAdjustPosition() {
        if (!(clusterPane.getParent() instanceof ViewClusterUnitEx)) {
            return;
        }
        struct_connection_status dbConn = null;
        int tgtSrvID = 0;
        Vector<ViewAtomicAppService> appViewList = getAppServiceList();
        for (ViewAtomicAppService viewAtomicAppService : appViewList) {
            dbConn = viewAtomicAppService.getDbSourceCnntStatus();
            if (null != dbConn) {
                IOServer srcSrv = RoseSys.getIoServerById(getIOServerID());
                IOServer tgtSrv = RoseSys.getIoServerByHostId(dbConn.getTargetHostID());
                if (null != srcSrv 
                        && null != tgtSrv) {
                    tgtSrvID = tgtSrv.get_server_io_id();
                } else {
                    return;
                }
                if (null != clusterPane.getParent().getParent() 
                        && (clusterPane.getParent().getParent().getParent() instanceof ViewGlobalForHyteraWide)) {
                    ViewGlobalForHyteraWide viewGlobal = (ViewGlobalForHyteraWide)clusterPane.getParent().getParent().getParent();
                    if (null != viewGlobal) {
                        List<ViewClusterUnitEx> clusterViewList = viewGlobal.getRemoteClusterViews((ViewClusterUnitEx)clusterPane.getParent());
                        if (!clusterViewList.isEmpty()) {
                            for (ViewClusterUnitEx unitEx : clusterViewList) {
                                if (this.getAlignType() == SERVER_ALIGN_LEFT) {
                                    if (tgtSrvID != unitEx.queryClusterUnit().GetViewServer().getIOServerID()) {
                                        clusterPane.changeServerPosition();
                                    }
                                } else if (this.getAlignType() == SERVER_ALIGN_RIGHT) {
                                    if (tgtSrvID != unitEx.queryClusterUnit().GetRightServerUnit().getIOServerID()) {
                                        clusterPane.changeServerPosition();
                                    }
                                }
                            }
                        }
                    }
                }
            } 
        }
    }

    /**
     * Loops while the server is online, logged on, HA alive and licensed, and a group exists. If a
     * clear happened during the pass, refreshNeedRedo is set again and the pass repeats. When any
     * gate fails, every view is cleared and the empty state is posted.
     */
    private void refreshAppServiceAndNicAndPrivateNet(
            ClusterHostServer clusterHost) {
        while (isOnline() && isLogon() && isHAAlive() && isValidLicense()
                && existGroup()) {
            refreshNeedRedo = false;
            Vector<StructSysNic> nicList = clusterHost.getHANicList();
            Vector<StructPathObject> pNetList = clusterHost.getHaPathList();
            struct_status_info status = clusterHost.getHaStatusInfo();
            Vector<struct_client_dataset> dsList = clusterHost.get_source_dataset_list();
            Vector<struct_app_service_object> appServiceList = clusterHost.getAppServerObjects();
            Vector<struct_connection_status> cnntStateList = clusterHost.getConnSrcStatus();
            Vector<struct_target_connection_status> tgtCnntStateList = clusterHost.getTargetConnectStatus();

            if (RoseConst.isCenterViewRep) {
                mNicHbtPoolOpt.refreshNicHbt(nicList, pNetList, status);
            } else {
                nicPool.refreshNic(nicList, status);
                privateNetPool.refreshPrivateNet(pNetList, status);
            }
            appServicePool.refreshAppService(dsList, appServiceList, status);
            refresh_connection_list(cnntStateList, tgtCnntStateList);

            clusterPane.refreshPrivateNetState();
            
            if (refreshNeedRedo == false) {
                notifyServerState(false);
                return;
            }
        }

        clearServerInfo();
        notifyServerState(false);
    }

    /**
     * refreshNeedRedo is set both before and after the clear, so a refresh pass running in
     * parallel sees it whichever step it overlaps with.
     */
    public void clearServerInfo() {
        refreshNeedRedo = true;
        appServicePool.clearAllAppService();
        if (RoseConst.isCenterViewRep) {
            mNicHbtPoolOpt.hideAllComponent();
        } else {
            privateNetPool.clearAllPrivateNet();
            nicPool.clearAllNic();
        }
        removeAllConnect();
        reAdjustBounds();
        clusterPane.refreshPrivateNetState();
        refreshNeedRedo = true;
    }

    /**
     * Clears the views, then posts a copy of the last snapshot with the path fields zeroed, but
     * only when that copy differs from the stored snapshot.
     */
    private void rmSrvInfo() {
        this.clearServerInfo();

        refreshTitleIcon();
        reAdjustBounds();

        ActionData state_data;
        synchronized (stateDataLock) {
            state_data = stateData.Clone();
        }
        state_data.path_count = 0;
        state_data.path_count_reach_max = false;
        state_data.path_ok_count = 0;

        boolean state_changed = false;
        synchronized (dataLock) {
            state_changed = !state_data.is_same(stateData);
        }

        if (state_changed) {
            ActionBuilder.post_action(state_data);
        }
    }

    public int getUnitHeight() {
        return RoseConst.isCenterViewRep ? OPTIMIZE_SERVER_UNIT_HEIGHT : SERVER_UNIT_HEIGHT;
    }

    /**
     * Recomputes the unit size from the scale and the pools' real heights, then lets the cluster
     * pane resize. For example, classic mode at scale 1.5 gives width ceil(223.5) = 224 and height
     * 35 + 15 + pool heights. Center mode adds 3 pixels above and below the title before scaling.
     */
    public void reAdjustBounds() {
        double scale = ViewClusterList.instance().getSizeChangeScale();

        int width;
        int height;

        if (RoseConst.isCenterViewRep) {
            OPTIMIZE_SERVER_UNIT_HEIGHT = (int) Math.ceil((OPTIMIZE_TITLE_HEIGHT + 3 * 2) * scale)
                    + mNicHbtPoolOpt.getRealHeight()
                    + appServicePool.getRealHeight();
            width = (int) Math.ceil(OPTIMIZE_SERVER_UNIT_WIDTH * scale);
            height = OPTIMIZE_SERVER_UNIT_HEIGHT;
        } else {
            SERVER_UNIT_HEIGHT = (int) Math.ceil(TITLE_HEIGHT * scale)
                    + (int) Math.ceil(BORDER_SHADOW_BOTTOM_HEIGHT * scale)
                    + nicPool.getRealHeight()
                    + privateNetPool.getRealHeight()
                    + appServicePool.getRealHeight();
            width = (int) Math.ceil(SERVER_UNIT_WIDTH * scale);
            height = SERVER_UNIT_HEIGHT;
        }

        this.setSize(width, height);

        clusterPane.reSizeClusterUnit();
    }

    public void setSizeForScale() {
        double scale = ViewClusterList.instance().getSizeChangeScale();

        reSetTitleLabelFont(scale);
        reSizeTitleLabelIcon(scale);

        appServicePool.setSizeForScale();
        
        if (RoseConst.isCenterViewRep) {
            mNicHbtPoolOpt.setScale();
        } else {
            nicPool.setSizeForScale();
            privateNetPool.setSizeForScale();
        }

        reAdjustBounds();
    }

    /**
     * For example, a 12-point base font at scale 1.25 becomes 15 points, and the title label
     * becomes ceil(125.0) = 125 wide.
     */
    private void reSetTitleLabelFont(double scale) {
        int w = (int) Math.ceil(100.0 * scale);
        int h = (int) Math.ceil((RoseConst.isCenterViewRep ? OPTIMIZE_TITLE_HEIGHT : TITLE_HEIGHT) * scale);

        Font font = new Font(lbTitleFont.getName(), lbTitleFont.getStyle(),
                (int) Math.ceil(lbTitleFont.getSize() * scale));

        lb_title.setPreferredSize(new Dimension(w, h));
        lb_title.setFont(font);
    }

    /**
     * The icon follows the IO server's state, with the off-monitor icon as a fallback, and is
     * resized to a square. For example, a 30-pixel center title at scale 1 gives ceil(22) = 22
     * pixels.
     */
    private void reSizeTitleLabelIcon(double scale) {
        IOServer server = RoseSys.getIoServerById(ioSrvId);
        int state = IOServerManager.getInstance().getServerState(server);
        ImageIcon icon = IOServerManager.getInstance().getServerStateIcon(state);
        if (null == icon) {
            icon = GuiImages.icon_server_off_monitor;
        }

        int orginW = RoseConst.isCenterViewRep ? OPTIMIZE_TITLE_HEIGHT : TITLE_HEIGHT;
        int w = (int) Math.ceil((orginW - TITLE_ICON_TOP_BOTTOM_GAP * 2) * scale);
        icon = ImageUtils.fillImg(icon, w, w);
        lb_title.setIcon(icon);
    }

    void refreshTitleIcon() {
        double scale = ViewClusterList.instance().getSizeChangeScale();
        reSizeTitleLabelIcon(scale);
    }

    void refreshTitleName() {
        lb_title.setText(serverName.toString());
    }

    public boolean isServerIdle() {
        return (serverState.isServerIdle());
    }

    public boolean isSmallSrv() {
        IOServer ioSrv = RoseSys.getIoServerByHostId(hostID);
        if (null == ioSrv) {
            return false;
        }
        return !ioSrv.isBigServer(groupInfo.getGuid());
    }

    public boolean atLeastV60() {
        IOServer ioSrv = RoseSys.getIoServerByHostId(hostID);
        if (null == ioSrv) {
            return false;
        }
        return ioSrv.atLeastV60();
    }

    /**
     * Returns true for an offline server, so checks that combine it with isOnline decide only on
     * online servers.
     */
    public boolean isHAAlive() {
        if (!serverState.isOnline()) {
            return true;
        }
        return (serverState.isHaAlive());
    }

    public boolean isVirtualMachine() {
        return (serverState.isVirtualMachine());
    }

    public boolean isOnline() {
        return (serverState.isOnline());
    }

    public boolean isLogon() {
        return (serverState.isLogon());
    }

    public boolean isAdmin() {
        return (serverState.isAdmin());
    }

    public void changViewPositionInCluster(int srcIndex, int destIndex) {
        clusterPane.changAppServiceViewPositin(srcIndex, destIndex);
    }

    public void movePosition(ViewAtomicAppService appServiceView, int destIndex) {
        appServicePool.movePosition(appServiceView, destIndex);
    }

    public void changeAppServiceViewPositin(int srcIndex, int destIndex) {
        appServicePool.changPosition(srcIndex, destIndex);
    }

    public ViewAtomicPrivateNet findPrivateNet(String pNetName) {
        return privateNetPool.findPrivateNet(pNetName);
    }

    public ViewAtomicPrivateNet findOtherPrivateNetView(String pNetName) {
        return clusterPane.findOtherPrivateNetView(this, pNetName);
    }

    public ViewAtomicAppService findAppServiceView(String appServiceName) {
        return appServicePool.findAppServiceView(appServiceName);
    }

    public ViewAtomicAppService findOtherAppServiceView(String appServiceName) {
        return clusterPane.findOtherAppServiceView(this, appServiceName);
    }
    
    public ViewHbtUnitOptimize getHbtUnitOptimize() {
        return mNicHbtPoolOpt.getHbtUnitOptimize();
    }
    
    ViewNicHbtPoolOptimize getNicHbtPoolView() {
        return mNicHbtPoolOpt;
    }
    
    public ViewHbtUnitOptimize findOtherHbtUnitOptimize() {
        return clusterPane.findOtherHbtUnitOptimize(this);
    }

    public void showPopupMenu(Component co, int x, int y) {
        if (confirmMenu()) {
            popMenu.setTBMResponser(0, this);
            popMenu.show(co, x, y);
        }
    }

    /**
     * Any release focuses this view. Only a right-button release updates the snapshot menu item
     * and opens the popup.
     */
    void lb_title_mouseReleased(MouseEvent e) {
        GuiCenter.setFocusView(this);
        if (SwingUtilities.isRightMouseButton(e)) {
            ctrlSingleSnapShotConfShow();
            showPopupMenu(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Sets up the shared popup for this server's current state. Items map to actionPopCommand
     * cases: 46 logon, 47 logout, 49 wizard, 51 communicate. An unassigned or offline server gets
     * only the connect-related items. A logged-on server needs admin rights and a group for 56
     * (delete group), and a group with HA alive for 45 (refresh).
     */
    private boolean confirmMenu() {
        popMenu.setTBMVisible(56, false);
        popMenu.setTBMVisible(54, false);
        if ((clusterServerId == -1) || !isOnline()) {
            popMenu.setTBMEnable(0, false);
            popMenu.setTBMEnable(51, true);
            popMenu.setTBMEnable(49, true);
            if (isLogon()) {
                popMenu.setTBMEnable(47, true);
            }
            setReplaceItemState();
            setMutexItemState();
            return true;
        }

        if (isLogon()) {
            popMenu.setTBMEnable(0, true);
            if (!isAdmin() || !existGroup()) {
                popMenu.setTBMEnable(56, false);
            }
            if (groupInfo == null || !groupInfo.IsGroup() || !isHAAlive()) {
                popMenu.setTBMEnable(45, false);
            }
            // Item 48 (create app service) needs a non-free pair in one group with at least one
            // working path. Both servers must also be online, logged on, admin, licensed and idle,
            // and this server must be at least V60.
            if (serverState.TwoServerIsFree()
                    || !serverState.TwoServerInSameGroup()
                    || serverState.getOkPathCount() == 0) {
                popMenu.setTBMEnable(48, false);
            } else {
                ViewServerUnit otherServerUnit = clusterPane.getOtherServerUnit(this);
                if (otherServerUnit.getCluServerId() == -1
                        || !otherServerUnit.isOnline()
                        || !otherServerUnit.isLogon()
                        || !otherServerUnit.isAdmin()
                        || !otherServerUnit.isValidLicense()
                        || !otherServerUnit.isServerIdle() || !isAdmin()
                        || !isValidLicense() || !isServerIdle()) {
                    popMenu.setTBMEnable(48, false);
                } else {
                    popMenu.setTBMEnable(48, atLeastV60());
                }
            }
            popMenu.setTBMEnable(46, false);
        } else {
            popMenu.setTBMEnable(0, false);
            popMenu.setTBMEnable(46, true);
            popMenu.setTBMEnable(51, true);
        }

        // The alias item (61) is shown only for servers of at least V51.
        popMenu.setTBMVisible(61, false);
        if (this.getClusterHostServer().getIoServer().atLeastV51()) {
            popMenu.setTBMVisible(61, true);
        }

        popMenu.setTBMEnable(49, this.isWizardSupported());
        setReplaceItemState();
        setMutexItemState();
        return true;
    }

    /**
     * Replace (54) needs the other side to have group info, be online, logged on, admin, licensed
     * and idle, and own at least one app service view. For a single-host group with the global
     * module, isCanDoReplace alone decides.
     */
    private void setReplaceItemState() {
        ViewServerUnit otherSrvUnit = getOtherServerUnitViewDirect();
        boolean isSupportReplace = true;

        if ((null != otherSrvUnit.getGroupInfo())
                && otherSrvUnit.isOnline()
                && otherSrvUnit.isLogon()
                && otherSrvUnit.isAdmin()
                && otherSrvUnit.isValidLicense()
                && otherSrvUnit.isServerIdle()) {
            Vector<ViewAtomicAppService> appList = otherSrvUnit.GetViewPool().GetViewList();
            if (null == appList || 0 >= appList.size()) {
                isSupportReplace = false;
            }
        } else {
            isSupportReplace = false;
        }

        ClusterHostManager cm = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
        if (cm.isSingleHostGroup() && RoseConst.isSupportGlobalModule) {
            isSupportReplace = isCanDoReplace();
        }
        popMenu.setTBMEnable(54, isSupportReplace);
    }

    /*
     * check whether local server can be set mutex app or not local server must
     * be logon & online & HA alive
     */
    private void setMutexItemState() {
        // Item 58, the mutex job setup, is enabled only when this server is logged on, online and
        // HA alive.
        if (isHAAlive() && isOnline() && isLogon()) {
            popMenu.setTBMEnable(58, true);
        } else {
            popMenu.setTBMEnable(58, false);
        }
    }

    /**
     * Runs refreshAndUpdateServerInfo by name on a background call tied to this window. The string
     * must stay equal to that public method's name.
     */
    private void refreshServer() {
        Window parent = SwingUtilities.getWindowAncestor(this);
        RoseTools.executeAsyncMethod(parent,
                this,
                "refreshAndUpdateServerInfo");
    }

    /**
     * Drops the server's cached data first, so the refreshes that follow read fresh values. The
     * system info command is sent last.
     */
    public void refreshAndUpdateServerInfo() {
        ClusterHostServer server = getClusterHostServer();
        if (null != server) {
            // Clear cache
            RoseSys.refreshCache(server.getIoServer());

            refreshServerInfo(server);

            // Refresh application services, NICs and private nets
            refreshAppServiceAndNicAndPrivateNet(server);

            updateSysInfo(server.getIoServer());
        }
    }

    /**
     * Any failure of the system info command is only logged with the server's name.
     */
    private void updateSysInfo(IOServer iosrv) {
        if (iosrv == null) {
            return;
        }

        /* load sys information */
        PrServerCmdResult out = iosrv.exec_server_cmd(2314, null, false);
        if (out.isFailed()) {
            GuiCenter.addErrorLog(true,
                    189,
                    out.getError(),
                    iosrv.getServerName(),
                    null);
        }
    }

    /**
     * Loads HA status first, then datasets, jobs, paths and connection status into the host's
     * model.
     */
    private void reloadAllData(ClusterHostServer clusterHost) {
        if (clusterHost == null) {
            return;
        }
        clusterHost.load_ha_status_info();
        clusterHost.load_dataset();
        clusterHost.load_ha_job_info();
        clusterHost.load_ha_path_info();
        clusterHost.load_connection_status();
    }

    private void logonServer() {
        ServerLoginManager.login(GuiMain.instance(), null, ioSrvId);
    }

    /**
     * Logs the outcome with the server name and the role label ADMIN or MONITOR. Failure goes to
     * the error log and success to the information log.
     */
    private void logoutServer() {
        PrServerCmdResult out = RoseSys.executeCluHostServerCommand(2, null,
                RoseSys.getCluHostServer(this.clusterServerId));
        if (out.isFailed()) {
            GuiCenter.addErrorLog(true,
                    41,
                    out.getError(),
                    serverName
                            + " : "
                            + (isAdmin() ? "ADMIN"
                                    : "MONITOR"), null);
        } else {
            GuiCenter.addInformationLog(true,
                    42,
                    out.getError(),
                    serverName
                            + " : "
                            + (isAdmin() ? "ADMIN"
                                    : "MONITOR"), null);
        }
    }

    private void createAppService() {
        this.clusterPane.createAppServiceBasedActiveServer(getCluServerId());
    }

    /**
     * One log dialog per IO server. It is initialised only when not already visible. Clearing the
     * ICONIFIED bit restores a minimised dialog while keeping other bits: ICONIFIED |
     * MAXIMIZED_BOTH becomes MAXIMIZED_BOTH.
     */
    private void showServerLog() {
        DlgShowServerLog dlgLog = DlgShowServerLog.getInstance(getIOServerID());
        if (dlgLog == null) {
            return;
        }

        if (!dlgLog.isVisible()) {
            dlgLog.initialize();
            dlgLog.setVisible(true);
        }

        dlgLog.setExtendedState(dlgLog.getExtendedState()
                & (~java.awt.Frame.ICONIFIED));
        dlgLog.toFront();
    }

    /**
     * The argument error thrown by the recovery GUI is shown to the user as a message, not passed
     * on to the caller.
     */
    private void showRecoveryConnection() {
        IOServer ioSrv = RoseSys.getIoServerById(getIOServerID());
        if (null == ioSrv) {
            return;
        }
        try {
            GuiManager.showGuiRecoveryConnections(ioSrv, null, ioSrv.getServerName());
        } catch (IllegalArgumentException e) {
            Dlg.showErrMsg(this, e.getMessage(), 0);
        }
    }

    /**
     * The dialog's last flag is true when no IO server is attached, so it can open for an
     * unconnected server.
     */
    private void serverCommunicate() {
        ClusterHostServer cluSrv = getClusterHostServer();
        IOServer ioSrv = null;
        if (null != cluSrv) {
            ioSrv = cluSrv.getIoServer();
        }

        DlgComunicate dlgCommunicate = new DlgComunicate(
                GuiMain.instance(),
                "Communicate",
                null == ioSrv);

        dlgCommunicate.initial(ioSrv, cluSrv, getAlignType());
        RoseTools.toCenter(dlgCommunicate);
        dlgCommunicate.setVisible(true);
    }

    public void setServerJobCount(int count) {
        serverState.setJobCount(count);
    }

    public void setServerLocalPathCount(int count) {
        serverState.setLocalPathCount(count);
    }

    public void setServerLocalOkPathCount(int count) {
        serverState.setLocalOkPathCount(count);
    }

    public ViewServerUnit getOtherServerUnitView() {
        return (clusterPane.getOtherServerUnit(this));
    }

    public ViewServerUnit getOtherServerUnitViewDirect() {
        return (clusterPane.getOtherServerUnitDirect(this));
    }

    /**
     * Routes popup and toolbar command IDs to actions. IDs not listed are ignored.
     */
    public void actionPopCommand(int menuID) {
        switch (menuID) {
        case 46:
            logonServer();
            break;
        case 47:
            logoutServer();
            break;
        case 49:
            RoseSys.configureWizard();
            break;

        case 58:
            doSetMutex();
            break;

        case 56:
            deleteGroup(true, true);
            break;

        case 54:
            doReplace();
            break;

        case 45:
            refreshServer();
            break;

        case 48:
            createAppService();
            break;

        case 51:
            serverCommunicate();
            break;

        // Under the mini-OEM flag, 50 sets the license, and only once an IO server is assigned.
        // Otherwise it opens the server options.
        case 50:
            if (RoseConst.isOemHIK_MINI) {
                if (0 != ioSrvId) {
                    LicenseManager.setLicense(ioSrvId);
                }
            } else {
                RoseSys.serverOption(getIOServerID());
            }
            break;

        case 53:
            this.showServerLog();
            break;

        case 61:
            doSetAlias();
            break;
        case 204:
            showRecoveryConnection();
            break;

        case 66:
            this.configSnapshort();
            break;

        default:
            break;
        }
    }

    /**
     * Opens the snapshot settings for this single server, with dataset ID 0 and an IO server list
     * built from just this host.
     */
    private void configSnapshort() {
        List<IOServer> ioSrvList = new ArrayList<IOServer>();
        List<ClusterHostServer> cluSrvs = new ArrayList<ClusterHostServer>();
        ClusterHostServer cluSrv = getClusterHostServer();

        final DlgSnapshotConfig dlg = new DlgSnapshotConfig(GuiMain.getDlgParent(), cluSrv.getServerName());
        RoseTools.toCenter(dlg);
        int dataSetId = 0;

        cluSrvs.add(cluSrv);

        for (ClusterHostServer clus : cluSrvs) {
            ioSrvList.add(clus.getIoServer());
        }

        dlg.setSingleSnapshotConfig(true);
        dlg.initialize(ioSrvList, dataSetId);
        dlg.installMultiLanguage();
        dlg.LoadConfig();
        dlg.setVisible(true);
    }
    
    public StructResGlobal getVisibleGlobalDataModel() {
        if (null != appServicePool) {
            return appServicePool.getVisibleGlobalDataModel();
        }
        return null;
    }
    
    /**
     * Returns -1 when the IO server has no HA status or the job name is not found; otherwise
     * returns the job's global app service state.
     */
    public int getAppserviceStatus(IOServer ioSrv, String jobName) {
        struct_status_info haStatus = ioSrv.get_model().get_ha_status_info();
        if (null == haStatus) {
            return -1;
        }
        int jobStateIndex = haStatus.indexOfJobName(jobName);
        if (-1 == jobStateIndex) {
            return -1;
        }
        int state = haStatus.getGlobalAppServiceState(jobStateIndex);
        return state;
    }

    /**
     * Finds another cluster unit with the same global GUID and a different cluster ID whose two
     * servers share a group. Replace is allowed only when that unit's visible global model has a
     * GUID string equal to this pane's, ignoring case.
     */
    private boolean isCanDoReplace() {
        ViewClusterList clusterList = ViewClusterList.instance();
        ViewClusterUnit tagItem = null;
        for (ViewClusterUnit item : clusterList.getClusterList()) {
            if (null != item.getGlobalGuid() 
                    && item.getGlobalGuid().isEqual(clusterPane.getGlobalGuid())
                    && item.getClusterId() != clusterPane.getClusterId()
                    && item.isTwoServerInSameGroup()) {
                tagItem = item;
                break;
            }
        }
        
        if (null != tagItem) {
            ViewAppServicePool srcAppServicePool = (tagItem.GetViewServer()).GetViewPool();
            if (srcAppServicePool != null 
                    && null != srcAppServicePool.getVisibleGlobalDataModel()) {
                StructResGlobal global = srcAppServicePool.getVisibleGlobalDataModel().clone();
                if (null != global) {
                    if (clusterPane.getGlobalGuid().getGuidString()
                            .equalsIgnoreCase(global.getGuid().getGuidString())) {
                        return true;
                    }
                }
            } 
        }
        return false;
    }

    /**
     * Opens the replace wizard (DlgReplaceEx) for this server: the other server of the group stays
     * active and this one is replaced.
     */
    public void doReplace() {
        IOServer rmtStdSrv = null;

        boolean bContainRemote = false;
        DlgReplaceEx dlgRep = new DlgReplaceEx(SwingUtilities.getWindowAncestor(this));

        ViewServerUnit otherView = getOtherServerUnitViewDirect();
        ClusterHostServer cluSrv = otherView.getClusterHostServer();

        // A remote standby is looked up only when a global model with remote info exists and the
        // pane sits inside a ViewClusterUnitEx.
        bContainRemote = containsGlobalRemote();

        if (bContainRemote) {
            Container c = clusterPane.getParent();
            if (c instanceof ViewClusterUnitEx) {
                ViewClusterUnitEx clusterEx = (ViewClusterUnitEx) c;
                rmtStdSrv = GlobalConfigManager.getRemoteStandbyServer(clusterEx.getGlobalGuid(), cluSrv.getGuid(), clusterEx.getDataModel().getJobName());
            }
        }
        IOServer stdSrv = RoseSys.getIoServerById(this.getIOServerID());

        // The replace dialog needs this unit's IO server and the other side's host together with
        // its group info. Without them, nothing opens.
        if (null == stdSrv || null == cluSrv || null == cluSrv.getHostGroupInfo()) {
            System.err.println("invalid param for initialing replace dialog!!!");
            return;
        }
        // Uses this pool's visible global model when there is one, otherwise the other side's.
        // Null leads to no remote info, no name and no remote cluster.
        StructResGlobal global = getVisibleGlobalDataModel();
        if (null == global) {
            ViewServerUnit otherSrvUnit = getOtherServerUnitViewDirect();
            if (otherSrvUnit != null) {
                global = otherSrvUnit.getVisibleGlobalDataModel();
            }
        }
        Vector<IOServer> remoteClusterServerList = new Vector<IOServer>();
        ClusterHostManager cluster = RoseSys.getRemoteCluster(global);
        dlgRep.initialize(cluSrv, stdSrv, rmtStdSrv,
                global != null ? global.containsRemoteInfo() : false,
                global != null ? global.getName() : null,
                cluster != null ? cluster.getIOServerList() : null,
                cluster != null ? cluster.getGroupName() : "");
        RoseTools.toCenter(dlgRep);
        dlgRep.setVisible(true);
    }

    /**
     * Reports whether a visible global model carries remote info. This pool's model is used when
     * present, otherwise the other side's; without a pool the answer is false.
     */
    private boolean containsGlobalRemote() {
        if (null == appServicePool) {
            return false;
        }
        StructResGlobal global = appServicePool.getVisibleGlobalDataModel();
        if (global == null) {
            // look at the other side's model directly; asking it back would recurse
            ViewServerUnit otherView = getOtherServerUnitViewDirect();
            StructResGlobal otherGlobal = otherView.getVisibleGlobalDataModel();
            if (null != otherGlobal && otherGlobal.containsRemoteInfo()) {
                return true;
            }
        }
        return (null == global) ? false : global.containsRemoteInfo();
    }
    
    /**
     * Reads the current mutex pair from the server and opens the editor with it. A failed command
     * only shows its error.
     */
    private void doSetMutex() {
        IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
        if (null == ioSrv) {
            return;
        }

        PrServerCmdResult result = ioSrv.exec_server_cmd(2458, null, true);
        if (result.isFailed()) {
            Dlg.showMessage(this,
                    GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED"),
                    result.getError(),
                    GuiLanguageTools.getResource("TITLE_CONFIGURE_MUTEX"),
                    0);

            return;
        }

        StructHAMutexPair mutexPair = (StructHAMutexPair) result.getObject();
        DlgSetMutexJob dlg = new DlgSetMutexJob(ioSrv);

        dlg.initialzie(mutexPair);
        RoseTools.toCenter(dlg);

        dlg.setVisible(true);
    }

    /**
     * Opens the alias dialog for this unit's IO server. The new name reaches the title through the
     * host alias message handler.
     */
    private void doSetAlias() {
        IOServer ioSrv = RoseSys.getIoServerById(ioSrvId);
        if (ioSrv == null) {
            return;
        }
        DlgSetServerAlias dlgAlias = new DlgSetServerAlias(GuiMain.getDlgParent());
        dlgAlias.init(ioSrv);
        dlgAlias.setDescribeStr(GuiLanguageTools.getResource("TXT_DESC_SET_ALIAS"));
        dlgAlias.setVisible(true);

    }

    /**
     * Center mode disables the border icon and switches the title and side-bar images between the
     * focus and normal sets, then repaints. Classic mode switches only the three title images.
     */
    void refreshBackground(boolean requestFocus) {
        if (RoseConst.isCenterViewRep) {
            mServerUnitBorder.setIsDrawIcon(false);
            mNicHbtPoolOpt.refreshBackground(requestFocus);
        
            if (requestFocus) {
                lb_title.setLeftBackImage(GuiImages.opt_icon_view_server_title_round_left_focus_background);
                lb_title.setMidBackImage(GuiImages.opt_icon_view_server_title_round_mid_focus_background);
                lb_title.setRightBackImage(GuiImages.opt_icon_view_server_title_round_right_focus_background);
                labelLeft.setMidBackImage(GuiImages.view_server_center_left_select_border);
                labelRight.setMidBackImage(GuiImages.view_server_center_right_select_border);
            } else {
                lb_title.setLeftBackImage(GuiImages.opt_icon_view_server_title_round_left_normal_background);
                lb_title.setMidBackImage(GuiImages.opt_icon_view_server_title_round_mid_normal_background);
                lb_title.setRightBackImage(GuiImages.opt_icon_view_server_title_round_right_normal_background);
                labelLeft.setMidBackImage(GuiImages.view_server_center_left_normal_border);
                labelRight.setMidBackImage(GuiImages.view_server_center_right_normal_border);
            }
            repaint();
        
        } else {
            if (requestFocus) {
                lb_title.setLeftBackImage(GuiImages.icon_server_title_round_left_focus_background);
                lb_title.setMidBackImage(GuiImages.icon_server_title_round_mid_focus_background);
                lb_title.setRightBackImage(GuiImages.icon_server_title_round_right_focus_background);
            } else {
                lb_title.setLeftBackImage(GuiImages.icon_server_title_round_left_background);
                lb_title.setMidBackImage(GuiImages.icon_server_title_round_mid_background);
                lb_title.setRightBackImage(GuiImages.icon_server_title_round_right_background);
            }
        }
    }

    /*
     * implements interface "InterfaceFocus"
     */
    public void requestViewFocus() {
        // Does nothing when focus is already held, so repeated requests cost nothing.
        if (serverState.isServerGainFocus()) {
            return;
        }

        serverState.setServerFocusState(true);
        refreshBackground(true);

        this.lb_title.repaint();
    }

    public void quitViewFocus() {
        if (!serverState.isServerGainFocus()) {
            return;
        }

        serverState.setServerFocusState(false);
        refreshBackground(false);

        this.lb_title.repaint();
    }

    public boolean isViewGaindFocus() {
        return serverState.isServerGainFocus();
    }

    /**
     * Returns 4, the same type the constructor gives stateData.
     */
    public int getObjType() {
        return 4;
    }

    public void executeCommand(int cmdCode) {
        actionPopCommand(cmdCode);
    }

    public Object getViewData() {
        synchronized (dataLock) {
        }
        return this;
    }

    public int getViewState() {
        return -1;
    }

    /**
     * The position is the align type, LEFT or RIGHT.
     */
    public int getPositinID() {
        return this.getAlignType();
    }

    /**
     * Posts the state through notifyServerState, which re-posts even when nothing changed if
     * focusGain is true.
     */
    public void postState(boolean focusGain) {
        notifyServerState(focusGain);
    }

    /*
     * end of interface implementation
     */

    public int getClusterId() {
        return clusterPane.getClusterId();
    }

    public String getClusterName() {
        return clusterPane.getClusterName();
    }

    public ViewClusterUnit getClusterUnit() {
        return clusterPane;
    }

    /**
     * Converts the unit's centre to the destination's coordinates. For example, a 150 by 80 unit
     * starts from (75, 40) in its own space.
     */
    public Point getCenterLocation(Component destination) {
        Point pos = new Point(this.getWidth() / 2, this.getHeight() / 2);
        pos = SwingUtilities.convertPoint(this, pos, destination);

        return pos;
    }

    /**
     * An unassigned or offline server opens the communicate dialog. A logged-off server logs in
     * automatically when logon info is recorded for its host ID and the host exists; otherwise the
     * login dialog opens. A server already logged on is left alone.
     */
    public void doLogonAction() {
        if ((this.clusterServerId == -1) || !isOnline()) {
            serverCommunicate();
        } else if (!isLogon()) {
            if (GuiConfig.isServerRecordeLogonInfo(hostID)) {
                ClusterHostServer server = RoseSys.getCluHostServer(clusterServerId);
                if (server != null) {
                    server.do_login_automatically(serverName.toString());
                } else {
                    logonServer();
                }
            } else {
                logonServer();
            }
        }
    }

    /**
     * Every click updates the snapshot item. A double left click, or a faster multiple click,
     * starts the logon action.
     */
    void lb_title_mouseClicked(MouseEvent e) {
        ctrlSingleSnapShotConfShow();
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() >= 2) {
            doLogonAction();
        }
    }

    /**
     * Item 66 is enabled only for an attached IO server that supports snapshots, has server type 1
     * and is at least V60.
     */
    void ctrlSingleSnapShotConfShow() {
        ClusterHostServer cluSrv = this.getClusterHostServer();
        IOServer ioSrv = null;
        
        if (null != cluSrv) {
            ioSrv = cluSrv.getIoServer();
        }
        if (ioSrv != null 
                && ioSrv.get_model().isSupportSnapshort()
                && ioSrv.get_server_type() == 1
                && ioSrv.atLeastV60()) {
            GuiMain.instance().setTBMEnable(66, true);
        } else {
            GuiMain.instance().setTBMEnable(66, false);
        }
    }

    public int getNodeID() {
        return serverName.tag_i;
    }

    public void actionPerform(int cmdID) {
        actionPopCommand(cmdID);
    }

    /**
     * Commands with arguments are ignored by this view.
     */
    public void actionPerform(int cmdID, Object[] args) {

    }

    public boolean mayAdjustTBMState() {
        return false;
    }

    public void adjustTBMState() {
    }

    public ViewAppServicePool GetViewPool() {
        return this.appServicePool;
    }

    public ViewPrivateNetPool GetNetPool() {
        return this.privateNetPool;
    }

    /**
     * Center mode returns the heartbeat unit's list. Classic mode collects the non-null data of
     * each private net view and returns an empty vector, never null, when there are none.
     */
    public Vector<StructPathObject> getPrivateNetList() {
        if (RoseConst.isCenterViewRep) {
            return mNicHbtPoolOpt.getHbtUnitOptimize().getHbtList();
        }
        Vector<ViewAtomicPrivateNet> privateNets = this.privateNetPool.GetNetList();
        Vector<StructPathObject> paths = new Vector<StructPathObject>();
        if (null == privateNets) {
            return paths;
        }

        StructPathObject path;
        for (ViewAtomicPrivateNet view : privateNets) {
            path = view.getViewData();
            if (null != path) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * Unregisters the same IDs registerMsg added, including the pair skipped in center mode, so no
     * handler of a discarded unit is called afterwards.
     */
    public void destoryListener() {
        /* event */
        MsgCenter.msg_handle_unregister(
                4105,
                this);
        MsgCenter.msg_handle_unregister(
                4106,
                this);
        MsgCenter.msg_handle_unregister(
                4109,
                this);
        MsgCenter.msg_handle_unregister(
                4102,
                this);
        MsgCenter.msg_handle_unregister(
                4103,
                this);
        MsgCenter.msg_handle_unregister(
                5380,
                this);

        /* ha status */
        if (!RoseConst.isCenterViewRep) {
            MsgCenter.msg_handle_unregister(
                    5377,
                    this);
            MsgCenter.msg_handle_unregister(
                    4101,
                    this);
        }
        MsgCenter.msg_handle_unregister(
                4112,
                this);
        MsgCenter.msg_handle_unregister(
                4113,
                this);
        MsgCenter.msg_handle_unregister(
                5125,
                this);
        MsgCenter.msg_handle_unregister(
                5132,
                this);
        MsgCenter.msg_handle_unregister(
                5129,
                this);
        MsgCenter.msg_handle_unregister(
                5133,
                this);
        MsgCenter.msg_handle_unregister(
                5128,
                this);
        MsgCenter.msg_handle_unregister(
                5131,
                this);
        MsgCenter.msg_handle_unregister(
                5888,
                this);
        MsgCenter.msg_handle_unregister(4104, this);
        MsgCenter.msg_handle_unregister(5153, this);
        MsgCenter.msg_handle_unregister(5137, this);
        MsgCenter.msg_handle_unregister(5134, this);
        MsgCenter.msg_handle_unregister(4107, this);
        MsgCenter.msg_handle_unregister(4110, this);
    }

    // Shows the pirated license warning again at intervals while the server still reports it
    class HALicensePirateHandler implements TaskListener {
        /**
         * Shows the pirated-license warning, then waits the interval on haLicWarningLock, which
         * releases the lock so other threads can take it meanwhile. The loop ends when the host no
         * longer reports a pirated license; an interrupt ends the task as well.
         */
        public int task_performed(TaskParam param) {
            ClusterHostServer server = getClusterHostServer();

            while (true) {
                Dlg.showMessage(viewServerUnit,
                        GuiLanguageTools.getResource("TXT_LIC_IS_PIRATE"),
                        new String[] {
                            "RoseMirrorHA",
                            "Example Software Inc.",
                            "www.vendor.example",
                            "support@vendor.example"
                        },
                        0,
                        "Server: " + server.getServerName(),
                        0);

                synchronized (haLicWarningLock) {
                    try {
                        haLicWarningLock.wait(HA_LIC_WARNING_INTERVAL * 1000);
                    } catch (InterruptedException e) {
                        return 0;
                    }

                    // Clearing licPirateHandler under the lock lets handleHALicentsePirate start a
                    // new task the next time a pirated status appears.
                    if (!server.getHaStatusInfo().isServerHaLicensePirate()) {
                        licPirateHandler = null;
                        break;
                    }
                }
            }
            return 0;
        }
    }
}
