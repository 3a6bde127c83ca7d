package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Request to replace an HA group's description. Wire: GUID of the group to change, then the new group info. */
public class StructModifyHAGroup implements SocketSerializable
{
	private StructRsbGUID guid = new StructRsbGUID();
	private StructHAGroupInfo group = new StructHAGroupInfo();

	/** Empty, to read into. */
	public StructModifyHAGroup()
	{
	}

	public StructModifyHAGroup(StructRsbGUID guid, StructHAGroupInfo group)
	{
		this.guid = guid;
		this.group = group;
	}

	public StructRsbGUID getGuid()
	{
		return guid;
	}

	public StructHAGroupInfo getGroup()
	{
		return group;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		guid = new StructRsbGUID();
		guid.read_object(sock, in, tag);
		group = new StructHAGroupInfo();
		group.read_object(sock, in, tag);
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		guid.write_object(sock, out, tag);
		group.write_object(sock, out, tag);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return guid.sizeof(sock) + group.sizeof(sock);
	}
}
