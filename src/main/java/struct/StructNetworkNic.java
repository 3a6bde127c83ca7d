package struct;

import java.util.List;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A network card of a host as its system information lists it: the addresses and their prefix
 * lengths. Wire: int address count, then per address the StructIpAddr and an int prefix length.
 */
public class StructNetworkNic implements SocketSerializable
{
	private Vector<StructIpAddr> ips = new Vector<StructIpAddr>();
	private Vector<Integer> prefixLens = new Vector<Integer>();

	/** Empty, to read into. */
	public StructNetworkNic()
	{
	}

	/** ips and prefixLens run in parallel. */
	public StructNetworkNic(List<StructIpAddr> ips, List<Integer> prefixLens)
	{
		this.ips = new Vector<StructIpAddr>(ips);
		this.prefixLens = new Vector<Integer>(prefixLens);
	}

	/** The addresses as the heartbeat module holds them, with their prefix lengths. */
	public Vector<rose.hbt.struct.StructIpAddr> getHbtIpList()
	{
		Vector<rose.hbt.struct.StructIpAddr> list = new Vector<rose.hbt.struct.StructIpAddr>();
		for (int i = 0; i < ips.size(); i++)
		{
			rose.hbt.struct.StructIpAddr ip = ips.get(i).toHbtIpAddr();
			ip.setPrefixLen((byte) prefixLens.get(i).intValue());
			list.add(ip);
		}
		return list;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		int count = in.readInt();
		ips = new Vector<StructIpAddr>();
		prefixLens = new Vector<Integer>();
		for (int i = 0; i < count; i++)
		{
			StructIpAddr ip = new StructIpAddr();
			ip.read_object(sock, in, tag);
			ips.add(ip);
			prefixLens.add(in.readInt());
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(ips.size());
		for (int i = 0; i < ips.size(); i++)
		{
			ips.get(i).write_object(sock, out, tag);
			out.writeInt(prefixLens.get(i));
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		int size = 4;
		for (StructIpAddr ip : ips)
		{
			size += ip.sizeof(sock) + 4;
		}
		return size;
	}
}
