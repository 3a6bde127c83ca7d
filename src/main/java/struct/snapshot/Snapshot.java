/*
 * Sends a request to take a snapshot: a short connection id followed by the description string.
 * sizeof counts 2 bytes for the id plus the string.
 */
package struct.snapshot;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Takes a snapshot of one connection's data (169) with a description. */
public class Snapshot implements SocketSerializable {

	private short srcCnnId;
	private String desc = "";

	public Snapshot() {}

	public int sizeof(PRCCSocket sock) {
		return 2 + PRCCSocket.getIOWCStringOutputSize(desc, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		srcCnnId = in.readShort();
		desc = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(srcCnnId);
		out.writeIOWCString(desc);
	}

	/**
	 * The id is a short on the wire, and the description stays empty until setDesc is called.
	 */
	public void setSrcCnnId(short srcCnnId) {
		this.srcCnnId = srcCnnId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
