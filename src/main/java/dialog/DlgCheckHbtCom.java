/*
 * Modal dialog that shows the hot-standby status panel for one or more IO servers, with OK and
 * Cancel buttons. The no-argument constructor builds the layout, loads the hot-standby bean,
 * fetches the status panel, then packs the window and centres it. The array constructor then calls
 * initialize, which wraps each server in an HbtHostServer. With two or more servers the wrapped
 * list is handed to the status panel; with a single server the status area is emptied. Both
 * buttons only dispose the dialog.
 */
package dialog;

import com.rose.swing.RDialog;

import extend.comp.ComponentFactory;

import gui.GuiImages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import language.GuiLanguageTools;

import rose.HbtManager;
import rose.base.InterfaceHbtStatus;

import server.HbtHostServer;
import server.IOServer;

import util.RoseTools;

public class DlgCheckHbtCom extends RDialog {
	private static final long serialVersionUID = 344582234600413144L;
	public static final int OPTION_OK = 0;
	public static final int OPTION_CANCEL = -1;
	private JPanel pnlGroupName = new JPanel();
	private JLabel lblGroupName = new JLabel();
	private JTextField tfGroupName = new JTextField();
	private JPanel pnlRoot = new JPanel();
	private JPanel pnlHbtCom = new JPanel();
	private JPanel pnlOpBtns = new JPanel();
	private JButton btnOK = new JButton();
	private JButton btnCanel = new JButton();
	/**
	 * Status panel fetched from HbtManager in putComponents; when it is null, no panel is added to
	 * the status area.
	 */
	InterfaceHbtStatus hbtStatus = null;
	private int optionValue = OPTION_CANCEL;
	private HbtHostServer[] hbtHostList = null;

	/**
	 * this() builds the whole UI first, so hbtStatus has already been fetched when initialize
	 * hands the server list to it.
	 */
	public DlgCheckHbtCom(IOServer ioSrvList[]) {
		this();
		initialize(ioSrvList);
	}

	/**
	 * The three servers fill the array in argument order; null arguments become null slots.
	 */
	public DlgCheckHbtCom(IOServer localActSrv, IOServer localStdSrv, IOServer remoteSrv) {
		this(new IOServer[]{localActSrv, localStdSrv, remoteSrv});
	}

	public DlgCheckHbtCom(IOServer remoteSrv) {
		this(new IOServer[]{remoteSrv});
	}

	public DlgCheckHbtCom(IOServer ioSrv1, IOServer ioSrv2) {
		this(new IOServer[]{ioSrv1, ioSrv2});
	}

	public DlgCheckHbtCom() {
		this.initMultiLanguage();
		this.putComponents();
		this.setModal(true);
		this.setTitle(GuiLanguageTools.getResource("MI_CHECK_HBT"));
		this.pack();
		RoseTools.toCenter(this);
	}

	/**
	 * With two or more servers, each non-null entry becomes an HbtHostServer at the same index, so
	 * a null input leaves a null slot in hbtHostList. With exactly one server the status area is
	 * cleared instead and keeps only its preferred 600x260 size.
	 */
	public void initialize(IOServer ioSrvList[]) {
		if (ioSrvList.length > 1) {
			this.hbtHostList = new HbtHostServer[ioSrvList.length];
			for (int i = 0; i < ioSrvList.length; i++) {
				if (null != ioSrvList[i]) {
					this.hbtHostList[i] = new HbtHostServer(ioSrvList[i]);
				}
			}
			if (this.hbtStatus.initialize(this.hbtHostList) != 0) {
				return;
			}
		} else {
			this.hbtHostList = new HbtHostServer[1];
			this.hbtHostList[0] = new HbtHostServer(ioSrvList[0]);
			this.pnlHbtCom.removeAll();
		}
	}

	/**
	 * Loads the hot-standby bean before asking HbtManager for the status panel, then stacks the
	 * status area above the button row.
	 */
	public void putComponents() {
		this.setLayout(new BorderLayout());
		this.setIconImage(GuiImages.icon_prcc_title.getImage());
		this.add(pnlRoot, BorderLayout.CENTER);
		//初始化热备
		HbtManager.loadHbtBean(new ComponentFactory());
		hbtStatus = HbtManager.GetHbtStatusPanel();
		//布局
		this.pnlRoot.setLayout(new GridBagLayout());
		// gridx and gridy of -1 mean RELATIVE and a gridwidth of 0 means REMAINDER, so the status
		// area fills its own row and the button panel lands on the next row, anchored east and not
		// stretched.
		this.pnlRoot.add(pnlHbtCom, new GridBagConstraints(-1, -1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.pnlRoot.add(pnlOpBtns, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		//hbtStatus界面
		if (this.hbtStatus != null) {
			this.pnlHbtCom.setLayout(new GridBagLayout());
			this.pnlHbtCom.add(hbtStatus.getPanel(), new GridBagConstraints(-1, -1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		}
		//操作按钮
		this.pnlOpBtns.setLayout(new GridBagLayout());
		this.pnlOpBtns.add(btnOK, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.pnlOpBtns.add(btnCanel, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.lblGroupName.setText("Group Name:");
		this.lblGroupName.setPreferredSize(new Dimension(80, 25));
		this.tfGroupName.setText("Group#");
		this.tfGroupName.setPreferredSize(new Dimension(140, 25));
		this.pnlHbtCom.setPreferredSize(new Dimension(600, 260));
		//监听
		BtnClickListener l = new BtnClickListener();
		this.btnOK.setText(GuiLanguageTools.getResource("BTN_OK"));
		this.btnOK.addActionListener(l);
		this.btnCanel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
		this.btnCanel.addActionListener(l);
	}

	public void initMultiLanguage() {
	}

	public int getOptionValue() {
		return this.optionValue;
	}

	/**
	 * 确定按钮处理
	 */
	private void btnOKClick() {
		this.dispose();
	}

	/**
	 * 取消按钮处理
	 */
	private void btnCancelClick() {
		this.dispose();
	}

	private class BtnClickListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btnOK) {
				btnOKClick();
			} else if (e.getSource() == btnCanel) {
				btnCancelClick();
			}
		}
	}
}
