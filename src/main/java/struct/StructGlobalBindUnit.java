package struct;

import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * The globals bound to one global on a host, with a modify sign (the larger sign is the newer
 * copy). Wire: int modify sign, global GUID, int count, each StructGlobalBindInfo.
 */
public class StructGlobalBindUnit implements SocketSerializable
{
	private int modifySign;
	private StructRsbGUID globalGuid = new StructRsbGUID();
	private Vector<StructGlobalBindInfo> list = new Vector<StructGlobalBindInfo>();

	/** Empty, to read into. */
	public StructGlobalBindUnit()
	{
	}

	public StructGlobalBindUnit(StructRsbGUID globalGuid, int modifySign, Vector<StructGlobalBindInfo> list)
	{
		this.globalGuid = globalGuid;
		this.modifySign = modifySign;
		this.list = new Vector<StructGlobalBindInfo>(list);
	}

	/** GUID of the global the others are bound to. */
	public StructRsbGUID getGlobalGuid()
	{
		return globalGuid;
	}

	public Vector<StructGlobalBindInfo> getList()
	{
		return list;
	}

	public int getModifySign()
	{
		return modifySign;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		modifySign = in.readInt();
		globalGuid = new StructRsbGUID();
		globalGuid.read_object(sock, in, tag);
		int count = in.readInt();
		list = new Vector<StructGlobalBindInfo>();
		for (int i = 0; i < count; i++)
		{
			StructGlobalBindInfo info = new StructGlobalBindInfo();
			info.read_object(sock, in, tag);
			list.add(info);
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(modifySign);
		globalGuid.write_object(sock, out, tag);
		out.writeInt(list.size());
		for (StructGlobalBindInfo info : list)
		{
			info.write_object(sock, out, tag);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		int size = 4 + globalGuid.sizeof(sock) + 4;
		for (StructGlobalBindInfo info : list)
		{
			size += info.sizeof(sock);
		}
		return size;
	}
}
