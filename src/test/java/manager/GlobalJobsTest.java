package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import admin.AdminFixture;
import dialog.DlgConfirm;
import dialog.DlgJobSyncData;
import dialog.DlgJobSyncDataSelectServer;
import dialog.DlgModifyGlobal;
import dialog.DlgSelectGrpOrGlobal;
import dialog.DlgVerifyMode;
import dialog.policy.DlgPolicy;
import language.GuiLanguageTools;
import server.IOServer;
import view.ViewAtomicAppService;
import view.ViewClusterList;
import view.ViewClusterUnit;
import view.ViewGlobalConnectionEx;
import view.ViewServerUnit;

/**
 * The global items of the job popup run from the job box on the main window and change the
 * stand-in agents' state: agent1 + agent2 (job1, brought in on agent1) and agent3 (job2) form
 * global1, with its data connection. One set of agents serves the class, in this order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GlobalJobsTest {

	private static GlobalFixture fx;
	private static String cnn;
	/** Texts of the message boxes answered (Yes / OK unless a test says otherwise) so far. */
	private static final List<String> messages = new ArrayList<>();
	private static volatile boolean watching;
	/** The answer given to message boxes. */
	private static volatile int reply = JOptionPane.YES_OPTION;

	@BeforeAll
	static void start() throws Exception {
		if (gui.GuiMain.instance() == null) {
			gui.GuiMain.main(new String[0]);
		}
		fx = new GlobalFixture();
		cnn = fx.global.getGuid().getGuidString();
		// the test sets the console's licence state (the agent never reports a valid one)
		fx.license();
		watching = true;
		Thread t = new Thread(GlobalJobsTest::answerMessageBoxes, "message-box answerer");
		t.setDaemon(true);
		t.start();
	}

	@AfterAll
	static void stop() {
		watching = false;
		fx.stop();
		for (Window w : Window.getWindows()) {
			if (w != gui.GuiMain.instance()) {
				w.dispose();
			}
		}
	}

	private static void answerMessageBoxes() {
		while (watching) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? GlobalFixture.find((JDialog) w, JOptionPane.class, null) : null;
				if (pane != null) {
					synchronized (messages) {
						messages.add(String.valueOf(pane.getMessage()));
					}
					int option = reply;
					SwingUtilities.invokeLater(() -> pane.setValue(option));
				} else if (w instanceof DlgConfirm && w.isShowing()) {
					// a dangerous operation: type the check code its label shows, then OK
					SwingUtilities.invokeLater(() -> confirm((DlgConfirm) w));
				}
			}
			sleep(100);
		}
	}

	private static void confirm(JDialog dlg) {
		if (!dlg.isShowing()) {
			return;
		}
		String prefix = GuiLanguageTools.getResource("LB_INPUT_CHECK_CODE");
		for (JLabel label : GlobalFixture.findAll(dlg, JLabel.class)) {
			String text = label.getText();
			if (text != null && text.startsWith(prefix)) {
				synchronized (messages) {
					messages.add(dlg.getTitle());
				}
				GlobalFixture.find(dlg, JTextField.class, null).setText(text.substring(text.lastIndexOf(' ') + 1));
				GlobalFixture.find(dlg, JButton.class, GuiLanguageTools.getResource("BTN_OK")).doClick();
				return;
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void await(BooleanSupplier test, String what) {
		long end = System.currentTimeMillis() + 15000;
		while (!test.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(100);
		}
	}

	private boolean logged(String text) {
		return fx.agents.getCluster().getLog(-1).stream().anyMatch(l -> l.contains(text));
	}

	private void awaitLog(String text) {
		await(() -> logged(text), "agent log \"" + text + "\": " + fx.agents.getCluster().getLog(-1) + " " + messages);
	}

	/** The job box of a job on the server's box of the main window. */
	private ViewAtomicAppService jobBox(int server, String job) throws Exception {
		return jobBox(server, job, false);
	}

	/**
	 * The job box of a job on the server's box of the main window, once its data shows the global
	 * (and, if repConn, the global's data connection: the box reads it when it next refreshes).
	 */
	private ViewAtomicAppService jobBox(int server, String job, boolean repConn) throws Exception {
		IOServer srv = fx.server(server);
		ViewAtomicAppService[] found = new ViewAtomicAppService[1];
		try {
			await(() -> {
				try {
					SwingUtilities.invokeAndWait(() -> {
						for (ViewClusterUnit unit : ViewClusterList.instance().getClusterList()) {
							for (ViewServerUnit su : unit.getViewServerUnit()) {
								if (su != null && su.getClusterHostServer() != null && su.getClusterHostServer().getIoServer() == srv) {
									found[0] = su.findAppServiceView(job);
								}
							}
						}
					});
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return found[0] != null && found[0].GetData().getAppServiceData() != null
						&& found[0].GetData().getAppServiceData().getGlobal().getGuid().isEqual(fx.global.getGuid())
						&& (!repConn || found[0].GetData().getAppServiceData().getGlobal().hasRepConn());
			}, "job box");
		} catch (AssertionError e) {
			throw new AssertionError("timed out waiting for the job box of " + job + " on agent" + (server + 1) + ": " + describe(found[0]));
		}
		return found[0];
	}

	private static String describe(ViewAtomicAppService box) {
		if (box == null) {
			return "none";
		}
		struct.struct_app_service_object job = box.GetData().getAppServiceData();
		return job == null ? "no data" : "global " + job.getGlobal().getName() + (job.getGlobal().hasRepConn() ? " with" : " without") + " data connection";
	}

	/** As the popup does: its item states are computed, then the item runs (later: it may open a dialog). */
	private void pop(ViewAtomicAppService box, int id) throws Exception {
		Method reset = ViewAtomicAppService.class.getDeclaredMethod("resetMenuState");
		reset.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try {
				reset.invoke(box);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		SwingUtilities.invokeLater(() -> box.actionPopCommand(id));
	}

	private static <T extends Window> T awaitWindow(Class<T> type) {
		Object[] found = new Object[1];
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found[0] = w;
					return true;
				}
			}
			return false;
		}, type.getSimpleName());
		return type.cast(found[0]);
	}

	private static void click(Window w, String key) {
		JButton b = GlobalFixture.find(w, JButton.class, GuiLanguageTools.getResource(key));
		SwingUtilities.invokeLater(b::doClick);
	}

	@Test
	@Order(3)
	void transmitPauseAndResume() throws Exception {
		fx.addGlobalConnection(false);
		fx.refreshBoxes();
		// the global's frame draws its connection line between the two groups
		await(() -> GlobalFixture.findAll(GlobalManager.getInstance().getGlobalListUI(), ViewGlobalConnectionEx.class).stream()
				.anyMatch(ViewGlobalConnectionEx::isVisible), "the global's connection line");
		ViewAtomicAppService box = jobBox(0, "job1", true);
		pop(box, 121);
		awaitLog("transmission of " + cnn + " paused");
		fx.server(0).reloadAll();
		pop(box, 122);
		awaitLog("transmission of " + cnn + " resumed");
	}

	@Test
	@Order(4)
	void targetWritePauseAndResume() throws Exception {
		ViewAtomicAppService box = jobBox(0, "job1", true);
		pop(box, 130);
		awaitLog("target writes of " + cnn + " paused");
		fx.server(0).reloadAll();
		pop(box, 131);
		awaitLog("target writes of " + cnn + " resumed");
	}

	@Test
	@Order(5)
	void mirrorStartPauseResumeStop() throws Exception {
		ViewAtomicAppService box = jobBox(0, "job1", true);
		pop(box, 124);
		awaitLog("mirror of " + cnn + " started");
		fx.server(0).reloadAll();
		pop(box, 126);
		awaitLog("mirror of " + cnn + " paused");
		fx.server(0).reloadAll();
		pop(box, 127);
		awaitLog("mirror of " + cnn + " resumed");
		fx.server(0).reloadAll();
		pop(box, 125);
		awaitLog("mirror of " + cnn + " stopped");
	}


	@Test
	@Order(6)
	void verifyStartAndStop() throws Exception {
		ViewAtomicAppService box = jobBox(0, "job1", true);
		pop(box, 128);
		click(awaitWindow(DlgVerifyMode.class), "BTN_OK");
		awaitLog("verify of " + cnn + " started");
		fx.server(0).reloadAll();
		pop(box, 129);
		awaitLog("verify of " + cnn + " stopped");
	}

	/** 136: the global job's data source (2377), the overwrite warning's typed code. */
	@Test
	@Order(7)
	void selectDataSource() throws Exception {
		pop(jobBox(0, "job1"), 136);
		DlgJobSyncData dlg = awaitWindow(DlgJobSyncData.class);
		SwingUtilities.invokeAndWait(() -> GlobalFixture.find(dlg, JRadioButton.class, "agent1").setSelected(true));
		click(dlg, "BTN_OK");
		AdminFixture.confirmWithCode(awaitWindow(DlgJobSyncDataSelectServer.class));
		awaitLog("data source of job1 is agent1");
	}

	@Test
	@Order(8)
	void takeOnTheStandby() throws Exception {
		pop(jobBox(1, "job1"), 115);
		awaitLog("job job1 switched here (global) on agent2");
	}

	/** 112 then 111: out on this group (2374), the other side's job told too; in again (2469). */
	@Test
	@Order(9)
	void globalBringOutAndIn() throws Exception {
		pop(jobBox(1, "job1"), 112);
		awaitLog("job job1 brought out");
		pop(jobBox(0, "job1"), 111);
		awaitLog("job job1 brought in on agent1");
	}

	@Test
	@Order(10)
	void globalDetach() throws Exception {
		pop(jobBox(0, "job1"), 113);
		awaitLog("job job1 detached");
	}

	/** 116 on the other group's job, not brought in: 2466 to its host brings it in there. */
	@Test
	@Order(11)
	void forceStartTheOtherGroup() throws Exception {
		int before = messages.size();
		pop(jobBox(2, "job2"), 116);
		awaitLog("job job2 switched here (global) on agent3");
		assertEquals(GuiLanguageTools.getResource("CONFIRM_FORCE_START"), messages.get(before));
	}

	/**
	 * 114: the switch asks group or global; the global switch, after its typed code, takes this
	 * group's job out for the other group's (2466).
	 */
	@Test
	@Order(12)
	void switchTheGlobal() throws Exception {
		pop(jobBox(0, "job1"), 114);
		DlgSelectGrpOrGlobal dlg = awaitWindow(DlgSelectGrpOrGlobal.class);
		SwingUtilities.invokeAndWait(() -> {
			GlobalFixture.findAll(dlg, JRadioButton.class).get(1).setSelected(true);
			confirm(dlg);
		});
		awaitLog("job job1 switched out (global)");
	}



	@Test
	@Order(2)
	void modifyGlobalSavesBothSides() throws Exception {
		pop(jobBox(0, "job1"), 117);
		DlgModifyGlobal dlg = awaitWindow(DlgModifyGlobal.class);
		SwingUtilities.invokeAndWait(() -> GlobalFixture.find(dlg, JTextField.class, null).setText("global-new"));
		click(dlg, "BTN_OK");
		await(() -> !dlg.isDisplayable(), "dialog closed " + messages);
		assertEquals("global-new", fx.job(0, "job1").getGlobal().getName());
		assertEquals("global-new", fx.job(2, "job2").getGlobal().getName());
	}

	@Test
	@Order(1)
	void policyFromThePopup() throws Exception {
		pop(jobBox(0, "job1"), 118);
		DlgPolicy dlg = awaitWindow(DlgPolicy.class);
		SwingUtilities.invokeAndWait(() -> GlobalFixture.find(dlg, JCheckBox.class, GuiLanguageTools.getResource("CB_GLOBAL_CONFLICT_DEF")).doClick());
		click(dlg, "BTN_OK");
		await(() -> !dlg.isDisplayable(), "dialog closed " + messages);
		assertTrue(fx.job(0, "job1").getGlobal().isConflictDef());
		assertTrue(fx.job(2, "job2").getGlobal().isConflictDef());
	}


	/** 117 opens the dialog when the global's dataset maps many to one (mode 1) while its job is local. */
	@Test
	@Order(14)
	void modifyGlobalWithMapModeOneOpens() throws Exception {
		struct.struct_client_dataset ds = fx.server(0).queryDataset(sys.RoseSys.getDefaultGlobalDBName(fx.global.getGuid()));
		ds.setMapMode(1);
		AdminFixture.check(fx.server(0).executeCommand(34, ds).getError());
		fx.server(0).reloadAll();
		pop(jobBox(0, "job1"), 117);
		click(awaitWindow(DlgModifyGlobal.class), "BTN_CANCEL");
	}

	/** A confirmation answered No sends nothing: the next command is the next the agent gets. */
	@Test
	@Order(13)
	void forceStartAnsweredNoSendsNothing() throws Exception {
		int lines = fx.agents.getCluster().getLog(-1).size();
		int before = messages.size();
		reply = JOptionPane.NO_OPTION;
		try {
			pop(jobBox(1, "job1"), 116);
			await(() -> messages.size() > before, "the confirmation");
		} finally {
			reply = JOptionPane.YES_OPTION;
		}
		pop(jobBox(0, "job1"), 111);
		await(() -> fx.agents.getCluster().getLog(-1).size() > lines, "the bring in");
		List<String> log = fx.agents.getCluster().getLog(-1);
		assertTrue(log.get(lines).endsWith("job job1 brought in on agent1"), log.subList(lines, log.size()).toString());
	}
}
