package rose.hbt.struct;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The 16-byte GUID of a heartbeat host or group; a host's GUID holds its host id text. */
public class StructGuid implements SocketSerializable {

	public static final int SIZE = 16;

	private byte[] guid = new byte[SIZE];

	public StructGuid() {}

	public StructGuid(byte[] guid) {
		this.guid = Arrays.copyOf(guid, SIZE);
	}

	/** The bytes as text, one char a byte. */
	public String getBytes() {
		return new String(guid, StandardCharsets.ISO_8859_1);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StructGuid && Arrays.equals(guid, ((StructGuid) o).guid);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(guid);
	}

	public int sizeof(PRCCSocket sock) {
		return SIZE;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		byte[] b = new byte[SIZE];
		in.readFully(b);
		guid = b;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.write(guid);
	}
}
