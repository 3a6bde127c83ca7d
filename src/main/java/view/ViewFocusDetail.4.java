package view;
import Interface.InterfaceTBMResponser;
import extend.PanelScrollExpandTree;
import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import javax.swing.JPanel;

import msg.MsgClient;

import node.NodeViewDetailTree;
import node.NodeViewDetailValue;
import rose.base.InterfaceResourceDetail;
import server.ClusterHostServer;
import server.IOServer;
import struct.StructHAGroupInfo;
import struct.StructSysResStatusInfo;
import struct.StructSysResStatusItem;
import struct.struct_app_service_object;
import struct.struct_append_application_status;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_status_info;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseString;

/**
 * Detail panel that keeps a tree of status nodes in sync with the focused server. Nodes are
 * updated in place where they exist, inserted when missing and removed when no longer reported.
 */
public class ViewFocusDetail extends JPanel implements MsgClient, InterfaceTBMResponser
{
	private int focusType = -1;
	
	private PanelScrollExpandTree rsp_main = new PanelScrollExpandTree(root_tree,root_list,false,false);
	private ClusterHostServer focusServer;
	
	private boolean isReCoverySnapshort = false;
	private boolean isNeedReorder = false;
	/**
	 * Creates a child resource node with a value column and flags the tree for reordering; the
	 * parent is expanded only on request.
	 */
	private NodeViewDetailTree addSingleResNode(NodeViewDetailTree parent, InterfaceResourceDetail resDetail, Object child, boolean bExpandParent)
	{
		NodeViewDetailTree treeNode = new NodeViewDetailTree(resDetail.getResName(child), 110);
		treeNode.setCustomIcon(resDetail.getResIcon(child));
		treeNode.setUserObject(child);
		
		NodeViewDetailValue valueNode = new NodeViewDetailValue((Object)resDetail.getResValue(child));
		rsp_main.insertNode(parent, treeNode, valueNode, -1);
		if(bExpandParent)
			rsp_main.ExpandNode(parent);
		isNeedReorder = true;
		
		return treeNode;
	}
	
	/**
	 * Refreshes an existing resource node in place from a new model object, keeping its position.
	 */
	private void updateSingleResNode(NodeViewDetailTree treeNode, InterfaceResourceDetail resDetail, Object resNodeModel)
	{
		treeNode.setUserObject(resNodeModel);
		NodeViewDetailValue valueNode = (NodeViewDetailValue)treeNode.getListNode();
		valueNode.setText(resDetail.getResValue(resNodeModel).toString());
		
		treeNode.setString(resDetail.getResName(resNodeModel));
		treeNode.setCustomIcon(resDetail.getResIcon(resNodeModel));
	}
	
	//AppMain
	private void updateAppMain(NodeViewDetailTree appMainNode, String status, Color txtColor)
	{
		// Color is applied only together with a text change. An unchanged status keeps its current
		// color.
		if(!RoseString.isEqual(status,appMainNode.getValue()))
		{
			NodeViewDetailValue  valueNode = (NodeViewDetailValue)appMainNode.getListNode();
			valueNode.setTxtColor(txtColor);
			valueNode.setText(status);
		}
	}
	
	//share_disk
	private void refreshShareDisk(NodeViewDetailTree tree_parent, ViewJobState jobState)
	{
		// A node without a value column gets no share-disk child.
		if(null == tree_parent.getListNode()) return;
		
		NodeViewDetailTree shareDiskNode = findTreeNode(tree_parent,91);
		
		if(!jobState.isJobShareDiskEnable())
		{
			if(null != shareDiskNode)
				rsp_main.removeNode(shareDiskNode);
			return;	
		}
		
		Color txtColor = null;
		String value;
		boolean isError = jobState.isJobShareDiskError();
		
		if(isError)
		{
			value = "Error";
			txtColor = Color.RED;
		}
		else
		{
			int state = jobState.getJobState();
			// States 54 and 55 show "Offline" and leave the text color null.
			if(54 != state && 55 != state)
			{
				value = "OK";
				txtColor = Color.GREEN;
			}
			else
			{
				value = "Offline";	
			}
		}
		
		if(null == shareDiskNode)
		{
			shareDiskNode = new NodeViewDetailTree(91);
			
			NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
			valueNode.setTxtColor(txtColor);
			rsp_main.insertNode(tree_parent, shareDiskNode, valueNode, -1);
		}else
		{
			updateShareDiskStatus(shareDiskNode, value, txtColor);
		}
	}
	
	private void refreshSysResMon(NodeViewDetailTree parent, ClusterHostServer host, String jobName)
	{
		// A node without a value column gets no monitor children.
		if(null == parent.getListNode()) return;
		
		IOServer ioSrv = host.getIoServer();
		struct_status_info haStatus = ioSrv.get_model().get_ha_status_info();
		if(null == haStatus) return;
		
		// The monitor node is shown only when monitoring is enabled for the job and the IO server
		// is logged on; otherwise it is removed.
		boolean isSysResMonitorEnable = haStatus.isSysResMonitorEnable(jobName) && ioSrv.get_logon_model().is_logon();
		
		NodeViewDetailTree wholeStateNode = refreshWholeSysResStatus(parent, isSysResMonitorEnable, haStatus.getSysResMonitorStatus(jobName));
		if(null == wholeStateNode) return;
		
		StructSysResStatusInfo statusInfo = host.getSysResStatusInfo(jobName);
		if(null == statusInfo || statusInfo.isEmpty()) return;
		
		// Per-resource rows are built only when the resource manager module is off. With it on,
		// only the whole-state node is kept.
		if(!RoseConst.SUPPORT_RESMGR_MODULE)
		{
			StructSysResStatusItem wholeState = statusInfo.statisticsWholeState();
			updateSysResState(wholeStateNode, wholeState);
			refreshSingleSysResStatus(wholeStateNode, statusInfo);
		}
	}
	private NodeViewDetailTree refreshWholeSysResStatus(NodeViewDetailTree tree_parent, boolean isEnable, struct_status_info.SysResMonitorStatus sysResMonStatus)
	{
		NodeViewDetailTree resMonNode = findTreeNode(tree_parent, 51);
		
		if(!isEnable)
		{
			if(null != resMonNode)
			{
				rsp_main.removeNode(resMonNode);
				resMonNode = null;
			}
		}else{
			RoseObject statusValue = getSysResMonitorValue(sysResMonStatus);
			
			if(null == resMonNode) //insert it when permit and not exist
			{
				// Marks the tree for reordering whenever a node is inserted.
				isNeedReorder = true;
				resMonNode = newWholeSysResStatusNode(tree_parent,statusValue);
			}else{ //update it
				updateWholeSysResStatus(resMonNode,statusValue);
			}
		}
		return resMonNode;
	}
	private RoseObject getSysResMonitorValue(struct_status_info.SysResMonitorStatus sysResMonStatus)
	{
		RoseObject obj = new RoseObject();
		
		// Any status other than ERROR or WARNING shows as OK. A null status throws
		// NullPointerException here.
		switch(sysResMonStatus)
		{
		case ERROR: 
			obj.tag_s = "Error";
			obj.tag_o = Color.RED;
			break;
		case WARNING: 
			obj.tag_s = "Warning";
			obj.tag_o = RoseConst.COLOR_DARK_YELLOW;
			break;
		default: 
			obj.tag_s = "OK";
			obj.tag_o = Color.GREEN;
			break;
		}
		return obj;
	}
	private NodeViewDetailTree newWholeSysResStatusNode(NodeViewDetailTree tree_parent, RoseObject statusValue)
	{
		NodeViewDetailTree resMonNode = new NodeViewDetailTree(51);
		
		String value = statusValue.tag_s;
		Color txtColor = (Color)statusValue.tag_o;
		
		NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
		valueNode.setTxtColor(txtColor);
		
		int index;
		if(RoseConst.SUPPORT_RESMGR_MODULE)
		{
			// With the resource manager module the node goes right after node 113; a -1 (not
			// found) is passed on unchanged. Without the module it takes node 90's index, placing
			// it before that node.
			index = findIndex(tree_parent,113);
			if(-1 != index) index++;
		}else{
			index = findIndex(tree_parent,90);
		}
		rsp_main.insertNode(tree_parent, resMonNode, valueNode, index);
		return resMonNode;
	}
	private void updateWholeSysResStatus(NodeViewDetailTree resMonNode, RoseObject statusValue)
	{
		// Text and color are rewritten only when the status text differs.
		if(!RoseString.isEqual(statusValue.tag_s, resMonNode.getValue()))
		{
			NodeViewDetailValue  valueNode = (NodeViewDetailValue)resMonNode.getListNode();
			valueNode.setText(statusValue.tag_s);
			valueNode.setTxtColor((Color)statusValue.tag_o);
		}
	}
	
	private void refreshSingleSysResStatus(NodeViewDetailTree parent, StructSysResStatusInfo statusInfo)
	{
		List<StructSysResStatusItem> list = statusInfo.getSysResStatusList();
		NodeViewDetailTree node;
		StructSysResStatusItem item;
		
		// Walks the children backwards so that removing one does not shift the ones not yet
		// visited. Each matched item is removed from the list returned by statusInfo, so that list
		// loses its matched entries. Whatever is left afterwards has no node yet and is added
		// below. If two items share a name, only one is matched and the other gets a new node.
		for(int i=parent.getChildCount()-1; i>=0; --i)
		{
			node = (NodeViewDetailTree)parent.getChildAt(i);
			boolean contains = false;
			
			for(int j=list.size()-1; j>=0; --j)
			{
				if(RoseString.isEqual(node.getText(), list.get(j).getSysResName()))
				{
					updateSysResState(node, list.get(j));
					list.remove(j);
					contains = true;
					break;
				}
			}
			
			if(!contains)
				rsp_main.removeNode(node);
		}
		
		for(Iterator<StructSysResStatusItem> it = list.iterator(); it.hasNext();)
		{
			item = it.next();
			newSysResState(parent, item);
		}
	}
	private void refreshAllHostSysMonStatus(NodeViewDetailTree parent)
	{
		struct_status_info status = focusServer.getHaStatusInfo();
		NodeViewDetailTree allHostSysMonNode = findTreeNode(parent, 103);
		
		if(null == status) return;
		
		boolean isEnbale = status.isServerSysMonEnable();
		boolean isWarning = status.isServerSysMonWarning();
		boolean isError = status.isServerSysMonError();
		
		if(!isEnbale)
		{
			if(null != allHostSysMonNode)
				rsp_main.removeNode(allHostSysMonNode);
			return;
		}
		
		// Error takes precedence over Warning, for both the text and the color.
		String value = isWarning ? "Warning" : "OK";
		value = isError ? "Error" : value;
		
		Color color = isWarning ? RoseConst.COLOR_DARK_YELLOW : Color.GREEN;
		color = isError ? Color.RED : color;
		
		NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
		if(null != allHostSysMonNode)
		{
			allHostSysMonNode.setText(value);
		}else{
			isNeedReorder = true;
			allHostSysMonNode = new NodeViewDetailTree(103);
			rsp_main.insertNode(parent, allHostSysMonNode, valueNode, -1);
		}
	}
	private void updateSysResState(NodeViewDetailTree node, StructSysResStatusItem item)
	{
		NodeViewDetailValue value = (NodeViewDetailValue)node.getListNode();
		value.setText(item.getSysResState().getDesc());
		value.setTxtColor(item.getSysResState().getColor());
	}
	private void newSysResState(NodeViewDetailTree parent, StructSysResStatusItem item)
	{
		NodeViewDetailTree node =  new NodeViewDetailTree(item.getSysResName(),51);
		NodeViewDetailValue value = new NodeViewDetailValue();
		value.setText(item.getSysResState().getDesc());
		value.setTxtColor(item.getSysResState().getColor());
		rsp_main.insertNode(parent, node, value, -1);
	}
	
	private void updateShareDiskStatus(NodeViewDetailTree shareDiskNode, String value, Color txtColor)
	{
		if(!RoseString.isEqual(value,shareDiskNode.getValue()))
		{
			NodeViewDetailValue valueNode = (NodeViewDetailValue)shareDiskNode.getListNode();
			valueNode.setText(value);
			valueNode.setTxtColor(txtColor);
		}
	}
	
	//append_app_info
	private void refreshAppendAppList(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appView)
	{
		struct_append_application_status appendAppStatus = getAppendAppStatus(appView.getCluServerId(), jobData.getName());
		
		NodeViewDetailTree appendAppListNode;
		// In the OEM layout the append-app nodes sit directly under tree_parent; otherwise they
		// sit under a type 53 group node.
		if(RoseConst.isOemNuctech)
		{
			appendAppListNode = tree_parent;
		}else{
			appendAppListNode = findTreeNode(tree_parent,53);
		}
		
		if(null == appendAppStatus)
		{
			if(RoseConst.isOemNuctech)
				removeAllAppendAppNodes(tree_parent);
			else if(null != appendAppListNode)
				rsp_main.removeNode(appendAppListNode);
			return;
		}
		
		// In the OEM layout appendAppListNode is tree_parent and never null, so no group node is
		// created there.
		if(null == appendAppListNode)
		{
			appendAppListNode = new NodeViewDetailTree(53);
			rsp_main.insertNode(tree_parent, appendAppListNode, new NodeViewDetailValue("Status"), -1);
		}
		
		List<RoseObject> statusList = appendAppStatus.getStatusList();
		NodeViewDetailTree appendAppNode;
		
		// Same reconcile pattern, but only children of type 54 are matched or removed. In the OEM
		// layout the parent is tree_parent itself, so its other children must be left alone.
		for(int i=appendAppListNode.getChildCount()-1; i>=0; --i)
		{
			appendAppNode = (NodeViewDetailTree)appendAppListNode.getChildAt(i);
			
			if(appendAppNode.getNodeType() == 54)
			{
				boolean isFind = false;
				String status = "Detached";
				
				for(int j=statusList.size()-1; j>=0; --j)
				{
					RoseObject obj = statusList.get(j);
					if(RoseString.isEqual(appendAppNode.getText(), obj.tag_s))
					{
						status = obj.tag_o.toString();
						statusList.remove(j);
						isFind = true;
						break;
					}
				}
				
				if(isFind)
					updateAppendAppStatus(appendAppNode, status);
				else
					rsp_main.removeNode(appendAppNode);
			}
		}
		
		String value;
		int count = statusList.size();
		for(int index=0; index<count; ++index)
		{
			RoseObject obj = statusList.get(index);
			appendAppNode = new NodeViewDetailTree(obj.tag_s,54);
			value = obj.tag_o.toString();
			NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
			valueNode.setTxtColor(struct_append_application_status.getStatusColor(value));
			rsp_main.insertNode(appendAppListNode, appendAppNode, valueNode, -1);
		}
		rsp_main.ExpandNode(appendAppListNode);
	}
	private void updateAppendAppStatus(NodeViewDetailTree appendAppNode, String status)
	{
		if(!RoseString.isEqual(status, appendAppNode.getValue()))
		{
			NodeViewDetailValue  valueNode = (NodeViewDetailValue)appendAppNode.getListNode();
			valueNode.setTxtColor(struct_append_application_status.getStatusColor(status));
			valueNode.setText(status);
		}
	}
	private void removeAllAppendAppNodes(NodeViewDetailTree parent)
	{
		NodeViewDetailTree appendAppNode;
		for(int i=parent.getChildCount()-1; i>=0; --i)
		{
			appendAppNode = (NodeViewDetailTree)parent.getChildAt(i);
			
			if(appendAppNode.getNodeType() == 54)
			{
				rsp_main.removeNode(appendAppNode);
			}
		}
	}
	private struct_append_application_status getAppendAppStatus(int cluSrvId, String jobName)
	{
		ClusterHostServer hostSrv = RoseSys.getCluHostServer(cluSrvId);
		if(null == hostSrv) return null;
		
		struct_append_application_status status = hostSrv.getAppStatus(jobName);
		// A status with zero appended apps is treated like a missing one, so the caller removes
		// the nodes.
		if(null == status || 0 == status.getAppendCount()) return null;
		
		return status;
	}
	
	
	/**
	 * States 48, 50, 52, 54 and 56 report server_name itself. States 49, 51, 53 and 55 report the
	 * other group member: server 0, unless it is null or equals server_name ignoring case, in
	 * which case server 1. For example, with servers "A" and "B" and server_name "a" in state 49,
	 * the result is "B".
	 */
	private String getActiveServer(StructHAGroupInfo groupInfo,String server_name,int state)
	{
		String active_server="";	
		switch(state)
		{
		case 48:
		case 50:
		case 52:
		case 54:
		case 56:
			active_server = server_name;		
			break;		
		case 49:			
		case 51:
		case 53:
		case 55:{
			if(groupInfo == null)
			{
				active_server = "Unknown";	
			}else
			{
				active_server = groupInfo.getServerName(0);
				if(active_server == null || active_server.equalsIgnoreCase(server_name))
				{
					active_server = groupInfo.getServerName(1);
				}
			}
			break;
			
		}
		default: 
			active_server = "Unknown";	
			break;
		}
		return active_server;
	}
	
	private void refreshConnection(NodeViewDetailTree tree_parent, struct_connection_status srcCs, 
								   struct_target_connection_status tgtCs, struct_client_dataset srcDs,
								   int jobState, boolean isGlobal, ClusterHostServer cluSrv)
	{
		if(tree_parent == null) return;
		
		// The recovery-snapshot view and the normal view use different child layouts. The flag
		// records which one is shown, so children are cleared only when switching between them.
		if(srcCs != null && srcCs.isRecoverySnapshort()){
			if(!isReCoverySnapshort)
			{
				rsp_main.removeAllChild(tree_parent);
				isReCoverySnapshort = true;
			}
			refreshRecoverSnapshotNode(tree_parent, srcCs, jobState);
		}else 
		{
			if(isReCoverySnapshort){
				rsp_main.removeAllChild(tree_parent);
				isReCoverySnapshort = false;
			}
			// If the type 29 node is missing, the existing children are not in the normal layout,
			// so they are rebuilt from scratch.
			NodeViewDetailTree targetlNode = findTreeNode(tree_parent, 29);
			if(null == targetlNode)
			{
				rsp_main.removeAllChild(tree_parent);
			}
			
			// With children present, nodes are updated in place by position. Child 0 must be the
			// connection-state node and its child 0 the dataset node.
			boolean isModifyValue = tree_parent.getChildCount()>0;
			if(isModifyValue&&srcCs == null&& srcDs != null)//means this is a cdp target connection
			{
				if(!RoseConst.isSupportGlobalModule)
				{
					NodeViewDetailTree tree_node_2 = (NodeViewDetailTree)tree_parent.getChildAt(0);
					NodeViewDetailTree tree_node_3 = (NodeViewDetailTree)tree_node_2.getChildAt(0);	
					refreshSourceDataset(tree_node_3, false, srcDs);
				}
				// Returns without refreshing the state, mirror, replication and target nodes.
				return;
			}
			
			refreshCnnCnnState(tree_parent, srcCs, srcDs, tgtCs, cluSrv, isGlobal, isModifyValue, jobState);
			refreshCnnMirrorNode(tree_parent, srcCs, isModifyValue, jobState);
			refreshCnnRepNode(tree_parent, srcCs, isModifyValue, jobState);
			refreshCnnTargetNode(tree_parent, tgtCs, isModifyValue, jobState);
		}
	}
	private void refreshCnnCnnState(NodeViewDetailTree parentNode, struct_connection_status srcCs, 
										struct_client_dataset srcDs, struct_target_connection_status tgtCs, 
										ClusterHostServer cluSrv, boolean isGlobal, boolean isModifyValue, int jobState)
	{
		String s_value = getConnectionState(srcCs, tgtCs);
		NodeViewDetailTree cnnStateNode;
		NodeViewDetailValue listNode;
		if(isModifyValue)
		{
			cnnStateNode = (NodeViewDetailTree)parentNode.getChildAt(0);
			listNode = (NodeViewDetailValue)cnnStateNode.getListNode();
			listNode.setText(s_value);
			
		}else{
			cnnStateNode = new NodeViewDetailTree(16);
			listNode = new NodeViewDetailValue(s_value);
			rsp_main.insertNode(parentNode, cnnStateNode, listNode, -1);
			rsp_main.ExpandNode(parentNode);
		}
		listNode.setTxtColor(RoseSys.getStateColor(s_value, jobState));
		
		if(!RoseConst.isSupportGlobalModule || focusType == 11)
		{
			NodeViewDetailTree treeNode;
			if(isModifyValue)
			{
				treeNode = (NodeViewDetailTree)cnnStateNode.getChildAt(0);
			}else
			{
				String ds_name = null == srcCs ? "NA" : srcCs.getDatasetName();
				treeNode = new NodeViewDetailTree(11);
				listNode = new NodeViewDetailValue(ds_name);
				rsp_main.insertNode(cnnStateNode, treeNode, listNode, -1);
				rsp_main.ExpandNode(cnnStateNode);
			}
			
			if(srcDs != null)
			{
				refreshSourceDataset(treeNode, false, srcDs);
			}
		}
		
		if(RoseConst.isSupportGlobalModule)
		{
			NodeViewDetailTree treeNode = findTreeNode(cnnStateNode, 19);
			
			s_value = getConnectionSpeed(srcCs);
			// The speed node is reused only when updating and it already exists; otherwise a new
			// one is inserted.
			if(isModifyValue && treeNode != null)
			{
				treeNode.setValue(s_value);
			}else
			{
				treeNode = new NodeViewDetailTree(19);
				listNode = new NodeViewDetailValue(s_value);
				rsp_main.insertNode(cnnStateNode, treeNode, listNode, -1);
			}
			
			rsp_main.ExpandNode(cnnStateNode);
		}
		
		if(null != cluSrv && cluSrv.isUsePathObject())
		{
			refreshConnectionIp(srcCs, isModifyValue, cnnStateNode);
		}else{
			NodeViewDetailTree treeNode = findTreeNode(cnnStateNode, 87);
			
			boolean isLinkGrpVisible = true;
			if(isGlobal && null != srcCs)
			{
				// In global mode the link group is hidden while connectState is 0; it is removed
				// if present and not created otherwise.
				isLinkGrpVisible = srcCs.connectState != 0;
			}
			
			boolean isModifyLinkGrp = null != treeNode;
			if(isModifyLinkGrp)
			{
				if(!isLinkGrpVisible){
					rsp_main.removeNode(treeNode);
					treeNode = null;
				}
			}else
			{
				if(isLinkGrpVisible)
				{
					treeNode = new NodeViewDetailTree(87);
					listNode = new NodeViewDetailValue("OK");
					rsp_main.insertNode(cnnStateNode, treeNode, listNode, -1);
					if(!RoseConst.isSupportGlobalModule || focusType == 11)
					{
						rsp_main.ExpandNode(cnnStateNode);
					}
				}	
			}
				
			if(null != treeNode)
			{
				if(!RoseConst.isSupportGlobalModule)
				{
					// Passes true as the second argument only when the link-group node was just
					// created.
					refreshLinkGroup(treeNode, !isModifyLinkGrp,srcCs, isModifyLinkGrp, jobState);
				}else
				{
					refreshLinkGroup(treeNode, false, srcCs, isModifyLinkGrp, jobState);
				}
			}	
		}
	}
	
}
