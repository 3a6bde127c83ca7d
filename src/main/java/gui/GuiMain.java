package gui;

import Event.PRCCAwtEvent;

import Interface.InterfaceFocus;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceTBMResponser;
import Interface.LangauageObserver;

import dialog.Dlg;
import dialog.DlgAllSrvsNetTopology_new;
import dialog.DlgComunicate;
import dialog.DlgGuiOptions;

import extend.PRCCShowCurrentHelp;

import gui.action.ActionData;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.InsetsUIResource;

import language.GuiLanguage;
import language.GuiLanguageTools;

import manager.GlobalManager;
import manager.LicenseManager;
import manager.ServerLoginManager;

import msg.MsgCenter;
import msg.MsgParam;

import network.SocketAddr;

import rose.RPopupMenuManager;

import server.IOServer;
import server.IOServerManager;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseTools;

import view.ViewAtomicAppService;
import view.ViewClusterList;
import view.ViewClusterUnit;
import view.ViewIOServerUnitResponder;
import view.ViewMainPanel;
import view.ViewPopMenuAppService;
import view.ViewPopMenuClusterUnit;
import view.ViewPopMenuFocusDetail;
import view.ViewPopMenuIOServerUnit;
import view.ViewPopMenuServerUnit;
import view.ViewServerUnit;
import view.rep.ViewPopMenuDRRepConn;

import wizard.DlgWizardModel;
import wizard.backuprestore.ex.DlgRestoreEx;

/**
 * The console's main window (a singleton): menu bar, toolbar, the main panel with its left trees,
 * centre workspace and detail pane, the log pane and the drag overlay.
 */
public class GuiMain extends JFrame implements InterfaceTBMResponser, InterfaceHelpOnline {

	private static final long serialVersionUID = 1L;

	/** Divider width of the main split panes. */
	public static int dividerSize = 6;
	/** OEM variant flag; off in this product (F1 opens the local help). */
	public static final boolean isOemHytc = false;

	// Command ids of the main menu that no popup has: they open the first commit's stand-alone windows.
	private static final int CMD_NET_TOPOLOGY = 300;
	private static final int CMD_RESTORE = 301;
	private static final int CMD_EXIT = 302;
	private static final int CMD_ZOOM_IN = 303;
	private static final int CMD_ZOOM_OUT = 304;
	private static final int CMD_ADD_SERVER = 305;
	private static final int CMD_DETAIL_VIEW = 306;
	private static final int CMD_THUMB_VIEW = 307;
	private static final int CMD_GUI_OPTIONS = 308;
	private static final int CMD_REMOVE_SERVER = 55;

	private static volatile GuiMain instance;
	private static final List<LangauageObserver> languageObservers = new CopyOnWriteArrayList<LangauageObserver>();

	private RPopupMenuManager serverUnitPopMenu;
	private RPopupMenuManager clusterUnitPopMenu;
	private ViewPopMenuAppService appServicePopMenu;
	private ViewPopMenuFocusDetail focusDetailPopMenu;
	private RPopupMenuManager drRepConnPopMenu;
	private ViewPopMenuIOServerUnit ioServerUnitPopMenu;

	// the focus set; the first one is the main focus
	private final List<InterfaceFocus> focusList = new ArrayList<InterfaceFocus>();

	// menu items and toolbar buttons by command id
	private final Map<Integer, List<AbstractButton>> tbmItems = new HashMap<Integer, List<AbstractButton>>();
	private final JCheckBoxMenuItem miOnlineLog = new JCheckBoxMenuItem();
	private final JCheckBoxMenuItem miDetailPane = new JCheckBoxMenuItem();
	private final JRadioButtonMenuItem miDetailView = new JRadioButtonMenuItem();
	private final JRadioButtonMenuItem miThumbView = new JRadioButtonMenuItem();

	private final GuiLogPanel logPanel = new GuiLogPanel();
	private final GuiDragPane dragPane = new GuiDragPane();
	private final JSplitPane sp_log = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private ViewMainPanel mainPanel;

	/** The main window, or null before main() has published it. */
	public static GuiMain instance() {
		return instance;
	}

	/** The parent frame for modal dialogs. */
	public static JFrame getDlgParent() {
		return instance;
	}

	public static void registerLanguageObserver(LangauageObserver observer) {
		if (!languageObservers.contains(observer)) {
			languageObservers.add(observer);
		}
	}

	public static void unRegisterLanguageObserver(LangauageObserver observer) {
		languageObservers.remove(observer);
	}

	/**
	 * Starts the console: the settings, the main window (its texts load the language), then the
	 * remembered servers.
	 */
	public static void main(String[] args) throws Exception {
		GuiConfig.load();
		// buttons the first commit fixes at 78 px (link table's Add/Modify/Delete) need room for their English texts
		UIManager.put("Button.margin", new InsetsUIResource(2, 8, 2, 8));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				GuiMain main = new GuiMain();
				instance = main;
				main.buildWindow();
				main.setVisible(true);
			}
		});
		instance.reconnectRememberedServers();
	}

	private GuiMain() {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
	}

	/** Builds the popups, menus, toolbar, main panel, log pane and overlay; the instance is already published. */
	private void buildWindow() {
		serverUnitPopMenu = new ViewPopMenuServerUnit();
		clusterUnitPopMenu = new ViewPopMenuClusterUnit();
		appServicePopMenu = new ViewPopMenuAppService();
		focusDetailPopMenu = new ViewPopMenuFocusDetail();
		drRepConnPopMenu = new ViewPopMenuDRRepConn();
		ioServerUnitPopMenu = new ViewPopMenuIOServerUnit();

		if (RoseConst.isSupportGlobalModule) {
			GlobalManager.getInstance().initialize();
		}

		buildMenuBar();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(buildToolBar(), BorderLayout.NORTH);

		mainPanel = new ViewMainPanel();
		// the HA workspace opens on the cluster canvas; the View menu switches to the thumbnails
		mainPanel.showThumbListView(false);
		sp_log.setTopComponent(mainPanel);
		sp_log.setBottomComponent(logPanel);
		sp_log.setResizeWeight(1);
		sp_log.setBorder(null);
		getContentPane().add(sp_log, BorderLayout.CENTER);
		setLogPaneVisible(GuiConfig.isOnlineMessageDisplay());

		setGlassPane(dragPane);
		Toolkit.getDefaultToolkit().addAWTEventListener(new PRCCAwtEvent(),
				AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		MsgCenter.msg_handle_register(4107, mainPanel, "notfiyConnectionStatusRefresh");
		if (RoseConst.isSupportCenterLicense) {
			LicenseManager.watchCenterLicenses();
		}

		installMultiLanguage();
		syncViewMenu();
		adjustActionState(null);

		// the main panel places its dividers for the screen's width: the window fills the screen
		setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
		setExtendedState(MAXIMIZED_BOTH);
	}

	private void buildMenuBar() {
		JMenuBar bar = new JMenuBar();
		bar.add(buildMenu("MN_MAIN_MENU_CONSOLE", 'C', new Object[][] { { CMD_ADD_SERVER, "MI_MAIN_MENU_ADD_SERVER", 'A' },
				{ CMD_REMOVE_SERVER, "MI_POP_SERVER_REMOVE", 'R' }, null, { CMD_GUI_OPTIONS, "MI_MAIN_MENU_GUI_OPTIONS", 'G' },
				null, { CMD_EXIT, "MI_MAIN_MENU_EXIT", 'X' } }));
		bar.add(buildMenu("MN_MAIN_MENU_SERVER", 'S', new Object[][] { { 45, "MI_POP_SERVER_REFRESH", 'F' },
				null, { 46, "MI_POP_SERVER_LOGON", 'I' }, { 47, "MI_POP_SERVER_LOGOUT", 'O' }, null,
				{ 51, "MI_POP_SERVER_COMMUNICATE", 'M' }, null,
				{ 48, "MI_POP_SERVER_CREATE_JOB", 'J' }, { 49, "MI_POP_SERVER_CONFIG_WIZARD", 'W' },
				{ 50, "MI_POP_SERVER_SERVER_OPTION", 'P' }, { 53, "MI_POP_SERVER_SHOW_LOG", 'L' },
				{ 61, "MI_SET_ALIAS", 'A' }, { 66, "DLG_SNAPSHOT_SINGLE_CONFIG", 'C' },
				{ 204, "MI_SHOW_RECOVERY_CONNECTION", 'Y' }, null,
				{ 57, "MN_MAIN_MENU_UPDATE_HASYSINFO", 'U' }, { 52, "MI_MAIN_MENU_SERVER_CLEAN_UP_CONFIGURE", 'N' }, null,
				{ CMD_NET_TOPOLOGY, "MI_MAIN_MENU_NET_TOPOLOGY", 'T' }, { CMD_RESTORE, "MI_MAIN_MENU_RESTORE", 'E' } }));
		bar.add(buildMenu("MN_MAIN_MENU_APP_SERVICE", 'A', new Object[][] {
				{ 1, "MI_MAIN_MENU_APP_SERVICE_BRING_IN", 'I' }, { 2, "MI_MAIN_MENU_APP_SERVICE_BRING_OUT", 'O' },
				{ 25, "MI_MAIN_MENU_APP_SERVICE_SWITCH", 'S' }, null, { 6, "MI_POP_JOB_MODIFY_OR_PREVIEW", 'M' },
				{ 5, "MI_POP_JOB_DELETE", 'D' } }));
		JMenu view = buildMenu("MN_MAIN_MENU_VIEW", 'V', new Object[][] { { CMD_ZOOM_IN, "MI_MAIN_MENU_ZOOM_IN", 'I' },
				{ CMD_ZOOM_OUT, "MI_MAIN_MENU_ZOOM_OUT", 'O' } });
		view.addSeparator();
		addItem(view, miDetailView, CMD_DETAIL_VIEW, "MI_MAIN_MENU_DETAIL_VIEW", 'E');
		addItem(view, miThumbView, CMD_THUMB_VIEW, "MI_MAIN_MENU_THUMB_VIEW", 'T');
		ButtonGroup views = new ButtonGroup();
		views.add(miDetailView);
		views.add(miThumbView);
		view.addSeparator();
		addItem(view, miOnlineLog, 34, "MI_POP_CLUSTER_SHOW_ONLINE_MESSAGE", 'M');
		addItem(view, miDetailPane, 35, "MI_POP_CLUSTER_SHOW_DETAIL", 'D');
		// a double click on a thumbnail and the cluster popup change the view too
		final JMenu viewMenu = view;
		view.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (viewMenu.isSelected()) {
					syncViewMenu();
				}
			}
		});
		bar.add(view);
		setJMenuBar(bar);
	}

	/** A menu whose rows are {command id, language key, mnemonic}; a null row is a separator. */
	private JMenu buildMenu(String key, char mnemonic, Object[][] rows) {
		JMenu menu = new JMenu();
		menu.setName(key);
		menu.setMnemonic(mnemonic);
		for (Object[] row : rows) {
			if (null == row) {
				menu.addSeparator();
			} else {
				addItem(menu, new JMenuItem(), (Integer) row[0], (String) row[1], (Character) row[2]);
			}
		}
		return menu;
	}

	private void addItem(JMenu menu, JMenuItem item, int cmdId, String key, char mnemonic) {
		item.setName(key);
		item.setMnemonic(mnemonic);
		registerTBMItem(item, cmdId);
		menu.add(item);
	}

	private JToolBar buildToolBar() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		Object[][] rows = { { CMD_ADD_SERVER, "MI_MAIN_MENU_ADD_SERVER" }, null, { 46, "MI_POP_SERVER_LOGON" },
				{ 47, "MI_POP_SERVER_LOGOUT" }, { 45, "MI_POP_SERVER_REFRESH" }, null,
				{ 49, "MI_POP_SERVER_CONFIG_WIZARD" }, null, { 1, "MI_MAIN_MENU_APP_SERVICE_BRING_IN" },
				{ 2, "MI_MAIN_MENU_APP_SERVICE_BRING_OUT" }, { 25, "MI_MAIN_MENU_APP_SERVICE_SWITCH" } };
		for (Object[] row : rows) {
			if (null == row) {
				bar.addSeparator();
				continue;
			}
			JButton button = new JButton();
			button.setName((String) row[1]);
			button.setFocusable(false);
			registerTBMItem(button, (Integer) row[0]);
			bar.add(button);
		}
		return bar;
	}

	private void registerTBMItem(AbstractButton item, final int cmdId) {
		List<AbstractButton> list = tbmItems.get(cmdId);
		if (null == list) {
			list = new ArrayList<AbstractButton>();
			tbmItems.put(cmdId, list);
		}
		list.add(item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerform(cmdId);
			}
		});
	}

	/** Sets every menu text, toolbar text and title from the language, then tells the language observers. */
	private void installMultiLanguage() {
		setTitle(GuiLanguageTools.getResource("GUI_MAIN_TITLE"));
		JMenuBar bar = getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			menu.setText(GuiLanguageTools.getResource(menu.getName()));
		}
		for (List<AbstractButton> items : tbmItems.values()) {
			for (AbstractButton item : items) {
				item.setText(GuiLanguageTools.getResource(item.getName()));
			}
		}
		for (LangauageObserver observer : languageObservers) {
			observer.updateLanguage();
		}
	}

	/** Reloads the texts of every open window: this one and the language observers, then message 5380. */
	public void reloadLanguage() {
		installMultiLanguage();
		MsgCenter.post_message(5380, new MsgParam());
	}

	/** Sets the View menu from the settings and the view shown: its check items, and the zoom where it acts. */
	void syncViewMenu() {
		miOnlineLog.setSelected(GuiConfig.isOnlineMessageDisplay());
		miDetailPane.setSelected(GuiConfig.isDetailDisplay());
		boolean thumb = null != mainPanel && mainPanel.isThumbListViewShowing();
		miThumbView.setSelected(thumb);
		miDetailView.setSelected(!thumb);
		// the detail canvas takes no zoom while the global module is on (ViewMainPanel.changeDetailViewScale)
		boolean zoom = thumb || !RoseConst.isSupportGlobalModule;
		setTBMEnable(CMD_ZOOM_IN, zoom);
		setTBMEnable(CMD_ZOOM_OUT, zoom);
	}

	/**
	 * Enables the main menu and toolbar items from the focused object's state (null: nothing
	 * focused); snapshots of views that are not the main focus are ignored.
	 */
	public void adjustActionState(ActionData data) {
		if (null != data && !isFocusState(data)) {
			return;
		}
		int type = (null == data) ? InterfaceFocus.TYPE_INVALID : data.object_type;
		boolean server = InterfaceFocus.TYPE_SERVER_UNIT == type;
		boolean online = server && data.server_is_online;
		boolean logon = online && data.server_is_logon;
		boolean job = InterfaceFocus.TYPE_APP_SERVICE == type;
		boolean jobIn = job && RoseSys.isBringInJob(data.job_state);

		setTBMEnable(45, logon);
		setTBMEnable(46, online && !data.server_is_logon);
		setTBMEnable(47, logon);
		// as the server popup's item (ViewServerUnit.confirmMenu): both servers logged on as admin,
		// licensed and idle, in one group with a working path, and the server at least V60
		setTBMEnable(48, logon && data.is_in_group && data.server_twos_in_same_group && data.path_ok_count > 0
				&& data.jobWriteSupported && data.server_left_is_oneline && data.server_left_is_logon
				&& 2 == data.server_left_logon_level && data.server_left_is_valid_license && data.server_left_ha_is_idle
				&& data.server_right_is_oneline && data.server_right_is_logon && 2 == data.server_right_logon_level
				&& data.server_right_is_valid_license && data.server_right_ha_is_idle);
		setTBMEnable(50, logon);
		setTBMEnable(53, logon);
		setTBMEnable(61, logon);
		setTBMEnable(204, logon);
		setTBMEnable(57, logon);
		setTBMEnable(52, logon && data.server_logon_level == 2);
		setTBMEnable(51, server);
		setTBMEnable(CMD_REMOVE_SERVER, server);
		if (!server) {
			setTBMEnable(66, false);
		}
		setTBMEnable(1, job && !jobIn);
		setTBMEnable(2, jobIn);
		setTBMEnable(25, jobIn);
		setTBMEnable(5, job && !jobIn);
		setTBMEnable(6, job);
	}

	/** True when the snapshot comes from the main focused view. */
	private boolean isFocusState(ActionData data) {
		InterfaceFocus focus = getViewFocus();
		if (null == focus || focus.getObjType() != data.object_type) {
			return false;
		}
		if (focus instanceof ViewServerUnit) {
			return ((ViewServerUnit) focus).getViewID() == data.object_id;
		}
		if (focus instanceof ViewAtomicAppService) {
			return ((ViewAtomicAppService) focus).getViewID() == data.object_id;
		}
		return true;
	}

	/** Enables or disables the main menu and toolbar items of one command id. */
	public void setTBMEnable(int cmdId, boolean enable) {
		List<AbstractButton> items = tbmItems.get(cmdId);
		if (null != items) {
			for (AbstractButton item : items) {
				item.setEnabled(enable);
			}
		}
	}

	/** Runs a main menu or toolbar command; focus commands go to the focused view, as its popup would. */
	public void actionPerform(int cmdId) {
		InterfaceFocus focus = getViewFocus();
		switch (cmdId) {
		case CMD_ADD_SERVER:
			showCommunicateDialog();
			break;
		case 49:
			showDialog(new DlgWizardModel(this));
			break;
		case CMD_REMOVE_SERVER:
			removeFocusedServer();
			break;
		case 52:
		case 57:
			// console-level server jobs the server box has no case for (see ViewIOServerUnitResponder)
			IOServer focusSrv = (focus instanceof ViewServerUnit)
					? RoseSys.getIoServerById(((ViewServerUnit) focus).getIOServerID()) : null;
			if (null != focusSrv) {
				new ViewIOServerUnitResponder(ioServerUnitPopMenu, focusSrv, (ViewServerUnit) focus).actionPerform(cmdId);
			}
			break;
		case CMD_NET_TOPOLOGY:
			showNetTopology();
			break;
		case CMD_RESTORE:
			showDialog(new DlgRestoreEx(this));
			break;
		case CMD_GUI_OPTIONS:
			showDialog(new DlgGuiOptions(this));
			break;
		case CMD_EXIT:
			exit();
			break;
		case CMD_ZOOM_IN:
			zoomView(1.1);
			break;
		case CMD_ZOOM_OUT:
			zoomView(1 / 1.1);
			break;
		case CMD_DETAIL_VIEW:
		case CMD_THUMB_VIEW:
			mainPanel.showThumbListView(CMD_THUMB_VIEW == cmdId);
			syncViewMenu();
			break;
		case 34:
			GuiCenter.setOnlineLogDisplayState(miOnlineLog.isSelected());
			break;
		case 35:
			GuiCenter.setViewDetailDisplayState(miDetailPane.isSelected());
			break;
		default:
			if (null != focus) {
				focus.executeCommand(cmdId);
			}
			break;
		}
	}

	public void actionPerform(int cmdId, Object[] args) {
		actionPerform(cmdId);
	}

	public boolean mayAdjustTBMState() {
		return false;
	}

	public void adjustTBMState() {
		adjustActionState(null);
	}

	public String getHelpPageIndex() {
		return PRCCShowCurrentHelp.GUIMAIN_INDEX;
	}

	private void showDialog(java.awt.Dialog dlg) {
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/** Opens the communicate dialog for a server that is not in the console yet. */
	private void showCommunicateDialog() {
		DlgComunicate dlg = new DlgComunicate(this, GuiLanguageTools.getResource("MI_MAIN_MENU_ADD_SERVER"), true);
		dlg.initial(null, null, 0);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/** Drops the focused server box's server from the console. */
	private void removeFocusedServer() {
		InterfaceFocus focus = getViewFocus();
		if (focus instanceof ViewServerUnit) {
			IOServer ioSrv = RoseSys.getIoServerById(((ViewServerUnit) focus).getIOServerID());
			if (null != ioSrv) {
				removeServer(ioSrv);
			}
		}
	}

	/** Drops a server from the console and from the remembered servers, after a confirmation. */
	public void removeServer(IOServer ioSrv) {
		if (0 != Dlg.showConfirm(this, GuiLanguageTools.getResource("CONFIRM_REMOVE_SERVER"), new String[] { ioSrv.getServerName() },
				0, GuiLanguage.msgbox_title_query, JOptionPane.YES_NO_OPTION)) {
			return;
		}
		removeAllFocusView();
		GuiConfig.removeServer(ioSrv.get_sock_info().get_ip(), ioSrv.get_sock_info().get_port());
		GuiConfig.commit();
		IOServerManager.getInstance().removeServer(ioSrv);
	}

	private void showNetTopology() {
		if (RoseSys.getAllServer().isEmpty()) {
			Dlg.showInfoMsg(this, GuiLanguageTools.getResource("MSG_NO_SERVER"));
			return;
		}
		DlgAllSrvsNetTopology_new dlg = new DlgAllSrvsNetTopology_new(this);
		dlg.initialize();
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	/** Zooms the HA view shown (the canvas or the thumbnails) and saves its scale. */
	private void zoomView(double factor) {
		if (mainPanel.isThumbListViewShowing()) {
			double scale = Math.max(0.5, Math.min(2.0, GuiConfig.getThumbViewScale() * factor));
			GuiConfig.setThumbViewScale(scale);
			mainPanel.changeThumbViewScale(scale);
		} else {
			double scale = Math.max(0.5, Math.min(2.0, GuiConfig.getDetailViewScale() * factor));
			GuiConfig.setDetailViewScale(scale);
			mainPanel.changeDetailViewScale(scale);
		}
		GuiConfig.commit();
	}

	private void exit() {
		if (0 == Dlg.showConfirm(this, GuiLanguageTools.getResource("CONFIRM_EXIT"), 0, GuiLanguage.msgbox_title_query,
				JOptionPane.YES_NO_OPTION)) {
			GuiConfig.commit();
			dispose();
			System.exit(0);
		}
	}

	/** Connects each remembered server in the background and opens the login dialog for those that answer. */
	void reconnectRememberedServers() {
		for (String server : GuiConfig.getServerList()) {
			int pos = server.lastIndexOf(':');
			if (pos <= 0) {
				continue;
			}
			final String ip = server.substring(0, pos);
			final int port;
			try {
				port = Integer.parseInt(server.substring(pos + 1));
			} catch (NumberFormatException e) {
				continue;
			}
			Thread thread = new Thread(new Runnable() {
				public void run() {
					connectAndLogin(ip, port);
				}
			}, "reconnect " + server);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** The console's server at this agent address, or a new (not yet connected) one. */
	public static IOServer findOrCreateServer(String ip, int port) {
		for (IOServer srv : IOServerManager.getInstance().getServerList()) {
			if (srv.get_sock_info().get_ip().equals(ip) && srv.get_sock_info().get_port() == port) {
				return srv;
			}
		}
		return new IOServer(new SocketAddr(ip, ip, port));
	}

	private void connectAndLogin(String ip, int port) {
		final IOServer ioSrv = findOrCreateServer(ip, port);
		int error = ioSrv.connect();
		if (0 != error) {
			GuiCenter.addErrorLog(true, 2, error, ip + ":" + port, "GUI");
			return;
		}
		GuiCenter.addInformationLog(true, 1, 0, ioSrv.getServerName(), "GUI");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ServerLoginManager.login(GuiMain.this, null, ioSrv.get_server_io_id());
			}
		});
	}

	GuiLogPanel getLogPanel() {
		return logPanel;
	}

	GuiDragPane getDragPane() {
		return dragPane;
	}

	/** Shows or hides the log pane under the main panel. */
	void setLogPaneVisible(boolean display) {
		logPanel.setVisible(display);
		if (display) {
			sp_log.setDividerSize(dividerSize);
			sp_log.setDividerLocation(0.8);
		} else {
			sp_log.setDividerSize(0);
		}
		syncViewMenu();
	}

	public RPopupMenuManager getServerUnitPopMenu() {
		return serverUnitPopMenu;
	}

	public RPopupMenuManager getCluterUnitPopMenu() {
		return clusterUnitPopMenu;
	}

	public RPopupMenuManager getAppServicePopMenu() {
		return appServicePopMenu;
	}

	public RPopupMenuManager getDRRepConnPopMenu() {
		return drRepConnPopMenu;
	}

	public ViewPopMenuFocusDetail getFocusDetailPopMenu() {
		return focusDetailPopMenu;
	}

	/** The popup of a server node in the left trees. */
	public ViewPopMenuIOServerUnit getIOServerUnitPopMenu() {
		return ioServerUnitPopMenu;
	}

	/** The main focused view, or null. */
	public synchronized InterfaceFocus getViewFocus() {
		return focusList.isEmpty() ? null : focusList.get(0);
	}

	/** The main focus's InterfaceFocus.TYPE_ value, or -1 when nothing has focus. */
	public int getFocusType() {
		InterfaceFocus focus = getViewFocus();
		return null == focus ? InterfaceFocus.TYPE_INVALID : focus.getObjType();
	}

	/** Makes this view the only focus: the others lose it, it gains it and posts its state. */
	public void setFocusView(InterfaceFocus focus) {
		if (null == focus) {
			removeAllFocusView();
			return;
		}
		List<InterfaceFocus> old;
		synchronized (this) {
			if (focusList.size() == 1 && focusList.get(0) == focus) {
				return;
			}
			old = new ArrayList<InterfaceFocus>(focusList);
			focusList.clear();
			focusList.add(focus);
		}
		for (InterfaceFocus view : old) {
			if (view != focus) {
				view.quitViewFocus();
			}
		}
		focus.requestViewFocus();
		focus.postState(true);
		GuiCenter.notifyViewFocusChanged(focus);
	}

	/** Adds a view (a job's or heartbeat's peer) to the focus set; the main focus stays. */
	public void addFocusView(InterfaceFocus focus) {
		synchronized (this) {
			if (null == focus || focusList.contains(focus)) {
				return;
			}
			focusList.add(focus);
		}
		focus.requestViewFocus();
	}

	/** Drops one view from the focus set; the next one, if any, becomes the main focus. */
	public void removeFocusView(InterfaceFocus focus) {
		boolean wasMain;
		synchronized (this) {
			int index = focusList.indexOf(focus);
			if (index < 0) {
				return;
			}
			wasMain = 0 == index;
			focusList.remove(index);
		}
		focus.quitViewFocus();
		if (wasMain) {
			InterfaceFocus next = getViewFocus();
			if (null == next) {
				adjustActionState(null);
			} else {
				next.postState(true);
			}
			GuiCenter.notifyViewFocusChanged(next);
		}
	}

	/** Clears the focus set. */
	public void removeAllFocusView() {
		List<InterfaceFocus> old;
		synchronized (this) {
			old = new ArrayList<InterfaceFocus>(focusList);
			focusList.clear();
		}
		for (InterfaceFocus view : old) {
			view.quitViewFocus();
		}
		adjustActionState(null);
		GuiCenter.notifyViewFocusChanged(null);
	}

	/** The cluster box of this cluster id on the HA canvas, or null. */
	public ViewClusterUnit getClusterUnitByCluId(int clusterId) {
		return ViewClusterList.instance().findClusterUnit(clusterId);
	}

	/** The cluster box of this cluster id, or null: its caller (a remote job's pause check) passes a cluster id. */
	public ViewClusterUnit getClusterUnitBySrvId(int clusterId) {
		return getClusterUnitByCluId(clusterId);
	}

	/** The number of cluster boxes on the HA canvas. */
	public int getClusterUnitCount() {
		return ViewClusterList.instance().getClusterUnitCount();
	}
}
