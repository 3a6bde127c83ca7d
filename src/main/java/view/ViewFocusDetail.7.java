package view;

import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;
import com.rose.swing.RTree;

import dialog.Dlg;
import dialog.DlgArbitralDisk;
import dialog.DlgLinkConfig;
import dialog.DlgNewAppendApplication;

import gui.GuiCenter;
import gui.GuiMain;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import language.GuiLanguage;
import language.GuiLanguageTools;

import msg.MsgClient;

import node.NodeViewDetailTree;

import popupmenu.PopupMenuManager;
import rose.base.ResHost;
import server.ClusterHostServer;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructGroupDisk;
import struct.StructGroupDiskDelete;
import struct.StructGroupDiskList;
import struct.struct_app_service_object;
import struct.struct_append_application;
import struct.struct_append_application_list;
import struct.struct_append_application_mark;
import struct.struct_append_application_status;
import struct.struct_append_string;
import struct.struct_status_info;
import sys.RoseSys;
import util.RoseTools;

// This file is one section of the ViewFocusDetail class. It covers the handling of
// arbitral disks, append applications, and the resource popup menus.
// Members used here but declared in other sections:
//   private PanelScrollExpandTree rsp_main
//   private struct_append_application_status getAppendAppStatus(int cluSrvId, String jobName)
//   private ResHost.SignalType convert2ResType(NodeViewDetailTree node1)
public class ViewFocusDetail
			extends JPanel
			implements MsgClient, InterfaceTBMResponser
{
	/**
	 * Instance fields initialise in declaration order, so rsp_main must already be assigned when
	 * this line runs.
	 */
	private RTree					tr_left				= rsp_main.getTree();
	private JPopupMenu		      	resPopMenu			= null;//res节点右击菜单
	private JPopupMenu		      	nicPopMenu			= null;//nic节点右击菜单
	private JPopupMenu		      	diskPopMenu			= null;//disk节点右击菜单
	
	private ClusterHostServer 		focusServer		;
	private ViewServerUnit			focusServerUnite	;
	private ViewHbtUnitOptimize mHbtUnitOpt;

	private String					groupName			;//资源组名称
	
	/**
	 * These flags are written only by refreshAppendState and are read right after it is called.
	 */
	private boolean	  isStarted            = false;
	private boolean	  isAttached           = false;
	private boolean	  isDetached           = false;

	//////////////////////////////////////////////////////////////////////////
	// 仲裁盘
	private void createArbitralDisk()
	{
		ClusterHostServer	smallServer, bigServer;
		// The two servers are ordered by node ID, the lower ID first, whichever of them has focus.
		if(focusServerUnite.getNodeID()<
				focusServerUnite.getOtherServerUnitView().getNodeID())
		{
			smallServer = RoseSys.getCluHostServer(focusServerUnite.getCluServerId());
			bigServer = RoseSys.getCluHostServer(focusServerUnite.getOtherServerUnitView().getCluServerId());
		}
		else
		{
			smallServer = RoseSys.getCluHostServer(focusServerUnite.getOtherServerUnitView().getCluServerId());
			bigServer = RoseSys.getCluHostServer(focusServerUnite.getCluServerId());
		}
		boolean isEnable	= true;
		// The dialog still opens when a server is missing, logged off or offline, but with
		// isEnable false.
		if(smallServer==null||bigServer==null||
				!smallServer.isServerLogon()||!bigServer.isServerLogon()||
				!smallServer.isServerOnline()||!bigServer.isServerOnline())
			isEnable = false;

		DlgArbitralDisk arbDisk	= new DlgArbitralDisk(
				focusServerUnite.getGroupInfo().getGuid(),
				GuiMain.instance(),
				focusServer.get_server_type());
		arbDisk.setExistArbitralList(focusServer.getArbitralDiskList().getGroupDisk());
		arbDisk.inititialCreateData(focusServer.getIoServer(),
				smallServer.getIoServer(),
				bigServer.getIoServer());
		arbDisk.setStatus(isEnable);
		RoseTools.toCenter(arbDisk);
		arbDisk.setVisible(true);
	}

	private void modifyArbitral()
	{
		ClusterHostServer	smallServer	= null;
		ClusterHostServer	bigServer	= null;
		// Unlike createArbitralDisk, this orders the pair by isBigServer rather than by node ID.
		if(!focusServer.isBigServer())
		{
			smallServer	= this.focusServer;
			bigServer	= RoseSys.getCluHostServer(
					focusServerUnite.getOtherServerUnitViewDirect().getCluServerId());
		}
		else
		{
			bigServer	= this.focusServer;
			smallServer	= RoseSys.getCluHostServer(
					focusServerUnite.getOtherServerUnitViewDirect().getCluServerId());
		}
		if(null==smallServer||null==bigServer)
			return;

		Vector<StructGroupDisk> groupArbitalDiskList = focusServer.getArbitralDiskList().getGroupDisk();
		if(null==groupArbitalDiskList
				||0==groupArbitalDiskList.size())
			return;

		// The dialog works on a copy, so removing the edited disk below leaves focusServer's
		// arbitral list unchanged.
		Vector<StructGroupDisk> existGroupDiskList = new Vector<StructGroupDisk>(groupArbitalDiskList);
		StructGroupDisk groupDisk = getGroupDisk(existGroupDiskList);
		if(null==groupDisk)
			return;

		boolean isUsed = false;
		Vector<struct_app_service_object> appServices = focusServer.getAppServerObjects();
		// Without any app service the dialog is not opened at all.
		if(null==appServices
				||0==appServices.size())
			return;

		struct_status_info haStatus = focusServer.getHaStatusInfo();
		// Only the first app service that references the group disk decides isUsed. States 54 and
		// 55 count as not in use, and every other state counts as in use.
		for(struct_app_service_object appService : appServices){
			if(containsGroupDisk(appService, groupDisk.getGroupId())){
				int appServiceState = haStatus.getAppServiceState(appService.getName());
				isUsed = ((appServiceState != 54)
						&&(appServiceState != 55));
				break;
			}
		}
		
		
		DlgArbitralDisk arbDisk = new DlgArbitralDisk(
				focusServerUnite.getGroupInfo().getGuid(),
				GuiMain.instance(),
				focusServer.get_server_type());
		existGroupDiskList.removeElement(groupDisk);
		arbDisk.setExistArbitralList(existGroupDiskList);
		// Editing is enabled only when no app service is using the disk.
		arbDisk.setStatus(!isUsed);
		arbDisk.initialModifyData(focusServer.getIoServer(),
				smallServer.getIoServer(),
				bigServer.getIoServer(),
				groupDisk);
		RoseTools.toCenter(arbDisk);
		arbDisk.setVisible(true);
	}
	/**
	 * This returns the first disk whose group name equals this view's groupName, or null.
	 */
	private StructGroupDisk getGroupDisk(Vector<StructGroupDisk> existGroupDiskList)
	{
		for(StructGroupDisk structGroupDisk : existGroupDiskList)
			if(groupName.equals(structGroupDisk.getGroupName()))
				return structGroupDisk;
		return null;
	}

	private boolean containsGroupDisk(
			struct_app_service_object	appService,
			int							groupDiskId)
	{
		int[] groupDiskIdArry = appService.getArbitral().getGroupIdList();
		for(int index = 0; index<groupDiskIdArry.length;index++)
			if(groupDiskId==groupDiskIdArry[index])
				return true;
		return false;
	}

	private void deleteArbitral()
	{
		Toolkit.getDefaultToolkit().beep();
		int reply = Dlg.showConfirm(GuiMain.instance()
				, GuiLanguageTools.getResource("MSG_IS_DELETE_ARBITRAL_DISK")
				,0
				,GuiLanguage.msgbox_title_message,
				3,
				0);

		if(reply!=0)
			return;

		PrServerCmdResult out = focusServer.exeClusterServerAsyncCmd(
				2405,
				null,
				true,
				false);

		if(out.isFailed())
			return;

		StructGroupDiskDelete del = new StructGroupDiskDelete();
		StructGroupDiskList	groupList = (StructGroupDiskList)out.getObject();
		// Command 2405 fetches a fresh group list. If several entries share the name, the last one
		// wins.
		for(int i=0;i<groupList.getGroupCount();i++)
			if(groupName.equals(groupList.getGroupDisk().get(i).getGroupName())){
				del.setGroupId(groupList.getGroupDisk().get(i).getGroupId());
				del.setClusterGuid(focusServer.getHostGroupInfo().getGuid());
			}
		// Deletion is refused if any app service still references the group ID. Only the first
		// such service is named in the message.
		if(focusServer.getAppServerObjects()!=null)//应用服务
		for(int i=0;i<focusServer.getAppServerObjects().size();i++)
		{
			int[] idList = focusServer.getAppServerObjects().get(i).getArbitral().getGroupIdList();
			for(int j=0;j<idList.length;j++){
				if(idList[j]==del.getGroupId())
				{
					Dlg.showMessage(GuiMain.instance()
							,"(" + focusServer.getAppServerObjects().get(i).getName() + ")"+ GuiLanguageTools.getResource("MSG_ARBITRAL_DISK_IS_USED")
							,out.getError()
							,GuiLanguageTools.getResource("TITLE_ARBITRAL_DISK")
							,0);
					return;
				}
			}
		}
		// Command 2408 is sent only after the in-use check passes. Its result is not examined.
		out = focusServer.exeClusterServerAsyncCmd(
					2408,
					del,
					true,
					false);
	}

	//////////////////////////////////////////////////////////////////////////
	// HBT
	private boolean deleteSrvHbt(ViewServerUnit srvUnit,String hbtName)
	{
		ClusterHostServer 	srv = null;
		if(srvUnit != null)
			srv = srvUnit.getClusterHostServer();
		if(srv != null)
		{
			StructAnsiString	OneString = new StructAnsiString();
			OneString.setString(hbtName);
			
			PrServerCmdResult out = srv.exeClusterServerAsyncCmd(2355, 
																					OneString, 
																					true, 
																					true);
			if(!out.isFailed())
			{
				GuiCenter.addInformationLog(true, 119, 0, srvUnit.getServerName().toString(), null);
				return true;
			}
			else
			{
				GuiCenter.addErrorLog(true, 118, out.getError(), srvUnit.getServerName().toString(), null);
			}
		}
		return false;
	}
	private void deleteHbt()
	{
		ViewServerUnit srvUnit = null;
		ViewClusterUnit  cluUnit = null;
		if(mHbtUnitOpt != null)
		{
			srvUnit = mHbtUnitOpt.getServerUnit();
			if(srvUnit != null)
			{
				cluUnit = srvUnit.getClusterUnit();
			}
		}
		
		TreePath selPath = tr_left.getSelectionPath();
		if(selPath != null && 
			srvUnit != null && cluUnit != null)
		{			
			NodeViewDetailTree node1 = 
					(NodeViewDetailTree)selPath.getLastPathComponent();
			// Only node type 83 is handled. Any other selection does nothing.
			if(node1 != null && 83 == node1.getNodeType())
			{
				String pathName = node1.getListNode().getText();
				try{
					Toolkit.getDefaultToolkit().beep();
					int reply = Dlg.showConfirm(GuiMain.instance()
							, GuiLanguage.msg_box_confirm_delete_path
							,0
							,GuiLanguage.msgbox_title_message,
							3,
							0);
					if(reply!=0)
						return;
				}catch(Exception e){}
				// The path is deleted on the selected server first. Only if that succeeds and the
				// cluster has no OK path left is it also deleted on the other server.
				if(deleteSrvHbt(srvUnit,pathName))
				{
					if(cluUnit.getClusterState().getOkPathCount() == 0)
					{
						deleteSrvHbt(cluUnit.getOtherServerUnit(srvUnit),pathName);
					}
				}
			}	
		}
	}
	//////////////////////////////////////////////////////////////////////////
	// 扩展应用

	private void manageAppendApp()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			obj.executeCommand(27);
		}
	}
	
	private void modifyAppendApp()
	{
		int focusType = GuiMain.instance().getFocusType();
		Object focusApp = 
			GuiMain.instance().getViewFocus().getViewData();
		if(focusType != 1)
		{
		    return;
		}
		
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return;
		}
		
		String jobName = ((ViewAtomicAppService)focusApp).GetData().getName();
		int jobType = ((ViewAtomicAppService)focusApp).GetData().getAppServiceData().getBase().getType();
		struct_append_application_status appendStatus 
			= getAppendAppStatus(focusServer.getClusterSrvId(),jobName);
		
	    TreePath selPath = tr_left.getSelectionPath();
		NodeViewDetailTree node1 = null;
		
		if(null==selPath)
		{
			return ;
		}
		
		node1 =(NodeViewDetailTree)selPath.getLastPathComponent();
		
		struct_append_string jobNameStruct = new struct_append_string();
		jobNameStruct.setString(jobName);
		
		// Command 2385 lists the append apps of this job. If it fails, an error box is shown and
		// nothing is edited.
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(2385,jobNameStruct,focusServer);
		if(out !=null && out.isFailed())
		{
			Dlg.showMessage(this
					, GuiLanguage.msg_box_get_all_append_faild.toString()
					,0
					,GuiLanguage.msgbox_title_error.tag_s
					,0);
			return;
		}
		Vector<struct_append_application> appList = 
			((struct_append_application_list)out.getObject()).getAppendList();
		struct_append_application app = null;
		
		for(int i=0;i < appList.size();i++){
			String appendName = appList.get(i).getAppendName();
			if(appendName.equals(node1.getText()))
			{
				app = appList.get(i);
				// The edited app is taken out of appList, so only the other append apps' service
				// names go into the filter. Breaking right after remove keeps the loop index
				// valid.
				appList.remove(i);
				break;
			}
		}
		
		if(app == null)
			return;
		
		DlgNewAppendApplication dlgApp = new DlgNewAppendApplication(jobName,focusServer.get_server_type());
		dlgApp.initBase(focusServer.getClusterSrvId(),
							jobType);
		List<String> list 
			= RoseSys.getAllServiceNameFromAppendAppList(appList);
		List<String> usedNtServices 
		 	= RoseSys.queryAllJobUsedNtServices(
		 					focusServer.getIoServer(),
		 					focusServer.getRemoteIoServer());
		// The filter is the union of the NT services used by jobs on both IO servers and those
		// used by the remaining append apps.
		dlgApp.filter(RoseSys.merger(usedNtServices, list));
		
		int index = appendStatus.getIndexOfAppendApp(node1.getText());
		refreshAppendState(jobName,index);
		boolean isServerIdle = this.focusServer.isHaServerIdle();
		boolean isOperable = focusServer.isServerOnline()&&
				focusServer.isHaAlive()&&
				focusServer.is_logon_admin();
		// The second argument is true when the append app is started on either server, the HA
		// server is busy, or the server is not operable.
		dlgApp.initialize(app,isStarted||(!isServerIdle)||(!isOperable));
		
		RoseTools.toCenter(dlgApp);
		dlgApp.setVisible(true);
		
		if(dlgApp.isCancel())
		{
			return;
		}
	}
	private boolean isAllowStartStop(boolean isStart)
	{
		int focusType = GuiMain.instance().getFocusType();
		Object focusApp = 
			GuiMain.instance().getViewFocus().getViewData();
		if(focusType != 1)
		{
		    return false;
		}
		
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return false;
		}
		
		String jobName = ((ViewAtomicAppService)focusApp).GetData().getName();
		struct_append_application_status appendStatus 
			= getAppendAppStatus(focusServer.getClusterSrvId(),jobName);
		
	    TreePath selPath = tr_left.getSelectionPath();
		NodeViewDetailTree node1 = null;
		
		if(null==selPath)
		{
			return false;
		}
		if(null==appendStatus)
			return false;
		
		node1 =(NodeViewDetailTree)selPath.getLastPathComponent();		
		int index = appendStatus.getIndexOfAppendApp(node1.getText());
		refreshAppendState(jobName,index);
		boolean isServerIdle = this.focusServer.isHaServerIdle();
		boolean isOperable = focusServer.isServerOnline()&&
								focusServer.isHaAlive()&&
								focusServer.is_logon_admin();
		// Start needs a detached side and stop needs an attached side. Both also need the HA
		// server idle and the server online, alive and logged on as admin.
		if(isStart)
			return isDetached&&isServerIdle&&isOperable;
		else
			return isAttached&&isServerIdle&&isOperable;
	}
	
	private void refreshAppendState(String jobName,int index)
	{
		// The flags are cleared before the early return, so with no focus server all three stay
		// false and isAllowStartStop then returns false.
		isStarted = false;
		isDetached = false;
		isAttached = false;
		
		focusServer = getFocusServer();
		if(null == focusServer)
			return;
		
		struct_append_application_status appendStatus1 = getAppendAppStatus(focusServer.getClusterSrvId(),jobName);
		struct_append_application_status appendStatus2 
			= getAppendAppStatus(RoseSys.getOtherCluHostServer(this.focusServer.getClusterSrvId()).getClusterSrvId(),
					jobName);
		int status1 = -1;
		int status2 = -1;
		
		if(null != appendStatus1)
			status1 = appendStatus1.getAppendStatus(index);
		if(null != appendStatus2)
			status2 = appendStatus2.getAppendStatus(index);
		
		// Bit 0 clear means detached. Bit 0 set means attached, and any other bit set also means
		// started. The -1 check must come first, because -1 has every bit set and would otherwise
		// count as attached and started.
		if(-1 != status1)
			if(0 == (status1 & 0x1))
				isDetached = true;
			else
			{
				isAttached = true;
				if(0 != (status1 & ~0x1))
					isStarted = true;
			}
			
		// The flags are OR'ed across both servers. For example, status1 = 0 and status2 = 3 leave
		// isDetached, isAttached and isStarted all true.
		if(-1 != status2)
			if(0 == (status2 & 0x1))
				isDetached = true;
			else
			{
				isAttached = true;
				if(0 != (status2  & ~0x1))
					isStarted = true;
			}
	}
	
	private void  deleteAppendApp()
	{
		int focusType = GuiMain.instance().getFocusType();
		Object focusApp = 
			GuiMain.instance().getViewFocus().getViewData();
		if(focusType != 1)
		{
		    return;
		}
		
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return;
		}
		
		if(Dlg.showConfirm(this
				, GuiLanguage.msg_box_notify_del_append_faild
				,0
				,GuiLanguage.msgbox_title_query,
				3,
				0)!=0)
		{
			return;
		}
		
		String jobName = ((ViewAtomicAppService)focusApp).GetData().getName();
	    TreePath selPath = tr_left.getSelectionPath();
		NodeViewDetailTree node1 = null;
		
		if(null==selPath)
		{
			return ;
		}
		
		node1 =(NodeViewDetailTree)selPath.getLastPathComponent();
		
		struct_append_application_mark appDel = new struct_append_application_mark();
		
		appDel.setJobName(jobName);
		appDel.setAppendName(node1.getText());
		
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(2388,appDel,focusServer);
		if(out != null)
		{
			if(out.isFailed())
			{
				// As with start/stop, a failed delete is only printed to standard output.
				System.out.println(GuiLanguage.msg_box_delete_append_faild.toString()
						+"["+"0x"+Integer.toHexString(out.getError())+"]");
				return;

			}
		}
	}
	private void startStopAppendApp(boolean isStart)
	{
		int focusType = GuiMain.instance().getFocusType();
		Object focusApp = 
			GuiMain.instance().getViewFocus().getViewData();
		if(focusType != 1)
		{
		    return;
		}
		
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return;
		}
		
		String jobName = ((ViewAtomicAppService)focusApp).GetData().getName();
	    TreePath selPath = tr_left.getSelectionPath();
		NodeViewDetailTree node1 = null;
		
		if(null==selPath)
		{
			return ;
		}
		
		node1 =(NodeViewDetailTree)selPath.getLastPathComponent();		
		// 2389 brings the append app in and 2390 brings it out. The confirm text is chosen from
		// the command.
		int cmd = 2389;
		if(!isStart)
			cmd = 2390;
		String msg = GuiLanguageTools.getResource("MSG_CONFIRM_BRING_IN_APP");
		if(2390==cmd)
			msg = GuiLanguageTools.getResource("MSG_CONFIRM_BRING_OUT_APP");
		
		int reply = Dlg.showConfirm(GuiMain.instance(),
									msg,
									0,
									GuiLanguage.msgbox_title_message,
									3,
									0);
		if(reply != 0)
		{
			return;
		}
			
		struct_append_application_mark appOn = new struct_append_application_mark();

		appOn.setJobName(jobName);
		appOn.setAppendName(node1.getText());
		
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(cmd,appOn,focusServer);
		// Failure is only printed to standard output with the hex error code. No dialog is shown.
		if(out.isFailed())
		{
			System.out.println(GuiLanguage.msg_box_online_append_faild.toString()
					+"["+"0x"+Integer.toHexString(out.getError())+"]");
			return;
		}
	}	
	//////////////////////////////////////////////////////////////////////////
	// APP
	private void modifyAppService()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			// All modify commands use 6. Only the OR'ed high bits differ: 0 here, and 0x5000000,
			// 0x1000000 and 0x4000000 in the resource variants.
			int cmd = 6;
			cmd |= 0;
			obj.executeCommand(cmd);
		}
	}	
	private void jobBringIn()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			obj.executeCommand(1);
		}
	}
	private void jobBringOut()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			obj.executeCommand(2);
		}
	}
	//////////////////////////////////////////////////////////////////////////
	// 资源
	private void modifyAbtRes()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{	
			int cmd = 6;
			cmd |= 0x5000000;
			obj.executeCommand(cmd);
		}
	}
	private void modifyIpRes()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			int cmd = 6;
			cmd |= 0x1000000;
			obj.executeCommand(cmd);
		}
	}
	
	private void modifyDiskRes()
	{
		InterfaceFocus obj  = GuiMain.instance().getViewFocus();
		if(obj != null)
		{
			int cmd = 6;
			cmd |= 0x4000000;
			obj.executeCommand(cmd);
		}
	}
	///////////////////////////////////////////////////////////////////////////
	// 右击菜单
	
	private ClusterHostServer getFocusServer()
	{
		InterfaceFocus focus = GuiMain.instance().getViewFocus();
		// For focus type 1 the field focusServer is not updated here, only for type 4. Callers
		// assign the result themselves.
		if(GuiMain.instance().getFocusType()==1)
		{
			ViewAtomicAppService vAppService = 
				(ViewAtomicAppService)focus.getViewData();
			return RoseSys.getCluHostServer(vAppService.getCluServerId());
		}
		else if(GuiMain.instance().getFocusType()==4)
		{
			ViewServerUnit serverUnit = (ViewServerUnit) focus.getViewData();
			if(serverUnit != null){
				this.focusServer = 
					RoseSys.getCluHostServer(serverUnit.getCluServerId());
				return this.focusServer;
			}
		}
		return null;
	}
	
	private void showResNodeMenu(MouseEvent e,NodeViewDetailTree node1)
	{
		focusServer = getFocusServer();
		if(null==focusServer)
		{
			return;
		}
		
		ResHost.SignalType type = convert2ResType(node1);
		struct_app_service_object job = null;
		// A job is resolved only for RES nodes and stays null for other types.
		if(ResHost.SignalType.RES == type)
		{
			InterfaceFocus focus = GuiMain.instance().getViewFocus();
			ViewAtomicAppService vAppService = 
				(ViewAtomicAppService)focus.getViewData();
			if(vAppService != null)
			{
				job = vAppService.GetData().getAppServiceData();
			}
		}
		
		int nodeType = node1.getNodeType();
		Object data = null;
		JPopupMenu popupMenu = null;
		// The disk (112) and NIC (111) menus are created once and reused. Types other than 113
		// that are not NT groups get no menu and pass their user object as data instead. Type 113
		// and NT groups share resPopMenu.
		if(nodeType == 112)
		{
			if(diskPopMenu == null)
			{
				diskPopMenu = new JPopupMenu();
			}
			popupMenu = diskPopMenu;
		}
		else if(nodeType == 111)
		{
			if(nicPopMenu == null)
			{
				nicPopMenu = new JPopupMenu();		
			}
			popupMenu = nicPopMenu;
		}
		else if(nodeType != 113
				&&!node1.isNTGroup())
		{
			data = node1.getUserObject();
		} 
		else
		{
			if(resPopMenu == null)
			{
				resPopMenu = new JPopupMenu();
			}
			popupMenu = resPopMenu;
		}
		PopupMenuManager.showResPopupMenu(e, type, popupMenu, focusServer, job, data);
	}
	
	private void showHBTCOMSettingMenu(MouseEvent e, final DlgLinkConfig.DefaultLinkConfigDataModel model)
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem(GuiLanguageTools.getResource("MI_HBT_AND_TCP_COM"));
		// The listener captures model, which is why the parameter is final.
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showDlgLinkConfig(model);
			}
		});
		menu.add(item);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
	
	private void showDlgLinkConfig(DlgLinkConfig.DefaultLinkConfigDataModel model)
	{
		DlgLinkConfig dlg = new DlgLinkConfig(GuiMain.instance());
		// The method is passed by name as a string, so the compiler does not check it against
		// DlgLinkConfig.
		RoseTools.executeAsyncMethod(dlg, "initialize", model);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

}
