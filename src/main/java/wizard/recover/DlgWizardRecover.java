/*
 * A modal recovery-setup wizard that walks through five pages after a welcome page: source server,
 * target server, heartbeat and TCP link, recovery data, and a final detail summary. A
 * WizardRecoverCfgManger owned by the dialog holds the settings that every page reads and writes.
 * initialize or initializeForJob fills that manager, through DlgAsync or by a direct call when
 * executeAsyncMethodEx returns false. Moving forward, initPanel fills each page on its first visit
 * and updateData stores the page's input in the manager, clearing later pages when a server choice
 * changes. executeCommand commits the link page and the manager, and on a successful finish
 * releaseWizardDialog offers to start recovery and opens the recovery-connections view.
 */
package wizard.recover;

import com.rose.wizard.DlgWizardExtend;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;
import dialog.DlgAsync;

import gui.GuiImages;
import gui.GuiMain;
import gui.GuiManager;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import language.GuiLanguage;
import language.GuiLanguageTools;

import msg.MsgClient;

import server.IOServer;
import server.PrServerCmdResult;

import struct.StructResBase.JobMode;
import struct.param.StructJobParam;
import struct.struct_connection_id;
import struct.struct_connection_status;

import sys.RoseSys;

import wizard.PanelWelcome;

/**
 * 数据恢复设置向导对话框
 *
 */
public class DlgWizardRecover extends DlgWizardExtend implements InterfWizardParent, MsgClient
{
	private static final long serialVersionUID = 1L;

	/**
	 * Step indexes 1 to 5 mark each page's position; index 0 belongs to the welcome page built in
	 * createWizardWelcomeStepPanel.
	 */
	private static final int INDEX_SET_SOURCE_SERVER = 1;

	private static final int INDEX_SET_TARGET_SERVER = 2;

	private static final int INDEX_SET_HBTCOM_AND_TCPCOM = 3;

	private static final int INDEX_SET_RECOVER_DATA = 4;

	private static final int INDEX_DETAIL = 5;

	/**
	 * getCurrentWizardPath returns this same array for every page, so the navigation order does
	 * not branch.
	 */
	private int[] wizardPath = { INDEX_SET_SOURCE_SERVER, INDEX_SET_TARGET_SERVER, INDEX_SET_HBTCOM_AND_TCPCOM, INDEX_SET_RECOVER_DATA, INDEX_DETAIL };

	private StepSelSourceServer stepSelSource;

	private StepSelTargetServer stepSelTarget;

	private StepPanelHbtCom stepHbtCom;

	private StepRecoverData stepData;

	private StepConfigDetail stepConfigDetail;

	private WizardRecoverCfgManger cfgManager;

	/**
	 * ID of the server whose connection is recovered; getIOServers offers only this server on the
	 * source page.
	 */
	private int ioServerID;

	/**
	 * MODE_REMOTE_DATA after initialize, or the job's own mode after initializeForJob; passed to
	 * the manager and to the link page.
	 */
	private JobMode appMode;

	public DlgWizardRecover(Window parent)
	{
		super(parent);
		putComponents();
		installWizardStep();
		showFirstStep();
		setModal(true);
	}

	private void putComponents()
	{
		// Created before the pages, which receive it later through initPanel and updateData.
		cfgManager = new WizardRecoverCfgManger(this);

		stepSelSource = new StepSelSourceServer(this, INDEX_SET_SOURCE_SERVER);

		stepSelTarget = new StepSelTargetServer(this, INDEX_SET_TARGET_SERVER);

		stepHbtCom = new StepPanelHbtCom(this, INDEX_SET_HBTCOM_AND_TCPCOM);

		stepData = new StepRecoverData(this, INDEX_SET_RECOVER_DATA);

		stepConfigDetail = new StepConfigDetail(this, INDEX_DETAIL);
		// Read-only, since the source page is only ever filled with the single server given by
		// ioServerID.
		stepSelSource.setReadOnlyMode();
	}

	private void installWizardStep()
	{
		PanelAdd(stepSelSource);
		PanelAdd(stepSelTarget);
		PanelAdd(stepHbtCom);
		PanelAdd(stepData);
		PanelAdd(stepConfigDetail);

		setWizardImage(GuiImages.icon_wizard_main_left, GuiImages.icon_wizard_step_sel, GuiImages.icon_wizard_step_sel, GuiImages.icon_wizard_step_not_sel, GuiImages.icon_wizard_step_sel);

		setTitle(GuiLanguageTools.getResource("DLG_TITLE_WIZARD"));
	}

	@Override
	protected WizardStepPanel createWizardWelcomeStepPanel()
	{
		PanelWelcome pnl = new PanelWelcome(this, 0);
		pnl.initialize(GuiLanguageTools.getResource("EP_TIP_PANEL_WIZARD_FIRST"), GuiLanguageTools.getResource("LB_PANEL_WIZARD_FIRST_TITLE"));
		return pnl;
	}

	public String getHelpPageName(Object pageKey)
	{
		return null;
	}

	protected void releaseWizardDialog()
	{
		// wizardFinshed is true only after executeCommand succeeded; otherwise the user must
		// confirm leaving, and any answer other than 0 keeps the dialog open.
		if(!wizardFinshed)
		{
			int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("MES_EXIT_NOW"), 0, GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), 3, 2);
			if(0 != ret)
			{
				return;
			}
			dispose();
		}
		else
		{
			dispose();
			// Recovery is offered only after the dialog is disposed; the recovery-connections view
			// then opens for the job on the source server, and an IllegalArgumentException from it
			// is caught and dropped.
			startRecoverCnnt();
			try
			{
				GuiManager.showGuiRecoveryConnections(cfgManager.getActSrv(), cfgManager.getJobName(), cfgManager.getActSrv().getServerName());
			}
			catch(IllegalArgumentException e)
			{
			}
		}
	}

	public void initialize(int ioServerID, struct_connection_status cnnStatus)
	{
		this.ioServerID = ioServerID;

		appMode = JobMode.MODE_REMOTE_DATA;

		// The arguments and their exact parameter types let DlgAsync look up cfgManager.initialize
		// by name; when it returns false, the same call is made directly.
		Object[] args = { ioServerID, cnnStatus, appMode };
		Class<?>[] argTypes = { int.class, struct_connection_status.class, JobMode.class };
		if(!DlgAsync.executeAsyncMethodEx(this, cfgManager, "initialize", argTypes, args))
		{
			cfgManager.initialize(ioServerID, cnnStatus, appMode);
		}
	}

	public void initializeForJob(StructJobParam jobParam)
	{
		// 获取数据服务器IO Server
		IOServer ioServer = RoseSys.getIoServerById(jobParam.isSmSrv() ? jobParam.getSmSrvId() : jobParam.getBigSrvId());
		ioServerID = ioServer.get_server_io_id();
		appMode = jobParam.getMode();

		// 根据任务使用的连接名获取连接信息
		struct_connection_status cnnStatus = ioServer.queryConnection(jobParam.getJobStruct().getUsedConnName());

		Object[] args = { ioServerID, cnnStatus, appMode };
		Class<?>[] argTypes = { int.class, struct_connection_status.class, JobMode.class };
		if(!DlgAsync.executeAsyncMethodEx(this, cfgManager, "initialize", argTypes, args))
		{
			cfgManager.initialize(ioServerID, cnnStatus, appMode);
		}
	}

	public int executeCommand()
	{
		int ret = 0;
		try
		{
			// Cleared first so that any failure, whether a nonzero code or an exception, leaves it
			// false and returns -1.
			wizardFinshed = false;
			ret = stepHbtCom.commit();
			if(0 != ret)
			{
				return -1;
			}

			// Runs only after the link page committed with 0; the detail page is passed in with
			// the settings.
			ret = cfgManager.execute(stepConfigDetail);
			if(0 != ret)
			{
				return -1;
			}
			wizardFinshed = true;
			return 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	public void exitWizard()
	{
		unRegisterMsg();
	}

	private void unRegisterMsg()
	{
	}

	/**
	 * 返回向导的页面路径，所有页面都使用同一路径
	 */
	@Override
	protected int[] getCurrentWizardPath(WizardStepPanel panel, int stepIndex)
	{
		return wizardPath;
	}

	public int getDialogHight()
	{
		return 650;
	}

	public int getDialogWidth()
	{
		return 700;
	}

	protected WizardStepPanel getDetailPanel()
	{
		// Returns null while the detail page itself is current, otherwise the detail page.
		if(getCurrentStepIndex() == INDEX_DETAIL)
		{
			return null;
		}
		return stepConfigDetail;
	}

	public int initPanel(WizardStepPanel pl, boolean isNext)
	{
		int index = pl.getStepIndex();

		// The detail page is rebuilt on every visit, arrived or not, so it reflects edits made on
		// earlier pages.
		if(stepConfigDetail == pl)
		{
			stepConfigDetail.initData(cfgManager);
			stepConfigDetail.setArrived();
			return 0;
		}

		// Other pages are filled only on their first visit; later visits keep the user's input
		// until clearBackStepArrived resets the flag.
		if(pl.isArrived(false))
			return 0;

		if(isNext)
		{
			switch(index)
			{
			case INDEX_SET_SOURCE_SERVER:
				stepSelSource.initData(getIOServers(index), null);
				break;
			case INDEX_SET_TARGET_SERVER:
				stepSelTarget.initData(getIOServers(index), cfgManager.getActSrv());
				break;
			case INDEX_SET_HBTCOM_AND_TCPCOM:
				stepHbtCom.initData(cfgManager, appMode);
				break;
			case INDEX_SET_RECOVER_DATA:
				stepData.initialize(cfgManager);
				break;
			default:
				break;
			}
		}
		// Reached also when moving backwards without filling the page, which still marks it as
		// visited.
		pl.setArrived();
		return 0;
	}

	private List<IOServer> getIOServers(int stepIndex)
	{
		List<IOServer> ioSrvs;
		if(stepIndex == INDEX_SET_SOURCE_SERVER)
		{
			// 源服务器页面只提供当前的IO Server
			ioSrvs = new Vector<IOServer>();
			ioSrvs.add(RoseSys.getIoServerById(ioServerID));
		}
		else
		{
			// Online servers minus the exclusion list, which is empty except on the target page.
			ioSrvs = RoseSys.getOnlineServerList(getExclueServerList(stepIndex));
		}
		return ioSrvs;
	}

	private List<IOServer> getExclueServerList(int stepIndex)
	{
		List<IOServer> exclueSrvList = new ArrayList<IOServer>();
		// 选择灾备服务器时，需要排除掉本端服务器
		if(INDEX_SET_TARGET_SERVER == stepIndex)
		{
			exclueSrvList.add(cfgManager.getActSrv());
		}

		return exclueSrvList;
	}

	public int updateData(WizardStepPanel pl, boolean isNext)
	{
		int ret = 0;

		int index = pl.getStepIndex();
		if(isNext)
		{
			switch(index)
			{
			case INDEX_SET_SOURCE_SERVER:
				if(!stepSelSource.updateData())
				{
					// A page that rejects its input yields 32767 instead of 0.
					ret = 32767;
				}
				else
				{
					// Compares references, so any different IOServer object counts as a change and
					// clears the later pages.
					if(stepSelSource.getServer() != cfgManager.getActSrv())
					{
						clearBackStepArrived(index, false);
					}
				}
				break;
			case INDEX_SET_TARGET_SERVER:
				if(!stepSelTarget.updateData())
				{
					ret = 32767;
				}
				else
				{
					// 灾备服务器已经变了，则重新执行后续页面
					if(stepSelTarget.getServer() != cfgManager.getStdSrv())
					{
						// The new target is stored before the later pages are cleared, so they are
						// filled again for this server.
						cfgManager.setStdSrv(stepSelTarget.getServer());
						clearBackStepArrived(index, false);
					}
				}
				break;
			case INDEX_SET_HBTCOM_AND_TCPCOM:
				// The link page's values are copied into the manager when leaving it forwards;
				// updateData has no commit call of its own.
				cfgManager.setGroupName(stepHbtCom.getGroupName());
				cfgManager.setContainsDataLink(stepHbtCom.containsDataLink());
				break;
			case INDEX_SET_RECOVER_DATA:
				stepData.updateData(cfgManager);
				break;
			default:
				break;
			}
		}
		return ret;
	}

	private void startRecoverCnnt()
	{
		String msg = GuiLanguageTools.getResource("MSG_BOX_START_DATA_RECIVERY");
		// Runs only when the confirm box, with the job name filled in, returns 0.
		if(0 == Dlg.showConfirm(GuiMain.instance(), msg, new String[] { cfgManager.getJobName() }, 0, GuiLanguage.msgbox_title_query, 0))
		{
			IOServer ioSrv = cfgManager.getActSrv();
			
			// 启动连接的数据回收
			struct_connection_status cnnStatus = ioSrv.queryConnection( cfgManager.getJobName() );
			if ( cnnStatus != null )
			{
				struct_connection_id param = new struct_connection_id();
				param.setConnID( cnnStatus.getConnectID() );
				// Command 58 is sent to the source server with the found connection's ID.
				PrServerCmdResult out = ioSrv.executeCommand( 58, param);
				if ( out.isFailed() )
				{
				}
			}
		}
	}
}
