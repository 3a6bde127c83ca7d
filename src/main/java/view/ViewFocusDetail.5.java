package view;
import Interface.InterfaceTBMResponser;

import com.rose.swing.RList;
import com.rose.swing.RTree;

import extend.ExpandTreeTrNode;
import extend.PanelScrollExpandTree;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JPanel;

import msg.MsgClient;

import node.NodeViewDetailTree;
import node.NodeViewDetailValue;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_dataset_rule;
import struct.struct_link_info;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysTools;

/**
 * Detail panel that shows one focused item as a tree with a value column. Most refresh helpers
 * either build their rows (isModifyValue false) or rewrite rows already built by fixed child index
 * (isModifyValue true). The insertion order in the build path therefore defines the indices the
 * modify path reads, and the two must change together.
 */
public class ViewFocusDetail extends JPanel implements MsgClient,
	InterfaceTBMResponser {

    /**
     * Stays -1 until a focus is set. A value of 11 forces mirror, target and link nodes to expand
     * even when the global module is supported.
     */
    private int focusType = -1;
    private PanelScrollExpandTree rsp_main = new PanelScrollExpandTree(
	    root_tree, root_list, false, false);
    private RTree tr_left = rsp_main.getTree();
    private RList lt_right = rsp_main.getList();

    /**
     * Fills the mirror row, which must be child 1 of parentNode, with its children in this order:
     * 0 left, 1 left time, 2 verify. When srcCs is null or not the current state, every value
     * shows "NA".
     */
    private void refreshCnnMirrorNode(NodeViewDetailTree parentNode,
	    struct_connection_status srcCs, boolean isModifyValue, int jobState) {
	NodeViewDetailTree mirrorNode = null;
	NodeViewDetailValue listNode = null;
	String s_value = null;
	Color txtColor = null;
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getMirrorState();
	} else {
	    s_value = "NA";
	}
	txtColor = RoseSys.getStateColor(s_value, jobState);
	if (isModifyValue) {
	    mirrorNode = (NodeViewDetailTree) parentNode.getChildAt(1);
	    listNode = (NodeViewDetailValue) mirrorNode.getListNode();
	    listNode.setText(s_value);
	} else {
	    mirrorNode = new NodeViewDetailTree(21);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(parentNode, mirrorNode, listNode, -1);
	}
	listNode.setTxtColor(txtColor);
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = SysTools.stringToMathString(srcCs.getmirrorLeft());
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) mirrorNode
		    .getChildAt(0);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(22);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(mirrorNode, treeNode, listNode, -1);
	    if ((!RoseConst.isSupportGlobalModule)
		    || (focusType == 11)) {
		rsp_main.ExpandNode(mirrorNode);
	    }
	}
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getmirrorLeftTime();
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) mirrorNode
		    .getChildAt(1);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(23);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(mirrorNode, treeNode, listNode, -1);
	}
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getIfVerify();
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) mirrorNode
		    .getChildAt(2);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(24);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(mirrorNode, treeNode, listNode, -1);
	}
    }

    /**
     * Fills the replication row, which must be child 2 of parentNode, with its children in this
     * order: 0 send bytes, 1 queue, 2 mode. The send bytes and queue values go through
     * stringToMathString, but the mode is shown as it is.
     */
    private void refreshCnnRepNode(NodeViewDetailTree parentNode,
	    struct_connection_status srcCs, boolean isModifyValue, int jobState) {
	NodeViewDetailTree repRootNode = null;
	NodeViewDetailValue listNode = null;
	String s_value = null;
	Color txtColor = null;
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getRepState();
	} else {
	    s_value = "NA";
	}
	txtColor = RoseSys.getStateColor(s_value, jobState);
	if (isModifyValue) {
	    repRootNode = (NodeViewDetailTree) parentNode.getChildAt(2);
	    listNode = (NodeViewDetailValue) repRootNode.getListNode();
	    listNode.setText(s_value);
	    // Only the state row is colored. The child rows keep their default color in both paths.
	    listNode.setTxtColor(txtColor);
	} else {
	    repRootNode = new NodeViewDetailTree(25);
	    listNode = new NodeViewDetailValue(s_value);
	    listNode.setTxtColor(txtColor);
	    rsp_main.insertNode(parentNode, repRootNode, listNode, -1);
	}

	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = SysTools.stringToMathString(srcCs.getsendBytes());
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) repRootNode
		    .getChildAt(0);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(26);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(repRootNode, treeNode, listNode, -1);
	    rsp_main.ExpandNode(repRootNode);
	}
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = SysTools.stringToMathString(srcCs.getrepQueue());
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) repRootNode
		    .getChildAt(1);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(27);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(repRootNode, treeNode, listNode, -1);
	}
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    s_value = srcCs.getRepMode();
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) repRootNode
		    .getChildAt(2);
	    treeNode.setValue(s_value);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(28);
	    listNode = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(repRootNode, treeNode, listNode, -1);
	}
    }

    /**
     * Fills the target row, which must be child 3 of parentNode. A null tgtCs is shown as "Absent"
     * rather than "NA". Child 0 is the pagefile row, and child 1 is the optional orphan row
     * handled below.
     */
    private void refreshCnnTargetNode(NodeViewDetailTree parentNode,
	    struct_target_connection_status tgtCs, boolean isModifyValue,
	    int jobState) {
	NodeViewDetailTree tgtnode = null;
	NodeViewDetailValue listNode = null;
	String target_state;
	String target_pagefile;
	String target_orphanTraverseCnt;
	if (tgtCs == null) {
	    target_state = "Absent";
	    target_pagefile = "NA";
	    target_orphanTraverseCnt = "NA";
	} else {
	    target_state = tgtCs.getStatusString();
	    target_pagefile = SysTools
		    .stringToMathString(tgtCs.getPagefileUsed());
	    // The count is an int, so it is turned into a string before formatting.
	    target_orphanTraverseCnt = SysTools.stringToMathString(""
		    + tgtCs.getDelOrphanTraverseFileCnt());
	}
	if (isModifyValue) {
	    tgtnode = (NodeViewDetailTree) parentNode.getChildAt(3);
	    listNode = (NodeViewDetailValue) tgtnode.getListNode();
	    listNode.setText(target_state);
	} else {
	    tgtnode = new NodeViewDetailTree(29);
	    listNode = new NodeViewDetailValue(target_state);
	    rsp_main.insertNode(parentNode, tgtnode, listNode, -1);
	}
	listNode.setTxtColor(RoseSys.getStateColor(target_state, jobState));
	if (isModifyValue) {
	    NodeViewDetailTree treeNode = (NodeViewDetailTree) tgtnode
		    .getChildAt(0);
	    treeNode.setValue(target_pagefile);
	} else {
	    NodeViewDetailTree treeNode = new NodeViewDetailTree(30);
	    listNode = new NodeViewDetailValue(target_pagefile);
	    rsp_main.insertNode(tgtnode, treeNode, listNode, -1);
	    if ((!RoseConst.isSupportGlobalModule)
		    || (focusType == 11)) {
		rsp_main.ExpandNode(tgtnode);
	    }
	}
	// Runs on every refresh, so the orphan row follows the count even when isModifyValue is true.
	refreshCnnOrphanNode(tgtnode, tgtCs, target_orphanTraverseCnt,
		isModifyValue);
    }

    /**
     * The orphan row exists only while the count is non-zero. A null tgtCs or a zero count removes
     * the row if it is there. In modify mode a missing row is not created, so it shows up only
     * after the next build.
     */
    private void refreshCnnOrphanNode(NodeViewDetailTree parentNode,
	    struct_target_connection_status tgtCs,
	    String target_orphanTraverseCnt, boolean isModifyValue) {
	if ((null == tgtCs) || (tgtCs.getDelOrphanTraverseFileCnt() == 0)) {
	    if (parentNode.getChildCount() > 1) {
		rsp_main.removeNode((ExpandTreeTrNode) parentNode.getChildAt(1));
	    }
	    return;
	}
	NodeViewDetailTree tree_node = null;
	NodeViewDetailValue list_node = null;
	if (isModifyValue) {
	    if (parentNode.getChildCount() <= 1)
		return;
	    tree_node = (NodeViewDetailTree) parentNode.getChildAt(1);
	    tree_node.setValue(target_orphanTraverseCnt);
	} else {
	    tree_node = new NodeViewDetailTree(31);
	    list_node = new NodeViewDetailValue(target_orphanTraverseCnt);
	    rsp_main.insertNode(parentNode, tree_node, list_node, -1);
	}
    }

    /**
     * Writes children 1 to 3 of tree_node_2: source IP, target IP and speed. srcCs must not be
     * null. When it is not the current state, the two IP strings are swapped and the speed shows
     * "NA".
     */
    private void refreshConnectionIp(struct_connection_status srcCs,
	    boolean isModifyValue, NodeViewDetailTree tree_node_2) {
	NodeViewDetailTree tree_node = null;
	NodeViewDetailValue list_node = null;
	String s_value;
	if (srcCs.isCurrentState) {
	    s_value = srcCs.getSourceIPString();
	} else {
	    s_value = srcCs.getTargetIPString();
	}
	if (isModifyValue) {
	    tree_node = (NodeViewDetailTree) tree_node_2.getChildAt(1);
	    tree_node.setValue(s_value);
	} else {
	    tree_node = new NodeViewDetailTree(17);
	    list_node = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(tree_node_2, tree_node, list_node, -1);
	}
	if (srcCs.isCurrentState) {
	    s_value = srcCs.getTargetIPString();
	} else {
	    s_value = srcCs.getSourceIPString();
	}
	if (isModifyValue) {
	    tree_node = (NodeViewDetailTree) tree_node_2.getChildAt(2);
	    tree_node.setValue(s_value);
	} else {
	    tree_node = new NodeViewDetailTree(18);
	    list_node = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(tree_node_2, tree_node, list_node, -1);
	}
	if (srcCs.isCurrentState) {
	    s_value = srcCs.getIOSpeedString();
	    // "pause" is a word, not a number, so it is shown as it is instead of going through
	    // stringToMathString.
	    if (!s_value.equalsIgnoreCase("pause")) {
		s_value = SysTools.stringToMathString(s_value);
	    }
	} else {
	    s_value = "NA";
	}
	if (isModifyValue) {
	    tree_node = (NodeViewDetailTree) tree_node_2.getChildAt(3);
	    tree_node.setValue(s_value);
	} else {
	    tree_node = new NodeViewDetailTree(19);
	    list_node = new NodeViewDetailValue(s_value);
	    rsp_main.insertNode(tree_node_2, tree_node, list_node, -1);
	}
    }

    /**
     * A mount point change on either side replaces the connect state text. The target is consulted
     * only when the source reports no change.
     */
    private String getConnectionState(struct_connection_status srcCs,
	    struct_target_connection_status tgtCs) {
	if ((null != srcCs) && (srcCs.isCurrentState)) {
	    boolean isMptChanged = srcCs.isMountpointChanged();
	    if ((!isMptChanged) && (null != tgtCs)) {
		isMptChanged = tgtCs.isMountpointChanged();
	    }
	    return (isMptChanged) ? "Mount point changed"
		    : srcCs.getConnectState();
	} else {
	    return "NA";
	}
    }

    /**
     * The pause check comes first, so a paused connection shows "Pause" whatever its speed string
     * is.
     */
    private String getConnectionSpeed(struct_connection_status cnn) {
	if (null == cnn) {
	    return "NA";
	}
	if (cnn.isTransmitPause()) {
	    return "Pause";
	}
	return SysTools.stringToMathString(cnn.getIOSpeedString());
    }

    /**
     * The build or modify choice is made here from the child count, not passed in by the caller.
     * srcCs must not be null because its mirror state is read unconditionally.
     */
    private void refreshRecoverSnapshotNode(NodeViewDetailTree parent,
	    struct_connection_status srcCs, int jobState) {
	boolean isModifyValue = (parent.getChildCount() > 0);
	String mirrorState = srcCs.getMirrorState();
	Color txtColor = RoseSys.getStateColor(mirrorState, jobState);
	NodeViewDetailTree node1 = null;
	NodeViewDetailValue value = null;
	if (isModifyValue) {
	    node1 = (NodeViewDetailTree) parent.getChildAt(0);
	    value = (NodeViewDetailValue) node1.getListNode();
	    value.setText(mirrorState);
	    value.setTxtColor(txtColor);
	    node1 = (NodeViewDetailTree) parent.getChildAt(1);
	    node1.setValue(srcCs.getTotaleSize());
	    node1 = (NodeViewDetailTree) parent.getChildAt(2);
	    node1.setValue(srcCs.getFinishSize());
	    node1 = (NodeViewDetailTree) parent.getChildAt(3);
	    node1.setValue(srcCs.getTotleFiles());
	    node1 = (NodeViewDetailTree) parent.getChildAt(4);
	    node1.setValue(srcCs.getFinishFiles());
	} else {
	    node1 = new NodeViewDetailTree(21);
	    value = new NodeViewDetailValue(mirrorState);
	    value.setTxtColor(txtColor);
	    rsp_main.insertNode(parent, node1, value, -1);
	    node1 = new NodeViewDetailTree(61);
	    value = new NodeViewDetailValue(srcCs.getsendBytes());
	    rsp_main.insertNode(parent, node1, value, -1);
	    node1 = new NodeViewDetailTree(62);
	    value = new NodeViewDetailValue(srcCs.getrepQueue());
	    rsp_main.insertNode(parent, node1, value, -1);
	    node1 = new NodeViewDetailTree(63);
	    value = new NodeViewDetailValue(srcCs.getTotleFiles());
	    rsp_main.insertNode(parent, node1, value, -1);
	    node1 = new NodeViewDetailTree(64);
	    value = new NodeViewDetailValue(srcCs.getFinishFiles());
	    rsp_main.insertNode(parent, node1, value, -1);
	    rsp_main.ExpandNode(parent);
	}
    }

    /**
     * 刷新源端的规则集信息
     */
    private void refreshSourceDataset(NodeViewDetailTree tree_node_ds,
	    boolean needExpand, struct_client_dataset srcData) {
	NodeViewDetailTree tree_node = null;
	NodeViewDetailValue list_node = null;
	Vector<struct_dataset_rule> list = srcData.getDRVector();
	// This walks backwards because unmatched rows are removed while iterating.
	for (int i = tree_node_ds.getChildCount() - 1; i >= 0; i--) {
	    tree_node = (NodeViewDetailTree) tree_node_ds.getChildAt(i);
	    int rule_type = tree_node.getNodeType();
	    boolean find = false;
	    String rule_string = tree_node.getValue();
	    for (int j = 0; j < list.size(); j++) {
		struct_dataset_rule path = list.elementAt(j);
		if (!(path.isVisiable() && path.isCanMapApp()))
		    continue;
		if (!path.isThis(rule_string))
		    continue;
		// The XOR is true only when the rule kind agrees with the row type: an include rule with a
		// non-33 row, or an exclude rule with a 33 row.
		if (path.isInclude() ^ (rule_type == 33)) {
		    // The match is taken out of the vector returned by getDRVector. This leaves only the
		    // unshown rules for the add loop below.
		    list.remove(j);
		    find = true;
		    break;
		}
	    }
	    if (!find) {
		rsp_main.removeNode(tree_node);
	    }
	}
	if ((list != null) && (list.size() > 0)) {
	    for (int i = 0; i < list.size(); i++) {
		struct_dataset_rule path = list.elementAt(i);
		if ((path == null) || (!path.isVisiable()) || (!path.isCanMapApp()))
		    continue;
		String rule_string = path.getPath();
		if (rule_string == null)
		    continue;
		if (path.isInclude()) {
		    tree_node = new NodeViewDetailTree(32);
		} else {
		    tree_node = new NodeViewDetailTree(33);
		}
		list_node = new NodeViewDetailValue(rule_string);
		rsp_main.insertNode(tree_node_ds, tree_node, list_node, -1);
		if ((i == 0) && (needExpand)) {
		    rsp_main.ExpandNode(tree_node_ds);
		}
	    }
	}
	tr_left.repaint();
	lt_right.repaint();
    }

    /**
     * When the global module is not supported, child 0 is the total speed row and link rows start
     * at index 1. Otherwise every child is a link row. Each link row keeps its link index in
     * appendInt1, and its children are in this order: 0 source IP, 1 target IP, 2 speed.
     */
    private void refreshLinkGroup(NodeViewDetailTree tree_node_link_group,
	    boolean needExpand, struct_connection_status csStatus,
	    boolean bModify, int jobState) {
	NodeViewDetailTree tree_total_speed_node;
	NodeViewDetailTree tree_link_node;
	NodeViewDetailTree tree_node_source_ip;
	NodeViewDetailTree tree_node_target_ip;
	NodeViewDetailTree tree_node_speed;
	NodeViewDetailValue list_node;
	String totalSpeedStr = "";
	String linkState = "";
	Color textColor;
	int nAllLinkCuont = 0;
	int nLinkOkCount = 0;
	// 链路总速度
	if (!RoseConst.isSupportGlobalModule) {
	    totalSpeedStr = getConnectionSpeed(csStatus);
	    if (bModify) {
		tree_total_speed_node = (NodeViewDetailTree) tree_node_link_group
			.getChildAt(0);
		tree_total_speed_node.setValue(totalSpeedStr);
	    } else {
		tree_total_speed_node = new NodeViewDetailTree(19);
		list_node = new NodeViewDetailValue(totalSpeedStr);
		// Inserted at position 0 so that the link rows always follow it.
		rsp_main.insertNode(tree_node_link_group,
			tree_total_speed_node, list_node, 0);
	    }
	}
	if ((null != csStatus) && (csStatus.isCurrentState)) {
	    // 链路组状态
	    ArrayList<struct_link_info> arrayLinkInfo = csStatus
		    .getLinkInfoList().getArrayLink();
	    // This is counted before matched links are removed from the list, so it is the full link
	    // total used for the group state.
	    nAllLinkCuont = arrayLinkInfo.size();

	    // 删除没用的连路
	    int startIdx = 0;
	    if (!RoseConst.isSupportGlobalModule) {
		startIdx = 1;
	    }
	    for (int i = startIdx; i < tree_node_link_group.getChildCount(); i++) {
		boolean bFind = false;
		tree_link_node = (NodeViewDetailTree) tree_node_link_group
			.getChildAt(i);
		for (int j = 0; j < arrayLinkInfo.size(); j++) {
		    struct_link_info linkInfo = arrayLinkInfo.get(j);
		    // A row is tied to a link by its stored index, not by its position.
		    if (linkInfo.getIndex() == tree_link_node.getAppendInt1()) {
			if (linkInfo.isLinkOK()) {
			    nLinkOkCount++;
			}
			// 链路
			linkState = linkInfo.isLinkOK() ? "OK" : "Error";
			tree_link_node.setValue(linkState);
			textColor = RoseSys.getStateColor(linkState, jobState);
			tree_link_node.setValueColor(textColor);

			tree_node_source_ip = (NodeViewDetailTree) tree_link_node
				.getChildAt(0);
			tree_node_source_ip.setValue(linkInfo.getSourceIPStr());
			tree_node_target_ip = (NodeViewDetailTree) tree_link_node
				.getChildAt(1);
			tree_node_target_ip.setValue(linkInfo.getTargetIPStr());
			tree_node_speed = (NodeViewDetailTree) tree_link_node
				.getChildAt(2);
			tree_node_speed.setValue(SysTools
				.stringToMathString("" + linkInfo.getLinkSpeed()));

			// Matched links are dropped, so the next loop adds only links that have no row yet.
			arrayLinkInfo.remove(j);
			bFind = true;
			break;
		    }
		}
		if (!bFind) {
		    // 这行已经不用了
		    rsp_main.removeNode(tree_link_node);
		}

	    }

	    // 添加新增的链路
	    for (int i = 0; i < arrayLinkInfo.size(); i++) {
		struct_link_info linkInfo = arrayLinkInfo.get(i);
		if (linkInfo.isLinkOK()) {
		    nLinkOkCount++;
		}
		// 链路
		linkState = linkInfo.isLinkOK() ? "OK" : "Error";
		textColor = RoseSys.getStateColor(linkState, jobState);
		tree_link_node = new NodeViewDetailTree(88);
		tree_link_node.setAppendInt1(linkInfo.getIndex());
		list_node = new NodeViewDetailValue(linkState);
		list_node.setTxtColor(textColor);
		rsp_main.insertNode(tree_node_link_group, tree_link_node,
			list_node, -1);

		tree_node_source_ip = new NodeViewDetailTree(17);
		list_node = new NodeViewDetailValue(linkInfo.getSourceIPStr());
		rsp_main.insertNode(tree_link_node, tree_node_source_ip,
			list_node, -1);

		tree_node_target_ip = new NodeViewDetailTree(18);
		list_node = new NodeViewDetailValue(linkInfo.getTargetIPStr());
		rsp_main.insertNode(tree_link_node, tree_node_target_ip,
			list_node, -1);

		tree_node_speed = new NodeViewDetailTree(19);
		list_node = new NodeViewDetailValue(SysTools
			.stringToMathString("" + linkInfo.getLinkSpeed()));
		rsp_main.insertNode(tree_link_node, tree_node_speed, list_node,
			-1);

		if (focusType == 11) {
		    rsp_main.ExpandNode(tree_link_node);
		}
	    }

	    // 链路组
	    if (nLinkOkCount == 0) {
		linkState = "Error";
	    } else if (nLinkOkCount < nAllLinkCuont) {
		linkState = "Part OK";
	    } else {
		linkState = "OK";
	    }

	    // 设置链路状态
	    tree_node_link_group.setValue(linkState);
	    textColor = RoseSys.getStateColor(linkState, jobState);
	    tree_node_link_group.setValueColor(textColor);
	    
	    if (needExpand || (focusType == 11)) {
		rsp_main.ExpandNode(tree_node_link_group);
	    }

	    tr_left.repaint();
	    lt_right.repaint();
	} else {
	    // 当作只有通道信息
	    for (int i = tree_node_link_group.getChildCount() - 1; i > 0; i--) {
		tree_link_node = (NodeViewDetailTree) tree_node_link_group
			.getChildAt(i);
		rsp_main.removeNode(tree_link_node);
	    }
	    tree_node_link_group.setValue("NA");
	    textColor = RoseSys.getStateColor("NA", jobState);
	    tree_node_link_group.setValueColor(textColor);
	}
    }

}
