/*
 * Receives one path string over a PRCCSocket. There is no setter, so it holds only what
 * read_object has read, or an empty string before that.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One path of a target dataset. */
public class struct_path implements SocketSerializable {

	private String path = "";

	public struct_path() {}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(path, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		path = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(path);
	}

	public String getPath() {
		return path;
	}
}
