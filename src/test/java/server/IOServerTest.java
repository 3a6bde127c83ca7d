/*
 * Runs IOServer against agents from StandInAgent on loopback ports and checks connect, logon, the
 * model it loads, command execution and the messages posted through MsgCenter. start registers one
 * Recorder for every id in MESSAGES, and each test waits on the Recorder's queue for its own
 * server's message. stop removes each created server from IOServerManager, unregisters the
 * Recorder and stops the agent. connect adds a server to the list before connecting, so the server
 * is removed even when a later step fails.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import agent.StandInAgent;
import msg.MsgCenter;
import msg.MsgOut;
import msg.MsgParam;
import network.SocketAddr;
import struct.StructNewConnection;
import struct.StructResBase;
import struct.struct_app_service_create;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_dataset_id;
import struct.struct_status_info;
import sys.RoseSys;

/** An IOServer against the stand-in agent on a loopback port: connect, logon, model, commands, messages. */
class IOServerTest {

	private static final String USER = "admin";
	private static final String PASSWORD = "secret";
	/**
	 * The Recorder is registered only for these ids. A message outside this list never reaches the
	 * queue, so awaiting it would time out.
	 */
	private static final int[] MESSAGES = { 4102, 4103, 4104, 4105, 4107, 4109, 5134 };

	/** Collects the messages the server layer posts. */
	public static class Recorder {
		/**
		 * Handlers run on the Swing thread while the test reads on its own thread, so the calls go
		 * through a thread-safe queue.
		 */
		final LinkedBlockingQueue<MsgParam> queue = new LinkedBlockingQueue<>();

		public void handle(Object owner, MsgParam param, MsgOut out) {
			queue.add(param);
		}

		/** Waits for a message id with tag_i ioId that passes test. */
		MsgParam await(int id, int ioId, Predicate<MsgParam> test) throws InterruptedException {
			// Polls in 200 ms steps for up to 10 seconds. Each message that does not match is
			// dropped, so a later await cannot find a message that an earlier await skipped past.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				MsgParam p = queue.poll(200, TimeUnit.MILLISECONDS);
				if (p != null && p._sys_msg == id && p.tag_i == ioId && test.test(p)) {
					return p;
				}
			}
			throw new AssertionError("no message " + id + " for server " + ioId);
		}
	}

	private StandInAgent agent;
	private final Recorder recorder = new Recorder();
	private final List<IOServer> servers = new ArrayList<>();

	@BeforeEach
	void start() throws Exception {
		agent = StandInAgent.start(USER, PASSWORD, 2);
		for (int id : MESSAGES) {
			MsgCenter.msg_handle_register(id, recorder, "handle");
		}
	}

	@AfterEach
	void stop() {
		for (IOServer srv : servers) {
			IOServerManager.getInstance().removeServer(srv);
		}
		for (int id : MESSAGES) {
			MsgCenter.msg_handle_unregister(id, recorder);
		}
		agent.stop();
	}

	private IOServer connect(int index) throws InterruptedException {
		// Index 0 is agent1 on the agent's first port; the name is always index + 1.
		IOServer srv = new IOServer(new SocketAddr("127.0.0.1", "agent" + (index + 1), agent.getPort(index)));
		servers.add(srv);
		assertEquals(AgentProtocol.ERR_OK, srv.connect());
		// connect returns before its 4104 is posted, so each test starts only after that message
		// has arrived.
		recorder.await(4104, srv.get_server_io_id(), p -> true);
		return srv;
	}

	@Test
	void logonShowsTheAgentsState() throws Exception {
		IOServer srv = connect(0);
		assertTrue(srv.isOnline());
		assertFalse(srv.get_logon_model().is_logon());
		assertEquals(16, srv.get_host_id().length());
		// The host id has 16 characters, and the manager already finds the server by it before any
		// logon.
		assertSame(srv, IOServerManager.getInstance()._find_server_by_hostid(srv.get_host_id()));

		assertEquals(AgentProtocol.ERR_OK, srv.logon(USER, PASSWORD));
		assertTrue(srv.get_logon_model().is_logon_admin());
		assertFalse(srv.isValidLicense());
		assertEquals("agent1", srv.getServerName());
		assertEquals(AgentProtocol.PROTOCOL_VERSION, srv.getCommunicationVersion());

		IOServerModel model = srv.get_model();
		assertTrue(model.is_ha_alive());
		assertEquals("cluster1", model.get_group_list().get(0).getClusterName());
		assertNotNull(model.queryJob("job1"));
		assertNotNull(model.get_source_connection("cnn1"));
		assertNotNull(model.get_source_dataset("ds1"));
		assertEquals("path1", model.get_ha_path_list().get(0).GetName());
		assertFalse(model.getHANicList().isEmpty());
		assertTrue(RoseSys.isActiveServer(srv, "job1"));

		// 4109 and then 4105 are awaited in that order. Because await drops messages that do not
		// match, a 4105 posted before the 4109 would be lost and this wait would fail.
		recorder.await(4109, srv.get_server_io_id(), p -> true);
		MsgParam install = recorder.await(4105, srv.get_server_io_id(), p -> true);
		// tag_o of 4105 carries the ClusterHostServer and tag_l carries its align. agent1's host
		// has align 0 here, and agent2's host has align 1 in bothAgentsShareOneCluster.
		ClusterHostServer host = (ClusterHostServer) install.tag_o;
		assertSame(srv, host.getIoServer());
		assertEquals(0, install.tag_l);
		assertEquals("cluster1", host.getClusterName());
		// The cluster lists two servers even though only agent1 is connected in this test.
		assertEquals(2, ClusterManager.getInstance().findClusterHostManagerByCluId(host.getClusterId()).getServerList().size());

		assertEquals(AgentProtocol.ERR_OK, srv.logout());
		assertFalse(srv.get_logon_model().is_logon());
		recorder.await(4102, srv.get_server_io_id(), p -> true);
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		IOServer srv = connect(1);
		assertEquals(AgentProtocol.ERR_BAD_LOGON, srv.logon(USER, "wrong"));
		assertFalse(srv.get_logon_model().is_logon());
		assertEquals(AgentProtocol.ERR_NOT_LOGGED_ON, srv.executeCommand(2370, new struct_app_service_create()).getError());
	}

	@Test
	@SuppressWarnings("unchecked")
	void createdObjectsShowInTheNextPoll() throws Exception {
		IOServer srv = connect(0);
		assertEquals(AgentProtocol.ERR_OK, srv.logon(USER, PASSWORD));
		int ioId = srv.get_server_io_id();

		struct_client_dataset ds = new struct_client_dataset();
		ds.setDatasetName("ds2");
		// The dataset, the connection and the job are created through three different call paths.
		// The dataset id returned by command 33 links the new connection to that dataset.
		PrServerCmdResult out = srv.executeCommand(33, ds);
		assertEquals(AgentProtocol.ERR_OK, out.getError());
		int dsId = ((struct_dataset_id) out.getObject()).getID();

		StructNewConnection cnn = new StructNewConnection();
		cnn.setConnectionName("cnn2");
		cnn.setDatasetID(dsId);
		out = RoseSys.executeIOServerCommand(49, cnn, srv);
		assertEquals(AgentProtocol.ERR_OK, out.getError());

		StructResBase base = new StructResBase();
		base.setName("job2");
		struct_app_service_object job = new struct_app_service_object();
		job.setBase(base);
		struct_app_service_create create = new struct_app_service_create();
		create.setJob(job);
		assertEquals(AgentProtocol.ERR_OK, PrRawServerAsync.exec_server_cmd(2370, create, true, srv, false).getError());

		// The new objects reach the model through later messages, so the test waits for a 5134
		// that names job2 and a 4107 that lists cnn2 before reading the model.
		recorder.await(5134, ioId, p -> ((struct_status_info) p.tag_o).indexOfJobName("job2") >= 0);
		recorder.await(4107, ioId, p -> RoseSys.querySrcStatus("cnn2", (Vector<struct_connection_status>) p.tag_o) != null);
		assertNotNull(srv.get_model().queryJob("job2"));
		assertNotNull(srv.get_model().get_source_dataset("ds2"));
		assertTrue(srv.get_model().get_connection_id("cnn2") >= 0);
	}

	@Test
	void bothAgentsShareOneCluster() throws Exception {
		IOServer one = connect(0);
		IOServer two = connect(1);
		assertEquals(AgentProtocol.ERR_OK, one.logon(USER, PASSWORD));
		assertEquals(AgentProtocol.ERR_OK, two.logon(USER, PASSWORD));
		// host belongs to agent2, and its remote server is agent1's. Looking up the host by
		// cluster id gives agent1's host, and the other host of that one wraps agent2's server.
		ClusterHostServer host = (ClusterHostServer) recorder.await(4105, two.get_server_io_id(), p -> true).tag_o;
		assertEquals(1, host.getAlign());
		assertSame(one, host.getRemoteIoServer());
		assertSame(host, RoseSys.getCluHostServer(host.getClusterSrvId()));
		assertSame(two, RoseSys.getOtherCluHostServer(RoseSys.getCluHostServer(host.getClusterId()).getClusterSrvId()).getIoServer());
		assertTrue(RoseSys.isInSameGroup(one.get_server_io_id(), two.get_server_io_id()));
		// job1 counts as active on agent1 but not on agent2.
		assertFalse(RoseSys.isActiveServer(two, "job1"));
	}

	@Test
	void lostAgentPostsDisconnect() throws Exception {
		IOServer srv = connect(0);
		assertEquals(AgentProtocol.ERR_OK, srv.logon(USER, PASSWORD));
		// Stopping the agent under a logged-on server must post 4103 and take the server offline.
		// Commands then fail with ERR_NOT_CONNECTED.
		agent.stop();
		recorder.await(4103, srv.get_server_io_id(), p -> true);
		assertFalse(srv.isOnline());
		assertEquals(AgentProtocol.ERR_NOT_CONNECTED, srv.executeCommand(2, null).getError());
	}
}
