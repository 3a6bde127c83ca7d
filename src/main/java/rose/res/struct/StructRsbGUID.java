/*
 * Serializes a 16-byte resource GUID as raw bytes with no length prefix.
 */
package rose.res.struct;

import java.util.Arrays;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The 16-byte GUID of a resource-module object (a job's resources, a group). */
public class StructRsbGUID implements SocketSerializable {

	public static final int SIZE = 16;

	private byte[] guid = new byte[SIZE];

	public StructRsbGUID() {}

	public byte[] getGuid() {
		// Returns the live array, so changing it changes this GUID.
		return guid;
	}

	public void setGuid(byte[] guid) {
		// Copies to exactly 16 bytes: a shorter array is padded with zeros and a longer one is
		// cut.
		this.guid = Arrays.copyOf(guid, SIZE);
	}

	public int sizeof(PRCCSocket sock) {
		return SIZE;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		byte[] b = new byte[SIZE];
		in.readFully(b);
		guid = b;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.write(guid);
	}
}
