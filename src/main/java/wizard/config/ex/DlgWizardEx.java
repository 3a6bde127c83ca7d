/*
 * Drives a multi-step configuration wizard whose steps pick job modes, an active and optional
 * standby server, a license, heartbeat and communication settings, a job type, job data,
 * per-resource settings and a final detail step. Each step panel is known by a fixed step index,
 * while resource panels and the detail panel get indexes counted at install time. One
 * WizardManager holds every choice: initPanel fills a panel from it on first arrival, updateData
 * writes the panel back when moving forward, and executeCommand commits it at the end.
 * getCurrentWizardPath rebuilds the visible step sequence from the selected job mode on every
 * call. Four message codes are routed to dealServerEvent from construction until exitWizard,
 * keeping the server pick lists current.
 */
package wizard.config.ex;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.wizard.DlgWizardExtend;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardNavigationType;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;

import gui.GuiImages;
import gui.GuiMain;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import language.GuiLanguage;
import language.GuiLanguageTools;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import server.IOServer;

import struct.StructResBase;
import struct.struct_dataset_rule;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysDefine;

import util.RoseTools;

import wizard.PanelWelcome;
import wizard.backuprestore.ex.BackupUnitObject;

public class DlgWizardEx extends DlgWizardExtend implements InterfWizardParent, MsgClient {

	private static final long serialVersionUID = 1L;

	public static final int INDEX_SET_REMOTE_JOB_MODE_PANEL = 1;
	public static final int INDEX_SET_LOCAL_JOB_MODE_PANEL = 2;
	
	private static final int INDEX_SET_ACTIVE_SERVER = 3;
	private static final int INDEX_SET_STANDBY_SERVER = 4;
	private static final int INDEX_SET_LICENSE = 5;
	private static final int INDEX_SET_HBTCOM_AND_TCPCOM = 6;
	private static final int INDEX_SET_JOB_TYPE = 7;
	private static final int INDEX_SET_REMOTE_JOB_DATA = 8;
	private static final int INDEX_SET_LOCAL_JOB_DATA = 9;
	private static final int INDEX_SET_DB_LOCAL_JOB_DATA = 10;
	private static final int INDEX_SET_DB_REMOTE_JOB_DATA = 11;
	/**
	 * Added to each position from mgr.getResCurrentPath() to reach a resource panel's step index,
	 * so it must equal the getMaxSteps() value that installResourceStepPanels starts numbering
	 * from.
	 */
	private static final int INDEX_SET_RESOURCE_OFFSET = 12;		
	
	/**
	 * Only a starting value: installAllStepPanels overwrites it with the index after the last
	 * resource panel, and since the field is static each new dialog overwrites it for all
	 * instances.
	 */
	private static int INDEX_DETAIL = 19;
	
	/**
	 * Built in the constructor rather than here because they need mgr.isRemoteWizard(), which
	 * exists only once mgr is created.
	 */
	private PanelSetActiveServer setActSrvPnl;
	private PanelSetStandbyServer setStdSrvPnl;
	private PanelSetLicense setLicPnl = new PanelSetLicense(this, INDEX_SET_LICENSE);
	private PanelHbtCom setHbtPnl = new PanelHbtCom(this, INDEX_SET_HBTCOM_AND_TCPCOM);
	private PanelSelectJobMode setRemoteJobModePnl = new PanelSelectJobMode(this, INDEX_SET_REMOTE_JOB_MODE_PANEL);
	private PanelSelectJobMode setLocalJobModePnl = new PanelSelectJobMode(this, INDEX_SET_LOCAL_JOB_MODE_PANEL);
	/**
	 * Created in installAllStepPanels because it needs mgr.getResWizard().
	 */
	private PanelSetJobType setJobTypePnl = null;
	private PanelSetJobData setLocalJobDataPnl = new PanelSetJobData(this, INDEX_SET_LOCAL_JOB_DATA, false);
	private PanelSetJobData setRemoteJobDataPnl = new PanelSetJobData(this, INDEX_SET_REMOTE_JOB_DATA, true);
	private PanelSetJobData setDBLocalJobDataPnl = new PanelSetJobData(this, INDEX_SET_DB_LOCAL_JOB_DATA, false, true);
	private PanelSetJobData setDBRemoteJobDataPnl = new PanelSetJobData(this, INDEX_SET_DB_REMOTE_JOB_DATA, true, true);
	/**
	 * Created after the resource panels, since its step index is the first one they leave free.
	 */
	private PanelDetail detailPnl = null;
	
	private WizardManager mgr;
	/**
	 * Filled once by initWizardPath and filtered on each getCurrentWizardPath call;
	 * afterResPathList holds only the detail step.
	 */
	private List<Integer> beforeResPathList = new ArrayList<Integer>();
	private List<Integer> afterResPathList = new ArrayList<Integer>();
	boolean isJobRecovery = false;
	/**
	 * Job mode handed to most panels' initData; it comes from the local group's job when one is
	 * given and changes in adjustStepAfterJobModeChanged.
	 */
	private StructResBase.JobMode appMode = StructResBase.JobMode.MODE_LOCAL;
	
	public DlgWizardEx(Window parent) {
		this(parent, null, null, StructResBase.JobMode.MODE_INVALID);
	}
	
	public DlgWizardEx(Window parent, ParamLocalGroup localGrp) {
		this(parent, localGrp, null, StructResBase.JobMode.MODE_INVALID);
	}
	
	public DlgWizardEx(Window parent, BackupUnitObject data) {
		this(parent, null, data, StructResBase.JobMode.MODE_INVALID);
	}
	
	/**
	 * The order of steps matters: mgr must exist before the server panels ask isRemoteWizard(),
	 * and installAllStepPanels must run before initWizardPath because it sets INDEX_DETAIL, which
	 * initWizardPath then puts on the path.
	 */
	public DlgWizardEx(Window parent, ParamLocalGroup localGrp,
			BackupUnitObject data, StructResBase.JobMode mode) {
		super(parent);
		initButtonLanguage();
		mgr = new WizardManager(localGrp, data, mode);
		mgr.setConfigData(data);
		// The mode argument reaches only the manager; appMode is taken from the local group's job,
		// or stays MODE_LOCAL without a group.
		if (null != localGrp) {
			appMode = localGrp.getJob().getBase().GetJobMode();
		}
		
		setLocalJobModePnl.setWizardManager(mgr);
		
		setActSrvPnl = new PanelSetActiveServer(this,
				INDEX_SET_ACTIVE_SERVER, mgr.isRemoteWizard());
		setStdSrvPnl = new PanelSetStandbyServer(this,
				INDEX_SET_STANDBY_SERVER, mgr.isRemoteWizard());
		
		initWelcomeAndTitle();
		installAllStepPanels();
		initStandbyServerPanel();
		initWizardPath();
		setWizardImage(GuiImages.icon_wizard_main_left,
				       GuiImages.icon_wizard_step_sel,
				       GuiImages.icon_wizard_step_sel,
				       GuiImages.icon_wizard_step_not_sel,
				       GuiImages.icon_wizard_step_sel);
		showFirstStep();
		// Paired with unRegisterMsg in exitWizard.
		registerMsg();
		setNavigationLocation(10, 10);
	}
	
	public void setConfigData(BackupUnitObject data) {
		mgr.setConfigData(data);
	}
	
	public boolean isRecoverWizard() {
		return mgr.isRecoverWizard();
	}

	@Override
	protected WizardStepPanel createWizardWelcomeStepPanel() {
		PanelWelcome pnl = new PanelWelcome(this, 0);
		pnl.initialize(
				GuiLanguageTools.getResource("EP_TIP_PANEL_WIZARD_FIRST"),
				GuiLanguageTools.getResource("LB_PANEL_WIZARD_FIRST_TITLE"));
		return pnl;
	}

	@Override
	public String getHelpPageName(Object arg0) {
		// Returns null when no panel exists at the current step, otherwise the current panel's own
		// help page.
		InterfaceOnlineHelp panel = (InterfaceOnlineHelp) getStepPanel(this.currentStepIndex);
		if(null == panel) {
			return null;
		}
		return panel.getHelpPageName(null);
	}
	
	/**
	 * Commits the heartbeat panel first, then lets the manager run the configuration with the
	 * detail panel; any nonzero result or exception yields -1, and 0 means both succeeded.
	 */
	@Override
	public int executeCommand() {
		try {
			if (0 != setHbtPnl.commit()) {
				return -1;
			}
			if (0 != mgr.execute(detailPnl)) {
				return -1;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	protected void releaseWizardDialog() {
		// Closing before the finish needs confirmation; any answer other than 0 keeps the dialog
		// open.
		if (!wizardFinshed) {
			int ret = Dlg
					.showConfirm(this, GuiLanguageTools
							.getResource("MES_EXIT_NOW"), 0,
							GuiLanguageTools
									.getResource("TITLE_SNAPSHORT_NOTIC"),
							3, 2);
			if (ret != 0) {
				return;
			}
		}
		this.dispose();
		// After a finished run the detail panel can request a follow-up wizard seeded with this
		// job and the chosen active and standby servers; recover wizards also pass on their config
		// data.
		if (wizardFinshed && detailPnl.isAutoShowRemoteWizard()) {
			DlgWizardEx dlg = new DlgWizardEx(GuiMain.instance(),
					new ParamLocalGroup(this.mgr.getJob(), mgr.getActSrv(),
							mgr.getStdSrv()));

			if(this.isRecoverWizard()) {
				dlg.setConfigData(mgr.getConfigData());
			}
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);
		}
	}
	
	@Override
	public void exitWizard() {
		mgr.logoutWithoutValidLicense();
		unRegisterMsg();
	}
	
	/**
	 * Computes the step sequence from the mode chosen on the remote or local mode panel. Example:
	 * local wizard, two hosts, no license needed, on step 3, before list [2,3,4,5,6,7], resource
	 * path {0,2}: license 5 is dropped, giving [2,3,4,6,7,12,14,INDEX_DETAIL].
	 */
	@Override
	protected int[] getCurrentWizardPath(WizardStepPanel pnl, int op) {
		List<Integer> list = new ArrayList<Integer>();
		int curStepIndex = getCurrentStepIndex();
		
		StructResBase.JobMode jobMode;
		if (mgr.isRemoteWizard()) {
			jobMode = setRemoteJobModePnl.getSelectModeItem();
			// While the user is on the mode panel, the selected mode is pushed to both server
			// panels so they reflect it before the user moves on.
			if ( curStepIndex == INDEX_SET_REMOTE_JOB_MODE_PANEL ) {
				setActSrvPnl.setJobMode(jobMode);
			    setStdSrvPnl.setJobMode(jobMode);				
			}
		}
		else {
			jobMode = setLocalJobModePnl.getSelectModeItem();
			if ( curStepIndex == INDEX_SET_LOCAL_JOB_MODE_PANEL ) {
				setActSrvPnl.setJobMode(jobMode);
			    setStdSrvPnl.setJobMode(jobMode);				
			}
		}
		
		for (Integer index : beforeResPathList) {
			// Current step panel must be added
			if ( index != curStepIndex ) {
				// For backup replication mode, only the step panels listed here are displayed
				if ( RoseConst.isSupportRepMode && jobMode == StructResBase.JobMode.MODE_REMOTE_DATA) {
					// Backup replication mode keeps a fixed set of steps: active server, local
					// mode and local data only for local wizards, remote data only for remote
					// wizards.
					switch( index ) {
					   case 0:
					   case INDEX_SET_REMOTE_JOB_MODE_PANEL:
					   case INDEX_SET_STANDBY_SERVER:
					   case INDEX_SET_HBTCOM_AND_TCPCOM:
					   case INDEX_SET_JOB_TYPE:
						   list.add(index);
						   break;
					   case INDEX_SET_LOCAL_JOB_MODE_PANEL:
					   case INDEX_SET_ACTIVE_SERVER:
					   case INDEX_SET_LOCAL_JOB_DATA:
						   if ( !mgr.isRemoteWizard() ) {
							   list.add(index);
						   }
						   break;
					   case INDEX_SET_REMOTE_JOB_DATA:
						   if ( mgr.isRemoteWizard() ) {
							   list.add(index);
						   }
						   break;
					   default:
						   break;
					}

					continue;
				}
				
				// Outside replication mode, the license step is skipped when no license is needed,
				// heartbeat when a local wizard has a single host, and local job data whenever
				// there is a single host.
				if ( (!mgr.isNeedSetLicense() && (INDEX_SET_LICENSE == index)) ||
					 (INDEX_SET_HBTCOM_AND_TCPCOM == index && !mgr.isRemoteWizard() && mgr.isSingleHost()) ||
					 (INDEX_SET_LOCAL_JOB_DATA == index && mgr.isSingleHost()) ) {
					continue;
				}
			}
			
			list.add(index);
		}

		// Replication mode has no resource steps; the path jumps straight to the detail step.
		if (RoseConst.isSupportRepMode && jobMode == StructResBase.JobMode.MODE_REMOTE_DATA) {
			list.add(INDEX_DETAIL);
		}
		else {
		// add resources
		    int[] resCurrentPath = mgr.getResCurrentPath();
		    for (int i : resCurrentPath) {
			    Integer index = i;
			    list.add(index + INDEX_SET_RESOURCE_OFFSET);
		    }
	
		    // add afterResPathList
		    list.addAll(afterResPathList);
		}

		int len = list.size();
		int[] iArray = new int[len];
		for (int i = 0; i < len; i++) {
			iArray[i] = list.get(i).intValue();
		}
		return iArray;
	}

	@Override
	public int getDialogHight() {
		if (getNavigationType() == WizardNavigationType.NAVIGATION_LIST) {
			return 700;
		}
		return 680;
	}

	@Override
	public int getDialogWidth() {
		if (getNavigationType() == WizardNavigationType.NAVIGATION_LIST) {
			return 650;
		}
		return SysDefine.isCurOSWindows ? 780 : 850;
	}
	
	@Override
	public int initPanel(WizardStepPanel pnl, boolean isNext) {
		// The detail panel is refilled from the manager on every visit, not only the first.
		if (detailPnl == pnl) {
			detailPnl.initData(mgr.getDetailPanelParam(mgr.isRemoteWizard()), appMode);
			pnl.setArrived();
			return 0;
		}
		// Moving forward into an already visited license step refreshes the unlicensed server list
		// while a license is still needed.
		if (isNext && pnl.isArrived(false) && setLicPnl == pnl
				&& mgr.isNeedSetLicense()) {
			setLicPnl.initData(mgr.getNonLicSrvList());
		    return 0;
		}
	
		// Other panels are filled only once per arrival; clearBackStepArrived resets the flag so
		// they refill after an earlier choice changes.
		if (!pnl.isArrived(false)) {
			switch (pnl.getStepIndex()) {
				case 0:
					// welcome step, nothing to initialize
					break;
				case INDEX_SET_REMOTE_JOB_MODE_PANEL:
				    setRemoteJobModePnl.initData(appMode);
				    break;
				case INDEX_SET_LOCAL_JOB_MODE_PANEL:
					setLocalJobModePnl.initData(appMode);
					break;
				case INDEX_SET_ACTIVE_SERVER:
					initSetServerPanel(INDEX_SET_ACTIVE_SERVER);
					break;
				case INDEX_SET_STANDBY_SERVER:
					initSetServerPanel(INDEX_SET_STANDBY_SERVER);
					break;
				case INDEX_SET_LICENSE:
					setLicPnl.initData(mgr.getNonLicSrvList());
					break;
				case INDEX_SET_HBTCOM_AND_TCPCOM:
					// Host mapping is refreshed before the heartbeat panel reads it.
					mgr.mappedConfigHosts();
					initHbtComPanel();
					break;
				case INDEX_SET_JOB_TYPE:
					// Resource request parameters are updated before the job type panel gets its
					// server list.
					mgr.updateResourceRequestedParam();
					setJobTypePnl.initData(mgr.getCurNoneRepeatServerList());
					break;
				case INDEX_SET_REMOTE_JOB_DATA:
					setRemoteJobDataPnl.initData(mgr, appMode);
					break;
				case INDEX_SET_LOCAL_JOB_DATA:
					setLocalJobDataPnl.initData(mgr, appMode);
					break;
				case INDEX_SET_DB_LOCAL_JOB_DATA:
					setDBLocalJobDataPnl.initData(mgr, appMode);
					break;
				case INDEX_SET_DB_REMOTE_JOB_DATA:
					setDBRemoteJobDataPnl.initData(mgr, appMode);
					break;
				// Every index past the fixed ones belongs to a PanelSetResource installed by
				// installResourceStepPanels.
				default:
					((PanelSetResource)pnl).initData();
					break;
			}
			pnl.setArrived();
		}
		
		return 0;
	}
	
	public IOServer getActiveIoSv() {
		return this.mgr.getActSrv();
	}
	
	public String getJobName() {
		return mgr.getJobName();
	}
	
	public boolean getWizardStatus() {
		boolean ret = false;
		// Reads the finished flag under this object's lock.
		synchronized (this) {
			ret = this.wizardFinshed;
		}
		return ret;
	}
	
	public StructResBase.JobMode getRemoteJobMode() {
		return mgr.getRemoteJobMode();
	}

	private void initSetServerPanel(int stepIndex) {
		List<IOServer> ioSrvs = getIOServers(stepIndex);
		
		if (INDEX_SET_ACTIVE_SERVER == stepIndex) {
			setActSrvPnl.setJobMode(appMode);
			setActSrvPnl.initData(ioSrvs, null);
		} else {
			setStdSrvPnl.setJobMode(appMode);
			// The standby panel also receives the current active server.
			setStdSrvPnl.initData(ioSrvs, mgr.getActSrv());
		}
	}
	
	/**
	 * Lists online servers minus the excluded ones; in a recover wizard the configured server for
	 * this step is moved to the front. The literal 4 is INDEX_SET_STANDBY_SERVER.
	 */
	private List<IOServer> getIOServers (int stepIndex) {
		List<IOServer> exclueSrvList = getExclueServerList(stepIndex);
		List<IOServer> ioSrvs = RoseSys.getOnlineServerList(exclueSrvList);              
		
		if (RoseConst.isOemKorea) {
			// Walks backwards so removing an entry never shifts an element not yet checked.
			for (int i = ioSrvs.size() - 1; i >= 0; i--) {
				IOServer ioSrv = ioSrvs.get(i);
				if (ioSrv.isCommunicationV50() || ioSrv.isCommunicationV51()) {
					ioSrvs.remove(i);
				}
			}
		}
		
		IOServer ioSrv = null; 
		if (this.isRecoverWizard()) {
			if (mgr.isRemoteWizard()) {
			   if (4 == stepIndex) {
				   // A configured remote standby that is the same object as the active server is
				   // not moved to the front.
				   ioSrv = (mgr.getCfgRemoteStdSrv() == mgr.getCfgRemoteActSrv()) ? null : mgr.getCfgRemoteStdSrv();
			   } else {
					ioSrv = mgr.getCfgRemoteActSrv();
					
				}
			} else {
				if (4 == stepIndex) {
					ioSrv = mgr.getCfgLocalStdSrv();
				} else {
					ioSrv = mgr.getCfgLocalActSrv();
					
				}				
			}
			
            if (ioSrv != null) {
			    ioSrvs.remove(ioSrv);
		        ioSrvs.add(0, ioSrv);
            }
		}
		return ioSrvs;
	}
	
	private List<IOServer> getExclueServerList(int stepIndex) {
		List<IOServer> exclueSrvList = new ArrayList<IOServer>();
		// A remote wizard cannot pick servers of the local group, and the standby step cannot pick
		// the current active server.
		if (mgr.isRemoteWizard()) {
			exclueSrvList.addAll(mgr.getLocalGroupServerList());
		}
		if (4 == stepIndex) {
			exclueSrvList.add(mgr.getActSrv());
		}
		return exclueSrvList;
	}
	
	private void initHbtComPanel() {
		if (mgr.isRemoteWizard()) {
		   setHbtPnl.initRemoteWizardData(mgr, appMode);
		}else {
		   setHbtPnl.initData(mgr, appMode);
		}
		// Clears the manager's refresh flag once the panel has been filled.
		mgr.setNeedRefreshHbtComPnl(false);
	}
	
	/**
	 * Runs only on forward moves and returns 0 or 32767, the latter when a server or resource
	 * panel rejects its input.
	 */
	public int updateData(WizardStepPanel panel, boolean isNext) {
		if (!isNext) {
			return 0;
		}

		int ret = 0;
		switch (panel.getStepIndex()) {
		    case INDEX_SET_REMOTE_JOB_MODE_PANEL:
			    adjustStepAfterJobModeChanged(true);
			    mgr.setRemoteJobMode(setRemoteJobModePnl.getSelectModeItem());
			    if (mgr.isRemoteWizard()) {
					setStdSrvPnl.setNoneServerRadioButtonVisible(RoseConst.SUPPORT_SINGLE_HOST_REMOTE
							&& mgr.getRemoteJobMode() != StructResBase.JobMode.MODE_REMOTE_DATA);
				}
				break;
			case INDEX_SET_LOCAL_JOB_MODE_PANEL:
				adjustStepAfterJobModeChanged(false);
		        mgr.setLocalJobMode(setLocalJobModePnl.getSelectModeItem());		       
				break;
			case INDEX_SET_ACTIVE_SERVER:
				if (setActSrvPnl.updateData()) {
					IOServer ioSrv = this.setActSrvPnl.getServer();
					// A different server object clears the arrived flags of the steps after this
					// one, so they refill with the new server.
					if (ioSrv != mgr.getActSrv()) {
						mgr.setActSrv(ioSrv);
						clearBackStepArrived(INDEX_SET_ACTIVE_SERVER, false);
					}
				} else {
					ret = 32767;
				}
				break;
			case INDEX_SET_STANDBY_SERVER:
				if (setStdSrvPnl.updateData()) {
					IOServer ioSrv = this.setStdSrvPnl.getServer();
					if (ioSrv != mgr.getStdSrv()) {
						mgr.setStdSrv(ioSrv);
						clearBackStepArrived(INDEX_SET_STANDBY_SERVER, false);
					}					
				}else {
					ret = 32767;					
				}
				break;
			case INDEX_SET_LICENSE:
				if (setLicPnl.updateData()) {
					mgr.clearNonLicenseServerList();
				}
				break;
			case INDEX_SET_HBTCOM_AND_TCPCOM:
				mgr.setGroupName(setHbtPnl.getGroupName());
				if (mgr.isRemoteWizard()) {
					mgr.setGlobalName(setHbtPnl.getGlobalName());
				}
				mgr.setContainsDataLink(setHbtPnl.containsDataLink());
				break;
			case INDEX_SET_JOB_TYPE:
				// Later steps are reset only when the panel accepted the input and the manager
				// reports a changed job type.
				if (setJobTypePnl.updateData(mgr) && mgr.isJobTypeChanged()) {
					clearBackStepArrived(INDEX_SET_JOB_TYPE, false);
				}
				break;
			case INDEX_SET_REMOTE_JOB_DATA:
				setRemoteJobDataPnl.updateData(mgr);
				break;
			case INDEX_SET_LOCAL_JOB_DATA:
				setLocalJobDataPnl.updateData(mgr);
				break;
			case INDEX_SET_DB_LOCAL_JOB_DATA:
				setDBLocalJobDataPnl.updateData(mgr);
				// A change to local DB data refills an already visited DB remote panel so it picks
				// up the change.
				if (setDBRemoteJobDataPnl.isArrived(false)) {
				    setDBRemoteJobDataPnl.initData(mgr, appMode);
				}
				break;
			case INDEX_SET_DB_REMOTE_JOB_DATA:
				setDBRemoteJobDataPnl.updateData(mgr);
				break;
			default:
				if(panel instanceof PanelSetResource) {
					if (!((PanelSetResource)panel).updateData()) {
						ret = 32767;
					}
				}
				break;
		}
		return ret;
	}
	
	/**
	 * For the remote panel, choosing remote-data mode also sets appMode and the manager's local
	 * mode to it, while other choices leave appMode unchanged. For the local panel, nothing
	 * happens when the choice equals appMode.
	 */
	private void adjustStepAfterJobModeChanged(boolean remoteMode) {
		if (remoteMode) {
			if (mgr.isRemoteWizard()  ) {
				if ( setRemoteJobModePnl.getSelectModeItem() == StructResBase.JobMode.MODE_REMOTE_DATA ) {
					appMode = StructResBase.JobMode.MODE_REMOTE_DATA;
					mgr.setLocalJobMode(StructResBase.JobMode.MODE_REMOTE_DATA);
				}
				mgr.setRemoteJobMode(setRemoteJobModePnl.getSelectModeItem());
			}
		}else {
			StructResBase.JobMode selMode = setLocalJobModePnl.getSelectModeItem();
	        if ( selMode == appMode ) {
	        	return;
	        }
	        
			appMode = selMode;
		    mgr.setLocalJobMode(appMode);
		}
	}
	
	@Override
    public int getShouldDisplayStepPanel(int stepIndex, boolean isNext) {
		int index = super.getShouldDisplayStepPanel(stepIndex, isNext);
		// Moving forward into the heartbeat step with two hosts sets the alias for the active and
		// standby pair.
		if (isNext && INDEX_SET_HBTCOM_AND_TCPCOM == index && !mgr.isSingleHost()) {
			RoseSys.setAlias(mgr.getActSrv(), mgr.getStdSrv());
		}
		return index;
    }
	
	@Override
	protected WizardStepPanel getDetailPanel() {
	    // Returns null while the detail step itself is shown.
	    if (getCurrentStepIndex() == INDEX_DETAIL) {
	    	return null;
	    }
		return detailPnl;	
	}
	
	private void initButtonLanguage() {
		btn_previous.setText(GuiLanguageTools.getResource("BTN_PREVIOUS"));
		btn_next.setText(GuiLanguageTools.getResource("BTN_NEXT"));
		btn_cancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
		btn_finish.setText(GuiLanguageTools.getResource("BTN_FINSHED"));
		setCloseBtnText(GuiLanguageTools.getResource("BTN_CLOSE"));
	}
	
	private void initWelcomeAndTitle() {
		if (mgr.isRemoteWizard()) {
			setTitle(GuiLanguageTools.getResource("DLG_TITLE_REMOTE_WIZARD"));
			setWizardWelcomeDes(GuiLanguage.wizard_navigation_welcom.tag_s,
					GuiLanguageTools.getResource("TXT_WELCOME_REMOTE"), null);
		} else {
			setTitle(GuiLanguageTools.getResource("LB_PANEL_WIZARD_FIRST_TITLE"));
			setWizardWelcomeDes(GuiLanguage.wizard_navigation_welcom.tag_s,
					GuiLanguageTools.getResource("EP_TIP_PANEL_WIZARD_FIRST"), null);
		}
	}
	
	public void setRecovWizardWelcomeAndTitle() {
		setTitle(GuiLanguageTools.getResource("TXT_RECOVER_CONFIGURATION"));
	}
	
	/**
	 * Panels are added in index order; resource panels follow the fixed ones and the detail panel
	 * comes last. Example: with getMaxSteps() at 12 and three supported resources, resources get
	 * 12, 13 and 14, and INDEX_DETAIL becomes 15.
	 */
	private void installAllStepPanels() {
		PanelAdd(setRemoteJobModePnl);
		PanelAdd(setLocalJobModePnl);
		PanelAdd(setActSrvPnl);
		PanelAdd(setStdSrvPnl);
		PanelAdd(setLicPnl);
		PanelAdd(setHbtPnl);
		setJobTypePnl = new PanelSetJobType(this, INDEX_SET_JOB_TYPE, mgr.getResWizard());
		PanelAdd(setJobTypePnl);
		PanelAdd(setRemoteJobDataPnl);
		PanelAdd(setLocalJobDataPnl);
		PanelAdd(setDBLocalJobDataPnl);
		PanelAdd(setDBRemoteJobDataPnl);
		INDEX_DETAIL = installResourceStepPanels();
		detailPnl = new PanelDetail(this, mgr, INDEX_DETAIL, mgr
				.isRemoteWizard());
		PanelAdd(detailPnl);
	}
	
	private int installResourceStepPanels() {
		// Returns the index after the last resource panel, which is used as the detail step's
		// index.
		int index = getMaxSteps();
		for (Object resObj : mgr.getSupportResourceList()) {
			ParamResPanel param = new ParamResPanel();
			param.parent = this;
			param.step = index;
			param.resObj = resObj;
			param.resWizard = mgr.getResWizard();
			PanelAdd(new PanelSetResource(param));
			index++;
		}
		return index;
	}

	private void initStandbyServerPanel() {
		if (mgr.isRemoteWizard()) {
			setStdSrvPnl.setNoneServerRadioButtonVisible(RoseConst.SUPPORT_SINGLE_HOST_REMOTE
					&& mgr.getRemoteJobMode() != StructResBase.JobMode.MODE_REMOTE_DATA);
		} else {
			setStdSrvPnl.setNoneServerRadioButtonVisible(RoseConst.SUPPORT_SINGLE_HOST_LOCAL);
		}
	}
	
	private void initWizardPath() {
		// Remote wizards start with both mode panels, and local wizards with the local one only.
		if (mgr.isRemoteWizard()) {
			beforeResPathList.add(INDEX_SET_REMOTE_JOB_MODE_PANEL);
			beforeResPathList.add(INDEX_SET_LOCAL_JOB_MODE_PANEL);
		} else {
			beforeResPathList.add(INDEX_SET_LOCAL_JOB_MODE_PANEL);
		}
		
		beforeResPathList.add(INDEX_SET_ACTIVE_SERVER);
		if (!isSkipSelectStandbyServer()) {
			beforeResPathList.add(INDEX_SET_STANDBY_SERVER);
		}
		beforeResPathList.add(INDEX_SET_LICENSE);
		beforeResPathList.add(INDEX_SET_HBTCOM_AND_TCPCOM);
		beforeResPathList.add(INDEX_SET_JOB_TYPE);
		
		    
		// Job data steps exist only with job connect support; one OEM variant uses the DB data
		// panels instead, and only in remote wizards.
		if ( RoseConst.isSupportJobConnect ) {
			if (!RoseConst.isOEMHyteraBroadbandCore) {
			   if ( mgr.isRemoteWizard() ) {
				   beforeResPathList.add(INDEX_SET_REMOTE_JOB_DATA);
			   }
			   if (!isSkipSelectLocalData()) {
				   beforeResPathList.add(INDEX_SET_LOCAL_JOB_DATA);
			   }
			} else {	
			   if ( mgr.isRemoteWizard() ) {
				   beforeResPathList.add(INDEX_SET_DB_LOCAL_JOB_DATA);
				   beforeResPathList.add(INDEX_SET_DB_REMOTE_JOB_DATA);
			   }	
			}
		}
		
		
		afterResPathList.add(INDEX_DETAIL);
	}
	
	private boolean isSkipSelectStandbyServer() {
		return mgr.isRemoteWizard() ? RoseConst.SINGLE_HOST_ONLY_REMOTE : false;
	}
	
	private boolean isSkipSelectLocalData() {
		return mgr.isRemoteWizard() ? RoseConst.SINGLE_HOST_ONLY_REMOTE : false;
	}
	
	private void registerMsg() {
		// The handler is named as a string, so renaming dealServerEvent needs these strings
		// changed too.
		MsgCenter.msg_handle_register(4103, this,
				"dealServerEvent");
		MsgCenter.msg_handle_register(4104, this,
				"dealServerEvent");
		MsgCenter.msg_handle_register(5153, this,
				"dealServerEvent");
		MsgCenter.msg_handle_register(5137,
				this, "dealServerEvent");
	}
	
	private void unRegisterMsg() {
		MsgCenter.msg_handle_unregister(4103, this);
		MsgCenter.msg_handle_unregister(4104, this);
		MsgCenter.msg_handle_unregister(5153, this);
		MsgCenter.msg_handle_unregister(5137, this);
	}
	
	/**
	 * Acts only while a server selection step is shown, treating arg.tag_i as a server id.
	 */
	public void dealServerEvent(Object owner, MsgParam arg, MsgOut result) {
		int curIndex = getCurrentStepIndex();		
		if (INDEX_SET_ACTIVE_SERVER == curIndex
				|| INDEX_SET_STANDBY_SERVER == curIndex) {
			updateSelectServerPanel(arg.tag_i, (PanelSetServer) getStepPanel(curIndex));
		}
	}
	
	private void updateSelectServerPanel(int ioSrvId, PanelSetServer stepPnl) {
		IOServer ioSrv = RoseSys.getIoServerById(ioSrvId);
		// An unknown id is ignored; a valid server is added to the pick list and an invalid one
		// removed.
		if (null == ioSrv) {
			return;
		}

		if (RoseSys.checkIoSrvValid(ioSrv)) {
			stepPnl.addServerToCombobox(ioSrv);
		}else {
			stepPnl.removeServerFromCombobox(ioSrv);
		}
	}

    public Vector<struct_dataset_rule> getDBLocalDatasetRules() {
		// Returns a new Vector holding the DB local panel's rules.
		return new Vector<struct_dataset_rule>(
				setDBLocalJobDataPnl.getDatasetRules());
	}
	
	
	@Override
	public boolean isRecovery() {
		return isJobRecovery;
	}
}
