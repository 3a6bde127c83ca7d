/*
 * Serializes a resource's type as one 4-byte int; read_object and write_object move only that
 * value, so sizeof is always 4.
 */
package rose.res.struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One resource of a job's resource tree: its type. */
public class StructResBaseInfo implements SocketSerializable {

	/**
	 * Set only by read_object; a new instance reports type 0.
	 */
	private int resourceType;

	public StructResBaseInfo() {}

	public int getResourceType() {
		return resourceType;
	}

	public int sizeof(PRCCSocket sock) {
		return 4;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		resourceType = in.readInt();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(resourceType);
	}
}
