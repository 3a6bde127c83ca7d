/*
 * Manages the append applications of one job in a modal dialog: initData records the job and both
 * servers, then loadAppList fetches the list by command 2385 and fills one table row per
 * application with its state on each server. Selecting a row reruns setButtonState, which enables
 * buttons from the server's readiness and the selected application's states. Each button handler
 * sends its command to the server cluSrvId, reports a failure in an error box, then reloads the
 * list so the table reflects the server. appList and the table rows share one order, which
 * getSelectedName relies on.
 */
package dialog;

import com.rose.swing.RDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;
import server.ClusterHostServer;
import server.PrServerCmdResult;

import struct.struct_app_service_object;
import struct.struct_append_application;
import struct.struct_append_application_list;
import struct.struct_append_application_mark;
import struct.struct_append_application_status;
import struct.struct_append_string;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysTools;

import util.RoseTools;

/**
 * The dynamic append applications of one job: lists them (2385) with their state on both servers
 * of the group, adds and modifies them (DlgNewAppendApplication), deletes (2388), starts (2389) and
 * stops (2390) them.
 */
public class DlgAppendApplication extends RDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private DefaultTableModel model = new ModelPartialReadonlyTable(new boolean[0]); // no column is editable
	private JTable tbApps = new JTable(model);
	private JButton btnAdd = new JButton();
	private JButton btnModify = new JButton();
	private JButton btnDelete = new JButton();
	private JButton btnStart = new JButton();
	private JButton btnStop = new JButton();
	private JButton btnRefresh = new JButton();
	private JButton btnClose = new JButton();

	/**
	 * Ids of the two servers shown in the state columns; every command goes to cluSrvId. Both stay
	 * -1 until initData runs.
	 */
	private int cluSrvId = -1;
	private int otherCluSrvId = -1;
	private String jobName = "";
	private int jobType;
	/**
	 * The applications in table row order, rebuilt by each loadAppList.
	 */
	private Vector<struct_append_application> appList = new Vector<struct_append_application>();

	public DlgAppendApplication(Frame parent) {
		super(parent, true);
		putComponents();
	}

	private void putComponents() {
		tbApps.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Buttons follow the selection, so modify, delete, start and stop need a selected row.
		tbApps.getSelectionModel().addListSelectionListener(e -> setButtonState());

		JPanel plBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		for (JButton btn : new JButton[] { btnAdd, btnModify, btnDelete, btnStart, btnStop, btnRefresh, btnClose }) {
			btn.addActionListener(this);
			plBtn.add(btn);
		}
		btnClose.setPreferredSize(RoseConst.BTN_PRE_SIZE);

		JScrollPane sp = new JScrollPane(tbApps);
		sp.setBorder(BorderFactory.createEtchedBorder());
		JPanel plBody = new JPanel(new BorderLayout());
		plBody.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		plBody.add(sp, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plBody, BorderLayout.CENTER);
		getContentPane().add(plBtn, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnClose);
		SysTools.setDialogSize(this, 620, 360);
	}

	/** Sets the texts of the dialog in the current language. */
	public void refreshLang() {
		Object[][] list = new Object[][] {
				{ this, "DLG_TITLE_APPEND_APPLICATION" },
				{ btnAdd, "BTN_ADD" },
				{ btnModify, "BTN_MODIFY" },
				{ btnDelete, "BTN_DEL" },
				{ btnStart, "BTN_START" },
				{ btnStop, "BTN_STOP" },
				{ btnRefresh, "BTN_REFRESH" },
				{ btnClose, "BTN_CLOSE" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		// The first header is a language resource, so the headers are rebuilt after a language
		// change.
		setColumns();
	}

	private void setColumns() {
		ClusterHostServer one = RoseSys.getCluHostServer(cluSrvId);
		ClusterHostServer other = RoseSys.getCluHostServer(otherCluSrvId);
		// The two state columns are headed by the server names, left blank when RoseSys knows no
		// server for the id.
		model.setColumnIdentifiers(new Object[] {
				GuiLanguageTools.getResource("TH_APPEND_APPLICATION_NAME"),
				null == one ? "" : one.getServerName(),
				null == other ? "" : other.getServerName() });
	}

	/** The job (on the server cluSrvId) whose append applications are managed. */
	public void initData(int cluSrvId, int otherCluSrvId, struct_app_service_object job) {
		this.cluSrvId = cluSrvId;
		this.otherCluSrvId = otherCluSrvId;
		this.jobName = job.getName();
		this.jobType = job.getBase().getType();
		setColumns();
		loadAppList();
	}

	/** Reads the list (2385) and the states on both servers into the table. */
	private void loadAppList() {
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		// Table and list are emptied first, so a missing server or a failed read leaves an empty
		// table with the buttons set for no selection.
		model.setRowCount(0);
		appList.clear();
		if (null == srv) {
			setButtonState();
			return;
		}
		struct_append_string name = new struct_append_string();
		name.setString(jobName);
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(2385, name, srv);
		if (out.isFailed()) {
			Dlg.showMessage(this, GuiLanguage.msg_box_get_all_append_faild, out.getError(), GuiLanguage.msgbox_title_error, 0);
			setButtonState();
			return;
		}
		appList.addAll(((struct_append_application_list) out.getObject()).getAppendList());
		// Both statuses are read once and reused for every row rather than per cell.
		struct_append_application_status st1 = getStatus(cluSrvId);
		struct_append_application_status st2 = getStatus(otherCluSrvId);
		for (struct_append_application app : appList) {
			model.addRow(new Object[] { app.getAppendName(), getStateText(st1, app.getAppendName()),
					getStateText(st2, app.getAppendName()) });
		}
		setButtonState();
	}

	private struct_append_application_status getStatus(int id) {
		ClusterHostServer srv = RoseSys.getCluHostServer(id);
		return null == srv ? null : srv.getAppStatus(jobName);
	}

	/** The state bits of an application on one server, -1 when unknown. */
	private int getState(int id, String appName) {
		struct_append_application_status st = getStatus(id);
		return null == st ? -1 : st.getAppendStatus(st.getIndexOfAppendApp(appName));
	}

	private static String getStateText(struct_append_application_status st, String appName) {
		if (null == st) {
			return "";
		}
		int state = st.getAppendStatus(st.getIndexOfAppendApp(appName));
		if (-1 == state) {
			return "";
		}
		// Bit 0 clear means detached; bit 0 set means attached, and started when any other bit is
		// set too. Example: 1 gives attached, 3 gives started, 2 gives detached.
		if (0 == (state & 0x1)) {
			return struct_append_application_status.STATUS_DETACHED;
		}
		return 0 != (state & ~0x1) ? struct_append_application_status.STATUS_STARTED
				: struct_append_application_status.STATUS_ATTACHED;
	}

	/**
	 * Changes need the server online, HA alive, idle and an admin logon. Start needs a side where
	 * the application is detached, stop a side where it is attached; modify and delete need it
	 * started nowhere.
	 */
	private void setButtonState() {
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		// Add, delete, start and stop need this; modify only needs a selected row, so an existing
		// application can still be opened when the server is not ready.
		boolean operable = null != srv && srv.isServerOnline() && srv.isHaAlive() && srv.is_logon_admin()
				&& srv.isHaServerIdle();
		String app = getSelectedName();
		boolean detached = false;
		boolean attached = false;
		boolean started = false;
		if (null != app) {
			// A side whose state is -1 is skipped, so with no status on either server start and
			// stop stay disabled.
			for (int id : new int[] { cluSrvId, otherCluSrvId }) {
				int state = getState(id, app);
				if (-1 == state) {
					continue;
				}
				if (0 == (state & 0x1)) {
					detached = true;
				} else {
					attached = true;
					started |= 0 != (state & ~0x1);
				}
			}
		}
		btnAdd.setEnabled(operable);
		btnModify.setEnabled(null != app);
		btnDelete.setEnabled(operable && null != app && !started);
		btnStart.setEnabled(operable && detached);
		btnStop.setEnabled(operable && attached);
	}

	private String getSelectedName() {
		int row = tbApps.getSelectedRow();
		// The row index maps straight to appList because the table has no sorter and rows are
		// added in list order.
		return row < 0 ? null : appList.get(row).getAppendName();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == btnAdd) {
			showAppDialog(null);
		} else if (src == btnModify) {
			int row = tbApps.getSelectedRow();
			if (row >= 0) {
				showAppDialog(appList.get(row));
			}
		} else if (src == btnDelete) {
			deleteApp();
		} else if (src == btnStart) {
			startStopApp(true);
		} else if (src == btnStop) {
			startStopApp(false);
		} else if (src == btnRefresh) {
			loadAppList();
		} else if (src == btnClose) {
			// Also reached by Enter, since btnClose is the default button.
			dispose();
		}
	}

	/** Adds (app null) or modifies an application; the others' services are filtered out. */
	private void showAppDialog(struct_append_application app) {
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		if (null == srv) {
			return;
		}
		Vector<struct_append_application> others = new Vector<struct_append_application>(appList);
		// For add, app is null and remove finds nothing, so the services of every listed
		// application are filtered.
		others.remove(app);
		List<String> used = RoseSys.queryAllJobUsedNtServices(srv.getIoServer(), srv.getRemoteIoServer());

		DlgNewAppendApplication dlg = new DlgNewAppendApplication(jobName, srv.get_server_type());
		dlg.initBase(cluSrvId, jobType);
		dlg.filter(RoseSys.merger(used, RoseSys.getAllServiceNameFromAppendAppList(others)));
		if (null != app) {
			// The second argument is true when delete is disabled, that is when the server is not
			// ready or the application is started on some side.
			dlg.initialize(app, !btnDelete.isEnabled());
		}
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
		if (!dlg.isCancel()) {
			loadAppList();
		}
	}

	private void deleteApp() {
		String app = getSelectedName();
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		if (null == app || null == srv) {
			return;
		}
		// Message type 3 and option type 0 are JOptionPane's question message and yes/no option;
		// any reply but yes (0), closing the box included, stops the delete.
		if (Dlg.showConfirm(this, GuiLanguage.msg_box_notify_del_append_faild, 0, GuiLanguage.msgbox_title_query, 3, 0) != 0) {
			return;
		}
		struct_append_application_mark mark = new struct_append_application_mark();
		mark.setJobName(jobName);
		mark.setAppendName(app);
		// Command 2388 takes the job and application names in one mark structure; start and stop
		// below use the same form.
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(2388, mark, srv);
		if (out.isFailed()) {
			// Message type 0 is JOptionPane's error box, and the command's error code adds its
			// text below the message. The list is reloaded even after a failure.
			Dlg.showMessage(this, GuiLanguage.msg_box_delete_append_faild, out.getError(), GuiLanguage.msgbox_title_error, 0);
		}
		loadAppList();
	}

	private void startStopApp(boolean isStart) {
		String app = getSelectedName();
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		if (null == app || null == srv) {
			return;
		}
		String msg = GuiLanguageTools.getResource(isStart ? "MSG_CONFIRM_BRING_IN_APP" : "MSG_CONFIRM_BRING_OUT_APP");
		if (Dlg.showConfirm(this, msg, 0, GuiLanguage.msgbox_title_message, 3, 0) != 0) {
			return;
		}
		struct_append_application_mark mark = new struct_append_application_mark();
		mark.setJobName(jobName);
		mark.setAppendName(app);
		// 2389 starts and 2390 stops; both go to the server cluSrvId whichever side's state
		// enabled the button.
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(isStart ? 2389 : 2390, mark, srv);
		if (out.isFailed()) {
			Dlg.showMessage(this, GuiLanguage.msg_box_online_append_faild, out.getError(), GuiLanguage.msgbox_title_error, 0);
		}
		loadAppList();
	}
}
