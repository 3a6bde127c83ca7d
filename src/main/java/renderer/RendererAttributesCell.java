/*
 * Renders a table cell as a panel holding two check boxes. The boxes are filled from a
 * NodeRuleAttr value's rule, hidden for any other value, and sit on the row's background.
 */
package renderer;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import language.GuiLanguageTools;
import node.NodeRuleAttr;

/**
 * Draws a data rule's attributes (NodeRuleAttr) as two read-only check boxes: include and recurse.
 */
public class RendererAttributesCell extends JPanel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final JCheckBox cbInclude = new JCheckBox();
	private final JCheckBox cbRecurse = new JCheckBox();

	public RendererAttributesCell() {
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
		// The boxes are transparent so the panel's selection-aware background shows through them.
		cbInclude.setOpaque(false);
		cbRecurse.setOpaque(false);
		add(cbInclude);
		add(cbRecurse);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The labels are read from the language resources on every call, not once in the
		// constructor.
		cbInclude.setText(GuiLanguageTools.getResource("CB_INCLUDE_DLG_ADD_NEW_RULE"));
		cbRecurse.setText(GuiLanguageTools.getResource("CB_RECURSE_DLG_ADD_NEW_RULE"));
		// For null or any value that is not a NodeRuleAttr, both boxes are hidden, leaving an
		// empty coloured cell.
		boolean isRule = value instanceof NodeRuleAttr;
		cbInclude.setVisible(isRule);
		cbRecurse.setVisible(isRule);
		if (isRule) {
			cbInclude.setSelected(((NodeRuleAttr) value).getRule().isInclude());
			cbRecurse.setSelected(((NodeRuleAttr) value).getRule().isRecsub());
		}
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
