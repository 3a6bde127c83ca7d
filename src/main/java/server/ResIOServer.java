package server;

import java.util.Arrays;
import java.util.Vector;

import rose.base.ResHost;
import rose.res.struct.StructResInfo;
import rose.res.struct.StructRsbGUID;

import struct.struct_app_service_object;
import struct.struct_res_disk_data;
import struct.struct_status_info;

import sys.RoseSys;

/**
 * One agent as the resource module sees it: a job's resources (its active IPs and shared disks)
 * come from the job configuration and HA state the console caches of the agent.
 */
public class ResIOServer extends ResHost {

	/** getResInfo types: a job's shared disks (volumes), and all of a job's resources. */
	public static final int RES_TYPE_VOLUME = 1;
	public static final int RES_TYPE_JOB = 12;

	private final IOServer ioServer;

	public ResIOServer(IOServer ioServer) {
		this.ioServer = ioServer;
	}

	public IOServer getIOServer() {
		return ioServer;
	}

	/** The cached job whose resources have this GUID, or null. */
	public struct_app_service_object queryJobByResGuid(StructRsbGUID resGuid) {
		for (struct_app_service_object job : ioServer.get_model().get_ha_job_list()) {
			if (Arrays.equals(job.getBase().getResGuid().getGuid(), resGuid.getGuid())) {
				return job;
			}
		}
		return null;
	}

	@Override
	public ResourceCache getResourceCache() {
		return this::getResInfo;
	}

	/**
	 * The resources of a job (null for a job the host does not hold): all online while the job is
	 * brought in here, in error while the job reports its main error, else offline; the active IPs
	 * only while online.
	 */
	private StructResInfo getResInfo(StructRsbGUID resGuid, int resType) {
		struct_app_service_object job = queryJobByResGuid(resGuid);
		if (null == job) {
			return null;
		}
		int count = job.getDiskRes().getDiskCount();
		if (RES_TYPE_JOB == resType) {
			count += job.getIp().getActiveIpCount();
		} else if (RES_TYPE_VOLUME != resType) {
			throw new IllegalArgumentException("resource type " + resType);
		}
		struct_status_info status = ioServer.get_model().get_ha_status_info();
		int index = (null == status) ? -1 : status.indexOfJobName(job.getName());
		boolean online = index >= 0 && RoseSys.isBringInJob(status.getAppServiceState(index));
		int state = (index >= 0 && status.isJobMainError(index)) ? StructResInfo.STATUS_ERROR
				: online ? StructResInfo.STATUS_ONLINE : StructResInfo.STATUS_OFFLINE;
		Vector<String> ips = (online && RES_TYPE_JOB == resType) ? job.getIp().getActiveIpString() : new Vector<String>();
		return new StructResInfo(state, count, online ? count : 0, ips);
	}

	/** The mount points of the shared disks of the job whose resources have this GUID. */
	@Override
	public Vector<String> getLocalVolumeList(StructRsbGUID groupGuid) {
		Vector<String> list = new Vector<String>();
		struct_app_service_object job = queryJobByResGuid(groupGuid);
		if (null != job) {
			for (struct_res_disk_data disk : job.getDiskRes().getDiskList()) {
				list.add(disk.getMountPoint());
			}
		}
		return list;
	}
}
