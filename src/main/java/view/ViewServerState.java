/*
 * Holds one server box's display flags and counts behind a single lock, each read or written in
 * its own synchronized block, so a reader sees a whole value but two fields read one after another
 * may come from different updates. Questions about the whole cluster go through the
 * ViewClusterState given to setClusterState; until one is set they answer false or 0.
 */
package view;

/**
 * Display state of one server box: online, logon level, licence, HA, focus, alignment and its
 * job and path counts; cluster-wide questions go to the cluster box's ViewClusterState.
 */
public class ViewServerState {

	private final Object lock = new Object();
	/**
	 * Stays null until setClusterState; the delegating methods below treat null as no cluster.
	 */
	private ViewClusterState clusterState = null;
	private int serverViewID = 0;
	/**
	 * -1 until setAlignType is called.
	 */
	private int alignType = -1;
	private boolean online = false;
	private boolean logon = false;
	private boolean admin = false;
	private boolean serverIdle = false;
	private boolean licenseValid = false;
	private boolean haAlive = false;
	private boolean virtualMachine = false;
	private boolean focusGain = false;
	private int jobCount = 0;
	private int localPathCount = 0;
	private int localOkPathCount = 0;

	public ViewServerState() {
	}

	public void setClusterState(ViewClusterState state) {
		synchronized (lock) {
			clusterState = state;
		}
	}

	public boolean TwoServerInSameGroup() {
		// The reference is read under the lock and the call is made outside it, so this lock is
		// not held while ViewClusterState runs.
		ViewClusterState state = getClusterStateLocked();
		return null != state && state.TwoServerInSameGroup();
	}

	public boolean TwoServerIsFree() {
		ViewClusterState state = getClusterStateLocked();
		return null != state && state.TwoServerIsFree();
	}

	/** The cluster's OK heartbeat path count. */
	public int getOkPathCount() {
		ViewClusterState state = getClusterStateLocked();
		return null == state ? 0 : state.getOkPathCount();
	}

	/** How many servers of the cluster are logged on. */
	public int getServerLogonCount() {
		ViewClusterState state = getClusterStateLocked();
		return null == state ? 0 : state.getLogonServerCount();
	}

	private ViewClusterState getClusterStateLocked() {
		synchronized (lock) {
			return clusterState;
		}
	}

	public int getServerViewID() {
		synchronized (lock) {
			return serverViewID;
		}
	}

	public void setServerViewID(int id) {
		synchronized (lock) {
			serverViewID = id;
		}
	}

	public int getAlignType() {
		synchronized (lock) {
			return alignType;
		}
	}

	public void setAlignType(int type) {
		synchronized (lock) {
			alignType = type;
		}
	}

	public boolean isOnline() {
		synchronized (lock) {
			return online;
		}
	}

	public void setOnlineState(boolean online) {
		synchronized (lock) {
			this.online = online;
		}
	}

	/** Logged on (and so online). */
	public boolean isLogon() {
		synchronized (lock) {
			// The logon flag alone is not enough: with online false and logon true this returns
			// false, since setOnlineState does not clear logon.
			return online && logon;
		}
	}

	public void setLogonState(boolean logon) {
		synchronized (lock) {
			this.logon = logon;
		}
	}

	/** Logged on with administrator rights. */
	public boolean isAdmin() {
		synchronized (lock) {
			// Needs all three flags; setLogonLevel(true) on a server that is offline or logged out
			// still gives false here.
			return online && logon && admin;
		}
	}

	public void setLogonLevel(boolean admin) {
		synchronized (lock) {
			this.admin = admin;
		}
	}

	public boolean isServerIdle() {
		synchronized (lock) {
			return serverIdle;
		}
	}

	public void setServerState(boolean idle) {
		synchronized (lock) {
			serverIdle = idle;
		}
	}

	public boolean isLicenseValid() {
		synchronized (lock) {
			return licenseValid;
		}
	}

	public void setLicenseState(boolean valid) {
		synchronized (lock) {
			licenseValid = valid;
		}
	}

	public boolean isHaAlive() {
		synchronized (lock) {
			return haAlive;
		}
	}

	public void setHAState(boolean alive) {
		synchronized (lock) {
			haAlive = alive;
		}
	}

	public boolean isVirtualMachine() {
		synchronized (lock) {
			return virtualMachine;
		}
	}

	public void setVirtualMachine(boolean virtual) {
		synchronized (lock) {
			virtualMachine = virtual;
		}
	}

	public boolean isServerGainFocus() {
		synchronized (lock) {
			return focusGain;
		}
	}

	public void setServerFocusState(boolean gain) {
		synchronized (lock) {
			focusGain = gain;
		}
	}

	public int getJobCount() {
		synchronized (lock) {
			return jobCount;
		}
	}

	public void setJobCount(int count) {
		synchronized (lock) {
			// Counts are stored as given, with no check against each other or against negative
			// values.
			jobCount = count;
		}
	}

	public int getLocalPathCount() {
		synchronized (lock) {
			return localPathCount;
		}
	}

	public void setLocalPathCount(int count) {
		synchronized (lock) {
			localPathCount = count;
		}
	}

	public int getLocalOkPathCount() {
		synchronized (lock) {
			return localOkPathCount;
		}
	}

	public void setLocalOkPathCount(int count) {
		synchronized (lock) {
			localOkPathCount = count;
		}
	}
}
