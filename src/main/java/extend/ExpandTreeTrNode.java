package extend;

import javax.swing.tree.DefaultMutableTreeNode;

import node.NodeViewDetailValue;

/**
 * A row of PanelScrollExpandTree: the tree node of the left column, holding the value shown in the
 * right column of the same row.
 */
public class ExpandTreeTrNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private NodeViewDetailValue listNode = null;

	public NodeViewDetailValue getListNode() {
		return listNode;
	}

	public void setListNode(NodeViewDetailValue listNode) {
		this.listNode = listNode;
	}
}
