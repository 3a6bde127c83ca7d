/*
 * Models a job as a chain of resource structs followed by service, share and DNS strings. sizeof,
 * read_object and write_object visit the same members in the same order, so that order is the wire
 * layout and any new member must go into all three at one place. The DNS redirect IP list travels
 * as one ";"-joined string and is split back on read. clone builds a separate job by encoding this
 * one and decoding it through the socket.
 */
package struct;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * One job (HA application service) as the agent keeps it: its resources, each a struct of its
 * own written in turn, then the NT services, file shares, process resources and DNS settings.
 */
public class struct_app_service_object implements SocketSerializable {

	/** Longest NT service or file share string the agent takes, in bytes. */
	public static final int MAX_RES_STRING_BYTES = 1024;

	/** The NT services a job watches, as the agent's ";"-separated string. */
	public static class NTService implements SocketSerializable {
		private String services = "";

		public NTService() {}

		public NTService(String services) {
			// Null becomes "", so strings built here never hand null to the check, equals or
			// sizeof.
			this.services = null == services ? "" : services;
		}

		public boolean IsNTServiceStringValid() {
			// getBytes uses the platform default charset, so the limit counts bytes in that
			// charset, not characters. 1024 one-byte characters pass, but 600 characters taking
			// two bytes each (1200) do not.
			return services.getBytes().length <= MAX_RES_STRING_BYTES;
		}

		@Override
		public boolean equals(Object o) {
			// This is an exact, case-sensitive match, consistent with hashCode below.
			return o instanceof NTService && services.equals(((NTService) o).services);
		}

		@Override
		public int hashCode() {
			return services.hashCode();
		}

		@Override
		public String toString() {
			return services;
		}

		public int sizeof(PRCCSocket sock) {
			return PRCCSocket.getIOWCStringOutputSize(services, true);
		}

		public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
			services = in.readIOWCString();
		}

		public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
			out.writeIOWCString(services);
		}
	}

	/** The file shares of a job, as "name;path;name;path;…". */
	public static class FileShare implements SocketSerializable {
		private String fileShare = "";

		public FileShare() {}

		public void setFileShare(String s) {
			// Null is stored as "", keeping getFileSharedVec and sizeof away from null when the
			// value comes from this setter.
			fileShare = null == s ? "" : s;
		}

		/** The (name, path) pairs of the string; a trailing name without a path is dropped. */
		public Vector<struct_two_string> getFileSharedVec() {
			Vector<struct_two_string> vec = new Vector<struct_two_string>();
			// split drops trailing empty parts, and the loop needs both a name and a path.
			// "a;p1;b;p2" gives two pairs, "a;p1;b" gives one, "a;;b;c" gives ("a","") and
			// ("b","c"), and "" gives none.
			String[] parts = fileShare.split(";");
			for (int i = 0; i + 1 < parts.length; i += 2) {
				struct_two_string pair = new struct_two_string();
				pair.string1 = parts[i];
				pair.string2 = parts[i + 1];
				vec.add(pair);
			}
			return vec;
		}

		public int sizeof(PRCCSocket sock) {
			return PRCCSocket.getIOWCStringOutputSize(fileShare, true);
		}

		public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
			fileShare = in.readIOWCString();
		}

		public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
			out.writeIOWCString(fileShare);
		}
	}

	/**
	 * The fields are declared in the order read_object and write_object send them.
	 */
	private StructResBase base = new StructResBase();
	private StructResDataset dataset = new StructResDataset();
	private StructResIp ip = new StructResIp();
	private StructResGlobal global = new StructResGlobal();
	private StructResAgent agent = new StructResAgent();
	private StructResAlias alias = new StructResAlias();
	private StructResArbitral arbitral = new StructResArbitral();
	private StructUpgrade upgrade = new StructUpgrade();
	private struct_res_disk diskRes = new struct_res_disk();
	private NTService ntService = new NTService();
	private FileShare fileShare = new FileShare();
	private StructResProcRes procRes = new StructResProcRes();
	/**
	 * Kept as a list here but sent as one ";"-joined string.
	 */
	private Vector<String> dnsRedirectoryIPVec = new Vector<String>();
	private String server1DnsIP = "";
	private String server2DnsIP = "";

	public struct_app_service_object() {}

	public int sizeof(PRCCSocket sock) {
		// The DNS list is joined here exactly as write_object joins it, so the counted string
		// matches the one sent.
		return base.sizeof(sock) + dataset.sizeof(sock) + ip.sizeof(sock) + global.sizeof(sock)
				+ agent.sizeof(sock) + alias.sizeof(sock) + arbitral.sizeof(sock) + upgrade.sizeof(sock)
				+ diskRes.sizeof(sock) + ntService.sizeof(sock) + fileShare.sizeof(sock) + procRes.sizeof(sock)
				+ PRCCSocket.getIOWCStringOutputSize(String.join(";", dnsRedirectoryIPVec), true)
				+ PRCCSocket.getIOWCStringOutputSize(server1DnsIP, true)
				+ PRCCSocket.getIOWCStringOutputSize(server2DnsIP, true);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		base.read_object(sock, in, Tag);
		dataset.read_object(sock, in, Tag);
		ip.read_object(sock, in, Tag);
		global.read_object(sock, in, Tag);
		agent.read_object(sock, in, Tag);
		alias.read_object(sock, in, Tag);
		arbitral.read_object(sock, in, Tag);
		upgrade.read_object(sock, in, Tag);
		diskRes.read_object(sock, in, Tag);
		ntService.read_object(sock, in, Tag);
		fileShare.read_object(sock, in, Tag);
		procRes.read_object(sock, in, Tag);
		String dns = in.readIOWCString();
		// A new vector replaces the old one, so a vector taken earlier from getDnsRedirectoryIPVec
		// keeps its old contents.
		dnsRedirectoryIPVec = new Vector<String>();
		for (String s : dns.split(";")) {
			if (!s.isEmpty()) {
				dnsRedirectoryIPVec.add(s);
			}
		}
		server1DnsIP = in.readIOWCString();
		server2DnsIP = in.readIOWCString();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		base.write_object(sock, out, Tag);
		dataset.write_object(sock, out, Tag);
		ip.write_object(sock, out, Tag);
		global.write_object(sock, out, Tag);
		agent.write_object(sock, out, Tag);
		alias.write_object(sock, out, Tag);
		arbitral.write_object(sock, out, Tag);
		upgrade.write_object(sock, out, Tag);
		diskRes.write_object(sock, out, Tag);
		ntService.write_object(sock, out, Tag);
		fileShare.write_object(sock, out, Tag);
		procRes.write_object(sock, out, Tag);
		// An entry that itself contains ";" comes back as two entries after a read.
		out.writeIOWCString(String.join(";", dnsRedirectoryIPVec));
		out.writeIOWCString(server1DnsIP);
		out.writeIOWCString(server2DnsIP);
	}

	/**
	 * A deep copy: this job written and read back in the socket's layout (in memory, so a failure
	 * is a fault of the struct and is thrown unchecked).
	 */
	public struct_app_service_object clone(PRCCSocket sock) {
		// The copy starts from the default constructor, so what it holds afterwards comes only
		// from what decode reads into it from this job's encoded bytes.
		struct_app_service_object copy = new struct_app_service_object();
		try {
			sock.decode(sock.encode(this, null), copy, null);
		} catch (IOException e) {
			// UncheckedIOException keeps the IOException as its cause and lets clone declare no
			// checked exception.
			throw new UncheckedIOException(e);
		}
		return copy;
	}

	public String getName() {
		return base.getName();
	}

	public boolean isThis(String name) {
		// A null name gives false without calling getName; otherwise the result is an exact,
		// case-sensitive match with the base resource's name.
		return null != name && name.equals(getName());
	}

	/** The GUID of the HA group the job belongs to. */
	public StructRsbGUID getJobGroupOwner() {
		return base.getGuid();
	}

	/** Whether the job replicates its data through a connection (flagged, or a connection named). */
	public boolean isUseConn() {
		return base.isUseDataset() || dataset.UseConn();
	}

	/**
	 * Gives the same answer as isUseConn, since both names lead to one check.
	 */
	public boolean UsedConn() {
		return isUseConn();
	}

	public String getUsedConnName() {
		return dataset.getUsedConnName();
	}

	public StructResBase getBase() {
		return base;
	}

	public void setBase(StructResBase base) {
		this.base = base;
	}

	public StructResDataset getDataset() {
		return dataset;
	}

	public void setDataset(StructResDataset dataset) {
		this.dataset = dataset;
	}

	public StructResIp getIp() {
		return ip;
	}

	public void setResIp(StructResIp ip) {
		this.ip = ip;
	}

	public StructResGlobal getGlobal() {
		return global;
	}

	public void setGlobal(StructResGlobal global) {
		this.global = global;
	}

	public StructResAgent getAgent() {
		return agent;
	}

	public void setAgent(StructResAgent agent) {
		this.agent = agent;
	}

	public StructResAlias getAlias() {
		return alias;
	}

	public StructResArbitral getArbitral() {
		return arbitral;
	}

	public void setArbitral(StructResArbitral arbitral) {
		this.arbitral = arbitral;
	}

	public StructUpgrade getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(StructUpgrade upgrade) {
		this.upgrade = upgrade;
	}

	public struct_res_disk getDiskRes() {
		return diskRes;
	}

	public NTService getNTService() {
		return ntService;
	}

	public void setNtservice(NTService ntService) {
		this.ntService = ntService;
	}

	public FileShare getFileShare() {
		return fileShare;
	}

	public StructResProcRes getProcRes() {
		return procRes;
	}

	public void setProcRes(StructResProcRes procRes) {
		this.procRes = procRes;
	}

	public Vector<String> getDnsRedirectoryIPVec() {
		// The live vector is returned, so changes to it are sent by the next write_object.
		return dnsRedirectoryIPVec;
	}

	public void setDnsRedirectoryString(Vector<String> ips) {
		// The given vector is copied, so later changes to the caller's vector do not reach this
		// job.
		dnsRedirectoryIPVec = new Vector<String>(ips);
	}

	public void setServerDns(String server1, String server2) {
		// Both are written as separate strings after the DNS list, server 1 first.
		server1DnsIP = server1;
		server2DnsIP = server2;
	}

	public String getServer1DnsIP() {
		return server1DnsIP;
	}

	public String getServer2DnsIP() {
		return server2DnsIP;
	}
}
