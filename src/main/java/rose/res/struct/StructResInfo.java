/*
 * Serializes a job's resource summary as four ints (status, resource count, online count, IP
 * count) followed by that many IOWC strings, one per active IP. sizeof counts 16 bytes for the
 * ints plus each string's encoded size, which matches what write_object emits.
 */
package rose.res.struct;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The resource summary of one job: its state, how many resources it has and how many are online, its active IPs. */
public class StructResInfo implements SocketSerializable {

	public static final int STATUS_OFFLINE = 0;
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_ERROR = 2;

	private int status;
	private int resCount;
	private int onlineResCnt;
	private Vector<String> activeIps = new Vector<String>();

	public StructResInfo() {}

	public StructResInfo(int status, int resCount, int onlineResCnt, Vector<String> activeIps) {
		this.status = status;
		this.resCount = resCount;
		this.onlineResCnt = onlineResCnt;
		// The caller's vector is copied, so later changes to it don't reach this summary.
		this.activeIps = new Vector<String>(activeIps);
	}

	public int getStatus() {
		return status;
	}

	public boolean isErrorStatus() {
		return status == STATUS_ERROR;
	}

	public int getResCount() {
		return resCount;
	}

	public int getOnlineResCnt() {
		return onlineResCnt;
	}

	/**
	 * Returns the live vector, so changes made through it change this summary.
	 */
	public Vector<String> getActiveIps() {
		return activeIps;
	}

	/** The first active IP, or "" when none is active. */
	public String getFirstActiveIp() {
		return activeIps.isEmpty() ? "" : activeIps.get(0);
	}

	public int sizeof(PRCCSocket sock) {
		int size = 4 * 4;
		for (String ip : activeIps) {
			size += PRCCSocket.getIOWCStringOutputSize(ip, true);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		status = in.readInt();
		resCount = in.readInt();
		onlineResCnt = in.readInt();
		int count = in.readInt();
		// A negative count is rejected before allocation, since a Vector with negative capacity
		// would throw IllegalArgumentException rather than an IO fault.
		if (count < 0) {
			throw new IOException("Invalid IP count: " + count);
		}
		Vector<String> v = new Vector<String>(count);
		for (int i = 0; i < count; i++) {
			v.add(in.readIOWCString());
		}
		// Status and counts are already overwritten by this point; only the IP list stays
		// unchanged when reading a string fails.
		activeIps = v;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(status);
		out.writeInt(resCount);
		out.writeInt(onlineResCnt);
		out.writeInt(activeIps.size());
		for (String ip : activeIps) {
			out.writeIOWCString(ip);
		}
	}
}
