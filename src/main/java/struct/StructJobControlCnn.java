package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * Pause or resume a global job's replication: the transmit (source side) or the target's disk
 * writes. Wire: int flags (FLAG_PAUSE, FLAG_SOURCE), IOWC job name.
 */
public class StructJobControlCnn implements SocketSerializable
{
	/** Set to pause, clear to resume. */
	public static final int FLAG_PAUSE = 0x01;
	/** Set for the source side's transmit, clear for the target's disk writes. */
	public static final int FLAG_SOURCE = 0x02;

	private int flags;
	private String jobName = "";

	public StructJobControlCnn()
	{
	}

	public String getJobName()
	{
		return jobName;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public boolean isPauseFlag()
	{
		return (flags & FLAG_PAUSE) != 0;
	}

	public void setPauseFlag(boolean pause)
	{
		flags = pause ? flags | FLAG_PAUSE : flags & ~FLAG_PAUSE;
	}

	public boolean isSourceFlag()
	{
		return (flags & FLAG_SOURCE) != 0;
	}

	public void setSourceFlag(boolean source)
	{
		flags = source ? flags | FLAG_SOURCE : flags & ~FLAG_SOURCE;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		flags = in.readInt();
		jobName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(flags);
		out.writeIOWCString(jobName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 + PRCCSocket.getIOWCStringOutputSize(jobName, true);
	}
}
