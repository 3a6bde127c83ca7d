package util;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** Builds buttons and menu items with text, mnemonic, command and listener. */
public class UIFactory {

	public static JButton createButton(String text, char mnemonic, ActionListener listener) {
		return createButton(text, mnemonic, true, listener);
	}

	public static JButton createButton(String text, char mnemonic, boolean enabled, ActionListener listener) {
		JButton b = new JButton(text);
		b.setMnemonic(mnemonic);
		b.setEnabled(enabled);
		b.addActionListener(listener);
		return b;
	}

	/** A menu whose action command is actionCommand. */
	public static JMenu createMenu(String text, char mnemonic, String actionCommand) {
		JMenu m = new JMenu(text);
		m.setMnemonic(mnemonic);
		m.setActionCommand(actionCommand);
		return m;
	}

	/** A menu item whose action command is its command id. */
	public static JMenuItem createMenuItem(String text, char mnemonic, int cmdID, ActionListener listener) {
		return createMenuItem(text, mnemonic, cmdID, true, listener);
	}

	public static JMenuItem createMenuItem(String text, char mnemonic, int cmdID, boolean enabled,
			ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.setMnemonic(mnemonic);
		item.setActionCommand(String.valueOf(cmdID));
		item.setEnabled(enabled);
		item.addActionListener(listener);
		return item;
	}
}
