/*
 * Two-column table that maps source rule paths in column 0 to target paths in column 1. Each cell
 * is a RoseObject: tag_s holds the shown path, tag_b its editability, tag_i the rule id and tag_o
 * a struct_dataset_rule. installRulesAndMapPath fills rows for a mapping type and then overlays
 * saved paths, and notifyMappingTypeChanged rebuilds column 1 in place. The types are 0 (copied,
 * read-only), 1 (one editable base directory in row 0) and 2 (editable path per row). User edits
 * go through setValueAt, getMapDataSet turns the table back into rules, and CheckValidate checks
 * targets first.
 */
package panel.dataRules;

import dialog.Dlg;

import java.util.Vector;

import javax.swing.JOptionPane;

import language.GuiLanguage;
import language.GuiLanguageTools;

import struct.struct_dataset_rule;

import sys.SysTools;

import util.RoseObject;
import util.RoseString;
import util.RoseTools;

public class TableModeDataSetMap extends TableModeDataSet
{
	private static final long	serialVersionUID	= -2068848283423528737L;
	private RoseObject			objSrv1 			= new RoseObject("Server 1");
	private RoseObject			objSrc2 			= new RoseObject("Server 2");

	/**
	 * Last mapping type installed or notified; setValueAt uses it to decide whether to append the
	 * server name.
	 */
	private int					mapType;
	/**
	 * Receives fireDataSetChanged after a user edit changes a path; may be null.
	 */
	private PanelBindDataRules	parent;

	public TableModeDataSetMap(PanelBindDataRules parent)
	{
		this.parent = parent;
		this.setColumnIdentifiers(new RoseObject[]
		{ objSrv1, objSrc2 });
	}

	/**
	 * Editability comes from each cell's tag_b, so column 0 is never editable, mode 0 targets are
	 * read-only, and only row 0's target is editable in mode 1.
	 */
	public boolean isCellEditable(int row, int column)
	{
		if (!super.isCellEditable(row, column)) return false;
		// Note that the data/cell address is constant,
		// no matter where the cell appears onscreen.
		Object obj = this.getValueAt(row, column);
		if (obj instanceof RoseObject)
		{
			RoseObject mobj = (RoseObject) obj;
			System.out.println(mobj.tag_b);
			return (mobj.tag_b);
		}
		return false;

	}

	public Class<?> getColumnClass(int columnIndex)
	{
		return RoseObject.class;
	}

	public void setValueAt(Object value, int row, int col)
	{
		// In mode 1 the typed text gets the source server name and separator appended, e.g.
		// "/backup/" with server "srvA" and '/' is stored as "/backup/srvA/".
		RoseObject obj = (RoseObject) this.getValueAt(row, col);
		boolean bValueChanged = false;
		// An existing cell is updated in place, so its tag_b flag and tag_o rule are kept.
		if (obj != null)
		{
			if (!RoseString.isEqual(obj.tag_s, (value.toString())))
			{
				bValueChanged = true;
				if (1 == mapType) obj.tag_s = value.toString() + sourceSrv.getServerName() + sourceSrv.get_dir_char();
				else obj.tag_s = value.toString();
			}
			// Keeps the rule in tag_o in step with the shown path, since getMapDataSet returns
			// those rules.
			if (obj.tag_o != null && (obj.tag_o instanceof struct_dataset_rule))
			{
				((struct_dataset_rule) obj.tag_o).setPath(obj.tag_s);
			}
			super.fireTableCellUpdated(row, col);
		}
		else
		{
			// An empty cell gets a new read-only RoseObject, and this branch never notifies the
			// parent.
			String path = "";
			if (1 == mapType) path = value.toString() + sourceSrv.getServerName() + sourceSrv.get_dir_char();
			else
				path = value.toString();
			obj = new RoseObject(path, false);
			super.setValueAt(obj, row, col);
		}

		// Only a changed path on an existing cell notifies the parent panel.
		if (bValueChanged && (parent != null)) parent.fireDataSetChanged();
	}

	/**
	 * Variant used while loading saved mappings: it stores the text unchanged, without the mode-1
	 * suffix, and never notifies the parent.
	 */
	private void setValueAtEx(Object value, int row, int col)
	{
		RoseObject obj = (RoseObject) this.getValueAt(row, col);

		if (obj != null)
		{
			if (!RoseString.isEqual(obj.tag_s, (value.toString())))
			{
				obj.tag_s = value.toString();
				if (obj.tag_o != null && (obj.tag_o instanceof struct_dataset_rule))
				{
					((struct_dataset_rule) obj.tag_o).setPath(obj.tag_s);
				}
			}
			super.fireTableCellUpdated(row, col);
		}
		else
		{
			String path = "";
			path = value.toString();
			obj = new RoseObject(path, false);
			super.setValueAt(obj, row, col);
		}
	}

	/**
	 * Rebuilds every row from ruleList and then overlays ruleMap; a null ruleList leaves the table
	 * empty.
	 */
	public void installRulesAndMapPath(Vector<struct_dataset_rule> ruleList, Vector<struct_dataset_rule> ruleMap, int mapType)
	{

		this.mapType = mapType;
		// The array is reused on each pass; DefaultTableModel.addRow copies its elements into a
		// new row Vector.
		RoseObject[] data = new RoseObject[2];
		this.cleanupTableRules();

		if (ruleList == null) return;
		int i = 0;
		String tmpPath = null;
		for (i = 0; i < ruleList.size(); i++)
		{
			struct_dataset_rule rule = (struct_dataset_rule) ruleList.get(i);
			data[0] = new RoseObject(rule.getPath(), false);
			data[0].tag_o = rule.Clone();

			switch (mapType)
			{
			case 0:
				data[1] = new RoseObject(rule.getPath(), false);
				data[1].tag_o = rule.Clone();

				break;
			case 1:
				// In mode 1 only row 0 carries the editable base directory; later rows get an
				// empty, read-only target with no rule.
				if (i > 0)
				{
					data[1] = new RoseObject("", false);
					break;
				}
				// The base is the source path up to its last separator plus the source server
				// name, e.g. "/data/app/log" with server "srvA" and '/' gives "/data/app/srvA/".
				tmpPath = SysTools.substring(rule.getPath(), 0, rule.getPath().lastIndexOf(this.get_dir_char()) + 1);
				tmpPath = tmpPath + sourceSrv.getServerName() + sourceSrv.get_dir_char();
				data[1] = new RoseObject(tmpPath, true);
				data[1].tag_o = rule.Clone();
				((struct_dataset_rule) data[1].tag_o).setPath(tmpPath);
				break;
			case 2:
				data[1] = new RoseObject(rule.getPath(), true);
				data[1].tag_o = rule.Clone();

				break;
			default:
				break;

			}

			if ((data[1].tag_o instanceof struct_dataset_rule))
			{
				((struct_dataset_rule) data[1].tag_o).setUiMapRulePath(rule.getPath());
			}
			// Both cells carry the rule id; notifyMappingTypeChanged copies it from source to
			// target again.
			data[0].tag_i = data[1].tag_i = rule.ruleId;

			this.addRow(data);
		}
		// Runs after all rows exist because saved paths are placed by row index.
		_installMappingPaths(ruleMap, mapType);

		return;
	}

	private void _installMappingPaths(Vector<struct_dataset_rule> ruleMaplist, int mapType)
	{
		// A null or empty saved list leaves the default targets from installRulesAndMapPath.
		if (ruleMaplist == null || ruleMaplist.isEmpty()) return;

		int cnt1 = this.getRowCount();
		int mapCnt = ruleMaplist.size();
		RoseObject rullCell, mapCell;
		struct_dataset_rule rule, mapRule;

		switch (mapType)
		{
		case 0:
		case 2:

			// Each row takes the first saved rule whose UI map path matches the row's source path;
			// rows with no match keep their default target.
			for (int i = 0; i < cnt1; i++)
			{
				rullCell = (RoseObject) this.getValueAt(i, 0);
				rule = (struct_dataset_rule) rullCell.tag_o;
				for (int j = 0; j < mapCnt; j++)
				{
					mapRule = ruleMaplist.get(j);
					if (mapRule.isSamUIMapRulePath(rule.getPath()))
					{
						mapCell = new RoseObject(mapRule.getPath(), mapType == 2);
						mapCell.tag_o = rule.Clone();
						((struct_dataset_rule) mapCell.tag_o).setPath(mapRule.getPath());
						((struct_dataset_rule) mapCell.tag_o).setUiMapRulePath(rule.getPath());
						setValueAtEx(mapCell, i, 1);
						break;
					}
				}
			}

			break;
		case 1:
			// Mode 1 has a single base directory, so only the first saved rule is used, and it is
			// placed in row 0.
			rule = ruleMaplist.get(0);
			mapCell = new RoseObject(rule.getPath(), true);
			mapCell.tag_o = rule.clone();
			setValueAtEx(mapCell, 0, 1);
			break;
		default:
			break;
		}
	}

	public Vector<struct_dataset_rule> getMapDataSet(int mapType)
	{
		String basePath = "";
		Vector<struct_dataset_rule> list = new Vector<struct_dataset_rule>();
		int count = this.getRowCount();
		struct_dataset_rule mapRule;
		// Modes 0 and 2 return column 1's rules as stored; mode 1 builds one rule per row by
		// joining the row-0 base with each source path.
		switch (mapType)
		{
		case 0:
		case 2:
			for (int i = 0; i < count; i++)
			{
				RoseObject cellObj = (RoseObject) this.getValueAt(i, 1);
				mapRule = (struct_dataset_rule) cellObj.tag_o;
				list.add(mapRule);
			}

			break;
		case 1:
			if (count > 0)
			{
				RoseObject cellObj = (RoseObject) this.getValueAt(0, 1);
				mapRule = (struct_dataset_rule) cellObj.tag_o;
				basePath = mapRule.getPath();
				// Appends a trailing separator so the base and the source path never fuse into one
				// segment.
				if (!(basePath.endsWith(targetSrv.get_dir_char() + "")))
				{
					basePath = basePath + targetSrv.get_dir_char();
				}
			}

			for (int i = 0; i < count; i++)
			{
				mapRule = (struct_dataset_rule) ((RoseObject) this.getValueAt(i, 0)).tag_o;
				String rulePath = mapRule.getPath();
				struct_dataset_rule mapBaseRule = mapRule.Clone();
				// Windows targets drop ':' so a drive path nests under the base, e.g. "C:\data"
				// under "D:\bak\srvA\" becomes "D:\bak\srvA\C\data".
				if (targetSrv.isWindows())
				{
					rulePath = rulePath.replace(":", "");
				}
				mapBaseRule.setPath(basePath + rulePath);

				if (i == 0)
				{
					mapBaseRule.setUiMapRulePath(basePath);
				}
				list.add(mapBaseRule.Clone());
			}

			break;
		default:
			break;
		}
		return (list);

	}

	public boolean checkMapPaths(int mapType)
	{
		int count = 0;
		switch (mapType)
		{
		case 0:
			count = this.getRowCount();
			break;
		case 1:
			count = 1;
			break;
		case 2:
			count = this.getRowCount();
			break;
		default:
			break;
		}

		// Returns true for every mapType, so the last step of CheckValidate always passes.
		return (true);
	}

	/**
	 * Resets column 1 from column 0 for the new mode, so targets the user edited earlier are
	 * discarded.
	 */
	public void notifyMappingTypeChanged(int mapType)
	{
		int cnt = this.getRowCount();
		RoseObject source, target;
		this.mapType = mapType;
		for (int i = 0; i < cnt; i++)
		{
			source = (RoseObject) this.getValueAt(i, 0);
			target = (RoseObject) this.getValueAt(i, 1);
			if (source == null || target == null) continue;
			target.tag_s = source.tag_s;
			switch (mapType)
			{
			case 0:
				target.tag_b = false;
				target.tag_i = source.tag_i;
				break;
			case 1:
				if (i > 0)
				{
					target.tag_s = "";
					target.tag_b = false;
					break;
				}
				// Uses the source's last separator index on the target text, which equals the
				// source text at this point.
				target.tag_s = SysTools.substring(target.tag_s, 0, source.tag_s.lastIndexOf(this.get_dir_char()) + 1);
				target.tag_s = target.tag_s + sourceSrv.getServerName() + sourceSrv.get_dir_char();
				target.tag_b = true;
				target.tag_i = source.tag_i;
				break;
			case 2:
				target.tag_b = true;
				target.tag_i = source.tag_i;
				break;
			default:
				break;
			}
			// Rows blanked by an earlier mode-1 pass have no rule, so modes 0 and 2 give them a
			// clone of the source rule.
			if ((mapType == 0 || mapType == 2) && !(target.tag_o instanceof struct_dataset_rule) && (source.tag_o instanceof struct_dataset_rule))
			{
				target.tag_o = ((struct_dataset_rule) source.tag_o).Clone();
				((struct_dataset_rule) target.tag_o).setUiMapRulePath(((struct_dataset_rule) source.tag_o).getPath());
			}
			if ((target.tag_o instanceof struct_dataset_rule))
			{
				((struct_dataset_rule) target.tag_o).setPath(target.tag_s);
			}
		}

		// Cells changed in place without model events, so the table is repainted; setOwnerTable
		// must have been called first.
		this.ownerTable.repaint();
	}

	public boolean CheckValidate(int mapType, boolean bShowMsg)
	{
		// Turns checkTargetPaths codes into messages: 1 an empty or invalid target, 2 overlapping
		// targets, 3 the same server in mode 0, and 4 a target inside a source path on the same
		// server.
		switch (this.checkTargetPaths(mapType))
		{
		case 0:

			break;
		case 1:
		{
			String title = GuiLanguage.msgbox_title_error.toString();
			String message = GuiLanguageTools.getResource("MSGBOX_OBJECT_INVALID_TARGET_PATH");
			// Falls back to built-in English text when a resource is missing.
			if (RoseTools.IsNull(title) || RoseTools.IsNull(message))
			{
				title = "Waring";
				message = "Invalid target path you specified.";
			}
			// bShowMsg only suppresses the dialog; focus still returns to the table and false is
			// returned.
			if (bShowMsg) JOptionPane.showMessageDialog(this.ownerTable, message, title, JOptionPane.ERROR_MESSAGE);
			this.ownerTable.requestFocus();

			return (false);
		}
		case 2:
		{
			String title = GuiLanguageTools.getResource("MSGBOX_TITLE_OVERLAP_TARGET_PATH");
			String message = GuiLanguageTools.getResource("MSGBOX_OBJECT_OVERLAP_TARGET_PATH");
			if (RoseTools.IsNull(title) || RoseTools.IsNull(message))
			{
				title = "Warning";
				message = "Some target paths were overlapped you specified.\nwould you don't care it?";
			}
			// The overlap confirmation is shown whatever bShowMsg is; any reply other than 0
			// rejects the paths.
			int reply = Dlg.showConfirm(this.ownerTable, message, 0, title, 0, 2);
			if (reply != 0)
			{
				this.ownerTable.requestFocus();
				return (false);
			}

			break;
		}
		case 3:
		{
			String title = GuiLanguage.msgbox_title_error.toString();
			String message = GuiLanguageTools.getResource("MSGBOX_OBJECT_SOURCE_AND_TARGET_SERVER_SAME_CANNOT_1-1_MAP_MODE");
			if (RoseTools.IsNull(title) || RoseTools.IsNull(message))
			{
				title = "Error";
				message = "Source and target is same server can not select 1-1 map model";
			}
			if (bShowMsg) JOptionPane.showMessageDialog(this.ownerTable, message, title, JOptionPane.ERROR_MESSAGE);
			this.ownerTable.requestFocus();

			return (false);
		}
		case 4:
		{
			String title = GuiLanguageTools.getResource("MSGBOX_TITLE_INVALID_TARGET_PATH");
			String message = GuiLanguageTools.getResource("MSGBOX_INVALID_TARGET_PATH");
			if (RoseTools.IsNull(title) || RoseTools.IsNull(message))
			{
				title = "Error";
				message = "Source server is same as target,some target path is include in source path,or is child of some source path.";
			}
			if (bShowMsg) JOptionPane.showMessageDialog(this.ownerTable, message, title, JOptionPane.ERROR_MESSAGE);
			this.ownerTable.requestFocus();
			return (false);
		}
		default:
			break;
		}

		// path mapping
		if (!this.checkMapPaths(mapType)) return (false);
		return (true);
	}

	/**
	 * Returns the first problem found, in this order: 1 an empty target, 2 overlap, then 3 or 4
	 * for same-server conflicts; 0 means none.
	 */
	private int checkTargetPaths(int mapType)
	{
		int count = 0;
		RoseObject cell_1, cell_2;
		if (mapType == 1)
		{
			// Mode 1 needs a non-empty base in row 0, because the other rows hold empty targets.
			if (this.getRowCount() == 0) { return (1); }
			cell_1 = (RoseObject) this.getValueAt(0, 1);
			if (RoseTools.IsNull(cell_1.tag_s)) { return (1); }
		}

		count = this.getRowCount();
		// all overlap check
		if (mapType == 2)
        {
		        // Two targets overlap when either contains the other as a substring, ignoring case
		        // when osType is 0, e.g. "/a/b" and "/a/b/c".
		        for (int i = 0; i < count; i++)
		        {
		                cell_1 = (RoseObject) this.getValueAt(i, 1);
		                // empty cell
		                if (RoseTools.IsNull(cell_1.tag_s)) { return (1); }
		                for (int j = i + 1; j < count; j++)
		                {
		                        cell_2 = (RoseObject) this.getValueAt(j, 1);
		                        if (RoseTools.IsNull(cell_2.tag_s)) return (1);
		                        if (osType == 0)
		                        {
		                                if ((cell_1.tag_s.toLowerCase().indexOf(cell_2.tag_s.toLowerCase())) != -1 || (cell_2.tag_s.toLowerCase().indexOf(cell_1.tag_s.toLowerCase())) != -1)
		                                { return (2); }
		                        }
		                        else if ((cell_1.tag_s.indexOf(cell_2.tag_s)) != -1 || (cell_2.tag_s.indexOf(cell_1.tag_s)) != -1)
		                        { return (2); }
		                }
		        }
        }

		// source cannot map to sub path of source
		if ((sourceSrv.get_server_io_id()) == (targetSrv.get_server_io_id()))
		{
			// When both sides share the same server I/O id, mode 0 fails at once with 3. Otherwise
			// any target containing any source path gives 4.
			if (mapType == 0) { return (3); }
			for (int i = 0; i < count; i++)
			{
				cell_2 = (RoseObject) this.getValueAt(i, 1);
				for (int j = 0; j < count; j++)
				{
					cell_1 = (RoseObject) this.getValueAt(j, 0);
					if (osType == 0)
					{
						if ((cell_2.tag_s.toLowerCase().indexOf(cell_1.tag_s.toLowerCase())) != -1) { return (4); }
					}
					else
					{
						if ((cell_2.tag_s.indexOf(cell_1.tag_s)) != -1) return (4);
					}
				}
				// In mode 1 only row 0 holds a target, so checking stops after the first row.
				if (mapType == 1) { return (0); }
			}
		}
		return (0);
	}

}
