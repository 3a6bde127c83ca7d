package com.rose.swing;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that only takes (the beginning of) a dotted IPv4 address: up to four parts of at
 * most three digits, each part at most 255. Whether the address is complete is checked by the
 * caller.
 */
public class RIPV4AddressField extends JTextField {
	private static final long serialVersionUID = 1L;

	public RIPV4AddressField() {
		super(15);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, string, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				String current = fb.getDocument().getText(0, fb.getDocument().getLength());
				String result = current.substring(0, offset) + ((text == null) ? "" : text) + current.substring(offset + length);
				if (isPartialAddress(result)) {
					fb.replace(offset, length, text, attrs);
				}
			}
		});
	}

	/** True for "", "10", "10.", "10.0.0.255" …; false for a fifth part, "256" or letters. */
	static boolean isPartialAddress(String text) {
		if (text.isEmpty()) {
			return true;
		}
		String[] parts = text.split("\\.", -1);
		if (parts.length > 4) {
			return false;
		}
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			// Only the last part may still be empty (just after a dot).
			if (part.isEmpty()) {
				if (i != parts.length - 1 || i == 0) {
					return false;
				}
				continue;
			}
			if (part.length() > 3 || !part.chars().allMatch(Character::isDigit) || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
