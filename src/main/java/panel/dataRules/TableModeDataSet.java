/*
 * Base table model for data-rule tables, holding the owning JTable, the source and target IOServer
 * and an OS type, plus a flag that can force every cell read-only. initilze stores the two servers
 * and the OS type, and it must run before get_dir_char, which reads the directory separator from
 * the source server. Subclasses override the rule-installation, mapping and validation hooks. The
 * defaults here do nothing or return null, an empty Vector or false.
 */
package panel.dataRules;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import server.IOServer;

import struct.struct_dataset_rule;
import struct.struct_map_rule;

public abstract class TableModeDataSet extends DefaultTableModel
{
	private static final long	serialVersionUID	= -9166029096942421947L;
	/**
	 * When true, isCellEditable reports every cell read-only, including in subclasses that call
	 * super first.
	 */
	private boolean				ForceDisEditable	= false;

	protected JTable			ownerTable;

	protected IOServer			sourceSrv;
	protected IOServer			targetSrv;
	protected int				osType;

	public void setOwnerTable(JTable tab)
	{
		ownerTable = tab;
	}

	public Vector<struct_map_rule> getMapPath()
	{
		return null;
	}

	public void setForceDisEditable(boolean bVal)
	{
		ForceDisEditable = bVal;
	}

	public boolean isForceDisEditable()
	{
		return ForceDisEditable;
	}

	public boolean isCellEditable(int row, int column)
	{
		if (this.isForceDisEditable()) return false;
		return true;
	}

	public void cleanupTableRules()
	{
		// Drops every row but keeps the column definitions.
		setRowCount(0);
	}

	public void initilze(IOServer source, IOServer target, int os_type)
	{
		sourceSrv = source;
		targetSrv = target;
		osType = os_type;
	}

	public char get_dir_char()
	{
		// Throws NullPointerException if initilze has not yet set sourceSrv.
		return sourceSrv.get_dir_char();
	}

	public void installDataRule(Vector<struct_dataset_rule> dsRuleVec)
	{

	}

	public void installRulesAndMapPath(Vector<struct_dataset_rule> ruleList, Vector<struct_dataset_rule> ruleMap, int mapType)
	{

	}

	public Vector<struct_dataset_rule> getMapDataSet(int mapType)
	{
		return new Vector<struct_dataset_rule>();
	}

	public boolean checkMapPaths(int mapType)
	{
		return false;

	}

	public void notifyMappingTypeChanged(int mapType)
	{

	}

	public abstract boolean CheckValidate(int mapType, boolean showMsg);
}
