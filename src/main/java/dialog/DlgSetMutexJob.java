package dialog;

import com.rose.swing.AbstractDialog;

import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;
import server.AgentProtocol;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructHAMutexPair;
import struct.struct_app_service_object;

import sys.SysTools;

/**
 * The mutually exclusive job pairs of a server (two jobs of a pair never run on one host): shows
 * the pairs read with 2458, adds and removes pairs, and saves them all on OK.
 */
public class DlgSetMutexJob extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private final IOServer ioSrv;
	private DefaultTableModel model = new ModelPartialReadonlyTable(new boolean[0]); // no column is editable
	private JTable tbPairs = new JTable(model);
	private JComboBox<String> cbJob1 = new JComboBox<String>();
	private JComboBox<String> cbJob2 = new JComboBox<String>();
	private JButton btnAdd = new JButton();
	private JButton btnDelete = new JButton();

	public DlgSetMutexJob(IOServer ioSrv) {
		super(GuiMain.getDlgParent());
		this.ioSrv = ioSrv;
		putComponents();
		installMultiLanguage();
	}

	private void putComponents() {
		tbPairs.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbPairs.getSelectionModel().addListSelectionListener(e -> btnDelete.setEnabled(tbPairs.getSelectedRow() >= 0));
		btnDelete.setEnabled(false);
		btnAdd.addActionListener(e -> addPair());
		btnDelete.addActionListener(e -> model.removeRow(tbPairs.getSelectedRow()));
		for (struct_app_service_object job : ioSrv.get_model().get_ha_job_list()) {
			cbJob1.addItem(job.getName());
			cbJob2.addItem(job.getName());
		}

		JPanel plEdit = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3));
		plEdit.add(cbJob1);
		plEdit.add(cbJob2);
		plEdit.add(btnAdd);
		plEdit.add(btnDelete);
		JPanel plBody = new JPanel(new BorderLayout(0, 5));
		plBody.add(new JScrollPane(tbPairs), BorderLayout.CENTER);
		plBody.add(plEdit, BorderLayout.SOUTH);
		setBodyPanel(plBody);
		showOKCancelButton();
		SysTools.setDialogSize(this, 520, 360);
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ this, "TITLE_CONFIGURE_MUTEX" },
				{ btnAdd, "BTN_ADD" },
				{ btnDelete, "BTN_DEL" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		model.setColumnIdentifiers(new Object[] { GuiLanguageTools.getResource("TH_MUTEX_JOB_1"),
				GuiLanguageTools.getResource("TH_MUTEX_JOB_2") });
		setTitle(getTitle() + " (" + ioSrv.getServerName() + ")");
	}

	/** Shows the pairs the server holds (read with 2458). */
	public void initialzie(StructHAMutexPair mutexPair) {
		model.setRowCount(0);
		for (String[] pair : mutexPair.getPairs()) {
			model.addRow(new Object[] { pair[0], pair[1] });
		}
	}

	/** Adds the two jobs chosen, unless they are one job or already a pair (either way round). */
	private void addPair() {
		String job1 = (String) cbJob1.getSelectedItem();
		String job2 = (String) cbJob2.getSelectedItem();
		if (null == job1 || null == job2) {
			return;
		}
		if (job1.equals(job2)) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_MUTEX_SAME_JOB"), 0, GuiLanguage.msgbox_title_error, 0);
			return;
		}
		for (int i = 0; i < model.getRowCount(); i++) {
			Object a = model.getValueAt(i, 0);
			Object b = model.getValueAt(i, 1);
			if ((job1.equals(a) && job2.equals(b)) || (job1.equals(b) && job2.equals(a))) {
				Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_MUTEX_PAIR_EXIST"), 0, GuiLanguage.msgbox_title_error, 0);
				return;
			}
		}
		model.addRow(new Object[] { job1, job2 });
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		List<String[]> pairs = new ArrayList<String[]>();
		for (int i = 0; i < model.getRowCount(); i++) {
			pairs.add(new String[] { (String) model.getValueAt(i, 0), (String) model.getValueAt(i, 1) });
		}
		if (!savePairs(new StructHAMutexPair(pairs))) {
			return;
		}
		super.btnOkActionPerformend(e);
	}

	/** Sends the pairs to ioSrv (CMD_SET_MUTEX_PAIRS); a refusal is shown and keeps the dialog open. */
	private boolean savePairs(StructHAMutexPair mutexPair) {
		PrServerCmdResult out = ioSrv.executeCommand(AgentProtocol.CMD_SET_MUTEX_PAIRS, mutexPair);
		if (out.isFailed()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED"), out.getError(),
					GuiLanguageTools.getResource("TITLE_CONFIGURE_MUTEX"), 0);
			return false;
		}
		return true;
	}
}
