package dialog.policy;

import com.rose.swing.AbstractDialog;

import dialog.Dlg;

import java.awt.Window;
import java.awt.event.ActionEvent;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.PanelGlobalPolicy;

import server.ClusterHostServer;
import server.IOServer;

import struct.StructHAGroupInfo;
import struct.StructJobResGlobal;
import struct.StructResGlobal;
import struct.struct_app_service_object;

import sys.RoseSys;
import sys.SysTools;

/**
 * The switch policy of a global job (job popup, Policy): shows the global's policy between the
 * local and the other group and, where the global may be modified, saves it on both sides
 * (command 2465 to this side's server and to the other side's first server).
 */
public class DlgPolicy extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private PanelGlobalPolicy pnlPolicy = new PanelGlobalPolicy(this);
	private IOServer localServer = null;
	private IOServer remoteServer = null;
	private String jobName = "";
	private String otherJobName = "";
	private StructResGlobal oldGlobal = null;
	private StructResGlobal oldOtherGlobal = null;
	private boolean readOnly = false;

	public DlgPolicy(Window owner) {
		super(owner);
		setBodyPanel(pnlPolicy);
		showOKCancelButton();
		showDescribePanel(false);
		setTitle(GuiLanguageTools.getResource("DLG_TITLE_GLOBAL_POLICY"));
		SysTools.setDialogSize(this, 460, 380);
	}

	/**
	 * Loads the global of job on cluster server cluSrvId; otherCluSrvId is the local peer, used
	 * for the group label only (it may not resolve).
	 */
	public void initialize(struct_app_service_object job, int cluSrvId, int otherCluSrvId) {
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
		ClusterHostServer otherCluSrv = RoseSys.getCluHostServer(otherCluSrvId);
		localServer = cluSrv.getIoServer();
		jobName = job.getName();
		oldGlobal = job.getGlobal().clone();
		String hosts = localServer.getServerName();
		if (otherCluSrv != null && otherCluSrv.getIoServer() != null && otherCluSrv.getIoServer() != localServer) {
			hosts += " & " + otherCluSrv.getIoServer().getServerName();
		}
		String localLabel = groupLabel(RoseSys.getGroupInfoByClusterServerId(cluSrvId), hosts);
		String remoteHosts = "";
		for (IOServer srv : oldGlobal.getRemoteServerList()) {
			remoteHosts += (remoteHosts.isEmpty() ? "" : " & ") + srv.getServerName();
			if (null == remoteServer) {
				remoteServer = srv;
			}
		}
		String otherLabel = groupLabel(RoseSys.getOtherSideGroup(oldGlobal), remoteHosts);
		StructJobResGlobal other = RoseSys.getOtherSideGlobal(remoteServer, oldGlobal);
		if (null != other) {
			oldOtherGlobal = other.getGlobal().clone();
			otherJobName = other.getJobName();
		}
		pnlPolicy.updateData(oldGlobal, localLabel, otherLabel);
		updateEnableState();
	}

	/** "Group(host1 & host2)"; a missing group shows as "Group#". */
	private static String groupLabel(StructHAGroupInfo group, String hosts) {
		return (null == group ? "Group#" : group.getGroupName()) + "(" + hosts + ")";
	}

	/**
	 * The job popup passes !canModifyGlobal(), the same preview flag it gives the global dialog:
	 * true shows the policy read-only.
	 */
	public void setGlobalCanModify(boolean isPreview) {
		readOnly = isPreview;
		updateEnableState();
	}

	// without the other side's global the policy cannot be saved on both sides
	private void updateEnableState() {
		boolean canEdit = !readOnly && null != oldOtherGlobal;
		pnlPolicy.setEnableState(canEdit);
		btnOk.setEnabled(canEdit);
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		StructResGlobal global = oldGlobal.clone();
		StructResGlobal otherGlobal = oldOtherGlobal.clone();
		pnlPolicy.buildData(global, true);
		pnlPolicy.buildData(otherGlobal, false);
		if (global.isEqual(oldGlobal) && otherGlobal.isEqual(oldOtherGlobal)) {
			super.btnOkActionPerformend(e);
			return;
		}
		// both sides get one new sign above the larger old one
		int modSign = Math.max(oldGlobal.getModifySign(), oldOtherGlobal.getModifySign()) + 1;
		global.setModifySign(modSign);
		otherGlobal.setModifySign(modSign);
		int ret = localServer.updateJobGlobal(global, jobName);
		if (0 == ret) {
			ret = remoteServer.updateJobGlobal(otherGlobal, otherJobName);
		}
		if (0 != ret) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSGBOX_MODIFY_GLOBAL_POLICY_FAILED"), ret, GuiLanguage.msgbox_title_error, 0);
			return;
		}
		super.btnOkActionPerformend(e);
	}
}
