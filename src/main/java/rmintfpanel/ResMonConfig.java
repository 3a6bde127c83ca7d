package rmintfpanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource-monitor configuration of a host: which job monitors which resource (NT service or
 * process), by resource name.
 */
public class ResMonConfig {
	private final List<String[]> entries = new ArrayList<String[]>();

	protected void add(String jobName, String resourceName) {
		entries.add(new String[] { jobName, resourceName });
	}

	/**
	 * Name of the first job other than exceptJob that monitors resourceName (case-insensitive), or
	 * null when none does.
	 */
	public String findJob(String resourceName, String exceptJob) {
		for (String[] entry : entries) {
			if (entry[1].equalsIgnoreCase(resourceName) && !entry[0].equals(exceptJob)) {
				return entry[0];
			}
		}
		return null;
	}
}
