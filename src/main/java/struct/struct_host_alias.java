/*
 * Holds one alias string and moves it over a PRCCSocket. The one-argument constructor sets it for
 * sending, and getAlias returns what was set or read.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The alias of a host. */
public class struct_host_alias implements SocketSerializable {

	/**
	 * Starts empty, so an instance made with no arguments sends an empty string until read_object
	 * fills it.
	 */
	private String alias = "";

	public struct_host_alias() {}

	public struct_host_alias(String alias) {
		this.alias = alias;
	}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(alias, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		alias = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(alias);
	}

	public String getAlias() {
		return alias;
	}
}
