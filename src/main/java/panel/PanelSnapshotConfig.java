/*
 * Fills a table with one row per snapshot device of each host and acts on the selected row through
 * the owner dialog. The host, device and enabled state in each row drive which buttons are active.
 * Enable, disable and the two size buttons pass the row's host and device to the owner and call
 * its LoadConfig only when the owner reports success. setSingleConfigFlag has to be called before
 * initSnapshotConfig, because the host column width is applied only there.
 */
package panel;

import dialog.Dlg;
import dialog.DlgSnapshotConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;

import struct.snapshot.struct_snapshot_rose_size;
import struct.struct_dev_info_list;
import struct.struct_snapshot_rose_enbale;
import struct.struct_snapshot_rose_list;

import util.RoseObject;

/**
 * The snapshot devices of each host: whether snapshots are enabled on them, with enable, disable
 * and the two space sizes (record cache pool, used space) sent through the owner dialog.
 */
public class PanelSnapshotConfig extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Column indexes into tableModel; the host cell holds a RoseObject whose tag_o is the IOServer
	 * that selectedHost reads back.
	 */
	private static final int COL_HOST = 0;
	private static final int COL_DEVICE = 1;
	private static final int COL_ENABLED = 2;

	private final DlgSnapshotConfig owner;
	private boolean singleConfig = false;

	/**
	 * No cell is editable, so changes go only through the buttons and the owner dialog. The
	 * Boolean class of the enabled column makes JTable draw it as a checkbox.
	 */
	private final DefaultTableModel tableModel = new DefaultTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return COL_ENABLED == column ? Boolean.class : Object.class;
		}
	};
	private final JTable tbDevices = new JTable(tableModel);
	private final JButton btnEnable = new JButton();
	private final JButton btnDisable = new JButton();
	private final JLabel lbSize = new JLabel();
	/**
	 * Size in MB: starts at 1024, minimum 1, step 64.
	 */
	private final JSpinner spSize = new JSpinner(new SpinnerNumberModel(1024, 1, Integer.MAX_VALUE, 64));
	private final JButton btnCachePool = new JButton();
	private final JButton btnUsedSpace = new JButton();

	/** osType is the servers' system (the devices are named as that system names them). */
	public PanelSnapshotConfig(DlgSnapshotConfig owner, int osType) {
		super(new BorderLayout());
		this.owner = owner;
		tbDevices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbDevices.getTableHeader().setReorderingAllowed(false);
		// Each selection change re-evaluates which buttons apply to the new row.
		tbDevices.getSelectionModel().addListSelectionListener(e -> adjustButtons());
		btnEnable.addActionListener(e -> doEnable(true));
		btnDisable.addActionListener(e -> doEnable(false));
		btnCachePool.addActionListener(e -> doSize(true));
		btnUsedSpace.addActionListener(e -> doSize(false));

		JPanel plBtn = new JPanel(new FlowLayout(FlowLayout.LEFT));
		plBtn.add(btnEnable);
		plBtn.add(btnDisable);
		plBtn.add(lbSize);
		plBtn.add(spSize);
		plBtn.add(btnCachePool);
		plBtn.add(btnUsedSpace);
		add(new JScrollPane(tbDevices), BorderLayout.CENTER);
		add(plBtn, BorderLayout.SOUTH);

		Object[][] list = { { btnEnable, "BTN_SNAPSHOT_ENABLE" }, { btnDisable, "BTN_SNAPSHOT_DISABLE" }, { lbSize, "LB_SNAPSHOT_SIZE_MB" },
				{ btnCachePool, "BTN_SNAPSHOT_CACHE_POOL" }, { btnUsedSpace, "BTN_SNAPSHOT_USED_SPACE" } };
		GuiLanguageTools.installMultiLanguage(list);
		tableModel.setColumnIdentifiers(new Object[] { GuiLanguageTools.getResource("LB_SERVER"), GuiLanguageTools.getResource("LB_SNAPSHOT_DEVICE"),
				GuiLanguageTools.getResource("LB_SNAPSHOT_ENABLED") });
		// No row is selected yet, so row is -1 and every button and the spinner start disabled.
		adjustButtons();
	}

	/** One server only: its name is in the title, so the host column is hidden. */
	public void setSingleConfigFlag(boolean single) {
		this.singleConfig = single;
	}

	/** One row per device of each host that answered 192; enabled when the host's 193 list names it. */
	public void initSnapshotConfig(List<IOServer> hosts, Map<IOServer, struct_dev_info_list> host2DevList, Map<IOServer, struct_snapshot_rose_list> host2RoseList) {
		// Clears the earlier rows so that a reload replaces the table instead of adding to it.
		tableModel.setRowCount(0);
		for (IOServer host : hosts) {
			struct_dev_info_list devs = host2DevList.get(host);
			// A host with no device list adds no rows.
			if (null == devs) {
				continue;
			}
			struct_snapshot_rose_list enabled = host2RoseList.get(host);
			for (String dev : devs.getDevices()) {
				boolean on = false;
				if (null != enabled) {
					for (struct_snapshot_rose_enbale e : enabled.getList()) {
						// The |= keeps on true once any entry's source device matches; for devices
						// A and B with an enabled list naming only B, A shows false and B shows
						// true.
						on |= dev.equals(e.getSrcDev());
					}
				}
				tableModel.addRow(new Object[] { new RoseObject(host.getServerName(), host), dev, on });
			}
		}
		// Setting the minimum, maximum and preferred width to 0 hides the host column while it
		// stays in the model, so COL_HOST and selectedHost keep working.
		int width = singleConfig ? 0 : 150;
		tbDevices.getColumnModel().getColumn(COL_HOST).setMinWidth(width);
		tbDevices.getColumnModel().getColumn(COL_HOST).setMaxWidth(singleConfig ? 0 : Integer.MAX_VALUE);
		tbDevices.getColumnModel().getColumn(COL_HOST).setPreferredWidth(width);
		adjustButtons();
	}

	private void adjustButtons() {
		int row = tbDevices.getSelectedRow();
		// Enable applies only to a selected disabled device; disable, the spinner and both size
		// buttons apply only to an enabled one.
		boolean on = row != -1 && (Boolean) tableModel.getValueAt(row, COL_ENABLED);
		btnEnable.setEnabled(row != -1 && !on);
		btnDisable.setEnabled(on);
		btnCachePool.setEnabled(on);
		btnUsedSpace.setEnabled(on);
		spSize.setEnabled(on);
	}

	private IOServer selectedHost(int row) {
		// tag_o is the IOServer that initSnapshotConfig stored with the host name in this cell.
		return (IOServer) ((RoseObject) tableModel.getValueAt(row, COL_HOST)).tag_o;
	}

	/** Enables (194) or disables (195) snapshots on the selected device, then reloads. */
	private void doEnable(boolean enable) {
		int row = tbDevices.getSelectedRow();
		if (-1 == row) {
			return;
		}
		struct_snapshot_rose_enbale dev = new struct_snapshot_rose_enbale((String) tableModel.getValueAt(row, COL_DEVICE));
		// The table is reloaded only when the owner returns a result with tag_b set; otherwise the
		// rows stay as they are.
		RoseObject ret = enable ? owner.doEnable(selectedHost(row), dev) : owner.doDisable(selectedHost(row), dev);
		if (null != ret && ret.tag_b) {
			owner.LoadConfig();
		}
	}

	/** Sets the selected device's record cache pool (196) or used space (197) to the size given, in MB. */
	private void doSize(boolean cachePool) {
		int row = tbDevices.getSelectedRow();
		if (-1 == row) {
			return;
		}
		int size = (Integer) spSize.getValue();
		// Zero or negative sizes are refused with an error message before anything is sent.
		if (size <= 0) {
			Dlg.showMessage(this, GuiLanguage.msg_box_value_is_invalidate, 0, GuiLanguage.msgbox_title_error, 0);
			return;
		}
		struct_snapshot_rose_size roseSize = new struct_snapshot_rose_size();
		roseSize.setDev((String) tableModel.getValueAt(row, COL_DEVICE));
		roseSize.setSize(size);
		RoseObject ret = cachePool ? owner.modifyRecCachePoolSpace(selectedHost(row), roseSize) : owner.modifyUsedSpace(selectedHost(row), roseSize);
		if (ret.tag_b) {
			owner.LoadConfig();
		}
	}
}
