/*
 * Carries a host's OS type, capability flags, identity strings and network adapter list, and moves
 * them to and from a socket stream. read_object and write_object handle the fields in one fixed
 * order, and sizeof adds up the same fields so a byte count is known before writing; the three
 * must change together. The flag bits are tested by the is... methods, and only the
 * virtual-machine bit has a setter.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import struct.StructNetworkNic;

/**
 * System information of an agent's host (AgentProtocol.CMD_SYS_INFO reply): int OS type (0
 * Windows, 1 Linux), int flags; IOWC host id (16 chars), host name, host GUID, agent version;
 * then int count and each StructNetworkNic.
 */
public class ServerSysInfo implements SocketSerializable {

	/**
	 * Bits of flags, each tested on its own, so several can be set at once: 0x03 means a virtual
	 * machine that supports snapshots.
	 */
	public static final int FLAG_VIRTUAL_MACHINE = 0x01;
	public static final int FLAG_SNAPSHOT = 0x02;
	public static final int FLAG_RES_MODE = 0x04;

	private int osType;
	private int flags;
	private String hostId = "";
	private String hostName = "";
	private String hostGuid = "";
	private String version = "";
	/**
	 * Starts empty rather than null, so write_object and sizeof work on a default instance and
	 * write a count of 0.
	 */
	private StructNetworkNic[] networkIpList = new StructNetworkNic[0];

	public ServerSysInfo() {}

	public ServerSysInfo(int osType, int flags, String hostId, String hostName, String hostGuid, String version, List<StructNetworkNic> nics) {
		this.osType = osType;
		this.flags = flags;
		this.hostId = hostId;
		this.hostName = hostName;
		this.hostGuid = hostGuid;
		this.version = version;
		// Copies the list into a fresh array, so later changes to nics don't reach this object; a
		// null list throws here.
		this.networkIpList = nics.toArray(new StructNetworkNic[0]);
	}

	public int getOsType() {
		return osType;
	}

	public boolean isVirtualMachine() {
		return (flags & FLAG_VIRTUAL_MACHINE) != 0;
	}

	/** Sets or clears the virtual-machine flag (the console may know better than the agent). */
	public void setVirtualMachine(boolean vm) {
		// Changes only bit 0x01 and keeps the others: flags 0x06 with vm true gives 0x07, and 0x07
		// with vm false gives 0x06.
		flags = vm ? flags | FLAG_VIRTUAL_MACHINE : flags & ~FLAG_VIRTUAL_MACHINE;
	}

	public boolean isSupportSnapshot() {
		return (flags & FLAG_SNAPSHOT) != 0;
	}

	public boolean isSupportResMode() {
		return (flags & FLAG_RES_MODE) != 0;
	}

	public String getHostId() {
		return hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public String getHostGuid() {
		return hostGuid;
	}

	public String getVersion() {
		return version;
	}

	public StructNetworkNic[] getNetworkIpList() {
		return networkIpList;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
		osType = in.readInt();
		flags = in.readInt();
		hostId = in.readIOWCString();
		hostName = in.readIOWCString();
		hostGuid = in.readIOWCString();
		version = in.readIOWCString();
		// The count comes from the stream; a count of 0 or below leaves the list empty.
		int count = in.readInt();
		List<StructNetworkNic> nics = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			StructNetworkNic nic = new StructNetworkNic();
			nic.read_object(sock, in, tag);
			nics.add(nic);
		}
		// Replaces the whole array, so nothing from an earlier read remains.
		networkIpList = nics.toArray(new StructNetworkNic[0]);
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception {
		out.writeInt(osType);
		out.writeInt(flags);
		out.writeIOWCString(hostId);
		out.writeIOWCString(hostName);
		out.writeIOWCString(hostGuid);
		out.writeIOWCString(version);
		// The count goes before the adapters so that read_object knows how many to read.
		out.writeInt(networkIpList.length);
		for (StructNetworkNic nic : networkIpList) {
			nic.write_object(sock, out, tag);
		}
	}

	public int sizeof(PRCCSocket sock) {
		// 4 + 4 for osType and flags, then the four strings, then 4 for the adapter count; each
		// adapter adds its own size in the loop below.
		int size = 4 + 4 + PRCCSocket.getIOWCStringOutputSize(hostId, true) + PRCCSocket.getIOWCStringOutputSize(hostName, true)
				+ PRCCSocket.getIOWCStringOutputSize(hostGuid, true) + PRCCSocket.getIOWCStringOutputSize(version, true) + 4;
		for (StructNetworkNic nic : networkIpList) {
			size += nic.sizeof(sock);
		}
		return size;
	}
}
