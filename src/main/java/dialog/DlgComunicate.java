/*
 * Collects an agent's address and port, connects to it in the background, and on success remembers
 * the server in the configuration and opens the login dialog. The constructor builds the form;
 * initial then fills and locks it when a server is already bound. actionPerformed checks the
 * input, disables OK and starts a SwingWorker whose done step hands the result to connected. ioSrv
 * decides the path: when set, that server is reconnected; when null, a server is looked up or
 * created from the typed address and port. On failure the dialog stays open with OK enabled again,
 * so the user can correct the input and retry.
 */
package dialog;

import Interface.InterfaceHelpOnline;

import extend.PRCCShowCurrentHelp;

import gui.GuiCenter;
import gui.GuiConfig;
import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import language.GuiLanguageTools;

import manager.ServerLoginManager;

import server.ClusterHostServer;
import server.IOServer;

/**
 * The communicate dialog: the address and port of a server's agent; OK adds the server to the
 * console (or reconnects the bound one), remembers it and opens the login dialog.
 */
public class DlgComunicate extends JDialog implements ActionListener, InterfaceHelpOnline {

	private static final long serialVersionUID = 1L;
	/**
	 * Shown in the port spinner until initial replaces it with a bound server's port; the spinner
	 * accepts 1..65535.
	 */
	private static final int DEFAULT_PORT = 7000;

	private final GuiMain parent;
	private final boolean noServerBound;
	/**
	 * Null means OK finds or creates a server from the typed address and port; set only by
	 * initial.
	 */
	private IOServer ioSrv;

	private final JTextField tfAddress = new JTextField(18);
	private final JSpinner spPort = new JSpinner(new SpinnerNumberModel(DEFAULT_PORT, 1, 65535, 1));
	private final JLabel lbStatus = new JLabel(" ");
	private final JButton btnOK = new JButton();
	private final JButton btnCancel = new JButton();

	/** noServerBound: the box (or menu) that opens it has no server yet, so OK adds a new one. */
	public DlgComunicate(GuiMain parent, String title, boolean noServerBound) {
		super(parent, title, true);
		this.parent = parent;
		this.noServerBound = noServerBound;
		// The "#" pattern shows the port without grouping separators, for example 7000 rather than
		// 7,000.
		spPort.setEditor(new JSpinner.NumberEditor(spPort, "#"));
		btnOK.setText(GuiLanguageTools.getResource("BTN_OK"));
		btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		// Enter in the address field presses OK.
		getRootPane().setDefaultButton(btnOK);

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(new EmptyBorder(10, 10, 0, 10));
		addRow(form, 0, "DLG_COMMUNICATE_LB_ADDRESS", tfAddress);
		addRow(form, 1, "DLG_COMMUNICATE_LB_PORT", spPort);
		form.add(lbStatus, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	private void addRow(JPanel form, int row, String key, java.awt.Component field) {
		form.add(new JLabel(GuiLanguageTools.getResource(key)), new GridBagConstraints(0, row, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 5), 0, 0));
		form.add(field, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 0), 0, 0));
	}

	/**
	 * Fills the dialog from the box's server: a bound server's address is shown read-only and OK
	 * reconnects it. The cluster-host server and the box's alignment only tell which box asked.
	 */
	public void initial(IOServer ioSrv, ClusterHostServer cluSrv, int align) {
		// With noServerBound set the given server is ignored, so OK adds a new one even when the
		// box passes a server.
		this.ioSrv = noServerBound ? null : ioSrv;
		if (null != this.ioSrv) {
			tfAddress.setText(this.ioSrv.get_sock_info().get_ip());
			spPort.setValue(this.ioSrv.get_sock_info().get_port());
			tfAddress.setEditable(false);
			spPort.setEnabled(false);
		}
		pack();
		setResizable(false);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnCancel) {
			dispose();
			return;
		}
		final String address = tfAddress.getText().trim();
		try {
			// a port typed but not yet committed by the spinner counts
			spPort.commitEdit();
		} catch (java.text.ParseException ex) {
			// Port text that is not a number stops here and leaves the dialog open.
			setStatus(GuiLanguageTools.getResource("DLG_COMMUNICATE_MSG_BAD_PORT"));
			return;
		}
		final int port = ((Number) spPort.getValue()).intValue();
		// The port is checked before the address, so when both are wrong the port message is the
		// one shown.
		if (address.isEmpty()) {
			setStatus(GuiLanguageTools.getResource("DLG_COMMUNICATE_MSG_NO_ADDRESS"));
			return;
		}
		// OK stays disabled while connecting so a second press cannot start another connection;
		// only connected re-enables it, and only on failure.
		btnOK.setEnabled(false);
		lbStatus.setText(GuiLanguageTools.getResource("DLG_COMMUNICATE_MSG_CONNECTING"));
		new SwingWorker<Integer, Void>() {
			private IOServer server;

			@Override
			protected Integer doInBackground() {
				// Runs off the event thread, so the lookup and the blocking connect do not freeze
				// the dialog.
				server = (null != ioSrv) ? ioSrv : GuiMain.findOrCreateServer(address, port);
				return server.connect();
			}

			@Override
			protected void done() {
				int error;
				try {
					error = get();
				} catch (Exception ex) {
					error = -1;
				}
				// done runs on the event thread, so connected may update Swing components
				// directly.
				connected(server, address, port, error);
			}
		}.execute();
	}

	private void connected(IOServer server, String address, int port, int error) {
		// 0 means connected; any other code is logged with the address and port and shown in the
		// status line.
		if (0 != error) {
			GuiCenter.addErrorLog(true, 2, error, address + ":" + port, "GUI");
			// The message is flattened to one line because the status is a single label.
			setStatus(Dlg.getErrorMessage(GuiLanguageTools.getResource("DLG_COMMUNICATE_MSG_FAILED"), null,
					error).replace('\n', ' '));
			btnOK.setEnabled(true);
			return;
		}
		// The address is saved only after a successful connection, so an address that fails is
		// never remembered.
		GuiConfig.addServer(address, port);
		GuiConfig.commit();
		GuiCenter.addInformationLog(true, 1, 0, server.getServerName(), "GUI");
		// The dialog is closed before login starts, so the login dialog does not open on top of
		// this one.
		dispose();
		ServerLoginManager.login(parent, null, server.get_server_io_id());
	}

	/** Shows a status line under the fields, widening the dialog to fit it. */
	private void setStatus(String text) {
		lbStatus.setText(text);
		pack();
	}

	public String getHelpPageIndex() {
		return PRCCShowCurrentHelp.COMMUNICATE_SERVER;
	}
}
