package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Request to delete an HA group. Wire: GUID (16 bytes), int stop-jobs flag (0/1). */
public class StructDelHAGroup implements SocketSerializable
{
	private StructRsbGUID guid = new StructRsbGUID();
	/** Whether the agent stops the group's jobs before deleting it. */
	private boolean stopJob;

	/** Empty, to read into. */
	public StructDelHAGroup()
	{
	}

	public StructDelHAGroup(StructRsbGUID guid)
	{
		this(guid, false);
	}

	public StructDelHAGroup(StructRsbGUID guid, boolean stopJob)
	{
		this.guid = null == guid ? new StructRsbGUID() : guid;
		this.stopJob = stopJob;
	}

	public StructRsbGUID getGuid()
	{
		return guid;
	}

	public boolean isStopJob()
	{
		return stopJob;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		guid = new StructRsbGUID();
		guid.read_object(sock, in, tag);
		stopJob = in.readInt() != 0;
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		guid.write_object(sock, out, tag);
		out.writeInt(stopJob ? 1 : 0);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return guid.sizeof(sock) + 4;
	}
}
