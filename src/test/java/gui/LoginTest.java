/*
 * Tests that the console's login dialog logs a server on and off against the agents a fresh
 * ShellFixture starts for each test. The first test opens the dialog through
 * ServerLoginManager.login on a server that is connected but not logged on, then checks the
 * dialog, the logon model and the log pane after a wrong and then a right password. The second
 * test logs both servers on and licenses them, then drives the box's popup actions in turn,
 * waiting for each effect before the next.
 */
package gui;

import static gui.ShellFixture.await;
import static gui.ShellFixture.awaitDialogWith;
import static gui.ShellFixture.find;
import static gui.ShellFixture.later;
import static gui.ShellFixture.logged;
import static gui.ShellFixture.onEdt;
import static gui.ShellFixture.press;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import language.GuiLanguageTools;
import manager.ServerLoginManager;
import server.AgentProtocol;
import server.IOServer;
import view.ViewServerUnit;

/** Log on through the login dialog (a wrong password shows the agent's error), log off (47), refresh (45). */
class LoginTest {

	private ShellFixture fx;

	@BeforeEach
	void start() throws Exception {
		// Each test gets new agents on new ports, while the main window is started only once per
		// run.
		fx = new ShellFixture();
	}

	@AfterEach
	void stop() throws Exception {
		fx.stop();
	}

	/**
	 * The user field is the first JTextField that is not a JPasswordField, because JPasswordField
	 * extends JTextField and would match too. OK is clicked without waiting, so callers must await
	 * its effect.
	 */
	private static void fill(JDialog login, String password) throws Exception {
		onEdt(() -> {
			find(login, JTextField.class, t -> !(t instanceof JPasswordField)).setText(ShellFixture.USER);
			find(login, JPasswordField.class, t -> true).setText(password);
		});
		press(login, GuiLanguageTools.getResource("BTN_OK"));
	}

	@Test
	void wrongPasswordShowsTheAgentsError() throws Exception {
		IOServer srv = fx.connect(0);
		// Runs via later because the login call shows a modal dialog, and invokeAndWait would
		// block until that dialog closes.
		later(() -> ServerLoginManager.login(GuiMain.instance(), null, srv.get_server_io_id()));
		JDialog login = awaitDialogWith(JPasswordField.class);
		fill(login, "wrong");

		String error = GuiLanguageTools.getErrorLog(AgentProtocol.ERR_BAD_LOGON);
		// The label check only proves a translated message if the text is not the bare error
		// number.
		assertFalse(error.contains(String.valueOf(AgentProtocol.ERR_BAD_LOGON)), "the error has a text: " + error);
		await(() -> null != find(login, JLabel.class, l -> null != l.getText() && l.getText().contains(error)));
		// The dialog stays open so the user can try again in it.
		assertTrue(login.isShowing());
		assertFalse(srv.get_logon_model().is_logon());
		await(() -> logged(GuiLanguageTools.getResource("LOCAL_LOGMSG_4")));

		fill(login, ShellFixture.PASSWORD);
		await(() -> !login.isShowing());
		assertTrue(srv.get_logon_model().is_logon());
		await(() -> logged(GuiLanguageTools.getResource("LOCAL_LOGMSG_3")));
	}

	@Test
	void logOffLogOnAndRefresh() throws Exception {
		// Both servers are logged on because serverUnit waits for a cluster box that holds both
		// server boxes.
		fx.logon(0);
		fx.logon(1);
		fx.license();
		ViewServerUnit box = fx.serverUnit(0);
		// job1's view shows up only once the box has refreshed with a valid licence.
		await(() -> null != box.findAppServiceView("job1"));

		// Sent with later, like every box action here, so a dialog it opens cannot block the test
		// thread.
		later(() -> box.actionPerform(47));
		await(() -> !fx.server(0).get_logon_model().is_logon());
		await(() -> !box.isLogon());
		await(() -> logged(GuiLanguageTools.getResource("LOCAL_LOGMSG_42")));

		// popup 46 opens the login dialog again
		later(() -> box.actionPerform(46));
		fill(awaitDialogWith(JPasswordField.class), ShellFixture.PASSWORD);
		await(() -> fx.server(0).get_logon_model().is_logon());
		await(box::isLogon);

		// the licence state is the logon's again (never valid); a refresh (45) shows what the console holds now
		fx.server(0).get_logon_model().set_valid_license(true);
		later(() -> box.actionPerform(45));
		await(box::isValidLicense);
		await(() -> null != box.findAppServiceView("job1"));
		await(ShellFixture::noDialogShown);
	}
}
