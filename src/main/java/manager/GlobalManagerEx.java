/*
 * Keeps one cache entry per configured global, pairing a detail view with a thumbnail model, and
 * keeps the global list UI and thumbnail list in step with GlobalConfigManager. initialize() must
 * run first: it refreshes the config, builds an entry per config, registers the message handlers
 * and subscribes to cluster changes, and until then isContainsCluster answers false. Status
 * handlers resolve the IOServer from param.tag_i, walk the cache for views containing it, update
 * their data models, repaint only visible views, and refresh thumbnails once if any model reported
 * a change. Config-changing events commit GuiConfig and call refreshUI, which reconciles the cache
 * with the current config list. The selected global guid, guarded by dataLock, decides which
 * globals the filter and bind events make visible.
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
import view.ViewGlobalForHyteraWide;
import view.ViewGlobalList;
import view.ViewLeftJobsTree;
import view.data.ClusterUnitDataModel;
import view.data.GlobalUIDataModel;

public final class GlobalManagerEx extends GlobalManager 
	implements MsgClient, ClusterChangedObserver {
	
	/**
	 * Lock and volatile field for the double-checked creation in getInstance; volatile makes a
	 * fully built instance visible to threads that skip the lock.
	 */
	private static final Object instanceLock = new Object();
	private static volatile GlobalManagerEx instance = null;
	
	/**
	 * Guards only selGlobalGuid, which handler threads and filterByJob read and write.
	 */
	private final Object dataLock = new Object();
	private ViewGlobalList globalUIList = new ViewGlobalList();
	private ViewThumbList globalThumbList = new ViewThumbList(7);
	/**
	 * Each entry holds the ViewGlobalForHyteraWide in tag_o and its GlobalThumbDataModel in
	 * extend. Copy-on-write lets handlers iterate a snapshot while refreshUI, addGlobal and
	 * removeGlobal change the list, including removal inside a loop over it.
	 */
	private CopyOnWriteArrayList<RoseObject> cacheList = new CopyOnWriteArrayList<RoseObject>();
	
	/**
	 * Set by filterByJob, cleared by removeGlobal when the removed view was visible, read by
	 * handleGlobalBindEvent; null means no selection.
	 */
	private StructRsbGUID selGlobalGuid = null;
	
	private volatile boolean initialized = false;
	
	/**
	 * The outer null check skips the lock once the instance exists; the inner check stops two
	 * threads that both saw null from building two instances.
	 */
	public static GlobalManagerEx getInstance() {
		
		if (null == instance) {
			synchronized(instanceLock) {
				
				if (null == instance) {
					
					instance = new GlobalManagerEx();
				}
			}
		}
		
		return (instance);
	}
	
	/**
	 * Construction loads nothing; all config and UI work waits for initialize().
	 */
	private GlobalManagerEx() {
		
		;
	}
	
	@Override
	public ViewGlobalList getGlobalListUI() {
		
		return (globalUIList);
	}
	
	@Override
	public ViewThumbList getGlobalThumbList() {
		
		return (globalThumbList);
	}
	
	/**
	 * Returns true on the first cached view that contains the cluster; false before initialize or
	 * when the cache is empty.
	 */
	@Override
	public boolean isContainsCluster(int clusterId) {
		
		if (! initialized) {
			
			return (false);
		}
		
		for (RoseObject cache : cacheList) {
			if (((ViewGlobalForHyteraWide)cache.tag_o).containsCluster(clusterId)) {
				
				return (true);
			}
		}
		
		return (false);
	}
	
	/**
	 * Rebuilds the thumbnail list from scratch so it holds only models that contain the given
	 * server.
	 */
	@Override
	public void filterByServer(IOServer ioSrv) {
		
		this.globalThumbList.removeAllThumbnail();
		for (RoseObject cache : this.cacheList) {
			if (((GlobalThumbDataModel)cache.extend).containServer(ioSrv)) {
				
				this.globalThumbList.addThumbnail((GlobalThumbDataModel) cache.extend);
			}
		}
	}
	
	/**
	 * The outer loop runs over servers, so thumbnails are added grouped by the first matching
	 * server in list order; a model matching several servers is offered to addThumbnail once per
	 * match.
	 */
	@Override
	public void filterByServerList(List<IOServer> ioSrvList) {
		
		this.globalThumbList.removeAllThumbnail();
		for (IOServer ioSrv : ioSrvList) {
			for (RoseObject cache : this.cacheList) {
				if (((GlobalThumbDataModel)cache.extend).containServer(ioSrv)) {
					
					this.globalThumbList.addThumbnail((GlobalThumbDataModel) cache.extend);
				}
			}
		}
	}
	
	/**
	 * The selection is stored first so a later bind event compares against this guid; an unknown
	 * guid leaves the views unchanged.
	 */
	@Override
	public void filterByJob(StructRsbGUID globalGuid) {
		
		synchronized(this.dataLock) {
			this.selGlobalGuid = globalGuid;
		}
		
		/*find related global*/
		this.filterByGlobalGuid(globalGuid);
	}
	
	/**
	 * Order matters: the config is refreshed before the UI is built from it, and handlers are
	 * registered only after the cache is filled, so early messages find entries to update.
	 */
	@Override
	public void initialize() {
		
		if (this.initialized) {
			
			return;
		}
		
		/*update global config info*/
		GlobalConfigManager.updateConfig();
		
		/*initialize global UI*/
		this.initializeUI();
		
		/*register message*/
		this.registerMessage();
		
		ClusterManager.getInstance().addClusterObserver(this);
		
		this.initialized = true;
	}
	
	/**
	 * One entry per config; addGlobal ignores a guid that is already cached.
	 */
	private void initializeUI() {
		
		List<GlobalConfig> globalCfgList = GlobalConfigManager.getGlobalConfigList();
		for (GlobalConfig globalCfg : globalCfgList) {
			
			this.addGlobal(globalCfg);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		
		this.unregisterMessage();
		
		ClusterManager.getInstance().removeClusterObserver(this);
		
		this.destroyUI();
		
		super.finalize();
	}
	
	/**
	 * Reconciles the cache with the config list: a cached view whose guid is in the list is
	 * refreshed, one whose guid is absent is removed, and configs left unmatched are added.
	 * Example: cache A,B and config B,C removes A, refreshes B, adds C. Finally, if no view is
	 * visible, the root node of the jobs tree is selected.
	 */
	private void refreshUI() {
		
		ViewGlobalForHyteraWide view = null;
		List<GlobalConfig> cfgList = GlobalConfigManager.getGlobalConfigList();
		for (RoseObject cache : cacheList) {
			boolean isExist = false;
			view = (ViewGlobalForHyteraWide) cache.tag_o;
			
			// Matched configs are removed from cfgList so only new ones remain for the add loop;
			// walking backwards keeps remove(index) from shifting entries not yet checked.
			for (int index = cfgList.size() - 1; index >= 0; index--) {
				
				if (view.isEqual(cfgList.get(index).getGuid())) {
					
					cfgList.remove(index);
					
					isExist = true;
					break;
				}
			}
			
			if (isExist) {
				view.refresh(null);				
			} else {
				
				this.removeGlobal(view.getDataModel().getGlobalCfg().getGuid());
			}
		}
		
		for (GlobalConfig elem : cfgList) {
			
			this.addGlobal(elem);
		}
		
		boolean contains = false;
		for (RoseObject cache : cacheList) {
			if (((ViewGlobalForHyteraWide)cache.tag_o).isVisible()) {
				
				contains = true;
				break;
			}
		}
		
		if (! contains) {
			ViewLeftJobsTree.getInstance().selectRootNode();
		}
	}
	
	/**
	 * Handlers are bound by method name string, so each name must match a public method of this
	 * class; several ids share handleServerStatusChangedEvent.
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
	 * Must unregister exactly the ids registered in registerMessage.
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
	 * Acts only when tag_l is -1; it recreates the server's group, refreshes the UI if the config
	 * changed, then runs the normal status update for the same server.
	 */
	@Override
	public void handleHAStartEvent(Object msgowner, MsgParam param,
			MsgOut out) {
		
		if (- 1L != param.tag_l) {
			
			return;
		}
		
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if (null == ioSrv) {
			
			return;
		}
		
		ClusterManager.getInstance().dealCreateGroup(ioSrv);
		
		boolean isrefresh = GlobalConfigManager.update(ioSrv);
		if (isrefresh) {
			
			this.refreshUI();
		}
		
		this.handleServerStatusChangedEvent(msgowner, param, out);
	}
	
	/**
	 * Every view containing the server recomputes its connection data, visible or not; only
	 * visible views repaint, and the thumbnail list repaints once if any thumbnail model changed.
	 */
	@Override
	public void handleServerStatusChangedEvent(Object msgowner, MsgParam param,
			MsgOut out) {
		
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if (null == ioSrv) {
			
			return;
		}
		
		ViewGlobalForHyteraWide view = null;
		boolean isUpdated = false;
		for (RoseObject cache : this.cacheList) {
			view = (ViewGlobalForHyteraWide) cache.tag_o;
			if (view.containServer(ioSrv)) {
				
				view.getDataModel().updateConnectionData();
				if (view.isVisible()) {
					view.refresh(ioSrv);
				}
				
				if (((GlobalThumbDataModel)cache.extend).updateServerStatus(ioSrv)) {
					
					isUpdated = true;
				}
			}
		}
		
		if (isUpdated) {
			this.globalThumbList.refreshThumbnailStatus();
		}
	}
	
	/**
	 * Needs both a known server and a status in tag_o. Connection lines refresh for all matching
	 * views, the heartbeat only for visible ones.
	 */
	@Override
	public void handleHAStatusChangedEvent(Object msgowner, MsgParam param,
			MsgOut out) {
		
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if ((null == ioSrv) ||
				(null == param.tag_o)) {
			
			return;
		}
		
		struct_status_info status = (struct_status_info) param.tag_o;
		ViewGlobalForHyteraWide view = null;
		boolean isUpdated = false;
		for (RoseObject cache : this.cacheList) {
			view = (ViewGlobalForHyteraWide) cache.tag_o;
			if (view.containServer(ioSrv)) {
				
				view.getDataModel().updateConnectionData();
				view.refreshConnectionLine(ioSrv);
				
				if (view.isVisible()) {
					view.refreshGlobalHeartbeat(status, ioSrv);
				}
				
				if (((GlobalThumbDataModel)cache.extend).updateHAStatus(ioSrv, status)) {
					
					isUpdated = true;
				}
			}
		}
		
		if (isUpdated) {
			this.globalThumbList.refreshThumbnailStatus();
		}
	}

	/**
	 * tag_o carries the connection status list used for the DB connection lookup; global and DB
	 * connection data update before the connection line repaints.
	 */
	@Override
	public void handleConnectStatusChangedEvent(Object msgowner,
			MsgParam param, MsgOut out) {
		
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if (null == ioSrv) {
			
			return;
		}
		
		ViewGlobalForHyteraWide view = null;
		boolean isUpdated = false;
		for (RoseObject cache : this.cacheList) {
			view = (ViewGlobalForHyteraWide) cache.tag_o;
			if (view.containServer(ioSrv)) {
				
				updateGlobalConnectionData(ioSrv, view.getDataModel());
				updateDbConnectionData(ioSrv, (Vector<struct_connection_status>)param.tag_o, view.getDataModel());
				
				if (view.isVisible()) {
					
					view.refreshConnectionLine(ioSrv);
				}
				
				if (((GlobalThumbDataModel)cache.extend).updateConnectionStatus(ioSrv)) {
					
					isUpdated = true;
				}
			}
		}
		
		if (isUpdated) {
			this.globalThumbList.refreshThumbnailStatus();
		}
	}
	
	/**
	 * Returns false for a null or empty list. The connection name is "DB_" plus the lower-cased
	 * guid string, e.g. guid string "AB12" gives "DB_ab12"; the model updates only when
	 * querySrcStatus finds that name.
	 */
	private boolean updateDbConnectionData(IOServer ioSrv, Vector<struct_connection_status> srcCs, GlobalUIDataModel dataModel) {
		
		if (((null == srcCs) || (srcCs.isEmpty()))) {
			
			return (false);
		}
		
		String conntionName = "DB_" + dataModel.getGlobalCfg().getGuid().getGuidString().toLowerCase();
		struct_connection_status status = RoseSys.querySrcStatus(conntionName, srcCs);
		if (null != status) {
			
			dataModel.updateDbConnectionData(ioSrv, status);
			return (true);			
		}
		
		return (false);
	}

	/**
	 * Updates the source or target connection status of the global.
	 * 
	 * @return true if the data model was updated, otherwise false
	 */
	private boolean updateGlobalConnectionData(IOServer ioSrv, GlobalUIDataModel dataModel) {
		
		// A server is treated as the source first; the target branch runs only if it is not the
		// source status server.
		if (dataModel.isSourceStatusServer(ioSrv)) {
			
			StructRsbGUID guid = dataModel.getGlobalCfg().getGuid();
			struct_connection_status status = RoseSys.querySourceConnectionStatus(guid, ioSrv);
			// A non-replicating status while the model sees no active source triggers a full
			// recompute and counts as an update; otherwise the possibly null status goes to
			// updateSourceStatus.
			if ((null != status) && (! status.isReplicatingData())) {
				
				if (! dataModel.isSourceServerActive()) {
					
					dataModel.updateConnectionData();
					
					return (true);
				}
			}
			
			return (dataModel.updateSourceStatus(status));
		}
		
		else if (dataModel.isTargetStatusServer(ioSrv)) {
			
			// The target query is keyed by guid, the target server and the source server's host
			// id, so the model must already know its source.
			StructRsbGUID guid = dataModel.getGlobalCfg().getGuid();
			String srcSrvHostId = dataModel.getSourceServerHostId();
			struct_target_connection_status status = RoseSys.queryTargetConnectionStatus(guid, ioSrv, srcSrvHostId);
			
			return (dataModel.updateTargetStatus(status));
		}
		
		return (false);
	}

	/**
	 * Only views whose source status server is this server take the dataset; the detail panel
	 * repaints only when visible.
	 */
	@Override
	public void handleDatasetEvent(Object msgowner, MsgParam param,
			MsgOut out) {
		
		IOServer ioSrv = RoseSys.getIoServerById(param.tag_i);
		if (null == ioSrv) {
			
			return;
		}
		
		struct_client_dataset dataset = (struct_client_dataset) param.tag_o;
		ViewGlobalForHyteraWide view = null;
		for (RoseObject cache : this.cacheList) {
			view = (ViewGlobalForHyteraWide) cache.tag_o;
			
			if (view.getDataModel().isSourceStatusServer(ioSrv)) {
				
				view.getDataModel().updateDataset(dataset);
				if (view.isVisible()) {
					
					view.refreshRightDetailInfo();
				}
			}
		}
	}

	/**
	 * Each item pairs an old value (tag_o) with a new one (extend): null old adds, null new
	 * removes, both with the same guid update cluster info, differing guids remove then add, both
	 * null is skipped. The |= keeps any change, so the config commits and the UI refreshes once
	 * per event.
	 */
	@Override
	public void handleGlobalUpdatedEvent(Object msgowner,
			MsgParam param, MsgOut out) {
		
		GlobalUpdatedEvent event = (GlobalUpdatedEvent) param.tag_o;
		IOServer ioSrv = event.getIoSrv();
		if (null == ioSrv) {
			
			return;
		}
		
		List<RoseObject> itemList = event.getItemList();
		boolean updated = false;
		StructGlobalPair oldValue = null;
		StructGlobalPair newValue = null;
		for (RoseObject item : itemList) {
			oldValue = (StructGlobalPair) item.tag_o;
			newValue = (StructGlobalPair) item.extend;
			
			if ((null == oldValue) &&
					(null != newValue)) {
				
				updated |= GlobalConfigManager.add(newValue, ioSrv);
			} else if ((null != oldValue) && (null == newValue)) {
				
				updated |= GlobalConfigManager.remove(oldValue, ioSrv.get_host_id());
			} else if ((null != oldValue) && (null != newValue)) {
				
				/*guid is the same*/
				if (oldValue.isGobalGuidEqual(newValue.getGlobalGuid())) {
				
					updated |= GlobalConfigManager.updateClusterInfo(newValue);
				} else {
					
					updated |= GlobalConfigManager.remove(oldValue, ioSrv.get_host_id());
					updated |= GlobalConfigManager.add(newValue, ioSrv);
				}
			}			
		}
		
		/*commit to local config file & refresh UI*/
		if (updated) {
			GuiConfig.commit();
			
			this.refreshUI();
		}
	}

	/**
	 * The result arrives in param.extend. The config commits only if the name changed; the view
	 * and thumbnail repaint only if the guid is cached.
	 */
	@Override
	public void updateGlobalName(Object msgowner,
			MsgParam param, MsgOut out) {
		
		StructResGlobal resGlobal = (StructResGlobal) param.extend;
		if (null == resGlobal) {
			
			return;
		}
		
		StructRsbGUID guid = resGlobal.getGuid();
		if (GlobalConfigManager.updateName(resGlobal.getName(), guid)) {
			
			GuiConfig.commit();
			
			RoseObject cache = this.queryCache(guid);
			if (null != cache) {
				
				ViewGlobalForHyteraWide view = (ViewGlobalForHyteraWide) cache.tag_o;
				view.refreshGlobalName();
				
				this.globalThumbList.refreshThumbnailDisplay(resGlobal);
			}
		}
	}
	
	/**
	 * Shows the selected global plus every global bound to it in bindUnit, hiding the rest; the
	 * event is ignored when the sending server does not hold the selected global.
	 */
	@Override
	public void handleGlobalBindEvent(Object owner, MsgParam param,
			MsgOut out) {
		
		StructGlobalBindUnit bindUnit = (StructGlobalBindUnit) param.tag_o;
		IOServer ioSrv = (IOServer) param.extend;
		
		StructRsbGUID guid = null;
		synchronized(this.dataLock) {
			
			guid = this.selGlobalGuid;
		}
		
		if (! ioSrv.containsGlobal(guid)) {
			
			return;
		}
		
		List<String> visibleList = new ArrayList<String>();
		visibleList.add(guid.getGuidString());
		
		for (StructGlobalBindInfo elem : bindUnit.getList()) {
			
			visibleList.add(elem.getGuid().getGuidString());
		}
		
		this.setViewVisible(visibleList);
	}

	/**
	 * Removal drops configs for the related servers, otherwise they are updated; commit and
	 * refresh run only if something changed.
	 */
	@Override
	public void handleIOServerAddOrRemoveEvent(Object msgowner,
			MsgParam param, MsgOut out) {
		
		AddOrRemoveServerEvent event = (AddOrRemoveServerEvent) param.tag_o;
		if (null == event) {
			
			return;
		}
		
		boolean updated = false;
		if (event.isRemove()) {
			
			updated = GlobalConfigManager.removeConfig(event.getRelatedServers());
		} else {
			
			updated = GlobalConfigManager.updateConfig(event.getRelatedServers());
		}
		
		if (updated) {
			
			GuiConfig.commit();
			
			this.refreshUI();
		}
	}
	
	/**
	 * Destroys the list UI and empties the cache; both fields are then null.
	 */
	private void destroyUI() {
		
		this.globalUIList.destroy();		
		this.globalUIList = null;
		
		this.cacheList.clear();
		this.cacheList = null;
	}
	
	/**
	 * Applies the new cluster name to every cached view, visible or not.
	 */
	@Override
	public void clusterNameUpdatedEvent(StructModifyGroupName data) {
		
		ViewGlobalForHyteraWide view = null;
		for (RoseObject cache : this.cacheList) {
			view = (ViewGlobalForHyteraWide) cache.tag_o;
			view.refreshClusterName(data);
		}
	}
	
	/**
	 * Returns null when the guid has no cache entry.
	 */
	@Override
	public GlobalUIDataModel getGlobalViewDataModel(StructRsbGUID globalGuid) {
		
		RoseObject cache = this.queryCache(globalGuid);
		if (null == cache) {
			
			return (null);
		}
		
		return (((ViewGlobalForHyteraWide)cache.tag_o).getDataModel());
	}
	
	/**
	 * Rejects a null or empty host id. Collects related valid host ids from every cached model, in
	 * first-seen order with no duplicates.
	 */
	@Override
	public List<String> queryRelatedHostIds(String hostId) {
		if (RoseString.isNull(hostId)) {
			
			throw new IllegalArgumentException("host is null or empty");
		}
		
		List<String> hostIds = new ArrayList<String>();
		for (RoseObject cacheItem : this.cacheList) {
			GlobalUIDataModel dataModel = ((ViewGlobalForHyteraWide)cacheItem.tag_o).getDataModel();
			
			for (String relatedHostId : dataModel.getRelatedValidHostIds(hostId)) {
				if (! hostIds.contains(relatedHostId)) {

					hostIds.add(relatedHostId);
				}
			}
		}
		
		return hostIds;
	}
	
	/**
	 * Flattens servers from every cluster of the config, keeping the first occurrence of each
	 * server as judged by contains.
	 */
	@Override
	public List<IOServer> getRelatedIOServer(GlobalConfig cfg) {
		
		List<GlobalClusterConfig> list = cfg.getClusterInfoList();
		List<IOServer> ioSrvList = new ArrayList<IOServer>();
		
		for (GlobalClusterConfig elem : list) {
			
			for (IOServer ioSrv : RoseSys.convert2IOServerList(elem)) {
				
				if (ioSrvList.contains(ioSrv)) {
					
					continue;
				}
				
				ioSrvList.add(ioSrv);
			}
		}
		
		return (ioSrvList);
	}
	
	/**
	 * One entry per job name and server pair across the view's cluster models, so a server in two
	 * clusters appears twice.
	 */
	public List<RoseObject> getRelatedInfo(ViewGlobalForHyteraWide view) {

		List<RoseObject> infoList = new ArrayList<RoseObject>();
		for (ClusterUnitDataModel dataModel : view.getClusterViewDataModels()) {
			for (IOServer ioSrv : dataModel.getIOServers()) {
				
				infoList.add(new RoseObject(dataModel.getJobName(), ioSrv));
			}
		}
		
		return (infoList);
	}
	
	/**
	 * Only visible views contribute; their lists are merged so a job name and server pair already
	 * collected is not repeated.
	 */
	@Override
	public List<RoseObject> getRelatedInfo() {
		List<RoseObject> infoList = new ArrayList<>();
		
		for (RoseObject cache : getInstance().cacheList) {
			
			ViewGlobalForHyteraWide view = (ViewGlobalForHyteraWide) cache.tag_o;
			if (view.isVisible()) {
				
				infoList = mergerTwoRelatedInfoList(infoList, getRelatedInfo(view));
			}
		}
		
		return infoList;
	}
	
	/**
	 * When srcList is empty, destList is appended to srcList itself and that same list is
	 * returned. Otherwise a new list is built, and a dest entry is skipped only if some src entry
	 * has the same tag_o reference and an equal tag_s; dest entries are not checked against each
	 * other.
	 */
	private List<RoseObject> mergerTwoRelatedInfoList(List<RoseObject> srcList, List<RoseObject> destList) {
		if (srcList.isEmpty()) {
			
			srcList.addAll(destList);
			
			return srcList;
		}
		
		List<RoseObject> mergerList = new ArrayList<>(srcList);
		for (RoseObject dest : destList) {
			boolean exist = false;
			
			for (RoseObject src : srcList) {
				if ((src.tag_o == dest.tag_o) && RoseString.isEqual(src.tag_s, dest.tag_s)) {
					
					exist = true;
					break;
				}
			}
			
			if (! exist) {
				
				mergerList.add(dest);
			}
		}
		
		return mergerList;
	}

	/**
	 * Does nothing for an unknown guid. Otherwise the cluster views are re-laid out, then the
	 * global is made visible together with its bound globals when binding is supported.
	 */
	private void filterByGlobalGuid(StructRsbGUID globalGuid) {
		
		RoseObject cache = this.queryCache(globalGuid);
		if (null == cache) {
			
			return;
		}
		
		ViewClusterList.instance().reAdjustAllViewFlat();
		
		List<String> visibleList = new ArrayList<String>();
		visibleList.add(globalGuid.getGuidString());
		
		if (RoseConst.SUPPORT_BIND_GLOBAL) {
			
			List<String> list = ((ViewGlobalForHyteraWide)cache.tag_o).getDataModel().getBindedGlobals();
			if (! list.isEmpty()) {
				
				visibleList.addAll(list);
			}
		}
		
		this.setViewVisible(visibleList);
	}
	
	/**
	 * Matching views are collected and shown only after all others are hidden, so no unmatched
	 * view is still visible when a matching one appears.
	 */
	private void setViewVisible(List<String> visibleList) {
		ViewGlobalForHyteraWide view = null;
		List<ViewGlobalForHyteraWide> tmpList = new ArrayList<ViewGlobalForHyteraWide>();
		
		for (RoseObject elem : this.cacheList) {
			
			view = (ViewGlobalForHyteraWide) elem.tag_o;
			if (visibleList.contains(view.getGlobalGuid().getGuidString())) {
				
				tmpList.add(view);
			} else {
				
				view.setVisible(false);
			}
		}
		
		for (ViewGlobalForHyteraWide elem : tmpList) {
			
			elem.setVisible(true);
		}
	}

	/**
	 * The lookup repeats under the cacheList monitor so two threads adding the same guid create
	 * one entry; only the thread that created it adds the view and thumbnail to the UI lists.
	 */
	private void addGlobal(GlobalConfig globalCfg) {
		
		RoseObject cache = null;
		boolean added = false;
		cache = this.queryCache(globalCfg.getGuid());
		if (null == cache) {
			
			synchronized(this.cacheList) {
				
				cache = this.queryCache(globalCfg.getGuid());
				if (null == cache) {
					
					cache = new RoseObject();
					cache.tag_o = new ViewGlobalForHyteraWide(globalCfg);
					cache.extend = new GlobalThumbDataModel(globalCfg);
					
					this.cacheList.add(cache);
					added = true;
				}
			}
		}
		
		if (added) {
			this.globalUIList.addGlobalUI((ViewGlobalForHyteraWide)cache.tag_o);
			
			this.globalThumbList.addThumbnail((GlobalThumbDataModel) cache.extend);
		}
	}
	
	/**
	 * Clearing the selection when a visible view is removed keeps bind events from targeting a
	 * global that no longer has a view.
	 */
	private void removeGlobal(StructRsbGUID guid) {
		
		RoseObject cache = this.removeCache(guid);
		if (null != cache) {
			
			ViewGlobalForHyteraWide view = (ViewGlobalForHyteraWide) cache.tag_o;
			if (view.isVisible()) {
				
				synchronized(this.dataLock) {
					
					this.selGlobalGuid = null;					
				}
			}
			
			view.destroyOldClusterViews();
			
			this.globalUIList.removeGlobalUI(view);
			
			this.globalThumbList.removeThumbnail(guid);
		}
	}
	
	/**
	 * Returns null when the guid is not cached or the list removal fails.
	 */
	private RoseObject removeCache(StructRsbGUID globalGuid) {
		
		RoseObject cache = this.queryCache(globalGuid);
		if ((null != cache) && this.cacheList.remove(cache)) {
			
			return (cache);
		}
		
		return (null);
	}
	
	/**
	 * Linear scan returning the first entry whose view matches the guid; null if none does.
	 */
	private RoseObject queryCache(StructRsbGUID globalGuid) {
		
		for (RoseObject cache : this.cacheList) {
			
			if (((ViewGlobalForHyteraWide)cache.tag_o).isEqual(globalGuid)) {
				
				return (cache);
			}
		}
		
		return (null);
	}
}
