package dialog;

import com.rose.swing.RDialog;

import extend.comp.RLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import language.GuiLanguageTools;

import sys.RoseConst;
import sys.SysTools;

import util.RoseString;

/**
 * Confirmation of a dangerous operation: the user must type back a random code before OK is
 * enabled. Read isConfirmed once the dialog is closed.
 */
public class DlgConfirm extends RDialog implements ActionListener, DocumentListener {

	private static final long serialVersionUID = 1L;

	private RLabel lbDesc = new RLabel();
	private JLabel lbCode = new JLabel();
	private JTextField tfInput = new JTextField(10);
	private JButton btnOk = new JButton();
	private JButton btnCancel = new JButton();

	private final String checkCode = RoseString.getRandomString();
	private boolean confirmed = false;

	public DlgConfirm(Window parent, String desc, String title) {
		super(parent, true);
		setTitle(title);
		lbDesc.setText(desc);
		putComponents();
		installMultiLanguage();
	}

	private void putComponents() {
		// The field takes the row's width beside the code; a flow row would wrap it out of sight.
		JPanel plCode = new JPanel(new BorderLayout(5, 0));
		plCode.add(lbCode, BorderLayout.WEST);
		plCode.add(tfInput, BorderLayout.CENTER);

		JPanel plBody = new JPanel(new BorderLayout(0, 8));
		plBody.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		plBody.add(lbDesc, BorderLayout.CENTER);
		plBody.add(plCode, BorderLayout.SOUTH);

		JPanel plBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		plBtn.add(btnOk);
		plBtn.add(btnCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plBody, BorderLayout.CENTER);
		getContentPane().add(plBtn, BorderLayout.SOUTH);

		// OK stays disabled until the typed text equals the code; Enter means Cancel.
		btnOk.setEnabled(false);
		btnOk.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnCancel.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		tfInput.getDocument().addDocumentListener(this);
		getRootPane().setDefaultButton(btnCancel);
		setResizable(false);
		SysTools.setDialogSize(this, 380, 180);
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ btnOk, "BTN_OK" },
				{ btnCancel, "BTN_CANCEL" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		lbCode.setText(GuiLanguageTools.getResource("LB_INPUT_CHECK_CODE") + " " + checkCode);
	}

	/** True only when OK was pressed with the code typed correctly. */
	public boolean isConfirmed() {
		return confirmed;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnOk && btnOk.isEnabled()) {
			confirmed = true;
		}
		dispose();
	}

	private void checkInput() {
		btnOk.setEnabled(checkCode.equals(tfInput.getText()));
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		checkInput();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		checkInput();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		checkInput();
	}
}
