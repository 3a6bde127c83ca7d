/*
 * Message that starts a rehearsal on a target connection. It has a fixed header of two shorts and
 * three ints, optionally followed by an embedded DataRehearsalAppAndIP configuration.
 * nHaConfigBufLen decides whether that configuration is written and read, and it is added into
 * sizeof. setDataRehearsalAppAndIP derives the length from the configuration's own size, keeping
 * the three consistent.
 */
package struct.rehearsal;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

//in this Object is easy-disaster rehearsal Object. 
public class DataRehearsalBegin implements SocketSerializable{
	/**
	 * Values of nRecoveryType tested by isRecoverySyncSS and isRecoveryRollback.
	 */
	public final static int REHEARSAL_COMPLETE_REOCVERYTYPE_SYNC_SS = 0x0;
	public final static int REHEARSAL_COMPLETE_REOCVERYTYPE_ROLLBACK = 0x1;
	
	private short 	nTargetCnnID;				//所属的连接id			1
	private short	nReserved = 0;				//预留以后使用			2
	
	private int 	nHaConfigBufLen;			//切换以及驾驭力的配置		3
	private int		nRecoveryType;				//回复方式					4
	private int		nDuration;					//5
	private DataRehearsalAppAndIP	pHaConfigBuf;	//切换以及驾驭力的配置	 
	
	/*******************
	 *	short			nTargetCnnID;				1
	 *	short			nReserved = 0;				2
	 *	int 			nHaConfigBufLen;			3
	 *	int				nRecoveryType;				4
	 *	int				nDuration;					5
	 *	byte 			nHaConfigBuf[nHaConfigBufLen]	 
  *******************/	
	public DataRehearsalBegin(){}
	@Override
	public void write_object(PRCCSocket sock, SocketOutput out , Object Tag) throws Exception {
		out.writeShort(nTargetCnnID);
		out.writeShort(nReserved);
		out.writeInt(nHaConfigBufLen);
		out.writeInt(nRecoveryType);
		out.writeInt(nDuration);
		// The configuration follows only when the length is positive; read_object applies the same
		// test before creating one.
		if (nHaConfigBufLen > 0){
			pHaConfigBuf.write_object(sock, out, Tag);
		}
	}
	
	@Override
	public void read_object(PRCCSocket sock, SocketInput in , Object Tag) throws Exception {
		nTargetCnnID	=	in.readShort();
		nReserved		=	in.readShort();
		nHaConfigBufLen	=	in.readInt();
		nRecoveryType	=	in.readInt();
		nDuration		=	in.readInt();
		if (nHaConfigBufLen>0){
			this.pHaConfigBuf = new DataRehearsalAppAndIP();
			this.pHaConfigBuf.read_object(sock, in, Tag);
		}
	}
	
	@Override
	public int sizeof(PRCCSocket sock) {
		// A 16-byte header plus the configuration length; a configuration with the flag set and no
		// IPs is 4 bytes, giving 20.
		return 2 + 2 + 4 + 4 + 4 + nHaConfigBufLen;
	}
	
	public int getCnnId(){ return nTargetCnnID; }
	public void setCnnId(short cnnId){ nTargetCnnID = cnnId; }
	
	/**
	 * A null configuration, or one with a zero flag and no IPs, sets the length to 0. The previous
	 * pHaConfigBuf reference is then kept but not written, because writing depends on the length.
	 */
	public void setDataRehearsalAppAndIP(DataRehearsalAppAndIP data){
		if(null == data
				|| (data.getbUseCnnhaRes() == 0
					&& data.getnRehearsalIpCount() == 0))
		{//无配置数据传输过来
			nHaConfigBufLen = 0;
		}
		else{//有配置数据传输过来
			nHaConfigBufLen = data.sizeof(null);
			pHaConfigBuf = data;
		}
	}
	
	public void setRecoveryType(int recoveryType)	{ nRecoveryType = recoveryType; }
	
	public void setDuration(int duration)			{ nDuration = duration; }
	public int  getDuration() 						{ return nDuration; }
	/**
	 * A duration of 0 counts as disabled.
	 */
	public boolean isDurationEnable() 				{ return nDuration != 0; }	
	public DataRehearsalAppAndIP getpHaConfigBuf()	{ return pHaConfigBuf;}
	
	public boolean isRecoverySyncSS() 	{ return nRecoveryType == REHEARSAL_COMPLETE_REOCVERYTYPE_SYNC_SS; }
	public boolean isRecoveryRollback() { return nRecoveryType == REHEARSAL_COMPLETE_REOCVERYTYPE_ROLLBACK; }

	/**
	 * nReserved is not compared. The configurations are compared only when this side has one;
	 * equal lengths were already required above.
	 */
	public boolean compare(SocketSerializable struct1) {
		if (null==struct1 || (!(struct1 instanceof DataRehearsalBegin)))
			return false;
		else{
			DataRehearsalBegin aObject = (DataRehearsalBegin)struct1;
			if(nTargetCnnID != aObject.nTargetCnnID
					|| nRecoveryType != aObject.nRecoveryType
					|| nDuration != aObject.nDuration
					|| nHaConfigBufLen != aObject.nHaConfigBufLen)
			{
				return false;
			}
			if (null != pHaConfigBuf)
			{
				if (false == pHaConfigBuf.compare(aObject.pHaConfigBuf))
				{
					return false;
				}
			}
		}
		return true;
	}
	

}
