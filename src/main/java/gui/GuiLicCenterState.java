/*
 * Keeps one non-modal dialog that lists license warnings per server, and shows it whenever there
 * are any. addLicAppendState queues a StateParameter under cacheLock and, if the queue was empty,
 * schedules refresh on the event thread. refresh drains the queue, removes or adds one row per
 * message type, and then shows or hides the dialog depending on whether rows remain. remove purges
 * a server's queued states and rows. While rows exist, task_performed runs a reminder loop that
 * reopens the dialog twenty minutes after the last close, and refresh wakes that loop through
 * remindLock when the table empties so it can exit.
 */
package gui;

import Interface.InterfaceKeyEvent;

import UIObjects.UILicenseAppendState;

import com.rose.swing.RDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;
import msg.task.TaskListener;
import msg.task.TaskParam;
import msg.task.TaskTaker;

import struct.StructGetLicense;

import sys.RoseConst;
import sys.SysDefine;

import util.RoseTools;

/**
 * Implements InterfaceKeyEvent for letter-key row jumping, MsgClient for the language reload
 * message and TaskListener for the reminder loop in task_performed.
 */
public class GuiLicCenterState extends RDialog implements InterfaceKeyEvent,MsgClient,TaskListener {
    private static final long serialVersionUID = 1L;

    /**
     * Guards the one-time creation of the singleton in getInstance.
     */
    private static Object instanceLock = new Object();
    /** 锁对象，对cache操作时，需要对锁对象进行同步。 */
    private static Object cacheLock = new Object();
    /** 窗口的唯一实例对象。 */
    private static GuiLicCenterState instance = null;

    //^ Component Width
    private final int WIDTH = 575;
    //^ Component Height
    private final int HEIGHT = 200;
    //^ Table Column Quantity
    private final int COLUMN_COUNT = 3;

    // 消息列的列下标
    private final int MSG_INDEX = 2;

    /**
     * States queued from any thread and not yet applied to the table; every access goes through
     * cacheLock, and the event thread drains it in refresh.
     */
    private LinkedList<StateParameter> cache = new LinkedList<StateParameter>();

    // Time Of Last Close
    private long lastTimeClosed = -1;

    // Is There Have No Exception
    private boolean isNoLicException = true;

    /**
     * Monitor that the reminder loop in task_performed waits on; refresh notifies it when the
     * table becomes empty, so the loop sees isNoLicException and stops.
     */
    private Object remindLock = new Object();

    /**
     * Reminder period in milliseconds: 20*60*1000 = 1,200,000, that is twenty minutes.
     */
    private static long REMIND_TIME_INTERVAL = 20L*60*1000;


    //# Components
    /** 许可状态数据表。 */
    private JTable table = new JTable();
    /**
     * Column 0 holds the UILicenseAppendState object itself, and removeById, refresh and the
     * renderer cast it back, so every row must keep that type there.
     */
    private ModelPartialReadonlyTable tableModel = new ModelPartialReadonlyTable();

    private JButton btnClose = new JButton();

    //# Static Builder

    public static void showLicenseCenterStateDialog() {
        GuiLicCenterState lic = getInstance();
        if(lic != null) {
            lic.setVisible(true);
        }
    }

    /**
     * Returns null when center license is unsupported, so every public entry point returns early
     * in that case; otherwise double-checked locking builds and centers the dialog once.
     */
    private static GuiLicCenterState getInstance() {
        // If center license is supported
        if(!RoseConst.isSupportCenterLicense) {
            return null;
        }

        if(null == instance) {
            synchronized(instanceLock) {
                if(null == instance) {
                    instance = new GuiLicCenterState();
                    RoseTools.toCenter(instance);
                }
            }
        }

        return instance;
    }

    public static void remove(final int[] srvIdArray) {
        final GuiLicCenterState lic = getInstance();
        if(null == lic) {
            return;
        }

        // States of these servers still waiting in the cache are older than the removal; a
        // pending refresh would add them after it.
        synchronized(cacheLock) {
            for ( int srvId : srvIdArray ) {
                lic.cache.removeIf(p -> p.srvId == srvId);
            }
        }

        Runnable removing = new Runnable()
        {
            @Override
            public void run() {
                for ( int srvId : srvIdArray ) {
                    lic.removeById( srvId );
                }
            }
        };
        // On the event thread (message handlers) at once, so that a refresh already scheduled
        // cannot run before it with states added after it; elsewhere asynchronous
        if(SwingUtilities.isEventDispatchThread()) {
            removing.run();
        }
        else {
            SwingUtilities.invokeLater(removing);
        }
    }
    /** 清空指定ID服务器的所有许可授权提示信息。 */
    private void removeById(int srvId) {
        // Walks the rows from last to first, so removing a row does not shift the indices still to
        // be visited.
        for(int row=tableModel.getRowCount() - 1;row >= 0;row--) {
            UILicenseAppendState rowData = (UILicenseAppendState)tableModel.getValueAt(row, 0);
            if(rowData.getSrvId() == srvId) {
                tableModel.removeRow(row);
            }
        }
    }

    /** Add License Append State Parameter */
    public static void addLicAppendState(StructGetLicense license,int srvId,String srvName) {
        GuiLicCenterState lic = getInstance();
        if(null == lic) {
            return;
        }

        StateParameter param = new StateParameter(srvId,srvName);
        // Is Center License
        if(license.isCenterLic()) {
            param.state = license.getCenterLicState();
            param.centerLicHostIp = RoseTools.ipv4ToString(license.getCenterIp());
        }
        else {
            // Without a center license all three bits are set, so refresh deletes any existing
            // rows of this server and adds none.
            param.state = (1
                    | 2
                    | 4);
        }

        lic.addLicAppendState(param);
    }

    /**
     * 其功能：添加一条授权记录至用户界面中进行显示。只有在buffer中没有待添加数据，
     * 才需要进行installer中运行；如果buffer中有未添加数据，只需将未添加到table中的数据
     * 添置于buffer中，由installer运行自动添加即可。
     * @param paramer
     */
    private void addLicAppendState(StateParameter paramer) {
        // Only the caller that finds the queue empty schedules a refresh. For example, three
        // states queued before the event thread runs lead to a single refresh that applies all
        // three, because a pending refresh drains whatever is queued when it runs.
        boolean callInvokeLater = false;
        synchronized(cacheLock) {
            callInvokeLater = cache.isEmpty();
            cache.addLast(paramer);
        }

        if(callInvokeLater) {
            refresh();
        }
    }

    /** 在事件派发线程中将缓存的许可授权数据更新到表格中，并据此显示或隐藏窗口。 */
    private void refresh() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                List<StateParameter> list = null;
                synchronized(cacheLock) {
                    // Copying and clearing under the lock means states added from now on find an
                    // empty queue and schedule their own refresh.
                    list = new LinkedList<StateParameter>(cache);
                    cache.clear();
                }

                // Operate the Table
                Map<Integer,Integer> affectMap = new HashMap<Integer,Integer>(list.size());
                // Net rows added (positive) or removed (negative) per server in this pass, used
                // below to decide whether the display must change.
                int oldRowCount = tableModel.getRowCount();

                // For each state, a set bit removes the matching existing row and a clear bit adds
                // that row if none exists. Bit 1 maps to message type 0 (connection), bit 2 to
                // type 1 (getted) and bit 4 to type 2, the remaining kind.
                for(StateParameter state : list) {
                    // State Message Is Connection
                    boolean isFindConnStateMsg = false;
                    boolean isFindGettedStateMsg = false;
                    boolean isFindUkeyOKMsg = false;

                    // Iterates backward for the same reason as removeById, since rows may be
                    // removed mid-loop.
                    for(int row=tableModel.getRowCount() - 1;row >= 0;row--) {
                        UILicenseAppendState rowData = (UILicenseAppendState)tableModel.getValueAt(row, 0);

                        if(state.srvId == rowData.getSrvId()) {
                            if(rowData.isConnStateMsg()) {
                                isFindConnStateMsg = true;
                                if(0 != (state.state & 1)) {
                                    tableModel.removeRow(row);
                                    minusCounter(state.srvId,affectMap);
                                }
                            }
                            else if (rowData.isGettedStateMsg()){
                                isFindGettedStateMsg = true;

                                if(0 != (state.state & 2)) {
                                    tableModel.removeRow(row);
                                    minusCounter(state.srvId,affectMap);
                                }
                            }
                            else {
                                isFindUkeyOKMsg = true;

                                if(0 != (state.state & 4)) {
                                    tableModel.removeRow(row);
                                    minusCounter(state.srvId,affectMap);
                                }
                            }

                        }
                    }

                    if(!isFindConnStateMsg && 0 == (state.state & 1)) {
                        addRowData(state,0);
                        plusCounter(state.srvId,affectMap);
                    }
                    if(!isFindGettedStateMsg && 0 == (state.state & 2)) {
                        addRowData(state,1);
                        plusCounter(state.srvId,affectMap);
                    }
                    if(!isFindUkeyOKMsg && 0 == (state.state & 4)) {
                        addRowData(state,2);
                        plusCounter(state.srvId,affectMap);
                    }

                }

                // Affect GUI Display
                if(oldRowCount != tableModel.getRowCount() || !checkCounterEqualZero(affectMap)) {
                    if(tableModel.getRowCount() != 0) {
                        // Set Working State
                        if(isNoLicException) {
                            // Started only on the change from no warnings to some, so it is not
                            // started again while rows persist.
                            TaskTaker.working_start(instance);
                        }
                        // Display Table
                        instance.setVisible(true);
                        isNoLicException = false;
                    }
                    else {
                        // Undisplay Table
                        if(instance.isVisible()) {
                            instance.setVisible(false);
                        }
                        // Set before notifying, so the woken reminder loop sees the flag and
                        // exits.
                        isNoLicException = true;

                        synchronized(remindLock) {
                            try {
                                remindLock.notify();
                            }
                            catch(Exception e) {
                                ;
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    public void setVisible(boolean b) {
        // 隐藏一个未显示的窗口时，先将其显示再隐藏；
        // 每次隐藏都记录关闭时间lastTimeClosed。
        if(!b && !isVisible()) {
            super.setVisible(true);
        }

        super.setVisible(b);

        if(!b) {
            // The reminder loop measures its interval from this timestamp.
            lastTimeClosed = RoseTools.getNanoTime();
        }
    }

    /** Minus Row Count To Corresponding Service */
    private void minusCounter(int srvId,Map<Integer,Integer> map) {
        Integer counter = map.get(srvId);
        // A missing entry counts as zero, so the first removal for a server stores -1.
        counter = null == counter ? -1 : counter - 1;
        map.put(srvId, counter);
    }
    /** Plus Row Count To Corresponding Service */
    private void plusCounter(int srvId,Map<Integer,Integer> map) {
        Integer counter = map.get(srvId);
        counter = null == counter ? 1 : counter + 1;
        map.put(srvId, counter);
    }
    /** Check Counters Are Equal Zero */
    private boolean checkCounterEqualZero(Map<Integer,Integer> map) {
        for(Integer key : map.keySet()) {
            // Any nonzero net count means at least one server's rows changed.
            if(0 != map.get(key)) {
                return false;
            }
        }

        return true;
    }

    /** Add Row */
    private void addRowData(StateParameter state,int msgType) {
        // Add Table Row
        UILicenseAppendState uiObj = new UILicenseAppendState(state.srvName,
                state.srvId,
                msgType,
                state.centerLicHostIp);

        uiObj.setCenterHostIp(state.centerLicHostIp);

        // The renderer later replaces column 2's text with getMsg from the column 0 object, so the
        // message stays consistent with that object.
        Object[] rowData = {uiObj,uiObj.getTime(),uiObj.getMsg()};
        tableModel.addRow(rowData);
    }

    //#

    private GuiLicCenterState() {
        // Closing only hides the dialog, so the singleton and its rows survive for the next show.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setModal(false);
        setSize(WIDTH,HEIGHT);
        setIconImage(GuiImages.icon_prcc_title.getImage());

        // Order matters: updateComponents creates the three columns that setComponentsText then
        // labels.
        installComponents();
        updateComponents();
        setComponentsText();

        // 注册消息
        registerMsg();
    }

    private void installComponents() {
        setLayout(new GridBagLayout());

        JScrollPane pnlScroll = new JScrollPane();
        // A preferred width of zero with a height of 150 leaves the width to the GridBag fill
        // weights.
        pnlScroll.setPreferredSize(new Dimension(0,150));
        pnlScroll.setViewportView(table);
        // A RELATIVE position with REMAINDER width puts the table on its own row, stretched both
        // ways.
        add(pnlScroll, new GridBagConstraints(-1, -1, 0, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        // REMAINDER width and height place the close button below the table, anchored right and
        // not stretched.
        add(btnClose, new GridBagConstraints(-1, -1, 0, 0, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    }

    private void updateComponents() {
        // 设置表格
        tableModel.setEditable(false);
        table.setModel(tableModel);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Columns exist only after this call, so the getColumn calls below depend on it.
        tableModel.setColumnCount(COLUMN_COUNT);

        TableRowSorter<DefaultTableModel> sorter  = new TableRowSorter<DefaultTableModel>(tableModel);
        // Sorts column 0 by the string form of its objects, with nulls first.
        sorter.setComparator(0, new ComparatorEx()); // 设主体名的排序
        table.setRowSorter(sorter);

        table.setRowHeight(SysDefine.TB_ROW_HEIGHT_DEF);
        //^ 服务名列
        TableColumn column0 = table.getColumnModel().getColumn(0);
        column0.setPreferredWidth(100);
        //^ 时间列
        TableColumn column1 = table.getColumnModel().getColumn(1);
        column1.setPreferredWidth(120);
        //^ 消息列
        TableColumn column2 = table.getColumnModel().getColumn(2);
        column2.setPreferredWidth(325);

        // One renderer serves every column and colors column 2 by message kind.
        table.setDefaultRenderer(Object.class, new RenderEx());

        // 设置事件监听
        btnClose.addActionListener(new ActionAdapter());
    }

    private void setComponentsText() {
        setTitle(GuiLanguageTools.getResource("LICENSE_CENTER_TITLE"));

        TableColumn column0 = table.getColumnModel().getColumn(0);
        column0.setHeaderValue(GuiLanguageTools.getResource("MN_MAIN_MENU_SERVER"));

        TableColumn column1 = table.getColumnModel().getColumn(1);
        column1.setHeaderValue(GuiLanguageTools.getResource("TEXT_TIME"));

        TableColumn column2 = table.getColumnModel().getColumn(2);
        column2.setHeaderValue(GuiLanguageTools.getResource("TEXT_CONTENT"));

        btnClose.setText(GuiLanguageTools.getResource("BTN_CLOSE"));
    }

    @Override
    public void responeKeyboardEvent(
            int keyID, int keyCode, char keyChar, Object source) {
        // Only key presses of ASCII letters trigger the jump; releases and all other events are
        // ignored.
        if (keyID == KeyEvent.KEY_RELEASED)
            return;

        if (KeyEvent.KEY_PRESSED != keyID) {
            return;
        }

        if ((keyChar <= 'z' && keyChar >= 'a')
                || (keyChar <= 'Z' && keyChar >= 'A')){
            position(keyChar);
        }
    }

    /**
     * Finds the next row in sorted view order whose column 0 text starts with the letter in either
     * case. It searches below the selection first, then wraps to the top.
     */
    private void position(final char keyChar) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                String key = String.valueOf(keyChar);
                int rowCount = table.getRowCount();
                // This is -1 when nothing is selected, so the first search starts at row 0 and the
                // wrap-around search covers no rows.
                int selectIndex = table.getSelectedRow();

                //search rows below cursor
                int viewRowIndex = findViewRowIndex(selectIndex+1, rowCount, key);
                if(-1 == viewRowIndex){
                    //search rows above cursor
                    viewRowIndex = findViewRowIndex(0, selectIndex, key);
                    if(-1 == viewRowIndex){
                        return;
                    }
                }

                //select founded row
                table.clearSelection();
                table.getSelectionModel().setSelectionInterval(viewRowIndex, viewRowIndex);
                Rectangle cellRect = table.getCellRect(viewRowIndex, 0, true);
                table.scrollRectToVisible(cellRect);
            }
        });
    }

    /**
     * find row index whose first column starts with key in range of [start,end) of the table.
     */
    private int findViewRowIndex(int startRowIndex,int endRowIndex, String key){
        // Uses view indices, so the search follows the current sort order; the range is half-open.
        for(int viewRowIndex=startRowIndex; viewRowIndex<endRowIndex; viewRowIndex++) {

            String displayName = table.getValueAt(viewRowIndex, 0).toString();

            if(displayName.startsWith(key.toUpperCase())
                    || displayName.startsWith(key.toLowerCase())){
                return viewRowIndex;
            }
        }
        return -1;
    }


    //# Message Handle

    private void registerMsg() {
        // The message center calls handReloadLanguageMsg by name when message 5380 arrives.
        MsgCenter.msg_handle_register(5380
                , this
                , "handReloadLanguageMsg" );
    }

    /**
     * 处理语言转换消息。
     * @param owner 消息发送者。
     * @param arg 消息透传入参。
     * @param result 消息透传回参。
     */
    public void handReloadLanguageMsg(Object owner
            , MsgParam arg
            , MsgOut result ) {
        // Deferred to the event thread because it changes Swing header and button text.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // 重装多语言资源至界面组件中
                setComponentsText();

                // 刷新表格
                table.repaint();
            }
        });
    }

    //# Internal Classes

    private static class StateParameter {
        /**
         * Bit set of 1, 2 and 4: a set bit clears that row kind, and a clear bit requests it.
         */
        int state;

        int srvId;

        String srvName;

        /**
         * Stays empty unless the license is a center license.
         */
        String centerLicHostIp = "";

        StateParameter(int srvId,String srvName) {
            this.srvId = srvId;
            this.srvName = srvName;
        }

    }

    //# Listeners

    private class ActionAdapter implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Goes through the overridden setVisible, so the close time used by the reminder is
            // recorded.
            setVisible(false);
        }
    }

    private class ComparatorEx implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            // Orders nulls before any value and treats two nulls as equal.
            if(null == o1) {
                if(null == o2) {
                    return 0;
                }

                return -1;
            }

            if(null == o2) {
                return 1;
            }

            // Compares display strings, the same text the letter-jump search reads.
            return o1.toString().compareTo(o2.toString());
        }
    }

    private class RenderEx extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(
                JTable table
                , Object value
                , boolean isSelected
                , boolean hasFocus
                , int row
                , int column) {

            JLabel label = (JLabel)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

            // 4、判断是否消息列，并进行相应的置前景色
            if (MSG_INDEX == column) {
                // 4.1、获取绑定在当前单元格上的主体实例对象
                UILicenseAppendState uiObj = (UILicenseAppendState)table.getValueAt(row,0);
                // 4.2、置消息列的文本及前景色
                label.setText(uiObj.getMsg());
                // Connection-state messages are orange and all others red, whether or not the row
                // is selected.
                Color foreground = uiObj.isConnStateMsg() ? Color.ORANGE : Color.RED;
                label.setForeground(foreground);
            }
            else {
                // 4.2、置非消息列的前景色
                Color foreground = isSelected ? Color.WHITE : Color.BLACK;
                label.setForeground(foreground);
            }

            return label;
        };

    }

    /**
     * Blocks the task thread until the warnings clear. On each wake-up, from a timeout or a
     * notify, it exits if isNoLicException is set; otherwise it computes how much of the interval
     * since the last close remains. For example, a close five minutes ago gives remain = 1,200,000
     * - 300,000 = 900,000 ms to wait. Once remain is zero or less, the dialog is reopened on the
     * event thread and the next wait is a full interval.
     */
    @Override
    public int task_performed(TaskParam param) {
        // 起第一次的等待时间
        long timeToWait = REMIND_TIME_INTERVAL;
        long remain = 0;

        synchronized(remindLock) {
            while(true) {
                // Interrupts are swallowed; the loop re-checks the flag and keeps waiting.
                try {
                    remindLock.wait(timeToWait);
                } catch (InterruptedException e) {
                    // PASS
                }

                // isNoLicException also acts as the terminate flag
                if(isNoLicException) {
                    break;
                }

                long internal = RoseTools.getNanoTime() - lastTimeClosed;
                remain = REMIND_TIME_INTERVAL - TimeUnit.NANOSECONDS.toMillis( internal );

                // 到时打开
                if ( remain <= 0 ) {
                    // 指定下次默认的超时时间
                    timeToWait = REMIND_TIME_INTERVAL;

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            GuiLicCenterState.getInstance().setVisible(true);
                        }
                    });
                }
                // 没有到时等待指定的时间后打开
                else {
                    timeToWait = remain;
                }
            }
        }

        return 0;
    }



}
