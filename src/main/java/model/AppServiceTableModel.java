package model;

import javax.swing.table.DefaultTableModel;

/**
 * A table model of application services, one row each; a column's class is the class of its value
 * in the first row, so that a Boolean column shows and edits as a check box.
 */
public class AppServiceTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	public AppServiceTableModel(Object[] columns) {
		super(columns, 0);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (getRowCount() == 0 || getValueAt(0, column) == null) {
			return Object.class;
		}
		return getValueAt(0, column).getClass();
	}
}
