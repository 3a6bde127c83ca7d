/*
 * Carries the values the detail step shows, as a plain bean with one getter and setter per field
 * and no checks. It has no constructor of its own, so every object field starts as null and
 * useDifVerify as false until a setter runs. Readers should expect nulls for anything the caller
 * never filled.
 */
package wizard.config.ex;

import struct.StructNewConnection;
import struct.struct_app_service_object;
import struct.struct_client_dataset;

/**
 * What the configuration wizard's detail step summarizes: the job, its datasets, connection and
 * resources.
 */
public class ParamDetailInfo {
	/**
	 * A name string only; the server object itself is not kept here.
	 */
	private String actSrvName;
	private struct_app_service_object job;
	private struct_client_dataset dataset;
	private struct_client_dataset globalDataset;
	private StructNewConnection conn;
	private String resInfo;
	private boolean useDifVerify;

	public String getActSrvName() {
		return actSrvName;
	}

	public void setActSrvName(String actSrvName) {
		this.actSrvName = actSrvName;
	}

	public struct_app_service_object getJob() {
		return job;
	}

	public void setJob(struct_app_service_object job) {
		this.job = job;
	}

	public struct_client_dataset getDataset() {
		return dataset;
	}

	public void setDataset(struct_client_dataset dataset) {
		this.dataset = dataset;
	}

	public struct_client_dataset getGlobalDataset() {
		return globalDataset;
	}

	public void setGlobalDataset(struct_client_dataset globalDataset) {
		this.globalDataset = globalDataset;
	}

	public StructNewConnection getConn() {
		return conn;
	}

	public void setConn(StructNewConnection conn) {
		this.conn = conn;
	}

	public String getResInfo() {
		return resInfo;
	}

	public void setResInfo(String resInfo) {
		this.resInfo = resInfo;
	}

	public boolean isUseDifVerify() {
		return useDifVerify;
	}

	public void setUseDifVerify(boolean useDifVerify) {
		this.useDifVerify = useDifVerify;
	}
}
