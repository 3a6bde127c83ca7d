/*
 * Carries a connection id, an on/off short and a file-type string, sent in that order. equals and
 * hashCode compare the setting alone, so the settings of two connections can be compared.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Intelligent (smart) sync setting of one connection (set 72, query 73). */
public class struct_intelligent_sync_tech implements SocketSerializable {

	private short cnnId;
	private short enable;
	/** File-type patterns separated by ";", e.g. "*.mdf;*.ldf". */
	private String fileTypes = "";

	public struct_intelligent_sync_tech() {}

	public int sizeof(PRCCSocket sock) {
		return 2 + 2 + PRCCSocket.getIOWCStringOutputSize(fileTypes, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		cnnId = in.readShort();
		enable = in.readShort();
		fileTypes = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(cnnId);
		out.writeShort(enable);
		out.writeIOWCString(fileTypes);
	}

	public void setCnnId(short cnnId) {
		this.cnnId = cnnId;
	}

	public boolean isEnable() {
		return enable != 0;
	}

	public void setEnable(boolean enable) {
		// Stored as 1 or 0. isEnable treats any nonzero value read from the wire as on.
		this.enable = (short) (enable ? 1 : 0);
	}

	public String getFileTypes() {
		return fileTypes;
	}

	public void setFileTypes(String fileTypes) {
		this.fileTypes = fileTypes;
	}

	/** The same setting: on/off and file types (the connection id is not compared). */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof struct_intelligent_sync_tech)) {
			return false;
		}
		struct_intelligent_sync_tech t = (struct_intelligent_sync_tech) o;
		// The strings must match exactly, so "*.mdf;*.ldf" and "*.ldf;*.mdf" count as different
		// settings.
		return enable == t.enable && fileTypes.equals(t.fileTypes);
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal settings hash alike even when their
		// connection ids differ.
		return enable * 31 + fileTypes.hashCode();
	}
}
