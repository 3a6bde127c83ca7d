/*
 * Feeds heartbeat-group reports, each tagged with the GUID of the host that sent it, into a
 * StructHbtList and checks the merged heartbeat entries. In the socket test two hosts send
 * mirrored reports under the same group, and the list must hold one heartbeat with two nodes. Node
 * 0 is the first reporter, and each node carries its host id, local IP and port. The serial test
 * checks that a remote serial heartbeat keeps both COM ports and baud rates.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtInfo;
import rose.hbt.struct.StructHbtInfoGroup;
import rose.hbt.struct.StructHbtInfoGroupList;

/** The heartbeats of a backup: each host's report (61706) joins the row of its heartbeat group. */
class StructHbtListTest {

	/**
	 * GUIDs are built from the text's ISO-8859-1 bytes, one byte per character, so each
	 * 16-character string gives a 16-byte GUID that getHostId returns as the same text.
	 */
	private static StructGuid guid(String text) {
		return new StructGuid(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Parses the dotted text through the struct package's StructIpAddr, then converts it to the
	 * heartbeat package's address type that the StructHbtInfo fields hold.
	 */
	private static rose.hbt.struct.StructIpAddr ip(String text) {
		StructIpAddr ip = new StructIpAddr();
		ip.setIp(text);
		return ip.toHbtIpAddr();
	}

	/**
	 * Wraps one heartbeat in a one-entry group and that group in a one-entry list. m_count and
	 * grpCnt are set by hand to match what was added.
	 */
	private static StructHbtInfoGroupList report(StructGuid group, StructHbtInfo hbt) {
		StructHbtInfoGroup grp = new StructHbtInfoGroup();
		grp.hbtGuid = group;
		grp.m_count = 1;
		grp.m_list[0] = hbt;
		StructHbtInfoGroupList list = new StructHbtInfoGroupList();
		list.grpList.add(grp);
		list.grpCnt = 1;
		return list;
	}

	/**
	 * Both ends use the same port. The short cast keeps the low 16 bits, so 40000 is stored as
	 * -25536, yet the test expects getPort to return 40000.
	 */
	private static StructHbtInfo socket(StructGuid target, String local, String remote, int port) {
		StructHbtInfo hbt = new StructHbtInfo();
		hbt.m_tgtHost = target;
		hbt.m_interval = 5;
		hbt.m_maxMisses = 3;
		hbt.m_dataSocket.m_localIP = ip(local);
		hbt.m_dataSocket.m_localPort = (short) port;
		hbt.m_dataSocket.m_remoteIP = ip(remote);
		hbt.m_dataSocket.m_remotePort = (short) port;
		return hbt;
	}

	@Test
	void bothReportsOfOneGroupMakeOneHeartbeat() {
		StructGuid a = guid("A6E1000000000001");
		StructGuid b = guid("A6E1000000000002");
		StructGuid group = guid("GROUP00000000001");
		StructHbtList list = new StructHbtList();
		assertTrue(list.isEmpty());
		// Host a reports its path to b, and host b reports the mirrored path to a, both under the
		// same group GUID, so the two merge into one entry.
		list.addStructHbtInfo(report(group, socket(b, "198.51.100.11", "198.51.100.12", 40000)), a);
		list.addStructHbtInfo(report(group, socket(a, "198.51.100.12", "198.51.100.11", 40000)), b);
		assertEquals(1, list.getStructHbts().size());
		StructHbt hbt = list.getStructHbts().get(0);
		// socket() sets neither m_type nor m_hbtFlag, and these unset values read as a local
		// socket heartbeat.
		assertTrue(hbt.isLocal() && hbt.isSocket());
		assertEquals(5, hbt.getInterval());
		assertEquals(2, hbt.getNodes().size());
		assertEquals("A6E1000000000001", hbt.getNodes().get(0).getHostId());
		assertEquals("198.51.100.11", hbt.getNodes().get(0).getIp().getIpString());
		assertEquals(40000, hbt.getNodes().get(0).getPort());
		assertEquals("A6E1000000000002", hbt.getNodes().get(1).getHostId());
		assertFalse(hbt.getNodes().get(1).isNat());
	}

	@Test
	void serialHeartbeatKeepsComAndBaudRate() {
		StructHbtInfo hbt = new StructHbtInfo();
		// Setting the serial type and the remote flag makes both isSocket and isLocal false.
		hbt.m_type = StructHbtInfo.TYPE_SERIAL;
		hbt.m_hbtFlag = StructHbtInfo.HBT_FLAG_REMOTE;
		hbt.m_tgtHost = guid("A6E1000000000002");
		hbt.m_dataSerial.m_localCom = 1;
		hbt.m_dataSerial.m_localBaudRate = 9600;
		hbt.m_dataSerial.m_remoteCom = 2;
		hbt.m_dataSerial.m_remoteBaudRate = 9600;
		StructHbtList list = new StructHbtList();
		list.addStructHbtInfo(report(guid("GROUP00000000002"), hbt), guid("A6E1000000000001"));
		StructHbt saved = list.getStructHbts().get(0);
		assertFalse(saved.isLocal() || saved.isSocket());
		// Node 0 takes the reporting host's local COM and node 1 takes the remote COM.
		assertEquals(1, saved.getNodes().get(0).getCom());
		assertEquals(2, saved.getNodes().get(1).getCom());
		assertEquals(9600, saved.getNodes().get(1).getBaudRate());
	}
}
