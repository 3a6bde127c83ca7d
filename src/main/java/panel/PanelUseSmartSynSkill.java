package panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import dialog.Dlg;
import language.GuiLanguage;
import language.GuiLanguageTools;
import struct.struct_intelligent_sync_tech;

/**
 * Smart (intelligent) sync of a connection: whether it is used and for which file types, as a
 * ";"-separated list of patterns such as "*.mdf;*.ldf".
 */
public class PanelUseSmartSynSkill extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Characters a file-type pattern may not contain. */
	private static final String INVALID_CHARS = "\\/:\"<>|";
	private static final int MAX_FILE_TYPES_LENGTH = 255;

	private JCheckBox cbUse = new JCheckBox();
	private JLabel lbFileTypes = new JLabel();
	private JTextField tfFileTypes = new JTextField();
	private boolean enabled = true;

	public PanelUseSmartSynSkill() {
		setLayout(new GridBagLayout());
		cbUse.setText(GuiLanguageTools.getResource("START_SET_SMART_VERIFY"));
		lbFileTypes.setText(GuiLanguageTools.getResource("LB_SMART_SYNC_FILE_TYPES"));
		add(cbUse, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(lbFileTypes, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
		add(tfFileTypes, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		cbUse.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateState();
			}
		});
		updateState();
	}

	private void updateState() {
		cbUse.setEnabled(enabled);
		lbFileTypes.setEnabled(enabled && cbUse.isSelected());
		tfFileTypes.setEnabled(enabled && cbUse.isSelected());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		updateState();
	}

	/** Offers the file types of the job's application; smart sync is on when it has any. */
	public void setDefaultFileType(int appType) {
		String fileTypes = AppKind.of(appType).fileTypes;
		tfFileTypes.setText(fileTypes);
		cbUse.setSelected(!fileTypes.isEmpty());
		updateState();
	}

	public void iniitFromStruct(struct_intelligent_sync_tech tech) {
		cbUse.setSelected(tech.isEnable());
		tfFileTypes.setText(null == tech.getFileTypes() ? "" : tech.getFileTypes());
		updateState();
	}

	/** A new struct with the panel's values; the caller sets the connection id. */
	public struct_intelligent_sync_tech getIntellSyncTech() {
		struct_intelligent_sync_tech tech = new struct_intelligent_sync_tech();
		tech.setEnable(cbUse.isSelected());
		tech.setFileTypes(tfFileTypes.getText().trim());
		return tech;
	}

	public boolean checkDataValid() {
		return checkDataValid(true);
	}

	/**
	 * When used: at least one pattern, none containing \ / : " < > |, at most 255 characters in
	 * all. A failed check shows a message only when showTipBox is set.
	 */
	public boolean checkDataValid(boolean showTipBox) {
		if (!cbUse.isSelected()) {
			return true;
		}
		String text = tfFileTypes.getText().trim();
		String error = null;
		if (text.replace(";", "").trim().isEmpty()) {
			error = GuiLanguageTools.getResource("MSG_SMART_SYNC_FILE_TYPES_EMPTY");
		} else if (text.length() > MAX_FILE_TYPES_LENGTH) {
			error = GuiLanguageTools.getResource("MSG_SMART_SYNC_FILE_TYPES_TOO_LONG");
		} else {
			for (int i = 0; i < INVALID_CHARS.length(); i++) {
				if (text.indexOf(INVALID_CHARS.charAt(i)) != -1) {
					error = GuiLanguageTools.getResource("MSG_SMART_SYNC_FILE_TYPES_INVALID") + " "
							+ INVALID_CHARS.charAt(i);
					break;
				}
			}
		}
		if (null == error) {
			return true;
		}
		if (showTipBox) {
			Dlg.showMessage(this, error, 0, GuiLanguage.msgbox_title_error, 0);
			tfFileTypes.requestFocus();
		}
		return false;
	}
}
