package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import base.IDManager;
import gui.GuiImages;
import gui.GuiMain;
import gui.action.ActionData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import manager.GlobalManager;
import rose.RPopupMenuManager;
import rose.res.struct.StructResInfo;
import server.ClusterHostServer;
import server.IOServer;
import struct.StructHAGroupInfo;
import struct.StructRsbGUID;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_connection_status;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;

import view.data.GlobalUIDataModel;

/**
 * Panel drawing one app service inside a server's pool, with an icon chosen from job state,
 * resource info and connection states. RoseConst.isCenterViewRep switches sizing and icons between
 * the optimized layout and the legacy one.
 */
public class ViewAtomicAppService
        extends JPanel
        implements InterfaceFocus,
        InterfaceDragView,
        InterfaceTBMResponser {

    private static final long serialVersionUID = -2810375857797487708L;

    ViewAppServicePool pool = null;
    private int osType = 3;

    ViewAtomicConnection relateLine = null;
    ViewSharedDiskDashedLine mShareDiskDashedLine = null;
    private Object mDashedLineLock = new Object();
    private ViewJobState jobState = new ViewJobState();
    private ActionData stateData = null;
    private Object stateDataLock = new Object();
    private param_view_app_service data = new param_view_app_service();
    private Object dataLock = new Object();
    /**
     * Shared by all views; supplies the part of viewID above the low 8 bits.
     */
    private static IDManager idManager = new IDManager(255);
    private int viewID = IDManager.INVALID_ID;

    private boolean isMainFocus = false;

    private ImageIcon mOwnerIcon = null;
    private ImageIcon jobIcon = null;
    private boolean isForceAction = false;

    boolean isUsedRmtRepConn = false;
    boolean isUsedDBRepConn = false;
    int defaultSelRepConn = 0;
    protected AtomicBoolean abRehearsing = new AtomicBoolean(false);
    protected AtomicBoolean abRecovering = new AtomicBoolean(false);

    RPopupMenuManager popMenu = GuiMain.instance().getAppServicePopMenu();
    Point mouseP = new Point();
    boolean isDrag = false;

    ViewAtomicAppService ins;
    Runnable repaint = new Runnable() {
        @Override
        public void run() {
            if (ins != null)
                ins.repaint();
        }
    };

    /**
     * Swing painting belongs on the event dispatch thread, so calls from other threads are queued
     * with invokeLater instead of running inline.
     */
    private void myRepaint() {
        if (SwingUtilities.isEventDispatchThread())
            repaint.run();
        else
            SwingUtilities.invokeLater(repaint);
    }

    public ViewAtomicAppService(ViewAppServicePool p) {
        pool = p;
        // The pooled ID is shifted above the low 8 bits, where the server view ID sits. For
        // example, server view ID 5 and pooled ID 3 give 5 | (3 << 8) = 773.
        viewID = p.getServerViewID() | (idManager.getID() << 8);
        stateData = new ActionData(1);
        stateData.object_id = viewID;
        // The job state starts from the parent server's state.
        jobState.setServerState(p.getParentView().getServerState());
        try {
            jbInit();
            // ins is set only when jbInit returns normally. Until then, and for good if it throws,
            // the repaint runnable does nothing.
            ins = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOpaque(false);
        put_components();
        popMenu.setTBMResponser(0, this);
    }

    private void jbInit() throws Exception {
        // Drag motion tracking is registered only when the global module is unsupported; clicks
        // are always handled.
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

    public void releaseViewID() {
        // Recovers the pooled ID from bits 8–15 of viewID. It returns the right ID only while that
        // ID fits in 8 bits and the server view ID stays within the low 8 bits.
        idManager.release((viewID >>> 8) & 0xff);
    }

    private void put_components() {
        setSizeForScale();
        refreshIcon();
    }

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
        // Rounds up so the scaled size never comes out below the exact product; for example,
        // 127×41 at scale 1.5 gives 191×62.
        w = (int) Math.ceil(width * scale);
        h = (int) Math.ceil(height * scale);
        setPreferredSize(new Dimension(w, h));
        refreshIcon();

        ViewAtomicConnection cnnLine = getRelateLine();
        if (null != cnnLine && cnnLine.isVisible()) {
            cnnLine.setSizeForScale();
        }
    }

    public void setCnntSrcState(int state) {
        // No-op when unchanged; listeners are notified only while this view has focus.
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
     * Returns true only when the state changed; notification still depends on focus.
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

    public void setCnntTgtStatus(struct_target_connection_status tgtStatus) {
        boolean isRecovering = null == tgtStatus ? false : tgtStatus.isRecovering();
        // compareAndSet succeeds only when the stored flag differs from the new value, so
        // refreshDesc runs once per transition even if several threads report the same status. A
        // null status counts as not recovering.
        if (abRecovering.compareAndSet(!isRecovering, isRecovering)) { //如果恢复状态变了
            refreshDesc();
        }
    }

    protected void refreshDesc() { }

    public void setRelationLine(ViewAtomicConnection line) {
        // Only the reference assignment is locked; the state setters below run outside the lock.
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

    public boolean isRelateCnntNeedDisplay() {
        if (!isVisible())
            return false;
        // A visible view without a line reports true.
        if (relateLine == null)
            return true;

        return relateLine.isLineNeedDisplay();
    }

    public boolean isCnntLineNeedDisplay() {
        if (isVisible() && data != null)
            return data.isCnntLineNeedDisplay();
        else
            return false;
    }

    public void setViewAppAndCnnLineVisible(boolean visible) {
        this.setVisible(visible);
        if (mShareDiskDashedLine != null) {
            mShareDiskDashedLine.setVisible(visible);
        }
        if (relateLine != null) {
            // The line's visibility follows isCnntLineNeedDisplay, not the argument. Because it
            // runs after setVisible, hiding this view also hides the line.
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

    public boolean checkDiskDashedLineNeedDisplay() {
        if (data == null)
            return false;
        return pool.isExistSharedDisk(null,
                data.getAppServiceData());
    }

    public void relocationLines() {
        if (!isVisible())
            return;

        // The shared-disk dashed line is repositioned only in the center-view layout; the
        // connection line always is.
        if (RoseConst.isCenterViewRep) {
            ViewSharedDiskDashedLine dashedLine = getSharedDiskDashedLine();
            if (dashedLine != null)
                dashedLine.reCalculatePosition();
        }

        ViewAtomicConnection cnnLine = getRelateLine();
        if (cnnLine != null)
            cnnLine.reCalculateCooridinate();
    }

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

    public struct_target_connection_status getTargetCnntStatus() {
        if (data == null || relateLine == null)
            return null;
        // Connection statuses are returned only while the data says the line is shown; otherwise
        // null, even if a line exists.
        if (data.isCnntLineNeedDisplay())
            return relateLine.getCnntTargetStatus();
        else
            return null;
    }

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
     * Returns -1 when there is no data or no cluster host for this view's server ID.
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
        // The side with the lower local node ID is the small server; without group info this
        // server counts as the big one. For example, local node 1 and remote node 2 make this
        // server small, so a default active server of 0 returns cluSrvId.
        if (isSmallServer(cluSrv)) {
            smCluSrvId = cluSrvId;
            bigCluSrvId = otherCluSrvId;
        } else {
            smCluSrvId = otherCluSrvId;
            bigCluSrvId = cluSrvId;
        }

        struct_app_service_object job = data.getAppServiceData();
        // 0 selects the small server; any other value selects the big one.
        if (0 == job.getBase().getDefauluActiveServer()) {
            return smCluSrvId;
        }
        return bigCluSrvId;
    }

    private boolean isSmallServer(ClusterHostServer cluSrv) {
        StructHAGroupInfo grpInfo = cluSrv.getHostGroupInfo();
        if (null == grpInfo) {
            return false;
        }
        int myNodeId = grpInfo.getLocalNodeId();
        int remoteNodeId = grpInfo.getRemoteServerNodeId();
        return myNodeId < remoteNodeId;
    }

    private boolean isSupportSnapshort() {
        ClusterHostServer host = RoseSys.getCluHostServer(pool.getCluSrvId());
        if (host != null) {
            return host.getIoServer().get_model().isSupportSnapshort();
        }
        return false;
    }

    //os type of the cluster host server, looked up while still unknown
    public int getOsType() {
        // 3 is the initial value and is treated as not yet known. The host is looked up on every
        // call until it reports another value, and 3 is returned while the host is missing.
        if (3 == osType) {
            ClusterHostServer host = RoseSys.getCluHostServer(pool.getCluSrvId());
            if (null != host) {
                osType = host.get_server_type();
            }
        }
        return osType;
    }

    public int getOtherCluServerId() {
        return pool.getOtherCluSrvId();
    }

    public int getCnntState() {
        return jobState.getCnntSrcState();
    }

    public JComponent getStatusIconView() {
        return null;
    }

    private ImageIcon getShouldDisplayIcon() {
        boolean bindData = bindData();
        boolean isMonAndSysResErr = jobState.isJobMonitorError() ||
                jobState.isJobSysResError() ||
                jobState.isAppendAppError();
        // Legacy layout: states 48 to 56 each map to a source or target icon, with variants for
        // bound data and for errors; unlisted states get the unknown icon.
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
                    // Target state 6 selects the pause icon and takes precedence over monitor and
                    // resource errors.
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
                    // A stop error is checked before the pause state, so it takes precedence.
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
        // Pause icons apply only to the target side; a source view with target state 6 still gets
        // the normal icons.
        boolean isCnnPause = (getCnntTargetState() == 6) && isTgt;
        int resState = resInfo.getStatus();
        // Status 1 returns the offline icon before the error override below, so monitor or
        // system-resource errors never show on an offline service.
        if (1 == resState) {
            return isTgt ? GuiImages.opt_icon_std_app_offline : GuiImages.opt_icon_active_app_offline;
        }
        // Monitor and system-resource errors force the error icon family whatever status was
        // reported.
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
            // Any other status, including unknown values, shows the offline icon.
            default:
                return isTgt ? GuiImages.opt_icon_std_app_offline : GuiImages.opt_icon_active_app_offline;
        }
    }

    private ImageIcon getOptJobStatusIcon(boolean isTarget) {
        // Unlike getShouldDisplayIcon, the append-app error does not count here.
        boolean isMonAndSysResErr = jobState.isJobMonitorError() || jobState.isJobSysResError();
        switch (jobState.getJobState()) {
            case 54:
            case 55:
                return isTarget ? GuiImages.opt_icon_std_app_offline : GuiImages.opt_icon_active_app_offline;
            // State 57 always gives the standby error icon, for source and target alike.
            case 57:
                return GuiImages.opt_icon_std_app_online_error;
            default:
                // The pause icon also shows when the global target connection is at 6 and this
                // view is the global target, even if isTarget is false.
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

    protected boolean isGlobalTarget() {
        // Anything that is not the global source counts as target.
        return !isGlobalSource();
    }

    protected boolean isGlobalSource() {
        return RoseSys.isGlobalSource(getIOServer(), getGlobalGuid());
    }

    public StructRsbGUID getGlobalGuid() {
        struct_app_service_object job = data.getAppServiceData();
        if (null == job)
            return null;
        return job.getGlobal().getGuid();
    }

    public String getAppServiceKey() {
        StructHAGroupInfo grpInfo = getGroupInfo();
        // Falls back to the service name when there is no group info.
        return grpInfo != null ? grpInfo.getGuid().getGuidString() : getAppServiceName();
    }

    public void refreshGlobalConnection() {
        StructRsbGUID guid = getGlobalGuid();
        if (null == guid)
            return; //如果不是全局服时，不刷新全局连接状态

        IOServer ioServer = getIOServer();
        if (null == ioServer)
            return;

        GlobalManager gMgr = GlobalManager.getInstance();
        // This local data shadows the field of the same name.
        GlobalUIDataModel data = gMgr.getGlobalViewDataModel(guid);
        if (null == data)
            return;

        struct_target_connection_status tgtStatus = data.getTargetStatus();
        // A missing target status maps to 8, the same value setRelationLine(null) uses for the
        // target state.
        int tgtState = (null == tgtStatus) ? 8 : tgtStatus.getState();
        // Only a change in the global target state refreshes the icon; the source state is stored
        // without repainting.
        if (tgtState != jobState.getGlobalCnntTgtState()) {
            jobState.setGlobalCnntTgtState(tgtState);
            refreshIcon();
        }

        int srcState = data.getConnectionStatus();
        if (srcState != jobState.getGlobalCnntSrcState()) {
            jobState.setGlobalCnntSrcState(srcState);
        }

        struct_connection_status status = data.getSourceStatus();
        // Written on every call, unlike the two states above; a missing source status stores -1.
        jobState.setGlobalCnntMirrorState((null == status) ? -1 : status.getCnnMirrorState());
    }

    private ImageIcon getOptJobOwnerIcon() {
        int jobState = this.jobState.getJobState();
        int globalState = this.jobState.getGlobalState();

        // The local jobState shadows the field. On the active side, states 49, 51, 53 and 55 have
        // an owner icon only when owner-standby is supported.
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
            // On the standby side only states 48, 50, 52, 54 and 56 have an icon; the rest fall
            // through to null.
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

    public void refreshIcon() {
        if (RoseConst.isCenterViewRep) {
            ImageIcon ownerIcon = getOptJobOwnerIcon();
            // A null owner icon, from a standby-side view or an unlisted state, selects the target
            // variant of the status icon; otherwise the source variant is used.
            ImageIcon icon = getStatusIcon(null == ownerIcon);
            if (icon == null)
                return;

            // Icons are compared by reference, so a repaint is requested only when either chosen
            // icon changes. A null status icon above leaves both icons as they were.
            if (icon != this.jobIcon || ownerIcon != mOwnerIcon) {
                jobIcon = icon;
                mOwnerIcon = ownerIcon;
                myRepaint();
            }
        } else {
            ImageIcon icon = getShouldDisplayIcon();
            if (icon == null)
                return;

            if (jobIcon != icon) {
                jobIcon = icon;
                myRepaint();
            }
        }
    }

    public void deleteRelationAndConnection() {
        if (relateLine != null) {
            // The line drops this server's info before the reference is cleared and the states
            // reset.
            relateLine.removeCnntInfo(getCluServerId());
            setRelationLine(null);
        }
    }

    public void deleteDiskDashedLine() {
        if (mShareDiskDashedLine != null) {
            // The dashed line drops this server's info before the reference is cleared.
            mShareDiskDashedLine.removeServerInfo(getCluServerId());
            setShareDiskDashedLine(null);
        }
    }

    /**
     * @param destination component whose coordinate system is used
     * @return Location relative to the destination
     */
    public Point getCenterLocation(Component destination) {
        // Integer division; for example, a 127×41 view has its center at (63, 20) before
        // conversion.
        Point pos = new Point(getWidth() / 2, getHeight() / 2);
        pos = SwingUtilities.convertPoint(this, pos, destination);
        return pos;
    }

}
