/*
 * Keeps two parallel lists, names and paths, which add fills in step so that index i of each
 * describes one process. equals and hashCode compare both lists in order. read_object replaces
 * both lists with the count-prefixed name/path pairs from the stream, write_object emits that same
 * layout, and sizeof predicts its byte length.
 */
package struct;

import java.util.ArrayList;
import java.util.List;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A job's process resources: the processes (name and path) the job watches. Wire: int count, then per process IOWC name and path. */
public class StructResProcRes implements SocketSerializable
{
	/**
	 * Must stay the same length as paths; only add and read_object change the lists, and both
	 * change them in step.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> paths = new ArrayList<String>();

	public StructResProcRes()
	{
	}

	public void add(String name, String path)
	{
		names.add(name);
		paths.add(path);
	}

	public int getCount()
	{
		return names.size();
	}

	public String getName(int i)
	{
		return names.get(i);
	}

	public String getPath(int i)
	{
		return paths.get(i);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof StructResProcRes))
		{
			return false;
		}
		StructResProcRes o = (StructResProcRes) obj;
		return names.equals(o.names) && paths.equals(o.paths);
	}

	@Override
	public int hashCode()
	{
		return names.hashCode() * 31 + paths.hashCode();
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		int count = in.readInt();
		// Fresh lists make a reused object drop its earlier entries instead of appending to them.
		names = new ArrayList<String>();
		paths = new ArrayList<String>();
		for (int i = 0; i < count; i++)
		{
			names.add(in.readIOWCString());
			paths.add(in.readIOWCString());
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(names.size());
		for (int i = 0; i < names.size(); i++)
		{
			out.writeIOWCString(names.get(i));
			out.writeIOWCString(paths.get(i));
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		// Starts at 4 for the int count; each pair then adds the IOWC sizes of both strings,
		// matching what write_object emits.
		int size = 4;
		for (int i = 0; i < names.size(); i++)
		{
			size += PRCCSocket.getIOWCStringOutputSize(names.get(i), true) + PRCCSocket.getIOWCStringOutputSize(paths.get(i), true);
		}
		return size;
	}
}
