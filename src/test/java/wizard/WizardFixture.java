package wizard;

import static admin.AdminFixture.check;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import admin.AdminFixture;
import agent.StandInAgent;
import com.rose.wizard.DlgWizardExtend;
import gui.GuiMain;
import language.GuiLanguageTools;
import manager.GlobalManager;
import rose.hbt.struct.StructCmd;
import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtInfo;
import rose.hbt.struct.StructHbtInfoGroup;
import rose.hbt.struct.StructHbtInfoGroupList;
import server.ClusterHostManager;
import server.ClusterHostServer;
import server.ClusterManager;
import server.HbtHostServer;
import server.IOServer;
import server.IOServerManager;
import struct.StructIpAddr;
import struct.StructRsbGUID;
import struct.tcpcom.struct_tcpcom_link_group;
import struct.tcpcom.struct_tcpcom_link_group_list;
import struct.tcpcom.struct_tcpcom_link_node;
import struct.struct_dataset_rule;
import util.RoseTools;
import view.ViewClusterUnit;
import view.ViewClusterUnitEx;
import view.ViewServerUnit;

/**
 * Four stand-in agents logged on in-process (agent1 + agent2 = the demo group cluster1, agent3 and
 * agent4 in no group), and helpers to drive a wizard by its own buttons.
 */
public class WizardFixture {

	public final StandInAgent agents;
	public final List<IOServer> servers = new ArrayList<>();

	public WizardFixture() throws Exception {
		AdminFixture.startMainWindow();
		agents = StandInAgent.start(AdminFixture.USER, AdminFixture.PASSWORD, 4);
		AdminFixture.logon(agents, 4, servers);
	}

	public IOServer server(int index) {
		return servers.get(index);
	}

	public void stop() {
		// twice: a finished remote wizard closed here asks then to bring its job in (DlgFactory)
		for (int round = 0; round < 2; round++) {
			for (Window w : Window.getWindows()) {
				if (w != GuiMain.instance()) {
					w.dispose();
				}
			}
			try {
				idle();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		for (IOServer srv : servers) {
			IOServerManager.getInstance().removeServer(srv);
		}
		agents.stop();
	}

	/** The agent's log lines (commands that changed state or were refused). */
	public String log() {
		return String.join("\n", agents.getCluster().getLog(-1));
	}

	/** The console treats these servers as licensed (the agent never does; see DESIGN, licence). */
	public void license(int... index) {
		for (int i : index) {
			servers.get(i).get_logon_model().set_valid_license(true);
		}
	}

	/** A heartbeat between two servers, as another console would have committed it (61704 on each). */
	public void heartbeat(int one, int two) {
		StructGuid group = new StructGuid(RoseTools.createGuid());
		heartbeat(server(one), server(two), group, "198.51.100.1" + (one + 1), "198.51.100.1" + (two + 1));
		heartbeat(server(two), server(one), group, "198.51.100.1" + (two + 1), "198.51.100.1" + (one + 1));
		server(one).reloadAll();
		server(two).reloadAll();
	}

	/** A TCP data link between two servers (180, the cluster's link groups). */
	public void link(int one, int two) {
		link(one, two, true);
	}

	/** A TCP data link between two servers: local (inside a group) or remote (between groups). */
	public void link(int one, int two, boolean local) {
		struct_tcpcom_link_group link = new struct_tcpcom_link_group();
		StructRsbGUID guid = new StructRsbGUID();
		guid.setGuid(RoseTools.createGuid());
		link.setGuid(guid);
		link.setLocal(local);
		ArrayList<struct_tcpcom_link_node> nodes = new ArrayList<>();
		nodes.add(new struct_tcpcom_link_node(server(one).get_model().getServerHostIdFromSysInfo(), "192.0.2.1" + (one + 1), 7100));
		nodes.add(new struct_tcpcom_link_node(server(two).get_model().getServerHostIdFromSysInfo(), "192.0.2.1" + (two + 1), 7100));
		link.setLinkNodeList(nodes);
		struct_tcpcom_link_group_list links = new struct_tcpcom_link_group_list();
		ArrayList<struct_tcpcom_link_group> groups = new ArrayList<>();
		groups.add(link);
		links.setLinkGroupList(groups);
		check(server(one).executeCommand(180, links).getError());
	}

	/** A global (remote) heartbeat joining all these servers, as another console would have committed it. */
	public void globalHeartbeat(int... index) {
		StructGuid group = new StructGuid(RoseTools.createGuid());
		for (int i : index) {
			StructHbtInfoGroup grp = new StructHbtInfoGroup();
			grp.hbtGuid = group;
			for (int j : index) {
				if (j != i) {
					StructHbtInfo hbt = heartbeatTo(server(j), group, "198.51.100.1" + (i + 1), "198.51.100.1" + (j + 1));
					hbt.m_hbtFlag = StructHbtInfo.HBT_FLAG_REMOTE;
					grp.m_list[grp.m_count++] = hbt;
				}
			}
			commit(server(i), grp);
		}
		for (int i : index) {
			server(i).reloadAll();
		}
	}

	private static void heartbeat(IOServer srv, IOServer peer, StructGuid group, String local, String remote) {
		StructHbtInfoGroup grp = new StructHbtInfoGroup();
		grp.hbtGuid = group;
		grp.m_count = 1;
		grp.m_list[0] = heartbeatTo(peer, group, local, remote);
		commit(srv, grp);
	}

	private static void commit(IOServer srv, StructHbtInfoGroup grp) {
		StructHbtInfoGroupList list = new StructHbtInfoGroupList();
		list.grpList.add(grp);
		list.grpCnt = 1;
		HbtHostServer host = new HbtHostServer(srv);
		check(host.executeCommand(new StructCmd(61704, host.getHbtData(), list), null));
	}

	private static StructHbtInfo heartbeatTo(IOServer peer, StructGuid group, String local, String remote) {
		StructHbtInfo hbt = new StructHbtInfo();
		hbt.m_tgtHost = new StructGuid(peer.getRsbGuid().getGuid());
		hbt.m_grpHost = group;
		hbt.m_interval = 5;
		hbt.m_maxMisses = 3;
		hbt.m_dataSocket.m_localIP = ip(local);
		hbt.m_dataSocket.m_localPort = 7001;
		hbt.m_dataSocket.m_remoteIP = ip(remote);
		hbt.m_dataSocket.m_remotePort = 7001;
		return hbt;
	}

	private static rose.hbt.struct.StructIpAddr ip(String text) {
		StructIpAddr ip = new StructIpAddr();
		ip.setIp(text);
		return ip.toHbtIpAddr();
	}

	/**
	 * A job of the demo group made as the console makes one: the job on agent1 (an active IP, bound
	 * to a connection of its name), its dataset (one rule) and connection on agent1 towards agent2.
	 */
	public void addJobWithData(String name, String path, String ip) {
		IOServer srv = servers.get(0);
		struct.struct_app_service_object job = new struct.struct_app_service_object();
		job.getBase().setName(name);
		job.getBase().setJobID((byte) 2);
		job.getBase().setGuid(srv.get_model().get_group_list().get(0).getGuid());
		job.getBase().setResGuid(StructRsbGUID.generateGuid());
		job.getBase().setJobMode(struct.StructResBase.JobMode.MODE_LOCAL);
		job.getDataset().setUsedConnName(name);
		job.getGlobal().initialize("Global#" + name);
		job.getIp().addActiveIp(new String[] { ip }, new String[] { "255.255.255.0" }, "eth0", "eth0", "", 0, 1);
		struct.struct_app_service_create create = new struct.struct_app_service_create();
		create.setJob(job);
		check(srv.executeCommand(2370, create).getError());
		struct.struct_client_dataset ds = new struct.struct_client_dataset();
		ds.setDatasetName(name);
		java.util.Vector<struct_dataset_rule> rules = new java.util.Vector<>();
		rules.add(rule(path));
		ds.setDRVector(rules);
		ds.setDatasetID(-1);
		server.PrServerCmdResult out = srv.executeCommand(33, ds);
		check(out.getError());
		struct.StructNewConnection cnn = new struct.StructNewConnection();
		cnn.setConnectionName(name);
		cnn.setDatasetName(name);
		cnn.setDatasetID(((struct.struct_dataset_id) out.getObject()).getID());
		cnn.setHostNodeList(struct.struct_host_node_list.newInstance(servers.get(1)));
		check(srv.executeCommand(49, cnn).getError());
		for (IOServer s : servers) {
			s.reloadAll();
		}
	}

	/** An include rule of a directory. */
	public static struct_dataset_rule rule(String path) {
		struct_dataset_rule r = new struct_dataset_rule();
		r.setPath(path);
		r.setInclude(true);
		r.setRecsub(true);
		r.setDirRule(true);
		return r;
	}

	// ---- the main window ----------------------------------------------------------------------

	/** The server box of server index on the HA canvas (its popup opens the wizards). */
	public ViewServerUnit serverUnit(int index) throws Exception {
		IOServer srv = servers.get(index);
		ViewServerUnit[] found = new ViewServerUnit[1];
		AdminFixture.await(() -> {
			for (ClusterHostManager c : ClusterManager.getInstance().getClusterList()) {
				for (ClusterHostServer h : c.getServerList()) {
					if (h != null && h.getIoServer() == srv) {
						ViewClusterUnit unit = view.ViewClusterList.instance().findClusterUnitBySrvId(h.getClusterSrvId());
						if (unit != null) {
							for (ViewServerUnit s : unit.getViewServerUnit()) {
								if (s != null && s.getCluServerId() == h.getClusterSrvId()) {
									found[0] = s;
									return true;
								}
							}
						}
					}
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * The cluster box of server index's group as it sits in the frame of this global on the main
	 * window, once the global is shown as picking its job in the jobs tree shows it.
	 */
	public ViewClusterUnit globalClusterUnit(int index, StructRsbGUID global) throws Exception {
		ViewClusterUnit[] found = new ViewClusterUnit[1];
		AdminFixture.await(() -> {
			try {
				AdminFixture.onEdt(() -> GlobalManager.getInstance().filterByJob(global));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			for (ViewClusterUnitEx ex : AdminFixture.all(GlobalManager.getInstance().getGlobalListUI(), ViewClusterUnitEx.class)) {
				ViewClusterUnit unit = ex.queryClusterUnit();
				if (ex.getGlobalGuid().isEqual(global) && ex.getDataModel().containServer(servers.get(index))
						&& null != unit && unit.getParent() == ex) {
					found[0] = unit;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Shows the HA tab of the main window, as a user's click on it does (its canvas holds the boxes). */
	public static void showHaTab() throws Exception {
		AdminFixture.onEdt(() -> {
			view.ViewLeftJobsTree tree = view.ViewLeftJobsTree.getInstance();
			((javax.swing.JTabbedPane) javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JTabbedPane.class, tree)).setSelectedComponent(tree);
		});
	}

	/** Lets the console treat the servers as licensed and rebuilds their boxes (popup 45), so the job boxes show. */
	public void licenseAndRefresh(int... index) throws Exception {
		license(index);
		for (int i : index) {
			AdminFixture.refreshBox(serverUnit(i), agents, i);
		}
	}

	/** The job box of job on server index's box. */
	public view.ViewAtomicAppService jobView(int index, String job) throws Exception {
		ViewServerUnit box = serverUnit(index);
		view.ViewAtomicAppService[] found = new view.ViewAtomicAppService[1];
		AdminFixture.await(() -> (found[0] = findJob(box, job)) != null);
		return found[0];
	}

	private static view.ViewAtomicAppService findJob(java.awt.Container c, String job) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof view.ViewAtomicAppService && job.equals(((view.ViewAtomicAppService) child).getAppServiceName())) {
				return (view.ViewAtomicAppService) child;
			}
			if (child instanceof java.awt.Container) {
				view.ViewAtomicAppService found = findJob((java.awt.Container) child, job);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the main menu item of this language key. */
	public static void menu(String key) throws Exception {
		javax.swing.JMenuBar bar = GuiMain.instance().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (java.awt.Component item : bar.getMenu(i).getMenuComponents()) {
				if (item instanceof AbstractButton && GuiLanguageTools.getResource(key).equals(((AbstractButton) item).getText())) {
					AdminFixture.later(((AbstractButton) item)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + key);
	}

	// ---- driving a wizard -------------------------------------------------------------------

	/** Presses the wizard's Next and waits until the Swing thread has handled it. */
	public static void next(DlgWizardExtend dlg) throws Exception {
		press(dlg, "BTN_NEXT");
	}

	public static void back(DlgWizardExtend dlg) throws Exception {
		press(dlg, "BTN_PREVIOUS");
	}

	public static void finish(DlgWizardExtend dlg) throws Exception {
		press(dlg, "BTN_FINSHED");
	}

	/** Presses the button of this language key inside dlg (later: it may open a modal box). */
	public static void press(JDialog dlg, String key) throws Exception {
		AbstractButton b = AdminFixture.find(dlg.getContentPane(), AbstractButton.class, GuiLanguageTools.getResource(key));
		if (b == null) {
			throw new AssertionError("no button " + key);
		}
		AdminFixture.later(b::doClick);
		idle();
	}

	/** Waits until the Swing thread is free or a modal box is shown. */
	public static void idle() throws Exception {
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			if (null == messageBox()) {
				javax.swing.SwingUtilities.invokeAndWait(() -> { });
			}
		}
	}

	/** The message box shown now, or null. */
	public static JDialog messageBox() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()
					&& AdminFixture.find(((JDialog) w).getContentPane(), javax.swing.JOptionPane.class, null) != null) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/** Answers the message box shown next with its first button; gives its text. */
	public static String answerFirst() throws Exception {
		JDialog box = AdminFixture.awaitMessageBox();
		String msg = AdminFixture.messageOf(box);
		AbstractButton b = AdminFixture.find(box.getContentPane(), javax.swing.JButton.class, null);
		AdminFixture.later(b::doClick);
		AdminFixture.awaitClosed(box);
		idle();
		return msg;
	}
}
