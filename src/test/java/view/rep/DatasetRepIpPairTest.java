/*
 * Builds the IP pair dialog on the Swing thread for servers 0 and 1, shows it without waiting, and
 * drives its lists, NAT radio button and OK button. It then reads isOk and getNewValue, or the
 * message box each refused OK shows. The list helper walks the content pane depth first, so the
 * tests take the first list found as the left side and the second as the right.
 */
package view.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgDatasetRepIPSelecte;
import gui.GuiMain;
import language.GuiLanguageTools;
import server.IOServer;
import struct.StructIpAddr;

/**
 * The connection IP pair dialog (DlgDatasetRepIPSelecte; nothing in the program opens it yet): it
 * lists each server's HA addresses, picks one of each side, or a NAT address and port, which it
 * checks.
 */
class DatasetRepIpPairTest {

	private AdminFixture fx;
	/**
	 * Dialog under test, made anew in every start; it is shown through later and then awaited, so
	 * the test thread never runs setVisible itself.
	 */
	private DlgDatasetRepIPSelecte dlg;

	@BeforeAll
	static void mainWindow() throws Exception {
		AdminFixture.startMainWindow();
	}

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
		IOServer small = fx.server(0);
		IOServer big = fx.server(1);
		// The AtomicReference carries the dialog out of the onEdt lambda, which cannot assign a
		// local.
		AtomicReference<DlgDatasetRepIPSelecte> made = new AtomicReference<>();
		AdminFixture.onEdt(() -> {
			made.set(new DlgDatasetRepIPSelecte(GuiMain.instance()));
			made.get().initialize(small, big, null);
		});
		dlg = made.get();
		AdminFixture.later(() -> dlg.setVisible(true));
		AdminFixture.await(dlg::isShowing);
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	@SuppressWarnings("unchecked")
	private JList<DlgDatasetRepIPSelecte.IpListItem> list(int index) {
		Vector<JList<?>> lists = new Vector<>();
		collect(dlg.getContentPane(), lists);
		return (JList<DlgDatasetRepIPSelecte.IpListItem>) lists.get(index);
	}

	/**
	 * Depth-first walk that adds a JList and does not search inside it; any other container is
	 * searched recursively.
	 */
	private static void collect(java.awt.Container c, Vector<JList<?>> into) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JList) {
				into.add((JList<?>) child);
			} else if (child instanceof java.awt.Container) {
				collect((java.awt.Container) child, into);
			}
		}
	}

	@Test
	void picksOneAddressOfEachServer() throws Exception {
		JList<DlgDatasetRepIPSelecte.IpListItem> left = list(0);
		JList<DlgDatasetRepIPSelecte.IpListItem> right = list(1);
		assertTrue(left.getModel().getSize() > 0 && right.getModel().getSize() > 0);
		// Picks each list's last entry; for example, a size of 3 gives index 2.
		int last = left.getModel().getSize() - 1;
		String leftIp = left.getModel().getElementAt(last).getIpAddr().getIpString();
		String rightIp = right.getModel().getElementAt(right.getModel().getSize() - 1).getIpAddr().getIpString();
		AdminFixture.onEdt(() -> {
			left.setSelectedIndex(last);
			right.setSelectedIndex(right.getModel().getSize() - 1);
		});
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.await(() -> !dlg.isShowing());
		// After OK closes the dialog, the result is accepted and the pair comes back in list
		// order, left address first.
		assertTrue(dlg.isOk());
		Vector<StructIpAddr> pair = dlg.getNewValue();
		assertEquals(leftIp, pair.get(0).getIpString());
		assertEquals(rightIp, pair.get(1).getIpString());
	}

	@Test
	void aNatAddressNeedsAValidIpAndPort() throws Exception {
		JRadioButton nat = AdminFixture.find(dlg.getContentPane(), JRadioButton.class, "NAT");
		AdminFixture.onEdt(nat::doClick);
		// With NAT chosen and the address field empty, the address check refuses first; once an
		// address is typed, the port check refuses next.
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		assertEquals(GuiLanguageTools.getResource("MSGBOX_INVALID_IP_ADDRESS"), AdminFixture.answer("OK"));
		JTextField ip = AdminFixture.find(dlg.getContentPane(), JTextField.class, null);
		AdminFixture.onEdt(() -> ip.setText("203.0.113.7"));
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		assertEquals(GuiLanguageTools.getResource("MSGBOX_INVALID_PORT"), AdminFixture.answer("OK"));
		// Both refusals leave the dialog open and not accepted.
		assertTrue(dlg.isShowing());
		assertFalse(dlg.isOk());
	}
}
