/*
 * Describes one host of a link group and sends it as an int port followed by two IOWC strings, the
 * host id and then the address. sizeof adds the four port bytes to the sizes of both strings.
 * clone and compare let struct_tcpcom_link_group copy and compare its nodes field by field.
 */
package struct.tcpcom;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import util.RoseString;

/** One host of a TCP communication link group: its host id, the address it listens on and the port. Wire: int port, IOWC host id, address. */
public class struct_tcpcom_link_node implements SocketSerializable
{
	private int targetListenerPort;
	/**
	 * Both strings start empty instead of null until a constructor, setter or read_object sets
	 * them.
	 */
	private String hostIdIn = "";
	private String ipStr = "";

	public struct_tcpcom_link_node()
	{
	}

	public struct_tcpcom_link_node(String hostIdIn, String ipStr, int targetListenerPort)
	{
		this.hostIdIn = hostIdIn;
		this.ipStr = ipStr;
		this.targetListenerPort = targetListenerPort;
	}

	@Override
	public struct_tcpcom_link_node clone()
	{
		// Builds a new node from the same three values; Strings are immutable, so sharing them
		// still gives an independent copy.
		return new struct_tcpcom_link_node(hostIdIn, ipStr, targetListenerPort);
	}

	/** True when host, address and port are the same. */
	public boolean compare(struct_tcpcom_link_node other)
	{
		// Compares the port as an int first; the two strings go through RoseString.isEqual rather
		// than String.equals.
		return null != other && targetListenerPort == other.targetListenerPort
				&& RoseString.isEqual(hostIdIn, other.hostIdIn) && RoseString.isEqual(ipStr, other.ipStr);
	}

	public String getHostIdIn()
	{
		return hostIdIn;
	}

	public void setHostIdIn(String hostIdIn)
	{
		this.hostIdIn = hostIdIn;
	}

	public String getIpStr()
	{
		return ipStr;
	}

	public void setIpStr(String ipStr)
	{
		this.ipStr = ipStr;
	}

	public int getTargetListenerPort()
	{
		return targetListenerPort;
	}

	public void setTargetListenerPort(int port)
	{
		targetListenerPort = port;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		targetListenerPort = in.readInt();
		hostIdIn = in.readIOWCString();
		ipStr = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(targetListenerPort);
		out.writeIOWCString(hostIdIn);
		out.writeIOWCString(ipStr);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 + PRCCSocket.getIOWCStringOutputSize(hostIdIn, true) + PRCCSocket.getIOWCStringOutputSize(ipStr, true);
	}
}
