/*
 * Swing panel that shows, edits and commits Hbt entries and tcpcom link groups for a set of
 * servers in one table, where column 0 holds the row kind and each further column one server.
 * initialize or initializeForBind fills the server lists, queries each server (command 181 for
 * link groups, command 61706 for Hbt groups), merges the replies into rows and keeps them as the
 * old state. The Add, Modify and Delete buttons edit rows through DlgSrvNetTopologyIP_new and mark
 * the changes. commit first sends each host its Hbt group list (command 61704), then sends link
 * group lists to servers on worker threads (command 180).
 */
package panel;

import com.rose.util.RoseString;

import dialog.Dlg;
import dialog.DlgSrvNetTopologyIP_new;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import network.SocketAddr;

import rose.base.InterfaceHbtHost;
import rose.hbt.struct.StructCmd;
import rose.hbt.struct.StructGuid;
import rose.hbt.struct.StructHbtDataSerial;
import rose.hbt.struct.StructHbtDataSocket;
import rose.hbt.struct.StructHbtDataSocketDNAT;
import rose.hbt.struct.StructHbtInfo;
import rose.hbt.struct.StructHbtInfoGroup;
import rose.hbt.struct.StructHbtInfoGroupList;
import rose.hbt.struct.StructHostInfo;
import rose.hbt.struct.StructIpAddr;
import rose.hbt.util.HbtConst;
import rose.hbt.util.HbtLanguage;

import rseStruct.RseStructByte;

import server.HbtHostServer;
import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructHbt;
import struct.StructHbtList;
import struct.StructHbtNode;
import struct.StructNetworkNic;
import struct.StructResBase;
import struct.StructRsbGUID;
import struct.tcpcom.struct_tcpcom_link_group;
import struct.tcpcom.struct_tcpcom_link_group_list;
import struct.tcpcom.struct_tcpcom_link_node;

import sun.swing.table.DefaultTableCellHeaderRenderer;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseTools;

import wizard.backuprestore.ex.BackupUnitObject;

public class PanelAllSrvsNetTopology_new extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Placeholder title; the constructor calls initMultiLanguage, which replaces it with a
     * localized resource string.
     */
    private TitledBorder     titleBorder      = new TitledBorder("\u5fc3\u8df3\u548c\u6570\u636e\u94fe\u8def");

    private JScrollPane scrollPanel = new JScrollPane();

    private JTable     tbNetTopology = new JTable();
    private DefaultTableModel tableModel = new DefaultTableModel();

    private JPanel  pnlBtn    = new JPanel();
    /**
     * These texts are replaced in initMultiLanguage; the letter in parentheses is kept there to
     * match each mnemonic set in putComponent.
     */
    private JButton btnAdd    = new JButton("\u65b0\u589e(A)");
    private JButton btnModify = new JButton("\u4fee\u6539(M)");
    private JButton btnDelete = new JButton("\u5220\u9664(D)");

    /**
     * Every server known to the panel: the m_slnSrvList servers first and in their given order,
     * then the other passed servers deduplicated by host id, then placeholders added by
     * dealNotInServerManagerHost. Position i here is position i in m_hostList, m_hostInfoList and
     * m_oldHbtList, and column i+1 in the table.
     */
    private ArrayList<IOServer> m_allSrvList = new ArrayList<IOServer>();
    /**
     * Servers whose link and Hbt configuration is queried and committed; its size is also the
     * number of named columns that follow column 0.
     */
    private ArrayList<IOServer> m_slnSrvList = new ArrayList<IOServer>();
    /**
     * Link groups removed from the table since the last fully successful commitlink;
     * getSrvWillSendLinkGroupList turns each into an entry that carries only the group guid.
     */
    private ArrayList<struct_tcpcom_link_group> m_delLinkGroupList = new ArrayList<struct_tcpcom_link_group>();
    /**
     * Host id to the whole link group list that host returned in buildLinkData; a host gets an
     * entry only when at least one of its groups passed the show-type filter.
     */
    HashMap<String, struct_tcpcom_link_group_list> m_oldAllSlnHostLinkGroupHashMap = new HashMap<String, struct_tcpcom_link_group_list>();
    /**
     * Filter for local, remote, replication or all groups, applied when servers are queried, when
     * link lists are exported and when the table is rendered.
     */
    public EnumHbtLinkshowType m_showLRType = EnumHbtLinkshowType.showType_local; 
    /**
     * tag_s holds the localized label of the aggregate column; the renderer recognises that column
     * by comparing column names with it.
     */
    private RoseObject mulLangOtherHostObj = new RoseObject();
    /**
     * Set only by initializeForBind; in this mode link data is neither read nor committed, Hbt
     * lists come from m_AllHbtMapForBind when cached, and some groups are hidden from the table.
     */
    private boolean m_bForBind = false;
    /**
     * Threshold compared with group sizes and with the m_slnSrvList size in
     * addAHbtListToTableWithGuid to decide which groups are hidden in bind mode.
     */
    private int m_bHideHbtSrvCnt = 0;
    
    /**
     * When true, header column 1 is painted orange and isExsitHbt ignores the first solution
     * column.
     */
    private boolean m_bFirstSlnServerReplace = false;
    /**
     * Lowered to false when a host's Hbt query fails or the host is offline; buildLinkData lowers
     * allLinkCmdSuccessed the same way.
     */
    private boolean allHbtCmdSuccessed = true;
    private boolean allLinkCmdSuccessed = true;
    
    private boolean isNeedShowReplace = false;
    
    /**
     * Wrappers of m_allSrvList in the same order, rebuilt by buildHbtData; they run the Hbt
     * commands for each host.
     */
    private ArrayList<HbtHostServer> m_hostList = new ArrayList<HbtHostServer>();
    /**
     * Per-host name, guid, online-and-logged-on flag and address list, parallel to m_hostList;
     * cells and the header renderer read it by column - 1.
     */
    private Vector<StructHostInfo> m_hostInfoList = new Vector<StructHostInfo>();
    /**
     * Cache of Hbt group lists by server io id; initialize does not clear it, so a
     * re-initialization in bind mode reuses the earlier replies instead of querying again.
     */
    private HashMap<Integer, StructHbtInfoGroupList> m_AllHbtMapForBind = new HashMap<Integer, StructHbtInfoGroupList>();
    /**
     * Hbt group list each host held when the table was built, one entry per host even when empty,
     * so index i matches column i+1; commitHbt replaces entries with what it sent.
     */
    private Vector<StructHbtInfoGroupList> m_oldHbtList = new Vector<StructHbtInfoGroupList>();
    /**
     * Groups hidden from the table in bind mode, each remembering its owning server;
     * dealBindHideHbt folds them back into that server's command.
     */
    private Vector<StructHbtInfoGroup> m_oldHideHbtList = new Vector<StructHbtInfoGroup>();
    /**
     * Set when any Hbt or link command was actually sent; reported by isExecutedCmd.
     */
    private boolean m_executedCmd = false;
    /**
     * Configuration used to prefill rows when the servers report none: hbtsCfg for Hbt rows,
     * linksCfg for link rows, and dataCfg maps configured host ids to current ones.
     */
    private StructHbtList hbtsCfg = null;
    private struct_tcpcom_link_group_list linksCfg = null;
    private BackupUnitObject dataCfg = null;
    private StructResBase.JobMode appMode;
    private Window parent;
 

    /**
     * Linear search of m_allSrvList by the host id from each server's system info; a null or empty
     * id returns null at once, and the lock on the list guards the scan.
     */
    public IOServer _find_server_by_hostid_onlyForHbtTcpCom(String hostid)
    {
        if (hostid == null || hostid.equals("")) {
            return null;
        }
        synchronized (m_allSrvList) {
            for (int i = 0; i < m_allSrvList.size(); i++) {
                IOServer server = m_allSrvList.get(i);
                if (hostid.equals(server.get_model().getServerHostIdFromSysInfo())) {
                    return server;
                }
            }
            return null;
        }
    }
    
    /**
     * Builds the layout, then attaches listeners, then localizes the texts; the parent window
     * becomes the owner of the edit dialogs.
     */
    public PanelAllSrvsNetTopology_new(Window parent)
    {
        this.parent = parent;
        putComponent();
        initListener();
        initMultiLanguage();
    }

    /**
     * Lays out the table on the left and a column of three buttons on the right, then disables
     * Modify and Delete because nothing is selected yet.
     */
    private void putComponent()
    {
        this.setBorder(titleBorder);

        scrollPanel.getViewport().setBackground(Color.white);
        scrollPanel.getViewport().setView(tbNetTopology);
        // A zero preferred size lets the grid bag weights alone decide how much room the scroll
        // pane gets.
        scrollPanel.setPreferredSize(new Dimension(0, 0));

        tbNetTopology.setRowHeight(20);
        tbNetTopology.setModel(tableModel);
        tbNetTopology.setDefaultRenderer(Object.class, new MyTableCellRender());
        // With no default editor for Object cells the table cannot be edited in place; every
        // change goes through the dialog.
        tbNetTopology.setDefaultEditor(Object.class, null);
        tbNetTopology.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tbNetTopology.getTableHeader().setReorderingAllowed(false);
        // The header renderer recolors server columns: column 1 orange when the first solution
        // server is being replaced, black otherwise, and red for a solution column whose host is
        // not online and logged on.
        tbNetTopology.getTableHeader().setDefaultRenderer(new DefaultTableCellHeaderRenderer()
        {
            private static final long serialVersionUID = 1L;
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                    boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (column > 0) {
                    if (m_bFirstSlnServerReplace && 1 == column) {
                        this.setForeground(new Color(255, 128, 10));
                    }
                    else {
                        this.setForeground(Color.black);
                    }
                    
                    // Guards keep the lookup inside m_hostInfoList and limit red to solution
                    // columns; with 2 solution servers, column 3 (the aggregate column) is never
                    // painted red here.
                    if (m_hostInfoList.size() >= column && !m_hostInfoList.get(column - 1).bOnlineLogon && 
                            column <= m_slnSrvList.size()) {
                        this.setForeground(Color.red);
                    }
                }
                return this;
            }
        });

        btnAdd.setMnemonic('A');
        btnAdd.setMaximumSize(new Dimension(200, 25));
        btnAdd.setMinimumSize(new Dimension(78, 22));
        btnAdd.setPreferredSize(new Dimension(78, 22));

        btnModify.setMnemonic('M');
        btnModify.setMaximumSize(new Dimension(200, 25));
        btnModify.setMinimumSize(new Dimension(78, 22));
        btnModify.setPreferredSize(new Dimension(78, 22));

        btnDelete.setMnemonic('D');
        btnDelete.setMaximumSize(new Dimension(200, 25));
        btnDelete.setMinimumSize(new Dimension(78, 22));
        btnDelete.setPreferredSize(new Dimension(78, 22));

        pnlBtn.setLayout(new GridBagLayout());
        pnlBtn.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 0.0f, 0.0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
        pnlBtn.add(btnModify, new GridBagConstraints(0, 1, 1, 1, 0.0f, 0.0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
        pnlBtn.add(btnDelete, new GridBagConstraints(0, 2, 1, 1, 0.0f, 0.0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
        // An empty panel with vertical weight 1 takes the spare height and keeps the three buttons
        // at the top.
        pnlBtn.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 0.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(3, 3, 3, 3), 0, 0));

        this.setLayout(new GridBagLayout());
        this.add(scrollPanel, new GridBagConstraints(0, 0, 1, 1, 1.0f, 1.0f, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        this.add(pnlBtn, new GridBagConstraints(1, 0, 1, 1, 0.0f, 1.0f, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(3, 3, 3, 3), 0, 0));

        adjustBtn();
    }
    
    public void initMultiLanguage()
    {
        // The title depends on RoseConst.isSupportJobConnect; the button texts keep the mnemonic
        // letter in parentheses.
        titleBorder.setTitle(RoseConst.isSupportJobConnect ? GuiLanguageTools.getResource("TXT_NET_AND_HBT" ) : GuiLanguageTools.getResource("STR_HTB_INFO" ));

        btnAdd.setText(GuiLanguageTools.getResource("TXT_ADD_LINK" ) + "(A)");
        btnDelete.setText(GuiLanguageTools.getResource("TXT_DELETE_LINK" ) + "(D)");
        btnModify.setText(GuiLanguageTools.getResource("TXT_MODIFY_LINK" ) + "(M)");

        mulLangOtherHostObj.tag_s = GuiLanguageTools.getResource("TXT_OTHER_HOST" );
    }

    public void setParent(Window parent){
        this.parent = parent;
    }
    
    /**
     * One action listener serves all three buttons by checking the event source; selection changes
     * refresh button state and a double click opens Modify.
     */
    private void initListener()
    {
        MyActionListener actionListener = new MyActionListener();
        btnAdd.addActionListener(actionListener);
        btnModify.addActionListener(actionListener);
        btnDelete.addActionListener(actionListener);

        MyTableSelectListener tbSelectListenrt = new MyTableSelectListener();
        tbNetTopology.getSelectionModel().addListSelectionListener(tbSelectListenrt);

        MyMouseClickedListener mouseListener = new MyMouseClickedListener();
        tbNetTopology.addMouseListener(mouseListener);
    }

    /**
     * Opens the dialog for a new entry; it can yield a link row, an Hbt row or both, and adds them
     * to the table without sending anything until commit.
     */
    private void btnAdd_actionPerformed()
    {
        DlgSrvNetTopologyIP_new dlgNetIP = new DlgSrvNetTopologyIP_new(parent);
        // In remote-data replication mode, or when replication groups are shown, the dialog offers
        // link configuration only.
        if ((RoseConst.isSupportRepMode && appMode == StructResBase.JobMode.MODE_REMOTE_DATA) || m_showLRType.isShowRep())
        {
            dlgNetIP.setOnlyLinkConf(true);
        }
        dlgNetIP.initializeForNew(this, m_allSrvList, m_slnSrvList, m_showLRType);
        RoseTools.toCenter(dlgNetIP);
        dlgNetIP.setVisible(true);
        if (!dlgNetIP.isCancel())
        {
            if(dlgNetIP.selectLink()){
                // A new link group gets a fresh guid; extend holds the group and tag_o a clone,
                // and tag_b = true marks the row as changed so commitlink sends it to every server
                // whose host appears in its nodes.
                struct_tcpcom_link_group linkGroup = new struct_tcpcom_link_group();
                StructRsbGUID guid = new StructRsbGUID();
                guid.setGuid( RoseTools.createGuid());
                linkGroup.setGuid(guid);
                dlgNetIP.fillSrvsNetIP(linkGroup);
                RoseObject tableValue = new RoseObject();
                tableValue.tag_b = true;
                tableValue.extend = linkGroup;
                tableValue.tag_o = linkGroup.clone();

                tableModel.addRow(new Object[] { tableValue });
            }
            if(dlgNetIP.selectHbt()){
                //Hbt table row
                HbtData[] newRowHbt = getNewRowData();
                dlgNetIP.getHbtAddData(newRowHbt);
                tableModel.addRow(newRowHbt);
            }
        }
    }

    /**
     * Edits the selected row; link rows are edited in place and compared with the servers' copies,
     * Hbt rows are rebuilt through the dialog and put back at the same position.
     */
    private void btnModify_actionPerformed()
    {
        // When a host involved in the row is not online, not logged on or unknown, the user must
        // confirm before the edit continues.
        boolean bSlnSrvAllOnlineAndLogon = isSlnSrvAllOnlineAndLogon();
        if (!bSlnSrvAllOnlineAndLogon)
        {
            if (Dlg.showConfirm(this,GuiLanguage.msg_box_exist_not_online_or_unlogin_server, 
                                0, GuiLanguage.msgbox_title_query, 3, 0) != 0)
            {
                return;
            }
        }

        // Modify is enabled only while a row is selected, so selectRow is not -1 here; the
        // double-click path also checks that the button is enabled.
        int selectRow = tbNetTopology.getSelectedRow();
        Object obj = tbNetTopology.getValueAt(selectRow, 0);
        if ( obj instanceof RoseObject )
        {
            RoseObject selTableValue = (RoseObject) obj;
            DlgSrvNetTopologyIP_new dlgNetIP = new DlgSrvNetTopologyIP_new(parent);
            dlgNetIP.setHbtData(false);
            dlgNetIP.setNeedShowReplace(isNeedShowReplace);
            // The dialog edits the tag_o group object itself, so the row already holds the new
            // values before setValueAt.
            struct_tcpcom_link_group modifyLingGoup = (struct_tcpcom_link_group)selTableValue.tag_o;
            dlgNetIP.initializeForModifyLink(this, modifyLingGoup, m_allSrvList, m_slnSrvList);
            RoseTools.toCenter(dlgNetIP);
            dlgNetIP.setVisible(true);
            if (!dlgNetIP.isCancel())
            {
                dlgNetIP.fillSrvsNetIP(modifyLingGoup);
                if ( null != selTableValue.extend )
                {
                    struct_tcpcom_link_group oldLinkGroup = (struct_tcpcom_link_group)selTableValue.extend;
                    // The edited group is compared with every copy the servers returned for the
                    // same guid, or with extend when no server holds it; any difference sets
                    // tag_b, and nothing here clears it again.
                    Vector<struct_tcpcom_link_group> vecLinkGrp = getOldLinkGrpList(modifyLingGoup.getGroupGuid());
                    if ( vecLinkGrp.isEmpty() )
                    {
                        if ( !oldLinkGroup.compare(modifyLingGoup) )
                        {
                            selTableValue.tag_b = true;
                        }
                    }
                    else
                    {
                        for ( int i=0; i < vecLinkGrp.size(); i++ )
                        {
                            if ( !vecLinkGrp.get(i).compare(modifyLingGoup) )
                            {
                                selTableValue.tag_b = true;
                                break;
                            }
                        }
                    }
                }
                selTableValue.tag_o = modifyLingGoup;
                tableModel.setValueAt(selTableValue,selectRow,0);
                tbNetTopology.repaint();
            }
        }
        else if ( obj instanceof HbtData)
        {
            DlgSrvNetTopologyIP_new dlgNetIP = new DlgSrvNetTopologyIP_new(parent);
            // Copies the whole row, type cell included, so the dialog sees every host's current
            // value.
            int tbColCnt = tableModel.getColumnCount();
            HbtData[] hbtDataList = new HbtData[tbColCnt];
            for ( int i=0; i < tbColCnt; i++ )
            {
                hbtDataList[i] = (HbtData) tbNetTopology.getValueAt(selectRow, i);
            }
            
            dlgNetIP.setNeedShowReplace(isNeedShowReplace);
            dlgNetIP.initializeForModifyHbt(this, hbtDataList, m_allSrvList, m_slnSrvList);
            RoseTools.toCenter(dlgNetIP);
            dlgNetIP.setVisible(true);
            if (!dlgNetIP.isCancel())
            {
                HbtData[] newHbtDataList = getNewRowData();
                dlgNetIP.getHbtAddData(newHbtDataList);
                
                // The row is rebuilt from new cells but keeps the old rowGuid, so commitHbt treats
                // it as the same group instead of deleting and recreating it.
                tableModel.removeRow(selectRow);
                newHbtDataList[0].rowGuid = hbtDataList[0].rowGuid;
                tableModel.insertRow(selectRow, newHbtDataList);
                tbNetTopology.repaint();
            }
        }
    }

    /**
     * Removes the selected row after the same confirmation as Modify; a link row's extend group is
     * queued in m_delLinkGroupList so commitlink can notify its hosts, while a removed Hbt row is
     * detected by commitHbt when it compares old and new lists.
     */
    private void btnDelete_actionPerformed()
    {
        boolean bSlnSrvAllOnlineAndLogon = isSlnSrvAllOnlineAndLogon();
        if (!bSlnSrvAllOnlineAndLogon)
        {
            if (Dlg.showConfirm(this,GuiLanguage.msg_box_exist_not_online_or_unlogin_server, 0,GuiLanguage.msgbox_title_query,3,0) != 0)
            {
                return;
            }
        }

        int selectRow = tbNetTopology.getSelectedRow();
        Object obj = tbNetTopology.getValueAt(selectRow, 0);
        if ( obj instanceof RoseObject)
        {
            RoseObject tableValue = (RoseObject)obj;
            if (tableValue.extend != null)
            {
                m_delLinkGroupList.add((struct_tcpcom_link_group) tableValue.extend);
            }
        }
        
        tableModel.removeRow(selectRow);
        adjustBtn();
    }

    /**
     * Returns true when nothing is selected; otherwise checks the hosts of the selected row. For
     * an Hbt row each filled cell's host must be online and logged on, and every target of the
     * same group in that column's old list must be one of m_allSrvList. For a link row each node's
     * server must be known to RoseSys and, when its guid is in m_hostInfoList, online and logged
     * on.
     */
    private boolean isSlnSrvAllOnlineAndLogon()
    {
        int selectRow = tbNetTopology.getSelectedRow();
        boolean bSelRowSlnSrvAllOnlineAndLogon = true;
        if (selectRow >= 0)
        {
            int clmCnt = tbNetTopology.getColumnCount();
            Object tmpObj = tbNetTopology.getValueAt(selectRow, 0);
            if (tmpObj instanceof HbtData){
                StructGuid grpGuid = ((HbtData)tmpObj).rowGuid;
                for( int i = 1; i < clmCnt; i++ )
                {
                    HbtData hbtData = (HbtData)tbNetTopology.getValueAt(selectRow,i);
                    // A cell with a value whose host is offline ends the column scan at once with
                    // false.
                    if (!HbtConst.isNull(hbtData.getString()) && !m_hostInfoList.get(i-1).bOnlineLogon){
                        bSelRowSlnSrvAllOnlineAndLogon = false;
                        break;
                    }
                    // Entries belong to this row when their m_grpHost equals the row guid; a
                    // target host not found among m_allSrvList guids makes the row fail.
                    StructHbtInfoGroupList aHbtInfoGrpList = m_oldHbtList.get(i-1);
                    for (StructHbtInfoGroup aHbtInfoGrp : aHbtInfoGrpList.grpList){
                        StructHbtInfo[] hbtInfoList = aHbtInfoGrp.m_list;
                        if (hbtInfoList != null){
                            for( int j = 0; j < hbtInfoList.length; j++ ){
                                if (hbtInfoList[j] != null && (hbtInfoList[j].m_grpHost).equals(grpGuid)){
                                    boolean bfindSrvInCtrlCenter = false;
                                    for (IOServer aSrv : m_allSrvList){
                                        if (hbtInfoList[j].m_tgtHost.equals(new StructGuid(aSrv.getRsbGuid().getGuid()))){
                                            bfindSrvInCtrlCenter = true;
                                            break;
                                        }
                                    }
                                    
                                    if (!bfindSrvInCtrlCenter){
                                        bSelRowSlnSrvAllOnlineAndLogon = false;
                                        break;
                                    }
                                }
                            } 
                        }
                    }
                }
            }else{
                // Link rows read the edited group in tag_o when present, else the original in
                // extend.
                RoseObject tableValue = (RoseObject)tmpObj;
                struct_tcpcom_link_group linkGroup = null;
                if (tableValue.tag_o != null){
                    linkGroup = (struct_tcpcom_link_group)tableValue.tag_o;
                }else {
                    linkGroup = (struct_tcpcom_link_group)tableValue.extend;
                }
                
                ArrayList<struct_tcpcom_link_node> nodeList = linkGroup.getLinkNodeList();
                
                // Only nodes whose host id resolves to a server are matched against m_hostInfoList
                // by guid; the loop at 459 then rejects any node with no server at all.
                for ( struct_tcpcom_link_node node : nodeList )
                {
                    IOServer srv = RoseSys.getServerByHostId(node.getHostIdIn());
                    if ( null != srv )
                    {
                        for ( int k=0; k < m_hostInfoList.size(); k++ )
                        {
                            if ( m_hostInfoList.get(k).getGuid().equals(new StructGuid(srv.getRsbGuid().getGuid())) && 
                                    !m_hostInfoList.get(k).bOnlineLogon )
                            {
                                bSelRowSlnSrvAllOnlineAndLogon = false;
                                break;
                            }
                        }
                    }
                }
                
                for (struct_tcpcom_link_node node : nodeList){
                    IOServer srv = RoseSys.getServerByHostId(node.getHostIdIn());
                    if (srv == null){
                        bSelRowSlnSrvAllOnlineAndLogon = false;
                        break;
                    }
                }
            }
        }
        
        return bSelRowSlnSrvAllOnlineAndLogon;
    }
    
    /**
     * Modify and Delete follow the table selection; Add stays enabled.
     */
    private void adjustBtn()
    {
        int selectRow = tbNetTopology.getSelectedRow();

        btnModify.setEnabled(selectRow != -1);
        btnDelete.setEnabled(selectRow != -1);
    }

    /**
     * Selection events are ignored while the table is disabled, so setAllEnabled keeps the buttons
     * it set.
     */
    private void tbNetTopology_selectValueChanged()
    {
        if ( tbNetTopology.isEnabled() )
        {
            adjustBtn();
        }
    }

    /**
     * Clears the rows and sets one column per server plus the type column. With 2 solution servers
     * and 5 servers in all, the columns are type, server 0, server 1, the aggregate label for
     * server 2, then servers 3 and 4, and those last two are hidden.
     */
    private void buildTableHeader()
    {
        tableModel.setRowCount(0);

        Vector<String> identifiers = new Vector<String>(); // column header
        identifiers.add(HbtLanguage.hbtType.toString());

        int slnSrvCnt = m_slnSrvList.size();
        int allServerCnt = m_allSrvList.size();
        for (int i = 0; i < allServerCnt; i++)
        {
            if (i < slnSrvCnt)
            {
                String srvName = m_allSrvList.get(i).getServerName();
                identifiers.add(srvName);
            }
            else if (i == slnSrvCnt)
            {
                identifiers.add(mulLangOtherHostObj.tag_s);
            }
            else
            {
                String srvName = m_allSrvList.get(i).getServerName();
                identifiers.add(srvName);
            }
        }
        tableModel.setColumnIdentifiers(identifiers);
        
        // The type column is capped at 90 pixels; getColumn finds it by the identifier just set.
        TableColumn columnType = tbNetTopology.getColumn(identifiers.get(0));
        columnType.setMaxWidth(90);
        
        //Hide unnecessary column
        for (int i = slnSrvCnt + 2; i <= allServerCnt; i++)
        {
            // The loop covers columns slnSrvCnt + 2 up to allServerCnt; squeezing every width to
            // zero hides them while their cells stay in the model, so per-host row data and
            // commits still see every server.
            TableColumnModel columnModel = tbNetTopology.getColumnModel();
            TableColumn column = columnModel.getColumn(i);

            column.setMinWidth(0);
            column.setMaxWidth(0);
            column.setWidth(0);
            column.setPreferredWidth(0);
        }
    }

    /**
     * True when any server's old link group list has a group with this guid; a null guid gives
     * false.
     */
    private boolean checkOldLinkListEixstGrpGuid(StructRsbGUID linkGrpGuid){
        if (null == linkGrpGuid){
            return false;
        }
        
        Iterator iter = m_oldAllSlnHostLinkGroupHashMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            Object val = entry.getValue();
            if ( val instanceof struct_tcpcom_link_group_list )
            {
                struct_tcpcom_link_group_list grpList = (struct_tcpcom_link_group_list)val;
                for (int i = 0; i< grpList.getCount(); i++){
                    StructRsbGUID linkGuid = linkGrpGuid;
                    StructRsbGUID getGuid = grpList.getLinkGroupList().get(i).getGroupGuid();
                            
                    if (linkGuid.isEqual(getGuid)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * True when any host's old Hbt list has a group with this guid; a null guid gives false.
     */
    private boolean checkOldHbtListEixstGrpGuid(StructGuid hbtGrpGuid){
        if (null == hbtGrpGuid){
            return false;
        }
        
        for (int k = 0; k< m_oldHbtList.size(); k++){
            StructHbtInfoGroupList groupList = m_oldHbtList.get(k);
            for (int l = 0; l < groupList.grpCnt; l++){
                if (hbtGrpGuid.equals(groupList.grpList.get(l).hbtGuid)){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * True when the list read from this server's host id holds a group with the same guid; a
     * server with no entry in the map gives false.
     */
    private boolean checkAServerExistSpecifyLinkGrp(IOServer aServer, struct_tcpcom_link_group linkGroup)
    {
        String hostIdIn = aServer.get_host_id();
        boolean bFoundLinkInSpecifyServer = false;
        struct_tcpcom_link_group_list tmpLinkGroupList = m_oldAllSlnHostLinkGroupHashMap.get(hostIdIn) ;
        if ( tmpLinkGroupList != null )
        {
            for ( int k = 0; k < tmpLinkGroupList.getCount(); k++ )
            {
                struct_tcpcom_link_group tmpLinkGroup = tmpLinkGroupList.getLinkGroupList().get(k);
                if ( tmpLinkGroup.getGroupGuid().isEqual(linkGroup.getGroupGuid()) )
                {
                    bFoundLinkInSpecifyServer = true;
                    break;
                }
            }
        }
        return bFoundLinkInSpecifyServer;
    }

    /**
     * Queries each online solution server with command 181 and merges the groups by guid string.
     * Each group is cloned the first time its guid is seen; later copies add only nodes whose host
     * id is not yet present. Returns null in bind mode, where link data is not used.
     */
    private HashMap<String, struct_tcpcom_link_group> buildLinkData() {
        if (m_bForBind) {
            return null;
        }

        struct_tcpcom_link_group_list linkGroupList = null;
        ArrayList<struct_tcpcom_link_group> arrayLinkGroup = null;
        HashMap<String, struct_tcpcom_link_group> mergeLinkGroupHashMap = new HashMap<String, struct_tcpcom_link_group>(m_slnSrvList.size());
        // The old map is rebuilt from scratch because initilizeTable may call this twice when
        // placeholder hosts were added.
        m_oldAllSlnHostLinkGroupHashMap.clear();
        for (IOServer srv : m_slnSrvList) {
            PrServerCmdResult out = null;
            // An offline server is not queried; its null result counts as a failure at 648.
            if (srv.is_online()) {
                out = PrRawServerAsync.exec_server_cmd(181, null, true, srv, false);
            }

            if (null != out && !out.isFailed()) {
                linkGroupList = (struct_tcpcom_link_group_list) out.getObject();
                arrayLinkGroup = linkGroupList.getLinkGroupList();
                for (struct_tcpcom_link_group linkGroup : arrayLinkGroup) {
                    // Unless all or replication groups are shown, a group is kept only when its
                    // local flag matches the requested type; skipped groups never reach the map or
                    // the table.
                    if (!m_showLRType.isShowAll() && !m_showLRType.isShowRep() && (linkGroup.isLocal() != m_showLRType.isShowOnlyLocal())) {
                        continue;
                    }
                    // Records the answering server on the original group object; checkSlnLink uses
                    // this hostId to find the server's own copy.
                    linkGroup.hostId = srv.get_host_id();
                    
                    // Stores the complete reply list for the host, so the map may also hold groups
                    // the filter skipped.
                    m_oldAllSlnHostLinkGroupHashMap.put(linkGroup.hostId, linkGroupList);
                    
                    String guidStr = linkGroup.getGroupGuidStr();
                    struct_tcpcom_link_group tmpLinkGroup = mergeLinkGroupHashMap.get(guidStr);
                    if ( tmpLinkGroup == null )
                    {
                        mergeLinkGroupHashMap.put(guidStr, linkGroup.clone());
                    }
                    else
                    {
                        // Union by node host id: if server A returns group G with nodes for A and
                        // B, and server B returns G with nodes for B and C, the merged clone ends
                        // with nodes for A, B and C.
                        ArrayList<struct_tcpcom_link_node> linkNodeList1 = linkGroup.getLinkNodeList();
                        ArrayList<struct_tcpcom_link_node> linkNodeList2 = tmpLinkGroup.getLinkNodeList();
                        int k,c=0, size;
                        size = linkNodeList2.size();
                        for(c = 0; c < linkNodeList1.size(); c++ ) {
                            for( k = 0 ; k < size; k++ )
                            if ( RoseString.isEqual(linkNodeList1.get(c).getHostIdIn(), linkNodeList2.get(k).getHostIdIn()) )
                            {
                                break;
                            }
                            // k reaches size only when no existing node has the same host id, so
                            // only new hosts are appended.
                            if ( k >= size )
                            {
                                linkNodeList2.add(linkNodeList1.get(c));
                            }
                        }
                        
                        tmpLinkGroup.setLinkNodeList(linkNodeList2);
                    }
                }
            }else{
                allLinkCmdSuccessed = false;
            }
        }
        
        return mergeLinkGroupHashMap;
    }

    /**
     * Adds one row per merged group: tag_b false marks it unchanged, tag_o is a clone the dialog
     * can edit, extend keeps the merged group for comparison and deletion.
     */
    private void buildLinkTable(HashMap<String, struct_tcpcom_link_group> mergeLinkGroupHashMap) {
        if (m_bForBind) {
            return;
        }

        Iterator<struct_tcpcom_link_group> iteratorLinkGroup = mergeLinkGroupHashMap.values().iterator();
        while (iteratorLinkGroup.hasNext()) {
            RoseObject tableRowValue = new RoseObject();
            struct_tcpcom_link_group linkGroup = iteratorLinkGroup.next();
            tableRowValue.tag_b = false;
            tableRowValue.tag_o = linkGroup.clone();
            tableRowValue.extend = linkGroup;
            ArrayList<struct_tcpcom_link_node> arrayLinkNode = linkGroup.getLinkNodeList();
            tableRowValue.list = arrayLinkNode.toArray();
            tableModel.addRow(new Object[] { tableRowValue });
        }
    }

    /**
     * Collects every server's copy of the group with this guid from the old map; a null guid gives
     * an empty vector, as does a guid no server holds.
     */
    public Vector<struct_tcpcom_link_group> getOldLinkGrpList(StructRsbGUID linkGrpID)
    {
        Vector<struct_tcpcom_link_group> vecLinkGrp = new Vector<struct_tcpcom_link_group>();
        if (null == linkGrpID){
            return vecLinkGrp;
        }
        
        Iterator iter = m_oldAllSlnHostLinkGroupHashMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            Object val = entry.getValue();
            if ( val instanceof struct_tcpcom_link_group_list )
            {
                struct_tcpcom_link_group_list grpList = (struct_tcpcom_link_group_list)val;
                for ( int i=0; i < grpList.getCount(); i++ )
                {
                    if ( linkGrpID.isEqual(grpList.getLinkGroupList().get(i).getGroupGuid()))
                    {
                        vecLinkGrp.add(grpList.getLinkGroupList().get(i));
                    }
                }
            }
        }
        return vecLinkGrp;
    }

    /**
     * Decides whether this server's copy of a link group agrees with the others; the renderer
     * paints the cell red when it returns false. A group held by no server passes, one this server
     * lacks fails, and copies must agree on interval, max miss count and this server's own node.
     */
    public boolean checkSlnLink(IOServer ioServer,StructRsbGUID linkGrpID)
    {
        Vector<struct_tcpcom_link_group> vecLinkGrp = getOldLinkGrpList(linkGrpID);
        struct_tcpcom_link_group currentLinkGrp = null;
        if ( vecLinkGrp.isEmpty() ) return true;
        
        for ( int i=0; i < vecLinkGrp.size(); i++ )
        {
            if ( RoseString.isEqual(vecLinkGrp.get(i).hostId, ioServer.get_host_id()) )
            {
                currentLinkGrp = vecLinkGrp.get(i);
            }
        }
        
        // The server's own copy is found by the hostId that buildLinkData stamped on each group.
        if ( null == currentLinkGrp ) return false;
        
        // hostInList starts with the host ids of this server's own copy and grows with host ids
        // seen only in other servers' copies.
        Vector<String> hostInList = new Vector<String>();
        ArrayList<struct_tcpcom_link_node> nodeList1 = currentLinkGrp.getLinkNodeList();
        struct_tcpcom_link_node node2 = null,node1 = null;
        for ( int c = 0; c < nodeList1.size(); c++ )
        {
            hostInList.add(nodeList1.get(c).getHostIdIn());
            if ( RoseString.isEqual(ioServer.get_host_id(), nodeList1.get(c).getHostIdIn()) )
            {
                node1 = nodeList1.get(c);
            }
        }

        // When this server is not among its own copy's nodes the comparison is skipped and only
        // the size check at 767 runs.
        if ( null != node1 )
        {
            for ( int j=0; j < vecLinkGrp.size(); j++ )
            {
                if ( vecLinkGrp.get(j) != currentLinkGrp )
                {
                    if ( currentLinkGrp.nHbtInterval != vecLinkGrp.get(j).nHbtInterval ||
                            currentLinkGrp.nHbtMaxMissCnt != vecLinkGrp.get(j).nHbtMaxMissCnt )
                    {
                        return false;
                    }
                    
                    // A copy that also lists this server's node must describe it identically; a
                    // copy without that node is not judged on it.
                    node2 = getLinkNode(node1.getHostIdIn(), vecLinkGrp.get(j));
                    if ( null != node2 )
                    {
                        if ( !node1.compare(node2) )
                        {
                            return false;
                        }
                    }
                    
                    ArrayList<struct_tcpcom_link_node> nodeList2 = vecLinkGrp.get(j).getLinkNodeList();
                    for ( int c = 0; c < nodeList2.size(); c++ )
                    {
                        int k=0;
                        for( k=0; k < hostInList.size(); k++ )
                            if ( RoseString.isEqual(nodeList2.get(c).getHostIdIn(),hostInList.get(k)) )
                            {
                                break;
                            }
                        if ( k >= hostInList.size() )
                        {
                            hostInList.add(nodeList2.get(c).getHostIdIn());
                        }
                    }
                }
            }
        }

        // More distinct hosts than own nodes means another server knows a host this server lacks.
        // Example: own nodes A and B, another copy lists A, B and C, so 2 < 3 and the result is
        // false.
        if ( nodeList1.size() < hostInList.size() )
        {
            return false;
        }
        return true;
    }
    
    /**
     * Returns the first node of the group whose host id equals hostIn, or null.
     */
    private struct_tcpcom_link_node getLinkNode(String hostIn, struct_tcpcom_link_group linkGrp)
    {
        ArrayList<struct_tcpcom_link_node> nodeList = linkGrp.getLinkNodeList();
        for ( int i=0; i < nodeList.size(); i++ )
        {
            if ( RoseString.isEqual(nodeList.get(i).getHostIdIn(), hostIn) )
            {
                return nodeList.get(i);
            }
        }
        
        return null;
    }
    
    /**
     * Adds placeholder servers for hosts that appear as Hbt remote ends or link nodes but are not
     * in m_allSrvList, so they get their own columns. Placeholders are built from the remote
     * address with port 0 and appended at the end, after every existing column.
     */
    private void dealNotInServerManagerHost(){ 
        for (int i = 0; i< m_oldHbtList.size(); i++){
            StructHbtInfoGroupList hbtGroup = m_oldHbtList.get(i);
            for (int j = 0; j < hbtGroup.grpCnt; j++){
                StructHbtInfoGroup hbtGroupInfo = hbtGroup.grpList.get(j);
                for (int k = 0; k < hbtGroupInfo.m_count; k++){
                    StructHbtInfo hbtInfo = hbtGroupInfo.m_list[k];
                    boolean bfoundHostInAllSrvList = false; 
                    for (int m = 0; m < m_allSrvList.size(); m++){
                        IOServer aSrv = m_allSrvList.get(m);
                        StructGuid tmpGuid=new StructGuid(aSrv.getRsbGuid().getGuid());
                        // Hosts are matched by guid built from each server's resource guid against
                        // the Hbt entry's remote guid.
                        if (hbtInfo.getRemoteGuid().equals(tmpGuid)){
                            bfoundHostInAllSrvList = true;
                            break;
                        }
                    } 
                    
                    // Placeholders are appended during the scan, so a second entry naming the same
                    // remote host finds the first placeholder and adds no duplicate.
                    if (!bfoundHostInAllSrvList){
                        SocketAddr sa=new SocketAddr(hbtInfo.getRemoteString(),hbtInfo.getRemoteString(), 0);
                        IOServer newSrv = new IOServer(sa);
                        newSrv.set_host_id(util.RoseString.formatHbtHostGuid(hbtInfo.getRemoteGuid()));
                        newSrv.get_model().setVirtualMachine(false);
                        m_allSrvList.add(newSrv);
                    }
                }    
            }
        }
        
        // Link nodes are scanned only outside bind mode, because the old link map is not filled
        // there.
        if (!m_bForBind){
            Iterator<struct_tcpcom_link_group_list> iteratorLinkGroupList = m_oldAllSlnHostLinkGroupHashMap.values().iterator();
            while (iteratorLinkGroupList.hasNext())
            {
                struct_tcpcom_link_group_list linkGroupList = iteratorLinkGroupList.next();
                for (int i = 0; i < linkGroupList.getCount(); i++){
                    struct_tcpcom_link_group linkGroup = linkGroupList.getLinkGroupList().get(i);
                    // Local groups are skipped when remote ones are shown and the reverse, unless
                    // all are shown.
                    if (!m_showLRType.isShowAll() && (m_showLRType.isShowOnlyLocal() ^ linkGroup.isLocal())) {
                        continue;
                    }
                    
                    ArrayList<struct_tcpcom_link_node> arrayLinkNode = linkGroup.getLinkNodeList();
                    for (struct_tcpcom_link_node aLinkNode : arrayLinkNode){
                        boolean bfoundHostInAllSrvList = false; 
                        for (int m = 0; m < m_allSrvList.size(); m++){
                            IOServer aSrv = m_allSrvList.get(m);
                            StructGuid tmpGuid=new StructGuid(aSrv.getRsbGuid().getGuid());
                            util.RoseString.formatHbtHostGuid(tmpGuid);
                            // Link node host ids are compared as guids built from the string's
                            // bytes.
                            StructGuid tmpLinkHostGuid = new StructGuid(aLinkNode.getHostIdIn().getBytes());
                            if (tmpLinkHostGuid.equals(tmpGuid)){
                                bfoundHostInAllSrvList = true;
                                break;
                            }
                        } 
                        
                        if (!bfoundHostInAllSrvList){
                            SocketAddr sa=new SocketAddr(aLinkNode.getIpStr(),aLinkNode.getIpStr(), 0);
                            IOServer newSrv = new IOServer(sa);
                            newSrv.set_host_id(aLinkNode.getHostIdIn());
                            newSrv.get_model().setVirtualMachine(false);
                            m_allSrvList.add(newSrv);
                        }
                    }    
                }
            }
        }
    }
    
    /**
     * Builds the table in order: read links, read Hbt groups, add hosts no server list knows, then
     * header, link rows and Hbt rows. If placeholders were added both reads run again so the
     * parallel host lists and old Hbt list have an entry for every column.
     */
    private void initilizeTable()
    {
        HashMap<String, struct_tcpcom_link_group> mergeLinkGroupHashMap = buildLinkData();
        buildHbtData();
        if (!allHbtCmdSuccessed && !allLinkCmdSuccessed)
        {
        }
        
        // Comparing sizes is how the method learns whether dealNotInServerManagerHost appended
        // placeholders.
        int nOrgAllSrvSize = m_allSrvList.size();
        dealNotInServerManagerHost();
        
        if (nOrgAllSrvSize != m_allSrvList.size()) {
            mergeLinkGroupHashMap = buildLinkData();
            buildHbtData();
        }
        
        buildTableHeader();
        // The header build already cleared the rows; link rows go first, then Hbt rows, so link
        // rows stay at the top.
        tableModel.setRowCount(0);
        buildLinkTable(mergeLinkGroupHashMap);
        buildHbtTableList();
        
        // Configuration prefill runs only when dataCfg was set, and separately for Hbt and link
        // rows when the table has none of that kind.
        if (null != dataCfg)
        {
            if (!isExsitHbt())
            {
                initWithHbtConfig();
            }
            
            if (!isExsitLink())
            {
                initWithLinkConfig();
            }
        }
    }
    
    /**
     * Appends one row per configured Hbt entry; nothing is added when no Hbt configuration was set
     * or it is empty.
     */
    private void initWithHbtConfig()
    {
        List<HbtData[]> list = buildHbtRowDataWithConfig();
        if (null == list)
        {
            return;
        }
        
        for (HbtData[] newRow : list)
        {
            tableModel.addRow(newRow);
        }
    }
    
    /**
     * Appends one changed link row per configured group, with host ids mapped to current hosts and
     * a fresh guid, so commitlink will send them as new groups.
     */
    private void initWithLinkConfig()
    {
        if (null == linksCfg || null == linksCfg.getLinkGroupList() || linksCfg.getLinkGroupList().isEmpty())
        {
            return;
        }
        
        for (struct_tcpcom_link_group link : linksCfg.getLinkGroupList())
        {
            RoseObject tableValue = new RoseObject();
            StructRsbGUID guid = new StructRsbGUID();
            guid.setGuid( RoseTools.createGuid());
            struct_tcpcom_link_group linkData = buildLinkWithConfig(link);
            linkData.setGuid(guid);
            tableValue.tag_b = true;
            tableValue.extend = linkData;
            tableValue.tag_o = linkData.clone();
            tableModel.addRow(new Object[] { tableValue });
        }
    }
    
    /**
     * Appends exactly one group list to m_oldHbtList for this host, keeping index alignment with
     * m_hostList. Hosts outside m_slnSrvList get an empty list; solution hosts get the cached list
     * in bind mode or the reply to command 61706, filtered by show type.
     */
    private void getAHostHbtInfoAddToList(HbtHostServer host){
        StructCmd cmdHbt = new StructCmd(61706, host.getHbtData(), null);
        if (m_slnSrvList.contains(host.getIOServer()))
        {
            StructHbtInfoGroupList groupInMap = m_AllHbtMapForBind.get(host.getIOServer().get_server_io_id());
            // The cache is used only in bind mode; outside it every solution host is queried
            // again.
            if( null != groupInMap && m_bForBind ){
                StructHbtInfoGroupList tmpList = new StructHbtInfoGroupList();
                tmpList.grpCnt = groupInMap.grpCnt;
                if(groupInMap.grpCnt > 0)
                {
                    tmpList.grpList.addAll(groupInMap.grpList);
                }
                m_oldHbtList.add(tmpList);
                return;
            }
            else
            {
                RseStructByte out = new RseStructByte();
                int ret = -1;
                // ret stays -1 for an offline host, so it is treated like a failed command and
                // gets an empty list.
                if (host.getIOServer().is_online())
                {    
                    ret = host.executeCommand(cmdHbt, out);
                }
                
                StructHbtInfoGroupList list ;
                if (ret != 0){
                    allHbtCmdSuccessed = false;
                    list = new StructHbtInfoGroupList();
                    list.grpCnt = 0;
                    m_oldHbtList.add(list);
                }
                else
                {
                    StructHbtInfoGroupList grplist = new StructHbtInfoGroupList();
                    // The reply bytes are parsed into groups, then entries of the wrong local or
                    // remote kind are deleted unless all or replication groups are shown.
                    grplist.toObject(out);
                    
                    int tmpGrpCnt = grplist.grpCnt;
                    for (int nn = 0; nn < tmpGrpCnt; nn++){
                        StructHbtInfoGroup aGrp = grplist.grpList.get(nn);
                        for (int i = 0; i < aGrp.m_count; i++)
                        {
                            if (!m_showLRType.isShowAll() && !m_showLRType.isShowRep() &&
                                    null != aGrp.m_list[i] && aGrp.m_list[i].isLocal() != m_showLRType.isShowOnlyLocal()) {
                                    aGrp.HbtDelete(aGrp.m_list[i]);
                                    // HbtDelete shifts later entries down, so i is decremented to
                                    // check the entry that moved into this slot.
                                    i--;
                                        // A group emptied by filtering is dropped; nn and
                                        // tmpGrpCnt step back so the next group, now at the same
                                        // index, is not skipped.
                                        if (aGrp.m_count <= 0){
                                            grplist.grpList.remove(aGrp);
                                            grplist.grpCnt--;
                                            nn--;
                                            tmpGrpCnt--;
                                        }
                            }
                        }
                    }
                    
                    list = grplist;
                    m_oldHbtList.add(grplist);
                }
                
                // The cache gets its own list object sharing the same groups, so groups later
                // removed from m_oldHbtList for hiding stay in the cached list.
                StructHbtInfoGroupList tmpList = new StructHbtInfoGroupList();
                tmpList.grpCnt = list.grpCnt;
                if(list.grpCnt > 0)
                {
                    tmpList.grpList.addAll(list.grpList);
                }
                m_AllHbtMapForBind.put(host.getIOServer().get_server_io_id(), tmpList);
            }
        }
        else
        {
            StructHbtInfoGroupList list = new StructHbtInfoGroupList();
            list.grpCnt = 0;
            m_oldHbtList.add(list);
        }
    }
    
    /**
     * Rebuilds the three parallel per-host lists from m_allSrvList: wrappers, host info and old
     * Hbt groups; must run before getNewRowData, whose cells bind to m_hostInfoList.
     */
    private void buildHbtData()
    {
        m_hostList.clear();
        for( int i = 0; i < m_allSrvList.size(); i++ )
        { 
            this.m_hostList.add(new HbtHostServer(m_allSrvList.get(i))); 
        }
        
        m_hostInfoList.clear();         
        for( HbtHostServer host : m_hostList )
        {
            StructHostInfo info = new StructHostInfo();
            info.setGuid( host.getGuid() );
            info.setName( host.getHostName() );
            // Addresses are read only for hosts online and logged on; other hosts keep no address
            // list, which selectIpWithConfig and getTgtHost rely on when matching addresses.
            info.bOnlineLogon = host.getIOServer().is_online() && host.getIOServer().get_logon_model().is_logon();
            if (info.bOnlineLogon){
                info.setIpList(converIpAddrToHbtIpaddr(host.getIOServer()));
            }
            this.m_hostInfoList.add(info);
        }
        
        m_oldHbtList.clear();
        for( int i = 0; i < m_hostList.size(); i++ )
        {
            HbtHostServer host = m_hostList.get(i);
            getAHostHbtInfoAddToList(host);
        }
    }
    
    /**
     * Gathers the Hbt addresses of every network card in the host's system info; returns null when
     * the host is offline or has no model or system info.
     */
    private StructIpAddr[] converIpAddrToHbtIpaddr(IOServer host)
    {
        if (host == null || !host.is_online() || host.get_model() == null || host.get_model().get_sys_info() == null)
        {
            return null;
        }
        StructNetworkNic[] nicArry = host.get_model().get_sys_info().getNetworkIpList();
        Vector<StructIpAddr> allIpAddr = new Vector<StructIpAddr>();
        for (StructNetworkNic nic : nicArry){
            allIpAddr.addAll(nic.getHbtIpList());
        }
        // The result always has 64 slots; slots after the last address stay null.
        StructIpAddr[] allIpAddrArray = new StructIpAddr[64];
        for(int i = 0; i < allIpAddr.size(); i++){
            allIpAddrArray[i] = allIpAddr.get(i);
        }
        return allIpAddrArray;
    }

    /**
     * Guids of all hosts in column order; a null host info leaves its slot null.
     */
    public StructGuid[] getHostIdList()
    {
        StructGuid[] list = new StructGuid[m_hostInfoList.size()];
        for (int i = 0; i < m_hostInfoList.size(); i++)
        {
            StructHostInfo info = m_hostInfoList.get(i);
            if (info != null)
            {
                list[i] = info.getGuid();
            }
        }
        return list;
    }

    /**
     * True when some entry of the group targets a host that is not a solution server, compared by
     * resource guid.
     */
    private boolean checkHasOtherHostInHbtGrp(StructHbtInfoGroup aGrp)
    {
        for (int k = 0; k < aGrp.m_count; k++)
        {
            boolean bInSln = false;
            StructHbtInfo aHbt = aGrp.m_list[k];
            for (int m=0; m < m_slnSrvList.size(); m++)
            {
                StructGuid tmpGuid = new StructGuid(m_slnSrvList.get(m).getRsbGuid().getGuid());
                if (aHbt.getRemoteGuid().equals(tmpGuid))
                {
                    bInSln = true;
                    break;
                }
            }
            if (!bInSln)
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Puts one host's Hbt groups into the table: rows are found or created by group guid, then
     * this host's column gets the local end and each target host's column the remote end. In bind
     * mode some groups are hidden instead and moved to m_oldHideHbtList.
     */
    private void addAHbtListToTableWithGuid(StructHbtInfoGroupList hbtGrpList, int indexOfHostVec){
        if (hbtGrpList.grpCnt <= 0){
            return;
        }
        
        // Groups are walked from the last index down because the hide branch removes the current
        // group by index.
        for (int hbtGrpIndex = hbtGrpList.grpCnt -1; hbtGrpIndex >= 0; hbtGrpIndex--)
        {
            StructHbtInfoGroup aGrp = hbtGrpList.grpList.get(hbtGrpIndex);
            if (aGrp.m_count <= 0)
            {
                continue;
            }
            
            // Outside bind mode every group is shown. In bind mode with a threshold of 3 and 4
            // solution servers, a group of 2 entries aimed only at solution servers is hidden,
            // because 4 differs from 3 and 2 + 1 is not above 3.
            if (!m_bForBind || checkHasOtherHostInHbtGrp(aGrp) || 
                    m_slnSrvList.size() == m_bHideHbtSrvCnt ||
                    aGrp.m_count + 1 > m_bHideHbtSrvCnt) 
            {
                HbtDataType type;
                int row = 0;
                // All hosts report the same group under one guid, so a later host's copy lands in
                // the row an earlier host created.
                for (row = 0; row < tableModel.getRowCount(); row++)
                {
                    Object tbObj = tableModel.getValueAt(row, 0);
                    if (tbObj instanceof HbtData)
                    {
                        HbtData tbHbtData = (HbtData)tbObj;
                        if (tbHbtData.rowGuid != null && aGrp.hbtGuid.equals(tbHbtData.rowGuid))
                        {
                            break;
                        }
                    }
                }
                
                int rowIndex = -1;
                // No matching row, so a new one is made; its type, guid and local flag come from
                // the group's first entry, and m_hbtFlag 1 marks a remote group.
                if (row >= tableModel.getRowCount())
                {
                    rowIndex = tableModel.getRowCount();
                    tableModel.addRow(getNewRowData());
                    type = (HbtDataType)tableModel.getValueAt(rowIndex, 0);
                    type.hbt_m_type = aGrp.m_list[0].m_type;
                    type.rowGuid = aGrp.hbtGuid;
                    type.hbt_isLocal = aGrp.m_list[0].m_hbtFlag != 1;
                }
                else
                {
                    rowIndex = row;
                    type = (HbtDataType)tableModel.getValueAt(rowIndex, 0);
                    // Copies that disagree on the type reset it to 0, for which getString shows no
                    // type label.
                    if ( type.hbt_m_type != aGrp.m_list[0].m_type )
                    {
                        type.hbt_m_type = 0;
                    }
                }
                
                ArrayList<HbtHostServer> list = new ArrayList<HbtHostServer>();
                HbtDataServer currentData = null;
                int clmCnt = tableModel.getColumnCount();
                // Every entry scans all columns: the current host's column gets the local end of
                // the first entry, and a column whose host guid equals the entry's remote guid
                // gets the remote end.
                for (int k = 0; k < aGrp.m_count; ++k)
                {
                    StructHbtInfo hbtNewRow = aGrp.m_list[k];
                    for( int clmIndex = 1; clmIndex < clmCnt; clmIndex++ )
                    {
                        HbtDataServer data = new HbtDataServer(clmIndex);
                        // Interval and max misses are taken from the first entry for every cell of
                        // the group.
                        data.interval = aGrp.m_list[0].m_interval;
                        data.maxMiss = aGrp.m_list[0].m_maxMisses;
                        
                        if (indexOfHostVec+1 == clmIndex)
                        {
                            currentData = data;
                            if (HbtConst.isNull(data.getString()))
                            {
                                if (aGrp.m_list[0].m_type == 1) {
                                    data.hbt_m_obj = aGrp.m_list[0].m_dataSocket.m_localIP;
                                }
                                data.setString(aGrp.m_list[0].getLocalString());
                            }
                            list.add(m_hostList.get(clmIndex - 1));
                            tableModel.setValueAt(data, rowIndex, clmIndex);
                            type.updateSrvDataConfig(clmIndex - 1, data);
                        }
                        else if (hbtNewRow.getRemoteGuid().equals(m_hostInfoList.get(clmIndex-1).getGuid()))
                        {
                            // The remote end is written only when no host has filled this column
                            // yet; later reports go to updateSrvDataConfig, which flags the column
                            // when they differ.
                            if (HbtConst.isNull(data.getString()))
                            {
                                if (aGrp.m_list[0].m_type == 1) {
                                    data.hbt_m_obj = hbtNewRow.m_dataSocket.m_remoteIP;
                                }
                                data.setString(hbtNewRow.getRemoteString());
                            }
                            list.add(m_hostList.get(clmIndex - 1));
                            // dataList is the type cell's record of the first value seen per
                            // column, so only the first report reaches the table.
                            if (type.dataList[clmIndex-1] == null)
                            {
                                tableModel.setValueAt(data, rowIndex, clmIndex);
                            }
                            type.updateSrvDataConfig(clmIndex - 1, data);
                        }
                    }
                }
                
                // The servers touched by the group are stored on the current host's cell and on
                // the type cell; the renderer compares the two sets to mark mismatches.
                if (null != currentData)
                {
                    currentData.addNodeList(list);
                    type.addNodeList(list);
                }
            }
            else
            {
                // A hidden group is tagged with its owning server so dealBindHideHbt can add it
                // back to that server's command.
                aGrp.setHide(true, m_hostList.get(indexOfHostVec).getIOServer());
                hbtGrpList.grpList.remove(hbtGrpIndex);
                hbtGrpList.grpCnt--;
                m_oldHideHbtList.add(aGrp);
            }
        }
    }
    
    /**
     * Processes hosts in column order, so position i of m_oldHbtList is this host's column i + 1.
     */
    private void buildHbtTableList(){
        for (int i=0; i< m_oldHbtList.size(); i++ ){
            StructHbtInfoGroupList hbtList = m_oldHbtList.get(i);
            addAHbtListToTableWithGuid(hbtList, i);
        }
    }

    /**
     * Makes a blank Hbt row: a type cell whose dataList has one slot per host, then one empty
     * server cell per column. With 3 hosts the row has 4 cells and the type cell holds 3 slots.
     */
    private HbtData[] getNewRowData()
    {
        HbtData[] rowData = new HbtData[m_hostList.size() + 1];
        for (int i = 0; i < rowData.length; i++)
        {
            if (i == 0)
            {
                rowData[i] = new HbtDataType(0, new HbtDataServer[m_hostList.size()]);
            }
            else
            {
                rowData[i] = new HbtDataServer(i);
            }
        }
        return rowData;
    }

    /**
     * Cell of one host in an Hbt row; srv_conf_abnormal is set on the type cell's stored copy when
     * hosts disagree about this column.
     */
    public class HbtDataServer extends HbtData
    {
        public boolean srv_conf_abnormal = false;
        
        public HbtDataServer(int index)
        {
            super(index);
        }
        
        /**
         * Copies only the address object, max misses and interval into the given cell; value text,
         * host info and node list are not copied.
         */
        public void clone(HbtData data){
            data.hbt_m_obj = hbt_m_obj;
            data.maxMiss = maxMiss;
            data.interval = interval;
        }
    }
    
    /**
     * Column 0 cell of an Hbt row; besides the type and local flag it keeps dataList, the first
     * value seen per host column, used to detect disagreements between hosts.
     */
    public class HbtDataType extends HbtData
    {
        public HbtDataServer[] dataList;
        
        public HbtDataType( int index, HbtDataServer[] dataList )
        {
            super(index);
            this.dataList = dataList;
        }
        
        public HbtDataType(int index)
        {
            super(index);
        }
        
        /**
         * True when the cell's node list has the same size as this row's and every node of the row
         * is found in it by guid.
         */
        public boolean checkParam(HbtData srvData){
            int j=0; 
            if (nodeList.size() != srvData.nodeList.size()){
                return false;
            }
            
            for(int i = 0; i < nodeList.size(); i++){
                for(j = 0; j < srvData.nodeList.size(); j++){
                    if (srvData.nodeList.get(j).getGuid().equals(nodeList.get(i).getGuid())){
                        break;
                    }
                }
                
                if (j >= srvData.nodeList.size()){
                    return false;
                }
            }
            return true;
        }
        
        /**
         * The first report for a column is stored as a copy; any later report with a different
         * address, max misses or interval sets the abnormal flag, which then stays set.
         */
        public void updateSrvDataConfig(int index, HbtDataServer data)
        {
            if( null != dataList[index] )
            {
                if( !dataList[index].srv_conf_abnormal )
                {
                    if( (null == dataList[index].hbt_m_obj ? null != data.hbt_m_obj : !dataList[index].hbt_m_obj.equals(data.hbt_m_obj, true))
                            || dataList[index].maxMiss != data.maxMiss 
                            || dataList[index].interval != data.interval ){
                        dataList[index].srv_conf_abnormal = true;
                    }
                }
            }
            else
            {
                HbtDataServer hbtData = new HbtDataServer(index);
                data.clone(hbtData);
                dataList[index] = hbtData;
            }
        }

        /**
         * False for a column no host has reported yet.
         */
        public boolean isConfAbnormal(int index)
        {
            if( null != dataList[index] )
            {
                return dataList[index].srv_conf_abnormal;
            }
            return false;
        }
    }

    /**
     * Base cell of an Hbt row; index 0 is the type cell and index i is the cell of host i - 1,
     * whose host info is bound at construction.
     */
    public class HbtData
    {
        public int hbt_m_type;
        public int hbt_m_index;
        public StructHostInfo hbt_m_hostInfo;
        public String hbt_m_value = "";
        public StructIpAddr hbt_m_obj;
        private StructIpAddr hbt_nat_obj;
        /**
         * When set, GetAHostColumnHbt and buildHostHbtAGrp use this entry instead of building one
         * from the cell text.
         */
        public Object hbt_m_objHbt;
        public boolean hbt_isLocal;
        /**
         * Per-cell interval and max miss count copied into the entries built at commit.
         */
        public byte maxMiss,interval;
        /**
         * Set only on the type cell; it identifies the row's group across hosts and becomes each
         * built entry's m_grpHost.
         */
        public StructGuid rowGuid = null;
        /**
         * NAT address and port as text; any non-empty value makes the cell a DNAT end.
         */
        private String dnatStr;
        /**
         * Servers touched by the row's group; addNodeList appends without duplicates.
         */
        public ArrayList<HbtHostServer> nodeList = new ArrayList<HbtHostServer>();

        /**
         * Index 0 defaults to type 1; any other index needs m_hostInfoList to hold at least index
         * entries.
         */
        public HbtData(int index)
        {
            hbt_m_index = index;
            if (index <= 0)
            {
                hbt_m_type = 1;
            }
            else
            {
                hbt_m_hostInfo = m_hostInfoList.get(index - 1);
            }
        }
        
        public boolean isLocal(){
            return this.hbt_isLocal;
        }
        
        public boolean isSerial(){
            return this.hbt_m_type == 2;
        }

        public boolean isDnat(){
            return this.dnatStr != null && !this.dnatStr.isEmpty();
        }
        
        /**
         * The type cell shows the label of type 1 or type 2 and nothing for other types; a host
         * cell shows its stored value.
         */
        public String getString()
        {
            if (hbt_m_index <= 0)
            {
                switch (hbt_m_type)
                {
                case 1:
                    return HbtLanguage.typeSocket.toString();
                case 2:
                    return HbtLanguage.typeSerial.toString();
                default:
                    return "";
                }
            }
            else
            {
                return hbt_m_value;
            }
        }

        public void setString(String str)
        {
            if (hbt_m_index <= 0)
            {
                if (str.equals(HbtLanguage.typeSocket))
                {
                    hbt_m_type = 1;
                }
                else if (str.equals(HbtLanguage.typeSerial))
                {
                    hbt_m_type = 2;
                }
                hbt_m_type = 0;
            }
            else
            {
                // Host cells store the value trimmed; null becomes the empty string.
                hbt_m_value = str == null ? "" : str.trim();
            }
        }
        
        public void setDnatStr(String dnatStr) {
            this.dnatStr = dnatStr;
        }
        
        public void setNatIPObj(StructIpAddr obj) {
            this.hbt_nat_obj = obj;
        }
        
        public StructIpAddr getNatIPObj() {
            return this.hbt_nat_obj;
        }
        
        public String getIpStr()
        {
            switch (hbt_m_type)
            {
            case 1:
                if (hbt_m_value != null)
                {
                    int index = hbt_m_value.lastIndexOf(':');
                    if (index > 0)
                    {
                        return hbt_m_value.substring(0, index);
                    }
                }
                break;
            }
            return "";
        }
        
        public String getPortStr()
        {
            switch (hbt_m_type)
            {
            case 1:
                if (hbt_m_value != null)
                {
                    int index = hbt_m_value.lastIndexOf(':');
                    if (index > 0)
                    {
                        return hbt_m_value.substring(index+1);
                    }
                }
                break;
            }
            return "";
        }
        
        /**
         * Splits the DNAT text at the last colon like getIpStr, but without a type check; null or
         * text without a usable colon gives "".
         */
        public String getDnatIp() {
            if (dnatStr != null)
            {
                int index = dnatStr.lastIndexOf(':');
                if (index > 0)
                {
                    return dnatStr.substring(0, index);
                }
            }
            return "";
        }
        
        public String getDnatPortStr() {
            if (dnatStr != null)
            {
                int index = dnatStr.lastIndexOf(':');
                if (index > 0)
                {
                    return dnatStr.substring(index + 1);
                }
            }
            return "";
        }
        
        
        public String toString()
        {
            return getString();
        }
           
        public void setNodeList(ArrayList<HbtHostServer> nodeList) {
            this.nodeList = nodeList;
        }

        /**
         * Appends only servers not yet present, so repeated reports of the same group do not grow
         * the list.
         */
        public void addNodeList(ArrayList<HbtHostServer> list) {
            for (int i = 0; i < list.size(); i++) {
                if (!nodeList.contains(list.get(i))) {
                    nodeList.add(list.get(i));
                }
            }
        }
    }

    /**
     * Switches the panel to bind mode and records the hide threshold before the normal
     * initialization; m_bForBind is not reset by initialize.
     */
    public void initializeForBind(List<IOServer> inAllSrvList, List<IOServer> inSlnSrvList, boolean bFirstSlnServerReplace, 
                                  EnumHbtLinkshowType showType, int bHideHbtSrvCnt)
    {
        m_bForBind = true;
        m_bHideHbtSrvCnt = bHideHbtSrvCnt;
        initialize(inAllSrvList, inSlnSrvList, bFirstSlnServerReplace, showType);
    }
    
    /**
     * Resets all table state and rebuilds everything from the given lists; the cache in
     * m_AllHbtMapForBind survives. Solution servers are added first, then other servers whose host
     * id is not already present, so duplicates of a solution server are dropped.
     */
    public void initialize(List<IOServer> inAllSrvList, List<IOServer> inSlnSrvList, boolean bFirstSlnServerReplace,  
                           EnumHbtLinkshowType showType)
    {
        if(tableModel.getRowCount() > 0)
        {
            tableModel.setRowCount(0);
        }
        
        // The executed flag is reset so isExecutedCmd reports only commands sent since this
        // initialization.
        m_executedCmd = false;
        m_bFirstSlnServerReplace = bFirstSlnServerReplace;
        m_showLRType = showType;
        m_allSrvList.clear();
        m_slnSrvList.clear();
        m_oldAllSlnHostLinkGroupHashMap.clear();
        m_delLinkGroupList.clear();
        m_hostList.clear();
        m_hostInfoList.clear();
        m_oldHbtList.clear();
        m_oldHideHbtList.clear();

        // Putting the solution servers first makes them columns 1 to n, which buildTableHeader and
        // the header renderer assume.
        m_slnSrvList.addAll(inSlnSrvList);
        m_allSrvList.addAll(inSlnSrvList);
        for( IOServer aServer : inAllSrvList ) {
            boolean bfound = false;
            for (int i = 0; i < m_allSrvList.size(); i++) {
                if (m_allSrvList.get(i).get_host_id().equals(aServer.get_host_id()))  {
                    bfound = true;
                    break;
                }
            }

            if (!bfound) {
                m_allSrvList.add(aServer);
            }
        }

        initilizeTable();
    }

    /**
     * In bind mode, rebuilds the panel for a new solution server list while keeping every known
     * server and the other settings; returns false outside bind mode.
     */
    public boolean changeSlnServerListForBind( List<IOServer> inSlnSrvList )
    {
        if( !m_bForBind ){
            return false;
        }
        
        // The copy is needed because initialize clears m_allSrvList before reading the list it is
        // given.
        List<IOServer> tmpAllSrvList = new Vector<IOServer>();
        tmpAllSrvList.addAll(m_allSrvList);
        initializeForBind(tmpAllSrvList, inSlnSrvList, m_bFirstSlnServerReplace, m_showLRType,m_bHideHbtSrvCnt);
        return true;
    }
    
    /**
     * Enables or disables the panel, buttons and table, then clears the selection and recomputes
     * the Modify and Delete state from it.
     */
    public void setAllEnabled(boolean bEnabled) {
        this.setEnabled(bEnabled);
        btnAdd.setEnabled(bEnabled);
        btnModify.setEnabled(bEnabled);
        btnModify.setEnabled(bEnabled);
        tbNetTopology.setEnabled(bEnabled);

        // The selection is dropped so no row stays selected while the panel changes state;
        // adjustBtn then disables Modify and Delete.
        int selectRow = tbNetTopology.getSelectedRow();
        if (selectRow != -1) {
            tbNetTopology.removeRowSelectionInterval(selectRow, selectRow);
        }

        adjustBtn();
    }

    /**
     * Called after every link thread succeeded: marks all link rows unchanged and empties the
     * delete queue, so the next commitlink sends only new edits.
     */
    private void clearTcpModifyFlag()
    {
        for (int row = 0; row < tbNetTopology.getRowCount(); row++)
        {
            Object obj = tableModel.getValueAt(row, 0);
            if ( obj instanceof RoseObject )
            {
                RoseObject tableValue = (RoseObject)obj;
                tableValue.tag_b = false;
            }
        }

        m_delLinkGroupList.clear();
    }
    
    /**
     * Builds what one server must receive: every changed row, or a row whose group the server does
     * not hold yet, when the server is among the group's new or old nodes, plus a guid-only entry
     * for each deleted group that listed it. Returns null when there is nothing to send.
     */
    private struct_tcpcom_link_group_list getSrvWillSendLinkGroupList(IOServer srv){
        String srvHostID = srv.get_model().getServerHostIdFromSysInfo();
        struct_tcpcom_link_group_list listGroupList = new struct_tcpcom_link_group_list();
        ArrayList<struct_tcpcom_link_group> arrayLinkGroup = new ArrayList<struct_tcpcom_link_group>();
        boolean bFindHost = false;
        for (int row = 0; row < tbNetTopology.getRowCount(); row++)
        {   
            Object obj = tableModel.getValueAt(row, 0);
            if (obj instanceof RoseObject)
            {
                RoseObject tableValue = (RoseObject)obj;
                // Unchanged rows are resent to a server that lacks the group, so a server missing
                // a group others hold gets it on commit.
                if (tableValue.tag_b || !checkAServerExistSpecifyLinkGrp(srv, (struct_tcpcom_link_group)tableValue.extend))
                {
                    struct_tcpcom_link_group newLinkGroup = (struct_tcpcom_link_group)tableValue.tag_o;
                    struct_tcpcom_link_group oldLinkGroup = (struct_tcpcom_link_group)tableValue.extend;

                    bFindHost = false;
                    for ( struct_tcpcom_link_node node : newLinkGroup.getLinkNodeList() )
                    {
                        if ( RoseString.isEqual(node.getHostIdIn(), srvHostID) )
                        {
                            bFindHost = true;
                            break;
                        }
                    }

                    // A server removed from the group's nodes still receives the new group, since
                    // it appears among the old nodes.
                    if ( !bFindHost )
                    {
                        if (oldLinkGroup != null)
                        {
                            ArrayList<struct_tcpcom_link_node> oldNodeList = oldLinkGroup.getLinkNodeList();
                            for ( struct_tcpcom_link_node node : oldNodeList )
                            {
                                if ( RoseString.isEqual(node.getHostIdIn(), srvHostID) )
                                {
                                    bFindHost = true;
                                    break;
                                }
                            }
                        }
                    }

                    if ( bFindHost )
                    {
                        arrayLinkGroup.add(newLinkGroup);
                    }
                }
            }
        }
        
        // Deleted groups are matched against their original nodes; a group that never listed this
        // server is not sent to it.
        for (struct_tcpcom_link_group linkGroup : m_delLinkGroupList)
        {
            bFindHost = false;
            for ( struct_tcpcom_link_node node : linkGroup.getLinkNodeList() )
            {
                if ( RoseString.isEqual(node.getHostIdIn(), srvHostID) )
                {
                    bFindHost = true;
                    break;
                }
            }
            
            if ( bFindHost )
            {
                // The delete entry carries only the group guid and no nodes.
                struct_tcpcom_link_group delLinkGroup = new struct_tcpcom_link_group();
                delLinkGroup.setGuid(linkGroup.getGroupGuid());
                arrayLinkGroup.add(delLinkGroup);
            }
        }

        // Null, not an empty list, tells commitlink to skip this server.
        if ( arrayLinkGroup.size() == 0 ) return null;

        listGroupList.setLinkGroupList( arrayLinkGroup );
        return listGroupList;
    }

    /**
     * Builds entries for one server's column from each filled cell, using only that cell's local
     * end; the server is matched by reference in m_hostList, and an unknown server gives null.
     */
    public Vector<StructHbtInfo> GetAHostColumnHbt(IOServer aServer)
    {
        int hostIndex = 0;
        for (HbtHostServer aHost : m_hostList)
        {
            if (aHost.getIOServer() == aServer)
            {
                Vector<StructHbtInfo> list = new Vector<StructHbtInfo>();
                for (int row = 0; row < tableModel.getRowCount(); row++)
                {
                    Object obj = tableModel.getValueAt(row, hostIndex + 1);
                    if (obj instanceof HbtData)
                    {
                        HbtData a = (HbtData)obj;
                        if (!HbtConst.isNull(a.getString()))
                        {
                            HbtData type = (HbtData)tableModel.getValueAt(row, 0);
                            if (a.hbt_m_objHbt != null)
                            {
                                list.add((StructHbtInfo)a.hbt_m_objHbt);
                            }
                            else
                            {
                                StructHbtInfo hbt = new StructHbtInfo();
                                hbt.m_hbtFlag = type.isLocal() ? hbt.m_hbtFlag : 1;
                                if (type.isSerial())
                                {
                                    hbt.m_type = 2;
                                    hbt.m_dataSerial = new StructHbtDataSerial();
                                    // Serial values are split at "/": the part before is read
                                    // after its first three characters as the port number, and the
                                    // part after as the baud rate.
                                    String[] localCom = a.hbt_m_value.split("/");
                                    hbt.m_dataSerial.m_localCom = Integer.valueOf(localCom[0].substring(3)).shortValue();
                                    hbt.m_dataSerial.m_localBaudRate = Integer.valueOf(localCom[1]);
                                }
                                else
                                {
                                    hbt.m_type = 1;
                                    hbt.m_dataSocket = new StructHbtDataSocket();
                                    // Socket values take the port after the last colon and the
                                    // address object stored on the cell.
                                    String localPort = a.hbt_m_value.substring(a.hbt_m_value.lastIndexOf(":")+1);
                                    hbt.m_dataSocket.m_localIP = a.hbt_m_obj;
                                    hbt.m_dataSocket.m_localPort = Integer.valueOf(localPort).shortValue();
                                }
                                
                                hbt.m_interval = a.interval;
                                hbt.m_maxMisses = a.maxMiss;
                                hbt.m_grpHost = type.rowGuid;
                                list.add(hbt);
                            }
                        }
                    }
                }
                return list;
            }
            hostIndex++;
        }
        return null;
    }
    
    /**
     * Position of the server in m_hostList, matched by reference, or -1; the column is this index
     * + 1.
     */
    public int GetHostListIndex(IOServer srv)
    {
        int hostIndex = 0;
        for (HbtHostServer aHost : m_hostList)
        {
            if (aHost.getIOServer() == srv)
            {
                return hostIndex;
            }
            hostIndex++;
        }
        return -1;
    }

    /**
     * Returns this server's node from each link row, read from tag_o when the row is changed and
     * from extend otherwise; a server not in m_hostList gives null.
     */
    public Vector<struct_tcpcom_link_node> GetAHostColumnLink(IOServer srv)
    {
        for (HbtHostServer aHost : m_hostList)
        {
            if (aHost.getIOServer() == srv)
            {
                String srvHostID = srv.get_model().getServerHostIdFromSysInfo();
                Vector<struct_tcpcom_link_node> listGroupList = new Vector<struct_tcpcom_link_node>();
                for (int row = 0; row < tbNetTopology.getRowCount(); row++) {
                    Object obj = tableModel.getValueAt(row, 0);
                    if (obj instanceof RoseObject) {
                        RoseObject tableValue = (RoseObject) obj;
                        struct_tcpcom_link_group aLinkGroup;
                        if (tableValue.tag_b) {
                            aLinkGroup = (struct_tcpcom_link_group) tableValue.tag_o;
                        } else {
                            aLinkGroup = (struct_tcpcom_link_group) tableValue.extend;
                        }

                        for (struct_tcpcom_link_node node : aLinkGroup.getLinkNodeList()) {
                            if (RoseString.isEqual(node.getHostIdIn(), srvHostID)) {
                                listGroupList.add(node);
                                break;
                            }
                        }
                    }
                }
                return listGroupList;
            }
        }

        return null;
    }

    /**
     * Builds one host's full Hbt group list from the table: each row yields at most one group, and
     * rows where the host's cell is empty or has no peers are skipped.
     */
    public StructHbtInfoGroupList buildHostHbtInfoGrpList(int hostIndex)
    {
        StructHbtInfoGroupList hbtInfoGrpList = new StructHbtInfoGroupList();
        hbtInfoGrpList.grpCnt = 0;
        int tbRowCnt = tableModel.getRowCount();
        for (int rowIndex = 0;rowIndex < tbRowCnt; rowIndex++){
            StructHbtInfoGroup aGrp = buildHostHbtAGrp(rowIndex, hostIndex);
            if (null != aGrp)
            {
                hbtInfoGrpList.grpCnt++;
                hbtInfoGrpList.grpList.add(aGrp);
            }
        }
        return hbtInfoGrpList;
    }

    /**
     * Builds the group one row gives to the host at hostIndex: one entry for each other filled
     * cell of the row, with this host's cell as local end and the other cell as remote end.
     * Returns null when the host's cell is empty, uses a stored entry, or has no peers.
     */
    public StructHbtInfoGroup buildHostHbtAGrp(int rowIndex, int hostIndex)
    {
        Vector<StructHbtInfo> list = new Vector<StructHbtInfo>();
        Object obj = tableModel.getValueAt(rowIndex, hostIndex + 1);
        if ( obj instanceof HbtData )
        {
            HbtData a = (HbtData)obj;
            if (HbtConst.isNull(a.getString())) return null;
            
            HbtData type = (HbtData)tableModel.getValueAt(rowIndex, 0);
            // A cell holding a ready-made entry makes the method return null, so no group is
            // produced for this row.
            if (a.hbt_m_objHbt != null)
            {
                list.add((StructHbtInfo) a.hbt_m_objHbt);
                return null;
            }
            
            // The model's raw row is read as Hbt cells, which holds because every cell of an Hbt
            // row is an HbtData.
            Vector<HbtData> hbts = (Vector<HbtData>) tableModel.getDataVector().get(rowIndex);
            for (HbtData data : hbts)
            {
                 // Cells whose text equals this host's own cell text, ignoring case, are skipped,
                 // which also skips the host's own cell.
                 if (HbtConst.isNull(data.hbt_m_value)
                         || util.RoseString.isEqual(a.getString(), data.getString(), true))
                 {
                     continue;
                 }
                 
                // A peer cell with no resolvable target host is left out rather than sent without
                // a target.
                StructGuid guid = getTgtHost(data, m_hostInfoList);
                if (null == guid) continue;

                StructHbtInfo hbt = new StructHbtInfo();
                hbt.m_tgtHost = guid;
                hbt.m_hbtFlag = type.isLocal() ? hbt.m_hbtFlag : 1;
                if (type.isSerial())
                {
                    hbt.m_type = 2;
                    hbt.m_dataSerial = new StructHbtDataSerial();
                    // Both serial ends are parsed the same way: the first three characters of the
                    // port part are skipped, so a value like "COM2/9600" gives port 2 and baud
                    // 9600.
                    String[] localCom = a.hbt_m_value.split("/");
                    hbt.m_dataSerial.m_localCom = Integer.valueOf(localCom[0].substring(3)).shortValue();
                    hbt.m_dataSerial.m_localBaudRate = Integer.valueOf(localCom[1]);
                    
                    String[] remoteCom = data.hbt_m_value.split("/");
                    hbt.m_dataSerial.m_remoteCom = Integer.valueOf(remoteCom[0].substring(3)).shortValue();
                    hbt.m_dataSerial.m_remoteBaudRate = Integer.valueOf(remoteCom[1]);
                }
                else
                {
                    hbt.m_type = 1;
                    hbt.m_dataSocket = new StructHbtDataSocket();
                    String localPort = a.hbt_m_value.substring(a.hbt_m_value.lastIndexOf(":")+1);
                    String remotePort = data.hbt_m_value.substring(data.hbt_m_value.lastIndexOf(":")+1);
                    // Without NAT on either side the entry is a plain socket pair; otherwise the
                    // pair is wrapped in the DNAT structure with each side's NAT address and port
                    // added when that side has one.
                    if (!a.isDnat() && !data.isDnat()) {
                        hbt.m_dataSocket = new StructHbtDataSocket();
                        hbt.m_dataSocket.m_localIP = a.hbt_m_obj;
                        hbt.m_dataSocket.m_localPort = Integer.valueOf(localPort).shortValue();
                        hbt.m_dataSocket.m_remoteIP = data.hbt_m_obj;
                        hbt.m_dataSocket.m_remotePort = Integer.valueOf(remotePort).shortValue();
                    } else {
                        StructHbtDataSocket sockInfo = new StructHbtDataSocket();
                        StructHbtDataSocketDNAT dnat = new StructHbtDataSocketDNAT();
                        if ( a.hbt_nat_obj != null) {
                            dnat.setLocalNatFlag();
                            dnat.setLocalNatIP(a.hbt_nat_obj);
                            dnat.setLocalNatPort((short) Integer.parseInt(a.getDnatPortStr()));
                        }
                        if (data.hbt_nat_obj != null) {
                            dnat.setRemoteNatFlag();
                            dnat.setRemoteNatIP(data.hbt_nat_obj);
                            dnat.setRemoteNatPort((short) Integer.parseInt(data.getDnatPortStr()));
                        }
                        dnat.setRemoteInfo(sockInfo);
                        sockInfo.m_localIP = a.hbt_m_obj;
                        sockInfo.m_localPort = Integer.valueOf(localPort).shortValue();
                        sockInfo.m_remoteIP = data.hbt_m_obj;
                        sockInfo.m_remotePort = Integer.valueOf(remotePort).shortValue();
                        hbt.m_dataDnat = dnat;
                        hbt.setNatConfigFlag();
                    }
                }
                hbt.m_interval = a.interval;
                hbt.m_maxMisses = a.maxMiss;
                hbt.m_grpHost = type.rowGuid;
                list.add(hbt);
            }
            
            if (list.size() > 0)
            {
                StructHbtInfoGroup aGrp = new StructHbtInfoGroup();
                // m_count is a byte and the group's guid comes from the first entry's m_grpHost,
                // which is the row guid for every entry.
                aGrp.m_count = (byte) list.size();
                aGrp.hbtGuid = list.get(0).m_grpHost;
                for (int i = 0; i < aGrp.m_count; i++)
                {
                    aGrp.m_list[i] = list.get(i);
                }
                return aGrp;
            }
        }
        return null;
    }
    
    private StructGuid getTgtHost(HbtData data, Vector<StructHostInfo> m_hostInfoList){
        if (null == data.hbt_m_obj){
            return (null == data.hbt_m_hostInfo) ? null : data.hbt_m_hostInfo.getGuid();
        }
        String dataIpStr = data.hbt_m_obj.getIpString();
        if (dataIpStr.contains("/")){
            dataIpStr = dataIpStr.substring(0, dataIpStr.indexOf("/"));
        }

        for (StructHostInfo host : m_hostInfoList){
            Vector<StructIpAddr> vec = host.getIpList();
            for (StructIpAddr ip : vec){
                String ipStr = ip.getIpString();
                if (ipStr.contains("/")){
                    ipStr = ipStr.substring(0, ipStr.indexOf("/"));
                }
                if (ipStr.equals(dataIpStr))
                    return host.getGuid();
            }
        }

        return null;
    }

    /**
     * Collects the group lists built from the table for every host that is online and logged on,
     * each tagged with the host's guid.
     */
    public StructHbtList getHbtInfoList()
    {
        StructHbtList instance = new StructHbtList();
        int size = this.m_hostList.size();
        if (0 == size)
        {
            return instance;
        }

        for (int i = 0; i < size; i++)
        {
            StructHostInfo hostInfo = this.m_hostInfoList.get(i);
            if (hostInfo.bOnlineLogon)
            {
                instance.addStructHbtInfo(buildHostHbtInfoGrpList(i), hostInfo.getGuid());
            }
        }

        return instance;
    }
    
    /**
     * Stores an Hbt configuration for prefill; it is read only on the next initialization and only
     * when the table then has no Hbt rows.
     */
    public void setHbtInfoList(StructHbtList hbts)
    {
        hbtsCfg = hbts;
    }
    
    /**
     * Union of the link groups, taken from tag_o of the rows, that involve any solution server,
     * filtered by show type; addIfAbsent keeps a group shared by several servers once.
     */
    public struct_tcpcom_link_group_list getLinkList()
    {
        struct_tcpcom_link_group_list instance = new struct_tcpcom_link_group_list();
        if ( m_slnSrvList.isEmpty() ) return instance;
        
        for (IOServer srv : m_slnSrvList)
        {
            struct_tcpcom_link_group_list tmp = getServerLinkList(srv);
            if ( null == tmp ) continue;
            for (struct_tcpcom_link_group link : tmp.getLinkGroupList())
            {
                if (!m_showLRType.isShowAll() && !m_showLRType.isShowRep() && (link.isLocal() != m_showLRType.isShowOnlyLocal())) {
                    continue;
                }
                instance.addIfAbsent(link);
            }
        }
        
        return instance;
    }

    /**
     * Returns the edited group of every link row listing this server's host id among its nodes, or
     * null when none does.
     */
    private struct_tcpcom_link_group_list getServerLinkList(IOServer srv){
        String srvHostID = srv.get_model().getServerHostIdFromSysInfo();
        struct_tcpcom_link_group_list listGroupList = new struct_tcpcom_link_group_list();
        ArrayList<struct_tcpcom_link_group> arrayLinkGroup = new ArrayList<struct_tcpcom_link_group>();
        for (int row = 0; row < tbNetTopology.getRowCount(); row++)
        {   
            Object obj = tableModel.getValueAt(row, 0);
            if (obj instanceof RoseObject)
            {
                RoseObject tableValue = (RoseObject)obj;
                struct_tcpcom_link_group linkGrp = (struct_tcpcom_link_group) tableValue.tag_o;

                for ( struct_tcpcom_link_node node : linkGrp.getLinkNodeList() )
                {
                    if ( RoseString.isEqual(node.getHostIdIn(), srvHostID) )
                    {
                        arrayLinkGroup.add(linkGrp);
                        break;
                    }
                }
            }
        }
        
        if ( arrayLinkGroup.isEmpty() ) return null;

        listGroupList.setLinkGroupList( arrayLinkGroup );
        return listGroupList;
    }
    
    /**
     * Stores a link configuration used by initWithLinkConfig when the rebuilt table has no link
     * rows.
     */
    public void setLinkList(struct_tcpcom_link_group_list links)
    {
        linksCfg = links;
    }
    
    /**
     * Without this object initilizeTable skips configuration prefill; it also maps configured host
     * ids to current ones.
     */
    public void setBackupUnitObject(BackupUnitObject obj)
    {
        dataCfg = obj;
    }
    
    /**
     * Read by btnAdd_actionPerformed to limit the dialog to link configuration.
     */
    public void setAppMode(StructResBase.JobMode appMode)
    {
        this.appMode = appMode;
    }
    
    /**
     * One new Hbt row per configured entry; null when no configuration was set or it is empty.
     */
    private List<HbtData[]> buildHbtRowDataWithConfig()
    {
        if (null == hbtsCfg || hbtsCfg.isEmpty())
        {
            return null;
        }
        
        List<HbtData[]> list = new ArrayList<HbtData[]>();
        for(StructHbt hbt : hbtsCfg.getStructHbts())
        {
            HbtData[] newRow = getNewRowData();
            buildHbtRowDataWithConfig(newRow, hbt);
            list.add(newRow);
        }
        
        return list;
    }
    
    /**
     * Fills a blank row from one configured entry: every cell gets the entry's local flag and
     * type, the type cell a fresh row guid, and each host cell the configured node of the host
     * that dataCfg maps it to.
     */
    private void buildHbtRowDataWithConfig(HbtData[] hbtDataList, StructHbt hbt)
    {
        for (int i = 0; i < hbtDataList.length; i++)
        {
            HbtData hbtData = hbtDataList[i];
            hbtDataList[i].hbt_isLocal = hbt.isLocal();
            if (hbt.isSocket())
            {
                hbtDataList[i].hbt_m_type = 1;
            }
            else
            {
                hbtDataList[i].hbt_m_type = 2;
            }
            
            if (0 != i)
            {
                hbtData.interval = hbt.getInterval();
                hbtData.maxMiss = hbt.getMaxMisses();
                // The host's guid bytes become the id looked up in the mapping; the node match
                // then ignores case.
                String curHostId = new String(hbtData.hbt_m_hostInfo.getGuid().getBytes());
                String destHostId = dataCfg.getMappedHost(curHostId);
                StructHbtNode mappedNode = null;
                for (StructHbtNode node : hbt.getNodes())
                {
                    if (node.getHostId().equalsIgnoreCase(destHostId))
                    {
                        mappedNode = node;
                        break;
                    }
                }
                
                if (hbt.isSocket())
                {
                    // A socket cell stays empty when no node maps to this host or the host has no
                    // addresses.
                    if (null == mappedNode || hbtData.hbt_m_hostInfo.getIpList().isEmpty())
                    {
                        hbtData.hbt_m_value = "";
                        hbtData.hbt_m_obj = null;
                        continue;
                    }
                    
                    StructIpAddr ip = selectIpWithConfig(mappedNode.getIp(), hbtData.hbt_m_hostInfo, true);
                    if (null == ip)
                    {
                        hbtData.hbt_m_value = "";
                        hbtData.hbt_m_obj = null;
                        continue;
                    }
                    // Stored as "address:port", the form getIpStr, getPortStr and buildHostHbtAGrp
                    // split at the last colon.
                    hbtData.hbt_m_value = ip.getIpString() + ":" + mappedNode.getPort();
                    hbtData.hbt_m_obj = ip;
                    // NAT nodes also get DNAT text and a NAT address object, which makes the cell
                    // a DNAT end at commit.
                    if (mappedNode.isNat()) {
                        hbtData.dnatStr = mappedNode.getNatIP().getIpString() + ":" + mappedNode.getNatPort();
                        hbtData.hbt_nat_obj = mappedNode.getNatIP().toHbtIpAddr();
                    }
                }
                else
                {
                    if (null == mappedNode)
                    {
                        hbtData.hbt_m_value = "";
                        continue;
                    }
                    
                    // Serial cells are stored as "port/baud", the form buildHostHbtAGrp splits at
                    // "/".
                    hbtData.hbt_m_value = mappedNode.getCom() + "/" + mappedNode.getBaudRate();
                }
            }
            else
            {
                hbtDataList[i].rowGuid = new StructGuid(RoseTools.createGuid());
            }
        }
    }
    
    /**
     * Picks the host address for a configured one: an exact match first, else the first address in
     * the same network segment, else the host's first address; callers ensure the list is not
     * empty.
     */
    private StructIpAddr selectIpWithConfig(StructIpAddr cfgIp, StructHostInfo hbtHost, boolean useOtherPrefix)
    {
        List<StructIpAddr> ips = hbtHost.getIpList();
        StructIpAddr sameNetSegmentIp = null;
        for (StructIpAddr ip : ips)
        {
            if (useOtherPrefix)
            {
                // The configured address takes each candidate's prefix length before the
                // comparison, so a differing prefix does not prevent a match; this changes cfgIp
                // itself.
                cfgIp.setPrefixLen(ip.getPrefixLen());
            }
            
            if (ip.equals(cfgIp))
            {
                return ip;
            }
            else if (null == sameNetSegmentIp && ip.isNetworkSegment(cfgIp))
            {
                sameNetSegmentIp = ip;
            }
        }
        
        if (null == sameNetSegmentIp)
        {
            return ips.get(0);
        }
        
        return sameNetSegmentIp;
    }
    
    /**
     * Clones a configured link group and keeps only nodes whose host maps to a current host with a
     * usable address; their host id and address are replaced with the current ones.
     */
    private struct_tcpcom_link_group buildLinkWithConfig(struct_tcpcom_link_group cfg)
    {
        struct_tcpcom_link_group link = cfg.clone();
        ArrayList<struct_tcpcom_link_node> list = new ArrayList<struct_tcpcom_link_node>();
        String ipStr;
        for (struct_tcpcom_link_node elem : cfg.getLinkNodeList())
        {
            String hostId = dataCfg.getMappedHost(elem.getHostIdIn());
            if (null == hostId)
            {
                continue;
            }
            
            struct_tcpcom_link_node node = elem.clone();
            node.setHostIdIn(hostId);
            node.setTargetListenerPort(elem.getTargetListenerPort());
            ipStr = selectIpWithConfig(elem.getIpStr(), hostId);
            if (RoseString.IsNull(ipStr))
            {
                continue;
            }
            
            node.setIpStr(ipStr);
            list.add(node);
        }
        
        link.setLinkNodeList(list);
        return link;
    }
    
    /**
     * Converts a configured address string to one of the mapped host's addresses, family 1 for
     * IPv4 text and 2 otherwise; returns null for invalid text, an unknown host or a host with no
     * addresses.
     */
    private String selectIpWithConfig(String ipStr, String hostId)
    {
        if (!RoseTools.isValidIpString(ipStr))
        {
            return null;
        }
        
        StructHostInfo host = getHost(hostId);
        if (null == host || host.getIpList().isEmpty())
        {
            return null;
        }
        
        StructIpAddr ip = new StructIpAddr();
        if (RoseTools.isIPV4(ipStr))
        {
            ip.setFamily((byte) 1);
            ip.setV4(RoseTools.strToIpv4(ipStr));
        }
        else
        {
            ip.setFamily((byte) 2);
            ip.setV6(RoseTools.stringToIpv6(ipStr));
        }
        
        ip = selectIpWithConfig(ip, host, true);
        return (null == ip) ? null : ip.getIpString();
    }
    
    /**
     * Finds host info whose guid bytes, read as a string, equal hostId ignoring case; null when
     * none does.
     */
    private StructHostInfo getHost(String hostId)
    {
        for (StructHostInfo host : m_hostInfoList)
        {
            if (hostId.equalsIgnoreCase(new String(host.getGuid().getBytes())))
            {
                return host;
            }
        }
        return null;
    }
    
    /**
     * Sends each changed Hbt group list to hosts that are online, logged on as admin and need it,
     * stopping at the first failure with an error dialog. Returns 0 when every send succeeded or
     * nothing was sent.
     */
    private int commitHbt(){
        int ret = 0;
        // The backup keeps the lists as they were before this commit, because entries of
        // m_oldHbtList are replaced while the loop runs.
        Vector<StructHbtInfoGroupList> m_oldHbtList_bak = new Vector<StructHbtInfoGroupList>();
        m_oldHbtList_bak.addAll(m_oldHbtList);
        // Once one host differs, this stays true, so every later host is also compared and may be
        // sent its list.
        boolean bNeedModify = false;
        // Deleted groups collected by equalsAndFillNewDelGuid accumulate across hosts, so a group
        // removed in one host's list reaches the hosts after it too.
        Vector<StructHbtInfoGroup> delGrpList = new Vector<StructHbtInfoGroup>();
        for (int i = 0; i < m_hostList.size(); i++)
        {
            if( m_hostInfoList.get(i).bOnlineLogon )
            {
                boolean bSlnServer = false;
                for( int m = 0; m < m_slnSrvList.size(); m++ ){
                    if( m_slnSrvList.get(m).get_server_io_id() == m_hostList.get(i).getIOServer().get_server_io_id()){
                        bSlnServer = true;
                        break;
                    }
                }
                
                boolean bEquals = true;
                InterfaceHbtHost host = null;
                StructHbtInfoGroupList oldList = null;
                StructHbtInfoGroupList newList = null;
                host = m_hostList.get(i);
                if (((HbtHostServer)host).getIOServer().is_online() && 
                        ((HbtHostServer)host).getIOServer().get_logon_model().is_logon_admin() )
                {
                    // Non-solution hosts are compared only after some earlier host needed a
                    // change.
                    if (bSlnServer||bNeedModify){
                        oldList = m_oldHbtList.get(i);
                        newList = buildHostHbtInfoGrpList(i);
                        bEquals = StructHbtInfoGroupList.equalsAndFillNewDelGuid(newList, oldList, delGrpList);
                    }
                    
                    if ( !bNeedModify )
                    {
                        bNeedModify = !bEquals;
                    }
                    
                    if (bNeedModify)
                    {
                        // Each deleted group not already in the new list is appended, so the
                        // command carries it for this host too.
                        for (StructHbtInfoGroup aDelGrp : delGrpList)
                        {
                            boolean bfind = false;
                            for (int k = 0; k < newList.grpCnt; k++)
                            {
                                StructHbtInfoGroup aNewGrp = newList.grpList.get(k);
                                if (aDelGrp.hbtGuid.equals(aNewGrp.hbtGuid)){
                                    bfind = true;
                                    break;
                                }
                            }
                            
                            if (!bfind){
                                newList.grpList.add(aDelGrp);
                                newList.grpCnt++;
                            }
                        }

                        boolean bfoundOtherNeedSendHost = bSlnServer;
                        // A non-solution host receives the command only when
                        // dealNewOldListFindContainHost finds it involved.
                        bfoundOtherNeedSendHost = dealNewOldListFindContainHost((HbtHostServer)host, bSlnServer, newList, m_oldHbtList_bak);
                        if ( bfoundOtherNeedSendHost  || bSlnServer){
                            // In bind mode hidden groups of this server are merged back first, so
                            // the command does not drop them.
                            if (m_bForBind) dealBindHideHbt(((HbtHostServer)host).getIOServer(), newList);
                            StructCmd cmd = new StructCmd(61704, host.getHbtData(), newList);

                            ret = -1;
                            if (((HbtHostServer)host).getIOServer().is_online() ){
                                ret = host.executeCommand(cmd, null);
                            }
                        
                            // A failed or skipped send stops the commit; hosts after this one are
                            // not processed and commitlink is not run.
                            if (ret != 0){
                                Dlg.showErrMsg(this, HbtLanguage.msgbox_modifyHbtFaild.toString(), ret);
                                return ret;
                            }
                            
                            m_executedCmd = true;
                        }
                        
                        // The sent list becomes the new old state for this host, so a second
                        // commit compares against what was sent.
                        m_oldHbtList.removeElementAt(i);
                        m_oldHbtList.insertElementAt(newList, i);
                    }
                }
            }
        }
        
        return ret;
    }

    /**
     * For a solution host returns true at once. Otherwise true when the new list has a group with
     * at least one entry and the host has a guid, or when any backed-up old group has an entry
     * targeting this host's guid.
     */
    private static boolean dealNewOldListFindContainHost(HbtHostServer host, boolean bSlnServer,
            StructHbtInfoGroupList newList, Vector<StructHbtInfoGroupList> m_oldHbtList_bak) {
        boolean bfoundOtherNeedSendHost = bSlnServer;
        if ( !bSlnServer ){
            if( newList != null ){
                for(int llll = 0; llll < newList.grpCnt; llll++){
                    StructHbtInfoGroup newGrpInfo = newList.grpList.get(llll);
                    
                    for(int mmmm = 0; mmmm < newGrpInfo.m_count; mmmm++){
                        StructGuid crtSrvGuid = host.getGuid();
                        if(null != crtSrvGuid){
                            bfoundOtherNeedSendHost = true;
                            break;
                        }
                    }
                
                    if (bfoundOtherNeedSendHost){
                        break;
                    }
                }
            }
            
            if(!bfoundOtherNeedSendHost){
                for(int oooo = 0; oooo< m_oldHbtList_bak.size(); oooo++ ){
                    StructHbtInfoGroupList tmpOldList = m_oldHbtList_bak.get(oooo);
                    if (null != tmpOldList){
                        for(int llll = 0; llll < tmpOldList.grpCnt; llll++){
                            StructHbtInfoGroup oldGrpInfo = tmpOldList.grpList.get(llll);
                            for(int mmmm = 0; mmmm < oldGrpInfo.m_count; mmmm++){
                                StructGuid crtSrvGuid = host.getGuid();
                                if(null != crtSrvGuid && host.getGuid().equals(oldGrpInfo.m_list[mmmm].m_tgtHost)){
                                    bfoundOtherNeedSendHost = true;
                                    break;
                                }
                            }
        
                            if (bfoundOtherNeedSendHost){
                                break;
                            }
                        }
                        
                        if (bfoundOtherNeedSendHost){
                            return  bfoundOtherNeedSendHost;
                        }
                    }
                }
            }
        }
        return bfoundOtherNeedSendHost;
    }
    
    /**
     * Merges this server's hidden groups into its command list: a hidden group fully contained in
     * a group of the list gets a zero-count entry with its guid and leaves the hidden list,
     * otherwise the hidden group is appended unchanged.
     */
    void dealBindHideHbt(IOServer currentExeServer, StructHbtInfoGroupList newCmdList){
        if ( !m_bForBind )
        {
            return;
        }
        
        StructGuid crtCmdSrvGuid=new StructGuid(currentExeServer.getRsbGuid().getGuid());
        StructGuid hideSrvGuid = null;
        // Walked from the end because contained groups are removed by index during the loop.
        for (int i = m_oldHideHbtList.size() - 1; i >= 0 ; i--)
        {
            StructHbtInfoGroup aHideHbtGrpInfo = m_oldHideHbtList.get(i);
            IOServer hideHbtIoServer = (IOServer)aHideHbtGrpInfo.getServer();
            hideSrvGuid = new StructGuid(hideHbtIoServer.getRsbGuid().getGuid());
            if (crtCmdSrvGuid.equals(hideSrvGuid))
            {
                boolean bContain = false;
                for (int j = 0; j < newCmdList.grpCnt; j++)
                {
                    StructHbtInfoGroup tmpHbtGrpInfo = newCmdList.grpList.get(j);
                    if (tmpHbtGrpInfo.absolutelyContainHbtGroup(aHideHbtGrpInfo))
                    {
                        bContain = true;
                        StructHbtInfoGroup hidDelGrp=new StructHbtInfoGroup();
                        hidDelGrp.hbtGuid = aHideHbtGrpInfo.hbtGuid;
                        hidDelGrp.m_count = 0;
                        newCmdList.grpList.add(hidDelGrp);
                        newCmdList.grpCnt++;
                        m_oldHideHbtList.remove(i);
                        break;
                    }
                }
                
                if (!bContain)
                {
                    newCmdList.grpList.add(aHideHbtGrpInfo);
                    newCmdList.grpCnt++;
                }
            }
        }
    }

    /**
     * True when some Hbt row has a value in every solution column; the first column is ignored
     * when the first solution server is being replaced.
     */
    public boolean isExsitHbt()
    {
        int tbRowCnt = tableModel.getRowCount();
        int nSlnServerCnt = m_slnSrvList.size();
        for (int row = 0; row < tbRowCnt; row++)
        {
            Object obj = tableModel.getValueAt(row, 0);
            if ( obj instanceof HbtData )
            {
                int j;
                for ( j = 0; j < nSlnServerCnt; j++ )
                {
                    if( m_bFirstSlnServerReplace && 0 == j )
                    {
                        continue;
                    }
                    HbtData hbtObj = (HbtData) tableModel.getValueAt(row, j + 1);
                    String hbtValueStr = hbtObj.getString();
                    if ( RoseTools.IsNull(hbtValueStr))
                    {
                        break;
                    }
                }
                if ( j >= nSlnServerCnt )
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * True as soon as any row has a link group in column 0.
     */
    public boolean isExsitLink()
    {
        int tbRowCnt = tableModel.getRowCount();
        for ( int row = 0; row < tbRowCnt; row++ )
        {
            Object obj = tableModel.getValueAt(row, 0);
            if ( obj instanceof RoseObject )
            {
                return true;
            }
        }
        return false;
    }
    
    public boolean isExecutedCmd()
    {
        return this.m_executedCmd;
    }
    
    /**
     * Sends every server its link changes on one thread per server and waits for all of them; in
     * bind mode nothing is sent and 0 is returned.
     */
    public int commitlink(){
        if ( m_bForBind ){
            return 0;
        }
        
        int ret = 0;
        int threadCnt = 0, finishedCnt = 0, succeedCnt = 0;        
        Vector<ServerDealNetIPThread> threadList = new Vector<ServerDealNetIPThread>();
        for( IOServer srv : m_allSrvList){ 
            struct_tcpcom_link_group_list linkGroupList = getSrvWillSendLinkGroupList(srv);
            // Servers with nothing to send, offline, or not logged on as admin get no thread.
            if (linkGroupList == null || linkGroupList.getCount() <= 0 || !srv.is_online() || !srv.get_logon_model().is_logon_admin())
            {
                continue;
            }
            
            ServerDealNetIPThread thread = new ServerDealNetIPThread(srv, linkGroupList);
            threadList.add(thread);
            threadCnt++;
            thread.start();
        }
        
        // Wait for all threads to finish
        do
        {   
            // Polls every 200 ms until all threads finish; with no threads the loop ends after one
            // pass because both counts are 0.
            RoseTools.sleep(200L);
            finishedCnt = 0;
            succeedCnt = 0;
            for (ServerDealNetIPThread thread : threadList)
            {
                if (thread.isFinished)
                {
                    // ret keeps the first non-zero error code seen among finished threads.
                    if (0 == ret) {
                        ret = thread.getRet();
                    }
                    finishedCnt++;
                    if (thread.isSucceed){
                        succeedCnt++;
                    }
                }
            }
        } while (finishedCnt != threadCnt);

        // Only full success clears the change flags and delete queue; after a failure they stay,
        // so a retry sends the same changes.
        if (succeedCnt == finishedCnt)
        {
            clearTcpModifyFlag();
            return 0;
        }
        Dlg.showErrMsg(this, GuiLanguage.msgbox_set_network_topo_relation_failed.toString(), ret);
        return ret;
    }
    
    /**
     * Hbt changes go first; links are committed only when commitHbt returned 0.
     */
    public int commit(){
        int ret = commitHbt();
        if ( ret == 0 )
        {
            ret = commitlink();
        }
        return ret;
    }

    /**
     * Renders every cell: link rows show each host's node address, Hbt rows each host's endpoint
     * text, and the aggregate column lists hosts without their own column. Red marks disagreement
     * between servers or hosts not online and logged on; when labels are built it returns a panel
     * of them instead of the renderer itself.
     */
    class MyTableCellRender extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            // Labels are collected here; if any exist they replace the renderer component in the
            // returned panel.
            Vector<JLabel> lbRenderVec = new Vector<JLabel>();
            JPanel pnlRender = new JPanel(new GridBagLayout());
            boolean isCommonHost = true;

            if (isSelected)
            {
                setForeground(Color.white);
            }
            else
            {
                setForeground(Color.black);
            }
            
            // A red label for a host that is not online and logged on; when the cell is a normal
            // host cell it later takes the cell text, so the whole text shows red.
            if (column > 0 && !m_hostInfoList.get(column-1).bOnlineLogon)
            {
                JLabel lbRender = new JLabel();
                lbRenderVec.add(lbRender);
                lbRender.setForeground(Color.red);
            }
            
            setHorizontalAlignment(CENTER);

            Object objType = table.getValueAt(row, 0);
            if ( objType instanceof RoseObject)
            {
                RoseObject tableValue = (RoseObject)objType;
                struct_tcpcom_link_group linkGroup = null; 
                // The edited group is shown when present, so unsaved changes are visible.
                if (tableValue.tag_o != null) {
                    linkGroup = (struct_tcpcom_link_group) tableValue.tag_o;
                } else{
                    linkGroup = (struct_tcpcom_link_group) tableValue.extend;
                }
                
                if (column == 0)
                {
                    setText(linkGroup.isLocal() ? GuiLanguage.hbt_local_data.toString() : GuiLanguage.hbt_remote_data.toString());
                }
                else
                {
                    ArrayList<struct_tcpcom_link_node> nodeList = linkGroup.getLinkNodeList();
                    String columnName = table.getColumnName(column);
                    // A named server column shows the address of the node whose server has this
                    // column's name.
                    if (!RoseString.isEqual(columnName, mulLangOtherHostObj.tag_s))
                    {
                        isCommonHost = true;
                        for ( struct_tcpcom_link_node node : nodeList )
                        {
                            IOServer srv = _find_server_by_hostid_onlyForHbtTcpCom(node.getHostIdIn());
                            if ( null != srv && RoseString.isEqual(srv.getServerName(), columnName) )
                            {
                                IOServer crtServ = _find_server_by_hostid_onlyForHbtTcpCom(node.getHostIdIn());
                                // If this server lacks the group while another node's server holds
                                // it, the group counts as missing here; otherwise checkSlnLink
                                // compares the copies.
                                boolean bExistSpecifyLkGrp = checkAServerExistSpecifyLinkGrp(crtServ, linkGroup);
                                boolean bLinkConfigMissing = false;
                                if ( !bExistSpecifyLkGrp )
                                {
                                    for (int j=0; j < nodeList.size(); j++ )
                                    {
                                        IOServer otherSlnSrv = _find_server_by_hostid_onlyForHbtTcpCom(nodeList.get(j).getHostIdIn());
                                        boolean bExistLkGrpInOtherSrv = null != otherSlnSrv && checkAServerExistSpecifyLinkGrp(otherSlnSrv, linkGroup);
                                        if ( null != otherSlnSrv && bExistLkGrpInOtherSrv )
                                        {
                                            bLinkConfigMissing = true;
                                            break;
                                        }
                                    }
                                }
                                
                                if ( bLinkConfigMissing )
                                {
                                    boolean bOrg = checkOldLinkListEixstGrpGuid(linkGroup.getGroupGuid());
                                    if (bOrg){
                                        this.setForeground(Color.red);
                                    }
                                }
                                else if ( !checkSlnLink(srv,linkGroup.getGroupGuid()) )
                                {
                                    // Red for copies that disagree with other servers on timing,
                                    // this server's node, or the set of hosts.
                                    this.setForeground(Color.red);
                                }
                                
                                String ipStr = node.getIpStr();
                                if (RoseString.isEqual(ipStr, "0.0.0.0"))
                                {
                                    ipStr = "DHCP";
                                }
                                else if (RoseString.IsNull(ipStr))
                                {
                                    ipStr = "null";
                                }
                                setText(ipStr);
                                break;
                            }
                        }
                    }
                    else
                    {
                        // Aggregate column: the offline marker is dropped and each node whose
                        // server name is not a column header to the left is listed, red when that
                        // server is not online and logged on.
                        isCommonHost = false;
                        lbRenderVec.clear();
                        for ( struct_tcpcom_link_node node : nodeList )
                        {
                            boolean bFind = false;
                            IOServer srv = _find_server_by_hostid_onlyForHbtTcpCom(node.getHostIdIn());
                            if ( null != srv )
                            {
                                String srvName = srv.getServerName();
                                for ( int i=1; i < column; i++ )
                                {
                                    columnName = table.getColumnName(i);
                                    if ( RoseString.isEqual(columnName, srvName) )
                                    {
                                        bFind = true;
                                        break;
                                    }
                                }
                                
                                if ( !bFind )
                                {
                                    if(!srv.is_online() || !srv.get_logon_model().is_logon())
                                    {
                                        JLabel lbOther = new JLabel(srvName + ";");
                                        lbOther.setForeground(Color.red);
                                        lbRenderVec.add(lbOther);
                                    }
                                    else
                                    {
                                        JLabel lbOther = new JLabel(srvName + ";");
                                        lbRenderVec.add(lbOther);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if ( objType instanceof HbtData)
            {
                HbtData hbtData = null;
                hbtData = (HbtData)value;
                HbtData hbtType = (HbtData) objType;
                if ( column == 0 )
                {
                    setText(hbtType.isLocal() ? GuiLanguage.hbt_local_hbt.toString() : GuiLanguage.hbt_remote_hbt.toString());
                }
                else
                {
                    String columnName = table.getColumnName(column);
                    // Aggregate column of an Hbt row: lists hosts of the filled cells whose names
                    // are not headers of columns to the left.
                    if (RoseString.isEqual(columnName, mulLangOtherHostObj.tag_s))
                    {
                        isCommonHost = false;
                        lbRenderVec.clear();
                        
                        for (int m = 1; m < table.getColumnCount(); m++)
                        {
                            Object tmpObj = (Object)table.getValueAt(row, m);
                            if ( null == tmpObj || !(tmpObj instanceof HbtData) )
                            {
                                continue;
                            }
                            
                            HbtData tmpHbtData = (HbtData)tmpObj;
                            boolean bFind = false;
                            if (tmpHbtData.hbt_m_hostInfo != null && !RoseTools.IsNull(tmpHbtData.hbt_m_value))
                            {
                                String srvName = tmpHbtData.hbt_m_hostInfo.getName();
                                for ( int i=1; i < column; i++ )
                                {
                                    columnName = table.getColumnName(i);
                                    if ( RoseString.isEqual(columnName, srvName) )
                                    {
                                        bFind = true;
                                        break;
                                    }
                                }
                                
                                if ( !bFind )
                                {
                                    if(!tmpHbtData.hbt_m_hostInfo.bOnlineLogon)
                                    {
                                        JLabel lbOther = new JLabel(srvName + ";");
                                        lbOther.setForeground(Color.red);
                                        lbRenderVec.add(lbOther);
                                    }
                                    else
                                    {
                                        JLabel lbOther = new JLabel(srvName + ";");
                                        lbRenderVec.add(lbOther);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        boolean bConfMissing = false;
                        Object tbObj = tableModel.getValueAt(row, 0);
                        HbtData tbFirstColumnHbtData = null;
                        boolean findGrpInCurHost = false;
                        // The group is missing for this host when this host's old list lacks the
                        // row guid but another host's list has it.
                        StructHbtInfoGroupList hbtGrp = m_oldHbtList.get(column - 1);
                        if (tbObj instanceof HbtData && null != hbtGrp){
                            tbFirstColumnHbtData = (HbtData)tbObj;
                            findGrpInCurHost = hbtGrp.isExistGrp(tbFirstColumnHbtData.rowGuid);
                            if (!findGrpInCurHost){
                            
                                //Check for other row contain hbt group
                                for (int z=0; z < m_oldHbtList.size(); z++){
                                    if (m_oldHbtList.get(z).isExistGrp(tbFirstColumnHbtData.rowGuid)){ 
                                        bConfMissing = true;
                                        break;
                                    }
                                }
                            }
                        }
                         
                        if ( bConfMissing ){  
                            boolean bOrg = checkOldHbtListEixstGrpGuid(tbFirstColumnHbtData.rowGuid);
                            if (bOrg){
                                this.setForeground(Color.red);
                            }
                        }else{
                            // Otherwise red when hosts reported different values for this column
                            // or the cell's node list differs from the row's.
                            boolean isAbnormal = false;
                            HbtDataType dataType = (HbtDataType)tbObj;
                            isAbnormal = dataType.isConfAbnormal(column - 1);
                            if( !isAbnormal )
                            {
                                HbtData hbData = (HbtData) table.getValueAt(row, column);
                                isAbnormal = !dataType.checkParam(hbData);
                            }
                            if( isAbnormal ) this.setForeground(Color.red);
                        }

                        isCommonHost = true;
                        String str = hbtData.getString();
                        this.setText(str);
                    }
                }
            }
            
            // Labels exist only for offline hosts or the aggregate column; otherwise the plain
            // renderer is returned.
            if ( lbRenderVec.size() > 0 )
            {
                if ( isCommonHost )
                {
                    lbRenderVec.get(0).setText(getText());
                }
                for( int i=0; i < lbRenderVec.size(); i++ )
                {
                    pnlRender.add(lbRenderVec.get(i), new GridBagConstraints(i, 0, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
                }
                return pnlRender;
            }
            else
            {
                return this;
            }
        }
    }

    /**
     * Sends each button's event to its handler by comparing the source.
     */
    class MyActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            if (source == btnAdd)
            {
                btnAdd_actionPerformed();
            }
            else if (source == btnModify)
            {
                btnModify_actionPerformed();
            }
            else if (source == btnDelete)
            {
                btnDelete_actionPerformed();
            }
        }
    }

    class MyTableSelectListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            tbNetTopology_selectValueChanged();
        }
    }

    /**
     * A double click acts like Modify, only while Modify is enabled, which requires a selected
     * row.
     */
    class MyMouseClickedListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            Object source = e.getSource();
            if (source == tbNetTopology)
            {
                if (e.getClickCount() >= 2)
                {
                    if (btnModify.isEnabled() == true) {
                        btnModify_actionPerformed();
                    }
                }
            }
        }
    }
    
    /**
     * Sends one server its link group list with command 180; commitlink polls isFinished and reads
     * isSucceed and getRet after it.
     */
    class ServerDealNetIPThread extends Thread
    {
        private int ret;
        private IOServer ioServer;
        private boolean isSucceed;

        private boolean isFinished;
        private struct_tcpcom_link_group_list linkGroupList;

        public ServerDealNetIPThread(IOServer ioSrv, struct_tcpcom_link_group_list linkGroupList) {
            this.ioServer = ioSrv;
            this.isSucceed = true;
            this.isFinished = false;
            this.linkGroupList = linkGroupList;
            ret = 0;
        }

        public int getRet() {
            return this.ret;
        }
        
        @Override
        public void run()
        {
            // An offline server is not sent anything and counts as failed.
            PrServerCmdResult out = null;
            if ( ioServer.is_online() )
            {
                out = PrRawServerAsync.exec_server_cmd(180, linkGroupList, true, ioServer, false);
            }
            
            if ( null == out || out.isFailed() )
            {
                isSucceed = false;
            }

            // The executed flag is set even when the command failed or was not sent; isFinished is
            // set last, after the success flag.
            m_executedCmd = true;
            isFinished = true;
            if ( null != out )
            {
                // ret is the error code from the command result; it stays 0 when there was no
                // result.
                ret = out.getError();
            }
        }

        public boolean isFinished()
        {
            return this.isFinished;
        }

        public boolean isAllSucceed()
        {
            return this.isSucceed;
        }
    }
    
    public boolean isBindHbt()
    {
        return this.m_bForBind;
    }

    /**
     * Host info at an m_hostList position, which is the column index - 1.
     */
    public StructHostInfo getHostInfo(int index)
    {
        return this.m_hostInfoList.get(index);
    }
    
    /**
     * Returns a new vector holding the same group list objects.
     */
    public Vector<StructHbtInfoGroupList> getOldHbtList(){
        Vector<StructHbtInfoGroupList> hbtList = new Vector<StructHbtInfoGroupList>();
        hbtList.addAll(m_oldHbtList);
        return hbtList;
    }
    
    /**
     * Returns the live list, not a copy; changes made by callers affect the panel.
     */
    public ArrayList<IOServer> getAllSrvList()
    {
        return this.m_allSrvList;
    }
    
    public boolean isNeedShowReplace()
    {
        return isNeedShowReplace;
    }

    public void setNeedShowReplace(boolean isNeedShowReplace)
    {
        this.isNeedShowReplace = isNeedShowReplace;
    }
    
}
