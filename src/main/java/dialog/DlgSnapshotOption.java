/*
 * Shows a small modal dialog where the user enters a description of up to 63 characters and either
 * creates a snapshot or changes the description of an existing one. The choice rests on guid: the
 * first initialize overload sets it for an edit, while the second sets source and destination
 * connections for a create. On OK, save runs doSave through RoseTools.executeAsyncMethod, which
 * calls create or modify; these send a command through exec and fill retObj with outcome, message,
 * box title and a flag, which save shows before closing. The caller reads retObj through
 * getResult; it is null after cancel or a failed operation.
 */
package dialog;

import Interface.InterfaceHelpOnline;
import Interface.InterfaceKeyEvent;

import com.rose.swing.RDialog;
import com.rose.swing.RTextField2;

import extend.PRCCShowCurrentHelp;
import extend.comp.JTextFieldEx;
import extend.comp.RLabel;

import gui.GuiImages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import language.GuiLanguage;
import language.GuiLanguageTools;

import network.SocketSerializable;

import server.IOServer;
import server.PrServerCmdResult;

import struct.snapshot.Snapshot;
import struct.snapshot.SnapshotMod;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseString;
import util.RoseTools;

/**
 * Snapshot操作对话框，用来创建和编辑Snapshot记录
 */
public class DlgSnapshotOption extends RDialog implements ActionListener, InterfaceKeyEvent, InterfaceHelpOnline {

  private static final long serialVersionUID = 1L;
  /**
   * Maximum number of characters the description field accepts.
   */
  private static final int  MAX_LENGTH = 63;
  private RLabel            lbDesc       = new RLabel();
  private RTextField2       rtfDesc      = new JTextFieldEx();
  private JButton           btnOk        = new JButton();
  private JButton           btnCancel    = new JButton();

  /**
   * Null makes doSave create; a guid from the first initialize overload makes it modify.
   */
  private byte[]            guid         = null;
  private int               srcCnnId;
  /**
   * destCnnId and destIoSrvId are used only in create, when RoseConst.isOemKunLong is set, to take
   * a second snapshot on the destination host.
   */
  private int               destCnnId;
  private int               ioSrvID;
  private int               destIoSrvId;
  /**
   * Compared with the trimmed text on OK; an unchanged description leaves the dialog open without
   * any server call.
   */
  private String            oldDesc      = null;

  /**
   * Stays null if the dialog is cancelled, and save resets it to null when tag_i is non-zero.
   */
  private RoseObject        retObj       = null;            // 返回到调用处

  /**
   * 
   * @param title 标题的资源名
   * @param ioSrvID IO host id
   */
  public DlgSnapshotOption(Window parent, String title, int ioSrvID) {
    // Components are laid out and labelled before ioSrvID is stored; the title argument is a
    // resource key resolved here.
    super(parent, true);

    installComponents();
    updateComponents();

    this.ioSrvID = ioSrvID;

    setTitle(GuiLanguageTools.getResource(title));
    setSize(251, 125);
    RoseTools.toCenter(this);
  }

  /**
   * 修改Snapshot记录
   * @param guid
   * @param srcCnnId
   * @param desc
   */
  public void initialize(byte[] guid, short srcCnnId, String desc) {
    // Setting guid switches doSave to modify; desc also prefills the field and becomes the value
    // OK compares against.
    this.guid = guid;
    this.srcCnnId = srcCnnId;
    this.oldDesc = desc;

    rtfDesc.setText(desc);
  }

  /**
   * 设置源连接以及目标主机上的连接
   * @param srcCnnId
   * @param destCnnId
   * @param destIoSrvId
   */
  public void initialize(int srcCnnId, int destCnnId, int destIoSrvId) {
    // For a create; guid stays null, so doSave will call create.
    this.srcCnnId = srcCnnId;
    this.destCnnId = destCnnId;
    this.destIoSrvId = destIoSrvId;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if (source == btnOk) {
      // The text is trimmed before comparison, so adding only spaces counts as unchanged.
      String desc = rtfDesc.getText().trim();
      if (RoseString.isEqual(desc, oldDesc)) {
        return;
      }

      save();
    } else if (source == btnCancel) {
      dispose();
    }
  }

  @Override
  public void responeKeyboardEvent(int keyID, int keyCode, char keyChar, Object source) {
    if (keyID == KeyEvent.KEY_RELEASED) {
      return;
    }

    if (keyCode == KeyEvent.VK_ESCAPE) {
      dispose();
    }
  }

  /**
   * Invoked by name from save: a null guid creates, otherwise the existing record is modified.
   */
  public void doSave() {
    if (null == guid) {
      create();
    } else {
      modify();
    }
  }

  public RoseObject getResult() {
    return retObj;
  }

  private void save() {
    RoseTools.executeAsyncMethod(this, this, "doSave"); // 异步调用server api
    // save reads retObj right after the call, so doSave must have filled it by then; when tag_b is
    // set the message goes out with error number 0 even if tag_i is non-zero.
    int errNo = retObj.tag_b ? 0 : retObj.tag_i;
    Dlg.showMessage(this, retObj.tag_s, errNo, retObj.tag_o, (int) retObj.tag_l);
    // Example: in OEM mode with source result 0 and destination result 5, the message shows with
    // error number 0, yet retObj is cleared because tag_i is 5.
    if (0 != retObj.tag_i) { // operation failed.
      retObj = null; // deactive it.
    }

    dispose();
  }

  /**
   * 新建
   */
  private void create() {
    Snapshot snapshot = new Snapshot();
    snapshot.setDesc(rtfDesc.getText().trim());
    snapshot.setSrcCnnId((short) srcCnnId);

    retObj = new RoseObject();
    // Command 169 goes to ioSrvID first; a return of 0 means success.
    int cmd = 169;

    int ret = exec(snapshot, cmd, ioSrvID);

    String msg;
    if (0 == ret) {
      msg = GuiLanguageTools.getResource("MSG_TAKE_SNAPSHORT_SUCCESS");
    } else {
      msg = GuiLanguageTools.getResource("MSG_TAKE_SNAPSHORT_FIALE");
    }

    // The same snapshot is sent again to destIoSrvId with destCnnId. If the source succeeded, ret
    // takes the destination's code; if it failed, ret keeps the source code and the destination
    // result only adds to the message. Example: ret 0 and tmp 5 give ret 5 and a two-line message
    // naming both hosts.
    if (RoseConst.isOemKunLong) {
      String srcSrvName = RoseSys.getServerNameByIoSrvId(ioSrvID);
      String destSrvName = RoseSys.getServerNameByIoSrvId(destIoSrvId);
      snapshot.setSrcCnnId((short) destCnnId);
      int tmp = this.exec(snapshot, cmd, destIoSrvId);

      if (0 == ret) {
        ret = tmp;
      } else {
        msg = Dlg.getErrorMessage(msg, null, ret);
      }

      msg = "(" + srcSrvName + ") " + msg + "\n" + "(" + destSrvName + ") ";
      if (0 == tmp) {
        msg += GuiLanguageTools.getResource("MSG_TAKE_SNAPSHORT_SUCCESS");
      } else {
        msg += GuiLanguageTools.getResource("MSG_TAKE_SNAPSHORT_FIALE");
        msg = Dlg.getErrorMessage(msg, null, tmp);
      }

      // Makes save pass error number 0 to Dlg.showMessage, since the combined message already
      // carries each failed host's error.
      retObj.tag_b = true;
    }

    retObj.tag_i = ret;
    retObj.tag_s = msg;

    // tag_o holds the box title, and tag_l, 1 for success and 0 for failure, is passed as the last
    // argument of Dlg.showMessage.
    if (0 == ret) {
      retObj.tag_o = GuiLanguage.msgbox_title_message;
      retObj.tag_l = 1;
    } else {
      retObj.tag_o = GuiLanguage.msgbox_title_error;
      retObj.tag_l = 0;
    }
  }

  /**
   * 修改
   */
  private void modify() {
    // Sends command 174 with the guid, source connection and new description to ioSrvID only;
    // tag_b is never set here, so save shows tag_i as the error number.
    SnapshotMod snapshot = new SnapshotMod();
    snapshot.setDesc(rtfDesc.getText().trim());
    snapshot.setGuid(guid);
    snapshot.setSrcCnnId((short) srcCnnId);

    retObj = new RoseObject();

    int ret = exec(snapshot, 174, ioSrvID);
    retObj.tag_i = ret;

    String msg;
    if (0 == ret) {
      msg = "MSG_BOX_SET_SPNASHOT_SUC";
      retObj.tag_o = GuiLanguage.msgbox_title_message;
      retObj.tag_l = 1;
    } else {
      msg = "MSG_BOX_SET_SPNASHOT_FAILED";
      retObj.tag_o = GuiLanguage.msgbox_title_error;
      retObj.tag_l = 0;
    }

    retObj.tag_s = GuiLanguageTools.getResource(msg);
  }

  /**
   * Returns the server's error code, which callers treat as success when 0, or 32767 without
   * sending anything when the host id is unknown or the host is offline.
   */
  private int exec(SocketSerializable snapshot, int cmd, int ioSrvID) {
    IOServer ioSrv = RoseSys.getIoServerById(ioSrvID);
    if (null != ioSrv && ioSrv.is_online()) {
      PrServerCmdResult result = ioSrv.exec_server_cmd(cmd, snapshot, true);
      return result.getError();
    }

    return 32767; // 没有成功
  }

  private void installComponents() {
    // Gridwidth 0 is REMAINDER and -1 is RELATIVE, so the label and the text field each fill a
    // row, OK takes the next-to-last cell and Cancel ends the last row, both anchored right.
    this.setLayout(new GridBagLayout());

    add(lbDesc, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 1 * 5, 0, 0), 0, 0));
    add(rtfDesc, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 1 * 5, 0, 1 * 5), 0, 0));

    add(btnOk, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, -1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
    add(btnCancel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 1 * 5, 10, 1 * 5), 0, 0));
  }

  private void updateComponents() {
    this.setIconImage(GuiImages.icon_prcc_title.getImage());

    lbDesc.setText(GuiLanguageTools.getResource("TEXT_ENTER_DESC"));
    rtfDesc.setMaxInputLength(MAX_LENGTH);

    btnOk.setMnemonic('O');
    btnOk.addActionListener(this);
    btnOk.setPreferredSize(RoseConst.BTN_PRE_SIZE);
    btnOk.setText(GuiLanguageTools.getResource("BTN_OK"));

    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(this);
    btnCancel.setPreferredSize(RoseConst.BTN_PRE_SIZE);
    btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));

    // Enter triggers OK, which still goes through the unchanged-description check.
    getRootPane().setDefaultButton(btnOk);
  }

  @Override
  public String getHelpPageIndex() {
    return PRCCShowCurrentHelp.APP_SERVICE_OPERATION;
  }
}
