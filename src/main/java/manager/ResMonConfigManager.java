package manager;

import Interface.IResMonConfigHelper;
import rmbase.ResMonHost;

/**
 * Resource-monitor configuration of the job being edited: the job name its resources are kept
 * under, the lookup of resources other jobs already monitor, and the refresh after OK.
 */
public class ResMonConfigManager {

	/** Job name (and sub key) under which the edited job's resources are configured. */
	public static class KeyPrefix {
		private String jobName = "";
		private String subKey = "";

		@Override
		public String toString() {
			return subKey.isEmpty() ? jobName : jobName + "/" + subKey;
		}
	}

	private IResMonConfigHelper helper;
	private final KeyPrefix prefix;

	public ResMonConfigManager(IResMonConfigHelper helper, KeyPrefix prefix) {
		this.helper = helper;
		this.prefix = prefix;
	}

	/** Called once the name of a new job is known (subKey "" for the job itself). */
	public void updateKeyPrefix(String jobName, String subKey) {
		prefix.jobName = (null == jobName) ? "" : jobName;
		prefix.subKey = (null == subKey) ? "" : subKey;
	}

	/** Called for an existing job, whose own resources are then not counted as used elsewhere. */
	public void updateJobName(String jobName) {
		updateKeyPrefix(jobName, prefix.subKey);
	}

	/**
	 * Name of another job on the configured server that already monitors resourceName, or null.
	 * After destroy() nothing is found.
	 */
	public String findOtherJob(String resourceName) {
		if (null == helper) {
			return null;
		}
		return helper.getResMonConfig().findJob(resourceName, prefix.jobName);
	}

	/**
	 * Refreshes the configuration of every server of the job after it was saved; returns the first
	 * error (0 = ok). Does nothing after destroy().
	 */
	public int deal() {
		if (null == helper) {
			return 0;
		}
		int firstError = 0;
		for (ResMonHost host : helper.getServers()) {
			int ret = host.refresh();
			if (0 == firstError) {
				firstError = ret;
			}
		}
		return firstError;
	}

	/** Releases the dialog; the manager is not used after this. */
	public void destroy() {
		helper = null;
	}
}
