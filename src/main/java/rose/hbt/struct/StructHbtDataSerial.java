/*
 * Serializes the serial heartbeat ends as a fixed record: local COM short, local baud int, remote
 * COM short, remote baud int, read and written in that order.
 */
package rose.hbt.struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The two ends of a serial heartbeat: COM port number and baud rate on each host. */
public class StructHbtDataSerial implements SocketSerializable {

	public short m_localCom;
	/**
	 * The baud rates are boxed but default to 0; write_object unboxes them, so they must not be
	 * set to null.
	 */
	public Integer m_localBaudRate = 0;
	public short m_remoteCom;
	public Integer m_remoteBaudRate = 0;

	public StructHbtDataSerial() {}

	public int sizeof(PRCCSocket sock) {
		// A 2-byte COM and a 4-byte baud, twice: 12 bytes.
		return 2 + 4 + 2 + 4;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		m_localCom = in.readShort();
		m_localBaudRate = in.readInt();
		m_remoteCom = in.readShort();
		m_remoteBaudRate = in.readInt();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(m_localCom);
		out.writeInt(m_localBaudRate);
		out.writeShort(m_remoteCom);
		out.writeInt(m_remoteBaudRate);
	}
}
