package server;

/** The resources of one cluster (null for a wizard that has no cluster yet), for the resource module. */
public class ResourceManager {

	private final ClusterHostManager cluster;

	public ResourceManager(ClusterHostManager cluster) {
		this.cluster = cluster;
	}

	public ClusterHostManager getCluster() {
		return cluster;
	}
}
