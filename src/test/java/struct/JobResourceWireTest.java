/*
 * Round-trips each resource part of a job in the CURRENT layout: the base, the active IP groups,
 * the data policy, the agent, the arbitral disk groups and the alias list. Several tests compare
 * the whole decoded object with equals as well as checking single getters. The IP test shows how
 * groups expand into one flat active IP list indexed across all groups.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** A job's resource parts (base, IPs, data policy, agent, arbitral disks) travel intact. */
class JobResourceWireTest {

	@Test
	void baseReadsBackEqual() throws Exception {
		StructResBase base = new StructResBase();
		base.setName("job1");
		// The job id is stored as a byte.
		base.setJobID((byte) 7);
		base.setType(3);
		base.setJobMode(StructResBase.JobMode.MODE_REMOTE_DATA);
		base.setDefaultActiveServer(1);
		base.setSwitchBack(1);
		base.setGuid(StructRsbGUID.generateGuid());
		base.setResGuid(StructRsbGUID.generateGuid());

		StructResBase back = roundTrip(CURRENT, base, new StructResBase());
		assertEquals("job1", back.getName());
		assertEquals(7, back.getJobID());
		assertEquals(3, back.getType());
		assertEquals(StructResBase.JobMode.MODE_REMOTE_DATA, back.GetJobMode());
		assertEquals(1, back.getDefauluActiveServer());
		assertTrue(back.IsSwitchBack());
		assertTrue(back.getGuid().isEqual(base.getGuid()));
		assertTrue(back.getResGuid().isEqual(base.getResGuid()));
		// An unknown mode number parses to MODE_INVALID rather than failing.
		assertEquals(StructResBase.JobMode.MODE_INVALID, StructResBase.JobMode.parseMode(99));
	}

	@Test
	void activeIpsReadBackEqual() throws Exception {
		StructResIp ip = new StructResIp();
		// The first group has two IPs with masks, a NIC name for each server, a MAC and the
		// replace flag.
		ip.addActiveIp(new String[] { "10.0.0.5", "10.0.0.6" }, new String[] { "255.255.255.0", "255.255.255.0" },
				"eth0", "eth1", "00:11:22:33:44:55", StructResIp.GROUP_FLAG_REPLACE, 0);
		// The second group has one IP, group flag 2 and an empty MAC.
		ip.addActiveIp(new String[] { "10.0.1.5" }, new String[] { "255.255.0.0" }, "eth2", "eth3", "", 2, 0);
		ip.setArpIpList(new String[] { "10.0.0.1", "10.0.0.2" });
		ip.setArbitralIpList(new String[] { "10.0.0.254" });
		ip.setStartProbe(true);
		ip.setNicErrorDelayTime(30);

		StructResIp back = roundTrip(CURRENT, ip, new StructResIp());
		assertEquals(ip, back);
		// Two groups were added, so getIpNicCount is 2, while getActiveIpCount counts IPs across
		// groups, 2 + 1 = 3; index 2 is the second group's only IP.
		assertEquals(2, back.getIpNicCount());
		assertEquals("10.0.0.5,10.0.0.6", back.getGroupIpString(0));
		assertEquals(3, back.getActiveIpCount());
		assertEquals("10.0.1.5", back.getActiveIpString(2));
		// getServerNicName(true) collects the second NIC name of each group, eth1 and eth3.
		assertEquals("eth1", back.getNicName(0, 1));
		assertArrayEquals(new String[] { "eth1", "eth3" }, back.getServerNicName(true));
		// Group 0 has GROUP_FLAG_REPLACE and is not source; group 1 has flag 2 and is source.
		assertTrue(back.isReplace(0) && !back.isSource(0) && back.isSource(1));
		// The MAC is stored with colons but shown with dashes.
		assertEquals("00-11-22-33-44-55", back.getMacString(0, 0));
		// The ARP IPs are joined with semicolons.
		assertEquals("10.0.0.1;10.0.0.2", back.getArpIpListString());
		assertArrayEquals(new String[] { "10.0.0.254" }, back.getArbitralIpList());
		assertTrue(back.isStartProbe());
		assertEquals(30, back.getNicErrorDelayTime());
	}

	@Test
	void dataPolicyAgentAndArbitralReadBackEqual() throws Exception {
		StructResDataset ds = new StructResDataset();
		ds.setErrorSwitch(true);
		ds.setVerifyTakeOver(true);
		ds.setShutdownCnn(true);
		ds.setUseIpAbtSrv(true);
		ds.setAbtSrvIp("192.168.1.9");
		// 40000 does not fit a short and becomes -25536 (40000 - 65536); getAbtSrvPort still
		// returns 40000, so the port is read back as unsigned.
		ds.setAbtSrvPort((short) 40000);
		ds.setUsedConnName("job1");
		StructResDataset dsBack = roundTrip(CURRENT, ds, new StructResDataset());
		assertEquals(ds, dsBack);
		assertTrue(dsBack.isErrorSwitch() && dsBack.isVerifyTakeOver() && dsBack.isShutdownCnn() && dsBack.isUseIpAbtSrv());
		assertFalse(dsBack.isShutdownTake() || dsBack.isSyncTime());
		assertEquals("192.168.1.9", dsBack.getAbtSrvIp().getIpString());
		assertEquals(40000, dsBack.getAbtSrvPort());
		assertEquals("job1", dsBack.getUsedConnName());

		StructResAgent agent = new StructResAgent();
		agent.setRestartCount(3);
		agent.setRecoverTimeout(600);
		agent.setRestartReset(true);
		agent.setUseAgent(true);
		agent.setSid("ORCL");
		agent.setCheckTimeout(20);
		StructResAgent agentBack = roundTrip(CURRENT, agent, new StructResAgent());
		assertEquals(3, agentBack.getRestartCount());
		assertEquals(600, agentBack.getRecoverTimeout());
		assertTrue(agentBack.isRestartReset() && agentBack.isUseAgent());
		assertEquals("ORCL", agentBack.getSid());
		assertEquals(20, agentBack.getCheckTimeout());

		StructResArbitral arb = new StructResArbitral();
		arb.setCheckTimeout(10);
		// The second id starts at -1, and setGroupId(1, 5) replaces it, so the list reads back 4,
		// 5.
		arb.setGroupIdList(new int[] { 4, -1 });
		arb.addGroupName("g4");
		arb.addGroupName("new");
		arb.setGroupId(1, 5);
		StructResArbitral arbBack = roundTrip(CURRENT, arb, new StructResArbitral());
		assertEquals(arb, arbBack);
		assertArrayEquals(new int[] { 4, 5 }, arbBack.getGroupIdList());
		assertEquals(Arrays.asList("g4", "new"), arbBack.getGroupNames());

		StructResAlias alias = new StructResAlias();
		// The trailing semicolon adds no empty alias, so "a;b;" splits into a and b.
		alias.setAliasName("a;b;");
		assertEquals(Arrays.asList("a", "b"), roundTrip(CURRENT, alias, new StructResAlias()).getAliasNameVec());
	}
}
