/*
 * Paints a label over a background clipped to a rectangle with selected rounded corners, taking
 * the shape from RoundBoundLabelPanel.roundShape. Each setter stores its value and repaints;
 * paintComponent clips, paints the colour or the three images, then has the look-and-feel draw
 * icon and text on top.
 */
package com.rose.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label painted over a three-part background image (left cap, stretched middle, right cap;
 * top, middle, bottom when the orientation is 1 = vertical), or over its background colour when
 * it has no images, clipped to the chosen rounded corners.
 */
public class RoundBoundLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	/**
	 * Corner arc size in pixels; the setter clamps negatives to 0, which gives square corners.
	 */
	private int diameter = 0;
	private boolean leftTop = false;
	private boolean rightTop = false;
	private boolean rightBottom = false;
	private boolean leftBottom = false;
	private int orientation = 0;
	private ImageIcon leftImage = null;
	private ImageIcon midImage = null;
	private ImageIcon rightImage = null;

	public void setDiameter(int diameter) {
		this.diameter = Math.max(0, diameter);
		repaint();
	}

	public void setLeftTopRound(boolean round) {
		leftTop = round;
		repaint();
	}

	public void setRightTopRound(boolean round) {
		rightTop = round;
		repaint();
	}

	public void setRightBottomRound(boolean round) {
		rightBottom = round;
		repaint();
	}

	public void setLeftBottomRound(boolean round) {
		leftBottom = round;
		repaint();
	}

	/** 0 lays the background images out horizontally, 1 vertically. */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		repaint();
	}

	public void setLeftBackImage(ImageIcon image) {
		leftImage = image;
		repaint();
	}

	public void setMidBackImage(ImageIcon image) {
		midImage = image;
		repaint();
	}

	public void setRightBackImage(ImageIcon image) {
		rightImage = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Hints and clip go on a copy so they do not reach g, which is used again below for the
		// icon and text.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.clip(RoundBoundLabelPanel.roundShape(getWidth(), getHeight(), diameter, leftTop, rightTop, rightBottom, leftBottom));
			if (leftImage == null && midImage == null && rightImage == null) {
				if (isOpaque()) {
					g2.setColor(getBackground());
					g2.fillRect(0, 0, getWidth(), getHeight());
				}
			} else {
				paintBackImages(g2);
			}
		} finally {
			g2.dispose();
		}
		// The label itself (icon and text) draws over the background without its own fill.
		if (ui != null) {
			// Calling ui.paint instead of super.paintComponent skips ComponentUI.update, which
			// fills the whole rectangle when opaque and would cover the rounded corners; this
			// fresh copy of g has no rounded clip.
			Graphics labelGraphics = g.create();
			try {
				ui.paint(labelGraphics, this);
			} finally {
				labelGraphics.dispose();
			}
		}
	}

	private void paintBackImages(Graphics2D g2) {
		int w = getWidth();
		int h = getHeight();
		// Only 1 means vertical; any other value lays the images out horizontally. Caps keep their
		// icon size along the layout axis and are stretched across it.
		if (orientation == 1) {
			int top = (leftImage == null) ? 0 : leftImage.getIconHeight();
			int bottom = (rightImage == null) ? 0 : rightImage.getIconHeight();
			if (leftImage != null) {
				g2.drawImage(leftImage.getImage(), 0, 0, w, top, this);
			}
			if (midImage != null) {
				g2.drawImage(midImage.getImage(), 0, top, w, Math.max(0, h - top - bottom), this);
			}
			if (rightImage != null) {
				g2.drawImage(rightImage.getImage(), 0, h - bottom, w, bottom, this);
			}
		} else {
			// Example: width 200, left icon 10 wide, right 12: left cap at 0 width 10, middle at
			// 10 width 178, right cap at 188 width 12. A missing cap counts as 0, and the middle
			// width never drops below 0 when the caps are wider than the label.
			int left = (leftImage == null) ? 0 : leftImage.getIconWidth();
			int right = (rightImage == null) ? 0 : rightImage.getIconWidth();
			if (leftImage != null) {
				g2.drawImage(leftImage.getImage(), 0, 0, left, h, this);
			}
			if (midImage != null) {
				g2.drawImage(midImage.getImage(), left, 0, Math.max(0, w - left - right), h, this);
			}
			if (rightImage != null) {
				g2.drawImage(rightImage.getImage(), w - right, 0, right, h, this);
			}
		}
	}
}
