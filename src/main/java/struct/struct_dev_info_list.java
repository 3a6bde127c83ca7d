/*
 * Holds a list of device names, sent as an int count followed by each name. sizeof is 4 plus the
 * size of each name, and read_object rejects a negative count.
 */
package struct;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The devices of a dataset's host that can take a snapshot (reply of 192): an int count, then each name. */
public class struct_dev_info_list implements SocketSerializable {

	private Vector<String> devices = new Vector<String>();

	public struct_dev_info_list() {}

	public Vector<String> getDevices() {
		// Returns the live vector. read_object swaps in a new vector, so a reference taken earlier
		// does not see later reads.
		return devices;
	}

	public int sizeof(PRCCSocket sock) {
		int size = 4;
		for (String dev : devices) {
			size += PRCCSocket.getIOWCStringOutputSize(dev, true);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid device count: " + count);
		}
		// The count is checked above, so a negative count never reaches this constructor.
		Vector<String> v = new Vector<String>(count);
		for (int i = 0; i < count; i++) {
			v.add(in.readIOWCString());
		}
		devices = v;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(devices.size());
		for (String dev : devices) {
			out.writeIOWCString(dev);
		}
	}
}
