/*
 * Describes one shared disk as nine ints followed by three strings, moved over a PRCCSocket in
 * that exact order. Setters cover the disk numbers, check settings and names. The two disk ids,
 * diskFlag and mountPointCnt have no setter and change only through read_object or clone.
 * struct_dataset_rule compares rule paths against the mount point to mark shared-disk rules.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One shared disk of a job: the disk on the active and on the standby host, its mount point and checks. */
public class struct_res_disk_data implements SocketSerializable, Cloneable {

	private int activeDiskNo;
	private int activeDiskId;
	private int standbyDiskNo;
	private int standbyDiskId;
	private int checkTimeout;
	private int diskFlag;
	private int fsCheckType;
	private int hardLock;
	private int mountPointCnt;
	private String activeDevName = "";
	private String standbyDevName = "";
	private String mountPoint = "";

	public struct_res_disk_data() {}

	public int sizeof(PRCCSocket sock) {
		// 36 bytes for the nine ints, activeDiskNo through mountPointCnt, plus the sizes of the
		// three strings.
		return 9 * 4 + PRCCSocket.getIOWCStringOutputSize(activeDevName, true)
				+ PRCCSocket.getIOWCStringOutputSize(standbyDevName, true)
				+ PRCCSocket.getIOWCStringOutputSize(mountPoint, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		// The read order must match write_object field for field. Swapping two ints would mix up
		// values of the same type without any error.
		activeDiskNo = in.readInt();
		activeDiskId = in.readInt();
		standbyDiskNo = in.readInt();
		standbyDiskId = in.readInt();
		checkTimeout = in.readInt();
		diskFlag = in.readInt();
		fsCheckType = in.readInt();
		hardLock = in.readInt();
		mountPointCnt = in.readInt();
		activeDevName = in.readIOWCString();
		standbyDevName = in.readIOWCString();
		mountPoint = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(activeDiskNo);
		out.writeInt(activeDiskId);
		out.writeInt(standbyDiskNo);
		out.writeInt(standbyDiskId);
		out.writeInt(checkTimeout);
		out.writeInt(diskFlag);
		out.writeInt(fsCheckType);
		out.writeInt(hardLock);
		out.writeInt(mountPointCnt);
		out.writeIOWCString(activeDevName);
		out.writeIOWCString(standbyDevName);
		out.writeIOWCString(mountPoint);
	}

	public int getActiveDiskNo() {
		return activeDiskNo;
	}

	public Integer getActiveDiskId() {
		// Autoboxes the int, so the result is never null.
		return activeDiskId;
	}

	/** The disk id as text. */
	public String getActiveDiskIdStr() {
		// The id as decimal text; for example, 12 gives "12".
		return Integer.toString(activeDiskId);
	}

	public int getStandbyDiskNo() {
		return standbyDiskNo;
	}

	public Integer getStandbyDiskId() {
		return standbyDiskId;
	}

	/** The disk id as text. */
	public String getStandbyDiskIdStr() {
		return Integer.toString(standbyDiskId);
	}

	public int getCheckTimeout() {
		return checkTimeout;
	}

	public int getDiskFlag() {
		return diskFlag;
	}

	public int getFsCheckType() {
		return fsCheckType;
	}

	public int getHardLock() {
		return hardLock;
	}

	public int getMountPointCnt() {
		return mountPointCnt;
	}

	public String getActiveDevName() {
		return activeDevName;
	}

	public String getStandbyDevName() {
		return standbyDevName;
	}

	public String getMountPoint() {
		return mountPoint;
	}

	public void setActiveDiskNo(int activeDiskNo) {
		this.activeDiskNo = activeDiskNo;
	}

	public void setStandbyDiskNo(int standbyDiskNo) {
		this.standbyDiskNo = standbyDiskNo;
	}

	public void setCheckTimeout(int checkTimeout) {
		this.checkTimeout = checkTimeout;
	}

	public void setFsCheckType(int fsCheckType) {
		this.fsCheckType = fsCheckType;
	}

	public void setHardLock(int hardLock) {
		this.hardLock = hardLock;
	}

	public void setActiveDevName(String activeDevName) {
		this.activeDevName = activeDevName;
	}

	public void setStandbyDevName(String standbyDevName) {
		this.standbyDevName = standbyDevName;
	}

	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	/** A field-by-field copy (all fields are values or immutable strings). */
	public struct_res_disk_data clone() {
		try {
			// Copies every field, and the copy shares the same string references.
			return (struct_res_disk_data) super.clone();
		} catch (CloneNotSupportedException e) {
			// Never reached, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
