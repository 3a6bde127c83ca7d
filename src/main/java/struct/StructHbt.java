package struct;

import java.util.Vector;

/**
 * A saved heartbeat (one row of the heartbeat table): its kind, timing and one node per host. A
 * local model, not sent.
 */
public class StructHbt
{
	private final boolean local;
	private final boolean socket;
	private final byte interval;
	private final byte maxMisses;
	private final Vector<StructHbtNode> nodes = new Vector<StructHbtNode>();

	public StructHbt(boolean local, boolean socket, byte interval, byte maxMisses)
	{
		this.local = local;
		this.socket = socket;
		this.interval = interval;
		this.maxMisses = maxMisses;
	}

	/** True for a heartbeat inside one cluster, false for one between clusters. */
	public boolean isLocal()
	{
		return local;
	}

	/** True for a socket heartbeat, false for a serial one. */
	public boolean isSocket()
	{
		return socket;
	}

	public byte getInterval()
	{
		return interval;
	}

	public byte getMaxMisses()
	{
		return maxMisses;
	}

	public Vector<StructHbtNode> getNodes()
	{
		return nodes;
	}
}
