package resource.monitor;

import java.util.Vector;

import entities.NtService;
import rmintfpanel.ResMonConfig;
import server.IOServer;
import struct.StructResProcRes;
import struct.struct_app_service_object;

/**
 * Resource-monitor configuration read from the jobs an agent reports: their NT services and
 * process resources.
 */
public class ResMonConfigInstance extends ResMonConfig {

	/** Fills the configuration from ioSrv's job list; a null server leaves it empty. */
	public void initialize(IOServer ioSrv) {
		if (null == ioSrv) {
			return;
		}
		Vector<struct_app_service_object> jobs = ioSrv.get_model().get_ha_job_list();
		if (null == jobs) {
			return;
		}
		for (struct_app_service_object job : jobs) {
			String jobName = job.getName();
			if (null != job.getNTService()) {
				for (NtService nt : NtService.parseList(job.getNTService().toString())) {
					add(jobName, nt.getServiceName());
				}
			}
			StructResProcRes procRes = job.getProcRes();
			if (null != procRes) {
				for (int i = 0; i < procRes.getCount(); i++) {
					add(jobName, procRes.getName(i));
				}
			}
		}
	}
}
