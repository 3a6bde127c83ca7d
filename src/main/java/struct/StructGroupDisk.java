package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * An arbitration disk group: a named pair of disks, one seen from each server of a cluster. The
 * use count is the console's own count of the jobs being edited that use the group; it does not
 * travel. Wire: int group id, cluster GUID, the two disks, IOWC group name.
 */
public class StructGroupDisk implements SocketSerializable
{
	/** One disk of a group as one server sees it. Wire: int disk number, IOWC disk id, device name. */
	public static class DiskData implements SocketSerializable
	{
		private int diskNo;
		private String diskId = "";
		private String devName = "";

		public DiskData()
		{
		}

		public DiskData(int diskNo, String diskId, String devName)
		{
			this.diskNo = diskNo;
			this.diskId = diskId;
			this.devName = devName;
		}

		public int getDiskNo()
		{
			return diskNo;
		}

		public String getDiskId()
		{
			return diskId;
		}

		public String getDevName()
		{
			return devName;
		}

		@Override
		public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
		{
			diskNo = in.readInt();
			diskId = in.readIOWCString();
			devName = in.readIOWCString();
		}

		@Override
		public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
		{
			out.writeInt(diskNo);
			out.writeIOWCString(diskId);
			out.writeIOWCString(devName);
		}

		@Override
		public int sizeof(PRCCSocket sock)
		{
			return 4 + PRCCSocket.getIOWCStringOutputSize(diskId, true) + PRCCSocket.getIOWCStringOutputSize(devName, true);
		}
	}

	/** The disk pair of a group: entry 0 seen from server 0, entry 1 from server 1. */
	public static class Arbitral
	{
		private DiskData[] diskData = { new DiskData(), new DiskData() };

		public DiskData[] getDiskData()
		{
			return diskData;
		}
	}

	private int groupId = -1;
	private StructRsbGUID groupGuid = new StructRsbGUID();
	private String groupName = "";
	private Arbitral arbitral = new Arbitral();
	private int useCount;

	public StructGroupDisk()
	{
	}

	public StructGroupDisk(int groupId, String groupName, DiskData disk0, DiskData disk1)
	{
		this.groupId = groupId;
		this.groupName = groupName;
		arbitral.diskData = new DiskData[] { disk0, disk1 };
	}

	/** A copy with the same disks, ids and use count. */
	@Override
	public StructGroupDisk clone()
	{
		StructGroupDisk copy = new StructGroupDisk(groupId, groupName, arbitral.diskData[0], arbitral.diskData[1]);
		copy.groupGuid = groupGuid;
		copy.useCount = useCount;
		return copy;
	}

	public int getGroupId()
	{
		return groupId;
	}

	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public StructRsbGUID getGroupGuid()
	{
		return groupGuid;
	}

	/** Sets the GUID of the cluster the group belongs to. */
	public void setGroupGuid(StructRsbGUID groupGuid)
	{
		this.groupGuid = groupGuid;
	}

	public Arbitral getArbitral()
	{
		return arbitral;
	}

	public int getUseCount()
	{
		return useCount;
	}

	public void setUseCount(int useCount)
	{
		this.useCount = useCount;
	}

	/** One more job uses the group. */
	public void push()
	{
		useCount++;
	}

	/** One job fewer uses the group. */
	public void pop()
	{
		if (useCount > 0)
		{
			useCount--;
		}
	}

	public boolean isNoUse()
	{
		return useCount == 0;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		groupId = in.readInt();
		groupGuid = new StructRsbGUID();
		groupGuid.read_object(sock, in, tag);
		DiskData d0 = new DiskData();
		d0.read_object(sock, in, tag);
		DiskData d1 = new DiskData();
		d1.read_object(sock, in, tag);
		arbitral.diskData = new DiskData[] { d0, d1 };
		groupName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(groupId);
		groupGuid.write_object(sock, out, tag);
		arbitral.diskData[0].write_object(sock, out, tag);
		arbitral.diskData[1].write_object(sock, out, tag);
		out.writeIOWCString(groupName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 + groupGuid.sizeof(sock) + arbitral.diskData[0].sizeof(sock) + arbitral.diskData[1].sizeof(sock)
				+ PRCCSocket.getIOWCStringOutputSize(groupName, true);
	}
}
