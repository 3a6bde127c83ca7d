package rose;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A line drawn across its bounds in the foreground colour. Slope 0 runs from bottom-left to
 * top-right, 1 from top-left to bottom-right, 2 is horizontal and 3 vertical (both centred).
 */
public class RLine extends JComponent {
	private static final long serialVersionUID = 1L;

	private int positiveSlope = 0;
	private int lineThickness = 1;

	public int getPositiveSlope() {
		return positiveSlope;
	}

	/** Throws IllegalArgumentException for a slope type other than 0 to 3. */
	public void setPositiveSlope(int slope) {
		if (slope < 0 || slope > 3) {
			throw new IllegalArgumentException("slope type " + slope);
		}
		positiveSlope = slope;
		repaint();
	}

	public int getLineThickness() {
		return lineThickness;
	}

	public void setLineThickness(int thickness) {
		lineThickness = Math.max(1, thickness);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		drawLine(g, 0, 0);
	}

	/** Draws the line at x, y on another component's graphics (the drag image). */
	public void drawView(Component com, Graphics g, int x, int y) {
		drawLine(g, x, y);
	}

	private void drawLine(Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(getForeground());
			g2.setStroke(new BasicStroke(lineThickness));
			int w = getWidth() - 1;
			int h = getHeight() - 1;
			switch (positiveSlope) {
			case 0:
				g2.drawLine(x, y + h, x + w, y);
				break;
			case 1:
				g2.drawLine(x, y, x + w, y + h);
				break;
			case 2:
				g2.drawLine(x, y + h / 2, x + w, y + h / 2);
				break;
			default:
				g2.drawLine(x + w / 2, y, x + w / 2, y + h);
				break;
			}
		} finally {
			g2.dispose();
		}
	}
}
