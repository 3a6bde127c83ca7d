/*
 * Builds one HA status with server flags, two jobs, one heartbeat path, one NIC and two
 * private-net entries. It round-trips that status through the current wire version with the shared
 * helper. The read-back copy must compare equal and answer its lookups by name or by index as the
 * sample set them. A second test checks the fallbacks for unknown names and out-of-range indexes,
 * and that one changed field breaks equality. A third test checks how rehearsal steps rank against
 * each other.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import org.junit.jupiter.api.Test;

import struct.struct_status_info.RehearsalStep;
import struct.struct_status_info.SysResMonitorStatus;

/** The HA status with its jobs, paths, NICs and private nets reads back equal. */
class StatusInfoWireTest {

	/**
	 * Builds a new instance on each call, so a test can compare two independent copies or change
	 * one without touching the other. jobA sets most per-job fields, while jobB sets only its name
	 * and app service state.
	 */
	private static struct_status_info sample() {
		struct_status_info s = new struct_status_info();
		// Two server flag bits are ORed together. The read-back test expects these two to report
		// true and the sysmon error flag, left out here, to report false.
		s.serverFlags = struct_status_info.SERVER_HA_LICENSE_PIRATE | struct_status_info.SERVER_SYSMON_ENABLE;
		struct_status_info.JobStatus a = new struct_status_info.JobStatus();
		a.name = "jobA";
		a.appServiceState = 54;
		a.globalAppServiceState = 56;
		a.flags = struct_status_info.JOB_DETACHED | struct_status_info.JOB_IP_RES_ERROR;
		a.volumeError = 2;
		// Enum fields travel as their ordinal cast to short, and the getters map the number back
		// to the constant, which the test checks with assertSame.
		a.rehearsalCurStep = (short) RehearsalStep.REHEARSAL_STEP_PREPARED.ordinal();
		a.rehearsalTimeout = 30;
		a.sysResMonitorStatus = (short) SysResMonitorStatus.WARNING.ordinal();
		a.groupPathStatus = 3;
		struct_status_info.JobStatus b = new struct_status_info.JobStatus();
		b.name = "jobB";
		b.appServiceState = 50;
		s.jobs.add(a);
		s.jobs.add(b);
		struct_status_info.NamedState path = new struct_status_info.NamedState();
		path.name = "hbt1";
		path.state = 1;
		s.paths.add(path);
		struct_status_info.NamedState nic = new struct_status_info.NamedState();
		nic.name = "eth0";
		nic.state = 2;
		s.nics.add(nic);
		// Private nets are a plain list of states indexed by position: index 0 holds 1 and index 1
		// holds 4.
		s.privateNets.add(1);
		s.privateNets.add(4);
		return s;
	}

	@Test
	void statusWithJobsReadsBackEqual() throws Exception {
		// The round trip and the comparison each use their own sample() call, so equality is
		// checked by content, not identity.
		struct_status_info back = roundTrip(CURRENT, sample(), new struct_status_info());
		assertTrue(back.isTheSameStatus(sample()));
		assertTrue(back.isServerHaLicensePirate());
		assertTrue(back.isServerSysMonEnable());
		assertFalse(back.isServerSysMonError());

		// jobA was added first, so its index is 0, and the checks below mix name-based and
		// index-based getters on that same job.
		int a = back.indexOfJobName("jobA");
		assertEquals(0, a);
		assertEquals(54, back.getAppServiceState("jobA"));
		assertEquals(56, back.getGlobalAppServiceState(a));
		assertTrue(back.isJobDetached("jobA"));
		assertTrue(back.isJobIpResError(back.getJobIndex("jobA")));
		assertFalse(back.isJobUpdateOnline(a));
		assertEquals(2, back.getJobVolumeError("jobA"));
		assertSame(RehearsalStep.REHEARSAL_STEP_PREPARED, back.getRehearsalCurStep("jobA"));
		assertEquals(30, back.getRehearsalTimeout("jobA"));
		assertSame(SysResMonitorStatus.WARNING, back.getSysResMonitorStatus("jobA"));
		assertEquals(3, back.getGroupPathStatus("jobA"));
		assertEquals(50, back.getAppServiceState(1));

		assertEquals(1, back.getPathState("hbt1"));
		assertEquals("OK", back.getPathStateDesc("hbt1"));
		assertEquals(2, back.getNicState("eth0"));
		assertEquals(2, back.getPrivateNetCount());
		// Index 1 is the second entry added, which is 4.
		assertEquals(4, back.getPrivateNetState(1));
	}

	@Test
	void unknownJobsAndChangesAreTold() throws Exception {
		struct_status_info s = sample();
		// Unknown names and indexes fall back to -1, false, the idle rehearsal step or 0 instead
		// of throwing. Index 2 is one past the two private nets.
		assertEquals(-1, s.indexOfJobName("none"));
		assertEquals(-1, s.getAppServiceState("none"));
		assertEquals(-1, s.getGlobalAppServiceState(5));
		assertFalse(s.isJobDetached(-1));
		assertSame(RehearsalStep.REHEARSAL_STEP_IDLE, s.getRehearsalAbortStep("none"));
		assertEquals(0, s.getPrivateNetState(2));
		assertFalse(s.isTheSameStatus(null));

		struct_status_info changed = sample();
		// Only jobB's app service state changes, from 50 to 54, and that alone must make the two
		// statuses differ.
		changed.jobs.get(1).appServiceState = 54;
		assertFalse(s.isTheSameStatus(changed));
	}

	@Test
	void rehearsalStepsFollowTheRehearsalOrder() {
		// A later step ranks bigger than an earlier error step, and a step is not bigger than
		// itself.
		assertTrue(RehearsalStep.REHEARSAL_STEP_PREPARED.isBigger(RehearsalStep.REHEARSAL_STEP_PREPAREING_HA_ERR));
		assertTrue(RehearsalStep.REHEARSAL_STEP_FINISHING_HA.isBigger(RehearsalStep.REHEARSAL_STEP_PREPARED));
		assertTrue(RehearsalStep.REHEARSAL_STEP_FINISHED.isBigger(RehearsalStep.REHEARSAL_STEP_FINISHING_CNN_ERR));
		assertFalse(RehearsalStep.REHEARSAL_STEP_IDLE.isBigger(RehearsalStep.REHEARSAL_STEP_IDLE));
	}
}
