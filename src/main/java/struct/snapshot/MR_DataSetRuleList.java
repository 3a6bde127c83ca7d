/*
 * Carries an ordered list of dataset rules over a PRCCSocket stream. sizeof, write_object and
 * read_object walk the list in the same order, so the computed size equals the bytes written.
 */
package struct.snapshot;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import struct.struct_dataset_rule;

/** The rules of a dataset to restore from a snapshot: an int count, then each rule. */
public class MR_DataSetRuleList implements SocketSerializable {

	private Vector<struct_dataset_rule> list = new Vector<struct_dataset_rule>();

	public MR_DataSetRuleList() {}

	public void add(struct_dataset_rule rule) {
		list.add(rule);
	}

	public int sizeof(PRCCSocket sock) {
		// The 4 bytes are the int count, and each rule adds its own size, so an empty list takes 4
		// bytes.
		int size = 4;
		for (struct_dataset_rule e : list) {
			size += e.sizeof(sock);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid count: " + count);
		}
		// Rules are read into a fresh vector that is swapped in only at the end, so a rule that
		// fails to read leaves the previous list in place.
		Vector<struct_dataset_rule> v = new Vector<struct_dataset_rule>(count);
		for (int i = 0; i < count; i++) {
			struct_dataset_rule e = new struct_dataset_rule();
			e.read_object(sock, in, Tag);
			v.add(e);
		}
		list = v;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(list.size());
		for (struct_dataset_rule e : list) {
			e.write_object(sock, out, Tag);
		}
	}
}
