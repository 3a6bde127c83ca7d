/*
 * Serializes one active IP as a single IOWC string; sizeof asks PRCCSocket for that string's
 * encoded size, so it matches what write_object emits.
 */
package rose.res.struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One active IP resource of a job. */
public class StructResIpData implements SocketSerializable {

	/**
	 * Starts as "" so sizeof and write_object have a string to encode before any read.
	 */
	private String ipAddr = "";

	public StructResIpData() {}

	public StructResIpData(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getIPAddr() {
		return ipAddr;
	}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(ipAddr, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		ipAddr = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(ipAddr);
	}
}
