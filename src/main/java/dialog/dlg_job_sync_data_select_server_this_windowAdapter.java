/*
 * Overrides only opening and activation, so other window events fall through to the empty
 * WindowAdapter methods; opening fires once per window, activation each time it gains focus.
 */
package dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Forwards opening and activation of DlgJobSyncDataSelectServer to its this_window* handlers. */
class dlg_job_sync_data_select_server_this_windowAdapter extends WindowAdapter {
	private final DlgJobSyncDataSelectServer adaptee;

	dlg_job_sync_data_select_server_this_windowAdapter(DlgJobSyncDataSelectServer adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		adaptee.this_windowOpened(e);
	}

	@Override
	public void windowActivated(WindowEvent e) {
		adaptee.this_windowActivated(e);
	}
}
