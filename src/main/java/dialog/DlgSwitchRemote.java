package dialog;

import com.rose.swing.AbstractDialog;

import extend.comp.RLabel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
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
 * Global switch of a job whose data source is lost: picks the server that becomes the new source
 * and whether the data already on the switched-to side is kept.
 */
public class DlgSwitchRemote extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private RLabel lbDesc = new RLabel();
	private JPanel plServers = new JPanel(new GridLayout(0, 1, 0, 2));
	private JCheckBox cbRemoteDataUseful = new JCheckBox();
	private List<IOServer> servers = new ArrayList<IOServer>();
	private List<JRadioButton> options = new ArrayList<JRadioButton>();
	private boolean confirmed = false;

	public DlgSwitchRemote(Window owner) {
		super(owner);
		// The data of the switched-to side is kept unless the user unticks it.
		cbRemoteDataUseful.setSelected(true);
		JPanel plBody = new JPanel(new BorderLayout(0, 8));
		plBody.add(lbDesc, BorderLayout.NORTH);
		plBody.add(plServers, BorderLayout.CENTER);
		plBody.add(cbRemoteDataUseful, BorderLayout.SOUTH);
		setBodyPanel(plBody);
		showOKCancelButton();
		showDescribePanel(false);
		setResizable(false);
		Object[][] list = new Object[][] {
				{ this, "TXT_GLOBAL_SWITCH" },
				{ cbRemoteDataUseful, "CB_REMOTE_DATA_USEFUL" },
		};
		GuiLanguageTools.installMultiLanguage(list);
	}

	/**
	 * @param ioSrvList the servers the job may be switched to, the preferred one first
	 * @param bRemote true when they are the other side's servers, false for this side's
	 */
	public void init(List<IOServer> ioSrvList, boolean bRemote) {
		servers = new ArrayList<IOServer>(ioSrvList);
		lbDesc.setText(GuiLanguageTools.getResource(bRemote ? "TIP_SWITCH_REMOTE_SELECT_REMOTE" : "TIP_SWITCH_REMOTE_SELECT_LOCAL"));
		ButtonGroup group = new ButtonGroup();
		for (IOServer srv : servers) {
			JRadioButton rb = new JRadioButton(srv.getServerName());
			group.add(rb);
			plServers.add(rb);
			options.add(rb);
		}
		if (!options.isEmpty()) {
			options.get(0).setSelected(true);
		}
		// nothing to switch to: OK stays off
		btnOk.setEnabled(!options.isEmpty());
		SysTools.setDialogSize(this, 380, 180 + 25 * servers.size());
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		confirmed = true;
		super.btnOkActionPerformend(e);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/** The server that becomes the source. */
	public IOServer getSelectedServer() {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).isSelected()) {
				return servers.get(i);
			}
		}
		return servers.get(0);
	}

	/** Whether the data already on the switched-to side is kept. */
	public boolean isRemoteDataUseful() {
		return cbRemoteDataUseful.isSelected();
	}
}
