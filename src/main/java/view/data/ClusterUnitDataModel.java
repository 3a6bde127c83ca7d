package view.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import server.IOServer;

import struct.StructGlobalPair;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.param.GlobalClusterConfig;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_status_info;

import sys.RoseSys;

import util.RoseString;

import wizard.config.ex.ParamLocalGroup;

/**
 * The data of one cluster inside a global (DR group) view: its two hosts, its group and global
 * GUIDs, name, job and the global heartbeat states.
 */
public class ClusterUnitDataModel {

	private final String oneHostId;
	private final String otherHostId;
	private StructRsbGUID guid = new StructRsbGUID();
	private StructRsbGUID globalGuid = new StructRsbGUID();
	private volatile String clusterName = "";
	private volatile String jobName = "";
	private volatile int globalHbtState = struct_status_info.STATE_UNKNOWN;
	private volatile int globalBindHbtState = struct_status_info.STATE_UNKNOWN;

	private ClusterUnitDataModel(Builder builder) {
		this.oneHostId = null == builder.oneHostId ? "" : builder.oneHostId;
		this.otherHostId = null == builder.otherHostId ? "" : builder.otherHostId;
		this.guid = builder.guid;
		this.globalGuid = builder.globalGuid;
		refreshJobName();
	}

	public boolean containServer(IOServer ioSrv) {
		return null != ioSrv && (RoseString.isEqual(oneHostId, ioSrv.get_host_id()) || RoseString.isEqual(otherHostId, ioSrv.get_host_id()));
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String name) {
		this.clusterName = null == name ? "" : name;
	}

	public int getGlobalBindHbtState() {
		return globalBindHbtState;
	}

	public int getGlobalHbtState() {
		return globalHbtState;
	}

	public StructRsbGUID getGlobalGuid() {
		return globalGuid;
	}

	public StructRsbGUID getGuid() {
		return guid;
	}

	/** The console's servers of the cluster's hosts (those it knows). */
	public Collection<IOServer> getIOServers() {
		List<IOServer> list = new ArrayList<IOServer>();
		for (String hostId : new String[] { oneHostId, otherHostId }) {
			IOServer ioSrv = RoseString.isNull(hostId) ? null : RoseSys.getIoServerByHostId(hostId);
			if (null != ioSrv && !list.contains(ioSrv)) {
				list.add(ioSrv);
			}
		}
		return list;
	}

	/** The name of the cluster's job of the global ("" while no server reports it). */
	public String getJobName() {
		return jobName;
	}

	/** The modify sign of the cluster's job of the global, the highest its servers report; -1 when none. */
	public int getJobSign() {
		int sign = -1;
		for (IOServer ioSrv : getIOServers()) {
			StructGlobalPair global = ioSrv.queryGlobal(globalGuid);
			if (null != global) {
				sign = Math.max(sign, global.getJobModSign());
			}
		}
		return sign;
	}

	/**
	 * The cluster's job of the global, with the server it runs on (or the first ready one) as
	 * active and the other as standby, for the remote-group wizard; null when no ready server
	 * holds the job.
	 */
	public ParamLocalGroup getParam() {
		IOServer act = null;
		IOServer std = null;
		struct_app_service_object job = null;
		for (IOServer ioSrv : getIOServers()) {
			struct_app_service_object j = RoseSys.isServerReady(ioSrv) ? ioSrv.queryJobByGlobalGuid(globalGuid) : null;
			if (null == j) {
				continue;
			}
			if (null == act || RoseSys.isActiveServer(ioSrv, j.getName())) {
				std = act;
				act = ioSrv;
				job = j;
			} else {
				std = ioSrv;
			}
		}
		if (null == job) {
			return null;
		}
		return new ParamLocalGroup(job, act, null == std ? act : std);
	}

	/**
	 * Deletes the remote group of this cluster's global: the global's connection and dataset (named
	 * after its GUID) leave the hosts of both sides, the global of this cluster's job and of the
	 * other side's job no longer name each other, and the other side's job leaves the global for
	 * one of its own (command 2465 on both sides). Returns the error code (0 on success).
	 */
	public int deleteRemoteGroup() {
		ParamLocalGroup param = getParam();
		if (null == param) {
			return server.AgentProtocol.ERR_NOT_CONNECTED;
		}
		StructResGlobal global = param.getGlobal();
		List<IOServer> hosts = new ArrayList<>(param.getNoneRepeatServerList());
		hosts.addAll(global.getRemoteServerList());
		for (IOServer srv : hosts) {
			if (!RoseSys.isServerReady(srv)) {
				continue;
			}
			// the connection first: the agent keeps a dataset that a connection uses
			struct_connection_status cnn = RoseSys.getGlobalCnnStatus(global.getGuid(), srv);
			int err = null == cnn ? 0 : srv.deleteConnection(cnn.getConnectID());
			struct_client_dataset ds = RoseSys.getGlobalDataset(global.getGuid(), srv);
			if (0 == err && null != ds) {
				err = srv.deleteDataset(ds.getDatasetID());
			}
			if (0 != err) {
				return err;
			}
		}
		for (IOServer remote : global.getRemoteServerList()) {
			struct_app_service_object remoteJob = RoseSys.isServerReady(remote) ? remote.queryJobByGlobalGuid(globalGuid) : null;
			if (null != remoteJob) {
				StructResGlobal remoteGlobal = remoteJob.getGlobal().clone();
				remoteGlobal.clearRemoteGroupInfo();
				remoteGlobal.generateGUID();
				remoteGlobal.modifySignIncrement();
				int err = remote.updateJobGlobal(remoteGlobal, remoteJob.getName());
				if (0 != err) {
					return err;
				}
				break;
			}
		}
		global.clearRemoteGroupInfo();
		global.modifySignIncrement();
		return param.updateJobGlobal(global);
	}

	/**
	 * results[0]: a remote group can be added (the global has none yet); results[1]: it can be
	 * deleted (the global has one). False when no ready server holds the cluster's job.
	 */
	public boolean canAddOrDeleteRemoteGroup(boolean[] results) {
		ParamLocalGroup param = getParam();
		if (null == param) {
			return false;
		}
		boolean hasRemote = param.getJob().getGlobal().containsRemoteInfo();
		results[0] = !hasRemote;
		results[1] = hasRemote;
		return true;
	}

	public boolean isEqual(GlobalClusterConfig config) {
		return config.isEqual(guid) || config.isEqual(new String[] { oneHostId, otherHostId });
	}

	public String getOneHostId() {
		return oneHostId;
	}

	public String getOtherHostId() {
		return otherHostId;
	}

	public boolean isSingleHost() {
		return RoseString.isNull(otherHostId) || RoseString.isEqual(oneHostId, otherHostId);
	}

	/** Reads the global heartbeat states again from the servers' last status; true when they changed. */
	public boolean refreshGlobalStatusInfo() {
		boolean changed = false;
		for (IOServer ioSrv : getIOServers()) {
			struct_status_info status = ioSrv.get_model().get_ha_status_info();
			if (null != status) {
				changed |= updateGlobalStatusInfo(ioSrv.get_host_id(), status);
			}
		}
		return changed;
	}

	/** Takes the job name from the first server that reports the global. */
	public void refreshJobName() {
		for (IOServer ioSrv : getIOServers()) {
			StructGlobalPair global = ioSrv.queryGlobal(globalGuid);
			if (null != global) {
				jobName = global.getJobName();
				return;
			}
		}
	}

	/** Takes the global heartbeat states a host reports; true when they changed. */
	public boolean updateGlobalStatusInfo(String hostId, struct_status_info status) {
		if (!RoseString.isEqual(hostId, oneHostId) && !RoseString.isEqual(hostId, otherHostId)) {
			return false;
		}
		int hbt = status.getGlobalPathStatus(jobName);
		int bindHbt = status.getGlobalBindPathStatus(globalGuid.getGuidString());
		boolean changed = hbt != globalHbtState || bindHbt != globalBindHbtState;
		globalHbtState = hbt;
		globalBindHbtState = bindHbt;
		return changed;
	}

	/** Builds the data model of one cluster of a global from its two host ids and GUIDs. */
	public static class Builder {

		private final String oneHostId;
		private final String otherHostId;
		private StructRsbGUID guid = new StructRsbGUID();
		private StructRsbGUID globalGuid = new StructRsbGUID();

		public Builder(String oneHostId, String otherHostId) {
			this.oneHostId = oneHostId;
			this.otherHostId = otherHostId;
		}

		public void setGlobalGuid(StructRsbGUID guid) {
			this.globalGuid = guid;
		}

		public void setGuid(StructRsbGUID guid) {
			this.guid = guid;
		}

		public ClusterUnitDataModel buildClusterUnitDataModel() {
			return new ClusterUnitDataModel(this);
		}
	}
}
