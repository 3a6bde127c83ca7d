/*
 * Frames a component with up to eight images. getBorderInsets takes each side's thickness from the
 * widest or tallest image on that side plus its gap, and paintBorder recomputes those insets on
 * every paint to size each slot. Corners are therefore stretched to the largest image of their row
 * and column, and the edges fill the space between the corners.
 */
package com.rose.borders;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.border.AbstractBorder;

/**
 * A border drawn from eight images (any may be null): the four corners and the four edges, the
 * edges stretched along the sides. Its insets are the image sizes plus the gaps, also when the
 * images are not drawn.
 */
public class ShadowBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;

	private final ImageIcon top;
	private final ImageIcon topRight;
	private final ImageIcon right;
	private final ImageIcon bottomRight;
	private final ImageIcon bottom;
	private final ImageIcon bottomLeft;
	private final ImageIcon left;
	private final ImageIcon topLeft;
	private int topGap = 0;
	private int rightGap = 0;
	private int bottomGap = 0;
	private boolean drawIcon = true;

	/** The images clockwise from the top edge. */
	public ShadowBorder(ImageIcon top, ImageIcon topRight, ImageIcon right, ImageIcon bottomRight,
			ImageIcon bottom, ImageIcon bottomLeft, ImageIcon left, ImageIcon topLeft) {
		this.top = top;
		this.topRight = topRight;
		this.right = right;
		this.bottomRight = bottomRight;
		this.bottom = bottom;
		this.bottomLeft = bottomLeft;
		this.left = left;
		this.topLeft = topLeft;
	}

	public void setTopGap(int gap) {
		topGap = gap;
	}

	public void setRightGap(int gap) {
		rightGap = gap;
	}

	public void setBottomGap(int gap) {
		bottomGap = gap;
	}

	public void setIsDrawIcon(boolean draw) {
		drawIcon = draw;
	}

	private static int w(ImageIcon icon) {
		return (icon == null) ? 0 : icon.getIconWidth();
	}

	private static int h(ImageIcon icon) {
		return (icon == null) ? 0 : icon.getIconHeight();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Example: topLeft 6 high, top 4, topRight 8 and topGap 2 give a top inset of 10.
		insets.top = Math.max(h(topLeft), Math.max(h(top), h(topRight))) + topGap;
		insets.right = Math.max(w(topRight), Math.max(w(right), w(bottomRight))) + rightGap;
		insets.bottom = Math.max(h(bottomLeft), Math.max(h(bottom), h(bottomRight))) + bottomGap;
		// The left side has no gap setting, so its inset is the widest left-column image only.
		insets.left = Math.max(w(topLeft), Math.max(w(left), w(bottomLeft)));
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (!drawIcon) {
			return;
		}
		Insets in = getBorderInsets(c);
		// Clamped at 0 so a component smaller than its insets gets empty edge slots, which draw
		// then skips.
		int innerW = Math.max(0, width - in.left - in.right);
		int innerH = Math.max(0, height - in.top - in.bottom);
		int topY = y + topGap;
		// The top gap lies above the top images, but the bottom and right gaps lie between the
		// content and the images. With height 100, a bottom image 5 high and bottomGap 3, the
		// bottom images fill the last 5 rows from y + 95.
		int bottomY = y + height - in.bottom + bottomGap;
		int rightX = x + width - in.right + rightGap;
		draw(c, g, topLeft, x, topY, in.left, in.top - topGap);
		draw(c, g, top, x + in.left, topY, innerW, in.top - topGap);
		draw(c, g, topRight, rightX, topY, in.right - rightGap, in.top - topGap);
		draw(c, g, right, rightX, y + in.top, in.right - rightGap, innerH);
		draw(c, g, bottomRight, rightX, bottomY, in.right - rightGap, in.bottom - bottomGap);
		draw(c, g, bottom, x + in.left, bottomY, innerW, in.bottom - bottomGap);
		draw(c, g, bottomLeft, x, bottomY, in.left, in.bottom - bottomGap);
		draw(c, g, left, x, y + in.top, in.left, innerH);
	}

	private static void draw(Component c, Graphics g, ImageIcon icon, int x, int y, int width, int height) {
		// Nothing is drawn for a missing image or an empty slot.
		if (icon != null && width > 0 && height > 0) {
			g.drawImage(icon.getImage(), x, y, width, height, c);
		}
	}
}
