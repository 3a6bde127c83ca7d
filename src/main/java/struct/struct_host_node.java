/*
 * Holds a target name and a host id and moves them over a PRCCSocket as two strings, name first.
 * read_object must read them in the same order that write_object writes them.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One target host of a connection: its name and host id. */
public class struct_host_node implements SocketSerializable {

	private String targetName = "";
	/**
	 * Has a setter but no getter. struct_host_node_list fills it from a server's host id.
	 */
	private String targetHostIdIn = "";

	public struct_host_node() {}

	public int sizeof(PRCCSocket sock) {
		// The sum of the two string sizes.
		return PRCCSocket.getIOWCStringOutputSize(targetName, true) + PRCCSocket.getIOWCStringOutputSize(targetHostIdIn, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		targetName = in.readIOWCString();
		targetHostIdIn = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(targetName);
		out.writeIOWCString(targetHostIdIn);
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public void setTargetHostIdIn(String targetHostIdIn) {
		this.targetHostIdIn = targetHostIdIn;
	}
}
