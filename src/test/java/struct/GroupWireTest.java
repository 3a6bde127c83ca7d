/*
 * Checks HA group messages in the CURRENT layout: the group info inside a modify request, the
 * delete request with and without the stop-job flag, and the rename request. It also checks that a
 * guid parses back from its own string and that a malformed string gives an invalid guid.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import org.junit.jupiter.api.Test;

/** HA groups: the group a host reports, the modify, delete and rename requests. */
class GroupWireTest {

	private static StructHAGroupInfo group() {
		// Local node id 2 goes with HOSTB and remote node id 1 with HOSTA, followed by the two
		// server names; the tests read these values back through the getters.
		return new StructHAGroupInfo(StructRsbGUID.generateGuid(), "Cluster A", 2, "HOSTB", 1, "HOSTA", "srvA", "srvB");
	}

	@Test
	void groupAndModifyRequestReadBackEqual() throws Exception {
		StructHAGroupInfo grp = group();
		StructModifyHAGroup req = new StructModifyHAGroup(grp.getGuid(), grp);

		StructModifyHAGroup back = roundTrip(CURRENT, req, new StructModifyHAGroup());
		StructHAGroupInfo g = back.getGroup();
		assertTrue(back.getGuid().isEqual(grp.getGuid()));
		assertTrue(g.isSameGroup(grp) && g.isValid() && g.IsGroup());
		assertEquals("Cluster A", g.getClusterName());
		assertEquals("Cluster A", g.getGroupName());
		assertEquals(2, g.getLocalNodeId());
		assertEquals(1, g.getRemoteServerNodeId());
		// Of the two node ids, 2 and 1, the smaller is 1.
		assertEquals(1, g.getSamllNodeID());
		assertEquals("HOSTA", g.getRemoteHostID());
		assertEquals("srvB", g.getServerName(1));
		// A group made with the default constructor is not valid.
		assertFalse(new StructHAGroupInfo().isValid());
		assertTrue(g.Clone().isSameGroup(g));
	}

	@Test
	void deleteAndRenameRequestsReadBackEqual() throws Exception {
		StructRsbGUID guid = StructRsbGUID.generateGuid();
		StructDelHAGroup del = roundTrip(CURRENT, new StructDelHAGroup(guid, true), new StructDelHAGroup());
		assertTrue(del.getGuid().isEqual(guid) && del.isStopJob());
		// The one-argument constructor leaves stop-job false.
		assertFalse(roundTrip(CURRENT, new StructDelHAGroup(guid), new StructDelHAGroup()).isStopJob());

		StructModifyGroupName name = roundTrip(CURRENT, new StructModifyGroupName(guid, "B"), new StructModifyGroupName());
		assertTrue(name.getGuid().isEqual(guid));
		assertEquals("B", name.getClusterName());

		assertEquals(guid.getGuidString(), StructRsbGUID.newInstance(guid.getGuidString()).getGuidString());
		assertFalse(StructRsbGUID.newInstance("not a guid").isValid());
	}
}
