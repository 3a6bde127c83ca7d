package view;

import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import server.IOServer;

import struct.StructModifyGroupName;
import struct.StructRsbGUID;
import struct.param.GlobalConfig;
import struct.struct_status_info;

import view.data.ClusterUnitDataModel;
import view.data.GlobalUIDataModel;

/**
 * The view of one global (DR group) on the global canvas: its name and the boxes of its clusters;
 * subclasses lay the clusters and their connection out.
 */
public class ViewGlobal extends JLayeredPane {

	private static final long serialVersionUID = 1L;

	/** The global's name, shown above its clusters. */
	protected JLabel lbGlobalName = new JLabel();

	public ViewGlobal(GlobalConfig config) {
		throw new UnsupportedOperationException("gap: global");
	}

	/** Lays the clusters out (the subclass's layout). */
	void buildGlobalUI() {
		throw new UnsupportedOperationException("gap: global");
	}

	public GlobalUIDataModel getDataModel() {
		throw new UnsupportedOperationException("gap: global");
	}

	public StructRsbGUID getGlobalGuid() {
		throw new UnsupportedOperationException("gap: global");
	}

	public List<ViewClusterUnitEx> getClusterViews() {
		throw new UnsupportedOperationException("gap: global");
	}

	public List<ViewClusterUnitEx> getRemoteClusterViews(ViewClusterUnitEx localView) {
		throw new UnsupportedOperationException("gap: global");
	}

	public Collection<ClusterUnitDataModel> getClusterViewDataModels() {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean containServer(IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean containsCluster(int clusterId) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean isEqual(StructRsbGUID guid) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refresh() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshClusterName(StructModifyGroupName data) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshConnectionLine() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshGlobalHeartbeat(struct_status_info status, IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshGlobalName() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshIcon(IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshRightDetailInfo() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void destroyOldClusterViews() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void unRegistMsg() {
		throw new UnsupportedOperationException("gap: global");
	}
}
