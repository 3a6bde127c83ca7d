package language;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import sys.SysTools;

import util.RoseObject;

/** Reads the console's texts from the strings file of its language (English ships); a key with no entry shows the key. */
public class GuiLanguageTools {

	/** The languages whose strings file ships (the GUI options offer them); the first is the default. */
	public static final String[] LANGUAGES = { "en" };

	/** The language of the texts and of the help folder. */
	private static volatile String language = LANGUAGES[0];

	private static volatile Properties strings = loadStrings(language);

	private static Properties loadStrings(String lang) {
		String file = "/language/" + lang + ".properties";
		Properties p = new Properties();
		try (InputStream in = GuiLanguageTools.class.getResourceAsStream(file)) {
			if (null == in) {
				throw new IllegalStateException("strings file missing: " + file);
			}
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				p.load(r);
			}
		} catch (IOException e) {
			throw new IllegalStateException("strings file unreadable: " + file, e);
		}
		return p;
	}

	public static String getLanguage() {
		return language;
	}

	/**
	 * Loads the texts of lang (one of LANGUAGES); the open windows take them up when
	 * GuiMain.reloadLanguage runs.
	 */
	public static void setLanguage(String lang) {
		strings = loadStrings(lang);
		language = lang;
		GuiLanguage.load();
	}

	/** The text of key, or the key itself when the strings file has no entry. */
	public static String getResource(String key) {
		if (null == key) {
			return "";
		}
		return strings.getProperty(key, key);
	}

	/** The text of an agent error code; codes without a text of their own get a generic one. */
	public static String getErrorLog(int errorCode) {
		String key = SysTools.getErrorKey(errorCode);
		String text = strings.getProperty(key);
		if (null != text) {
			return text;
		}
		return util.RoseString.convertFormatString(getResource("ERROR_CODE_UNKNOWN"),
				new String[] { String.valueOf(errorCode) });
	}

	/** The folder name of the help pages in this language. */
	public static String get_help_language_str() {
		return language;
	}

	public static boolean is_language_chinese() {
		return language.startsWith("zh");
	}

	/**
	 * Sets the texts of a table of {component, key} rows: buttons, menus, labels and text
	 * components get setText, windows setTitle, titled borders (alone or on a component) setTitle,
	 * RoseObjects their tag_s.
	 */
	public static void installMultiLanguage(Object[][] list) {
		for (Object[] row : list) {
			if (null == row || row.length < 2 || null == row[0]) {
				continue;
			}
			setText(row[0], getResource(String.valueOf(row[1])));
		}
	}

	private static void setText(Object o, String text) {
		if (o instanceof AbstractButton) {
			((AbstractButton) o).setText(text);
		} else if (o instanceof JLabel) {
			((JLabel) o).setText(text);
		} else if (o instanceof JTextComponent) {
			((JTextComponent) o).setText(text);
		} else if (o instanceof Frame) {
			((Frame) o).setTitle(text);
		} else if (o instanceof Dialog) {
			((Dialog) o).setTitle(text);
		} else if (o instanceof TitledBorder) {
			((TitledBorder) o).setTitle(text);
		} else if (o instanceof RoseObject) {
			((RoseObject) o).tag_s = text;
		} else if (o instanceof JComponent) {
			Border b = ((JComponent) o).getBorder();
			if (b instanceof TitledBorder) {
				((TitledBorder) b).setTitle(text);
				((JComponent) o).repaint();
			}
		}
	}

	/** Titles the tabs in order with the texts of keys. */
	public static void install_tabbed_panel_title_multi_language(JTabbedPane tabs, Object[] keys) {
		int n = Math.min(tabs.getTabCount(), keys.length);
		for (int i = 0; i < n; i++) {
			tabs.setTitleAt(i, getResource(String.valueOf(keys[i])));
		}
	}

	/** Sets each header's text (tag_s) to the text of the key at the same index. */
	public static void install_table_header_milti_language(RoseObject[] headers, Object[] keys) {
		int n = Math.min(headers.length, keys.length);
		for (int i = 0; i < n; i++) {
			if (null == headers[i]) {
				headers[i] = new RoseObject();
			}
			headers[i].tag_s = getResource(String.valueOf(keys[i]));
		}
	}
}
