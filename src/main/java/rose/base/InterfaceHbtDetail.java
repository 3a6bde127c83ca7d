package rose.base;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * A tree of heartbeat details (groups, then hosts) that the detail pane walks node by node.
 */
public interface InterfaceHbtDetail {
	public Object getRoot();

	public int getChildCnt(Object node);

	public Object getChildren(Object node, int index);

	public Object getName(Object node);

	public ImageIcon getIcon(Object node);

	public Object getValue(Object node);

	public Color getValueColor(Object node);
}
