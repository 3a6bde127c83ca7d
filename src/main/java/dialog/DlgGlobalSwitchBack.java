package dialog;

import com.rose.swing.AbstractDialog;

import extend.comp.RLabel;

import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import language.GuiLanguageTools;

import server.IOServer;

import sys.SysTools;

/**
 * Switch back of a global job: picks the local server the job returns to and whether the data
 * written on the remote side is kept. getOp is 0 when confirmed, 1 otherwise.
 */
public class DlgGlobalSwitchBack extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private RLabel lbDesc = new RLabel();
	private JCheckBox cbRemoteDataUseful = new JCheckBox();
	private List<IOServer> servers;
	private List<JRadioButton> options = new ArrayList<JRadioButton>();
	private int op = 1;

	/** @param servers the servers the job may return to, the current one first */
	public DlgGlobalSwitchBack(List<IOServer> servers) {
		super(GuiMain.getDlgParent());
		this.servers = new ArrayList<IOServer>(servers);
		putComponents();
		installMultiLanguage();
	}

	private void putComponents() {
		ButtonGroup group = new ButtonGroup();
		JPanel plServers = new JPanel(new GridLayout(0, 1, 0, 2));
		for (IOServer srv : servers) {
			JRadioButton rb = new JRadioButton(srv.getServerName());
			group.add(rb);
			plServers.add(rb);
			options.add(rb);
		}
		if (!options.isEmpty()) {
			options.get(0).setSelected(true);
		}
		// The remote side's data is kept unless the user unticks it.
		cbRemoteDataUseful.setSelected(true);

		JPanel plBody = new JPanel(new BorderLayout(0, 8));
		plBody.add(lbDesc, BorderLayout.NORTH);
		plBody.add(plServers, BorderLayout.CENTER);
		plBody.add(cbRemoteDataUseful, BorderLayout.SOUTH);
		setBodyPanel(plBody);
		showOKCancelButton();
		showDescribePanel(false);
		setResizable(false);
		SysTools.setDialogSize(this, 380, 180 + 25 * servers.size());
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ this, "CB_SWITCH_BACK" },
				{ lbDesc, "TIP_GLOBAL_SWITCH_BACK" },
				{ cbRemoteDataUseful, "CB_REMOTE_DATA_USEFUL" },
		};
		GuiLanguageTools.installMultiLanguage(list);
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		op = 0;
		super.btnOkActionPerformend(e);
	}

	/** 0 when confirmed, 1 when cancelled. */
	public int getOp() {
		return op;
	}

	/** The server the job returns to. */
	public IOServer getSelectedServer() {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).isSelected()) {
				return servers.get(i);
			}
		}
		return servers.get(0);
	}

	/** Whether the data written on the remote side is kept (synchronized back). */
	public boolean isRemoteDataUseful() {
		return cbRemoteDataUseful.isSelected();
	}
}
