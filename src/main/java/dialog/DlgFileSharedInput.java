package dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Interface.InterfaceInputFileShared;
import language.GuiLanguage;
import language.GuiLanguageTools;
import sys.RoseConst;

/**
 * Modal input of a file share of a job: share name and the shared path on the server; the owner
 * rejects names or paths it already has.
 */
public class DlgFileSharedInput extends JDialog {
	private static final long serialVersionUID = 1L;

	/** Windows share names are limited to 80 characters. */
	public static final int MAX_SHARE_NAME = 80;

	private final InterfaceInputFileShared owner;
	private final int opType;
	private JTextField tfName = new JTextField(30);
	private JTextField tfPath = new JTextField(30);
	private JButton btnOk = new JButton();
	private JButton btnCancel = new JButton();

	/**
	 * ioSrvId names the server the share is on; opType 0 adds, 1 modifies the owner's selected
	 * share; titleKey is the language key of the title.
	 */
	public DlgFileSharedInput(Window parent, InterfaceInputFileShared owner, int ioSrvId, int opType, String titleKey) {
		super(parent, GuiLanguageTools.getResource(titleKey), ModalityType.APPLICATION_MODAL);
		this.owner = owner;
		this.opType = opType;
		btnOk.setText(GuiLanguageTools.getResource("BTN_OK"));
		btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
		JPanel body = new JPanel(new GridBagLayout());
		body.add(new JLabel(GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_SHARED_NAME")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 10, 5, 5), 0, 0));
		body.add(tfName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
		body.add(new JLabel(GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_SHARED_PATH")),
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 10, 5, 5), 0, 0));
		body.add(tfPath, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(body, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == btnOk) {
					ok();
				} else {
					dispose();
				}
			}
		};
		btnOk.addActionListener(listener);
		btnCancel.addActionListener(listener);
		getRootPane().setDefaultButton(btnOk);
		setResizable(false);
		pack();
	}

	public void initNameAndPath(String name, String path) {
		tfName.setText(name);
		tfPath.setText(path);
	}

	private void ok() {
		String name = tfName.getText().trim();
		String path = tfPath.getText().trim();
		String error = checkInput(name, path);
		if (null != error) {
			Dlg.showMessage(this, error, 0, GuiLanguage.msgbox_title_error, 0);
			return;
		}
		if (owner.addFileSharedNameAndPath(opType, name, path)) {
			dispose();
		}
	}

	/**
	 * The error message, or null: the name must be 1..80 characters without the characters
	 * RoseConst forbids, the path an absolute Windows path such as C:\data.
	 */
	static String checkInput(String name, String path) {
		if (name.isEmpty() || name.length() > MAX_SHARE_NAME) {
			return GuiLanguageTools.getResource("MSG_SHARE_NAME_INVALID");
		}
		for (String c : RoseConst.Alias_FileSharedName_Invalid_Char) {
			if (name.contains(c)) {
				return GuiLanguageTools.getResource("MSG_SHARE_NAME_INVALID") + " " + c;
			}
		}
		if (!path.matches("[A-Za-z]:\\\\.*") || path.indexOf('/') != -1) {
			return "[" + path + "] " + GuiLanguageTools.getResource("MSG_SHARE_PATH_INVALID");
		}
		return null;
	}
}
