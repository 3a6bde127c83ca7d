package dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import Interface.InputStringInterface;
import language.GuiLanguageTools;

/**
 * Modal one-line input whose owner checks and takes the text; flag tells the owner what the text
 * is for.
 */
public class DlgInputString extends JDialog {
	private static final long serialVersionUID = 1L;

	private final InputStringInterface owner;
	private final int flag;
	private JTextField tfInput = new JTextField(30);
	private JButton btnOk = new JButton();
	private JButton btnCancel = new JButton();

	/** titleKey is the language key of the title. */
	public DlgInputString(Window parent, String titleKey, InputStringInterface owner, int flag) {
		super(parent, GuiLanguageTools.getResource(titleKey), ModalityType.APPLICATION_MODAL);
		this.owner = owner;
		this.flag = flag;
		btnOk.setText(GuiLanguageTools.getResource("BTN_OK"));
		btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
		JPanel body = new JPanel(new BorderLayout());
		body.setBorder(new EmptyBorder(10, 10, 0, 10));
		body.add(tfInput, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(body, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == btnCancel) {
					dispose();
				} else {
					ok();
				}
			}
		};
		btnOk.addActionListener(listener);
		btnCancel.addActionListener(listener);
		tfInput.addActionListener(listener);
		getRootPane().setDefaultButton(btnOk);
		setResizable(false);
		pack();
	}

	public void initValue(String value) {
		tfInput.setText(value);
		tfInput.selectAll();
	}

	/**
	 * Closes when the owner accepts and takes the text; after a refusal the dialog stays open
	 * unless the owner asks to close it.
	 */
	private void ok() {
		String text = tfInput.getText();
		if (owner.checkInputStringValid(flag, text) && owner.DealInputEvent(flag, text)) {
			dispose();
		} else if (owner.InputInvalidDisposeDialog(flag)) {
			dispose();
		}
	}
}
