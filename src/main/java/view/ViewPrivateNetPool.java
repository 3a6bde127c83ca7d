/*
 * Keeps one ViewAtomicPrivateNet row per heartbeat path, stacked top to bottom, and reports path
 * and OK-path counts to the server box. refreshPrivateNet rebuilds the rows from a path list,
 * reusing rows by name, then refreshPrivateNetState sets each row's state and counts the rows in
 * state 1.
 */
package view;

import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import struct.StructPathObject;
import struct.struct_status_info;

/**
 * The heartbeat paths (private nets) of a server box in the classic layout, one row each.
 */
public class ViewPrivateNetPool extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final int ROW_HEIGHT = 18;

	private final ViewServerUnit serverUnit;
	private final Vector<ViewAtomicPrivateNet> netList = new Vector<ViewAtomicPrivateNet>();

	public ViewPrivateNetPool(ViewServerUnit serverUnit) {
		this.serverUnit = serverUnit;
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public Vector<ViewAtomicPrivateNet> GetNetList() {
		return new Vector<ViewAtomicPrivateNet>(netList);
	}

	public ViewAtomicPrivateNet findPrivateNet(String name) {
		synchronized (netList) {
			for (ViewAtomicPrivateNet view : netList) {
				if (view.isThis(name)) {
					return view;
				}
			}
		}
		return null;
	}

	/** Shows exactly these paths, in this order, with their state in status. */
	public void refreshPrivateNet(Vector<StructPathObject> paths, struct_status_info status) {
		synchronized (netList) {
			Vector<ViewAtomicPrivateNet> views = new Vector<ViewAtomicPrivateNet>();
			if (null != paths) {
				for (StructPathObject path : paths) {
					// Reusing a row by name keeps its focus and identity; findPrivateNet takes the
					// same netList lock again, which Java's reentrant monitors allow.
					ViewAtomicPrivateNet view = findPrivateNet(path.GetName());
					if (null == view) {
						view = new ViewAtomicPrivateNet(serverUnit, path);
					} else {
						view.setPath(path);
					}
					views.add(view);
				}
			}
			for (ViewAtomicPrivateNet old : netList) {
				// A row that is dropped from the list while it has focus is taken out of
				// GuiCenter's focus first, so no removed row stays focused.
				if (!views.contains(old) && old.isViewGaindFocus()) {
					gui.GuiCenter.removeFocusView(old);
				}
			}
			netList.clear();
			netList.addAll(views);
			removeAll();
			for (ViewAtomicPrivateNet view : netList) {
				add(view);
			}
		}
		// Runs after the rebuild so the OK count covers only the new rows; with null paths the
		// list is empty and both counts become 0.
		refreshPrivateNetState(status);
		serverUnit.setServerLocalPathCount(netList.size());
		revalidate();
	}

	/** New states for the paths shown. */
	public void refreshPrivateNetState(struct_status_info status) {
		int ok = 0;
		for (ViewAtomicPrivateNet view : GetNetList()) {
			view.refreshState(status);
			if (1 == view.getViewState()) {
				ok++;
			}
		}
		serverUnit.setServerLocalOkPathCount(ok);
		repaint();
	}

	public void clearAllPrivateNet() {
		refreshPrivateNet(null, null);
	}

	public int getRealHeight() {
		// For example, 3 rows at scale 1.25 give 18 × 3 × 1.25 = 67.5, rounded up to 68.
		return (int) Math.ceil(ROW_HEIGHT * netList.size() * ViewClusterList.instance().getSizeChangeScale());
	}

	/** Re-lays the rows out for the current scale. */
	public void setSizeForScale() {
		revalidate();
		repaint();
	}
}
