package view;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener of a server box. ViewServerUnit has no mouse handler of its own,
 * so this acts on no event; being registered, it keeps mouse events on the server box
 * from passing to the container behind it (and that container's popup menu).
 */
class view_server_unit_this_mouseAdapter extends MouseAdapter {
	view_server_unit_this_mouseAdapter(ViewServerUnit owner) {
		// Nothing to keep: the owner has no handler to forward to (see above).
	}
}
