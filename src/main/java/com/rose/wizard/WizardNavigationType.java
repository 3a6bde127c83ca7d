package com.rose.wizard;

/**
 * How a wizard shows its steps: NAVIGATION_LIST is a list of the steps on the path beside the page.
 */
public enum WizardNavigationType {
	NAVIGATION_LIST
}
