package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A switch of a global (cross-cluster) job: the job name and what the switch does. With no flag
 * set it is a plain switch. Wire: int flags, IOWC job name.
 */
public class StructJobSwitchGlobal implements SocketSerializable
{
	/** The switch flags of a StructJobSwitchGlobal. */
	public static class SwitchGlobal
	{
		/** Make the receiving side the data source. */
		public static final int FLAG_SOURCE = 0x01;
		/** Make the receiving side active (take over). */
		public static final int FLAG_ACTIVE = 0x02;
		/** Switch once the data is in step rather than at once. */
		public static final int FLAG_DELAY = 0x04;
		/** Start even if the peer cannot be reached. */
		public static final int FLAG_FORCE = 0x08;

		private int flags;

		public int getFlags()
		{
			return flags;
		}

		public void setSourceFlag(boolean on)
		{
			set(FLAG_SOURCE, on);
		}

		public void setActiveFlag(boolean on)
		{
			set(FLAG_ACTIVE, on);
		}

		public void setDelayFlag(boolean on)
		{
			set(FLAG_DELAY, on);
		}

		public void setForceFlag(boolean on)
		{
			set(FLAG_FORCE, on);
		}

		private void set(int flag, boolean on)
		{
			flags = on ? flags | flag : flags & ~flag;
		}
	}

	private SwitchGlobal switchGlobal = new SwitchGlobal();
	private String jobName = "";

	public StructJobSwitchGlobal()
	{
	}

	public SwitchGlobal getSwitchGlobal()
	{
		return switchGlobal;
	}

	public String getJobName()
	{
		return jobName;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		switchGlobal.flags = in.readInt();
		jobName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(switchGlobal.flags);
		out.writeIOWCString(jobName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 + PRCCSocket.getIOWCStringOutputSize(jobName, true);
	}
}
