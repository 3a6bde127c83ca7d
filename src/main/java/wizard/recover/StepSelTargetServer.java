/*
 * Provides the wizard step for choosing the target server, using the shared server-selection panel
 * with its boolean flag set to false, the opposite of the source step. The step name repeats the
 * localized title.
 */
package wizard.recover;

import com.rose.wizard.InterfWizardParent;

import language.GuiLanguage;
import language.GuiLanguageTools;

import wizard.config.ex.PanelSetServer;

public class StepSelTargetServer extends PanelSetServer{
  /** 
   * serialVersionUID
  */ 
  private static final long serialVersionUID = -8837403594323417373L;

  public StepSelTargetServer(InterfWizardParent parent, int step) {
    super(parent, step, false,GuiLanguageTools.getResource("EP_TIP_PANEL_SELECT_TARGET_SERVER"));
  }

  @Override
  public String getStepName() {
    return getStepTitle();
  }

  @Override
  public String getStepTitle() {
    return GuiLanguage.wizard_navigation_select_target_server.tag_s;
  }


}
