package struct;

/**
 * One host's end of a saved heartbeat: the host id, and either its address and port (socket) or
 * its COM port and baud rate (serial), with an optional NAT address. A local model, not sent.
 */
public class StructHbtNode
{
	private final String hostId;
	private final StructIpAddr ip;
	private final int port;
	private final int com;
	private final int baudRate;
	private final StructIpAddr natIP;
	private final int natPort;

	/** natIP null means the end is not behind NAT. */
	public StructHbtNode(String hostId, StructIpAddr ip, int port, int com, int baudRate, StructIpAddr natIP, int natPort)
	{
		this.hostId = hostId;
		this.ip = ip;
		this.port = port;
		this.com = com;
		this.baudRate = baudRate;
		this.natIP = natIP;
		this.natPort = natPort;
	}

	public String getHostId()
	{
		return hostId;
	}

	/** The address as the heartbeat module holds it (a new object each call). */
	public rose.hbt.struct.StructIpAddr getIp()
	{
		return ip.toHbtIpAddr();
	}

	public int getPort()
	{
		return port;
	}

	public int getCom()
	{
		return com;
	}

	public int getBaudRate()
	{
		return baudRate;
	}

	public boolean isNat()
	{
		return null != natIP;
	}

	public StructIpAddr getNatIP()
	{
		return natIP;
	}

	public int getNatPort()
	{
		return natPort;
	}
}
