/*
 * Read-only panel that shows a connection's name and its source and target servers. The
 * constructor fills both combo boxes with every known server, with its ID and name. initialize
 * then selects the source by server ID and the target by name, compared without regard to case.
 * When no server matches the target name, an extra item for that name is appended. Nothing on the
 * panel can be edited, and checkValidate always accepts.
 */
package dialog.rep.cnn;

import Interface.InterfaceCheckValidate;

import com.rose.Interface.InterfaceMultiLanguage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import language.GuiLanguageTools;

import server.IOServer;

import struct.struct_connection_status;

import sys.RoseSys;

import util.RoseObject;

public class TabGeneral extends JPanel implements InterfaceMultiLanguage, InterfaceCheckValidate{
	private static final long serialVersionUID = -747763406495867585L;
	
	private JLabel lbName, lbSrcServer, lbTgtServer;
	private JTextField tfName;
	/**
	 * Both combos hold the same RoseObject instances, with tag_i set to a server ID and tag_s to
	 * its name.
	 */
	private JComboBox<RoseObject> cbSrcServer, cbTgtServer;
	
	private int srcSrvID;
	private struct_connection_status cnnStatus;
	
	
	public TabGeneral(){
		putComponents();
		installListeners();
		installDefaultValues();
		installMultiLanguage();
	}
	
	private void putComponents() {
		lbName = new JLabel("CnnName:");
		lbSrcServer = new JLabel("Source server Name:");
		lbTgtServer = new JLabel("Target server Name:");
		
		tfName = new JTextField();
		// The name field and both combos are made read-only here; disEnableComps also greys out
		// the labels.
		tfName.setEditable(false);
		cbSrcServer = new JComboBox<RoseObject>();
		cbTgtServer = new JComboBox<RoseObject>();
		cbSrcServer.setEnabled(false);
		cbTgtServer.setEnabled(false);
		
		JPanel plBody = new JPanel();
		plBody.setLayout(new GridBagLayout());
		plBody.add(lbName, new GridBagConstraints(0,0,1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		plBody.add(tfName, new GridBagConstraints(1,0,3,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
		plBody.add(lbSrcServer, new GridBagConstraints(0,1,1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));
		plBody.add(cbSrcServer, new GridBagConstraints(1,1,1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		plBody.add(lbTgtServer, new GridBagConstraints(2,1,1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
		plBody.add(cbTgtServer, new GridBagConstraints(3,1,1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 10), 0, 0));
		
		setLayout(new BorderLayout());
		add(plBody, BorderLayout.NORTH);
	}
	
	private void installListeners() {
		CombActionListener l = new CombActionListener();
		cbSrcServer.addActionListener(l);
		cbTgtServer.addActionListener(l);
	}
	
	private void installDefaultValues(){
		List<IOServer> srvList = RoseSys.getAllServer();
		RoseObject obj = null;
		// Each server gets one RoseObject added to both combos, so both list the servers in the
		// same order.
		for (IOServer srv : srvList){
			obj = new RoseObject();
			obj.tag_i = srv.get_server_io_id();
			obj.tag_s = srv.getServerName();
			cbSrcServer.addItem(obj);
			cbTgtServer.addItem(obj);
		}
	}
	
	public void disEnableComps() {
		lbName.setEnabled(false);
		lbSrcServer.setEnabled(false);
		lbTgtServer.setEnabled(false);
		cbSrcServer.setEnabled(false);
		cbTgtServer.setEnabled(false);
		tfName.setEnabled(false);
	}

	public void installMultiLanguage() {
		Object[][] list = new Object[][]{
				{lbName,					"DR_REP_CNN_MODIFY_LB_CNN_NAME"},
				{lbSrcServer,		"DR_REP_CNN_MODIFY_LB_SOURCE_SERVER_NAME"},
				{lbTgtServer,	"DR_REP_CNN_MODIFY_LB_TARGET_SERVER_NAME"},
		};
		GuiLanguageTools.installMultiLanguage(list);
	}
	
	@Override
	public boolean checkValidate(boolean bShowMsg) {
		// No input on this panel is editable, so validation always passes.
		return true;
	}
	
	public void initialize(int srcSrvID, struct_connection_status cnnStatus) {
		this.srcSrvID = srcSrvID;
		this.cnnStatus= cnnStatus;
		
		// Selection relies on installDefaultValues having already filled the combos, which the
		// constructor guarantees.
		setSelectServer();
		tfName.setText(cnnStatus.getConnectName());
	}
	
	private void setSelectServer(){
		int itemCnt = cbSrcServer.getItemCount();
		int i;
		// The source is matched by server ID; if no item has that ID, the selection is left where
		// Swing put it when the items were added.
		for (i=0; i<itemCnt; i++){
			if (cbSrcServer.getItemAt(i).tag_i == srcSrvID){
				cbSrcServer.setSelectedIndex(i);
				break;
			}
		}
		
		itemCnt = cbTgtServer.getItemCount();
		String tgtHostID = cnnStatus.getTargetName();
		// The target is matched by comparing the connection's target name with each item's server
		// name, ignoring case.
		for (i=0; i<itemCnt; i++){
			if (tgtHostID.equalsIgnoreCase(cbTgtServer.getItemAt(i).tag_s)){
				cbTgtServer.setSelectedIndex(i);
				break;
			}
		}
		
		// i equals itemCnt only when the loop ends without a match. An item holding only the
		// target name is then appended and selected, and its tag_i is left unset.
		if (i == itemCnt){
			RoseObject obj = new RoseObject();
			obj.tag_s = cnnStatus.getTargetName();
			cbTgtServer.addItem(obj);
			cbTgtServer.setSelectedItem(obj);
		}
	}
	
	private class CombActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}
}
