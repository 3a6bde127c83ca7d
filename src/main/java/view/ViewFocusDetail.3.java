package view;
import Interface.InterfaceTBMResponser;
import extend.PanelScrollExpandTree;
import gui.GuiImages;
import java.awt.Color;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import msg.MsgClient;

import node.NodeViewDetailTree;
import node.NodeViewDetailValue;
import rose.ResManager;
import rose.base.InterfaceResourceDetail;
import rose.base.ResHost;
import rose.res.struct.StructResBaseInfo;
import rose.res.struct.StructRsbGUID;
import rose.res.sys.ResOperate;
import rose.res.util.ResObject;

import server.ClusterHostManager;
import server.ClusterHostServer;
import server.IOServer;
import server.ResIOServer;
import server.ResourceManager;
import struct.StructHAGroupInfo;
import struct.StructResArbitral;
import struct.StructResIp;
import struct.struct_app_service_object;
import struct.struct_res_disk;
import struct.struct_res_disk_data;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseString;
import util.RoseTools;

/**
 * Detail panel whose tree in rsp_main is kept in step with cluster status. Each refresh method
 * finds its node by id and then creates, updates or removes that node instead of rebuilding the
 * tree.
 */
public class ViewFocusDetail extends JPanel implements MsgClient, InterfaceTBMResponser {
    private PanelScrollExpandTree rsp_main = new PanelScrollExpandTree(root_tree, root_list, false, false);
    private ClusterHostServer focusServer;
    private ViewAtomicAppService currentAppService = null;
    private boolean isNeedReorder = false;
    /**
     * App service key mapped to the indexes of NT groups flagged as expanded, read when NT groups
     * are rebuilt.
     */
    private HashMap<String, Set<Integer>> expanMap = new HashMap<>();

    private void refreshJobActiveIP(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appServiceView, int clusterId) {
        // No node is added under a parent that has no value node; the same guard opens each
        // refresh method.
        if (null == tree_parent.getListNode()) { return; }
        StructResIp actIp = jobData.getIp();
        int actIpCount = actIp.getActiveIpCount();
        NodeViewDetailTree propertyNode = findTreeNode(tree_parent, 41);
        if (null == propertyNode) {
            // A missing node with no active IPs stays missing; an existing one is removed below
            // once the count drops to 0.
            if (0 == actIpCount) { return; }
            propertyNode = new NodeViewDetailTree(41);
            String value = getActIpString(actIp);
            rsp_main.insertNode(tree_parent, propertyNode, new NodeViewDetailValue(value), -1);
        }
        else {
            if (0 == actIpCount) {
                rsp_main.removeNode(propertyNode);
                return;
            }

            String oldValue = propertyNode.getValue();
            String newValue = getActIpString(actIp);
            if (!RoseString.isEqual(oldValue, newValue)) {
                propertyNode.setValue(newValue);
            }
        }
    }

    private String getActIpString(StructResIp actIp) {
        int actIpCount = actIp.getActiveIpCount();
        // Index 0 is read unconditionally, so at least one active IP is required. Both callers
        // return before calling when the count is 0. Example result: "ip1;ip2".
        String actIpStr = actIp.getActiveIpString(0);
        for (int index=1; index<actIpCount; index++) {
            actIpStr += ";" + actIp.getActiveIpString(index);
        }
        return actIpStr;
    }

    private String getIpResStatusString(StructResIp actIp, String state) {
        int ipCount = actIp.getActiveIpCount();
        // Example: state "OK" with two IPs gives "OK(ip1;ip2)".
        String actIpStr = state+"(" + actIp.getActiveIpString(0);
        for (int index=1; index<ipCount; index++) {
            actIpStr += ";" + actIp.getActiveIpString(index);
        }
        actIpStr += ")";
        return actIpStr;
    }

    private String getVolumeResStatusString(struct_res_disk resDisks, String state) {
        Vector<struct_res_disk_data> disks = resDisks.getDiskList();
        // Each mount point is preceded by a space, e.g. "OK( /data /logs)". An empty list would
        // give "OK()", but callers skip that case.
        String volumeStr = state+"(";
        for(int index=0; index<disks.size(); index++) {
            volumeStr += " " + disks.get(index).getMountPoint();
        }
        volumeStr += ")";
        return volumeStr;
    }

    private void refreshAppMain(NodeViewDetailTree tree_parent, ViewJobState jobState) {
        if (null == tree_parent.getListNode()) { return; }
        NodeViewDetailTree appMainNode = findTreeNode(tree_parent, 90);
        Color txtColor = null;
        String value;
        // The error check comes first so it wins over any job state. Offline keeps a null colour,
        // while OK is green.
        if (jobState.isJobMainError()) {
            value = "Error";
            txtColor = Color.RED;
        }
        else {
            int state = jobState.getJobState();
            if ((54 == state) || (55 == state)) {
                value = "Offline";
            }
            else {
                value = "OK";
                txtColor = Color.GREEN;
            }
        }

        if (null == appMainNode) {
            appMainNode = new NodeViewDetailTree(90);
            NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
            valueNode.setTxtColor(txtColor);
            rsp_main.insertNode(tree_parent, appMainNode, valueNode, -1);
        }
        else {
            updateAppMain(appMainNode, value, txtColor);
        }
    }

    private void refreshIpResStatus(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appServiceView, int clusterId) {
        if (null == tree_parent.getListNode()) { return; }

        focusServer = getFocusServer();
        if (null == focusServer) { return; }
        struct_status_info status = focusServer.getIoServer().get_model().get_ha_status_info();
        if (null == status) { return; }
        int jobState = status.getAppServiceState(jobData.getName());
        boolean isOnline = RoseSys.isBringInJob(jobState);
        boolean isError = status.isJobIpResError(status.getJobIndex(jobData.getName()));

        StructResIp actIp = jobData.getIp();
        int actIpCount = actIp.getActiveIpCount();
        NodeViewDetailTree propertyNode = findTreeNode(tree_parent, 100);
        if (null == propertyNode) {
            if (0 == actIpCount) { return; }
            propertyNode = new NodeViewDetailTree(100);
            String state = isError ? "Error" : "OK";
            // Offline overrides both OK and Error, and its colour is black instead of green or
            // red.
            state = isOnline ? state : "Offline";
            String value = getIpResStatusString(actIp, state);
            Color color = isError ? Color.RED : Color.GREEN;
            color = isOnline ? color : Color.BLACK;
            NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
            valueNode.setTxtColor(color);
            // Set on every new status node or NT group insertion.
            isNeedReorder = true;
            rsp_main.insertNode(tree_parent, propertyNode, valueNode, -1);
        }
        else {
            if (0 == actIpCount) {
                rsp_main.removeNode(propertyNode);
                return;
            }

            String oldValue = propertyNode.getValue();
            String state = isError ? "Error" : "OK";
            state = isOnline ? state : "Offline";
            String newValue = getIpResStatusString(actIp, state);
            // The node is rewritten only when the text changes. The colour is derived from the
            // same two flags that shape the text.
            if (!RoseString.isEqual(oldValue, newValue)) {
                Color color = isError ? Color.RED : Color.GREEN;
                color = isOnline ? color : Color.BLACK;
                NodeViewDetailValue valueNode = (NodeViewDetailValue)propertyNode.getListNode();
                valueNode.setText(newValue);
                valueNode.setTxtColor(color);
                propertyNode.setListNode(valueNode);
            }
        }
    }

    private void refreshArbitralResStatus(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appServiceView, int clusterId) {
        if (null == tree_parent.getListNode()) { return; }

        focusServer = getFocusServer();
        if (null == focusServer) { return; }
        struct_status_info status = focusServer.getIoServer().get_model().get_ha_status_info();
        if (null == status) { return; }
        int jobState = status.getAppServiceState(jobData.getName());
        boolean isOnline = RoseSys.isBringInJob(jobState);
        boolean isError = status.isJobAbtResError(status.getJobIndex(jobData.getName()));

        StructResArbitral abtRes = jobData.getArbitral();
        int abtCount = abtRes.getGroupCount();
        NodeViewDetailTree propertyNode = findTreeNode(tree_parent, 101);
        if (null == propertyNode) {
            if (0 == abtCount) { return; }
            propertyNode = new NodeViewDetailTree(101);
            String state = isError ? "Error" : "OK";
            state = isOnline ? state : "Offline";
            Color color = isError ? Color.RED : Color.GREEN;
            color = isOnline ? color : Color.BLACK;
            NodeViewDetailValue valueNode = new NodeViewDetailValue(state);
            valueNode.setTxtColor(color);
            isNeedReorder = true;
            rsp_main.insertNode(tree_parent, propertyNode, valueNode, -1);
        }
        else {
            if (0 == abtCount) {
                rsp_main.removeNode(propertyNode);
                return;
            }

            String oldValue = propertyNode.getValue();
            // The arbitral value is only the state word, with no member list.
            String newValue = isError ? "Error" : "OK";
            newValue = isOnline ? newValue : "Offline";
            if (!RoseString.isEqual(oldValue, newValue)) {
                Color color = isError ? Color.RED : Color.GREEN;
                color = isOnline ? color : Color.BLACK;
                NodeViewDetailValue valueNode = (NodeViewDetailValue)propertyNode.getListNode();
                valueNode.setText(newValue);
                valueNode.setTxtColor(color);
                propertyNode.setListNode(valueNode);
            }
        }
    }

    private void refreshVolumeResStatus(NodeViewDetailTree tree_parent, StructHAGroupInfo groupInfo, struct_app_service_object jobData, ViewAtomicAppService appServiceView, int clusterId) {
        if (null == tree_parent.getListNode()) { return; }

        focusServer = getFocusServer();
        if (null == focusServer) { return; }
        struct_status_info status = focusServer.getIoServer().get_model().get_ha_status_info();
        if (null == status) { return; }
        int jobState = status.getAppServiceState(jobData.getName());
        boolean isOnline = RoseSys.isBringInJob(jobState);
        // Any nonzero volume error count for the job counts as an error.
        boolean isError = 0 != status.getJobVolumeError(jobData.getName());

        struct_res_disk resVolume = jobData.getDiskRes();
        int volumeCount = resVolume.getDiskCount();
        NodeViewDetailTree propertyNode = findTreeNode(tree_parent, 102);
        if (null == propertyNode) {
            if (0 == volumeCount) { return; }
            propertyNode = new NodeViewDetailTree(102);
            String state = isError ? "Error" : "OK";
            state = isOnline ? state : "Offline";
            String value = getVolumeResStatusString(resVolume, state);
            Color color = isError ? Color.RED : Color.GREEN;
            color = isOnline ? color : Color.BLACK;
            NodeViewDetailValue valueNode = new NodeViewDetailValue(value);
            valueNode.setTxtColor(color);
            isNeedReorder = true;
            rsp_main.insertNode(tree_parent, propertyNode, valueNode, -1);
        }
        else {
            if (0 == volumeCount) {
                rsp_main.removeNode(propertyNode);
                return;
            }

            String oldValue = propertyNode.getValue();
            String state = isError ? "Error" : "OK";
            state = isOnline ? state : "Offline";
            String newValue = getVolumeResStatusString(resVolume, state);
            if (!RoseString.isEqual(oldValue, newValue)) {
                Color color = isError ? Color.RED : Color.GREEN;
                color = isOnline ? color : Color.BLACK;
                NodeViewDetailValue valueNode = (NodeViewDetailValue)propertyNode.getListNode();
                valueNode.setText(newValue);
                valueNode.setTxtColor(color);
                propertyNode.setListNode(valueNode);
            }
        }
    }

    private void refreshDiskGroup(NodeViewDetailTree parent, ClusterHostServer host) {
        if (null == parent.getListNode()) { return; }
        ResHost resHost = getResHostByCluSrv(host);
        if (null == resHost) { return; }
        ClusterHostManager cluster = RoseSys.getClusterHostManagerByCluSrvId(host.getClusterSrvId());
        InterfaceResourceDetail resDetail = ResManager.getDiskGroupDetail(new ResourceManager(cluster), resHost);
        if (null == resDetail) { return; }

        Object resRoot = resDetail.getRoot();
        NodeViewDetailTree diskGrpNode = findTreeNode(parent, 112);
        // A vanished root removes the existing group node rather than leaving stale children.
        if (null == resRoot) {
            if (null != diskGrpNode) { rsp_main.removeNode(diskGrpNode); }
            return;
        }

        if (null == diskGrpNode) {
            diskGrpNode = new NodeViewDetailTree(resDetail.getResName(resRoot), 112);
            diskGrpNode.setCustomIcon(resDetail.getResIcon(resRoot));
            // Inserted with an empty value. Its children are filled by refreshTreeNode on this and
            // every later refresh.
            rsp_main.insertNode(parent, diskGrpNode, new NodeViewDetailValue(""), -1);
        }
        refreshTreeNode(diskGrpNode, resDetail, resRoot);
    }

    private void refreshNicGroup(NodeViewDetailTree parent, ClusterHostServer host) {
        if (null == parent.getListNode()) { return; }
        ResHost resHost = getResHostByCluSrv(host);
        if (null == resHost) { return; }
        ClusterHostManager cluster = RoseSys.getClusterHostManagerByCluSrvId(host.getClusterSrvId());
        InterfaceResourceDetail resDetail = ResManager.getNicGroupDetail(new ResourceManager(cluster), resHost);
        if (null == resDetail) { return; }

        Object resRoot = resDetail.getRoot();
        NodeViewDetailTree nicGrpNode = findTreeNode(parent, 111);
        // A vanished root removes the existing group node rather than leaving stale children.
        if (null == resRoot) {
            if (null != nicGrpNode) { rsp_main.removeNode(nicGrpNode); }
            return;
        }

        if (null == nicGrpNode) {
            nicGrpNode = new NodeViewDetailTree(resDetail.getResName(resRoot), 111);
            nicGrpNode.setCustomIcon(resDetail.getResIcon(resRoot));
            rsp_main.insertNode(parent, nicGrpNode, new NodeViewDetailValue(""), -1);
        }
        refreshTreeNode(nicGrpNode, resDetail, resRoot);
    }

    private void refreshResources(NodeViewDetailTree tree_parent, struct_app_service_object jobData, ClusterHostServer host) {
        if (null == jobData) { return; }
        if (null == tree_parent.getListNode()) { return; }
        ResHost resHost = getResHostByCluSrv(host);
        if (null == resHost) { return; }
        StructRsbGUID resGuid = RoseTools.convert2ResStructGuid(jobData.getBase().getResGuid());
        InterfaceResourceDetail resDetail = ResManager.getResourceDetail(jobData.getBase().getName(), resGuid, resHost);
        if (null == resDetail) { return; }

        Object resRoot = resDetail.getRoot();
        NodeViewDetailTree resGrpNode = findTreeNode(tree_parent, 113);
        if (null == resGrpNode) {
            String jobName = jobData.getName();
            resGrpNode = new NodeViewDetailTree(jobName, 113);
            struct_status_info info = host.getHaStatusInfo();
            // Missing status info is treated as not updating. In that case the value shows the
            // server name in the default colour.
            boolean isJobUpdating = ((null == info) ? false : info.isJobResUpdating(jobName));
            String value;
            Color valueColor;
            if (isJobUpdating) {
                value = "App Updating";
                valueColor = RoseConst.COLOR_DARK_YELLOW;
            }
            else {
                value = host.getServerName();
                valueColor = null;
            }
            // Inserted at position 0 so the resource group comes before sibling nodes added with
            // -1.
            rsp_main.insertNode(tree_parent, resGrpNode, new NodeViewDetailValue(value, valueColor), 0);
        }
        // The group node is created even with no resource root, and is then kept but emptied.
        if (null == resRoot) {
            rsp_main.removeAllChild(resGrpNode);
            return;
        }
        refreshResTreeNode(resGrpNode, resDetail, resRoot);
        // Expanded on every refresh, not only when first created.
        rsp_main.ExpandNode(resGrpNode);
    }

    /**
     * A host without an IO server yields null, and every caller stops there.
     */
    private ResIOServer getResHostByCluSrv(ClusterHostServer host) {
        IOServer ioSrv = host.getIoServer();
        if (null == ioSrv) {
            return null;
        }
        return ioSrv.getResIOSrv();
    }

    /**
     * Keeps treeNode's children in step with the resource children by position, then recurses so
     * the whole subtree matches.
     */
    private void refreshTreeNode(NodeViewDetailTree treeNode, InterfaceResourceDetail resDetail, Object resRoot) {
        int resChildCount = resDetail.getChildCnt(resRoot);
        if (0 == resChildCount) {
            if (!treeNode.isLeaf()) { rsp_main.removeAllChild(treeNode); }
            return;
        }

        int nodeChildCount = treeNode.getChildCount();
        NodeViewDetailTree childNode = null;
        // Surplus nodes are removed from the last index down so the indexes still to be removed
        // stay valid. Example: 5 nodes against 3 resources removes indexes 4 and 3, then updates 0
        // to 2.
        if (nodeChildCount > resChildCount) {
            for (int index = nodeChildCount - 1; index >= resChildCount; index--) {
                childNode = (NodeViewDetailTree) treeNode.getChildAt(index);
                rsp_main.removeNode(childNode);
            }
            nodeChildCount = resChildCount;
        }

        for (int index = 0; index<resChildCount; index++) {
            Object child = resDetail.getChildren(resRoot, index);
            if (index < nodeChildCount) {
                childNode = (NodeViewDetailTree) treeNode.getChildAt(index);
                updateSingleResNode(childNode, resDetail, child);
            }
            else {
                // Positions past the existing nodes are appended as new nodes.
                childNode = addSingleResNode(treeNode, resDetail, child, true);
            }
            refreshTreeNode(childNode, resDetail, child);
        }
    }

    /**
     * Unlike refreshTreeNode, existing children are not matched by position. Every resource child
     * goes through addSingleResNode, possibly under a newly created NT group.
     */
    public void refreshResTreeNode(NodeViewDetailTree treeNode, InterfaceResourceDetail resDetail, Object resRoot) {
        int resChildCount = resDetail.getChildCnt(resRoot);
        if (0 == resChildCount) {
            if (!treeNode.isLeaf()) { rsp_main.removeAllChild(treeNode); }
            return;
        }

        int postNTCnt = 0;
        int ntGrpIndex = 0;                             //每个NT组用序号来区分
        NodeViewDetailTree childNode                = null;
        NodeViewDetailTree parentNode               = null;

        // Children are walked in order. At the start of each run of type-5 resources the run
        // length is measured once, and postNTCnt then counts down through the rest of that run. A
        // run of 5 or more gets its own NT group node; shorter runs go straight under treeNode.
        // Example: five type-5 children followed by one of another type give one group holding the
        // five, with the sixth placed directly under treeNode.
        for (int index = 0; index<resChildCount; index++) {
            Object child = resDetail.getChildren(resRoot, index);

            if (postNTCnt == 0) {
                postNTCnt = getPostNtCnt(resDetail, resRoot, index);
                if (postNTCnt >= 5) {
                    parentNode = addNtGroupNode(treeNode, true, resDetail, resRoot, index);
                    parentNode.setNtGroupIndex(ntGrpIndex);
                    ntGrpIndex ++;
                }
                else {
                    parentNode = treeNode;
                }
                // This reads as (isNTGroup && flag) ? true : false. Because && short-circuits, the
                // expand lookup only runs when the parent is a group. In that case ntGrpIndex - 1
                // is the index of the group created last, which is the current parent.
                childNode = addSingleResNode(parentNode, resDetail, child, parentNode.isNTGroup() && isExistExpandFlag(ntGrpIndex - 1)?true:false);
            }
            else {
               childNode = addSingleResNode(parentNode, resDetail, child, parentNode.isNTGroup() && isExistExpandFlag(ntGrpIndex - 1)?true:false);
            }
            if (postNTCnt > 0) { postNTCnt--; }
        }
    }

    /**
     * expanMap is keyed by the current app service key and holds NT group indexes. The result is
     * false when no app service is current or it has no entry.
     */
    private boolean isExistExpandFlag(int key) {
        if (currentAppService != null) {
            Set<Integer> set = expanMap.get(currentAppService.getAppServiceKey());
            if (set != null) {
                return set.contains(key);
            }
        }
        return false;
    }

    /**
     * Counts type-5 resources from index up to the first resource of another type. Children whose
     * tag is not a StructResBaseInfo are passed over without ending the count. addNtGroupNode
     * instead stops at a child that is not a ResObject.
     */
    private int getPostNtCnt(InterfaceResourceDetail resDetail, Object resRoot, int index) {
        int resCount = resDetail.getChildCnt(resRoot);
        int ntCnt = 0;

        for (int i = index; i < resCount; i++) {
            Object obj = resDetail.getChildren(resRoot, i);
            if (obj instanceof ResObject && ((ResObject)obj).tag_o instanceof StructResBaseInfo) {
                StructResBaseInfo ntRes = (StructResBaseInfo)((ResObject) obj).tag_o;
                if (ntRes.getResourceType() != 5) { break; }
                ntCnt ++;
            }
        }

        return ntCnt;
    }

    /**
     * Counts leaf resources, descending into NT groups so grouped resources count like ungrouped
     * ones. An inner node that is not an NT group adds nothing and only prints a message.
     */
    private int getRealResNodeCount(NodeViewDetailTree treeNode) {
        NodeViewDetailTree childNode        = null;

        if (treeNode.isLeaf()) {
            return 0;
        }

        int realChildCount =  0;

        int nodeChildCount = treeNode.getChildCount();
        for (int i = 0; i < nodeChildCount; i++) {
            childNode = (NodeViewDetailTree) treeNode.getChildAt(i);
            if (!childNode.isNTGroup() && childNode.isLeaf()) { realChildCount ++; }        //表明是叶子节点
            else if (childNode.isNTGroup()) { realChildCount += getRealResNodeCount(childNode); }
            else {
                System.out.println("invalid res node");
            }
        }

        return realChildCount;
    }

    private NodeViewDetailTree addNtGroupNode(NodeViewDetailTree parent, boolean bExpandParent, InterfaceResourceDetail resDetail, Object resRoot, int index) {
        NodeViewDetailTree treeNode = new NodeViewDetailTree("NT", 115);
        int resCount = resDetail.getChildCnt(resRoot);

        int errCnt          = 0,  offlineCnt = 0,   onlineCnt = 0,  abnormalCnt = 0;
        int resState        = 0;
        ImageIcon icon      = null;

        // Tallies the status of each member of the run, stopping at the first child that is not a
        // ResObject or whose type is not 5.
        for (int i = index; i < resCount; i++) {
            Object obj = resDetail.getChildren(resRoot, i);
            if (!(obj instanceof ResObject)) { break; }
            if (((ResObject)obj).tag_o instanceof StructResBaseInfo) {
                StructResBaseInfo ntRes = (StructResBaseInfo)((ResObject) obj).tag_o;
                if (ntRes.getResourceType() != 5) { break; }

                // currentAppService is dereferenced without a check. An NT group can therefore
                // only be built while an app service is current and its IO server is found.
                IOServer ioSrv = RoseSys.getIoServerById(currentAppService.getIOServerID());
                resState = ResOperate.getResStatus(ioSrv.getResIOSrv(), ntRes);
                // The codes fall into the buckets listed here; any code not named counts as
                // offline.
                switch (resState) {
                    case 0:
                    case 1:
                        errCnt ++;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 11:
                    case 12:
                        onlineCnt ++;
                        break;
                    case 10:
                        abnormalCnt ++;
                        break;
                    default:
                        offlineCnt ++;
                        break;
                }
            }
        }

        // Any online member gives an online icon, or a part-online icon when any member is
        // offline. Error ranks above abnormal. With no online member the group shows offline
        // whatever errors it holds. Example: 4 online, 1 offline and 1 error give
        // partonline_error.
        if (onlineCnt > 0) {
            if (offlineCnt > 0) {
                if (errCnt > 0) {
                    icon = GuiImages.icon_view_detail_nt_group_partonline_error;
                }
                else if (abnormalCnt > 0) {
                    icon = GuiImages.icon_view_detail_nt_group_partonline_abnormal;
                }
                else {
                    icon = GuiImages.icon_view_detail_nt_group_partonline;
                }
            }
            else {
                if (errCnt > 0) {
                    icon = GuiImages.icon_view_detail_nt_group_online_error;
                }
                else if (abnormalCnt > 0) {
                    icon = GuiImages.icon_view_detail_nt_group_online_abnormal;
                }
                else {
                    icon = GuiImages.icon_view_detail_nt_group_online;
                }
            }
        }
        else {
            icon = GuiImages.icon_view_detail_nt_group_offline;
        }

        treeNode.setCustomIcon(icon);

        NodeViewDetailValue valueNode = new NodeViewDetailValue("");
        rsp_main.insertNode(parent, treeNode, valueNode, -1);

        if (bExpandParent) {
            rsp_main.ExpandNode(parent);
        }
        isNeedReorder = true;

        return treeNode;
    }
}
