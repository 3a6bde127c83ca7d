package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import msg.MsgCenter;
import msg.MsgOut;
import msg.MsgParam;
import server.IOServer;
import struct.StructGlobalPair;
import struct.StructResGlobal;
import struct.param.GlobalClusterConfig;
import struct.param.GlobalConfig;
import struct.param.GlobalUpdatedEvent;
import sys.RoseSys;
import view.data.ConnectionData;

/** The console's list of globals follows what the agents report; the global connection is found. */
class GlobalConfigManagerTest {

	/** Collects the messages the server layer posts. */
	public static class Recorder {
		/**
		 * This queue is thread-safe because handle runs on whichever thread posts. Each entry
		 * pairs the message id with its param.
		 */
		final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();

		/**
		 * Registration names this method by the string "handle", so its name must stay as it is.
		 */
		public void handle(Object owner, MsgParam param, MsgOut out) {
			queue.add(new Object[] { param._sys_msg, param });
		}

		/**
		 * Polls in 200 ms slices for up to 10 s. Messages with other ids are taken off the queue
		 * and discarded, so each call consumes everything up to and including the first match.
		 */
		MsgParam await(int id) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				Object[] p = queue.poll(200, TimeUnit.MILLISECONDS);
				if (p != null && (Integer) p[0] == id) {
					return (MsgParam) p[1];
				}
			}
			throw new AssertionError("no message " + id);
		}
	}

	private GlobalFixture fx;
	private final Recorder recorder = new Recorder();

	@BeforeEach
	void start() throws Exception {
		// Registration comes before the fixture is built, so messages posted while the agents log
		// on and receive the global are queued as well.
		MsgCenter.msg_handle_register(6432, recorder, "handle");
		MsgCenter.msg_handle_register(6433, recorder, "handle");
		fx = new GlobalFixture();
	}

	@AfterEach
	void stop() {
		MsgCenter.msg_handle_unregister(6432, recorder);
		MsgCenter.msg_handle_unregister(6433, recorder);
		// Drops this fixture's global from the manager before its agents go away.
		GlobalConfigManager.removeConfig(fx.servers);
		fx.stop();
	}

	/**
	 * Returns null once the global is removed, and the removal checks rely on that.
	 */
	private GlobalConfig config() {
		for (GlobalConfig cfg : GlobalConfigManager.getGlobalConfigList()) {
			if (cfg.isGuidEqual(fx.global.getGuid())) {
				return cfg;
			}
		}
		return null;
	}

	@Test
	void globalWithBothClusters() {
		GlobalConfigManager.updateConfig(fx.servers);
		GlobalConfig cfg = config();
		assertNotNull(cfg);
		assertEquals("global1", cfg.getName());
		List<GlobalClusterConfig> clusters = cfg.getClusterInfoList();
		assertEquals(2, clusters.size());
		// the default active cluster comes last
		assertTrue(clusters.get(1).isDefaultActive());
		assertTrue(clusters.get(1).contains(fx.server(0).get_host_id()) && clusters.get(1).contains(fx.server(1).get_host_id()));
		assertTrue(clusters.get(0).contains(fx.server(2).get_host_id()));
		// Calling updateConfig a second time with the same servers reports no change.
		assertFalse(GlobalConfigManager.updateConfig(fx.servers), "nothing changed");
		// Asked with cluster2's GUID and job1, the call gives agent2, the cluster1 host on which
		// job1 is not brought in.
		assertSame(fx.server(1), GlobalConfigManager.getRemoteStandbyServer(fx.global.getGuid(), clusters.get(0).getGuid(), "job1"));

		// Removing only agent3 takes away cluster2 and leaves one cluster. Removing every server
		// drops the global.
		GlobalConfigManager.removeConfig(fx.servers.subList(2, 3));
		assertEquals(1, config().getAllClusterInfo().size());
		GlobalConfigManager.removeConfig(fx.servers);
		assertEquals(null, config());
	}

	@Test
	void agentChangesArePosted() throws Exception {
		GlobalConfigManager.updateConfig(fx.servers);
		StructResGlobal renamed = fx.job(0, "job1").getGlobal();
		renamed.setName("global2");
		IOServer srv = fx.server(0);
		srv.updateJobGlobal(renamed, "job1");
		MsgParam name = recorder.await(6433);
		assertEquals("global2", ((StructResGlobal) name.extend).getName());
		GlobalUpdatedEvent event;
		// Events whose first item has a null tag_o are skipped, and each await takes the next 6432
		// message.
		do {
			event = (GlobalUpdatedEvent) recorder.await(6432).tag_o;
		} while (event.getItemList().get(0).tag_o == null);
		assertSame(srv, event.getIoSrv());
		assertEquals("global2", ((StructGlobalPair) event.getItemList().get(0).extend).getGlobalName());
		assertTrue(GlobalConfigManager.updateName("global2", fx.global.getGuid()));
		assertEquals("global2", config().getName());
	}

	@Test
	void globalConnectionIsFound() {
		GlobalConfigManager.updateConfig(fx.servers);
		ConnectionData data = new ConnectionData();
		// With no global connection yet, updateConnectionData returns false and leaves data
		// without a status.
		assertFalse(RoseSys.updateConnectionData(config(), data), "no global connection yet");
		assertFalse(data.containConnectionStatus());

		// The argument false makes a plain connection, not a recovery one.
		fx.addGlobalConnection(false);
		IOServer src = fx.server(0);
		assertTrue(RoseSys.updateConnectionData(config(), data));
		assertSame(src, data.getSrcStatusSrv());
		assertSame(fx.server(2), data.getTgtStatusSrv());
		assertNotNull(data.getTgtStatus());
		assertEquals("agent1", data.getSourceActiveServerName());
		assertTrue(data.isSourceServerActiveServer());
		assertEquals(1, data.getConnectionStatus());
	}
}
