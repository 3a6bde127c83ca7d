package dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.rose.swing.RTextField2;

import language.GuiLanguage;
import language.GuiLanguageTools;
import struct.struct_res_disk_data;
import sys.RoseSys;

/**
 * Modal editor of one shared disk of a job: its mount point, the disk on each server (disk number
 * on Windows, device elsewhere), the check timeout, the file-system check and the hard lock.
 */
public class DlgShareDisk extends JDialog {
	private static final long serialVersionUID = 1L;

	private static final int DEF_CHECK_TIMEOUT = 10;
	private static final int MAX_CHECK_TIMEOUT = 3600;

	private final boolean isWindows;
	private JTextField tfMountPoint = new JTextField(20);
	private JLabel lbActive = new JLabel();
	private JLabel lbStandby = new JLabel();
	private JTextField tfActive;
	private JTextField tfStandby;
	private RTextField2 tfCheckTimeout = new RTextField2(6);
	private JComboBox<String> cbFsCheck = new JComboBox<String>();
	private JCheckBox cbHardLock = new JCheckBox();
	private JButton btnOk = new JButton();
	private JButton btnCancel = new JButton();

	private Vector<struct_res_disk_data> usedList = new Vector<struct_res_disk_data>();
	// the disk being modified (a copy), null when a disk is added
	private struct_res_disk_data disk = null;
	private boolean isCancel = true;

	/** osType 0 is Windows. */
	public DlgShareDisk(Window parent, int osType) {
		super(parent, GuiLanguageTools.getResource("TITLE_SHARE_DISK"), ModalityType.APPLICATION_MODAL);
		isWindows = 0 == osType;
		if (isWindows) {
			RTextField2 active = new RTextField2(6);
			active.setDigtalInput();
			RTextField2 standby = new RTextField2(6);
			standby.setDigtalInput();
			tfActive = active;
			tfStandby = standby;
		} else {
			tfActive = new JTextField(20);
			tfStandby = new JTextField(20);
		}
		tfCheckTimeout.setDigtalInput();
		tfCheckTimeout.setMaxInputLength(4);
		tfCheckTimeout.setText(String.valueOf(DEF_CHECK_TIMEOUT));
		cbFsCheck.addItem(GuiLanguageTools.getResource("TEXT_FS_CHECK_NONE"));
		cbFsCheck.addItem(GuiLanguageTools.getResource("TEXT_FS_CHECK_QUICK"));
		cbFsCheck.addItem(GuiLanguageTools.getResource("TEXT_FS_CHECK_FULL"));
		cbHardLock.setText(GuiLanguageTools.getResource("CB_DISK_HARD_LOCK"));
		btnOk.setText(GuiLanguageTools.getResource("BTN_OK"));
		btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));

		JPanel body = new JPanel(new GridBagLayout());
		Object[][] rows = {
			{ new JLabel(GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_MOUNT_POINT")), tfMountPoint },
			{ lbActive, tfActive },
			{ lbStandby, tfStandby },
			{ new JLabel(GuiLanguageTools.getResource("LB_DISK_CHECK_TIMEOUT")), tfCheckTimeout },
			{ new JLabel(GuiLanguageTools.getResource("LB_DISK_FS_CHECK")), cbFsCheck } };
		for (int i = 0; i < rows.length; i++) {
			body.add((JComponent) rows[i][0], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
			body.add((JComponent) rows[i][1], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
		}
		body.add(cbHardLock, new GridBagConstraints(0, rows.length, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(body, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == btnOk) {
					ok();
				} else {
					dispose();
				}
			}
		};
		btnOk.addActionListener(listener);
		btnCancel.addActionListener(listener);
		setResizable(false);
		pack();
	}

	/**
	 * Names the two servers by their cluster server ids; while the job has arbitral disks the hard
	 * lock is not offered (arbitration already guards the disk).
	 */
	public void initData(int smallCluSrvID, int bigCluSrvID, boolean existArbitral) {
		lbActive.setText(RoseSys.getServerNameByCluSrvId(smallCluSrvID) + ":");
		lbStandby.setText(RoseSys.getServerNameByCluSrvId(bigCluSrvID) + ":");
		if (existArbitral) {
			cbHardLock.setSelected(false);
			cbHardLock.setEnabled(false);
		}
		pack();
	}

	/** Disks of the other jobs and of the other rows, which this disk may not reuse. */
	public void setUsedList(Vector<struct_res_disk_data> usedList) {
		this.usedList = usedList;
	}

	/** Shows a disk to modify (editable) or to look at. */
	public void setDiskStruct(struct_res_disk_data data, boolean editable) {
		disk = data.clone();
		tfMountPoint.setText(disk.getMountPoint());
		tfActive.setText(isWindows ? String.valueOf(disk.getActiveDiskNo()) : disk.getActiveDevName());
		tfStandby.setText(isWindows ? String.valueOf(disk.getStandbyDiskNo()) : disk.getStandbyDevName());
		tfCheckTimeout.setText(String.valueOf(disk.getCheckTimeout()));
		cbFsCheck.setSelectedIndex(Math.max(0, Math.min(2, disk.getFsCheckType())));
		cbHardLock.setSelected(disk.getHardLock() != 0);
		if (!editable) {
			for (JComponent c : new JComponent[] { tfMountPoint, tfActive, tfStandby, tfCheckTimeout, cbFsCheck,
					cbHardLock, btnOk }) {
				c.setEnabled(false);
			}
		}
	}

	/** The disk as entered; valid only when isCancel() is false. */
	public struct_res_disk_data getDiskStruct() {
		return disk;
	}

	public boolean isCancel() {
		return isCancel;
	}

	/** "D:\" is kept as "D:". */
	private String getMountPoint() {
		String mp = tfMountPoint.getText().trim();
		if (isWindows && mp.length() == 3 && mp.endsWith("\\")) {
			mp = mp.substring(0, 2);
		}
		return isWindows ? mp.toUpperCase() : mp;
	}

	private void ok() {
		String error = checkInput();
		if (null != error) {
			Dlg.showMessage(this, error, 0, GuiLanguage.msgbox_title_error, 0);
			return;
		}
		if (null == disk) {
			disk = new struct_res_disk_data();
		}
		disk.setMountPoint(getMountPoint());
		if (isWindows) {
			disk.setActiveDiskNo(Integer.parseInt(tfActive.getText().trim()));
			disk.setStandbyDiskNo(Integer.parseInt(tfStandby.getText().trim()));
		} else {
			disk.setActiveDevName(tfActive.getText().trim());
			disk.setStandbyDevName(tfStandby.getText().trim());
		}
		disk.setCheckTimeout(Integer.parseInt(tfCheckTimeout.getText().trim()));
		disk.setFsCheckType(cbFsCheck.getSelectedIndex());
		disk.setHardLock(cbHardLock.isSelected() ? 1 : 0);
		isCancel = false;
		dispose();
	}

	/**
	 * The error message, or null: a mount point (a drive letter D: .. Z: on Windows, an absolute
	 * path other than / elsewhere), a disk on each server (a number on Windows, a /dev/ device
	 * elsewhere), a timeout of 1..3600 s, and neither mount point nor disks used by another disk.
	 */
	String checkInput() {
		String mp = getMountPoint();
		boolean mpValid = isWindows ? mp.matches("[D-Z]:") : mp.startsWith("/") && mp.length() > 1;
		if (!mpValid) {
			return "[" + mp + "] " + GuiLanguageTools.getResource("MSG_DISK_MOUNT_POINT_INVALID");
		}
		String active = tfActive.getText().trim();
		String standby = tfStandby.getText().trim();
		for (String d : new String[] { active, standby }) {
			boolean valid = isWindows ? d.matches("\\d{1,3}") : d.startsWith("/dev/") && d.length() > 5;
			if (!valid) {
				return "[" + d + "] " + GuiLanguageTools.getResource("MSG_DISK_DEVICE_INVALID");
			}
		}
		String timeout = tfCheckTimeout.getText().trim();
		int seconds = timeout.isEmpty() ? 0 : Integer.parseInt(timeout);
		if (seconds < 1 || seconds > MAX_CHECK_TIMEOUT) {
			return GuiLanguageTools.getResource("MSG_DISK_CHECK_TIMEOUT_INVALID");
		}
		for (struct_res_disk_data used : usedList) {
			boolean sameDisk = isWindows
					? used.getActiveDiskNo() == Integer.parseInt(active) || used.getStandbyDiskNo() == Integer.parseInt(standby)
					: active.equals(used.getActiveDevName()) || standby.equals(used.getStandbyDevName());
			if (mp.equalsIgnoreCase(used.getMountPoint()) || sameDisk) {
				return "[" + mp + "] " + GuiLanguageTools.getResource("MSG_DISK_IS_USEING");
			}
		}
		return null;
	}
}
