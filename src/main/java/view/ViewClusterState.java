package view;

/**
 * Display state shared by the two server boxes of one cluster box: whether the two servers are in
 * one HA group, whether that group is idle, how many servers are logged on and how many heartbeat
 * paths are OK.
 */
public class ViewClusterState {

	private final Object lock = new Object();
	private boolean twoServerInSameGroup = false;
	private boolean twoServerFree = false;
	private int logonServerCount = 0;
	private int okPathCount = 0;

	public ViewClusterState() {
	}

	public boolean TwoServerInSameGroup() {
		synchronized (lock) {
			return twoServerInSameGroup;
		}
	}

	public void setTwoServerGroupState(boolean sameGroup) {
		synchronized (lock) {
			twoServerInSameGroup = sameGroup;
		}
	}

	public boolean TwoServerIsFree() {
		synchronized (lock) {
			return twoServerFree;
		}
	}

	public void setTwoServerFreeState(boolean free) {
		synchronized (lock) {
			twoServerFree = free;
		}
	}

	public int getLogonServerCount() {
		synchronized (lock) {
			return logonServerCount;
		}
	}

	public void setLogonServerCount(int count) {
		synchronized (lock) {
			logonServerCount = count;
		}
	}

	public int getOkPathCount() {
		synchronized (lock) {
			return okPathCount;
		}
	}

	public void setOkPathCount(int count) {
		synchronized (lock) {
			okPathCount = count;
		}
	}
}
