/*
 * Builds a restore request: three ints, the nested rule list with its own count, and the
 * destination path, all written and read in one order.
 */
package struct.snapshot;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Restores a connection's data from a snapshot (172): mode, whether to start at once, rules and target path. */
public class struct_snapshot_dataset implements SocketSerializable {

	/**
	 * Unlike the short connection ids of the other snapshot requests, this id goes out as a 4-byte
	 * int.
	 */
	private int connID;
	private int mode;
	private int start;
	private MR_DataSetRuleList ruleList = new MR_DataSetRuleList();
	private String destPath = "";

	public struct_snapshot_dataset() {}

	public int sizeof(PRCCSocket sock) {
		return 4 + 4 + 4 + ruleList.sizeof(sock) + PRCCSocket.getIOWCStringOutputSize(destPath, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		connID = in.readInt();
		mode = in.readInt();
		start = in.readInt();
		ruleList.read_object(sock, in, Tag);
		destPath = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(connID);
		out.writeInt(mode);
		out.writeInt(start);
		ruleList.write_object(sock, out, Tag);
		out.writeIOWCString(destPath);
	}

	public void setConnID(int connID) {
		this.connID = connID;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * The flag goes out as the int 1 for true and 0 for false.
	 */
	public void setStart(boolean b) {
		start = b ? 1 : 0;
	}

	/**
	 * The given list object is used as is, so rules added to it afterwards are sent too.
	 */
	public void setRuleList(MR_DataSetRuleList ruleList) {
		this.ruleList = ruleList;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}
}
