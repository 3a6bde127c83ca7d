package rose.hbt.struct;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import rseStruct.RseStructByte;

/** The heartbeat groups of one host: grpCnt, then each group. */
public class StructHbtInfoGroupList implements SocketSerializable {

	public int grpCnt;
	public Vector<StructHbtInfoGroup> grpList = new Vector<StructHbtInfoGroup>();

	public StructHbtInfoGroupList() {}

	/** Fills this list from the raw reply of a heartbeat query (61706); the layout has no version variants. */
	public void toObject(RseStructByte reply) {
		try {
			new PRCCSocket(PRCCSocket.COMM_VERSION_51).decode(reply.getBytes(), this, null);
		} catch (IOException e) {
			throw new IllegalArgumentException("bad heartbeat group list", e);
		}
	}

	public boolean isExistGrp(StructGuid guid) {
		for (int i = 0; i < grpCnt; i++) {
			if (grpList.get(i).hbtGuid.equals(guid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the two lists hold the same groups; every group of oldList whose GUID is not in
	 * newList is added to delGroups (with no heartbeats, so that sending it deletes the group).
	 */
	public static boolean equalsAndFillNewDelGuid(StructHbtInfoGroupList newList, StructHbtInfoGroupList oldList, Vector<StructHbtInfoGroup> delGroups) {
		boolean equal = newList.grpCnt == oldList.grpCnt;
		for (int i = 0; i < oldList.grpCnt; i++) {
			StructHbtInfoGroup oldGrp = oldList.grpList.get(i);
			StructHbtInfoGroup newGrp = null;
			for (int j = 0; j < newList.grpCnt && null == newGrp; j++) {
				if (newList.grpList.get(j).hbtGuid.equals(oldGrp.hbtGuid)) {
					newGrp = newList.grpList.get(j);
				}
			}
			if (null == newGrp) {
				StructHbtInfoGroup del = new StructHbtInfoGroup();
				del.hbtGuid = oldGrp.hbtGuid;
				del.m_count = 0;
				delGroups.add(del);
				equal = false;
			} else if (!newGrp.isSameGroup(oldGrp)) {
				equal = false;
			}
		}
		return equal;
	}

	public int sizeof(PRCCSocket sock) {
		int size = 4;
		for (int i = 0; i < grpCnt; i++) {
			size += grpList.get(i).sizeof(sock);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid heartbeat group count: " + count);
		}
		Vector<StructHbtInfoGroup> list = new Vector<StructHbtInfoGroup>(count);
		for (int i = 0; i < count; i++) {
			StructHbtInfoGroup grp = new StructHbtInfoGroup();
			grp.read_object(sock, in, Tag);
			list.add(grp);
		}
		grpList = list;
		grpCnt = count;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(grpCnt);
		for (int i = 0; i < grpCnt; i++) {
			grpList.get(i).write_object(sock, out, Tag);
		}
	}
}
