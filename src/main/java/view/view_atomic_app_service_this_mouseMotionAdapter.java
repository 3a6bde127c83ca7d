package view;

import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseEvent;

/** Forwards mouse drags on an app service view to its this_mouseDragged handler. */
class view_atomic_app_service_this_mouseMotionAdapter extends MouseMotionAdapter {
	private final ViewAtomicAppService adaptee;

	view_atomic_app_service_this_mouseMotionAdapter(ViewAtomicAppService adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		adaptee.this_mouseDragged(e);
	}
}
