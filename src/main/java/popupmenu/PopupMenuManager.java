package popupmenu;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import rose.base.ResHost;
import server.ClusterHostServer;
import struct.struct_app_service_object;

/**
 * Shows the resource popup menu of a detail-pane row (a NIC, a disk or a job resource): fills the
 * given menu with the operations the resource module offers for it and shows it at the mouse.
 */
public class PopupMenuManager {

	private PopupMenuManager() {
	}

	/**
	 * type: which resource part the row belongs to; menu: the reused menu of that kind (null for
	 * rows without one); job: the focused job for RES rows; data: the row's own object.
	 */
	public static void showResPopupMenu(MouseEvent e, ResHost.SignalType type, JPopupMenu menu,
			ClusterHostServer host, struct_app_service_object job, Object data) {
		throw new UnsupportedOperationException("gap: admin");
	}
}
