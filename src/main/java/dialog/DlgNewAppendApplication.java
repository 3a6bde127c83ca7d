package dialog;

import com.rose.swing.AbstractDialog;

import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.AgentProtocol;
import server.ClusterHostServer;
import server.PrServerCmdResult;
import server.StructList;

import struct.struct_app_service;
import struct.struct_append_application;
import struct.struct_append_application_mark;

import sys.RoseSys;
import sys.SysTools;

/**
 * Adds an application (a service of the server) to a job's dynamic append applications, or
 * modifies one. Services other jobs or other append applications use are not offered. Query
 * isCancel once the dialog is closed.
 */
public class DlgNewAppendApplication extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private final String jobName;
	private JLabel lbService = new JLabel();
	private DefaultListModel<String> modelServices = new DefaultListModel<String>();
	private JList<String> lstServices = new JList<String>(modelServices);

	private int cluSrvId = -1;
	private List<String> services = new ArrayList<String>();
	private struct_append_application oldApp;
	private boolean isCancel = true;

	/** @param osType the server's OS; the services listed are the ones that server reports */
	public DlgNewAppendApplication(String jobName, int osType) {
		super(GuiMain.getDlgParent());
		this.jobName = jobName;
		putComponents();
		installMultiLanguage();
	}

	private void putComponents() {
		lstServices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel plBody = new JPanel(new BorderLayout(0, 5));
		plBody.add(lbService, BorderLayout.NORTH);
		plBody.add(new JScrollPane(lstServices), BorderLayout.CENTER);
		setBodyPanel(plBody);
		showOKCancelButton();
		SysTools.setDialogSize(this, 380, 360);
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ this, "DLG_TITLE_NEW_APPEND_APPLICATION" },
				{ lbService, "LB_APPEND_APPLICATION_SERVICE" },
		};
		GuiLanguageTools.installMultiLanguage(list);
	}

	/**
	 * The server whose services are offered.
	 * @param jobType the job's type (the services offered do not depend on it)
	 */
	public void initBase(int cluSrvId, int jobType) {
		this.cluSrvId = cluSrvId;
		services.clear();
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		// the poll does not keep the services: they are read now, as the job editor reads them
		if (null != srv && 0 == srv.getIoServer().get_model().load_nt_service_info()) {
			for (struct_app_service s : srv.getIoServer().get_model().get_ha_nt_service_list()) {
				services.add(s.getServiceName());
			}
		}
		fillList(new ArrayList<String>());
	}

	/** Leaves out the services named in used. */
	public void filter(List<String> used) {
		fillList(used);
	}

	private void fillList(List<String> used) {
		modelServices.clear();
		for (String s : services) {
			if (!used.contains(s)) {
				modelServices.addElement(s);
			}
		}
	}

	/**
	 * Modifies app instead of adding one.
	 * @param readOnly the application is shown but cannot be changed
	 */
	public void initialize(struct_append_application app, boolean readOnly) {
		oldApp = app;
		if (!modelServices.contains(app.getAppendName())) {
			modelServices.addElement(app.getAppendName());
		}
		lstServices.setSelectedValue(app.getAppendName(), true);
		lstServices.setEnabled(!readOnly);
		btnOk.setEnabled(!readOnly);
	}

	public boolean isCancel() {
		return isCancel;
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		String service = lstServices.getSelectedValue();
		if (null == service) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_SELECT_APPEND_APPLICATION"), 0,
					GuiLanguage.msgbox_title_message, 1);
			return;
		}
		if (null != oldApp && service.equals(oldApp.getAppendName())) {
			super.btnOkActionPerformend(e);
			return;
		}
		if (!saveApp(service)) {
			return;
		}
		isCancel = false;
		super.btnOkActionPerformend(e);
	}

	/**
	 * Sends the new (2386: the job and the service) or modified application (2387: the old and
	 * the new one) of jobName to the server cluSrvId; a refusal is shown.
	 */
	private boolean saveApp(String service) {
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		if (null == srv) {
			return false;
		}
		PrServerCmdResult out;
		if (null == oldApp) {
			out = RoseSys.executeCluHostServerCommand(AgentProtocol.CMD_ADD_APPEND_APP, mark(service), srv);
		} else {
			out = RoseSys.executeCluHostServerCommand(AgentProtocol.CMD_MODIFY_APPEND_APP,
					new StructList<struct_append_application_mark>(Arrays.asList(mark(oldApp.getAppendName()), mark(service))), srv);
		}
		if (out.isFailed()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_SAVE_APPEND_APPLICATION_FAILED"), out.getError(),
					GuiLanguage.msgbox_title_error, 0);
			return false;
		}
		return true;
	}

	private struct_append_application_mark mark(String appendName) {
		struct_append_application_mark mark = new struct_append_application_mark();
		mark.setJobName(jobName);
		mark.setAppendName(appendName);
		return mark;
	}
}
