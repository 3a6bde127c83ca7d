package dialog;

import com.rose.swing.AbstractDialog;

import gui.GuiMain;

import java.awt.event.ActionEvent;

import language.GuiLanguageTools;

import panel.PanelJobPairs;

import server.AgentProtocol;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructHAMutexPair;

import sys.SysTools;

/**
 * The mutually exclusive job pairs of a server (two jobs of a pair never run on one host): shows
 * the pairs read with 2458, adds and removes pairs, and saves them all on OK.
 */
public class DlgSetMutexJob extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private final IOServer ioSrv;
	private final PanelJobPairs plPairs = new PanelJobPairs("TH_MUTEX_JOB_2", "MSG_MUTEX_PAIR_EXIST");

	public DlgSetMutexJob(IOServer ioSrv) {
		super(GuiMain.getDlgParent());
		this.ioSrv = ioSrv;
		plPairs.setJobs(ioSrv.get_model().get_ha_job_list());
		setBodyPanel(plPairs);
		showOKCancelButton();
		SysTools.setDialogSize(this, 520, 360);
		GuiLanguageTools.installMultiLanguage(new Object[][] { { this, "TITLE_CONFIGURE_MUTEX" } });
		setTitle(getTitle() + " (" + ioSrv.getServerName() + ")");
	}

	/** Shows the pairs the server holds (read with 2458). */
	public void initialzie(StructHAMutexPair mutexPair) {
		plPairs.setPairs(mutexPair);
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		if (!savePairs(plPairs.getPairs())) {
			return;
		}
		super.btnOkActionPerformend(e);
	}

	/** Sends the pairs to ioSrv (CMD_SET_MUTEX_PAIRS); a refusal is shown and keeps the dialog open. */
	private boolean savePairs(StructHAMutexPair mutexPair) {
		PrServerCmdResult out = ioSrv.executeCommand(AgentProtocol.CMD_SET_MUTEX_PAIRS, mutexPair);
		if (out.isFailed()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED"), out.getError(),
					GuiLanguageTools.getResource("TITLE_CONFIGURE_MUTEX"), 0);
			return false;
		}
		return true;
	}
}
