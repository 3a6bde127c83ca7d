package server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import Interface.ClusterChangedObserver;

import msg.MsgParam;
import msg.MsgCenter;

import struct.StructHAGroupInfo;
import struct.StructModifyGroupName;

/**
 * The clusters the console shows: one per HA group its servers report, and one per server
 * without a group. Cluster ids and cluster-server ids come from one counter, so an id names
 * either a cluster or one host's place in it.
 */
public class ClusterManager {

	private static final ClusterManager instance = new ClusterManager();

	private final AtomicInteger nextId = new AtomicInteger(1);
	private final List<ClusterHostManager> clusters = new CopyOnWriteArrayList<>();
	private final List<ClusterChangedObserver> observers = new CopyOnWriteArrayList<>();
	// hosts removed whose 4106 handlers have not run yet
	private final List<ClusterHostServer> removing = new CopyOnWriteArrayList<>();

	private ClusterManager() {}

	public static ClusterManager getInstance() {
		return instance;
	}

	int newId() {
		return nextId.getAndIncrement();
	}

	/** Every cluster, in the order they appeared. */
	public List<ClusterHostManager> getClusterList() {
		return new ArrayList<>(clusters);
	}

	/** The cluster of that cluster id, or the one holding that cluster-server id. */
	public ClusterHostManager findClusterHostManagerByCluId(int id) {
		for (ClusterHostManager c : clusters) {
			if (c.getClusterId() == id) {
				return c;
			}
		}
		for (ClusterHostManager c : clusters) {
			if (c.findCluSrv(id) != null) {
				return c;
			}
		}
		return null;
	}

	/** The host of that cluster-server id (also a host just removed, until its 4106 handlers ran). */
	public ClusterHostServer findClusterHostServer(int cluSrvId) {
		for (ClusterHostManager c : clusters) {
			ClusterHostServer host = c.findCluSrv(cluSrvId);
			if (host != null) {
				return host;
			}
		}
		for (ClusterHostServer host : removing) {
			if (host.getClusterSrvId() == cluSrvId) {
				return host;
			}
		}
		return null;
	}

	/** Re-reads the groups srv reports and posts 4105 for each host placed. */
	public void dealCreateGroup(IOServer srv) {
		for (ClusterHostServer host : updateServer(srv)) {
			ServerEvents.postInstall(host);
		}
	}

	/**
	 * Places srv in the clusters of the groups it reports (a cluster without a group when it
	 * reports none) and takes it out of the others (posting 4106). Returns the hosts placed, whose
	 * 4105 the caller posts.
	 */
	synchronized List<ClusterHostServer> updateServer(IOServer srv) {
		List<ClusterHostServer> placed = new ArrayList<>();
		List<StructHAGroupInfo> groups = new ArrayList<>();
		for (StructHAGroupInfo g : srv.get_model().get_group_list()) {
			if (g.isValid()) {
				groups.add(g);
			}
		}
		for (StructHAGroupInfo g : groups) {
			ClusterHostManager c = findByGroup(g);
			if (c == null) {
				c = new ClusterHostManager(g.getClusterName(), newId(), g);
				clusters.add(c);
			}
			// the group as reported now (a renamed group keeps its GUID)
			c.setGroupInfo(g);
			String peerId = g.getRemoteHostID();
			// the smaller node left; a host alone in its group too (the cluster box shows it there)
			int align = g.getLocalNodeId() == g.getSamllNodeID() || g.isSingleHost() ? 0 : 1;
			placed.add(c.updateClusterHost(srv, align));
			if (!g.isSingleHost() && c.getServerList().size() < 2 && c.findHostId(peerId) == null) {
				IOServer peer = IOServerManager.getInstance()._find_server_by_hostid(peerId);
				placed.add(peer != null ? c.updateClusterHost(peer, 1 - align) : c.addHostSlot(peerId, 1 - align));
			}
		}
		for (ClusterHostManager c : clusters) {
			ClusterHostServer host = c.findHost(srv);
			if (host == null || placed.contains(host)) {
				continue;
			}
			StructHAGroupInfo g = c.getGroupInfo();
			boolean keep = groups.isEmpty() && (g == null || !g.isValid());
			if (!keep) {
				removeHost(c, host);
			}
		}
		if (groups.isEmpty() && findAny(srv) == null) {
			ClusterHostManager c = new ClusterHostManager(srv.getServerName(), newId(), new StructHAGroupInfo());
			clusters.add(c);
			placed.add(c.updateClusterHost(srv, 0));
		}
		return placed;
	}

	/** Takes srv out of every cluster (it left the console). */
	synchronized void removeServer(IOServer srv) {
		for (ClusterHostManager c : clusters) {
			ClusterHostServer host = c.findHost(srv);
			if (host != null) {
				removeHost(c, host);
			}
		}
	}

	/**
	 * Removes one host (4106); a cluster left without a connected host goes too. The 4106 handlers
	 * run later on the Swing thread and still look the host up by its id, so it stays findable
	 * (findClusterHostServer) until they have run.
	 */
	private void removeHost(ClusterHostManager c, ClusterHostServer host) {
		c.removeHost(host);
		MsgParam p = new MsgParam();
		p.tag_i = host.getClusterSrvId();
		p.tag_o = c.getGroupInfo();
		removing.add(host);
		MsgCenter.post_message(ServerEvents.MSG_REMOVE_SERVER, p);
		SwingUtilities.invokeLater(() -> removing.remove(host));
		if (c.getIOServerList().isEmpty()) {
			clusters.remove(c);
		}
	}

	/** A cluster without a group holding the two servers (one may be given twice). */
	public synchronized ClusterHostManager createInvalidCluster(IOServer one, IOServer other) {
		for (ClusterHostManager c : clusters) {
			if (c.findHost(one) != null && c.findHost(other) != null) {
				return c;
			}
		}
		ClusterHostManager c = new ClusterHostManager(one.getServerName(), newId(), new StructHAGroupInfo());
		c.updateClusterHost(one, 0);
		if (other != one) {
			c.updateClusterHost(other, 1);
		}
		clusters.add(c);
		return c;
	}

	public void addClusterObserver(ClusterChangedObserver observer) {
		observers.add(observer);
	}

	public void removeClusterObserver(ClusterChangedObserver observer) {
		observers.remove(observer);
	}

	/** Tells the observers a group was renamed. */
	void notifyClusterNameUpdated(StructModifyGroupName data) {
		for (ClusterChangedObserver o : observers) {
			o.clusterNameUpdatedEvent(data);
		}
	}

	private ClusterHostManager findByGroup(StructHAGroupInfo g) {
		for (ClusterHostManager c : clusters) {
			if (c.checkSameGroup(g.getGuid())) {
				return c;
			}
		}
		return null;
	}

	private ClusterHostManager findAny(IOServer srv) {
		for (ClusterHostManager c : clusters) {
			if (c.findHost(srv) != null) {
				return c;
			}
		}
		return null;
	}
}
