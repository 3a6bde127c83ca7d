package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import dialog.Dlg;
import dialog.DlgConfirm;
import dialog.DlgJobSyncData;
import dialog.DlgNewJob;
import dialog.DlgSnapshotManage;
import dialog.DlgSwitchBack;
import dialog.DlgSyncDataSwitch;

import gui.GuiCenter;
import gui.GuiMain;
import gui.GuiManager;
import java.awt.Toolkit;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import language.GuiLanguage;
import language.GuiLanguageTools;
import server.ClusterHostServer;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructRsbGUID;
import struct.param.StructJobParam;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_status;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseTools;

import wizard.DlgWizardFactory;

/**
 * Panel for one application-service job in a server pool. It turns menu commands into dialogs or
 * into asynchronous cluster commands that carry the job name. relateLine is null when no
 * connection line is attached, and every mirror, verify, write or transmit action then does
 * nothing.
 */
public class ViewAtomicAppService extends JPanel implements InterfaceFocus, InterfaceDragView, InterfaceTBMResponser
{
    ViewAppServicePool pool = null;
    
    ViewAtomicConnection relateLine = null;
    
    private ViewJobState jobState = new ViewJobState();
    
	private param_view_app_service data = new param_view_app_service();

    
    /**
     * Fills the wizard's small and big slots from this server and its peer, depending on whether
     * this server is the small one. If the peer has no matching view, the peer dataset id is -1.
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
        
        // Jobs for which isBringInJob holds open the wizard without editing.
        jobParam.setCanModify(!RoseSys.isBringInJob(jobState.getJobState()));
        
        DlgWizardFactory.createRecoveryConnectionWizard(GuiMain.instance(), jobParam);
    }
    
    // cmd的最高字节是选择面板
    private void modifyOrPreviewAppService( int cmd ) {
        struct_client_dataset smallDsData = null;
        struct_client_dataset bigDsData = null;
        // The top byte of cmd picks the dialog page, e.g. 0x03000010 gives page 3. The shift is
        // signed, so a top byte of 0x80 or more gives a negative page number.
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
        // Nothing is shown unless at least one of the two servers carries group info.
        if ( null == oneServer.getGroupInfo() && null == otherServer.getGroupInfo()) {
            return;
        }
        
        ClusterHostServer oneClusterSrv = RoseSys.getCluHostServer(oneServer.getCluServerId());
        
        // If this host has no group info, the peer host is used instead. The method returns only
        // if neither host has it.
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
            count = 1;

        
        // When the local and remote IO server ids are equal, both ends are one machine. Only this
        // server's state is checked then, and the peer may be null.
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
        // The dialog opens in preview mode unless every state check passed and the job state is
        // one of the two values tested below.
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
        
        // The group's small node decides which slots this view fills. If this server is the small
        // node, its dataset goes into the small_* values and the peer's into big_*; otherwise they
        // are swapped. A side with no peer server or peer view keeps -1 ids and empty names.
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
        // The job configuration counts as right only when its conf state is 0.
        isJobRight = jobState.getJobConfState() == 0;
        
        ClusterHostServer host = RoseSys.getCluHostServer(cluSrvId);
        // If cluSrvId has no host, a fixed fallback type is passed to the dialog.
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
        
        RoseSys.dialogShowFinished();
    }

    /**
     * 选择数据源。
     */
    private void selectDataSource() {
        // Jobs that are only a dataset have no data source to select. Jobs not in the bring-in
        // state must confirm first, and a No answer leaves everything as it was.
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
    
    private void startConnection(){
        int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("CFM_START_CNN"), 
                JOptionPane.YES_NO_OPTION, 
                GuiLanguage.msgbox_title_message, 
                JOptionPane.WARNING_MESSAGE);
        if (ret != JOptionPane.YES_OPTION) {
            return;
        }
        
        ClusterHostServer server;
        // This sends to this side's server when the job is active, and to the peer's server
        // otherwise. dataSyncAndSetSource makes the opposite choice.
        if ( isAppServiceActive() ) {
            server = RoseSys.getCluHostServer(getCluServerId());
        } else {
            server = RoseSys.getCluHostServer(getOtherCluServerId());
        }
            
        if (null == server) {
            System.err.println("[exception]: server == null");
            return;
        }  
        // This local shadows the field data, and the field is not touched here.
        StructAnsiString data = new StructAnsiString();
        // The argument is "<job name> <HA group node id in hex>", e.g. job1 with node 26 becomes
        // "job1 1a".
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

		// If showing the confirmation throws, the method goes on as if the user had confirmed.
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
			// Which command is sent depends on global-module support and on the IO server being at
			// least V60. The two commands differ in the last flag.
			if (!RoseConst.isSupportGlobalModule && cluSrv.getIoServer().atLeastV60()) {
                out = cluSrv.exeClusterServerAsyncCmd(2373, OneString, true, false);
            } else {
                out = cluSrv.exeClusterServerAsyncCmd(2306, OneString, true, true);
            }
			// Both branches log out.getError() with the server name and the job name, so a success
			// entry also carries the returned code.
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
                        // The result of this first command is ignored, and only the result of the
                        // following command is logged.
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
        // Both command numbers are sent only after the dangerous-operation confirmation. A missing
        // cluster server ends the method silently.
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

        // Only 2305 and 2459 produce a log entry, with errCode 0 counting as success. Any other
        // cmd is still sent, but nothing is logged.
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
     * Returns whatever DlgConfirm reports as confirmed once setVisible has returned.
     */
    private boolean singleOprationConfirm() {
        String desc = GuiLanguageTools.getResource("MSG_CFM_OPERATION");
        String title = GuiLanguageTools.getResource("TITLE_FOR_DANGEROUS_OP");
        
        DlgConfirm dlgCfm = new DlgConfirm(SwingUtilities.getWindowAncestor(this), desc, title);
        RoseTools.toCenter(dlgCfm);
        dlgCfm.setVisible(true);
        
        return dlgCfm.isConfirmed();
    }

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

	private void stopVerify(){
	    // In connection state 2 an error box is shown and no stop request reaches relateLine.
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

	private void localSwitchAppService(){
	    // If a source connection status exists and its connection is not started, the job is
	    // synced and its source set. Otherwise it fails over when active and takes over when not.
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

    private void dataSyncAndSetSource() {
        DlgSyncDataSwitch dlg = new DlgSyncDataSwitch(SwingUtilities.getWindowAncestor(this));
        dlg.setVisible(true);
        // The dialog is disposed before its choices are read, so isCancel and isSyncData must
        // still answer after dispose.
        dlg.dispose();
        
        if (dlg.isCancel() == false) {
            ClusterHostServer server ;
            // This targets this side when the job is not active, and the peer when it is. It is
            // the reverse of startConnection.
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
            // This adds the sync flag to the startConnection argument, e.g. "job1 1a 1" to sync
            // data or "job1 1a 0" not to.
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
        
        // A source side sends to its own server, and a non-source side sends to the peer.
        int cluSrvId = isSource() ? this.getCluServerId() : this.getOtherCluServerId();
        ClusterHostServer server = RoseSys.getCluHostServer(cluSrvId);
        
        if (null == server) {
            System.err.println("[exception]: server == null");
            return;
        }  
        
        int syncFlag = (dlg.needSyncData() ? 1 : 0);
        
        StructAnsiString data = new StructAnsiString();
        // The argument is "<job name> <0|1>", e.g. "job1 1" when data should be synced.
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

    private void doRehearsal() {
        IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
        ClusterHostServer otherSrv = RoseSys.getCluHostServer(this.getOtherCluServerId());
        // Both this IO server and the peer cluster server must exist. The log text names only
        // ioSrv, even when the peer is the missing one.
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
        // The title puts the non-big server first, e.g. "A->B<job1>" when B is the big server.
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
    
    public void doManageSnapshot(boolean isGlobal) {
        ViewServerUnit oneServer = pool.getParentView();
        
        if (null == oneServer) {
            return;
        }
        int cluSrvId = oneServer.getCluServerId(); 
        // Snapshots can be changed only by an admin and only while the mirror state is not 15.
        boolean canModify = oneServer.isAdmin() 
            && (jobState.getCnntMirrorState() != 15);
        
        DlgSnapshotManage dlg = new DlgSnapshotManage(
                GuiMain.getDlgParent(), RoseSys.getOSType(cluSrvId));
        
        RoseTools.toCenter(dlg);
        
        // By default the dialog gets this server's connection id. In global mode with a GUID, it
        // gets the source id of the default global connection instead; with no GUID the default
        // stays.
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
	
	
}
