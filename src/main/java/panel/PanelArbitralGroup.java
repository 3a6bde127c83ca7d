/*
 * Edits the arbitration disk groups chosen for a pair of servers, together with the check timeout
 * that goes with them. A three-column table holds one row per chosen group. Column 0 is a
 * RoseObject that wraps the group name, a StructGroupDisk and a flag for reusing an existing disk,
 * and columns 1 and 2 describe the disk on each server. initial must run before initialData, the
 * buttons or the deal methods, because they all read smallServer. Add and modify open
 * DlgArbitralDisk, which is given this panel (except for a job-online modify) and reports back
 * through dealAddAction and dealModifyAction. Those methods and delete keep existArbitralList and
 * its per-group push/pop use counts in step with the table rows, and getStruct and
 * getGroupDiskList read the result back out of the rows.
 */
package panel;

import Interface.InterfaceHelpOnline;

import com.rose.swing.RSpinner;

import dialog.DlgArbitralDisk;

import extend.PRCCShowCurrentHelp;

import gui.GuiMain;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import server.IOServer;

import struct.StructGroupDisk;
import struct.StructResArbitral;
import struct.StructRsbGUID;

import sys.SysDefine;

import util.RoseObject;
import util.RoseTools;

public class PanelArbitralGroup extends JPanel implements InterfaceHelpOnline{
	private static final long serialVersionUID = 1L;

	private JButton btnAdd = new JButton();
	private JButton btnModify = new JButton();
	private JButton btnDelete = new JButton();
	private JScrollPane scpBox = new JScrollPane();
	private JTable tbArbitral = new JTable();
	/**
	 * Cells are made read-only through setEditable(false), so rows change only through the add,
	 * modify and delete paths.
	 */
	private ModelPartialReadonlyTable model = new ModelPartialReadonlyTable();
	
	private IOServer smallServer;
	private IOServer bigServer;
	
	private JLabel lbCheckTimeout = new JLabel();
	private RSpinner spCheckTimeout = new RSpinner();	
	private JLabel lbSecends = new JLabel();
	
	/**
	 * Both flags can only be switched on; they are passed on to each DlgArbitralDisk opened later
	 * and change how it is initialised.
	 */
	private boolean isRecover = false;
	private boolean isJobOnline = false;
	
	/**
	 * Group disks known to the panel, each carrying a use count; it can be replaced wholesale by
	 * setExistArbitralList and is also changed in place by add, modify and delete.
	 */
	private Vector<StructGroupDisk> existArbitralList = new Vector<StructGroupDisk>();
	private StructRsbGUID guid;
	
	/**
	 * putComponents attaches the model to the table before initTabel adds columns, so the column
	 * model already has columns 0 to 2 when their widths are set.
	 */
	public PanelArbitralGroup() {
		this.putComponents();
		this.initTabel();
		this.initialMutilLanguage();
	}
	
	private void putComponents() {
		
		this.setLayout(new GridBagLayout());

		SymActionListener action = new SymActionListener();
		SymMouseListener mouse = new SymMouseListener();
		
		scpBox.setViewportView(tbArbitral);
		model.setEditable(false);
		
		tbArbitral.setRowHeight(SysDefine.TB_ROW_HEIGHT_DEF);
		tbArbitral.setModel(model);
		tbArbitral.addMouseListener(mouse);
		
		btnAdd.setText("add");
		btnModify.setText("modify");
		btnDelete.setText("delete");
		btnAdd.setMnemonic('A');
		btnModify.setMnemonic('M');
		btnDelete.setMnemonic('D');
		btnDelete.setEnabled(false);
		btnModify.setEnabled(false);

		btnAdd.addActionListener(action);
		btnModify.addActionListener(action);
		btnDelete.addActionListener(action);

		// Timeout in seconds, defaulting to 10 and limited to 0..28800.
		spCheckTimeout.setValue(10);
		spCheckTimeout.setMinimumNum(0);
		spCheckTimeout.setMaximumNum(28800);
		
		spCheckTimeout.setMinimumSize(new Dimension(35, 24));		
		spCheckTimeout.setMaximumSize(new Dimension(35, 24));
		spCheckTimeout.setPreferredSize(new Dimension(35, 24));
		
		lbSecends.setText("s");
		
		// Extra width is split 0.1 to the spinner and 0.9 to the seconds label, so most free space
		// falls to the right of the label.
		JPanel pnlShutdownTime = new JPanel(new GridBagLayout());
		pnlShutdownTime.add(lbCheckTimeout, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		pnlShutdownTime.add(spCheckTimeout, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		pnlShutdownTime.add(lbSecends, new GridBagConstraints(2, 0, 1, 1, 0.9, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));	
		
		this.add(pnlShutdownTime, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 5, 5, 5), 0, 0));
		
		// Only the table row has weighty 1.0, so it absorbs all vertical resizing; the blank panel
		// in row 2 takes the spare width and pushes the buttons to the right.
		this.add(scpBox, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 5, 5), 0, 0));
		
		//blank panel
		this.add(new JPanel(),new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 5, 3, 5), 0, 0));
		
		this.add(btnAdd, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
												GridBagConstraints.CENTER,
												GridBagConstraints.HORIZONTAL,
												new Insets(3, 5, 3, 0), 0, 0));		
		this.add(btnModify, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
												GridBagConstraints.CENTER,
												GridBagConstraints.HORIZONTAL,
												new Insets(3, 5, 3, 0), 0, 0));		
		this.add(btnDelete, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 3, 5), 0, 0));
	}

	public void clearData(){
		if ( null != model ){
			model.setRowCount(0);
		}
	}

	/**
	 * Sets the headers of columns 1 and 2 to the two server names; those headers stay blank until
	 * this is called.
	 */
	public void initial(IOServer smallServer, IOServer bigServer, StructRsbGUID guid){
		this.guid = guid;
		this.smallServer = smallServer;
		this.bigServer = bigServer;
		this.tbArbitral.getColumnModel().getColumn(1).setHeaderValue(smallServer.getServerName());
		this.tbArbitral.getColumnModel().getColumn(2).setHeaderValue(bigServer.getServerName());
	}
	
	/**
	 * Rebuilds rows only for groups found in existArbitralList, so setExistArbitralList must be
	 * called first. Each group id in resArbitral is matched by id, and each match adds a cloned
	 * row marked as reusing an existing disk.
	 */
	public void initialData(StructResArbitral resArbitral){
		spCheckTimeout.setValue(resArbitral.getCheckTimeout());
		
		for ( int i=0 ; i < this.existArbitralList.size() ; i++ ){
			for ( int j=0 ; j < resArbitral.getGroupCount() ; j++ ){
				if ( this.existArbitralList.get(i).getGroupId() == resArbitral.getGroupIdList()[j] ){
					RoseObject obj = new RoseObject(this.existArbitralList.get(i).getGroupName(), this.existArbitralList.get(i).clone());
					obj.tag_b = true;
					// Server type 0 shows each side as "Disk" + disk number + "(" + disk id + ")",
					// for example Disk2(7); any other type shows the device name. Index 0 of
					// getDiskData belongs to the small server and index 1 to the big one.
					if ( 0 == this.smallServer.get_server_type()){
						model.addRow(new Object[]{	obj, 
															"Disk" + this.existArbitralList.get(i).getArbitral().getDiskData()[0].getDiskNo() + "(" + this.existArbitralList.get(i).getArbitral().getDiskData()[0].getDiskId() + ")",
															"Disk" + this.existArbitralList.get(i).getArbitral().getDiskData()[1].getDiskNo() + "(" + this.existArbitralList.get(i).getArbitral().getDiskData()[1].getDiskId() + ")"});						
					}else{
						model.addRow(new Object[]{	obj,
												this.existArbitralList.get(i).getArbitral().getDiskData()[0].getDevName(),
												this.existArbitralList.get(i).getArbitral().getDiskData()[1].getDevName()});
					}
				}
			}
		}
	}
	
	public void setIsRecover(){
		this.isRecover = true;
	}
	
	public void setIsJobOnline(){
		this.isJobOnline = true;
	}
	
	/**
	 * Only column 0 gets a translated header; columns 1 and 2 get theirs from initial.
	 */
	private void initTabel(){
		model.addColumn(GuiLanguageTools.getResource("TABLE_HEADER_TITLE_ARBITRAL_DISK"));
		model.addColumn("");
		model.addColumn("");
		tbArbitral.getColumnModel().getColumn(0).setPreferredWidth(50);
		tbArbitral.getColumnModel().getColumn(1).setPreferredWidth(200);
		tbArbitral.getColumnModel().getColumn(2).setPreferredWidth(200);
	}
	
	private void initialMutilLanguage(){
		Object[][] list = {
				{btnAdd,				"BTN_ADD"},
				{btnModify,				"BTN_MODIFY"},
				{btnDelete,				"BTN_DEL"},
				{lbCheckTimeout,		"DLG_RES_DISK_LB_CHECKTIME"},
				{lbSecends,				"LB_SERVER_OPTIONS_DISK_CHECK_INTERVAL_SECOND"}
		};
		
		GuiLanguageTools.installMultiLanguage(list);
	}

	public void setExistArbitralList(Vector<StructGroupDisk> existArbitralList) {
		this.existArbitralList = existArbitralList;
	}
	
	/**
	 * The dialog gets the live existArbitralList and the current selection from getStruct, and
	 * calls dealAddAction on this panel when it adds a group.
	 */
	private void btnAddActionPerforme(){
		DlgArbitralDisk arbDisk = new DlgArbitralDisk(this.guid, GuiMain.instance(), smallServer.get_server_type());
		arbDisk.setExistArbitralList(this.existArbitralList);
		if ( this.isRecover ){
			arbDisk.setIsRecover();
		}
		arbDisk.initialAddList(smallServer, smallServer, bigServer, this.getStruct(), this);
		RoseTools.toCenter(arbDisk);
		arbDisk.setVisible(true);		
	}
	
	/**
	 * Reads the selected row, so it depends on setButtonStatus enabling Modify only while a row is
	 * selected.
	 */
	private void btnModifyActionPerforme(){
		
		StructGroupDisk disk = null;
		disk = (StructGroupDisk) ((RoseObject)model.getValueAt(tbArbitral.getSelectedRow(), 0)).tag_o;
		boolean isUseExist = ((RoseObject)model.getValueAt(tbArbitral.getSelectedRow(), 0)).tag_b;
		if ( disk != null ){
			// Works on a copy with the selected group's name removed, so the dialog does not find
			// the group being edited among the groups that already exist.
			Vector<StructGroupDisk> groupList = (Vector<StructGroupDisk>) existArbitralList.clone();
			DlgArbitralDisk arbDisk = new DlgArbitralDisk(this.guid, GuiMain.instance(), smallServer.get_server_type());
			for ( int i = groupList.size() - 1 ; i >= 0 ; i-- ){
				if ( groupList.get(i).getGroupName().equals(disk.getGroupName()) ){
					groupList.removeElementAt(i);
				}
			}
			arbDisk.setExistArbitralList(groupList);
			if ( this.isRecover ){
				arbDisk.setIsRecover();
			}
			// In job-online mode the dialog is filled through initialModifyData without this panel
			// as callback; otherwise it gets the current struct, the reuse flag and this panel for
			// dealModifyAction.
			if ( this.isJobOnline ){
				arbDisk.setIsJobOnline(true);
				arbDisk.initialModifyData(smallServer, smallServer, bigServer, disk);
			}else{
				arbDisk.initialModifyList(smallServer, smallServer, bigServer, disk, this.getStruct(), isUseExist, this);
			}
			RoseTools.toCenter(arbDisk);
			arbDisk.setVisible(true);		
		}
	}
	
	private void btnDeleteActionPerforme(){
		StructGroupDisk disk = (StructGroupDisk) ((RoseObject)model.getValueAt(tbArbitral.getSelectedRow(), 0)).tag_o;
		
		// Walks backwards so that removeElementAt does not shift entries that have not been
		// visited yet. Each matching entry loses one use, and it is dropped once isNoUse reports
		// it is no longer used.
		for ( int i = existArbitralList.size() - 1 ; i >= 0 ; i-- ){
			if ( disk.getGroupId() == existArbitralList.get(i).getGroupId() ){
				existArbitralList.get(i).pop();
				if ( existArbitralList.get(i).isNoUse() ){
					existArbitralList.removeElementAt(i);
				}
			}
		}
		
		// The row is removed after the list update because the selected index is read again here,
		// and the button states are then refreshed for the new selection.
		model.removeRow(tbArbitral.getSelectedRow());
		this.setButtonStatus();
	}

	/**
	 * Builds a fresh StructResArbitral from the table rows in display order, giving the group ids
	 * and names. An empty table gives a zero-length id array, and the timeout is parsed from the
	 * spinner value's string form.
	 */
	public StructResArbitral getStruct(){
		StructResArbitral arbitral = new StructResArbitral();
		int[] groupIdList = new int[tbArbitral.getRowCount()];
		for ( int i = 0 ; i < tbArbitral.getRowCount() ; i++ ){
			groupIdList[i] = ((StructGroupDisk) ((RoseObject)model.getValueAt(i, 0)).tag_o).getGroupId();
			arbitral.addGroupName(((StructGroupDisk) ((RoseObject)model.getValueAt(i, 0)).tag_o).getGroupName());
		}
		arbitral.setCheckTimeout(Integer.parseInt(spCheckTimeout.getValue().toString()));
		arbitral.setGroupIdList(groupIdList);
		return arbitral;
	}

	/**
	 * Returns the StructGroupDisk objects held by the rows themselves, not copies.
	 */
	public Vector<StructGroupDisk> getGroupDiskList() {
		Vector<StructGroupDisk> diskList = new Vector<StructGroupDisk>();
		for ( int i = 0 ; i < tbArbitral.getRowCount() ; i++ ){
			diskList.add((StructGroupDisk) ((RoseObject)model.getValueAt(i, 0)).tag_o);
		}
		return diskList;
	}
	
	public Vector<StructGroupDisk> getExistArbitralList(){
		return this.existArbitralList;
	}
 	
	/**
	 * The row stores a clone, while existArbitralList either gets one more use on entries that
	 * match by id or, if none match, gets groupDisk itself appended with its own count pushed
	 * once. For example, adding group 5 twice gives one list entry that has been pushed twice.
	 */
	public void dealAddAction(StructGroupDisk groupDisk,boolean isUseExistDisk){
		RoseObject obj = new RoseObject(groupDisk.getGroupName(), groupDisk.clone());
		obj.tag_b = isUseExistDisk;
		if ( 0 == this.smallServer.get_server_type()){
			model.addRow(new Object[]{	obj, 
												"Disk" + groupDisk.getArbitral().getDiskData()[0].getDiskNo() + "(" + groupDisk.getArbitral().getDiskData()[0].getDiskId() + ")",
												"Disk" + groupDisk.getArbitral().getDiskData()[1].getDiskNo() + "(" + groupDisk.getArbitral().getDiskData()[1].getDiskId() + ")"});
		}else{
			model.addRow(new Object[]{	obj,
										groupDisk.getArbitral().getDiskData()[0].getDevName(),
										groupDisk.getArbitral().getDiskData()[1].getDevName()});
		}

		boolean isInlist = false;
		for (int i = 0; i < this.existArbitralList.size(); i++) {
			if (this.existArbitralList.get(i).getGroupId() == groupDisk
					.getGroupId()) {
				this.existArbitralList.get(i).push();
				isInlist = true;
			}
		}

		if (!isInlist) {
			groupDisk.push();
			this.existArbitralList.add(groupDisk);
		}
	}
	
	public int getTabelSelectRow(){
		return tbArbitral.getSelectedRow();
	}
	
	/**
	 * Overwrites the selected row in place; unlike dealAddAction, column 0 wraps groupDisk itself
	 * rather than a clone.
	 */
	public void dealModifyAction(StructGroupDisk groupDisk,boolean isUseExistDisk){
		
		RoseObject obj = new RoseObject(groupDisk.getGroupName(), groupDisk);
		obj.tag_b = isUseExistDisk;
		
		model.setValueAt(obj, tbArbitral.getSelectedRow(), 0);
		if ( 0 == this.smallServer.get_server_type()){
			model.setValueAt("Disk" + groupDisk.getArbitral().getDiskData()[0].getDiskNo() + "(" + groupDisk.getArbitral().getDiskData()[0].getDiskId() + ")", tbArbitral.getSelectedRow(), 1);
			model.setValueAt("Disk" + groupDisk.getArbitral().getDiskData()[1].getDiskNo() + "(" + groupDisk.getArbitral().getDiskData()[1].getDiskId() + ")", tbArbitral.getSelectedRow(), 2);
		}else{
			model.setValueAt(groupDisk.getArbitral().getDiskData()[0].getDevName(), tbArbitral.getSelectedRow(), 1);
			model.setValueAt(groupDisk.getArbitral().getDiskData()[1].getDevName(), tbArbitral.getSelectedRow(), 2);
		}
		
		// Each entry with the same group id is replaced by a clone of the new data, but only after
		// copying over the old use count, so editing does not reset how many rows use the group.
		for ( int i = 0 ; i < this.existArbitralList.size() ; i++ ){
			if ( this.existArbitralList.get(i).getGroupId() == groupDisk.getGroupId() ){
				groupDisk.setUseCount(this.existArbitralList.get(i).getUseCount());
				this.existArbitralList.setElementAt(groupDisk.clone(),i);
			} 
		}
	}
	
	/**
	 * Modify and Delete act on the selected row, so they are enabled only while the selection
	 * index is not -1.
	 */
	private void setButtonStatus(){
		if(tbArbitral.getSelectedRow() != -1){
			btnDelete.setEnabled(true);
			btnModify.setEnabled(true);
		}else{
			btnDelete.setEnabled(false);
			btnModify.setEnabled(false);
		}
	}
	
	/**
	 * Sets all three buttons at once regardless of the table selection.
	 */
	public void setAllButtonEnable(boolean b){
		this.btnAdd.setEnabled(b);
		this.btnModify.setEnabled(b);
		this.btnDelete.setEnabled(b);
	}

	
	 /**
	  * A single listener serves all three buttons and dispatches on the event source.
	  */
	 class SymActionListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
			
			if ( source == btnAdd){
				btnAddActionPerforme();
			}else if ( source == btnDelete ){
				btnDeleteActionPerforme();
			}else if ( source == btnModify ){
				btnModifyActionPerforme();
			}
		}
	}
	
	class SymMouseListener implements MouseListener{

		public void mouseClicked(MouseEvent e) {
		}


		/**
		 * Button states are refreshed on press, which is when JTable updates its selection.
		 */
		public void mousePressed(MouseEvent e) {
			setButtonStatus();
		}


		public void mouseReleased(MouseEvent e) {
		}


		public void mouseEntered(MouseEvent e) {
			
		}


		public void mouseExited(MouseEvent e) {
		}
		
	}

	@Override
	public String getHelpPageIndex() {
		// With no server set yet, type 0 is assumed and the first help page is chosen.
		int osType = smallServer == null ? 0 : smallServer.get_server_type();
		return osType == 0 ? PRCCShowCurrentHelp.APP_ARBITRAL : PRCCShowCurrentHelp.APP_ARBITRAL_FOR_LINUX;
		
	}
}
