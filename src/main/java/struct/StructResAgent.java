package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A job's application agent: whether it is used, the application's id (sid), its check interval
 * and timeout, and the restart policy (how often to restart, after how long the count resets, the
 * delay before a restart). Wire: ints restart count, recover timeout, reset flag (0/1), restart
 * delay, use flag (0/1), check interval, check timeout; IOWC sid.
 */
public class StructResAgent implements SocketSerializable
{
	private int restartCount;
	private int recoverTimeout;
	private boolean restartReset;
	private int restartDelayTime;
	private boolean useAgent;
	private int checkInterval;
	private int checkTimeout;
	private String sid = "";

	public StructResAgent()
	{
	}

	public int getRestartCount()
	{
		return restartCount;
	}

	public void setRestartCount(int restartCount)
	{
		this.restartCount = restartCount;
	}

	public int getRecoverTimeout()
	{
		return recoverTimeout;
	}

	public void setRecoverTimeout(int recoverTimeout)
	{
		this.recoverTimeout = recoverTimeout;
	}

	/** True when the restart count resets after the recover timeout. */
	public boolean isRestartReset()
	{
		return restartReset;
	}

	public void setRestartReset(boolean restartReset)
	{
		this.restartReset = restartReset;
	}

	public int getRestartDelayTime()
	{
		return restartDelayTime;
	}

	public void setRestartDelayTime(int restartDelayTime)
	{
		this.restartDelayTime = restartDelayTime;
	}

	public boolean isUseAgent()
	{
		return useAgent;
	}

	public void setUseAgent(boolean useAgent)
	{
		this.useAgent = useAgent;
	}

	/** The id of the application the agent watches. */
	public String getSid()
	{
		return sid;
	}

	public void setSid(String sid)
	{
		this.sid = sid;
	}

	public int getCheckInterval()
	{
		return checkInterval;
	}

	public void setCheckInterval(int checkInterval)
	{
		this.checkInterval = checkInterval;
	}

	public int getCheckTimeout()
	{
		return checkTimeout;
	}

	public void setCheckTimeout(int checkTimeout)
	{
		this.checkTimeout = checkTimeout;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		restartCount = in.readInt();
		recoverTimeout = in.readInt();
		restartReset = in.readInt() != 0;
		restartDelayTime = in.readInt();
		useAgent = in.readInt() != 0;
		checkInterval = in.readInt();
		checkTimeout = in.readInt();
		sid = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(restartCount);
		out.writeInt(recoverTimeout);
		out.writeInt(restartReset ? 1 : 0);
		out.writeInt(restartDelayTime);
		out.writeInt(useAgent ? 1 : 0);
		out.writeInt(checkInterval);
		out.writeInt(checkTimeout);
		out.writeIOWCString(sid);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 7 * 4 + PRCCSocket.getIOWCStringOutputSize(sid, true);
	}
}
