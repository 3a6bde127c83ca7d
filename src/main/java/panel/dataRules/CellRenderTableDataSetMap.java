package panel.dataRules;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of the source column of a mapped dataset table: the source path, wrapped over the tall
 * rows the path editor needs, in the owner table's colours.
 */
public class CellRenderTableDataSetMap extends JTextArea implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final JTable owner;

	public CellRenderTableDataSetMap(JTable owner) {
		this.owner = owner;
		setLineWrap(true);
		setWrapStyleWord(false);
		setEditable(false);
		setFont(owner.getFont());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		String text = (null == value) ? "" : value.toString();
		setText(text);
		setToolTipText(text.isEmpty() ? null : text);
		setForeground(isSelected ? owner.getSelectionForeground() : owner.getForeground());
		setBackground(isSelected ? owner.getSelectionBackground() : owner.getBackground());
		return this;
	}
}
