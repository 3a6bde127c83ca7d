package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import dialog.Dlg;
import dialog.DlgConfirm;
import dialog.DlgGlobalSwitchBack;
import dialog.DlgSelectGrpOrGlobal;
import dialog.DlgSwitchRemote;

import gui.GuiCenter;
import gui.GuiMain;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import language.GuiLanguage;
import language.GuiLanguageTools;

import manager.GlobalManager;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructGlobalPair;
import struct.StructHAGroupInfo;
import struct.StructJobSwitchGlobal;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_connection_status;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseString;
import util.RoseTools;

import view.data.GlobalUIDataModel;

/**
 * {@link ViewAtomicAppService} / 原子应用服务视图
 */
public class ViewAtomicAppService extends JPanel implements InterfaceFocus, InterfaceDragView, InterfaceTBMResponser
{
	// 容器
	ViewAppServicePool pool = null;
	
	// 视图的数据 - 应用服务
	private param_view_app_service data = new param_view_app_service();
	
	// 强极紧急操作的标志
	private boolean isForceAction = false;

	/**
	 * detach application service
	 */
	private void detachAppService()
	{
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

			// Option value 1 means the dialog was confirmed; anything else cancels the whole
			// detach. A selected value of 0 means local detach, any other value means global.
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
		ClusterHostServer server1 = RoseSys.getCluHostServer(getCluServerId());
		
		if (null == data || (null == server1))
			return;
		
		// Normal detach command; the forced variant below replaces it only when the user picks the
		// forced option.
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
				
				// Only reply 0 proceeds; any other reply cancels without sending a command.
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
		// An error code of 0 is success. The failure log carries the returned code.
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
			// When the service is active here, the peer server is passed as the local cluster
			// info; otherwise this server is.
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
		boolean bNeedChooseSrv = false;
		boolean isRemoteDataUseful = true;
		ViewAtomicAppService otherSideAppView = null;
		IOServer otherSrv = getOtherServer();
		List<IOServer> ioSrvList = new Vector<IOServer>();
		List<IOServer> otherSideIoSrvList = new Vector<IOServer>();
		RoseObject obj = new RoseObject();
		boolean bRemote = getSwitchToServerList(ioSrvList);
		GlobalUIDataModel globalData = GlobalManager.getInstance().getGlobalViewDataModel(getGlobalGuid());
		
		// 1. 检测源状态
		if ((globalData != null) && (globalData.getSourceStatus() != null) && (globalData.getSourceStatus().getCnntState() == 0))
			bNeedChooseSrv = true;
		
		// 2. 获得远程对端Server的列表(在线的)
		otherSideIoSrvList = getOtherSideIoSrvList(GetData().getAppServiceData(), true);
		// Without at least one online remote server nothing can be switched, so the user is told
		// and the method stops.
		if (otherSideIoSrvList.isEmpty())
		{
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSGBOX_SERVER_NOT_ONLINE"), 0);
			return;
		}

		IOServer othersideSrv1 = null;
		IOServer othersideSrv2 = null;
		othersideSrv1 = otherSideIoSrvList.get(0);
		// The second other-side server is set only when two or more are online; otherwise null is
		// passed on.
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
				// If the other side's view cannot be found, or its local step fails, the switch
				// stops with no further message.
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
			// switchBack runs on its own thread and this method returns at once, so its outcome is
			// reported only by switchBack's own error dialog.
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
			// If no other-side view is found, nothing is sent and no message is shown.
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

		// OP_SELECT_SOURCE_OVERWRITED already sets the active flag together with the source flag,
		// so the separate OP_SWITCH step is skipped for it. Any other op that succeeds is followed
		// by OP_SWITCH.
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

			// The active server goes to index 0 only once the list is non-empty; an active server
			// met first is simply appended and so is also at index 0. If several are active, the
			// last active one seen ends up first. Callers treat get(0) as the primary other-side
			// server.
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

		// As the global source, this side switches the remote end, and the candidates are the
		// online other-side servers in the order from getOtherSideIoSrvList.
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
		int ioSrvId = pool.getIOServerID();
		// A pool IO server id of 0 means no server, giving null rather than a lookup.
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

		// An unknown server counts as at least V60, so only a server known to be older returns
		// false.
		return null == ioSrv ? true : ioSrv.atLeastV60();
	}
	
	/**
	 * 返回热备服务器对象。
	 * @return 返回对端服务器对象, 若本地服务器为双活里面的远程服务器，则对端服务器为双活中的本地服务器
	 */
	private IOServer getOtherServer()
	{
		IOServer otherSrv = null;
		StructHAGroupInfo grp = null;
		int srvId = pool.getOtherIOServerID();

        // An other-server id of 0 means the peer is found through the group's remote host id
        // instead. It is returned only if it is a different IO server from this one; otherwise the
        // result is null.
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
	
	private boolean isRemoteClusterRecovingSnapshot()
    {
		StructRsbGUID guid = getGlobalGuid();
		StructResGlobal global = GetData().getAppServiceData().getGlobal();
		
        if (null == guid || null == global)
            return false;
        
        // True as soon as any remote server that knows this global reports the snapshot-recovery
        // mirror state for its source connection.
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

	private RoseObject showSwitchBackDlg(IOServer curSrv, IOServer otherSrv)
	{
		List<IOServer> srvList = new ArrayList<IOServer>();
		srvList.add(curSrv);

		// The peer is offered only when it is a different object from the current server and
		// RoseSys reports it ready. The current server is always first in the list.
		if (null != otherSrv && otherSrv != curSrv && RoseSys.isServerReady(otherSrv))
			srvList.add(otherSrv);

		DlgGlobalSwitchBack dlg = new DlgGlobalSwitchBack(srvList);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);

		// Op 0 means confirmed; any other value returns null, and the caller stops.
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
		switch (getLocalOp(selSrv, curSrv, otherSrv))
		{
		case OP_FORCE_START:
			return doForceStart(selSrv);

		case OP_SELECT_SOURCE:
			// Reference equality with curSrv decides whether the local node id or the remote node
			// id is sent.
			return doSelectSource(selSrv, selSrv == curSrv);

		case OP_TAKE:
			return doTake(selSrv);

		default:
			// Ops with no local step count as success, so the global step still runs.
			return true;
		}
	}
	
	/**
	 * 处理全局切换操作
	 * @return 错误码 0 - 成功
	 */
	private int dealGlobalOperation(IOServer selSrv, SWITCH_BACK_OP op)
	{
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

		// Ops outside the three above send no command and count as success (0), so callers go on
		// to the OP_SWITCH step.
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
		// The argument is the service name, a space, then the node id in lowercase hex with no
		// prefix, for example name "db" and node 26 give "db 1a".
		str.setString(jobName + " " + Integer.toHexString(getServerNodeId(isCurSrv)));

		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(cmd, str, true, ioSrv, true);
		boolean isSuccess = out.isSuccessful();
		if (!isSuccess)
		{
			Dlg.showErrMsg(this, RoseString.getLocalLogMessage(0x0000006C), out.getError());
		}

		return isSuccess;
	}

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
	
	private int getServerNodeId(boolean isCurSrv)
	{
		StructHAGroupInfo grp = pool.getGroupInfo();
		// Without group info the node id sent is 0.
		if (null == grp)
			return 0;

		return isCurSrv ? grp.getLocalNodeId() : grp.getRemoteServerNodeId();
	}
}
