/*
 * Keeps a job's process resources in a two-column table model of name and start path, which is
 * both the editing surface and the data. initialize fills it from a StructResProcRes, addProcess
 * appends checked rows, and getStructProcRes copies the rows back out in table order. checkProcess
 * holds the per-row rules. addProcess uses it for new input, and checkDataValid uses it for every
 * stored row, also refusing names repeated without regard to case. The path rule follows
 * isWindows, taken from the server given to initialize; until then Windows paths are expected.
 */
package panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import Interface.IResMonConfigHelper;
import dialog.Dlg;
import language.GuiLanguage;
import language.GuiLanguageTools;
import manager.ResMonConfigManager;
import model.ModelPartialReadonlyTable;
import server.IOServer;
import struct.StructResProcRes;

/**
 * Process resources of a job: the processes (executable name, and optionally the command that
 * starts it) the job monitors on its active server.
 */
public class PanelProcRes extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * addProcess refuses a new row once this many are listed.
	 */
	public static final int MAX_PROC_COUNT = 16;
	/** Characters a process name may not contain. */
	private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

	private final IResMonConfigHelper helper;
	private final boolean refuseUsed;
	/**
	 * Stays null until initialize; while it is null, the check for use by another job is skipped.
	 */
	private ResMonConfigManager resMonCfgMgr;
	/**
	 * Selects the absolute-path rule in checkProcess.
	 */
	private boolean isWindows = true;

	private JTextField tfName = new JTextField(15);
	private JTextField tfPath = new JTextField(25);
	private JButton btnAdd = new JButton();
	private JButton btnRemove = new JButton();
	private DefaultTableModel model = new ModelPartialReadonlyTable(new boolean[0]); // no column is editable
	private JTable table = new JTable(model);
	private boolean editable = true;

	/**
	 * @param refuseUsed true: a process another job already monitors is refused; false: the user is
	 *            asked
	 */
	public PanelProcRes(IResMonConfigHelper helper, boolean refuseUsed) {
		this.helper = helper;
		this.refuseUsed = refuseUsed;
		setLayout(new GridBagLayout());
		model.addColumn(GuiLanguageTools.getResource("TH_PROC_NAME"));
		model.addColumn(GuiLanguageTools.getResource("TH_PROC_START_PATH"));
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		btnAdd.setText(GuiLanguageTools.getResource("BTN_ADD"));
		btnRemove.setText(GuiLanguageTools.getResource("BTN_DEL"));
		add(new JLabel(GuiLanguageTools.getResource("TH_PROC_NAME")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 2, 5), 0, 0));
		add(tfName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 2, 5), 0, 0));
		add(new JLabel(GuiLanguageTools.getResource("TH_PROC_START_PATH")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 5, 5), 0, 0));
		add(tfPath, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 0, 0));
		add(btnAdd, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 10), 0, 0));
		add(new JScrollPane(table), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 10, 10, 5), 0, 0));
		add(btnRemove, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == btnAdd) {
					addProcess();
				} else {
					removeSelected();
				}
			}
		};
		btnAdd.addActionListener(listener);
		btnRemove.addActionListener(listener);
		table.getSelectionModel().addListSelectionListener(e -> updateButtons());
		updateButtons();
	}

	/** procRes is null for a new job; ioSrv decides the path form (Windows or not). */
	public void initialize(StructResProcRes procRes, IOServer ioSrv, ResMonConfigManager mgr) {
		// ioSrv is dereferenced, so it must not be null. The rows it loads replace any rows
		// already shown.
		resMonCfgMgr = mgr;
		isWindows = ioSrv.isWindows();
		model.setRowCount(0);
		if (null != procRes) {
			for (int i = 0; i < procRes.getCount(); i++) {
				model.addRow(new Object[] { procRes.getName(i), procRes.getPath(i) });
			}
		}
		updateButtons();
	}

	/**
	 * Deleting needs a selected row; the inputs and the add button follow only the editable flag.
	 */
	private void updateButtons() {
		tfName.setEnabled(editable);
		tfPath.setEnabled(editable);
		btnAdd.setEnabled(editable);
		btnRemove.setEnabled(editable && table.getSelectedRow() >= 0);
	}

	private void addProcess() {
		String name = tfName.getText().trim();
		String path = tfPath.getText().trim();
		// Checks run in order: name and path rules, then the 16-row limit, then this job's own
		// resources. The first failure is reported, and the focus goes to the name field even for
		// a path error.
		String error = checkProcess(name, path);
		// With 16 rows listed, a seventeenth valid entry is refused here.
		if (null == error && model.getRowCount() >= MAX_PROC_COUNT) {
			error = GuiLanguageTools.getResource("MSG_PROC_TOO_MANY");
		}
		if (null == error && helper.isExist(name)) {
			error = "[" + name + "] " + GuiLanguageTools.getResource("MSG_RES_ALREADY_IN_JOB");
		}
		if (null != error) {
			Dlg.showMessage(this, error, 0, GuiLanguage.msgbox_title_error, 0);
			tfName.requestFocus();
			return;
		}
		// A name another job monitors is refused or confirmed, depending on refuseUsed; any answer
		// other than 0 cancels.
		String otherJob = (null == resMonCfgMgr) ? null : resMonCfgMgr.findOtherJob(name);
		if (null != otherJob) {
			String msg = "[" + name + "] " + GuiLanguageTools.getResource("MSG_RES_USED_BY_JOB") + " " + otherJob;
			if (refuseUsed) {
				Dlg.showMessage(this, msg, 0, GuiLanguage.msgbox_title_error, 0);
				return;
			}
			if (0 != Dlg.showConfirm(this, msg, 0, GuiLanguage.msgbox_title_warn, 0)) {
				return;
			}
		}
		model.addRow(new Object[] { name, path });
		// The inputs are cleared only after a successful add, so a refused entry stays available
		// for correction.
		tfName.setText("");
		tfPath.setText("");
		updateButtons();
	}

	/**
	 * The error message of one process, null when it is valid: a name without \ / : * ? " < > |,
	 * and a start path that is empty or absolute on the server's system.
	 */
	private String checkProcess(String name, String path) {
		if (name.isEmpty()) {
			return GuiLanguageTools.getResource("MSG_PROC_NAME_EMPTY");
		}
		// Any single listed character rejects the name; for example, "a:b" fails on the colon.
		for (int i = 0; i < INVALID_NAME_CHARS.length(); i++) {
			if (name.indexOf(INVALID_NAME_CHARS.charAt(i)) != -1) {
				return "[" + name + "] " + GuiLanguageTools.getResource("MSG_PROC_NAME_INVALID");
			}
		}
		if (!path.isEmpty()) {
			// On Windows a path needs a drive letter, a colon and a backslash: "C:\app\x.exe"
			// passes, while "app\x.exe" and "C:/x" fail. Otherwise a path must start with "/".
			boolean absolute = isWindows ? path.matches("[A-Za-z]:\\\\.*") : path.startsWith("/");
			if (!absolute) {
				return "[" + path + "] " + GuiLanguageTools.getResource("MSG_PROC_PATH_INVALID");
			}
		}
		return null;
	}

	private void removeSelected() {
		int row = table.getSelectedRow();
		// Without a selection nothing is removed, but the buttons are still refreshed.
		if (row >= 0) {
			model.removeRow(row);
		}
		updateButtons();
	}

	/** Every listed process must still be valid and its name listed once. */
	public boolean checkDataValid() {
		for (int i = 0; i < model.getRowCount(); i++) {
			String name = (String) model.getValueAt(i, 0);
			String error = checkProcess(name, (String) model.getValueAt(i, 1));
			// Each row is compared only with earlier rows, so the later copy is reported. For
			// example, "App.exe" in row 0 and "app.exe" in row 3 select row 3.
			for (int j = 0; null == error && j < i; j++) {
				if (name.equalsIgnoreCase((String) model.getValueAt(j, 0))) {
					error = "[" + name + "] " + GuiLanguageTools.getResource("MSG_RES_ALREADY_IN_JOB");
				}
			}
			if (null != error) {
				Dlg.showMessage(this, error, 0, GuiLanguage.msgbox_title_error, 0);
				// Selects the offending row so the user can find it.
				table.getSelectionModel().setSelectionInterval(i, i);
				return false;
			}
		}
		return true;
	}

	public boolean containsResMonConfig(String name) {
		for (int i = 0; i < model.getRowCount(); i++) {
			// Compares process names without regard to case.
			if (name.equalsIgnoreCase((String) model.getValueAt(i, 0))) {
				return true;
			}
		}
		return false;
	}

	public StructResProcRes getStructProcRes() {
		// Rows are copied in table order, with the path exactly as entered, which may be empty.
		StructResProcRes procRes = new StructResProcRes();
		for (int i = 0; i < model.getRowCount(); i++) {
			procRes.add((String) model.getValueAt(i, 0), (String) model.getValueAt(i, 1));
		}
		return procRes;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		updateButtons();
	}
}
