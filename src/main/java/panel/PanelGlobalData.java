/*
 * Builds the data page of a global job dialog, where the user binds data to the job, picks
 * synchronous or asynchronous replication with its timeouts, edits dataset rules through a
 * PanelBindDataRules child, and sets lock, orphan, difference-verify and smart-sync options.
 * initData resolves the local cluster servers and the remote servers, then loads the connection,
 * dataset, global connection, smart-sync and difference-verify settings from the server in a fixed
 * order. It caches the server ids and job type, so calling it again for an unchanged job does not
 * reload anything. The bind-data check box drives the enabled state of every control and reports
 * each change to the parent DlgModifyGlobal. Before saving, checkDataValidity copies the edited
 * rules into shared rule vectors, which buildDataset, buildDatasetMap and the connection and
 * global connection getters then read.
 */
package panel;

import com.rose.swing.RSpinner;

import dialog.Dlg;
import dialog.DlgModifyGlobal;

import extend.PRCCShowCurrentHelp;

import global_cnn.PanelGlobalCnn;

import gui.GuiCenter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.dataRules.PanelBindDataRules;

import rose.res.struct.StructRsbGUID;

import server.ClusterHostServer;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructNewConnection;
import struct.StructResGlobal;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_id;
import struct.struct_connection_status;
import struct.struct_dataset_rule;
import struct.struct_dif_verify;
import struct.struct_intelligent_sync_tech;
import struct.struct_new_global_cnn;
import struct.struct_one_string;

import sys.RoseConst;
import sys.RoseProduct;
import sys.RoseSys;

public class PanelGlobalData extends JPanel
{
    private static final long serialVersionUID = 7979660830323797083L;

    static final int TYPE_NEW_DATASET = 0;
    static final int TYPE_SEL_DATASET = 1;
    static final int TYPE_SEL_CONN = 2;

    /**
     * Data flag of the dataset read from the server; buildDataset writes it back unchanged when no
     * rule dialog was used, and 0 means no flag was loaded.
     */
    private int	oldDataFlag = 0;

    /**
     * Smart-sync snapshot fetched from the server in modify mode; isSmartSyncChanged compares the
     * panel's current values against it.
     */
    private struct_intelligent_sync_tech smartSyncTech = null;      //旧的IntellectSynTech
    /**
     * Difference-verify settings fetched in modify mode; it stays null if the fetch fails or is
     * never made, and isDiffVerifyChanged then reports a change.
     */
    private struct_dif_verify difVerify = null;
    private boolean isConnectionChanged = false;               //更新连接和智能传输策略参数
    private boolean isDataModify = false;                      //数据集是否修改
    private boolean isSingleHost = false;

    private StructNewConnection conn = null;                  //从服务器取回来的connection参数，修改后传回
    private struct_app_service_object job = null;

    /**
     * Cached local and peer I/O server ids from the last load; initData compares them with the new
     * ids to decide whether it must reload.
     */
    private int smallSrvId = 0;
    private int bigSrvId = 0;

    private int activeSrvId = 0;
    private int cluSrvId;
    /**
     * -1 means no job type is loaded yet, so the next initData call sees a type change and resets
     * rules and defaults.
     */
    private int appType = -1;
    /**
     * Server type of the local server, which decides whether synchronous mode is allowed and which
     * help page is returned.
     */
    private int osType = 3;

    /**
     * Filled by buildDataset from the last included directory rule, and read later by
     * buildGlobalCnn and getGlobalCnn.
     */
    private String remoteCnnControlFilePath = "";
    private Vector<struct_dataset_rule> old_rule_vector = new Vector<>(10, 2);
    private Vector<struct_dataset_rule> new_rule_vector = new Vector<>(10, 2);
    private Vector<struct_dataset_rule> old_rule_vector_other = new Vector<>(10, 2);
    /**
     * Mapping rules, loaded from the target-side dataset and refreshed by checkDataValidity;
     * buildDatasetMap serialises them.
     */
    private Vector<struct_dataset_rule> dataSetMapVec = new Vector<>(10, 2);

    JDialog parent = null;

    private JCheckBox cbBindData = new JCheckBox();

    private JPanel pnlDataModel = new JPanel();
    private JLabel lbSelDataModel = new JLabel();
    private JPanel pnlDataModelSet = new JPanel();
    private JRadioButton rbSync = new JRadioButton();
    private JCheckBox cbDesAnswerTimeout = new JCheckBox();
    private RSpinner spSyncTimeout = new RSpinner();
    private JLabel lbSyncTimeUnit = new JLabel();
    private JRadioButton rbAsync = new JRadioButton();
    private JLabel lbSendDataTimeout = new JLabel();
    private RSpinner spAsyncTimeout = new RSpinner();
    private JLabel lbAsyncTimeUnit = new JLabel();
    private PanelAllSrvsNetTopology pnlNetTopology = new PanelAllSrvsNetTopology();
    private PanelUseSmartSynSkill pnlSmartCheckout = new PanelUseSmartSynSkill();
    private PanelGlobalCnn pnlGlobalCnn = new PanelGlobalCnn();
    private JPanel pnlDataSet = new JPanel();
    private JLabel lbRuleDescrib = new JLabel();
    private JPanel pnlDataParam = new JPanel();
    private JCheckBox cbUseDataLock = new JCheckBox();
    private JCheckBox cbDelOrphan = new JCheckBox();
    private JCheckBox cbDifVerify = new JCheckBox();
    private JCheckBox cbBringInVerify = new JCheckBox();
    private JCheckBox cbSwitchVerify = new JCheckBox();
    private PanelBindDataRules plDataRules;

    /**
     * Map mode of the loaded dataset, passed to the rules panel so it can show the existing
     * mapping.
     */
    private int dsMapMode = 0;

    /**
     * Any exception from layout or listener setup is only printed and construction carries on, so
     * put_components still runs; parent is assigned after jbInit, so the field is still null at
     * the point jbInit reads it.
     */
    public PanelGlobalData(JDialog parent,ActionListener dataBindListener)
    {
        try
        {
            jbInit();
            addListener();
            this.parent = parent;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs after the layout is built because it sets spinner ranges, translated texts and the
        // initial disabled state on components that now exist.
        put_components();

        if (dataBindListener != null)
        {
            cbBindData.addActionListener(dataBindListener);
        }
    }

    /**
     * Layout uses GridBagLayout; a gridx or gridy of -1 is GridBagConstraints.RELATIVE and a
     * gridwidth of 0 is REMAINDER, so each item in pnlDataParam takes a row of its own, placed in
     * the order it is added.
     */
    private void jbInit() throws Exception
    {
        plDataRules = new PanelBindDataRules(parent);
        pnlDataModel.setLayout(new GridBagLayout());
        // The smart-sync panel is added only when the intelligent-tech flag is on, although its
        // enable state is still updated either way.
        if(RoseConst.isSupportIntelligentTech)
            pnlDataModel.add(pnlSmartCheckout,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 3), 0, 0));
        pnlDataModelSet.setLayout(new GridBagLayout());
        pnlDataModelSet.add(lbSendDataTimeout, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 0, 2), 0, 0));
        pnlDataModelSet.add(spAsyncTimeout, new GridBagConstraints(-1, -1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0, 0));
        pnlDataModelSet.add(lbAsyncTimeUnit, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0, 0));
        pnlDataSet.setLayout(new GridBagLayout());
        pnlDataSet.add(lbRuleDescrib, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0, 0));
        pnlDataSet.add(plDataRules, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 2, 0, 2), 0, 0));
        pnlDataSet.add(pnlDataParam, new GridBagConstraints(0, 2, 2, 2, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0, 0));
        pnlDataParam.setLayout(new GridBagLayout());
        pnlDataParam.add(cbSwitchVerify, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlDataParam.add(cbUseDataLock, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        if(RoseConst.isSupportSyncDelOrpan)
        {
            pnlDataParam.add(cbDelOrphan, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        if(RoseConst.isSupportDifVerify)
        {
            pnlDataParam.add(cbDifVerify, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        pnlDataParam.add(pnlGlobalCnn, new GridBagConstraints(-1, -1, 0, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Empty panel with horizontal weight that absorbs the spare width on the last row.
        pnlDataParam.add(new JPanel(), new GridBagConstraints(-1, -1, 0, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.setSize(new Dimension(497, 615));
        this.setLayout(new GridBagLayout());
        this.add(cbBindData, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 3, 0, 3), 0, 0));
        this.add(pnlDataModel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 6, 0, 3), 0, 0));
        this.add(pnlDataSet, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 6, 0, 3), 0, 0));
        rbAsync.setSelected(true);
        cbDesAnswerTimeout.setEnabled(false);
        spSyncTimeout.setEnabled(false);
        // One listener serves both radio buttons and the timeout box: async turns off the sync
        // timeout controls, while sync or a tick on the box enables the spinner only when the box
        // is ticked.
        ReadioListener rl = new ReadioListener();
        rbAsync.addActionListener(rl);
        rbSync.addActionListener(rl);
        cbDesAnswerTimeout.addActionListener(rl);
    }

    private void addListener()
    {
        cbBindData.addItemListener(new panel_job_data_cb_bind_data_itemAdapter(this));
    }

    /**
     * Only sets the check box; when the state actually changes, Swing fires the item listener,
     * which updates the enabled controls and notifies the parent dialog.
     */
    private void forceBindData(boolean isbindData, boolean isForce)
    {
        cbBindData.setSelected(isbindData);
    }

    private void put_components()
    {
        // Grouping makes the two replication radio buttons mutually exclusive.
        ButtonGroup bg_data_rep_model = new ButtonGroup();
        bg_data_rep_model.add(rbAsync);
        bg_data_rep_model.add(rbSync);
        // Each timeout array gives the minimum, maximum, start value and step at indexes 0 to 3,
        // in that order.
        spSyncTimeout.setMinimumNum(RoseConst.targetReplyTimeout[0]);
        spSyncTimeout.setMaximumNum(RoseConst.targetReplyTimeout[1]);
        spSyncTimeout.setValue(RoseConst.targetReplyTimeout[2]);
        spSyncTimeout.setIncrement(RoseConst.targetReplyTimeout[3]);
        spAsyncTimeout.setMinimumNum(RoseConst.buildPackageTimeout[0]);
        spAsyncTimeout.setMaximumNum(RoseConst.buildPackageTimeout[1]);
        spAsyncTimeout.setValue(RoseConst.buildPackageTimeout[2]);
        spAsyncTimeout.setIncrement(RoseConst.buildPackageTimeout[3]);
        cbBringInVerify.setEnabled(false);
        cbBringInVerify.setSelected(false);
        cbBringInVerify.setText("BringInVerify");
        cbSwitchVerify.setEnabled(false);
        cbSwitchVerify.setSelected(false);
        cbSwitchVerify.setText("SwitchVerify");
        cbUseDataLock.setSelected(true);
        cbDifVerify.setSelected(RoseConst.defaultValueOfDiffVerify);
        installMutiLauguage();
        // The page starts fully disabled until the bind-data box is ticked.
        adjustDataPageEnableState(false);
        pnlNetTopology.setPreferredSize(new Dimension(420, 150));
    }
    
    private void installMutiLauguage()
    {
        Object [][]list = 
                {
                    {cbBindData,"CB_NEW_JOB_BIND_DATA"},
                    {lbSelDataModel,"LB_NEW_JOB_SEL_MODEL"},
                    {rbSync,"RB_NEW_JOB_SYNC"},
                    {cbDesAnswerTimeout,"CB_NEW_JOB_SYNC_TIMEOUT"},
                    {lbSyncTimeUnit,"LB_NEW_JOB_SYNC_TIME_UNIT"},
                    {rbAsync,"RB_NEW_JOB_ASYNC"},
                    {lbSendDataTimeout,"LB_NEW_JOB_ASYNC_TIMEOUT"},
                    {lbAsyncTimeUnit,"LB_NEW_JOB_ASYNC_TIME_UNIT"},
                    {lbRuleDescrib,"LB_NEW_JOB_SEL_RULE"},
                    {cbUseDataLock,"CB_TARGETLOCK"},
                    {cbDelOrphan,"CB_DELORPHAN"},
                    {cbDifVerify,"USE_VERIFY_DIFFERENCE"},
                    {cbSwitchVerify,"CB_TXT_SWITCH_VERIFY"},
                    {cbBringInVerify,"CB_TXT_BRINGIN_VERIFY"},
                };
        GuiLanguageTools.installMultiLanguage(list);
    }

    /**
     * Resets the page for another job; setting appType back to -1 forces the next initData to
     * treat the job type as new and reload everything.
     */
    public void clearData()
    {
        clearRules();
        resetAuth();
        forceBindData(false, false);
        setDefaultFileType();
        appType = -1;
    }

    /**
     * Returns early, leaving state untouched, if the cluster server is unknown, or if there is no
     * peer and the server's local and remote I/O ids differ. A lone server whose two ids match is
     * treated as a single host.
     */
    public void initData(int cluSrvId,int otherCluSrvId,struct_app_service_object job,int activeSrvId,
                         IOServer rmtSrv1,IOServer rmtSrv2)
    {
        ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
        ClusterHostServer otherCluSrv = RoseSys.getCluHostServer(otherCluSrvId);
        
        if(null == cluSrv)
            return;

        isSingleHost = false;
        if(null != cluSrv && null == otherCluSrv)
        {
            //只有一个服务器即认为是单机，否则双机配置在服务器取连接信息时需要指定服务器
            if(cluSrv.getIoSrvId() != cluSrv.getRemoteIoSrvId())
                return;
            isSingleHost = true;
        }

        // On a single host the big id is the server's remote id; on a dual host it is the peer's
        // own I/O id.
        int smallServerId = cluSrv.getIoSrvId();
        int bigServerId = cluSrv.getRemoteIoSrvId();

        if(!isSingleHost)
            bigServerId = otherCluSrv.getIoSrvId();
        
        this.job = job;
        this.cluSrvId = cluSrvId;
        
        boolean typeChanged = appType != job.getBase().getType();
        if(typeChanged)
        {
            appType = job.getBase().getType();
            clearRules();
            resetAuth();
            initBindDataCheckbox(appType);
            setDefaultFileType();
        }

        this.activeSrvId = activeSrvId;

        // The servers reload when the job type, the small id or, on dual host, the big id differs
        // from the cached one.
        if (!typeChanged && smallSrvId == smallServerId && (isSingleHost || bigSrvId == bigServerId)) {
            return;                                                   //参数都没有改变
        }

        smallSrvId = smallServerId;
        bigSrvId = bigServerId;

        setDefaultFileType();
        IOServer smallServer = RoseSys.getIoServerById(smallSrvId);
        IOServer bigServer = RoseSys.getIoServerById(bigSrvId);

        if (null != smallServer)
            osType = smallServer.get_server_type();

        //初始化时获取全局连接状态
        struct_connection_status cnnStatus = RoseSys.getGlobalCnnStatus(job.getGlobal().getGuid(),smallServer);
        // -1 tells initConnect that no global connection exists yet, so it fills in default
        // connection parameters.
        int cnnId = -1;

        if (cnnStatus != null) {                               //有连接
            cnnId = cnnStatus.getConnectID();
        }

        Vector<IOServer> srcSrvList = new Vector<>();
        Vector<IOServer> tgtSrvList = new Vector<>();
        // In active mode the local servers are the sources and the remote servers are the targets;
        // otherwise the roles swap. Each pair is added once when both references point to the same
        // server.
        if(job.getGlobal().isDefActive())   //主动镜像
        {
            if (smallServer != null) {
                srcSrvList.addElement(smallServer);
            }

            if (bigServer != null && (smallServer == null || smallServer != bigServer)) {
                srcSrvList.addElement(bigServer);
            }

            if(rmtSrv1 != null)
                tgtSrvList.addElement(rmtSrv1);

            if(rmtSrv2 != null && (rmtSrv1 == null || rmtSrv1 != rmtSrv2))
                tgtSrvList.addElement(rmtSrv2);
        }
        else
        {
            if(rmtSrv1 != null)
                srcSrvList.addElement(rmtSrv1);

            if(rmtSrv2 != null && (rmtSrv1 == null || rmtSrv1 != rmtSrv2))
                srcSrvList.addElement(rmtSrv2);

            if (smallServer != null) {
                tgtSrvList.addElement(smallServer);
            }

            if (bigServer != null && (smallServer == null || smallServer != bigServer)) {
                tgtSrvList.addElement(bigServer);
            }
        }
        // Order matters: initConnect sets conn, initDataset uses conn and sets isDataModify, and
        // the global connection, smart-sync and difference-verify loaders then depend on both.
        initConnect(smallServer, cnnId);
        initDataset(srcSrvList,tgtSrvList);
        initGlobalCnn(smallServer);
        initSmartSync(smallServer);
        initDiffVerify(smallServer);
        initGlobalDataParam(job.getGlobal());
        
        Vector<String> shareVolumeList = new Vector<>();
        StructRsbGUID groupID = new StructRsbGUID();
        groupID.setGuid(job.getBase().getResGuid().getGuid());
        // Reads the shared volumes of the job's resource group from the first source server; an
        // empty source list makes Vector.get throw here.
        shareVolumeList.addAll(srcSrvList.get(0).getResIOSrv().getLocalVolumeList(groupID));
        
        // The rules panel gets copies of the source and target lists, the loaded rules, the
        // mapping rules, the connection and the map mode, so it can show the current dataset.
        plDataRules.initliate(true, false,appType, job.getBase().GetJobMode(),srcSrvList,tgtSrvList, new_rule_vector,dataSetMapVec,
                              conn,dsMapMode,false,shareVolumeList);
    }
    
    private void initGlobalDataParam(StructResGlobal global)
    {
        cbSwitchVerify.setSelected(global.isSwitchVerify());
        cbBringInVerify.setSelected(global.isBringInVerify());
    }

    /**
     * In create mode the panel starts empty; in modify mode the global connection is fetched by
     * its default name, and on failure an error box is shown and the panel keeps its previous
     * contents.
     */
    private void initGlobalCnn(IOServer activeSrv)
    {
        if (!isDataModify) {
            pnlGlobalCnn.initialize(null);
            return;
        }

        PrServerCmdResult out = null;
        struct_one_string strStruct = new struct_one_string();
        strStruct.setStr(RoseSys.getDefaultGlobalCnnName(job.getGlobal().getGuid()));
        out = PrRawServerAsync.exec_server_cmd(178, strStruct, true, activeSrv, false);
        if (out.isFailed()) {
            Dlg.showMessage(this, "CLIENT_CMD_GLOBAL_CNN_GET cmd failed,ret=" + out.getError(),
                            out.getError(), GuiLanguage.msgbox_title_error, 0);
        }
        else
        {
            struct_new_global_cnn getGlobalCnn = (struct_new_global_cnn)out.getObject();            
            pnlGlobalCnn.initialize(getGlobalCnn);            
        }
    }

    /**
     * Asks the server for connection parameters for the given id; with -1 the returned object is
     * filled with defaults for a new connection, and on failure conn keeps its previous value.
     */
    private void initConnect(IOServer activeSrv,int cnnt_id)
    {
        if(activeSrv == null)
            return;

        PrServerCmdResult out = activeSrv.
                                executeCommand(50,
                                               new struct_connection_id(cnnt_id));                          //初始化连接
        if (out.isFailed())
        {
            Dlg.showMessage(this, GuiLanguage.msgbox_get_default_parameter_faild.toString(),
                            out.getError(),GuiLanguage.msgbox_title_error, 0);
            return;
        }
        conn = (StructNewConnection)out.getObject();

        if(cnnt_id == -1)
        {
            initConnParam();
            if(RoseConst.isSupportSyncDelOrpan)
                cbDelOrphan.setSelected(conn.isFunDelOrphan());
        }
    }

    public boolean isDataModify()
    {
        return isDataModify;
    }

    public boolean isDatasetChanged()
    {
        return plDataRules.isDatasetChanged();
    }

    public boolean isCnnInfoChanged()
    {
        return isConnectionChanged;
    }

    /**
     * Enablement follows the bind-data box. In modify mode the current strategy is fetched only
     * when a connection id other than -1 exists, and a failed fetch is only logged; in create mode
     * the panel just gets the default file type for the job type.
     */
    private void initSmartSync(IOServer activeSrv)
    {
        if (RoseProduct.SUPPORT_INTELLIGENT_TECH != 0) {

            pnlSmartCheckout.setEnabled(cbBindData.isSelected());

            if (isDataModify) {
                int cnntId = null == conn ? -1 : conn.getConnectionID();
                if (-1 == cnntId) {
                    return;
                }
                struct_connection_id idStruct = new struct_connection_id(cnntId);
                PrServerCmdResult out = activeSrv.executeCommand(73, idStruct);                   //取当前连接的参数

                if (!out.isSuccessful()) {
                    GuiCenter.addErrorLog(true, 171, 0, activeSrv.getServerName(), "GUI");
                    return;
                }

                smartSyncTech = (struct_intelligent_sync_tech)out.getObject();
                pnlSmartCheckout.iniitFromStruct(smartSyncTech);
            }
            else {
                pnlSmartCheckout.setDefaultFileType(appType);
            }
        }
    }

    /**
     * Modify mode loads the stored setting for the connection, or logs the error and leaves the
     * box as it was; create mode resets the box to the configured default.
     */
    private void initDiffVerify(IOServer activeSrv)
    {
        if(RoseConst.isSupportDifVerify)
        {
            if(isDataModify)
            {
                int cnntId = null == conn ? -1 : conn.getConnectionID();
                if(-1 == cnntId)
                    return;

                struct_connection_id idStruct = new struct_connection_id(cnntId);
                PrServerCmdResult out = activeSrv.executeCommand(75, idStruct);   //获取差量校验参数
                if(out.isSuccessful())
                {
                    difVerify = (struct_dif_verify)out.getObject();
                    cbDifVerify.setSelected(difVerify.isUsed());
                }
                else
                    GuiCenter.addErrorLog(true, 185,0,activeSrv.getServerName(),"GUI");
            }
            else
            {
                cbDifVerify.setSelected(RoseConst.defaultValueOfDiffVerify);
            }
        }
    }

     /**
      * Both lookups read the first element of their list, so an empty list throws. Mapping rules
      * come from the target side and the dataset itself comes from the source side.
      */
     private void initDataset(Vector<IOServer> srvList,Vector<IOServer> rmtList)
    {
        boolean hasRepConn ;
        struct_client_dataset datasetMap = RoseSys.getGlobalDataset(
                job.getGlobal().getGuid(),rmtList.get(0));
        if (datasetMap != null) {
            dataSetMapVec.clear();
            dataSetMapVec.addAll(datasetMap.getDRVector());
        }

        struct_client_dataset dataset = RoseSys.getGlobalDataset(
                job.getGlobal().getGuid(),srvList.get(0));

        hasRepConn = job.getGlobal().hasRepConn();
        // If the stored binding differs from the box, setSelected fires the listener; if they
        // already match, no event fires, so the handler is called directly to refresh enablement
        // and notify the parent anyway.
        if(hasRepConn ^ cbBindData.isSelected())
        {
            cbBindData.setSelected(hasRepConn);
        }
        else
        {
            cb_bind_data_itemStateChanged(null);
        }

        // A dataset on the server switches the page into modify mode and supplies the existing
        // rules, map mode and flag.
        if (null != dataset) {
            isDataModify = true;
            dsMapMode = dataset.getMapMode();

            old_rule_vector = dataset.getDRVector();
            new_rule_vector = new Vector<>(old_rule_vector);
            oldDataFlag = dataset.getDataFlag();
        }

        if (conn != null) {
            // Replication mode 0 selects synchronous; any other value selects asynchronous.
            if (conn.getReplicationMode() == 0) {
                rbSync.setSelected(true);
                rbAsync.setSelected(false);
            }
            else {
                rbSync.setSelected(false);
                rbAsync.setSelected(true);
            }

            cbUseDataLock.setSelected(conn.isUseTargetLock());
            if (RoseConst.isSupportSyncDelOrpan) {
                cbDelOrphan.setSelected(conn.isFunDelOrphan());
            }
        }

        // The rule vector with more entries becomes the editable copy; for example, 3 loaded rules
        // against an empty other vector gives a copy of the 3 loaded rules.
        if (old_rule_vector.size() > old_rule_vector_other.size()) {
            new_rule_vector = new Vector<>(old_rule_vector);
        }else {
            new_rule_vector = new Vector<>(old_rule_vector_other);
        }
    }
     
     /**
      * Ids with no known I/O server are skipped before the topology panel is filled.
      */
     public void initAllSrv(ArrayList<Integer> srvList)
     {
         ArrayList<IOServer> ioSrvList = new ArrayList<>();
         for(Integer ioSrvId : srvList)
         {
             IOServer ioSrv = RoseSys.getIoServerById(ioSrvId);
             if(ioSrv != null)
            	 ioSrvList.add(ioSrv);
         }         
         pnlNetTopology.initialize(ioSrvList);
     }
     
     /**
      * True only when the topology panel's commit returns 0.
      */
     public boolean commitNetTopology()
     {
     	return pnlNetTopology.commit() == 0;    		 
     }

    /**
     * Type 10 clears the bind-data box and the default case ticks it; case 5 chooses through the
     * string comparison below.
     */
    private void initBindDataCheckbox(int appType)
    {
        switch(appType)
        {
         case 5:
         {
             if ("".equalsIgnoreCase("TeleSky".toString()))
                 forceBindData(true, true);
             else
                 forceBindData(false, false);
             break;
         }
         case 10:
             forceBindData(false, false);
             break;
         default:
             forceBindData(true, true);
        }
    }

    private void setDefaultFileType()
    {
        pnlSmartCheckout.setDefaultFileType(appType);
    }

    /**
     * @param showTipBox 展示错误提示框
     * @return true：数据合法 false：数据不合法
     */
    public boolean checkDataValidity(boolean showTipBox) {
        // With no data bound there is nothing to check.
        if (!cbBindData.isSelected()) {
            return true;
        }

        //判断智能同步策略中的自定义后缀是否合法
        if (!pnlSmartCheckout.checkDataValid(showTipBox)) {
            return false;
        }

        new_rule_vector.clear();
        new_rule_vector.addAll(plDataRules.getDatasetRules());
        if (new_rule_vector.size() == 0) {
            if (showTipBox) {
                Dlg.showMessage(this, GuiLanguage.msgbox_have_a_include_rule, 0,
                                GuiLanguage.msgbox_title_error, 0);
            }
            return false;
        }

        dataSetMapVec.clear();
        dataSetMapVec.addAll(plDataRules.getMapDataSet());
        if (dataSetMapVec.size() == 0) {
            if (showTipBox) {
                Dlg.showMessage(this, GuiLanguage.msgbox_have_a_include_rule, 0,
                                GuiLanguage.msgbox_title_error, 0);
            }
            return false;
        }

        return true;
    }

    /**
     * Always validates with error boxes shown.
     */
    public boolean dealData(boolean needCheckData)
    {
        return checkDataValidity(true);
    }

    public boolean isBindData()
    {
        return cbBindData.isSelected();
    }

    /**
     * Uses the map type chosen in the rules panel together with the rules copied by
     * checkDataValidity.
     */
    public void buildDataset(struct_client_dataset ds)
    {
        ds.setMapMode(plDataRules.getMapType());
        buildDataset(ds,new_rule_vector);
    }

    public void buildDatasetMap(struct_client_dataset ds){
        ds.setMapMode(plDataRules.getMapType());
        // In N-to-1 mode the mapping path is stored and the map mode is then overwritten with 3.
        if (ds.isNtoOneMode()) {
            ds.setMapNto1Path(plDataRules.getMapNto1Path());
            ds.setMapMode(3);
        }
        buildDataset(ds,dataSetMapVec);
    }

    private void buildDataset(struct_client_dataset ds,Vector<struct_dataset_rule> ruleList)
    {
        if(ds == null)
            return;

        // In modify mode the control file path is derived from included directory rules; when
        // several match, the last one wins, e.g. path "D:/data/" gives
        // "D:/data/remoteControlFile".
        if (isDataModify)
        {
            for (struct_dataset_rule rule : ruleList)
            {
                if (rule.isDirRule() && rule.isInclude())
                {
                    remoteCnnControlFilePath = rule.getPath() + "remoteControlFile";
                }
            }
        }

        ds.setDatasetName(RoseSys.getDefaultGlobalDBName(job.getGlobal().getGuid()));       //生成默认全局数据集名称

        // Rules are cloned, so later edits in the panel do not change the dataset being sent.
        Vector<struct_dataset_rule> new_rules = new Vector<>(10,2);
        for (struct_dataset_rule rule : ruleList) {
            new_rules.add(rule.Clone());
        }

        ds.setDRVector(new_rules);
        ds.setDsType((short) appType);
        // With rules from the rule dialog the flag is 2 OR-ed with the reverse-app-rule bits, e.g.
        // 2 | 1 = 3; otherwise a loaded flag is kept, or 2 is used when none was loaded.
        if (!plDataRules.isDlgDefineRuleNull()) {
            ds.setDsFlag(2 | plDataRules.getRevAppRules());
        }
        else {
            if (oldDataFlag == 0)
                ds.setDsFlag(2);
            else
                ds.setDataFlag(oldDataFlag);                                                  //保持原样
        }
        ds.setLocal(false);
    }
     
    /**
     * Called only for a new connection, right after conn arrives from the server; it looks up the
     * server by activeSrvId, which initData sets before initConnect runs.
     */
    private void initConnParam() {
        IOServer ioSrv = RoseSys.getIoServerById(activeSrvId);
        conn.setConnectionName(RoseSys.getDefaultGlobalCnnName(job.getGlobal().getGuid()));               //默认连接名称
        conn.setConnectFlags(2);
        conn.setConnectionID( -1);

        conn.setMirrorStartAtOnce(false);
        conn.setReplicationStartAtOnce(false);
        conn.setFilesSecurity(0x01);

        conn.setRemirrorBitMap(0x01, true);         
        conn.setRemirrorMethods(0x01, 0x00, true, 0x00);
        conn.setMapType(0);     //映射方式：无映射
        conn.setMapPath(null);

        // Server types 0 and 2 take a remirror setup with the third argument false; all other
        // types take the start-up, reconnect and BCS remirror settings.
        int osType = ioSrv.get_server_type();
        if (0 == osType || 2 == osType) {
            conn.setRemirrorBitMap(0x01, true);
            conn.setRemirrorMethods(0x01, 0x00, false, 0x00);
        }else {
            conn.setRemirrorOnSourceStartup(true);
            conn.setRemirrorModeOnReconnect(0x00);                                                  //对比时间大小
            conn.setRemirrorByIfNewer(false);                                                       //大文件整取
            conn.setRemirrorAlwaysWithBCS();
        }

    }

    /**
     * The argument is only checked for null; the edits go to the conn field. Each option whose
     * value differs from conn is written to conn and marks the connection as changed, e.g. a
     * ticked lock box (1) against a stored state of 0.
     */
    public void buildConnParam(StructNewConnection connParam)
    {
        int useTargetLock = 0;

        if (connParam == null) {
            return;
        }
        if (cbUseDataLock.isSelected())
            useTargetLock = 1;
        if (useTargetLock != conn.getTargetLockState()) {
            conn.setTargetLock(useTargetLock);
            isConnectionChanged = true;
        }
        if (RoseConst.isSupportSyncDelOrpan && (cbDelOrphan.isSelected() ^ conn.isFunDelOrphan())) {
            conn.setFunDelOrphan(cbDelOrphan.isSelected());
            isConnectionChanged = true;
        }
    }
     
     /**
      * Compares the panel's current strategy with the snapshot from initSmartSync, which exists
      * only in modify mode with a connection.
      */
     public boolean isSmartSyncChanged()
     {
    	 return !pnlSmartCheckout.getIntellSyncTech().equals(smartSyncTech);
    }
     
     public struct_intelligent_sync_tech getSmartSyncStruct()
     {
    	 return pnlSmartCheckout.getIntellSyncTech();
     }

	private struct_dif_verify buildDifVerifyStruct(short cnnId)
	{
		struct_dif_verify difVerify = new struct_dif_verify();
		difVerify.setIsUsed(cbDifVerify.isSelected());
		difVerify.setCnnId(cnnId);
		return difVerify;
	}

	public struct_dif_verify getDiffVerifyStruct(short cnnId)
	{
		return buildDifVerifyStruct(cnnId);
	}

	/**
	 * False when the feature is off or when a new dataset leaves the box unticked; in modify mode
	 * it is false only when the loaded setting exists and matches the box. Example: modify mode
	 * with a failed fetch (difVerify null) reports true.
	 */
	public boolean isDiffVerifyChanged()
	{
		if(!RoseConst.isSupportDifVerify)
			return false;

		if(!isDataModify && !cbDifVerify.isSelected())
			return false;

		return !(isDataModify && difVerify != null && cbDifVerify.isSelected() == difVerify.isUsed());
	}
     
     public StructNewConnection getConnParam()
     {
         buildConnParam(conn);
         return conn;
     }

     /**
      * Always applies the default name and the control path from the last buildDataset call.
      */
     public void buildGlobalCnn(struct_new_global_cnn globalCnn)
     {
         globalCnn.setName(RoseSys.getDefaultGlobalCnnName(job.getGlobal().getGuid()));
         globalCnn.setControlFileName(remoteCnnControlFilePath);
     }
     
     public boolean isGlobalCnnParamChanged()
     {
    	 return pnlGlobalCnn.isGlobalCnnParamChanged();
     }
     
     /**
      * Only a new global connection gets the default name and control path; an existing one keeps
      * the values held by its panel.
      */
     public struct_new_global_cnn getGlobalCnn()
     {
         struct_new_global_cnn globalCnn = pnlGlobalCnn.getGloablCnnStruct();
         if(pnlGlobalCnn.isNewGlobalCnn()){
             globalCnn.setName(RoseSys.getDefaultGlobalCnnName(job.getGlobal().getGuid()));
             globalCnn.setControlFileName(remoteCnnControlFilePath);
         }
         return globalCnn;
     }

    private void clearRules() {
        new_rule_vector.clear();
        plDataRules.clearData();
    }

    /**
     * Returns null when no data is bound, otherwise a copy, so callers cannot change the panel's
     * vector.
     */
    public Vector<struct_dataset_rule> getRuleVec() {
        if (!cbBindData.isSelected()) {
            return null;
        }
        return new Vector<>(new_rule_vector);
    }

    public short getDatasetType()
    {
    	return plDataRules.getDatasetType();
    }
    
    public boolean isRevAppRules()
    {
    	return plDataRules.isAppRevRules();
    }

    public struct_intelligent_sync_tech getIntellSyncTech() {
        return pnlSmartCheckout.getIntellSyncTech();
    }

    public boolean isSync() {
        return rbSync.isSelected();
    }

    /**
     * 0 means no answer timeout; otherwise the spinner text is parsed as an integer.
     */
    public int getSyncTimeOut() {
        if (cbDesAnswerTimeout.isSelected()) {
            return Integer.parseInt(spSyncTimeout.getValue().toString());
        }
        else {
            return 0;
        }
    }

    public int getTagetLockStatus() {
        if (cbUseDataLock.isSelected()) {
            return 1;
        }
        return 0;
    }

    public boolean isUseDifVerify()
    {
        return cbDifVerify.isSelected();
    }
    
    public boolean getIsDelOrphanFiles()
    {
    	return cbDelOrphan.isSelected();
    }

    public int getAsyncTimeOut() {
        return Integer.parseInt(spAsyncTimeout.getValue().toString());
    }
    
    public boolean isBringVerify()
    {
    	return cbBringInVerify.isSelected();   
    }
    
    public boolean isSwitchVerify()
    {
    	return cbSwitchVerify.isSelected();
    }
    
    /**
     * Enables or disables the bind-data box and the whole page together, whatever the box's
     * current state.
     */
    public void setEnableState(boolean isEnable) {
        cbBindData.setEnabled(isEnable);
        adjustDataPageEnableState(isEnable);
    }

    /**
     * 根据绑定数据复选框设置应用的绑定数据组件是否可用状态
     *
     * @param bind_data boolean
     */
    private void adjustDataPageEnableState(boolean bind_data) {
        // Server types 0 and 2 cannot use synchronous mode, so sync is disabled and async is
        // forced.
        if (bind_data) {
            lbSelDataModel.setEnabled(true);
            if (0 == osType || 2 == osType) {
                rbSync.setEnabled(false);
                rbAsync.setSelected(true);
            }
            else {
                rbSync.setEnabled(true);
            }
            rbAsync.setEnabled(true);
            cbBringInVerify.setEnabled(true);
            cbSwitchVerify.setEnabled(true);
            cbUseDataLock.setEnabled(true);

            cbDelOrphan.setEnabled(true);
            cbDifVerify.setEnabled(true);
            // Sets the timeout controls according to the selected replication mode.
            adjustDataModelEnableState();
            lbRuleDescrib.setEnabled(true);
            plDataRules.setEnabled(true);
        }
        else {
            lbSelDataModel.setEnabled(false);
            rbSync.setEnabled(false);
            cbBringInVerify.setEnabled(false);
            cbSwitchVerify.setEnabled(false);
            cbUseDataLock.setEnabled(false);
            cbDelOrphan.setEnabled(false);
            cbDifVerify.setEnabled(false);
            cbDesAnswerTimeout.setEnabled(false);
            spSyncTimeout.setEnabled(false);
            lbSyncTimeUnit.setEnabled(false);
            rbAsync.setEnabled(false);
            lbSendDataTimeout.setEnabled(false);
            spAsyncTimeout.setEnabled(false);
            lbAsyncTimeUnit.setEnabled(false);
            lbRuleDescrib.setEnabled(false);
            plDataRules.setEnabled(false);
        }

        // Child panels follow the same state in both branches.
        pnlSmartCheckout.setEnabled(bind_data);
        pnlNetTopology.setAllEnabled(bind_data);
        pnlGlobalCnn.setEnableState(bind_data);
    }

    /**
     * Sync mode disables the async send timeout and enables the answer-timeout box, with its
     * spinner usable only while that box is ticked; async mode does the reverse.
     */
    private void adjustDataModelEnableState() {
        if (rbSync.isSelected()) {
            lbSendDataTimeout.setEnabled(false);                  //异步发送超时禁用
            spAsyncTimeout.setEnabled(false);
            lbAsyncTimeUnit.setEnabled(false);

            cbDesAnswerTimeout.setEnabled(true);

            lbSyncTimeUnit.setEnabled(true);
            spSyncTimeout.setEnabled(cbDesAnswerTimeout.isSelected());
        }
        else {                                                      //如果使用异步复制
            cbDesAnswerTimeout.setEnabled(false);               //禁用同步超时

            spSyncTimeout.setEnabled(false);
            lbSyncTimeUnit.setEnabled(false);

            lbSendDataTimeout.setEnabled(true);
            spAsyncTimeout.setEnabled(true);
            lbAsyncTimeUnit.setEnabled(true);
        }
    }

    void rb_sync_itemStateChanged(ItemEvent e) {
        adjustDataModelEnableState();
    }

    void cb_sync_timeout_itemStateChanged(ItemEvent e) {
        // The spinner follows the box only while synchronous mode is selected.
        if(rbSync.isSelected())
            spSyncTimeout.setEnabled(cbDesAnswerTimeout.isSelected());
    }

    private void resetAuth() {
        plDataRules.resetAuth();
    }

    public String getAppInstanceName()
    {
    	return plDataRules.getAppInstanceName();
    }
    
    /**
     * Casts parent to DlgModifyGlobal, so this panel must be hosted by that dialog when the box
     * changes state or initDataset calls this directly.
     */
    void cb_bind_data_itemStateChanged(ItemEvent e) {
        boolean isSelected = cbBindData.isSelected();
        adjustDataPageEnableState(isSelected);
        ((DlgModifyGlobal)parent).responedBindDataActionEvent(isSelected);
    }
     
    private class ReadioListener implements ActionListener{ 
      public void actionPerformed(ActionEvent e){ 
        if(e.getSource() == rbAsync){
            cbDesAnswerTimeout.setEnabled(false);
            spSyncTimeout.setEnabled(false);
        }else if(e.getSource() == rbSync){
            cbDesAnswerTimeout.setEnabled(true);
            spSyncTimeout.setEnabled(cbDesAnswerTimeout.isSelected());
        }else{
            spSyncTimeout.setEnabled(cbDesAnswerTimeout.isSelected());
        }
      } 
    }

    /**
     * Server type 0 gets one wizard help page and every other type gets the other.
     */
    public String getHelpPageIndex(){
    if(0 == osType)
        return  PRCCShowCurrentHelp.WIZARD_CONFIG_JOB_DATA;
    return PRCCShowCurrentHelp.WIZARD_CONFIG_JOB_DATA_FOR_LINUX;
    }

    public void responeKeyboardEvent(int keyID,int keyCode,char keyChar,Object source)
    {
        if(keyID == 402)
        {
            return;
        }
    }

    /**
     * Forwards item events from the bind-data box to the panel's handler; addListener registers
     * it.
     */
    class panel_job_data_cb_bind_data_itemAdapter implements ItemListener {
          PanelGlobalData adaptee;

          panel_job_data_cb_bind_data_itemAdapter(PanelGlobalData adaptee) {
            this.adaptee = adaptee;
          }

          public void itemStateChanged(ItemEvent e) {
            adaptee.cb_bind_data_itemStateChanged(e);
          }
    }

    /**
     * Forwards item events to rb_sync_itemStateChanged, which refreshes the timeout controls for
     * the selected mode.
     */
    class panel_job_data_rb_sync_itemAdapter implements ItemListener
    {
        PanelGlobalData adaptee;
        panel_job_data_rb_sync_itemAdapter(PanelGlobalData adaptee)
        {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(ItemEvent e)
        {
            adaptee.rb_sync_itemStateChanged(e);
        }
    }

    /**
     * Forwards item events to cb_sync_timeout_itemStateChanged, which updates the sync spinner
     * from the answer-timeout box.
     */
    class panel_job_data_cb_sync_timeout_itemAdapter implements ItemListener
    {
        PanelGlobalData adaptee;
        panel_job_data_cb_sync_timeout_itemAdapter(PanelGlobalData adaptee)
        {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(ItemEvent e)
        {
            adaptee.cb_sync_timeout_itemStateChanged(e);
        }
    }

}
