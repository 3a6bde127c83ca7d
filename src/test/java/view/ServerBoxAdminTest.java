/*
 * Drives a server box's commands and popup in the main window against the fixture's servers, then
 * checks both the dialogs and the servers' stored state. The mutex test adds job2, refuses a pair
 * of job1 with itself, saves job1 with job2, reads the pair back with 2458 and reopens the dialog
 * to see it loaded. The option test types a key that the agent refuses. The alias test renames
 * agent2 and waits for the HA tree to follow.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgSetMutexJob;
import dialog.DlgSetServerAlias;
import gui.GuiMain;
import language.GuiLanguage;
import language.GuiLanguageTools;
import panel.PanelSrvOptLicense;
import struct.StructHAMutexPair;

/** The server box's popup from the main window: server option (50), mutex jobs (58) and the alias (61). */
class ServerBoxAdminTest {

	private AdminFixture fx;

	@BeforeAll
	static void mainWindow() throws Exception {
		// The main window starts once for the whole class, since the alias test uses its server
		// popup menu; each test still gets its own fixture.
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

	@Test
	@SuppressWarnings("unchecked")
	void mutexJobsAreReadThenSaved() throws Exception {
		// A second job is needed because the dialog refuses a pair made of one job twice.
		fx.addJob("job2");
		ViewServerUnit box = fx.serverUnit(0);
		AdminFixture.later(() -> box.actionPerform(58));
		DlgSetMutexJob dlg = AdminFixture.awaitDialog(DlgSetMutexJob.class);
		AdminFixture.onEdt(() -> {
			// The edit row is the parent of the first combo box; its components 0 and 1 are the
			// two job pickers, both set to job1 here.
			JPanel edit = (JPanel) AdminFixture.find(dlg.getContentPane(), JComboBox.class, null).getParent();
			((JComboBox<String>) edit.getComponent(0)).setSelectedItem("job1");
			((JComboBox<String>) edit.getComponent(1)).setSelectedItem("job1");
		});
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_ADD"));
		// Adding job1 paired with itself brings up the same-job message, answered OK, and adds no
		// row.
		assertEquals(GuiLanguageTools.getResource("MSG_MUTEX_SAME_JOB"), AdminFixture.answer("OK"));
		AdminFixture.onEdt(() -> {
			JPanel edit = (JPanel) AdminFixture.find(dlg.getContentPane(), JComboBox.class, null).getParent();
			((JComboBox<String>) edit.getComponent(1)).setSelectedItem("job2");
		});
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_ADD"));
		// Changing only the second picker to job2 makes the pair valid, so the table gains exactly
		// one row.
		AdminFixture.await(() -> AdminFixture.find(dlg.getContentPane(), JTable.class, null).getRowCount() == 1);
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);

		// After OK, command 2458 on server 0 returns the saved pairs: one pair, whose second job
		// is job2.
		List<String[]> pairs = ((StructHAMutexPair) fx.server(0).executeCommand(2458, null).getObject()).getPairs();
		assertEquals(1, pairs.size());
		assertEquals("job2", pairs.get(0)[1]);

		// 2458 is read again when the dialog opens
		AdminFixture.later(() -> box.actionPerform(58));
		DlgSetMutexJob again = AdminFixture.awaitDialog(DlgSetMutexJob.class);
		assertEquals(1, AdminFixture.find(again.getContentPane(), JTable.class, null).getRowCount());
		AdminFixture.press(again.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(again);
	}

	@Test
	void serverOptionShowsTheLicenceAndTheAgentRefusesKeys() throws Exception {
		ViewServerUnit box = fx.serverUnit(0);
		AdminFixture.later(() -> box.actionPerform(50));
		// The dialog is found by its title prefix, and the title also names the server, agent1.
		JDialog dlg = AdminFixture.awaitDialog(d -> d.getTitle().startsWith(GuiLanguageTools.getResource("MI_POP_SERVER_SERVER_OPTION")));
		assertTrue(dlg.getTitle().contains("agent1"));
		PanelSrvOptLicense page = AdminFixture.find(dlg.getContentPane(), PanelSrvOptLicense.class, null);
		assertFalse(page.isValidLicense());
		// The key typed here is refused by the agent, so the message shown begins with the
		// invalid-licence text.
		AdminFixture.onEdt(() -> AdminFixture.find(page, JTextArea.class, null).setText("ABCD-1234"));
		AdminFixture.press(page, GuiLanguageTools.getResource("BTN_SET_LICENSE"));
		assertTrue(AdminFixture.answer("OK").startsWith(GuiLanguage.msgbox_license_is_invalid.toString()));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(dlg);
	}

	@Test
	void aliasIsSetFromTheServerBox() throws Exception {
		ViewServerUnit box = fx.serverUnit(1);
		AdminFixture.showTab(ViewLeftJobsTree.getInstance());
		// The jobs tree tab is shown first, then the set-alias item is clicked in the popup menu
		// opened at the centre of the server box's title label.
		AdminFixture.later(AdminFixture.popupItem(box.lb_title, box.lb_title.getWidth() / 2, box.lb_title.getHeight() / 2,
				GuiMain.instance().getServerUnitPopMenu(), GuiLanguageTools.getResource("MI_SET_ALIAS"))::doClick);
		DlgSetServerAlias dlg = AdminFixture.awaitDialog(DlgSetServerAlias.class);
		assertTrue(dlg.getTitle().contains("agent2"));
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getContentPane(), JTextField.class, null).setText("standby-2"));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);
		assertEquals("standby-2", fx.server(1).getServerName());
		// the HA tab's tree follows
		AdminFixture.await(() -> {
			// Any exception from haTreeNames is rethrown as unchecked, so it fails the wait
			// instead of being lost inside the condition.
			try {
				return AdminFixture.haTreeNames().contains("standby-2") && !AdminFixture.haTreeNames().contains("agent2");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
