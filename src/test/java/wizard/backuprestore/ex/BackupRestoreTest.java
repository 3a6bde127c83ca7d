/*
 * Checks that a job's configuration can be backed up through the job popup and restored through
 * the main menu onto a different pair of servers. The test adds job "app" on servers 0 and 1, and
 * the backup dialog writes it to a temporary .conf file. The restore dialog then reads the same
 * file and opens DlgWizardEx with its pages filled from it. The test switches the servers to 2 and
 * 3 and finishes, then reloads server 2's model to find the saved IP, data path and connection.
 * start creates a fresh WizardFixture for each test and stop tears it down.
 */
package wizard.backuprestore.ex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguageTools;
import server.IOServer;
import struct.struct_app_service_object;
import wizard.WizardFixture;
import wizard.config.ex.DlgWizardEx;

/** Back up a job's configuration (job popup 500) to a .conf file and restore it from the main menu. */
class BackupRestoreTest {

	private WizardFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new WizardFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	@Test
	void backupThenRestoreOnOtherServers() throws Exception {
		fx.addJobWithData("app", "/app", "192.0.2.150");
		fx.licenseAndRefresh(0, 1);
		view.ViewAtomicAppService job = fx.jobView(0, "app");
		File file = File.createTempFile("app", ".conf");
		// The temporary file is deleted at once, so only its unique path is used and the
		// startsWith check can only pass on what the backup dialog wrote.
		file.delete();

		AdminFixture.later(() -> job.actionPopCommand(500));
		DlgBackupEx backup = AdminFixture.awaitDialog(DlgBackupEx.class);
		AdminFixture.onEdt(() -> AdminFixture.find(backup.getContentPane(), JTextField.class, null).setText(file.getPath()));
		WizardFixture.press(backup, "BTN_LOAD");
		// Comparing with the resource string keeps the check independent of the GUI language.
		assertEquals(GuiLanguageTools.getResource("MSG_BACKUP_SUCCESS"), WizardFixture.answerFirst());
		AdminFixture.awaitClosed(backup);
		assertTrue(Files.readString(file.toPath()).startsWith("format=configuration-1"));

		// restore: the main menu opens DlgRestoreEx, which opens the wizard filled from the file
		WizardFixture.menu("MI_MAIN_MENU_RESTORE");
		DlgRestoreEx restore = AdminFixture.awaitDialog(DlgRestoreEx.class);
		AdminFixture.onEdt(() -> AdminFixture.find(restore.getContentPane(), JTextField.class, null).setText(file.getPath()));
		WizardFixture.press(restore, "BTN_OK");
		DlgWizardEx dlg = AdminFixture.awaitDialog(DlgWizardEx.class);
		assertEquals(GuiLanguageTools.getResource("TXT_RECOVER_CONFIGURATION"), dlg.getTitle());
		WizardFixture.next(dlg);
		WizardFixture.next(dlg);
		// Two Next presses from the recovery wizard's first page must land on step 3, whose combo
		// box starts with the active server saved in the file.
		assertEquals(3, dlg.getCurrentStepIndex());
		@SuppressWarnings("unchecked")
		JComboBox<IOServer> act = AdminFixture.find(dlg.getStepPanel(3), JComboBox.class, null);
		assertEquals(fx.server(0), act.getItemAt(0), "the saved active server first");
		// Servers 2 and 3 get heartbeat, link and licence before they are chosen, so Next from
		// step 4 jumps straight to 6 without a licence page.
		fx.heartbeat(2, 3);
		fx.link(2, 3);
		fx.license(2, 3);
		AdminFixture.onEdt(() -> act.setSelectedItem(fx.server(2)));
		WizardFixture.next(dlg);
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(4), JComboBox.class, null).setSelectedItem(fx.server(3)));
		WizardFixture.next(dlg);
		assertEquals(6, dlg.getCurrentStepIndex());
		WizardFixture.next(dlg);
		assertEquals(7, dlg.getCurrentStepIndex());
		assertEquals("app", AdminFixture.find(dlg.getStepPanel(7), JTextField.class, null).getText(), "the saved name");
		WizardFixture.next(dlg);
		assertEquals(9, dlg.getCurrentStepIndex());
		WizardFixture.next(dlg);
		assertEquals(12, dlg.getCurrentStepIndex());
		assertEquals("192.0.2.150", AdminFixture.find(dlg.getStepPanel(12), JTextField.class, null).getText(), "the saved active IP");
		WizardFixture.next(dlg);
		WizardFixture.finish(dlg);
		// Finish runs asynchronously, so the test waits for the wizard status before it queries
		// the agents.
		AdminFixture.await(dlg::getWizardStatus);

		IOServer srv = fx.server(2);
		// The model is reloaded so the queries below see what the wizard created.
		srv.reloadAll();
		struct_app_service_object restored = srv.get_model().queryJob("app");
		assertEquals("192.0.2.150", restored.getIp().getActiveIpString(0));
		assertEquals("/app", srv.get_model().get_source_dataset("app").getDRVector().get(0).getPath());
		assertTrue(srv.get_model().get_source_connection("app") != null);
		WizardFixture.press(dlg, "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
		file.delete();
	}
}
