/*
 * Builds DlgPolicy directly on GlobalFixture's job1, with the cluster ids of hosts 0 and 1, and
 * checks when OK writes the global's policy. A changed policy is written both to job1 on server 0
 * and to job2 on server 2, which raises each side's modify sign from 1 to 2. A preview dialog or
 * an unchanged policy leaves both signs at 1 and adds no agent log line. Every test uses a fresh
 * GlobalFixture, so every sign starts at 1.
 */
package dialog.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import language.GuiLanguageTools;
import manager.GlobalFixture;
import struct.StructResGlobal;

/** Job popup 118: the policy dialog saves the global's policy on both sides. */
class DlgPolicyTest {

	private GlobalFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new GlobalFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/**
	 * The flag goes straight to setGlobalCanModify; passing true gives the preview dialog, whose
	 * OK button and error-switch box are disabled.
	 */
	private DlgPolicy open(boolean preview) throws Exception {
		DlgPolicy dlg = new DlgPolicy(null);
		dlg.initialize(fx.job(0, "job1"), fx.host(0).getClusterSrvId(), fx.host(1).getClusterSrvId());
		dlg.setGlobalCanModify(preview);
		return dlg;
	}

	private static JButton ok(DlgPolicy dlg) {
		return GlobalFixture.find(dlg.getContentPane(), JButton.class, GuiLanguageTools.getResource("BTN_OK"));
	}

	@Test
	void policySavedOnBothSides() throws Exception {
		DlgPolicy dlg = open(false);
		assertTrue(ok(dlg).isEnabled());
		GlobalFixture.find(dlg.getContentPane(), JCheckBox.class, GuiLanguageTools.getResource("CB_GLOBAL_ERROR_SWITCH")).setSelected(true);
		// Choosing the other cluster's side makes job2 the default active side and clears that
		// flag on job1.
		GlobalFixture.find(dlg.getContentPane(), JRadioButton.class, "cluster2(agent3)").setSelected(true);
		ok(dlg).doClick();
		assertFalse(dlg.isDisplayable());

		StructResGlobal local = fx.job(0, "job1").getGlobal();
		StructResGlobal other = fx.job(2, "job2").getGlobal();
		assertTrue(local.isErrorSwitch());
		assertTrue(other.isErrorSwitch());
		assertFalse(local.isDefActive());
		assertTrue(other.isDefActive());
		// The sign goes from 1 to 2 on both sides, and the local global keeps the fixture's GUID.
		assertEquals(2, local.getModifySign());
		assertEquals(2, other.getModifySign());
		assertTrue(local.getGuid().isEqual(fx.global.getGuid()));
	}

	@Test
	void previewSendsNothing() throws Exception {
		DlgPolicy dlg = open(true);
		assertFalse(ok(dlg).isEnabled());
		assertFalse(GlobalFixture.find(dlg.getContentPane(), JCheckBox.class, GuiLanguageTools.getResource("CB_GLOBAL_ERROR_SWITCH")).isEnabled());
		// The log line count is taken before the click, so the check proves the preview sent
		// nothing.
		int lines = fx.agents.getCluster().getLog(-1).size();
		ok(dlg).doClick();
		assertEquals(lines, fx.agents.getCluster().getLog(-1).size());
		assertEquals(1, fx.job(0, "job1").getGlobal().getModifySign());
	}

	@Test
	void unchangedPolicyClosesWithoutSending() throws Exception {
		DlgPolicy dlg = open(false);
		ok(dlg).doClick();
		assertFalse(dlg.isDisplayable());
		// An OK with nothing changed still closes the dialog, but leaves both modify signs at 1.
		assertEquals(1, fx.job(0, "job1").getGlobal().getModifySign());
		assertEquals(1, fx.job(2, "job2").getGlobal().getModifySign());
	}
}
