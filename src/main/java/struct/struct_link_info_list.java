package struct;

import java.io.IOException;
import java.util.ArrayList;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The links of one connection: an int count, then each struct_link_info. */
public class struct_link_info_list implements SocketSerializable {

	private ArrayList<struct_link_info> arrayLink = new ArrayList<struct_link_info>();

	public struct_link_info_list() {}

	public int sizeof(PRCCSocket sock) {
		int size = 4;
		for (struct_link_info link : arrayLink) {
			size += link.sizeof(sock);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid link count: " + count);
		}
		ArrayList<struct_link_info> list = new ArrayList<struct_link_info>(count);
		for (int i = 0; i < count; i++) {
			struct_link_info link = new struct_link_info();
			link.read_object(sock, in, Tag);
			list.add(link);
		}
		arrayLink = list;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(arrayLink.size());
		for (struct_link_info link : arrayLink) {
			link.write_object(sock, out, Tag);
		}
	}

	/** A copy: the detail pane takes the links it has shown off the list it gets. */
	public ArrayList<struct_link_info> getArrayLink() {
		return new ArrayList<struct_link_info>(arrayLink);
	}

	/** Same links in the same order. */
	public boolean isEqual(struct_link_info_list other) {
		if (null == other || other.arrayLink.size() != arrayLink.size()) {
			return false;
		}
		for (int i = 0; i < arrayLink.size(); i++) {
			if (!arrayLink.get(i).isEqual(other.arrayLink.get(i))) {
				return false;
			}
		}
		return true;
	}
}
