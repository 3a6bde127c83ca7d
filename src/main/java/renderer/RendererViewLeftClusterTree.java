/*
 * Renders each row of a cluster tree as a label holding the node's name and a status icon. The
 * icon is chosen by node type (0 root, 1 group, 2 server, 3 job) and the node's state. Job icons
 * also depend on error flags, write pause, partial resource availability and whether the node's
 * server is the active one. Job nodes in state 56 are kept in willNodeMap, and a 200 ms Swing
 * timer keeps re-rendering the tree while any of them is still visible. The preferred width is
 * recomputed for each row from the text and icon.
 */
package renderer;

import gui.GuiImages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import manager.GlobalManager;

import node.NodeViewLeftClusterTree;

import rose.res.struct.StructResInfo;

import server.IOServer;
import server.IOServerManager;

import struct.StructResBase;
import struct.StructRsbGUID;
import struct.struct_app_service_object;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseTools;

import view.data.GlobalUIDataModel;

public class RendererViewLeftClusterTree extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fallback width used when no font metrics are available and when the superclass reports no
	 * preferred size.
	 */
	private static final int DEFAULT_TEXT_WITH = 50;
	
	/**
	 * Created on the first render of a job in state 56 and tied to the tree passed in that call;
	 * it fires every 200 ms.
	 */
	private Timer timer; // 闪烁
	
	/**
	 * Keyed by the node object itself, so the same node rendered again in state 56 is stored only
	 * once.
	 */
	private HashMap<Object, NodeViewLeftClusterTree> willNodeMap = new HashMap<Object, NodeViewLeftClusterTree>();

	@Override
	public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) 
	{

		// Every value in this tree must be a NodeViewLeftClusterTree, or this cast throws; node
		// types other than 0 to 3 get no icon and no text.
		NodeViewLeftClusterTree node = (NodeViewLeftClusterTree)value;

		Icon icon=null;
		Object realObj=null;
		switch (node.getNodeType()) 
		{
			case 0:
				icon = getRootIcon(node.getState());
				realObj = node.getName();
				break;

			case 1:
				icon = getGroupIcon(node.getState());
				realObj = node.getName();
				break;
				
			case 2:// 设置 是否为虚拟机
			{
				RoseObject srvObj = (RoseObject)node.getUserObject();
				IOServer server = null;
				boolean isVirtual = false;
				// The server is looked up by the id in tag_i; if it is not found, the node is
				// drawn with the non-virtual icon.
				server = IOServerManager.getInstance().findServerByIoId(srvObj.tag_i);
				if(null != server) 
				{
					isVirtual = server.get_model().isVirtualMachine();
				}
				icon = getServerStatusIcon((RoseObject) node.getUserObject(), node.getState(), isVirtual);
				realObj = node.getName();
			}
				break;

			case 3:
				icon = getJobStatusIcon(tree, value, (RoseObject) node.getUserObject());
				realObj = node.getName();
				break;

			default:
				realObj = null;
				icon = null;
				break;
		}

		// While this flag is set, the selection background is replaced on every render.
		if(RoseConst.isOemHIK)
		{
			setBackgroundSelectionColor(new Color(185,198,206));
		}
		
		// The node name is passed instead of the node, so the label shows the name; the default
		// icon the superclass sets here is replaced just below.
		super.getTreeCellRendererComponent(tree, realObj, sel, expanded, leaf, row, hasFocus);

		// 为了动态传递对应的icon，这里在设置完基础信息后，再去设置回调的图标
		setIcon(icon);
		// Rows use the tree's own font, which getTextWidth then measures.
		setFont(tree.getFont());
		
		// 按当前文本和图标重新设置首选尺寸
		setPreferredSize(getPreferredSize());
		
		return this;
	}

	// 根据任务状态获取icon，并判断job应用结点的图片是否需要播放闪烁动画
	private ImageIcon getJobStatusIcon(JTree tree, Object value, RoseObject roseObj) 
	{
		ImageIcon imageIcon = null;
		NodeViewLeftClusterTree node = (NodeViewLeftClusterTree) value;
		
		// The job is in error if list[0] is 0, or if list[0] is not 0 but list[1] exists and is 0.
		// For example, list[0]=1 and list[1]=0 gives an error; list[1] may be null, but list[0]
		// may not.
		boolean isError = (0 == ((Integer) roseObj.list[0]).intValue());
		if(!isError && null != roseObj.list[1])
		{
			isError = (0 == ((Integer)roseObj.list[1]).intValue());
		}

		// The server, write-pause flag, job state and job struct all travel in the RoseObject's
		// generic fields.
		final IOServer ioSrv = (IOServer)roseObj.extend;
		final boolean isWritePause = roseObj.tag_b;
		int jobState = (int)roseObj.tag_l;
		struct_app_service_object job = (struct_app_service_object)roseObj.tag_o;
		
		StructResInfo resInfo = getResInfo(ioSrv, job);
		// Without resource info the older icon set is used, and willNodeMap and the timer are
		// never touched, so a state 56 job gets no blinking here.
		if(null == resInfo)
		{
			return getJobStatusIconBeforeV60(jobState, isError, isWritePause);
		}
		
		final boolean isActive = RoseSys.isActiveJob(jobState);
		int resState = resInfo.getStatus();
		// Partial means not every resource is online: 3 resources with 2 online selects the
		// "partonline" icons.
		boolean isPart = resInfo.getResCount() != resInfo.getOnlineResCnt();
		boolean isSrcActive = isActiveServer(ioSrv, job.getGlobal().getGuid());
		
		// An error flag overrides the resource status, so the error icons below are chosen
		// whatever the resource cache reports.
		if(isError)
		{
			resState = 2;
		}

		// willNodeMap holds the nodes last rendered in job state 56. A node leaves the map when it
		// is rendered again in another state or when it is no longer shown in the tree.
		if(willNodeMap.get(value) != null) 
		{
             // The node stops blinking once it is rendered in any other state.
             if(jobState != 56)
               willNodeMap.remove(value);
         }
         else
         {
             if(jobState == 56)
             {
                 // The timer is built once and then reused; its callback reads willNodeMap and
                 // stops itself once the map is empty.
                 if(timer == null) 
                 {
                	    timer = new Timer(200, new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent event) 
						{
							Iterator<NodeViewLeftClusterTree> it = willNodeMap.values().iterator();
							while(it.hasNext())
							{
								// getPathBounds returns null for a path that is not on screen,
								// such as a child of a collapsed node, so hidden nodes are dropped
								// and no longer keep the timer running.
								if(tree.getPathBounds(new TreePath(it.next().getPath())) == null)
									it.remove();
							}
							// updateUI re-renders every row, which in turn re-runs this method for
							// each blinking node.
							if(willNodeMap.isEmpty())
								timer.stop();
							else
								tree.updateUI();
						}
					});
                 }
                 
                 // The timer is started only when the map goes from empty to holding one node;
                 // nodes added later join a timer that is already running.
                 if(willNodeMap.isEmpty())
                     timer.start();
                 willNodeMap.put(value, node);
             }
         }
         
         // Catches the case where the remove above emptied the map.
         if(timer != null && willNodeMap.isEmpty())
             timer.stop();
		
		// States -1, 55 and 54 return offline icons directly; 57 always uses the standby error
		// icon, whatever the resource status.
		switch (jobState)
		{
		case -1:
			return GuiImages.opt_icon_left_std_app_offline;
		case 55:
			return GuiImages.opt_icon_left_std_app_offline;
		case 54:
			return GuiImages.opt_icon_left_active_app_offline;
		case 57:
			imageIcon = GuiImages.opt_icon_left_std_app_online_error;
			break;
		case 56: 	
			// Active server or not picks the active or standby set of "will" icons; partial
			// availability picks the partonline variant.
			imageIcon = isSrcActive ? (isPart ? GuiImages.opt_icon_left_active_app_partonline_will : GuiImages.opt_icon_left_active_app_online_will) 
									: (isPart ? GuiImages.opt_icon_left_std_active_app_partonline_will : GuiImages.opt_icon_left_std_active_app_online_will);
			   //对于线上将上线的job，需要播放一个闪烁的动画
                if(imageIcon != null)
                {
                    // Each render sets a new observer holding only this node on the icon;
                    // setImageObserver replaces the observer the icon had before.
                    NodeImageObserver imageObserver = new NodeImageObserver(tree);
                    imageObserver.add(node);
                    imageIcon.setImageObserver(imageObserver);
                }
			break;
		default:// 其他情况都暂按线上 作为处理
		{
			// Jobs that count as active pick by whether their server is the active one; the others
			// pick by the write-pause flag.
			if(isActive)
			{
				switch (resState)
				{
				case 2: // error
					imageIcon = isSrcActive ? (isPart ? GuiImages.opt_icon_left_active_app_partonline_error : GuiImages.opt_icon_left_active_app_online_error) 
										: (isPart ? GuiImages.opt_icon_left_std_active_app_partonline_error : GuiImages.opt_icon_left_std_active_app_online_error);
					break;
				case 3: // abnormal
					imageIcon = isSrcActive ? (isPart ? GuiImages.opt_icon_left_active_app_partonline_abnormal : GuiImages.opt_icon_left_active_app_online_abnormal) 
										: (isPart ? GuiImages.opt_icon_left_std_active_app_partonline_abnormal : GuiImages.opt_icon_left_std_active_app_online_abnormal);
					break;
				default: // OK
					imageIcon = isSrcActive ? (isPart ? GuiImages.opt_icon_left_active_app_partonline_ok : GuiImages.opt_icon_left_active_app_online_ok) 
										: (isPart ? GuiImages.opt_icon_left_std_active_app_partonline_ok : GuiImages.opt_icon_left_std_active_app_online_ok);
					break;
				}
			}
			else
			{
				switch (resState)
				{
				case 2: // error
					imageIcon = isWritePause ? (isPart ? GuiImages.opt_icon_left_std_app_partonline_write_pause_error : GuiImages.opt_icon_left_std_app_online_write_pause_error)
										: (isPart ? GuiImages.opt_icon_left_std_app_partonline_error : GuiImages.opt_icon_left_std_app_online_error);
					break;
				case 3: // abnormal
					imageIcon = isWritePause ? (isPart ? GuiImages.opt_icon_left_std_app_partonline_write_pause_abnormal : GuiImages.opt_icon_left_std_app_online_write_pause_abnormal)
										: (isPart ? GuiImages.opt_icon_left_std_app_partonline_abnormal : GuiImages.opt_icon_left_std_app_online_abnormal);
					break;
				default: // OK
					imageIcon = isWritePause ? (isPart ? GuiImages.opt_icon_left_std_app_partonline_write_pause_ok : GuiImages.opt_icon_left_std_app_online_write_pause_ok)
										: (isPart ? GuiImages.opt_icon_left_std_app_partonline_ok : GuiImages.opt_icon_left_std_app_online_ok);
					break;
				}
			}
			break;
		}
		}
		
		return imageIcon;
	}
	
	private StructResInfo getResInfo(IOServer ioSrv, struct_app_service_object job)
	{
		// Resource info exists only when the resource manager module is supported and the server
		// is at least V60; otherwise null sends the caller to the older icon set.
		if(RoseConst.SUPPORT_RESMGR_MODULE && ioSrv.atLeastV60())
		{
			return ioSrv.getResIOSrv().getResourceCache().getResInfo(RoseTools.convert2ResStructGuid(job.getBase().getResGuid()), 12);
		}
		
		return null;
	}

    private ImageIcon getJobStatusIconBeforeV60(int jobState, boolean isErr, boolean isWritePause)
    {
        // Mirrors the newer logic without partial or active-server variants; isErr alone chooses
        // between error and ok.
        switch (jobState)
        {
        case 55:
            return GuiImages.opt_icon_left_std_app_offline;
        case 54:
            return GuiImages.opt_icon_left_active_app_offline;
        case 57:
            return GuiImages.opt_icon_left_std_app_online_error;
        default:// 其他情况都暂按线上 作为处理
        {
            if(RoseSys.isActiveJob(jobState))
            {
                return isErr ? GuiImages.opt_icon_left_active_app_online_error : GuiImages.opt_icon_left_active_app_online_ok;
            }
            else
            {
                if(isWritePause)
                {
                    return isErr ? GuiImages.opt_icon_left_std_app_online_write_pause_error : GuiImages.opt_icon_left_std_app_online_write_pause_ok;
                }
                else
                {
                    return isErr ? GuiImages.opt_icon_left_std_app_online_error : GuiImages.opt_icon_left_std_app_online_ok;
                }
            }
        }
        }
    }
	
	/**
	 * Width is the icon-text gap plus the text width plus the icon width; for example, a gap of 4,
	 * text of 60 and an icon of 16 give 80.
	 */
	public int getTextWidth() 
	{
		int width;
		FontMetrics fm = getFontMetrics(getFont());
		width = getIconTextGap();
	
		if (null != fm)
		{
			width += fm.stringWidth(getText());
		}
		else
		{
			width += DEFAULT_TEXT_WITH;
		}
		
		if (null != getIcon())
		{
			width += getIcon().getIconWidth();
		}
		
		return width;	
	}
	
	@Override
	public Dimension getPreferredSize() 
	{
		// The superclass height is kept and only the width is replaced by getTextWidth plus 4, so
		// the 80 above becomes 84.
		Dimension retDimension = super.getPreferredSize();
		
		if (null != retDimension)
		{
			int tWidth = getTextWidth();
			retDimension.width =  tWidth + 4;			
		}
		else
		{
			retDimension = new Dimension();
			retDimension.width = DEFAULT_TEXT_WITH ;
		}
		
		return retDimension;
	}

	// 根据任务状态获取icon
	private ImageIcon getJobStatusIconBackup(RoseObject roseObj) 
	{
		// The lower of the two status values wins: 3 and 1 give 1, which ImageHolder maps to an
		// error icon.
		int state = (Integer) roseObj.list[0];
		if (null != roseObj.list[1])
			state = Math.min(state, ((Integer) roseObj.list[1]).intValue());

		final int jobState = (int) roseObj.tag_l;
		final boolean isActive = RoseSys.isActiveJob(jobState);
		final boolean isOnline = RoseSys.isBringInJob(jobState);
		
		// Remote-data jobs use icons from the data directory; all other jobs use those from the
		// app directory.
		if (isRemoteDataMode(roseObj)) {
			return RemoteDataModeImageHolder.getIcon(isActive, isOnline, state);
		} else {
			return AppModeImageHolder.getIcon(isActive, isOnline, state);
		}
	}

	private boolean isRemoteDataMode(RoseObject roseObj) {
		
		// A tag_o that is not a job struct, null included, counts as app mode.
		if (roseObj.tag_o instanceof struct_app_service_object) {
			
			struct_app_service_object job = (struct_app_service_object) roseObj.tag_o;
			return job.getBase().GetJobMode() == StructResBase.JobMode.MODE_REMOTE_DATA  ;
		}
		
		return false;
	}
	
	/**
	 * The icons load when this holder class is first used, not when the renderer is built.
	 */
	private static class AppModeImageHolder {
		static final String ICONS_DIR = "images/optimizeIcon/view_left/job/app/";
		static final ImageHolder ICON_HOLDER = new ImageHolder(ICONS_DIR);
		
		static ImageIcon getIcon(boolean isActive, boolean isOnline, int state) {
			return ICON_HOLDER.getIcon(isActive, isOnline, state);
		}
	}
	
	private static class RemoteDataModeImageHolder {
		static final String ICONS_DIR = "images/optimizeIcon/view_left/job/data/";
		static final ImageHolder ICON_HOLDER = new ImageHolder(ICONS_DIR);
		
		static ImageIcon getIcon(boolean isActive, boolean isOnline, int state) {
			return ICON_HOLDER.getIcon(isActive, isOnline, state);
		}
	}
	
	/**
	 * Each constant maps to a file name that ImageHolder joins with a directory.
	 */
	private enum IconName {
		ACT_ONLINE_OK("active_bringin_ok.png"),
		
		ACT_ONLINE_WARNING("active_bringin_warning.png"),
		
		ACT_ONLINE_ERR("active_bringin_error.png"),
		
		ACT_OFFLINE("active_bringout.png"),
		
		STD_ONLINE_OK("standby_bringin_ok.png"),
		
		STD_ONLINE_WARNING("standby_bringin_warning.png"),
		
		STD_ONLINE_ERR("standby_bringin_error.png"),
		
		STD_OFFLINE("standby_bringout.png"),
		;
		
		private String iconName;
		
		IconName(String name) {
			this.iconName = name;
		}
	}
	
	/**
	 * All eight icons are loaded up front, so getIcon only looks them up in the map.
	 */
	private static class ImageHolder
	{
		private HashMap<IconName, ImageIcon> iconMap;
		
		ImageHolder(String iconsDir)
		{
			iconMap = new HashMap<IconName, ImageIcon>();
			
			for (IconName elem : IconName.values()) {
				ImageIcon icon = GuiImages.loadImageIcon(iconsDir + elem.iconName);
				iconMap.put(elem, icon);
			}
		}
		
		ImageIcon getIcon(boolean isActive, boolean isOnline, int state)
		{
			IconName key = null;
			
			// Offline jobs ignore state; for online jobs, state 0 or 1 means error, 2 means
			// warning, and anything higher means ok.
			if (!isOnline) {
				key = isActive ? IconName.ACT_OFFLINE : IconName.STD_OFFLINE;
			} else {
				switch (state) {
				
				case 0:
				case 1:
					key = isActive ? IconName.ACT_ONLINE_ERR : IconName.STD_ONLINE_ERR;
					break;
					
				case 2:
					key = isActive ? IconName.ACT_ONLINE_WARNING : IconName.STD_ONLINE_WARNING; 
					break;
					
				default:
					key = isActive ? IconName.ACT_ONLINE_OK : IconName.STD_ONLINE_OK;
					break;
				}
			}
			
			return iconMap.get(key);
		}
	}

    /**
     * States 0 and 1 show error, 2 warning, 5 normal; 3, 4 and any other value show unknown.
     */
    private ImageIcon getRootIcon(int state) {
		switch (state) {
		case 0:
		case 1:
			return GuiImages.root_error;
		case 2:
			return GuiImages.root_warn;
		case 3:
		case 4:
			return GuiImages.root_unknown;
		case 5:
			return GuiImages.root_normal;
		default:
			return GuiImages.root_unknown;
		}
	}

	/**
	 * Uses the same state mapping as getRootIcon, with group icons.
	 */
	private ImageIcon getGroupIcon(int state) {
		switch (state) {
		case 0:
		case 1:
			return GuiImages.grp_error;
		case 2:
			return GuiImages.grp_warn;
		case 3:
		case 4:
			return GuiImages.grp_unknown;
		case 5:
			return GuiImages.grp_normal;
		default:
			return GuiImages.grp_unknown;
		}
	}

	private ImageIcon getServerStatusIcon(RoseObject roseObj, int state, boolean isVirtualMachine) 
	{
		// Servers holding isolated groups use the "unusual" icon variants in every state except 3
		// and unknown values.
		final boolean containsIsolatedGrps = ((IOServer)roseObj.extend).containsIsolatedGroups();
		
		switch (state) 
		{
		case 0:
		case 1:
			if (containsIsolatedGrps)
			{
				return isVirtualMachine ? GuiImages.virtual_unusual_srv_error : GuiImages.unusual_srv_error;
			}
			else
			{
				return isVirtualMachine ? GuiImages.virtual_srv_error : GuiImages.srv_error;
			}

		case 2:
			if (containsIsolatedGrps)
			{
				return isVirtualMachine ? GuiImages.virtual_unusual_srv_warn : GuiImages.unusual_srv_warn;
			}
			else
			{
				return isVirtualMachine ? GuiImages.virtual_srv_warn : GuiImages.srv_warn;
			}

		case 3:
			return isVirtualMachine ? GuiImages.virtual_srv_unknown : GuiImages.srv_unknown;

		case 4:
			if (containsIsolatedGrps)
			{
				return isVirtualMachine ? GuiImages.virtual_unusual_srv_unknown_unlogin : GuiImages.unusual_srv_unknown_unlogin;
			}
			else
			{
				return isVirtualMachine ? GuiImages.virtual_srv_unknown_unlogin : GuiImages.srv_unknown_unlogin;
			}
			
		case 5:
			if (containsIsolatedGrps)
			{
				return isVirtualMachine ? GuiImages.virtual_unusual_srv_normal : GuiImages.unusual_srv_normal;
			}
			else
			{
				return isVirtualMachine ? GuiImages.virtual_srv_normal : GuiImages.srv_normal;
			}
			
		default:
			return isVirtualMachine ? GuiImages.virtual_srv_unknown : GuiImages.srv_unknown;
		}
	}
	
	/**
	 * Returns false when the server, the GUID or the view data model for that GUID is missing;
	 * otherwise it compares server names.
	 */
	protected boolean isActiveServer(IOServer srv, StructRsbGUID guid){
		if(null == srv) return false;
		if(null == guid) return false;
		GlobalUIDataModel gdata = GlobalManager.getInstance().getGlobalViewDataModel(guid);
		if(null == gdata) return false;
		return srv.getServerName().equals (gdata.getActiveServerName());
	}
	
	/////// 应用监视也需要播放动画
    class NodeImageObserver implements ImageObserver {
        JTree tree;

        DefaultTreeModel model;

        /**
         * The nodes whose on-screen rows are repainted when the image changes; add keeps it free
         * of duplicates.
         */
        Vector nodes;

        public NodeImageObserver(JTree tree) {
            nodes = new Vector();
            this.tree = tree;
            model = (DefaultTreeModel)tree.getModel();
        }

        /**
         * Duplicates are detected with equals, so adding the same node twice leaves one entry.
         */
        public void add(DefaultMutableTreeNode node) {
            for(int i = 0; i < nodes.size(); i++) {
                DefaultMutableTreeNode temp = (DefaultMutableTreeNode)nodes.get(i);
                if(temp.equals(node)) return;
            }

            nodes.add(node);
        }

        /**
         * Uses the given vector directly, so nodes the caller adds to it later are repainted too.
         */
        NodeImageObserver(JTree tree, Vector nodes) {
            this.tree = tree;
            model = (DefaultTreeModel)tree.getModel();
            this.nodes = nodes;
        }

        @Override
        public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
            // 0x30 is FRAMEBITS or ALLBITS: on a new frame, only the rows of tracked nodes that
            // are on screen are repainted, not the whole tree.
            if((flags & 0x30) != 0) {
                for(int i = 0; i < nodes.size(); i++) {
                    TreeNode node = (TreeNode)nodes.get(i);
                    TreePath path = new TreePath(model.getPathToRoot(node));
                    Rectangle rect = tree.getPathBounds(path);
                    if(rect != null) {
                        tree.repaint(rect);
                    }
                }
            }
            // 0xa0 is ALLBITS or ABORT; returning false after either tells the image to send no
            // more updates.
            return (flags & 0xa0) == 0;
        }
    }
}
