package rose.hbt.struct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import server.IOServer;

/** The heartbeats of one heartbeat group: its GUID, then m_count heartbeats. */
public class StructHbtInfoGroup implements SocketSerializable {

	/** Room of m_list: callers fill m_list[0..m_count) in place, one entry a target host. */
	public static final int MAX_COUNT = 64;

	public StructGuid hbtGuid = new StructGuid();
	public int m_count;
	public StructHbtInfo[] m_list = new StructHbtInfo[MAX_COUNT];
	private boolean hide;
	private IOServer server;

	public StructHbtInfoGroup() {}

	/** Marks the group as hidden on the given server (kept, not shown). */
	public void setHide(boolean hide, IOServer server) {
		this.hide = hide;
		this.server = server;
	}

	public IOServer getServer() {
		return server;
	}

	/** Removes the heartbeat from the group. */
	public void HbtDelete(Object hbt) {
		List<StructHbtInfo> list = new ArrayList<StructHbtInfo>(Arrays.asList(m_list).subList(0, Math.min(m_count, m_list.length)));
		if (list.remove(hbt)) {
			m_list = Arrays.copyOf(list.toArray(new StructHbtInfo[0]), Math.max(MAX_COUNT, list.size()));
			m_count = list.size();
		}
	}

	/** Same GUID, and every heartbeat of other is one of this group's. */
	public boolean absolutelyContainHbtGroup(StructHbtInfoGroup other) {
		if (null == other || !hbtGuid.equals(other.hbtGuid)) {
			return false;
		}
		for (int i = 0; i < other.m_count; i++) {
			boolean found = false;
			for (int j = 0; j < m_count && !found; j++) {
				found = m_list[j].isSame(other.m_list[i]);
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	boolean isSameGroup(StructHbtInfoGroup other) {
		return m_count == other.m_count && absolutelyContainHbtGroup(other) && other.absolutelyContainHbtGroup(this);
	}

	public int sizeof(PRCCSocket sock) {
		int size = hbtGuid.sizeof(sock) + 4;
		for (int i = 0; i < m_count; i++) {
			size += m_list[i].sizeof(sock);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		hbtGuid.read_object(sock, in, Tag);
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid heartbeat count: " + count);
		}
		StructHbtInfo[] list = new StructHbtInfo[Math.max(MAX_COUNT, count)];
		for (int i = 0; i < count; i++) {
			list[i] = new StructHbtInfo();
			list[i].read_object(sock, in, Tag);
		}
		m_list = list;
		m_count = count;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		hbtGuid.write_object(sock, out, Tag);
		out.writeInt(m_count);
		for (int i = 0; i < m_count; i++) {
			m_list[i].write_object(sock, out, Tag);
		}
	}
}
