/*
 * Shows a modal dialog listing the snapshot volumes of one IO host, either all of them or those of
 * one target, through a PanelSnapshotManager. The caller runs initialize with host id, target id
 * and the modify flag, then installMultiLanguage and LoadConfig, which runs reloadData through
 * RoseTools.executeAsyncMethod. reloadData looks up the host, fetches the volume list only when
 * RoseConst.isSupportSnapshotAdvance is set, and hands it to the panel with the modify flag. OK
 * and Close both only hide the dialog.
 */
package dialog;

import Interface.InterfaceHelpOnline;
import Interface.InterfaceKeyEvent;

import extend.PRCCShowCurrentHelp;

import gui.GuiImages;
import gui.GuiMain;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import language.GuiLanguageTools;

import panel.PanelSnapshotManager;

import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.snapshot.MR_SnapshotVolumeAll;
import struct.struct_dataset_id;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseTools;

/**
 * Snapshot管理对话框
 */
public class DlgSnapshotManage extends JDialog implements InterfaceKeyEvent, InterfaceHelpOnline {

  private static final long serialVersionUID = 1L;
  /**
   * Enables or disables the OK button and is passed to the panel on each reload.
   */
  private boolean                    canModify              = true;
  /**
   * 0 until initialize runs; while it is 0 the title keeps the default from init.
   */
  private int                        ioSrvID                = 0;
  private struct_dataset_id          m_tgtID                = new struct_dataset_id(); // the key
  private int                        osType                 = 0;

  private PanelSnapshotManager       content;
  private JButton                    btnClose               = new JButton();
  private JButton                    btnOk                  = new JButton();

  /**
   * osType is stored before putCompents so the panel is built with it.
   */
  public DlgSnapshotManage(Frame parent, int osType) {
    super(parent);
    this.osType = osType;
    putCompents();
  }

  protected void init() {
    this.setIconImage(GuiImages.icon_prcc_title.getImage());
    setTitle("Snapshot Storage");
    setModal(true);
    setSize(420, 400);
    setResizable(false);
  }

  // custom--------------------------------------------------------
  protected void putCompents() {
    // dialog
    init();
    this.getContentPane().setLayout(new GridBagLayout());

    content = new PanelSnapshotManager(this, this.osType);

    // button
    btnClose.setMnemonic('C');
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        btnCloseActionListener();
      }
    });

    btnOk.setMnemonic('O');
    btnOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        btnOkActionListener();
      }
    });

    // set layout
    this.getContentPane().add(content, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    // The empty label in column 0 has weight 1.0 and absorbs the extra width, so OK and Close sit
    // at the right in columns 1 and 2.
    this.getContentPane().add(new JLabel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.getContentPane().add(btnOk, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.getContentPane().add(btnClose, new GridBagConstraints(2, 1, 1, 1, 0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    RoseTools.toCenter(this);
  }

  public void installMultiLanguage() {
    Object[][] list = { { btnClose, "BTN_CLOSE" }, { btnOk, "BTN_OK" } };
    if (0 != ioSrvID) {
      String titlePre = RoseSys.getServerNameByIoSrvId(ioSrvID);
      String titleSuffix = GuiLanguageTools.getResource("DLG_SNAPSHOT_MANAGER");

      this.setTitle(titlePre + " " + titleSuffix);
    }
    GuiLanguageTools.installMultiLanguage(list);
  }

  /**
   * tgtID is narrowed to short; -1 later selects every volume of the host.
   */
  public void initialize(int ioSrvID, int tgtID, boolean canModify) {
    this.ioSrvID = ioSrvID;
    m_tgtID.setID((short) tgtID);
    this.canModify = canModify;
    this.btnOk.setEnabled(canModify);
    this.setTitle(getTitle());
  }

  public void LoadConfig() {
    RoseTools.executeAsyncMethod(GuiMain.instance(), this, "reloadData");
  }

  /**
   * Returns without touching the panel when the host id is unknown; when advanced snapshot support
   * is off or the command fails, the panel gets an empty MR_SnapshotVolumeAll.
   */
  public void reloadData() {
    MR_SnapshotVolumeAll snapshotVolumeAll = new MR_SnapshotVolumeAll();
    IOServer ioServer = RoseSys.getIoServerById(ioSrvID);
    if (null == ioServer) {
      return;
    }

    if (RoseConst.isSupportSnapshotAdvance) {
      int cmd;
      struct_dataset_id dsId;
      // -1 means all volumes, otherwise only the volumes of this target
      if (-1 == m_tgtID.getID()) {
        cmd = 163;
        dsId = null;
      } else {
        cmd = 164;
        dsId = m_tgtID;
      }

      // Command 163 carries no payload, command 164 carries the target id.
      PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(cmd, dsId, true, ioServer, false);
      if (out.isSuccessful() == true) {
        snapshotVolumeAll = (MR_SnapshotVolumeAll) out.getObject();
      } else {
        Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_GET_SNAPSHORT_FAILD"), out.getError());
      }
    }

    // The modify flag is passed along so the panel can match the OK button's state.
    content.initSnapshotManager(ioSrvID, snapshotVolumeAll, canModify);
  }

  @Override
  public String getHelpPageIndex() {
    return PRCCShowCurrentHelp.APP_SERVICE_OPERATION;
  }

  /**
   * Returns the target id, which is -1 when the dialog lists all volumes.
   */
  public short getSrcCnnId() {
    return (short) (m_tgtID == null ? -1 : m_tgtID.getID());
  }

  // button action
  protected void btnCloseActionListener() {
    this.setVisible(false);
  }

  protected void btnOkActionListener() {
    this.setVisible(false);
  }

  @Override
  public void responeKeyboardEvent(int keyID, int keyCode, char keyChar, Object source) {
    // Release events are ignored; Escape on any other key event hides and disposes the dialog.
    if (keyID == KeyEvent.KEY_RELEASED) {
      return;
    }

    if (keyCode == KeyEvent.VK_ESCAPE) {
      setVisible(false);
      dispose();
    }
  }
}
