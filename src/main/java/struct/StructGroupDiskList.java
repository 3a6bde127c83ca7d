/*
 * Holds a vector of arbitration disk groups and reads or writes it as a count followed by each
 * group. The constructor copies the given vector, while getGroupDisk hands out the live one, so
 * changes made through it are written.
 */
package struct;

import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The arbitration disk groups of a cluster. Wire: int count, then each StructGroupDisk. */
public class StructGroupDiskList implements SocketSerializable
{
	private Vector<StructGroupDisk> groupDisk = new Vector<StructGroupDisk>();

	/** Empty, to read into. */
	public StructGroupDiskList()
	{
	}

	public StructGroupDiskList(Vector<StructGroupDisk> groupDisk)
	{
		// Only the vector is copied; the groups themselves stay shared with the caller.
		this.groupDisk = new Vector<StructGroupDisk>(groupDisk);
	}

	public int getGroupCount()
	{
		return groupDisk.size();
	}

	public Vector<StructGroupDisk> getGroupDisk()
	{
		return groupDisk;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		int count = in.readInt();
		// A new vector replaces the old one, so a vector taken earlier from getGroupDisk keeps its
		// old contents.
		groupDisk = new Vector<StructGroupDisk>();
		for (int i = 0; i < count; i++)
		{
			StructGroupDisk disk = new StructGroupDisk();
			disk.read_object(sock, in, tag);
			groupDisk.add(disk);
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(groupDisk.size());
		for (StructGroupDisk disk : groupDisk)
		{
			disk.write_object(sock, out, tag);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		// Starts at 4 for the count, then adds each group's own size.
		int size = 4;
		for (StructGroupDisk disk : groupDisk)
		{
			size += disk.sizeof(sock);
		}
		return size;
	}
}
