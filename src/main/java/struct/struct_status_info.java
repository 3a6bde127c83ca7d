/*
 * Decodes and queries the HA status snapshot an agent sends. read_object fills server flags, jobs,
 * heartbeat paths, NICs, private-net states and bind paths in that wire order, and write_object
 * and sizeof follow the same order. Job accessors find a job by index or by a linear name scan,
 * and they return a fallback (-1, 0, false, OK or IDLE) when the job is missing. Path, NIC and
 * bind-path queries scan their lists by name, and static helpers turn an int state into a label,
 * colour or icon. isTheSameStatus compares two snapshots through the nested records' equals
 * methods.
 */
package struct;

import java.awt.Color;
import java.io.IOException;
import java.util.Objects;
import java.util.Vector;

import javax.swing.Icon;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import gui.GuiImages;

import sys.RoseConst;

/**
 * The HA status an agent reports on each poll: server flags, then the state of each job, each
 * heartbeat path, each HA NIC, each private net and each global bind path.
 * Path, private-net and NIC states: 0 unknown, 1 OK, 3 partly failed, other values failed.
 */
public class struct_status_info implements SocketSerializable {

	/** Steps of a job's rehearsal, in the order a rehearsal goes through them. */
	public enum RehearsalStep {
		/**
		 * The constant order is both the wire encoding and the ordering isBigger compares, so
		 * inserting or reordering constants changes how received codes decode; code 5, for
		 * example, is REHEARSAL_STEP_PREPARED.
		 */
		REHEARSAL_STEP_IDLE,
		REHEARSAL_STEP_PREPAREING_CNN,
		REHEARSAL_STEP_PREPAREING_CNN_ERR,
		REHEARSAL_STEP_PREPAREING_HA,
		REHEARSAL_STEP_PREPAREING_HA_ERR,
		REHEARSAL_STEP_PREPARED,
		REHEARSAL_STEP_FINISHING_HA,
		REHEARSAL_STEP_FINISHING_HA_ERR,
		REHEARSAL_STEP_FINISHING_CNN,
		REHEARSAL_STEP_FINISHING_CNN_ERR,
		REHEARSAL_STEP_FINISHED;

		/** Whether this step comes after step. */
		public boolean isBigger(RehearsalStep step) {
			// Compares positions in the declaration list; FINISHED.isBigger(PREPARED) is true
			// because 10 > 5.
			return ordinal() > step.ordinal();
		}

		/** The step of a wire code (its ordinal); unknown codes are IDLE. */
		static RehearsalStep valueOf(int code) {
			RehearsalStep[] all = values();
			// This overloads the enum's implicit valueOf(String) by parameter type. The range
			// check turns negative codes and codes of 11 or more into IDLE instead of letting the
			// array index throw.
			return code >= 0 && code < all.length ? all[code] : REHEARSAL_STEP_IDLE;
		}
	}

	/** The system-resource monitor's verdict on a job. */
	public enum SysResMonitorStatus {
		OK, WARNING, ERROR;

		/**
		 * Maps 0, 1 and 2 to OK, WARNING and ERROR by ordinal; any other code, including a
		 * negative short, reads as OK.
		 */
		static SysResMonitorStatus valueOf(int code) {
			SysResMonitorStatus[] all = values();
			return code >= 0 && code < all.length ? all[code] : OK;
		}
	}

	/** Bits of serverFlags. */
	public static final int SERVER_HA_LICENSE_PIRATE = 0x01;
	/**
	 * Each constant is a distinct bit, so several can be set at once; serverFlags 0x06 means
	 * sysmon enabled with a warning.
	 */
	public static final int SERVER_SYSMON_ENABLE = 0x02;
	public static final int SERVER_SYSMON_WARNING = 0x04;
	public static final int SERVER_SYSMON_ERROR = 0x08;

	/** Bits of a job's flags. */
	public static final int JOB_UPDATE_ONLINE = 0x0001;
	/**
	 * The sixteen job bits fill the low 16 bits of the int flags; 0x0101, for example, means
	 * JOB_UPDATE_ONLINE plus JOB_VOLUME_ONLINE.
	 */
	public static final int JOB_DETACHED = 0x0002;
	public static final int JOB_STOP_ERROR = 0x0004;
	public static final int JOB_MONITOR_ERROR = 0x0008;
	public static final int JOB_SYS_RES_ERROR = 0x0010;
	public static final int JOB_APPEND_APP_ERROR = 0x0020;
	public static final int JOB_MAIN_ERROR = 0x0040;
	public static final int JOB_SYS_RES_ENABLE = 0x0080;
	public static final int JOB_VOLUME_ONLINE = 0x0100;
	public static final int JOB_SHARE_DISK_ERROR = 0x0200;
	public static final int JOB_VOLUME_ENABLE = 0x0400;
	public static final int JOB_STANDBY_CAN_TAKEOVER = 0x0800;
	public static final int JOB_IP_RES_ERROR = 0x1000;
	public static final int JOB_ABT_RES_ERROR = 0x2000;
	public static final int JOB_RES_UPDATING = 0x4000;
	public static final int JOB_SYS_RES_MONITOR_ENABLE = 0x8000;

	/**
	 * Only 0, 1 and 3 have names; 2 and all other values fall to the default branches of the
	 * converters and colour helpers below.
	 */
	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_OK = 1;
	public static final int STATE_PART_ERROR = 3;

	/** The state of one job: 10 ints, 3 shorts, then its name. */
	static class JobStatus implements SocketSerializable {
		/**
		 * Field order here is the read and write order, so moving a field changes the wire layout.
		 */
		int appServiceState;
		int globalAppServiceState;
		int confState;
		int appState;
		int flags;
		int clearErrorFlag;
		int volumeError;
		int groupPathStatus;
		int globalPathStatus;
		int rehearsalTimeout;
		short rehearsalCurStep;
		short rehearsalAbortStep;
		short sysResMonitorStatus;
		String name = "";

		public int sizeof(PRCCSocket sock) {
			// Ten 4-byte ints and three 2-byte shorts give 46 fixed bytes before the name.
			return 10 * 4 + 3 * 2 + PRCCSocket.getIOWCStringOutputSize(name, true);
		}

		public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
			appServiceState = in.readInt();
			globalAppServiceState = in.readInt();
			confState = in.readInt();
			appState = in.readInt();
			flags = in.readInt();
			clearErrorFlag = in.readInt();
			volumeError = in.readInt();
			groupPathStatus = in.readInt();
			globalPathStatus = in.readInt();
			rehearsalTimeout = in.readInt();
			// The three shorts hold the rehearsal step codes and the monitor status code, which
			// the enums' valueOf decodes later.
			rehearsalCurStep = in.readShort();
			rehearsalAbortStep = in.readShort();
			sysResMonitorStatus = in.readShort();
			name = in.readIOWCString();
		}

		public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
			out.writeInt(appServiceState);
			out.writeInt(globalAppServiceState);
			out.writeInt(confState);
			out.writeInt(appState);
			out.writeInt(flags);
			out.writeInt(clearErrorFlag);
			out.writeInt(volumeError);
			out.writeInt(groupPathStatus);
			out.writeInt(globalPathStatus);
			out.writeInt(rehearsalTimeout);
			out.writeShort(rehearsalCurStep);
			out.writeShort(rehearsalAbortStep);
			out.writeShort(sysResMonitorStatus);
			out.writeIOWCString(name);
		}

		boolean isFlag(int bit) {
			return (flags & bit) != 0;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof JobStatus)) {
				return false;
			}
			JobStatus j = (JobStatus) o;
			// Every wire field takes part, so any change between polls makes the job unequal and
			// isTheSameStatus false.
			return appServiceState == j.appServiceState && globalAppServiceState == j.globalAppServiceState
					&& confState == j.confState && appState == j.appState && flags == j.flags
					&& clearErrorFlag == j.clearErrorFlag && volumeError == j.volumeError
					&& groupPathStatus == j.groupPathStatus && globalPathStatus == j.globalPathStatus
					&& rehearsalTimeout == j.rehearsalTimeout && rehearsalCurStep == j.rehearsalCurStep
					&& rehearsalAbortStep == j.rehearsalAbortStep && sysResMonitorStatus == j.sysResMonitorStatus
					&& name.equals(j.name);
		}

		@Override
		public int hashCode() {
			// Hashes a subset of the fields equals compares, so equal jobs still get equal hashes.
			return Objects.hash(name, appServiceState, flags);
		}
	}

	/** The state of one named item (heartbeat path, NIC, bind path): int state, then its name. */
	static class NamedState implements SocketSerializable {
		int state;
		String name = "";

		public int sizeof(PRCCSocket sock) {
			return 4 + PRCCSocket.getIOWCStringOutputSize(name, true);
		}

		public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
			state = in.readInt();
			name = in.readIOWCString();
		}

		public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
			out.writeInt(state);
			out.writeIOWCString(name);
		}

		@Override
		public boolean equals(Object o) {
			// Equal only when both state and name match; a NamedState never equals a JobStatus.
			return o instanceof NamedState && state == ((NamedState) o).state && name.equals(((NamedState) o).name);
		}

		@Override
		public int hashCode() {
			return Objects.hash(name, state);
		}
	}

	/**
	 * serverFlags holds the SERVER_ bits; the lists start empty, so queries work before the first
	 * read.
	 */
	int serverFlags;
	Vector<JobStatus> jobs = new Vector<JobStatus>();
	Vector<NamedState> paths = new Vector<NamedState>();
	Vector<NamedState> nics = new Vector<NamedState>();
	/**
	 * Private nets carry only an int state each and no name, so they are found by position.
	 */
	Vector<Integer> privateNets = new Vector<Integer>();
	Vector<NamedState> bindPaths = new Vector<NamedState>();

	public struct_status_info() {}

	public int sizeof(PRCCSocket sock) {
		// The fixed part is 4 for serverFlags, five 4-byte counts and 4 per private-net state; two
		// private nets and no other entries give 4 + 20 + 8 = 32.
		int size = 4 + 4 * 5 + 4 * privateNets.size();
		for (JobStatus job : jobs) {
			size += job.sizeof(sock);
		}
		for (Vector<NamedState> list : namedLists()) {
			for (NamedState item : list) {
				size += item.sizeof(sock);
			}
		}
		return size;
	}

	/**
	 * Groups the three lists that share the NamedState layout so sizeof can sum them in one loop;
	 * their order here does not affect the size.
	 */
	private Vector<NamedState>[] namedLists() {
		@SuppressWarnings("unchecked")
		Vector<NamedState>[] lists = new Vector[] { paths, nics, bindPaths };
		return lists;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		serverFlags = in.readInt();
		// Jobs follow the flags; every read below must mirror the order in write_object.
		int count = readCount(in);
		Vector<JobStatus> j = new Vector<JobStatus>(count);
		for (int i = 0; i < count; i++) {
			JobStatus job = new JobStatus();
			job.read_object(sock, in, Tag);
			j.add(job);
		}
		// Heartbeat paths come next, then NICs, each as a count followed by named states.
		Vector<NamedState> p = readNamed(sock, in, Tag);
		Vector<NamedState> n = readNamed(sock, in, Tag);
		count = readCount(in);
		Vector<Integer> pn = new Vector<Integer>(count);
		for (int i = 0; i < count; i++) {
			pn.add(in.readInt());
		}
		Vector<NamedState> b = readNamed(sock, in, Tag);
		// Fields change only after every part has decoded, so an exception earlier leaves the
		// previous snapshot as it was.
		jobs = j;
		paths = p;
		nics = n;
		privateNets = pn;
		bindPaths = b;
	}

	/**
	 * Negative counts are rejected before they reach the Vector constructor, which refuses a
	 * negative capacity.
	 */
	private static int readCount(SocketInput in) throws IOException {
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid status count: " + count);
		}
		return count;
	}

	private static Vector<NamedState> readNamed(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = readCount(in);
		Vector<NamedState> list = new Vector<NamedState>(count);
		for (int i = 0; i < count; i++) {
			NamedState item = new NamedState();
			item.read_object(sock, in, Tag);
			list.add(item);
		}
		return list;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(serverFlags);
		out.writeInt(jobs.size());
		for (JobStatus job : jobs) {
			job.write_object(sock, out, Tag);
		}
		writeNamed(sock, out, Tag, paths);
		writeNamed(sock, out, Tag, nics);
		out.writeInt(privateNets.size());
		for (int state : privateNets) {
			out.writeInt(state);
		}
		writeNamed(sock, out, Tag, bindPaths);
	}

	private static void writeNamed(PRCCSocket sock, SocketOutput out, Object Tag, Vector<NamedState> list) throws Exception {
		out.writeInt(list.size());
		for (NamedState item : list) {
			item.write_object(sock, out, Tag);
		}
	}

	/** Whether other holds the same status; null is never the same. */
	public boolean isTheSameStatus(struct_status_info other) {
		// Vector.equals compares element by element in order, so the same jobs in another order
		// count as a different status.
		return null != other && serverFlags == other.serverFlags && jobs.equals(other.jobs)
				&& paths.equals(other.paths) && nics.equals(other.nics)
				&& privateNets.equals(other.privateNets) && bindPaths.equals(other.bindPaths);
	}

	// ---- server ----------------------------------------------------------------------------

	public boolean isServerHaLicensePirate() {
		return (serverFlags & SERVER_HA_LICENSE_PIRATE) != 0;
	}

	public boolean isServerSysMonEnable() {
		return (serverFlags & SERVER_SYSMON_ENABLE) != 0;
	}

	public boolean isServerSysMonWarning() {
		return (serverFlags & SERVER_SYSMON_WARNING) != 0;
	}

	public boolean isServerSysMonError() {
		return (serverFlags & SERVER_SYSMON_ERROR) != 0;
	}

	// ---- jobs ------------------------------------------------------------------------------

	/** The index of the job, or -1. */
	public int indexOfJobName(String jobName) {
		// Exact, case-sensitive match; with duplicate names the first one wins, and a null name
		// matches nothing and gives -1.
		for (int i = 0; i < jobs.size(); i++) {
			if (jobs.get(i).name.equals(jobName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same result as indexOfJobName under a second name.
	 */
	public int getJobIndex(String jobName) {
		return indexOfJobName(jobName);
	}

	private JobStatus job(int index) {
		// Gives null for -1 or any out-of-range index, and every accessor below turns that into
		// its fallback value.
		return index >= 0 && index < jobs.size() ? jobs.get(index) : null;
	}

	private JobStatus job(String jobName) {
		return job(indexOfJobName(jobName));
	}

	private static boolean isFlag(JobStatus job, int bit) {
		// A missing job reads as every flag clear.
		return null != job && job.isFlag(bit);
	}

	/** The job's state, or -1 for an unknown job. */
	public int getAppServiceState(int index) {
		JobStatus job = job(index);
		return null == job ? -1 : job.appServiceState;
	}

	public int getAppServiceState(String jobName) {
		return getAppServiceState(indexOfJobName(jobName));
	}

	/** The job's global state, or -1 for an unknown job. */
	public int getGlobalAppServiceState(int index) {
		JobStatus job = job(index);
		return null == job ? -1 : job.globalAppServiceState;
	}

	public int getGlobalAppServiceState(String jobName) {
		return getGlobalAppServiceState(indexOfJobName(jobName));
	}

	public int getJobConfState(int index) {
		JobStatus job = job(index);
		return null == job ? -1 : job.confState;
	}

	public int getJobAppState(int index) {
		JobStatus job = job(index);
		return null == job ? -1 : job.appState;
	}

	public int getClearErrorFlag(int index) {
		JobStatus job = job(index);
		// Unlike the state getters, a missing job gives 0 here, not -1.
		return null == job ? 0 : job.clearErrorFlag;
	}

	/** The job's count of volume errors, 0 for an unknown job. */
	public int getJobVolumeError(String jobName) {
		JobStatus job = job(jobName);
		return null == job ? 0 : job.volumeError;
	}

	public boolean isJobUpdateOnline(int index) {
		return isFlag(job(index), JOB_UPDATE_ONLINE);
	}

	public boolean isJobUpdateOnline(String jobName) {
		return isFlag(job(jobName), JOB_UPDATE_ONLINE);
	}

	public boolean isJobDetached(int index) {
		return isFlag(job(index), JOB_DETACHED);
	}

	public boolean isJobDetached(String jobName) {
		return isFlag(job(jobName), JOB_DETACHED);
	}

	public boolean isAppServiceStateStopError(int index) {
		return isFlag(job(index), JOB_STOP_ERROR);
	}

	public boolean getJobMonitorError(int index) {
		return isFlag(job(index), JOB_MONITOR_ERROR);
	}

	public boolean getJobSysResError(int index) {
		return isFlag(job(index), JOB_SYS_RES_ERROR);
	}

	public boolean getAppendAppError(int index) {
		return isFlag(job(index), JOB_APPEND_APP_ERROR);
	}

	public boolean isJobMainError(int index) {
		return isFlag(job(index), JOB_MAIN_ERROR);
	}

	public boolean isJobSysResEnable(int index) {
		return isFlag(job(index), JOB_SYS_RES_ENABLE);
	}

	public boolean isVolumeOnline(int index) {
		return isFlag(job(index), JOB_VOLUME_ONLINE);
	}

	public boolean isJobShareDiskError(int index) {
		return isFlag(job(index), JOB_SHARE_DISK_ERROR);
	}

	public boolean isJobVolumeEnable(int index) {
		return isFlag(job(index), JOB_VOLUME_ENABLE);
	}

	public boolean isJobVolumeEnable(String jobName) {
		return isFlag(job(jobName), JOB_VOLUME_ENABLE);
	}

	public boolean isStandbyServerCanTakeover(int index) {
		return isFlag(job(index), JOB_STANDBY_CAN_TAKEOVER);
	}

	public boolean isJobIpResError(int index) {
		return isFlag(job(index), JOB_IP_RES_ERROR);
	}

	public boolean isJobAbtResError(int index) {
		return isFlag(job(index), JOB_ABT_RES_ERROR);
	}

	public boolean isJobResUpdating(String jobName) {
		return isFlag(job(jobName), JOB_RES_UPDATING);
	}

	public boolean isSysResMonitorEnable(String jobName) {
		return isFlag(job(jobName), JOB_SYS_RES_MONITOR_ENABLE);
	}

	/** The monitor's verdict on the job; OK for an unknown job. */
	public SysResMonitorStatus getSysResMonitorStatus(String jobName) {
		JobStatus job = job(jobName);
		// The short is widened to int for valueOf, and codes outside 0 to 2 read as OK.
		return null == job ? SysResMonitorStatus.OK : SysResMonitorStatus.valueOf(job.sysResMonitorStatus);
	}

	public RehearsalStep getRehearsalCurStep(int index) {
		JobStatus job = job(index);
		// Code 5 gives REHEARSAL_STEP_PREPARED, and code 11 or -1 gives IDLE.
		return null == job ? RehearsalStep.REHEARSAL_STEP_IDLE : RehearsalStep.valueOf(job.rehearsalCurStep);
	}

	public RehearsalStep getRehearsalCurStep(String jobName) {
		return getRehearsalCurStep(indexOfJobName(jobName));
	}

	/** The step at which the job's last rehearsal stopped; IDLE when none did. */
	public RehearsalStep getRehearsalAbortStep(String jobName) {
		JobStatus job = job(jobName);
		return null == job ? RehearsalStep.REHEARSAL_STEP_IDLE : RehearsalStep.valueOf(job.rehearsalAbortStep);
	}

	/** The rehearsal's time limit; 0 means none. */
	public int getRehearsalTimeout(String jobName) {
		JobStatus job = job(jobName);
		return null == job ? 0 : job.rehearsalTimeout;
	}

	/** The state of the heartbeats of the job's HA group; 0 for an unknown job. */
	public int getGroupPathStatus(String jobName) {
		JobStatus job = job(jobName);
		return null == job ? STATE_UNKNOWN : job.groupPathStatus;
	}

	/** The state of the heartbeats of the job's global; 0 for an unknown job. */
	public int getGlobalPathStatus(String jobName) {
		JobStatus job = job(jobName);
		return null == job ? STATE_UNKNOWN : job.globalPathStatus;
	}

	// ---- paths, NICs, private nets ---------------------------------------------------------

	private static int stateOf(Vector<NamedState> list, String name) {
		// The first item with an exactly matching name wins; no match returns 0, the same value as
		// an explicit unknown state.
		for (NamedState item : list) {
			if (item.name.equals(name)) {
				return item.state;
			}
		}
		return STATE_UNKNOWN;
	}

	public int getPathState(String pathName) {
		return stateOf(paths, pathName);
	}

	public String getPathStateDesc(String pathName) {
		// Reuses the private-net labels, so a path state of 3 reads as Partly Error.
		return ConverPrivateNetStateString(getPathState(pathName));
	}

	public int getGlobalBindPathStatus(String name) {
		return stateOf(bindPaths, name);
	}

	public int getNicState(String nicAliasName) {
		return stateOf(nics, nicAliasName);
	}

	public int getPrivateNetCount() {
		return privateNets.size();
	}

	/** The state of private net index; 0 when there is no such net. */
	public int getPrivateNetState(int index) {
		// Unboxes the stored Integer; a negative or past-the-end index gives 0.
		return index >= 0 && index < privateNets.size() ? privateNets.get(index) : STATE_UNKNOWN;
	}

	public static String ConverPrivateNetStateString(int state) {
		switch (state) {
		case STATE_UNKNOWN:
			return "Unknown";
		case STATE_OK:
			return "OK";
		case STATE_PART_ERROR:
			return "Partly Error";
		default:
			return "Error";
		}
	}

	/**
	 * Has no case for 3, so a partly failed NIC reads as Error.
	 */
	public static String ConverNicStageString(int state) {
		switch (state) {
		case STATE_UNKNOWN:
			return "Unknown";
		case STATE_OK:
			return "OK";
		default:
			return "Error";
		}
	}

	/**
	 * Unknown (0) has no case here and takes the error colour, while the labels above call it
	 * Unknown.
	 */
	public static Color getHbtStateColor(int state) {
		switch (state) {
		case STATE_OK:
			return RoseConst.COLOR_NORMAL;
		case STATE_PART_ERROR:
			return RoseConst.COLOR_DARK_YELLOW;
		default:
			return RoseConst.COLOR_ERROR;
		}
	}

	public static Color getNicStateColor(int state) {
		// Only 1 gives the normal colour; 0 and 3 both show as errors.
		return STATE_OK == state ? RoseConst.COLOR_NORMAL : RoseConst.COLOR_ERROR;
	}

	public static Icon getHbtStateIcon(int state) {
		// Same mapping as getHbtStateColor: 0 gets the error icon.
		switch (state) {
		case STATE_OK:
			return GuiImages.opt_icon_view_heartbeat_normal;
		case STATE_PART_ERROR:
			return GuiImages.opt_icon_view_heartbeat_part_error;
		default:
			return GuiImages.opt_icon_view_heartbeat_error;
		}
	}
}
