/*
 * Builds the request that renames a snapshot set: a short connection id, the set's raw 16-byte
 * GUID, then the new description. All three methods use that order.
 */
package struct.snapshot;

import java.util.Arrays;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Changes the description of one snapshot set (174), named by its GUID. */
public class SnapshotMod implements SocketSerializable {

	private short srcCnnId;
	private byte[] guid = new byte[MR_SnapshotProperty.GUID.SIZE];
	private String desc = "";

	public SnapshotMod() {}

	public int sizeof(PRCCSocket sock) {
		return 2 + MR_SnapshotProperty.GUID.SIZE + PRCCSocket.getIOWCStringOutputSize(desc, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		srcCnnId = in.readShort();
		byte[] b = new byte[MR_SnapshotProperty.GUID.SIZE];
		in.readFully(b);
		guid = b;
		desc = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(srcCnnId);
		// A shorter GUID array is padded with zero bytes and a longer one is cut, so the GUID
		// takes exactly GUID.SIZE bytes, as sizeof assumes.
		out.write(Arrays.copyOf(guid, MR_SnapshotProperty.GUID.SIZE));
		out.writeIOWCString(desc);
	}

	public void setSrcCnnId(short srcCnnId) {
		this.srcCnnId = srcCnnId;
	}

	/**
	 * The caller's array is kept itself, not copied, so changes the caller makes before writing
	 * are sent.
	 */
	public void setGuid(byte[] guid) {
		this.guid = guid;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
