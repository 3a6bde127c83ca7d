/*
 * Opens the alias dialog for one of AdminFixture's servers, enters text in its field, and presses
 * OK or Cancel. It then checks the server's name and the agent's last log line. Each refused alias
 * must show its own message while the dialog stays open, and neither the log nor the name may
 * change.
 */
package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguage;
import language.GuiLanguageTools;
import server.IOServer;

/** Server popup 61: the alias dialog checks the name, then sets it on the agent. */
class DlgSetServerAliasTest {

	private AdminFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	private DlgSetServerAlias open(IOServer srv) throws Exception {
		// The dialog is built, initialized and shown in one later task so the test thread can wait
		// in awaitDialog.
		AdminFixture.later(() -> {
			DlgSetServerAlias dlg = new DlgSetServerAlias(null);
			dlg.init(srv);
			dlg.setVisible(true);
		});
		return AdminFixture.awaitDialog(DlgSetServerAlias.class);
	}

	@Test
	void okSetsTheAlias() throws Exception {
		IOServer srv = fx.server(0);
		DlgSetServerAlias dlg = open(srv);
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getContentPane(), JTextField.class, null).setText("db-node-1"));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);
		assertEquals("db-node-1", srv.getServerName());
		assertTrue(fx.lastLog().endsWith("alias set to db-node-1"));
	}

	@Test
	void badAliasShowsWhyAndSendsNothing() throws Exception {
		IOServer srv = fx.server(0);
		DlgSetServerAlias dlg = open(srv);
		String before = fx.lastLog();
		// Each case pairs an alias with its expected message: an empty alias, one with an
		// underscore, and one 64 characters long.
		String[][] cases = { { "", GuiLanguage.msg_box_host_alias_can_not_be_empty.tag_s },
				{ "a_b", GuiLanguage.msg_box_host_alias_include_invalid_character.tag_s },
				{ "x".repeat(64), GuiLanguage.msg_box_host_alias_too_long.tag_s } };
		for (String[] c : cases) {
			AdminFixture.onEdt(() -> AdminFixture.find(dlg.getContentPane(), JTextField.class, null).setText(c[0]));
			AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
			assertEquals(c[1], AdminFixture.answer("OK"));
			// After each refusal the dialog stays open, so the same dialog takes the next case.
			assertTrue(dlg.isShowing());
		}
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(dlg);
		// An unchanged last log line shows that no alias reached the agent.
		assertEquals(before, fx.lastLog());
		assertFalse(srv.getServerName().isEmpty());
		// agent1 is the name the server already had.
		assertEquals("agent1", srv.getServerName());
	}
}
