/*
 * Holds the two socket ends of a heartbeat path, one per server, in a list indexed by server
 * number. Both constructors and read_object fill it with two entries, and exchangePlace keeps two.
 * write_object and sizeof use only entries 0 and 1.
 */
package struct;

import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The socket part of a heartbeat path: the ends on server 0 and server 1. Wire: the two StructServerSockets. */
public class StructPathTcpSocket implements SocketSerializable
{
	private Vector<StructServerSocket> serverSockets = new Vector<StructServerSocket>();

	public StructPathTcpSocket()
	{
		serverSockets.add(new StructServerSocket());
		serverSockets.add(new StructServerSocket());
	}

	public StructPathTcpSocket(StructServerSocket end0, StructServerSocket end1)
	{
		serverSockets.add(end0);
		serverSockets.add(end1);
	}

	/** Entry 0 is server 0's end, entry 1 server 1's. */
	public Vector<StructServerSocket> getServerSockets()
	{
		return serverSockets;
	}

	/** Swaps the two ends. */
	public void exchangePlace()
	{
		// Entry 0 is held aside first so it is not lost when entry 1 overwrites it.
		StructServerSocket first = serverSockets.get(0);
		serverSockets.set(0, serverSockets.get(1));
		serverSockets.set(1, first);
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		serverSockets = new Vector<StructServerSocket>();
		// Exactly two ends are read, matching the two that write_object sends, since the wire form
		// carries no count.
		for (int i = 0; i < 2; i++)
		{
			StructServerSocket end = new StructServerSocket();
			end.read_object(sock, in, tag);
			serverSockets.add(end);
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		serverSockets.get(0).write_object(sock, out, tag);
		serverSockets.get(1).write_object(sock, out, tag);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return serverSockets.get(0).sizeof(sock) + serverSockets.get(1).sizeof(sock);
	}
}
