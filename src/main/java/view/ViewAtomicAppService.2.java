package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import gui.GuiCenter;
import gui.action.ActionBuilder;
import gui.action.ActionData;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;

import rose.ImageUtils;
import rose.res.struct.StructResInfo;
import server.IOServer;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_client_dataset;

import sys.RoseConst;
import sys.RoseSys;

public class ViewAtomicAppService extends JPanel implements InterfaceFocus,
        InterfaceDragView, InterfaceTBMResponser {
    ViewAppServicePool pool = null;
    ViewAtomicConnection relateLine = null;
    private ViewJobState jobState = new ViewJobState();
    private ActionData stateData = null;
    private Object stateDataLock = new Object();
    // 数据
    private param_view_app_service data = new param_view_app_service();
    private Object dataLock = new Object();
    private boolean isMainFocus = false;

    private javax.swing.ImageIcon mOwnerIcon = null;
    private javax.swing.ImageIcon jobIcon = null;

    private boolean isForceAction = false;

    protected AtomicBoolean abRehearsing = new AtomicBoolean(false);

    @Override
    public void drawDragView(Component com, Graphics g, int dx, int dy) {
        // The drag image is drawn at this panel's local point, mapped into com's coordinates.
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

    private void drawReplusView(Component comp, Graphics g, int x, int y) {
        javax.swing.ImageIcon backgroundIcon = getBackgroundIcon();
        String jobName = getAppServiceName();
        if (null == backgroundIcon || null == jobName) {
            super.paint(g);
            return;
        }

        ((java.awt.Graphics2D) g).setRenderingHint(
                java.awt.RenderingHints.KEY_ANTIALIASING,
                java.awt.RenderingHints.VALUE_ANTIALIAS_ON);

        // Every gap scales with the view size. At scale 1.5, leftGap is ceil(12) = 12 and rightGap
        // is ceil(15) = 15.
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
        // If the background cannot be filled, nothing is drawn, not even super.paint.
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
        // The int product is divided before Math.ceil runs, so the width rounds down. For example,
        // a 64x48 icon at height 32 gives 2048 / 48 = 42.
        int newIconWidth = (int) Math.ceil(jobIcon.getIconWidth()
                * newIconHeight / jobIcon.getIconHeight());
        newImgIcon = rose.ImageUtils.fillImg(jobIcon, newIconWidth,
                newIconHeight);

        // The job icon is right-aligned rightGap from the edge. pointX also serves as the right
        // limit for the name.
        int pointX = x + (bWidth - rightGap - newImgIcon.getIconWidth());
        int pointY = y + topBottomGap;
        //绘制jobIcon
        newImgIcon.paintIcon(comp, g, pointX, pointY);

        if (null != mOwnerIcon) {
            // The owner icon uses a 6 * scale margin instead of 4, so it is a square smaller than
            // the job icon.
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
        int namePointX = x + leftGap;
        if (null != mOwnerIcon) {
            // newImgIcon still holds the scaled owner icon here, because the owner branch above
            // was the last to assign it; moving that assignment changes where the name starts.
            namePointX += (newImgIcon.getIconWidth() + nameGap);
        }
        FontMetrics fm = getFontMetrics(font);
        int nameWidth = fm.stringWidth(jobName);
        // 名字过长时截断并加省略号
        if (namePointX + nameWidth + 18 >= pointX) {
            jobName = getPreNameToView(jobName, fm, namePointX, pointX);
        }
        // This centers the text vertically: top + (box height - font height) / 2 + ascent. For
        // example, 40, 16 and 12 give y + 24.
        int namePointY = y + ((bHeight - fm.getHeight()) / 2) + fm.getAscent();
        g.drawString(jobName, namePointX, namePointY);
    }

    /**
     * 镜像版的重绘
     */
    private void drawMirrorView(Component comp, Graphics g, int x, int y) {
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
        // At scale 1 this is 41 - 2*5 = 31, a square icon inset 5 pixels from the top-left corner.
        int height = (int) (java.lang.Math.ceil(41 * scale)) - 2 * bordHeight;
        // This replaces the jobIcon field with the scaled square copy, so the width read further
        // down and every later paint use the scaled icon.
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
        // The do loop reads temps[0] before any check, so str must not be empty. At least one
        // character is always kept, and "..." is always appended.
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
        // The ellipsis is added only when truncating. A name that fits comes back unchanged, and
        // an empty name comes back empty.
        char[] temps = str.toCharArray();
        String postfix = "...";
        StringBuilder strBuilder = new StringBuilder();
        int length = 0;
        int postfixLength = fm.stringWidth(postfix);
        for (char c : temps) {
            // Characters are added while their width plus the width of "..." stays below
            // maxLength. For example, with maxLength 76 and "..." 9 pixels wide, the name stops
            // once 67 pixels are used.
            if (length + postfixLength >= maxLength) {
                strBuilder.append(postfix);
                break;
            }
            length += fm.charWidth(c);
            strBuilder.append(c);
        }
        return strBuilder.toString();
    }

    @Override
    public void paint(Graphics g) {
        // With extended views, the standard Swing paint is used and none of the custom drawing
        // runs.
        if (RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx) {
            super.paint(g);
            return;
        }
        drawView(this, g, 0, 0);
    }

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

    public String getJobName() {
        struct.struct_app_service_object job = data.getAppServiceData();
        if (job != null) {
            return job.getName();
        }
        return null;
    }

    /**
     * All jobState fields are set from entry index before the icon refresh and the state post, so
     * both see a consistent state.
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
        // The rehearsing flag is derived from the step that was just stored.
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
     * A dataset-only view always counts as active. When ignoreWill is true, state 56 counts as
     * inactive.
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

    public boolean isJobVolumeOnline() {
        if (jobState.isJobVolmeOnline()) {
            return true;
        }
        // The volume counts as online when its flag is set or when the job is in a bring-in state.
        return RoseSys.isBringInJob(jobState.getJobState());
    }

    public boolean isJobActived() {
        int state = jobState.getJobState();
        // Every state except 54 and 55 counts as actived.
        if (54 != state
                && 55 != state) {
            return true;
        }
        return false;
    }

    private boolean isAppServiceAllowForceStart() {
        if (isOnlyDataset())
            return true;

        // Force start is refused only in states 50 and 52.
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
     * Both notifications post only when the state differs from the stored one.
     */
    public synchronized void notifyJobStateChanged() {
        postState(false);
    }

    public synchronized void notifyCnntStateChanged() {
        postState(false);
    }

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

            // stateData must already be non-null here. The copy is cloned under the lock, edited
            // outside it, then compared and swapped under the lock again, so the post happens
            // without holding the lock.
            ActionData state_data;
            synchronized (stateDataLock) {
                state_data = stateData.Clone();
            }
            // A null service leaves job_with_dataset unchanged unless the view is dataset-only,
            // which sets it to 0. A service using a connection gives 2, and any other service
            // gives 1.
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
     * If there is no parent server view, the method returns before the reset, so isForceAction
     * keeps its previous value.
     */
    private void configForceStartFlg() {
        ViewServerUnit oneServer = pool.getParentView();
        if (oneServer == null)
            return;

        isForceAction = false;
        ViewServerUnit otherServer = oneServer.getOtherServerUnitViewDirect();

        if (oneServer.isOnline() && oneServer.isAdmin()
                && oneServer.isServerIdle()) {
            // containsOKHeartbeat() is reduced to a count of 0 or 1, so "<= 0" means no OK
            // heartbeat.
            int ok_path_cnt = containsOKHeartbeat() ? 1 : 0;
            // Force start is flagged only when this server is online, admin and idle, no heartbeat
            // path is OK, and the other server is missing, not HA alive, offline or in a different
            // group.
            if ((null == otherServer || !otherServer.isHAAlive()
                    || !otherServer.isOnline() || !RoseSys.isInSameGroup(otherServer.getIOServerID(), oneServer.getIOServerID()))
                    && ok_path_cnt <= 0) {
                isForceAction = true;
            }
        }
    }

    private javax.swing.ImageIcon getBackgroundIcon() {
        // OEM韩版和虚拟化产品使用镜像版重绘方案。
        // 镜像版切换时要使用镜像版重绘方案
        return (RoseConst.isOemKorea || RoseConst.IS_VM_PRODUCT
                || !RoseConst.isCenterViewRep) ? getMirrorJobBackgroundIcon()
                : getPlusJobBackgroundIcon();
    }

    private javax.swing.ImageIcon getPlusJobBackgroundIcon() {
        if (isViewGaindFocus()) {
            if (isMainFocus) {
                return gui.GuiImages.opt_icon_view_app_service_focus_backgroud;
            }
            return gui.GuiImages.opt_icon_view_app_service_select_backgroud;
        }
        return gui.GuiImages.opt_icon_view_app_service_unselect_backgroud;
    }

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

    @Override
    public void requestViewFocus() {
        // The focus flag is set before and after the pool refresh, and the pool is repainted again
        // afterwards.
        jobState.setJobFocusState(true);
        if (RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx) {
            pool.refreshViewAppServiceListFocuseStatus();
        } else {
            pool.repaint();
        }
        jobState.setJobFocusState(true);
        refresh();
    }

    @Override
    public void quitViewFocus() {
        // Focus and main focus are cleared both before and after the pool refresh.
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

    protected StructResInfo getResInfo(IOServer ioSrv,
            struct_app_service_object job) {

        // Without the resource manager module this returns null, and ioSrv is never touched.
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
     * The stored copy has focus_changed cleared so the saved state stays focus-neutral. The post
     * is sent when any field differs, or always when focusGain is true.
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
            // Job fields are filled only when app service data exists. Otherwise they keep the
            // values cloned from the last stored state.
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
                // The switch below always assigns job_type, so only the job mode decides it:
                // MODE_REMOTE_DATA gives -1 and any other mode gives 1, whatever the type check
                // sets first.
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

            if (RoseSys.isBringInJob(state_data.job_state)) {
                IOServer ioSrv = getIOServer();
                state_data.isAllOnline = isAllResourceBringIn(ioSrv);
            } else {
                state_data.isAllOnline = false;
            }
        }
    }

    private boolean containRemoteInfo() {
        struct_app_service_object job = GetData().getAppServiceData();
        // With no job present, remote info is reported as contained.
        return null == job ? true : job.getGlobal().containsRemoteInfo();
    }

    public void fillConnState(ActionData state_data, boolean focusGain) {
        synchronized (stateDataLock) {
            int value = jobState.getCnntMirrorState();
            // Mirror states 0 and 3 map to 0, 2 stays 2, and 6 becomes 1. Any other value is
            // passed through as is.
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
            // Source state 2 is reported as status 1 with the transmit-paused flag set.
            if (value == 2) {
                state_data.connection_status = 1;
                state_data.connection_transmit_paused = true;
            } else {
                state_data.connection_status = value;
                state_data.connection_transmit_paused = false;
            }

            // An unbound view takes the target state from jobState. A bound view takes it from the
            // related line, or uses 8 when there is no line.
            if (!bindData()) {
                state_data.connection_target_state = jobState.getCnntTgtState();
            } else if (relateLine != null) {
                state_data.connection_target_state = relateLine
                        .getCurCnnTargetState();
            } else {
                state_data.connection_target_state = 8;
            }
            state_data.connection_target_write_paused = (state_data.connection_target_state == 6);

            value = getCnntMirrorState();
            // A value of -1 means no connection line. The verify flag is then left as cloned, and
            // focus_changed is still set on this path.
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
        return pool.getAlignType();
    }
}
