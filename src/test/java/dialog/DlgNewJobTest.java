package dialog;

import static dialog.JobEditorFixture.assertLogged;
import static dialog.JobEditorFixture.await;
import static dialog.JobEditorFixture.awaitWindow;
import static dialog.JobEditorFixture.call;
import static dialog.JobEditorFixture.edt;
import static dialog.JobEditorFixture.field;
import static dialog.JobEditorFixture.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import panel.PanelUseSmartSynSkill;
import panel.dataRules.PanelBindDataRules;
import server.AgentProtocol;
import server.ClusterHostServer;
import server.IOServer;
import server.PrServerCmdResult;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_intelligent_sync_tech;
import util.RoseObject;

/**
 * The job editor against two stand-in agents: create (as ViewClusterUnit.createAppService* opens
 * it), modify and preview (as ViewAtomicAppService.modifyOrPreviewAppService), delete (the 2404
 * sequence of ViewAtomicAppService.deleteJob) and the input checks.
 */
class DlgNewJobTest {

	/**
	 * Package-private so DlgNewJobModifyTest can start it with the main window.
	 */
	final JobEditorFixture fx = new JobEditorFixture();

	@BeforeEach
	void start() throws Exception {
		fx.start();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	static IOServer io(ClusterHostServer h) {
		return h.getIoServer();
	}

	/** A new-job editor on the small host, opened as ViewClusterUnit.createAppServiceBasedActiveServer does. */
	DlgNewJob openNew() throws Exception {
		DlgNewJob dlg = edt(() -> {
			DlgNewJob d = new DlgNewJob(null, fx.small.get_server_type());
			// For a new job the job and both datasets are null and both connection and dataset ids
			// are -1. initial must return true or the test fails before the editor shows.
			assertTrue(d.initial(fx.small.getClusterSrvId(), null, null, null, fx.small.getClusterSrvId(), -1, -1,
					io(fx.small).getServerName(), io(fx.small).get_host_id(), fx.big.getClusterSrvId(), -1, -1,
					io(fx.big).getServerName(), io(fx.big).get_host_id(), false, true, true, -1, fx.clusterId));
			return d;
		});
		show(dlg);
		return dlg;
	}

	/** An editor on an existing job, opened as ViewAtomicAppService.modifyOrPreviewAppService does. */
	DlgNewJob openExisting(String name, boolean preview) throws Exception {
		IOServer s = io(fx.small);
		IOServer b = io(fx.big);
		// queryJob, get_source_dataset and get_connection_id read these loaded models, so each
		// load has to come first.
		s.get_model().load_ha_job_info();
		s.get_model().load_dataset();
		b.get_model().load_dataset();
		s.get_model().load_connection_status();
		b.get_model().load_connection_status();
		struct_app_service_object job = s.get_model().queryJob(name);
		assertNotNull(job);
		struct_client_dataset smallDs = s.get_model().get_source_dataset(name);
		struct_client_dataset bigDs = b.get_model().get_source_dataset(name);
		DlgNewJob dlg = edt(() -> {
			DlgNewJob d = new DlgNewJob(null, fx.small.get_server_type());
			// For an existing job the real connection and dataset ids of each host are passed, and
			// preview decides between editing and viewing.
			assertTrue(d.initial(fx.small.getClusterSrvId(), job, smallDs, bigDs, fx.small.getClusterSrvId(),
					s.get_model().get_connection_id(name), smallDs.getDatasetID(), s.getServerName(), s.get_host_id(),
					fx.big.getClusterSrvId(), b.get_model().get_connection_id(name), bigDs.getDatasetID(),
					b.getServerName(), b.get_host_id(), preview, false, true, fx.small.getClusterSrvId(), fx.clusterId));
			return d;
		});
		show(dlg);
		return dlg;
	}

	private static void show(DlgNewJob dlg) {
		// setVisible is posted later and the test then polls until the editor shows.
		later(() -> dlg.setVisible(true));
		await(dlg::isShowing, "job editor");
	}

	static void setText(Object owner, String field, String text) throws Exception {
		JTextField tf = field(owner, field);
		// The field is looked up on the calling thread; only setText runs on the Swing thread.
		edt(() -> {
			tf.setText(text);
			return null;
		});
	}

	/** Chooses a job type by its code, passing through another type so the choice takes effect. */
	static void chooseType(DlgNewJob dlg, int type) throws Exception {
		JComboBox<RoseObject> cb = field(dlg, "cb_type");
		edt(() -> {
			// Pass 0 selects the first item whose tag_i differs from type, and pass 1 selects the
			// first item equal to it. This way the combo always changes into the wanted type and
			// its listeners run. Example: with tags 0 and 1 and type 0, pass 0 selects index 1 and
			// pass 1 selects index 0. The break leaves only the inner loop. If no item has the
			// type, the combo stays on another type.
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < cb.getItemCount(); i++) {
					if ((cb.getItemAt(i).tag_i == type) == (pass == 1)) {
						cb.setSelectedIndex(i);
						break;
					}
				}
			}
			return null;
		});
	}

	/** Adds an active IP through the add button and DlgNewActiveIp (first NIC of each server). */
	static void addActiveIp(DlgNewJob dlg, String ip, String mask) throws Exception {
		AbstractButton add = field(dlg, "btn_add");
		// The click opens DlgNewActiveIp, so it runs later while awaitWindow waits for that
		// dialog.
		later(add::doClick);
		DlgNewActiveIp ipDlg = awaitWindow(DlgNewActiveIp.class);
		setText(ipDlg, "tfIp", ip);
		setText(ipDlg, "tfMask", mask);
		JList<?> nic1 = field(ipDlg, "lsNic1");
		JList<?> nic2 = field(ipDlg, "lsNic2");
		edt(() -> {
			// JList ignores an index at or beyond its size, so each NIC list needs at least one
			// entry for a NIC to be chosen.
			nic1.setSelectedIndex(0);
			nic2.setSelectedIndex(0);
			return null;
		});
		AbstractButton ok = field(ipDlg, "btnOk");
		// OK is only posted; callers that need the active IP row wait for it themselves.
		later(ok::doClick);
	}

	/** Binds data with one directory rule, as accepting the rule dialog does. */
	static void addRule(DlgNewJob dlg, String path) throws Exception {
		PanelBindDataRules rules = field(dlg, "plDataRules");
		// The method is found with getDeclaredMethod on the panel's own class, so its name and all
		// seven parameter types must match exactly. The arguments are the path followed by six
		// flags.
		edt(() -> call(rules, "addDatasetRule",
				new Class<?>[] { String.class, boolean.class, boolean.class, boolean.class, boolean.class,
						boolean.class, boolean.class },
				path, true, true, true, false, false, false));
		// The change event fires afterwards so the editor picks up the rule.
		edt(() -> call(rules, "fireDataSetChanged", new Class<?>[0]));
	}

	static void smartSync(DlgNewJob dlg, String fileTypes) throws Exception {
		PanelUseSmartSynSkill pnl = field(dlg, "pnlSmartSync");
		JCheckBox use = field(pnl, "cbUse");
		edt(() -> {
			use.setSelected(true);
			return null;
		});
		setText(pnl, "tfFileTypes", fileTypes);
	}

	static void pressOk(DlgNewJob dlg) throws Exception {
		AbstractButton ok = field(dlg, "btn_ok");
		later(ok::doClick);
	}

	void createJob(String name) throws Exception {
		// Index 0 makes the small host the default server.
		createJob(name, 0);
	}

	/** Creates a job whose default server is the editor's choice at that index (0 small, 1 big). */
	void createJob(String name, int defaultServer) throws Exception {
		DlgNewJob dlg = openNew();
		chooseType(dlg, 0);
		setText(dlg, "tf_job_name", name);
		JComboBox<RoseObject> active = field(dlg, "cb_active_server");
		edt(() -> {
			active.setSelectedIndex(defaultServer);
			return null;
		});
		addActiveIp(dlg, "192.0.2.100", "255.255.255.0");
		// addActiveIp returns before the IP dialog's OK has run, so the test waits for the table
		// row.
		await(() -> {
			try {
				return ((javax.swing.table.TableModel) field(dlg, "model_acticve_ip")).getRowCount() == 1;
			} catch (Exception e) {
				return false;
			}
		}, "active IP row");
		addRule(dlg, "/data/" + name);
		smartSync(dlg, "*.db;*.log");
		pressOk(dlg);
		// The timeout message includes the recorded messages, so a refusal shows why the editor
		// stayed open.
		await(() -> !dlg.isDisplayable(), "editor closes after OK: " + fx.messages());
	}

	struct_intelligent_sync_tech smartSyncOf(IOServer srv, String cnn) {
		// Connection status is reloaded so get_connection_id can find the connection; a negative
		// id means it is missing. Command 73 with that id must return ERR_OK, and its result is
		// cast to the smart-sync settings.
		srv.get_model().load_connection_status();
		int id = srv.get_model().get_connection_id(cnn);
		assertTrue(id >= 0, "connection " + cnn + " on " + srv.getServerName());
		PrServerCmdResult out = srv.executeCommand(73, new struct_connection_id(id));
		assertEquals(AgentProtocol.ERR_OK, out.getError());
		return (struct_intelligent_sync_tech) out.getObject();
	}

	@Test
	void createSendsJobDatasetsConnectionsAndSmartSyncToBothServers() throws Exception {
		int from = fx.logSize();
		createJob("web");
		List<String> log = fx.logSince(from);
		assertLogged(log, "job web created");
		assertLogged(log, "dataset web created");
		// The same job, dataset path and smart-sync settings must reach both hosts.
		for (ClusterHostServer h : new ClusterHostServer[] { fx.small, fx.big }) {
			IOServer srv = io(h);
			srv.get_model().load_ha_job_info();
			srv.get_model().load_dataset();
			assertNotNull(srv.get_model().queryJob("web"), srv.getServerName());
			assertEquals("/data/web", srv.get_model().get_source_dataset("web").getDRVector().get(0).getPath());
			struct_intelligent_sync_tech sync = smartSyncOf(srv, "web");
			assertTrue(sync.isEnable());
			assertEquals("*.db;*.log", sync.getFileTypes());
		}
		// A successful creation shows no message box at all.
		assertTrue(fx.messages().isEmpty(), fx.messages().toString());
	}

	/** The big host chosen as default server owns the new job: the job is out there, standby on the small one. */
	@Test
	void createWithTheBigServerAsDefaultServer() throws Exception {
		createJob("web", 1);
		// Polls until the big host reports state 54 for web and the small host reports 55.
		await(() -> 54 == fx.big.getHaStatusInfo().getAppServiceState("web")
				&& 55 == fx.small.getHaStatusInfo().getAppServiceState("web"), "web out on the big host");
	}

	@Test
	void previewShowsTheValuesReadOnly() throws Exception {
		createJob("web");
		DlgNewJob dlg = openExisting("web", true);
		JTextField name = field(dlg, "tf_job_name");
		assertEquals("web", name.getText());
		// Either read-only or disabled is accepted.
		assertFalse(name.isEditable() && name.isEnabled());
		assertFalse(((JCheckBox) field(dlg, "cb_bind_data")).isEnabled());
		assertTrue(((JCheckBox) field(dlg, "cb_bind_data")).isSelected());
		edt(() -> {
			dlg.dispose();
			return null;
		});
	}

	/** OK on an input the editor refuses: its message shows, the editor stays and nothing is sent. */
	private void assertRefused(DlgNewJob dlg, String message) throws Exception {
		int from = fx.logSize();
		int shown = fx.messages().size();
		pressOk(dlg);
		await(() -> fx.messages().size() > shown, "message box");
		assertTrue(fx.messages().get(shown).contains(message), fx.messages().get(shown));
		// The 300 ms pause gives the editor time to close or send anything before the test checks
		// that it did neither.
		JobEditorFixture.sleep(300);
		assertTrue(dlg.isDisplayable());
		assertTrue(fx.logSince(from).isEmpty(), fx.logSince(from).toString());
	}

	@Test
	void emptyNameIsRefused() throws Exception {
		DlgNewJob dlg = openNew();
		setText(dlg, "tf_job_name", "");
		assertRefused(dlg, language.GuiLanguage.msg_box_job_name_not_allowd_empty_or_include_space.tag_s);
	}

	@Test
	void missingActiveIpIsRefused() throws Exception {
		DlgNewJob dlg = openNew();
		chooseType(dlg, 0);
		setText(dlg, "tf_job_name", "web");
		// Only the part before the first '{' is matched, so a value filled into the placeholder at
		// run time does not matter.
		assertRefused(dlg, language.GuiLanguage.msg_box_active_ip_must_more_than_one.tag_s.split("\\{")[0]);
	}

	@Test
	void duplicateNameIsRefused() throws Exception {
		DlgNewJob dlg = openNew();
		chooseType(dlg, 0);
		setText(dlg, "tf_job_name", "job1");
		addActiveIp(dlg, "192.0.2.101", "255.255.255.0");
		addRule(dlg, "/data/x");
		assertRefused(dlg, language.GuiLanguage.msg_box_job_name_repeat.tag_s);
	}

	@Test
	void badIpAndNetmaskAreRefusedByTheIpDialog() throws Exception {
		DlgNewJob dlg = openNew();
		AbstractButton add = field(dlg, "btn_add");
		later(add::doClick);
		DlgNewActiveIp ipDlg = awaitWindow(DlgNewActiveIp.class);
		setText(ipDlg, "tfIp", "192.0.2.300");
		setText(ipDlg, "tfMask", "255.255.255.0");
		// checkInput returns a message naming the bad value, or null when the input passes. The
		// first case has an octet of 300 and the second a mask whose ones are not contiguous.
		assertTrue(edt(ipDlg::checkInput).contains("192.0.2.300"));
		setText(ipDlg, "tfIp", "192.0.2.30");
		setText(ipDlg, "tfMask", "255.0.255.0");
		assertTrue(edt(ipDlg::checkInput).contains("255.0.255.0"));
		setText(ipDlg, "tfMask", "255.255.255.0");
		assertNull(edt(ipDlg::checkInput));
		edt(() -> {
			ipDlg.dispose();
			return null;
		});
	}

	@Test
	void emptyRulePathIsRefused() throws Exception {
		DlgNewJob dlg = openNew();
		chooseType(dlg, 0);
		setText(dlg, "tf_job_name", "web");
		addActiveIp(dlg, "192.0.2.102", "255.255.255.0");
		await(() -> {
			try {
				return ((javax.swing.table.TableModel) field(dlg, "model_acticve_ip")).getRowCount() == 1;
			} catch (Exception e) {
				return false;
			}
		}, "active IP row");
		// No rule is added. Unlike assertRefused, this test checks only that some message showed,
		// not its text.
		int from = fx.logSize();
		int shown = fx.messages().size();
		pressOk(dlg);
		await(() -> fx.messages().size() > shown, "message box");
		JobEditorFixture.sleep(300);
		assertTrue(dlg.isDisplayable());
		assertTrue(fx.logSince(from).isEmpty(), fx.logSince(from).toString());
	}
}
