/*
 * Shows the heartbeat paths between a source and a target server in a four-column table (name,
 * type, source endpoint, target endpoint) and lets the user add, modify and delete them. Each row
 * keeps its StructPathObject in column 0, so getPathList can rebuild the path list from the table
 * in row order. Add and modify open DlgCreateHBT with this panel as its owner; the panel
 * implements the add, modify and check operations of InterfacePrivateNet. The table model is bound
 * to the JTable only by updateTable, which runs only once both servers are known: through the
 * two-server constructor with non-null servers, or through the three-argument initialize.
 */
package panel;

import Interface.InterfacePrivateNet;

import dialog.Dlg;
import dialog.DlgCreateHBT;

import extend.comp.RLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import language.GuiLanguage;
import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import server.IOServer;

import struct.StructPathObject;
import struct.StructServerSocket;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysDefine;
import sys.SysTools;

import util.RoseObject;
import util.RoseString;
import util.RoseTools;

/**
 * 双机主备路径选择界面
 */
public class PanelSelectHBT extends JPanel implements ActionListener, ListSelectionListener, InterfacePrivateNet {

	private static final long serialVersionUID = 4126346389764695883L;

	/**
	 * Column count of every row; getRowData, both initialize methods and updateColumnModel all
	 * work with indices 0 to 3.
	 */
	private static final int COL_COUNT = 4;

	private RLabel lbDesc = new RLabel();
	private JTable tbPathList = new JTable();
	private JButton btnAdd = new JButton();
	private JButton btnModify = new JButton();
	private JButton btnDelete = new JButton();

	/**
	 * Column 0 holds a RoseObject that pairs the path name with the path object; getPathList and
	 * doModify cast it back through tag_o.
	 */
	private ModelPartialReadonlyTable tableModel = new ModelPartialReadonlyTable();
	private IOServer smSrv;// 源端服务器
	private IOServer bigSrv;// 目标端服务器
	/**
	 * doModify swaps the socket endpoints of the edited copy only when this index is 0.
	 */
	private int actSrvIndex = -1;// 从表格中选择编辑的服务器索引

	public PanelSelectHBT() {
		// With null servers, updateComponents skips updateTable, so the table has no model or
		// header until the three-argument initialize is called.
		this(null, null);
	}

	/**
	 * 主界面源目标端界面
	 * 
	 * @param smSrv
	 * @param bigSrv
	 */
	public PanelSelectHBT(IOServer smSrv, IOServer bigSrv) {
		this.smSrv = smSrv;
		this.bigSrv = bigSrv;

		// Layout is built first, then texts, listeners and, when possible, the table binding.
		installComponents();
		updateComponents();
	}

	/**
	 * @param pathList
	 */
	public void initialize(Vector<StructPathObject> pathList) {
		// Appends rows without clearing the table or binding the model. An RS232 path puts the
		// same baud prefix in both cells, e.g. baud 9600 with ports 1 and 2 gives "9600:1" and
		// "9600:2". A path that is neither socket nor RS232 leaves columns 2 and 3 null.
		for (int i = 0; i < pathList.size(); i++) {
			StructPathObject path = pathList.get(i);
			Object[] rowData = new Object[COL_COUNT];
			rowData[0] = new RoseObject(path.GetName(), path);
			rowData[1] = path.getPathTypeString();
			if (path.IsSocketType()) {
				rowData[2] = getIpAndPort((StructServerSocket) path.getSocketPath().getServerSockets().get(0));
				rowData[3] = getIpAndPort((StructServerSocket) path.getSocketPath().getServerSockets().get(1));
			} else if (path.IsRS232Type()) {
				String str = path.getSerialPath().getBandrate() + ":";
				rowData[2] = str + path.getSerialPath().getPorts()[0];
				rowData[3] = str + path.getSerialPath().getPorts()[1];
			}
			tableModel.addRow(rowData);
		}
	}

	public void initialize(Vector<StructPathObject> pathList, IOServer smSrv, IOServer bigSrv) {
		this.smSrv = smSrv;
		this.bigSrv = bigSrv;
		// Binding comes before the rows are added so the headers use the new server names.
		updateTable();
		for (int i = 0; i < pathList.size(); i++) {
			StructPathObject path = pathList.get(i);
			Object[] rowData = new Object[COL_COUNT];
			rowData[0] = new RoseObject(path.GetName(), path);
			rowData[1] = path.getPathTypeString();
			if (path.IsSocketType()) {
				rowData[2] = getIpAndPort((StructServerSocket) path.getSocketPath().getServerSockets().get(0));
				rowData[3] = getIpAndPort((StructServerSocket) path.getSocketPath().getServerSockets().get(1));
			} else if (path.IsRS232Type()) {
				// Uses getBandrateAndPort, so a port of 0 gives an empty cell instead of "9600:0".
				int baud = path.getSerialPath().getBandrate();
				rowData[2] = getBandrateAndPort(baud, path.getSerialPath().getPorts()[0]);
				rowData[3] = getBandrateAndPort(baud, path.getSerialPath().getPorts()[1]);
			}
			tableModel.addRow(rowData);
		}
	}

	/**
	 * 检查数据的有效性
	 * 
	 * @return
	 */
	public boolean checkDataValid() {
		String value;
		// An empty endpoint cell, produced by getIpAndPort or getBandrateAndPort for an unset
		// address or port, fails the check on the first such row.
		for (int i = 0; i < tableModel.getRowCount(); i++) { // 检查源端IP不允许是空的
			value = (String) tableModel.getValueAt(i, 2);
			if (RoseString.isNull(value)) {
				Dlg.showMessage(this, // "源端服务器IP不能为空"
				GuiLanguage.msgbox_source_server_ip_can_not_be_empty,
						0, GuiLanguage.msgbox_title_error, 0);
				return false;
			}
		}
		return true;
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		// Only the rows are removed; headers and the model binding stay.
		tableModel.setRowCount(0);
	}

	@Override
	public boolean addPrivateNetPath(StructPathObject path) {
		// The new row always goes at the end, and the call always reports success.
		tableModel.addRow(getRowData(path));
		return true;
	}

	@Override
	public boolean modifyPrivateNetPath(StructPathObject path) {
		// Overwrites the selected row cell by cell; doModify returns early when nothing is
		// selected, so a selection exists when its dialog calls back.
		Object[] rowData = getRowData(path);
		int selectRow = tbPathList.getSelectedRow();
		for (int i = 0; i < rowData.length; i++) {
			tableModel.setValueAt(rowData[i], selectRow, i);
		}
		return true;
	}

	@Override
	public int getPrivateNetPathCount() {
		return tableModel.getRowCount();
	}

	@Override
	public boolean checkParameter(Component c, boolean showTipBox,
			StructPathObject path, String hostName1, String hostName2, boolean isModify) {
		// Checks run in order: a space in the name, an empty name, then each known path for the
		// same name, the same priority or a shared endpoint. The first conflict found rejects the
		// path.
		int i = 0;
		String pathName = path.GetName();
		if (pathName.indexOf(" ") != -1) {// 路径名中包含空格
			if (showTipBox) {
				Dlg.showMessage(c, GuiLanguage.msg_box_path_name_not_allowd_include_space.tag_s, 0,
						GuiLanguage.msgbox_title_error.tag_s, 0);
			}
			return false;
		}
		if (pathName.equals("")) {
			if (showTipBox) {
				Dlg.showMessage(c, GuiLanguage.msg_box_path_name_is_empty_when_create_path.tag_s, 0,
						GuiLanguage.msgbox_title_error.tag_s, 0);
			}
			return false;
		}
		// Known paths are the panel's rows plus the HA path lists of both servers.
		Vector<StructPathObject> pathList = getPathList();
		RoseTools.merge(pathList, smSrv.get_model().get_ha_path_list());
		RoseTools.merge(pathList, bigSrv.get_model().get_ha_path_list());
		if (isModify) {// 如果是修改
			// Drops the row being edited so the path does not clash with itself; this relies on
			// the table rows keeping their order at the front of the merged list.
			pathList.remove(tbPathList.getSelectedRow());
		}
		// 得到源端服务器的端口名
		String preRS232Name = SysTools.getPreRS232Name(smSrv.get_server_type());

		while (i < pathList.size()) {
			StructPathObject existPath = pathList.get(i);
			if (existPath.GetName().equals(path.GetName())) {
				if (showTipBox) {
					Dlg.showMessage(c, GuiLanguage.msg_box_path_name_repeat.tag_s,
							0, GuiLanguage.msgbox_title_error.tag_s, 0);
				}
				return false;
			}
			if (existPath.getBase().getPriority() == path.getBase().getPriority()) {
				if (showTipBox) {
					Dlg.showMessage(c, GuiLanguage.msg_box_path_priorty_repeat.tag_s,
							0, GuiLanguage.msgbox_title_error.tag_s, 0);
				}
				return false;
			}
			// 是否存在端口或IP被使用的情况
			if (path.IsSocketType()) {
				// 1.先检查源端口是否被使用
				StructServerSocket existSocket = (StructServerSocket) existPath.getSocketPath().getServerSockets()
						.get(0);
				// The source endpoint (index 0) is compared first, then the target endpoint (index
				// 1). existSocket stays non-null only for the endpoint that matched, and that
				// endpoint's IP and port go into the message.
				if (!existSocket.equals(path.getSocketPath().getServerSockets().get(0))) {
					// 2.检查目标端口是否被使用
					existSocket = (StructServerSocket) existPath.getSocketPath().getServerSockets().get(1);
					if (!existSocket.equals(path.getSocketPath().getServerSockets().get(1))) {
						existSocket = null;
					}
				}
				if (null != existSocket) {
					String msg = "[IP:" + existSocket.getStringIp() + ",Port:"
							+ existSocket.getPort() + "]"
							+ GuiLanguage.msg_box_ip_repeat_when_create_path;
					Dlg.showMessage(c, msg, 0, GuiLanguage.msgbox_title_error,
							0);
					return false;
				}
			} else if (path.IsRS232Type()) {
				String msg = null;
				// An RS232 path conflicts when its source port (index 0) or its target port (index
				// 1) is already in use; the message names the server on that side.
				int existCom = existPath.getSerialPath().getPorts()[0];// 源服务器
				if (existCom == path.getSerialPath().getPorts()[0]) {
					msg = smSrv.getServerName() + ":" + preRS232Name + existCom;
				} else {
					existCom = existPath.getSerialPath().getPorts()[1];// 目标服务器
					if (existCom == path.getSerialPath().getPorts()[1]) {
						msg = bigSrv.getServerName() + ":" + preRS232Name + existCom;
					}
				}
				if (null != msg) {
					Dlg.showMessage(c, msg + " "+ GuiLanguage.msg_box_device_is_used_when_create_path,
							0, GuiLanguage.msgbox_title_error,
							0);
					return false;
				}
			}
			i++;
		}
		return true;
	}

	@Override
	public Vector<StructPathObject> getPathList() {
		// Builds a new Vector on each call, so changing the list does not change the table, but
		// the path objects in it are the same ones the rows hold.
		Vector<StructPathObject> pathList = new Vector<StructPathObject>();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			RoseObject obj = (RoseObject) tableModel.getValueAt(i, 0);
			pathList.add((StructPathObject) (obj.tag_o));
		}
		return pathList;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnAdd) {// 添加
			doAdd();
		} else if (e.getSource() == btnModify) {// 修改
			doModify();
		} else if (e.getSource() == btnDelete) {// 删除
			doDelete();
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		int[] rows = tbPathList.getSelectedRows();
		// Delete works on any selection, while Modify needs exactly one row.
		btnDelete.setEnabled(rows.length != 0);
		btnModify.setEnabled(rows.length == 1);
	}

	/**
	 * 点击添加时弹出的对话框
	 */
	private void doAdd() {
		// At most three paths are allowed; a fourth add shows an error instead of the dialog.
		if (tableModel.getRowCount() < 3) {
			StructPathObject path = new StructPathObject();
			DlgCreateHBT dlgHBT = new DlgCreateHBT(this, true, smSrv.get_server_type());
			// A new empty path and index -1 start the dialog in create mode.
			dlgHBT.initial(-1, smSrv.get_server_io_id(), bigSrv.get_server_io_id(), null, null, path);
			RoseTools.toCenter(dlgHBT);
			dlgHBT.setVisible(true);
			RoseSys.dialogShowFinished();
		} else {
			Dlg.showMessage(this, // "最多只能建立三条路径"
			GuiLanguage.msg_box_path_must_less_than_three.tag_s, 0,
					GuiLanguage.msgbox_title_error.tag_s, 0);
		}
	}

	/**
	 * 点击修改按钮触发的行为
	 */
	private void doModify() {
		// 选择的行索引

		int selectRow = tbPathList.getSelectedRow();
		if (-1 == selectRow) {
			return;
		}
		RoseObject obj = (RoseObject) tableModel.getValueAt(selectRow, 0);
		// The dialog edits a clone, so the row stays unchanged until modifyPrivateNetPath writes
		// the result back.
		StructPathObject path = ((StructPathObject) obj.tag_o).clone();
		DlgCreateHBT dlgHBT = new DlgCreateHBT(this, true, smSrv.get_server_type());
		int con_style = -1;
		if (path.getBase().IsSocketType()) {
			if (0 == actSrvIndex) {
				/**目前的路径参数为源端->目标端*/
				path.getSocketPath().exchangePlace();
			}
			dlgHBT.initialSocket(con_style, smSrv.get_server_io_id(),
					bigSrv.get_server_io_id(), path, (byte) 0);
		} else if (path.getBase().IsRS232Type()) {
			dlgHBT.initialRS232(con_style, smSrv.get_server_io_id(),
					bigSrv.get_server_io_id(), path, (byte) 0);
		}
		RoseTools.toCenter(dlgHBT);
		dlgHBT.setVisible(true);
		RoseSys.dialogShowFinished();
	}

	/**
	 * 执行删除操作
	 */
	private void doDelete() {
		int[] rows = tbPathList.getSelectedRows();
		// Rows are removed from the highest selected index down, so earlier removals do not shift
		// the indices still to be removed; each view index is converted to a model index.
		for (int index = rows.length - 1; index >= 0; index--) {
			tableModel.removeRow(tbPathList.convertRowIndexToModel(rows[index]));
		}
	}

	/**
	 * 获得一行的数据
	 * 
	 * @param path
	 * @return
	 */
	private Object[] getRowData(StructPathObject path) {
		Object[] rowData = new Object[COL_COUNT];
		rowData[0] = new RoseObject(path.GetName(), path);
		rowData[1] = path.getPathTypeString();

		if (path.IsSocketType()) {
			rowData[2] = getIpAndPort((StructServerSocket) path.getSocketPath().getServerSockets().get(0));
			rowData[3] = getIpAndPort((StructServerSocket) path.getSocketPath().getServerSockets().get(1));
		} else if (path.IsRS232Type()) {
			// Unlike the three-argument initialize, a port of 0 still shows here as "baud:0".
			String str = path.getSerialPath().getBandrate() + ":";
			rowData[2] = str + path.getSerialPath().getPorts()[0];
			rowData[3] = str + path.getSerialPath().getPorts()[1];
		}
		return rowData;
	}

	/**
	 * 获得端口和波特率的字符显示
	 * 
	 * @param bandrate
	 * @param port
	 * @return
	 */
	private String getBandrateAndPort(int bandrate, byte port) {
		// A port of 0 means no port, so the cell is empty, which checkDataValid then rejects.
		if (0 == port) {
			return "";
		}
		return bandrate + ":" + port;
	}

	/**
	 * 获得IP和端口的字符显示
	 * 
	 * @param socket
	 * @return
	 */
	private String getIpAndPort(StructServerSocket socket) {
		// Gives "ip:port", or an empty string when no IP is set.
		if (socket.isNotNullIp()) {
			return socket.getStringIp() + ":" + socket.getPort();
		}
		return "";
	}

	private void installComponents() {
		this.setLayout(new GridBagLayout());

		// 描述标签
		this.add(lbDesc, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// JTable
		JScrollPane scrPanel = new JScrollPane();
		scrPanel.setPreferredSize(new Dimension(500, 200));
		scrPanel.setViewportView(tbPathList);
		this.add(scrPanel, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 0, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,
						0, 0, 0), 0, 0));
		// 按钮
		this.add(btnAdd, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 0), 0, 0));
		this.add(btnModify, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 0, 0), 0, 0));
		this.add(btnDelete, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 0, 0), 0, 0));
	}

	/**
	 * 组件刷新
	 */
	private void updateComponents() {
		// ------------------------------------------------------------------------
		// 组件调整
		// ------------------------------------------------------------------------
		lbDesc.setText(GuiLanguageTools.getResource("EP_TIP_PANEL_CREATE_PRIVATE_NET"));

		// The header needs both server names, so the table is bound only when both servers are
		// set.
		if (null != smSrv && null != bigSrv) {
			updateTable();
		}

		btnAdd.setMnemonic('A');
		btnAdd.addActionListener(this);
		btnAdd.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnAdd.setText(GuiLanguageTools.getResource("BTN_ADD"));

		// Stays disabled until valueChanged sees a single selected row.
		btnModify.setEnabled(false);
		btnModify.setMnemonic('M');
		btnModify.addActionListener(this);
		btnModify.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnModify.setText(GuiLanguageTools.getResource("BTN_MODIFY"));

		btnDelete.setEnabled(false);
		btnDelete.setMnemonic('D');
		btnDelete.addActionListener(this);
		btnDelete.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnDelete.setText(GuiLanguageTools.getResource("BTN_DEL"));
	}

	/**
	 * 更新tableModel
	 */
	private void updateTable() {
		tableModel.setEditable(false);
		tbPathList.setModel(tableModel);
		// Selection changes drive the enabling of Modify and Delete.
		tbPathList.getSelectionModel().addListSelectionListener(this);
		// The header must come before the column widths, because setColumnIdentifiers creates the
		// four columns that updateColumnModel reads.
		updateTableHeader();
		updateColumnModel();
	}

	/**
	 * 刷新表头
	 */
	private void updateTableHeader() {
		// Columns 2 and 3 are titled with the source and target server names, matching the
		// endpoint order in each row.
		String[] header = { GuiLanguageTools.getResource("LB_TABLE_HEADER_1"),
				GuiLanguageTools.getResource("LB_TABLE_HEADER_2"),
				smSrv.getServerName(), bigSrv.getServerName(), };
		tableModel.setColumnIdentifiers(header);
	}

	/**
	 * 列宽和行高
	 */
	private void updateColumnModel() {
		tbPathList.setRowHeight(SysDefine.TB_ROW_HEIGHT_DEF);
		tbPathList.getColumnModel().getColumn(0).setPreferredWidth(100);
		tbPathList.getColumnModel().getColumn(1).setPreferredWidth(100);
		tbPathList.getColumnModel().getColumn(2).setPreferredWidth(150);
		tbPathList.getColumnModel().getColumn(3).setPreferredWidth(150);
	}

}
