/*
 * A tree renderer that draws NodeViewDetailTree nodes with their own text and, where set, their
 * own icon over the default look.
 */
package renderer;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import node.NodeViewDetailTree;

/**
 * Draws a detail-pane property row: its text, and its own icon where it has one.
 */
public class RendererViewDetailTree extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof NodeViewDetailTree) {
			NodeViewDetailTree node = (NodeViewDetailTree) value;
			setText(node.getText());
			// Without a custom icon, the leaf or folder icon chosen by the superclass call stays.
			if (node.getCustomIcon() != null) {
				setIcon(node.getCustomIcon());
			}
		}
		// Unselected rows take the tree's own background rather than the renderer's default.
		setBackgroundNonSelectionColor(tree.getBackground());
		return this;
	}
}
