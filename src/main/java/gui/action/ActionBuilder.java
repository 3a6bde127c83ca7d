package gui.action;

import gui.GuiMain;

import javax.swing.SwingUtilities;

/**
 * Hands the focused object's state snapshots to the main window, which enables its toolbar and menu
 * items from them.
 */
public final class ActionBuilder {

	private ActionBuilder() {
	}

	public static void post_action(final ActionData data) {
		final GuiMain main = GuiMain.instance();
		if (null == main) {
			return;
		}
		if (SwingUtilities.isEventDispatchThread()) {
			main.adjustActionState(data);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					main.adjustActionState(data);
				}
			});
		}
	}
}
