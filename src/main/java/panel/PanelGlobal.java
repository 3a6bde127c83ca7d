package panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import language.GuiLanguageTools;

import struct.StructResGlobal;

import sys.RoseSys;

/**
 * The General page of the global dialog: the global's name (editable), its GUID and its mode.
 */
public class PanelGlobal extends JPanel {
	private static final long serialVersionUID = 1L;

	private JLabel lbName = new JLabel();
	private JTextField tfName = new JTextField();
	private JLabel lbGuid = new JLabel();
	private JLabel lbGuidValue = new JLabel();
	private JLabel lbMode = new JLabel();
	private JLabel lbModeValue = new JLabel();

	public PanelGlobal() {
		setLayout(new GridBagLayout());
		addRow(lbName, tfName);
		addRow(lbGuid, lbGuidValue);
		addRow(lbMode, lbModeValue);
		// the filler takes the spare height so the rows stay at the top
		add(new JPanel(), new GridBagConstraints(0, -1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		Object[][] list = new Object[][] {
				{ lbName, "LB_GLOBAL_NAME" },
				{ lbGuid, "LB_GLOBAL_GUID" },
				{ lbMode, "LB_MODE" },
		};
		GuiLanguageTools.installMultiLanguage(list);
	}

	private void addRow(JLabel label, java.awt.Component value) {
		add(label, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(8, 10, 0, 5), 0, 0));
		add(value, new GridBagConstraints(1, -1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 10), 0, 0));
	}

	/** Shows the global's name, GUID and mode. */
	public void updateData(StructResGlobal global) {
		tfName.setText(global.getName());
		lbGuidValue.setText(global.getGuid().getGuidString());
		lbModeValue.setText(GuiLanguageTools.getResource(RoseSys.getModeNameRes(global.getJobMode())));
	}

	/** Sets the name on both sides; a blank name keeps the name each side has. */
	public void buildData(StructResGlobal global, StructResGlobal otherGlobal) {
		String name = tfName.getText().trim();
		if (name.isEmpty()) {
			return;
		}
		global.setName(name);
		otherGlobal.setName(name);
	}

	public void setEnableState(boolean isEnable) {
		tfName.setEditable(isEnable);
	}
}
