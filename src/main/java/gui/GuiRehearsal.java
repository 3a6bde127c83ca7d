/*
 * Drives a rehearsal of a job from a window bound to one IOServer: it sends start, retry and
 * finish commands and redraws the step list and buttons from the server's status info. The
 * constructor builds, wires and labels the widgets. initialize must then be called before any
 * button or message is handled, since executeCommand and msgReceived read ioSrv and jobName.
 * Status messages for this server feed updateComponents, which moves curStep, enables buttons and
 * passes the current and abort steps to RehearsalPanel. RehearsalPanel packs one 3-bit state per
 * step into an int to decide how each label is shown.
 */
package gui;

import Interface.LangauageObserver;

import com.rose.swing.RTextField2;

import dialog.Dlg;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import language.GuiLanguageTools;

import msg.MsgParam;

import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.struct_status_info;
import struct.struct_status_info.RehearsalStep;

import util.RoseObject;

final class GuiRehearsal extends javax.swing.JFrame implements ActionListener, LangauageObserver, GuiManager.MsgListener {
    private static final long serialVersionUID = 1L;
    /**
     * Handed to the destroy listener in dispose so the owner can find which window is closing.
     */
    private String key = null;
    private GuiManager.GuiDestroyListener listener = null;
    
    private JCheckBox cbRehearsalTime = new JCheckBox();
    private RTextField2 tfTime = new RTextField2(5);
    private JLabel lbUnit = new JLabel();
    private JCheckBox cbCloseDlg = new JCheckBox();
    private JButton btnStart = new JButton();
    private JButton btnRetry = new JButton();
    private JButton btnFinish = new JButton();
    private RehearsalPanel stepsPnl = new RehearsalPanel();
    
    private IOServer ioSrv = null;
    private String jobName = null;
    private String titleSuffix = "";
    /**
     * Starting at IDLE lets the first updateComponents call always redraw, and stops it from
     * auto-closing a window that opens on an already finished job.
     */
    private RehearsalStep curStep = RehearsalStep.REHEARSAL_STEP_IDLE;
    
    public GuiRehearsal(String key, String groupName) {
        this.key = key;
        this.titleSuffix = groupName;
        installComponents();
        initComponents();
        installLanguage();
    }
    
    /**
     * Reads the status once so the window shows the current step at once; a null status info
     * throws with a localized text, so the caller should be ready to catch
     * IllegalArgumentException.
     */
    public void initialize(IOServer ioSrv, String jobName) throws IllegalArgumentException {
        this.ioSrv = ioSrv;
        this.jobName = jobName;
        struct_status_info info = ioSrv.get_model().get_ha_status_info();
        if(null == info)
            throw new IllegalArgumentException(GuiLanguageTools.getResource("WIZARD_DETAIL_INFO_SERVER_OFF_LINE_OR_HA_TROUBLE"));
        updateComponents(info);
    }
    
    public void setGuiDestroyListener(GuiManager.GuiDestroyListener l) {
        this.listener = l;
    }
    
    public void updateLanguage() {
        installLanguage();
        stepsPnl.installLanguage();
    }

    /**
     * Retry and Finish pick their command from curStep: while PREPARED.isBigger(curStep) holds,
     * Retry sends the same command as Start with the timeout and Finish sends 2601; otherwise both
     * send 2602 with no timeout.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == cbRehearsalTime) {
            tfTime.setEnabled(cbRehearsalTime.isSelected());
        } else if (source == btnStart) {
            executeCommand(2600, this.getTimeout());
        } else if (source == btnRetry) {
            if (RehearsalStep.REHEARSAL_STEP_PREPARED.isBigger(curStep))
                executeCommand(2600, this.getTimeout());
            else 
                executeCommand(2602, -1);
        } else if (source == btnFinish) {
            if (RehearsalStep.REHEARSAL_STEP_PREPARED.isBigger(curStep))
                executeCommand(2601, -1);
            else 
                executeCommand(2602, -1);
        }
    }
    
    /**
     * Returns 0 when the checkbox is clear or the text does not parse, so an empty or non-numeric
     * field never blocks a command.
     */
    private int getTimeout() {
        int timeout = 0;
        try{
            timeout = cbRehearsalTime.isSelected() ? Integer.valueOf(tfTime.getText().trim()) : 0;
        }catch (Exception e) {
            timeout = 0;
        }
        return timeout;
    }
    
    /**
     * A timeout of 0 or more is appended after the job name, so Start with the box unchecked sends
     * "jobName 0"; the -1 passed by the other commands sends the bare job name. Commands are only
     * sent while the server is online and its HA side is alive, else an error dialog with code 0
     * is shown.
     */
    private void executeCommand(int cmd, int timeout) {
        if(ioSrv.is_online() && ioSrv.get_model().is_ha_alive()) {
            StructAnsiString struct = new StructAnsiString();
            if(0 <= timeout)
                struct.setString(jobName + " " + timeout);
            else
                struct.setString(jobName);
            PrServerCmdResult result = PrRawServerAsync.exec_server_cmd(cmd, struct, true, ioSrv, true);
            int errorNo = result.getError();
            // A non-zero error from the server is shown to the user; no state is changed here, as
            // the next status message will redraw the window.
            if(0 != errorNo)
                Dlg.showErrMsg(this, GuiLanguageTools.getResource("TEXT_CMD_EXC_ERROR"), errorNo);
        } else {
            Dlg.showErrMsg(this, GuiLanguageTools.getResource("WIZARD_DETAIL_INFO_SERVER_OFF_LINE_OR_HA_TROUBLE"), 0);
        }
    }
    
    /**
     * The listener is told before the frame is disposed, so it can drop its reference to this
     * window under the same key.
     */
    @Override
    public void dispose() {
        if(null != listener)
            listener.destroying(key);
        super.dispose();
    }
    
    /**
     * Only status-change messages tagged with this window's server io id trigger a redraw;
     * messages for other servers are ignored.
     */
    public void msgReceived(MsgParam arg) {
        if (5134 == arg._sys_msg && 
                arg.tag_i == ioSrv.get_server_io_id()) {
            struct_status_info info = ioSrv.get_model().get_ha_status_info();
            if(null == info) return;
            updateComponents(info);
        }
    }
    
    /**
     * Every component uses gridwidth 0, the GridBagConstraints REMAINDER value, so each one takes
     * a full row; only the scroll pane has weights of 1, so it takes all spare space.
     */
    private void installComponents() {
        setLayout(new GridBagLayout());
        JPanel pnl = new JPanel();
        pnl.setOpaque(false);
        pnl.setBorder(null);
        pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        pnl.add(cbRehearsalTime);
        pnl.add(tfTime);
        pnl.add(lbUnit);
        this.add(pnl, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
                0, 1, 0, 0, GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        this.add(cbCloseDlg, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
                0, 1, 0, 0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        JPanel btnPnl = new JPanel();
        btnPnl.setOpaque(false);
        btnPnl.setBorder(null);
        btnPnl.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        btnPnl.add(btnStart);
        btnPnl.add(btnRetry);
        btnPnl.add(btnFinish);
        this.add(btnPnl, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
                0, 1, 0, 0, GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        this.add(new JSeparator(), new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
                0, 1, 0, 0, GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
        JScrollPane scrollPnl = new JScrollPane();
        scrollPnl.getViewport().setOpaque(false);
        scrollPnl.setViewportView(stepsPnl);
        this.add(scrollPnl, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 
                0, 1, 1, 1, GridBagConstraints.WEST, 
                GridBagConstraints.BOTH, new Insets(10, 5, 10, 5), 0, 0));
    }
    
    /**
     * Start is the root pane's default button, so pressing Enter starts a rehearsal when Start is
     * enabled.
     */
    private void initComponents() {
        this.setSize(500, 375);
        this.setResizable(false);
        this.getRootPane().setDefaultButton(btnStart);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setIconImage(GuiImages.icon_prcc_title.getImage());
        
        cbRehearsalTime.addActionListener(this);
        tfTime.setDigtalInput();
        tfTime.setInputRange(1, Integer.MAX_VALUE, 120);
        // Auto-close is on by default, so the window closes by itself when a running rehearsal
        // reaches FINISHED.
        cbCloseDlg.setSelected(true);
        
        Dimension preSize = new Dimension(90, 25);
        btnStart.addActionListener(this);
        btnStart.setPreferredSize(preSize);
        btnRetry.addActionListener(this);
        btnRetry.setPreferredSize(preSize);
        btnFinish.addActionListener(this);
        btnFinish.setPreferredSize(preSize);
    }
    
    /**
     * Runs both from the constructor and on a language change, so the title, texts and mnemonics
     * follow the current language.
     */
    private void installLanguage() {
        setTitle(GuiLanguageTools.getResource("REHEARSAL") + 
                "[" + titleSuffix + "]");
        cbRehearsalTime.setText(GuiLanguageTools.getResource("REHEARSAL_LAST"));
        lbUnit.setText(GuiLanguageTools.getResource("TXT_MINUTE"));
        cbCloseDlg.setText(GuiLanguageTools.getResource("DLG_DISASTER_CB_AUTO_CLOSE_DIALOG"));
        
        btnStart.setText(GuiLanguageTools.getResource("BTN_START"));
        btnRetry.setText(GuiLanguageTools.getResource("BTN_RETRY"));
        btnFinish.setText(GuiLanguageTools.getResource("BTN_FINISH"));
        
        MenyKey.setup(new RoseObject(btnStart, 'S'));
        MenyKey.setup(new RoseObject(btnRetry, 'R'));
        MenyKey.setup(new RoseObject(btnFinish, 'F'));
    }
    
    /**
     * Returns early when a step was already shown and has not changed, so repeated status messages
     * cost nothing. A window that opens on a FINISHED job is reset to IDLE with no abort step, so
     * it shows a fresh start state rather than the last run.
     */
    private void updateComponents(struct_status_info info) {
        RehearsalStep oldStep = curStep,
                abortStep;
        curStep = info.getRehearsalCurStep(jobName);
        abortStep = info.getRehearsalAbortStep(jobName);
        if(RehearsalStep.REHEARSAL_STEP_IDLE != oldStep && oldStep == curStep) return;
        if(RehearsalStep.REHEARSAL_STEP_IDLE == oldStep && 
                RehearsalStep.REHEARSAL_STEP_FINISHED == curStep) {
            curStep = abortStep = RehearsalStep.REHEARSAL_STEP_IDLE;
        }
        
        // A timeout of 0 from the server means no time limit, so the checkbox is cleared; any
        // other value is put back into the text field.
        int timeout = info.getRehearsalTimeout(jobName);
        if(0 == timeout) {
            cbRehearsalTime.setSelected(false);
            tfTime.setEnabled(false);
        } else {
            cbRehearsalTime.setSelected(true);
            tfTime.setEnabled(true);
            tfTime.setText(String.valueOf(timeout));
        }
        updateButtons(curStep);
        // The timeout can only be edited while PREPARED.isBigger(curStep) holds or the run is
        // FINISHED; the field also needs the box ticked, which overrides the enabled state set
        // just above.
        cbRehearsalTime.setEnabled(RehearsalStep.REHEARSAL_STEP_PREPARED.isBigger(curStep) ||
                RehearsalStep.REHEARSAL_STEP_FINISHED == curStep);
        tfTime.setEnabled(cbRehearsalTime.isEnabled() && cbRehearsalTime.isSelected());
        stepsPnl.refresh(curStep, abortStep);
        // oldStep must not be IDLE, so only a change into FINISHED seen by this window closes it,
        // and only when the user left auto-close ticked.
        if(RehearsalStep.REHEARSAL_STEP_IDLE != oldStep && 
                RehearsalStep.REHEARSAL_STEP_FINISHED == curStep &&
                cbCloseDlg.isSelected())
            dispose();
    }
    
    /**
     * Start is offered only when nothing is running; error steps allow Retry, error steps while
     * preparing also allow Finish, and the finishing steps and any step not listed disable all
     * three.
     */
    private void updateButtons(RehearsalStep curStep) {
        switch(curStep) {
        case REHEARSAL_STEP_IDLE:
        case REHEARSAL_STEP_FINISHED:
            btnStart.setEnabled(true);
            btnRetry.setEnabled(false);
            btnFinish.setEnabled(false);
            break;
        case REHEARSAL_STEP_PREPAREING_CNN:
        case REHEARSAL_STEP_PREPAREING_HA:
            btnStart.setEnabled(false);
            btnRetry.setEnabled(false);
            btnFinish.setEnabled(true);
            break;
        case REHEARSAL_STEP_PREPAREING_CNN_ERR:
        case REHEARSAL_STEP_PREPAREING_HA_ERR:
            btnStart.setEnabled(false);
            btnRetry.setEnabled(true);
            btnFinish.setEnabled(true);
            break;
        case REHEARSAL_STEP_PREPARED:
            btnStart.setEnabled(false);
            btnRetry.setEnabled(false);
            btnFinish.setEnabled(true);
            break;
        case REHEARSAL_STEP_FINISHING_CNN_ERR:
        case REHEARSAL_STEP_FINISHING_HA_ERR:
            btnStart.setEnabled(false);
            btnRetry.setEnabled(true);
            btnFinish.setEnabled(false);
            break;
        case REHEARSAL_STEP_FINISHING_CNN:
        case REHEARSAL_STEP_FINISHING_HA:
        default:
            btnStart.setEnabled(false);
            btnRetry.setEnabled(false);
            btnFinish.setEnabled(false);
            break;
        }
    }
    
    /**
     * Shows the eight rehearsal steps as icon-and-text rows; each step's state is a 3-bit field in
     * an int, step i at bits 3*i to 3*i+2, so the eight fields fill the low 24 bits.
     */
    private class RehearsalPanel extends JPanel {
        private static final long serialVersionUID = 1L;
        private static final int STEP_COUNT = 8;
        private static final int ONE_STEP_BIT = 3;
        private static final int ONE_STEP = 7;
        
        /**
         * Starts at -1, a value no 24-bit mask can equal, so the first refresh always redraws the
         * labels.
         */
        int stepStatus = -1;
        JLabel[] lbIconArry = {
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel()
        };
        JLabel[] lbStepArry = {
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel(),
            new JLabel()
        };
        /**
         * Localization keys in display order; index i names the step whose state is in bit field
         * i, and its length must stay equal to STEP_COUNT and both label arrays.
         */
        final String[] stepLanArry = new String[] {
            "BEGIN_PREP_CNN",
            "COMPLETE_PREP_CNN",
            "BEGIN_PREP_RES",
            "COMPLETE_PREP_RES",
            "BEGIN_STOP_RES",
            "COMPLETE_STOP_RES",
            "BEGIN_RECOVER_CNN",
            "COMPLETE_RECOVER_CNN"
        };
        /**
         * The icon uses RELATIVE width and the text REMAINDER, so each step is one row of two
         * columns and the text column takes the spare width.
         */
        public RehearsalPanel() {
            setOpaque(false);
            setLayout(new GridBagLayout());
            
            for(int i=0; i<STEP_COUNT; ++i) {
                this.add(lbIconArry[i], new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                        GridBagConstraints.RELATIVE, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
                this.add(lbStepArry[i], new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                        0, 1, 1, 0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
            }
            
            // 添加一个虚拟控件，以占据剩余的空间，方便位置定制
            this.add(new JLabel(), new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                    0, 1, 0, 1, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            installLanguage();
        }
        
        /**
         * Masks for steps past PREPARED only fill the upper four fields, so an IDLE abort step is
         * taken as PREPARED to show the first four steps as done. For example, FINISHING_HA gives
         * 0x24a000, OR PREPARED's 0x0006db gives 0x24a6db.
         */
        void refresh(RehearsalStep curStep, RehearsalStep abortStep) {
            int status = mapStatusWithStep(curStep);
            if(curStep.isBigger(RehearsalStep.REHEARSAL_STEP_PREPARED) && 
                    RehearsalStep.REHEARSAL_STEP_IDLE == abortStep)
                abortStep = RehearsalStep.REHEARSAL_STEP_PREPARED;
            status |= mapStatusWithStep(abortStep);
            // Labels are only touched when the combined mask changes.
            if(status != this.stepStatus) {
                this.stepStatus = status;
                updateLabelState(status);
            }
        }
        
        /**
         * Each mask follows the field layout shown in its comment: PREPARING steps fill the low
         * four fields and FINISHING steps the high four. IDLE and any unlisted step give 0, which
         * hides every row.
         */
        private int mapStatusWithStep(RehearsalStep step) {
            int status = 0;
            switch(step) {
            case REHEARSAL_STEP_FINISHED:
                status = 0x6db000; // 0000000 011 011 011 011 000 000 000 000 => 0x6db000
                break;
            case REHEARSAL_STEP_PREPAREING_CNN:
                status = 0x00024a; // 0000000 000 000 000 000 001 001 001 010 => 0x00024a
                break;
            case REHEARSAL_STEP_PREPAREING_HA:
                status = 0x00029b; // 0000000 000 000 000 000 001 010 011 011 => 0x00029b
                break;
            case REHEARSAL_STEP_PREPAREING_CNN_ERR:
                status = 0x000263; // 0000000 000 000 000 000 001 001 100 011 => 0x000263
                break;
            case REHEARSAL_STEP_PREPAREING_HA_ERR:
                status = 0x0008db; // 0000000 000 000 000 000 100 011 011 011 => 0x0008db
                break;
            case REHEARSAL_STEP_PREPARED:
                status = 0x0006db; // 0000000 000 000 000 000 011 011 011 011 => 0x0006db
                break;
            case REHEARSAL_STEP_FINISHING_CNN_ERR:
                status = 0x8db000; // 0000000 100 011 011 011 000 000 000 000 => 0x8db000
                break;
            case REHEARSAL_STEP_FINISHING_HA_ERR:
                status = 0x263000; // 0000000 001 001 100 011 000 000 000 000 => 0x263000
                break;
            case REHEARSAL_STEP_FINISHING_HA:
                status = 0x24a000; // 0000000 001 001 001 010 000 000 000 000 => 0x24a000
                break;
            case REHEARSAL_STEP_FINISHING_CNN:
                status = 0x29b000; // 0000000 001 010 011 011 000 000 000 000 => 0x29b000
                break;
            }
            return status;
        }
        
        /**
         * Field i is read by shifting right 3*i and masking with 7. For 0x00024a, field 0 is 010,
         * the current step, and fields 1 to 3 are 001, pending steps drawn with disabled text;
         * fields 4 to 7 are 0 and hidden.
         */
        private void updateLabelState(int status) {
            for(int i=0; i<STEP_COUNT; ++i) {
                lbIconArry[i] = lbIconArry[i];
                switch((status >>> (ONE_STEP_BIT * i)) & ONE_STEP) {
                case 1: // 未完成步骤
                    lbIconArry[i].setVisible(true);
                    lbIconArry[i].setIcon(UNFINISHED_ICON);
                    lbStepArry[i].setVisible(true);
                    lbStepArry[i].setEnabled(false);
                    break;
                case 2: // 当前步骤
                    lbIconArry[i].setVisible(true);
                    lbIconArry[i].setIcon(UNFINISHED_ICON);
                    lbStepArry[i].setVisible(true);
                    lbStepArry[i].setEnabled(true);
                    break;
                case 3: // 已完成步骤
                    lbIconArry[i].setVisible(true);
                    lbIconArry[i].setIcon(FINISHED_ICON);
                    lbStepArry[i].setVisible(true);
                    lbStepArry[i].setEnabled(true);
                    break;
                case 4: // 出错步骤
                    lbIconArry[i].setVisible(true);
                    lbIconArry[i].setIcon(ERR_ICON);
                    lbStepArry[i].setVisible(true);
                    lbStepArry[i].setEnabled(true);
                    break;
                default: // 未执行步骤
                    lbStepArry[i].setVisible(false);
                    lbIconArry[i].setVisible(false);
                    break;
                }
            }
        }
        
        /**
         * Called from the panel constructor and again from updateLanguage so the step names follow
         * a language change.
         */
        void installLanguage() {
            for(int i=0; i<this.stepLanArry.length; ++i)
                lbStepArry[i].setText(GuiLanguageTools.getResource(stepLanArry[i]));
        }
    }
    
    /**
     * Shared by all panels; static so the images are loaded once when the class is initialized
     * rather than for each window.
     */
    private static final ImageIcon ERR_ICON = 
            GuiImages.loadImageIcon("images/optimizeIcon/rehearsal/error.png");
    private static final ImageIcon FINISHED_ICON = 
            GuiImages.loadImageIcon("images/optimizeIcon/rehearsal/finished.png");
    private static final ImageIcon UNFINISHED_ICON = 
            GuiImages.loadImageIcon("images/optimizeIcon/rehearsal/unfinished.png");
}
