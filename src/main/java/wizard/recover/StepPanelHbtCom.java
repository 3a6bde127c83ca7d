/*
 * Provides the recovery wizard step for heartbeat paths and TCP links, wrapping a topology panel
 * plus a group-name field that is never shown. initData stores the job mode and fills the name
 * field from the config manager. Only when more than one distinct server is selected does it load
 * the saved local-cluster links and heartbeats into the topology panel and initialize it.
 * checkDataValidity reads the name field and the panel's link and heartbeat state, and commit
 * returns the panel's own error number.
 */
package wizard.recover;

import com.rose.Interface.InterfaceMultiLanguage;
import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.swing.RTextField2;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;

import gui.GuiMain;

import java.awt.BorderLayout;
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

import struct.StructResBase;

import sys.RoseConst;

import util.RoseString;

import wizard.backuprestore.ex.BackupUnitObject;

final class StepPanelHbtCom extends WizardStepPanel implements InterfaceOnlineHelp,
		InterfaceMultiLanguage {
	private static final long serialVersionUID = -7508259507570445321L;
	private JLabel lbGrpName;
	private RTextField2 tfGrpName;
	/**
	 * Topology panel shown in local mode; it holds the links and heartbeats that validation and
	 * commit work on.
	 */
	private PanelAllSrvsNetTopology_new localHbtComPnl;
	/**
	 * Set by initData; in checkDataValidity it decides whether a link or a heartbeat path is the
	 * required item.
	 */
	private StructResBase.JobMode appMode;

	public StepPanelHbtCom(InterfWizardParent parent, int step) {
		super(parent, step);
		putComponents();
		installMultiLanguage();
	}

	private void putComponents() {
		lbGrpName = new JLabel();
		tfGrpName = new RTextField2();
		// The wizard parent is cast to JDialog, so a parent of any other type fails here with a
		// ClassCastException.
		localHbtComPnl = new PanelAllSrvsNetTopology_new((JDialog) wizardParent);

		tfGrpName.setMaxInputLength(31);

		JPanel plGrpName = new JPanel();
		plGrpName.setLayout(new BorderLayout(4, 0));
		plGrpName.add(lbGrpName, BorderLayout.WEST);
		plGrpName.add(tfGrpName, BorderLayout.CENTER);
		// The name row is hidden, but its text is still returned by getGroupName and checked for
		// blank in checkDataValidity.
		plGrpName.setVisible(false);

		setLayout(new BorderLayout(0, 4));
		add(plGrpName, BorderLayout.NORTH);
		add(localHbtComPnl, BorderLayout.CENTER);
	}

	@Override
	public void installMultiLanguage() {
	}

	@Override
	public String getStepTitle() {
		return GuiLanguageTools.getResource("TXT_SET_HBT_AND_TCP");
	}

	@Override
	public String getStepName() {
		return GuiLanguageTools.getResource("TXT_SET_HBT_AND_TCP");
	}

	@Override
	public String getHelpPageName(Object page) {
		return null;
	}

	public void initData(WizardRecoverCfgManger mgr, StructResBase.JobMode appMode) {
		this.appMode = appMode;
		// Passing a null global name selects the local-group or plain group-name label in
		// updateComponents.
		updateComponents(mgr.getGroupName(), null);

		List<IOServer> selSrvs = mgr.getCurNoneRepeatServerList();
		// With zero or one distinct server the topology panel is left as constructed, with no
		// links, heartbeats or app mode set.
		if (selSrvs.size() > 1) {
			// Saved links and heartbeats are applied first, then initialize receives every known
			// server together with the selected ones.
			initWithConfigData(localHbtComPnl, mgr.getConfigData(), HBTCOMTYPE.LOCAL);
			localHbtComPnl.initialize(IOServerManager.getInstance().getServerList(), selSrvs, false,
					EnumHbtLinkshowType.showType_local);
			localHbtComPnl.setAppMode(this.appMode);
		}
	}

	private void initWithConfigData(PanelAllSrvsNetTopology_new pnl, BackupUnitObject buo,
			HBTCOMTYPE type) {
		// With no saved configuration nothing is set, not even the backup unit object.
		if (null == buo) {
			return;
		}
		// Each type picks a different source of links and heartbeats; this class only passes
		// LOCAL.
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
		// Reached for every type, including the default branch, so the panel always gets the
		// object once it is non-null.
		pnl.setBackupUnitObject(buo);
	}

	public String getGroupName() {
		return tfGrpName.getText();
	}

	public boolean containsDataLink() {
		return localHbtComPnl.isExsitLink();
	}
	
	/**
	 * 提交数据
	 */
	public int commit() {
		int errNo = 0;
		errNo = localHbtComPnl.commit();
		if (0 != errNo) {
			return errNo;
		}
		return errNo;
	}

	/**
	 * The label depends on the global name and the global-module switch: for example, a null
	 * global name with that switch on gives TXT_LOCAL_GROUP, and with it off gives TXT_GROUP_NAME.
	 */
	private void updateComponents(String grpName, String globalName) {
		tfGrpName.setText(grpName);
		//集群模块
		if (null != globalName) {
			lbGrpName.setText(GuiLanguageTools.getResource("TXT_REMOTE_GROUP"));
		}
		else {
			lbGrpName.setText(GuiLanguageTools
					.getResource(RoseConst.isSupportGlobalModule ? "TXT_LOCAL_GROUP"
							: "TXT_GROUP_NAME"));
		}
	}

	@Override
	public boolean checkDataValidity(boolean showTipBox) {
		// A name that is empty after trimming fails validation, and the error box appears even
		// when showTipBox is false.
		if (RoseString.isNull(tfGrpName.getText().trim())) {
			Dlg.showMessage(GuiMain.instance(),
					GuiLanguageTools.getResource("MSG_CLUSTER_NAME_NOT_NULL"),
					0, GuiLanguage.msgbox_title_error.toString(),
					0);
			return false;
		}
		// When replication is supported and the job mode is remote data, a link is required
		// instead of a heartbeat path.
		if (RoseConst.isSupportRepMode && appMode == StructResBase.JobMode.MODE_REMOTE_DATA) {
			if (!localHbtComPnl.isExsitLink()) {
				if (showTipBox) {
					// The reply to this prompt is not read: validation fails whether or not the
					// box is shown.
					Dlg.showConfirm(SwingUtilities.getWindowAncestor(this),
							"未配置链路",
							0,
							GuiLanguage.msgbox_title_message,
							0, -1);
					return false;
				} else {
					return false;
				}
			}
		}else if (!localHbtComPnl.isExsitHbt()) {
			if (showTipBox) {
				Dlg.showMessage(this,
						GuiLanguageTools.getResource("TXT_NO_HBT_PATH"),
						-1,
						GuiLanguage.msgbox_title_error, 0);
			}
			return false;
		}
		// With job connect supported, a missing data link only triggers a warning: a reply of 0
		// accepts it, and silent validation passes.
		if (RoseConst.isSupportJobConnect && !localHbtComPnl.isExsitLink()) {
			if (showTipBox) {
				int reply = Dlg.showConfirm(
						SwingUtilities.getWindowAncestor(this),
						GuiLanguageTools.getResource("TXT_CFM_NO_DATA_LINK"),
						0,
						GuiLanguage.msgbox_title_message,
						2, 0);
				return reply == 0;
			}
			return true;
		}
		return true;
	}

	/**
	 * 网络拓扑示意图类型
	 */
	enum HBTCOMTYPE {
		/**
		 * 本集群
		 */
		LOCAL,
		/**
		 * 远程集群
		 */
		REMOTE,
		/**
		 * 全局集群
		 */
		GLOBAL;
	}
}
