package additionalFunctions;

import rmbase.ResMonHost;

/** Resource-monitor steps of the server-replacement wizard. */
public class ResAdditionalFunctions {

	/**
	 * Gives the replacement standby the resource monitor of job jobName. A host's monitor
	 * configuration is built from the jobs its agent holds, so once the job's resources exist on
	 * the replacement, both hosts re-read their jobs; returns the first error (0 = ok).
	 */
	public int replaceStandbyResm(String jobName, ResMonHost active, ResMonHost standby) {
		int ret = active.refresh();
		if (0 != ret) {
			return ret;
		}
		return standby.refresh();
	}
}
