/*
 * Wraps one connection id held as a short: write_object sends it as 2 bytes, read_object replaces
 * it, and sizeof is always 2.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A connection id, the payload of most connection commands. */
public class struct_connection_id implements SocketSerializable {

	private short connID;

	public struct_connection_id() {}

	public struct_connection_id(int connID) {
		// The cast keeps the low 16 bits: 70000 becomes 4464 and 40000 becomes -25536.
		this.connID = (short) connID;
	}

	public int sizeof(PRCCSocket sock) {
		return 2;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		connID = in.readShort();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(connID);
	}

	public void setConnID(int connID) {
		this.connID = (short) connID;
	}
}
