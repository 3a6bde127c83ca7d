package struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import server.IOServer;

import struct.StructResIp.StructHAIpAddr;

import sys.RoseSys;

import util.RoseTools;

/**
 * The global (cross-cluster) part of a job: the global's GUID and name, its mode, the switch
 * policy, the arbitration addresses and the group on the other side. Wire: ints job mode
 * (ordinal), policy flags, option flags, modify sign; short arbitration server port; GUID; the
 * arbitration server address; the arbitration IPs (StructResIp); the remote group info; IOWC name.
 */
public class StructResGlobal implements SocketSerializable
{
	/** The HA group on the other side of a global. */
	public static class RemoteGroupInfo implements SocketSerializable
	{
		private StructRsbGUID groupGuid = new StructRsbGUID();
		private String[] hostIds = { "", "" };
		private String jobName = "";
		private StructHAIpAddr[] ips = { new StructHAIpAddr(), new StructHAIpAddr() };

		public RemoteGroupInfo()
		{
		}

		/**
		 * The remote group made of the first two servers, running job, reachable for arbitration
		 * at ips[0] and ips[1] (a missing address stays empty).
		 */
		public static RemoteGroupInfo getInstance(List<IOServer> servers, struct_app_service_object job,
				StructHAIpAddr[] ips)
		{
			RemoteGroupInfo info = new RemoteGroupInfo();
			for (int i = 0; i < 2 && i < servers.size(); i++)
			{
				info.hostIds[i] = servers.get(i).get_host_id();
			}
			info.groupGuid = job.getBase().getGuid();
			info.jobName = job.getName();
			for (int i = 0; i < 2 && null != ips && i < ips.length; i++)
			{
				if (null != ips[i])
				{
					info.ips[i] = ips[i];
				}
			}
			return info;
		}

		@Override
		public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
		{
			groupGuid = new StructRsbGUID();
			groupGuid.read_object(sock, in, tag);
			ips = new StructHAIpAddr[] { new StructHAIpAddr(), new StructHAIpAddr() };
			for (StructHAIpAddr ip : ips)
			{
				ip.read_object(sock, in, tag);
			}
			hostIds = new String[] { in.readIOWCString(), in.readIOWCString() };
			jobName = in.readIOWCString();
		}

		@Override
		public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
		{
			groupGuid.write_object(sock, out, tag);
			for (StructHAIpAddr ip : ips)
			{
				ip.write_object(sock, out, tag);
			}
			out.writeIOWCString(hostIds[0]);
			out.writeIOWCString(hostIds[1]);
			out.writeIOWCString(jobName);
		}

		@Override
		public int sizeof(PRCCSocket sock)
		{
			return groupGuid.sizeof(sock) + ips[0].sizeof(sock) + ips[1].sizeof(sock)
					+ PRCCSocket.getIOWCStringOutputSize(hostIds[0], true)
					+ PRCCSocket.getIOWCStringOutputSize(hostIds[1], true)
					+ PRCCSocket.getIOWCStringOutputSize(jobName, true);
		}
	}

	// policy flags
	private static final int SWITCH_VERIFY = 0x01;
	private static final int BRING_IN_VERIFY = 0x02;
	private static final int SHUTDOWN_TAKE = 0x04;
	private static final int ERROR_SWITCH = 0x08;
	private static final int SWITCH_CONN = 0x10;
	private static final int SHUTDOWN_CONN = 0x20;
	private static final int CONFLICT_DEF = 0x40;
	// option flags
	private static final int DEF_ACTIVE = 0x01;
	private static final int REP_CONN = 0x02;
	private static final int USE_REP_DB_CONN = 0x04;
	private static final int USE_IP_ABT_SRV = 0x08;

	/** Layout of the structs does not depend on the protocol version; used for clone and isEqual. */
	private static final PRCCSocket LOCAL = new PRCCSocket(0);

	private StructResBase.JobMode jobMode = StructResBase.JobMode.MODE_LOCAL;
	private int policyFlag;
	private int options;
	private int modifySign;
	private short abtSrvPort;
	private StructRsbGUID guid = new StructRsbGUID();
	private StructIpAddr abtSrvIp = new StructIpAddr();
	private StructResIp arbitralIp = new StructResIp();
	private RemoteGroupInfo remoteGroupInfo = new RemoteGroupInfo();
	private String name = "";

	public StructResGlobal()
	{
	}

	/** True for a usable host id (not null, not blank). */
	public static boolean isValidRemoteHostId(String hostId)
	{
		return null != hostId && !hostId.trim().isEmpty();
	}

	/** A new global named name, with a new GUID. */
	public void initialize(String name)
	{
		this.name = name;
		generateGUID();
	}

	public void generateGUID()
	{
		guid = StructRsbGUID.generateGuid();
	}

	/** A deep copy. */
	@Override
	public StructResGlobal clone()
	{
		return (StructResGlobal) RoseTools.cloneStruct(this, LOCAL);
	}

	/** True when every field is the same. */
	public boolean isEqual(StructResGlobal other)
	{
		try
		{
			return null != other && Arrays.equals(LOCAL.encode(this, null), LOCAL.encode(other, null));
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public StructRsbGUID getGuid()
	{
		return guid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public StructResBase.JobMode getJobMode()
	{
		return jobMode;
	}

	public void setJobMode(StructResBase.JobMode jobMode)
	{
		this.jobMode = jobMode;
	}

	public int getPolicyFlag()
	{
		return policyFlag;
	}

	public void setPolicyFlag(int policyFlag)
	{
		this.policyFlag = policyFlag;
	}

	private void setPolicy(int flag, boolean on)
	{
		policyFlag = on ? policyFlag | flag : policyFlag & ~flag;
	}

	private void setOption(int flag, boolean on)
	{
		options = on ? options | flag : options & ~flag;
	}

	public boolean isSwitchVerify()
	{
		return (policyFlag & SWITCH_VERIFY) != 0;
	}

	public void setSwitchVerify(boolean on)
	{
		setPolicy(SWITCH_VERIFY, on);
	}

	public boolean isBringInVerify()
	{
		return (policyFlag & BRING_IN_VERIFY) != 0;
	}

	public void setBringInVerify(boolean on)
	{
		setPolicy(BRING_IN_VERIFY, on);
	}

	public boolean isShutdownTake()
	{
		return (policyFlag & SHUTDOWN_TAKE) != 0;
	}

	public void setShutdownTake(boolean on)
	{
		setPolicy(SHUTDOWN_TAKE, on);
	}

	public boolean isErrorSwitch()
	{
		return (policyFlag & ERROR_SWITCH) != 0;
	}

	public void setErrorSwitch(boolean on)
	{
		setPolicy(ERROR_SWITCH, on);
	}

	public boolean isSwitchConn()
	{
		return (policyFlag & SWITCH_CONN) != 0;
	}

	public void setSwitchConn(boolean on)
	{
		setPolicy(SWITCH_CONN, on);
	}

	public boolean isShutdownConn()
	{
		return (policyFlag & SHUTDOWN_CONN) != 0;
	}

	public void setShutdownConn(boolean on)
	{
		setPolicy(SHUTDOWN_CONN, on);
	}

	public boolean isConflictDef()
	{
		return (policyFlag & CONFLICT_DEF) != 0;
	}

	public void setConflictDef(boolean on)
	{
		setPolicy(CONFLICT_DEF, on);
	}

	/** True on the side that is active by default. */
	public boolean isDefActive()
	{
		return (options & DEF_ACTIVE) != 0;
	}

	public void setIsDefActive(boolean on)
	{
		setOption(DEF_ACTIVE, on);
	}

	/** True when the global replicates its data over a connection. */
	public boolean hasRepConn()
	{
		return (options & REP_CONN) != 0;
	}

	public void setRepConn(boolean on)
	{
		setOption(REP_CONN, on);
	}

	public boolean isUseRepDbConn()
	{
		return (options & USE_REP_DB_CONN) != 0;
	}

	public void setUseRepDbConn(boolean on)
	{
		setOption(USE_REP_DB_CONN, on);
	}

	public boolean isUseIpAbtSrv()
	{
		return (options & USE_IP_ABT_SRV) != 0;
	}

	public void setUseIpAbtSrv(boolean on)
	{
		setOption(USE_IP_ABT_SRV, on);
	}

	public int getModifySign()
	{
		return modifySign;
	}

	public void setModifySign(int modifySign)
	{
		this.modifySign = modifySign;
	}

	public void modifySignIncrement()
	{
		modifySign++;
	}

	public StructIpAddr getAbtSrvIp()
	{
		return abtSrvIp;
	}

	public void setAbtSrvIp(String ip)
	{
		abtSrvIp.setIp(ip);
	}

	public short getAbtSrvPort()
	{
		return abtSrvPort;
	}

	public void setAbtSrvPort(short port)
	{
		abtSrvPort = port;
	}

	public StructResIp getArbitralIp()
	{
		return arbitralIp;
	}

	public void setArbitralIp(StructResIp arbitralIp)
	{
		this.arbitralIp = arbitralIp;
	}

	public void setRemoteGroupInfo(RemoteGroupInfo info)
	{
		remoteGroupInfo = info;
	}

	public void clearRemoteGroupInfo()
	{
		remoteGroupInfo = new RemoteGroupInfo();
	}

	/** True when the other side's group is known. */
	public boolean containsRemoteInfo()
	{
		return isValidRemoteHostId(0);
	}

	/** The host ids of the other side (two entries, an unused one empty). */
	public String[] getRemoteHostId()
	{
		return remoteGroupInfo.hostIds.clone();
	}

	public String getRemoteHostIdByIndex(int index)
	{
		return remoteGroupInfo.hostIds[index];
	}

	public boolean isValidRemoteHostId(int index)
	{
		return index >= 0 && index < remoteGroupInfo.hostIds.length && isValidRemoteHostId(remoteGroupInfo.hostIds[index]);
	}

	/** The console's servers of the other side's valid host ids; unknown hosts are left out. */
	public List<IOServer> getRemoteServerList()
	{
		List<IOServer> list = new ArrayList<IOServer>();
		for (String hostId : remoteGroupInfo.hostIds)
		{
			if (isValidRemoteHostId(hostId))
			{
				IOServer ioSrv = RoseSys.getIoServerByHostId(hostId);
				if (null != ioSrv)
				{
					list.add(ioSrv);
				}
			}
		}
		return list;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		jobMode = StructResBase.JobMode.parseMode(in.readInt());
		policyFlag = in.readInt();
		options = in.readInt();
		modifySign = in.readInt();
		abtSrvPort = in.readShort();
		guid = new StructRsbGUID();
		guid.read_object(sock, in, tag);
		abtSrvIp = new StructIpAddr();
		abtSrvIp.read_object(sock, in, tag);
		arbitralIp = new StructResIp();
		arbitralIp.read_object(sock, in, tag);
		remoteGroupInfo = new RemoteGroupInfo();
		remoteGroupInfo.read_object(sock, in, tag);
		name = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(jobMode.ordinal());
		out.writeInt(policyFlag);
		out.writeInt(options);
		out.writeInt(modifySign);
		out.writeShort(abtSrvPort);
		guid.write_object(sock, out, tag);
		abtSrvIp.write_object(sock, out, tag);
		arbitralIp.write_object(sock, out, tag);
		remoteGroupInfo.write_object(sock, out, tag);
		out.writeIOWCString(name);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 * 4 + 2 + guid.sizeof(sock) + abtSrvIp.sizeof(sock) + arbitralIp.sizeof(sock)
				+ remoteGroupInfo.sizeof(sock) + PRCCSocket.getIOWCStringOutputSize(name, true);
	}
}
