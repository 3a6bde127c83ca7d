/*
 * Holds the UI-side state of one global unit: its configuration, the connection data for its
 * source and target servers, the left-hand cluster model, a job state and a per-server
 * connection-status map. Construction fetches connection data through RoseSys and, if a source
 * status server is found, refreshes the job state and dataset from that server. Most reads and
 * writes of connectionData are done under dataLock, so source, target and dataset are seen
 * together. Queries to IOServer objects are mostly made after the lock is released. The cluster
 * methods compare the cluster list in globalCfg with cluster data models or query live servers for
 * it.
 */
package view.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import server.ClusterHostManager;
import server.IOServer;

import struct.StructGlobalBindInfo;
import struct.StructGlobalBindUnit;
import struct.StructGlobalPair;
import struct.StructRsbGUID;
import struct.param.GlobalClusterConfig;
import struct.param.GlobalConfig;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_status_info;
import struct.struct_target_connection_status;

import sys.RoseSys;

/**
 * 整个全局逻辑单元对应一个图形对象，记录图形对象自身以及其在集群图形对象之间的连接线的数据模型
 * 针对图形在集群之间的连线，需要在整个图形中取得连接的向导片的图形信息，这就需要查询集群的数据模型，而整个全局单元的图形对象生成时是按照数据模型的块来生成的，因此为了不影响数据模型的生成及相应的关联关系
 * 处理的不过来，将集群的数据模型ClusterDataModel与关联的数据模型分开，单元图形对象的数据模型分别引用多个集群数据模型，连线对象仅与全局单元图形对象的数据模型相关联
 * 。这样全局单元图形计算只需要关注与其相关的连线即可，而集群图形对象计算来说，与其关联的都是自身一侧的逻辑单元对应的图形对象，完全屏蔽了连线对象。这样整个数据模型、图形对象更加分化，编码的难度减轻了
 */
public final class GlobalUIDataModel
{
	// 将To/Dataset细化，保证在锁释放的时刻，保证数据完全一致
	private final Object       dataLock        = new Object();
	/**
	 * Stays null until setLeftCluster is called. getConnectionDirection dereferences it, and the
	 * resulting exception is caught there.
	 */
	private ClusterUnitDataModel leftCluster=null;
	private ConnectionData connectionData=new ConnectionData();
	/**
	 * Starts at -1 and changes only when updatedJobState finds both the global pair and the HA
	 * status info. If a later lookup fails, the last value is kept.
	 */
	private int jobState = -1;

	private GlobalConfig globalCfg = null;
	/**
	 * Keyed by IOServer and filled only through updateDbConnectionData. The map itself is handed
	 * out, so callers read it without dataLock. A ConcurrentHashMap rejects null keys and values.
	 */
	private ConcurrentHashMap<IOServer, struct_connection_status> conns = new ConcurrentHashMap<IOServer, struct_connection_status>();

	public GlobalUIDataModel(GlobalConfig globalCfg)
	{
		this.globalCfg = globalCfg;
		// Fills the model at once, so getters have data before the first refresh from outside.
		updateConnectionData();
	}

	/**
	 * 源连接、目标连接
	 */
	public void updateConnectionData()
	{
		IOServer ioSrv = null;
		synchronized (dataLock)
		{
			// Only a true result from RoseSys, which fills connectionData in place, lets the
			// source server be picked for the follow-up queries.
			if (RoseSys.updateConnectionData(globalCfg, this.connectionData))
				ioSrv = this.connectionData.getSrcStatusSrv();
		}

		// The server queries run outside dataLock, so slow calls do not block the synchronized
		// getters.
		if (null != ioSrv)
		{
			updatedJobState(ioSrv);
			// updateDataset takes dataLock again to store the result of the query.
			this.updateDataset(ioSrv.queryDataset(this.globalCfg.getGuidString(), true));
		}
	}

	private void updatedJobState(IOServer ioSrv)
	{
		StructGlobalPair global = ioSrv.get_model().queryGlobal(this.globalCfg.getGuid());
		struct_status_info statusInfo = ioSrv.get_model().get_ha_status_info();
		// Both lookups must succeed; otherwise jobState is left unchanged.
		if (null != global && null != statusInfo)
			this.jobState = statusInfo.getAppServiceState(global.getJobName());
	}

	public boolean isGlobalGuidEqual(StructRsbGUID guid)
	{
		return this.globalCfg.isGuidEqual(guid);
	}

	public boolean containServer(IOServer ioSrv)
	{
		if (null == ioSrv)
			return false;

		return this.globalCfg.containsServerInRealClusterList(ioSrv.get_host_id());
	}

	/**
	 * @return true 集群逻辑单元发生了改变， false 没有变，
	 */
	public boolean clusterDataModelChanged(List<ClusterUnitDataModel> dataModelList)
	{
		List<GlobalClusterConfig> list = this.globalCfg.getClusterInfoList();
		// Different sizes mean a change. Otherwise each model's GUID must match some configured
		// cluster. For example, configs [A,B] with models [A,C] return true, because C is not
		// found. Only membership is checked, so models [A,A] against [A,B] return false.
		if (list.size() != dataModelList.size())
			return true;

		for (ClusterUnitDataModel dataModel : dataModelList)
		{
			boolean isFind = false;
			for (GlobalClusterConfig cfg : list)
			{
				if (cfg.isEqual(dataModel.getGuid()))
				{
					isFind = true;
					break;
				}
			}

			if (!isFind)
				return true;
		}

		return false;
	}

	public boolean clusterDataModelChanged2(List<ClusterUnitDataModel> dataModelList)
	{
		List<GlobalClusterConfig> list = this.globalCfg.getClusterInfoList();
		if (list.size() != dataModelList.size())
			return true;

		for (ClusterUnitDataModel dataModel : dataModelList)
		{
			boolean isFind = false;
			// Same check as clusterDataModelChanged, but each model is matched by its pair of host
			// ids instead of its GUID.
			String[] hostIds = new String[] { dataModel.getOneHostId(), dataModel.getOtherHostId() };
			for (GlobalClusterConfig cfg : list)
			{
				if (cfg.isEqual(hostIds))
				{
					isFind = true;
					break;
				}
			}

			if (!isFind)
				return true;
		}

		return false;
	}

	public List<GlobalClusterConfig> getClusterConfigCopyList()
	{
		// Returns the list exactly as globalCfg provides it.
		return this.globalCfg.getClusterInfoList();
	}

	/**
	 * 传递进来的是已经被许可的
	 * 支持GlobalUnit定义的资源在集群之间移动
	 */
	public List<String> getRelatedValidHostIds(String hostId)
	{
		// Collects the valid host ids of every cluster, then removes the first occurrence of
		// hostId. For example, clusters giving [h1,h2] and [h3,h4] with hostId h2 yield
		// [h1,h3,h4]. An unknown hostId such as h9 yields an empty list.
		List<String> list = new ArrayList<String>();
		for (GlobalClusterConfig elem : this.getClusterConfigCopyList())
			list.addAll(elem.getValidHostIds());

		if (list.remove(hostId))
			return list;

		return new ArrayList<String>();
	}

	public void setLeftCluster(ClusterUnitDataModel leftCluster)
	{
		this.leftCluster = leftCluster;
	}

	public GlobalConfig getGlobalCfg()
	{
		return globalCfg;
	}

	public boolean checkConnectionLineVisible()
	{
		IOServer srcSrv = null;
		// The lock is held only while the target check runs and the source server is picked. The
		// remote query below runs after it is released.
		synchronized (dataLock)
		{
			if (this.isTargetValid() && this.connectionData.getSrcStatusSrv() != null)
				srcSrv = this.connectionData.getSrcStatusSrv();
		}

		if (null != srcSrv && RoseSys.isServerReady(srcSrv))
		{
			StructGlobalPair global = srcSrv.get_model().queryGlobal(this.globalCfg.getGuid());
			if (null == global)
				return false;

			// Visibility follows whether the global reports a replication connection. A server
			// that is not ready, or a missing global pair, gives false.
			return global.getGlobal().getGlobal().hasRepConn();
		}

		return false;
	}

	// 源显示需要依赖目标是否存在
	private boolean isTargetValid()
	{
		// Called with dataLock held. A recorded target status is enough. Otherwise the target
		// server must be ready and report that it holds this global.
		if (this.connectionData.getTgtStatus() != null)
			return true;

		IOServer ioSrv = this.connectionData.getTgtStatusSrv();
		if (RoseSys.isServerReady(ioSrv))
			return ioSrv.containsGlobal(this.globalCfg.getGuid());

		return false;
	}

	public int getConnectionDirection()
	{

		IOServer ioSrv;
		synchronized (dataLock)
		{
			ioSrv = this.connectionData.getSrcStatusSrv();
		}

		try
		{
			// Codes: 4 when the source server belongs to leftCluster, otherwise 2. Any exception,
			// including a null leftCluster, falls back to 2.
			if (!this.leftCluster.containServer(ioSrv))
			{
				// 从右到左
				return 2;
			}

			else
			{
				// 从左到右
				return 4;
			}
		}

		// 不应该出现此情况
		catch (Exception e)
		{
			e.printStackTrace();
			return 2;
		}
	}

	public int getConnectionStatus()
	{
		synchronized (dataLock)
		{
			return this.connectionData.getConnectionStatus();
		}

	}

	public boolean isSourceStatusServer(IOServer ioSrv)
	{
		synchronized (dataLock)
		{
			return this.connectionData.isSourceServerEqual(ioSrv);
		}

	}

	public boolean isTargetStatusServer(IOServer ioSrv)
	{
		synchronized (dataLock)
		{
			return this.connectionData.isTargetServerEqual(ioSrv);
		}
	}

	public boolean updateSourceStatus(struct_connection_status status)
	{
		synchronized (dataLock)
		{
			return this.connectionData.updateSourceStatus(status);
		}
	}

	/**
	 * Locks both this and dataLock, in that order; the other shown methods take only dataLock.
	 */
	public synchronized boolean updateTargetStatus(struct_target_connection_status status)
	{
		synchronized (dataLock)
		{
			return this.connectionData.updateTargetStatus(status);
		}
	}

	// 此处的dataset在编辑界面使用，在主界面使用的connectiondata中的，似乎所有都是统一的
	public void updateDataset(struct_client_dataset dataset)
	{
		synchronized (dataLock)
		{
			this.connectionData.setDataset(dataset);
		}
	}

	/**
	 * 名称
	 */
	public String getTitle()
	{
		return this.globalCfg.getName();
	}

	public boolean containsGlobalConnection()
	{
		IOServer ioSrv = null;
		boolean contains;
		synchronized (dataLock)
		{
			// The cached answer is the default. Inside the lock the source server is chosen if it
			// is online and HA-alive; otherwise the target server is chosen.
			contains = this.connectionData.containConnectionStatus();
			if (contains)
			{
				ioSrv = this.connectionData.getSrcStatusSrv();
				if (null == ioSrv || !(ioSrv.is_online() && ioSrv.get_model().is_ha_alive()))
					ioSrv = this.connectionData.getTgtStatusSrv();

			}
		}

		// When the chosen server is online and alive and knows the global, its live hasRepConn
		// value replaces the cached answer.
		if (null != ioSrv && (ioSrv.is_online() && ioSrv.get_model().is_ha_alive()))
		{
			StructGlobalPair global = ioSrv.get_model().queryGlobal(this.globalCfg.getGuid());
			if (null != global)
				contains = global.getGlobal().getGlobal().hasRepConn();
		}

		return contains;
	}

	public boolean isSourceServerActive()
	{
		synchronized (dataLock)
		{
			return this.connectionData.isSourceServerActiveServer();
		}
	}

	public String getSourceServerHostId()
	{
		synchronized (dataLock)
		{
			return this.connectionData.getSrcStatusSrvHostId();
		}
	}

	public struct_connection_status getSourceStatus()
	{
		synchronized (dataLock)
		{
			return this.connectionData.getSrcStatus();
		}
	}

	public struct_target_connection_status getTargetStatus()
	{
		synchronized (dataLock)
		{
			return this.connectionData.getTgtStatus();
		}
	}

	public struct_client_dataset getDataset()
	{
		synchronized (dataLock)
		{
			return this.connectionData.getDataset();
		}
	}

	public String getConnectionName()
	{
		synchronized (dataLock)
		{
			return this.connectionData.getConnectionName();
		}
	}

	public String getActiveServerName()
	{
		synchronized (dataLock)
		{
			return this.connectionData.getSourceActiveServerName();
		}
	}

	public String getWillActiveServerName()
	{
		synchronized (dataLock)
		{
			return this.connectionData.getSourceWillActiveServerName();
		}
	}

	public int getConnectionState()
	{
		synchronized (dataLock)
		{
			// Returns the same value as getConnectionStatus.
			return this.connectionData.getConnectionStatus();
		}
	}

	public boolean isMountPointChanged()
	{
		synchronized (dataLock)
		{
			return this.connectionData.isMountPointChanged();
		}
	}

	public int getJobState()
	{
		// Read without dataLock.
		return this.jobState;
	}

	/**
	 * 获取各集群配置中绑定的全局的GUID字符串列表（去重）
	 */
	public List<String> getBindedGlobals()
	{
		// Keeps the first-seen order and removes duplicates by checking the list before each add.
		List<String> globalGuidStrList = new ArrayList<String>();
		StructRsbGUID globalGuid = this.globalCfg.getGuid();
		for (GlobalClusterConfig elem1 : this.globalCfg.getClusterInfoList())
		{
			StructGlobalBindUnit unit = this.queryBindUnit(elem1, globalGuid);
			if (null == unit)
				continue;

			for (StructGlobalBindInfo elem2 : unit.getList())
			{
				String guidStr = elem2.getGuid().getGuidString();
				if (!globalGuidStrList.contains(guidStr))
					globalGuidStrList.add(guidStr);
			}
		}

		return globalGuidStrList;
	}

	private StructGlobalBindUnit queryBindUnit(GlobalClusterConfig clusterCfg, StructRsbGUID globalGuid)
	{
		StructGlobalBindUnit oneUnit = null;
		StructGlobalBindUnit otherUnit = null;

		// Queries each host of the cluster only if its HA model is alive.
		IOServer ioSrv = RoseSys.getIoServerByHostId(clusterCfg.getOneHostId());
		// 集群的连接控制，控制的是向导片的hostId，同时这里控制的是两个集群下两组向导片的hostId
		// 如果仅仅是判断了server的在线情况，那么到底是向导片1是另外一台集群断开了连接呢还是向导片1的原来配置的集群断开了连接呢？
		if (null != ioSrv && ioSrv.get_model().is_ha_alive())
			oneUnit = ioSrv.queryGlobalBindUnit(globalGuid);

		// A single-host group has no second host, so the first result, possibly null, is final.
		if (clusterCfg.isSingleHostGroup())
			return oneUnit;

		ioSrv = RoseSys.getIoServerByHostId(clusterCfg.getOtherHostId());
		if (null != ioSrv && ioSrv.get_model().is_ha_alive())
			otherUnit = ioSrv.queryGlobalBindUnit(globalGuid);

		if (null != oneUnit && null != otherUnit)
			return oneUnit.getModifySign() > otherUnit.getModifySign() ? oneUnit : otherUnit;

		return null == oneUnit ? otherUnit : oneUnit;
	}

	/**
	 * 由于从全局的角度看到的是所有的两个集群的向导片之间的关系，而无法查看到集群的关系<br/>
	 * 但是，在集群图形对象中，要实际更新向导片2及其连线的数据模型，然后求出向导片2的图形对象就需要其关联集群的hostId<br/>
	 * 为了解决问题，通过IO服务器查询，尝试根据oneHostId取两个集群的hostId，两个集群对象都没给基准
	 */
	public List<ClusterHostManager> getClusterHostManagers()
	{
		List<ClusterHostManager> list = new ArrayList<ClusterHostManager>();

		for (GlobalClusterConfig elem : this.globalCfg.getClusterInfoList())
		{
			// Clusters whose host manager cannot be found are skipped, so the result can be
			// shorter than the configured cluster list.
			ClusterHostManager hostMgr = RoseSys.queryClusterDataModel(elem.getOneHostId(), elem.getOtherHostId());
			if (null != hostMgr)
				list.add(hostMgr);
		}

		return list;
	}

	public ClusterUnitDataModel getLeftCluster()
	{
		return leftCluster;
	}

	public ConnectionData getConnectionData()
	{
		return connectionData;
	}

	public void updateDbConnectionData(IOServer ioSrv, struct_connection_status srcCs)
	{
		this.conns.put(ioSrv, srcCs);
	}

	public ConcurrentHashMap<IOServer, struct_connection_status> getDbConnectionData()
	{
		return conns;
	}

}
