/*
 * Builds a delete request from a short volume type, a GUID struct and a snapshot device name,
 * written and read in that order.
 */
package struct.snapshot;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Deletes one snapshot (165, V51 on): the volume's fs type, the snapshot GUID and its device name. */
public class struct_remove_snapshot implements SocketSerializable {

	private short wVolFsType;
	private MR_SnapshotProperty.GUID guid = new MR_SnapshotProperty.GUID();
	private String szSnapName = "";

	public struct_remove_snapshot() {}

	/**
	 * Keeps the given GUID object itself, so a later read_object on this struct refills that
	 * shared GUID. szSnapName stays empty until setSzSnapName.
	 */
	public struct_remove_snapshot(short wVolFsType, MR_SnapshotProperty.GUID guid) {
		this.wVolFsType = wVolFsType;
		this.guid = guid;
	}

	public int sizeof(PRCCSocket sock) {
		// 2 bytes for the short and 16 from the GUID come before the name string.
		return 2 + guid.sizeof(sock) + PRCCSocket.getIOWCStringOutputSize(szSnapName, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		wVolFsType = in.readShort();
		guid.read_object(sock, in, Tag);
		szSnapName = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(wVolFsType);
		guid.write_object(sock, out, Tag);
		out.writeIOWCString(szSnapName);
	}

	public MR_SnapshotProperty.GUID getGuid() {
		return guid;
	}

	public void setSzSnapName(String szSnapName) {
		this.szSnapName = szSnapName;
	}
}
