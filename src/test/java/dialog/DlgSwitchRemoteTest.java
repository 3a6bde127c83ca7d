/*
 * Exercises DlgSwitchRemote without showing it and without any agent: the IOServers are built over
 * local socket addresses only. init fills in the dialog's controls, and the test clicks the
 * buttons directly. It then reads the chosen server, the remote-data flag and whether OK
 * confirmed.
 */
package dialog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

import language.GuiLanguageTools;
import manager.GlobalFixture;
import network.SocketAddr;
import server.IOServer;

/** Job popup 114, lost source: the server that becomes the source and whether data is kept. */
class DlgSwitchRemoteTest {

	private static JButton button(DlgSwitchRemote dlg, String key) {
		return GlobalFixture.find(dlg.getContentPane(), JButton.class, GuiLanguageTools.getResource(key));
	}

	@Test
	void okGivesTheChosenServer() {
		IOServer one = new IOServer(new SocketAddr("127.0.0.1", "one", 1));
		IOServer two = new IOServer(new SocketAddr("127.0.0.1", "two", 2));
		DlgSwitchRemote dlg = new DlgSwitchRemote(null);
		dlg.init(Arrays.asList(one, two), true);
		// Before any choice, the first server in the list is selected.
		assertSame(one, dlg.getSelectedServer());
		// The radio button is found by the server's name, so its label must equal getServerName.
		GlobalFixture.find(dlg.getContentPane(), JRadioButton.class, two.getServerName()).setSelected(true);
		GlobalFixture.find(dlg.getContentPane(), JCheckBox.class, GuiLanguageTools.getResource("CB_REMOTE_DATA_USEFUL")).setSelected(false);
		button(dlg, "BTN_OK").doClick();
		assertTrue(dlg.isConfirmed());
		assertSame(two, dlg.getSelectedServer());
		assertFalse(dlg.isRemoteDataUseful());
	}

	@Test
	void cancelAndNoServerAreNotConfirmed() {
		DlgSwitchRemote dlg = new DlgSwitchRemote(null);
		dlg.init(Collections.<IOServer>emptyList(), false);
		// With an empty list, OK is disabled and only cancel can close the dialog.
		assertFalse(button(dlg, "BTN_OK").isEnabled());
		button(dlg, "BTN_CANCEL").doClick();
		assertFalse(dlg.isConfirmed());
	}
}
