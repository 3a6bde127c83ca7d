package extend;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JFileChooser;

/**
 * A file chooser whose selected file is null unless the user approved the dialog.
 */
public class RFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	@Override
	public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
		int result = super.showDialog(parent, approveButtonText);
		if (result != APPROVE_OPTION) {
			setSelectedFile(null);
		}
		return result;
	}
}
