/*
 * A package-private listener that keeps the dialog it was built with, so the handler it calls must
 * be visible within the package.
 */
package dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards the Cancel button of DlgJobSyncDataSelectServer to btn_cancel_actionPerformed. */
class dlg_job_sync_data_select_server_btn_cancel_actionAdapter implements ActionListener {
	private final DlgJobSyncDataSelectServer adaptee;

	dlg_job_sync_data_select_server_btn_cancel_actionAdapter(DlgJobSyncDataSelectServer adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btn_cancel_actionPerformed(e);
	}
}
