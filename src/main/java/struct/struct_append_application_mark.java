/*
 * Names an appended application by job name, then application name: two strings in that order in
 * every method, so sizeof is the sum of both strings' sizes.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Names one appended application of one job (delete 2388, start 2389, stop 2390). */
public class struct_append_application_mark implements SocketSerializable {

	private String jobName = "";
	private String appendName = "";

	public struct_append_application_mark() {}

	public int sizeof(PRCCSocket sock) {
		return PRCCSocket.getIOWCStringOutputSize(jobName, true) + PRCCSocket.getIOWCStringOutputSize(appendName, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		jobName = in.readIOWCString();
		appendName = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeIOWCString(jobName);
		out.writeIOWCString(appendName);
	}

	/**
	 * Both names stay empty until set. The setters may be called in either order, since only
	 * write_object fixes the wire order.
	 */
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setAppendName(String appendName) {
		this.appendName = appendName;
	}
}
