/*
 * Keeps a read-only Swing table model of replication connections, with one row per source
 * connection and rows grouped by the server ID carried in column 0. showAllServerCnnInfo and
 * showOneServerCnnInfo rebuild the rows from the online, logged-on servers known to RoseSys.
 * refreshServerConnect patches one server's rows in place from a new status list. Every row is
 * built by getRowValues, which also attaches the matching target-side status. The JTable must be
 * attached with setOwnerTable before column widths or localized headers can reach it, and row
 * changes are serialized on dataLock.
 */
package view.rep;

import com.rose.Interface.InterfaceMultiLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import language.GuiLanguageTools;

import server.IOServer;

import struct.struct_connection_status;
import struct.struct_link_info;
import struct.struct_target_connection_status;

import sys.RoseSys;

import util.RoseObject;

public class ModelCnntInfoTable extends DefaultTableModel implements InterfaceMultiLanguage{
	private static final long serialVersionUID = 2342289490790876198L;
	
	public static final int  COLUMN_INDEX_SERVER					= 0;//服务器
	public static final int  COLUMN_INDEX_CNN_NAME 				= 1;//连接名称
	public static final int  COLUMN_INDEX_DATASET 				= 2;//规格名称
	public static final int  COLUMN_INDEX_SRC_IP 					= 3;//源服务器IP
	public static final int  COLUMN_INDEX_TGT_IP 					= 4;//目标服务器IP
	public static final int  COLUMN_INDEX_CNNT_STATE 				= 5;//连接状态
	public static final int  COLUMN_INDEX_TGT_STATE 				= 6;//目标状态
	public static final int  COLUMN_INDEX_SYNC_STATE 				= 7;//镜像状态
	public static final int  COLUMN_INDEX_NEED_TO_VERIFY 			= 8;//需要校验
	public static final int  COLUMN_INDEX_REP_SATUS 				= 9;//复制状态
	public static final int  COLUMN_INDEX_TOTAL_SEND_BYTES 		= 10;//总发送字节数
	public static final int  COLUMN_INDEX_SEND_VERIFY_BYTES 		= 11;//校验发送总量(byte)
	public static final int  COLUMN_INDEX_LEFT_SEND_VERIFY_BYTES 	= 12;//发送校验剩余量(byte)
	public static final int  COLUMN_INDEX_QUEUE_REP_BYTES 		= 13;//队列中待复制数据量(byte)
	public static final int  COLUMN_INDEX_VERIFY_USED_TIME 		= 14;//校验已用时间：Xx Xm Xs
	public static final int  COLUMN_INDEX_VERIFY_LEFT_TIME 		= 15;//校验剩余时间：Xx Xm Xs
	public static final int  COLUMN_INDEX_CNNT_TIME 				= 16;//连接状态：正常是连接成功的时间；异常是断开的时间
	public static final int  COLUMN_INDEX_BAND_WITH 				= 17;//源服务器到目标服务器带宽(KB)
	public static final int  COLUMN_INDEX_TRANSMIT_CACHEUSED 		= 18;//源到目标服务器间数据传输过程占用源服务器的缓存(kb)
	public static final int  COLUMN_INDEX_TANSFER_SPEED 			= 19;//传输速度
	
	/**
	 * getColumnCount returns this plus one, so 20 columns, and getRowValues sizes every row array
	 * the same way.
	 */
	private static int COLUM_MAX_INDEX = 19;//保存当前控制显示最大列的索引值，控制显示的字段在此变量变动

	private RoseObject objServer = new RoseObject("Server",0);
	private RoseObject objCnntName = new RoseObject("Name",1);
	private RoseObject objDataSet = new RoseObject("Name",2);
	private RoseObject objSrcIP = new RoseObject("Source IP",3);
	private RoseObject objTgtIP = new RoseObject("Target IP",4);
	private RoseObject objCnntState = new RoseObject("Connect Status",5);
	private RoseObject objTgtState = new RoseObject("Target Status",6);
	private RoseObject objSyncState = new RoseObject("Sync Status",7);
	private RoseObject objNeedToVerify = new RoseObject("Need to Verify",8);
	private RoseObject objRepStatus = new RoseObject("Replication Status",9);
	private RoseObject objTotalSendBytes = new RoseObject("Total Send bytes",10);
	private RoseObject objSendVerifyBytes = new RoseObject("Send Verify bytes",11);
	private RoseObject objLeftSendVerifyBytes = new RoseObject("Left Send Verify bytes",12);
	private RoseObject objQueueRepBytes = new RoseObject("Queued Replication bytes",13);
	private RoseObject objVerifyUsedTime = new RoseObject("Verify Used Time",14);
	private RoseObject objVerifyLeftTime = new RoseObject("Verify left Time",15);
	private RoseObject objCnntTime = new RoseObject("Connected Time",16);
	private RoseObject objBandWith = new RoseObject("Band With(KB)",17);
	private RoseObject objTransmitCacheused = new RoseObject("Transmit Cache Used(KB)",18);
	private RoseObject objTransferSpeed = new RoseObject("Transfer Speed(KB)",19);
	/**
	 * Master list of header objects in column order; each COLUMN_INDEX constant equals its
	 * object's position here, which getColumnName and setOneColumnWidth rely on.
	 */
	private Vector<RoseObject> columNames = new Vector<RoseObject>();
	/**
	 * Guards every row change; the show methods call clearTable while already holding it, which
	 * Java's reentrant monitors permit.
	 */
	private Object dataLock = new Object();
	private JTable table;
	/**
	 * Set by the show methods and passed on to filterConn when refreshServerConnect later rebuilds
	 * or adds rows.
	 */
	private boolean bShowSingleServerCnn;
	
	public ModelCnntInfoTable()
	{
		intColumNames();
		
		// The identifiers come from getColumNames, a separate Vector, while header text is still
		// served by getColumnName from the master list.
		this.setColumnIdentifiers(getColumNames());
		
		// Runs before any table is attached, so at this point it only registers the language keys.
		installMultiLanguage();
	}
	
	private void intColumNames()
	{
		columNames.addElement(objServer);
		columNames.addElement(objCnntName);
		columNames.addElement(objDataSet);
		columNames.addElement(objSrcIP);
		columNames.addElement(objTgtIP);
		columNames.addElement(objCnntState);
		columNames.addElement(objTgtState);
		columNames.addElement(objSyncState);
		columNames.addElement(objNeedToVerify);
		columNames.addElement(objRepStatus);
		columNames.addElement(objTotalSendBytes);
		columNames.addElement(objSendVerifyBytes);
		columNames.addElement(objLeftSendVerifyBytes);
		columNames.addElement(objQueueRepBytes);
		columNames.addElement(objVerifyUsedTime);
		columNames.addElement(objVerifyLeftTime);
		columNames.addElement(objCnntTime);
		columNames.addElement(objBandWith);
		columNames.addElement(objTransmitCacheused);
		columNames.addElement(objTransferSpeed);
		
	}
	
	/**
	 * Pairs each header object with its resource key and hands the pairs to GuiLanguageTools. Once
	 * a table is attached, each table column's header value is reset to the master-list object at
	 * the same index, which requires the table to have no more columns than columNames holds.
	 */
	public void installMultiLanguage()
	{
		Object[][] list = new Object[][]{
				{objServer, "DR_REP_TABLE_COLUMN_SERVER"},
				{objCnntName, "DR_REP_TABLE_COLUMN_CNN_NAME"},
				{objDataSet, "DR_REP_TABLE_COLUMN_DATASET_NAME"},
				{objSrcIP, "DR_REP_TABLE_COLUMN_SOURCE_IP"},
				{objTgtIP, "DR_REP_TABLE_COLUMN_TARGET_IP"},
				{objCnntState, "DR_REP_TABLE_COLUMN_CONNECTION_STATUS"},
				{objTgtState, "DR_REP_TABLE_COLUMN_TARGET_STATUS"},
				{objSyncState, "DR_REP_TABLE_COLUMN_MIRROR_STATUS"},
				{objNeedToVerify, "DR_REP_TABLE_COLUMN_NEED_TO_VERIFY"},
				{objRepStatus, "DR_REP_TABLE_COLUMN_REPLICATION_STATUS"},
				{objTotalSendBytes, "DR_REP_TABLE_COLUMN_TOTAL_SENT"},
				{objSendVerifyBytes, "DR_REP_TABLE_COLUMN_SENT_MIRROR"},
				{objLeftSendVerifyBytes, "DR_REP_TABLE_COLUMN_LEFT_MIRROR"},
				{objQueueRepBytes, "DR_REP_TABLE_COLUMN_CACHE_USED"},
				{objVerifyUsedTime, "DR_REP_ABLE_COLUMN_MIRROR_USED_TIME"},
				{objVerifyLeftTime, "DR_REP_TABLE_COLUMN_MIRROR_LEFT_TIME"},
				{objCnntTime, "DR_REP_TABLE_COLUMN_CONNECTED_TIME"},
				{objBandWith, "DR_REP_TABLE_COLUMN_BANDWIDTH"},
				{objTransmitCacheused, "DR_REP_TABLE_COLUMN_PAGEFILE_USED"},
				{objTransferSpeed, "DR_REP_TABLE_COLUMN_TRANSFER_SPEED"}
		};
		
		GuiLanguageTools.installMultiLanguage(list);
		
		if(table != null)
		{
			int columnCnt = table.getColumnCount();
			for(int i=0; i<columnCnt; i++)
			{
				table.getColumnModel().getColumn(i).setHeaderValue(columNames.get(i));
			}
		}
	}
	
	private Vector<RoseObject> getColumNames()
	{
		Vector<RoseObject> currentColumNames = new Vector<RoseObject>();
		
		// subList's end index is exclusive, so with COLUM_MAX_INDEX at 19 this copies entries 0
		// through 17 into a new Vector.
		currentColumNames.addAll(columNames.subList(0, COLUM_MAX_INDEX-1));
		
		return currentColumNames;
	}
	
	/**
	 * Matches by tag_i rather than by identity and returns the matching object's position in
	 * columNames, or -1 when no object shares that tag.
	 */
	private int getColumRealIndex(RoseObject columnObj)
	{
		for(RoseObject obj : columNames)
		{
			if(obj.tag_i == columnObj.tag_i)
			{
				return columNames.indexOf(obj);
			}
		}
		
		return -1;
	}
	
	/**
	 * Every cell is read-only; rows change only through the show and refresh methods.
	 */
	@Override
	public boolean isCellEditable(int row,int column)
	{
		return false;
	}
	
	/**
	 * Attaches the view and sizes its columns at once, so the table must already have its columns
	 * in its column model when this is called.
	 */
	public void setOwnerTable(JTable table)
	{
		this.table = table;
		
		setColumnWidth();
	}
	
	private void setColumnWidth()
	{
		int width = 0;
		
		// Each column first gets its header text width plus 10 pixels, measured with the table's
		// own font. The fixed widths after the loop then override the server, name, dataset and IP
		// columns.
		for(RoseObject obj : columNames)
		{
			width = SwingUtilities.computeStringWidth(table.getFontMetrics(table.getFont()), obj.tag_s);
			setOneColumnWidth(obj, width+10);
		}
		
		setOneColumnWidth(objServer, 150);
		setOneColumnWidth(objDataSet, 120);
		setOneColumnWidth(objCnntName, 120);
		setOneColumnWidth(objSrcIP, 120);
		setOneColumnWidth(objTgtIP, 120);
	}
	
	private void setOneColumnWidth(RoseObject obj, int width)
	{
		// A column object not found in columNames is skipped instead of reaching the column model
		// with -1.
		int index = getColumRealIndex(obj);
		
		if(index >= 0)
		{
			table.getColumnModel().getColumn(index).setPreferredWidth(width);
		}
	}
	
	@Override
	public int getColumnCount()
	{
		return COLUM_MAX_INDEX+1;
	}

	@Override
	public String getColumnName(int index)
	{
		return columNames.get(index).tag_s;
	}
	
	@Override
	public Class getColumnClass(int column)
	{
		// Every column reports String, even column 0, whose cells hold a RoseObject.
		return String.class;
	}
	
	/**
	 * 清空表格
	 */
	public void clearTable()
	{
		synchronized (dataLock)
		{
			setRowCount(0);
		}
	}
	
	/**
	 * 显示所有的目标服务器连接信息
	 */
	public void showAllServerCnnInfo()
	{
		synchronized(dataLock)
		{
			// Rows are dropped first, so servers that went offline or logged out since the last
			// call disappear from the table.
			clearTable();
			
			bShowSingleServerCnn = false;
			
			List<IOServer> srvList = RoseSys.getAllServer();

			for(IOServer server : srvList)
			{
				if(server.is_online() && server.get_logon_model().is_logon())
				{
					addOneServerCnnInfo(server, false);
				}
			}
		}
	}
	
	/**
	 * 显示选定的目标服务器的连接信息
	 * @param ioServer
	 */
	public void showOneServerCnnInfo(IOServer ioServer)
	{
		synchronized(dataLock)
		{
			clearTable();
			
			bShowSingleServerCnn = true;
			
			// If the chosen server is offline or not logged on, the table is left empty.
			if(ioServer.is_online() && ioServer.get_logon_model().is_logon())
			{
				addOneServerCnnInfo(ioServer, true);
			}
		}
	}
	
	/**
	 * 刷新某一台服务器的连接信息
	 * @param serverID
	 * @param srcList
	 * @param tgtList
	 */
	public void refreshServerConnect(int serverID, Vector<struct_connection_status> srcList, 
			Vector<struct_target_connection_status> tgtList)
	{
		// rowCnt is read before dataLock is taken; inside the loop it is kept in step with each
		// insert.
		int rowCnt = getRowCount();
		boolean bExist = false;
		IOServer server = RoseSys.getIoServerById(serverID);
		struct_target_connection_status tgtStatus = null;
		RoseObject obj;
		
		srcList = filterConn(server, srcList, bShowSingleServerCnn);
		
		synchronized (dataLock)
		{
			// Finds the first row whose column-0 object carries serverID. That server's rows are
			// treated as one contiguous block starting there, and the break after one pass means
			// only this first block is reconciled.
			for(int row=0; row<rowCnt; row++)
			{
				obj = (RoseObject)this.getValueAt(row, 0);
				
				if(obj == null || obj.tag_i != serverID) 
				{
					continue;
				}
				
				bExist = true;
				
				// Walks the new list alongside the existing rows: a row still owned by this server
				// is overwritten, otherwise a new row is inserted ahead of the next server's rows.
				// Example: with rows [A,A,B] and three new statuses for A, rows 0 and 1 are
				// updated, a row is inserted at index 2 before B, and rowCnt becomes 4.
				for(struct_connection_status cnnStatus : srcList)
				{
					// The target side of a virtual connection is looked up on the same server;
					// otherwise the server is found by the target host ID. If no server is known,
					// tgtStatus stays null and the row shows Absent.
					IOServer tgtServer = cnnStatus.isVirtualConnet() ? server
							: RoseSys.getIoServerByHostId(cnnStatus.getTargetHostID());
					
					tgtStatus = null;
					
					if(tgtServer != null)
					{
						tgtStatus = tgtServer.get_model().get_target_connection(cnnStatus.getConnectName());
					}
					
					if(row < rowCnt)
					{
						obj = (RoseObject)this.getValueAt(row, 0);
						
						if(obj.tag_i == serverID)
						{
							updateRowData(serverID, row, cnnStatus, tgtStatus);
							row++;
						}
						else
						{
							Object[] rowData = getRowValues(serverID, cnnStatus, tgtStatus);
		
							this.insertRow(row, rowData);
							row++;
							rowCnt++;
						}
					}
					else
					{
						Object[] rowData = getRowValues(serverID, cnnStatus, tgtStatus);
	
						this.insertRow(row, rowData);
					}
				}
				
				// Runs from the end downward so each removal does not shift rows still to be
				// visited, and rows of other servers after the block are kept. Example: A had rows
				// 0 to 2 and now has one connection, so row ends at 1 and rows 2 and 1 are
				// removed.
				for(int j=rowCnt-1; j>=row; j--)//删除多余行
				{
					obj = (RoseObject)this.getValueAt(j, 0);
					
					if(obj.tag_i == serverID)
					{
						this.removeRow(j);
					}
				}
				
				break;
			}
			
			// A server that has no rows yet gets all of its connections appended at the end of the
			// table.
			if(!bExist)
			{
				addOneServerCnnInfo(server, bShowSingleServerCnn);
			}
		}
	}
	
	/**
	 * Appends one row per source connection, resolving each target status the way
	 * refreshServerConnect does. It takes no lock itself, and each caller here holds dataLock when
	 * calling it.
	 */
	private void addOneServerCnnInfo(IOServer ioServer, boolean showTgtCnn)
	{
		struct_target_connection_status tgtCnnt = null;
		Vector<struct_connection_status> srcCnntList = ioServer.get_model().get_source_connect_status();
		
		srcCnntList = filterConn(ioServer, srcCnntList, showTgtCnn);
		
		for(struct_connection_status srcCnn : srcCnntList)
		{
			if(srcCnn.isVirtualConnet())
			{
				tgtCnnt = ioServer.get_model().get_target_connection(srcCnn.getConnectName());
			}
			else
			{
				tgtCnnt = null;
				IOServer tgtIoSrv = RoseSys.getIoServerByHostId(srcCnn.getTargetHostID());
				if(tgtIoSrv != null)
				{
					tgtCnnt = tgtIoSrv.get_model().get_target_connection(srcCnn.getConnectName());
				}
			}
			
			addOneCnntInfo(ioServer.get_server_io_id(), srcCnn, tgtCnnt);
		}
	}
	
	/**
	 * Returns a new Vector holding the same entries as cnnList, so callers iterate a list separate
	 * from the server model's own Vector.
	 */
	private Vector<struct_connection_status> filterConn(IOServer ioServer,
			Vector<struct_connection_status> cnnList, boolean showTgtCnn)
	{
		Vector<struct_connection_status> tmpCnnList = new Vector<struct_connection_status>();
		
		tmpCnnList.addAll(cnnList);
		
		return tmpCnnList;
	}
	
	private void updateRowData(int serverID, int row, 
			struct_connection_status status, struct_target_connection_status tgtStatus)
	{
		// Rebuilds the full row and writes it cell by cell; DefaultTableModel.setValueAt fires a
		// cell update event for each write.
		Object[] rowData = getRowValues(serverID, status, tgtStatus);
		int columnCnt = this.getColumnCount();
		
		for(int i=0; i<columnCnt && i<rowData.length; i++)
		{
			this.setValueAt(rowData[i], row, i);
		}
	}
	
	private void addOneCnntInfo(int serverID, struct_connection_status status, 
			struct_target_connection_status tgtStatus)
	{
		Object[] rowData = getRowValues(serverID, status, tgtStatus);
		
		this.addRow(rowData);
	}

	/**
	 * Column 0 holds a RoseObject: tag_i is the server ID used to group rows, tag_o is a clone of
	 * the status, extend is the target status, and tag_s is a label of the form source --> target.
	 */
	private Object[] getRowValues(int serverID, struct_connection_status status, 
			struct_target_connection_status tgtStatus)
	{
		Object[] rowData = new Object[COLUM_MAX_INDEX+1];
		
		RoseObject obj = new RoseObject();
		obj.tag_i = serverID;
		obj.tag_o = status.clone();
		obj.extend = tgtStatus;
		
		IOServer ioServer = RoseSys.getIoServerById(serverID);
		
		// If the server is unknown, or the connection is virtual but its other host is not found,
		// tag_s keeps whatever the default RoseObject holds.
		if(ioServer != null)
		{
			struct_connection_status realStatus = ioServer.queryConnection(status.getConnectName());
			
			// For a connection the server reports as virtual, the label runs from the other host
			// to this server. In every other case, including a null queryConnection result, it
			// runs from this server to the status's target name.
			if(realStatus != null && realStatus.isVirtualConnet())
			{
				IOServer otherIoServer = RoseSys.getIoServerByHostId(realStatus.getTargetHostID());
				
				if(otherIoServer != null)
				{
					obj.tag_s = 	otherIoServer.getServerName() +" --> "
							+ioServer.getServerName();
				}
			}
			else
			{
				obj.tag_s = 	ioServer.getServerName() +" --> "
						+ status.getTargetName();
			}
		}
		
		ArrayList<struct_link_info> linkArray = status.getLinkInfoList().getArrayLink();
		
		//服务器
		rowData[COLUMN_INDEX_SERVER] = obj;
		//规格名称
		rowData[COLUMN_INDEX_DATASET] = status.getDatasetName();
		//连接名称
		rowData[COLUMN_INDEX_CNN_NAME] = status.getConnectName();
		//源主机IP、目标主机IP
		if(linkArray.isEmpty())
		{
			rowData[COLUMN_INDEX_SRC_IP] = status.getSourceIPString();
			rowData[COLUMN_INDEX_TGT_IP] = status.getTargetIPString();
		}
		else
		{
			// When link entries exist, only the first link's addresses are shown, in place of the
			// status's own IP strings.
			rowData[COLUMN_INDEX_SRC_IP] = linkArray.get(0).getSourceIPStr();
			rowData[COLUMN_INDEX_TGT_IP] = linkArray.get(0).getTargetIPStr();
		}

		//校验已传(byte)
		rowData[COLUMN_INDEX_SEND_VERIFY_BYTES] = status.getsendMirrorBytes();
		//总传送量(byte)
		rowData[COLUMN_INDEX_TOTAL_SEND_BYTES] = status.getsendBytes();
		//是否需要校验
		rowData[COLUMN_INDEX_NEED_TO_VERIFY] = status.getIfVerify();
		//校验剩余(byte)
		rowData[COLUMN_INDEX_LEFT_SEND_VERIFY_BYTES] = status.getmirrorLeft();
		//队列数据(byte)
		rowData[COLUMN_INDEX_QUEUE_REP_BYTES] = status.getFinishSize();
		//复制状态
		rowData[COLUMN_INDEX_REP_SATUS] = status.getRepState();
		//镜像状态
		rowData[COLUMN_INDEX_SYNC_STATE] = status.getMirrorState();
		//连接状态
		rowData[COLUMN_INDEX_CNNT_STATE] = status.getConnectState();
		//目标状态
		rowData[COLUMN_INDEX_TGT_STATE] = (tgtStatus ==null? "Absent":tgtStatus.getStatusString());
		//连接时间
		rowData[COLUMN_INDEX_CNNT_TIME] = status.getCreateTime();
		//传输缓存(KB)
		rowData[COLUMN_INDEX_TRANSMIT_CACHEUSED] = status.getCacheUsed();
		//带宽(KB)
		rowData[COLUMN_INDEX_BAND_WITH] = status.getBandWidth();
		//校验剩余时间
		rowData[COLUMN_INDEX_VERIFY_LEFT_TIME] = status.getmirrorLeftTime();
		//校验用时
		rowData[COLUMN_INDEX_VERIFY_USED_TIME] = status.getmirrorUsedTime();
		//传送速率
		rowData[COLUMN_INDEX_TANSFER_SPEED] = status.getIOSpeedString();
		
		return rowData;
	}
}
