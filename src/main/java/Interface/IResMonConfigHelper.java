package Interface;

import rmbase.ResMonHost;
import rmintfpanel.ResMonConfig;

/**
 * Gives the resource-monitor panels of a job dialog the servers, the monitor configuration and a
 * name check.
 */
public interface IResMonConfigHelper {
	public ResMonHost[] getServers();

	public boolean isExist(String name);

	public ResMonConfig getResMonConfig();
}
