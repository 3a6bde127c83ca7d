package view;

import sys.RoseConst;

/**
 * The popup of a server box on the HA canvas (responder: ViewServerUnit.actionPopCommand).
 */
public class ViewPopMenuServerUnit extends ViewPopMenuBase {

	private static final long serialVersionUID = 1L;

	public ViewPopMenuServerUnit() {
		add(item(45, "MI_POP_SERVER_REFRESH", 'F'));
		addSeparator();
		add(item(46, "MI_POP_SERVER_LOGON", 'I'));
		add(item(47, "MI_POP_SERVER_LOGOUT", 'O'));
		addSeparator();
		add(item(48, "MI_POP_SERVER_CREATE_JOB", 'J'));
		add(item(49, "MI_POP_SERVER_CONFIG_WIZARD", 'W'));
		add(item(53, "MI_POP_SERVER_SHOW_LOG", 'L'));
		add(item(58, "MI_POP_SERVER_SET_MUTEX_JOB", 'X'));
		addSeparator();
		add(item(51, "MI_POP_SERVER_COMMUNICATE", 'M'));
		add(item(61, "MI_SET_ALIAS", 'A'));
		add(item(50, "MI_POP_SERVER_SERVER_OPTION", 'P'));
		add(item(66, "DLG_SNAPSHOT_SINGLE_CONFIG", 'C'));
		if (RoseConst.isSupportRemoteMode) {
			add(item(204, "MI_SHOW_RECOVERY_CONNECTION", 'Y'));
		}
		if (RoseConst.isSupportStandbyReplace) {
			add(item(54, "MI_POP_SERVER_REPLACE_STANDBY", 'R'));
		}
		add(item(56, "MI_POP_SERVER_DELETE_GROUP", 'D'));
		installMutiLanguage();
	}

	/**
	 * As the first commit's server-node popup: hides only the item the server box shows again (61,
	 * the alias) and ignores other ids, so replace (54) and delete group (56) stay, enabled or not.
	 */
	@Override
	public void setTBMVisible(int id, boolean visible) {
		if (61 == id) {
			super.setTBMVisible(id, visible);
		}
	}
}
