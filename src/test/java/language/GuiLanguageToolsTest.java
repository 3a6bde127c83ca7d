package language;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** getResource gives the strings file's text, and the key itself for a key with no entry. */
public class GuiLanguageToolsTest {

	@Test
	public void knownKeyGivesText() {
		assertEquals("OK", GuiLanguageTools.getResource("BTN_OK"));
		assertEquals("Error", GuiLanguage.msgbox_title_error.tag_s);
	}

	@Test
	public void missingKeyGivesKey() {
		assertEquals("NO_SUCH_KEY_IN_FILE", GuiLanguageTools.getResource("NO_SUCH_KEY_IN_FILE"));
	}
}
