package com.rose.swing;

import javax.swing.JTextField;

/**
 * The plain text field of path editors (rule paths, remote paths).
 */
public class RTextFieldForSun extends JTextField {
	private static final long serialVersionUID = 1L;
}
