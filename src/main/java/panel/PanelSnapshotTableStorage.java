package panel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import struct.snapshot.MR_SnapshotProperty;
import struct.snapshot.MR_SnapshotVolume;
import struct.snapshot.MR_SnapshotVolumeAll;

import util.RoseObject;

/**
 * The table of volumes that hold snapshots: volume (column 0, carrying the MR_SnapshotVolume),
 * kind, newest snapshot and snapshot count (column 3).
 */
public class PanelSnapshotTableStorage extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ModelPartialReadonlyTable tableModel = new ModelPartialReadonlyTable();
	private final JTable tbStorage = new JTable(tableModel);

	/** osType 0 (Windows) heads the volume column as a drive, other systems as a device. */
	public PanelSnapshotTableStorage(int osType) {
		super(new BorderLayout());
		tableModel.setEditable(false);
		tableModel.setColumnIdentifiers(new Object[] { GuiLanguageTools.getResource(0 == osType ? "LB_SNAPSHOT_DRIVE" : "LB_SNAPSHOT_DEVICE"),
				GuiLanguageTools.getResource("LB_SNAPSHOT_VOL_TYPE"), GuiLanguageTools.getResource("LB_SNAPSHOT_NEWEST"),
				GuiLanguageTools.getResource("LB_SNAPSHOT_COUNT") });
		tbStorage.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbStorage.getTableHeader().setReorderingAllowed(false);
		JScrollPane sp = new JScrollPane(tbStorage);
		sp.setPreferredSize(new Dimension(400, 100));
		add(sp, BorderLayout.CENTER);
	}

	public JTable getStorageTable() {
		return tbStorage;
	}

	public ModelPartialReadonlyTable getStorageTableModel() {
		return tableModel;
	}

	/** Shows one row per volume of data (replacing the rows shown). */
	public void installSnapshotStorage(MR_SnapshotVolumeAll data) {
		tableModel.setRowCount(0);
		for (MR_SnapshotVolume volume : data.getVolumeList()) {
			MR_SnapshotProperty[] snapshots = volume.getAllSnapshots();
			MR_SnapshotProperty newest = null;
			for (MR_SnapshotProperty p : snapshots) {
				if (null == newest || p.getCreationTimestamp() > newest.getCreationTimestamp()) {
					newest = p;
				}
			}
			RoseObject name = new RoseObject(volume.getVolumeName(), false);
			name.tag_o = volume;
			String kind = GuiLanguageTools.getResource(MR_SnapshotVolume.VOLUME_FS_TYPE_ROSE_SNAPSHOT == volume.getwVolFsType()
					? "TXT_SNAPSHOT_VOL_AGENT" : "TXT_SNAPSHOT_VOL_SYSTEM");
			tableModel.addRow(new Object[] { name, new RoseObject(kind, false),
					new RoseObject(null == newest ? "" : newest.getCreationTimestampString(), false),
					new RoseObject(String.valueOf(snapshots.length), false) });
		}
	}

	/** The volume of a row, or null for a row out of range. */
	public MR_SnapshotVolume getSnapshotVolume(int row) {
		if (row < 0 || row >= tableModel.getRowCount()) {
			return null;
		}
		return (MR_SnapshotVolume) ((RoseObject) tableModel.getValueAt(row, 0)).tag_o;
	}
}
