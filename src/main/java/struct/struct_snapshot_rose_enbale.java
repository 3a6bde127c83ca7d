/*
 * Carries one source-device name as a single IOWC string. sizeof, read_object and write_object all
 * cover only that string, so adding a field means changing all three together.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A source device whose snapshot is enabled (194); one entry of struct_snapshot_rose_list. */
public class struct_snapshot_rose_enbale implements SocketSerializable {

	/**
	 * Starts as an empty string rather than null until a constructor or read_object sets it.
	 */
	private String srcDev = "";

	public struct_snapshot_rose_enbale() {}

	public struct_snapshot_rose_enbale(String srcDev) {
		this.srcDev = srcDev;
	}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(srcDev, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		srcDev = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(srcDev);
	}

	public String getSrcDev() {
		return srcDev;
	}
}
