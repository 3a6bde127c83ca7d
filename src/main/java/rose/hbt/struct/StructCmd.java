/*
 * Holds a heartbeat command code, the host data and the group list, but only the group list goes
 * on the wire: the code and the host data stay in memory, and getCmd returns the code.
 */
package rose.hbt.struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A heartbeat command to one host (61704 set, 61706 query): the host's data and, to set, the groups. */
public class StructCmd implements SocketSerializable {

	private final int cmd;
	private final Object hbtData;
	private final StructHbtInfoGroupList groups;

	public StructCmd(int cmd, Object hbtData, StructHbtInfoGroupList groups) {
		this.cmd = cmd;
		this.hbtData = hbtData;
		this.groups = groups;
	}

	public int getCmd() {
		return cmd;
	}

	/**
	 * With no groups the payload is zero bytes, and write_object then writes nothing, so the two
	 * agree.
	 */
	public int sizeof(PRCCSocket sock) {
		return null == groups ? 0 : groups.sizeof(sock);
	}

	/**
	 * groups must be given at construction, since the list is read into that instance.
	 */
	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		groups.read_object(sock, in, Tag);
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		if (null != groups) {
			groups.write_object(sock, out, Tag);
		}
	}
}
