package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards mouse releases on a cluster box to its this_mouseReleased handler (popup menu). */
class view_cluster_unit_this_mouseAdapter extends MouseAdapter {
	private final ViewClusterUnit adaptee;

	view_cluster_unit_this_mouseAdapter(ViewClusterUnit adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		adaptee.this_mouseReleased(e);
	}
}
