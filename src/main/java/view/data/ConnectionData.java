package view.data;

import server.IOServer;

import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_target_connection_status;

import util.RoseString;

/**
 * The replication connection between the two clusters of a global (DR group): its dataset, the
 * source and target status and the servers that report them. RoseSys.updateConnectionData fills
 * it from the servers; the owner (GlobalUIDataModel) guards it with its lock.
 */
public class ConnectionData {

	private struct_client_dataset dataset = null;
	private struct_connection_status srcStatus = null;
	private struct_target_connection_status tgtStatus = null;
	private IOServer srcStatusSrv = null;
	private IOServer tgtStatusSrv = null;
	private String activeServerName = "";
	private String willActiveServerName = "";

	public ConnectionData() {
	}

	/**
	 * Takes what the servers report now: the source server and its status (null: none), the
	 * target server and its status, the server the global's job runs on and the one it switches
	 * to.
	 */
	public void update(IOServer srcSrv, struct_connection_status src, IOServer tgtSrv, struct_target_connection_status tgt,
			String activeName, String willActiveName) {
		srcStatusSrv = srcSrv;
		srcStatus = src;
		tgtStatusSrv = tgtSrv;
		tgtStatus = tgt;
		activeServerName = activeName;
		willActiveServerName = willActiveName;
	}

	public boolean containConnectionStatus() {
		return null != srcStatus || null != tgtStatus;
	}

	/** The connection's name, "" while no status is known. */
	public String getConnectionName() {
		return null == srcStatus ? "" : srcStatus.getConnectName();
	}

	/** The connect state of the source status (struct_connection_status numbering), -1 when none. */
	public int getConnectionStatus() {
		return null == srcStatus ? -1 : srcStatus.getCnntState();
	}

	public struct_client_dataset getDataset() {
		return dataset;
	}

	public void setDataset(struct_client_dataset dataset) {
		this.dataset = dataset;
	}

	public String getSourceActiveServerName() {
		return activeServerName;
	}

	public String getSourceWillActiveServerName() {
		return willActiveServerName;
	}

	public struct_connection_status getSrcStatus() {
		return srcStatus;
	}

	public IOServer getSrcStatusSrv() {
		return srcStatusSrv;
	}

	public String getSrcStatusSrvHostId() {
		return null == srcStatusSrv ? "" : srcStatusSrv.get_host_id();
	}

	public struct_target_connection_status getTgtStatus() {
		return tgtStatus;
	}

	public IOServer getTgtStatusSrv() {
		return tgtStatusSrv;
	}

	public boolean isMountPointChanged() {
		return null != srcStatus && srcStatus.isMountpointChanged();
	}

	/** True when the source server is the one the global's job runs on. */
	public boolean isSourceServerActiveServer() {
		return null != srcStatusSrv && RoseString.isEqual(srcStatusSrv.getServerName(), activeServerName);
	}

	public boolean isSourceServerEqual(IOServer ioSrv) {
		return null != ioSrv && ioSrv == srcStatusSrv;
	}

	public boolean isTargetServerEqual(IOServer ioSrv) {
		return null != ioSrv && ioSrv == tgtStatusSrv;
	}

	/** Takes a newer source status; true when it differs from the one held. */
	public boolean updateSourceStatus(struct_connection_status status) {
		boolean changed = status != srcStatus;
		srcStatus = status;
		return changed;
	}

	public boolean updateTargetStatus(struct_target_connection_status status) {
		boolean changed = status != tgtStatus;
		tgtStatus = status;
		return changed;
	}
}
