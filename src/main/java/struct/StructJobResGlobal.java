/*
 * Carries a global job's name together with a replacement StructResGlobal. write_object sends the
 * global part first and then the name as an IOWC string, and read_object must read them back in
 * that same order. sizeof adds the global's own size to the string's size.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A job's name with its global part, to change the global. Wire: the StructResGlobal, IOWC job name. */
public class StructJobResGlobal implements SocketSerializable
{
	private StructResGlobal global = new StructResGlobal();
	private String jobName = "";

	public StructJobResGlobal()
	{
	}

	public StructResGlobal getGlobal()
	{
		return global;
	}

	public void setGlobal(StructResGlobal global)
	{
		this.global = global;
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
		// A fresh global is built on each read, so an object handed in earlier through setGlobal
		// is left unchanged.
		global = new StructResGlobal();
		global.read_object(sock, in, tag);
		jobName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		global.write_object(sock, out, tag);
		out.writeIOWCString(jobName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return global.sizeof(sock) + PRCCSocket.getIOWCStringOutputSize(jobName, true);
	}
}
