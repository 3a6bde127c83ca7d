/*
 * Pairs a source path with its path on the target and moves them as two strings, source first.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One mapping of a dataset rule's source path to its path on the target. */
public class struct_map_rule implements SocketSerializable {

	private String path = "";
	private String mapPath = "";

	public struct_map_rule() {}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(path, true) + PRCCSocket.getIOWCStringOutputSize(mapPath, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		// The order must match write_object: the source path is read before the mapped path.
		path = in.readIOWCString();
		mapPath = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(path);
		out.writeIOWCString(mapPath);
	}
}
