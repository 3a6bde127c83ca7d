/*
 * Checks that GlobalManager's list view, data model and thumbnail show the fixture's global with
 * its two clusters, and that they follow a rename and a server filter. Setup starts the main
 * window only if none exists, builds the fixture, then initializes the manager so that it reads
 * the global the agents now report. Because the views update asynchronously, every check goes
 * through await. await runs its condition on the Swing thread through invokeAndWait, every 200 ms
 * for up to 15 s.
 */
package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import struct.StructResGlobal;
import view.ViewGlobal;
import view.ViewLeftJobsTree;
import view.ViewServerUnit;
import view.data.GlobalUIDataModel;

/** The global list and thumbnail views show each global with its clusters and follow the agents. */
class GlobalManagerTest {

	private GlobalFixture fx;

	@BeforeEach
	void start() throws Exception {
		// The main window is created once per JVM, and later tests reuse it.
		if (gui.GuiMain.instance() == null) {
			gui.GuiMain.main(new String[0]);
		}
		fx = new GlobalFixture();
		GlobalManager.getInstance().initialize();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	static void await(BooleanSupplier test, String what) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			boolean[] ok = new boolean[1];
			// The condition reads Swing components, so it runs on the event thread.
			SwingUtilities.invokeAndWait(() -> ok[0] = test.getAsBoolean());
			if (ok[0]) {
				return;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Scans the list UI's top-level components for the view with the fixture's GUID. It gives null
	 * until that view is shown.
	 */
	private ViewGlobal view() {
		for (java.awt.Component c : GlobalManager.getInstance().getGlobalListUI().getComponents()) {
			if (c instanceof ViewGlobal && ((ViewGlobal) c).isEqual(fx.global.getGuid())) {
				return (ViewGlobal) c;
			}
		}
		return null;
	}

	@Test
	void globalShowsItsClustersAndFollowsTheAgent() throws Exception {
		GlobalManager gm = GlobalManager.getInstance();
		await(() -> view() != null && view().getClusterViews().size() == 2, "global view with two clusters");
		GlobalUIDataModel data = gm.getGlobalViewDataModel(fx.global.getGuid());
		assertNotNull(data);
		assertEquals("global1", data.getTitle());
		await(() -> gm.getGlobalThumbList().getModel().getSize() >= 1, "thumbnail");
		// its thumbnail counts the three servers, logged on before the global was seen, as ready
		assertEquals(3, gm.getGlobalThumbList().getModel().getElementAt(0).getReadyServerCount());
		// agent3 is alone in cluster2: its box shows it on the left, without a second server box
		int alone = fx.host(2).getClusterSrvId();
		// The cluster box is found by agent3's server id. Slot 0 must hold agent3, and slot 1 must
		// be hidden.
		await(() -> {
			java.util.List<ViewServerUnit> units = view.ViewClusterList.instance().findClusterUnitBySrvId(alone).getViewServerUnit();
			return units.get(0).getCluServerId() == alone && !units.get(1).isVisible();
		}, "agent3 alone in its cluster box");

		StructResGlobal renamed = fx.job(0, "job1").getGlobal();
		renamed.setName("global2");
		// The new name reaches the console only through the agent's report, so the title is
		// awaited rather than asserted.
		fx.server(0).updateJobGlobal(renamed, "job1");
		await(() -> "global2".equals(gm.getGlobalViewDataModel(fx.global.getGuid()).getTitle()), "new name");

		// picking agent3 in the left jobs tree keeps the thumbnails of its globals only
		JTree tree = GlobalFixture.find(ViewLeftJobsTree.getInstance(), JTree.class, null);
		// The selection is made inside the await, so it runs on the event thread. The node is
		// matched by its text "agent3".
		await(() -> {
			for (Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				if ("agent3".equals(node.toString())) {
					tree.setSelectionPath(new TreePath(node.getPath()));
					return true;
				}
			}
			return false;
		}, "agent3 in the jobs tree");
		// After the selection only the global containing agent3 remains: one thumbnail.
		await(() -> gm.getGlobalThumbList().getModel().getSize() == 1, "filtered thumbnails");
		assertTrue(view().containServer(fx.server(2)));
	}
}
