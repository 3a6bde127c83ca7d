package global_cnn;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import language.GuiLanguageTools;

import struct.struct_new_global_cnn;

/**
 * The global connection settings on the Data page of the global dialog: the name of the global
 * connection group and the control file its connections share. Only the control file of an
 * existing group can be edited; a new group gets its name and control file from the data page.
 */
public class PanelGlobalCnn extends JPanel {
	private static final long serialVersionUID = 1L;

	private JLabel lbName = new JLabel();
	private JLabel lbNameValue = new JLabel();
	private JLabel lbControlFile = new JLabel();
	private JTextField tfControlFile = new JTextField();
	/** The group as the agent holds it; null for a global that has none yet. */
	private struct_new_global_cnn oldCnn = null;
	private String oldControlFile = "";

	public PanelGlobalCnn() {
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(""));
		add(lbName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		add(lbNameValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		add(lbControlFile, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		add(tfControlFile, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		Object[][] list = new Object[][] {
				{ this, "TB_GLOBAL_CNN" },
				{ lbName, "LB_GLOBAL_CNN_NAME" },
				{ lbControlFile, "LB_GLOBAL_CNN_CONTROL_FILE" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		initialize(null);
	}

	/** Shows the global connection group read by command 178, or null for a new one. */
	public void initialize(struct_new_global_cnn globalCnn) {
		oldCnn = globalCnn;
		oldControlFile = null == globalCnn ? "" : globalCnn.getControlFileName();
		lbNameValue.setText(null == globalCnn ? GuiLanguageTools.getResource("TXT_GLOBAL_CNN_NEW") : globalCnn.getName());
		tfControlFile.setText(oldControlFile);
		tfControlFile.setEnabled(null != globalCnn);
	}

	public boolean isNewGlobalCnn() {
		return null == oldCnn;
	}

	/** True for a new group, or when the control file was edited. */
	public boolean isGlobalCnnParamChanged() {
		return isNewGlobalCnn() || !oldControlFile.equals(tfControlFile.getText().trim());
	}

	/** The group with the panel's values; for a new group the caller sets name and control file. */
	public struct_new_global_cnn getGloablCnnStruct() {
		struct_new_global_cnn globalCnn = new struct_new_global_cnn();
		if (!isNewGlobalCnn()) {
			globalCnn.setName(oldCnn.getName());
			globalCnn.setLocalCnnName(oldCnn.getLocalCnnName());
			globalCnn.setControlFileName(tfControlFile.getText().trim());
		}
		return globalCnn;
	}

	public void setEnableState(boolean isEnable) {
		lbName.setEnabled(isEnable);
		lbControlFile.setEnabled(isEnable);
		tfControlFile.setEnabled(isEnable && !isNewGlobalCnn());
	}
}
