package wizard.replace.ex;

import com.rose.wizard.DlgWizardExtend;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;

import extend.PRCCShowCurrentHelp;

import gui.GuiImages;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.EnumHbtLinkshowType;
import panel.PanelAllSrvsNetTopology_new;

import server.ClusterHostServer;
import server.IOServer;
import server.IOServerManager;

import struct.StructHAGroupInfo;
import struct.struct_app_service_object;
import struct.struct_client_dataset;

import sys.RoseSys;

import util.RoseObject;

import wizard.config.ex.PanelSetLicense;
import wizard.config.ex.PanelSetServer;

/**
 * Wizard replacing the standby of an HA group by another server: welcome (the jobs that move),
 * the new server, its licence when it has none, the heartbeats and links of the new pair, and
 * the summary; Finish lets ReplaceManager move the group's configuration to the new server.
 */
public class DlgReplaceEx extends DlgWizardExtend implements InterfWizardParent {
	private static final long serialVersionUID = 1L;

	private static final int INDEX_SELECT_SERVER = 1;
	private static final int INDEX_LICENSE = 2;
	private static final int INDEX_HBTCOM = 3;
	private static final int INDEX_DETAIL = 4;

	private ReplaceManager mgr = new ReplaceManager();

	private WelcomeStep welcomePnl;
	private PanelSetServer selSrvPnl;
	private PanelSetLicense licPnl;
	private HbtComStep hbtPnl;
	private PanelDetail detailPnl;

	public DlgReplaceEx(Window parent) {
		super(parent);
		selSrvPnl = new ServerStep(this);
		licPnl = new PanelSetLicense(this, INDEX_LICENSE);
		hbtPnl = new HbtComStep(this);
		detailPnl = new PanelDetail(this, INDEX_DETAIL);
		PanelAdd(selSrvPnl);
		PanelAdd(licPnl);
		PanelAdd(hbtPnl);
		PanelAdd(detailPnl);
		setTitle(GuiLanguageTools.getResource("DLG_TITLE_REPLACE_WIZARD"));
		setWizardWelcomeDes(GuiLanguage.wizard_navigation_welcom.tag_s, GuiLanguageTools.getResource("DLG_TITLE_REPLACE_WIZARD"), null);
		setWizardImage(GuiImages.icon_wizard_main_left, GuiImages.icon_wizard_step_sel, GuiImages.icon_wizard_step_sel,
				GuiImages.icon_wizard_step_not_sel, GuiImages.icon_wizard_step_sel);
		showFirstStep();
	}

	/**
	 * cluSrv is the server that stays (active side) in its group, stdSrv the one being replaced;
	 * the remote arguments describe the global's remote side when there is one.
	 */
	public void initialize(ClusterHostServer cluSrv, IOServer stdSrv, IOServer rmtStdSrv, boolean containsRemote,
			String globalName, List<IOServer> remoteClusterServers, String remoteGroupName) {
		IOServer actSrv = cluSrv.getIoServer();
		StructHAGroupInfo grp = cluSrv.getHostGroupInfo();
		mgr.setActSrv(actSrv);
		mgr.setActSrvGroup(grp);
		mgr.setStdSrv(stdSrv);
		mgr.setRmtStdSrv(rmtStdSrv);
		mgr.setContainsGlobalRemote(containsRemote);
		mgr.setGlbName(globalName);
		mgr.setGrpName(grp.getClusterName());
		mgr.setRemoteSrvList(remoteClusterServers);
		mgr.setRemoteGrpName(remoteGroupName);

		List<struct_app_service_object> jobs = new ArrayList<struct_app_service_object>();
		List<struct_client_dataset> datasets = new ArrayList<struct_client_dataset>();
		for (struct_app_service_object job : actSrv.get_model().get_ha_job_list()) {
			if (!grp.getGuid().isEqual(job.getJobGroupOwner())) {
				continue;
			}
			jobs.add(job);
			struct_client_dataset ds = actSrv.get_model().get_source_dataset(job.getName());
			if (null != ds) {
				datasets.add(ds);
			}
		}
		mgr.setJobList(jobs);
		mgr.setDsList(datasets);
		welcomePnl.initData(mgr.getWelcomePageTipText(), mgr.getWelcomePageData());
	}

	@Override
	protected WizardStepPanel createWizardWelcomeStepPanel() {
		welcomePnl = new WelcomeStep(this);
		return welcomePnl;
	}

	/** The licence step is on the path only while the new server has no valid licence. */
	@Override
	protected int[] getCurrentWizardPath(WizardStepPanel pnl, int op) {
		if (mgr.isNeedSetLicense() || INDEX_LICENSE == getCurrentStepIndex()) {
			return new int[] { INDEX_SELECT_SERVER, INDEX_LICENSE, INDEX_HBTCOM, INDEX_DETAIL };
		}
		return new int[] { INDEX_SELECT_SERVER, INDEX_HBTCOM, INDEX_DETAIL };
	}

	/** The detail page is rebuilt on every arrival, the licence page on every forward arrival. */
	@Override
	public int initPanel(WizardStepPanel pnl, boolean isNext) {
		int index = pnl.getStepIndex();
		if (INDEX_DETAIL == index) {
			detailPnl.initData(mgr.getDetailPanelParam());
		} else if (INDEX_LICENSE == index && isNext) {
			List<IOServer> list = new ArrayList<IOServer>();
			list.add(mgr.getRepSrv());
			licPnl.initData(list);
		} else if (!pnl.isArrived(false)) {
			if (INDEX_SELECT_SERVER == index) {
				selSrvPnl.initData(RoseSys.getOnlineServerList(mgr.getExclueServerList()), null);
			} else if (INDEX_HBTCOM == index) {
				hbtPnl.initData(mgr.getGlobalParam());
			}
		}
		pnl.setArrived();
		return 0;
	}

	/** A new server clears the later steps; a refused licence keeps the licence step. */
	@Override
	public int updateData(WizardStepPanel pnl, boolean isNext) {
		if (!isNext) {
			return 0;
		}
		switch (pnl.getStepIndex()) {
		case INDEX_SELECT_SERVER:
			if (!selSrvPnl.updateData()) {
				return 32767;
			}
			if (selSrvPnl.getServer() != mgr.getRepSrv()) {
				mgr.setRepSrv(selSrvPnl.getServer());
				clearBackStepArrived(INDEX_SELECT_SERVER, false);
			}
			return 0;
		case INDEX_LICENSE:
			return licPnl.updateData() ? 0 : 32767;
		default:
			return 0;
		}
	}

	/** Commits the heartbeats and links, then lets the manager move the configuration. */
	@Override
	public int executeCommand() {
		try {
			if (0 != hbtPnl.commit()) {
				return -1;
			}
			int ret = mgr.execute(detailPnl);
			return (0 == ret && mgr.isFinished()) ? 0 : -1;
		} catch (Exception e) {
			e.printStackTrace();
			detailPnl.addLine(e.toString());
			return -1;
		}
	}

	@Override
	protected void releaseWizardDialog() {
		if (!wizardFinshed) {
			int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("MES_EXIT_NOW"), 0,
					GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), 3, 2);
			if (0 != ret) {
				return;
			}
		}
		dispose();
	}

	@Override
	public void exitWizard() {
		mgr.logoutWithoutValidLicense();
	}

	@Override
	protected WizardStepPanel getDetailPanel() {
		return INDEX_DETAIL == getCurrentStepIndex() ? null : detailPnl;
	}

	@Override
	public int getDialogHight() {
		return 650;
	}

	@Override
	public int getDialogWidth() {
		return 700;
	}

	@Override
	public String getHelpPageName(Object helpParam) {
		return PRCCShowCurrentHelp.REPLACE_STANDBY_SERVER;
	}

	/** Welcome: what the replacement does and the group's jobs; every job must be active on the staying server. */
	private static class WelcomeStep extends WizardStepPanel {
		private static final long serialVersionUID = 1L;

		private JTextArea taTip = new JTextArea();
		private DefaultListModel<String> jobModel = new DefaultListModel<String>();
		private List<RoseObject> jobs = new ArrayList<RoseObject>();

		WelcomeStep(InterfWizardParent parent) {
			super(parent, 0);
			taTip.setEditable(false);
			taTip.setLineWrap(true);
			taTip.setWrapStyleWord(true);
			taTip.setOpaque(false);
			setLayout(new BorderLayout(0, 10));
			add(taTip, BorderLayout.NORTH);
			add(new JScrollPane(new JList<String>(jobModel)), BorderLayout.CENTER);
		}

		/** jobs: tag_s the job name, tag_b whether it may move. */
		void initData(String tip, List<RoseObject> jobs) {
			this.jobs = jobs;
			taTip.setText(tip);
			jobModel.clear();
			for (RoseObject job : jobs) {
				jobModel.addElement(job.tag_s + "  " + GuiLanguageTools.getResource(job.tag_b ? "TXT_REPLACE_JOB_READY" : "TXT_REPLACE_JOB_NOT_READY"));
			}
		}

		@Override
		public String getStepTitle() {
			return GuiLanguageTools.getResource("DLG_TITLE_REPLACE_WIZARD");
		}

		@Override
		public String getStepName() {
			return GuiLanguage.wizard_navigation_welcom.tag_s;
		}

		@Override
		public boolean checkDataValidity(boolean showTipBox) {
			for (RoseObject job : jobs) {
				if (!job.tag_b) {
					if (showTipBox) {
						Dlg.showMessage(this, GuiLanguageTools.getResource("MSGBOX_REPLACE_JOB_NOT_ACTIVE"), new String[] { job.tag_s }, 0,
								GuiLanguage.msgbox_title_error, JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
			}
			return true;
		}
	}

	/** The server that takes the standby's place. */
	private static class ServerStep extends PanelSetServer {
		private static final long serialVersionUID = 1L;

		ServerStep(InterfWizardParent parent) {
			super(parent, INDEX_SELECT_SERVER, true, GuiLanguageTools.getResource("EP_TIP_PANEL_SELECT_REPLACE_SERVER"));
		}

		@Override
		public String getStepTitle() {
			return GuiLanguageTools.getResource("WIZARD_NAV_SEL_REPLACE_SERVER");
		}

		@Override
		public String getStepName() {
			return getStepTitle();
		}
	}

	/** Heartbeats and links of the group with the new server, and of the global when it has a remote side. */
	private static class HbtComStep extends WizardStepPanel {
		private static final long serialVersionUID = 1L;

		private PanelAllSrvsNetTopology_new localPnl;
		private PanelAllSrvsNetTopology_new globalPnl;

		HbtComStep(DlgReplaceEx parent) {
			super(parent, INDEX_HBTCOM);
			localPnl = new PanelAllSrvsNetTopology_new(parent);
			globalPnl = new PanelAllSrvsNetTopology_new(parent);
			globalPnl.setBorder(BorderFactory.createTitledBorder(GuiLanguageTools.getResource("REMOTE_DISATER_SOLUTION")));
			setLayout(new GridLayout(0, 1, 0, 5));
			add(localPnl);
			add(globalPnl);
		}

		/** Group servers come as standby, new server, active: the first column is replaced when the new server differs. */
		void initData(ReplaceManager.GlobalParam param) {
			List<IOServer> all = IOServerManager.getInstance().getServerList();
			List<IOServer> grpSrvs = param.getGrpList().get(0).getIoSrvList();
			localPnl.initialize(all, grpSrvs, grpSrvs.size() > 2, EnumHbtLinkshowType.showType_local);
			globalPnl.setVisible(param.containsRemote());
			if (param.containsRemote()) {
				globalPnl.initialize(all, param.getGlobSrvList(), grpSrvs.size() > 2, EnumHbtLinkshowType.showType_remote);
			}
		}

		int commit() {
			int errNo = localPnl.commit();
			if (0 == errNo && globalPnl.isVisible()) {
				errNo = globalPnl.commit();
			}
			return errNo;
		}

		@Override
		public String getStepTitle() {
			return GuiLanguageTools.getResource("TXT_SET_HBT_AND_TCP");
		}

		@Override
		public String getStepName() {
			return getStepTitle();
		}

		/** The new pair needs a heartbeat. */
		@Override
		public boolean checkDataValidity(boolean showTipBox) {
			if (!localPnl.isExsitHbt()) {
				if (showTipBox) {
					Dlg.showMessage(this, GuiLanguageTools.getResource("TXT_NO_HBT_PATH"), 0, GuiLanguage.msgbox_title_error,
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			return true;
		}
	}
}
