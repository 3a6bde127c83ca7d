package network;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Big-endian output of the console's wire format; the counterpart of SocketInput. */
public class SocketOutput extends DataOutputStream {

	public SocketOutput(OutputStream out) {
		super(out);
	}

	/** Writes the UTF-16 units of s, without a count. */
	public void writeUTFString(String s) throws IOException {
		writeChars(s == null ? "" : s);
	}

	/** Writes s in a fixed field of n UTF-16 units, cut or padded with NULs. */
	public void writeUTFString(String s, int n) throws IOException {
		String v = s == null ? "" : s;
		for (int i = 0; i < n; i++) {
			writeChar(i < v.length() ? v.charAt(i) : 0);
		}
	}

	/** Writes an IOWC string: an int count of UTF-16 units, then the units. */
	public void writeIOWCString(String s) throws IOException {
		String v = s == null ? "" : s;
		writeInt(v.length());
		writeChars(v);
	}
}
