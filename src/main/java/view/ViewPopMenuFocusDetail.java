/*
 * Builds the detail pane's popup with one item per property-tree action, in four sections split by
 * separators. The pane enables, disables, shows or hides items by id through the two wrappers
 * here, and the base hides any separator left without a visible entry before it when the popup
 * opens.
 */
package view;

/**
 * The popup of the detail pane's property tree (responder: ViewFocusDetail.actionPerform); the pane
 * shows only the items that fit the node clicked.
 */
public class ViewPopMenuFocusDetail extends ViewPopMenuBase {

	private static final long serialVersionUID = 1L;

	public ViewPopMenuFocusDetail() {
		add(item(160, "MI_POP_JOB_MODIFY_OR_PREVIEW", 'M'));
		add(item(161, "MI_POP_JOB_BRING_IN", 'I'));
		add(item(162, "MI_POP_JOB_BRING_OUT", 'O'));
		add(item(170, "MI_POP_DETAIL_EDIT_TAKEOVER", 'T'));
		add(item(171, "MI_POP_DETAIL_EDIT_IP", 'P'));
		add(item(172, "MI_POP_DETAIL_EDIT_DISK", 'D'));
		addSeparator();
		add(item(150, "MI_POP_DETAIL_APPEND_APP_MANAGE", 'A'));
		add(item(151, "MI_POP_DETAIL_APPEND_APP_MODIFY", 'F'));
		add(item(152, "MI_POP_DETAIL_APPEND_APP_DELETE", 'L'));
		add(item(153, "MI_POP_DETAIL_APPEND_APP_START", 'S'));
		add(item(154, "MI_POP_DETAIL_APPEND_APP_STOP", 'T'));
		addSeparator();
		add(item(70, "MI_POP_DETAIL_ARBITRAL_DISK_CREATE", 'C'));
		add(item(71, "MI_POP_DETAIL_ARBITRAL_DISK_MODIFY", 'M'));
		add(item(72, "MI_POP_DETAIL_ARBITRAL_DISK_DELETE", 'D'));
		addSeparator();
		add(item(30, "MI_POP_CLUSTER_CREATE_HEARTBEAT", 'H'));
		add(item(40, "MI_POP_DETAIL_HEARTBEAT_DELETE", 'E'));
		installMutiLanguage();
	}

	/**
	 * Id 0 selects every entry; an id with no item changes nothing.
	 */
	public void setMenuEnable(int id, boolean enable) {
		setTBMEnable(id, enable);
	}

	public void setMenuVisable(int id, boolean visible) {
		setTBMVisible(id, visible);
	}
}
