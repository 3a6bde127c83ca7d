package panel;

import dialog.Dlg;
import dialog.DlgSnapshotSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import language.GuiLanguageTools;

import server.IOServer;
import server.PrServerCmdResult;

import struct.snapshot.MR_SnapshotSchedule;
import struct.snapshot.MR_SnapshotVolumeAll;

/**
 * The snapshot schedule of a connection: whether snapshots are taken on a schedule, every how
 * many minutes and how many are kept; below it the snapshot volumes of the target server.
 */
public class PanelCnnSnapshot extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_INTERVAL = 60;
	private static final int DEFAULT_MAX_COUNT = 10;

	private final DlgSnapshotSet owner;
	private final IOServer ioSrv;
	private final boolean canModify;

	private final JLabel lbPrimary = new JLabel();
	private final JPanel plPrimary = new JPanel(new BorderLayout());
	private final JCheckBox cbSchedule = new JCheckBox();
	private final JLabel lbInterval = new JLabel();
	private final JSpinner spInterval = new JSpinner(new SpinnerNumberModel(DEFAULT_INTERVAL, 0, 60 * 24 * 31, 1));
	private final JLabel lbMaxCount = new JLabel();
	private final JSpinner spMaxCount = new JSpinner(new SpinnerNumberModel(DEFAULT_MAX_COUNT, 1, 512, 1));
	private final PanelSnapshotTableStorage plStorage;

	/** ioSrv is the server the schedule is read from and the volumes are listed on. */
	public PanelCnnSnapshot(DlgSnapshotSet owner, IOServer ioSrv, boolean canModify) {
		this.owner = owner;
		this.ioSrv = ioSrv;
		this.canModify = canModify;
		this.plStorage = new PanelSnapshotTableStorage(ioSrv.get_server_type());
		putComponents();
		setAllEnable(true);
	}

	private void putComponents() {
		plPrimary.add(lbPrimary, BorderLayout.CENTER);
		cbSchedule.addActionListener(e -> setAllEnable(isEnabled()));

		JPanel plSchedule = new JPanel(new GridBagLayout());
		plSchedule.add(cbSchedule, gbc(0, 0, 2));
		plSchedule.add(lbInterval, gbc(0, 1, 1));
		plSchedule.add(spInterval, gbc(1, 1, 1));
		plSchedule.add(lbMaxCount, gbc(0, 2, 1));
		plSchedule.add(spMaxCount, gbc(1, 2, 1));
		plStorage.setBorder(BorderFactory.createTitledBorder(GuiLanguageTools.getResource("TITLE_BORDER_SNAPSHOT")));
		plStorage.setVisible(false);

		setLayout(new GridBagLayout());
		add(plPrimary, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(plSchedule, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(plStorage, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		Object[][] list = { { lbPrimary, "TA_SNAPSHOT_MANAGER_PROMPT" }, { cbSchedule, "CB_SNAPSHOT_SCHEDULE" }, { lbInterval, "LB_SNAPSHOT_INTERVAL" },
				{ lbMaxCount, "LB_SNAPSHOT_MAX_COUNT" } };
		GuiLanguageTools.installMultiLanguage(list);
	}

	private static GridBagConstraints gbc(int x, int y, int width) {
		return new GridBagConstraints(x, y, width, 1, x == 1 ? 1.0 : 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 3, 2, 3), 0, 0);
	}

	public void setPrimaryPanelVisible(boolean visible) {
		plPrimary.setVisible(visible);
	}

	public void setStoragePanelVisible(boolean visible) {
		plStorage.setVisible(visible);
	}

	public void setStoragePanelPreSize(Dimension size) {
		plStorage.setPreferredSize(size);
	}

	/** Inputs follow b, and only while the schedule may be modified. */
	public void setAllEnable(boolean b) {
		setEnabled(b);
		boolean edit = b && canModify;
		cbSchedule.setEnabled(edit);
		spInterval.setEnabled(edit && cbSchedule.isSelected());
		spMaxCount.setEnabled(edit && cbSchedule.isSelected());
	}

	/** Shows a schedule read from the server (interval 0: no schedule). */
	public void initFromStruct(MR_SnapshotSchedule schedule) {
		cbSchedule.setSelected(schedule.getInterval() > 0);
		spInterval.setValue(schedule.getInterval() > 0 ? schedule.getInterval() : DEFAULT_INTERVAL);
		spMaxCount.setValue(schedule.getMaxCount() > 0 ? schedule.getMaxCount() : DEFAULT_MAX_COUNT);
		setAllEnable(isEnabled());
	}

	/** A scheduled snapshot needs an interval above 0. */
	public boolean isScheduleSnapshotValid() {
		return !cbSchedule.isSelected() || (Integer) spInterval.getValue() > 0;
	}

	/** The schedule shown (interval 0 when not scheduled); the caller sets the connection id. */
	public MR_SnapshotSchedule getSnapshotSch() {
		MR_SnapshotSchedule schedule = new MR_SnapshotSchedule();
		schedule.setInterval(cbSchedule.isSelected() ? (Integer) spInterval.getValue() : 0);
		schedule.setMaxCount((Integer) spMaxCount.getValue());
		return schedule;
	}

	/** Lists the server's snapshot volumes (163) in the storage table; a failure shows its error. */
	public void installSnapshotStorage() {
		PrServerCmdResult out = ioSrv.exec_server_cmd(163, null, true);
		if (out.isFailed()) {
			Dlg.showErrMsg(owner, GuiLanguageTools.getResource("MSG_GET_SNAPSHORT_FAILD"), out.getError());
			return;
		}
		plStorage.installSnapshotStorage((MR_SnapshotVolumeAll) out.getObject());
	}
}
