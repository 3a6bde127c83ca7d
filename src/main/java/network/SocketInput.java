package network;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Big-endian input of the console's wire format, with its two kinds of wide strings. */
public class SocketInput extends DataInputStream {

	public SocketInput(InputStream in) {
		super(in);
	}

	/** An IOWC string: an int count of UTF-16 units, then the units. */
	public String readIOWCString() throws IOException {
		return readUTFString(readInt());
	}

	/** Reads n UTF-16 units and trims the trailing NULs. */
	public String readUTFString(int n) throws IOException {
		char[] chars = new char[Math.max(n, 0)];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = readChar();
		}
		int len = chars.length;
		while (len > 0 && chars[len - 1] == 0) {
			len--;
		}
		return new String(chars, 0, len);
	}
}
