package com.rose.wizard;

import javax.swing.JPanel;

/**
 * One page of a wizard: its fixed step index, whether it has been initialized ("arrived"), and its
 * title, navigation name and input check.
 */
public abstract class WizardStepPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	protected InterfWizardParent wizardParent;

	private final int stepIndex;

	private boolean arrived = false;

	public WizardStepPanel(InterfWizardParent parent, int stepIndex) {
		this.wizardParent = parent;
		this.stepIndex = stepIndex;
	}

	public int getStepIndex() {
		return stepIndex;
	}

	/** Whether the page was initialized since it was last cleared; true for reset also clears it. */
	public boolean isArrived(boolean reset) {
		boolean ret = arrived;
		if (reset) {
			arrived = false;
		}
		return ret;
	}

	public void setArrived() {
		arrived = true;
	}

	/** Tells the wizard that something the path depends on changed on this page. */
	protected void contentChanged() {
		if (null != wizardParent) {
			wizardParent.stepContentChanged(this);
		}
	}

	/** The heading shown above the page. */
	public abstract String getStepTitle();

	/** The entry of the page in the navigation list. */
	public abstract String getStepName();

	/** Checks the page's input before Next; with showTipBox a failed check tells the user why. */
	public abstract boolean checkDataValidity(boolean showTipBox);
}
