package view;

import sys.RoseConst;

/**
 * The popup of a cluster box's background on the HA canvas (responder:
 * ViewClusterUnit.actionPopCommand); items 34 and 35 are check items for the log and detail panes.
 */
public class ViewPopMenuClusterUnit extends ViewPopMenuBase {

	private static final long serialVersionUID = 1L;

	public ViewPopMenuClusterUnit() {
		add(item(30, "MI_POP_CLUSTER_CREATE_HEARTBEAT", 'H'));
		add(item(32, "MI_POP_SERVER_CREATE_JOB", 'J'));
		add(item(37, "MI_POP_CLUSTER_JOB_BIND", 'B'));
		addSeparator();
		add(item(33, "MI_POP_CLUSTER_CHANGE_POSITION", 'S'));
		add(item(137, "MI_POP_CLUSTER_RENAME", 'N'));
		if (RoseConst.isSupportGlobalModule) {
			addSeparator();
			add(item(110, "MI_POP_CLUSTER_ADD_REMOTE_GROUP", 'A'));
			add(item(119, "MI_POP_CLUSTER_DELETE_REMOTE_GROUP", 'R'));
			if (RoseConst.SUPPORT_BIND_GLOBAL) {
				add(item(147, "MI_POP_CLUSTER_GLOBAL_BIND", 'G'));
			}
		}
		addSeparator();
		add(checkItem(34, "MI_POP_CLUSTER_SHOW_ONLINE_MESSAGE", 'M'));
		add(checkItem(35, "MI_POP_CLUSTER_SHOW_DETAIL", 'D'));
		add(item(39, "MI_POP_CLUSTER_DELETE", 'E'));
		installMutiLanguage();
	}

	/**
	 * As the first commit's server-node popup: hides only items the code shows again; the cluster
	 * box shows none again, so no item is hidden and delete group (39) stays, enabled or not.
	 */
	@Override
	public void setTBMVisible(int id, boolean visible) {
		if (visible) {
			super.setTBMVisible(id, visible);
		}
	}
}
