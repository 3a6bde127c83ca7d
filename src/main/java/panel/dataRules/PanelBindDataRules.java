/*
 * Swing panel that holds a sync job's data-set rules and, in mapping mode, the source-to-target
 * path mapping that three radio buttons choose. Callers run initliate first. It stores the server
 * lists, keeps cloned snapshots of the incoming rules and map rules, rebuilds the table with an
 * attribute model or a mapping model, and selects the saved mapping type. The Modify button opens
 * a rule dialog on cloned rules. An accepted edit replaces currentDsRuleVec, reloads the table and
 * notifies the registered DataSetChangedListeners, and so does any change of mapping type.
 * isDatasetChanged compares the current type, rules and mapping with the snapshots, and
 * checkValidate delegates to the table model.
 */
package panel.dataRules;

import Interface.InterfaceCheckValidate;

import com.rose.Interface.InterfaceMultiLanguage;

import dialog.DlgDefineDsRule;

import editor.EditorTableSelectRemotePath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import language.GuiLanguageTools;

import renderer.RendererAttributesCell;
import renderer.RendererTableNotSelectBorder;

import server.IOServer;

import struct.StructNewConnection;
import struct.StructResBase;
import struct.struct_dataset_rule;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseTools;

/**
 * 用来配置同步的规则。<br>
 * 1. 上方放置三个单选按钮，用于设置映射关系(一对一、多对一、多对多);
 * <br>
 * 2. 中间显示选中的数据集及修改按钮。
 */
public class PanelBindDataRules extends JPanel implements InterfaceMultiLanguage, InterfaceCheckValidate {
    private static final long serialVersionUID = 3580348024450749432L;
    /**
     * The three buttons share one ButtonGroup, so only one stays selected; getMapType turns the
     * selection into 0, 1 or 2.
     */
    private JRadioButton rbOne2One;// 一对一映射
    private JRadioButton rbN2One;// 多对一映射
    private JRadioButton rbN2N;// 多对多映射
    private JTable tbDataRule;// 数据集列表
    /**
     * Replaced in rebuildComponents by an attribute model or a mapping model, depending on
     * showMapRule. It is null until initliate runs, which is why checkValidate, clearData and the
     * radio listener test it.
     */
    private TableModeDataSet tbDataModel;
    /**
     * Created only in mapping mode, as the editor of column 1; otherwise null, so the radio
     * listener checks it before use.
     */
    private EditorTableSelectRemotePath tbEditor;
    private JDialog parent;

    private Vector<IOServer> sourceSrvList;// 源服务器信息
    private Vector<IOServer> targetSrvList;// 目标服务器信息
    private int appType;
    private int osType;
    /**
     * Mapping type passed to initliate; installMapType uses it to select the matching button, and
     * isDatasetChanged uses it as the baseline.
     */
    private int oldMapType;// 保存原先的映射关系

    private boolean isAppRevRules;// 是否反向保护
    private boolean isRemote;// 远程或本地
    private boolean isDB;// 是数据库保护
    /**
     * Chooses between the mapping table (source and target columns) and the attribute table; set
     * in rebuildComponents.
     */
    private boolean showMapRule = false;
    /**
     * When true the rule dialog is built and initialised in its snapshot variant, which also reads
     * new_conn.
     */
    private boolean showSnapshort = false;
    private StructResBase.JobMode appMode;
    private StructNewConnection new_conn;

    /**
     * Created on the first Modify click and reused afterwards. Most getters that read it fall back
     * or return early while it is null; getRevAppRules does not.
     */
    private DlgDefineDsRule dlgDefineRule;
    private JButton btnRuleModify;// 修改规则按钮

    private String appInstanceName;

    private Vector<DataSetChangedListener> dataSetListeners;// 目录变化侦听器
    /**
     * Clones of the rules passed to saveOldDataSet, compared with currentDsRuleVec in
     * isDatasetChanged.
     */
    private Vector<struct_dataset_rule> old_rule_vector; // 原有配置规则列表
    /**
     * Clones of the incoming map rules, the baseline for the mapping comparison in
     * isDatasetChanged.
     */
    private Vector<struct_dataset_rule> oldRuleMap; // 原有配置映射规则列表

    /**
     * Live rule list shown in the table; getDatasetRules returns this same vector, so callers see
     * later changes.
     */
    private Vector<struct_dataset_rule> currentDsRuleVec;// 当前目录规则
    /**
     * Map rules taken from the model; refreshed after a dialog edit and on every isDatasetChanged
     * call.
     */
    private Vector<struct_dataset_rule> currentDsRuleMapVec;// 当前目录映射规则
    /**
     * Volume paths other than a bare root, filled by saveShareVolumeList and handed to the rule
     * dialog.
     */
    private Vector<String> diskList = new Vector<String>();;// 磁盘列表

    /**
     * 创建数据集定义面板
     *
     * @param parent
     */
    public PanelBindDataRules(JDialog parent) {
        // Order matters: the widgets must exist before listeners attach. The default selection in
        // installDefaultValues then fires the radio listener, which returns early because no table
        // model exists yet.
        this.parent = parent;
        putComponents();
        installListeners();
        installDefaultValues();
        installMultiLanguage();
    }

    /**
     * 放置组件
     */
    private void putComponents() {
        this.setLayout(new BorderLayout());

        this.add(createChoosePanel(), BorderLayout.NORTH);
        this.add(createDataSetPanel(), BorderLayout.CENTER);
    }

    /**
     * 创建选择按钮的面板
     *
     * @return
     */
    private JPanel createChoosePanel() {
        rbOne2One = new JRadioButton("One2One");
        rbN2One = new JRadioButton("N2One");
        rbN2N = new JRadioButton("N2N");

        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(rbOne2One);
        btnGroup.add(rbN2One);
        btnGroup.add(rbN2N);

        JPanel plChoose = new JPanel();
        plChoose.setLayout(new GridBagLayout());
        plChoose.add(rbOne2One, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        plChoose.add(rbN2One, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        plChoose.add(rbN2N, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return plChoose;
    }

    /**
     * 创建数据集面板
     *
     * @return
     */
    private JPanel createDataSetPanel() {
        tbDataRule = new JTable();
        tbDataRule.setRowHeight(26);
        tbDataRule.setShowHorizontalLines(true);
        tbDataRule.setShowVerticalLines(true);
        tbDataRule.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tbDataRule.getTableHeader().setReorderingAllowed(false);
        btnRuleModify = new JButton("Modify");
        btnRuleModify.setMargin(new Insets(2, 2, 2, 2));

        JScrollPane spTabelRule = new JScrollPane();
        spTabelRule.setPreferredSize(new Dimension(350, 100));
        spTabelRule.getViewport().setBackground(Color.white);
        spTabelRule.getViewport().setView(tbDataRule);

        JPanel pnlDataSet = new JPanel();
        pnlDataSet.setLayout(new GridBagLayout());

        // The table takes all spare space in the first cell; the button follows on the same row
        // with REMAINDER width and no fill, so it keeps its natural size.
        pnlDataSet.add(spTabelRule, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 2, 0, 2), 0, 0));
        pnlDataSet.add(btnRuleModify,
                new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1,
                        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 0, 4), 0, 0));

        return pnlDataSet;
    }

    /**
     * 安装监听器
     */
    private void installListeners() {
        // Both actions feed the same state: Modify edits the rule list and the radio buttons
        // change the mapping type. Each path ends by notifying dataSetListeners.
        btnRuleModify.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showSelectDatasetDialog(e);
            }
        });

        RBItemListener rbListener = new RBItemListener();
        rbOne2One.addItemListener(rbListener);
        rbN2One.addItemListener(rbListener);
        rbN2N.addItemListener(rbListener);
    }

    /**
     * 安装默认的数据
     */
    private void installDefaultValues() {
        // All collections are created here, before any caller can register listeners or call
        // initliate; later code clears and refills these vectors rather than replacing them.
        currentDsRuleVec = new Vector<>();
        currentDsRuleMapVec = new Vector<>();
        oldRuleMap = new Vector<>();
        old_rule_vector = new Vector<>();
        dataSetListeners = new Vector<>();

        sourceSrvList = new Vector<>();
        targetSrvList = new Vector<>();

        // Fires the radio listener, which does nothing yet because tbDataModel is still null.
        rbOne2One.setSelected(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // JPanel.setEnabled does not cascade to child components, so each control is switched
        // before the panel itself.
        rbOne2One.setEnabled(enabled);
        rbN2One.setEnabled(enabled);
        rbN2N.setEnabled(enabled);
        tbDataRule.setEnabled(enabled);
        btnRuleModify.setEnabled(enabled);

        super.setEnabled(enabled);
    }

    /**
     * <p>
     * 数据集是否变化
     * </p>
     *
     * @return
     */
    public boolean isDatasetChanged() {
        // Checks mapping type, then rules, then mapping; the first difference returns true. As
        // used here and in showSelectDatasetDialog, a true result from RoseSys.checkDsRulesChanged
        // means the lists match, hence the negation.
        if (getMapType() != oldMapType)
            return true;

        if (!RoseSys.checkDsRulesChanged(old_rule_vector, currentDsRuleVec))
            return true;

        // Side effect: the map list is reloaded from the table model, so this query also updates
        // currentDsRuleMapVec. For type 0 the map is the rule list itself.
        currentDsRuleMapVec.clear();
        currentDsRuleMapVec.addAll(getMapDataSet());
        if (!RoseSys.checkDsRulesChanged(oldRuleMap, currentDsRuleMapVec))
            return true;

        return false;
    }

    @Override
    public void installMultiLanguage() {
        Object[][] list = { { btnRuleModify, "BTN_MODIFY" },
                { rbOne2One, "RB_NEW_CONNECTION_MAPPING_ONE_TO_ONE" },
                { rbN2One, "RB_NEW_CONNECTION_MAPPING_ALL_TO_ONE" },
                { rbN2N, "RB_NEW_CONNECTION_MAPPING_MANY_TO_MANY" } };

        // Each row pairs a component with its text key, and the helper applies the localized text
        // to it.
        GuiLanguageTools.installMultiLanguage(list);
    }

    /**
     * 监听目录选择的改变
     *
     * @param listener
     */
    public void addDataSetChangedListener(DataSetChangedListener listener) {
        dataSetListeners.addElement(listener);
    }

    /**
     * 注销目录选择的改变
     *
     * @param listener
     */
    public void removeDataSetChangedListener(DataSetChangedListener listener) {
        dataSetListeners.removeElement(listener);
    }

    /**
     * 激活容器中所有注册的目录侦听器
     */
    void fireDataSetChanged() {
        // Listeners get only the instance name and reverse flag from the last accepted dialog edit
        // or the setters; they read the rules through the getters.
        for (DataSetChangedListener listener : dataSetListeners) {
            listener.DataSetChangedPerformend(appInstanceName, isAppRevRules);
        }
    }

    /**
     * 清除所有数据
     */
    public void clearData() {
        // Empties only the table rows; the rule vectors and snapshots keep their contents.
        if (tbDataModel != null) {
            tbDataModel.setRowCount(0);
        }
    }

    public void resetAuth() {
        if (dlgDefineRule != null) {
            dlgDefineRule.resetAuth();
        }
    }

    /**
     * 显示选择数据集对话框
     *
     * @param e
     */
    private void showSelectDatasetDialog(ActionEvent e) {
        if (dlgDefineRule == null) // 如果为空，表示为新建目录，否则为更改目录，在创建界面（创建完后会得到空对象），所以要多一步判定
        {
            dlgDefineRule = new DlgDefineDsRule(SwingUtilities.getWindowAncestor(this), "Sel Rules", true, showSnapshort);

        } else {
            dlgDefineRule.setCbappSelect(false);
        }

        // The dialog works on clones, so an edit that is then cancelled leaves currentDsRuleVec
        // untouched.
        Vector<struct_dataset_rule> ruleVec = new Vector<>(10, 2);
        struct_dataset_rule rule = null;
        for (int i = 0; i < currentDsRuleVec.size(); i++) {
            rule = (struct_dataset_rule) currentDsRuleVec.get(i);
            ruleVec.add(rule.Clone());
        }

        boolean initResult = false;
        if (showSnapshort) {
            // Both variants read the first source server's id, so sourceSrvList must be non-empty;
            // the snapshot variant also reads new_conn's id and name, which initliate sets.
            initResult = dlgDefineRule.initialForDRRep(appType, sourceSrvList.get(0).get_server_io_id(), ruleVec, diskList, isAppRevRules,
                    new_conn.getConnectionID(), new_conn.getConnectionName());
        } else {
            initResult = dlgDefineRule.initial(appType, sourceSrvList.get(0).get_server_io_id(), ruleVec, diskList, isAppRevRules);
        }

        // A false initialisation result skips the dialog and leaves all state as it was.
        if (initResult) {
            RoseTools.toCenter(dlgDefineRule);
            dlgDefineRule.setVisible(true);
            dlgDefineRule.setAuthFlags(false, true);

            // isCancled and getRuleVec are read after setVisible returns.
            if (dlgDefineRule.isCancled()) {
                return;
            }

            // 判定规则是否改变，如果未改变直接返回
            Vector<struct_dataset_rule> tmpDsRuleVec = dlgDefineRule.getRuleVec();
            // A true result means the edited rules match the current ones, so nothing is replaced
            // and no listener fires.
            if (RoseSys.checkDsRulesChanged(tmpDsRuleVec, currentDsRuleVec)) {
                return;
            }

            // Cleared and refilled in place rather than reassigned, because getDatasetRules hands
            // out this same vector.
            currentDsRuleVec.removeAllElements();
            currentDsRuleVec.addAll(tmpDsRuleVec);

            appInstanceName = dlgDefineRule.getAppInstanceName();
            // The reverse flag is true only when the dialog reports 4; any other value clears it.
            isAppRevRules = (dlgDefineRule.isRevAppRules() == 4);

            // The mapping is read from the model before the model is reloaded, so existing target
            // paths carry over to the new rules after adjustMapRulesPath trims the first one.
            Vector<struct_dataset_rule> tmpMapRules = getMapDataSet();
            Vector<struct_dataset_rule> mapRules = adjustMapRulesPath(tmpDsRuleVec, tmpMapRules, getMapType());
            if (showMapRule) {
                tbDataModel.installRulesAndMapPath(currentDsRuleVec, mapRules, getMapType());
            } else {
                tbDataModel.installDataRule(currentDsRuleVec);
            }

            // Re-read after installing, so it reflects the model's rebuilt mapping.
            currentDsRuleMapVec.clear();
            currentDsRuleMapVec.addAll(getMapDataSet());

            fireDataSetChanged();
        }
    }

    /**
     * 规则定义对话框是否尚未创建
     *
     * @return
     */
    public boolean isDlgDefineRuleNull() {
        return dlgDefineRule == null;
    }

    /**
     * 获取反向保护的反向节点索引
     */
    public int getRevAppRules() {
        // Reads the dialog directly; call only after isDlgDefineRuleNull returns false.
        return dlgDefineRule.isRevAppRules();
    }

    /**
     * 是否反向保护
     *
     * @return
     */
    public boolean isAppRevRules() {
        return isAppRevRules;
    }

    /**
     * 设置是否反向保护
     */
    public void setAppRevRules(boolean isAppRevRules) {
        this.isAppRevRules = isAppRevRules;
    }

    /**
     * 获取程序名称.(应用程序场景下)
     *
     * @return
     */
    public String getAppInstanceName() {
        return appInstanceName;
    }

    /**
     * 更新的AppInstanceName
     *
     * @param appInstanceName
     */
    public void setAppInstanceName(String appInstanceName) {
        this.appInstanceName = appInstanceName;
    }

    /**
     * 获知绑定目录切换的结果，用于通知绑定目录选择下拉框中的选定与否来设置是否有效。
     *
     * @param isBindData
     */
    public void NotifyBindDataSelChanged(boolean isBindData) {
        // Only the Modify button follows this selection; the radio buttons and table keep their
        // state.
        btnRuleModify.setEnabled(isBindData);
    }

    /**
     * 构建组件
     */
    private void rebuildComponents() {
        // In replication mode only the two remote job modes show the mapping table. Otherwise the
        // flag is set when the job is remote or database based, and keeps its current value when
        // neither holds.
        if (RoseConst.isSupportRepMode) {
            switch (appMode) {
                case MODE_REMOTE_DATA:
                case MODE_REMOTE_RECOVERY:
                    showMapRule = true;
                    break;
                default:
                    showMapRule = false;
                    break;
            }
        } else {
            if (isRemote || isDB) {
                showMapRule = true;
            }
        }

        rbOne2One.setVisible(showMapRule);
        rbN2One.setVisible(showMapRule);
        rbN2N.setVisible(showMapRule);

        // Attribute mode: column 0 shows the path with one renderer and column 1 the rule
        // attributes with another. The type is reset to one-to-one because the radio buttons are
        // hidden.
        if (!showMapRule) {
            tbDataModel = new TableModeDataSetAtt();
            tbDataModel.setOwnerTable(tbDataRule);
            tbDataRule.setModel(tbDataModel);
            tbDataRule.getTableHeader().setReorderingAllowed(false);

            TableColumnModel colModel = tbDataRule.getColumnModel();
            TableColumn column = null;
            column = colModel.getColumn(0);
            column.setPreferredWidth(150);
            column.setCellRenderer(new RendererTableNotSelectBorder());

            column = colModel.getColumn(1);
            column.setPreferredWidth(200);
            column.setCellRenderer(new RendererAttributesCell());

            rbOne2One.setSelected(true);
        } else {
            // Mapping mode: rows are taller, column 1 gets a remote path editor bound to the first
            // target server, and both headers list server names. targetSrvList must hold at least
            // one server here.
            tbDataModel = new TableModeDataSetMap(this);
            tbDataModel.setOwnerTable(tbDataRule);
            tbDataRule.setModel(tbDataModel);
            tbDataRule.setRowHeight(40);

            // This selection fires the radio listener, which now runs because tbDataModel was just
            // assigned.
            rbOne2One.setSelected(true);

            tbEditor = new EditorTableSelectRemotePath(parent, true);
            tbEditor.setServer(targetSrvList.get(0).get_server_io_id());//设置好对应的服务器，方便控件显示
            tbEditor.setOwnerTable(tbDataRule);

            TableColumnModel colModel = tbDataRule.getColumnModel();

            colModel.getColumn(0).setCellRenderer(new CellRenderTableDataSetMap(tbDataRule));
            colModel.getColumn(1).setCellEditor(tbEditor);

            tbDataRule.getColumnModel().getColumn(0).setHeaderValue(getColumnHeaderName(sourceSrvList));
            tbDataRule.getColumnModel().getColumn(1).setHeaderValue(getColumnHeaderName(targetSrvList));
        }
    }

    private String getColumnHeaderName(Vector<IOServer> srvList) {
        // Joins server names with " & "; for example, servers A and B give "A & B". An empty list
        // gives an empty header.
        StringBuilder builder = new StringBuilder();
        for (IOServer srv : srvList) {
            builder.append(srv.getServerName());

            if (srvList.indexOf(srv) != srvList.size() - 1) {
                builder.append(" & ");
            }
        }

        return builder.toString();
    }

    /**
     * 初始化数据集规则界面
     *
     * @param isRemote
     *            是否是远程保护
     * @param isDB
     *            是否是DB保护
     * @param jobType
     *            任务类型
     * @param appMode
     *            任务模式
     * @param srcSrvList
     *            源服务器列表
     * @param tgtSrvList
     *            目标服务器列表
     */
    public void initliate(boolean isRemote, boolean isDB, int jobType, StructResBase.JobMode appMode, Vector<IOServer> srcSrvList,
            Vector<IOServer> tgtSrvList, Vector<struct_dataset_rule> dataSet, Vector<struct_dataset_rule> dataSetMap,
            StructNewConnection cnn, int dsMapMode, boolean showSnapshort, List<String> localVolPath) {
        // Expects non-empty server lists, because the first source and target servers are read
        // below and in rebuildComponents.
        this.isRemote = isRemote;
        this.isDB = isDB;
        appType = jobType;
        this.appMode = appMode;

        sourceSrvList.clear();
        targetSrvList.clear();
        sourceSrvList.addAll(srcSrvList);
        targetSrvList.addAll(tgtSrvList);

        new_conn = cnn;
        oldMapType = dsMapMode;
        this.showSnapshort = showSnapshort;

        // The rule snapshot must be taken before saveShareVolumeList, which appends volume rules
        // to currentDsRuleVec only.
        saveOldDataSet(dataSet);
        saveOldDataSetMap(dataSetMap);
        saveShareVolumeList(localVolPath);

        // Order matters: rebuildComponents creates the model the radio listener needs,
        // installMapType then selects the saved type, and initRuleMap reads that selection through
        // getMapType.
        rebuildComponents();
        installMapType();
        initRuleMap(old_rule_vector, oldRuleMap);

        // The model gets the first source and target server before any rules are installed; rules
        // are shown only when a data set was passed.
        tbDataModel.initilze(sourceSrvList.get(0), targetSrvList.get(0), osType);
        if (dataSet != null) {
            if (showMapRule) {
                Vector<struct_dataset_rule> tmpRulesMap = adjustMapRulesPath(currentDsRuleVec, currentDsRuleMapVec, oldMapType);

                tbDataModel.installRulesAndMapPath(currentDsRuleVec, tmpRulesMap, getMapType());
            } else {
                tbDataModel.installDataRule(currentDsRuleVec);
            }
        }
    }

    private void initRuleMap(Vector<struct_dataset_rule> ruleList, Vector<struct_dataset_rule> ruleMapList) {
        // Many-to-many only (type 2): for each rule, the first map entry with the same ruleId gets
        // the rule's path as its display path. Unmatched entries are left alone.
        if (getMapType() == 2) {
            for (struct_dataset_rule rule : ruleList) {
                for (struct_dataset_rule ruleMap : ruleMapList) {
                    if (ruleMap.ruleId == rule.ruleId) {
                        ruleMap.setUiMapRulePath(rule.getPath());
                        break;
                    }
                }
            }
        }
    }

    /**
     * 安装数据集
     *
     * @param dataSet
     */
    private void saveOldDataSet(Vector<struct_dataset_rule> dataSet) {
        // Clones keep the caller's objects out of this panel's edits. currentDsRuleVec is a
        // separate vector that holds the same clone instances as old_rule_vector.
        old_rule_vector.clear();
        currentDsRuleVec.clear();
        if (dataSet != null) {
            for (struct_dataset_rule rule : dataSet) {
                this.old_rule_vector.addElement(rule.Clone());
            }
            currentDsRuleVec.addAll(old_rule_vector);
        }
    }

    /**
     * 安装数据集映射
     */
    private void saveOldDataSetMap(Vector<struct_dataset_rule> dataSet) {
        // A null argument leaves both map lists empty; the current map vector shares its clone
        // instances with the snapshot.
        oldRuleMap.clear();
        if (dataSet != null) {
            for (struct_dataset_rule rule : dataSet) {
                rule = rule.Clone();
                this.oldRuleMap.addElement(rule);
            }
        }
        currentDsRuleMapVec.clear();
        currentDsRuleMapVec.addAll(oldRuleMap);
    }

    /**
     * 获取调整后的新映射规则(多对一映射时，从首条映射路径中去除源路径前缀)
     *
     * @param dsRuleVec
     * @param dsRuleMap
     * @param mapType
     * @return
     */
    private Vector<struct_dataset_rule> adjustMapRulesPath(Vector<struct_dataset_rule> dsRuleVec, Vector<struct_dataset_rule> dsRuleMap,
            int mapType) {

        // Returns clones of every map rule, in order. Only for many-to-one (type 1) is the first
        // one changed: its path loses every occurrence of the first source path, with colons
        // removed first when the first target server is Windows. Example: source "D:\data" and map
        // "E:\bk\D\data" give "E:\bk\". A null map list or empty rule list gives an empty vector.
        Vector<struct_dataset_rule> newMapRules = new Vector<>();
        String rulePath = "";
        String mapRulePath = "";
        struct_dataset_rule rule;
        int ruleCnt = 0;

        if (dsRuleMap != null && dsRuleVec.size() > 0) {
            ruleCnt = dsRuleMap.size();
            for (int i = 0; i < ruleCnt; i++) {
                rule = dsRuleMap.get(i).Clone();
                // 如果存在原始多对一映射，则设置数据前缀
                if (i == 0 && mapType == 1) {
                    rulePath = dsRuleVec.get(i).getPath();// 源路径(加盘符)
                    mapRulePath = rule.getPath(); // 原映射路径
                    // 如果为windows平台，将盘符去除
                    if (targetSrvList.get(0).isWindows()) {
                        rulePath = rulePath.replace(":", "");
                    }
                    mapRulePath = mapRulePath.replace(rulePath, "");
                    rule.setPath(mapRulePath);
                }
                newMapRules.addElement(rule);
            }
        }

        return newMapRules;
    }

    /**
     * 安装共享卷列表
     *
     * @param localVolPath
     *            本地卷集合
     */
    private void saveShareVolumeList(List<String> localVolPath) {
        diskList.clear();

        // The roots "\" and "/" are skipped. Every other volume goes into diskList, and when no
        // current rule path starts with it (ignoring case) a default rule for that volume is
        // appended. Example: volumes "/" and "/data" with rule "/DATA/x" add "/data" to diskList
        // and add no rule.
        boolean find = false;
        if (localVolPath != null) {
            for (String path : localVolPath) {
                if ("\\".equals(path) || "/".equals(path)) {
                    continue;
                }

                diskList.add(path);

                find = false;
                for (struct_dataset_rule ds : currentDsRuleVec) {
                    if (ds.getPath().toLowerCase().startsWith(path.toLowerCase())) {
                        find = true;
                        break;
                    }
                }

                if (!find) {
                    struct_dataset_rule volRule = new struct_dataset_rule();
                    volRule.setPath(path);
                    currentDsRuleVec.add(volRule);
                }
            }
        }
    }

    /**
     * 安装数据集定义。
     *
     * @param dsRuleVec
     * @param dsRuleMap
     * @param localVolPath
     *            本地卷集合
     */
    public void initDataset(Vector<struct_dataset_rule> dsRuleVec, Vector<struct_dataset_rule> dsRuleMap, List<String> localVolPath) {
        // Unlike initliate, this reloads only the rule list and keeps the map snapshot and model;
        // tbDataModel must already exist. In mapping mode the given map rules are copied into a
        // new vector (null gives an empty one) and are not trimmed.
        this.saveOldDataSet(dsRuleVec);
        saveShareVolumeList(localVolPath);

        Vector<struct_dataset_rule> ruleMap = null;
        if (showMapRule) {
            ruleMap = new Vector<>();
            if (dsRuleMap != null) {
                ruleMap.addAll(dsRuleMap);
            }
            tbDataModel.installRulesAndMapPath(currentDsRuleVec, ruleMap, getMapType());
        } else {
            tbDataModel.installDataRule(currentDsRuleVec);
        }
    }

    /**
     * <p>
     * 安装映射关系
     * </p>
     */
    private void installMapType() {
        // Type 2 selects many-to-many, 1 selects many-to-one, and any other value one-to-one; each
        // change of selection fires the radio listener.
        int cnnType = this.oldMapType;
        if (cnnType == 2)// N_t_N
        {
            rbN2N.setSelected(true);
        } else if (cnnType == 1)// N_t_1
        {
            rbN2One.setSelected(true);
        } else {
            rbOne2One.setSelected(true);
        }
    }

    @Override
    public boolean checkValidate(boolean bShowMsg) {
        // Invalid until initliate has built a model.
        if (tbDataModel == null)
            return false;

        return tbDataModel.CheckValidate(getMapType(), bShowMsg);
    }

    /**
     * 获取映射的类型
     *
     * @return
     */
    public int getMapType() {
        // Inverse of installMapType: N2One gives 1, N2N gives 2, anything else 0.
        int mapType = 0;

        if (rbN2One.isSelected()) {
            mapType = 1;
        } else if (rbN2N.isSelected()) {
            mapType = 2;
        }

        return mapType;
    }

    /**
     * <p>
     * 获取新映射关系的数据集
     * </p>
     *
     * @return
     */
    public Vector<struct_dataset_rule> getMapDataSet() {
        // For one-to-one this returns the live rule vector itself, not a copy.
        if (getMapType() == 0)// 一对一关系,直接返回数据集规则
            return getDatasetRules();

        return tbDataModel.getMapDataSet(getMapType());
    }

    /**
     * 获取数据集规则.
     *
     * @return
     */
    public Vector<struct_dataset_rule> getDatasetRules() {
        return currentDsRuleVec;
    }

    /**
     * @method 获取N对1映射规则下本地路径
     * @return
     */
    public String getMapNto1Path() {
        String path = null;
        Vector<struct_dataset_rule> mapRules;
        struct_dataset_rule rule;
        String serverName;
        int i;

        // Many-to-one only, with at least one map rule: the first map path is cut just after the
        // last occurrence of the first source server's name, keeping one more character. Example:
        // name "srv1" and path "/bk/srv1/data" give "/bk/srv1/". A match at position 0, or no
        // match, gives null.
        if (getMapType() == 1) {
            mapRules = getMapDataSet();
            if (mapRules.isEmpty())
                return null;

            serverName = sourceSrvList.get(0).getServerName();
            rule = mapRules.get(0);
            path = rule.getPath();
            i = path.lastIndexOf(serverName);
            if (i > 0) {
                path = path.substring(0, i + serverName.length() + 1);
                return path;
            }
        }
        return null;
    }

    /**
     * 获取数据集合规则的类型
     *
     * @return
     */
    public short getDatasetType() {
        // Falls back to appType, narrowed to short, until the dialog has been opened.
        return (dlgDefineRule == null ? (short) appType : dlgDefineRule.getAppType());
    }

    /**
     * 更新任务类型
     *
     * @param appType
     */
    public void updateAppType(int appType) {
        this.appType = appType;
    }

    public void setCbappSelect(boolean b) {
        if (dlgDefineRule != null)
            dlgDefineRule.setCbappSelect(b);
    }

    public boolean isSnapshotDs() {
        if (dlgDefineRule == null)
            return false;
        return dlgDefineRule.isSnapshotDs();
    }

    /**
     * 获取最长路径的长度
     *
     * @return
     */
    public int getMaxLenOfSourcePath() {
        // Scans column 0 of every row, counting a null cell or null text as 0; an empty table
        // returns 0.
        int len = 0, tmp = 0;
        RoseObject obj;

        for (int i = 0; i < tbDataRule.getRowCount(); i++) {
            obj = (RoseObject) tbDataRule.getValueAt(i, 0);
            if (obj != null && obj.tag_s != null) {
                tmp = obj.tag_s.length();
            } else {
                tmp = 0;
            }

            if (tmp > len) {
                len = tmp;
            }
        }

        return len;
    }

    /**
     * 默认的数据集规则
     *
     * @param path
     *            路径
     * @param isDir
     *            是否为文件夹
     * @param isInclude
     *            是否包含
     * @param isRecsub
     *            是否递归子目录
     * @param isCheckPoint
     *            是否需要建立检查点
     * @param isNotTargetLock
     *            是否不锁定目标端
     * @param isApp
     *            是否属于应用程序
     */
    private void addDatasetRule(String path, boolean isDir, boolean isInclude, boolean isRecsub, boolean isCheckPoint,
            boolean isNotTargetLock, boolean isApp) {
        // Appends to the live list and reinstalls the whole list into the model on every call;
        // this needs tbDataModel, so initliate must have run.
        struct_dataset_rule dsRule = new struct_dataset_rule();
        dsRule.setDirRule(isDir);
        dsRule.setInclude(isInclude);
        dsRule.setRecsub(isRecsub);
        dsRule.setCheckPoint(isCheckPoint);
        dsRule.setNotTargetLock(isNotTargetLock);
        dsRule.setPath(path);
        dsRule.setApp(isApp);

        currentDsRuleVec.add(dsRule);
        tbDataModel.installDataRule(currentDsRuleVec);
    }

    /**
     * 获取目录分隔符
     *
     * @return
     */
    public char get_dir_char() {
        // Taken from the first target server.
        return this.targetSrvList.get(0).get_dir_char();
    }

    /**
     * 设置程序自带的数据集规则
     */
    public void setDefaultData() {
        // Default rules depend on flags in RoseConst and on the job's appType, and both blocks can
        // apply. Rules are only appended, so a second call adds them again.
        if (isDB && !isRemote && RoseConst.isOEMHyteraBroadbandCore) {
            if (appType == 16) {
                setHyteraBroadbandCoreDefaultDsForEPC();
            } else if (appType == 17) {
                setHyteraBroadbandCoreDefaultDsForMCS();
            }
        }

        if (RoseConst.isOemSimba && appType == 18) {
            setSimBaDefaultDs();
        }
    }

    /**
     * EPC 配置的默认数据集规则
     */
    private void setHyteraBroadbandCoreDefaultDsForEPC() {
        // These directory rules include subdirectories and request a checkpoint; the last rule is
        // a single file without recursion.
        addDatasetRule("/var/lib/mysql/admin/", true, true, true, true, false, false);
        addDatasetRule("/var/lib/mysql/config/", true, true, true, true, false, false);
        addDatasetRule("/var/lib/mysql/dBase/", true, true, true, true, false, false);
        addDatasetRule("/var/lib/mysql/qcli/", true, true, true, true, false, false);
        addDatasetRule("/var/lib/mysql/mysql/", true, true, true, true, false, false);

        addDatasetRule("/var/lib/mysql/HSS_DB", false, true, false, true, false, false);
    }

    /**
     * MCS 配置的默认规则
     */
    private void setHyteraBroadbandCoreDefaultDsForMCS() {
        // One recursive directory rule, without a checkpoint.
        addDatasetRule("/var/lib/mcs_multi_mysql/", true, true, true, false, false, false);
    }

    private void setSimBaDefaultDs() {
        // Two recursive directory rules, without a checkpoint.
        addDatasetRule("/var/lib/mysql/", true, true, true, false, false, false);
        addDatasetRule("/home/appuser/app-server/", true, true, true, false, false, false);
    }

    /**
     * 处理单选按钮的改变事件，动态改变映射关系
     */
    private class RBItemListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Ignored until rebuildComponents has created a model; this covers the selection made
            // during construction.
            if (tbDataModel == null)
                return;

            // A ButtonGroup switch fires DESELECTED for the old button and SELECTED for the new
            // one; only the latter is handled, so each change is processed once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (e.getSource() == rbN2N) {
                    // N对N：允许手动输入映射路径
                    if (tbEditor != null)
                        tbEditor.setAllowKeyInput(true);
                    tbDataModel.setForceDisEditable(false);
                } else if (e.getSource() == rbN2One) {
                    // N对1：不允许手动输入映射路径
                    if (tbEditor != null)
                        tbEditor.setAllowKeyInput(false);
                    tbDataModel.setForceDisEditable(false);
                } else if (e.getSource() == rbOne2One) {
                    // 一对一：禁止编辑映射路径
                    if (tbEditor != null)
                        tbEditor.setAllowKeyInput(false);
                    tbDataModel.setForceDisEditable(true);
                }
                // 映射关系改变,重新更新数据
                tbDataModel.notifyMappingTypeChanged(getMapType());

                // 激活事件
                fireDataSetChanged();
            }
        }
    }

}
