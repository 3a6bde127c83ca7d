/*
 * Holds a single service name that is the whole wire form of this struct, so sizeof is just the
 * size of that one string.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One NT service of a host that a job may watch. */
public class struct_app_service implements SocketSerializable {

	/**
	 * Stays empty until read_object fills it, since this class has no setter.
	 */
	private String serviceName = "";

	public struct_app_service() {}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(serviceName, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		serviceName = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(serviceName);
	}

	public String getServiceName() {
		return serviceName;
	}
}
