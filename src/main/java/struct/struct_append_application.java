/*
 * Holds the name of one appended application. That single string is the whole wire form, and
 * sizeof counts it alone.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One application appended to a job. */
public class struct_append_application implements SocketSerializable {

	private String appendName = "";

	public struct_append_application() {}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(appendName, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		appendName = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(appendName);
	}

	/**
	 * Empty until read_object fills it, since this class has no setter.
	 */
	public String getAppendName() {
		return appendName;
	}
}
