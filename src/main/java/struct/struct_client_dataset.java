/*
 * Carries one dataset's settings and its rule list across a PRCCSocket in a fixed order: three
 * ints, two shorts, the rule count, each rule, then the name and the N-to-1 path. sizeof adds 20
 * bytes for the fixed fields and the count to each rule's own size and to the two string sizes.
 * read_object must read the fields in the same order that write_object writes them. The flag
 * helpers change dataFlag bit by bit, and the share-disk helpers pass volume lists down to every
 * rule.
 */
package struct;

import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A source dataset: its id, name, type, flags, mapping mode and rules. */
public class struct_client_dataset implements SocketSerializable, Cloneable {

	/** Bit of the dataset flags: the rules of the application are reversed. */
	public static final int DS_FLAG_REV_APP_RULE = 0x04;
	/** Value of mapMode: N source paths map to one target path. */
	public static final int MAP_MODE_N_TO_1 = 1;

	private int datasetID;
	private int dataFlag;
	private int mapMode;
	private short dsType;
	private short local;
	private Vector<struct_dataset_rule> drVector = new Vector<struct_dataset_rule>();
	private String datasetName = "";
	private String mapNto1Path = "";

	public struct_client_dataset() {}

	public int sizeof(PRCCSocket sock) {
		// The 20 bytes are datasetID, dataFlag and mapMode (4 bytes each), dsType and local (2
		// bytes each), and the int rule count.
		int size = 4 + 4 + 4 + 2 + 2 + 4;
		for (struct_dataset_rule rule : drVector) {
			size += rule.sizeof(sock);
		}
		return size + PRCCSocket.getIOWCStringOutputSize(datasetName, true)
				+ PRCCSocket.getIOWCStringOutputSize(mapNto1Path, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		datasetID = in.readInt();
		dataFlag = in.readInt();
		mapMode = in.readInt();
		dsType = in.readShort();
		local = in.readShort();
		int count = in.readInt();
		// A negative count is rejected before it reaches the Vector constructor, and a count of
		// zero gives an empty rule list. When this throws, the fields read above have already been
		// overwritten.
		if (count < 0) {
			throw new IOException("Invalid rule count: " + count);
		}
		Vector<struct_dataset_rule> rules = new Vector<struct_dataset_rule>(count);
		for (int i = 0; i < count; i++) {
			struct_dataset_rule rule = new struct_dataset_rule();
			rule.read_object(sock, in, Tag);
			rules.add(rule);
		}
		// The new list replaces the old one only after every rule has been read, so a failure
		// partway through the list keeps the previous rules.
		drVector = rules;
		datasetName = in.readIOWCString();
		mapNto1Path = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(datasetID);
		out.writeInt(dataFlag);
		out.writeInt(mapMode);
		out.writeShort(dsType);
		out.writeShort(local);
		// The count goes first so that read_object knows how many rules follow.
		out.writeInt(drVector.size());
		for (struct_dataset_rule rule : drVector) {
			rule.write_object(sock, out, Tag);
		}
		out.writeIOWCString(datasetName);
		out.writeIOWCString(mapNto1Path);
	}

	public int getDatasetID() {
		return datasetID;
	}

	public void setDatasetID(int id) {
		datasetID = id;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String name) {
		datasetName = name;
	}

	public boolean isThis(String name) {
		// Exact, case-sensitive match; null never matches.
		return null != name && name.equals(datasetName);
	}

	public short getDsType() {
		return dsType;
	}

	public void setDsType(short type) {
		dsType = type;
	}

	public void setLocal(boolean b) {
		// Stored as 1 or 0 in a short.
		local = (short) (b ? 1 : 0);
	}

	public int getDataFlag() {
		return dataFlag;
	}

	public void setDataFlag(int flag) {
		dataFlag = flag;
	}

	public void setDsFlag(int flag) {
		// Overwrites the whole flag word, the same as setDataFlag.
		dataFlag = flag;
	}

	public void appendDsFlag(int bits) {
		// ORs the bits in and leaves the other bits as they are.
		dataFlag |= bits;
	}

	public void deleteDsFlag(int bits) {
		// Clears only the given bits: 0x06 with bits 0x04 becomes 0x02.
		dataFlag &= ~bits;
	}

	public boolean isRevAppRule() {
		return (dataFlag & DS_FLAG_REV_APP_RULE) != 0;
	}

	public int getMapMode() {
		return mapMode;
	}

	public void setMapMode(int mode) {
		mapMode = mode;
	}

	public boolean isNtoOneMode() {
		return mapMode == MAP_MODE_N_TO_1;
	}

	public void setMapNto1Path(String path) {
		mapNto1Path = path;
	}

	/** A copy: the detail pane takes the rules it has shown off the list it gets. */
	public Vector<struct_dataset_rule> getDRVector() {
		// Only the list is new. The rule objects are shared, so changing a returned rule changes
		// this dataset.
		return new Vector<struct_dataset_rule>(drVector);
	}

	public void setDRVector(Vector<struct_dataset_rule> rules) {
		// Keeps the caller's vector itself, so later changes the caller makes to it show up here.
		drVector = rules;
	}

	public void clearShareDiskFlag() {
		// Run this before setShareDiskFlag when the disks change, because marking only sets
		// RULE_SHARE_DISK and never clears it.
		struct_dataset_rule.clearShareDiskFlag(drVector);
	}

	/** Marks each rule whose path lies on one of the volumes. */
	public void setShareDiskFlag(Collection<? extends String> volumes, boolean isLinux) {
		for (struct_dataset_rule rule : drVector) {
			rule.markShareDisk(volumes, isLinux);
		}
	}

	/** A copy with its own rule list (holding the same rules). */
	public struct_client_dataset clone() {
		try {
			struct_client_dataset copy = (struct_client_dataset) super.clone();
			// Without this the copy would share the vector, and adding or removing rules on one
			// would change both.
			copy.drVector = new Vector<struct_dataset_rule>(drVector);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
