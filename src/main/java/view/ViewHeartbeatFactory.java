package view;

import javax.swing.JLayeredPane;

import language.GuiLanguageTools;

import struct.param.GlobalConfig;

/**
 * Creates the global heartbeat marks of a global's cluster views.
 */
final class ViewHeartbeatFactory {

	private ViewHeartbeatFactory() {
	}

	/** The global heartbeat mark, drawn above the global view's clusters (parent's palette layer). */
	static ViewHeartbeat createGlobalHeartbeatView(JLayeredPane parent) {
		ViewHeartbeat view = new ViewHeartbeat(GuiLanguageTools.getResource("TXT_GLOBAL_HEARTBEAT"));
		parent.setLayer(view, JLayeredPane.PALETTE_LAYER);
		return view;
	}

	/** The bound-heartbeat mark of a global, named after the global. */
	static ViewHeartbeat createGlobalBindHeartbeatView(GlobalConfig config) {
		return new ViewHeartbeat(config.getName());
	}
}
