/*
 * Builds the rounded-corner shape used by both this panel and RoundBoundLabel, and fills the
 * panel's background in that shape when the panel is opaque; a non-opaque panel paints no
 * background of its own.
 */
package com.rose.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

/**
 * A panel whose background is painted with the chosen corners rounded (diameter 0 gives square
 * corners).
 */
public class RoundBoundLabelPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private int diameter = 0;
	private boolean leftTop = false;
	private boolean rightTop = false;
	private boolean rightBottom = false;
	private boolean leftBottom = false;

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

	@Override
	protected void paintComponent(Graphics g) {
		if (!isOpaque()) {
			return;
		}
		// super.paintComponent is not called, since it would fill the full rectangle and hide the
		// rounded corners.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(getBackground());
			g2.fill(roundShape(getWidth(), getHeight(), diameter, leftTop, rightTop, rightBottom, leftBottom));
		} finally {
			g2.dispose();
		}
	}

	/** A w x h rectangle with the flagged corners rounded by the given diameter. */
	static Shape roundShape(int w, int h, int diameter, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
		// A zero diameter, which the setters also give for negative input, returns the plain
		// rectangle.
		if (diameter <= 0) {
			return new Rectangle2D.Double(0, 0, w, h);
		}
		Area area = new Area(new RoundRectangle2D.Double(0, 0, w, h, diameter, diameter));
		// Each corner meant to stay square is filled back with an r by r square; with diameter 20
		// the arc radius is 10 and r is 11, so the square covers the whole arc.
		int r = diameter / 2 + 1;
		// Square corners are filled back in.
		if (!leftTop) {
			area.add(new Area(new Rectangle2D.Double(0, 0, r, r)));
		}
		if (!rightTop) {
			area.add(new Area(new Rectangle2D.Double(w - r, 0, r, r)));
		}
		if (!rightBottom) {
			area.add(new Area(new Rectangle2D.Double(w - r, h - r, r, r)));
		}
		if (!leftBottom) {
			area.add(new Area(new Rectangle2D.Double(0, h - r, r, r)));
		}
		return area;
	}
}
