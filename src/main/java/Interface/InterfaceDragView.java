package Interface;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A view that paints its drag image on the target component while it is dragged by dx, dy.
 */
public interface InterfaceDragView {
	public void drawDragView(Component com, Graphics g, int dx, int dy);
}
