/*
 * Sends a size and a device name: a 4-byte int, then the string, with sizeof counting the same two
 * parts.
 */
package struct.snapshot;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A new size in MB for a device's snapshot space (196 record cache pool, 197 used space). */
public class struct_snapshot_rose_size implements SocketSerializable {

	private int size;
	private String dev = "";

	public struct_snapshot_rose_size() {}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * The size is a fixed 4-byte int, so only the device name changes the total.
	 */
	public int sizeof(PRCCSocket sock) {
		return 4 + PRCCSocket.getIOWCStringOutputSize(dev, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		size = in.readInt();
		dev = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(size);
		out.writeIOWCString(dev);
	}
}
