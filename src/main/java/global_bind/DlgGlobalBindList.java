package global_bind;

import com.rose.swing.RDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;
import server.ClusterHostManager;
import server.IOServer;

import struct.StructGlobalBindInfo;
import struct.StructGlobalBindUnit;
import struct.StructGlobalPair;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysTools;

/**
 * The global heartbeat binds of the servers the console is logged on to: per server and global,
 * the groups the global is bound to, read fresh from each server when the dialog opens.
 */
public class DlgGlobalBindList extends RDialog {

	private static final long serialVersionUID = 1L;

	private DefaultTableModel model = new ModelPartialReadonlyTable(new boolean[0]); // no column is editable
	private JTable tbBinds = new JTable(model);
	private JButton btnClose = new JButton();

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
		JPanel plBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		plBtn.add(btnClose);
		btnClose.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnClose.addActionListener(e -> dispose());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plBody, BorderLayout.CENTER);
		getContentPane().add(plBtn, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnClose);
		SysTools.setDialogSize(this, 560, 320);
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ this, "DLG_TITLE_GLOBAL_BIND_LIST" },
				{ btnClose, "BTN_CLOSE" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		model.setColumnIdentifiers(new Object[] { GuiLanguageTools.getResource("TH_SERVER"),
				GuiLanguageTools.getResource("TH_GLOBAL"), GuiLanguageTools.getResource("TH_BIND_GROUP") });
	}

	/** One row per bound group; a server that cannot be read is left out. */
	private void loadBinds() {
		for (IOServer srv : RoseSys.getOnlineServerList(null)) {
			if (0 != srv.get_model().load_global_info()) {
				continue;
			}
			for (StructGlobalBindUnit unit : srv.get_model().get_global_bind_list()) {
				StructGlobalPair global = srv.queryGlobal(unit.getGlobalGuid());
				String globalName = null == global ? unit.getGlobalGuid().getGuidString() : global.getGlobalName();
				for (StructGlobalBindInfo info : unit.getList()) {
					ClusterHostManager group = RoseSys.queryClusterHostManager(info.getGuid());
					model.addRow(new Object[] { srv.getServerName(), globalName,
							null == group ? info.getGuid().getGuidString() : group.getGroupName() });
				}
			}
		}
	}
}
