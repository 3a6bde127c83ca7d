/*
 * Keeps one cached pair per global configuration, a ViewGlobal detail view plus a
 * GlobalThumbDataModel thumbnail, and keeps both in step with GlobalConfigManager and with server
 * messages delivered through MsgCenter. initialize loads the configs, builds the views, registers
 * handler methods by name and subscribes to cluster changes. Each handler then resolves the
 * IOServer, walks cacheList for globals that contain it, updates their data models, and repaints
 * only the visible views plus the thumbnail list. Config-changing events go through
 * GlobalConfigManager, GuiConfig.commit and refreshUI, which reconciles the cache against the
 * config list. selGlobalGuid, guarded by dataLock, records the selected global for bind events and
 * removals.
 */
package manager;

import Interface.ClusterChangedObserver;

import gui.GuiConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import server.ClusterManager;
import server.IOServer;

import struct.StructGlobalBindInfo;
import struct.StructGlobalBindUnit;
import struct.StructGlobalPair;
import struct.StructModifyGroupName;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.param.AddOrRemoveServerEvent;
import struct.param.GlobalClusterConfig;
import struct.param.GlobalConfig;
import struct.param.GlobalUpdatedEvent;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_status_info;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;

import thumbnails.GlobalThumbDataModel;
import thumbnails.ViewThumbList;

import util.RoseObject;
import util.RoseString;

import view.ViewClusterList;
import view.ViewFactory;
import view.ViewGlobal;
import view.ViewGlobalList;
import view.ViewLeftJobsTree;
import view.data.ClusterUnitDataModel;
import view.data.GlobalUIDataModel;

/**
 * This class is responsible to manage all the global.
 * @see ViewGlobal
 * @see ClusterUnitDataModel
 *
 */
public class GlobalManager implements MsgClient, ClusterChangedObserver{
	
	//====================================
	//			STATIC
	//====================================
	private static final Object instanceLock = new Object();
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile GlobalManager instance = null;
	
	//====================================
	//			Variables
	//====================================
	private final Object dataLock = new Object();
	private ViewGlobalList globalUIList;
	private ViewThumbList globalThumbList;
	/**
	 * A copy-on-write list lets message handlers iterate while refreshUI, addGlobal or
	 * removeGlobal change it; each loop sees a snapshot and never throws
	 * ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<RoseObject> cacheList; 			// tag_o - ViewGlobal, extend - GlobalThumbDataModel
	/**
	 * Guid chosen through filterByJob; read and written only under dataLock, and reset to null
	 * when a visible global is removed.
	 */
	private StructRsbGUID selGlobalGuid;
	/**
	 * Set last in initialize; until then initialize may run and isContainsCluster answers false.
	 */
	private volatile boolean initialized;
	
	//====================================
	//				Function
	//====================================
	public static GlobalManager getInstance(){
		// Double-checked locking: the unsynchronized test skips the lock once the instance exists,
		// and the inner test stops two racing threads from both creating one.
		if(null == instance){
			synchronized (instanceLock) {
				if(null == instance){
					// When both RoseConst flags are set, the GlobalManagerEx singleton is stored
					// here instead, so every later getInstance call returns that object.
					if(RoseConst.isOEMHyteraBroadbandCore && RoseConst.isClusterUnitLayoutVertical)
						instance = GlobalManagerEx.getInstance();
					else instance = new GlobalManager();
				}
			}
		}
		return instance;
	}
	
	public GlobalManager(){
		globalUIList = new ViewGlobalList();
		globalThumbList = new ViewThumbList(7);
		cacheList = new CopyOnWriteArrayList<RoseObject>();
		selGlobalGuid = null;
        initialized = false;
	}
	
	public ViewGlobalList getGlobalListUI(){
		return globalUIList;
	}
	
	public ViewThumbList getGlobalThumbList(){
		return globalThumbList;
	}
	
	/**
	 * True when any cached global view reports the cluster id; always false before initialize has
	 * finished.
	 */
	public boolean isContainsCluster(int clusterId){
		if(!initialized) return false;
		for(RoseObject cache : cacheList){
			if(((ViewGlobal)cache.tag_o).containsCluster(clusterId))
				return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the thumbnail list from scratch, keeping only globals whose thumbnail model
	 * contains the given server, in cache order.
	 */
	public void filterByServer(IOServer ioSrv){
		globalThumbList.removeAllThumbnail();
		for(RoseObject cache : cacheList){
			GlobalThumbDataModel dataModel = (GlobalThumbDataModel)cache.extend;
			if(dataModel.containServer(ioSrv))
				globalThumbList.addThumbnail(dataModel);
		}
	}
	
	/**
	 * Same rebuild as filterByServer but over several servers; thumbnails are appended server by
	 * server, so their order follows the server list first and the cache second.
	 */
	public void filterByServerList(List<IOServer> ioSrvList){
		globalThumbList.removeAllThumbnail();
		for(IOServer ioSrv : ioSrvList){
			for(RoseObject cache : cacheList){
				GlobalThumbDataModel dataModel = (GlobalThumbDataModel)cache.extend;
				if(dataModel.containServer(ioSrv))
					globalThumbList.addThumbnail(dataModel);
			}
		}
	}
	
	/**
	 * The guid is stored before filtering so a later bind event compares against the global now on
	 * screen.
	 */
	public void filterByJob(StructRsbGUID globalGuid){
		synchronized (dataLock) {
			selGlobalGuid = globalGuid;
		}		
		filterByGlobalGuid(globalGuid);
	}

	/**
	 * Order matters: the config must be loaded before initializeUI reads it, and views must exist
	 * before message handlers and the cluster observer can start looking them up.
	 */
	public void initialize(){
		if(initialized) return;
		GlobalConfigManager.updateConfig();
		initializeUI();
		registerMessage();
		ClusterManager.getInstance().addClusterObserver(this);
		initialized = true;
	}
	
	private void initializeUI(){
		List<GlobalConfig> globalCfgList = GlobalConfigManager.getGlobalConfigList();
		for(GlobalConfig globalCfg : globalCfgList)
			addGlobal(globalCfg);
	}
	
	/**
	 * Undoes initialize in reverse: handlers and observer are detached before the UI and cache are
	 * torn down.
	 */
	@Override
	protected void finalize() throws Throwable {
		unregisterMessage();
		ClusterManager.getInstance().removeClusterObserver(this);
		destroyUI();
		super.finalize();
	}

	/**
	 * Reconciles the cache with the current config list. Example: cache holds A and B, configs
	 * hold B and C; A has no config and is removed, B is matched and refreshed, and C, left over
	 * in cfgList, is added. If no view remains visible afterwards, the jobs tree falls back to its
	 * root node.
	 */
	private void refreshUI(){
		List<GlobalConfig> cfgList = GlobalConfigManager.getGlobalConfigList();
		for(RoseObject cache : cacheList){
			boolean isExist = false;
			ViewGlobal view = (ViewGlobal)cache.tag_o;
			for(int index=cfgList.size()-1; index>=0; index--){
				if(view.isEqual(cfgList.get(index).getGuid())){
					// Matched configs are taken out of cfgList so that only configs without a view
					// are left for the add loop below.
					cfgList.remove(index);
					isExist = true;
					break;
				}
			}
			if(isExist)
				view.refresh();
			else removeGlobal(view.getDataModel().getGlobalCfg().getGuid());
		}
		for(GlobalConfig elem : cfgList)
			addGlobal(elem);		
		boolean contains = false;
		for(RoseObject cache : cacheList){
			if(((ViewGlobal)cache.tag_o).isVisible()){
				contains = true;
				break;
			}
		}
		if(!contains)
			ViewLeftJobsTree.getInstance().selectRootNode();
	}
	
	/**
	 * Handlers are bound by method name string, so renaming a handler method breaks its
	 * registration; every id here must also appear in unregisterMessage.
	 */
	private void registerMessage() {
		MsgCenter.msg_handle_register(4109, this, "handleServerStatusChangedEvent");
		MsgCenter.msg_handle_register(4102, this, "handleServerStatusChangedEvent");
		MsgCenter.msg_handle_register(5137, this, "handleServerStatusChangedEvent");
		MsgCenter.msg_handle_register(5153, this, "handleHAStartEvent");
		MsgCenter.msg_handle_register(4103, this, "handleServerStatusChangedEvent");		
		MsgCenter.msg_handle_register(4104, this, "handleServerStatusChangedEvent");
		MsgCenter.msg_handle_register(5134, this, "handleHAStatusChangedEvent");		
		MsgCenter.msg_handle_register(4107, this, "handleConnectStatusChangedEvent");
		MsgCenter.msg_handle_register(4112, this, "handleDatasetEvent");
		MsgCenter.msg_handle_register(4113, this, "handleDatasetEvent");
		MsgCenter.msg_handle_register(6432, this, "handleGlobalUpdatedEvent");
		MsgCenter.msg_handle_register(6433, this, "updateGlobalName");
		MsgCenter.msg_handle_register(6434, this, "handleGlobalBindEvent");
		MsgCenter.msg_handle_register(6436, this, "handleIOServerAddOrRemoveEvent");
	}

	/**
	 * Mirrors registerMessage id for id so no handler stays bound to this object after teardown.
	 */
	private void unregisterMessage() {
		MsgCenter.msg_handle_unregister(4109, this);
		MsgCenter.msg_handle_unregister(4102, this);
		MsgCenter.msg_handle_unregister(5137, this);
		MsgCenter.msg_handle_unregister(5153, this);
		MsgCenter.msg_handle_unregister(4103, this);
		MsgCenter.msg_handle_unregister(4104, this);
		MsgCenter.msg_handle_unregister(5134, this);
		MsgCenter.msg_handle_unregister(4107, this);
		MsgCenter.msg_handle_unregister(4112, this);
		MsgCenter.msg_handle_unregister(4113, this);
		MsgCenter.msg_handle_unregister(6432, this);
		MsgCenter.msg_handle_unregister(6433, this);
		MsgCenter.msg_handle_unregister(6434, this);
		MsgCenter.msg_handle_unregister(6436, this);
	}

	/**
	 * Acts only when tag_l is -1. If GlobalConfigManager reports the server's globals changed, the
	 * UI is rebuilt first; then the event is handled like a plain status change.
	 */
	public void handleHAStartEvent(Object msgowner, MsgParam param, MsgOut out) {
		if(-1L != param.tag_l) return;
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if(null == ioSrv) return;
		if(GlobalConfigManager.update(ioSrv))
			refreshUI();
		handleServerStatusChangedEvent(msgowner, param, out);
	}
	
	/**
	 * Recomputes connection data for every global containing the server, even hidden ones, but
	 * repaints only visible views; the thumbnail list is refreshed once at the end if any
	 * thumbnail changed.
	 */
	public void handleServerStatusChangedEvent(Object msgowner, MsgParam param, MsgOut out) {
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if(null == ioSrv) return;
		boolean isUpdated = false;
		for(RoseObject cache : cacheList){
			ViewGlobal view = (ViewGlobal)cache.tag_o;
			if(view.containServer(ioSrv)){
				view.getDataModel().updateConnectionData();
				if(view.isVisible()){
					view.refresh();
					view.refreshIcon(ioSrv);
				}
				if(((GlobalThumbDataModel)cache.extend).updateServerStatus(ioSrv))
					isUpdated = true;
			}
		}
		if(isUpdated)
			globalThumbList.refreshThumbnailStatus();
	}

	/**
	 * tag_o must carry a struct_status_info; a null status ends the handler. Connection line and
	 * icon are refreshed for hidden views too, while the heartbeat is drawn only on visible ones.
	 */
	public void handleHAStatusChangedEvent(Object msgowner, MsgParam param, MsgOut out) {
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if((null == ioSrv) || (null == param.tag_o)) return;
		struct_status_info status = (struct_status_info)param.tag_o;
		boolean isUpdated = false;
		for(RoseObject cache : cacheList){
			ViewGlobal view = (ViewGlobal)cache.tag_o;
			if(view.containServer(ioSrv)){
				view.getDataModel().updateConnectionData();
				view.refreshConnectionLine();
				view.refreshIcon(ioSrv);
				if(view.isVisible())
					view.refreshGlobalHeartbeat(status, ioSrv);
				if(((GlobalThumbDataModel)cache.extend).updateHAStatus(ioSrv, status))
					isUpdated = true;
			}
		}
		if(isUpdated)
			globalThumbList.refreshThumbnailStatus();
	}

	/**
	 * tag_o is read as a Vector of struct_connection_status and is used to update database
	 * connection data per global.
	 */
	public void handleConnectStatusChangedEvent(Object msgowner, MsgParam param, MsgOut out) {
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if(null == ioSrv) return;
		boolean isUpdated = false;
		for(RoseObject cache : cacheList){
			ViewGlobal view = (ViewGlobal)cache.tag_o;
			if(view.containServer(ioSrv)){
				updateGlobalConnectionData(ioSrv, view.getDataModel());
				updateDbConnectionData(ioSrv, (Vector<struct_connection_status>)param.tag_o, view.getDataModel());
				if(view.isVisible()){
					view.refreshConnectionLine();
					view.refreshIcon(ioSrv);
				}
				if(((GlobalThumbDataModel)cache.extend).updateConnectionStatus(ioSrv))
					isUpdated = true;
			}
		}
		if(isUpdated)
			globalThumbList.refreshThumbnailStatus();
	}
	
	/**
	 * Looks up the entry named "DB_" plus the lower-cased guid string; for a guid string "ABC" the
	 * name is "DB_abc". Returns false for a null or empty vector or when no entry matches.
	 */
	private boolean updateDbConnectionData(IOServer ioSrv, Vector<struct_connection_status> srcCs, GlobalUIDataModel dataModel){
		if((null == srcCs) || srcCs.isEmpty()) return false;
		String conntionName = "DB_" + dataModel.getGlobalCfg().getGuid().getGuidString().toLowerCase();
		struct_connection_status status = RoseSys.querySrcStatus(conntionName, srcCs);
		if(null != status){
			dataModel.updateDbConnectionData(ioSrv, status);
			return true;
		}
		return false;
	}
	
	/**
	 * When the server is a source, its source status is read, then the target status on the host
	 * named by that source status. If the target does not own transmit power and the source is not
	 * active, connection data is recomputed instead of applying the source status.
	 */
	private boolean updateGlobalConnectionData(IOServer ioSrv, GlobalUIDataModel dataModel){
		struct_target_connection_status tgtStatus = null;
		if(dataModel.isSourceStatusServer(ioSrv)){
			StructRsbGUID guid = dataModel.getGlobalCfg().getGuid();
			struct_connection_status status = RoseSys.querySourceConnectionStatus(guid, ioSrv);
			if(status != null){
				IOServer tgtSrv = RoseSys.getIoServerByHostId(status.getTargetHostID());
				tgtStatus = RoseSys.queryTargetConnectionStatus(guid, tgtSrv, ioSrv.get_host_id());
			}	
			if(null != tgtStatus){
				if(!tgtStatus.isTransmitPowerOwner() && !dataModel.isSourceServerActive()){
					dataModel.updateConnectionData();
					return true;
				}			
			}
			return dataModel.updateSourceStatus(status);		
		}
		// For a target server the status is queried against the source server's host id held by
		// the data model.
		if(dataModel.isTargetStatusServer(ioSrv)){
			StructRsbGUID guid = dataModel.getGlobalCfg().getGuid();
			String srcSrvHostId = dataModel.getSourceServerHostId();
			struct_target_connection_status status = 
					RoseSys.queryTargetConnectionStatus(guid, ioSrv, srcSrvHostId);
			return dataModel.updateTargetStatus(status);
		}
		return false;
	}

	/**
	 * Datasets are applied only to globals where this server is the source status server; the
	 * right-hand detail panel is repainted only for visible views.
	 */
	public void handleDatasetEvent(Object msgowner, MsgParam param, MsgOut out) {
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if(null == ioSrv) return;
		struct_client_dataset dataset = (struct_client_dataset)param.tag_o;
		for(RoseObject cache : cacheList){
			ViewGlobal view = (ViewGlobal)cache.tag_o;
			if(view.getDataModel().isSourceStatusServer(ioSrv)){
				view.getDataModel().updateDataset(dataset);
				if(view.isVisible())
					view.refreshRightDetailInfo();
			}
		}
	}

	/**
	 * Each item holds the old pair in tag_o and the new pair in extend. Null to value adds, value
	 * to null removes, equal global guids update cluster info, and differing guids remove then
	 * add. An item with both null is skipped. The config is committed and the UI rebuilt only if
	 * something changed.
	 */
	public void handleGlobalUpdatedEvent(Object msgowner, MsgParam param, MsgOut out) {
		GlobalUpdatedEvent event = (GlobalUpdatedEvent)param.tag_o;
		IOServer ioSrv = event.getIoSrv();
		if(null == ioSrv) return;
		List<RoseObject> itemList = event.getItemList();
		boolean updated = false;
		for(RoseObject item : itemList){
			StructGlobalPair oldValue = (StructGlobalPair)item.tag_o;
			StructGlobalPair newValue = (StructGlobalPair)item.extend;
			if((null == oldValue) && (null != newValue))
				updated |= GlobalConfigManager.add(newValue, ioSrv);
			else if((null != oldValue) && (null == newValue))
				updated |= GlobalConfigManager.remove(oldValue, ioSrv.get_host_id());
			else if((null != oldValue) && (null != newValue)){
				if(oldValue.isGobalGuidEqual(newValue.getGlobalGuid()))
					updated |= GlobalConfigManager.updateClusterInfo(newValue);
				else{
					updated |= GlobalConfigManager.remove(oldValue, ioSrv.get_host_id());
					updated |= GlobalConfigManager.add(newValue, ioSrv);
				}
			}
		}
		if(updated){
			GuiConfig.commit();
			refreshUI();
		}
	}

	/**
	 * The new name is taken from param.extend; the view and thumbnail are repainted only if
	 * GlobalConfigManager accepted the change and the guid has a cached view.
	 */
	public void updateGlobalName(Object msgowner, MsgParam param,MsgOut out) {
		StructResGlobal resGlobal = (StructResGlobal)param.extend;
		if(null == resGlobal) return;
		StructRsbGUID guid = resGlobal.getGuid();
		if(GlobalConfigManager.updateName(resGlobal.getName(), guid)){
			GuiConfig.commit();
			RoseObject cache = queryCache(guid);
			if(null != cache){
				ViewGlobal view = (ViewGlobal)cache.tag_o;
				view.refreshGlobalName();
				globalThumbList.refreshThumbnailDisplay(resGlobal);
			}	
		}
	}

	/**
	 * Ignored unless the sending server holds the currently selected global. Otherwise the
	 * selected global plus every global in the bind unit becomes visible and all others are
	 * hidden.
	 */
	public void handleGlobalBindEvent(Object owner, MsgParam param, MsgOut out) {
		StructGlobalBindUnit bindUnit = (StructGlobalBindUnit)param.tag_o;
		IOServer ioSrv = (IOServer)param.extend;
		StructRsbGUID guid;
		synchronized (dataLock) {
			guid = selGlobalGuid;
		}	
		if(!ioSrv.containsGlobal(guid)) return;
		List<String> visibleList = new ArrayList<String>();
		visibleList.add(guid.getGuidString());
		for(StructGlobalBindInfo elem : bindUnit.getList())
			visibleList.add(elem.getGuid().getGuidString());
		setViewVisible(visibleList);
	}
	
	/**
	 * Removal drops configs tied to the related servers; addition refreshes them. Commit and
	 * refreshUI run only if GlobalConfigManager reports a change.
	 */
	public void handleIOServerAddOrRemoveEvent(Object msgowner, MsgParam param, MsgOut out) {
		AddOrRemoveServerEvent event = (AddOrRemoveServerEvent)param.tag_o;
		if(null == event) return;
		boolean updated = false;
		if(event.isRemove())
			updated = GlobalConfigManager.removeConfig(event.getRelatedServers());
		else updated = GlobalConfigManager.updateConfig(event.getRelatedServers());
		if(updated){
			GuiConfig.commit();
			refreshUI();
		}
	}	

	/**
	 * Afterwards globalUIList and cacheList are null, so no other method of this object may run.
	 */
	private void destroyUI(){
		globalUIList.destroy();		
		globalUIList = null;
		cacheList.clear();
		cacheList = null;
	}
	
	/**
	 * Forwarded to every cached view, visible or hidden, so hidden views show the new name when
	 * shown again.
	 */
	@Override
	public void clusterNameUpdatedEvent(StructModifyGroupName data) {
		for(RoseObject cache : cacheList){
			ViewGlobal view = (ViewGlobal)cache.tag_o;
			view.refreshClusterName(data);
		}
	}
	
	/**
	 * This function is used to query global view data model.
	 * 
	 * @param globalGuid	Global view's guid.
	 * @return GlobalUIDataModel instance, if globalGuid is invalid or there is no 
	 * global match this guid, this function will return null.
	 */
	public GlobalUIDataModel getGlobalViewDataModel(StructRsbGUID globalGuid){
		RoseObject cache = queryCache(globalGuid);
		if(null == cache) return null;
		return ((ViewGlobal)cache.tag_o).getDataModel();
	}

	/**
	 * This function is used to query the valid host ids related to the given host
	 * from all globals.
	 */
	public List<String> queryRelatedHostIds(String hostId){
		// Throws on a null or empty host id. Ids from all globals are merged with duplicates
		// dropped, keeping first-seen order.
		if(RoseString.isNull(hostId))
			throw new IllegalArgumentException("host is null or empty");
		List<String> hostIds = new ArrayList<String>();
		for(RoseObject cacheItem : cacheList){
			GlobalUIDataModel dataModel = ((ViewGlobal)cacheItem.tag_o).getDataModel();
			for(String relatedHostId : dataModel.getRelatedValidHostIds(hostId))
				if(!hostIds.contains(relatedHostId))
					hostIds.add(relatedHostId);
		}
		return hostIds;
	}
	
	/**
	 * This function is used to find out related IOServer from
	 * global information.
	 */
	public List<IOServer> getRelatedIOServer(GlobalConfig cfg){
		// Servers from all cluster entries are merged; contains relies on IOServer equality to
		// drop repeats.
		List<GlobalClusterConfig> list = cfg.getClusterInfoList();
		List<IOServer> ioSrvList = new ArrayList<IOServer>();
		for(GlobalClusterConfig elem : list){
			for(IOServer ioSrv : RoseSys.convert2IOServerList(elem)){
				if(ioSrvList.contains(ioSrv)) continue;
				ioSrvList.add(ioSrv);
			}
		}
		return ioSrvList;
	}	
	
	/**
	 * This function is used to find out the related information about global view
	 * and return tag_o: IOServer, tag_s: job name.
	 */
	public List<RoseObject> getRelatedInfo(ViewGlobal view){
		// One entry per server of each cluster data model, holding the job name and the server;
		// repeats across clusters are kept here and removed later by mergerTwoRelatedInfoList.
		List<RoseObject> infoList = new ArrayList<RoseObject>();
		for(ClusterUnitDataModel dataModel : view.getClusterViewDataModels()){
			for(IOServer ioSrv : dataModel.getIOServers())
				infoList.add(new RoseObject(dataModel.getJobName(), ioSrv));
		}
		return infoList;
	}
	
	/**
	 * This function is used to find out the related information from visible global
	 * view.
	 * 
	 * @see GlobalManager#getRelatedInfo(ViewGlobal)
	 */
	public List<RoseObject> getRelatedInfo(){
		// Only visible views contribute; their lists are merged one after another into the result.
		List<RoseObject> infoList = new ArrayList<RoseObject>();
		for(RoseObject cache : ((GlobalManager)getInstance()).cacheList){
			ViewGlobal view = (ViewGlobal)cache.tag_o;
			if(view.isVisible())
				infoList = mergerTwoRelatedInfoList(infoList, getRelatedInfo(view));		
		}
		return infoList;
	}
	
	/**
	 * An empty srcList simply receives all of destList. Otherwise a copy of srcList gets each dest
	 * entry whose server (compared by identity) and job name are not already in srcList. Example:
	 * src [(j1,S1)], dest [(j1,S1),(j2,S1)] gives [(j1,S1),(j2,S1)].
	 */
	private List<RoseObject> mergerTwoRelatedInfoList(List<RoseObject> srcList, List<RoseObject> destList){
		if(srcList.isEmpty())
		{
			srcList.addAll(destList);
			return srcList;
		}
		List<RoseObject> mergerList = new ArrayList<RoseObject>(srcList);
		for(RoseObject dest : destList){
			boolean exist = false;
			for(RoseObject src : srcList){
				if((src.tag_o == dest.tag_o) && RoseString.isEqual(src.tag_s, dest.tag_s)){
					exist = true;
					break;
				}
			}
			if(!exist)
				mergerList.add(dest);
		}
		return mergerList;
	}

	/**
	 * An unknown guid changes nothing. With SUPPORT_BIND_GLOBAL set, the globals bound to the
	 * selected one are shown too, and the cluster list layout is then readjusted.
	 */
	private void filterByGlobalGuid(StructRsbGUID globalGuid){
		RoseObject cache = queryCache(globalGuid);
		if(null == cache) return;
		List<String> visibleList = new ArrayList<String>();
		visibleList.add(globalGuid.getGuidString());
		if(RoseConst.SUPPORT_BIND_GLOBAL){
			List<String> list = ((ViewGlobal)cache.tag_o).getDataModel().getBindedGlobals();
			if(!list.isEmpty())
				visibleList.addAll(list);
		}
		setViewVisible(visibleList);
		ViewClusterList.instance().reAdjustAllViewFlat();
	}
	
	/**
	 * Views are matched by guid string. Non-listed views are hidden in the first pass, and listed
	 * ones are shown and refreshed only afterwards.
	 */
	private void setViewVisible(List<String> visibleList){
		List<ViewGlobal> tmpList = new ArrayList<ViewGlobal>();
		for(RoseObject elem : cacheList){
			ViewGlobal view = (ViewGlobal)elem.tag_o;
			if(visibleList.contains(view.getGlobalGuid().getGuidString()))
				tmpList.add(view);
			else view.setVisible(false);
		}
		for(ViewGlobal elem : tmpList){
			elem.setVisible(true);
			elem.refresh();
		}
	}
	
	/**
	 * Checked again under the cacheList monitor so two concurrent calls for one guid cannot both
	 * create an entry; only the thread that created the entry adds it to the UI lists.
	 */
	private void addGlobal(GlobalConfig globalCfg){
		boolean added = false;
		RoseObject cache = queryCache(globalCfg.getGuid());
		if(null == cache){
			synchronized (cacheList) {
				cache = queryCache(globalCfg.getGuid());
				if(null == cache){
					cache = new RoseObject();
					cache.tag_o = ViewFactory.createGlobal(globalCfg);
					cache.extend = new GlobalThumbDataModel(globalCfg);
					cacheList.add(cache);
					added = true;
				}
			}
		}
		if(added){
			globalUIList.addGlobalUI((ViewGlobal)cache.tag_o);
			globalThumbList.addThumbnail((GlobalThumbDataModel)cache.extend);
		}
	}
	
	/**
	 * Clearing the selection when the removed view was visible keeps bind events from acting on a
	 * global that is gone. The view's cluster views and message handlers are released before it
	 * leaves both lists.
	 */
	private void removeGlobal(StructRsbGUID guid){
		RoseObject cache = removeCache(guid);
		if(null != cache){
			ViewGlobal view = (ViewGlobal)cache.tag_o;
			if(view.isVisible()){
				synchronized (dataLock) {
					selGlobalGuid = null;
				}								
			}
			view.destroyOldClusterViews();
			view.unRegistMsg();
			globalUIList.removeGlobalUI(view);
			globalThumbList.removeThumbnail(guid);
		}
	}
	
	/**
	 * Returns null when the guid is not cached or another thread removed the entry first, so only
	 * one caller tears down a given view.
	 */
	private RoseObject removeCache(StructRsbGUID globalGuid){
		RoseObject cache = queryCache(globalGuid);
		if((null != cache) && cacheList.remove(cache))
			return cache;
		return null;
	}
	
	/**
	 * Linear scan comparing guids through ViewGlobal.isEqual; the first match is returned, null if
	 * none.
	 */
	private RoseObject queryCache(StructRsbGUID globalGuid){
		for(RoseObject cache : cacheList){
			if(((ViewGlobal)cache.tag_o).isEqual(globalGuid))
				return cache;
		}
		return null;
	}


}
