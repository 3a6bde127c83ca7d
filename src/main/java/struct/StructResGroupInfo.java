package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * The resources of one job as the agent's resource module stores them. The console only copies
 * them from one host to another, so the resource data stays opaque. Wire: int data length, the
 * data bytes, IOWC job name.
 */
public class StructResGroupInfo implements SocketSerializable
{
	private String jobName = "";
	private byte[] data = new byte[0];

	/** Empty, to read into. */
	public StructResGroupInfo()
	{
	}

	public StructResGroupInfo(String jobName, byte[] data)
	{
		this.jobName = jobName;
		this.data = data.clone();
	}

	public String getJobName()
	{
		return jobName;
	}

	/** A copy of the resource data. */
	public byte[] getData()
	{
		return data.clone();
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		int len = in.readInt();
		if (len < 0)
		{
			throw new java.io.IOException("bad resource data length " + len);
		}
		data = new byte[len];
		in.readFully(data);
		jobName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(data.length);
		out.write(data);
		out.writeIOWCString(jobName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 + data.length + PRCCSocket.getIOWCStringOutputSize(jobName, true);
	}
}
