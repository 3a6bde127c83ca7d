package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;
import com.rose.swing.RSpinner;
import com.rose.swing.RTextField2;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import language.GuiLanguage;
import language.GuiLanguageTools;

import manager.ResMonConfigManager;

import model.ModelPartialReadonlyTable;
import panel.PanelArbitralGroup;
import panel.PanelDataRulePolicy;
import panel.PanelResIp;
import panel.PanelSelectConnIp;
import panel.PanelUseSmartSynSkill;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;
import struct.StructGroupDisk;
import struct.StructGroupDiskDelete;
import struct.StructGroupDiskList;
import struct.StructNewConnection;
import struct.StructResIp;
import struct.StructRsbGUID;
import struct.struct_app_service_create;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;
import struct.struct_dif_verify;
import struct.struct_host_node;
import struct.struct_host_node_list;
import struct.struct_intelligent_sync_tech;
import struct.struct_res_disk_data;

import sys.RoseConst;
import sys.RoseProduct;
import sys.RoseSys;
import util.RoseObject;
import util.RoseString;
import util.RoseTools;

/**
 * Dialog that gathers a job's settings across tabs and hands the submit to a background thread
 * through Runnable.
 */
public class DlgNewJob extends JDialog implements InputStringInterface, Runnable, InterfaceInputFileShared, InterfaceHelpOnline, InterfaceKeyEvent, InputIpAndMaskInterface, IResMonConfigHelper, DataSetChangedListener
{
	private ResMonConfigManager resMonCfgMgr;
	private String jobName = null;
	private int jobID = 0;
	private int useTargetLock = 0;
	private int smallCluSrvID = -1;
	private String smallServerHostID = null;
	private int smallServerCnntID = -1;
	private int smallServerDsID = -1;
	private String smallServerName = null;
	private int bigCluSrvID = -1;
	private String bigServerHostID = null;
	private int bigServerCnntID = -1;
	private int bigServerDsID = -1;
	private String bigServerName = null;
	private int osType = 3;
	private boolean isConnectionChanged = false;
	private struct_app_service_object job = null;
	private struct_client_dataset dataset = null;
	private struct_intelligent_sync_tech modifySmartSyncTech = new struct_intelligent_sync_tech();
	private int oldDataFlag = 0;
	private int appType = 0;
	private boolean isPreview = false;
	private Vector<struct_dataset_rule> new_rule_vector = new Vector<>(10, 2);
	private JButton btn_ok = new JButton();
	private JButton btn_cancel = new JButton();
	private JTabbedPane tb_main = new JTabbedPane();
	private RTextField2 tf_job_name = new RTextField2();
	private RTextField2 tf_job_id = new RTextField2();
	private PanelResIp pnlResIp = new PanelResIp(false);
	private RTextField2 tfErrorDelayTime = new RTextField2();
	private PanelArbitralGroup plArbitral = new PanelArbitralGroup();
	private RTextField2 tfArpIpList = new RTextField2();
	private JTable tb_disk_list = new JTable();
	private ModelPartialReadonlyTable tb_disk_model = new ModelPartialReadonlyTable();
	private boolean isCreate = false;
	private JRadioButton rb_sync = new JRadioButton();
	PanelSelectConnIp pnlSelConnIp = new PanelSelectConnIp();
	private JCheckBox cb_sync_timeout = new JCheckBox();
	private PanelBindDataRules plDataRules;
	private PanelDataRulePolicy plDataRulePolicy;
	private JCheckBox cb_bind_data = new JCheckBox();
	private RSpinner tf_sync_timeout = new RSpinner();
	private RSpinner tf_async_timeout = new RSpinner();
	private PanelUseSmartSynSkill pnlSmartSync = new PanelUseSmartSynSkill();

	private boolean redirectoryDnsIPChanged(Vector<String> old_vec, Vector<String> new_vec) {
		int old_cnt = (old_vec == null) ? 0 : old_vec.size();
		int new_cnt = (new_vec == null) ? 0 : new_vec.size();
		// Two empty or missing lists count as changed, as does any size difference. With equal
		// sizes the check ignores order, so ["a","b"] against ["b","a"] is unchanged. Only new
		// entries are looked up in the old list, so ["a","a"] against ["a","b"] also reports
		// unchanged.
		if (new_cnt != old_cnt || old_cnt == 0)
			return true;
		String string1, string2;
		boolean find;

		for (int i = 0; i < new_cnt; i++) {
			string1 = new_vec.elementAt(i);
			find = false;
			for (int j = 0; j < old_cnt; j++) {
				string2 = old_vec.elementAt(j);
				if (string1.equals(string2)) {
					find = true;
					break;
				}
			}
			if (!find)
				return true;
		}

		return false;
	}

	/**
	 * Init StructConnection to get a default configuration 
	 */
	private void initHAConnDefaultValue()
	{
		// Requires conn to be set. osType 0 repeats the bitmap setting and sets the remirror
		// method's third argument to false. Any other osType sets the source-startup, reconnect
		// and BCS remirror options instead.
		conn.setConnectionID(-1);
		conn.setMirrorStartAtOnce(false);
		conn.setReplicationStartAtOnce(false);
		conn.setFilesSecurity(1); 
		conn.setRemirrorBitMap(1, true);	
		conn.setRemirrorMethods(1, 0, true, 0);
		conn.setMapType(0);
		conn.setMapPath(null);
		if(0 == osType) {
			conn.setRemirrorBitMap(1, true);
			conn.setRemirrorMethods(1, 0, false, 0);
		 }else{
			conn.setRemirrorOnSourceStartup(true);
			conn.setRemirrorModeOnReconnect(0);
			conn.setRemirrorByIfNewer(false);
			conn.setRemirrorAlwaysWithBCS();
		 }
		
	}
	
	/**
	 * Build Connection Value: connection ID, target host node, dataset ID and dataset name
	 */
	private void buildConnectionValue(boolean isSmallServer)
	{
		// Each side's connection targets the other server: the small server's connection names the
		// big server as target host, and vice versa. The dataset ID stays the side's own.
		struct_host_node_list hostNodeList = new struct_host_node_list();
		struct_host_node hostNode = null;
		if(isSmallServer)
		{
			conn.setConnectionID(smallServerCnntID);
			hostNode = new struct_host_node();
			hostNode.setTargetName(bigServerName);
			hostNode.setTargetHostIdIn(bigServerHostID);
			
			conn.setDatasetID(smallServerDsID);
		}
		else
		{
			conn.setConnectionID(bigServerCnntID);
			hostNode = new struct_host_node();	
			hostNode.setTargetHostIdIn(smallServerHostID);
			hostNode.setTargetName(smallServerName);
			
			conn.setDatasetID(bigServerDsID);
		}
		hostNodeList.addHostNode(hostNode);
		conn.setHostNodeList(hostNodeList);
		conn.setDatasetName(jobName);
		
	}
	private String FileSharedString=null;
	private String AliasString=null;
	struct_app_service_create jobCreate;
	DlgFileSharedInput dlgFileShared;
	private DlgInputString dlgInputString;
	void btnOk_actionPerformed(ActionEvent e)
	{
		// CheckValidate returns the index of the tab to show for the first invalid input, or a
		// negative value when everything passes.
		int index = CheckValidate();
		if(index >= 0)
		{
			this.tb_main.setSelectedIndex(index);
			return;
		}
		// jobName must be set before the build steps, which use it as the dataset and connection
		// name.
		this.jobName = this.tf_job_name.getText().trim();
		this.jobID = Integer.valueOf(this.tf_job_id.getText().trim()).intValue();
		resMonCfgMgr.updateKeyPrefix(this.jobName,"");
		// The dataset, connection and smart-sync structures are built only when data binding is
		// selected.
		if(this.cb_bind_data.isSelected())
		{
			buildDatasetStruct(new_rule_vector);
			if(!buildConnectStruct())
				return;
			if(!buildSmartSyncStruct())
			{
				return ;
			}
		}
		
		if(!buildAppServieStruct())
			return;
		
		// Both buttons stay disabled while the background run works.
		this.btn_ok.setEnabled(false);
		this.btn_cancel.setEnabled(false);
		new Thread(this).start();		
	}
	
	/**
	 * Returns true when every table group exists on the small server and every group named in
	 * jobCreate has an ID. On each failure OK and Cancel are re-enabled, a message is shown and
	 * false is returned.
	 */
	private boolean isNewGroupArbitralSucess() {

		StructRsbGUID cluGuid = RoseSys.getCluHostServer(smallCluSrvID).getHostGroupInfo().getGuid();
		Vector<String> newGroupNames = new Vector<String> ();
		Vector<StructGroupDisk> diskList = this.plArbitral.getGroupDiskList();
		IOServer server = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
		Vector<StructGroupDisk> existDiskList = server.get_model().getArbitralDiskList()
			.getGroupDisk();
		
        for (int i = 0; i <diskList.size(); i++) {

        	boolean isInlist = false;
            for (int j = 0; j < existDiskList.size(); j++) {
                if (existDiskList.get(j).getGroupId() == diskList.get(i).getGroupId()) {
                    isInlist = true;
                }
            }  
            if (!isInlist) {
            	// Only table entries whose group ID is not yet on the server are sent, as clones
            	// with ID -1 and the cluster GUID; the table entry itself is not modified.
            	StructGroupDisk disk = diskList.get(i).clone();
            	disk.setGroupId(-1);
            	disk.setGroupGuid(cluGuid);
            	PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2406, disk, true, server, false);
        		if (out.isFailed()) {
        			this.btn_ok.setEnabled(true);
        			this.btn_cancel.setEnabled(true);
        			
        			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_BOX_CREATE_ARBITRAL_DISK_GROUP_ERROR")+"("+diskList.get(i).getGroupName()+")", out.getError(),
        					GuiLanguage.title_create_new_job.tag_s, 0);
        			return false;
        		}else {
        			newGroupNames.add(diskList.get(i).getGroupName());
        		}
            }
        }
        
        // With an empty table nothing was sent, so the list lookup is skipped.
        if (diskList.size() != 0) {
        	//get all arbitral list 
        	PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2405, null, true, server, false);
        	
        	if (out.isFailed()) {
    			this.btn_ok.setEnabled(true);
    			this.btn_cancel.setEnabled(true);
    			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_GET_ALL_ARBITRAL_DISK_GROUP_FAILED"), out.getError(),
            			GuiLanguage.title_create_new_job.tag_s, 0);
            	return false;
            }
        	
        	StructGroupDiskList groupList = (StructGroupDiskList) out.getObject();
        	
        	// Group names in the job are matched by name against the server's full list to fill in
        	// their IDs. A name still at -1 afterwards was not found.
        	for (int j = 0; jobCreate != null && (j < jobCreate.getJob().getArbitral().getGroupCount()); j++) {
        		for (int i = 0; i < groupList.getGroupCount(); i++) {
        			if (groupList.getGroupDisk().get(i).getGroupName().equals(jobCreate.getJob().getArbitral().getGroupNames().get(j)))
        				jobCreate.getJob().getArbitral().setGroupId(j, groupList.getGroupDisk().get(i).getGroupId());
        		}
        		
        		if (-1 == jobCreate.getJob().getArbitral().getGroupIdList()[j]) {
        			String name = new String();
        			for (int i = 0; i < groupList.getGroupCount(); i++) {
        				StructGroupDiskDelete delete = new StructGroupDiskDelete();
        				// Only groups sent by this call, found by name in newGroupNames, are
        				// deleted before the failure is reported.
        				for (int m = 0; m < newGroupNames.size(); m++) {
        					if (newGroupNames.get(m).equals( groupList.getGroupDisk().get(i).getGroupName())) {
        						name = newGroupNames.get(m);
        						delete.setGroupId(groupList.getGroupDisk().get(i).getGroupId());
        						delete.setClusterGuid(cluGuid);
        						PrRawServerAsync.exec_server_cmd(2408, delete, true, server, false);
        					}
        				}
        			}
        			this.btn_ok.setEnabled(true);
        			this.btn_cancel.setEnabled(true);
        			
        			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_BOX_CREATE_ARBITRAL_DISK_GROUP_ERROR") + "(" + name + ")", out.getError(),
        					GuiLanguage.title_create_new_job.tag_s, 0);
        			return false;
        		}
        	}
        }

        return true;
	}
	/**
	 * get Used disk list
	 * @param jobList   job list
	 * @param exludeJob   job whose disks are not added
	 * @param diskList   extra disk list;if diskList is null,only the jobs' disks are added
	 * @param exludeDisk :the index in diskList of the disk which is not added into vector
	 * @return the used disks
	 */

	public static Vector<struct_res_disk_data>  getUsedDiskList(Vector<struct_app_service_object>  jobList,struct_app_service_object exludeJob,Vector<struct_res_disk_data>  diskList,int  exludeDisk) {

		// A job is skipped when its name equals exludeJob's name. Either list may be null.
		// exludeDisk -1 excludes no disk; with three disks and exludeDisk 1, disks 0 and 2 are
		// added.
		Vector<struct_res_disk_data>  usedList = new Vector<struct_res_disk_data> ();
		 struct_app_service_object  job=null;
		 for (int i = 0; jobList != null && i < jobList.size(); i++)
		 {
			job = jobList.get(i);	
			
			if(exludeJob == null || !RoseString.isEqual(exludeJob.getBase().getName(), job.getBase().getName())) 
			{
				usedList.addAll(job.getDiskRes().getDiskList());
			}
		 }
		 for (int i = 0; diskList != null && i < diskList.size(); i++)
		 {
			 
			 if(i != exludeDisk) 
				 usedList.add(diskList.get(i));
		 }
	   return usedList;
	}
	
	
	/**
	 * selIndex is the row being edited, or -1 when adding, so that row's own disk does not count
	 * as used; the job being edited is excluded the same way. Falls back to the big server when
	 * the small one has no IoServer. With neither, only table disks count.
	 */
	private Vector<struct_res_disk_data>  buildUsedDiskList(int selIndex) 
	{
		Vector<struct_res_disk_data>  usedList = new Vector<struct_res_disk_data> ();
		IOServer server = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
		if(server==null){
			server=RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
		}
		Vector<struct_app_service_object> jobList = null;
		if(server!=null){
			 jobList = server.get_model().get_ha_job_list();
		}
		Vector<struct_res_disk_data> allDisk = new Vector<struct_res_disk_data> ();
		for (int j = 0; j < this.tb_disk_list.getRowCount(); j++) 
		{
			allDisk.add((struct_res_disk_data) ((RoseObject)tb_disk_model.getValueAt(j, 0)).tag_o);
		}
		usedList = getUsedDiskList( jobList,job, allDisk,  selIndex) ;
	
		return usedList;
	}

	/**
	 * True only when both the existing arbitral list and the table's group list are non-empty.
	 */
	private boolean existArbitral()
	{
		Vector<StructGroupDisk> exitAri = plArbitral.getExistArbitralList();
		Vector<StructGroupDisk> inTable = plArbitral.getGroupDiskList();
		boolean isExistArbitral = true;
		if(null == exitAri || exitAri.size() == 0 ||
				null == inTable || inTable.size() == 0)
		{
			isExistArbitral = false;
		}
		return isExistArbitral;
	}

	private void btn_add_disk_actionPerformed()
	{
		DlgShareDisk dlgDisk = new DlgShareDisk(this,osType);
		dlgDisk.initData(smallCluSrvID, bigCluSrvID, existArbitral());
    	Vector<struct_res_disk_data> usedList = buildUsedDiskList(-1);
    	dlgDisk.setUsedList(usedList);
		RoseTools.toCenter(dlgDisk);
		dlgDisk.setVisible(true);
		if(dlgDisk.isCancel())
		{
			return;
		}
		struct_res_disk_data disk = dlgDisk.getDiskStruct();
		if(0==osType){
			 tb_disk_model.addRow(new Object[] { new RoseObject(disk.getMountPoint(), disk), "Disk" + disk.getActiveDiskNo(), "Disk" + disk.getStandbyDiskNo()});
		}else{
			 tb_disk_model.addRow(new Object[] { new RoseObject(disk.getMountPoint(), disk), disk.getActiveDevName(), disk.getStandbyDevName()});
	
		}

	}
	
	private void btn_mod_disk_actionPerformed()
	{
		int index = tb_disk_list.getSelectedRow();
		if(index < 0)
			return;
		DlgShareDisk dlgDisk = new DlgShareDisk(this,osType);
		dlgDisk.initData(smallCluSrvID, bigCluSrvID,  existArbitral());
    	Vector<struct_res_disk_data> usedList = buildUsedDiskList(index);
    	dlgDisk.setUsedList(usedList);
		RoseObject obj = (RoseObject)tb_disk_model.getValueAt(index, 0);
		dlgDisk.setDiskStruct((struct_res_disk_data)obj.tag_o, !this.isPreview);
		RoseTools.toCenter(dlgDisk);
		dlgDisk.setVisible(true);
		if(dlgDisk.isCancel())
		{
			return;
		}
		struct_res_disk_data disk = dlgDisk.getDiskStruct();
				
		// The row's RoseObject is reused: tag_o holds the disk struct and tag_s the mount point
		// shown in column 0.
		obj.tag_o = disk;
		obj.tag_s = disk.getMountPoint();
		tb_disk_model.setValueAt(obj, index, 0);
		
		// Columns 1 and 2 show "Disk" plus the disk number when osType is 0 and device names
		// otherwise, as on the add path.
		if (0 == osType) {
			tb_disk_model.setValueAt("Disk" + disk.getActiveDiskNo(), index, 1);
			tb_disk_model.setValueAt("Disk" + disk.getStandbyDiskNo(), index, 2);
			
		} else {
			tb_disk_model.setValueAt(disk.getActiveDevName(), index, 1);
			tb_disk_model.setValueAt(disk.getStandbyDevName(), index, 2);

		}
	}
	
	private void btn_del_disk_actionPerformed()
	{
		int index = tb_disk_list.getSelectedRow();
		if(index >= 0)
		{
    		// The selection moves to the row that took the removed row's place, or to the new last
    		// row when the last row was removed. An emptied table leaves nothing selected.
    		this.tb_disk_model.removeRow(index);		
    		if(this.tb_disk_model.getRowCount() <= index)
    			index--;
    		if(index >= 0)
    			this.tb_disk_list.getSelectionModel().setSelectionInterval(index, index);			
		}
	}
	
	/**
	 * Build Dataset Struct  
	 */
	private void buildDatasetStruct(Vector<struct_dataset_rule> ruleVector)
	{
		dataset = new struct_client_dataset();
		dataset.setDatasetName(jobName);
		dataset.setDRVector(ruleVector);
		dataset.setDsType((short)appType);
		// Flag bit 2 is always set when the rule dialog was used, combined with the reverse app
		// rules. Otherwise an existing flag is kept and only 0 becomes 2.
		if (!plDataRules.isDlgDefineRuleNull())
			dataset.setDsFlag((2 | plDataRules.getRevAppRules()));
		else
		{
			if(oldDataFlag == 0)
				dataset.setDsFlag(2);
			else
				dataset.setDataFlag(oldDataFlag);
		}
	}

	private StructNewConnection conn = null;
	private boolean buildConnectStruct()
	{
		// Returns false only when no connection was loaded; every other path returns true.
		if(this.conn == null)
			return false;
		conn.setConnectionName(jobName);
		conn.setDatasetName(jobName);
		int mode,timeout;
		// Mode 0 is synchronous and 1 asynchronous. An unchecked sync timeout is stored as 0.
		if(rb_sync.isSelected())
		{
			mode = 0;
			if(cb_sync_timeout.isSelected())
				timeout = Integer.parseInt(tf_sync_timeout.getValue().toString());
			else
				timeout = 0;
			isConnectionChanged = isConnectionChanged || (timeout != conn.getSyncTimeout());
			conn.setSyncTimeout(timeout);
		}
		else
		{	
			mode = 1; 
			timeout = Integer.parseInt(tf_async_timeout.getValue().toString());
			isConnectionChanged = isConnectionChanged || (timeout != conn.getAsyncTimeout());
			conn.setAsyncTimeout(timeout);
		}
		isConnectionChanged = isConnectionChanged || (mode != conn.getReplicationMode());
		conn.setReplicationMode(mode);
		// isConnectionChanged is only ever OR-ed here and never cleared, so a change seen on an
		// earlier OK press stays set. Creating a job always marks the connection changed.
		isConnectionChanged = isConnectionChanged || isCreate;
		IOServer IOSsmallServer=null ;
		IOSsmallServer=RoseSys.getCluHostServer(this.smallCluSrvID).getIoServer();
		// -1 means the small server has no connection under this job name yet, which counts as a
		// change.
		int connectId= IOSsmallServer.get_model().get_connection_id(jobName);		
		if(connectId == -1)
			isConnectionChanged = true;
		// useTargetLock is only raised to 1 here, then compared with the connection's current lock
		// state.
		if(plDataRulePolicy.isUseTargetLock())
			useTargetLock=1;
		if(useTargetLock != conn.getTargetLockState())
			isConnectionChanged = true;
		if(RoseConst.isSupportSyncDelOrpan)
		{
			// On booleans ^ is true exactly when the two sides differ.
			if(plDataRulePolicy.isFunDelOrphan() ^ conn.isFunDelOrphan())
				isConnectionChanged = true;
		}
		if(plDataRulePolicy.isDirectWriteTarget() != conn.isDirectWriteTarget())
			isConnectionChanged = true;
		if(plDataRulePolicy.getFileSecurityType() != conn.getFilesSecurity())
			isConnectionChanged = true;
		if(RoseConst.isSupportMultiConnect)
		{
			if(pnlSelConnIp.isConnAutoSwitch() ^ conn.isConnIpAutoSwitch())
				isConnectionChanged = true;
		}
		 
		if(plDataRulePolicy.getDelAction() != conn.getDeleteAction())
			isConnectionChanged = true; 
		else if(conn.getDeleteAction() == 2 && !RoseString.isEqual(conn.getOrphanedFileMoveTo(), plDataRulePolicy.getRemoveToPath()))
			isConnectionChanged = true;
		return true;
	}
	
	/**
	 *  Build the modifySmartSyncTech
	 * @return always true
	 */
	private boolean buildSmartSyncStruct()
	{
		// Keeps the previous modifySmartSyncTech when intelligent sync is not supported.
		if(RoseProduct.SUPPORT_INTELLIGENT_TECH!=0){
			modifySmartSyncTech = pnlSmartSync.getIntellSyncTech();
		}
		return true;
	}

	/**
	 * The verify flag comes from the policy panel and is tied to the given connection ID.
	 */
	private struct_dif_verify buildDifVerifyStruct(short cnnId)
	{
		struct_dif_verify difVerify = new struct_dif_verify();
		difVerify.setIsUsed(plDataRulePolicy.isDifVerify());
		difVerify.setCnnId(cnnId);
		return difVerify;
	}

	private ModelPartialReadonlyTable model_acticve_ip = new ModelPartialReadonlyTable(null);
	private void buildResIpStruct(StructResIp ip) {
		buildGroupIp(ip);
		pnlResIp.buildData(ip);
		// An empty field splits to a single "" element, so the ARP list is left unset rather than
		// set to [""].
		String[] ipStrList = tfArpIpList.getText().trim().split(";");
		if((ipStrList != null) && (ipStrList.length > 0) && !ipStrList[0].equals(""))
			ip.setArpIpList(ipStrList);
		// Throws NumberFormatException unless the delay field holds an integer.
		ip.setNicErrorDelayTime(Integer.parseInt(this.tfErrorDelayTime.getText()));
	}
	private void buildGroupIp(StructResIp resIp)
	{
		if(null == resIp)
			return ;
		List<StructResIp.ParamGroupIp> replaceGroupIpList = new ArrayList<StructResIp.ParamGroupIp>();
		List<StructResIp.ParamGroupIp> groupIpList = new ArrayList<StructResIp.ParamGroupIp>();
		int rowCount = this.model_acticve_ip.getRowCount();
		int index;
		for (index = 0; index < rowCount; index++) {
			StructResIp.ParamGroupIp param = new StructResIp.ParamGroupIp();
			//add ipAddr
			param.setIpArray(getActiveIp(index).split(",",-1));
			//add masks
			param.setMaskArray(getActiveIpNetmask(index).split(",",-1));
			param.setActSrvNicName(getActiveIpNicInnerNames(index, 0));
			param.setStdSrvNicName(getActiveIpNicInnerNames(index, 1));
			param.setMacAddr(getactiveipMac(index));
			// Bit 2 marks a source IP and bit 1 a replacing IP; a source row that replaces gets
			// flag 3.
			int flag = 0;
			boolean isSource =  isSourceIp(index);
			if(isSource)
			{
				flag |= 2;
			}
			boolean isReplace = getActiveIpReplace(index);
			if(isReplace)
			{
				flag |= 1;
				replaceGroupIpList.add(param);
			}
			else
			{
				groupIpList.add(param);
			}
			param.setGroupIpFlag(flag);
		}
		// replacing IPs are added before the other group IPs
		if(!replaceGroupIpList.isEmpty())
		{
			for(StructResIp.ParamGroupIp paramGroupIp : replaceGroupIpList)
			{
				resIp.addActiveIp(paramGroupIp.getIpArray(), paramGroupIp.getMaskArray(),paramGroupIp.getActSrvNicName(),
						paramGroupIp.getStdSrvNicName(), paramGroupIp.getMacAddr(),paramGroupIp.getGroupIpFlag(),osType);
			}
		}
		if(!groupIpList.isEmpty())
		{
			for(StructResIp.ParamGroupIp paramGroupIp : groupIpList)
			{
				resIp.addActiveIp(paramGroupIp.getIpArray(), paramGroupIp.getMaskArray(),paramGroupIp.getActSrvNicName(),
						paramGroupIp.getStdSrvNicName(), paramGroupIp.getMacAddr(),paramGroupIp.getGroupIpFlag(),osType);
				
			}
		}
	}
}
