package server;

/** Logon and licence state of one agent connection, as the logon exchange reported it. */
public class IOServerLogonModel {

	private volatile boolean logon;
	private volatile boolean admin;
	private volatile boolean validLicense;
	/** Ask for a licence at the next logon with an invalid licence (cleared once asked). */
	private volatile boolean checkLicense = true;

	public boolean is_logon() {
		return logon;
	}

	public boolean is_logon_admin() {
		return logon && admin;
	}

	public boolean is_valid_license() {
		return logon && validLicense;
	}

	/** Sets the licence state the console believes (the logon reply, or a test's own call). */
	public void set_valid_license(boolean valid) {
		validLicense = valid;
	}

	public void set_check_license_flag(boolean check) {
		checkLicense = check;
	}

	public boolean is_check_license_flag() {
		return checkLicense;
	}

	void setLogon(boolean logon, boolean admin, boolean validLicense) {
		this.logon = logon;
		this.admin = admin;
		this.validLicense = validLicense;
	}
}
