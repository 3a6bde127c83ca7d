/*
 * Builds the context menu for a replication connection. Each command is created as a menu item or
 * cascading submenu and stored in menuItemMap under a numeric command ID. The constructor then
 * localizes the labels and assembles the layout, showing some groups only when RoseConst or
 * RoseProduct feature flags allow. Callers later change labels, enabling and visibility by ID
 * through setMenuText, setTBMEnable and setTBMVisible. A click is turned back into its ID in
 * actionPerformed and passed to actionTBMCommand from the RPopupMenuManager base.
 */
package view.rep;

import gui.MenyKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.management.openmbean.InvalidKeyException;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import language.GuiLanguageTools;

import rose.RPopupMenuManager;

import struct.StructResBase;

import sys.RoseConst;
import sys.RoseProduct;

import util.RoseObject;
import util.RoseString;
import util.UIFactory;

public class ViewPopMenuDRRepConn extends RPopupMenuManager implements ActionListener {
	private static final long serialVersionUID = 8708460744994290764L;
	/**
	 * Read once when the class loads; it is true only when RoseProduct.SUPPORT_JOB_UPDATE equals
	 * 1, and only then is the online-update submenu added to the popup.
	 */
	private static final boolean isSupportJobUpdate = (RoseProduct.SUPPORT_JOB_UPDATE == 1);
	
	private JMenuItem miPopStart;
	private JMenuItem miPopStop;

	private JMenu mnPopUpdateOnline;
	private JMenuItem miPopUpdateStart;
	private JMenuItem miPopUpdateFinish;

	private JMenu mnPopFullMirror;
	private JMenuItem miPopFullMirrorResume;
	private JMenuItem miPopFullMirrorPause;
	private JMenuItem miPopFullMirrorStop;
	private JMenuItem miPopFullMirrorStart;

	private JMenu mnPopVerify;
	private JMenuItem miPopVerifyStart;
	private JMenuItem miPopVerifyStop;

	private JMenu mnPopTransmit;
	private JMenuItem miPopTransPause;
	private JMenuItem miPopTransResume;

	private JMenu mnPopTarget;
	private JMenuItem miPopTargetPause;
	private JMenuItem miPopTargetResume;

	private JMenuItem miPopModify;
	private JMenuItem miPopDelete;

	private JMenu mnPopSnapshot;
	private JMenuItem miPopConnectionExtendParam;
	private JMenuItem miPopSnapshortTake;
	private JMenuItem miPopSnapshortManage;
	private JMenuItem miPopSnapshortRecover;
	private JMenuItem miPopSnapshortSet;
	private JMenuItem miPopSnapshortStopRecover;
	private JMenuItem miPopSnapshortConfig;
	
	private JMenuItem miRecoveryData;
	private JMenuItem miShowRecoveryCnn;
	
	private JMenuItem miPopCheckHbtCom;
	private JMenuItem miPopLink;
	
	/**
	 * Maps every command ID to its component. Submenus are stored here too, since JMenu is a
	 * JMenuItem, so the bulk enable and visibility helpers reach menus and items alike.
	 */
	private HashMap<Integer, JMenuItem> menuItemMap = new HashMap<Integer, JMenuItem>();
	private StructResBase.JobMode jobMode = StructResBase.JobMode.MODE_LOCAL;

	public ViewPopMenuDRRepConn() {
		// Order matters: the components must exist before installMutiLanguage labels them and
		// installCommonMenuItem adds them, because both read these fields.
		putComponents();

		installMutiLanguage();
		installCommonMenuItem();
	}

	private void putComponents() {
		// 用户下发的基本命令;
		buildBaseItems();
		// 创建 远程拍照的菜单
		buildSnapshortItems();
		 // Global 级别的指令
		buildGlobalItems();
	}

	// 用户下发的基本命令
	private void buildBaseItems() {
		// start & stop 所有工作模式下均可执行;
		miPopStart = buildMenuItem("Start", 'I', 161,
				this);
		miPopStop = buildMenuItem("Stop", 'O', 162, this);

		miRecoveryData = buildMenuItem("RecoveryData", 'R',
				201, this);
		miShowRecoveryCnn = buildMenuItem("ShowRecoveryCnn", 'S',
				204, this);

		// 在线升级, 与 snapshort一样, 为1 级菜单
		mnPopUpdateOnline = buildMenu("Finish", 'F',
				0);
		// The update start and finish items are both created with the text Start and the mnemonic
		// S. installMutiLanguage replaces the text from their resource keys, and IDs 28 and 29
		// keep them apart in the map.
		miPopUpdateStart = buildMenuItem("Start", 'S',
				28, this);
		miPopUpdateFinish = buildMenuItem("Start", 'S',
				29, this);

		mnPopFullMirror = buildMenu("Full Mirror", 'M',
				19);
		miPopFullMirrorStart = buildMenuItem("Start", 'S',
				9, this);
		miPopFullMirrorStop = buildMenuItem("Stop", 'T',
				10, this);
		miPopFullMirrorPause = buildMenuItem("Pause", 'P',
				11, this);
		miPopFullMirrorResume = buildMenuItem("Resume", 'P',
				12, this);

		mnPopVerify = buildMenu("Verify", 'V', 20);
		miPopVerifyStart = buildMenuItem("Start", 'S',
				13, this);
		miPopVerifyStop = buildMenuItem("Stop", 'T', 14,
				this);

		mnPopTransmit = buildMenu("Transmit", 'N', 21);
		miPopTransPause = buildMenuItem("Pause", 'P',
				17, this);
		miPopTransResume = buildMenuItem("Resume", 'R',
				18, this);

		mnPopTarget = buildMenu("Target", 'G', 22);
		miPopTargetPause = buildMenuItem("Pause", 'P',
				15, this);
		miPopTargetResume = buildMenuItem("Resume", 'R',
				16, this);

		miPopModify = buildMenuItem("Modify / Preview", 'O',
				6, this);

		miPopDelete = buildMenuItem("Delete", 'D', 5,
				this);
	}

	// 创建 远程拍照的菜单
	private void buildSnapshortItems() {
		// Submenu ID 67. setTBMEnable and setTBMVisible also accept 60 as an alias that acts on
		// this submenu alone.
		mnPopSnapshot = buildMenu("Snapshort", 'N',
				67);

		// 显式添加 Extend Param 菜单
		miPopConnectionExtendParam = buildMenuItem("Extend paramater", 'E',
				26, this);

		miPopSnapshortTake = buildMenuItem("take snapshort", 'T',
				61, this);
		miPopSnapshortManage = buildMenuItem("snapshort manage", 'M',
				62, this);

		miPopSnapshortConfig = buildMenuItem("snapshort config", 'C',
				66, this);

		// 回滚;
		miPopSnapshortRecover = buildMenuItem("snapshort recover", 'R',
				63, this);

		// 多拍照点
		if (RoseConst.isSupportSnapshotAdvance) {
			// With advanced snapshots, the set item sits beside the take, manage, recover and
			// status items and uses S. Otherwise it is the only one of these added, it takes the
			// manage label in installMutiLanguage, and it uses M.
			miPopSnapshortSet = buildMenuItem("snapshort set", 'S',
					64, this);
		} else {
			miPopSnapshortSet = buildMenuItem("snapshort set", 'M',
					64, this);
		}

		miPopSnapshortStopRecover = buildMenuItem("snapshort recover status",
				'P', 65, this);

	}

	// Global 级别的指令
	private void buildGlobalItems() {
		miPopCheckHbtCom = buildMenuItem("Check HbtCom", 'C',
				138, this);
		// This literal label is replaced by the MI_HBT_AND_TCP_COM resource text when
		// installMutiLanguage runs.
		miPopLink = buildMenuItem("链路配置", 'L', 141, this);
	}

	// 需要子菜单的级联命令
	private JMenu buildMenu(String text, char mnc, int cmdID) {
		JMenu menu = null;
		// The ID is passed to UIFactory as a string. Unlike buildMenuItem there is no duplicate
		// check here, so a repeated ID would replace the earlier map entry.
		menu = UIFactory.createMenu(text, mnc, cmdID + "");
		menuItemMap.put(cmdID, menu);
		return menu;
	}

	private JMenuItem buildMenuItem(String text, char mnc, int cmdID,
			ActionListener lister) {
		// Each command ID may be registered only once. A repeat throws the unchecked
		// InvalidKeyException during construction; for example, building a second item with ID 161
		// would fail.
		if (null != getMenuItem(cmdID))
			throw new InvalidKeyException("cmdID( " + cmdID + " ) repeat!");

		JMenuItem item = UIFactory.createMenuItem(text, mnc, cmdID,
				lister);
		menuItemMap.put(cmdID, item);
		return item;
	}

	/**
	 * Works like the private variant, but lets the item start enabled or disabled and is open to
	 * subclasses.
	 */
	protected JMenuItem buildMenuItem(String text, char mnc, int cmdID,
			boolean bEnable, ActionListener lister) {
		if (null != getMenuItem(cmdID))
			throw new InvalidKeyException("cmdID( " + cmdID + " ) repeat!");

		JMenuItem item = UIFactory
				.createMenuItem(text, mnc, cmdID, bEnable, lister);
		menuItemMap.put(cmdID, item);
		return item;
	}

	private JMenuItem getMenuItem(int cmdID) {
		return menuItemMap.get(cmdID);
	}

	private void setMenuItemEnable(int cmdID, boolean bEnable) {
		JMenuItem menItem = getMenuItem(cmdID);
		// IDs with no registered component are ignored silently, and the default branches of
		// setTBMEnable and setTBMVisible rely on this.
		if (menItem != null)
			menItem.setEnabled(bEnable);
	}

	private void setAllMenuItemEnable(boolean enable) {
		Collection<JMenuItem> items = menuItemMap.values();
		for (JMenuItem item : items) {
			item.setEnabled(enable);
		}
	}

	private void setMenuItemVisible(int cmdID, boolean bVisible) {
		JMenuItem menItem = getMenuItem(cmdID);
		if (menItem != null)
			menItem.setVisible(bVisible);
	}

	private void setAllMenuItemVisible(boolean visible) {
		Collection<JMenuItem> items = menuItemMap.values();
		for (JMenuItem item : items) {
			item.setVisible(visible);
		}
	}

	private void installCommonMenuItem() {
		// The add order sets the on-screen order. Separators divide start/stop, the connection
		// submenus, the recovery entries, modify and snapshot, the link checks, and delete.
		add(miPopStart);
		add(miPopStop);
		addSeparator();

		if (isSupportJobUpdate) {
			add(mnPopUpdateOnline);
		}

		if (RoseConst.isSupportJobConnect) {
			addSeparator();
			add(mnPopFullMirror);
			add(mnPopVerify);
			add(mnPopTransmit);
			add(mnPopTarget);

			// Submenu contents, including the snapshot items, are filled only when job connect is
			// supported.
			installLocalCnnMenuItem();
		}

		addSeparator();
		if (RoseConst.isSupportRemoteMode) {
			add(miRecoveryData);
			add(miShowRecoveryCnn);
			addSeparator();
		}

		add(miPopModify);
		add(mnPopSnapshot);

		if (RoseConst.isSupportExtendParam)
			add(miPopConnectionExtendParam);

		addSeparator();
		add(miPopLink);
		add(miPopCheckHbtCom);

		addSeparator();
		add(miPopDelete);

		// onlline update
		mnPopUpdateOnline.add(miPopUpdateStart);
		// The update submenu is filled even when isSupportJobUpdate is false and the submenu was
		// never added to the popup.
		mnPopUpdateOnline.add(miPopUpdateFinish);
	}

	private void installLocalCnnMenuItem() {
		mnPopFullMirror.add(miPopFullMirrorStart);
		mnPopFullMirror.add(miPopFullMirrorStop);
		mnPopFullMirror.addSeparator();
		mnPopFullMirror.add(miPopFullMirrorPause);
		mnPopFullMirror.add(miPopFullMirrorResume);

		mnPopVerify.add(miPopVerifyStart);
		mnPopVerify.add(miPopVerifyStop);

		mnPopTransmit.add(miPopTransPause);
		mnPopTransmit.add(miPopTransResume);

		mnPopTarget.add(miPopTargetPause);
		mnPopTarget.add(miPopTargetResume);

		// Without advanced snapshots, only the set and config items go into the snapshot submenu.
		// Take, manage, recover and status are created and localized but not added.
		if (RoseConst.isSupportSnapshotAdvance) {
			mnPopSnapshot.add(miPopSnapshortTake);
			mnPopSnapshot.add(miPopSnapshortManage);
			mnPopSnapshot.add(miPopSnapshortRecover);
			mnPopSnapshot.add(miPopSnapshortStopRecover);
		}

		mnPopSnapshot.add(miPopSnapshortSet);

		mnPopSnapshot.add(miPopSnapshortConfig);

	}

	// menu key seup
	private void menu_key_setup() {
		List<RoseObject> items = new ArrayList<RoseObject>();

		// Each entry pairs a component with a key character, as an int, for MenyKey.setup. Some
		// characters differ from the mnemonics passed at construction; for example, Target gets W
		// here and G in buildBaseItems.
		items.add(new RoseObject(miPopStart, (int) ('I')));
		items.add(new RoseObject(miPopStop, (int) ('O')));

		items.add(new RoseObject(mnPopUpdateOnline, (int) ('U')));
		items.add(new RoseObject(miPopUpdateStart, (int) ('S')));
		items.add(new RoseObject(miPopUpdateFinish, (int) ('F')));

		items.add(new RoseObject(miPopDelete, (int) ('D')));
		items.add(new RoseObject(miPopModify, (int) ('P')));

		items.add(new RoseObject(mnPopFullMirror, (int) ('M')));
		items.add(new RoseObject(miPopFullMirrorStart, (int) ('S')));
		items.add(new RoseObject(miPopFullMirrorStop, (int) ('T')));
		items.add(new RoseObject(miPopFullMirrorPause, (int) ('P')));
		items.add(new RoseObject(miPopFullMirrorResume, (int) ('R')));

		items.add(new RoseObject(mnPopVerify, (int) ('V')));
		items.add(new RoseObject(miPopVerifyStart, (int) ('S')));
		items.add(new RoseObject(miPopVerifyStop, (int) ('T')));

		items.add(new RoseObject(mnPopTarget, (int) ('W')));
		items.add(new RoseObject(miPopTargetPause, (int) ('P')));
		items.add(new RoseObject(miPopTargetResume, (int) ('R')));

		items.add(new RoseObject(mnPopTransmit, (int) ('N')));
		items.add(new RoseObject(miPopTransPause, (int) ('P')));
		items.add(new RoseObject(miPopTransResume, (int) ('R')));

		MenyKey.setup(items);
	}

	public void setJobMode(StructResBase.JobMode mode) {
		jobMode = mode;
	}

	public void installMutiLanguage() {
		// Each row pairs a component with its resource key for GuiLanguageTools. Because the
		// method is public it can be rerun to relabel everything, and each run repeats the key
		// setup.
		Object[][] list = {
				{ miPopStart, "MI_POP_JOB_START" },
				{ miPopStop, "MI_POP_JOB_STOP" },
				{ miRecoveryData, "RECOVERY_DATA" },
				{ miShowRecoveryCnn, "MI_SHOW_RECOVERY_CONNECTION" },
				{ mnPopUpdateOnline, "MN_POP_JOB_UPDATE_ONLINE" },
				{ miPopUpdateStart, "MN_POP_JOB_UPDATE_START" },
				{ miPopUpdateFinish, "MN_POP_JOB_UPDATE_FINISH" },
				{ miPopDelete, "MI_POP_JOB_DELETE" },
				{ miPopModify, "MI_POP_JOB_MODIFY_OR_PREVIEW" },
				{ mnPopFullMirror, "MN_POP_FULL_MIRROR" },
				{ miPopFullMirrorStart, "MI_POP_FULL_MIRROR_START" },
				{ miPopFullMirrorStop, "MI_POP_FULL_MIRROR_STOP" },
				{ miPopFullMirrorPause, "MI_POP_FULL_MIRROR_PAUSE" },
				{ miPopFullMirrorResume, "MI_POP_FULL_MIRROR_RESUME" },
				{ mnPopVerify, "MN_POP_VERIFY" },
				{ miPopVerifyStart, "MI_POP_VERIFY_START" },
				{ miPopVerifyStop, "MI_POP_VERIFY_STOP" },
				{ mnPopTarget, "MN_POP_TARGET" },
				{ miPopTargetPause, "MI_POP_TARGET_PAUSE" },
				{ miPopTargetResume, "MI_POP_TARGET_RESUME" },
				{ mnPopTransmit, "MN_POP_TRANSMIT" },
				{ miPopTransPause, "MI_POP_TRANS_PAUSE" },
				{ miPopTransResume, "MI_POP_TRANS_RESUME" },
				{ mnPopSnapshot, "MN_POP_JOB_SNAPSHOT" },
				{ miPopConnectionExtendParam,
						"MI_POP_CONNECTION_EXTEND_PARAMETER" },
				{ miPopSnapshortManage, "MI_POP_JOB_SNAPSHOT_MANAGE" },
				{ miPopSnapshortTake, "MI_POP_JOB_SNAPSHOT_TAKE" },
				{ miPopSnapshortRecover, "MI_POP_JOB_SNAPSHOT_RECOVER" },
				{ miPopSnapshortConfig, "MI_POP_JOB_SNAPSHOT_CONFIG" },
				{ miPopSnapshortSet, "MI_POP_JOB_SNAPSHOT_SET" },
				{ miPopSnapshortStopRecover,
						"MI_POP_JOB_SNAPSHOT_STOP_RECOVER" },
				{ miPopLink, "MI_HBT_AND_TCP_COM" },
				{ miPopCheckHbtCom, "MI_CHECK_HBT" } };
		GuiLanguageTools.installMultiLanguage(list);
		// This must follow the bulk install, because it overrides the set item's text with the
		// manage label when advanced snapshots are off.
		if (!RoseConst.isSupportSnapshotAdvance) {
			miPopSnapshortSet.setText(GuiLanguageTools
					.getResource("MI_POP_JOB_SNAPSHOT_MANAGE"));
		}

		// menu_key_setup
		menu_key_setup();

	}

	// 1.) 外界程序设置 menu text
	public void setMenuText(int menuID, String str) {
		// Only ID 6, the modify item, can be relabelled. A string that RoseString.isNull reports
		// on, or any other ID, leaves the menu unchanged.
		if (RoseString.isNull(str))
			return;
		switch (menuID) {
		case 6:
			miPopModify.setText(str);
			break;
		default:
			break;
		}
	}

	// 2.) 外界程序设置 工具栏或菜单的可用性
	@Override
	public void setTBMEnable(int menuID, boolean enable) {
		switch (menuID) {
		// ID 0 means every command: the submenus are toggled directly, then every mapped
		// component, so the whole popup follows one flag.
		case 0: {
			mnPopUpdateOnline.setEnabled(enable);
			mnPopFullMirror.setEnabled(enable);
			mnPopVerify.setEnabled(enable);
			mnPopTransmit.setEnabled(enable);
			mnPopTarget.setEnabled(enable);
			mnPopSnapshot.setEnabled(enable);
			setAllMenuItemEnable(enable);
		}
			break;

		case 5:
			miPopDelete.setEnabled(enable);
			break;

		case 60:
			mnPopSnapshot.setEnabled(enable);
			break;

		// Recovery is toggled in two places: the snapshot recover item (63) and the recovery data
		// item (201).
		case 63:
			miPopSnapshortRecover.setEnabled(enable);
			miRecoveryData.setEnabled(enable);
			break;

		default:
			// Any other value is treated as a command ID. For example, 162 toggles Stop, and an
			// unregistered ID does nothing.
			setMenuItemEnable(menuID, enable);
		}
	}

	@Override
	public void setTBMVisible(int menuID, boolean visible) {
		switch (menuID) {
		case 0:
			mnPopUpdateOnline.setVisible(visible);
			mnPopSnapshot.setVisible(visible);
			mnPopFullMirror.setVisible(visible);
			mnPopVerify.setVisible(visible);
			mnPopTransmit.setVisible(visible);
			mnPopTarget.setVisible(visible);
			setAllMenuItemVisible(visible);
			break;
		// 23 switches the connection-level group together: the four job submenus, the snapshot
		// submenu and the extend parameter item.
		case 23:
			mnPopFullMirror.setVisible(visible);
			mnPopVerify.setVisible(visible);
			mnPopTransmit.setVisible(visible);
			mnPopTarget.setVisible(visible);
			mnPopSnapshot.setVisible(visible);
			miPopConnectionExtendParam.setVisible(visible);
			break;

		// 24 switches the modify, delete, link and heartbeat-check entries together.
		case 24:
			miPopModify.setVisible(visible);
			miPopDelete.setVisible(visible);
			miPopLink.setVisible(visible);
			miPopCheckHbtCom.setVisible(visible);
			break;

		case 60:
			mnPopSnapshot.setVisible(visible);
			break;

		default:
			setMenuItemVisible(menuID, visible);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int cmdID = 0;
		Object obj = e.getSource();
		// Finds the clicked component by identity in the map and reads its ID back from the action
		// command text, so that text must be the decimal ID. A parse failure, or an exception from
		// actionTBMCommand, is printed and swallowed.
		Collection<JMenuItem> clc = menuItemMap.values();
		for (JMenuItem item : clc) {
			if (item == obj) {
				try {
					cmdID = Integer.parseInt(item.getActionCommand());
					actionTBMCommand(cmdID);
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}
	}

}
