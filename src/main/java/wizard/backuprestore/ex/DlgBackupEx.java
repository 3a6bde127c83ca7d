/*
 * Saves a BackupUnitObject to a .conf file whose path is typed in or picked with a file chooser.
 * OK first requires every configured cluster's two host servers to be ready. It then validates the
 * path: it must be non-empty, its parent must exist, it must not be a directory, and overwriting
 * an existing file must be confirmed. Finally it writes the object under the key "ConfigUnit",
 * which DlgRestoreEx reads back. A successful write closes the dialog; a failed check or write
 * leaves it open for another try.
 */
package wizard.backuprestore.ex;

import Interface.InterfaceHelpOnline;
import Interface.InterfaceKeyEvent;

import com.rose.config.ConfigFileOutput;
import com.rose.config.ConfigFileStreamFactory;

import dialog.Dlg;

import extend.PRCCShowCurrentHelp;
import extend.RFileChooser;
import extend.comp.RLabel;

import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;

import sys.RoseSys;
import sys.SysDefine;

import util.RoseString;

/**
 * 
 * 备份窗口
 * 
 */
public final class DlgBackupEx extends JDialog implements InterfaceHelpOnline, InterfaceKeyEvent, ActionListener {

	private static final long serialVersionUID = 1L;

	private RLabel lbDes = new RLabel();

	private JButton btnOk = new JButton();

	private JButton btnCancel = new JButton();

	private JButton btnSave = new JButton();

	private JLabel lbSave = new JLabel();

	private JTextField tfSave = new JTextField();

	private JPanel plCase = new JPanel();

	private JPanel plButton = new JPanel();

	private GuiMain parent;

	private BackupUnitObject dataModel;

	/**
	 * 
	 * @param parent
	 *            主窗口
	 */
	public DlgBackupEx(Window parent, BackupUnitObject dataModel) {
		super(parent);
		// The cast means the parent must be a GuiMain, or construction throws ClassCastException.
		this.parent = (GuiMain) parent; // 父窗口
		this.dataModel = dataModel;

		// 初始化
		initPage();
		btnCancel.addActionListener(this);
		btnOk.addActionListener(this);
		btnSave.addActionListener(this);
		setSize(300, 170);
		setMinimumSize(new Dimension(300, 170));
		// DOCUMENT_MODAL blocks the other windows in the same document tree while this dialog is
		// showing.
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
	}

	/**
	 * 初始化界面
	 */
	private void initPage() {
		plCase.setLayout(new GridBagLayout());
		plButton.setLayout(new GridBagLayout());

		getContentPane().add(plCase, BorderLayout.CENTER);

		btnSave.setText("...");

		plCase.add(lbDes, new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));

		plCase.add(lbSave, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(5, 15, 5, 0), 0, 0));

		plCase.add(tfSave, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

		plCase.add(btnSave, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		// gridy 4 leaves rows 2 and 3 empty, and empty rows take no space, so the buttons sit
		// directly under the path row.
		plCase.add(plButton, new GridBagConstraints(0, 4, 3, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		plButton.add(btnOk, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		plButton.add(btnCancel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		initMultiLanguage();
	}

	private void doBackup() throws IOException {
		if (!checkServerStatus()) {
			return;
		}

		// Trimming makes a path of only whitespace count as empty in checkFilePath.
		String filePath = tfSave.getText().trim();
		if (!checkFilePath(filePath)) {
			return;
		}

		ConfigFileOutput out = ConfigFileStreamFactory.getFileOutput(filePath);
		// On a write failure the error is shown and the method returns before dispose. The finally
		// block closes the stream on both paths.
		try {
			// The key "ConfigUnit" must match the key DlgRestoreEx passes to readConfigFileObject.
			ConfigFileStreamFactory.writeConfigFileObject(out, "ConfigUnit", dataModel);
			out.flush();
		} catch (IOException e) {
			Dlg.showMessage(parent, GuiLanguageTools.getResource("MSG_BACKUP_FAILED_NO_APP"), JOptionPane.ERROR_MESSAGE,
					GuiLanguageTools.getResource("PANEL_TITILE_BACKUP"), JOptionPane.INFORMATION_MESSAGE);
			return;
		} finally {
			out.close();
		}
		Dlg.showMessage(parent, GuiLanguageTools.getResource("MSG_BACKUP_SUCCESS"), JOptionPane.ERROR_MESSAGE,
				GuiLanguageTools.getResource("PANEL_TITILE_BACKUP"), JOptionPane.INFORMATION_MESSAGE);
		dispose();
	}

	private boolean checkServerStatus() {
		// The local cluster is checked first. If one of its servers is not ready, that server's
		// name is reported and the remote cluster is never checked. The result is true only when
		// each cluster is either absent or has both servers ready.
		String srvName = checkCluster(dataModel.getLocalCluster());
		if (null == srvName) {
			srvName = checkCluster(dataModel.getRemoteCluster());
			if (null == srvName) {
				return true;
			}
		}

		Dlg.showMessage(parent, GuiLanguageTools.getResource("SERVER_IS_NOT_ONLINE") + srvName,
				JOptionPane.ERROR_MESSAGE, GuiLanguageTools.getResource("PANEL_TITILE_BACKUP"),
				JOptionPane.INFORMATION_MESSAGE);
		return false;
	}

	private boolean checkFilePath(String filePath) {
		if (filePath.isEmpty()) {
			Dlg.showMessage(parent, GuiLanguageTools.getResource("MSG_NO_PATH"), JOptionPane.ERROR_MESSAGE,
					GuiLanguageTools.getResource("PANEL_TITILE_BACKUP"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		File file = new File(filePath);

		// Check file path ok
		File parentFile = file.getParentFile();
		if (null != parentFile) {
			if (!parentFile.exists()) {
				Dlg.showErrMsg(parent, GuiLanguageTools.getResource("MSG_BOX_FILE_PATH_NOT_EXIST"),
						JOptionPane.OK_OPTION);
				return false;
			}
		}

		// The file path must not be a directory
		if (file.isDirectory()) {
			Dlg.showErrMsg(parent, GuiLanguageTools.getResource("MSG_BOX_FILE_NAME_MUST_BE_FILE"),
					JOptionPane.OK_OPTION);
			return false;
		}

		// Ask before overwriting an existing file
		if (file.exists() && 0 != Dlg.showConfirm(parent,
				GuiLanguage.msg_box_file_alread_exist_rewrite_it.tag_s)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the name of the first server that is not ready, checking the small host id before
	 * the big one. It returns null when the cluster is null or both servers are ready.
	 */
	private String checkCluster(ClusterConfig cluster) {
		if (null == cluster) {
			return null;
		}

		IOServer srv = RoseSys.getIoServerByHostId(cluster.getSmallHostId());
		if (!RoseSys.isServerReady(srv)) {
			return srv.getServerName();
		}

		srv = RoseSys.getIoServerByHostId(cluster.getBigHostId());
		if (!RoseSys.isServerReady(srv)) {
			return srv.getServerName();
		}
		return null;
	}

	/**
	 * 选择保存路径
	 */
	private void doSave() {
		RFileChooser dlgChooseFile = new RFileChooser();
		FileFilter filter = new FileNameExtensionFilter("*.conf", "conf");
		dlgChooseFile.setFileFilter(filter);
		dlgChooseFile.setDialogType(RFileChooser.OPEN_DIALOG);
		int flag = dlgChooseFile.showSaveDialog(this);
		File file = dlgChooseFile.getSelectedFile();

		// This only fills the text field; the file itself is written by doBackup when OK is
		// pressed.
		if (file != null) {
			String filePath = file.getPath();
			// The .conf extension is appended when it is missing, so "bak/cfg" becomes
			// "bak/cfg.conf" and "bak/cfg.conf" stays unchanged.
			if (!RoseString.endsWith(filePath, ".conf", SysDefine.isCurOSWindows)) {
				filePath += ".conf";
			}
			tfSave.setText(filePath);
		}

		if (flag == RFileChooser.APPROVE_OPTION) {
			if (file == null) {
				return;
			}
		} 
	}

	/**
	 * 设置多语言
	 */
	private void initMultiLanguage() {
		Object[][] list = { { btnOk, "BTN_LOAD" }, { btnCancel, "BTN_CANCEL" }, { lbDes, "TIP_LOAD_POWER_CONFIG" },
				{ lbSave, "LB_SAVE_CONFIG" }, { this, "DLG_LOAD_CONFIG_TITLE" }, };

		GuiLanguageTools.installMultiLanguage(list);
	}

	/**
	 * 帮助页索引
	 */
	@Override
	public String getHelpPageIndex() {
		return PRCCShowCurrentHelp.BACKUP;
	}

	@Override
	public void responeKeyboardEvent(int keycode, int keyCode, char keyChar, Object source) {
		// The first parameter is the event id. Ignoring KEY_RELEASED makes Escape act once, on the
		// press.
		if (KeyEvent.KEY_RELEASED == keycode) {
			return;
		}

		if (KeyEvent.VK_ESCAPE == keyCode) {
			dispose();
		}
	}

	/**
	 * 动作监听器
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();

		if (object == btnCancel) {
			dispose();
		} else if (object == btnOk) {
			 // An IOException that escapes doBackup's own catch is only printed, and the dialog
			 // stays open.
			 try {
				doBackup();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (object == btnSave) {
			doSave();
		}
	}
}
