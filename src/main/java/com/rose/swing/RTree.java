package com.rose.swing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The tree of the console's tree panes; its rows have a fixed height so that a column beside it
 * can line up with them.
 */
public class RTree extends JTree {
	private static final long serialVersionUID = 1L;

	public RTree(TreeModel model, int rowHeight) {
		super(model);
		setRowHeight(rowHeight);
	}
}
