package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import rose.hbt.util.HbtLanguage;

import util.RoseTools;

/**
 * A heartbeat path between the two servers of a cluster: its name, base part and its socket or
 * serial part (both travel; the base's type says which one counts). Wire: the base, the serial
 * part, the socket part, IOWC name.
 */
public class StructPathObject implements SocketSerializable
{
	private StructPathBase base = new StructPathBase();
	private StructPathSerial serialPath = new StructPathSerial();
	private StructPathTcpSocket socketPath = new StructPathTcpSocket();
	private String name = "";

	public StructPathObject()
	{
	}

	public StructPathObject(String name, StructPathBase base, StructPathSerial serialPath, StructPathTcpSocket socketPath)
	{
		this.name = name;
		this.base = base;
		this.serialPath = serialPath;
		this.socketPath = socketPath;
	}

	/** A deep copy (the layout does not depend on the protocol version). */
	@Override
	public StructPathObject clone()
	{
		return (StructPathObject) RoseTools.cloneStruct(this, new PRCCSocket(0));
	}

	public String GetName()
	{
		return name;
	}

	public StructPathBase getBase()
	{
		return base;
	}

	public StructPathSerial getSerialPath()
	{
		return serialPath;
	}

	public StructPathTcpSocket getSocketPath()
	{
		return socketPath;
	}

	public boolean IsSocketType()
	{
		return base.IsSocketType();
	}

	public boolean IsRS232Type()
	{
		return base.IsRS232Type();
	}

	/** The type's display text; empty for an unknown type. */
	public String getPathTypeString()
	{
		if (IsSocketType())
		{
			return HbtLanguage.typeSocket;
		}
		return IsRS232Type() ? HbtLanguage.typeSerial : "";
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		base = new StructPathBase();
		base.read_object(sock, in, tag);
		serialPath = new StructPathSerial();
		serialPath.read_object(sock, in, tag);
		socketPath = new StructPathTcpSocket();
		socketPath.read_object(sock, in, tag);
		name = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		base.write_object(sock, out, tag);
		serialPath.write_object(sock, out, tag);
		socketPath.write_object(sock, out, tag);
		out.writeIOWCString(name);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return base.sizeof(sock) + serialPath.sizeof(sock) + socketPath.sizeof(sock)
				+ PRCCSocket.getIOWCStringOutputSize(name, true);
	}
}
