/*
 * Models one dataset rule as an id, a flag word and two strings, moved over a PRCCSocket in that
 * order. Each is/set pair tests or changes one bit of flags through isFlag and setFlag. isOnVolume
 * and markShareDisk decide whether the rule's path lies under a shared-disk mount point, and if it
 * does, set RULE_SHARE_DISK. The static helpers apply marking or clearing to a whole list of
 * rules.
 */
package struct;

import java.util.Collection;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** One rule of a dataset: a path and its flags (include, recurse, directory …), and its mapped path. */
public class struct_dataset_rule implements SocketSerializable {

	/** Bits of flags. */
	public static final int RULE_INCLUDE = 0x0001;
	public static final int RULE_RECSUB = 0x0002;
	public static final int RULE_DIR = 0x0004;
	public static final int RULE_CHECK_POINT = 0x0008;
	public static final int RULE_USE_PAGEFILE = 0x0010;
	public static final int RULE_NOT_TARGET_LOCK = 0x0020;
	/** The rule belongs to an application, so it cannot be mapped. */
	public static final int RULE_APP = 0x0040;
	/** The path lies on a shared disk of the job. */
	public static final int RULE_SHARE_DISK = 0x0080;
	/** An internal rule the agent does not show. */
	public static final int RULE_HIDDEN = 0x0100;

	/**
	 * Public, so other code can read or write it directly; Clone copies it, and it is sent first
	 * on the wire.
	 */
	public int ruleId;
	private int flags;
	private String path = "";
	private String uiMapRulePath = "";

	public struct_dataset_rule() {}

	public int sizeof(PRCCSocket sock) {
		// Two ints (ruleId and flags) plus the sizes of the two strings, in the order write_object
		// writes them.
		return 4 + 4 + PRCCSocket.getIOWCStringOutputSize(path, true) + PRCCSocket.getIOWCStringOutputSize(uiMapRulePath, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		ruleId = in.readInt();
		flags = in.readInt();
		path = in.readIOWCString();
		uiMapRulePath = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(ruleId);
		out.writeInt(flags);
		out.writeIOWCString(path);
		out.writeIOWCString(uiMapRulePath);
	}

	/**
	 * Strings cannot change, so copying the references gives a separate rule.
	 */
	public struct_dataset_rule Clone() {
		struct_dataset_rule rule = new struct_dataset_rule();
		rule.ruleId = ruleId;
		rule.flags = flags;
		rule.path = path;
		rule.uiMapRulePath = uiMapRulePath;
		return rule;
	}

	@Override
	public struct_dataset_rule clone() {
		return Clone();
	}

	private boolean isFlag(int bit) {
		return (flags & bit) != 0;
	}

	private void setFlag(int bit, boolean b) {
		// Sets or clears one bit and leaves the rest: flags 0x0005 with setFlag(RULE_DIR, false)
		// becomes 0x0001.
		flags = b ? (flags | bit) : (flags & ~bit);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUiMapRulePath() {
		return uiMapRulePath;
	}

	public void setUiMapRulePath(String uiMapRulePath) {
		this.uiMapRulePath = uiMapRulePath;
	}

	public boolean isSamUIMapRulePath(String p) {
		return null != p && p.equals(uiMapRulePath);
	}

	public boolean isThis(String p) {
		return null != p && p.equals(path);
	}

	public boolean isInclude() {
		return isFlag(RULE_INCLUDE);
	}

	public void setInclude(boolean b) {
		setFlag(RULE_INCLUDE, b);
	}

	public boolean isRecsub() {
		return isFlag(RULE_RECSUB);
	}

	public void setRecsub(boolean b) {
		setFlag(RULE_RECSUB, b);
	}

	public boolean isDirRule() {
		return isFlag(RULE_DIR);
	}

	public void setDirRule(boolean b) {
		setFlag(RULE_DIR, b);
	}

	public boolean isCheckPoint() {
		return isFlag(RULE_CHECK_POINT);
	}

	public void setCheckPoint(boolean b) {
		setFlag(RULE_CHECK_POINT, b);
	}

	public boolean isUsePagefile() {
		return isFlag(RULE_USE_PAGEFILE);
	}

	public void setUsePagefile(boolean b) {
		setFlag(RULE_USE_PAGEFILE, b);
	}

	public boolean isNotTargetLock() {
		return isFlag(RULE_NOT_TARGET_LOCK);
	}

	public void setNotTargetLock(boolean b) {
		setFlag(RULE_NOT_TARGET_LOCK, b);
	}

	public void setApp(boolean b) {
		setFlag(RULE_APP, b);
	}

	/** A user rule, not one of an application. */
	public boolean isCanMapApp() {
		// An inverted test: true when RULE_APP is clear.
		return !isFlag(RULE_APP);
	}

	public boolean isVisiable() {
		// True unless RULE_HIDDEN is set.
		return !isFlag(RULE_HIDDEN);
	}

	/** Whether path lies on the volume or mount point vol (case-insensitive unless Linux). */
	public static boolean isOnVolume(String path, String vol, boolean isLinux) {
		if (null == path || null == vol || vol.isEmpty()) {
			return false;
		}
		// A prefix test that ignores case when the host is not Linux.
		if (!path.regionMatches(!isLinux, 0, vol, 0, vol.length())) {
			return false;
		}
		// The path is exactly the volume.
		if (path.length() == vol.length()) {
			return true;
		}
		char last = vol.charAt(vol.length() - 1);
		char next = path.charAt(vol.length());
		// Accepts only a prefix that ends on a separator boundary. On Linux, /mnt/data matches
		// /mnt/data/x but not /mnt/data2/x. On Windows, c: matches C:\data because the volume ends
		// in a colon.
		return last == '/' || last == '\\' || (!isLinux && last == ':') || next == '/' || next == '\\';
	}

	void markShareDisk(Collection<? extends String> volumes, boolean isLinux) {
		for (String vol : volumes) {
			if (isOnVolume(path, vol, isLinux)) {
				// Stops at the first matching volume. The bit is only ever set here, never
				// cleared.
				setFlag(RULE_SHARE_DISK, true);
				return;
			}
		}
	}

	public static void clearShareDiskFlag(Vector<struct_dataset_rule> rules) {
		for (struct_dataset_rule rule : rules) {
			rule.setFlag(RULE_SHARE_DISK, false);
		}
	}

	/** Marks each rule whose path lies on the mount point of one of the disks. */
	public static void setShareDiskFlag(Vector<struct_dataset_rule> rules, Vector<struct_res_disk_data> disks, boolean isLinux) {
		Vector<String> volumes = new Vector<String>();
		for (struct_res_disk_data disk : disks) {
			// Only mount points are compared; the other disk fields are ignored.
			volumes.add(disk.getMountPoint());
		}
		for (struct_dataset_rule rule : rules) {
			rule.markShareDisk(volumes, isLinux);
		}
	}
}
