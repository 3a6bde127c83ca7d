package dialog;

import com.rose.swing.AbstractDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import language.GuiLanguageTools;

import panel.PanelJobPairs;

import server.AgentProtocol;
import server.ClusterHostServer;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructHAMutexPair;

import sys.RoseSys;
import sys.SysTools;

/**
 * The job bind list of a cluster (cluster popup 37): pairs of jobs bound to run on one host
 * together. Read from the smaller server (CMD_JOB_BINDS), saved on OK to both servers
 * (CMD_SET_JOB_BINDS); only previewed unless both servers can take changes.
 */
public class DlgBindJobList extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private final PanelJobPairs plPairs = new PanelJobPairs("TH_BIND_JOB", "MSG_BIND_PAIR_EXIST");

	private boolean isPreview = false;
	private IOServer[] servers = new IOServer[0];

	public DlgBindJobList(Frame parent) {
		super(parent);
		setBodyPanel(plPairs);
		showOKCancelButton();
		SysTools.setDialogSize(this, 520, 360);
		GuiLanguageTools.installMultiLanguage(new Object[][] { { this, "DLG_TITLE_JOB_BIND_LIST" } });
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
		plPairs.setJobs(servers[0].get_model().get_ha_job_list());
		PrServerCmdResult out = servers[0].executeCommand(AgentProtocol.CMD_JOB_BINDS, null);
		if (out.isFailed()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED"), out.getError(), getTitle(), 0);
			setIsPreview();
			return;
		}
		plPairs.setPairs((StructHAMutexPair) out.getObject());
	}

	private void setInputState() {
		plPairs.setEditable(!isPreview);
		btnOk.setEnabled(!isPreview);
	}

	/** Saves the pairs on both servers, stopping at the first refusal (shown; the dialog stays open). */
	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		StructHAMutexPair binds = plPairs.getPairs();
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
