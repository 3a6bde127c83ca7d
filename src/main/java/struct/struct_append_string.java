/*
 * Holds one string and moves it over a PRCCSocket. sizeof asks PRCCSocket for the string's output
 * size, write_object sends the string, and read_object replaces it with the string it reads.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A job name sent to query its appended applications (2385). */
public class struct_append_string implements SocketSerializable {

	/**
	 * Starts empty, so a new instance sends an empty string until setString is called.
	 */
	private String string = "";

	public struct_append_string() {}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(string, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		string = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(string);
	}

	public void setString(String string) {
		this.string = string;
	}
}
