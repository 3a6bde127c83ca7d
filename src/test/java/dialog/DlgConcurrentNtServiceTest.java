/*
 * Opens the NT service dialog over four services with priorities 1, 2, 2 and 3. The parameter
 * selects row 1 and marks rows 1 to 2 as running together at priority 2. The tests check the list
 * getData returns after OK, and null after Cancel.
 */
package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import entities.NtService;
import language.GuiLanguageTools;

/** The job editor's NT service page: services checked in the dialog share one start priority. */
class DlgConcurrentNtServiceTest {

	/**
	 * Wrapped in an ArrayList so the list is resizable, unlike the fixed-size view from
	 * Arrays.asList.
	 */
	private static List<NtService> services() {
		return new ArrayList<>(Arrays.asList(new NtService("a", "A", 1), new NtService("b", "B", 2),
				new NtService("c", "C", 2), new NtService("d", "D", 3)));
	}

	private static DlgConcurrentNtService open(List<NtService> list) throws Exception {
		DlgConcurrentNtService.ConcurrentParam param = new DlgConcurrentNtService.ConcurrentParam();
		// Rows 1 and 2 are b and c, both at priority 2, matching the concurrent range given below.
		param.setSelectRow(1);
		param.setConcurrentPriority(2);
		param.setConcurrentStartRow(1);
		param.setConcurrentEndRow(2);
		AdminFixture.later(() -> {
			DlgConcurrentNtService dlg = new DlgConcurrentNtService(null);
			dlg.setData(param, list);
			dlg.setVisible(true);
		});
		return AdminFixture.awaitDialog(DlgConcurrentNtService.class);
	}

	/**
	 * Looks services up by name because only priorities, not the output order, are asserted. A
	 * missing name fails with that name.
	 */
	private static int priority(List<NtService> list, String name) {
		for (NtService s : list) {
			if (s.getServiceName().equals(name)) {
				return s.getPriority();
			}
		}
		throw new AssertionError(name);
	}

	@Test
	void checkedServicesRunTogetherOthersMoveAfter() throws Exception {
		DlgConcurrentNtService dlg = open(services());
		JTable table = AdminFixture.find(dlg.getContentPane(), JTable.class, null);
		// d joins b; c leaves the concurrent range and starts after it
		AdminFixture.onEdt(() -> {
			// Column 0 is the check column. Row 3 is d, which is ticked, and row 2 is c, which is
			// unticked.
			table.setValueAt(Boolean.TRUE, 3, 0);
			table.setValueAt(Boolean.FALSE, 2, 0);
		});
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_OK"));
		AdminFixture.awaitClosed(dlg);
		List<NtService> out = dlg.getData();
		assertEquals(4, out.size());
		// Trace: a keeps 1, b and the newly ticked d share 2, and c, now unticked, moves after the
		// range to 3.
		assertEquals(1, priority(out, "a"));
		assertEquals(2, priority(out, "b"));
		assertEquals(2, priority(out, "d"));
		assertEquals(3, priority(out, "c"));
	}

	@Test
	void cancelGivesNothing() throws Exception {
		DlgConcurrentNtService dlg = open(services());
		AdminFixture.press(dlg.getContentPane(), GuiLanguageTools.getResource("BTN_CANCEL"));
		AdminFixture.awaitClosed(dlg);
		// Cancel yields null, not the unchanged list.
		assertNull(dlg.getData());
	}
}
