/*
 * Builds PanelGlobalPolicy and PanelGlobal directly from StructResGlobal values, with no console
 * running. updateData fills a page from a global, the test changes its controls, and buildData
 * writes them back into the struct passed in. setEnableState and
 * setAboutConnectionComponentsEnbale switch which controls can be used.
 */
package panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import language.GuiLanguageTools;
import manager.GlobalFixture;
import struct.StructResGlobal;

/** The global policy page and the General page: what they show is what they write back. */
class PanelGlobalPolicyTest {

	/**
	 * Finds a check box by its localized label, so each lookup follows the resource text and not
	 * the layout order.
	 */
	private static JCheckBox box(PanelGlobalPolicy p, String key) {
		return GlobalFixture.find(p, JCheckBox.class, GuiLanguageTools.getResource(key));
	}

	@Test
	void policyRoundTripsAndDefaultActiveGoesToOneSide() {
		StructResGlobal global = new StructResGlobal();
		global.initialize("g");
		global.setIsDefActive(true);
		global.setRepConn(true);
		global.setShutdownTake(true);
		global.setShutdownConn(true);
		PanelGlobalPolicy p = new PanelGlobalPolicy(null);
		p.updateData(global, "cluster1(agent1 & agent2)", "cluster2(agent3)");
		assertTrue(box(p, "CB_GLOBAL_SHUTDOWN_TAKE").isSelected());
		assertTrue(box(p, "CB_GLOBAL_SHUTDOWN_CNN").isEnabled());
		assertFalse(box(p, "CB_GLOBAL_SWITCH_CNN").isEnabled(), "switch connection follows error switch");

		box(p, "CB_GLOBAL_ERROR_SWITCH").setSelected(true);
		box(p, "CB_GLOBAL_SWITCH_CNN").setSelected(true);
		// Choosing the second side's radio button makes default-active false when built with true
		// and true when built with false. Exactly one side ends up default active, while both
		// sides get the same policy flags.
		GlobalFixture.find(p, JRadioButton.class, "cluster2(agent3)").setSelected(true);
		StructResGlobal local = global.clone();
		StructResGlobal other = global.clone();
		p.buildData(local, true);
		p.buildData(other, false);
		assertFalse(local.isDefActive());
		assertTrue(other.isDefActive());
		assertEquals(local.getPolicyFlag(), other.getPolicyFlag());
		assertTrue(local.isErrorSwitch() && local.isSwitchConn() && local.isShutdownTake() && local.isShutdownConn());
	}

	@Test
	void connectionFlagsNeedBoundData() {
		StructResGlobal global = new StructResGlobal();
		global.initialize("g");
		global.setShutdownTake(true);
		global.setShutdownConn(true);
		PanelGlobalPolicy p = new PanelGlobalPolicy(null);
		// With the connection controls not enabled, the shutdown-connection box is disabled.
		// buildData then writes it as false even though the struct had it set, while shutdown-take
		// keeps its value.
		p.updateData(global, "a", "b");
		assertFalse(box(p, "CB_GLOBAL_SHUTDOWN_CNN").isEnabled());
		p.buildData(global, true);
		assertTrue(global.isShutdownTake());
		assertFalse(global.isShutdownConn());

		p.setAboutConnectionComponentsEnbale(true);
		assertTrue(box(p, "CB_GLOBAL_SHUTDOWN_CNN").isEnabled());
		p.setEnableState(false);
		assertFalse(box(p, "CB_GLOBAL_SHUTDOWN_TAKE").isEnabled());
		assertFalse(box(p, "CB_GLOBAL_SHUTDOWN_CNN").isEnabled());
	}

	@Test
	void generalPageSetsTheNameOnBothSides() {
		StructResGlobal global = new StructResGlobal();
		global.initialize("old");
		StructResGlobal other = global.clone();
		PanelGlobal p = new PanelGlobal();
		p.updateData(global);
		JTextField name = GlobalFixture.find(p, JTextField.class, null);
		assertEquals("old", name.getText());
		// The name is trimmed, so " new " is stored as "new" on both structs. An all-blank name is
		// ignored and the earlier name stays.
		name.setText(" new ");
		p.buildData(global, other);
		assertEquals("new", global.getName());
		assertEquals("new", other.getName());
		name.setText("  ");
		p.buildData(global, other);
		assertEquals("new", global.getName(), "a blank name keeps the old one");
		p.setEnableState(false);
		assertFalse(name.isEditable());
	}
}
