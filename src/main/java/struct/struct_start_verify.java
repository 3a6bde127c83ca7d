/*
 * Encodes a verify request as a short connection id and four option bytes, six bytes in all,
 * written and read in the same field order.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Starts a verify of one connection (66): what to compare, and whether to mirror and log differences. */
public class struct_start_verify implements SocketSerializable {

	private short connID;
	/**
	 * All four option fields stay 0 until a setter is called.
	 */
	private byte isMirror;
	private byte recordLog;
	private byte dateOnDifferences;
	private byte checksumOnDifferences;

	public struct_start_verify() {}

	public struct_start_verify(short connID) {
		this.connID = connID;
	}

	public int sizeof(PRCCSocket sock) {
		return 2 + 1 + 1 + 1 + 1;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		connID = in.readShort();
		isMirror = in.readByte();
		recordLog = in.readByte();
		dateOnDifferences = in.readByte();
		checksumOnDifferences = in.readByte();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(connID);
		out.writeByte(isMirror);
		out.writeByte(recordLog);
		out.writeByte(dateOnDifferences);
		out.writeByte(checksumOnDifferences);
	}

	/**
	 * The boolean is stored as 1 or 0 in a byte before it goes on the wire.
	 */
	public void setisMirror(boolean b) {
		isMirror = (byte) (b ? 1 : 0);
	}

	public void setRecordLog(boolean b) {
		recordLog = (byte) (b ? 1 : 0);
	}

	/**
	 * Unlike the boolean setters, this stores the caller's byte as is, so values other than 0 and
	 * 1 go out unchanged.
	 */
	public void setDateOnDifferences(byte b) {
		dateOnDifferences = b;
	}

	public void setChecksumOnDifferences(byte b) {
		checksumOnDifferences = b;
	}
}
