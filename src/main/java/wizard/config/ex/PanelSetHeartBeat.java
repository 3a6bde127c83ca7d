/*
 * Keeps a list of up to three heartbeat paths between an active and a standby server, shown in a
 * four-column table whose rows stay parallel to pathList and pathCount, so row i, list entry i and
 * the selected row all refer to the same path. initData must run first: it clears the list and
 * stores the two servers and their OS type, which the validation and dialog code read. Add and
 * Modify open a DlgCreateHBT owned by this panel. addPrivateNetPath appends a row and a list
 * entry, modifyPrivateNetPath rewrites the selected row, and checkParameter validates a candidate
 * path against the others. checkDataValidity lets the wizard leave the step only with at least one
 * path.
 */
package wizard.config.ex;

import Interface.InterfacePrivateNet;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;
import dialog.DlgCreateHBT;

import extend.comp.RLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;

import struct.StructPathObject;
import struct.StructResBase;
import struct.StructServerSocket;

import sys.SysTools;

import util.RoseString;
import util.RoseTools;

public class PanelSetHeartBeat extends WizardStepPanel implements ActionListener,
        InterfaceOnlineHelp, ListSelectionListener,InterfacePrivateNet {
	private static final long serialVersionUID = 1L;
    /**
     * Upper bound that doAdd enforces against the table row count; at three rows a further Add
     * shows an error instead of the dialog.
     */
    private static final int MAX_PATH_COUNT = 3;
    private RLabel taDes = new RLabel();
    private JButton btnAdd = new JButton();
    private JButton btnModify = new JButton();
    private JButton btnDel = new JButton();
    private JTable tbHtb = new JTable();
    private DefaultTableModel tbDataModel = new DefaultTableModel();
    private JScrollPane spBox = new JScrollPane();

    private JPanel pnl = new JPanel();
    private JPanel plButtonBox = new JPanel();
    private JPanel plTabelBox = new JPanel();


    private IOServer actSrv = null;
    private IOServer stdSrv = null;
    
    /**
     * Server OS type passed to DlgCreateHBT and to SysTools for serial port naming; it is 3 until
     * initData replaces it with the local server's type.
     */
    private int osType = 3;

    /**
     * Number of paths added, kept equal to both the table row count and the pathList size; the
     * duplicate checks use it as their loop bound.
     */
    private int pathCount = 0;
    private Vector<StructPathObject> pathList = new Vector<StructPathObject>();
    private StructResBase.JobMode appMode;

    /**
     * Builds the widgets and installs their localized texts; no path data exists until initData is
     * called.
     */
    public PanelSetHeartBeat(InterfWizardParent parent, int index) {
        super(parent, index);
        putComponent();
        initMultiLanguage();
    }

    /**
     * Resets the table, the list and the counter together so they stay aligned. local must be
     * non-null because its server type is read here.
     */
    public void initData(IOServer local,IOServer remote,
            StructResBase.JobMode appMode) {
        this.appMode = appMode;
        tbDataModel.setRowCount(0);
        pathList.clear();
        pathCount = 0;
        actSrv = local;
        stdSrv = remote;
        osType = local.get_server_type();
    }

    /**
     * The only rule for leaving this step is a non-empty path list; with showTipBox false the
     * check is silent and only the answer is returned.
     */
    public boolean checkDataValidity(boolean showTipBox) {

        if (this.pathList.isEmpty()) {
            if (showTipBox)
                Dlg.showMessage(this,
                        GuiLanguage.msg_box_path_must_more_than_one.tag_s,
                        JOptionPane.ERROR_MESSAGE,
                        GuiLanguage.msgbox_title_error.tag_s,
                        JOptionPane.OK_OPTION);
            return false;
        }
        return true;
    }

    public Vector<StructPathObject> getPathList() {
        return pathList;
    } 

    /**
     * Runs the checks in a fixed order and stops at the first failure: no space in the name,
     * non-empty name, unique name, unique priority, then endpoint conflicts. The error dialog
     * appears only when showTipBox is true, with parent as its owner. isModify makes the
     * uniqueness checks skip the selected row, which holds the path being edited.
     */
    public boolean checkParameter(Component parent, boolean showTipBox,
            StructPathObject path, String activeIP, String standbyIP,
            boolean isModify) {
        String pathName = path.GetName();
        if (pathName.indexOf(" ") != -1) {
            if (showTipBox)
                Dlg.showMessage(parent,
                		GuiLanguage.msg_box_path_name_not_allowd_include_space,
                        JOptionPane.ERROR_MESSAGE,
                        GuiLanguage.msgbox_title_error,
                        JOptionPane.OK_OPTION);
            return false;
        }
        
        if (RoseString.isNull(pathName)) {
            if (showTipBox)
                Dlg.showMessage(parent,
                        GuiLanguage.msg_box_path_name_is_empty_when_create_path,
                        JOptionPane.ERROR_MESSAGE,
                        GuiLanguage.msgbox_title_error,
                        JOptionPane.OK_OPTION);
            return false;
        }
        if (isPathNameRepeated(path, isModify)) {
            if (showTipBox)
                Dlg.showMessage(parent,
                        GuiLanguage.msg_box_path_name_repeat,
                        JOptionPane.ERROR_MESSAGE,
                        GuiLanguage.msgbox_title_error,
                        JOptionPane.OK_OPTION);
            return false;
        }

        if (isPriorityRepeated(path, isModify)) {
            if (showTipBox)
                Dlg.showMessage(parent,
                        GuiLanguage.msg_box_path_priorty_repeat,
                        JOptionPane.ERROR_MESSAGE,
                        GuiLanguage.msgbox_title_error,
                        JOptionPane.OK_OPTION);
            return false;
        } 

        // Socket paths are compared only with other socket paths on IP and port, and serial paths
        // only with other serial paths on device number.
        String msg = null;
        if (path.IsSocketType()) {
            msg = getIpPortRepeatedMsg(path, isModify);
        }
        else {
            msg = getComRepeatedMsg(path, isModify);
        }
        if (msg != null) {
            if (showTipBox)
                Dlg.showMessage(parent, msg, JOptionPane.ERROR_MESSAGE,
                        GuiLanguage.msgbox_title_error, JOptionPane.OK_OPTION);
            return false;
        }

        return true;
    }

    /**
     * With no selection, any existing path of that name is a clash. When the selected row already
     * has this name, it clashes only on Add, because on Modify the edited path may keep its own
     * name. Example: rows A and B with B selected and candidate B gives false on Modify and true
     * on Add; candidate A gives true either way.
     */
    private boolean isPathNameRepeated(StructPathObject path, boolean isModify) {
        String pathName = path.GetName();
        int selRow = tbHtb.getSelectedRow();
        if (-1 == selRow)
            return queryPathByName(pathName) != null;

        if (tbHtb.getValueAt(selRow, 0).toString().equals(pathName)) { 
            return !isModify;
        } else
            return queryPathByName(pathName) != null;
    }

    /**
     * Two paths may not share a priority. Index i is both the list position and the table row, so
     * on Modify the selected row is skipped to avoid matching the path against its own old value.
     */
    private boolean isPriorityRepeated(StructPathObject path, boolean isModify) {
        for (int i = 0; i < pathCount; i++) {
            if (isModify && tbHtb.getSelectedRow() == i) {
                continue;
            }
            StructPathObject elem = pathList.get(i);
            if (elem.getBase().getPriority() == path.getBase().getPriority())
                return true;
        }
        return false;
    }

    /**
     * Checks each other socket path against the candidate in this order: active IP, standby IP,
     * active port, standby port. The first clash wins, and its message is prefixed with the name
     * of the server on that side. Example: an existing path and the candidate both using port 3000
     * on the standby side, with different IPs, yield the standby name followed by " [Port:3000] "
     * and the port message.
     */
    private String getIpPortRepeatedMsg(StructPathObject path, boolean isModify) {
        String msg = null;
        String actSrvName = actSrv.getServerName();
        String stdSrvName = stdSrv.getServerName();

        for (int i = 0; i < pathCount; i++) {
            StructPathObject elem = pathList.get(i);
            if (elem.IsSocketType()) {
                if (isModify && tbHtb.getSelectedRow() == i) {
                    continue;
                }
                msg = getIpRepeatedMsg(elem, path, 0);
                if (msg != null) {
                    return actSrvName + msg;
                }
                msg = getIpRepeatedMsg(elem, path, 1);
                if (msg != null) {
                    return stdSrvName + msg;
                }

                msg = getPortRepeatedMsg(elem, path, 0);
                if (msg != null) {
                    return actSrvName + msg;
                }
                msg = getPortRepeatedMsg(elem, path, 1);
                if (msg != null) {
                    return stdSrvName + msg;
                }
            }
        }

        return null;
    }

    /**
     * pos selects the server socket, 0 for the active side and 1 for the standby side, matching
     * the names that getIpPortRepeatedMsg prefixes. Both paths must hold at least pos+1 sockets.
     */
    private String getIpRepeatedMsg(StructPathObject srcPath,
            StructPathObject destPath, int pos) {
        String srcIpStr = ((StructServerSocket) srcPath.getSocketPath().getServerSockets()
                .get(pos)).getStringIp();
        String destIpStr = ((StructServerSocket) destPath.getSocketPath().getServerSockets()
                .get(pos)).getStringIp();
        if (RoseString.isEqual(srcIpStr, destIpStr)) {
            return " [IP:" + srcIpStr + "] "
                    + GuiLanguage.msg_box_ip_repeat_when_create_path.tag_s;
        }
        return null;
    }

    /**
     * Uses the same position rule as getIpRepeatedMsg but compares only port numbers; the IPs play
     * no part here.
     */
    private String getPortRepeatedMsg(StructPathObject srcPath,
            StructPathObject destPath, int pos) {
        int srcPort = ((StructServerSocket) srcPath.getSocketPath().getServerSockets().get(
                pos)).getPort();
        int destPort = ((StructServerSocket) destPath.getSocketPath().getServerSockets().get(
                pos)).getPort();
        if (srcPort == destPort) {
            return " [Port:" + srcPort + "] "
                    + GuiLanguage.msg_box_port_repeat_when_create_path.tag_s;
        }
        return null;
    }

    /**
     * Serial counterpart of getIpPortRepeatedMsg: it compares device numbers on the active side,
     * then the standby side, against each other serial path, skipping the edited row on Modify.
     * rs232No and preRS232Name depend on osType, so initData must have set it.
     */
    private String getComRepeatedMsg(StructPathObject path, boolean isModify) {
        char rs232No = SysTools.getRS232No(osType);
        String preRS232Name = SysTools.getPreRS232Name(osType);
        for (int i = 0; i < pathCount; i++) {
            StructPathObject elem = pathList.get(i);
            if (!elem.IsSocketType()) {
                if (isModify && tbHtb.getSelectedRow() == i) {
                    continue;
                }
                String msg = getComPortRepeatedMsg(elem, path, 0, rs232No);
                if (msg != null) {
                    return actSrv.getServerName() + "'s "
                            + preRS232Name + msg;
                }

                msg = getComPortRepeatedMsg(elem, path, 1, rs232No);
                if (msg != null) {
                    return stdSrv.getServerName() + "'s "
                            + preRS232Name + msg;
                }
            }
        }

        return null;
    }

    /**
     * pos indexes the ports array of the serial path, with 0 for the active side and 1 for the
     * standby side.
     */
    private String getComPortRepeatedMsg(StructPathObject srcPath,
            StructPathObject destPath, int pos, int rs232No) {
        int srcPort = srcPath.getSerialPath().getPorts()[pos];
        int destPort = destPath.getSerialPath().getPorts()[pos];
        if (srcPort == destPort) {
            return rs232No
                    + srcPort
                    + " "
                    + GuiLanguage.msg_box_device_is_used_when_create_path.tag_s;
        }
        return null;
    }

    /**
     * Routes the three buttons by the identity of the event source; any other source is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();

        if (obj == btnAdd)
            doAdd();
        else if (obj == btnModify)
            doModify();
        else if (obj == btnDel)
            doDelete();
    }

    /**
     * Every change of table selection refreshes which buttons are enabled.
     */
    public void valueChanged(ListSelectionEvent e) {
        setButtonEnableState();

    }

    private void doAdd() {
        // The table row count equals pathCount, so this caps the number of paths at
        // MAX_PATH_COUNT.
        if (tbDataModel.getRowCount() >= MAX_PATH_COUNT) {
            Dlg
                    .showMessage(
                            this,
                            GuiLanguage.msg_box_path_must_less_than_three,
                            JOptionPane.ERROR_MESSAGE,
                            GuiLanguage.msgbox_title_error,
                            JOptionPane.OK_OPTION);

            return;
        }
        showHeartbeatDialog(null);
    }

    /**
     * Looks the path up by the name shown in column 0 of the selected row, which relies on names
     * being unique; if there is no selection or no match, nothing happens.
     */
    private void doModify() {
        int selRow = tbHtb.getSelectedRow();
        if (-1 == selRow)
            return;

        String pathName = tbHtb.getValueAt(selRow, 0).toString();

        StructPathObject path = queryPathByName(pathName);
        if (null == path)
            return;

        showHeartbeatDialog(path);

    }

    /**
     * A null path means Add, and the dialog starts from an empty StructPathObject. Otherwise the
     * path's type decides whether the dialog is filled for socket or serial editing with the
     * existing path. Both servers' IO ids are passed in every case.
     */
    private void showHeartbeatDialog(StructPathObject path) {
        DlgCreateHBT dlgCHB = new DlgCreateHBT(this, true, osType);
        if (null == path) {
            dlgCHB.initial(-1, actSrv.get_server_io_id(), stdSrv
                    .get_server_io_id(), null, null, new StructPathObject());
        } 
        else if (path.getBase().IsSocketType()) {
            dlgCHB.initialSocket(-1, actSrv.get_server_io_id(),
                    stdSrv.get_server_io_id(), path,
                    (byte) 0);
        } else {
            dlgCHB.initialRS232(-1, actSrv.get_server_io_id(), stdSrv
                    .get_server_io_id(), path, (byte) 0);
        }

        RoseTools.toCenter(dlgCHB);
        dlgCHB.setVisible(true);
    }

    /**
     * Removes the same index from the table model and from pathList so the two stay parallel, then
     * lowers pathCount and refreshes the buttons.
     */
    private void doDelete() {
        int selRow = tbHtb.getSelectedRow();
        if (-1 == selRow)
            return;

        for (int i = pathCount - 1; i >= 0; i--) {
            if (i == selRow) {
                tbDataModel.removeRow(selRow);
                pathList.remove(i);
                break;
            }
        }
        pathCount--;
        setButtonEnableState();
    }

    /**
     * Linear search that returns the first path whose name equals name; name must be non-null
     * because equals is called on it.
     */
    private StructPathObject queryPathByName(String name) {
        StructPathObject path = null;
        Iterator<StructPathObject> iter = pathList.iterator();
        while (iter.hasNext()) {
            path = (StructPathObject) iter.next();
            if (name.equals(path.GetName())) {
                return path;
            }
        }
        return null;
    }

    /**
     * Modify needs exactly one selected row. Delete is enabled for any selection, though doDelete
     * acts only on getSelectedRow, the lowest selected index.
     */
    private void setButtonEnableState() {
        int rowCount = tbHtb.getSelectedRowCount();
        
        btnModify.setEnabled(rowCount == 1);
        btnDel.setEnabled(rowCount > 0);

    }

    public String getStepTitle() {
        return GuiLanguageTools
                .getResource("LB_TITLE_PANEL_CREATE_PRIVATE_NET");
    }

    public String getStepName() {
        return GuiLanguageTools
                .getResource("LB_TITLE_PANEL_CREATE_PRIVATE_NET");
    }

    public String getHelpPageName(Object arg) {
        return null;
    }

    /**
     * Appends a row and a list entry at index pathCount-1, filling the four columns in header
     * order: name, "Socket" or "RS232", interval and max miss. No validation or limit check runs
     * here, and the result is always true.
     */
    public boolean addPrivateNetPath(StructPathObject pathObj) {

        pathCount++;
        tbDataModel.setRowCount(pathCount);

        tbDataModel.setValueAt(pathObj.GetName(), pathCount - 1, 0);
        if(pathObj.getBase().IsSocketType()){
        	tbDataModel.setValueAt("Socket", pathCount - 1, 1);
        }else{
        	tbDataModel.setValueAt("RS232", pathCount - 1, 1);
        }
        
        tbDataModel.setValueAt(pathObj.getBase().getInterval(), pathCount - 1, 2);
        tbDataModel.setValueAt(pathObj.getBase().getMaxMiss(), pathCount - 1, 3);

        pathList.add(pathObj);
        return true;

    }

    /**
     * Rewrites only the cells of the currently selected row, in the same column order as
     * addPrivateNetPath; pathList is not changed here, and a row must be selected.
     */
    public boolean modifyPrivateNetPath(StructPathObject pathObj) {
        int selRow = tbHtb.getSelectedRow();
        tbDataModel.setValueAt(pathObj.GetName(), selRow, 0);
        if(pathObj.getBase().IsSocketType()){
        	tbDataModel.setValueAt("Socket", selRow, 1);
        }else{
        	tbDataModel.setValueAt("RS232", selRow, 1);
        }
        
        tbDataModel.setValueAt(pathObj.getBase().getInterval(), selRow, 2);
        tbDataModel.setValueAt(pathObj.getBase().getMaxMiss(), selRow, 3);

        return true;
    }

    public int getPrivateNetPathCount() {
        return pathCount;
    }

    /**
     * Places the description in grid row 1 across three columns, the table in row 2 taking all
     * extra space, and the button box in row 3 aligned right. The model gets the four columns that
     * addPrivateNetPath fills. The final setButtonEnableState disables Modify and Delete while
     * nothing is selected.
     */
    private void putComponent() {
        this.setLayout(new BorderLayout());
        this.add(pnl, BorderLayout.CENTER);

        pnl.setLayout(new GridBagLayout());

        plButtonBox.setLayout(new GridBagLayout());
        plTabelBox.setLayout(new GridBagLayout());

        plTabelBox.setBorder(new TitledBorder(BorderFactory
                .createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "Active IP"));

        pnl.add(taDes, new GridBagConstraints(0, 1, 3, 1, 1.0d, 0.0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        pnl.add(spBox, new GridBagConstraints(0, 2, 1, 1, 1.0d, 1.0d,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        pnl.add(plButtonBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));

        plButtonBox.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));

        plButtonBox.add(btnModify, new GridBagConstraints(1, 0, 1, 1, 0.0d,
                0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));

        plButtonBox.add(btnDel, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));

        tbDataModel.setColumnCount(4);
        tbDataModel.setColumnIdentifiers(new Object[] {
        		GuiLanguageTools.getResource("LB_TABLE_HEADER_1"),
        		GuiLanguageTools.getResource("LB_TABLE_HEADER_2"),
        		GuiLanguageTools.getResource("LB_TABLE_HEADER_3"),
        		GuiLanguageTools.getResource("LB_TABLE_HEADER_4")
        		});
        tbHtb.setModel(tbDataModel);
        ListSelectionModel lsm = tbHtb.getSelectionModel();
        lsm.addListSelectionListener(this);

        spBox.setOpaque(true);
        spBox.setViewportView(tbHtb);
        spBox.setPreferredSize(new Dimension(200, 300));
        spBox.setBorder(BorderFactory.createLoweredBevelBorder());

        btnAdd.setMnemonic('A');
        btnModify.setMnemonic('M');
        btnDel.setMnemonic('D');
        btnAdd.addActionListener(this);
        btnDel.addActionListener(this);
        btnModify.addActionListener(this);

        setButtonEnableState();
    }

    /**
     * Each pair binds a component to a language resource key, and GuiLanguageTools supplies the
     * texts from those keys.
     */
    private void initMultiLanguage() {
    	
        Object[][] list = new Object[][] {
                { taDes, "EP_TIP_PANEL_CREATE_PRIVATE_NET" },
                { btnAdd, "BTN_ADD", }, { btnModify, "BTN_MODIFY", },
                { btnDel, "BTN_DEL", }, };
        GuiLanguageTools.installMultiLanguage(list);
    }

}
