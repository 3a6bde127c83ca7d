package rose.base;

import javax.swing.ImageIcon;

/**
 * A tree of resource details (disk group, NIC group or a job's resources) walked by the detail pane.
 */
public interface InterfaceResourceDetail {
	public Object getRoot();

	public int getChildCnt(Object node);

	public Object getChildren(Object node, int index);

	public String getResName(Object node);

	public ImageIcon getResIcon(Object node);

	public Object getResValue(Object node);
}
