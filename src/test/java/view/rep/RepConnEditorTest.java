/*
 * Drives the connection editor opened by Rep table popup 6 on job1 and its nested dialogs: the
 * rule list, the add or modify rule dialog, and the remote directory browser. Each test walks the
 * dialog chain by pressing buttons found by their resource text and awaiting each dialog to open
 * or close. It then checks the rule table, the log lines written while OK was handled, or the
 * rules the agents saved. Helpers read tables on the Swing thread into strings, so a whole list is
 * compared in one assert. Tests that save nothing cancel every dialog they opened before ending.
 */
package view.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import dialog.DlgAddNewRule;
import dialog.DlgDefineDsRule;
import dialog.DlgRemoteDirectory;
import dialog.rep.cnn.DlgRepConnect;
import dialog.rep.cnn.TabGeneral;
import language.GuiLanguage;
import language.GuiLanguageTools;
import server.AgentProtocol;
import server.IOServer;
import struct.struct_dataset_rule;
import struct.struct_host_alias;
import util.RoseObject;

/**
 * Modify / preview of a connection (popup 6) on agent2's stopped connection job1: the editor
 * shows the connection, its rules are added (include and exclude, typed or browsed on the agent),
 * modified and removed, every path check shows its message, and OK sends 34, 74 and 51.
 */
class RepConnEditorTest {

	/**
	 * Per-test fixture; agent2 is its server 1, which holds the stopped connection job1.
	 */
	private AdminFixture fx;
	private IOServer agent2;

	@BeforeAll
	static void mainWindow() throws Exception {
		AdminFixture.startMainWindow();
	}

	@BeforeEach
	void start() throws Exception {
		fx = new AdminFixture();
		agent2 = fx.server(1);
		// The Rep table must list both agents' rows for RepTable.choose to reach either one.
		RepTable.showAllServers();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/**
	 * Shorthand for the localized text that buttons and messages are found and compared by.
	 */
	private static String res(String key) {
		return GuiLanguageTools.getResource(key);
	}

	/** Opens the editor on agent2's job1 and its rule dialog (the rules' Modify button). */
	private DlgDefineDsRule openRules(DlgRepConnect editor) throws Exception {
		// Presses the first button with the Modify text in the editor, which the tests take as the
		// rules' Modify button.
		AdminFixture.press(editor.getContentPane(), res("BTN_MODIFY"));
		return AdminFixture.awaitDialog(DlgDefineDsRule.class);
	}

	/**
	 * Column 0 is the path and column 1 the include flag. Anything but Boolean.TRUE counts as
	 * exclude, so "/data/db/tmp" with false reads "/data/db/tmp (exclude)".
	 */
	private static List<String> rulePaths(JDialog dlg) throws Exception {
		List<String> paths = new ArrayList<>();
		JTable table = AdminFixture.find(dlg.getContentPane(), JTable.class, null);
		AdminFixture.onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				paths.add(table.getValueAt(r, 0) + (Boolean.TRUE.equals(table.getValueAt(r, 1)) ? "" : " (exclude)"));
			}
		});
		return paths;
	}

	/** Adds a rule by typing it: Add, the path, include or not, OK. */
	private static DlgAddNewRule typeRule(DlgDefineDsRule rules, String path, boolean include) throws Exception {
		// Returns the add dialog without awaiting its close, because a refused path keeps it open
		// and the caller must answer the message first.
		AdminFixture.press(rules.getContentPane(), res("BTN_ADD"));
		DlgAddNewRule add = AdminFixture.awaitDialog(DlgAddNewRule.class);
		enter(add, path, include);
		return add;
	}

	/**
	 * Sets the path and the include box in one Swing-thread step, then presses OK.
	 */
	private static void enter(DlgAddNewRule add, String path, boolean include) throws Exception {
		JTextField tf = AdminFixture.find(add.getContentPane(), JTextField.class, null);
		JCheckBox cb = AdminFixture.find(add.getContentPane(), JCheckBox.class, res("CB_INCLUDE_DLG_ADD_NEW_RULE"));
		AdminFixture.onEdt(() -> {
			tf.setText(path);
			cb.setSelected(include);
		});
		AdminFixture.press(add.getContentPane(), res("BTN_OK"));
	}

	@Test
	void modifyTheConnectionAndItsRules() throws Exception {
		RepTable.choose(agent2, "job1", 6);
		DlgRepConnect editor = AdminFixture.awaitDialog(DlgRepConnect.class);
		// the General tab shows the connection (50 and 75 were read)
		assertEquals("job1", AdminFixture.find(editor.getContentPane(), JTextField.class, null).getText());

		DlgDefineDsRule rules = openRules(editor);
		// Before any change the connection has a single rule.
		assertEquals(List.of("/data/db"), rulePaths(rules));

		// an exclude rule, typed
		DlgAddNewRule add = typeRule(rules, "/data/db/tmp", false);
		AdminFixture.awaitClosed(add);
		// an include rule, browsed on the agent: / -> home
		AdminFixture.press(rules.getContentPane(), res("BTN_BROWSE"));
		DlgRemoteDirectory browse = AdminFixture.awaitDialog(DlgRemoteDirectory.class);
		JTree tree = AdminFixture.find(browse.getContentPane(), JTree.class, null);
		// Expanding row 1 adds three children, giving 5 rows; rows 2 to 4 are data, home and var,
		// so row 3 is home.
		AdminFixture.onEdt(() -> tree.expandRow(1));
		AdminFixture.await(() -> tree.getRowCount() == 5);
		List<String> names = new ArrayList<>();
		AdminFixture.onEdt(() -> {
			for (int r = 2; r < 5; r++) {
				names.add(String.valueOf(tree.getPathForRow(r).getLastPathComponent()));
			}
			tree.setSelectionRow(3);
		});
		assertEquals(List.of("data", "home", "var"), names);
		AdminFixture.press(browse.getContentPane(), res("BTN_OK"));
		add = AdminFixture.awaitDialog(DlgAddNewRule.class);
		// The browser's OK opens the add dialog with the chosen path already typed.
		assertEquals("/home", AdminFixture.find(add.getContentPane(), JTextField.class, null).getText());
		AdminFixture.press(add.getContentPane(), res("BTN_OK"));
		AdminFixture.awaitClosed(add);
		// Rules are listed in the order they were added.
		assertEquals(List.of("/data/db", "/data/db/tmp (exclude)", "/home"), rulePaths(rules));

		// the same path again is refused
		add = typeRule(rules, "/home", true);
		// A duplicate path is refused, and the add dialog stays open, so it must be cancelled.
		assertEquals(res("MSG_RULE_PATH_REPEAT"), AdminFixture.answer("OK"));
		AdminFixture.press(add.getContentPane(), res("BTN_CANCEL"));
		AdminFixture.awaitClosed(add);

		// modify /home (its options are hidden: it stays as it is), remove /data/db/tmp
		JTable table = AdminFixture.find(rules.getContentPane(), JTable.class, null);
		// Row 2 is /home.
		AdminFixture.onEdt(() -> table.setRowSelectionInterval(2, 2));
		AdminFixture.press(rules.getContentPane(), res("BTN_MODIFY"));
		add = AdminFixture.awaitDialog(DlgAddNewRule.class);
		AdminFixture.press(add.getContentPane(), res("BTN_OK"));
		AdminFixture.awaitClosed(add);
		// Row 1 is /data/db/tmp; deleting it takes the table from 3 rows to 2.
		AdminFixture.onEdt(() -> table.setRowSelectionInterval(1, 1));
		AdminFixture.press(rules.getContentPane(), res("BTN_DEL"));
		AdminFixture.await(() -> table.getRowCount() == 2);
		AdminFixture.press(rules.getContentPane(), res("BTN_OK"));
		AdminFixture.awaitClosed(rules);

		// differential verify on, delete orphans on; OK sends 34 (both sides), 74 and 51
		JCheckBox dif = AdminFixture.find(editor.getContentPane(), JCheckBox.class, res("USE_VERIFY_DIFFERENCE"));
		JCheckBox orphan = AdminFixture.find(editor.getContentPane(), JCheckBox.class, res("CB_DELORPHAN"));
		AdminFixture.onEdt(() -> {
			// Flipping each box, whatever its starting state, makes sure OK has a change to send.
			dif.setSelected(!dif.isSelected());
			orphan.setSelected(!orphan.isSelected());
		});
		// The log size before OK marks where the lines written while OK is handled begin; subList
		// keeps only those.
		int from = fx.agents.getCluster().getLog(-1).size();
		AdminFixture.press(editor.getContentPane(), res("BTN_OK"));
		AdminFixture.awaitClosed(editor);
		List<String> log = fx.agents.getCluster().getLog(-1);
		log = log.subList(from, log.size());
		assertTrue(log.stream().anyMatch(l -> l.endsWith("agent2: dataset job1 modified")), log.toString());
		// The dataset change is logged on both agents, not only on agent2.
		assertTrue(log.stream().anyMatch(l -> l.endsWith("agent1: dataset job1 modified")), log.toString());
		assertTrue(log.stream().anyMatch(l -> l.contains("differential verify of job1")), log.toString());
		assertTrue(log.stream().anyMatch(l -> l.endsWith("connection job1 modified")), log.toString());

		List<String> saved = new ArrayList<>();
		// Reads the rules agent2 saved; a rule flagged as a check point would carry the suffix and
		// fail the comparison.
		for (struct_dataset_rule r : agent2.queryDataset("job1").getDRVector()) {
			saved.add(r.getPath() + (r.isCheckPoint() ? " (check point)" : ""));
		}
		assertEquals(List.of("/data/db", "/home"), saved);
	}

	/** Many-to-many: two new rules, a target set on one; the reopened targets read as saved, and an OK with no change keeps them. */
	@Test
	void manyToManyTargetsReadBackAsSaved() throws Exception {
		RepTable.choose(agent2, "job1", 6);
		DlgRepConnect editor = AdminFixture.awaitDialog(DlgRepConnect.class);
		DlgDefineDsRule rules = openRules(editor);
		AdminFixture.awaitClosed(typeRule(rules, "/srv/app1", true));
		AdminFixture.awaitClosed(typeRule(rules, "/var/log/app2", true));
		AdminFixture.press(rules.getContentPane(), res("BTN_OK"));
		AdminFixture.awaitClosed(rules);
		// Choosing many-to-many turns the data tab's table into a per-rule target mapping.
		AdminFixture.press(editor.getContentPane(), res("RB_NEW_CONNECTION_MAPPING_MANY_TO_MANY"));
		JTable table = mapTable(editor);
		// The three rows are /data/db and the two new rules; the test waits until row 2's target
		// cell can be edited.
		AdminFixture.await(() -> table.getRowCount() == 3 && table.isCellEditable(2, 1));
		Rectangle cell = table.getCellRect(2, 1, false);
		// The click starts editing, which puts the cell's text field editor inside the table,
		// where find then locates it.
		AdminFixture.click(table, cell.x + 5, cell.y + cell.height / 2, MouseEvent.BUTTON1);
		JTextField tf = AdminFixture.find(table, JTextField.class, null);
		AdminFixture.onEdt(() -> {
			tf.setText("/backup/app2");
			// stopCellEditing commits the typed target to the table model before OK.
			table.getCellEditor().stopCellEditing();
		});
		List<String> targets = List.of("/data/db", "/srv/app1", "/backup/app2");
		// The first pass saves the edit. The second pass presses OK on the reopened editor with no
		// change, and the targets must stay the same.
		for (int pass = 0; pass < 2; pass++) {
			AdminFixture.press(editor.getContentPane(), res("BTN_OK"));
			AdminFixture.awaitClosed(editor);
			RepTable.choose(agent2, "job1", 6);
			editor = AdminFixture.awaitDialog(DlgRepConnect.class);
			JTable reopened = mapTable(editor);
			List<String> shown = new ArrayList<>();
			AdminFixture.onEdt(() -> {
				for (int r = 0; r < reopened.getRowCount(); r++) {
					shown.add(String.valueOf(reopened.getValueAt(r, 1)));
				}
			});
			assertEquals(targets, shown);
			List<String> saved = new ArrayList<>();
			// The saved targets are read from agent1's dataset, as server 0.
			for (struct_dataset_rule r : fx.server(0).queryDataset("job1").getDRVector()) {
				saved.add(r.getPath());
			}
			assertEquals(targets, saved);
		}
		AdminFixture.press(editor.getContentPane(), res("BTN_CANCEL"));
		AdminFixture.awaitClosed(editor);
	}

	/** The data tab's rule mapping table of the editor, its tab shown. */
	private static JTable mapTable(DlgRepConnect editor) throws Exception {
		JTabbedPane tabs = AdminFixture.find(editor.getContentPane(), JTabbedPane.class, null);
		// Selects tab 1 on the Swing thread before searching that tab's component for its table.
		AdminFixture.onEdt(() -> tabs.setSelectedIndex(1));
		return AdminFixture.find((Container) tabs.getComponentAt(1), JTable.class, null);
	}

	/** Add on the rules opens the rule dialog with its path field and buttons whole: the typed path shows, and a click on OK adds it. */
	@Test
	void typedRulePathShowsAndOkAddsIt() throws Exception {
		RepTable.choose(agent2, "job1", 6);
		DlgRepConnect editor = AdminFixture.awaitDialog(DlgRepConnect.class);
		DlgDefineDsRule rules = openRules(editor);
		AdminFixture.press(rules.getContentPane(), res("BTN_ADD"));
		DlgAddNewRule add = AdminFixture.awaitDialog(DlgAddNewRule.class);
		JTextField tf = AdminFixture.find(add.getContentPane(), JTextField.class, null);
		JButton ok = AdminFixture.find(add.getContentPane(), JButton.class, res("BTN_OK"));
		JButton cancel = AdminFixture.find(add.getContentPane(), JButton.class, res("BTN_CANCEL"));
		// Layout may finish after the dialog opens, so the test waits until each component shows
		// at its preferred size before clicking.
		AdminFixture.await(() -> whole(tf) && whole(ok) && whole(cancel));
		AdminFixture.click(tf, 2, 2, MouseEvent.BUTTON1);
		AdminFixture.onEdt(() -> tf.setText("/data/logs"));
		AdminFixture.await(() -> whole(tf));
		AdminFixture.click(ok, ok.getWidth() / 2, ok.getHeight() / 2, MouseEvent.BUTTON1);
		AdminFixture.awaitClosed(add);
		// The include box was left untouched, and the new rule reads as an exclude rule.
		assertEquals(List.of("/data/db", "/data/logs (exclude)"), rulePaths(rules));
		AdminFixture.press(rules.getContentPane(), res("BTN_CANCEL"));
		AdminFixture.awaitClosed(rules);
		AdminFixture.press(editor.getContentPane(), res("BTN_CANCEL"));
		AdminFixture.awaitClosed(editor);
	}

	/** c shows at its preferred size at least (a text field: its whole text). */
	private static boolean whole(JComponent c) {
		Dimension pref = c.getPreferredSize();
		// For example, a preferred width of 120 with 100 visible gives false.
		return c.getVisibleRect().width >= pref.width && c.getVisibleRect().height >= pref.height;
	}

	/** Each path check of the rule dialog shows its message and keeps the dialog open. */
	@Test
	void everyRuleCheckShowsItsMessage() throws Exception {
		RepTable.choose(agent2, "job1", 6);
		DlgRepConnect editor = AdminFixture.awaitDialog(DlgRepConnect.class);
		DlgDefineDsRule rules = openRules(editor);
		// An empty path is checked first, with its own message.
		DlgAddNewRule add = typeRule(rules, "", true);
		assertEquals(GuiLanguage.msgbox_rule_path_is_null.tag_s, AdminFixture.answer("OK"));
		// Each case pairs a path with the message it must raise; the last path is 256 characters
		// long, a slash and 255 letters.
		Object[][] cases = {
				{ "data/x", GuiLanguage.msgbox_invalid_rule_path.tag_s },
				{ "/data/(x", GuiLanguage.msgbox_character_pair_error.tag_s },
				{ "/data/*/x", GuiLanguage.msgbox_filename_include_particular_character.tag_s },
				{ "/data\\x", GuiLanguage.msgbox_os_path_format_error.tag_s },
				{ "/" + "d".repeat(255), GuiLanguage.msg_box_rule_length.tag_s } };
		for (Object[] c : cases) {
			enter(add, (String) c[0], true);
			assertEquals(c[1], AdminFixture.answer("OK"), (String) c[0]);
			// Each refusal keeps the add dialog open, so the next case reuses it.
			assertTrue(add.isShowing());
		}
		AdminFixture.press(add.getContentPane(), res("BTN_CANCEL"));
		AdminFixture.awaitClosed(add);
		assertEquals(List.of("/data/db"), rulePaths(rules));
		AdminFixture.press(rules.getContentPane(), res("BTN_CANCEL"));
		AdminFixture.awaitClosed(rules);
		AdminFixture.press(editor.getContentPane(), res("BTN_CANCEL"));
		AdminFixture.awaitClosed(editor);
		// Every dialog was cancelled, so no agent logged a modification.
		assertFalse(fx.agents.getCluster().getLog(-1).stream().anyMatch(l -> l.contains("modified")));
	}

	/** OK with differential verify changed that the agent refuses (another console deleted the connection): the error shows and the editor stays open. */
	@Test
	void refusedVerifyChangeShowsAndKeepsTheEditor() throws Exception {
		RepTable.choose(agent2, "job1", 6);
		DlgRepConnect editor = AdminFixture.awaitDialog(DlgRepConnect.class);
		JCheckBox dif = AdminFixture.find(editor.getContentPane(), JCheckBox.class, res("USE_VERIFY_DIFFERENCE"));
		AdminFixture.onEdt(() -> dif.setSelected(!dif.isSelected()));
		// The connection is deleted on the agent after the editor has opened and the box was
		// flipped, so the agent refuses the change sent on OK.
		assertEquals(AgentProtocol.ERR_OK, agent2.deleteConnection((short) agent2.get_model().get_connection_id("job1")));
		AdminFixture.press(editor.getContentPane(), res("BTN_OK"));
		assertTrue(AdminFixture.answer("OK").contains("modify dif verify failed!"));
		assertTrue(editor.isShowing());
		AdminFixture.press(editor.getContentPane(), res("BTN_CANCEL"));
		AdminFixture.awaitClosed(editor);
	}

	/** The General tab shows the connection's target by its host name when the console names that server by an alias. */
	@Test
	void targetWithAliasShowsByHostName() throws Exception {
		IOServer agent1 = fx.server(0);
		String target = agent2.getServerName();
		// Gives agent2 an alias and reloads it, so the console knows agent2 by that alias.
		assertEquals(AgentProtocol.ERR_OK, agent2.executeCommand(AgentProtocol.CMD_SET_HOST_ALIAS, new struct_host_alias("db-node-2")).getError());
		agent2.get_model().load_host_alias();
		// Opened from agent1's row, so agent1 is the source and agent2 the target.
		RepTable.choose(agent1, "job1", 6);
		DlgRepConnect editor = AdminFixture.awaitDialog(DlgRepConnect.class);
		// The first child of TabGeneral holds the combo boxes; each selected item is a RoseObject
		// whose tag_s is compared, source first and then target.
		Container general = (Container) AdminFixture.find(editor.getContentPane(), TabGeneral.class, null).getComponent(0);
		List<Object> chosen = new ArrayList<>();
		AdminFixture.onEdt(() -> {
			for (java.awt.Component c : general.getComponents()) {
				if (c instanceof JComboBox) {
					chosen.add(((RoseObject) ((JComboBox<?>) c).getSelectedItem()).tag_s);
				}
			}
		});
		assertEquals(List.of(agent1.getServerName(), target), chosen, "source and target");
		AdminFixture.press(editor.getContentPane(), res("BTN_CANCEL"));
		AdminFixture.awaitClosed(editor);
	}
}
