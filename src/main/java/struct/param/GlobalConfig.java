/*
 * Holds one global entry's name, GUID, job mode and its list of cluster configs, built either from
 * a StructGlobalPair sent by a server (newInstance, then addClusterInfo for each further server)
 * or from a text config by read, and saved again by write in the same bracketed layout. Cluster
 * configs are found by group GUID through queryClusterInfo. Removing a host also drops any cluster
 * config left invalid, and the global counts as invalid once no cluster config remains.
 * getClusterInfoList builds the displayed view: the highest-jobModSign cluster of each job GUID,
 * plus a matching or virtual remote cluster, ordered by this class's compare.
 */
package struct.param;

import gui.GuiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import server.IOServer;

import struct.StructGlobalPair;
import struct.StructResBase;
import struct.StructRsbGUID;

import util.RoseString;

/**
 * The class is its own comparator, passed as "this" to Collections.sort in getClusterInfoList so
 * that default-active clusters are moved after the others.
 */
public final class GlobalConfig implements Comparator<GlobalClusterConfig> {
    /**
     * read returns as soon as a line starts with this key. The other keys are also matched by
     * prefix, so "Name", "Guid" and "Mode" must begin their lines.
     */
    public static final String KEY_GLOBAL_CONFIG  = "[Global]";	
	private static final String KEY_NAME = "Name";
	private static final String KEY_GUID = "Guid";
	private static final String KEY_MODE  = "Mode";
	/**
	 * This one marker both opens and closes the cluster block. Each cluster inside it is wrapped
	 * in a pair of KEY_CLUSTER lines.
	 */
	private static final String KEY_CLUSTER_LIST  = "[ClusterList]";
	private static final String KEY_CLUSTER  = "[Cluster]";
	
	/**
	 * Makes the lookup-then-append in addClusterInfo one step, so two concurrent calls for the
	 * same group GUID cannot both append a config.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	
	/** Global Name */
	private volatile String name = "";
	
	/** Job mode */
	private StructResBase.JobMode mode = StructResBase.JobMode.MODE_INVALID;
	
	/** guid */
	private StructRsbGUID guid = null;
	
	/**
	 * Copy-on-write, so every for-each loop here walks a snapshot and does not throw
	 * ConcurrentModificationException while other threads add or remove entries.
	 */
	private CopyOnWriteArrayList<GlobalClusterConfig> clusterList = new CopyOnWriteArrayList<GlobalClusterConfig>();	
	
	/**
	 * The name, GUID and mode come from the pair, and the list starts with one cluster built from
	 * the pair and this server, so a new instance is never invalid.
	 */
	public static GlobalConfig newInstance(StructGlobalPair global, IOServer ioSrv)
	{
		GlobalConfig cfg = new GlobalConfig();
		cfg.guid = global.getGlobalGuid();
		cfg.name = global.getGlobalName();
		cfg.mode = global.getGlobal().getGlobal().getJobMode();
		
		cfg.clusterList.add(GlobalClusterConfig.newInstance(global, ioSrv));
		return cfg;
	}
	
	private GlobalConfig() {
		super();
	}
	
	/**
	 * guid must already be set, by newInstance or by a Guid line in read; otherwise this call
	 * throws NullPointerException.
	 */
	public boolean isGuidEqual(StructRsbGUID guid)
	{
		return this.guid.isEqual(guid);
	}
	
	public boolean isInvalid()
	{
		return this.clusterList.isEmpty();
	}
	
	/**
	 * Returns true when a new cluster config for the pair's local group GUID is appended.
	 * Otherwise it returns whatever the existing config reports after adding this server's host id
	 * and jobModSign.
	 */
	public boolean addClusterInfo(StructGlobalPair global, IOServer ioSrv)
	{
		ReentrantLock lock = this.lock;
		lock.lock();
		try
		{
			GlobalClusterConfig cfg = this.queryClusterInfo(global.getLocalGroupGuid());
			if (null == cfg)
			{
				this.clusterList.add(GlobalClusterConfig.newInstance(global, ioSrv));
				return true;
			}
			
			return cfg.addHostInfo(ioSrv.get_host_id(), global.getJobModSign());
		}
		finally
		{
			lock.unlock();
		}
	}
	
	/**
	 *  [remove the server info by the group guid and server id.]
	 * @param grpGuid
	 * @param hostId
	 * @return
	 */
	public boolean removeClusterInfo(StructRsbGUID grpGuid, String hostId)
	{
		// Returns true only when the group exists and the host was removed from it. The whole
		// config is dropped if that leaves it invalid.
		GlobalClusterConfig cfg = this.queryClusterInfo(grpGuid);
		if ((null != cfg) && (cfg.removeHostInfo(hostId)))
		{
			if (cfg.isInvalid())
			{
				/*
				 * [if the cluster config is invalid, then delete it.]
				 */
				this.clusterList.remove(cfg);
			}
			return true;	
		}
		return false;
	}
	
	/**
	 * [remove the host from every cluster config of this global that contains
	 * it.]
	 * 
	 * @param hostId
	 */
	public void removeClusterInfo(String hostId)
	{
		// Matching configs are collected first, so the removal pass works on a fixed set of
		// clusters.
		List<GlobalClusterConfig> tmpList = new ArrayList<GlobalClusterConfig>();
		for (GlobalClusterConfig elem : this.clusterList)
		{
			if (elem.contains(hostId))
			{
				tmpList.add(elem);
			}
		}
		
		for (GlobalClusterConfig elem : tmpList)
		{
			/* [remove the host in the cluster config] */
			elem.removeHostInfo(hostId);
			
			/* drop the cluster config once it has become invalid */
			if (elem.isInvalid())
			{
				this.clusterList.remove(elem);
			}
		}
	}
	
	/**
	 * [update one cluster config of this global.]
	 * @param global
	 * @return
	 */
	public boolean updateClusterInfo(StructGlobalPair global)
	{
		GlobalClusterConfig cfg = 
			this.queryClusterInfo(global.getLocalGroupGuid());
		// Returns false when no config matches the pair's local group GUID.
		return (null == cfg) ? false : cfg.update(global);
	}
	
	/**
	 * Linear scan that returns the first cluster whose isEqual accepts the GUID, or null when none
	 * does.
	 */
	private GlobalClusterConfig queryClusterInfo(StructRsbGUID grpGuid)
	{
		for (GlobalClusterConfig elem : this.clusterList)
		{
			if (elem.isEqual(grpGuid))
			{
				return elem;
			}
		}
		return null;
	}	
	
	public List<GlobalClusterConfig> getAllClusterInfo()
	{
		// Returns a new ArrayList, so callers can reorder or edit it without touching clusterList.
		List<GlobalClusterConfig> list = new ArrayList<GlobalClusterConfig>();
		if (this.clusterList != null)
		{
			list.addAll(this.clusterList);
		}
		return list;
	}
	
	public void removeGlobalClusterConfig(StructRsbGUID grpGuid)
	{
		GlobalClusterConfig cfg = this.queryClusterInfo(grpGuid);
		if (null != cfg)
		{
			this.clusterList.remove(cfg);
		}
	}
	
	public int getNodeCount()
	{
		// A single-host group counts as 1 node and any other group as 2. Example: one single-host
		// and one two-host group gives 1 + 2 = 3.
		int nodeCount = 0;
		for (GlobalClusterConfig cluster : this.clusterList)
		{
			if (cluster.isSingleHostGroup())
			{
				nodeCount++;
			}
			else
			{
				nodeCount += 2;
			}
		}
		return nodeCount;
	}
	
	public StructResBase.JobMode getJobMode()
	{
		return this.mode;
	}
	
	// 根据jobModSign进行降序排序
	private class MyCompare implements Comparator<GlobalClusterConfig> {

		@Override
		public int compare(GlobalClusterConfig o1, GlobalClusterConfig o2)
		{
			// Descending order: signs 5 and 3 give 3 - 5 = -2, so the cluster with sign 5 comes
			// first.
			return (o2.getJobModSign() - o1.getJobModSign());
		}

	}

	/**
	 * [check whether the remote side has at least as many nodes as the local
	 * side.]
	 * @return
	 */
	public boolean isRemoteNodeMore()
	{
		// The first default-active cluster sets the local count. Every later cluster overwrites
		// the remote count, so the last one decides it. Example: local two-host (2) and remote
		// single-host (1) gives 1 - 2 < 0, so the result is false. Either count being 0 also gives
		// false.
		int localNodeCnt = 0;
		int remoteNodeCnt = 0;
		for (GlobalClusterConfig cluster : this.clusterList)
		{
			if ((cluster.isDefaultActive()) && (localNodeCnt == 0))
			{
				if (cluster.isSingleHostGroup())
				{
					localNodeCnt = 1;
				}
				else
				{
					localNodeCnt = 2;
				}
			}
			else
			{
				if (cluster.isSingleHostGroup())
				{
					remoteNodeCnt = 1;
				}
				else
				{
					remoteNodeCnt = 2;
				}
			}
		}
		
		return (localNodeCnt == 0 || remoteNodeCnt == 0) ? false : remoteNodeCnt - localNodeCnt >= 0;
	}
	
	/**
	 * [get cluster list]
	 * @return
	 */
	public List<GlobalClusterConfig> getClusterInfoList()
	{
		List<GlobalClusterConfig> list = new ArrayList<GlobalClusterConfig>();
		if ( this.clusterList.isEmpty())
		{
			return list;
		}
		
		// 获取jobModSign符号最大的集群
		GlobalClusterConfig maxSignElem = null;
		
		// 根据guid获取集群个数
		Vector<GlobalClusterConfig> clusterVec = null;
		// Groups the clusters by their job GUID string.
		HashMap<String, Vector<GlobalClusterConfig>> clusterMap = new HashMap<String, Vector<GlobalClusterConfig>>();
		for (GlobalClusterConfig cluster : this.clusterList)
		{
			clusterVec = clusterMap.get(cluster.getJobGuid().toString());
			if(clusterVec == null){
				clusterVec = new Vector<GlobalClusterConfig>();
				clusterVec.addElement(cluster);
				clusterMap.put(cluster.getJobGuid().toString(), clusterVec);
			}else{
				clusterVec.addElement(cluster);
			}
		}
		
		Iterator<Vector<GlobalClusterConfig>> iterator =clusterMap.values().iterator();
		// With one job GUID, only its highest-sign cluster is kept and a remote cluster is then
		// looked up. With two or more, each group contributes its top cluster and the method
		// returns before the remote lookup. HashMap order is unspecified until the final sort.
		if(clusterMap.size() == 1)
		{
			clusterVec = iterator.next();
			Collections.sort(clusterVec, new MyCompare());
			maxSignElem = clusterVec.get(0);
			list.add(maxSignElem);
		}else if(clusterMap.size() >= 2)
		{
			while(iterator.hasNext()){
				clusterVec = iterator.next();
				Collections.sort(clusterVec, new MyCompare());
				maxSignElem = clusterVec.get(0);
				list.add(maxSignElem);
			}
			
			Collections.sort(list, this);
			return list;
		}
		
		/*
		 * [add remote cluster to the view, regardless local cluster exist in the
		 * configuration list of this global.]
		 */
		
		GlobalClusterConfig remoteCfg = null;
		// Looks for another cluster whose host ids match maxSignElem's remote host ids. If none
		// exists, a virtual config is built from maxSignElem. Without remote info, the list holds
		// only maxSignElem.
		if (maxSignElem.containsRemoteInfo())
		{
			String[] rmHostIds = maxSignElem.getRemoteHostIds();
			for (GlobalClusterConfig elem : this.clusterList)
			{
				if (elem.equals(maxSignElem))
				{
					continue;
				}
				
				if (elem.isEqual(rmHostIds))
				{
					remoteCfg = elem;
					break;
				}
			}
			
			if (null == remoteCfg)
			{
				/*
				 * [create one cluster/single node config according to the
				 * maxSignElem.]
				 */
				remoteCfg = maxSignElem.virtualInstance();
			}
		}
		if (null != remoteCfg)
		{
			list.add(remoteCfg);// remote
		}
		
		Collections.sort(list, this);
		return list;
	}
	
	/*
	 * [the default active cluster is after the target cluster.];
	 */
	@Override
	public int compare(GlobalClusterConfig o1, GlobalClusterConfig o2)
	{
		// Only o1 is inspected: a default-active o1 sorts after o2, any other o1 sorts before it,
		// and 0 is never returned.
		if (o1.isDefaultActive())
		{
			return 1;
		}
		return     -1;
	}
	
	/**
	 * [check the server whether is in the GUI realclusterList.]
	 * 
	 * @param hostId
	 * @return
	 */
	public boolean containsServerInRealClusterList(String hostId)
	{
		// Searches the view from getClusterInfoList, which may include a virtual remote config and
		// leaves out lower-sign clusters. containsServer scans clusterList directly instead.
		for (GlobalClusterConfig cfg : this.getClusterInfoList())
		{
			if (cfg.contains(hostId))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean containsServer(String hostId)
	{
		for (GlobalClusterConfig cfg : this.clusterList)
		{
			if (cfg.contains(hostId))
			{
				return true;
			}
		}
		return false;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public boolean updateName(String newName)
	{
		boolean updated = false;
		// Uses the object monitor rather than lock. Returns true only when the name actually
		// changed, and name is volatile so getName sees the new value.
		synchronized (this)
		{
			if (!RoseString.isEqual(newName, this.name))
			{
				this.name = newName;
				updated = true;
			}
		}		
		return updated;
	}
	
	public StructRsbGUID getGuid()
	{
		return this.guid;
	}
	
	public String getGuidString()
	{
		return this.guid.getGuidString();
	}
	
	/**
	 * Reads until a line starts with KEY_GLOBAL_CONFIG or the reader runs out. Mode is written as
	 * mode.ordinal(), so parseMode gets that ordinal back. A non-numeric Mode value throws
	 * NumberFormatException.
	 */
	public static GlobalConfig read(BufferedReader reader) throws Exception
	{
		GlobalConfig cfg = new GlobalConfig();
		String line = GuiConfig.ReadLine(reader);
		while (null != line)
		{
			if (line.startsWith(GlobalConfig.KEY_CLUSTER_LIST))
			{
				cfg.readClusterConfigList(reader);
			}
			else if (line.startsWith(GlobalConfig.KEY_NAME))
			{
				cfg.name = GuiConfig.parseLine(line);
			}
			else if (line.startsWith(GlobalConfig.KEY_GUID))
			{
				cfg.guid = StructRsbGUID.newInstance(GuiConfig.parseLine(line));
			}
			else if (line.startsWith(GlobalConfig.KEY_MODE))
			{
				cfg.mode = StructResBase.JobMode.parseMode(Integer.parseInt(GuiConfig
						.parseLine(line)));
			}
			else if (line.startsWith(GlobalConfig.KEY_GLOBAL_CONFIG))
			{
				return cfg;
			}
			
			line = GuiConfig.ReadLine(reader);
		}
		return cfg;
	}
	
	/**
	 * The closing KEY_CLUSTER_LIST line is consumed here and ends the loop, so read never sees it
	 * as the start of a new block.
	 */
	private void readClusterConfigList(BufferedReader reader) throws Exception
	{
		String line = GuiConfig.ReadLine(reader);
		while (null != line)
		{
			if (line.startsWith(GlobalConfig.KEY_CLUSTER))
			{
				this.clusterList.add(GlobalClusterConfig.read(reader));
				// Reads and discards one line after each cluster, the closing KEY_CLUSTER line
				// that write emits after every cluster.
				GuiConfig.ReadLine(reader);
			}
			else if (line.startsWith(GlobalConfig.KEY_CLUSTER_LIST))
			{
				return;
			}
			line = GuiConfig.ReadLine(reader);
		}
	}
	
	public void write(OutputStreamWriter writer) throws IOException
	{
		// Name, Guid and Mode are written first, then the cluster block, in the layout that read
		// and readClusterConfigList parse.
		GuiConfig.writeValue(writer, GlobalConfig.KEY_NAME, this.name);
		GuiConfig.writeValue(writer, GlobalConfig.KEY_GUID, this.guid.getGuidString());	
		GuiConfig.writeValue(writer, GlobalConfig.KEY_MODE, this.mode.ordinal());
		
		GuiConfig.WriteLine(writer, GlobalConfig.KEY_CLUSTER_LIST);
		for (GlobalClusterConfig elem : this.clusterList)
		{
			GuiConfig.WriteLine(writer, GlobalConfig.KEY_CLUSTER);
			elem.write(writer);
			GuiConfig.WriteLine(writer, GlobalConfig.KEY_CLUSTER);
		}
		GuiConfig.WriteLine(writer, GlobalConfig.KEY_CLUSTER_LIST);
	}
	
	public boolean containCluster(StructRsbGUID clusterGuid)
	{
		for (GlobalClusterConfig elem : this.clusterList)
		{
			// Matches on each cluster's getGuid(), while queryClusterInfo matches through the
			// cluster's isEqual.
			if (elem.getGuid().isEqual(clusterGuid))
			{
				return true;
			}
		}
		return false;
	}
	
	
}
