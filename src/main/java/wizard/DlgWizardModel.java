/*
 * Lets the user choose an application mode with three radio buttons, then opens the matching
 * configuration wizard. OK maps the selected button to a StructResBase.JobMode, disposes this
 * dialog and asks DlgWizardFactory for a wizard under this dialog's owner. Cancel or Escape only
 * disposes the dialog. The constructor lays out the components, then sets their state and
 * listeners, and then installs the localized texts.
 */
package wizard;

import Interface.InterfaceKeyEvent;

import com.rose.swing.RDialog;
import com.rose.wizard.DlgWizardExtend;

import extend.comp.RLabel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import language.GuiLanguageTools;

import struct.StructResBase;

import sys.RoseConst;

import util.RoseTools;

/**
 *
 * 选择应用模式, ModelView
 *
 */
public final class DlgWizardModel extends RDialog implements ActionListener, InterfaceKeyEvent {

	private static final long serialVersionUID = 1L;

	public static final byte MODEL_FULL = 0;

	public static final byte MODEL_SMART = 1;

	public static final byte MODEL_DIF = 2;

	private RLabel lbDesc = new RLabel();

	private ButtonGroup btnGroup = new ButtonGroup();

	private JRadioButton rbData = new JRadioButton();

	private JRadioButton rbApp = new JRadioButton();

	private JRadioButton rbHA = new JRadioButton();

	private JButton btnOK = new JButton();

	private JButton btnCancel = new JButton();

	public DlgWizardModel(Window parent) {
		super(parent);

		installComponents();
		updateComponents();
		installMultiLanguage();
	}

	private void installComponents() {
		this.setLayout(new GridBagLayout());

		// A gridwidth of 0 (REMAINDER) gives the description the whole first row. rbHA, rbApp and
		// rbData then share the second row, left to right, and rbData's REMAINDER ends that row.
		this.add(lbDesc, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0f,
				0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		this.add(rbHA, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0f,
				0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(rbApp, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0f,
				0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(rbData, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0f,
				0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		JPanel btnPnl = new JPanel();

		btnPnl.setOpaque(false);

		btnPnl.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		btnPnl.add(btnOK);
		btnPnl.add(btnCancel);
		// The button panel has a gridheight of 0 and a weighty of 1.0, so it takes the last row
		// and absorbs the extra vertical space.
		this.add(btnPnl, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0, 1.0f,
				1.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	private void updateComponents() {
		this.setSize(320, 120);

		rbData.setFocusPainted(false);
		rbApp.setFocusPainted(false);
		rbHA.setFocusPainted(false);

		// Preselecting rbHA guarantees that a button is always selected. rbHA falls into the else
		// branch of showDlgWizard, so the default mode is MODE_LOCAL.
		rbHA.setSelected(true);

		// The ButtonGroup makes the three buttons mutually exclusive, which the if/else chain in
		// showDlgWizard relies on.
		btnGroup.add(rbData);
		btnGroup.add(rbApp);
		btnGroup.add(rbHA);

		btnOK.setMnemonic('O');
		btnOK.addActionListener(this);
		btnOK.setMaximumSize(RoseConst.BTN_MAX_SIZE);
		btnOK.setMinimumSize(RoseConst.BTN_MIN_SIZE);
		btnOK.setPreferredSize(RoseConst.BTN_PRE_SIZE);

		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(this);
		btnCancel.setMaximumSize(RoseConst.BTN_MAX_SIZE);
		btnCancel.setMinimumSize(RoseConst.BTN_MIN_SIZE);
		btnCancel.setPreferredSize(RoseConst.BTN_PRE_SIZE);
	}

	private void installMultiLanguage() {
		this.setTitle(GuiLanguageTools.getResource("LB_PANEL_SELECT_APP_MODE"));

		// Each row pairs a component with its resource key, and installMultiLanguage sets that
		// component's text from the key.
		Object[][] list = { { lbDesc, "LB_TIP_PANEL_SELECT_APP_MODE" }, { rbData, "DATA_DISATER" },
				{ rbApp, "APP_DISATER" }, { rbHA, "HIGH_AVAILABLE" }, { btnOK, "BTN_OK" }, { btnCancel, "BTN_CANCEL" }, };

		GuiLanguageTools.installMultiLanguage(list);
	}

	@Override
	public void responeKeyboardEvent(int keyID, int keyCode, char keyChar, Object source) {
		// Escape closes the dialog whatever the key event id is.
		if (keyCode == KeyEvent.VK_ESCAPE) {
			this.dispose();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		// Any source other than Cancel, which here means OK, opens the wizard.
		if (source == btnCancel) {
			this.dispose();
		} else {
			showDlgWizard();
		}
	}

	private void showDlgWizard() {
		DlgWizardExtend dlg = null;
		StructResBase.JobMode mode = null;

		// Mapping: rbData gives MODE_REMOTE_DATA, which currently gets a null wizard; rbApp gives
		// MODE_REMOTE_APP; anything else, which means rbHA, gives MODE_LOCAL. The last two both
		// get the local wizard.
		if (rbData.isSelected()) {
			mode = StructResBase.JobMode.MODE_REMOTE_DATA;
		} else if (rbApp.isSelected()) {
			mode = StructResBase.JobMode.MODE_REMOTE_APP;
		} else {
			mode = StructResBase.JobMode.MODE_LOCAL;
		}

		// The chooser is disposed before the wizard is built. getOwner still returns the original
		// owner, so the wizard is parented to that window and not to this closed dialog.
		this.dispose();

		dlg = DlgWizardFactory.createConfigWizardByMode(this.getOwner(), mode);
		// Some modes have no wizard yet
		if (null == dlg) {
			return;
		}
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
	}
}
