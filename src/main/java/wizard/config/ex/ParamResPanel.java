package wizard.config.ex;

import com.rose.wizard.InterfWizardParent;

import rose.base.InterfaceResourceWizard;

/**
 * What a resource step is built from: its wizard, step index, resource type and the resource wizard.
 */
public class ParamResPanel {
	public InterfWizardParent parent;
	public int step;
	public Object resObj;
	public InterfaceResourceWizard resWizard;
}
