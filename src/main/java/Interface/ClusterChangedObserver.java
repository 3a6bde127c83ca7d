package Interface;

import struct.StructModifyGroupName;

/**
 * Told by ClusterManager when a cluster (HA group) is renamed.
 */
public interface ClusterChangedObserver {
	public void clusterNameUpdatedEvent(StructModifyGroupName data);
}
