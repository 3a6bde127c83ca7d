package view;

import Interface.InterfaceFocus;

import server.ClusterHostServer;

import util.RoseObject;

/**
 * The focus object of a cluster picked in the HA tree: the pair of servers of one cluster box,
 * which the detail pane lists side by side.
 */
public class ViewPairServerList implements InterfaceFocus {

	private final ViewClusterUnit clusterUnit;
	private boolean gainedFocus = false;

	public ViewPairServerList(ViewClusterUnit clusterUnit) {
		this.clusterUnit = clusterUnit;
	}

	public void requestViewFocus() {
		gainedFocus = true;
	}

	public void quitViewFocus() {
		gainedFocus = false;
	}

	public boolean isViewGaindFocus() {
		return gainedFocus;
	}

	public int getObjType() {
		return TYPE_GROUP_UNIT;
	}

	/** Commands go to the cluster box (its popup's ids). */
	public void executeCommand(int cmd) {
		clusterUnit.actionPerform(cmd);
	}

	/** tag_o and extend: the IO servers of the left and right server boxes (null when a box is empty). */
	public RoseObject getViewData() {
		RoseObject pair = new RoseObject();
		java.util.Vector<ViewServerUnit> units = clusterUnit.getViewServerUnit();
		pair.tag_o = getIoServer(units.get(0));
		pair.extend = getIoServer(units.get(1));
		return pair;
	}

	private Object getIoServer(ViewServerUnit unit) {
		ClusterHostServer host = (null == unit) ? null : unit.getClusterHostServer();
		return (null == host) ? null : host.getIoServer();
	}

	public int getViewState() {
		return clusterUnit.isTwoServerInSameGroup() ? 1 : 0;
	}

	public int getPositinID() {
		return -1;
	}

	/** Posts the cluster's state for the toolbar. */
	public void postState(boolean focusGain) {
		clusterUnit.refreshClusterState();
	}
}
