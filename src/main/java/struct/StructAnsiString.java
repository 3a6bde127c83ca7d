/*
 * Wraps one string so it can travel as a command argument: write_object writes it as an IOWC
 * string, read_object reads one back, and sizeof gives that write's byte count.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One string argument of a command, mostly a job name. Wire: IOWC string. */
public class StructAnsiString implements SocketSerializable
{
	/**
	 * Starts empty so a default instance can be written without a null.
	 */
	private String string = "";

	public StructAnsiString()
	{
	}

	public String getString()
	{
		return string;
	}

	public void setString(String string)
	{
		this.string = string;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		string = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeIOWCString(string);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return PRCCSocket.getIOWCStringOutputSize(string, true);
	}
}
