/*
 * Drives the server log dialog through the shared AdminFixture. Each test opens the dialog from a
 * server box's popup action and reads the dialog's text area on the Swing thread. It then compares
 * that text with the simulated cluster's log, or with the message box shown after a refused read.
 * The main window starts once for the class, and a fresh fixture is built before each test and
 * stopped after it.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgShowServerLog;
import extend.PRCCShowCurrentHelp;
import language.GuiLanguageTools;
import struct.struct_host_alias;

/** Server popup 53: the agent's log lines (9033) in a window, read again on Refresh. */
class ServerLogTest {

	private AdminFixture fx;

	@BeforeAll
	static void mainWindow() throws Exception {
		AdminFixture.startMainWindow();
	}

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/**
	 * Queues action 53 on the box without waiting, then polls every window until a showing
	 * DlgShowServerLog appears. The one-element array carries the match out of the lambda, and if
	 * several are showing, the last in getWindows order wins.
	 */
	private DlgShowServerLog openLog(int index) throws Exception {
		ViewServerUnit box = fx.serverUnit(index);
		AdminFixture.later(() -> box.actionPerform(53));
		DlgShowServerLog[] found = new DlgShowServerLog[1];
		AdminFixture.await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof DlgShowServerLog && w.isShowing()) {
					found[0] = (DlgShowServerLog) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Reads the text on the Swing thread; the array carries the value out of the lambda.
	 */
	private static String text(DlgShowServerLog dlg) throws Exception {
		String[] text = new String[1];
		AdminFixture.onEdt(() -> text[0] = AdminFixture.find(dlg.getContentPane(), JTextArea.class, null).getText());
		return text[0];
	}

	@Test
	void showsTheAgentsLinesAndRefreshes() throws Exception {
		DlgShowServerLog dlg = openLog(0);
		assertTrue(dlg.getTitle().contains("agent1"));
		String shown = text(dlg);
		// this agent's lines, oldest first
		assertTrue(shown.contains("agent1: admin logged on"));
		// The trimmed dialog text must be a prefix of agent 0's log joined by newlines, so the
		// lines keep the agent's order from its first line on.
		assertTrue(String.join("\n", fx.agents.getCluster().getLog(0)).startsWith(shown.trim()));
		assertFalse(shown.contains("agent2:"));

		// a command changes the agent's log; Refresh reads it again
		assertEquals(0, fx.server(0).executeCommand(9031, new struct_host_alias("primary")).getError());
		assertFalse(text(dlg).contains("alias set to primary"));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_REFRESH"));
		// Refresh may fill the area later, so this polls; text's checked exception is wrapped
		// because the predicate cannot throw it.
		AdminFixture.await(() -> {
			try {
				return text(dlg).contains("agent1: alias set to primary");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	void f1OpensTheServerLogHelpPage() throws Exception {
		DlgShowServerLog dlg = openLog(0);
		AdminFixture.f1OpensHelpPage(AdminFixture.find(dlg.getContentPane(), JTextArea.class, null), PRCCShowCurrentHelp.SERVER_LOG);
	}

	@Test
	void aFailedReadShowsWhy() throws Exception {
		DlgShowServerLog dlg = openLog(1);
		// logged out, the agent refuses to give its log
		assertEquals(0, fx.server(1).logout());
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_REFRESH"));
		String msg = AdminFixture.answer("OK");
		assertTrue(msg.startsWith(GuiLanguageTools.getResource("MSG_READ_SERVER_LOG_FAILED")));
		assertTrue(msg.contains("(9903)"));
		// After the failed read the text area is left empty.
		assertEquals("", text(dlg));
	}
}
