package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import gui.GuiLicCenterState;
import language.GuiLanguage;
import language.GuiLanguageTools;
import msg.MsgOut;
import msg.MsgParam;
import panel.PanelSrvOptLicense;
import server.IOServer;
import view.ViewServerUnit;

/**
 * Licences the agents report: the licence centre window (centre-licence build) lists each server's
 * centre alerts from its logon until it leaves; the licence recheck asks for a key and shows the
 * agent's refusal. No key passes: the stand-in refuses every one.
 */
class LicenseManagerTest {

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

	private static GuiLicCenterState shownCentre() {
		for (Window w : Window.getWindows()) {
			if (w instanceof GuiLicCenterState && w.isShowing()) {
				return (GuiLicCenterState) w;
			}
		}
		return null;
	}

	@Test
	void centreWindowListsTheAlertsOfTheServersThatReportThem() throws Exception {
		// agent1 takes its licence from a centre (which no stand-in reaches); agent2 has its own
		fx.agents.getCluster().setLicenceCentre(0, "192.0.2.250");
		IOServer srv = fx.server(0);
		assertEquals(0, srv.logout());
		assertEquals(0, srv.logon(AdminFixture.USER, AdminFixture.PASSWORD));
		AdminFixture.await(() -> shownCentre() != null);
		GuiLicCenterState dlg = shownCentre();
		assertEquals(GuiLanguageTools.getResource("LICENSE_CENTER_TITLE"), dlg.getTitle());
		JTable table = AdminFixture.find(dlg.getContentPane(), JTable.class, null);
		AdminFixture.await(() -> table.getRowCount() == 3);
		for (int row = 0; row < 3; row++) {
			assertEquals("agent1", table.getValueAt(row, 0).toString());
			assertTrue(table.getValueAt(row, 2).toString().contains("192.0.2.250"));
		}

		// agent2 logs on again: its own licence adds no alert
		assertEquals(0, fx.server(1).logout());
		assertEquals(0, fx.server(1).logon(AdminFixture.USER, AdminFixture.PASSWORD));
		Thread.sleep(500);
		assertEquals(3, table.getRowCount());

		// agent1 logs out: its alerts go; Close hides the window
		assertEquals(0, srv.logout());
		AdminFixture.await(() -> table.getRowCount() == 0);
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CLOSE"));
		AdminFixture.await(() -> !dlg.isShowing());
	}

	@Test
	void licenceRecheckAsksForAKeyAndShowsTheRefusal() throws Exception {
		IOServer srv = fx.server(0);
		assertFalse(srv.isValidLicense());
		assertTrue(fx.host(0).is_need_check_license());
		// messages 4101 / 5377 reach this handler of the server box (registered in the classic layout)
		ViewServerUnit box = fx.serverUnit(0);
		MsgParam arg = new MsgParam();
		arg.tag_i = srv.get_server_io_id();
		AdminFixture.later(() -> box.server_recheck_ha_license_state(null, arg, new MsgOut()));
		JDialog dlg = AdminFixture.awaitDialog(d -> AdminFixture.find(d.getContentPane(), PanelSrvOptLicense.class, null) != null);
		assertTrue(dlg.getTitle().contains("agent1"));
		PanelSrvOptLicense page = AdminFixture.find(dlg.getContentPane(), PanelSrvOptLicense.class, null);

		// an empty key is checked before anything is sent
		AdminFixture.press(page, GuiLanguageTools.getResource("BTN_SET_LICENSE"));
		assertEquals(GuiLanguageTools.getResource("MSGBOX_LICENSE_KEY_EMPTY"), AdminFixture.answer("OK"));

		// the agent refuses every key
		AdminFixture.onEdt(() -> AdminFixture.find(page, JTextArea.class, null).setText("AAAA-BBBB-CCCC"));
		AdminFixture.press(page, GuiLanguageTools.getResource("BTN_SET_LICENSE"));
		String msg = AdminFixture.answer("OK");
		assertTrue(msg.startsWith(GuiLanguage.msgbox_license_is_invalid.toString()));
		assertTrue(msg.contains("(9904)"));
		assertTrue(fx.lastLog().endsWith("licence key refused"));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(dlg);

		// asked once: the licence stays invalid and the server box does not ask again
		assertFalse(srv.isValidLicense());
		assertFalse(fx.host(0).is_need_check_license());
	}
}
