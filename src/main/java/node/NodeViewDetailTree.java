package node;

import java.awt.Color;

import javax.swing.ImageIcon;

import extend.ExpandTreeTrNode;
import language.GuiLanguageTools;

/**
 * A property row of the detail pane. Its node type names the property; a row without its own text
 * shows the language text "NODE_VIEW_DETAIL_" + type. The row's value sits in its list node.
 */
public class NodeViewDetailTree extends ExpandTreeTrNode {
	private static final long serialVersionUID = 1L;

	/** Node type of an NT-service group row. */
	private static final int TYPE_NT_GROUP = 115;

	private final int nodeType;
	private String text = null;
	private ImageIcon customIcon = null;
	private int ntGroupIndex = -1;
	private int appendInt1 = 0;

	public NodeViewDetailTree(int nodeType) {
		this.nodeType = nodeType;
	}

	public NodeViewDetailTree(Object text, int nodeType) {
		this.nodeType = nodeType;
		this.text = String.valueOf(text);
	}

	public int getNodeType() {
		return nodeType;
	}

	public String getText() {
		if (text != null) {
			return text;
		}
		return GuiLanguageTools.getResource("NODE_VIEW_DETAIL_" + nodeType);
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Same as setText; used where a resource name replaces the row text. */
	public void setString(String text) {
		setText(text);
	}

	/** The text of the value column, or null when the row has no value. */
	public String getValue() {
		return (getListNode() == null) ? null : getListNode().getText();
	}

	public void setValue(Object value) {
		if (getListNode() == null) {
			setListNode(new NodeViewDetailValue(value));
		} else {
			getListNode().setText(String.valueOf(value));
		}
	}

	public void setValueColor(Color color) {
		if (getListNode() == null) {
			setListNode(new NodeViewDetailValue());
		}
		getListNode().setTxtColor(color);
	}

	public ImageIcon getCustomIcon() {
		return customIcon;
	}

	public void setCustomIcon(ImageIcon icon) {
		this.customIcon = icon;
	}

	public boolean isNTGroup() {
		return nodeType == TYPE_NT_GROUP;
	}

	public int getNtGropuIndex() {
		return ntGroupIndex;
	}

	public void setNtGroupIndex(int index) {
		this.ntGroupIndex = index;
	}

	public int getAppendInt1() {
		return appendInt1;
	}

	public void setAppendInt1(int value) {
		this.appendInt1 = value;
	}

	@Override
	public NodeViewDetailTree getChildAt(int index) {
		return (NodeViewDetailTree) super.getChildAt(index);
	}

	@Override
	public NodeViewDetailTree getParent() {
		return (NodeViewDetailTree) super.getParent();
	}

	@Override
	public String toString() {
		return getText();
	}
}
