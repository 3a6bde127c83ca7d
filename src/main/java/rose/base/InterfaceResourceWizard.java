/*
 * The resource plugin contract of the configuration wizard; ResManager.getResourceWizard creates a
 * new implementation on each call.
 */
package rose.base;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import rose.res.struct.StructRsbGUID;
import util.RoseJobPriorityComBox;

/**
 * The resource plugin behind the wizard's job-type and resource steps.
 */
public interface InterfaceResourceWizard {
	/**
	 * Callers pass this same opaque job-type object back into getPanel, getResTitle, initData and
	 * updateData.
	 */
	public Object getAppTypeObject();

	public Component getPanel(Object appType);

	public String getResTitle(Object appType);

	public void initData(Object appType);

	public boolean updateData(Object appType);

	public String getAppName();

	public int getApplicationID();

	public void setApplicationID(int id);

	public int getApplicationType();

	public String getSID();

	/** The priority chooser: a JComboBox (a RoseJobPriorityComBox where set). */
	public Object getPriority();

	/**
	 * The setter takes only the concrete RoseJobPriorityComBox, while getPriority returns a plain
	 * Object.
	 */
	public void setPriority(RoseJobPriorityComBox priority);

	public void setRemoteWizardDefaultResource(ResHost host, String jobName, StructRsbGUID resGuid, int resAppType);

	public void setRecoverWizardData(Object resData, String jobName, int resAppType);

	public Vector<String> getLocalVolumeList();

	public Vector<String> getRemoteVolumeList();

	public int[] getCurrentPath();

	public List<Object> getSupportResList();

	public void setOwnerServer(ResHost host);

	public void setServers(Vector<ResHost> servers);

	public String getDetail();

	public boolean commit(StructRsbGUID resGuid);
}
