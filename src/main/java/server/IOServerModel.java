package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.function.Supplier;

import network.SocketSerializable;

import struct.StructGlobalBindUnit;
import struct.StructGlobalPair;
import struct.StructGroupDiskList;
import struct.StructHAGroupInfo;
import struct.StructPathObject;
import struct.StructRsbGUID;
import struct.StructSysNic;
import struct.struct_app_service;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_host_alias;
import struct.struct_status_info;
import struct.struct_target_connection_status;
import struct.struct_target_dataset;
import struct.param.GlobalUpdatedEvent;

import util.RoseObject;

/**
 * The cache of one agent's state, filled by the load_* calls (the IOServer's poller calls them
 * every few seconds). Each load posts the messages of what it found changed.
 */
public class IOServerModel {

	private final IOServer server;

	private volatile ServerSysInfo sysInfo;
	private volatile struct_status_info haStatus;
	private volatile boolean haAlive;
	private volatile Vector<struct_app_service_object> jobs = new Vector<>();
	private volatile Vector<StructHAGroupInfo> groups = new Vector<>();
	private volatile Vector<struct_connection_status> connections = new Vector<>();
	private volatile Vector<struct_target_connection_status> targetConnections = new Vector<>();
	private volatile Vector<struct_client_dataset> sourceDatasets = new Vector<>();
	private volatile Vector<struct_target_dataset> targetDatasets = new Vector<>();
	private volatile Vector<StructPathObject> paths = new Vector<>();
	private volatile Vector<StructSysNic> nics = new Vector<>();
	private volatile Vector<struct_app_service> ntServices = new Vector<>();
	private volatile Vector<StructGlobalPair> globals = new Vector<>();
	private volatile Vector<StructGlobalBindUnit> globalBinds = new Vector<>();
	private volatile StructGroupDiskList arbitralDisks;
	private volatile struct_host_alias hostAlias;
	/** Set once the logon placed the host in its clusters; group changes then re-place it. */
	volatile boolean placed;

	IOServerModel(IOServer server) {
		this.server = server;
	}

	/** Forgets everything the agent reported (logout, disconnect). */
	void clear() {
		placed = false;
		haStatus = null;
		haAlive = false;
		jobs = new Vector<>();
		groups = new Vector<>();
		connections = new Vector<>();
		targetConnections = new Vector<>();
		sourceDatasets = new Vector<>();
		targetDatasets = new Vector<>();
		paths = new Vector<>();
		nics = new Vector<>();
		ntServices = new Vector<>();
		globals = new Vector<>();
		globalBinds = new Vector<>();
		arbitralDisks = null;
		hostAlias = null;
	}

	/** Drops the cached job list. */
	void clearJobList() {
		jobs = new Vector<>();
	}

	// ---- loads ---------------------------------------------------------------------------

	/** Reloads the system information; returns the error code (6 = not connected). */
	public int load_sys_info() {
		ServerSysInfo info = new ServerSysInfo();
		int err = server.query(AgentProtocol.CMD_SYS_INFO, null, info);
		if (err == AgentProtocol.ERR_OK) {
			ServerSysInfo old = sysInfo;
			if (old != null && old.isVirtualMachine()) {
				info.setVirtualMachine(true);
			}
			sysInfo = info;
			if (info.getHostId().length() > 0) {
				server.set_host_id(info.getHostId());
			}
		}
		return err;
	}

	/** Reloads the HA status and posts 5134 (and 5153 when the HA service came up). */
	public int load_ha_status_info() {
		struct_status_info status = new struct_status_info();
		int err = server.query(AgentProtocol.CMD_HA_STATUS, null, status);
		boolean wasAlive = haAlive;
		if (err == AgentProtocol.ERR_OK) {
			haStatus = status;
			haAlive = true;
		} else {
			haAlive = false;
		}
		if (haAlive && !wasAlive) {
			ServerEvents.post(ServerEvents.MSG_HA_START, server.get_server_io_id(), null, null, 0);
		}
		if (haAlive != wasAlive) {
			ServerEvents.post(ServerEvents.MSG_SERVER_STATE, server.get_server_io_id(), null, null);
		}
		if (haAlive) {
			ServerEvents.post(ServerEvents.MSG_HA_STATUS, server.get_server_io_id(), status, null);
		}
		return err;
	}

	/** Reloads the job list; posts 5132/5129/5133 for added, removed and changed jobs. */
	public int load_ha_job_info() {
		Vector<struct_app_service_object> now = new Vector<>();
		int err = loadList(AgentProtocol.CMD_JOB_LIST, struct_app_service_object::new, now);
		if (err == AgentProtocol.ERR_OK) {
			Vector<struct_app_service_object> old = jobs;
			jobs = now;
			postChanges(old, now, struct_app_service_object::getName,
					ServerEvents.MSG_JOB_ADD, ServerEvents.MSG_JOB_REMOVE, ServerEvents.MSG_JOB_MODIFY);
		}
		return err;
	}

	/** Reloads the HA groups this host belongs to; the clusters follow. */
	public int load_group_info() {
		Vector<StructHAGroupInfo> now = new Vector<>();
		int err = loadList(AgentProtocol.CMD_GROUP_LIST, StructHAGroupInfo::new, now);
		if (err == AgentProtocol.ERR_OK) {
			boolean changed = !sameContent(groups, now);
			groups = now;
			if (changed && placed) {
				ClusterManager.getInstance().dealCreateGroup(server);
				ServerEvents.post(ServerEvents.MSG_HA_START, server.get_server_io_id(), null, null, ServerEvents.CONFIG_CHANGED);
			}
		}
		return err;
	}

	/** Reloads source and target connection status and posts 4107. */
	public int load_connection_status() {
		return loadConnectionStatus(true);
	}

	/**
	 * Reloads source and target connection status; posts 4107 when post is set. A query made while
	 * a 4107 is handled doesn't post again (the handlers query connections: that would never end).
	 */
	private int loadConnectionStatus(boolean post) {
		Vector<struct_connection_status> src = new Vector<>();
		int err = loadList(AgentProtocol.CMD_CONNECTIONS, struct_connection_status::new, src);
		if (err != AgentProtocol.ERR_OK) {
			return err;
		}
		Vector<struct_target_connection_status> tgt = new Vector<>();
		err = loadList(AgentProtocol.CMD_TARGET_CONNECTIONS, struct_target_connection_status::new, tgt);
		if (err != AgentProtocol.ERR_OK) {
			return err;
		}
		connections = src;
		targetConnections = tgt;
		if (post) {
			ServerEvents.post(ServerEvents.MSG_CONNECTION_STATUS, server.get_server_io_id(), src, tgt);
		}
		return err;
	}

	/** Reloads source and target datasets; posts 4112/5125/4113 for new, deleted and changed ones. */
	public int load_dataset() {
		Vector<struct_client_dataset> src = new Vector<>();
		int err = loadList(AgentProtocol.CMD_SOURCE_DATASETS, struct_client_dataset::new, src);
		if (err != AgentProtocol.ERR_OK) {
			return err;
		}
		Vector<struct_target_dataset> tgt = new Vector<>();
		err = loadList(AgentProtocol.CMD_TARGET_DATASETS, struct_target_dataset::new, tgt);
		if (err != AgentProtocol.ERR_OK) {
			return err;
		}
		Vector<struct_client_dataset> old = sourceDatasets;
		sourceDatasets = src;
		targetDatasets = tgt;
		postChanges(old, src, struct_client_dataset::getDatasetName,
				ServerEvents.MSG_DATASET_NEW, ServerEvents.MSG_DATASET_DELETE, ServerEvents.MSG_DATASET_MODIFY);
		return err;
	}

	/** Reloads heartbeat paths and HA NICs; posts 5131/5128 when a path came or went. */
	public int load_ha_path_info() {
		Vector<StructPathObject> now = new Vector<>();
		int err = loadList(AgentProtocol.CMD_HBT_PATHS, StructPathObject::new, now);
		if (err != AgentProtocol.ERR_OK) {
			return err;
		}
		Vector<StructSysNic> nicNow = new Vector<>();
		err = loadList(AgentProtocol.CMD_HA_NICS, StructSysNic::new, nicNow);
		if (err != AgentProtocol.ERR_OK) {
			return err;
		}
		Vector<StructPathObject> old = paths;
		paths = now;
		nics = nicNow;
		postChanges(old, now, StructPathObject::GetName,
				ServerEvents.MSG_PRIVATE_NET_ADD, ServerEvents.MSG_PRIVATE_NET_REMOVE, 0);
		return err;
	}

	/** Reloads the arbitration disks. */
	public int loadArbitralDiskList() {
		StructGroupDiskList list = new StructGroupDiskList();
		int err = server.query(AgentProtocol.CMD_ARBITRAL_DISKS, null, list);
		if (err == AgentProtocol.ERR_OK) {
			arbitralDisks = list;
		}
		return err;
	}

	/** Reloads the NT services a job may use. */
	public int load_nt_service_info() {
		Vector<struct_app_service> now = new Vector<>();
		int err = loadList(AgentProtocol.CMD_NT_SERVICES, struct_app_service::new, now);
		if (err == AgentProtocol.ERR_OK) {
			ntServices = now;
		}
		return err;
	}

	/** Reloads the globals and their bind units. */
	public int load_global_info() {
		Vector<StructGlobalPair> now = new Vector<>();
		int err = loadList(AgentProtocol.CMD_GLOBALS, StructGlobalPair::new, now);
		if (err != AgentProtocol.ERR_OK) {
			return err;
		}
		Vector<StructGlobalBindUnit> binds = new Vector<>();
		err = loadList(AgentProtocol.CMD_GLOBAL_BINDS, StructGlobalBindUnit::new, binds);
		if (err == AgentProtocol.ERR_OK) {
			Vector<StructGlobalPair> old = globals;
			globals = now;
			globalBinds = binds;
			postGlobalChanges(old, now);
		}
		return err;
	}

	/**
	 * Posts 6432 with the globals (by job name) that were added, removed or changed, as (old, new)
	 * pairs, and 6433 (extend: the global) for each global whose name changed.
	 */
	private void postGlobalChanges(List<StructGlobalPair> old, List<StructGlobalPair> now) {
		List<RoseObject> items = new ArrayList<>();
		for (StructGlobalPair g : now) {
			StructGlobalPair before = find(old, StructGlobalPair::getJobName, g.getJobName());
			if (before == null || !Arrays.equals(server.bytesOf(before), server.bytesOf(g))) {
				items.add(globalChange(before, g));
			}
			if (before != null && before.isGobalGuidEqual(g.getGlobalGuid()) && !before.getGlobalName().equals(g.getGlobalName())) {
				ServerEvents.post(ServerEvents.MSG_GLOBAL_NAME, server.get_server_io_id(), null, g.getGlobal().getGlobal());
			}
		}
		for (StructGlobalPair g : old) {
			if (find(now, StructGlobalPair::getJobName, g.getJobName()) == null) {
				items.add(globalChange(g, null));
			}
		}
		if (!items.isEmpty()) {
			ServerEvents.post(ServerEvents.MSG_GLOBAL_UPDATED, server.get_server_io_id(), new GlobalUpdatedEvent(server, items), null);
		}
	}

	/** One item of 6432: tag_o the old global (null: added), extend the new one (null: removed). */
	private static RoseObject globalChange(StructGlobalPair before, StructGlobalPair after) {
		RoseObject item = new RoseObject();
		item.tag_o = before;
		item.extend = after;
		return item;
	}

	/** Reloads this host's alias; posts 5888 when it changed. */
	public int load_host_alias() {
		struct_host_alias alias = new struct_host_alias();
		int err = server.query(AgentProtocol.CMD_HOST_ALIAS, null, alias);
		if (err == AgentProtocol.ERR_OK) {
			struct_host_alias old = hostAlias;
			hostAlias = alias;
			if (old != null && !old.getAlias().equals(alias.getAlias())) {
				ServerEvents.post(ServerEvents.MSG_HOST_ALIAS, server.get_server_io_id(), alias, null);
			}
		}
		return err;
	}

	private <T extends SocketSerializable> int loadList(int id, Supplier<T> factory, Vector<T> into) {
		StructList<T> list = new StructList<>(factory);
		int err = server.query(id, null, list);
		if (err == AgentProtocol.ERR_OK) {
			into.addAll(list.getList());
		}
		return err;
	}

	/** Compares two lists by name and by their bytes; 0 as a message id posts nothing. */
	private <T extends SocketSerializable> void postChanges(List<T> old, List<T> now, Function<T, String> name,
			int addMsg, int removeMsg, int modifyMsg) {
		int ioId = server.get_server_io_id();
		for (T item : now) {
			T before = find(old, name, name.apply(item));
			if (before == null) {
				ServerEvents.post(addMsg, ioId, item, null);
			} else if (modifyMsg != 0 && !Arrays.equals(server.bytesOf(before), server.bytesOf(item))) {
				ServerEvents.post(modifyMsg, ioId, item, null);
			}
		}
		for (T item : old) {
			if (find(now, name, name.apply(item)) == null) {
				ServerEvents.post(removeMsg, ioId, item, null);
			}
		}
	}

	private boolean sameContent(List<? extends SocketSerializable> a, List<? extends SocketSerializable> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (!Arrays.equals(server.bytesOf(a.get(i)), server.bytesOf(b.get(i)))) {
				return false;
			}
		}
		return true;
	}

	private static <T> T find(List<T> list, Function<T, String> name, String key) {
		for (T item : list) {
			if (key != null && key.equals(name.apply(item))) {
				return item;
			}
		}
		return null;
	}

	// ---- reads ---------------------------------------------------------------------------

	public ServerSysInfo get_sys_info() {
		return sysInfo;
	}

	public String getServerHostIdFromSysInfo() {
		ServerSysInfo info = sysInfo;
		return info == null ? null : info.getHostId();
	}

	public boolean isVirtualMachine() {
		ServerSysInfo info = sysInfo;
		return info != null && info.isVirtualMachine();
	}

	public void setVirtualMachine(boolean vm) {
		ServerSysInfo info = sysInfo;
		if (info != null) {
			info.setVirtualMachine(vm);
		}
	}

	public boolean isSupportSnapshort() {
		ServerSysInfo info = sysInfo;
		return info != null && info.isSupportSnapshot();
	}

	public struct_status_info get_ha_status_info() {
		return haStatus;
	}

	public boolean is_ha_alive() {
		return haAlive && server.isOnline() && server.get_logon_model().is_logon();
	}

	public Vector<struct_app_service_object> get_ha_job_list() {
		return jobs;
	}

	public struct_app_service_object queryJob(String name) {
		return find(jobs, struct_app_service_object::getName, name);
	}

	public Vector<StructHAGroupInfo> get_group_list() {
		return groups;
	}

	public Vector<struct_connection_status> get_connection_list() {
		return connections;
	}

	public Vector<struct_connection_status> get_source_connect_status() {
		return connections;
	}

	public struct_connection_status get_source_connection(String name) {
		return find(connections, struct_connection_status::getConnectName, name);
	}

	/** The source connection by name, reloaded from the agent first when reload is true. */
	public struct_connection_status querySourceConnectionStatus(String name, boolean reload) {
		if (reload) {
			loadConnectionStatus(false);
		}
		return get_source_connection(name);
	}

	/** The id of the source connection of that name, or -1. */
	public int get_connection_id(String name) {
		struct_connection_status cnn = get_source_connection(name);
		return cnn == null ? -1 : cnn.getConnectID();
	}

	public List<struct_target_connection_status> get_target_connect_status() {
		return targetConnections;
	}

	public struct_target_connection_status get_target_connection(String name) {
		return find(targetConnections, struct_target_connection_status::getConnectionName, name);
	}

	/** The target connection of that name coming from the source host srcHostId. */
	public struct_target_connection_status get_target_connection(String srcHostId, String name) {
		for (struct_target_connection_status tgt : targetConnections) {
			if (tgt.isThis(srcHostId, name)) {
				return tgt;
			}
		}
		return null;
	}

	public Vector<struct_client_dataset> get_source_dataset_list() {
		return sourceDatasets;
	}

	public struct_client_dataset get_source_dataset(String name) {
		return find(sourceDatasets, struct_client_dataset::getDatasetName, name);
	}

	/** The id of the source dataset of that name, or -1. */
	public int queryDatasetId(String name) {
		struct_client_dataset ds = get_source_dataset(name);
		return ds == null ? -1 : ds.getDatasetID();
	}

	public Vector<struct_target_dataset> get_target_dataset_list() {
		return targetDatasets;
	}

	public Vector<StructPathObject> get_ha_path_list() {
		return paths;
	}

	public Vector<StructSysNic> getHANicList() {
		return nics;
	}

	public StructGroupDiskList getArbitralDiskList() {
		return arbitralDisks;
	}

	public Vector<struct_app_service> get_ha_nt_service_list() {
		return ntServices;
	}

	public StructGlobalPair queryGlobal(StructRsbGUID guid) {
		for (StructGlobalPair g : globals) {
			if (g.isGobalGuidEqual(guid)) {
				return g;
			}
		}
		return null;
	}

	/** The globals this host's jobs belong to. */
	public Vector<StructGlobalPair> get_global_list() {
		return globals;
	}

	public Vector<StructGlobalBindUnit> get_global_bind_list() {
		return globalBinds;
	}

	public struct_host_alias get_host_alias() {
		return hostAlias;
	}

}
