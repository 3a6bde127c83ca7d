package rose.hbt.struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * One heartbeat between this host and a target host: type (1 socket, 2 serial), flag (1 remote,
 * otherwise local), timing, the group it belongs to, and the socket, NAT socket or serial ends.
 */
public class StructHbtInfo implements SocketSerializable {

	public static final int TYPE_SOCKET = 1;
	public static final int TYPE_SERIAL = 2;
	public static final int HBT_FLAG_REMOTE = 1;
	/** Bit of the config flags: the socket ends go through NAT (m_dataDnat). */
	public static final int CONFIG_NAT = 0x01;

	public int m_hbtFlag;
	public int m_type = TYPE_SOCKET;
	public byte m_interval;
	public byte m_maxMisses;
	private int configFlags;
	public StructGuid m_grpHost = new StructGuid();
	public StructGuid m_tgtHost = new StructGuid();
	public StructHbtDataSocket m_dataSocket = new StructHbtDataSocket();
	public StructHbtDataSerial m_dataSerial = new StructHbtDataSerial();
	public StructHbtDataSocketDNAT m_dataDnat = new StructHbtDataSocketDNAT();

	public StructHbtInfo() {}

	public void setNatConfigFlag() {
		configFlags |= CONFIG_NAT;
	}

	/** True when the socket ends go through NAT: they are then in m_dataDnat. */
	public boolean isNat() {
		return (configFlags & CONFIG_NAT) != 0;
	}

	/** The socket ends, plain or within the NAT data. */
	public StructHbtDataSocket getSocketData() {
		return isNat() ? m_dataDnat.getRemoteInfo() : m_dataSocket;
	}

	public boolean isLocal() {
		return m_hbtFlag != HBT_FLAG_REMOTE;
	}

	public StructGuid getRemoteGuid() {
		return m_tgtHost;
	}

	/** This host's end: "COMn/baud" for serial, "ip:port" for socket. */
	public String getLocalString() {
		if (TYPE_SERIAL == m_type) {
			return "COM" + m_dataSerial.m_localCom + "/" + m_dataSerial.m_localBaudRate;
		}
		return getSocketData().m_localIP.getIpString() + ":" + (getSocketData().m_localPort & 0xFFFF);
	}

	/** The target host's end, in the form of getLocalString. */
	public String getRemoteString() {
		if (TYPE_SERIAL == m_type) {
			return "COM" + m_dataSerial.m_remoteCom + "/" + m_dataSerial.m_remoteBaudRate;
		}
		return getSocketData().m_remoteIP.getIpString() + ":" + (getSocketData().m_remotePort & 0xFFFF);
	}

	private SocketSerializable data() {
		if (TYPE_SERIAL == m_type) {
			return m_dataSerial;
		}
		return isNat() ? m_dataDnat : m_dataSocket;
	}

	public int sizeof(PRCCSocket sock) {
		return 4 + 4 + 1 + 1 + 4 + m_grpHost.sizeof(sock) + m_tgtHost.sizeof(sock) + data().sizeof(sock);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		m_hbtFlag = in.readInt();
		m_type = in.readInt();
		m_interval = in.readByte();
		m_maxMisses = in.readByte();
		configFlags = in.readInt();
		m_grpHost.read_object(sock, in, Tag);
		m_tgtHost.read_object(sock, in, Tag);
		data().read_object(sock, in, Tag);
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(m_hbtFlag);
		out.writeInt(m_type);
		out.writeByte(m_interval);
		out.writeByte(m_maxMisses);
		out.writeInt(configFlags);
		m_grpHost.write_object(sock, out, Tag);
		m_tgtHost.write_object(sock, out, Tag);
		data().write_object(sock, out, Tag);
	}

	/** Same heartbeat: type, flag, timing, group, target host and both ends, NAT ends included. */
	boolean isSame(StructHbtInfo o) {
		return null != o && m_hbtFlag == o.m_hbtFlag && m_type == o.m_type && m_interval == o.m_interval
				&& m_maxMisses == o.m_maxMisses && configFlags == o.configFlags && m_grpHost.equals(o.m_grpHost)
				&& m_tgtHost.equals(o.m_tgtHost) && getLocalString().equals(o.getLocalString())
				&& getRemoteString().equals(o.getRemoteString()) && (!isNat() || m_dataDnat.isSameNat(o.m_dataDnat));
	}
}
