/*
 * Holds one dataset id as a short and moves it as two bytes over a PRCCSocket; getID and setID
 * read and set it.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A dataset id: sent to name a dataset, and the reply of create dataset (33). */
public class struct_dataset_id implements SocketSerializable {

	private short id;

	public struct_dataset_id() {}

	public struct_dataset_id(int id) {
		// The int is cut to 16 bits, so ids above 32767 come back negative from getID; for
		// example, 40000 gives -25536.
		this.id = (short) id;
	}

	public int sizeof(PRCCSocket sock) {
		return 2;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		id = in.readShort();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(id);
	}

	public short getID() {
		return id;
	}

	public void setID(short id) {
		this.id = id;
	}
}
