package panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import dialog.Dlg;

import language.GuiLanguage;
import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import struct.StructHAMutexPair;
import struct.struct_app_service_object;

/**
 * Pairs of jobs in a two-column table, added from two job boxes and deleted by row: the mutually
 * exclusive jobs of a server (DlgSetMutexJob) and the job bind list of a cluster (DlgBindJobList).
 */
public class PanelJobPairs extends JPanel {

	private static final long serialVersionUID = 1L;

	private final DefaultTableModel model = new ModelPartialReadonlyTable(new boolean[0]); // no column is editable
	private final JTable tbPairs = new JTable(model);
	private final JComboBox<String> cbJob1 = new JComboBox<String>();
	private final JComboBox<String> cbJob2 = new JComboBox<String>();
	private final JButton btnAdd = new JButton();
	private final JButton btnDelete = new JButton();
	/** The message shown for a pair listed already. */
	private final String pairExistsKey;
	private boolean editable = true;

	/** secondColumnKey: the heading of the second job's column. */
	public PanelJobPairs(String secondColumnKey, String pairExistsKey) {
		super(new BorderLayout(0, 5));
		this.pairExistsKey = pairExistsKey;
		tbPairs.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbPairs.getSelectionModel().addListSelectionListener(e -> setEditable(editable));
		btnAdd.addActionListener(e -> addPair());
		btnDelete.addActionListener(e -> model.removeRow(tbPairs.getSelectedRow()));

		JPanel plEdit = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3));
		plEdit.add(cbJob1);
		plEdit.add(cbJob2);
		plEdit.add(btnAdd);
		plEdit.add(btnDelete);
		add(new JScrollPane(tbPairs), BorderLayout.CENTER);
		add(plEdit, BorderLayout.SOUTH);

		GuiLanguageTools.installMultiLanguage(new Object[][] { { btnAdd, "BTN_ADD" }, { btnDelete, "BTN_DEL" } });
		model.setColumnIdentifiers(new Object[] { GuiLanguageTools.getResource("TH_MUTEX_JOB_1"),
				GuiLanguageTools.getResource(secondColumnKey) });
		setEditable(true);
	}

	/** Offers these jobs in both job boxes. */
	public void setJobs(List<struct_app_service_object> jobs) {
		for (struct_app_service_object job : jobs) {
			cbJob1.addItem(job.getName());
			cbJob2.addItem(job.getName());
		}
	}

	/** Lets the pairs change, or only shows them. */
	public void setEditable(boolean editable) {
		this.editable = editable;
		cbJob1.setEnabled(editable);
		cbJob2.setEnabled(editable);
		btnAdd.setEnabled(editable);
		btnDelete.setEnabled(editable && tbPairs.getSelectedRow() >= 0);
	}

	/** Shows these pairs. */
	public void setPairs(StructHAMutexPair pairs) {
		model.setRowCount(0);
		for (String[] pair : pairs.getPairs()) {
			model.addRow(new Object[] { pair[0], pair[1] });
		}
	}

	/** The pairs shown. */
	public StructHAMutexPair getPairs() {
		List<String[]> pairs = new ArrayList<String[]>();
		for (int i = 0; i < model.getRowCount(); i++) {
			pairs.add(new String[] { (String) model.getValueAt(i, 0), (String) model.getValueAt(i, 1) });
		}
		return new StructHAMutexPair(pairs);
	}

	/** Adds the two jobs chosen, unless they are one job or a pair already (either way round). */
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
				Dlg.showMessage(this, GuiLanguageTools.getResource(pairExistsKey), 0, GuiLanguage.msgbox_title_error, 0);
				return;
			}
		}
		model.addRow(new Object[] { job1, job2 });
	}
}
