/*
 * Shows one license panel per data node side by side in a single-row grid, and lets the wizard
 * move on only when every node's license is valid. initData rebuilds the panels and the two lists
 * that share indices. checkDataValidity stores its outcome in isSetLicSucc, and updateData reads
 * that flag, so a successful check must come before updateData can return true.
 */
package wizard.config.ex;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;

import extend.PRCCShowCurrentHelp;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.PanelSrvOptLicense;

import server.IOServer;

import util.RoseString;

public class PanelSetLicense extends WizardStepPanel implements InterfaceOnlineHelp {

	private static final long serialVersionUID = 3430100631137519900L;
	
    /** 布局管理 */
    private GridLayout layout = new GridLayout();
    
    /** 数据节点 */
    private List<IOServer> ioSrvList = new ArrayList<IOServer>();
    
    /** 设置License是否成功 */
    private boolean isSetLicSucc = false;
    
    /**
     * Kept in step with ioSrvList: entry i is the panel built for server i, which
     * checkDataValidity relies on when pairing a failing panel with its server name.
     */
    private List<PanelSrvOptLicense> licPnlList = new ArrayList<PanelSrvOptLicense>();

	public PanelSetLicense(InterfWizardParent parent, int index) {
		super(parent, index);

		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setLayout(this.layout);
	}
	
	/**
	 * Description: initialize UI with data
	 * @param ioSrvList
	 */
	public void initData(List<IOServer> ioSrvList) {
		// Clears panels and list entries from any earlier call so that calling initData again does
		// not stack duplicate panels.
		reset();
		
		int size = ioSrvList.size();
        // One column per server in one row; three servers give a 1x3 grid with 5-pixel gaps.
        layout.setColumns(size);
        layout.setRows(1);
        layout.setHgap(5);
        
        for (IOServer ioSrv : ioSrvList) {
        	PanelSrvOptLicense licPnl = createLicensePanel(ioSrv);
        	add(licPnl);
        	
        	this.licPnlList.add(licPnl);
        	this.ioSrvList.add(ioSrv);
        }
	}

	/* (non-Javadoc)
	 * @see com.rose.wizard.WizardStepPanel#checkDataValidity(boolean)
	 */
	public boolean checkDataValidity(boolean showTipBox) {
		String errMsg = "";
		// Walks backwards, so failing names appear in reverse list order, joined by two spaces:
		// servers A, B, C with A and C invalid give "C  A".
		for (int i=this.ioSrvList.size()-1; i>=0; i--) {
			if (!licPnlList.get(i).isValidLicense()) {
				if (!errMsg.isEmpty()) {
					errMsg += "  ";
				}
				errMsg += ioSrvList.get(i).getServerName();
			}
		}
		
		// An empty message means no panel failed, which also holds when there are no servers.
		if (RoseString.isNull(errMsg)) {
			reset();
			this.isSetLicSucc = true;
			return true;
		}
		else {
			this.isSetLicSucc = false;
			
			if (showTipBox) {
				// The invalid-license text follows the server names, separated by a space.
				errMsg = errMsg + " " + GuiLanguage.msgbox_license_is_invalid.toString();
				Dlg.showMessage(this, errMsg, 0, GuiLanguage.msgbox_title_error, JOptionPane.OK_OPTION);	
			}
		}		
		
		return false;
	}
	
	/**
	 * Description: reset all members
	 */
	private void reset() {
		this.ioSrvList.clear();		
		this.licPnlList.clear();
		removeAll();
		layout.setHgap(0);
	}

	/**
	 * Description: update the wizard' information with data which input by user
	 */
	public boolean updateData() {
		// True only if the latest checkDataValidity call passed.
		if (this.isSetLicSucc) {
			unregisterMsg();
			return true;
		}
		else {
			return false;
		}	
	}
	
	/**
	 * Description: unregister monitor after used panel
	 */
	private void unregisterMsg() {
		for (PanelSrvOptLicense elem : this.licPnlList) {
			elem.unregisterMsg();
		}
	}
	
    /**
     * Description: create license panel
     * @param ioSrv
     * @return
     */
    private PanelSrvOptLicense createLicensePanel(IOServer ioSrv) {
    	PanelSrvOptLicense licPnl = new PanelSrvOptLicense();
        licPnl.setBorder(new TitledBorder(ioSrv.getServerName()));
        // Binds the panel to this server's IO id.
        licPnl.initialize(ioSrv.get_server_io_id());
        return licPnl;
    }

	/* 
	 * Override method of InterfaceOnlineHelp.
	 * @see com.rose.Interface.InterfaceOnlineHelp#getHelpPageName(java.lang.Object)
	 */
	@Override
	public String getHelpPageName(Object helpKey) {
		return PRCCShowCurrentHelp.WIZARD_CONFIG_LICENSE;
	}

	/* (non-Javadoc)
	 * @see com.rose.wizard.WizardStepPanel#getStepTitle()
	 */
	public String getStepTitle() {
		return GuiLanguageTools.getResource("LB_PANEL_VERIFY_LICENSE_TITLE");
	}

	public String getStepName() {
		return GuiLanguageTools.getResource("LB_PANEL_VERIFY_LICENSE_TITLE");
	}



}
