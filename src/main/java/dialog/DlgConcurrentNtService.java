/*
 * Modal dialog where the user checks which services in an ordered list should share one concurrent
 * priority; on OK it recomputes priorities from those checks. setData must run before the dialog
 * is shown, because the table model and renderer read ConcurrentParam to find the locked row. OK
 * makes three passes over the rows before, inside and after the concurrent range, adding each
 * service to a new NtServiceList. getData returns that list, or null if OK was never pressed.
 */
package dialog;

import Interface.InterfaceKeyEvent;

import entities.NtService;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import language.GuiLanguageTools;

import model.AppServiceTableModel;

import sys.RoseConst;
import sys.SysDefine;

import util.NtServiceList;

public class DlgConcurrentNtService extends JDialog implements InterfaceKeyEvent{

	private static final long serialVersionUID = 1L;

	private JButton btnOK = new JButton();
	private JButton btnCancel = new JButton();
	private JTable table = new JTable();
	/**
	 * Column 0 holds the Boolean check, column 1 the NtService and column 2 its priority;
	 * getNtService and isSelected rely on this order.
	 */
	private AppServiceTableModel dataModel;
	
	private NtServiceList ntServiceList;
	private ConcurrentParam param;
	
	public DlgConcurrentNtService(JDialog parent) {
		super(parent, GuiLanguageTools.getResource("TEXT_SET_CONCURRENCE"), true);
		setLayout(new GridBagLayout());
		installComponents();
		updateComponents();
		pack();
	}
	
	/**
	 * Rows are appended to the model, so a second call lists every service again. A row starts
	 * checked when its priority equals the concurrent priority.
	 */
	public void setData(ConcurrentParam param, List<NtService> ntServiceList) throws IllegalArgumentException {
		if (null == param) {
			throw new IllegalArgumentException("ConcurrentParam can not be null");
		}
		this.param = param;
		updateDataModelAndCache(ntServiceList);
	}
	
	public List<NtService> getData() {
		return this.ntServiceList;
	}
	
	@Override
	public void responeKeyboardEvent(int keyID, int keyCode, char keyChar, Object source) {
		if (keyID == KeyEvent.KEY_RELEASED)
			return;
		if (keyCode == KeyEvent.VK_ESCAPE) {
			cancel();
		} else if (keyCode == KeyEvent.VK_ENTER) {
			if (source == btnCancel) {
				cancel();
			} else if (source == btnOK) {
				ensure();
			}
		} else if (keyCode == KeyEvent.VK_SPACE) {
			if (source == table) {
				chaneSelectStatus();
			}
		}
	}
	
	private void chaneSelectStatus() {
		int selectRow = table.getSelectedRow();
		// Nothing is toggled when no row is selected, when the row is the locked selectRow, or
		// when column 0 is selected in the column selection model.
		if ((selectRow >= 0) && (this.param.getSelectRow() != selectRow) && !isFirstColumnSelected()) {
			boolean isSelected = (Boolean) table.getValueAt(selectRow, 0);
			table.setValueAt(!isSelected, selectRow, 0);
		}
	}
	
	private boolean isFirstColumnSelected() {
		return table.getColumnModel().getSelectionModel().isSelectedIndex(0);
	}
	
	private void updateDataModelAndCache(List<NtService> ntServiceList) {
		int ntServiceCount = ntServiceList.size();
		for (int row = 0; row < ntServiceCount; row++) {
			NtService ntService = ntServiceList.get(row);
			boolean isSelected = (ntService.getPriority() == this.param.getConcurrentPriority());
			Object[] rowData = new Object[] {isSelected, ntService, ntService.getPriority()};
			dataModel.addRow(rowData);
		}
	}
	
	private void cancel() {
		destroy();
	}
	
	private void ensure() {
		constructData();
		destroy();
	}
	
	/**
	 * Starts a fresh list on each OK. The highest priority handed out inside the range is passed
	 * on so that rows after the range are renumbered above it.
	 */
	private void constructData() {
		this.ntServiceList = new NtServiceList();
		dealBeforeConcurrentStartRowPart();
		int maxCanceledConcurrentPriority = dealBetweenConcurrentRowPart();
		dealAfterConcurrentEndRowPart(maxCanceledConcurrentPriority);
	}
	
	/**
	 * Before the range, a checked row joins the concurrent priority and an unchecked row keeps its
	 * own.
	 */
	private void dealBeforeConcurrentStartRowPart() {
		for (int row = 0; row < this.param.concurrentStartRow; row++) {
			NtService ntService = getNtService(row);
			if (isSelected(row)) {
				ntService.setPriority(this.param.concurrentPriority);
			}
			this.ntServiceList.add2FittedIndex(ntService);
		}
	}
	
	// Unchecked rows in the concurrent range get consecutive priorities after the concurrent one
	private int dealBetweenConcurrentRowPart() {
		// Checked rows in the range keep their priority. Example: with concurrent priority 3,
		// range rows 2 to 4 and rows 3 and 4 unchecked, those rows get 4 and 5 and 5 is returned;
		// if every row is checked, 3 is returned.
		int maxCanceledPriority = this.param.concurrentPriority;
		for (int row = this.param.concurrentStartRow; row <= this.param.concurrentEndRow; row++) {
			NtService ntService = getNtService(row);
			if (!isSelected(row)) {
				maxCanceledPriority++;
				ntService.setPriority(maxCanceledPriority);
			}
			this.ntServiceList.add2FittedIndex(ntService);
			
		}
		return maxCanceledPriority;
	}
	
	/**
	 * Checked rows take the concurrent priority. Unchecked rows at or below the bound are
	 * renumbered: each priority different from the last renumbered one raises the bound by one, so
	 * rows that shared a priority still share one. Example: with bound 5 and unchecked priorities
	 * 4, 4, 6, the rows become 6, 6, 7; rows above the bound keep their priority.
	 */
	private void dealAfterConcurrentEndRowPart(int maxCanceledPriority) {
		int lastPriority = 0;
		int rowCount = table.getRowCount();
		for (int row = this.param.concurrentEndRow + 1; row < rowCount; row++) {
			NtService ntService = getNtService(row);
			if (isSelected(row)) {
				ntService.setPriority(this.param.concurrentPriority);
			} else {
				int priority = ntService.getPriority();
				if (priority <= maxCanceledPriority) {
					if (lastPriority != priority) {
						lastPriority = priority;
						maxCanceledPriority++;
					}
					ntService.setPriority(maxCanceledPriority);
				}
			}
			this.ntServiceList.add2FittedIndex(ntService);
		}
	}
	
	private NtService getNtService(int row) {
		return (NtService) table.getValueAt(row, 1);
	}
	
	private boolean isSelected(int row) {
		return (Boolean) table.getValueAt(row, 0);
	}
	
	private void destroy() {
		dispose();
	}
	
	private void installComponents() {
		JScrollPane panel = new JScrollPane();
		panel.setViewportView(table);
		// The scroll pane takes the full width (gridwidth 0) and all rows but the last (gridheight
		// RELATIVE). btnOK is next-to-last in the bottom row with weightx 1.0 and an east anchor,
		// which pushes both buttons to the right edge.
		add(panel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, GridBagConstraints.RELATIVE, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 10, 10, 10), 0, 0));
		add(btnOK, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 0, 10, 0), 0, 0));
		add(btnCancel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 5, 10, 10), 0, 0));
	}
	
	private void updateComponents() {
		updateTable();
		updateButtons();
	}
	
	private void updateTable() {
		setDataModelForTable();
		setHeaderForTable();
		table.setRowHeight(SysDefine.TB_ROW_HEIGHT_DEF);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setTableColumnSize();
		// A custom renderer lets the locked row's check be drawn disabled.
		table.getColumnModel().getColumn(0).setCellRenderer(new ConcurrentRender());
	}
	
	private void setDataModelForTable() {
		Object[] columns = new Object[] {
			"", 
			GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_DISPLAY_NAME"), 
			GuiLanguageTools.getResource("STR_NT_SERVER_PRIORITY")
		};
		dataModel = new ConcurrentDataModel(columns);
		table.setModel(dataModel);
	}
	
	private void setHeaderForTable() {
		table.getTableHeader().setReorderingAllowed(false);
	}
	
	private void setTableColumnSize() {
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
	}
	
	private void updateButtons() {
		setMnemonicForButtons();
		setSizeForButtons();
		setTextForButtons();
		addListenerForButtons();
	}
	
	private void setMnemonicForButtons() {
		btnOK.setMnemonic('O');
		btnCancel.setMnemonic('C');
	}
	
	private void setSizeForButtons() {
		btnOK.setMaximumSize(RoseConst.BTN_MAX_SIZE);
		btnOK.setMinimumSize(RoseConst.BTN_MIN_SIZE);
		btnOK.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnCancel.setMaximumSize(RoseConst.BTN_MAX_SIZE);
		btnCancel.setMinimumSize(RoseConst.BTN_MIN_SIZE);
		btnCancel.setPreferredSize(RoseConst.BTN_PRE_SIZE);
	}
	
	private void setTextForButtons() {
		btnOK.setText(GuiLanguageTools.getResource("BTN_OK"));
		btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
	}
	
	private void addListenerForButtons() {
		ActionListener listener = new ConcurrentActionListener();
		btnOK.addActionListener(listener);
		btnCancel.addActionListener(listener);
	}
	
	/**
	 * Any source other than btnOK is treated as Cancel.
	 */
	private class ConcurrentActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btnOK) {
				ensure();
			} else {
				cancel();
			} 
		}
	}
	
	/**
	 * Draws the column 0 Boolean as a centred, non-opaque checkbox, so the panel's background,
	 * which follows row selection, shows through.
	 */
	private class ConcurrentRender extends JPanel implements TableCellRenderer {
		
		private static final long serialVersionUID = 1L;
		
		private JCheckBox checkBox = new JCheckBox();
		
		public ConcurrentRender() {
			setLayout(new GridBagLayout());
			add(checkBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			checkBox.setOpaque(false);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			checkBox.setSelected((Boolean) value);
			// The row at param.selectRow is drawn disabled, matching ConcurrentDataModel, which
			// refuses edits to that row.
			checkBox.setEnabled(row != param.selectRow);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			return this;
		}
		
	}

	/**
	 * Only column 0 is editable and never on param.selectRow, so the locked row's check cannot be
	 * changed by mouse either.
	 */
	private class ConcurrentDataModel extends AppServiceTableModel {

		private static final long serialVersionUID = 1L;

		public ConcurrentDataModel(Object[] columns) {
			super(columns);
		}
		
		@Override
		public boolean isCellEditable(int row, int column) {
			if (0 == column) {
				return row != param.selectRow;
			}
			return false;
		}
	}
	
	/**
	 * Indexes refer to the table rows filled by setData. concurrentStartRow to concurrentEndRow is
	 * an inclusive range, and selectRow is the row whose check stays fixed.
	 */
	public static class ConcurrentParam {
		private int selectRow;
		private int concurrentStartRow;
		private int concurrentEndRow;
		private int concurrentPriority;
		
		public int getSelectRow() {
			return this.selectRow;
		}
		public void setSelectRow(int selectRow) {
			this.selectRow = selectRow;
		}
		public int getConcurrentStartRow() {
			return this.concurrentStartRow;
		}
		public void setConcurrentStartRow(int concurrentStartRow) {
			this.concurrentStartRow = concurrentStartRow;
		}
		public int getConcurrentEndRow() {
			return this.concurrentEndRow;
		}
		public void setConcurrentEndRow(int concurrentEndRow) {
			this.concurrentEndRow = concurrentEndRow;
		}
		public int getConcurrentPriority() {
			return concurrentPriority;
		}
		public void setConcurrentPriority(int concurrentPriority) {
			this.concurrentPriority = concurrentPriority;
		}
	}
	
}
