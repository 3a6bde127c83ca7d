package struct;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import sys.RoseConst;

import util.RoseObject;

/**
 * The state of each application appended to one job: an int count, then per application an int
 * state and its name. State bit 0 set means attached; any other bit set as well means started.
 */
public class struct_append_application_status implements SocketSerializable {

	public static final String STATUS_DETACHED = "Detached";
	public static final String STATUS_ATTACHED = "Attached";
	public static final String STATUS_STARTED = "Started";

	private Vector<Integer> states = new Vector<Integer>();
	private Vector<String> names = new Vector<String>();

	public struct_append_application_status() {}

	public int sizeof(PRCCSocket sock) {
		int size = 4;
		for (String name : names) {
			size += 4 + PRCCSocket.getIOWCStringOutputSize(name, true);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid append application count: " + count);
		}
		Vector<Integer> st = new Vector<Integer>(count);
		Vector<String> nm = new Vector<String>(count);
		for (int i = 0; i < count; i++) {
			st.add(in.readInt());
			nm.add(in.readIOWCString());
		}
		states = st;
		names = nm;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(names.size());
		for (int i = 0; i < names.size(); i++) {
			out.writeInt(states.get(i));
			out.writeIOWCString(names.get(i));
		}
	}

	public int getAppendCount() {
		return names.size();
	}

	/** The state bits of entry index, or -1 when there is no such entry. */
	public int getAppendStatus(int index) {
		if (index < 0 || index >= states.size()) {
			return -1;
		}
		return states.get(index);
	}

	public int getIndexOfAppendApp(String appendName) {
		return names.indexOf(appendName);
	}

	/** A new list, one RoseObject per application: tag_s its name, tag_o its state text. */
	public List<RoseObject> getStatusList() {
		List<RoseObject> list = new ArrayList<RoseObject>(names.size());
		for (int i = 0; i < names.size(); i++) {
			list.add(new RoseObject(names.get(i), (Object) getStatusString(states.get(i))));
		}
		return list;
	}

	private static String getStatusString(int state) {
		if (0 == (state & 0x1)) {
			return STATUS_DETACHED;
		}
		return 0 != (state & ~0x1) ? STATUS_STARTED : STATUS_ATTACHED;
	}

	/** The text colour of a state text from getStatusList. */
	public static Color getStatusColor(String status) {
		if (STATUS_STARTED.equals(status)) {
			return RoseConst.COLOR_NORMAL;
		}
		if (STATUS_ATTACHED.equals(status)) {
			return RoseConst.COLOR_STOP;
		}
		return RoseConst.COLOR_ERROR;
	}
}
