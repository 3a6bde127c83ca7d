/*
 * Wraps a dataset tree in which the user picks volumes and rules for a snapshot, tied to one
 * cluster server, connection and job set by initalize. checkDataValidity needs at least one rule
 * and looks up the connection's name. When the service state for that connection is not 54, it
 * asks for confirmation, sends the switch command through exchange, shows a wait dialog and then
 * checks the state again.
 */
package panel;

import dialog.Dlg;
import dialog.DlgDefineDsRule;
import dialog.DlgWaiteCmdFinish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import language.GuiLanguageTools;

import server.ClusterHostServer;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.struct_connection_status;
import struct.struct_dataset_rule;
import struct.struct_status_info;

import sys.RoseSys;

import util.RoseTools;

import wizard.snapshot.sp_recover_dataset_tree;

public class PanelSelectSnapshort extends JPanel{

	private static final long serialVersionUID = 1L;
	private sp_recover_dataset_tree  tree1 = new sp_recover_dataset_tree();
	private JPanel plServer1 = new JPanel();
	private int cluSrvID1 = -1;
	private int cnnID1 = -1;
	private String jobName = null;
	/**
	 * Makes initalize act only on its first call.
	 */
	private boolean isInitalize = false;
	private int clusterId = -1;
	private DlgDefineDsRule parent = null;
	/**
	 * parent becomes the owner of the wait dialog shown during a switch.
	 */
	public PanelSelectSnapshort(DlgDefineDsRule parent) {
		this.plInit();
		this.parent = parent;
		installMutiLanguage();
	}
	private void plInit()
	{
		this.setLayout(new GridBagLayout()); 
		plServer1.setLayout(new GridBagLayout());
		this.add(plServer1,new GridBagConstraints(0,1,1,1,0.5,1,GridBagConstraints.EAST,GridBagConstraints.BOTH,new Insets(0,0,0,5),0,0));
		tree1.setVisible(true);
		tree1.setItemEnable(true);
		plServer1.add(tree1,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
	
	}
	
	/**
	 * Only the tree is enabled or disabled; the panel's own enabled state is left unchanged.
	 */
	public void setEnabled(boolean flag){
		tree1.setEnabled(flag);
	}
	public List<String> getSelectedVolumes(){
		return tree1.getSelectedVolumes();
	}
	public boolean checkDataValidity(boolean showTipBox) {
		// With no rule selected the result is false, and the message is shown only when showTipBox
		// is set.
		if(tree1.getRuleVec().size()==0){
			if(showTipBox) {
				Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_NO_PATH_SELECT"), 0, GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"),0);
				return false;
			}
			else
				return false;
		}
		ClusterHostServer server1 = RoseSys.getCluHostServer(this.cluSrvID1);
		String cnnName = null;
		Vector<struct_connection_status> list = server1.getConnSrcStatus();
		// The name of the last connection whose ID matches cnnID1 is used; when none matches, the
		// check fails without a message.
		for(int j = 0 ; j < list.size(); j ++){
			struct_connection_status conn = list.get(j);
			if(cnnID1 == conn.getConnectID())
				cnnName = conn.getConnectName();
		}
		if(null == cnnName){
			return false;
		}
		if(server1.getHaStatusInfo().getAppServiceState(cnnName) != 54){
			// Without the tip box no switch is attempted, and a confirm result other than 0 stops
			// the check.
			if(!showTipBox)
				return false;
			int ret = 0;
			ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("MSG_EXCHANGE"), 0, GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"),3, 2);
			if(ret != 0)
				return false;
			//执行切换命令
			if(!exchange())
				return false;
			// The wait dialog gets the server, connection and cluster IDs; once it closes the
			// state is read again below.
			DlgWaiteCmdFinish dlg = new DlgWaiteCmdFinish(parent,GuiLanguageTools.getResource("MSG_IS_EXCHANGE"),
					GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"),this.cluSrvID1, 1, cnnID1, clusterId,
					null);
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);
		}
		struct_status_info status = server1.getHaStatusInfo();
		// The state is checked again after a possible switch, so a switch that did not reach state
		// 54 still fails.
		if(status.getAppServiceState(cnnName) != 54){
			return false;
		}
		return true;
	}
	public void initalize(int serverID1,int tdsID1,String jobName,int cnnID1,int clusterId) {
		// Later calls are ignored, so the tree keeps the server and connection from the first
		// call.
		if(!this.isInitalize){
			this.isInitalize = true;
			this.clusterId = clusterId;
			tree1.init(null,serverID1,cnnID1);
			this.cluSrvID1 = serverID1;
			this.cnnID1 = cnnID1;
			this.jobName = jobName;
		}
	}
	public void installMutiLanguage(){
		Object[][] list = new Object[][] {
			new Object[0]
		};
		GuiLanguageTools.installMultiLanguage(list);
	}
	public Vector<struct_dataset_rule> getRuleList(){
		return this.tree1.getRuleVec();
	}
	/**
	 * 获得切换服务器ID
	 * @return
	 */
	public int getSelectCluSrvID(){
		return this.cluSrvID1;
	}
	public boolean exchange() {
		int cluSrvID = this.cluSrvID1;
		String job_name = this.jobName;
		StructAnsiString OneString = new StructAnsiString();
		OneString.setString(job_name);
		ClusterHostServer server1 = RoseSys.getCluHostServer(cluSrvID);
		if(server1 == null)
			return false;
		// Sends command 2400 asynchronously with the job name as its argument; an unknown server
		// or a failed result gives false.
		PrServerCmdResult out = server1.exeClusterServerAsyncCmd(2400 , OneString, true, true);
        if (out.isFailed())
        {
            return false;
        }
        return true;
	}
}
