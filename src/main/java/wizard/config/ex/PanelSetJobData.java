/*
 * Wraps a PanelJobData as a wizard step for choosing the data sets and connection options of a
 * job, either for the local or the remote side and optionally as a database job. initData loads
 * the embedded panel from a WizardManager, using saved configuration when there is any. updateData
 * writes the edited values back to the manager with the same remote and database flags. Any data
 * set change in the embedded panel makes the wizard clear its record of later steps reached.
 */
package wizard.config.ex;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import extend.PRCCShowCurrentHelp;
import extend.comp.RLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Vector;

import language.GuiLanguageTools;

import panel.dataRules.DataSetChangedListener;

import struct.StructResBase;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;

import sys.RoseConst;

import util.RoseString;

import wizard.backuprestore.ex.BackupUnitObject;
import wizard.backuprestore.ex.ClusterConfig;

public class PanelSetJobData extends WizardStepPanel implements
		InterfaceOnlineHelp, DataSetChangedListener {

	private static final long serialVersionUID = 1514203272343144563L;
	private RLabel lbDesc = new RLabel();
	private PanelJobData pnl = new PanelJobData();

	/**
	 * Set once by the constructor; it selects the remote branches of initData, updateData and
	 * getStepStr.
	 */
	private boolean isRemote = false;

	/**
	 * The four-argument constructor sets this only after the three-argument one has run, so the
	 * component setup there always sees false.
	 */
	private boolean isDB = false;

	private StructResBase.JobMode appMode = StructResBase.JobMode.MODE_INVALID;

	public PanelSetJobData(InterfWizardParent parent, int iStep,
			boolean isRemoteJob) {
		super(parent, iStep);
		this.isRemote = isRemoteJob;

		installComponents();
		initComponents();

		pnl.setParent(parent);
	}

	public PanelSetJobData(InterfWizardParent parent, int iStep,
			boolean remoteJob, boolean isDBData) {
		this(parent, iStep, remoteJob);
		this.isDB = isDBData;
	}

	/**
	 * There are three cases. A database job sets the description from two server names and passes
	 * both flags to the panel. A remote job takes its servers from the local group, and a local
	 * job takes them from the manager. Without saved configuration, the rule source depends on the
	 * case; with it, the data set, connection and bind flag come from the saved global settings or
	 * the chosen cluster.
	 */
	public void initData(WizardManager mgr, StructResBase.JobMode appMode) {
		this.appMode = appMode;

		ParamLocalGroup local = mgr.getLocalGroupInfo();

		BackupUnitObject cfgData = mgr.getConfigData();

		if (isDB) {
			String desc = GuiLanguageTools
					.getResource("EP_WIZARD_SET_JOB_DATA_BETWEEN");
			String[] params = null;
			// Remote uses the standby servers of the local group and the manager, and local uses
			// the active ones; both names fill the placeholders of the description.
			if (isRemote) {
				params = new String[] {
						mgr.getLocalGroupInfo().getStdSrv().getServerName(),
						mgr.getStdSrv().getServerName() };
			} else {
				params = new String[] {
						mgr.getLocalGroupInfo().getActSrv().getServerName(),
						mgr.getActSrv().getServerName() };
			}

			lbDesc.setText(RoseString.convertFormatString(desc, params));

			pnl.initData(local, mgr, appMode, isRemote, isDB);

		} else {
			if (isRemote) {
				pnl.initData(local, mgr, appMode, true);

				if (null == cfgData)
				{
					pnl.initDataset(local.getDatasetRules(), null, mgr
							.getLocalVolumePathList());

				} else {
					struct_client_dataset ds = cfgData.getGlobalDataset();
					if (null != ds) {
						pnl.initDataset(ds.getDRVector(), null,
								new ArrayList<>());
					}

					pnl.initConnection(cfgData.getGlobalConnection(), cfgData
							.isUseDiff());

					pnl.setBindData(cfgData.getGlobal().hasRepConn());

				}
			} else {
				pnl.initData(mgr.getActSrv(), mgr.getStdSrv(), mgr
						.getJobType(), appMode, false);

				if (null == cfgData) {
					// For a local job with no saved configuration, rules are preloaded only in a
					// remote wizard that carries a connection; the replication-mode switch then
					// picks the remote map rules over the local group's rules.
					if (mgr.isRemoteWizard()) {
						if (mgr.isRemoteContainsConnection()) {
							if (RoseConst.isSupportRepMode) {
								pnl.initDataset(mgr.getRemoteMapRules(), null,
										mgr.getLocalVolumePathList());
							} else {
								pnl.initDataset(local.getDatasetRules(), null,
										mgr.getLocalVolumePathList());
							}
						}
					}
				} else {
					ClusterConfig cluster = mgr.isRemoteWizard() ? cfgData
							.getRemoteCluster() : cfgData.getLocalCluster();
					struct_client_dataset ds = cluster.getJob().getDataset();
					if (null != ds) {
						pnl.initDataset(ds.getDRVector(), null,
								new ArrayList<>());
					}


					pnl.initConnection(cluster.getJob().getConnection(),
							cluster.getJob().isUseDiff());

					pnl.setBindData(cluster.getJob().getStrategy().UseConn());
				}

				pnl.setAppInstanceName(mgr.getInstanceName());
				// Overrides any bind flag set above when the manager has no data link.
				if (!mgr.isContainsDataLink()) {
					pnl.setBindData(false);
				}
			}
		}
	}

	public boolean checkDataValidity(boolean showTipBox) {
		return pnl.checkDataValid(showTipBox);
	}

	public String getAppInstanceName() {
		return pnl.getAppInstanceName();
	}


	public Vector<struct_dataset_rule> getDatasetRules() {
		return pnl.getDatasetRules();
	}

	/**
	 * flag starts as 0x04 when the panel reverses app rules, then gains 0x20 for remote-data mode
	 * or 0x02 otherwise. For example, reversed rules in MODE_REMOTE_DATA give 0x24, and no
	 * reversal in another mode gives 0x02. Map rules are read only for remote, database or
	 * remote-data jobs and stay null otherwise. The method returns true in every case.
	 */
	public boolean updateData(WizardManager mgr) {
		Vector<struct_dataset_rule> mapRules = null;

		int flag = pnl.isRevAppRules() ? 0x04 : 0;
		if (appMode == StructResBase.JobMode.MODE_REMOTE_DATA)
			flag |= 0x20;
		else
			flag |= 0x02;
		
		if (isRemote || isDB || appMode == StructResBase.JobMode.MODE_REMOTE_DATA) {
			mapRules = pnl.getMapDataSet();
		}

		mgr.updateDataset(pnl.getDatasetRules(), mapRules, pnl
				.getDatasetType(), pnl.getMapType(), pnl.getMapNto1Path(), pnl
				.isVerifyTakeOver(), flag, isRemote, isDB);

		mgr.updateConnection(pnl.isBindData(), pnl.getTagetLockStatus(), pnl
				.isDelOrphanFiles(), isRemote, isDB, pnl.getMapType(), pnl
				.getFileSecurityType(), pnl.isUseNetShare(), pnl
				.isDirectWriteTarget());

		mgr
				.updateSmartVerify(pnl.getIntellSyncTech(), isRemote);

		mgr.updateUseDifVerify(pnl.isUseDifVerify(), isRemote, isDB);
		
		mgr.updateExtendParams(pnl.isSupportConnExtendPram(), pnl.getCnnExtendParam(), isRemote, isDB);

		mgr.updateTargetOpWhenSourceFileDel(pnl.getDelAction(), pnl
				.getMoveToPath(), isRemote, isDB);
		return true;
	}

	public String getHelpPageName(Object arg) {
		// OS type 0 selects the general help page, and any other value selects the Linux one.
		if(0 == pnl.getOSType()) {
			return PRCCShowCurrentHelp.WIZARD_CONFIG_JOB_DATA;
		}else {
			return PRCCShowCurrentHelp.WIZARD_CONFIG_JOB_DATA_FOR_LINUX;
		}
	}

	public String getStepTitle() {
		return getStepStr();
	}

	public String getStepName() {
		return getStepStr();
	}

	/**
	 * Database steps append 1 for the local side and 2 for the remote side to the remote job
	 * title. Otherwise the single-host switch picks the plain job title ahead of the local or
	 * remote one.
	 */
	private String getStepStr() {
		if (isRemote) {
			if (isDB) {
				return GuiLanguageTools
						.getResource("LB_TITLE_PANEL_REMOTE_JOB_DATA")
						+ 2;
			}
			if (RoseConst.SINGLE_HOST_ONLY_REMOTE) {
				return GuiLanguageTools
						.getResource("LB_TITLE_PANEL_JOB_DATA");
			}
			return GuiLanguageTools
					.getResource("LB_TITLE_PANEL_REMOTE_JOB_DATA");
		} else {
			if (isDB) {
				return GuiLanguageTools
						.getResource("LB_TITLE_PANEL_REMOTE_JOB_DATA")
						+ 1;
			} else if(RoseConst.SINGLE_HOST_ONLY_REMOTE) {
				return GuiLanguageTools
						.getResource("LB_TITLE_PANEL_JOB_DATA");
			}else {
				return GuiLanguageTools
						.getResource("LB_TITLE_PANEL_LOCAL_JOB_DATA");
			}
		}
	}

	private void installComponents() {
		this.setLayout(new GridBagLayout());

		this.pnl.addDataSetChangedListener(this);
		this.add(lbDesc, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 0, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(pnl, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 0, 0, 1.0d, 1.0d,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

	}

	private void initComponents() {

		String key = isRemote ? "EP_WIZARD_SET_JOB_DATA"
				: "EP_WIZARD_SET_JOB_DATA";
		lbDesc.setText(GuiLanguageTools.getResource(key));
	}

	public boolean isSupportConnExtendPram() {
		return pnl.isSupportConnExtendPram();
	}

	/**
	 * Requires the wizard parent to be a DlgWizardEx, or the cast fails. Every change clears the
	 * back-step record from this step's index, and both arguments are ignored.
	 */
	@Override
	public void DataSetChangedPerformend(String instanceName, boolean isAppRevRules) {
		((DlgWizardEx) this.wizardParent).clearBackStepArrived(
				this.getStepIndex(), false);
	}

}
