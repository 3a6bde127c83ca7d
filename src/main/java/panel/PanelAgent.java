package panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import com.rose.swing.RTextField2;

import dialog.Dlg;
import language.GuiLanguage;
import language.GuiLanguageTools;
import server.IOServer;
import struct.StructResAgent;

/**
 * Agent tab of a job: whether the application is checked through its agent, the application
 * instance (SID) it checks, and how often and how long each check may take.
 */
public class PanelAgent extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final int DEF_INTERVAL = 30;
	private static final int DEF_TIMEOUT = 10;
	private static final int MIN_INTERVAL = 5;
	private static final int MAX_INTERVAL = 3600;

	private final Window owner;
	private JCheckBox cbUseAgent = new JCheckBox();
	private JLabel lbSid = new JLabel();
	private JTextField tfSid = new JTextField(20);
	private JLabel lbInterval = new JLabel();
	private RTextField2 tfInterval = new RTextField2(6);
	private JLabel lbTimeout = new JLabel();
	private RTextField2 tfTimeout = new RTextField2(6);
	// the stored agent of the job being modified, null for a new job
	private StructResAgent original = null;
	private boolean hasSid = false;
	private boolean enabled = true;

	public PanelAgent(Window owner) {
		this.owner = owner;
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(GuiLanguageTools.getResource("TB_AGENT")));
		cbUseAgent.setText(GuiLanguageTools.getResource("CB_USE_AGENT"));
		lbSid.setText(GuiLanguageTools.getResource("LB_AGENT_SID"));
		lbInterval.setText(GuiLanguageTools.getResource("LB_AGENT_CHECK_INTERVAL"));
		lbTimeout.setText(GuiLanguageTools.getResource("LB_AGENT_CHECK_TIMEOUT"));
		tfInterval.setDigtalInput();
		tfInterval.setMaxInputLength(4);
		tfTimeout.setDigtalInput();
		tfTimeout.setMaxInputLength(4);
		add(cbUseAgent, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		JLabel[] labels = { lbSid, lbInterval, lbTimeout };
		JTextField[] fields = { tfSid, tfInterval, tfTimeout };
		for (int i = 0; i < labels.length; i++) {
			add(labels[i], new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 25, 5, 5), 0, 0));
			add(fields[i], new GridBagConstraints(1, i + 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}
		// filler keeps the rows at the top
		add(new JPanel(), new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		cbUseAgent.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateState();
			}
		});
		clearData();
	}

	private void updateState() {
		boolean use = enabled && cbUseAgent.isSelected();
		cbUseAgent.setEnabled(enabled);
		lbSid.setEnabled(use && hasSid);
		tfSid.setEnabled(use && hasSid);
		lbInterval.setEnabled(use);
		tfInterval.setEnabled(use);
		lbTimeout.setEnabled(use);
		tfTimeout.setEnabled(use);
	}

	/** Only database jobs have an instance (SID) to check. */
	public void initCompState(int jobType) {
		hasSid = AppKind.of(jobType) != AppKind.OTHER;
		updateState();
	}

	/** Defaults of a new job of jobType: the agent is used for database jobs. */
	public void initialize(int jobType) {
		initCompState(jobType);
		cbUseAgent.setSelected(hasSid);
		tfInterval.setText(String.valueOf(DEF_INTERVAL));
		tfTimeout.setText(String.valueOf(DEF_TIMEOUT));
		updateState();
	}

	/** A new job, or a job without stored agent: defaults of appType with the given SID. */
	public void initialize(int appType, String sid, IOServer ioSrv) {
		original = null;
		initialize(appType);
		setSid(sid);
	}

	/** The stored agent of the job being modified. */
	public void initialize(int appType, StructResAgent agent, IOServer ioSrv) {
		original = agent;
		initCompState(appType);
		cbUseAgent.setSelected(agent.isUseAgent());
		tfSid.setText(null == agent.getSid() ? "" : agent.getSid());
		tfInterval.setText(String.valueOf(agent.getCheckInterval()));
		tfTimeout.setText(String.valueOf(agent.getCheckTimeout()));
		updateState();
	}

	public void setSid(String sid) {
		tfSid.setText(null == sid ? "" : sid);
	}

	public void clearData() {
		cbUseAgent.setSelected(false);
		tfSid.setText("");
		tfInterval.setText(String.valueOf(DEF_INTERVAL));
		tfTimeout.setText(String.valueOf(DEF_TIMEOUT));
		updateState();
	}

	public void setAllEnable(boolean enabled) {
		this.enabled = enabled;
		updateState();
	}

	private static int toInt(JTextField tf) {
		String text = tf.getText().trim();
		return text.isEmpty() ? 0 : Integer.parseInt(text);
	}

	/**
	 * The agent of the panel; the restart settings of a stored agent are kept, the caller sets
	 * them from its own fields.
	 */
	public StructResAgent getResAgent() {
		StructResAgent agent = new StructResAgent();
		if (null != original) {
			agent.setRestartCount(original.getRestartCount());
			agent.setRecoverTimeout(original.getRecoverTimeout());
			agent.setRestartReset(original.isRestartReset());
			agent.setRestartDelayTime(original.getRestartDelayTime());
		}
		agent.setUseAgent(cbUseAgent.isSelected());
		agent.setSid(tfSid.getText().trim());
		agent.setCheckInterval(toInt(tfInterval));
		agent.setCheckTimeout(toInt(tfTimeout));
		return agent;
	}

	/** True when the panel differs from the stored agent (always for a new job). */
	public boolean isDataUpdated() {
		if (null == original) {
			return true;
		}
		String sid = null == original.getSid() ? "" : original.getSid();
		return original.isUseAgent() != cbUseAgent.isSelected()
				|| !sid.equals(tfSid.getText().trim())
				|| original.getCheckInterval() != toInt(tfInterval)
				|| original.getCheckTimeout() != toInt(tfTimeout);
	}

	/**
	 * With the agent used: a database job needs a SID without spaces, the interval must be 5..3600
	 * seconds and the timeout at least 1 and below the interval. A failed check shows a message
	 * only when showTipBox is set.
	 */
	public boolean checkDataValidity(boolean showTipBox) {
		if (!cbUseAgent.isSelected()) {
			return true;
		}
		String sid = tfSid.getText().trim();
		int interval = toInt(tfInterval);
		int timeout = toInt(tfTimeout);
		String error = null;
		JTextField field = null;
		if (hasSid && (sid.isEmpty() || sid.indexOf(' ') != -1)) {
			error = GuiLanguageTools.getResource("MSG_AGENT_SID_INVALID");
			field = tfSid;
		} else if (interval < MIN_INTERVAL || interval > MAX_INTERVAL) {
			error = GuiLanguageTools.getResource("MSG_AGENT_CHECK_INTERVAL_INVALID");
			field = tfInterval;
		} else if (timeout < 1 || timeout >= interval) {
			error = GuiLanguageTools.getResource("MSG_AGENT_CHECK_TIMEOUT_INVALID");
			field = tfTimeout;
		}
		if (null == error) {
			return true;
		}
		if (showTipBox) {
			Dlg.showMessage(owner, error, 0, GuiLanguage.msgbox_title_error, 0);
			field.requestFocus();
		}
		return false;
	}
}
