/*
 * Pairs an app service object and/or a client dataset for one view entry, together with the
 * entry's source and target connection statuses. The entry's name and identity come from whichever
 * object is present, with the app service taking precedence. needRemove reports when both have
 * been cleared. Access to the two data objects is synchronized on a private lock. The status
 * fields are public and are read and written without it, and isEquals reads appServiceData without
 * the lock.
 */
package struct.param;

import struct.StructRsbGUID;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_target_connection_status;

public class param_view_app_service {
	private  Object lock = new Object();
	
	private struct_app_service_object appServiceData = null;
	private  struct_client_dataset dsData = null;
	public struct_connection_status dbSrcStatus = null;
	public struct_target_connection_status dbTgtStatus = null;
	
	/**
	 * The app service's base name wins; the dataset name is used only when no app service is set,
	 * and null is returned when neither is.
	 */
	public String getName(){
		synchronized (lock) {
			if (appServiceData !=null){
				return appServiceData.getBase().getName();
			}
			if (dsData != null){
				return dsData.getDatasetName();
			}
			return null;
		}
	}
	
	public boolean isThis(String name){
		synchronized (lock) {
			if (name == null){
				return false;
			}
			if (appServiceData ==null && dsData==null){
				return false;
			}
			if (appServiceData!=null){
				// An app service also matches "DB_" followed by its global GUID string, compared
				// case-insensitively. While an app service is present, the dataset is never
				// consulted.
				String dbName = "DB_" + appServiceData.getGlobal().getGuid().getGuidString();
				return appServiceData.isThis(name)||dbName.equalsIgnoreCase(name) ;
			}
			return dsData.isThis(name);
		}
	}
	
	public void setAppServiceData(struct_app_service_object data){
		synchronized (lock) {
			appServiceData = data;
		}
	}
	
	public void removeDataset(){
		synchronized (lock) {
			dsData = null;
		}
	}
	
	public void removeAppService(){
		synchronized (lock) {
			appServiceData = null;
		}
	}
	
	public boolean needRemove(){
		synchronized (lock) {
			return appServiceData ==null && dsData==null;
		}
	}
	
	public struct_app_service_object getAppServiceData(){
		synchronized (lock) {
			return appServiceData ;
		}
	}
	
	public boolean isOnlyDataset(){
		synchronized (lock) {
			return appServiceData == null && dsData != null;
		}
	}
	
	public boolean isOnlyAppService(){
		synchronized (lock) {
			return appServiceData != null && dsData == null;
		}
	}
	
	public void setDsData(struct_client_dataset data){
		synchronized (lock) {
			dsData = data;
		}
	}
	
	/**
	 * -1 signals that no dataset is attached.
	 */
	public  int getDatasetID(){
		synchronized (lock) {
			if (dsData == null){
				return -1;
			}
			return dsData.getDatasetID();
		}
	}
	
	public  struct_client_dataset getDsData(){
		synchronized (lock) {
			return dsData;
		}
	}
	
	/**
	 * With an app service, the answer follows its isUseConn flag. A dataset alone always shows the
	 * connection line, and an empty entry never does.
	 */
	public boolean isCnntLineNeedDisplay(){
		synchronized (lock) {
			if (appServiceData != null){
				return appServiceData.isUseConn();
			}
			if (dsData != null){
				return  true;
			}
			return false;
		}
	}
	
	public boolean isAppServiceBindData(){
		synchronized (lock) {
			if (appServiceData == null){
				return false;
			}
			return appServiceData.isUseConn();
		}
	}
	
	public struct_connection_status getDbSourceCnntStatus(){
		return dbSrcStatus ;
	}
	
	public void setDbSourceCnntStatus(struct_connection_status status) {
		dbSrcStatus = status;
	}
	
	public struct_target_connection_status getDbCnntTargetStatus(){
		return dbTgtStatus ;
	}
	
	public void setDbTargetCnntStatus(struct_target_connection_status status) {
		dbTgtStatus = status;
	}
	
	/**
	 * False when no app service is set; otherwise the app service's global GUID is compared with
	 * isEqual.
	 */
	public boolean isEquals(StructRsbGUID  globalGuid){
		if(null == appServiceData)
			return false;
		else
			return appServiceData.getGlobal().getGuid().isEqual(globalGuid);
	}
	
}
