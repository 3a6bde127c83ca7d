package gui;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;

import javax.swing.SwingUtilities;

import struct.param.StructParamLog;

import view.ViewFocusDetail;
import view.ViewMainPanel;

/**
 * Static entry points of the main window for the views: the log pane, the focus set, the detail
 * pane refresh, the pane toggles and the drag overlay.
 */
public final class GuiCenter {

	private static final int LOG_INFORMATION = 0;
	private static final int LOG_ERROR = 1;

	private GuiCenter() {
	}

	/** Logs an error line: the text of local message msgId, the error text of errCode, the server and the object. */
	public static void addErrorLog(boolean show, int msgId, int errCode, String serverName, String objectName) {
		addLog(show, LOG_ERROR, msgId, errCode, serverName, objectName);
	}

	/** Logs an information line, built as for addErrorLog. */
	public static void addInformationLog(boolean show, int msgId, int errCode, String serverName,
			String objectName) {
		addLog(show, LOG_INFORMATION, msgId, errCode, serverName, objectName);
	}

	private static void addLog(boolean show, int type, int msgId, int errCode, String serverName,
			String objectName) {
		final StructParamLog log = new StructParamLog(true, serverName, objectName);
		log.setParameter(msgId, type, errCode);
		log.setTimeString(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		if (!log.InstallMutilLanguage()) {
			return;
		}
		final GuiMain main = GuiMain.instance();
		if (null == main || !show) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				main.getLogPanel().addLog(log);
			}
		});
	}

	public static void setFocusView(InterfaceFocus focus) {
		GuiMain.instance().setFocusView(focus);
	}

	public static void addFocusView(InterfaceFocus focus) {
		GuiMain.instance().addFocusView(focus);
	}

	public static void removeFocusView(InterfaceFocus focus) {
		GuiMain.instance().removeFocusView(focus);
	}

	public static void removeAllFocusView() {
		GuiMain.instance().removeAllFocusView();
	}

	public static InterfaceFocus getFocusObject() {
		return GuiMain.instance().getViewFocus();
	}

	public static int getFocusType() {
		return GuiMain.instance().getFocusType();
	}

	/** Asks the detail pane to redraw the focused object; flag is an InterfaceFocus.ID_ value or -1 for any change. */
	public static void notifyRefreshViewFocusDetailState(final int flag) {
		runOnSwing(new Runnable() {
			public void run() {
				InterfaceFocus focus = getFocusObject();
				if (null != focus) {
					ViewFocusDetail.getInstance().DealRefreshFocusEvent(focus, Integer.valueOf(flag));
				}
			}
		});
	}

	/** Tells the detail pane that the focused object changed. */
	public static void notifyViewFocusChanged() {
		notifyViewFocusChanged(getFocusObject());
	}

	/** Tells the detail pane to show the given focused object. */
	public static void notifyViewFocusChanged(final InterfaceFocus focus) {
		runOnSwing(new Runnable() {
			public void run() {
				ViewFocusDetail.getInstance().DealRequestFocusChanged(focus);
			}
		});
	}

	/** Shows or hides the log pane and saves the choice. */
	public static void setOnlineLogDisplayState(boolean display) {
		// the setting first: the pane's View menu item reads it
		GuiConfig.setOnlineMessageDisplay(display);
		GuiMain.instance().setLogPaneVisible(display);
		GuiConfig.commit();
	}

	/** Shows or hides the detail pane (the main panel saves the choice). */
	public static void setViewDetailDisplayState(boolean display) {
		ViewMainPanel.instance().setViewDetailState(display);
		GuiMain.instance().syncViewMenu();
	}

	/** Starts a drag with one view on the overlay. */
	public static void setDragView(InterfaceDragView view) {
		GuiMain.instance().getDragPane().setDragView(view);
	}

	/** Adds a view to the drag under way. */
	public static void addDragView(InterfaceDragView view) {
		GuiMain.instance().getDragPane().addDragView(view);
	}

	public static void setDragDx(int dx) {
		GuiMain.instance().getDragPane().setDx(dx);
	}

	public static void setDragDy(int dy) {
		GuiMain.instance().getDragPane().setDy(dy);
	}

	/** Ends the drag and hides the overlay. */
	public static void clearDragView() {
		GuiMain.instance().getDragPane().clearDragView();
	}

	public static void repaintGuiMain() {
		GuiMain.instance().getDragPane().repaint();
	}

	private static void runOnSwing(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}
}
