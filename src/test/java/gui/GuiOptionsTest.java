/*
 * Opens the GUI options dialog from the first menu of the main menu bar, where the item is found
 * by its text. With the language left at English, pressing OK must reset texts that were
 * overwritten with "stale" in the main window, a DR drill window and the replicator tab. F1 on the
 * main window and on the dialog's combo box must open the named help page. Every static String
 * field of PRCCShowCurrentHelp must name a file under help/en. The main window is started and a
 * new AdminFixture is created before each test.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgGuiOptions;
import extend.PRCCShowCurrentHelp;
import language.GuiLanguageTools;

/**
 * GUI options from the main menu: the language switch reloads the texts of the open windows (the
 * main window, the language observers, message 5380). F1 hands the help page of the main window
 * or of the focused dialog to a browser; the pages the code names ship under help/en.
 */
class GuiOptionsTest {

	private AdminFixture fx;

	@BeforeEach
	void start() throws Exception {
		AdminFixture.startMainWindow();
		fx = new AdminFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	private static DlgGuiOptions openOptions() throws Exception {
		// Every item is checked, and the last one whose text matches is kept; separators come back
		// from getItem as null and are skipped.
		JMenu console = GuiMain.instance().getJMenuBar().getMenu(0);
		JMenuItem item = null;
		for (int i = 0; i < console.getItemCount(); i++) {
			JMenuItem mi = console.getItem(i);
			if (mi != null && GuiLanguageTools.getResource("MI_MAIN_MENU_GUI_OPTIONS").equals(mi.getText())) {
				item = mi;
			}
		}
		// The click is queued so the modal dialog can open while this thread waits for it.
		AdminFixture.later(item::doClick);
		return AdminFixture.awaitDialog(DlgGuiOptions.class);
	}

	/**
	 * Searches depth-first in child order for a JLabel whose text equals this exactly; returns
	 * null if there is none.
	 */
	private static JLabel label(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
				return (JLabel) child;
			}
			if (child instanceof Container) {
				JLabel found = label((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void languageSwitchReloadsTheTextsOfTheOpenWindows() throws Exception {
		GuiMain main = GuiMain.instance();
		// a DR drill window: a language observer through GuiManager
		AdminFixture.later(() -> GuiManager.showGuiRehearsal(fx.server(1), "job1", "agent1->agent2<job1>"));
		// A one-element array lets the polling lambda hand back the showing drill window.
		GuiRehearsal[] drill = new GuiRehearsal[1];
		AdminFixture.await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof GuiRehearsal && w.isShowing()) {
					drill[0] = (GuiRehearsal) w;
				}
			}
			return drill[0] != null;
		});
		JLabel repTab = label(main.getContentPane(), GuiLanguageTools.getResource("DR_REP_TAB_TITLE_REPLICATOR"));
		// Three texts are overwritten so that only a reload can bring them back.
		AdminFixture.onEdt(() -> {
			main.setTitle("stale");
			drill[0].setTitle("stale");
			repTab.setText("stale");
		});

		DlgGuiOptions dlg = openOptions();
		JComboBox<?> languages = AdminFixture.find(dlg.getContentPane(), JComboBox.class, null);
		// The combo box holds one entry per language in LANGUAGES, with English selected.
		assertEquals(GuiLanguageTools.LANGUAGES.length, languages.getItemCount());
		assertEquals(GuiLanguageTools.getResource("LANGUAGE_en"), languages.getSelectedItem().toString());
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);

		// Each text is polled until it matches; the drill window's title is the REHEARSAL text
		// followed by the path name in brackets.
		AdminFixture.await(() -> GuiLanguageTools.getResource("GUI_MAIN_TITLE").equals(main.getTitle()));
		AdminFixture.await(() -> drill[0].getTitle().equals(GuiLanguageTools.getResource("REHEARSAL") + "[agent1->agent2<job1>]"));
		AdminFixture.await(() -> GuiLanguageTools.getResource("DR_REP_TAB_TITLE_REPLICATOR").equals(repTab.getText()));
		assertEquals("en", GuiLanguageTools.getLanguage());
	}

	/** F1 hands the help page of the main window, then of the focused dialog, to a browser. */
	@Test
	void f1HandsTheHelpPageToTheBrowser() throws Exception {
		AdminFixture.f1OpensHelpPage(GuiMain.instance().getContentPane(), PRCCShowCurrentHelp.GUIMAIN_INDEX);
		DlgGuiOptions dlg = openOptions();
		AdminFixture.f1OpensHelpPage(AdminFixture.find(dlg.getContentPane(), JComboBox.class, null), PRCCShowCurrentHelp.SET_GUI_OPTIONS);
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(dlg);
	}

	@Test
	void everyHelpPageTheCodeNamesShips() throws Exception {
		for (Field f : PRCCShowCurrentHelp.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				String name = (String) f.get(null);
				// The main index lies directly under help/en and every other page under
				// help/en/topics, relative to the working directory.
				File page = new File(name.equals(PRCCShowCurrentHelp.MAIN_INDEX) ? "help/en/" + name : "help/en/topics/" + name);
				assertTrue(page.isFile(), f.getName() + ": " + page);
			}
		}
	}
}
