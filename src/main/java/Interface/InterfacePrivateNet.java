package Interface;

import java.awt.Component;
import java.util.Vector;

import struct.StructPathObject;

/**
 * Owner of the private-net (heartbeat path) editor: checks, adds and modifies paths.
 */
public interface InterfacePrivateNet {
	public boolean checkParameter(Component c, boolean showTipBox, StructPathObject path, String hostName1, String hostName2, boolean isModify);

	public boolean addPrivateNetPath(StructPathObject path);

	public boolean modifyPrivateNetPath(StructPathObject path);

	public int getPrivateNetPathCount();

	public Vector<StructPathObject> getPathList();
}
