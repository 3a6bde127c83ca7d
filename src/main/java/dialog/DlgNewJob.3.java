package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;
import com.rose.swing.RSpinner;
import com.rose.swing.RTextField2;

import extend.PRCCShowCurrentHelp;
import extend.comp.RLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;
import panel.PanelArbitralGroup;
import panel.PanelDataRulePolicy;
import panel.PanelNtServiceList;
import panel.PanelProcRes;
import panel.PanelUseSmartSynSkill;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;

import renderer.RendererTableActiveIpNicName;
import renderer.RendererTableNotSelectBorder;

import sys.RoseConst;
import sys.RoseProduct;
import sys.SysTools;

/**
 * Dialog that collects the settings of a new job on the tabs of tb_main. It also serves as
 * listener and helper for the panels it hosts, which receive this instance.
 */
public class DlgNewJob extends JDialog implements 
	InputStringInterface,Runnable,InterfaceInputFileShared,InterfaceHelpOnline,
	InterfaceKeyEvent,InputIpAndMaskInterface,IResMonConfigHelper,DataSetChangedListener{
	/**
	 * Only 0 takes the first branch of each osType check in this class. Any other value, this
	 * initial 3 included, takes the other paths and the _FOR_LINUX help pages.
	 */
	private int osType = 3;
	
	private RendererTableNotSelectBorder	table_render_no_border = new RendererTableNotSelectBorder();
	private RendererTableActiveIpNicName	table_render_nic = new RendererTableActiveIpNicName();
	private ModelPartialReadonlyTable				alias_model;
	private ModelPartialReadonlyTable				model_table_file_shared;

	private JPanel pl_alias_file_shared = new JPanel();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JTable tb_file_shared = new JTable();
	private JScrollPane jScrollPane3 = new JScrollPane();
	private JTable tb_alias = new JTable();
	private JButton btn_cancel = new JButton();
	private String MutilAliasString = "Alias";
	private JTabbedPane tb_main = new JTabbedPane();
	private JPanel pl_general = new JPanel();

    private JLabel		lbUpgradeSign = new JLabel();
    private RTextField2	tf_job_name = new RTextField2();
	private RTextField2 tf_job_id = new RTextField2();
	private RTextField2 tf_groupId = new RTextField2();
	private JComboBox<String> cmbUpgradeSign = new JComboBox<>();
	private JCheckBox	cb_switch_back = new JCheckBox();

	private JPanel pl_active_ip = new JPanel();
	private JPanel pl_bind_data = new JPanel();
    private JPanel pl_Policy = new JPanel();
	private JPanel pl_agent = new JPanel();

	private PanelProcRes pnlProcRes = new PanelProcRes(this, false);

	private JPanel pl_PolicyRestart = new JPanel();
	private RLabel lbNotice = new RLabel();
	private JLabel lbRestartTime = new JLabel("\u6700\u5927\u91cd\u542f\u6b21\u6570");
	private RTextField2 tf_restart_time = new RTextField2();
	private JRadioButton rbNotResetRestartTime = new JRadioButton("\u4e0d\u6e05\u9664\u5f53\u524d\u91cd\u542f\u6b21\u6570");
	private JRadioButton rbResetInterval = new JRadioButton("\u8d85\u8fc7\u65f6\u95f4\u95f4\u9694");
	private RTextField2 tf_reset_interval = new RTextField2();
	private JLabel lbIntervalUnit = new JLabel("\u79d2\uff0c\u5c06\u81ea\u52a8\u6e05\u9664\u91cd\u542f\u6b21\u6570\u8ba1\u6570");
	private JLabel lbRestartDelayTime = new JLabel();
	private RTextField2 tfRestartDelayTime = new RTextField2();
	private JLabel lbRestartDelayTimeUnit = new JLabel();
	
	private ModelPartialReadonlyTable	model_acticve_ip = new ModelPartialReadonlyTable(null);

	private PanelArbitralGroup	plArbitral = new PanelArbitralGroup();
	private JTable				tb_disk_list = new JTable();
	private JButton				btn_mod_disk = new JButton();
	private JButton				btn_del_disk = new JButton();

	private JPanel				pnl_res_disk = new JPanel(new GridBagLayout());
	private ModelPartialReadonlyTable		tb_disk_model = new ModelPartialReadonlyTable();


	private PanelNtServiceList	pnlNt = new PanelNtServiceList(this, true);

	/**
	 * Routes item events by source, so one instance can be registered on several controls. Events
	 * from any other source are ignored.
	 */
	class SymItem implements ItemListener {
		public void itemStateChanged(ItemEvent event)	{
			Object object = event.getSource();
			if (object == cb_verify_bring_in) {
				cbVerifyBringIn_itemStateChanged(event);
			} else if (object == cb_type) {
				responseJobTypeChanged(event);
			} else if (object == cb_active_server) {
				actSrvChanged(event);
			} else if (object == rbNotResetRestartTime) {
				cbNotResetRestartTime_itemStateChanged(event);
			}
		}
	}

	private JRadioButton		rb_sync = new JRadioButton();
	private JRadioButton		rb_async = new JRadioButton();
	private JLabel				lb_async_timeout = new JLabel();
	private JLabel				lb_async_time_unit = new JLabel();

	private PanelBindDataRules		plDataRules;
	private PanelDataRulePolicy		plDataRulePolicy;
	private JCheckBox		cb_bind_data = new JCheckBox();
	private RSpinner				tf_sync_timeout = new RSpinner();
	private RSpinner				tf_async_timeout = new RSpinner();

	private PanelUseSmartSynSkill	pnlSmartSync = new PanelUseSmartSynSkill();

	private RTextField2 tf_dns_server = new RTextField2();

    private JTable		tb_active_ip = new JTable();

    
    /**
     * plDataRulePolicy must be built before it is added below. Adding a null component would
     * throw.
     */
    private void installBindDataPanel(){

        this.plDataRulePolicy = new PanelDataRulePolicy(this);
    	
        JPanel plBindDataMain = new JPanel();
        plBindDataMain.setLayout(new BorderLayout());
        plBindDataMain.add(this.cb_bind_data,BorderLayout.NORTH);
        plBindDataMain.add(this.buildDataRulePanel(),BorderLayout.CENTER);
        plBindDataMain.add(this.plDataRulePolicy,BorderLayout.SOUTH);
    	
        // The tab content starts hidden.
        this.pl_bind_data.setVisible(false);
        this.pl_bind_data.setLayout(new GridBagLayout());
        
        this.pl_bind_data.add(plBindDataMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 5, 15, 5), 0,	0));
        
    }

    /**
     * Also creates plDataRules and registers this dialog for its data-set changes. Call it only
     * once, or a second panel and listener are made.
     */
    private JPanel buildDataRulePanel(){

		JPanel plAsyncTimeOut = new JPanel();
		plAsyncTimeOut.setLayout(new FlowLayout(FlowLayout.LEFT));
		plAsyncTimeOut.add(this.lb_async_timeout);
		plAsyncTimeOut.add(this.tf_async_timeout);
		plAsyncTimeOut.add(this.lb_async_time_unit);
		this.plDataRules = new PanelBindDataRules(this);
		this.plDataRules.addDataSetChangedListener(this);

		JPanel plDataRuleBody = new JPanel();
		plDataRuleBody.setLayout(new GridBagLayout());

		// The smart-sync row is added only when the product flag is non-zero. Without it, the
		// rules panel at row 1 simply sits at the top.
		if(RoseProduct.SUPPORT_INTELLIGENT_TECH != 0) {
			plDataRuleBody.add(this.pnlSmartSync,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5),0, 0));
		}

		// Weighty 1.0 gives this panel all spare height in the body.
		plDataRuleBody.add(this.plDataRules,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),	0, 0));


    	JPanel plBody = new JPanel();
    	plBody.setLayout(new BorderLayout());
    	plBody.add(plAsyncTimeOut,BorderLayout.NORTH);
    	plBody.add(plDataRuleBody,BorderLayout.CENTER);

    	return plBody;

    }
    
    private void installAppRestartPanel(){
        this.pl_PolicyRestart.setBorder(new TitledBorder(GuiLanguageTools.getResource("TB_APPLICATION_RESTART_POLICY")));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER and -1 is RELATIVE. Each 0-width
        // component ends a row, so the order of these add calls is the row order.
        this.pl_PolicyRestart.add(this.lbNotice,    new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(    0, 2, 0, 0), 0, 0));
        this.pl_PolicyRestart.add(this.lbRestartTime,new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.pl_PolicyRestart.add(this.tf_restart_time,new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.pl_PolicyRestart.add(this.rbNotResetRestartTime,    new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        JPanel pnlClearCount = new JPanel(new GridBagLayout()) ;
        pnlClearCount.add(this.rbResetInterval, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlClearCount.add(this.tf_reset_interval, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        pnlClearCount.add(this.lbIntervalUnit, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        this.pl_PolicyRestart.add(pnlClearCount, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, -1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        JPanel pnlRestartDelayTime = new JPanel(new GridBagLayout());
        pnlRestartDelayTime.add(this.lbRestartDelayTime, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        pnlRestartDelayTime.add(this.tfRestartDelayTime, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        pnlRestartDelayTime.add(this.lbRestartDelayTimeUnit, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.pl_PolicyRestart.add(pnlRestartDelayTime, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
    }
    /**
     * Sets labels, input ranges and the button group for the restart policy. Call it once, since
     * it adds a new listener each time.
     */
    private void updateAppRestartComponents(){
    	lbRestartDelayTime.setText(GuiLanguageTools.getResource("TEXT_RESTART_DELAY_TIME"));
    	lbRestartDelayTimeUnit.setText(GuiLanguageTools.getResource("LB_SERVER_OPTIONS_DISK_CHECK_INTERVAL_SECOND"));

    	this.tf_restart_time.setInputRange(0, 5, 3);
    	this.tf_restart_time.setColumns(5);
    	tf_reset_interval.setInputRange(1, 3600, 600);
    	tf_reset_interval.setColumns(5);
        tfRestartDelayTime.setInputRange(0, 255,RoseConst.RESTART_DELAY_TIME_DEF);
        tfRestartDelayTime.setColumns(5);

    	// Grouping makes the two choices exclusive. Toggling either one fires both SELECTED and
    	// DESELECTED events on rbNotResetRestartTime.
    	ButtonGroup btnGrp = new ButtonGroup();
    	btnGrp.add(rbNotResetRestartTime);
    	btnGrp.add(rbResetInterval);
    	this.rbResetInterval.setSelected(true);

    	// The listener is added after the default selection, so that initial setSelected does not
    	// reach cbNotResetRestartTime_itemStateChanged.
    	rbNotResetRestartTime.addItemListener(new SymItem());
    }
    /**
     * Greys out every restart control except lbNotice.
     */
    private void disableAppRestartComponents(){
    	this.lbRestartTime.setEnabled(false);
    	this.tf_restart_time.setEnabled(false);
    	
    	this.rbNotResetRestartTime.setEnabled(false);
    	this.rbResetInterval.setEnabled(false);

    	this.tf_reset_interval.setEnabled(false);
    	this.lbIntervalUnit.setEnabled(false);
    	
    	this.lbRestartDelayTime.setEnabled(false);
        this.tfRestartDelayTime.setEnabled(false);
        this.lbRestartDelayTimeUnit.setEnabled(false);

    }

	// Once, grows the dialog by its insets and shifts the content components accordingly.
	public void addNotify() {
		// The size is read before super.addNotify(), because the insets are only known once the
		// native peer exists. For example, 690x550 with insets of 8, 8, 31 and 8 becomes 706x589.
		Dimension d = getSize();
		super.addNotify();

		// addNotify can run again after a dispose and re-show. The flag keeps the size and
		// positions from growing a second time.
		if (fComponentsAdjusted)
			return;

		Insets ins = getInsets();
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom
				+ d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	boolean fComponentsAdjusted = false;



	class SymWindow extends java.awt.event.WindowAdapter {
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == DlgNewJob.this)
				dlg_new_job_WindowClosing(event);
		}
	}

	    /**
	     * When cancel is disabled, closing the window does nothing here. The close button is only
	     * as effective as cancel.
	     */
	    void dlg_new_job_WindowClosing(java.awt.event.WindowEvent event) {
	        if (this.btn_cancel.isEnabled()) {
	            dispose();
	        }
	    }


	private void put_components() {
		 // The "Alias" field value holds only until this localized text replaces it.
		 MutilAliasString = GuiLanguage.text_app_service_alias.tag_s;
		 SysTools.setDialogSize(this,690,550);
		this.jScrollPane2.getViewport().setBackground(Color.white);
		this.jScrollPane3.getViewport().setBackground(Color.white);
		ButtonGroup bg_data_rep_model = new ButtonGroup();
		bg_data_rep_model.add(this.rb_sync); 
		bg_data_rep_model.add(this.rb_async);
		this.rb_sync.setSelected(true);
		this.cb_switch_back.setVisible(false);
			
		// These table settings persist once the models are assigned in initModel. For a non-zero
		// osType, the alias and file-shared tables get no models.
		if (0 == this.osType) {
			
			this.tb_file_shared.getTableHeader().setReorderingAllowed(false);
			this.tb_file_shared.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.tb_alias.getTableHeader().setReorderingAllowed(false);
			this.tb_alias.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			this.tf_dns_server.setToolTipText(GuiLanguage.text_tip_dns_redirection_input.tag_s);
			
		}
		
		// initModel must run before the code that relies on the table column models, since it also
		// creates the active-IP columns.
		this.initModel();
		this.initFrame();
		this.init_render_editor();
		


		this.updateUpgradeComponents();
		
    	initMultiLanguage();

		this.init_system_diff();
		this.initAppServiceType();

		this.initValueRange();

		this.tf_job_name.requestFocus();

		this.init_disk_component();

		
	}

    /**
     * Adds an empty first entry to the editable combo, and ERP only under the isOemThunder flag. A
     * second call would duplicate the items.
     */
    private void updateUpgradeComponents(){
    	this.lbUpgradeSign.setText(GuiLanguageTools.getResource("TEXT_UPGRADE_SIGN"));
    	this.cmbUpgradeSign.setEditable(true);
    	this.cmbUpgradeSign.addItem("");
    	if(RoseConst.isOemThunder) {
			this.cmbUpgradeSign.addItem("ERP");
			this.cmbUpgradeSign.setSelectedItem("ERP");
    	}
    } 

	private void init_disk_component() {
		this.tb_disk_model.setEditable(false);
		this.tb_disk_list.getTableHeader().setReorderingAllowed(false);
		this.tb_disk_list.setRowHeight(20);

		// The model is set before the columns are added, so the three getColumn calls below find
		// indexes 0 to 2.
		this.tb_disk_list.setModel(this.tb_disk_model);

		this.tb_disk_list.setColumnSelectionAllowed(false);
		this.tb_disk_list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.tb_disk_model.addColumn(GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_MOUNT_POINT"));
		this.tb_disk_model.addColumn("server1");
		this.tb_disk_model.addColumn("server2");
		
		this.tb_disk_list.getColumnModel().getColumn(0).setPreferredWidth(50);
		this.tb_disk_list.getColumnModel().getColumn(1).setPreferredWidth(200);
		this.tb_disk_list.getColumnModel().getColumn(2).setPreferredWidth(200);
		
		this.btn_mod_disk.setEnabled(false);
		this.btn_del_disk.setEnabled(false);
	}

	private void initValueRange(){
    	// A job name holds at most 31 characters.
    	this.tf_job_name.setMaxInputLength(31);
    	this.tf_job_name.addLimitChar('_');
    	this.tf_job_name.addLimitChar('-');
    	this.tf_job_name.addLimitChar('#');
    	this.tf_job_name.setIncludeLimit(true);
    	// Job id and group id both take values from 0 to 255.
    	this.tf_job_id.setInputRange(0, 255, 0);
    	this.tf_groupId.setInputRange(0, 255, 0);
    	// Each timeout array is read as [min, max, initial, step], so it needs at least four
    	// entries.
    	this.tf_sync_timeout.setMinimumNum(RoseConst.targetReplyTimeout[0]);
    	this.tf_sync_timeout.setMaximumNum(RoseConst.targetReplyTimeout[1]);
    	this.tf_sync_timeout.setValue(RoseConst.targetReplyTimeout[2]);
    	this.tf_sync_timeout.setIncrement(RoseConst.targetReplyTimeout[3]);
    	this.tf_async_timeout.setMinimumNum(RoseConst.buildPackageTimeout[0]);
    	this.tf_async_timeout.setMaximumNum(RoseConst.buildPackageTimeout[1]);
    	this.tf_async_timeout.setValue(RoseConst.buildPackageTimeout[2]);
    	this.tf_async_timeout.setIncrement(RoseConst.buildPackageTimeout[3]);
    }

    /**
     * Maps the selected tab to its help page. Arbitral pages are decided by that panel, and null
     * is returned for any other tab.
     */
    public String getHelpPageIndex(){
		Component com = this.tb_main.getSelectedComponent();
		if(com == this.pl_general){
			return PRCCShowCurrentHelp.APP_GENERAL;
		}
		else if(com == this.pl_active_ip){
			return(0 == this.osType)?
					PRCCShowCurrentHelp.APP_ACTIVE_IP:
						PRCCShowCurrentHelp.APP_ACTIVE_IP_FOR_LINUX;
		}
		else if(com == this.pl_bind_data){
			return(0 == this.osType)?
					PRCCShowCurrentHelp.APP_DATA:
						PRCCShowCurrentHelp.APP_DATA_FOR_LINUX;
		}
		else if(com == this.pl_Policy){
			return(0 == this.osType)?
					PRCCShowCurrentHelp.APP_POLICY:
						PRCCShowCurrentHelp.APP_POLICY_FOR_LINUX;
		}
		else if(com == this.pnl_res_disk){
			return(0 == this.osType)?
					PRCCShowCurrentHelp.APP_SHARE_DISK:
						PRCCShowCurrentHelp.APP_SHARE_DISK_FOR_LINUX;
		}
		else if(com == this.plArbitral){
			return this.plArbitral.getHelpPageIndex();
		}
		else if(com == this.pnlNt){
			return PRCCShowCurrentHelp.APP_NT_SERVICE;
		}
		else if(com == this.pl_alias_file_shared){
			return PRCCShowCurrentHelp.APP_SHARE_FILE;
		}
		else if(com == this.pnlProcRes){
			return PRCCShowCurrentHelp.APP_PROCESS;
		}
		else if(com == this.pl_agent){
			return(0 == this.osType)?
					PRCCShowCurrentHelp.APP_AGENT:
						PRCCShowCurrentHelp.APP_AGENT_FOR_LINUX;
		}
		else {
			return null;
		}
	}

	    /**
	     * The renderer choice is by column index. The two Server columns come right after the
	     * fixed columns: indexes 3 and 4 when osType is 0 (IP, mask, alias first), and 2 and 3
	     * otherwise (IP, mask). Optional columns are always appended after them. Inserting a new
	     * fixed column before Server1 requires moving these indexes.
	     */
	    private void initColumn() {
	        if(0 == this.osType)
	        {
	            String tempStr = GuiLanguageTools.getResource("LB_SERVICE_DETAIL_IP");
	            this.model_acticve_ip.addColumn(tempStr);
	            tempStr = GuiLanguageTools.getResource("LB_SERVICE_DETAIL_SUBNET_MASK");
	            this.model_acticve_ip.addColumn(tempStr);
	            tempStr = GuiLanguageTools.getResource("LB_ALIAS");
	            this.model_acticve_ip.addColumn(tempStr);
	            
	            // The Server1 and Server2 headers are fixed text, not resource lookups.
	            this.model_acticve_ip.addColumn("Server1");
	            this.model_acticve_ip.addColumn("Server2");

	            if (RoseConst.isSupportReplaceIP){
	            	tempStr = GuiLanguageTools.getResource("CB_REPLACE");
	            	this.model_acticve_ip.addColumn(tempStr);
	            }

		        if(RoseConst.isSupportSourceIp){
		        	this.model_acticve_ip.addColumn(GuiLanguageTools.getResource("TEXT_ACTIVE_SOURCE_IP"));
		        }
				if (RoseConst.isSupportVirtualMacAddress) {
					tempStr = GuiLanguageTools.getResource("CB_VIRTUAL_MAC");
					this.model_acticve_ip.addColumn(tempStr);
				}				
	            // The loop reads the table's column model, not the data model. It relies on the
	            // model being set on tb_active_ip before this runs.
	            TableColumnModel columnModel = this.tb_active_ip.getColumnModel();
	            for(int i = columnModel.getColumnCount()-1;i >= 0;i--){
	         	   TableColumn column = columnModel.getColumn(i);
	         	   if (i==3 || i==4) {
		         	   column.setCellRenderer(this.table_render_nic);
	         	   }
	         	   else {
	         		   column.setCellRenderer(this.table_render_no_border);
	         	   }
	         	   column.setPreferredWidth(100);
	            }
	        }
	        else
	        {
	            String tempStr = GuiLanguageTools.getResource("LB_SERVICE_DETAIL_IP");
	            this.model_acticve_ip.addColumn(tempStr);
	            tempStr = GuiLanguageTools.getResource("LB_SERVICE_DETAIL_SUBNET_MASK");
	            this.model_acticve_ip.addColumn(tempStr);
	            
	            this.model_acticve_ip.addColumn("Server1");
	            this.model_acticve_ip.addColumn("Server2");
	            
	            if (RoseConst.isSupportReplaceIP){
	            	tempStr = GuiLanguageTools.getResource("CB_REPLACE");
	            	this.model_acticve_ip.addColumn(tempStr);
	            }
				if (RoseConst.isSupportVirtualMacAddress) {
					tempStr = GuiLanguageTools.getResource("CB_VIRTUAL_MAC");
					this.model_acticve_ip.addColumn(tempStr);
				}				
	            
	            TableColumnModel columnModel = this.tb_active_ip.getColumnModel();
	            
	            for(int i = columnModel.getColumnCount()-1;i >= 0;i--){
	            	TableColumn column = columnModel.getColumn(i);
		         	if (i==2 || i==3) {
			         	column.setCellRenderer(this.table_render_nic);
		         	}
		         	else {
		         		column.setCellRenderer(this.table_render_no_border);
		         	}
		         	
		         	column.setPreferredWidth(110);
	            }
	        }
	    }


    private void initModel() {
        if(RoseConst.isOemHIK) {
        	this.tb_active_ip.setBackground(Color.WHITE);
        }
        // The model must be set before initColumn, whose loop walks tb_active_ip's column model to
        // assign renderers.
        this.tb_active_ip.setModel(this.model_acticve_ip);
        this.initColumn();
        this.tb_active_ip.getTableHeader().setReorderingAllowed(false);
        // 0 is ListSelectionModel.SINGLE_SELECTION.
        this.tb_active_ip.setSelectionMode(0);
        // With auto-resize off, the preferred widths set in initColumn (100 or 110 per column) are
        // kept rather than squeezed to fit.
        this.tb_active_ip.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // For a non-zero osType, alias_model and model_table_file_shared stay null.
        if (0 == this.osType){
            this.alias_model = new ModelPartialReadonlyTable(null);
            this.model_table_file_shared = new ModelPartialReadonlyTable(null);
            this.tb_file_shared.setModel(this.model_table_file_shared);
        	this.tb_alias.setModel(this.alias_model);
        }
    }    
}
