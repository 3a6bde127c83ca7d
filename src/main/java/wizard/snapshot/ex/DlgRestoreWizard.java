/*
 * Runs a three-step wizard after a welcome page: pick a cluster server, pick the dataset paths and
 * their target, then review a summary. SnapshotRestoreManager holds every choice between the
 * steps. initialize passes the manager the servers and the job, and fills the server list. Leaving
 * the server step may first switch the job onto the chosen server, and it needs a connection
 * there. Leaving the data step copies the ticks, the target and the start flag into the manager.
 * The summary is rebuilt on each arrival, and Finish makes the manager run the restore.
 */
package wizard.snapshot.ex;

import com.rose.swing.RReadOnlyTextArea;
import com.rose.wizard.DlgWizardExtend;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;

import gui.GuiImages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.ClusterHostServer;

import struct.snapshot.MR_DataSetRuleList;
import struct.struct_app_service_object;
import struct.struct_dataset_rule;

import util.RoseObject;
import util.RoseString;

import wizard.PanelWelcome;
import wizard.snapshot.sp_recover_dataset_tree;

/**
 * Wizard restoring a job's data from a snapshot: the server to restore on (the job is taken over
 * there first when it does not run there), the paths and where they go, and the summary; Finish
 * sends the restore through SnapshotRestoreManager.
 */
public class DlgRestoreWizard extends DlgWizardExtend implements InterfWizardParent {
	private static final long serialVersionUID = 1L;

	/**
	 * Step indexes follow the welcome panel, which is index 0 (see createWizardWelcomeStepPanel).
	 * The constructor adds the steps in this same order.
	 */
	private static final int INDEX_SELECT_SERVER = 1;
	private static final int INDEX_SELECT_DATA = 2;
	private static final int INDEX_DETAIL = 3;

	/** Restore mode: back to the original paths, or below another path. */
	private static final int MODE_SOURCE_PATH = 0;
	private static final int MODE_OTHER_PATH = 1;

	private final SnapshotRestoreManager mgr;
	/**
	 * A global restore also passes the manager the guid of the job's global in initialize.
	 */
	private final boolean isGlobal;

	private ServerStep serverPnl;
	private DataStep dataPnl;
	private DetailStep detailPnl;

	public DlgRestoreWizard(Window parent, boolean isGlobal) {
		super(parent);
		this.isGlobal = isGlobal;
		mgr = new SnapshotRestoreManager(isGlobal);
		serverPnl = new ServerStep(this);
		dataPnl = new DataStep(this);
		detailPnl = new DetailStep(this);
		PanelAdd(serverPnl);
		PanelAdd(dataPnl);
		PanelAdd(detailPnl);
		setTitle(GuiLanguageTools.getResource("DLG_TITLE_SNAPSHOT_RESTORE_WIZARD"));
		setWizardWelcomeDes(GuiLanguage.wizard_navigation_welcom.tag_s,
				GuiLanguageTools.getResource("TIP_SNAPSHOT_RESTORE_WIZARD"), null);
		setWizardImage(GuiImages.icon_wizard_main_left, GuiImages.icon_wizard_step_sel, GuiImages.icon_wizard_step_sel,
				GuiImages.icon_wizard_step_not_sel, GuiImages.icon_wizard_step_sel);
		showFirstStep();
	}

	/** The cluster servers of the job (or of its global) and the job. */
	public void initialize(List<ClusterHostServer> cluSrvs, struct_app_service_object job) {
		mgr.setClusterHostServers(cluSrvs);
		mgr.setJobName(job.getName());
		if (isGlobal) {
			mgr.setGlobalGuid(job.getGlobal().getGuid());
		}
		serverPnl.initData(cluSrvs);
	}

	@Override
	protected WizardStepPanel createWizardWelcomeStepPanel() {
		PanelWelcome pnl = new PanelWelcome(this, 0);
		pnl.initialize(GuiLanguageTools.getResource("TIP_SNAPSHOT_RESTORE_WIZARD"),
				GuiLanguageTools.getResource("DLG_TITLE_SNAPSHOT_RESTORE_WIZARD"));
		return pnl;
	}

	@Override
	protected int[] getCurrentWizardPath(WizardStepPanel pnl, int op) {
		// The path is fixed, so no step is ever skipped, whatever the panel or the direction op.
		return new int[] { INDEX_SELECT_SERVER, INDEX_SELECT_DATA, INDEX_DETAIL };
	}

	@Override
	public int initPanel(WizardStepPanel pnl, boolean isNext) {
		// The data tree is loaded for the selected server only while its step is not marked
		// arrived, so returning to it keeps the ticks. A change of server clears that mark in
		// updateData.
		if (INDEX_SELECT_DATA == pnl.getStepIndex() && !pnl.isArrived(false)) {
			ClusterHostServer cluSrv = mgr.getSelectedCluSrv();
			dataPnl.initData(cluSrv.getClusterSrvId(), mgr.queryConnectionId(cluSrv));
		} else if (INDEX_DETAIL == pnl.getStepIndex()) {
			detailPnl.initData();
		}
		pnl.setArrived();
		return 0;
	}

	/** Taking over the chosen server's service, then the restore settings, go into the manager. */
	@Override
	public int updateData(WizardStepPanel pnl, boolean isNext) {
		// Going back stores nothing, so the manager keeps the values from the last forward move.
		if (!isNext) {
			return 0;
		}
		if (INDEX_SELECT_SERVER == pnl.getStepIndex()) {
			ClusterHostServer cluSrv = serverPnl.getServer();
			// When the job is not brought out and running on the chosen server, the user must
			// agree to switch it there. Any answer other than 0 keeps the wizard on this step.
			if (!mgr.isJobBringoutAndRunOnServer(cluSrv)) {
				if (0 != Dlg.showConfirm(this, GuiLanguageTools.getResource("MSG_EXCHANGE"), 0,
						GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), 3, 2)) {
					return 32767;
				}
				// doSwitch takes the target server in tag_o. It reports success in tag_b and the
				// error code in tag_i.
				RoseObject param = new RoseObject();
				param.tag_o = cluSrv;
				mgr.doSwitch(param);
				if (!param.tag_b) {
					Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED"), param.tag_i);
					return 32767;
				}
			}
			// A connection is required even after a successful switch, because the data step reads
			// its dataset through it. A result of -1 stops here.
			int cnnId = mgr.queryConnectionId(cluSrv);
			if (-1 == cnnId) {
				Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_NO_CONNECTION_FOR_SNAPSHOT"), 0);
				return 32767;
			}
			// Only a different server resets the later steps' arrived state, so going forward
			// again with the same server keeps the data step as it was.
			if (cluSrv != mgr.getSelectedCluSrv()) {
				mgr.setSelectedCluSrv(cluSrv);
				clearBackStepArrived(INDEX_SELECT_SERVER, false);
			}
			mgr.setConnectionId(cnnId);
		} else if (INDEX_SELECT_DATA == pnl.getStepIndex()) {
			// A fresh list is built on each forward move, so paths unticked since an earlier pass
			// do not remain.
			MR_DataSetRuleList rules = new MR_DataSetRuleList();
			for (struct_dataset_rule rule : dataPnl.tree.getRuleVec()) {
				rules.add(rule);
			}
			mgr.setRuleList(rules);
			mgr.setSelectedVolumes(dataPnl.tree.getSelectedVolumes());
			// The source-path button drives three settings: the flag, the mode (0 for source, 1
			// otherwise) and the destination. The destination is empty for source, otherwise the
			// trimmed field text, e.g. " /restore " gives "/restore".
			mgr.setSnapshotRecvSrcPath(dataPnl.rbSource.isSelected());
			mgr.setSnapshotMode(dataPnl.rbSource.isSelected() ? MODE_SOURCE_PATH : MODE_OTHER_PATH);
			mgr.setSnapshotDestPath(dataPnl.rbSource.isSelected() ? "" : dataPnl.tfDest.getText().trim());
			mgr.setSnapshotIsStart(dataPnl.cbStart.isSelected());
		}
		return 0;
	}

	/** 754: the job is detached on a server, so its data cannot go back to the original paths. */
	@Override
	public int executeCommand() {
		// A non-zero result from the manager is shown as the error code and returned unchanged. A
		// result of 0 shows the started message.
		int ret = mgr.excute();
		if (0 != ret) {
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED"), ret);
			return ret;
		}
		Dlg.showInfoMsg(this, GuiLanguageTools.getResource("MSG_SNAPSHOT_RESTORE_STARTED"));
		return 0;
	}

	@Override
	protected void releaseWizardDialog() {
		// Until Finish has completed, closing asks first, and any answer other than 0 keeps the
		// dialog open. After that, the dialog closes without asking.
		if (!wizardFinshed) {
			int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("MES_EXIT_NOW"), 0,
					GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), 3, 2);
			if (0 != ret) {
				return;
			}
		}
		dispose();
	}

	/** This wizard registers nothing, so there is nothing to release. */
	@Override
	public void exitWizard() {
	}

	@Override
	protected WizardStepPanel getDetailPanel() {
		// No detail panel is returned while the summary step itself is current; on the other
		// steps, the summary step is returned.
		return INDEX_DETAIL == getCurrentStepIndex() ? null : detailPnl;
	}

	@Override
	public int getDialogHight() {
		return 600;
	}

	@Override
	public int getDialogWidth() {
		return 700;
	}

	/** The help has no page of its own for this wizard: null opens the help's main page. */
	@Override
	public String getHelpPageName(Object helpParam) {
		return null;
	}

	/** The cluster server to restore on. */
	private static class ServerStep extends WizardStepPanel {
		private static final long serialVersionUID = 1L;

		private DefaultComboBoxModel<ClusterHostServer> model = new DefaultComboBoxModel<ClusterHostServer>();
		private JComboBox<ClusterHostServer> cbServers = new JComboBox<ClusterHostServer>(model);

		ServerStep(InterfWizardParent parent) {
			super(parent, INDEX_SELECT_SERVER);
			cbServers.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					// Values that are not servers, such as null for an empty list, are rendered
					// unchanged.
					Object text = value instanceof ClusterHostServer ? ((ClusterHostServer) value).getServerName() : value;
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
			setLayout(new GridBagLayout());
			add(new JLabel(GuiLanguageTools.getResource("LB_SNAPSHOT_RESTORE_SERVER")), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 5), 0, 0));
			add(cbServers, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 20, 0, 20), 0, 0));
			// The empty label takes all extra height, which keeps the label and the combo at the
			// top.
			add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
		}

		void initData(List<ClusterHostServer> cluSrvs) {
			// Clearing first lets initialize run again without duplicate entries.
			model.removeAllElements();
			for (ClusterHostServer cluSrv : cluSrvs) {
				model.addElement(cluSrv);
			}
		}

		ClusterHostServer getServer() {
			return (ClusterHostServer) cbServers.getSelectedItem();
		}

		@Override
		public String getStepTitle() {
			return GuiLanguageTools.getResource("LB_SNAPSHOT_RESTORE_SERVER");
		}

		@Override
		public String getStepName() {
			return getStepTitle();
		}

		@Override
		public boolean checkDataValidity(boolean showTipBox) {
			ClusterHostServer cluSrv = getServer();
			// An empty list gives null. A server that is not logged on is refused as well, and the
			// message is shown only when showTipBox is set.
			if (null == cluSrv || !cluSrv.isServerLogon()) {
				if (showTipBox) {
					Dlg.showMessage(this, GuiLanguage.msg_box_exist_not_online_or_unlogin_server, 0, GuiLanguage.msgbox_title_error,
							JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			return true;
		}
	}

	/** The paths to restore, where they go and whether the restore starts at once. */
	private static class DataStep extends WizardStepPanel {
		private static final long serialVersionUID = 1L;

		private sp_recover_dataset_tree tree = new sp_recover_dataset_tree();
		/**
		 * Restoring to the source paths is preselected, so tfDest starts disabled.
		 */
		private JRadioButton rbSource = new JRadioButton(GuiLanguageTools.getResource("RB_SNAPSHOT_RESTORE_SOURCE_PATH"), true);
		private JRadioButton rbOther = new JRadioButton(GuiLanguageTools.getResource("RB_SNAPSHOT_RESTORE_OTHER_PATH"));
		private JTextField tfDest = new JTextField();
		private JCheckBox cbStart = new JCheckBox(GuiLanguageTools.getResource("CB_SNAPSHOT_RESTORE_START"), true);

		DataStep(InterfWizardParent parent) {
			super(parent, INDEX_SELECT_DATA);
			ButtonGroup group = new ButtonGroup();
			group.add(rbSource);
			group.add(rbOther);
			tfDest.setEnabled(false);
			// An ItemListener fires on both select and deselect, so the field follows rbOther
			// whichever button the group switches to.
			rbOther.addItemListener(e -> tfDest.setEnabled(rbOther.isSelected()));
			setLayout(new GridBagLayout());
			add(tree, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(5, 5, 0, 5), 0, 0));
			add(rbSource, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 0, 5), 0, 0));
			add(rbOther, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 0, 5), 0, 0));
			add(tfDest, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 0, 5), 0, 0));
			add(cbStart, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 5, 5), 0, 0));
		}

		void initData(int cluSrvId, int cnnId) {
			// The owner is passed as null; the tree lists the dataset of connection cnnId on
			// server cluSrvId.
			tree.init(null, cluSrvId, cnnId);
		}

		@Override
		public String getStepTitle() {
			return GuiLanguageTools.getResource("LB_SNAPSHOT_RESTORE_DATA");
		}

		@Override
		public String getStepName() {
			return getStepTitle();
		}

		/** At least one path, and a target path when not restoring to the original paths. */
		@Override
		public boolean checkDataValidity(boolean showTipBox) {
			String msg = null;
			// Only the first problem is reported: no ticked path comes before a blank target for
			// another path. The target is tested after trimming, the same value updateData stores.
			if (tree.getRuleVec().isEmpty()) {
				msg = GuiLanguageTools.getResource("MSG_NO_PATH_SELECT");
			} else if (rbOther.isSelected() && RoseString.isNull(tfDest.getText().trim())) {
				msg = GuiLanguageTools.getResource("MSG_SNAPSHOT_RESTORE_NO_TARGET_PATH");
			}
			if (null != msg && showTipBox) {
				Dlg.showMessage(this, msg, 0, GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), JOptionPane.ERROR_MESSAGE);
			}
			return null == msg;
		}
	}

	/** What will be restored. */
	private class DetailStep extends WizardStepPanel {
		private static final long serialVersionUID = 1L;

		private RReadOnlyTextArea taContent = new RReadOnlyTextArea();

		DetailStep(InterfWizardParent parent) {
			super(parent, INDEX_DETAIL);
			taContent.setEditable(false);
			setLayout(new BorderLayout());
			add(new JScrollPane(taContent), BorderLayout.CENTER);
		}

		void initData() {
			// The server comes from the manager, set when leaving the server step; everything else
			// is read directly from the data step's controls at arrival. With /data ticked,
			// restored to source, and start ticked, the text ends with the path line, the source
			// button text, then the start box text and ": On".
			StringBuilder text = new StringBuilder();
			text.append(GuiLanguageTools.getResource("LB_SNAPSHOT_RESTORE_SERVER")).append(' ')
					.append(mgr.getSelectedCluSrv().getServerName()).append('\n');
			text.append(GuiLanguageTools.getResource("LB_SNAPSHOT_RESTORE_DATA")).append('\n');
			for (struct_dataset_rule rule : dataPnl.tree.getRuleVec()) {
				text.append("  ").append(rule.getPath()).append('\n');
			}
			text.append(dataPnl.rbSource.isSelected() ? dataPnl.rbSource.getText()
					: dataPnl.rbOther.getText() + " " + dataPnl.tfDest.getText().trim()).append('\n');
			text.append(dataPnl.cbStart.getText()).append(": ").append(dataPnl.cbStart.isSelected() ? "On" : "Off");
			taContent.setText(text.toString());
		}

		@Override
		public String getStepTitle() {
			return GuiLanguage.wizard_navigation_display_detail.tag_s;
		}

		@Override
		public String getStepName() {
			return getStepTitle();
		}

		@Override
		public boolean checkDataValidity(boolean showTipBox) {
			return true;
		}
	}
}
