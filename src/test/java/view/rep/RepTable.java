package view.rep;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import admin.AdminFixture;
import gui.GuiMain;
import server.IOServer;
import struct.struct_connection_status;
import util.RoseObject;

/**
 * Drives the Rep tab of the main window as a user does: shows the connections of every server,
 * finds a connection's row, right-clicks it and picks a popup item (by its command id).
 */
public class RepTable {

	private RepTable() {
	}

	/** The connection table of the replication workspace. */
	static JTable table() {
		return AdminFixture.find(ViewRepWorkSpace.getInstance(), JTable.class, null);
	}

	/** Opens the Rep tab and picks the tree's root (all servers). */
	public static void showAllServers() throws Exception {
		ViewLeftRepTree repTree = ViewLeftRepTree.getInstance();
		JTree tree = AdminFixture.find(repTree, JTree.class, null);
		AdminFixture.onEdt(() -> {
			JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, repTree);
			tabs.setSelectedComponent(repTree);
			tree.setSelectionPath(new TreePath(tree.getModel().getRoot()));
		});
	}

	/** The row of connection cnn listed for srv, or -1 (call on the Swing thread). */
	private static int rowOf(IOServer srv, String cnn) {
		JTable t = table();
		for (int r = 0; r < t.getRowCount(); r++) {
			RoseObject obj = (RoseObject) t.getValueAt(r, 0);
			if (obj != null && obj.tag_i == srv.get_server_io_id() && cnn.equals(((struct_connection_status) obj.tag_o).getConnectName())) {
				return r;
			}
		}
		return -1;
	}

	/** The text of a column in the row of connection cnn of srv, or null when there is no such row. */
	static String cell(IOServer srv, String cnn, int column) {
		AtomicReference<String> text = new AtomicReference<>();
		try {
			AdminFixture.onEdt(() -> {
				int row = rowOf(srv, cnn);
				text.set(row < 0 ? null : String.valueOf(table().getValueAt(row, column)).trim());
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return text.get();
	}

	/** Selects the row of connection cnn of srv and right-clicks it until the popup shows. */
	static ViewPopMenuDRRepConn popup(IOServer srv, String cnn) throws Exception {
		ViewPopMenuDRRepConn menu = (ViewPopMenuDRRepConn) GuiMain.instance().getDRRepConnPopMenu();
		AdminFixture.await(() -> cell(srv, cnn, 0) != null);
		AdminFixture.await(() -> {
			try {
				AdminFixture.onEdt(() -> {
					JTable t = table();
					int row = rowOf(srv, cnn);
					if (row >= 0) {
						t.setRowSelectionInterval(row, row);
						Rectangle r = t.getCellRect(row, 1, true);
						t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
								InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return menu.isShowing();
		});
		return menu;
	}

	/** The popup's item (or submenu item) of this command id, or null. */
	static JMenuItem item(Component c, int cmd) {
		if (c instanceof JMenuItem && !(c instanceof JMenu) && String.valueOf(cmd).equals(((JMenuItem) c).getActionCommand())) {
			return (JMenuItem) c;
		}
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof java.awt.Container ? ((java.awt.Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			JMenuItem found = item(child, cmd);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the popup's item cmd is enabled, after a right-click on the row of cnn of srv. */
	static boolean enabled(IOServer srv, String cnn, int cmd) throws Exception {
		ViewPopMenuDRRepConn menu = popup(srv, cnn);
		AtomicInteger on = new AtomicInteger();
		AdminFixture.onEdt(() -> {
			on.set(item(menu, cmd).isEnabled() ? 1 : 0);
			menu.setVisible(false);
		});
		return on.get() == 1;
	}

	/** Right-clicks the row of connection cnn of srv and picks item cmd, which must be enabled (runs later). */
	public static void choose(IOServer srv, String cnn, int cmd) throws Exception {
		ViewPopMenuDRRepConn menu = popup(srv, cnn);
		JMenuItem item = item(menu, cmd);
		if (item == null || !item.isEnabled()) {
			AdminFixture.onEdt(() -> menu.setVisible(false));
			throw new AssertionError("popup item " + cmd + (item == null ? " missing" : " disabled"));
		}
		AdminFixture.onEdt(() -> menu.setVisible(false));
		AdminFixture.later(item::doClick);
	}
}
