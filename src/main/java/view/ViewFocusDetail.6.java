package view;

import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;
import com.rose.swing.RTree;
import extend.PanelScrollExpandTree;
import gui.GuiMain;
import java.util.Vector;
import javax.swing.JPanel;
import language.GuiLanguageTools;

import msg.MsgClient;

import node.NodeViewDetailTree;
import node.NodeViewDetailValue;
import server.ClusterHostServer;
import struct.StructGroupDisk;
import struct.StructHAGroupInfo;
import struct.StructPathObject;
import struct.StructPathSerial;
import struct.StructServerSocket;
import struct.StructSysNic;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysDefine;
import sys.SysTools;

public class ViewFocusDetail extends JPanel implements MsgClient, InterfaceTBMResponser
{
   // viewer trees.
   private NodeViewDetailTree root_tree = new NodeViewDetailTree(0);
   
   private PanelScrollExpandTree rsp_main = new PanelScrollExpandTree(root_tree , root_list , false , false);
   
   /**
    * Field initializers run in textual order, so root_tree and rsp_main must stay declared above
    * this line.
    */
   private RTree tr_left = rsp_main.getTree();
   
   // server info
   private ClusterHostServer focusServer = null;
   private ViewServerUnit focusServerUnite;
   /*
    * refresh nic data to left tree and left table.
    */
   private synchronized void refreshNICInfo(InterfaceFocus viewFocus)
   {
      // Shows a single NIC node under the root with one child per IP. Only child 0 of the root is
      // treated as that NIC node.
      StructSysNic nic = null;
      boolean find = false;
      boolean isAutoExpand = false;
      tr_left.setShowsRootHandles( true );
      
      nic = (StructSysNic)viewFocus.getViewData();
      if( nic == null )
      {
         // clear all cache
         rsp_main.clearAllNode();
         return;
      }
      Vector<String> ipVec = nic.getIpStringList();
      
      NodeViewDetailTree tree_node = null;
      if( root_tree.getChildCount() <= 0 )
      {
         // create system nic tree node.
         tree_node = new NodeViewDetailTree(14);
         NodeViewDetailValue list_node = new NodeViewDetailValue( nic.getShowName() );
         rsp_main.insertNode(root_tree , tree_node , list_node  , -1 );
         isAutoExpand = true;
      }
      else
      {
         tree_node = (NodeViewDetailTree)root_tree.getChildAt(0);
         // Existing IP children are reconciled against ipVec, walking backwards so removals do not
         // shift unvisited indexes. Matched addresses are removed from ipVec, so only new ones are
         // inserted after the loop.
         for( int i = tree_node.getChildCount() - 1 ; i >= 0 ; i-- )
         {
            NodeViewDetailTree tmp_node = (NodeViewDetailTree)tree_node.getChildAt( i );
            String string = tmp_node.getValue();
            if( null != string )
            {
               find = false;
               for(int index = ipVec.size() - 1 ; index >= 0 ; index -- )
               {
                  if( string.equals(ipVec.elementAt(index)) )
                  {
                     ipVec.remove(index);
                     find = true;
                     break;
                  }
               }
               if( !find )
                  rsp_main.removeNode(tmp_node);  
            }
            else
               rsp_main.removeNode(tmp_node);
         }
      }
      for( int i = 0 ; i < ipVec.size(); i++)
      {
         NodeViewDetailTree tree_node_ip = new NodeViewDetailTree(6);
         NodeViewDetailValue list_node_ip = new NodeViewDetailValue(ipVec.elementAt(i));
         rsp_main.insertNode(tree_node , tree_node_ip , list_node_ip  , -1 );
      }
      // The tree is only auto-expanded the first time the NIC node is created, so later refreshes
      // keep the user's expansion.
      if( isAutoExpand )
      {
         rsp_main.ExpandNode(root_tree);
         rsp_main.ExpandNode(tree_node);
      }
   }
   
   private synchronized void refreshNICInfoOptimize( InterfaceFocus viewFocus )
   {
      tr_left.setShowsRootHandles( true );
      ViewNicUnitOptimize nicUnit = (ViewNicUnitOptimize)viewFocus;
      ClusterHostServer server1 = (ClusterHostServer)viewFocus.getViewData();
      rsp_main.clearAllNode();
      if( null == server1 )
         return;
      Vector<StructSysNic> nicList = nicUnit.getNicList(); 
      struct_status_info status = nicUnit.getSrvStatus();
      // Returns with the tree already cleared when the unit has no NIC list or status yet.
      if( null == nicList || null == status )
         return;
      boolean bNew = false;
      NodeViewDetailTree nicListTreeNode = null;
      if( root_tree.getChildCount() <= 0 )
      { // new create
         nicListTreeNode = new NodeViewDetailTree( 80 );
         rsp_main.insertNode(root_tree , nicListTreeNode , new NodeViewDetailValue() , -1 );
         bNew = true;
      }
      else
         nicListTreeNode = (NodeViewDetailTree)root_tree.getChildAt(0);
      refreshNicList( nicListTreeNode , nicList , status );
      if( bNew ){
         rsp_main.ExpandNode(nicListTreeNode);
         rsp_main.ExpandNode(root_tree);
      }
   }
   
   /**
    * Reconciles the NIC child nodes with nicList, matched by show name. Nodes with no match are
    * removed. Matched entries are taken out of nicList, so the caller's vector is left holding
    * only the NICs that were new here.
    */
   private void refreshNicList( NodeViewDetailTree nicListTreeNode , Vector<StructSysNic> nicList , struct_status_info status )
   {
      // This walks backwards so removeNode does not shift the indexes still to be visited.
      for( int i = nicListTreeNode.getChildCount() - 1 ; i >= 0 ; i-- )
      {
         NodeViewDetailTree nicTreeNode = (NodeViewDetailTree)nicListTreeNode.getChildAt(i);
         NodeViewDetailValue nicListNode = (NodeViewDetailValue)nicTreeNode.getListNode();
         boolean bFind = false;
         for( int j = nicList.size() - 1 ; j >= 0 ; j-- )
         {
            StructSysNic nicInfo = (StructSysNic)nicList.get(j);
            // check nic name is exists
            if( nicListNode.isThis(nicInfo.getShowName()) )
            {
               // The state is looked up by alias name, while the node is matched by show name.
               refreshNicIpList( nicTreeNode , nicInfo.getIpStringList() , status.getNicState(nicInfo.getAliasName()) );
               nicList.remove(j);
               bFind = true;
               break;
            }
         }
         if( !bFind )
            rsp_main.removeNode(nicTreeNode); 
      }
      // insert new value
      for( int i = 0 ; i < nicList.size() ; i++ )
      {
         StructSysNic nicInfo = (StructSysNic)nicList.get(i); 
         NodeViewDetailTree nicTreeNode = new NodeViewDetailTree( 81 );
         NodeViewDetailValue nicListNode = new NodeViewDetailValue(nicInfo.getShowName());
         rsp_main.insertNode(nicListTreeNode , nicTreeNode , nicListNode , -1 );
         // refresh nic ip list
         refreshNicIpList(nicTreeNode,nicInfo.getIpStringList() , status.getNicState(nicInfo.getAliasName()));
         // New NIC nodes are expanded when created. Existing ones keep whatever expansion the user
         // left them in.
         rsp_main.ExpandNode(nicTreeNode);
      }
   }
   
   /**
    * Child 0 of a NIC node is always its state node and children 1 and up are its IPs. The state
    * node is inserted at index 0 and the IP loop stops at 1, so IP matching never touches the
    * state node.
    */
   private void refreshNicIpList( NodeViewDetailTree nicTreeNode , Vector<String> ipList , int state )
   {
      // optimize: avoid re-build node, you can just modify node value.
      boolean insertStateNode = nicTreeNode.getChildCount() <= 0;
      String stateStr = struct_status_info.ConverNicStageString(state);
      
      if( nicTreeNode.getChildCount() > 0 )
      {
         NodeViewDetailTree nicStateTreeNode = (NodeViewDetailTree)nicTreeNode.getChildAt(0);
         NodeViewDetailValue nicStateDetailNode = (NodeViewDetailValue)nicStateTreeNode.getListNode();
         if( null != nicStateDetailNode )
         {
            // The state node is rebuilt only when its text changes. Its colour is set only on
            // insert, so a state whose text stays the same keeps its old colour.
            if( !nicStateDetailNode.isThis(stateStr) )
            { // remove the state node. 
               insertStateNode = true;
               rsp_main.removeNode(nicStateTreeNode);
            }
         }
      }
      if( insertStateNode )
      {
         NodeViewDetailTree nicStateTreeNode = new NodeViewDetailTree(85);
         rsp_main.insertNode(nicTreeNode , nicStateTreeNode , new NodeViewDetailValue(stateStr) ,  0 );
         nicStateTreeNode.setValueColor( struct_status_info.getNicStateColor(state) );
      }

      // This walks backwards so removing a node does not shift the children still to be visited.
      // Each matched IP is taken out of ipList, so only new addresses are left for the insert loop
      // below.
      for( int i = nicTreeNode.getChildCount() - 1 ; i >= 1 ; i-- )
      {
         NodeViewDetailTree ipTreeNode = (NodeViewDetailTree)nicTreeNode.getChildAt(i);
         NodeViewDetailValue ipListNode = (NodeViewDetailValue)ipTreeNode.getListNode();
         boolean bFind = false;
         for( int j = ipList.size() - 1 ; j >= 0 ; j-- )
         {
            String ipString = ipList.get(j);
            // check ip is exists
            if( ipListNode.isThis(ipString) )
            {
               bFind = true;
               ipList.remove(j);
               break;
            }
         }
         if( !bFind )
            rsp_main.removeNode(ipTreeNode); 
      }
      // insert new ip
      for( int i = 0 ; i < ipList.size() ; i++ )
      {
         String ipString = (String)ipList.get(i); 
         NodeViewDetailTree ipTreeNode = new NodeViewDetailTree( 6 );
         NodeViewDetailValue ipListNode = new NodeViewDetailValue(ipString);
         rsp_main.insertNode(nicTreeNode , ipTreeNode , ipListNode , -1 );
      }
   }
   
   private synchronized void refreshPrivateNetInfo(InterfaceFocus viewFocus)
   {
      ViewAtomicPrivateNet pNetView = (ViewAtomicPrivateNet)viewFocus;
      if( pNetView == null )
      {
         // clear all cache
         rsp_main.clearAllNode();
         return;
      }
      ViewServerUnit serverUnit = pNetView.getParentViewServer();
      if( null == serverUnit )
      {
         rsp_main.clearAllNode();
         return;
      }
      StructHAGroupInfo groupInfo = serverUnit.getGroupInfo();
      
      // The tree is rebuilt from fresh nodes on every call; no existing node is reused here.
      StructPathObject pNetData = (StructPathObject)viewFocus.getViewData();
      if( pNetData == null || null == groupInfo )
      {
         // clear all cache
         rsp_main.clearAllNode();
         return;
      }
      tr_left.setShowsRootHandles( true );
      NodeViewDetailTree tree_node_parent =  new NodeViewDetailTree(8);
      NodeViewDetailValue list_node_parent = new NodeViewDetailValue( pNetData.GetName() );
      rsp_main.insertNode(root_tree , tree_node_parent , list_node_parent  , -1 );
      rsp_main.ExpandNode(root_tree);
      
      NodeViewDetailTree tree_node = new NodeViewDetailTree(9);
      // Anything that is neither socket nor RS232 is shown as the third heartbeat type.
      NodeViewDetailValue list_node = new NodeViewDetailValue(pNetData.IsSocketType()?SysDefine.HBT_TYPE_SOCKET:
                                                             (pNetData.IsRS232Type()?SysDefine.HBT_TYPE_RS232:SysDefine.HBT_TYPE_CNN));
      rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );
      rsp_main.ExpandNode(tree_node_parent);
      
      tree_node = new NodeViewDetailTree(10);
      list_node = new NodeViewDetailValue(pNetData.getBase().getPriority());
      rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );
      
      tree_node = new NodeViewDetailTree(12);
      list_node = new NodeViewDetailValue(pNetData.getBase().getInterval()+"Sec.");
      rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );
      
      tree_node = new NodeViewDetailTree(13);
      list_node = new NodeViewDetailValue(pNetData.getBase().getMaxMiss());
      rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );
      
      ClusterHostServer host = RoseSys.getCluHostServer( serverUnit.getClusterId() );
      // Falls back to OS type 3 when the cluster host is not found, so the RS232 prefix and base
      // character are still defined.
      int osType = null == host ? 3 : host.get_server_type();      
      char  rs232No = SysTools.getRS232No( osType );     
      String preRS232Name = SysTools.getPreRS232Name( osType );
      
      if( pNetData.IsSocketType() )
      {
         // The vector must hold at least two entries, index 0 for the first group server and 1 for
         // the second, or elementAt throws. A null entry just skips that row.
         Vector<StructServerSocket> vec = pNetData.getSocketPath().getServerSockets();
         StructServerSocket serverSock = (StructServerSocket)vec.elementAt(0);
         if( null != serverSock )
         {
            tree_node = new NodeViewDetailTree( groupInfo.getServerName(0) , 44 );
            list_node = new NodeViewDetailValue(serverSock.getStringIp() + " : " + serverSock.getPort());
            rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );    
         }
         serverSock = (StructServerSocket)vec.elementAt(1);
         if( null != serverSock )
         {
            tree_node = new NodeViewDetailTree( groupInfo.getServerName(1) , 44 );
            list_node = new NodeViewDetailValue(serverSock.getStringIp() + " : " + serverSock.getPort());
            rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );    
         }
      }
      else if( pNetData.IsRS232Type() )
      {
         StructPathSerial serial = pNetData.getSerialPath();
         tree_node = new NodeViewDetailTree( groupInfo.getServerName(0) , 44 );
         // The device name is the base character plus the port offset by char arithmetic. For
         // example, with a base of '1' and port 2 the character becomes '3'. Each server shows its
         // own port but the same baud rate.
         list_node = new NodeViewDetailValue(preRS232Name + (char)(rs232No + serial.getPorts()[0]) + " : " + serial.getBandrate());
         rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );    
         tree_node = new NodeViewDetailTree( groupInfo.getServerName(1) , 44 );
         list_node = new NodeViewDetailValue(preRS232Name + (char)(rs232No + serial.getPorts()[1]) + " : " + serial.getBandrate());
         rsp_main.insertNode(tree_node_parent , tree_node , list_node  , -1 );          
      }
      this.repaint();
   }
   
   /**
    * Refreshes the server node in place where it already exists, so expansion and selection
    * survive periodic refreshes. It also records the focused server and unit for later use.
    */
   private synchronized void refreshServerInfo(InterfaceFocus viewFocus)
   {
      ViewServerUnit serverUnit = (ViewServerUnit)viewFocus.getViewData();
      if( serverUnit == null )
      {
         // clear all cache
         rsp_main.clearAllNode();
         return;
      }
      ClusterHostServer server = RoseSys.getCluHostServer(serverUnit.getCluServerId());
      focusServer = server;
      focusServerUnite = serverUnit;
      ViewClusterUnit cluUnit = GuiMain.instance().getClusterUnitByCluId( focusServerUnite.getClusterId() );
      NodeViewDetailTree tr_node_p = findTreeNode(root_tree , 1);    
      // With no server or no IO server, only the bare server node is kept. It is either emptied or
      // created with the text "Unknown".
      if( server == null || null == server.getIoServer() )
      {
         tr_left.setShowsRootHandles( false );
         if( tr_node_p != null )
         {
            rsp_main.removeAllChild( tr_node_p );   
         }
         else
         { // not created yet
            tr_node_p = new NodeViewDetailTree(1);
            NodeViewDetailValue lt_node_p = new NodeViewDetailValue( "Unknown" );
            rsp_main.insertNode(root_tree , tr_node_p , lt_node_p  , -1 );
         }
      }
      else
      {
         tr_left.setShowsRootHandles( true );
         if( tr_node_p != null )
         {
            // just modify its value.  
            NodeViewDetailValue lt_node_p = (NodeViewDetailValue)tr_node_p.getListNode(); 
            lt_node_p.setText( server.getServerName() );
         }
         else
         { // not created yet
            tr_node_p = new NodeViewDetailTree(1);
            NodeViewDetailValue lt_node_p = new NodeViewDetailValue( server.getServerName() );
            rsp_main.insertNode(root_tree , tr_node_p , lt_node_p  , -1 );
         }
         // child
         NodeViewDetailTree tr_node;
         NodeViewDetailValue lt_node;
         // This relies on the insertion order in the else branch below: child 0 is the IP, child 1
         // the port and child 2 the version. Reordering those inserts would show values under the
         // wrong rows.
         if( tr_node_p.getChildCount() > 0 )
         {// already shown, just modify ip, port and version.
            NodeViewDetailTree tr_node1 = (NodeViewDetailTree)tr_node_p.getChildAt(0); 
            NodeViewDetailValue lt_node1 = (NodeViewDetailValue)tr_node1.getListNode();
            lt_node1.setText( server.get_sock_info().get_ip());
            tr_node1 = (NodeViewDetailTree)tr_node_p.getChildAt(1); 
            lt_node1 = (NodeViewDetailValue)tr_node1.getListNode();
            lt_node1.setText( ""+server.get_sock_info().get_port());
            tr_node1 = (NodeViewDetailTree)tr_node_p.getChildAt(2); 
            lt_node1 = (NodeViewDetailValue)tr_node1.getListNode();
            lt_node1.setText( server.getSrvVersionInfo() );
         }
         else
         { // first show ip&port.
            tr_node = new NodeViewDetailTree(2);
            lt_node = new NodeViewDetailValue( server.get_sock_info().get_ip() );
            rsp_main.insertNode(tr_node_p , tr_node , lt_node, -1 );
            tr_node = new NodeViewDetailTree(3);
            lt_node = new NodeViewDetailValue( "" + server.get_sock_info().get_port() );
            rsp_main.insertNode(tr_node_p , tr_node , lt_node, -1 );
            // version
            tr_node = new NodeViewDetailTree(4);
            lt_node = new NodeViewDetailValue( server.getSrvVersionInfo() );
            rsp_main.insertNode(tr_node_p , tr_node , lt_node, -1 );
            rsp_main.ExpandNode(tr_node_p);
         }
         
         if(RoseConst.isOemNuctech)
         {
            refreshAllHostSysMonStatus(root_tree);
         }
         else if(RoseConst.isSupportSysersMonitor)
         {
            refreshSysResMon(tr_node_p, server,"");
         }
         // With the resource manager module, NICs and disks are shown by their own groups and the
         // arbitral disk section below is skipped.
         if(RoseConst.SUPPORT_RESMGR_MODULE){
            // nic
            refreshNicGroup(root_tree, server);
            // disk
            refreshDiskGroup(root_tree, server);
         } else {
         if(RoseConst.isSupportArbitralDisk && !RoseConst.isHideArbitralDisk)
         {
            tr_node_p = findTreeNode( root_tree , 70);   
            if( server.isServerLogon() )
            {
               if( tr_node_p == null )
               {
                  tr_node_p = new NodeViewDetailTree(70);
                  lt_node = new NodeViewDetailValue();
                  rsp_main.insertNode(root_tree , tr_node_p , lt_node, -1 );                    
               }
               if( server.getArbitralDiskList() != null )
               {
                  // Arbitral group children are rebuilt on every refresh rather than updated in
                  // place.
                  rsp_main.removeAllChild( tr_node_p );
                  for( int i  = 0 ; i < server.getArbitralDiskList().getGroupCount() ; i++ )
                  {
                     tr_node = new NodeViewDetailTree( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getGroupName() , 71);
                     lt_node = new NodeViewDetailValue( GuiLanguageTools.getResource("TXT_TYPE_ARBITRAL"));
                     lt_node.setText( "Arbitral" );
                     rsp_main.insertNode(tr_node_p , tr_node , lt_node, -1 );
                     // findTreeNode returns the highest-index child of type 71, which is taken to
                     // be the group node just inserted.
                     NodeViewDetailTree trGroupNode = findTreeNode(tr_node_p, 71);
                        // Disk data index 0 always goes to the server with the lower node ID and
                        // index 1 to the other one. When the IDs are equal, the right server gets
                        // index 0.
                        if( cluUnit.GetViewServer().getNodeID() < cluUnit.GetRightServerUnit().getNodeID() )
                        {
                           tr_node = new NodeViewDetailTree( cluUnit.GetViewServer().getServerName().toString() , 72 );
                           // Server type 0 shows the disk as "Disk<no>(<id>)". Every other type
                           // shows the device name.
                           if( 0 == server.get_server_type() )
                           {
                              lt_node = new NodeViewDetailValue( "Disk"+((StructGroupDisk)
                              (server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDiskNo() +"("+((StructGroupDisk)(server.getArbitralDiskList().
                              getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDiskId()+")");
                           }
                           else
                              lt_node = new NodeViewDetailValue( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDevName() );
                           rsp_main.insertNode(trGroupNode , tr_node , lt_node, -1 );
                           
                           tr_node = new NodeViewDetailTree( cluUnit.GetRightServerUnit().getServerName().toString() , 72 );
                           if( 0 == server.get_server_type() )
                           {
                              lt_node = new NodeViewDetailValue( "Disk"+((StructGroupDisk)
                              (server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDiskNo() +"("+((StructGroupDisk)(server.getArbitralDiskList().
                              getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDiskId()+")" );
                           }
                           else
                              lt_node = new NodeViewDetailValue( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDevName() );
                           rsp_main.insertNode(trGroupNode, tr_node , lt_node, -1 );
                        }
                        else
                        {
                           tr_node = new NodeViewDetailTree( cluUnit.GetRightServerUnit().getServerName().toString() , 72 );
                           if( 0 == server.get_server_type() )
                           {
                              lt_node = new NodeViewDetailValue( "Disk"+((StructGroupDisk)
                              (server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDiskNo() +"("+((StructGroupDisk)(server.getArbitralDiskList().
                              getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDiskId()+")");
                           }
                           else
                           {
                              lt_node = new NodeViewDetailValue( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[0].getDevName() );
                           }
                           rsp_main.insertNode(trGroupNode , tr_node , lt_node, -1 );
                           tr_node = new NodeViewDetailTree( cluUnit.GetViewServer().getServerName().toString() , 72 );
                           if( 0 == server.get_server_type() )
                           {
                              lt_node = new NodeViewDetailValue( "Disk"+((StructGroupDisk)
                              (server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDiskNo() +"("+((StructGroupDisk)(server.getArbitralDiskList().
                              getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDiskId()+")" );
                           }
                           else
                           {
                              lt_node = new NodeViewDetailValue( ((StructGroupDisk)(server.getArbitralDiskList().getGroupDisk().get(i))).getArbitral().getDiskData()[1].getDevName() );
                           }
                           rsp_main.insertNode(trGroupNode, tr_node , lt_node, -1 );
                        }
                  }
                  rsp_main.ExpandNode(tr_node_p);
               }
            }
            else
            {
               // When the server is not logged on, the arbitral section is removed entirely.
               if( tr_node_p != null )
                  rsp_main.removeNode(tr_node_p);
               this.repaint();
            }
         }
      }
   }
   }
   
   /**
    * Returns the child of the given type with the highest index, or null when parent is null, type
    * is -1 or nothing matches.
    */
   private NodeViewDetailTree findTreeNode( NodeViewDetailTree parent ,  int type )
   {
      NodeViewDetailTree node;
      if( parent != null && type != -1 )
      {
         for( int i  = parent.getChildCount() - 1 ; i >= 0 ; i-- )
         {
            node = (NodeViewDetailTree)parent.getChildAt( i );
            if( node.getNodeType() == type )
               return node;
         }
      }
      return null;
   }
   
   /**
    * Same search as findTreeNode but returns the child index, or -1 when nothing is found.
    */
   private int findIndex( NodeViewDetailTree parent ,  int type )
   {
      if( null != parent && -1 != type )
      {
         for( int i  = parent.getChildCount() - 1 ; i >= 0 ; i-- )
         {
            NodeViewDetailTree node = (NodeViewDetailTree)parent.getChildAt( i );
            if( node.getNodeType() == type )
               return i;
         }
      }
      return -1;
   }
   
 }
