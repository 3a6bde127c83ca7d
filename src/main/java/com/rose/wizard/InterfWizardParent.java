package com.rose.wizard;

/**
 * The wizard as its step pages see it.
 */
public interface InterfWizardParent {
	/** A page changed content the path may depend on: the wizard redraws its navigation and buttons. */
	public void stepContentChanged(WizardStepPanel step);
}
