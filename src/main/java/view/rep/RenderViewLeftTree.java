/*
 * Renders cluster-tree nodes by keeping the default label and swapping in a status icon. The root
 * node always shows the normal root image. A server node's icon combines two steps:
 * getDRRepServerStataus reduces the server's login state and replication connections to a code,
 * and getServerStatusIcon picks the image from that code, the virtual-machine flag and whether the
 * server has isolated groups.
 */
package view.rep;

import gui.GuiImages;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import node.NodeViewLeftClusterTree;

import server.IOServer;
import server.IOServerManager;

import struct.struct_connection_status;
import struct.struct_target_connection_status;

import util.RoseObject;

public class RenderViewLeftTree extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = -3343249919026059680L;

	@Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus)
    {
        Icon icon = null;
        int status = 0;
        RoseObject obj = null;
        
        // Assumes every tree value is a NodeViewLeftClusterTree; node types other than 0 and 2 end
        // up with no icon.
        NodeViewLeftClusterTree node = (NodeViewLeftClusterTree) value;
        
        switch (node.getNodeType()) 
        { 
        	// 根节点
        	case 0:
        		icon = getRootIcon(5);
        		break;
        	// 服务器节点
        	case 2:
        		obj = (RoseObject)node.getUserObject();
        		IOServer server = null;
        		boolean isVirtual = false;
				
				// If no server matches the node's tag_i, status stays 0 and isVirtual stays false,
				// which yields the physical error icon.
				server = IOServerManager.getInstance().findServerByIoId(obj.tag_i);
				
				if(null!=server)
				{
					isVirtual = server.get_model().isVirtualMachine();
					status = getDRRepServerStataus(server);
				}
				
				icon = getServerStatusIcon((RoseObject)node.getUserObject(),status,isVirtual);
        		break;
        	default:
        		break;
        } 

        // The default renderer runs first so its label and colors apply; setIcon then replaces
        // whatever icon it chose.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                row, hasFocus);
        setIcon(icon);

        return this;
    }

	/**
	 * Maps a status code to a root image: 0 and 1 give error, 2 gives warning, 5 gives normal, and
	 * 3, 4 or any other code give unknown.
	 */
	private ImageIcon getRootIcon(int state)
	{
		switch (state) 
		{ 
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
	
	private ImageIcon getServerStatusIcon(RoseObject roseObj,int state,boolean isVirtualMachine)
	{
		// Expects the node's extend to hold the IOServer. Servers with isolated groups get the
		// unusual image variants, except for code 3 and unmatched codes.
		boolean containsIsolatedGrps = ((IOServer)roseObj.extend).containsIsolatedGroups();
		switch (state) 
		{ 
			case 0:
			case 1:
			{
				if(containsIsolatedGrps)
				{
					return isVirtualMachine ? GuiImages.virtual_unusual_srv_error : GuiImages.unusual_srv_error;
				}
				
				return isVirtualMachine ? GuiImages.virtual_srv_error : GuiImages.srv_error;
			}
			case 2:
			{
				if(containsIsolatedGrps)
				{
					return isVirtualMachine ? GuiImages.virtual_unusual_srv_warn : GuiImages.unusual_srv_warn;
				}
				
				return isVirtualMachine ? GuiImages.virtual_srv_warn : GuiImages.srv_warn;
			}
			case 3:
			{
				return isVirtualMachine ? GuiImages.virtual_srv_unknown : GuiImages.srv_unknown;
			}
			case 4:
			{
				if(containsIsolatedGrps)
				{
					return isVirtualMachine ? 
							GuiImages.virtual_unusual_srv_unknown_unlogin : GuiImages.unusual_srv_unknown_unlogin;
				}
				
				return isVirtualMachine ? GuiImages.virtual_srv_unknown_unlogin : GuiImages.srv_unknown_unlogin;
			}
			case 5:
			{
				if (containsIsolatedGrps) 
				{
					return isVirtualMachine ? GuiImages.virtual_unusual_srv_normal : GuiImages.unusual_srv_normal;
				}

				return isVirtualMachine ? GuiImages.virtual_srv_normal : GuiImages.srv_normal;
			}
			default:
			{
				return isVirtualMachine ? GuiImages.virtual_srv_unknown : GuiImages.srv_unknown;
			}	
		}
	}

	
	//本地服务器容灾的状态
	public int getDRRepServerStataus(IOServer ioSrv)
	{
		if(null != ioSrv && ioSrv.is_online())
		{
			if(!ioSrv.get_logon_model().is_logon())
			{
				return 4;
			}
			
			Vector<struct_connection_status> cnnList = ioSrv.get_model().get_connection_list();
			if(cnnList != null)
			{
				for(struct_connection_status cnn : cnnList)
				{
					if(!cnn.isRepConnect())
					{
						continue;
					}
					if(cnn.isVirtualConnet())
					{
						struct_target_connection_status tgtStatus = 
								ioSrv.get_model().get_target_connection(cnn.getConnectName());
						if(tgtStatus != null && tgtStatus.getState() == 9)
						{
							return 1;
						}
					}
					else
					{
						if(cnn.getCnntState() == 9)
						{
							return 1;
						}
					}
				}
			}
			
			return 5;
		}
		
		return 3;
	}
}
