/*
 * Lists every global bind that each online server reports, and lets the user bind two of the
 * console's configured globals to each other. The constructor lays out the table and two combo
 * boxes, whose items follow the order of the globals field, then sets the texts and fills the
 * table through loadBinds. The Add button runs bind, which sends an updated bind list to each
 * server that needs one, for each direction, and reloads the table only when every command
 * succeeds.
 */
package global_bind;

import com.rose.swing.RDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import dialog.Dlg;

import language.GuiLanguageTools;

import manager.GlobalConfigManager;

import model.ModelPartialReadonlyTable;
import server.AgentProtocol;
import server.IOServer;
import server.PrServerCmdResult;

import struct.StructGlobalBindInfo;
import struct.StructGlobalBindUnit;
import struct.StructRsbGUID;
import struct.param.GlobalConfig;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysTools;

/**
 * The global heartbeat binds of the servers the console is logged on to: per server and global,
 * the globals it is bound to, read fresh from each server. Add binds two globals the console
 * knows to each other on every server that holds them (CMD_SET_GLOBAL_BIND).
 */
public class DlgGlobalBindList extends RDialog {

	private static final long serialVersionUID = 1L;

	private DefaultTableModel model = new ModelPartialReadonlyTable(new boolean[0]); // no column is editable
	private JTable tbBinds = new JTable(model);
	private JButton btnClose = new JButton();
	private JComboBox<String> cbGlobal = new JComboBox<String>();
	private JComboBox<String> cbBound = new JComboBox<String>();
	private JButton btnAdd = new JButton();
	/** The globals the combo boxes list, in their order. */
	private List<GlobalConfig> globals = GlobalConfigManager.getGlobalConfigList();

	public DlgGlobalBindList(Window parent) {
		super(parent, true);
		putComponents();
		installMultiLanguage();
		loadBinds();
	}

	private void putComponents() {
		JScrollPane sp = new JScrollPane(tbBinds);
		JPanel plBody = new JPanel(new BorderLayout());
		plBody.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		plBody.add(sp, BorderLayout.CENTER);
		JPanel plAdd = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		// Both combo boxes get the globals in list order, so a selected index doubles as an index
		// into globals in bind.
		for (GlobalConfig global : globals) {
			cbGlobal.addItem(global.getName());
			cbBound.addItem(global.getName());
		}
		plAdd.add(cbGlobal);
		plAdd.add(cbBound);
		plAdd.add(btnAdd);
		btnAdd.addActionListener(e -> bind());
		plBody.add(plAdd, BorderLayout.SOUTH);
		JPanel plBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		plBtn.add(btnClose);
		btnClose.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnClose.addActionListener(e -> dispose());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plBody, BorderLayout.CENTER);
		getContentPane().add(plBtn, BorderLayout.SOUTH);
		// Enter closes the dialog, since Close is the default button.
		getRootPane().setDefaultButton(btnClose);
		SysTools.setDialogSize(this, 560, 320);
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ this, "DLG_TITLE_GLOBAL_BIND_LIST" },
				{ btnClose, "BTN_CLOSE" },
				{ btnAdd, "BTN_ADD" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		model.setColumnIdentifiers(new Object[] { GuiLanguageTools.getResource("TH_SERVER"),
				GuiLanguageTools.getResource("TH_GLOBAL"), GuiLanguageTools.getResource("TH_BIND_GLOBAL") });
	}

	/** One row per bound global; a server that cannot be read is left out. */
	private void loadBinds() {
		// Clearing first lets bind call this again without the rows doubling.
		model.setRowCount(0);
		for (IOServer srv : RoseSys.getOnlineServerList(null)) {
			// Any non-zero result from load_global_info leaves that server's rows out.
			if (0 != srv.get_model().load_global_info()) {
				continue;
			}
			for (StructGlobalBindUnit unit : srv.get_model().get_global_bind_list()) {
				for (StructGlobalBindInfo info : unit.getList()) {
					model.addRow(new Object[] { srv.getServerName(), nameOf(unit.getGlobalGuid()), nameOf(info.getGuid()) });
				}
			}
		}
	}

	/**
	 * Searches the console's current global list and falls back to the GUID string, so a global
	 * the console does not know still shows.
	 */
	private static String nameOf(StructRsbGUID guid) {
		for (GlobalConfig global : GlobalConfigManager.getGlobalConfigList()) {
			if (global.isGuidEqual(guid)) {
				return global.getName();
			}
		}
		return guid.getGuidString();
	}

	/** Binds the two chosen globals to each other on every server holding either; stops at the first refusal (shown). */
	private void bind() {
		int one = cbGlobal.getSelectedIndex();
		int other = cbBound.getSelectedIndex();
		// An index is -1 when a combo box is empty, and a global is never bound to itself.
		if (one < 0 || other < 0 || one == other) {
			return;
		}
		// Both directions: choosing A and B first adds B to A's list on each server holding A,
		// then adds A to B's list on each server holding B.
		StructRsbGUID[][] pairs = { { globals.get(one).getGuid(), globals.get(other).getGuid() },
				{ globals.get(other).getGuid(), globals.get(one).getGuid() } };
		for (StructRsbGUID[] pair : pairs) {
			for (IOServer srv : RoseSys.getOnlineServerList(null)) {
				StructGlobalBindUnit unit = srv.queryGlobalBindUnit(pair[0]);
				// The command carries the full list, so the server's current entries are copied
				// and the new one appended; with no unit yet the list starts empty.
				Vector<StructGlobalBindInfo> list = new Vector<StructGlobalBindInfo>();
				if (null != unit) {
					list.addAll(unit.getList());
				}
				if (!srv.containsGlobal(pair[0]) || contains(list, pair[1])) {
					continue;
				}
				list.add(new StructGlobalBindInfo(pair[1]));
				PrServerCmdResult out = srv.executeCommand(AgentProtocol.CMD_SET_GLOBAL_BIND,
						new StructGlobalBindUnit(pair[0], null == unit ? 1 : unit.getModifySign() + 1, list));
				if (out.isFailed()) {
					Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_CMD_EXC_FAILED") + " (" + srv.getServerName() + ")",
							out.getError(), getTitle(), 0);
					// Binds already set on earlier servers stay set, and the table is not
					// reloaded.
					return;
				}
			}
		}
		loadBinds();
	}

	private static boolean contains(List<StructGlobalBindInfo> list, StructRsbGUID guid) {
		for (StructGlobalBindInfo info : list) {
			// GUIDs are compared with isEqual, not by reference.
			if (info.getGuid().isEqual(guid)) {
				return true;
			}
		}
		return false;
	}
}
