/*
 * Bundles one job's service-object structure with the local-side and remote-side IO servers, and
 * exposes the job's data and server operations through them. Read accessors go to the job
 * structure, while dataset queries, resource queries and resource updates all go to actSrv, keyed
 * by the job name. getGlobal returns the result of clone() on the job's global structure, and
 * rollback edits that result before writing it back through updateJobGlobal. isSingleHost and
 * getNoneRepeatServerList compare the two servers with equals, so both need a non-null actSrv.
 */
package wizard.config.ex;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rose.base.InterfaceResourceWizard;

import server.IOServer;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;

import util.RoseTools;

public final class ParamLocalGroup
{
	private struct_app_service_object job = null;
	private IOServer actSrv = null; //本端组失败的IO Server
	private IOServer stdSrv = null; //远端组失败的IO Server

	/**
	 * 构造函数使用job进行初始化
	 * 
	 * @param job 关注的任务提供服务的对象结构体
	 */
	public ParamLocalGroup(struct_app_service_object job ,IOServer actSrv,IOServer stdSrv)
	{
		this.job = job;
		this.actSrv = actSrv;
		this.stdSrv = stdSrv;
	}

	/**
	 * 获得任务的类型
	 * 
	 * @return 任务类型, 值类型: AppJobType
	 */
	public int getJobType()
	{
		return job.getBase().getType();
	}

	/**
	 * 获得任务的该端数据服务对象结构体
	 * 
	 * @return 任务的该端数据服务对象结构体
	 */
	public struct_app_service_object getJob()
	{
		return job;
	}

	/**
	 * 获得任务的过滤规则
	 * 
	 * @return 成功则返回任务的过滤规则, 否则返回空(不包含任何规则).
	 */
	public Vector<struct_dataset_rule> getDatasetRules()
	{
		// Starts as an empty vector, so callers get an empty result rather than null when actSrv
		// or job is null or when queryDataset returns null.
		Vector<struct_dataset_rule> dsRulesVec = new Vector<struct_dataset_rule>();
		if( (null != actSrv) && (null != job) )
		{
			struct_client_dataset ds = actSrv.queryDataset( job.getName() );
			if( null != ds )
			{
				dsRulesVec = ds.getDRVector();
			}
		}
		return dsRulesVec;
	}


	/**
	 * 判断是单台主机还是两台主机上
	 * @return true/false
	 */
	public boolean isSingleHost()
	{
		// Calls equals on actSrv, so a null actSrv throws NullPointerException here.
		return actSrv.equals(stdSrv);
	}

	/**
	 * 去除actSrv和stdSrv重复的服务器列表
	 * 
	 * @return List
	 */
	public List<IOServer> getNoneRepeatServerList()
	{
		List<IOServer> list = new ArrayList<IOServer>();
		// actSrv is always first; stdSrv is added only when it is not equal to actSrv, so the list
		// holds one server for a single host and two otherwise.
		list.add( actSrv );
		if( !actSrv.equals( stdSrv ) )
		{
			list.add( stdSrv );
		}
		return list;
	}

	/**
	 * 获得任务提供服务的资源名称
	 * 
	 * @return 资源名称
	 */
	public String getGlobalName()
	{
		return job.getGlobal().getName();
	}

	/**
	 * 获得任务提供服务的资源GUID
	 * 
	 * @return 资源GUID
	 */
	public StructRsbGUID getGlobalGuid()
	{
		return job.getGlobal().getGuid();
	}

	/**
	 * 获得任务提供服务的所有资源的副本
	 * 
	 * @return 任务提供服务的所有资源的副本
	 */
	public StructResGlobal getGlobal()
	{
		return job.getGlobal().clone();
	}

	/**
	 * 更新落实任务的所有资源.
	 * 
	 * @param global 更新用的资源
	 * @return IServer.FUNC_SUCCESS=成功.
	 */
	public int updateJobGlobal( StructResGlobal global )
	{
		return actSrv.updateJobGlobal( global, job.getName() );
	}

	/**
	 * 重新查询IO Server任务提供服务的所有资源
	 * 
	 * @return 命令执行结果
	 */
	public PrServerCmdResult queryResource()
	{
		StructAnsiString nameParam = new StructAnsiString();
		nameParam.setString(job.getName());
		// The job name goes in a StructAnsiString as the only argument of command 2473 on actSrv.
		return actSrv.executeCommand(2473, nameParam );
	}

	/**
	 * 回滚.
	 */
	public int rollback()
	{
		// Clears the remote-group info on the structure from getGlobal, then writes it to actSrv
		// under the job name; the update's return code is the result.
		StructResGlobal global = getGlobal();
		global.clearRemoteGroupInfo();
		return actSrv.updateJobGlobal( global, job.getName() );
	}

	/**
	 * 设置job对应的RemoteGroup远端组默认资源。
	 * 
	 * @param resWizard RemoteGroup
	 */
    public void setDefaultResourceForRemoteGroup( InterfaceResourceWizard resWizard )
    {
		// Fills the remote-group wizard from actSrv's resource IO server and the job's name,
		// converted resource GUID and resource app type, then sets the job ID as its application
		// ID.
		resWizard.setRemoteWizardDefaultResource( actSrv.getResIOSrv(), job.getName(), RoseTools.convert2ResStructGuid( job.getBase().getResGuid() ), job.getBase().getResAppType() );
		resWizard.setApplicationID( job.getBase().getJobID() );
    }

	public IOServer getActSrv()
	{
		return actSrv;
	}
	
	public IOServer getStdSrv()
	{
		return stdSrv;
	}
}
