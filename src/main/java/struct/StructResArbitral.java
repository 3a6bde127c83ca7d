/*
 * Holds the disk groups used for arbitration. write_object, read_object and sizeof must walk the
 * fields in the same order, and sizeof must count exactly the bytes write_object emits.
 * read_object rebuilds both lists, so anything held before a read is dropped.
 */
package struct;

import java.util.Arrays;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A job's arbitration disk resource: the disk groups it uses (ids and names) and the check timeout.
 * Wire: int resource group id, int check timeout, int group id count, the ids, int name count, the
 * IOWC names.
 */
public class StructResArbitral implements SocketSerializable
{
	private int resGroupID;
	private int checkTimeout;
	private int[] groupIdList = new int[0];
	private Vector<String> groupNames = new Vector<String>();

	public StructResArbitral()
	{
	}

	public int getResGroupID()
	{
		return resGroupID;
	}

	public void setResGroupID(int resGroupID)
	{
		this.resGroupID = resGroupID;
	}

	public int getCheckTimeout()
	{
		return checkTimeout;
	}

	public void setCheckTimeout(int checkTimeout)
	{
		this.checkTimeout = checkTimeout;
	}

	public int getGroupCount()
	{
		return groupIdList.length;
	}

	public int[] getGroupIdList()
	{
		// Returns the live array, so writing into it changes this struct directly.
		return groupIdList;
	}

	public void setGroupIdList(int[] groupIdList)
	{
		// Keeps a copy, so later changes to the caller's array do not reach this struct.
		this.groupIdList = groupIdList.clone();
	}

	/** Sets the id of the group at index. */
	public void setGroupId(int index, int groupId)
	{
		// The array never grows here, so index must be below getGroupCount(); otherwise the array
		// access throws.
		groupIdList[index] = groupId;
	}

	public Vector<String> getGroupNames()
	{
		return groupNames;
	}

	public void addGroupName(String name)
	{
		groupNames.add(name);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof StructResArbitral))
		{
			return false;
		}
		StructResArbitral o = (StructResArbitral) obj;
		return resGroupID == o.resGroupID && checkTimeout == o.checkTimeout && Arrays.equals(groupIdList, o.groupIdList)
				&& groupNames.equals(o.groupNames);
	}

	@Override
	public int hashCode()
	{
		// Leaves out resGroupID and checkTimeout. It still agrees with equals, because equal
		// objects always have equal ids and names.
		return Arrays.hashCode(groupIdList) * 31 + groupNames.hashCode();
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		resGroupID = in.readInt();
		checkTimeout = in.readInt();
		// A negative count read from the stream makes this allocation throw.
		groupIdList = new int[in.readInt()];
		for (int i = 0; i < groupIdList.length; i++)
		{
			groupIdList[i] = in.readInt();
		}
		int names = in.readInt();
		// A new vector, so names from an earlier read are not kept.
		groupNames = new Vector<String>();
		for (int i = 0; i < names; i++)
		{
			groupNames.add(in.readIOWCString());
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(resGroupID);
		out.writeInt(checkTimeout);
		out.writeInt(groupIdList.length);
		for (int id : groupIdList)
		{
			out.writeInt(id);
		}
		out.writeInt(groupNames.size());
		for (String name : groupNames)
		{
			out.writeIOWCString(name);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		// Four ints (group id, timeout, id count, name count) plus 4 bytes per id; for 3 ids and
		// no names that is 16 + 12 = 28 bytes.
		int size = 4 + 4 + 4 + 4 * groupIdList.length + 4;
		for (String name : groupNames)
		{
			size += PRCCSocket.getIOWCStringOutputSize(name, true);
		}
		return size;
	}
}
