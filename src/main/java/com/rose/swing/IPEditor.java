package com.rose.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * An IPv4 address editor of four number boxes (0 to 255) separated by dots. An empty box counts
 * as 0, so an untouched editor reads "0.0.0.0". Typing "." moves to the next box.
 */
public class IPEditor extends JPanel {
	private static final long serialVersionUID = 1L;

	private final RTextField2[] octets = new RTextField2[4];
	private final JLabel[] dots = new JLabel[3];

	public IPEditor() {
		super(new GridBagLayout());
		setBorder(UIManager.getBorder("TextField.border"));
		setBackground(Color.white);
		for (int i = 0; i < octets.length; i++) {
			final int index = i;
			RTextField2 octet = new RTextField2(3);
			octet.setInputRange(0, 255, 0);
			octet.setText("");
			octet.setBorder(BorderFactory.createEmptyBorder());
			octet.setHorizontalAlignment(RTextField2.CENTER);
			octet.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					if (e.getKeyChar() == '.' && index < octets.length - 1) {
						octets[index + 1].requestFocus();
						octets[index + 1].selectAll();
					}
				}
			});
			octets[i] = octet;
			add(octet, new GridBagConstraints(2 * i, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			if (i < dots.length) {
				dots[i] = new JLabel(".");
				add(dots[i], new GridBagConstraints(2 * i + 1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			}
		}
	}

	/** The address as "a.b.c.d", empty boxes read as 0. */
	public String getText() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < octets.length; i++) {
			if (i > 0) {
				text.append('.');
			}
			String part = octets[i].getText();
			text.append(part.isEmpty() ? "0" : String.valueOf(Integer.parseInt(part)));
		}
		return text.toString();
	}

	/** Fills the boxes from a dotted address; parts that are missing or not 0 to 255 stay empty. */
	public void setText(String address) {
		String[] parts = (address == null) ? new String[0] : address.trim().split("\\.");
		for (int i = 0; i < octets.length; i++) {
			octets[i].setText("");
			if (i < parts.length) {
				octets[i].setText(parts[i].trim());
			}
		}
	}

	public void setEditable(boolean editable) {
		for (RTextField2 octet : octets) {
			octet.setEditable(editable);
		}
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The boxes do not exist yet while the panel itself is being built.
		if (octets != null && octets[0] != null) {
			for (RTextField2 octet : octets) {
				octet.setFont(font);
			}
			for (JLabel dot : dots) {
				dot.setFont(font);
			}
		}
	}

	@Override
	public void requestFocus() {
		octets[0].requestFocus();
	}
}
