package view.data;

import server.IOServer;

import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_target_connection_status;

/**
 * The replication connection between the two clusters of a global (DR group): its dataset, the
 * source and target status and the servers that report them.
 */
public class ConnectionData {

	public ConnectionData() {
	}

	public boolean containConnectionStatus() {
		throw new UnsupportedOperationException("gap: global");
	}

	public String getConnectionName() {
		throw new UnsupportedOperationException("gap: global");
	}

	public int getConnectionStatus() {
		throw new UnsupportedOperationException("gap: global");
	}

	public struct_client_dataset getDataset() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void setDataset(struct_client_dataset dataset) {
		throw new UnsupportedOperationException("gap: global");
	}

	public String getSourceActiveServerName() {
		throw new UnsupportedOperationException("gap: global");
	}

	public String getSourceWillActiveServerName() {
		throw new UnsupportedOperationException("gap: global");
	}

	public struct_connection_status getSrcStatus() {
		throw new UnsupportedOperationException("gap: global");
	}

	public IOServer getSrcStatusSrv() {
		throw new UnsupportedOperationException("gap: global");
	}

	public String getSrcStatusSrvHostId() {
		throw new UnsupportedOperationException("gap: global");
	}

	public struct_target_connection_status getTgtStatus() {
		throw new UnsupportedOperationException("gap: global");
	}

	public IOServer getTgtStatusSrv() {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean isMountPointChanged() {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean isSourceServerActiveServer() {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean isSourceServerEqual(IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean isTargetServerEqual(IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean updateSourceStatus(struct_connection_status status) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean updateTargetStatus(struct_target_connection_status status) {
		throw new UnsupportedOperationException("gap: global");
	}
}
