package manager;

import msg.MsgOut;

/**
 * Asks the user for a server's licence (the licence dialog) when the server reports its HA licence
 * as not valid, and sends the key to the server.
 */
public final class LicenseManager {

	private LicenseManager() {
	}

	/** Opens the licence dialog of the server with this io id. */
	public static void setLicense(int ioSrvId) {
		throw new UnsupportedOperationException("gap: windows");
	}

	/** Opens the licence dialog of the server with this io id for a licence-recheck message; out carries the result. */
	public static void setLicense(int ioSrvId, MsgOut out) {
		throw new UnsupportedOperationException("gap: windows");
	}
}
