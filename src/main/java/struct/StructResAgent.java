package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A job's restart policy for its application agent: how often to restart, after how long the count
 * resets, and the delay before a restart. Wire: ints restart count, recover timeout, reset flag
 * (0/1), restart delay.
 */
public class StructResAgent implements SocketSerializable
{
	private int restartCount;
	private int recoverTimeout;
	private boolean restartReset;
	private int restartDelayTime;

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

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		restartCount = in.readInt();
		recoverTimeout = in.readInt();
		restartReset = in.readInt() != 0;
		restartDelayTime = in.readInt();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(restartCount);
		out.writeInt(recoverTimeout);
		out.writeInt(restartReset ? 1 : 0);
		out.writeInt(restartDelayTime);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 16;
	}
}
