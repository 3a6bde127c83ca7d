package dialog;

import com.rose.swing.AbstractDialog;
import com.rose.swing.RSpinner;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.PanelArbitralGroup;

import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructGroupDisk;
import struct.StructResArbitral;
import struct.StructRsbGUID;

import sys.SysTools;

import util.RoseObject;

/**
 * An arbitration disk group: a name and the disk each server of the cluster sees (Windows: disk
 * number and disk id; Linux: device name). Creates (2406 with id -1) or modifies (2406 with the
 * group's id) a group on the server, or, inside the job editor, hands the group to its
 * PanelArbitralGroup, which may also take a group that exists already. A new disk is formatted,
 * so the user types a code to confirm it (not when recovering a configuration).
 */
public class DlgArbitralDisk extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	/** What OK does. */
	private static final int MODE_CREATE = 0;
	private static final int MODE_MODIFY = 1;
	private static final int MODE_ADD_LIST = 2;
	private static final int MODE_MODIFY_LIST = 3;

	private final StructRsbGUID guid;
	private final boolean isWindows;

	private JRadioButton rbUseExist = new JRadioButton();
	private JRadioButton rbNew = new JRadioButton();
	private JComboBox<RoseObject> cbExist = new JComboBox<RoseObject>();
	private JLabel lbName = new JLabel();
	private JTextField tfName = new JTextField(20);
	private JLabel lbSmall = new JLabel();
	private JLabel lbBig = new JLabel();
	private RSpinner[] spDiskNo = { new RSpinner(), new RSpinner() };
	private JTextField[] tfDisk = { new JTextField(16), new JTextField(16) };

	private Vector<StructGroupDisk> existList = new Vector<StructGroupDisk>();
	private boolean isRecover = false;
	private boolean isJobOnline = false;
	private boolean isEnable = true;
	private int mode = MODE_CREATE;
	private IOServer focusServer;
	private StructGroupDisk oldDisk;
	private PanelArbitralGroup panel;

	public DlgArbitralDisk(StructRsbGUID guid, Frame parent, int osType) {
		super(parent);
		this.guid = guid;
		this.isWindows = IOServer.OS_WINDOWS == osType;
		putComponents();
		installMultiLanguage();
	}

	private void putComponents() {
		ButtonGroup group = new ButtonGroup();
		group.add(rbUseExist);
		group.add(rbNew);
		rbNew.setSelected(true);
		rbUseExist.addActionListener(e -> setInputState());
		rbNew.addActionListener(e -> setInputState());

		JPanel plBody = new JPanel(new GridBagLayout());
		int y = 0;
		plBody.add(rbUseExist, gbc(0, y, 3));
		plBody.add(cbExist, gbc(3, y++, 1));
		plBody.add(rbNew, gbc(0, y++, 4));
		plBody.add(lbName, gbc(0, y, 1));
		plBody.add(tfName, gbc(1, y++, 3));
		JLabel[] labels = { lbSmall, lbBig };
		for (int i = 0; i < 2; i++) {
			plBody.add(labels[i], gbc(0, y, 1));
			if (isWindows) {
				spDiskNo[i].setMinimumNum(0);
				spDiskNo[i].setMaximumNum(255);
				plBody.add(new JLabel(GuiLanguageTools.getResource("LB_DISK_NO")), gbc(1, y, 1));
				plBody.add(spDiskNo[i], gbc(2, y, 1));
				plBody.add(tfDisk[i], gbc(3, y++, 1));
			} else {
				plBody.add(tfDisk[i], gbc(1, y++, 3));
			}
		}
		setBodyPanel(plBody);
		showOKCancelButton();
		setResizable(false);
		SysTools.setDialogSize(this, 520, 300);
		// The existing groups are offered only inside the job editor.
		rbUseExist.setVisible(false);
		cbExist.setVisible(false);
	}

	private static GridBagConstraints gbc(int x, int y, int w) {
		return new GridBagConstraints(x, y, w, 1, x == 3 ? 1.0 : 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0);
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ this, "TITLE_ARBITRAL_DISK" },
				{ rbUseExist, "RB_USE_EXIST_ARBITRAL_DISK" },
				{ rbNew, "RB_NEW_ARBITRAL_DISK" },
				{ lbName, "LB_ARBITRAL_GROUP_NAME" },
		};
		GuiLanguageTools.installMultiLanguage(list);
	}

	/** The groups that exist already (their names cannot be taken, their disks are in use). */
	public void setExistArbitralList(Vector<StructGroupDisk> list) {
		existList = null == list ? new Vector<StructGroupDisk>() : list;
	}

	/** Recovering a configuration: the disks already hold the arbitration data, no format. */
	public void setIsRecover() {
		isRecover = true;
	}

	/** The job is online: only the name of the group can change. */
	public void setIsJobOnline(boolean online) {
		isJobOnline = online;
		setInputState();
	}

	/** Enables or disables every input and OK (the group is in use, or a server is unusable). */
	public void setStatus(boolean enable) {
		isEnable = enable;
		rbNew.setEnabled(enable);
		rbUseExist.setEnabled(enable && cbExist.getItemCount() > 0);
		btnOk.setEnabled(enable);
		setInputState();
	}

	/** Creates a group on focusServer. */
	public void inititialCreateData(IOServer focusServer, IOServer smallServer, IOServer bigServer) {
		initServers(MODE_CREATE, focusServer, smallServer, bigServer);
	}

	/** Modifies disk on focusServer. */
	public void initialModifyData(IOServer focusServer, IOServer smallServer, IOServer bigServer, StructGroupDisk disk) {
		initServers(MODE_MODIFY, focusServer, smallServer, bigServer);
		setDisk(disk);
	}

	/** Job editor: adds a group (new or existing, not yet in res) to panel. */
	public void initialAddList(IOServer focusServer, IOServer smallServer, IOServer bigServer, StructResArbitral res,
			PanelArbitralGroup panel) {
		initServers(MODE_ADD_LIST, focusServer, smallServer, bigServer);
		this.panel = panel;
		fillExist(res, null);
	}

	/** Job editor: changes the group disk of panel's selected row. */
	public void initialModifyList(IOServer focusServer, IOServer smallServer, IOServer bigServer, StructGroupDisk disk,
			StructResArbitral res, boolean isUseExist, PanelArbitralGroup panel) {
		initServers(MODE_MODIFY_LIST, focusServer, smallServer, bigServer);
		this.panel = panel;
		fillExist(res, isUseExist ? disk : null);
		if (isUseExist) {
			rbUseExist.setSelected(true);
		} else {
			setDisk(disk);
		}
		setInputState();
	}

	private void initServers(int mode, IOServer focusServer, IOServer smallServer, IOServer bigServer) {
		this.mode = mode;
		this.focusServer = focusServer;
		lbSmall.setText(null == smallServer ? "" : smallServer.getServerName());
		lbBig.setText(null == bigServer ? "" : bigServer.getServerName());
	}

	private void setDisk(StructGroupDisk disk) {
		oldDisk = disk;
		tfName.setText(disk.getGroupName());
		for (int i = 0; i < 2; i++) {
			StructGroupDisk.DiskData d = disk.getArbitral().getDiskData()[i];
			spDiskNo[i].setValue(d.getDiskNo());
			tfDisk[i].setText(isWindows ? d.getDiskId() : d.getDevName());
		}
		setInputState();
	}

	/** Offers the existing groups the job does not use yet, current first when given. */
	private void fillExist(StructResArbitral res, StructGroupDisk current) {
		if (null != current) {
			cbExist.addItem(new RoseObject(current.getGroupName(), current));
		}
		for (StructGroupDisk d : existList) {
			if (!res.getGroupNames().contains(d.getGroupName())) {
				cbExist.addItem(new RoseObject(d.getGroupName(), d));
			}
		}
		rbUseExist.setVisible(true);
		cbExist.setVisible(true);
		rbUseExist.setEnabled(isEnable && cbExist.getItemCount() > 0);
		setInputState();
	}

	private void setInputState() {
		boolean isNew = rbNew.isSelected();
		cbExist.setEnabled(isEnable && !isNew);
		tfName.setEnabled(isEnable && isNew);
		for (int i = 0; i < 2; i++) {
			spDiskNo[i].setEnabled(isEnable && isNew && !isJobOnline);
			tfDisk[i].setEnabled(isEnable && isNew && !isJobOnline);
		}
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		if (rbUseExist.isSelected()) {
			RoseObject obj = (RoseObject) cbExist.getSelectedItem();
			if (null == obj) {
				return;
			}
			handToPanel((StructGroupDisk) obj.tag_o, true);
			super.btnOkActionPerformend(e);
			return;
		}
		StructGroupDisk disk = buildDisk();
		if (null == disk) {
			return;
		}
		if (needFormat(disk) && !confirmFormat()) {
			return;
		}
		if (MODE_CREATE == mode || MODE_MODIFY == mode) {
			PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2406, disk, true, focusServer, false);
			if (out.isFailed()) {
				Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_BOX_CREATE_ARBITRAL_DISK_GROUP_ERROR") + "("
						+ disk.getGroupName() + ")", out.getError(), GuiLanguageTools.getResource("TITLE_ARBITRAL_DISK"), 0);
				return;
			}
			focusServer.get_model().loadArbitralDiskList();
		} else {
			handToPanel(disk, false);
		}
		super.btnOkActionPerformend(e);
	}

	private void handToPanel(StructGroupDisk disk, boolean isUseExist) {
		if (MODE_ADD_LIST == mode) {
			panel.dealAddAction(disk, isUseExist);
		} else {
			panel.dealModifyAction(disk, isUseExist);
		}
	}

	/** The group typed in, or null after a message saying what is wrong. */
	private StructGroupDisk buildDisk() {
		String name = tfName.getText().trim();
		if (name.isEmpty()) {
			return showError("MSG_ARBITRAL_GROUP_NAME_EMPTY", tfName);
		}
		StructGroupDisk.DiskData[] data = new StructGroupDisk.DiskData[2];
		for (int i = 0; i < 2; i++) {
			String text = tfDisk[i].getText().trim();
			if (text.isEmpty()) {
				return showError("MSG_ARBITRAL_DISK_EMPTY", tfDisk[i]);
			}
			int diskNo = Integer.parseInt(spDiskNo[i].getValue().toString());
			data[i] = isWindows ? new StructGroupDisk.DiskData(diskNo, text, "") : new StructGroupDisk.DiskData(0, "", text);
		}
		for (StructGroupDisk d : existList) {
			if (null != oldDisk && d.getGroupId() == oldDisk.getGroupId()) {
				continue;
			}
			if (d.getGroupName().equals(name)) {
				return showError("MSG_ARBITRAL_GROUP_NAME_EXIST", tfName);
			}
			for (int i = 0; i < 2; i++) {
				if (isSameDisk(d.getArbitral().getDiskData()[i], data[i])) {
					return showError("MSG_ARBITRAL_DISK_IN_USE", tfDisk[i]);
				}
			}
		}
		StructGroupDisk disk = new StructGroupDisk(getGroupId(), name, data[0], data[1]);
		disk.setGroupGuid(guid);
		return disk;
	}

	/**
	 * The id sent or handed on: the old group's when modifying; -1 for a new group on the server;
	 * in the job editor an id below every known one, so that new groups stay apart until the
	 * editor creates them.
	 */
	private int getGroupId() {
		if (null != oldDisk) {
			return oldDisk.getGroupId();
		}
		if (MODE_CREATE == mode) {
			return -1;
		}
		int id = -1;
		for (StructGroupDisk d : existList) {
			id = Math.min(id, d.getGroupId() - 1);
		}
		return id;
	}

	private boolean isSameDisk(StructGroupDisk.DiskData a, StructGroupDisk.DiskData b) {
		return isWindows ? a.getDiskId().equalsIgnoreCase(b.getDiskId()) : a.getDevName().equals(b.getDevName());
	}

	/** A disk that was not in the group before is formatted, unless a configuration is recovered. */
	private boolean needFormat(StructGroupDisk disk) {
		if (isRecover) {
			return false;
		}
		if (null == oldDisk) {
			return true;
		}
		for (int i = 0; i < 2; i++) {
			if (!isSameDisk(oldDisk.getArbitral().getDiskData()[i], disk.getArbitral().getDiskData()[i])) {
				return true;
			}
		}
		return false;
	}

	private boolean confirmFormat() {
		DlgJobSyncDataSelectServer dlg = new DlgJobSyncDataSelectServer(this);
		dlg.initData();
		SysTools.setDialogSize(dlg, 421, 160);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		return !dlg.isCancel();
	}

	private StructGroupDisk showError(String key, JComponent focus) {
		Dlg.showMessage(this, GuiLanguageTools.getResource(key), 0, GuiLanguage.msgbox_title_error, 0);
		focus.requestFocusInWindow();
		return null;
	}
}
