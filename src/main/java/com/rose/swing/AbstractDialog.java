package com.rose.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import language.GuiLanguageTools;

/**
 * A dialog frame: an optional describe panel (the title in bold) on top, the body panel a subclass
 * sets, an optional line, and the OK and Cancel buttons. Subclasses override the button hooks and
 * call them through super to close the dialog; closing the window counts as Cancel.
 */
public class AbstractDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	protected JButton btnOk = new JButton(GuiLanguageTools.getResource("BTN_OK"));
	protected JButton btnCancel = new JButton(GuiLanguageTools.getResource("BTN_CANCEL"));

	private final JLabel lbDescribe = new JLabel();
	private final JPanel plDescribe = new JPanel(new BorderLayout());
	private final JPanel plBody = new JPanel(new BorderLayout());
	private final JSeparator panelLine = new JSeparator();
	private final JPanel plButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	/** A modal dialog. */
	public AbstractDialog(Window owner) {
		this(owner, null, true);
	}

	public AbstractDialog(Window owner, String title, boolean modal) {
		super(owner, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		putComponents();
		if (title != null) {
			setTitle(title);
		}
	}

	private void putComponents() {
		lbDescribe.setFont(lbDescribe.getFont().deriveFont(Font.BOLD));
		plDescribe.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		plDescribe.add(lbDescribe, BorderLayout.CENTER);
		plBody.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		plButtons.add(btnOk);
		plButtons.add(btnCancel);

		JPanel plBottom = new JPanel(new BorderLayout());
		plBottom.add(panelLine, BorderLayout.NORTH);
		plBottom.add(plButtons, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plDescribe, BorderLayout.NORTH);
		getContentPane().add(plBody, BorderLayout.CENTER);
		getContentPane().add(plBottom, BorderLayout.SOUTH);

		btnOk.addActionListener(e -> btnOkActionPerformend(e));
		btnCancel.addActionListener(e -> btnCancelActionPerformend(e));
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				btnCancelActionPerformend(null);
			}
		});
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		lbDescribe.setText(title);
	}

	/** Puts the subclass's content in the middle of the dialog. */
	public void setBodyPanel(JComponent body) {
		plBody.removeAll();
		plBody.add(body, BorderLayout.CENTER);
		plBody.revalidate();
	}

	/** Shows both buttons, OK being the default button. */
	public void showOKCancelButton() {
		btnOk.setVisible(true);
		btnCancel.setVisible(true);
		getRootPane().setDefaultButton(btnOk);
	}

	/** Shows or hides the line above the buttons. */
	public void showPanelLine(boolean show) {
		panelLine.setVisible(show);
	}

	/** Shows or hides the describe panel on top. */
	public void showDescribePanel(boolean show) {
		plDescribe.setVisible(show);
	}

	/** OK: closes the dialog. */
	protected void btnOkActionPerformend(ActionEvent e) {
		dispose();
	}

	/** Cancel (also the window's close box): closes the dialog. */
	protected void btnCancelActionPerformend(ActionEvent e) {
		dispose();
	}
}
