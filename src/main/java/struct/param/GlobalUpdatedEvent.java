package struct.param;

import java.util.ArrayList;
import java.util.List;

import server.IOServer;

import util.RoseObject;

/**
 * Payload of message 6432: the globals of a server changed. Each item holds the old
 * StructGlobalPair in tag_o and the new one in extend (null old = added, null new = removed).
 */
public class GlobalUpdatedEvent
{
	private final IOServer ioSrv;
	private final List<RoseObject> itemList;

	public GlobalUpdatedEvent(IOServer ioSrv, List<RoseObject> itemList)
	{
		this.ioSrv = ioSrv;
		this.itemList = new ArrayList<RoseObject>(itemList);
	}

	public IOServer getIoSrv()
	{
		return ioSrv;
	}

	public List<RoseObject> getItemList()
	{
		return itemList;
	}
}
