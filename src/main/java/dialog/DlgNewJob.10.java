package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;
import com.rose.swing.RSpinner;

import gui.GuiCenter;
import gui.GuiMain;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import language.GuiLanguage;
import language.GuiLanguageTools;

import manager.ResMonConfigManager;

import model.ModelPartialReadonlyTable;

import panel.PanelAgent;
import panel.PanelArbitralGroup;
import panel.PanelDataRulePolicy;
import panel.PanelNtServiceList;
import panel.PanelPolicy;
import panel.PanelSelectConnIp;
import panel.PanelSingleStart;
import panel.PanelUseSmartSynSkill;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;

import server.ClusterHostServer;
import server.IOServer;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseObject;
import util.RoseOemTools;
import util.RoseString;
import util.RoseTools;

/**
 * Dialog that creates a job, or modifies one when IsNewJob is false; it also serves as callback
 * target for its input dialogs and panels.
 */
public class DlgNewJob extends JDialog implements InputStringInterface, Runnable
    ,InterfaceInputFileShared
    ,InterfaceHelpOnline
    ,InterfaceKeyEvent
    ,InputIpAndMaskInterface
    ,IResMonConfigHelper
    ,DataSetChangedListener
{
    private ResMonConfigManager resMonCfgMgr;
    private PanelSingleStart pnlSingleStart          = new PanelSingleStart();
    private String           jobName                 = null;
    /**
     * -1 means no active server yet, so the first selection always counts as a change.
     */
    private int              activeCluSrvID          = -1;
    private String           activeServer            = null;
    private int              osType                  = 3;      //創建作業的主, 從代理的簡單操作系統類型.
    /**
     * Reset by run; rollback reads it to decide whether a dataset must be deleted.
     */
    private boolean          createDataset           = false;                    //此次操作是否創建過任務
    /**
     * Reset by run; rollback reads it to decide whether a connection must be deleted.
     */
    private boolean          createConnect           = false;                    //此次操作是否創建連接
    private int              cluSrvID;
    private boolean          IsNewJob                = false;
    private boolean          isJobChanged              = true;                   //配置是否更改,true:更改,false:未更改
    
    /**
     * -1 means no type yet, so the first selected type always differs.
     */
    private int              jobType                 = -1;
    private int appType                 = 0;          //應用服務類型與jobType分開

    private boolean          isPreview               = false;
    /**
     * Column 0 holds the running label, column 1 the alias itself.
     */
    private ModelPartialReadonlyTable     alias_model; // 主機別名模型
    /**
     * Column 0 holds the share name, column 1 its path.
     */
    private ModelPartialReadonlyTable     model_table_file_shared;  //共享文檔模型
    private JButton          btn_file_shared_delete     = new JButton();
    private JTable           tb_file_shared             = new JTable();
    private JButton          btn_alias_delete           = new JButton();
    private JButton          btn_alias_modify           = new JButton();
    private JTable           tb_alias                   = new JTable();
    private JButton          btn_ok                     = new JButton();
    private JButton          btn_cancel                 = new JButton();
    /**
     * Prefix for the running labels in column 0 of the alias table.
     */
    private String           MutilAliasString         = "Alias";
    private JButton          btn_file_shared_modify     = new JButton();
    private JComboBox<RoseObject>      cb_type                    = new JComboBox<RoseObject>();
    private JComboBox<RoseObject>           cb_active_server           = new JComboBox<RoseObject>();

    private JPanel           pl_active_ip               = new JPanel();
    private JPanel           pl_bind_data               = new JPanel();
    private JPanel           pl_Policy                  = new JPanel();
    private PanelPolicy      pnlPolicy                   = new PanelPolicy(false);
    private JPanel           pl_PolicyRestart                  = new JPanel();
    private PanelAgent       pnlAgent = new PanelAgent(this);
    private DefaultComboBoxModel<RoseObject> model_cb_switch_back = new DefaultComboBoxModel<RoseObject>();
    private DefaultComboBoxModel<RoseObject> model_cb_type        = new DefaultComboBoxModel<RoseObject>();
    private DlgNewActiveIp   dlg_ip_input;
    private ModelPartialReadonlyTable     model_acticve_ip = new ModelPartialReadonlyTable(null);
    
    private PanelArbitralGroup plArbitral       = new PanelArbitralGroup();
    private JTable           tb_disk_list = new JTable();
    private JPanel pnl_res_disk                 = new JPanel(new GridBagLayout());
    
    private PanelNtServiceList    pnlNt      = new PanelNtServiceList(this, true);
    
    /**
     * Guards cb_active_server against events fired while the dialog is being filled.
     */
    private boolean          initFinished                 = false;
    DlgFileSharedInput       dlgFileShared;
    private DlgInputString dlgInputString;
        
    private JPanel panel_dns_server = new JPanel();    
    
    private JButton btn_modify   = new JButton();
    private JTable tb_active_ip  = new JTable();
    private JButton btn_delete   = new JButton();
    
    private void responseJobTypeChanged(ItemEvent event)
    {
        // 1 is ItemEvent.SELECTED; the combo also fires a deselect for the old item, and handling
        // both would run the switch twice.
        if( 1 != event.getStateChange()) {  // 只處理選中事件
            return;
        }
        RoseObject selItem = (RoseObject)cb_type.getSelectedItem();
        // Returning on an unchanged type also absorbs the item event fired when handMSSQLExJob
        // puts the old selection back, so that rollback of the combo never clears data or re-runs
        // the setup below.
        if(this.jobType == selItem.tag_i) {  // 无变化
            return;
        }
        
        // dns設置只在類型8時顯示
        panel_dns_server.setVisible((8==selItem.tag_i));
        
        boolean needUpdatePanelAgent = false; 
        if(IsNewJob)   //新增作業時
        {
            // Declining the confirmation returns before clearAllData and before jobType changes,
            // so a new job keeps its entered data and its previous type.
            if(11 == selItem.tag_i)  {  //只對作業類型MSSQL EX時
                cb_type.setPopupVisible(false);     //設置彈出框選中後,隱藏彈出框
                if( ! handMSSQLExJob()) {
                    return ;
                }else{
                    // Forces pnlAgent.initialize below even when osType is 0.
                    needUpdatePanelAgent = true ;
                }
            }

            clearAllData();
        }

        if(10 == selItem.tag_i) {  // 負載均衡
            if(IsNewJob) {
                resetActiveIpData();
            }
            handLoadBalancing(false);
        }else {
            if( 10 == this.jobType ) {  // 負載換成其他的
                handLoadBalancing(true);
            }
            
            // Type 5 is left without the automatic data binding and default NT service.
            if((5 != selItem.tag_i) &&(IsNewJob )){
                cb_bind_data.setSelected(true);
                pnlNt.setDefaultValue(selItem.tag_i, null);// set default nt service for current app
            }
        }
        
        // jobType must be overwritten only here, after the block above has read it as the previous
        // type; moving this earlier would hide a switch away from load balancing (10) and leave
        // its panels disabled.
        this.jobType = selItem.tag_i; 
        this.appType = this.jobType;
        pnlAgent.initCompState(this.jobType);
        plDataRules.updateAppType(appType);
        if(IsNewJob ) //添加作業的時候
        {
                // Agent defaults are loaded only for a non-zero osType or after the MSSQL EX
                // confirmation.
                if(0!=osType || needUpdatePanelAgent) {
                    pnlAgent.initialize(this.jobType);
                    // default value
                    pnlAgent.setSid(RoseOemTools.getDefaultSid(osType, appType));
                }
            pnlSmartSync.setDefaultFileType(this.jobType);    
        }
    }
    
    /**
     * Only the first button (0) accepts; any other answer puts the combo back on the current job
     * type.
     */
    private boolean handMSSQLExJob() {
        String msg = GuiLanguageTools.getResource("MSG_ABOUT_MSSQL_EX");
        int ret = Dlg.showConfirm(this, msg, 0, GuiLanguage.msgbox_title_message, 2);
        if(0 != ret) {
            cb_type.setSelectedIndex(this.getJobTypeItemIndex());
            return false;
        }
        return true;
    }
    
    /**
     * Scans from the end, so the highest matching index wins. Falls back to 0 when no item
     * matches, e.g. while jobType is still -1.
     */
    private int getJobTypeItemIndex() {
        int index = model_cb_type.getSize() - 1;
        for (; index >= 0; index--) {
            RoseObject item = (RoseObject)model_cb_type.getElementAt(index);
            if(this.jobType == item.tag_i) {
                return index;
            }
        }
        
        return 0;
    }
    
    //切換到負載均衡時停用活動Ip、bind data等面板
    //而在其它狀態選中時恢復狀態
    private void handLoadBalancing(boolean enabled) {
        RoseTools.setPanelEnabled(pl_active_ip, enabled);
        if( ! RoseConst.isSupportUpdate) {
            RoseTools.setPanelEnabled(pl_bind_data, enabled);
        }
        RoseTools.setPanelEnabled(pl_Policy, pl_PolicyRestart, enabled);
        pnlPolicy.setEnabled(enabled);
        
        if(0 == osType) {
            RoseTools.setPanelEnabled(pnl_res_disk, enabled);
            if(RoseConst.isSupportArbitralDisk) {
                RoseTools.setPanelEnabled(plArbitral, enabled);
            }          
        }

        if (enabled) { //重新啟用時刷新備份資源列表
            // Passes a null event, so that handler must not read its event.
            cb_bind_data_itemStateChanged(null);
        }
    }
        
    
    /**
     * Only a new job may change its active server; existing jobs ignore this combo.
     */
    private void actSrvChanged(ItemEvent event) {
        if(event.getStateChange() != 1)
            return;
        if(!IsNewJob) {
            return;
        }
        if( ensureActiveServerChanged()) {
            refreshSingleStartPanel();
            refreshAgentPanel();
            if(0 == this.osType) {
                IOServer ioServer=RoseSys.getIOServerByClusterServerId(activeCluSrvID);
                if(null != ioServer) {
                    pnlNt.updateCurServerInfo(ioServer);
                }
            }
        }
    }
    
    /**
     * Also stores the new id, so a second call for the same selection returns false. A null
     * selection never counts as a change.
     */
    private boolean ensureActiveServerChanged() {
        boolean ret = false;
        
        RoseObject item = (RoseObject)model_cb_switch_back.getSelectedItem();
        if(null != item && this.activeCluSrvID != item.tag_i) {
            this.activeCluSrvID = item.tag_i;
            ret = true;
        }
        return ret;
    }
    
    private void refreshSingleStartPanel() {
        if(RoseConst.isSupportSingleStart) {
            pnlSingleStart.respondActSrvChanged(this.activeCluSrvID);
        }
    }
    
    /**
     * Agent data is cleared and rebuilt for appType on the new server; nothing changes if that
     * server is not found.
     */
    private void refreshAgentPanel() {
        ClusterHostServer newActiveServer = RoseSys.getCluHostServer(this.activeCluSrvID);
        if( null != newActiveServer )
        {
            pnlAgent.clearData();
            pnlAgent.initialize(this.appType, "", newActiveServer.getIoServer()); // update exe list for the new active server
        }
    }    
    
    private boolean check_input_ip(String ip) {
        if( RoseTools.isValidIpString(ip)) {
            return true;
        }else {
            // The error is shown over the IP input dialog, which stays open.
            Dlg.showMessage(dlg_ip_input,"["+ip+"] "+GuiLanguage.msg_box_value_is_invalidate.tag_s,
                    0, GuiLanguage.msgbox_title_error.tag_s, 0);
            return false;
        }
    }

    /**
     * Rejects null or whitespace-only names without showing a message.
     */
    private boolean check_modify_alias(String name) {
        if(name == null)
            return false;
        
        name = name.trim();
        if(name.equals(""))
            return false;
        return true;
    }
    
    private boolean check_add_alias(String name) {
        if(name == null)
            return false;
        
        // Trimming here affects only the checks, not the value later stored.
        name = name.trim();
        if(name.equals("")) {
            Dlg.showMessage(dlgInputString,
                    GuiLanguage.msg_box_host_alias_can_not_be_empty.tag_s,
                    0, GuiLanguage.msgbox_title_error.tag_s, 0);
            return false;
        }
        
        // Any one character from the invalid list rejects the name, and the message names that
        // character.
        int cnt = RoseConst.Alias_FileSharedName_Invalid_Char.length;
        for(int i = 0; i < cnt; i++) {
            int index = name.indexOf(RoseConst.Alias_FileSharedName_Invalid_Char[i]);
            if(index != -1)
            {
                Dlg.showMessage(dlgInputString
                                ,GuiLanguage.msg_box_host_alias_include_invalid_character.tag_s + " "+ 
                                RoseConst.Alias_FileSharedName_Invalid_Char[i]
                                , 0
                                ,GuiLanguage.msgbox_title_error.tag_s
                                ,0);
                return false;
            }
        }

        return true;
    }
    
    /**
     * The selected row is skipped in the duplicate check, so saving an unchanged name succeeds.
     * Comparison is case-sensitive on column 1.
     */
    public boolean modify_a_alias(String name) {
        if(RoseString.isNull(name))
            return false;
        
        int cnt = alias_model.getRowCount();
        int sel = tb_alias.getSelectedRow();
        String alias;
        
        for(int i = 0; i < cnt; i++) {
            if(i != sel) {
                alias = (String)tb_alias.getValueAt(i, 1);
                if(name.equals(alias)) {
                    Dlg.showMessage(dlgInputString,"["+name+"] "+GuiLanguage.msg_box_host_alias_alread_exist.tag_s,
                            0,
                            GuiLanguage.msgbox_title_error.tag_s,
                            0);
                    return false;
                }
            }
        }
        tb_alias.setValueAt(name, sel, 1);
        tb_alias.repaint();
        return true;
    }
    
    public boolean add_a_alias(String name) {
        if(RoseString.isNull(name))
            return false;
        
        int cnt = tb_alias.getRowCount();
        int cnt_active_ip = model_acticve_ip.getRowCount();
        // Warns once aliases would outnumber active IPs, e.g. 2 IPs and 2 aliases already, so
        // adding a third asks; reply 1 cancels. The first alias is never warned about, even with
        // no active IP.
        if((cnt  >= cnt_active_ip) && (cnt != 0)) {
        	int reply = Dlg.showConfirm(dlgInputString, GuiLanguage.msg_box_host_alias_more_than_activeip.tag_s, 0, GuiLanguage.msgbox_title_warn.tag_s, 2, 0);
            if(reply == 1)
                return false;
        } 
       
        String alias;
        for(int i = 0; i < cnt; i++) {
            alias = (String)tb_alias.getValueAt(i, 1);
            if(name.equals(alias)) {
                Dlg.showMessage(dlgInputString, "["+ name + "] "+GuiLanguage.msg_box_host_alias_alread_exist.tag_s,
                        0, GuiLanguage.msgbox_title_error.tag_s, 0);
                return false;
            }
        }
        
        Vector<String> vec = new Vector<String>(2,1);
        // Column 0 gets a running label, e.g. the third row gets "Alias3".
        vec.add(MutilAliasString + (cnt+1));
        vec.add(name);
        
        alias_model.addRow(vec);
        return true;
    }

    // flag: 0 修改活動ip, 1 添加別名, 2 修改別名
    public boolean checkInputStringValid(int flag, String string) {
        switch (flag) {
            case 0: {
                    return check_input_ip(string);
                }
            case 1: {
                    return check_add_alias(string);
                }
            case 2: {
                    return check_modify_alias(string);
                }
            default: {
                    return false;
            }
        }  
    }
    
    /**
     * Only flags 1 and 2 change data; flag 0 and unknown flags return false.
     */
    public boolean DealInputEvent(int flag,String strings) {
        switch (flag) {
            case 1: {
                return add_a_alias(strings);
            }
            case 2: {
                return modify_a_alias(strings);
            }
            default: {
                return false;
        }
    }
    }
    /**
     * Known flags 0 to 2 return false; any other flag returns true.
     */
    public boolean InputInvalidDisposeDialog(int flag) {
        switch (flag) {
            case 0: {
                return false;
            }
            case 1: {
                return false;
            }
            case 2: {
            	return false;
            }
            default: {
                return true;
            }
        }
	}



    void btn_file_shared_add_actionPerformed(ActionEvent e) {
        // Shares belong to the server picked in cb_active_server; with no matching IOServer the
        // click does nothing.
        IOServer ioServer=RoseSys.getIOServerByClusterServerId(cluSrvID);
        if(null == ioServer) {
            return ;
        }
        dlgFileShared = new DlgFileSharedInput(GuiMain.getDlgParent(), this, ioServer.get_server_io_id(), 0, "FR_ADD_FILE_SHARED");
        RoseTools.toCenter(dlgFileShared);
        dlgFileShared.setVisible(true);
    } 

    /**
     * 2 is ItemEvent.DESELECTED. Events before initFinished are ignored so filling the combo
     * cannot overwrite cluSrvID and activeServer.
     */
    void cb_active_server_itemStateChanged(ItemEvent e) {
        if(e.getStateChange() == 2 || ! initFinished)
            return;
        RoseObject obj = (RoseObject)cb_active_server.getSelectedItem();
        if(obj == null)
            return;
        
        cluSrvID = obj.tag_i;
        activeServer = obj.tag_s;
    }

    void btn_file_shared_delete_actionPerformed(ActionEvent e) {
        // cnt is read before removal, so cnt == 1 means the table is now empty. Otherwise the row
        // above is selected, or row 0 when the first row was removed; deleting row 3 of 5 selects
        // row 2.
        int row = tb_file_shared.getSelectedRow();
        int cnt = tb_file_shared.getRowCount();
        
        if(row >= 0)
        {
            model_table_file_shared.removeRow(row);
        }
        if(cnt == 1) {
            btn_file_shared_delete.setEnabled(false);
            btn_file_shared_modify.setEnabled(false);
        }else {
            if(row == 0) {
                tb_file_shared.setRowSelectionInterval(0,0);
            }else {
                tb_file_shared.setRowSelectionInterval(row-1,row-1);
            }
        }
    }

    private GridLayout gridLayout2 = new GridLayout();
    private JPanel jPanel48 = new JPanel();
    private JPanel jPanel42 = new JPanel();
    private JRadioButton rb_sync = new JRadioButton();
    private JPanel jPanel39 = new JPanel();
    private GridLayout gridLayout7 = new GridLayout();
    private JPanel jPanel43 = new JPanel();
    private GridLayout gridLayout9 = new GridLayout();
    private GridLayout gridLayout8 = new GridLayout();
    private JPanel jPanel58 = new JPanel();
    private JPanel jPanel46 = new JPanel();
    private JRadioButton rb_async = new JRadioButton();
    PanelSelectConnIp  pnlSelConnIp = new PanelSelectConnIp();
    private JLabel lb_sync_time_unit = new JLabel();
    private JPanel jPanel44 = new JPanel();
    private JLabel lb_async_timeout = new JLabel();
    private JLabel lb_sel_rule = new JLabel();
    private JLabel lb_sel_model = new JLabel();
    private JPanel jPanel47 = new JPanel();
    private JPanel jPanel49 = new JPanel();
    private JPanel jPanel38 = new JPanel();
    private GridLayout gridLayout10 = new GridLayout();
    private JLabel lb_async_time_unit = new JLabel();
    private JPanel jPanel50 = new JPanel();
    private JCheckBox cb_sync_timeout = new JCheckBox();
    private PanelBindDataRules plDataRules;
    private PanelDataRulePolicy plDataRulePolicy;
    private JPanel jPanel45 = new JPanel();
    private JCheckBox cb_bind_data = new JCheckBox();
    private JPanel jPanel65 = new JPanel();
    private JPanel jPanel66 = new JPanel();
    private JPanel jPanel67 = new JPanel();
    private RSpinner tf_sync_timeout = new RSpinner();
    private RSpinner tf_async_timeout = new RSpinner();
    private JPanel jPanel69 = new JPanel();
    private PanelUseSmartSynSkill pnlSmartSync = new PanelUseSmartSynSkill();

    void btn_alias_add_actionPerformed(ActionEvent e) {
        dlgInputString = new DlgInputString(GuiMain.getDlgParent(),"FR_INPUT_ADD_ALIAS", this, 1);
        RoseTools.toCenter(dlgInputString);
        dlgInputString.setVisible(true);
    }

    void btn_alias_modify_actionPerformed(ActionEvent e) {
        int row = tb_alias.getSelectedRow();
        String string;
        if(row == -1)
            return;
        string = (String)alias_model.getValueAt(row, 1);
        dlgInputString = new DlgInputString(GuiMain.getDlgParent(),"FR_INPUT_MODIFY_ALIAS", this, 2);
        dlgInputString.initValue(string);
        RoseTools.toCenter(dlgInputString);
        dlgInputString.setVisible(true);
    }

    void btn_alias_delete_actionPerformed(ActionEvent e) {
        int row = tb_alias.getSelectedRow();
        int cnt = tb_alias.getRowCount();
        if(row >= 0) {
            alias_model.removeRow(row);
            String nstr;
            // Rows after the removed one move up, so their labels are renumbered to keep
            // Alias1..AliasN without gaps. Deleting row 1 of 4 relabels rows 1 and 2 as Alias2 and
            // Alias3.
            for(int i = row; i < cnt-1; i++) {
                nstr = MutilAliasString + (i+1);
                alias_model.setValueAt(nstr, i, 0);
            }

            if(cnt == 1) {
                btn_alias_delete.setEnabled(false);
                btn_alias_modify.setEnabled(false);
            }else {
                if(row == 0) {
                    tb_alias.setRowSelectionInterval(0,0);
                }else {
                    tb_alias.setRowSelectionInterval(row-1,row-1);
                }
            }
        }
    }

    /**
     * Steps run strictly in order and stop at the first non-zero error. Dataset, connection, smart
     * sync and diff verify run only when data binding is checked. The create flags are reset first
     * so rollback undoes only what this run created.
     */
    public void run() {
        createConnect = false;
        createDataset = false;
        
        if(RoseConst.isSupportArbitralDisk) {
            if (!this.isNewGroupArbitralSucess()) {
                btn_ok.setEnabled(true);
                btn_cancel.setEnabled(true);
                return;
            }
        }
        
        int errorNo = executeAppServiceCommand();    
        
        //綁定數據時才創建數據集、連接,否則只創建服務
        if((0 == errorNo) && this.cb_bind_data.isSelected()) {
            if(0 == errorNo) {
                errorNo = this.executeDatasetCommand();
            }
            if(0 == errorNo) {
                errorNo = this.executeConnectionCommand();
            }
            if(0 == errorNo) {
                errorNo = this.executeSmartSync();
            }
            if(0 == errorNo) {
                errorNo = this.executeDifVerifyCmd();
            }
        }
        
        if(0 != errorNo) {  //任一步出錯,則回滾動作
            String logString = this.IsNewJob?GuiLanguage.msg_box_create_job_error.tag_s : GuiLanguage.msg_box_modify_job_error.tag_s;
            Dlg.showMessage(this,
                            logString, 
                            errorNo, 
                            GuiLanguage.title_create_new_job.tag_s, 
                            0);
            rollback();
            // On failure the dialog stays open with its buttons usable again so the user can
            // retry.
            btn_ok.setEnabled(true);
            btn_cancel.setEnabled(true);
        }
        else{
            //新增作業則記錄新增日誌, 修改則記錄修改日誌
            if (isJobChanged) {
                int logCode = this.IsNewJob?113 : 111;
                GuiCenter.addInformationLog(true, logCode, 0, this.activeServer, this.jobName);
            }
            //刷新配置缓存
            resMonCfgMgr.deal();
            resMonCfgMgr.destroy();
            dispose();
        }
    }
    
    /**
     * Undo runs in reverse order of creation. If the connection cannot be removed nothing else is
     * touched. The job itself is deleted only for a new job, only when a dataset was created in
     * this run, and only after that dataset was removed; a modified job is never deleted.
     */
    private void rollback() {
        //回滚至未添加时的状态
        if(this.createConnect && !deleteConnection()) {
            return;
        }
        
        if(this.createDataset && deleteDataset() && this.IsNewJob) {
            deleteJob();
        }
    }   

    
    void btn_file_shared_modify_actionPerformed(ActionEvent e) {
        IOServer ioServer=RoseSys.getIOServerByClusterServerId(cluSrvID);
        int row = tb_file_shared.getSelectedRow();
        if(null != ioServer && row >= 0) {
            String name = (String)model_table_file_shared.getValueAt(row, 0);
            String path = (String)model_table_file_shared.getValueAt(row, 1);
            dlgFileShared = new DlgFileSharedInput(GuiMain.getDlgParent(), this,ioServer.get_server_io_id(), 1, "FR_MODIFY_FILE_SHARED");
            dlgFileShared.initNameAndPath(name, path);
            RoseTools.toCenter(dlgFileShared);
            dlgFileShared.setVisible(true);
        }
    }

    //添加或修改共享名和共享路徑
    //共享名或共享路徑已存在時拒絕
    public boolean addFileSharedNameAndPath(int OPType,String SharedName,String sharedPath)    {
        int row=tb_file_shared.getSelectedRow();
        for(int i = model_table_file_shared.getRowCount()-1 ; i >= 0 ; i--)    {
            String name = (String)model_table_file_shared.getValueAt(i, 0);
            String path = (String)model_table_file_shared.getValueAt(i, 1);
            if((OPType != 1) || (i != row)) {
                if(name.toLowerCase().equals(SharedName.toLowerCase()))    {
                    Dlg.showMessage(dlgFileShared," [" + SharedName + "] "+ GuiLanguage.msg_box_file_shared_name_repeat.tag_s, 
                            0, GuiLanguage.msgbox_title_error.tag_s, 0);
                    return false;
                }
                if(path.toLowerCase().equals(sharedPath.toLowerCase())) {
                    Dlg.showMessage(dlgFileShared," [" + sharedPath + "] "+ GuiLanguage.msg_box_file_shared_path_repeat.tag_s, 
                            0, GuiLanguage.msgbox_title_error.tag_s, 0);
                    return false;
                }
            }
        }

        if(OPType == 1) {
            model_table_file_shared.setValueAt(SharedName, row, 0);
            model_table_file_shared.setValueAt(sharedPath, row, 1);
        }else {
            Vector<Object> vec = new Vector<Object>(2,1);
            
            vec.add(SharedName);
            vec.add(sharedPath);
        
            model_table_file_shared.addRow(vec);
        }
        return true;
    }

    
    /**
     * Routes one shared listener to the handler of whichever table's selection model fired.
     */
    class SymListSelection implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent event)
        {
            Object object = event.getSource();
            if (object == tb_active_ip.getSelectionModel())
                tb_active_ip_valueChanged(event);
            else if (object == tb_alias.getSelectionModel())
                tb_alias_select_value_changed(event);
            else if (object == tb_file_shared.getSelectionModel())
                tb_file_shared_select_value_changed(event);
            else if(object == tb_disk_list.getSelectionModel())
                tb_disk_list_select_value_changed(event);
        }
    }

    void tb_active_ip_valueChanged(ListSelectionEvent event) {
        int row = tb_active_ip.getSelectedRow();
        btn_modify.setEnabled(row >= 0);
        btn_delete.setEnabled(row >= 0);
        
        appUpdateOperateLimit();
    }

    void tb_alias_select_value_changed(ListSelectionEvent event) {
        // In preview the alias buttons keep their current state.
        if(isPreview)    return;
        int row = tb_alias.getSelectedRow();
        btn_alias_delete.setEnabled(row >= 0);
        btn_alias_modify.setEnabled(row >= 0);
    }
}
