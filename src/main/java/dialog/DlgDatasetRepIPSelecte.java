/*
 * Shows a modal dialog where the user picks one connection address for each of two servers. Each
 * side offers either a local address from that server's HA NIC list or a typed NAT address and
 * port. The constructor builds the layout, texts, listeners and radio groups. The caller must then
 * call initialize with both servers and an optional existing pair before showing the dialog, and
 * afterwards read isOk and getNewValue. The OK handler validates NAT input, builds the left and
 * right items, and asks for confirmation when the two addresses fall in different network
 * segments.
 */
package dialog;

import com.rose.swing.RIPV4AddressField;
import com.rose.swing.RTextField2;

import gui.GuiImages;
import gui.GuiMain;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;

import struct.StructIpAddr;
import struct.StructSysNic;

import sys.RoseSys;
import sys.SysTools;

import util.RoseTools;

/**
 * 选择连接IP对的对话框，两端可分别选择本地IP或填写NAT地址和端口。
 */

public class DlgDatasetRepIPSelecte extends JDialog
{
    private static final long serialVersionUID = -5332157578325065889L;
    /**
     * Left column for the small server: a name label, the local radio button and a scrolling list
     * of its addresses.
     */
    private JPanel pnlIpList1 = new JPanel();
    private JLabel lb_data_ip1 = new JLabel();
    private JRadioButton rbLocal1 = new JRadioButton();
    /**
     * installServerData casts this list's model to DefaultListModel, so the model must stay of
     * that type.
     */
    private JList<IpListItem> ipList1 = new JList(new DefaultListModel<IpListItem>());
    private JScrollPane scrolIp1 = new JScrollPane(ipList1);

    /**
     * Right column for the big server, laid out the same way as the left one.
     */
    private JPanel pnlIpList2 = new JPanel();
    private JLabel lb_data_ip2 = new JLabel();
    private JRadioButton rbLocal2 = new JRadioButton();
    private JList<IpListItem> ipList2 = new JList(new DefaultListModel<IpListItem>());
    private JScrollPane scrolIp2 = new JScrollPane(ipList2);

    /**
     * Left NAT block: a radio button with address and port fields. The fields are enabled only
     * while NAT is chosen.
     */
    private JPanel pnlIpList3 = new JPanel();
    private JRadioButton rbNAT1 = new JRadioButton();
    private JLabel lb_manual_ip1 = new JLabel();
    private RIPV4AddressField tf_manual_ip1 = new RIPV4AddressField();
    private JLabel lb_manual_port1 = new JLabel();
    private RTextField2 tf_manual_port1 = new RTextField2(5);
    /**
     * Right NAT block, the counterpart of pnlIpList3.
     */
    private JPanel pnlIpList4 = new JPanel();
    private JRadioButton rbNAT2 = new JRadioButton();
    private JLabel lb_manual_ip2 = new JLabel();
    private RIPV4AddressField tf_manual_ip2 = new RIPV4AddressField();
    private JLabel lb_manual_port2 = new JLabel();
    private RTextField2 tf_manual_port2 = new RTextField2(5);

    private JPanel btAreaAction = new JPanel();
    private JButton btOk = new JButton();
    private JButton btCancel = new JButton();

    /**
     * Becomes true only in the OK handler after validation and adjustSelection pass. No shown code
     * sets it back to false.
     */
    private boolean isOk = false;
    /**
     * Stays true until initialize finishes. While it is true, both adjustSelection overloads
     * return false, so OK cannot accept a pair before initialize has run.
     */
    private boolean isIniting = true;
    /**
     * The current choice for each side. initialize sets both, the OK handler replaces them, and
     * getNewValue reads them.
     */
    private IpListItem leftItem = null;
    private IpListItem rightItem = null;

    /**
     * The order matters. Listeners are added before the button groups select the local buttons, so
     * that first selection already fires ItemListenerEx and disables the NAT fields.
     */
    public DlgDatasetRepIPSelecte(Window parent)
    {
        super(parent);
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            // A failure during layout is only printed, and construction goes on with whatever
            // parts were built.
            ex.printStackTrace();
        }
        put_components();
        addListenerForComponents();
        addRadioButtonsToButtonGroup();
    }

    /**
     * Builds the panels and places every component. The title and some texts set here are later
     * overwritten by initMultiLanguage and initialize.
     */
    private void jbInit()
    {
        SymActionListener l = new SymActionListener();
        setTitle("Select IP Pair");
        setModal(true);
        // put_components runs later and replaces this with DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setVisible(false);

        setLayout(new GridBagLayout());

        pnlIpList1.setLayout(new GridBagLayout());
        pnlIpList2.setLayout(new GridBagLayout());
        pnlIpList3.setLayout(new GridBagLayout());
        pnlIpList4.setLayout(new GridBagLayout());
        btAreaAction.setLayout(new GridBagLayout());

        scrolIp1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrolIp1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrolIp2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrolIp2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ipList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ipList2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Placeholder texts; initialize replaces them with the server names.
        lb_data_ip1.setText("Samll Server");
        lb_data_ip2.setText("Big Server");
        rbLocal1.setText("本地");
        rbLocal2.setText("本地");
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label, the radio button and the
        // list each fill a whole row and stack vertically. Only the list has weighty 1, so it
        // takes the extra height.
        pnlIpList1.add(lb_data_ip1, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 2, 2), 0, 0));
        pnlIpList1.add(rbLocal1, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlIpList1.add(scrolIp1, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        pnlIpList2.add(lb_data_ip2, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 2, 2), 0, 0));
        pnlIpList2.add(rbLocal2, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlIpList2.add(scrolIp2, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        lb_manual_ip1.setText("IP地址");
        lb_manual_port1.setText("端口");
        // Row 0 holds the NAT radio button, row 1 the address label and field, row 2 the port
        // label and field.
        pnlIpList3.add(rbNAT1, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlIpList3.add(lb_manual_ip1, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        pnlIpList3.add(tf_manual_ip1, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
        pnlIpList3.add(lb_manual_port1, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        pnlIpList3.add(tf_manual_port1, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
        lb_manual_ip2.setText("IP地址");
        lb_manual_port2.setText("端口");
        pnlIpList4.add(rbNAT2, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlIpList4.add(lb_manual_ip2, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        pnlIpList4.add(tf_manual_ip2, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
        pnlIpList4.add(lb_manual_port2, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        pnlIpList4.add(tf_manual_port2, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));

        btOk.setMnemonic('O');
        btCancel.setMnemonic('C');
        btOk.addActionListener(l);
        btCancel.addActionListener(l);
        // A gridwidth of -1 is RELATIVE, so OK sits next to last and Cancel, with REMAINDER, ends
        // the row.
        btAreaAction.add(btOk, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, -1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        btAreaAction.add(btCancel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Outer grid: column 0 is the small server and column 1 the big server. Row 0 holds the
        // lists and gets all extra space, row 1 the NAT blocks, and the buttons span both columns
        // below them.
        add(pnlIpList1, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        add(pnlIpList2, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        add(pnlIpList3, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        add(pnlIpList4, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        add(btAreaAction, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * 初始化服务器名称、两端IP列表以及已选定的IP对
     */

    public void initialize(IOServer smallServer, IOServer bigServer, Vector<StructIpAddr> ipPair)
    {
        // When ipPair is null these blank addresses are what installServerData matches against and
        // what leftItem and rightItem wrap.
        StructIpAddr ip1 = new StructIpAddr();
        StructIpAddr ip2 = new StructIpAddr();

        // Both servers are dereferenced here, so neither may be null.
        lb_data_ip1.setText(smallServer.getServerName());
        lb_data_ip2.setText(bigServer.getServerName());

        // ipPair needs at least two elements: index 0 is the left side and index 1 the right, the
        // same order getNewValue returns.
        if (null != ipPair)
        {
            ip1 = ipPair.get(0);
            ip2 = ipPair.get(1);

            // A port above 0 marks a NAT entry. For example, port 8080 selects NAT and fills both
            // fields, while port 0 keeps the local button.
            if (ip1.getPort() > 0)
            {
                rbNAT1.setSelected(true);
                tf_manual_ip1.setText(ip1.getIpString());
                tf_manual_port1.setText(String.valueOf(ip1.getPort()));
            }
            else rbLocal1.setSelected(true);

            if (ip2.getPort() > 0)
            {
                rbNAT2.setSelected(true);
                tf_manual_ip2.setText(ip2.getIpString());
                tf_manual_port2.setText(String.valueOf(ip2.getPort()));
            }
            else rbLocal2.setSelected(true);
        }

        // The lists are filled after the radio buttons are set, so the NAT listener's
        // clearSelection has nothing to clear. On a NAT side the disabled list still ends with a
        // selection, which the OK handler ignores because its NAT branch builds its own item.
        installServerData(ipList1, smallServer, ip1);
        installServerData(ipList2, bigServer, ip2);

        // Both items wrap the same objects read from ipPair. The OK handler replaces them with new
        // items when NAT is chosen.
        leftItem = new IpListItem(smallServer.get_server_io_id(), ip1);
        rightItem = new IpListItem(bigServer.get_server_io_id(), ip2);
        // Only from here on can adjustSelection return true.
        isIniting = false;
    }

    /**
     * 安装服务器的数据到界面中去
     * @param list 放置IP列表的JList控件
     * @param server 服务器节点对象
     * @param init 初始化选择值
     */
    private void installServerData(JList<IpListItem> list, IOServer server, StructIpAddr init)
    {
        // indx counts the entries added so far, so it is also the list index of the entry being
        // added.
        int indx = 0;
        Vector<StructSysNic> ips;
        DefaultListModel<IpListItem> model = (DefaultListModel<IpListItem>) list.getModel();

        list.removeAll();

        // With a null server the list stays empty, so the loop body never reaches
        // server.get_server_io_id.
        if (server != null) ips = server.get_model().getHANicList();
        else ips = new Vector<StructSysNic>();

        // A NIC may carry several addresses, and each one becomes its own entry. For example, a
        // NIC with two addresses followed by a NIC with one gives indices 0, 1 and 2.
        for (StructSysNic ip : ips)
        {
            Vector<String> ipStrList = ip.getIpStringList();
            for (String str : ipStrList)
            {
                boolean isSelected = false;
                // The match is an exact string comparison with init's address. If several entries
                // match, the last one stays selected.
                if (init != null)
                    if (str.equals(init.getIpString())) isSelected = true;

                // Each entry gets a fresh StructIpAddr with only the address set, so local entries
                // carry no port.
                StructIpAddr ipStruct = new StructIpAddr();
                ipStruct.setIp(str);
                IpListItem listItem = new IpListItem(server.get_server_io_id(), ipStruct);
                model.addElement(listItem);
                if (isSelected)
                    list.setSelectedIndex(indx);
                indx++;
            }
        }

        // If nothing matched, the first entry is selected. An empty list keeps no selection.
        if (indx > 0 && list.getSelectedIndex() == -1)
            list.setSelectedIndex(0);

        list.repaint();
    }

    /**
     * Runs after jbInit and finishes the setup that is not layout: close behaviour, colours, input
     * limits, texts and icon.
     */
    private void put_components()
    {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ipList1.setBackground(this.getBackground());
        ipList2.setBackground(this.getBackground());
        rbNAT1.setText("NAT");
        rbNAT2.setText("NAT");
        tf_manual_port1.setDigtalInput();
        tf_manual_port2.setDigtalInput();
        // The range keeps values within a Java short, which the OK handler parses with
        // Short.valueOf.
        tf_manual_port1.setInputRange(0, 32767, 0);
        tf_manual_port2.setInputRange(0, 32767, 0);
        initMultiLanguage();
        setIconImage(GuiImages.icon_prcc_title.getImage());
        // Enter triggers Cancel, not OK.
        this.getRootPane().setDefaultButton(btCancel);
    }

    /**
     * 设定控件的多语言
     */

    void initMultiLanguage()
    {
        // Each row pairs a component with a resource key. The left and right sides share the same
        // keys. The NAT buttons and server labels are not listed, so they keep the text set
        // elsewhere.
        Object list[][] = {
            {btOk, "BTN_OK"},
            {btCancel, "BTN_CANCEL"},
            {rbLocal1, "LB_LOCAL_IP_PAIR"},
            {lb_manual_ip1, "LB_PRIVATE_NET_IP"},
            {lb_manual_port1, "LB_PRIVATE_NET_PORT"},
            {lb_manual_ip2, "LB_PRIVATE_NET_IP"},
            {lb_manual_port2, "LB_PRIVATE_NET_PORT"}
        };
        GuiLanguageTools.installMultiLanguage(list);
        // Replaces the fixed title set in jbInit.
        setTitle(GuiLanguage.title_select_a_conn_ip_pair.tag_s);
    }

    private void addListenerForComponents()
    {
        // One listener instance serves all four radio buttons and tells them apart by event
        // source.
        ItemListenerEx itemListener = new ItemListenerEx();
        rbLocal1.addItemListener(itemListener);
        rbNAT1.addItemListener(itemListener);
        rbLocal2.addItemListener(itemListener);
        rbNAT2.addItemListener(itemListener);
    }

    /**
     * 把服务器和私网IP两个单选按钮分别放入到一个buttonGroup中，后者
     * 使得两按钮同时只能有一个按下。
     */
    private void addRadioButtonsToButtonGroup()
    {
        ButtonGroup btnGroup1 = new ButtonGroup();
        btnGroup1.add(rbLocal1);
        btnGroup1.add(rbNAT1);
        // Selecting the local button fires ItemListenerEx, which disables the NAT fields. At this
        // point the lists are still empty, so no entry gets selected.
        rbLocal1.setSelected(true);

        ButtonGroup btnGroup2 = new ButtonGroup();
        btnGroup2.add(rbLocal2);
        btnGroup2.add(rbNAT2);
        rbLocal2.setSelected(true);
    }

    /**
     * 查看对话框用户是是否点击确认按钮。
     * @return isOk 点击确认按钮返回true,否则false
     */
    public boolean isOk()
    {
        return isOk;
    }

    /**
     * Checks the current controls without showing any message. It reads the radio buttons and NAT
     * text fields, not the list selections.
     */
    public boolean CheckValid()
    {
        // Each NAT side must hold a legal address. When the left side is local, the result then
        // depends on getNewValue being non-null.
        if (rbNAT1.isSelected() && !SysTools.checkIPLegal(tf_manual_ip1.getText().trim())) return false;
        if (rbNAT2.isSelected() && !SysTools.checkIPLegal(tf_manual_ip2.getText().trim())) return false;
        if (rbLocal1.isSelected()) return (getNewValue() != null);
        return true;
    }

    /**
     * 返回取得的选择数据
     */
    public Vector<StructIpAddr> getNewValue()
    {
        // Builds a new Vector on each call holding the items' own StructIpAddr objects, not
        // copies. The left side is index 0 and the right side index 1.
        Vector<StructIpAddr> pair = new Vector<StructIpAddr>();
        pair.add(leftItem.getIpAddr());
        pair.add(rightItem.getIpAddr());
        return pair;
    }

    /**
     * Any source other than btOk is treated as Cancel.
     */
    private class SymActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();

            if (source == btOk)
            {
                // The list selection may be null when the list is empty. adjustSelection then
                // returns false and the dialog stays open without a message.
                if (rbLocal1.isSelected())
                {
                    leftItem = ipList1.getSelectedValue();
                }
                if (rbNAT1.isSelected())
                {
                    // An empty or illegal address shows an error and returns, leaving the dialog
                    // open. leftItem may already have been replaced by then only on the left side,
                    // since the right side is handled later.
                    if (tf_manual_ip1.getText().trim().equals("") ||
                        ! (SysTools.checkIPLegal(tf_manual_ip1.getText().trim())))
                    {
                        Dlg.showMessage(
                            DlgDatasetRepIPSelecte.this,
                            GuiLanguageTools.getResource("MSGBOX_INVALID_IP_ADDRESS"),
                            JOptionPane.ERROR_MESSAGE, GuiLanguage.msgbox_title_error,
                            0);
                        return;
                    }
                    // An empty port or one that parses to 0 is rejected. For example, "0" shows
                    // the port error, while "8080" passes.
                    if (tf_manual_port1.getText().trim().equals("") ||
                        Short.valueOf(tf_manual_port1.getText().trim()).shortValue() ==
                        0)
                    {
                        Dlg.showMessage(
                            DlgDatasetRepIPSelecte.this,
                            GuiLanguageTools.getResource("MSGBOX_INVALID_PORT"),
                            JOptionPane.ERROR_MESSAGE, GuiLanguage.msgbox_title_error,
                            0);
                        return;
                    }
                    StructIpAddr natAddr1 = new StructIpAddr();
                    natAddr1.setIp(tf_manual_ip1.getText().trim());
                    // This writes into a new StructIpAddr, so neither the caller's ipPair element
                    // nor a list entry changes. getNewValue returns the new address and port.
                    natAddr1.setPort(Short.valueOf(tf_manual_port1.getText().trim()));
                    // Keeps the server id of the previous left item. That item comes from
                    // initialize or from the list, so initialize must have run.
                    leftItem = new IpListItem(leftItem.getCluServerId(), natAddr1);
                }
                // Any left-side change above is already stored, so a right-side error below leaves
                // a new leftItem behind even though the dialog stays open.
                if (rbLocal2.isSelected())
                {
                    rightItem = ipList2.getSelectedValue();
                }
                if (rbNAT2.isSelected())
                {
                    if (tf_manual_ip2.getText().trim().equals("") ||
                        ! (SysTools.checkIPLegal(tf_manual_ip2.getText().trim())))
                    {
                        Dlg.showMessage(
                            DlgDatasetRepIPSelecte.this,
                            GuiLanguageTools.getResource("MSGBOX_INVALID_IP_ADDRESS"),
                            JOptionPane.ERROR_MESSAGE, GuiLanguage.msgbox_title_error,
                            0);
                        return;
                    }
                    if (tf_manual_port2.getText().trim().equals("") ||
                        Short.valueOf(tf_manual_port2.getText().trim()).shortValue() ==
                        0)
                    {
                        Dlg.showMessage(
                            DlgDatasetRepIPSelecte.this,
                            GuiLanguageTools.getResource("MSGBOX_INVALID_PORT"),
                            JOptionPane.ERROR_MESSAGE, GuiLanguage.msgbox_title_error,
                            0);
                        return;
                    }
                    StructIpAddr natAddr2 = new StructIpAddr();
                    natAddr2.setIp(tf_manual_ip2.getText().trim());
                    natAddr2.setPort(Short.valueOf(tf_manual_port2.getText().trim()));
                    // Same as the left side: the new item keeps the previous right item's server
                    // id.
                    rightItem = new IpListItem(rightItem.getCluServerId(), natAddr2);
                }

                /**
                 * 如果IP不在同一个网段则弹出提示，用户可以选择是否继续
                 */
                if (adjustSelection(leftItem, rightItem))
                {
                    // Hiding the modal dialog lets the caller's setVisible(true) return, and isOk
                    // tells it that OK succeeded.
                    isOk = true;
                    setVisible(false);
                }
            }
            else
            {
                // Cancel only hides the dialog and leaves isOk and both items as they are.
                setVisible(false);
            }
        }
    }

    /**
     * The state change is not checked, so a deselect event runs the same branch as a select. The
     * final state still comes out right because ButtonGroup deselects the old button before the
     * new one reports its selection.
     */
    private class ItemListenerEx implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getSource() == rbLocal1)
            {
                tf_manual_ip1.setEnabled(false);
                tf_manual_port1.setEnabled(false);
                ipList1.setEnabled(true);
                // Switching to local always moves the selection to the first entry and drops any
                // earlier one.
                if (ipList1.getModel().getSize() > 0)
                    ipList1.setSelectedIndex(0);
            }
            else if (e.getSource() == rbNAT1)
            {
                tf_manual_ip1.setEnabled(true);
                tf_manual_port1.setEnabled(true);
                // NAT values come from the text fields, so the list selection is cleared and the
                // list disabled.
                ipList1.clearSelection();
                ipList1.setEnabled(false);
            }
            else if (e.getSource() == rbLocal2)
            {
                tf_manual_ip2.setEnabled(false);
                tf_manual_port2.setEnabled(false);
                ipList2.setEnabled(true);
                if (ipList2.getModel().getSize() > 0)
                    ipList2.setSelectedIndex(0);
            }
            else if (e.getSource() == rbNAT2)
            {
                tf_manual_ip2.setEnabled(true);
                tf_manual_port2.setEnabled(true);
                ipList2.clearSelection();
                ipList2.setEnabled(false);
            }
        }
    }

    /**
     * 判断左右连接IP是否在同一个网段，如不在则提示用户，由用户选择是否继续。
     * 如选择不继续则使IP选择列表选择与之匹配的IP
     * @param itemSrc 本端连接对象
     * @param itemTarget 对端连接对象
     * @return 是返回true,否则false
     */
    private boolean adjustSelection(IpListItem itemSrc, IpListItem itemTarget)
    {
        // Returning false keeps the OK handler from closing. This happens before initialize has
        // finished, or when a side has no item, such as a local side with an empty list.
        if (isIniting || null == itemSrc || itemTarget == null)
            return false;

        // Each address is tested with its own prefix length. A NAT address not found on any NIC of
        // its server gets prefix 0 from getIpPrefix.
        if (!RoseTools.isInSameNetSegment(itemSrc.getIpAddr(), itemSrc.getIpPrefix(), itemTarget.getIpAddr(), itemTarget.getIpPrefix()))
        {
            // The confirmation is parented to the main window rather than to this dialog.
            int reply = Dlg.showConfirm(GuiMain.instance(),
                GuiLanguage.msgbox_tip_conn_ip_pair_not_same_segment,
                JOptionPane.YES_NO_OPTION, GuiLanguage.msgbox_title_query,
                0);
            // Yes accepts the pair even though the segments differ.
            if (reply == JOptionPane.YES_OPTION)
                return true;
            else if (rbLocal1.isSelected() && rbLocal2.isSelected())
            {
                ListModel<IpListItem> model = ipList2.getModel();
                for (int i = 0; i < model.getSize(); ++i)
                {
                    IpListItem match = model.getElementAt(i);
                    if (RoseTools.isInSameNetSegment(match.getIpAddr(), match.getIpPrefix(), itemSrc.getIpAddr(), itemSrc.getPrefix()))
                    {
                        ipList2.setSelectedIndex(i);
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Works like the item version, but takes both items from the lists' selections and on No
     * re-selects the target list without checking the radio buttons.
     */
    private boolean adjustSelection(JList<IpListItem> listSrc, JList<IpListItem> listTarget)
    {
        IpListItem itemSrc = listSrc.getSelectedValue();
        IpListItem itemTarget = listTarget.getSelectedValue();

        if (isIniting || null == itemSrc || itemTarget == null)
            return false;

        if (!RoseTools.isInSameNetSegment(itemSrc.getIpAddr(), itemSrc.getIpPrefix(), itemTarget.getIpAddr(), itemTarget.getIpPrefix()))
        {
            int reply = Dlg.showConfirm(GuiMain.instance(),
                GuiLanguage.msgbox_tip_conn_ip_pair_not_same_segment,
                JOptionPane.YES_NO_OPTION, GuiLanguage.msgbox_title_query,
                0);
            if (reply == JOptionPane.YES_OPTION)
                return true;
            else
            {
                ListModel<IpListItem> model = listTarget.getModel();
                for (int i = 0; i < model.getSize(); ++i)
                {
                    IpListItem match = model.getElementAt(i);
                    // As in the item version, the last matching entry stays selected.
                    if (RoseTools.isInSameNetSegment(match.getIpAddr(), match.getIpPrefix(), itemSrc.getIpAddr(), itemSrc.getPrefix()))
                    {
                        listTarget.setSelectedIndex(i);
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 持有IP地址和节点ID，以便在页面上显示
     */
    public static class IpListItem
    {
        /**
         * Holds the StructIpAddr it was given, not a copy, so changes through either reference
         * show in both.
         */
        private StructIpAddr ipAddr;
        private int cluServerId;
        /**
         * A value of 0 means not yet computed. A lookup that finds nothing also yields 0, so it is
         * repeated on every call.
         */
        private int prefix;

        public IpListItem(int cluSrvId, StructIpAddr ip)
        {
            ipAddr = ip;
            cluServerId = cluSrvId;
        }

        public int getCluServerId()
        {
            return cluServerId;
        }

        public void setCluServerId(int cluSrvId)
        {
            cluServerId = cluSrvId;
        }

        public StructIpAddr getIpAddr()
        {
            return ipAddr;
        }

        public void setIpAddr(StructIpAddr ipAddr)
        {
            this.ipAddr = ipAddr;
        }

        /**
         * Computes the prefix length on first use and caches it in prefix.
         */
        public int getIpPrefix()
        {
            if (0 == this.prefix)
                this.prefix = getPrefix();
            return this.prefix;
        }

        /**
         * Looks up the server by cluServerId and returns the display name of the NIC carrying this
         * exact address. It returns an empty string when the server or the address is not found.
         */
        private String getServerIpNic(StructIpAddr ipSearch)
        {
            IOServer server = RoseSys.getIoServerById(cluServerId);
            if (server == null)
                return "";

            Vector<StructSysNic> sysNics = server.get_model().getHANicList();
            for (StructSysNic nic : sysNics)
            {
                Vector<String> ipStrList = nic.getIpStringList();
                for (String str : ipStrList)
                    if (str.equals(ipSearch.getIpString()))
                        return nic.getShowName();
            }
            return "";
        }

        /**
         * Walks each NIC by index, pairing the address at an index with the prefix length at the
         * same index. The first match wins, and 0 means no server or no match.
         */
        private int getPrefix()
        {
            IOServer server = RoseSys.getIoServerById(cluServerId);
            if (null == server)
                return 0;

            Vector<StructSysNic> sysNics = server.get_model().getHANicList();
            for (StructSysNic nic : sysNics)
                for (int index = 0; index < nic.getIpCount(); ++index)
                {
                    if (ipAddr.getIpString().equals(nic.getIpString(index)))
                        return nic.getPrefixLen(index);
                }
            return 0;
        }

        @Override
        public String toString()
        {
            // The list renders items through toString, so each repaint looks up the NIC name
            // again. When no NIC matches, the text ends with a trailing space.
            String str = ipAddr.toString();
            str += " " + getServerIpNic(ipAddr);
            return str;
        }
    }
}
