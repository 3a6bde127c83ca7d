/*
 * Drives the configuration wizard (DlgWizardEx, opened by server-box popup command 49) page by
 * page, identifying each page by its step index. The open helper reaches step 3, and walkToDetail
 * goes on with servers 2 and 3 as far as the detail page, step 13. In that walk Next jumps 0 to 2,
 * 7 to 9 and 9 to 12. The tests finish the wizard and check the group, job, dataset, connection,
 * verify and smart-sync settings on the agents. They also force a dataset failure and check the
 * rollback in the fixture log, and they feed each page bad input to show that the message box
 * keeps the step. Each test gets a fresh WizardFixture and stops it afterwards.
 */
package wizard.config.ex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguage;
import language.GuiLanguageTools;
import panel.PanelSrvOptLicense;
import panel.dataRules.PanelBindDataRules;
import server.IOServer;
import struct.StructHAGroupInfo;
import struct.struct_app_service_object;
import struct.struct_dataset_rule;
import wizard.WizardFixture;

/** The configuration wizard from the server popup (49), step by step, and the checks its steps make. */
class ConfigWizardTest {

	private WizardFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new WizardFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/** Opens the wizard as the server box's popup does and passes the welcome and job-mode pages. */
	private DlgWizardEx open() throws Exception {
		view.ViewServerUnit box = fx.serverUnit(0);
		// The popup command is queued with later because the dialog it opens blocks; awaitDialog
		// then picks it up.
		AdminFixture.later(() -> box.actionPerform(49));
		DlgWizardEx dlg = AdminFixture.awaitDialog(DlgWizardEx.class);
		assertEquals(0, dlg.getCurrentStepIndex());
		WizardFixture.next(dlg);
		// Next from the welcome page lands on step 2, never on 1.
		assertEquals(2, dlg.getCurrentStepIndex(), "job mode");
		WizardFixture.next(dlg);
		assertEquals(3, dlg.getCurrentStepIndex(), "active server");
		return dlg;
	}

	@SuppressWarnings("unchecked")
	private static void choose(DlgWizardEx dlg, IOServer srv) throws Exception {
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(dlg.getCurrentStepIndex()), JComboBox.class, null).setSelectedItem(srv));
	}

	/** Opens the wizard and walks it to the detail page: agent3 active, agent4 standby, job name, one rule, an active IP. */
	private DlgWizardEx walkToDetail(String job, String path, String ip) throws Exception {
		DlgWizardEx dlg = open();
		choose(dlg, fx.server(2));
		WizardFixture.next(dlg);
		assertEquals(4, dlg.getCurrentStepIndex(), "standby server");
		choose(dlg, fx.server(3));
		WizardFixture.next(dlg);

		// licence: one page per unlicensed server; the agent refuses every key
		assertEquals(5, dlg.getCurrentStepIndex(), "licence");
		PanelSetLicense lic = (PanelSetLicense) dlg.getStepPanel(5);
		// Two licence panels, one for each of servers 2 and 3, because neither has a licence yet.
		assertEquals(2, lic.getComponentCount());
		PanelSrvOptLicense one = (PanelSrvOptLicense) lic.getComponent(0);
		AdminFixture.onEdt(() -> AdminFixture.find(one, JTextArea.class, null).setText("AAAA-BBBB-CCCC"));
		AdminFixture.press(one, GuiLanguageTools.getResource("BTN_SET_LICENSE"));
		// The agent refuses this key, so the invalid-licence message comes back.
		assertTrue(WizardFixture.answerFirst().contains(GuiLanguage.msgbox_license_is_invalid.toString()));
		WizardFixture.next(dlg);
		assertTrue(WizardFixture.answerFirst().contains(GuiLanguage.msgbox_license_is_invalid.toString()));
		// Next is refused with the same message while a server lacks a licence; fx.license(2, 3)
		// is what lets the following Next pass.
		assertEquals(5, dlg.getCurrentStepIndex(), "stays while unlicensed");
		fx.license(2, 3);
		WizardFixture.next(dlg);

		// heartbeat, data link and group name
		assertEquals(6, dlg.getCurrentStepIndex(), "heartbeat");
		WizardFixture.next(dlg);
		assertEquals(7, dlg.getCurrentStepIndex(), "job type and name");
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(7), JTextField.class, null).setText(job));
		WizardFixture.next(dlg);

		assertEquals(9, dlg.getCurrentStepIndex(), "job data");
		PanelBindDataRules rules = AdminFixture.find(dlg.getStepPanel(9), PanelBindDataRules.class, null);
		Vector<struct_dataset_rule> v = new Vector<>();
		v.add(WizardFixture.rule(path));
		AdminFixture.onEdt(() -> {
			// Loads exactly one data rule for the given path, so the job-data page has something
			// to bind.
			rules.initDataset(v, null, new Vector<String>());
			// verify settings: difference verify and smart sync on
			for (String key : new String[] { "USE_VERIFY_DIFFERENCE", "START_SET_SMART_VERIFY" }) {
				// The check boxes are found by their localized labels. The settings they turn on
				// are read back later with queryDiffVerify and command 73.
				AdminFixture.find(dlg.getStepPanel(9), javax.swing.JCheckBox.class, GuiLanguageTools.getResource(key)).setSelected(true);
			}
			panel.PanelUseSmartSynSkill smart = AdminFixture.find(dlg.getStepPanel(9), panel.PanelUseSmartSynSkill.class, null);
			// The smart-sync panel's text field takes a file pattern; a non-empty one goes along
			// with enabling smart sync.
			AdminFixture.find(smart, JTextField.class, null).setText("*.db");
		});
		WizardFixture.next(dlg);

		assertEquals(12, dlg.getCurrentStepIndex(), "active IP");
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(12), JTextField.class, null).setText(ip));
		WizardFixture.next(dlg);
		int detail = dlg.getCurrentStepIndex();
		// With an active IP accepted, Next from 12 goes to the detail page, 13, where Finish is
		// pressed.
		assertEquals(13, detail, "detail");

		return dlg;
	}

	@Test
	void createsGroupJobDataAndResources() throws Exception {
		// Heartbeat and data link are set up beforehand; walkToDetail itself gives the licences,
		// so the licence page shows and is then passed.
		fx.heartbeat(2, 3);
		fx.link(2, 3);
		DlgWizardEx dlg = walkToDetail("web", "/web", "192.0.2.200");
		int detail = dlg.getCurrentStepIndex();
		WizardFixture.finish(dlg);
		AdminFixture.await(dlg::getWizardStatus);
		String text = AdminFixture.find(dlg.getStepPanel(detail), JTextArea.class, null).getText();
		// The detail page's text area reports the overall result, and here it must hold the
		// all-configured tag.
		assertTrue(text.contains(GuiLanguage.wizard_detail_info_all_configure_succ.tag_s), text);
		// the HA tab's tree takes the new group: its name above both servers (each once) and their job
		AdminFixture.await(() -> {
			try {
				List<String> names = AdminFixture.haTreeNames();
				// Each server must appear exactly once under the new group; a frequency of 2 would
				// mean a duplicated node.
				return names.contains("Local Cluster") && names.contains("web") && 1 == Collections.frequency(names, "agent3")
						&& 1 == Collections.frequency(names, "agent4");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		IOServer act = fx.server(2);
		act.reloadAll();
		StructHAGroupInfo grp = act.get_model().get_group_list().get(0);
		// The group seen from the active server (server 2) has the standby, server 3, as its
		// remote host.
		assertEquals(fx.server(3).get_host_id(), grp.getRemoteHostID());
		struct_app_service_object job = act.get_model().queryJob("web");
		assertEquals("192.0.2.200", job.getIp().getActiveIpString(0));
		assertTrue(act.get_model().get_source_dataset("web") != null);
		// Server 3's model is reloaded on its own before its dataset and connection are checked.
		fx.server(3).reloadAll();
		assertTrue(fx.server(3).get_model().get_source_dataset("web") != null);
		assertTrue(act.get_model().get_source_connection("web") != null);
		assertTrue(fx.server(3).get_model().get_source_connection("web") != null);
		// The connection id found by job name is the key for both the difference-verify query and
		// command 73. Command 73 answers with a struct_intelligent_sync_tech whose enable flag
		// must be set.
		int cnnId = act.get_model().get_connection_id("web");
		assertTrue(act.queryDiffVerify(cnnId).isUsed(), "difference verify set");
		struct.struct_intelligent_sync_tech smart = (struct.struct_intelligent_sync_tech) act.executeCommand(73, new struct.struct_connection_id(cnnId)).getObject();
		assertTrue(smart.isEnable(), "smart sync set");

		WizardFixture.press(dlg, "BTN_CLOSE");
		AdminFixture.awaitClosed(dlg);
		// with the global module the remote (DR) group wizard of the new job follows (detail page's box)
		JDialog remote = AdminFixture.awaitDialog(d -> d instanceof DlgWizardEx && d != dlg);
		assertEquals(GuiLanguageTools.getResource("DLG_TITLE_REMOTE_WIZARD"), remote.getTitle());
		AdminFixture.later(remote::dispose);
		AdminFixture.awaitClosed(remote);
	}

	/** A new job of the demo group under a new group name: the group is renamed, and the HA tab's tree follows. */
	@Test
	void renamedGroupRenamesTheTreesCluster() throws Exception {
		fx.heartbeat(0, 1);
		fx.link(0, 1);
		// Servers 0 and 1 are licensed here, so Next from step 4 goes directly to the group page,
		// 6.
		fx.license(0, 1);
		DlgWizardEx dlg = open();
		choose(dlg, fx.server(0));
		WizardFixture.next(dlg);
		choose(dlg, fx.server(1));
		WizardFixture.next(dlg);
		// Step 6 shows the servers' existing group name ("cluster1"); typing "sales" makes Finish
		// rename that group.
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(6), JTextField.class, null).setText("sales"));
		WizardFixture.next(dlg);
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(7), JTextField.class, null).setText("job2"));
		WizardFixture.next(dlg);
		// Clearing the page's first check box lets Next leave step 9 without any data rule
		// (compare stepChecksKeepTheStep).
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(9), javax.swing.JCheckBox.class, null).setSelected(false));
		WizardFixture.next(dlg);
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(12), JTextField.class, null).setText("192.0.2.201"));
		WizardFixture.next(dlg);
		WizardFixture.finish(dlg);
		AdminFixture.await(dlg::getWizardStatus);
		assertTrue(fx.log().contains("agent2: HA group renamed to sales"), fx.log());
		AdminFixture.await(() -> {
			try {
				// The tree must both show the new name and drop the old one, or the rename has
				// only added a node.
				return AdminFixture.haTreeNames().contains("sales") && !AdminFixture.haTreeNames().contains("cluster1");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The main menu's mode chooser (DlgWizardModel): high availability opens the configuration wizard. */
	@Test
	void modeChooserOpensTheWizard() throws Exception {
		WizardFixture.menu("MI_POP_SERVER_CONFIG_WIZARD");
		wizard.DlgWizardModel model = AdminFixture.awaitDialog(wizard.DlgWizardModel.class);
		WizardFixture.press(model, "BTN_OK");
		DlgWizardEx dlg = AdminFixture.awaitDialog(DlgWizardEx.class);
		assertEquals(0, dlg.getCurrentStepIndex());
		WizardFixture.next(dlg);
		assertEquals(2, dlg.getCurrentStepIndex(), "job mode");
		// Back from step 2 returns to 0, skipping 1 in this direction as well.
		WizardFixture.back(dlg);
		assertEquals(0, dlg.getCurrentStepIndex());
		WizardFixture.press(dlg, "BTN_CANCEL");
		// Cancel opens a confirmation, and answering it is what lets the dialog close.
		WizardFixture.answerFirst();
		AdminFixture.awaitClosed(dlg);
	}

	/** A failure at Finish (the standby refuses the dataset) shows its message, rolls back the job and data, and keeps the wizard open. */
	@Test
	void finishRollsBackOnFailure() throws Exception {
		fx.heartbeat(2, 3);
		fx.link(2, 3);
		struct.struct_client_dataset taken = new struct.struct_client_dataset();
		taken.setDatasetName("web");
		taken.setDatasetID(-1);
		// Dataset "web" is created on server 3 ahead of time, with id -1, and error 0 proves it
		// exists. The standby therefore refuses the wizard's dataset of the same name at Finish.
		assertEquals(0, fx.server(3).executeCommand(33, taken).getError());
		DlgWizardEx dlg = walkToDetail("web", "/web", "192.0.2.200");
		WizardFixture.finish(dlg);
		assertTrue(WizardFixture.answerFirst().contains(GuiLanguage.msgbox_new_dataset_failed.toString()));
		// The rollback runs after the failure message, so the test waits for the dataset deletion
		// before reading the log.
		AdminFixture.await(() -> fx.log().contains("agent3: dataset web deleted"));
		assertTrue(!dlg.getWizardStatus());
		String log = fx.log();
		assertTrue(log.contains("agent3: job web created") && log.contains("agent3: job web deleted"), log);
		// The failure comes before any connection is made, so the log names no connection "web".
		assertTrue(!log.contains("connection web"), log);
		String text = AdminFixture.find(dlg.getStepPanel(dlg.getCurrentStepIndex()), JTextArea.class, null).getText();
		assertTrue(text.contains(GuiLanguage.wizard_detail_info_create_dataset_faild.tag_s), text);
	}

	/** Each step's check shows its message and keeps the step: no server, empty group, empty or used name, bad address. */
	@Test
	void stepChecksKeepTheStep() throws Exception {
		fx.heartbeat(0, 1);
		fx.link(0, 1);
		fx.license(0, 1);
		DlgWizardEx dlg = open();
		// Index -1 leaves the active-server combo empty, which triggers the select-server message.
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(3), JComboBox.class, null).setSelectedIndex(-1));
		WizardFixture.next(dlg);
		assertEquals(GuiLanguageTools.getResource("MSGBOX_SELECT_SERVER"), WizardFixture.answerFirst());
		assertEquals(3, dlg.getCurrentStepIndex());
		choose(dlg, fx.server(0));
		WizardFixture.next(dlg);
		choose(dlg, fx.server(1));
		WizardFixture.next(dlg);
		assertEquals(6, dlg.getCurrentStepIndex(), "licensed: no licence step");

		JTextField group = AdminFixture.find(dlg.getStepPanel(6), JTextField.class, null);
		assertEquals("cluster1", group.getText(), "the group of both servers");
		// A name of one blank counts as empty, so it gets the same message as no name.
		AdminFixture.onEdt(() -> group.setText(" "));
		WizardFixture.next(dlg);
		assertEquals(GuiLanguageTools.getResource("MSG_CLUSTER_NAME_NOT_NULL"), WizardFixture.answerFirst());
		assertEquals(6, dlg.getCurrentStepIndex());
		AdminFixture.onEdt(() -> group.setText("cluster1"));
		WizardFixture.next(dlg);

		assertEquals(7, dlg.getCurrentStepIndex());
		JTextField name = AdminFixture.find(dlg.getStepPanel(7), JTextField.class, null);
		assertEquals("Job#1", name.getText(), "a free default name");
		AdminFixture.onEdt(() -> name.setText(""));
		WizardFixture.next(dlg);
		assertEquals(GuiLanguage.msg_box_job_name_not_allowd_empty_or_include_space.toString(), WizardFixture.answerFirst());
		AdminFixture.onEdt(() -> name.setText("job1"));
		WizardFixture.next(dlg);
		assertEquals(GuiLanguage.msg_box_job_name_repeat.toString(), WizardFixture.answerFirst());
		AdminFixture.onEdt(() -> name.setText("cnn1"));
		WizardFixture.next(dlg);
		// Names of existing connections are taken as well: "cnn1" is refused just as the existing
		// job "job1" is.
		assertEquals(GuiLanguage.msg_box_job_name_repeat.toString(), WizardFixture.answerFirst(), "a connection's name");
		assertEquals(7, dlg.getCurrentStepIndex());
		AdminFixture.onEdt(() -> name.setText("job2"));
		WizardFixture.next(dlg);
		assertEquals(9, dlg.getCurrentStepIndex());
		WizardFixture.next(dlg);
		// With binding still checked and no rule loaded, Next shows a message and stays on step 9.
		assertTrue(WizardFixture.answerFirst().length() > 0, "binding data needs a rule");
		assertEquals(9, dlg.getCurrentStepIndex());
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getStepPanel(9), javax.swing.JCheckBox.class, null).setSelected(false));
		WizardFixture.next(dlg);

		assertEquals(12, dlg.getCurrentStepIndex());
		JTextField ip = AdminFixture.find(dlg.getStepPanel(12), JTextField.class, null);
		// The octet 300 is out of range (above 255), so the address is invalid.
		AdminFixture.onEdt(() -> ip.setText("192.0.2.300"));
		WizardFixture.next(dlg);
		assertEquals(GuiLanguage.msgbox_invlid_ip_address.toString(), WizardFixture.answerFirst());
		AdminFixture.onEdt(() -> ip.setText("192.0.2.11"));
		WizardFixture.next(dlg);
		// Even a well-formed address is refused when another server already uses it.
		assertEquals(GuiLanguage.msg_box_ip_alread_exist.toString(), WizardFixture.answerFirst(), "an address of agent1");
		assertEquals(12, dlg.getCurrentStepIndex());

		// Back keeps what was entered and needs no check
		WizardFixture.back(dlg);
		assertEquals(9, dlg.getCurrentStepIndex());
		WizardFixture.back(dlg);
		assertEquals(7, dlg.getCurrentStepIndex());
		// The same text field object still holds "job2", so Back kept what was typed.
		assertEquals("job2", name.getText());

		// Cancel asks first
		WizardFixture.press(dlg, "BTN_CANCEL");
		WizardFixture.answerFirst();
		AdminFixture.awaitClosed(dlg);
		// Cancel before Finish sends no job to any agent, so the log has no line about job2.
		assertTrue(fx.log().indexOf("job job2") < 0, "nothing was created");
	}
}
