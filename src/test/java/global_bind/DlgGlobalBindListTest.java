/*
 * Drives the global bind dialog end to end against the wizard fixture's servers. Setup adds a
 * second job "app", then licenses and refreshes. The test right-clicks the background of app's
 * global cluster box, picks the bind item, binds Global#app to Untitled_Global, waits for the
 * agents' log lines and reads the dialog's table. After closing the dialog it filters the global
 * list by app's GUID and checks that exactly the two bound globals stay visible. A new fixture is
 * built for each test and stopped afterwards.
 */
package global_bind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import gui.GuiMain;
import language.GuiLanguageTools;
import manager.GlobalManager;
import rose.RPopupMenuManager;
import struct.StructRsbGUID;
import view.ViewClusterUnit;
import view.ViewGlobal;
import wizard.WizardFixture;

/**
 * Cluster popup 147 from the main window: two globals of the demo group (job1's Untitled_Global
 * and app's Global#app) bound to each other reach the agents, and selecting one shows the other.
 */
class DlgGlobalBindListTest {

	private WizardFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new WizardFixture();
		// Gives job app its own path and address, so the model holds two jobs whose globals can be
		// bound to each other.
		fx.addJobWithData("app", "/app", "192.0.2.150");
		fx.licenseAndRefresh(0, 1);
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	@Test
	void bindsTwoGlobalsAndShowsThemTogether() throws Exception {
		// Both GUIDs come from server 0's model: app selects the cluster box, and both are matched
		// against the visible global views at the end.
		StructRsbGUID app = fx.server(0).get_model().queryJob("app").getGlobal().getGuid();
		StructRsbGUID job1 = fx.server(0).get_model().queryJob("job1").getGlobal().getGuid();
		WizardFixture.showHaTab();
		ViewClusterUnit unit = fx.globalClusterUnit(0, app);
		AdminFixture.await(unit::isShowing);
		// right-click the cluster box's own background, then its item 147
		AdminFixture.onEdt(() -> {
			// Walks down the horizontal middle of the box, two pixels at a time, and stops at the
			// first point where the deepest component is the box itself, so the click hits its
			// background and not a child.
			Point spot = null;
			for (int y = 1; y < unit.getHeight() && null == spot; y += 2) {
				spot = SwingUtilities.getDeepestComponentAt(unit, unit.getWidth() / 2, y) == unit ? new Point(unit.getWidth() / 2, y) : null;
			}
			// A release carrying popupTrigger true and button 3 is dispatched straight to the box
			// on the event thread, as a right click would be.
			unit.dispatchEvent(new MouseEvent(unit, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, spot.x, spot.y, 1, true, MouseEvent.BUTTON3));
		});
		RPopupMenuManager menu = GuiMain.instance().getCluterUnitPopMenu();
		JMenuItem item = AdminFixture.find(menu, JMenuItem.class, GuiLanguageTools.getResource("MI_POP_CLUSTER_GLOBAL_BIND"));
		// The popup and its item must both be showing and enabled before the item is clicked.
		assertTrue(menu.isShowing() && item.isShowing() && item.isEnabled());
		// The click is queued for later so that this thread is free to wait for the dialog with
		// awaitDialog.
		AdminFixture.later(item::doClick);
		DlgGlobalBindList dlg = AdminFixture.awaitDialog(DlgGlobalBindList.class);
		// Combo boxes come in container order: the first gets Global#app and the second
		// Untitled_Global.
		List<JComboBox> boxes = AdminFixture.all(dlg.getContentPane(), JComboBox.class);
		AdminFixture.onEdt(() -> {
			boxes.get(0).setSelectedItem("Global#app");
			boxes.get(1).setSelectedItem("Untitled_Global");
		});
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_ADD"));
		// agent1 is written first for each global; agent2 may already read a bind its cluster shares, so its rows tell
		AdminFixture.await(() -> fx.log().contains("agent1: global of job1 bound to 1 globals"));
		assertTrue(fx.log().contains("agent1: global of app bound to 1 globals"), fx.log());
		JTable table = AdminFixture.find(dlg.getContentPane(), JTable.class, null);
		List<String> rows = new ArrayList<>();
		AdminFixture.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// Each row becomes its first three columns joined by spaces, e.g. "agent1
				// Global#app Untitled_Global".
				rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1) + " " + table.getValueAt(row, 2));
			}
		});
		// Each agent's row lists a different global first, so the two bound globals appear in
		// opposite order for agent1 and agent2.
		assertTrue(rows.contains("agent1 Global#app Untitled_Global") && rows.contains("agent2 Untitled_Global Global#app"), rows.toString());
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CLOSE"));
		AdminFixture.awaitClosed(dlg);

		// selecting Global#app shows Untitled_Global with it
		List<String> shown = new ArrayList<>();
		AdminFixture.onEdt(() -> {
			// Filtering by app's GUID decides which ViewGlobal panels stay visible; only the
			// visible ones are collected.
			GlobalManager.getInstance().filterByJob(app);
			for (ViewGlobal view : AdminFixture.all(GlobalManager.getInstance().getGlobalListUI(), ViewGlobal.class)) {
				if (view.isVisible()) {
					shown.add(view.getGlobalGuid().getGuidString());
				}
			}
		});
		// The comparator puts app's GUID first whatever order the views were found in, so with two
		// entries the list must read app then job1; an extra or missing view changes the size and
		// fails.
		assertEquals(List.of(app.getGuidString(), job1.getGuidString()), shown.stream().sorted((a, b) -> a.equals(app.getGuidString()) ? -1 : 1).toList());
	}
}
