/*
 * Checks TCP link groups and arbitration disk groups in the CURRENT layout. A link group list
 * rejects a duplicate added as a clone, and the decoded group is then checked with compare and
 * field by field. The disk test round-trips a group disk, a list that holds it and a delete
 * request, then drives the use count with push and pop.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import struct.tcpcom.struct_tcpcom_link_group;
import struct.tcpcom.struct_tcpcom_link_group_list;
import struct.tcpcom.struct_tcpcom_link_node;

/** TCP communication link groups and arbitration disk groups travel intact. */
class LinkAndArbitralWireTest {

	@Test
	void linkGroupListReadsBackEqual() throws Exception {
		struct_tcpcom_link_group grp = new struct_tcpcom_link_group();
		grp.setGuid(StructRsbGUID.generateGuid());
		grp.nHbtInterval = 2;
		grp.nHbtMaxMissCnt = 6;
		grp.setLinkNodeList(new ArrayList<struct_tcpcom_link_node>(Arrays.asList(
				new struct_tcpcom_link_node("H1", "10.0.0.1", 9001), new struct_tcpcom_link_node("H2", "10.0.0.2", 9002))));
		struct_tcpcom_link_group_list list = new struct_tcpcom_link_group_list();
		// addIfAbsent treats the clone as already present, so the count stays at 1.
		list.addIfAbsent(grp);
		list.addIfAbsent(grp.clone());
		assertEquals(1, list.getCount());

		struct_tcpcom_link_group_list back = roundTrip(CURRENT, list, new struct_tcpcom_link_group_list());
		struct_tcpcom_link_group g = back.getLinkGroupList().get(0);
		assertTrue(g.compare(grp));
		assertEquals(grp.getGroupGuidStr(), g.getGroupGuidStr());
		assertEquals(2, g.nHbtInterval);
		assertEquals(6, g.nHbtMaxMissCnt);
		// Nothing here sets the local flag, and it reads back false.
		assertFalse(g.isLocal());
		assertEquals("H2", g.getLinkNodeList().get(1).getHostIdIn());
		assertEquals("10.0.0.2", g.getLinkNodeList().get(1).getIpStr());
		assertEquals(9002, g.getLinkNodeList().get(1).getTargetListenerPort());
		// Changing one node's IP makes compare fail, so compare covers node addresses.
		g.getLinkNodeList().get(1).setIpStr("10.0.0.3");
		assertFalse(g.compare(grp));
	}

	@Test
	void diskGroupRequestsReadBackEqual() throws Exception {
		// Group id -1 and name g1, with two disks, each given a number, a disk id and a device
		// name.
		StructGroupDisk disk = new StructGroupDisk(-1, "g1", new StructGroupDisk.DiskData(1, "SIG-1", "/dev/sdb"),
				new StructGroupDisk.DiskData(2, "SIG-2", "/dev/sdc"));
		StructRsbGUID cluster = StructRsbGUID.generateGuid();
		disk.setGroupGuid(cluster);

		StructGroupDisk back = roundTrip(CURRENT, disk, new StructGroupDisk());
		assertEquals(-1, back.getGroupId());
		assertEquals("g1", back.getGroupName());
		assertTrue(back.getGroupGuid().isEqual(cluster));
		assertEquals(2, back.getArbitral().getDiskData()[1].getDiskNo());
		assertEquals("SIG-1", back.getArbitral().getDiskData()[0].getDiskId());
		assertEquals("/dev/sdc", back.getArbitral().getDiskData()[1].getDevName());

		// The list carries the group id changed after decode, 3, rather than -1.
		back.setGroupId(3);
		StructGroupDiskList list = roundTrip(CURRENT, new StructGroupDiskList(new Vector<StructGroupDisk>(Arrays.asList(back))),
				new StructGroupDiskList());
		assertEquals(1, list.getGroupCount());
		assertEquals(3, list.getGroupDisk().get(0).getGroupId());

		StructGroupDiskDelete del = new StructGroupDiskDelete();
		del.setGroupId(3);
		del.setClusterGuid(cluster);
		StructGroupDiskDelete delBack = roundTrip(CURRENT, del, new StructGroupDiskDelete());
		assertEquals(3, delBack.getGroupId());
		assertTrue(delBack.getClusterGuid().isEqual(cluster));

		// the use count is the console's own and stays on its side
		back.push();
		back.push();
		back.pop();
		// Two pushes and one pop leave a count of 1, which a clone carries over; the second pop
		// brings the disk back to no use.
		assertFalse(back.isNoUse());
		assertEquals(1, back.clone().getUseCount());
		back.pop();
		assertTrue(back.isNoUse());
	}
}
