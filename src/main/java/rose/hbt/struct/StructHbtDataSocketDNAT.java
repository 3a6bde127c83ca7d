/*
 * Holds a socket heartbeat whose ends may pass through NAT: a bit set says which ends are
 * translated, and each translated end has a NAT address and port beside the plain socket ends kept
 * in remoteInfo. The wire record is the flags int, local NAT address and port, remote NAT address
 * and port, then the socket ends, all written whether or not a flag is set. StructHbtInfo uses
 * this record instead of the plain socket one when its NAT config bit is on, and compares two of
 * them through isSameNat.
 */
package rose.hbt.struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A socket heartbeat through NAT: the socket ends and, per end that is translated, its NAT IP and port. */
public class StructHbtDataSocketDNAT implements SocketSerializable {

	/**
	 * Bits of natFlags; a value of 3 means both ends are translated.
	 */
	public static final int LOCAL_NAT_FLAG = 0x01;
	public static final int REMOTE_NAT_FLAG = 0x02;

	private int natFlags;
	private StructIpAddr localNatIP = new StructIpAddr();
	private short localNatPort;
	private StructIpAddr remoteNatIP = new StructIpAddr();
	private short remoteNatPort;
	private StructHbtDataSocket remoteInfo = new StructHbtDataSocket();

	public StructHbtDataSocketDNAT() {}

	/**
	 * These setters only add bits; nothing in this class clears one.
	 */
	public void setLocalNatFlag() {
		natFlags |= LOCAL_NAT_FLAG;
	}

	public void setRemoteNatFlag() {
		natFlags |= REMOTE_NAT_FLAG;
	}

	public void setLocalNatIP(StructIpAddr ip) {
		localNatIP = ip;
	}

	public void setLocalNatPort(short port) {
		localNatPort = port;
	}

	public void setRemoteNatIP(StructIpAddr ip) {
		remoteNatIP = ip;
	}

	public void setRemoteNatPort(short port) {
		remoteNatPort = port;
	}

	public boolean isLocalNat() {
		return (natFlags & LOCAL_NAT_FLAG) != 0;
	}

	public StructIpAddr getLocalNatIP() {
		return localNatIP;
	}

	public short getLocalNatPort() {
		return localNatPort;
	}

	public boolean isRemoteNat() {
		return (natFlags & REMOTE_NAT_FLAG) != 0;
	}

	public StructIpAddr getRemoteNatIP() {
		return remoteNatIP;
	}

	public short getRemoteNatPort() {
		return remoteNatPort;
	}

	public StructHbtDataSocket getRemoteInfo() {
		return remoteInfo;
	}

	/** The socket ends; kept by reference, so later changes to it are sent too. */
	public void setRemoteInfo(StructHbtDataSocket info) {
		remoteInfo = info;
	}

	/** The same ends translated, each to the same NAT IP and port (the socket ends are not compared). */
	boolean isSameNat(StructHbtDataSocketDNAT o) {
		// The NAT values of an end whose flag is clear are ignored: with flags 1 on both sides,
		// differing remote NAT IPs still compare equal.
		return natFlags == o.natFlags && (!isLocalNat() || localNatIP.equals(o.localNatIP) && localNatPort == o.localNatPort)
				&& (!isRemoteNat() || remoteNatIP.equals(o.remoteNatIP) && remoteNatPort == o.remoteNatPort);
	}

	public int sizeof(PRCCSocket sock) {
		// 4 + 22 + 2 + 22 + 2 + 48 = 100 bytes, fixed whatever the flags.
		return 4 + localNatIP.sizeof(sock) + 2 + remoteNatIP.sizeof(sock) + 2 + remoteInfo.sizeof(sock);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		natFlags = in.readInt();
		localNatIP.read_object(sock, in, Tag);
		localNatPort = in.readShort();
		remoteNatIP.read_object(sock, in, Tag);
		remoteNatPort = in.readShort();
		remoteInfo.read_object(sock, in, Tag);
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(natFlags);
		localNatIP.write_object(sock, out, Tag);
		out.writeShort(localNatPort);
		remoteNatIP.write_object(sock, out, Tag);
		out.writeShort(remoteNatPort);
		remoteInfo.write_object(sock, out, Tag);
	}
}
