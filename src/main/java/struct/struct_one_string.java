/*
 * Holds one string and moves it over a PRCCSocket: sizeof gives its output size, write_object
 * sends it, and read_object replaces it.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One string, e.g. a device or connection-group name. */
public class struct_one_string implements SocketSerializable {

	/**
	 * Starts empty, so a new instance sends an empty string until setStr or read_object sets it.
	 */
	private String str = "";

	public struct_one_string() {}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(str, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		str = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(str);
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
