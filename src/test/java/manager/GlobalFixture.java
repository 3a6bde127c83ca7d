package manager;

import static admin.AdminFixture.check;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import admin.AdminFixture;
import agent.StandInAgent;
import server.ClusterHostManager;
import server.ClusterHostServer;
import server.ClusterManager;
import server.IOServer;
import server.IOServerManager;
import struct.StructNewConnection;
import struct.StructResBase;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.struct_app_service_create;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_dataset_id;
import struct.struct_host_node;
import struct.struct_host_node_list;
import struct.struct_new_global_cnn;
import sys.RoseSys;
import view.ViewClusterList;
import view.ViewClusterUnit;
import view.ViewServerUnit;

/**
 * Three stand-in agents and a global between two groups: agent1 + agent2 (group cluster1, job1
 * brought in on agent1, default active) and agent3 (single-host group cluster2, job2).
 */
public class GlobalFixture {

	public final StandInAgent agents;
	public final List<IOServer> servers = new ArrayList<>();
	public final StructResGlobal global;

	public GlobalFixture() throws Exception {
		agents = StandInAgent.start(AdminFixture.USER, AdminFixture.PASSWORD, 3);
		AdminFixture.logon(agents, 3, servers);
		IOServer srv3 = servers.get(2);
		if (RoseSys.createGroup(srv3, null, true, "cluster2") == null) {
			throw new IllegalStateException("group cluster2 not created");
		}
		// the poller may still hold the group list from before the group was created
		for (int i = 0; i < 100 && srv3.get_model().get_group_list().isEmpty(); i++) {
			srv3.reloadAll();
			Thread.sleep(50);
		}
		struct_app_service_object job2 = new struct_app_service_object();
		job2.getBase().setName("job2");
		job2.getBase().setJobID((byte) 2);
		job2.getBase().setGuid(srv3.get_model().get_group_list().get(0).getGuid());
		job2.getBase().setResGuid(StructRsbGUID.generateGuid());
		job2.getBase().setJobMode(StructResBase.JobMode.MODE_LOCAL);
		job2.getBase().setDefaultActiveServer(1);
		job2.getIp().addActiveIp(new String[] { "192.0.2.200" }, new String[] { "255.255.255.0" }, "eth0", "eth0", "", 0, 1);
		struct_app_service_create create = new struct_app_service_create();
		create.setJob(job2);
		check(srv3.executeCommand(2370, create).getError());

		// the two sides of one global: same GUID and name, each naming the other's hosts and job
		global = new StructResGlobal();
		global.initialize("global1");
		global.setIsDefActive(true);
		global.setModifySign(1);
		global.setRemoteGroupInfo(StructResGlobal.RemoteGroupInfo.getInstance(servers.subList(2, 3), job2, null));
		StructResGlobal other = global.clone();
		other.setIsDefActive(false);
		struct_app_service_object job1 = servers.get(0).get_model().queryJob("job1");
		other.setRemoteGroupInfo(StructResGlobal.RemoteGroupInfo.getInstance(servers.subList(0, 2), job1, null));
		check(servers.get(0).updateJobGlobal(global, "job1"));
		check(srv3.updateJobGlobal(other, "job2"));
		for (IOServer srv : servers) {
			srv.reloadAll();
		}
	}

	/**
	 * Gives the global its data connection and connection group (named by its GUID) from agent1 to
	 * agent3, as the global dialog makes them; a recovery connection recovers cnn1 and is started
	 * (recovering).
	 */
	public void addGlobalConnection(boolean recovery) {
		StructRsbGUID guid = global.getGuid();
		IOServer src = servers.get(0);
		struct_client_dataset ds = new struct_client_dataset();
		ds.setDatasetName(RoseSys.getDefaultGlobalDBName(guid));
		int dsId = ((struct_dataset_id) src.executeCommand(33, ds).getObject()).getID();
		StructNewConnection cnn = new StructNewConnection();
		cnn.setConnectionName(RoseSys.getDefaultGlobalCnnName(guid));
		cnn.setDatasetID(dsId);
		struct_host_node node = new struct_host_node();
		node.setTargetHostIdIn(servers.get(2).get_host_id());
		struct_host_node_list nodes = new struct_host_node_list();
		nodes.addHostNode(node);
		cnn.setHostNodeList(nodes);
		if (recovery) {
			cnn.setToBeRecoveredCnnName("cnn1");
		}
		check(src.executeCommand(49, cnn).getError());
		src.reloadAll();
		if (recovery) {
			check(src.executeCommand(58, new struct_connection_id(src.get_model().get_connection_id(cnn.getConnectionName()))).getError());
		}
		struct_new_global_cnn group = new struct_new_global_cnn();
		group.setName(RoseSys.getDefaultGlobalCnnName(guid));
		group.setLocalCnnName("job1");
		check(src.executeCommand(176, group).getError());
		for (int[] side : new int[][] { { 0, 1 }, { 2, 2 } }) {
			String job = side[0] == 0 ? "job1" : "job2";
			StructResGlobal g = job(side[0], job).getGlobal();
			g.setRepConn(true);
			check(servers.get(side[0]).updateJobGlobal(g, job));
		}
		for (IOServer srv : servers) {
			srv.reloadAll();
		}
	}

	public IOServer server(int index) {
		return servers.get(index);
	}

	/**
	 * Lets the console treat the servers as licensed (the agent never reports a valid licence) and
	 * refreshes their boxes on the main window (45), which skip the jobs of an unlicensed server:
	 * a box that refreshed before would otherwise stay without its jobs.
	 */
	public void license() throws Exception {
		for (IOServer srv : servers) {
			srv.get_logon_model().set_valid_license(true);
		}
		refreshBoxes();
	}

	/**
	 * Refreshes the servers' boxes on the main window (45), as after a change made here past the
	 * console (the agent's state changed by the fixture's own commands).
	 */
	public void refreshBoxes() throws Exception {
		for (int i = 0; i < servers.size(); i++) {
			IOServer srv = servers.get(i);
			ViewServerUnit[] box = new ViewServerUnit[1];
			await(() -> null != (box[0] = serverUnit(srv)), "box of " + srv.getServerName());
			AdminFixture.refreshBox(box[0], agents, i);
		}
	}

	/** The box of a server on the main window, or null. */
	private static ViewServerUnit serverUnit(IOServer srv) {
		ViewServerUnit[] found = new ViewServerUnit[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (ViewClusterUnit unit : ViewClusterList.instance().getClusterList()) {
					for (ViewServerUnit su : unit.getViewServerUnit()) {
						if (su != null && su.getClusterHostServer() != null && su.getClusterHostServer().getIoServer() == srv) {
							found[0] = su;
						}
					}
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return found[0];
	}

	private static void await(BooleanSupplier test, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!test.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** The cluster host of a server (waits until the server layer has placed it). */
	public ClusterHostServer host(int index) throws InterruptedException {
		IOServer srv = servers.get(index);
		for (int i = 0; i < 100; i++) {
			for (ClusterHostManager c : ClusterManager.getInstance().getClusterList()) {
				for (ClusterHostServer h : c.getServerList()) {
					if (h.getIoServer() == srv) {
						return h;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no cluster host for agent" + (index + 1));
	}

	/** The job of the global as the agent of server index holds it now. */
	public struct_app_service_object job(int index, String name) {
		IOServer srv = servers.get(index);
		srv.reloadAll();
		return srv.get_model().queryJob(name);
	}

	public void stop() {
		for (IOServer srv : servers) {
			IOServerManager.getInstance().removeServer(srv);
		}
		agents.stop();
	}

	/** Every component of type cls inside c, depth first. */
	public static <T extends Component> List<T> findAll(Container c, Class<T> cls) {
		List<T> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child)) {
				list.add(cls.cast(child));
			}
			if (child instanceof Container) {
				list.addAll(findAll((Container) child, cls));
			}
		}
		return list;
	}

	/** The first component of type cls (a button: with that text) inside c. */
	public static <T extends Component> T find(Container c, Class<T> cls, String text) {
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
				return cls.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, cls, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
