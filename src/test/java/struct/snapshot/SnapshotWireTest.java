/*
 * Writes a snapshot volume list by hand in the wire layout and decodes it with protocol version
 * 60. It checks sizeof and that re-encoding gives identical bytes. It then decodes the single
 * volume on its own to read one snapshot's properties. From those it builds a removal request,
 * which must round-trip and whose GUID must encode to exactly its 16 raw bytes.
 */
package struct.snapshot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import network.PRCCSocket;
import network.SocketOutput;

/** Snapshot volumes read back equal, and the delete request carries the snapshot's GUID. */
class SnapshotWireTest {

	/**
	 * Sixteen distinct bytes, so a misplaced or reversed GUID shows up in the array comparisons.
	 */
	private static final byte[] GUID = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };

	/**
	 * The fields follow the layout the decoder reads. First comes the volume count, then each
	 * volume's fs type and snapshot count. Each snapshot then has three ints, its fs type, the
	 * GUID, a second 16-byte block and four strings.
	 */
	private static byte[] volumeAll() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		SocketOutput out = new SocketOutput(buf);
		out.writeInt(1);							// one volume
		out.writeShort(MR_SnapshotVolume.VOLUME_FS_TYPE_ROSE_SNAPSHOT);
		out.writeInt(1);							// one snapshot
		out.writeInt(1000);
		out.writeInt(1);
		out.writeInt(2);
		out.writeShort(MR_SnapshotVolume.VOLUME_FS_TYPE_ROSE_SNAPSHOT);
		out.write(GUID);
		out.write(new byte[16]);
		out.writeIOWCString("before upgrade");
		out.writeIOWCString("/dev/sdb1");
		out.writeIOWCString("/dev/snap1");
		out.writeIOWCString("/data");
		out.flush();
		return buf.toByteArray();
	}

	@Test
	void volumesReadBackEqualAndDeleteCarriesTheGuid() throws Exception {
		PRCCSocket sock = new PRCCSocket(60);
		byte[] bytes = volumeAll();
		MR_SnapshotVolumeAll all = new MR_SnapshotVolumeAll();
		sock.decode(bytes, all, null);
		assertEquals(bytes.length, all.sizeof(sock));
		assertArrayEquals(bytes, sock.encode(all, null));

		MR_SnapshotVolume volume = new MR_SnapshotVolume();
		// Skipping the first 4 bytes, which hold the volume count int, leaves exactly one volume's
		// bytes for MR_SnapshotVolume to decode on its own.
		sock.decode(java.util.Arrays.copyOfRange(bytes, 4, bytes.length), volume, null);
		MR_SnapshotProperty p = volume.getAllSnapshots()[0];
		assertEquals(1000, p.getCreationTimestamp());
		assertEquals(1, p.getDataState());
		assertEquals(2, p.getSnapshotActionType());
		assertEquals("before upgrade", p.getDesc());
		assertEquals("/dev/sdb1", p.getSzDeviceName());
		assertArrayEquals(GUID, p.getSnapshotGUID().getGUID());

		// The request takes the fs type and GUID from the decoded property, and the device name
		// becomes the snapshot name.
		struct_remove_snapshot remove = new struct_remove_snapshot(p.getwVolFsType(), p.getSnapshotGUID());
		remove.setSzSnapName(p.getSzDeviceName());
		struct_remove_snapshot back = new struct_remove_snapshot();
		byte[] req = sock.encode(remove, null);
		assertEquals(remove.sizeof(sock), req.length);
		sock.decode(req, back, null);
		assertArrayEquals(GUID, back.getGuid().getGUID());
		assertArrayEquals(req, sock.encode(back, null));
		// A GUID encodes as its raw 16 bytes with no length prefix.
		assertArrayEquals(GUID, sock.encode(remove.getGuid(), null));
	}
}
