/*
 * Drives the replace-server wizard and checks the group and job state the servers report
 * afterwards. Each test gets its own WizardFixture. replaceAgent2WithAgent3 opens the wizard from
 * server unit 1 with command 54 and chooses server 2 as the new server. It expects Next on the
 * licence step to be refused until fx.license(2) has run, then finishes, answering every message
 * box. newPairCanCreateAJob reaches the wizard and the job dialog through the real popup menu of a
 * server box, using popupItem.
 */
package wizard.replace.ex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import server.IOServer;
import struct.StructHAGroupInfo;
import wizard.WizardFixture;

/** Replace a server (server popup 54): agent3 takes agent2's place beside agent1 with the group's jobs and data. */
class ReplaceWizardTest {

	/**
	 * Created for each test and stopped after it.
	 */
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
	void replacesTheStandby() throws Exception {
		fx.addJobWithData("app", "/app", "192.0.2.150");
		replaceAgent2WithAgent3();

		IOServer act = fx.server(0);
		act.reloadAll();
		StructHAGroupInfo grp = act.get_model().get_group_list().get(0);
		// After the replacement, server 0's first group must name server 2's host id as its remote
		// host.
		assertEquals(fx.server(2).get_host_id(), grp.getRemoteHostID());
		IOServer rep = fx.server(2);
		rep.reloadAll();
		// job1 is not added in this test; it has to reach server 2 along with app for the check to
		// pass.
		assertTrue(rep.get_model().queryJob("app") != null && rep.get_model().queryJob("job1") != null);
		assertTrue(rep.get_model().get_source_connection("app") != null);
		String log = fx.log();
		assertTrue(log.contains("agent2: left HA group cluster1"), log);
	}

	/** A job whose connection the active server lacks (id -1) does not abort the replacement. */
	@Test
	void replacesTheStandbyWhenTheActiveLacksAJobsConnection() throws Exception {
		fx.addJobWithData("app", "/app", "192.0.2.150");
		// Deletes app's connection on server 0 by its id, cast to short; the test passes if
		// replaceAgent2WithAgent3 still ends with a Close button.
		fx.server(0).deleteConnection((short) fx.server(0).get_model().get_connection_id("app"));
		replaceAgent2WithAgent3();
	}

	/** Walks the replace wizard from agent2's box to agent3, to its Close button. */
	private void replaceAgent2WithAgent3() throws Exception {
		// Heartbeat and link between servers 0 and 2 are set up before the wizard opens, ahead of
		// its heartbeat step (3).
		fx.heartbeat(0, 2);
		fx.link(0, 2);
		view.ViewServerUnit box = fx.serverUnit(1);
		AdminFixture.later(() -> box.actionPerform(54));
		DlgReplaceEx dlg = AdminFixture.awaitDialog(DlgReplaceEx.class);
		WizardFixture.next(dlg);
		assertEquals(1, dlg.getCurrentStepIndex(), "new server");
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(1), JComboBox.class, null).setSelectedItem(fx.server(2)));
		WizardFixture.next(dlg);
		assertEquals(2, dlg.getCurrentStepIndex(), "licence of the new server");
		// With server 2 not yet licensed, this Next brings up a message and leaves the wizard on
		// step 2; the next Next after fx.license(2) moves on.
		WizardFixture.next(dlg);
		WizardFixture.answerFirst();
		assertEquals(2, dlg.getCurrentStepIndex());
		fx.license(2);
		WizardFixture.next(dlg);
		assertEquals(3, dlg.getCurrentStepIndex(), "heartbeat");
		WizardFixture.next(dlg);
		assertEquals(4, dlg.getCurrentStepIndex(), "detail");
		WizardFixture.finish(dlg);
		// After Finish, message boxes are answered one by one until none is open, so the count of
		// questions is not fixed.
		while (WizardFixture.messageBox() != null) {
			WizardFixture.answerFirst();
		}
		String detail = AdminFixture.find(dlg.getStepPanel(4), javax.swing.JTextArea.class, null).getText();
		// Success is judged by a BTN_CLOSE button being present; on failure, the message carries
		// the detail text and the whole log.
		assertTrue(null != AdminFixture.find(dlg.getContentPane(), javax.swing.AbstractButton.class,
				language.GuiLanguageTools.getResource("BTN_CLOSE")), "finished: " + detail + fx.log());
	}

	/** Right-clicks the title of server index's box and gives the popup's item of this key (visible and enabled). */
	private javax.swing.JMenuItem popupItem(int index, String key) throws Exception {
		// Reads the private lb_title field by reflection, so renaming that field in ViewServerUnit
		// breaks this helper.
		java.lang.reflect.Field f = view.ViewServerUnit.class.getDeclaredField("lb_title");
		f.setAccessible(true);
		javax.swing.JComponent title = (javax.swing.JComponent) f.get(fx.serverUnit(index));
		AdminFixture.await(title::isShowing);
		// The popup is opened at the centre of the title, and only after the title is showing.
		return AdminFixture.popupItem(title, title.getWidth() / 2, title.getHeight() / 2, gui.GuiMain.instance().getServerUnitPopMenu(),
				language.GuiLanguageTools.getResource(key));
	}

	/** The new pair's heartbeat, set through the heartbeat topology, counts for its group: agent3's box creates a job (48). */
	@Test
	void newPairCanCreateAJob() throws Exception {
		fx.heartbeat(0, 2);
		fx.license(2);
		// Server 2 is licensed before the wizard opens; here the only link set up is the heartbeat
		// between servers 0 and 2.
		WizardFixture.showHaTab();
		fx.licenseAndRefresh(0, 1);
		AdminFixture.later(popupItem(1, "MI_POP_SERVER_REPLACE_STANDBY")::doClick);
		DlgReplaceEx dlg = AdminFixture.awaitDialog(DlgReplaceEx.class);
		WizardFixture.next(dlg);
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(1), JComboBox.class, null).setSelectedItem(fx.server(2)));
		WizardFixture.next(dlg);
		// With server 2 already licensed, a single Next from step 1 lands on the heartbeat step,
		// 3, without stopping at step 2.
		assertEquals(3, dlg.getCurrentStepIndex(), "heartbeat");
		WizardFixture.next(dlg);
		WizardFixture.finish(dlg);
		while (WizardFixture.messageBox() != null) {
			WizardFixture.answerFirst();
		}
		WizardFixture.press(dlg, "BTN_CLOSE");
		// Server unit 2 must offer MI_POP_SERVER_CREATE_JOB, visible and enabled; the test passes
		// once DlgNewJob opens, and then disposes it.
		AdminFixture.later(popupItem(2, "MI_POP_SERVER_CREATE_JOB")::doClick);
		AdminFixture.onEdt(AdminFixture.awaitDialog(dialog.DlgNewJob.class)::dispose);
	}
}
