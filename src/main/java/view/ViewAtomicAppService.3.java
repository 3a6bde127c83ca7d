package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import gui.GuiCenter;
import gui.GuiMain;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import rose.RPopupMenuManager;
import server.ClusterHostServer;
import server.IOServer;
import struct.StructHAGroupInfo;
import struct.StructResBase;
import struct.param.param_view_app_service;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseTools;

public class ViewAtomicAppService extends JPanel implements InterfaceFocus,
        InterfaceDragView, InterfaceTBMResponser {
    
    ViewAppServicePool pool = null;                                             ///< 存储应用视图的容器
    ViewAtomicConnection relateLine = null;                                     ///< 关联连接
    ViewSharedDiskDashedLine mShareDiskDashedLine = null;                       ///< 共享磁盘虚线
    private ViewJobState jobState = new ViewJobState();                         ///< job的状态
    private param_view_app_service data = new param_view_app_service();         ///< job原始数据
    private Object dataLock = new Object();                                     ///< 应用视图原始数据对象锁
    private boolean isMainFocus = false;                                        ///< 点中焦点
    /**
     * Set by confirmPopMenu when the local side may act alone.
     */
    private boolean isForceAction = false;                                      ///< 支持强制启动或归还
    RPopupMenuManager popMenu = GuiMain.instance().getAppServicePopMenu();       ///< 右键菜单
    Point mouseP = new Point();                                                 ///< 鼠标位置
    /**
     * Armed on left press, cleared on every left release.
     */
    boolean isDrag = false;                                                     ///< 是否拖动视图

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

    void this_mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) //按下左键, 进行拖动控制
        {
            ViewAtomicAppService otherView;
            otherView = pool.findOtherAppServiceView(getAppServiceName());
            setFocus(otherView);
            // Dragging is armed only when the job's two servers are in the same group and the
            // counterpart view exists. Otherwise focus still moves, but the view stays put.
            if (jobState.TwoServerInSameGroup()) {
                //同组的两个server
                otherView = pool.findOtherAppServiceView(getAppServiceName());
                if (otherView != null) {
                    // The drag set starts with this view, then adds the counterpart and, when
                    // shown, the link line and a complete shared-disk line, so they all move
                    // together.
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

        // Recorded for every button. mouseDragged measures from this point and never updates it,
        // so offsets are totals since the press: press at (10,20), drag to (35,18) gives dx=25,
        // dy=-2.
        mouseP.x = e.getX();
        mouseP.y = e.getY();
    }

    /**
     * 设置焦点
     *
     * @param otherView 另一端的一个应用
     */
    private void setFocus(ViewAtomicAppService otherView) {
        // An already focused view returns at once, so repeated presses do not clear and rebuild
        // the focus set.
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
     * Only the offset is published and the window repainted. The view moves, by swapping, only on
     * release.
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

    void this_mouseReleased(MouseEvent e) {
        ViewAtomicAppService appServiceView;
        Point pos;
        Component comp;

        if (SwingUtilities.isLeftMouseButton(e)) {
            //释放左键
            if (isDrag) {
                // getDeepestComponentAt takes coordinates in the pool's space, so the release
                // point is converted from this view's space first.
                pos = SwingUtilities.convertPoint(this, e.getX(), e.getY(), pool);
                comp = SwingUtilities.getDeepestComponentAt(pool, pos.x, pos.y);
                if (comp != null) {
                    // A swap happens only when the deepest component under the pointer is itself
                    // another app service view. Anything else, or null, leaves the layout as it
                    // was.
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

            // Drag state is cleared on every left release, even when no drag was armed.
            GuiCenter.clearDragView();
            GuiCenter.repaintGuiMain();

            // Any non-left release lands here. Focus must be set before the menu is built so its
            // actions apply to the focused pair.
            isDrag = false;
        } else {
            //释放右键
            setFocus(pool.findOtherAppServiceView(getAppServiceName())); //弹出菜单之前需要先设置焦点
            // The menu is shown only when the state setup succeeds.
            if (resetMenuState()) {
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
        boolean z;
        // The link reference is read under dataLock.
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
        // Dataset-only views and null data count as unbound.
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
        // With the global module, confirmGlobalMenu's result replaces this one, but confirmPopMenu
        // still runs first, so its item states are in place before the global ones are applied.
        if (RoseConst.isSupportGlobalModule) {
            // 全局复制模块右键菜单
            result = confirmGlobalMenu();
        }
        return result;
    }

    /**
     * The switch item has id 114 with the global module and 25 without it, so switch enabling
     * should go through here rather than a fixed id.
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
        // The checks below run in a fixed order and later blocks mostly only switch items off, so
        // moving an earlier block below them could re-enable an item a later rule meant to block.
        // Returns false, and no menu is shown, when data is null or the pool has no parent server
        // view.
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
        // With no counterpart server, both flags stay false, so connection and most job items
        // remain disabled.
        if (otherServer == null) {
            flag = false;
            serverStateFlag = false;
            flagcnnt = false;
        } else {
            if (!isSingleHost) {
                // flagcnnt needs each side online, logged on and admin. flag additionally needs
                // the servers idle.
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
        // Item 82 starts disabled and is re-enabled only in the forced-action branch.
        popMenu.setTBMVisible(118, false);

        popMenu.setTBMEnable(82, false);

        // 菜单显示属性
        boolean isRemoteDataMode = StructResBase.JobMode.MODE_REMOTE_RECOVERY == mode;
        // Dataset-only views show 23, hide 24 and disable 0. Delete is enabled only when flag
        // holds and the job is not brought in.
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
                    // States 1 and 2 share one branch. State 2 is pause: it swaps 17 and 18 and
                    // clears connNotPause, which then gates 19 and 20.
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
                            // 19 and 20 get their pause-gated value before the mirror switch,
                            // which may then turn them off.
                            popMenu.setTBMEnable(19, connNotPause);
                            popMenu.setTBMEnable(20, connNotPause);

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
            ok_path_cnt = containsOKHeartbeat() ? 1 : 0;
            // Job actions need a healthy heartbeat unless the job is on a single host.
            flag = flag && (ok_path_cnt > 0 || isSingleHost);

            // These job items start disabled. Only the branches below re-enable them.
            popMenu.setTBMEnable(1, false);
            popMenu.setTBMEnable(2, false);
            popMenu.setTBMEnable(32, false);
            popMenu.setTBMEnable(4, false);
            popMenu.setTBMEnable(3, false);
            setTBMEnableOfSwitch(true);

            popMenu.setTBMEnable(7, false);

            int job_state;
            // The job state is read under dataLock.
            synchronized (dataLock) {
                job_state = jobState.getJobState();
            }
            // Recomputed on every menu build. It becomes true only when the local server is
            // online, admin and idle and the other side is neither alive in the same group nor
            // reachable by heartbeat.
            isForceAction = false;
            if (oneServer.isOnline() && oneServer.isAdmin() && oneServer.isServerIdle()) {
                // 当前机器在线, 根据另外一台机器的状态和心跳来进行确定
                ok_path_cnt = containsOKHeartbeat() ? 1 : 0;
                if ((otherServer != null && otherServer.isHAAlive() && otherServer.isOnline() && RoseSys.isInSameGroup(otherServer.getIOServerID(), oneServer.getIOServerID()))
                        || ok_path_cnt > 0) {
                    popMenu.setTBMEnable(8, false);
                    popMenu.setTBMEnable(80, false);
                    popMenu.setTBMEnable(81, false);
                } else {
                    // 另一边不在线, 本机可以进行强制操作
                    isForceAction = true;
                    // Forced start needs the app service not brought in, and either no bound data
                    // or a connection that allows forced start.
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

            // For bound data, flag survives only with a link whose state is not 1, 2 or 9. Without
            // bound data it drops. Either drop also takes the else branch, which disables delete.
            if (flag) {
                if (bindData()) {
                    if (relateLine != null) {
                        // 存在连接线, 需要继续判断连接状态
                        int value1 = getCnntState();
                        int value2 = getCnntTargetState();
                        // A paused connection or target state 6 counts as paused and blocks every
                        // item in the job-state switch below.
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

                // Each state group enables a different subset of job items. All of them need no
                // pause, and 3 and 4 also need a non-single host.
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

                // For a forced action with no other-side IO server listed, switching is disabled.
                if (isForceAction()) {
                    if (getOtherSideIoSrvList(GetData().getAppServiceData(), true).isEmpty()) {
                        setTBMEnableOfSwitch(false);
                    }
                }
            }

            // Item 6 is always enabled unless RoseConst.isOemKorea is set, when job write support
            // decides.
            popMenu.setTBMEnable(6, RoseConst.isOemKorea ? isJobWriteSupported() : true);
        }

        IOServer ioSrv = getIOServer();

        boolean is_acv_srv = isAppServiceActive(true);
        boolean isSupportSnapshotRecover = ioSrv.atLeastV60();
        boolean condition = jobState.getGlobalCnntMirrorState() != 15;
        // Mirror state 15 disables extension items, switching and update. Item 65 is enabled only
        // at job state 54.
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
            condition = condition && serverStateFlag && jobState.getCnntTgtState() != 6
                    && jobState.getCnntMirrorState() != 2;
            popMenu.setTBMEnable(63, condition);
            // Item 201 also needs both the app service and the job inactive.
            condition = condition & (!isAppServiceActive() && !isJobActived());

            popMenu.setTBMEnable(201, condition);

            popMenu.setTBMVisible(63, isSupportSnapshotRecover && !RoseConst.isSupportRemoteMode); // 远程模式下不显示
            popMenu.setTBMVisible(65, false);
        }
        // Delete stays enabled only if earlier logic enabled it and deletion is supported.
        popMenu.setTBMEnable(5, popMenu.isTBMEnabled(5) && isRccJobDelSupported());
        // && binds tighter than ||, so item 27 is enabled when either server is online and logged
        // on.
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

        // An abnormal application or configuration state disables connection, job and switch items
        // and update.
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
        // Visibility of 31 follows the error-flag check. Its enabled state is set by the
        // online-update block below.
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

        // Set after every block that may clear isUpdateEnable.
        popMenu.setTBMEnable(30, isUpdateEnable);

        int jobType = GetData().getAppServiceData().getBase().getType();
        // Job type 10 disables switching, connection and bring-in items.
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
        if (RoseSys.isRehearing(getIOServer(), GetData().getAppServiceData().getName())) {
            popMenu.setTBMEnable(19, false);
        }


        if (2 == getSrcCnnTranslateState()) {
            popMenu.setTBMEnable(63, false);
        }
        if (!data.isOnlyAppService())
        {
            popMenu.setTBMVisible(60, !isRemoteDataMode && clusterSrv.getIoServer().isSupportSnapshot());
        }

        popMenu.setTBMVisible(203, !isAppServiceActive());
        if (StructResBase.JobMode.MODE_REMOTE_APP == getJobMode()) {
            // Switch-back is enabled when the active state differs from the source role, e.g.
            // active and source gives false. Items 200 and 25 are always opposite here.
            boolean isSwitchBackEnable = isAppServiceActive() ^ isSource();    // 互异或
            popMenu.setTBMEnable(200, isSwitchBackEnable);
            popMenu.setTBMEnable(25, !isSwitchBackEnable);
        }
        boolean isLeastV60 = ioSrv.atLeastV60();
        if (getOsType() == 1 && RoseConst.SUPPORT_LNX_SNAPSHOT && isLeastV60) {
            popMenu.setTBMVisible(66, true);
        } else {
            popMenu.setTBMVisible(66, false);
        }

        // 管理全局复制模块右键菜单
        if (RoseConst.isSupportGlobalModule) {
            if (containsGlobalPauseFlag()) {

            }
            refreshSwitchBackPopMenu();
        }

        addResItems();

        // 判断备份功能是否支持
        popMenu.setTBMEnable(500, isBackupSupported());

        // 判断追加应用的菜单可用性
        boolean isAppendAppSupported = isAppendAppSupported();
        popMenu.setTBMVisible(27, isAppendAppSupported);
        ((ViewPopMenuAppService) popMenu).setResItemEnable(!isAppendAppSupported);

        // 根据通信结构版本决定相关菜单项是否可用
        boolean isVerSupported = isCommunicationVersionSupported(RoseConst.MIRRORHA_COMM_STRUCT_VER);
        popMenu.setTBMEnable(141, isVerSupported);
        popMenu.setTBMEnable(138, isVerSupported);
        // Always true once the early returns are passed.
        return true;
    }
}
