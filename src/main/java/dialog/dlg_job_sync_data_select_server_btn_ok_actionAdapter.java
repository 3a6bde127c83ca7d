/*
 * Holds the dialog passed at construction and calls its OK handler on each button event, so that
 * handler needs package visibility.
 */
package dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards the OK button of DlgJobSyncDataSelectServer to btn_ok_actionPerformed. */
class dlg_job_sync_data_select_server_btn_ok_actionAdapter implements ActionListener {
	private final DlgJobSyncDataSelectServer adaptee;

	dlg_job_sync_data_select_server_btn_ok_actionAdapter(DlgJobSyncDataSelectServer adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btn_ok_actionPerformed(e);
	}
}
