package struct.snapshot;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The snapshot schedule of one connection (query 167, set 168): interval in minutes (0 off) and how many to keep. */
public class MR_SnapshotSchedule implements SocketSerializable {

	private short wCnnID;
	private int interval;
	private int maxCount;

	public MR_SnapshotSchedule() {}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int sizeof(PRCCSocket sock) {
		return 2 + 4 + 4;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		wCnnID = in.readShort();
		interval = in.readInt();
		maxCount = in.readInt();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(wCnnID);
		out.writeInt(interval);
		out.writeInt(maxCount);
	}

	public void setWCnnID(int cnnID) {
		wCnnID = (short) cnnID;
	}

	/** Same schedule (interval and count); the connection id is not compared. */
	@Override
	public boolean equals(Object o) {
		return o instanceof MR_SnapshotSchedule && interval == ((MR_SnapshotSchedule) o).interval
				&& maxCount == ((MR_SnapshotSchedule) o).maxCount;
	}

	@Override
	public int hashCode() {
		return 31 * interval + maxCount;
	}
}
