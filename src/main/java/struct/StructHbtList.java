package struct;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtDataSocket;
import rose.hbt.struct.StructHbtInfo;
import rose.hbt.struct.StructHbtInfoGroup;
import rose.hbt.struct.StructHbtInfoGroupList;

/** The heartbeats of the hosts of a configuration, as saved with a backup. A local model, not sent. */
public class StructHbtList
{
	private final Vector<StructHbt> structHbts = new Vector<StructHbt>();
	/** The heartbeat of each heartbeat group added so far, so that each host's report joins one row. */
	private final Map<StructGuid, StructHbt> byGroup = new HashMap<StructGuid, StructHbt>();

	public StructHbtList()
	{
	}

	/** Adds the heartbeats one host reports (hostGuid is that host). */
	public void addStructHbtInfo(StructHbtInfoGroupList hbtInfo, StructGuid hostGuid)
	{
		for (int i = 0; i < hbtInfo.grpCnt; i++)
		{
			StructHbtInfoGroup grp = hbtInfo.grpList.get(i);
			if (grp.m_count <= 0)
			{
				continue;
			}
			StructHbtInfo first = grp.m_list[0];
			StructHbt hbt = byGroup.get(grp.hbtGuid);
			if (null == hbt)
			{
				hbt = new StructHbt(first.isLocal(), StructHbtInfo.TYPE_SERIAL != first.m_type, first.m_interval, first.m_maxMisses);
				byGroup.put(grp.hbtGuid, hbt);
				structHbts.add(hbt);
			}
			addNode(hbt, newNode(hostGuid, first, true));
			for (int k = 0; k < grp.m_count; k++)
			{
				addNode(hbt, newNode(grp.m_list[k].m_tgtHost, grp.m_list[k], false));
			}
		}
	}

	/** Adds the node unless the heartbeat has one of that host already (the host's own report wins). */
	private static void addNode(StructHbt hbt, StructHbtNode node)
	{
		for (int i = 0; i < hbt.getNodes().size(); i++)
		{
			if (hbt.getNodes().get(i).getHostId().equalsIgnoreCase(node.getHostId()))
			{
				return;
			}
		}
		hbt.getNodes().add(node);
	}

	/** The local (or, with local false, the remote) end of a heartbeat as a node of host. */
	private static StructHbtNode newNode(StructGuid host, StructHbtInfo info, boolean local)
	{
		String hostId = host.getBytes();
		if (StructHbtInfo.TYPE_SERIAL == info.m_type)
		{
			return new StructHbtNode(hostId, new StructIpAddr(), 0, local ? info.m_dataSerial.m_localCom : info.m_dataSerial.m_remoteCom,
					local ? info.m_dataSerial.m_localBaudRate : info.m_dataSerial.m_remoteBaudRate, null, 0);
		}
		StructHbtDataSocket ends = info.getSocketData();
		StructIpAddr ip = new StructIpAddr();
		ip.setIp((local ? ends.m_localIP : ends.m_remoteIP).getIpString());
		int port = (local ? ends.m_localPort : ends.m_remotePort) & 0xFFFF;
		StructIpAddr natIp = null;
		int natPort = 0;
		if (info.isNat() && (local ? info.m_dataDnat.isLocalNat() : info.m_dataDnat.isRemoteNat()))
		{
			natIp = new StructIpAddr();
			natIp.setIp((local ? info.m_dataDnat.getLocalNatIP() : info.m_dataDnat.getRemoteNatIP()).getIpString());
			natPort = (local ? info.m_dataDnat.getLocalNatPort() : info.m_dataDnat.getRemoteNatPort()) & 0xFFFF;
		}
		return new StructHbtNode(hostId, ip, port, 0, 0, natIp, natPort);
	}

	public Vector<StructHbt> getStructHbts()
	{
		return structHbts;
	}

	public boolean isEmpty()
	{
		return structHbts.isEmpty();
	}
}
