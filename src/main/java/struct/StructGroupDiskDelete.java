/*
 * Holds the id of an arbitration disk group and the GUID of its cluster, and serialises them as
 * the int id followed by the GUID. The id starts at -1 and the GUID as a new StructRsbGUID, so an
 * unset request can still be written.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Request to delete an arbitration disk group of a cluster. Wire: int group id, cluster GUID. */
public class StructGroupDiskDelete implements SocketSerializable
{
	private int groupId = -1;
	private StructRsbGUID clusterGuid = new StructRsbGUID();

	public StructGroupDiskDelete()
	{
	}

	public int getGroupId()
	{
		return groupId;
	}

	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}

	public StructRsbGUID getClusterGuid()
	{
		return clusterGuid;
	}

	public void setClusterGuid(StructRsbGUID clusterGuid)
	{
		this.clusterGuid = clusterGuid;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		groupId = in.readInt();
		// A new GUID object is read into, so one set earlier by setClusterGuid is not changed.
		clusterGuid = new StructRsbGUID();
		clusterGuid.read_object(sock, in, tag);
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(groupId);
		clusterGuid.write_object(sock, out, tag);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		// 4 for the int id plus the GUID's own size.
		return 4 + clusterGuid.sizeof(sock);
	}
}
