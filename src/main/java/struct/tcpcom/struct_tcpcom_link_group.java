package struct.tcpcom;

import java.util.ArrayList;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import struct.StructRsbGUID;

/**
 * A TCP communication link group: the hosts that talk to each other over one link, its heartbeat
 * timing and whether it is a local (in-cluster) link. hostId is the console's note of which host
 * reported the group; it does not travel. Wire: int local flag (0/1), int heartbeat interval, int
 * max missed heartbeats, GUID, int node count, the nodes.
 */
public class struct_tcpcom_link_group implements SocketSerializable
{
	/** Host id of the server this copy was read from. */
	public String hostId;
	public int nHbtInterval;
	public int nHbtMaxMissCnt;

	private boolean local;
	private StructRsbGUID groupGuid = new StructRsbGUID();
	private ArrayList<struct_tcpcom_link_node> linkNodeList = new ArrayList<struct_tcpcom_link_node>();

	public struct_tcpcom_link_group()
	{
	}

	/** A copy with copies of the nodes. */
	@Override
	public struct_tcpcom_link_group clone()
	{
		struct_tcpcom_link_group copy = new struct_tcpcom_link_group();
		copy.hostId = hostId;
		copy.nHbtInterval = nHbtInterval;
		copy.nHbtMaxMissCnt = nHbtMaxMissCnt;
		copy.local = local;
		copy.groupGuid = groupGuid;
		for (struct_tcpcom_link_node node : linkNodeList)
		{
			copy.linkNodeList.add(node.clone());
		}
		return copy;
	}

	/** True when GUID, timing, local flag and the nodes (in order) are the same. */
	public boolean compare(struct_tcpcom_link_group other)
	{
		if (null == other || local != other.local || nHbtInterval != other.nHbtInterval
				|| nHbtMaxMissCnt != other.nHbtMaxMissCnt || !groupGuid.isEqual(other.groupGuid)
				|| linkNodeList.size() != other.linkNodeList.size())
		{
			return false;
		}
		for (int i = 0; i < linkNodeList.size(); i++)
		{
			if (!linkNodeList.get(i).compare(other.linkNodeList.get(i)))
			{
				return false;
			}
		}
		return true;
	}

	public StructRsbGUID getGroupGuid()
	{
		return groupGuid;
	}

	public String getGroupGuidStr()
	{
		return groupGuid.getGuidString();
	}

	public void setGuid(StructRsbGUID guid)
	{
		groupGuid = guid;
	}

	/** True for a link inside one cluster, false for one between clusters. */
	public boolean isLocal()
	{
		return local;
	}

	public void setLocal(boolean local)
	{
		this.local = local;
	}

	public ArrayList<struct_tcpcom_link_node> getLinkNodeList()
	{
		return linkNodeList;
	}

	public void setLinkNodeList(ArrayList<struct_tcpcom_link_node> linkNodeList)
	{
		this.linkNodeList = linkNodeList;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		local = in.readInt() != 0;
		nHbtInterval = in.readInt();
		nHbtMaxMissCnt = in.readInt();
		groupGuid = new StructRsbGUID();
		groupGuid.read_object(sock, in, tag);
		int count = in.readInt();
		linkNodeList = new ArrayList<struct_tcpcom_link_node>();
		for (int i = 0; i < count; i++)
		{
			struct_tcpcom_link_node node = new struct_tcpcom_link_node();
			node.read_object(sock, in, tag);
			linkNodeList.add(node);
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(local ? 1 : 0);
		out.writeInt(nHbtInterval);
		out.writeInt(nHbtMaxMissCnt);
		groupGuid.write_object(sock, out, tag);
		out.writeInt(linkNodeList.size());
		for (struct_tcpcom_link_node node : linkNodeList)
		{
			node.write_object(sock, out, tag);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		int size = 12 + groupGuid.sizeof(sock) + 4;
		for (struct_tcpcom_link_node node : linkNodeList)
		{
			size += node.sizeof(sock);
		}
		return size;
	}
}
