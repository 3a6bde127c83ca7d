package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * The common part of a heartbeat path: its type, priority, interval and allowed misses. Wire: ints
 * type (TYPE_SOCKET, TYPE_RS232), priority, interval, max misses.
 */
public class StructPathBase implements SocketSerializable
{
	public static final int TYPE_SOCKET = 1;
	public static final int TYPE_RS232 = 2;

	private int type = TYPE_SOCKET;
	private int priority;
	private int interval;
	private int maxMiss;

	public StructPathBase()
	{
	}

	public StructPathBase(int type, int priority, int interval, int maxMiss)
	{
		this.type = type;
		this.priority = priority;
		this.interval = interval;
		this.maxMiss = maxMiss;
	}

	public boolean IsSocketType()
	{
		return type == TYPE_SOCKET;
	}

	public boolean IsRS232Type()
	{
		return type == TYPE_RS232;
	}

	public int getPriority()
	{
		return priority;
	}

	/** Seconds between heartbeats. */
	public int getInterval()
	{
		return interval;
	}

	/** Heartbeats that may be missed before the path counts as broken. */
	public int getMaxMiss()
	{
		return maxMiss;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		type = in.readInt();
		priority = in.readInt();
		interval = in.readInt();
		maxMiss = in.readInt();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(type);
		out.writeInt(priority);
		out.writeInt(interval);
		out.writeInt(maxMiss);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 16;
	}
}
