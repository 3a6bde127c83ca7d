/*
 * Holds one GUID and hands reading, writing and sizing to it, so its wire form is just that GUID.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One global bound to another (shown together). Wire: the global's GUID. */
public class StructGlobalBindInfo implements SocketSerializable
{
	private StructRsbGUID guid = new StructRsbGUID();

	/** Empty, to read into. */
	public StructGlobalBindInfo()
	{
	}

	public StructGlobalBindInfo(StructRsbGUID guid)
	{
		// Keeps the given reference as is; a null guid fails later in write_object or sizeof.
		this.guid = guid;
	}

	public StructRsbGUID getGuid()
	{
		return guid;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		// A fresh GUID is read into, so an object passed to the constructor is never overwritten.
		guid = new StructRsbGUID();
		guid.read_object(sock, in, tag);
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		guid.write_object(sock, out, tag);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return guid.sizeof(sock);
	}
}
