/*
 * Edits a cluster name in a dialog whose OK refuses a blank name. After such a refusal the dialog
 * stays open for another try, so callers read getOption before trusting getClusterName.
 */
package dialog;

import com.rose.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import language.GuiLanguage;
import language.GuiLanguageTools;

import sys.SysTools;

/**
 * Asks for a new name of a cluster. getOption is 0 when OK was pressed, 1 otherwise; getClusterName
 * gives the name typed (trimmed).
 */
public class DlgModifyClusterName extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private JLabel lbName = new JLabel();
	private JTextField tfName = new JTextField(20);
	/**
	 * Starts at 1, so closing the dialog any way other than an accepted OK reports a cancel.
	 */
	private int option = 1;

	public DlgModifyClusterName(Frame parent, String clusterName) {
		super(parent);
		tfName.setText(clusterName);
		JPanel plBody = new JPanel(new BorderLayout(5, 0));
		plBody.add(lbName, BorderLayout.WEST);
		plBody.add(tfName, BorderLayout.CENTER);
		setBodyPanel(plBody);
		showOKCancelButton();
		showDescribePanel(false);
		setResizable(false);
		Object[][] list = new Object[][] {
				{ this, "DLG_TITLE_MODIFY_CLUSTER_NAME" },
				{ lbName, "LB_CLUSTER_NAME" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		SysTools.setDialogSize(this, 360, 130);
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		// The check uses the trimmed text, so a name of only spaces counts as empty and is
		// refused.
		if (getClusterName().isEmpty()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_CLUSTER_NAME_NOT_NULL"), 0, GuiLanguage.msgbox_title_error, 0);
			tfName.requestFocusInWindow();
			return;
		}
		// Set only once the name has passed, so a refused name leaves the option at 1.
		option = 0;
		super.btnOkActionPerformend(e);
	}

	/** 0 when OK was pressed, 1 when cancelled. */
	public int getOption() {
		return option;
	}

	/**
	 * Trimmed on every call, so "  main  " comes back as "main".
	 */
	public String getClusterName() {
		return tfName.getText().trim();
	}
}
