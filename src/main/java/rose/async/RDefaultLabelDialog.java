package rose.async;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * A modal "please wait" box showing one line of text; the user cannot close it, the work it
 * waits for does.
 */
public class RDefaultLabelDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel("", SwingConstants.CENTER);

	public RDefaultLabelDialog(Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setUndecorated(true);
		label.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(label, BorderLayout.CENTER);
	}

	public void setShowText(String text) {
		label.setText(text);
	}
}
