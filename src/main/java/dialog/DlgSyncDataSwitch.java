/*
 * Confirmation dialog that uses AbstractDialog's OK/Cancel buttons around a body made of a wrapped
 * read-only description and a "sync data" checkbox. The OK button is labeled as the app-service
 * switch action. The caller reads isCancel and isSyncData after the dialog closes.
 */
package dialog;

import com.rose.swing.AbstractDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import language.GuiLanguage;
import language.GuiLanguageTools;

import util.RoseTools;

public class DlgSyncDataSwitch extends AbstractDialog {
	private static final long serialVersionUID = -2222292153180568783L;

	private JCheckBox		  cbSyncData;
	private JTextArea		  textArea;
	/**
	 * Stays true unless OK is pressed, so closing the window or pressing Cancel both count as
	 * cancel.
	 */
	private boolean			  isCancel = true;

	public DlgSyncDataSwitch(Window parent) {
		super(parent);
		putComponents();
		installMultiLanguage();
		this.setResizable(false);
		RoseTools.toCenter(this);
	}

	private void putComponents() {
		// The placeholder text is replaced in installMultiLanguage; the box starts checked.
		cbSyncData = new JCheckBox("SyncData");
		cbSyncData.setSelected(true);
		textArea = new JTextArea();
		// Transparent, non-editable and wrapped so it reads as a multi-line label.
		textArea.setOpaque(false);
		textArea.setLineWrap(true);
		textArea.setEditable(false);

		JPanel plBody = new JPanel();
		plBody.setLayout(new GridBagLayout());
		plBody.add(textArea, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		plBody.add(cbSyncData, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		setBodyPanel(plBody);
		showDescribePanel(false);
	}

	public void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ this.btnOk, "MI_MAIN_MENU_APP_SERVICE_SWITCH" },
				{ this.btnCancel, "BTN_CANCEL" },
				{ this.textArea, "MSGBOX_SYN_DATA_SWITCH_DLG_DES" },
				{ this.cbSyncData, "SYNC_DATA" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		this.setTitle(GuiLanguage.msgbox_title_message.tag_s);
		// Non-Chinese text gets a taller dialog: 350x190 instead of 350x160, since resizing is
		// disabled.
		if (GuiLanguageTools.is_language_chinese()) {
			this.setSize(new Dimension(350, 160));
		} else {
			this.setSize(new Dimension(350, 190));
		}
	}
	
	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		// Set before delegating to the base OK handler, so the flag is already in place when that
		// handler runs.
		isCancel = false;
		super.btnOkActionPerformend(e);
	}

	public boolean isCancel() {
		return isCancel;
	}

	public boolean isSyncData() {
		return this.cbSyncData.isSelected();
	}
}
