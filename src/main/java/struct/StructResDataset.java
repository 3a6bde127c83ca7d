package struct;

import java.util.Objects;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A job's data and switch policy: the bound connection, verification on bring-in and takeover,
 * shutdown and switch behaviour, single start and the IP arbitration server. Wire: int policy flags, short arbitration port,
 * the arbitration server address, IOWC used connection name.
 */
public class StructResDataset implements SocketSerializable
{
	private static final int ERROR_SWITCH = 0x001;
	private static final int SYNC_TIME = 0x002;
	private static final int TAKEOVER_CNN = 0x004;
	private static final int USE_IP_ABT_SRV = 0x008;
	private static final int VERIFY_BRING_IN = 0x010;
	private static final int VERIFY_TAKE_OVER = 0x020;
	private static final int SHUTDOWN_TAKE = 0x040;
	private static final int SINGLE_START = 0x080;
	private static final int SHUTDOWN_CNN = 0x100;

	private int flags;
	private short abtSrvPort;
	private StructIpAddr abtSrvIp = new StructIpAddr();
	/** Name of the connection the job uses; empty when it uses none. */
	private String usedConnName = "";

	public StructResDataset()
	{
	}

	private void setFlag(int flag, boolean on)
	{
		flags = on ? flags | flag : flags & ~flag;
	}

	public boolean isErrorSwitch()
	{
		return (flags & ERROR_SWITCH) != 0;
	}

	public void setErrorSwitch(boolean on)
	{
		setFlag(ERROR_SWITCH, on);
	}

	public boolean isSyncTime()
	{
		return (flags & SYNC_TIME) != 0;
	}

	public void setSyncTime(boolean on)
	{
		setFlag(SYNC_TIME, on);
	}

	public boolean isTakeoverCnn()
	{
		return (flags & TAKEOVER_CNN) != 0;
	}

	public void setTakeoverCnn(boolean on)
	{
		setFlag(TAKEOVER_CNN, on);
	}

	public boolean isUseIpAbtSrv()
	{
		return (flags & USE_IP_ABT_SRV) != 0;
	}

	public void setUseIpAbtSrv(boolean on)
	{
		setFlag(USE_IP_ABT_SRV, on);
	}

	public boolean isVerifyBringIn()
	{
		return (flags & VERIFY_BRING_IN) != 0;
	}

	public void setVerifyBringIn(boolean on)
	{
		setFlag(VERIFY_BRING_IN, on);
	}

	public boolean isVerifyTakeOver()
	{
		return (flags & VERIFY_TAKE_OVER) != 0;
	}

	public void setVerifyTakeOver(boolean on)
	{
		setFlag(VERIFY_TAKE_OVER, on);
	}

	/** True when the standby takes over when the active server shuts down. */
	public boolean isShutdownTake()
	{
		return (flags & SHUTDOWN_TAKE) != 0;
	}

	public void setShutdownTake(boolean on)
	{
		setFlag(SHUTDOWN_TAKE, on);
	}

	/** True when the connection is taken over too when the active server shuts down. */
	public boolean isShutdownCnn()
	{
		return (flags & SHUTDOWN_CNN) != 0;
	}

	public void setShutdownCnn(boolean on)
	{
		setFlag(SHUTDOWN_CNN, on);
	}

	/** True when the job may start on one server alone. */
	public boolean isSingleStart()
	{
		return (flags & SINGLE_START) != 0;
	}

	public void setSingleStart(boolean on)
	{
		setFlag(SINGLE_START, on);
	}

	public StructIpAddr getAbtSrvIp()
	{
		return abtSrvIp;
	}

	public void setAbtSrvIp(String ip)
	{
		abtSrvIp.setIp(ip);
	}

	public int getAbtSrvPort()
	{
		return abtSrvPort & 0xFFFF;
	}

	public void setAbtSrvPort(short port)
	{
		abtSrvPort = port;
	}

	/** Name of the bound connection; empty when the job uses none. */
	public String getUsedConnName()
	{
		return usedConnName;
	}

	/** True when the job is bound to a connection (its data is replicated). */
	public boolean UseConn()
	{
		return !usedConnName.isEmpty();
	}

	/** Sets the bound connection's name; null means the job uses no connection. */
	public void setUsedConnName(String name)
	{
		usedConnName = null == name ? "" : name;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof StructResDataset))
		{
			return false;
		}
		StructResDataset o = (StructResDataset) obj;
		return flags == o.flags && abtSrvPort == o.abtSrvPort && abtSrvIp.equals(o.abtSrvIp)
				&& Objects.equals(usedConnName, o.usedConnName);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(flags, abtSrvPort, abtSrvIp, usedConnName);
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		flags = in.readInt();
		abtSrvPort = in.readShort();
		abtSrvIp = new StructIpAddr();
		abtSrvIp.read_object(sock, in, tag);
		usedConnName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(flags);
		out.writeShort(abtSrvPort);
		abtSrvIp.write_object(sock, out, tag);
		out.writeIOWCString(usedConnName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 + 2 + abtSrvIp.sizeof(sock) + PRCCSocket.getIOWCStringOutputSize(usedConnName, true);
	}
}
