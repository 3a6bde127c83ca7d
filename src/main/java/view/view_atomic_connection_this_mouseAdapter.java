package view;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener of a connection line. ViewAtomicConnection has no mouse handler of its own,
 * so this acts on no event; being registered, it keeps mouse events on the connection line
 * from passing to the container behind it (and that container's popup menu).
 */
class view_atomic_connection_this_mouseAdapter extends MouseAdapter {
	view_atomic_connection_this_mouseAdapter(ViewAtomicConnection owner) {
		// Nothing to keep: the owner has no handler to forward to (see above).
	}
}
