package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import server.IOServer;

/**
 * An HA group (cluster) as one of its hosts sees it: GUID, name, the node ids and host ids of this
 * host and its peer, and the names of the servers in node slots 0 and 1. In a single-host group
 * the peer is the host itself. Wire: GUID, int local node id, int remote node id, IOWC name,
 * local host id, remote host id, server name 0, server name 1.
 */
public class StructHAGroupInfo implements SocketSerializable
{
	private StructRsbGUID guid = new StructRsbGUID();
	private int localNodeId;
	private int remoteNodeId;
	private String clusterName = "";
	private String localHostId = "";
	private String remoteHostId = "";
	/** Server names by node slot (0 and 1). */
	private String[] serverNames = { "", "" };

	/** Empty (no group), to read into or to send as a create request. */
	public StructHAGroupInfo()
	{
	}

	/** A filled group, as the agent reports it. */
	public StructHAGroupInfo(StructRsbGUID guid, String clusterName, int localNodeId, String localHostId,
			int remoteNodeId, String remoteHostId, String serverName0, String serverName1)
	{
		this.guid = guid;
		this.clusterName = clusterName;
		this.localNodeId = localNodeId;
		this.localHostId = localHostId;
		this.remoteNodeId = remoteNodeId;
		this.remoteHostId = remoteHostId;
		this.serverNames = new String[] { serverName0, serverName1 };
	}

	public StructHAGroupInfo Clone()
	{
		return new StructHAGroupInfo(guid, clusterName, localNodeId, localHostId, remoteNodeId, remoteHostId,
				serverNames[0], serverNames[1]);
	}

	/**
	 * The same group as seen from its other host, whose peer is ioSrv (e.g. after ioSrv replaced a
	 * member, the group info the remaining member must hold).
	 */
	public StructHAGroupInfo createRemoteGrpInfo(IOServer ioSrv)
	{
		return new StructHAGroupInfo(guid, clusterName, remoteNodeId, remoteHostId, localNodeId,
				ioSrv.get_host_id(), serverNames[0], serverNames[1]);
	}

	public StructRsbGUID getGuid()
	{
		return guid;
	}

	public String getClusterName()
	{
		return clusterName;
	}

	/** The group's name, which is the cluster's name. */
	public String getGroupName()
	{
		return clusterName;
	}

	public int getLocalNodeId()
	{
		return localNodeId;
	}

	public int getRemoteServerNodeId()
	{
		return remoteNodeId;
	}

	public String getRemoteHostID()
	{
		return remoteHostId;
	}

	/** The smaller of the two node ids. */
	public int getSamllNodeID()
	{
		return Math.min(localNodeId, remoteNodeId);
	}

	/** Name of the server in node slot 0 or 1; null for any other slot. */
	public String getServerName(int slot)
	{
		return slot == 0 || slot == 1 ? serverNames[slot] : null;
	}

	/** True when this describes a group (its GUID is set). */
	public boolean isValid()
	{
		return guid.isValid();
	}

	/** True when the group names no other host: the host is its own peer. */
	public boolean isSingleHost()
	{
		return remoteHostId == null || remoteHostId.isEmpty() || remoteHostId.equals(localHostId);
	}

	/** True when the host belongs to a group. */
	public boolean IsGroup()
	{
		return isValid();
	}

	public boolean isSameGroup(StructHAGroupInfo other)
	{
		return null != other && guid.isEqual(other.guid);
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		guid = new StructRsbGUID();
		guid.read_object(sock, in, tag);
		localNodeId = in.readInt();
		remoteNodeId = in.readInt();
		clusterName = in.readIOWCString();
		localHostId = in.readIOWCString();
		remoteHostId = in.readIOWCString();
		serverNames = new String[] { in.readIOWCString(), in.readIOWCString() };
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		guid.write_object(sock, out, tag);
		out.writeInt(localNodeId);
		out.writeInt(remoteNodeId);
		out.writeIOWCString(clusterName);
		out.writeIOWCString(localHostId);
		out.writeIOWCString(remoteHostId);
		out.writeIOWCString(serverNames[0]);
		out.writeIOWCString(serverNames[1]);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return guid.sizeof(sock) + 4 + 4 + PRCCSocket.getIOWCStringOutputSize(clusterName, true)
				+ PRCCSocket.getIOWCStringOutputSize(localHostId, true)
				+ PRCCSocket.getIOWCStringOutputSize(remoteHostId, true)
				+ PRCCSocket.getIOWCStringOutputSize(serverNames[0], true)
				+ PRCCSocket.getIOWCStringOutputSize(serverNames[1], true);
	}
}
