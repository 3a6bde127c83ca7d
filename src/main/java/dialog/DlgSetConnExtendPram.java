/*
 * Shows and edits the extended parameters of one or more connections. After construction,
 * initialize must run before the dialog is shown: it copies the server and connection-id lists,
 * asks the first server with command 62 for a StructCnnExtendParam, and loads it into the
 * checkboxes, bandwidth field and compression combo. On OK, btn_ok_actionPerformed builds one
 * parameter set from the controls and sends it with command 61 to every server/connection pair in
 * turn, stopping at the first failure. The checkbox listeners only switch the enabled state of
 * their dependent inputs.
 */
package dialog;

import Interface.InterfaceKeyEvent;

import com.rose.swing.RDialog;
import com.rose.swing.RSpinner;
import com.rose.swing.RTextField2;

import gui.GuiCenter;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;
import server.PrServerCmdResult;

import struct.StructCnnExtendParam;
import struct.struct_connection_id;

import sys.SysTools;

import util.RoseObject;

/**
 * Registers itself as the action listener for both buttons and two checkboxes, and answers key
 * events through InterfaceKeyEvent.
 */
public class DlgSetConnExtendPram extends RDialog implements InterfaceKeyEvent, ActionListener
{
	private static final long serialVersionUID = 1L;
	private JCheckBox cb_snapshort = new JCheckBox( );
	private JLabel lb_snapshortSpace = new JLabel( );
	private RSpinner tf_snapshortSpace = new RSpinner();
	private JLabel lbMaxSnapshortSpace = new JLabel();
	private JCheckBox cbIsEncrypt = new JCheckBox();
	private JCheckBox cbBandwidthLimit = new JCheckBox();
	private RTextField2 tfBandwidthLimit = new RTextField2();
	private JLabel lbKB = new JLabel();
	private JLabel lbCompressLevel = new JLabel();
	private JCheckBox cbTarSwitchBack = new JCheckBox();
	/**
	 * The combo model holds four entries whose integer tag is the compression level, so list index
	 * and level coincide (index 0 is level 0 and so on).
	 */
	private JComboBox<RoseObject> cbCompressLevel = new JComboBox<RoseObject>();
	private DefaultComboBoxModel<RoseObject> modelCompressLevel = new DefaultComboBoxModel<RoseObject>();
	
	private JButton btn_ok = new JButton( );
	private JButton btn_cancel = new JButton( );
	
	/**
	 * Parallel lists filled by initialize: entry i of ioSrvList is the server for connection id i
	 * of cnnIdList, and OK walks them by the same index.
	 */
	private Vector<IOServer> ioSrvList = new Vector<IOServer>();
	private Vector<Integer> cnnIdList = new Vector<Integer>();
	
	public DlgSetConnExtendPram( Frame parent, int osType)
	{		
		super( parent );
		
		// Layout errors are only printed, so construction continues with whatever jbInit managed
		// to build.
		try
		{
			jbInit( );
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Listeners are attached after jbInit so the components already exist with their final
		// settings.
		cbBandwidthLimit.addActionListener(this);
		cb_snapshort.addActionListener( this );
		btn_ok.addActionListener( this );
		btn_cancel.addActionListener( this );
		
		// Sizing and language setup run last because installMutiLauguage replaces the placeholder
		// texts set in jbInit.
		put_components();
	}
	/**
	 * Builds the component tree: a connection panel with encryption, bandwidth and compression
	 * rows inside pnlMain, and a right-aligned button row below it.
	 */
	private void jbInit( )
	{
		//快照
		cb_snapshort.setMnemonic( 'S' );
		cb_snapshort.setText( "Snapshort" );
		lb_snapshortSpace.setText( "Snapshort space" );
		// The spinner is bounded from 300 upward with 1024 as the start value, until initialize
		// loads the stored maximum.
		tf_snapshortSpace.setMinimumNum(300);
		tf_snapshortSpace.setMaximumNum(Integer.MAX_VALUE);
		tf_snapshortSpace.setValue(1024);
		//快照面板
		JPanel plSnapshot = new JPanel();
		plSnapshot.setLayout(new GridBagLayout());
		plSnapshot.setBorder(new TitledBorder(GuiLanguageTools.getResource("TITLE_BORDER_SNAPSHOT")));
		plSnapshot.add( cbTarSwitchBack,	new GridBagConstraints( 0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, 
						GridBagConstraints.BOTH, new Insets( 5, 5, 2, 5 ), 0, 0 ) );		
		//连接面板
		JPanel plConnection = new JPanel();
		plConnection.setLayout(new GridBagLayout());
		plConnection.setBorder(new TitledBorder(GuiLanguageTools.getResource("TITLE_BORDER_CONN")));
		cbIsEncrypt.setText("Encrypt");
		
		cbCompressLevel.setModel(modelCompressLevel);
		// Each entry pairs a localized label with the level number that is later sent to the
		// server.
		RoseObject obj = new RoseObject(GuiLanguageTools.getResource("TXT_COMPREASS_LEVEL_NONE"),0);
		modelCompressLevel.addElement(obj);
		obj = new RoseObject(GuiLanguageTools.getResource("TXT_COMPREASS_LEVEL_FAST"),1);
		modelCompressLevel.addElement(obj);
		obj = new RoseObject(GuiLanguageTools.getResource("TXT_COMPREASS_LEVEL_NORMAL"),2);
		modelCompressLevel.addElement(obj);
		obj = new RoseObject(GuiLanguageTools.getResource("TXT_COMPREASS_LEVEL_SMALL"),3);
		modelCompressLevel.addElement(obj);
		lbKB.setText("KB/S");
		
		plConnection.add( cbIsEncrypt,	new GridBagConstraints( 0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets( 5, 0, 2, 5 ), 0, 0 ) );
		plConnection.add( cbBandwidthLimit,	new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets( 5, 0, 2, 0 ), 0, 0 ) );
		plConnection.add( tfBandwidthLimit,	new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets( 5, 0, 2, 5 ), 0, 0 ) );
		plConnection.add( lbKB,	new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets( 5, 0, 2, 5 ), 0, 0 ) );
		plConnection.add( lbCompressLevel,	new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets( 5, 5, 2, 0 ), 0, 0 ) );
		plConnection.add( cbCompressLevel,	new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets( 5, 0, 2, 5 ), 0, 0 ) );
		// An empty label with full weight in row 3 takes up the spare space, pushing the real rows
		// to the top of the panel.
		plConnection.add( new JLabel(),	new GridBagConstraints( 0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets( 5, 0, 2, 5 ), 0, 0 ) );

		JPanel pnlMain = new JPanel(new GridBagLayout());
		pnlMain.add(plConnection,	new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets( 5, 5, 2, 5 ), 0, 0 ) );
							
		//确定(O)
		btn_ok.setMnemonic( 'O' );
		btn_ok.setText( "确定(O)");
		//取消(C)
		btn_cancel.setMnemonic( 'C' );
		btn_cancel.setText( "取消(C)");
		JPanel pnlBtn = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 3) );
		pnlBtn.add( btn_ok );
		pnlBtn.add( btn_cancel );
		
		//默认按钮
		getRootPane().setDefaultButton(btn_ok);
		
		// The dialog's content uses a two-row grid: parameters on top, buttons underneath.
		this.setLayout(new GridBagLayout());
		
		this.add(pnlMain,	new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, new Insets( 2, 5, 2, 2 ), 0, 0 ) );
		
		this.add(pnlBtn,	new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets( 2, 5, 2, 2 ), 0, 0 ) );
	}
	/**
	 * Fixes the dialog at 300 by 180 and disables the snapshot-space inputs, matching the
	 * unchecked cb_snapshort.
	 */
	private void put_components( )
	{
		setResizable(false);	
		SysTools.setDialogSize( this, 300, 180 );
				
		lb_snapshortSpace.setEnabled( false );
		tf_snapshortSpace.setEnabled( false );
		
		installMutiLauguage();
	}
	private void installMutiLauguage()
	{
		// Each row pairs a component with its resource key; two labels share
		// LB_MAX_SNAPSHOT_SPACE.
		Object[][] list = new Object[][] 
		{
			{this,"DLG_TITLE_CONNECTION_EXTEND_PATAM"},
			{btn_ok,"BTN_OK"},
			{btn_cancel,"BTN_CANCEL"},
			{cb_snapshort,"CB_USE_SNAPSHOT"},
			{lb_snapshortSpace,"LB_MAX_SNAPSHOT_SPACE"},
			{lbMaxSnapshortSpace,"LB_MAX_SNAPSHOT_SPACE"},
			{cbIsEncrypt,"CB_CONN_EXTEND_PARAM_IS_ENCRYPT"},
			{cbBandwidthLimit,"LB_CONN_EXTEND_PARAM_BANDWIDTH_LIMIT"},
			{lbCompressLevel,"LB_CONN_EXTEND_PARAM_COMPRESS_LEVEL"},
			{cbTarSwitchBack,"CB_CONN_EXTEND_PARAM_TAR_SWITCH_BACK"}
		};
		
		GuiLanguageTools.installMultiLanguage( list );
	}
	/**
	 * Loads the extend parameters of the first connection into the dialog.
	 * @param ioSrvList servers of the connections
	 * @param cnnIdList connection ids, one per server
	 * @param canModify whether the parameters may be changed
	 * @return false if the lists don't match or the parameters can't be read
	 */
	public boolean initialize( Vector<IOServer> ioSrvList, Vector<Integer> cnnIdList, boolean canModify)
	{
		// Rejects mismatched or empty lists before anything is copied, so the dialog keeps its
		// previous state.
		if( ioSrvList.size() != cnnIdList.size() || ioSrvList.isEmpty() )
			return false;
		
		StructCnnExtendParam extParam;
		struct_connection_id connId = new struct_connection_id();
		// The fields are cleared and refilled rather than replaced, so OK always uses the lists
		// from the latest successful size check.
		this.ioSrvList.clear();
		this.cnnIdList.clear();
		this.ioSrvList.addAll( ioSrvList );
		this.cnnIdList.addAll(cnnIdList);

		// Only the first connection is read; its values stand for all the selected connections.
		connId.setConnID( cnnIdList.get( 0 ) );
		int defValue,packageSize,bandWidthLimit;
		//读取连接扩展参数
		PrServerCmdResult out = ioSrvList.get( 0 ).exec_server_cmd( 62, connId, true);
		if( out.isFailed() )
		{
			Dlg.showMessage( this, GuiLanguageTools.getResource("UNSUCC_GET_CONN_EXTEND_PARAM"),out.getError(),
					GuiLanguage.msgbox_title_error,0);
			return false;
		}
		extParam = (StructCnnExtendParam)out.getObject();			
		if( null == extParam ) return false;
		cbTarSwitchBack.setSelected(extParam.isSnapshortEnabled());
		tf_snapshortSpace.setValue(extParam.getMaxSnapshortSpace());
		cbIsEncrypt.setSelected(extParam.getIsEncrypt());
		
		packageSize = extParam.getPackageSize();
		bandWidthLimit = extParam.getBandwidthLimit();
		// A stored limit of 0 counts as no limit: the checkbox is cleared, the text field
		// disabled, and packageSize becomes the default shown.
		if( 0 == bandWidthLimit){
			cbBandwidthLimit.setSelected(false);
			tfBandwidthLimit.setEnabled(false);
			defValue = packageSize;
		}else{
			cbBandwidthLimit.setSelected(true);
			// The stored limit is divided by 1024 for display, e.g. 262144 shows as 256 KB/S; OK
			// multiplies by 1024 again.
			defValue = bandWidthLimit/1024;
		}
		// The range call receives packageSize and 262143 as its bounds along with the chosen
		// default.
		tfBandwidthLimit.setInputRange(packageSize, 262143, defValue);
		// Levels 0 to 3 select the matching index; any other value keeps the combo's current
		// selection, which is the first entry after construction.
		switch(extParam.getCompressLevel()){
		case 0:
			cbCompressLevel.setSelectedIndex(0);
			break;
		case 1:
			cbCompressLevel.setSelectedIndex(1);
			break;
		case 2:
			cbCompressLevel.setSelectedIndex(2);
			break;
		case 3:
			cbCompressLevel.setSelectedIndex(3);
			break;
		default:
			break;
		}	
		// With canModify false every editable input and OK are disabled, so the dialog is
		// read-only but cancel still works.
		setCheckboxEnable(canModify);
		this.cbCompressLevel.setEnabled(canModify);
		this.btn_ok.setEnabled(canModify);

		return true;
	}
	@Override
	public void responeKeyboardEvent( int keyID, int keyCode, char keyChar, Object source)
	{
		// Escape hides the dialog only while cancel is enabled, mirroring the cancel button.
		if( keyCode==KeyEvent.VK_ESCAPE && btn_cancel.isEnabled())
			this.setVisible(false);
	}
	public void actionPerformed( ActionEvent event)
	{
		Object obj = event.getSource( );
		if( obj == btn_ok ){
			btn_ok_actionPerformed();
		}else if( obj == btn_cancel )
		{
			this.setVisible( false );
		}else if( obj == cb_snapshort ){
			// Checking cb_snapshort enables the snapshot-space label and spinner together;
			// unchecking disables both.
			lb_snapshortSpace.setEnabled( cb_snapshort.isSelected());
			tf_snapshortSpace.setEnabled( cb_snapshort.isSelected());
		}else if( obj == this.cbBandwidthLimit ){
			tfBandwidthLimit.setEnabled(cbBandwidthLimit.isSelected());
		}
	}
	/**
	 * Sends the dialog's parameters for one connection to one server.
	 * @param ioSrv server of the connection
	 * @param cnnId connection id
	 * @return true if the server accepted the parameters
	 */
	private boolean setSingleSrvCnnExtParam( IOServer ioSrv, int cnnId)
	{
		// Builds a full parameter set from the current controls, so every connection gets
		// identical values apart from its id.
		if( null == ioSrv )	return false;
		
		StructCnnExtendParam extParam = new StructCnnExtendParam();
		// The connection id is narrowed to short before being stored in the structure.
		extParam.setUseAll();
		extParam.setConnectId((short)cnnId);
		extParam.setSnapshortEnabled(cbTarSwitchBack.isSelected());
		// Sends the spinner value, which initialize loads from the first connection.
		extParam.setMaxSnapshortSpace(Integer.parseInt( tf_snapshortSpace.getValue().toString()));
		
		//带宽
		int bandwidthLimit = 0;
		// An unchecked box sends 0, the same value initialize reads as no limit.
		if(cbBandwidthLimit.isSelected()){
			int bwl;
			try{
				// Unparsable text falls back to 128, and values under 128 are raised to 128, so a
				// checked limit is never below 128 KB/S; e.g. 100 becomes 128 and is sent as
				// 131072.
				bwl = Integer.parseInt(tfBandwidthLimit.getText().trim());
			}catch(Exception e){
				bwl = 128;
			}
			if(bwl <128) bwl = 128;
			bandwidthLimit = bwl * 1024;
		}
		extParam.setBandwidthLimit(bandwidthLimit);
		//压缩级别
		extParam.setCompressLevel(((RoseObject)this.cbCompressLevel.getSelectedItem()).tag_i);
		//是否加密
		extParam.setIsEncrypt(cbIsEncrypt.isSelected());
		
		// On failure the message names the server so the user can tell which one rejected the
		// values.
		PrServerCmdResult out = ioSrv.exec_server_cmd( 61, extParam, true );
		if( out.isFailed() )
		{
			Dlg.showMessage( this, GuiLanguage.msg_box_set_snapshort_faild+"("+ioSrv.getServerName()+")",
					out.getError(),GuiLanguage.msgbox_title_error,0 );
			
			return false;
		}			
		// Success is recorded in the information log with the server's name and the text returned
		// by the command.
		GuiCenter.addInformationLog(true, 170, out.getError(),ioSrv.getServerName(),null);
		
		return true;
	}
	private void btn_ok_actionPerformed()
	{
		// Null servers are skipped; a failed send returns early so the dialog stays open, and
		// servers earlier in the list keep the values already applied.
		for(int i = 0; i < ioSrvList.size(); i++){
			if(null != ioSrvList.get(i)){
				if(!setSingleSrvCnnExtParam(ioSrvList.get(i), cnnIdList.get(i))){
					return;
				}
			}
		}
		// The dialog closes only after every non-null server has accepted the parameters.
		setVisible( false );
	}
	/**
	 * Toggles the four checkboxes together; the compression combo and OK are switched separately
	 * by initialize.
	 */
	private void setCheckboxEnable(boolean isEnable){
		cbIsEncrypt.setEnabled(isEnable);
		cb_snapshort.setEnabled(isEnable);
		cbBandwidthLimit.setEnabled(isEnable);
		cbTarSwitchBack.setEnabled(isEnable);
	}
}
