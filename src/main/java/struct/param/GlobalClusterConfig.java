package struct.param;

import gui.GuiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import server.IOServer;

import struct.StructGlobalPair;
import struct.StructResGlobal;
import struct.StructRsbGUID;

import util.RoseString;

/**
 * The console's saved view of one cluster of a global: the HA group's GUID, the job's GUID, the
 * (at most two) hosts seen holding it, the job's modify sign, whether the cluster is the default
 * active side, and the host ids of the other side. Saved as the fixed list of key=value lines
 * write produces.
 */
public final class GlobalClusterConfig
{
	private static final String KEY_GUID = "ClusterGuid";
	private static final String KEY_JOB_GUID = "JobGuid";
	private static final String KEY_ONE_HOST = "OneHostId";
	private static final String KEY_OTHER_HOST = "OtherHostId";
	private static final String KEY_REMOTE_HOST_0 = "RemoteHostId0";
	private static final String KEY_REMOTE_HOST_1 = "RemoteHostId1";
	private static final String KEY_JOB_MOD_SIGN = "JobModSign";
	private static final String KEY_DEFAULT_ACTIVE = "DefaultActive";
	/** Lines write produces and read consumes. */
	private static final int LINE_COUNT = 8;

	private StructRsbGUID guid = new StructRsbGUID();
	private StructRsbGUID jobGuid = new StructRsbGUID();
	/** Slot 0 is the first host seen; slot 1 is empty for a single-host group. */
	private String[] hostIds = { "", "" };
	private String[] remoteHostIds = { "", "" };
	private int jobModSign;
	private boolean defaultActive;

	private GlobalClusterConfig()
	{
	}

	/** The config of the cluster a server reports for one global. */
	public static GlobalClusterConfig newInstance(StructGlobalPair global, IOServer ioSrv)
	{
		GlobalClusterConfig cfg = new GlobalClusterConfig();
		cfg.guid = global.getLocalGroupGuid();
		cfg.hostIds[0] = ioSrv.get_host_id();
		cfg.takeJobInfo(global);
		return cfg;
	}

	/** Takes the job GUID, sign, default-active flag and remote host ids of global. */
	private void takeJobInfo(StructGlobalPair global)
	{
		StructResGlobal resGlobal = global.getGlobal().getGlobal();
		jobGuid = global.getJobGuid();
		jobModSign = global.getJobModSign();
		defaultActive = resGlobal.isDefActive();
		remoteHostIds = resGlobal.getRemoteHostId();
	}

	/** Reads the lines write wrote. */
	public static GlobalClusterConfig read(BufferedReader reader) throws IOException
	{
		GlobalClusterConfig cfg = new GlobalClusterConfig();
		for (int i = 0; i < LINE_COUNT; i++)
		{
			String line = GuiConfig.ReadLine(reader);
			if (null == line)
			{
				break;
			}
			String value = GuiConfig.parseLine(line);
			if (line.startsWith(KEY_GUID))
			{
				cfg.guid = StructRsbGUID.newInstance(value);
			}
			else if (line.startsWith(KEY_JOB_GUID))
			{
				cfg.jobGuid = StructRsbGUID.newInstance(value);
			}
			else if (line.startsWith(KEY_ONE_HOST))
			{
				cfg.hostIds[0] = value;
			}
			else if (line.startsWith(KEY_OTHER_HOST))
			{
				cfg.hostIds[1] = value;
			}
			else if (line.startsWith(KEY_REMOTE_HOST_0))
			{
				cfg.remoteHostIds[0] = value;
			}
			else if (line.startsWith(KEY_REMOTE_HOST_1))
			{
				cfg.remoteHostIds[1] = value;
			}
			else if (line.startsWith(KEY_JOB_MOD_SIGN))
			{
				cfg.jobModSign = Integer.parseInt(value);
			}
			else if (line.startsWith(KEY_DEFAULT_ACTIVE))
			{
				cfg.defaultActive = Boolean.parseBoolean(value);
			}
		}
		return cfg;
	}

	public void write(OutputStreamWriter writer) throws IOException
	{
		GuiConfig.writeValue(writer, KEY_GUID, guid.getGuidString());
		GuiConfig.writeValue(writer, KEY_JOB_GUID, jobGuid.getGuidString());
		GuiConfig.writeValue(writer, KEY_ONE_HOST, hostIds[0]);
		GuiConfig.writeValue(writer, KEY_OTHER_HOST, hostIds[1]);
		GuiConfig.writeValue(writer, KEY_REMOTE_HOST_0, remoteHostIds[0]);
		GuiConfig.writeValue(writer, KEY_REMOTE_HOST_1, remoteHostIds[1]);
		GuiConfig.writeValue(writer, KEY_JOB_MOD_SIGN, jobModSign);
		GuiConfig.writeValue(writer, KEY_DEFAULT_ACTIVE, defaultActive);
	}

	/**
	 * A config of the other side, built from this one's remote host ids, for a remote cluster that
	 * no server has reported yet. Its GUIDs are unknown (invalid).
	 */
	public GlobalClusterConfig virtualInstance()
	{
		GlobalClusterConfig cfg = new GlobalClusterConfig();
		cfg.hostIds = validIds(remoteHostIds);
		cfg.remoteHostIds = validIds(hostIds);
		cfg.jobModSign = jobModSign;
		cfg.defaultActive = !defaultActive;
		return cfg;
	}

	/** The valid ids of ids moved to the front of a two-slot array. */
	private static String[] validIds(String[] ids)
	{
		String[] out = { "", "" };
		int n = 0;
		for (String id : ids)
		{
			if (StructResGlobal.isValidRemoteHostId(id) && n < 2)
			{
				out[n++] = id;
			}
		}
		return out;
	}

	/** Adds a host of this cluster and takes a larger modify sign; true when anything changed. */
	public boolean addHostInfo(String hostId, int modSign)
	{
		boolean changed = false;
		if (!contains(hostId))
		{
			int slot = RoseString.isNull(hostIds[0]) ? 0 : (RoseString.isNull(hostIds[1]) ? 1 : -1);
			if (slot >= 0)
			{
				hostIds[slot] = hostId;
				changed = true;
			}
		}
		if (modSign > jobModSign)
		{
			jobModSign = modSign;
			changed = true;
		}
		return changed;
	}

	/** Drops a host; the remaining one moves to slot 0. False when it was not there. */
	public boolean removeHostInfo(String hostId)
	{
		if (!contains(hostId))
		{
			return false;
		}
		String other = RoseString.isEqual(hostIds[0], hostId) ? hostIds[1] : hostIds[0];
		hostIds = new String[] { null == other ? "" : other, "" };
		return true;
	}

	/** Takes the job info of a newer report of this cluster; true when anything changed. */
	public boolean update(StructGlobalPair global)
	{
		if (!isEqual(global.getLocalGroupGuid()))
		{
			return false;
		}
		StructRsbGUID oldJobGuid = jobGuid;
		int oldSign = jobModSign;
		boolean oldActive = defaultActive;
		String[] oldRemote = remoteHostIds;
		takeJobInfo(global);
		return !oldJobGuid.isEqual(jobGuid) || oldSign != jobModSign || oldActive != defaultActive
				|| !Arrays.equals(oldRemote, remoteHostIds);
	}

	public boolean contains(String hostId)
	{
		return !RoseString.isNull(hostId) && (RoseString.isEqual(hostIds[0], hostId) || RoseString.isEqual(hostIds[1], hostId));
	}

	/** True once no host is left. */
	public boolean isInvalid()
	{
		return getValidHostIds().isEmpty();
	}

	public boolean isSingleHostGroup()
	{
		return RoseString.isNull(hostIds[1]);
	}

	public boolean isDefaultActive()
	{
		return defaultActive;
	}

	public boolean containsRemoteInfo()
	{
		return StructResGlobal.isValidRemoteHostId(remoteHostIds[0]);
	}

	public String[] getRemoteHostIds()
	{
		return remoteHostIds.clone();
	}

	public String getOneHostId()
	{
		return hostIds[0];
	}

	public String getOtherHostId()
	{
		return hostIds[1];
	}

	public List<String> getValidHostIds()
	{
		List<String> list = new ArrayList<String>();
		for (String id : hostIds)
		{
			if (!RoseString.isNull(id))
			{
				list.add(id);
			}
		}
		return list;
	}

	/** GUID of the cluster's HA group. */
	public StructRsbGUID getGuid()
	{
		return guid;
	}

	public StructRsbGUID getJobGuid()
	{
		return jobGuid;
	}

	public int getJobModSign()
	{
		return jobModSign;
	}

	/** True for the cluster of this HA group. */
	public boolean isEqual(StructRsbGUID grpGuid)
	{
		return guid.isEqual(grpGuid);
	}

	/** True when the valid ids of hostIds are exactly this cluster's hosts, in any order. */
	public boolean isEqual(String[] hostIds)
	{
		if (null == hostIds)
		{
			return false;
		}
		HashSet<String> theirs = new HashSet<String>();
		for (String id : hostIds)
		{
			if (!RoseString.isNull(id))
			{
				theirs.add(id);
			}
		}
		return !theirs.isEmpty() && theirs.equals(new HashSet<String>(getValidHostIds()));
	}
}
