/*
 * Tests GuiConfig's static settings against a temporary file named by the console.config system
 * property, which each test sets beforehand and restores afterwards. Restore also removes the two
 * test servers from the shared in-memory list. The round trip commits values, reads the file's
 * key=value lines, changes the in-memory values and reloads to show the file's values win. Other
 * tests cover rejected values, a missing file, the line reader and parser, and logon records that
 * are never written.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The settings file: what commit writes, load reads back; the line helpers other classes use. */
class GuiConfigTest {

	private String oldPath;
	private File file;

	@BeforeEach
	void useOwnFile() throws Exception {
		// The previous value is kept so restore can put it back, or clear the property if there
		// was none.
		oldPath = System.getProperty("console.config");
		file = File.createTempFile("guiconfig", ".cfg");
		System.setProperty("console.config", file.getPath());
	}

	@AfterEach
	void restore() {
		if (null == oldPath) {
			System.clearProperty("console.config");
		} else {
			System.setProperty("console.config", oldPath);
		}
		GuiConfig.removeServer("127.0.0.1", 7001);
		GuiConfig.removeServer("127.0.0.1", 7002);
		file.delete();
	}

	@Test
	void settingsRoundTrip() throws Exception {
		double detail = GuiConfig.getDetailViewScale();
		boolean pane = GuiConfig.isDetailDisplay();
		GuiConfig.setDetailViewScale(1.5);
		GuiConfig.setViewDetailDisplay(false);
		GuiConfig.addServer("127.0.0.1", 7001);
		GuiConfig.addServer("127.0.0.1", 7002);
		// Adding 7001 a second time must not produce a second Server line.
		GuiConfig.addServer("127.0.0.1", 7001);
		GuiConfig.commit();

		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertTrue(lines.contains("DetailViewScale=1.5"), lines.toString());
		assertTrue(lines.contains("DetailDisplay=false"), lines.toString());
		assertEquals(1, lines.stream().filter("Server=127.0.0.1:7001"::equals).count(), "a server is remembered once");

		// what the next start reads
		GuiConfig.setDetailViewScale(detail);
		GuiConfig.setViewDetailDisplay(true);
		GuiConfig.removeServer("127.0.0.1", 7002);
		GuiConfig.load();
		assertEquals(1.5, GuiConfig.getDetailViewScale());
		assertFalse(GuiConfig.isDetailDisplay());
		assertTrue(GuiConfig.getServerList().contains("127.0.0.1:7001"));
		assertTrue(GuiConfig.getServerList().contains("127.0.0.1:7002"));

		// GuiConfig state outlives the test, so the original values are put back in memory.
		GuiConfig.setDetailViewScale(detail);
		GuiConfig.setViewDetailDisplay(pane);
	}

	@Test
	void badValuesKeepTheOldOnes() throws Exception {
		double thumb = GuiConfig.getThumbViewScale();
		// A negative scale and a non-number are both rejected, and comment and blank lines are
		// skipped, so the scale keeps its value.
		Files.write(file.toPath(), "# comment\n\nThumbViewScale=-2\nThumbViewScale=x\n".getBytes(StandardCharsets.UTF_8));
		GuiConfig.load();
		assertEquals(thumb, GuiConfig.getThumbViewScale());
	}

	@Test
	void noFileKeepsTheSettings() {
		// With the file gone, load leaves the server list as it was and does not create the file.
		file.delete();
		List<String> before = GuiConfig.getServerList();
		GuiConfig.load();
		assertEquals(before, GuiConfig.getServerList());
		assertFalse(file.exists(), "created on the first save only");
	}

	@Test
	void lineHelpers() throws Exception {
		// ReadLine skips blank and # lines and trims the first real one. parseLine returns the
		// trimmed text after the first '=', so "Key = a=b" gives "a=b", and a line without '='
		// gives "". At end of input ReadLine returns null.
		BufferedReader reader = new BufferedReader(new StringReader("  \n# note\n  Key = a=b  \n"));
		String line = GuiConfig.ReadLine(reader);
		assertEquals("Key = a=b", line);
		assertEquals("a=b", GuiConfig.parseLine(line));
		assertEquals("", GuiConfig.parseLine("novalue"));
		assertNull(GuiConfig.ReadLine(reader));
	}

	@Test
	void logonRecordsStayInMemory() throws Exception {
		GuiConfig.recordLogonInfo("HOST1", "admin", "secret");
		assertTrue(GuiConfig.isServerRecordeLogonInfo("HOST1"));
		assertEquals("secret", GuiConfig.getLogonPassword("HOST1"));
		GuiConfig.commit();
		assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("secret"),
				"no password is written");
		// Null user and password remove the host's record.
		GuiConfig.recordLogonInfo("HOST1", null, null);
		assertFalse(GuiConfig.isServerRecordeLogonInfo("HOST1"));
	}
}
