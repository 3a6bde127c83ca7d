package server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import struct.StructHAGroupInfo;
import struct.StructRsbGUID;

/** One cluster: an HA group (or hosts not yet grouped) and its hosts, left and right. */
public class ClusterHostManager {

	private final int clusterId;
	private final String name;
	private volatile StructHAGroupInfo groupInfo;
	private final List<ClusterHostServer> hosts = new CopyOnWriteArrayList<>();

	public ClusterHostManager(String name, int clusterId, StructHAGroupInfo groupInfo) {
		this.name = name;
		this.clusterId = clusterId;
		this.groupInfo = groupInfo;
	}

	public int getClusterId() {
		return clusterId;
	}

	public StructHAGroupInfo getGroupInfo() {
		return groupInfo;
	}

	void setGroupInfo(StructHAGroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	/** The group's name, or the name the cluster was made with when it has no group. */
	public String getGroupName() {
		StructHAGroupInfo g = groupInfo;
		return g != null && g.isValid() ? String.valueOf(g.getGroupName()) : name;
	}

	public List<ClusterHostServer> getServerList() {
		return new ArrayList<>(hosts);
	}

	/** The IOServers of the hosts the console holds. */
	public List<IOServer> getIOServerList() {
		List<IOServer> list = new ArrayList<>();
		for (ClusterHostServer host : hosts) {
			if (host.getIoServer() != null) {
				list.add(host.getIoServer());
			}
		}
		return list;
	}

	public boolean checkSameGroup(StructRsbGUID guid) {
		StructHAGroupInfo g = groupInfo;
		return guid != null && g != null && g.isValid() && g.getGuid().isEqual(guid);
	}

	/** True when the cluster's hosts are the two given host ids, in any order. */
	public boolean isEqual(String hostId1, String hostId2) {
		List<String> ids = new ArrayList<>();
		for (ClusterHostServer host : hosts) {
			ids.add(host.getHostId());
		}
		if (ids.size() == 1) {
			return ids.get(0).equals(hostId1) && ids.get(0).equals(hostId2);
		}
		return ids.size() == 2 && ((ids.get(0).equals(hostId1) && ids.get(1).equals(hostId2))
				|| (ids.get(0).equals(hostId2) && ids.get(1).equals(hostId1)));
	}

	public boolean isSingleHostGroup() {
		return hosts.size() < 2;
	}

	/** Reloads the connection status of every logged-on host now (each posts 4107). */
	public void refresh_connect_status_from_all_server_immediately() {
		for (IOServer srv : getIOServerList()) {
			if (srv.get_logon_model().is_logon()) {
				srv.get_model().load_connection_status();
			}
		}
	}

	/** Places srv at align: its own host if it has one here, else a slot of its host id, else a new host. */
	public ClusterHostServer updateClusterHost(IOServer srv, int align) {
		ClusterHostServer host = findHost(srv);
		if (host == null) {
			host = findHostId(srv.get_host_id());
		}
		if (host == null) {
			host = new ClusterHostServer(ClusterManager.getInstance().newId(), this, srv, srv.get_host_id(), align);
			hosts.add(host);
		} else {
			host.setIoServer(srv);
			host.SetAlign(align);
		}
		return host;
	}

	/** A place for a group member the console holds no connection to. */
	ClusterHostServer addHostSlot(String hostId, int align) {
		ClusterHostServer host = new ClusterHostServer(ClusterManager.getInstance().newId(), this, null, hostId, align);
		hosts.add(host);
		return host;
	}

	void removeHost(ClusterHostServer host) {
		hosts.remove(host);
	}

	ClusterHostServer findHost(IOServer srv) {
		for (ClusterHostServer host : hosts) {
			if (host.getIoServer() == srv) {
				return host;
			}
		}
		return null;
	}

	ClusterHostServer findHostId(String hostId) {
		for (ClusterHostServer host : hosts) {
			if (hostId != null && !hostId.isEmpty() && hostId.equals(host.getHostId())) {
				return host;
			}
		}
		return null;
	}

	ClusterHostServer findCluSrv(int cluSrvId) {
		for (ClusterHostServer host : hosts) {
			if (host.getClusterSrvId() == cluSrvId) {
				return host;
			}
		}
		return null;
	}
}
