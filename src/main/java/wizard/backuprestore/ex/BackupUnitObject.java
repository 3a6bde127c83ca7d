package wizard.backuprestore.ex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import struct.StructHbt;
import struct.StructHbtList;
import struct.StructHbtNode;
import struct.StructIpAddr;
import struct.StructNewConnection;
import struct.StructResGlobal;
import struct.struct_client_dataset;
import struct.tcpcom.struct_tcpcom_link_group_list;

/**
 * A configuration backup of a job: the global, the local (default-active) cluster and the remote
 * one, the heartbeats, links, dataset and connection between them. While a backup is restored it
 * also maps each saved host to the server that takes its place (not stored).
 */
public class BackupUnitObject implements SocketSerializable {
	private StructResGlobal global;
	private ClusterConfig localCluster;
	private ClusterConfig remoteCluster;
	private struct_client_dataset globalDataset;
	private StructNewConnection globalConnection;
	private boolean useDiff;
	private boolean defActiveIsDataSource;
	private StructHbtList hbts;
	private struct_tcpcom_link_group_list links;

	/** Saved host id to the host id of the server chosen for it (lower case keys). */
	private final Map<String, String> hostMap = new HashMap<String, String>();

	public BackupUnitObject() {
	}

	public StructResGlobal getGlobal() {
		return global;
	}

	public void setGlobal(StructResGlobal global) {
		this.global = global;
	}

	public ClusterConfig getLocalCluster() {
		return localCluster;
	}

	public void setLocalCluster(ClusterConfig localCluster) {
		this.localCluster = localCluster;
	}

	/** Null when the job has no remote side. */
	public ClusterConfig getRemoteCluster() {
		return remoteCluster;
	}

	public void setRemoteCluster(ClusterConfig remoteCluster) {
		this.remoteCluster = remoteCluster;
	}

	public struct_client_dataset getGlobalDataset() {
		return globalDataset;
	}

	public void setGlobalDataset(struct_client_dataset globalDataset) {
		this.globalDataset = globalDataset;
	}

	public StructNewConnection getGlobalConnection() {
		return globalConnection;
	}

	public void setGlobalConnection(StructNewConnection globalConnection) {
		this.globalConnection = globalConnection;
	}

	public boolean isUseDiff() {
		return useDiff;
	}

	public void setUseDiff(boolean useDiff) {
		this.useDiff = useDiff;
	}

	public void setDefActiveIsDataSource(boolean defActiveIsDataSource) {
		this.defActiveIsDataSource = defActiveIsDataSource;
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

	/** The saved host savedHostId is now served by newHostId. */
	public void mapHost(String savedHostId, String newHostId) {
		hostMap.put(savedHostId.toLowerCase(), newHostId);
	}

	/**
	 * The other end of a mapping: the new host of a saved host id, or the saved host of a new host
	 * id; null when the id is in no mapping.
	 */
	public String getMappedHost(String hostId) {
		String mapped = hostMap.get(hostId.toLowerCase());
		if (null != mapped) {
			return mapped;
		}
		for (Map.Entry<String, String> elem : hostMap.entrySet()) {
			if (elem.getValue().equalsIgnoreCase(hostId)) {
				return elem.getKey();
			}
		}
		return null;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
		useDiff = in.readBoolean();
		defActiveIsDataSource = in.readBoolean();
		global = readOptional(sock, in, new StructResGlobal(), tag);
		localCluster = readOptional(sock, in, new ClusterConfig(), tag);
		remoteCluster = readOptional(sock, in, new ClusterConfig(), tag);
		globalDataset = readOptional(sock, in, new struct_client_dataset(), tag);
		globalConnection = readOptional(sock, in, new StructNewConnection(), tag);
		hbts = readHbts(sock, in);
		links = readOptional(sock, in, new struct_tcpcom_link_group_list(), tag);
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception {
		out.writeBoolean(useDiff);
		out.writeBoolean(defActiveIsDataSource);
		writeOptional(sock, out, global, tag);
		writeOptional(sock, out, localCluster, tag);
		writeOptional(sock, out, remoteCluster, tag);
		writeOptional(sock, out, globalDataset, tag);
		writeOptional(sock, out, globalConnection, tag);
		writeHbts(sock, out, hbts);
		writeOptional(sock, out, links, tag);
	}

	@Override
	public int sizeof(PRCCSocket sock) {
		return 2 + sizeofOptional(sock, global) + sizeofOptional(sock, localCluster) + sizeofOptional(sock, remoteCluster)
				+ sizeofOptional(sock, globalDataset) + sizeofOptional(sock, globalConnection) + sizeofHbts(hbts)
				+ sizeofOptional(sock, links);
	}

	/** A part that may be missing: a presence flag, then the part. */
	static void writeOptional(PRCCSocket sock, SocketOutput out, SocketSerializable s, Object tag) throws Exception {
		out.writeBoolean(null != s);
		if (null != s) {
			s.write_object(sock, out, tag);
		}
	}

	/** Reads a part written by writeOptional into fresh; null when it was missing. */
	static <T extends SocketSerializable> T readOptional(PRCCSocket sock, SocketInput in, T fresh, Object tag) throws Exception {
		if (!in.readBoolean()) {
			return null;
		}
		fresh.read_object(sock, in, tag);
		return fresh;
	}

	static int sizeofOptional(PRCCSocket sock, SocketSerializable s) {
		return 1 + (null == s ? 0 : s.sizeof(sock));
	}

	/** A part of a type only known at run time: presence flag, its class name, then the part. */
	static void writeAnyOptional(PRCCSocket sock, SocketOutput out, Object o, Object tag) throws Exception {
		if (null != o && !(o instanceof SocketSerializable)) {
			throw new IOException("cannot store " + o.getClass().getName());
		}
		out.writeBoolean(null != o);
		if (null != o) {
			out.writeIOWCString(o.getClass().getName());
			((SocketSerializable) o).write_object(sock, out, tag);
		}
	}

	static Object readAnyOptional(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
		if (!in.readBoolean()) {
			return null;
		}
		Class<?> type = Class.forName(in.readIOWCString());
		if (!SocketSerializable.class.isAssignableFrom(type)) {
			throw new IOException("not a stored part: " + type.getName());
		}
		SocketSerializable s = (SocketSerializable) type.getDeclaredConstructor().newInstance();
		s.read_object(sock, in, tag);
		return s;
	}

	static int sizeofAnyOptional(PRCCSocket sock, Object o) {
		if (!(o instanceof SocketSerializable)) {
			return 1;
		}
		return 1 + PRCCSocket.getIOWCStringOutputSize(o.getClass().getName(), true) + ((SocketSerializable) o).sizeof(sock);
	}

	/**
	 * Heartbeats: presence flag, int count; each heartbeat: local, socket, interval, max misses, int
	 * node count; each node: port, com, baud rate, NAT port, NAT flag, then host id, address and (if
	 * NAT) NAT address as strings.
	 */
	static void writeHbts(PRCCSocket sock, SocketOutput out, StructHbtList list) throws Exception {
		out.writeBoolean(null != list);
		if (null == list) {
			return;
		}
		out.writeInt(list.getStructHbts().size());
		for (StructHbt hbt : list.getStructHbts()) {
			out.writeBoolean(hbt.isLocal());
			out.writeBoolean(hbt.isSocket());
			out.writeByte(hbt.getInterval());
			out.writeByte(hbt.getMaxMisses());
			out.writeInt(hbt.getNodes().size());
			for (StructHbtNode node : hbt.getNodes()) {
				out.writeInt(node.getPort());
				out.writeInt(node.getCom());
				out.writeInt(node.getBaudRate());
				out.writeInt(node.getNatPort());
				out.writeBoolean(node.isNat());
				out.writeIOWCString(node.getHostId());
				out.writeIOWCString(node.getIp().getIpString());
				if (node.isNat()) {
					out.writeIOWCString(node.getNatIP().getIpString());
				}
			}
		}
	}

	static StructHbtList readHbts(PRCCSocket sock, SocketInput in) throws Exception {
		if (!in.readBoolean()) {
			return null;
		}
		StructHbtList list = new StructHbtList();
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid heartbeat count: " + count);
		}
		for (int i = 0; i < count; i++) {
			StructHbt hbt = new StructHbt(in.readBoolean(), in.readBoolean(), in.readByte(), in.readByte());
			int nodes = in.readInt();
			if (nodes < 0) {
				throw new IOException("Invalid heartbeat node count: " + nodes);
			}
			for (int j = 0; j < nodes; j++) {
				int port = in.readInt();
				int com = in.readInt();
				int baudRate = in.readInt();
				int natPort = in.readInt();
				boolean isNat = in.readBoolean();
				String hostId = in.readIOWCString();
				StructIpAddr ip = new StructIpAddr();
				ip.setIp(in.readIOWCString());
				StructIpAddr natIp = null;
				if (isNat) {
					natIp = new StructIpAddr();
					natIp.setIp(in.readIOWCString());
				}
				hbt.getNodes().add(new StructHbtNode(hostId, ip, port, com, baudRate, natIp, natPort));
			}
			list.getStructHbts().add(hbt);
		}
		return list;
	}

	static int sizeofHbts(StructHbtList list) {
		if (null == list) {
			return 1;
		}
		int size = 1 + 4;
		for (StructHbt hbt : list.getStructHbts()) {
			size += 1 + 1 + 1 + 1 + 4;
			for (StructHbtNode node : hbt.getNodes()) {
				size += 4 * 4 + 1 + PRCCSocket.getIOWCStringOutputSize(node.getHostId(), true)
						+ PRCCSocket.getIOWCStringOutputSize(node.getIp().getIpString(), true);
				if (node.isNat()) {
					size += PRCCSocket.getIOWCStringOutputSize(node.getNatIP().getIpString(), true);
				}
			}
		}
		return size;
	}
}
