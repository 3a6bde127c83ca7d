package struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A job's active (floating) IP resource: groups of addresses that move together, each with the
 * NIC to use on server slot 0 and 1, an optional virtual MAC and its flags; the ARP targets, the
 * NIC error delay, and the arbitration IPs with their start-probe switch. Wire: int NIC error
 * delay, int start probe (0/1), int group count, the groups, int ARP count, the IOWC ARP
 * addresses, int arbitration IP count, the IOWC arbitration IPs.
 */
public class StructResIp implements SocketSerializable
{
	/** Flag of a group whose addresses replace the server's own. */
	public static final int GROUP_FLAG_REPLACE = 0x01;
	/** Flag of a group used as source address. */
	public static final int GROUP_FLAG_SOURCE = 0x02;

	/**
	 * One IP group: its addresses and masks, the NIC names on server slot 0 ("active") and 1
	 * ("standby"), the virtual MAC and the flags. Wire: int flags, int address count, int mask
	 * count, IOWC addresses, masks, NIC 0, NIC 1, MAC.
	 */
	public static class ParamGroupIp implements SocketSerializable
	{
		private String[] ipArray = new String[0];
		private String[] maskArray = new String[0];
		private String actSrvNicName = "";
		private String stdSrvNicName = "";
		private String macAddr = "";
		private int groupIpFlag;

		public String[] getIpArray()
		{
			return ipArray;
		}

		public void setIpArray(String[] ipArray)
		{
			this.ipArray = ipArray;
		}

		public String[] getMaskArray()
		{
			return maskArray;
		}

		public void setMaskArray(String[] maskArray)
		{
			this.maskArray = maskArray;
		}

		public String getActSrvNicName()
		{
			return actSrvNicName;
		}

		public void setActSrvNicName(String name)
		{
			actSrvNicName = name;
		}

		public String getStdSrvNicName()
		{
			return stdSrvNicName;
		}

		public void setStdSrvNicName(String name)
		{
			stdSrvNicName = name;
		}

		public String getMacAddr()
		{
			return macAddr;
		}

		public void setMacAddr(String macAddr)
		{
			this.macAddr = macAddr;
		}

		public int getGroupIpFlag()
		{
			return groupIpFlag;
		}

		public void setGroupIpFlag(int flag)
		{
			groupIpFlag = flag;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (!(obj instanceof ParamGroupIp))
			{
				return false;
			}
			ParamGroupIp o = (ParamGroupIp) obj;
			return groupIpFlag == o.groupIpFlag && Arrays.equals(ipArray, o.ipArray) && Arrays.equals(maskArray, o.maskArray)
					&& Objects.equals(actSrvNicName, o.actSrvNicName) && Objects.equals(stdSrvNicName, o.stdSrvNicName)
					&& Objects.equals(macAddr, o.macAddr);
		}

		@Override
		public int hashCode()
		{
			return Arrays.hashCode(ipArray) * 31 + groupIpFlag;
		}

		@Override
		public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
		{
			groupIpFlag = in.readInt();
			ipArray = new String[in.readInt()];
			maskArray = new String[in.readInt()];
			for (int i = 0; i < ipArray.length; i++)
			{
				ipArray[i] = in.readIOWCString();
			}
			for (int i = 0; i < maskArray.length; i++)
			{
				maskArray[i] = in.readIOWCString();
			}
			actSrvNicName = in.readIOWCString();
			stdSrvNicName = in.readIOWCString();
			macAddr = in.readIOWCString();
		}

		@Override
		public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
		{
			out.writeInt(groupIpFlag);
			out.writeInt(ipArray.length);
			out.writeInt(maskArray.length);
			for (String ip : ipArray)
			{
				out.writeIOWCString(ip);
			}
			for (String mask : maskArray)
			{
				out.writeIOWCString(mask);
			}
			out.writeIOWCString(actSrvNicName);
			out.writeIOWCString(stdSrvNicName);
			out.writeIOWCString(macAddr);
		}

		@Override
		public int sizeof(PRCCSocket sock)
		{
			int size = 12 + PRCCSocket.getIOWCStringOutputSize(actSrvNicName, true)
					+ PRCCSocket.getIOWCStringOutputSize(stdSrvNicName, true)
					+ PRCCSocket.getIOWCStringOutputSize(macAddr, true);
			for (String ip : ipArray)
			{
				size += PRCCSocket.getIOWCStringOutputSize(ip, true);
			}
			for (String mask : maskArray)
			{
				size += PRCCSocket.getIOWCStringOutputSize(mask, true);
			}
			return size;
		}
	}

	/** One usable address of a server (e.g. for arbitration). Wire: int prefix length, IOWC address. */
	public static class StructHAIpAddr implements SocketSerializable
	{
		private String ip = "";
		private int prefixLen;

		public StructHAIpAddr()
		{
		}

		public StructHAIpAddr(String ip, int prefixLen)
		{
			this.ip = ip;
			this.prefixLen = prefixLen;
		}

		@Override
		public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
		{
			prefixLen = in.readInt();
			ip = in.readIOWCString();
		}

		@Override
		public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
		{
			out.writeInt(prefixLen);
			out.writeIOWCString(ip);
		}

		@Override
		public int sizeof(PRCCSocket sock)
		{
			return 4 + PRCCSocket.getIOWCStringOutputSize(ip, true);
		}
	}

	private int nicErrorDelayTime;
	private List<ParamGroupIp> groups = new ArrayList<ParamGroupIp>();
	private String[] arpIpList = new String[0];
	private String[] arbitralIpList = new String[0];
	private boolean startProbe;

	public StructResIp()
	{
	}

	/**
	 * Appends an IP group. The MAC is kept in the form of the servers' system: osType 0 (Windows)
	 * with "-" separators, any other with ":".
	 */
	public void addActiveIp(String[] ips, String[] masks, String actSrvNicName, String stdSrvNicName, String mac,
			int groupIpFlag, int osType)
	{
		ParamGroupIp group = new ParamGroupIp();
		group.setIpArray(ips);
		group.setMaskArray(masks);
		group.setActSrvNicName(actSrvNicName);
		group.setStdSrvNicName(stdSrvNicName);
		group.setMacAddr(formatMac(mac, osType));
		group.setGroupIpFlag(groupIpFlag);
		groups.add(group);
	}

	private static String formatMac(String mac, int osType)
	{
		if (null == mac)
		{
			return "";
		}
		return 0 == osType ? mac.replace(':', '-') : mac.replace('-', ':');
	}

	public void clearIpList()
	{
		groups.clear();
	}

	/** Number of IP groups. */
	public int getIpNicCount()
	{
		return groups.size();
	}

	/** The addresses of group i, comma separated. */
	public String getGroupIpString(int i)
	{
		return String.join(",", groups.get(i).getIpArray());
	}

	/** The masks of group i, comma separated. */
	public String getGroupMaskString(int i)
	{
		return String.join(",", groups.get(i).getMaskArray());
	}

	/** NIC name(s) of group i on server slot 0 or 1. */
	public String getNicName(int i, int slot)
	{
		return 0 == slot ? groups.get(i).getActSrvNicName() : groups.get(i).getStdSrvNicName();
	}

	/** The NIC names of every group on the big (slot 1) or small (slot 0) server. */
	public String[] getServerNicName(boolean isBigServer)
	{
		String[] names = new String[groups.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = getNicName(i, isBigServer ? 1 : 0);
		}
		return names;
	}

	public String getMacString(int i, int osType)
	{
		return formatMac(groups.get(i).getMacAddr(), osType);
	}

	public boolean isReplace(int i)
	{
		return (groups.get(i).getGroupIpFlag() & GROUP_FLAG_REPLACE) != 0;
	}

	public boolean isSource(int i)
	{
		return (groups.get(i).getGroupIpFlag() & GROUP_FLAG_SOURCE) != 0;
	}

	/** Every address of every group, in order. */
	public Vector<String> getActiveIpString()
	{
		Vector<String> ips = new Vector<String>();
		for (ParamGroupIp group : groups)
		{
			ips.addAll(Arrays.asList(group.getIpArray()));
		}
		return ips;
	}

	public int getActiveIpCount()
	{
		return getActiveIpString().size();
	}

	/** The address at index over all groups; "" when the job has no address there. */
	public String getActiveIpString(int index)
	{
		Vector<String> ips = getActiveIpString();
		return index < ips.size() ? ips.get(index) : "";
	}

	public void setArpIpList(String[] arpIpList)
	{
		this.arpIpList = arpIpList.clone();
	}

	/** The ARP addresses, ";" separated. */
	public String getArpIpListString()
	{
		return String.join(";", arpIpList);
	}

	public int getNicErrorDelayTime()
	{
		return nicErrorDelayTime;
	}

	public void setNicErrorDelayTime(int seconds)
	{
		nicErrorDelayTime = seconds;
	}

	public String[] getArbitralIpList()
	{
		return arbitralIpList.clone();
	}

	public void setArbitralIpList(String[] arbitralIpList)
	{
		this.arbitralIpList = arbitralIpList.clone();
	}

	/** True when the arbitration IPs are probed when the job starts. */
	public boolean isStartProbe()
	{
		return startProbe;
	}

	public void setStartProbe(boolean startProbe)
	{
		this.startProbe = startProbe;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof StructResIp))
		{
			return false;
		}
		StructResIp o = (StructResIp) obj;
		return nicErrorDelayTime == o.nicErrorDelayTime && startProbe == o.startProbe && groups.equals(o.groups)
				&& Arrays.equals(arpIpList, o.arpIpList) && Arrays.equals(arbitralIpList, o.arbitralIpList);
	}

	@Override
	public int hashCode()
	{
		return groups.hashCode() * 31 + nicErrorDelayTime;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		nicErrorDelayTime = in.readInt();
		startProbe = in.readInt() != 0;
		int count = in.readInt();
		groups = new ArrayList<ParamGroupIp>();
		for (int i = 0; i < count; i++)
		{
			ParamGroupIp group = new ParamGroupIp();
			group.read_object(sock, in, tag);
			groups.add(group);
		}
		arpIpList = new String[in.readInt()];
		for (int i = 0; i < arpIpList.length; i++)
		{
			arpIpList[i] = in.readIOWCString();
		}
		arbitralIpList = new String[in.readInt()];
		for (int i = 0; i < arbitralIpList.length; i++)
		{
			arbitralIpList[i] = in.readIOWCString();
		}
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(nicErrorDelayTime);
		out.writeInt(startProbe ? 1 : 0);
		out.writeInt(groups.size());
		for (ParamGroupIp group : groups)
		{
			group.write_object(sock, out, tag);
		}
		out.writeInt(arpIpList.length);
		for (String ip : arpIpList)
		{
			out.writeIOWCString(ip);
		}
		out.writeInt(arbitralIpList.length);
		for (String ip : arbitralIpList)
		{
			out.writeIOWCString(ip);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		int size = 4 + 4 + 4 + 4 + 4;
		for (ParamGroupIp group : groups)
		{
			size += group.sizeof(sock);
		}
		for (String ip : arpIpList)
		{
			size += PRCCSocket.getIOWCStringOutputSize(ip, true);
		}
		for (String ip : arbitralIpList)
		{
			size += PRCCSocket.getIOWCStringOutputSize(ip, true);
		}
		return size;
	}
}
