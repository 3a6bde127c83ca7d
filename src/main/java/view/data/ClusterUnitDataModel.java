package view.data;

import java.util.Collection;

import server.IOServer;

import struct.StructRsbGUID;
import struct.param.GlobalClusterConfig;
import struct.struct_status_info;

import wizard.config.ex.ParamLocalGroup;

/**
 * The data of one cluster inside a global (DR group) view: its two hosts, its group and global
 * GUIDs, name, job and the global heartbeat states.
 */
public class ClusterUnitDataModel {

	private ClusterUnitDataModel() {
	}

	public boolean containServer(IOServer ioSrv) {
		throw new UnsupportedOperationException("gap: global");
	}

	public String getClusterName() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void setClusterName(String name) {
		throw new UnsupportedOperationException("gap: global");
	}

	public int getGlobalBindHbtState() {
		throw new UnsupportedOperationException("gap: global");
	}

	public int getGlobalHbtState() {
		throw new UnsupportedOperationException("gap: global");
	}

	public StructRsbGUID getGlobalGuid() {
		throw new UnsupportedOperationException("gap: global");
	}

	public StructRsbGUID getGuid() {
		throw new UnsupportedOperationException("gap: global");
	}

	public Collection<IOServer> getIOServers() {
		throw new UnsupportedOperationException("gap: global");
	}

	public String getJobName() {
		throw new UnsupportedOperationException("gap: global");
	}

	public int getJobSign() {
		throw new UnsupportedOperationException("gap: global");
	}

	/** The local group of this cluster, for the remote-group wizard. */
	public ParamLocalGroup getParam() {
		throw new UnsupportedOperationException("gap: global");
	}

	/** Deletes the remote group of this cluster's global; returns the error code. */
	public int deleteRemoteGroup() {
		throw new UnsupportedOperationException("gap: global");
	}

	/** Fills results[0] (a remote group can be added) and results[1] (it can be deleted); false when neither can be told. */
	public boolean canAddOrDeleteRemoteGroup(boolean[] results) {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean isEqual(GlobalClusterConfig config) {
		throw new UnsupportedOperationException("gap: global");
	}

	public String getOneHostId() {
		throw new UnsupportedOperationException("gap: global");
	}

	public String getOtherHostId() {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean isSingleHost() {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean refreshGlobalStatusInfo() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshJobName() {
		throw new UnsupportedOperationException("gap: global");
	}

	public boolean updateGlobalStatusInfo(String hostId, struct_status_info status) {
		throw new UnsupportedOperationException("gap: global");
	}

	/** Builds the data model of one cluster of a global from its two host ids and GUIDs. */
	public static class Builder {

		public Builder(String oneHostId, String otherHostId) {
			throw new UnsupportedOperationException("gap: global");
		}

		public void setGlobalGuid(StructRsbGUID guid) {
			throw new UnsupportedOperationException("gap: global");
		}

		public void setGuid(StructRsbGUID guid) {
			throw new UnsupportedOperationException("gap: global");
		}

		public ClusterUnitDataModel buildClusterUnitDataModel() {
			throw new UnsupportedOperationException("gap: global");
		}
	}
}
