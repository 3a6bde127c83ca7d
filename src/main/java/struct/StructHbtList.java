package struct;

import java.util.Vector;

import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtInfoGroupList;

/** The heartbeats of the hosts of a configuration, as saved with a backup. A local model, not sent. */
public class StructHbtList
{
	private final Vector<StructHbt> structHbts = new Vector<StructHbt>();

	public StructHbtList()
	{
	}

	/** Adds the heartbeats one host reports (hostGuid is that host). */
	public void addStructHbtInfo(StructHbtInfoGroupList hbtInfo, StructGuid hostGuid)
	{
		throw new UnsupportedOperationException("gap: hbt");
	}

	public Vector<StructHbt> getStructHbts()
	{
		return structHbts;
	}

	public boolean isEmpty()
	{
		return structHbts.isEmpty();
	}
}
