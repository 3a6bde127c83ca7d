package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import dialog.Dlg;
import dialog.DlgSelectGrpOrGlobal;

import gui.GuiCenter;
import gui.GuiMain;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;

import language.GuiLanguage;
import language.GuiLanguageTools;
import rose.RPopupMenuManager;
import rose.res.struct.StructResInfo;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.IOServer;
import server.IOServerManager;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructGlobalPair;
import struct.StructHAGroupInfo;
import struct.StructResBase;
import struct.StructResGlobal;
import struct.StructResIp;
import struct.StructRsbGUID;
import struct.StructSysNic;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_connection_status;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseProduct;
import sys.RoseSys;
import util.RoseTools;

public class ViewAtomicAppService extends JPanel implements InterfaceFocus,
        InterfaceDragView, InterfaceTBMResponser {

    ViewAtomicConnection relateLine = null;

    private ViewJobState jobState = new ViewJobState();
    private param_view_app_service data = new param_view_app_service();
    /**
     * Set elsewhere in the class. It disables BringIn and requires the single-operation
     * confirmation before BringIn or BringOut.
     */
    private boolean isForceAction=false;

    //主程序显示菜单的动作处理类的引用
    RPopupMenuManager popMenu =GuiMain.instance().getAppServicePopMenu();

    // 根据应用服务的模式设置菜单项（按菜单项编号）的可见性
    private void setVisibleAboutRemoteMode() {
        boolean visibleRecveryData = false;
        boolean visibleStartCnn = false;
        boolean visibleSwitchBack = false;
        boolean visibleSelectSource = false;
        boolean visibleTakeOver = true;
        boolean visibleFailOver = true;

        // Item 0 starts visible and only the recovery mode hides it. Items 24, 27 and 5 are set
        // only in their own branches, so other modes leave them as they were.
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

    private StructResBase.JobMode getJobMode() {
        struct_app_service_object job = GetData().getAppServiceData();
        // With no job the mode is MODE_INVALID. That shows Select Source and keeps TakeOver and
        // FailOver visible.
        return null == job ? StructResBase.JobMode.MODE_INVALID : job.getBase().GetJobMode();
    }

    private boolean containsOKHeartbeat() {

        IOServer ioSrv = getIOServer();
        if (null == ioSrv) {
            return false;
        }

        StructHAGroupInfo grp = getGroupInfo();
        if (null == grp) {
            return false;
        }

        // Path state 4 is the only value treated as "no OK heartbeat". A missing server or group
        // also gives false.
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
        // Defaults to true, so a global pause flag on either the source or the target connection
        // counts as paused without a remote lookup. It returns false when the remote cluster
        // manager or the remote view can't be found.
        boolean result = true;
        if (jobState.getGlobalCnntSrcState() != 2 && jobState.getGlobalCnntTgtState() != 6)
        {
            //检查Group的应用是否被暂停
            ViewAtomicAppService rmtAppView = null;
            StructResGlobal global = GetData().getAppServiceData().getGlobal();
            String serverId = global.getRemoteHostIdByIndex(0);
            IOServer otherSideServer = IOServerManager.getInstance().findServerByIoId(IOServerManager.getInstance().get_server_id_by_hostid(serverId));
            StructHAGroupInfo haGroup = null;
            // Uses remote host index 1 when it is valid. Otherwise it uses the host id of the
            // server resolved from index 0.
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

    private boolean isSource() {
        struct_app_service_object job = GetData().getAppServiceData();
        if (null == job) {
            return false;
        }

        ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
        if (null == cluSrv) {
            return false;
        }

        // A default active server of 0 makes the small server the source. Any other value makes
        // the other server the source.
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
            // BringIn stays enabled unless every resource is already online or a force action is
            // pending. The BringOut-related items 2 and 32 follow only the brought-in state.
            popMenu.setTBMEnable(1, (!isBringInAllRes && !isForceAction));
        }
        popMenu.setTBMEnable(2, isBringIn);
        popMenu.setTBMEnable(32, isBringIn);
    }

    private boolean isAllResourceBringIn(IOServer ioSrv) {
        // Before V60 there are no per-resource counts, so the job app state stands in for "all
        // resources brought in".
        if (!ioSrv.atLeastV60()) {
            return RoseSys.isBringInJob(jobState.getJobAppState());
        }

        StructRsbGUID resGuid = data.getAppServiceData().getBase().getResGuid();
        StructResInfo resInfo = ioSrv.getResIOSrv().getResourceCache().getResInfo(RoseTools.convert2ResStructGuid(resGuid), 12);
        return (resInfo.getResCount() == resInfo.getOnlineResCnt());
    }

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
        // If the group query throws, item 42 keeps its previous visibility and enable state.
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
                // Enabled only when both sides agree: both brought in or both not. A remote state
                // of -1 skips the check and leaves the item enabled.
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

                    // jobState here is the ViewJobState field, not the int from the state check
                    // above; that int lives only inside its own braces, so it cannot shadow the
                    // field at this point.
                    if (jobState.isJobDetached() || isRemoteJobDetached) {
                        isEnabel = false;
                    }

                }

            }
        }

        popMenu.setTBMEnable(42, isEnabel);
        // Enabling SwitchBack Group also turns the switch items on when item 114 is disabled. It
        // never turns them off.
        if(!popMenu.isTBMEnabled(114)
                && isEnabel) {
            setTBMEnableOfSwitch(true);
        }
    }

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

    private boolean isLocalOtherServerOK() {
        ClusterHostServer hostSrv = RoseSys.getCluHostServer(getOtherCluServerId());
        // With no other host server, or with that server offline, the check passes. An online peer
        // must have HA alive and be logged on.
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
     * Returns the first ready remote server on which the global's job is active, or null if there
     * is none.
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

    private List<IOServer> getRemoteServerList(StructResGlobal global) {
        List<IOServer> ioSrvList = new ArrayList<IOServer>();
        for (String hostId : global.getRemoteHostId()) {
            if (!StructResGlobal.isValidRemoteHostId(hostId)) {
                continue;
            }

            // Invalid host ids and ids with no known IOServer are dropped, so the list may be
            // empty.
            IOServer ioSrv = RoseSys.getIoServerByHostId(hostId);
            if (null != ioSrv) {
                ioSrvList.add(ioSrv);
            }
        }

        return ioSrvList;
    }

    private void addResItems() {
        ClusterHostServer clusterSrv = RoseSys.getCluHostServer(getCluServerId());
        struct_app_service_object job = GetData().getAppServiceData();
        if (null == clusterSrv || null == job) {
            return;
        }

        // Failures while adding resource items are ignored, so the menu keeps whatever was added
        // before the failure.
        try {
            ((ViewPopMenuAppService) popMenu).addResMenuItems(clusterSrv, job);
        } catch (Exception e) {
        }
    }

    /**
     * Backup and job write share one minimum communication version, so both flip together.
     */
    private boolean isBackupSupported() {
        return isCommunicationVersionSupported(
                RoseConst.MIRRORHA_COMM_STRUCT_VER);
    }

    private boolean isJobWriteSupported() {
        return isCommunicationVersionSupported(
                RoseConst.MIRRORHA_COMM_STRUCT_VER);
    }

    private boolean isRccJobDelSupported() {
        IOServer ioSrv = RoseSys.getIoServerById(getIOServerID());
        if (ioSrv != null) {
            // With isOemKorea set and PRCC major version 6, servers talking V50 or V51 may not
            // delete the job. Any other found server may.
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

    private boolean isAppendAppSupported() {
       // With the resource manager module, Append App is allowed only on V50 or V51 communication.
       // Without it, a static flag decides.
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

    private boolean isCommunicationVersionSupported(int version) {
        IOServer ioSrv = getIOServer();

        if (null == ioSrv) {
            return false;
        }

        return ioSrv.getCommunicationVersion() >= version;

    }

    /**
     * Returns 0 when there is no source connection status.
     */
    public int getSrcCnnTranslateState() {
        struct_connection_status status = getSourceCnntStatus();
        if (null == status) {
            return 0;
        }

        return status.getTransState();
    }

    private boolean isCnnAllowForceStart(int cluSrvId) {
        if (null == relateLine) {
            return false;
        }

        int state = relateLine.getCnnTargetState(cluSrvId);
        // A target state of -1 allows a force start only if the service itself allows it. States 9
        // and 8 always allow it.
        if (state == -1 && isAppServiceAllowForceStart()) {
            return true;
        }

        return (state == 9 || state == 8);
    }

    private boolean isActiveIpInGroup() {
        ClusterHostServer cluSrv = RoseSys.getCluHostServer(getCluServerId());
        if (cluSrv == null) {
            return false;
        }
        // The IP counts as in use if it is bound on either the local or the remote IOServer of
        // this cluster host.
        return (isActiveIpInSrv(cluSrv.getIoServer())
                || isActiveIpInSrv(cluSrv.getRemoteIoServer()));
    }

    // 激活IP地址是否已存在于该服务器的网卡上
    private boolean isActiveIpInSrv(IOServer ioServer) {
        StructResIp ipRes
                = GetData().getAppServiceData().getIp();

        Vector<StructSysNic> nic_list = ioServer.get_model().getHANicList();
        // Exact string comparison of every active IP against every IP on every HA NIC. The first
        // match returns true.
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

    private void bringInAppService() {
        String title = GuiLanguageTools.getResource("MI_MAIN_MENU_APP_SERVICE_BRING_IN");
        String description = GuiLanguageTools.getResource("TEXT_BRINGIN_SELECT");

        int ret = 0;

        // The group-or-global choice is offered only when remote host 0 is valid. Otherwise ret
        // stays 0 and a group BringIn is run. Any option value other than 1 cancels.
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

    private boolean containsConnect() {
        // A null data gives false instead of failing.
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

    private void bringInAppService(boolean isGlobal, boolean showDlg) {

        if (isActiveIpInGroup()) {
            Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_error.tag_s,
                    0, GuiLanguage.msgbox_title_error.tag_s,
                    0);
            return;
        }

        boolean confirmDlgShow = false;

        // A force-action confirmation replaces the normal one. showDlg only matters when no force
        // confirmation was shown.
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

            // Only reply 0 proceeds. Any other reply or a closed dialog cancels.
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
            // The global and group BringIn commands both take the job name as their argument.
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

    private void bringOutAppService() {
        String title = GuiLanguageTools.getResource("MI_MAIN_MENU_APP_SERVICE_BRING_OUT");
        String description = GuiLanguageTools.getResource("TEXT_BRINGOUT_SELECT");

        int ret = 0;
        if (GetData().getAppServiceData().getGlobal().isValidRemoteHostId(0)) {
            DlgSelectGrpOrGlobal dlg = new DlgSelectGrpOrGlobal(title, description);
            dlg.initData(getIOServer(), GetData().getAppServiceData());

            // While paused, only the group BringOut can be selected.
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

    private boolean isGlobalForceAction() {
        return isForceAction() || isRemoteForceAction();
    }

    private boolean isForceAction() {
        return isForceAction;
    }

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
        // Uses remote server 0 unless it is offline and server 1 is online.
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

    private void localBringOutAppService() {
        boolean confirmDlgShow = false;
        if (isForceAction()) {

            confirmDlgShow = true;
            if (!singleOprationConfirm()) {
                return;
            }

        }

        // If the force confirmation was shown, the ordinary BringOut confirmation is skipped so
        // the user is asked only once.
        localBringOutAppService(!confirmDlgShow);
    }

    private void localBringOutAppService(boolean isNeedOption) {
        if (null == data) {
            return;
        }

        // Does nothing unless the job is currently brought in.
        if (!RoseSys.isBringInJob(jobState.getJobState())) {
            return;
        }

        if (isNeedOption) {
            // An exception from the beep or the dialog is ignored, and the BringOut command is
            // still sent.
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

}
