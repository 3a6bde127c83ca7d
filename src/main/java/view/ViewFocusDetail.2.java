package view;

import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;
import extend.PanelScrollExpandTree;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JPanel;

import manager.GlobalManager;
import manager.GlobalManagerEx;

import msg.MsgClient;

import network.SocketAddr;

import node.NodeViewDetailTree;
import node.NodeViewDetailValue;

import rose.HbtManager;
import rose.base.InterfaceHbtDetail;
import server.ClusterHostServer;
import server.IOServer;
import struct.StructHAGroupInfo;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_status_info;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import view.data.GroupHbtDataModel;

public class ViewFocusDetail extends JPanel implements MsgClient , InterfaceTBMResponser{

    private NodeViewDetailTree root_tree = new NodeViewDetailTree(0);
    private PanelScrollExpandTree rsp_main = new PanelScrollExpandTree(root_tree, root_list, false, false);
    private ViewHbtUnitOptimize mHbtUnitOpt;

    /**
     * The refresh methods synchronize on this panel, so two rebuilds of the shared tree cannot
     * interleave.
     */
    private synchronized void refreshGroupHbt(InterfaceFocus viewFocus) {
        GroupHbtDataModel data = (GroupHbtDataModel)viewFocus.getViewData();
        if(null == data) {
            return;
        }
        this.mHbtUnitOpt = (ViewHbtUnitOptimize)viewFocus;
        this.rsp_main.clearAllNode();
        NodeViewDetailTree parentNode = this.inserGroupHbtRootNode(false);
        this.insertGroupHbtNode(data,parentNode,false);
        this.rsp_main.ExpandNode(parentNode);
        // The global heartbeat section is added only when the global module is on and there are
        // more than two related entries.
        if(RoseConst.isSupportGlobalModule && GlobalManager.getInstance().getRelatedInfo().size() > 2) {
            NodeViewDetailTree globalParentNode = this.inserGroupHbtRootNode(true);
            this.insertGroupHbtNode(data,globalParentNode,true);
            this.rsp_main.ExpandNode(globalParentNode);
        }
    }

    private void refreshHbtGroupNode(NodeViewDetailTree parentNode,InterfaceHbtDetail detail,Object hbtObj) {
        int childCnt = detail.getChildCnt(hbtObj);
        if(childCnt <= 0) {
            return;
        }

        // Children are built depth first. Each child is inserted, then its own subtree is added by
        // recursion, which ends at objects whose child count is zero or negative. The parent is
        // expanded after every insert, so a parent with no children is never expanded here.
        for(int i=0;i<childCnt;++i){
            Object obj = detail.getChildren(hbtObj, i);
            NodeViewDetailTree srvNode = new NodeViewDetailTree((Object) detail.getName(obj), 114);
            srvNode.setCustomIcon(detail.getIcon(obj));
            NodeViewDetailValue valueNode = new NodeViewDetailValue((Object) detail.getValue(obj));
            valueNode.setTxtColor(detail.getValueColor(obj));
            this.rsp_main.insertNode(parentNode,srvNode,valueNode,-1);
            this.rsp_main.ExpandNode(parentNode);
            this.refreshHbtGroupNode(srvNode, detail, obj);
        }
    }

    private synchronized void refreshHbtModel(InterfaceFocus viewFocus) {
        GroupHbtDataModel data = (GroupHbtDataModel)viewFocus.getViewData();
        if(null == data) {
            return;
        }
        this.mHbtUnitOpt = (ViewHbtUnitOptimize)viewFocus;
        this.rsp_main.clearAllNode();
        NodeViewDetailTree parentNode = this.inserGroupHbtRootNode(false);
        // Detail type 0 is built from the local server list and type 1 from the global list. Each
        // root node carries its detail root as user object.
        InterfaceHbtDetail detail = HbtManager.getHbtDetail(0,data.getLocalServer(),data.getLocalServerList());
        parentNode.setUserObject(detail.getRoot());
        this.refreshHbtGroupNode(parentNode,detail,detail.getRoot());
        if(RoseConst.isSupportGlobalModule && GlobalManager.getInstance().getRelatedInfo().size() > 2) {
            NodeViewDetailTree globalParentNode = this.inserGroupHbtRootNode(true);
            detail = HbtManager.getHbtDetail(1,data.getLocalServer(),data.getGlobalServerList());
            globalParentNode.setUserObject(detail.getRoot());
            this.refreshHbtGroupNode(globalParentNode,detail,detail.getRoot());
            this.rsp_main.ExpandNode(globalParentNode);
        }
    }

    private NodeViewDetailTree inserGroupHbtRootNode(boolean isGlobal) {
        NodeViewDetailTree groupHbtNode;
        if(isGlobal) {
            groupHbtNode  = new NodeViewDetailTree(108);
        }else{
            groupHbtNode  = new NodeViewDetailTree(109);
        }

        NodeViewDetailValue valueNode = new NodeViewDetailValue();
        this.rsp_main.insertNode(this.root_tree, groupHbtNode, valueNode, -1);
        return groupHbtNode;
    }

    private void insertGroupHbtNode(GroupHbtDataModel data,NodeViewDetailTree parent,boolean isGlobalHbt) {
        List<RoseObject> hbts = null;
        if(isGlobalHbt) {
            hbts = data.getAllGroupHbtStatus();
        }else{
            hbts = data.getLocalGroupHbtStatus();
        }

        for(RoseObject elem : hbts) {
            NodeViewDetailTree srvNode  = new NodeViewDetailTree(elem.tag_s, 107);
            int state                   = elem.tag_i;
            String stateStr             = struct_status_info.ConverPrivateNetStateString(state);
            NodeViewDetailValue valueNode = new NodeViewDetailValue(stateStr);
            valueNode.setTxtColor(struct_status_info.getHbtStateColor(state));
            this.rsp_main.insertNode(parent, srvNode, valueNode, -1);
        }
    }

    private synchronized void refreshGlobalHbt(InterfaceFocus viewFocus,boolean isFocusChange){
        // On a focus change the tree is not cleared, so nodes are appended to whatever it already
        // holds.
        if(!isFocusChange) {
            this.rsp_main.clearAllNode();
        }

        if(viewFocus.getViewData() instanceof ViewGlobal) {
            ViewGlobal view = (ViewGlobal)viewFocus.getViewData();
            if(null != view) {
                NodeViewDetailTree parent = this.insertGlobalHbtRootNode(view.getDataModel());
                for(RoseObject info : GlobalManager.getInstance().getRelatedInfo(view)) {
                    this.insertHbtNode(info,parent,false);
                }
                this.rsp_main.ExpandNode(parent);
            }
        }else if(viewFocus.getViewData() instanceof ViewGlobalForHyteraWide) {
            ViewGlobalForHyteraWide view = (ViewGlobalForHyteraWide)viewFocus.getViewData();
            if(null != view) {
                NodeViewDetailTree parent = this.insertGlobalHbtRootNode(view.getDataModel());
                for(RoseObject info : GlobalManagerEx.getInstance().getRelatedInfo(view)) {
                    this.insertHbtNode(info,parent,false);
                }
                this.rsp_main.ExpandNode(parent);
            }
        }
    }

    private synchronized void refreshGlobalBindHbt(boolean isFocusChange){
        if(!isFocusChange) {
            this.rsp_main.clearAllNode();
        }
        // The bind view has no owning view, so its root carries a null user object.
        NodeViewDetailTree parent = this.insertGlobalHbtRootNode(null);
        for(RoseObject info : GlobalManager.getInstance().getRelatedInfo()) {
            this.insertHbtNode(info,parent,true);
        }
        this.rsp_main.ExpandNode(parent);
    }

    private NodeViewDetailTree insertGlobalHbtRootNode(Object usrObj) {
        NodeViewDetailTree root = new NodeViewDetailTree(108);
        root.setUserObject(usrObj);
        NodeViewDetailValue valueNode = new NodeViewDetailValue("Status");
        this.rsp_main.insertNode(this.root_tree, root, valueNode, -1);
        return root;
    }

    private void refreshDRRepCnnInfo(InterfaceFocus viewFocus) {
        boolean isModifyValue = true;
        int jobState                            = 0;
        RoseObject obj                          = null;
        struct_client_dataset ds                = null;
        struct_connection_status srcCs          = null;
        struct_target_connection_status tgtCs   = null;

        if(viewFocus.getViewData() instanceof RoseObject){
            obj  = (RoseObject)viewFocus.getViewData();
            srcCs = (struct_connection_status)obj.tag_o;
            tgtCs = (struct_target_connection_status)obj.extend;

            // tag_i is used as the IO server id for the dataset lookup.
            ds = RoseSys.getIoServerById(obj.tag_i).queryDataset(srcCs.getDatasetName());

            // Reuses the replication root when one exists. isModifyValue stays true only in that
            // case, so the helpers receive false whenever they build under a freshly created root.
            // The lookup id must match the id used to create it.
            NodeViewDetailTree repRootNode = this.findTreeNode(this.root_tree, 16);
            if(repRootNode == null)
            {
                repRootNode = new NodeViewDetailTree(16);
                if(viewFocus.getViewData() instanceof RoseObject){
                    repRootNode.setUserObject(obj);
                    repRootNode.setText(srcCs.getConnectName());
                    NodeViewDetailValue valueNode = new NodeViewDetailValue(srcCs.getConnectName());
                    this.rsp_main.insertNode(this.root_tree, repRootNode, valueNode, -1);
                }
                isModifyValue = false;
            }

            // jobState is always 0 in this method.
            this.refreshCnnCnnState(repRootNode, srcCs,ds,tgtCs,null,false,isModifyValue,jobState);
            this.refreshCnnMirrorNode(repRootNode, srcCs, isModifyValue,jobState);
            this.refreshCnnRepNode(repRootNode, srcCs, isModifyValue,jobState);
            this.refreshCnnTargetNode(repRootNode, tgtCs, isModifyValue,jobState);
            this.rsp_main.ExpandNode(repRootNode);
        }
    }

    private void insertHbtNode(RoseObject info,NodeViewDetailTree parent,boolean isBind) {
        // State stays 0 when the server has no HA status info. A bind entry reads the bind path
        // status and any other entry reads the global path status, both keyed by tag_s.
        int state                   = 0;
        IOServer ioSrv              = (IOServer)info.tag_o;
        struct_status_info status   = ioSrv.get_model().get_ha_status_info();
        if(null != status) {
            if(isBind) {
                state = status.getGlobalBindPathStatus(info.tag_s);
            }else{
                state = status.getGlobalPathStatus(info.tag_s);
            }
        }
        NodeViewDetailTree node1    = new NodeViewDetailTree(ioSrv.getServerName(), 107);
        String stateStr             = struct_status_info.ConverPrivateNetStateString(state);
        NodeViewDetailValue value   = new NodeViewDetailValue(stateStr);
        value.setTxtColor(struct_status_info.getHbtStateColor(state));
        this.rsp_main.insertNode(parent, node1, value, -1);
    }

    private void insertSrvNode(Object obj) {
        IOServer ioSrv = (IOServer)obj;
        // A null server still gets a row, labelled "Unknown".
        if(null == ioSrv) {
            this.rsp_main.insertNode(this.root_tree,
                    new NodeViewDetailTree(1),
                    new NodeViewDetailValue("Unknown"),-1);
        }else {
            this.insertServerNode(ioSrv,null);
        }
    }

    private void insertServerNode(IOServer ioSrv, NodeViewDetailTree parent) {
        NodeViewDetailTree srvNode = new NodeViewDetailTree(1);
        NodeViewDetailValue valueNode = new NodeViewDetailValue(ioSrv.getServerName());
        // A null parent places the server at the top level. The IP and port rows always go under
        // the new server node.
        if(null == parent) {
            parent = this.root_tree;
        }
        this.rsp_main.insertNode(parent, srvNode, valueNode, -1);
        SocketAddr socket = ioSrv.get_sock_info();
        NodeViewDetailTree socketIpNode = new NodeViewDetailTree(2);
        NodeViewDetailValue ipValueNode = new NodeViewDetailValue(socket.get_ip());
        this.rsp_main.insertNode(srvNode, socketIpNode, ipValueNode, -1);
        NodeViewDetailTree portNode = new NodeViewDetailTree(3);
        NodeViewDetailValue portValueNode = new NodeViewDetailValue(socket.get_port() + "");
        this.rsp_main.insertNode(srvNode, portNode, portValueNode, -1);
        this.rsp_main.ExpandNode(srvNode);

    }

    private ViewAtomicAppService currentAppService = null;
    private HashMap<String,Set<Integer>> expanMap = new HashMap<String,Set<Integer>>();
    private synchronized void refreshAppService(InterfaceFocus viewFocus, int flag) {
        ViewAtomicAppService appServiceView = (ViewAtomicAppService) viewFocus;
        this.currentAppService = appServiceView;
        ViewAtomicAppService data = (ViewAtomicAppService) viewFocus.getViewData();
        if (data == null || appServiceView == null) {
            this.rsp_main.clearAllNode();
            return;
        }

        struct_app_service_object jobData = data.GetData().getAppServiceData();
        StructHAGroupInfo groupInfo = appServiceView.getGroupInfo();
        int serverID = appServiceView.getCluServerId();

        // Each app service key gets one synchronized set on first visit. That set is kept across
        // later refreshes of the same service.
        if (!expanMap.containsKey(currentAppService.getAppServiceKey())) {
            expanMap.put(currentAppService.getAppServiceKey(), Collections.<Integer>synchronizedSet(new HashSet<Integer>()));
        }

        ClusterHostServer hostServer = RoseSys.getCluHostServer(serverID);
        NodeViewDetailTree tree_node_job = null;
        NodeViewDetailTree tree_node_conn = null;
        NodeViewDetailTree tree_node_ds = null;
        int job_state = viewFocus.getViewState();
        struct_connection_status srcCs = appServiceView.getSourceCnntStatus();

        tree_node_conn = this.findTreeNode(this.root_tree, 15);

        /**
         * 获取数据集的NODE
         */
        tree_node_ds = this.findTreeNode(this.root_tree, 11);

        /**
         * 获取应用服务的NODE
         */
        tree_node_job = this.findTreeNode(this.root_tree, 35);

        boolean isFillConn = false;
        struct_target_connection_status tgtCs = null;
        struct_client_dataset srcDs = null;
        if(srcCs != null){//先放置数据复制信息
            // The connection part is rebuilt only for flags -1, 3 and 2, or when no connection
            // node exists yet. Any other flag leaves it untouched but still counts it as filled.
            if (flag == -1 || flag == 3 || flag == 2 || tree_node_conn == null) {
                // A dataset node is removed before the connection part is rebuilt, so the two are
                // never shown side by side from this path.
                if(tree_node_ds != null){
                    this.rsp_main.removeNode(tree_node_ds);
                    tree_node_ds = null;
                }
                // With an existing connection node and flag 3 or 2, only one side is refreshed.
                // Flag 2 passes just the dataset, with both connection statuses null. Flag 3
                // passes just the target status. Flag -1, or a freshly created node, passes both.
                if (tree_node_conn != null && flag != -1 ){
                    if(flag == 2){
                        srcCs = null;
                        tgtCs = null;
                        srcDs = data.GetData().getDsData();
                    }else{
                        tgtCs = appServiceView.getTargetCnntStatus();
                        srcDs = null;
                    }
                }else{
                    tgtCs = appServiceView.getTargetCnntStatus();
                    srcDs = data.GetData().getDsData();
                }

                // srcCs is non-null when this branch is entered and becomes null only on the flag
                // 2 path. When the connection node is missing, control goes through the else
                // branch at 317, so srcCs is still set when the node is created below and
                // getConnectName is called on it.
                if(srcCs == null && srcDs == null){
                    isFillConn = false;
                }else{
                    if (tree_node_conn == null) {
                        tree_node_conn = new NodeViewDetailTree(15);
                        NodeViewDetailValue list_node_conn = new NodeViewDetailValue(srcCs.getConnectName());
                        // With the global module on, global nodes are cleared before the
                        // connection node is inserted.
                        if(RoseConst.isSupportGlobalModule) {
                            this.removeGlobalNode();
                        }
                        this.rsp_main.insertNode(this.root_tree, tree_node_conn, list_node_conn, -1);
                        this.rsp_main.ExpandNode(this.root_tree);
                    }
                    refreshConnection(tree_node_conn,srcCs, tgtCs, srcDs, job_state, false,hostServer);
                    if(RoseConst.isSupportGlobalModule) {
                        refreshGlobalApp(jobData, serverID);
                    }
                    isFillConn = true;
                }
            } else {
                // Nothing is rebuilt here, but an existing connection section is treated as filled
                // for the dataset-only check at 403.
                isFillConn = true;
            }
        }else{
            // Without a source connection, any connection node left from an earlier refresh is
            // removed.
            if(tree_node_conn != null) {
                this.rsp_main.removeNode(tree_node_conn);
                tree_node_conn = null;
            }

            if(RoseConst.isSupportGlobalModule) {
                refreshGlobalApp(jobData, serverID);
            }
            isFillConn = false;
        }

        // The labelled block lets each missing prerequisite skip only the database-connection
        // section. The job and dataset handling after it still runs.
        dbConn:
        if(appServiceView.getDbSourceCnntStatus() != null) {
            if( flag == -1 || flag == 3 || flag == 2 || tree_node_conn == null){
                IOServer srcSrv = null;
                IOServer tgtSrv = null;
                srcCs = appServiceView.getDbSourceCnntStatus();
                tgtCs = appServiceView.getDbTargetCnntStatus();
                if(srcCs == null || null == hostServer) {
                    break dbConn;
                }
                srcSrv = hostServer.getIoServer();
                if(!RoseSys.isServerReady(srcSrv)) {
                    break dbConn;
                }
                tgtSrv = RoseSys.getIOServerByClusterServerId(appServiceView.getOtherCluServerId());
                if(null == tgtSrv || !tgtSrv.is_online()) {
                    break dbConn;
                }
                struct_app_service_object job = srcSrv.queryJobByGlobalGuid(appServiceView.getGlobalGuid());
                IOServer gSrv = RoseSys.getGlobalActiveServer(job, srcSrv, tgtSrv);
                // When the global active server is one of the two peers, srcSrv is read as the
                // source side. Otherwise srcSrv is expected to hold the target connection, and the
                // source status is taken from the peer named by its source host id.
                if(null != gSrv && (gSrv.equals(srcSrv) || gSrv.equals(tgtSrv))) {
                    srcCs = srcSrv.get_model().get_source_connection(srcCs.getConnectName());
                    if(null == srcCs) {
                        break dbConn;
                    }
                    tgtSrv = RoseSys.getIoServerByHostId(srcCs.getTargetHostID());
                    tgtCs = RoseSys.queryTargetConnectionStatus(srcCs.getConnectName(),tgtSrv,srcSrv.get_host_id());
                    srcDs = srcSrv.get_model().get_source_dataset(srcCs.getConnectName());
                }else{
                    tgtCs = srcSrv.get_model().get_target_connection(srcCs.getConnectName());
                    if(null == tgtCs) {
                        break dbConn;
                    }
                    tgtSrv = RoseSys.getIoServerByHostId(tgtCs.getSourceHostID());
                    srcCs = RoseSys.querySrcStatus(tgtCs.getConnectionName(), tgtSrv.get_model().get_connection_list());
                    srcDs = srcSrv.get_model().get_source_dataset(tgtCs.getConnectionName());
                }
                tree_node_conn = this.findTreeNode(this.root_tree, 121);
                if (tree_node_conn == null) {
                    // Whichever status survived the lookup supplies the label, preferring the
                    // source connection name.
                    String connName = null != srcCs ? srcCs.getConnectName() : tgtCs.getConnectionName();
                    tree_node_conn = new NodeViewDetailTree(121);
                    NodeViewDetailValue  list_node_conn = new NodeViewDetailValue(connName);
                    this.rsp_main.insertNode(this.root_tree, tree_node_conn, list_node_conn, -1);
                    this.rsp_main.ExpandNode(this.root_tree);
                }
                this.refreshConnection(tree_node_conn, srcCs, tgtCs,srcDs,job_state,false,hostServer);
            }
        }
        // A dataset-only service whose connection section was filled shows only that section, so
        // stale job and dataset nodes are dropped.
        if(isFillConn && data.isOnlyDataset()) {
            if(tree_node_job != null) {
                this.rsp_main.removeNode(tree_node_job);
                tree_node_job = null;
            }

            if(tree_node_ds != null) {
                this.rsp_main.removeNode(tree_node_ds);
                tree_node_ds = null;
            }
            this.repaint();
        }else {
            if (!data.isOnlyDataset() ) {
                if(tree_node_ds != null) {
                    this.rsp_main.removeNode(tree_node_ds);
                    tree_node_ds = null;
                }

                // The job part is refreshed for flags -1, 1 and 0. Otherwise it is refreshed only
                // when the job node is missing and the resource-manager module is off.
                if (flag == -1 || flag == 1 || flag == 0 || (tree_node_job == null && !RoseConst.SUPPORT_RESMGR_MODULE)) {
                    // In resource mode this returns early. That skips the job node and the repaint
                    // at 457, so it repaints before returning.
                    if(RoseConst.SUPPORT_RESMGR_MODULE && hostServer.isSupportResMode()) {
                        this.refreshResources(this.root_tree, jobData, hostServer);
                        if (RoseConst.isSupportSysersMonitor && null != hostServer) {
                            this.refreshSysResMon(this.root_tree, hostServer,jobData.getName());
                        }
                        if (RoseConst.isSupportGlobalModule) {
                            this.refreshGlobalApp(jobData, serverID);
                        }
                        this.repaint();
                        return;
                    }
                    if (tree_node_job == null) {
                        String appServiceValue = jobData.getName();
                        if (RoseConst.isOemNuctech) {
                            // Under this OEM flag the tree label carries the job name and the
                            // value column carries the server name. Index 0 keeps the job node
                            // above the connection node.
                            tree_node_job = new NodeViewDetailTree(appServiceValue, 35);
                            appServiceValue = hostServer.getServerName();
                        } else {
                            tree_node_job = new NodeViewDetailTree(35);
                        }
                        NodeViewDetailValue list_node_job = new NodeViewDetailValue(appServiceValue);
                        this.rsp_main.insertNode(this.root_tree, tree_node_job, list_node_job, 0);
                        // When a connection section was filled, the root was already expanded
                        // there, so it is expanded here only otherwise.
                        if (!isFillConn) {
                            this.rsp_main.ExpandNode(this.root_tree);
                        }
                    }
                    this.refreshJob(tree_node_job, flag, hostServer, groupInfo, jobData,
                            job_state, appServiceView, appServiceView.getParentView().getParentView()
                                    .getClusterId());
                    if (RoseConst.isOemNuctech && RoseConst.isSupportSysersMonitor && null != hostServer) {
                        this.refreshSysResMon(this.root_tree, hostServer, jobData.getName());
                    }
                    if (RoseConst.isSupportGlobalModule) {
                        this.refreshGlobalApp(jobData, serverID);
                    }
                }
                this.repaint();
            }
        }
    }
    private void removeGlobalNode() {
        NodeViewDetailTree globalNode = this.findTreeNode(this.root_tree, 89);
        if(null != globalNode) {
            this.rsp_main.removeNode(globalNode);
        }
        this.removeGlobalDataNode();
    }
    private void refreshJob(NodeViewDetailTree tree_parent, int changFlag, ClusterHostServer host, StructHAGroupInfo groupInfo,
                            struct_app_service_object jobData, int job_state, ViewAtomicAppService appView,int clusterId) {

        int jobType = jobData.getBase().getType();
        // Jobs of type 10 and the OEM layout get no active-server node.
        if (jobType != 10 && !RoseConst.isOemNuctech ) {
            String name = null == host ? "" : host.getServerName();
            String actSrvName = this.getActiveServer(groupInfo, name, job_state);

            /**
             * Update Active Server
             */
            this.refreshActiveServerNode(tree_parent, actSrvName);
        }

        if (!RoseConst.isOemNuctech) {
            /**
             * 刷新应用节点
             */
            this.refreshJobActiveIP(tree_parent, groupInfo, jobData, appView, clusterId);
            this.refreshAppMain(tree_parent, appView.getJobState());

            if (RoseConst.isSupportShareDisk && !RoseConst.isCenterViewRep) {
                this.refreshShareDisk(tree_parent, appView.getJobState());
            }
            //系统资源监视
            if (RoseConst.isSupportSysersMonitor && null != host) {
                this.refreshSysResMon(tree_parent, host, jobData.getName());
            }
        } else {
            if (!RoseConst.SUPPORT_RESMGR_MODULE) {
                this.refreshArbitralResStatus(tree_parent, groupInfo, jobData, appView,clusterId);
                this.refreshIpResStatus(tree_parent, groupInfo, jobData, appView,clusterId);
                this.refreshVolumeResStatus(tree_parent, groupInfo, jobData, appView,clusterId);
            }
        }
        this.refreshAppendAppList(tree_parent, groupInfo, jobData, appView);
        this.rsp_main.ExpandNode(tree_parent);
    }

    private void refreshActiveServerNode(NodeViewDetailTree parent,String actSrvName) {
        NodeViewDetailTree node1 = null;
        NodeViewDetailValue value = null;
        // A parent without a value node cannot hold the active-server row, so nothing is done.
        if(null == parent.getListNode()) {
            return;
        }

        node1 = this.findTreeNode(parent,38);
        if (node1 == null) {
            node1 = this.insertActiveServerNode(parent, actSrvName);
        }else{
            value = (NodeViewDetailValue)node1.getListNode();
            // The text is replaced only when it differs from the current value.
            if(!value.getText().equals(actSrvName)){
                value.setText(actSrvName);
            }
        }
    }

    private NodeViewDetailTree insertActiveServerNode(NodeViewDetailTree parent,String srvName) {
        NodeViewDetailTree propertyNode = new NodeViewDetailTree(38);
        NodeViewDetailValue valueNode = new NodeViewDetailValue(srvName);
        this.rsp_main.insertNode(parent, propertyNode, valueNode, -1);
        return propertyNode;
    }
}
