/*
 * Shows the volumes from a PanelSnapshotTableStorage and, for the selected volume, a table of that
 * volume's snapshots sorted newest first, with buttons to change a snapshot's description, delete
 * it or revert to it. The two tables' selection models both report to valueChanged: choosing a
 * volume fills the snapshot table, and choosing a snapshot enables the buttons when canModify
 * allows it. Each snapshot row keeps its MR_SnapshotProperty in the tag_o of its column-0 cell,
 * and modify, delete and revert read it back from there. After a successful server command the
 * owning DlgSnapshotManage reloads through LoadConfig. initSnapshotManager must run before use,
 * because it sets the IO server id that the commands use.
 */
package panel;

import dialog.Dlg;
import dialog.DlgSnapshotManage;
import dialog.DlgSnapshotOption;

import extend.comp.RLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import server.ClusterHostServer;
import server.PrServerCmdResult;

import struct.snapshot.MR_SnapshotProperty;
import struct.snapshot.MR_SnapshotVolume;
import struct.snapshot.MR_SnapshotVolumeAll;
import struct.snapshot.struct_remove_snapshot;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_dataset_rule;
import struct.struct_path;
import struct.struct_status_info;
import struct.struct_target_dataset;

import sys.RoseSys;
import sys.SysDefine;

import util.RoseObject;
import util.RoseTools;

public class PanelSnapshotManager extends JPanel implements ListSelectionListener, ActionListener {

	private static final long serialVersionUID = 1L;
	//----------------------------------------------------------------------------
	private JTable tb_snapshot;

	private JButton btn_revert;
	private JButton btn_del;
	private JButton btnMod;
	private JLabel label;
	private TitledBorder snapshotTitleBorder;

	/**
	 * IO server that the delete and revert commands go to, and the server whose version and
	 * datasets are checked; set by initSnapshotManager.
	 */
	private int ioSrvID = 0;
	/**
	 * Gates the buttons in doSelectSnapshot; a new value takes effect at the next snapshot
	 * selection.
	 */
	private boolean canModify = false;

	/**
	 * Three column headers that installMultiLanguage fills with localized text before giving them
	 * to the snapshot model.
	 */
	private RoseObject[] tableSnapshot_header = { new RoseObject(), new RoseObject(), new RoseObject() };
	private RLabel textDes = new RLabel();
	private ModelPartialReadonlyTable snapshotModel;
	private DlgSnapshotManage dlgManager;
	private PanelSnapshotTableStorage plStorage;
	/**
	 * When this is 0, the revert button is added to the layout and setAllEnable may enable it.
	 */
	private int osType = 0;
	/**
	 * -1 means unset; isVolumeUsing consults the connection id only when clusterSrvID is also -1.
	 */
	private int cnnID = -1;
	private int clusterSrvID = -1;

	/**
	 * putComponents must come first, since initListener and installMultiLanguage dereference the
	 * components it creates.
	 */
	public PanelSnapshotManager(DlgSnapshotManage dlgManager, int osType) {
		this.dlgManager = dlgManager;
		this.osType = osType;
		putComponents();
		initListener();
		installMultiLanguage();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		Object source = e.getSource();

		// Both selection models share this listener, so the event source decides which handler
		// runs.
		if (source == plStorage.getStorageTable().getSelectionModel()) {
			doSelectVolume();
		} else if (source == tb_snapshot.getSelectionModel()) {
			doSelectSnapshot();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == btn_revert) {
			// 恢复
			doRevert();

		}

		else if (source == btn_del) {
			// 确认是否删除该快照
			int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("MSG_IF_DELETE_SNAPSHORT"), 0, GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), 2);
			// A return of 0 from the confirm dialog is taken as consent; any other value leaves
			// the snapshot in place.
			if (ret == 0)
				doDelete();
		}

	}

	/**
	 * 
	 * 构建界面
	 */
	protected void putComponents() {

		setLayout(new GridBagLayout());

		JPanel plBody = new JPanel();
		plBody.setLayout(new GridBagLayout());

		// 操作说明部分
		textDes.setEditable(false);
		textDes.setLineWrap(true);
		textDes.setOpaque(false);
		plBody.add(textDes, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		// 选择卷部分
		plBody.add(buildSelVolumePanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// 选定卷的快照部分
		plBody.add(buildSelSnapshotPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

		add(plBody, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
	}
	/**
	 * The hard-coded label text is replaced by the LB_SNAPSHOT_MANAGER_VOL resource in
	 * installMultiLanguage.
	 */
	private JComponent buildSelVolumePanel() {
		label = new JLabel();

		// 选择一个卷：
		label.setText("选择一个卷：");

		plStorage = new PanelSnapshotTableStorage(osType);

		JPanel plWrap = new JPanel();
		plWrap.setLayout(new BorderLayout());

		plWrap.add(label, BorderLayout.NORTH);
		plWrap.add(plStorage);

		return plWrap;
	}

	private JPanel buildSelSnapshotPanel() {

		// 选定卷的快照
		snapshotTitleBorder = new TitledBorder("选定卷的快照");

		// table

		snapshotModel = new ModelPartialReadonlyTable(null);
		tb_snapshot = new JTable();
		tb_snapshot.setModel(snapshotModel);
		tb_snapshot.setRowHeight(SysDefine.TB_ROW_HEIGHT_DEF);
		tb_snapshot.setBackground(Color.white);
		tb_snapshot.getTableHeader().setReorderingAllowed(false);

		// Single selection lets getSelectedRow name exactly one snapshot, and revertData depends
		// on that row index when it removes rows.
		tb_snapshot.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(tb_snapshot);

		// 按钮

		// 修改
		btnMod = new JButton("修改");
		btnMod.setMnemonic('M');
		// 删除
		btn_del = new JButton("删除");
		btn_del.setMnemonic('D');
		btn_del.setDefaultCapable(true);

		// 还原
		btn_revert = new JButton("恢复");
		btn_revert.setMnemonic('R');

		// All buttons stay disabled until a snapshot row is selected.
		setAllEnable(false);

		JPanel plVolSnapshot = new JPanel();
		plVolSnapshot.setBorder(snapshotTitleBorder);
		plVolSnapshot.setLayout(new GridBagLayout());

		// A grid position of -1 is GridBagConstraints.RELATIVE and a width of 0 is REMAINDER, so
		// the scroll pane fills a whole row and the buttons line up on the next row.
		plVolSnapshot.add(scrollPane, new GridBagConstraints(-1, -1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		// Giving weightx 1.0 to the first button, anchored EAST, soaks up the spare width and
		// pushes the button group to the right edge.
		plVolSnapshot.add(btnMod, new GridBagConstraints(-1, -1, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		plVolSnapshot.add(btn_del, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		if(0 == osType){
			plVolSnapshot.add(btn_revert, new GridBagConstraints(-1, -1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		}

		return plVolSnapshot;
	}

	/**
	 * 
	 * 注册监听器
	 */
	private void initListener() {

		tb_snapshot.getSelectionModel().addListSelectionListener(this);

		plStorage.getStorageTable().getSelectionModel().addListSelectionListener(this);

		btn_revert.addActionListener(this);
		btn_del.addActionListener(this);
		// The modify button has its own listener, so actionPerformed deals only with delete and
		// revert.
		btnMod.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				modify();
			}
		});
	}

	private void installMultiLanguage() {
		Object[][] list = {

		{ textDes, "TA_SNAPSHOT_MANAGER_PROMPT" },

		{ label, "LB_SNAPSHOT_MANAGER_VOL" },

		{ btn_del, "BTN_SNAPSHOT_DEL" },

		{ btn_revert, "BTN_SNAPSHOT_REVERT" },

		{ btnMod, "BTN_MODIFY" },

		{ snapshotTitleBorder, "TITLE_SNAPSHOT_MANAGER" },

		};

		// Each row pairs a component with the resource key whose text it shows.
		GuiLanguageTools.installMultiLanguage(list);

		Object[] objectSnapshot = { "HEADER_SNAPSHOT_CREATE_TIME", "HEADER_SNAPSHOT_TYPE", "TEXT_DESC" };

		GuiLanguageTools.install_table_header_milti_language(tableSnapshot_header, objectSnapshot);

		snapshotModel.setColumnIdentifiers(tableSnapshot_header);

	}

	/**
	 * 初始化快照管理对话框
	 * @param ioSrvID 服务器id
	 * @param data 存储所有快照的对象
	 */
	public void initSnapshotManager(int ioSrvID, MR_SnapshotVolumeAll data, boolean canModify) {
		
		// Clearing first keeps rows from a previous server out of sight while the new volume list
		// installs.
		this.clearData();
		this.ioSrvID = ioSrvID;
		this.canModify = canModify;
		plStorage.installSnapshotStorage(data);

	}

	public void setConnectID(int cnnID) {
		this.cnnID = cnnID;
	}

	public void setCluSrvID(int cluSrvID) {
		this.clusterSrvID = cluSrvID;
	}

	public void clearData() {
		// The null checks allow a call before either model exists.
		if(null !=plStorage.getStorageTableModel())
			plStorage.getStorageTableModel().setRowCount(0);
		if(null != snapshotModel)
		    snapshotModel.setRowCount(0);
	}

	/**
	 * Bubble-sorts the given array in place into descending creation time, so the caller's array
	 * order changes too; for example, timestamps 10, 30, 20 become 30, 10, 20 and then 30, 20, 10
	 * on the first pass, and the second pass swaps nothing.
	 */
	private void initSnapshotTable(MR_SnapshotProperty[] snapshots) {
		snapshotModel.setRowCount(0);

		// 由大到小排序
		int len = snapshots.length;
		for (int i = 0; i < len - 1; i++) {
			for (int j = 0; j < len - 1; j++) {
				if (snapshots[j].getCreationTimestamp() < snapshots[j + 1].getCreationTimestamp()) {
					MR_SnapshotProperty temp = snapshots[j];
					snapshots[j] = snapshots[j + 1];
					snapshots[j + 1] = temp;
				}
			}
		}
		RoseObject[] datas;
		for (int i = 0; i < snapshots.length; i++) {
			MR_SnapshotProperty snapshotProperty = snapshots[i];

			datas = new RoseObject[3];
			// The property object rides along in column 0; modify, doDelete and revertData cast
			// tag_o back to MR_SnapshotProperty.
			datas[0] = new RoseObject(snapshots[i].getCreationTimestampString(), false);
			datas[0].tag_o = snapshotProperty;

			datas[1] = new RoseObject(getSnapshotActionTypeString(snapshotProperty), false);
			datas[2] = new RoseObject(snapshotProperty.getDesc());

			snapshotModel.addRow(datas);

		}

	}

	/**
	 * 
	 * 根据当前选中的存储情况设置快照信息
	 */
	private void doSelectVolume() {

		// Returns on -1, which a selection change can report while the volume table is being
		// cleared.
		int selectedRowIndex = plStorage.getStorageTable().getSelectedRow();
		if (-1 == selectedRowIndex)
			return;

		// 清空原信息
		snapshotModel.setRowCount(0);

		// 获取快照卷信息
		MR_SnapshotVolume volume = plStorage.getSnapshotVolume(selectedRowIndex);
		if (null == volume)
			return;

		// 构建快照信息并显示
		initSnapshotTable(volume.getAllSnapshots());

	}

	/**
	 * 根据选中快照按钮进行操作
	 */
	private void doSelectSnapshot() {

		int row = tb_snapshot.getSelectedRow();
		// Buttons work only when a snapshot is selected and the panel was opened with canModify
		// true.
		setAllEnable(row != -1 && canModify);
	}

	/**
	 * 修改描述
	 */
	private void modify() {

		int selIndex = tb_snapshot.getSelectedRow();
		if (-1 == selIndex)
			return;

		RoseObject object = (RoseObject) snapshotModel.getValueAt(selIndex, 0);
		MR_SnapshotProperty selectedProperty = (MR_SnapshotProperty) object.tag_o;
		DlgSnapshotOption dlg = new DlgSnapshotOption(dlgManager, "TEXT_MODIFY_SNAPSHOT", ioSrvID);
		// The dialog gets the snapshot set GUID, while delete and revert use the snapshot's own
		// GUID.
		dlg.initialize(selectedProperty.getSnapshotSetGUID().getGUID(),dlgManager.getSrcCnnId(), selectedProperty.getDesc());
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
		// 刷新界面数据
		if (null != dlg.getResult()) {
			dlgManager.LoadConfig();
		}
	}
	/**
	 * 快照管理对话框操作
	 * 
	 * 根据选中的快照进行快照删除操作
	 */
	private void doDelete() {

		// 得到待删除快照
		int selectRowIndex = tb_snapshot.getSelectedRow();
		if (-1 == selectRowIndex)
			return;

		RoseObject snapshotObj = (RoseObject) snapshotModel.getValueAt(selectRowIndex, 0);
		if (null == snapshotObj)
			return;

		// 待删除的快照
		MR_SnapshotProperty snapshotProperty = (MR_SnapshotProperty) snapshotObj.tag_o;

		// The snapshot name sent depends on the volume's file system type: the device name for
		// VOLUME_FS_TYPE_ROSE_SNAPSHOT, and the snapshot device name otherwise.
		struct_remove_snapshot remove_snapshot = new struct_remove_snapshot(snapshotProperty.getwVolFsType(), snapshotProperty.getSnapshotGUID());
		if(snapshotProperty.getwVolFsType() == MR_SnapshotVolume.VOLUME_FS_TYPE_ROSE_SNAPSHOT)
			remove_snapshot.setSzSnapName(snapshotProperty.getSzDeviceName());
		else
			remove_snapshot.setSzSnapName(snapshotProperty.getSnapshotDeviceName());
		// 5.0 之前的服务器只接收快照 GUID
		boolean isV50 = !RoseSys.getIoServerById(ioSrvID).atLeastV51();
		// isV50 is true when the server is not at least 5.1; command 165 then carries only the
		// GUID, otherwise the full remove structure.
		PrServerCmdResult out = RoseSys.executeIOServerCommand(165, isV50 ? remove_snapshot.getGuid() : remove_snapshot , RoseSys.getIoServerById(ioSrvID));
		// On failure nothing reloads and the row stays in the table.
		if(!out.isSuccessful()) return;

		
		// The reload runs only while a volume is still selected.
		selectRowIndex = plStorage.getStorageTable().getSelectedRow();
		if (-1 == selectRowIndex)
			return;

		dlgManager.LoadConfig();

	}
	
	
	/**
	 * Gathers the names of replication jobs whose paths start with the given volume letter, then
	 * reports true when a cluster server is known and any of those jobs has an application service
	 * state other than 54 or 55. The result can be true only when a cluster server was resolved.
	 */
	private boolean isVolumeUsing(char volume){

		ClusterHostServer clusterServer = null;

		Vector<String> jobNameList = new Vector<String>();
		Vector<struct_client_dataset> source_dataset_list = new Vector<struct_client_dataset>();
		Vector<struct_target_dataset> target_dataset_list = new Vector<struct_target_dataset>();

		// The cluster id takes precedence over the connection id; with both unset, no datasets are
		// gathered.
		if (clusterSrvID != -1) {// 集群
			clusterServer = RoseSys.getCluHostServer(clusterSrvID);
			source_dataset_list.addAll(clusterServer.get_source_dataset_list());
			target_dataset_list.addAll(clusterServer.get_target_dataset_list());
		} else if (cnnID != -1) {// 数据守护
			Vector<struct_connection_status> cnnStatusList = RoseSys.getIoServerById(ioSrvID).get_model().get_source_connect_status();
			for (struct_connection_status cnnStatus : cnnStatusList) {
				if (cnnStatus.getConnectID() == cnnID) {
					// Adds the dataset of every connection status that matches cnnID.
					source_dataset_list.add(RoseSys.getIoServerById(ioSrvID).queryDataset(cnnStatus.getDatasetName()));
				}
			}
		}

		// 添加 正在使用磁盘的 源端复制任务
		for (int i = 0; i < source_dataset_list.size(); i++) {

			struct_client_dataset dataSet = source_dataset_list.get(i);
			Vector<struct_dataset_rule> dataRules = dataSet.getDRVector();
			for (int j = 0; j < dataRules.size(); j++) {
				String path = dataRules.get(j).getPath();

				// Only the first character of the rule path is compared, and the comparison is
				// case-sensitive.
				char parthVolume = path.charAt(0);
				if(parthVolume == volume){
					jobNameList.add(dataSet.getDatasetName());
					// Stops at the first matching rule so that each source dataset name is added
					// once.
					break;
				}

			}

		}

		// 添加 正在使用磁盘的 目标端复制作业
		for (int i = 0; i < target_dataset_list.size(); i++) {

			struct_target_dataset dataSet = target_dataset_list.get(i);
			Vector<struct_path> path_vct = dataSet.getPathArray();
			for (int j = 0; j < path_vct.size(); j++) {
				struct_path path = path_vct.get(j);
				char parthVolume = path.getPath().charAt(0);
				if(parthVolume == volume){
					String jobName = dataSet.getConnectionName();
					// Source and target lists can name the same job, so duplicates are skipped.
					if (!jobNameList.contains(jobName)) {
						jobNameList.add(dataSet.getConnectionName());
					}
				}
			}
		}
		
		// 集群作业处于 54、55 以外的状态时，不允许进行快照恢复
		if (clusterServer != null) {
			struct_status_info statusInfo = clusterServer.getHaStatusInfo();
			for (int i = 0; i < jobNameList.size(); i++) {
				int jobStatus = statusInfo.getAppServiceState(jobNameList.get(i));
				if (54 != jobStatus && 55 != jobStatus) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 数据恢复
	 */
	private void doRevert() {
		
		// With no volume row selected, "Unknown" stays in place and its first character 'U' is
		// what isVolumeUsing checks.
		String volString = "Unknown";
		int selIndex = -1;
		int rowIndex = -1;
		selIndex = tb_snapshot.getSelectedRow();
		if (selIndex == -1) {
			
			return;
		}

		 
		//获取在卷信息中的序号
		rowIndex = plStorage.getStorageTable().getSelectedRow();
		if(rowIndex != -1)
		{
			RoseObject selVolumeObj = (RoseObject) plStorage.getStorageTableModel().getValueAt(rowIndex, 0);
			volString = selVolumeObj.toString();
		}
		// 提示：该磁盘正在使用，不能恢复快照！
		if(isVolumeUsing(volString.charAt(0))){
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_DISK_IS_USEING"), 0, GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), 0);
			return;
		}
		
		// 确认是否恢复该快照
		int ret = Dlg.showConfirm(this, GuiLanguageTools.getResource("MSG_IF_RECOVER_SNAPSHORT"), //msgData
				0, //listOption
				GuiLanguageTools.getResource("TITLE_SNAPSHORT_NOTIC"), //caption
				2);
		
		if(ret != 0)
			return;
		//开始恢复数据
		revertData();
	}

	/**
	 * Public, so a caller can start a revert directly, without the in-use check and confirmation
	 * that doRevert performs first.
	 */
	public void revertData() {
		int selIndex = -1;
		int rowIndex = -1;
		selIndex = tb_snapshot.getSelectedRow();
		if (selIndex == -1) {
			return;
		}
		RoseObject selSnapshotObj = (RoseObject) snapshotModel.getValueAt(selIndex, 0);
		MR_SnapshotProperty snapshotProperty = (MR_SnapshotProperty) selSnapshotObj.tag_o;
		// Command 166 carries only the snapshot GUID; on failure the tables are left unchanged.
		PrServerCmdResult out = RoseSys.executeIOServerCommand(166, snapshotProperty.getSnapshotGUID(), RoseSys.getIoServerById(ioSrvID));
		if(!out.isSuccessful()) return;

		// 移除所选快照及更新的快照
		for (int i = 0; i <= selIndex; i++)
			snapshotModel.removeRow(0);
		
		rowIndex = plStorage.getStorageTable().getSelectedRow();
		if (rowIndex != -1)
		{
			// Column 3 of the storage table is the snapshot count, set here to "0".
			plStorage.getStorageTableModel().setValueAt(new RoseObject("0", false), rowIndex, 3);//快照数量设置为0
		}
		
		
		dlgManager.LoadConfig();
		// 设置标签
		doSelectSnapshot();

	}

	/**
	 * 
	 * 用于获取快照数据状态描述
	 * 
	 * @param snapshot
	 * @return 快照数据状态描述
	 */
	public String getDataStateString(MR_SnapshotProperty snapshot) {

		// A data state of 0 maps to the bad text and 1 to the good text; any other value gives an
		// empty string.
		if (snapshot.getDataState() == 0)
			return GuiLanguageTools.getResource("SNAPSHOT_DATA_BAD");

		if (snapshot.getDataState() == 1)
			return GuiLanguageTools.getResource("SNAPSHOT_DATA_GOOD");
		return "";
	}

	/**
	 * <p>
	 * <b>方法描述：</b>获取快照Type描述
	 * </p>
	 * <p>
	 * <b>返回值：</b>返回快照类型描述
	 * </p>
	 * 
	 * @param snapshot
	 * @return 快照类型描述
	 */
	public String getSnapshotActionTypeString(MR_SnapshotProperty snapshot) {

		// Type 0 shows nothing, 1 to 3 use localized text, 4 is a fixed untranslated label, and
		// any other value is shown as its number, e.g. 7 becomes "7".
		switch (snapshot.getSnapshotActionType()) {
		case 0:
			return "";
		case 1:
			return GuiLanguageTools.getResource("SNAPSHOT_TYPE_AUTO");
		case 2:
			return GuiLanguageTools.getResource("SNAPSHOT_TYPE_MANUAL");
		case 3:
			return GuiLanguageTools.getResource("SNAPSHOT_TYPE_SCHEDULE");
		case 4:
	        return "HA-auto";
		}

		return snapshot.getSnapshotActionType() + "";
	}

	/**
	 * <p>
	 * <b>方法描述：</b>选中快照的删除和恢复按钮，及选中卷的快照按钮才能用
	 * </p>
	 * @param b
	 */
	private void setAllEnable(boolean b) {
		btn_del.setEnabled(b);
		//将恢复按钮设置不可见
		btn_revert.setEnabled(b && 0 == osType);
		btn_revert.setVisible(false);
		btnMod.setEnabled(b);
	}
}
