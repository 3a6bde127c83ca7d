package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;

import com.rose.swing.IPEditor;
import com.rose.swing.RTextField2;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;

import language.GuiLanguage;
import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import panel.PanelAgent;
import panel.PanelArbitralGroup;
import panel.PanelDataRulePolicy;
import panel.PanelIpAbtSrv;
import panel.PanelNtServiceList;
import panel.PanelPolicy;
import panel.PanelProcRes;
import panel.PanelSelectConnIp;
import panel.PanelSingleStart;
import panel.dataRules.DataSetChangedListener;
import server.ClusterManager;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructHAGroupInfo;
import struct.StructNewConnection;
import struct.StructResAgent;
import struct.StructResArbitral;
import struct.StructResDataset;
import struct.StructRsbGUID;
import struct.struct_app_service_create;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_dataset_id;
import struct.struct_dataset_rule;
import struct.struct_dif_verify;
import struct.struct_intelligent_sync_tech;
import struct.struct_res_disk_data;

import sys.RoseConst;
import sys.RoseProduct;
import sys.RoseSys;

import util.RoseJobPriorityComBox;
import util.RoseObject;
import util.RoseTools;

public class DlgNewJob extends JDialog implements InputStringInterface, Runnable,InterfaceInputFileShared,InterfaceHelpOnline,InterfaceKeyEvent, InputIpAndMaskInterface,IResMonConfigHelper,DataSetChangedListener{

	private PanelSingleStart pnlSingleStart = new PanelSingleStart();
	private JCheckBox cbErrorSwitch = new JCheckBox();
	private JCheckBox cbSyncTime = new JCheckBox();
	
	private String jobName = null;
	private int jobID = 0;
	private int useTargetLock = 0;
	private Vector<String> redirectoryDnsServerIP = new Vector<String>(4,1);
	//---------------------------------------------------//
	//服务器上数据集及连接ID
	private int smallCluSrvID = -1;
	/**
	 * -1 means that side has no connection or dataset yet. The delete methods reset the ID to -1
	 * after success.
	 */
	private int smallServerCnntID = -1;
	private int smallServerDsID = -1;
	private String activeServer = null;
	private int bigCluSrvID = -1;
	private int bigServerCnntID = -1; // 大IO端的Active连接ID
	private int bigServerDsID = -1; // 大IO端的数据集ID
	private int clusterId = -1;

	/**
	 * 0 enables file share, alias, NT service and process resources. 1 is treated as Linux for
	 * share-disk flags.
	 */
	private int osType = 3;

	//以下参数需要在执行cmd前判断出是创建数据集及连接，还是编辑数据集及连接
	//默认为不创建
	private boolean createDataset = false;
	/**
	 * Set by executeConnectionCommand when either side lacks a connection. Smart sync and
	 * difference verification then treat the connection as new.
	 */
	private boolean createConnect = false;

	private boolean isJobRight = false;	

	private int cluSrvID;

	//用于标识Job是否为新建JOB
	private boolean IsNewJob = false;
	private boolean isJobChanged = true;
	private boolean isConnectionChanged = false;
	private int jobType = -1;
	
	////////////////////////////////////////////////
	//////// Job引用的基础数据结构：Dataset /////////
	////////////////////////////////////////////////
	private struct_app_service_object job = null;
	private StructNewConnection conn = null;
	private struct_client_dataset dataset = null;
	private struct_intelligent_sync_tech smartSyncTech = null;
	/**
	 * Compared against smartSyncTech to decide whether smart-sync commands are sent.
	 */
	private struct_intelligent_sync_tech modifySmartSyncTech = new struct_intelligent_sync_tech();
	private struct_dif_verify difVerify = null;
	/**
	 * Rules being built, compared against the old rules of the small side (old_rule_vector) and
	 * the big side (old_rule_vector_other). An empty old vector means that side's dataset is
	 * created rather than modified.
	 */
	private Vector<struct_dataset_rule> new_rule_vector = new Vector<struct_dataset_rule>(10, 2);
	private Vector<struct_dataset_rule> old_rule_vector = new Vector<struct_dataset_rule>(10, 2);
	private Vector<struct_dataset_rule> old_rule_vector_other = new Vector<struct_dataset_rule>(10, 2);
	
	////////////////////////////////////////////////
	//////////// 每个Job的config数据结构 ///////////
	private RoseJobPriorityComBox jobOrderComBox = new RoseJobPriorityComBox();
	private JComboBox<RoseObject> cb_type=new JComboBox<RoseObject>();
	private RTextField2 tf_groupId=new RTextField2();
	private JComboBox<RoseObject> cb_active_server = new JComboBox<RoseObject>();
	private JCheckBox cb_switch_back = new JCheckBox();
	private JCheckBox cb_verify_bring_in = new JCheckBox();
	private JCheckBox cb_start_cnn_take_over = new JCheckBox();
	
	//增加Job管理策略
	private PanelProcRes pnlProcRes = new PanelProcRes(this,false);
	private PanelPolicy pnlPolicy =new PanelPolicy(false);
	
	//增加Resume Job Interval数据
	private RTextField2 tf_restart_time = new RTextField2();
	private JRadioButton rbResetInterval = new JRadioButton("超过时间间隔");
	private RTextField2 tf_reset_interval = new RTextField2();
	private RTextField2 tfRestartDelayTime = new RTextField2();

	private PanelAgent pnlAgent=new PanelAgent(this);
	
	//跨网段IP
	private PanelIpAbtSrv pnlIpAbtSrv = new PanelIpAbtSrv();
	
	private PanelArbitralGroup plArbitral = new PanelArbitralGroup();
	private ModelPartialReadonlyTable tb_disk_model = new ModelPartialReadonlyTable();
	private boolean isCreate = false;
	
	private PanelNtServiceList pnlNt=new PanelNtServiceList(this,true);

	private String FileSharedString = null;
	private String AliasString = null;
	
	struct_app_service_create jobCreate;
	PanelSelectConnIp pnlSelConnIp = new PanelSelectConnIp();
	private PanelDataRulePolicy plDataRulePolicy;
	
	private JCheckBox cb_bind_data = new JCheckBox();
	
	//add for dns policy
	private  IPEditor tf_dns_server_left = new IPEditor();           
	private IPEditor tf_dns_server_right = new IPEditor();   
		
	/**
	 * Checks the inputs and fills jobCreate. Returns false after showing a message, or when no job
	 * type is selected.
	 */
	private boolean buildAppServieStruct()
	{
				
		int SwitchBack, activeServer;
		int JobOrder = -1;

		// File-share and alias strings are built only for osType 0. A false result means the
		// string is too long.
		if ( (0 == osType) ) {
			if (!ConstructFileSharedString()) {
				Dlg.showMessage(this,GuiLanguage.msg_box_file_shared_name_too_long.tag_s,0,GuiLanguage.msgbox_title_error.tag_s,0);
				return false;
			}
			
			if (!ConstructHostAlias()) {
				Dlg.showMessage(this,GuiLanguage.msg_box_host_alias_too_long.tag_s,0,GuiLanguage.msgbox_title_error.tag_s,0);
				return false;
			}
		}
					
		//检查Job名称是否有重复
		if (IsNewJob && CheckJobNameWethereRepeat(jobName))
		{
			Dlg.showMessage(this,GuiLanguage.msg_box_job_name_repeat.tag_s,0,GuiLanguage.msgbox_title_message.tag_s,0);
			return false;
		}
		
		// Job ID uniqueness is checked only for this OEM.
		if(RoseConst.isOEMHyteraBroadbandCore)
		{
			if( CheckJobIDWethereRepeat(jobID))
			{
				Dlg.showMessage(this,GuiLanguageTools.getResource("MSG_BOX_JOB_ID_REPEATE"),0,GuiLanguage.msgbox_title_message,0);
				return false;
			}
		}
		isJobChanged = isJobChanged();
		//判断Job初始化时的行是否有修改
		if(! IsNewJob && ! isJobChanged ){
			if (isJobRight) 
			{
				isJobChanged = false;
				return true;
			}
			isJobChanged = true;
		}

		RoseObject obj = null;
		
		obj = (RoseObject) cb_type.getSelectedItem();
		if (obj != null) {
			int JobType =  obj.tag_i;
			if (cb_switch_back.isSelected()) {
				SwitchBack = 1;
			}
			else {
				SwitchBack = 0;
			}
			
			activeServer = cb_active_server.getSelectedIndex();
			// Integer.valueOf throws NumberFormatException on empty or non-numeric text. The same
			// holds for the shutdown time and the agent fields in getAgent.
			int groupId = Integer.valueOf(tf_groupId.getText());
			
			StructHAGroupInfo grpInfo = ClusterManager.getInstance().findClusterHostManagerByCluId(clusterId).getGroupInfo();
			
			jobCreate = new struct_app_service_create();
			jobCreate.getJob().getBase().setGuid(grpInfo.getGuid());

			//-----JobType放在job的base中
			if( IsNewJob){
				jobCreate.getJob().getBase().setType(JobType);
				
				if (RoseConst.SUPPORT_RESMGR_MODULE) {
					jobCreate.getJob().getBase().setResGuid(StructRsbGUID.generateGuid());
					jobCreate.getJob().getBase().setResAppType(RoseTools.convert2ResLibJobType(JobType));
				}
			}
			else{
				jobCreate.getJob().getBase().setType(job.getBase().getType());
				
				if (RoseConst.SUPPORT_RESMGR_MODULE) {
					jobCreate.getJob().getBase().setResGuid(job.getBase().getResGuid());
					jobCreate.getJob().getBase().setResAppType(job.getBase().getResAppType());
				}
			}
		
			if(RoseConst.isOemSunYard)
			{
				Object o=jobOrderComBox.getSelectedItem();
				if(o==null)
				{
					Dlg.showMessage(this,GuiLanguageTools.getResource("WIZARD_START_CREATE_JOBORDER_NULL"),0,GuiLanguage.msgbox_title_message.tag_s,0);
			        return false;
				}
				// The priority combo holds Integer items.
				JobOrder = (Integer) o;
				jobCreate.getJob().getBase().setbJobOrder(JobOrder);
			}
			//--------------------------------------------------
			
			jobCreate.getJob().getBase().setSwitchBack(SwitchBack);
			jobCreate.getJob().getBase().setDefaultActiveServer(activeServer);
			jobCreate.getJob().getBase().setGroupId(groupId);
			
			jobCreate.getJob().getBase().setName(jobName);
			// The job ID is narrowed to a byte, so values above 127 wrap: 200 is stored as -56.
			jobCreate.getJob().getBase().setJobID((byte) jobID);
			if(null != job)
				jobCreate.getJob().getBase().setJobSign(job.getBase().getJobSign());
			
			//设置升级策略
			if(null != jobCreate.getJob().getUpgrade()){
				jobCreate.getJob().getUpgrade().setSign(getSelectUpgradeSign());
			}

			jobCreate.getJob().getIp().clearIpList();
			//////////////////////////
			////// IP 构造
			//////////////////////////
			buildResIpStruct(jobCreate.getJob().getIp());

			///////////////////////////////
			////////// Dataset ////////////
			///////////////////////////////
			jobCreate.getJob().getBase().setUseDataset(true);


			StructResDataset dataSet = jobCreate.getJob().getDataset();
			// A bound dataset uses the job name as its connection name. An unbound one gets null.
			if (! cb_bind_data.isSelected()) {
				jobCreate.getJob().getDataset().setUsedConnName(null);
			} else {
				dataSet.setUsedConnName(jobName);
			}

			//////////////////////////////////////////////////////////////////
			////// Other Checkbox 构造 ///////////////////////////////////////
			//////////////////////////////////////////////////////////////////
			dataSet.setVerifyBringIn(cb_verify_bring_in.isSelected());
			dataSet.setVerifyTakeOver(plDataRulePolicy.isVerifyTakeOver());
			pnlSingleStart.buildValue(dataSet);		
			dataSet.setTakeoverCnn(cb_start_cnn_take_over.isSelected());
			dataSet.setErrorSwitch(cbErrorSwitch.isSelected());
			dataSet.setSyncTime(cbSyncTime.isSelected());
			
			pnlPolicy.buildData(dataSet);			
			jobCreate.getJob().getDiskRes().setShutdownTakeWaitTime(Integer.parseInt(tf_shutdownTime.getText()));
			
			///////////////////////////////////////////////
			//////// disk 资源构造
			///////////////////////////////////////////////
			for (int i = 0; i < tb_disk_model.getRowCount(); i++) {
				obj = (RoseObject) tb_disk_model.getValueAt(i, 0);
				struct_res_disk_data disk = (struct_res_disk_data) obj.tag_o;
				jobCreate.getJob().getDiskRes().addDisk(disk);
			}

		
			////////////////////////////////////////////////////
			///////// update dataset rule vector flag /////////
			////////////////////////////////////////////////////
			updateDatasetRules(jobCreate.getJob().getDiskRes().getDiskList());

			////////////////////////////////////////////////////
			/////////////// build Arbitral Disk ////////////////
			////////////////////////////////////////////////////
			if(RoseConst.isSupportArbitralDisk){
				StructResArbitral arbitral = plArbitral.getStruct();

				// An edited job keeps its existing arbitral resource group ID.
				if (! IsNewJob) {
					arbitral.setResGroupID(job.getArbitral().getResGroupID());
				}

				jobCreate.getJob().setArbitral(arbitral);
			}
			
			//////////////////////////////
			////// NT Service 构造
			//////////////////////////////
			if(0 == osType ){
				if(!RoseConst.isOemNuctech){
					jobCreate.getJob().setNtservice(pnlNt.getData());
					if (!jobCreate.getJob().getNTService().IsNTServiceStringValid()) {
						Dlg.showMessage(this,"NT Service string too long",0,"Error",0);
						return false;
					}
				}
				jobCreate.getJob().getAlias().setAliasName(AliasString);
				jobCreate.getJob().getFileShare().setFileShare(FileSharedString);		
			}

			if(!RoseConst.isOemNuctech && RoseConst.isSupportProcRes){
				if (0 == osType) {
					jobCreate.getJob().setProcRes(pnlProcRes.getStructProcRes());
				}
			}
			
			///resume job restart count
			jobCreate.getJob().setAgent(getAgent());
			
			if(jobType==8)
			{
				//set Server dns
				String server1DnsIP = tf_dns_server_left.getText();
				String server2DnsIP = tf_dns_server_right.getText();
				if(server1DnsIP.equals("0.0.0.0")){
					server1DnsIP = "";
					server2DnsIP = "";
				}
				jobCreate.getJob().setDnsRedirectoryString(redirectoryDnsServerIP);
				jobCreate.getJob().setServerDns(server1DnsIP, server2DnsIP);
			}
			
			if(RoseConst.isSupportGlobalModule){
				// A created job gets a new global entry with default values and a fresh GUID. An
				// edited job keeps a clone of its existing global entry.
				if(isCreate){
					jobCreate.getJob().getGlobal().setName("Untitled_Global");
					jobCreate.getJob().getGlobal().setIsDefActive(true);
					jobCreate.getJob().getGlobal().setConflictDef(true);
					jobCreate.getJob().getGlobal().generateGUID();					
				}else{
					jobCreate.getJob().setGlobal(job.getGlobal().clone());
				}
				jobCreate.getJob().getDataset().setUseIpAbtSrv(pnlIpAbtSrv.isUseIpAbtSrv());
				jobCreate.getJob().getDataset().setAbtSrvIp(pnlIpAbtSrv.getAbtIP());
				// Short.valueOf throws NumberFormatException for a port above 32767, for example
				// 40000, and for empty or non-numeric text.
				jobCreate.getJob().getDataset().setAbtSrvPort(Short.valueOf(pnlIpAbtSrv.getAbtPort()));
			}
			
			return true;		
		}

		return false;
	}

	/**
	 * Flags are cleared before they are set, so a disk removed from the table no longer marks a
	 * rule. An osType of 1 is treated as Linux.
	 */
	private void updateDatasetRules(Vector<struct_res_disk_data> diskList) {
		boolean isOsLinux = osType == 1 ? true : false;
		struct_dataset_rule.clearShareDiskFlag(new_rule_vector);
		struct_dataset_rule.setShareDiskFlag(new_rule_vector, diskList, isOsLinux);
	}

	/**
	 * For this OEM the panel's agent is replaced by a new StructResAgent. The restart and timeout
	 * fields are still taken from the text fields.
	 */
	private StructResAgent getAgent() {
		StructResAgent agent = pnlAgent.getResAgent();
		if(RoseConst.isOemNuctech){
			agent = new StructResAgent();
		}

		agent.setRestartCount(Integer.valueOf(tf_restart_time.getText()));
		agent.setRecoverTimeout(Integer.valueOf(tf_reset_interval.getText()));
		agent.setRestartReset(rbResetInterval.isSelected());
		int restartDelayTime=Integer.valueOf(tfRestartDelayTime.getText());
		agent.setRestartDelayTime(restartDelayTime);
		return agent;
	}
	
	/**
	 * Removes the job by name with command 2372. jobCreate must already be built, and nothing is
	 * sent if there is no IO server.
	 */
	private void deleteJob() {
		IOServer server1 = RoseSys.getCluHostServer(cluSrvID).getIoServer();
		if (server1 != null)
		{
			StructAnsiString OneString = new StructAnsiString();
			OneString.setString(jobCreate.getJob().getName());
			server1.exec_server_cmd(2372, OneString,	true);
		}
	}
	
	/**
	 * Deletes the dataset on each side that has an ID. An ID is reset to -1 only on success, so a
	 * retry touches only what is left. Returns true only when no delete failed.
	 */
	private boolean deleteDataset ()
	{
		int faildCount = 0;

		if(smallServerDsID != -1){
			struct_dataset_id param = new struct_dataset_id(smallServerDsID);
			IOServer ioSrv = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
			PrServerCmdResult result = ioSrv.executeCommand(35, param);
			if (result.isSuccessful()){
				smallServerDsID = -1;
			}else{
				++ faildCount;
			}
		}

		if(bigServerDsID != -1){
			struct_dataset_id param = new struct_dataset_id(bigServerDsID);
			IOServer ioSrv = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
			PrServerCmdResult result = ioSrv.executeCommand(35, param);
			if (result.isSuccessful()){
				bigServerDsID = -1;
			}else{
				++ faildCount;
			}
		}

		return 0 == faildCount;
	}
	
	/**
	 * Same pattern as deleteDataset, for connections. Connection status is reloaded after each
	 * successful delete, and the method pauses 50 ms before returning.
	 */
	private boolean deleteConnection ()
	{
		struct_connection_id param = new struct_connection_id();
		int faildCount = 0;

		if(smallServerCnntID != -1){	
			param = new struct_connection_id(smallServerCnntID);
			IOServer server1 = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
			PrServerCmdResult result = server1.executeCommand(60, param);
			if (result.isSuccessful()){
				server1.get_model().load_connection_status();
				smallServerCnntID = -1;
			}else{
				++ faildCount;
			}
		}

		if(bigServerCnntID != -1){
			param = new struct_connection_id(bigServerCnntID);
			IOServer server1 = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
			PrServerCmdResult result = server1.executeCommand(60, param);
			if (result.isSuccessful()){
				server1.get_model().load_connection_status();
				bigServerCnntID = -1;
			}else{
				++ faildCount;
			}
		}

		RoseTools.sleep(50);
		
		return 0 == faildCount;
	}

	/**
	 * Returns 0 on success or the server's error code. A side is sent a command only when
	 * checkDsRulesChanged returns false for that side's old rules. Non-empty old rules mean modify
	 * (34); empty old rules mean create (33), and the returned ID is stored.
	 */
	private int executeDatasetCommand(){
		boolean failed = true;
		PrServerCmdResult out = null;
		IOServer smallServer = null;
		IOServer bigServer = null;

		/////////////////////////////////////////////////
		////////// execute for small active server //////
		/////////////////////////////////////////////////
		if (RoseSys.checkDsRulesChanged(old_rule_vector, new_rule_vector) == false){
			dataset.setDatasetID(smallServerDsID);
			boolean isModify = old_rule_vector.size() > 0 ? true : false;

			if (isModify) {
				smallServer = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
				out = smallServer.executeCommand(34, dataset);
			}
			else{
				createDataset = true;
				smallServer = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
				out = smallServer.executeCommand(33, dataset);

				if(out.isSuccessful()){
					struct_dataset_id rspDataset = (struct_dataset_id) out.getObject();
					smallServerDsID = rspDataset.getID();
				}
			}

			failed = out.isFailed();

			if (failed) {
				return out.getError();
			}
		}

		///////////////////////////////////////////////
		//////// execute for big active server ////////
		///////////////////////////////////////////////
		if (RoseSys.checkDsRulesChanged(old_rule_vector_other, new_rule_vector) == false){
			dataset.setDatasetID(bigServerDsID);
			boolean isModify = old_rule_vector_other.size() > 0 ? true : false;

			if(isModify){
				bigServer = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
				out = bigServer.executeCommand(34, dataset);
			}
			else{
				bigServer = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
				out = bigServer.executeCommand(33, dataset);

				if(out.isSuccessful()){
					struct_dataset_id rspDataset = (struct_dataset_id) out.getObject();
					bigServerDsID = rspDataset.getID();
				}
			}

			failed = out.isFailed();
			
			// Only a failed modify puts the small side back to its old rules. A failed create on
			// the big side leaves a dataset just created on the small side in place, and the
			// result of the restore itself is not checked.
			if(failed){
				if(isModify){
					// 失败，恢复 small 端原数据集
					buildDatasetStruct(old_rule_vector);
					dataset.setDatasetID(smallServerDsID);
					smallServer.executeCommand(34, dataset);		
				}

				return out.getError();
			}
		}

		return 0;
	}

	/**
	 * Returns 0 at once when the connection is unchanged, otherwise 0 or the server's error code.
	 * One conn object is refilled for each side by buildConnectionValue before each command.
	 */
	private int executeConnectionCommand(){
		//如果第一次创建连接，smallCnntID或bigCnntID的值为-1
		boolean exeDelCnnt = false;
		if(isConnectionChanged == false) return 0;

		conn.setConnectFlags(2);
		conn.setFilesSecurity(plDataRulePolicy.getFileSecurityType());
		conn.setTargetLock(useTargetLock);
		if (RoseConst.isSupportSyncDelOrpan)
			conn.setFunDelOrphan(plDataRulePolicy.isFunDelOrphan());

		conn.setFunNetShare(plDataRulePolicy.isUseNetShare());
		conn.setFunDirectWriteTarget(plDataRulePolicy.isDirectWriteTarget());
		if (RoseConst.isSupportMultiConnect)
			conn.setConnIpAutoSwitch(pnlSelConnIp.isConnAutoSwitch());
		
		conn.setDeleteAction(plDataRulePolicy.getDelAction());
		if(conn.getDeleteAction() == 2)
			conn.setOrphanedFileMoveTo(plDataRulePolicy.getRemoveToPath());

		// 说明是创建连接
		if(exeDelCnnt || 
				smallServerCnntID == -1 ||
				bigServerCnntID == -1){
			createConnect = true;
		}

		if(createConnect)
			initHAConnDefaultValue();

		buildConnectionValue(true);// small server
		IOServer smallServer = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
		conn.setConnGroupGUID(RoseSys.getCluHostServer(smallCluSrvID).getHostGroupInfo().getGuid());

		PrServerCmdResult out = null;
		if (createConnect) {
			out = smallServer.executeCommand(49, conn);
		}
		else {
			out = smallServer.executeCommand(51, conn);
		}

		if (out.isFailed()) {
			return out.getError();
		}

		smallServer.get_model().load_connection_status();

		// 获取 Small 端 connection id
		int nWaitTime = 0;
		// Polls for the new connection ID by job name up to 102 times at 50 ms, about 5.1 s in
		// all. If it is still -1 after that, the code goes on without reporting an error.
		do{
			RoseTools.sleep(50);
			smallServerCnntID = smallServer.get_model().get_connection_id(jobName);
		}
		while(nWaitTime++ <= 100 && smallServerCnntID == -1);
		/////////////////////////////////////////////////////////////
		//////////// execute connection command for big active //////
		/////////////////////////////////////////////////////////////
		buildConnectionValue(false);
		IOServer bigServer = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
		if (createConnect) {
			out = bigServer.executeCommand(49, conn);
		}
		else {
			out = bigServer.executeCommand(51, conn);
		}

		if (out.isFailed()) {

			// Only a failed modify restores the small side's previous connection values. After a
			// failed create, the small-side connection stays.
			if (!createConnect) {// 失败，恢复原连接参数。
				buildConnectionValue(true);
				smallServer.executeCommand(51, conn);
			}
			return out.getError();
		}

		bigServer.get_model().load_connection_status();

		// 获取 Big 端 connection id
		int nWaitTime1 = 0;
		do{
			RoseTools.sleep(50);
			bigServerCnntID = bigServer.get_model().get_connection_id(jobName);
		}
		while(nWaitTime1++ <= 100 && bigServerCnntID == -1);

		return 0;
	}

	private int executeSmartSync() {
		if (RoseProduct.SUPPORT_INTELLIGENT_TECH != 0) {
			// 无需要更新 / 创建智能技术时直接退出
			if (!isCreate && !createConnect && modifySmartSyncTech.equals(smartSyncTech)) {
				return 0;
			}

			// small
			modifySmartSyncTech.setCnnId((short) smallServerCnntID);
			IOServer ioSrv = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
			PrServerCmdResult out = ioSrv.executeCommand(72, modifySmartSyncTech);
			if (out.isFailed()) {
				return out.getError();
			}

			// big
			modifySmartSyncTech.setCnnId((short) bigServerCnntID);
			ioSrv = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
			out = ioSrv.executeCommand(72, modifySmartSyncTech);
			if (out.isFailed()) {
				return out.getError();
			}
		}
		return 0;
	}
	
	/**
	 * Sends difference-verification settings only when a new connection enables them, or when an
	 * existing connection's setting differs from the loaded value. If the big side fails, the
	 * small side keeps the new setting.
	 */
	private int executeDifVerifyCmd() {
		if (!RoseConst.isSupportDifVerify) {
			return 0;
		}

		// 创建连接, 使用默认差异校验时不发送协议
		if (createConnect && !plDataRulePolicy.isDifVerify()) {
			return 0;
		}

		// 使用连接, 差异校验前后一致不发送协议
		if (!createConnect && null != difVerify && difVerify.isUsed() == plDataRulePolicy.isDifVerify()) {
			return 0;
		}

		// Sides without a connection ID are skipped.
		if (-1 != smallServerCnntID) {
			// small
			IOServer ioSrv = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
			PrServerCmdResult out = ioSrv.executeCommand(74, buildDifVerifyStruct((short) smallServerCnntID));
			if (out.isFailed()) {
				return out.getError();
			}
		}
		if (-1 != bigServerCnntID) {
			// big
			IOServer ioSrv = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
			PrServerCmdResult out = ioSrv.executeCommand(74, buildDifVerifyStruct((short) bigServerCnntID));
			if (out.isFailed()) {
				return out.getError();
			}
		}

		return 0;
	}
}
