package struct;

import java.util.Arrays;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import util.RoseTools;

/**
 * An IPv4 or IPv6 address with a port. Wire: int type (0 IPv4, 1 IPv6), int IPv4 (most
 * significant byte first), 16 bytes IPv6, short port.
 */
public class StructIpAddr implements SocketSerializable
{
	public static final int TYPE_IPV4 = 0;
	public static final int TYPE_IPV6 = 1;

	private int ipType = TYPE_IPV4;
	private int ipv4;
	private byte[] ipv6 = new byte[16];
	private short port;

	public StructIpAddr()
	{
	}

	public int getIpType()
	{
		return ipType;
	}

	public int getIPV4()
	{
		return ipv4;
	}

	/** The 16 IPv6 bytes (all zero for an IPv4 address). */
	public byte[] getIPV6()
	{
		return ipv6.clone();
	}

	public int getPort()
	{
		return port & 0xFFFF;
	}

	public void setPort(short port)
	{
		this.port = port;
	}

	/** Sets the address from its text; the family follows the text. Text that is no address gives IPv4 0 (none). */
	public void setIp(String ip)
	{
		ipType = TYPE_IPV4;
		ipv4 = 0;
		ipv6 = new byte[16];
		if (RoseTools.isIPV4(ip))
		{
			ipv4 = RoseTools.strToIpv4(ip);
			return;
		}
		byte[] v6 = RoseTools.stringToIpv6(ip);
		if (null != v6)
		{
			ipType = TYPE_IPV6;
			System.arraycopy(v6, 0, ipv6, 0, Math.min(16, v6.length));
		}
	}

	public String getIpString()
	{
		return ipType == TYPE_IPV6 ? RoseTools.ipv6ToString(ipv6) : RoseTools.ipv4ToString(ipv4);
	}

	/** The same address as the heartbeat module holds it (family 1 IPv4, 2 IPv6). */
	public rose.hbt.struct.StructIpAddr toHbtIpAddr()
	{
		rose.hbt.struct.StructIpAddr ip = new rose.hbt.struct.StructIpAddr();
		if (ipType == TYPE_IPV6)
		{
			ip.setFamily((byte) 2);
			ip.setV6(ipv6.clone());
		}
		else
		{
			ip.setFamily((byte) 1);
			ip.setV4(ipv4);
		}
		return ip;
	}

	@Override
	public String toString()
	{
		return getIpString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof StructIpAddr))
		{
			return false;
		}
		StructIpAddr o = (StructIpAddr) obj;
		return ipType == o.ipType && ipv4 == o.ipv4 && Arrays.equals(ipv6, o.ipv6) && port == o.port;
	}

	@Override
	public int hashCode()
	{
		return ((ipType * 31 + ipv4) * 31 + Arrays.hashCode(ipv6)) * 31 + port;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		ipType = in.readInt();
		ipv4 = in.readInt();
		in.readFully(ipv6);
		port = in.readShort();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(ipType);
		out.writeInt(ipv4);
		out.write(ipv6);
		out.writeShort(port);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 + 4 + 16 + 2;
	}
}
