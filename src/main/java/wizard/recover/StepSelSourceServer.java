/*
 * Provides the wizard step for choosing the source server, built on the shared server-selection
 * panel with its boolean flag set to true and the no-server radio button hidden. The step name
 * repeats the localized title.
 */
package wizard.recover;

import com.rose.wizard.InterfWizardParent;

import language.GuiLanguage;
import language.GuiLanguageTools;

import wizard.config.ex.PanelSetServer;

public class StepSelSourceServer extends PanelSetServer {
  /** 
   * serialVersionUID
  */ 
  private static final long serialVersionUID = -1002081705024748117L;

  public StepSelSourceServer(InterfWizardParent parent, int step) {
    super(parent, step, true,GuiLanguageTools.getResource("EP_TIP_PANEL_SELECT_SOURCE_SERVER"));
    setNoneServerRadioButtonVisible(false);
  }

  

  @Override
  public String getStepName() {
    return getStepTitle();
  }

  @Override
  public String getStepTitle() {
    return GuiLanguage.wizard_navigation_select_source_server.tag_s;
  }

}
