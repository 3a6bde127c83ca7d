/*
 * Confirmation dialog for switching back, with an optional "sync data" checkbox. After the dialog
 * is disposed, the caller reads isCanceled and needSyncData. Only the OK button clears the
 * canceled flag. Closing the window or pressing Cancel leaves it set. Cancel is the root pane's
 * default button, so pressing Enter cancels.
 */
package dialog;

import com.rose.swing.RDialog;

import extend.comp.RLabel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import language.GuiLanguageTools;

import sys.RoseConst;

public class DlgSwitchBack extends RDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private RLabel lbDesc;
	private JCheckBox cbSync;
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Starts true and becomes false only through OK, so any other way of closing counts as
	 * canceled.
	 */
	private boolean canceled;

	/**
	 * Creates new form DlgSwitchBack
	 */
	public DlgSwitchBack(Window parent) {
		super(parent);

		this.lbDesc = new RLabel();
		this.cbSync = new JCheckBox();
		this.btnOK = new JButton();
		this.btnCancel = new JButton();
		this.canceled = true;

		installComponents();
		initComponents();
	}

	/**
	 * Meaningful only when isCanceled is false; the checkbox starts unchecked.
	 */
	public boolean needSyncData() {
		return this.cbSync.isSelected();
	}

	public boolean isCanceled() {
		return this.canceled;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.btnOK) {
			this.canceled = false;
			dispose();
		} else {
			// Any other source, i.e. Cancel, closes the dialog without clearing canceled.
			dispose();
		}
	}

	private void installComponents() {
		this.setLayout(new GridBagLayout());
		// The description label fills its own row and takes all spare space, so the checkbox and
		// buttons keep their natural sizes.
		this.add(this.lbDesc, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
				GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 5), 0, 0));

		this.add(this.cbSync, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
				GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0));

		JPanel pnl = new JPanel();
		pnl.setOpaque(false);
		pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		pnl.add(this.btnOK);
		pnl.add(this.btnCancel);
		// The OK/Cancel panel closes off the grid as the last row and is anchored to the right.
		this.add(pnl, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
				GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(7, 0, 10, 5), 0, 0));
	}

	private void initComponents() {
		// Fixed size, set before the localized texts are applied.
		this.setSize(320, 130);
		this.setTitle(GuiLanguageTools.getResource("CB_SWITCH_BACK"));
		this.lbDesc.setText(GuiLanguageTools.getResource("TIP_LOCAL_SWITCH_BACK"));
		this.cbSync.setText(GuiLanguageTools.getResource("SYNC_DATA"));
		this.btnOK.setText(GuiLanguageTools.getResource("BTN_OK"));
		this.btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));

		// Makes Enter choose Cancel, so a switch back needs an explicit click on OK.
		this.getRootPane().setDefaultButton(this.btnCancel);

		this.btnOK.addActionListener(this);
		this.btnOK.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		this.btnCancel.addActionListener(this);
		this.btnCancel.setPreferredSize(RoseConst.BTN_PRE_SIZE);
	}

}
