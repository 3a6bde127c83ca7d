package model;

import javax.swing.table.DefaultTableModel;

/**
 * A table model that can be made read-only as a whole (setEditable) and, while editable, lets only
 * the columns flagged in editableColumns be edited (all columns when it is null).
 */
public class ModelPartialReadonlyTable extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	private final boolean[] editableColumns;
	private boolean editable = true;

	public ModelPartialReadonlyTable() {
		this(null);
	}

	public ModelPartialReadonlyTable(boolean[] editableColumns) {
		this.editableColumns = editableColumns;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if (!editable) {
			return false;
		}
		if (editableColumns == null) {
			return true;
		}
		return column < editableColumns.length && editableColumns[column];
	}
}
