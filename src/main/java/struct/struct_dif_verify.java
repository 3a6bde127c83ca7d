/*
 * Pairs a connection id with an on/off flag; each is sent as a 2-byte short, 4 bytes in all.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Differential verify setting of one connection (set 74, query 75). */
public class struct_dif_verify implements SocketSerializable {

	private short cnnId;
	private short used;

	public struct_dif_verify() {}

	public int sizeof(PRCCSocket sock) {
		return 2 + 2;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		cnnId = in.readShort();
		used = in.readShort();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(cnnId);
		out.writeShort(used);
	}

	public void setCnnId(short cnnId) {
		this.cnnId = cnnId;
	}

	public boolean isUsed() {
		// Any nonzero value read from the wire counts as used, not only 1.
		return used != 0;
	}

	public void setIsUsed(boolean b) {
		// Always written as 1 or 0.
		used = (short) (b ? 1 : 0);
	}
}
