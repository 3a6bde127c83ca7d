/*
 * Logs the console on to a server through a modal dialog, one dialog at a time. login checks the
 * server, then either queues its io id while a dialog is open or shows the dialog and blocks until
 * it is disposed. Afterwards it opens the next queued server's dialog through the event queue. The
 * dialog runs the logon on a SwingWorker and handles the result on the Swing thread. The dialog
 * and the queue are kept in two unsynchronized static fields that login and
 * ensureServerLoginDialogDestroy share.
 */
package manager;

import Interface.InterfaceHelpOnline;

import extend.PRCCShowCurrentHelp;

import gui.GuiCenter;
import gui.GuiConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import dialog.Dlg;

import language.GuiLanguageTools;

import server.IOServer;

import sys.RoseSys;

import util.RoseTools;

/**
 * Logs the console on to a server through a login dialog (user, password, remember for this
 * session); one login dialog at a time.
 */
public final class ServerLoginManager {

	/**
	 * The dialog now shown, or null; while it is set, login only queues.
	 */
	private static DlgServerLogin openDialog;
	// servers waiting for the login dialog while another one is open
	private static final List<Integer> pending = new ArrayList<Integer>();

	private ServerLoginManager() {
	}

	/**
	 * Opens the login dialog for the server with this io id and logs on with what the user types;
	 * while another login dialog is open the server waits its turn. user, when not null, fills
	 * the user field.
	 */
	public static void login(final Frame parent, String user, int ioSrvId) {
		IOServer ioSrv = RoseSys.getIoServerById(ioSrvId);
		// An unknown, offline or already logged-on server gets no dialog; a queued server that
		// logged on in the meantime is dropped here.
		if (null == ioSrv || !ioSrv.is_online() || ioSrv.get_logon_model().is_logon()) {
			return;
		}
		if (null != openDialog) {
			// An io id is queued once, however often login is called for it.
			if (!pending.contains(ioSrvId)) {
				pending.add(ioSrvId);
			}
			return;
		}
		DlgServerLogin dlg = new DlgServerLogin(parent, ioSrv, user);
		openDialog = dlg;
		RoseTools.toCenter(dlg);
		// Modal: blocks until the dialog is disposed by Cancel, a successful logon or
		// ensureServerLoginDialogDestroy.
		dlg.setVisible(true);
		// Cleared only if it is still this dialog, so a dialog opened after
		// ensureServerLoginDialogDestroy is not forgotten.
		if (openDialog == dlg) {
			openDialog = null;
		}
		if (!pending.isEmpty()) {
			// First in, first out: with 7 then 9 queued, 7's dialog opens after this one closes,
			// and 9's after 7's. invokeLater lets this call return first rather than nesting
			// dialogs; the null user makes the field fall back to the remembered user.
			final int next = pending.remove(0);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					login(parent, null, next);
				}
			});
		}
	}

	/** Closes the login dialog if one is open, and forgets the servers waiting for it. */
	public static void ensureServerLoginDialogDestroy() {
		// Cleared before dispose, so the login call blocked in setVisible finds nothing pending
		// and opens no further dialog.
		DlgServerLogin dlg = openDialog;
		openDialog = null;
		pending.clear();
		if (null != dlg) {
			dlg.dispose();
		}
	}

	/** The modal login dialog of one server. */
	private static final class DlgServerLogin extends JDialog implements ActionListener, InterfaceHelpOnline {

		private static final long serialVersionUID = 1L;

		private final IOServer ioSrv;
		private final JLabel lbServer = new JLabel();
		private final JTextField tfUser = new JTextField(16);
		private final JPasswordField pfPassword = new JPasswordField(16);
		private final JCheckBox cbRemember = new JCheckBox();
		private final JLabel lbStatus = new JLabel(" ");
		private final JButton btnOK = new JButton();
		private final JButton btnCancel = new JButton();

		DlgServerLogin(Frame parent, IOServer ioSrv, String user) {
			super(parent, true);
			this.ioSrv = ioSrv;
			setTitle(GuiLanguageTools.getResource("DLG_LOGIN_TITLE"));
			lbServer.setText(ioSrv.getServerName() + "  (" + ioSrv.get_sock_info().get_ip() + ":"
					+ ioSrv.get_sock_info().get_port() + ")");
			// A user given by the caller wins over the user remembered for the host.
			if (null != user) {
				tfUser.setText(user);
			} else if (null != GuiConfig.getLogonUser(ioSrv.get_host_id())) {
				tfUser.setText(GuiConfig.getLogonUser(ioSrv.get_host_id()));
			}
			cbRemember.setText(GuiLanguageTools.getResource("DLG_LOGIN_CB_REMEMBER"));
			btnOK.setText(GuiLanguageTools.getResource("BTN_OK"));
			btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
			btnOK.addActionListener(this);
			btnCancel.addActionListener(this);
			getRootPane().setDefaultButton(btnOK);

			JPanel form = new JPanel(new GridBagLayout());
			form.setBorder(new EmptyBorder(10, 10, 0, 10));
			addRow(form, 0, GuiLanguageTools.getResource("DLG_LOGIN_LB_SERVER"), lbServer);
			addRow(form, 1, GuiLanguageTools.getResource("DLG_LOGIN_LB_USER"), tfUser);
			addRow(form, 2, GuiLanguageTools.getResource("DLG_LOGIN_LB_PASSWORD"), pfPassword);
			form.add(cbRemember, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 0, 0));
			form.add(lbStatus, new GridBagConstraints(0, 4, 2, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(btnOK);
			buttons.add(btnCancel);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(form, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setResizable(false);
		}

		private void addRow(JPanel form, int row, String label, java.awt.Component field) {
			form.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 0, 3, 5), 0, 0));
			form.add(field, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 0), 0, 0));
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btnCancel) {
				dispose();
				return;
			}
			final String user = tfUser.getText().trim();
			final String password = new String(pfPassword.getPassword());
			// An empty user is refused before any network call; an empty password is sent as
			// typed.
			if (user.isEmpty()) {
				lbStatus.setText(GuiLanguageTools.getResource("DLG_LOGIN_MSG_NO_USER"));
				return;
			}
			// Disables OK while the worker runs so a second logon cannot start; Cancel stays
			// enabled.
			setInputEnabled(false);
			lbStatus.setText(GuiLanguageTools.getResource("DLG_LOGIN_MSG_LOGGING_ON"));
			new SwingWorker<Integer, Void>() {
				@Override
				protected Integer doInBackground() {
					// Runs on a worker thread so the blocking logon does not freeze the dialog.
					return ioSrv.logon(user, password);
				}

				@Override
				protected void done() {
					int error;
					try {
						// get rethrows a failure of logon; any exception becomes error -1 so the
						// dialog reports it instead of staying disabled.
						error = get();
					} catch (Exception ex) {
						error = -1;
					}
					loggedOn(user, password, error);
				}
			}.execute();
		}

		private void loggedOn(String user, String password, int error) {
			// On failure: log, re-enable input, show the message on one line, and select the
			// password for retyping.
			if (0 != error) {
				GuiCenter.addErrorLog(true, 4, error, ioSrv.getServerName(), "GUI");
				setInputEnabled(true);
				lbStatus.setText(Dlg.getErrorMessage(GuiLanguageTools.getResource("DLG_LOGIN_MSG_FAILED"), null, error)
						.replace('\n', ' '));
				pfPassword.selectAll();
				pfPassword.requestFocusInWindow();
				return;
			}
			// With Remember unchecked the user is recorded as null, but the password is still
			// passed.
			GuiConfig.recordLogonInfo(ioSrv.get_host_id(), cbRemember.isSelected() ? user : null, password);
			GuiCenter.addInformationLog(true, 3, 0, ioSrv.getServerName(), "GUI");
			// Disposing ends the modal setVisible in login, which then moves on to the queue.
			dispose();
		}

		private void setInputEnabled(boolean enable) {
			tfUser.setEnabled(enable);
			pfPassword.setEnabled(enable);
			cbRemember.setEnabled(enable);
			btnOK.setEnabled(enable);
		}

		public String getHelpPageIndex() {
			return PRCCShowCurrentHelp.LOGIN_LOGOUT;
		}
	}
}
