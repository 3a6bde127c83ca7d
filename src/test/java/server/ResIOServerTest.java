/*
 * Checks the resource view that IOServer and ResIOServer give of job1 against the job's own IP and
 * disk lists, both on the host where the job runs and on the other host. Each lookup takes the
 * job's resource GUID, converted to StructRsbGUID, and a resource type.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import rose.res.struct.StructResInfo;
import rose.res.struct.StructRsbGUID;
import struct.struct_app_service_object;
import util.RoseTools;

/** A job's resources as the resource module sees them: from the job and its state on each host. */
class ResIOServerTest {

	private AdminFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/**
	 * Converts the job's resource GUID into the StructRsbGUID form that every resource lookup here
	 * takes.
	 */
	private static StructRsbGUID resGuid(struct_app_service_object job) {
		return RoseTools.convert2ResStructGuid(job.getBase().getResGuid());
	}

	@Test
	void resourcesAreOnlineWhereTheJobIsBroughtIn() {
		IOServer active = fx.server(0);
		IOServer standby = fx.server(1);
		struct_app_service_object job = active.get_model().queryJob("job1");
		// The expected count is active IPs plus disks. For example, one IP and two disks give 3,
		// which must equal both the resource count and the online count on the active host.
		int count = job.getIp().getActiveIpCount() + job.getDiskRes().getDiskCount();
		assertTrue(count > 0);

		StructResInfo here = active.getResIOSrv().getResourceCache().getResInfo(resGuid(job), ResIOServer.RES_TYPE_JOB);
		assertEquals(StructResInfo.STATUS_ONLINE, here.getStatus());
		assertEquals(count, here.getResCount());
		assertEquals(count, here.getOnlineResCnt());
		assertEquals(job.getIp().getActiveIpString(0), here.getFirstActiveIp());
		assertEquals(job.getIp().getActiveIpString(0), active.getAllActiveIPStr(resGuid(job)).get(0).getIPAddr());

		// On the standby the same job is offline, with no online resources and no active IPs.
		StructResInfo there = standby.getResInfo(resGuid(job), ResIOServer.RES_TYPE_JOB);
		assertEquals(StructResInfo.STATUS_OFFLINE, there.getStatus());
		assertEquals(0, there.getOnlineResCnt());
		assertTrue(standby.getAllActiveIPStr(resGuid(job)).isEmpty());

		// RES_TYPE_VOLUME counts only the disks, and the local volume list has one entry per disk.
		StructResInfo disks = active.getResInfo(resGuid(job), ResIOServer.RES_TYPE_VOLUME);
		assertEquals(job.getDiskRes().getDiskCount(), disks.getResCount());
		assertEquals(job.getDiskRes().getDiskCount(), active.getResIOSrv().getLocalVolumeList(resGuid(job)).size());
	}

	@Test
	void unknownJobAndTypeGiveNothing() {
		IOServer srv = fx.server(0);
		// A default StructRsbGUID matches no job and gives null info and empty lists. For a known
		// job, a type value of 5 throws IllegalArgumentException.
		assertNull(srv.getResInfo(new StructRsbGUID(), ResIOServer.RES_TYPE_JOB));
		assertTrue(srv.getAllActiveIPStr(new StructRsbGUID()).isEmpty());
		assertTrue(srv.getResIOSrv().getLocalVolumeList(new StructRsbGUID()).isEmpty());
		struct_app_service_object job = srv.get_model().queryJob("job1");
		assertThrows(IllegalArgumentException.class, () -> srv.getResInfo(resGuid(job), 5));
	}
}
