/*
 * A list renderer that keeps the default look and, for a NodeViewDetailValue, swaps in that
 * value's own text colour.
 */
package renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import node.NodeViewDetailValue;

/**
 * Draws a detail-pane value in its own colour.
 */
public class RendererViewDetailList extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Selected rows keep the selection foreground set by the superclass call.
		if (value instanceof NodeViewDetailValue && !isSelected) {
			setForeground(((NodeViewDetailValue) value).getTxtColor());
		}
		return this;
	}
}
