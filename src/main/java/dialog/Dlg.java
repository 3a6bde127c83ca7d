package dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

import language.GuiLanguage;
import language.GuiLanguageTools;
import util.RoseString;

/**
 * Static message boxes. A message may hold {0}, {1} … filled from params; a non-zero error code
 * adds the error text of that code below the message.
 */
public class Dlg {

	private Dlg() {
	}

	/** The message with its {i} placeholders filled and, for a non-zero code, the error text appended. */
	public static String getErrorMessage(String msg, String[] params, int errCode) {
		String text = RoseString.convertFormatString(msg, params);
		if (errCode != 0) {
			text += "\n" + GuiLanguageTools.getErrorLog(errCode) + " (" + errCode + ")";
		}
		return text;
	}

	/** A message box with an OK button; messageType is a JOptionPane message type. */
	public static void showMessage(Component parent, Object msg, int errCode, Object title, int messageType) {
		showMessage(parent, msg, null, errCode, title, messageType);
	}

	public static void showMessage(Component parent, Object msg, String[] params, int errCode, Object title, int messageType) {
		JOptionPane.showMessageDialog(parent, getErrorMessage(String.valueOf(msg), params, errCode), String.valueOf(title), messageType);
	}

	public static void showMessageDialog(Component parent, Object msg) {
		showMessageDialog(parent, msg, GuiLanguage.msgbox_title_message, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parent, Object msg, Object title, int messageType) {
		showMessage(parent, msg, null, 0, title, messageType);
	}

	/** An error box: the message, the error text of errCode and the error title. */
	public static void showErrMsg(Component parent, String msg, int errCode) {
		showMessage(parent, msg, null, errCode, GuiLanguage.msgbox_title_error, JOptionPane.ERROR_MESSAGE);
	}

	public static void showInfoMsg(Component parent, String msg) {
		showMessage(parent, msg, null, 0, GuiLanguage.msgbox_title_message, JOptionPane.INFORMATION_MESSAGE);
	}

	/** A yes/no question; returns the JOptionPane reply (0 = yes). */
	public static int showConfirm(Component parent, String msg) {
		return showConfirm(parent, msg, null, 0, GuiLanguage.msgbox_title_query, JOptionPane.YES_NO_OPTION);
	}

	/** A question with the given JOptionPane option type; returns the reply (0 = yes or OK). */
	public static int showConfirm(Component parent, Object msg, int errCode, Object title, int optionType) {
		return showConfirm(parent, msg, errCode, title, JOptionPane.QUESTION_MESSAGE, optionType);
	}

	public static int showConfirm(Component parent, Object msg, String[] params, int errCode, Object title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, getErrorMessage(String.valueOf(msg), params, errCode), String.valueOf(title), optionType, JOptionPane.QUESTION_MESSAGE);
	}

	public static int showConfirm(Component parent, Object msg, int errCode, Object title, int messageType, int optionType) {
		return JOptionPane.showConfirmDialog(parent, getErrorMessage(String.valueOf(msg), null, errCode), String.valueOf(title), optionType, messageType);
	}
}
