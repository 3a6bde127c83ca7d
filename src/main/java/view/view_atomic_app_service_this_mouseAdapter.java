package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards mouse presses and releases on an app service view to its this_mouse* handlers. */
class view_atomic_app_service_this_mouseAdapter extends MouseAdapter {
	private final ViewAtomicAppService adaptee;

	view_atomic_app_service_this_mouseAdapter(ViewAtomicAppService adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		adaptee.this_mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		adaptee.this_mouseReleased(e);
	}
}
