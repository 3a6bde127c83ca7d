package view;

import Interface.InterfaceTBMResponser;

import dialog.Dlg;

import gui.GuiCenter;
import gui.GuiMain;

import java.awt.Component;
import java.util.List;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.AgentProtocol;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructDelHAGroup;
import struct.StructHAGroupInfo;
import struct.StructRsbGUID;

import sys.RoseSys;

/**
 * Responder of the server-node menu (ViewPopMenuIOServerUnit, held by GuiMain) for one server:
 * the console-level items here (52 clean up the configuration, 55 remove the server from the
 * console, 57 update the HA system information, 90 delete isolated groups), every other item
 * through the server's box, as its own popup does.
 */
public class ViewIOServerUnitResponder implements InterfaceTBMResponser {

	private final ViewPopMenuIOServerUnit menu;
	private final IOServer ioSrv;
	private final InterfaceTBMResponser serverBox;

	/** serverBox: the box of ioSrv on the canvas (a ViewServerUnit), or null when it has none. */
	public ViewIOServerUnitResponder(ViewPopMenuIOServerUnit menu, IOServer ioSrv, InterfaceTBMResponser serverBox) {
		this.menu = menu;
		this.ioSrv = ioSrv;
		this.serverBox = serverBox;
	}

	/** Shows GuiMain's server-node menu for ioSrv at (x, y) of c. */
	public static void showPopMenu(Component c, int x, int y, IOServer ioSrv, InterfaceTBMResponser serverBox) {
		ViewPopMenuIOServerUnit menu = GuiMain.instance().getIOServerUnitPopMenu();
		menu.setTBMResponser(0, new ViewIOServerUnitResponder(menu, ioSrv, serverBox));
		menu.setPoint(c.getLocationOnScreen());
		menu.show(c, x, y);
	}

	public void actionPerform(int cmdID) {
		switch (cmdID) {
		case 52:
			cleanUpConfigure();
			break;
		case 55:
			GuiMain.instance().removeServer(ioSrv);
			break;
		case 57:
			updateHaSysInfo();
			break;
		case 90:
			deleteIsolatedGroups();
			break;
		default:
			if (null != serverBox) {
				serverBox.actionPerform(cmdID);
			}
			break;
		}
	}

	public void actionPerform(int cmdID, Object[] args) {
		actionPerform(cmdID);
	}

	public boolean mayAdjustTBMState() {
		return true;
	}

	/**
	 * Offline: only communicate and remove. Not logged on: logon, communicate and remove.
	 * Logged on: all but logon; clean-up and isolated groups need an administrator, isolated groups
	 * also a group the peer no longer holds; the alias needs V51.
	 */
	public void adjustTBMState() {
		boolean online = ioSrv.isOnline();
		boolean logon = online && ioSrv.get_logon_model().is_logon();
		boolean admin = logon && ioSrv.get_logon_model().is_logon_admin();
		boolean box = null != serverBox;
		menu.setTBMEnable(0, logon);
		menu.setTBMEnable(55, true);
		menu.setTBMEnable(51, box);
		menu.setTBMEnable(46, box && online && !logon);
		menu.setTBMEnable(45, box && logon);
		menu.setTBMEnable(47, box && logon);
		menu.setTBMEnable(49, box && logon);
		menu.setTBMEnable(50, box && logon);
		menu.setTBMEnable(53, box && logon);
		menu.setTBMEnable(61, box && logon);
		menu.setTBMVisible(61, logon && ioSrv.atLeastV51());
		menu.setTBMEnable(52, admin);
		menu.setTBMEnable(90, admin && ioSrv.containsIsolatedGroups());
		menu.setTBMVisible(90, true);
	}

	/** Asks, then leaves every HA group of the server (an empty GUID), stopping its jobs. */
	private void cleanUpConfigure() {
		if (0 != Dlg.showConfirm(GuiMain.instance(), GuiLanguage.msg_box_confirm_clear_config, 0, GuiLanguage.msgbox_title_message, 3, 0)) {
			return;
		}
		PrServerCmdResult out = ioSrv.executeCommand(AgentProtocol.CMD_DELETE_GROUP, new StructDelHAGroup(new StructRsbGUID(), true));
		if (out.isFailed()) {
			Dlg.showErrMsg(GuiMain.instance(), GuiLanguageTools.getResource("MI_MAIN_MENU_SERVER_CLEAN_UP_CONFIGURE"), out.getError());
			return;
		}
		RoseSys.refreshCache(ioSrv);
	}

	/** Has the agent reload its system information (2314), then reloads the server; a failure is logged (189). */
	private void updateHaSysInfo() {
		PrServerCmdResult out = ioSrv.exec_server_cmd(2314, null, true);
		if (out.isFailed()) {
			GuiCenter.addErrorLog(true, 189, out.getError(), ioSrv.getServerName(), null);
			return;
		}
		RoseSys.refreshCache(ioSrv);
	}

	/** Asks, then deletes on this server each group its peer no longer holds; stops at the first refusal. */
	private void deleteIsolatedGroups() {
		List<StructHAGroupInfo> groups = ioSrv.getIsolatedGroups();
		if (groups.isEmpty()) {
			return;
		}
		StringBuilder names = new StringBuilder();
		for (StructHAGroupInfo g : groups) {
			names.append(names.length() == 0 ? "" : ", ").append(g.getClusterName());
		}
		if (0 != Dlg.showConfirm(GuiMain.instance(), GuiLanguageTools.getResource("MSG_CONFIRM_DEL_ISOLATED_GROUP"),
				new String[] { names.toString() }, 0, GuiLanguage.msgbox_title_message, 0)) {
			return;
		}
		for (StructHAGroupInfo g : groups) {
			PrServerCmdResult out = ioSrv.executeCommand(AgentProtocol.CMD_DELETE_GROUP, new StructDelHAGroup(g.getGuid(), true));
			if (out.isFailed()) {
				Dlg.showErrMsg(GuiMain.instance(), GuiLanguageTools.getResource("DEL_ISOLATED_GROUP") + " (" + g.getClusterName() + ")", out.getError());
				break;
			}
		}
		RoseSys.refreshCache(ioSrv);
	}
}
