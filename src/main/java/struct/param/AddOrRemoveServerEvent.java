package struct.param;

import java.util.ArrayList;
import java.util.List;

import server.IOServer;

/** Payload of message 6436: servers were added to or removed from the console. */
public class AddOrRemoveServerEvent
{
	private final boolean remove;
	private final List<IOServer> relatedServers;

	public AddOrRemoveServerEvent(boolean remove, List<IOServer> relatedServers)
	{
		this.remove = remove;
		this.relatedServers = new ArrayList<IOServer>(relatedServers);
	}

	public boolean isRemove()
	{
		return remove;
	}

	public List<IOServer> getRelatedServers()
	{
		return relatedServers;
	}
}
