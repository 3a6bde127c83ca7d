package node;

import javax.swing.tree.DefaultMutableTreeNode;

import util.RoseObject;

/**
 * A node of the left cluster tree: its type (0 root, 1 group, 2 server, 3 job), name and state;
 * the user object is the RoseObject describing the server or job.
 */
public class NodeViewLeftClusterTree extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private final int nodeType;
	private String name;
	private int state = 0;

	public NodeViewLeftClusterTree(String name, int nodeType, RoseObject userObject) {
		super(userObject);
		this.name = name;
		this.nodeType = nodeType;
	}

	public int getNodeType() {
		return nodeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public RoseObject getUserObject() {
		return (RoseObject) super.getUserObject();
	}

	@Override
	public String toString() {
		return name;
	}
}
