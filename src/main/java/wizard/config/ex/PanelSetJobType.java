package wizard.config.ex;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import dialog.Dlg;

import extend.PRCCShowCurrentHelp;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import language.GuiLanguage;
import language.GuiLanguageTools;

import rose.base.InterfaceResourceWizard;

import server.IOServer;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseString;
import util.RoseTools;

/**
 * Wizard step that embeds the resource wizard's panel for the chosen job type and checks that the
 * job name, and in some builds the job ID, is not already used on any data node.
 */
public class PanelSetJobType extends WizardStepPanel implements InterfaceOnlineHelp {
	private static final long serialVersionUID = -1345231626922076474L;
	/** 资源向导 */
	private InterfaceResourceWizard resWizard;
	
	/** 选择的任务类型，一些专有部分需要依赖任务类型 */
	private Object jobTypeObj;
	
	/** 存在的数据节点，集群、主从等，不针对单机 */
	private List<IOServer> ioSrvList;
	
	public PanelSetJobType(InterfWizardParent parent, int index, 
							InterfaceResourceWizard resWizard) {
		super(parent, index);
		
		this.resWizard = resWizard;		
		// Read before installComponents runs, because the embedded panel is picked by this value.
		this.jobTypeObj = resWizard.getAppTypeObject();
		
		installComponents();		
	}

	/**
	 * Description: initialize UI with data
	 * @param ioSrvList
	 */
	public void initData(List<IOServer> ioSrvList) {
		// Must be called before checkDataValidity, because the name and ID checks loop over this
		// list.
		this.ioSrvList = ioSrvList;
		
		// pass data to panel for its functions(e.g, validata)
		this.resWizard.initData(this.jobTypeObj);
	}

	/**
	 * Description: check the data is valid or not, can show dialog when data is invalid
	 * @param showTipBox
	 * @return: true, data is valid
	 */
	public boolean checkDataValidity(boolean showTipBox) {
		String appName = resWizard.getAppName();
		// Only a plain space is rejected; other whitespace inside the name passes this check.
		if ((RoseString.isNull(appName)) || (appName.indexOf(" ") != -1)) {
			if (showTipBox) {
				Dlg.showMessage(this, GuiLanguage.msg_box_job_name_not_allowd_empty_or_include_space, 0, GuiLanguage.msgbox_title_error, JOptionPane.OK_OPTION);
			}
			return false;
		}
		
		// job name is repeated?
		if (isJobNameRepeated(appName)) {
			if (showTipBox) {
				Dlg.showMessage(this, GuiLanguage.msg_box_job_name_repeat, 0, GuiLanguage.msgbox_title_message, JOptionPane.OK_OPTION);
			}
			return false;
		}
		
		// The job ID must be unique only in this OEM build; elsewhere duplicate IDs are not
		// checked.
		if (RoseConst.isOEMHyteraBroadbandCore) {
			// do for jobID
			if (isJobIDRepeated( resWizard.getApplicationID() )) {
				if (showTipBox) {
					Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_BOX_JOB_ID_REPEATE"), 0, GuiLanguage.msgbox_title_message, JOptionPane.OK_OPTION);
				}
				return false;
			}
		}
		
		if (RoseConst.isOemSunYard) {
			// A missing priority is rejected here even when showTipBox is false, because
			// updateData unboxes the selection to an int.
			Object o = ((JComboBox<Integer>)resWizard.getPriority()).getSelectedItem() ;
			if(null == o)
			{
				Dlg.showMessage(this, GuiLanguageTools.getResource("WIZARD_START_CREATE_JOBORDER_NULL"), 
						        0, GuiLanguage.msgbox_title_message.tag_s, JOptionPane.OK_OPTION);
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Description: update the wizard' information with data which input by user
	 */
	public boolean updateData(WizardManager mgr) {
		int resAppType  = resWizard.getApplicationType();
		// The job type is passed both converted for this project and in its raw form.
		mgr.setJobType(RoseTools.convert2ThisProjectJobType(resAppType), resAppType);
		mgr.setJobID(resWizard.getApplicationID());
		mgr.setJobName(resWizard.getAppName());
		
		// JobLevel
		if (RoseConst.isOemSunYard) {
			Object o = ((JComboBox<Object>)resWizard.getPriority()).getSelectedItem() ;
			// Relies on checkDataValidity having rejected a null selection; a null here throws on
			// unboxing.
			int jobOrder = (Integer) o;
			mgr.setJobLevel(jobOrder);
		}
		
		// m_SID
		mgr.setInstanceName(resWizard.getSID());
		
		// The step succeeds only if the resource wizard accepts its own data.
		return resWizard.updateData(this.jobTypeObj);
	}

	/**
	 * Description: check the job name is exist
	 * @param jobName
	 * @return true: is exist 
	 */
	private boolean isJobNameRepeated(String jobName) {
		// check job name is exist on IOServer
		for (IOServer elem : ioSrvList) {
			// A name clashes if any node has a job with it; connection names are checked only
			// after every node's job names.
			if (RoseSys.isJobNameExsit(jobName, elem)) {
				return true;
			}
		}
		
		// check job name is used by connection
		for (IOServer elem : ioSrvList) {
			if (RoseSys.isConnNameExsit(jobName, elem)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Description: check the jobID is exist
	 * @param jobID
	 * @return true: is exist 
	 */
	private boolean isJobIDRepeated(int jobID) {
		// check job ID is exist on IOServer
		for (IOServer elem : ioSrvList) {
			if (RoseSys.isJobIDExsit(jobID, elem)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Description: install UI components
	 */
	private void installComponents() {
		setLayout(new BorderLayout());
		add(resWizard.getPanel(this.jobTypeObj));
	}

	/* (non-Javadoc)
	 * @see com.rose.wizard.WizardStepPanel#getStepTitle()
	 */
	public String getStepTitle() {
		// Remote mode uses one fixed title for every job type.
		if (RoseConst.isSupportWizardRemoteMode) {
			return GuiLanguageTools.getResource("TEXT_SELECT_APP_AND_NETWORK");
		}
		else {
			return resWizard.getResTitle(this.jobTypeObj);
		}
	}

	public String getStepName() {
		return getStepTitle();
	}

	/* 
	 * Override method of InterfaceOnlineHelp.
	 * @see com.rose.Interface.InterfaceOnlineHelp#getHelpPageName(java.lang.Object)
	 */
	@Override
	public String getHelpPageName(Object helpKey) {
		return PRCCShowCurrentHelp.WIZARD_CONFIG_JOB_TYPE;
	}	
}
