/*
 * Read-only two-column table that lists each dataset rule's path beside a NodeRuleAttr built from
 * that rule. installDataRule replaces all rows at once, and validation always passes with an empty
 * map dataset.
 */
package panel.dataRules;

import java.util.Vector;

import language.GuiLanguageTools;

import node.NodeRuleAttr;

import struct.struct_dataset_rule;

public class TableModeDataSetAtt extends TableModeDataSet
{
	private static final long	serialVersionUID	= -7512806561172771970L;

	public TableModeDataSetAtt()
	{
		super();
		this.addColumn(GuiLanguageTools.getResource("TH_DATA_RULE_PATH"));
		this.addColumn(GuiLanguageTools.getResource("TH_DATA_RULE_ATTR"));
	}
	
	public void installDataRule(Vector<struct_dataset_rule> dsRuleVec)
	{
		// Clears existing rows so repeated calls replace the list rather than append to it.
		this.setRowCount(0);
		 for (struct_dataset_rule dsRule : dsRuleVec)
			{
				// Null entries are skipped, as are rules whose isCanMapApp is false, so the row
				// count can be smaller than the input size.
				if (dsRule == null) continue;
				if (dsRule.isCanMapApp())
				{
					NodeRuleAttr node1 = new NodeRuleAttr(dsRule);
					Vector<Object> vec = new Vector<Object>(2, 1);
					vec.add(dsRule.getPath());
					vec.add(node1);
					this.addRow(vec);
				}

			}
	 }
	
	/**
	 * Ignores the base ForceDisEditable flag entirely, so cells stay read-only even when it is
	 * false.
	 */
	public boolean isCellEditable(int row, int column)
	{		
		return false;
	}
	
	

	@Override
	public boolean CheckValidate(int mapType, boolean showMsg)
	{		
		return true;
	}
	
	@Override
	public Vector<struct_dataset_rule> getMapDataSet(int mapType)
	{		
		return new Vector<struct_dataset_rule>();
	}
	
    

}
