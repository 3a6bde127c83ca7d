/*
 * Shows a dialog for choosing dataset rules. It uses either a single rule panel or, when the
 * snapshot flag is set, a rule panel and a snapshot panel side by side, each under one of two
 * radio buttons. Callers run one of the initial methods before showing it. These restore the last
 * confirmed radio choice, prepare the snapshot panel and hand the rules to the rule panel, doing
 * nothing more when the same server comes back without re-authentication. After OK or Cancel the
 * caller reads isCancled, getRuleVec and isSnapshotDs. The hidden checkbox and the isInit flag
 * coordinate an apply-to-all switch with the item listener.
 */
package dialog;

import Interface.InterfaceHelpOnline;
import Interface.InterfaceKeyEvent;

import com.rose.swing.AbstractDialog;

import extend.PRCCShowCurrentHelp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;

import language.GuiLanguageTools;

import panel.PanelDefineDsRule;
import panel.PanelSelectSnapshort;

import server.IOServer;

import struct.param.StructJobParam;
import struct.struct_dataset_rule;

import sys.RoseSys;

import util.RoseTools;

/**
 * 定制数据集规则
 * 定义规则列表以struct_dataset_rule为单位。
 *
 * @see struct_dataset_rule
 */

public class DlgDefineDsRule
    extends AbstractDialog
    implements InterfaceKeyEvent, InterfaceHelpOnline, ItemListener
{

    private static final long serialVersionUID = 5924519224827954288L;

    /**
     * Server of the last initial call; it starts at -1, so the first call never matches in the
     * early-return test.
     */
    private int ioServerId = -1;

    /**
     * Read from the server in initial; getHelpPageIndex picks the non-Linux page only when this is
     * 0, so the default selects the Linux page until a server has been read.
     */
    private int osType = 3;

    private PanelDefineDsRule pl_sel_rule;    // 指定DS规则窗口

    private JCheckBox cb_appresv;

    /**
     * Forces initial to redo its work; set through setAuthFlags and starts true, so the first
     * initial never returns early.
     */
    private boolean auth = true;

    /**
     * Raised just before initial unchecks cb_appresv, so that the one item event the unchecking
     * fires is swallowed by itemStateChanged instead of reaching the rule panel.
     */
    private boolean isInit = false;

    private boolean isCanceled = false;

    private JRadioButton rbDs = new JRadioButton();

    private JRadioButton rbMr = new JRadioButton(); // Snapshot

    private PanelSelectSnapshort pl_sel_rule2;

    /**
     * Radio choice confirmed by the last OK; the initial overloads that take snapshot connection
     * data reselect it, so a Cancel leaves the earlier choice for the next showing.
     */
    boolean isSelectDs = true;

    private boolean isShowSnapPanel;

    public DlgDefineDsRule(Window parent_dialog, String title, boolean modal)
    {
        this(parent_dialog, title, modal, false);
    }

    public DlgDefineDsRule(
        Window parent_dialog,
        String title,
        boolean modal,
        boolean isShowSnapPanel)
    {
        super(parent_dialog, title, modal);

        // Must be stored before putComponents, which reads it to pick the layout.
        this.isShowSnapPanel = isShowSnapPanel;
        putComponents();
        installListeners();
        installMultiLanguage();
        installDefaultValues();
        pack();
        // The snapshot layout is 100 pixels wider so both panels fit in the split pane.
        if (isShowSnapPanel)
        {
            setSize(new java.awt.Dimension(740, 403));
            setMaximumSize(new java.awt.Dimension(740, 403));
        } else
        {
            setSize(new java.awt.Dimension(640, 403));
            setMaximumSize(new java.awt.Dimension(640, 403));
        }
        RoseTools.toCenter(this);
    }

    private void putComponents()
    {
        cb_appresv = new JCheckBox();
        cb_appresv.setToolTipText(""); //$NON-NLS-1$
        cb_appresv.setText("cb_"); //$NON-NLS-1$
        cb_appresv.setVisible(false);

        JPanel plBody = new JPanel();
        plBody.setLayout(new BorderLayout());
        // The snapshot panel is created in both branches so getRuleVec, the initial overloads and
        // itemStateChanged can use it even when it is not on screen.
        if (isShowSnapPanel)
        {
            pl_sel_rule = new PanelDefineDsRule(this, 240, 100);
            pl_sel_rule2 =
                new PanelSelectSnapshort(this);
            plBody.add(buildBodyWithSnapshort(), BorderLayout.CENTER);
        } else
        {
            pl_sel_rule = new PanelDefineDsRule(this, 450, 130);
            pl_sel_rule2 =
                new PanelSelectSnapshort(this);
            plBody.add(pl_sel_rule, BorderLayout.CENTER);
        }

        // The checkbox sits in its own panel below the rule area and stays hidden until
        // setCbappVisable shows it.
        plBody.add(buildExtendOPPanel(), BorderLayout.SOUTH);
        showDescribePanel(false);
        showPanelLine(false);
        setBodyPanel(plBody);
    }

    /**
     * The button group keeps exactly one radio selected; each radio heads its panel, with the rule
     * panel on the left and the snapshot panel on the right.
     */
    private JComponent buildBodyWithSnapshort()
    {
        ButtonGroup btnGroup1 = new ButtonGroup();
        btnGroup1.add(rbDs);
        btnGroup1.add(rbMr);
        JPanel plWrapDs = new JPanel();
        plWrapDs.setLayout(new BorderLayout());
        plWrapDs.add(rbDs, BorderLayout.NORTH);
        plWrapDs.add(pl_sel_rule, BorderLayout.CENTER);

        JPanel plWrapSnapshortDs = new JPanel();
        plWrapSnapshortDs.setLayout(new BorderLayout());
        plWrapSnapshortDs.add(rbMr, BorderLayout.NORTH);
        plWrapSnapshortDs.add(pl_sel_rule2, BorderLayout.CENTER);
        JSplitPane splitPane = new JSplitPane();
        splitPane.setBorder(null);
        splitPane.setLeftComponent(plWrapDs);
        splitPane.setRightComponent(plWrapSnapshortDs);
        return splitPane;
    }

    private JPanel buildExtendOPPanel()
    {
        JPanel plExtendOp = new JPanel();
        plExtendOp.setLayout(new GridBagLayout());
        plExtendOp.add(cb_appresv, new GridBagConstraints(0, // x
            0, //y
            1,
            1,
            1.0,
            1.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0),
            0,
            0));
        return plExtendOp;
    }

    private void installDefaultValues()
    {
        // Runs after installListeners, so this selection event also enables the rule panel and
        // disables the snapshot panel; without the snapshot layout the radios are never shown and
        // rbDs stays selected.
        rbDs.setSelected(true);
    }

    public void installMultiLanguage()
    {
        Object[][] list =
            {
            { this, "DLG_DEFINE_DS_RULE_TITLE" },
            { rbDs, "TEXT_DATASET_RULE_SET" },
            { rbMr, "TITLE_BORDER_SNAPSHOT" },
            { btnOk, "BTN_OK" },
            { btnCancel, "BTN_CANCEL" },
            { cb_appresv, "CB_APP_RULES_REV" } };

        GuiLanguageTools.installMultiLanguage(list);

    }

    private void installListeners()
    {
        rbDs.addItemListener(this);
        rbMr.addItemListener(this);
        cb_appresv.addItemListener(this);
    }

    /**
     * The enabled state changes only when the checkbox is currently disabled or force is set; once
     * enabled, only a forced call can disable it again.
     */
    public void setCbappEnable(boolean isEnable, boolean force)
    {
        if (!cb_appresv.isEnabled() || force)
            cb_appresv.setEnabled(isEnable);
    }

    public void resetAuth()
    {
        pl_sel_rule.resetAuth();
    }

    /**
     * Only an invisible checkbox is changed, so this can show it but never hide it; OK and Cancel
     * hide it again.
     */
    public void setCbappVisable(boolean isVis)
    {
        if (!cb_appresv.isVisible())
            cb_appresv.setVisible(isVis);
    }

    public void setCbappSelect(boolean isSelect)
    {
        cb_appresv.setSelected(isSelect);
    }

    /**
     * 初始化方法，指定ioServer及已定义的规则列表。
     *
     * @param ioServerId
     * @param srcRuleVec
     * @return boolean true - 无需重新初始化或初始化成功 false - 初始化失败
     */
    public boolean initial(int appType,
        int ioServerId,
        Vector<struct_dataset_rule> srcRuleVec,
        Vector<String> shareVolumeList,
        boolean isRevAppRules)
    {
        //同一服务器，无需重新认证，且未取消或规则未被用户修改。
        if (this.ioServerId == ioServerId
            && !auth
            && (!isCancled() || !pl_sel_rule.ruleChangedByUser()))
            return true;

        // Reached when the server differs, re-authentication is requested, or the dialog was
        // canceled after the user changed rules. For example, after setAuthFlags(false, false) and
        // an OK, a second call for the same server returns true at once.
        this.ioServerId = ioServerId;

        // isInit is raised first because setSelected(false) fires itemStateChanged synchronously,
        // and the flag makes that single event return before it touches the rule panel.
        if (srcRuleVec.size() <= 0 && cb_appresv.isSelected())
        {
            isInit = true;
            cb_appresv.setSelected(false); // 没有规则时，取消选择应用规则
        }

        // ioServerId is already stored at this point, so a failed lookup still counts as the
        // current server in the next call's early-return test.
        IOServer ioSrv = RoseSys.getIoServerById(ioServerId);
        if (null == ioSrv)
            return false;

        osType = ioSrv.get_server_type();
        // The result is the rule panel's own initialisation result.
        return pl_sel_rule.initial(appType,
            ioServerId,
            isRevAppRules,
            srcRuleVec,
            shareVolumeList);
    }

    public boolean initial(int appType,
        int ioServerId,
        Vector<struct_dataset_rule> srcRuleVec,
        Vector<String> shareVolumeList,
        boolean isRevAppRules,
        StructJobParam jobParam)
    {

        // Restores the choice from the last OK; if the selection changes, the item event enables
        // the matching panel and disables the other.
        if (isSelectDs)
            rbDs.setSelected(true);
        else
            rbMr.setSelected(true);

        // Uses getSmCnnId when ioServerId equals getSmSrvId, otherwise getBigCnnId; for example,
        // with getSmSrvId 4 and ioServerId 4 the Sm connection is taken.
        int cnnId =
            jobParam.getSmSrvId() == ioServerId ? jobParam.getSmCnnId()
                : jobParam.getBigCnnId();
        // The same connection id fills both connection arguments; the rule panel is prepared
        // afterwards by the five-argument initial.
        pl_sel_rule2.initalize(ioServerId,
            cnnId,
            jobParam.getJobStruct().getName(),
            cnnId,
            jobParam.getCluSrvId());
        return initial(
            appType,
            ioServerId,
            srcRuleVec,
            shareVolumeList,
            isRevAppRules);
    }

    public boolean initialForDRRep(int appType,
        int ioServerId,
        Vector<struct_dataset_rule> srcRuleVec,
        Vector<String> shareVolumeList,
        boolean isRevAppRules,
        int cnntID,
        String cnnName)
    {
        if (isSelectDs)
            rbDs.setSelected(true);
        else
            rbMr.setSelected(true);

        // Same flow as the job overload, but the connection is supplied directly and -1 takes the
        // place of getCluSrvId.
        pl_sel_rule2.initalize(ioServerId, cnntID, cnnName, cnntID, -1);
        return initial(appType,
            ioServerId,
            srcRuleVec,
            shareVolumeList,
            isRevAppRules);
    }

    public void setAuthFlags(boolean authAgain, boolean force)
    {
        // Equivalent to auth = authAgain || force; a false result lets initial skip repeated calls
        // for the same server.
        if (authAgain || force)
            auth = true;
        else
            auth = false;
    }

    /**
     * 返回是否点击了"取消"按钮
     *
     * @return boolean
     */
    public boolean isCancled()
    {
        return isCanceled;
    }

    /**
     * 取得当前指定的应用实例名
     * 
     * @return
     */
    public String getAppInstanceName()
    {
        return pl_sel_rule.getAppInstanceName();
    }

    public void setAppInstanceName(String instanceName)
    {
        pl_sel_rule.setAppInstanceName(instanceName);
    }

    /**
     * 取得已经指定的规则列表
     *
     * @return 当前选中面板的规则列表
     */
    public Vector<struct_dataset_rule> getRuleVec()
    {
        // Reads whichever radio is selected now, so after a Cancel it follows the on-screen
        // choice, not isSelectDs.
        if (rbDs.isSelected())
            return pl_sel_rule.getRuleList();
        else
            return pl_sel_rule2.getRuleList();
    }

    public int isRevAppRules()
    {
        return pl_sel_rule.isRevAppRules();
    }

    /**
     * 清除面板中所有的规则，对于面板中的规则有自己的方法处理
     */
    public void clearRuleVec()
    {
        pl_sel_rule.clearRuleVec();
    }

    public int getCurrentAppType()
    {
        return pl_sel_rule.getCurrentAppType();
    }

    public short getAppType()
    {
        // Returns 0 regardless of state; getCurrentAppType gives the rule panel's value.
        return 0;
    }

    protected void btnOkActionPerformend(java.awt.event.ActionEvent e)
    {

        isCanceled = false;

        isSelectDs = rbDs.isSelected();

        // Clearing the changed flag means a later initial for the same server without
        // re-authentication returns early even after a Cancel, unless the user edits rules again
        // first.
        pl_sel_rule.setRuleChangedFlag(false);

        // Hidden here and in Cancel, so each showing starts with the checkbox hidden until
        // setCbappVisable is called.
        cb_appresv.setVisible(false);
        super.btnOkActionPerformend(e);

    }

    protected void btnCancelActionPerformend(java.awt.event.ActionEvent e)
    {
        isCanceled = true;
        // If the box was checked, this fires itemStateChanged, which (unless isInit is set) passes
        // false to setAppResverdForAll on the rule panel.
        cb_appresv.setSelected(false);
        cb_appresv.setVisible(false);
        super.btnCancelActionPerformend(e);
    }

    public void responeKeyboardEvent(int keyID,
        int keyCode,
        char keyChar,
        Object source)
    {
        // Only key presses are acted on, so one Escape triggers one cancel.
        if (keyID == KeyEvent.KEY_RELEASED)
            return;
        if (keyCode == KeyEvent.VK_ESCAPE)
            btnCancelActionPerformend(null);
    }

    public String getHelpPageIndex()
    {

        if (0 == osType)
            return PRCCShowCurrentHelp.WIZARD_CONFIG_JOB_DATA_RULE;
        else
            return PRCCShowCurrentHelp.WIZARD_CONFIG_JOB_DATA_RULE_FOR_LINUX;
    }

    public boolean isSnapshotDs()
    {
        return rbMr.isSelected();
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if (isInit)
        {
            isInit = false;
            return;
        }
        // The rule panel's boolean result decides the final check state: when checking, a false
        // result unchecks the box, and when unchecking, a false result checks it again. Each such
        // correction fires this listener once more.
        if (e.getSource() == cb_appresv)
        {
            if (cb_appresv.isSelected())
                cb_appresv.setSelected(pl_sel_rule.setAppResverdForAll(true));
            else
                cb_appresv.setSelected(!pl_sel_rule.setAppResverdForAll(false));
            return;
        }
        // Deselection events are ignored; each switch also delivers a SELECTED event for the other
        // radio, and that event does the work.
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;
        if (e.getSource() == rbDs)
        {
            pl_sel_rule.setEnabled(true);
            pl_sel_rule2.setEnabled(false);
        } else if (e.getSource() == rbMr)
        {
            pl_sel_rule.setEnabled(false);
            pl_sel_rule2.setEnabled(true);
        }
    }
}
