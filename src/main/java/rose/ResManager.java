package rose;

import rose.base.InterfaceResourceDetail;
import rose.base.InterfaceResourceWizard;
import rose.base.ResHost;
import rose.res.struct.StructRsbGUID;
import rose.res.wizard.ResourceWizard;

import server.IOServer;
import server.ResIOServer;
import server.ResourceManager;

import struct.struct_app_service_object;

import util.RoseTools;

/**
 * The resource module's entry: the resource detail trees of the detail pane, a job's resource
 * configuration for backup, and the resource wizard.
 */
public class ResManager {

	private ResManager() {
	}

	/** The shared-disk group of a host, for the detail pane. */
	public static InterfaceResourceDetail getDiskGroupDetail(ResourceManager manager, ResHost host) {
		throw new UnsupportedOperationException("gap: admin");
	}

	/** The NIC group of a host, for the detail pane. */
	public static InterfaceResourceDetail getNicGroupDetail(ResourceManager manager, ResHost host) {
		throw new UnsupportedOperationException("gap: admin");
	}

	/** A job's resources on a host, for the detail pane. */
	public static InterfaceResourceDetail getResourceDetail(String jobName, StructRsbGUID resGuid, ResHost host) {
		throw new UnsupportedOperationException("gap: admin");
	}

	/** The resource configuration of a job (resource GUID text), saved with a job backup. */
	public static Object getResConfigFileObj(ResHost host, ResourceManager manager, String resGuid) {
		// a job's resources live in its configuration: its active IPs
		IOServer srv = ((ResIOServer) host).getIOServer();
		for (struct_app_service_object job : srv.get_model().get_ha_job_list()) {
			if (job.getBase().getResGuid().getGuidString().equalsIgnoreCase(resGuid)) {
				return RoseTools.cloneStruct(job.getIp(), srv.getSocket());
			}
		}
		throw new IllegalArgumentException("no job with resources " + resGuid + " on " + srv.getServerName());
	}

	/** The resource plugin behind the configuration wizard's job-type and resource steps. */
	public static InterfaceResourceWizard getResourceWizard(ResourceManager manager) {
		return new ResourceWizard();
	}
}
