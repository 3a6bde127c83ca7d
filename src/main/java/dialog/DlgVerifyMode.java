package dialog;

import com.rose.swing.AbstractDialog;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import language.GuiLanguageTools;

import server.IOServer;
import server.PrServerCmdResult;

import struct.struct_connection_id;
import struct.struct_intelligent_sync_tech;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysTools;

/**
 * Chooses how a connection's data is verified: 0 date and file size, 1 checksum, 2 by data block
 * (offered only when the active connection uses smart sync, which keeps the block index). Query
 * isCancel and getVerifyModel once the dialog is closed.
 */
public class DlgVerifyMode extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	private JRadioButton rbDateSize = new JRadioButton();
	private JRadioButton rbChecksum = new JRadioButton();
	private JRadioButton rbBlock = new JRadioButton();
	private boolean isCancel = true;

	public DlgVerifyMode(Window parent) {
		super(parent);
		putComponents();
		installMultiLanguage();
	}

	private void putComponents() {
		ButtonGroup group = new ButtonGroup();
		group.add(rbDateSize);
		group.add(rbChecksum);
		group.add(rbBlock);
		rbDateSize.setSelected(true);

		JPanel plBody = new JPanel(new GridLayout(0, 1, 0, 2));
		plBody.add(rbDateSize);
		plBody.add(rbChecksum);
		plBody.add(rbBlock);
		setBodyPanel(plBody);
		showOKCancelButton();
		setResizable(false);
		SysTools.setDialogSize(this, 340, 210);
	}

	private void installMultiLanguage() {
		Object[][] list = new Object[][] {
				{ this, "DLG_TITLE_VERIFY" },
				{ rbDateSize, "RB_VERIFY_MODE_DATE_SIZE" },
				{ rbChecksum, "RB_VERIFY_MODE_CHECKSUM" },
				{ rbBlock, "RB_VERIFY_MODE_BLOCK" },
		};
		GuiLanguageTools.installMultiLanguage(list);
	}

	/**
	 * Connections given by cluster-server ids (active first).
	 * @param appType the job's type (the modes offered do not depend on it)
	 * @return false when the active connection's settings cannot be read (a message says why)
	 */
	public boolean initialize(int activeCluSrvId, int standbyCluSrvId, int activeCnnId, int standbyCnnId, int appType) {
		return initialize(RoseSys.getIOServerByClusterServerId(activeCluSrvId), activeCnnId);
	}

	/**
	 * Connections given by IO-server ids; entry 0 is the active server and its connection.
	 * @return false when the active connection's settings cannot be read (a message says why)
	 */
	public boolean initialize(int[] ioSrvIds, int[] cnnIds, int appType) {
		if (ioSrvIds.length == 0 || cnnIds.length == 0) {
			return false;
		}
		return initialize(RoseSys.getIoServerById(ioSrvIds[0]), cnnIds[0]);
	}

	private boolean initialize(IOServer activeSrv, int cnnId) {
		if (null == activeSrv) {
			return false;
		}
		boolean blockUsable = false;
		if (RoseConst.isSupportIntelligentTech) {
			PrServerCmdResult out = activeSrv.executeCommand(73, new struct_connection_id(cnnId));
			if (out.isFailed()) {
				Dlg.showErrMsg(getOwner(), GuiLanguageTools.getResource("MSG_GET_SMART_SYNC_FAILED") + " ("
						+ activeSrv.getServerName() + ")", out.getError());
				return false;
			}
			blockUsable = ((struct_intelligent_sync_tech) out.getObject()).isEnable();
		}
		rbBlock.setEnabled(blockUsable);
		rbChecksum.setEnabled(RoseConst.isSupportDifVerify);
		return true;
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		isCancel = false;
		super.btnOkActionPerformend(e);
	}

	public boolean isCancel() {
		return isCancel;
	}

	/** 0 date and file size, 1 checksum, 2 data block. */
	public byte getVerifyModel() {
		if (rbBlock.isSelected()) {
			return 2;
		}
		return (byte) (rbChecksum.isSelected() ? 1 : 0);
	}
}
