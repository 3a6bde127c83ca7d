/*
 * A Swing window that lists the recovery connections of one IO server, optionally narrowed to one
 * job name, and lets the user start, stop, delete or clear them. initialize stores the server and
 * job name and fills the table, and msgReceived repeats the same refresh when message code 4107
 * names this server's IO id. A refresh copies the connection vector and drops non-recovery and
 * non-matching entries. It then pairs each remaining entry with its source and target status in a
 * map keyed by connection id, and merges that map into the table model on the event thread. Column
 * 0 of each row holds a RoseObject with the connection id, state, mark bits and paired data, which
 * the button handlers read back.
 */
package gui;

import Interface.LangauageObserver;

import dialog.Dlg;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import msg.MsgParam;

import server.IOServer;
import server.PrServerCmdResult;

import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_target_connection_status;

import sys.RoseSys;
import sys.SysDefine;
import sys.SysTools;

import util.RoseObject;
import util.RoseString;

final class GuiRecoveryCnnList extends JFrame implements ActionListener, ListSelectionListener, LangauageObserver, GuiManager.MsgListener{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Handed back to the destroy listener when the window is disposed.
	 */
	private String key = null ;
	private GuiManager.GuiDestroyListener listener = null;
	private JTable tbCnnList = new JTable();
	/**
	 * Model behind tbCnnList; installLanguage sets its column identifiers, and every handler reads
	 * the RoseObject kept in column 0.
	 */
	private ModelPartialReadonlyTable mode = new ModelPartialReadonlyTable(null);

	private JButton btnStart = new JButton();
	private JButton btnStop = new JButton();
	private JButton btnDel = new JButton();
	private JButton btnClear = new JButton();
	private JButton btnClose = new JButton();
	
	/**
	 * Set by initialize, which must run before any button or message handling uses it.
	 */
	private IOServer curSrv = null;
	/**
	 * Job name filter; null shows every recovery connection.
	 */
	private String jobName = null;
	private String titleSuffix = "";

	public GuiRecoveryCnnList(String key, String titleSuffix) {
		this.key = key;
		this.titleSuffix = titleSuffix;
		// Components are laid out, then configured, then labelled; the model gets its columns only
		// when installLanguage sets the identifiers.
		installComponents();
		initComponents();
		installLanguage();
	}
	
	public void initialize(IOServer ioSrv, String jobName) {
		curSrv = ioSrv;
		this.jobName = jobName;
		// Fills the table from the server's current connection list; later updates arrive through
		// msgReceived.
		refresh(ioSrv.get_model().get_connection_list());
	}
	
	public void setGuiDestroyListener(GuiManager.GuiDestroyListener l) {
		listener = l;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == btnStart) {  // 启动
			doStartCnn(curSrv);
		}
		else if (source == btnStop) { // stop
			doStopCnn(curSrv);
		}
		else if (source == btnDel) { // delete 
			// doDeleteCnn returns the deleted row's index, or -1 when the user cancels, nothing is
			// selected or a server call fails; the row leaves the model only on success.
			int selRow = doDeleteCnn();
			if (-1 != selRow) {
				mode.removeRow(selRow);
			}
		}
		else if (source == btnClear) { // clear
			// A return of 0 from showConfirm counts as confirmation; any other value cancels.
			int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("CFM_CLS_COMPLETED_CNN"));
			if (0 != ret) {
				return ;
			}
			clearCompletedConnection();
		}
		else if (source == btnClose) {
			dispose();
		}
	}
	
	/**
	 * Asks for confirmation, then deletes the selected connection by its id (tag_i cast to short)
	 * on the current server. It then looks up the server of the row's target host and deletes the
	 * connection of the same name there. When the current server is offline or a call returns
	 * nonzero, an error is shown and -1 returned. If only the second delete fails, the first has
	 * already taken effect and the row remains.
	 */
	private int doDeleteCnn() {
		int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("CFM_DEL_CNN"));
		if (0 != ret) {
			return -1;
		}
		int selRow = tbCnnList.getSelectedRow();
		if (-1 == selRow) {
			return -1;
		}
		RoseObject data = (RoseObject)mode.getValueAt(selRow, 0);
		StatusRowData rowData = (StatusRowData) data.tag_o;
		if(!curSrv.is_online()){
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("WIZARD_DETAIL_INFO_SERVER_OFF_LINE_OR_HA_TROUBLE"), 0);
			return -1;
		}
		
		int errorNo = curSrv.deleteConnection((short) data.tag_i);
		if (0 != errorNo) {
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("TEXT_CMD_EXC_ERROR"), errorNo);
			return -1;
		}
		
		if (rowData != null) {
			IOServer tgtIoSrv = RoseSys.getIoServerByHostId(rowData.srcStatus
					.getTargetHostID());
			if (tgtIoSrv != null) {
				struct_connection_status cnnStatus = tgtIoSrv
						.queryConnection(rowData.srcStatus.getConnectName());
				if (cnnStatus != null) {
					errorNo = tgtIoSrv.deleteConnection(cnnStatus.getConnectID());					
					if (0 != errorNo) {
						Dlg.showErrMsg(this,GuiLanguageTools.getResource("TEXT_CMD_EXC_ERROR"), errorNo);
						return -1;
					}
				}
			}
		}
		return selRow;
	}
	
	/**
	 * Sends command 58 with the selected row's connection id; the buttons change only when a later
	 * refresh shows the new state of the selected row.
	 */
	private int doStartCnn(IOServer ioSrv) {
		int selRow = tbCnnList.getSelectedRow();
		if (-1 == selRow) {
			return -1;
		}
		RoseObject data = (RoseObject)mode.getValueAt(selRow, 0);
		return executeCommand(58, data.tag_i, ioSrv); // 58 : start
	}
	
	private int doStopCnn(IOServer ioSrv) {
		int selRow = tbCnnList.getSelectedRow();
		if (-1 == selRow) {
			return -1;
		}
		RoseObject data = (RoseObject)mode.getValueAt(selRow, 0);
		return executeCommand(59, data.tag_i, ioSrv); // 59 : stop
	}
	
	/**
	 * Shared by start, stop and clear. An offline server shows an error and yields -1; otherwise
	 * the id is wrapped in struct_connection_id and the server's error code is returned, 0 meaning
	 * success.
	 */
	private int executeCommand(int cmd, int cnnId,IOServer ioSrv) {

		if(!ioSrv.is_online()){
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("WIZARD_DETAIL_INFO_SERVER_OFF_LINE_OR_HA_TROUBLE"), 0);
			return -1;
		}
		struct_connection_id param = new struct_connection_id();
		param.setConnID(cnnId);
		PrServerCmdResult result = ioSrv.executeCommand(cmd, param);
		return result.getError();
	}
	
	/**
	 * For each row whose mark bits say recovery finished, sends clear (60) to the current server,
	 * removes the row, then clears the connection of the same name on the target host's server if
	 * one is found. A failed clear on the current server shows an error and stops the pass, and
	 * rows removed before it stay removed.
	 */
	private void clearCompletedConnection() {
		IOServer otherSrv = null;
		// Walking from last to first keeps removeRow(i) from shifting rows not yet visited.
		for (int i = tbCnnList.getRowCount() - 1; i >= 0; i--) {
			RoseObject obj = (RoseObject) mode.getValueAt(i, 0);
			StatusRowData rowData = (StatusRowData) obj.tag_o;
			if (rowData != null) {
				otherSrv = RoseSys.getIoServerByHostId(rowData.srcStatus
						.getTargetHostID());
			}
			// extend holds the mark bits stored as an Integer by convert2RowData.
			int markBit = (Integer) obj.extend;
			if (struct_connection_status.isRecoverFinished(markBit)) {
				int errNo = executeCommand(60, obj.tag_i, curSrv);// 60: clear
				if (0 != errNo) {
					Dlg.showErrMsg(this, GuiLanguageTools.getResource("TEXT_CMD_EXC_ERROR"), errNo);
					return ;
				}
				mode.removeRow(i);
				if (errNo != 0) {
					Dlg.showErrMsg(this, GuiLanguageTools.getResource("TEXT_CMD_EXC_ERROR"), errNo);
				}
				if(otherSrv != null){
					struct_connection_status cnnStatus = otherSrv.queryConnection(rowData.srcStatus.getConnectName());
					if(cnnStatus != null){
						errNo = executeCommand(60, cnnStatus.getConnectID(), otherSrv);
					}
				}
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		int selRow = tbCnnList.getSelectedRow();
		if (-1 == selRow) {
			btnStart.setEnabled(false);
			btnStop.setEnabled(false);
			btnDel.setEnabled(false);
		} else {
			btnDel.setEnabled(true);
			refreshStartAndStopButton(selRow);
		}
	}

	/**
	 * Reads the connection state kept in tag_l: a starting connection can only be stopped and any
	 * other only started, so exactly one of the two buttons is enabled.
	 */
	private void refreshStartAndStopButton(int row) {
		RoseObject obj = (RoseObject) mode.getValueAt(row, 0);
		if (struct_connection_status.isStarting((int) obj.tag_l)) {
			btnStart.setEnabled(false);
			btnStop.setEnabled(true);
		} else {
			btnStart.setEnabled(true);
			btnStop.setEnabled(false);
		}
	}

	@Override
	public void updateLanguage() {
		installLanguage();
	}

	@Override
	public void dispose() {
		if (null != listener) {
			listener.destroying(key);
		}
		super.dispose();
	}
	
	@Override
	public void msgReceived(MsgParam arg) {
		// Only code 4107 whose tag_i equals this server's IO id refreshes the table; other
		// messages are ignored.
		if (4107 == arg._sys_msg) {
			if (arg.tag_i == curSrv.get_server_io_id()) {
				refresh(curSrv.get_model().get_connection_list());
				return;
			}
		}
	}

	/**
	 * A null vector leaves the table as it is. The copy into a LinkedList lets filtering remove
	 * entries without touching the server model's own vector.
	 */
	private void refresh(Vector<struct_connection_status> cnnStatus) {
		if (null == cnnStatus) {
			return ;
		}
		List<struct_connection_status> list = new LinkedList<struct_connection_status>(cnnStatus);
		filterByTypeAndJobName(list);
		refreshTable(convert2RowDataMap(list));
	}
	
	/**
	 * 只显示灾备恢复进度，且JobName匹配。
	 * @param list
	 */
	private void filterByTypeAndJobName(List<struct_connection_status> list) {
		// Walking backwards keeps list.remove(i) from skipping the element after a removed one.
		for (int i = list.size() - 1; i >= 0; i--) {
			struct_connection_status status = list.get(i);
			
			if (!status.isRecoveryConnection() || isFilteredByJobName(status)) {
				list.remove(i);
			}
		}
	}
	
	/**
	 * Returns true when the connection should be dropped; with no job name set, nothing is
	 * dropped. A job's connection is named after the job; the name given may also be the recovery
	 * connection's own (the recovery wizard gives that).
	 */
	private boolean isFilteredByJobName(struct_connection_status status) {
		if (null == this.jobName) {
			return false;
		}
		
		return !RoseString.isEqual(this.jobName, status.getRecoveredJobName(), false)
				&& !RoseString.isEqual(this.jobName, status.getConnectName(), false);
	}
	
	/**
	 * Builds one entry per connection, keyed by connection id. For a virtual connection the source
	 * status comes from the target host's server model and the target status from this server.
	 * Otherwise the element itself is the source, and the target status comes from the target
	 * host's server keyed by this host id. Entries without source status are skipped, and a
	 * repeated id keeps the last entry.
	 */
	private HashMap<Integer, StatusRowData> convert2RowDataMap(List<struct_connection_status> list) {
		if (list.isEmpty()) {
			return new HashMap<Integer, StatusRowData>();
		}
		HashMap<Integer, StatusRowData> rowDataMap = new HashMap<Integer, StatusRowData>(list.size());
		
		StatusRowData rowData ;
		IOServer tgtSrv ;
		String tgtHostId ;
		for (struct_connection_status elem : list) {
			rowData = new StatusRowData();
			tgtHostId = elem.getTargetHostID();
			tgtSrv = RoseSys.getServerByHostId(tgtHostId);
			if (elem.isVirtualConnet()) {
				if (null != tgtSrv) {					
					rowData.srcStatus = tgtSrv.get_model().get_source_connection(elem.getConnectName());
				}
				// In the virtual case this server is the target side, so its own name fills the
				// target host column.
				rowData.tgtSrvName = curSrv.getServerName();
				rowData.tgtStatus = curSrv.get_model().get_target_connection(tgtHostId, elem.getConnectName());
			}
			else {
				rowData.srcStatus = elem;
				if (null != tgtSrv) {					
					rowData.tgtSrvName = tgtSrv.getServerName();
					rowData.tgtStatus = tgtSrv.get_model().get_target_connection(curSrv.get_host_id(), elem.getConnectName());
				}
			}
			if (null == rowData.srcStatus) {
				continue;
			}
			rowDataMap.put((int) elem.getConnectID(), rowData);
		}
		return rowDataMap;
	}

	/**
	 * Model changes are posted to the event dispatch thread. Rows whose id is still in the map are
	 * updated in place and taken out of the map, rows with no entry are removed, and whatever
	 * remains is appended. Example: table ids {1,2}, map {2,3}: row 1 is dropped, row 2 updated,
	 * id 3 added.
	 */
	private void refreshTable(final HashMap<Integer, StatusRowData> rowDataMap) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				int selRow = tbCnnList.getSelectedRow();
				
				for (int i = mode.getRowCount() - 1; i >= 0; i--) {
					RoseObject obj = (RoseObject) mode.getValueAt(i, 0);
					StatusRowData rowData = rowDataMap.remove(obj.tag_i) ;
					if (null == rowData) {
						mode.removeRow(i);
					}
					else {						
						refreshTableRow(rowData, i);
						// Only the selected row's buttons are recomputed, since its state may have
						// changed.
						if (selRow == i) {
							refreshStartAndStopButton(i);
						}
					}
				}
				
				for (Integer key : rowDataMap.keySet()) {
					mode.addRow(convert2RowData(rowDataMap.get(key))) ;
				}
			}
		});
	}
	
	/**
	 * Writes the freshly built values cell by cell into the existing row instead of removing and
	 * re-adding it.
	 */
	private void refreshTableRow(StatusRowData rowData, int index) {
		int columnCnt = mode.getColumnCount() ;
		Object[] row = convert2RowData(rowData);
		for (int i = 0 ; i < columnCnt ; i++) {
			mode.setValueAt(row[i], index, i);
		}
	}
	
	/**
	 * The array length comes from the model's column count, so the ten cells built below assume
	 * the ten headers set in installLanguage.
	 */
	private Object[] convert2RowData(StatusRowData rowData) {
		int column = 0;
		Object[] row = new Object[mode.getColumnCount()];
		RoseObject obj = null ;
		
		// 0 时间 & 备份连接id
		obj = new RoseObject(rowData.srcStatus.getCreateTime(),
				 rowData.srcStatus.getConnectID());
		// Besides the creation time shown, column 0 carries the connection id (tag_i), state
		// (tag_l), mark bits (extend) and row data (tag_o) used by the handlers and refreshTable.
		obj.tag_l = rowData.srcStatus.connectState;
		obj.extend = rowData.srcStatus.getMarkbits();
		obj.tag_o = rowData;
		row[column++] = obj;
		
		// 1 连接名称
		row[column++] = rowData.srcStatus.getConnectName() ;
		
		// 2 目标主机
		row[column++] = rowData.tgtSrvName;
		
		// 3 速度
		row[column++] = rowData.srcStatus.getIOSpeed();
		
		// 4 连接状态
		row[column++] = rowData.srcStatus.getConnectState();
		
		// 5 剩余时间 
		row[column++] = rowData.srcStatus.getmirrorLeftTime(); 
		
		// 6, 7
		if (null == rowData.tgtStatus) {
			// Without target status the last two target columns show fixed placeholder text.
			row[column++] = "Absent";
			row[column++] = "NA";
		}
		else {			
			row[column++] = rowData.tgtStatus.getStatusString(); 
			row[column++] = SysTools.stringToMathString(rowData.tgtStatus.getPagefileUsed()) ;
		}
		
		// 8 剩余量
		row[column++] = rowData.srcStatus.getmirrorLeft();
		
		// 9 队列
		row[column++] = rowData.srcStatus.getReplicationLeft();
		
		return row;
	}
	
	/**
	 * The scroll pane spans the remaining width (gridwidth 0) and takes all resize weight; the
	 * button panel below sits at the east and does not stretch.
	 */
	private void installComponents() {
		setLayout(new GridBagLayout());
		
		JScrollPane scrolPnl = new JScrollPane() ;
		scrolPnl.getViewport().setOpaque(false);
		scrolPnl.setViewportView(tbCnnList);
		scrolPnl.setPreferredSize(new Dimension(580, 350)) ;
		add(scrolPnl, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 1
				, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 0));
		
		JPanel pnl = new JPanel();
		pnl.setOpaque(false);
		pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		pnl.add(btnStart);
		pnl.add(btnStop);
		pnl.add(btnDel);
		pnl.add(btnClear);
		pnl.add(btnClose);
		add(pnl, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
	}

	private void initComponents() {
		this.setSize(750, 450);
		// Close is the default button, so Enter closes the window when no focused component
		// consumes it.
		this.getRootPane().setDefaultButton(btnClose);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setIconImage(GuiImages.icon_prcc_title.getImage());
		
		Dimension preSize = new Dimension(80, 25) ;
		
		btnStart.setEnabled(false);
		btnStart.addActionListener(this);
		btnStart.setPreferredSize(preSize);
		
		btnStop.setEnabled(false);
		btnStop.addActionListener(this);
		btnStop.setPreferredSize(preSize);
		
		btnDel.setEnabled(false);
		btnDel.setMnemonic('D');
		btnDel.addActionListener(this);
		btnDel.setPreferredSize(preSize);
		
		btnClear.addActionListener(this);
		
		btnClose.setMnemonic('C');
		btnClose.addActionListener(this);
		btnClose.setPreferredSize(preSize);
		
		tbCnnList.setModel(mode);
		tbCnnList.setRowHeight(SysDefine.TB_ROW_HEIGHT_DEF);
		tbCnnList.getSelectionModel().addListSelectionListener(this);
		// Single selection matches the handlers, which act only on getSelectedRow.
		tbCnnList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	/**
	 * Runs at construction and on each language change, resetting title, button texts, shortcuts
	 * and column headers.
	 */
	private void installLanguage() {
		setTitle(GuiLanguageTools.getResource("DLG_CNN_RECOVERY_STAT_TITEL") + "(" + titleSuffix + ")");
		btnStart.setText(GuiLanguageTools.getResource("START_CNN"));
		btnStop.setText(GuiLanguageTools.getResource("TXT_SOFT_STOP"));
		btnDel.setText(GuiLanguageTools.getResource("BTN_DELETE"));
		btnClear.setText(GuiLanguageTools.getResource("BTN_CLEAR"));
		btnClose.setText(GuiLanguageTools.getResource("BTN_CLOSE"));
		
		MenyKey.setup(new RoseObject(btnStart, KeyEvent.VK_S));
		MenyKey.setup(new RoseObject(btnStop, KeyEvent.VK_T));
		MenyKey.setup(new RoseObject(btnDel, KeyEvent.VK_D));
		MenyKey.setup(new RoseObject(btnClear, KeyEvent.VK_R));
		
		// The header keys must stay in the same order as the cells built in convert2RowData.
		String[] strArry = new String[] {"HEADER_SNAPSHOT_CREATE_TIME", "TH_DLG_NEW_DATASET_COLUMN_NAME", 
				"TGT_HOST", "TEXT_CNNT_CONNECT_SPEED", 
				"TEXT_APP_SERVICE_GENERAL_STATE", "TEXT_CNNT_MIRROR_LEFT_TIME",
				"TEXT_CNNT_TARGET_SIDE", "TEXT_CNNT_TARGET_PAGEFILE_USED",
				"TEXT_CNNT_MIRROR_LEFT_BYTES", "TEXT_CNNT_REP_QUEUE_BYTES"};
		Object[] identifiers = new Object[strArry.length] ;
		for (int i = 0 ; i < strArry.length ; i++) {
			identifiers[i] = GuiLanguageTools.getResource(strArry[i]) ;
		}
		mode.setColumnIdentifiers(identifiers);
	}
	
	/**
	 * Pairs a connection's source-side status with its target-side status and target server name;
	 * tgtStatus and tgtSrvName may stay null.
	 */
	private class StatusRowData{
		struct_connection_status srcStatus ;
		struct_target_connection_status tgtStatus;
		String tgtSrvName ;
	}
}
