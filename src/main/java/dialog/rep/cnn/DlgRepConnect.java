/*
 * Dialog that loads one replication connection's parameters from its source server, shows them in
 * a General tab and a data-binding tab, and writes the edits back to the servers on OK. initialize
 * fetches the parameter struct with a command keyed by the connection ID and then passes it to
 * TabBindData. The General tab is filled even when that load fails. On OK, each tab that
 * implements InterfaceCheckValidate is checked first. doModify then runs through DlgAsync and
 * records its outcome in bModifySuccess, which decides whether the base OK handling is reached.
 */
package dialog.rep.cnn;

import Interface.InterfaceCheckValidate;

import com.rose.swing.AbstractDialog;
import com.rose.util.RoseTools;

import dialog.Dlg;
import dialog.DlgAsync;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JTabbedPane;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;
import server.PrServerCmdResult;

import struct.StructNewConnection;
import struct.struct_connection_id;
import struct.struct_connection_status;

import sys.RoseSys;

public class DlgRepConnect extends AbstractDialog {
	private static final long serialVersionUID = 1L;
	
	private JTabbedPane tbbedPane;
	private TabGeneral  tabGeneral;
	private TabBindData tabBindData;
	@SuppressWarnings("unused")
	private TabPolicy 	tabPolicy;
	
	/**
	 * Source server ID, used to look up the IOServer for every load and write command this dialog
	 * sends.
	 */
	private int 						   srcSrvID;
	/**
	 * Status record given to initialize; supplies the connection ID for the load command and the
	 * target host ID used to find the target server.
	 */
	private struct_connection_status 	   cnnStatus;
	/**
	 * Parameter struct returned by the load command; it stays null if that command fails, and
	 * initialize then disables OK. saveToStruct overwrites its fields in place before it is sent.
	 */
	private StructNewConnection  		   cnntParam;
	/**
	 * Written by doModify and read by the OK handler after the async call returns.
	 */
	private boolean 					   bModifySuccess;
	
	
	public DlgRepConnect(Window parent) {
		super(parent);
		// installMultiLanguage runs after putComponents has called showOKCancelButton, because it
		// reads btnOk and btnCancel.
		putComponents();
		installListeners();
		installDefaultValues();
		installMultiLanguage();
		setSize(new Dimension(650, 600));
		RoseTools.toCenter(this);
	}

	/**
	 * Only the General and Data tabs are put in the tabbed pane, so these are the tabs the OK
	 * handler walks when validating.
	 */
	private void putComponents() {
		tbbedPane  = new JTabbedPane();
		tabGeneral = new TabGeneral();
		tabBindData= new TabBindData(this);
		tabPolicy  = new TabPolicy();
		tbbedPane.addTab(GuiLanguageTools.getResource("TABTITLE_GENERAL"),  tabGeneral);
		tbbedPane.addTab(GuiLanguageTools.getResource("TABTITLE_DATA"),     tabBindData);
		
		setBodyPanel(tbbedPane);
		showPanelLine(false);
		showDescribePanel(false);
		showOKCancelButton();
	}
	
	private void installListeners() {
		
	}

	private void installDefaultValues() {

	}
	
	public void installMultiLanguage() {
		Object[][] list = new Object[][]{
				{btnOk, "BTN_OK"},
				{btnCancel, "BTN_CANCEL"},
		};
		GuiLanguageTools.installMultiLanguage(list);
		// The title comes from a language tag rather than a resource key, unlike the button texts
		// above.
		setTitle(GuiLanguage.title_modify_job.tag_s);
	}

	/**
	 * Call this before showing the dialog. loadCnnParam runs first because TabBindData reads
	 * cnntParam. If the load command fails, the error is shown, TabBindData is not initialized
	 * and OK is disabled.
	 */
	public void initialize(int srcSrvID, struct_connection_status cnnStatus) {
		this.srcSrvID  = srcSrvID;
		this.cnnStatus = cnnStatus;
		
		loadCnnParam();
		// The General tab is initialized before the null check, so it shows the connection name
		// and servers even when the parameters could not be loaded.
		tabGeneral.initialize(this.srcSrvID, cnnStatus);
		if (cnntParam == null){
			btnOk.setEnabled(false);
			return;
		}
		tabBindData.initialize(srcSrvID, cnnStatus, cnntParam);
		
		adjustCompState();
	}

	/**
	 * Disables both tabs and OK when either server cannot be found or is not logged on. It runs
	 * after both tabs are initialized, so it overrides the enabled state TabBindData.initialize
	 * sets from the connection's start state.
	 */
	private void adjustCompState() {
		IOServer ioServer = RoseSys.getIoServerById(srcSrvID);
		IOServer tgtServer= RoseSys.getIoServerByHostId(cnnStatus.getTargetHostID());
		if(ioServer == null || tgtServer == null || !ioServer.get_logon_model().is_logon() || !tgtServer.get_logon_model().is_logon()){
			tabGeneral.disEnableComps();
			tabBindData.disEnableComps();
			btnOk.setEnabled(false);
		}
	}
	
	private void loadCnnParam() {
		IOServer ioServer = RoseSys.getIoServerById(srcSrvID);
		PrServerCmdResult out =RoseSys.executeIOServerCommand(50, new struct_connection_id(cnnStatus.getConnectID()), ioServer);
		// On failure the server error is shown and cnntParam is left as it was (null on the first
		// call), which initialize treats as the signal to stop.
		if (out.isFailed()){
			Dlg.showErrMsg(this, "load connection parameters failed!", out.getError());
			return;
		}
		cnntParam = (StructNewConnection)out.getObject();
	}
	
	
	
	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		/*Prevalidate*/
		int tabCount = tbbedPane.getTabCount();
		Component comp = null;
		// Validation stops at the first tab that rejects its input, and nothing is sent to any
		// server.
		for (int i=0; i<tabCount; i++){
			comp = tbbedPane.getComponentAt(i);
			if (comp instanceof InterfaceCheckValidate){
				if (!((InterfaceCheckValidate)comp).checkValidate(true)){
					return;
				}
			}
		}
		// Cleared before each run so that a true left by an earlier attempt cannot close the
		// dialog after a failed one.
		bModifySuccess = false;
		// doModify is passed by name as a string, so renaming that method also requires changing
		// this argument.
		boolean bOp = DlgAsync.executeAsyncMethodEx(this, this, "doModify", null, null);
		// A false return means the async call itself did not complete; bModifySuccess is then not
		// consulted.
		if (!bOp){
			return;
		}
		if (!bModifySuccess){
			return;
		}
		// Reached only when validation and every modify step succeeded; any earlier return leaves
		// the dialog as it is.
		super.btnOkActionPerformend(e);
	}

	/**
	 * Steps run in a fixed order: datasets, then the dif verify setting, then the connection
	 * parameters. A failure in any step stops the run. Changes already applied on a server are not
	 * undone.
	 */
	public void doModify(){
		/*1.修改数据集*/
		if(!tabBindData.commit()){
			bModifySuccess = false;
			return;
		}
		
		/*2.修改迭代校验*/
		if(tabBindData.isDifVerifyChanged()){
			int err = tabBindData.executeDifVerifyCmd();
			// A non-zero value is the server's error code; it is shown and stops the run before
			// the connection parameters are touched.
			if (err != 0){
				Dlg.showErrMsg(this, "modify dif verify failed!", err);
				bModifySuccess = false;
				return;
			}
		}
		
		/*3.修改连接参数*/
		if (tabBindData.isCnntParamsChanged()){
			// Connection parameters are sent only when at least one option differs from the loaded
			// values.
			if(!modifyConnectParam()){
				bModifySuccess = false;
				return ;
			}
		}
		
		bModifySuccess = true;
	}
	
	/**
	 * Sends the same struct to the source server and then to the target server. A target failure
	 * returns false after the source has already accepted the change.
	 */
	private boolean modifyConnectParam(){
		IOServer ioServer = RoseSys.getIoServerById(srcSrvID);
		IOServer tgtServer = RoseSys.getIoServerByHostId(cnnStatus.getTargetHostID());

		// Mutates the shared cnntParam, so the loaded values are replaced in memory even if a send
		// below fails.
		tabBindData.saveToStruct(cnntParam);
		PrServerCmdResult out = ioServer.executeCommand(51, cnntParam);
		if (out.isFailed()){
			Dlg.showErrMsg(this, "modify dataset failed!", out.getError());
			return false;
		}
		out = tgtServer.executeCommand(51, cnntParam);
		if (out.isFailed()){
			Dlg.showErrMsg(this, "modify dataset failed!", out.getError());
			return false;
		}
		return true;
	}
}
