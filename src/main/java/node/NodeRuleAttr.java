package node;

import struct.struct_dataset_rule;

/**
 * The attribute cell of a data-rule row (include, recurse); RendererAttributesCell draws it.
 */
public class NodeRuleAttr {
	private final struct_dataset_rule rule;

	public NodeRuleAttr(struct_dataset_rule rule) {
		this.rule = rule;
	}

	public struct_dataset_rule getRule() {
		return rule;
	}
}
