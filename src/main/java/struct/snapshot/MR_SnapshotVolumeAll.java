/*
 * Reads and writes a list of snapshot volumes, each carrying its own snapshots, so one message
 * nests count, volume, count, snapshot.
 */
package struct.snapshot;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The snapshot volumes of a dataset (reply of 163 and 164): an int count, then each volume. */
public class MR_SnapshotVolumeAll implements SocketSerializable {

	private Vector<MR_SnapshotVolume> list = new Vector<MR_SnapshotVolume>();

	public MR_SnapshotVolumeAll() {}

	/**
	 * The live list is returned, so changes to it change what write_object sends and what sizeof
	 * counts.
	 */
	public Vector<MR_SnapshotVolume> getVolumeList() {
		return list;
	}

	public int sizeof(PRCCSocket sock) {
		int size = 4;
		for (MR_SnapshotVolume e : list) {
			size += e.sizeof(sock);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		if (count < 0) {
			// Rejecting a negative count here, before the vector is built, keeps a negative
			// capacity away from Vector, which refuses one.
			throw new IOException("Invalid count: " + count);
		}
		Vector<MR_SnapshotVolume> v = new Vector<MR_SnapshotVolume>(count);
		for (int i = 0; i < count; i++) {
			MR_SnapshotVolume e = new MR_SnapshotVolume();
			e.read_object(sock, in, Tag);
			v.add(e);
		}
		list = v;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(list.size());
		for (MR_SnapshotVolume e : list) {
			e.write_object(sock, out, Tag);
		}
	}
}
