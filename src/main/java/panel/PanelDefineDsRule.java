/*
 * Edits the rules of a dataset on one server through a read-only table that mirrors ruleVec row
 * for row. initial binds the server and copies the given rules into ruleVec, and refreshTable
 * rebuilds the table from that vector after every change. Browse and Add open DlgAddNewRule, which
 * hands its rule back through addAExpandRule. There it is checked against the shared volumes and
 * the existing paths before it is stored. Each edit sets ruleChanged for the caller to read, and
 * the buttons stay disabled until initial has bound an online server.
 */
package panel;

import Interface.InterfaceAddNewRule;

import dialog.Dlg;
import dialog.DlgAddNewRule;
import dialog.DlgDefineDsRule;
import dialog.DlgRemoteDirectory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;

import struct.struct_dataset_rule;

import sys.RoseSys;

import util.RoseTools;

/**
 * The rules of a dataset on one server: a table of rule paths, added by browsing the server's
 * directories or by typing them (DlgAddNewRule), modified and removed; plus the application
 * instance name and the "application rules" mark.
 */
public class PanelDefineDsRule extends JPanel implements InterfaceAddNewRule {
	private static final long serialVersionUID = 1L;

	private final DlgDefineDsRule owner;
	/**
	 * Working copies of the rules; doModify and doDelete use the selected table row as an index
	 * here, so the table must keep the vector's order.
	 */
	private final Vector<struct_dataset_rule> ruleVec = new Vector<struct_dataset_rule>();
	/**
	 * A rule whose path lies on one of these volumes is refused in addAExpandRule.
	 */
	private Vector<String> shareVolumeList = new Vector<String>();
	private IOServer ioSrv;
	private int appType = 0;
	private boolean appReserved = false;
	/**
	 * Set by every add, modify, delete, clear or mark change; cleared by initial or by
	 * setRuleChangedFlag.
	 */
	private boolean ruleChanged = false;

	/**
	 * No cell is editable, so every change goes through the buttons. Columns 1 and 2 report
	 * Boolean, so JTable draws the include and recurse flags as check boxes.
	 */
	private final DefaultTableModel tableModel = new DefaultTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return 0 == column ? String.class : Boolean.class;
		}
	};
	private final JTable tbRules = new JTable(tableModel);
	private final JButton btnBrowse = new JButton();
	private final JButton btnAdd = new JButton();
	private final JButton btnModify = new JButton();
	private final JButton btnDelete = new JButton();
	private final JLabel lbInstance = new JLabel();
	private final JTextField tfInstance = new JTextField();

	/** width and height size the rule table. */
	public PanelDefineDsRule(DlgDefineDsRule owner, int width, int height) {
		this.owner = owner;
		putComponents(width, height);
		installMultiLanguage();
		adjustButtons();
	}

	private void putComponents(int width, int height) {
		tbRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbRules.getTableHeader().setReorderingAllowed(false);
		// A new selection can enable or disable Modify and Delete.
		tbRules.getSelectionModel().addListSelectionListener(e -> adjustButtons());
		JScrollPane sp = new JScrollPane(tbRules);
		sp.setPreferredSize(new Dimension(width, height));
		btnBrowse.addActionListener(e -> doBrowse());
		btnAdd.addActionListener(e -> showRuleDialog(new struct_dataset_rule(), false));
		btnModify.addActionListener(e -> doModify());
		btnDelete.addActionListener(e -> doDelete());

		JPanel plBtn = new JPanel(new GridBagLayout());
		JButton[] btns = { btnBrowse, btnAdd, btnModify, btnDelete };
		for (int i = 0; i < btns.length; i++) {
			plBtn.add(btns[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
					new Insets(0, 5, 5, 0), 0, 0));
		}
		// The filler takes the spare height, so the buttons stay at the top of their column.
		plBtn.add(new JPanel(), new GridBagConstraints(0, btns.length, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));

		setLayout(new GridBagLayout());
		add(sp, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(plBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		add(lbInstance, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		add(tfInstance, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0), 0, 0));
	}

	private void installMultiLanguage() {
		Object[][] list = { { btnBrowse, "BTN_BROWSE" }, { btnAdd, "BTN_ADD" }, { btnModify, "BTN_MODIFY" }, { btnDelete, "BTN_DEL" },
				{ lbInstance, "LB_APP_INSTANCE_NAME" } };
		GuiLanguageTools.installMultiLanguage(list);
		tableModel.setColumnIdentifiers(new Object[] { GuiLanguageTools.getResource("LB_RULE_PATH"), GuiLanguageTools.getResource("LB_RULE_INCLUDE"),
				GuiLanguageTools.getResource("LB_RULE_RECURSE") });
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		tbRules.setEnabled(enabled);
		tfInstance.setEnabled(enabled);
		adjustButtons();
	}

	private void adjustButtons() {
		// With no server (before initial or after resetAuth) every button is disabled, because
		// each dialog needs ioSrv.
		boolean enabled = isEnabled() && null != ioSrv;
		boolean selected = tbRules.getSelectedRow() != -1;
		btnBrowse.setEnabled(enabled);
		btnAdd.setEnabled(enabled);
		btnModify.setEnabled(enabled && selected);
		btnDelete.setEnabled(enabled && selected);
	}

	/**
	 * Shows the rules (copies) of the server ioServerId; shared volumes may hold no rule. Returns
	 * false when the server is unknown or offline.
	 */
	public boolean initial(int appType, int ioServerId, boolean isRevAppRules, Vector<struct_dataset_rule> srcRuleVec, Vector<String> shareVolumeList) {
		// On an unknown or offline server this returns before any field changes, so the panel
		// keeps its previous rules.
		IOServer srv = RoseSys.getIoServerById(ioServerId);
		if (null == srv || !srv.is_online()) {
			return false;
		}
		this.ioSrv = srv;
		this.appType = appType;
		this.appReserved = isRevAppRules;
		// A null list becomes empty, so the shared-volume loop in addAExpandRule runs zero times.
		this.shareVolumeList = null == shareVolumeList ? new Vector<String>() : shareVolumeList;
		ruleVec.clear();
		for (struct_dataset_rule rule : srcRuleVec) {
			// The copies keep edits out of srcRuleVec; the caller reads the result through
			// getRuleList.
			ruleVec.add(rule.Clone());
		}
		ruleChanged = false;
		refreshTable();
		return true;
	}

	private void refreshTable() {
		// Clearing the model also drops the selection, so adjustButtons then disables Modify and
		// Delete.
		tableModel.setRowCount(0);
		for (struct_dataset_rule rule : ruleVec) {
			tableModel.addRow(new Object[] { rule.getPath(), rule.isInclude(), rule.isRecsub() });
		}
		adjustButtons();
	}

	private void doBrowse() {
		DlgRemoteDirectory dlg = new DlgRemoteDirectory(owner, ioSrv);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
		if (dlg.isCanceled()) {
			return;
		}
		// The browsed directory is proposed as an include, recursive directory rule. It is stored
		// only if DlgAddNewRule calls back addAExpandRule.
		struct_dataset_rule rule = new struct_dataset_rule();
		rule.setPath(dlg.getSelectedPath());
		rule.setInclude(true);
		rule.setRecsub(true);
		rule.setDirRule(true);
		showRuleDialog(rule, false);
	}

	private void doModify() {
		int row = tbRules.getSelectedRow();
		if (-1 == row) {
			return;
		}
		// ruleChanged is set and the table rebuilt once setVisible returns, without comparing the
		// rule to its state before the dialog.
		showRuleDialog(ruleVec.get(row), true);
		ruleChanged = true;
		refreshTable();
	}

	private void doDelete() {
		int row = tbRules.getSelectedRow();
		if (-1 == row) {
			return;
		}
		ruleVec.remove(row);
		ruleChanged = true;
		refreshTable();
	}

	private void showRuleDialog(struct_dataset_rule rule, boolean isModify) {
		// The dialog gets this panel as its InterfaceAddNewRule target and the server's directory
		// separator.
		DlgAddNewRule dlg = new DlgAddNewRule(owner, this, ioSrv.get_dir_char());
		dlg.initialize(rule, isModify);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/** Takes a rule from DlgAddNewRule: refused (with its message) on a shared volume or when the path is already a rule. */
	@Override
	public boolean addAExpandRule(struct_dataset_rule rule, boolean isModify) {
		// Shared volumes are checked first, then exact path equality. For example, a second rule
		// for a path already in ruleVec is refused with MSG_RULE_PATH_REPEAT, and nothing changes.
		for (String volume : shareVolumeList) {
			if (struct_dataset_rule.isOnVolume(rule.getPath(), volume, false)) {
				Dlg.showMessage(owner, GuiLanguageTools.getResource("MSG_RULE_ON_SHARE_VOLUME"), 0, GuiLanguage.msgbox_title_error, 0);
				return false;
			}
		}
		for (struct_dataset_rule exist : ruleVec) {
			if (exist.getPath().equals(rule.getPath())) {
				Dlg.showMessage(owner, GuiLanguageTools.getResource("MSG_RULE_PATH_REPEAT"), 0, GuiLanguage.msgbox_title_error, 0);
				return false;
			}
		}
		// A new rule takes the panel's current application mark, so it matches the rules marked by
		// setAppResverdForAll.
		rule.setApp(appReserved);
		ruleVec.add(rule);
		ruleChanged = true;
		refreshTable();
		return true;
	}

	/**
	 * Returns the panel's own vector, not a copy, so changes made by the caller show up at the
	 * next refreshTable.
	 */
	public Vector<struct_dataset_rule> getRuleList() {
		return ruleVec;
	}

	public void clearRuleVec() {
		ruleVec.clear();
		ruleChanged = true;
		refreshTable();
	}

	public String getAppInstanceName() {
		return tfInstance.getText().trim();
	}

	public void setAppInstanceName(String instanceName) {
		tfInstance.setText(null == instanceName ? "" : instanceName);
	}

	public int getCurrentAppType() {
		return appType;
	}

	/** 1 when the rules are marked as the application's, else 0. */
	public int isRevAppRules() {
		// The mark is given as 1 or 0 rather than as a boolean.
		return appReserved ? 1 : 0;
	}

	/** Marks or unmarks every rule as the application's; marking needs at least one rule. */
	public boolean setAppResverdForAll(boolean reserved) {
		// With no rules, a request to mark returns false and leaves appReserved unchanged.
		// Unmarking always succeeds, even on an empty list.
		if (reserved && ruleVec.isEmpty()) {
			return false;
		}
		appReserved = reserved;
		for (struct_dataset_rule rule : ruleVec) {
			rule.setApp(reserved);
		}
		ruleChanged = true;
		return true;
	}

	public boolean ruleChangedByUser() {
		return ruleChanged;
	}

	public void setRuleChangedFlag(boolean changed) {
		ruleChanged = changed;
	}

	/** Forgets the server, so the next initial reads it again. */
	public void resetAuth() {
		// Without a server, adjustButtons disables every button until initial binds one again.
		ioSrv = null;
		adjustButtons();
	}
}
