/*
 * Paints an optional background image scaled to the panel's current size beneath its children;
 * setting the image repaints the panel.
 */
package com.rose.swing;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel with a background image stretched over it.
 */
public class ImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private ImageIcon background = null;

	public void setBakgroudImgae(ImageIcon image) {
		background = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (background != null) {
			// Drawn after super so the image covers the normal background fill; passing this lets
			// the panel repaint once the image finishes loading.
			g.drawImage(background.getImage(), 0, 0, getWidth(), getHeight(), this);
		}
	}
}
