/*
 * Panel that shows a connection's dataset rules and connection options, remembers the values
 * loaded from the servers, and on commit sends only what changed. initialize must be called with
 * the loaded StructNewConnection before any other method. It looks up the source and target
 * datasets by the connection's dataset name, fills the rule panel and the options panel, and reads
 * the dif-verify flag from the source server. The owning dialog then calls commit,
 * executeDifVerifyCmd and saveToStruct. It uses isDifVerifyChanged and isCnntParamsChanged, which
 * compare the loaded values with the panel state, to decide which of these to call.
 */
package dialog.rep.cnn;

import Interface.InterfaceCheckValidate;

import com.rose.Interface.InterfaceMultiLanguage;

import dialog.Dlg;

import gui.GuiCenter;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import language.GuiLanguageTools;

import panel.PanelDataRulePolicy;
import panel.dataRules.PanelBindDataRules;

import server.IOServer;
import server.PrServerCmdResult;

import struct.StructNewConnection;
import struct.StructResBase;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_dataset_rule;
import struct.struct_dif_verify;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseString;

public class TabBindData extends JPanel implements InterfaceMultiLanguage, InterfaceCheckValidate{
	private static final long serialVersionUID = -3119238471571435911L;
	
	/**
	 * Rule editor for the source and mapped target datasets; it also reports whether the dataset
	 * changed, the map type and the N-to-1 path.
	 */
	private PanelBindDataRules    plDataRules;
	private JCheckBox             cbBindData;
	/**
	 * Owner passed to both child panels and used as the parent of error messages.
	 */
	private JDialog 			  parent;
	private PanelDataRulePolicy   plCnnParams;
	
	private int srcSrvID;
	private struct_connection_status 	 cnnStatus;
	private StructNewConnection  		 cnnParams;
	/**
	 * Dif-verify record fetched during initialize. It stays null when the feature flag is off, the
	 * connection ID is -1 or the fetch fails, and while null every dif-verify check reports no
	 * change.
	 */
	private struct_dif_verify    	   difVerify;
	/**
	 * Datasets with the connection's dataset name on the source and target servers; either is null
	 * when its server or dataset is not found, and commit then skips that side.
	 */
	private struct_client_dataset    	   srcDS;
	private struct_client_dataset    	   tgtDS;
	
	/**
	 * Map mode read from the source dataset and handed to the rule panel; stays 0 when there is no
	 * source dataset.
	 */
	private int dsMapMode = 0;

	
	public TabBindData(JDialog parent){
		this.parent = parent;
		putCompoents();
		installDefaultValues();
		installMultiLanguage();
	}
	
	private void putCompoents() {
		cbBindData = new JCheckBox();	// 不能修改数据集
		// Hidden, and installDefaultValues fixes it as selected and disabled, so the user cannot
		// change it.
		cbBindData.setVisible(false);
		
		JPanel plBody = new JPanel();
		plBody.setLayout(new GridBagLayout());
		plBody.add(cbBindData, 	 new GridBagConstraints(0,0,1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 3, 0, 3), 0, 0));
		plBody.add(createDataRulePanel(), new GridBagConstraints(0,3,1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 6, 0, 3), 0, 0));
		
		setLayout(new BorderLayout());
		add(plBody, BorderLayout.CENTER);
	}

	private JPanel createDataRulePanel() {
		plDataRules = new PanelBindDataRules(parent);
		plDataRules.setBorder(new TitledBorder(""));
		
		plCnnParams = new PanelDataRulePolicy(parent);
		
		JPanel plDataSet = new JPanel();
		plDataSet.setLayout(new GridBagLayout());
		plDataSet.add(plDataRules, new GridBagConstraints(0,0,1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 2, 2, 2), 0, 0));
		plDataSet.add(plCnnParams, new GridBagConstraints(0,2,1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		return plDataSet;
	}

	private void installDefaultValues() {
		cbBindData.setSelected(true);
		cbBindData.setEnabled(false);
	}

	/**
	 * Called by the dialog when a server is unreachable, after initialize, so it overrides the
	 * enabled state set from the connection's start state.
	 */
	public void disEnableComps() {
		cbBindData.setEnabled(false);
		plDataRules.setEnabled(false);
		plCnnParams.setEnabled(false);
	}
	
	public void installMultiLanguage() {
		Object[][] list = new Object[][]{
				{cbBindData, 				"CB_NEW_JOB_BIND_DATA"},
		};
		GuiLanguageTools.installMultiLanguage(list);
	}
	
	public void initialize(int srcSrvID, struct_connection_status cnnStatus, StructNewConnection cnnParams) {
		this.srcSrvID  = srcSrvID;
		this.cnnStatus = cnnStatus;
		this.cnnParams = cnnParams;
		
		// installDataRules runs first and passes cnnParams to the rule panel. The options panel is
		// then filled, and the dif-verify flag is read last so it can set the panel's checkbox.
		installDataRules();
		installCnnParams();
		installDiffVerify();
		
		IOServer tgtServer = RoseSys.getIoServerByHostId(cnnStatus.getTargetHostID());
		// The options panel gets the target server's ID only when the target is found; otherwise
		// it is not initialized here.
		if (tgtServer != null){
			plCnnParams.initialize( tgtServer.get_server_io_id(), true);
		}
		
		// Both panels are editable only while the connection is not started, so a running
		// connection's values are shown but cannot be changed here.
		plDataRules.setEnabled(!cnnStatus.isConnStart());
		plCnnParams.setEnabled(!cnnStatus.isConnStart());
	}
	
	private void installDataRules() {
		String dsName = cnnStatus.getDatasetName();
		
		IOServer ioServer = RoseSys.getIoServerById(srcSrvID);
		IOServer tgtServer = RoseSys.getIoServerByHostId(cnnStatus.getTargetHostID());
		
		// Both sides are looked up by the same dataset name, each on its own server.
		srcDS = ioServer == null ? null : ioServer.get_model().get_source_dataset(dsName);
		tgtDS = tgtServer == null ? null : tgtServer.get_model().get_source_dataset(dsName);
		
		Vector<struct_dataset_rule> dataSet = new Vector<struct_dataset_rule>();
		Vector<struct_dataset_rule> mapDataSet = new Vector<struct_dataset_rule>();
		if (srcDS != null){
			dsMapMode = srcDS.getMapMode();
			dataSet.addAll(srcDS.getDRVector());
		}
		if (tgtDS != null){
			mapDataSet.addAll(tgtDS.getDRVector());
		}
		
		Vector<IOServer> srcSrvList = new Vector<IOServer>();
		Vector<IOServer> tgtSrvList = new Vector<IOServer>();
		srcSrvList.addElement(ioServer);
		tgtSrvList.addElement(tgtServer);
		// The 5 passed here matches the dataset type buildDatasetStruct writes back on commit.
		plDataRules.initliate(false, true, 5, StructResBase.JobMode.MODE_REMOTE_DATA, srcSrvList, tgtSrvList, dataSet, mapDataSet, cnnParams, dsMapMode,	false, null);
	}
	
	/**
	 * Copies each loaded option into the panel; isCnntParamsChanged later compares the same fields
	 * back. The move-to path is loaded only for delete action 2, the same condition used in that
	 * comparison and in saveToStruct.
	 */
	private void installCnnParams() {
		plCnnParams.setFunDelOrphan(cnnParams.isFunDelOrphan());
		plCnnParams.setUseTargetLock(cnnParams.isUseTargetLock());
		plCnnParams.setFileSecurityType(cnnParams.getFilesSecurity());
		plCnnParams.setUseNetShare(cnnParams.isFunNetShare());
		plCnnParams.setDirectWriteTarget(cnnParams.isDirectWriteTarget());
		setDelAction(cnnParams.getDeleteAction());
		if (cnnParams.getDeleteAction() == 2){
			setRemovePath(cnnParams.getOrphanedFileMoveTo());
		}
	}

	private void installDiffVerify() {
		if (RoseConst.isSupportDifVerify){
			
			int cnntId = cnnStatus.getConnectID();
			// A connection ID of -1 skips the fetch, leaving difVerify null.
			if(-1 == cnntId){
				return;
			}
			
			//Get difVerify
			IOServer ioServer = RoseSys.getIoServerById(srcSrvID);
			struct_connection_id idStruct = new struct_connection_id(cnntId);
			PrServerCmdResult out = ioServer.executeCommand(75, idStruct);
			// A failed fetch is logged rather than shown to the user, and difVerify stays null so
			// the checkbox keeps its default.
			if (!out.isSuccessful()){
				GuiCenter.addErrorLog(true, 185, 0, ioServer.getServerName(), "GUI");
				return;
			}
			
			difVerify = (struct_dif_verify)out.getObject();
			plCnnParams.setDifVerify(difVerify.isUsed());
		}
	}
	
	@Override
	public boolean checkValidate(boolean bShowMsg) {
		
		//TEST
		String path = plDataRules.getMapNto1Path();
		System.out.println(path);
		//END
		
		if (!plDataRules.checkValidate(bShowMsg)){
			return false;
		}
		if (!plCnnParams.checkValidate(bShowMsg)){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true without calling a server when the dataset is unchanged. The source dataset is
	 * written before the target, so a target failure leaves the source already modified. A null
	 * srcDS or tgtDS skips that side.
	 */
	public boolean commit() {
		IOServer ioServer = RoseSys.getIoServerById(srcSrvID);
		IOServer tgtServer = RoseSys.getIoServerByHostId(cnnStatus.getTargetHostID());
		
		if(plDataRules.isDatasetChanged()){	// 数据集发生变化
			// 修改一个数据集
			Vector<struct_dataset_rule> dsRules = plDataRules.getDatasetRules();
			Vector<struct_dataset_rule> dsMapRules =  plDataRules.getMapDataSet();
			
			struct_client_dataset dataset;
			PrServerCmdResult out;
			if (srcDS != null) {
				// The source dataset gets the edited source rules, keeps its existing ID and takes
				// the map type chosen in the panel.
				dataset = buildDatasetStruct(dsRules);
				dataset.setDatasetID(srcDS.getDatasetID());
				dataset.setMapMode(plDataRules.getMapType());
				
				out = ioServer.executeCommand(34, dataset);
				if (out.isFailed()){
					Dlg.showErrMsg(parent, "modify dataset failed!", out.getError());
					return false;
				}
			}
			
			// A one-way replication keeps no dataset of that name on the target: nothing to modify there.
			if (null == tgtDS) {
				return true;
			}
			// The target gets the mapped rule list rather than the source rules, under the target
			// dataset's own ID.
			dataset = buildDatasetStruct(dsMapRules);
			dataset.setDatasetID(tgtDS.getDatasetID());
			dataset.setMapMode(plDataRules.getMapType());
			// In N-to-1 mode the N-to-1 path is attached and the map mode is set to 3, replacing
			// the panel's map type set just above.
			if(dataset.isNtoOneMode()){
				dataset.setMapNto1Path(plDataRules.getMapNto1Path());
				dataset.setMapMode(3);
			}
			
			out = tgtServer.executeCommand(34, dataset);
			if (out.isFailed()){
				Dlg.showErrMsg(parent, "modify dataset failed!", out.getError());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns 0 both when there is nothing to send and on success, and the server's error code on
	 * failure. It sends only when a record was fetched and its flag differs from the checkbox, the
	 * same test isDifVerifyChanged uses.
	 */
	public int executeDifVerifyCmd(){
		if (!RoseConst.isSupportDifVerify){
			return 0;
		}
		
		if (difVerify == null || difVerify.isUsed() ==  plCnnParams.isDifVerify()){
			return 0;
		}
		
		IOServer ioServer = RoseSys.getIoServerById(srcSrvID);
		// The record sent is built fresh from the checkbox and the connection ID, and the
		// difVerify field keeps the value fetched at initialize.
		struct_dif_verify difVerify = buildDifVerifyStruct(cnnParams.getConnectionID());
		PrServerCmdResult out = ioServer.executeCommand(74, difVerify);
		if (out.isFailed()){
			return out.getError();
		}
		
		return 0;
	}
	
	private struct_dif_verify buildDifVerifyStruct(short cnnId){
		struct_dif_verify difVerify = new struct_dif_verify();
		difVerify.setIsUsed(plCnnParams.isDifVerify());
		difVerify.setCnnId(cnnId);
		return difVerify;
	}

	/**
	 * Fills in the connection's dataset name, the given rules and type 5; commit sets the dataset
	 * ID and map mode afterwards.
	 */
	private struct_client_dataset buildDatasetStruct(Vector<struct_dataset_rule> ruleVector){
		struct_client_dataset dataset = new struct_client_dataset();
		dataset.setDatasetName(cnnStatus.getDatasetName());
		dataset.setDRVector(ruleVector);
		dataset.setDsType((short)5);
		// With user-defined rules, the flag is 2 ORed with getRevAppRules; for example, 1 gives 3.
		// Otherwise the source dataset's flag is copied, and 2 is used when that flag is 0 or there
		// is no source dataset.
		if (!plDataRules.isDlgDefineRuleNull()){
			dataset.setDsFlag(2 | plDataRules.getRevAppRules());
		}else{
			if (srcDS == null || srcDS.getDataFlag() == 0){
				dataset.setDsFlag(2);
			}else{
				dataset.setDataFlag(srcDS.getDataFlag());
			}
		}
		return dataset;
	}
	
	/**
	 * False whenever no record was fetched, whatever the checkbox shows.
	 */
	public boolean isDifVerifyChanged() {
		/*Check if the dif verify setting changed*/
		if (difVerify != null && difVerify.isUsed() !=  plCnnParams.isDifVerify()){
			return true;
		}
		return false;
	}
	
	/**
	 * Any single differing option counts as a change. The move-to path is compared only when the
	 * loaded delete action is 2.
	 */
	public boolean isCnntParamsChanged(){
		if ((cnnParams.isFunDelOrphan() != plCnnParams.isFunDelOrphan())
		 ||	(cnnParams.isUseTargetLock() != plCnnParams.isUseTargetLock())
		 || (cnnParams.getDeleteAction() != getDelAction())
		 || (cnnParams.isFunNetShare() != plCnnParams.isUseNetShare())
		 || (cnnParams.getFilesSecurity() != plCnnParams.getFileSecurityType())
		 || (cnnParams.isDirectWriteTarget() != plCnnParams.isDirectWriteTarget())){
			return true;
		}
		if (cnnParams.getDeleteAction() == 2){
			if (!RoseString.isEqual(cnnParams.getOrphanedFileMoveTo(), getRemovePath())){
				return true;
			}
		}
		return false;
	}
	
	public int getMapType(){
		return plDataRules.getMapType();
	}
	
	/**
	 * Delete action and move-to path are held in the options panel; isCnntParamsChanged and
	 * saveToStruct read them through these accessors.
	 */
	public int getDelAction(){
		return plCnnParams.getDelAction();
	}
	
	public void setDelAction(int action){
		plCnnParams.setDelAction(action);
	}
	
	public void setRemovePath(String path){
		plCnnParams.setRemoveToPath(path);
	}
	
	public String getRemovePath(){
		return plCnnParams.getRemoveToPath();
	}
	
	/**
	 * Writes the panel state into the given struct in place, including the rule panel's map type.
	 * The target lock becomes 1 or 0. The move-to path is written only for delete action 2, so
	 * with any other action the struct keeps its earlier path.
	 */
	public void saveToStruct(StructNewConnection cnntParam) {
		cnntParam.setMapType(getMapType());
		cnntParam.setDeleteAction(getDelAction());
		cnntParam.setFunNetShare(plCnnParams.isUseNetShare());
		cnntParam.setFunDelOrphan(plCnnParams.isFunDelOrphan());
		cnntParam.setFilesSecurity(plCnnParams.getFileSecurityType());
		cnntParam.setFunDirectWriteTarget(plCnnParams.isDirectWriteTarget());
		cnntParam.setTargetLock(plCnnParams.isUseTargetLock() ? 1 : 0);
		if (getDelAction() == 2){
			cnntParam.setOrphanedFileMoveTo(getRemovePath());
		}
	}
}
