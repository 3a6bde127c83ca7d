package wizard.config.ex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgConfirm;
import gui.GuiMain;
import language.GuiLanguage;
import language.GuiLanguageTools;
import manager.GlobalManager;
import server.IOServer;
import struct.StructRsbGUID;
import view.ViewClusterUnit;
import view.ViewGlobal;
import view.ViewLeftJobsTree;
import wizard.WizardFixture;

/**
 * The remote (DR) group wizard of a group's job, as the cluster popup (110) of the group's box in
 * its global's frame opens it: remote job mode, servers, global name, remote data; Finish adds the
 * connection group (176) and records the remote group in the local job's global; then the bring-in
 * (2469). The popup's 119 deletes the remote group again once its check code is typed.
 */
class RemoteWizardTest {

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
	void addsARemoteGroupThenBringsItInThenDeletesIt() throws Exception {
		fx.addJobWithData("app", "/app", "192.0.2.150");
		fx.heartbeat(2, 3);
		fx.link(2, 3);
		fx.globalHeartbeat(0, 1, 2, 3);
		fx.license(2, 3);
		// the wizard logs out the servers the console holds unlicensed when it closes
		fx.licenseAndRefresh(0, 1);
		StructRsbGUID global = fx.server(0).get_model().queryJob("app").getGlobal().getGuid();
		ViewClusterUnit unit = fx.globalClusterUnit(0, global);
		AdminFixture.later(() -> unit.actionPerform(110));
		DlgWizardEx dlg = AdminFixture.awaitDialog(DlgWizardEx.class);
		List<Integer> steps = new ArrayList<>();
		List<String> messages = new ArrayList<>();
		for (int i = 0; i < 20 && !(dlg.getStepPanel(dlg.getCurrentStepIndex()) instanceof PanelDetail); i++) {
			int step = dlg.getCurrentStepIndex();
			steps.add(step);
			if (3 == step || 4 == step) {
				IOServer srv = fx.server(3 == step ? 2 : 3);
				AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(step), JComboBox.class, null).setSelectedItem(srv));
			} else if (6 == step) {
				// the remote group and solution names get the size of a text field
				for (JTextField f : AdminFixture.all(dlg.getStepPanel(6), JTextField.class)) {
					AdminFixture.await(() -> f.getWidth() >= f.getPreferredSize().width && f.getHeight() >= f.getPreferredSize().height);
				}
			} else if (7 == step) {
				AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(7), JTextField.class, null).setText("app-dr"));
			} else if (step >= 12 && dlg.getStepPanel(step) instanceof PanelSetResource) {
				AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(step), JTextField.class, null).setText("192.0.2.210"));
			}
			WizardFixture.next(dlg);
			while (WizardFixture.messageBox() != null) {
				messages.add(WizardFixture.answerFirst());
			}
		}
		assertEquals(List.of(0, 1, 2, 3, 4, 6, 7, 8, 9, 12), steps, "messages: " + messages);
		WizardFixture.finish(dlg);
		JTextArea detail = AdminFixture.find(dlg.getStepPanel(dlg.getCurrentStepIndex()), JTextArea.class, null);
		while (WizardFixture.messageBox() != null) {
			messages.add(WizardFixture.answerFirst());
		}
		String text = detail.getText();
		assertTrue(dlg.getWizardStatus(), text + messages);
		assertTrue(text.contains(GuiLanguage.wizard_detail_info_all_configure_succ.tag_s), text);

		WizardFixture.press(dlg, "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
		// bring the new job in now
		WizardFixture.answerFirst();
		AdminFixture.await(() -> fx.log().contains("agent3: job app-dr brought in"));
		String log = fx.log();
		assertTrue(log.contains("agent3: job app-dr created"), log);
		assertTrue(log.contains("agent1: global of app set"), log);

		// 119: Cancel sends nothing; the check code clears the remote group on both sides (2465)
		ViewClusterUnit local = fx.globalClusterUnit(0, global);
		AdminFixture.later(() -> local.actionPerform(119));
		JDialog confirm = AdminFixture.awaitDialog(DlgConfirm.class);
		AdminFixture.press(confirm.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(confirm);
		WizardFixture.idle();
		assertFalse(fx.log().substring(log.length()).contains("global of"), fx.log());
		AdminFixture.later(() -> local.actionPerform(119));
		AdminFixture.confirmWithCode(AdminFixture.awaitDialog(DlgConfirm.class));
		AdminFixture.await(() -> fx.log().substring(log.length()).contains("agent1: global of app set"));
		assertTrue(fx.log().substring(log.length()).contains("agent3: global of app-dr set"), fx.log());
		fx.server(0).reloadAll();
		assertFalse(fx.server(0).get_model().queryJob("app").getGlobal().containsRemoteInfo());
		// the global's frame draws the local cluster alone, and its popup adds a remote group again
		fx.server(2).reloadAll();
		ViewGlobal frame = AdminFixture.all(GlobalManager.getInstance().getGlobalListUI(), ViewGlobal.class).stream()
				.filter(v -> v.isEqual(global)).findFirst().get();
		AdminFixture.await(() -> 1 == frame.getClusterViews().size() && local.getParent() == frame.getClusterViews().get(0));
		AdminFixture.showTab(ViewLeftJobsTree.getInstance());
		AdminFixture.popupItem(local, 5, local.getHeight() / 2, GuiMain.instance().getCluterUnitPopMenu(),
				GuiLanguageTools.getResource("MI_POP_CLUSTER_ADD_REMOTE_GROUP"));
	}
}
