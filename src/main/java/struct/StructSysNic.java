package struct;

import java.util.List;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import util.RoseString;

/**
 * A NIC of a host as the HA agent lists it: inner (system) name, alias and its addresses with
 * prefix lengths. Wire: int address count, the prefix lengths, IOWC inner name, alias, the
 * addresses.
 */
public class StructSysNic implements SocketSerializable
{
	private String innerName = "";
	private String aliasName = "";
	private Vector<String> ips = new Vector<String>();
	private Vector<Integer> prefixLens = new Vector<Integer>();

	/** Empty, to read into. */
	public StructSysNic()
	{
	}

	/** ips and prefixLens run in parallel. */
	public StructSysNic(String innerName, String aliasName, List<String> ips, List<Integer> prefixLens)
	{
		this.innerName = innerName;
		this.aliasName = aliasName;
		this.ips = new Vector<String>(ips);
		this.prefixLens = new Vector<Integer>(prefixLens);
	}

	public String getInnerName()
	{
		return innerName;
	}

	public String getAliasName()
	{
		return aliasName;
	}

	/** The alias, or the inner name when there is no alias. */
	public String getShowName()
	{
		return RoseString.isNull(aliasName) ? innerName : aliasName;
	}

	public int getIpCount()
	{
		return ips.size();
	}

	/** Address i; null when the NIC has no such address. */
	public String getIpString(int i)
	{
		return i >= 0 && i < ips.size() ? ips.get(i) : null;
	}

	/** A copy of the addresses. */
	public Vector<String> getIpStringList()
	{
		return new Vector<String>(ips);
	}

	public int getPrefixLen(int i)
	{
		return prefixLens.get(i);
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		int count = in.readInt();
		prefixLens = new Vector<Integer>();
		for (int i = 0; i < count; i++)
		{
			prefixLens.add(in.readInt());
		}
		innerName = in.readIOWCString();
		aliasName = in.readIOWCString();
		ips = new Vector<String>();
		for (int i = 0; i < count; i++)
		{
			ips.add(in.readIOWCString());
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(ips.size());
		for (int i = 0; i < ips.size(); i++)
		{
			out.writeInt(prefixLens.get(i));
		}
		out.writeIOWCString(innerName);
		out.writeIOWCString(aliasName);
		for (String ip : ips)
		{
			out.writeIOWCString(ip);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		int size = 4 + 4 * ips.size() + PRCCSocket.getIOWCStringOutputSize(innerName, true)
				+ PRCCSocket.getIOWCStringOutputSize(aliasName, true);
		for (String ip : ips)
		{
			size += PRCCSocket.getIOWCStringOutputSize(ip, true);
		}
		return size;
	}
}
