package rose.res.wizard;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import dialog.Dlg;

import language.GuiLanguage;
import language.GuiLanguageTools;

import rose.base.InterfaceResourceWizard;
import rose.base.ResHost;
import rose.res.struct.StructRsbGUID;

import server.IOServer;
import server.PrServerCmdResult;
import server.ResIOServer;

import struct.StructResGroupInfo;
import struct.StructResIp;
import struct.StructSysNic;
import struct.struct_app_service_create;
import struct.struct_app_service_object;

import sys.RoseSys;

import util.RoseJobPriorityComBox;
import util.RoseObject;
import util.RoseOemTools;
import util.RoseString;
import util.RoseTools;

/**
 * The resource plugin of the configuration wizard: the job-type page (type, name, ID, instance)
 * and one resource step, the job's active IP. The job's resources live in its configuration, so
 * commit writes the active IP into the job the wizard created (modify job, 2371) and stores them
 * as the job's resource group (2472).
 */
public class ResourceWizard implements InterfaceResourceWizard {

	/** The pages this plugin fills: the job-type page and the resource steps. */
	private enum Page {
		JOB_TYPE, ACTIVE_IP
	}

	/** The resource steps offered, in order; getCurrentPath indexes this list. */
	private static final List<Object> RESOURCES = Arrays.asList((Object) Page.ACTIVE_IP);

	private static final String DEFAULT_MASK = "255.255.255.0";

	/** Modify job: the job with its resources written in. */
	private static final int CMD_MODIFY_JOB = 2371;

	/** Stores a job's resource group (its resources, opaque to the console). */
	private static final int CMD_SET_RESOURCES = 2472;

	/** Job IDs run 0..127 (the job keeps its ID in a byte). */
	private static final int MAX_JOB_ID = 127;

	private ResIOServer owner;
	private final Vector<ResHost> servers = new Vector<ResHost>();
	private RoseJobPriorityComBox priority;

	private final JPanel pnlJob = new JPanel(new GridBagLayout());
	private final JComboBox<RoseObject> cbType = new JComboBox<RoseObject>();
	private final JTextField tfName = new JTextField();
	private final JSpinner spId = new JSpinner(new SpinnerNumberModel(1, 0, MAX_JOB_ID, 1));
	private final JTextField tfSid = new JTextField();

	private final JPanel pnlIp = new JPanel(new GridBagLayout());
	private final JTextField tfIp = new JTextField();
	private final JTextField tfMask = new JTextField(DEFAULT_MASK);
	private final JComboBox<String> cbActNic = new JComboBox<String>();
	private final JComboBox<String> cbStdNic = new JComboBox<String>();

	/** The job type preset by a remote or restore wizard (-1: none), chosen once the types are listed. */
	private int presetType = -1;
	private boolean sidEdited = false;

	public ResourceWizard() {
		installComponents();
	}

	@Override
	public Object getAppTypeObject() {
		return Page.JOB_TYPE;
	}

	@Override
	public Component getPanel(Object appType) {
		return Page.JOB_TYPE == appType ? pnlJob : pnlIp;
	}

	@Override
	public String getResTitle(Object appType) {
		return GuiLanguageTools.getResource(Page.JOB_TYPE == appType ? "TEXT_SELECT_APP_AND_NETWORK" : "TXT_RES_ACTIVE_IP_TITLE");
	}

	/** Fills a page from the chosen servers: the job types of their OS and a free name and ID, or their NICs. */
	@Override
	public void initData(Object appType) {
		if (Page.JOB_TYPE == appType) {
			initJobPage();
		} else {
			initIpPage();
		}
	}

	/** Checks a page; shows the message of the first fault and returns false. */
	@Override
	public boolean updateData(Object appType) {
		String err = Page.JOB_TYPE == appType ? checkJobPage() : checkIpPage();
		if (null != err) {
			Dlg.showMessage(getPanel(appType), err, 0, GuiLanguage.msgbox_title_error, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public String getAppName() {
		return tfName.getText();
	}

	@Override
	public int getApplicationID() {
		return (Integer) spId.getValue();
	}

	@Override
	public void setApplicationID(int id) {
		spId.setValue(Math.max(0, Math.min(MAX_JOB_ID, id)));
	}

	/** The chosen job type, as the resource library numbers it. */
	@Override
	public int getApplicationType() {
		RoseObject type = (RoseObject) cbType.getSelectedItem();
		return null == type ? -1 : RoseTools.convert2ResLibJobType(type.tag_i);
	}

	@Override
	public String getSID() {
		return tfSid.getText().trim();
	}

	/** The priority chooser once set (only builds with job priorities set one). */
	@Override
	public Object getPriority() {
		return priority;
	}

	@Override
	public void setPriority(RoseJobPriorityComBox priority) {
		this.priority = priority;
		pnlJob.add(new JLabel(GuiLanguageTools.getResource("LB_JOB_ORDER")), label(4));
		pnlJob.add(priority, field(4));
	}

	/** A remote group's job starts with the name and type of the local group's job. */
	@Override
	public void setRemoteWizardDefaultResource(ResHost host, String jobName, StructRsbGUID resGuid, int resAppType) {
		tfName.setText(jobName);
		presetType = RoseTools.convert2ThisProjectJobType(resAppType);
	}

	/** A restored job: its name, type and the first active IP of the saved resources (a StructResIp). */
	@Override
	public void setRecoverWizardData(Object resData, String jobName, int resAppType) {
		tfName.setText(jobName);
		presetType = RoseTools.convert2ThisProjectJobType(resAppType);
		if (resData instanceof StructResIp && ((StructResIp) resData).getIpNicCount() > 0) {
			StructResIp ip = (StructResIp) resData;
			tfIp.setText(ip.getGroupIpString(0));
			tfMask.setText(ip.getGroupMaskString(0));
		}
	}

	/** This plugin offers no shared-disk resource, so no volume belongs to the job. */
	@Override
	public Vector<String> getLocalVolumeList() {
		return new Vector<String>();
	}

	@Override
	public Vector<String> getRemoteVolumeList() {
		return new Vector<String>();
	}

	/** Every resource step is on the path. */
	@Override
	public int[] getCurrentPath() {
		int[] path = new int[RESOURCES.size()];
		for (int i = 0; i < path.length; i++) {
			path[i] = i;
		}
		return path;
	}

	@Override
	public List<Object> getSupportResList() {
		return new ArrayList<Object>(RESOURCES);
	}

	@Override
	public void setOwnerServer(ResHost host) {
		owner = (ResIOServer) host;
	}

	/** The chosen servers, the active one first. */
	@Override
	public void setServers(Vector<ResHost> servers) {
		this.servers.clear();
		this.servers.addAll(servers);
	}

	@Override
	public String getDetail() {
		StringBuilder sb = new StringBuilder();
		RoseObject type = (RoseObject) cbType.getSelectedItem();
		sb.append(GuiLanguageTools.getResource("LB_RES_JOB_TYPE")).append(' ').append(null == type ? "" : type.tag_s).append('\n');
		if (!getSID().isEmpty()) {
			sb.append(GuiLanguageTools.getResource("LB_AGENT_SID")).append(' ').append(getSID()).append('\n');
		}
		if (tfIp.getText().trim().isEmpty()) {
			// the IP step was skipped (remote data)
			return sb.toString();
		}
		sb.append(GuiLanguageTools.getResource("LB_RES_ACTIVE_IP")).append(' ').append(tfIp.getText().trim()).append('/')
				.append(tfMask.getText().trim()).append(" (").append(cbActNic.getSelectedItem());
		if (servers.size() > 1) {
			sb.append(", ").append(cbStdNic.getSelectedItem());
		}
		return sb.append(")\n").toString();
	}

	/**
	 * Writes the active IP into the job whose resources have resGuid on the owner server (modify
	 * job); false when the job is not there or the server refuses.
	 */
	@Override
	public boolean commit(StructRsbGUID resGuid) {
		IOServer srv = owner.getIOServer();
		srv.get_model().load_ha_job_info();
		struct_app_service_object job = owner.queryJobByResGuid(resGuid);
		if (null == job) {
			return false;
		}
		String std = (String) (servers.size() > 1 ? cbStdNic.getSelectedItem() : cbActNic.getSelectedItem());
		job.getIp().clearIpList();
		job.getIp().addActiveIp(new String[] { tfIp.getText().trim() }, new String[] { tfMask.getText().trim() },
				(String) cbActNic.getSelectedItem(), std, "", 0, srv.get_server_type());
		struct_app_service_create modify = new struct_app_service_create();
		modify.setJob(job);
		if (RoseSys.executeIOServerCommand(CMD_MODIFY_JOB, modify, srv).isFailed()) {
			return false;
		}
		// the agent's resource group of the job: what a server replacement copies to the new host
		byte[] data;
		try {
			data = srv.getSocket().encode(job.getIp(), null);
		} catch (IOException e) {
			return false;
		}
		PrServerCmdResult out = RoseSys.executeIOServerCommand(CMD_SET_RESOURCES, new StructResGroupInfo(job.getName(), data), srv);
		return out.isSuccessful();
	}

	private void initJobPage() {
		IOServer act = server(0);
		RoseObject sel = (RoseObject) cbType.getSelectedItem();
		int type = presetType >= 0 ? presetType : (null == sel ? 0 : sel.tag_i);
		presetType = -1;
		RoseOemTools.initJobType(cbType, act.get_server_type());
		for (int i = 0; i < cbType.getItemCount(); i++) {
			if (cbType.getItemAt(i).tag_i == type) {
				cbType.setSelectedIndex(i);
			}
		}
		if (RoseString.isNull(tfName.getText())) {
			tfName.setText(RoseSys.getUsbaleJobName(act, server(servers.size() - 1), true));
		}
		int id = getApplicationID();
		while (id < MAX_JOB_ID && isJobIdUsed(id)) {
			id++;
		}
		setApplicationID(id);
		showDefaultSid();
	}

	private void initIpPage() {
		fillNics(cbActNic, server(0));
		fillNics(cbStdNic, server(servers.size() - 1));
		cbStdNic.setEnabled(servers.size() > 1);
	}

	private static void fillNics(JComboBox<String> combo, IOServer srv) {
		Object sel = combo.getSelectedItem();
		combo.removeAllItems();
		for (StructSysNic nic : srv.get_model().getHANicList()) {
			combo.addItem(nic.getInnerName());
		}
		if (null != sel) {
			combo.setSelectedItem(sel);
		}
	}

	private boolean isJobIdUsed(int id) {
		for (ResHost host : servers) {
			if (RoseSys.isJobIDExsit(id, ((ResIOServer) host).getIOServer())) {
				return true;
			}
		}
		return false;
	}

	/** A database type's default instance, unless the user typed one; other types have none. */
	private void showDefaultSid() {
		RoseObject type = (RoseObject) cbType.getSelectedItem();
		String def = null == type || servers.isEmpty() ? "" : RoseOemTools.getDefaultSid(server(0).get_server_type(), type.tag_i);
		tfSid.setEnabled(!def.isEmpty());
		if (def.isEmpty()) {
			tfSid.setText("");
			sidEdited = false;
		} else if (!sidEdited) {
			tfSid.setText(def);
		}
	}

	private String checkJobPage() {
		if (null == cbType.getSelectedItem()) {
			return GuiLanguageTools.getResource("LB_RES_JOB_TYPE");
		}
		if (tfSid.isEnabled() && (getSID().isEmpty() || getSID().contains(" "))) {
			return GuiLanguageTools.getResource("MSG_AGENT_SID_INVALID");
		}
		return null;
	}

	/** A valid IPv4 address no NIC of the chosen servers holds, a valid mask, a NIC on each server. */
	private String checkIpPage() {
		String ip = tfIp.getText().trim();
		if (!RoseTools.isIPV4(ip)) {
			return GuiLanguage.msgbox_invlid_ip_address.toString();
		}
		String mask = tfMask.getText().trim();
		int m = RoseTools.isIPV4(mask) ? RoseTools.strToIpv4(mask) : 0;
		if (0 == m || 0 != (~m & (~m + 1))) {
			return mask + " " + GuiLanguageTools.getResource("MSG_INVALID_NETMASK");
		}
		for (ResHost host : servers) {
			for (StructSysNic nic : ((ResIOServer) host).getIOServer().get_model().getHANicList()) {
				if (nic.getIpStringList().contains(ip)) {
					return GuiLanguage.msg_box_ip_alread_exist.toString();
				}
			}
		}
		if (null == cbActNic.getSelectedItem() || (servers.size() > 1 && null == cbStdNic.getSelectedItem())) {
			return GuiLanguage.msg_box_active_ip_error.toString();
		}
		return null;
	}

	private IOServer server(int index) {
		return ((ResIOServer) servers.get(index)).getIOServer();
	}

	private void installComponents() {
		pnlJob.add(new JLabel(GuiLanguageTools.getResource("LB_RES_JOB_TYPE")), label(0));
		pnlJob.add(cbType, field(0));
		pnlJob.add(new JLabel(GuiLanguageTools.getResource("LB_RES_JOB_NAME")), label(1));
		pnlJob.add(tfName, field(1));
		pnlJob.add(new JLabel(GuiLanguageTools.getResource("LB_RES_JOB_ID")), label(2));
		pnlJob.add(spId, field(2));
		pnlJob.add(new JLabel(GuiLanguageTools.getResource("LB_AGENT_SID")), label(3));
		pnlJob.add(tfSid, field(3));
		pnlJob.add(new JLabel(), filler(5));
		cbType.addActionListener(e -> showDefaultSid());
		tfSid.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyTyped(java.awt.event.KeyEvent e) {
				sidEdited = true;
			}
		});

		pnlIp.add(new JLabel(GuiLanguageTools.getResource("LB_RES_ACTIVE_IP")), label(0));
		pnlIp.add(tfIp, field(0));
		pnlIp.add(new JLabel(GuiLanguageTools.getResource("LB_RES_SUBNET_MASK")), label(1));
		pnlIp.add(tfMask, field(1));
		pnlIp.add(new JLabel(GuiLanguageTools.getResource("LB_RES_ACT_NIC")), label(2));
		pnlIp.add(cbActNic, field(2));
		pnlIp.add(new JLabel(GuiLanguageTools.getResource("LB_RES_STD_NIC")), label(3));
		pnlIp.add(cbStdNic, field(3));
		pnlIp.add(new JLabel(), filler(4));
	}

	private static GridBagConstraints label(int row) {
		return new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 5, 0, 5), 0, 0);
	}

	private static GridBagConstraints field(int row) {
		return new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 5), 0, 0);
	}

	private static GridBagConstraints filler(int row) {
		return new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
	}
}
