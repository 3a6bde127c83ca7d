/*
 * Shows replication connections in a single-selection Swing table and drives the right-click menu
 * that acts on the selected connection. The table model is filled either from one server
 * (showServerCnnInfo) or from all servers (showAllServerCnnInfo), and status pushes are filtered
 * to match that mode. A right-button release first runs loadSelServerData, which turns the
 * selected row into currentSelServer, otherServer and data. confirmPopMenu then enables menu items
 * from login, version, snapshot support and connection or mirror state. The chosen item comes back
 * through actionPerform to actionPopCommand, whose handlers read those three fields, so the
 * handlers rely on a successful load having come first.
 */
package view.rep;

import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;

import com.rose.Interface.InterfaceMultiLanguage;

import dialog.DialogFactory;
import dialog.Dlg;
import dialog.DlgAsync;
import dialog.DlgConfirm;
import dialog.DlgLinkConfig;
import dialog.DlgSetConnExtendPram;
import dialog.DlgVerifyMode;

import gui.GuiCenter;
import gui.GuiMain;
import gui.GuiManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import language.GuiLanguage;
import language.GuiLanguageTools;

import rose.RPopupMenuManager;

import server.IOServer;
import server.PrServerCmdResult;

import struct.StructResBase;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_dataset_id;
import struct.struct_start_mirror;
import struct.struct_start_verify;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseTools;

import wizard.DlgWizardFactory;
import wizard.snapshot.ex.DlgRestoreWizard;

/**
 * Acts as a focus view for GuiCenter and as the command responder of the shared
 * replication-connection popup menu; menu clicks arrive through actionPerform.
 */
public class ViewRepConnectInfoTable extends JPanel implements InterfaceMultiLanguage, InterfaceFocus, InterfaceTBMResponser {
	private static final long serialVersionUID = -6521375920348590569L;
	private JTable cnnTable;
	/**
	 * Holds the rows; each row's column 0 is a RoseObject carrying the server id in tag_i, the
	 * source connection status in tag_o and the target status in extend.
	 */
	private ModelCnntInfoTable tableModel;
	/**
	 * Toggled only by requestViewFocus and quitViewFocus and reported by isViewGaindFocus.
	 */
	private boolean isFocusGaind = false;
	/**
	 * Shared menu instance taken from GuiMain; confirmPopMenu casts it to ViewPopMenuDRRepConn, so
	 * it must be of that type.
	 */
	private RPopupMenuManager popMenu = GuiMain.instance().getDRRepConnPopMenu();
	/**
	 * Server whose connections are listed in single-server mode; notfiyConnectStatusRefresh
	 * compares its io id with incoming refreshes.
	 */
	private IOServer currentShowServer;
	/**
	 * Server that owns the selected row, resolved from the row's tag_i in loadSelServerData; most
	 * menu handlers return early when it is null.
	 */
	private IOServer currentSelServer;
	/**
	 * Peer server found through the connection's target host id; it may be null, and callers then
	 * skip the peer side.
	 */
	private IOServer otherServer;
	/**
	 * True after showAllServerCnnInfo and false after showServerCnnInfo; it decides whether
	 * refreshes for any server reach the model.
	 */
	private boolean isShowAllSrvCnnt;
	/**
	 * Snapshot of the selected connection's source status, target status and dataset, built by
	 * loadSelServerData; it stays null until the first successful load.
	 */
	private param_view_app_service data = null;

	/**
	 * The table must exist before listeners are attached, so putComponents runs first; registering
	 * as responder here lets menu commands reach this view.
	 */
	public ViewRepConnectInfoTable() {
		putComponents();
		installListeners();
		installMultiLanguage();
		popMenu.setTBMResponser(0, this);
	}

	private void putComponents() {
		cnnTable = new JTable();
		cnnTable.setBackground(Color.WHITE);
		// With auto-resize off, columns keep their widths and the scroll pane shows a horizontal
		// bar when they exceed the view.
		cnnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableModel = new ModelCnntInfoTable();
		cnnTable.setModel(tableModel);
		// The model gets a back reference to its table only after it has been installed as that
		// table's model.
		tableModel.setOwnerTable(cnnTable);
		cnnTable.setRowHeight(40);
		JScrollPane scrollPane = new JScrollPane(cnnTable);
		scrollPane.setBackground(Color.WHITE);
		scrollPane.setBorder(new EmptyBorder(-3, -3, 1, 1));
		scrollPane.getViewport().setBackground(Color.WHITE);
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	public void installMultiLanguage() {

	}

	private void installListeners() {
		cnnTable.addMouseListener(new RepConnTableMouseListener());
		cnnTable.addKeyListener(new RepConnTableKeyListener());
		cnnTable.getSelectionModel().addListSelectionListener(new RepConnTableSelectionListener());
		// Single selection guarantees getSelectedRow names the one row that getSelectCnnInfo and
		// the handlers act on.
		cnnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Switches to single-server mode; the server is stored first so later refreshes can be matched
	 * against its io id.
	 */
	public void showServerCnnInfo(IOServer server) {
		this.currentShowServer = server;
		isShowAllSrvCnnt = false;
		tableModel.showOneServerCnnInfo(server);
	}

	/**
	 * In single-server mode, refreshes for other servers are dropped: while server 3 is shown, a
	 * refresh for server 5 is ignored. In all-servers mode every refresh is applied. Each applied
	 * refresh also asks GuiCenter to update the detail panel status bar.
	 */
	public void notfiyConnectStatusRefresh(int serverID, Vector<struct_connection_status> srcList, Vector<struct_target_connection_status> tgtList) {
		if (!isShowAllSrvCnnt) {
			if (currentShowServer != null && currentShowServer.get_server_io_id() == serverID) {
				tableModel.refreshServerConnect(serverID, srcList, tgtList);

				//刷新详细信息面板的状态栏(当前选中图标为该视图)
				GuiCenter.notifyRefreshViewFocusDetailState(-1);
			}
		} else {
			tableModel.refreshServerConnect(serverID, srcList, tgtList);

			//刷新详细信息面板的状态栏(当前选中图标为该视图)
			GuiCenter.notifyRefreshViewFocusDetailState(-1);
		}
	}

	/**
	 * Only the flag is set here; currentShowServer keeps its old value but is not consulted while
	 * the flag is true.
	 */
	public void showAllServerCnnInfo() {
		isShowAllSrvCnnt = true;
		tableModel.showAllServerCnnInfo();
	}

	public boolean isShowAllServerCnn() {
		return isShowAllSrvCnnt;
	}

	/**
	 * Returns null when no row is selected (getSelectedRow gives -1); otherwise returns the
	 * RoseObject from column 0 of the selected row.
	 */
	public RoseObject getSelectCnnInfo() {
		int selRow = cnnTable.getSelectedRow();
		if (selRow < 0)
			return null;
		RoseObject obj = (RoseObject) cnnTable.getValueAt(selRow, 0);
		return obj;
	}

	/**
	 * Every release, of any button, makes this the focus view. The menu appears only for the right
	 * button and only when loadSelServerData resolves the row. Because the menu instance is
	 * shared, the responder slot is set again before each show so commands come back to this view.
	 */
	public void RepConnTableMouseReleased(MouseEvent e) {
		// 设置当前焦点视图
		GuiCenter.setFocusView(this);
		// 修改右键菜单
		if (SwingUtilities.isRightMouseButton(e) && loadSelServerData()) {
			boolean result = confirmPopMenu();

			// 显示右键菜单
			if (result) {
				JComponent parent = (JComponent) e.getSource();
				popMenu.setTBMResponser(0, this);
				RoseTools.showPopmenu(parent, popMenu, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Fills currentSelServer, otherServer and data from the selected row. It returns false when
	 * there is no selection, the server id is unknown, or the connection name is no longer in that
	 * server's model. On those early returns currentSelServer may already be updated while
	 * otherServer and data keep earlier values.
	 */
	private boolean loadSelServerData() {
		RoseObject selCnnObj = null;
		selCnnObj = getSelectCnnInfo();
		if (selCnnObj == null)
			return false;
		currentSelServer = RoseSys.getIoServerById(selCnnObj.tag_i);
		if (currentSelServer == null) {
			return false;
		}
		struct_connection_status cnnStatus = (struct_connection_status) selCnnObj.tag_o;
		// 再找一次
		cnnStatus = currentSelServer.get_model().get_source_connection(cnnStatus.getConnectName());
		if (cnnStatus == null) {
			return false;
		}

		// The peer is found by the target host id of the freshly looked-up status; it is null when
		// no known server has that host id.
		otherServer = RoseSys.getIoServerByHostId(cnnStatus.getTargetHostID());
		data = new param_view_app_service();
		data.setDbSourceCnntStatus(cnnStatus);
		// The target status comes from the row's extend field and is not looked up again, unlike
		// the source status.
		data.setDbTargetCnntStatus((struct_target_connection_status) selCnnObj.extend);
		// The dataset is looked up by the connection's dataset name on the selected server.
		data.setDsData(currentSelServer.get_model().get_source_dataset(cnnStatus.getDatasetName()));
		return true;
	}

	/**
	 * 比较当前版本和com_ver是不是大于或等于com_ver
	 * @param com_ver 通讯版本(协议版本)
	 * @return true-当前版本大于或等于com_ver; False-否
	 */
	private boolean isCommunicationVersionSupported(int com_ver) {
		// The version is checked on the server of the selected row or, when nothing is selected,
		// on the server selected in the left replication tree; it returns false when neither
		// exists.
		IOServer ioSrv = getIOServer();
		if (null == ioSrv)
			return false;
		else
			return (ioSrv.getCommunicationVersion() >= com_ver);
	}

	/**
	 * Falls back to ViewLeftRepTree's selected server when no row is selected, so a version check
	 * still has a server.
	 */
	private IOServer getIOServer() {
		RoseObject obj = getSelectCnnInfo();
		if (obj == null) {
			return ViewLeftRepTree.getInstance().getSelServer();
		} else {
			return RoseSys.getIoServerById(obj.tag_i);
		}
	}

	/**
	 * Builds the menu state from data and the server fields set by loadSelServerData, so it must
	 * run after a successful load. It always returns true.
	 */
	private boolean confirmPopMenu() {
		// 修改右键菜单
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();

		boolean isVerSupported = isCommunicationVersionSupported(RoseConst.MIRRORHA_COMM_STRUCT_VER);

		((ViewPopMenuDRRepConn) popMenu).setJobMode(StructResBase.JobMode.MODE_REMOTE_DATA);
		((ViewPopMenuDRRepConn) popMenu).installMutiLanguage();
		popMenu.setTBMEnable(0, false);
		// When the selected server is offline or not logged on, only item 0 is disabled and none
		// of the items below are changed.
		if (currentSelServer != null && currentSelServer.isOnline() && currentSelServer.get_logon_model().is_logon()) {
			IOServer cnnSourceServer = getCnnSourceServer(cnnStatus);
			IOServer cnnTargetServer = getCnnTargetServer(cnnStatus);
			boolean isLogonAdmin = isLogonAdmin(currentSelServer);
			// When the selected server is not the source side, the status is replaced by the
			// source server's copy, which can be null; the null checks on cnnStatus below cover
			// that case.
			boolean isCnnSrc = cnnSourceServer == currentSelServer;
			if (!isCnnSrc) {
				cnnStatus = getSourceConnect(cnnSourceServer, cnnStatus.getConnectName());
			}

			//启用【删除连接】菜单项
			popMenu.setTBMEnable(5, isLogonAdmin);
			popMenu.setTBMEnable(6, true);
			popMenu.setTBMEnable(204, true);
			// Items 141 and 138, dispatched to showDlgLinkConfig and checkHbtCom, require a
			// communication version of at least MIRRORHA_COMM_STRUCT_VER.
			popMenu.setTBMEnable(141, isVerSupported);
			popMenu.setTBMEnable(138, isVerSupported);

			// 如果连接状态异常
			popMenu.setTBMEnable(26,
					(cnnStatus == null) ? false : !cnnStatus.isCnnIDNull());

			// Item 63 is enabled while transmission is not paused, but it is hidden a few lines
			// later regardless of this setting.
			popMenu.setTBMEnable(63,
					(cnnStatus == null) ? false : !cnnStatus.isTransmitPause());
			//启用/禁用快照菜单
			popMenu.setTBMVisible(60, currentSelServer.isSupportSnapshot());
			popMenu.setTBMEnable(60, currentSelServer.isSupportSnapshot());

			// Snapshot management (62) and scheduling (64) need both admin login and snapshot
			// support on the selected server.
			popMenu.setTBMEnable(64, isLogonAdmin && currentSelServer.isSupportSnapshot());
			popMenu.setTBMEnable(62, isLogonAdmin && currentSelServer.isSupportSnapshot());
			// Snapshot configuration needs snapshot support, version 6.0 or later and a Linux
			// server; see isSupportSnapshortConfig.
			popMenu.setTBMVisible(66, isSupportSnapshortConfig(currentSelServer));
			popMenu.setTBMEnable(66, isSupportSnapshortConfig(currentSelServer));

			// 正在恢复快照时不能拍摄快照
			popMenu.setTBMEnable(61,
					((cnnStatus == null) ? false : (isLogonAdmin && !cnnStatus.isRecoverySnapshort())));
			//恢复按钮
			popMenu.setTBMVisible(63, false);
			popMenu.setTBMVisible(65, false);

			// 启用 连接数据恢复
			popMenu.setTBMEnable(201,
					(cnnStatus == null || cnnTargetServer == null ? false : (cnnTargetServer.isOnline()
							&& cnnTargetServer.get_logon_model().is_logon_admin()
							&& !cnnStatus.isCnntPause() && !cnnStatus.isConnStart())));

			// 根据连接状态设置菜单
			int status = -1;
			// With no source status, status stays -1 and falls to the default branch, so no
			// state-specific items are enabled.
			if (cnnStatus != null) {
				status = cnnStatus.getConnectionState();
			}
			// State 0 enables only start-connection (161). States 1 and 2 enable stop-connection
			// and the transmit and disk-write pairs. State 2 counts as paused, so it enables
			// resume-transmit (18) and disables pause (17), 19 and 20. The mirror items are then
			// set from the mirror state.
			switch (status) {
			case 0:
				// 启用连接菜单
				popMenu.setTBMEnable(161, true);
				break;
			case 1:
			case 2:
				// 启用停止连接菜单
				popMenu.setTBMEnable(162, true);
				popMenu.setTBMEnable(21, true);
				// 启用暂停/继续传输菜单
				popMenu.setTBMEnable(17, !isCnnPause(cnnStatus));
				popMenu.setTBMEnable(18, isCnnPause(cnnStatus));
				popMenu.setTBMEnable(22, true);
				// 启用暂停/恢复写盘菜单
				popMenu.setTBMEnable(15, !isTgtPause(cnnStatus));
				popMenu.setTBMEnable(16, isTgtPause(cnnStatus));

				// Items 19 and 20 are set here first; configMirrorMenu may set 19 or 20 again for
				// mirror states 0 and 3.
				popMenu.setTBMEnable(19, !isCnnPause(cnnStatus));
				popMenu.setTBMEnable(20, !isCnnPause(cnnStatus));
				// 全量镜像相关菜单根据全量镜像状态来设置。
				configMirrorMenu(cnnStatus);
				break;
			default:
				break;
			}

		}

		return true;
	}

	// 配置全量镜像菜单
	private void configMirrorMenu(struct_connection_status cnnStatus) {
		// Mirror state 0 enables mirror start (9) and verify start (13). State 3 enables 9 and 13
		// as well. State 2 enables mirror stop (10) and resume (12). States 7, 12, 14 and 16
		// enable verify stop (14). Any other state enables mirror stop (10) and pause (11). Item
		// meanings follow actionPopCommand. The method only enables items and never disables them.
		int status = cnnStatus.getCnnMirrorState();
		switch (status) {
		case 0:
			popMenu.setTBMEnable(19, !isCnnPause(cnnStatus));
			popMenu.setTBMEnable(20, !isCnnPause(cnnStatus));
			popMenu.setTBMEnable(9, true);
			popMenu.setTBMEnable(13, true);
			break;
		case 2:
			popMenu.setTBMEnable(10, true);
			popMenu.setTBMEnable(12, true);
			break;
		case 3:
			popMenu.setTBMEnable(13, true);
			popMenu.setTBMEnable(19, !isCnnPause(cnnStatus));
			popMenu.setTBMEnable(9, true);
			break;
		case 7:
		case 12:
		case 16:
			// 校验状态
			popMenu.setTBMEnable(14, true);
			break;
		case 14:
			popMenu.setTBMEnable(14, true);
			break;
		default:
			popMenu.setTBMEnable(10, true);
			popMenu.setTBMEnable(11, true);
			break;
		}
	}
	
	private boolean isCnnPause(struct_connection_status cnnStatus) {
		// Connection state 2 is the same value that confirmPopMenu groups with state 1 as an
		// active connection.
		return cnnStatus.getConnectionState() == 2;
	}

	public boolean isTgtPause(struct_connection_status cnnStatus) {
		// Target state 6 counts as disk writing paused; confirmPopMenu uses it to choose between
		// items 15 and 16.
		return cnnStatus.getCnnTargetState() == 6;
	}

	/**
	 * 获取当前选中连接所关联的所有iosrv列表
	 * @return IOServer List
	 */
	public List<IOServer> getRelatedIOServers() {
		// The list is empty when nothing has been loaded; the peer is added only together with a
		// non-null currentSelServer, so the list holds zero, one or two servers.
		Vector<IOServer> iosrvList = new Vector<IOServer>();
		if (currentSelServer != null) {
			iosrvList.addElement(currentSelServer);
			if (otherServer != null) {
				iosrvList.addElement(otherServer);
			}
		}
		return iosrvList;
	}

	private boolean isLogonAdmin(IOServer ioSrv) {
		// A null or offline server counts as not admin, so the logon model is never read for such
		// servers.
		if (ioSrv == null || !ioSrv.is_online())
			return false;
		return ioSrv.get_logon_model().is_logon_admin();
	}
	
	/*
	 * 支持快照配置的条件：
	 * 1.支持快照   2. 程序版本不小于V6(含) 3. Linux
	 * @param ioSrv 当前选中的IOServer
	 */
	public boolean isSupportSnapshortConfig(IOServer ioSrv){
		// All three conditions must hold; the server must be non-null because it is dereferenced
		// at once.
		boolean isLeastV60 = ioSrv.atLeastV60();
		if(ioSrv.isSupportSnapshot() && isLeastV60 && ioSrv.isLinux() )
			return true;
		
		return false;
	}
	
	public boolean isOnlyDataset() {
		// With no loaded data the connection counts as a dataset only.
		if (data != null) {
			return data.isOnlyDataset();
		}
		
		return true;
	}
	
	public boolean bindData() {
		// Returns true only when data is loaded, is not dataset-only, and reports that the
		// application service binds data.
		if (isOnlyDataset())
		{
			return false;
		}
		
		if (data != null) {
			return data.isAppServiceBindData();
		}
		
		return false;
	}

	private boolean isLogon(IOServer ioServer) {
		// A null server counts as not logged on.
		if (ioServer == null)
			return false;
		return ioServer.get_logon_model().is_logon();
	}

	@Override
	public void requestViewFocus() {
		isFocusGaind = true;
	}

	@Override
	public void quitViewFocus() {
		isFocusGaind = false;
	}

	@Override
	public boolean isViewGaindFocus() {
		return isFocusGaind;
	}

	@Override
	public int getObjType() {
		return 11;
	}

	@Override
	public void executeCommand(int cmdCode) {

	}

	@Override
	public Object getViewData() {
		// The view data is the selected row's RoseObject, or null when no row is selected.
		return getSelectCnnInfo();
	}

	@Override
	public int getViewState() {
		return 0;
	}

	@Override
	public int getPositinID() {
		return 0;
	}

	@Override
	public void postState(boolean focusGain) {
	}

	public void notifyGetFocus() {
		GuiCenter.setFocusView(this);
	}

	public void RepConnTableSelValueChanged() {
		// Runs on each selection event: the view is removed from GuiMain's focus list and then set
		// again as GuiCenter's focus view.
		GuiMain.instance().removeFocusView(this);
		GuiCenter.setFocusView(this);
	}

	public void actionPopCommand(int popCmdID) {
		// Only the low 16 bits select the command, so for example 0x0001000A gives 10 and runs
		// cnntFullMirrorStop. Unknown codes are ignored.
		switch (popCmdID & 0xffff) {
		case 5:
			deletCnnt();
			break;
		case 6:
			modifyRepConnect();
			break;
		case 9:
			cnntFullMirrorStart();
			break;
		case 10:
			cnntFullMirrorStop();
			break;
		case 11:
			cnntFullMirrorPause();
			break;
		case 12:
			cnntFullMirrorResume();
			break;
		case 13:
			cnntVerifyStart();
			break;
		case 14:
			cnntVerifyStop();
			break;
		case 15:
			cnntTargetDiskWritePause();
			break;
		case 16:
			cnntTargetDiskWriteResume();
			break;
		case 17:
			cnntTransmitPause();
			break;
		case 18:
			cnntTransmitResume();
			break;
		case 26:
			setConnectionExtendParam();
			break;
		case 61:
			doTakeSnaphshot();
			break;
		case 62:
			doManageSnapshot();
			break;
		case 63:
			doRecoverSnapshot();
			break;
		case 64:
			doSchedulingSnapshot();
			break;
		case 66:
			doConfigSnapshot();
			break;
		case 138:
			checkHbtCom();
			break;
		case 141:
			showDlgLinkConfig();
			break;
		case 161:
			startConnect();
			break;
		case 162:
			stopConnect();
			break;
		case 201:
			recoveryData();
			break;
		case 204:
			showRecoveryConnection();
			break;
		default:
			break;
		}
	}

	private void recoveryData() {
		// Recovery is started on the target server, using that server's copy of the connection
		// status, which may be null.
		IOServer stdServer = getCnnTargetServer(data.getDbSourceCnntStatus());
		if (stdServer != null) {
			struct_connection_status cnnStatus = getSourceConnect(stdServer, data.getDbSourceCnntStatus().getConnectName());
			DlgWizardFactory.createRecoveryConnectionWizard(GuiMain.instance(), stdServer.get_server_io_id(), cnnStatus);
		}
	}

	private void showRecoveryConnection() {
		if (null == currentSelServer)
			return;

		// The connection name from the loaded data is passed on; an IllegalArgumentException from
		// GuiManager is shown as an error dialog instead of propagating.
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();

		try {
			GuiManager.showGuiRecoveryConnections(currentSelServer, cnnStatus.getConnectName(), currentSelServer.getServerName());
		} catch (IllegalArgumentException e) {
			Dlg.showErrMsg(this, e.getMessage(), 0);
		}
	}

	public IOServer getCnnSourceServer(struct_connection_status cnnStatus) {
		// If the selected server holds a non-virtual connection with this name, it is the source;
		// otherwise the peer is taken. For example, when the selected server holds only a virtual
		// copy, the result is otherServer, which may be null.
		struct_connection_status tmpCnnStataus = getSourceConnect(currentSelServer, cnnStatus.getConnectName());
		if (tmpCnnStataus != null && !tmpCnnStataus.isVirtualConnet())
			return currentSelServer;
		return otherServer;
	}

	public IOServer getCnnTargetServer(struct_connection_status cnnStatus) {
		// Mirror of getCnnSourceServer: a virtual connection on the selected server makes it the
		// target; otherwise the peer is the target.
		struct_connection_status tmpCnnStataus = getSourceConnect(currentSelServer, cnnStatus.getConnectName());
		if (tmpCnnStataus != null && tmpCnnStataus.isVirtualConnet())
			return currentSelServer;
		return otherServer;
	}

	private struct_connection_status getSourceConnect(IOServer ioServer, String cnnName) {
		return ioServer.get_model().querySourceConnectionStatus(cnnName, true);
	}

	private struct_client_dataset getSourceDataSet(IOServer ioServer, String dsName) {
		return ioServer.get_model().get_source_dataset(dsName);
	}

	private void modifyRepConnect() {
		RoseObject selObj = getSelectCnnInfo();
		if (selObj == null)
			return;

		// The row's own status is used only to get the connection name for the source lookup.
		struct_connection_status cnnStatus = (struct_connection_status) selObj.tag_o;
		IOServer srcServer = getCnnSourceServer(cnnStatus);
		if (srcServer == null) {
			return;
		}

		cnnStatus = getSourceConnect(srcServer, cnnStatus.getConnectName());
		// When the source server no longer has the connection, the dialog opens with the row's own
		// server id and the stored status instead.
		if (cnnStatus != null)
			DialogFactory.showDRRepConnectDlg(srcServer.get_server_io_id(), cnnStatus);
		else {
			cnnStatus = (struct_connection_status) selObj.tag_o;
			DialogFactory.showDRRepConnectDlg(selObj.tag_i, cnnStatus);
		}
	}

	private void startConnect() {
		// The connection is looked up again on the source server so that the id sent is that
		// server's current connection id; nothing is sent when the lookup fails.
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actServer = getCnnSourceServer(cnnStatus);
		if (actServer == null)
			return;

		cnnStatus = getSourceConnect(actServer, cnnStatus.getConnectName());
		if (cnnStatus != null) {
			PrServerCmdResult result = CmdFactory.doStartConnectAsy(actServer, cnnStatus.getConnectID());
			if (!result.isSuccessful()) {
				Dlg.showErrMsg(this, "Start cnn failed", result.getError());
			}
		}
	}

	private void stopConnect() {
		// Same resolution as startConnect; failures are shown as an error dialog with the result's
		// error.
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actServer = getCnnSourceServer(cnnStatus);
		if (actServer == null)
			return;

		cnnStatus = getSourceConnect(actServer, cnnStatus.getConnectName());
		if (cnnStatus != null) {
			PrServerCmdResult result = CmdFactory.doStopConnectAsy(actServer, cnnStatus.getConnectID());
			if (!result.isSuccessful()) {
				Dlg.showErrMsg(this, "Stop cnn failed", result.getError());
			}
		}
	}

	private void setConnectionExtendParam() {
		if (null == currentSelServer)
			return;
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		// The two vectors are index-aligned: entry i of cnnIDList is the connection id on server i
		// of srvList.
		Vector<IOServer> srvList = new Vector<IOServer>();
		Vector<Integer> cnnIDList = new Vector<Integer>();
		srvList.add(currentSelServer);
		cnnIDList.add(Integer.valueOf(cnnStatus.getConnectID()));
		// A one-way replication has no connection of that name on the peer: the peer is left out.
		struct_connection_status otherCnnStatus = null == otherServer ? null : getSourceConnect(otherServer, cnnStatus.getConnectName());
		if (otherCnnStatus != null) {
			srvList.add(otherServer);
			cnnIDList.add(Integer.valueOf(otherCnnStatus.getConnectID()));
		}

		DlgSetConnExtendPram dlg = new DlgSetConnExtendPram(GuiMain.instance(), currentSelServer.get_server_type());
		if (dlg.initialize(srvList, cnnIDList, true)) {
			RoseTools.toCenter(dlg);
			dlg.setVisible(true);
			dlg.dispose();
		}
	}


	private void doTakeSnaphshot()
	{
		if (null == currentSelServer)
			return;

		// When there is no peer, or the peer lacks the connection, the peer server id is sent as 0
		// and the connection id as -1.
		int otherCnnID = -1;
		int otherSrvID = 0;
		struct_connection_status otherCnnStatus = null;
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		if (otherServer != null) {
			otherSrvID = otherServer.get_server_io_id();
			otherCnnStatus = getSourceConnect(otherServer, cnnStatus.getConnectName());
			if (otherCnnStatus != null)
				otherCnnID = otherCnnStatus.getConnectID();
		}

		DialogFactory.ShowTakeSnaphshotDlg(currentSelServer.get_server_io_id(),
										   cnnStatus.getConnectID(),
										   otherSrvID, otherCnnID);
	}

	public void doManageSnapshot()
	{
		if (currentSelServer == null)
			return;
		// 判断当前是否在恢复
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		// Because && binds tighter than ?:, the dialog allows changes only when the user is admin
		// and the mirror state is not 15.
		boolean canModify = currentSelServer.get_logon_model().is_logon_admin() && data.getDbSourceCnntStatus().getCnnMirrorState() != 15 ? true : false;
		DialogFactory.ShowSnapshortManagerDlg(currentSelServer.get_server_io_id(), cnnStatus.getConnectID(), canModify);
	}

	private void doSchedulingSnapshot()
	{
		if (null == currentSelServer)
			return;
		// 判断当前是否在恢复
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		// Changes are allowed only if every related server passes canModifySnapshot; allEnable
		// additionally requires mirror state other than 15.
		List<IOServer> list = getRelatedIOServers();
		boolean canModify = canModifySnapshot(list);
		boolean allEnable = canModify && cnnStatus.getCnnMirrorState() != 15 ? true : false;
		String cnnName = cnnStatus.getConnectName();
		DialogFactory.ShowSchedulSnapshortDlg(list, cnnName, canModify, allEnable);
	}

	/**
	 * true-可以修改快照/快照计划操作，否则返回false
	 */
	private boolean canModifySnapshot(List<IOServer> srvList) {
		// Returns false on the first server that is offline, has no live HA, is not logged on as
		// admin, or is not idle; an empty list returns true.
		IOServer elem;
		for (int i = 0, size = srvList.size(); i < size; i++) {
			elem = srvList.get(i);
			if (!(elem.is_online() && elem.get_model().is_ha_alive() && elem.get_logon_model().is_logon_admin()
					&& elem.isServerIdle())) {
				return false;
			}
		}

		return true;
	}

	private void doConfigSnapshot()
	{
		if (null == currentSelServer)
			return;

		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		// The peer is included only when it was resolved; the dialog receives the connection name
		// and the selected server's connection id.
		Vector<IOServer> srvList = new Vector<IOServer>();
		srvList.add(currentSelServer);
		if (otherServer != null) {
			srvList.add(otherServer);
		}
		DialogFactory.showSnapshortConfigDlg(srvList, cnnStatus.getConnectName(), cnnStatus.getConnectID());
	}

	private void doRecoverSnapshot()
	{
		// Nothing opens when the loaded data has no application service object.
		struct_app_service_object job = data.getAppServiceData();
		if (null == job)
			return;
		Vector<IOServer> srvList = new Vector<IOServer>();
		srvList.add(currentSelServer);
		if (otherServer != null) {
			srvList.add(otherServer);
		}
		DlgRestoreWizard dlg = new DlgRestoreWizard(SwingUtilities.getWindowAncestor(this), false);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}


	private void checkHbtCom() {
		// The heartbeat status dialog receives both servers; the peer may be null.
		if (null == currentSelServer)
			return;
		DialogFactory.showHbtStatusDlg(currentSelServer, otherServer);
	}

	private void showDlgLinkConfig() {
		if (null == currentSelServer)
			return;
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		DlgLinkConfig.DefaultLinkConfigDataModel dataModel = new DlgLinkConfig.DefaultLinkConfigDataModel();
		// The link model gets the connection name and both servers before the dialog is created.
		dataModel.addRepHbtLink(cnnStatus.getConnectName(), currentSelServer, otherServer);
		DlgLinkConfig dlg = new DlgLinkConfig(GuiMain.instance());
		// initialize is called by name through RoseTools.executeAsyncMethod with the model before
		// the dialog is shown.
		RoseTools.executeAsyncMethod(dlg, "initialize", dataModel);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}

	@Override
	public void actionPerform(int cmdID) {
		// Menu clicks arrive here after setTBMResponser registration and go straight to
		// actionPopCommand.
		actionPopCommand(cmdID);
	}

	@Override
	public void actionPerform(int cmdID, Object[] args) {
	}

	@Override
	public boolean mayAdjustTBMState() {
		return false;
	}

	@Override
	public void adjustTBMState() {
	}

	private void deletCnnt() {
		RoseObject selObj = getSelectCnnInfo();
		// The status taken from the selected row supplies only the connection name; each server's
		// own copy is looked up in deleteDataRepConn.
		struct_connection_status status = (struct_connection_status) selObj.tag_o;
		Object[] args = { status };
		Class<?>[] argTypes = { struct_connection_status.class };
		// deleteDataRepConn is invoked by name and signature through reflection, so it must stay
		// public with one struct_connection_status parameter; when the async call returns false,
		// the same method runs on this thread.
		if (!DlgAsync.executeAsyncMethodEx(GuiMain.instance(), this, "deleteDataRepConn", argTypes, args)) {
			//同步执行
			deleteDataRepConn(status);
		}
	}

	public void deleteDataRepConn(struct_connection_status cnnStatus) {
		// The selected server's copy is found with queryConnection and the peer's with
		// getSourceConnect; a server that lacks the name is skipped.
		struct_connection_status tmpCnnStatus = currentSelServer.queryConnection(cnnStatus.getConnectName());
		if (tmpCnnStatus != null) {
			delCnnAndDataSet(currentSelServer, tmpCnnStatus);
		}

		if (otherServer != null) {
			tmpCnnStatus = getSourceConnect(otherServer, cnnStatus.getConnectName());
			if (tmpCnnStatus != null) {
				delCnnAndDataSet(otherServer, tmpCnnStatus);
			}
		}
	}

	/**
	 * 删除连接及其数据集。 The dataset is the connection's dataset on delSrv (each server numbers
	 * its own datasets).
	 */
	private void delCnnAndDataSet(IOServer delSrv, struct_connection_status delCnn) {
		// Sends command 60 with the connection id and reloads the connection status on success.
		// The dataset named by the connection is then looked up on the same server and removed
		// with command 35 and its dataset id. The dataset step runs only when the connection
		// command succeeded or was not sent.
		PrServerCmdResult result = null;
		struct_connection_id param = new struct_connection_id();
		if (delSrv != null) {
			param.setConnID(delCnn.getConnectID());
			result = delSrv.executeCommand(60, param);
			if (result.isSuccessful()) {
				delSrv.get_model().load_connection_status();
			}
		}

		if (result == null || result.isSuccessful()) {
			delSrv.get_model().load_connection_status();
			struct_dataset_id datasetParam = null;
			struct_client_dataset delDs = getSourceDataSet(delSrv, delCnn.getDatasetName());
			if (null != delDs) {
				datasetParam = new struct_dataset_id(delDs.getDatasetID());
				result = RoseSys.executeIOServerCommand(35, datasetParam, delSrv);
				if (result.isSuccessful()) {
					//do nothing.
				}
			}
		}
	}

	/**
	 * Asks for confirmation first; any reply other than 0 cancels. It then sends command 52 with
	 * mirror mode 1 to the source server and logs code 46 on failure.
	 */
	public void cnntFullMirrorStart() {
		if (currentSelServer == null)
			return;
		// 全量镜像之前进行提示，防止误操作
		int reply = Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msg_box_configm_start_full_mirror, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actSrv = getCnnSourceServer(cnnStatus);
		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		struct_start_mirror mirror = new struct_start_mirror(cnnStatus.getConnectID());
		mirror.setMirrorMode((byte) 1);
		PrServerCmdResult out = RoseSys.executeIOServerCommand(52, mirror, actSrv);
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 46,
					out.getError(),actSrv.getServerName(),""+cnnStatus.getConnectID());
		}
	}

	/**
	 * Confirm, resolve the source server and its current connection, send the stop through
	 * CmdFactory, and log code 18 with the server and connection names on failure.
	 */
	public void cnntFullMirrorStop() {
		PrServerCmdResult out;
		int reply = Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msg_box_configm_stop_full_mirror, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actSrv = getCnnSourceServer(cnnStatus);
		if (actSrv == null) {
			return;
		}
		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		out = CmdFactory.doMirrorStopAsy(actSrv, cnnStatus.getConnectID());
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 18,
					out.getError(), actSrv.getServerName(), cnnStatus.getConnectName());
			return;
		}
	}

	/**
	 * Same sequence as cnntFullMirrorStop, with the pause message, CmdFactory pause call and error
	 * code 20.
	 */
	public void cnntFullMirrorPause() {
		PrServerCmdResult out;
		int reply = Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msg_box_configm_pause_full_mirror, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actSrv = getCnnSourceServer(cnnStatus);
		if (actSrv == null) {
			return;
		}
		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		out = CmdFactory.doMirrorPauseAsy(actSrv, cnnStatus.getConnectID());
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 20,
					out.getError(), actSrv.getServerName(),cnnStatus.getConnectName());
			return;
		}
	}

	/**
	 * Same sequence as cnntFullMirrorStop, with the resume message, CmdFactory resume call and
	 * error code 22.
	 */
	public void cnntFullMirrorResume() {
		PrServerCmdResult out;
		int reply = Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msg_box_configm_resume_full_mirror, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actSrv = getCnnSourceServer(cnnStatus);
		if (actSrv == null) {
			return;
		}
		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		out = CmdFactory.doMirrorResumeAsy(actSrv, cnnStatus.getConnectID());
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 22,
					out.getError(), actSrv.getServerName(),cnnStatus.getConnectName());
		}
	}

	public void cnntVerifyStart() {
		PrServerCmdResult out;
		boolean showVerifyDlg = true;
		// The mode stays 0 unless the verify-mode dialog is shown, which happens only when
		// intelligent or difference verification is supported.
		byte verifyModel = 0; //默认为0(表示日期+文件大小验证)；1-校验和验证，2-基于数据块的

		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actSrv = getCnnSourceServer(cnnStatus);
		IOServer stdSrv = getCnnTargetServer(cnnStatus);
		// Only a missing target server aborts here; the source is used without a null check.
		if (stdSrv == null)
			return;
		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		// A one-way replication has no connection of that name on the target: -1 stands for it.
		struct_connection_status otherCnnStatus = getSourceConnect(stdSrv, cnnStatus.getConnectName());
		// Both servers and both connection ids are passed to the verify-mode dialog in source,
		// target order.
		int otherCnnId = null == otherCnnStatus ? -1 : otherCnnStatus.getConnectID();

		//支持数据对比或者智能校验的情况下， 弹出校验模式对话框。
		if (RoseConst.isSupportIntelligentTech || RoseConst.isSupportDifVerify) {
			// The application type comes from the source dataset and lets the dialog tailor the
			// modes it offers.
			int appType = getSourceDataSet(actSrv, cnnStatus.getDatasetName()).getDsType();
			DlgVerifyMode dlgVerifyMode = new DlgVerifyMode(GuiMain.getDlgParent());
			if (!dlgVerifyMode.initialize(new int[] { actSrv.get_server_io_id(), stdSrv.get_server_io_id() },
					new int[] { cnnStatus.getConnectID(), otherCnnId }, appType)) {
				return;
			}
			RoseTools.toCenter(dlgVerifyMode);
			dlgVerifyMode.setVisible(true);

			// Cancelling the mode dialog ends the method before the confirmation prompt.
			showVerifyDlg = !dlgVerifyMode.isCancel();
			verifyModel = dlgVerifyMode.getVerifyModel();
		}

		if (!showVerifyDlg) {
			return;
		}

		// 校验之前进行提示，防止误操作
		int reply = Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msg_box_configm_start_verify, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}
		struct_start_verify sverify = new struct_start_verify(cnnStatus.getConnectID());
		sverify.setisMirror(true);
		sverify.setRecordLog(true);
		sverify.setDateOnDifferences((byte) 0);
		// The chosen mode maps to the checksum byte: mode 0 sends 2, mode 1 sends 3, and any other
		// mode sends 4. For example, choosing mode 2 sends 4. Command 66 then goes to the source
		// server, and failure logs code 56.
		if (0 == verifyModel) {
			sverify.setChecksumOnDifferences((byte) 2); //日期和大小进行校验
		} else if (1 == verifyModel) {
			sverify.setChecksumOnDifferences((byte) 3); //校验和进行校验
		} else {
			//基于数据块
			sverify.setChecksumOnDifferences((byte) 4);
		}
		out = RoseSys.executeIOServerCommand(66, sverify, actSrv);
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 56,
					out.getError(), actSrv.getServerName(), ""+cnnStatus.getConnectName());
			return;
		}
	}

	public void cnntVerifyStop() {
		if (currentSelServer == null)
			return;
		PrServerCmdResult out;
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actSrv = getCnnSourceServer(cnnStatus);
		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		// While transmission is paused, stopping verification is refused with an information
		// message and no command is sent.
		if (cnnStatus.isCnntPause()) {
			Dlg.showMessage(GuiMain.instance(),
					GuiLanguage.msg_box_transform_pause_cannot_stop_verify.tag_s,
					0, GuiLanguage.msgbox_title_message.tag_s, 0);
			return;
		}
		int reply = Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msg_box_configm_stop_verify, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}
		struct_connection_id param = new struct_connection_id(cnnStatus.getConnectID());
		// Command 67 carries only the connection id; failure logs code 24.
		out = RoseSys.executeIOServerCommand(67, param, actSrv);
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 24,
					out.getError(), actSrv.getServerName(), cnnStatus.getConnectName());
			return;
		}
	}

	//暂停目标端的写盘进度
	public void cnntTargetDiskWritePause() {
		// Uses a DlgConfirm dialog instead of Dlg.showConfirm; only an explicit confirmation sends
		// command 117, and failure logs code 97.
		PrServerCmdResult out;
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();

		IOServer actSrv = getCnnSourceServer(cnnStatus);
		if (actSrv == null) {
			return;
		}
		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		String desc = GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM");
		String title =  GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE");
		DlgConfirm dlgConfirm = new DlgConfirm(SwingUtilities.getWindowAncestor(this),desc,title);
		RoseTools.toCenter(dlgConfirm);
		dlgConfirm.setVisible(true);
		if(!dlgConfirm.isConfirmed()){
			return;
		}
		struct_connection_id param = new struct_connection_id(cnnStatus.getConnectID());
		out = RoseSys.executeIOServerCommand(117, param, actSrv);
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 97,
					out.getError(), actSrv.getServerName(),cnnStatus.getConnectName());
			return;
		}
	}

	//恢复目标端的写盘进度
	public void cnntTargetDiskWriteResume() {
		// Counterpart of the disk-write pause: after confirmation it sends command 118 and logs
		// code 99 on failure.
		PrServerCmdResult out;
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actSrv = getCnnSourceServer(cnnStatus);
		if (actSrv == null) {
			return;
		}
		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		int reply = Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msg_box_configm_resume_target_write_disk, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}

		struct_connection_id param = new struct_connection_id(cnnStatus.getConnectID());
		out = RoseSys.executeIOServerCommand(118, param, actSrv);
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 99,
					out.getError(), actSrv.getServerName(), cnnStatus.getConnectName());
			return;
		}
	}

	//恢复连接传输
	public void cnntTransmitResume() {
		// Sends command 120 after a confirmation reply of 0; failure logs code 95.
		PrServerCmdResult out;
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actSrv = getCnnSourceServer(cnnStatus);
		if (actSrv == null) {
			return;
		}

		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		// 执行之前进行提示，防止误操作
		int reply = Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msg_box_configm_resume_transmit, 0,
				GuiLanguage.msgbox_title_message, 3, 0);
		if (reply != 0) {
			return;
		}

		struct_connection_id param = new struct_connection_id(cnnStatus.getConnectID());
		out = RoseSys.executeIOServerCommand(120, param, actSrv);
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 95,
					out.getError(), actSrv.getServerName(),cnnStatus.getConnectName());
			return;
		}
	}

	//暂停连接传输
	public void cnntTransmitPause() {
		// Uses the same DlgConfirm flow as the disk-write pause and sends command 119; failure
		// logs code 93.
		PrServerCmdResult out;
		struct_connection_status cnnStatus = data.getDbSourceCnntStatus();
		IOServer actSrv = getCnnSourceServer(cnnStatus);
		if (actSrv == null) {
			return;
		}
		cnnStatus = getSourceConnect(actSrv, cnnStatus.getConnectName());
		String desc = GuiLanguageTools.getResource("TXT_TRANSMIT_PAUSE_CONFIRM");
		String title =  GuiLanguageTools.getResource("DLG_TITLE_TRANSMIT_PAUSE");
		DlgConfirm dlgConfirm = new DlgConfirm(SwingUtilities.getWindowAncestor(this),desc,title);
		RoseTools.toCenter(dlgConfirm);
		dlgConfirm.setVisible(true);
		if(!dlgConfirm.isConfirmed()){
			return;
		}

		struct_connection_id param = new struct_connection_id(cnnStatus.getConnectID());
		out = RoseSys.executeIOServerCommand(119, param, actSrv);
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 93,
					out.getError(), actSrv.getServerName(), cnnStatus.getConnectName());
			return;
		}
	}

	private class RepConnTableMouseListener extends MouseAdapter {
		@Override
		public void mouseReleased(MouseEvent e) {
			// Only releases are handled, so the popup opens on button release rather than on
			// press.
			RepConnTableMouseReleased(e);
		}
	}

	private class RepConnTableKeyListener extends KeyAdapter {

	}

	private class RepConnTableSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Runs for every selection event, including events fired while the selection is still
			// adjusting, because getValueIsAdjusting is not checked.
			RepConnTableSelValueChanged();
		}
	}

}
