/*
 * Drives job1's append-application controls through a ControlFixture, using both the job popup's
 * command 27 dialog and the detail pane's actions. After each step it checks the agent's log line
 * and what the table or the detail pane shows. Each agent check first records the log size, so
 * awaitAgent matches only lines written after the click. Start, stop and delete ask for
 * confirmation, which is answered Yes. Add and modify go through the new-application dialog, where
 * a service is picked from a list.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dialog.DlgAppendApplication;
import dialog.DlgNewAppendApplication;

/**
 * Dynamic append applications of job1 (demo: "httpd", brought in): the job popup's dialog (27:
 * list 2385, add 2386, modify 2387, start 2389, stop 2390, delete 2388) and the detail pane's
 * items 150-154.
 */
class AppendApplicationControlTest {

	/**
	 * One fixture per test instance. The lifecycle methods start and stop it around every test.
	 */
	private final ControlFixture fx = new ControlFixture();
	private ViewAtomicAppService one;

	@BeforeEach
	void start() throws Exception {
		fx.start();
		// one is job1's view. It is focused so the commands and the detail pane act on it.
		one = fx.job(fx.one);
		fx.focus(one);
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/** Runs a step of the dialog and waits for the agent's line and the reloaded table. */
	private void step(DlgAppendApplication dlg, String button, boolean confirm, String agentLine, String... rows) {
		// Records the log size before the click, so the wait ignores earlier lines.
		int n = fx.agentLog().size();
		fx.click(dlg, button);
		if (confirm) {
			// Answers a confirmation only for buttons that ask one.
			fx.answer(JOptionPane.YES_OPTION);
		}
		fx.awaitAgent(n, agentLine);
		// Rows are compared as an ordered list, so the expected order must match the table's.
		ControlFixture.await(() -> Arrays.asList(rows).equals(fx.rows(dlg)), "rows " + Arrays.asList(rows) + ", shown " + fx.rows(dlg));
	}

	/**
	 * Used for both add and modify: picks the service in the dialog and confirms.
	 */
	private void newApp(String service) {
		DlgNewAppendApplication app = fx.awaitDialog(DlgNewAppendApplication.class);
		fx.selectListValue(app, service);
		fx.click(app, "OK");
	}

	@Test
	void popupDialogAddsModifiesStartsStopsDeletes() {
		fx.command(one, 27);
		DlgAppendApplication dlg = fx.awaitDialog(DlgAppendApplication.class);
		// Waits for the demo's existing httpd row, so the later row checks start from a loaded
		// table.
		ControlFixture.await(() -> Arrays.asList("httpd").equals(fx.rows(dlg)), "the list read with 2385");
		int n = fx.agentLog().size();
		fx.click(dlg, "Add");
		newApp("mysqld");
		fx.awaitAgent(n, "append application mysqld added to job1");
		ControlFixture.await(() -> Arrays.asList("httpd", "mysqld").equals(fx.rows(dlg)), "the new row");
		// Modify, Start, Stop and Delete act on the selected row, so the row is selected again
		// before each step.
		fx.selectRow(dlg, "mysqld");
		n = fx.agentLog().size();
		fx.click(dlg, "Modify");
		newApp("sshd");
		fx.awaitAgent(n, "append application mysqld of job1 changed to sshd");
		ControlFixture.await(() -> Arrays.asList("httpd", "sshd").equals(fx.rows(dlg)), "the changed row");
		fx.selectRow(dlg, "sshd");
		step(dlg, "Start", true, "append application sshd brought in", "httpd", "sshd");
		fx.selectRow(dlg, "sshd");
		step(dlg, "Stop", true, "append application sshd brought out", "httpd", "sshd");
		fx.selectRow(dlg, "sshd");
		step(dlg, "Delete", true, "append application sshd deleted", "httpd");
		fx.click(dlg, "Close");
		ControlFixture.await(() -> !dlg.isShowing(), "the dialog closed");
	}

	@Test
	void detailPaneStartsStopsModifiesDeletes() {
		// an application that is not brought in, through the popup's dialog
		fx.command(one, 27);
		DlgAppendApplication dlg = fx.awaitDialog(DlgAppendApplication.class);
		int n = fx.agentLog().size();
		fx.click(dlg, "Add");
		newApp("mysqld");
		fx.awaitAgent(n, "added to job1");
		fx.click(dlg, "Close");
		ViewFocusDetail detail = ViewFocusDetail.getInstance();
		// detail(54, name) gives the text the pane shows for that application, or null when it is
		// absent. A newly added application reads Detached.
		ControlFixture.await(() -> "Detached".equals(ControlFixture.detail(54, "mysqld")), "mysqld in the detail pane");
		// 153 start, 154 stop (each asks first)
		detailStep(detail, 153, "mysqld", "append application mysqld brought in");
		ControlFixture.await(() -> "Started".equals(ControlFixture.detail(54, "mysqld")), "mysqld started, shown "
				+ ControlFixture.detail(54, "mysqld"));
		detailStep(detail, 154, "mysqld", "append application mysqld brought out");
		ControlFixture.await(() -> "Detached".equals(ControlFixture.detail(54, "mysqld")), "mysqld detached");
		// 151 modify: reads 2385, then DlgNewAppendApplication sends 2387
		ControlFixture.selectDetail(54, "mysqld");
		n = fx.agentLog().size();
		// Queued on the Swing thread, so the test thread stays free to drive the dialog the action
		// opens.
		SwingRun.later(() -> detail.actionPerform(151));
		newApp("sshd");
		fx.awaitAgent(n, "append application mysqld of job1 changed to sshd");
		ControlFixture.await(() -> null != ControlFixture.detail(54, "sshd"), "sshd in the detail pane");
		// 152 delete
		detailStep(detail, 152, "sshd", "append application sshd deleted");
		ControlFixture.await(() -> null == ControlFixture.detail(54, "sshd"), "sshd gone from the detail pane");
		// The demo's httpd stays Started through all of these changes.
		assertEquals("Started", ControlFixture.detail(54, "httpd"));
		// 150 opens the popup's dialog
		SwingRun.later(() -> detail.actionPerform(150));
		fx.click(fx.awaitDialog(DlgAppendApplication.class), "Close");
	}

	private void detailStep(ViewFocusDetail detail, int cmd, String app, String agentLine) {
		// Waits until the row can be selected, since the pane reloads after each change.
		ControlFixture.await(() -> ControlFixture.selectDetail(54, app), app + " selectable");
		int n = fx.agentLog().size();
		SwingRun.later(() -> detail.actionPerform(cmd));
		// Each of these detail actions asks first, so the question is answered Yes before waiting
		// for the agent.
		fx.answer(JOptionPane.YES_OPTION);
		fx.awaitAgent(n, agentLine);
	}

	/** Swing-thread runner. */
	private static final class SwingRun {
		/**
		 * Queues the task without waiting. Waiting here would block while the action's modal
		 * dialog is open.
		 */
		static void later(Runnable r) {
			javax.swing.SwingUtilities.invokeLater(r);
		}
	}
}
