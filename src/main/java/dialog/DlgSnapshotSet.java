/*
 * Modal dialog for viewing and editing the snapshot schedule of one or more server connections,
 * each a RoseObject whose tag_o is an IOServer and whose tag_i is a connection id. The constructor
 * builds the panel for the first connection. init_snapshort_set must then be called to load that
 * connection's schedule (server command 167) into the panel and fit the height to it. OK validates
 * the panel, skips sending if nothing changed, and otherwise sends the schedule with command 168
 * to every connection in list order, stopping at the first non-zero error. Without advanced
 * snapshot support, nothing is loaded and OK just closes.
 */
package dialog;

import Interface.InterfaceHelpOnline;
import Interface.InterfaceKeyEvent;

import com.rose.swing.RDialog;

import extend.PRCCShowCurrentHelp;

import gui.GuiImages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.PanelCnnSnapshot;

import server.IOServer;
import server.PrServerCmdResult;

import struct.snapshot.MR_SnapshotSchedule;
import struct.struct_connection_id;

import sys.RoseConst;

import util.RoseObject;
import util.RoseTools;

public class DlgSnapshotSet extends RDialog implements InterfaceKeyEvent, InterfaceHelpOnline {

	private static final long serialVersionUID = 1L;

	// 快照设置面板
	private PanelCnnSnapshot pl;
	// 是否可以进行修改
	private boolean canModify = false;
	private JButton btnOk = new JButton();
	private JButton btnCancle = new JButton();

	/**
	 * Schedule as last read from the first connection; it is the baseline OK compares against, and
	 * it stays null until init_snapshort_set loads one.
	 */
	private MR_SnapshotSchedule snapshotSch = null;

	/**
	 * Target connections: element 0 feeds the panel and the initial load, and every element
	 * receives the saved schedule.
	 */
	private List<RoseObject> srvCnns = null;

	/**
	 * Description： Create a new instance of DlgSnapshotSet
	 */
	public DlgSnapshotSet(Window parent, List<RoseObject> params,
			boolean canModify) {
		super(parent);
		// An empty list is rejected because initComponent and init_snapshort_set read element 0
		// unconditionally.
		if (null == params || params.isEmpty()) {
			throw new IllegalArgumentException("params is null or empty");
		}
		this.srvCnns = params;
		this.canModify = canModify;
		this.setModal(true);
		initComponent();
		initLayout();
		initDlgSize();
		this.setResizable(false);
		// Replaces the placeholder "Snapshot Set" title set in initComponent, so it must run after
		// initComponent.
		installMutilanguage();
		RoseTools.toCenter(this);
	}

	private void initComponent() {
		// The panel talks to the first connection's IOServer only.
		pl = new PanelCnnSnapshot(this, (IOServer) srvCnns.get(0).tag_o,
				canModify);
		// 注册按钮事件
		btnOk.addActionListener(new btnOkActionListener());
		btnCancle.addActionListener(new btnCancleActionListener());
		btnOk.setMnemonic('O');
		btnCancle.setMnemonic('C');

		// 设置对话框标题和图标
		this.setTitle("Snapshot Set");
		this.setIconImage(GuiImages.icon_prcc_title.getImage());
	}

	private void initLayout() {
		this.getContentPane().setLayout(new GridBagLayout());
		// The panel spans all three columns of row 0 and takes all extra space; in row 1 an empty
		// filler panel with horizontal weight pushes OK and Cancel to the right edge.
		this.getContentPane().add(pl,
				new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		this.getContentPane().add(
				new JPanel(),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(
				btnOk,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 0, 5, 0), 0, 0));
		this.getContentPane().add(
				btnCancle,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 10), 0, 0));
	}

	private void initDlgSize() {
		// Width is 450 with advanced snapshot support and 250 without. Height starts at 100 and
		// init_snapshort_set grows it to fit the storage panel. The dialog is not resizable.
		int width = RoseConst.isSupportSnapshotAdvance ? 450 : 250;
		this.setSize(width, 100);
	}

	/**
	 * Description： 对Snapshot设置进行初始化
	 * 
	 */
	public void init_snapshort_set() {
		// Without advanced support the panel is not switched to storage mode and the 250x100 size
		// is kept.
		if (!RoseConst.isSupportSnapshotAdvance) {
			return;
		}
		pl.setPrimaryPanelVisible(false);
		pl.setStoragePanelVisible(true);
		// Storage area is 20 pixels narrower than the dialog, e.g. 450 - 20 = 430 wide by 150
		// high.
		pl.setStoragePanelPreSize(new Dimension(this.getWidth() - 20, 150));
		RoseObject curSrvObj = this.srvCnns.get(0);
		IOServer ioSrv = (IOServer) curSrvObj.tag_o;
		struct_connection_id cnnIDStruct = new struct_connection_id();
		cnnIDStruct.setConnID(curSrvObj.tag_i);
		// 获取快照计划
		PrServerCmdResult out = ioSrv.exec_server_cmd(
				167, cnnIDStruct,
				true);
		// On a failed call or a null result, the panel keeps its defaults and snapshotSch stays
		// null.
		if (out.isSuccessful()) {
			snapshotSch = (MR_SnapshotSchedule) out.getObject();
			if (null != snapshotSch) {
				// Stamps the loaded schedule with this connection's id, the same field doAction
				// overwrites before each send.
				snapshotSch.setWCnnID(curSrvObj.tag_i);
				this.pl.initFromStruct(snapshotSch);
			}
		}

		this.pl.installSnapshotStorage();
		int width = this.getWidth();
		// pack() recomputes the height for the storage panel, then the saved width is restored so
		// only the height adapts, e.g. the width stays 450.
		this.pack();
		this.setSize(width, this.getHeight());
	}

	public void installMutilanguage() {
		// Each row pairs a component with the resource key of its localized text.
		Object[][] list = { { btnOk, "BTN_OK" },
				{ btnCancle, "BTN_CANCEL" } };

		if (RoseConst.isSupportSnapshotAdvance) {
			this.setTitle(GuiLanguageTools.getResource("TABTITLE_SNAPSHORT"));
		} else {
			this.setTitle(GuiLanguageTools
					.getResource("DLG_SNAPSHOT_MANAGER"));
		}
		// 安装多语言
		GuiLanguageTools.installMultiLanguage(list);
	}

	/** 设置所有的组件可用性 */
	public void setAllEnable(boolean b) {
		pl.setAllEnable(b);
		// OK is enabled only when b is true and the dialog was opened with canModify, so a
		// read-only dialog never enables it.
		this.btnOk.setEnabled(b && canModify);
	}

	/** 按钮OK事件处理方法 */
	public void btnOkActionPreformed() {
		if (!RoseConst.isSupportSnapshotAdvance) {
			this.dispose();
			return;
		}
		// 输入校验
		if (!this.pl.isScheduleSnapshotValid()) {
			// 提示
			String errMsg = GuiLanguageTools
					.getResource("MSG_INTERVAL_NOT_ZERO");
			// The dialog stays open so the user can correct the invalid schedule.
			Dlg.showMessage(this, errMsg,
					0, GuiLanguage.msgbox_title_error, 0);
			return;
		}
		MR_SnapshotSchedule schedule = this.pl.getSnapshotSch();
		// An unchanged schedule closes the dialog without contacting any server; under the equals
		// contract, a null baseline never matches here.
		if (schedule.equals(snapshotSch)) {
			this.dispose();
			return;
		}
		int ret = 0;
		// The first failure shows its error code and leaves the dialog open; servers earlier in
		// the list have already been updated.
		for (RoseObject rObj : this.srvCnns) {
			ret = this.doAction(rObj, schedule);
			if (0 != ret) {
				Dlg.showErrMsg(this, GuiLanguageTools
								.getResource("MSGBOX_SET_SCHEDULE_FAILED"),
						ret);
				return;
			}
		}
		this.dispose();
	}

	// 将设置同步到指定的Server中（目标端）
	private int doAction(RoseObject srvObj, MR_SnapshotSchedule schedule) {
		// The same schedule object is reused, so its connection id is rewritten before each send.
		schedule.setWCnnID(srvObj.tag_i);
		PrServerCmdResult out = ((IOServer) srvObj.tag_o)
				.exec_server_cmd(
						168, schedule,
						true);
		// The caller treats 0 as success and any other value as an error code.
		return out.getError();
	}

	/** 按钮Cancle事件处理方法 **/
	public void btnCancleActionPreformed() {
		this.dispose();
	}

	/** 按钮Ok事件注册类 */
	class btnOkActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			btnOkActionPreformed();
		}
	}

	/** 按钮Cancle事件注册类 */
	class btnCancleActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			btnCancleActionPreformed();
		}
	}

	/**
	 * 捕获到键盘事件调用此方法
	 * 
	 * @param keyID
	 *            (类型：int 键盘被按下时为:401;键盘被释放时为:402;键盘被敲击时为:400)
	 * @param keyCode
	 *            (类型：int 返回键盘的键值)
	 * @param keyChar
	 *            (类型：char 返回键盘的键所代表的字符)
	 * @param source
	 *            键盘事件源 返回值:无
	 */
	@Override
	public void responeKeyboardEvent(int keyID, int keyCode, char keyChar,
			Object source) {

		/* 键盘释放时忽略 */
		if (KeyEvent.KEY_RELEASED == keyID) {
			return;
		}
		/* 如果是ESC 热键则直接关闭本窗口 */
		if (KeyEvent.VK_ESCAPE == keyCode) {
			this.dispose();
			// 如果为Enter键，则直接相当于点击OK按钮
		} else if (KeyEvent.VK_ENTER == keyCode && btnOk.isEnabled()) {
			btnOkActionPreformed();
		}
	}

	/**
	 * Description：返回帮助页面的索引ID
	 * 
	 */
	@Override
	public String getHelpPageIndex() {
		return PRCCShowCurrentHelp.APP_SERVICE_OPERATION;
	}
}
