/*
 * Groups one volume's snapshots for the wire: a short file-system type, an int count with that
 * many snapshot records, and the volume name last. sizeof adds up the same pieces, so it tracks
 * write_object.
 */
package struct.snapshot;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One volume that has snapshots: its name, file-system type and snapshots. */
public class MR_SnapshotVolume implements SocketSerializable {

	/** File-system type of a volume whose snapshots the agent itself keeps. */
	public static final short VOLUME_FS_TYPE_ROSE_SNAPSHOT = 1;

	private short wVolFsType;
	private Vector<MR_SnapshotProperty> snapshots = new Vector<MR_SnapshotProperty>();
	private String volumeName = "";

	public MR_SnapshotVolume() {}

	public String getVolumeName() {
		return volumeName;
	}

	public short getwVolFsType() {
		return wVolFsType;
	}

	public int sizeof(PRCCSocket sock) {
		// 2 bytes for the short type and 4 for the count come before the snapshots and the
		// trailing name.
		int size = 2 + 4;
		for (MR_SnapshotProperty p : snapshots) {
			size += p.sizeof(sock);
		}
		return size + PRCCSocket.getIOWCStringOutputSize(volumeName, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		wVolFsType = in.readShort();
		int count = in.readInt();
		// A negative count stops the read here with an IOException. With zero, the loop reads
		// nothing and the volume name follows at once.
		if (count < 0) {
			throw new IOException("Invalid snapshot count: " + count);
		}
		Vector<MR_SnapshotProperty> v = new Vector<MR_SnapshotProperty>(count);
		for (int i = 0; i < count; i++) {
			MR_SnapshotProperty p = new MR_SnapshotProperty();
			p.read_object(sock, in, Tag);
			v.add(p);
		}
		// The list is replaced only after every snapshot has been read, so a failed read keeps the
		// previous snapshots.
		snapshots = v;
		volumeName = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(wVolFsType);
		out.writeInt(snapshots.size());
		for (MR_SnapshotProperty p : snapshots) {
			p.write_object(sock, out, Tag);
		}
		out.writeIOWCString(volumeName);
	}

	/** A new array of the volume's snapshots. */
	public MR_SnapshotProperty[] getAllSnapshots() {
		return snapshots.toArray(new MR_SnapshotProperty[0]);
	}
}
