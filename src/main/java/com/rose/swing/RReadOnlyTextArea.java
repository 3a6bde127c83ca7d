package com.rose.swing;

import javax.swing.JTextArea;

/**
 * A text area for showing text the user reads (a summary), wrapped at word boundaries.
 */
public class RReadOnlyTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public RReadOnlyTextArea() {
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
	}
}
