package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards mouse releases and clicks on a server box title to its lb_title_mouse* handlers. */
class view_server_unit_lb_title_mouseAdapter extends MouseAdapter {
	private final ViewServerUnit adaptee;

	view_server_unit_lb_title_mouseAdapter(ViewServerUnit adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		adaptee.lb_title_mouseReleased(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		adaptee.lb_title_mouseClicked(e);
	}
}
