/*
 * Checks PanelGlobalCnn in its two modes. Initialized with null, it counts as a new group that is
 * already changed, has an empty name, and keeps its text field disabled even after
 * setEnableState(true). Initialized with an existing group, it is unchanged until the control file
 * text is edited, and getGloablCnnStruct then returns the kept name and local connection with the
 * new file.
 */
package global_cnn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import manager.GlobalFixture;
import struct.struct_new_global_cnn;

/** The global connection panel: new groups, edited control files. */
class PanelGlobalCnnTest {

	@Test
	void newGroupIsChangedAndEmpty() {
		PanelGlobalCnn p = new PanelGlobalCnn();
		p.initialize(null);
		assertTrue(p.isNewGlobalCnn());
		assertTrue(p.isGlobalCnnParamChanged());
		assertEquals("", p.getGloablCnnStruct().getName());
		p.setEnableState(true);
		assertFalse(GlobalFixture.find(p, JTextField.class, null).isEnabled());
	}

	@Test
	void existingGroupChangesOnlyWithItsControlFile() {
		struct_new_global_cnn g = new struct_new_global_cnn();
		g.setName("GCNN_1");
		g.setLocalCnnName("job1");
		g.setControlFileName("/data/remoteControlFile");
		PanelGlobalCnn p = new PanelGlobalCnn();
		p.initialize(g);
		assertFalse(p.isNewGlobalCnn());
		assertFalse(p.isGlobalCnnParamChanged());
		// The first JTextField found is the control file field, as the struct check below
		// confirms.
		JTextField file = GlobalFixture.find(p, JTextField.class, null);
		// Editing this text alone is what turns the changed flag on.
		file.setText("/data2/remoteControlFile");
		assertTrue(p.isGlobalCnnParamChanged());
		struct_new_global_cnn out = p.getGloablCnnStruct();
		assertEquals("GCNN_1", out.getName());
		assertEquals("job1", out.getLocalCnnName());
		assertEquals("/data2/remoteControlFile", out.getControlFileName());
		p.setEnableState(false);
		assertFalse(file.isEnabled());
	}
}
