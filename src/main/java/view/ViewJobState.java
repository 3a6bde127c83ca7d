/*
 * Holds the display state of one job for the GUI. This covers the job, configuration, application
 * and global states, a set of error and enable flags, the mirror connection states and the current
 * rehearsal step. Most accessors hold one private lock, so each single field read or write is
 * serialized, but no method updates several fields as one unit. Server-level questions such as
 * online, logon, focus and path counts are forwarded to an optional ViewServerState. When none is
 * set they answer false or 0, except getServerViewID, which requires one.
 */
package view;

import struct.struct_status_info;

public class ViewJobState
{
	/**
	 * Shared monitor for the job fields. The forwarded server-state calls do not use it.
	 */
	private Object lock = new Object();
	/**
	 * Optional. It may stay null when the no-argument constructor is used and setServerState is
	 * never called.
	 */
	private ViewServerState serverState = null;
	private boolean jobFocusGain = false;
	/**
	 * Starts at -1 so a job whose state was never set is distinguishable from any state a caller
	 * sets.
	 */
	private int jobState = -1;
	/**
	 * Starts at -1 like jobState, and is read and written without the lock.
	 */
	private int globalState = -1;
	private boolean isJobStateStopErr = false;
	private int jobConfState = 0;
	private int jobAppState = 0;
	private boolean isJobUpdateOnline;
	private boolean isJobDetached;
	private boolean isJobMonitorError;
	private boolean isJobSysResError;
	private boolean isAppendAppError;
	private boolean isJobMainError;
	private boolean isJobSysResEnable;
	private boolean isJobVolmeOnline;
	private boolean isJobShareDiskError;
	private boolean isJobShareDiskEnable;
	private boolean isStdSrvCanTakeover;
	
	/**
	 * Kept as an int. isJobNeedClearErrorFlag treats any nonzero value as set.
	 */
	private int jobNeedClearErrFlag = 0;
	// 本地服务作为源端的镜像状态
	private int cnntSrcState = 0;
	// 远程服务作为镜像服务的镜像状态
	private int cnntMirrorState = -1;
	// 远程服务作为目标端的镜像状态
	private int cnntTgtState = 8;
	
	/**
	 * Many-to-one counterparts of the per-job connection states, with the same starting values 8,
	 * 0 and -1.
	 */
	private int globalCnntTgtState = 8;
	private int globalCnntSrcState = 0;
	private int globalCnntMirrorState = -1;
	
	/**
	 * Null until setRehearsalStep is called.
	 */
	private struct_status_info.RehearsalStep rehearsalStep;

	/**
	 * Leaves serverState null, so the forwarding methods return their defaults until
	 * setServerState is called.
	 */
	public ViewJobState()
	{
	}
	
	public ViewJobState(ViewServerState state)
	{
		this.serverState = state;
	}
	
	/**
	 * Can replace the server state at any time. Later forwarded calls go to the new object.
	 */
	public void setServerState(ViewServerState state)
	{
		this.serverState = state;
	}

	public void setJobFocusState(boolean gain)
	{
		synchronized (lock)
		{
			this.jobFocusGain = gain;
		}
	}

	public struct_status_info.RehearsalStep getRehearsalStep()
	{
		return rehearsalStep;
	}

	public void setRehearsalStep(struct_status_info.RehearsalStep rehearsalStep)
	{
		synchronized (lock)
		{
			this.rehearsalStep = rehearsalStep;
		}
	}

	public void setJobState(int state)
	{
		synchronized (lock)
		{
			this.jobState = state;
		}
	}
	
	public int getGlobalState()
	{
		return globalState;
	}

	public void setGlobalState(int globalState)
	{
		this.globalState = globalState;
	}

	public void setJobStateStopErr(boolean b)
	{
		synchronized (lock)
		{
			this.isJobStateStopErr = b;
		}
	}
	
	public void setJobConfState(int state)
	{
		synchronized (lock)
		{
			this.jobConfState = state;
		}
	}
	
	public void setJobAppState(int state)
	{
		synchronized (lock)
		{
			this.jobAppState = state;
		}
	}
	
	public void setJobUpdateOnline(boolean b)
	{
		synchronized(lock)
		{
			this.isJobUpdateOnline = b;
		}
	}
	
	public void setJobClearErrorFlag( int clearErrFlag )
	{
		synchronized(lock)
		{
			this.jobNeedClearErrFlag = clearErrFlag;
		}
	}
	
	public void setCnntSrcState(int state)
	{
		synchronized (lock)
		{
			this.cnntSrcState = state;
		}
	}
	
	public void setCnntMirrorState(int state)
	{
		synchronized (lock)
		{
			this.cnntMirrorState = state;
		}
	}
	
	public void setGlobalCnntMirrorState(int state)
	{
		synchronized (lock)
		{
			this.globalCnntMirrorState = state;
		}
	}
	
	public void setCnntTgtState(int state)
	{
		synchronized (lock)
		{
			this.cnntTgtState = state;
		}
	}
	
	
	
	
	
	public int getGlobalCnntTgtState()
	{
		return globalCnntTgtState;
	}

	public int getGlobalCnntSrcState()
	{
		return globalCnntSrcState;
	}

	public void setGlobalCnntSrcState(int globalCnntSrcState)
	{
		this.globalCnntSrcState = globalCnntSrcState;
	}

	public void setGlobalCnntTgtState(int globalCnntTgtState)
	{
		this.globalCnntTgtState = globalCnntTgtState;
	}
	
	/***************************************************************************/

	public boolean isJobGainFocus()
	{
		synchronized (lock)
		{
			return this.jobFocusGain;
		}
	}

	public int getJobState()
	{
		synchronized (lock)
		{
			return this.jobState;
		}
	}

	public boolean isJobStateStopError()
	{
		synchronized (lock)
		{
			return this.isJobStateStopErr;
		}
	}
	
	public int getJobConfState()
	{
		synchronized (lock)
		{
			return this.jobConfState;
		}
	}

	public int getJobAppState()
	{
		synchronized (lock)
		{
			return this.jobAppState;
		}
	}
	
	public boolean isJobUpdateOnline()
	{
		synchronized (lock)
		{
			return this.isJobUpdateOnline;
		}
	}
	
	/**
	 * Any nonzero flag counts as true, for example 2. Only 0 gives false.
	 */
	public boolean isJobNeedClearErrorFlag()
	{
		return (0 != jobNeedClearErrFlag);
	}

	public int getCnntSrcState()
	{
		synchronized (lock)
		{
			return this.cnntSrcState;
		}
	}

	/**
	 * 获取远程镜像服务的镜像的状态
	 * 
	 * @return int
	 */
	public int getCnntMirrorState()
	{
		synchronized (lock)
		{
			return this.cnntMirrorState;
		}
	}
	
	/**
	 * 获取 多对一 远程镜像状态
	 * 
	 * @return int
	 */
	public int getGlobalCnntMirrorState()
	{
		synchronized (lock)
		{
			return this.globalCnntMirrorState;
		}
	}
	

	/**
	 * 获取远程服务作为镜像目标服务的镜像的状态
	 * 
	 * @return int
	 */
	public int getCnntTgtState()
	{
		synchronized (lock)
		{
			return this.cnntTgtState;
		}
	}

	/**************************************************************************************************/
	/*********************************Serverstate------------------------state**********************************/
	public int getServerViewID()
	{
		// Unlike the other forwarders, this one does not check for null, so a server state must be
		// set before calling it.
		return serverState.getServerViewID();
	}
	/**
	 * Both group checks answer false when there is no server state, so callers cannot tell "no"
	 * from "unknown".
	 */
	public boolean TwoServerInSameGroup()
	{
		if (serverState != null)
			return serverState.TwoServerInSameGroup();

		return false;
	}
	public boolean TwoServerIsFree()
	{
		if (serverState != null)
			return serverState.TwoServerIsFree();

		return false;
	}
	
	
	/**
	 * The server focus is separate from jobFocusGain, which setJobFocusState sets for the job
	 * itself.
	 */
	public boolean isServerGainFocus()
	{
		if (serverState != null)
			return this.serverState.isServerGainFocus();
		return false;
	}
	
	public boolean isOnline()
	{
		if (serverState != null)
			return this.serverState.isOnline();
		return false;
	}

	public boolean isLogon()
	{
		if (serverState != null)
			return this.serverState.isLogon();
		return false;
	}
	
	public boolean isAdmin()
	{
		if (serverState != null)
			return this.serverState.isAdmin();
		return false;
	}
	
	public boolean isLicenseValid()
	{
		if (serverState != null)
			return this.serverState.isLicenseValid();
		return false;
	}
	
	public boolean isHaAlive()
	{
		if (serverState != null)
			return this.serverState.isHaAlive();
		return false;
	}

	public boolean isServerIdle()
	{
		if (serverState != null)
			return this.serverState.isServerIdle();
		return false;
	}
	
	/**
	 * Defaults to 0 without a server state.
	 */
	public int getAlignType()
	{
		if (serverState != null)
			return this.serverState.getAlignType();
		return 0;
	}
	
	/**
	 * The three path counts all default to 0 without a server state, so the healthy count never
	 * exceeds the total in that case.
	 */
	public int getLocalPathCount()
	{
		if (serverState != null)
			return this.serverState.getLocalPathCount();
		return 0;
	}
	
	public int getLocalOkPathCount()
	{
		if (serverState != null)
			return this.serverState.getLocalOkPathCount();
		return 0;
	}
	
	public int getOkPathCount()
	{
		if (serverState != null)
			return this.serverState.getOkPathCount();
		return 0;
	}
	
	/*****************************serverstate------------------------state************************************************/
	
	/***********************jobstate---------------------detatch********************************************************/
	public boolean isJobDetached()
	{
		synchronized (lock)
		{
			return this.isJobDetached;
		}
	}
	
	/**
	 * Written under the same lock that isJobDetached reads with.
	 */
	public void setJobIsDetached( boolean isDetached )
	{
		synchronized (lock) 
		{
			this.isJobDetached = isDetached ;
		}
	}
	
	/***************************Jobstate--------------------Detatch*********************************************************/
	
	/**
	 * 判断作业监控是否异常
	 * 
	 * @return boolean
	 */
	public boolean isJobMonitorError()
	{
		synchronized (lock)
		{
			return this.isJobMonitorError;
		}
	}	
	
	public void setJobMonitorError( boolean b )
	{
		synchronized (lock)
		{
			this.isJobMonitorError = b;
		}
	}
	
	/**
	 * Whether the standby server may take over the job, guarded by the shared lock.
	 */
	public void setStandbyServerCanTakeover( boolean b )
	{
		synchronized (lock)
		{
			this.isStdSrvCanTakeover = b;
		}
	}
	
	public boolean isStandbyServerCanTakeover()
	{
		synchronized (lock)
		{
			return this.isStdSrvCanTakeover;
		}
	}
	
	
	public boolean isJobSysResError()
	{
		synchronized (lock)
		{
			return this.isJobSysResError;
		}
	}
	
	public void setJobSysResError(boolean b)
	{
		synchronized (lock)
		{
			this.isJobSysResError = b;
		}
	}
	
	public boolean isAppendAppError()
	{
		synchronized (lock)
		{
			return this.isAppendAppError;
		}
	}
	
	public void setAppendAppError(boolean isAppendAppError)
	{
		synchronized (lock)
		{
			this.isAppendAppError = isAppendAppError;
		}
	}
    
	public boolean isJobMainError()
	{
		synchronized (lock)
		{
			return this.isJobMainError;
		}
	}
	
	public void setJobMainError(boolean isJobMainError)
	{
		synchronized (lock)
		{
			this.isJobMainError = isJobMainError;
		}
	}
	
	
	public boolean isJobSysResEnable()
	{
		synchronized (lock)
		{
			return this.isJobSysResEnable;
		}
	}
	
	public void setJobSysResEnable(boolean isJobSysResEnable)
	{
		synchronized (lock)
		{
			this.isJobSysResEnable = isJobSysResEnable;
		}
	}
	
	/**
	 * Read and written without the lock, unlike the neighbouring disk and resource flags.
	 */
	public boolean isJobVolmeOnline()
	{
		return isJobVolmeOnline;
	}
	
	public void setJobVolmeOnline(boolean isJobVolmeOnline)
	{
		this.isJobVolmeOnline = isJobVolmeOnline;
	}
	
	public boolean isJobShareDiskEnable()
	{
		synchronized (lock)
		{
			return this.isJobShareDiskEnable;
		}
	}
	
	public void setJobShareDiskEnable(boolean isJobShareDiskEnable)
	{
		synchronized (lock)
		{
			this.isJobShareDiskEnable = isJobShareDiskEnable;
		}
	}
	
	public boolean isJobShareDiskError()
	{
		synchronized (lock)
		{
			return this.isJobShareDiskError;
		}
	}
	
	public void setJobShareDiskError(boolean isJobShareDiskError)
	{
		synchronized (lock)
		{
			this.isJobShareDiskError = isJobShareDiskError;
		}
	}
}
