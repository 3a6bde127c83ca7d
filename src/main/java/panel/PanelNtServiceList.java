/*
 * Builds a job's NT service list from services found on the current server and, when a different
 * remote server is known, on that server too. The combo box offers those services minus the names
 * passed to filter and those already listed. Added entries go into an NtServiceList with the next
 * priority. After each change the table is rebuilt from that list, and the offer is rebuilt so
 * that listed services leave the combo box. initialize or updateCurServerInfo loads the services,
 * setData or setDefaultValue fills the list, isDataValid checks it, and getData turns it into the
 * job's NT-service value.
 */
package panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import Interface.IResMonConfigHelper;
import dialog.Dlg;
import dialog.DlgConcurrentNtService;
import entities.NtService;
import language.GuiLanguage;
import language.GuiLanguageTools;
import manager.ResMonConfigManager;
import model.ModelPartialReadonlyTable;
import server.IOServer;
import struct.struct_app_service_object;
import struct.struct_app_service;
import util.NtServiceList;
import util.RoseTools;

/**
 * NT services a job starts, in start priority order (equal priorities start together), chosen
 * from the services both servers have.
 */
public class PanelNtServiceList extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * addSelected refuses any name this helper reports as already existing.
	 */
	private final IResMonConfigHelper helper;
	private final boolean refuseUsed;
	/**
	 * Stays null until initialize; while it is null, the check for use by another job is skipped.
	 */
	private ResMonConfigManager resMonCfgMgr;
	private IOServer curServer;
	private IOServer remoteServer;

	/**
	 * The list being edited; table rows follow it index for index, which removeSelected and
	 * setConcurrent rely on.
	 */
	private NtServiceList services = new NtServiceList();
	// services on both servers, and those of them no other job uses
	private List<struct_app_service> allServices = new ArrayList<struct_app_service>();
	private List<struct_app_service> freeServices = new ArrayList<struct_app_service>();
	/**
	 * Names set through filter; they are compared with service names without regard to case.
	 */
	private List<String> usedNames = new ArrayList<String>();

	private JComboBox<String> cbFree = new JComboBox<String>();
	private JButton btnAdd = new JButton();
	private JButton btnRemove = new JButton();
	private JButton btnConcurrent = new JButton();
	private DefaultTableModel model = new ModelPartialReadonlyTable(new boolean[0]); // no column is editable
	private JTable table = new JTable(model);
	private boolean editable = true;

	/**
	 * @param refuseUsed true: a service another job already monitors is refused; false: the user is
	 *            asked
	 */
	public PanelNtServiceList(IResMonConfigHelper helper, boolean refuseUsed) {
		this.helper = helper;
		this.refuseUsed = refuseUsed;
		setLayout(new GridBagLayout());
		model.addColumn(GuiLanguageTools.getResource("STR_NT_SERVER_PRIORITY"));
		model.addColumn(GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_DISPLAY_NAME"));
		model.addColumn(GuiLanguageTools.getResource("TH_NT_SERVICE_NAME"));
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		btnAdd.setText(GuiLanguageTools.getResource("BTN_ADD"));
		btnRemove.setText(GuiLanguageTools.getResource("BTN_DEL"));
		btnConcurrent.setText(GuiLanguageTools.getResource("TEXT_SET_CONCURRENCE"));
		add(new JLabel(GuiLanguageTools.getResource("LB_NT_SERVICE_AVAILABLE")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
		add(cbFree, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		add(btnAdd, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
		add(new JScrollPane(table), new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 10, 10, 5), 0, 0));
		add(btnRemove, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
		add(btnConcurrent, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == btnAdd) {
					addSelected();
				} else if (e.getSource() == btnRemove) {
					removeSelected();
				} else {
					// Any source other than the add and remove buttons is the concurrency button.
					setConcurrent();
				}
			}
		};
		btnAdd.addActionListener(listener);
		btnRemove.addActionListener(listener);
		btnConcurrent.addActionListener(listener);
		table.getSelectionModel().addListSelectionListener(e -> updateButtons());
		updateButtons();
	}

	/** Loads the services of both servers; mgr tells which services other jobs monitor. */
	public void initialize(IOServer curServer, IOServer remoteServer, ResMonConfigManager mgr) {
		// Stored before updateCurServerInfo, which reads it.
		this.remoteServer = remoteServer;
		this.resMonCfgMgr = mgr;
		updateCurServerInfo(curServer);
	}

	/** The active server changed: reloads the services offered. */
	public void updateCurServerInfo(IOServer ioServer) {
		curServer = ioServer;
		allServices = loadServices(curServer);
		// When the remote server differs, services missing on it are dropped, so the offer is the
		// intersection by name, ignoring case. Without a remote server, the current server's list
		// is used alone.
		if (null != remoteServer && remoteServer != curServer) {
			List<struct_app_service> remote = loadServices(remoteServer);
			allServices.removeIf(s -> null == find(remote, s.getServiceName()));
		}
		refreshFree();
	}

	/**
	 * A null server or a nonzero status from load_nt_service_info yields an empty list instead of
	 * an error. Copying into a new ArrayList lets the caller's removeIf run without touching the
	 * model's vector.
	 */
	private static List<struct_app_service> loadServices(IOServer server) {
		List<struct_app_service> list = new ArrayList<struct_app_service>();
		if (null == server || 0 != server.get_model().load_nt_service_info()) {
			return list;
		}
		Vector<struct_app_service> vec = server.get_model().get_ha_nt_service_list();
		if (null != vec) {
			list.addAll(vec);
		}
		return list;
	}

	/**
	 * Returns the first match by service name, ignoring case, or null.
	 */
	private static struct_app_service find(List<struct_app_service> list, String name) {
		for (struct_app_service s : list) {
			if (s.getServiceName().equalsIgnoreCase(name)) {
				return s;
			}
		}
		return null;
	}

	/** Leaves out of the offer the services that jobs on the servers already use. */
	public void filter(List<String> usedNtServices) {
		usedNames = new ArrayList<String>(usedNtServices);
		refreshFree();
	}

	/**
	 * Fills freeServices and cbFree in the same order, so a combo box index is also an index into
	 * freeServices, as addSelected needs. A service is left out if filter named it or the list
	 * already holds it.
	 */
	private void refreshFree() {
		freeServices = new ArrayList<struct_app_service>();
		cbFree.removeAllItems();
		for (struct_app_service s : allServices) {
			boolean used = false;
			for (String name : usedNames) {
				used |= name.equalsIgnoreCase(s.getServiceName());
			}
			if (!used && !containsResMonConfig(s.getServiceName())) {
				freeServices.add(s);
				cbFree.addItem(s.getServiceName());
			}
		}
		updateButtons();
	}

	private void refreshTable() {
		model.setRowCount(0);
		// The middle column holds the NtService object itself, which the table displays through
		// its toString.
		for (NtService s : services) {
			model.addRow(new Object[] { s.getPriority(), s, s.getServiceName() });
		}
		updateButtons();
	}

	private void updateButtons() {
		cbFree.setEnabled(editable);
		btnAdd.setEnabled(editable && cbFree.getSelectedIndex() >= 0);
		btnRemove.setEnabled(editable && table.getSelectedRow() >= 0);
		// Setting concurrency needs a selected row and at least two services.
		btnConcurrent.setEnabled(editable && table.getSelectedRow() >= 0 && services.size() > 1);
	}

	/**
	 * Takes one more than the last entry's priority; for example, priorities 1, 2, 2 give 3. An
	 * empty list starts at 1.
	 */
	private int nextPriority() {
		return services.isEmpty() ? 1 : services.get(services.size() - 1).getPriority() + 1;
	}

	private void addSelected() {
		int index = cbFree.getSelectedIndex();
		if (index < 0) {
			return;
		}
		struct_app_service s = freeServices.get(index);
		String name = s.getServiceName();
		// Check order: a name already in this job is refused. A name another job uses is then
		// refused or confirmed, depending on refuseUsed.
		if (helper.isExist(name)) {
			Dlg.showMessage(this, "[" + name + "] " + GuiLanguageTools.getResource("MSG_RES_ALREADY_IN_JOB"), 0,
					GuiLanguage.msgbox_title_error, 0);
			return;
		}
		String otherJob = (null == resMonCfgMgr) ? null : resMonCfgMgr.findOtherJob(name);
		if (null != otherJob) {
			String msg = "[" + name + "] " + GuiLanguageTools.getResource("MSG_RES_USED_BY_JOB") + " " + otherJob;
			if (refuseUsed) {
				Dlg.showMessage(this, msg, 0, GuiLanguage.msgbox_title_error, 0);
				return;
			}
			// Any answer other than 0 cancels the add.
			if (0 != Dlg.showConfirm(this, msg, 0, GuiLanguage.msgbox_title_warn, 0)) {
				return;
			}
		}
		// The service name is used as both the display name and the service name.
		services.add2FittedIndex(new NtService(name, name, nextPriority()));
		refreshTable();
		// Refreshed after the add so the new service leaves the offer.
		refreshFree();
	}

	private void removeSelected() {
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		// Row and list index match because the table is rebuilt in list order. refreshFree then
		// offers the service again unless filter excludes it.
		services.remove(row);
		refreshTable();
		refreshFree();
	}

	// services sharing the selected one's priority form the concurrent range
	private void setConcurrent() {
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		int priority = services.get(row).getPriority();
		DlgConcurrentNtService.ConcurrentParam param = new DlgConcurrentNtService.ConcurrentParam();
		param.setSelectRow(row);
		param.setConcurrentPriority(priority);
		int start = row;
		// Scans outward for neighbours with the same priority. For example, with priorities 1, 2,
		// 2, 2, 3 and row 2 selected, start becomes 1 and end becomes 3.
		while (start > 0 && services.get(start - 1).getPriority() == priority) {
			start--;
		}
		int end = row;
		while (end < services.size() - 1 && services.get(end + 1).getPriority() == priority) {
			end++;
		}
		param.setConcurrentStartRow(start);
		param.setConcurrentEndRow(end);
		Window window = SwingUtilities.getWindowAncestor(this);
		// The enclosing window becomes the owner only when it is a JDialog; otherwise the dialog
		// gets no owner.
		DlgConcurrentNtService dlg = new DlgConcurrentNtService(window instanceof JDialog ? (JDialog) window : null);
		dlg.setData(param, services);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
		// A null result leaves the current list untouched. Otherwise the list is rebuilt from the
		// dialog's entries.
		if (null != dlg.getData()) {
			services = new NtServiceList();
			for (NtService s : dlg.getData()) {
				services.add2FittedIndex(s);
			}
			refreshTable();
		}
	}

	public struct_app_service_object.NTService getData() {
		return new struct_app_service_object.NTService(NtService.formatList(services));
	}

	// parsed afresh, because the concurrency dialog renumbers the services in place
	public void setData(struct_app_service_object.NTService data) {
		services = new NtServiceList();
		// Null data leaves the list empty, which is how clearData works.
		if (null != data) {
			for (NtService s : NtService.parseList(data.toString())) {
				services.add2FittedIndex(s);
			}
		}
		refreshTable();
		// The offer is rebuilt as well, so the loaded services are no longer offered.
		refreshFree();
	}

	public void clearData() {
		setData(null);
	}

	public boolean isEmpty() {
		return services.isEmpty();
	}

	/**
	 * Compares service names without regard to case.
	 */
	public boolean containsResMonConfig(String name) {
		for (NtService s : services) {
			if (s.getServiceName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the list with the default services of appType's application (instanceName = its
	 * instance, null for the default one), as far as both servers offer them.
	 */
	public void setDefaultValue(int appType, String instanceName) {
		services = new NtServiceList();
		// Refreshed with the list emptied, so freeServices covers every loaded service that filter
		// does not exclude. Defaults outside that set are skipped.
		refreshFree();
		for (String name : AppKind.of(appType).defaultNtServices(instanceName)) {
			struct_app_service s = find(freeServices, name);
			if (null != s) {
				// Defaults get priorities 1, 2, 3 and so on, in the order they are named.
				services.add2FittedIndex(new NtService(s.getServiceName(), s.getServiceName(), nextPriority()));
			}
		}
		refreshTable();
		// Refreshed again so the chosen defaults leave the offer.
		refreshFree();
	}

	/**
	 * The list must fit the job's NT-service string, a database job needs at least one service and
	 * every service must exist on both servers (when their lists are known); otherwise a message
	 * is shown.
	 */
	public boolean isDataValid(String jobTypeStr) {
		// An empty list passes only for the OTHER kind.
		if (services.isEmpty() && AppKind.ofName(jobTypeStr) != AppKind.OTHER) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_NT_SERVICE_NEEDED") + " " + jobTypeStr, 0,
					GuiLanguage.msgbox_title_error, 0);
			return false;
		}
		// NTService itself decides whether the formatted string is valid.
		if (!getData().IsNTServiceStringValid()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_NT_SERVICE_TOO_LONG"), 0,
					GuiLanguage.msgbox_title_error, 0);
			return false;
		}
		// When no services were loaded, because the servers are unknown or loading failed, the
		// existence check is skipped.
		if (!allServices.isEmpty()) {
			for (NtService s : services) {
				if (null == find(allServices, s.getServiceName())) {
					Dlg.showMessage(this, "[" + s.getServiceName() + "] " + GuiLanguageTools.getResource("MSG_NT_SERVICE_NOT_FOUND"),
							0, GuiLanguage.msgbox_title_error, 0);
					return false;
				}
			}
		}
		return true;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		updateButtons();
	}
}
