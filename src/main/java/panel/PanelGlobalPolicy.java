package panel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import language.GuiLanguageTools;

import struct.StructResGlobal;

/**
 * The switch policy of a global between its two groups: which group is active by default, and
 * what happens on a shutdown, an error or a conflict of the active group. The two connection
 * boxes apply only while the global replicates its data.
 */
public class PanelGlobalPolicy extends JPanel {
	private static final long serialVersionUID = 1L;

	private JPanel pnlDefActive = new JPanel();
	private JRadioButton rbLocalActive = new JRadioButton();
	private JRadioButton rbRemoteActive = new JRadioButton();
	private JPanel pnlPolicy = new JPanel();
	private JCheckBox cbShutdownTake = new JCheckBox();
	private JCheckBox cbShutdownConn = new JCheckBox();
	private JCheckBox cbErrorSwitch = new JCheckBox();
	private JCheckBox cbSwitchConn = new JCheckBox();
	private JCheckBox cbConflictDef = new JCheckBox();
	private boolean enabled = true;
	private boolean cnnEnabled = true;

	/**
	 * @param owner the dialog that holds the panel (DlgModifyGlobal or the policy dialog); the
	 *            panel reports nothing back to it
	 */
	public PanelGlobalPolicy(Component owner) {
		ButtonGroup group = new ButtonGroup();
		group.add(rbLocalActive);
		group.add(rbRemoteActive);
		rbLocalActive.setSelected(true);
		pnlDefActive.setLayout(new GridBagLayout());
		pnlDefActive.setBorder(new TitledBorder(""));
		pnlDefActive.add(rbLocalActive, row(0));
		pnlDefActive.add(rbRemoteActive, row(0));
		pnlPolicy.setLayout(new GridBagLayout());
		pnlPolicy.setBorder(new TitledBorder(""));
		pnlPolicy.add(cbShutdownTake, row(0));
		pnlPolicy.add(cbShutdownConn, row(20));
		pnlPolicy.add(cbErrorSwitch, row(0));
		pnlPolicy.add(cbSwitchConn, row(20));
		pnlPolicy.add(cbConflictDef, row(0));
		setLayout(new GridBagLayout());
		add(pnlDefActive, new GridBagConstraints(0, -1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(8, 10, 0, 10), 0, 0));
		add(pnlPolicy, new GridBagConstraints(0, -1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(8, 10, 0, 10), 0, 0));
		add(new JPanel(), new GridBagConstraints(0, -1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		ItemListener listener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateState();
			}
		};
		cbShutdownTake.addItemListener(listener);
		cbErrorSwitch.addItemListener(listener);
		Object[][] list = new Object[][] {
				{ pnlDefActive, "TB_GLOBAL_DEFAULT_ACTIVE" },
				{ pnlPolicy, "TB_GLOBAL_SWITCH_POLICY" },
				{ cbShutdownTake, "CB_GLOBAL_SHUTDOWN_TAKE" },
				{ cbShutdownConn, "CB_GLOBAL_SHUTDOWN_CNN" },
				{ cbErrorSwitch, "CB_GLOBAL_ERROR_SWITCH" },
				{ cbSwitchConn, "CB_GLOBAL_SWITCH_CNN" },
				{ cbConflictDef, "CB_GLOBAL_CONFLICT_DEF" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		updateState();
	}

	private static GridBagConstraints row(int indent) {
		return new GridBagConstraints(0, -1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 5 + indent, 2, 5), 0, 0);
	}

	// a connection box follows the takeover or switch it belongs to
	private void updateState() {
		rbLocalActive.setEnabled(enabled);
		rbRemoteActive.setEnabled(enabled);
		cbShutdownTake.setEnabled(enabled);
		cbErrorSwitch.setEnabled(enabled);
		cbConflictDef.setEnabled(enabled);
		cbShutdownConn.setEnabled(enabled && cnnEnabled && cbShutdownTake.isSelected());
		cbSwitchConn.setEnabled(enabled && cnnEnabled && cbErrorSwitch.isSelected());
	}

	/**
	 * Shows the policy of this side's global; localGroup and otherGroup label the two groups,
	 * e.g. "GroupA(host1 & host2)".
	 */
	public void updateData(StructResGlobal global, String localGroup, String otherGroup) {
		rbLocalActive.setText(localGroup);
		rbRemoteActive.setText(otherGroup);
		rbLocalActive.setSelected(global.isDefActive());
		rbRemoteActive.setSelected(!global.isDefActive());
		cbShutdownTake.setSelected(global.isShutdownTake());
		cbShutdownConn.setSelected(global.isShutdownConn());
		cbErrorSwitch.setSelected(global.isErrorSwitch());
		cbSwitchConn.setSelected(global.isSwitchConn());
		cbConflictDef.setSelected(global.isConflictDef());
		setAboutConnectionComponentsEnbale(global.hasRepConn());
	}

	/**
	 * Writes the policy into one side's global: the same flags for both sides (a connection flag
	 * only while the connection boxes apply), and default active for the side of the selected
	 * group (isLocal: the global of this panel's local group).
	 */
	public void buildData(StructResGlobal global, boolean isLocal) {
		global.setIsDefActive(isLocal ? rbLocalActive.isSelected() : rbRemoteActive.isSelected());
		global.setShutdownTake(cbShutdownTake.isSelected());
		global.setShutdownConn(cnnEnabled && cbShutdownTake.isSelected() && cbShutdownConn.isSelected());
		global.setErrorSwitch(cbErrorSwitch.isSelected());
		global.setSwitchConn(cnnEnabled && cbErrorSwitch.isSelected() && cbSwitchConn.isSelected());
		global.setConflictDef(cbConflictDef.isSelected());
	}

	/** Enables the connection boxes, which need bound data. */
	public void setAboutConnectionComponentsEnbale(boolean isEnable) {
		cnnEnabled = isEnable;
		updateState();
	}

	public void setEnableState(boolean isEnable) {
		enabled = isEnable;
		updateState();
	}
}
