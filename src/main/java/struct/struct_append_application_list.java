/*
 * Reads and writes the appended applications in order, each entry a single name string. sizeof
 * adds the 4-byte count to each entry's size.
 */
package struct;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The applications appended to a job (reply of 2385): an int count, then each application. */
public class struct_append_application_list implements SocketSerializable {

	private Vector<struct_append_application> appendList = new Vector<struct_append_application>();

	public struct_append_application_list() {}

	public int sizeof(PRCCSocket sock) {
		int size = 4;
		for (struct_append_application app : appendList) {
			size += app.sizeof(sock);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		// A negative count ends the read with an IOException before any entry is read; zero yields
		// an empty list.
		if (count < 0) {
			throw new IOException("Invalid append application count: " + count);
		}
		Vector<struct_append_application> list = new Vector<struct_append_application>(count);
		for (int i = 0; i < count; i++) {
			struct_append_application app = new struct_append_application();
			app.read_object(sock, in, Tag);
			list.add(app);
		}
		// The new list replaces the old one only after every entry has been read, so a failure
		// keeps the earlier list.
		appendList = list;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(appendList.size());
		for (struct_append_application app : appendList) {
			app.write_object(sock, out, Tag);
		}
	}

	public Vector<struct_append_application> getAppendList() {
		return appendList;
	}
}
