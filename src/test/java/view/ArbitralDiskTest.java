/*
 * Exercises arbitration disk groups through the focused server's detail pane, against the
 * fixture's server 0. An action is reached by expanding the detail tree, right-clicking the node
 * of a given type and clicking the popup item. Results are checked by reloading the group list
 * from the server model and by looking for the group's node in the tree. Creation is checked for
 * an empty name, an empty disk, a cancelled format code, a duplicate name and a disk in use.
 * Modifying renames a group without a format code, and deleting asks first and is refused while a
 * job lists the group.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgArbitralDisk;
import dialog.DlgJobSyncDataSelectServer;
import extend.comp.RLabel;
import gui.GuiCenter;
import gui.GuiMain;
import language.GuiLanguageTools;
import node.NodeViewDetailTree;
import server.AgentProtocol;
import server.IOServer;
import struct.StructGroupDisk;
import struct.struct_app_service_create;
import struct.struct_app_service_object;

/**
 * Arbitration disk groups from the detail pane of a focused server (items 70, 71, 72): create with
 * its checks and the format code, modify, and delete with its confirmation and in-use check.
 */
class ArbitralDiskTest {

	/**
	 * Rebuilt before each test. srv is server 0, whose box gets the focus.
	 */
	private AdminFixture fx;
	private IOServer srv;

	@BeforeAll
	static void mainWindow() throws Exception {
		AdminFixture.startMainWindow();
	}

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
		srv = fx.server(0);
		ViewServerUnit box = fx.serverUnit(0);
		AdminFixture.onEdt(() -> {
			// Shows the detail pane and focuses server 0's box, so the detail tree lists that
			// server's nodes.
			GuiCenter.setViewDetailDisplayState(true);
			GuiCenter.setFocusView(box);
		});
	}

	@AfterEach
	void stop() {
		// Hides the popup through the Swing thread, so a menu a test left open does not carry into
		// the next test.
		AdminFixture.later(() -> GuiMain.instance().getFocusDetailPopMenu().setVisible(false));
		fx.stop();
	}

	/** The row bounds of the first detail node of this type (and text, when given), or null. */
	private static Rectangle node(JTree tree, int type, String text) {
		// Called only inside onEdt blocks, since it reads and scrolls the tree. Only rows
		// currently shown are scanned and the first match wins, so callers expand the rows first.
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			NodeViewDetailTree node = (NodeViewDetailTree) path.getLastPathComponent();
			if (node.getNodeType() == type && (text == null || text.equals(node.getText()))) {
				tree.scrollPathToVisible(path);
				return tree.getPathBounds(path);
			}
		}
		return null;
	}

	private static boolean hasNode(int type, String text) {
		JTree tree = AdminFixture.find(ViewFocusDetail.getInstance(), JTree.class, null);
		// A one-element array lets the Swing-thread lambda hand its result back, because captured
		// locals must be effectively final.
		boolean[] found = new boolean[1];
		try {
			AdminFixture.onEdt(() -> {
				// getRowCount grows as rows expand, so this loop also opens nested nodes that
				// appear below the current row.
				for (int row = 0; row < tree.getRowCount(); row++) {
					tree.expandRow(row);
				}
				found[0] = node(tree, type, text) != null;
			});
		} catch (Exception e) {
			// Checked exceptions from onEdt become unchecked, so the method can be used inside
			// await conditions.
			throw new IllegalStateException(e);
		}
		return found[0];
	}

	/** Right-clicks the detail node of this type (and text) and chooses the popup item with this key. */
	private static void choose(int type, String text, String key) throws Exception {
		JTree tree = AdminFixture.find(ViewFocusDetail.getInstance(), JTree.class, null);
		ViewPopMenuFocusDetail menu = GuiMain.instance().getFocusDetailPopMenu();
		// Retried until the popup shows, since the node may appear only after a reload.
		AdminFixture.await(() -> {
			try {
				AdminFixture.onEdt(() -> {
					for (int row = 0; row < tree.getRowCount(); row++) {
						tree.expandRow(row);
					}
					Rectangle r = node(tree, type, text);
					if (r != null) {
						// A synthetic right-button release with the popup-trigger flag set, aimed
						// at the left middle of the row, opens the popup menu.
						tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
								InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return menu.isShowing();
		});
		JMenuItem item = AdminFixture.find(menu, JMenuItem.class, GuiLanguageTools.getResource(key));
		// The item is found by its localized text and must be enabled. Otherwise the test fails
		// with the key as its message.
		assertTrue(item.isEnabled(), key);
		// The menu is hidden first and the click is queued, so the dialog the click opens does not
		// block this thread.
		AdminFixture.onEdt(() -> menu.setVisible(false));
		AdminFixture.later(item::doClick);
	}

	/**
	 * Collects text fields depth-first in component order. fill and typeFormatCode rely on that
	 * order: name, first disk, second disk.
	 */
	private static List<JTextField> fields(Container c) {
		List<JTextField> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				list.add((JTextField) child);
			} else if (child instanceof Container) {
				list.addAll(fields((Container) child));
			}
		}
		return list;
	}

	/** Types name and the two servers' disks (Linux: device names) into the dialog. */
	private static void fill(DlgArbitralDisk dlg, String name, String disk1, String disk2) throws Exception {
		AdminFixture.onEdt(() -> {
			List<JTextField> f = fields(dlg.getContentPane());
			f.get(0).setText(name);
			f.get(1).setText(disk1);
			f.get(2).setText(disk2);
		});
	}

	/** Answers the format confirmation with the code it shows. */
	private static void typeFormatCode() throws Exception {
		DlgJobSyncDataSelectServer code = AdminFixture.awaitDialog(DlgJobSyncDataSelectServer.class);
		String tip = GuiLanguageTools.getResource("TIP_ARBITRAL_FORMAT_DISK");
		String shown = AdminFixture.find(code.getContentPane(), RLabel.class, null).getText();
		// Cuts out the text that replaced {0}, starting at the placeholder's offset and stopping
		// before the tip's suffix. For a tip "Type {0} to format" (18 chars, {0} at 5, suffix 10)
		// and a shown "Type 4821 to format" (19 chars), this gives substring(5, 9), which is
		// "4821".
		String value = shown.substring(tip.indexOf("{0}"), shown.length() - (tip.length() - tip.indexOf("{0}") - 3));
		AdminFixture.onEdt(() -> fields(code.getContentPane()).get(0).setText(value));
		AdminFixture.press(code.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(code);
	}

	private List<StructGroupDisk> groups() {
		// Reloads the model's list before reading it, so each call sees the latest saved groups.
		srv.get_model().loadArbitralDiskList();
		return srv.get_model().getArbitralDiskList().getGroupDisk();
	}

	@Test
	void createChecksTheInputAndAsksForTheFormatCode() throws Exception {
		// 70 is the node type that offers creation. 71 is the node of one group, matched by its
		// name.
		choose(70, null, "MI_POP_DETAIL_ARBITRAL_DISK_CREATE");
		DlgArbitralDisk dlg = AdminFixture.awaitDialog(DlgArbitralDisk.class);
		String ok = GuiLanguageTools.getResource("BTN_OK");

		fill(dlg, "", "/dev/sdd", "/dev/sdd");
		AdminFixture.press(dlg.getContentPane(), ok);
		// answer presses OK on the message box and returns its text, which here must be the
		// empty-name message.
		assertEquals(GuiLanguageTools.getResource("MSG_ARBITRAL_GROUP_NAME_EMPTY"), AdminFixture.answer("OK"));
		fill(dlg, "quorum", "/dev/sdd", "");
		AdminFixture.press(dlg.getContentPane(), ok);
		assertEquals(GuiLanguageTools.getResource("MSG_ARBITRAL_DISK_EMPTY"), AdminFixture.answer("OK"));

		// the format code dialog cancelled: nothing is sent
		fill(dlg, "quorum", "/dev/sdd", "/dev/sdd");
		AdminFixture.press(dlg.getContentPane(), ok);
		DlgJobSyncDataSelectServer code = AdminFixture.awaitDialog(DlgJobSyncDataSelectServer.class);
		AdminFixture.press(code.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(code);
		// Cancelling the code dialog returns to the editor, which is still open. Nothing has been
		// saved, so the list stays empty.
		assertTrue(dlg.isShowing());
		assertTrue(groups().isEmpty());

		// The fields still hold the last input, so OK asks for the format code again.
		AdminFixture.press(dlg.getContentPane(), ok);
		typeFormatCode();
		AdminFixture.awaitClosed(dlg);
		assertEquals("quorum", groups().get(0).getGroupName());
		// The tree updates after the save, so its node is awaited.
		AdminFixture.await(() -> hasNode(71, "quorum"));

		// a second group may not take the name or the disk of the first
		choose(70, null, "MI_POP_DETAIL_ARBITRAL_DISK_CREATE");
		DlgArbitralDisk second = AdminFixture.awaitDialog(DlgArbitralDisk.class);
		fill(second, "quorum", "/dev/sde", "/dev/sde");
		AdminFixture.press(second.getContentPane(), ok);
		// The same name with different disks is refused by name.
		assertEquals(GuiLanguageTools.getResource("MSG_ARBITRAL_GROUP_NAME_EXIST"), AdminFixture.answer("OK"));
		fill(second, "quorum2", "/dev/sdd", "/dev/sde");
		AdminFixture.press(second.getContentPane(), ok);
		// A new name on /dev/sdd, the first group's disk, is refused as a disk in use.
		assertEquals(GuiLanguageTools.getResource("MSG_ARBITRAL_DISK_IN_USE"), AdminFixture.answer("OK"));
		AdminFixture.press(second.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(second);
		assertEquals(1, groups().size());
	}

	private void createGroup(String name) {
		// Creates the group directly with command 2406, without the dialog. It uses id -1 and two
		// disk entries both on /dev/sdd, and binds it to the GUID of the model's first group.
		StructGroupDisk disk = new StructGroupDisk(-1, name, new StructGroupDisk.DiskData(0, "", "/dev/sdd"),
				new StructGroupDisk.DiskData(0, "", "/dev/sdd"));
		disk.setGroupGuid(srv.get_model().get_group_list().get(0).getGuid());
		assertEquals(AgentProtocol.ERR_OK, srv.executeCommand(2406, disk).getError());
	}

	@Test
	void modifyRenamesTheGroup() throws Exception {
		createGroup("quorum");
		AdminFixture.await(() -> hasNode(71, "quorum"));
		choose(71, "quorum", "MI_POP_DETAIL_ARBITRAL_DISK_MODIFY");
		DlgArbitralDisk dlg = AdminFixture.awaitDialog(DlgArbitralDisk.class);
		// Modify opens the editor filled in with the group's name.
		assertEquals("quorum", fields(dlg.getContentPane()).get(0).getText());
		AdminFixture.onEdt(() -> fields(dlg.getContentPane()).get(0).setText("quorum-a"));
		// the disks stay: no format code
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);
		assertEquals(1, groups().size());
		assertEquals("quorum-a", groups().get(0).getGroupName());
		AdminFixture.await(() -> hasNode(71, "quorum-a"));
	}

	@Test
	void deleteAsksAndRefusesAGroupInUse() throws Exception {
		createGroup("quorum");
		AdminFixture.await(() -> hasNode(71, "quorum"));
		String delete = "MI_POP_DETAIL_ARBITRAL_DISK_DELETE";

		choose(71, "quorum", delete);
		// Answering No to the confirmation keeps the group.
		assertEquals(GuiLanguageTools.getResource("MSG_IS_DELETE_ARBITRAL_DISK"), AdminFixture.answer("No"));
		assertEquals(1, groups().size());

		// job1 uses the group: refused with its name
		struct_app_service_object job = srv.get_model().queryJob("job1");
		// Putting the group's id in job1's arbitration list and saving the job with 2371 makes the
		// group in use.
		job.getArbitral().setGroupIdList(new int[] { groups().get(0).getGroupId() });
		struct_app_service_create modify = new struct_app_service_create();
		modify.setJob(job);
		assertEquals(AgentProtocol.ERR_OK, srv.executeCommand(2371, modify).getError());
		// reloadAll refreshes the model, so the delete check sees the binding.
		srv.reloadAll();
		choose(71, "quorum", delete);
		AdminFixture.answer("Yes");
		String refused = AdminFixture.answer("OK");
		// The refusal text starts with the using job's name in parentheses, followed by the in-use
		// message.
		assertTrue(refused.startsWith("(job1)" + GuiLanguageTools.getResource("MSG_ARBITRAL_DISK_IS_USED")), refused);
		assertEquals(1, groups().size());

		// Clearing the id list and saving again frees the group for deletion.
		job.getArbitral().setGroupIdList(new int[0]);
		assertEquals(AgentProtocol.ERR_OK, srv.executeCommand(2371, modify).getError());
		srv.reloadAll();
		choose(71, "quorum", delete);
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> groups().isEmpty());
		AdminFixture.await(() -> !hasNode(71, "quorum"));
		// No group node of any name is left in the tree.
		assertFalse(hasNode(71, null));
	}
}
