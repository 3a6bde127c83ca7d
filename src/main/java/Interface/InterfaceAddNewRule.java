package Interface;

import struct.struct_dataset_rule;

/**
 * Owner of DlgAddNewRule: takes the rule the dialog built and says whether it was accepted.
 */
public interface InterfaceAddNewRule {
	public boolean addAExpandRule(struct_dataset_rule rule, boolean isModify);
}
