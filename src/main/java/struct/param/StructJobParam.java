package struct.param;

import struct.StructResBase;
import struct.struct_app_service_object;
import struct.struct_client_dataset;

/**
 * Mutable holder of job parameters. Setters store values as given, without validation or
 * synchronisation.
 */
public class StructJobParam {
	
	// 该作业实例是SM或GM
	private boolean isSmSrv = false;
	// P1做SM和GM时，是否是bind数据
	private boolean isBindData = false;
	
	/**
	 * cluSrvId and the connection and dataset ids start at -1, the other server ids at 0. A test
	 * for "not set" must use the matching default.
	 */
	private int cluSrvId = -1;
	private int activeServerID = 0;
	private int standbyServerID = 0;
	/**
	 * Defaults to MODE_LOCAL, while GlobalConfig starts with MODE_INVALID.
	 */
	private StructResBase.JobMode mode = StructResBase.JobMode.MODE_LOCAL;
	// SM and BM
	private int smSrvId = 0;
	private int bigSrvId = 0;
	
	private int smCnnId = -1;
	private int bigCnnId = -1;
	
	private int smDsId = -1;
	private int bigDsId = -1;
	/**
	 * Starts at 0 until setDsType is called.
	 */
	private int dsType = 0;
	
	/**
	 * Starts as true until setCanModify(false) is called.
	 */
	private boolean canModify = true;
	
	/**
	 * dataset and jobStruct stay null until set, so their getters can return null.
	 */
	private struct_client_dataset dataset = null;
	
	private struct_app_service_object jobStruct = null;
	
	public StructJobParam()
	{
		super();
	}

	/**
	 * @return the isSmSrv
	 */
	public boolean isSmSrv() {
		return isSmSrv;
	}

	/**
	 * @param isSmSrv the isSmSrv to set
	 */
	public void setSmSrv(boolean isSmSrv) {
		this.isSmSrv = isSmSrv;
	}

	/**
	 * @return the isBindData
	 */
	public boolean isBindData() {
		return isBindData;
	}

	/**
	 * @param isBindData the isBindData to set
	 */
	public void setBindData(boolean isBindData) {
		this.isBindData = isBindData;
	}

	/**
	 * @return the cluSrvId
	 */
	public int getCluSrvId() {
		return cluSrvId;
	}

	/**
	 * @param cluSrvId the cluSrvId to set
	 */
	public void setCluSrvId(int cluSrvId) {
		this.cluSrvId = cluSrvId;
	}

	/**
	 * @return the activeServerID
	 */
	public int getActiveServerID() {
		return activeServerID;
	}

	/**
	 * @param activeServerID the activeServerID to set
	 */
	public void setActiveServerID(int activeServerID) {
		this.activeServerID = activeServerID;
	}

	/**
	 * @return the standbyServerID
	 */
	public int getStandbyServerID() {
		return standbyServerID;
	}

	/**
	 * @param standbyServerID the standbyServerID to set
	 */
	public void setStandbyServerID(int standbyServerID) {
		this.standbyServerID = standbyServerID;
	}

	/**
	 * @return the mode
	 */
	public StructResBase.JobMode getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(StructResBase.JobMode mode) {
		this.mode = mode;
	}

	/**
	 * @return the smSrvId
	 */
	public int getSmSrvId() {
		return smSrvId;
	}

	/**
	 * @param smSrvId the smSrvId to set
	 */
	public void setSmSrvId(int smSrvId) {
		this.smSrvId = smSrvId;
	}

	/**
	 * @return the bigSrvId
	 */
	public int getBigSrvId() {
		return bigSrvId;
	}

	/**
	 * @param bigSrvId the bigSrvId to set
	 */
	public void setBigSrvId(int bigSrvId) {
		this.bigSrvId = bigSrvId;
	}

	/**
	 * @return the smCnnId
	 */
	public int getSmCnnId() {
		return smCnnId;
	}

	/**
	 * @param smCnnId the smCnnId to set
	 */
	public void setSmCnnId(int smCnnId) {
		this.smCnnId = smCnnId;
	}

	/**
	 * @return the bigCnnId
	 */
	public int getBigCnnId() {
		return bigCnnId;
	}

	/**
	 * @param bigCnnId the bigCnnId to set
	 */
	public void setBigCnnId(int bigCnnId) {
		this.bigCnnId = bigCnnId;
	}

	/**
	 * @return the smDsId
	 */
	public int getSmDsId() {
		return smDsId;
	}

	/**
	 * @param smDsId the smDsId to set
	 */
	public void setSmDsId(int smDsId) {
		this.smDsId = smDsId;
	}

	/**
	 * @return the bigDsId
	 */
	public int getBigDsId() {
		return bigDsId;
	}

	/**
	 * @param bigDsId the bigDsId to set
	 */
	public void setBigDsId(int bigDsId) {
		this.bigDsId = bigDsId;
	}

	/**
	 * @return the dsType
	 */
	public int getDsType() {
		return dsType;
	}

	/**
	 * @param dsType the dsType to set
	 */
	public void setDsType(int dsType) {
		this.dsType = dsType;
	}

	/**
	 * @return the dataset
	 */
	public struct_client_dataset getDataset() {
		return dataset;
	}

	/**
	 * @param dataset the dataset to set
	 */
	public void setDataset(struct_client_dataset dataset) {
		// Stores the given reference, so later changes to that object show through getDataset.
		this.dataset = dataset;
	}

	/**
	 * @return the jobStruct
	 */
	public struct_app_service_object getJobStruct() {
		return jobStruct;
	}

	/**
	 * @param jobStruct the jobStruct to set
	 */
	public void setJobStruct(struct_app_service_object jobStruct) {
		this.jobStruct = jobStruct;
	}

	/**
	 * @return the canModify
	 */
	public boolean isCanModify() {
		return canModify;
	}

	/**
	 * @param canModify the canModify to set
	 */
	public void setCanModify(boolean canModify) {
		this.canModify = canModify;
	}
	
	
	
}
