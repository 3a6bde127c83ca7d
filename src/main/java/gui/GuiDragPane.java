package gui;

import Interface.InterfaceDragView;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The main window's glass pane: while a job box is dragged it paints the dragged views, moved by
 * the drag offset, over the whole window.
 */
class GuiDragPane extends JComponent {

	private static final long serialVersionUID = 1L;

	private final List<InterfaceDragView> dragViews = new ArrayList<InterfaceDragView>();
	private int dx;
	private int dy;

	GuiDragPane() {
		setOpaque(false);
	}

	synchronized void setDragView(InterfaceDragView view) {
		dragViews.clear();
		dx = 0;
		dy = 0;
		dragViews.add(view);
		setVisible(true);
	}

	synchronized void addDragView(InterfaceDragView view) {
		if (null != view && !dragViews.contains(view)) {
			dragViews.add(view);
		}
	}

	synchronized void setDx(int dx) {
		this.dx = dx;
	}

	synchronized void setDy(int dy) {
		this.dy = dy;
	}

	synchronized void clearDragView() {
		dragViews.clear();
		setVisible(false);
	}

	@Override
	protected synchronized void paintComponent(Graphics g) {
		for (InterfaceDragView view : dragViews) {
			Graphics copy = g.create();
			try {
				view.drawDragView(this, copy, dx, dy);
			} finally {
				copy.dispose();
			}
		}
	}
}
