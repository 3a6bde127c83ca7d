/*
 * Carries a target dataset as an int path count, each struct_path in turn, then the connection
 * name. read_object, write_object and sizeof all follow that order.
 */
package struct;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A dataset this host holds as a target: the connection it belongs to and its paths. */
public class struct_target_dataset implements SocketSerializable {

	private Vector<struct_path> pathArray = new Vector<struct_path>();
	private String connectionName = "";

	public struct_target_dataset() {}

	public int sizeof(PRCCSocket sock) {
		// Four bytes for the count, each path's own size, then the name's size at the end,
		// matching the write order.
		int size = 4;
		for (struct_path path : pathArray) {
			size += path.sizeof(sock);
		}
		return size + PRCCSocket.getIOWCStringOutputSize(connectionName, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid path count: " + count);
		}
		// Paths fill a new vector that replaces pathArray only after all path reads succeed;
		// connectionName is read afterwards, so a failure on the name leaves the new paths with
		// the old name.
		Vector<struct_path> list = new Vector<struct_path>(count);
		for (int i = 0; i < count; i++) {
			struct_path path = new struct_path();
			path.read_object(sock, in, Tag);
			list.add(path);
		}
		pathArray = list;
		connectionName = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(pathArray.size());
		for (struct_path path : pathArray) {
			path.write_object(sock, out, Tag);
		}
		out.writeIOWCString(connectionName);
	}

	public String getConnectionName() {
		return connectionName;
	}

	public Vector<struct_path> getPathArray() {
		return pathArray;
	}
}
