/*
 * Shows one application service (job) of one server in an HA pair as a small Swing tile, and
 * handles every user action on it. Status comes in through setState, setDsData, setAppServiceData
 * and the setCnnt* methods, which update ViewJobState and param_view_app_service, choose a new
 * icon, and post a cloned ActionData only while the tile has focus. Mouse handlers focus the tile
 * and its peer, drag both together, or rebuild the shared popup menu. actionPopCommand routes the
 * chosen item to handlers that confirm it and send numbered commands to the local group or the
 * global pair.
 */
package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import base.IDManager;

import dialog.Dlg;
import dialog.DlgAppendApplication;
import dialog.DlgCheckHbtCom;
import dialog.DlgConfirm;
import dialog.DlgGlobalSwitchBack;
import dialog.DlgJobSyncData;
import dialog.DlgLinkConfig;
import dialog.DlgModifyGlobal;
import dialog.DlgNewJob;
import dialog.DlgSelectGrpOrGlobal;
import dialog.DlgSetConnExtendPram;
import dialog.DlgSnapshotConfig;
import dialog.DlgSnapshotManage;
import dialog.DlgSnapshotOption;
import dialog.DlgSnapshotSet;
import dialog.DlgSwitchBack;
import dialog.DlgSwitchRemote;
import dialog.DlgSyncDataSwitch;
import dialog.DlgVerifyMode;
import dialog.policy.DlgPolicy;
import gui.GuiCenter;
import gui.GuiImages;
import gui.GuiMain;
import gui.GuiManager;
import gui.action.ActionBuilder;
import gui.action.ActionData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import language.GuiLanguage;
import language.GuiLanguageTools;

import manager.GlobalManager;

import panel.EnumHbtLinkshowType;
import panel.PanelAllSrvsNetTopology_new;
import rose.ImageUtils;
import rose.RPopupMenuManager;
import rose.ResManager;
import rose.res.struct.StructResInfo;
import server.ClusterHostManager;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;
import server.PrRawServerAsync;
import server.PrServerCmdResult;
import server.ResourceManager;
import struct.StructAnsiString;
import struct.StructGlobalPair;
import struct.StructHAGroupInfo;
import struct.StructHbtList;
import struct.StructJobControlCnn;
import struct.StructJobSwitchGlobal;
import struct.StructResBase;
import struct.StructResGlobal;
import struct.StructResIp;
import struct.StructRsbGUID;
import struct.StructSysNic;
import struct.param.StructJobParam;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_dif_verify;
import struct.struct_start_mirror;
import struct.struct_start_verify;
import struct.struct_status_info;
import struct.struct_target_connection_status;
import struct.tcpcom.struct_tcpcom_link_group_list;

import sys.RoseConst;
import sys.RoseProduct;
import sys.RoseSys;

import util.RoseObject;
import util.RoseString;
import util.RoseTools;

import view.data.GlobalUIDataModel;

import wizard.DlgWizardFactory;
import wizard.backuprestore.ex.BackupUnitObject;
import wizard.backuprestore.ex.ClusterConfig;
import wizard.backuprestore.ex.DlgBackupEx;
import wizard.backuprestore.ex.JobConfig;
import wizard.snapshot.ex.DlgRestoreWizard;

/**
 * The panel is the focus target (InterfaceFocus), the drag image source (InterfaceDragView) and
 * the popup menu responder (InterfaceTBMResponser). The menu calls actionPerform, which routes to
 * actionPopCommand, and the focus framework calls postState and requestViewFocus or quitViewFocus.
 */
public class ViewAtomicAppService
        extends JPanel
        implements InterfaceFocus,
        InterfaceDragView,
        InterfaceTBMResponser {

    private static final long serialVersionUID = -2810375857797487708L;

    /**
     * Parent pool of tiles for one server. Server IDs, cluster server IDs, group info, align type,
     * the peer view lookup and position swaps all go through it.
     */
    ViewAppServicePool pool = null;
    /**
     * Starts at 3, the value getOsType treats as not yet looked up. getOsType keeps asking the
     * cluster host until it returns some other type. modifyOrPreviewAppService and
     * setConnectionExtendParam use the same 3 as their fallback when no host is found.
     */
    private int osType = 3;

    /**
     * Connection line shared with the peer tile; null when this job has no line. setRelationLine
     * writes it under dataLock and pulls the line's source, mirror and target states into
     * jobState. With null the states are reset to 0, 8 and -1.
     */
    ViewAtomicConnection relateLine = null;
    /**
     * Dashed frame that groups tiles sharing a disk. setShareDiskDashedLine,
     * getSharedDiskDashedLine and isShareDiskLineVisible read and write it under mDashedLineLock.
     */
    ViewSharedDiskDashedLine mShareDiskDashedLine = null;
    private Object mDashedLineLock = new Object();
    /**
     * Holds the job, connection, global-connection and focus state that icons, menus and
     * ActionData are built from. setState fills it from the server status, and the setCnnt* and
     * refreshGlobalConnection methods fill the connection parts.
     */
    private ViewJobState jobState = new ViewJobState();
    /**
     * Last ActionData posted for this tile, with object_id set to viewID. postState and
     * setAppServiceData clone it, fill the clone and compare the result with is_same, so nothing
     * is posted when nothing changed. Replace or read it only under stateDataLock.
     */
    private ActionData stateData = null;
    private Object stateDataLock = new Object();
    /**
     * Job and dataset data of this tile. The accessor methods read and write it under dataLock,
     * although several paint and menu paths read it directly.
     */
    private param_view_app_service data = new param_view_app_service();
    private Object dataLock = new Object();
    /**
     * Shared by every tile and created with 255. Each constructor takes one ID from it for bits 8
     * to 15 of viewID, and releaseViewID hands it back.
     */
    private static IDManager idManager = new IDManager(255);
    /**
     * Composite ID: the server view ID is in the low byte and the idManager slot is in the next
     * byte.
     */
    private int viewID = IDManager.INVALID_ID;

    /**
     * True only for the tile the user clicked. Its peer, added to the focus set by setFocus, has
     * focus but not main focus, and the two get different background images.
     */
    private boolean isMainFocus = false;

    /**
     * Owner badge and status icon last chosen by refreshIcon. They are compared by reference with
     * the new choice to decide whether a repaint is needed.
     */
    private ImageIcon mOwnerIcon = null;
    private ImageIcon jobIcon = null;
    /**
     * True when this server is usable but its HA peer is missing or unreachable and no heartbeat
     * path is OK. configForceStartFlg and confirmPopMenu set it. Bring-in, bring-out and detach
     * then ask for the dangerous-operation confirmation instead of the usual prompt.
     */
    private boolean isForceAction = false;

    /**
     * Set by confirmGlobalMenu. They tell whether the global pair has a replication connection, a
     * database connection, or both. getSelRepConn uses them to decide whether to ask which one to
     * act on.
     */
    boolean isUsedRmtRepConn = false;
    boolean isUsedDBRepConn = false;
    /**
     * Connection choice of the last global action: 1 for the replication connection, 0 for the
     * database connection, -1 when cancelled. getGlobalActiveServer and getGlobalCnnStatusBySel
     * branch on it, so each global handler sets it before calling them.
     */
    int defaultSelRepConn = 0;
    /**
     * abRehearsing follows the rehearsal step on every setState. abRecovering changes only through
     * compareAndSet in setCnntTgtStatus, so it can be read from any thread without locks.
     */
    protected AtomicBoolean abRehearsing = new AtomicBoolean(false);
    protected AtomicBoolean abRecovering = new AtomicBoolean(false);

    /**
     * One menu instance shared by all tiles. Before the menu is shown, each tile registers itself
     * as responder slot 0, so commands go to the tile that opened it.
     */
    RPopupMenuManager popMenu = GuiMain.instance().getAppServicePopMenu();
    /**
     * Press position in tile coordinates. Drag offsets are measured from it.
     */
    Point mouseP = new Point();
    boolean isDrag = false;

    /**
     * Self reference used by the repaint Runnable. It is set only after jbInit succeeds, so a
     * repaint requested earlier does nothing.
     */
    ViewAtomicAppService ins;
    Runnable repaint = new Runnable() {
        @Override
        public void run() {
            if (ins != null)
                ins.repaint();
        }
    };

    /**
     * Repaints right away on the Swing event thread and queues the repaint otherwise. Status
     * updates arrive from background threads and must not touch Swing directly.
     */
    private void myRepaint() {
        if (SwingUtilities.isEventDispatchThread())
            repaint.run();
        else
            SwingUtilities.invokeLater(repaint);
    }

    /**
     * Builds a tile for pool p. It takes a view ID slot, seeds the server state from the parent
     * server view, sizes the tile for the current zoom, and registers with the shared popup menu.
     */
    public ViewAtomicAppService(ViewAppServicePool p) {
        pool = p;
        // Example: server view ID 5 and slot 3 give 5 | (3 << 8) = 773. This works only while the
        // server view ID fits in the low byte.
        viewID = p.getServerViewID() | (idManager.getID() << 8);
        stateData = new ActionData(1);
        stateData.object_id = viewID;
        jobState.setServerState(p.getParentView().getServerState());
        // If jbInit throws, the trace is printed and construction continues, but ins stays null
        // and the tile never repaints itself through myRepaint.
        try {
            jbInit();
            ins = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Not opaque, so the parent shows through the transparent parts of the scaled background
        // image.
        setOpaque(false);
        put_components();
        popMenu.setTBMResponser(0, this);
    }

    /**
     * The drag listener is added only when the global module is off, so tiles cannot be dragged in
     * global mode. The click listener for focus and the popup is added in both modes.
     */
    private void jbInit() throws Exception {
        if (!RoseConst.isSupportGlobalModule) {
            this.addMouseMotionListener(new view_atomic_app_service_this_mouseMotionAdapter(this));
        }
        this.addMouseListener(new view_atomic_app_service_this_mouseAdapter(this));
    }

    public ViewAppServicePool getParentView() {
        return pool;
    }

    public int getViewID() {
        return viewID;
    }

    /**
     * Recovers the slot from bits 8 to 15. Example: 773 >>> 8 = 3, and 3 & 0xff = 3. Until this is
     * called the slot stays taken in the shared idManager.
     */
    public void releaseViewID() {
        idManager.release((viewID >>> 8) & 0xff);
    }

    /**
     * Sets the initial size and picks the first icon from the current state.
     */
    private void put_components() {
        setSizeForScale();
        refreshIcon();
    }

    /**
     * Preferred size is the base size times the zoom factor, rounded up. Example: scale 1.5 on the
     * 127×41 base gives ceil(190.5) = 191 by ceil(61.5) = 62.
     */
    public void setSizeForScale() {
        double scale = ViewClusterList.instance().getSizeChangeScale();
        int w, h;
        int width, height;
        if (RoseConst.isCenterViewRep) {
            width = RoseConst.OPTIMIZE_VIEW_APP_SERVICE_WIDTH;
            height = RoseConst.OPTIMIZE_VIEW_APP_SERVICE_HEIGHT;
        } else {
            width = 127;
            height = 41;
        }
        w = (int) Math.ceil(width * scale);
        h = (int) Math.ceil(height * scale);
        setPreferredSize(new Dimension(w, h));
        refreshIcon();

        // The connection line is rescaled only while it is visible. A hidden line keeps its old
        // size until it is shown and rescaled again.
        ViewAtomicConnection cnnLine = getRelateLine();
        if (null != cnnLine && cnnLine.isVisible()) {
            cnnLine.setSizeForScale();
        }
    }

    /**
     * Returns early when the value is unchanged, so a repeated status poll posts nothing. Only a
     * focused tile notifies, because only the focused tile's state reaches ActionBuilder.
     */
    public void setCnntSrcState(int state) {
        if (jobState.getCnntSrcState() == state)
            return;
        jobState.setCnntSrcState(state);
        if (isViewGaindFocus()) {
            notifyCnntStateChanged();
        }
    }

    public void setCnntMirrorState(int state) {
        if (jobState.getCnntMirrorState() == state)
            return;
        jobState.setCnntMirrorState(state);
        if (isViewGaindFocus()) {
            notifyCnntStateChanged();
        }
    }

    /**
     * Same rule as the source state. The return value tells the caller whether the target state
     * actually changed.
     */
    public boolean setCnntTgtState(int state) {
        if (jobState.getCnntTgtState() == state)
            return false;
        jobState.setCnntTgtState(state);
        if (isViewGaindFocus()) {
            notifyCnntStateChanged();
        }
        return true;
    }

    /**
     * A null status counts as not recovering. compareAndSet(!x, x) succeeds only when the stored
     * flag differs from x, so refreshDesc runs once per transition and not on every poll.
     */
    public void setCnntTgtStatus(struct_target_connection_status tgtStatus) {
        boolean isRecovering = null == tgtStatus ? false : tgtStatus.isRecovering();
        if (abRecovering.compareAndSet(!isRecovering, isRecovering)) { //如果恢复状态变了
            refreshDesc();
        }
    }

    /**
     * Does nothing here. The method is protected so that a subclass can react when the recovering
     * flag flips.
     */
    protected void refreshDesc() { }

    /**
     * The assignment is done under dataLock, but the state copy below is not, because each setter
     * already returns early on unchanged values.
     */
    public void setRelationLine(ViewAtomicConnection line) {
        synchronized (dataLock) {
            relateLine = line;
        }
        if (line != null) {
            setCnntSrcState(line.getCnntState());
            setCnntMirrorState(line.getMirrorState());
            setCnntTgtState(line.getTargetState());
        } else {
            setCnntSrcState(0);
            setCnntTgtState(8);
            setCnntMirrorState(-1);
        }
    }

    /**
     * A hidden tile needs no line. A visible tile with no line yet returns true, and otherwise the
     * line decides.
     */
    public boolean isRelateCnntNeedDisplay() {
        if (!isVisible())
            return false;
        if (relateLine == null)
            return true;

        return relateLine.isLineNeedDisplay();
    }

    /**
     * The data model decides whether the job needs a connection line. A hidden tile always says
     * no.
     */
    public boolean isCnntLineNeedDisplay() {
        if (isVisible() && data != null)
            return data.isCnntLineNeedDisplay();
        else
            return false;
    }

    /**
     * The tile and the dashed frame follow the flag, but the connection line follows
     * isCnntLineNeedDisplay instead. When the tile is hidden that method returns false, so the
     * line is hidden too.
     */
    public void setViewAppAndCnnLineVisible(boolean visible) {
        this.setVisible(visible);
        if (mShareDiskDashedLine != null) {
            mShareDiskDashedLine.setVisible(visible);
        }
        if (relateLine != null) {
            relateLine.setVisible(isCnntLineNeedDisplay());
        }
    }

    public void setShareDiskDashedLine(ViewSharedDiskDashedLine dashedLine) {
        synchronized (mDashedLineLock) {
            mShareDiskDashedLine = dashedLine;
        }
    }

    public ViewSharedDiskDashedLine getSharedDiskDashedLine() {
        synchronized (mDashedLineLock) {
            return mShareDiskDashedLine;
        }
    }

    public boolean isShareDiskLineVisible() {
        synchronized (mDashedLineLock) {
            return (null == mShareDiskDashedLine) ? false : mShareDiskDashedLine.isVisible();
        }
    }

    /**
     * Asks the pool whether another tile shares a disk with this job. The first argument is passed
     * as null.
     */
    public boolean checkDiskDashedLineNeedDisplay() {
        if (data == null)
            return false;
        return pool.isExistSharedDisk(null,
                data.getAppServiceData());
    }

    /**
     * Hidden tiles keep their lines where they are. The dashed frame is repositioned only in the
     * center-view layout, and the connection line in every layout.
     */
    public void relocationLines() {
        if (!isVisible())
            return;

        if (RoseConst.isCenterViewRep) {
            ViewSharedDiskDashedLine dashedLine = getSharedDiskDashedLine();
            if (dashedLine != null)
                dashedLine.reCalculatePosition();
        }

        ViewAtomicConnection cnnLine = getRelateLine();
        if (cnnLine != null)
            cnnLine.reCalculateCooridinate();
    }

    /**
     * The database-connection status is stored in the data model separately from the line's
     * status. These four accessors do nothing, or return null, when data is null.
     */
    public struct_connection_status getDbSourceCnntStatus() {
        if (data == null)
            return null;
        return data.getDbSourceCnntStatus();
    }

    public void setDbSourceCnntStatus(struct_connection_status status) {
        if (data == null)
            return;
        data.setDbSourceCnntStatus(status);
    }

    public struct_target_connection_status getDbTargetCnntStatus() {
        if (data == null)
            return null;
        return data.getDbCnntTargetStatus();
    }

    public void setDbTargetCnntStatus(struct_target_connection_status status) {
        if (data == null)
            return;
        data.setDbTargetCnntStatus(status);
    }

    /**
     * Reads the target status from the connection line. It returns null when there is no data or
     * no line, or when the job does not need a line.
     */
    public struct_target_connection_status getTargetCnntStatus() {
        if (data == null || relateLine == null)
            return null;
        if (data.isCnntLineNeedDisplay())
            return relateLine.getCnntTargetStatus();
        else
            return null;
    }

    /**
     * Same rules as getTargetCnntStatus, for the source side of the line.
     */
    public struct_connection_status getSourceCnntStatus() {
        if (data == null || relateLine == null)
            return null;
        if (data.isCnntLineNeedDisplay())
            return relateLine.getCnntSourceStatus();
        else
            return null;
    }

    public int getCnntMirrorState() {
        return jobState.getCnntMirrorState();
    }

    public int getCnntTargetState() {
        return jobState.getCnntTgtState();
    }

    public int getIOServerID() {
        return pool.getIOServerID();
    }

    public int getCluServerId() {
        return pool.getCluSrvId();
    }

    /**
     * Returns the cluster server ID of the default active server, or -1 without data or host.
     * isSmallServer splits the two servers into small and big. Example: local node 1, remote node
     * 2 makes this server the small one, and getDefauluActiveServer() == 0 then returns this
     * server's ID.
     */
    private int getDefaultServerId() {
        if (null == data) {
            return -1;
        }
        int cluSrvId = getCluServerId();
        int otherCluSrvId = getOtherCluServerId();

        ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
        if (null == cluSrv) {
            return -1;
        }

        int smCluSrvId; //小服务器的ID
        int bigCluSrvId; //大服务器的Id
        if (isSmallServer(cluSrv)) {
            smCluSrvId = cluSrvId;
            bigCluSrvId = otherCluSrvId;
        } else {
            smCluSrvId = otherCluSrvId;
            bigCluSrvId = cluSrvId;
        }

        struct_app_service_object job = data.getAppServiceData();
        if (0 == job.getBase().getDefauluActiveServer()) {
            return smCluSrvId;
        }
        return bigCluSrvId;
    }

    /**
     * A server is small when its local node ID is below the remote node ID. Without group info it
     * counts as big.
     */
    private boolean isSmallServer(ClusterHostServer cluSrv) {
        StructHAGroupInfo grpInfo = cluSrv.getHostGroupInfo();
        if (null == grpInfo) {
            return false;
        }
        int myNodeId = grpInfo.getLocalNodeId();
        int remoteNodeId = grpInfo.getRemoteServerNodeId();
        return myNodeId < remoteNodeId;
    }

    /**
     * False when no cluster host is registered for this pool.
     */
    private boolean isSupportSnapshort() {
        ClusterHostServer host = RoseSys.getCluHostServer(pool.getCluSrvId());
        if (host != null) {
            return host.getIoServer().get_model().isSupportSnapshort();
        }
        return false;
    }

    //os type of the cluster host server, looked up while still unknown
    public int getOsType() {
        if (3 == osType) {
            ClusterHostServer host = RoseSys.getCluHostServer(pool.getCluSrvId());
            if (null != host) {
                osType = host.get_server_type();
            }
        }
        return osType;
    }

    /**
     * Cluster server ID of the HA peer, as held by the pool.
     */
    public int getOtherCluServerId() {
        return pool.getOtherCluSrvId();
    }

    public int getCnntState() {
        return jobState.getCnntSrcState();
    }

    /**
     * This tile has no separate status component, so callers always get null.
     */
    public JComponent getStatusIconView() {
        return null;
    }

    /**
     * Picks the mirror-layout icon from three inputs: the job state, whether a dataset is bound,
     * and whether any error flag is set. States 49, 51 and 53 also check for target state 6 to
     * show the write-paused icons. Any state not listed gets the unknown icon.
     */
    private ImageIcon getShouldDisplayIcon() {
        boolean bindData = bindData();
        // Here the append-app error counts as well. getOptJobStatusIcon counts only the monitor
        // and system-resource errors.
        boolean isMonAndSysResErr = jobState.isJobMonitorError() ||
                jobState.isJobSysResError() ||
                jobState.isAppendAppError();
        switch (jobState.getJobState()) {
            case 48:
            case 52:
                if (bindData) {
                    return (isMonAndSysResErr) ?
                            GuiImages.icon_view_small_app_service_Active_Down_dataset_Source :
                            GuiImages.icon_view_small_app_service_Active_Active_dataset_Source;
                } else {
                    return (isMonAndSysResErr) ?
                            GuiImages.icon_view_small_app_service_active_down_source_no_ds :
                            GuiImages.icon_view_small_app_service_active_active_source_no_ds;
                }
            case 49:
                if (bindData) {
                    if (getCnntTargetState() == 6) {
                        return GuiImages.icon_view_small_app_service_Standby_Standby_dataset_Target_Pause;
                    } else {
                        return (isMonAndSysResErr) ?
                                GuiImages.icon_view_small_app_service_Standby_Down_dataset_Target :
                                GuiImages.icon_view_small_app_service_Standby_Standby_dataset_Target;
                    }
                } else {
                    return (isMonAndSysResErr) ?
                            GuiImages.icon_view_small_app_service_standby_down_target_no_ds :
                            GuiImages.icon_view_small_app_service_standby_standby_target_no_ds;
                }
            case 50:
                if (bindData) {
                    return (isMonAndSysResErr) ?
                            GuiImages.icon_view_small_app_service_Standby_Down_dataset_Source :
                            GuiImages.icon_view_small_app_service_Standby_Active_dataset_Source;
                } else {
                    return (isMonAndSysResErr) ?
                            GuiImages.icon_view_small_app_service_standby_down_target_no_ds :
                            GuiImages.icon_view_small_app_service_standby_active_source_no_ds;
                }
            case 51:
                if (bindData) {
                    // A stop error takes priority over the pause and down icons for this state.
                    if (jobState.isJobStateStopError()) {
                        return GuiImages.icon_view_small_app_service_standby_stop_error;
                    }

                    if (getCnntTargetState() == 6) {
                        return GuiImages.icon_view_small_app_service_Active_Down_dataset_Target_Pause;
                    } else {
                        return GuiImages.icon_view_small_app_service_Active_Down_dataset_Target;
                    }
                } else {
                    if (jobState.isJobStateStopError()) {
                        return GuiImages.icon_view_small_app_service_standby_stop_error_no_ds;
                    }
                    return GuiImages.icon_view_small_app_service_active_down_target_no_ds;
                }
            case 53:
                if (bindData) {
                    if (getCnntTargetState() == 6)
                        return GuiImages.icon_view_small_app_service_Standby_Down_dataset_Target_Pause;
                    else
                        return GuiImages.icon_view_small_app_service_Standby_Down_dataset_Target;
                } else
                    return GuiImages.icon_view_small_app_service_standby_down_target_no_ds;
            case 54:
                if (bindData)
                    return GuiImages.icon_view_small_app_service_Active_Out_dataset_Source;
                else
                    return GuiImages.icon_view_small_app_service_active_out_source_no_ds;
            case 55:
                if (bindData)
                    return GuiImages.icon_view_small_app_service_Standby_Out_dataset_Target;
                else
                    return GuiImages.icon_view_small_app_service_standby_out_target_no_ds;
            case 56:
                if (bindData)
                    return GuiImages.icon_view_small_app_service_will_Active_dataset_source;
                else
                    return GuiImages.icon_view_small_app_service_will_active_source_no_ds;
            default:
                if (bindData)
                    return GuiImages.icon_view_small_app_service_Unknown_dataset_Source;
                else
                    return GuiImages.icon_view_small_app_service_unknown_source_no_ds;
        }
    }

    /*
     * isTgt [in]: return target job icon if true
     * Note:
     * The partonline icon is only displayed when some (not all) resources are onlined;
     * without resource info the job state icon is displayed instead.
     */
    private ImageIcon getStatusIcon(boolean isTgt) {
        // Resource info exists only with the resource module on and a server of version 6.0 or
        // later. Otherwise the icon comes from the job state alone.
        StructResInfo resInfo = getResInfo();
        if (null == resInfo) {
            return getOptJobStatusIcon(isTgt);
        }
        /*
         * ResOnlineCnt > 0 represents that at least one of resource already onlined, ( 0 < resOnlineCnt ).
         * On the other side, ResOnlineCnt != ResCnt represents that 0 < resOnlineCnt < resCnt,
         * also represents that part of resources already onlined.
         */
        boolean isPart = ((resInfo.getResCount() != resInfo.getOnlineResCnt()) && (0 < resInfo.getOnlineResCnt()));
        // The write-pause icons apply only to the target tile; a source tile ignores target state
        // 6.
        boolean isCnnPause = (getCnntTargetState() == 6) && isTgt;
        int resState = resInfo.getStatus();
        // Resource status 1 is checked before the error override below, so an offline resource
        // never shows the error icon.
        if (1 == resState) {
            return isTgt ? GuiImages.opt_icon_std_app_offline : GuiImages.opt_icon_active_app_offline;
        }
        // A monitor or system-resource error forces the status-2 (error) branch, whatever status
        // the resource reported.
        if (jobState.isJobMonitorError() || jobState.isJobSysResError()) {
            resState = 2;
        }
        switch (resState) {
            case 0:
                if (isCnnPause) {
                    return isPart ?
                            GuiImages.opt_icon_std_app_partonline_write_pause_ok : GuiImages.opt_icon_std_app_online_write_pause_ok;
                } else {
                    if (isTgt)
                        return isPart ? GuiImages.opt_icon_std_app_partonline_ok : GuiImages.opt_icon_std_app_online_ok;
                    else
                        return isPart ? GuiImages.opt_icon_active_app_partonline_ok : GuiImages.opt_icon_active_app_online_ok;

                }
            case 2:
                if (isCnnPause) {
                    return isPart ?
                            GuiImages.opt_icon_std_app_partonline_write_pause_error :
                            GuiImages.opt_icon_std_app_online_write_pause_error;
                } else {
                    if (isTgt)
                        return isPart ? GuiImages.opt_icon_std_app_partonline_error :
                                GuiImages.opt_icon_std_app_online_error;
                    else
                        return isPart ? GuiImages.opt_icon_active_app_partonline_error :
                                GuiImages.opt_icon_active_app_online_error;
                }
            case 3:
                if (isCnnPause) {
                    return isPart ?
                            GuiImages.opt_icon_std_app_partonline_write_pause_abnormal :
                            GuiImages.opt_icon_std_app_online_write_pause_abnormal;
                } else {
                    if (isTgt)
                        return isPart ? GuiImages.opt_icon_std_app_partonline_abnormal :
                                GuiImages.opt_icon_std_app_online_abnormal;
                    else
                        return isPart ? GuiImages.opt_icon_active_app_partonline_abnormal :
                                GuiImages.opt_icon_active_app_online_abnormal;
                }
            default:
                return isTgt ? GuiImages.opt_icon_std_app_offline : GuiImages.opt_icon_active_app_offline;
        }
    }

    /**
     * Without resource info, states 54 and 55 show offline and 57 shows the error icon on either
     * side. Any other state shows the write-pause icon when the local target is write-paused
     * (state 6), or when the global target is paused and this side is the global target.
     */
    private ImageIcon getOptJobStatusIcon(boolean isTarget) {
        boolean isMonAndSysResErr = jobState.isJobMonitorError() || jobState.isJobSysResError();
        switch (jobState.getJobState()) {
            case 54:
            case 55:
                return isTarget ? GuiImages.opt_icon_std_app_offline : GuiImages.opt_icon_active_app_offline;
            case 57:
                return GuiImages.opt_icon_std_app_online_error;
            default:
                if ((isTarget && getCnntTargetState() == 6) ||
                        (6 == jobState.getGlobalCnntTgtState() && isGlobalTarget())) {

                    if (isMonAndSysResErr) {
                        return GuiImages.opt_icon_std_app_online_write_pause_error;
                    } else {
                        return GuiImages.opt_icon_std_app_online_write_pause_ok;
                    }
                } else {
                    if (isMonAndSysResErr) {
                        return isTarget ? GuiImages.opt_icon_std_app_online_error : GuiImages.opt_icon_active_app_online_error;
                    } else {
                        return isTarget ? GuiImages.opt_icon_std_app_online_ok : GuiImages.opt_icon_active_app_online_ok;
                    }
                }
        }
    }

    /**
     * True whenever isGlobalSource is false, so the two never agree.
     */
    protected boolean isGlobalTarget() {
        return !isGlobalSource();
    }

    protected boolean isGlobalSource() {
        return RoseSys.isGlobalSource(getIOServer(), getGlobalGuid());
    }

    /**
     * Returns null when the tile holds only a dataset.
     */
    public StructRsbGUID getGlobalGuid() {
        struct_app_service_object job = data.getAppServiceData();
        if (null == job)
            return null;
        return job.getGlobal().getGuid();
    }

    /**
     * Prefers the HA group GUID as the key and falls back to the job name when the pool has no
     * group info.
     */
    public String getAppServiceKey() {
        StructHAGroupInfo grpInfo = getGroupInfo();
        return grpInfo != null ? grpInfo.getGuid().getGuidString() : getAppServiceName();
    }

    /**
     * Copies the target, source and mirror states of the global connection from GlobalManager's
     * model into jobState. Nothing happens for a job without a global GUID, without an IO server,
     * or without a model.
     */
    public void refreshGlobalConnection() {
        StructRsbGUID guid = getGlobalGuid();
        if (null == guid)
            return; //如果不是全局服时，不刷新全局连接状态

        IOServer ioServer = getIOServer();
        if (null == ioServer)
            return;

        GlobalManager gMgr = GlobalManager.getInstance();
        // This local data is the global view model; it hides the field of the same name.
        GlobalUIDataModel data = gMgr.getGlobalViewDataModel(guid);
        if (null == data)
            return;

        struct_target_connection_status tgtStatus = data.getTargetStatus();
        // A missing target status counts as 8. Only a change in target state refreshes the icon,
        // because among these three only the target state is read by the icon code.
        int tgtState = (null == tgtStatus) ? 8 : tgtStatus.getState();
        if (tgtState != jobState.getGlobalCnntTgtState()) {
            jobState.setGlobalCnntTgtState(tgtState);
            refreshIcon();
        }

        int srcState = data.getConnectionStatus();
        if (srcState != jobState.getGlobalCnntSrcState()) {
            jobState.setGlobalCnntSrcState(srcState);
        }

        struct_connection_status status = data.getSourceStatus();
        // A missing source status leaves mirror state -1, the same value used when no line exists.
        jobState.setGlobalCnntMirrorState((null == status) ? -1 : status.getCnnMirrorState());
    }

    /**
     * The owner badge for the center-view layout. The global state decides which side this is. The
     * active side gets owner icons, in the metro style when isSupportOwnerStandby is set. The
     * standby side gets target badges only for states 48, 50, 52, 54 and 56. Null means no badge.
     */
    private ImageIcon getOptJobOwnerIcon() {
        int jobState = this.jobState.getJobState();
        int globalState = this.jobState.getGlobalState();

        if (RoseSys.isActiveJob(globalState)) { //如果是活动服，则用活动相关的图标
            switch (jobState) {
                case 48:
                case 50:
                case 52:
                    return RoseConst.isSupportOwnerStandby ?
                            GuiImages.opt_icon_view_app_service_metro_online_active :
                            GuiImages.opt_icon_view_app_service_online_owner;
                case 49:
                case 51:
                case 53:
                    return RoseConst.isSupportOwnerStandby ?
                            GuiImages.opt_icon_view_app_service_metro_online_standby :
                            null;
                case 54:
                    return RoseConst.isSupportOwnerStandby ?
                            GuiImages.opt_icon_view_app_service_metro_offline_active :
                            GuiImages.opt_icon_view_app_service_offline_owner;
                case 55:
                    return RoseConst.isSupportOwnerStandby ?
                            GuiImages.opt_icon_view_app_service_metro_offline_standby :
                            null;
                case 56:
                    return (RoseConst.isSupportOwnerStandby) ?
                            GuiImages.opt_icon_view_app_service_metro_will_active :
                            GuiImages.opt_icon_view_app_service_will_owner;
            }
        } else { //如果是备服，可以显示备服图标
            switch (jobState) {
                case 48:
                case 50:
                case 52:
                    return GuiImages.opt_icon_view_app_service_online_target;
                case 54:
                    return GuiImages.opt_icon_view_app_service_offline_target;
                case 56:
                    return GuiImages.opt_icon_view_app_service_will_target;
            }
        }

        return null;
    }

    /**
     * In the center-view layout a null owner badge asks getStatusIcon for the target-side icon.
     * Icons are compared by reference, which works because they are shared GuiImages constants. A
     * repaint is requested only when the badge or the icon changes.
     */
    public void refreshIcon() {
        if (RoseConst.isCenterViewRep) {
            ImageIcon ownerIcon = getOptJobOwnerIcon();
            ImageIcon icon = getStatusIcon(null == ownerIcon);
            if (icon == null)
                return;

            if (icon != this.jobIcon || ownerIcon != mOwnerIcon) {
                jobIcon = icon;
                mOwnerIcon = ownerIcon;
                myRepaint();
            }
        } else {
            // The mirror layout has no owner badge; one icon carries the whole state.
            ImageIcon icon = getShouldDisplayIcon();
            if (icon == null)
                return;

            if (jobIcon != icon) {
                jobIcon = icon;
                myRepaint();
            }
        }
    }

    /**
     * Removes only this server's entry from the shared line, then resets the connection states
     * through setRelationLine(null).
     */
    public void deleteRelationAndConnection() {
        if (relateLine != null) {
            relateLine.removeCnntInfo(getCluServerId());
            setRelationLine(null);
        }
    }

    /**
     * Same pattern for the shared-disk frame: remove this server's entry, then drop the reference
     * under its lock.
     */
    public void deleteDiskDashedLine() {
        if (mShareDiskDashedLine != null) {
            mShareDiskDashedLine.removeServerInfo(getCluServerId());
            setShareDiskDashedLine(null);
        }
    }

    /**
     * @param destination component whose coordinate system is used
     * @return Location relative to the destination
     */
    public Point getCenterLocation(Component destination) {
        // Center of the tile, converted into the coordinates of destination. Lines use it to find
        // their end points.
        Point pos = new Point(getWidth() / 2, getHeight() / 2);
        pos = SwingUtilities.convertPoint(this, pos, destination);
        return pos;
    }

    @Override
    public void drawDragView(Component com, Graphics g, int dx, int dy) {
        Point pos = javax.swing.SwingUtilities.convertPoint(this, dx, dy, com);
        drawView(com, g, pos.x, pos.y);
    }

    private void drawView(Component comp, Graphics g, int x, int y) {
        if (RoseConst.isCenterViewRep) {
            drawReplusView(comp, g, x, y);
        } else {
            drawMirrorView(comp, g, x, y);
        }
    }

    /**
     * Center-view layout, at base size times zoom: background, then the status icon on the right,
     * the owner badge on the left, and the name between them. At scale 1 the gaps are 8 on the
     * left, 10 on the right and 4 at top and bottom, and the icon is the tile height minus 8.
     */
    private void drawReplusView(Component comp, Graphics g, int x, int y) {
        javax.swing.ImageIcon backgroundIcon = getBackgroundIcon();
        String jobName = getAppServiceName();
        // Without a background image or a name, the panel falls back to default painting.
        if (null == backgroundIcon || null == jobName) {
            super.paint(g);
            return;
        }

        ((java.awt.Graphics2D) g).setRenderingHint(
                java.awt.RenderingHints.KEY_ANTIALIASING,
                java.awt.RenderingHints.VALUE_ANTIALIAS_ON);

        double scale = ViewClusterList.instance().getSizeChangeScale();

        int bWidth = (int) Math
                .ceil(RoseConst.OPTIMIZE_VIEW_APP_SERVICE_WIDTH * scale);
        int bHeight = (int) Math
                .ceil(RoseConst.OPTIMIZE_VIEW_APP_SERVICE_HEIGHT * scale);

        int leftGap = (int) Math.ceil(8 * scale);
        int rightGap = (int) Math.ceil(10 * scale);
        //background
        javax.swing.ImageIcon newImgIcon = rose.ImageUtils.fillImg(
                backgroundIcon, bWidth, bHeight);
        // If the background cannot be scaled, nothing else is drawn.
        if (null == newImgIcon) {
            return;
        }
        newImgIcon.paintIcon(comp, g, x, y);

        if (null == jobIcon) {
            //无图标无法显示任务名,所以直接返回
            super.paint(g);
            return;
        }
        int topBottomGap = (int) Math.ceil(4 * scale);
        int newIconHeight = bHeight - 2 * topBottomGap;
        // Keeps the icon's aspect ratio at the new height, using integer arithmetic. Example: a
        // 40×20 icon at height 30 becomes 40*30/20 = 60 wide.
        int newIconWidth = (int) Math.ceil(jobIcon.getIconWidth()
                * newIconHeight / jobIcon.getIconHeight());
        newImgIcon = rose.ImageUtils.fillImg(jobIcon, newIconWidth,
                newIconHeight);

        // Right-aligned: the icon ends rightGap pixels before the tile's right edge.
        int pointX = x + (bWidth - rightGap - newImgIcon.getIconWidth());
        int pointY = y + topBottomGap;
        //绘制jobIcon
        newImgIcon.paintIcon(comp, g, pointX, pointY);

        if (null != mOwnerIcon) {
            // The badge uses a larger 6-pixel gap and is scaled to a square of the remaining
            // height.
            topBottomGap = (int) Math.ceil(6 * scale);
            newIconHeight = bHeight - 2 * topBottomGap;
            newImgIcon = ImageUtils.fillImg(mOwnerIcon, newIconHeight,
                    newIconHeight);
            pointY = y + topBottomGap;
            newImgIcon.paintIcon(comp, g, x + leftGap, pointY);

        }

        /**
         * 绘制名字
         */
        // 加载字体字号
        java.awt.Font font = getFont();
        float newFontSize = (float) java.lang.Math.ceil(font.getSize() * scale);
        font = font.deriveFont(newFontSize);
        g.setFont(font);
        // 设置焦点前、后字符串前景色
        if (isViewGaindFocus()) {
            g.setColor(sys.RoseConst.DATASET_FORGROUND_COLOR_FOCUS);
        } else {
            g.setColor(sys.RoseConst.DATASET_FORGROUND_COLOR_NOT_FOCUS);
        }
        // 调整x,y坐标使字符串居中绘制
        int nameGap = (int) Math.ceil(5 * scale);
        // The name starts after the left gap, and also after the badge width plus nameGap when a
        // badge is drawn.
        int namePointX = x + leftGap;
        if (null != mOwnerIcon) {
            namePointX += (newImgIcon.getIconWidth() + nameGap);
        }
        FontMetrics fm = getFontMetrics(font);
        int nameWidth = fm.stringWidth(jobName);
        // 名字过长时截断并加省略号
        if (namePointX + nameWidth + 18 >= pointX) {
            jobName = getPreNameToView(jobName, fm, namePointX, pointX);
        }
        // Centers the text vertically. Example: tile height 40, font height 16 and ascent 12 give
        // a baseline at y + 12 + 12 = y + 24.
        int namePointY = y + ((bHeight - fm.getHeight()) / 2) + fm.getAscent();
        g.drawString(jobName, namePointX, namePointY);
    }

    /**
     * 镜像版的重绘
     */
    private void drawMirrorView(Component comp, Graphics g, int x, int y) {
        // Mirror layout on a fixed 127×41 base times zoom: background, a square status icon inset
        // by 5 pixels per side, then the name to its right.
        double scale = ViewClusterList.instance().getSizeChangeScale();

        javax.swing.ImageIcon backgroundIcon = getBackgroundIcon();
        String jobName = getAppServiceName();
        if (null == backgroundIcon || null == jobName) {
            super.paint(g);
            return;
        }

        ((java.awt.Graphics2D) g).setRenderingHint(
                java.awt.RenderingHints.KEY_ANTIALIASING,
                java.awt.RenderingHints.VALUE_ANTIALIAS_ON);

        //background
        int rectangleW = (int) (java.lang.Math.ceil(127 * scale));
        int rectangleH = (int) (java.lang.Math.ceil(41 * scale));
        javax.swing.ImageIcon newImgIcon = ImageUtils.fillImg(backgroundIcon,
                rectangleW, rectangleH);
        if (null == newImgIcon) {
            return;
        }
        newImgIcon.paintIcon(comp, g, x, y);

        if (null == jobIcon) {
            //无图标无法显示任务名,所以直接返回
            super.paint(g);
            return;
        }
        //计算图标的真实宽度和高度
        int bordHeight = (int) (java.lang.Math.ceil(5 * scale));
        int height = (int) (java.lang.Math.ceil(41 * scale)) - 2 * bordHeight;
        // The scaled copy is stored back into jobIcon and painted from there.
        jobIcon = ImageUtils.fillImg(jobIcon, height, height);
        //绘制jobIcon
        jobIcon.paintIcon(comp, g, x + bordHeight, y + bordHeight);

        /**
         * 绘制名字
         */
        // 设置焦点前、后字符串前景色
        if (isViewGaindFocus()) {
            g.setColor(sys.RoseConst.DATASET_FORGROUND_COLOR_FOCUS);
        } else {
            g.setColor(sys.RoseConst.DATASET_FORGROUND_COLOR_NOT_FOCUS);
        }

        java.awt.Font font = getFont();
        float newFontSize = (float) java.lang.Math.ceil(font.getSize() * scale);
        font = font.deriveFont(newFontSize);
        FontMetrics fm = getFontMetrics(font);
        int nameWidth = fm.stringWidth(jobName);

        int lbHeight = (int) (java.lang.Math.ceil(41 * scale));
        int namePointY = ((lbHeight - fm.getHeight()) / 2) + fm.getAscent()
                + y;
        // The name starts 10 pixels (scaled) after the icon.
        int offset = (int) (java.lang.Math.ceil(10 * scale));
        int newJobIconWidth = jobIcon.getIconWidth();
        // 调整x,y坐标使字符串居中绘制
        if (newJobIconWidth + offset + nameWidth >= rectangleW - 2 * bordHeight) {
            jobName = getPreNameToView(jobName, fm, rectangleW - 2 * bordHeight
                    - newJobIconWidth - offset);
        }
        int namePointX = x + offset + newJobIconWidth;
        g.setFont(font);
        g.drawString(jobName, namePointX, namePointY);

    }

    /**
     * 图标重绘时内层缩写带省略号
     */
    private String getPreNameToView(String str, FontMetrics fm, int pStart,
            int pEnd) {
        // Adds characters while the running x position stays within pEnd - 18, then adds "...". At
        // least one character is always kept. Example: pStart 50, pEnd 100 and 8-pixel characters
        // give 58, 66, 74, 82 and 90, so five characters are kept, followed by the ellipsis.
        char[] temps = str.toCharArray();
        StringBuffer buff = new StringBuffer();
        int width = 0;
        int i = 0;
        do {
            char ch = temps[i];
            width = fm.charWidth(ch);
            buff.append(ch);
            pStart += width;
            i++;
        } while (i < temps.length && pStart <= pEnd - 18);
        buff.append("...");
        return buff.toString();
    }

    /**
     *任务名称的重绘: 带有缩写的形式：...
     *
     * @param maxLength 任务名的最大绘制长度
     */
    private String getPreNameToView(String str, FontMetrics fm, int maxLength) {
        // Before each character, stops and adds "..." when the width so far plus the ellipsis
        // width reaches maxLength. A name that fits gets no ellipsis. Example: maxLength 60,
        // ellipsis 12 and 10-pixel characters keep five characters, because the sixth check is 50
        // + 12 = 62 ≥ 60.
        char[] temps = str.toCharArray();
        String postfix = "...";
        StringBuilder strBuilder = new StringBuilder();
        int length = 0;
        int postfixLength = fm.stringWidth(postfix);
        for (char c : temps) {
            if (length + postfixLength >= maxLength) {
                strBuilder.append(postfix);
                break;
            }
            length += fm.charWidth(c);
            strBuilder.append(c);
        }
        return strBuilder.toString();
    }

    /**
     * The extended center and DR views paint through Swing's normal path. All other views draw the
     * custom tile at the origin.
     */
    @Override
    public void paint(Graphics g) {
        if (RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx) {
            super.paint(g);
            return;
        }
        drawView(this, g, 0, 0);
    }

    /**
     * These accessors all lock dataLock, so data is never read while setDsData or
     * setAppServiceData is replacing part of it.
     */
    public boolean isOnlyDataset() {
        synchronized (dataLock) {
            return data.isOnlyDataset();
        }
    }

    public boolean isOnlyAppService() {
        synchronized (dataLock) {
            return data.isOnlyAppService();
        }
    }

    public boolean isThis(String name) {
        synchronized (dataLock) {
            return data.isThis(name);
        }
    }

    public boolean isThis(struct.StructRsbGUID globalGuid) {
        synchronized (dataLock) {
            return data.isEquals(globalGuid);
        }
    }

    public void removeDsData() {
        synchronized (dataLock) {
            data.removeDataset();
        }
    }

    public void removeAppServiceData() {
        synchronized (dataLock) {
            data.removeAppService();
        }
    }

    public boolean needRemove() {
        synchronized (dataLock) {
            return data.needRemove();
        }
    }

    public int getAppServiceState() {
        return jobState.getJobState();
    }

    public String getAppServiceName() {
        synchronized (dataLock) {
            return data.getName();
        }
    }

    /**
     * Name taken from the job structure itself, without the lock. It is null when the tile holds
     * only a dataset, whereas getAppServiceName asks the data model.
     */
    public String getJobName() {
        struct.struct_app_service_object job = data.getAppServiceData();
        if (job != null) {
            return job.getName();
        }
        return null;
    }

    /**
     * index is this job's position in the status arrays, and every flag is read with it. The state
     * is copied first because refreshIcon and the notifications below read jobState. Focused tiles
     * then refresh the detail panel and post their state, and the line re-evaluates which server
     * is active.
     */
    public void setState(struct.struct_status_info status, int index) {
        /*************
         * job local state
         ******************************************/
        jobState.setJobState(status.getAppServiceState(index));
        jobState.setJobConfState(status.getJobConfState(index));
        jobState.setJobAppState(status.getJobAppState(index));
        jobState.setJobUpdateOnline(status.isJobUpdateOnline(index));
        jobState.setJobIsDetached(status.isJobDetached(index));

        jobState.setJobClearErrorFlag(status.getClearErrorFlag(index));
        jobState.setJobStateStopErr(status.isAppServiceStateStopError(index));
        jobState.setJobMonitorError(status.getJobMonitorError(index));
        jobState.setJobSysResError(status.getJobSysResError(index));
        jobState.setAppendAppError(status.getAppendAppError(index));

        jobState.setJobMainError(status.isJobMainError(index));
        jobState.setJobSysResEnable(status.isJobSysResEnable(index));

        jobState.setJobVolmeOnline(status.isVolumeOnline(index));
        jobState.setJobShareDiskError(status.isJobShareDiskError(index));
        jobState.setJobShareDiskEnable(status.isJobVolumeEnable(index));

        jobState.setGlobalState(status.getGlobalAppServiceState(index));
        jobState.setStandbyServerCanTakeover(status
                .isStandbyServerCanTakeover(index));
        jobState.setRehearsalStep(status.getRehearsalCurStep(index));
        // Recomputed on every status update, so the flag drops back as soon as the rehearsal step
        // leaves the rehearsing range.
        abRehearsing.set(RoseSys.isRehearing(jobState.getRehearsalStep()));

        refreshIcon();
        if (isViewGaindFocus()) {
            GuiCenter
                    .notifyRefreshViewFocusDetailState(0);
            notifyJobStateChanged();
        }

        if (relateLine != null) {
            relateLine.adjustActiveServerID();
        }
    }

    public boolean isAppServiceActive() {
        return isAppServiceActive(false);
    }

    /**
     * A dataset-only tile always counts as active. With ignoreWill, state 56 (drawn with the
     * will-active icons) is reported as not active. Every other state goes through
     * RoseSys.isActiveJob.
     */
    public boolean isAppServiceActive(boolean ignoreWill) {
        if (isOnlyDataset())
            return true;

        int state = jobState.getJobState();
        if (ignoreWill && state == 56) {
            return false;
        }
        return RoseSys.isActiveJob(state);
    }

    public boolean isAppServiceBringIn() {
        return isAppServiceBringIn(jobState.getJobState());
    }

    /**
     * Only states 48, 50 and 52 count as brought in here. Other methods use RoseSys.isBringInJob
     * instead.
     */
    public boolean isAppServiceBringIn(int state) {
        switch (state) {
            case 48:
            case 50:
            case 52:
                return true;
            default:
                return false;
        }
    }

    /**
     * The volume-online flag from the status is enough. Without it, the state decides through
     * RoseSys.isBringInJob.
     */
    public boolean isJobVolumeOnline() {
        if (jobState.isJobVolmeOnline()) {
            return true;
        }
        return RoseSys.isBringInJob(jobState.getJobState());
    }

    /**
     * Every state except 54 and 55 counts as active.
     */
    public boolean isJobActived() {
        int state = jobState.getJobState();
        if (54 != state
                && 55 != state) {
            return true;
        }
        return false;
    }

    /**
     * Force start is refused in states 50 and 52 and allowed in every other state, and always for
     * a dataset-only tile.
     */
    private boolean isAppServiceAllowForceStart() {
        if (isOnlyDataset())
            return true;

        switch (jobState.getJobState()) {
        case 50:
        case 52:
            return false;
        // 只有其余任务状态下 需要置标志位
        default:
            return true;
        }
    }

    /**
     * Both notifications do the same thing. They are synchronized on the tile, so two posts from
     * different threads cannot run at once.
     */
    public synchronized void notifyJobStateChanged() {
        postState(false);
    }

    public synchronized void notifyCnntStateChanged() {
        postState(false);
    }

    /**
     * Stores the dataset, lets the line re-evaluate whether it should be shown, and refreshes the
     * focused detail panel with section 2.
     */
    public void setDsData(struct_client_dataset dsData) {
        synchronized (dataLock) {
            if (data == null) {
                return;
            }
            data.setDsData(dsData);
        }

        if (relateLine != null) {
            relateLine.setNeedDisplay(data.isCnntLineNeedDisplay());
        }

        if (isViewGaindFocus()) {
            GuiCenter
                    .notifyRefreshViewFocusDetailState(2);
        }
    }

    /**
     * Stores the job data, updates the line visibility and the force-action flag. For a focused
     * tile it then recomputes job_with_dataset in a clone of stateData and posts the clone only if
     * it differs.
     */
    public void setAppServiceData(struct_app_service_object appServiceData) {
        boolean initAppServiceData = false;
        synchronized (dataLock) {
            if (data == null) {
                return;
            }
            initAppServiceData = data.isOnlyDataset();
            data.setAppServiceData(appServiceData);
        }

        if (relateLine != null) {
            relateLine.setNeedDisplay(isCnntLineNeedDisplay());
        }

        // update forceStart flg
        configForceStartFlg();

        if (isViewGaindFocus()) {
            GuiCenter
                    .notifyRefreshViewFocusDetailState(1);

            ActionData state_data;
            synchronized (stateDataLock) {
                state_data = stateData.Clone();
            }
            // Example mapping: no job data on a dataset-only tile gives 0, a job using a
            // connection gives 2, and any other job gives 1. With no job data on a tile that is
            // not dataset-only, the old value is kept.
            if (appServiceData == null) {
                if (data.isOnlyDataset()) {
                    state_data.job_with_dataset = 0;
                }
            } else if (appServiceData.isUseConn()) {
                state_data.job_with_dataset = 2;
            } else {
                state_data.job_with_dataset = 1;
            }

            boolean state_changed;
            synchronized (stateDataLock) {
                state_changed = !state_data.is_same(stateData);
                if (state_changed) {
                    stateData = state_data;
                }
            }
            if (state_changed)
                ActionBuilder.post_action(state_data);
        }
    }

    /**
     * isForceAction is cleared first and set again only when this server is online, admin and
     * idle, the peer is missing, not alive, offline or in another group, and no heartbeat path is
     * OK.
     */
    private void configForceStartFlg() {
        ViewServerUnit oneServer = pool.getParentView();
        if (oneServer == null)
            return;

        isForceAction = false;
        ViewServerUnit otherServer = oneServer.getOtherServerUnitViewDirect();

        if (oneServer.isOnline() && oneServer.isAdmin()
                && oneServer.isServerIdle()) {
            int ok_path_cnt = containsOKHeartbeat() ? 1 : 0;
            if ((null == otherServer || !otherServer.isHAAlive()
                    || !otherServer.isOnline() || !RoseSys.isInSameGroup(otherServer.getIOServerID(), oneServer.getIOServerID()))
                    && ok_path_cnt <= 0) {
                isForceAction = true;
            }
        }
    }

    /**
     * The two OEM and VM product flags, and the plain mirror layout, use the mirror backgrounds.
     * Only the center-view layout uses the plus backgrounds.
     */
    private javax.swing.ImageIcon getBackgroundIcon() {
        // OEM韩版和虚拟化产品使用镜像版重绘方案。
        // 镜像版切换时要使用镜像版重绘方案
        return (RoseConst.isOemKorea || RoseConst.IS_VM_PRODUCT
                || !RoseConst.isCenterViewRep) ? getMirrorJobBackgroundIcon()
                : getPlusJobBackgroundIcon();
    }

    /**
     * Main focus, secondary focus and no focus each have their own background.
     */
    private javax.swing.ImageIcon getPlusJobBackgroundIcon() {
        if (isViewGaindFocus()) {
            if (isMainFocus) {
                return gui.GuiImages.opt_icon_view_app_service_focus_backgroud;
            }
            return gui.GuiImages.opt_icon_view_app_service_select_backgroud;
        }
        return gui.GuiImages.opt_icon_view_app_service_unselect_backgroud;
    }

    /**
     * Active jobs get the owner variant of each background, so the active side stays visible
     * without focus.
     */
    private javax.swing.ImageIcon getMirrorJobBackgroundIcon() {
        boolean isActiveJOB = RoseSys.isActiveJob(jobState
                .getJobState());
        if (isViewGaindFocus()) {
            return getMirrorJobSelectedBackgroundIcon(isActiveJOB);
        }
        return isActiveJOB ? gui.GuiImages.icon_view_background_owner_not_sel
                : gui.GuiImages.icon_view_background_not_sel;
    }

    private javax.swing.ImageIcon getMirrorJobSelectedBackgroundIcon(
            boolean isActiveJOB) {
        if (isMainFocus) {
            return isActiveJOB ? gui.GuiImages.icon_view_background_owner_sel_focus
                    : gui.GuiImages.icon_view_background_sel_focus;
        }
        return isActiveJOB ? gui.GuiImages.icon_view_background_owner_sel
                : gui.GuiImages.icon_view_background_sel;
    }

    /**
     * Marks the tile focused. The extended views refresh the focus status of the whole list, and
     * the other views repaint the pool.
     */
    @Override
    public void requestViewFocus() {
        jobState.setJobFocusState(true);
        if (RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx) {
            pool.refreshViewAppServiceListFocuseStatus();
        } else {
            pool.repaint();
        }
        jobState.setJobFocusState(true);
        refresh();
    }

    /**
     * Clears both focus and main focus before repainting, so the background returns to the
     * unselected image.
     */
    @Override
    public void quitViewFocus() {
        jobState.setJobFocusState(false);
        setMainFocus(false);
        if (RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx) {
            pool.refreshViewAppServiceListFocuseStatus();
        } else {
            pool.repaint();
        }
        jobState.setJobFocusState(false);
        setMainFocus(false);
        refresh();
    }

    private void refresh() {
        pool.repaint();
    }

    @Override
    public boolean isViewGaindFocus() {
        return jobState.isJobGainFocus();
    }

    /**
     * Reports type 1 to the focus framework.
     */
    @Override
    public int getObjType() {
        return 1;
    }

    @Override
    public void executeCommand(int cmdCode) {
        actionPopCommand(cmdCode);
    }

    @Override
    public Object getViewData() {
        return this;
    }

    @Override
    public int getViewState() {
        return getAppServiceState();
    }

    public ViewJobState getJobState() {
        return jobState;
    }

    public byte getSysResMonState() {
        return (byte) (jobState.isJobSysResError() ? 1 : 0);
    }

    /**
     * Returns null when the resource module is off. Otherwise it asks the server's resource cache
     * with the job's resource GUID converted to the resource GUID type.
     */
    protected StructResInfo getResInfo(IOServer ioSrv,
            struct_app_service_object job) {

        if (!RoseConst.SUPPORT_RESMGR_MODULE) {
            return null;
        }
        return ioSrv.getResIOSrv()
                .getResourceCache()
                .getResInfo(
                        util.RoseTools.convert2ResStructGuid(job.getBase()
                                .getResGuid()),
                        12);
    }

    public byte getAppendAppState() {
        return (byte) (jobState.isAppendAppError() ? 1 : 0);
    }

    /**
     * Clones stateData under the lock, fills the clone outside it, then compares and replaces
     * under the lock again. The stored copy has focus_changed cleared, so a one-off focus flag
     * never counts as a change next time. A focus gain posts even when nothing else changed.
     */
    @Override
    public void postState(boolean focusGain) {
        ActionData state_data;
        synchronized (stateDataLock) {
            state_data = stateData.Clone();
        }

        pool.fillServerState(state_data, focusGain);

        struct_app_service_object job = null;

        synchronized (dataLock) {
            // Only the reference is read under the lock. fillJobState reads the job again itself.
            job = GetData().getAppServiceData();
        }
        if (job != null) {
            fillJobState(state_data, focusGain);
        }

        fillConnState(state_data, focusGain);

        boolean state_changed;
        synchronized (stateDataLock) {
            state_changed = !state_data.is_same(stateData);
            if (state_changed) {
                stateData = state_data.Clone();
                stateData.focus_changed = false;
            }
        }

        if (state_changed || focusGain) {
            ActionBuilder.post_action(state_data);
        }
    }

    /**
     * Copies job state, health, online-update, detach and capability flags into state_data.
     * job_is_ok needs both the app state and the config state to be 0.
     */
    public void fillJobState(ActionData state_data, boolean focusGain) {
        synchronized (stateDataLock) {
            state_data.job_state = jobState.getJobState();

            state_data.job_is_ok = (jobState.getJobAppState() == 0 && jobState
                    .getJobConfState() == 0);
            state_data.job_doing_updateOnline = jobState.isJobUpdateOnline();
            state_data.focus_changed = focusGain;

            if (bindData())
                state_data.job_with_dataset = 2;
            else
                state_data.job_with_dataset = 1;

            state_data.job_detached = jobState.isJobDetached();
            struct_app_service_object job = GetData().getAppServiceData();
            if (null != job) {
                // The job mode switch below sets job_type again. The value that reaches state_data
                // is -1 for MODE_REMOTE_DATA and 1 for every other mode.
                int jobType = job.getBase().getType();
                if (10 == jobType) {
                    state_data.job_type = -1;
                } else {
                    state_data.job_type = 1;
                }
                switch (job.getBase().GetJobMode()) {
                    case MODE_REMOTE_DATA: {
                        state_data.job_type = -1;
                    }
                    break;
                    default: {
                        state_data.job_type = 1;
                    }
                }
            }
            state_data.containsGlobalRemoteInfo = containRemoteInfo();
            state_data.srvSupportBackupRestore = isBackupSupported();
            state_data.jobWriteSupported = isJobWriteSupported();
            state_data.rccSupportJobDel = isRccJobDelSupported();
            state_data.jobGlobalForceStartEnable = isGlobalForceStartEnable();

            // isAllOnline is computed only for brought-in states, because only they can have
            // resources online.
            if (RoseSys.isBringInJob(state_data.job_state)) {
                IOServer ioSrv = getIOServer();
                state_data.isAllOnline = isAllResourceBringIn(ioSrv);
            } else {
                state_data.isAllOnline = false;
            }
        }
    }

    /**
     * A tile without job data reports true.
     */
    private boolean containRemoteInfo() {
        struct_app_service_object job = GetData().getAppServiceData();
        return null == job ? true : job.getGlobal().containsRemoteInfo();
    }

    /**
     * Converts the raw connection states into the ActionData fields. Mirror 0 and 3 become 0, 2
     * stays 2, 6 becomes 1, and any other value passes through. Source state 2 is sent as state 1
     * with transmit paused.
     */
    public void fillConnState(ActionData state_data, boolean focusGain) {
        synchronized (stateDataLock) {
            int value = jobState.getCnntMirrorState();
            switch (value) {
                case 0:
                case 3:
                    value = 0;
                    break;

                case 2:
                    value = 2;
                    break;

                case 6:
                    value = 1;
                    break;

                default:
                    break;
            }
            state_data.connection_full_mirror_status = value;

            value = jobState.getCnntSrcState();
            if (value == 2) {
                state_data.connection_status = 1;
                state_data.connection_transmit_paused = true;
            } else {
                state_data.connection_status = value;
                state_data.connection_transmit_paused = false;
            }

            // Without a bound dataset the locally stored target state is used; with one, the
            // line's current target state. No line gives 8, and state 6 marks writes as paused.
            if (!bindData()) {
                state_data.connection_target_state = jobState.getCnntTgtState();
            } else if (relateLine != null) {
                state_data.connection_target_state = relateLine
                        .getCurCnnTargetState();
            } else {
                state_data.connection_target_state = 8;
            }
            state_data.connection_target_write_paused = (state_data.connection_target_state == 6);

            // Read again from jobState without the mapping above. -1 means no line, and 7, 12 and
            // 14 mark a verify in progress.
            value = getCnntMirrorState();
            if (value == -1) {
                state_data.connection_is_have_line = false;
                state_data.focus_changed = focusGain;
                return;
            }
            state_data.connection_is_have_line = true;
            if (value == 7
                    || value == 12
                    || value == 14) {
                state_data.connection_verify_doing = true;
            } else {
                state_data.connection_verify_doing = false;
            }
            state_data.focus_changed = focusGain;
            return;
        }
    }

    @Override
    public int getPositinID() {
        // Same value as getAlignType: the pool's alignment.
        return pool.getAlignType();
    }

    /**
     * 获取对齐方式
     *
     * @return 对齐方式
     */
    public int getAlignType() {
        return pool.getAlignType();
    }

    /**
     * 获取热备组信息
     *
     * @return StructHAGroupInfo
     */
    public StructHAGroupInfo getGroupInfo() {
        return pool.getGroupInfo();
    }

    /**
     * 设置点中焦点
     *
     * @param isMainFocus 点中焦点
     */
    public void setMainFocus(boolean isMainFocus) {
        this.isMainFocus = isMainFocus;
    }

    /**
     * 获取点中焦点
     *
     * @return boolean 点中焦点
     */
    public boolean isMainFocus() {
        return isMainFocus;
    }

    /**
     * A left press makes this tile and its peer the focus. Dragging is armed only when both
     * servers are in the same group and the peer tile exists; the line and a complete shared-disk
     * frame are then dragged along. The press point is recorded for any button.
     */
    void this_mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) //按下左键, 进行拖动控制
        {
            ViewAtomicAppService otherView;
            otherView = pool.findOtherAppServiceView(getAppServiceName());
            setFocus(otherView);
            if (jobState.TwoServerInSameGroup()) {
                //同组的两个server
                otherView = pool.findOtherAppServiceView(getAppServiceName());
                if (otherView != null) {
                    GuiCenter.setDragView(this);
                    GuiCenter.addDragView(otherView);

                    if (relateLine != null) {
                        if (isCnntLineNeedDisplay()) {
                            GuiCenter.addDragView(relateLine);
                        }
                    }
                    //增加共享磁盘框拖拽状态显示
                    if (RoseConst.isSupportShareDisk) {
                        if (mShareDiskDashedLine != null && mShareDiskDashedLine.isCompleteLine()) {
                            GuiCenter.addDragView(mShareDiskDashedLine);
                        }
                    }
                    isDrag = true;
                } else {
                    isDrag = false;
                }
            } else {
                isDrag = false;
            }
        }

        mouseP.x = e.getX();
        mouseP.y = e.getY();
    }

    /**
     * 设置焦点
     *
     * @param otherView 另一端的一个应用
     */
    private void setFocus(ViewAtomicAppService otherView) {
        // Returns early when this tile is already the main focus, so repeated clicks do not
        // rebuild the focus set. Otherwise it clears any focus, makes this tile the focus and adds
        // the peer.
        if (isMainFocus) {
            //已经是焦点
            return;
        }

        if (isViewGaindFocus()) {
            //其它地方有焦点，去掉其它地方的焦点
            GuiCenter.removeAllFocusView();
        }

        isMainFocus = true;
        //设置自己为焦点
        GuiCenter.setFocusView(this);
        if (null != otherView) {
            //另一端的应用也增加为焦点
            GuiCenter.addFocusView(otherView);
        }
    }

    /**
     * The offset is measured from the press point. The main window repaints each view in the drag
     * set through drawDragView.
     */
    void this_mouseDragged(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            //拖动左键
            if (isDrag) {
                int dx = e.getX() - mouseP.x,
                        dy = e.getY() - mouseP.y;

                GuiCenter.setDragDx(dx);
                GuiCenter.setDragDy(dy);

                GuiCenter.repaintGuiMain();
            }
        }
    }

    /**
     * On a left release after a drag, the component under the pointer in the pool is found. If it
     * is another tile the two swap places, and a drop on itself or anywhere else changes nothing.
     * Any other button focuses the pair and shows the menu if resetMenuState agrees.
     */
    void this_mouseReleased(MouseEvent e) {
        ViewAtomicAppService appServiceView;
        Point pos;
        Component comp;

        if (SwingUtilities.isLeftMouseButton(e)) {
            //释放左键
            if (isDrag) {
                pos = SwingUtilities.convertPoint(this, e.getX(), e.getY(), pool);
                comp = SwingUtilities.getDeepestComponentAt(pool, pos.x, pos.y);
                if (comp != null) {
                    if (comp instanceof ViewAtomicAppService) {
                        //如果释放在本窗口，而且不是本组件，则交换两个组件的位置
                        appServiceView = (ViewAtomicAppService) comp;
                        if (appServiceView == this) {
                            //移动到本组件, 不处理
                        } else {
                            pool.chaneViewPosition(this, appServiceView);
                        }
                    }
                }
            }

            GuiCenter.clearDragView();
            GuiCenter.repaintGuiMain();

            isDrag = false;
        } else {
            //释放右键
            setFocus(pool.findOtherAppServiceView(getAppServiceName())); //弹出菜单之前需要先设置焦点
            if (resetMenuState()) {
                // The menu is shown relative to the event source at the click point.
                JComponent parent = (JComponent) e.getSource();
                popMenu.setTBMResponser(0, this);
                RoseTools.showPopmenu(parent, popMenu, e.getX(), e.getY());
            }
        }
    }

    /**
     * 连接线是否存在
     *
     * @return boolean true存在 false不存在
     */
    public boolean isExistCnntLine() {
        // Reads the line reference under the same lock that setRelationLine writes it with.
        boolean z;
        synchronized (dataLock) {
            z = relateLine != null;
        }
        return z;
    }

    /**
     * 是否绑定数据集
     *
     * @return boolean true绑定 false未绑定
     */
    public boolean bindData() {
        // A dataset-only tile never reports a bound dataset. Otherwise the data model decides.
        if (!isOnlyDataset() && data != null) {
            return data.isAppServiceBindData();
        }
        return false;
    }

    /**
     * 确定各菜单项需要显示和可用的状态
     *
     * @return true成功
     */
    private boolean resetMenuState() {
        // 基本右键菜单项
        boolean result = confirmPopMenu();
        // With the global module, a job view takes confirmGlobalMenu's result in place of this one,
        // but confirmPopMenu still runs first, so its item states are in place before the global
        // ones are applied. A dataset-only view has no job and so no global.
        if (RoseConst.isSupportGlobalModule && !isOnlyDataset()) {
            // 全局复制模块右键菜单
            result = confirmGlobalMenu();
        }
        // Without the global module, or for a dataset-only tile, the result is confirmPopMenu's
        // alone.
        return result;
    }

    /**
     * The switch item is 114 with the global module and 25 without it. Every enable and disable of
     * the switch goes through here, so the right item is always used.
     */
    private void setTBMEnableOfSwitch(boolean enable) {
        if (RoseConst.isSupportGlobalModule) {
            popMenu.setTBMEnable(114, enable);
        } else {
            popMenu.setTBMEnable(25, enable);
        }
    }

    /**
     * 确定一般情况下的右键菜单项的状态
     *
     * @return true成功
     */
    private boolean confirmPopMenu() {
        // Sets the visibility and enabled state of every item in the shared menu from the server,
        // connection and job state. Later blocks only narrow what earlier blocks allowed, so their
        // order matters. It returns false only when data or the parent server view is missing.
        boolean conn_is_pause = false;
        boolean serverStateFlag = false, connNotPause = true, isUpdateEnable = false, isSingleHost = false;
        // 如果当前作业处于接管状态，则不能进行删除操作
        boolean canDelete = !RoseSys.isBringInJob(jobState.getJobState());
        if (data == null) {
            return false;
        }
        ClusterHostServer clusterSrv = RoseSys.getCluHostServer(getCluServerId());
        // 两端是同一台服务器时视为单机
        if (clusterSrv.getIoSrvId() == clusterSrv.getRemoteIoSrvId()) {
            isSingleHost = true;
        }

        ViewServerUnit oneServer = pool.getParentView();
        if (oneServer == null) {
            return false;
        }

        ViewServerUnit otherServer = oneServer.getOtherServerUnitViewDirect();
        boolean flag; // 确定菜单项显示的flag
        boolean flagcnnt;
        // flagcnnt needs both servers (or just this one on a single host) to be online, logged on
        // and admin. flag also needs them idle. Without a peer view both are false.
        if (otherServer == null) {
            flag = false;
            serverStateFlag = false;
            flagcnnt = false;
        } else {
            if (!isSingleHost) {
                flagcnnt = oneServer.isOnline() && oneServer.isLogon() && oneServer.isAdmin()
                        && otherServer.isOnline() && otherServer.isLogon() && otherServer.isAdmin();
            } else {
                flagcnnt = oneServer.isOnline() && oneServer.isLogon() && oneServer.isAdmin();
            }

            if (!isSingleHost) {
                flag = flagcnnt && oneServer.isServerIdle() && otherServer.isServerIdle();
            } else {
                flag = flagcnnt && oneServer.isServerIdle();
            }
            serverStateFlag = flag;
        }

        // 确定JOB的类型
        StructResBase.JobMode mode = getJobMode();
        ((ViewPopMenuAppService) popMenu).setJobMode(mode);
        ((ViewPopMenuAppService) popMenu).installMutiLanguage();
        // Item 118 is hidden and 82 is disabled here. confirmGlobalMenu may enable 82 again
        // afterwards.
        popMenu.setTBMVisible(118, false);

        popMenu.setTBMEnable(82, false);

        // 菜单显示属性
        boolean isRemoteDataMode = StructResBase.JobMode.MODE_REMOTE_RECOVERY == mode;
        // A dataset-only tile shows item 23 and hides 24. It can only be deleted, and only when
        // flag holds.
        if (data.isOnlyDataset()) {
            // 仅仅数据集消息

            popMenu.setTBMVisible(23, true);
            popMenu.setTBMVisible(24, false);

            popMenu.setTBMEnable(0, false);

            if (flag) {
                popMenu.setTBMEnable(5, canDelete);
            }
        } else {
            popMenu.setTBMVisible(23, containsConnect());
            setVisibleAboutRemoteMode();
            if (!data.isOnlyAppService()) {
                if (flagcnnt) {
                    // 根据连接的状态设置连接相关的菜单项
                    int value1 = getCnntState();
                    // Connection items depend on the source state. 1 is running and 2 is paused,
                    // and in both the pause and resume items (17, 18) mirror each other. 9 and any
                    // other value disable items 19 to 22.
                    switch (value1) {
                        case 1:
                        case 2:
                            popMenu.setTBMEnable(21, true);
                            if (value1 == 2) {
                                // 暂停状态
                                popMenu.setTBMEnable(17, false);
                                popMenu.setTBMEnable(18, true);
                                connNotPause = false;
                            } else {
                                // 非暂停状态
                                popMenu.setTBMEnable(17, true);
                                popMenu.setTBMEnable(18, false);
                            }

                            popMenu.setTBMEnable(22, true);

                            // 根据目标端状态和镜像状态设置菜单项
                            if (getCnntTargetState() == 6) {
                                popMenu.setTBMEnable(15, false);
                                popMenu.setTBMEnable(16, true);
                            } else {
                                popMenu.setTBMEnable(15, true);
                                popMenu.setTBMEnable(16, false);
                            }
                            popMenu.setTBMEnable(19, connNotPause);
                            popMenu.setTBMEnable(20, connNotPause);

                            // Mirror items depend on the mirror state: 0 is stopped, 2 paused, 3
                            // idle, 7, 12, 14 and 16 verifying. Any other value counts as
                            // mirroring, so stop (10) and pause (11) are enabled.
                            int value2 = getCnntMirrorState();
                            switch (value2) {
                                case 0:
                                    popMenu.setTBMEnable(19, connNotPause);
                                    popMenu.setTBMEnable(20, connNotPause);
                                    popMenu.setTBMEnable(9, true);
                                    popMenu.setTBMEnable(10, false);
                                    popMenu.setTBMEnable(11, false);
                                    popMenu.setTBMEnable(12, false);
                                    popMenu.setTBMEnable(13, true);
                                    popMenu.setTBMEnable(14, false);
                                    break;
                                case 2:
                                    popMenu.setTBMEnable(9, false);
                                    popMenu.setTBMEnable(10, true);
                                    popMenu.setTBMEnable(11, false);
                                    popMenu.setTBMEnable(12, true);
                                    popMenu.setTBMEnable(20, false);
                                    break;
                                case 3:
                                    popMenu.setTBMEnable(13, true);
                                    popMenu.setTBMEnable(14, false);
                                    popMenu.setTBMEnable(19, connNotPause);
                                    popMenu.setTBMEnable(9, true);
                                    popMenu.setTBMEnable(10, false);
                                    popMenu.setTBMEnable(11, false);
                                    popMenu.setTBMEnable(12, false);
                                    break;
                                case 7:
                                case 12:
                                case 16:
                                    popMenu.setTBMEnable(19, false);
                                    popMenu.setTBMEnable(13, false);
                                    popMenu.setTBMEnable(14, true);
                                    break;
                                case 14:
                                    popMenu.setTBMEnable(19, false);
                                    popMenu.setTBMEnable(13, false);
                                    popMenu.setTBMEnable(14, true);
                                    break;
                                default:
                                    popMenu.setTBMEnable(9, false);
                                    popMenu.setTBMEnable(10, true);
                                    popMenu.setTBMEnable(11, true);
                                    popMenu.setTBMEnable(12, false);
                                    popMenu.setTBMEnable(20, false);
                                    break;
                            }
                            break;
                        case 9:
                            popMenu.setTBMEnable(21, false);
                            popMenu.setTBMEnable(22, false);
                            popMenu.setTBMEnable(19, false);
                            popMenu.setTBMEnable(20, false);
                            break;
                        default:
                            // 其他状态, 不可用
                            popMenu.setTBMEnable(21, false);
                            popMenu.setTBMEnable(22, false);
                            popMenu.setTBMEnable(19, false);
                            popMenu.setTBMEnable(20, false);
                            break;
                    }
                } else {
                    popMenu.setTBMEnable(19, false);
                    popMenu.setTBMEnable(22, false);
                    popMenu.setTBMEnable(20, false);
                    popMenu.setTBMEnable(21, false);
                }
            }

            // 只有心跳正常时才允许用户进行操作
            int ok_path_cnt = jobState.getOkPathCount();
            // The stored path count is replaced by the heartbeat check, so only that check counts.
            // flag then also needs an OK heartbeat path, except on a single host.
            ok_path_cnt = containsOKHeartbeat() ? 1 : 0;
            flag = flag && (ok_path_cnt > 0 || isSingleHost);

            // Bring-in, bring-out, take-over, fail-over and select-source start disabled; the job
            // state switch below turns on the ones that apply.
            popMenu.setTBMEnable(1, false);
            popMenu.setTBMEnable(2, false);
            popMenu.setTBMEnable(32, false);
            popMenu.setTBMEnable(4, false);
            popMenu.setTBMEnable(3, false);
            setTBMEnableOfSwitch(true);

            popMenu.setTBMEnable(7, false);

            int job_state;
            synchronized (dataLock) {
                job_state = jobState.getJobState();
            }
            isForceAction = false;
            if (oneServer.isOnline() && oneServer.isAdmin() && oneServer.isServerIdle()) {
                // 当前机器在线, 根据另外一台机器的状态和心跳来进行确定
                ok_path_cnt = containsOKHeartbeat() ? 1 : 0;
                // The peer is alive and in the same group, or a heartbeat path is OK, so
                // force-start (8) and force-stop (80, 81) stay off. Otherwise this server may
                // force, and the same conditions as in configForceStartFlg set isForceAction.
                if ((otherServer != null && otherServer.isHAAlive() && otherServer.isOnline() && RoseSys.isInSameGroup(otherServer.getIOServerID(), oneServer.getIOServerID()))
                        || ok_path_cnt > 0) {
                    popMenu.setTBMEnable(8, false);
                    popMenu.setTBMEnable(80, false);
                    popMenu.setTBMEnable(81, false);
                } else {
                    // 另一边不在线, 本机可以进行强制操作
                    isForceAction = true;
                    // Force start needs a job that is not brought in, and either no bound dataset
                    // or a target state that allows it.
                    boolean isForceStart = !isAppServiceBringIn()
                            && (!bindData() || isCnnAllowForceStart(getCluServerId()));
                    boolean isJobBringIn = RoseSys.isBringInJob(job_state);
                    popMenu.setTBMEnable(8, isForceStart);
                    popMenu.setTBMEnable(82, isForceStart);
                    popMenu.setTBMEnable(80, isJobBringIn);
                    popMenu.setTBMEnable(81, isJobBringIn);
                    if (!RoseConst.isSupportGlobalModule) {
                        popMenu.setTBMEnable(1, !isJobBringIn && !isForceStart);
                    }
                    // 初始化接管资源项
                    if (RoseConst.SUPPORT_RESMGR_MODULE) {
                        updateBringInOutAndDetachItems(job_state, false);
                    }
                }
            } else {
                // 本机不在线, 不可以做任何操作
                popMenu.setTBMEnable(8, false);
                popMenu.setTBMEnable(80, false);
                popMenu.setTBMEnable(81, false);
            }

            // With a bound dataset, select-source (7) stays enabled only while the connection is
            // not running, paused or in state 9. conn_is_pause is also true when the target writes
            // are paused.
            if (flag) {
                if (bindData()) {
                    if (relateLine != null) {
                        // 存在连接线, 需要继续判断连接状态
                        int value1 = getCnntState();
                        int value2 = getCnntTargetState();
                        conn_is_pause = value1 == 2 || value2 == 6;
                        if (value1 == 1 || value1 == 2 || value1 == 9) {
                            flag = false;
                        }
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }

                popMenu.setTBMEnable(7, flag);

                // Job state groups: 48, 50, 52 and 56 allow bring-out and fail-over; 49, 51 and 53
                // allow bring-out and take-over; 54 allows bring-in and fail-over; 55 allows
                // bring-in, take-over and switch. A paused connection disables all of them, and a
                // single host has no fail-over or take-over.
                switch (job_state) {
                    case 48:
                    case 50:
                    case 52:
                    case 56:
                        popMenu.setTBMEnable(2, !conn_is_pause);
                        popMenu.setTBMEnable(32, !conn_is_pause);
                        popMenu.setTBMEnable(4, !conn_is_pause && !isSingleHost);
                        isUpdateEnable = !conn_is_pause;
                        break;
                    case 49:
                    case 51:
                    case 53:
                        popMenu.setTBMEnable(2, !conn_is_pause);
                        popMenu.setTBMEnable(32, !conn_is_pause);
                        popMenu.setTBMEnable(3, !conn_is_pause && !isSingleHost);
                        isUpdateEnable = !conn_is_pause;
                        break;
                    case 54:
                        popMenu.setTBMEnable(4, !conn_is_pause && !isSingleHost);
                        popMenu.setTBMEnable(1, !conn_is_pause);
                        isUpdateEnable = !conn_is_pause;
                        break;
                    case 55:
                        popMenu.setTBMEnable(1, !conn_is_pause);
                        popMenu.setTBMEnable(3, !conn_is_pause && !isSingleHost);
                        popMenu.setTBMEnable(25, !conn_is_pause);
                        isUpdateEnable = !conn_is_pause;
                        break;
                    default:
                        break;
                }

                // 切换
                setTBMEnableOfSwitch(!conn_is_pause);
                if (RoseConst.SUPPORT_RESMGR_MODULE) {
                    updateBringInOutAndDetachItems(job_state, false);
                }
                popMenu.setTBMEnable(5, canDelete);

            } else {
                popMenu.setTBMEnable(5, false);

                // In a forced situation with no online server on the remote site, switching is
                // disabled.
                if (isForceAction()) {
                    if (getOtherSideIoSrvList(GetData().getAppServiceData(), true).isEmpty()) {
                        setTBMEnableOfSwitch(false);
                    }
                }
            }

            // With the OEM flag set, modify (6) needs a communication version that supports
            // writing jobs; otherwise it is always enabled.
            popMenu.setTBMEnable(6, RoseConst.isOemKorea ? isJobWriteSupported() : true);
        }

        IOServer ioSrv = getIOServer();

        boolean is_acv_srv = isAppServiceActive(true);
        boolean isSupportSnapshotRecover = ioSrv.atLeastV60();
        boolean condition = jobState.getGlobalCnntMirrorState() != 15;
        // Mirror state 15 means a snapshot restore is running; the same value is explained in
        // isRemoteClusterRecovingSnapshot. The snapshot items then swap so that only stop-recovery
        // (65) can be offered, and only in state 54. Bring-in, take-over, fail-over and switch are
        // disabled.
        if (jobState.getCnntMirrorState() == 15) {
            // 不可以进行任何扩展操作
            popMenu.setTBMEnable(61, false);
            popMenu.setTBMEnable(63, false);
            popMenu.setTBMVisible(63, !is_acv_srv && isSupportSnapshotRecover);
            popMenu.setTBMVisible(65, is_acv_srv);

            if (jobState.getJobState() == 54) {
                popMenu.setTBMEnable(65, true);
            } else {
                popMenu.setTBMEnable(65, false);
            }
            popMenu.setTBMEnable(1, false);
            popMenu.setTBMEnable(3, false);
            popMenu.setTBMEnable(4, false);
            setTBMEnableOfSwitch(false);
            isUpdateEnable = false;
        } else {
            popMenu.setTBMEnable(61, condition && oneServer.isAdmin());
            // Snapshot recovery (63) needs no global restore, both servers usable, no target write
            // pause and no mirror pause.
            condition = condition && serverStateFlag && jobState.getCnntTgtState() != 6
                    && jobState.getCnntMirrorState() != 2;
            popMenu.setTBMEnable(63, condition);
            // The single & evaluates both sides, with the same result as &&. Recover-data (201)
            // also needs the job inactive by both tests.
            condition = condition & (!isAppServiceActive() && !isJobActived());

            popMenu.setTBMEnable(201, condition);

            popMenu.setTBMVisible(63, isSupportSnapshotRecover && !RoseConst.isSupportRemoteMode); // 远程模式下不显示
            popMenu.setTBMVisible(65, false);
        }
        // Delete stays enabled only if it was enabled above and the server version allows job
        // deletion.
        popMenu.setTBMEnable(5, popMenu.isTBMEnabled(5) && isRccJobDelSupported());
        // && binds tighter than ||. Item 27 is enabled when this server is online and logged on,
        // or when the peer is.
        if (oneServer != null && (oneServer.isOnline() && oneServer.isLogon())
                || (otherServer != null && otherServer.isOnline() && otherServer.isLogon())) {
            popMenu.setTBMEnable(27, true);
        } else {
            popMenu.setTBMEnable(27, false);
        }

        popMenu.setTBMEnable(60, isRelateCnntNeedDisplay());
        //没有连接ID时不允许用户操作
        if (getCnntID(pool.getCluSrvId()) == -1) {
            popMenu.setTBMEnable(26, false);
        } else {
            popMenu.setTBMEnable(26, true);
        }

        // A non-zero app or config state locks out every connection, bring-in and out, switch and
        // selection item.
        if (jobState.getJobAppState() != 0 || jobState.getJobConfState() != 0) {
            // 作业状态出现异常, 不能进行任何操作
            popMenu.setTBMEnable(19, false);
            popMenu.setTBMEnable(20, false);
            popMenu.setTBMEnable(21, false);
            popMenu.setTBMEnable(22, false);
            popMenu.setTBMEnable(23, false);
            popMenu.setTBMEnable(24, false);

            setTBMEnableOfSwitch(false);
            popMenu.setTBMEnable(1, false);
            popMenu.setTBMEnable(2, false);
            popMenu.setTBMEnable(32, false);
            popMenu.setTBMEnable(3, false);
            popMenu.setTBMEnable(4, false);

            popMenu.setTBMEnable(60, false);
            popMenu.setTBMEnable(7, false);

            isUpdateEnable = false;
        }

        // 清除cmd_auth_err_flag
        boolean needClear = jobState.isJobNeedClearErrorFlag();
        popMenu.setTBMVisible(31, needClear);

        if (jobState.isJobDetached()) {
            popMenu.setTBMEnable(4, false);
            popMenu.setTBMEnable(3, false);
            setTBMEnableOfSwitch(false);
            popMenu.setTBMEnable(7, false);
        }

        // 作业处于在线更新状态时的菜单项
        if (jobState.isJobUpdateOnline()) {
            popMenu.setTBMEnable(28, false);
            popMenu.setTBMEnable(29, true);

            popMenu.setTBMEnable(1, false);
            popMenu.setTBMEnable(2, false);
            popMenu.setTBMEnable(32, false);
            popMenu.setTBMEnable(19, false);
            popMenu.setTBMEnable(20, false);
            popMenu.setTBMEnable(21, false);
            popMenu.setTBMEnable(22, false);
            popMenu.setTBMEnable(60, false);
            popMenu.setTBMEnable(63, false);
            popMenu.setTBMEnable(7, false);

            popMenu.setTBMEnable(31, false);
        } else {
            popMenu.setTBMEnable(29, false);
            popMenu.setTBMEnable(28, true);

            popMenu.setTBMEnable(31, true);
        }

        popMenu.setTBMEnable(30, isUpdateEnable);

        struct_app_service_object appJob = GetData().getAppServiceData();
        // Job type 10 cannot take over, fail over, switch, select a source or control the
        // connection. fillJobState also maps type 10 to -1.
        int jobType = (null == appJob) ? -1 : appJob.getBase().getType();
        if (10 == jobType) {
            popMenu.setTBMEnable(4, false);
            popMenu.setTBMEnable(3, false);
            setTBMEnableOfSwitch(false);
            popMenu.setTBMEnable(7, false);
            popMenu.setTBMEnable(21, false);
            popMenu.setTBMEnable(22, false);
            popMenu.setTBMEnable(19, false);
            popMenu.setTBMEnable(20, false);
        }
        // 演练中增加限制
        if (null != appJob && RoseSys.isRehearing(getIOServer(), appJob.getName())) {
            popMenu.setTBMEnable(19, false);
        }


        // When the source transfer state is 2 (paused), snapshot recovery (63) is disabled.
        if (2 == getSrcCnnTranslateState()) {
            popMenu.setTBMEnable(63, false);
        }
        if (!data.isOnlyAppService())
        {
            // Item 60 is shown only outside remote recovery mode, and only when the server
            // supports snapshots.
            popMenu.setTBMVisible(60, !isRemoteDataMode && clusterSrv.getIoServer().isSupportSnapshot());
        }

        popMenu.setTBMVisible(203, !isAppServiceActive());
        if (StructResBase.JobMode.MODE_REMOTE_APP == getJobMode()) {
            // In remote app mode, switch-back (200) is enabled when the active side and the source
            // side differ, and the plain switch (25) when they agree. Example: active but not
            // source gives true ^ false = true, so switch-back is enabled.
            boolean isSwitchBackEnable = isAppServiceActive() ^ isSource();    // 互异或
            popMenu.setTBMEnable(200, isSwitchBackEnable);
            popMenu.setTBMEnable(25, !isSwitchBackEnable);
        }
        boolean isLeastV60 = ioSrv.atLeastV60();
        // Item 66 is shown only on servers with OS type 1 that support the Linux snapshot and are
        // version 6.0 or later.
        if (getOsType() == 1 && RoseConst.SUPPORT_LNX_SNAPSHOT && isLeastV60) {
            popMenu.setTBMVisible(66, true);
        } else {
            popMenu.setTBMVisible(66, false);
        }

        // 管理全局复制模块右键菜单
        if (RoseConst.isSupportGlobalModule && null != appJob) {
            if (containsGlobalPauseFlag()) {

            }
            refreshSwitchBackPopMenu();
        }

        // Adds the per-resource items for this job. Item 27 appears only when the server supports
        // appended apps, and the resource items are enabled exactly when it does not.
        addResItems();

        // 判断备份功能是否支持
        popMenu.setTBMEnable(500, isBackupSupported());

        // 判断追加应用的菜单可用性
        boolean isAppendAppSupported = isAppendAppSupported();
        popMenu.setTBMVisible(27, isAppendAppSupported);
        ((ViewPopMenuAppService) popMenu).setResItemEnable(!isAppendAppSupported);

        // 根据通信结构版本决定相关菜单项是否可用
        boolean isVerSupported = isCommunicationVersionSupported(RoseConst.MIRRORHA_COMM_STRUCT_VER);
        // Items 141 and 138 need the same minimum communication version as backup.
        popMenu.setTBMEnable(141, isVerSupported);
        popMenu.setTBMEnable(138, isVerSupported);
        // Past the early checks the menu is always ready to show.
        return true;
    }

    // 根据应用服务的模式设置菜单项（按菜单项编号）的可见性
    private void setVisibleAboutRemoteMode() {
        // Shows or hides items by job mode. Remote app mode offers recovery when inactive, start
        // connection and switch-back, with no take-over or fail-over. Remote data mode hides 24
        // and 27. Remote recovery hides item 0 and shows delete. Local mode and the fallback offer
        // select-source.
        boolean visibleRecveryData = false;
        boolean visibleStartCnn = false;
        boolean visibleSwitchBack = false;
        boolean visibleSelectSource = false;
        boolean visibleTakeOver = true;
        boolean visibleFailOver = true;

        popMenu.setTBMVisible(0, true);
        switch (getJobMode()) {
            // 远程切换嵌入模式
            case MODE_REMOTE_APP:
                visibleRecveryData = !isAppServiceActive();
                visibleStartCnn = true;
                visibleSwitchBack = true;
                visibleTakeOver = false;
                visibleFailOver = false;
                break;
            // 远程数据模式
            case MODE_REMOTE_DATA:
                popMenu.setTBMVisible(24, false);
                popMenu.setTBMVisible(27, false);
                visibleRecveryData = !isAppServiceActive();
                visibleTakeOver = false;
                visibleFailOver = false;
                break;
            case MODE_REMOTE_RECOVERY:
                popMenu.setTBMVisible(0, false);
                popMenu.setTBMVisible(5, true);
                visibleStartCnn = true;
                visibleTakeOver = false;
                visibleFailOver = false;
                break;
            // 本地模式
            case MODE_LOCAL:
                visibleRecveryData = true;
                visibleSelectSource = true;
                break;
            // 无效模式
            case MODE_INVALID:
            default:
                visibleSelectSource = true;
                break;
        }

        popMenu.setTBMVisible(4, visibleFailOver);
        popMenu.setTBMVisible(3, visibleTakeOver);
        popMenu.setTBMVisible(25, visibleSwitchBack);
        popMenu.setTBMVisible(200, visibleSwitchBack);

        popMenu.setTBMVisible(201, visibleRecveryData);
        popMenu.setTBMVisible(204, visibleRecveryData);

        popMenu.setTBMVisible(202, visibleStartCnn);
        popMenu.setTBMVisible(7, visibleSelectSource);

    }

    /**
     * A tile without job data counts as MODE_INVALID, which setVisibleAboutRemoteMode treats like
     * the default.
     */
    private StructResBase.JobMode getJobMode() {
        struct_app_service_object job = GetData().getAppServiceData();
        return null == job ? StructResBase.JobMode.MODE_INVALID : job.getBase().GetJobMode();
    }

    /**
     * Only path state 4 counts as not OK. A missing server or missing group info also gives false.
     */
    private boolean containsOKHeartbeat() {

        IOServer ioSrv = getIOServer();
        if (null == ioSrv) {
            return false;
        }

        StructHAGroupInfo grp = getGroupInfo();
        if (null == grp) {
            return false;
        }

        return (ioSrv.getGroupPathState(grp.getGuid()) != 4);

    }

    //当前单机是否带全局暂停标记
    //当为服务端时：全局暂停标记意味着连接状态为暂停
    //当为目标端时：全局暂停标记意味着连接状态为全局暂停
    private boolean containsGlobalPauseFlag() {
        //判断当前应用服务state是否为业务服务Job状态
        if (RoseSys.isActiveJob(jobState.getGlobalState())) {
            return jobState.getGlobalCnntSrcState() == 2;
        } else {
            return jobState.getGlobalCnntTgtState() == 6;
        }
    }

    //当前应用服务是否被暂停
    //当为服务端时，检查的是本机的传输状态是否为暂停
    //当为目标端时，检查的是另半服务端App的传输状态是否为暂停
    private boolean containsPauseFlag() {
        // True at once when either global pause flag is set locally. Otherwise it finds the remote
        // site's tile for the same global GUID and checks that tile's source pause (if active) or
        // target write pause. It returns false when the remote cluster or tile cannot be found.
        boolean result = true;
        if (jobState.getGlobalCnntSrcState() != 2 && jobState.getGlobalCnntTgtState() != 6)
        {
            //检查Group的应用是否被暂停
            ViewAtomicAppService rmtAppView = null;
            StructResGlobal global = GetData().getAppServiceData().getGlobal();
            String serverId = global.getRemoteHostIdByIndex(0);
            IOServer otherSideServer = IOServerManager.getInstance().findServerByIoId(IOServerManager.getInstance().get_server_id_by_hostid(serverId));
            StructHAGroupInfo haGroup = null;
            // A valid second remote host ID selects the group by that ID; otherwise by the remote
            // server's own host ID.
            if (global.isValidRemoteHostId(1)) {
                haGroup = RoseSys.getGroupInfo(otherSideServer, global.getRemoteHostIdByIndex(1));
            } else {
                haGroup = RoseSys.getGroupInfo(otherSideServer, otherSideServer.get_host_id());
            }


            ClusterHostManager otherSideCluSrv = RoseSys.getClusterHostManagerByGroupInfo(haGroup);
            if (null == otherSideCluSrv) {
                return false;
            }

            Vector<ViewAtomicAppService> appViewList
                    = GuiMain.instance().getClusterUnitBySrvId(otherSideCluSrv.getClusterId()).GetViewServer().GetViewPool().GetViewList();
            for (ViewAtomicAppService appView : appViewList) {
                if (appView.isThis(global.getGuid())) {
                    rmtAppView = appView;
                    break;
                }
            }

            if (null == rmtAppView) {
                return false;
            }

            ViewJobState state = rmtAppView.getJobState();
            if (RoseSys.isActiveJob(state.getJobState())) {
                result = (state.getCnntSrcState() == 2);
            } else {
                result = (state.getCnntTgtState() == 6);
            }

        }
        return result;
    }

    /**
     * Example: the default active server 0 and this server being the small one gives true. The
     * same default on the big server gives false. No job or no host gives false.
     */
    private boolean isSource() {
        struct_app_service_object job = GetData().getAppServiceData();
        if (null == job) {
            return false;
        }

        ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
        if (null == cluSrv) {
            return false;
        }

        if (0 == job.getBase().getDefauluActiveServer()) {
            return isSmallServer(cluSrv);
        } else {
            return !isSmallServer(cluSrv);
        }
    }

    /**
     * 更新 BringIn、BringOut 和 Detach 菜单项的可用性
     *
     * @param jobState
     * @param ignoreBringIn
     */
    private void updateBringInOutAndDetachItems(int jobState, boolean ignoreBringIn) {
        IOServer ioSrv = RoseSys.getIoServerById(getIOServerID());
        if (null == ioSrv) {
            return;
        }

        boolean isBringIn = RoseSys.isBringInJob(jobState);
        boolean isBringInAllRes = false;

        if (isBringIn) {
            isBringInAllRes = isAllResourceBringIn(ioSrv);
        }

        //是否不处理BringIn菜单项
        if (!ignoreBringIn) {
            popMenu.setTBMEnable(1, (!isBringInAllRes && !isForceAction));
        }
        popMenu.setTBMEnable(2, isBringIn);
        popMenu.setTBMEnable(32, isBringIn);
    }

    /**
     * Before version 6.0 only the job app state is available. From 6.0 on every resource must be
     * online. Example: 4 resources with 4 online is true, 3 of 4 is false, and missing info is
     * false.
     */
    private boolean isAllResourceBringIn(IOServer ioSrv) {
        if (!ioSrv.atLeastV60()) {
            return RoseSys.isBringInJob(jobState.getJobAppState());
        }

        StructRsbGUID resGuid = data.getAppServiceData().getBase().getResGuid();
        StructResInfo resInfo = ioSrv.getResIOSrv().getResourceCache().getResInfo(RoseTools.convert2ResStructGuid(resGuid), 12);
        if (null == resInfo) {
            return false;
        }
        return (resInfo.getResCount() == resInfo.getOnlineResCnt());
    }

    /**
     * Returns null when there is no server, the resource module is off, the server is older than
     * 6.0, or the tile has no job.
     */
    private StructResInfo getResInfo() {
        IOServer ioSrv = getIOServer();
        if (null == ioSrv) {
            return null;
        }

        if (!RoseConst.SUPPORT_RESMGR_MODULE || !ioSrv.atLeastV60()) {
            return null;
        }

        struct_app_service_object job = data.getAppServiceData();
        if (null == job) {
            return null;
        }

        return ioSrv.getResIOSrv().getResourceCache().getResInfo(RoseTools.convert2ResStructGuid(job.getBase().getResGuid()), 12);

    }

    //设置是否显示SwitchBack Group菜单项
    private void refreshSwitchBackPopMenu() {
        struct_app_service_object job = GetData().getAppServiceData();
        StructResGlobal global = job.getGlobal();
        List<IOServer> remoterIoSrvList = getRemoteServerList(global);
        if (remoterIoSrvList.isEmpty()) {
            popMenu.setTBMVisible(42, false);
            return;
        }

        IOServer ioSrv = getIOServer();
        if (null == ioSrv) {
            return;
        }

        //单机组不显示该菜单项
        boolean isSingleHostGrp;
        try {
            isSingleHostGrp = ioSrv.isSingleHostGroup(job.getBase().getGuid());
        } catch (Exception e) {
            return;
        }
        if (isSingleHostGrp) {
            popMenu.setTBMVisible(42, false);
            return;
        } else {
            popMenu.setTBMVisible(42, true);
        }

        boolean isEnabel = true;
        // 检查服务状态是否匹配
        {
            int jobState = remoterIoSrvList.get(0).queryJobStateByGlobalGuid(global.getGuid());
            if (-1 != jobState) {
                // Example: both sides brought in, or both not, gives !(false) = true. A mismatch
                // disables switch-back.
                isEnabel = !(RoseSys.isBringInJob(jobState) ^ RoseSys.isBringInJob(getAppServiceState()));
            }
        }

        if (isEnabel) {
            // 远程OK
            isEnabel = isRemoteOK(remoterIoSrvList, global.getGuid());
            if (isEnabel) {
                // 本地另一台服务器须满足条件
                isEnabel = isLocalOtherServerOK();
                if (isEnabel) {
                    //本地或远程已经Detach，则不可用
                    boolean isRemoteJobDetached = false;
                    struct_status_info statusInfo = remoterIoSrvList.get(0).get_model().get_ha_status_info();
                    if (null != statusInfo) {
                        struct_app_service_object globalJob = remoterIoSrvList.get(0).queryJobByGlobalGuid(global.getGuid());
                        if (null != globalJob) {
                            isRemoteJobDetached = statusInfo.isJobDetached(globalJob.getName());
                        }
                    }

                    if (jobState.isJobDetached() || isRemoteJobDetached) {
                        isEnabel = false;
                    }

                }

            }
        }

        popMenu.setTBMEnable(42, isEnabel);
        // When switch-back is possible, the global switch item 114 is enabled even if an earlier
        // step disabled it.
        if(!popMenu.isTBMEnabled(114)
                && isEnabel) {
            setTBMEnableOfSwitch(true);
        }
    }

    /**
     * True only when the remote site is the global source and one of its servers is active for the
     * job. Any exception counts as not OK.
     */
    private boolean isRemoteOK(List<IOServer> remoterIoSrvList, StructRsbGUID globalGuid) {
        boolean isOK = false;
        try {
            if (RoseSys.isSourceOfGlobal(remoterIoSrvList, globalGuid)) {
                isOK = (null != queryActiveServer(remoterIoSrvList, globalGuid));
            }
        } catch (Exception e) {
            isOK = false;
        }

        return isOK;
    }

    /**
     * An offline or missing peer counts as OK. An online peer must be HA-alive and logged on.
     */
    private boolean isLocalOtherServerOK() {
        ClusterHostServer hostSrv = RoseSys.getCluHostServer(getOtherCluServerId());
        if (null == hostSrv) {
            //单机版不需要检查
            return true;
        }

        if (!hostSrv.isServerOnline()) {
            return true;
        }

        return (hostSrv.isHaAlive() && hostSrv.isServerLogon());

    }

    /**
     * Skips servers that are not ready and returns the first one whose global pair job is active
     * on it, or null.
     */
    private IOServer queryActiveServer(List<IOServer> remoterIoSrvList, StructRsbGUID globalGuid) {
        IOServer activeSrv = null;
        for (IOServer ioSrv : remoterIoSrvList) {
            if (!RoseSys.isServerReady(ioSrv)) {
                continue;
            }
            StructGlobalPair global = ioSrv.get_model().queryGlobal(globalGuid);
            if (null != global
                    && RoseSys.isActiveServer(ioSrv, global.getJobName())) {
                activeSrv = ioSrv;
                break;
            }
        }

        return activeSrv;
    }

    /**
     * Invalid host IDs and hosts not found are skipped, so the list may be shorter than the ID
     * array.
     */
    private List<IOServer> getRemoteServerList(StructResGlobal global) {
        List<IOServer> ioSrvList = new ArrayList<IOServer>();
        for (String hostId : global.getRemoteHostId()) {
            if (!StructResGlobal.isValidRemoteHostId(hostId)) {
                continue;
            }

            IOServer ioSrv = RoseSys.getIoServerByHostId(hostId);
            if (null != ioSrv) {
                ioSrvList.add(ioSrv);
            }
        }

        return ioSrvList;
    }

    /**
     * Any failure while adding the resource items is swallowed, so the rest of the menu still
     * shows.
     */
    private void addResItems() {
        ClusterHostServer clusterSrv = RoseSys.getCluHostServer(getCluServerId());
        struct_app_service_object job = GetData().getAppServiceData();
        if (null == clusterSrv || null == job) {
            return;
        }

        try {
            ((ViewPopMenuAppService) popMenu).addResMenuItems(clusterSrv, job);
        } catch (Exception e) {
        }
    }

    /**
     * Backup and job writing share the same communication version threshold.
     */
    private boolean isBackupSupported() {
        return isCommunicationVersionSupported(
                RoseConst.MIRRORHA_COMM_STRUCT_VER);
    }

    private boolean isJobWriteSupported() {
        return isCommunicationVersionSupported(
                RoseConst.MIRRORHA_COMM_STRUCT_VER);
    }

    /**
     * Deleting jobs is refused only under the OEM flag with product major version 6 on V5.0 or
     * V5.1 servers. An unknown server also refuses.
     */
    private boolean isRccJobDelSupported() {
        IOServer ioSrv = RoseSys.getIoServerById(getIOServerID());
        if (ioSrv != null) {
            if (RoseConst.isOemKorea && RoseProduct.PRCC_VERSION_MAJOR == 6) {
                if(ioSrv.isCommunicationV50() || ioSrv.isCommunicationV51()) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * With the resource module, only V5.0 and V5.1 servers take appended apps. Without it, a build
     * constant decides.
     */
    private boolean isAppendAppSupported() {
       if(RoseConst.SUPPORT_RESMGR_MODULE) {
            IOServer ioSrv = getIOServer();
            if (null == ioSrv) {
                return false;
            }
            //5.0,5.1版本支持
           return ioSrv.isCommunicationV50() || ioSrv.isCommunicationV51();
        } else {
            return RoseConst.isSupportAppendAPP;
        }
    }

    /**
     * Example: threshold 3 with server version 4 gives true. A missing server gives false.
     */
    private boolean isCommunicationVersionSupported(int version) {
        IOServer ioSrv = getIOServer();

        if (null == ioSrv) {
            return false;
        }

        return ioSrv.getCommunicationVersion() >= version;

    }

    /**
     * Without a source status the transfer state counts as 0.
     */
    public int getSrcCnnTranslateState() {
        struct_connection_status status = getSourceCnntStatus();
        if (null == status) {
            return 0;
        }

        return status.getTransState();
    }

    /**
     * Without a line, force start is refused. Target state -1 defers to the job-state rule in
     * isAppServiceAllowForceStart. States 9 and 8 allow it, and any other state refuses.
     */
    private boolean isCnnAllowForceStart(int cluSrvId) {
        if (null == relateLine) {
            return false;
        }

        int state = relateLine.getCnnTargetState(cluSrvId);
        if (state == -1 && isAppServiceAllowForceStart()) {
            return true;
        }

        return (state == 9 || state == 8);
    }

    /**
     * Checks both servers of the cluster host, because an active IP on either would clash with a
     * bring-in.
     */
    private boolean isActiveIpInGroup() {
        ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
        if (cluSrv == null) {
            return false;
        }
        return (isActiveIpInSrv(cluSrv.getIoServer())
                || isActiveIpInSrv(cluSrv.getRemoteIoServer()));
    }

    // 激活IP地址是否已存在于该服务器的网卡上
    private boolean isActiveIpInSrv(IOServer ioServer) {
        StructResIp ipRes
                = GetData().getAppServiceData().getIp();

        Vector<StructSysNic> nic_list = ioServer.get_model().getHANicList();
        for (int index_a = 0; index_a < ipRes.getActiveIpCount(); index_a++) {
            String activeIp = ipRes.getActiveIpString(index_a);
            for (int index_n = 0; index_n < nic_list.size(); ++index_n) {
                StructSysNic nic = (StructSysNic) nic_list.elementAt(index_n);
                for (int index_i = 0; index_i < nic.getIpCount(); ++index_i) {
                    if (nic.getIpString(index_i).equals(activeIp)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * A job with a valid first remote host ID asks whether to act on the group or the global pair.
     * Closing the dialog cancels, selection 0 means the group, and anything else the global. Jobs
     * without a remote host always act on the group.
     */
    private void bringInAppService() {
        String title = GuiLanguageTools.getResource("MI_MAIN_MENU_APP_SERVICE_BRING_IN");
        String description = GuiLanguageTools.getResource("TEXT_BRINGIN_SELECT");

        int ret = 0;

        if (GetData().getAppServiceData().getGlobal().isValidRemoteHostId(0)) {
            DlgSelectGrpOrGlobal dlg = new DlgSelectGrpOrGlobal(title, description);
            dlg.initData(getIOServer(), GetData().getAppServiceData());
            RoseTools.toCenter(dlg);
            dlg.setVisible(true);
            if (dlg.getOptionValue() != 1) {
                return;
            }
            ret = dlg.getSelectedValue();
        }

        if (ret == 0) {
            bringInAppService(false, true);
        } else {
            bringInAppService(true, true);
        }

    }

    /**
     * The OEM flag has its own message. Otherwise the wording depends on whether the job, or the
     * global pair, has a connection.
     */
    private String getBringInConfirmMsg(boolean isGlobal) {
        if (RoseConst.isOemHIK_MINI) {
            return GuiLanguageTools.getResource("MSGBOX_SOFT_EXIT");
        } else {
            if (!containsConnect(isGlobal)) {
                return GuiLanguageTools.getResource("CONFIRM_BRINGIN_JOB");
            } else {
                return GuiLanguage.msg_box_confirm_bring_in_job.tag_s;
            }
        }
    }

    /**
     * Answers for the group's own connection.
     */
    private boolean containsConnect() {
        return (null == data ? false
                : data.getAppServiceData().UsedConn());
    }

    //判断是否包含全局或组连接
    private boolean containsConnect(boolean isGlobal) {
        if (isGlobal) {
            return (null == data ? false
                    : data.getAppServiceData().getGlobal().hasRepConn());
        } else {
            return containsConnect();
        }
    }

    /**
     * Refuses when an active IP is already on a NIC. In a forced situation the dangerous-operation
     * confirmation replaces the normal prompt, so only one dialog appears. The global pair gets
     * command 2469 and the group 2373. The outcome is logged as message 121 or 120.
     */
    private void bringInAppService(boolean isGlobal, boolean showDlg) {

        if (isActiveIpInGroup()) {
            Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_error.tag_s,
                    0, GuiLanguage.msgbox_title_error.tag_s,
                    0);
            return;
        }

        boolean confirmDlgShow = false;

        if (isGlobal) {
            if (isGlobalForceAction()) {
                confirmDlgShow = true;
                if (!singleOprationConfirm()) {
                    return;
                }
            }
        } else {
            if (isForceAction()) {
                confirmDlgShow = true;
                if (!singleOprationConfirm()) {
                    return;
                }
            }
        }

        if (!confirmDlgShow && showDlg) {
            String msg = getBringInConfirmMsg(isGlobal);
            int reply = Dlg.showConfirm(GuiMain.instance(), msg, 0, GuiLanguage.msgbox_title_message,
                2, 0);

            if (reply != 0) {
                return;
            }
        }

        ClusterHostServer Server1 = RoseSys.getCluHostServer(getCluServerId());
        if (null == Server1) {
            return;
        }

        String job_name = getAppServiceName();
        StructAnsiString OneString = new StructAnsiString();
        OneString.setString(job_name);
        int cmd;
        PrServerCmdResult out;
        // 全局或组的BringIn命令
        if (isGlobal) {
            cmd = 2469;
        } else {
            cmd = 2373;
        }
        out = Server1.exeClusterServerAsyncCmd(cmd, OneString, true, true);
        if (out.isSuccessful()) {
            GuiCenter.addInformationLog(true, 121, out.getError(), Server1.getServerName(), job_name);

        } else {
            GuiCenter.addErrorLog(true, 120, out.getError(), Server1.getServerName(), job_name);

        }

    }

    /**
     * Group or global is chosen as in bringInAppService. When the job is paused only the group can
     * be chosen. After a group bring-out the saved focus view is set again.
     */
    private void bringOutAppService() {
        String title = GuiLanguageTools.getResource("MI_MAIN_MENU_APP_SERVICE_BRING_OUT");
        String description = GuiLanguageTools.getResource("TEXT_BRINGOUT_SELECT");

        int ret = 0;
        if (GetData().getAppServiceData().getGlobal().isValidRemoteHostId(0)) {
            DlgSelectGrpOrGlobal dlg = new DlgSelectGrpOrGlobal(title, description);
            dlg.initData(getIOServer(), GetData().getAppServiceData());

            if (containsPauseFlag()) {
                //应用服务被暂停时，只能选择组退出
                dlg.disableGlobal();
                dlg.setGroupSelected();
            }

            dlg.setVisible(true);
            if (dlg.getOptionValue() != 1) {
                return;
            }
            ret = dlg.getSelectedValue();
        }
        if (ret == 0) {
            localBringOutAppService();
            // 将焦点重新设为之前的焦点
            InterfaceFocus focus=GuiMain.instance().getViewFocus();
            GuiMain.instance().removeAllFocusView();
            GuiMain.instance().setFocusView(focus);

            return;
        } else {
            globalBringOut();
        }
    }

    /**
     * A global bring-in needs the dangerous-operation confirmation when either the local or the
     * remote site is in a forced situation.
     */
    private boolean isGlobalForceAction() {
        return isForceAction() || isRemoteForceAction();
    }

    private boolean isForceAction() {
        return isForceAction;
    }

    /**
     * Uses the first remote server, or the second when the first is offline and the second online.
     * It then finds that site's tile and applies the same test as configForceStartFlg to that
     * site. Any missing piece gives false.
     */
    private boolean isRemoteForceAction() {
        IOServer oneServer = null;
        IOServer otherServer = null;
        ViewAtomicAppService otherSideAppView;
        struct_app_service_object job = GetData().getAppServiceData();
        if (job == null) {
            return false;
        }

        List<IOServer> remoteSrvList = job.getGlobal().getRemoteServerList();
        if (remoteSrvList.isEmpty()) {
            return false;
        }

        // 远程IoServer
        oneServer = remoteSrvList.get(0);
        if (!oneServer.isOnline() && remoteSrvList.size() > 1) {
            if(remoteSrvList.get(1).isOnline()) {
                oneServer = remoteSrvList.get(1);
            }
        }

        otherSideAppView = getOtherSideAppServerView(job, oneServer);
        if (otherSideAppView == null) {
            return false;
        }

        // 远程服务器
        oneServer = otherSideAppView.getIOServer();
        // 远程服务器的HA
        otherServer = otherSideAppView.getOtherServer();

        /*
         * A forced operation is only considered when the remote server is
         * online, logged on as administrator and idle.
         */
        if (!oneServer.isOnline() || !oneServer.get_logon_model().is_logon_admin() || !oneServer.isServerIdle()) {
            return false;
        }

        // 远程HA不在线或者HA管理通道NOK
        int ok_path_cnt = otherSideAppView.containsOKHeartbeat() ? 1 : 0;
        if (otherServer == null
                || !otherServer.get_model().is_ha_alive()
                || !otherServer.isOnline()
                || !RoseSys.isInSameGroup(otherServer.get_server_io_id(), oneServer.get_server_io_id())) {
            if (ok_path_cnt <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * In a forced situation the dangerous-operation confirmation replaces the normal prompt, so
     * localBringOutAppService is told not to ask again.
     */
    private void localBringOutAppService() {
        boolean confirmDlgShow = false;
        if (isForceAction()) {

            confirmDlgShow = true;
            if (!singleOprationConfirm()) {
                return;
            }

        }

        localBringOutAppService(!confirmDlgShow);
    }

    /**
     * Does nothing for jobs that are not brought in. With isNeedOption it beeps and asks first; an
     * exception from the dialog lets the command go ahead. It sends command 2374 and logs 123 or
     * 122.
     */
    private void localBringOutAppService(boolean isNeedOption) {
        if (null == data) {
            return;
        }

        if (!RoseSys.isBringInJob(jobState.getJobState())) {
            return;
        }

        if (isNeedOption) {
            try {
                Toolkit.getDefaultToolkit().beep();
                String msg = RoseConst.isOemHIK_MINI ? GuiLanguageTools.getResource("MSGBOX_SOFT_EXIT")
                        : GuiLanguage.msg_box_confirm_bring_out_job.tag_s;
                int reply = Dlg.showConfirm(GuiMain.instance(), msg, 0, GuiLanguage.msgbox_title_message,
                    3, 0);

                if (reply != 0) {
                    return;
                }
            } catch (Exception e) {
            }
        }


        int cluSrvId = getCluServerId();
        String job_name = getAppServiceName();
        StructAnsiString OneString = new StructAnsiString();
        OneString.setString(job_name);

        ClusterHostServer Server1 = RoseSys.getCluHostServer(cluSrvId);

        PrServerCmdResult out;
        if (Server1 != null) {
            // 组BringOut命令
            out = Server1.exeClusterServerAsyncCmd(2374, OneString, true, true);

            if (out.isSuccessful()) {
                GuiCenter.addInformationLog(true, 123, 0, RoseSys.getServerNameByCluSrvId(cluSrvId), job_name);

            } else {
                GuiCenter.addErrorLog(true, 122, out.getError(), RoseSys.getServerNameByCluSrvId(cluSrvId), job_name);
            }
        }
    }

	/**
	 * detach application service
	 */
	private void detachAppService()
	{
		// Group or global is chosen as in bring-in. A group detach needs the dangerous-operation
		// confirmation in a forced situation. A global detach needs it when any remote server is
		// offline.
		String title = GuiLanguageTools.getResource("MI_POP_JOB_DETACH");
		String description = GuiLanguageTools.getResource("TEXT_DETACH_SELECT");
		int ret = 0;

		/************************************************************************
		 * 全局应用服务
		 ************************************************************************/
		if (GetData().getAppServiceData().getGlobal().isValidRemoteHostId(0))
		{
			DlgSelectGrpOrGlobal dlg = new DlgSelectGrpOrGlobal(title, description);
			dlg.initData(getIOServer(), GetData().getAppServiceData());
			
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);

			if (dlg.getOptionValue() != 1)
				return;

			ret = dlg.getSelectedValue();
		}

		/************************************************************************
		 * 进行本地Detach
		 ************************************************************************/
		if (ret == 0)
		{
			// 弹出二次确认的窗口
			if (isForceAction() && (!singleOprationConfirm()))
				return;

			// 本地的正常提示
			localDetachAppService();
		}
		else
		{						
			// 检测是否处于都在线
			int onlineCnt = 0;
			List<IOServer> ioSrvList = GetData().getAppServiceData().getGlobal().getRemoteServerList();
			for (IOServer ioSrv : ioSrvList)
			{
				if (ioSrv.isOnline())
					onlineCnt++;
			}

			// 是否触发相应的强制Detach对话框
			if (onlineCnt != ioSrvList.size())
				if (!singleOprationConfirm())
					return;

			// 进行远程Detach动作
			globalDetach();
		}
	}

	/**
	 * detach local application service
	 */
	private void localDetachAppService()
	{
		localDetachAppService(true);
	}

	/**
	 * detach local application service
	 */
	private void localDetachAppService(boolean isNeedOption)
	{
		// Command 2384 is the normal detach. With isNeedOption, a job using a connection on a
		// server of version 5.1 or later gets a three-way prompt, where reply 1 switches to
		// command 2399. Other jobs get a yes or no prompt.
		ClusterHostServer server1 = RoseSys.getCluHostServer(getCluServerId());
		
		if (null == data || (null == server1))
			return;
		
		int cmdId = 2384;
		
		// isNeedOption是指：是否需要强制Detach选项
		if (isNeedOption)
		{
			// 仅高版本支持连接强制Detach
			if (data.getAppServiceData().isUseConn() && server1.getIoServer().atLeastV51())
			{
				String msg = GuiLanguageTools.getResource("TXT_CFM_DETACH");
				int reply = Dlg.showConfirm(GuiMain.instance(), msg, 0, GuiLanguage.msgbox_title_message, 3, 1);
				
				// 1: 强制Detach, 0: 普通Detach, 其它: 取消
				if (reply == 1)
				{
					cmdId = 2399;
				}
				else if (reply != 0)
				{
					return;
				}
			}
			else
			{
				String msg = GuiLanguage.msg_box_confirm_detach.tag_s;
				int reply = Dlg.showConfirm(GuiMain.instance(), msg, 0, GuiLanguage.msgbox_title_message, 3, 0);
				
				if (reply != 0)
				{
					return;
				}
			}
		}
		
		String job_name = getAppServiceName();
		StructAnsiString OneString = new StructAnsiString();
		OneString.setString(job_name);
		PrServerCmdResult out = server1.exeClusterServerAsyncCmd(cmdId, OneString, true, true);

		// 扩展日志
		int ret = out.getError();
		// Error 0 logs message 0x7B. Anything else logs 0x7A with the error code.
		if (0 == ret)
		{
			GuiCenter.addInformationLog(true, 0x0000007B, 0, server1.getServerName(), job_name);
		}
		else
		{
			GuiCenter.addErrorLog(true, 0x0000007A, ret, server1.getServerName(), job_name);
		}
		
	}

	/**
	 * Local Switch Application Service
	 */
	private void switchAppService()
	{
		// For a job with a global, the dialog is told which local server is not active and whether
		// this side is the global source. Selection 0 switches within the local group and anything
		// else switches the global pair.
		int ret = 0;

		/************************************************************************
		 * 进行全局应用服务切换之前的服务列表的显示
		 ************************************************************************/
		if (GetData().getAppServiceData().getGlobal().isValidRemoteHostId(0))
		{
			// 组信息
			IOServer curSrv = getIOServer();
			IOServer otherSrv = getOtherServer();

			String title = GuiLanguageTools.getResource("MI_MAIN_MENU_APP_SERVICE_SWITCH");
			String description = GuiLanguageTools.getResource("TEXT_SWITCH_SELECT");
			
			// 本地源{本地是热备或者非激活状态}
			boolean remoteIsStandBy = RoseSys.isGlobalSource(curSrv, getGlobalGuid());
			DlgSelectGrpOrGlobal dlg = new DlgSelectGrpOrGlobal(title, description, false, true);
			dlg.setLocalClusterInfo(isAppServiceActive() ? otherSrv : curSrv, remoteIsStandBy);
			dlg.initData(getIOServer(), GetData().getAppServiceData());
			dlg.setVisible(true);

			if (dlg.getOptionValue() != 1)
				return;

			ret = dlg.getSelectedValue();
		}

		/************************************************************************
		 * 处理应用服务切换
		 ************************************************************************/
		if (ret == 0)
		{
			localSwitchAppService();
		}
		else
		{
			switchGlobalAppService();
		}
	}

	/**
	 * @brief 切换全局应用服务
	 */
	private void switchGlobalAppService()
	{
		// Switches the global pair. When the global source connection is stopped (state 0), the
		// user first picks the server that becomes source, and the work runs on a new thread.
		// Otherwise a check-code confirmation is shown and the switch command goes to whichever
		// site must act.
		boolean bNeedChooseSrv = false;
		boolean isRemoteDataUseful = true;
		ViewAtomicAppService otherSideAppView = null;
		IOServer otherSrv = getOtherServer();
		List<IOServer> ioSrvList = new Vector<IOServer>();
		List<IOServer> otherSideIoSrvList = new Vector<IOServer>();
		RoseObject obj = new RoseObject();
		// bRemote is true when this side is the global source, so the remote site is the one to
		// switch. ioSrvList is filled with the candidate servers in either case.
		boolean bRemote = getSwitchToServerList(ioSrvList);
		GlobalUIDataModel globalData = GlobalManager.getInstance().getGlobalViewDataModel(getGlobalGuid());
		
		// 1. 检测源状态
		if ((globalData != null) && (globalData.getSourceStatus() != null) && (globalData.getSourceStatus().getCnntState() == 0))
			bNeedChooseSrv = true;
		
		// 2. 获得远程对端Server的列表(在线的)
		otherSideIoSrvList = getOtherSideIoSrvList(GetData().getAppServiceData(), true);
		if (otherSideIoSrvList.isEmpty())
		{
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSGBOX_SERVER_NOT_ONLINE"), 0);
			return;
		}

		IOServer othersideSrv1 = null;
		IOServer othersideSrv2 = null;
		othersideSrv1 = otherSideIoSrvList.get(0);
		if (otherSideIoSrvList.size() > 1)
			othersideSrv2 = otherSideIoSrvList.get(1);
		
		// 3. 源状态不见了，需要强制切换期间，源选择的问题
		if (bNeedChooseSrv)
		{
			DlgSwitchRemote dlg = new DlgSwitchRemote(SwingUtilities.getWindowAncestor(this));
			dlg.init(ioSrvList, bRemote);
			dlg.setVisible(true);
			dlg.dispose();

			// 取消切换，直接返回
			if (!dlg.isConfirmed())
				return;

			// 处理本地的一些重置操作
			IOServer selSrv = dlg.getSelectedServer();
			isRemoteDataUseful = dlg.isRemoteDataUseful();
			if (bRemote)
			{
				// 想让其他端的操作，成为当前端的一个操作
				otherSideAppView = getOtherSideAppServerView(GetData().getAppServiceData(), othersideSrv1);
				// The local part of the switch runs on the remote site's tile, so it uses that
				// site's own state and servers.
				if (otherSideAppView == null || (!otherSideAppView.dealLocalOperation(selSrv, othersideSrv1, othersideSrv2)))
					return;
			}
			else
			{
				if (!dealLocalOperation(selSrv, getIOServer(), otherSrv))
					return;
			}

			// 处理数据端的数据
			obj.tag_b = isRemoteDataUseful;
			obj.extend = otherSideAppView;
			obj.tag_o = selSrv;
			// switchBack sends several blocking server commands, so it runs on its own thread
			// instead of the event thread.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					switchBack((IOServer) obj.tag_o, (ViewAtomicAppService) obj.extend, bRemote, obj.tag_b /* isRemoteDataUseful */);
				}
			}).start();
			
			return;
		}

		// 4. 常规切换应用服务，进行二次确认
		StringBuilder desc = new StringBuilder();
		desc.append(GuiLanguageTools.getResource("COMFIG_OP_INPUT_CHECKCODE"));
		String title = GuiLanguageTools.getResource("TXT_GLOBAL_SWITCH");
		DlgConfirm dlgConfirm = new DlgConfirm(SwingUtilities.getWindowAncestor(this), desc.toString(), title);
		RoseTools.toCenter(dlgConfirm);
		dlgConfirm.setVisible(true);

		if (!dlgConfirm.isConfirmed())
			return;
		
		// 5. 进行全局应用服务的切换
		if (bRemote)
		{
			// 切换远程的应用服务
			globalSwitchAppService();
		}
		else
		{
			// 转成对端的AppServiceView，然后进行切换
			otherSideAppView = getOtherSideAppServerView(GetData().getAppServiceData(), othersideSrv1);
			if (otherSideAppView != null)
			{
				otherSideAppView.globalSwitchAppService();
			}
		}
	}

	/**
	 * @brief switch global application service
	 * @param selSrv: selected server
	 * @param isRemoteDataUseful: true / false
	 */
	private void switchBack(IOServer selSrv, ViewAtomicAppService otherSideAppView, boolean bRemote, boolean isRemoteDataUseful)
	{
		// Chooses the global step and runs it, on the remote site's tile when bRemote is set.
		// Unless that step already set the active flag (select source with overwrite), it then
		// sends the switch step. A non-zero error shows message 0x6C.
		SWITCH_BACK_OP op;
		int errNo;
		
		// 获得计划操作
		if (bRemote)
		{
			op = otherSideAppView.getGlobalOp(selSrv, isRemoteDataUseful);
		}
		else
		{
			op = getGlobalOp(selSrv, isRemoteDataUseful);
		}

		// 处理计划操作
		if (bRemote)
		{
			errNo = otherSideAppView.dealGlobalOperation(selSrv, op);
		}
		else
		{
			errNo = dealGlobalOperation(selSrv, op);
		}

		if ((0 == errNo) && (op != SWITCH_BACK_OP.OP_SELECT_SOURCE_OVERWRITED))
		{
			if (bRemote)
			{
				errNo = otherSideAppView.dealGlobalOperation(selSrv, SWITCH_BACK_OP.OP_SWITCH);
			}
			else
			{
				errNo = dealGlobalOperation(selSrv, SWITCH_BACK_OP.OP_SWITCH);
			}	
		}

		if (0 != errNo)
		{
			int logId = 0x0000006C;
			Dlg.showErrMsg(this, RoseString.getLocalLogMessage(logId), errNo);
		}

		return;
	}
	
	/**
	 * @brief get the other side server list(which global source belong to)
	 * @param job, application service
	 * @param onlyOnline, just get online server
	 * @return other side cluster server list
	 */
	private List<IOServer> getOtherSideIoSrvList(struct_app_service_object job, boolean onlyOnline)
	{
		// Collects the remote site's servers, with the server active for the job moved to the
		// front. Example: [A standby, B active] becomes [B, A]. The first server is appended as it
		// is, and onlyOnline drops offline servers.
		List<IOServer> ioSrvListTmp = null;
		Vector<IOServer> ioSrvList = new Vector<IOServer>();

		// 获得全局点的远程服务列表
		ioSrvListTmp = job.getGlobal().getRemoteServerList();
		for (IOServer ioSrv : ioSrvListTmp)
		{
			if (onlyOnline && (!ioSrv.is_online()))
			{
				continue;
			}

			if (!ioSrvList.isEmpty() && RoseSys.isActiveServer(ioSrv, job.getName()))
			{
				ioSrvList.insertElementAt(ioSrv, 0);
			}
			else
			{
				ioSrvList.add(ioSrv);
			}
		}

		return ioSrvList;
	}
	
	/**
	 * @brief get the other side cluster server
	 * @param job, application service
	 * @param ioSrv, 包含在job的IOServer的列表中，一般选择最新的 ioSrvList.get(0)
	 * @return view of other side app service, if has no other side, return null
	 */
	private ViewAtomicAppService getOtherSideAppServerView(struct_app_service_object job, IOServer ioSrv)
	{
		// Finds the tile of the remote site's job on the server matching ioSrv. It tries the
		// remote cluster's server view first and then its other server. Null when the group,
		// cluster, job or tile is missing.
		ViewAtomicAppService appView = null;
		StructHAGroupInfo otherSideGroup = RoseSys.getOtherSideGroup(job.getGlobal());

		if (otherSideGroup != null)
		{
			ClusterHostManager otherSideCluSrv = RoseSys.getClusterHostManagerByGroupInfo(otherSideGroup);

			if (otherSideCluSrv != null)
			{
				// 获得对端的App Service Pool
				struct_app_service_object jobApp = ioSrv.queryJobByGlobalGuid(job.getGlobal().getGuid());
				ViewClusterUnit otherSideCluView = GuiMain.instance().getClusterUnitByCluId(otherSideCluSrv.getClusterId());
				if (otherSideCluView != null && jobApp != null)
				{
					ViewServerUnit serverUnit =	otherSideCluView.GetViewServer();
						
					if (serverUnit != null && serverUnit.getIOServerID() == ioSrv.get_server_io_id()) 
					{
						appView = serverUnit.findAppServiceView(jobApp.getBase().getName());
					}
					else
					{
						serverUnit = otherSideCluView.getOtherServerUnitDirect(serverUnit);
							
						if (serverUnit != null && serverUnit.getIOServerID() == ioSrv.get_server_io_id())
						{
							appView = serverUnit.findAppServiceView(jobApp.getBase().getName());
						}
							
					}
				}
			}
		}

		return appView;
	}
	
	/**
	 * @brief 判断切换到哪一端，并填充可切换的ioSrv列表
	 * @param ioSrvList 返回的ioSrv列表
	 * @return bRemote(true: 远程  false: 本地)
	 */
	private boolean getSwitchToServerList(List<IOServer> ioSrvList)
	{
		// 根据本地热备状态获得本端的ioSrv , 根据全局源状态获得远程端的ioSrv
		boolean bRemote = false;
		IOServer otherSrv = null;
		boolean isActive = isAppServiceActive();
		boolean isGlobalSource = RoseSys.isGlobalSource(getIOServer(), getGlobalGuid());

		if (isGlobalSource)
		{
			// 源{当前端是源，可以切换本端}
			bRemote = true;
			ioSrvList.addAll(getOtherSideIoSrvList(GetData().getAppServiceData(), true));
		}
		else
		{
			otherSrv = getOtherServer();
			// 激活(当前端是热备，可以切换当前端，切换之后变成源)
			if (isActive)
			{
				ioSrvList.add(getIOServer());
				if (otherSrv != null && otherSrv.get_server_io_id() != getIOServerID() && otherSrv.isOnline())
				{
					ioSrvList.add(otherSrv);
				}
			}
			else
			{
				if (otherSrv != null && otherSrv.get_server_io_id() != getIOServerID() && otherSrv.isOnline())
				{
					ioSrvList.add(otherSrv);
				}
				ioSrvList.add(getIOServer());
			}
		}

		return bRemote;
	}
	
	/**
	 * take over application service
	 */
	private void takeOverAppService()
	{
		// Beeps and confirms first; an exception from the dialog lets the command go ahead. It
		// sends take-over command 2375 and logs 0x7D or 0x7C.
		if (data == null)
			return;

		// 给一个提示信息
		try
		{
			Toolkit.getDefaultToolkit().beep();
			String msg = RoseConst.isOemHIK_MINI ? GuiLanguageTools.getResource("MSGBOX_SOFT_EXIT") : GuiLanguage.msg_box_confirm_take_over_job.tag_s;
			int reply = Dlg.showConfirm(GuiMain.instance(), msg, 0, GuiLanguage.msgbox_title_message, 3,
					0);
			if (reply != 0)
				return;
		}
		catch(Exception e)
		{
			
		}
		
		int cluSrvId = getCluServerId();
		String job_name = getAppServiceName();
		StructAnsiString OneString = new StructAnsiString();
		OneString.setString(job_name);
		ClusterHostServer server1 = RoseSys.getCluHostServer(cluSrvId);

		if (null != server1)
		{
			PrServerCmdResult out = server1.exeClusterServerAsyncCmd(2375, OneString, true, true);

			if (out.isSuccessful())
			{
				GuiCenter.addInformationLog(true, 0x0000007D, out.getError(), RoseSys.getServerNameByCluSrvId(cluSrvId), job_name);
			}
			else
			{
				GuiCenter.addErrorLog(true, 0x0000007C, out.getError(), RoseSys.getServerNameByCluSrvId(cluSrvId), job_name);
			}
		}
	}

	/**
	 * failover application service
	 */
	private void failOverAppService()
	{
		// Same pattern as take-over, with command 2376 and log IDs 0x7F or 0x7E.
		if (data == null)
			return;

		// 给一个提示信息
		try
		{
			Toolkit.getDefaultToolkit().beep();
			String msg = RoseConst.isOemHIK_MINI ? GuiLanguageTools.getResource("MSGBOX_SOFT_EXIT") : GuiLanguage.msg_box_confirm_fail_over_job.tag_s;
			int reply = Dlg.showConfirm(GuiMain.instance(), msg, 0, GuiLanguage.msgbox_title_message, 3,
					0);
			if (reply != 0)
				return;
		}
		catch (Exception e) 
		{
			
		}
		
		int cluSrvId = getCluServerId();
		String job_name = getAppServiceName();
		StructAnsiString OneString = new StructAnsiString();
		OneString.setString(job_name);
		ClusterHostServer server1 = RoseSys.getCluHostServer(cluSrvId);

		if (null != server1)
		{
			PrServerCmdResult out = server1.exeClusterServerAsyncCmd(2376, OneString, true, true);

			if (out.isSuccessful())
			{
				GuiCenter.addInformationLog(true, 0x0000007F, 0, RoseSys.getServerNameByCluSrvId(cluSrvId), job_name);
			}
			else
			{
				GuiCenter.addErrorLog(true, 0x0000007E, out.getError(), RoseSys.getServerNameByCluSrvId(cluSrvId), job_name);
			}
		}
	}
	
	/**
	 * execute switch back
	 */
	private void doSwitchBack()
	{
		// Lets the user pick this server or a ready peer, applies the local step on the chosen
		// server, then the global source step and the global switch. Each step is skipped once an
		// earlier one fails, and errors are shown with message 0x6C.
		IOServer curSrv = RoseSys.getIoServerById(pool.getIOServerID());
		if (null == curSrv)
			return;

		// 显示切换对话框
		IOServer otherSrv = getOtherServer();
		RoseObject retObj = showSwitchBackDlg(curSrv, otherSrv);
		if (null == retObj)
			return;

		// 处理本地的一些重置操作
		IOServer selSrv = (IOServer) retObj.tag_o;
		if (!dealLocalOperation(selSrv, curSrv, otherSrv))
			return;

		// 处理数据端的数据
		int errNo;
		SWITCH_BACK_OP op = getGlobalOp(selSrv, retObj.tag_b);
		errNo = dealGlobalOperation(selSrv, op);

		// 执行源切换
		if ((0 == errNo) && (op != SWITCH_BACK_OP.OP_SELECT_SOURCE_OVERWRITED))
		{
			errNo = dealGlobalOperation(selSrv, SWITCH_BACK_OP.OP_SWITCH);
		}

		if (0 != errNo)
		{
			int logId = 0x0000006C;
			Dlg.showErrMsg(this, RoseString.getLocalLogMessage(logId), errNo);
		}

		return;
	}

	/**
	 * 返回应用服务所在的IO服务器。
	 * @return {@link IOServer}/IO服务器对象
	 */
	protected IOServer getIOServer()
	{
		// The pool reports 0 when it has no IO server, so 0 gives null.
		int ioSrvId = pool.getIOServerID();
		return 0 == ioSrvId ? null : RoseSys.getIoServerById(ioSrvId);
	}

	/**************************************************************************
	 * 1、判断应用策略的对应的IO版本是否在6.0以上(含6.0)
	 * 2、返回值：true/false ，其中 true表示无法判断 ， false表示可判断版本并且版本低于6.0
	 * @return true / false
	 **************************************************************************/
	private boolean isAtLeastV60()
	{
		IOServer ioSrv = getIOServer();

		return null == ioSrv ? true : ioSrv.atLeastV60();
	}
	
	/**
	 * 返回热备服务器对象。
	 * @return 返回对端服务器对象, 若本地服务器为双活里面的远程服务器，则对端服务器为双活中的本地服务器
	 */
	private IOServer getOtherServer()
	{
		// When the pool has no peer (ID 0), the peer comes from the group's remote host ID. It is
		// returned only when it differs from this server, so a one-server group gives null.
		IOServer otherSrv = null;
		StructHAGroupInfo grp = null;
		int srvId = pool.getOtherIOServerID();

        if (0 == srvId)
        {
        	grp = getIOServer().queryGroupByGuid(GetData().getAppServiceData().getBase().getGuid());
        	otherSrv = RoseSys.getIoServerByHostId(grp.getRemoteHostID());
        	
        	//本地服务器是非双活的远程服务器，交换后的目标服务器为双活的本地服务器
        	if(otherSrv!= null&&otherSrv.get_server_io_id()!=getIOServerID())
        	{
        		return otherSrv;
        	}
        	else
        		return null;
        }
        else
            return RoseSys.getIoServerById(srvId);
	}
	
	/**
	 * True when any remote server's source connection for the global GUID is in mirror state 15. A
	 * missing GUID or global gives false.
	 */
	private boolean isRemoteClusterRecovingSnapshot()
    {
		StructRsbGUID guid = getGlobalGuid();
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		
        if (null == guid || null == global)
            return false;
        
        List<IOServer> ioSrvs = getRemoteServerList(global);
        for (IOServer srv : ioSrvs)
        {
            StructGlobalPair gpair = srv.queryGlobal(guid);
            if (null == gpair)
                continue;

            struct_connection_status status
                = srv.get_model().get_source_connection(gpair.getJobName());
            // 镜像状态 15: 快照恢复中
            if (null != status
                && 15 == status.mirrorState)
            {
                return true;
            }
        }

        return false;
    }

	/**
	 * Lists this server and a ready, distinct peer. Returns the chosen server and the data flag
	 * when the dialog reports op 0, and null on any other result.
	 */
	private RoseObject showSwitchBackDlg(IOServer curSrv, IOServer otherSrv)
	{
		List<IOServer> srvList = new ArrayList<IOServer>();
		srvList.add(curSrv);

		if (null != otherSrv && otherSrv != curSrv && RoseSys.isServerReady(otherSrv))
			srvList.add(otherSrv);

		DlgGlobalSwitchBack dlg = new DlgGlobalSwitchBack(srvList);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);

		if (0 == dlg.getOp()) // confirmed
		{
			RoseObject retObj = new RoseObject();
			retObj.tag_b = dlg.isRemoteDataUseful();
			retObj.tag_o = dlg.getSelectedServer();
			return retObj;
		}

		return null;
	}

	/**
	 * 处理本地切换操作
	 * @return true | false
	 */
	private boolean dealLocalOperation(IOServer selSrv, IOServer curSrv, IOServer otherSrv)
	{
		// OP_NONE and any other step return true, so the caller goes on to the global step.
		switch (getLocalOp(selSrv, curSrv, otherSrv))
		{
		case OP_FORCE_START:
			return doForceStart(selSrv);

		case OP_SELECT_SOURCE:
			return doSelectSource(selSrv, selSrv == curSrv);

		case OP_TAKE:
			return doTake(selSrv);

		default:
			return true;
		}
	}
	
	/**
	 * 处理全局切换操作
	 * @return 错误码 0 - 成功
	 */
	private int dealGlobalOperation(IOServer selSrv, SWITCH_BACK_OP op)
	{
		// OP_SELECT_SOURCE sets the source flag, OP_SELECT_SOURCE_OVERWRITED sets source and
		// active, and OP_SWITCH sets active and delay. Any other op sends nothing and returns 0.
		StructJobSwitchGlobal switchGlobal = new StructJobSwitchGlobal();
		switchGlobal.setJobName(getAppServiceName());

		switch (op)
		{
		case OP_SELECT_SOURCE:
			switchGlobal.getSwitchGlobal().setSourceFlag(true);
			break;
			
		case OP_SELECT_SOURCE_OVERWRITED:
			switchGlobal.getSwitchGlobal().setSourceFlag(true);
			switchGlobal.getSwitchGlobal().setActiveFlag(true);
			break;
			
		case OP_SWITCH:
			switchGlobal.getSwitchGlobal().setActiveFlag(true);
			switchGlobal.getSwitchGlobal().setDelayFlag(true);
			break;

		default:
			return 0;
		}

		return doGlobalSwitchBack(selSrv, switchGlobal);
	}
	
	/**
	 * 执行全局切换指令。
	 * @param ioSrv, 执行指令的服务器
	 * @return 错误码 0 - 成功
	 */
	private int doGlobalSwitchBack(IOServer ioSrv, StructJobSwitchGlobal struct)
	{
		// 2466 is the same global command used by globalSwitch, globalTake and globalForceStart;
		// only the flags differ.
		int cmd = 2466;

		// 远端发送
		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(cmd, struct, true, ioSrv, false);
		return out.getError();
	}
	
	/**
	 * 强制启动应用服务
	 */
	private boolean doForceStart(IOServer ioSrv)
	{
		// Sends command 2306 with the job name to the chosen server and shows message 0x80 on
		// failure.
		String jobName = getAppServiceName();
		StructAnsiString str = new StructAnsiString();
		str.setString(jobName);

		int cmd = 2306;
		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(cmd, str, true, ioSrv, true);

		boolean isSuccess = out.isSuccessful();
		if (!isSuccess)
		{
			Dlg.showErrMsg(this, RoseString.getLocalLogMessage(0x00000080), out.getError());
		}

		return isSuccess;
	}

	private boolean doSelectSource(IOServer ioSrv, boolean isCurSrv)
	{
		String jobName = getAppServiceName();
		int cmd = 2377;
		StructAnsiString str = new StructAnsiString();
		// Sends the job name and the node ID in hexadecimal. Example: job "A" and node 10 give "A
		// a".
		str.setString(jobName + " " + Integer.toHexString(getServerNodeId(isCurSrv)));

		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(cmd, str, true, ioSrv, true);
		boolean isSuccess = out.isSuccessful();
		if (!isSuccess)
		{
			Dlg.showErrMsg(this, RoseString.getLocalLogMessage(0x0000006C), out.getError());
		}

		return isSuccess;
	}

	/**
	 * The take-over command 2375 sent to a chosen server instead of this tile's cluster host.
	 * Failure shows message 0x7C.
	 */
	private boolean doTake(IOServer ioSrv)
	{
		String jobName = getAppServiceName();
		int cmd = 2375;
		StructAnsiString str = new StructAnsiString();
		str.setString(jobName);

		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(cmd, str, true, ioSrv, true);

		boolean isSuccess = out.isSuccessful();
		if (!isSuccess)
		{
			Dlg.showErrMsg(this, RoseString.getLocalLogMessage(0x0000007C), out.getError());
		}

		return isSuccess;
	}
	
	/**
	 * Returns 0 without group info.
	 */
	private int getServerNodeId(boolean isCurSrv)
	{
		StructHAGroupInfo grp = pool.getGroupInfo();
		if (null == grp)
			return 0;

		return isCurSrv ? grp.getLocalNodeId() : grp.getRemoteServerNodeId();
	}

    /** Switch-back step chosen by getLocalOp/getGlobalOp and run by dealLocal/GlobalOperation. */
    private enum SWITCH_BACK_OP {
        OP_NONE, OP_SELECT_SOURCE, OP_SELECT_SOURCE_OVERWRITED, OP_SWITCH, OP_FORCE_START, OP_TAKE
    }

    /** 
    -------------------------------------------------------------------------------<br>
    本地组的切换操作<br>
   	只考虑切换的问题<br>
	参数：<br>
		selSrv: 选定的服务器<br>
		curSrv: 当前服务器(正在操作的服务器)<br>
		otherSrv: 对侧服务器<br>
    <br>-------------------------------------------------------------------------------
    */
    private SWITCH_BACK_OP getLocalOp(IOServer selSrv, 
    		IOServer curSrv, IOServer otherSrv){
    	// Only this tile's active state is known. For the peer, the opposite state is assumed.
    	boolean isSelSrvActive;
    	if(selSrv == curSrv){
    		isSelSrvActive = isAppServiceActive(true);
   		}else{
   			isSelSrvActive = !isAppServiceActive(true);
   		}
    	if(isSelSrvActive){
    		return SWITCH_BACK_OP.OP_NONE;				// 选定服务器已经是激活态
   		}
		// 选定服务器不是激活态
		if(RoseSys.isServerReady(otherSrv)){
			return SWITCH_BACK_OP.OP_SELECT_SOURCE;	// 选定为数据源
   		}
		return SWITCH_BACK_OP.OP_FORCE_START;		// 强制启动
    }

    /**
    -------------------------------------------------------------------------------<br>
	全局的切换操作:<br>
		无复制连接时不需要操作<br>
		需要选择数据源时返回选择数据源的操作<br>
	参数:<br>		
		selSrv: 选定的服务器<br>
		isRemoteDataUseful: 界面提示时用"NEED_SELECT_SOURCE"或"OVERWRITE"<br>
	<br>-------------------------------------------------------------------------------
    */
    private SWITCH_BACK_OP getGlobalOp(
    		IOServer selSrv, 
    		boolean isRemoteDataUseful ){
    	// 是否有复制连接
    	StructResGlobal global = GetData().getAppServiceData().getGlobal();
    	// Without a replication connection there is nothing to do globally.
    	if(!global.hasRepConn()){
    		return SWITCH_BACK_OP.OP_NONE;
    	}
    	if(isGlobalNeedSelectSource(selSrv, 
    			RoseSys.getDefaultGlobalCnnName(global.getGuid()))){
    		return isRemoteDataUseful ? SWITCH_BACK_OP.OP_SELECT_SOURCE : SWITCH_BACK_OP.OP_SELECT_SOURCE_OVERWRITED;
    	}
    	return SWITCH_BACK_OP.OP_NONE;
    }
    

    /**
     -------------------------------------------------------------------------------<br> 
     全局激活是否需要选择数据源<br>
     参数:<br>
    	selSrv: 选定的服务器<br>
    	cnnName: 全局连接名<br>
     return:<br>
     	selSrv上名为cnnName的目标连接的状态都为8时返回true
     <br>-------------------------------------------------------------------------------
     */
    private boolean isGlobalNeedSelectSource(
    	IOServer selSrv,
    	String cnnName){
    	// Returns true when no target connection named cnnName is in a state other than 8, which
    	// includes the case where no connection has that name.
    	List<struct_target_connection_status> list = selSrv.get_model().get_target_connect_status();
		int startedTgtCnnCount = 0;
		boolean contains = true; 
		if(null != list && !list.isEmpty()){
			for(struct_target_connection_status status:list){
				if(!RoseString.isEqual(status.getConnectionName(), cnnName, true)) continue;
				contains = true;
				if(status.getState() != 8)
					startedTgtCnnCount++;
			}
		}
		return 0 == startedTgtCnnCount &&  contains;	    	
    }
    
    // 在线更新开始
    private void UpdateOnlineStart(){
    	// Asks for confirmation (an exception from the dialog lets the command go ahead), sends
    	// command 2382 to this cluster server and logs 152 or 153.
    	try{
        	Toolkit.getDefaultToolkit().beep();
            int value = Dlg.showConfirm(GuiMain.instance(), 
        			GuiLanguage.msg_box_confirm_update_online_job,
        			JOptionPane.YES_NO_OPTION,
        			GuiLanguage.msgbox_title_message,
        			JOptionPane.QUESTION_MESSAGE,
        			JOptionPane.YES_OPTION);
        	if(value != JOptionPane.YES_OPTION) return;
    	}catch(Exception e){}
    	final int cluSrvId = this.getCluServerId();
    	StructAnsiString jobNameString = new StructAnsiString();
    	jobNameString.setString(getAppServiceName());
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		if(srv == null) return;
		PrServerCmdResult out = srv.exeClusterServerAsyncCmd(2382, jobNameString,
				true, true);
		if(out.isSuccessful()){
			GuiCenter.addInformationLog(true, 
				152, 0,
				RoseSys.getServerNameByCluSrvId(cluSrvId),//  server
				jobNameString.getString()); //  name
		}
		else{
			GuiCenter.addErrorLog(true,
				153, out.getError(), 
				RoseSys.getServerNameByCluSrvId(cluSrvId), //  server
				jobNameString.getString()); //  name
		}
    }
    

    // 在线更新完成
    private void UpdateOnlineFinish() {
    	// 只有数据集的业务不处理
    	if(data == null || data.isOnlyDataset()) return;
    	// Finishes the update through the sync dialog with command 2383. Dataset-only tiles and
    	// tiles without a peer server view do nothing.
    	DlgJobSyncData dlgJobSyncData = new DlgJobSyncData(GuiMain.instance(), 2383);
    	//选中的服务器
    	int cluSrvId = getCluServerId();
    	String job_name = getAppServiceName();
    	//对侧服务器
    	ViewServerUnit otherServer = pool.getOtherServerUnitView();
    	//入参检查
    	if(otherServer == null) return;
    	int otherCluSrvId = otherServer.getCluServerId();
    	//初始化数据
    	if(dlgJobSyncData.Initial(job_name, cluSrvId, otherCluSrvId)){
    		RoseTools.toCenter(dlgJobSyncData);
    		dlgJobSyncData.setVisible(true);
    	}
    }
    
    /**
     * 删除业务
     * @param delGlobal 是否删除全局业务, 无全局或只删除本组是false;
     * @param needCheckReleaseCluster 是否检查解除集群
     */
    private boolean deleteJob(boolean delGlobal,
    		boolean needCheckReleaseCluster){
    	// Optionally releases the global cluster first: deleteRemoteGroup returning 255 aborts,
    	// and otherwise it waits 3 seconds. It then sends delete command 2404 to this server and,
    	// if the peer has the job, to the peer, stopping at the first failure. It returns true
    	// only when a peer server exists.
    	IOServer otherSideServer= null;
    	boolean isNeedReleaseCluster = false;
    	boolean isOtherSideAllOk = false;
    	ViewAtomicAppService otherSideAppView = null;
    	StructAnsiString OneString = new StructAnsiString();
    	OneString.setString(getAppServiceName());
    	
    	IOServer server1 = RoseSys.getIoServerById(getIOServerID());
    	ClusterHostServer clusterHostSrv = RoseSys.getOtherCluHostServer(this.getCluServerId());
    	IOServer otherSrv = clusterHostSrv  ==null ? null : clusterHostSrv.getIoServer();
    	// 全局实体
    	if(RoseConst.isSupportGlobalModule){
        	List<IOServer> srvList = this.GetData().getAppServiceData().getGlobal().getRemoteServerList();
        	// 获取全局别端服务器，为了获取全局业务及其对应的应用服务
        	if(this.GetData().getAppServiceData().getGlobal().isValidRemoteHostId(0))
        		otherSideServer = srvList.get(0);
        	if(otherSideServer != null)
        		otherSideAppView = this.getOtherSideAppServerView(this.GetData().getAppServiceData(), otherSideServer);
        	//检查所有对侧服务器是否都在线
        	isOtherSideAllOk = true;
        	for(IOServer srv : srvList){
        		if(!srv.isOnline()) isOtherSideAllOk = false;
        	}
    	}
    	
    	//删除集群操作
    	if(needCheckReleaseCluster){
    		// Cluster release is needed for a global delete. For a group delete on the non-source
    		// side it is needed only when the remote tile exists and every remote server is
    		// online.
    		if(delGlobal){
    			isNeedReleaseCluster = true;
    		}else if(!this.isGlobalSource()){
				if(otherSideAppView != null){
					if(isOtherSideAllOk) isNeedReleaseCluster = true;
				}
    		}
    	}
    	
    	if(isNeedReleaseCluster){
			if(255 ==  this.pool.getParentView().getClusterUnit().deleteRemoteGroup()){
				return false;
			}
			
			try { Thread.sleep(3000); } 
			catch (InterruptedException e) { e.printStackTrace(); }
    	}    	
    	
		if(server1 != null){
            PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
            		2404, OneString, true, server1, true);
			if(!out.isSuccessful()){
				GuiCenter.addErrorLog(true, 
					116, out.getError(), 
					server1.getServerName(), //  server
					null); //  name
				return false;
			}
			else{
				GuiCenter.addInformationLog(true,
					117, out.getError(), 
					server1.getServerName(), //  server
					null); //  name
			}
		}
		
		if(otherSrv != null){
			boolean findJob = false;
			Vector<struct_app_service_object> jobList = otherSrv.get_model().get_ha_job_list();
			for(struct_app_service_object job : jobList){
				if(job.getName().equals(OneString.getString())){
					findJob = true;
					break;
				}
			}
			if(findJob){
				PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
	            		2404, OneString, true, otherSrv, true);			
				if(!out.isSuccessful()){
					GuiCenter.addErrorLog(true, 
						116, out.getError(), 
						otherSrv.getServerName(), //  server
						null); //  name
					return false;
				}
				else{
					GuiCenter.addInformationLog(true,
						117, out.getError(), 
						otherSrv.getServerName(), //  server
						null); //  name
				}
			}
			// 删除远端业务组
			if(delGlobal && otherSideAppView != null)
				otherSideAppView.deleteJob(false, !isNeedReleaseCluster);
			return true;
		}
		return false;
    }
    
    private void deleteAppService(){
    	deleteAppService(true);
    }
    //删除业务，在另一个线程工作
    private void deleteAppService(final boolean isNeedOption){
    	boolean selGlobal = false;
    	boolean existGlobal = false;
    	if(isNeedOption){
    		try{
            	if(RoseConst.isSupportGlobalModule){
            		if(this.GetData().getAppServiceData().getGlobal().isValidRemoteHostId(0)){
            			existGlobal = true;
            		}
            	}
            	if(existGlobal){
            		String title = GuiLanguage.msgbox_title_message.tag_s;
            		String description = GuiLanguageTools.getResource("MSG_BOX_DELETE_JOB_SELECT");
            		DlgSelectGrpOrGlobal dlg = new DlgSelectGrpOrGlobal(title,description,this.isGlobalSource(),false);
            		dlg.setForDeleteGroup();
            		dlg.initData(this.getIOServer(), GetData().getAppServiceData());
            		if(this.containsPauseFlag()){
            			dlg.disableGlobal();
            			dlg.setGroupSelected();
            		}
            		dlg.setVisible(true);
            		if(dlg.getOptionValue() != 1) return;
            		int n = dlg.getSelectedValue();
            		if(n == 1) selGlobal = true;
            		else selGlobal = false;
            	}else{
                	String msg = RoseConst.isOemHIK_MINI
                			?GuiLanguageTools.getResource("MSGBOX_SOFT_EXIT")
                			:GuiLanguage.msg_box_confirm_delete_job.tag_s;	// confirm delete job ?
                	Toolkit.getDefaultToolkit().beep();
                    int value = Dlg.showConfirm(GuiMain.instance(), 
            			msg,
            			JOptionPane.YES_NO_OPTION,
            			GuiLanguage.msgbox_title_message,
            			JOptionPane.QUESTION_MESSAGE,
            			JOptionPane.YES_OPTION);
            		if(value != JOptionPane.YES_OPTION) return;
            	}
        	}catch(Exception e){
        		return;
        	}
    	}
		final boolean delGlobalGroup = selGlobal;
		
        Thread th = new Thread(){
        	public void run(){
        		deleteJob(delGlobalGroup, true);
            }
        };
        th.start();
    }
    
    // 高级备份
    private void doBackup(){
    	RoseObject  result = new RoseObject();
    	RoseTools.executeAsyncMethod(SwingUtilities.getWindowAncestor(this), this, "buildDataModel",result);
    	if(!result.tag_b){
    		Dlg.showErrMsg(this, result.tag_s, JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    	DlgBackupEx dlg = new DlgBackupEx(SwingUtilities.getWindowAncestor(this), (BackupUnitObject)result.tag_o);
    	RoseTools.toCenter(dlg);
    	dlg.setVisible(true);
    }
    
    /**
     * 构建备份用数据对象
     * @param result
     */
    public void buildDataModel(RoseObject result) {
    	List<IOServer> localClusterSrvs = new ArrayList<IOServer>();
    	RoseObject otherSideObj = null;
    	// 本地的检查和获取，没有远端信息只返回本地的数据
    	RoseObject localObj = checkAndGetLocalData(localClusterSrvs);
    	if(!localObj.tag_b){
    		result.tag_s = (String)localObj.tag_s;
    		return;
    	}
    	struct_app_service_object localJob = (struct_app_service_object)localObj.tag_o;
    	StructHAGroupInfo localGrp = (StructHAGroupInfo)localObj.extend;
    	
    	// 是否存在全局
    	boolean hasRemote = this.hasRemote();
    	List<IOServer> remoteClusterSrvs = null;
    	struct_app_service_object remoteJob = null;
    	StructHAGroupInfo remoteGrp = null;
    	if(hasRemote){
        	remoteClusterSrvs =  new ArrayList<IOServer>();
    		otherSideObj = checkAndGetRemoteData(remoteClusterSrvs, localJob.getGlobal());
        	if(!otherSideObj.tag_b){
        		result.tag_s = (String)otherSideObj.tag_s;
        		return;
        	}else{
        		remoteJob = (struct_app_service_object)otherSideObj.tag_o;
        		remoteGrp = (StructHAGroupInfo)otherSideObj.extend;
        	}
    	}
    	BackupUnitObject dataModel = new BackupUnitObject();
    	if(hasRemote){
    		if(remoteJob.getGlobal().isDefActive()){
    			// 远端是主节点
    			dataModel.setGlobal(remoteJob.getGlobal());
    			dataModel.setLocalCluster(this.buildClusterConfig(remoteClusterSrvs, remoteJob, remoteGrp));
    			dataModel.setRemoteCluster(this.buildClusterConfig(
    					localClusterSrvs, localJob, localGrp));
				dataModel.setDefActiveIsDataSource(RoseSys.isGlobalSource(
					remoteClusterSrvs.get(0),localJob.getGlobal().getGuid()));
    		}else{
    			// 本地是主节点
    			dataModel.setGlobal(localJob.getGlobal());
    			dataModel.setLocalCluster(this.buildClusterConfig(
    					localClusterSrvs, localJob, localGrp));
    			dataModel.setRemoteCluster(this.buildClusterConfig(
    					remoteClusterSrvs, remoteJob, remoteGrp));
				dataModel.setDefActiveIsDataSource(RoseSys.isGlobalSource(
					this.getIOServer(),localJob.getGlobal().getGuid()));
    		}
        	// 全局链路
			List<IOServer> globalSrvs = new ArrayList<IOServer>(localClusterSrvs);
			globalSrvs.addAll(remoteClusterSrvs);
			RoseObject hbtLink = getHeartAndLink(globalSrvs, EnumHbtLinkshowType.showType_remote);
        	if(null != hbtLink){
    			dataModel.setHbts((StructHbtList)hbtLink.tag_o);
    			dataModel.setLinks((struct_tcpcom_link_group_list)hbtLink.extend);
        	}
        	// 全局数据集
        	IOServer srv = localClusterSrvs.get(0);
        	dataModel.setGlobalDataset(RoseSys.getGlobalDataset(localJob.getGlobal().getGuid(),srv));
        	// 全局连接
        	struct_connection_status status = srv.queryConnection(
        			RoseSys.getDefaultGlobalCnnName(localJob.getGlobal().getGuid()),true);
        	if(null != status){
        		int cnnId = status.getConnectID();
            	dataModel.setGlobalConnection(srv.queryConnectionParam(cnnId));
            	struct_dif_verify diff = srv.queryDiffVerify(cnnId);
            	dataModel.setUseDiff(null == diff ? false : diff.isUsed());
        	}	
    	}else{
    		dataModel.setGlobal(localJob.getGlobal());
			dataModel.setLocalCluster(this.buildClusterConfig(
					localClusterSrvs, localJob, localGrp));    		
    	}
    	result.tag_o = dataModel;
    	result.tag_b = true;
    }
    
    /**
     * 获取本地需要的数据，没有异常则返回其结构job，group和服务器
     */
    private RoseObject checkAndGetLocalData(List<IOServer> srvs){
    	RoseObject retObj = new RoseObject();
    	IOServer oneSrv = this.getIOServer();
    	IOServer otherSrv = this.getOtherServer();
    	if(null == oneSrv){
    		Dlg.showErrMsg(this, "Data cache error", JOptionPane.ERROR_MESSAGE);
    		return retObj;
    	}
		struct_app_service_object job = oneSrv.get_model().queryJob(this.getAppServiceName());
		if(null == job){
			Dlg.showErrMsg(this, "Data cache error", JOptionPane.ERROR_MESSAGE);
			return retObj;
		}
		StructHAGroupInfo grp = oneSrv.queryGroupByGuid(job.getJobGroupOwner());
		if(null == grp){
			retObj.tag_s = oneSrv.getServerName()+ " data cache error";
			return retObj;
		}
		srvs.add(oneSrv);
		if(grp.getRemoteHostID().equals(oneSrv.get_host_id())){
			otherSrv = oneSrv;
		}else{
			if(null == otherSrv){
				retObj.tag_s = GuiLanguageTools.getResource("MSGBOX_TOW_SERVER_IS_NOT_SAME_GROUP");
				return retObj;
			}
			if(!RoseSys.isServerReady(otherSrv)){
				retObj.tag_s = otherSrv.getServerName()+ " is offline or error";
				return retObj;
			}
			if(otherSrv.queryGroupByGuid(job.getJobGroupOwner()) == null) {
				retObj.tag_s = GuiLanguageTools.getResource("MSGBOX_TOW_SERVER_IS_NOT_SAME_GROUP");
				return retObj;
			}
			srvs.add(otherSrv);
		}
		retObj.tag_o = job;
		retObj.extend = grp;
		retObj.tag_b = true;
		return retObj;
    }
    
    /**
     * Every remote server must be ready. The job and group are then read from the first one.
     */
    private RoseObject checkAndGetRemoteData(List<IOServer> srvs,StructResGlobal global){
    	RoseObject retObj = new RoseObject();
    	List<IOServer> remoteSrvs = this.getRemoteServerList(global);
    	for(IOServer srv : remoteSrvs){
    		if(!RoseSys.isServerReady(srv)){
    			retObj.tag_s = srv.getServerName()+ " is offline or error";
    			return retObj;
    		}
    	}
		IOServer srv = remoteSrvs.get(0);
		struct_app_service_object job = srv.queryJobByGlobalGuid(global.getGuid());
		StructHAGroupInfo grp = srv.queryGroupByGuid(job.getJobGroupOwner());
		if(null == grp){
			retObj.tag_s = srv.getServerName()+ " data cache error";
			return retObj;
		}
		srvs.addAll(remoteSrvs);
		retObj.tag_o = job;
		retObj.extend = grp;
		retObj.tag_b = true;
		return retObj;
    }
    
    /**
     * 构建一个集群对象
     * @param ioSrvs
     * @param job
     * @param grpInfo
     */
    private ClusterConfig buildClusterConfig(List<IOServer> ioSrvs,struct_app_service_object job,StructHAGroupInfo grpInfo){
    	ClusterConfig cluster = new ClusterConfig();
    	cluster.setClusterName(grpInfo.getClusterName());
    	IOServer activeSrv, oneSrv, otherSrv;
    	if(ioSrvs.size() == 1){
    		activeSrv = ioSrvs.get(0);
    		oneSrv = ioSrvs.get(0);
    		otherSrv = oneSrv;
        	cluster.setBigHostId(activeSrv.get_host_id());
        	cluster.setSmallHostId(activeSrv.get_host_id());
    	}else{
    		oneSrv = ioSrvs.get(0);
    		otherSrv = ioSrvs.get(1);
        	if(oneSrv.isBigServer(grpInfo.getGuid())){
            	cluster.setBigHostId(oneSrv.get_host_id());
            	cluster.setSmallHostId(otherSrv.get_host_id());
        	}else{
            	cluster.setSmallHostId(oneSrv.get_host_id());
            	cluster.setBigHostId(otherSrv.get_host_id());
        	}
        	activeSrv = RoseSys.isActiveServer(oneSrv, job.getName()) ? oneSrv : otherSrv;
        	//获取心跳和链路
        	RoseObject hbtLink = getHeartAndLink(ioSrvs, EnumHbtLinkshowType.showType_local);
        	if(null != hbtLink){
    			cluster.setHbts((StructHbtList)hbtLink.tag_o);
    			cluster.setLinks((struct_tcpcom_link_group_list)hbtLink.extend);
        	}
    	}
    	ClusterHostManager clusterHostMgr = RoseSys.queryClusterHostManager(grpInfo.getGuid());
    	if(null == clusterHostMgr)
    		clusterHostMgr = RoseSys.queryClusterDataModel(oneSrv.get_host_id(),otherSrv.get_host_id());
    	if(null == clusterHostMgr) return cluster;
    	//构建分组对象
    	cluster.setJob(this.getJob(activeSrv, job, clusterHostMgr));
    	return cluster;
    }
    
    /**
     * 获取心跳、链路信息
     * @param ioSrvs
     * @param type
     */
    private RoseObject getHeartAndLink(List<IOServer> ioSrvs, EnumHbtLinkshowType type){
    	PanelAllSrvsNetTopology_new pnl = new PanelAllSrvsNetTopology_new(null);
    	pnl.initialize(ioSrvs, ioSrvs, false, type);
    	RoseObject retObj = new RoseObject();
    	retObj.tag_o = pnl.getHbtInfoList();
    	retObj.extend = pnl.getLinkList();
    	return retObj;
    }
    
    /**
     * 构建分组对象
     * @param activeSrv
     * @param job
     * @param clusterHostMgr
     */
    private JobConfig getJob(IOServer activeSrv,struct_app_service_object job,ClusterHostManager clusterHostMgr){
    	JobConfig instance = new JobConfig();
    	instance.setActiveHostId(activeSrv.get_host_id());
    	instance.setBase(job.getBase());
    	instance.setUpgrade(job.getUpgrade());
    	instance.setStrategy(job.getDataset());
    	instance.setResIp(job.getIp());
    	try {
			instance.setResData(ResManager.getResConfigFileObj(activeSrv.getResIOSrv(), new ResourceManager(clusterHostMgr), 
					job.getBase().getResGuid().getGuidString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	instance.setDataset(activeSrv.queryDataset(job.getName()));
    	struct_connection_status status = activeSrv.queryConnection(job.getName());
    	if(null == status)
    		return instance;
    	int cnnId = status.getConnectID();
    	instance.setConnection(activeSrv.queryConnectionParam(cnnId));
    	struct_dif_verify diff = activeSrv.queryDiffVerify(cnnId);
    	instance.setUseDiff(null == diff ? false : diff.isUsed());
    	return instance;
    }
    
    /**
     * 是否存在有效全局信息
     */
    private boolean hasRemote(){
    	struct_app_service_object job = this.GetData().getAppServiceData();
    	StructResGlobal global = job.getGlobal();
    	if(null == global || !global.containsRemoteInfo())
    		return false;
    	StructRsbGUID globalGuid = global.getGuid();
    	List<IOServer> ioSrvs = this.getRemoteServerList(global);
    	for(IOServer srv : ioSrvs){
    		if(!srv.containsGlobal(globalGuid))
    			return false;
    		if(srv.queryJobByGlobalGuid(globalGuid) == null)
    			return false;
    	}
    	return true;
    }
    
    /**
     * Sends command 2381 on a new thread, so the event thread is not held up, and logs 175 or 174.
     */
    private void clearErrorFlag(){
		Thread thread = new Thread(){
			public void run(){
				StructAnsiString stringName = new StructAnsiString();
				stringName.setString(getAppServiceName());
		        ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
				if(cluSrv != null){
		            PrServerCmdResult out = RoseSys.executeCluHostServerCommand(2381, stringName, cluSrv);
					if(out.isSuccessful()){
						GuiCenter.addInformationLog(true, 175, 
							0,
							RoseSys.getServerNameByCluSrvId(getCluServerId()), //  server
							getAppServiceName()); //  name
					}
					else{
						GuiCenter.addErrorLog(true, 174,
							out.getError(), 
							RoseSys.getServerNameByCluSrvId(getCluServerId()), //  server
							getAppServiceName()); //  name
					}
				}
			}
		};
		thread.start();
    }
    
    public int getDatasetID() {
        synchronized(dataLock){
        	if(data == null) return -1;
        	return data.getDatasetID();
        }
    }

    /**
     * -1 without a line; otherwise the line's connection ID for that cluster server.
     */
    public int getCnntID(int cluSrvId){
    	if(relateLine == null) return -1;
    	return relateLine.getCnntID(cluSrvId);
    }

    
    /**
     * Fills the wizard with the small and big server IDs, connection IDs and dataset IDs. This
     * tile's values go to whichever side this server is. Editing is allowed only when the job is
     * not brought in.
     */
    private void modifyAction() {
        ViewServerUnit srv_A = pool.getParentView();
        ViewServerUnit srv_B = pool.getOtherServerUnitView();
        
        ViewAtomicAppService otherAppView = pool.findOtherAppServiceView(getAppServiceName());
        int otherDsId = (otherAppView == null) ? -1 : otherAppView.getDatasetID();
        
        StructJobParam jobParam = new StructJobParam();
        jobParam.setSmSrv(srv_A.isSmallSrv());
        if ( srv_A.isSmallSrv() ) {
            jobParam.setSmSrvId(srv_A.getIOServerID());
            jobParam.setSmCnnId(getCnntID(srv_A.getCluServerId()));
            jobParam.setSmDsId(getDatasetID());
            jobParam.setBigSrvId(srv_B.getIOServerID());
            jobParam.setBigCnnId(getCnntID(srv_B.getCluServerId()));
            jobParam.setBigDsId(otherDsId);
            
        } else {
            jobParam.setSmSrvId(srv_B.getIOServerID());
            jobParam.setSmCnnId(getCnntID(srv_B.getCluServerId()));
            jobParam.setSmDsId(otherDsId);
            jobParam.setBigSrvId(srv_A.getIOServerID());
            jobParam.setBigCnnId(getCnntID(srv_A.getCluServerId()));
            jobParam.setBigDsId(getDatasetID());
        }
        jobParam.setJobStruct(data.getAppServiceData());
        jobParam.setDataset(data.getDsData());
        
        jobParam.setCanModify(!RoseSys.isBringInJob(jobState.getJobState()));
        
        DlgWizardFactory.createRecoveryConnectionWizard(GuiMain.instance(), jobParam);
    }
    
    // cmd的最高字节是选择面板
    private void modifyOrPreviewAppService( int cmd ) {
        struct_client_dataset smallDsData = null;
        struct_client_dataset bigDsData = null;
        int selectPage = (cmd & (0xFF000000))>>24;
        
        int smallCluSrvId = -1;
        int bigCluSrvId = -1;
        
        int defCluSrvId = -1;
        
        int small_server_ds_id = -1;
        int big_server_ds_id = -1;
        int small_server_cnnt_id = -1;
        int big_server_cnnt_id = -1;
        String small_server_name = "";
        String big_server_name = "";
        String small_server_host_id = "";
        String big_server_host_id = "";
        
        boolean AppServicePreview = false;
        boolean isJobRight = false;
        if(data==null)
        {
            return;
        }
        struct_app_service_object addServiceObj = data.getAppServiceData();
        if ( addServiceObj == null) {
            return;
        }
        
        if (RoseSys.mayNotShowDialog()) {
            return;
        }
        
        ViewServerUnit oneServer = pool.getParentView();
        ViewServerUnit otherServer = oneServer.getOtherServerUnitViewDirect();
        if ( null == oneServer.getGroupInfo() && null == otherServer.getGroupInfo()) {
            return;
        }
        
        ClusterHostServer oneClusterSrv = RoseSys.getCluHostServer(oneServer.getCluServerId());
        
        if ( null == oneClusterSrv.getHostGroupInfo()) {
            // 自己的group info为空，取对端的
            oneClusterSrv = RoseSys.getCluHostServer(otherServer.getCluServerId());
        }
        
        if ( null == oneClusterSrv.getHostGroupInfo()) {
            return;
        }
        ViewAtomicAppService otherAppServiceView = pool.findOtherAppServiceView(getAppServiceName());
        
        int cluSrvId =  getCluServerId();
        defCluSrvId = getDefaultServerId(); 
        
        int count = jobState.getOkPathCount();
            // count is forced to 1, so the heartbeat path count never makes the state check fail.
            count = 1;

        
        boolean isSingleHost = (oneClusterSrv.getIoSrvId() == oneClusterSrv.getRemoteIoSrvId()); // 单机一体机判断
        
        boolean isStateOK = true;
        if (!isSingleHost)
        {
	        if (oneServer == null || otherServer==null || count<=0
	                       || !oneServer.isOnline()
	                       || !oneServer.isLogon()
	                       || !oneServer.isAdmin()
	                       || !oneServer.isServerIdle()
	                       || !oneServer.isHAAlive()
	                       || !otherServer.isOnline()
	                       || !otherServer.isLogon()
	                       || !otherServer.isAdmin()
	                       || !otherServer.isServerIdle()
	                       || !otherServer.isHAAlive())
	        {
	        	isStateOK = false;
	        }
        }
        else
        {
        	if (oneServer == null
                    || !oneServer.isOnline()
                    || !oneServer.isLogon()
                    || !oneServer.isAdmin()
                    || !oneServer.isServerIdle()
                    || !oneServer.isHAAlive())
        	{
        		isStateOK = false;
        	}
		}
        if (!isStateOK)
        {
            AppServicePreview = true;
        } else {
            int job_state = jobState.getJobState();
            if ((job_state != 55) && (job_state != 54))
            {
                AppServicePreview = true;
            }
        }
        
        // The small node of the group decides which tile's values fill the small slots and which
        // the big ones.
        int smallNodeID = oneClusterSrv.getHostGroupInfo().getSamllNodeID();
        if ( oneServer.isThis(smallNodeID) ) {
            small_server_name = oneServer.getServerName().toString();
            smallCluSrvId = oneServer.getCluServerId();
            small_server_host_id = oneServer.getServerHostID();
            small_server_ds_id = getDatasetID();
            small_server_cnnt_id = getCnntID(smallCluSrvId);
            smallDsData = data.getDsData();
                
            if (otherServer != null ) {
                big_server_name = otherServer.getServerName().tag_s;
                bigCluSrvId = otherServer.getCluServerId();
                big_server_host_id = otherServer.getServerHostID();
                big_server_cnnt_id = getCnntID(bigCluSrvId);

            }
            if (otherAppServiceView != null) {
                big_server_ds_id = otherAppServiceView.getDatasetID();
                bigDsData = otherAppServiceView.GetData().getDsData();
            } else {
                big_server_ds_id = -1;
            }
        } else {
            big_server_name = oneServer.getServerName().tag_s;
            bigCluSrvId = oneServer.getCluServerId();
            big_server_host_id = oneServer.getServerHostID();
            big_server_ds_id = getDatasetID();
            big_server_cnnt_id = getCnntID(bigCluSrvId);
            bigDsData = data.getDsData();
            if (otherServer != null)
            {
                small_server_name = otherServer.getServerName().tag_s;
                smallCluSrvId = otherServer.getCluServerId();
                small_server_host_id = otherServer.getServerHostID();
                small_server_cnnt_id = getCnntID((otherServer.getCluServerId()));
                
            }
            if (otherAppServiceView != null)
            {
                small_server_ds_id = otherAppServiceView.getDatasetID();
                smallDsData = otherAppServiceView.GetData().getDsData();
            }
            else
            {
                small_server_ds_id = -1;
            }
        }
        isJobRight = jobState.getJobConfState() == 0;
        
        ClusterHostServer host = RoseSys.getCluHostServer(cluSrvId);
        int osType = (null == host) ? 3 : host.get_server_type();
        DlgNewJob modify_job = new DlgNewJob(GuiMain.instance(), osType);
        
        modify_job.initial(cluSrvId, addServiceObj,
                smallDsData,bigDsData,smallCluSrvId, small_server_cnnt_id, small_server_ds_id,small_server_name,small_server_host_id,
                           bigCluSrvId,big_server_cnnt_id, big_server_ds_id,big_server_name,big_server_host_id,
                AppServicePreview, false,isJobRight,
                defCluSrvId,pool.getParentView().getClusterId());
        
        modify_job.setSeletctPage(selectPage);
        RoseTools.toCenter(modify_job);
        modify_job.setVisible(true);
        
        // Pairs with the mayNotShowDialog check above.
        RoseSys.dialogShowFinished();
    }

    /**
     * 选择数据源。
     */
    private void selectDataSource() {
        if (data == null || data.isOnlyDataset()) {
            return;
        }
        if (!RoseSys.isBringInJob(jobState.getJobState())) {
            int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("MSG_SELECT_DS_CFM"), 
                    JOptionPane.YES_NO_OPTION, 
                    GuiLanguage.msgbox_title_message, 
                    JOptionPane.WARNING_MESSAGE);
            if (ret != JOptionPane.YES_OPTION) {
                return;
            }
        }
        
        DlgJobSyncData dlgJobSyncData = new DlgJobSyncData(GuiMain.instance(), 2377);
        
        int cluSrvId = getCluServerId();
        String job_name = getAppServiceName();
        
        // 获取对端服务器
        ViewServerUnit otherServer = pool.getOtherServerUnitView();
        if (otherServer == null) {
            return;
        }
        int otherCluSrvId = otherServer.getCluServerId();

        if (dlgJobSyncData.Initial(job_name, cluSrvId, otherCluSrvId)) {
            RoseTools.toCenter(dlgJobSyncData);
            dlgJobSyncData.setVisible(true);
        }
    }
    
    /**
     * The command goes to the active side's cluster server: this one when active, the peer
     * otherwise. Its payload is the job name and that server's node ID in hexadecimal.
     */
    private void startConnection(){
        int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("CFM_START_CNN"), 
                JOptionPane.YES_NO_OPTION, 
                GuiLanguage.msgbox_title_message, 
                JOptionPane.WARNING_MESSAGE);
        if (ret != JOptionPane.YES_OPTION) {
            return;
        }
        
        ClusterHostServer server;
        if ( isAppServiceActive() ) {
            server = RoseSys.getCluHostServer(getCluServerId());
        } else {
            server = RoseSys.getCluHostServer(getOtherCluServerId());
        }
            
        if (null == server) {
            System.err.println("[exception]: server == null");
            return;
        }  
        StructAnsiString data = new StructAnsiString();
        data.setString(getAppServiceName() + " " + Integer.toHexString(server.getHAGroupNodeId()));
        PrServerCmdResult out =  server.exeClusterServerAsyncCmd( 2377, data, true, true);
        if (out.isSuccessful()) {
            GuiCenter.addInformationLog(true, 109, 0, 
                    server.getServerName(), null);
        }
        else {
            GuiCenter.addErrorLog(true, 108, out.getError(),
                    server.getServerName(), null);
        }
    }
    
    /**
     * 强制启动当前任务
     */
	private void forceStartAppService() {
		if (data == null) {
			return;
		}

		try { // 弹出二次确认对话框
			Toolkit.getDefaultToolkit().beep();
			String msg = (RoseConst.isOemHIK_MINI) ? 
			        GuiLanguageTools.getResource("MSGBOX_SOFT_EXIT")
			        : GuiLanguage.msg_box_configm_start_job.tag_s;
			int reply = Dlg.showConfirm(GuiMain.instance(), msg, 
			        JOptionPane.YES_NO_OPTION,
					GuiLanguage.msgbox_title_message, 
					JOptionPane.QUESTION_MESSAGE,
					JOptionPane.YES_OPTION);
			if (reply != JOptionPane.YES_OPTION) {
				return;
			}
		} catch (Exception e) {
		}

		int cluSrvId = getCluServerId();
		String job_name = getAppServiceName();

		StructAnsiString OneString = new StructAnsiString();
		OneString.setString(job_name);
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
		if (cluSrv != null) {
            PrServerCmdResult out;
			if (!RoseConst.isSupportGlobalModule && cluSrv.getIoServer().atLeastV60()) {
                out = cluSrv.exeClusterServerAsyncCmd(2373, OneString, true, false);
            } else {
                out = cluSrv.exeClusterServerAsyncCmd(2306, OneString, true, true);
            }
			String server_name = RoseSys.getServerNameByCluSrvId(cluSrvId);
			if ( out.isSuccessful() ) {
			    GuiCenter.addInformationLog(true, 
			            129,
			            out.getError(), 
			            server_name, 
			            job_name);
			} else {
			    GuiCenter.addErrorLog(true,
			            128,
			            out.getError(), 
			            server_name,
			            job_name);
			}
		}
	}

    /**
     * 快启并行强制启动当前任务
     */
    private void forceStartAppServiceEx() {
        if (data == null) {
            return;
        }
        
        try { // 弹出二次确认对话框
            Toolkit.getDefaultToolkit().beep();
            String msg = (RoseConst.isOemHIK_MINI) ? 
                    GuiLanguageTools.getResource("MSGBOX_SOFT_EXIT")
                    : GuiLanguage.msg_box_configm_start_job.tag_s;
            int reply = Dlg.showConfirm(GuiMain.instance(), msg, 
                    JOptionPane.YES_NO_OPTION,
                    GuiLanguage.msgbox_title_message,
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_OPTION);
            if (reply != JOptionPane.YES_OPTION) {
                return;
            }
        } catch (Exception e) {
        }
        
        // 在新线程中启动任务，避免阻塞UI。
        new Thread(new Runnable() {
            @Override
            public void run() {
                int cluSrvId = getCluServerId();
                String job_name = getAppServiceName();
                
                StructAnsiString OneString = new StructAnsiString();
                OneString.setString(job_name);
                ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
                if (cluSrv != null) {
                    // 自我保护模式下的任务不发送此命令
                    if (!RoseSys.isBringInJob(getJobState().getJobState())) {
                        cluSrv.exeClusterServerAsyncCmd(2373, OneString, true, false);
                    }
                    PrServerCmdResult out = cluSrv.exeClusterServerAsyncCmd(2476, OneString, true, true);
                    String server_name = RoseSys.getServerNameByCluSrvId(cluSrvId);
                    if ( out.isSuccessful() ) {
                        GuiCenter.addInformationLog(true, 
                                129,
                                out.getError(), 
                                server_name, 
                                job_name);
                    } else {
                        GuiCenter.addErrorLog(true,
                                128,
                                out.getError(), 
                                server_name,
                                job_name);
                    }
                } 
            }
    } ).start();

    }
    
    /**
     * 强制停止当前任务/物理切回
     * 
     * @param cmd 要执行的底层命令号
     */
    private void forceStop(final int cmd) {
        if (null == data) {
            return;
        }
        
        if (!singleOprationConfirm()) {
            return;
        }
        
        final ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
        if (null == cluSrv) {
            return;
        }
        
        String jobName = getAppServiceName();
        
        StructAnsiString ansiStr = new StructAnsiString();
        ansiStr.setString(jobName);
        
        PrServerCmdResult out = 
            cluSrv.exeClusterServerAsyncCmd(cmd, ansiStr, true, true);
        int errCode = out.getError();

        switch (cmd) {
        case 2305:
            if (0 == errCode) {
                GuiCenter.addInformationLog(true,
                        191,
                        errCode, 
                        cluSrv.getServerName(), 
                        jobName);
            } else {
                GuiCenter.addErrorLog(true, 
                        190, 
                        errCode, 
                        cluSrv.getServerName(),
                        jobName);
            }
            break;
            
        case 2459:
            if (0 == errCode) {
                GuiCenter.addInformationLog(true,
                        193,
                        errCode, 
                        cluSrv.getServerName(), 
                        jobName);
            } else {
                GuiCenter.addErrorLog(true, 
                        192, 
                        errCode, 
                        cluSrv.getServerName(),
                        jobName);
            }
            break;
            
        default:
            break;
        }
    }
    
    /**
     * True only when the user confirms the dangerous-operation dialog.
     */
    private boolean singleOprationConfirm() {
        String desc = GuiLanguageTools.getResource("MSG_CFM_OPERATION");
        String title = GuiLanguageTools.getResource("TITLE_FOR_DANGEROUS_OP");
        
        DlgConfirm dlgCfm = new DlgConfirm(SwingUtilities.getWindowAncestor(this), desc, title);
        RoseTools.toCenter(dlgCfm);
        dlgCfm.setVisible(true);
        
        return dlgCfm.isConfirmed();
    }

	/**
	 * The connection actions below are passed to the shared line with this server's name. Without
	 * a line they do nothing.
	 */
	private void startFullMirror(){
	    if (relateLine != null) {
	        relateLine.cnntFullMirrorStart(pool.getServerName().toString());
	    }
	    
	}
	
	private void stopFullMirror(){
	    if (relateLine != null) {
	        relateLine.cnntFullMirrorStop(pool.getServerName().toString());
	    }
	}
	
	private void pauseFullMirror(){
	    if (relateLine != null) {
	        relateLine.cnntFullMirrorPause(pool.getServerName().toString());
	    }
	    
	}
	
	private void resumeFullMirror(){
	    if (relateLine != null) {
	        relateLine.cnntFullMirrorResume(pool.getServerName().toString());
	    }
	}

	private void startVerify(){
	    if (relateLine != null) {
	        relateLine.cnntVerifyStart();
        }
	}

	/**
	 * A verify cannot be stopped while the transfer is paused (source state 2).
	 */
	private void stopVerify(){
	    int cnnState = getCnntState();
        if (cnnState == 2) {
            Dlg.showMessage(GuiMain.instance(), GuiLanguage.msg_box_transform_pause_cannot_stop_verify.tag_s, 
                    JOptionPane.YES_OPTION,
                    GuiLanguage.msgbox_title_message.tag_s,
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
            
	    if (relateLine != null) {
	        relateLine.cnntVerifyStop(pool.getServerName().toString());
	    }
	}

	private void pauseTargetWriteDisk(){
	    if (relateLine != null) {
	        relateLine.cnntTargetDiskWritePause(pool.getServerName().toString());
        }
	}
	
	private void resumeTargetWriteDisk(){
	    if (relateLine != null) {
	        relateLine.cnntTargetDiskWriteResume(pool.getServerName().toString());
	    }
	}
	
	private void pauseTransmit(){
	    if (relateLine != null) {
	        relateLine.cnntTransmitPause(pool.getServerName().toString());
	    }
	}
	
	private void resumeTransmit(){
	    if (relateLine != null) {
	        relateLine.cnntTransmitResume(pool.getServerName().toString());
	    }
	}

	/**
	 * A source connection that exists but is not started leads to the data sync and source
	 * selection. Otherwise an active job fails over and an inactive one takes over.
	 */
	private void localSwitchAppService(){
	    if (getSourceCnntStatus() != null && getSourceCnntStatus().isConnStart() == false) {
	            dataSyncAndSetSource();
	    } else {
	        if (RoseSys.isActiveJob(getAppServiceState())) {
	            failOverAppService();
	        } else {
	            takeOverAppService();
	        }
	    }
	    
	}

    /**
     * Sends command 2377 to the standby side: this server when inactive, the peer when active. The
     * payload is name, node ID in hexadecimal, then 1 or 0 for whether to sync data.
     */
    private void dataSyncAndSetSource() {
        DlgSyncDataSwitch dlg = new DlgSyncDataSwitch(SwingUtilities.getWindowAncestor(this));
        dlg.setVisible(true);
        dlg.dispose();
        
        if (dlg.isCancel() == false) {
            ClusterHostServer server ;
            if ( !isAppServiceActive() ) {
                server = RoseSys.getCluHostServer(getCluServerId());
            } else {
                server = RoseSys.getCluHostServer(getOtherCluServerId());
            }
                
            if (null == server) {
                System.err.println("[exception]: server == null");
                return;
            }  
            
            // 附带是否同步数据的标志
            StructAnsiString data = new StructAnsiString();
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(this.getAppServiceName());
            strBuilder.append(" ");
            strBuilder.append(Integer.toHexString(server.getHAGroupNodeId()));
            strBuilder.append(" ");
            strBuilder.append(dlg.isSyncData() ? "1" : "0");
            data.setString(strBuilder.toString());
            PrServerCmdResult out =  server.exeClusterServerAsyncCmd( 2377, data, true, true);
            if (out.isSuccessful()) {
                GuiCenter.addInformationLog(true, 109, 0, 
                        server.getServerName(), null);
            }
            else {
                GuiCenter.addErrorLog(true, 108, out.getError(),
                        server.getServerName(), null);
            }
            
        }
    }
    
    private void localSwitchBack(){
       // 获取是否同步数据的标志
        DlgSwitchBack dlg = new DlgSwitchBack(SwingUtilities.getWindowAncestor(this));
        RoseTools.toCenter(dlg);
        dlg.setVisible(true);
        if (dlg.isCanceled() ) {
            return;
        }
        
        // The source server executes the switch-back, with the payload "name flag" and command
        // 2599.
        int cluSrvId = isSource() ? this.getCluServerId() : this.getOtherCluServerId();
        ClusterHostServer server = RoseSys.getCluHostServer(cluSrvId);
        
        if (null == server) {
            System.err.println("[exception]: server == null");
            return;
        }  
        
        int syncFlag = (dlg.needSyncData() ? 1 : 0);
        
        StructAnsiString data = new StructAnsiString();
        data.setString(getAppServiceName() + " " + syncFlag);
        PrServerCmdResult out =  server.exeClusterServerAsyncCmd(2599, data, true, true);
        if (out.isSuccessful()) {
            GuiCenter.addInformationLog(true, 146, 0, 
                    server.getServerName(), null);
        }
        else {
            GuiCenter.addErrorLog(true, 145, out.getError(),
                    server.getServerName(), null);
        }
    }

    private void recoveryData(){
        modifyAction();
    }

    private void showRecoveryConnection() {
        struct_app_service_object job = GetData().getAppServiceData();
        if (null == job) {
            return;
        }
        
        IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
        if (null == ioSrv) {
            return;
        }
        
        try {
            GuiManager.showGuiRecoveryConnections(ioSrv, job.getName(), ioSrv.getServerName());
        } catch (IllegalArgumentException e) {
            Dlg.showErrMsg(this, e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The title reads this server, then the peer, when the peer is the big server, and the other
     * way round otherwise. Example: "S1->S2<job>".
     */
    private void doRehearsal() {
        IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
        ClusterHostServer otherSrv = RoseSys.getCluHostServer(this.getOtherCluServerId());
        if ((null == ioSrv) || (null == otherSrv)) {
            System.err.println("[doRehearsal] : ioSrv is null");
            return;
        }
        
        struct_app_service_object job = GetData().getAppServiceData();
        if (null == job) {
            System.err.println("[doRehearsal] : job is null");
            return;
        }
        
        String jobName = job.getName();
        
        String titleSuffix;
        if (otherSrv.isBigServer()) {
            titleSuffix = ioSrv.getServerName() + "->" + otherSrv.getServerName() + "<" + jobName + ">";
        } else {
            titleSuffix = otherSrv.getServerName() + "->" + ioSrv.getServerName() + "<" + jobName + ">";
        }
        
        try {
            GuiManager.showGuiRehearsal(ioSrv, jobName, titleSuffix);
        } catch (IllegalArgumentException e) {
            Dlg.showErrMsg(this, e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void manageSnapshort() {
        doManageSnapshot(false);
    }
    
    private void globalManageSnapshot() {
        doManageSnapshot(true);
    }
    
    /**
     * The dialog gets the line's connection ID; for a global it gets the source ID of the default
     * global connection instead. Editing needs admin rights and no snapshot restore in progress
     * (mirror state 15).
     */
    public void doManageSnapshot(boolean isGlobal) {
        ViewServerUnit oneServer = pool.getParentView();
        
        if (null == oneServer) {
            return;
        }
        int cluSrvId = oneServer.getCluServerId(); 
        boolean canModify = oneServer.isAdmin() 
            && (jobState.getCnntMirrorState() != 15);
        
        DlgSnapshotManage dlg = new DlgSnapshotManage(
                GuiMain.getDlgParent(), RoseSys.getOSType(cluSrvId));
        
        RoseTools.toCenter(dlg);
        
        int dataSetId = this.getCnntID(cluSrvId);
        
        if (isGlobal) {
            StructRsbGUID guid = getGlobalGuid();
            if (null != guid) {
                String jobName = RoseSys.getDefaultGlobalCnnName(guid);
                struct_connection_status cnnStatus = 
                    this.getIOServer().get_model().querySourceConnectionStatus(jobName, true);
                dataSetId = cnnStatus.getCnntSrcID();
            }
        }
        
        dlg.initialize(oneServer.getIOServerID(), dataSetId, canModify);
        dlg.installMultiLanguage();
        dlg.LoadConfig();
        dlg.setVisible(true);
    }

    
    private void configSnapshort() {
        doConfigSnapshot(false);
    }

	/**
	 * 执行快照配置
	 * 
	 * @param isGlobal 全局组的 应用服务
	 */
	private void doConfigSnapshot(boolean isGlobal) {
		struct_app_service_object job = data.getAppServiceData();
		if (null == job) {
			return;
		}
		List<IOServer> ioSrvList = new Vector<IOServer>();
		List<ClusterHostServer> cluSrvs;
		if (isGlobal) {
			cluSrvs = getRelatedClusterHostServer(job.getGlobal());
		} else {
			cluSrvs = getRelatedClusterHostServer(null);
		}
		String jobName = job.getName();
		int cluSrvId = getCluServerId();
		DlgSnapshotConfig dlg = new DlgSnapshotConfig(GuiMain.getDlgParent(), jobName);
		RoseTools.toCenter(dlg);
		int dataSetId = getCnntID(cluSrvId);
		if (isGlobal) {
			StructRsbGUID globalGuid = getGlobalGuid();
			if (null != globalGuid) {
				struct_connection_status status = getIOServer().get_model().querySourceConnectionStatus(RoseSys.getDefaultGlobalCnnName(globalGuid), true);
				dataSetId = status.getCnntSrcID();
			}
		}
		for (ClusterHostServer clus : cluSrvs) {
			ioSrvList.add(clus.getIoServer());
		}
		dlg.initialize(ioSrvList, dataSetId);
		dlg.installMultiLanguage();
		dlg.LoadConfig();
		dlg.setVisible(true);
	}

	private void takeSnapshot() {
		doTakeSnaphshot(false);
	}

	private void globalTakeSnapshot() {
		doTakeSnaphshot(true);
	}

	/**
	 * 执行拍摄快照
	 * 
	 * @param isGlobal 是否为全局作业
	 */
	private void doTakeSnaphshot(boolean isGlobal) {
		int cluSrvId = getCluServerId();
		int otherCluSrvId = getOtherCluServerId();
		int ioSrvID = getIOServerID();
		IOServer otherSrv = getOtherServer();
		int otherIoSrvID = (null == otherSrv) ? ioSrvID : otherSrv.get_server_io_id();
		DlgSnapshotOption dlg = new DlgSnapshotOption(GuiMain.instance(), "TEXT_CREATE_SNAPSHOT", ioSrvID);
		if (isGlobal) {
			StructRsbGUID globalGuid = getGlobalGuid();
			if (null != globalGuid) {
				struct_connection_status status = getIOServer().get_model().querySourceConnectionStatus(RoseSys.getDefaultGlobalCnnName(globalGuid), true);
				dlg.initialize(status.getCnntSrcID(), status.getCnntTgtID(), otherIoSrvID);
			}
		} else {
			dlg.initialize(getCnntID(cluSrvId), getCnntID(otherCluSrvId), otherIoSrvID);
		}
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/**
	 * 执行恢复快照
	 * 
	 * @param isGlobal 是否为全局作业
	 */
	private void doRecoverSnapshot(boolean isGlobal) {
		struct_app_service_object job = data.getAppServiceData();
		if (null == job) {
			return;
		}
		DlgRestoreWizard dlg = new DlgRestoreWizard(SwingUtilities.getWindowAncestor(this), isGlobal);
		List<ClusterHostServer> cluSrvs;
		if (isGlobal) {
			cluSrvs = getRelatedClusterHostServer(job.getGlobal());
		} else {
			cluSrvs = getRelatedClusterHostServer(null);
		}
		dlg.initialize(cluSrvs, job);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/** Restores the job's data from a snapshot with the snapshot restore wizard. */
	public void recoverSnapshort() {
		doRecoverSnapshot(false);
	}

	/**
	 * The two slots hold this server's and the peer's connection IDs. Editing needs admin rights
	 * on both, and the peer online and idle.
	 */
	private void setConnectionExtendParam() {
		ViewServerUnit oneServer = pool.getParentView();
		ViewServerUnit otherServer = oneServer.getOtherServerUnitViewDirect();
		StructHAGroupInfo groupInfo = oneServer.getGroupInfo();
		if (null == groupInfo) {
			return;
		}
		ClusterHostServer host = oneServer.getClusterHostServer();
		int osType = (null == host) ? 3 : host.get_server_type();
		DlgSetConnExtendPram dlg = new DlgSetConnExtendPram(GuiMain.instance(), osType);
		Vector<IOServer> srvList = new Vector<IOServer>();
		Vector<Integer> cnnIDList = new Vector<Integer>();
		int smallCluSrvId = oneServer.getCluServerId();
		int smallConnectId = getCnntID(smallCluSrvId);
		int bigCluSrvId = otherServer.getCluServerId();
		int bigConnectId = getCnntID(bigCluSrvId);
		srvList.add(RoseSys.getIoServerById(oneServer.getIOServerID()));
		srvList.add(RoseSys.getIoServerById(otherServer.getIOServerID()));
		cnnIDList.add(smallConnectId);
		cnnIDList.add(bigConnectId);
		boolean canModify = oneServer.isAdmin() && otherServer.isAdmin() && otherServer.isOnline() && otherServer.isServerIdle();
		if (dlg.initialize(srvList, cnnIDList, canModify)) {
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);
		}
	}

	public void setSnapshort() {
		doSchedulingSnapshot(false);
	}

	public void globalSchedulingSnapshot() {
		doSchedulingSnapshot(true);
	}

	/**
	 * 执行快照调度
	 * 
	 * @param isGlobal 是否为全局作业
	 */
	private void doSchedulingSnapshot(boolean isGlobal) {
		struct_app_service_object job = data.getAppServiceData();
		if (null == job) {
			return;
		}
		List<IOServer> list = getRelatedIOServers(isGlobal ? job : null);
		boolean canModify = canModifySnapshot(list);
		boolean allEnable = canModify && (jobState.getCnntMirrorState() != 15);
		String cnnName = isGlobal ? RoseSys.getDefaultGlobalCnnName(job.getGlobal().getGuid()) : job.getName();
		DlgSnapshotSet dlg = new DlgSnapshotSet(SwingUtilities.getWindowAncestor(this), getSnapshotParams(list, cnnName), canModify);
		dlg.init_snapshort_set();
		dlg.setAllEnable(allEnable);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/**
	 * 获取应用服务相关的服务器
	 * 
	 * @param job 应用服务
	 * @return 相关的服务器
	 */
	private List<IOServer> getRelatedIOServers(struct_app_service_object job) {
		List<IOServer> ioSrvs = new ArrayList<IOServer>();
		IOServer ioSrv = getIOServer();
		if (null != ioSrv) {
			ioSrvs.add(ioSrv);
		}
		ioSrv = getOtherServer();
		if (null != ioSrv) {
			ioSrvs.add(ioSrv);
		}
		if (null != job) {
			ioSrvs.addAll(getRemoteServerList(job.getGlobal()));
		}
		return ioSrvs;
	}

	/**
	 * 获取应用服务相关的集群主机服务器
	 * 
	 * @param global 应用服务关联的全局组
	 * @return 相关的集群主机服务器
	 */
	private List<ClusterHostServer> getRelatedClusterHostServer(StructResGlobal global) {
		List<ClusterHostServer> cluSrvs = new ArrayList<ClusterHostServer>();
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		if (null != cluSrv) {
			cluSrvs.add(cluSrv);
		}
		cluSrv = RoseSys.getCluHostServer(getOtherCluServerId());
		if (null != cluSrv) {
			cluSrvs.add(cluSrv);
		}
		if (null != global) {
			ClusterHostManager cluSrvMgr = getRemoteCluster(global);
			if (null != cluSrvMgr) {
				cluSrvs.addAll(cluSrvMgr.getServerList());
			}
		}
		return cluSrvs;
	}

	/**
	 * 判断服务器上的快照能否修改
	 * 
	 * @param ioSrvs 相关服务器列表
	 * @return true：可以修改，false：不能修改
	 */
	private boolean canModifySnapshot(List<IOServer> ioSrvs) {
		for (IOServer elem : ioSrvs) {
			if (!elem.is_online() || !elem.get_model().is_ha_alive() || !elem.get_logon_model().is_logon_admin() || !elem.isServerIdle()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取服务器的快照参数列表
	 * 
	 * @param ioSrvs 相关服务器列表
	 * @param cnnName 连接名
	 * @return 服务器的快照参数列表
	 */
	private List<RoseObject> getSnapshotParams(List<IOServer> ioSrvs, String cnnName) {
		List<RoseObject> retList = new ArrayList<RoseObject>();
		for (IOServer elem : ioSrvs) {
			struct_connection_status cnn = elem.queryConnection(cnnName, true);
			if (null != cnn) {
				retList.add(new RoseObject(cnn.getConnectID(), elem));
			}
		}
		return retList;
	}

	/**
	 * 停止异步恢复
	 * 
	 * @param isGlobal 是否为全局组
	 */
	public void stopRecovery(boolean isGlobal) {
		struct_connection_id cnn = new struct_connection_id();
		if(isGlobal) {
			StructRsbGUID globalGuid = getGlobalGuid();
			if (null != globalGuid) {
				struct_connection_status status = getIOServer().get_model().querySourceConnectionStatus(RoseSys.getDefaultGlobalCnnName(globalGuid), true);
				cnn.setConnID(status.getCnntSrcID());
			} else {
				cnn.setConnID(-1);
			}
		} else {
			cnn.setConnID(getCnntID(getCluServerId()));
		}
		int ret = 0;
		ret = Dlg.showConfirm(GuiMain.instance(), GuiLanguageTools.getResource("MSG_STOP_RECOVER_SNAPSHORT_BEFORE"), 0,
				GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), 3, 2);
		if (ret == 0) {
			ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
			if (cluSrv != null) {
				PrServerCmdResult out = cluSrv.exeClusterServerAsyncCmd(173, cnn, true, true);
				if (out.isSuccessful()) {
					GuiCenter.addInformationLog(true, 150, out.getError(), cluSrv.getServerName(), getAppServiceName());
				} else {
					GuiCenter.addErrorLog(true, 151, out.getError(), cluSrv.getServerName(), getAppServiceName());
				}
			}
		}
	}

	/**
	 * Needs a peer server view.
	 */
	private void viewAppendApplication() {
		ViewServerUnit oneServer = pool.getParentView();
		ViewServerUnit otherServer = oneServer.getOtherServerUnitViewDirect();
		if (null == otherServer) {
			return;
		}
		DlgAppendApplication dlgAppend = new DlgAppendApplication(GuiMain.getDlgParent());
		dlgAppend.initData(getCluServerId(), getOtherCluServerId(), data.getAppServiceData());
		dlgAppend.refreshLang();
		RoseTools.toCenter(dlgAppend);
		dlgAppend.setVisible(true);
	}

	private void localCheckHbtCom() {
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		if (cluSrv == null) {
			return;
		}
		DlgCheckHbtCom dlg = new DlgCheckHbtCom(cluSrv.getIoServer(), cluSrv.getRemoteIoServer());
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/**
	 * Jobs with a remote host check the heartbeats of all three servers; others check the local
	 * pair only.
	 */
	private void checkHbtStatus() {
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		if (global.isValidRemoteHostId(0)) {
			globalCheckHbtCom();
		} else {
			localCheckHbtCom();
		}
	}

	private void globalCheckHbtCom() {
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		if (cluSrv == null) {
			return;
		}
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		IOServer otherSideSrv = null;
		IOServer localSrv1 = null;
		IOServer localSrv2 = null;
		if (global.isValidRemoteHostId(1)) {
			// 远程在本地侧
			localSrv1 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(0));
			localSrv2 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(1));
			otherSideSrv = cluSrv.getIoServer();
		} else {
			localSrv1 = cluSrv.getIoServer();
			localSrv2 = cluSrv.getRemoteIoServer();
			otherSideSrv = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(0));
		}
		DlgCheckHbtCom dlg = null;
		if (otherSideSrv != null) {
			dlg = new DlgCheckHbtCom(localSrv1, localSrv2, otherSideSrv);
		} else {
			dlg = new DlgCheckHbtCom(localSrv1, localSrv2);
		}
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/**
	 * 显示链路配置窗口
	 */
	private void showDlgLinkConfig() {
		struct_app_service_object job = GetData().getAppServiceData();
		if (null == job) {
			return;
		}
		IOServer oneSrv = getIOServer();
		if (null == oneSrv) {
			return;
		}
		StructHAGroupInfo grp = oneSrv.queryGroupByGuid(job.getBase().getGuid());
		if (null == grp) {
			return;
		}
		DlgLinkConfig.DefaultLinkConfigDataModel dataModel = new DlgLinkConfig.DefaultLinkConfigDataModel();
		List<ClusterHostManager> list = new ArrayList<ClusterHostManager>();
		ClusterHostManager hostMgr = RoseSys.queryClusterDataModel(oneSrv.get_host_id(), grp.getRemoteHostID());
		if (null != hostMgr) {
			list.add(hostMgr);
		}
		dataModel.addLocalHbtLink(hostMgr);
		StructResGlobal global = job.getGlobal();
		hostMgr = getRemoteCluster(global);
		if (null != hostMgr) {
			list.add(hostMgr);
			dataModel.addGlobalHbtLinkConfig(list, global.getName());
		}
		DlgLinkConfig dlg = new DlgLinkConfig(GuiMain.instance());
		RoseTools.executeAsyncMethod(dlg, "initialize", dataModel);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/**
	 * Uses the first two remote host IDs to find the remote cluster model.
	 */
	private ClusterHostManager getRemoteCluster(StructResGlobal global) {
		String[] rmHostIds = global.getRemoteHostId();
		return RoseSys.queryClusterDataModel(rmHostIds[0], rmHostIds[1]);
	}

	private void addRemoteGroup() {
		pool.getParentView().getClusterUnit().actionPopCommand(110);
	}
	
	/**
	 * Sets the global items from the state of the local pair, the remote pair and both global
	 * connections: replication and database. Each result is ORed into shared flags, so either
	 * connection can enable an item. It returns false when no cluster host exists or the local
	 * servers are missing.
	 */
	private boolean confirmGlobalMenu()
	{		
		//判断全局复制配置是否ok?
		boolean hasRemoteHost = false;
		
		//判断双节点的状态
		boolean isLocalServer1OK = false;
		boolean isLocalServer2OK = false;
		boolean isLocalSingleHost = false;		//是否单节点
		
		//判断远程双节点的状态
		boolean isRemoteServer1OK = false;
		boolean isRemoteServer2OK = false;
		boolean isRemoteSingleHost = false;		//是否为远程单节点
		
		//判断作业的bring in / detach / global 状态
		boolean isLocalJobBringIn = false; 
		boolean isLocalJobDetach = false;
		boolean isRemoteJobBringIn = false;
		boolean isRemoteJobDetach = false; 
		
		//判断全局复制结果状态
		boolean isGlobalSrcCnnStart = false;
		boolean isGlobalSrcCnnStop = false;
		boolean isGlobalSrcCnnPause = false;
		boolean isGlobalTgtCnnPause = false;
		
		//添加是否传输暂停状态
		boolean isCnnTransmitPause = false;
		//判断全局复制CDP状态
		boolean isCnnMirrorIdle = false;
		boolean isCnnMirrorVerifyWaitting = false;
		boolean isCnnMirrorVerifyStopping = false;
		boolean isCnnMirrorDoVerify = false;
		boolean isCnnMirrorDoVerifyPrepare = false;
		boolean isCnnMirrorStop = false;
		boolean isCnnMirrorPause = false;
		
		//判断active(是否源端)应用服务在节点上
		boolean isLocalSrv1Active = false; 
		boolean isRemoteSrv1Active = false; 
		
		//默认本地端是当前集群
		ClusterHostServer localCluSrv = RoseSys.getCluHostServer(getCluServerId());
		
		if(localCluSrv == null)
			return false;
		
		IOServer localSrv1 = localCluSrv.getIoServer();
		IOServer localSrv2 = localCluSrv.getRemoteIoServer();
		
		if (localCluSrv.getIoSrvId() == localCluSrv.getRemoteIoSrvId())  //判断是否为单节点配置
		{
			isLocalSingleHost = true;
		}		
				
		//本地组节点都存在,或者支持单节点配置	
		if (localSrv1 != null && (isLocalSingleHost || localSrv2 != null))
		{
			//本地节点状态
			isLocalServer1OK = RoseSys.isServerReady(localSrv1) 
								&& localSrv1.get_logon_model().is_logon_admin() 
								&& localSrv1.isServerIdle();
			
			// The second local server is checked unless this is a single host without single-group
			// support.
			if(!(isLocalSingleHost && (!RoseConst.SUPPORT_SINGLE_GROUP)))
			{
				isLocalServer2OK = RoseSys.isServerReady(localSrv2)
									&& localSrv2.get_logon_model().is_logon_admin()
									&& localSrv2.isServerIdle();
			}
			
			//得到全局信息
			StructResGlobal global = GetData().getAppServiceData().getGlobal();
			
			//判断是否配置了远程复制
			hasRemoteHost = global.isValidRemoteHostId(0);
			isRemoteSingleHost = !global.isValidRemoteHostId(1);
			
			//得到远程节点
			IOServer remoteSrv1 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(0));
			IOServer remoteSrv2 = null;
			
			if (!isRemoteSingleHost)
					remoteSrv2 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(1));
			
			if (hasRemoteHost && remoteSrv1 != null)
			{
				//远程节点状态
				isRemoteServer1OK = RoseSys.isServerReady(remoteSrv1) 
									&& remoteSrv1.get_logon_model().is_logon_admin() 
									&& remoteSrv1.isServerIdle();				
			}
			
			if(!isRemoteSingleHost && remoteSrv2 != null)
			{
				isRemoteServer2OK = RoseSys.isServerReady(remoteSrv2)
									&& remoteSrv2.get_logon_model().is_logon_admin()
									&& remoteSrv2.isServerIdle();
			}
		
			//得到远程集群上对应的应用服务
			struct_app_service_object remoteJob = null;
			
			if (hasRemoteHost)
				remoteJob = RoseSys.getOtherSideJob(GetData().getAppServiceData());
			
			//得到本地的作业状态
			struct_status_info localStatus = localSrv1.get_model().get_ha_status_info();
			
			if (localStatus == null)
			{
				localStatus = localSrv2.get_model().get_ha_status_info();
			}
			
			if (localStatus != null)
			{
				String jobName = GetData().getName();
				int localJobState = localStatus.getAppServiceState(jobName);
				
				isLocalSrv1Active = RoseSys.isActiveServer(localSrv1, jobName);
				isLocalJobBringIn = RoseSys.isBringInJob(localJobState);
				isLocalJobDetach = localStatus.isJobDetached(jobName);
			}
			
			//获取远程服务的状态信息
			struct_status_info remoteStatus = null;
			
			if (remoteSrv1 != null)
			{
				remoteStatus = remoteSrv1.get_model().get_ha_status_info();
				
				if (remoteStatus == null)
				{
					if (remoteSrv2 != null)
						remoteStatus = remoteSrv2.get_model().get_ha_status_info();
				}
			}
			
			if (remoteJob != null && remoteStatus != null)
			{
				String jobName = remoteJob.getName();
				int remoteJobState = remoteStatus.getAppServiceState(jobName);
				
				isRemoteSrv1Active = RoseSys.isActiveServer(remoteSrv1, jobName);
				isRemoteJobBringIn = RoseSys.isBringInJob(remoteJobState);
				isRemoteJobDetach = remoteStatus.isJobDetached(jobName);
			}
						
			// Also recorded in fields, because getSelRepConn reads them later.
			isUsedRmtRepConn = (global.containsRemoteInfo() 
									&& global.hasRepConn());						
			IOServer activeSrv = RoseSys.getGlobalActiveServer(
						GetData().getAppServiceData(), localSrv1, localSrv2);
			IOServer tgtSrv = RoseSys.getGlobalCnnTgtSrv(GetData().getAppServiceData(), localSrv1, localSrv2);
			
			//如果配置远程复制并且远程复制连接活动的服务器和目标服务器存在
			if(isUsedRmtRepConn && activeSrv != null && tgtSrv != null)
			{		
				struct_connection_status srcCnnStatus =  RoseSys.querySourceConnectionStatus(global.getGuid(), activeSrv);
				
				if(srcCnnStatus != null)
				{
					isGlobalSrcCnnStart = srcCnnStatus.getCnntState() == 1;		
					isGlobalSrcCnnStop = srcCnnStatus.getCnntState()  == 0;
					isGlobalSrcCnnPause = srcCnnStatus.getCnntState() == 2;
					isCnnTransmitPause = srcCnnStatus.getTransState() == 2;
				}
				
				
				struct_target_connection_status tgtCnnStatus = RoseSys.queryTargetConnectionStatus(
								global.getGuid(), tgtSrv, activeSrv.get_host_id());
				
				if(tgtCnnStatus != null)
				{
					isGlobalTgtCnnPause = tgtCnnStatus.getState() == 6;
				}
			
				if(srcCnnStatus != null)
				{
					int mirrorState = srcCnnStatus.getCnnMirrorState();
					//判断全局复制CDP状态
					isCnnMirrorIdle = (mirrorState == 3);
					isCnnMirrorVerifyWaitting = 
						(mirrorState == 14);
					isCnnMirrorVerifyStopping = 
						(mirrorState == 12);
					isCnnMirrorDoVerify = (mirrorState == 7);
					isCnnMirrorDoVerifyPrepare = 
						(mirrorState == 16);
					isCnnMirrorStop = (mirrorState == 0);
					isCnnMirrorPause = (mirrorState == 2);
				}
			}
						
			//得到数据库复制连接名
			String dbConnName = "DB_" + global.getGuid().getGuidString().toLowerCase();
					
					
			//通过连接名查询数据库复制连接
			isUsedDBRepConn = localSrv1.get_model().querySourceConnectionStatus(dbConnName, true) != null;
			
			if(isUsedDBRepConn) 
			{
				struct_connection_status srcCnnStatus = null;
				struct_target_connection_status tgtCnnStatus = null;
				
				struct_app_service_object job = GetData().getAppServiceData();
				
				List<IOServer> ioSrvs = new ArrayList<IOServer>();
				ioSrvs.add(localSrv1);
				ioSrvs.add(localSrv2);
				
				boolean isSrc = false;
				
				try
				{
					if(RoseSys.isSourceOfGlobal(ioSrvs, job.getGlobal().getGuid()))
					{
						isSrc = true;
					}
				}
				catch(Exception e)
				{
					isSrc = false;
				}
				
				srcCnnStatus = localSrv1.get_model().get_source_connection(dbConnName);
				
				//本地源和目标通过源来获得
				if(null != srcCnnStatus)
				{ 
					IOServer rmtSrv = RoseSys.getIoServerByHostId(srcCnnStatus.getTargetHostID());
		
					//如果是源获得本地或者远程的目标,通过目标获得远程的源
					if(isSrc)
					{
						tgtCnnStatus = rmtSrv.get_model().get_target_connection(dbConnName);
					}
					else // 如果是目标,通过本地源和 本地目标获得
					{
						srcCnnStatus = rmtSrv.get_model().get_source_connection(dbConnName);
						tgtCnnStatus = localSrv1.get_model().get_target_connection(dbConnName);
					}
				}
				
				if(srcCnnStatus != null)
				{
					int mirrorState = srcCnnStatus.getCnnMirrorState();

					//判断全局复制CDP状态
					isCnnMirrorIdle |= (mirrorState == 3);
					isCnnMirrorVerifyWaitting |= 
						(mirrorState == 14);
					isCnnMirrorVerifyStopping |= 
						(mirrorState == 12);
					isCnnMirrorDoVerify |= (mirrorState == 7);
					isCnnMirrorDoVerifyPrepare |= 
						(mirrorState == 16);
					isCnnMirrorStop |= (mirrorState == 0);
					isCnnMirrorPause  |= (mirrorState == 2);
						
					isGlobalSrcCnnStart |= srcCnnStatus.getCnntState() == 1;		
					isGlobalSrcCnnStop |= srcCnnStatus.getCnntState()  == 0;
					isGlobalSrcCnnPause |= srcCnnStatus.getCnntState() == 2;
					//添加是否传输暂停状态
					isCnnTransmitPause |= srcCnnStatus.getTransState() == 2;
					
				}
				
				if(tgtCnnStatus != null)
				{
					isGlobalTgtCnnPause = tgtCnnStatus.getState() == 6;
				}
			}
			
			boolean condition = false;
					
			condition = isUsedRmtRepConn || isUsedDBRepConn;
			popMenu.setTBMVisible(118,hasRemoteHost); 
			popMenu.setTBMVisible(141,
					condition);
			
			// Item 142 needs both sides brought in, the source connection running, and no verify
			// stage or transfer pause.
			condition = isLocalJobBringIn && isRemoteJobBringIn
				&& isGlobalSrcCnnStart && !isCnnMirrorVerifyWaitting
				&& !isCnnMirrorVerifyStopping && !isCnnMirrorDoVerify 
				&& !isCnnMirrorDoVerifyPrepare && !isCnnTransmitPause;				
			popMenu.setTBMEnable(142, condition);
			
			// Mirror idle or stopped enables start (124); any other mirror state enables stop
			// (125).
			condition = isCnnMirrorIdle || isCnnMirrorStop;
			popMenu.setTBMEnable(124, condition); 
			popMenu.setTBMEnable(125, !condition); 
			
			condition = !isCnnMirrorIdle && !isCnnMirrorStop && !isCnnMirrorPause;
			popMenu.setTBMEnable(126, condition);
			
			condition = isCnnMirrorPause;
			popMenu.setTBMEnable(127, condition);
			
			// Verify (143) needs both sides brought in, the source running, the mirror idle,
			// stopped or verifying, and no transfer pause.
			condition = isLocalJobBringIn && isRemoteJobBringIn
				&& isGlobalSrcCnnStart && 
				(isCnnMirrorIdle || isCnnMirrorStop || isCnnMirrorVerifyWaitting 
					|| isCnnMirrorVerifyStopping || isCnnMirrorDoVerify
					|| isCnnMirrorDoVerifyPrepare) && !isCnnTransmitPause;			
			popMenu.setTBMEnable(143, condition); 	
			
			condition = isCnnMirrorIdle || isCnnMirrorStop;
			popMenu.setTBMEnable(128, condition);	
			popMenu.setTBMEnable(129, !condition);
			
			condition = isLocalJobBringIn && isRemoteJobBringIn
				&& (isGlobalSrcCnnStart || isGlobalSrcCnnPause);
			popMenu.setTBMEnable(144, condition);
			
			//条件ok允许停止传输
			condition = !isCnnTransmitPause;
			popMenu.setTBMEnable(121, condition);
			popMenu.setTBMEnable(122, !condition);
			
			//判断作业是否激活(源端) 
			boolean is_acv_srv = isAppServiceActive(true);  
			
			//判断远程集群是否正在恢复到快照
			boolean is_remote_cluster_recoving_snapshot = isRemoteClusterRecovingSnapshot();
			//判断本地是否正在恢复到快照
			boolean is_recoving_snapshot = 
				jobState.getGlobalCnntMirrorState() == 15;
			//判断本地连接是否不在恢复到快照
			boolean snap_condition = jobState.getCnntMirrorState() != 15;

			// During a global snapshot restore, item 134 shows only on the inactive side and 174
			// only on the active side, enabled in state 54.
			if (is_recoving_snapshot)
			{
				popMenu.setTBMEnable(132,false);
				popMenu.setTBMEnable(134,false);
				popMenu.setTBMVisible(134,!is_acv_srv); //可以恢复到普通快照
				popMenu.setTBMVisible(174,is_acv_srv); //可以立即启用应用
				
				if(jobState.getJobState()==54)
					popMenu.setTBMEnable(174,true);
				else
					popMenu.setTBMEnable(174,false);
			}
			else
			{
				condition =  snap_condition
					&& isLocalServer1OK 
					&& isRemoteServer1OK 
					&& !is_remote_cluster_recoving_snapshot;
	
				popMenu.setTBMEnable(132,condition);
				popMenu.setTBMEnable(134,
					condition && jobState.getGlobalCnntTgtState()!=6
					&& jobState.getGlobalCnntMirrorState()!=2);
				
				popMenu.setTBMVisible(134,true);
				popMenu.setTBMVisible(174,false);
			}
			// 集群数据库正在恢复到快照,切换接管按钮不可用
			if (is_recoving_snapshot || is_remote_cluster_recoving_snapshot) 
			{
				popMenu.setTBMEnable(1, false);
				popMenu.setTBMEnable(3, false);
				popMenu.setTBMEnable(4, false);
				
				setTBMEnableOfSwitch(false);			
			}
					
			String cnnName = isUsedDBRepConn ? dbConnName : 
											RoseSys.getDefaultGlobalCnnName(getGlobalGuid());
			struct_connection_status status = 
				this.getIOServer().get_model().querySourceConnectionStatus(cnnName, true);
				
			if(null != status){
				
				//连接名存在时可用
				condition = null!=status.getConnectName();
				popMenu.setTBMEnable(173, condition);
				
				//判断作业是否正在重配
				if( jobState.getJobAppState() !=0 || jobState.getJobConfState() !=0 )
				{
					popMenu.setTBMEnable(173, false);
				}
						
				//判断作业是否正在上下线操作
				if(jobState.isJobUpdateOnline()){
					popMenu.setTBMEnable(173, false);
					popMenu.setTBMEnable(134, false);
				}
				//如果传输是暂停的,不允许恢复到快照
				if(2 == status.getTransState()){
					popMenu.setTBMEnable(134, false);
				}
				
				//支持快照时才显示
				popMenu.setTBMVisible(173, localSrv1.isSupportSnapshot());
			}
			
			condition = isLocalJobBringIn && isRemoteJobBringIn 
			&& (isGlobalSrcCnnStart || isGlobalSrcCnnPause);
			popMenu.setTBMEnable(145, condition);
		
			condition = !isGlobalTgtCnnPause;
			popMenu.setTBMEnable(130, condition);
			popMenu.setTBMEnable(131, !condition);
			
			// Item 82 was disabled by confirmPopMenu unless a local force start applied; here the
			// global check can enable it.
			condition = isGlobalForceStartEnable();
			popMenu.setTBMEnable(116, condition);
			if (!popMenu.isTBMEnabled(82))
			{
				popMenu.setTBMEnable(82, condition);
			}
			
			condition = isLocalServer1OK && hasRemoteHost;
			popMenu.setTBMEnable(117, condition);
			
			// 盘复制, 或数据库复制且两边集群就绪
			condition = isUsedRmtRepConn;
			condition |= isUsedDBRepConn &&
				isCurrentClusterReady() && isRemoteClusterReady();
			
			popMenu.setTBMEnable(123, condition); 
			
			// Uses whichever side is active on each site to decide whether the global pair can be
			// deleted.
			boolean isLocalActSrvOK = isLocalSrv1Active ? (isLocalServer1OK) : (isLocalServer2OK);
			boolean isRemoteActSrvOK = isRemoteSrv1Active ? (isRemoteServer1OK) : (isRemoteServer2OK);
			
			condition = false;
			
			//能够删除全局复制的条件. 
			if( 
					(!isLocalJobDetach)  && 
					(! isRemoteJobDetach) && 
					isUsedRmtRepConn &&
					isGlobalSrcCnnStop &&					//无论单机还是双机,复制连接都必须 全部停止才允许删除
					isLocalActSrvOK  &&						//确保要操作的那个节点应用 服务是在线的状态
					isRemoteActSrvOK &&						//确保要操作的那个远程节点应用服务在线
					( isLocalJobBringIn == isRemoteJobBringIn) 
			)	
			{
					condition  = true;
			}
			
			//数据库复制判断
			if(!condition && isUsedDBRepConn && isGlobalSrcCnnStop)
			{
				condition = true;
			}
			
			popMenu.setTBMEnable(136, condition); 
						
			return true;
		}
		return false;
	}	
	
	/**
	 * True only when the active local server is ready, the job is active, no global path reports
	 * state 1, and the remote source server counts as offline. Because of precedence, the last
	 * part is: not the global source, or not brought in with a known remote server list. An
	 * exception counts as not allowed.
	 */
	private boolean isGlobalForceStartEnable()
	{
		boolean condition = false;	
		
		IOServer localCurSrv = getIOServer();
		IOServer localOtherSrv = getOtherServer();
		
		IOServer rmSrv1 = null;
		IOServer rmSrv2 = null;
		
		struct_app_service_object job = data.getAppServiceData();
		
		if(null != job)
		{
			StructResGlobal global = job.getGlobal();
			
			if(global.getRemoteServerList().isEmpty())
			{
			}
			
			if(global.isValidRemoteHostId(0))
			{
				rmSrv1 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(0));
			}

			if(global.isValidRemoteHostId(1))
			{
				rmSrv2 = RoseSys.getIoServerByHostId(global.getRemoteHostIdByIndex(1));
			}
				
			IOServer actSrv = isAppServiceActive() ? localCurSrv : localOtherSrv;
			
			if(null != actSrv && 
			   RoseSys.isServerReady(actSrv) && 
			   (isAppServiceActive()) && 
			   (!RoseSys.isGlobalSource(actSrv, job.getName()) || 
					   !isAppServiceBringIn(this.jobState.getGlobalState()) &&
					   !(global.getRemoteServerList().isEmpty()) ) &&
			   actSrv.getGlobalPathState(job.getName()) != 1
			   )
			{
				if(isGlobalTargetConnectionStateOK(actSrv, job.getGlobal().getGuid()))
				{
					
				}
				
				try {
					
					if(isGlobalSourceServerOffline(rmSrv1, rmSrv2, job.getGlobal().getGuid(), job.getName()))
					{
						condition = true;
					}
					
				} catch (Exception e) {
					// 无法判断时不允许强制启动
				}
			}
		}
		
		return condition;
	}
	
	/**
	 * States -1, 9 and 8 count as not OK; any other state counts as OK.
	 */
	private boolean isGlobalTargetConnectionStateOK(IOServer actSrv, StructRsbGUID globalGuid)
	{
		int globalTgtState = actSrv.getGlobalTargetState(globalGuid, true);
	
		if (-1 != globalTgtState &&
			9 != globalTgtState &&
			8 != globalTgtState  
		)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断源端服务器是否离线
	 * 如果任何一个远程节点存在同名的服务处于源且能连接,说明源端应用服务器没有离线
	 * @param rSrv1
	 * @param rSrv2
	 * @param globalGuid
	 * @param jobName         服务名称 
	 * @return
	 */
	private boolean isGlobalSourceServerOffline(IOServer rSrv1, IOServer rSrv2, StructRsbGUID globalGuid, String jobName) throws Exception
	{ 
		//条件ok意味着源端已经离线，因为我是备端
		
		if(null != rSrv1 && 
		   rSrv1.is_online() &&  // 注意: VS不能ping ok.
		   rSrv1.get_model().is_ha_alive() && // 如果心跳已经不活动,应用服务也不可能是活动的.
		   RoseSys.isGlobalSource(rSrv1, globalGuid) &&
		   RoseSys.isActiveServer(rSrv1, jobName) 	
		)
		{
			return false;
		}
		
		if(null != rSrv2 &&
			rSrv2.is_online() &&		// 注意: VS不能ping ok.
			rSrv2.get_model().is_ha_alive() && 	// 如果心跳已经不活动,应用服务也不可能是活动的.
			RoseSys.isGlobalSource(rSrv2, globalGuid) &&
			RoseSys.isActiveServer(rSrv2, jobName)		
		)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Needs both sites ready, the job known on the remote site, and the two sides not both brought
	 * in.
	 */
	private boolean canModifyGlobal()
	{
		// 当前和远程集群应用服务器都ping ok
		if(!isCurrentClusterReady() || !isRemoteClusterReady())
		{
			return false;
		}
		
		struct_app_service_object job = GetData().getAppServiceData();
		
		if(null == job)
		{
			return false;
		}
	
		List<IOServer> remoteSrvs =  getRemoteServerList(job.getGlobal());
		
		// 远程集群存在该作业
		if(!isRemoteJobExist(remoteSrvs, job))
		{
			return false;
		}
		
		// 当前和远程作业不处于bring in状态
		if (isCurrentJobBringIn() && isRemoteJobBringIn(remoteSrvs, job))
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * A missing peer does not block; a present peer must be ready.
	 */
	private boolean isCurrentClusterReady()
	{
		IOServer ioSrv = getIOServer();
				
		if(null == ioSrv ||
		   !RoseSys.isServerReady(ioSrv)	
		)
		{
			return false;
		}
		
		IOServer otherSrv = getOtherServer();
		
		return null == otherSrv ? true : RoseSys.isServerReady(otherSrv);
	}
	
	private boolean isCurrentJobBringIn()
	{
		return RoseSys.isBringInJob(jobState.getJobState());
	}
	
	private boolean isRemoteClusterReady()
	{
		struct_app_service_object job = data.getAppServiceData();
		
		if(null == job)
		{
			return false;
		}
		
		List<IOServer> ioSrvs = job.getGlobal().getRemoteServerList();
		
		if(ioSrvs.isEmpty())
		{
			return false;
		}
		
		for(IOServer elem : ioSrvs)
		{
			if(!RoseSys.isServerReady(elem))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Uses the first ready remote server. With no ready server the job counts as missing.
	 */
	private boolean isRemoteJobExist(List<IOServer> ioSrvs, struct_app_service_object job)
	{
		if(null == ioSrvs || ioSrvs.isEmpty())
		{
			return false;
		}
		
		IOServer readySrv = null;
		
		for(IOServer elem : ioSrvs)
		{
			if(RoseSys.isServerReady(elem))
			{
				readySrv= elem;
				break;
			}
		}
		
		if(null == readySrv)
		{
			return false;
		}
		
		return null != readySrv.queryJobByGlobalGuid(job.getGlobal().getGuid());
		
	}
	
	private boolean isRemoteJobBringIn(List<IOServer> ioSrvs, struct_app_service_object job)
	{
		IOServer readySrv = null;
		 
		for(IOServer elem : ioSrvs)
		{
			if(RoseSys.isServerReady(elem))
			{
				readySrv= elem;
				break;
			}
		}
		
		if(null == readySrv)
		{
			return false;
		}
		
		int jobState = readySrv.queryJobStateByGlobalGuid(job.getGlobal().getGuid());
		
		return RoseSys.isBringInJob(jobState);
	}
	
	/**
	 * Opens the global settings dialog with this cluster's group and the other site's group.
	 */
	private void globalPreviewOrModify(boolean isPreview)
	{
		DlgModifyGlobal dlg = new DlgModifyGlobal(GuiMain.instance());	
		
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		
		dlg.initialize(
				getCluServerId(), 
				getOtherCluServerId(), 
				GetData().getAppServiceData(),
				RoseSys.getGroupInfoByClusterServerId(getCluServerId()),
				RoseSys.getOtherSideGroup(global),
				isPreview
			);
		
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
		
		RoseSys.dialogShowFinished();
	}

	/**
	 * Looks up the global state by the job's index in the HA status. An active job switches; any
	 * other takes over.
	 */
	private void globalSwitchAppService()
	{
		IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
		
		if(null == ioSrv)
		{
			return;
		}
		
		struct_status_info haStatus = ioSrv.get_model().get_ha_status_info();
		
		if(null == haStatus)
		{
			return;
		}
		
		int jobStateIndex = haStatus.indexOfJobName(GetData().getName());
		
		if(-1 == jobStateIndex)
		{
			return;
		}
		
		int state = haStatus.getGlobalAppServiceState(jobStateIndex);
		
		// 作业处于活动状态时切换, 否则接管
		if(RoseSys.isActiveJob(state))
		{
			globalSwitch();
		}
		else
		{
			globalTake();
		}
	}

		//全局层
		private void globalSwitch()
		{
			StructJobSwitchGlobal switch_global = new StructJobSwitchGlobal();
			switch_global.setJobName(getAppServiceName());
			IOServer server = IOServerManager.getInstance().findServerByIoId(getIOServerID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2466 , 
					switch_global,false,server,false);
			int ret = out.getError();
			if( 0 != ret) 
			{
				GuiCenter.addErrorLog(true,126,out.getError(),
						server.getServerName(),
						this.GetData().getAppServiceData().getGlobal().getName());
				return;
			}
		}

		/**
		 * Same command with the active flag set; logs 124 on error.
		 */
		private void globalTake()
		{
			StructJobSwitchGlobal switch_global = new StructJobSwitchGlobal();
			switch_global.setJobName(this.getAppServiceName());
			switch_global.getSwitchGlobal().setActiveFlag(true);
			IOServer server = IOServerManager.getInstance().findServerByIoId(getIOServerID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2466 , 
					switch_global,false,server,false);
			int ret = out.getError();
			if( 0 != ret)
			{
				GuiCenter.addErrorLog(true,124,out.getError(),
						server.getServerName(),
						this.GetData().getAppServiceData().getGlobal().getName());
				return;
			}
		}


		private void globalBringIn() {
			globalBringIn(true);
		}

		private void globalBringIn(boolean showDlg) {
			bringInAppService(true, showDlg);
			
		}

		/**
		 * Confirms if needed, brings the group out without asking, then brings out the first
		 * remote tile found with command 2, also without asking.
		 */
		private void globalBringOut() {
			
			
			if (isGlobalForceAction() && !singleOprationConfirm()) {
				return;
			}

			ViewAtomicAppService otherSideAppView = null;
			localBringOutAppService(false);
			List<IOServer> otherSideIoSrvList = getOtherSideIoSrvList(
					(this.GetData().getAppServiceData()), true);
			for (IOServer ioSrv : otherSideIoSrvList) {
				otherSideAppView = getOtherSideAppServerView(GetData().getAppServiceData(), ioSrv);
				if (otherSideAppView != null) {
					otherSideAppView.actionCommandNoOption(2);
					break;
				}
			}
		
		}

		/**
		 * The same pattern as globalBringOut, with detach command 32 on the remote tile.
		 */
		private void globalDetach() {
			localDetachAppService(false);

			ViewAtomicAppService otherSideAppView = null;
			List<IOServer> otherSideIoSrvList = getOtherSideIoSrvList(
					(this.GetData().getAppServiceData()), true);
			for (IOServer ioSrv : otherSideIoSrvList) {
				otherSideAppView = getOtherSideAppServerView(GetData().getAppServiceData(), ioSrv);
				if (otherSideAppView != null) {
					otherSideAppView.actionCommandNoOption(32);
					break;
				}
			}
		
		}

		/**
		 * Sends command 2466 with the active and force flags. It goes to this server when active,
		 * and otherwise to the other server of the local cluster host.
		 */
		private void globalForceStart() {

			String msg = GuiLanguageTools.getResource("CONFIRM_FORCE_START");
			int reply = Dlg.showConfirm(
					GuiMain.instance(),
					msg,
					0, language.GuiLanguage.msgbox_title_message,
					3, 0);

			if (reply != 0)
				return;
			
			StructJobSwitchGlobal switch_global = new StructJobSwitchGlobal();
			switch_global.setJobName(this.getAppServiceName());
			switch_global.getSwitchGlobal().setActiveFlag(true);
			switch_global.getSwitchGlobal().setForceFlag(true);
			IOServer server = RoseSys.getIoServerById(this.getIOServerID());
			
			if(!this.isAppServiceActive())
			{
				ClusterHostServer clu_server = RoseSys.getCluHostServer(this.getCluServerId());
				if(clu_server == null)
					return;				
				server = clu_server.getRemoteIoServer();				
			}
					
			
			if(null != server)
			{
				PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2466 , 
						switch_global,true,server,false);
				int ret = out.getError();
				if( 0 != ret)
				{
					Dlg.showMessage(this, "Force start failed. ",ret,
							language.GuiLanguage.msgbox_title_error, 0);
					return;
				}
			}			
		}

		/**
		 * Pauses the transfer on the global active server with command 2468, source flag set. On
		 * success it refreshes the connection status of every server, and on failure it logs 93.
		 */
		private void globalTransPause() {
			defaultSelRepConn = getSelRepConn(GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE"), GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM"),false, true);
			if(-1 == defaultSelRepConn)
		        return;
			
			IOServer server = this.getGlobalActiveServer();
			if(null == server)
				return;
			
			StructResGlobal global = this.GetData().getAppServiceData().getGlobal();	
			String job_name = RoseSys.getJobByGlobalGuid(global.getGuid(),server).getName();
			
			StructJobControlCnn pause = new StructJobControlCnn();
			pause.setJobName(job_name);
			pause.setSourceFlag(true);
			pause.setPauseFlag(true);			
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2468, pause,true,server,false);
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true,93,out.getError(),server.getServerName(),global.getName());
		}
	
		/**
		 * The same command with the pause flag cleared; failure logs 95.
		 */
		private void globalTransResume() {
			defaultSelRepConn = getSelRepConn(GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE"), GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM"), false, true);
			if(-1 == defaultSelRepConn)
		        return;
			
			IOServer server = this.getGlobalActiveServer();
			if(null == server)
				return;
			
			StructResGlobal global = this.GetData().getAppServiceData().getGlobal();	
			String job_name = RoseSys.getJobByGlobalGuid(global.getGuid(),server).getName();
			
			StructJobControlCnn resume = new StructJobControlCnn();
			resume.setJobName(job_name);
			resume.setSourceFlag(true);
			resume.setPauseFlag(false);			
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2468, resume,true,server,false);
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true,95,out.getError(),server.getServerName(),global.getName());
		}

		// 此处连接扩展参数，应该同时应用到本地和其它站点。
		private void globalConnExtParam() {
			ViewServerUnit oneServer = this.pool.getParentView();
			ClusterHostServer host = oneServer.getClusterHostServer();

			if(null == host)
				return;
				
			boolean isSingleHost = (host.getIoSrvId() == host.getRemoteIoSrvId());
			boolean isRemoteSingleHost = false;
			
			StructResGlobal global = this.GetData().getAppServiceData().getGlobal();
			
			IOServer s11 = RoseSys.getIoServerById(this.getIOServerID());
			IOServer s12 = host.getRemoteIoServer();
			IOServer s21 = null;
			IOServer s22 = null;

			if (global.isValidRemoteHostId(0))
				s21 = RoseSys.getServerByHostId(global.getRemoteHostIdByIndex(0));

			
			if (global.isValidRemoteHostId(1))
				s22 = RoseSys.getServerByHostId(global.getRemoteHostIdByIndex(1));
			else
				isRemoteSingleHost = true;

		
		
			if (s11 == null || s21 == null || (!isSingleHost&&s12 == null) 
					||(!isRemoteSingleHost&&s22 == null))
				return;
			
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguageTools.getResource("DLG_TITLE_CONNECTION_EXTEND_PATAM"),
					false,false);
			if(-1 == defaultSelRepConn)
				return;

			StructRsbGUID guid = global.getGuid();			
			struct_connection_status cnn = null;
			int[] cnn_ids_t = new int[4];
			for(int i=0;i<cnn_ids_t.length;i++)
				cnn_ids_t[i]=-1;

			int[] clu_ids_t = new int[4];
			for(int i=0;i<clu_ids_t.length;i++)
				clu_ids_t[i]=-1;			
			
			if(defaultSelRepConn == 1)
			{
				cnn = RoseSys.getGlobalCnnStatus(guid, s11);
				if(null != cnn)
				cnn_ids_t[0] = cnn.getConnectID();

				cnn = RoseSys.getGlobalCnnStatus(guid, s12);
				if(null != cnn)
					cnn_ids_t[1] = cnn.getConnectID();

				cnn = RoseSys.getGlobalCnnStatus(guid, s21);
				if(null != cnn)
					cnn_ids_t[2] = cnn.getConnectID();

				cnn = RoseSys.getGlobalCnnStatus(guid, s22);
				if(null != cnn)
					cnn_ids_t[3] = cnn.getConnectID();
				
				ViewServerUnit view = null;
				ClusterHostServer clu_30000 = null;		
				
			
				clu_ids_t[0] = host.getClusterSrvId();//s11
				if(!isSingleHost)
				{
				    view = oneServer.getOtherServerUnitView();
				    if(null == view)
				    	return;
				    clu_ids_t[1] = view.getClusterHostServer().getClusterSrvId();//s12
				}
							
				//如果是单节点管理该群,则需要使用管理远程target的.
				StructHAGroupInfo group = RoseSys.getOtherSideGroup(global);
				if(null != group)
				{
					if(!isRemoteSingleHost)
					{	
				        ClusterHostManager manager = RoseSys.getClusterHostManagerByGroupInfo(group);
				        if(null != manager)
				        {
						     clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s21.get_host_id());
						     clu_ids_t[2] = clu_30000.getClusterSrvId();//s21
						     
						     clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s22.get_host_id());
						     clu_ids_t[3] = clu_30000.getClusterSrvId();//s22
				        }					
					}
					else
					{
						ClusterHostManager manager = RoseSys.getClusterHostManagerByGroupInfo(group);
						if(null != manager)
					    {
							clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s21.get_host_id());
							clu_ids_t[2] = clu_30000.getClusterSrvId();//s21
					    }
					}
				}
			}
			else if(defaultSelRepConn == 0)
			{
				IOServer s31 = null;
				IOServer s32 = null;				
				String dbName = "DB_" + global.getGuid().getGuidString().toLowerCase();
				cnn = s11.get_model().get_source_connection(dbName);
				if(null != cnn)
				{
					cnn_ids_t[0] = cnn.getConnectID();
					cnn_ids_t[1] = cnn.getConnectID();
					s31 = RoseSys.getIoServerByHostId(cnn.getTargetHostID());
				}
				
				cnn = s12.get_model().get_source_connection(dbName);
				if(null != cnn)
				{
					cnn_ids_t[2] = cnn.getConnectID();
					cnn_ids_t[3] = cnn.getConnectID();
					s32 = RoseSys.getIoServerByHostId(cnn.getTargetHostID());
				}			
			
				
				ViewServerUnit view = null;
				ClusterHostServer clu_30000 = null;
				
				clu_ids_t[0] = host.getClusterSrvId();//s11
				if(!isSingleHost)
				{
				    view = oneServer.getOtherServerUnitView();
				    if(null == view)
				    	return;
				    clu_ids_t[2] = view.getClusterHostServer().getClusterSrvId();//s12
				}
							
				//如果是单节点管理该群,则需要使用管理远程target的.
				StructHAGroupInfo group = RoseSys.getOtherSideGroup(global);
				if(null != group)
				{
					if(!isRemoteSingleHost)
					{	
				        ClusterHostManager manager = RoseSys.getClusterHostManagerByGroupInfo(group);
				        if(null != manager)
				        {
				        	clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s21.get_host_id());
				        	if(null != s31 && s31.equals(clu_30000.getIoServer()))
				        	{
							     clu_ids_t[1] = clu_30000.getClusterSrvId();//s31
						         clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s22.get_host_id());
						         clu_ids_t[3] = clu_30000.getClusterSrvId();//s22
				        	}
				        	else if(null != s32 && s32.equals(clu_30000.getIoServer()))
				        	{
				        		 clu_ids_t[3] = clu_30000.getClusterSrvId();//s32
						         clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s22.get_host_id());
						         clu_ids_t[1] = clu_30000.getClusterSrvId();//s31
				        	}
				        }					
					}
					else
					{
						ClusterHostManager manager = RoseSys.getClusterHostManagerByGroupInfo(group);
						if(null != manager)
					    {
							clu_30000 = RoseSys.getCluHostServer(manager.getClusterId(), s21.get_host_id());
							clu_ids_t[1] = clu_30000.getClusterSrvId();//s21
					    }
					}
				}
			}
			
			int osType = host.get_server_type();
			Vector<IOServer> servers = new Vector<IOServer>();
			Vector<Integer> connections = new Vector<Integer>();
			for(int id:clu_ids_t)
				servers.add(RoseSys.getIOServerByClusterServerId(id));
			for(int id:cnn_ids_t)
				connections.addElement(id);
			
			DlgSetConnExtendPram dlg = new DlgSetConnExtendPram(GuiMain.instance(),osType);
			
			boolean isReadOnly = this.isCurrentClusterReady()&&this.isRemoteClusterReady();
			if(dlg.initialize(servers, connections,isReadOnly))
			{
				RoseTools.toCenter(dlg);
				dlg.setVisible(true);
			}		
		}


		/**
		 * Starts the mirror with command 52 in mode 1 on the chosen connection of the global
		 * active server; failure logs 46 with the connection ID.
		 */
		private void globalMirrorStart() {
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguage.msg_box_configm_start_full_mirror.tag_s,false,false);
			
			if(-1 == defaultSelRepConn)
				return;

			IOServer server = this.getGlobalActiveServer();
			struct_connection_status connStatus = this.getGlobalCnnStatusBySel(server);			
			if(null == server || null == connStatus)
				return;
		
			struct_start_mirror start_mirror = new struct_start_mirror(connStatus.getConnectID());
			start_mirror.setMirrorMode((byte) 1);			
			
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(52, start_mirror,
					true , server, false);
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true, 46,
						out.getError(), server.getServerName(), connStatus.getConnectID()+"");
		
		
		}

		/**
		 * Stops the mirror with command 53; failure logs 18.
		 */
		private void globalMirrorStop() {
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguage.msg_box_configm_stop_full_mirror.tag_s,false,false);
			
			if(-1 == defaultSelRepConn)
				return;
					
			IOServer server = this.getGlobalActiveServer();
			struct_connection_status connStatus = this.getGlobalCnnStatusBySel(server);			
			if(null == server || null == connStatus)
				return;
			
			struct_connection_id param = new struct_connection_id(connStatus.getConnectID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(53, param,true,server,false);
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true, 18, 
						out.getError(), server.getServerName(), connStatus.getConnectName());
		
		}

		/**
		 * Shows the server name, for example in lists that hold tiles.
		 */
		@Override
		public String toString() {
			return RoseSys.getServerNameByIoSrvId(getIOServerID());
		}
		
		
		/**
		 * Pauses the mirror with command 54; failure logs 20.
		 */
		private void globalMirrorPause() {
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguage.msg_box_configm_pause_full_mirror.tag_s,false,false);
			
			if(-1 == defaultSelRepConn)
				return;
					
			IOServer server = this.getGlobalActiveServer();
			struct_connection_status connStatus = this.getGlobalCnnStatusBySel(server);			
			if(null == server || null == connStatus)
				return;
			
			struct_connection_id param = new struct_connection_id(connStatus.getConnectID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(54,param,true,server,false);
			if(out.isSuccessful())
			{			
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
			{
				GuiCenter.addErrorLog(true, 20,
						out.getError(), server.getServerName(), connStatus.getConnectName());
			}
			
		}

		/**
		 * Resumes the mirror with command 55; failure logs 22.
		 */
		private void globalMirrorResume() {
			defaultSelRepConn = getSelRepConn(language.GuiLanguage.msgbox_title_message.tag_s,
					GuiLanguage.msg_box_configm_resume_full_mirror.tag_s,false,false);
			
			if(-1 == defaultSelRepConn)
				return;
					
			IOServer server = this.getGlobalActiveServer();
			struct_connection_status connStatus = this.getGlobalCnnStatusBySel(server);			
			if(null == server || null == connStatus)
				return;
			
			struct_connection_id param = new struct_connection_id(connStatus.getConnectID());
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(55,param,true,server,false);
			if(out.isSuccessful())
			{
				ClusterHostManager manager = ClusterManager.getInstance().findClusterHostManagerByCluId(this.getCluServerId());
				manager.refresh_connect_status_from_all_server_immediately();
			}
			else
				GuiCenter.addErrorLog(true, 22, out.getError(), server.getServerName(), connStatus.getConnectName());
			
		}

	/**
	 * Collects up to four server and connection IDs as in globalConnExtParam, then swaps the
	 * active server's entry into slot 0 so the command goes there. The verify mode picks the
	 * checksum byte: 0 gives 2, 1 gives 3, any other gives 4.
	 */
	private void globalVerifyStart() {
		ViewServerUnit oneServer = pool.getParentView();
		ClusterHostServer host = oneServer.getClusterHostServer();
		if (null == host) {
			return;
		}
		boolean isSingleHost = (host.getIoSrvId() == host.getRemoteIoSrvId());
		boolean isRemoteSingleHost = false;
		StructResGlobal global = this.GetData().getAppServiceData().getGlobal();
		IOServer localSrv1 = RoseSys.getIoServerById(this.getIOServerID());
		IOServer localSrv2 = host.getRemoteIoServer();
		IOServer remoteSrv1 = null;
		IOServer remoteSrv2 = null;
		if (global.isValidRemoteHostId(0)) {
			remoteSrv1 = RoseSys.getServerByHostId(global
					.getRemoteHostIdByIndex(0));
		}
		if (global.isValidRemoteHostId(1)) {
			remoteSrv2 = RoseSys.getServerByHostId(global
					.getRemoteHostIdByIndex(1));
		} else {
			isRemoteSingleHost = true;
		}
		if (null == localSrv1 || null == remoteSrv1) {
			return;
		}
		if (!isSingleHost && (null == localSrv2)) {
			return;
		}
		if (!isRemoteSingleHost && (null == remoteSrv2)) {
			return;
		}
		defaultSelRepConn = this.getSelRepConn(
				GuiLanguage.msgbox_title_message.tag_s,
				GuiLanguageTools.getResource("DLG_TITLE_VERIFY"), false, false);
		if (-1 == defaultSelRepConn) {
			return;
		}
		StructRsbGUID guid = global.getGuid();
		struct_connection_status cnnStatus = null;
		IOServer activeServer = null;
		final int[] connIDs = new int[4];
		for (int i = 0; i < connIDs.length; i++)
			connIDs[i] = -1;
		final int[] srvIDs = new int[4];
		for (int i = 0; i < srvIDs.length; i++)
			srvIDs[i] = -1;
		/* get conn id and server id */
		if (defaultSelRepConn == 1) {
			// reprotocol
			cnnStatus = RoseSys.getGlobalCnnStatus(guid, localSrv1);
			if (null != cnnStatus)
				connIDs[0] = cnnStatus.getConnectID();
			cnnStatus = RoseSys.getGlobalCnnStatus(guid, localSrv2);
			if (null != cnnStatus)
				connIDs[1] = cnnStatus.getConnectID();
			cnnStatus = RoseSys.getGlobalCnnStatus(guid, remoteSrv1);
			if (null != cnnStatus)
				connIDs[2] = cnnStatus.getConnectID();
			cnnStatus = RoseSys.getGlobalCnnStatus(guid, remoteSrv2);
			if (null != cnnStatus)
				connIDs[3] = cnnStatus.getConnectID();
			srvIDs[0] = localSrv1.get_server_io_id();
			if (null != localSrv2)
				srvIDs[1] = localSrv2.get_server_io_id();
			srvIDs[2] = remoteSrv1.get_server_io_id();
			if (null != remoteSrv2)
				srvIDs[3] = remoteSrv2.get_server_io_id();

			activeServer = RoseSys.getGlobalActiveServer(
					this.GetData().getAppServiceData(), localSrv1, localSrv2);
		} else if (defaultSelRepConn == 0) {
			// dbprotocol
			IOServer rmtSrv = null;
			IOServer rmtSrv2 = null;
			String dbConnName = "DB_"
					+ global.getGuid().getGuidString().toLowerCase();
			cnnStatus = localSrv1.get_model().get_source_connection(dbConnName);
			if (null != cnnStatus) {
				connIDs[0] = cnnStatus.getConnectID();
				connIDs[1] = cnnStatus.getConnectID();
				rmtSrv = RoseSys
						.getIoServerByHostId(cnnStatus.getTargetHostID());
			}
			cnnStatus = localSrv2.get_model().get_source_connection(dbConnName);
			if (null != cnnStatus) {
				connIDs[2] = cnnStatus.getConnectID();
				connIDs[3] = cnnStatus.getConnectID();
				rmtSrv2 = RoseSys.getIoServerByHostId(cnnStatus
						.getTargetHostID());
			}
			ViewServerUnit otherHost = null;
			ClusterHostServer remoteHostSrv1 = null;
			ClusterHostServer remoteHostSrv2 = null;

			srvIDs[0] = localSrv1.get_server_io_id();
			if (!isSingleHost) {
				otherHost = oneServer.getOtherServerUnitView();
				if (null == otherHost) {
					return;
				}
				srvIDs[2] = otherHost.getClusterHostServer().getIoServer()
						.get_server_io_id();
			}
			StructHAGroupInfo remoteGroup = RoseSys
					.getOtherSideGroup(global);
			if (null != remoteGroup) {
				if (!isRemoteSingleHost) {
					ClusterHostManager cluster = RoseSys
							.getClusterHostManagerByGroupInfo(remoteGroup);
					if (null != cluster) {
						remoteHostSrv1 = RoseSys.getCluHostServer(
								cluster.getClusterId(),
								remoteSrv1.get_host_id());
						if (null != rmtSrv
								&& rmtSrv.equals(remoteHostSrv1.getIoServer())) {
							srvIDs[1] = remoteHostSrv1.getIoServer()
									.get_server_io_id();
							remoteHostSrv2 = RoseSys.getCluHostServer(
									cluster.getClusterId(),
									remoteSrv2.get_host_id());
							srvIDs[3] = remoteHostSrv2.getIoServer()
									.get_server_io_id();
						} else if (null != rmtSrv2
								&& rmtSrv2.equals(remoteHostSrv1.getIoServer())) {
							srvIDs[3] = remoteHostSrv1.getIoServer()
									.get_server_io_id();
							remoteHostSrv2 = RoseSys.getCluHostServer(
									cluster.getClusterId(),
									remoteSrv2.get_host_id());
							srvIDs[1] = remoteHostSrv2.getIoServer()
									.get_server_io_id();
						}
					}
				} else {
					ClusterHostManager cluster = RoseSys
							.getClusterHostManagerByGroupInfo(remoteGroup);
					if (null != cluster) {
						remoteHostSrv1 = RoseSys.getCluHostServer(
								cluster.getClusterId(),
								remoteSrv1.get_host_id());
						srvIDs[1] = remoteHostSrv1.getIoServer()
								.get_server_io_id();
					}
				}
			}
			activeServer = this.getGlobalActiveServer();
		}
		/* check active server */
		if (null == activeServer)
			return;
		int actSrvId = activeServer.get_server_io_id();
		int actConnId = -1;
		// Example: active server in slot 2 swaps servers 0 and 2 and connections 0 and 2, so slot
		// 0 holds the active pair.
		for (int i = 0; i < srvIDs.length; i++) {
			if (srvIDs[i] == actSrvId) {
				srvIDs[i] = srvIDs[0];
				srvIDs[0] = actSrvId;
				actConnId = connIDs[i];
				connIDs[i] = connIDs[0];
				connIDs[0] = actConnId;
				break;
			}
		}
		boolean showVerifyDlg = true;
		byte verifyModel = 0;
		if (RoseConst.isSupportIntelligentTech
				|| RoseConst.isSupportDifVerify) {
			struct_app_service_object appSrvObj = this.GetData()
					.getAppServiceData();
			int appType = appSrvObj.getBase().getType();
			DlgVerifyMode dlgVerifyMode = new DlgVerifyMode(GuiMain
					.getDlgParent());
			if (dlgVerifyMode.initialize(srvIDs, connIDs, appType))
				;
			else
				return;

			RoseTools.toCenter(dlgVerifyMode);
			dlgVerifyMode.setVisible(true);

			showVerifyDlg = !dlgVerifyMode.isCancel();
			verifyModel = dlgVerifyMode.getVerifyModel();
		}
		if (false == showVerifyDlg) {
			return;
		}
		int reply = Dlg.showConfirm(GuiMain.instance(),
				GuiLanguage.msg_box_configm_start_verify, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}
		struct_start_verify sverify = new struct_start_verify(
				(short) connIDs[0]);
		sverify.setisMirror(true);
		sverify.setRecordLog(true);
		sverify.setDateOnDifferences((byte) 0);
		if (0 == verifyModel)
			sverify.setChecksumOnDifferences((byte) 2);
		else if (1 == verifyModel)
			sverify.setChecksumOnDifferences((byte) 3);
		else
			sverify.setChecksumOnDifferences((byte) 4);
		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
				66, sverify, true,
				RoseSys.getIoServerById(srvIDs[0]), false);
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 56,
					out.getError(), RoseSys.getServerNameByIoSrvId(srvIDs[0]),
					"" + connIDs[0]);
			return;
		}
		ClusterManager.getInstance().findClusterHostManagerByCluId(
				this.getCluServerId()).refresh_connect_status_from_all_server_immediately();
	}

	/**
	 * Sends stop-verify command 67 to the global active server for the chosen connection; failure
	 * logs 24.
	 */
	private void globalVerifyStop() {
		defaultSelRepConn = this.getSelRepConn(
				GuiLanguage.msgbox_title_message.tag_s,
				GuiLanguage.msg_box_configm_stop_verify.tag_s, false, false);
		if (-1 == defaultSelRepConn) {
			return;
		}
		IOServer activeServer = this.getGlobalActiveServer();
		struct_connection_status connStatus = this
				.getGlobalCnnStatusBySel(activeServer);
		if (null == activeServer || null == connStatus) {
			return;
		}
		struct_connection_id param = new struct_connection_id(
				connStatus.getConnectID());
		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
				67, param, true,
				activeServer, false);
		if (out.isSuccessful()) {
			ClusterManager.getInstance().findClusterHostManagerByCluId(
					this.getCluServerId()).refresh_connect_status_from_all_server_immediately();
		} else {
			GuiCenter.addErrorLog(true, 24,
					out.getError(), activeServer.getServerName() , activeServer.getServerName());
		}
	}

	/**
	 * When the global active server is local, the target is remote. The pause then goes to the
	 * first remote host under the remote job's name. The source flag is cleared, so the target
	 * side is paused, and failure logs 97.
	 */
	private void globalTargetWriteDiskPause() {
		String desc = GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM");
		String title = GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE");
		DlgConfirm dlgConfirm = new DlgConfirm(SwingUtilities.getWindowAncestor(this), desc, title);
		RoseTools.toCenter(dlgConfirm);
		dlgConfirm.setVisible(true);
		if (!dlgConfirm.isConfirmed()) {
			return;
		}
		
		String jobName = this.getAppServiceName();
		IOServer ioServer = RoseSys.getIoServerById(this.getIOServerID());
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		IOServer ioServer2 = cluSrv.getRemoteIoServer();
		IOServer activeServer = RoseSys.getGlobalActiveServer(this.GetData().getAppServiceData(), ioServer, ioServer2);
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		
		if (activeServer == ioServer || activeServer == ioServer2) {
			ioServer = RoseSys.getIoServerByHostId(global
					.getRemoteHostIdByIndex(0));
			jobName = RoseSys.getJobByGlobalGuid(global.getGuid(), ioServer).getName();
		}

		StructJobControlCnn struct1 = new StructJobControlCnn();
		struct1.setJobName(jobName);
		struct1.setSourceFlag(false);
		struct1.setPauseFlag(true);

		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2468, struct1, true, ioServer, false);
		if (out.isSuccessful()) {
			ClusterManager.getInstance().findClusterHostManagerByCluId(
					this.getCluServerId()).refresh_connect_status_from_all_server_immediately();
		} else {
			GuiCenter.addErrorLog(true, 97,
					out.getError(), ioServer.getServerName(), global.getName());
		}
	}

	/**
	 * The mirror of the pause above with the pause flag cleared; failure logs 99.
	 */
	private void globalTargetWriteDiskResume() {
		int reply = Dlg
				.showConfirm(
						GuiMain.instance(),
						GuiLanguage.msg_box_configm_resume_target_write_disk,
						0, GuiLanguage.msgbox_title_message, 3,
						0);
		if (reply != 0) {
			return;
		}
		String jobName = this.getAppServiceName();
		IOServer ioServer = RoseSys.getIoServerById(this.getIOServerID());
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
		IOServer ioServer2 = cluSrv.getRemoteIoServer();
		IOServer activeServer = RoseSys.getGlobalActiveServer(
				this.GetData().getAppServiceData(), ioServer, ioServer2);
		StructResGlobal global = GetData().getAppServiceData().getGlobal();

		if (activeServer == ioServer || activeServer == ioServer2) {
			ioServer = RoseSys.getIoServerByHostId(global
					.getRemoteHostIdByIndex(0));
			jobName = RoseSys.getJobByGlobalGuid(global.getGuid(), ioServer)
					.getName();
		}

		StructJobControlCnn struct1 = new StructJobControlCnn();
		struct1.setJobName(jobName);
		struct1.setSourceFlag(false);
		struct1.setPauseFlag(false);

		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
				2468, struct1, true,
				ioServer, false);
		if (out.isSuccessful()) {
			ClusterManager.getInstance().findClusterHostManagerByCluId(
					this.getCluServerId()).refresh_connect_status_from_all_server_immediately();
		} else {
			GuiCenter
					.addErrorLog(
							true,
							99,
							out.getError(), ioServer.getServerName(),
							global.getName());
		}
	}
	
	/**
	 * Same as selectDataSource, but the dialog is set up from the global job instead of the local
	 * pair.
	 */
	private void globalSelectDataSource(){
		if(this.data != null && !data.isOnlyDataset()){
			if (!RoseSys.isBringInJob(this.jobState.getJobState())) {
				int ret = Dlg.showConfirm(this,
						GuiLanguageTools.getResource("MSG_SELECT_DS_CFM"),
						0,
						GuiLanguage.msgbox_title_message,
						2);
				if (ret != 0) {
					return;
				}
			}
			DlgJobSyncData dlgJobSyncData = new DlgJobSyncData(GuiMain.instance(), 2377);
			int cluSrvId = getCluServerId();
			if (dlgJobSyncData.Initial(cluSrvId, GetData().getAppServiceData())) {
				RoseTools.toCenter(dlgJobSyncData);
				dlgJobSyncData.setVisible(true);
			}
		}
	}
	/**
	 * Asks only when both connections exist. It returns 1 for the replication connection, 0 for
	 * the database connection and -1 for cancel. With one connection that one is used without
	 * asking, and with none -1.
	 */
	private int getSelRepConn(String title, String description,
			boolean isDefSelGlobal, boolean isShowInput) {
		if (isUsedRmtRepConn && isUsedDBRepConn) {
			DlgSelectGrpOrGlobal dlg = new DlgSelectGrpOrGlobal(title,
					description, isDefSelGlobal, isShowInput);
			dlg.initOptions(GuiLanguageTools.getResource("REMOTE_CONN"),
					GuiLanguageTools.getResource("DB_CONN"));
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);
			if (dlg.getOptionValue() != 1)
				return -1;// cancel or other option
			if (dlg.getSelectedValue() == 1)
				return 1;
			else
				return 0;
		} else {
			if (isUsedRmtRepConn)
				return 1;
			if (isUsedDBRepConn)
				return 0;
			return -1;
		}
	}

	/**
	 * For the database connection, the local active server is used when it is one of this pair.
	 * Otherwise it is the target host of the database source status. For replication the active
	 * server of the local pair is used.
	 */
	private IOServer getGlobalActiveServer() {
		if (defaultSelRepConn == 0) {// dbprotocol
			IOServer ioServer = this.getIOServer();
			IOServer ioServer2 = this.getOtherServer();
			if (null == ioServer || null == ioServer2) {
				return null;
			}
			IOServer activeServer = RoseSys.getGlobalActiveServer(
					this.GetData().getAppServiceData(), ioServer, ioServer2);
			if (null == activeServer
					|| (!activeServer.equals(ioServer) && !activeServer
							.equals(this.getOtherServer()))) {
				return RoseSys.getIoServerByHostId(this
						.getDbSourceCnntStatus().getTargetHostID());
			}
			return ioServer;
		} else if (defaultSelRepConn == 1) {// reprotocol
			return RoseSys.getGlobalActiveServer(
					this.GetData().getAppServiceData(), this.getIOServer(),
					this.getOtherServer());
		}
		return null;
	}
	
	/**
	 * Returns null without a server, or when defaultSelRepConn is -1.
	 */
	private struct_connection_status getGlobalCnnStatusBySel(IOServer activeServer){
		if(null == activeServer)
			return null;
		struct_connection_status connStatus = null;
		if (defaultSelRepConn == 0) {// dbprotocol
			connStatus = activeServer.get_model().get_source_connection("DB_"+this.getGlobalGuid().getGuidString().toLowerCase());
		}else if (defaultSelRepConn == 1) {// reprotocol
			connStatus = RoseSys.getGlobalCnnStatus(this.getGlobalGuid(),activeServer);
		}
		return connStatus;
	}

	/**
	 * Entry used by the other site's tile to run an action here without the usual prompts.
	 */
	public void actionCommandNoOption(int popCmdId) {
		switch (popCmdId) {
		case 1:
			globalBringIn(true);
			break;
		case 2:
			localBringOutAppService(false);
			break;
		case 5:
			deleteAppService(false);
			break;
		case 32:
			localDetachAppService(false);
			break;
		case 500:
			doBackup();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Only the low 16 bits select the handler. The top byte is kept for modify, which reads it as
	 * the page number.
	 */
	public void actionPopCommand(int popCmdID) {
		switch ((popCmdID & 0xFFFF)) {
		case 1:
			bringInAppService();
			break;
		case 2:
			bringOutAppService();
			break;
		case 3:
			takeOverAppService();
			break;
		case 4:
			failOverAppService();
			break;
		case 5:
			deleteAppService();
			break;
		case 6:
			if(RoseConst.isOemHIK_MINI || RoseConst.isOemGospell){
				modifyAction();
			}else modifyOrPreviewAppService(popCmdID);
			break;
		case 7: 
			selectDataSource(); break;
		case 8:
			forceStartAppService();
			break;
		case 9:
			startFullMirror();
			break;
		case 10:
			stopFullMirror();
			break;
		case 11:
			pauseFullMirror();
			break;
		case 12:
			resumeFullMirror();
			break;
		case 13:
			startVerify();
			break;
		case 14:
			stopVerify();
			break;
		case 15:
			pauseTargetWriteDisk();
			break;
		case 16:
			resumeTargetWriteDisk();
			break;
		case 17:
			pauseTransmit();
			break;
		case 18:
			resumeTransmit();
			break;
		case 25:
			localSwitchAppService();
			break;
		case 26:
			setConnectionExtendParam();
			break;
		case 27:
			viewAppendApplication();
			break;
		case 28:
			UpdateOnlineStart();
			break;
		case 29:
			UpdateOnlineFinish();
			break;
		case 31:
			clearErrorFlag();
			break;
		case 32:
			detachAppService();
			break;
		case 42:
			doSwitchBack();
			break;
		case 61:
			takeSnapshot();
			break;
		case 62:
			manageSnapshort();
			break;
		case 63:
			doRecoverSnapshot(false);
			break;
		case 64:
			setSnapshort();
			break;
		case 65:
			this.stopRecovery(false);
			break;
		case 66:
			configSnapshort();
			break;
		case 80:
			forceStop(2305);
			break;
		case 81:
			forceStop(2459);
			break;
		case 82:
			forceStartAppServiceEx();
			break;
		
			case 110:
				addRemoteGroup();
				break;
	
			case 111:
				globalBringIn();
				break;
			case 112:
				globalBringOut();
				break;
			case 113:
				globalDetach();
				break;
			case 114:
				switchAppService();
				break;
			case 115:
				globalTake();
				break;
			case 116:
				globalForceStart();
				break;
			case 117:
				globalPreviewOrModify(!this.canModifyGlobal());
				break;
			case 118:
				this.ShowPolicyDlg();
				break;
			case 121:
				this.globalTransPause();
				break;
			case 122:
				this.globalTransResume();
				break;
			case 123:
				this.globalConnExtParam();
				break;
			case 124:
				this.globalMirrorStart();
				break;
			case 125:
				this.globalMirrorStop();
				break;
			case 126:
				this.globalMirrorPause();
				break;
			case 127:
				this.globalMirrorResume();
				break;
			case 128:
				this.globalVerifyStart();
				break;
			case 129:
				this.globalVerifyStop();
				break;
			case 130:
				this.globalTargetWriteDiskPause();
				break;
			case 131:
				this.globalTargetWriteDiskResume();
				break;
			case 132:
				this.globalTakeSnapshot();
				break;
			case 133:
				this.globalManageSnapshot();
				break;
			case 134:
				this.doRecoverSnapshot(true);
				break;
			case 135:
				this.globalSchedulingSnapshot();
				break;
			case 136:
				this.globalSelectDataSource();
				break;
			case 138:
				checkHbtStatus();
				break;
			case 139:
				checkHbtStatus();
				break;
			case 141:
				showDlgLinkConfig();
				break;
			case 174:
				stopRecovery(true);
				break;
		case 200:
			localSwitchBack();
			break;
		case 201:
			recoveryData();
			break;
		case 202:
			startConnection();
			break;
		case 203:
			doRehearsal();
			break;
		case 204:
			showRecoveryConnection();
			break;
		case 500:
			doBackup();
			break;
		}
	}
	
	/**
	 * The policy dialog is told !canModifyGlobal().
	 */
	private void ShowPolicyDlg(){
		struct_app_service_object localJob = this.GetData().getAppServiceData();
		int cluSrvId = this.getCluServerId();
		int otherCluSrvId = this.getOtherCluServerId();
		DlgPolicy dlgPolicy = new DlgPolicy(GuiMain.instance());
		dlgPolicy.initialize(localJob, cluSrvId, otherCluSrvId);
		dlgPolicy.setGlobalCanModify(!this.canModifyGlobal());
		dlgPolicy.setVisible(true);
		dlgPolicy.dispose();
	}

	/**
	 * Delegates to the pool, which owns the order of the tiles.
	 */
	public void movePosition(int destIndex) {
	    pool.movePosition(this, destIndex);
	}
	
	@Override
	public void actionPerform(int cmdID) {
		this.actionPopCommand(cmdID);
	}

	/**
	 * Commands with arguments are ignored.
	 */
	@Override 
	public void actionPerform(int cmdID, Object[] args) {
	}

	/**
	 * The menu never asks this tile to adjust its own state; resetMenuState does that before each
	 * popup.
	 */
	@Override
	public boolean mayAdjustTBMState() {
		return false;
	}

	@Override
	public void adjustTBMState() {
		
	}
	
	/**
	 * Returns the live model, not a copy.
	 */
	public param_view_app_service GetData(){
        return data;
    }
	
	public ViewAtomicConnection getRelateLine(){
	    return this.relateLine;
	}
	
	/**
	 * Unscaled base height, the same constant setSizeForScale scales.
	 */
	public int getRealHeight() {
        if(RoseConst.isCenterViewRep)
            return RoseConst.OPTIMIZE_VIEW_APP_SERVICE_HEIGHT;
        return 41;
    }
}
