/*
 * Holds one target connection's status as exchanged over the socket: client ids, status code, lock
 * and page-file counters, run time, mark bits and host, connection and dataset names. It turns
 * these into display strings and offers checks used to find a connection by ids or names. sizeof,
 * write_object and read_object must agree on field order for each layout. The V50/V51 layout is
 * read by read_object_v50; the longer one adds the orphan count, flag, mark bits and the name of
 * the connection to be recovered. isEqual compares only the fields present in both layouts.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import sys.SysTools;

import util.RoseString;

/**
 * Target-connection status decoded from the socket stream. read_object and write_object pick one
 * of two wire layouts from the socket's communication version.
 */
public class struct_target_connection_status implements SocketSerializable
{
		
	/**
	 * getStatusString has no case for this value, so it shows as "Absent".
	 */
	public static final int TAR_INVALID = -1;
	/* tar_idle state */
	public static final int TARGET_IDLE_STATUS = 0;
	/* tar_verify state */
	public static final int TARGET_VERIFY_STATUS = 1;
	/* tar_full state */
	public static final int TARGET_FULL_MIR_STATUS = 2;
	/* tar_delete_orphan state */
	public static final int TARGET_ORPHAN_STATUS = 3;
	/* tar_refresh state */
	public static final int TARGET_REFRESH_STATUS = 4;
	/* tar_io_busy state */
	public static final int TARGET_IO_BUSY_STATUS = 5;
	/* tar_paused state */
	public static final int TAR_PAUSE = 6;
	/* tar_resuming state */
	public static final int TAR_RESUMEING = 7;
	/* tar_stop */
	public static final int TAR_STOP = 8;
	/* tar_error */
	public static final int TAR_ERROR = 9;
	
	/**   Source Client ID */
	int sourceClientId;
	/**   Target Client ID */
	int targetClientId;
	/**   Status of the connection */
	int status;
	/**   Lock status of target */
	int targetLock;
	/**   Paging file used lo for target */
	int pagefileUsedLo;
	/**   Paging file used hi for target */
	int pagefileUsedHi;
	/**   Run time of this connection */
	int runTime;
	/**
	 * Present only in the longer layout. A V50/V51 read leaves these and markBits unchanged, which
	 * is 0 for a fresh object.
	 */
	int delOrphanTraverseFileCnt;
	int flag;
	//* 
	//*  bit0 - mount point changed
	//*  bit1 - recovering
	//*  bit4 - transmit power owner
	//* 
	int markBits;
	/** Source host id, read as a 16 byte string */
	String hostID; 
	/**   Source host name */
	String sourceHostName; 
	/**   Connection Name 'E:' */
	String connectName;
	/**   Source dataset name */
	String sourceDatasetName;
	/**   Target Host Name */
	String hostName; 
	
	/**
	 * Sent last, and only in the longer layout, so it stays null after a V50/V51 read.
	 */
	private String toBeRecoveredCnnName;
	
	@Override
	public int sizeof(PRCCSocket sock)
	{
		// What write_object writes: the V50/V51 layout has seven ints, 4 skipped bytes, the
		// 16-unit host id and four names; the current one nine ints, the markBits slot, the host
		// id and five names.
		if (sock.isCommunicationV50() || sock.isCommunicationV51())
		{
			// The fixed part is 7 * 4 + 4 + 32 = 64 bytes, plus the four names.
			return 7 * 4 + 4 + 16 * 2 +
					PRCCSocket.getIOWCStringOutputSize(sourceHostName, true) +
					PRCCSocket.getIOWCStringOutputSize(connectName, true) +
					PRCCSocket.getIOWCStringOutputSize(sourceDatasetName, true) +
					PRCCSocket.getIOWCStringOutputSize(hostName, true);
		}
		// The fixed part is 9 * 4 + 4 + 32 = 72 bytes. The extra 4 is markBits plus three padding
		// bytes, and five names follow.
		return  9 * 4 + 4 + 16 * 2 +
				PRCCSocket.getIOWCStringOutputSize(sourceHostName, true) +
				PRCCSocket.getIOWCStringOutputSize(connectName, true) +
				PRCCSocket.getIOWCStringOutputSize(sourceDatasetName, true) +
				PRCCSocket.getIOWCStringOutputSize(hostName, true) +
				PRCCSocket.getIOWCStringOutputSize(toBeRecoveredCnnName, true)
							;
	}
	
	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception
	{
		// Same order as read_object for the layout of the socket's version.
		boolean v50 = sock.isCommunicationV50() || sock.isCommunicationV51();
		out.writeInt(this.sourceClientId);
		out.writeInt(this.targetClientId);
		out.writeInt(this.status);
		out.writeInt(this.targetLock);
		out.writeInt(this.pagefileUsedLo);
		out.writeInt(this.pagefileUsedHi);
		out.writeInt(this.runTime);
		if (v50)
		{
			// A zero int fills the 4 bytes that read_object_v50 skips.
			out.writeInt(0);
		}
		else
		{
			out.writeInt(this.delOrphanTraverseFileCnt);
			out.writeInt(this.flag);
			// One mark byte plus three zero bytes fill the slot in which read_object reads one
			// unsigned byte and skips three.
			out.writeByte(this.markBits);
			out.write(new byte[3]);
		}
		out.writeUTFString(this.hostID, 16);
		out.writeIOWCString(this.sourceHostName);
		out.writeIOWCString(this.connectName);
		out.writeIOWCString(this.sourceDatasetName);
		out.writeIOWCString(this.hostName);
		if (!v50)
		{
			out.writeIOWCString(this.toBeRecoveredCnnName);
		}
	}
	
	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception
	{
		// The socket's communication version picks the layout. The writer must have used the same
		// one, or every later field is misread.
		if (sock.isCommunicationV50() || sock.isCommunicationV51())
		{
			this.read_object_v50(sock, in, Tag);
			return;
		}
		
		this.sourceClientId = in.readInt();
		this.targetClientId = in.readInt();
		this.status = in.readInt();
		this.targetLock = in.readInt();
		this.pagefileUsedLo = in.readInt();
		this.pagefileUsedHi = in.readInt();
		this.runTime = in.readInt();
		this.delOrphanTraverseFileCnt = in.readInt();
		this.flag = in.readInt();
		// Read unsigned, so markBits is in 0..255 for the bit tests below.
		this.markBits = in.readUnsignedByte();
		in.skipBytes(3);
		
		this.hostID = in.readUTFString(16);
		this.sourceHostName = in.readIOWCString();
		this.connectName = in.readIOWCString();
		this.sourceDatasetName = in.readIOWCString();
		this.hostName = in.readIOWCString();
		this.toBeRecoveredCnnName = in.readIOWCString();
	}
	
	private void read_object_v50(PRCCSocket sock, SocketInput in, Object Tag) throws Exception
	{
		this.sourceClientId = in.readInt();
		this.targetClientId = in.readInt();
		this.status = in.readInt();
		this.targetLock = in.readInt();
		
		this.pagefileUsedLo = in.readInt();
		this.pagefileUsedHi = in.readInt();
		this.runTime = in.readInt();
		
		// Skips the 4-byte slot that write_object fills with zero in this layout.
		in.skipBytes(4);
		this.hostID = in.readUTFString(16);
		this.sourceHostName = in.readIOWCString();
		this.connectName = in.readIOWCString();
		this.sourceDatasetName = in.readIOWCString();
		this.hostName = in.readIOWCString();
	}
	
	public String getStatusString() {
		// Codes 0 to 9 have their own text; anything else, including TAR_INVALID, gives "Absent".
		switch (status) {					
		 case TARGET_IDLE_STATUS:
			return "Idle";	 
		case TARGET_VERIFY_STATUS:
			return "Verifying";
		case TARGET_FULL_MIR_STATUS:
			return "Full Mirror";
		case TARGET_ORPHAN_STATUS:
			return "Orphaning";
		case TARGET_REFRESH_STATUS:
			return "Refresh Data";
		case TARGET_IO_BUSY_STATUS:
			return "I/O Busy";
		case TAR_PAUSE:
			return "Pause";
		case TAR_RESUMEING:
			return "Resuming";
		case TAR_STOP:
			return "Stop";
		case TAR_ERROR:
			return "Error";
		default:
			return "Absent";
		}
	}
	
	public int getState() {		
		return status;
	}
	public boolean isTargetPause()
	{
		return (status == TAR_PAUSE ? true : false );
	}
	
	/**
	 * True for only two codes, TAR_STOP and TAR_ERROR.
	 */
	public boolean connIsStopOrError(){
		return (status==TAR_STOP || status==TAR_ERROR) ? true:false;
	}
	public String getPagefileUsed() {		
		return SysTools.twoIntToString(this.pagefileUsedHi, this.pagefileUsedLo);
	}
	
	public int getDelOrphanTraverseFileCnt()
	{
		return delOrphanTraverseFileCnt;
	}
	
	public String getSourceName() {
		return sourceHostName;
	}

	public String getConnectionName() {
		return connectName;
	}

	public String getSourceDatasetName() {
		return sourceDatasetName;
	}

	public String getTargetName() {
		return hostName;
	}
	
	public String getRecoveredJobName()
	{
		return this.toBeRecoveredCnnName;
	}
	
	// formats the run time as e.g. "1h:2m:3s"
	public String getConnctTime()
	{		
		// The seconds equal runTime % 60. Zero hours or minutes are left out: 59 gives "59s" and
		// 3605 gives "1h:5s".
		int hour = runTime / 3600;
		int min = (runTime % 3600) / 60;
		int sec = (runTime % 3600) % 60;
		String result = "";
		if (hour > 0)  
			result += Integer.toString(hour) + "h:";
		if (min > 0) 
			result += Integer.toString(min) + "m:";
		result += Integer.toString(sec) + "s";
		return result;		
	}
	
	public boolean isMountpointChanged() {
		return ((this.markBits & 0x01) != 0);
	}
	
	public boolean isTransmitPowerOwner()
	{
		return (markBits & 0x10) != 0;
	}
	
	public String getSourceHostID()
	{
		return this.hostID;
	}
	
	public boolean isThis(String srcHostID, String conn_name)
	{
		// conn_name must be non-null and hostID must have been read, or this throws
		// NullPointerException.
		return (conn_name.equals(this.connectName)) && (this.hostID.equals(srcHostID));
	}
	
	public boolean isThis(String conn_name)
	{
		// Unlike the two-argument form, a null on either side simply gives false.
		if (this.connectName == null || conn_name == null) {
			return false;
		}
		return conn_name.equals(this.connectName);
	}
	
	// DB connections are named with a "DB_" prefix
	public boolean isDbConn()
	{
		// Needs a non-null connection name.
		return getConnectionName().startsWith("DB_") ? true : false;
	}
	
	
	// compares the trimmed names; empty names never match
	public boolean IsUsedForSourceDataset(String dataset_name)
	{
		if (dataset_name == null || this.sourceDatasetName == null) {
			return false;
		}
		
		// The stored name is trimmed in place, so getSourceDatasetName and isEqual see the trimmed
		// value afterwards.
		this.sourceDatasetName = this.sourceDatasetName.trim();
		dataset_name = dataset_name.trim();
		
		if (dataset_name.equals("") || this.sourceDatasetName.equals("")) {
			return false;
		}
		
		return dataset_name.equals(this.sourceDatasetName);
	}
	
	public int getSourceClientId()
	{
		return this.sourceClientId;
	}
	
	public int getTargetClientId()
	{
		return this.targetClientId;
	}
	
	public boolean isRecovering()
	{
		return ((this.markBits & 0x02) != 0);  
	}
	
	public boolean isThis(int src_cnnt_id, int tgt_cnnt_id)
	{
		// Matches only when both client ids match.
		return ((this.sourceClientId == src_cnnt_id) &&
			(tgt_cnnt_id == this.targetClientId));
	}
	
	public boolean isEqual(struct_target_connection_status tgt)
	{
		// A null argument gives false. Strings are compared with RoseString.isEqual; the orphan
		// count, flag, markBits and toBeRecoveredCnnName are not compared.
		if (null == tgt)
		{
			return false;
		}
		
		if (this.sourceClientId != tgt.sourceClientId)
		{
			return false;
		}
		if (this.targetClientId != tgt.targetClientId)
		{
			return false;
		}
		if (this.status != tgt.status)
		{
			return false;
		}
		if (this.targetLock != tgt.targetLock)
		{
			return false;
		}
		if (this.pagefileUsedLo != tgt.pagefileUsedLo)
		{
			return false;
		}
		if (this.pagefileUsedHi != tgt.pagefileUsedHi)
		{
			return false;
		}
		if (this.runTime != tgt.runTime)
		{
			return false;
		}
		
		if (!RoseString.isEqual(this.hostID, tgt.hostID))
		{
			return false;
		}
		if (!RoseString.isEqual(this.sourceHostName, tgt.sourceHostName))
		{
			return false;
		}
		if (!RoseString.isEqual(this.connectName, tgt.connectName))
		{
			return false;
		}
		if (!RoseString.isEqual(this.sourceDatasetName, tgt.sourceDatasetName))
		{
			return false;
		}
		if (!RoseString.isEqual(this.hostName, tgt.hostName))
		{
			return false;
		}
		return true;
	}
}
