package com.rose.swing;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Base of the console's dialogs: a dialog that is disposed when the user closes it.
 */
public class RDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public RDialog() {
		super();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/** A modal dialog: its callers read the result after setVisible(true) returns. */
	public RDialog(Window owner) {
		super(owner, DEFAULT_MODALITY_TYPE);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public RDialog(Window owner, boolean modal) {
		super(owner, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/** A dialog that sets no size of its own takes its content's size when it is placed. */
	@Override
	public void setLocationRelativeTo(Component c) {
		if (0 == getWidth() && 0 == getHeight()) {
			pack();
		}
		super.setLocationRelativeTo(c);
	}
}
