/*
 * Shows and edits a job's global settings and applies them to a local side and a remote side, each
 * of one or two servers. initialize() clones the job's global into oldGlobal and global, finds the
 * remote servers from the global's remote host ids, reads the other side's global and existing
 * connection ids, and fills the tab panels. OK validates the panels and starts run() on a new
 * thread. run() calls buildData() to copy panel values into fields, then sends server commands in
 * a fixed order: datasets, connections, global connection, smart sync and diff verify (only when
 * data is bound), then the database panel or the global update. Later steps read ids that earlier
 * steps store in fields, and the first failure shows an error and re-enables OK.
 */
package dialog;

import com.rose.swing.RDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.PanelDbDatas;
import panel.PanelGlobal;
import panel.PanelGlobalData;
import panel.PanelGlobalPolicy;
import panel.PanelIpAbtSrv;
import panel.PanelResIp;

import server.ClusterHostServer;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructHAGroupInfo;
import struct.StructJobResGlobal;
import struct.StructNewConnection;
import struct.StructResGlobal;
import struct.StructResIp;
import struct.StructRsbGUID;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_dataset_id;
import struct.struct_dataset_rule;
import struct.struct_dif_verify;
import struct.struct_host_node;
import struct.struct_host_node_list;
import struct.struct_intelligent_sync_tech;
import struct.struct_new_global_cnn;

import sys.RoseConst;
import sys.RoseProduct;
import sys.RoseSys;

import util.RoseTools;

/**
 * Implements Runnable so that the command sequence in run() can execute on a thread started by the
 * OK button. The fields below are set by initialize() and buildData() and then read by the exec
 * methods.
 */
public class DlgModifyGlobal extends RDialog implements Runnable {
    private static final long serialVersionUID = 6868294720227973371L;
    /**
     * Fixed size applied in the constructor; jbInit makes the dialog non-resizable.
     */
    private static final int originalWidth = 580;
    private static final int originalHeigth = 480;
    /**
     * localServer1 and remoteServer1 are used without null checks by the send steps, while the
     * second server of each side may be null and the send steps skip it then.
     */
    private IOServer localServer1 = null;
    private IOServer localServer2 = null;
    private IOServer remoteServer1 = null;
    private IOServer remoteServer2 = null;
    /**
     * otherJobName comes from the other side's global in initialize() and stays empty in preview.
     */
    private String jobName = "";
    private String otherJobName = "";
    /**
     * The old copies keep the loaded values: execCmdGlobal compares them with global and
     * otherGlobal to skip an unchanged update, and buildData derives the next modify sign from
     * them.
     */
    private StructResGlobal oldGlobal = new StructResGlobal();
    private StructResGlobal oldOtherGlobal = new StructResGlobal();
    private StructResGlobal global = new StructResGlobal();
    private StructResGlobal otherGlobal = new StructResGlobal();
    /**
     * Datasets per server, prepared in buildData(); the second local and the remote ones are only
     * filled when pnlGlobalData.isDataModify() is true.
     */
    private struct_client_dataset globalLocalDs1 = null;
    private struct_client_dataset globalLocalDs2 = null;
    private struct_client_dataset globalRemoteDs1 = null;
    private struct_client_dataset globalRemoteDs2 = null;
    /**
     * Connection ids per server, -1 until known. initialize() takes them from existing connection
     * status, execCmdConnect replaces them after building new connections, and smart sync and diff
     * verify send them cast to short.
     */
    private int localCnnId1 = -1;
    private int localCnnId2 = -1;
    private int remoteCnnId1 = -1;
    private int remoteCnnId2 = -1;
    private struct_connection_status localCnn1 = null;
    private struct_connection_status localCnn2 = null;
    private struct_connection_status remoteCnn1 = null;
    private struct_connection_status remoteCnn2 = null;
    /**
     * Dataset ids returned by the servers when isDataModify() is false; execCmdConnect passes them
     * to constructRemoteConnectionToSrv.
     */
    private int localDsId1 = -1;
    private int localDsId2 = -1;
    private int remoteDsId1 = -1;
    private int remoteDsId2 = -1;
    /**
     * Both objects come from pnlGlobalData in buildData and are changed in place before each
     * per-server send, so every send carries the values set just before it.
     */
    private StructNewConnection connParam = null;
    private struct_new_global_cnn globalCnn = null;
    private JPanel pnlMain = new JPanel();
    private JTabbedPane tabPane = new JTabbedPane();
    /**
     * jbInit adds only one of pnlGlobalData and pnlDbData as the data tab, chosen by the RoseConst
     * OEM flag, yet both are read in buildData and setEnableState.
     */
    private PanelGlobalData pnlGlobalData = new PanelGlobalData(this, new DataBindListener());
    private PanelDbDatas pnlDbData = new PanelDbDatas(this, new DataBindListener());
    private PanelGlobal pnlGlobal = new PanelGlobal();
    private JPanel pnlGlobalPolicy = new JPanel();
    private PanelGlobalPolicy pnlLocalPolicy = new PanelGlobalPolicy(this);
    private PanelResIp pnlArbIp = new PanelResIp(false);
    private PanelIpAbtSrv pnlIpAbtSrv = new PanelIpAbtSrv();
    private JButton btnOk = new JButton();
    private JButton btnCanel = new JButton();

    class DataBindListener implements ActionListener {
        DataBindListener() {
        }

        @Override // java.awt.event.ActionListener
        public void actionPerformed(ActionEvent e) {
        }
    }

    class SelectDefGrpListener implements ActionListener {
        SelectDefGrpListener() {
        }

        @Override // java.awt.event.ActionListener
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Builds the components only; initialize() has to be called before OK is pressed, because the
     * send steps use the servers it sets.
     */
    public DlgModifyGlobal(Frame parent) {
        super(parent);
        jbInit();
        setSize(originalWidth, originalHeigth);
    }

    /**
     * cluSrvId must name an existing cluster host server, since its IO server is used without a
     * null check; otherCluSrvId may name none. In preview the other side's global is not read, so
     * otherGlobal stays an empty StructResGlobal, and every input and OK are disabled.
     */
    public void initialize(int cluSrvId, int otherCluSrvId, struct_app_service_object job, StructHAGroupInfo selectGroup, StructHAGroupInfo otherGroup, boolean isPreview) {
        String selectGrpStr = "";
        String otherGrpStr = "";
        String hostsStr = "";
        ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
        ClusterHostServer otherCluSrv = RoseSys.getCluHostServer(otherCluSrvId);
        // Two separate clones: global receives the edits while oldGlobal keeps the loaded values
        // for the no-change check.
        this.oldGlobal = job.getGlobal().clone();
        this.global = job.getGlobal().clone();
        this.localServer1 = cluSrv.getIoServer();
        hostsStr = this.localServer1.getServerName();
        if (otherCluSrv != null) {
            this.localServer2 = otherCluSrv.getIoServer();
            hostsStr = String.valueOf(hostsStr) + (this.localServer2 == null ? "" : " & " + this.localServer2.getServerName());
        }
        // Label for the policy panel, e.g. group "G1" on servers "hostA" and "hostB" gives
        // "G1(hostA & hostB)"; with no group and one server it reads "Group#(hostA)".
        selectGrpStr = String.valueOf(String.valueOf(selectGrpStr) + (selectGroup == null ? "Group#" : selectGroup.getGroupName())) + "(" + hostsStr + ")";
        // Remote servers come from the global's remote host ids at index 0 and 1; an invalid id
        // leaves that server null.
        if (this.global.isValidRemoteHostId(0)) {
            this.remoteServer1 = RoseSys.getIoServerByHostId(this.global.getRemoteHostIdByIndex(0));
        }
        // Same label scheme for the other side; with no remote server the host part is empty,
        // giving e.g. "Group#()".
        String hostsStr2 = this.remoteServer1 == null ? "" : this.remoteServer1.getServerName();
        if (this.global.isValidRemoteHostId(1)) {
            this.remoteServer2 = RoseSys.getIoServerByHostId(this.global.getRemoteHostIdByIndex(1));
            hostsStr2 = String.valueOf(hostsStr2) + (this.remoteServer2 == null ? "" : " & " + this.remoteServer2.getServerName());
        }
        String otherGrpStr2 = String.valueOf(String.valueOf(otherGrpStr) + (otherGroup == null ? "Group#" : otherGroup.getGroupName())) + "(" + hostsStr2 + ")";
        this.jobName = job.getName();
        if (!isPreview) {
            // The other side's global is read through remoteServer1. otherGlobal is the object
            // that buildData edits, while oldOtherGlobal is a clone kept for the change check.
            StructJobResGlobal otherJobGlobal = RoseSys.getOtherSideGlobal(this.remoteServer1, this.global);
            this.oldOtherGlobal = otherJobGlobal.getGlobal().clone();
            this.otherGlobal = otherJobGlobal.getGlobal();
            this.otherJobName = otherJobGlobal.getJobName();
        }
        StructRsbGUID globalGuid = this.global.getGuid();
        // Existing connections for this global's GUID on each server give the starting connection
        // ids; a null status leaves that id at -1.
        this.localCnn1 = RoseSys.getGlobalCnnStatus(globalGuid, this.localServer1);
        this.localCnn2 = RoseSys.getGlobalCnnStatus(globalGuid, this.localServer2);
        this.remoteCnn1 = RoseSys.getGlobalCnnStatus(globalGuid, this.remoteServer1);
        this.remoteCnn2 = RoseSys.getGlobalCnnStatus(globalGuid, this.remoteServer2);
        if (this.localCnn1 != null) {
            this.localCnnId1 = this.localCnn1.getConnectID();
        }
        if (this.localCnn2 != null) {
            this.localCnnId2 = this.localCnn2.getConnectID();
        }
        if (this.remoteCnn1 != null) {
            this.remoteCnnId1 = this.remoteCnn1.getConnectID();
        }
        if (this.remoteCnn2 != null) {
            this.remoteCnnId2 = this.remoteCnn2.getConnectID();
        }
        // Tabs are filled from the edited copy, so every panel starts from the loaded values.
        this.pnlGlobal.updateData(this.global);
        this.pnlLocalPolicy.updateData(this.global, selectGrpStr, otherGrpStr2);
        this.pnlArbIp.setData(this.global.getArbitralIp());
        this.pnlIpAbtSrv.setUseIpAbtSrv(this.global.isUseIpAbtSrv());
        this.pnlIpAbtSrv.setAbtIP(this.global.getAbtSrvIp().getIpString());
        // The port is shown through its int value.
        this.pnlIpAbtSrv.setAbtPort(String.valueOf((int) this.global.getAbtSrvPort()));
        // The data panel gets the local server's io id and both remote servers, which may be null.
        this.pnlGlobalData.initData(cluSrvId, otherCluSrvId, job, this.localServer1.get_server_io_id(), this.remoteServer1, this.remoteServer2);
        if (RoseConst.isOEMHyteraBroadbandCore) {
            this.pnlDbData.initData(this.localServer1, this.localServer2, this.remoteServer1, this.remoteServer2, job);
        }
        // Preview disables all inputs and OK; Cancel stays enabled so the dialog can still be
        // closed.
        if (isPreview) {
            setEnableState(false);
            setTitle(GuiLanguageTools.getResource("DLG_TITLE_PREVIEW_GLOBAL"));
        } else {
            setTitle(GuiLanguageTools.getResource("DLG_TITLE_MODIFY_GLOBAL"));
        }
    }

    /**
     * Called when a bind option changes. The connection-related policy controls are enabled when
     * the passed flag is set or either data panel reports bound data, e.g. isSelected false with
     * pnlDbData bound still enables them.
     */
    public void responedBindDataActionEvent(boolean isSelected) {
        this.pnlLocalPolicy.setAboutConnectionComponentsEnbale(isSelected |= this.pnlGlobalData.isBindData() || this.pnlDbData.isBindData());
    }

    /**
     * Lays out the tabs and buttons once; titles and labels come from GuiLanguageTools resource
     * keys.
     */
    void jbInit() {
        setTitle("Modify Global");
        setResizable(false);
        setVisible(false);
        getContentPane().add("Center", this.pnlMain);
        SymActionListener listener = new SymActionListener();
        this.btnOk.setText(GuiLanguageTools.getResource("BTN_OK"));
        this.btnOk.addActionListener(listener);
        this.btnCanel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
        this.btnCanel.addActionListener(listener);
        this.pnlMain.setLayout(new GridBagLayout());
        // GridBag values follow java.awt.GridBagConstraints: -1 is RELATIVE, a gridwidth of 0 is
        // REMAINDER and ends the row, anchor 17 is WEST and fill 1 is BOTH, so the tab pane takes
        // a full row and the spare space.
        this.pnlMain.add(this.tabPane, new GridBagConstraints(-1, -1, 0, 1, 1.0d, 1.0d, 17, 1, new Insets(10, 5, 0, 5), 0, 0));
        this.tabPane.add(this.pnlGlobal, GuiLanguageTools.getResource("TABTITLE_GENERAL"));
        // Only one data tab is added; CheckValid validates the same panel under the same flag.
        if (RoseConst.isOEMHyteraBroadbandCore) {
            this.tabPane.add(this.pnlDbData, GuiLanguageTools.getResource("TABTITLE_DATA"));
        } else {
            this.tabPane.add(this.pnlGlobalData, GuiLanguageTools.getResource("TABTITLE_DATA"));
        }
        this.tabPane.add(this.pnlGlobalPolicy, GuiLanguageTools.getResource("TABTITLE_POLICY"));
        // The last tab holds the arbitration IP panel plus a filler with weight 1.0 in both
        // directions that keeps the panel at the top.
        this.pnlArbIp.setStartProbeVisible(false);
        JPanel pnl = new JPanel();
        pnl.setLayout(new GridBagLayout());
        pnl.add(this.pnlArbIp, new GridBagConstraints(-1, -1, 0, 1, 0.0d, 0.0d, 17, 1, new Insets(4, 10, 0, 10), 0, 0));
        pnl.add(new JPanel(), new GridBagConstraints(-1, -1, 0, 0, 1.0d, 1.0d, 17, 1, new Insets(4, 10, 0, 10), 0, 0));
        this.tabPane.add(pnl, GuiLanguageTools.getResource("TABTITLE_OTHER"));
        this.pnlGlobalPolicy.setLayout(new GridBagLayout());
        this.pnlGlobalPolicy.add(this.pnlLocalPolicy, new GridBagConstraints(-1, -1, 0, 1, 1.0d, 1.0d, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
        // A filler row, then a horizontal filler of weight 1.0 (fill 2 is HORIZONTAL) ahead of OK
        // and Cancel, which pushes both buttons to the right; Cancel ends the row with gridwidth
        // 0.
        this.pnlMain.add(new JPanel(), new GridBagConstraints(-1, -1, 0, 1, 1.0d, 1.0d, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
        this.pnlMain.add(new JPanel(), new GridBagConstraints(-1, -1, 1, 1, 1.0d, 0.0d, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
        this.pnlMain.add(this.btnOk, new GridBagConstraints(-1, -1, 1, 1, 0.0d, 0.0d, 17, 0, new Insets(10, 5, 10, 10), 0, 0));
        this.pnlMain.add(this.btnCanel, new GridBagConstraints(-1, -1, 0, 1, 0.0d, 0.0d, 17, 0, new Insets(10, 5, 10, 10), 0, 0));
    }

    /**
     * Checks the data tab jbInit showed, then the arbitration IP panel and pnlIpAbtSrv; any false
     * stops OK before a command is sent.
     */
    private boolean CheckValid() {
        if (RoseConst.isOEMHyteraBroadbandCore && !this.pnlDbData.checkDataValidity(true)) {
            return false;
        }
        if (!RoseConst.isOEMHyteraBroadbandCore && !this.pnlGlobalData.checkDataValidity(true)) {
            return false;
        }
        return this.pnlArbIp.isDataValid() && this.pnlIpAbtSrv.isDataValid();
    }

    /**
     * Cancel is left enabled in every state.
     */
    private void setEnableState(boolean isEnable) {
        this.pnlGlobal.setEnableState(isEnable);
        this.pnlGlobalData.setEnableState(isEnable);
        this.pnlDbData.setEnableState(isEnable);
        this.pnlLocalPolicy.setEnableState(isEnable);
        this.pnlArbIp.setEnabled(isEnable);
        this.pnlIpAbtSrv.setEnabled(isEnable);
        this.btnOk.setEnabled(isEnable);
    }

    /**
     * Validation runs on the event thread; the server commands in run() execute on a new thread
     * started for each accepted press.
     */
    private void ActionOfBtnOK() {
        boolean isValid = CheckValid();
        if (!isValid) {
            return;
        }
        new Thread(this).start();
    }

    /**
     * Closes without sending anything; values built in buildData stay unsent.
     */
    private void ActionOfBtnCanel() {
        dispose();
    }

    private class SymActionListener implements ActionListener {
        SymActionListener() {
        }

        @Override // java.awt.event.ActionListener
        public void actionPerformed(ActionEvent e) {
            // One listener serves both buttons, and the event source picks the action.
            Object source = e.getSource();
            if (source == DlgModifyGlobal.this.btnOk) {
                DlgModifyGlobal.this.ActionOfBtnOK();
            } else if (source == DlgModifyGlobal.this.btnCanel) {
                DlgModifyGlobal.this.ActionOfBtnCanel();
            }
        }
    }

    /**
     * Copies the panel values into global, otherGlobal, the datasets, connParam and globalCnn.
     * run() calls it before any command, and the exec methods read what it leaves in fields.
     */
    private void buildData() {
        this.pnlGlobal.buildData(this.global, this.otherGlobal);
        // The policy panel writes into both globals; the flag is true for global and false for
        // otherGlobal.
        this.pnlLocalPolicy.buildData(this.global, true);
        this.pnlLocalPolicy.buildData(this.otherGlobal, false);
        // Bind, switch-verify and bring-in-verify flags are copied identically to both sides.
        this.global.setRepConn(this.pnlGlobalData.isBindData());
        this.global.setSwitchVerify(this.pnlGlobalData.isSwitchVerify());
        this.global.setBringInVerify(this.pnlGlobalData.isBringVerify());
        this.otherGlobal.setRepConn(this.pnlGlobalData.isBindData());
        this.otherGlobal.setSwitchVerify(this.pnlGlobalData.isSwitchVerify());
        this.otherGlobal.setBringInVerify(this.pnlGlobalData.isBringVerify());
        // Both sides get the same next modify sign, one above the larger loaded sign, e.g. loaded
        // signs 5 and 7 give 8 on both.
        int modSign = Math.max(this.oldGlobal.getModifySign(), this.oldOtherGlobal.getModifySign());
        int modSign2 = modSign + 1;
        this.global.setModifySign(modSign2);
        this.otherGlobal.setModifySign(modSign2);
        // Starts from the dataset the local server already has for this GUID, or from an empty one
        // when none exists.
        this.globalLocalDs1 = RoseSys.getGlobalDataset(this.global.getGuid(), this.localServer1);
        if (this.globalLocalDs1 == null) {
            this.globalLocalDs1 = new struct_client_dataset();
        }
        // When isDefActive() is true the local side is built with buildDataset and the remote side
        // with buildDatasetMap; when false the roles swap. The second local server follows the
        // first.
        if (this.global.isDefActive()) {
            this.pnlGlobalData.buildDataset(this.globalLocalDs1);
        } else {
            this.pnlGlobalData.buildDatasetMap(this.globalLocalDs1);
        }
        this.localServer1.setShareDiskFlag(this.globalLocalDs1, this.global.getGuid());
        // The other datasets are prepared only in this branch; when isDataModify() is false,
        // execCmdDataset sends globalLocalDs1 to every server instead.
        if (this.pnlGlobalData.isDataModify()) {
            this.globalLocalDs2 = RoseSys.getGlobalDataset(this.global.getGuid(), this.localServer2);
            this.globalRemoteDs1 = RoseSys.getGlobalDataset(this.global.getGuid(), this.remoteServer1);
            this.globalRemoteDs2 = RoseSys.getGlobalDataset(this.global.getGuid(), this.remoteServer2);
            // An empty dataset is made only for a server that exists, so a missing server keeps a
            // null dataset and is skipped by every later null check.
            if (null != this.localServer2 && this.globalLocalDs2 == null) {
                this.globalLocalDs2 = new struct_client_dataset();
            }
            if (null != this.remoteServer1 && this.globalRemoteDs1 == null) {
                this.globalRemoteDs1 = new struct_client_dataset();
            }
            if (null != this.remoteServer2 && this.globalRemoteDs2 == null) {
                this.globalRemoteDs2 = new struct_client_dataset();
            }
            if (this.global.isDefActive()) {
                if (this.globalLocalDs2 != null) {
                    this.pnlGlobalData.buildDataset(this.globalLocalDs2);
                }
                if (this.globalRemoteDs1 != null) {
                    this.pnlGlobalData.buildDatasetMap(this.globalRemoteDs1);
                }
                if (this.globalRemoteDs2 != null) {
                    this.pnlGlobalData.buildDatasetMap(this.globalRemoteDs2);
                }
            } else {
                if (this.globalLocalDs2 != null) {
                    this.pnlGlobalData.buildDatasetMap(this.globalLocalDs2);
                }
                if (this.globalRemoteDs1 != null) {
                    this.pnlGlobalData.buildDataset(this.globalRemoteDs1);
                }
                if (this.globalRemoteDs2 != null) {
                    this.pnlGlobalData.buildDataset(this.globalRemoteDs2);
                }
            }
            // The datasets of servers that exist were ensured above. A missing server keeps a null
            // dataset and is skipped later.
            if (null != this.localServer2) {
                this.localServer2.setShareDiskFlag(this.globalLocalDs2, this.global.getGuid());
            }
            if (null != this.remoteServer1) {
                this.remoteServer1.setShareDiskFlag(this.globalRemoteDs1, this.global.getGuid());
            }
            if (null != this.remoteServer2) {
                this.remoteServer2.setShareDiskFlag(this.globalRemoteDs2, this.global.getGuid());
            }
        }
        // The connection structures are taken from the data panel here and changed per server in
        // the later steps.
        this.globalCnn = this.pnlGlobalData.getGlobalCnn();
        this.connParam = this.pnlGlobalData.getConnParam();
        // One StructResIp instance is built and set on both globals.
        StructResIp resIp = new StructResIp();
        this.pnlArbIp.buildData(resIp);
        this.global.setArbitralIp(resIp);
        this.otherGlobal.setArbitralIp(resIp);
        String abtIp = this.pnlIpAbtSrv.getAbtIP();
        // The port text must parse as a Java short; Short.valueOf throws NumberFormatException for
        // non-numeric text or values outside -32768..32767.
        short abtPort = Short.valueOf(this.pnlIpAbtSrv.getAbtPort()).shortValue();
        this.global.setUseIpAbtSrv(this.pnlIpAbtSrv.isUseIpAbtSrv());
        this.global.setAbtSrvIp(abtIp);
        this.global.setAbtSrvPort(abtPort);
        // UseRepDbConn on both sides follows pnlDbData's bind state.
        this.global.setUseRepDbConn(this.pnlDbData.isBindData());
        this.otherGlobal.setUseIpAbtSrv(this.pnlIpAbtSrv.isUseIpAbtSrv());
        this.otherGlobal.setAbtSrvIp(abtIp);
        this.otherGlobal.setAbtSrvPort(abtPort);
        this.otherGlobal.setUseRepDbConn(this.pnlDbData.isBindData());
    }

    /**
     * Returns true without sending when both edited globals equal their loaded copies. Otherwise
     * it sends the local global to localServer1 and then the other global to remoteServer1; a
     * non-zero error code shows a message and stops.
     */
    private boolean execCmdGlobal() {
        if (this.oldGlobal.isEqual(this.global) && this.oldOtherGlobal.isEqual(this.otherGlobal)) {
            return true;
        }
        StructJobResGlobal jobResGlobal = new StructJobResGlobal();
        jobResGlobal.setJobName(this.jobName);
        jobResGlobal.setGlobal(this.global);
        PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(2465, jobResGlobal, true, this.localServer1, false);
        int ret = out.getError();
        if (0 != ret) {
            Dlg.showMessage(this, "Modify Global Info failed. ", ret, GuiLanguage.msgbox_title_error, 0);
            return false;
        }
        StructJobResGlobal otherJobGlobal = new StructJobResGlobal();
        otherJobGlobal.setJobName(this.otherJobName);
        otherJobGlobal.setGlobal(this.otherGlobal);
        PrServerCmdResult out2 = PrRawServerAsync.exec_server_cmd(2465, otherJobGlobal, true, this.remoteServer1, false);
        int ret2 = out2.getError();
        if (0 != ret2) {
            Dlg.showMessage(this, "Modify Global Info failed. ", ret2, GuiLanguage.msgbox_title_error, 0);
            return false;
        }
        return true;
    }

    /**
     * When isDataModify() is true the datasets prepared by buildData are sent with command 34, and
     * nothing is sent if isDatasetChanged() is false. Otherwise globalLocalDs1 is sent with
     * command 33 to every server and the id each server returns is stored for execCmdConnect.
     */
    private boolean execCmdDataset() {
        PrServerCmdResult out = null;
        int ret = 0;
        if (this.pnlGlobalData.isDataModify()) {
            // An unchanged dataset skips the sends to every server, not only the first.
            if (!this.pnlGlobalData.isDatasetChanged()) {
                return true;
            }
            // localServer1 and remoteServer1 are always sent to in this branch; the second servers
            // only when present.
            out = PrRawServerAsync.exec_server_cmd(34, this.globalLocalDs1, true, this.localServer1, false);
            ret = out.getError();
            if (0 != ret) {
                Dlg.showMessage(this, "Modify remote dataset failed. ", ret, GuiLanguage.msgbox_title_error, 0);
                return false;
            }
            if (this.localServer2 != null) {
                out = PrRawServerAsync.exec_server_cmd(34, this.globalLocalDs2, true, this.localServer2, false);
                ret = out.getError();
                if (0 != ret) {
                    Dlg.showMessage(this, "Modify remote dataset failed. ", ret, GuiLanguage.msgbox_title_error, 0);
                    return false;
                }
            }
            out = PrRawServerAsync.exec_server_cmd(34, this.globalRemoteDs1, true, this.remoteServer1, false);
            ret = out.getError();
            if (0 != ret) {
                Dlg.showMessage(this, "Modify remote dataset failed. ", ret, GuiLanguage.msgbox_title_error, 0);
                return false;
            }
            if (this.remoteServer2 != null) {
                out = PrRawServerAsync.exec_server_cmd(34, this.globalRemoteDs2, true, this.remoteServer2, false);
                ret = out.getError();
                if (0 != ret) {
                    Dlg.showMessage(this, "Modify remote dataset failed. ", ret, GuiLanguage.msgbox_title_error, 0);
                    return false;
                }
            }
        } else {
            // The share-disk flags are cleared and set again before each send because the same
            // dataset object goes to every server with flags computed per server and job. With
            // SUPPORT_RESMGR_MODULE the server's setShareDiskFlag computes them; otherwise they
            // come from the job's disk list.
            struct_app_service_object localJob = RoseSys.getJobByGlobalGuid(this.global.getGuid(), this.localServer1);
            // isOsLinux is true when get_server_type() returns 1 and is passed to the flag
            // computation.
            boolean isOsLinux = this.localServer1.get_server_type() == 1;
            struct_dataset_rule.clearShareDiskFlag(this.globalLocalDs1.getDRVector());
            if (RoseConst.SUPPORT_RESMGR_MODULE) {
                this.localServer1.setShareDiskFlag(this.globalLocalDs1, this.global.getGuid());
            } else {
                struct_dataset_rule.setShareDiskFlag(this.globalLocalDs1.getDRVector(), localJob.getDiskRes().getDiskList(), isOsLinux);
            }
            out = PrRawServerAsync.exec_server_cmd(33, this.globalLocalDs1, true, this.localServer1, false);
            ret = out.getError();
            if (0 != ret) {
                Dlg.showMessage(this, "Create remote dataset failed. ", ret, GuiLanguage.msgbox_title_error, 0);
                return false;
            }
            // The reply object carries the dataset id kept in localDsId1 for the connection step.
            struct_dataset_id RepDatasetID = (struct_dataset_id) out.getObject();
            this.localDsId1 = RepDatasetID.getID();
            // The second local server uses the same local job's disks and GUID as the first.
            if (this.localServer2 != null) {
                struct_dataset_rule.clearShareDiskFlag(this.globalLocalDs1.getDRVector());
                if (RoseConst.SUPPORT_RESMGR_MODULE) {
                    this.localServer2.setShareDiskFlag(this.globalLocalDs1, this.global.getGuid());
                } else {
                    struct_dataset_rule.setShareDiskFlag(this.globalLocalDs1.getDRVector(), localJob.getDiskRes().getDiskList(), isOsLinux);
                }
                out = PrRawServerAsync.exec_server_cmd(33, this.globalLocalDs1, true, this.localServer2, false);
                ret = out.getError();
                if (0 != ret) {
                    Dlg.showMessage(this, "Create remote dataset failed. ", ret, GuiLanguage.msgbox_title_error, 0);
                    return false;
                }
                RepDatasetID = (struct_dataset_id) out.getObject();
                this.localDsId2 = RepDatasetID.getID();
            }
            // The remote pair uses the job found for this GUID on remoteServer1, with that job's
            // own GUID and disk list.
            boolean isOsLinux2 = this.remoteServer1.get_server_type() == 1;
            struct_app_service_object remoteJob = RoseSys.getJobByGlobalGuid(this.global.getGuid(), this.remoteServer1);
            struct_dataset_rule.clearShareDiskFlag(this.globalLocalDs1.getDRVector());
            if (RoseConst.SUPPORT_RESMGR_MODULE) {
                this.remoteServer1.setShareDiskFlag(this.globalLocalDs1, remoteJob.getGlobal().getGuid());
            } else {
                struct_dataset_rule.setShareDiskFlag(this.globalLocalDs1.getDRVector(), remoteJob.getDiskRes().getDiskList(), isOsLinux2);
            }
            out = PrRawServerAsync.exec_server_cmd(33, this.globalLocalDs1, true, this.remoteServer1, false);
            ret = out.getError();
            if (0 != ret) {
                Dlg.showMessage(this, "Create remote dataset failed. ", ret, GuiLanguage.msgbox_title_error, 0);
                return false;
            }
            struct_dataset_id RepDatasetID2 = (struct_dataset_id) out.getObject();
            this.remoteDsId1 = RepDatasetID2.getID();
            // The second remote server reuses the remote job and server type read from
            // remoteServer1.
            if (this.remoteServer2 != null) {
                struct_dataset_rule.clearShareDiskFlag(this.globalLocalDs1.getDRVector());
                if (RoseConst.SUPPORT_RESMGR_MODULE) {
                    this.remoteServer2.setShareDiskFlag(this.globalLocalDs1, remoteJob.getGlobal().getGuid());
                } else {
                    struct_dataset_rule.setShareDiskFlag(this.globalLocalDs1.getDRVector(), remoteJob.getDiskRes().getDiskList(), isOsLinux2);
                }
                out = PrRawServerAsync.exec_server_cmd(33, this.globalLocalDs1, true, this.remoteServer2, false);
                ret = out.getError();
                if (0 != ret) {
                    Dlg.showMessage(this, "Create remote dataset failed. ", ret, GuiLanguage.msgbox_title_error, 0);
                    return false;
                }
                RepDatasetID2 = (struct_dataset_id) out.getObject();
                this.remoteDsId2 = RepDatasetID2.getID();
            }
        }
        return true;
    }

    /**
     * When isDataModify() is false, a connection is built on every server, each aimed at the
     * servers of the opposite side, and its id is then polled. When true, the edited parameters
     * are sent to each server's existing connection, but only if isCnnInfoChanged().
     */
    private boolean execCmdConnect() {
        ArrayList<Integer> srvIdList = new ArrayList<>();
        if (!this.pnlGlobalData.isDataModify()) {
            // connParam is set up for a new remote connection named with the default global
            // connection name for this GUID, which getNewCnnId later searches for.
            this.connParam.setIsLocal(false);
            this.connParam.setConnectionID(-1);
            this.connParam.setConnectionName(RoseSys.getDefaultGlobalCnnName(this.global.getGuid()));
            this.connParam.setDatasetName(RoseSys.getDefaultGlobalDBName(this.global.getGuid()));
            String cnnName = RoseSys.getDefaultGlobalCnnName(this.global.getGuid());
            // The local servers target the remote servers; the list is then cleared and refilled
            // with the local servers for the remote side. E.g. with local A and B and remote C, A
            // and B each target [C] and C targets [A, B].
            srvIdList.add(Integer.valueOf(this.remoteServer1.get_server_io_id()));
            if (this.remoteServer2 != null) {
                srvIdList.add(Integer.valueOf(this.remoteServer2.get_server_io_id()));
            }
            if (!constructRemoteConnectionToSrv(this.localServer1, this.localDsId1, srvIdList)) {
                return false;
            }
            this.localCnnId1 = getNewCnnId(this.localServer1, cnnName);
            if (this.localServer2 != null) {
                if (!constructRemoteConnectionToSrv(this.localServer2, this.localDsId2, srvIdList)) {
                    return false;
                }
                this.localCnnId2 = getNewCnnId(this.localServer2, cnnName);
            }
            srvIdList.clear();
            srvIdList.add(Integer.valueOf(this.localServer1.get_server_io_id()));
            if (this.localServer2 != null) {
                srvIdList.add(Integer.valueOf(this.localServer2.get_server_io_id()));
            }
            if (!constructRemoteConnectionToSrv(this.remoteServer1, this.remoteDsId1, srvIdList)) {
                return false;
            }
            this.remoteCnnId1 = getNewCnnId(this.remoteServer1, cnnName);
            if (this.remoteServer2 != null) {
                if (!constructRemoteConnectionToSrv(this.remoteServer2, this.remoteDsId2, srvIdList)) {
                    return false;
                }
                this.remoteCnnId2 = getNewCnnId(this.remoteServer2, cnnName);
            }
        } else if (this.pnlGlobalData.isCnnInfoChanged()) {
            // Each server's existing connection id is looked up by the default name and written
            // into the shared connParam just before that server's send.
            String cnnName2 = RoseSys.getDefaultGlobalCnnName(this.global.getGuid());
            this.connParam.setConnectionID(getCnnId(this.localServer1, cnnName2));
            if (!execModifyCnn(this.localServer1, this.connParam)) {
                return false;
            }
            if (this.localServer2 != null) {
                this.connParam.setConnectionID(getCnnId(this.localServer2, cnnName2));
                if (!execModifyCnn(this.localServer2, this.connParam)) {
                    return false;
                }
            }
            this.connParam.setConnectionID(getCnnId(this.remoteServer1, cnnName2));
            if (!execModifyCnn(this.remoteServer1, this.connParam)) {
                return false;
            }
            if (this.remoteServer2 != null) {
                this.connParam.setConnectionID(getCnnId(this.remoteServer2, cnnName2));
                if (!execModifyCnn(this.remoteServer2, this.connParam)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns at once when isDataModify() is true and the global connection parameters are
     * unchanged. Otherwise globalCnn goes to every server through constructGlobalCnn when
     * isDataModify() is false, or through execModifyGlobalCnn when it is true.
     */
    private boolean execGlobalCnn() {
        if (this.pnlGlobalData.isDataModify() && !this.pnlGlobalData.isGlobalCnnParamChanged()) {
            return true;
        }
        if (!this.pnlGlobalData.isDataModify()) {
            // The local name is jobName when the local side has a second server and empty for a
            // single server.
            if (this.localServer2 != null) {
                this.globalCnn.setLocalCnnName(this.jobName);
            } else {
                this.globalCnn.setLocalCnnName("");
            }
            if (!constructGlobalCnn(this.localServer1)) {
                return false;
            }
            if (this.localServer2 != null && !constructGlobalCnn(this.localServer2)) {
                return false;
            }
            // The remote side uses otherJobName only when it has a second server; a single remote
            // server gets an empty name.
            if (this.remoteServer2 != null) {
                this.globalCnn.setLocalCnnName(this.otherJobName);
            } else {
                this.globalCnn.setLocalCnnName("");
            }
            if (!constructGlobalCnn(this.remoteServer1)) {
                return false;
            }
            if (this.remoteServer2 != null && !constructGlobalCnn(this.remoteServer2)) {
                return false;
            }
        } else {
            if (this.localServer2 != null) {
                this.globalCnn.setLocalCnnName(this.jobName);
            } else {
                this.globalCnn.setLocalCnnName("");
            }
            if (!execModifyGlobalCnn(this.localServer1)) {
                return false;
            }
            if (this.localServer2 != null && !execModifyGlobalCnn(this.localServer2)) {
                return false;
            }
            if (this.remoteServer2 != null) {
                this.globalCnn.setLocalCnnName(this.otherJobName);
            } else {
                this.globalCnn.setLocalCnnName("");
            }
            if (!execModifyGlobalCnn(this.remoteServer1)) {
                return false;
            }
            if (this.remoteServer2 != null && !execModifyGlobalCnn(this.remoteServer2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reloads connection status once and then polls by name every 40 ms. The check repeats while
     * the count before its increment is at most 100, so up to 102 polls, about 4.1 seconds, before
     * returning -1.
     */
    private int getNewCnnId(IOServer ioSrv, String cnnName) {
        ioSrv.get_model().load_connection_status();
        int cnnId = -1;
        int nWaitTime = 0;
        // Poll until the new connection appears or the retry limit is reached
        do {
            RoseTools.sleep(40L);
            cnnId = ioSrv.get_model().get_connection_id(cnnName);
        } while (nWaitTime++ <= 100 && cnnId == -1);
        return cnnId;
    }

    /**
     * Returns -1 for a null server; otherwise the id the server model holds for that name, without
     * reloading or waiting.
     */
    private int getCnnId(IOServer ioSrv, String cnnName) {
        int cnnId = -1;
        if (ioSrv != null) {
            cnnId = ioSrv.get_model().get_connection_id(cnnName);
        }
        return cnnId;
    }

    /**
     * Sends conn with command 51; on isFailed() it shows the error code and returns false, and the
     * caller stops at that point.
     */
    private boolean execModifyCnn(IOServer ioSrv, StructNewConnection conn) {
        PrServerCmdResult out = null;
        out = PrRawServerAsync.exec_server_cmd(51, conn, true, ioSrv, false);
        if (out.isFailed()) {
            Dlg.showMessage(this, "Modify cnn failed. ", out.getError(), GuiLanguage.msgbox_title_error, 0);
            return false;
        }
        return true;
    }

    /**
     * Sends the shared globalCnn with whatever local name the caller set just before.
     */
    private boolean constructGlobalCnn(IOServer ioSrv) {
        PrServerCmdResult out = null;
        out = PrRawServerAsync.exec_server_cmd(176, this.globalCnn, true, ioSrv, false);
        if (out.isFailed()) {
            Dlg.showMessage(this, "Create global cnn failed. ", out.getError(), GuiLanguage.msgbox_title_error, 0);
            return false;
        }
        return true;
    }

    /**
     * Same as constructGlobalCnn but with command 179, and it shows the same error text.
     */
    private boolean execModifyGlobalCnn(IOServer ioSrv) {
        PrServerCmdResult out = null;
        out = PrRawServerAsync.exec_server_cmd(179, this.globalCnn, true, ioSrv, false);
        if (out.isFailed()) {
            Dlg.showMessage(this, "Create global cnn failed. ", out.getError(), GuiLanguage.msgbox_title_error, 0);
            return false;
        }
        return true;
    }

    /**
     * Fills the shared connParam for one source server: the group GUID, a host node per target id
     * with that server's host id from its system info and its name, the dataset id from
     * execCmdDataset, the panel's target lock and no orphaned-file target. Each call overwrites
     * the previous call's host list and dataset id.
     */
    private boolean constructRemoteConnectionToSrv(IOServer sourceSrv, int datasetId, ArrayList<Integer> targetSrvList) {
        this.connParam.setConnGroupGUID(this.global.getGuid());
        struct_host_node_list hostNodeList = new struct_host_node_list();
        for (Integer srvId : targetSrvList) {
            IOServer ioSrv = RoseSys.getIoServerById(srvId);
            struct_host_node hostNode = new struct_host_node();
            hostNode.setTargetHostIdIn(ioSrv.get_model().getServerHostIdFromSysInfo());
            hostNode.setTargetName(ioSrv.getServerName());
            hostNodeList.addHostNode(hostNode);
        }
        this.connParam.setHostNodeList(hostNodeList);
        this.connParam.setDatasetID(datasetId);
        this.connParam.setTargetLock(this.pnlGlobalData.getTagetLockStatus());
        this.connParam.setOrphanedFileMoveTo(null);
        PrServerCmdResult out = RoseSys.executeIOServerCommand(49, this.connParam, sourceSrv);
        if (out.isFailed()) {
            Dlg.showMessage(this, "Create remote dataset failed. ", out.getError(), GuiLanguage.msgbox_title_error, 0);
            return false;
        }
        return true;
    }

    /**
     * Does nothing when SUPPORT_INTELLIGENT_TECH is 0, or when isDataModify() is true and the
     * panel reports no smart-sync change. One struct is reused, its connection id set to each
     * server's id cast to short just before that send; an unknown id -1 stays -1.
     */
    private boolean execCmdSmartSync() {
        if (RoseProduct.SUPPORT_INTELLIGENT_TECH == 0) {
            return true;
        }
        if (this.pnlGlobalData.isDataModify() && !this.pnlGlobalData.isSmartSyncChanged()) {
            return true;
        }
        struct_intelligent_sync_tech smartSync = this.pnlGlobalData.getSmartSyncStruct();
        smartSync.setCnnId((short) this.localCnnId1);
        if (!execSetSmartSync(this.localServer1, smartSync)) {
            return false;
        }
        if (this.localServer2 != null) {
            smartSync.setCnnId((short) this.localCnnId2);
            if (!execSetSmartSync(this.localServer2, smartSync)) {
                return false;
            }
        }
        smartSync.setCnnId((short) this.remoteCnnId1);
        if (!execSetSmartSync(this.remoteServer1, smartSync)) {
            return false;
        }
        if (this.remoteServer2 != null) {
            smartSync.setCnnId((short) this.remoteCnnId2);
            if (!execSetSmartSync(this.remoteServer2, smartSync)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the struct with command 72 and reports isFailed() with the error code.
     */
    private boolean execSetSmartSync(IOServer ioSrv, struct_intelligent_sync_tech smartSyncStruct) {
        PrServerCmdResult out = null;
        out = PrRawServerAsync.exec_server_cmd(72, smartSyncStruct, true, ioSrv, false);
        if (out.isFailed()) {
            Dlg.showMessage(this, "Set smart sync failed. ", out.getError(), GuiLanguage.msgbox_title_error, 0);
            return false;
        }
        return true;
    }

    /**
     * Runs only when the panel reports a change, whatever isDataModify() returns. Unlike smart
     * sync, the panel builds a fresh struct per server from that server's connection id.
     */
    private boolean execCmdDiffVerify() {
        if (!this.pnlGlobalData.isDiffVerifyChanged()) {
            return true;
        }
        struct_dif_verify diffVerify = null;
        diffVerify = this.pnlGlobalData.getDiffVerifyStruct((short) this.localCnnId1);
        if (!execSetDiffVerify(this.localServer1, diffVerify)) {
            return false;
        }
        if (this.localServer2 != null) {
            diffVerify = this.pnlGlobalData.getDiffVerifyStruct((short) this.localCnnId2);
            if (!execSetDiffVerify(this.localServer2, diffVerify)) {
                return false;
            }
        }
        diffVerify = this.pnlGlobalData.getDiffVerifyStruct((short) this.remoteCnnId1);
        if (!execSetDiffVerify(this.remoteServer1, diffVerify)) {
            return false;
        }
        if (this.remoteServer2 != null) {
            diffVerify = this.pnlGlobalData.getDiffVerifyStruct((short) this.remoteCnnId2);
            if (!execSetDiffVerify(this.remoteServer2, diffVerify)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the struct with command 74 and reports isFailed() with the error code.
     */
    private boolean execSetDiffVerify(IOServer ioSrv, struct_dif_verify difVerifyStruct) {
        PrServerCmdResult out = null;
        out = PrRawServerAsync.exec_server_cmd(74, difVerifyStruct, true, ioSrv, false);
        if (out.isFailed()) {
            Dlg.showMessage(this, "Set diff verify failed. ", out.getError(), GuiLanguage.msgbox_title_error, 0);
            return false;
        }
        return true;
    }

    /**
     * Runs on the thread started by ActionOfBtnOK and disables OK for its duration. When
     * pnlGlobalData.isBindData() is true, the five steps run in this order because each needs ids
     * or fields the one before it set. Each failure re-enables OK and returns, leaving the dialog
     * open for another try.
     */
    @Override // java.lang.Runnable
    public void run() {
        this.btnOk.setEnabled(false);
        buildData();
        if (this.pnlGlobalData.isBindData()) {
            if (!execCmdDataset()) {
                this.btnOk.setEnabled(true);
                return;
            } else if (!execCmdConnect()) {
                this.btnOk.setEnabled(true);
                return;
            } else if (!execGlobalCnn()) {
                this.btnOk.setEnabled(true);
                return;
            } else if (!execCmdSmartSync()) {
                this.btnOk.setEnabled(true);
                return;
            } else if (!execCmdDiffVerify()) {
                this.btnOk.setEnabled(true);
                return;
            }
        }
        // With the OEM flag set, pnlDbData.execCmd() runs first and a failure stops there.
        // Otherwise, or when it succeeds, execCmdGlobal() sends both globals, and only full
        // success closes the dialog.
        if (RoseConst.isOEMHyteraBroadbandCore && !this.pnlDbData.execCmd()) {
            this.btnOk.setEnabled(true);
        } else if (!execCmdGlobal()) {
            this.btnOk.setEnabled(true);
        } else {
            dispose();
        }
    }
}
