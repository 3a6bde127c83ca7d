/*
 * Holds a list of StructSysResStatusItem and serialises it as an int count followed by each item's
 * own encoding, which sizeof mirrors. statisticsWholeState folds the list into one summary item
 * whose state has the highest ordinal present. This relies on SysResState being declared from best
 * to worst.
 */
package struct;

import java.util.ArrayList;
import java.util.List;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The states of a job's monitored system resources. Wire: int count, then each StructSysResStatusItem. */
public class StructSysResStatusInfo implements SocketSerializable
{
	private List<StructSysResStatusItem> sysResStatusList = new ArrayList<StructSysResStatusItem>();

	/** Empty, to read into. */
	public StructSysResStatusInfo()
	{
	}

	public StructSysResStatusInfo(List<StructSysResStatusItem> items)
	{
		// The caller's list is copied, but getSysResStatusList returns the internal list itself,
		// so edits made through it change this object.
		sysResStatusList = new ArrayList<StructSysResStatusItem>(items);
	}

	public List<StructSysResStatusItem> getSysResStatusList()
	{
		return sysResStatusList;
	}

	public boolean isEmpty()
	{
		return sysResStatusList.isEmpty();
	}

	/** The whole job's state: the worst state of its resources (OK when there are none). */
	public StructSysResStatusItem statisticsWholeState()
	{
		StructSysResStatusItem.SysResState worst = StructSysResStatusItem.SysResState.OK;
		for (StructSysResStatusItem item : sysResStatusList)
		{
			// Example: items OK, ERROR, WARNING give ERROR (ordinal 2). An empty list leaves OK.
			if (item.getSysResState().ordinal() > worst.ordinal())
			{
				worst = item.getSysResState();
			}
		}
		// The summary item has an empty name because it stands for the whole job, not for one
		// resource.
		return new StructSysResStatusItem("", worst);
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		int count = in.readInt();
		// A new list makes a repeated read replace the earlier items instead of appending to them.
		sysResStatusList = new ArrayList<StructSysResStatusItem>();
		for (int i = 0; i < count; i++)
		{
			StructSysResStatusItem item = new StructSysResStatusItem();
			item.read_object(sock, in, tag);
			sysResStatusList.add(item);
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(sysResStatusList.size());
		for (StructSysResStatusItem item : sysResStatusList)
		{
			item.write_object(sock, out, tag);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		// 4 bytes for the count plus each item's sizeof, in the same order that write_object
		// writes them.
		int size = 4;
		for (StructSysResStatusItem item : sysResStatusList)
		{
			size += item.sizeof(sock);
		}
		return size;
	}
}
