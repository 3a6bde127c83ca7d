package dialog;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import admin.AdminFixture;
import language.GuiLanguageTools;
import server.PrServerCmdResult;
import struct.snapshot.MR_SnapshotProperty;
import struct.snapshot.MR_SnapshotVolume;
import struct.snapshot.MR_SnapshotVolumeAll;
import struct.snapshot.Snapshot;
import struct.struct_connection_status;
import struct.struct_dataset_id;
import view.ViewAtomicAppService;
import view.ViewServerUnit;

/**
 * The demo pair of the admin fixture on the main window (job1 brought in on agent1, its
 * connection job1 from each host to the other), and the helpers the snapshot tests use: the job
 * box and its popup, message boxes, the snapshots an agent reports.
 */
class SnapshotFixture {

	final AdminFixture fx;

	/** Both servers licensed by the test itself (the agent never reports a licence), so the job boxes show. */
	SnapshotFixture() throws Exception {
		AdminFixture.startMainWindow();
		fx = new AdminFixture();
		fx.license();
	}

	void stop() {
		fx.stop();
	}

	/** The job box of job1 on server index's box, once its connection line is drawn. */
	ViewAtomicAppService jobBox(int index) throws Exception {
		ViewServerUnit box = fx.serverUnit(index);
		int cluSrvId = fx.host(index).getClusterSrvId();
		ViewAtomicAppService[] found = new ViewAtomicAppService[1];
		try {
			AdminFixture.await(() -> {
				found[0] = box.findAppServiceView("job1");
				return found[0] != null && found[0].getCnntID(cluSrvId) != -1;
			});
		} catch (AssertionError e) {
			throw new AssertionError("job box of job1 on agent" + (index + 1) + ": " + (found[0] == null ? "none" : "no connection line"));
		}
		return found[0];
	}

	/** As the job popup does: its item states are computed, then the item runs (later: it may open a dialog). */
	static void pop(ViewAtomicAppService box, int id) throws Exception {
		Method reset = ViewAtomicAppService.class.getDeclaredMethod("resetMenuState");
		reset.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try {
				reset.invoke(box);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		AdminFixture.later(() -> box.actionPopCommand(id));
	}

	/** Waits for the next message box, answers it with option (JOptionPane.YES_OPTION …) and gives its text. */
	static String answer(int option) throws Exception {
		JDialog box = AdminFixture.awaitMessageBox();
		JOptionPane pane = AdminFixture.find(box.getContentPane(), JOptionPane.class, null);
		String msg = String.valueOf(pane.getMessage());
		AdminFixture.later(() -> pane.setValue(option));
		AdminFixture.awaitClosed(box);
		return msg;
	}

	/** Presses the button of this language key inside c. */
	static void press(Container c, String key) {
		AdminFixture.press(c, GuiLanguageTools.getResource(key));
	}

	/**
	 * Presses the button of this language key inside c; the flag is set once its handler has
	 * returned, with the modal windows it opened (a reload's wait, a dialog) closed.
	 */
	static AtomicBoolean pressTracked(Container c, String key) {
		AbstractButton b = button(c, key);
		AtomicBoolean done = new AtomicBoolean();
		AdminFixture.later(() -> {
			b.doClick();
			done.set(true);
		});
		return done;
	}

	static <T extends Window> T awaitWindow(Class<T> cls) {
		return JobEditorFixture.awaitWindow(cls);
	}

	/** Runs on the Swing thread and waits. */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The id of the job's connection whose source is server index. */
	short cnnId(int index) {
		struct_connection_status cnn = fx.server(index).queryConnection("job1", true);
		return cnn.getConnectID();
	}

	/** Takes a snapshot of the job's connection from server index directly (169), as a test's precondition. */
	void takeSnapshot(int index, String desc) throws Exception {
		Snapshot s = new Snapshot();
		s.setSrcCnnId(cnnId(index));
		s.setDesc(desc);
		PrServerCmdResult out = fx.server(index).exec_server_cmd(169, s, false);
		if (out.isFailed()) {
			throw new IllegalStateException("169: " + out.getError());
		}
		// one second apart, so the snapshots sort by their creation time
		Thread.sleep(1100);
	}

	/** The descriptions of the snapshots of the job's connection from server index (164), oldest first. */
	List<String> snapshots(int index) {
		struct_dataset_id id = new struct_dataset_id();
		id.setID(cnnId(index));
		PrServerCmdResult out = fx.server(index).exec_server_cmd(164, id, false);
		List<String> descs = new ArrayList<>();
		for (MR_SnapshotVolume v : ((MR_SnapshotVolumeAll) out.getObject()).getVolumeList()) {
			for (MR_SnapshotProperty p : v.getAllSnapshots()) {
				descs.add(p.getDesc());
			}
		}
		return descs;
	}

	boolean logged(String text) {
		return fx.agents.getCluster().getLog(-1).stream().anyMatch(l -> l.contains(text));
	}

	void awaitLog(String text) throws Exception {
		AdminFixture.await(() -> logged(text));
	}

	/** The button of this language key inside c, or null. */
	static AbstractButton button(Container c, String key) {
		return AdminFixture.find(c, AbstractButton.class, GuiLanguageTools.getResource(key));
	}
}
