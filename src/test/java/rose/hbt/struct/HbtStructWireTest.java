/*
 * Builds a one-group heartbeat list and encodes it with PRCCSocket. It decodes the bytes into an
 * RseStructByte, rebuilds the list with toObject, and checks that the bytes and fields match. A
 * second test compares lists with equalsAndFillNewDelGuid and checks the subnet test of
 * StructIpAddr.
 */
package rose.hbt.struct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import network.PRCCSocket;

/** Heartbeat groups read back equal, and a changed list names the groups to delete. */
class HbtStructWireTest {

	/**
	 * An IPv4 address held as an int, with a 24-bit prefix. The assertions below read 0x7F000001
	 * back as 127.0.0.1.
	 */
	private static StructIpAddr ip(int v4) {
		StructIpAddr ip = new StructIpAddr();
		ip.setFamily(StructIpAddr.FAMILY_V4);
		ip.setV4(v4);
		ip.setPrefixLen((byte) 24);
		return ip;
	}

	/**
	 * The group GUID is the single byte group, so two samples differ only in their group id.
	 */
	private static StructHbtInfoGroupList sample(byte group) {
		StructHbtInfo hbt = new StructHbtInfo();
		hbt.m_type = StructHbtInfo.TYPE_SOCKET;
		hbt.m_interval = 2;
		hbt.m_maxMisses = 5;
		hbt.m_grpHost = new StructGuid(new byte[] { group });
		hbt.m_tgtHost = new StructGuid("HOST-B".getBytes());
		hbt.m_dataSocket.m_localIP = ip(0x7F000001);
		hbt.m_dataSocket.m_localPort = 3260;
		hbt.m_dataSocket.m_remoteIP = ip(0x7F000002);
		// 40000 does not fit a signed short and is stored as -25536, yet getRemoteString prints
		// 40000, so the port is read back unsigned.
		hbt.m_dataSocket.m_remotePort = (short) 40000;
		StructHbtInfoGroup grp = new StructHbtInfoGroup();
		grp.hbtGuid = hbt.m_grpHost;
		grp.m_count = 1;
		grp.m_list = new StructHbtInfo[] { hbt };
		StructHbtInfoGroupList list = new StructHbtInfoGroupList();
		list.grpList.add(grp);
		list.grpCnt = 1;
		return list;
	}

	@Test
	void groupListReadsBackEqual() throws Exception {
		PRCCSocket sock = new PRCCSocket(60);
		StructHbtInfoGroupList list = sample((byte) 1);
		byte[] bytes = sock.encode(list, null);
		// sizeof must give exactly the length that encode produces.
		assertEquals(list.sizeof(sock), bytes.length);
		rseStruct.RseStructByte reply = new rseStruct.RseStructByte();
		sock.decode(bytes, reply, null);
		StructHbtInfoGroupList back = new StructHbtInfoGroupList();
		back.toObject(reply);
		// Encoding the rebuilt list again must give the same bytes, which shows that every encoded
		// field survives the round trip.
		assertArrayEquals(bytes, sock.encode(back, null));

		assertTrue(back.isExistGrp(new StructGuid(new byte[] { 1 })));
		StructHbtInfo hbt = back.grpList.get(0).m_list[0];
		assertTrue(hbt.isLocal());
		assertEquals("127.0.0.1:3260", hbt.getLocalString());
		assertEquals("127.0.0.2:40000", hbt.getRemoteString());
		assertEquals("HOST-B", util.RoseString.formatHbtHostGuid(hbt.getRemoteGuid()));
		assertTrue(back.grpList.get(0).absolutelyContainHbtGroup(list.grpList.get(0)));
	}

	@Test
	void changedListNamesTheGroupsToDelete() {
		Vector<StructHbtInfoGroup> del = new Vector<StructHbtInfoGroup>();
		assertTrue(StructHbtInfoGroupList.equalsAndFillNewDelGuid(sample((byte) 1), sample((byte) 1), del));
		assertTrue(del.isEmpty());
		// Groups of the second list that are missing from the first are reported. Group 1 goes
		// into del with its GUID and an m_count of 0.
		assertFalse(StructHbtInfoGroupList.equalsAndFillNewDelGuid(sample((byte) 2), sample((byte) 1), del));
		assertEquals(1, del.size());
		assertEquals(new StructGuid(new byte[] { 1 }), del.get(0).hbtGuid);
		assertEquals(0, del.get(0).m_count);

		StructIpAddr a = ip(0x0A000001);
		assertTrue(a.isNetworkSegment(ip(0x0A0000FE)));
		assertFalse(a.isNetworkSegment(ip(0x0A000101)));
	}
}
