/*
 * Describes one snapshot as fixed-width numbers, two nested 16-byte GUIDs and three strings.
 * read_object, write_object and sizeof all follow the same field order, so any new field must go
 * into all three at the same place.
 */
package struct.snapshot;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One snapshot of a volume: when and how it was taken, its state, its GUIDs, devices and description. */
public class MR_SnapshotProperty implements SocketSerializable {

	/** A 16-byte snapshot GUID; sent alone to revert (166) or, before V51, to delete (165). */
	public static class GUID implements SocketSerializable {
		public static final int SIZE = 16;

		/**
		 * getGUID hands out this array itself, not a copy. read_object swaps in a new array, so an
		 * array fetched earlier does not see later reads.
		 */
		private byte[] guid = new byte[SIZE];

		public GUID() {}

		public byte[] getGUID() {
			return guid;
		}

		public int sizeof(PRCCSocket sock) {
			return SIZE;
		}

		public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
			byte[] b = new byte[SIZE];
			in.readFully(b);
			guid = b;
		}

		public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
			// Arrays.copyOf pads a shorter array with zero bytes or cuts a longer one, so exactly
			// SIZE bytes go out whatever array the field holds.
			out.write(Arrays.copyOf(guid, SIZE));
		}
	}

	private int creationTimestamp;
	private int dataState;
	private int snapshotActionType;
	private short wVolFsType;
	private GUID snapshotGUID = new GUID();
	private GUID snapshotSetGUID = new GUID();
	private String desc = "";
	private String szDeviceName = "";
	private String snapshotDeviceName = "";

	public MR_SnapshotProperty() {}

	public int sizeof(PRCCSocket sock) {
		// The 4 + 4 + 4 + 2 match the three ints and the short written first; each string adds the
		// size PRCCSocket reports for it as written.
		return 4 + 4 + 4 + 2 + snapshotGUID.sizeof(sock) + snapshotSetGUID.sizeof(sock)
				+ PRCCSocket.getIOWCStringOutputSize(desc, true)
				+ PRCCSocket.getIOWCStringOutputSize(szDeviceName, true)
				+ PRCCSocket.getIOWCStringOutputSize(snapshotDeviceName, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		creationTimestamp = in.readInt();
		dataState = in.readInt();
		snapshotActionType = in.readInt();
		wVolFsType = in.readShort();
		snapshotGUID.read_object(sock, in, Tag);
		snapshotSetGUID.read_object(sock, in, Tag);
		desc = in.readIOWCString();
		szDeviceName = in.readIOWCString();
		snapshotDeviceName = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(creationTimestamp);
		out.writeInt(dataState);
		out.writeInt(snapshotActionType);
		out.writeShort(wVolFsType);
		snapshotGUID.write_object(sock, out, Tag);
		snapshotSetGUID.write_object(sock, out, Tag);
		out.writeIOWCString(desc);
		out.writeIOWCString(szDeviceName);
		out.writeIOWCString(snapshotDeviceName);
	}

	/** Seconds since 1970. */
	public int getCreationTimestamp() {
		return creationTimestamp;
	}

	/** The creation time as local "yyyy-MM-dd HH:mm:ss". */
	public String getCreationTimestampString() {
		// Masking with 0xFFFFFFFFL reads the int as unsigned, so -1 becomes 4294967295 seconds
		// rather than a date before 1970. Multiplying by 1000 gives the milliseconds Date takes.
		// The format uses the default time zone, and building a new SimpleDateFormat per call
		// keeps calls from sharing one.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((creationTimestamp & 0xFFFFFFFFL) * 1000L));
	}

	/** 0 bad, 1 good. */
	public int getDataState() {
		return dataState;
	}

	/** 1 auto, 2 manual, 3 schedule, 4 HA-auto. */
	public int getSnapshotActionType() {
		return snapshotActionType;
	}

	public short getwVolFsType() {
		return wVolFsType;
	}

	public GUID getSnapshotGUID() {
		return snapshotGUID;
	}

	public GUID getSnapshotSetGUID() {
		return snapshotSetGUID;
	}

	public String getDesc() {
		return desc;
	}

	public String getSzDeviceName() {
		return szDeviceName;
	}

	public String getSnapshotDeviceName() {
		return snapshotDeviceName;
	}
}
