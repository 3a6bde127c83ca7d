package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;
import com.rose.swing.RTextField2;
import extend.comp.RLabel;

import factory.UIFactories;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.PanelAgent;
import panel.PanelArbitralGroup;
import panel.PanelPolicy;
import panel.PanelProcRes;
import panel.PanelResIp;
import panel.PanelSingleStart;
import panel.dataRules.DataSetChangedListener;

import sys.RoseConst;

import util.RoseJobPriorityComBox;
import util.RoseObject;
import util.UIFactory;

/**
 * This is a modal dialog that collects a new job's settings across a tab pane. Several rows and
 * tabs appear only under RoseConst flags.
 */
public class DlgNewJob
    extends JDialog
    implements InputStringInterface, Runnable, InterfaceInputFileShared,
		InterfaceHelpOnline, InterfaceKeyEvent,
		InputIpAndMaskInterface, IResMonConfigHelper, DataSetChangedListener {

    private PanelSingleStart pnlSingleStart = new PanelSingleStart();
    private JCheckBox cbErrorSwitch = new JCheckBox();
    private JCheckBox cbSyncTime = new JCheckBox();
    private JPanel pl_alias_file_shared = new JPanel();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel11 = new JPanel();
    private JButton btn_file_shared_add = new JButton();
    private JButton btn_file_shared_delete = new JButton();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JTable tb_file_shared = new JTable();
    private JPanel jPanel24 = new JPanel();
    private JButton btn_alias_delete = new JButton();
    private JButton btn_alias_add = new JButton();
    private JButton btn_alias_modify = new JButton();
    private JPanel jPanel110 = new JPanel();
    private JPanel jPanel112 = new JPanel();
    private JScrollPane jScrollPane3 = new JScrollPane();
    private JTable tb_alias = new JTable();
    private JPanel jPanel25 = new JPanel();
    private TitledBorder title_border_host_alias;
    private TitledBorder title_border_file_shared;
    private JPanel JPanel3 = new JPanel();
    private JPanel JPanel4 = new JPanel();
    private JPanel JPanel40 = new JPanel();
    private JPanel JPanel5 = new JPanel();
    private JButton btn_ok = new JButton();
    private JButton btn_cancel = new JButton();
    private JButton btn_file_shared_modify = new JButton();
    private JPanel JPanel90 = new JPanel();
    private JPanel JPanel91 = new JPanel();
    private JPanel JPanel6 = new JPanel();
    private JTabbedPane tb_main = new JTabbedPane();

    private JPanel pl_general = new JPanel();
    private JPanel JPanel11 = new JPanel();
    private JPanel JPanel12 = new JPanel();
    private JPanel JPanel13 = new JPanel();
    private JPanel JPanel14 = new JPanel();
    private JPanel JPanel15 = new JPanel();
    private JPanel JPanel16 = new JPanel();
    private JPanel JPanel17 = new JPanel();
    private JPanel JPanel18 = new JPanel();
    private JLabel lb_job_name = new JLabel();
    private JLabel lb_job_id = new JLabel();
    private JLabel lb_type = new JLabel();

    private JLabel lb_group_id = new JLabel();
    private JLabel lb_active_server = new JLabel();
    private JLabel lb_job_order = new JLabel();
    private JLabel lbUpgradeSign = new JLabel();
    private JPanel JPanel19 = new JPanel();
    private RTextField2 tf_job_name = new RTextField2();
    private RTextField2 tf_job_id = new RTextField2();
    private RoseJobPriorityComBox jobOrderComBox = new
        RoseJobPriorityComBox();
    private JComboBox<RoseObject> cb_type = new JComboBox<>();

    private RTextField2 tf_groupId = new RTextField2();
    private JComboBox<RoseObject> cb_active_server = new JComboBox<>();
    private JComboBox<String> cmbUpgradeSign = new JComboBox<>();
    private JPanel JPanel20 = new JPanel();
    private JPanel JPanel75 = new JPanel();

    private JCheckBox cb_switch_back = new JCheckBox();
    private JPanel pl_active_ip = new JPanel();
    private JPanel JPanel39 = new JPanel();
    private JPanel JPanel38 = new JPanel();

    private JPanel pl_bind_data = new JPanel();



    private JCheckBox cb_verify_bring_in = new JCheckBox();
    private JCheckBox cb_start_cnn_take_over = new JCheckBox();
    private JPanel pl_Policy = new JPanel();
    private JPanel pl_agent = new JPanel();
    /**
     * Field initializers run in declaration order, so this panel receives the dialog while fields
     * declared below it, such as pnlPolicy, pnlAgent and pnlResIp, are still null. Anything it
     * reads from the dialog during its own construction sees those as null.
     */
    private PanelProcRes pnlProcRes = new PanelProcRes(this, false);
    private JPanel pl_PolicyBox1 = new JPanel();
    private PanelPolicy pnlPolicy = new PanelPolicy(false);
    private JPanel pl_PolicyRestart = new JPanel();
    /**
     * pnlAgent gets "this" before the constructor body runs, and before any field declared later
     * has been set.
     */
    private PanelAgent pnlAgent = new PanelAgent(this);
    private TitledBorder tb_border_active_ip = new TitledBorder("");
    private TitledBorder tb_holding_nic = new TitledBorder("");
    private DefaultComboBoxModel<RoseObject> model_cb_switch_back =
        new DefaultComboBoxModel<>();
    private DefaultComboBoxModel<RoseObject> model_cb_type =
        new DefaultComboBoxModel<>();

    /**
     * The matte part draws a single 1-pixel line on the top edge only, outside the inner border.
     */
    private Border thread = BorderFactory.createCompoundBorder(BorderFactory.
        createMatteBorder(1, 0, 0, 0, new Color(146, 146, 146)), inner);
    private PanelResIp pnlResIp = new PanelResIp(false);
    private JLabel lbErrorDelayTime = new JLabel();
    private RTextField2 tfErrorDelayTime = new RTextField2();
    private JLabel lbErrorDelayTime1 = new JLabel();
    private JPanel btnBox = new JPanel();
    private JPanel plErrorTime = new JPanel();
    private PanelArbitralGroup plArbitral = new PanelArbitralGroup();
    private RLabel lbArpIp = new RLabel();

    /**
     * This method builds the full component tree. The RoseConst flags read here decide which rows
     * and tabs exist, so the layout reflects their values at the time it is built.
     */
    private void jbInit() throws Exception {
        SymActionListener aSymAction = new SymActionListener();
        SymItemListener aSymItem = new SymItemListener();
        title_border_host_alias = new TitledBorder(BorderFactory.
            createEtchedBorder(Color.white, new Color(148, 145, 140)),
            "Host Alias");
        title_border_file_shared = new TitledBorder(BorderFactory.
            createEtchedBorder(Color.white, new Color(148, 145, 140)),
            "File Shared");
        // The title starts empty and is filled in once the border is attached to jPanel74.
        // TitledBorder reads its title when painting, so the later setTitle still shows.
        title_border_dns_redirect = new TitledBorder("");

        this.setTitle("Creat New Job");
        // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
        // hidden.
        this.setModal(true);
        this.setResizable(false);
        this.getContentPane().setLayout(new BorderLayout(0, 0));
        // The title-bar close button does not hide or dispose the dialog. It stays open until code
        // closes it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setVisible(false);
        jPanel11.setLayout(new BorderLayout());
        btn_file_shared_add = UIFactory.createButton("New", 'A', aSymAction);
        btn_file_shared_delete = UIFactory.createButton("Delete", 'D', false,
            aSymAction);
        btn_alias_delete = UIFactory.createButton("Delete", 'L', false,
            aSymAction);
        btn_alias_add = UIFactory.createButton("Add", 'A', aSymAction);
        btn_alias_modify = UIFactory.createButton("Modify", 'I', false,
            aSymAction);
        jPanel24.setFont(new Font("MS Sans Serif", Font.PLAIN, 11));
        jPanel24.setLayout(new GridBagLayout());
        jPanel110.setLayout(new BorderLayout());
        cb_active_server.addItemListener(aSymItem);
        pl_alias_file_shared.setLayout(new GridBagLayout());
        pl_alias_file_shared.setEnabled(true);
        jPanel25.setBorder(title_border_host_alias);
        jPanel25.setLayout(new BorderLayout());
        jPanel112.setLayout(new BorderLayout());
        // 2147483647 is Integer.MAX_VALUE, which removes any upper limit on how far a layout may
        // stretch the field.
        tf_groupId.setMaximumSize(new Dimension(2147483647, 2147483647));
        btn_ok.setMnemonic('O');
        btn_cancel.setMnemonic('C');
        btn_file_shared_modify = UIFactory.createButton("Modify", 'M', false,
            aSymAction);
        gridLayout2.setColumns(1);
        gridLayout2.setHgap(0);
        gridLayout2.setRows(5);
        gridLayout2.setVgap(0);
        jPanel48.setLayout(new BorderLayout());
        jPanel42.setLayout(new BorderLayout());
        // The sync and async buttons are hidden but still registered, so programmatic selection
        // changes still reach aSymItem.
        rb_sync.setVisible(false);
        rb_sync.setText("Sync");
        rb_sync.addItemListener(aSymItem);
        jPanel39.setLayout(new BorderLayout());
        gridLayout7.setColumns(2);
        gridLayout7.setRows(2);
        gridLayout9.setColumns(1);
        gridLayout9.setRows(2);
        gridLayout8.setColumns(1);
        gridLayout8.setRows(2);
        jPanel58.setLayout(new BorderLayout());
        jPanel46.setLayout(new BorderLayout());
        rb_async.setVisible(false);
        rb_async.setText("ASync");
        rb_async.addItemListener(aSymItem);
        lb_sync_time_unit.setToolTipText("");
        lb_sync_time_unit.setText("Seconds");
        jPanel44.setLayout(new BorderLayout());
        jPanel44.setFont(new Font("MS Sans Serif", Font.PLAIN, 11));
        lb_sel_rule.setText("Select Data Replicating Sets");
        lb_sel_model.setText("Select replication model");
        jPanel47.setLayout(gridLayout8);
        jPanel49.setLayout(gridLayout9);
        jPanel38.setLayout(new BorderLayout());
        gridLayout10.setColumns(1);
        gridLayout10.setRows(2);
        lb_async_time_unit.setText("MillSeconds");
        jPanel50.setLayout(gridLayout10);
        cb_sync_timeout.setHorizontalAlignment(SwingConstants.TRAILING);
        cb_sync_timeout.setText("Target Reply Timeout:");
        cb_sync_timeout.addItemListener(aSymItem);
        jPanel45.setLayout(gridLayout7);
        cb_bind_data.setText("Bind Data");
        cb_bind_data.addItemListener(aSymItem);
        cb_bind_data.addActionListener(aSymAction);
        jPanel65.setLayout(new FlowLayout());
        jPanel66.setLayout(new BorderLayout());
        jPanel67.setLayout(new BorderLayout());
        jPanel69.setLayout(gridBagLayout3);
        panel_dns_server.setLayout(new GridBagLayout());
        jPanel74.setLayout(new BorderLayout(0, 5));
        jPanel73.setBorder(thread);
        jPanel74.setBorder(title_border_dns_redirect);
        title_border_dns_redirect.setTitle("DNS Redirect");
        lb_dns_server.setLabelFor(tf_dns_server);
        lb_dns_server.setText("DNS Server");
        lb_dns_server_right.setText("Server B");
        lb_dns_server_right.setLabelFor(tf_dns_server_right);
        lb_dns_server_right.setFont(new Font("Monospaced", Font.PLAIN, 12));
        lb_dns_server_left.setLabelFor(tf_dns_server_left);
        lb_dns_server_left.setText("Server A");
        tf_dns_server.setFont(new Font("Monospaced", Font.PLAIN, 12));
        tf_dns_server.addShowSpecialString("",
                                           GuiLanguage.
                                           text_tip_dns_redirection_input.
                                           tag_s);
        // The preferred width of 52 is only a minimum guide. weightx 1.0 with HORIZONTAL fill
        // stretches this field in the grid.
        tf_dns_server_left.setPreferredSize(new Dimension(52, 22));
        tf_dns_server_left.setFont(new Font("Monospaced", Font.PLAIN, 12));
        jPanel212.setLayout(new GridLayout(2, 1, 0, 5));
        tf_dns_server_right.setPreferredSize(new Dimension(52, 22));
        tf_dns_server_right.setFont(new Font("Monospaced", Font.PLAIN, 12));
        jPanel42.setAlignmentX((float) 0.5);
        flowLayout5.setHgap(70);
        jPanel43.setLayout(flowLayout7);
        flowLayout7.setHgap(19);
        flowLayout8.setHgap(70);
        jPanel77.setLayout(flowLayout8);
        jPanel3.setLayout(flowLayout9);
        flowLayout9.setHgap(19);
        flowLayout9.setVgap(5);
        jPanel82.setLayout(new BorderLayout());
        jPanel83.setLayout(flowLayout11);
        flowLayout11.setHgap(25);
        flowLayout11.setVgap(0);
        jPanel79.setLayout(new BorderLayout());
        jPanel55.setPreferredSize(new Dimension(51, 10));
        btn_add = UIFactory.createButton("\u6dfb\u52a0(A)", 'A', aSymAction);
        btn_add.setMaximumSize(new Dimension(49, 27));
        btn_modify = UIFactory.createButton("\u4fee\u6539(M)", 'M', false, aSymAction);
        btn_modify.setMaximumSize(new Dimension(51, 27));
        btn_delete = UIFactory.createButton("\u5220\u9664(D)", 'D', false, aSymAction);
        btn_delete.setMaximumSize(new Dimension(51, 27));
        jScrollPane5.setPreferredSize(new Dimension(50, 80));
        // An empty JPanel with the default FlowLayout (gaps of 5) prefers 10 x 10, so these give a
        // 10 px margin on the left and right.
        getContentPane().add("West", new JPanel());
        getContentPane().add("East", new JPanel());
        JPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        getContentPane().add("North", JPanel3);
        getContentPane().add("South", JPanel4);
           JPanel4.setLayout(new BorderLayout(0, 0)) ;
        JPanel40.setLayout(new BorderLayout(0, 0)) ;
        JPanel4.add("East", JPanel40);
           // A 1 x 2 GridLayout makes OK and Cancel equal in width with 8 px between them.
           JPanel5.setLayout(new GridLayout(1, 2, 8, 0)) ;
           JPanel40.add("Center", JPanel5);
        btn_ok.setText("OK");
           btn_ok.setActionCommand("Cancel");
           JPanel5.add(btn_ok);
        btn_cancel.setText("Cancel");
           btn_cancel.setActionCommand("OK");
           JPanel5.add(btn_cancel);
           // An empty FlowLayout panel adds a 10 px gap to the right of the buttons.
           JPanel40.add("East", new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5)));
           JPanel90.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5)) ;
           JPanel4.add("North", JPanel90);
           JPanel91.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5)) ;
           JPanel4.add("South", JPanel91);
           JPanel6.setLayout(new BorderLayout(0, 0)) ;
           getContentPane().add("Center", JPanel6);
        JPanel6.add("Center", tb_main);

        // Only when isOemHIK is set does the tab pane get its UI from UIFactories. Otherwise the
        // look-and-feel default stays.
        if(RoseConst.isOemHIK) {
        	  tb_main.setUI(UIFactories.createTabedPanelUI());
        }
           pl_general.setLayout(new BorderLayout(0, 0)) ;
           tb_main.add(pl_general, "General");
           // JTabbedPane's layout sets the bounds and visibility of each tab component, so these
           // setBounds and setVisible calls are overwritten once the tab pane lays out.
           pl_general.setBounds(2, 23, 575, 327);
           pl_general.setVisible(false);
           // JPanel11 is empty, so its preferred width is 2 x 19 = 38 px, which forms the left
           // gutter of General. JPanel12 uses flowLayout5 (hgap 70) and gives 140 px on the right.
           JPanel11.setLayout(new FlowLayout(FlowLayout.CENTER, 19, 5)) ;
           pl_general.add("West", JPanel11);
           JPanel12.setLayout(flowLayout5) ;
           pl_general.add("East", JPanel12);
           JPanel13.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5)) ;
           pl_general.add("North", JPanel13);
           JPanel14.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5)) ;
           pl_general.add("South", JPanel14);
           JPanel15.setLayout(new BorderLayout(0, 0)) ;
           pl_general.add("Center", JPanel15);
           JPanel16.setLayout(new BorderLayout(0, 0)) ;
           JPanel15.add("Center", JPanel16);
           JPanel17.setLayout(new BorderLayout(0, 0)) ;
           JPanel16.add("North", JPanel17);
           // With a fixed row count of 5, GridLayout computes the columns from the component
           // count. Up to five labels fill one column, and a sixth would give (6+4)/5 = 2 columns.
           // Labels here pair with JPanel19's fields by position, so the flag checks in both lists
           // decide the alignment.
           JPanel18.setLayout(new GridLayout(5, 1, 0, 5)) ;
           JPanel17.add("West", JPanel18);
        lb_job_name.setText("Job Name:");
           JPanel18.add(lb_job_name);

        if (RoseConst.isOEMHyteraBroadbandCore) {
            lb_job_id.setText("Job ID:");
            JPanel18.add(lb_job_id);
        }
        if(RoseConst.isSupportJobUpgrade)
        	JPanel18.add(lbUpgradeSign);

        lb_type.setText("Type:");
        if(!RoseConst.SUPPORT_RESMGR_MODULE)
        	JPanel18.add(lb_type);

        lb_group_id.setText("Group ID:");

        lb_active_server.setText("Active Server:");
        if(RoseConst.isOemSunYard){
	        lb_job_order.setText("Job Order:");
	        JPanel18.add(lb_job_order);
        }
           JPanel18.add(lb_active_server);
           // Fields pair row for row with the labels in JPanel18. An add here needs a matching
           // label at the same position under the same flag.
           JPanel19.setLayout(new GridLayout(5, 1, 0, 5)) ;
           JPanel17.add("Center", JPanel19);
        tf_job_name.setDisabledTextColor(Color.black);
           JPanel19.add(tf_job_name);
        if (RoseConst.isOEMHyteraBroadbandCore) {
            tf_job_id.setDisabledTextColor(Color.black);
            JPanel19.add(tf_job_id);
        }
        if (RoseConst.isOemSunYard) {
            JPanel19.add(jobOrderComBox);
        }
        if(RoseConst.isSupportJobUpgrade)
        	JPanel19.add(cmbUpgradeSign);
        cb_type.setModel(model_cb_type);
        if(!RoseConst.SUPPORT_RESMGR_MODULE)
        	JPanel19.add(cb_type);
        tf_groupId.setDisabledTextColor(Color.black);

	cb_active_server.setModel(model_cb_switch_back);
           JPanel19.add(cb_active_server);
           JPanel20.setLayout(new BorderLayout(0, 0)) ;
           JPanel16.add("Center", JPanel20);
           JPanel75.setLayout(new BorderLayout(0, 0)) ;
           JPanel20.add("North", JPanel75);
           JPanel75.add("West", new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5)));
        cb_switch_back.setText("Switch Back");
           // Switch Back starts disabled.
           cb_switch_back.setEnabled(false);
           cb_switch_back.setActionCommand("Switch Back");
           JPanel75.add("Center", cb_switch_back);
           pl_active_ip.setLayout(new GridBagLayout());
           tb_main.add(pl_active_ip, "Active IP");
           // These bounds are replaced by the tab pane's layout as well.
           pl_active_ip.setBounds(2, 23, 575, 327);
           pl_active_ip.setVisible(false);
           jPanel1.setLayout(new BorderLayout());
           pl_active_ip.add(jPanel1,
                            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1,
                                                   new Insets(10, 10, 10, 10), 0,
                                                   0));
           jPanel1.add(jPanel2, BorderLayout.CENTER);
           jScrollPane5.getViewport().add(tb_active_ip, null);

           tfArpIpList.setFont(new Font("Monospaced", Font.PLAIN, 12));
           tfArpIpList.addShowSpecialString("", GuiLanguage.text_tip_dns_redirection_input.tag_s);
           jPanel78.setLayout(new GridBagLayout());
           // Anchor 17 is WEST and fill 1 is BOTH. The buttons stack in rows 0 to 2 of a single
           // column.
           jPanel78.add(btn_add,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 1,
                                               new Insets(3, 3, 3, 3), 0, 0));
           jPanel78.add(btn_modify,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 1,
                                               new Insets(3, 3, 3, 3), 0, 0));
           jPanel78.add(btn_delete,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 17, 1,
                                               new Insets(3, 3, 3, 3), 0, 0));
           // local panel for the IP table; the PanelResIp field is reached through this.pnlResIp
           JPanel pnlResIp = new JPanel(new GridBagLayout());
           pnlResIp.add(jScrollPane5,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 17, 1,
                                               new Insets(5, 5, 5, 5), 0, 0));
           // Fill 0 (NONE) with zero weights keeps the button column at its preferred size beside
           // the growing table.
           pnlResIp.add(jPanel78,
                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 17, 0,
                                               new Insets(5, 5, 5, 5), 0, 0));
           pnlResIp.add(plErrorTime,
                          new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 17, 2,
                                                 new Insets(5, 5, 5, 5), 0, 0));
           pnlResIp.setBorder(new TitledBorder(GuiLanguageTools.getResource("TB_RES_IP")));

           jPanel2.setLayout(new GridBagLayout());
           jPanel2.add(pnlResIp,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 11, 1,
                                              new Insets(5, 5, 5, 5), 0, 0));
           if(RoseConst.isSupportThirdPartIP){
               // The "this." qualifier is required here because the local panel declared above
               // shadows the field. Without it, the local panel would be added a second time, and
               // AWT would move it from row 0 to row 1 instead of adding a second copy.
               jPanel2.add(this.pnlResIp,
                           new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 11, 2,
                                                  new Insets(5, 5, 5, 5), 0, 0));
           }
           // Row 2 is never used and row 1 is filled only under isSupportThirdPartIP.
           // GridBagLayout gives empty rows no height, so the ARP panel sits directly below
           // whatever rows exist.
           jPanel2.add(plArpIpList,
                       new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 11, 2,
                                              new Insets(5, 5, 5, 5), 0, 0));
           // The layout is set after this panel joins jPanel2. That order is fine, because layout
           // runs only at validation.
           plArpIpList.setLayout(new GridBagLayout());
           plArpIpList.setBorder(new TitledBorder(GuiLanguageTools.getResource(
               "BORDER_ARP_IP_LIST")));
           plArpIpList.add(lbArpIp,
                           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 11, 2,
                                                  new Insets(5, 5, 5, 5), 0, 0));
           plArpIpList.add(tfArpIpList,
                           new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 11, 2,
                                                  new Insets(5, 5, 5, 5), 0, 0));
           JPanel39.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
           JPanel38.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

           panel_dns_server.setBorder(new TitledBorder(GuiLanguageTools.
               getResource("TB_DNS_SERVER")));
           jPanel1.add(panel_dns_server, BorderLayout.SOUTH);
           panel_dns_server.add(lb_dns_server,
                                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0,
                                                       new Insets(3, 3, 3, 3), 0, 0));
           // gridwidth 3 lets the DNS field span the three columns used by the Server A and Server
           // B pair below it.
           panel_dns_server.add(tf_dns_server,
                                new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, 17, 2,
                                                       new Insets(3, 3, 3, 3), 0, 0));
           panel_dns_server.add(lb_dns_server_left,
                                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0,
                                                       new Insets(3, 3, 3, 3), 0, 0));
           panel_dns_server.add(tf_dns_server_left,
                                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 17, 2,
                                                       new Insets(3, 3, 3, 3), 0, 0));
           panel_dns_server.add(lb_dns_server_right,
                                new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 17, 0,
                                                       new Insets(3, 3, 3, 3), 0, 0));
           panel_dns_server.add(tf_dns_server_right,
                                new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, 17, 2,
                                                       new Insets(3, 3, 3, 3), 0, 0));

           tfErrorDelayTime.setDigtalInput();
           // The range is 0 to 255 seconds with a default of 0. Three columns are enough to show
           // "255".
           tfErrorDelayTime.setInputRange(0,
                                          255, 0);
           tfErrorDelayTime.setColumns(3);
           lbErrorDelayTime1.setText("S");
           btnBox.setLayout(new GridBagLayout());
           plErrorTime.setLayout(new GridBagLayout());
           // Extra width is split by weightx: 0.1 to the field and 0.9 to the "S" label. With 100
           // px spare, the field grows 10 px and the label takes 90, so the field stays near its
           // 3-column width.
           plErrorTime.add(lbErrorDelayTime,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
           plErrorTime.add(tfErrorDelayTime,
                           new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
           plErrorTime.add(lbErrorDelayTime1,
                             new GridBagConstraints(2, 1, 1, 1, 0.9, 0.0, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
           installBindDataPanel();
        tb_main.add(pl_bind_data, "Data");
        cb_verify_bring_in.setText("Verify At Bring In");
           cb_verify_bring_in.setActionCommand("jcheckBox");
           // The selection is set before lSymItem is registered further down, so that listener
           // never receives an event for this initial check.
           cb_verify_bring_in.setSelected(true);
           // The box starts checked and disabled, so the user cannot clear it.
           cb_verify_bring_in.setEnabled(false);
           jPanel42.add(jPanel43, "West");
           jPanel42.add(jPanel44, "Center");
           jPanel82.add(jPanel45, "West");
           jPanel82.add(jPanel46, "Center");
           jPanel44.add(jPanel82, "West");

           jPanel42.add(jPanel77, "East");

           jPanel46.add(jPanel48, "Center");
           jPanel46.add(jPanel47, "West");

           jPanel50.add(jPanel66, null);
           jPanel66.add(jPanel83, "North");
           jPanel50.add(jPanel67, null);

           jPanel48.add(jPanel49, "East");
           jPanel48.add(jPanel50, "Center");
        tb_main.add(pl_Policy, "policy");

        pl_Policy.setLayout(new GridBagLayout());
        // cb_active_server now has two item listeners, aSymItem and lSymItem. Both run on every
        // change, and Swing does not promise which runs first.
        SymItem lSymItem = new SymItem();
        cb_verify_bring_in.addItemListener(lSymItem);
        cb_type.addItemListener(lSymItem);
        cb_active_server.addItemListener(lSymItem);
        pl_PolicyBox1.setLayout(new GridBagLayout());
        pl_PolicyRestart.setLayout(new GridBagLayout());
        installAppRestartPanel();
        updateAppRestartComponents();
        // Each policy row uses gridx and gridy RELATIVE with gridwidth REMAINDER, so every
        // component takes a full row and the rows stack in the order of the add calls. Reordering
        // the adds reorders the tab, and a row skipped by a flag leaves no gap.
        pl_Policy.add(cbErrorSwitch,
                      new GridBagConstraints(GridBagConstraints.RELATIVE,
                                             GridBagConstraints.RELATIVE,
                                             GridBagConstraints.REMAINDER, 1, 0,
                                             0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 8, 0, 10), 0, 0));

        if (RoseConst.isSupportJobConnect) {
          pl_Policy.add(pl_PolicyBox1,
                        new GridBagConstraints(GridBagConstraints.RELATIVE,
                                               GridBagConstraints.RELATIVE,
                                               GridBagConstraints.
                                               REMAINDER, 1, 0, 0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.BOTH,
                                               new Insets(2, 10, 0, 10), 0, 0));
        }
        pl_Policy.add(pnlPolicy,
                          new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                 GridBagConstraints.RELATIVE,
                                                 GridBagConstraints.
                                                 REMAINDER, 1, 0, 0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(0, 10, 0, 10), 0, 0));

        // Exactly one of these two panels is placed, depending on SUPPORT_RESMGR_MODULE.
        if (RoseConst.SUPPORT_RESMGR_MODULE) {
          // The local variable pnlResIp is still in scope, so "this." is what selects the
          // PanelResIp field. A component has only one parent, so if isSupportThirdPartIP also
          // added it to jPanel2, this add moves it to the policy tab.
          pl_Policy.add(this.pnlResIp,
                        new GridBagConstraints(GridBagConstraints.RELATIVE,
                                               GridBagConstraints.RELATIVE,
                                               GridBagConstraints.REMAINDER, 1, 0, 0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.BOTH,
                                               new Insets(4, 10, 0, 10), 0, 0));
        }
        else{
        	pl_Policy.add(pl_PolicyRestart,
        		new GridBagConstraints(GridBagConstraints.RELATIVE,
        				GridBagConstraints.RELATIVE,
        				GridBagConstraints.
        				REMAINDER, 1, 0, 0,
        				GridBagConstraints.WEST,
        				GridBagConstraints.BOTH,
        				new Insets(4, 10, 0, 10), 0, 0));
        }

        if(RoseConst.isSupportSingleStart) {
        	pl_Policy.add(pnlSingleStart,
        		new GridBagConstraints(-1,-1,0,1,0,0,
        				GridBagConstraints.WEST,
        				GridBagConstraints.HORIZONTAL,
        				new Insets(0,8,0,10),0,0));
        }
        // Both policy checkboxes default to selected.
        cb_start_cnn_take_over.setSelected(true);
        cb_start_cnn_take_over.setText(GuiLanguageTools.getResource(
            "DLG_CNN_AUTO_START_AFTER_SWITCH_APP"));
        cbErrorSwitch.setSelected(true);
        cbErrorSwitch.setText(GuiLanguageTools.getResource(
            "DLG_CNN_FAILOVER_CB_AUTO_FIALOVER"));
        if (RoseConst.isSupportJobConnect) {
          pl_Policy.add(cb_start_cnn_take_over,
                        new GridBagConstraints(GridBagConstraints.RELATIVE,
                                               GridBagConstraints.RELATIVE,
                                               GridBagConstraints.REMAINDER, 1, 0,
                                               0, GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 8, 0, 10), 0, 0));
        }
        // This row is the only one with weights 1.0 and a REMAINDER height. It takes all spare
        // space, and with NORTHWEST anchoring and fill NONE the rows above stay packed at the top
        // of the tab.
        pl_Policy.add(cbSyncTime,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                       GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0, 1.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 8, 0, 10), 0, 0));
        lb_shutdownTime.setText("Shutdown take wait time");
        tf_shutdownTime.setDigtalInput();
        // 8 * 3600 = 28800 seconds, an eight-hour cap. Five columns fit "28800".
        tf_shutdownTime.setInputRange(0, 8 * 3600, 0);
        tf_shutdownTime.setColumns(5);
        JLabel lb_timeUnit = new JLabel("S");
        JPanel pnlShutdownTime = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlShutdownTime.add(lb_shutdownTime);
        pnlShutdownTime.add(tf_shutdownTime);
        pnlShutdownTime.add(lb_timeUnit);

        btn_add_disk.setMnemonic('A');
        btn_add_disk.setText("\u6dfb\u52a0(A)");
        btn_mod_disk.setMnemonic('M');
        btn_mod_disk.setText("\u4fee\u6539(M)");
        btn_del_disk.setMnemonic('D');
        btn_del_disk.setText("\u5220\u9664(D)");
        JPanel pnlBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBtn.add(btn_add_disk);
        pnlBtn.add(btn_mod_disk);
        pnlBtn.add(btn_del_disk);
        JScrollPane pnlSp = new JScrollPane();
        pnlSp.setViewportView(tb_disk_list);
        // A white viewport keeps the area below the last disk row white instead of the panel's
        // background color.
        pnlSp.getViewport().setBackground(Color.white);
        pnl_res_disk.add(pnlShutdownTime,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(10, 10, 10, 10), 0, 0));
        pnl_res_disk.add(pnlSp,
                         new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(1, 10, 1, 10), 0, 0));
        pnl_res_disk.add(pnlBtn,
                         new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(1, 10, 10, 10), 0, 0));
        tb_main.add(pnl_res_disk, "Share Disk");
        tb_main.add(plArbitral, "Arbitral Disk");
        tb_main.add(pl_alias_file_shared, "Alias");

        // The NT Service tab exists only when neither isIntegrateSoftRes nor isSeparateSoftRes is
        // set.
        if (!RoseConst.isIntegrateSoftRes && !RoseConst.isSeparateSoftRes)
                 tb_main.add(pnlNt, "NT Service");

        jScrollPane2.getViewport().add(tb_file_shared, null);
        // The table spans all four columns of row 0 and takes all spare space in both directions.
        pl_alias_file_shared.add(jScrollPane2,
                                 new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0,
                                                        GridBagConstraints.CENTER,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(1, 10, 10, 10),
                                                        0, 0));
        pl_alias_file_shared.add(btn_file_shared_add,
                                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.
                                                        EAST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(1, 10, 10, 0),
                                                        0, 0));
        pl_alias_file_shared.add(btn_file_shared_modify,
                                 new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.
                                                        EAST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(1, 5, 10, 0), 0,
                                                        0));
        pl_alias_file_shared.add(btn_file_shared_delete,
                                 new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.
                                                        EAST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(1, 5, 10, 10),
                                                        0, 0));
        // An empty label in column 0 with weightx 1.0 absorbs the spare width, which pushes the
        // three buttons in columns 1 to 3 to the right edge.
        pl_alias_file_shared.add(new JLabel(),
                                 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                        GridBagConstraints.EAST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(1, 10, 10, 10),
                                                        0, 0));
        jPanel25.add(jPanel110, BorderLayout.CENTER);
        jPanel110.add(jScrollPane3, BorderLayout.CENTER);
        jPanel25.add(jPanel112, BorderLayout.EAST);
         jScrollPane3.getViewport().add(tb_alias, null);
	     // Under the same flag test as NT Service, ProcRes and Agent become tabs. pnlProcRes and
	     // pnlAgent are still constructed when the tabs are left out.
	     if (!RoseConst.isIntegrateSoftRes && !RoseConst.isSeparateSoftRes) {
	       tb_main.add(pnlProcRes, "ProcRes");
         tb_main.add(pl_agent, "Agent");
	     }

        pl_agent.setLayout(new BorderLayout());
        pl_agent.add(pnlAgent);

        // The second call overrides the first, so the dialog opens on General (index 0). Tab
        // indices follow add order: General 0, Active IP 1, Data 2, policy 3, then Share Disk,
        // Arbitral Disk, Alias, and the flag-dependent tabs.
        tb_main.setSelectedIndex(1);
           tb_main.setSelectedComponent(pl_general);

        tb_border_active_ip.setTitle("Active IP");
        tb_holding_nic.setTitle("Holding NIC");

    }


}
