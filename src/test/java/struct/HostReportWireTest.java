/*
 * Round-trips small replies and requests in the CURRENT layout and checks one field of each:
 * resource monitor states, a global bind unit, job resource data, a one-string struct and the
 * upgrade sign. It also checks the length limit on the upgrade sign.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Small replies and requests: resource monitor states, global binds, job resources, one-string and upgrade. */
class HostReportWireTest {

	@Test
	void smallStructsReadBackEqual() throws Exception {
		StructSysResStatusInfo states = new StructSysResStatusInfo(Arrays.asList(
				new StructSysResStatusItem("CPU", StructSysResStatusItem.SysResState.WARNING),
				new StructSysResStatusItem("Disk", StructSysResStatusItem.SysResState.OK)));
		StructSysResStatusInfo statesBack = roundTrip(CURRENT, states, new StructSysResStatusInfo());
		assertEquals("CPU", statesBack.getSysResStatusList().get(0).getSysResName());
		// With one WARNING item and one OK item, statisticsWholeState sums them up as WARNING.
		assertEquals(StructSysResStatusItem.SysResState.WARNING, statesBack.statisticsWholeState().getSysResState());

		StructRsbGUID bound = StructRsbGUID.generateGuid();
		StructGlobalBindUnit unit = new StructGlobalBindUnit(StructRsbGUID.generateGuid(), 3,
				new Vector<StructGlobalBindInfo>(Arrays.asList(new StructGlobalBindInfo(bound))));
		StructGlobalBindUnit unitBack = roundTrip(CURRENT, unit, new StructGlobalBindUnit());
		assertEquals(3, unitBack.getModifySign());
		assertTrue(unitBack.getList().get(0).getGuid().isEqual(bound));

		// The raw payload must come back with the same length and contents.
		StructResGroupInfo res = roundTrip(CURRENT, new StructResGroupInfo("job1", new byte[] { 1, 2, 3 }), new StructResGroupInfo());
		assertEquals("job1", res.getJobName());
		assertArrayEquals(new byte[] { 1, 2, 3 }, res.getData());

		StructAnsiString name = new StructAnsiString();
		name.setString("job1 timeout");
		assertEquals("job1 timeout", roundTrip(CURRENT, name, new StructAnsiString()).getString());

		StructUpgrade upgrade = new StructUpgrade();
		upgrade.setSign("batch-A");
		assertEquals("batch-A", roundTrip(CURRENT, upgrade, new StructUpgrade()).getSign());
		// A sign one character longer than SIGN_LENGTH is reported as too long.
		assertTrue(StructUpgrade.isExceedMaxLength("x".repeat(StructUpgrade.SIGN_LENGTH + 1)));
	}
}
