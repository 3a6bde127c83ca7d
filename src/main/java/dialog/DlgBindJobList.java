package dialog;

import com.rose.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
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
import server.ClusterHostServer;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructHAMutexPair;
import struct.struct_app_service_object;

import sys.RoseSys;
import sys.SysTools;

/**
 * The job bind list of a cluster (cluster popup 37): pairs of jobs bound to run on one host
 * together. Read from the smaller server (CMD_JOB_BINDS), saved on OK to both servers
 * (CMD_SET_JOB_BINDS); only previewed unless both servers can take changes.
 */
public class DlgBindJobList extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private DefaultTableModel model = new ModelPartialReadonlyTable(new boolean[0]); // no column is editable
	private JTable tbPairs = new JTable(model);
	private JComboBox<String> cbJob1 = new JComboBox<String>();
	private JComboBox<String> cbJob2 = new JComboBox<String>();
	private JButton btnAdd = new JButton();
	private JButton btnDelete = new JButton();

	private boolean isPreview = false;
	private IOServer[] servers = new IOServer[0];

	public DlgBindJobList(Frame parent) {
		super(parent);
		tbPairs.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbPairs.getSelectionModel().addListSelectionListener(e -> setInputState());
		btnAdd.addActionListener(e -> addPair());
		btnDelete.addActionListener(e -> model.removeRow(tbPairs.getSelectedRow()));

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

		Object[][] list = new Object[][] {
				{ this, "DLG_TITLE_JOB_BIND_LIST" },
				{ btnAdd, "BTN_ADD" },
				{ btnDelete, "BTN_DEL" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		model.setColumnIdentifiers(new Object[] { GuiLanguageTools.getResource("TH_MUTEX_JOB_1"),
				GuiLanguageTools.getResource("TH_BIND_JOB") });
		setInputState();
	}

	/** Shows the binds without letting them change. */
	public void setIsPreview() {
		isPreview = true;
		setInputState();
	}

	/** Reads the job binds of the cluster's two servers (by cluster-server id, the smaller node first). */
	public void initilze(int clusterId, int smallCluSrvId, int bigCluSrvId) {
		ClusterHostServer small = RoseSys.getCluHostServer(smallCluSrvId);
		ClusterHostServer big = RoseSys.getCluHostServer(bigCluSrvId);
		if (null == small || null == big || null == small.getIoServer() || null == big.getIoServer()) {
			setIsPreview();
			return;
		}
		servers = new IOServer[] { small.getIoServer(), big.getIoServer() };
		setTitle(getTitle() + " (" + small.getClusterName() + ")");
		for (struct_app_service_object job : servers[0].get_model().get_ha_job_list()) {
			cbJob1.addItem(job.getName());
			cbJob2.addItem(job.getName());
		}
		PrServerCmdResult out = servers[0].executeCommand(AgentProtocol.CMD_JOB_BINDS, null);
		if (out.isFailed()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED"), out.getError(), getTitle(), 0);
			setIsPreview();
			return;
		}
		model.setRowCount(0);
		for (String[] pair : ((StructHAMutexPair) out.getObject()).getPairs()) {
			model.addRow(new Object[] { pair[0], pair[1] });
		}
	}

	private void setInputState() {
		cbJob1.setEnabled(!isPreview);
		cbJob2.setEnabled(!isPreview);
		btnAdd.setEnabled(!isPreview);
		btnDelete.setEnabled(!isPreview && tbPairs.getSelectedRow() >= 0);
		btnOk.setEnabled(!isPreview);
	}

	/** Adds the two jobs chosen, unless they are one job or bound already (either way round). */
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
				Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_BIND_PAIR_EXIST"), 0, GuiLanguage.msgbox_title_error, 0);
				return;
			}
		}
		model.addRow(new Object[] { job1, job2 });
	}

	/** Saves the pairs on both servers, stopping at the first refusal (shown; the dialog stays open). */
	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		List<String[]> pairs = new ArrayList<String[]>();
		for (int i = 0; i < model.getRowCount(); i++) {
			pairs.add(new String[] { (String) model.getValueAt(i, 0), (String) model.getValueAt(i, 1) });
		}
		StructHAMutexPair binds = new StructHAMutexPair(pairs);
		for (IOServer srv : servers) {
			PrServerCmdResult out = srv.executeCommand(AgentProtocol.CMD_SET_JOB_BINDS, binds);
			if (out.isFailed()) {
				Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED") + " (" + srv.getServerName() + ")",
						out.getError(), getTitle(), 0);
				return;
			}
		}
		super.btnOkActionPerformend(e);
	}
}
