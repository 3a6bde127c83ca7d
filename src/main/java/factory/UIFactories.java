package factory;

import java.awt.Color;

import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Makes the Swing UI delegates of the flat OEM look.
 */
public class UIFactories {

	private UIFactories() {
	}

	/** A basic tree UI whose connecting lines have the given colour. */
	public static TreeUI createBasicTreeUI(final Color lineColor) {
		return new BasicTreeUI() {
			@Override
			protected void installDefaults() {
				super.installDefaults();
				setHashColor(lineColor);
			}
		};
	}

	/** The basic tabbed-pane UI, flat, in place of the look-and-feel's own. */
	public static TabbedPaneUI createTabedPanelUI() {
		return new BasicTabbedPaneUI();
	}
}
