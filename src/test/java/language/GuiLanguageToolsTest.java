package language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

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

	/** Keys the job editor's tabs, the job data step and the recovery list name showed as themselves. */
	@Test
	public void shownKeysHaveTexts() {
		for (String key : new String[] { "TABTITLE_IP", "TABTITLE_SHARE_DISK", "TABTITLE_ARBITRAL_DISK", "TABTITLE_AGENT",
				"RB_NEW_CONNECTION_DELETE_ACTION_IGNORE", "TEXT_CNNT_TARGET_SIDE", "DR_REP_CNN_MODIFY_LB_CNN_NAME" }) {
			assertNotEquals(key, GuiLanguageTools.getResource(key));
		}
	}
}
