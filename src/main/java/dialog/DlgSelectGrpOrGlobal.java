package dialog;

import com.rose.swing.RDialog;

import extend.comp.RLabel;

import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import language.GuiLanguageTools;

import server.IOServer;

import struct.StructHAGroupInfo;
import struct.struct_app_service_object;

import sys.RoseConst;
import sys.SysTools;

import util.RoseString;

/**
 * Asks whether an operation on a global job acts on the local group only or on the whole global.
 * getOptionValue is 1 when OK was pressed; getSelectedValue is 0 for the group, 1 for the global.
 */
public class DlgSelectGrpOrGlobal extends RDialog implements ActionListener, DocumentListener {

	private static final long serialVersionUID = 1L;

	private RLabel lbDesc = new RLabel();
	private JRadioButton rbGroup = new JRadioButton();
	private JRadioButton rbGlobal = new JRadioButton();
	private JLabel lbCode = new JLabel();
	private JTextField tfInput = new JTextField(10);
	private JButton btnOk = new JButton();
	private JButton btnCancel = new JButton();

	private final boolean isShowInput;
	private String checkCode = "";
	private int optionValue = 0;

	public DlgSelectGrpOrGlobal(String title, String description) {
		this(title, description, false, false);
	}

	/**
	 * @param isDefSelGlobal the global option is selected first
	 * @param isShowInput OK needs a typed check code as well
	 */
	public DlgSelectGrpOrGlobal(String title, String description, boolean isDefSelGlobal, boolean isShowInput) {
		super(GuiMain.getDlgParent(), true);
		this.isShowInput = isShowInput;
		setTitle(title);
		lbDesc.setText(description);
		putComponents();
		installMultiLanguage();
		if (isDefSelGlobal) {
			rbGlobal.setSelected(true);
		} else {
			rbGroup.setSelected(true);
		}
	}

	private void putComponents() {
		ButtonGroup group = new ButtonGroup();
		group.add(rbGroup);
		group.add(rbGlobal);

		JPanel plOptions = new JPanel(new GridLayout(0, 1, 0, 2));
		plOptions.add(rbGroup);
		plOptions.add(rbGlobal);
		if (isShowInput) {
			checkCode = RoseString.getRandomString();
			JPanel plCode = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			plCode.add(lbCode);
			plCode.add(tfInput);
			plOptions.add(plCode);
			tfInput.getDocument().addDocumentListener(this);
			btnOk.setEnabled(false);
		}

		JPanel plBody = new JPanel(new BorderLayout(0, 8));
		plBody.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		plBody.add(lbDesc, BorderLayout.NORTH);
		plBody.add(plOptions, BorderLayout.CENTER);

		JPanel plBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		plBtn.add(btnOk);
		plBtn.add(btnCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plBody, BorderLayout.CENTER);
		getContentPane().add(plBtn, BorderLayout.SOUTH);

		btnOk.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnCancel.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		getRootPane().setDefaultButton(isShowInput ? btnCancel : btnOk);
		setResizable(false);
		SysTools.setDialogSize(this, 400, isShowInput ? 230 : 200);
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ btnOk, "BTN_OK" },
				{ btnCancel, "BTN_CANCEL" },
				{ rbGroup, "RB_SELECT_GROUP" },
				{ rbGlobal, "RB_SELECT_GLOBAL" },
		};
		GuiLanguageTools.installMultiLanguage(list);
		lbCode.setText(GuiLanguageTools.getResource("LB_INPUT_CHECK_CODE") + " " + checkCode);
	}

	/** Names the job's group and its global in the two options. */
	public void initData(IOServer ioSrv, struct_app_service_object job) {
		if (null == ioSrv || null == job) {
			return;
		}
		StructHAGroupInfo group = ioSrv.queryGroupByGuid(job.getJobGroupOwner());
		if (null != group) {
			rbGroup.setText(rbGroup.getText() + " (" + group.getClusterName() + ")");
		}
		rbGlobal.setText(rbGlobal.getText() + " (" + job.getGlobal().getName() + ")");
	}

	/** Replaces the texts of the two options (value 0, value 1). */
	public void initOptions(String groupText, String globalText) {
		rbGroup.setText(groupText);
		rbGlobal.setText(globalText);
	}

	/** Delete: the options say whether the global job is deleted as well. */
	public void setForDeleteGroup() {
		rbGroup.setText(GuiLanguageTools.getResource("RB_DELETE_GROUP_JOB"));
		rbGlobal.setText(GuiLanguageTools.getResource("RB_DELETE_GLOBAL_JOB"));
	}

	/**
	 * Switch: the group option names the local server the job switches to; the global option
	 * says whether the job goes to the remote group or comes back from it.
	 */
	public void setLocalClusterInfo(IOServer ioSrv, boolean remoteIsStandBy) {
		if (null != ioSrv) {
			rbGroup.setText(GuiLanguageTools.getResource("RB_SWITCH_IN_GROUP") + " (" + ioSrv.getServerName() + ")");
		}
		rbGlobal.setText(GuiLanguageTools.getResource(remoteIsStandBy ? "RB_SWITCH_TO_REMOTE" : "RB_SWITCH_FROM_REMOTE"));
	}

	public void disableGlobal() {
		rbGlobal.setEnabled(false);
	}

	public void setGroupSelected() {
		rbGroup.setSelected(true);
	}

	/** 1 when OK was pressed, 0 otherwise. */
	public int getOptionValue() {
		return optionValue;
	}

	/** 0 for the group, 1 for the global. */
	public int getSelectedValue() {
		return rbGlobal.isSelected() ? 1 : 0;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnOk && btnOk.isEnabled()) {
			optionValue = 1;
		}
		dispose();
	}

	private void checkInput() {
		btnOk.setEnabled(checkCode.equals(tfInput.getText()));
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		checkInput();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		checkInput();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		checkInput();
	}
}
