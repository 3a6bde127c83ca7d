package wizard.config.ex;

import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;

import sys.RoseSys;

/**
 * Wizard step choosing one server from a list of online servers. A second-server step may offer
 * "none" instead, which stands for a single host: getServer then returns the active server.
 */
public abstract class PanelSetServer extends WizardStepPanel {
	private static final long serialVersionUID = 1L;

	private final boolean isActive;

	private JLabel lbDesc = new JLabel();
	private JRadioButton rbServer = new JRadioButton();
	private JRadioButton rbNone = new JRadioButton();
	private DefaultComboBoxModel<IOServer> model = new DefaultComboBoxModel<IOServer>();
	private JComboBox<IOServer> cbServers = new JComboBox<IOServer>(model);

	/** The active server a second-server step is paired with. */
	private IOServer actSrv;

	private boolean readOnly = false;

	/** isActiveOrSource: the step chooses the active (source) server, else the second one. */
	public PanelSetServer(InterfWizardParent parent, int index, boolean isActiveOrSource, String description) {
		super(parent, index);
		this.isActive = isActiveOrSource;
		installComponents();
		setDesc(description);
		setNoneServerRadioButtonVisible(!isActiveOrSource);
	}

	public void setDesc(String desc) {
		lbDesc.setText(desc);
	}

	public void setNoneServerRadioButtonVisible(boolean visible) {
		rbNone.setVisible(visible);
		rbServer.setVisible(visible);
		if (!visible) {
			rbServer.setSelected(true);
		}
		cbServers.setEnabled(rbServer.isSelected() && !readOnly);
	}

	/** The list offers only what initData gives and cannot be changed. */
	public void setReadOnlyMode() {
		readOnly = true;
		cbServers.setEnabled(false);
		rbServer.setEnabled(false);
		rbNone.setEnabled(false);
	}

	/** Fills the list; act is the active server of a second-server step (null for the first). */
	public void initData(List<IOServer> servers, IOServer act) {
		this.actSrv = act;
		model.removeAllElements();
		for (IOServer srv : servers) {
			model.addElement(srv);
		}
		if (model.getSize() > 0) {
			cbServers.setSelectedIndex(0);
		}
	}

	/** True when the choice is valid (checked silently). */
	public boolean updateData() {
		return checkDataValidity(false);
	}

	/** The chosen server; "none" gives the active server. */
	public IOServer getServer() {
		if (rbNone.isVisible() && rbNone.isSelected()) {
			return actSrv;
		}
		return (IOServer) cbServers.getSelectedItem();
	}

	/** A server came online or became usable while the step is shown. */
	public void addServerToCombobox(IOServer srv) {
		if (readOnly || srv == actSrv || model.getIndexOf(srv) >= 0) {
			return;
		}
		model.addElement(srv);
	}

	public void removeServerFromCombobox(IOServer srv) {
		model.removeElement(srv);
	}

	@Override
	public boolean checkDataValidity(boolean showTipBox) {
		IOServer srv = getServer();
		if (null == srv) {
			if (showTipBox) {
				Dlg.showMessage(this, GuiLanguageTools.getResource("MSGBOX_SELECT_SERVER"), 0, GuiLanguage.msgbox_title_error, JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		if (!RoseSys.checkIoSrvValid(srv)) {
			if (showTipBox) {
				Dlg.showMessage(this, GuiLanguage.msg_box_exist_not_online_or_unlogin_server, 0, GuiLanguage.msgbox_title_error, JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}

	private void installComponents() {
		rbServer.setText(GuiLanguageTools.getResource(isActive ? "RB_SELECT_SERVER" : "RB_SELECT_STANDBY_SERVER"));
		rbNone.setText(GuiLanguageTools.getResource("RB_NONE_SERVER"));
		ButtonGroup group = new ButtonGroup();
		group.add(rbServer);
		group.add(rbNone);
		rbServer.setSelected(true);
		rbServer.addItemListener(e -> cbServers.setEnabled(rbServer.isSelected() && !readOnly));

		cbServers.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Object text = value;
				if (value instanceof IOServer) {
					IOServer srv = (IOServer) value;
					text = srv.getServerName() + "  (" + srv.get_sock_info().get_ip() + ")";
				}
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});

		setLayout(new GridBagLayout());
		add(lbDesc, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 5), 0, 0));
		add(rbServer, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 20, 0, 5), 0, 0));
		add(cbServers, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 40, 0, 20), 0, 0));
		add(rbNone, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 20, 0, 5), 0, 0));
		add(new JLabel(), new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
}
