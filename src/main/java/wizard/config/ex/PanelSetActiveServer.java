/*
 * Makes the server selection step for a job's active server, and tells PanelSetServer this is the
 * active side. In remote data mode the description and title name a source server instead;
 * otherwise the title depends on whether the wizard is remote.
 */
package wizard.config.ex;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.wizard.InterfWizardParent;

import extend.PRCCShowCurrentHelp;

import language.GuiLanguage;
import language.GuiLanguageTools;

import struct.StructResBase;

public class PanelSetActiveServer extends PanelSetServer implements InterfaceOnlineHelp
{
	private static final long	serialVersionUID	= 1581596905794386184L;
	
	private boolean isRemote                    = false;
	private StructResBase.JobMode mode;
	
	public PanelSetActiveServer(InterfWizardParent parent, int index, boolean isRemote)
	{
		super(parent, index, true, GuiLanguageTools.getResource("EP_TIP_PANEL_SELECT_ACTIVE_SERVER"));
		this.isRemote = isRemote;
	}
	
	public void setJobMode(StructResBase.JobMode mode)
	{
		this.mode = mode;
		// Only remote data mode changes the description, and choosing another mode afterwards does
		// not restore the original text.
		if(mode == StructResBase.JobMode.MODE_REMOTE_DATA) setDesc(GuiLanguageTools.getResource("EP_TIP_PANEL_SELECT_SOURCE_SERVER"));
	}
	
	public String getStepTitle()
	{
		// Before setJobMode runs, mode is null, so the title depends only on isRemote.
		if(mode == StructResBase.JobMode.MODE_REMOTE_DATA) return GuiLanguage.wizard_navigation_select_source_server.tag_s;
		
		String str = isRemote ? "WIZARD_NAV_SEL_REMOTE_ACT_SERVER" : "WIZARD_NAVIGATION_SELECT_ACTIVE_SERVER";
		return GuiLanguageTools.getResource(str);
	}
	
	public String getStepName()
	{
		return getStepTitle();
	}
	
	@Override
	public String getHelpPageName(Object arg0)
	{
		return PRCCShowCurrentHelp.WIZARD_CONFIG_SOURCE_SERVER;
	}
}
