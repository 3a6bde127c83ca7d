package gui;

import java.util.List;

import javax.swing.AbstractButton;

import util.RoseObject;

/**
 * Gives buttons and menu items their mnemonic keys; each RoseObject pairs a component (tag_o)
 * with a key code (tag_i).
 */
public final class MenyKey {

	private MenyKey() {
	}

	public static void setup(RoseObject... items) {
		for (RoseObject item : items) {
			if (item.tag_o instanceof AbstractButton) {
				((AbstractButton) item.tag_o).setMnemonic(item.tag_i);
			}
		}
	}

	public static void setup(List<RoseObject> items) {
		setup(items.toArray(new RoseObject[0]));
	}
}
