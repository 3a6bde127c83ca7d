/*
 * Tests the cluster-rename dialog on AdminFixture's two logged-on servers. The dialog only returns
 * a checked name; the test sends that name to each host with modifyClusterName and then reads the
 * group's cluster name back from both servers' models. A blank name must keep the dialog open with
 * a message, and cancel must leave the stored name as it was.
 */
package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguageTools;
import server.AgentProtocol;
import server.ClusterHostServer;

/** Cluster popup 137: the name is checked, then each server of the cluster renames its group. */
class DlgModifyClusterNameTest {

	private AdminFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	private DlgModifyClusterName open(String name) throws Exception {
		// The dialog is shown later so the test thread is free to wait for it in awaitDialog.
		AdminFixture.later(() -> new DlgModifyClusterName(null, name).setVisible(true));
		return AdminFixture.awaitDialog(DlgModifyClusterName.class);
	}

	@Test
	void newNameReachesBothServers() throws Exception {
		DlgModifyClusterName dlg = open("cluster1");
		// The surrounding spaces are expected to be trimmed: getClusterName must return the name
		// without them.
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getContentPane(), JTextField.class, null).setText(" sales "));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);
		// getOption is 0 after OK and 1 after cancel.
		assertEquals(0, dlg.getOption());
		assertEquals("sales", dlg.getClusterName());
		for (int i = 0; i < 2; i++) {
			ClusterHostServer host = fx.host(i);
			assertEquals(AgentProtocol.ERR_OK, host.modifyClusterName(dlg.getClusterName()));
		}
		for (int i = 0; i < 2; i++) {
			assertEquals("sales", fx.server(i).get_model().get_group_list().get(0).getClusterName());
		}
	}

	@Test
	void emptyNameIsRefusedAndCancelGivesOne() throws Exception {
		DlgModifyClusterName dlg = open("cluster1");
		AdminFixture.onEdt(() -> AdminFixture.find(dlg.getContentPane(), JTextField.class, null).setText("  "));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		// The message box, answered with OK, must carry the not-null message resource.
		assertEquals(GuiLanguageTools.getResource("MSG_CLUSTER_NAME_NOT_NULL"), AdminFixture.answer("OK"));
		assertTrue(dlg.isShowing());
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(dlg);
		assertEquals(1, dlg.getOption());
		// Cancel sent nothing, so the first server's group keeps its old name.
		assertEquals("cluster1", fx.server(0).get_model().get_group_list().get(0).getClusterName());
	}
}
