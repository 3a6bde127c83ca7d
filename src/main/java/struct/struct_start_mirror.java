/*
 * Encodes a start-mirror request as a short connection id followed by one mode byte, three bytes
 * in all. The mode stays 0 unless setMirrorMode is called before writing.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Starts a full mirror of one connection (52) in the given mirror mode. */
public class struct_start_mirror implements SocketSerializable {

	private short connID;
	private byte mirrorMode;

	public struct_start_mirror() {}

	public struct_start_mirror(short connID) {
		this.connID = connID;
	}

	public int sizeof(PRCCSocket sock) {
		// Two bytes for connID plus one for mirrorMode, in write_object's order.
		return 2 + 1;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		connID = in.readShort();
		mirrorMode = in.readByte();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(connID);
		out.writeByte(mirrorMode);
	}

	public void setMirrorMode(byte mirrorMode) {
		this.mirrorMode = mirrorMode;
	}
}
