/*
 * Runs against the main window that ShellFixture starts once for the whole class. One test checks
 * its layout and popup menus. The others use new ShellFixture servers to toggle the log and detail
 * panes, and to switch the globals' area between the detail list and thumbnails. Toggles go both
 * through the cluster popup's actionPerform, after its check state is set, and through View menu
 * items found by component name. Each test restores panes, view and scales in finally blocks,
 * because the window and GuiConfig are shared across tests.
 */
package gui;

import static gui.ShellFixture.await;
import static gui.ShellFixture.find;
import static gui.ShellFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import language.GuiLanguageTools;
import manager.GlobalManager;
import thumbnails.ViewThumbList;
import view.ViewClusterUnit;
import view.ViewFocusDetail;
import view.ViewGlobalList;
import view.ViewLeftPanel;
import view.ViewMainPanel;

/** The main window as GuiMain.main builds it, and its View menu: panes, thumbnails, scale. */
class GuiMainTest {

	@BeforeAll
	static void start() throws Exception {
		ShellFixture.startMainWindow();
	}

	@Test
	void mainWindowShowsItsPanes() throws Exception {
		GuiMain main = GuiMain.instance();
		assertTrue(onEdt(main::isShowing));
		ViewMainPanel panel = ViewMainPanel.instance();
		assertTrue(SwingUtilities.isDescendingFrom(panel, main), "centre workspace in the frame");
		assertTrue(SwingUtilities.isDescendingFrom(ViewFocusDetail.getInstance(), main), "detail pane");
		assertTrue(SwingUtilities.isDescendingFrom(main.getLogPanel(), main), "log pane");
		// The left panel's tabbed pane is reached by descending from the main panel; its tab
		// titles are JLabel tab components, not plain tab titles.
		JTabbedPane tabs = onEdt(() -> find(find(panel, ViewLeftPanel.class, p -> true), JTabbedPane.class, t -> true));
		assertEquals(2, tabs.getTabCount());
		assertEquals(GuiLanguageTools.getResource("DR_REP_TAB_TITLE_REPLICATOR"), ((JLabel) tabs.getTabComponentAt(0)).getText());
		assertEquals(GuiLanguageTools.getResource("DR_REP_TAB_TITLE_HA"), ((JLabel) tabs.getTabComponentAt(1)).getText());
		// The English texts are pinned as well, so these two checks hold only while the language
		// is English.
		assertEquals("Rep", ((JLabel) tabs.getTabComponentAt(0)).getText());
		assertEquals("HA", ((JLabel) tabs.getTabComponentAt(1)).getText());
		assertNotNull(main.getServerUnitPopMenu());
		assertNotNull(main.getCluterUnitPopMenu());
		assertNotNull(main.getAppServicePopMenu());
		assertNotNull(main.getFocusDetailPopMenu());
		assertNotNull(main.getDRRepConnPopMenu());
	}

	/** Cluster popup 34 and 35 (and the View menu's same items) show or hide the log and detail panes. */
	@Test
	void onlineMessagesAndDetailPaneToggle() throws Exception {
		ShellFixture fx = new ShellFixture();
		try {
			toggleThroughPopupAndMenu(fx);
		} finally {
			fx.stop();
		}
	}

	private static void toggleThroughPopupAndMenu(ShellFixture fx) throws Exception {
		fx.logon(0);
		fx.logon(1);
		ViewClusterUnit unit = fx.clusterUnit();
		GuiMain main = GuiMain.instance();
		try {
			onEdt(() -> {
				// The check item's state is set before actionPerform(34) reads it; false hides the
				// log pane and records the choice in GuiConfig.
				main.getCluterUnitPopMenu().setTBMSelected(34, false);
				unit.actionPerform(34);
			});
			await(() -> !main.getLogPanel().isVisible());
			assertFalse(GuiConfig.isOnlineMessageDisplay());

			onEdt(() -> {
				main.getCluterUnitPopMenu().setTBMSelected(35, false);
				unit.actionPerform(35);
			});
			await(() -> !ViewFocusDetail.getInstance().isShowing());
			assertFalse(GuiConfig.isDetailDisplay());
		} finally {
			// Both panes are shown again even if an assertion fails, so later tests find them in
			// their usual state.
			onEdt(() -> {
				main.getCluterUnitPopMenu().setTBMSelected(34, true);
				unit.actionPerform(34);
				main.getCluterUnitPopMenu().setTBMSelected(35, true);
				unit.actionPerform(35);
			});
		}
		await(() -> main.getLogPanel().isVisible());
		assertTrue(GuiConfig.isOnlineMessageDisplay());
		assertTrue(GuiConfig.isDetailDisplay());

		// the View menu's item does the same
		onEdt(() -> menuItem(main, "MI_POP_CLUSTER_SHOW_ONLINE_MESSAGE").doClick());
		assertFalse(onEdt(() -> main.getLogPanel().isVisible()));
		assertFalse(GuiConfig.isOnlineMessageDisplay());
		onEdt(() -> menuItem(main, "MI_POP_CLUSTER_SHOW_ONLINE_MESSAGE").doClick());
		assertTrue(onEdt(() -> main.getLogPanel().isVisible()));
		assertTrue(GuiConfig.isOnlineMessageDisplay());
	}

	/** The main menu's item of this language key. */
	private static javax.swing.JMenuItem menuItem(GuiMain main, String key) {
		// Matches items by component name rather than text, so the search works in any language.
		// Only the direct items of each top-level menu are searched, and no match throws an
		// AssertionError.
		javax.swing.JMenuBar bar = main.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			javax.swing.JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				if (null != menu.getItem(j) && key.equals(menu.getItem(j).getName())) {
					return menu.getItem(j);
				}
			}
		}
		throw new AssertionError("no menu item " + key);
	}

	/**
	 * View menu: the globals' thumbnails and back (also by a double click on a thumbnail); the zoom
	 * of the thumbnails, saved. The detail view takes no zoom while the global module is on
	 * (ViewMainPanel leaves it to the globals' frames), so the menu offers none there.
	 */
	@Test
	void thumbnailAndDetailViewsAndScale() throws Exception {
		GuiMain main = GuiMain.instance();
		ViewMainPanel panel = ViewMainPanel.instance();
		ViewThumbList thumbs = GlobalManager.getInstance().getGlobalThumbList();
		ViewGlobalList globals = GlobalManager.getInstance().getGlobalListUI();
		// The scroll pane that holds the global list; its viewport view switches between the list
		// and the thumbnails.
		JScrollPane canvas = onEdt(() -> (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, globals));
		double detail = GuiConfig.getDetailViewScale();
		double thumb = GuiConfig.getThumbViewScale();
		ShellFixture fx = new ShellFixture();
		try {
			fx.logon(0);
			fx.logon(1);
			// the demo job's global
			await(() -> thumbs.getModel().getSize() == 1);
			// the View menu sets its items as it opens
			javax.swing.JMenu view = onEdt(() -> (javax.swing.JMenu) ((javax.swing.JPopupMenu) menuItem(main, "MI_MAIN_MENU_ZOOM_IN").getParent()).getInvoker());
			onEdt(() -> view.setSelected(true));
			// In the detail view neither zoom item is enabled.
			assertFalse(onEdt(() -> menuItem(main, "MI_MAIN_MENU_ZOOM_IN").isEnabled() || menuItem(main, "MI_MAIN_MENU_ZOOM_OUT").isEnabled()));
			onEdt(() -> view.setSelected(false));

			onEdt(() -> menuItem(main, "MI_MAIN_MENU_THUMB_VIEW").doClick());
			assertTrue(panel.isThumbListViewShowing());
			assertSame(thumbs, onEdt(() -> canvas.getViewport().getView()));
			onEdt(() -> view.setSelected(true));
			assertTrue(onEdt(() -> menuItem(main, "MI_MAIN_MENU_ZOOM_OUT").isEnabled()));
			onEdt(() -> view.setSelected(false));
			onEdt(() -> menuItem(main, "MI_MAIN_MENU_ZOOM_OUT").doClick());
			// Zoom out divides the thumbnail scale by 1.1, with a floor of 0.5; e.g. 1.0 becomes
			// about 0.909, and the cell width is 180 times that, truncated to 163.
			assertEquals(Math.max(0.5, thumb / 1.1), GuiConfig.getThumbViewScale(), 1e-9);
			assertEquals((int) (180 * GuiConfig.getThumbViewScale()), thumbs.getFixedCellWidth());

			// a double click on a thumbnail shows the detail view again
			onEdt(() -> {
				java.awt.Rectangle cell = thumbs.getCellBounds(0, 0);
				// A MOUSE_CLICKED event with click count 2, placed two pixels inside the first
				// cell and dispatched to the list, works as a double click.
				thumbs.dispatchEvent(new java.awt.event.MouseEvent(thumbs, java.awt.event.MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false, java.awt.event.MouseEvent.BUTTON1));
			});
			assertFalse(panel.isThumbListViewShowing());
			assertSame(globals, onEdt(() -> canvas.getViewport().getView()));
		} finally {
			onEdt(() -> main.actionPerform(306));
			// The saved scales go back into GuiConfig, and the thumbnail scale is applied to the
			// panel again.
			GuiConfig.setDetailViewScale(detail);
			GuiConfig.setThumbViewScale(thumb);
			onEdt(() -> panel.changeThumbViewScale(thumb));
			fx.stop();
		}
	}
}
