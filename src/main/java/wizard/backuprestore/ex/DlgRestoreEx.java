/*
 * Loads a BackupUnitObject from a .conf file, read under the key "ConfigUnit" that DlgBackupEx
 * writes, and passes it to the restore configuration wizard. The path field is read-only, so only
 * the file chooser can fill it. On OK the path is checked and the file is parsed. On success this
 * dialog is disposed and the wizard from DlgWizardFactory is centered and shown. Any failure shows
 * a message and leaves this dialog open.
 */
package wizard.backuprestore.ex;

import com.rose.config.ConfigFileInput;
import com.rose.config.ConfigFileStreamFactory;
import com.rose.swing.RDialog;
import com.rose.wizard.DlgWizardExtend;

import dialog.Dlg;

import extend.RFileChooser;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import language.GuiLanguage;
import language.GuiLanguageTools;

import util.RoseString;
import util.RoseTools;

import wizard.DlgWizardFactory;

/**
 * 
 * 还原窗口
 * 
 */
public class DlgRestoreEx extends RDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JLabel lbDes = new JLabel();

	private JLabel lbBrowFile = new JLabel();

	private JTextField tfFilePath = new JTextField();

	private JButton btnBrowFile = new JButton();

	private JLabel lbStepName = new JLabel();

	private JButton btnOK = new JButton();

	private JButton btnCancel = new JButton();

	public DlgRestoreEx(Window parent) {
		super(parent);
		// The localized texts are installed before the layout is built, so each component already
		// has its label when it is added.
		this.installMutiLauguage();
		this.installComponent();
		setSize(350, 140);
		setMinimumSize(new Dimension(300, 140));
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
	}

	/**
	 * 初始化组件
	 */
	private void installComponent() {
		btnBrowFile.setText("...");
		tfFilePath.setEditable(false);
		// Setting null leaves the field empty, so an OK press before browsing fails the path
		// check.
		tfFilePath.setText(null);

		this.setLayout(new GridBagLayout());

		btnBrowFile.addActionListener(this);

		this.add(lbDes, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0.0f,
				0.0f, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(15, 5, 0, 0), 0, 0));

		this.add(lbBrowFile, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0f,
				0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

		this.add(tfFilePath, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
				1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

		this.add(btnBrowFile, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1,
				0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));

		JPanel btnPnl = new JPanel();

		btnPnl.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));

		btnPnl.add(btnOK);
		btnOK.addActionListener(this);

		btnCancel.addActionListener(this);
		btnPnl.add(btnCancel);

		// A weighty of 1.0 makes the button row absorb the extra height when the dialog grows.
		this.add(btnPnl, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0, 0.0f,
				1.0f, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(10, 5, 10, 0), 0, 0));
	}

	/**
	 * 读取配置文件
	 */
	@SuppressWarnings("resource")
	private BackupUnitObject readConfig(String filePath) {
		// Returns null on every failure after telling the user, and sure() treats null as a signal
		// to stop.
		BackupUnitObject obj = null;
		ConfigFileInput in = null;

		try {
			in = ConfigFileStreamFactory.getFileInput(filePath);
			obj = new BackupUnitObject();

			int ret = ConfigFileStreamFactory.readConfigFileObject(in, "ConfigUnit", obj);

			// A return code of 500 from readConfigFileObject is reported as a format error and the
			// object is discarded. Any other code keeps the object.
			if (500 == ret) {
				Dlg.showErrMsg(this, "配置文件格式错误", JOptionPane.OK_OPTION);
				obj = null;
			}
		} catch (IOException e) {
			String msg = GuiLanguageTools.getResource("MSG_INVALID_CONFIG_FILE");
			Dlg.showMessage(this, msg, JOptionPane.OK_OPTION, GuiLanguage.msgbox_title_error, JOptionPane.OK_OPTION);
			obj = null;
		} finally {
			if (null != in) {
				try {
					// A failure while closing is ignored because the result has already been
					// decided.
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return obj;
	}

	private boolean checkValidity(String filePath) {
		// When the check fails, the user sees MSG_NO_PATH and sure() returns before any file is
		// opened.
		if (RoseString.isNull(filePath)) {
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_NO_PATH"), JOptionPane.OK_OPTION);
			return false;
		}
		return true;
	}

	/**
	 * 设置多语言
	 */
	private void installMutiLauguage() {
		Object[][] list = { { lbStepName, "STR_BROW_FILE" }, { lbDes, "LB_DES" }, { btnOK, "BTN_OK" },
				{ btnCancel, "BTN_CANCEL" }, { lbBrowFile, "LB_BROW_FILE" }, };

		GuiLanguageTools.installMultiLanguage(list);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		if (obj == btnBrowFile) {
			brower();
		} else if (obj == btnOK) {
			sure();
		} else if (obj == btnCancel) {
			cancel();
		}
	}

	/**
	 * 浏览
	 */
	private void brower() {
		RFileChooser dlgChooseFile = new RFileChooser();
		dlgChooseFile.setFileFilter(new FileNameExtensionFilter("*.conf", "conf"));
		dlgChooseFile.setDialogType(RFileChooser.OPEN_DIALOG);
		int flag = dlgChooseFile.showOpenDialog(this);
		File file = dlgChooseFile.getSelectedFile();

		// Cancelling or selecting nothing keeps the path that was there before.
		if (flag == RFileChooser.APPROVE_OPTION && null != file) {
			tfFilePath.setText(file.getPath());
		} else {
			return;
		}
	}

	/**
	 * 确定
	 */
	private void sure() {
		String filePath = tfFilePath.getText().trim();

		if (!checkValidity(filePath)) {
			return;
		}
		BackupUnitObject obj = readConfig(filePath);
		if (null != obj) {
			// This dialog is disposed before the wizard is built, and it is still passed as the
			// wizard's parent.
			dispose();
			// obj is non-null here, so the factory's null check does not throw and dlg is a
			// DlgWizardEx set up for restore.
			DlgWizardExtend dlg = DlgWizardFactory.createRestoreConfigWizard(this, obj);
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);
		}
	}

	/**
	 * 取消
	 */
	private void cancel() {
		this.dispose();
	}
}
