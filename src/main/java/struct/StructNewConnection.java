package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import util.RoseTools;

/**
 * The parameters of a replication connection, to create, query or modify one: identity and
 * dataset, flags, sync/async mode, target lock and orphan-file policy, mirror and remirror
 * settings, mapping, the target host nodes and the extended parameters. Wire: shorts connection
 * id, dataset id; ints connect flags, replication mode, sync timeout, async timeout, target lock,
 * files security, delete action, map type, function flags, mirror flags, remirror bitmap,
 * remirror method values (3 ints), remirror mode on reconnect, local flag; group GUID; the
 * StructCnnExtendParam; the struct_host_node_list; IOWC connection name, dataset name, map path,
 * orphaned-file folder, name of the connection to recover.
 */
public class StructNewConnection implements SocketSerializable
{
	/** Connect flag of a connection that carries a global's database. */
	public static final int FLAG_DB = 0x80;

	// function flags
	private static final int FUN_DEL_ORPHAN = 0x01;
	private static final int FUN_NET_SHARE = 0x02;
	private static final int FUN_DIRECT_WRITE_TARGET = 0x04;
	private static final int FUN_CONN_IP_AUTO_SWITCH = 0x08;
	// mirror flags
	private static final int MIRROR_START_AT_ONCE = 0x01;
	private static final int REPLICATION_START_AT_ONCE = 0x02;
	private static final int REMIRROR_ON_SOURCE_STARTUP = 0x04;
	private static final int REMIRROR_BY_IF_NEWER = 0x08;
	private static final int REMIRROR_ALWAYS_WITH_BCS = 0x10;
	private static final int REMIRROR_USE_BITMAP = 0x20;
	private static final int REMIRROR_METHOD_FLAG = 0x40;

	private short connectionID = -1;
	private short datasetID = -1;
	private int connectFlags;
	/** 0 synchronous, 1 asynchronous. */
	private int replicationMode;
	/** Seconds; 0 means a synchronous connection never times out. */
	private int syncTimeout;
	private int asyncTimeout;
	private int targetLock;
	private int filesSecurity;
	private int deleteAction;
	private int mapType;
	private int funFlags;
	private int mirrorFlags;
	private int remirrorBitMap;
	/** The three int arguments of setRemirrorMethods, in order. */
	private int[] remirrorMethods = new int[3];
	private int remirrorModeOnReconnect;
	private boolean isLocal;
	private StructRsbGUID connGroupGUID = new StructRsbGUID();
	private StructCnnExtendParam extend = new StructCnnExtendParam();
	private struct_host_node_list hostNodeList = new struct_host_node_list();
	private String connectionName = "";
	private String datasetName = "";
	private String mapPath = "";
	private String orphanedFileMoveTo = "";
	private String toBeRecoveredCnnName = "";

	public StructNewConnection()
	{
	}

	/** A deep copy, made through the wire form of sock. */
	public StructNewConnection clone(PRCCSocket sock)
	{
		return (StructNewConnection) RoseTools.cloneStruct(this, sock);
	}

	public short getConnectionID()
	{
		return connectionID;
	}

	public void setConnectionID(int id)
	{
		connectionID = (short) id;
	}

	public void setDatasetID(int id)
	{
		datasetID = (short) id;
	}

	public String getConnectionName()
	{
		return connectionName;
	}

	public void setConnectionName(String name)
	{
		connectionName = name;
	}

	public void setDatasetName(String name)
	{
		datasetName = name;
	}

	public int getConnectFlags()
	{
		return connectFlags;
	}

	public void setConnectFlags(int flags)
	{
		connectFlags = flags;
	}

	public void appendConnectFlag(int flag)
	{
		connectFlags |= flag;
	}

	public void deleteAppendConnectFlag(int flag)
	{
		connectFlags &= ~flag;
	}

	/** True for the connection that carries a global's database. */
	public boolean isDB()
	{
		return (connectFlags & FLAG_DB) != 0;
	}

	/** True for a connection inside one cluster (not to a remote site). */
	public boolean bLocal()
	{
		return isLocal;
	}

	public void setIsLocal(boolean local)
	{
		isLocal = local;
	}

	public void setConnGroupGUID(StructRsbGUID guid)
	{
		connGroupGUID = guid;
	}

	public void setHostNodeList(struct_host_node_list list)
	{
		hostNodeList = list;
	}

	public int getReplicationMode()
	{
		return replicationMode;
	}

	public void setReplicationMode(int mode)
	{
		replicationMode = mode;
	}

	public int getSyncTimeout()
	{
		return syncTimeout;
	}

	public void setSyncTimeout(int seconds)
	{
		syncTimeout = seconds;
	}

	public boolean isSyncNeverTimeout()
	{
		return 0 == syncTimeout;
	}

	public int getAsyncTimeout()
	{
		return asyncTimeout;
	}

	public void setAsyncTimeout(int seconds)
	{
		asyncTimeout = seconds;
	}

	public int getTargetLockState()
	{
		return targetLock;
	}

	public void setTargetLock(int lock)
	{
		targetLock = lock;
	}

	public boolean isUseTargetLock()
	{
		return 0 != targetLock;
	}

	public int getFilesSecurity()
	{
		return filesSecurity;
	}

	public void setFilesSecurity(int security)
	{
		filesSecurity = security;
	}

	public int getDeleteAction()
	{
		return deleteAction;
	}

	public void setDeleteAction(int action)
	{
		deleteAction = action;
	}

	public String getOrphanedFileMoveTo()
	{
		return orphanedFileMoveTo;
	}

	public void setOrphanedFileMoveTo(String path)
	{
		orphanedFileMoveTo = null == path ? "" : path;
	}

	public void setMapType(int type)
	{
		mapType = type;
	}

	public void setMapPath(String path)
	{
		mapPath = null == path ? "" : path;
	}

	public void setToBeRecoveredCnnName(String name)
	{
		toBeRecoveredCnnName = name;
	}

	public StructCnnExtendParam getExtend()
	{
		return extend;
	}

	private void setFun(int flag, boolean on)
	{
		funFlags = on ? funFlags | flag : funFlags & ~flag;
	}

	private void setMirror(int flag, boolean on)
	{
		mirrorFlags = on ? mirrorFlags | flag : mirrorFlags & ~flag;
	}

	public boolean isFunDelOrphan()
	{
		return (funFlags & FUN_DEL_ORPHAN) != 0;
	}

	public void setFunDelOrphan(boolean on)
	{
		setFun(FUN_DEL_ORPHAN, on);
	}

	public boolean isFunNetShare()
	{
		return (funFlags & FUN_NET_SHARE) != 0;
	}

	public void setFunNetShare(boolean on)
	{
		setFun(FUN_NET_SHARE, on);
	}

	public boolean isDirectWriteTarget()
	{
		return (funFlags & FUN_DIRECT_WRITE_TARGET) != 0;
	}

	public void setFunDirectWriteTarget(boolean on)
	{
		setFun(FUN_DIRECT_WRITE_TARGET, on);
	}

	public boolean isConnIpAutoSwitch()
	{
		return (funFlags & FUN_CONN_IP_AUTO_SWITCH) != 0;
	}

	public void setConnIpAutoSwitch(boolean on)
	{
		setFun(FUN_CONN_IP_AUTO_SWITCH, on);
	}

	public void setMirrorStartAtOnce(boolean on)
	{
		setMirror(MIRROR_START_AT_ONCE, on);
	}

	public void setReplicationStartAtOnce(boolean on)
	{
		setMirror(REPLICATION_START_AT_ONCE, on);
	}

	public void setRemirrorOnSourceStartup(boolean on)
	{
		setMirror(REMIRROR_ON_SOURCE_STARTUP, on);
	}

	public void setRemirrorByIfNewer(boolean on)
	{
		setMirror(REMIRROR_BY_IF_NEWER, on);
	}

	public void setRemirrorAlwaysWithBCS()
	{
		setMirror(REMIRROR_ALWAYS_WITH_BCS, true);
	}

	/** Remirror from the change bitmap: which bitmap, and whether to use it. */
	public void setRemirrorBitMap(int bitmap, boolean use)
	{
		remirrorBitMap = bitmap;
		setMirror(REMIRROR_USE_BITMAP, use);
	}

	/** The remirror method values, stored as given for the agent. */
	public void setRemirrorMethods(int method, int compare, boolean flag, int option)
	{
		remirrorMethods = new int[] { method, compare, option };
		setMirror(REMIRROR_METHOD_FLAG, flag);
	}

	public void setRemirrorModeOnReconnect(int mode)
	{
		remirrorModeOnReconnect = mode;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		connectionID = in.readShort();
		datasetID = in.readShort();
		connectFlags = in.readInt();
		replicationMode = in.readInt();
		syncTimeout = in.readInt();
		asyncTimeout = in.readInt();
		targetLock = in.readInt();
		filesSecurity = in.readInt();
		deleteAction = in.readInt();
		mapType = in.readInt();
		funFlags = in.readInt();
		mirrorFlags = in.readInt();
		remirrorBitMap = in.readInt();
		remirrorMethods = new int[] { in.readInt(), in.readInt(), in.readInt() };
		remirrorModeOnReconnect = in.readInt();
		isLocal = in.readInt() != 0;
		connGroupGUID = new StructRsbGUID();
		connGroupGUID.read_object(sock, in, tag);
		extend = new StructCnnExtendParam();
		extend.read_object(sock, in, tag);
		hostNodeList = new struct_host_node_list();
		hostNodeList.read_object(sock, in, tag);
		connectionName = in.readIOWCString();
		datasetName = in.readIOWCString();
		mapPath = in.readIOWCString();
		orphanedFileMoveTo = in.readIOWCString();
		toBeRecoveredCnnName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeShort(connectionID);
		out.writeShort(datasetID);
		out.writeInt(connectFlags);
		out.writeInt(replicationMode);
		out.writeInt(syncTimeout);
		out.writeInt(asyncTimeout);
		out.writeInt(targetLock);
		out.writeInt(filesSecurity);
		out.writeInt(deleteAction);
		out.writeInt(mapType);
		out.writeInt(funFlags);
		out.writeInt(mirrorFlags);
		out.writeInt(remirrorBitMap);
		for (int value : remirrorMethods)
		{
			out.writeInt(value);
		}
		out.writeInt(remirrorModeOnReconnect);
		out.writeInt(isLocal ? 1 : 0);
		connGroupGUID.write_object(sock, out, tag);
		extend.write_object(sock, out, tag);
		hostNodeList.write_object(sock, out, tag);
		out.writeIOWCString(connectionName);
		out.writeIOWCString(datasetName);
		out.writeIOWCString(mapPath);
		out.writeIOWCString(orphanedFileMoveTo);
		out.writeIOWCString(toBeRecoveredCnnName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 2 + 2 + 16 * 4 + connGroupGUID.sizeof(sock) + extend.sizeof(sock) + hostNodeList.sizeof(sock)
				+ PRCCSocket.getIOWCStringOutputSize(connectionName, true)
				+ PRCCSocket.getIOWCStringOutputSize(datasetName, true)
				+ PRCCSocket.getIOWCStringOutputSize(mapPath, true)
				+ PRCCSocket.getIOWCStringOutputSize(orphanedFileMoveTo, true)
				+ PRCCSocket.getIOWCStringOutputSize(toBeRecoveredCnnName, true);
	}
}
