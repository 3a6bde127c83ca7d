/*
 * Asks for an HA group, picked out by its GUID, to take a new name. The GUID goes on the wire
 * first, then the name as an IOWC string, and sizeof adds up both parts.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A new name for an HA group (cluster). Wire: group GUID, IOWC name. */
public class StructModifyGroupName implements SocketSerializable
{
	private StructRsbGUID guid = new StructRsbGUID();
	private String clusterName = "";

	/** Empty, to read into. */
	public StructModifyGroupName()
	{
	}

	public StructModifyGroupName(StructRsbGUID guid, String clusterName)
	{
		this.guid = guid;
		this.clusterName = clusterName;
	}

	public StructRsbGUID getGuid()
	{
		return guid;
	}

	public String getClusterName()
	{
		return clusterName;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		// Reading replaces the GUID with a new object rather than filling the old one, so a GUID
		// passed to the constructor keeps its value.
		guid = new StructRsbGUID();
		guid.read_object(sock, in, tag);
		clusterName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		guid.write_object(sock, out, tag);
		out.writeIOWCString(clusterName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return guid.sizeof(sock) + PRCCSocket.getIOWCStringOutputSize(clusterName, true);
	}
}
