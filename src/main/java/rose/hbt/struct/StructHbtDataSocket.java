/*
 * Serializes the two socket heartbeat ends as the local address record, local port short, remote
 * address record and remote port short; sizeof sums the same four parts, 22 + 2 + 22 + 2 = 48
 * bytes.
 */
package rose.hbt.struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The two ends of a socket heartbeat: IP and port on each host. */
public class StructHbtDataSocket implements SocketSerializable {

	public StructIpAddr m_localIP = new StructIpAddr();
	/**
	 * Ports are signed shorts on the wire; StructHbtInfo masks them with 0xFFFF, so port 50000
	 * stored as -15536 still prints as 50000.
	 */
	public short m_localPort;
	public StructIpAddr m_remoteIP = new StructIpAddr();
	public short m_remotePort;

	public StructHbtDataSocket() {}

	public int sizeof(PRCCSocket sock) {
		return m_localIP.sizeof(sock) + 2 + m_remoteIP.sizeof(sock) + 2;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		m_localIP.read_object(sock, in, Tag);
		m_localPort = in.readShort();
		m_remoteIP.read_object(sock, in, Tag);
		m_remotePort = in.readShort();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		m_localIP.write_object(sock, out, Tag);
		out.writeShort(m_localPort);
		m_remoteIP.write_object(sock, out, Tag);
		out.writeShort(m_remotePort);
	}
}
