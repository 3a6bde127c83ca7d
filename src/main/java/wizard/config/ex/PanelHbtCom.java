/*
 * Builds the wizard step that sets the group name, an optional global name, and the heartbeat and
 * link topology of the selected servers. initData (local wizard) or initRemoteWizardData (remote
 * wizard) sets the labels and visibility and loads two topology panels from the manager's
 * BackupUnitObject. The local panel appears only when more than one distinct server is selected;
 * the remote panel appears only in the remote wizard. checkDataValidity checks the group name and
 * the visible panels. commit stores the local panel, then the remote one. Both read the appMode
 * and visibility set by the init methods.
 */
package wizard.config.ex;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.swing.RTextField2;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;

import gui.GuiMain;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.EnumHbtLinkshowType;
import panel.PanelAllSrvsNetTopology_new;

import server.IOServer;
import server.IOServerManager;

import struct.StructResBase.JobMode;

import sys.RoseConst;

import util.RoseString;

import wizard.backuprestore.ex.BackupUnitObject;

/**
 * 配置向导生成界面
 * 
 */
final class PanelHbtCom extends WizardStepPanel implements InterfaceOnlineHelp {

	private static final long serialVersionUID = -7508259507570445321L;
	private JLabel lbGrpName = new JLabel();
	private RTextField2 tfGrpName = new RTextField2();
	private JLabel lbGlobalName = new JLabel();
	private RTextField2 tfGlobalName = new RTextField2();
	/**
	 * One panel shows this group's topology and the other the global one; the validation and
	 * commit paths skip a panel that is hidden.
	 */
	private PanelAllSrvsNetTopology_new localHbtComPnl = new PanelAllSrvsNetTopology_new(
			null);
	private PanelAllSrvsNetTopology_new remoteHbtComPnl = new PanelAllSrvsNetTopology_new(
			null);
	private JobMode appMode;

	public PanelHbtCom(InterfWizardParent parent, int step) {
		super(parent, step);
		installComponents();
		// The parent must be a JDialog, otherwise the cast throws ClassCastException.
		localHbtComPnl.setParent((JDialog) parent);
		remoteHbtComPnl.setParent((JDialog) parent);
		// Caps the group name at 31 characters; the global field gets the same cap only through
		// updateRTextField2.
		tfGrpName.setMaxInputLength(31);
	}

	/**
	 * The global row stays hidden because updateComponents receives a null global name. With one
	 * distinct server the local panel is hidden and left uninitialized, and the remote panel is
	 * always hidden here.
	 */
	public void initData(WizardManager mgr, JobMode appMode) {
		this.appMode = appMode;
		updateComponents(mgr.getGroupName(), null);
		List<IOServer> selSrvs = mgr.getCurNoneRepeatServerList();
		localHbtComPnl.setVisible(selSrvs.size() > 1);
		if (selSrvs.size() > 1) {
			initWithConfigData(localHbtComPnl, mgr.getConfigData(),
					HBTCOMTYPE.LOCAL);
			localHbtComPnl.initialize(
					IOServerManager.getInstance().getServerList(), selSrvs,
					false, EnumHbtLinkshowType.showType_local);
			localHbtComPnl.setAppMode(this.appMode);
		}
		remoteHbtComPnl.setVisible(false);
		// Run after updateComponents, so these decide the final visibility of the group-name row.
		lbGrpName.setVisible(appMode != JobMode.MODE_REMOTE_DATA);
		tfGrpName.setVisible(appMode != JobMode.MODE_REMOTE_DATA);
	}

	/**
	 * In the remote wizard the local panel loads the BackupUnitObject's remote-cluster lists. The
	 * remote panel loads the top-level lists and always initializes, whatever the server count.
	 */
	public void initRemoteWizardData(WizardManager mgr, JobMode appMode) {
		this.appMode = appMode;
		updateComponents(mgr.getGroupName(), mgr.getGlobalName());
		List<IOServer> allSrvs = IOServerManager.getInstance().getServerList();
		List<IOServer> selSrvs = mgr.getCurNoneRepeatServerList();
		BackupUnitObject buo = mgr.getConfigData();
		localHbtComPnl.setVisible(selSrvs.size() > 1);
		lbGrpName.setVisible(appMode != JobMode.MODE_REMOTE_DATA);
		tfGrpName.setVisible(appMode != JobMode.MODE_REMOTE_DATA);
		lbGlobalName.setVisible(appMode != JobMode.MODE_REMOTE_DATA);
		tfGlobalName.setVisible(appMode != JobMode.MODE_REMOTE_DATA);
		if (selSrvs.size() > 1) {
			initWithConfigData(localHbtComPnl, buo, HBTCOMTYPE.REMOTE);
			localHbtComPnl.initialize(allSrvs, selSrvs, false,
					EnumHbtLinkshowType.showType_local);
			localHbtComPnl.setAppMode(this.appMode);
		} else
			localHbtComPnl.setVisible(false);
		// Adds the local group's servers, so the global topology spans both groups.
		selSrvs.addAll(mgr.getLocalGroupServerList());
		initWithConfigData(remoteHbtComPnl, buo, HBTCOMTYPE.GLOBAL);
		remoteHbtComPnl.initialize(allSrvs, selSrvs, false,
				EnumHbtLinkshowType.showType_remote);
		remoteHbtComPnl.setAppMode(this.appMode);
	}

	/**
	 * A null BackupUnitObject leaves the panel's lists and backup object unset. Otherwise the type
	 * picks which links and heartbeats are loaded.
	 */
	private void initWithConfigData(PanelAllSrvsNetTopology_new pnl,
			BackupUnitObject buo, HBTCOMTYPE type) {
		if (null == buo)
			return;
		switch (type) {
		case LOCAL:
			pnl.setLinkList(buo.getLocalCluster().getLinks());
			pnl.setHbtInfoList(buo.getLocalCluster().getHbts());
			break;
		case REMOTE:
			pnl.setLinkList(buo.getRemoteCluster().getLinks());
			pnl.setHbtInfoList(buo.getRemoteCluster().getHbts());
			break;
		case GLOBAL:
			pnl.setLinkList(buo.getLinks());
			pnl.setHbtInfoList(buo.getHbts());
			break;
		default:
			break;
		}
		pnl.setBackupUnitObject(buo);
	}

	public String getGroupName() {
		return tfGrpName.getText();
	}

	/**
	 * Trimmed, unlike getGroupName; validation trims the group name only for its emptiness check.
	 */
	public String getGlobalName() {
		return tfGlobalName.getText().trim();
	}

	/**
	 * When both panels are visible, the remote panel's answer takes precedence.
	 */
	public boolean containsDataLink() {
		return remoteHbtComPnl.isVisible() ? remoteHbtComPnl.isExsitLink()
				: localHbtComPnl.isExsitLink();
	}

	/**
	 * Returns 0 on success. A nonzero code from the local panel returns at once, so the remote
	 * panel is not committed. An exception in the local commit becomes -1, while exceptions from
	 * the remote commit reach the caller.
	 */
	public int commit() {
		int errNo = 0;
		if (localHbtComPnl.isVisible()) {
			try {
				errNo = localHbtComPnl.commit();
				if (0 != errNo)
					return errNo;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		if (remoteHbtComPnl.isVisible())
			errNo = remoteHbtComPnl.commit();
		return errNo;
	}

	private void installComponents() {
		// A gridx/gridy of -1 (RELATIVE) places cells left to right, and a gridwidth of 0
		// (REMAINDER) ends a row. The first row holds both labelled fields and a filler; each
		// topology panel then fills its own row with vertical weight 1.0.
		setLayout(new GridBagLayout());
		add(lbGrpName,
				new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));
		add(tfGrpName,
				new GridBagConstraints(-1, -1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));

		add(lbGlobalName,
				new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));
		add(tfGlobalName,
				new GridBagConstraints(-1, -1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 0), 0, 0));

		// The filler ends the first row and takes the spare width through weightx 1.5.
		add(new JPanel(),
				new GridBagConstraints(-1, -1, 0, 1, 1.5, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 0), 0, 0));
		add(localHbtComPnl,
				new GridBagConstraints(-1, -1, 0, 1, 0.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
		add(remoteHbtComPnl,
				new GridBagConstraints(-1, -1, 0, 1, 0.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * A non-null global name switches the labels to remote wording and configures the global
	 * field. A null one picks the local or plain group label and hides the global row. The
	 * cluster-name flag can then hide the group row.
	 */
	private void updateComponents(String grpName, String globalName) {
		tfGrpName.setText(grpName);
		if (null != globalName) {
			lbGrpName.setText(GuiLanguageTools.getResource("TXT_REMOTE_GROUP"));
			lbGlobalName.setText(GuiLanguageTools
					.getResource("REMOTE_DISATER_SOLUTION"));
			updateRTextField2(tfGlobalName, 31);
			tfGlobalName.setText(globalName);
		} else {
			lbGrpName
					.setText(GuiLanguageTools
							.getResource(RoseConst.isSupportGlobalModule ? "TXT_LOCAL_GROUP"
									: "TXT_GROUP_NAME"));
			lbGlobalName.setVisible(false);
			tfGlobalName.setVisible(false);
		}
		if (!RoseConst.SUPPORT_SHOW_CLUSTER_NAME) {
			lbGrpName.setVisible(false);
			tfGrpName.setVisible(false);
		}
	}

	/**
	 * Registers '_', '-' and '#' with setIncludeLimit(true) and caps the length at maxInputLen.
	 */
	private void updateRTextField2(RTextField2 rtf2, int maxInputLen) {
		rtf2.addLimitChar('_');
		rtf2.addLimitChar('-');
		rtf2.addLimitChar('#');
		rtf2.setIncludeLimit(true);
		rtf2.setMaxInputLength(maxInputLen);
	}

	/*
	 * 数据校验
	 * 
	 * @param showTipBox 是否弹出警告框 boolean
	 * 
	 * @return boolean false：数据不正确 ; true：数据正确
	 */
	public boolean checkDataValidity(boolean showTipBox) {
		// The remote panel is checked only after the local panel passes.
		if (!checkHbtComPanel(localHbtComPnl, showTipBox))
			return false;
		return checkHbtComPanel(remoteHbtComPnl, showTipBox);
	}

	private boolean checkHbtComPanel(PanelAllSrvsNetTopology_new hbtComPnl,
			boolean showTipBox) {
		// Runs before the visibility test, so an empty name fails even with the panel hidden, and
		// its message appears whatever showTipBox is.
		if (RoseString.isNull(tfGrpName.getText().trim())) {
			Dlg.showMessage(GuiMain.instance(),
					GuiLanguageTools.getResource("MSG_CLUSTER_NAME_NOT_NULL"),
					0, GuiLanguage.msgbox_title_error
							.toString(), 0);
			return false;
		}

		if (hbtComPnl.isVisible()) {
			// In replication remote-data mode a visible panel needs a link; in every other mode it
			// needs a heartbeat path.
			if (RoseConst.isSupportRepMode
					&& appMode == JobMode.MODE_REMOTE_DATA) {
				if (!hbtComPnl.isExsitLink()) {
					if (showTipBox) {
						Dlg.showConfirm(
								SwingUtilities.getWindowAncestor(this),
								"未配置链路", 0,
								GuiLanguage.msgbox_title_message,
								0, -1);
						return false;
					} else
						return false;
				}
			} else {
				if (!hbtComPnl.isExsitHbt()) {
					if (showTipBox)
						Dlg.showMessage(this, GuiLanguageTools
								.getResource("TXT_NO_HBT_PATH"),
								-1,
								GuiLanguage.msgbox_title_error, 0);
					return false;
				}
			}
			// With job connections supported, a missing link is accepted silently without the
			// prompt. With it, a reply of 0 accepts and any other reply rejects.
			if (RoseConst.isSupportJobConnect) {
				if (!hbtComPnl.isExsitLink()) {
					if (showTipBox) {
						int reply = Dlg
								.showConfirm(
										SwingUtilities.getWindowAncestor(this),
										GuiLanguageTools
												.getResource("TXT_CFM_NO_DATA_LINK"),
										0,
										GuiLanguage.msgbox_title_message,
										2, 0);
						return (reply == 0);
					}
					return true;
				}
			}
		}
		return true;
	}

	@Override
	public String getStepTitle() {
		return GuiLanguageTools.getResource("TXT_SET_HBT_AND_TCP");
	}

	@Override
	public String getStepName() {
		return GuiLanguageTools.getResource("TXT_SET_HBT_AND_TCP");
	}

	enum HBTCOMTYPE {
		LOCAL, REMOTE, GLOBAL,
	}

	@Override
	public String getHelpPageName(Object helpParam) {
		// No help page for this step.
		return null;
	}

}
