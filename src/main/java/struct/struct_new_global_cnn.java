/*
 * Holds three strings, the group name, the local connection's name and the control file name, and
 * moves them over a PRCCSocket in that order. Each string has a getter and a setter.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A global connection group: its name, the local connection's name and its control file. */
public class struct_new_global_cnn implements SocketSerializable {

	private String name = "";
	private String localCnnName = "";
	private String controlFileName = "";

	public struct_new_global_cnn() {}

	public int sizeof(PRCCSocket sock) {
		// The sum of the three string sizes, counted as write_object writes them.
		return PRCCSocket.getIOWCStringOutputSize(name, true) + PRCCSocket.getIOWCStringOutputSize(localCnnName, true)
				+ PRCCSocket.getIOWCStringOutputSize(controlFileName, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		// Reads in the same order that write_object writes, so reordering one side breaks the
		// other.
		name = in.readIOWCString();
		localCnnName = in.readIOWCString();
		controlFileName = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(name);
		out.writeIOWCString(localCnnName);
		out.writeIOWCString(controlFileName);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocalCnnName() {
		return localCnnName;
	}

	public void setLocalCnnName(String localCnnName) {
		this.localCnnName = localCnnName;
	}

	public String getControlFileName() {
		return controlFileName;
	}

	public void setControlFileName(String controlFileName) {
		this.controlFileName = controlFileName;
	}
}
