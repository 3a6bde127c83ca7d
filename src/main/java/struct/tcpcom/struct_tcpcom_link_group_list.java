/*
 * Holds the link groups of one host. read_object replaces the list with a fresh one built from an
 * int count and that many groups, write_object emits the same layout, and sizeof sums four count
 * bytes with each group's size. addIfAbsent merges groups by GUID and keeps the first one seen.
 */
package struct.tcpcom;

import java.util.ArrayList;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The TCP communication link groups a host takes part in. Wire: int count, then each link group. */
public class struct_tcpcom_link_group_list implements SocketSerializable
{
	private ArrayList<struct_tcpcom_link_group> linkGroupList = new ArrayList<struct_tcpcom_link_group>();

	public struct_tcpcom_link_group_list()
	{
	}

	public int getCount()
	{
		return linkGroupList.size();
	}

	public ArrayList<struct_tcpcom_link_group> getLinkGroupList()
	{
		return linkGroupList;
	}

	public void setLinkGroupList(ArrayList<struct_tcpcom_link_group> linkGroupList)
	{
		this.linkGroupList = linkGroupList;
	}

	/** Adds the group unless one with the same GUID is already there. */
	public void addIfAbsent(struct_tcpcom_link_group group)
	{
		// Matches on GUID alone through isEqual, so a group with the same GUID but different nodes
		// or timing is dropped, not merged.
		for (struct_tcpcom_link_group elem : linkGroupList)
		{
			if (elem.getGroupGuid().isEqual(group.getGroupGuid()))
			{
				return;
			}
		}
		linkGroupList.add(group);
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		// The count is not range-checked; zero or a negative value yields an empty list because
		// the loop never runs.
		int count = in.readInt();
		linkGroupList = new ArrayList<struct_tcpcom_link_group>();
		for (int i = 0; i < count; i++)
		{
			struct_tcpcom_link_group group = new struct_tcpcom_link_group();
			group.read_object(sock, in, tag);
			linkGroupList.add(group);
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(linkGroupList.size());
		for (struct_tcpcom_link_group group : linkGroupList)
		{
			group.write_object(sock, out, tag);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		int size = 4;
		for (struct_tcpcom_link_group group : linkGroupList)
		{
			size += group.sizeof(sock);
		}
		return size;
	}
}
