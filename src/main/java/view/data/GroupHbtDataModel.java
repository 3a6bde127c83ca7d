/*
 * Reports heartbeat status for a peer-to-peer HA group. One updateData overload sets the group
 * GUID and the local and optional remote servers. The other sets a list of RoseObject entries,
 * each pairing an IOServer in tag_o with a job name in tag_s. When that list is empty, the job is
 * found by matching the group GUID on the local server; otherwise the stored job names are used.
 * Each status value comes from a server's HA status info, as either a group-path or a global-path
 * status, and is 0 when the server is not ready.
 */
package view.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rose.base.InterfaceHbtHost;

import server.ClusterHostManager;
import server.IOServer;

import struct.StructRsbGUID;
import struct.struct_app_service_object;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;

/**
 * 点对点高可用心跳模型 
 *
 */
public class GroupHbtDataModel{
	private StructRsbGUID groupGuid;
	private IOServer localServer;
	private IOServer remoteServer;
	/**
	 * An empty list selects the GUID lookup path in the status methods.
	 */
	List<RoseObject> ioSrvs=new ArrayList<RoseObject>();
	private String localJobName="";
	
	public void updateData(StructRsbGUID groupGuid, IOServer localSrv, IOServer remoteSrv){
		this.groupGuid = groupGuid;		
		this.localServer=localSrv;
		this.remoteServer=remoteSrv;
	}
	
	public void updateData(List<RoseObject> ioSrvs,String localJobName){
		this.ioSrvs=ioSrvs;
		this.localJobName=localJobName;
	}
	
	public int getGroupHbtStatus(){
		if(null==this.localServer)
			return 0;
		
		// This placeholder is used as the job name if no job matches the group GUID.
		String jobName=" ";
		if(ioSrvs.isEmpty())
		{
			Vector<struct_app_service_object> jobList = localServer.get_model().get_ha_job_list();
			if(null==jobList||null==this.groupGuid)
				return 0;
			
			for(struct_app_service_object job : jobList)
			{
				if(job.getBase().getGuid().isEqual(this.groupGuid))
				{
					jobName = job.getName();
					break;
				}
			}
		}
		else
			jobName=this.localJobName;
			
		struct_status_info status = localServer.get_model().get_ha_status_info();
		if(null == status)
			return 0;
		
		if (RoseConst.isSupportGlobalModule)
		{
			// With global module support, the higher of the group-path and global-path statuses is
			// reported.
			return Math.max(this.getSrvHbtStatus(this.localServer, jobName, false),
					this.getSrvHbtStatus(this.localServer, jobName, true));
		}

		return this.getSrvHbtStatus(this.localServer, jobName, false);
		
	}
	
	public int getServerCount(){
		// Counts the remote server only if it exists and has a different io id from the local
		// server.
		if (null == this.remoteServer || this.localServer.get_server_io_id() == this.remoteServer.get_server_io_id())
		{
			return 1;
		}
		return 2;
	}
	
	public ClusterHostManager getClusterHostManager(){
		// An empty string stands for a missing server in the cluster lookup.
		String oneHostId = null == this.localServer ? "" : this.localServer.get_host_id();
		String otherHostId = null == this.remoteServer ? "" : this.remoteServer.get_host_id();
		return RoseSys.queryClusterDataModel(oneHostId, otherHostId);
	}
	
	public List<RoseObject> getLocalGroupHbtStatus(){
		List<RoseObject> ret=new ArrayList<RoseObject>();
		if(ioSrvs.isEmpty())
		{
			int status = getGroupHbtStatus();
			ret.add(new RoseObject(this.localServer.getServerName(), status)); 
			if(null != this.remoteServer)
				ret.add(new RoseObject(this.remoteServer.getServerName(), status));
		}
		else
		{
			for(RoseObject elem : ioSrvs){
				IOServer srv=(IOServer)elem.tag_o;
				if(this.localServer==srv)
					ret.add(new RoseObject(srv.getServerName(), this.getSrvHbtStatus(srv, elem.tag_s, false)));
				
				
				// Servers are compared by identity. The remote server is added only if it is a
				// different object from the local one, so it is not listed twice.
				if(this.remoteServer==srv&&this.localServer!=srv)
					ret.add(new RoseObject(srv.getServerName(), this.getSrvHbtStatus(srv, elem.tag_s, false)));
			}
		}
		
		return ret;
	}
	
	public List<RoseObject> getAllGroupHbtStatus(){
		List<RoseObject> ret=new ArrayList<RoseObject>();
		for(RoseObject elem : ioSrvs){
			IOServer srv=(IOServer)elem.tag_o;
			ret.add(new RoseObject(srv.getServerName(), this.getSrvHbtStatus(srv, elem.tag_s, true)));
		}
		
		return ret;
	}
	
	private int getSrvHbtStatus(IOServer srv,String jobName,boolean isGlobal){
		int status=0;
		// Not-ready servers report 0 without touching their status info.
		if (RoseSys.isServerReady(srv))
		{
			if(isGlobal)
				status = srv.get_model().get_ha_status_info().getGlobalPathStatus(jobName);
			else
				status = srv.get_model().get_ha_status_info().getGroupPathStatus(jobName);
		}
		
		return status;
	}
	
	public InterfaceHbtHost  getLocalServer(){
		return this.localServer.getHbtHostServer();
	}
	
	public Vector<InterfaceHbtHost> getLocalServerList(){
		Vector<InterfaceHbtHost> list=new Vector<InterfaceHbtHost>();
		// Contains only the remote server's heartbeat host; the list is empty when there is no
		// remote server.
		if(null != this.remoteServer)
			list.add(this.remoteServer.getHbtHostServer());
		return list;
	}
	
	public Vector<InterfaceHbtHost> getGlobalServerList(){
		Vector<InterfaceHbtHost> list=new Vector<InterfaceHbtHost>();
		for(int i=0;i<ioSrvs.size();i++)
			list.add(((IOServer)ioSrvs.get(i).tag_o).getHbtHostServer());
		return list;
	}
}
