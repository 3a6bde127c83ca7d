package oem.utils;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Helpers for the small undecorated dialogs drawn over a background image: dragging the window by
 * its background and letting the image show through the content.
 */
public class HikMiniTools {

	/**
	 * Lets the user move the undecorated window by dragging panel; point keeps where the drag began
	 * inside the window.
	 */
	public static void doDrag(JPanel panel, final Window window, final Point point) {
		MouseAdapter adapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				point.setLocation(e.getX(), e.getY());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				Point location = window.getLocation();
				window.setLocation(location.x + e.getX() - point.x, location.y + e.getY() - point.y);
			}
		};
		panel.addMouseListener(adapter);
		panel.addMouseMotionListener(adapter);
	}

	/**
	 * Makes panel and every panel inside it transparent, so the background image stays visible.
	 */
	public static void initComponentStyle(JPanel panel) {
		panel.setOpaque(false);
		for (Component c : panel.getComponents()) {
			if (c instanceof JPanel) {
				initComponentStyle((JPanel) c);
			}
		}
	}
}
