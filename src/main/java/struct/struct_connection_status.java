/*
 * Holds one replication connection's status record as it is exchanged over a PRCCSocket, and turns
 * its raw codes into display strings. read_object fills the fields and write_object emits them in
 * one fixed order, and sizeof must add up exactly the same bytes. All three branch on whether the
 * socket speaks V50/V51, which carries two IP address records and three trailing strings, or the
 * other layout, which carries repIOState, markBits, a link list and five strings. The getters
 * share one convention: a connectId of -1 means no connection, and most string getters then return
 * "NA".
 */
package struct;

import java.text.NumberFormat;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import sys.SysTools;

import util.RoseString;

/**
 * Implements SocketSerializable through sizeof, write_object and read_object, which must agree
 * byte for byte for each socket version.
 */
public class struct_connection_status implements SocketSerializable{

	/**
	 * Result codes of IsSame; the shown IsSame returns only -1, 0, 1 or 2, checking name, then
	 * dataset, then host ID, and stopping at the first mismatch.
	 */
	public static int NameNotSame 							= -1;
	public static int NameAndUsedDatasetNameAndHostIDIsSame = 0;
	public static int NameIsSameButUsedDatasetNameNotSame 	= 1;
	public static int NameIsSameUsedDatasetNameIsSameButHostIDNotSame = 2;
	public static int NameAndUsedDatasetNameAndHostIDIsSameButDatasetRuleNotSame = 3;
	public static int NameAndUsedDatasetNameAndHostIDAndDatasetRuleSame = 4;
	
	/**
	 * Bits combined in flag; IsHaConnect, isVirtualConnet and isRecoveryConnection each test one
	 * of them with a bitwise AND, so a connection can carry several at once.
	 */
	public static final int NORMAL_CONNECT_FLAG 			= 0x01;
    public static final int HA_CONNECT_FLAG 				= 0x02;
    public static final int VIRTUAL_CONNECT_FLAG            = 0x04;
    public static final int VIRTUAL_CONNECT_READ_FLAG       = 0x08;
    public static final int RECOVER_CONNECT_FLAG            = 0x10;  //if the connection is used for full recovery operation
    /**
     * Neither field is part of the wire layout: read_object and write_object skip them, clone
     * leaves them at these defaults, and SourceServerName is set only through setSourceName.
     */
    public boolean isCurrentState = true;
    public String SourceServerName = null;
	public struct_connection_status() {}
	
	public int sizeof(PRCCSocket sock)
	{
		// Byte count of what write_object writes for the socket's layout: the fixed-size fields,
		// the link list (or the two IP structures in V50/V51), the 20-unit host id and the
		// variable-length strings. Adding or removing a field needs the matching term changed here.
		int fixed = 2 + 1 + 1 + 4 + 4 + 4 + 4		// connectId .. targetClientId (V50: pad for the two bytes)
				+ 2 + 2 + 1 + 1 + 1 + 1 + 4		// mirrorPercent .. transmitState
				+ 17 * 4							// sendBytesLo .. cacheUsed
				+ 20 * 2 + 4;						// targetHostID, targetLock
		// With the fixed fields the constant part is 20 + 12 + 68 + 44 = 144 bytes; the V50/V51
		// branch adds the two address records and three strings, the other the link list and five
		// strings, matching write_object's branches.
		if (sock.isCommunicationV50() || sock.isCommunicationV51()) {
			return fixed + sourceIP.sizeof(sock) + targetIP.sizeof(sock) +
					PRCCSocket.getIOWCStringOutputSize(connectName, true) +
					PRCCSocket.getIOWCStringOutputSize(datasetName, true) +
					PRCCSocket.getIOWCStringOutputSize(targetName, true);
		}
		return fixed + linkInfoList.sizeof(sock) +
		PRCCSocket.getIOWCStringOutputSize(connectName, true) +
		PRCCSocket.getIOWCStringOutputSize(datasetName, true) +
		PRCCSocket.getIOWCStringOutputSize(targetName, true) +
		PRCCSocket.getIOWCStringOutputSize(toBeRecoveredCnnName, true) +
		PRCCSocket.getIOWCStringOutputSize(createTime, true);

	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		// Same order as read_object, field by field, for the layout of the socket's version.
		boolean v50 = sock.isCommunicationV50() || sock.isCommunicationV51();
		out.writeShort(connectId);
		// V50/V51 peers get a zero two-byte pad in place of repIOState and markBits, so in both
		// layouts flag starts at byte offset 4.
		if (v50) {
			out.writeShort(0);//padTwoByte
		} else {
			out.writeByte(repIOState);
			out.writeByte(markBits);
		}
		out.writeInt(flag);
		// The reserved word is always written as zero and skipped on read, but it still counts in
		// sizeof's fixed part.
		out.writeInt(0);//reserved
		out.writeInt(sourceClientId);
		out.writeInt(targetClientId);
		// The address block differs by layout: two StructIpAddr records for V50/V51, otherwise the
		// link list; this must stay in step with the same branch in sizeof and read_object.
		if (v50) {
			sourceIP.write_object(sock, out, Tag);
			targetIP.write_object(sock, out, Tag);
		} else {
			linkInfoList.write_object(sock, out, Tag);
		}
		out.writeShort(mirrorPercent);
		out.writeShort(mirrorState);
		out.writeByte(targetState);
		out.writeByte(repMode);
		out.writeByte(connectState);
		out.writeByte(repState);
		out.writeInt(transmitState);
		out.writeInt(sendBytesLo);
		out.writeInt(sendBytesHi);
		out.writeInt(repQueueLo);
		out.writeInt(repQueueHi);
		out.writeInt(mirrorBytesLo);
		out.writeInt(mirrorBytesHi);
		out.writeInt(sendMirrorBytesLo);
		out.writeInt(sendMirrorBytesHi);
		out.writeInt(sendRepBytesLo);
		out.writeInt(sendRepBytesHi);
		out.writeInt(mirrorUsedTime);
		out.writeInt(mirrorLeftTime);
		out.writeInt(connectTime);
		out.writeInt(verifyAgain);
		out.writeInt(bandwidth);
		out.writeInt(ioSpeed);
		out.writeInt(cacheUsed);
		// The host ID is written as a fixed 20-unit field, which sizeof counts as 20 * 2 bytes.
		out.writeUTFString(targetHostID, 20);
		out.writeInt(targetLock);
		out.writeIOWCString(connectName);
		out.writeIOWCString(datasetName);
		out.writeIOWCString(targetName);
		// Only the non-V50 layout carries these two trailing strings; read_object_v50 never reads
		// them.
		if (!v50) {
			out.writeIOWCString(toBeRecoveredCnnName);
			out.writeIOWCString(createTime);
		}
    }
	
    /**
     * Which layout is read depends only on the socket's version, and fields absent from that
     * layout keep whatever value they held before.
     */
    public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
    	// The return is needed: without it the V50 fields would be read and then the stream read
    	// again as the other layout.
    	if (sock.isCommunicationV50() || sock.isCommunicationV51()) {
    		read_object_v50(sock, in, Tag);
    		return;
    	}
    	
    	connectId         = in.readShort();
        repIOState        = (byte)in.readByte();
        // Read unsigned so markBits stays in 0..255 and the MARK_BIT_ masks are tested without
        // sign extension.
        markBits          = in.readUnsignedByte();
        flag              = in.readInt();
        in.readInt();//reserved
        sourceClientId    = in.readInt();
        targetClientId    = in.readInt();
        
        // linkInfoList reads its own block; every field after it relies on that block consuming
        // exactly the bytes sizeof counts for it.
        linkInfoList.read_object(sock, in, Tag);

        mirrorPercent     = in.readShort();
        mirrorState       = in.readShort();
        targetState       = (byte)in.readByte();
        repMode           = (byte)in.readByte();
        connectState      = (byte)in.readByte();
        repState          = (byte)in.readByte();
        transmitState     = in.readInt();
        sendBytesLo       = in.readInt();
        sendBytesHi       = in.readInt();
        repQueueLo        = in.readInt();
        repQueueHi        = in.readInt();
        mirrorBytesLo     = in.readInt();
        mirrorBytesHi     = in.readInt();
        sendMirrorBytesLo = in.readInt();
        sendMirrorBytesHi = in.readInt();
        sendRepBytesLo    = in.readInt();
        sendRepBytesHi    = in.readInt();
        mirrorUsedTime    = in.readInt();
        mirrorLeftTime    = in.readInt();
        connectTime       = in.readInt();
        verifyAgain       = in.readInt();
        bandwidth         = in.readInt();
        ioSpeed           = in.readInt();
        cacheUsed         = in.readInt();   
        
        targetHostID     =  in.readUTFString(20); //32个字节
        targetLock       = in.readInt();
        
        connectName = in.readIOWCString();
        datasetName = in.readIOWCString();
        targetName = in.readIOWCString();     
        toBeRecoveredCnnName = in.readIOWCString();
        createTime = in.readIOWCString();
    }

    /**
     * The pad replaces repIOState and markBits, two address records replace the link list, and
     * only three strings follow, so repIOState, markBits, linkInfoList, toBeRecoveredCnnName and
     * createTime keep their earlier values.
     */
    private void read_object_v50(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
    	
    	connectId         = in.readShort();
        in.readShort();//padTwoByte
        flag              = in.readInt();
        in.readInt();//reserved
        sourceClientId    = in.readInt();
        targetClientId    = in.readInt();
        sourceIP.read_object(sock, in, Tag);
        targetIP.read_object(sock, in, Tag);
        
        mirrorPercent     = in.readShort();
        mirrorState       = in.readShort();
        targetState       = (byte)in.readByte();
        repMode           = (byte)in.readByte();
        connectState      = (byte)in.readByte();
        repState          = (byte)in.readByte();                                                                                                 
        transmitState     = in.readInt(); 
        sendBytesLo       = in.readInt();
        sendBytesHi       = in.readInt();
        repQueueLo        = in.readInt();
        repQueueHi        = in.readInt();
        mirrorBytesLo     = in.readInt();
        mirrorBytesHi     = in.readInt();
        sendMirrorBytesLo = in.readInt();
        sendMirrorBytesHi = in.readInt();
        sendRepBytesLo    = in.readInt();
        sendRepBytesHi    = in.readInt();
        mirrorUsedTime    = in.readInt();
        mirrorLeftTime    = in.readInt();
        connectTime       = in.readInt();
        verifyAgain       = in.readInt();
        bandwidth         = in.readInt();
        ioSpeed           = in.readInt();
        cacheUsed         = in.readInt();   
        
        targetHostID     =  in.readUTFString(20); //32个字节
        targetLock       = in.readInt();
        
        connectName = in.readIOWCString();
        datasetName = in.readIOWCString();
        targetName = in.readIOWCString();  
       
    }

	/**
	 * A new object starts with connectId 0, so it counts as a connection until a value of -1 is
	 * read or assigned.
	 */
	public boolean isCnnIDNull()
	{
		return connectId == -1;
	}
	
	public   short getConnectID()
	{
		return connectId;
	}

	public int getRepIOState() {
		return repIOState;
	}
	
	public boolean isMountpointChanged() {
		return (markBits & MARK_BIT_MOUNT_POINT_CHANGED) != 0;
	}
	
	public boolean isReplicatingData()
	{
		return REP_IO_REP_DATA == repIOState ;
	}
	
	public String getConnectIDString()
	{
		return Integer.toString(connectId);
	}
	public String toIPString(int ip)
    {
		return ((ip>>>24)& 0xFF) + "." +
		((ip>>>16)& 0xFF) + "." +
		((ip>>>8)& 0xFF) + "." +
		((ip>>>0)& 0xFF) ;
    }
	
	public String getSourceIPString()
	{
		// Type 0 is read as IPv4 and type 1 as IPv6. A zero IPv4 address (peers other than V50/V51
		// send the link list instead) shows the first link's end, as the Rep table does; without
		// links, a null IPv6 address or any other type shows as "NA".
		if(sourceIP.getIpType() == 0)
		{
			if(0 == sourceIP.getIPV4())
				return linkInfoList.getArrayLink().isEmpty() ? "NA" : linkInfoList.getArrayLink().get(0).getSourceIPStr();
			return util.RoseTools.ipv4ToString(sourceIP.getIPV4());
		}
		else if(sourceIP.getIpType() == 1)
		{
			if(null == sourceIP.getIPV6())
				return "NA";
			
			return util.RoseTools.ipv6ToString(sourceIP.getIPV6());
		}
		else
			return "NA";
	}
	
	public StructIpAddr getTargetIP()
	{
		return targetIP;
	}
	
	/**
	 * Always formats targetIP as IPv4 through toIPString, without the type check or link-list
	 * fallback used by getTargetIPString.
	 */
	public String getTargetDescription()
	{
		return targetName + ": " + toIPString(targetIP.getIPV4());
	}
	/**
	 * Same selection as getSourceIPString, for the target: a nonzero IPv4 or non-null IPv6 address
	 * gets ":" and the port appended, while the link-list fallback uses the first link's target
	 * string as it is.
	 */
	public String getTargetIPString()
	{
		if(targetIP.getIpType() == 0)
		{
			if(0 == targetIP.getIPV4())
				return linkInfoList.getArrayLink().isEmpty() ? "NA" : linkInfoList.getArrayLink().get(0).getTargetIPStr();
			return util.RoseTools.ipv4ToString(targetIP.getIPV4()) + ":" + targetIP.getPort();
		}
		else if(targetIP.getIpType() == 1)
		{
			if(null == targetIP.getIPV6())
				return "NA";
			
			return util.RoseTools.ipv6ToString(targetIP.getIPV6()) + ":" + targetIP.getPort();
		}
		else
			return "NA";
	}
	public int getCnnTargetState()
	{
		return targetState;
	}

	/**
	 * Only targetState 0x04 reads as "OK"; every other value, 0 included, shows "Error".
	 */
	public  String getTargetState() {

		if(connectId == -1)
			return "NA";
		
		if( targetState == 0x04 )
			return new String("OK");
		else
			return new String("Error");
	}

	public int getCnnMirrorState()
	{
		return mirrorState;
	}
	/**
	 * Values not listed, such as 1, 4, 8 or 9, fall to "Error". States 6, 7 and 15 add the
	 * percentage, so mirrorState 6 with mirrorPercent 42 gives "Mirror( 42%  )".
	 */
	public  String getMirrorState() {

		if(connectId == -1)
			return "NA";
		
		String state = null;
		
		switch (this.mirrorState){
		    case 0:
		        state =  new String("Stop");
		        break;
		    case 2:
		    	state = new String("Pause");
		        break;
	        case DO_VERIFY_PREPARE_STATUS:
	            state = "Verifying(prepare)";
	            break;		    		        
		    case 3:
		        state = new String("Idle");
		        break;
		    case 5:
		        state = new String("Orphaning");
		        break;
		    case 6:
		        state = getConnectPercentState("Mirror( ", " )");
		        break;
		    case 7:
		        state = getConnectPercentState("Verifying( ", " )");
		        break;
		    case 10:
		        state = new String("Stopping(orphan)");
		        break;
		    case 11:
		        state = new String("Stopping(mirror)");
		        break;
		    case 12:
		        state = new String("Stopping(verify)");
		        break;
		    case 13:
		        state = new String("Waitting(mirror)");
		        break;
		    case 14:
		        state = new String("Waitting(verify)");
		        break;
		    case 15:
		        state = getConnectPercentState("Recovery(",")");
		        break;
		    default:
		        state = new String("Error");
		}

		return state;
	}

	/**
	 * Formats the sendBytes high and low words joined into one 64-bit count, with the default
	 * locale's digit grouping; an unknown percentage (-1) gives "NA".
	 */
	public String getTotaleSize()
	{
		if(connectId == -1 || mirrorPercent==-1)
			return "NA";
        	return NumberFormat.getInstance().format(com.rose.util.RoseTools.twoIntToLong(sendBytesHi, sendBytesLo));		 
	}
	
	/**
	 * Unlike getTotaleSize this does not check mirrorPercent, so it still shows the repQueue count
	 * while the percentage is -1.
	 */
	public String getFinishSize()
	{
		if(connectId == -1)
			return "NA";

		return NumberFormat.getInstance().format(com.rose.util.RoseTools.twoIntToLong(repQueueHi,repQueueLo));
	}
	
	/**
	 * Shows mirrorBytesHi alone, and getFinishFiles shows mirrorBytesLo alone, each as a separate
	 * int rather than as halves of one 64-bit value as in getmirrorLeft.
	 */
	public String getTotleFiles()
	{
		if(connectId == -1 || mirrorPercent==-1)
			return "NA";
		
		return NumberFormat.getInstance().format(mirrorBytesHi);
	}
	
	public String getFinishFiles()
	{
		if(connectId == -1)
			return "NA";
		
		return NumberFormat.getInstance().format(mirrorBytesLo);
	}
	/**
	 * A mirrorPercent of -1 shows "analyzing" in place of the number, for example "Verifying(
	 * analyzing )".
	 */
	private String getConnectPercentState(String pre, String bak)
	{
		if( mirrorPercent==-1 ){
			return pre+"analyzing"+bak;
		}
		return pre+mirrorPercent+"% "+bak;
	}
	
	/**
	 * repMode values other than 0, 1 and 2 return an empty string, not "NA".
	 */
	public String getRepMode() {
		if(connectId == -1)
			return "NA";
		
		String mode = "";
		switch(this.repMode){
		case 0:
			mode = new String("Sync");
			break;
		
		case 1:
			mode = new String("Async");
			break;
			
		case 2:
			mode = new String("Sync(Async)");
			break;
		}
		return mode;
	}

	/**
	 * Only 0x09 (ERROR_STATUS) and 0x00 (STOP_STATUS) get their own label; every other
	 * connectState, pause included, reads "OK".
	 */
	public String getConnectState() {
		if(connectId == -1)
			return "NA";
		if( connectState == 0x09 )
			return "Error";
		else if( connectState == 0x00 )
			return "Stop";
		else
			return "OK";
	}

	/**
	 * Order matters: the negative check runs first, so no connection (getIOSpeed returns -1) gives
	 * null, and only a valid speed can turn into "Pause".
	 */
	public  String getIOSpeedString()
	{
		int speed = getIOSpeed();
		if(speed < 0)
			return null;
		if(isTransmitPause())
			return "Pause";
		return "" + speed;
	}

	public String getRepState() {
		if(connectId == -1)
			return "NA";
		if( repState == 0x03 )
			return new String("Idle");
		else if( repState == 0x08 )
			return new String("Replicating");
		else
			return new String("Stop");
	}

	/**
	 * Unlike isTransmitPause, this does not check connectId, so a record with connectId -1 can
	 * still report a pause.
	 */
	public boolean isTransPause()
	{
		return (transmitState == PAUSE_STATUS);
	}

	public int getTransState()
	{
		return transmitState;
	}

	public  int getCnntState()
	{
		return connectState;
	}
	public  String getTransmitState() {
		if(connectId == -1)
			return "NA";
		if(transmitState == PAUSE_STATUS)
			return "Pause";
		else
			return "OK";
}

	public boolean isTransmitPause()
	{
		if(connectId == -1)
			return false;
		return (transmitState == PAUSE_STATUS);
	}
	
	/**
	 * True when connectState is PAUSE_STATUS (2) or targetState is 0x06.
	 */
	public boolean isCnntPause()
	{
		return (connectState == 2) || (targetState == 0x06);
	}
	public  String getsendBytes() {
		if(connectId == -1)
			return "NA";
		return SysTools.twoIntToString(sendBytesHi, sendBytesLo);
	}
	
	//get left size to replication
	public long getReplicationLeft()
	{
		if(connectId == -1)
			return 0;
		// When both words are zero, cacheUsed is reported instead. Otherwise the low word is
		// masked to 32 unsigned bits before the OR, because a sign-extended negative low word
		// would set every high bit: hi 1 and lo -1 give 4294967296 | 4294967295 = 8589934591.
		if((repQueueHi == 0) && (repQueueLo == 0))
			return cacheUsed;
		return (((long)(repQueueHi)<<32) | (repQueueLo&0xffffffffL));
	}
	
	/**
	 * A started connection whose transmit state is PAUSE_STATUS reports PAUSE_STATUS (2); any
	 * other combination returns connectState unchanged.
	 */
	public int getConnectionState()
	{
		if( (1 == connectState) && (2 == transmitState) )// if transmit is pause
			return 2;

		return connectState;
	}

	/**
	 * Same zero fallback to cacheUsed as getReplicationLeft, returned as text.
	 */
	public  String getrepQueue() {
		if(connectId == -1)
			return "NA";
		if((repQueueHi == 0) && (repQueueLo == 0))
			return cacheUsed+"";
		return SysTools.twoIntToString(repQueueHi, repQueueLo);
	}

	public  String getmirrorLeft() {
		if(connectId == -1)
			return "NA";
		return SysTools.twoIntToString(mirrorBytesHi, mirrorBytesLo);
	}

	public  String getsendMirrorBytes() {
		if(connectId == -1)
			return "NA";
		return SysTools.twoIntToString(sendMirrorBytesHi, sendMirrorBytesLo);
	}

	public  String getsendRepBytes() {
		if(connectId == -1)
			return "NA";
		return SysTools.twoIntToString(sendRepBytesHi, sendRepBytesLo);
	}
	 
	/**
	 * Splits seconds into hours, minutes and seconds and drops a zero hour or minute part: 3725
	 * gives "1h:2m:5s", 3605 gives "1h:5s" and 59 gives "59s".
	 */
	public  String getmirrorUsedTime() {
		if(connectId == -1)
			return "NA";
		int hs = mirrorUsedTime / 3600;
		int ms = (mirrorUsedTime % 3600) / 60;
		int ss = ((mirrorUsedTime % 3600) % 60);
		String usedtime = "";
		if(hs>0)
			usedtime += Integer.toString(hs) + "h:";
		if(ms>0)
			usedtime += Integer.toString(ms) + "m:";
		usedtime += Integer.toString(ss) + "s";
		return usedtime;
	}

	/**
	 * Same formatting as getmirrorUsedTime, and it also shows "NA" while mirrorPercent is -1.
	 */
	public  String getmirrorLeftTime() {
		if(connectId == -1 || mirrorPercent==-1)
			return "NA";
		int hs = mirrorLeftTime / 3600;
		int ms = (mirrorLeftTime % 3600) /60;
		int ss = ((mirrorLeftTime % 3600) % 60);
		String lefttime = "";
		if(hs>0)
			lefttime += Integer.toString(hs) + "h:";
		if(ms>0)
			lefttime += Integer.toString(ms) + "m:";
		lefttime += Integer.toString(ss) + "s";
		return lefttime;
	}
	
    /**
     * Same split as getmirrorUsedTime applied to connectTime, so 60 gives "1m:0s".
     */
    public  String getconnectTime()
    {
		if(connectId == -1)
			return "NA";
       	int hs = connectTime / 3600;
       	int ms = (connectTime % 3600) /60;
       	int ss = ((connectTime % 3600) % 60);

		String conntime = "";
		if(hs>0)
			conntime += Integer.toString(hs) + "h:";
		if(ms>0)
			conntime += Integer.toString(ms) + "m:";
		conntime += Integer.toString(ss) + "s";
       	return conntime;
    }
    
    public  String getConnectName(){
    	return connectName;
    }

    public String getDatasetName()
    {
        return datasetName;
    }
    public void setTargetName(String server_name){
    	targetName = server_name;
	}
    public  String getTargetName(){
		return targetName;
	}
    public  String getSourceName(){
		return SourceServerName;
	}
    public void setSourceName(String name){
    	this.SourceServerName=name;
    }
    
    public String getRecoveredJobName()
    {
    	return toBeRecoveredCnnName;
    }
    
    public String getCreateTime()
    {
    	return createTime;
    }
    
    /**
     * Returns -1 for no connection, so callers can tell that apart from a real zero usage.
     */
    public int getCacheUsed()
    {
    	if(connectId == -1)
			return -1;
    	
    	return cacheUsed;
    }
    
    /**
     * Zero or negative bandwidth shows "Unlimited"; otherwise the value is divided by 1024 with
     * integer division, so 2048 shows "2" and 1000 shows "0".
     */
    public String getBandWidth()
    {
    	if(connectId == -1)
			return "NA";
    	
    	if(bandwidth<=0)
    		return "Unlimited";
    	
    	return bandwidth/1024+"";
    }
    
    /**
     * Values outside 0..2 fall back to "No", the same as 0.
     */
    public String getIfVerify()
    {
    	if(connectId == -1)
			return "NA";
    	
    	switch (this.verifyAgain) {
		case 0:
			return "No";
		case 1:
			return "Manually";
		case 2:
			return "Auto";
		default:
			return "No";
		}
    }
    
    public int getIOSpeed()
    {
    	if(connectId == -1)
			return -1;
    	
    	return this.ioSpeed;
    }
    
    public void setTargetHostID(String hostid)
    {
    	this.targetHostID = hostid;
    }
    
    public String getTargetHostID()
    {
    	return this.targetHostID;
    }
    
    public boolean isRecovering()
    {
    	return (markBits & MARK_BIT_RECOVERY_STATE_UNDERWAY) != 0;
    }
    
    public int getMarkbits()
    {
    	return markBits;
    }

    /**
     * Only STOP_STATUS, IDLE_STATUS and ERROR_STATUS count as not starting, so PAUSE_STATUS and
     * every mirror or verify state return true.
     */
    public static boolean isStarting(int cnnState)
    {
    	switch(cnnState)
    	{
    	case STOP_STATUS:
    	case IDLE_STATUS:
    	case ERROR_STATUS:
    		return false;

    	default:
    		return true;
    	}
    }
    
    /**
     * Static forms of the markBits tests, for callers holding the bits from getMarkbits rather
     * than the object.
     */
    public static boolean isRecovering(int markBits)
    {
    	return (markBits & MARK_BIT_RECOVERY_STATE_UNDERWAY) != 0;
    }

    public static boolean isRecoverFinished(int markBits)
    {
    	return (markBits & MARK_BIT_RECOVERY_STATE_FINISH) != 0;
    }
    
    public static boolean isRecoverFailed(int markBits)
    {
    	return (markBits & MARK_BIT_RECOVERY_STATE_FAILED) != 0;
    }
    
    /**
     * State codes shared by connectState, mirrorState and transmitState; getMirrorState and
     * isStarting switch on these values.
     */
    public static final int STATE_INVALID = -1;
	public static final int STOP_STATUS = 0;
	public static final int START_STATUS = 1;
	public static final int PAUSE_STATUS = 2;
	public static final int IDLE_STATUS = 3;
	public static final int OK_STATUS = 4;

	public static final int DO_OPHANS_STATUS = 5;
	public static final int DO_MIRROR_STATUS = 6;
	public static final int DO_VERIFY_STATUS = 7;
	public static final int DO_REPLICATE_STATUS = 8;
	public static final int ERROR_STATUS = 9;

	public static final int ORPHANS_STOPPING = 0x000a;
	public static final int MIRROR_STOPPING = 0x000b;
	public static final int VERIFY_STOPPING = 0x000c;
	public static final int MIRROR_WAITTING = 0x000d;
	public static final int VERIFY_WAITTING = 0x000e;
	public static final int RECOVERING_SNAPSHOT_STATUS = 0x000f;
	public static final int DO_VERIFY_PREPARE_STATUS = 0x0010;

	/**
	 * Values of repIOState; isReplicatingData tests for REP_IO_REP_DATA.
	 */
	public static final int REP_IO_NONE = 0x00;
	public static final int REP_IO_THROW_DATA = 0x01;
	public static final int REP_IO_REP_DATA = 0x02;
	
	/**
	 * Single-bit masks tested against markBits, so several can be set at once.
	 */
	public final static int MARK_BIT_MOUNT_POINT_CHANGED = 0x01;
	public final static int MARK_BIT_RECOVERY_STATE_UNDERWAY = 0x02;
	public final static int MARK_BIT_RECOVERY_STATE_FINISH = 0x04;
	public final static int MARK_BIT_RECOVERY_STATE_FAILED = 0x08;
	public final static int MARK_BIT_TRANSMIT_POWER = 0x10;

	/**
	 * A value of -1 marks a record with no connection; the getters check it before formatting.
	 */
	public short connectId; 
	public byte repIOState;//Replication IO status 
	/**
	 * Carried only by the non-V50 layout and read as an unsigned byte.
	 */
	private int markBits;
	public int flag;
    public int sourceClientId;
    public int targetClientId;
    
    /**
     * Each layout carries either this list or the two address records below, and each read path
     * fills only its own; the IP string getters fall back to the list when the IPv4 address is
     * zero.
     */
    public struct_link_info_list linkInfoList = new struct_link_info_list();
    
    private StructIpAddr sourceIP = new StructIpAddr();
    private StructIpAddr targetIP = new StructIpAddr();

	/**
	 * A value of -1 means the percentage is still being analyzed; several getters then show
	 * "analyzing" or "NA".
	 */
	public short mirrorPercent;
	public short mirrorState; //see above status 
	
	public byte targetState;
	public byte repMode;
	public byte connectState;
	public byte repState;
	public int transmitState;
	
	/**
	 * Each Lo/Hi pair holds the low and high 32-bit words of one count; getReplicationLeft shows
	 * how they combine.
	 */
	int sendBytesLo;
	int sendBytesHi;
	
	int repQueueLo;
	int repQueueHi;
	
	int mirrorBytesLo;
	int mirrorBytesHi;
	
	int sendMirrorBytesLo;
	int sendMirrorBytesHi;
	
	int sendRepBytesLo;
	int sendRepBytesHi;

	public int mirrorUsedTime;
	public int mirrorLeftTime;
	public int connectTime;

	/**
	 * Named values for verifyAgain; getIfVerify switches on the same numbers written as literals.
	 */
	private static final int VERIFY_NO_NEED = 0;
	private static final int VERIFY_NEED_WITH_MANUALLY = 1;
	private static final int VERIFY_WITH_AUTOMATICALLY = 2;
	int verifyAgain;
	int bandwidth;
	int ioSpeed;
	int cacheUsed;
	
	/**
	 * Written as a fixed 20-unit field; IsSame compares it after trimming.
	 */
	String targetHostID;
	int targetLock;
	
	private String connectName = null;
    private String datasetName = null;
    private String targetName = null;
    /**
     * These two start as empty strings and are filled only by the non-V50 read path, while
     * connectName, datasetName and targetName start null until they are read or set.
     */
    private String toBeRecoveredCnnName = "";
    private String createTime = "";
    
    /**
     * Each of these tests one bit of flag; 0x40, checked by isRepConnect, has no named constant.
     */
    public boolean IsHaConnect()
    {
   	   return (flag & HA_CONNECT_FLAG) != 0;
    }
    
    public boolean isRecoveryConnection()
    {
    	return 0 != (flag & RECOVER_CONNECT_FLAG);
    }

	public boolean isRepConnect()
    {
   	   return (flag & 0x40) != 0;
    }
	
	public boolean isVirtualConnet()
	{
		return (flag & VIRTUAL_CONNECT_FLAG) != 0;
	}
	
    /**
     * Trims the stored datasetName in place, so the object keeps the trimmed value afterwards;
     * null or blank on either side gives false, and otherwise the match is exact and
     * case-sensitive.
     */
    public boolean IsUsedForSourceDataset(String dataset_name)
    {
    	if(dataset_name == null || datasetName == null)
    		return false;
    	datasetName = datasetName.trim();
    	dataset_name = dataset_name.trim();
    	if(dataset_name.equals(""))
    		return false;
    	if(datasetName.equals(""))
    		return false;
    	
    	return dataset_name.equals(datasetName);
    }
    
    /**
     * The stored connectName and datasetName lose their first two characters before comparing, so
     * a stored "abconn1" matches "conn1"; a trimmed stored name shorter than two characters makes
     * substring throw StringIndexOutOfBoundsException. Like IsUsedForSourceDataset, it trims the
     * stored fields in place.
     */
    public int  IsSame(String conn_name, String ds_name, String HostId)
    {
    	if(conn_name == null 
    			|| ds_name == null 
    			|| datasetName == null 
    			|| connectName ==null
    			|| HostId == null
    			|| targetHostID == null)
    		return NameNotSame;
    	
    	connectName = connectName.trim();
    	conn_name = conn_name.trim();
    	if(!conn_name.equals(connectName.substring(2)))
    		return NameNotSame;
    	
    	datasetName = datasetName.trim();
    	ds_name = ds_name.trim();
    	if(!ds_name.equals(datasetName.substring(2)))
    		return NameIsSameButUsedDatasetNameNotSame;
    	
    	targetHostID = targetHostID.trim();
    	HostId = HostId.trim();
    	if(!HostId.equals(targetHostID))
    		return NameIsSameUsedDatasetNameIsSameButHostIDNotSame;
    	
    	return NameAndUsedDatasetNameAndHostIDIsSame;
    }
    
    /**
     * Exact match with no trimming or prefix stripping, unlike IsSame.
     */
    public boolean isThis(String conn_name) 
    {
    	if(connectName == null || conn_name == null)
    		return false;
    	return conn_name.equals(connectName);
    }
    
    public boolean isDbConn() {
        return getConnectName().startsWith("DB_");
    }
    
    public int getCnntSrcID() {
        return sourceClientId;
    }
    
    public int getCnntTgtID() {
        return targetClientId;
    }
    
    /**
     * Matches on both client ids together; names are not compared.
     */
    public boolean isThis(int src_cnnt_id, int tgt_cnnt_id) 
    {
    	return ((sourceClientId==src_cnnt_id)&&(tgt_cnnt_id==targetClientId));
    }
    
    public boolean isConnStart()
    {
   	    return (connectState == START_STATUS);
    }
    
    public boolean isRecoverySnapshort()
    {
   	    return (mirrorState == RECOVERING_SNAPSHOT_STATUS);
    }
    public struct_link_info_list getLinkInfoList()
    {
    	return this.linkInfoList;
    }
    
    /**
     * The copy shares sourceIP, targetIP and linkInfoList with this object rather than duplicating
     * them. Fields not assigned here keep the constructor defaults in the copy:
     * toBeRecoveredCnnName, createTime, isCurrentState and SourceServerName.
     */
    public Object clone()
    {
    	struct_connection_status cs = new struct_connection_status();
    	cs.connectId        	= this.connectId; 
    	cs.repIOState = this.repIOState;
    	cs.markBits = this.markBits;
        cs.sourceClientId   	= this.sourceClientId;
        cs.targetClientId   	= this.targetClientId;
        cs.sourceIP = this.sourceIP;
        cs.targetIP = this.targetIP;
		cs.linkInfoList		= this.linkInfoList;
		cs.mirrorPercent		= this.mirrorPercent;
		cs.mirrorState		= this.mirrorState;
		cs.targetState		= this.targetState;
		cs.repMode			= this.repMode;
		cs.connectState		= this.connectState;
		cs.repState			= this.repState;
		cs.transmitState		= this.transmitState;
		cs.sendBytesLo		= this.sendBytesLo;
		cs.sendBytesHi		= this.sendBytesHi;
		cs.repQueueLo			= this.repQueueLo;
		cs.repQueueHi			= this.repQueueHi;
		cs.mirrorBytesLo		= this.mirrorBytesLo;
		cs.mirrorBytesHi		= this.mirrorBytesHi;
		cs.sendMirrorBytesLo	= this.sendMirrorBytesLo;
		cs.sendMirrorBytesHi	= this.sendMirrorBytesHi;
		cs.sendRepBytesLo		= this.sendRepBytesLo;
		cs.sendRepBytesHi		= this.sendRepBytesHi;
		cs.mirrorUsedTime	= this.mirrorUsedTime;
		cs.mirrorLeftTime		= this.mirrorLeftTime;
		cs.connectTime		= this.connectTime;
		cs.verifyAgain		= this.verifyAgain;
		cs.bandwidth 		= this.bandwidth;
		cs.ioSpeed		    = this.ioSpeed;
		cs.cacheUsed		= this.cacheUsed;
		cs.targetHostID		= this.targetHostID;
		cs.targetLock		= this.targetLock;
		cs.connectName = this.connectName;
		cs.datasetName = this.datasetName;
		cs.targetName = this.targetName;
		cs.flag = this.flag;
       	return cs;
    }

    /**
     * Compares fields one by one and stops at the first difference. sourceIP, targetIP,
     * toBeRecoveredCnnName, createTime, isCurrentState and SourceServerName are not compared, so
     * two records that differ only there count as equal.
     */
    public boolean isEqual(struct_connection_status cnn){
        if(null == cnn)
            return false;
        if(connectId != cnn.connectId)
            return false;
        
        if(repIOState != cnn.repIOState)
            return false;
        
        if(markBits != cnn.markBits)
            return false;
        
        if(flag != cnn.flag)
            return false;
        
        if(sourceClientId != cnn.sourceClientId)
            return false;
        
        if(targetClientId != cnn.targetClientId)
            return false;
        
        if(mirrorPercent != cnn.mirrorPercent)
            return false;
        
        if(mirrorState != cnn.mirrorState)
            return false;
        
        if(targetState != cnn.targetState)
            return false;
        
        if(repMode != cnn.repMode)
            return false;
        
        if(connectState != cnn.connectState)
            return false;
        
        if(repState != cnn.repState)
            return false;
        
        if(transmitState != cnn.transmitState)
            return false;
        
        if(sendBytesLo != cnn.sendBytesLo)
            return false;
        
        if(sendBytesHi != cnn.sendBytesHi)
            return false;
        
        if(repQueueLo != cnn.repQueueLo)
            return false;
        
        if(repQueueHi != cnn.repQueueHi)
            return false;
        
        if(mirrorBytesLo != cnn.mirrorBytesLo)
            return false;
        
        if(mirrorBytesHi != cnn.mirrorBytesHi)
            return false;
        
        if(sendMirrorBytesLo != cnn.sendMirrorBytesLo)
            return false;
        
        if(sendMirrorBytesHi != cnn.sendMirrorBytesHi)
            return false;
        
        if(sendRepBytesLo != cnn.sendRepBytesLo)
            return false;
        
        if(sendRepBytesHi != cnn.sendRepBytesHi)
            return false;
        
        if(mirrorUsedTime != cnn.mirrorUsedTime)
            return false;
        
        if(mirrorLeftTime != cnn.mirrorLeftTime)
            return false;
        
        if(connectTime != cnn.connectTime)
            return false;
        
        if(verifyAgain != cnn.verifyAgain)
            return false;
        
        if(bandwidth != cnn.bandwidth)
            return false;
        
        if(ioSpeed != cnn.ioSpeed)
            return false;
        
        if(cacheUsed != cnn.cacheUsed)
            return false;
        
        if(!RoseString.isEqual(targetHostID, cnn.targetHostID))
            return false;
        
        if(targetLock != cnn.targetLock)
            return false;
        
        if(!RoseString.isEqual(connectName, cnn.connectName))
        	return false;
        
        if(!RoseString.isEqual(datasetName,cnn.datasetName))
        	return false;
        
        if(!RoseString.isEqual(targetName, cnn.targetName))
            return false;
        
        // The link list is compared last, through its own isEqual.
        if(!linkInfoList.isEqual(cnn.linkInfoList))
            return false;
        
        return true;
    }

}
