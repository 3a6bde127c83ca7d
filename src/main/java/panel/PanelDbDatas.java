/*
 * Holds two PanelDbData panels, one per local server, and works out for each which server is the
 * source and which the target of the database dataset. initData derives the dataset name and job
 * settings from the job and initialises both panels. A panel whose roles can't be resolved is
 * hidden, and execCmd later skips it. The bind checkboxes of the two panels are kept in step
 * through responedBindDataActionEvent.
 */
package panel;

import dialog.Dlg;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import language.GuiLanguage;

import server.IOServer;

import struct.StructResBase;
import struct.StructResGlobal;
import struct.struct_app_service_object;
import struct.struct_connection_status;

import sys.RoseSys;

public class PanelDbDatas extends JPanel 
{
	private static final long serialVersionUID = 5197584620947443521L;
	
	private PanelDbData pnl1 = new PanelDbData();
	private PanelDbData pnl2 = new PanelDbData();

	private JDialog parent = null;
	
	public PanelDbDatas(JDialog parent, ActionListener dataBindListener)
	{
		this.parent = parent;
		jbInit();
	}
	
	private void jbInit()
	{
		this.setSize(new Dimension(497, 615));
		this.setLayout(new GridBagLayout());
		
		add(pnl1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 3, 0, 3), 0, 0));
		add(pnl2, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 3, 6, 3), 0, 0));
	}
	
	public void initData(final IOServer localServer1, final IOServer localServer2, 
			final IOServer remoteServer1, final IOServer remoteServer2,
			final struct_app_service_object job)
	{
		// If any of the four servers is null, neither panel is initialised.
		if(null == localServer1 || null == remoteServer1
			|| null == localServer2 || null == remoteServer2) return;

		StructResGlobal global = job.getGlobal();
		boolean useCnn = global.isUseRepDbConn();
		// The dataset name is "DB_" followed by the lower-cased job GUID string, so both panels
		// address the same dataset.
		String dsName = "DB_" + global.getGuid().getGuidString().toLowerCase();
		int jobType = job.getBase().getType();
		StructResBase.JobMode jobMode = job.getBase().GetJobMode();

		init(pnl1, localServer1, remoteServer1, remoteServer2, jobType, jobMode, useCnn, dsName);
		init(pnl2, localServer2, remoteServer1, remoteServer2, jobType, jobMode, useCnn, dsName);
	}

	private void init(PanelDbData pnl, IOServer localSrv, 
			final IOServer remoteSrv1, final IOServer remoteSrv2,
			int jobType, StructResBase.JobMode appMode, boolean useCnn, String dsName)
	{
		IOServer tgtSrv = null, srcSrv = null;
		
		// 本端就绪时作为源端，否则本端作为目标端，并在对端中查找源端
		if(RoseSys.isServerReady(localSrv))
		{
			// Example: the local server is ready and its connection status names remote1's host ID
			// as target, so remote1 becomes the target. Any other non-null ID falls through to
			// remote2, and a null ID leaves the target unset, which hides the panel.
			srcSrv = localSrv;
			// 查源服务器
			String tgtHostId = getTargetServerHostId(localSrv, dsName);
				
			if(null != tgtHostId) {
				tgtSrv = tgtHostId.equals(remoteSrv1.get_host_id()) ? remoteSrv1 : remoteSrv2;
			}
		}
		else
		{
			// When the local server is not ready it becomes the target. remote1 is the source only
			// if its connection points at this local host; otherwise remote2 is used if it is
			// ready, without checking its target.
			tgtSrv = localSrv;
			if(RoseSys.isServerReady(remoteSrv1))
			{
				String tgtHostId = getTargetServerHostId(remoteSrv1, dsName);
				
				if(null != tgtHostId && tgtHostId.equals(localSrv.get_host_id())){
					srcSrv = remoteSrv1;
				}
				else if(RoseSys.isServerReady(remoteSrv2)) {
					srcSrv = remoteSrv2;
				}
			}
			else if(RoseSys.isServerReady(remoteSrv2)) {
				srcSrv = remoteSrv2;
			}
		}

		// When either role is unresolved the panel is hidden, and execCmd then skips it.
		if(null == tgtSrv || null == srcSrv) {
			pnl.setVisible(false);
			return;
		}

		pnl.setParent(parent, this);
		pnl.setBorder(new TitledBorder("(" + srcSrv.getServerName() 
				+ ", " + tgtSrv.getServerName() + ")" ));
		pnl.initData(srcSrv, tgtSrv, jobType, appMode, useCnn, dsName); 
	}
	
	private String getTargetServerHostId(final IOServer ioSrv, final String dsName)
	{
		// Returns null when the server has no source connection status for the dataset.
		struct_connection_status status = ioSrv.get_model().querySourceConnectionStatus(dsName, true);
		if(null == status) return null;
		return status.getTargetHostID();
	}
	
	public boolean isBindData() {
		return pnl1.isBindData() || pnl2.isBindData();
	}
	public void responedBindDataActionEvent(Component comp, boolean isSelected)
	{
		// Setting one panel's bind state copies it onto the other, so both stay equal.
		if(pnl1 == comp) {
			pnl2.setBindData(isSelected);
		}
		if(pnl2 == comp) {
			pnl1.setBindData(isSelected);
		}
	}
	public void setEnableState(final boolean isEnable)
	{
		pnl1.setEnableState(isEnable);
		pnl2.setEnableState(isEnable);
	}
	public boolean checkDataValidity(final boolean showTipBox)
	{
		// Fails when either panel is unbound, and shows an error dialog only if asked to.
		if(!pnl1.isBindData() || !pnl2.isBindData()) {
			if(showTipBox) {
				Dlg.showMessage(this,
						GuiLanguage.msgbox_have_a_include_rule, JOptionPane.OK_OPTION,
						GuiLanguage.msgbox_title_error, JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}
	public boolean execCmd()
	{
		// A hidden panel counts as success, and the second panel runs only if the first succeeds.
		if(pnl1.isVisible() && !pnl1.execCmd()) return false;
		return !pnl2.isVisible() || pnl2.execCmd();
	}
}
