package dialog;

import com.rose.swing.RDialog;

import extend.comp.RLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import language.GuiLanguageTools;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.struct_app_service_object;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysTools;

/**
 * Picks the server whose data becomes the job's data source, asks for the typed safety code, and
 * sends the command it was made for (2377 select the data source, 2383 finish an online update)
 * with "job-name node-id-in-hex" to that server.
 */
public class DlgJobSyncData extends RDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final int cmd;
	private RLabel lbDesc = new RLabel();
	private JPanel plServers = new JPanel(new GridLayout(0, 1, 0, 2));
	private ButtonGroup bgServers = new ButtonGroup();
	private JButton btnOk = new JButton();
	private JButton btnCancel = new JButton();

	/** Per option: the server, and the job's name on it. */
	private List<ClusterHostServer> servers = new ArrayList<ClusterHostServer>();
	private List<String> jobNames = new ArrayList<String>();
	private List<JRadioButton> options = new ArrayList<JRadioButton>();

	public DlgJobSyncData(Frame parent, int cmd) {
		super(parent, true);
		this.cmd = cmd;
		putComponents();
		installMultiLanguage();
	}

	private void putComponents() {
		JPanel plBody = new JPanel(new BorderLayout(0, 8));
		plBody.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		plBody.add(lbDesc, BorderLayout.NORTH);
		plBody.add(plServers, BorderLayout.CENTER);

		JPanel plBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		plBtn.add(btnOk);
		plBtn.add(btnCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plBody, BorderLayout.CENTER);
		getContentPane().add(plBtn, BorderLayout.SOUTH);

		btnOk.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnCancel.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		getRootPane().setDefaultButton(btnCancel);
		setResizable(false);
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ this, "DLG_TITLE_SYNC_DATA" },
				{ btnOk, "BTN_OK" },
				{ btnCancel, "BTN_CANCEL" },
				{ lbDesc, 2383 == cmd ? "TIP_UPDATE_ONLINE_FINISH_SELECT" : "TIP_SELECT_DATA_SOURCE" },
		};
		GuiLanguageTools.installMultiLanguage(list);
	}

	/**
	 * A group job: the two servers of the group are offered.
	 * @return false when either server is unknown
	 */
	public boolean Initial(String jobName, int cluSrvId, int otherCluSrvId) {
		ClusterHostServer one = RoseSys.getCluHostServer(cluSrvId);
		ClusterHostServer other = RoseSys.getCluHostServer(otherCluSrvId);
		if (null == one || null == other) {
			return false;
		}
		addServer(one, jobName);
		addServer(other, jobName);
		return finishInitial();
	}

	/**
	 * A global job: the servers of the local group and of the remote group are offered, each with
	 * the name the global's job has there.
	 * @return false when the local server is unknown
	 */
	public boolean Initial(int cluSrvId, struct_app_service_object job) {
		ClusterHostServer one = RoseSys.getCluHostServer(cluSrvId);
		if (null == one || null == job) {
			return false;
		}
		addServer(one, job.getName());
		ClusterHostServer other = RoseSys.getOtherCluHostServer(cluSrvId);
		if (null != other) {
			addServer(other, job.getName());
		}
		ClusterHostManager remote = RoseSys.getRemoteCluster(job.getGlobal());
		if (null != remote) {
			for (ClusterHostServer srv : remote.getServerList()) {
				struct_app_service_object remoteJob = srv.getIoServer().queryJobByGlobalGuid(job.getGlobal().getGuid());
				if (null != remoteJob) {
					addServer(srv, remoteJob.getName());
				}
			}
		}
		return finishInitial();
	}

	private void addServer(ClusterHostServer srv, String jobName) {
		JRadioButton rb = new JRadioButton(srv.getServerName());
		// Only a server that is online and logged on can take the command.
		rb.setEnabled(srv.isServerOnline() && srv.isServerLogon());
		bgServers.add(rb);
		plServers.add(rb);
		servers.add(srv);
		jobNames.add(jobName);
		options.add(rb);
	}

	private boolean finishInitial() {
		for (JRadioButton rb : options) {
			if (rb.isEnabled()) {
				rb.setSelected(true);
				break;
			}
		}
		if (null == bgServers.getSelection()) {
			Dlg.showErrMsg(getOwner(), GuiLanguageTools.getResource("MSG_NO_SERVER_ONLINE"), 0);
			return false;
		}
		SysTools.setDialogSize(this, 380, 150 + 25 * options.size());
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnOk) {
			btnOkActionPerformed();
		} else {
			dispose();
		}
	}

	private void btnOkActionPerformed() {
		int sel = -1;
		StringBuilder targets = new StringBuilder();
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).isSelected()) {
				sel = i;
			} else {
				if (targets.length() > 0) {
					targets.append(", ");
				}
				targets.append(servers.get(i).getServerName());
			}
		}
		if (sel < 0) {
			return;
		}
		ClusterHostServer source = servers.get(sel);

		// The data of the other servers is overwritten: the user types the code to go on.
		DlgJobSyncDataSelectServer dlg = new DlgJobSyncDataSelectServer(this);
		dlg.initData(source.getServerName(), targets.toString());
		SysTools.setDialogSize(dlg, 421, 160);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if (dlg.isCancel()) {
			return;
		}

		StructAnsiString param = new StructAnsiString();
		param.setString(jobNames.get(sel) + " " + Integer.toHexString(source.getHAGroupNodeId()));
		PrServerCmdResult out = source.exeClusterServerAsyncCmd(cmd, param, true, true);
		if (out.isFailed()) {
			Dlg.showErrMsg(this, GuiLanguageTools.getResource(2383 == cmd ? "MSG_UPDATE_ONLINE_FINISH_FAILED"
					: "MSG_SELECT_DATA_SOURCE_FAILED") + " (" + source.getServerName() + ")", out.getError());
			return;
		}
		dispose();
	}
}
