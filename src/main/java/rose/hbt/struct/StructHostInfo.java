package rose.hbt.struct;

import java.util.Vector;

/** A host of the heartbeat topology: its GUID, name and IP addresses, and whether it is logged on. */
public class StructHostInfo {

	public boolean bOnlineLogon;
	private StructGuid guid;
	private String name;
	private Vector<StructIpAddr> ipList = new Vector<StructIpAddr>();

	public StructHostInfo() {}

	public StructGuid getGuid() {
		return guid;
	}

	public void setGuid(StructGuid guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector<StructIpAddr> getIpList() {
		return ipList;
	}

	/** The addresses of ips; callers pass a fixed-size array whose unused slots are null (or no array). */
	public void setIpList(StructIpAddr[] ips) {
		ipList = new Vector<StructIpAddr>();
		for (StructIpAddr ip : null == ips ? new StructIpAddr[0] : ips) {
			if (null != ip) {
				ipList.add(ip);
			}
		}
	}
}
