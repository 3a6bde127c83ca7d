package view;

import javax.swing.JLayeredPane;

import struct.param.GlobalConfig;

/**
 * Creates the global heartbeat marks of a global's cluster views.
 */
final class ViewHeartbeatFactory {

	private ViewHeartbeatFactory() {
	}

	/** The global heartbeat mark, drawn on the global view's layered pane. */
	static ViewHeartbeat createGlobalHeartbeatView(JLayeredPane parent) {
		throw new UnsupportedOperationException("gap: global");
	}

	/** The bound-heartbeat mark of a global. */
	static ViewHeartbeat createGlobalBindHeartbeatView(GlobalConfig config) {
		throw new UnsupportedOperationException("gap: global");
	}
}
