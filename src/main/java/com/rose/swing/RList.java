package com.rose.swing;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * The list of the console's value columns; its cells have a fixed height so that they line up
 * with the rows of a tree beside it.
 */
public class RList extends JList<Object> {
	private static final long serialVersionUID = 1L;

	public RList(ListModel<Object> model, int cellHeight) {
		super(model);
		setFixedCellHeight(cellHeight);
	}
}
