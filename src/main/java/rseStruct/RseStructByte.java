package rseStruct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A reply kept as its raw payload bytes, decoded later by the struct that knows the layout. */
public class RseStructByte implements SocketSerializable {

	private byte[] bytes = new byte[0];

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
		bytes = in.readAllBytes();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception {
		out.write(bytes);
	}

	@Override
	public int sizeof(PRCCSocket sock) {
		return bytes.length;
	}
}
