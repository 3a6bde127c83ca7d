package dialog;

import Interface.InterfaceHelpOnline;

import extend.PRCCShowCurrentHelp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import language.GuiLanguageTools;

import server.AgentProtocol;
import server.IOServer;

import sys.RoseConst;
import sys.RoseSys;

/**
 * The log of one server's agent in a window of its own, one window per server; Refresh reads the
 * lines again.
 */
public class DlgShowServerLog extends JFrame implements InterfaceHelpOnline {

	private static final long serialVersionUID = 1L;

	private static final Map<Integer, DlgShowServerLog> instances = new HashMap<Integer, DlgShowServerLog>();

	private final int ioSrvId;
	private JTextArea taLog = new JTextArea();
	private JButton btnRefresh = new JButton();
	private JButton btnClose = new JButton();

	/** The window of server ioSrvId (made on first use), or null when the console has no such server. */
	public static synchronized DlgShowServerLog getInstance(int ioSrvId) {
		if (null == RoseSys.getIoServerById(ioSrvId)) {
			return null;
		}
		DlgShowServerLog dlg = instances.get(ioSrvId);
		if (null == dlg) {
			dlg = new DlgShowServerLog(ioSrvId);
			instances.put(ioSrvId, dlg);
		}
		return dlg;
	}

	private DlgShowServerLog(int ioSrvId) {
		this.ioSrvId = ioSrvId;
		taLog.setEditable(false);
		btnRefresh.addActionListener(e -> refreshLog());
		btnClose.addActionListener(e -> setVisible(false));
		btnRefresh.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnClose.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		JPanel plBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		plBtn.add(btnRefresh);
		plBtn.add(btnClose);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(taLog), BorderLayout.CENTER);
		getContentPane().add(plBtn, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setSize(640, 420);
		setLocationRelativeTo(null);
	}

	/** Sets the texts and reads the log; called each time the hidden window is shown again. */
	public void initialize() {
		Object[][] list = new Object[][] {
				{ btnRefresh, "BTN_REFRESH" },
				{ btnClose, "BTN_CLOSE" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		IOServer srv = RoseSys.getIoServerById(ioSrvId);
		setTitle(GuiLanguageTools.getResource("MI_POP_SERVER_SHOW_LOG") + (null == srv ? "" : " - " + srv.getServerName()));
		refreshLog();
	}

	private void refreshLog() {
		StringBuilder sb = new StringBuilder();
		for (String line : readLog()) {
			sb.append(line).append('\n');
		}
		taLog.setText(sb.toString());
		taLog.setCaretPosition(taLog.getDocument().getLength());
	}

	/** The agent's log lines (9033); a failed read shows why and gives none. */
	private List<String> readLog() {
		List<String> lines = new ArrayList<String>();
		IOServer srv = RoseSys.getIoServerById(ioSrvId);
		int err = null == srv ? AgentProtocol.ERR_NOT_CONNECTED : srv.readLog(lines);
		if (AgentProtocol.ERR_OK != err) {
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_READ_SERVER_LOG_FAILED"), err);
		}
		return lines;
	}

	public String getHelpPageIndex() {
		return PRCCShowCurrentHelp.SERVER_LOG;
	}
}
