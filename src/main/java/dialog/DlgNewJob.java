package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;
import com.rose.swing.RTextField2;
import extend.comp.RLabel;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import manager.ResMonConfigManager;

import model.ModelPartialReadonlyTable;

import panel.PanelAgent;
import panel.PanelArbitralGroup;
import panel.PanelIpAbtSrv;
import panel.PanelNtServiceList;
import panel.PanelPolicy;
import panel.PanelProcRes;
import panel.PanelResIp;
import panel.PanelSingleStart;
import panel.dataRules.DataSetChangedListener;

import renderer.RendererTableActiveIpNicName;
import renderer.RendererTableNotSelectBorder;
import struct.StructNewConnection;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;
import struct.struct_dif_verify;
import struct.struct_intelligent_sync_tech;

import sys.RoseConst;

import util.RoseJobPriorityComBox;
import util.RoseObject;

/**
 * Dialog for creating or modifying a job, laid out as tabbed pages. It is the callback target for
 * several input sub-dialogs and panels, which is why it implements so many listener interfaces.
 */
public class DlgNewJob extends JDialog
		implements InputStringInterface, Runnable, InterfaceInputFileShared, InterfaceHelpOnline, InterfaceKeyEvent,
		InputIpAndMaskInterface, IResMonConfigHelper, DataSetChangedListener {


	/**
	 * Only events whose source is this dialog are forwarded. Events from other components sharing
	 * this listener are ignored.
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
	 * Forwards window closing for this dialog only, so closing takes the same path as the handler
	 * rather than plain disposal.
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
	 * Routes button clicks by object identity. A button not listed here reaches this listener and
	 * does nothing.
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
	 * Matches the event source against each table's selection model, not the table itself. The
	 * alias and file-share models are only registered when osType is 0, so their branches fire
	 * only then.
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
	 * Only the job name field gets this focus handler.
	 */
	class SymFocus extends FocusAdapter {
		@Override
		public void focusGained(FocusEvent event) {
			Object object = event.getSource();
			if (object == tf_job_name)
				tfJobName_focusGained(event);
		}
	}

	private JTable tb_active_ip = new JTable();
	private static final long serialVersionUID = -7440683289184982019L;
	private static final String SIGN_ERP = "ERP";
	/**
	 * Tell the shared input callbacks which request a returned value answers: an IP address, a new
	 * alias or an alias change.
	 */
	private static final int TYPE_INPUT_IP = 0;
	private static final int TYPE_INPUT_ADD_ALIAS = 1;
	private static final int TYPE_INPUT_MODIFY_ALIAS = 2;

	/**
	 * Page identifiers for the tabbed pages. INVALID_PAGE (-1) stands for no page.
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

	private static final int originalWidth = 726;
	/**
	 * Static and not final: the constructor may lower it to 680. The new value then carries over
	 * to every later instance.
	 */
	private static int originalHeigth = 730;
	private ResMonConfigManager resMonCfgMgr;

	/**
	 * Set by the constructor from osType: 3 and 4 when osType is 0, otherwise 2 and 3.
	 */
	private int server1ColumnIndex, server2ColumnIndex;// Server1,Server2索引
	private PanelSingleStart pnlSingleStart = new PanelSingleStart();
	private JCheckBox cbErrorSwitch = new JCheckBox();
	private JCheckBox cbSyncTime = new JCheckBox();

	private String jobName = null;
	private int jobID = 0;

	private int useTargetLock = 0; // 对资源任务（如驱动器任务等）是否使用对方锁，缺省不使用，0:不用，1：使用
	/**
	 * Initial capacity 4, growing by 1 per added element beyond that.
	 */
	private Vector<String> redirectoryDnsServerIP = new Vector<String>(4, 1); // 根据跳跃点重定向返回的dns服务器地址

	// 记录重定向前的DNS服务器列表
	private Vector<String> oldRedirectoryDnsServerIP = null;

	private int smallCluSrvID = -1; // small server's cluster server id
	private int activeCluSrvID = -1; // active server's cluster server id, is
										// one of server1 cluster server id and
										// server2 cluster server id
	private String smallServerHostID = null;
	private int smallServerCnntID = -1; // small server's connection id
	private int smallServerDsID = -1; // small server's dataset id
	private String smallServerName = null; // small server name
	private String activeServer = null;// 当前主默服务器

	private int bigCluSrvID = -1; // big server's cluster server id
	private String bigServerHostID = null;
	private int bigServerCnntID = -1; // big server's connection id
	private int bigServerDsID = -1; // big server's dataset id
	private String bigServerName = null; // big server name

	private int clusterId = -1;
	/**
	 * Overwritten by the constructor argument, so this 3 only holds until construction finishes.
	 */
	private int osType = 3; // 当前操作系统的类型
	private boolean old_job_use_conn = false; // job 是否使用 connect

	private boolean oldErrorSwitch = true;

	private boolean createDataset = false; // 是否创建成功了 dataset
	private boolean createConnect = false; // 是否创建成功了 connect

	private boolean isJobRight = false; // 用户是否有任务的完全权限

	private int cluSrvID;

	private boolean IsNewJob = false; // standalone or simple relation; if is
										// standalone,set true; else set false

	private boolean isJobChanged = true;

	private boolean isConnectionChanged = false;

	private int jobType = -1;
	private struct_app_service_object job = null; // this is the current job
	private StructNewConnection conn = null;

	private struct_client_dataset dataset = null;
	private struct_intelligent_sync_tech smartSyncTech = null;
	private struct_intelligent_sync_tech modifySmartSyncTech = new struct_intelligent_sync_tech();
	private struct_dif_verify difVerify = null;
	private int oldDataFlag = 0;
	private int appType = 0;
	private int dsMapMode = 0;// 缺省一对一

	private boolean isPreview = false;

	private boolean DiplayFinish = false;

	private boolean isSingleHost = false;

	// 创建一个不显示虚框的table render
	private RendererTableNotSelectBorder table_render_no_border = new RendererTableNotSelectBorder();
	private RendererTableActiveIpNicName table_render_nic = new RendererTableActiveIpNicName();

	// 主机别名的model
	private ModelPartialReadonlyTable alias_model;

	// 共享文件夹相关的model
	private ModelPartialReadonlyTable model_table_file_shared;
	/**
	 * Initial capacity 10, grown in steps of 2.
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
	private RoseJobPriorityComBox jobOrderComBox = new RoseJobPriorityComBox();
	private JComboBox<RoseObject> cb_type = new JComboBox<RoseObject>();
	private RTextField2 tf_groupId = new RTextField2();
	private JComboBox<RoseObject> cb_active_server = new JComboBox<RoseObject>();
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
	/**
	 * One-pixel top line in light gray (230). The compound border below places a darker (146) top
	 * line outside it, giving a two-tone separator.
	 */
	private Border inner = BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(230, 230, 230));
	private Border thread = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
			new Color(146, 146, 146)), inner);
	private DlgNewActiveIp dlg_ip_input;

	// remember the model of table
	private ModelPartialReadonlyTable model_acticve_ip = new ModelPartialReadonlyTable(null);
	private PanelResIp pnlResIp = new PanelResIp(false);
	private PanelIpAbtSrv pnlIpAbtSrv = new PanelIpAbtSrv();


	private JPanel btnBox = new JPanel();
	private JPanel plErrorTime = new JPanel();
	private PanelArbitralGroup plArbitral = new PanelArbitralGroup();	//仲裁组

	private RLabel lbArpIp = new RLabel();
	private RTextField2 tfArpIpList = new RTextField2();

	private JPanel plArpIpList = new JPanel();

	// 关机时延
	private JLabel lb_shutdownTime = new JLabel();
	// shows "Default" instead of 0 while the field is not being edited
	private RTextField2 tf_shutdownTime = new RTextField2() {
		private JTextField tfMapShow = null;
		@Override
		public void paint(Graphics g) {
			// While the user can type here, paint the real number so it can be edited.
			if (isEnabled() && isEditable() && isFocusOwner()) {
				super.paint(g);
				return;
			}

			// The text must parse as an int whenever the field is painted without edit focus. Any
			// non-zero value is shown as is.
			int value = Integer.parseInt(getText());
			if (value != 0) {
				super.paint(g);
				return;
			}

			// The overlay field is built once, on the first zero-valued paint. The focus listener
			// is added in the same step, so it is registered only once. It repaints on focus
			// changes so the field switches between "Default" and the number.
			if (tfMapShow == null) {
				tfMapShow = new JTextField();
				tfMapShow.setFont(getFont());
				tfMapShow.setBackground(getBackground());
				tfMapShow.setForeground(Color.GRAY);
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
			// Size and enabled/editable state are copied on every paint, so the overlay follows
			// resizes and state changes of the real field.
			tfMapShow.setText("Default");
			tfMapShow.setSize(getSize());
			tfMapShow.setEnabled(isEnabled());
			tfMapShow.setEditable(isEditable());
			tfMapShow.paint(g);
		}
	};

	private JTable tb_disk_list = new JTable();
	private JButton btn_add_disk = new JButton();
	private JButton btn_mod_disk = new JButton();
	private JButton btn_del_disk = new JButton();
	private JPanel pnl_res_disk = new JPanel(new GridBagLayout());

	private ModelPartialReadonlyTable tb_disk_model = new ModelPartialReadonlyTable();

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

		this.osType = osType;
		// Server column positions depend on osType. When it is 0 both columns sit one position
		// further right.
		if (0 == osType) {
			server1ColumnIndex = 3;
			server2ColumnIndex = 4;
		} else {
			server1ColumnIndex = 2;
			server2ColumnIndex = 3;
		}

		// A failure while building the components is only printed. Construction continues, and
		// listeners are still attached to whatever was built.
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
		// Alias and file-share selection handling is wired only when osType is 0.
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

		// Runs after all listeners are attached, so any selection changes it causes already reach
		// the handlers.
		put_components();

		// Unless this RoseConst flag is set, the height drops from 730 to 680. Because the field
		// is static, the smaller height stays for all later dialogs.
		if (!RoseConst.isOemNuctech)
		{
			originalHeigth = 680;
		}

		// Sized after components are placed. The SymComponent listener is already attached, so
		// this resize reaches dlgNewJob_componentResized.
		this.setSize(originalWidth, originalHeigth);

		// Created last and given this dialog as its helper, so the dialog is fully built before
		// the manager can call back into it.
		resMonCfgMgr = new ResMonConfigManager(this, new ResMonConfigManager.KeyPrefix());
	}// constructor DlgNewJob(*)

}
