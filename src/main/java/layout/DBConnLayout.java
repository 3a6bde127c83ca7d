package layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Lays out one panel in its container: centred at its preferred size, shrunk to fit when the
 * container is smaller. The container's size is the panel's preferred size.
 */
public class DBConnLayout implements LayoutManager {
	private final JPanel panel;

	public DBConnLayout(JPanel panel) {
		this.panel = panel;
	}

	public void addLayoutComponent(String name, Component comp) {
		// The laid-out panel is the one given to the constructor; nothing to record.
	}

	public void removeLayoutComponent(Component comp) {
		// As above: the container's children are not tracked.
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		Dimension d = panel.getPreferredSize();
		return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		Dimension d = panel.getMinimumSize();
		return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int availW = parent.getWidth() - in.left - in.right;
		int availH = parent.getHeight() - in.top - in.bottom;
		Dimension d = panel.getPreferredSize();
		int w = Math.min(d.width, availW);
		int h = Math.min(d.height, availH);
		panel.setBounds(in.left + (availW - w) / 2, in.top + (availH - h) / 2, w, h);
	}
}
