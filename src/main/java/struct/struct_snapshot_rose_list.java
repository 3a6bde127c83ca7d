/*
 * Holds the enabled-device entries of a snapshot reply. read_object decodes an int count followed
 * by that many entries, write_object emits the same layout, and sizeof adds four count bytes to
 * each entry's size.
 */
package struct;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The devices of a host whose snapshot is enabled (reply of 193): an int count, then each entry. */
public class struct_snapshot_rose_list implements SocketSerializable {

	private Vector<struct_snapshot_rose_enbale> list = new Vector<struct_snapshot_rose_enbale>();

	public struct_snapshot_rose_list() {}

	public Vector<struct_snapshot_rose_enbale> getList() {
		return list;
	}

	public int sizeof(PRCCSocket sock) {
		// Four bytes are for the int count; two entries of sizes 10 and 12 give 4 + 10 + 12 = 26.
		int size = 4;
		for (struct_snapshot_rose_enbale e : list) {
			size += e.sizeof(sock);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid snapshot device count: " + count);
		}
		// Entries fill a new vector that replaces list only after all reads succeed, so a failed
		// read leaves the old list in place.
		Vector<struct_snapshot_rose_enbale> v = new Vector<struct_snapshot_rose_enbale>(count);
		for (int i = 0; i < count; i++) {
			struct_snapshot_rose_enbale e = new struct_snapshot_rose_enbale();
			e.read_object(sock, in, Tag);
			v.add(e);
		}
		list = v;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(list.size());
		for (struct_snapshot_rose_enbale e : list) {
			e.write_object(sock, out, Tag);
		}
	}
}
