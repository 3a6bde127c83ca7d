/*
 * Checks the global structures in the CURRENT layout: the modify request that wraps a global, the
 * switch request with its flags, and the pair a host reports. global() builds the global that two
 * of the tests share. The last test also parses a cluster config from key=value text, writes it
 * back and compares line by line, then derives a remote view and removes hosts until the config is
 * invalid.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import struct.param.GlobalClusterConfig;

/** Globals: the modify request, the switch request, the pair a host reports and the saved cluster config. */
class GlobalWireTest {

	/**
	 * One modifySignIncrement on a fresh global gives modify sign 1, which is checked after
	 * decode.
	 */
	private static StructResGlobal global() {
		StructResGlobal global = new StructResGlobal();
		global.initialize("Global#job1");
		global.setJobMode(StructResBase.JobMode.MODE_REMOTE_DATA);
		global.setIsDefActive(true);
		global.setRepConn(true);
		global.setSwitchVerify(true);
		global.setAbtSrvIp("10.1.1.1");
		global.setAbtSrvPort((short) 7000);
		global.modifySignIncrement();
		return global;
	}

	@Test
	void modifyRequestReadsBackEqual() throws Exception {
		StructJobResGlobal req = new StructJobResGlobal();
		req.setJobName("job1");
		req.setGlobal(global());

		StructJobResGlobal back = roundTrip(CURRENT, req, new StructJobResGlobal());
		assertEquals("job1", back.getJobName());
		StructResGlobal g = back.getGlobal();
		assertTrue(g.isEqual(req.getGlobal()));
		assertEquals("Global#job1", g.getName());
		assertTrue(g.getGuid().isValid());
		assertEquals(StructResBase.JobMode.MODE_REMOTE_DATA, g.getJobMode());
		assertTrue(g.isDefActive() && g.hasRepConn() && g.isSwitchVerify());
		// Options never set must read back false.
		assertFalse(g.isBringInVerify() || g.isUseRepDbConn() || g.containsRemoteInfo());
		assertEquals("10.1.1.1", g.getAbtSrvIp().getIpString());
		assertEquals(7000, g.getAbtSrvPort());
		assertEquals(1, g.getModifySign());

		// The clone compares equal until one flag changes, so isEqual covers the rep DB connection
		// flag and the clone does not share that flag with g.
		StructResGlobal copy = g.clone();
		assertTrue(copy.isEqual(g));
		copy.setUseRepDbConn(true);
		assertFalse(copy.isEqual(g));
	}

	@Test
	void switchRequestReadsBackEqual() throws Exception {
		StructJobSwitchGlobal req = new StructJobSwitchGlobal();
		req.setJobName("job1");
		req.getSwitchGlobal().setActiveFlag(true);
		req.getSwitchGlobal().setDelayFlag(true);
		StructJobSwitchGlobal back = roundTrip(CURRENT, req, new StructJobSwitchGlobal());
		assertEquals("job1", back.getJobName());
		// The two setters set separate bits, so the flags word is the OR of the two constants.
		assertEquals(StructJobSwitchGlobal.SwitchGlobal.FLAG_ACTIVE | StructJobSwitchGlobal.SwitchGlobal.FLAG_DELAY,
				back.getSwitchGlobal().getFlags());
	}

	@Test
	void pairReadsBackAndClusterConfigIsSavedAndRead() throws Exception {
		StructJobResGlobal jobGlobal = new StructJobResGlobal();
		jobGlobal.setJobName("job1");
		jobGlobal.setGlobal(global());
		StructRsbGUID group = StructRsbGUID.generateGuid();
		// The last constructor argument, 4, reads back as the job modify sign.
		StructGlobalPair pair = new StructGlobalPair(jobGlobal, StructRsbGUID.generateGuid(), group, 4);

		StructGlobalPair back = roundTrip(CURRENT, pair, new StructGlobalPair());
		assertTrue(back.isGobalGuidEqual(pair.getGlobalGuid()));
		assertEquals("Global#job1", back.getGlobalName());
		assertEquals("job1", back.getJobName());
		assertTrue(back.getLocalGroupGuid().isEqual(group));
		assertTrue(back.getJobGuid().isEqual(pair.getJobGuid()));
		assertEquals(4, back.getJobModSign());

		// the saved cluster config is a fixed block of key=value lines
		String saved = "ClusterGuid=" + group.getGuidString() + "\nJobGuid=" + pair.getJobGuid() + "\nOneHostId=H1\n"
				+ "OtherHostId=H2\nRemoteHostId0=R1\nRemoteHostId1=\nJobModSign=4\nDefaultActive=true\n";
		// RemoteHostId1 has an empty value; write must reproduce it, because the lines are
		// compared exactly.
		GlobalClusterConfig cfg = GlobalClusterConfig.read(new BufferedReader(new StringReader(saved)));
		assertTrue(cfg.isEqual(group));
		// The host ids are given in the reverse of the file's order, so this check does not depend
		// on which host is One and which is Other.
		assertTrue(cfg.isEqual(new String[] { "H2", "H1" }));
		assertFalse(cfg.isSingleHostGroup());
		assertTrue(cfg.isDefaultActive() && cfg.containsRemoteInfo());
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		OutputStreamWriter w = new OutputStreamWriter(buf, StandardCharsets.UTF_8);
		cfg.write(w);
		w.flush();
		// Splitting on \R accepts any line ending that write produces, while the expected text
		// uses \n.
		assertEquals(Arrays.asList(saved.split("\n")), Arrays.asList(buf.toString(StandardCharsets.UTF_8).split("\\R")));

		// virtualInstance gives the remote side's view: the first remote id becomes the one host,
		// the group has a single host, it is not default active, and its guid is not valid.
		GlobalClusterConfig remote = cfg.virtualInstance();
		assertEquals("R1", remote.getOneHostId());
		assertTrue(remote.isSingleHostGroup() && !remote.isDefaultActive() && !remote.getGuid().isValid());
		// Removing H1 makes H2 the one host; removing H2 as well leaves the config invalid.
		assertTrue(cfg.removeHostInfo("H1"));
		assertEquals("H2", cfg.getOneHostId());
		assertTrue(cfg.removeHostInfo("H2") && cfg.isInvalid());
	}
}
