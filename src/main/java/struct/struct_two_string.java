/*
 * Sends two IOWC strings back to back, string1 first. The fields are public and can be set
 * directly before writing.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A pair of strings, e.g. a file share's name and path. */
public class struct_two_string implements SocketSerializable {

	public String string1 = "";
	public String string2 = "";

	public struct_two_string() {}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(string1, true) + PRCCSocket.getIOWCStringOutputSize(string2, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		string1 = in.readIOWCString();
		string2 = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(string1);
		out.writeIOWCString(string2);
	}

	public boolean string1IsSame(String s) {
		// Calls equals on the argument, so a null argument gives false without touching string1;
		// string2IsSame works the same way.
		return null != s && s.equals(string1);
	}

	public boolean string2IsSame(String s) {
		return null != s && s.equals(string2);
	}
}
