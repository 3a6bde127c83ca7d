/*
 * Tests that servers join the console by address and port through the DlgComunicate dialog, then
 * check what the console holds afterwards. Those checks cover the IOServer in IOServerManager, the
 * entry in GuiConfig's server list and the settings file named by the console.config property.
 * Each test starts its own fixture. Dialogs are modal, so they are opened with later and found
 * with awaitDialog, and buttons are pressed without waiting, so results are awaited. stop also
 * drops both agent ports from GuiConfig so a remembered server does not carry over into the next
 * test.
 */
package gui;

import static gui.ShellFixture.await;
import static gui.ShellFixture.awaitDialog;
import static gui.ShellFixture.awaitDialogWith;
import static gui.ShellFixture.find;
import static gui.ShellFixture.later;
import static gui.ShellFixture.logged;
import static gui.ShellFixture.onEdt;
import static gui.ShellFixture.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dialog.DlgComunicate;
import language.GuiLanguageTools;
import server.IOServer;
import server.IOServerManager;
import view.ViewGlobal;
import view.ViewServerUnit;

/** A server joins the console by address and port (menu, server popup 51, double click), and is remembered. */
class ServerJoinTest {

	private ShellFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new ShellFixture();
	}

	@AfterEach
	void stop() throws Exception {
		// The fixture stops first; then both ports are removed from the remembered list, and
		// commit writes that list back to the file.
		fx.stop();
		for (int i = 0; i < 2; i++) {
			GuiConfig.removeServer("127.0.0.1", fx.port(i));
		}
		GuiConfig.commit();
	}

	/**
	 * Matches on the port alone, ignoring the address. It returns null when no console server has
	 * that port, which one test uses to show that a failed join creates no server.
	 */
	private static IOServer consoleServer(int port) {
		for (IOServer srv : IOServerManager.getInstance().getServerList()) {
			if (srv.get_sock_info().get_port() == port) {
				return srv;
			}
		}
		return null;
	}

	/** Types an address and a port (as a user types, not yet committed by the spinner) and presses OK. */
	private static void enterAddress(JDialog dlg, String address, int port) throws Exception {
		onEdt(() -> {
			// The address field is the first JTextField that is not a JFormattedTextField, since
			// the spinner's editor field is a JFormattedTextField.
			find(dlg, JTextField.class, t -> !(t instanceof JFormattedTextField)).setText(address);
			// Only the editor's text is set, not the spinner's value, so OK must take the typed
			// port for the join to reach the agent.
			JSpinner spinner = find(dlg, JSpinner.class, s -> true);
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText(String.valueOf(port));
		});
		press(dlg, GuiLanguageTools.getResource("BTN_OK"));
	}

	@Test
	void addServerByAddressAndPort() throws Exception {
		later(() -> GuiMain.instance().actionPerform(305));
		JDialog dlg = awaitDialog(d -> d instanceof DlgComunicate);
		enterAddress(dlg, "127.0.0.1", fx.port(0));

		// The login dialog follows only a successful connection, so by then the console's server
		// exists and is online.
		JDialog login = awaitDialogWith(JPasswordField.class);
		IOServer srv = consoleServer(fx.port(0));
		assertTrue(srv.is_online());
		assertEquals("agent1", srv.getServerName());
		assertTrue(GuiConfig.getServerList().contains("127.0.0.1:" + fx.port(0)), "remembered");
		File file = new File(System.getProperty("console.config"));
		// Remembered both in memory and as a "Server=host:port" line in the settings file.
		assertTrue(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).contains("Server=127.0.0.1:" + fx.port(0)));
		await(() -> logged(GuiLanguageTools.getResource("LOCAL_LOGMSG_1")));
		press(login, GuiLanguageTools.getResource("BTN_CANCEL"));
		await(ShellFixture::noDialogShown);
	}

	@Test
	void noAgentAtThePortShowsTheError() throws Exception {
		int port;
		// The socket closes when the try block ends, so nothing is listening on that port when the
		// dialog connects.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		later(() -> GuiMain.instance().actionPerform(305));
		JDialog dlg = awaitDialog(d -> d instanceof DlgComunicate);
		enterAddress(dlg, "127.0.0.1", port);
		String failed = GuiLanguageTools.getResource("DLG_COMMUNICATE_MSG_FAILED");
		// Matched with startsWith, so the check does not depend on what follows the failed text in
		// the label.
		await(() -> null != find(dlg, JLabel.class, l -> null != l.getText() && l.getText().startsWith(failed)));
		// The dialog stays open after the failure.
		assertTrue(dlg.isShowing(), "the user can correct the address");
		assertTrue(null == consoleServer(port));
		assertFalse(GuiConfig.getServerList().contains("127.0.0.1:" + port));
		press(dlg, GuiLanguageTools.getResource("BTN_CANCEL"));
		await(ShellFixture::noDialogShown);
	}

	@Test
	void rememberedServerIsReconnectedAtTheNextStart() throws Exception {
		// Committing and loading again makes the reconnect work from the file's contents, as it
		// would at a new start.
		GuiConfig.addServer("127.0.0.1", fx.port(1));
		GuiConfig.commit();
		GuiConfig.load();
		GuiMain.instance().reconnectRememberedServers();

		String address = "127.0.0.1:" + fx.port(1);
		// Here the login dialog is recognised by a label holding host:port.
		JDialog login = awaitDialog(d -> null != find(d, JLabel.class, l -> null != l.getText() && l.getText().contains(address)));
		onEdt(() -> {
			find(login, JTextField.class, t -> !(t instanceof JPasswordField)).setText(ShellFixture.USER);
			find(login, JPasswordField.class, t -> true).setText(ShellFixture.PASSWORD);
		});
		press(login, GuiLanguageTools.getResource("BTN_OK"));
		// Awaited because press clicks OK without waiting.
		await(() -> fx.server(1).get_logon_model().is_logon());
	}

	/** An offline server's box offers communicate: popup 51, or a double click on its title. */
	@Test
	void offlineServerBoxCommunicates() throws Exception {
		fx.logon(0);
		fx.logon(1);
		ViewServerUnit box = fx.serverUnit(0);
		fx.server(0).disconnect();
		await(() -> !box.isOnline());

		later(() -> box.actionPerform(51));
		JDialog dlg = awaitDialog(d -> d instanceof DlgComunicate);
		JTextField address = onEdt(() -> find(dlg, JTextField.class, t -> !(t instanceof JFormattedTextField)));
		// The dialog comes prefilled with the box's own address, and the address is locked.
		assertEquals("127.0.0.1", address.getText());
		assertFalse(address.isEditable(), "the box's own server");
		press(dlg, GuiLanguageTools.getResource("BTN_OK"));
		JDialog login = awaitDialogWith(JPasswordField.class);
		// Pressing OK reconnected the same server before the login dialog showed.
		assertTrue(fx.server(0).is_online());
		press(login, GuiLanguageTools.getResource("BTN_CANCEL"));
		await(ShellFixture::noDialogShown);

		fx.server(0).disconnect();
		await(() -> !box.isOnline());
		// The title label is private, so it is read by reflection to send it the click.
		Field f = ViewServerUnit.class.getDeclaredField("lb_title");
		f.setAccessible(true);
		JComponent title = (JComponent) f.get(box);
		// the double click opens a modal dialog: sent without waiting
		later(() -> title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2,
				false, MouseEvent.BUTTON1)));
		// The double click, a MOUSE_CLICKED event with a click count of 2, opens the same dialog
		// as popup 51.
		JDialog again = awaitDialog(d -> d instanceof DlgComunicate);
		press(again, GuiLanguageTools.getResource("BTN_CANCEL"));
		await(ShellFixture::noDialogShown);
	}

	/** The server boxes in the global's frame fill as soon as their servers are logged on and licensed, with no refresh. */
	@Test
	void boxesFillOnceLoggedOnAndLicensed() throws Exception {
		fx.logon(0);
		fx.logon(1);
		for (int i = 0; i < 2; i++) {
			ViewServerUnit box = fx.serverUnit(i);
			await(box::isLogon);
			// Each box sits inside a ViewGlobal frame, not only on the cluster canvas.
			assertTrue(onEdt(() -> null != SwingUtilities.getAncestorOfClass(ViewGlobal.class, box)), "the box in a global's frame");
		}
		// the agent never reports a valid licence: the test sets the console's state itself
		for (int i = 0; i < 2; i++) {
			// Unlike fx.license, no refresh follows; the next loop shows the boxes fill anyway.
			fx.server(i).get_logon_model().set_valid_license(true);
		}
		for (int i = 0; i < 2; i++) {
			ViewServerUnit box = fx.serverUnit(i);
			await(() -> null != box.findAppServiceView("job1") && box.findAppServiceView("job1").isVisible());
		}
	}
}
