/*
 * Shows a modal dialog that gathers disk-device and snapshot state from a list of IO hosts and
 * hands it to a PanelSnapshotConfig for display. The caller sets the single-config flag, calls
 * initialize with the host list and target id, then calls installMultiLanguage, which reads the
 * first host's name, and LoadConfig, which runs reloadData through RoseTools.executeAsyncMethod.
 * reloadData queries every online, licensed host and fills two host-keyed maps for the panel.
 * doEnable, doDisable, modifyUsedSpace and modifyRecCachePoolSpace each send one command to a
 * given host, report the outcome in a RoseObject and show an error dialog when the server reports
 * failure.
 */
package dialog;

import Interface.InterfaceHelpOnline;
import Interface.InterfaceKeyEvent;

import extend.PRCCShowCurrentHelp;

import gui.GuiMain;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import language.GuiLanguageTools;

import panel.PanelSnapshotConfig;

import server.IOServer;
import server.PrServerCmdResult;

import struct.snapshot.struct_snapshot_rose_size;
import struct.struct_dataset_id;
import struct.struct_dev_info_list;
import struct.struct_one_string;
import struct.struct_snapshot_rose_enbale;
import struct.struct_snapshot_rose_list;

import util.RoseObject;
import util.RoseTools;

/**
 * Snapshot配置对话框
 */
public class DlgSnapshotConfig extends JDialog implements InterfaceKeyEvent, InterfaceHelpOnline {

  private static final long serialVersionUID = 1L;
  private int                     ioSrvID                = 0;
  /**
   * Target id sent with command 192 in reloadData and returned by getSrcCnnId; only its id is set,
   * narrowed to short in initialize.
   */
  private struct_dataset_id       m_tgtID                = new struct_dataset_id(); // the key
  private int                     osType                 = 0;

  private PanelSnapshotConfig     content;
  private JButton                 btnClose               = new JButton();
  private JButton                 btnOk                  = new JButton();

  /**
   * Hosts from initialize; the first one supplies the host name in the title and becomes
   * currentHost.
   */
  private List<IOServer>          ioSrvs;
  private IOServer                currentHost;
  /**
   * Chooses the title resource in installMultiLanguage and is handed to the panel before each
   * reload's data.
   */
  private boolean                 isSingleConfig;
  /**
   * Inserted into the title only when not in single-config mode.
   */
  private String                  appName;

  /**
   * Components are built before centering; osType is still 0 when putCompents passes it to the
   * panel.
   */
  public DlgSnapshotConfig(Frame parent, String appName) {
    super(parent);
    this.appName = appName;
    putCompents();
    RoseTools.toCenter(this);
  }

  protected void init() {
    setTitle("Snapshot Storage");
    setModal(true);
    setSize(850, 400);
    setResizable(false);
  }

  public void setSingleSnapshotConfig(boolean single) {
    this.isSingleConfig = single;
  }

  // custom--------------------------------------------------------
  protected void putCompents() {
    // dialog
    init();
    this.getContentPane().setLayout(new GridBagLayout());

    content = new PanelSnapshotConfig(this, this.osType);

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
    // The empty label in column 0 has weight 1.0, so it takes the spare width and pushes the
    // button in column 2 to the right edge.
    this.getContentPane().add(new JLabel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.getContentPane().add(btnClose, new GridBagConstraints(2, 1, 1, 1, 0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    RoseTools.toCenter(this);
  }

  /**
   * Requires initialize to have run, since ioSrvs.get(0) supplies the host name at the start of
   * either title.
   */
  public void installMultiLanguage() {
    Object[][] list = { { btnClose, "BTN_CLOSE" }, { btnOk, "BTN_OK" } };
    if (isSingleConfig) {
      this.setTitle(this.ioSrvs.get(0).getServerName() + " " + GuiLanguageTools.getResource("DLG_SNAPSHOT_SINGLE_CONFIG"));
    } else {
      this.setTitle(this.ioSrvs.get(0).getServerName() + " " + appName + " " + GuiLanguageTools.getResource("DLG_SNAPSHOT_CONFIG"));
    }

    GuiLanguageTools.installMultiLanguage(list);
  }

  /**
   * Expects a non-empty list; the int target id is cut to short, so 70000 becomes 4464.
   */
  public void initialize(List<IOServer> ioSrvs, int tgtID) {
    this.ioSrvs = ioSrvs;
    this.currentHost = ioSrvs.get(0);

    m_tgtID.setID((short) tgtID);
    this.setTitle(getTitle());
  }

  /**
   * Always returns a non-null object; tag_b and tag_s are set only when command 194 succeeds, so
   * offline or unlicensed hosts and failures come back without them.
   */
  public RoseObject doEnable(IOServer currentHost, struct_snapshot_rose_enbale enable) {
    RoseObject retObj = null;
    retObj = new RoseObject();

    if (currentHost.is_online() == false || currentHost.isValidLicense() == false) {
      return retObj;
    }

    PrServerCmdResult out = currentHost.exec_server_cmd(194, enable, true);
    if (out.isSuccessful() == true) {
      retObj.tag_b = true;
      retObj.tag_s = "doEnable";
    } else {
      Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_GET_SNAPSHORT_FAILD"), out.getError());
    }

    return retObj;
  }

  /**
   * Unlike doEnable, returns null unless command 195 succeeds, so callers must test for null; only
   * the source device name from enable is sent, wrapped in a struct_one_string.
   */
  public RoseObject doDisable(IOServer currentHost, struct_snapshot_rose_enbale enable) {
    RoseObject retObj = null;

    struct_one_string devStr = new struct_one_string();
    String dev = enable.getSrcDev();
    devStr.setStr(dev);

    if (currentHost.is_online() == false || currentHost.isValidLicense() == false) {
      return retObj;
    }

    PrServerCmdResult out = currentHost.exec_server_cmd(195, devStr, true);
    if (out.isSuccessful() == true) {
      retObj = new RoseObject();
      retObj.tag_b = true;
      retObj.tag_s = "doDisable";
    } else {
      Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_GET_SNAPSHORT_FAILD"), out.getError());
    }

    return retObj;
  }

  /**
   * Sends roseSize with command 197; on success a new object with tag_b true comes back, otherwise
   * an object without it, after an error dialog if the host answered with a failure.
   */
  public RoseObject modifyUsedSpace(IOServer currentHost, struct_snapshot_rose_size roseSize) {
    RoseObject retObj = null;

    retObj = new RoseObject();

    if (currentHost.is_online() == false || currentHost.isValidLicense() == false) {
      return retObj;
    }

    PrServerCmdResult out = currentHost.exec_server_cmd(197, roseSize, true);
    if (out.isSuccessful() == true) {
      retObj = new RoseObject();
      retObj.tag_b = true;
    } else {
      Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_GET_SNAPSHORT_FAILD"), out.getError());
    }

    return retObj;
  }

  /**
   * Same flow as modifyUsedSpace, but with command 196.
   */
  public RoseObject modifyRecCachePoolSpace(IOServer currentHost, struct_snapshot_rose_size roseSize) {
    RoseObject retObj = null;

    retObj = new RoseObject();

    if (currentHost.is_online() == false || currentHost.isValidLicense() == false) {
      return retObj;
    }

    PrServerCmdResult out = currentHost.exec_server_cmd(196, roseSize, true);
    if (out.isSuccessful() == true) {
      retObj = new RoseObject();
      retObj.tag_b = true;
    } else {
      Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_GET_SNAPSHORT_FAILD"), out.getError());
    }

    return retObj;
  }

  // 得到所有的磁盘设备和Snapshot信息
  public void LoadConfig() {
    // Runs reloadData by its method name, so renaming reloadData breaks this call.
    RoseTools.executeAsyncMethod(GuiMain.instance(), this, "reloadData");
  }

  /**
   * For each host, sends command 192 with the target id and command 193 with no payload; each
   * successful reply is stored under that host, while each failure shows an error dialog and
   * leaves that host out of that map.
   */
  public void reloadData() {
    PrServerCmdResult out;
    struct_dev_info_list devAll = new struct_dev_info_list();
    struct_snapshot_rose_list roseEnbaleAll = new struct_snapshot_rose_list();
    Map<IOServer, struct_dev_info_list> host2DevList = new HashMap<IOServer, struct_dev_info_list>();
    Map<IOServer, struct_snapshot_rose_list> host2RoseList = new HashMap<IOServer, struct_snapshot_rose_list>();

    for (IOServer ios : ioSrvs) {
      // Offline or unlicensed hosts are skipped without a message and appear in neither map.
      if (ios.is_online() == false || ios.isValidLicense() == false) {
        continue;
      }
      out = ios.exec_server_cmd(192, m_tgtID, true);
      if (out.isSuccessful() == true) {
        devAll = (struct_dev_info_list) out.getObject();
        host2DevList.put(ios, devAll);
      } else {
        Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_GET_SNAPSHORT_FAILD"), out.getError());
      }

      out = ios.exec_server_cmd(193, null, true);
      if (out.isSuccessful() == true) {
        roseEnbaleAll = (struct_snapshot_rose_list) out.getObject();
        host2RoseList.put(ios, roseEnbaleAll);
      } else {
        Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_GET_SNAPSHORT_FAILD"), out.getError());
      }
    }
    // The panel still receives the full host list, including hosts missing from one or both maps.
    content.setSingleConfigFlag(this.isSingleConfig);
    content.initSnapshotConfig(this.ioSrvs, host2DevList, host2RoseList);
  }

  @Override
  public String getHelpPageIndex() {
    return PRCCShowCurrentHelp.APP_SERVICE_OPERATION;
  }

  public short getSrcCnnId() {
    // m_tgtID is created with the field, so this returns its id as a short.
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
