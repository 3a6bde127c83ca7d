package struct;

import java.util.ArrayList;
import java.util.List;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * The mutually exclusive job pairs of a host (two jobs of a pair never run on the same host).
 * Wire: int pair count, then per pair two IOWC job names.
 */
public class StructHAMutexPair implements SocketSerializable
{
	/** Each entry holds the two job names of one pair. */
	private List<String[]> pairs = new ArrayList<String[]>();

	/** Empty, to read into. */
	public StructHAMutexPair()
	{
	}

	public StructHAMutexPair(List<String[]> pairs)
	{
		this.pairs = new ArrayList<String[]>(pairs);
	}

	public List<String[]> getPairs()
	{
		return pairs;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		int count = in.readInt();
		pairs = new ArrayList<String[]>();
		for (int i = 0; i < count; i++)
		{
			pairs.add(new String[] { in.readIOWCString(), in.readIOWCString() });
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(pairs.size());
		for (String[] pair : pairs)
		{
			out.writeIOWCString(pair[0]);
			out.writeIOWCString(pair[1]);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		int size = 4;
		for (String[] pair : pairs)
		{
			size += PRCCSocket.getIOWCStringOutputSize(pair[0], true) + PRCCSocket.getIOWCStringOutputSize(pair[1], true);
		}
		return size;
	}
}
