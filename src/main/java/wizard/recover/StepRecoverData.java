/*
 * Provides the wizard step that edits data rules and the rule policy for a remote recovery job.
 * initialize fills the rule panel from the config manager's old dataset, using the active server
 * as the only source and the standby server as the only target. It also points the policy panel at
 * the standby server in recover mode. updateData reads both panels back and writes the dataset,
 * connection and extended parameters into the same manager.
 */
package wizard.recover;

import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JDialog;

import language.GuiLanguage;

import panel.PanelConnExtendPram;
import panel.PanelDataRulePolicy;
import panel.dataRules.PanelBindDataRules;

import server.IOServer;

import struct.StructNewConnection;
import struct.StructResBase;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;

public class StepRecoverData extends WizardStepPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = 8252453336866416887L;
	/**
	 * This panel is never added to the layout, so the user cannot edit it, yet updateData still
	 * reads its extended parameters.
	 */
	private PanelConnExtendPram pnlConnExtendPram;
	private PanelBindDataRules plDataRules;
	private PanelDataRulePolicy plDataRulePolicy;

	public StepRecoverData(InterfWizardParent parent, int step) {
		super(parent, step);
		putCompoents();
	}

	private void putCompoents() {
		pnlConnExtendPram = new PanelConnExtendPram();
		// Both rule panels cast the wizard parent to JDialog, so any other parent type throws
		// here.
		plDataRules = new PanelBindDataRules((JDialog) wizardParent);
		plDataRulePolicy = new PanelDataRulePolicy((JDialog) wizardParent);

		setLayout(new BorderLayout());
		add(plDataRules, BorderLayout.CENTER);
		add(plDataRulePolicy, BorderLayout.SOUTH);

	}

	@Override
	public String getStepName() {
		return getStepTitle();
	}

	@Override
	public String getStepTitle() {
		return GuiLanguage.wizard_navigation_set_job_data.tag_s;
	}

	@Override
	public boolean checkDataValidity(boolean bShowMsg) {

		// The rules panel is checked before the policy panel, and the first failure stops the
		// check.
		if (!plDataRules.checkValidate(bShowMsg)) {
			return false;
		}
		if (!plDataRulePolicy.checkValidate(bShowMsg)) {
			return false;
		}
		return true;
	}

	/**
	 * 初始化页面信息
	 * 
	 * @param cfgManager
	 */
	public void initialize(WizardRecoverCfgManger cfgManager) {

		// Each list holds exactly one server: the active server as source and the standby server
		// as target.
		Vector<IOServer> srcSrvList = new Vector<IOServer>();
		Vector<IOServer> tgtSrvList = new Vector<IOServer>();
		srcSrvList.add(cfgManager.getActSrv());
		tgtSrvList.add(cfgManager.getStdSrv());

		// The old dataset is dereferenced below, so a null dataset throws a NullPointerException.
		struct_client_dataset dataSet = cfgManager.getOldDataSet();
		// 网络连接属性
		StructNewConnection newCnnParam = cfgManager.getNewConnParam();

		//初始化数据规则配置信息
		plDataRules.initliate(false, false, 5, StructResBase.JobMode.MODE_REMOTE_RECOVERY,
				srcSrvList, tgtSrvList, dataSet.getDRVector(), null, newCnnParam, 0, true,null);
		// The policy panel is keyed by the standby (target) server's IO id.
		plDataRulePolicy.initialize(cfgManager.getStdSrv().get_server_io_id(), true);
		plDataRulePolicy.setRecover(true);
	}

	public void updateData(WizardRecoverCfgManger cfgManager) {
		
		// The map type is read once and passed to both the dataset and the connection updates, so
		// they stay consistent.
		boolean isSnapshotDs = plDataRules.isSnapshotDs();
		int mapType = plDataRules.getMapType();
		Vector<struct_dataset_rule> rules = plDataRules.getDatasetRules();
		Vector<struct_dataset_rule> mapRules = plDataRules.getMapDataSet();
		
		//数据规则的设置信息
		cfgManager.updateDataset(rules, mapRules, plDataRules.getDatasetType(), mapType,
				plDataRules.getMapNto1Path(), isSnapshotDs);

		//链接参数更新
		cfgManager.updateConnection(plDataRulePolicy.getTagetLockStatus(),
				plDataRulePolicy.isFunDelOrphan(), mapType, plDataRulePolicy.getFileSecurityType());
		//接管参数更新
		cfgManager.updateExtendParams(false, pnlConnExtendPram.getCnnExtendParam());
	}
}
