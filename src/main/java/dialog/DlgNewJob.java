/*
 * Runs a modal Swing dialog that creates, modifies or previews a high-availability job spanning
 * two cluster servers, using tabbed pages for general settings, active IPs, data binding, policy,
 * share and arbitral disks, aliases and file shares, NT services, process resources and agent
 * settings. The constructor builds every page and listener; the caller must then call
 * initial(...), which stores both servers' ids, queries them and fills the pages, while the OS
 * type and feature flags decide which tabs stay. OK validates the pages and builds jobCreate, the
 * dataset and the connection on the event thread, then starts this Runnable. Its run() sends the
 * job, dataset, connection, smart-sync and diff-verify commands in that order and rolls back what
 * it created on any error.
 */
package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;
import com.rose.swing.IPEditor;
import com.rose.swing.RSpinner;
import com.rose.swing.RTextField2;
import extend.PRCCShowCurrentHelp;
import extend.comp.RLabel;

import factory.UIFactories;

import gui.GuiCenter;
import gui.GuiMain;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import manager.ResMonConfigManager;

import model.ModelPartialReadonlyTable;

import network.PRCCSocket;

import node.NodeNicList;

import panel.PanelAgent;
import panel.PanelArbitralGroup;
import panel.PanelDataRulePolicy;
import panel.PanelIpAbtSrv;
import panel.PanelNtServiceList;
import panel.PanelPolicy;
import panel.PanelProcRes;
import panel.PanelResIp;
import panel.PanelSelectConnIp;
import panel.PanelSingleStart;
import panel.PanelUseSmartSynSkill;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;

import renderer.RendererTableActiveIpNicName;
import renderer.RendererTableNotSelectBorder;

import resource.monitor.ResMonConfigInstance;
import resource.monitor.ResMonServer;

import rmbase.ResMonHost;

import rmintfpanel.ResMonConfig;

import server.AgentProtocol;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;
import server.PrRawServerAsync;
import server.PrServerCmdResult;
import struct.StructAnsiString;
import struct.StructGroupDisk;
import struct.StructGroupDiskDelete;
import struct.StructGroupDiskList;
import struct.StructHAGroupInfo;
import struct.StructNewConnection;
import struct.StructResAgent;
import struct.StructResAlias;
import struct.StructResArbitral;
import struct.StructResBase;
import struct.StructResDataset;
import struct.StructResGlobal;
import struct.StructResIp;
import struct.StructRsbGUID;
import struct.StructSysNic;
import struct.StructUpgrade;
import struct.param.StructParamNic;
import struct.struct_app_service;
import struct.struct_app_service_create;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_dataset_id;
import struct.struct_dataset_rule;
import struct.struct_dif_verify;
import struct.struct_host_node;
import struct.struct_host_node_list;
import struct.struct_intelligent_sync_tech;
import struct.struct_res_disk;
import struct.struct_res_disk_data;
import struct.struct_status_info;
import struct.struct_two_string;

import sys.RoseConst;
import sys.RoseProduct;
import sys.RoseSys;
import sys.SysTools;

import util.RoseJobPriorityComBox;
import util.RoseObject;
import util.RoseOemTools;
import util.RoseString;
import util.RoseTools;
import util.UIFactory;

import view.ViewAppServicePool;
import view.ViewClusterUnit;

/**
 * The implemented interfaces are callbacks for the child dialogs and panels this class opens:
 * string input for aliases, file-share input, IP and mask input, resource monitor configuration
 * and data rule panels. Runnable is used to send the finished job on a worker thread so the event
 * thread stays free while the server commands run.
 */
public class DlgNewJob extends JDialog
		implements InputStringInterface, Runnable, InterfaceInputFileShared, InterfaceHelpOnline, InterfaceKeyEvent,
		InputIpAndMaskInterface, IResMonConfigHelper, DataSetChangedListener {


	/**
	 * Forwards events only when the source is this dialog. componentShown sets DiplayFinish, and
	 * cbVerifyBringIn_itemStateChanged asks for confirmation only after that flag is set. As a
	 * result, checkbox changes made while the dialog is still being set up never raise a prompt.
	 */
	class SymComponent extends ComponentAdapter {
		@Override
		public void componentShown(ComponentEvent event) {
			Object object = event.getSource();
			if (object == DlgNewJob.this)
				dlgNewJob_componentShown(event);
		}

		@Override
		public void componentResized(ComponentEvent event) {
			Object object = event.getSource();
			if (object == DlgNewJob.this)
				dlgNewJob_componentResized(event);
		}
	}

	/**
	 * The window close button is routed here because jbInit sets DO_NOTHING_ON_CLOSE.
	 * dlg_new_job_WindowClosing disposes only while Cancel is enabled, and run() keeps Cancel
	 * disabled during submission.
	 */
	class SymWindow extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == DlgNewJob.this)
				dlg_new_job_WindowClosing(event);
		}
	}

	/**
	 * Handles OK, Cancel and the three share-disk buttons, which are the ones the constructor
	 * registers. The IP, alias and file-share buttons and cb_bind_data go through
	 * SymActionListener instead, which jbInit creates and passes to the button factory.
	 */
	class SymAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == btn_cancel)
				btnCancel_actionPerformed(event);
			else if (object == btn_ok)
				btnOk_actionPerformed(event);
			else if (object == btn_add_disk)
				btn_add_disk_actionPerformed();
			else if (object == btn_mod_disk)
				btn_mod_disk_actionPerformed();
			else if (object == btn_del_disk)
				btn_del_disk_actionPerformed();
		}
	}

	/**
	 * The constructor attaches this listener to the alias and file-share tables only when osType
	 * is 0, because only then do those tables get models (see initModel). Every other handler
	 * updates button enablement from the new selection.
	 */
	class SymListSelection implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent event) {
			Object object = event.getSource();
			if (object == tb_active_ip.getSelectionModel())
				tb_active_ip_valueChanged(event);
			else if (object == tb_alias.getSelectionModel())
				tb_alias_select_value_changed(event);
			else if (object == tb_file_shared.getSelectionModel())
				tb_file_shared_select_value_changed(event);
			else if (object == tb_disk_list.getSelectionModel())
				tb_disk_list_select_value_changed(event);
		}
	}

	/**
	 * Selecting all text when the job name field gains focus lets a suggested name such as the one
	 * from initial_general be replaced by simply typing.
	 */
	class SymFocus extends FocusAdapter {
		@Override
		public void focusGained(FocusEvent event) {
			Object object = event.getSource();
			if (object == tf_job_name)
				tfJobName_focusGained(event);
		}
	}

	/**
	 * The active IP table, shown through model_acticve_ip. Its column order depends on osType and
	 * on the replace, source-IP and virtual-MAC flags (see initColumn). The two server columns
	 * hold StructParamNic values rather than text, which is why getActiveIpNicNames and
	 * getActiveIpCountOfServer cast them.
	 */
	private JTable tb_active_ip = new JTable();
	private static final long serialVersionUID = -7440683289184982019L;
	private static final String SIGN_ERP = "ERP";
	/**
	 * Input-kind codes that match the flag values handled by checkInputStringValid and
	 * DealInputEvent: 0 is an IP, 1 adds an alias and 2 modifies an alias.
	 * btn_alias_add_actionPerformed and btn_alias_modify_actionPerformed pass 1 and 2 to
	 * DlgInputString.
	 */
	private static final int TYPE_INPUT_IP = 0;
	private static final int TYPE_INPUT_ADD_ALIAS = 1;
	private static final int TYPE_INPUT_MODIFY_ALIAS = 2;

	/**
	 * Page identifiers used by setSeletctPage through getPage. They name panels, not tab
	 * positions, because init_system_diff and adjustComponentsForSingleHost can remove tabs and
	 * shift the indexes of the tabs that remain.
	 */
	public static final int INVALID_PAGE = -1;
	public static final int PAGE_GENERAL = 0;
	public static final int PAGE_IP = 1;
	public static final int PAGE_DATA = 2;
	public static final int PAGE_POLICY = 3;
	public static final int PAGE_SHARE_DISK = 4;
	public static final int PAGE_ARBITRAL = 5;
	public static final int PAGE_FILE_SHARE = 6;
	public static final int PAGE_NT_SERVICE = 7;

	/**
	 * 流程资源
	 */
	public static final int PAGE_PROCESS = 8;
	/**
	 * 代理操作
	 */
	public static final int PAGE_AGENT = 9;

	/**
	 * Minimum size enforced by dlgNewJob_componentResized. originalHeigth is static and not final,
	 * and the constructor lowers it to 680 unless an OEM flag is set. Because it is static, that
	 * change is shared by every instance created later.
	 */
	private static final int originalWidth = 726;
	private static int originalHeigth = 730;
	private ResMonConfigManager resMonCfgMgr;

	/**
	 * Model column of each server's NIC cell in the IP table, used by checkActiveIpCountOfServer.
	 * They are 3 and 4 when osType is 0, because the alias column sits at index 2, and 2 and 3
	 * otherwise.
	 */
	private int server1ColumnIndex, server2ColumnIndex;// Server1,Server2索引
	private PanelSingleStart pnlSingleStart = new PanelSingleStart();
	private JCheckBox cbErrorSwitch = new JCheckBox();
	private JCheckBox cbSyncTime = new JCheckBox();

	private String jobName = null;
	private int jobID = 0;

	private int useTargetLock = 0; // 对资源任务（如驱动器任务等）是否使用对方锁，缺省不使用，0:不用，1：使用
	/**
	 * Filled by CheckIp for job type 8 with at most four addresses parsed from tf_dns_server.
	 * isDNSIpChanged compares it with oldRedirectoryDnsServerIP, and buildAppServieStruct sends it
	 * with the job.
	 */
	private Vector<String> redirectoryDnsServerIP = new Vector<String>(4, 1); // 根据跳跃点重定向返回的dns服务器地址

	// 记录重定向前的DNS服务器列表
	private Vector<String> oldRedirectoryDnsServerIP = null;

	/**
	 * The "small" and "big" fields describe the two servers of the pair as passed to initial. In
	 * single-host mode, initial copies one side into both sets, so the per-server commands later
	 * address the same server twice.
	 */
	private int smallCluSrvID = -1; // small server's cluster server id
	private int activeCluSrvID = -1; // active server's cluster server id, is
										// one of server1 cluster server id and
										// server2 cluster server id
	private String smallServerHostID = null;
	private int smallServerCnntID = -1; // small server's connection id
	private int smallServerDsID = -1; // small server's dataset id
	private String smallServerName = null; // small server name
	/**
	 * Name of the server selected as default active. It is set in initial_general and
	 * cb_active_server_itemStateChanged and passed as the server name when run() writes the
	 * success log entry.
	 */
	private String activeServer = null;// 当前主默服务器

	private int bigCluSrvID = -1; // big server's cluster server id
	private String bigServerHostID = null;
	private int bigServerCnntID = -1; // big server's connection id
	private int bigServerDsID = -1; // big server's dataset id
	private String bigServerName = null; // big server name

	private int clusterId = -1;
	/**
	 * 0 selects the layout with the alias column, the alias and file-share page, NT services and
	 * process resources; other values get a reduced layout. getHelpPageIndex picks the
	 * "_FOR_LINUX" help keys for non-zero values, and updateDatasetRules treats 1 as Linux.
	 */
	private int osType = 3; // 当前操作系统的类型
	/**
	 * Baseline for change detection. initial records whether the existing job used a connection,
	 * and isJobDataChanged reports a change when the bind-data checkbox no longer matches.
	 */
	private boolean old_job_use_conn = false; // job 是否使用 connect

	private boolean oldErrorSwitch = true;

	/**
	 * Reset at the start of run() and set by executeDatasetCommand and executeConnectionCommand
	 * when they create rather than modify. rollback deletes only what these flags say was created
	 * in this submission.
	 */
	private boolean createDataset = false; // 是否创建成功了 dataset
	private boolean createConnect = false; // 是否创建成功了 connect

	/**
	 * When true and nothing changed, buildAppServieStruct returns early and no job command is
	 * sent. When false, an unchanged job is still sent, and executeAppServiceCommand may copy it
	 * to the server where it is missing.
	 */
	private boolean isJobRight = false; // 用户是否有任务的完全权限

	/**
	 * Cluster server the dialog mainly talks to: job lists, socket, NT and file-share lookups.
	 * initial sets it, and cb_active_server_itemStateChanged replaces it with the chosen server's
	 * id once initFinished is true.
	 */
	private int cluSrvID;

	private boolean IsNewJob = false; // standalone or simple relation; if is
										// standalone,set true; else set false

	private boolean isJobChanged = true;

	/**
	 * buildConnectStruct ORs each detected difference into this flag. executeConnectionCommand
	 * returns 0 without touching either server while it is false.
	 */
	private boolean isConnectionChanged = false;

	/**
	 * -1 until a type is selected, then kept by responseJobTypeChanged. The code gives special
	 * handling to type 8 (DNS redirect fields), type 10 (load balancing disables most pages), type
	 * 11 (new jobs need confirmation) and type 5 (no automatic data binding).
	 */
	private int jobType = -1;
	/**
	 * Working copy of the edited job, or null for a new job. Every change check compares dialog
	 * state against this object.
	 */
	private struct_app_service_object job = null; // this is the current job
	/**
	 * Connection settings fetched by initConnectionConfigure. It is filled from the UI, then
	 * re-targeted by buildConnectionValue before each per-server send, because one instance serves
	 * both servers.
	 */
	private StructNewConnection conn = null;

	private struct_client_dataset dataset = null;
	/**
	 * smartSyncTech is what the server reported in initSmartSync, while modifySmartSyncTech is the
	 * user's version built at OK. executeSmartSync skips sending when an existing connection is
	 * kept and the two are equal.
	 */
	private struct_intelligent_sync_tech smartSyncTech = null;
	private struct_intelligent_sync_tech modifySmartSyncTech = new struct_intelligent_sync_tech();
	private struct_dif_verify difVerify = null;
	/**
	 * Data flag of the existing dataset. buildDatasetStruct reuses it when no custom rule dialog
	 * was used, and falls back to 2 when it is 0.
	 */
	private int oldDataFlag = 0;
	private int appType = 0;
	private int dsMapMode = 0;// 缺省一对一

	/**
	 * Read-only view. initial disables editing through set_state_is_preview, and several selection
	 * handlers return early while it is set.
	 */
	private boolean isPreview = false;

	private boolean DiplayFinish = false;

	/**
	 * True when the host's local and remote IO server ids are equal. initial then strips data,
	 * disk and arbitral pages, and initial_ip hides the second server column.
	 */
	private boolean isSingleHost = false;

	// 创建一个不显示虚框的table render
	private RendererTableNotSelectBorder table_render_no_border = new RendererTableNotSelectBorder();
	/**
	 * Renderer for the two server NIC columns. initColumn gives every other column the borderless
	 * renderer.
	 */
	private RendererTableActiveIpNicName table_render_nic = new RendererTableActiveIpNicName();

	// 主机别名的model
	private ModelPartialReadonlyTable alias_model;

	// 共享文件夹相关的model
	private ModelPartialReadonlyTable model_table_file_shared;
	/**
	 * old_rule_vector and old_rule_vector_other hold the rules of the small and big servers'
	 * datasets, and new_rule_vector is the working list edited through the rule panel.
	 * executeDatasetCommand compares each old list with the working list to decide whether that
	 * server needs a create or modify command.
	 */
	private Vector<struct_dataset_rule> new_rule_vector = new Vector<struct_dataset_rule>(10, 2);
	private Vector<struct_dataset_rule> old_rule_vector = new Vector<struct_dataset_rule>(10, 2);
	private Vector<struct_dataset_rule> old_rule_vector_other = new Vector<struct_dataset_rule>(10, 2);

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
	/**
	 * Prefix of the alias index column. put_components replaces it with localized text, and rows
	 * are numbered from 1, such as prefix1 and prefix2; btn_alias_delete_actionPerformed renumbers
	 * them after a removal.
	 */
	private String MutilAliasString = "Alias";
	private JButton btn_file_shared_modify = new JButton();
	private JPanel JPanel90 = new JPanel();
	private JPanel JPanel91 = new JPanel();
	private JPanel JPanel6 = new JPanel();
	private JTabbedPane tb_main = new JTabbedPane();
	// general
	private JPanel pl_general = new JPanel();
	// -- panel 1
	private JPanel JPanel11 = new JPanel();
	// -- panel 2
	private JPanel JPanel12 = new JPanel();
	// -- panel 3
	private JPanel JPanel13 = new JPanel();
	// -- panel 4
	private JPanel JPanel14 = new JPanel();
	// -- panel 5
	private JPanel JPanel15 = new JPanel();
	// -- panel 6
	private JPanel JPanel16 = new JPanel();
	// -- panel 7
	private JPanel JPanel17 = new JPanel();
	// -- panel 8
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
	/**
	 * Job order chooser, added to the general page only under an OEM flag. buildAppServieStruct
	 * then requires a selection and stores it as the job order.
	 */
	private RoseJobPriorityComBox jobOrderComBox = new RoseJobPriorityComBox();
	private JComboBox<RoseObject> cb_type = new JComboBox<RoseObject>();
	private RTextField2 tf_groupId = new RTextField2();
	private JComboBox<RoseObject> cb_active_server = new JComboBox<RoseObject>();
	/**
	 * Editable upgrade sign chooser. updateUpgradeComponents seeds it with an empty item, and
	 * getSelectUpgradeSign maps a null selection to "".
	 */
	private JComboBox<String> cmbUpgradeSign = new JComboBox<String>();
	private JPanel JPanel20 = new JPanel();
	private JPanel JPanel75 = new JPanel();
	private JCheckBox cb_switch_back = new JCheckBox();
	private JPanel pl_active_ip = new JPanel();
	// ---- ip address group box
	private JPanel JPanel39 = new JPanel();
	private JPanel JPanel38 = new JPanel();
	// ------ bind_data group box
	private JPanel pl_bind_data = new JPanel();

	private JCheckBox cb_verify_bring_in = new JCheckBox();
	private JLabel lbErrorDelayTime = new JLabel();
	private RTextField2 tfErrorDelayTime = new RTextField2();
	private JLabel lbErrorDelayTime1 = new JLabel();

	/**
	 * Take-over setting of the existing job as loaded by initial. The checkbox itself is compared
	 * through isShutdownTakeoverPolicyChanged.
	 */
	private boolean bOldStartCnnTakeOver = false;
	private JCheckBox cb_start_cnn_take_over = new JCheckBox();
	// ----- policy group box
	private JPanel pl_Policy = new JPanel();
	// -- agent
	private JPanel pl_agent = new JPanel();

	private PanelProcRes pnlProcRes = new PanelProcRes(this, false);

	private JPanel pl_PolicyBox1 = new JPanel();
	private PanelPolicy pnlPolicy = new PanelPolicy(false);
	// ---- policy group box
	private JPanel pl_PolicyRestart = new JPanel();
	private RLabel lbNotice = new RLabel();
	private JLabel lbRestartTime = new JLabel("\u6700\u5927\u91cd\u542f\u6b21\u6570");// Max restart time
	private RTextField2 tf_restart_time = new RTextField2();
	private JRadioButton rbNotResetRestartTime = new JRadioButton(
		"\u4e0d\u6e05\u9664\u5f53\u524d\u91cd\u542f\u6b21\u6570");// do not reset restart times
	private JRadioButton rbResetInterval = new JRadioButton(
		"\u8d85\u8fc7\u65f6\u95f4\u95f4\u9694");// reset interval
	private RTextField2 tf_reset_interval = new RTextField2();
	private JLabel lbIntervalUnit = new JLabel("\u79d2\uff0c\u5c06\u81ea\u52a8\u6e05\u9664\u91cd\u542f\u6b21\u6570\u8ba1\u6570");// reset interval
	// ---- delay time
	private JLabel lbRestartDelayTime = new JLabel();
	private RTextField2 tfRestartDelayTime = new RTextField2();
	private JLabel lbRestartDelayTimeUnit = new JLabel();
	// ---- 云环境信息
	private PanelAgent pnlAgent = new PanelAgent(this);

	private TitledBorder tb_border_active_ip = new TitledBorder("");

	private TitledBorder tb_holding_nic = new TitledBorder("");
	private DefaultComboBoxModel<RoseObject> model_cb_switch_back = new DefaultComboBoxModel<RoseObject>();
	private DefaultComboBoxModel<RoseObject> model_cb_type = new DefaultComboBoxModel<RoseObject>();
	private Border inner = BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(230, 230, 230));
	private Border thread = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
			new Color(146, 146, 146)), inner);
	/**
	 * Last IP input dialog opened. check_input_ip and CheckIsValid use it as the owner of their
	 * error messages, so those messages appear over the input dialog rather than over this one.
	 */
	private DlgNewActiveIp dlg_ip_input;

	// remember the model of table
	private ModelPartialReadonlyTable model_acticve_ip = new ModelPartialReadonlyTable(null);
	/**
	 * Third-party IP panel. jbInit places it on the Active IP page under one flag and on the
	 * policy page under the resource-manager flag; a Swing component has only one parent, so the
	 * later add wins. initial_ip fills it, and buildResIpStruct reads it back.
	 */
	private PanelResIp pnlResIp = new PanelResIp(false);
	private PanelIpAbtSrv pnlIpAbtSrv = new PanelIpAbtSrv();


	private JPanel btnBox = new JPanel();
	private JPanel plErrorTime = new JPanel();
	private PanelArbitralGroup plArbitral = new PanelArbitralGroup();	//仲裁组

	/**
	 * Semicolon-separated ARP address list. CheckIp allows at most 8 entries, each of which must
	 * parse as IPv4, and buildResIpStruct sends the list only when its first entry is not empty.
	 */
	private RLabel lbArpIp = new RLabel();
	private RTextField2 tfArpIpList = new RTextField2();

	private JPanel plArpIpList = new JPanel();

	// 关机时延
	private JLabel lb_shutdownTime = new JLabel();
	// shows "Default" instead of 0 while the field is not being edited
	private RTextField2 tf_shutdownTime = new RTextField2() {
		// Lazily created painter that is never added to a container. It only draws "Default" in
		// gray over this field's bounds.
		private JTextField tfMapShow = null;
		@Override
		public void paint(Graphics g) {
			// While the field is enabled, editable and focused, the real text is painted, so the
			// user edits the stored 0 rather than the placeholder.
			if (isEnabled() && isEditable() && isFocusOwner()) {
				super.paint(g);
				return;
			}

			// The text must hold an integer. jbInit limits it to 0 through 8 * 3600 = 28800
			// seconds.
			int value = Integer.parseInt(getText());
			if (value != 0) {
				super.paint(g);
				return;
			}

			if (tfMapShow == null) {
				tfMapShow = new JTextField();
				tfMapShow.setFont(getFont());
				tfMapShow.setBackground(getBackground());
				tfMapShow.setForeground(Color.GRAY);
				// Added once, together with the painter, so that gaining or losing focus repaints
				// the field and switches between the real text and the placeholder.
				addFocusListener(new FocusListener() {
					@Override
					public void focusGained(FocusEvent focusEvent) {
						repaint();
					}

					@Override
					public void focusLost(FocusEvent focusEvent) {
						repaint();
					}
				});
			}
			// Example: text "0" and no focus, so the gray "Default" is painted; text "30" paints
			// normally through the branch above.
			tfMapShow.setText("Default");
			tfMapShow.setSize(getSize());
			tfMapShow.setEnabled(isEnabled());
			tfMapShow.setEditable(isEditable());
			tfMapShow.paint(g);
		}
	};

	/**
	 * Share-disk table. Column 0 holds a wrapper whose tag_o is the struct_res_disk_data and whose
	 * tag_s is its mount point, and columns 1 and 2 show the two servers' disks.
	 * shareDiskIsChanged, buildAppServieStruct and checkRulesValidity read the disk back from
	 * column 0.
	 */
	private JTable tb_disk_list = new JTable();
	private JButton btn_add_disk = new JButton();
	private JButton btn_mod_disk = new JButton();
	private JButton btn_del_disk = new JButton();
	private JPanel pnl_res_disk = new JPanel(new GridBagLayout());

	private ModelPartialReadonlyTable tb_disk_model = new ModelPartialReadonlyTable();

	/**
	 * Set by the caller of initial separately from IsNewJob. It forces isConnectionChanged,
	 * selects default smart-sync values, makes the global module get fresh defaults and skips the
	 * read-only check of the data page.
	 */
	private boolean isCreate = false;	// 区分是工作模式（修改）还是创建模式
	private PanelNtServiceList pnlNt = new PanelNtServiceList(this, true);


	/**
	 * Constructor
	 *
	 * @param parent
	 *            the frame which the current dialog belong to
	 * @param osType
	 *            int identify the operating system, make the dialog
	 *            can display correct result.
	 */
	public DlgNewJob(Frame parent, int osType) {
		super(parent);

		// The IP table's server NIC columns sit after the alias column on osType 0, so
		// checkActiveIpCountOfServer looks there; other systems have no alias column.
		this.osType = osType;
		if (0 == osType) {
			server1ColumnIndex = 3;
			server2ColumnIndex = 4;
		} else {
			server1ColumnIndex = 2;
			server2ColumnIndex = 3;
		}

		// A failure in jbInit is only printed, and construction continues with whatever layout was
		// built up to that point.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//
		// add event listener
		//
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		SymListSelection lSymListSelection = new SymListSelection();
		//
		// add table selection listeners
		//
		tb_active_ip.getSelectionModel().addListSelectionListener(lSymListSelection);
		// Alias and file-share tables get models only on osType 0 (initModel), so their selection
		// listeners are attached only then.
		if (0 == osType) {
			tb_alias.getSelectionModel().addListSelectionListener(lSymListSelection);
			tb_file_shared.getSelectionModel().addListSelectionListener(lSymListSelection);
		}
		tb_disk_list.getSelectionModel().addListSelectionListener(lSymListSelection);

		btn_cancel.addActionListener(lSymAction);
		btn_ok.addActionListener(lSymAction);
		btn_add_disk.addActionListener(lSymAction);
		btn_mod_disk.addActionListener(lSymAction);
		btn_del_disk.addActionListener(lSymAction);

		SymFocus aSymFocus = new SymFocus();
		tf_job_name.addFocusListener(aSymFocus);


		SymComponent aSymComponent = new SymComponent();
		this.addComponentListener(aSymComponent);

		// Runs after jbInit because it fills the models and columns of tables that jbInit already
		// placed, and it prunes tabs that jbInit added.
		put_components();

		if (!RoseConst.isOemNuctech)
		{
			originalHeigth = 680;
		}

		// This runs after put_components, so its size replaces the 690x550 that put_components set
		// through setDialogSize.
		this.setSize(originalWidth, originalHeigth);

		// Created last. initial and the NT service and process resource panels receive this
		// manager, so initial must be called only after construction.
		resMonCfgMgr = new ResMonConfigManager(this, new ResMonConfigManager.KeyPrefix());
	}// constructor DlgNewJob(*)

    /**
     * Builds every tab in a fixed order: General, Active IP, Data, policy, Share Disk, Arbitral
     * Disk, Alias, then NT Service, ProcRes and Agent when the soft-resource flags allow.
     * init_system_diff later removes tabs, and CheckValidate and initMultiLanguage assume this
     * order.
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
        title_border_dns_redirect = new TitledBorder("");

        this.setTitle("Creat New Job");
        this.setModal(true);
        this.setResizable(false);
        this.getContentPane().setLayout(new BorderLayout(0, 0));
        // Closing is routed through SymWindow, which ignores the close while the background
        // submission has Cancel disabled.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setVisible(false);
        jPanel11.setLayout(new BorderLayout());
        // The factory buttons replace the instances created by the field initializers, and
        // aSymAction is passed to each one, so their clicks reach SymActionListener rather than
        // SymAction.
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
        // cb_active_server has two item listeners: this one (cb_active_server_itemStateChanged,
        // updating cluSrvID once initial finished) and SymItem added below (actSrvChanged, for new
        // jobs). Both run on the same selection change.
        cb_active_server.addItemListener(aSymItem);
        pl_alias_file_shared.setLayout(new GridBagLayout());
        pl_alias_file_shared.setEnabled(true);
        jPanel25.setBorder(title_border_host_alias);
        jPanel25.setLayout(new BorderLayout());
        jPanel112.setLayout(new BorderLayout());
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
        // The sync and async radio buttons are hidden, but their selection still decides the
        // replication mode in buildConnectStruct and the timeout enablement in
        // adjustDataModelEnableState.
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
        // The item listener reacts to any change, including setSelected calls from code, and
        // adjusts enablement. The action listener reacts only to user clicks and asks about
        // single-start before binding data.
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
        // CheckIp treats a DNS field whose text equals this tip text the same as an empty field,
        // meaning no DNS redirect is set.
        tf_dns_server.addShowSpecialString("",
                                           GuiLanguage.
                                           text_tip_dns_redirection_input.
                                           tag_s);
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
        // Buttons for the IP table. Modify and delete start disabled, and
        // tb_active_ip_valueChanged enables them once a row is selected.
        btn_add = UIFactory.createButton("\u6dfb\u52a0(A)", 'A', aSymAction);
        btn_add.setMaximumSize(new Dimension(49, 27));
        btn_modify = UIFactory.createButton("\u4fee\u6539(M)", 'M', false, aSymAction);
        btn_modify.setMaximumSize(new Dimension(51, 27));
        btn_delete = UIFactory.createButton("\u5220\u9664(D)", 'D', false, aSymAction);
        btn_delete.setMaximumSize(new Dimension(51, 27));
        jScrollPane5.setPreferredSize(new Dimension(50, 80));
        getContentPane().add("West", new JPanel());
        getContentPane().add("East", new JPanel());
        JPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        getContentPane().add("North", JPanel3);
        getContentPane().add("South", JPanel4);
           JPanel4.setLayout(new BorderLayout(0, 0)) ;
        JPanel40.setLayout(new BorderLayout(0, 0)) ;
        JPanel4.add("East", JPanel40);
           JPanel5.setLayout(new GridLayout(1, 2, 8, 0)) ;
           JPanel40.add("Center", JPanel5);
        btn_ok.setText("OK");
           btn_ok.setActionCommand("Cancel");
           JPanel5.add(btn_ok);
        btn_cancel.setText("Cancel");
           btn_cancel.setActionCommand("OK");
           JPanel5.add(btn_cancel);
           JPanel40.add("East", new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5)));
           JPanel90.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5)) ;
           JPanel4.add("North", JPanel90);
           JPanel91.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5)) ;
           JPanel4.add("South", JPanel91);
           JPanel6.setLayout(new BorderLayout(0, 0)) ;
           getContentPane().add("Center", JPanel6);
        JPanel6.add("Center", tb_main);

        // Under an OEM flag the tabbed pane gets a factory-made UI; the tabs themselves do not
        // change.
        if(RoseConst.isOemHIK) {
        	  tb_main.setUI(UIFactories.createTabedPanelUI());
        }
           pl_general.setLayout(new BorderLayout(0, 0)) ;
           tb_main.add(pl_general, "General");
           pl_general.setBounds(2, 23, 575, 327);
           pl_general.setVisible(false);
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
           // Label and field columns are both five-row grids, and each optional label is added
           // under the same flag as its field: job id, upgrade sign, type and job order. This
           // keeps every label on the same row as its field.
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
           JPanel19.setLayout(new GridLayout(5, 1, 0, 5)) ;
           JPanel17.add("Center", JPanel19);
        tf_job_name.setDisabledTextColor(Color.black);
           JPanel19.add(tf_job_name);
        if (RoseConst.isOEMHyteraBroadbandCore) {
            tf_job_id.setDisabledTextColor(Color.black);
            JPanel19.add(tf_job_id);
        }
        if(RoseConst.isSupportJobUpgrade)
        	JPanel19.add(cmbUpgradeSign);
        cb_type.setModel(model_cb_type);
        if(!RoseConst.SUPPORT_RESMGR_MODULE)
        	JPanel19.add(cb_type);
        if (RoseConst.isOemSunYard) {
            JPanel19.add(jobOrderComBox);
        }
        tf_groupId.setDisabledTextColor(Color.black);

	// The active-server combo shares model_cb_switch_back. initial_general adds the small server
	// and then the big one, so index 0 means small and index 1 means big, and buildAppServieStruct
	// sends that index as the default active server.
	cb_active_server.setModel(model_cb_switch_back);
           JPanel19.add(cb_active_server);
           JPanel20.setLayout(new BorderLayout(0, 0)) ;
           JPanel16.add("Center", JPanel20);
           JPanel75.setLayout(new BorderLayout(0, 0)) ;
           JPanel20.add("North", JPanel75);
           JPanel75.add("West", new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5)));
        // The switch-back box is hidden in put_components, but its state is still loaded in
        // initial_general, compared in isJobDataChanged and sent as SwitchBack.
        cb_switch_back.setText("Switch Back");
           cb_switch_back.setEnabled(false);
           cb_switch_back.setActionCommand("Switch Back");
           JPanel75.add("Center", cb_switch_back);
           pl_active_ip.setLayout(new GridBagLayout());
           tb_main.add(pl_active_ip, "Active IP");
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
           // The IP table's scroll pane sits at row 0 with the add, modify and delete column
           // beside it, and the NIC error delay row sits below.
           pnlResIp.add(jScrollPane5,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 17, 1,
                                               new Insets(5, 5, 5, 5), 0, 0));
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
           // Puts the third-party IP panel under the IP table when that flag is set. The
           // resource-manager branch further down may move the same instance to the policy page.
           if(RoseConst.isSupportThirdPartIP){
               jPanel2.add(this.pnlResIp,
                           new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 11, 2,
                                                  new Insets(5, 5, 5, 5), 0, 0));
           }
           // The ARP list goes to grid row 3; GridBagLayout ignores the empty row 2.
           jPanel2.add(plArpIpList,
                       new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 11, 2,
                                              new Insets(5, 5, 5, 5), 0, 0));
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
           // The DNS redirect panel sits below the IP area. responseJobTypeChanged shows it only
           // when the selected job type is 8.
           jPanel1.add(panel_dns_server, BorderLayout.SOUTH);
           panel_dns_server.add(lb_dns_server,
                                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0,
                                                       new Insets(3, 3, 3, 3), 0, 0));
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

           // The NIC error delay accepts digits only, limited to 0 through 255, and is shown in
           // seconds through the "S" label.
           tfErrorDelayTime.setDigtalInput();
           tfErrorDelayTime.setInputRange(0,
                                          255, 0);
           tfErrorDelayTime.setColumns(3);
           lbErrorDelayTime1.setText("S");
           btnBox.setLayout(new GridBagLayout());
           plErrorTime.setLayout(new GridBagLayout());
           plErrorTime.add(lbErrorDelayTime,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
           plErrorTime.add(tfErrorDelayTime,
                           new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
           plErrorTime.add(lbErrorDelayTime1,
                             new GridBagConstraints(2, 1, 1, 1, 0.9, 0.0, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
           // Builds the Data page content before the tab is added, so plDataRules and
           // plDataRulePolicy exist before anything later calls them.
           installBindDataPanel();
        tb_main.add(pl_bind_data, "Data");
        cb_verify_bring_in.setText("Verify At Bring In");
           cb_verify_bring_in.setActionCommand("jcheckBox");
           cb_verify_bring_in.setSelected(true);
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
        // A separate listener instance for the bring-in check, the type combo and the
        // active-server combo. It dispatches to cbVerifyBringIn_itemStateChanged,
        // responseJobTypeChanged and actSrvChanged.
        SymItem lSymItem = new SymItem();
        cb_verify_bring_in.addItemListener(lSymItem);
        cb_type.addItemListener(lSymItem);
        cb_active_server.addItemListener(lSymItem);
        pl_PolicyBox1.setLayout(new GridBagLayout());
        pl_PolicyRestart.setLayout(new GridBagLayout());
        // The restart panel must be laid out before updateAppRestartComponents sets its ranges,
        // radio group and listener.
        installAppRestartPanel();
        updateAppRestartComponents();
        // On the policy page every component is added with RELATIVE positions and a REMAINDER
        // width, so each one gets its own row and the add order is the vertical order.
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

        // With the resource-manager module the third-party IP panel takes the restart panel's
        // place. The restart fields still exist, and getAgent and isAgentChanged still read them.
        if (RoseConst.SUPPORT_RESMGR_MODULE) {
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
        // These defaults apply to new jobs; initial overwrites both checkboxes from the existing
        // job's dataset.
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
        // The sync-time box spans the remaining rows with weight 1.0, so it takes up the spare
        // space and keeps the rows above it packed at the top.
        pl_Policy.add(cbSyncTime,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                       GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0, 1.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 8, 0, 10), 0, 0));
        lb_shutdownTime.setText("Shutdown take wait time");
        tf_shutdownTime.setDigtalInput();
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
        // Disk table with a white viewport. The shutdown wait row sits above it and the buttons
        // below.
        JScrollPane pnlSp = new JScrollPane();
        pnlSp.setViewportView(tb_disk_list);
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

        // The NT Service, ProcRes and Agent tabs are added only when neither soft-resource flag is
        // set. getHelpPageIndex and getPage still refer to the panels either way.
        if (!RoseConst.isIntegrateSoftRes && !RoseConst.isSeparateSoftRes)
                 tb_main.add(pnlNt, "NT Service");

        jScrollPane2.getViewport().add(tb_file_shared, null);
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
	     if (!RoseConst.isIntegrateSoftRes && !RoseConst.isSeparateSoftRes) {
	       tb_main.add(pnlProcRes, "ProcRes");
         tb_main.add(pl_agent, "Agent");
	     }

        pl_agent.setLayout(new BorderLayout());
        pl_agent.add(pnlAgent);

        // The later setSelectedComponent call wins, so the dialog opens on the General tab.
        tb_main.setSelectedIndex(1);
           tb_main.setSelectedComponent(pl_general);

        tb_border_active_ip.setTitle("Active IP");
        tb_holding_nic.setTitle("Holding NIC");

    }

	/**
	 * Besides the three components registered in jbInit, updateAppRestartComponents registers a
	 * further instance on rbNotResetRestartTime, which drives the editability of the reset
	 * interval field.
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

	/**
	 * Both panels are created in installBindDataPanel and buildDataRulePanel during jbInit, so
	 * code that runs before jbInit must not use them.
	 */
	private PanelBindDataRules		plDataRules;
	private PanelDataRulePolicy		plDataRulePolicy;
	private JCheckBox		cb_bind_data = new JCheckBox();
	/**
	 * initValueRange sets the spinner bounds from the targetReplyTimeout and buildPackageTimeout
	 * arrays. Indexes 0 to 3 are the minimum, maximum, starting value and increment.
	 */
	private RSpinner				tf_sync_timeout = new RSpinner();
	private RSpinner				tf_async_timeout = new RSpinner();

	private PanelUseSmartSynSkill	pnlSmartSync = new PanelUseSmartSynSkill();

	private RTextField2 tf_dns_server = new RTextField2();

    
    /**
     * The Data tab has the bind checkbox on top, the rule body in the center and the rule policy
     * panel at the bottom. The policy panel is created first and receives this dialog as its
     * owner.
     */
    private void installBindDataPanel(){

        this.plDataRulePolicy = new PanelDataRulePolicy(this);
    	
        JPanel plBindDataMain = new JPanel();
        plBindDataMain.setLayout(new BorderLayout());
        plBindDataMain.add(this.cb_bind_data,BorderLayout.NORTH);
        plBindDataMain.add(this.buildDataRulePanel(),BorderLayout.CENTER);
        plBindDataMain.add(this.plDataRulePolicy,BorderLayout.SOUTH);
    	
        this.pl_bind_data.setVisible(false);
        this.pl_bind_data.setLayout(new GridBagLayout());
        
        this.pl_bind_data.add(plBindDataMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 5, 15, 5), 0,	0));
        
    }

    /**
     * Registers this dialog as the dataset-changed listener, so DataSetChangedPerformend refreshes
     * new_rule_vector whenever the rule panel changes. The smart-sync panel is included only when
     * SUPPORT_INTELLIGENT_TECH is non-zero.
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

		if(RoseProduct.SUPPORT_INTELLIGENT_TECH != 0) {
			plDataRuleBody.add(this.pnlSmartSync,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5),0, 0));
		}

		plDataRuleBody.add(this.plDataRules,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),	0, 0));


    	JPanel plBody = new JPanel();
    	plBody.setLayout(new BorderLayout());
    	plBody.add(plAsyncTimeOut,BorderLayout.NORTH);
    	plBody.add(plDataRuleBody,BorderLayout.CENTER);

    	return plBody;

    }
    
    /**
     * Lays out the notice, the maximum restart count, the two exclusive reset choices with the
     * interval field, and the restart delay row. Each add uses GridBag constraints on
     * pl_PolicyRestart.
     */
    private void installAppRestartPanel(){
        this.pl_PolicyRestart.setBorder(new TitledBorder(GuiLanguageTools.getResource("TB_APPLICATION_RESTART_POLICY")));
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
     * The restart count is limited to 0 through 5, the reset interval to 1 through 3600 seconds
     * and the restart delay to 0 through 255. The two radio buttons form one group, with the
     * interval option selected, so tf_reset_interval starts editable.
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

    	ButtonGroup btnGrp = new ButtonGroup();
    	btnGrp.add(rbNotResetRestartTime);
    	btnGrp.add(rbResetInterval);
    	this.rbResetInterval.setSelected(true);

    	rbNotResetRestartTime.addItemListener(new SymItem());
    }
    /**
     * Called only from set_state_is_preview. It disables the restart count, reset mode, interval
     * and delay controls while leaving their values visible.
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
		// The size is read before super.addNotify, because the insets are only known once the
		// native peer exists; the dialog then grows by those insets and its content is shifted
		// once.
		Dimension d = getSize();
		super.addNotify();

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

	/**
	 * Guards addNotify, which can run again if the dialog is re-shown after being made not
	 * displayable, so the insets are never added twice.
	 */
	boolean fComponentsAdjusted = false;

	    /**
	     * Refuses to close while run() is submitting, since run() disables Cancel until it
	     * finishes or fails.
	     */
	    void dlg_new_job_WindowClosing(java.awt.event.WindowEvent event) {
	        if (this.btn_cancel.isEnabled()) {
	            dispose();
	        }
	    }


	/**
	 * The call order matters. initModel creates the models, initFrame then adds their columns,
	 * init_render_editor styles those columns, initMultiLanguage labels components that already
	 * exist, and only afterwards does init_system_diff remove tabs.
	 */
	private void put_components() {
		 MutilAliasString = GuiLanguage.text_app_service_alias.tag_s;
		 SysTools.setDialogSize(this,690,550);
		this.jScrollPane2.getViewport().setBackground(Color.white);
		this.jScrollPane3.getViewport().setBackground(Color.white);
		// Sync is selected first. adjustDataPageEnableState may later force async on osType 0 and
		// 2.
		ButtonGroup bg_data_rep_model = new ButtonGroup();
		bg_data_rep_model.add(this.rb_sync); 
		bg_data_rep_model.add(this.rb_async);
		this.rb_sync.setSelected(true);
		this.cb_switch_back.setVisible(false);
			
		if (0 == this.osType) {
			
			this.tb_file_shared.getTableHeader().setReorderingAllowed(false);
			this.tb_file_shared.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.tb_alias.getTableHeader().setReorderingAllowed(false);
			this.tb_alias.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			this.tf_dns_server.setToolTipText(GuiLanguage.text_tip_dns_redirection_input.tag_s);
			
		}
		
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
     * The empty first item makes "" the default sign. Under an OEM flag the SIGN_ERP text is added
     * and preselected, and initUpgrade later selects an existing job's sign.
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

	/**
	 * Column 0 shows the mount point, and columns 1 and 2 are placeholders whose headers
	 * initial_disk replaces with the two server names. Modify and delete stay disabled until a row
	 * is selected.
	 */
	private void init_disk_component() {
		this.tb_disk_model.setEditable(false);
		this.tb_disk_list.getTableHeader().setReorderingAllowed(false);
		this.tb_disk_list.setRowHeight(20);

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

	/**
	 * The job name is limited to 31 characters, and the job id and group id fields to 0 through
	 * 255. The timeout spinners take their minimum, maximum, start value and step from the two
	 * constant arrays.
	 */
	private void initValueRange(){
    	this.tf_job_name.setMaxInputLength(31);
    	this.tf_job_name.addLimitChar('_');
    	this.tf_job_name.addLimitChar('-');
    	this.tf_job_name.addLimitChar('#');
    	this.tf_job_name.setIncludeLimit(true);
    	this.tf_job_id.setInputRange(0, 255, 0);
    	this.tf_groupId.setInputRange(0, 255, 0);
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
     * Maps the selected tab to a help key, choosing the "_FOR_LINUX" variant when osType is not 0
     * for pages that have one. The arbitral page supplies its own key, and an unknown tab yields
     * null.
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
	     * Builds the IP table columns. For osType 0 the order is IP, mask, alias, server1,
	     * server2, then optional replace, source IP and virtual MAC; otherwise it is IP, mask,
	     * server1, server2, then optional replace and virtual MAC. Getters such as
	     * getActiveIpReplace and getVirtualMacAddrColumnIndex hard-code these positions, so
	     * reordering columns means updating all of them.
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
	            // The NIC renderer goes to model columns 3 and 4 and the borderless renderer to
	            // the rest, with every width 100.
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
	            
	            // Same styling for the layout without the alias column: NIC renderer on columns 2
	            // and 3, with every width 110.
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


    /**
     * Selection mode 0 is single selection, and auto-resize is off so the fixed widths hold and
     * the table scrolls horizontally. Alias and file-share models are created only for osType 0.
     */
    private void initModel() {
        if(RoseConst.isOemHIK) {
        	this.tb_active_ip.setBackground(Color.WHITE);
        }
        this.tb_active_ip.setModel(this.model_acticve_ip);
        this.initColumn();
        this.tb_active_ip.getTableHeader().setReorderingAllowed(false);
        this.tb_active_ip.setSelectionMode(0);
        this.tb_active_ip.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        if (0 == this.osType){
            this.alias_model = new ModelPartialReadonlyTable(null);
            this.model_table_file_shared = new ModelPartialReadonlyTable(null);
            this.tb_file_shared.setModel(this.model_table_file_shared);
        	this.tb_alias.setModel(this.alias_model);
        }
    }    

	/**
	 * initial gives this panel both servers. Under the multi-connect flag its auto-switch setting
	 * is compared and sent with the connection.
	 */
	PanelSelectConnIp			pnlSelConnIp = new PanelSelectConnIp();
	private IPEditor	tf_dns_server_left = new IPEditor();
	private IPEditor	tf_dns_server_right = new IPEditor();

	private JButton		btn_modify = new JButton();
	private JButton		btn_add = new JButton();
	private JButton		btn_delete = new JButton();

	/**
	 * Adds name and path columns to the file-share model and index and name columns to the alias
	 * model. It returns early unless osType is 0, since those models are null otherwise.
	 */
	private void initFrame()
	{
		if( 0 != osType )	return;

		model_table_file_shared.addColumn(GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_SHARED_NAME"));
		model_table_file_shared.addColumn( GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_SHARED_PATH"));
		alias_model.addColumn( GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_ALIAS_INDEX"));
		alias_model.addColumn( GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_ALIAS_NAME"));
	}

	/**
	 * For both tables, every column except the first gets a preferred width of 300, and all
	 * columns get the borderless renderer.
	 */
	private void init_render_editor()
	{
		if( 0 != osType )	return;

		TableColumn		column;

		TableColumnModel	column_model;
		column_model	=	tb_file_shared.getColumnModel();
		int				cnt	=	column_model.getColumnCount();

		for(int i=0;i<cnt;++i)
		{
			column	=	column_model.getColumn(i);

			if( column != null )
			{
				if( i != 0 )	column.setPreferredWidth(300);
				column.setCellRenderer(table_render_no_border);
			}
		}
		
		column_model	=	tb_alias.getColumnModel();
		cnt	=	column_model.getColumnCount();

		for(int i=0;i<cnt;++i)
		{
			column	=	column_model.getColumn(i);

			if( column != null )
			{
				if( i != 0 )	column.setPreferredWidth(300);
				column.setCellRenderer(table_render_no_border);
			}
		}
	}

	/**
	 * Prunes tabs for the current configuration. Removing a tab that is already absent is
	 * harmless, because JTabbedPane ignores a component it does not hold, so several conditions
	 * may remove the same page.
	 */
	private void init_system_diff()
	{
		if (RoseConst.SUPPORT_RESMGR_MODULE) {
			// keep only the general and policy tabs, plus data binding where supported
			boolean lack = !RoseConst.isSupportJobConnect;
			// getComponents returns an array copy, so removing tabs inside the loop is allowed.
			// The data tab stays only when job connect is supported and an OEM flag is off.
			for (Component pnl : tb_main.getComponents()) {
				if (pnl != pl_general
						&& (lack || pnl != pl_bind_data || RoseConst.isOEMHyteraBroadbandCore)
						&& pnl != pl_Policy) {
					tb_main.remove(pnl);
				}
			}
			return;
		}

		if( 0 != osType )
		{
			tb_main.remove(pnlNt);

			tb_main.remove(pl_alias_file_shared);
		}

		if(!RoseConst.isSupportAliasFileShared || 0 != osType)
		{
			tb_main.remove(pl_alias_file_shared);
		}

		if(!RoseConst.isSupportShareDisk || RoseConst.isHideShareDisk)
		{
			tb_main.remove(pnl_res_disk);
		}

		if (!RoseConst.isSupportArbitralDisk || RoseConst.isHideArbitralDisk) {
			tb_main.remove(plArbitral);
		}

		if(!RoseConst.isSupportProcRes || 0 != osType)
		{
			tb_main.remove(pnlProcRes);
		}

		if( !RoseConst.isSupportJobConnect )
		{
			tb_main.remove(pl_bind_data);
		}
		// Simple configuration removes the disk, arbitral, alias/share and process pages as well,
		// and the agent page only when osType is 0.
		if(RoseConst.isSupportSimpleConfig)
		{
			tb_main.remove( pnl_res_disk );
			tb_main.remove(plArbitral);
			tb_main.remove(pl_alias_file_shared);
			tb_main.remove(pnlProcRes);
			if( 0 == osType )	tb_main.remove(pl_agent);
		}
	}

	private void initAppServiceType()
	{
		RoseOemTools.initJobType(cb_type, osType);
	}
	private boolean	initFinished = false;
	
	/**
	 * Must be called once, after construction and before the dialog is shown. It returns false
	 * when cluSrvId is -1, the host is unknown or the connection query fails, and then the pages
	 * stay unfilled. jobData null means a new job, and Preview makes every page read-only.
	 */
	public boolean initial(int cluSrvId, struct_app_service_object jobData,
			struct_client_dataset smallDsData,
			struct_client_dataset bigDsData,
			int smallCluSrvId,
			int small_server_cnnt_id,
			int small_server_ds_id,
			String small_server_name,
			String small_server_host_id,
			int bigCluSrvId,
			int big_server_cnnt_id,
			int big_server_ds_id,
			String big_server_name,
			String big_server_host_id,
			boolean Preview, boolean isCreate, boolean isJobRight,
			int activeCluSrvID, int clusterId)
	{
		if (cluSrvId == -1) {
			return false;
		}
		
		ClusterHostServer host = RoseSys.getCluHostServer(cluSrvId);
		if (host == null) {
			return false;
		}
		
		// A host whose local and remote IO server ids match is treated as a single host.
		// adjustComponentsForSingleHost then removes the data, disk and arbitral tabs and rebuilds
		// the policy page.
		isSingleHost = host.getIoSrvId() == host.getRemoteIoSrvId();
		if (isSingleHost) {
			adjustComponentsForSingleHost();
		}
		
		IOServer smallServer = null, bigServer = null;

		this.clusterId	=	clusterId;
		this.isCreate = isCreate;
		this.activeCluSrvID	=	activeCluSrvID;
		this.isJobRight	=	isJobRight;

		// With two hosts, both sides are stored as given and cluSrvID becomes the caller's server.
		if( !isSingleHost )
		{
			smallCluSrvID	=	smallCluSrvId;
			smallServerCnntID	=	small_server_cnnt_id;
			smallServerName		=	small_server_name;
			smallServerDsID		=	small_server_ds_id;
			smallServerHostID	=	small_server_host_id;

			bigCluSrvID	=	bigCluSrvId;
			bigServerCnntID	=	big_server_cnnt_id;
			bigServerDsID	=	big_server_ds_id;
			bigServerName	=	big_server_name;
			bigServerHostID	=	big_server_host_id;

			cluSrvID		=	cluSrvId;
			
			smallServer = RoseSys.getIOServerByClusterServerId(smallCluSrvId);
			bigServer = RoseSys.getIOServerByClusterServerId(bigCluSrvID);
		}
		else
		{
			// only current host
			if (smallCluSrvId != -1) {
				smallCluSrvID	=	smallCluSrvId;
				smallServerCnntID	=	small_server_cnnt_id;
				smallServerName		=	small_server_name;
				smallServerDsID		=	small_server_ds_id;
				smallServerHostID	=	small_server_host_id;

				bigCluSrvID	=	smallCluSrvId;
				bigServerCnntID	=	small_server_cnnt_id;
				bigServerDsID	=	small_server_ds_id;
				bigServerName	=	small_server_name;
				bigServerHostID	=	small_server_host_id;

				cluSrvID		=   smallCluSrvId;
				
				smallServer = RoseSys.getIOServerByClusterServerId(smallCluSrvId);
				bigServer = RoseSys.getIOServerByClusterServerId(smallCluSrvId);
			} else {
				// only remote host
				smallCluSrvID = bigCluSrvId;
				smallServerCnntID = big_server_cnnt_id;
				smallServerName = big_server_name;
				smallServerDsID = big_server_ds_id;
				smallServerHostID = big_server_host_id;

				bigCluSrvID	=	bigCluSrvId;
				bigServerCnntID	=	big_server_cnnt_id;
				bigServerDsID	=	big_server_ds_id;
				bigServerName	=	big_server_name;
				bigServerHostID	=	big_server_host_id;

				cluSrvID		=    cluSrvId;
				
				smallServer = RoseSys.getIOServerByClusterServerId(bigCluSrvID);
				bigServer = RoseSys.getIOServerByClusterServerId(bigCluSrvID);
			}
		}
		
		if (null != smallServer && null != bigServer) {
			pnlSelConnIp.initServerInfo(smallServer, bigServer);
		}
		
		// When both datasets are given, the big side's rules and flag overwrite the small side's
		// here. initial_dataset later re-picks the longer rule list as the working copy.
		if( smallDsData != null )
		{
			old_rule_vector	=	smallDsData.getDRVector();
			new_rule_vector	=	new Vector<>( old_rule_vector );
			oldDataFlag		=	smallDsData.getDataFlag();
		}
		if( bigDsData != null )
		{
			old_rule_vector_other	=	bigDsData.getDRVector();
			new_rule_vector	=	new Vector<>( old_rule_vector_other );
			oldDataFlag		=	bigDsData.getDataFlag();
		}

		IsNewJob	=	( jobData == null );

		if( !IsNewJob )
		{
			// cluSrvID was set above, so getSocket already points at the right server when the job
			// is cloned.
			job	=	jobData.clone(getSocket());
			
			resMonCfgMgr.updateJobName(job.getBase().getName());

			// An existing job's name, default server, group id and type are locked, because they
			// identify the job on the servers.
			tf_job_name.setEnabled(false);
			tf_job_name.setEditable(false);
			cb_active_server.setEnabled(false);
			tf_groupId.setEnabled(false);
			tf_groupId.setEditable(false);
			tf_groupId.setBackground(this.getBackground());
			cb_type.setEnabled(false);
			bOldStartCnnTakeOver = job.getDataset().isTakeoverCnn();
			cb_start_cnn_take_over.setSelected(bOldStartCnnTakeOver);
			cbErrorSwitch.setSelected( job.getDataset().isErrorSwitch() );
			cbSyncTime.setSelected( job.getDataset().isSyncTime() );

			this.isPreview	=	Preview;

			if( Preview )
			{
				plDataRules.setEnabled( false );
				set_state_is_preview();

				tf_dns_server.setEditable( false );
				tf_dns_server_left.setEditable( false );
				tf_dns_server_right.setEditable( false );
				cb_bind_data.setEnabled( false );
				cbErrorSwitch.setEnabled(false);
				cbSyncTime.setEnabled(false);
				plDataRulePolicy.setVerifyTakeOverEnable( false );
				cb_verify_bring_in.setEnabled( false );
				cb_start_cnn_take_over.setEnabled( false );
				plArbitral.setIsJobOnline();
			}
			else
			{
				// Records the baselines that isJobDataChanged compares against: the old use of a
				// connection and the old error-switch setting.
				setTitle(GuiLanguage.title_modify_job.tag_s);

				old_job_use_conn = job.UsedConn();
				oldErrorSwitch = job.getDataset().isErrorSwitch();
				plDataRulePolicy.setVerifyTakeOverEnable( old_job_use_conn );
				cb_start_cnn_take_over.setEnabled( old_job_use_conn );
			}
		}
		else
		{
			// A new job starts with the data page disabled, because bind data is unchecked by
			// default.
			boolean isUseCnn = cb_bind_data.isSelected();
			cb_start_cnn_take_over.setEnabled(isUseCnn);
			adjustDataPageEnableState(false);
			setTitle(GuiLanguage.title_create_new_job.tag_s);
		}

		// Uses the connection id of the side matching cluSrvId. initConnectionConfigure sends it
		// even when it is -1, which is the no-connection case.
		int	connectionId;
		if (cluSrvId == smallCluSrvID) {
			connectionId = smallServerCnntID;
		} else {
			connectionId = bigServerCnntID;
		}
		
		if( !initConnectionConfigure(cluSrvId, connectionId) )
		{
			return(false);
		}
		
		// The order matters: initial_dataset sets cb_bind_data before initSmartSync reads it, and
		// cluSrvID and the server ids must already be set for every step.
		initial_ip();
		initial_dataset();
		initSmartSync();
		initDifVerify();
		initial_disk();
		initial_arbitral();
		initial_general();
		
		if( 0 == osType )
		{
			initNtService();
			initial_file_shared();
			inital_alias();
		}

		if (RoseConst.isSupportProcRes && 0 == osType) {
			initProcRes();
		}

		initAgent(host.getIoServer());
		
		// Re-applies data page enablement, because initial_dataset may have changed the bind
		// checkbox.
		if( !isPreview )	adjustDataPageEnableState(cb_bind_data.isSelected());

		// Set before the limit checks. Until now cb_active_server_itemStateChanged ignored the
		// selections made by initial_general, so cluSrvID kept the caller's value.
		initFinished = true;
		appUpdateOperateLimit();
		adjustDataPageCompoentStatus(cluSrvId);
		
		if (isPreview) {
			pnlPolicy.setEnable(false);
			pnlResIp.setEnabled(false);
		}

		return(true);
	}
	
	/**
	 * do/while(false) gives a break-out block. For a modified, non-preview job whose connection is
	 * reported as started, the data page becomes read-only.
	 */
	private void adjustDataPageCompoentStatus(int cluSrvId) {
		do {
			if ((!isCreate) && job != null && (!isPreview)) {
				ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
				if (cluSrv == null) {
					break;
				}
				
				struct_connection_status cnnStatus = cluSrv.getIoServer().queryConnection(job.getName());
				if (cnnStatus != null && cnnStatus.isConnStart()) {
					setDataPageReadOnly();
				}
			}
		} while (false);
	}
	
	private void setDataPageReadOnly() {
		cb_bind_data.setEnabled(false);
		plDataRulePolicy.setEnabled(false);
		plDataRules.setEnabled(false);
	}
	
	/**
	 * Asks the small server, or the big one when the small server is offline or missing, whether
	 * the job is updating online or detached. If so, it disables the disk, IP and arbitral
	 * buttons. Selection handlers call it after enabling buttons so the limit is applied again.
	 */
	private void appUpdateOperateLimit() {
		do {
			if (job == null) {
				break;
			}
			
			IOServer srv;
			srv = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
			if (srv == null || !srv.is_online()) {
				srv = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
				if (srv == null || !srv.is_online()) {
					break;
				}
			}
			
			final struct_status_info statusInfo = srv.get_model().get_ha_status_info();
			if (null == statusInfo) {
				break;
			}
			
			final boolean isUpdate = statusInfo.isJobUpdateOnline(job.getBase().getName());
			final boolean isDetached = statusInfo.isJobDetached(job.getBase().getName());
			if (!isUpdate && !isDetached) {
				break;
			}
			
			btn_add_disk.setEnabled(false);
			btn_mod_disk.setEnabled(false);
			btn_del_disk.setEnabled(false);
			
			btn_add.setEnabled(false);
			btn_modify.setEnabled(false);
			btn_delete.setEnabled(false);
			
			plArbitral.setAllButtonEnable(false);
		} while (false);
	}
	
	/**
	 * Uses the active server and its remote partner. A new job gets defaults for jobType, an
	 * existing one gets its stored services, and pnlNt.filter receives the NT services already
	 * used by jobs on both servers.
	 */
	private void initNtService() {
		do {
			ClusterHostServer	cluHost	=	RoseSys.getCluHostServer(activeCluSrvID);
			if( null == cluHost || null == cluHost.getIoServer() )	break;
			
			IOServer curServer = cluHost.getIoServer();
			IOServer remoteServer = cluHost.getRemoteIoServer();

			pnlNt.initialize(curServer, remoteServer, resMonCfgMgr);
			
			if( null == job )	pnlNt.setDefaultValue( jobType , null );
			else	pnlNt.setData( job.getNTService() );
			
			List<String> usedNts = RoseSys.queryAllJobUsedNtServices(curServer, remoteServer);
			pnlNt.filter( usedNts );
			return;
		}while( false );
	}
	
	/**
	 * Loads the existing job's shares as name and path rows; a null entry is skipped.
	 */
	private void initial_file_shared()
	{
		if( job == null )	return;

		Vector<struct_two_string>	FileSharedVec	=	job.getFileShare().getFileSharedVec();
		if( FileSharedVec == null || FileSharedVec.size () == 0 )	return;

		struct_two_string	fileSharedObj;
		int		cnt	=	FileSharedVec.size();

		for(int i=0;i<cnt;++i)
		{
			fileSharedObj	=	FileSharedVec.elementAt(i);

			if( fileSharedObj != null )
			{
				Vector<String>	vec	=	new Vector<>(2,1);
				vec.add(fileSharedObj.string1);
				vec.add(fileSharedObj.string2);
				model_table_file_shared.addRow(vec);
			}
		}
	}

	/**
	 * Numbers aliases from 1 using the prefix. A null name is skipped without using up a number,
	 * so the rows stay consecutive, for example prefix1 and prefix2.
	 */
	private void inital_alias()
	{
		int	index	=	1;
		if( job == null )	return;
		
		Vector<String>	aliasVec	=	job.getAlias().getAliasNameVec();
		if( aliasVec == null || aliasVec.size () == 0 )	return;

		String		aliasName;
		int		cnt	=	aliasVec.size();

		for(int i=0;i<cnt;++i)
		{
			aliasName	=	aliasVec.elementAt(i);

			if( aliasName != null )
			{
				Vector<String>	vec	=	new Vector<>(2,1);
				vec.add(MutilAliasString + index++);
				vec.add(aliasName);
				alias_model.addRow(vec);
			}
		}
	}

	/**
	 * Returns the services present on both servers, matched by service name, or null when a server
	 * is missing, a reload returns non-zero or either list is empty. It removes elements from the
	 * two vectors it got from the models.
	 */
	public Vector<struct_app_service> getNTServiceList(int oneServerID,int otherServerID,boolean reload)
	{
		IOServer	oneServer	=	RoseSys.getCluHostServer(oneServerID).getIoServer();
		IOServer	otherServer	=	RoseSys.getCluHostServer(otherServerID).getIoServer();
		if( oneServer == null || otherServer == null)	return(null);

		int	item1;
		int item2;

		if( reload )
		{
			item1	=	oneServer.get_model().load_nt_service_info();
			item2	=	otherServer.get_model().load_nt_service_info();

			if( item1 != 0 || item2 != 0 )	return(null);
		}

		Vector<struct_app_service>	oneVec	=	oneServer.get_model().get_ha_nt_service_list();
		Vector<struct_app_service>	otherVec	=	otherServer.get_model().get_ha_nt_service_list();
		if( oneVec == null || otherVec == null || oneVec.size() == 0 || otherVec.size() == 0 )	return(null);

		struct_app_service	oneItem;
		struct_app_service 	otherItem;
		int oneCnt	=	oneVec.size();
		boolean	find;

		// keep only the services that exist on both servers
		for(int i=oneCnt - 1;i>=0;--i)
		{
			int	otherCnt	=	otherVec.size();
			if( otherCnt <= 0 )
			{
				oneVec.remove(i);
				continue;
			}
			oneItem	=	oneVec.elementAt(i);

			if( oneItem != null )
			{
				find	=	false;

				for(int j=otherCnt - 1;j>=0;--j)
				{
					otherItem	=	otherVec.elementAt(j);

					if( otherItem == null )
					{
						otherVec.remove(j);
						continue;
					}
					if( otherItem.getServiceName().equals(oneItem.getServiceName() ) )
					{
						find	=	true;
						otherVec.remove(j);
						break;
					}
				}

				if( !find )
				{
					oneVec.remove(i);
				}
			}
			else
			{
				oneVec.remove(i);
			}
		}

		return(oneVec);
	}

	/**
	 * Disables OK and every editing control, including the restart and agent panels, and retitles
	 * the dialog as a preview.
	 */
	private void set_state_is_preview()
	{
		btn_ok.setEnabled(false);

		cb_switch_back.setEnabled(false);
		
		btn_modify.setEnabled(false);
		btn_delete.setEnabled(false);
		
		cb_bind_data.setEnabled( false );
		adjustDataPageEnableState( false );
		plDataRules.setEnabled( false );
		plDataRulePolicy.setEnabled( false );
		cb_verify_bring_in.setEnabled( false );
		

		btn_add_disk.setEnabled(false);
		btn_mod_disk.setEnabled(false);
		btn_del_disk.setEnabled(false);

		if( 0 == osType )
		{
			pnlNt.setEditable( false );
			
			model_table_file_shared.setEditable(false);
			btn_file_shared_add.setEnabled(false);

			alias_model.setEditable(false);
			btn_alias_add.setEnabled(false);
			pnlProcRes.setEditable(false);
		}
		tf_groupId.setEnabled(false);
		
		disableAppRestartComponents();
		
		pnlAgent.setAllEnable(false);

		setTitle(GuiLanguage.title_preview_job.tag_s );
	}
	
	/**
	 * Gives the process resource panel the existing job's resource, or null for a new job. It
	 * returns without initializing when no IO server is found.
	 */
	private void initProcRes() {
		do {
			IOServer ioSrv = RoseSys.getIOServerByClusterServerId(clusterId);
			if (null == ioSrv) {
				break;
			}
			
			if (null == job) {
				pnlProcRes.initialize(null, ioSrv, resMonCfgMgr);
			} else {
				pnlProcRes.initialize(job.getProcRes(), ioSrv, resMonCfgMgr);
			}
		} while (false);
	}

	private JCheckBox cb_sync_timeout = new JCheckBox();
	private JLabel lb_dns_server_right = new JLabel();
	private JLabel lb_dns_server_left = new JLabel();

	/**
	 * For an existing job with an agent, fills the agent panel and the restart count, interval,
	 * reset mode and delay. For a new job, initializes the panel with an empty string. An existing
	 * job without an agent leaves both untouched.
	 */
	private void initAgent(IOServer ioSrv) {
		if (!(IsNewJob || job == null)) {
			StructResAgent agent_struct = job.getAgent();
			if (agent_struct != null) {
				pnlAgent.initialize(appType, agent_struct, ioSrv);
				tf_restart_time.setText("" + agent_struct.getRestartCount());
				tf_reset_interval.setText("" + agent_struct.getRecoverTimeout());
				rbNotResetRestartTime.setSelected(!agent_struct.isRestartReset());
				rbResetInterval.setSelected(agent_struct.isRestartReset());
				tfRestartDelayTime.setText(""+agent_struct.getRestartDelayTime());
			}
		}
		else {
			pnlAgent.initialize(appType, "", ioSrv);
		}
	}

	/**
	 * Puts the server names into the column headers, then adds one row per existing disk. osType 0
	 * shows disk numbers, for example active disk no 2 as "Disk2"; other systems show device
	 * names.
	 */
	public void initial_disk() {
		tb_disk_list.getColumnModel().getColumn(1).setHeaderValue(smallServerName);
		tb_disk_list.getColumnModel().getColumn(2).setHeaderValue(bigServerName);
		if (!(IsNewJob || job == null)) {
			struct_res_disk disk = job.getDiskRes();

			tf_shutdownTime.setText(""+disk.getShudownTakeWaitTime());

			struct_res_disk_data item;
			RoseObject obj;
			Vector<struct_res_disk_data> list = disk.getDiskList();
			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);
				obj = new RoseObject();
				obj.tag_o = item;
				obj.tag_s = item.getMountPoint();

				if (0 == osType) {
					tb_disk_model.addRow(new Object[] {obj
									, "Disk" + item.getActiveDiskNo()
									, "Disk" + item.getStandbyDiskNo()
					});
				}
				else {
					tb_disk_model.addRow(new Object[] {obj
									, item.getActiveDevName()
									, item.getStandbyDevName()
					});
				}
			}
		}
	}

	/**
	 * Takes the known arbitral groups from the small server, or from the big one when that list is
	 * empty. It calls push() on each group, hands the list to the panel, then loads the job's
	 * arbitral data.
	 */
	public void initial_arbitral() {
		IOServer smallServer, bigServer;
		smallServer = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
		bigServer = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();

		Vector<StructGroupDisk> existArbitralList = new Vector<>();
		if (null != smallServer) {
			existArbitralList = new Vector<>(smallServer.get_model().getArbitralDiskList().getGroupDisk());
		}
		if (existArbitralList.isEmpty() && null != bigServer) {
			existArbitralList = new Vector<>(bigServer.get_model().getArbitralDiskList().getGroupDisk());
		}
		
		plArbitral.initial(smallServer, bigServer,
			RoseSys.getCluHostServer(cluSrvID).getHostGroupInfo().getGuid());

		for (int idx = 0; idx < existArbitralList.size(); ++idx) {
			StructGroupDisk groupDisk = existArbitralList.get(idx);
			groupDisk.push();
		}
		plArbitral.setExistArbitralList(existArbitralList);
		
		if (null != job) {
			plArbitral.initialData(job.getArbitral());
		}
	}

	/**
	 * Queries command 50 with the connection id, which may be -1, and keeps the result as conn. It
	 * returns false on failure or an unknown server. A -1 id also seeds the delete-orphan option
	 * when that flag is set.
	 */
	private boolean initConnectionConfigure(int cluSrvId, int cnnt_id) {
		ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
		if (cluSrv == null) {
			return false;
		}
		PrServerCmdResult out = RoseSys.executeCluHostServerCommand(50,
				new struct_connection_id(cnnt_id), cluSrv);

		if (out.isFailed()) {
			return false;
		}
		else {
			conn = (StructNewConnection) out.getObject();
			if( cnnt_id == -1 && RoseConst.isSupportSyncDelOrpan) {
				plDataRulePolicy.setFunDelOrphan(conn.isFunDelOrphan());
			}
			plDataRulePolicy.setDelAction(conn.getDeleteAction());
			plDataRulePolicy.setRemoveToPath(conn.getOrphanedFileMoveTo());
			return true;
		}
	}

	/**
	 * The panel is enabled only when data is bound and not in preview. When not creating, it loads
	 * settings with command 73 for the connection on cluSrvID's side; on failure it logs error 171
	 * and leaves smartSyncTech null. When creating, it applies defaults for appType.
	 */
	private void initSmartSync() {
		if (RoseProduct.SUPPORT_INTELLIGENT_TECH == 0) {
			return;
		}

		pnlSmartSync.setEnabled(cb_bind_data.isSelected() && !isPreview);

		if (!isCreate) {
			int cnntId = ((cluSrvID == smallCluSrvID) ? smallServerCnntID : bigServerCnntID);
			if(-1 == cnntId) {
				return ;
			}
			struct_connection_id idStruct = new struct_connection_id(cnntId);
			IOServer ioSrv = RoseSys.getCluHostServer(cluSrvID).getIoServer();
			PrServerCmdResult out = ioSrv.executeCommand(73, idStruct);
			if (!out.isSuccessful()) {
				GuiCenter.addErrorLog(true, 171,
					0, ioSrv.getServerName(), "GUI");
				return;
			}
			this.smartSyncTech = (struct_intelligent_sync_tech) out.getObject();
			pnlSmartSync.iniitFromStruct(smartSyncTech);
		}
		else {
			pnlSmartSync.setDefaultFileType(appType);
		}
	}

	/**
	 * With no connection the panel gets the default. Otherwise command 75 loads the current
	 * setting; on failure error 185 is logged and difVerify stays null, which makes
	 * executeDifVerifyCmd send the setting later.
	 */
	private void initDifVerify() {
		if (!RoseConst.isSupportDifVerify) {
			return;
		}

		int cnntId = ((cluSrvID == smallCluSrvID) ? smallServerCnntID : bigServerCnntID);
		if(-1 == cnntId) {
			plDataRulePolicy.setDifVerify(RoseConst.defaultValueOfDiffVerify);
			return ;
		}
		struct_connection_id idStruct = new struct_connection_id(cnntId);
		IOServer ioSrv = RoseSys.getCluHostServer(cluSrvID).getIoServer();
		PrServerCmdResult  out = ioSrv.executeCommand(75, idStruct);
		if(out.isSuccessful()) {
			difVerify = (struct_dif_verify)out.getObject();
			plDataRulePolicy.setDifVerify(difVerify.isUsed());
		}
		else {
			GuiCenter.addErrorLog(true, 185,
				0, ioSrv.getServerName(), "GUI");
		}
	}

	/**
	 * Loads dataset policy, single-start, replication mode and data rules. initial_dataset must
	 * run after initConnectionConfigure so that conn is available.
	 */
	private void initial_dataset() {
		StructResDataset dataSet = null;
		Vector<struct_dataset_rule> dataSetMapRules = new Vector<>();

		if (!(IsNewJob || job == null)) {
			dataSet = job.getDataset();
			if(dataSet != null) {
				cb_verify_bring_in.setSelected(dataSet.isVerifyBringIn());
				plDataRulePolicy.setVerifyTakeOver(dataSet.isVerifyTakeOver());
				pnlPolicy.setData(dataSet);
			}
			boolean isUseConn = job.UsedConn();
			// setSelected fires the item listener only when the state actually changes. When it
			// would not change, the handler is called directly with null, so the dependent
			// enabling runs either way.
			if (isUseConn ^ cb_bind_data.isSelected()) {
				cb_bind_data.setSelected(isUseConn);
			}
			else {
				cb_bind_data_itemStateChanged(null);
			}
		}

		pnlSingleStart.initialize(dataSet, clusterId, isPreview, isSingleHost);
		if (IsNewJob) {
			pnlSingleStart.respondActSrvChanged(activeCluSrvID);
		}

		if (conn != null) {
			// Mode 0 is sync: a "never timeout" connection leaves the timeout box unchecked,
			// otherwise the stored timeout is shown. Any other mode is async with its own timeout.
			if (conn.getReplicationMode() == 0) {
				rb_sync.setSelected(true);
				rb_async.setSelected(false);
				if (conn.isSyncNeverTimeout()) {
					cb_sync_timeout.setSelected(false);
				}
				else {
					cb_sync_timeout.setSelected(true);
					tf_sync_timeout.setValue(conn.getSyncTimeout());
				}
			}
			else {
				rb_sync.setSelected(false);
				rb_async.setSelected(true);
				tf_async_timeout.setValue(conn.getAsyncTimeout());
			}

			plDataRulePolicy.setUseTargetLock(conn.isUseTargetLock());
			if(RoseConst.isSupportSyncDelOrpan) {
				plDataRulePolicy.setFunDelOrphan(conn.isFunDelOrphan());
			}
			plDataRulePolicy.setUseNetShare(conn.isFunNetShare());
			plDataRulePolicy.setFileSecurityType(conn.getFilesSecurity());
			plDataRulePolicy.setDirectWriteTarget(conn.isDirectWriteTarget());
		}

		// The longer of the two servers' rule lists becomes the working copy; on a tie the big
		// side's list is used.
		if (old_rule_vector.size() > old_rule_vector_other.size()) {
			new_rule_vector = new Vector<>(old_rule_vector);
		}
		else {
			new_rule_vector = new Vector<>(old_rule_vector_other);
		}

		StructResBase.JobMode appMode = StructResBase.JobMode.MODE_INVALID;
		if (this.job != null) {
			appMode = this.job.getBase().GetJobMode();
		}

		Vector<IOServer> srcSrvList = new Vector<>();
		Vector<IOServer> tgtSrvList = new Vector<>();
		// Each list holds one server, looked up by host id: small as source and big as target. The
		// rule policy panel is initialized with the target's IO id.
		srcSrvList.addElement(RoseSys.getIoServerByHostId(smallServerHostID));
		tgtSrvList.addElement(RoseSys.getIoServerByHostId(bigServerHostID));
		plDataRulePolicy.initialize(tgtSrvList.get(0).get_server_io_id(), false);
		plDataRules.initliate(false, false, jobType,
			appMode, srcSrvList, tgtSrvList, new_rule_vector, dataSetMapRules, conn,
			dsMapMode, false, new Vector<>());
	}

	/**
	 * Returns at once when both ids are 0. The combo gets small then big; a new job preselects the
	 * side equal to cluSrvID, an existing job the side equal to activeCluSrvID, and any other case
	 * index 0.
	 */
	public void initial_general()
	{
		IOServer _server1;
		RoseObject obj;
		String server_name, job_name, job_id;

		int index = -1, jobLevel = -1;
		List<IOServer> iosList = new ArrayList<>();

		if(smallCluSrvID == 0 && bigCluSrvID == 0) {
			return;
		}
		_server1 = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
		if (_server1 != null) {
			server_name = _server1.getServerName();
			iosList.add(_server1);
		}
		else {
			server_name = "";
		}

		obj = new RoseObject(server_name, smallCluSrvID);
		model_cb_switch_back.addElement(obj);

		if (smallCluSrvID == cluSrvID && IsNewJob) {
			index = 0;
		}

		_server1 = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
		if (_server1 != null) {
			iosList.add(_server1);
			server_name = _server1.getServerName();
		}
		else {
			server_name = "";
		}
		obj = new RoseObject(server_name, bigCluSrvID);
		model_cb_switch_back.addElement(obj);

		if (bigCluSrvID == cluSrvID && IsNewJob) {
			index = 1;
		}

		if (!IsNewJob) {
			StructResBase base = job.getBase();
			if (smallCluSrvID == activeCluSrvID) {
				index = 0;
			}
			else if (bigCluSrvID == activeCluSrvID) {
				index = 1;
			}

			job_name = base.getName();
			job_id = String.valueOf(base.getJobID());
			tf_job_id.setText(job_id);

			jobLevel = base.getbJobOrder();
			int type = base.getType();

			cb_switch_back.setSelected(base.IsSwitchBack());

			int tmpGroupId = base.getGroupID();
			// Only the low byte is shown, for example 0x1FF becomes 255.
			tf_groupId.setText("" + (tmpGroupId & 0xFF));

			int itemIndex;
			// If the stored type is not in the combo, an "<Unknown>" item with that type is
			// appended and selected, so the type survives a save.
			for (itemIndex = model_cb_type.getSize() - 1; itemIndex >= 0; --itemIndex) {
				obj = model_cb_type.getElementAt(itemIndex);
				if (obj.tag_i == type) {
					cb_type.setSelectedIndex(itemIndex);
					break;
				}
			}

			if(itemIndex < 0) {
				// 之前记录的应用不支持
				cb_type.addItem(new RoseObject("<Unknown>", type));
				cb_type.setSelectedIndex(cb_type.getItemCount() - 1);
			}

			// 初始化升级标识
			initUpgrade();
		}
		else {
			//新建
			iosList = new ArrayList<>();
			// A new job's name comes from the two servers' IO ids, or falls back to "Job#" when
			// either server is missing. In single-host mode the same server is used twice.
			_server1 = RoseSys.getCluHostServer(cluSrvID).getIoServer();
			iosList.add(_server1);

			IOServer _server2;
			if(!isSingleHost) {
				_server2 = RoseSys.getOtherCluHostServer(cluSrvID).getIoServer();
			}
			else {
				_server2 = _server1;
			}
			iosList.add(_server2);

			if (_server1 != null && _server2 != null) {
				job_name = RoseSys.getUsbaleJobName(_server1.get_server_io_id(),
					_server2.get_server_io_id(), true);
			}
			else {
				job_name = "Job#";
			}
		}

		if(index >= 0 && index < 2) {
			if(index < model_cb_switch_back.getSize()) {
				cb_active_server.setSelectedIndex(index);
			}
			else {
				cb_active_server.setSelectedIndex(0);
			}
		}
		else {
			cb_active_server.setSelectedIndex(0);
		}

		// Safe because the branches above always select an index.
		activeServer = ((RoseObject)cb_active_server.getSelectedItem()).tag_s;
		tf_job_name.setText(job_name);
		
		// Under an OEM flag, the job order chooser gets both IO servers, the group guid and
		// whether an existing job is edited.
		if(RoseConst.isOemSunYard) {
			StructHAGroupInfo grpInfo = ClusterManager.getInstance().findClusterHostManagerByCluId(clusterId)
					.getGroupInfo();
			jobOrderComBox.setIOServerList(iosList, grpInfo.getGuid().getGuidString(), !IsNewJob, jobLevel);
		}
	}

	private void initUpgrade() {
		if (IsNewJob || null == job) {
			return;
		}
		StructUpgrade upgrade = job.getUpgrade();
		if (null != upgrade) {
			cmbUpgradeSign.setSelectedItem(upgrade.getSign());
		}
	}

	/**
	 * Loads system info on both servers first, so getServerParamNic can find their NIC lists. For
	 * an existing job it builds one row per IP group in the column order of initColumn.
	 */
	private void initial_ip() {
		Vector<Object> vec;

		StructResIp ResIp = null;
		StructResAlias ResAlias = null;

		IOServer server1 = null;
		server1 = IOServerManager.getInstance()._find_server_by_hostid(
			smallServerHostID);
		if (server1 != null) {
			server1.get_model().load_sys_info();
		}
		server1 = IOServerManager.getInstance()._find_server_by_hostid(
			bigServerHostID);
		if (server1 != null) {
			server1.get_model().load_sys_info();
		}

		if (!(IsNewJob || job == null)) {
			ResIp = job.getIp();
			ResAlias = job.getAlias();

			int ipg_cnt = ResIp.getIpNicCount();
			model_acticve_ip.setRowCount(0);
			for (int i = 0; i < ipg_cnt; i++) {
				vec = new Vector<>();
				vec.add(ResIp.getGroupIpString(i));
				vec.add(ResIp.getGroupMaskString(i));

				if (0 == osType) {
					// A stored "*" means no alias and is shown as empty; ConstructHostAlias writes
					// "*" back for empty cells. The alias is taken by the same index as the IP
					// group.
					String alias = ResAlias.getAliasNameVec().isEmpty() ? "" : ResAlias.getAliasNameVec().get(i).toString();
					vec.add(alias.equals("*")?"":alias);
				}

				String nic1 = ResIp.getNicName(i, 0);
				// Stored NIC names are comma-separated inner names, converted to StructParamNic so
				// the renderer can show them.
				Vector<String> nicList1 = new Vector<>(Arrays.asList( nic1.split(",")));
				vec.add(getServerParamNic(nicList1, smallServerHostID));
				String nic2 = ResIp.getNicName(i, 1);
				Vector<String> nicList2 = new Vector<>(Arrays.asList( nic2.split(",")));
				vec.add(getServerParamNic(nicList2, bigServerHostID));
				
				if(RoseConst.isSupportReplaceIP) {
					vec.add(ResIp.isReplace(i) ? "yes" : "no");
				}
				if(RoseConst.isSupportSourceIp && 0 == osType) {
					vec.add(ResIp.isSource(i) ? "yes" : "no");
				}

				if(RoseConst.isSupportVirtualMacAddress) {
					vec.add(ResIp.getMacString(i, osType));
				}
				model_acticve_ip.addRow(vec);
			}
			tfArpIpList.setText(ResIp.getArpIpListString());

			// Add stays enabled below 4 rows and 8 addresses outside preview. Example: 3 rows
			// holding 5 addresses keeps it enabled.
			btn_add.setEnabled((ipg_cnt < 4 && this.getActiveIpCount() < 8 && !isPreview));
			tfErrorDelayTime.setText(ResIp.getNicErrorDelayTime() + "");
			pnlResIp.setData(ResIp);

			StructResDataset policy = job.getDataset();

			pnlIpAbtSrv.setUseIpAbtSrv(policy.isUseIpAbtSrv());
			pnlIpAbtSrv.setAbtIP(policy.getAbtSrvIp().getIpString());
			pnlIpAbtSrv.setAbtPort(String.valueOf(policy.getAbtSrvPort()));
		}

		TableColumnModel column_model = tb_active_ip.getColumnModel();
		if (0 == osType) {
			column_model.getColumn(3).setHeaderValue(smallServerName);
			column_model.getColumn(4).setHeaderValue(bigServerName);
		}
		else {
			column_model.getColumn(2).setHeaderValue(smallServerName);
			column_model.getColumn(3).setHeaderValue(bigServerName);
		}

		// Only the view column is removed; the model keeps the cell, so model-index reads such as
		// getActiveIpNicNames still work.
		if(isSingleHost) {
			final int index = osType == 0 ? 4 : 3;
			column_model.removeColumn(column_model.getColumn(index));
		}

		lb_dns_server_left.setText(smallServerName + ":");
		lb_dns_server_right.setText(bigServerName + ":");

		// For type 8, the old redirect list is joined with ";", matching the format CheckIp
		// parses.
		if (!IsNewJob && job.getBase().getType() == 8) {
			oldRedirectoryDnsServerIP = job.getDnsRedirectoryIPVec();
			String string = "";
			for (int i = 0; i < oldRedirectoryDnsServerIP.size(); i++) {
				if (i != 0) {
					string = string + ";";
				}
				string = string + oldRedirectoryDnsServerIP.elementAt(i);
			}
			tf_dns_server.setText(string);
			string = job.getServer1DnsIP();
			if (!RoseString.isNull(string)) {
				tf_dns_server_left.setText(string);
			}
			string = job.getServer2DnsIP();
			if (!RoseString.isNull(string)) {
				tf_dns_server_right.setText(string);
			}
		}

	}

	/**
	 * 按网卡内部名称获取服务器的网卡参数
	 * 
	 * @param nicList
	 * @param hostId
	 * @return
	 */
	private StructParamNic getServerParamNic(Vector<String> nicList, String hostId)
	{
		// Returns null when the server or either list is missing. Names are matched to the
		// server's HA NICs by inner name, in nicList order, and unmatched names are dropped.
		// Example: "eth0,eth9" with only eth0 known gives one node.
		StructParamNic paramNic = new StructParamNic();
		
		IOServer server = IOServerManager.getInstance()._find_server_by_hostid(hostId);
		if(server == null)
			return null;
		
		Vector<StructSysNic> haNicList = server.get_model().getHANicList();
		if (haNicList == null || nicList == null)
			return null;
		
		for (String str : nicList)
		{
			for (StructSysNic sysNic : haNicList)
			{
				if (str.equals(sysNic.getInnerName()))
				{
					NodeNicList node = new NodeNicList(sysNic.getInnerName(), sysNic.getAliasName(), sysNic.getIpString(0));
					paramNic.addNicNode(node);
					break;
				}
			}
		}
		return paramNic;
	}
	
	/**
	 * Clears the rule panel's selection state before disposing, then closes without saving.
	 */
	void btnCancel_actionPerformed(ActionEvent event)
	{
		// 避免取消后取消列表未选中状态
		plDataRules.setCbappSelect(false);
		dispose();
	}
	
	//按照作业名在双机上检测
	private boolean CheckJobNameWethereRepeat(String name)
	{
		IOServer _server = RoseSys.getCluHostServer(cluSrvID).getIoServer();
		Vector<struct_app_service_object> vec = null;
		
		if(_server != null)
			vec = _server.get_model().get_ha_job_list();
		
		if(vec == null)
			return false;
		
		int cnt = vec.size();
		for(int i=0;i<cnt;i++)
		{
			struct_app_service_object job = vec.elementAt(i);
			
			if(job.isThis(name))
			{	
				return true;
			}
		}
		
		if(isSingleHost == false)
		{
			_server = RoseSys.getOtherCluHostServer(cluSrvID).getIoServer();
			vec = null;
			
			if(_server != null)
				vec = _server.get_model().get_ha_job_list();
			
			if(vec == null)
				return false;
		
			cnt = vec.size();
			for(int i=0;i<cnt;i++)
			{
				struct_app_service_object job = vec.elementAt(i);
				
				if(job.isThis(name))
				{	
					return true;
				}
			}
		}
		return false;
	}
	//按照作业ID在双机上检测
	private boolean CheckJobIDWethereRepeat(int jobID)
	{
		if(null != job && job.getBase().getJobID() == jobID)
		{
			return false;
		}
		// 单机检测 或许可以作优化。
		IOServer _server = RoseSys.getCluHostServer(cluSrvID).getIoServer();
		Vector<struct_app_service_object> vec = null;
		if(_server != null)
			vec = _server.get_model().get_ha_job_list();
		
		if(vec == null)
			return false;
		
		int cnt = vec.size();
		for(int i=0;i<cnt;i++)
		{
			struct_app_service_object job = vec.elementAt(i);
				
			// Any listed job with the same ID is a conflict.
			if(job.getBase().getJobID() == jobID)
			{	
				return true;
			}
		}
		
		if(isSingleHost == false)
		{
			_server = RoseSys.getOtherCluHostServer(cluSrvID).getIoServer();
			vec = null;
			
			if(_server != null)
				vec = _server.get_model().get_ha_job_list();
			
			if(vec == null)
				return false;
		
			cnt = vec.size();
			for(int i=0;i<cnt;i++)
			{
				struct_app_service_object job = vec.elementAt(i);
				
				if(job.getBase().getJobID() == jobID)
				{	
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Compares the dialog with job. jobID must already be set, which btnOk_actionPerformed does.
	 * With the resource-manager module only the id, upgrade sign and data checks apply; osType 0
	 * adds NT, file-share and alias checks, followed by process, agent, disk and arbitral checks.
	 */
	private boolean isJobChanged() 
	{
		if (job == null)
			return true;
		if (job.getBase().getJobID() != jobID)
			return true;
		
		StructUpgrade upgrade = job.getUpgrade();
		if(null != upgrade)
		{
			if(isUpgradeSignChanged(upgrade.getSign()))
			{
				return true;
			}
		}
		
		if (isJobDataChanged()) 
			return true;

		// 支持资源监控模块时不再比较下面的资源
		if (RoseConst.SUPPORT_RESMGR_MODULE) 
			return false;

		// 不是win,普通应用没有下面的资源所以不用判断
		if(0 == osType)
		{
			if (isNTServiceChanged()) 
				return true;
			if (CheckFileSharedWhethereChanged()) 
				return true;
			if (CheckAliasWhethereChanged()) 
				return true;
		}
		//ProcRes
		if(RoseConst.isSupportProcRes)
		{
			// 非 windows 没有ProcRes等资源
			if(0 == osType && null != job &&
					!pnlProcRes.getStructProcRes().equals(job.getProcRes()))
			{
				return true;
			}
		}
		
		if(isAgentChanged())	return true;
		if(shareDiskIsChanged())	return true;
		if(isArbitralDiskChanged())	return true;
		return false;
	}
	
	private boolean isUpgradeSignChanged(String oldSign)
	{
		return !RoseString.isEqual(getSelectUpgradeSign(), oldSign);
	}
	
	/**
	 * A null combo selection is read as "", so a job without a sign compares equal to an empty
	 * sign.
	 */
	private String getSelectUpgradeSign()
	{
		String sign = (String)cmbUpgradeSign.getSelectedItem();
		if(null == sign)
		{
			return "";
		}
		return sign;
	}
	
	private boolean isNTServiceChanged() 
	{
		return !job.getNTService().equals(pnlNt.getData());
	}
	
	/**
	 * A row matching an old entry on only one of name and path counts as a change; a full match
	 * removes that entry from old_vec. Any row left unmatched, or any old entry left over, also
	 * counts as a change. Example: old (s,p) and row (s,q) is a change.
	 */
	private boolean CheckFileSharedWhethereChanged()
	{
		// Old_FS
		Vector<struct_two_string> old_vec = job.getFileShare().getFileSharedVec();
		// model rowcount
		int cnt = model_table_file_shared.getRowCount();
		if((old_vec == null || old_vec.size() <= 0) && cnt > 0 || (old_vec != null && old_vec.size() > 0 ) && cnt <= 0)
		{
			return true;
		}
		for(int i=0;i<cnt;i++)
		{
			String obj1 = (String)model_table_file_shared.getValueAt(i,0);
			String obj2 = (String)model_table_file_shared.getValueAt(i,1);
			boolean prec1 = false;
			boolean prec2 = false;
			for(int j = old_vec.size()-1; j >=0; j-- )
			{
				struct_two_string fileShareObj = old_vec.elementAt(j);
				prec1 = fileShareObj.string1IsSame(obj1);
				prec2 = fileShareObj.string2IsSame(obj2);
				
				if(prec1 || prec2)
				{
					if(prec1&&prec2)
					{
						old_vec.remove(j);
						break;
					}
					else
						return true;
				}
			}
			if(!prec1)
				return true;
		}
		if(old_vec != null && old_vec.size()>0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Compares the IP table's alias column, with empty mapped to "*", against the stored alias
	 * names as a multiset: each match removes one old entry.
	 */
	private boolean CheckAliasWhethereChanged()
	{
		Vector<String> old_vec = job.getAlias().getAliasNameVec();
		int cnt = model_acticve_ip.getRowCount();
		if((old_vec == null || old_vec.size() <= 0) && cnt > 0 || (old_vec != null && old_vec.size() > 0 ) && cnt <= 0)
		{
			return true;
		}
		for(int i=0;i<cnt;i++)
		{
			String obj = (String)model_acticve_ip.getValueAt(i,2);
			if(obj.equals(""))
				obj = "*";
			
			boolean prec = false;
			for(int j = old_vec.size()-1; j >= 0; j--)
			{
				if(obj.equals(old_vec.elementAt(j)))
				{
					old_vec.remove(j);
					prec = true;
					break;
				}
			}
			if(!prec)
				return true;
		}
		if(old_vec != null && old_vec.size()>0)
		{
			return true;
		}
		return false;
	}

	/**
	 * The reset interval is compared only when "do not reset" is not selected, so an interval
	 * edited while resets are off does not count.
	 */
	private boolean isAgentChanged()
	{
		
		if(pnlAgent.isDataUpdated())
		{
			return true;
		}
		
		long value = Integer.valueOf(tf_restart_time.getText());
		
		if(value != job.getAgent().getRestartCount())	return true;
		
		if(!rbNotResetRestartTime.isSelected())
		{
			value = Integer.valueOf(tf_reset_interval.getText());
			if(value != job.getAgent().getRecoverTimeout())
				return true;
		}
		
		if(rbResetInterval.isSelected() ^ job.getAgent().isRestartReset()) return true;
		
		int restartDelayTime = Integer.valueOf(tfRestartDelayTime.getText());
		
		if(job.getAgent().getRestartDelayTime() != restartDelayTime)
			return true;
		
		return false;
	}
	
	/**
	 * Compares the shutdown wait, the row count, then each disk field by field in row order.
	 * Swapping two rows therefore counts as a change.
	 */
	private boolean shareDiskIsChanged()
	{
		// 磁阵电源关闭接管时间
		int shutdown = Integer.parseInt(tf_shutdownTime.getText());
		if(shutdown != job.getDiskRes().getShudownTakeWaitTime())
			return true;
		Vector<struct_res_disk_data>	diskList = job.getDiskRes().getDiskList();
		if(tb_disk_list.getRowCount() != diskList.size())
			return true;
		for(int i = 0; i < diskList.size(); i++)
		{
			struct_res_disk_data diskOld = diskList.get(i);
			struct_res_disk_data diskNew = (struct_res_disk_data)((RoseObject)tb_disk_model.getValueAt(i,0)).tag_o;
			if(!diskOld.getActiveDevName().equals(diskNew.getActiveDevName()))
				return true;
			if(!diskOld.getActiveDiskId().equals(diskNew.getActiveDiskId()))
				return true;
			if(!diskOld.getActiveDiskIdStr().equals(diskNew.getActiveDiskIdStr()))
				return true;
			if(diskOld.getActiveDiskNo() != diskNew.getActiveDiskNo())
				return true;
			if(diskOld.getCheckTimeout() != diskNew.getCheckTimeout())
				return true;
			if(diskOld.getDiskFlag() != diskNew.getDiskFlag())
				return true;
			if(diskOld.getFsCheckType() != diskNew.getFsCheckType())
				return true;
			if(diskOld.getHardLock() != diskNew.getHardLock())
				return true;
			if(!diskOld.getMountPoint().equals(diskNew.getMountPoint()))
				return true;
			if(diskOld.getMountPointCnt() != diskNew.getMountPointCnt())
				return true;
			if(!diskOld.getStandbyDevName().equals(diskNew.getStandbyDevName()))
				return true;
			if(!diskOld.getStandbyDiskId().equals(diskNew.getStandbyDiskId()))
				return true;
			if(!diskOld.getStandbyDiskIdStr().equals(diskNew.getStandbyDiskIdStr()))
				return true;
			if(diskOld.getStandbyDiskNo() != diskNew.getStandbyDiskNo())
				return true;
		}
		return false;
	}
	
	private boolean isArbitralDiskChanged()
	{
		StructResArbitral diskList = job.getArbitral();
		StructResArbitral newDisks = plArbitral.getStruct();
		if(newDisks.equals(diskList))
			return false;
		return true;
	}
	
	
	 /**
	  * 判断作业的数据、IP及切换相关配置是否修改
	  * @return
	  */
	private boolean isJobDataChanged()
	{
		if(cb_bind_data.isSelected() != old_job_use_conn)
		{
			return true;
		}
		
		StructResDataset	dataSet = job.getDataset();
		
		try{
			if(isShutdownTakeoverPolicyChanged(dataSet))
			{
				return true;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(isResIpChanged())
	   	{
	   		return true;
	   	}
		if(isDNSIpChanged())
		{
			return true;
		}
		if(isIpAbtSrvChanged())
	   	{
	   		return true;
	   	}
		// 错误切换
		if (cbErrorSwitch.isSelected() != this.oldErrorSwitch) 
		{
			return true;
		}
		// App自动切换
		if(job.getBase().IsSwitchBack() != cb_switch_back.isSelected())	
		{
			return true;
		}
		
		// 采用对时器对时
		if(dataSet.isSyncTime() != cbSyncTime.isSelected())
		{
			return true;
		}

		return false;
	}
	
	// 切换策略
	private boolean isShutdownTakeoverPolicyChanged(StructResDataset dataSet)
	{
		StructResDataset copy = (StructResDataset)RoseTools.cloneStruct(dataSet, getSocket());
		if(null == copy)
		{
			return false;
		}
		
		pnlPolicy.buildData(copy);
		pnlSingleStart.buildValue(copy); // 前端依赖关系字段更新
		copy.setVerifyBringIn(cb_verify_bring_in.isSelected());
		// 校验接管
		copy.setVerifyTakeOver(plDataRulePolicy.isVerifyTakeOver());
		copy.setTakeoverCnn(cb_start_cnn_take_over.isSelected());
		
		return !dataSet.equals(copy);
	}
	
	private PRCCSocket getSocket()
	{
		ClusterHostServer hostServer = RoseSys.getCluHostServer(cluSrvID);
		if(null == hostServer)
		{
			return null;
		}
		return hostServer.getSocket();
	}
	
	//统计有多少个ip
	private int getActiveIpCount()
	{
		int cnt = 0;
			
		for(int i=0;i<model_acticve_ip.getRowCount();i++)
		{
			String ip = getActiveIp(i);

			String[] iplst = ip.split(",",-1);
			
			cnt+=iplst.length;
		}
		return cnt;
	}

	private String getActiveIp(int i)
	{
		return model_acticve_ip.getValueAt(i,0).toString();
	}
	
	private String getAlias(int i)
	{
		return model_acticve_ip.getValueAt(i,2).toString();
	}
	
	private String getActiveIpNetmask(int i)
	{
		return model_acticve_ip.getValueAt(i,1).toString();
	}
	
	private String getActiveIpNicInnerNames(int row, int col)
	{
		return getActiveIpNicNames(row, col, true);
	}
	
	private String getActiveIpNicDisplaceNames(int row, int col)
	{
		return getActiveIpNicNames(row, col, false);
	}
	
	private Vector<String> getActiveIpNicDisplayNameList(int i, int si)
	{
		String nic = getActiveIpNicDisplaceNames(i, si);
		return new Vector<String>(Arrays.asList(nic.split(",")));
	}
	
	private Vector<String> getActiveIpNicInnerNameList(int i, int si)
	{
		String nic = getActiveIpNicInnerNames(i, si);
		return new Vector<String>(Arrays.asList(nic.split(",")));
	}

	/**
	 * col 0 is server1 and col 1 is server2, offset by 3 on osType 0 or 2 otherwise. The names are
	 * joined with commas; an empty result becomes "*".
	 */
	private String getActiveIpNicNames(int row, int col, boolean innerName)
	{
		String value = "";
		
		StructParamNic paramNic = null;
		
		if(0 == osType)
		{
			paramNic = (StructParamNic)model_acticve_ip.getValueAt(row, 3+col);	
		}
		else
		{
			paramNic = (StructParamNic)model_acticve_ip.getValueAt(row, 2+col);	
		}
		
		if(paramNic != null)
		{
			Vector<NodeNicList> nicList = paramNic.getNicList();
			int nicSize = nicList.size();
			for(int i = 0; i < nicSize; i++)
			{
				NodeNicList nic = nicList.get(i);
				if(innerName)
				{
					value += nic.InnerName;
				}
				else
				{					
					value += nic.ExtenerName;
				}
				
				if(i != nicSize-1)
				{
					value += ",";
				}
			}
		}
		
		return RoseString.isNull(value) ? "*" : value;
	}
	
	
	/**
	 * Reads the replace column (5 on osType 0, 4 otherwise) and treats only "yes" as true.
	 */
	private boolean getActiveIpReplace(int i)
	{
		if(!RoseConst.isSupportReplaceIP)
		{
			return false;
		}
		String str = "";
		if(0 == osType)
		{
			str = (String)model_acticve_ip.getValueAt(i,5);
		}
		else
		{
			str = (String)model_acticve_ip.getValueAt(i,4);
		}

		return RoseString.isEqual(str, "yes");
	}
	
	/**
	 * 源站地址是否选中
	 * @param index
	 * @return
	 */
	private boolean isSourceIp(int index)
	{
		if(!RoseConst.isSupportSourceIp || 0 != osType)
		{
			return false;
		}
		return RoseString.isEqual((String)model_acticve_ip.getValueAt(index, getSourceIpColumnIndex()), "yes");
	}
	
	private String getactiveipMac(int i)
	{
		if(RoseConst.isSupportVirtualMacAddress)
		{
			return (String)model_acticve_ip.getValueAt(i,getVirtualMacAddrColumnIndex());			
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Example: osType 0 with replace and source IP on gives 5 + 1 + 1 = 7; other systems give 5
	 * with replace on and 4 without.
	 */
	private int getVirtualMacAddrColumnIndex()
	{
		if(0 == osType)
		{
			int index = 5;
			if(RoseConst.isSupportReplaceIP)
			{
				index += 1;
			}
			if(RoseConst.isSupportSourceIp)
			{
				index += 1;
			}
			return index;
		}
		else
		{
			return RoseConst.isSupportReplaceIP ? 5 : 4;
		}
	}
	
	/**
	 * Used only on osType 0, where the source column follows the optional replace column.
	 */
	private int getSourceIpColumnIndex()
	{
		return RoseConst.isSupportReplaceIP ? 6 : 5;
	}
	
	/**
	 * Builds a fresh IP struct from the table exactly as the submission does, then compares it
	 * with the stored one.
	 */
	private boolean isResIpChanged()
   	{
   		StructResIp resIp = job.getIp();
   		StructResIp newIp = new StructResIp();
   		buildResIpStruct(newIp);

   		return !resIp.equals(newIp);
	}

	private boolean isDNSIpChanged()
	{
		// 域目录(redirectory)(功能)
		if(jobType == 8)
		{
			
			if(redirectoryDnsIPChanged(oldRedirectoryDnsServerIP, redirectoryDnsServerIP))
				return true;
			String old_string = job.getServer1DnsIP();
			String new_string = tf_dns_server_left.getText();
			if(new_string.equals("0.0.0.0"))
			{
				new_string = "";
			}
			if(!old_string.equals(new_string))
				return true;
			old_string = job.getServer2DnsIP();
			new_string = tf_dns_server_right.getText();
			if(new_string.equals("0.0.0.0"))
			{
				new_string = "";
			}
			if(!old_string.equals(new_string))
				return true;
		}
		return false;
	}
	
    private boolean isIpAbtSrvChanged() 
    {
    	 StructResGlobal oldGlobal = job.getGlobal();
    	 boolean isUseIpAbtSrv = pnlIpAbtSrv.isUseIpAbtSrv();
    	 String newAbtIp = pnlIpAbtSrv.getAbtIP();
    	 String newAbtPort = pnlIpAbtSrv.getAbtPort();
    	 return oldGlobal.isUseIpAbtSrv() != isUseIpAbtSrv ||
    			!oldGlobal.getAbtSrvIp().getIpString().equals(newAbtIp) ||
    			oldGlobal.getAbtSrvPort() != Short.valueOf(newAbtPort);
	}

	/**
	 * Different counts, or an empty old list, always count as changed, so empty against empty is
	 * changed. Otherwise every new entry must appear in the old list. Example: [a,b] against [b,a]
	 * is unchanged.
	 */
	private boolean redirectoryDnsIPChanged(Vector<String> old_vec, Vector<String> new_vec) {
		int old_cnt = (old_vec == null) ? 0 : old_vec.size();
		int new_cnt = (new_vec == null) ? 0 : new_vec.size();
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
		// Called only when a connection is created. For osType 0 the remirror methods are set
		// again with false as the third argument, so that value wins; other systems get startup
		// remirroring instead.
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
	/**
	 * Semicolon-joined strings built by ConstructFileSharedString and ConstructHostAlias, then
	 * stored on the job by buildAppServieStruct.
	 */
	private String FileSharedString=null;
	private String AliasString=null;
	struct_app_service_create jobCreate;
	DlgFileSharedInput dlgFileShared;
	private DlgInputString dlgInputString;
	/**
	 * CheckValidate returns the index of the first failing page, or -1. The dataset, connection
	 * and smart-sync structures are built only when data is bound; then both buttons are disabled
	 * and run() continues on a new thread.
	 */
	void btnOk_actionPerformed(ActionEvent e)
	{
		int index = CheckValidate();
		if(index >= 0)
		{
			this.tb_main.setSelectedIndex(index);
			return;
		}
		this.jobName = this.tf_job_name.getText().trim();
		this.jobID = Integer.valueOf(this.tf_job_id.getText().trim()).intValue();
		resMonCfgMgr.updateKeyPrefix(this.jobName,"");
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
		
		this.btn_ok.setEnabled(false);
		this.btn_cancel.setEnabled(false);
		new Thread(this).start();		
	}
	
	/**
	 * Creates, with command 2406, each panel group whose id is not on the small server, using id
	 * -1 and the cluster guid. It then reads all groups with 2405 and maps jobCreate's group names
	 * to ids. If an id stays -1, the groups created here are deleted with 2408 and false is
	 * returned.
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
        	
        	// jobCreate was built on the event thread before run() started, so its arbitral names
        	// are final here; a name match replaces the -1 placeholder id.
        	for (int j = 0; jobCreate != null && (j < jobCreate.getJob().getArbitral().getGroupCount()); j++) {
        		for (int i = 0; i < groupList.getGroupCount(); i++) {
        			if (groupList.getGroupDisk().get(i).getGroupName().equals(jobCreate.getJob().getArbitral().getGroupNames().get(j)))
        				jobCreate.getJob().getArbitral().setGroupId(j, groupList.getGroupDisk().get(i).getGroupId());
        		}
        		
        		if (-1 == jobCreate.getJob().getArbitral().getGroupIdList()[j]) {
        			String name = new String();
        			for (int i = 0; i < groupList.getGroupCount(); i++) {
        				StructGroupDiskDelete delete = new StructGroupDiskDelete();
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
	 * Collects disks already used by other jobs on the small server, or the big one when small is
	 * missing, plus the table rows except selIndex. A modified row therefore does not conflict
	 * with itself.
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
	 * True only when both the known arbitral groups and the panel's group list are non-empty.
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

	/**
	 * Reads the result once setVisible(true) returns and appends a row showing the disk number or
	 * device name, depending on osType.
	 */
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
	
	/**
	 * The row's existing wrapper is reused: its disk and mount point are replaced, then the
	 * display cells are rewritten.
	 */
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
				
		obj.tag_o = disk;
		obj.tag_s = disk.getMountPoint();
		tb_disk_model.setValueAt(obj, index, 0);
		
		if (0 == osType) {
			tb_disk_model.setValueAt("Disk" + disk.getActiveDiskNo(), index, 1);
			tb_disk_model.setValueAt("Disk" + disk.getStandbyDiskNo(), index, 2);
			
		} else {
			tb_disk_model.setValueAt(disk.getActiveDevName(), index, 1);
			tb_disk_model.setValueAt(disk.getStandbyDevName(), index, 2);

		}
	}
	
	/**
	 * After a removal the same index stays selected, or the previous one when the last row was
	 * removed. Example: deleting row 2 of 3 selects row 1.
	 */
	private void btn_del_disk_actionPerformed()
	{
		int index = tb_disk_list.getSelectedRow();
		if(index >= 0)
		{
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
	/**
	 * Returns false only when conn is missing. Otherwise it copies the name, mode and timeout into
	 * conn and ORs each difference into isConnectionChanged. Example: async before and sync now
	 * marks a change.
	 */
	private boolean buildConnectStruct()
	{
		if(this.conn == null)
			return false;
		conn.setConnectionName(jobName);
		conn.setDatasetName(jobName);
		int mode,timeout;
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
		// Creation always counts as a change, and so does a small server that has no connection
		// under this name.
		isConnectionChanged = isConnectionChanged || isCreate;
		IOServer IOSsmallServer=null ;
		IOSsmallServer=RoseSys.getCluHostServer(this.smallCluSrvID).getIoServer();
		int connectId= IOSsmallServer.get_model().get_connection_id(jobName);		
		if(connectId == -1)
			isConnectionChanged = true;
		// useTargetLock starts at 0 and is set to 1 here when the option is on;
		// executeConnectionCommand sends this value.
		if(plDataRulePolicy.isUseTargetLock())
			useTargetLock=1;
		if(useTargetLock != conn.getTargetLockState())
			isConnectionChanged = true;
		if(RoseConst.isSupportSyncDelOrpan)
		{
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
		 
		// The orphan move path is compared only when the delete action is unchanged and equals 2.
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
		if(RoseProduct.SUPPORT_INTELLIGENT_TECH!=0){
			modifySmartSyncTech = pnlSmartSync.getIntellSyncTech();
		}
		return true;
	}

	/**
	 * Builds the diff-verify setting for one connection id; executeDifVerifyCmd calls it once per
	 * server.
	 */
	private struct_dif_verify buildDifVerifyStruct(short cnnId)
	{
		struct_dif_verify difVerify = new struct_dif_verify();
		difVerify.setIsUsed(plDataRulePolicy.isDifVerify());
		difVerify.setCnnId(cnnId);
		return difVerify;
	}
	/**
	 * Adds the IP groups and the third-party data. The ARP list is stored only when its first
	 * entry is non-empty, and the error delay must parse as an integer.
	 */
	private void buildResIpStruct(StructResIp ip) {
		buildGroupIp(ip);
		pnlResIp.buildData(ip);
		String[] ipStrList = tfArpIpList.getText().trim().split(";");
		if((ipStrList != null) && (ipStrList.length > 0) && !ipStrList[0].equals(""))
			ip.setArpIpList(ipStrList);
		ip.setNicErrorDelayTime(Integer.parseInt(this.tfErrorDelayTime.getText()));
	}
	/**
	 * Flag bit 2 marks a source IP and bit 1 a replacing IP. Replacing rows are added first, each
	 * group keeping its table order. Example: A normal, B replace, C source gives B(1), A(0),
	 * C(2).
	 */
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
		
	/**
	 * Returns false on a share or alias string over its limit, a duplicate name for a new job, a
	 * duplicate id under an OEM flag, a missing job order, an invalid NT string or no selected
	 * type. Returns true early when an unchanged job is edited by a user with full rights.
	 */
	private boolean buildAppServieStruct()
	{
				
		int SwitchBack, activeServer;
		int JobOrder = -1;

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
			
			// Index 0 is the small server and 1 the big one, following the fill order in
			// initial_general.
			activeServer = cb_active_server.getSelectedIndex();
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
				JobOrder = (Integer) o;
				jobCreate.getJob().getBase().setbJobOrder(JobOrder);
			}
			//--------------------------------------------------
			
			jobCreate.getJob().getBase().setSwitchBack(SwitchBack);
			jobCreate.getJob().getBase().setDefaultActiveServer(activeServer);
			jobCreate.getJob().getBase().setGroupId(groupId);
			
			jobCreate.getJob().getBase().setName(jobName);
			// jobID is narrowed to byte, so a value such as 200 is stored as -56.
			jobCreate.getJob().getBase().setJobID((byte) jobID);
			if(null != job)
				jobCreate.getJob().getBase().setJobSign(job.getBase().getJobSign());
			
			//设置升级策略
			if(null != jobCreate.getJob().getUpgrade()){
				jobCreate.getJob().getUpgrade().setSign(getSelectUpgradeSign());
			}

			// The IP list is cleared before rebuilding so the table is the only source of groups.
			jobCreate.getJob().getIp().clearIpList();
			//////////////////////////
			////// IP 构造
			//////////////////////////
			buildResIpStruct(jobCreate.getJob().getIp());

			///////////////////////////////
			////////// Dataset ////////////
			///////////////////////////////
			jobCreate.getJob().getBase().setUseDataset(true);


			// The connection name equals the job name when data is bound and is null otherwise.
			StructResDataset dataSet = jobCreate.getJob().getDataset();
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

				// An existing job keeps its arbitral resource group id; only the group list comes
				// from the panel.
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
			
			// With the global module, creation gets default global settings and a new GUID, while
			// modification clones the job's global settings. The arbitration server values always
			// come from the panel.
			if(RoseConst.isSupportGlobalModule){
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
				jobCreate.getJob().getDataset().setAbtSrvPort(Short.valueOf(pnlIpAbtSrv.getAbtPort()));
			}
			
			return true;		
		}

		return false;
	}

	/**
	 * Clears, then re-sets the share-disk flags of the working rules from the job's disks; osType
	 * 1 is treated as Linux.
	 */
	private void updateDatasetRules(Vector<struct_res_disk_data> diskList) {
		boolean isOsLinux = osType == 1 ? true : false;
		struct_dataset_rule.clearShareDiskFlag(new_rule_vector);
		struct_dataset_rule.setShareDiskFlag(new_rule_vector, diskList, isOsLinux);
	}

	/**
	 * Under an OEM flag the panel's agent data is replaced with an empty struct. The restart
	 * count, interval, reset mode and delay always come from the policy fields.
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
	 * Sends command 2372 with the job name to cluSrvID's server; the result is not checked.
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
	 * Sends command 35 for each side whose dataset id is not -1 and resets that id on success. It
	 * returns true only when no command failed.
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
	 * Sends command 60 for each known connection, reloads that server's connection status on
	 * success and resets the id. It then waits 50 ms before returning whether every delete
	 * succeeded.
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
	 * For each server, sends only when checkDsRulesChanged(old, new) returns false: command 34
	 * when that server had rules, otherwise command 33, keeping the new dataset id. Only a
	 * small-side create sets createDataset.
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
			
			// If the big side fails after a small-side modify, the small dataset is rebuilt from
			// its old rules and sent again with command 34.
			if(failed){
				if(isModify && null != smallServer){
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

	private int executeConnectionCommand(){
		//如果第一次创建连接，smallCnntID或bigCnntID的值为-1
		boolean exeDelCnnt = false;
		// Nothing is sent unless buildConnectStruct detected a difference.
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
		// Polls by job name every 50 ms until the server reports an id; the loop body runs at most
		// 102 times, about 5.1 s.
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

		// On a big-side failure while modifying, the small-side values are rebuilt and command 51
		// is sent to the small server again.
		if (out.isFailed()) {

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

	/**
	 * Sends command 72 to each side, with that side's connection id narrowed to short. It skips
	 * sending when editing an existing connection and the settings equal the loaded ones.
	 */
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
	 * Skips sending when creating with diff verify off (the default), or when editing and the
	 * setting equals the loaded one. Otherwise it sends command 74 for each side whose connection
	 * id is known.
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


	/**
	 * Returns 0 when no command was sent or the command succeeded, and otherwise the error code
	 * reported by the server, or ERR_NOT_CONNECTED when the server to send to has no IO server. An
	 * unchanged existing job sends nothing.
	 */
	private int executeAppServiceCommand() {
		if (!IsNewJob && !isJobChanged) {
			return 0;
		}
		PrServerCmdResult out = null;

		ViewClusterUnit cluUnit = null;
		// 新建作业
		if (IsNewJob) {
			IOServer server1 = RoseSys.getCluHostServer(cluSrvID).getIoServer();
			if (server1 != null) {
				out = PrRawServerAsync.exec_server_cmd(2370, jobCreate, true, server1, false);
			} else {
				out = null;
			}
		} else {
			// An existing job without full rights that is missing from either side's pool is
			// created again on the other server with 2370. Otherwise the modify sign is
			// incremented and 2371 is sent to cluSrvID's server.
			cluUnit = GuiMain.instance().getClusterUnitByCluId(clusterId);
			ViewAppServicePool poolLeft = cluUnit.GetViewServer().GetViewPool();
			ViewAppServicePool poolRight = cluUnit.GetRightServerUnit().GetViewPool();
			// 作业未同时存在于左右两侧作业池中时，将作业复制到另一台服务器
			if (!isJobRight && (!poolLeft.isJobInthisPool(jobName) || !poolRight.isJobInthisPool(jobName))) {
				IOServer server1;
				if (cluSrvID == smallCluSrvID) {
					server1 = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
				} else {
					server1 = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
				}

				if (server1 != null) {
					out = PrRawServerAsync.exec_server_cmd(2370, jobCreate, true, server1, false);
				} else {
					out = null;
				}
			} else {
				// 修改作业
				IOServer server1 = RoseSys.getCluHostServer(cluSrvID).getIoServer();
				if (server1 != null) {
					jobCreate.getJob().getBase().incModifySign();

					out = PrRawServerAsync.exec_server_cmd(2371, jobCreate, true, server1, false);
				} else {
					out = null;
				}
			}
		}

		if (null == out) {
			return AgentProtocol.ERR_NOT_CONNECTED;
		}
		// 执行失败
		if (out.isFailed()) {
			return out.getError();
		}
		return 0;
	}

	/**
	 * 作业参数分类较多，这里检查所有作业参数的合法性和准确性 return -1表示检查通过 其他表示检查出错的的页签位置
	 */
	private int CheckValidate() {
		// Checks pages in order and returns the failing page's counter value, or -1. Example:
		// osType 0 with share and arbitral disks, where general, IP, data and policy pass and NT
		// fails, returns 6.
		int index = 0;
		if (!CheckGeneral()) { // 检查常规页面
			return index;
		}
		index++;

		if (!RoseConst.SUPPORT_RESMGR_MODULE) {
			if (!CheckIp()) { // 检查IP配置
				return index;
			}
			index++;
		}

		if (!CheckData()) { // 检查数据配置
			return index;
		}
		index++;

		if (!chekcPolicy()) { // 检查故障处理策略
			return index;
		}
		index++;

		if (RoseConst.SUPPORT_RESMGR_MODULE) {
			return -1;
		}

		if (0 == osType) {
			if (RoseConst.isSupportShareDisk) {
				index++;
			}

			if (RoseConst.isSupportArbitralDisk) {
				index++;
			}

			String jobTypeStr = StructResBase.getJobTypeString(jobType);
			if (!pnlNt.isDataValid(jobTypeStr)) { // 检查服务配置
				return index;
			}

			index++;
		}

		index++;
		/** 检测处理进程有效性 */
		if (RoseConst.isSupportProcRes && 0 == osType) {
			if (!pnlProcRes.checkDataValid()) {
				return index;
			}

			index++;
		}

		if (!pnlAgent.checkDataValidity(true)) {// 应用状态配置检查：
			return index;
		}

		index++;

		return -1;
	}

	/**
	 * Joins rows as "name;path;". The limit is 1024 bytes in the platform default encoding. An
	 * empty table gives "".
	 */
	private boolean ConstructFileSharedString() {
		int cnt = model_table_file_shared.getRowCount();
		FileSharedString = "";
		if (cnt == 0) {
			return true;
		} else {
			for (int i = 0; i < cnt; i++) {
				String sharedName = (String) model_table_file_shared.getValueAt(i, 0);
				String path = (String) model_table_file_shared.getValueAt(i, 1);
				FileSharedString += sharedName + ";";
				FileSharedString += path + ";";
			}

			if (FileSharedString.getBytes().length > 1024) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Builds one alias per IP row from column 2, using "*" for empty, joined with ";". The limit
	 * is 512 bytes. It is called only on osType 0, where that column is the alias.
	 */
	private boolean ConstructHostAlias() {
		AliasString = "";
		int cnt = model_acticve_ip.getRowCount();
		if (cnt == 0) {
			return true;
		} else {
			String string;
			for (int i = 0; i < cnt; i++) {
				if (model_acticve_ip.getValueAt(i, 2).toString().equals("")) {
					string = "*";
				} else {
					string = (String) model_acticve_ip.getValueAt(i, 2);
				}
				AliasString += string + ";";
			}

			if (AliasString.getBytes().length > 512) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * A product without job connect clears the bind checkbox. Unbound data always passes; bound
	 * data needs valid smart-sync settings and valid rules.
	 */
	private boolean CheckData() {
		if (!RoseConst.isSupportJobConnect) {// 该产品不支持数据挂接功能
			cb_bind_data.setSelected(false);
		}

		if (cb_bind_data.isSelected() == false) { // 不使用数据绑定:不检测
			return true;
		} else if (!pnlSmartSync.checkDataValid()) {
			return false;
		} else {
			if (checkRulesValidity()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 检查在本服务器上，主动探测IP是否与接口IP绑定冲突 true 没有冲突 false 有冲突
	 */
	private boolean CheckActiveIp(int cluSrvId) {
		// Compares each row's whole column-0 text with every address on the server's HA NICs, so a
		// row holding several comma-separated addresses matches only if one NIC address equals
		// that entire text.
		Vector<StructSysNic> nic_list = null;

		IOServer server1 = RoseSys.getCluHostServer(cluSrvId).getIoServer();
		if (server1 != null) {
			nic_list = server1.get_model().getHANicList();
		}
		for (int index_a = 0; index_a < model_acticve_ip.getRowCount(); index_a++) {
			String activeIp = getActiveIp(index_a);

			for (int index_n = 0; index_n < nic_list.size(); index_n++) {
				StructSysNic nic = nic_list.elementAt(index_n);

				for (int index_i = 0; index_i < nic.getIpCount(); index_i++) {
					if (nic.getIpString(index_i).equals(activeIp)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * For replacing rows, a NIC already claimed by an earlier replacing row on the same server is
	 * listed by display name. It stops at the first offending row, selects it and focuses Modify.
	 */
	private boolean checkIpReplae() {
		Vector<String> nicR1 = new Vector<String>(0, 1);
		Vector<String> nicR2 = new Vector<String>(0, 1);
		Vector<String> nicDis;
		Vector<String> nicInner;

		String nicError1 = "";
		String nicError2 = "";
		for (int i = 0; i < model_acticve_ip.getRowCount(); i++) {
			if (getActiveIpReplace(i)) {

				nicDis = getActiveIpNicDisplayNameList(i, 0);
				nicInner = getActiveIpNicInnerNameList(i, 0);
				for (int j = 0; j < nicInner.size(); j++) {
					// 同一网卡被多个IP替换
					if (nicR1.contains(nicInner.elementAt(j))) {
						if (!RoseString.isNull(nicError1)) {
							nicError1 += ",";
						}
						nicError1 += nicDis.elementAt(j);
					}
				}
				nicR1.addAll(nicInner);

				nicDis = getActiveIpNicDisplayNameList(i, 1);
				nicInner = getActiveIpNicInnerNameList(i, 1);
				for (int j = 0; j < nicInner.size(); j++) {
					// 同一网卡被多个IP替换
					if (nicR2.contains(nicInner.elementAt(j))) {
						if (!RoseString.isNull(nicError2)) {
							nicError2 += ",";
						}
						nicError2 += nicDis.elementAt(j);
					}
				}
				nicR2.addAll(nicInner);

				boolean error1 = !RoseString.isNull(nicError1);
				boolean error2 = !RoseString.isNull(nicError2);
				if (error1 || error2) {
					String message = ((error1 ? smallServerName + ":" + nicError1 + (error2 ? "  " : "") : "") + (error2 ? bigServerName + ":" + nicError2 : ""));

					Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_replace_error.tag_s, new String[] { message }, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
					tb_active_ip.getSelectionModel().setSelectionInterval(i, i);
					btn_modify.requestFocusInWindow();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Same check for rows with a virtual MAC: two MAC rows may not use the same NIC on one server.
	 */
	private boolean checkIpMac() {
		if (!RoseConst.isSupportVirtualMacAddress) {
			return true;
		}

		Vector<String> nicM1 = new Vector<String>(0, 1);
		Vector<String> nicM2 = new Vector<String>(0, 1);
		Vector<String> nicDes;
		Vector<String> nicInner;

		String macError1 = "";
		String macError2 = "";
		for (int i = 0; i < model_acticve_ip.getRowCount(); i++) {
			String mac = getactiveipMac(i);
			if (!RoseString.isNull(mac)) {

				nicDes = getActiveIpNicDisplayNameList(i, 0);
				nicInner = getActiveIpNicInnerNameList(i, 0);
				for (int j = 0; j < nicInner.size(); j++) {

					// 同一网卡被设置多个MAC
					if (nicM1.contains(nicInner.get(j))) {
						if (!RoseString.isNull(macError1)) {
							macError1 += ",";
						}
						macError1 += nicDes.get(j);
					}
				}
				nicM1.addAll(nicInner);

				nicDes = getActiveIpNicDisplayNameList(i, 1);
				nicInner = getActiveIpNicInnerNameList(i, 1);
				for (int j = 0; j < nicInner.size(); j++) {
					if (nicM2.contains(nicInner.get(j))) {
						// 同一网卡被设置多个MAC
						if (!RoseString.isNull(macError2)) {
							macError2 += ",";
						}
						macError2 += nicDes.get(j);
					}
				}

				nicM2.addAll(nicInner);

				boolean error1 = !RoseString.isNull(macError1);
				boolean error2 = !RoseString.isNull(macError2);
				if (error1 || error2) {
					String message = ((error1 ? smallServerName + ":" + macError1 + (error2 ? "  " : "") : "") + (error2 ? bigServerName + ":" + macError2 : ""));

					Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_mac_error.tag_s, new String[] { message }, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
					tb_active_ip.getSelectionModel().setSelectionInterval(i, i);
					btn_modify.requestFocusInWindow();
					return false;
				}
			}
		}

		return true;
	}

	private boolean chekcPolicy() {
		if (pnlResIp.isDataValid() && pnlIpAbtSrv.isDataValid()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The order is per-server active IP presence (when required), replace conflicts, MAC
	 * conflicts, panel validity, the ARP list of at most 8 IPv4 entries, and finally DNS redirect
	 * for type 8.
	 */
	private boolean CheckIp() {
		if (RoseConst.isNeedActiveIP) {
			if (!checkActiveIpCountOfServer(true)) {
				return false;
			}
		}

		if (!checkIpReplae()) {
			return false;
		}

		if (!checkIpMac()) {
			return false;
		}

		if (pnlResIp.isDataValid() && pnlIpAbtSrv.isDataValid()) {
			if (!tfArpIpList.getText().equals("")) {
				String[] ipStrList = tfArpIpList.getText().trim().split(";");
				if (ipStrList != null && ipStrList.length > 8) {
					Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_ARP_IP_OVER_FLOW"), 0, GuiLanguage.msgbox_title_message.tag_s, 0);
					return false;
				}

				for (int i = 0; i < ipStrList.length; i++) {
					if (RoseTools.strToIpv4(ipStrList[i]) == 0) {
						Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_ARP_IP_A_IP_IS_ERROR"), 0, GuiLanguage.msgbox_title_message.tag_s, 0);
						return false;
					}
				}
			}

			/** DNS重定向：参数合法性判定 */
			if (jobType == 8) {
				// The redirect list is rebuilt on every check. An empty field, or one showing the
				// tip text, means no redirect.
				redirectoryDnsServerIP.removeAllElements();

				String tempStr = tf_dns_server.getText();
				if (RoseString.isNull(tempStr) || tempStr.equals(GuiLanguage.text_tip_dns_redirection_input.tag_s)) {
					// 未设置DNS重定向
					return true;
				} else {
					int cnt = 0;
					String string;
					while (!tempStr.equals("")) {
						int index = tempStr.indexOf(";");
						if (index == -1) {
							string = tempStr;
							tempStr = "";
						} else {
							string = tempStr.substring(0, index);
							tempStr = tempStr.substring(index + 1);
						}

						if (RoseString.isNull(string)) {
							continue;
						}

						string = string.trim();
						if (!RoseString.isNull(string) && !RoseTools.isValidIpString(string)) {
							Dlg.showMessage(this, "[" + string + "] " + GuiLanguage.msgbox_invlid_ip_address, null, 0, GuiLanguage.msgbox_title_error, 0);
							tf_dns_server.requestFocus();

							return false;
						} else {
							redirectoryDnsServerIP.add(string);
							cnt++;

							if (cnt > 4) {
								Dlg.showMessage(this, GuiLanguage.msgbox_dns_redirectory_ip_count_must_less_or_equal_than_4, 0, GuiLanguage.msgbox_title_error, 0);
								return false;
							}

						}
					}

					// 第一台服务器的DNS服务器IP
					String server1DnsIP = tf_dns_server_left.getText();
					if (!RoseString.isNull(server1DnsIP) && !server1DnsIP.equals("0.0.0.0") && !RoseTools.isValidIpString(server1DnsIP)) {
						Dlg.showMessage(this, "[" + server1DnsIP + "] " + GuiLanguage.msgbox_invlid_ip_address, null, 0, GuiLanguage.msgbox_title_error, 0);
						tf_dns_server_left.requestFocus();

						return false;
					}

					if (server1DnsIP.equals("0.0.0.0")) {
						server1DnsIP = "";
					}

					// 第二台服务器的DNS服务器IP
					String server2DnsIP = tf_dns_server_right.getText();
					if (!RoseString.isNull(server2DnsIP) && !server2DnsIP.equals("0.0.0.0") && !RoseTools.isValidIpString(server2DnsIP)) {
						Dlg.showMessage(this, "[" + server2DnsIP + "] " + GuiLanguage.msgbox_invlid_ip_address, null, 0, GuiLanguage.msgbox_title_error, 0);
						tf_dns_server_right.requestFocus();

						return false;
					}

					if (server2DnsIP.equals("0.0.0.0")) {
						server2DnsIP = "";
					}

					// 两台服务器必须都设置DNS服务器,或都不设置
					if (RoseString.isNull(server1DnsIP) ^ RoseString.isNull(server2DnsIP)) {
						Dlg.showMessage(this, GuiLanguage.msgbox_server_dns_not_allowed_set_one_server, 0, GuiLanguage.msgbox_title_error, 0);
						return false;
					}
				}
			}

			return true;
		}

		return false;

	}

	/**
	 * Load balancing (type 10) is exempt. Otherwise each server's NIC column must be set on at
	 * least one row.
	 */
	private boolean checkActiveIpCountOfServer(boolean showTipBox) {
		if (10 == this.jobType) {
			return true;
		}

		// 1.检查本服务器是否有active ip
		// 2.检查对端服务器是否有active ip
		if (0 == getActiveIpCountOfServer(this.server1ColumnIndex)) {
			if (showTipBox) {
				Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_must_more_than_one.tag_s, new String[] { smallServerName }, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
				btn_add.requestFocusInWindow();
			}
			return false;
		}

		if (0 == getActiveIpCountOfServer(this.server2ColumnIndex)) {
			if (showTipBox) {
				Dlg.showMessage(this, GuiLanguage.msg_box_active_ip_must_more_than_one.tag_s, new String[] { bigServerName }, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
				btn_add.requestFocusInWindow();
			}
			return false;
		}
		return true;
	}

	/**
	 * Counts rows whose NIC cell for that column holds at least one NIC; an empty table gives 0.
	 */
	private int getActiveIpCountOfServer(int server_number) {
		int rowCount = model_acticve_ip.getRowCount();
		if (0 >= rowCount) {
			return 0;
		}

		int count = 0;
		StructParamNic nic;
		for (int i = 0; i < rowCount; i++) {
			nic = (StructParamNic) model_acticve_ip.getValueAt(i, server_number);
			if (nic.getNicList().size() > 0) {
				count++;
			}
		}

		return count;
	}

	/**
	 * The name must be non-empty with no spaces after trimming. The upgrade sign length is checked
	 * when the upgrade feature is on.
	 */
	private boolean CheckGeneral() {
		String jobName = tf_job_name.getText().trim();
		if (jobName.equals("") || jobName.indexOf(" ") != -1) {
			Dlg.showMessage(this, GuiLanguage.msg_box_job_name_not_allowd_empty_or_include_space.tag_s, 0, GuiLanguage.msgbox_title_error.tag_s, 0);
			tf_job_name.requestFocus();
			return false;
		}

		if (RoseConst.isSupportJobUpgrade) {
			// 校验升级标识长度
			String upgradeSign = getSelectUpgradeSign();
			if (StructUpgrade.isExceedMaxLength(upgradeSign)) {
				Dlg.showMessage(this, GuiLanguageTools.getResource("UPGRADE_SING_LENGTH_LIMITED"), 0, GuiLanguage.msgbox_title_error, 0);
				cmbUpgradeSign.requestFocusInWindow();
				return false;
			}
		}

		return true;
	}

	void tfJobName_focusGained(FocusEvent event) {
		tf_job_name.selectAll();
	}

	/**
	 * The dialog is not resizable, but any smaller size is reset to 726 by originalHeigth.
	 */
	void dlgNewJob_componentResized(ComponentEvent event) {
		if (this.getWidth() < 726 || this.getHeight() < originalHeigth) {
			this.setSize(726, originalHeigth);
		}
	}

	/**
	 * Only a deselect after the dialog is shown asks for confirmation, on a new thread. Reply 0
	 * keeps it unchecked; any other reply re-checks it, and that SELECTED event is ignored here.
	 */
	void cbVerifyBringIn_itemStateChanged(ItemEvent event) {
		if (event.getStateChange() != ItemEvent.SELECTED) {
			if (!DiplayFinish) {
				return;
			}

			// 取消勾选时在后台线程中请求确认
			new Thread() {
				@Override
				public void run() {
					int reply = Dlg.showConfirm(DlgNewJob.this, GuiLanguage.msg_box_remove_verify_at_bring_in_operate_tip.tag_s, 0, GuiLanguage.msgbox_title_warn.tag_s, 2,
							0);
					if (reply == 0) {
						cb_verify_bring_in.setSelected(false);
					} else {
						cb_verify_bring_in.setSelected(true);
					}
				}

			}.start();
		}
	}

	void dlgNewJob_componentShown(ComponentEvent event) {
		this.DiplayFinish = true;
	}
        
    private JPanel panel_dns_server = new JPanel();    
    
    /**
     * State 1 is ItemEvent.SELECTED. A new job of type 11 asks for confirmation first, and any new
     * job then clears its data rules and NT services. Type 10 disables most pages, and leaving it
     * restores them.
     */
    private void responseJobTypeChanged(ItemEvent event)
    {
        if( 1 != event.getStateChange()) {  // 只處理選中事件
            return;
        }
        RoseObject selItem = (RoseObject)cb_type.getSelectedItem();
        if(this.jobType == selItem.tag_i) {  // 无变化
            return;
        }
        
        // dns設置只在類型8時顯示
        panel_dns_server.setVisible((8==selItem.tag_i));
        
        boolean needUpdatePanelAgent = false; 
        if(IsNewJob)   //新增作業時
        {
            if(11 == selItem.tag_i)  {  //只對作業類型MSSQL EX時
                cb_type.setPopupVisible(false);     //設置彈出框選中後,隱藏彈出框
                if( ! handMSSQLExJob()) {
                    return ;
                }else{
                    needUpdatePanelAgent = true ;
                }
            }

            clearAllData();
        }

        if(10 == selItem.tag_i) {  // 負載均衡
            if(IsNewJob) {
                resetActiveIpData();
            }
            handLoadBalancing(false);
        }else {
            if( 10 == this.jobType ) {  // 負載換成其他的
                handLoadBalancing(true);
            }
            
            // New jobs of any type other than 5 bind data and get the type's default NT services.
            if((5 != selItem.tag_i) &&(IsNewJob )){
                cb_bind_data.setSelected(true);
                pnlNt.setDefaultValue(selItem.tag_i, null);// set default nt service for current app
            }
        }
        
        this.jobType = selItem.tag_i; 
        this.appType = this.jobType;
        pnlAgent.initCompState(this.jobType);
        plDataRules.updateAppType(appType);
        // A new job resets the agent panel and its SID on non-zero osType or after the type 11
        // confirmation, and always resets the smart-sync file type.
        if(IsNewJob ) //添加作業的時候
        {
                if(0!=osType || needUpdatePanelAgent) {
                    pnlAgent.initialize(this.jobType);
                    // default value
                    pnlAgent.setSid(RoseOemTools.getDefaultSid(osType, appType));
                }
            pnlSmartSync.setDefaultFileType(this.jobType);    
        }
    }
    
    /**
     * On refusal the previous type is reselected. That event returns early in
     * responseJobTypeChanged because jobType is unchanged.
     */
    private boolean handMSSQLExJob() {
        String msg = GuiLanguageTools.getResource("MSG_ABOUT_MSSQL_EX");
        int ret = Dlg.showConfirm(this, msg, 0, GuiLanguage.msgbox_title_message, 2);
        if(0 != ret) {
            cb_type.setSelectedIndex(this.getJobTypeItemIndex());
            return false;
        }
        return true;
    }
    
    /**
     * Finds the combo index of the current jobType, or 0 when none matches.
     */
    private int getJobTypeItemIndex() {
        int index = model_cb_type.getSize() - 1;
        for (; index >= 0; index--) {
            RoseObject item = (RoseObject)model_cb_type.getElementAt(index);
            if(this.jobType == item.tag_i) {
                return index;
            }
        }
        
        return 0;
    }
    
    //切換到負載均衡時停用活動Ip、bind data等面板
    //而在其它狀態選中時恢復狀態
    private void handLoadBalancing(boolean enabled) {
        RoseTools.setPanelEnabled(pl_active_ip, enabled);
        if( ! RoseConst.isSupportUpdate) {
            RoseTools.setPanelEnabled(pl_bind_data, enabled);
        }
        RoseTools.setPanelEnabled(pl_Policy, pl_PolicyRestart, enabled);
        pnlPolicy.setEnabled(enabled);
        
        if(0 == osType) {
            RoseTools.setPanelEnabled(pnl_res_disk, enabled);
            if(RoseConst.isSupportArbitralDisk) {
                RoseTools.setPanelEnabled(plArbitral, enabled);
            }          
        }

        if (enabled) { //重新啟用時刷新備份資源列表
            cb_bind_data_itemStateChanged(null);
        }
    }
        
    
    /**
     * Only new jobs react, and only when the chosen cluster server id really changed. Then the
     * single-start panel, the agent panel's executable list and, on osType 0, the NT panel's
     * server are refreshed.
     */
    private void actSrvChanged(ItemEvent event) {
        if(event.getStateChange() != 1)
            return;
        if(!IsNewJob) {
            return;
        }
        if( ensureActiveServerChanged()) {
            refreshSingleStartPanel();
            refreshAgentPanel();
            if(0 == this.osType) {
                IOServer ioServer=RoseSys.getIOServerByClusterServerId(activeCluSrvID);
                if(null != ioServer) {
                    pnlNt.updateCurServerInfo(ioServer);
                }
            }
        }
    }
    
    private boolean ensureActiveServerChanged() {
        boolean ret = false;
        
        RoseObject item = (RoseObject)model_cb_switch_back.getSelectedItem();
        if(null != item && this.activeCluSrvID != item.tag_i) {
            this.activeCluSrvID = item.tag_i;
            ret = true;
        }
        return ret;
    }
    
    private void refreshSingleStartPanel() {
        if(RoseConst.isSupportSingleStart) {
            pnlSingleStart.respondActSrvChanged(this.activeCluSrvID);
        }
    }
    
    private void refreshAgentPanel() {
        ClusterHostServer newActiveServer = RoseSys.getCluHostServer(this.activeCluSrvID);
        if( null != newActiveServer )
        {
            pnlAgent.clearData();
            pnlAgent.initialize(this.appType, "", newActiveServer.getIoServer()); // update exe list for the new active server
        }
    }    
    
    /**
     * Error messages are owned by the IP input dialog so they appear over it.
     */
    private boolean check_input_ip(String ip) {
        if( RoseTools.isValidIpString(ip)) {
            return true;
        }else {
            Dlg.showMessage(dlg_ip_input,"["+ip+"] "+GuiLanguage.msg_box_value_is_invalidate.tag_s,
                    0, GuiLanguage.msgbox_title_error.tag_s, 0);
            return false;
        }
    }

    /**
     * Null or blank names are rejected without a message.
     */
    private boolean check_modify_alias(String name) {
        if(name == null)
            return false;
        
        name = name.trim();
        if(name.equals(""))
            return false;
        return true;
    }
    
    /**
     * Blank names and names containing any of the configured invalid characters are rejected with
     * a message naming that character.
     */
    private boolean check_add_alias(String name) {
        if(name == null)
            return false;
        
        name = name.trim();
        if(name.equals("")) {
            Dlg.showMessage(dlgInputString,
                    GuiLanguage.msg_box_host_alias_can_not_be_empty.tag_s,
                    0, GuiLanguage.msgbox_title_error.tag_s, 0);
            return false;
        }
        
        int cnt = RoseConst.Alias_FileSharedName_Invalid_Char.length;
        for(int i = 0; i < cnt; i++) {
            int index = name.indexOf(RoseConst.Alias_FileSharedName_Invalid_Char[i]);
            if(index != -1)
            {
                Dlg.showMessage(dlgInputString
                                ,GuiLanguage.msg_box_host_alias_include_invalid_character.tag_s + " "+ 
                                RoseConst.Alias_FileSharedName_Invalid_Char[i]
                                , 0
                                ,GuiLanguage.msgbox_title_error.tag_s
                                ,0);
                return false;
            }
        }

        return true;
    }
    
    /**
     * A name equal to another row's alias is rejected; the selected row itself is skipped so it
     * may keep its name.
     */
    public boolean modify_a_alias(String name) {
        if(RoseString.isNull(name))
            return false;
        
        int cnt = alias_model.getRowCount();
        int sel = tb_alias.getSelectedRow();
        String alias;
        
        for(int i = 0; i < cnt; i++) {
            if(i != sel) {
                alias = (String)tb_alias.getValueAt(i, 1);
                if(name.equals(alias)) {
                    Dlg.showMessage(dlgInputString,"["+name+"] "+GuiLanguage.msg_box_host_alias_alread_exist.tag_s,
                            0,
                            GuiLanguage.msgbox_title_error.tag_s,
                            0);
                    return false;
                }
            }
        }
        tb_alias.setValueAt(name, sel, 1);
        tb_alias.repaint();
        return true;
    }
    
    /**
     * When aliases would outnumber IP rows, it warns, and reply 1 cancels. Duplicates are
     * rejected, and the new row is numbered cnt + 1.
     */
    public boolean add_a_alias(String name) {
        if(RoseString.isNull(name))
            return false;
        
        int cnt = tb_alias.getRowCount();
        int cnt_active_ip = model_acticve_ip.getRowCount();
        if((cnt  >= cnt_active_ip) && (cnt != 0)) {
        	int reply = Dlg.showConfirm(dlgInputString, GuiLanguage.msg_box_host_alias_more_than_activeip.tag_s, 0, GuiLanguage.msgbox_title_warn.tag_s, 2, 0);
            if(reply == 1)
                return false;
        } 
       
        String alias;
        for(int i = 0; i < cnt; i++) {
            alias = (String)tb_alias.getValueAt(i, 1);
            if(name.equals(alias)) {
                Dlg.showMessage(dlgInputString, "["+ name + "] "+GuiLanguage.msg_box_host_alias_alread_exist.tag_s,
                        0, GuiLanguage.msgbox_title_error.tag_s, 0);
                return false;
            }
        }
        
        Vector<String> vec = new Vector<String>(2,1);
        vec.add(MutilAliasString + (cnt+1));
        vec.add(name);
        
        alias_model.addRow(vec);
        return true;
    }

    // flag: 0 修改活動ip, 1 添加別名, 2 修改別名
    public boolean checkInputStringValid(int flag, String string) {
        switch (flag) {
            case 0: {
                    return check_input_ip(string);
                }
            case 1: {
                    return check_add_alias(string);
                }
            case 2: {
                    return check_modify_alias(string);
                }
            default: {
                    return false;
            }
        }  
    }
    
    /**
     * Only the alias flags 1 and 2 are handled here; IP input arrives through the IP dialog
     * callbacks.
     */
    public boolean DealInputEvent(int flag,String strings) {
        switch (flag) {
            case 1: {
                return add_a_alias(strings);
            }
            case 2: {
                return modify_a_alias(strings);
            }
            default: {
                return false;
        }
    }
    }
    /**
     * Returns false for flags 0 to 2 and true for any other flag.
     */
    public boolean InputInvalidDisposeDialog(int flag) {
        switch (flag) {
            case 0: {
                return false;
            }
            case 1: {
                return false;
            }
            case 2: {
            	return false;
            }
            default: {
                return true;
            }
        }
	}



    /**
     * Opens the share input in add mode (0); the result comes back through
     * addFileSharedNameAndPath.
     */
    void btn_file_shared_add_actionPerformed(ActionEvent e) {
        IOServer ioServer=RoseSys.getIOServerByClusterServerId(cluSrvID);
        if(null == ioServer) {
            return ;
        }
        dlgFileShared = new DlgFileSharedInput(GuiMain.getDlgParent(), this, ioServer.get_server_io_id(), 0, "FR_ADD_FILE_SHARED");
        RoseTools.toCenter(dlgFileShared);
        dlgFileShared.setVisible(true);
    } 

    /**
     * State 2 is ItemEvent.DESELECTED. Changes made before initial completes are ignored, so the
     * caller's cluSrvID survives the initial selection.
     */
    void cb_active_server_itemStateChanged(ItemEvent e) {
        if(e.getStateChange() == 2 || ! initFinished)
            return;
        RoseObject obj = (RoseObject)cb_active_server.getSelectedItem();
        if(obj == null)
            return;
        
        cluSrvID = obj.tag_i;
        activeServer = obj.tag_s;
    }

    /**
     * cnt is taken before the removal. When the last row goes, both buttons are disabled;
     * otherwise the previous row, or row 0, is selected.
     */
    void btn_file_shared_delete_actionPerformed(ActionEvent e) {
        int row = tb_file_shared.getSelectedRow();
        int cnt = tb_file_shared.getRowCount();
        
        if(row >= 0)
        {
            model_table_file_shared.removeRow(row);
        }
        if(cnt == 1) {
            btn_file_shared_delete.setEnabled(false);
            btn_file_shared_modify.setEnabled(false);
        }else {
            if(row == 0) {
                tb_file_shared.setRowSelectionInterval(0,0);
            }else {
                tb_file_shared.setRowSelectionInterval(row-1,row-1);
            }
        }
    }

    private GridLayout gridLayout2 = new GridLayout();
    private JPanel jPanel48 = new JPanel();
    private JPanel jPanel42 = new JPanel();
    private JPanel jPanel39 = new JPanel();
    private GridLayout gridLayout7 = new GridLayout();
    private JPanel jPanel43 = new JPanel();
    private GridLayout gridLayout9 = new GridLayout();
    private GridLayout gridLayout8 = new GridLayout();
    private JPanel jPanel58 = new JPanel();
    private JPanel jPanel46 = new JPanel();
    private JLabel lb_sync_time_unit = new JLabel();
    private JPanel jPanel44 = new JPanel();
    private JLabel lb_sel_rule = new JLabel();
    private JLabel lb_sel_model = new JLabel();
    private JPanel jPanel47 = new JPanel();
    private JPanel jPanel49 = new JPanel();
    private JPanel jPanel38 = new JPanel();
    private GridLayout gridLayout10 = new GridLayout();
    private JPanel jPanel50 = new JPanel();
    private JPanel jPanel45 = new JPanel();
    private JPanel jPanel65 = new JPanel();
    private JPanel jPanel66 = new JPanel();
    private JPanel jPanel67 = new JPanel();
    private JPanel jPanel69 = new JPanel();

    /**
     * Opens the string input with flag 1; the value comes back through checkInputStringValid and
     * DealInputEvent.
     */
    void btn_alias_add_actionPerformed(ActionEvent e) {
        dlgInputString = new DlgInputString(GuiMain.getDlgParent(),"FR_INPUT_ADD_ALIAS", this, 1);
        RoseTools.toCenter(dlgInputString);
        dlgInputString.setVisible(true);
    }

    void btn_alias_modify_actionPerformed(ActionEvent e) {
        int row = tb_alias.getSelectedRow();
        String string;
        if(row == -1)
            return;
        string = (String)alias_model.getValueAt(row, 1);
        dlgInputString = new DlgInputString(GuiMain.getDlgParent(),"FR_INPUT_MODIFY_ALIAS", this, 2);
        dlgInputString.initValue(string);
        RoseTools.toCenter(dlgInputString);
        dlgInputString.setVisible(true);
    }

    /**
     * Rows after the removed one are renumbered. Example: removing row 1 of 3 makes the former
     * third row prefix2.
     */
    void btn_alias_delete_actionPerformed(ActionEvent e) {
        int row = tb_alias.getSelectedRow();
        int cnt = tb_alias.getRowCount();
        if(row >= 0) {
            alias_model.removeRow(row);
            String nstr;
            for(int i = row; i < cnt-1; i++) {
                nstr = MutilAliasString + (i+1);
                alias_model.setValueAt(nstr, i, 0);
            }

            if(cnt == 1) {
                btn_alias_delete.setEnabled(false);
                btn_alias_modify.setEnabled(false);
            }else {
                if(row == 0) {
                    tb_alias.setRowSelectionInterval(0,0);
                }else {
                    tb_alias.setRowSelectionInterval(row-1,row-1);
                }
            }
        }
    }

    /**
     * Runs on the worker thread started by OK. Arbitral groups come first, then the job; the
     * dataset, connection, smart-sync and diff-verify steps run only when data is bound and the
     * job step succeeded, each one only if the previous returned 0.
     */
    public void run() {
        createConnect = false;
        createDataset = false;
        
        if(RoseConst.isSupportArbitralDisk) {
            if (!this.isNewGroupArbitralSucess()) {
                btn_ok.setEnabled(true);
                btn_cancel.setEnabled(true);
                return;
            }
        }
        
        int errorNo = executeAppServiceCommand();    
        
        //綁定數據時才創建數據集、連接,否則只創建服務
        if((0 == errorNo) && this.cb_bind_data.isSelected()) {
            if(0 == errorNo) {
                errorNo = this.executeDatasetCommand();
            }
            if(0 == errorNo) {
                errorNo = this.executeConnectionCommand();
            }
            if(0 == errorNo) {
                errorNo = this.executeSmartSync();
            }
            if(0 == errorNo) {
                errorNo = this.executeDifVerifyCmd();
            }
        }
        
        // On error it shows the code, rolls back and re-enables the buttons. On success it logs
        // 113 for a new job or 111 for a modified one when changed, flushes the monitor config and
        // closes.
        if(0 != errorNo) {  //任一步出錯,則回滾動作
            String logString = this.IsNewJob?GuiLanguage.msg_box_create_job_error.tag_s : GuiLanguage.msg_box_modify_job_error.tag_s;
            Dlg.showMessage(this,
                            logString, 
                            errorNo, 
                            GuiLanguage.title_create_new_job.tag_s, 
                            0);
            rollback();
            btn_ok.setEnabled(true);
            btn_cancel.setEnabled(true);
        }
        else{
            //新增作業則記錄新增日誌, 修改則記錄修改日誌
            if (isJobChanged) {
                int logCode = this.IsNewJob?113 : 111;
                GuiCenter.addInformationLog(true, logCode, 0, this.activeServer, this.jobName);
            }
            //刷新配置缓存
            resMonCfgMgr.deal();
            resMonCfgMgr.destroy();
            dispose();
        }
    }
    
    /**
     * A created connection is deleted first, and a failed delete stops the rollback. A created
     * dataset is then deleted, and a new job is removed only when that deletion succeeded.
     */
    private void rollback() {
        //回滚至未添加时的状态
        if(this.createConnect && !deleteConnection()) {
            return;
        }
        
        if(this.createDataset && deleteDataset() && this.IsNewJob) {
            deleteJob();
        }
    }   

    
    /**
     * Opens the share input in modify mode (1), prefilled from the selected row; nothing happens
     * without a selection or IO server.
     */
    void btn_file_shared_modify_actionPerformed(ActionEvent e) {
        IOServer ioServer=RoseSys.getIOServerByClusterServerId(cluSrvID);
        int row = tb_file_shared.getSelectedRow();
        if(null != ioServer && row >= 0) {
            String name = (String)model_table_file_shared.getValueAt(row, 0);
            String path = (String)model_table_file_shared.getValueAt(row, 1);
            dlgFileShared = new DlgFileSharedInput(GuiMain.getDlgParent(), this,ioServer.get_server_io_id(), 1, "FR_MODIFY_FILE_SHARED");
            dlgFileShared.initNameAndPath(name, path);
            RoseTools.toCenter(dlgFileShared);
            dlgFileShared.setVisible(true);
        }
    }

    //添加或修改共享名和共享路徑
    //共享名或共享路徑已存在時拒絕
    public boolean addFileSharedNameAndPath(int OPType,String SharedName,String sharedPath)    {
        int row=tb_file_shared.getSelectedRow();
        for(int i = model_table_file_shared.getRowCount()-1 ; i >= 0 ; i--)    {
            String name = (String)model_table_file_shared.getValueAt(i, 0);
            String path = (String)model_table_file_shared.getValueAt(i, 1);
            if((OPType != 1) || (i != row)) {
                if(name.toLowerCase().equals(SharedName.toLowerCase()))    {
                    Dlg.showMessage(dlgFileShared," [" + SharedName + "] "+ GuiLanguage.msg_box_file_shared_name_repeat.tag_s, 
                            0, GuiLanguage.msgbox_title_error.tag_s, 0);
                    return false;
                }
                if(path.toLowerCase().equals(sharedPath.toLowerCase())) {
                    Dlg.showMessage(dlgFileShared," [" + sharedPath + "] "+ GuiLanguage.msg_box_file_shared_path_repeat.tag_s, 
                            0, GuiLanguage.msgbox_title_error.tag_s, 0);
                    return false;
                }
            }
        }

        if(OPType == 1) {
            model_table_file_shared.setValueAt(SharedName, row, 0);
            model_table_file_shared.setValueAt(sharedPath, row, 1);
        }else {
            Vector<Object> vec = new Vector<Object>(2,1);
            
            vec.add(SharedName);
            vec.add(sharedPath);
        
            model_table_file_shared.addRow(vec);
        }
        return true;
    }

    /**
     * Buttons follow the selection, then appUpdateOperateLimit disables them again while the job
     * is updating or detached.
     */
    void tb_active_ip_valueChanged(ListSelectionEvent event) {
        int row = tb_active_ip.getSelectedRow();
        btn_modify.setEnabled(row >= 0);
        btn_delete.setEnabled(row >= 0);
        
        appUpdateOperateLimit();
    }

    void tb_alias_select_value_changed(ListSelectionEvent event) {
        if(isPreview)    return;
        int row = tb_alias.getSelectedRow();
        btn_alias_delete.setEnabled(row >= 0);
        btn_alias_modify.setEnabled(row >= 0);
    }

	/**
	 * Revalidates and repaints while a cell is being edited, so the editor follows the new
	 * selection.
	 */
	void tb_file_shared_select_value_changed(ListSelectionEvent event) {
		if (isPreview)
			return;
		int row = tb_file_shared.getSelectedRow();

		btn_file_shared_delete.setEnabled(row >= 0 );
		btn_file_shared_modify.setEnabled(row >= 0 );

		if (tb_file_shared.isEditing()) {
			tb_file_shared.invalidate();
			tb_file_shared.validate();
			tb_file_shared.repaint();
		}
	}

	/**
	 * Modify and delete need a selected row outside preview; the update limit is then applied
	 * again.
	 */
	void tb_disk_list_select_value_changed(ListSelectionEvent event) {
		int ind = tb_disk_list.getSelectedRow();
		btn_mod_disk.setEnabled(ind >= 0 && !isPreview);
		btn_del_disk.setEnabled(ind >= 0 && !isPreview);

		appUpdateOperateLimit();
	}

	/**
	 * Turning binding on while single-start is active asks first. Reply 2 undoes the check, and
	 * otherwise single-start stays on unless the reply is 0.
	 */
	void cb_bind_data_actionPerformed(ActionEvent e) {
		if (isPreview) 
			return;
		boolean isSelected = cb_bind_data.isSelected();
		if (isSelected && pnlSingleStart.isSingleStart()) {
			int replay = Dlg.showConfirm(this, GuiLanguageTools.getResource("TXT_CFM_DATA_SINGLE_START"), 0, 
					GuiLanguage.msgbox_title_message, 1);
			if (replay == 2) {
				cb_bind_data.setSelected(false);
				return;
			} else {
				pnlSingleStart.setSingleStart(replay != 0);
			}
		}
	}

	/**
	 * Also called with null from initial_dataset and handLoadBalancing. For any type other than 10
	 * it updates the take-over controls, the policy panel and single-start; smart-sync and the
	 * data page always follow the checkbox.
	 */
	void cb_bind_data_itemStateChanged(ItemEvent e) {
		if (isPreview)
			return;
		boolean isSelected = cb_bind_data.isSelected();

		// 内容同步页面
		if (10 != jobType) {
			plDataRulePolicy.setVerifyTakeOverEnable(isSelected);
			cb_start_cnn_take_over.setEnabled(isSelected);

			
			pnlPolicy.handDataBindEvent(isSelected);
			pnlSingleStart.updateBindData(isSelected);			
		}
		
		// 智能同步开关
		pnlSmartSync.setEnabled(isSelected);
		
		adjustDataPageEnableState(isSelected);
	}
	
	/**
	 * Each timeout control is enabled only when its mode is both selected and enabled; the sync
	 * field also needs the timeout box checked.
	 */
	private void adjustDataModelEnableState() {
		boolean bSync = rb_sync.isSelected() && rb_sync.isEnabled();
		boolean bAsync = rb_async.isSelected() && rb_async.isEnabled();
		cb_sync_timeout.setEnabled(bSync);
		tf_sync_timeout.setEnabled(bSync && cb_sync_timeout.isSelected());
		lb_sync_time_unit.setEnabled(bSync);

		lb_async_timeout.setEnabled(bAsync);
		tf_async_timeout.setEnabled(bAsync);
		lb_async_time_unit.setEnabled(bAsync);
	}
	
	/**
	 * When data is bound, osType 0 and 2 disable sync and force async, while other systems allow
	 * both; unbound data disables both modes.
	 */
	private void adjustDataPageEnableState(boolean bind_data) {
		pnlSelConnIp.updateIpSelButtonStatus(bind_data);

		lb_sel_model.setEnabled(bind_data);
		lb_sel_rule.setEnabled(bind_data);

		plDataRules.setEnabled(bind_data);
		plDataRulePolicy.setEnabled(bind_data);

		tf_sync_timeout.setEnabled(bind_data);
		if(bind_data) {
			if( 0 == osType || 2 == osType ) {
				rb_sync.setEnabled(false);
				rb_async.setSelected(true);
			} else {
				rb_sync.setEnabled(true);
			}

			rb_async.setEnabled(true);
		} else {
			rb_sync.setEnabled(false);
			rb_async.setEnabled(false);
		}
		
		adjustDataModelEnableState();
	}

	/**
	 * The sync timeout field follows its checkbox only while sync is selected.
	 */
	void cb_sync_timeout_itemStateChanged(ItemEvent e) {
		if (rb_sync.isSelected()) {
			if (cb_sync_timeout.isSelected()) {
				tf_sync_timeout.setEnabled(true);
			} else {
				tf_sync_timeout.setEnabled(false);
			}
		}

	}
	private JPanel jPanel73 = new JPanel();
	private JPanel jPanel74 = new JPanel();
	private TitledBorder title_border_dns_redirect;
	private JLabel lb_dns_server = new JLabel();
	private JPanel jPanel212 = new JPanel();
	private JPanel jPanel77 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private FlowLayout flowLayout5 = new FlowLayout();
	private FlowLayout flowLayout7 = new FlowLayout();
	private FlowLayout flowLayout8 = new FlowLayout();
	private FlowLayout flowLayout9 = new FlowLayout();
	private JPanel jPanel82 = new JPanel();
	private JPanel jPanel83 = new JPanel();
	private FlowLayout flowLayout11 = new FlowLayout();
	private JPanel jPanel79 = new JPanel();
	private JPanel jPanel55 = new JPanel();
	private JScrollPane jScrollPane5 = new JScrollPane();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel78 = new JPanel();

	/**
	 * At least one rule is required. Except on osType 1, the uppercased first letter of each rule
	 * path must not appear anywhere in any disk mount point; example: rule "d:\data" with mount
	 * point "DE" is rejected.
	 */
	boolean checkRulesValidity()

	{
		if (new_rule_vector.size() == 0) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessage(this, GuiLanguage.msgbox_have_a_include_rule,
					0, GuiLanguage.msgbox_title_error, 0);
			return false;
		}

		if (1 == osType) {
			return true;
		}

		for (int n = 0; n < new_rule_vector.size(); n++) {
			struct_dataset_rule ds = new_rule_vector.get(n);
			for (int m = 0; m < tb_disk_list.getRowCount(); m++) {
				struct_res_disk_data disk = (struct_res_disk_data) ((RoseObject) tb_disk_model.getValueAt(m, 0)).tag_o;
				char c = ds.getPath().charAt(0);
				c = Character.toUpperCase(c);
				String p = disk.getMountPoint();
				for (int i = 0; i < p.length(); i++) {
					char prt = p.charAt(i);
					if (c == prt) {
						Dlg.showMessage(this, GuiLanguage.msgbox_munt_point_and_rule_is_same,
								0, GuiLanguage.msgbox_title_error, 0);
						return false;
					}
				}
			}

		}
		
		if (!plDataRulePolicy.checkValidate(true)) {
			return false;
		}

		return true;

	}

	/**
	 * Removes dataset, finds the longest other rule path that strictly prefixes its path, and
	 * drops the new rule when that parent already covers it. Without a parent, exclusions are
	 * dropped. Example: parent include-recursive "C:\a\" and new include "C:\a\b" is not added.
	 */
	void optimizeRulesCollection(struct_dataset_rule dataset, Vector<struct_dataset_rule> v) {
		String path = dataset.getPath();

		boolean isinclude = dataset.isInclude(), isAdd = true;
		// True when the path ends with the platform separator of the machine running this code.
		boolean isfile = path.lastIndexOf(File.separatorChar) == path.length() - 1;
		int v_count;

		v.removeElement(dataset);

		v_count = v.size();
		int location = -1, tmp = 0;
		struct_dataset_rule ds_L = null;
		for (int lg = 0; lg < v_count; lg++) {
			ds_L = v.elementAt(lg);
			if (path.indexOf(ds_L.getPath()) == 0 && !path.equals(ds_L.getPath())) {
				if (ds_L.getPath().length() > tmp) {
					tmp = ds_L.getPath().length();
					location = lg;
				}
			}
		}
		if (location != -1) {
			ds_L = v.elementAt(location);
			if (!ds_L.isInclude() && ds_L.isRecsub() && !isinclude)
				isAdd = false;
			else if (ds_L.isInclude() && ds_L.isRecsub() && isinclude)
				isAdd = false;
			else if (!ds_L.isInclude() && !ds_L.isRecsub() && isinclude && dataset.isRecsub())
				isAdd = false;
			else if (ds_L.isInclude() && !ds_L.isRecsub() && !isinclude)
				isAdd = false;
		} else {
			if (!isinclude)
				isAdd = false;
		}

		if (!isAdd)
			return;

		// Reconciles rules with the same path: a rule that covers or is covered by the new one is
		// removed or blocks the addition, and the index and count step back after each removal.
		for (int i = 0; i < v_count; i++) {
			struct_dataset_rule ds = v.elementAt(i);
			if (ds.getPath().equals(path)) {
				if (isfile
						&& ((isinclude && ds.isInclude()) || (!isinclude && !ds.isInclude())))
					isAdd = false;
				else if (isfile) {
					v.removeElement(ds);
					v_count--;
					i--;
				} else if (isinclude && dataset.isRecsub() && ds.isInclude() && ds.isRecsub())
					isAdd = false;
				else if (isinclude && dataset.isRecsub() && ds.isInclude() && !ds.isRecsub()) {
					v.removeElement(ds);
					v_count--;
					i--;
				} else if (isinclude && !dataset.isRecsub() && ds.isInclude() && ds.isRecsub())
					isAdd = false;
				else if (isinclude && ds.isInclude())
					isAdd = false;
				else if ((isinclude && dataset.isRecsub() && !ds.isInclude() && ds.isRecsub())
						|| (!isinclude && dataset.isRecsub() && ds.isInclude() && ds.isRecsub())) {
					v.removeElement(ds);
					v_count--;
					i--;
					isAdd = false;
				} else if ((isinclude && !dataset.isRecsub() && !ds.isInclude())
						|| (!isinclude && ds.isInclude() && !ds.isRecsub())) {
					v.removeElement(ds);
					v_count--;
					i--;
					isAdd = false;
				}
			}
		}

		// A surviving rule is inserted at the front of the list.
		if (isAdd)
			v.insertElementAt(dataset, 0);
	}

	/**
	 * On a "/" platform the path must start with "/", and each backslash must be followed by "\",
	 * "*" or "?"; for example "/a\*b" passes and "/a\b" fails. Elsewhere the path needs drive C to
	 * Z with ":\" at index 1, so "D:\data" passes and "C:data" fails.
	 */
	boolean checkpathvalid(String path) {
		if (path == null || path.trim().length() == 0) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessageDialog(this, GuiLanguage.msgbox_rule_path_is_null,
					GuiLanguage.msgbox_title_error.toString(),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (File.separatorChar == '/' && path.indexOf('/') != 0) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessageDialog(this, GuiLanguage.msgbox_invalid_rule_path,
					GuiLanguage.msgbox_title_error.toString(),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (File.separatorChar == '/' && path != null) {
			for (int i = 0; i < path.length(); i++) {
				if (path.charAt(i) == '\\') {
					if (i + 1 == path.length() || path.charAt(i + 1) != '\\' && path.charAt(i + 1) != '*'
							&& path.charAt(i + 1) != '?') {
						Toolkit.getDefaultToolkit().beep();
						Dlg.showMessageDialog(this, GuiLanguage.msgbox_character_pair_error);
						return false;
					}
					i++;
				}
			}
		} else if ((File.separatorChar != '/' && path.indexOf('/') != -1)
				|| (path.indexOf(':') != -1 && path.lastIndexOf(':') != 1) || path.indexOf('"') != -1
				|| path.indexOf('<') != -1 || path.indexOf('>') != -1 || path.indexOf('|') != -1) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessageDialog(this, GuiLanguage.msgbox_filename_include_particular_character,
					GuiLanguage.msgbox_title_error.toString(),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else if ((Character.toUpperCase(path.charAt(0)) < 'C' || Character.toUpperCase(path.charAt(0)) > 'Z')
				|| path.indexOf(":\\") != 1) {
			Toolkit.getDefaultToolkit().beep();
			Dlg.showMessage(this, GuiLanguage.msgbox_have_a_include_rule,
					0, GuiLanguage.msgbox_title_error, 0);
			return false;
		}

		return true;
	}

	/**
	 * Installs localized texts for components and borders. The tab title keys are listed in the
	 * order jbInit adds the tabs, and this runs before init_system_diff removes any.
	 */
	void initMultiLanguage() {
		Object[][] list = { 
				{ lbArpIp, "LB_ARP_IP_LIST" },
				{ btn_add, "BTN_ADD" },
				{ btn_delete, "BTN_DEL" }, 
				{ btn_modify, "BTN_MODIFY" }, 
				{ btn_ok, "BTN_OK" },
				{ btn_cancel, "BTN_CANCEL" }, 
				{ btn_file_shared_add, "BTN_ADD" },
				{ btn_file_shared_modify, "BTN_MODIFY" },
				{ btn_file_shared_delete, "BTN_DEL" }, 
				{ btn_alias_add, "BTN_ADD" },
				{ btn_alias_modify, "BTN_MODIFY_I" }, 
				{ btn_alias_delete, "BTN_DEL_L" },
				{ lb_job_name, "LB_NAME" }, 
				{ lb_job_id, "LB_EXTEND_LOG_MSGID_TEXT" },
				{ lb_type, "LB_TYPE" }, 
				{ lb_group_id, "LB_GROUP_ID" },
				{ lb_active_server, "LB_DEFAULT_SERVER" }, 
				{ lb_job_order, "LB_JOB_ORDER" },
				{ cb_switch_back, "CB_SWITCH_BACK" }, 
				{ tb_border_active_ip, "TB_ACTIVE_IP" },
				{ tb_holding_nic, "TB_HOLDING_NIC" }, 
				{ lb_dns_server, "LB_DNS_SERVER" },
				{ cb_verify_bring_in, "CB_VERIFY_BRING_IN" },
				{ cbErrorSwitch, "DLG_CNN_FAILOVER_CB_AUTO_FIALOVER" },
				{ cbSyncTime, "TEXT_SWITCH_SYNC_TIME" },
				{ lbRestartTime, "LB_RESTART_TIMES" },
				{ title_border_file_shared, "TITLE_BORDER_FILE_SHARED" },
				{ title_border_host_alias, "TITLE_BORDER_HOST_ALIAS" }, 
				{ title_border_dns_redirect, "TITLE_BORDER_DNS_REDIRECT" },
				
			
		    	{ cb_bind_data, "CB_NEW_JOB_BIND_DATA" },
				{ lb_sel_model, "LB_NEW_JOB_SEL_MODEL" },
				{ rb_sync, "RB_NEW_JOB_SYNC" },
				{ cb_sync_timeout, "CB_NEW_JOB_SYNC_TIMEOUT" },
				{ lb_sync_time_unit, "LB_NEW_JOB_SYNC_TIME_UNIT" },
				{ rb_async, "RB_NEW_JOB_ASYNC" },
				{ lb_async_timeout, "LB_NEW_JOB_ASYNC_TIMEOUT" },
				{ lb_async_time_unit, "LB_NEW_JOB_ASYNC_TIME_UNIT" },
				
				{ lb_sel_rule, "LB_NEW_JOB_SEL_RULE" },
			
				{ btn_add_disk, "BTN_ADD" },
				{ btn_mod_disk, "BTN_MODIFY" },
				{ btn_del_disk, "BTN_DELETE" }, 
				
				{ lb_shutdownTime, "LB_SHUTDOWN_TIME" },
				{ lbErrorDelayTime, "LB_ERROR_DELAY_TIME" },
				
				{ lbNotice, "TA_POLICY_RESTART_NOTICE" },
				{ lbRestartTime, "LB_MAX_RESTART_TIME" },
				{ rbNotResetRestartTime, "RB_NOT_CLEAR_CURRENT_RESTART_TIME" },
				{ rbResetInterval, "LB_CREAR_RESTART_TIME_INTERVAL" },
				{ lbIntervalUnit, "LB_CLEAR_CURRENT_RESTART_TIME_UNIT" } };
		GuiLanguageTools.installMultiLanguage(list);

		Object[] List = { "TABTITLE_GENERAL", "TABTITLE_IP", "TABTITLE_DATA", "TABTITLE_POLICY", "TABTITLE_SHARE_DISK",
				"TABTITLE_ARBITRAL_DISK", "TABTITLE_FILE_SHARED_AND_ALIAS", "TABTITLE_NT_SERVICE", "TEXT_PROC_RES", 
				"TABTITLE_AGENT" };
		GuiLanguageTools.install_tabbed_panel_title_multi_language(tb_main, List);
	}
	
	/**
	 * Removes the data, disk and arbitral pages and rebuilds the policy page with the third-party
	 * IP panel, the hidden sync-time box and a filler. The other policy controls stay off screen
	 * but are still read.
	 */
	private void adjustComponentsForSingleHost() {
		tb_main.remove(pl_bind_data);
		tb_main.remove(pnl_res_disk);
		tb_main.remove(plArbitral);
		cbSyncTime.setVisible(false);
		
		pl_Policy.removeAll();
		pl_Policy.add(pnlResIp, 
				new GridBagConstraints(GridBagConstraints.RELATIVE,
						GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0
						, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 10), 0,
						0));
		
		pl_Policy.add(cbSyncTime, 
				new GridBagConstraints(GridBagConstraints.RELATIVE,
						GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0
						, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 10), 0,
						0));
		
		pl_Policy.add(new JPanel(), 
				new GridBagConstraints(GridBagConstraints.RELATIVE,
										GridBagConstraints.RELATIVE, 0, 0, 1.0, 1.0,
										GridBagConstraints.WEST,
										GridBagConstraints.BOTH, new Insets(2, 10, 0, 10), 0,
										0));
	}
	
	 /**
	  * Selects by page constant; the panel must still be a tab, because setSelectedComponent
	  * rejects a component the pane does not hold.
	  */
	 public void setSeletctPage(int page) {
		 Component pnlSelect = getPage(page);
		 tb_main.setSelectedComponent(pnlSelect);
	 }

	// 按页序号返回对应的配置页面，未知序号返回 null
	private Component getPage(int page) {
		Component c = null;
		switch (page) {
			case 0:
				c = pl_general;
				break;
			case 1:
				c = pl_active_ip;
				break;
			case 2:
				c = pl_bind_data;
				break;
			case 3:
				c = pl_Policy;
				break;
			case 4:
				c = pnl_res_disk;
				break;
			case 5:
				c = plArbitral;
				break;
			case 6:
				c = pl_alias_file_shared;
				break;
			case 7:
				c = pnlNt;
				break;
			case 8:
				c = pnlProcRes;
				break;
			case 9:
				c = pl_agent;
				break;
			default:
				break;
		}
		return c;
	}

	/**
	 * "Do not reset" makes the interval read-only; choosing the interval option makes it editable
	 * again.
	 */
	void cbNotResetRestartTime_itemStateChanged(ItemEvent e) {
		boolean selected = rbNotResetRestartTime.isSelected();
		tf_reset_interval.setEditable(!selected);
	}

	/**
	 * Used when a new job's type changes: rules, NT services on osType 0 and rule authorizations
	 * are reset.
	 */
	private void clearAllData() {
		plDataRules.clearData();
		new_rule_vector.clear();
		if (0 == osType) {
			pnlNt.clearData();
		}
		plDataRules.resetAuth();
	}

	/**
	 * Empties the IP table, the ARP list and the third-party panel, and sets the error delay to 0,
	 * for a new job switching to load balancing.
	 */
	private void resetActiveIpData() {
		model_acticve_ip.setRowCount(0);
		tfArpIpList.setText("");
		tfErrorDelayTime.setText("0");
		pnlResIp.resetData();
	}

	/**
	 * Key releases are ignored. Escape cancels when allowed. Enter triggers the focused listed
	 * button, or OK otherwise, so Enter on a share-disk button triggers OK.
	 */
	@Override
	public void responeKeyboardEvent(int keyID, int keyCode, char keyChar, Object source) {
		if (keyID == KeyEvent.KEY_RELEASED)
			return;
		if (keyCode == KeyEvent.VK_ESCAPE) {
			if (btn_cancel.isEnabled())
				btnCancel_actionPerformed(null);
		} else if (keyCode == KeyEvent.VK_ENTER) {
			if (source == btn_add)
				btn_add_actionPerformed(null);
			else if (source == btn_delete)
				btn_delete_actionPerformed(null);
			else if (source == btn_modify)
				btn_modify_actionPerformed(null);
			else if (source == btn_cancel)
				btnCancel_actionPerformed(null);
			else if (source == btn_alias_add)
				btn_alias_add_actionPerformed(null);
			else if (source == btn_alias_delete)
				btn_alias_delete_actionPerformed(null);
			else if (source == btn_alias_modify)
				btn_alias_modify_actionPerformed(null);
			else if (source == btn_file_shared_add)
				btn_file_shared_add_actionPerformed(null);
			else if (source == btn_file_shared_delete)
				btn_file_shared_delete_actionPerformed(null);
			else if (source == btn_file_shared_modify)
				btn_file_shared_modify_actionPerformed(null);
			else if (btn_ok.isEnabled())
				btnOk_actionPerformed(null);
		}
	}

	/**
	 * The remaining row count decides Add. Example: deleting one of 4 rows holding 5 addresses
	 * leaves 3 rows and 4 addresses, so Add is enabled.
	 */
	void btn_delete_actionPerformed(ActionEvent e) {
		int row = tb_active_ip.getSelectedRow();
		int cnt = tb_active_ip.getRowCount();
		if (row >= 0 && row < model_acticve_ip.getRowCount()) {
			model_acticve_ip.removeRow(row);
			if (cnt == 1) {
				btn_delete.setEnabled(false);
				btn_modify.setEnabled(false);
			} else if (row == 0) {
				tb_active_ip.setRowSelectionInterval(0, 0);
			} else {
				tb_active_ip.setRowSelectionInterval(row - 1, row - 1);
			}
			cnt--;
			// 每个任务最多 4 个活动IP，全部活动IP最多 8 个
			btn_add.setEnabled(cnt < 4 && getActiveIpCount() < 8);
		}
	}

	/**
	 * Passes the current address count so the input dialog can respect the overall limit.
	 */
	void btn_add_actionPerformed(ActionEvent e) {
		dlg_ip_input = new DlgNewActiveIp(this, GuiLanguageTools.getResource("FR_ADD_IP_AND_MASK"), this, 0, osType);
		dlg_ip_input.initData(clusterId, smallCluSrvID, smallServerName, bigCluSrvID, bigServerName, getActiveIpCount());
		RoseTools.toCenter(dlg_ip_input);
		dlg_ip_input.setVisible(true);
	}

	/**
	 * Prefills the modify dialog from the row. osType 0 also passes the alias and source flag;
	 * other systems use the variant without them.
	 */
	void btn_modify_initData(int row) {
		if (0 == osType) {
			if (row == -1 || row >= model_acticve_ip.getRowCount())
				return;
			dlg_ip_input = new DlgNewActiveIp(this, GuiLanguageTools.getResource("FR_MODIFY_IP_AND_MASK"), this, 1,
					osType);
			String ip = getActiveIp(row);
			String alias = getAlias(row);
			String mask = getActiveIpNetmask(row);
			String nic1 = getActiveIpNicInnerNames(row, 0);
			String nic2 = getActiveIpNicInnerNames(row, 1);
			boolean replace = getActiveIpReplace(row);
			boolean isSource = isSourceIp(row);
			String mac = getactiveipMac(row);
			dlg_ip_input.initData(clusterId, smallCluSrvID, smallServerName, bigCluSrvID, bigServerName,
					getActiveIpCount());
			dlg_ip_input.initIpData(ip, mask, alias, nic1, nic2, replace, isSource, mac);
		} else {
			if (row == -1 || row >= model_acticve_ip.getRowCount())
				return;
			dlg_ip_input = new DlgNewActiveIp(this, GuiLanguageTools.getResource("FR_MODIFY_IP_AND_MASK"), this, 1,
					osType);
			String ip = getActiveIp(row);
			String mask = getActiveIpNetmask(row);
			String nic1 = getActiveIpNicInnerNames(row, 0);
			String nic2 = getActiveIpNicInnerNames(row, 1);
			boolean replace = getActiveIpReplace(row);
			String mac = getactiveipMac(row);
			dlg_ip_input.initData(clusterId, smallCluSrvID, smallServerName, bigCluSrvID, bigServerName,
					getActiveIpCount());
			dlg_ip_input.initIpDataForLinux(ip, mask, nic1, nic2, replace, mac);
		}
	}

	void btn_modify_actionPerformed(ActionEvent e) {
		int row = tb_active_ip.getSelectedRow();
		if (row != -1 && row < model_acticve_ip.getRowCount()) {
			btn_modify_initData(row);
			RoseTools.toCenter(dlg_ip_input);
			dlg_ip_input.setVisible(true);
		}
	}

	// OPlace 表示输入内容所属的部分，据此写入新增行的相应列
	@Override
	public void DealAddNetAndMask(int OPlace, Object obj1, Object obj2) {
		if (0 == osType) {
			if (OPlace == 0) {
				Vector<String> vec = new Vector<String>(2, 1);
				vec.add(obj1.toString());
				vec.add(obj2.toString());
				vec.add("");
				vec.add("");
				vec.add("");
				if (RoseConst.isSupportReplaceIP)
					vec.add("");
				if (RoseConst.isSupportSourceIp)
					vec.add("");
				if (RoseConst.isSupportVirtualMacAddress)
					vec.add("");
				model_acticve_ip.addRow(vec);
				// Add is disabled at 4 rows or 8 addresses.
				if (model_acticve_ip.getRowCount() >= 4 || getActiveIpCount() >= 8)
					btn_add.setEnabled(false);
			} else if (OPlace == 1) {
				int index = model_acticve_ip.getRowCount() - 1;
				model_acticve_ip.setValueAt(obj1, index, 3);
				model_acticve_ip.setValueAt(obj2, index, 4);
			} else if (OPlace == 2) {
				if (RoseConst.isSupportReplaceIP) {
					int index = model_acticve_ip.getRowCount() - 1;
					model_acticve_ip.setValueAt(obj1, index, 5);
				}
			} else if (OPlace == 3) {
				int index = model_acticve_ip.getRowCount() - 1;
				model_acticve_ip.setValueAt(obj1, index, getSourceIpColumnIndex());
			} else if (OPlace == 4) {
				if (RoseConst.isSupportVirtualMacAddress) {
					int index = model_acticve_ip.getRowCount() - 1;
					model_acticve_ip.setValueAt(obj1, index, getVirtualMacAddrColumnIndex());
				}
			} else if (OPlace == 5) {
				int index = model_acticve_ip.getRowCount() - 1;
				model_acticve_ip.setValueAt(obj1, index, 2);
			}
		} else if (OPlace == 0) {
			Vector<String> vec = new Vector<String>(2, 1);
			vec.add(obj1.toString());
			vec.add(obj2.toString());
			vec.add("");
			vec.add("");
			if (RoseConst.isSupportReplaceIP)
				vec.add("");
			if (RoseConst.isSupportVirtualMacAddress)
				vec.add("");
			model_acticve_ip.addRow(vec);
			if (model_acticve_ip.getRowCount() >= 4 || getActiveIpCount() >= 8)
				btn_add.setEnabled(false);
		} else if (OPlace == 1) {
			int index = model_acticve_ip.getRowCount() - 1;
			model_acticve_ip.setValueAt(obj1, index, 2);
			model_acticve_ip.setValueAt(obj2, index, 3);
		} else if (OPlace == 2) {
			if (RoseConst.isSupportReplaceIP) {
				int index = model_acticve_ip.getRowCount() - 1;
				model_acticve_ip.setValueAt(obj1, index, 4);
			}
		} else if (OPlace == 4 && RoseConst.isSupportVirtualMacAddress) {
			int index = model_acticve_ip.getRowCount() - 1;
			model_acticve_ip.setValueAt(obj1, index, getVirtualMacAddrColumnIndex());
		}
	}

	@Override
	public void ModifyNetAndMask(int OPlace, Object obj1, Object obj2) {
		int row = tb_active_ip.getSelectedRow();
		if (row == -1)
			return;
		if (0 == osType) {
			if (OPlace == 0) {
				model_acticve_ip.setValueAt(obj1, row, 0);
				model_acticve_ip.setValueAt(obj2, row, 1);
			} else if (OPlace == 1) {
				model_acticve_ip.setValueAt(obj1, row, 3);
				model_acticve_ip.setValueAt(obj2, row, 4);
			} else if (OPlace == 2) {
				if (RoseConst.isSupportReplaceIP)
					model_acticve_ip.setValueAt(obj1, row, 5);
			} else if (OPlace == 3) {
				model_acticve_ip.setValueAt(obj1, row, getSourceIpColumnIndex());
			} else if (OPlace == 4) {
				if (RoseConst.isSupportVirtualMacAddress)
					model_acticve_ip.setValueAt(obj1, row, getVirtualMacAddrColumnIndex());
			} else if (OPlace == 5) {
				model_acticve_ip.setValueAt(obj1, row, 2);
			}
		} else if (OPlace == 0) {
			model_acticve_ip.setValueAt(obj1, row, 0);
			model_acticve_ip.setValueAt(obj2, row, 1);
		} else if (OPlace == 1) {
			model_acticve_ip.setValueAt(obj1, row, 2);
			model_acticve_ip.setValueAt(obj2, row, 3);
		} else if (OPlace == 2) {
			if (RoseConst.isSupportReplaceIP)
				model_acticve_ip.setValueAt(obj1, row, 4);
		} else if (OPlace == 4 && RoseConst.isSupportVirtualMacAddress) {
			model_acticve_ip.setValueAt(obj1, row, getVirtualMacAddrColumnIndex());
		}
	}

	// 检查输入的IP或MAC是否已被其它行使用，修改时跳过当前选中行
	@Override
	public boolean CheckIsValid(int OPlace, int Otype, Object obj1, Object obj2) {
		int row = -1;
		Vector<String> values = new Vector<String>(0, 1);
		if (Otype == 1)
			row = tb_active_ip.getSelectedRow();
		int cnt = model_acticve_ip.getRowCount();
		for (int i = 0; i < cnt; i++) {
			if (i == row)
				continue;
			values.clear();
			String message;
			if (OPlace == 4) {
				values.add(getactiveipMac(i));
				message = GuiLanguage.msg_box_mac_alread_exist.tag_s;
			} else {
				values.addAll(Arrays.asList(getActiveIp(i).split(",", -1)));
				message = GuiLanguage.msg_box_ip_alread_exist.tag_s;
			}
			if (values.contains(obj1.toString())) {
				Dlg.showMessage(dlg_ip_input, "[" + obj1.toString() + "] " + message, 0,
						GuiLanguage.msgbox_title_error.tag_s, 0);
				return false;
			}
		}
		return true;
	}

	/**
	 * Handles the buttons created by the factory in jbInit plus clicks on the bind-data checkbox.
	 */
	private class SymActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			Object object = e.getSource();
			if(object == btn_file_shared_add)
				btn_file_shared_add_actionPerformed(e);
			else if(object == btn_file_shared_delete)
				btn_file_shared_delete_actionPerformed(e);
			else if(object == btn_alias_add)
				btn_alias_add_actionPerformed(e);
			else if(object == btn_alias_delete)
				btn_alias_delete_actionPerformed(e);
			else if(object == btn_alias_modify)
				btn_alias_modify_actionPerformed(e);
			else if(object == btn_file_shared_modify)
				btn_file_shared_modify_actionPerformed(e);
			else if(object == btn_add)
				btn_add_actionPerformed(e);
			else if(object == btn_modify)
				btn_modify_actionPerformed(e);
			else if(object == btn_delete)
				btn_delete_actionPerformed(e);
			else if(object == cb_bind_data)
				cb_bind_data_actionPerformed(e);
			
		}
	}
	/**
	 * Each selected sync or async radio button refreshes the timeout enablement; the other sources
	 * go to their own handlers.
	 */
	private class SymItemListener implements ItemListener
	{
		@Override
		public void itemStateChanged(ItemEvent e) 
		{
			Object object = e.getSource();
			if(object == cb_active_server)
				cb_active_server_itemStateChanged(e);
			else if (object == rb_sync) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					adjustDataModelEnableState();
			} else if (object == rb_async) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					adjustDataModelEnableState();
			} else if (object == cb_sync_timeout)
				cb_sync_timeout_itemStateChanged(e);
			else if (object == cb_bind_data)
				cb_bind_data_itemStateChanged(e);
		}
	}
	/**
	 * Returns the small server first and the big server second, each looked up by its cluster
	 * server id.
	 */
	@Override
	public ResMonHost[] getServers() {
		ResMonHost[] srvArr = new ResMonHost[] {
			new ResMonServer(RoseSys.getIOServerByClusterServerId(smallCluSrvID)),
			new ResMonServer(RoseSys.getIOServerByClusterServerId(bigCluSrvID))
		};
		
		return srvArr;
	}	
	

	/**
	 * 查看服务列表或进程资源中是否已经存在该名称的监控配置
	 */ 
	@Override
	public boolean isExist(String name) {
		return pnlNt.containsResMonConfig(name) || pnlProcRes.containsResMonConfig(name);
	}
	@Override
	public ResMonConfig getResMonConfig() {
		IOServer ioSrv = RoseSys.getIOServerByClusterServerId(smallCluSrvID);
		ResMonConfigInstance instance = new ResMonConfigInstance();
		instance.initialize(ioSrv);
		
		return instance;
	}
	
	public void selectErrorSwitch() {
		cbErrorSwitch.setSelected(true);
	}
	
	/**
	 * Replaces the working rules with the panel's current rules. On a type-0 server with no NT
	 * services chosen, it loads defaults for the instance, and a non-empty instance name also
	 * becomes the agent SID.
	 */
	@Override
	public void DataSetChangedPerformend(String instanceName, boolean isAppRevRules) {
		IOServer ioServer = RoseSys.getCluHostServer(cluSrvID).getIoServer();

		new_rule_vector.removeAllElements();
		new_rule_vector.addAll(plDataRules.getDatasetRules());
		if (0 == ioServer.get_server_type() && pnlNt.isEmpty()) {
			pnlNt.setDefaultValue(appType, instanceName);
		}
		
		if (null != instanceName && instanceName.length() > 0) {
			pnlAgent.setSid(instanceName);
		}
	}
}
