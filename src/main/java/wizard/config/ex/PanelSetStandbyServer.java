/*
 * Chooses the second server of a job, passing false as isActiveOrSource so the superclass shows
 * the "none" choice. Its title and description follow the job mode given to setJobMode. When the
 * mode is not remote data, the title follows the isRemote flag given at construction.
 */
package wizard.config.ex;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.wizard.InterfWizardParent;

import extend.PRCCShowCurrentHelp;

import language.GuiLanguage;
import language.GuiLanguageTools;

import struct.StructResBase;

/**
 * Standby/target server step, the counterpart of PanelSetActiveServer; it may offer "none" for a
 * single host.
 */
public class PanelSetStandbyServer extends PanelSetServer implements InterfaceOnlineHelp
{
	private static final long serialVersionUID = 1L;

	private boolean isRemote = false;
	/**
	 * Null until setJobMode is called; getStepTitle then falls through to the isRemote choice.
	 */
	private StructResBase.JobMode mode;

	public PanelSetStandbyServer(InterfWizardParent parent, int index, boolean isRemote)
	{
		super(parent, index, false, GuiLanguageTools.getResource("EP_TIP_PANEL_SELECT_STANDBY_SERVER"));
		this.isRemote = isRemote;
	}

	/** MODE_REMOTE_DATA shows the target-server description, any other mode the standby one. */
	public void setJobMode(StructResBase.JobMode mode)
	{
		this.mode = mode;
		setDesc(GuiLanguageTools.getResource(mode == StructResBase.JobMode.MODE_REMOTE_DATA
				? "EP_TIP_PANEL_SELECT_TARGET_SERVER" : "EP_TIP_PANEL_SELECT_STANDBY_SERVER"));
	}

	public String getStepTitle()
	{
		// Remote-data mode wins over isRemote: such a step always carries the target-server title.
		if(mode == StructResBase.JobMode.MODE_REMOTE_DATA) return GuiLanguage.wizard_navigation_select_target_server.tag_s;

		String str = isRemote ? "WIZARD_NAV_SEL_REMOTE_STD_SERVER" : "WIZARD_NAVIGATION_SELECT_STANDBY_SERVER";
		return GuiLanguageTools.getResource(str);
	}

	public String getStepName()
	{
		return getStepTitle();
	}

	@Override
	public String getHelpPageName(Object arg0)
	{
		return PRCCShowCurrentHelp.WIZARD_CONFIG_DES_SERVER;
	}
}
