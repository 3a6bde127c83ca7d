/*
 * Describes one link as five ints sent in order, 20 bytes in all. The two addresses are kept as
 * ints and turned into text by RoseTools.ipv4ToString only when asked for.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import util.RoseTools;

/** One network link of a connection: its index, the two IPv4 ends, its speed and whether it is up. */
public class struct_link_info implements SocketSerializable {

	private int index;
	private int sourceIP;
	private int targetIP;
	private int linkSpeed;
	private int linkOK;

	public struct_link_info() {}

	public int sizeof(PRCCSocket sock) {
		return 4 * 5;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		index = in.readInt();
		sourceIP = in.readInt();
		targetIP = in.readInt();
		linkSpeed = in.readInt();
		linkOK = in.readInt();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(index);
		out.writeInt(sourceIP);
		out.writeInt(targetIP);
		out.writeInt(linkSpeed);
		out.writeInt(linkOK);
	}

	public int getIndex() {
		return index;
	}

	public String getSourceIPStr() {
		return RoseTools.ipv4ToString(sourceIP);
	}

	public String getTargetIPStr() {
		return RoseTools.ipv4ToString(targetIP);
	}

	public int getLinkSpeed() {
		return linkSpeed;
	}

	public boolean isLinkOK() {
		// Any nonzero value counts as up.
		return linkOK != 0;
	}

	boolean isEqual(struct_link_info o) {
		// Compares all five fields, and null is never equal. struct_link_info_list uses this to
		// compare link lists element by element.
		return null != o && index == o.index && sourceIP == o.sourceIP && targetIP == o.targetIP
				&& linkSpeed == o.linkSpeed && linkOK == o.linkOK;
	}
}
