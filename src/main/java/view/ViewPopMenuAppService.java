/*
 * Builds the job box's popup once: fixed items, sections added only when a RoseConst feature flag
 * is set, and groups 23 and 24 so one id enables or hides several entries through the base class.
 * Texts come from language keys in installMutiLanguage, which this class extends to retitle
 * bring-in and bring-out for remote-data jobs. The job's resource items are kept apart in resItems
 * so a later job can replace the previous job's items.
 */
package view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import server.ClusterHostServer;

import struct.StructResBase;
import struct.struct_app_service_object;

import sys.RoseConst;

/**
 * The popup of a job (app service) box (responder: ViewAtomicAppService.actionPopCommand). Group
 * ids: 23 the connection entries, 24 modify and delete; submenus 19 full mirror, 20 verify, 21
 * transmit, 22 target, 30 online update, 60 snapshot and, for globals, 142-145 and 173.
 */
public class ViewPopMenuAppService extends ViewPopMenuBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as fields so installMutiLanguage can retitle them after the base has set every text
	 * from its key.
	 */
	private final JMenuItem miBringIn;
	private final JMenuItem miBringOut;
	private final List<JMenuItem> resItems = new ArrayList<JMenuItem>();
	/**
	 * Starts as MODE_LOCAL, so the constructor's installMutiLanguage call leaves bring-in and
	 * bring-out with the texts of their own keys.
	 */
	private StructResBase.JobMode jobMode = StructResBase.JobMode.MODE_LOCAL;

	public ViewPopMenuAppService() {
		miBringIn = item(1, "MI_POP_JOB_BRING_IN", 'I');
		miBringOut = item(2, "MI_POP_JOB_BRING_OUT", 'O');
		add(miBringIn);
		add(miBringOut);
		add(item(3, "MI_POP_JOB_TAKE_OVER", 'T'));
		add(item(4, "MI_POP_JOB_FAIL_OVER", 'F'));
		add(item(25, "MI_MAIN_MENU_APP_SERVICE_SWITCH", 'S'));
		add(item(200, "MI_POP_JOB_LOCAL_SWITCH_BACK", 'B'));
		add(item(42, "MI_POP_JOB_SWITCH_BACK", 'K'));
		add(item(8, "MI_POP_JOB_FORCE_START", 'R'));
		add(item(82, "MI_POP_JOB_FORCE_START_EX", 'E'));
		add(item(80, "MI_POP_JOB_FORCE_STOP", 'P'));
		add(item(81, "MI_POP_JOB_FORCE_STOP_EX", 'Q'));
		add(item(7, "MI_POP_JOB_SELECT_DATA_SOURCE", 'D'));
		add(item(31, "MI_POP_JOB_CLEAR_ERROR", 'C'));
		add(item(32, "MI_POP_JOB_DETACH", 'H'));
		// Without the flag none of the global ids (110-118, 121-136, 142-145, 173, 174) is
		// registered, so enable or visible calls with them reach no item.
		if (RoseConst.isSupportGlobalModule) {
			addGlobalItems();
		}

		addSeparator();
		// menu() registers a submenu under its id without making it a command, so setTBMEnable(19)
		// enables or disables the whole submenu while only items 9-12 send commands.
		JMenu mnMirror = menu(19, "MN_POP_FULL_MIRROR", 'M');
		mnMirror.add(item(9, "MI_POP_FULL_MIRROR_START", 'S'));
		mnMirror.add(item(10, "MI_POP_FULL_MIRROR_STOP", 'T'));
		mnMirror.addSeparator();
		mnMirror.add(item(11, "MI_POP_FULL_MIRROR_PAUSE", 'P'));
		mnMirror.add(item(12, "MI_POP_FULL_MIRROR_RESUME", 'R'));
		JMenu mnVerify = menu(20, "MN_POP_VERIFY", 'V');
		mnVerify.add(item(13, "MI_POP_VERIFY_START", 'S'));
		mnVerify.add(item(14, "MI_POP_VERIFY_STOP", 'T'));
		JMenu mnTransmit = menu(21, "MN_POP_TRANSMIT", 'N');
		mnTransmit.add(item(17, "MI_POP_TRANS_PAUSE", 'P'));
		mnTransmit.add(item(18, "MI_POP_TRANS_RESUME", 'R'));
		JMenu mnTarget = menu(22, "MN_POP_TARGET", 'G');
		mnTarget.add(item(15, "MI_POP_TARGET_PAUSE", 'P'));
		mnTarget.add(item(16, "MI_POP_TARGET_RESUME", 'R'));
		// Created and registered before the flag is checked, so id 26 and group 23 still reach
		// this item even when it is not in the popup.
		JMenuItem miExtend = item(26, "MI_POP_CONNECTION_EXTEND_PARAMETER", 'X');
		add(mnMirror);
		add(mnVerify);
		add(mnTransmit);
		add(mnTarget);
		if (RoseConst.isSupportExtendParam) {
			add(miExtend);
		}
		// Group 23 covers the four submenus and the extend item; isTBMEnabled(23) answers from its
		// first member, the full-mirror submenu.
		group(23, mnMirror, mnVerify, mnTransmit, mnTarget, miExtend);

		// Like the extend item, the update submenu and items 28 and 29 are registered whatever
		// isSupportUpdate says; only adding the submenu to the popup depends on the flag.
		JMenu mnUpdate = menu(30, "MN_POP_JOB_UPDATE_ONLINE", 'U');
		mnUpdate.add(item(28, "MN_POP_JOB_UPDATE_START", 'S'));
		mnUpdate.add(item(29, "MN_POP_JOB_UPDATE_FINISH", 'F'));
		if (RoseConst.isSupportUpdate) {
			add(mnUpdate);
		}

		JMenu mnSnapshot = menu(60, "MN_POP_JOB_SNAPSHOT", 'N');
		mnSnapshot.add(item(61, "MI_POP_JOB_SNAPSHOT_TAKE", 'T'));
		mnSnapshot.add(item(62, "MI_POP_JOB_SNAPSHOT_MANAGE", 'M'));
		mnSnapshot.add(item(63, "MI_POP_JOB_SNAPSHOT_RECOVER", 'R'));
		mnSnapshot.add(item(64, "MI_POP_JOB_SNAPSHOT_SET", 'S'));
		mnSnapshot.add(item(65, "MI_POP_JOB_SNAPSHOT_STOP_RECOVER", 'P'));
		mnSnapshot.add(item(66, "MI_POP_JOB_SNAPSHOT_CONFIG", 'C'));
		add(mnSnapshot);

		addSeparator();
		if (RoseConst.isSupportRemoteMode) {
			add(item(201, "RECOVERY_DATA", 'Y'));
			add(item(202, "MI_POP_JOB_START_CONNECTION", 'O'));
			add(item(204, "MI_SHOW_RECOVERY_CONNECTION", 'W'));
		}
		add(item(203, "MI_POP_JOB_REHEARSAL", 'L'));
		add(item(27, "MI_POP_JOB_APPEND_APPLICATION", 'A'));
		add(item(500, "MI_POP_JOB_BACKUP", 'K'));

		addSeparator();
		add(item(141, "MI_HBT_AND_TCP_COM", 'L'));
		add(item(138, "MI_CHECK_HBT", 'C'));

		addSeparator();
		JMenuItem miModify = item(6, "MI_POP_JOB_MODIFY_OR_PREVIEW", 'M');
		JMenuItem miDelete = item(5, "MI_POP_JOB_DELETE", 'D');
		add(miModify);
		add(miDelete);
		// Group 24 lets one call enable or hide both modify and delete.
		group(24, miModify, miDelete);

		// Runs last so every entry registered above gets its text and mnemonic.
		installMutiLanguage();
	}

	/** The items of a job that belongs to a global (DR group). */
	private void addGlobalItems() {
		addSeparator();
		add(item(111, "MI_POP_GLOBAL_BRING_IN", 'G'));
		add(item(112, "MI_POP_GLOBAL_BRING_OUT", 'U'));
		add(item(113, "MI_POP_GLOBAL_DETACH", 'H'));
		add(item(114, "MI_POP_GLOBAL_SWITCH", 'W'));
		add(item(115, "MI_POP_GLOBAL_TAKE", 'K'));
		add(item(116, "MI_POP_GLOBAL_FORCE_START", 'F'));
		add(item(136, "MI_POP_GLOBAL_SELECT_DATA_SOURCE", 'D'));
		add(item(174, "MI_POP_GLOBAL_STOP_RECOVER", 'R'));
		JMenu mnMirror = menu(142, "MN_POP_GLOBAL_FULL_MIRROR", 'M');
		mnMirror.add(item(124, "MI_POP_FULL_MIRROR_START", 'S'));
		mnMirror.add(item(125, "MI_POP_FULL_MIRROR_STOP", 'T'));
		mnMirror.add(item(126, "MI_POP_FULL_MIRROR_PAUSE", 'P'));
		mnMirror.add(item(127, "MI_POP_FULL_MIRROR_RESUME", 'R'));
		JMenu mnVerify = menu(143, "MN_POP_GLOBAL_VERIFY", 'V');
		mnVerify.add(item(128, "MI_POP_VERIFY_START", 'S'));
		mnVerify.add(item(129, "MI_POP_VERIFY_STOP", 'T'));
		JMenu mnTransmit = menu(144, "MN_POP_GLOBAL_TRANSMIT", 'N');
		mnTransmit.add(item(121, "MI_POP_TRANS_PAUSE", 'P'));
		mnTransmit.add(item(122, "MI_POP_TRANS_RESUME", 'R'));
		JMenu mnTarget = menu(145, "MN_POP_GLOBAL_TARGET", 'G');
		mnTarget.add(item(130, "MI_POP_TARGET_PAUSE", 'P'));
		mnTarget.add(item(131, "MI_POP_TARGET_RESUME", 'R'));
		JMenu mnSnapshot = menu(173, "MN_POP_GLOBAL_SNAPSHOT", 'O');
		mnSnapshot.add(item(132, "MI_POP_JOB_SNAPSHOT_TAKE", 'T'));
		mnSnapshot.add(item(133, "MI_POP_JOB_SNAPSHOT_MANAGE", 'M'));
		mnSnapshot.add(item(134, "MI_POP_JOB_SNAPSHOT_RECOVER", 'R'));
		mnSnapshot.add(item(135, "MI_POP_JOB_SNAPSHOT_SET", 'S'));
		add(mnMirror);
		add(mnVerify);
		add(mnTransmit);
		add(mnTarget);
		add(mnSnapshot);
		add(item(123, "MI_POP_CONNECTION_EXTEND_PARAMETER", 'X'));
		add(item(117, "MI_POP_GLOBAL_MODIFY", 'Y'));
		add(item(118, "MI_POP_GLOBAL_POLICY", 'L'));
		add(item(110, "MI_POP_CLUSTER_ADD_REMOTE_GROUP", 'A'));
	}

	/** The job's mode: a remote-data job starts and stops (its connection) instead of bringing in and out. */
	public void setJobMode(StructResBase.JobMode mode) {
		// Only stores the mode; the new texts appear the next time installMutiLanguage runs.
		jobMode = mode;
	}

	@Override
	public void installMutiLanguage() {
		// The base call sets every text from its key first; the two remote-data texts must follow
		// it or they would be overwritten.
		super.installMutiLanguage();
		if (StructResBase.JobMode.MODE_REMOTE_DATA == jobMode) {
			miBringIn.setText(language.GuiLanguageTools.getResource("MI_POP_JOB_START"));
			miBringOut.setText(language.GuiLanguageTools.getResource("MI_POP_JOB_STOP"));
		}
	}

	/**
	 * Puts the job's resource items in the menu in place of the previous job's. The resource
	 * module (RoseConst.SUPPORT_RESMGR_MODULE) is not in this build, so a job has none.
	 */
	public void addResMenuItems(ClusterHostServer cluSrv, struct_app_service_object job) {
		// Removes the previous job's items from the popup before forgetting them; nothing is added
		// afterwards, so resItems is empty when this returns.
		for (JMenuItem item : resItems) {
			remove(item);
		}
		resItems.clear();
	}

	/** Enables or disables the job's resource items. */
	public void setResItemEnable(boolean enable) {
		// Acts only on the items in resItems; the fixed job items keep their state.
		for (JMenuItem item : resItems) {
			item.setEnabled(enable);
		}
	}
}
