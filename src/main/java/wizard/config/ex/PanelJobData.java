/*
 * Builds the wizard panel where a job's data is bound: a "bind data" checkbox that switches on or
 * off the data rule list, the data policy options, the smart sync options and the connection
 * extension options below it. One of the initData overloads must run before the panel is used;
 * each clears the rule panels, stores the servers, job type and job mode, fills the rule panel's
 * source and target server lists, and sets the checkbox's default state. Toggling the checkbox
 * fires itemStateChanged, which enables or disables every dependent panel. Getters mostly forward
 * to the rule and policy panels, and checkDataValid checks the rule set only while binding is
 * selected.
 */
package wizard.config.ex;

import com.rose.wizard.InterfWizardParent;

import dialog.Dlg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import panel.PanelConnExtendPram;
import panel.PanelDataRulePolicy;
import panel.PanelUseSmartSynSkill;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;

import server.IOServer;

import struct.StructCnnExtendParam;
import struct.StructNewConnection;
import struct.StructResBase;
import struct.struct_dataset_rule;
import struct.struct_intelligent_sync_tech;

import sys.RoseConst;
import sys.RoseSys;

public class PanelJobData extends JPanel implements ItemListener
{
	private static final long	serialVersionUID		= 1L;
	private JCheckBox			cbBindData				= new JCheckBox();
	/**
	 * Added to the layout only when intelligent sync is supported, yet checkDataValid and
	 * updateOtherComponentsEnableStatus still use it in every case.
	 */
	private PanelUseSmartSynSkill pnlSmartCheckout 		= new PanelUseSmartSynSkill();
	private PanelConnExtendPram   pnlConnExtendPram 	= new PanelConnExtendPram();
	private JPanel				pnlDataSet				= new JPanel();
	private JLabel				lbRuleDescrib			= new JLabel();

	private PanelBindDataRules	plDataRules;
	private PanelDataRulePolicy	plDataRulePolicy;

	private IOServer	    	actSrv;
	/**
	 * Stays -1 until an initData overload sets it.
	 */
	private int					jobType					= -1;

	/**
	 * Only stored and returned by setRevAppRules and isRevAppRules; nothing else in this class
	 * reads it.
	 */
	private boolean				isAppRevRules			= true;
	private boolean				isRemote				= false;
	private boolean 			isDB                    = false;

	private StructResBase.JobMode	appMode				= StructResBase.JobMode.MODE_INVALID;

	private InterfWizardParent	parent;
	/**
	 * Always 0 here and passed unchanged to every plDataRules.initliate call.
	 */
	private int					dsMapMode				= 0;

	public PanelJobData()
	{
		// Builds the child panels first, because initComponents and installMutiLauguage need
		// cbBindData and lbRuleDescrib in place.
		installComponents();
		initComponents();
		installMutiLauguage();
	}

	public PanelJobData(boolean isDB)
	{
		// this() builds the components while isDB is still false, and the flag is set afterwards,
		// so only later initData or checkbox calls see it.
		this();
		this.isDB = isDB;
	}

	public void setParent(InterfWizardParent parent)
	{
		this.parent = parent;
	}

	/**
	 * Sets up a job from explicit servers; reset runs first so rules left from an earlier job are
	 * dropped before the new lists are loaded.
	 */
	public void initData(IOServer actSrv, IOServer stdSrv, int jobType, StructResBase.JobMode appMode, boolean isRemote)
	{
		reset();

		isDB = false;
		this.isRemote = isRemote;
		this.jobType = jobType;
		this.appMode = appMode;
		this.actSrv = actSrv;
		pnlConnExtendPram.clearData();

		Vector<IOServer> srcSrvList = new Vector<IOServer>();
		Vector<IOServer> tgtSrvList = new Vector<IOServer>();
		// In remote mode both server lists are passed empty; only a local job gets the single
		// active and standby servers.
		if(!isRemote)
		{
			srcSrvList.addElement(actSrv);
			tgtSrvList.addElement(stdSrv);
		}
		// The second argument is true only for remote data mode.
		plDataRulePolicy.initialize(stdSrv.get_server_io_id(), (appMode == StructResBase.JobMode.MODE_REMOTE_DATA));
		plDataRules.initliate(isRemote, isDB, jobType, appMode, srcSrvList, tgtSrvList, null, null, null, dsMapMode, false,null);
		// Job type 10 starts with binding off and the default case starts with it on.
		initBindDataCheckbox(isNeedSelectBindDataCheckbox(jobType));

		if(RoseConst.isSupportRepMode)
		{
			switch(appMode)
			{
			case MODE_REMOTE_DATA:
			case MODE_REMOTE_APP:
				// In replication mode, remote data and remote app jobs must bind data, so the box
				// is forced on, then hidden and locked.
				cbBindData.setVisible(false);
				cbBindData.setSelected(true);
				cbBindData.setEnabled(false);
				break;
			default:
				cbBindData.setEnabled(true);
				cbBindData.setVisible(true);
				break;
			}
		}

		pnlSmartCheckout.setDefaultFileType(jobType);

		// set the default delete orphan and connection extend parameters.
		StructNewConnection connParam = RoseSys.getConnectDefaultParam(actSrv);

        // Without stored defaults for the active server, the policy and extension panels keep what
        // they already hold.
        if (connParam != null) {
            if(RoseConst.isSupportSyncDelOrpan)
            {
                plDataRulePolicy.setFunDelOrphan(connParam.isFunDelOrphan());
            }

            // isSupportConnExtendPram returns false here, so the extension parameters are not
            // loaded from the defaults.
            if(isSupportConnExtendPram())
            {
                pnlConnExtendPram.iniitFromStruct(connParam.getExtend());
            }
        }
	}

    /**
     * Delete-orphan is copied only when the feature is supported, while the target lock setting is
     * always copied.
     */
    protected void initDelOrphanAndDataLock(StructNewConnection connParam)
    {
        if(RoseConst.isSupportSyncDelOrpan)
        {
        	plDataRulePolicy.setFunDelOrphan(connParam.isFunDelOrphan());
        }

        plDataRulePolicy.setUseTargetLock(connParam.isUseTargetLock());
    }

	/**
	 * Sets up a job from a local group in the wizard; remote jobs get every distinct server from
	 * the group and the manager, local jobs only the two active servers.
	 */
	public void initData(ParamLocalGroup localGrp,WizardManager mgr, StructResBase.JobMode appMode, boolean isRemote)
	{
		reset();
		Vector<IOServer> srcSrvList = new Vector<IOServer>();
		Vector<IOServer> tgtSrvList = new Vector<IOServer>();

		this.isRemote = isRemote;
		this.appMode = appMode;
		jobType	    = localGrp.getJobType();
		actSrv = localGrp.getActSrv();
		pnlConnExtendPram.clearData();

		if(isRemote)
		{
			srcSrvList.addAll(localGrp.getNoneRepeatServerList());
			tgtSrvList.addAll(mgr.getCurNoneRepeatServerList());
		}
		else
		{
			srcSrvList.addElement(localGrp.getActSrv());
			tgtSrvList.addElement(mgr.getActSrv());
		}

		// Binding always starts selected; in replication mode a remote data job then only disables
		// the box, leaving it selected.
		initBindDataCheckbox(true);
		if(RoseConst.isSupportRepMode)
		{
			switch(appMode)
			{
			case MODE_REMOTE_DATA:
				cbBindData.setEnabled(false);
				break;
			default:
				break;
			}
		}

		plDataRules.initliate(isRemote, isDB, jobType, appMode, srcSrvList, tgtSrvList, null, null, null, dsMapMode, false,null);
	}

	/**
	 * isRemote and isDB are set before delegating because the delegate passes isDB to the rule
	 * panel and initBindDataCheckbox reads it.
	 */
	public void initData(ParamLocalGroup localGrp, WizardManager mgr, StructResBase.JobMode appMode, boolean isRemote, boolean isDB)
	{
	    this.isRemote = isRemote;
	    this.isDB     = isDB;

	    initData(localGrp, mgr, appMode, isRemote);

		// dataset and virtual full path
        initDatasetByLocalGroup(localGrp, mgr.getLocalVolumePathList());

		// Runs after the dataset is loaded, so the defaults are applied to the new rules.
		plDataRules.setDefaultData();
	}

    private void initDatasetByLocalGroup(ParamLocalGroup localGrp, List<String> localVolPath)
    {
        Vector<struct_dataset_rule> dsRuleVec;

        if(isDB)
        {
            if(isRemote)
            {
                // Remote database jobs take their rules from the parent wizard, which must be a
                // DlgWizardEx set through setParent beforehand, or the cast fails.
                dsRuleVec = ((DlgWizardEx)parent).getDBLocalDatasetRules();
            }
            else
            {
                dsRuleVec = localGrp.getDatasetRules();
            }
        }
        else
        {
            dsRuleVec = localGrp.getDatasetRules();
        }

        initDataset(dsRuleVec, null, localVolPath);
    }

	public void initDataset(Vector<struct_dataset_rule> dsRuleVec,Vector<struct_dataset_rule> dsRuleMap, List<String> localVolPath)
	{
		plDataRules.initDataset(dsRuleVec,dsRuleMap,localVolPath);
	}

	public void setBindDataVisible(boolean isVisible)
	{
		cbBindData.setVisible(isVisible);
	}

	public void initConnection(StructNewConnection conn, boolean useDiff)
	{
		// A null connection leaves every policy setting as it was.
		if(null == conn) return;

		// initialize data policy information include target lock, delete orphan, file encrypt, use net share, difference verify
		plDataRulePolicy.setUseTargetLock(conn.isUseTargetLock());
		plDataRulePolicy.setFunDelOrphan(conn.isFunDelOrphan());

		plDataRulePolicy.setFileSecurityType(conn.getFilesSecurity());

		// initialize  net share flag.
		plDataRulePolicy.setUseNetShare(conn.isFunNetShare());
		plDataRulePolicy.setDirectWriteTarget(conn.isDirectWriteTarget());
		// Difference verification comes from the caller's flag, not from the connection.
		plDataRulePolicy.setDifVerify(useDiff);
	}

	public void setBindData(boolean isBindData)
	{
		initBindDataCheckbox(isBindData);
	}

	/**
	 * Re-applies the current selection, so the dependent panels follow it; for example, a selected
	 * box gives an XOR of false and runs updateOtherComponentsEnableStatus(true).
	 */
	public void setEnableState(boolean isEnable)
	{
		cbBindData.setEnabled(isEnable);
		initBindDataCheckbox(isBindData());
	}

	/**
	 * The parameter is the wanted selection state. When it differs from the box, setSelected fires
	 * itemStateChanged, which updates the dependent panels; when it matches, no event fires, so
	 * they are updated here directly. Database jobs are always bound, so the box is forced on,
	 * locked and hidden.
	 */
	private void initBindDataCheckbox(boolean isEnable)
	{
	    if(isDB)
	    {
	        cbBindData.setSelected(true);
	        cbBindData.setEnabled(false);
	        cbBindData.setVisible(false);
	    }
	    else
	    {
	        if( isEnable ^ cbBindData.isSelected())
            {
                cbBindData.setSelected(isEnable);
            }
            else
            {
                updateOtherComponentsEnableStatus(isEnable);
            }
	    }
	}

	/**
	 * reset the data rules and connection extend parameter panels.
	 */
	private void reset()
	{
		plDataRules.clearData();
		pnlConnExtendPram.clearData();
	}

	/**
	 * Decides the default binding state by job type.
	 */
	private boolean isNeedSelectBindDataCheckbox(int appType)
	{
		switch(appType)
		{
		case	5:
			return "TeleSky".equalsIgnoreCase("");
		case	10:
			return false;
		default:
			return true;
		}
	}

	/**
	 * An unbound job always passes; otherwise the smart sync options must be valid and at least
	 * one dataset rule must exist, and the error box is shown only when showTipBox is true.
	 */
	public boolean checkDataValid(boolean showTipBox)
	{
		if(!cbBindData.isSelected()) return true;

		if(!pnlSmartCheckout.checkDataValid(showTipBox)) return false;

		if(plDataRules.getDatasetRules().isEmpty())
		{
			if(showTipBox) Dlg.showMessage(this, GuiLanguage.msgbox_have_a_include_rule,0, GuiLanguage.msgbox_title_error, 0);
			return false;
		}

		// check map data valid
		switch(getMapType())
		{
		// With a 1-to-1 map, the first map rule's UI path must end in the active server's
		// directory character, so if that character were '\\', a path such as "D:\\data\\" passes
		// and "D:\\data\\a.txt" fails.
		case	1:		// 1 to 1
			if(!getMapDataSet().get(0).getUiMapRulePath().endsWith(actSrv.get_dir_char()+""))
			{
				if(showTipBox) Dlg.showMessage(this, GuiLanguageTools.getResource("MSGBOX_MUST_SELECT_DIRECTOR"), 0, GuiLanguage.msgbox_title_error, 0);
				return false;
			}
			break;
		// With an n-to-1 map, every map rule's path must be a directory; map types other than 1
		// and 2 are not checked.
		case	2:		// n to 1
			if(!isAllRuleIsDir(getMapDataSet()))
			{
				if(showTipBox) Dlg.showMessage(this, GuiLanguageTools.getResource("MSGBOX_MUST_SELECT_DIRECTOR"), 0, GuiLanguage.msgbox_title_error, 0);
				return false;
			}
			break;
		}

		return true;
	}

	/**
	 * Returns true for an empty list.
	 */
	private boolean isAllRuleIsDir(Vector<struct_dataset_rule> rules)
	{
		for(struct_dataset_rule rule : rules)
		{
			if(!rule.getPath().endsWith(actSrv.get_dir_char()+""))
			{
				return false;
			}
		}
		return true;
	}

	public int getOSType()
	{
		// Falls back to 3 when no active server has been set yet.
		return null == actSrv ? 3 : actSrv.get_server_type();
	}

	public boolean isBindData()
	{
		return cbBindData.isSelected();
	}

	public Vector<struct_dataset_rule> getDatasetRules()
	{
		return plDataRules.getDatasetRules();
	}

	public short getDatasetType()
	{
		return 0;
	}

	public boolean isRevAppRules()
	{
		return isAppRevRules;
	}

	public void setRevAppRules(boolean isAppRevRules)
	{
		this.isAppRevRules = isAppRevRules;
	}

	public StructCnnExtendParam getCnnExtendParam()
	{
		return pnlConnExtendPram.getCnnExtendParam();
	}

	/**
	 * Returning false keeps pnlConnExtendPram hidden and stops initData from loading extension
	 * parameters.
	 */
	public boolean isSupportConnExtendPram()
	{
		return false;
	}

	public struct_intelligent_sync_tech getIntellSyncTech()
	{
		return pnlSmartCheckout.getIntellSyncTech();
	}

	public int getTagetLockStatus()
	{
	    return plDataRulePolicy.getTagetLockStatus();
	}

	public boolean isUseDifVerify()
	{
		return plDataRulePolicy.isDifVerify();
	}

    public void setUseDifVerify(boolean useDifVerify)
    {
        plDataRulePolicy.setDifVerify(useDifVerify);
    }

	public int getFileSecurityType()
	{
		return plDataRulePolicy.getFileSecurityType();
	}

	public void setFileSecurityType(int type)
	{
		plDataRulePolicy.setFileSecurityType(type);
	}

	public boolean isDelOrphanFiles()
	{
		return plDataRulePolicy.isFunDelOrphan();
	}

	public boolean isVerifyTakeOver()
	{
		return plDataRulePolicy.isVerifyTakeOver();
	}

	public boolean isUseNetShare()
	{
		return plDataRulePolicy.isUseNetShare();
	}

	public boolean isDirectWriteTarget()
	{
		return plDataRulePolicy.isDirectWriteTarget();
	}

	public Vector<struct_dataset_rule> getMapDataSet()
	{
		return plDataRules.getMapDataSet();
	}

	public int getMapType()
	{
		return plDataRules.getMapType();
	}

	public String getMapNto1Path()
	{
		return plDataRules.getMapNto1Path();
	}

	public String getAppInstanceName()
	{
		return plDataRules.getAppInstanceName();
	}

	public void setAppInstanceName(String  instanceName)
	{
		plDataRules.setAppInstanceName(instanceName);
	}

	public int getDelAction()
	{
		return plDataRulePolicy.getDelAction();
	}

	public String getMoveToPath()
	{
		return plDataRulePolicy.getRemoveToPath();
	}

	/**
	 * Reads the checkbox itself rather than the event, so the result is the same for a selected or
	 * a deselected event.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		boolean isSelected = cbBindData.isSelected();
		updateOtherComponentsEnableStatus(isSelected);
	}

	public void addDataSetChangedListener(DataSetChangedListener listener)
	{
		plDataRules.addDataSetChangedListener(listener);
	}

	protected void installDataRule(Vector<struct_dataset_rule> dsRuleVec, Vector<struct_dataset_rule> dsRuleMap)
	{
	    plDataRules.initDataset(dsRuleVec, dsRuleMap, null);
	}


	private void installComponents()
	{
	    this.setLayout(new GridBagLayout());

	    // Rows: 0 the checkbox, 1 the smart sync options, 2 the connection extension options, 3
	    // the dataset panel; rows 1 and 2 are added only when their feature is supported.
	    this.add(cbBindData,  	      new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,	   GridBagConstraints.NONE,	  new Insets(1, 3, 0, 3),  0, 0));
	    if(RoseConst.isSupportIntelligentTech)
	    {
	        this.add(pnlSmartCheckout,    new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,	   GridBagConstraints.HORIZONTAL,new Insets(1, 6, 0, 3),  0, 0));
	    }

	    pnlConnExtendPram.setVisible(isSupportConnExtendPram());
	    // install data rules and data policy panels
	    installPanelDataSetAndParam();
	    if(RoseConst.isSupportRepMode)
	    {
    	    this.add(pnlConnExtendPram,   new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,      GridBagConstraints.HORIZONTAL,new Insets(1, 6, 0, 0),  0, 0));
	    }
	    // The dataset panel is the only one with a vertical weight of 1, so it takes all extra
	    // height.
	    this.add(pnlDataSet,   	  new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.WEST,      GridBagConstraints.BOTH,      new Insets(1, 6, 0, 3),  0, 0));
	}

	private void installPanelDataSetAndParam()
	{
	    // Runs from the constructor, before setParent can run, so parent is still null when these
	    // panels are built.
	    plDataRules     = new PanelBindDataRules((JDialog)parent);
	    plDataRulePolicy= new PanelDataRulePolicy((JDialog)parent);

	    pnlDataSet.setLayout(new GridBagLayout());
	    // Inside the dataset panel the rule list grows in both directions, while the policy panel
	    // below it only stretches across.
	    pnlDataSet.add(plDataRules,       	  new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,      GridBagConstraints.BOTH,   new Insets(1, 2, 0, 2),  0, 0));
	    pnlDataSet.add(plDataRulePolicy,      new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL,   new Insets(1, 2, 0, 2),  0, 0));
	}

	private void initComponents()
	{
		cbBindData.addItemListener(this);
	}

	protected void updateOtherComponentsEnableStatus(boolean isEnable)
	{
		plDataRulePolicy.setEnabled(isEnable);
		lbRuleDescrib.setEnabled(isEnable);
		plDataRules.setEnabled(isEnable);
		plDataRulePolicy.setEnabled(isEnable);
		pnlSmartCheckout.setEnabled(isEnable);
		pnlConnExtendPram.setEnabled(isEnable);
	}

	private void installMutiLauguage()
	{
		// Each row pairs a component with the resource key for its text.
		Object[][] list =
		{
			{cbBindData, 							"CB_NEW_JOB_BIND_DATA"},
			{lbRuleDescrib, 						"LB_NEW_JOB_SEL_RULE"}
		};

		GuiLanguageTools.installMultiLanguage(list);
	}
}
