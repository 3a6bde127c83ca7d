package wizard.config.ex;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.wizard.WizardStepPanel;

import extend.PRCCShowCurrentHelp;

import java.awt.BorderLayout;

/**
 * Wizard step for one resource type: it embeds the resource wizard's panel of that type and
 * forwards set-up and take-over to the resource wizard.
 */
public class PanelSetResource extends WizardStepPanel implements InterfaceOnlineHelp {
	private static final long serialVersionUID = 1L;

	private ParamResPanel param;

	public PanelSetResource(ParamResPanel param) {
		super(param.parent, param.step);
		this.param = param;
		setLayout(new BorderLayout());
		add(param.resWizard.getPanel(param.resObj), BorderLayout.CENTER);
	}

	public void initData() {
		param.resWizard.initData(param.resObj);
	}

	/** False when the resource wizard rejects the input. */
	public boolean updateData() {
		return param.resWizard.updateData(param.resObj);
	}

	@Override
	public String getStepTitle() {
		return param.resWizard.getResTitle(param.resObj);
	}

	@Override
	public String getStepName() {
		return getStepTitle();
	}

	/** The resource wizard checks its own input in updateData. */
	@Override
	public boolean checkDataValidity(boolean showTipBox) {
		return true;
	}

	@Override
	public String getHelpPageName(Object helpParam) {
		return PRCCShowCurrentHelp.WIZARD_CONFIG_FIRST;
	}
}
