package struct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;

import network.PRCCSocket;
import network.SocketOutput;
import network.SocketSerializable;

/** Helpers of the struct wire tests: write, read back, compare bytes and sizeof. */
final class StructWireTestSupport {

	static final int CURRENT = 60;

	private StructWireTestSupport() {}

	/** Writes src on a socket of the version, reads it into dst, and checks sizeof and that dst writes the same bytes. */
	static <T extends SocketSerializable> T roundTrip(int version, SocketSerializable src, T dst) throws Exception {
		PRCCSocket sock = new PRCCSocket(version);
		byte[] bytes = sock.encode(src, null);
		assertEquals(src.sizeof(sock), bytes.length, "sizeof of " + src.getClass().getSimpleName());
		sock.decode(bytes, dst, null);
		assertArrayEquals(bytes, sock.encode(dst, null), "bytes written back");
		return dst;
	}

	/** Bytes written by hand with SocketOutput. */
	interface Writer {
		void write(SocketOutput out) throws Exception;
	}

	static byte[] bytes(Writer w) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		SocketOutput out = new SocketOutput(buf);
		w.write(out);
		out.flush();
		return buf.toByteArray();
	}

	/** Reads hand-written bytes into dst and checks that dst writes them back unchanged. */
	static <T extends SocketSerializable> T readBack(int version, byte[] bytes, T dst) throws Exception {
		PRCCSocket sock = new PRCCSocket(version);
		sock.decode(bytes, dst, null);
		assertEquals(bytes.length, dst.sizeof(sock), "sizeof of " + dst.getClass().getSimpleName());
		assertArrayEquals(bytes, sock.encode(dst, null), "bytes written back");
		return dst;
	}
}
