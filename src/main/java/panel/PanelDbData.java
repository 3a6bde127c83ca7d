/*
 * Panel for one source/target server pair that loads, edits and applies the data rules, connection
 * settings and difference-verify choice of the database dataset named by dsName. initData must run
 * before execCmd. It records the servers, asks the source for connection parameters, loads any
 * existing dataset (which switches the panel into modify mode) and reads the current diff-verify
 * state. When data binding is on, execCmd sends the dataset, connection and diff-verify commands
 * to the source and repeats each on the target, stopping at the first failure. Changes to the bind
 * checkbox are reported to the owning dialog and to the PanelDbDatas that holds this panel.
 */
package panel;

import dialog.Dlg;
import dialog.DlgModifyGlobal;

import gui.GuiCenter;

import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JDialog;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;
import server.PrRawServerAsync;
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

import wizard.config.ex.PanelJobData;

public final class PanelDbData extends PanelJobData
{
	private static final long serialVersionUID = 1L;

	/**
	 * When modifying, this is the existing dataset from the source model. When creating,
	 * execCmdDataset builds a fresh one.
	 */
	private struct_client_dataset dataset = null;
	/**
	 * Connection parameters fetched in initConnect. It stays null if that fetch failed, and then
	 * isConntionChanged reports no change.
	 */
	private StructNewConnection conn = null;
	/**
	 * Diff-verify state read from the source. It stays null when the feature is unsupported, the
	 * panel is not modifying, or the read failed, and isDiffVerifyChanged then treats any choice
	 * as a change.
	 */
	private struct_dif_verify difVerify = null;
	private int jobType;
	
	private String dsName = ""; 
	/**
	 * Set only when the source already holds a dataset named dsName. It selects the modify command
	 * numbers (34/51) over the create ones (33/49).
	 */
	private boolean isModify = false;
	private Vector<struct_dataset_rule> old_rule_vector = new Vector<struct_dataset_rule>(10, 2);
	private JDialog parentDlg;
	private PanelDbDatas parentComp;
	private IOServer srcSrv, tgtSrv;
	
	public PanelDbData()
	{
		super(true);
	}
	/**
	 * The inherited initData runs first. Servers and name are stored before the init steps because
	 * initConnect, initDataset and initDiffVerify all read srcSrv and dsName. initDiffVerify also
	 * needs the conn and isModify values set by the two steps before it.
	 */
	public void initData(final IOServer srcSrv, final IOServer tgtSrv, final int jobType, StructResBase.JobMode appMode,
			final boolean useCnn, final String dsName)
	{
		initData(srcSrv, tgtSrv, jobType, appMode, true);
		this.srcSrv = srcSrv;
		this.tgtSrv = tgtSrv;
		this.dsName = dsName;
		this.jobType = jobType;
		setBindData(useCnn);
		updateOtherComponentsEnableStatus(useCnn);
		
		initConnect();
		initDataset();
		initDiffVerify();
	}
	public void setParent(JDialog parent, PanelDbDatas parentComp) {
		this.parentDlg = parent;
		this.parentComp = parentComp;
	}
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		super.itemStateChanged(e);
		boolean isSelected = isBindData();
		if(null != parentDlg) {
			((DlgModifyGlobal)parentDlg).responedBindDataActionEvent(isSelected);
		}
		if(null != parentComp) {
			parentComp.responedBindDataActionEvent(this, isSelected);
		}
	}
	
	private void initConnect()
	{
		int cnnt_id = -1;
		// 1. 先查cnnt id，默认cnnt id为-1，表示该链接还没有创建。
		struct_connection_status cnnStatus = RoseSys.getDbCnnStatus(dsName, srcSrv);
		if(cnnStatus != null){
			cnnt_id = cnnStatus.getConnectID();
		}

		// 2. 构造cnnt id测试用结构（用整数表示的struct_connection_id就是cnnt id）。
		PrServerCmdResult out = srcSrv.executeCommand(50, 
				new struct_connection_id(cnnt_id));
		if(out.isFailed()) {
			Dlg.showErrMsg(this, 
					GuiLanguage.msgbox_get_default_parameter_faild.toString(),
					out.getError());
			return;
		}

		conn = (StructNewConnection)out.getObject();
		// A connection ID of -1 means no connection exists yet, so the fetched parameters are
		// reset to creation defaults before the checkboxes are filled from them.
		if(cnnt_id == -1) {
			initConnParam();
		}
		initDelOrphanAndDataLock(conn);
	}
	private void initConnParam()
	{
		conn.setConnectionName(dsName);
		//设置Base Flag
		conn.setConnectFlags(conn.getConnectFlags() | 0x80);
		conn.setConnectionID(-1);
		conn.setMirrorStartAtOnce(false);
		conn.setReplicationStartAtOnce(false);
		
		//设置模式，不用考虑windows和非windows.两种数组的第一个都是默认值
		conn.setFilesSecurity(1);
		conn.setRemirrorBitMap(1, true);
		conn.setRemirrorMethods(1, 0, true, 0);
		conn.setMapType(0);	
		conn.setMapPath(null);
		
		int osType = srcSrv.get_server_type();
		
		// For server types 0 and 2, the bitmap and method settings are applied again with the
		// third remirror-method argument false. Every other type keeps the earlier values and adds
		// the startup and reconnect remirror options.
		if(0 == osType || 2 == osType) {
			conn.setRemirrorBitMap(1, true);
			conn.setRemirrorMethods(1, 0, false, 0);
		}
		else 
		{
			conn.setRemirrorOnSourceStartup(true);
			conn.setRemirrorModeOnReconnect(0);
			conn.setRemirrorByIfNewer(false);
			conn.setRemirrorAlwaysWithBCS();
		}
	}
	private void initDataset()
	{
		dataset = srcSrv.get_model().get_source_dataset(dsName);
		if(null != dataset) {
			isModify = true;
			
			// old_rule_vector keeps the dataset's own vector for later change detection, while the
			// rule editor gets a separate Vector built from it.
			old_rule_vector = dataset.getDRVector();		
			
			setRevAppRules(dataset.isRevAppRule());
			installDataRule(new Vector<struct_dataset_rule>(dataset.getDRVector()), null);
		}
	}
	private void initDiffVerify() {
		if( (RoseConst.isSupportDifVerify) && (isModify) && (null != conn) )
		{
			int cnntId = conn.getConnectionID();
			// An ID of -1 means no connection exists, so there is no diff-verify state to read.
			if(-1 == cnntId) {
				return;
			}
			struct_connection_id idStruct = new struct_connection_id(cnntId);
			PrServerCmdResult out = srcSrv.executeCommand(75, idStruct);
			if(!out.isSuccessful()){
				GuiCenter.addErrorLog(true, 185, 
						0, srcSrv.getServerName(), "GUI");
				return;
			}
			difVerify = (struct_dif_verify) out.getObject();
			setUseDifVerify(difVerify.isUsed());
		}
	}
	/**
	 * Fills the given dataset from the panel. Rules come from the editor, and the type is jobType
	 * when creating or the loaded dataset's type when modifying. The local flag is set to false.
	 */
	private void buildDataset(final struct_client_dataset dataset)
	{
		Vector<struct_dataset_rule> new_rules = getDatasetRules();
		
		/* 初始化数据规则 */
		dataset.setDRVector(new_rules);
		/* 数据集类型（用户自己选择） */
		dataset.setDsType(!isModify ? (short)jobType : 
			this.dataset.getDsType());
		/* 数据集标志 */
		int flag = isRevAppRules() ? 4 : 0;
		// Bit 2 is always set, and bit 4 is added when reverse-application rules are on. For
		// example, rules on gives 6 and rules off gives 2.
		flag |= 2;
		
		dataset.setDsFlag(flag);		
		dataset.setLocal(false);
	}
	private void buildConnParam(final StructNewConnection connParam)
	{
		//目标端镜像不可写
		conn.setTargetLock(getTagetLockStatus());
		// Orphan deletion is written only when the feature is supported; otherwise the fetched
		// value is sent unchanged.
		if(RoseConst.isSupportSyncDelOrpan) {
			conn.setFunDelOrphan(isDelOrphanFiles());
		}
	}
	/**
	 * Compares panel state with the fetched connection: the lock code against getTargetLockState
	 * and, if supported, orphan deletion by XOR, which is true only when the two booleans differ.
	 */
	private boolean isConntionChanged()
	{
		// With no connection loaded, there is nothing to modify, so no command is sent.
		if(null == conn) return false;
		
		int useTargetLock = getTagetLockStatus();
		if(useTargetLock != conn.getTargetLockState()) {
			return true;
		}
		if(RoseConst.isSupportSyncDelOrpan) {
			boolean selected = isDelOrphanFiles();
			if(selected ^ conn.isFunDelOrphan()) {
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Returns false when the feature is off. Otherwise it returns true unless a loaded state
	 * exists and matches the checkbox.
	 */
	private boolean isDiffVerifyChanged() {
		if( !RoseConst.isSupportDifVerify ) {
			return false;
		}
		if( difVerify!= null ) {
			if( (isUseDifVerify() == difVerify.isUsed() ) ) {
				return false;
			}		
		}
		return true;
	}
	/**
	 * When creating, a fresh struct_client_dataset replaces the field before it is built. The same
	 * object is then sent to the source and, if present, to the target with the same command
	 * number.
	 */
	private boolean execCmdDataset()
	{	
		int cmd;
		
		if(isModify) 
		{
			// 没有改变，直接返回
			if(RoseSys.checkDsRulesChanged(old_rule_vector, getDatasetRules())){
				return true;
			}
			
			cmd = 34;
		}
		else
		{
			cmd = 33;
			dataset = new struct_client_dataset();
		}
		
		buildDataset(dataset);
		//执行命令
		if(!execDataset(srcSrv, dataset, cmd)) return false; 
		// 同步到对端
		if(tgtSrv != null)  {
			return execDataset(tgtSrv, dataset, cmd);
		}
		
		return true;
	}
	/**
	 * In modify mode nothing is sent unless the lock or orphan setting differs. In create mode a
	 * blank connection is made if the earlier fetch failed.
	 */
	private boolean execCmdConnect()
	{
		int cmd;
		if(isModify) {
			if(!isConntionChanged()) {
				return true;
			}
			cmd = 51;
		}else {
			cmd = 49;
			if(null == conn) {
				conn = new StructNewConnection();
			}
		}
		
		buildConnParam(conn);
		
		// execute server command: create connection.
		if(!execConnection(srcSrv, conn, cmd)){
			return false;
		}
		
		// 同步到对端
		if(tgtSrv != null)
		{
			// The ID in conn belongs to the source, so it is replaced with the target's ID for the
			// same name (-1 if absent) before sending. After this, conn holds the target's ID.
			int cnnId = getCnnId(tgtSrv, dsName);
			conn.setConnectionID(cnnId); 
			if (!execConnection(tgtSrv, conn, cmd)){
				return false;
			}
		}
		return true;
	}
	// 如果系统不存在连接，则返回-1.
	private int getCnnId(final IOServer ioSrv, final String cnnName)
	{
		int cnnId = -1;
		if(ioSrv != null){
			cnnId = ioSrv.get_model().get_connection_id(cnnName);
		}
		return cnnId;
	}
	private boolean execDataset(final IOServer ioSrv, final struct_client_dataset dataset, final int cmd)
	{
		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
				cmd, 
				dataset, 
				true, // 异步
				ioSrv, 
				false); // 不判断用户是否正确

		// Any nonzero error code counts as failure. It is shown with a message key that depends on
		// whether the panel is creating or modifying.
		int ret = out.getError();
		if(0 != ret){
			String msg = isModify ? 
					"MSGBOX_TITLE_MODIFY_FAILED" : "WIZARD_DETAIL_INFO_CREATE_DATASET_FAILD"; 
			Dlg.showErrMsg(this,  GuiLanguageTools.getResource(msg), ret);
			return false;
		}
		return true;
	}
	private boolean execConnection(final IOServer ioSrv, final StructNewConnection conn, final int cmd)
	{
		PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
				cmd, 
				conn, 
				true, // 异步
				ioSrv, 
				false); // 不判断用户是否正确

		int ret = out.getError();
		if(0 != ret){
			String msg = isModify ? 
					"MSGBOX_TITLE_MODIFY_FAILED" : "WIZARD_DETAIL_INFO_CREATE_CONN_FAILD";
			Dlg.showErrMsg(this,  GuiLanguageTools.getResource(msg), ret);
			return false;
		}
		return true;
	}
	private boolean execCmdDiffVerify() {		
		if( !isDiffVerifyChanged() ) {
			return true;
		}
		// Connection IDs are looked up by name on each server and narrowed to short. This needs
		// the connection to exist, which is why execCmd runs this step after execCmdConnect.
		struct_dif_verify diffVerify = getDiffVerifyStruct( getCnnId(this.srcSrv,dsName) );
		if( !execSetDiffVerify(this.srcSrv, diffVerify) ) {
			return false;
		}
		if(null != this.tgtSrv)  {
			diffVerify = getDiffVerifyStruct(getCnnId(this.tgtSrv,dsName));
			if( !execSetDiffVerify(this.tgtSrv, diffVerify) ) {
				return false;
			}
		}
		return true;
	}
	private struct_dif_verify getDiffVerifyStruct(int cnnId) {
		struct_dif_verify difVerify = new struct_dif_verify();
		difVerify.setIsUsed(isUseDifVerify());
		difVerify.setCnnId((short)cnnId);
		return difVerify;
	}
	private boolean execSetDiffVerify(IOServer ioSrv,struct_dif_verify difVerifyStruct) {
		PrServerCmdResult out =  PrRawServerAsync.exec_server_cmd(74, 
				difVerifyStruct, true/*async*/, 
				ioSrv, false);
		if(out.isFailed())
		{
			Dlg.showMessage(this, "Set diff verify failed. ", out.getError(), 
					GuiLanguage.msgbox_title_error, 0);
			return false;
		}
		return true;
	}
	/**
	 * Does nothing and reports success when binding is off. Otherwise it runs dataset, connection,
	 * then diff verify in that order, and returns false at the first failure without undoing
	 * commands that already succeeded.
	 */
	public boolean execCmd()
	{
		if(isBindData()) 
		{
			if(!execCmdDataset()){
				return false;
			}			
			if(!execCmdConnect()){
				return false;
			}
			if(!execCmdDiffVerify()){
				return false;
			}
		}
		
		return true;
	}
}
