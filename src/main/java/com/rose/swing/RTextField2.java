package com.rose.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field with input rules: digits only (optionally within a range, brought back into it
 * when the field loses focus), a maximum length, and limit characters that are either the only
 * characters allowed besides letters and digits (include limit) or forbidden. Typing that would
 * break a rule is refused. A grey tip can stand in for a special text (such as "").
 */
public class RTextField2 extends JTextField {
	private static final long serialVersionUID = 1L;

	private boolean digitalInput = false;
	private boolean hasRange = false;
	private long minValue = 0;
	private long maxValue = Long.MAX_VALUE;
	private int maxInputLength = 0;
	private final Set<Character> limitChars = new HashSet<Character>();
	private boolean includeLimit = false;
	private final Map<String, String> specialTips = new HashMap<String, String>();

	public RTextField2() {
		this(0);
	}

	public RTextField2(int columns) {
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new RuleFilter());
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				adjustToRange();
			}
		});
	}

	/** Only digits may be typed. */
	public void setDigtalInput() {
		digitalInput = true;
	}

	/** Digits only, from min to max; shows initial. */
	public void setInputRange(int min, int max, int initial) {
		digitalInput = true;
		hasRange = true;
		minValue = min;
		maxValue = max;
		setText(String.valueOf(initial));
	}

	/** At most length characters; 0 means no limit. */
	public void setMaxInputLength(int length) {
		maxInputLength = length;
	}

	public void addLimitChar(char c) {
		limitChars.add(c);
	}

	/**
	 * True: only letters, digits and the limit characters may be typed. False: the limit
	 * characters may not be typed.
	 */
	public void setIncludeLimit(boolean include) {
		includeLimit = include;
	}

	/** Shows tip in grey while the field's text equals special. */
	public void addShowSpecialString(String special, String tip) {
		specialTips.put(special, tip);
		repaint();
	}

	/** Whether text passes the input rules (a value below the range minimum still passes). */
	boolean isAcceptable(String text) {
		if (maxInputLength > 0 && text.length() > maxInputLength) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (digitalInput && !Character.isDigit(c)) {
				return false;
			}
			if (includeLimit && !limitChars.isEmpty() && !Character.isLetterOrDigit(c) && !limitChars.contains(c)) {
				return false;
			}
			if (!includeLimit && limitChars.contains(c)) {
				return false;
			}
		}
		if (hasRange && !text.isEmpty()) {
			if (text.length() > String.valueOf(maxValue).length()) {
				return false;
			}
			return Long.parseLong(text) <= maxValue;
		}
		return true;
	}

	/** An empty or too small value becomes the range minimum. */
	private void adjustToRange() {
		if (!hasRange) {
			return;
		}
		String text = getText();
		if (text.isEmpty() || Long.parseLong(text) < minValue) {
			setText(String.valueOf(minValue));
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		String tip = specialTips.get(getText());
		if (tip != null && !tip.isEmpty()) {
			Insets insets = getInsets();
			g.setColor(Color.gray);
			g.setFont(getFont());
			g.drawString(tip, insets.left + 2, insets.top + g.getFontMetrics().getAscent());
		}
	}

	/** Refuses each edit whose result breaks the rules. */
	private class RuleFilter extends DocumentFilter {
		@Override
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
			replace(fb, offset, 0, string, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			String current = fb.getDocument().getText(0, fb.getDocument().getLength());
			String added = (text == null) ? "" : text;
			String result = current.substring(0, offset) + added + current.substring(offset + length);
			if (isAcceptable(result)) {
				fb.replace(offset, length, text, attrs);
			}
		}

		@Override
		public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
			fb.remove(offset, length);
		}
	}
}
