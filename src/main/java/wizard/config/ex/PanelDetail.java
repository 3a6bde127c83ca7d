/*
 * Builds the wizard's detail step, a read-only text summary of the configuration just chosen.
 * initData records the application mode, clears the text through reset, then adds blocks for the
 * service, the dataset rules, the remote dataset rules and the connection switches, and ends with
 * a result string. Every block goes through printLine, which adds it to the text area and scrolls
 * to the end. A checkbox lets the caller ask, through isAutoShowRemoteWizard, whether the remote
 * wizard should follow. Unchecking it in a recover wizard asks the user to confirm first.
 */
package wizard.config.ex;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.swing.RReadOnlyTextArea;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;

import extend.PRCCShowCurrentHelp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import language.GuiLanguage;
import language.GuiLanguageTools;

import struct.StructNewConnection;
import struct.StructResBase.JobMode;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;

import sys.RoseConst;
import sys.RoseSys;

/**
 * 配置向导，显示配置详情
 *
 */
public class PanelDetail extends WizardStepPanel implements InterfaceOnlineHelp {
    private static final long serialVersionUID = -8052649461534092036L;
    private static final String NEW_LINE = "\n";
    private static final String TWO_SPACE = "  ";
    /**
     * Added to the panel only by getBottomComponent, but isAutoShowRemoteWizard reads its
     * selection whether it is on screen or not.
     */
    private JCheckBox cbAutoToRemote = new JCheckBox();
    private JLabel lbDesc = new JLabel();
    private JScrollPane scrollPnl = new JScrollPane();
    private RReadOnlyTextArea taContent = new RReadOnlyTextArea();
    private JLabel lbTip = new JLabel();
    /**
     * Fixed at construction; it chooses the bottom layout and the checkbox default, separately
     * from mng.isRemoteWizard() used while printing.
     */
    private boolean isRemoteWizard = false;
    private WizardManager mng;
    /**
     * Assigned by initData before reset, which reads it to decide whether the checkbox is hidden.
     */
    private JobMode appMode;

    /**
     * isRemoteWizard must be stored before installComponents, because getBottomComponent reads the
     * field to choose what goes at the bottom.
     */
    public PanelDetail(InterfWizardParent parent, WizardManager mng, int index, boolean isRemoteWizard) {
        super(parent, index);
        this.mng = mng;
        this.isRemoteWizard = isRemoteWizard;
        installComponents();
        initComponents();
    }

    // 远程向导界面固定显示为false
    public boolean isAutoShowRemoteWizard() {
        return cbAutoToRemote.isSelected();
    }

    /**
     * The newline goes before the new text, so each call starts a fresh line; after reset,
     * printLine("A") yields "\nA", a leading blank line. Moving the caret to the end keeps the
     * newest text in view.
     */
    public void printLine(String line) {
        String contentStr = taContent.getText() + NEW_LINE;
        contentStr += line;
        taContent.setText(contentStr);
        taContent.setCaretPosition(contentStr.length());
    }

    /**
     * The dataset and connection blocks are printed only when the job uses a connection or the
     * dataset holds at least one rule. The result text always comes last.
     */
    public void initData(ParamDetailInfo param, JobMode appMode) {
        this.appMode = appMode;
        // Must follow the appMode assignment, since reset branches on it.
        reset();
        printJobInfo(param);
        if (param.getJob().isUseConn() || param.getDataset().getDRVector().size() > 0) {
            printDatasetInfo(param.getDataset());
            if (mng.isRemoteWizard())
                // 只有双级显示,远程向导才显示
                printGlobalDataSetInfo(param.getGlobalDataset());

            if (!RoseConst.isOEMHyteraBroadbandCore)
                printConnectionInfo(param.getConn(), param.isUseDifVerify());
        }
        // An empty line gives just a newline, which leaves a blank line before the result text.
        printLine("");

        printLine(param.getResInfo());
    }

    /**
     * With replication mode supported, remote-data mode clears and hides the checkbox, and any
     * other mode shows it with its selection kept. Without replication mode the selection returns
     * to the construction default.
     */
    private void reset() {
        taContent.setText("");
        if (RoseConst.isSupportRepMode) {
            if (appMode == JobMode.MODE_REMOTE_DATA) {
                cbAutoToRemote.setSelected(false);
                cbAutoToRemote.setVisible(false);
            } else
                cbAutoToRemote.setVisible(true);
        } else
            cbAutoToRemote.setSelected(!isRemoteWizard && RoseConst.isSupportGlobalModule);
    }

    /**
     * Prints a header, then the name. Mode lines appear only with replication mode supported: the
     * remote wizard prints the remote mode, plus the local mode unless the remote mode is remote
     * data; otherwise only the local mode is printed. The active server comes last, with no
     * trailing newline.
     */
    private void printJobInfo(ParamDetailInfo param) {
        String actSrvName = param.getActSrvName();
        struct_app_service_object job = param.getJob();
        StringBuilder builder = new StringBuilder();
        builder.append("---------------  ").append(GuiLanguageTools.getResource("WIZARD_PAGE_APPLICATION_SERVICE"))
                .append(" ----------").append(NEW_LINE);
        builder.append(TWO_SPACE).append(GuiLanguageTools.getResource("LB_NAME")).append(job.getName())
                .append(NEW_LINE);
        if (RoseConst.isSupportRepMode) {
            builder.append(TWO_SPACE);
            if (mng.isRemoteWizard()) {
                builder.append(GuiLanguageTools.getResource("LB_REMOTE_APP_MODE")).append(
                        GuiLanguageTools.getResource(RoseSys.getModeNameRes(mng.getRemoteJobMode())));
                if (mng.getRemoteJobMode() != JobMode.MODE_REMOTE_DATA)
                    // 本地应用模式列远程监听模式时不显示
                    builder.append(NEW_LINE).append(TWO_SPACE).append(GuiLanguageTools.getResource("LB_LOCAL_APP_MODE"))
                            .append(GuiLanguageTools.getResource(RoseSys.getModeNameRes(mng.getLocalJobMode())));
            } else
                builder.append(GuiLanguageTools.getResource("LB_LOCAL_APP_MODE")).append(
                        GuiLanguageTools.getResource(RoseSys.getModeNameRes(mng.getLocalJobMode())));
            // Ends the mode line or lines so that the active-server line starts on its own.
            builder.append(NEW_LINE);
        }
        builder.append(TWO_SPACE).append(GuiLanguageTools.getResource("LB_ACTIVE_SERVER")).append(actSrvName);
        printLine(builder.toString());
    }

    /**
     * Each rule prints on its own line, indented four spaces, as an include or exclude tag and
     * then the path. An empty rule list prints only the heading. The builder's trailing newline
     * plus printLine's leading one leave a blank line after the block.
     */
    private void printDatasetInfo(struct_client_dataset dataset) {
        if (mng.isRemoteWizard() && mng.getRemoteJobMode() == JobMode.MODE_REMOTE_DATA) // 远程监听模式本地不同步数据
            return;
        StringBuilder builder = new StringBuilder();
        builder.append(TWO_SPACE).append(GuiLanguageTools.getResource("LB_TITLE_PANEL_LOCAL_JOB_DATA")).append(":")
                .append(NEW_LINE);
        for (struct_dataset_rule dsRule : dataset.getDRVector()) {
            builder.append(TWO_SPACE).append(TWO_SPACE);
            if (dsRule.isInclude())
                builder.append(GuiLanguage.text_dataset_rule_include.tag_s);
            else
                builder.append(GuiLanguage.text_dataset_rule_exclude.tag_s);
            builder.append(":  ").append(dsRule.getPath()).append(NEW_LINE);
        }
        printLine(builder.toString());
    }

    /**
     * Same layout as printDatasetInfo, but with no mode check; initData calls it only when the
     * manager is in remote-wizard mode.
     */
    private void printGlobalDataSetInfo(struct_client_dataset dataset) {
        StringBuilder builder = new StringBuilder();
        builder.append(TWO_SPACE).append(GuiLanguageTools.getResource("LB_TITLE_PANEL_REMOTE_JOB_DATA")).append(":")
                .append(NEW_LINE);
        for (struct_dataset_rule dsRule : dataset.getDRVector()) {
            builder.append(TWO_SPACE).append(TWO_SPACE);
            if (dsRule.isInclude())
                builder.append(GuiLanguage.text_dataset_rule_include.tag_s);
            else
                builder.append(GuiLanguage.text_dataset_rule_exclude.tag_s);
            builder.append(":  ").append(dsRule.getPath()).append(NEW_LINE);
        }
        printLine(builder.toString());
    }

    /**
     * Five On/Off lines, each indented four spaces. File security reads On only when
     * getFilesSecurity() is exactly 1; any other value prints Off.
     */
    private void printConnectionInfo(StructNewConnection conn, boolean isUseDifVerify) {

        StringBuilder builder = new StringBuilder();
        builder.append(TWO_SPACE).append(GuiLanguageTools.getResource("WIZARD_PAGE_CONNECTION")).append(":")
                .append(NEW_LINE);
        builder.append(TWO_SPACE).append(TWO_SPACE).append(GuiLanguageTools.getResource("WIZARD_PAGE_TARGETLOCK"))
                .append(": ").append(conn.isUseTargetLock() ? "On" : "Off");
        builder.append(NEW_LINE);
        builder.append(TWO_SPACE).append(TWO_SPACE).append(GuiLanguageTools.getResource("USE_VERIFY_DIFFERENCE"))
                .append(": ").append(isUseDifVerify ? "On" : "Off");
        builder.append(NEW_LINE);
        builder.append(TWO_SPACE).append(TWO_SPACE).append(GuiLanguageTools.getResource("CB_REPLICATE_NET_SHARED"))
                .append(": ").append(conn.isFunNetShare() ? "On" : "Off");
        builder.append(NEW_LINE);
        builder.append(TWO_SPACE).append(TWO_SPACE).append(GuiLanguageTools.getResource("CB_DELORPHAN"))
                .append(": ").append(conn.isFunDelOrphan() ? "On" : "Off");
        builder.append(NEW_LINE);
        builder.append(TWO_SPACE).append(TWO_SPACE).append(GuiLanguageTools.getResource("CB_SECURITY_BY_USE_NAME"))
                .append(": ").append(conn.getFilesSecurity() == 1 ? "On" : "Off"); // 0 : off ; 1 : on
        printLine(builder.toString());
    }

    @Override
    public String getStepTitle() {
        return GuiLanguage.wizard_navigation_display_detail.tag_s;
    }

    @Override
    public String getStepName() {
        return GuiLanguage.wizard_navigation_display_detail.tag_s;
    }

    @Override
    public String getHelpPageName(Object arg0) {
        return PRCCShowCurrentHelp.WIZARD_CONFIG_DISPLAY_DETAIL;
    }

    /*
     * 数据校验
     * 
     * @param bShowWarning 是否弹出警告框 boolean
     *
     * @return boolean false：数据不正确 ; true：数据正确
     */
    @Override
    public boolean checkDataValidity(boolean bShowWarning) {
        // Accepts unconditionally; bShowWarning is not consulted.
        return true;
    }

    private void installComponents() {
        setLayout(new BorderLayout());
        add(lbDesc, BorderLayout.NORTH);
        add(scrollPnl, BorderLayout.CENTER);
        add(getBottomComponent(isRemoteWizard), BorderLayout.SOUTH);
    }

    /**
     * Outside the remote wizard, and with the global module supported, the tip and the checkbox
     * share a panel with the checkbox on the east side. Otherwise only the tip label is returned,
     * so the checkbox is never added.
     */
    private JComponent getBottomComponent(boolean isRemoteWizard) {
        if (!isRemoteWizard && RoseConst.isSupportGlobalModule) {
            JPanel pnl = new JPanel();
            pnl.setOpaque(false);
            pnl.setLayout(new BorderLayout());
            pnl.add(lbTip, BorderLayout.CENTER);
            pnl.add(cbAutoToRemote, BorderLayout.EAST);
            return pnl;
        } else
            return lbTip;
    }

    private void initComponents() {
        this.setSize(430, 270);
        lbDesc.setText(GuiLanguageTools.getResource("LB_PANEL_DISPLAY_CONN_DETAIL_TIP"));
        lbTip.setText(GuiLanguageTools.getResource("LB_PANEL_DISPLAY_EXPLAIN"));
        taContent.setEditable(false);
        taContent.setBounds(0, 0, 426, 186);
        taContent.setBackground(new Color(192, 192, 192));
        // The text area becomes the scroll pane's viewport view.
        scrollPnl.getViewport().add(taContent);
        scrollPnl.setBorder(BorderFactory.createLoweredBevelBorder());

        // Same formula as the non-replication branch of reset, so both start from the same
        // default.
        cbAutoToRemote.setSelected(!isRemoteWizard && RoseConst.isSupportGlobalModule);
        cbAutoToRemote.setText(GuiLanguageTools.getResource("DLG_TITLE_REMOTE_WIZARD"));
        cbAutoToRemote.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Reacts only when, outside the remote wizard, the user has just cleared the box
                // during a recover wizard that must restore the remote cluster. A showConfirm
                // result of 1 ticks the box again; any other result leaves it cleared.
                if (!isRemoteWizard && !cbAutoToRemote.isSelected() && mng.isRecoverWizard()
                        && mng.needRestoryRemoteCluster()) {
                    if (1 == Dlg.showConfirm(PanelDetail.this,
                            GuiLanguageTools.getResource("MSGBOX_MSG_CANCEL_RECOVER_REMOTE_COMFIRM"))) {
                        cbAutoToRemote.setSelected(true);
                    }
                }
            }
        });
    }
}
