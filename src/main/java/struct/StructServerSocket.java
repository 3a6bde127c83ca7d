/*
 * Wraps one StructIpAddr and hands reading, writing, sizing, equality and hashing to it, so the
 * wire form is exactly that address. isNotNullIp reports whether any address is set.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One end of a socket heartbeat path: a server's address and port. Wire: the StructIpAddr. */
public class StructServerSocket implements SocketSerializable
{
	private StructIpAddr addr = new StructIpAddr();

	public StructServerSocket()
	{
	}

	public StructServerSocket(StructIpAddr addr)
	{
		this.addr = addr;
	}

	public String getStringIp()
	{
		return addr.getIpString();
	}

	public int getPort()
	{
		return addr.getPort();
	}

	/** False while no address is set (IPv4 0 or IPv6 all zero). */
	public boolean isNotNullIp()
	{
		// Only an IPv4 type checks the int; any other type falls through to the IPv6 byte scan and
		// counts as set when any byte is nonzero.
		if (addr.getIpType() == StructIpAddr.TYPE_IPV4)
		{
			return addr.getIPV4() != 0;
		}
		for (byte b : addr.getIPV6())
		{
			if (b != 0)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof StructServerSocket && addr.equals(((StructServerSocket) obj).addr);
	}

	@Override
	public int hashCode()
	{
		return addr.hashCode();
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		// Replaces addr instead of reading into it, so a StructIpAddr passed to the constructor is
		// left unchanged by a later read.
		addr = new StructIpAddr();
		addr.read_object(sock, in, tag);
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		addr.write_object(sock, out, tag);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return addr.sizeof(sock);
	}
}
