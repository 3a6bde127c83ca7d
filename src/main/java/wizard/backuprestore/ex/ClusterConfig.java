/*
 * Carries one cluster's names, heartbeat list, link groups and job, and converts them to and from
 * the socket stream through the SocketSerializable methods. read_object, write_object and sizeof
 * walk the same six parts in the same order. They lean on BackupUnitObject helpers for the
 * heartbeats and the two optional parts, so a change to one of the three methods must be mirrored
 * in the other two.
 */
package wizard.backuprestore.ex;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import struct.StructHbtList;
import struct.tcpcom.struct_tcpcom_link_group_list;

/**
 * One cluster of a configuration backup: its name, its two hosts, heartbeats and links, and its
 * job. Stored as: flags of the optional parts, the parts present, then the three strings.
 */
public class ClusterConfig implements SocketSerializable {
	/**
	 * Defaults to the empty string, as do the two host ids below, so a freshly built instance
	 * writes three empty strings without any setter being called.
	 */
	private String clusterName = "";
	private String smallHostId = "";
	private String bigHostId = "";
	/**
	 * Null until set or read; the heartbeats use their own BackupUnitObject helpers rather than
	 * the generic optional ones.
	 */
	private StructHbtList hbts;
	private struct_tcpcom_link_group_list links;
	private JobConfig job;

	public ClusterConfig() {
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getSmallHostId() {
		return smallHostId;
	}

	public void setSmallHostId(String smallHostId) {
		this.smallHostId = smallHostId;
	}

	public String getBigHostId() {
		return bigHostId;
	}

	public void setBigHostId(String bigHostId) {
		this.bigHostId = bigHostId;
	}

	public StructHbtList getHbts() {
		return hbts;
	}

	public void setHbts(StructHbtList hbts) {
		this.hbts = hbts;
	}

	public struct_tcpcom_link_group_list getLinks() {
		return links;
	}

	public void setLinks(struct_tcpcom_link_group_list links) {
		this.links = links;
	}

	public JobConfig getJob() {
		return job;
	}

	public void setJob(JobConfig job) {
		this.job = job;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
		hbts = BackupUnitObject.readHbts(sock, in);
		// A new empty instance is handed over as the object to fill, and the result replaces the
		// field, so links set before reading are discarded.
		links = BackupUnitObject.readOptional(sock, in, new struct_tcpcom_link_group_list(), tag);
		job = BackupUnitObject.readOptional(sock, in, new JobConfig(), tag);
		// The strings come after every optional part, matching write_object; reading them earlier
		// would misalign the stream.
		clusterName = in.readIOWCString();
		smallHostId = in.readIOWCString();
		bigHostId = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception {
		BackupUnitObject.writeHbts(sock, out, hbts);
		BackupUnitObject.writeOptional(sock, out, links, tag);
		BackupUnitObject.writeOptional(sock, out, job, tag);
		out.writeIOWCString(clusterName);
		out.writeIOWCString(smallHostId);
		out.writeIOWCString(bigHostId);
	}

	@Override
	public int sizeof(PRCCSocket sock) {
		// Must equal what write_object produces: each term mirrors one write call, in the same
		// order.
		return BackupUnitObject.sizeofHbts(hbts) + BackupUnitObject.sizeofOptional(sock, links)
				+ BackupUnitObject.sizeofOptional(sock, job) + PRCCSocket.getIOWCStringOutputSize(clusterName, true)
				+ PRCCSocket.getIOWCStringOutputSize(smallHostId, true) + PRCCSocket.getIOWCStringOutputSize(bigHostId, true);
	}
}
