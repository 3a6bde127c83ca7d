package global_bind;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import gui.GuiMain;
import language.GuiLanguageTools;
import manager.GlobalFixture;
import view.ViewClusterUnit;

/** Cluster popup 147 from the main window: the groups each global's heartbeat is bound to, per server. */
class DlgGlobalBindListTest {

	private GlobalFixture fx;

	@BeforeAll
	static void mainWindow() throws Exception {
		AdminFixture.startMainWindow();
	}

	@BeforeEach
	void start() throws Exception {
		fx = new GlobalFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	@Test
	void listsTheBoundGroupsOfTheGlobal() throws Exception {
		int cluSrvId = fx.host(0).getClusterSrvId();
		AdminFixture.await(() -> GuiMain.instance().getClusterUnitBySrvId(cluSrvId) != null);
		ViewClusterUnit unit = GuiMain.instance().getClusterUnitBySrvId(cluSrvId);
		AdminFixture.later(() -> unit.actionPerform(147));
		DlgGlobalBindList dlg = AdminFixture.awaitDialog(DlgGlobalBindList.class);
		JTable table = AdminFixture.find(dlg.getContentPane(), JTable.class, null);
		boolean local = false;
		boolean remote = false;
		for (int row = 0; row < table.getRowCount(); row++) {
			if ("agent1".equals(table.getValueAt(row, 0)) && "global1".equals(table.getValueAt(row, 1))) {
				local |= "cluster1".equals(table.getValueAt(row, 2));
				remote |= "cluster2".equals(table.getValueAt(row, 2));
			}
		}
		assertTrue(local && remote, "global1 of agent1 bound to cluster1 and cluster2");
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CLOSE"));
		AdminFixture.awaitClosed(dlg);
	}
}
