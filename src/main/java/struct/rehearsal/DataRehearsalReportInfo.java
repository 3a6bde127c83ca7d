/*
 * Decodes a rehearsal report read from the socket. The layout is four longs, a result int, four
 * short byte lengths, three strings, then a buffer of nProcessBufLen bytes holding packed process
 * steps. The steps are split into DataRehearsalReportProcess objects, and the getters expose the
 * decoded values.
 */
package struct.rehearsal;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

public class DataRehearsalReportInfo implements SocketSerializable{
	private long reportID;
	private long endOrAborRehearsalTime;
	private long rehearsalSpendingTime;
	private long realRehearsalSpendingTime;
	private int nResult;						//演练结果
	private short nSourceServerNameLen;         //源服务器名称长度   单位为字节
	private short nTargetServerNameLen;         //目标服务器名称长度     单位为字节
	private short nCnnNameLen;                  //连接名称长度       单位为字节
	private short nProcessBufLen;               //演练的步骤长度
	private String strSourceServerName;	        //源服务器名
	private String strTargetServerName;		    //目标服务器名
	private String strCnnName;                  //连接名
	private Vector<DataRehearsalReportProcess> vecReportProcess; //切割后DataRehearsalReportProcess的vector
	
	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object Tag)	throws Exception {
		reportID						=	in.readLong();
		endOrAborRehearsalTime			=	in.readLong();
		rehearsalSpendingTime			=	in.readLong();
		realRehearsalSpendingTime 		=	in.readLong();
		nResult 						=	in.readInt();
		nSourceServerNameLen			=	in.readShort();
		nTargetServerNameLen			=	in.readShort();
		nCnnNameLen						=	in.readShort();
		nProcessBufLen					=	in.readShort();
		// All four lengths are checked before any string or step is read, so a negative value
		// stops decoding with an IOException.
		if (nSourceServerNameLen < 0 || nTargetServerNameLen < 0 || nCnnNameLen < 0 || nProcessBufLen < 0) {
			throw new IOException("Invalid rehearsal report length");
		}
		// The byte lengths are halved before being passed to readUTFString.
		strSourceServerName				=	in.readUTFString(nSourceServerNameLen/2);
		strTargetServerName				=	in.readUTFString(nTargetServerNameLen/2);
		strCnnName						=   in.readUTFString(nCnnNameLen/2);
		//进行切割，取转换成DataRehearsalReportProcess的Vector
		vecReportProcess = new Vector<DataRehearsalReportProcess>();
		// The loop advances by each step's own size, its fixed fields plus its text bytes, rather
		// than by one. It stops once the consumed bytes reach nProcessBufLen; a 68-byte buffer
		// holding one step with 40 text bytes (28 + 40) yields one step. Each step adds at least
		// 28, so the loop always progresses.
		for(int i = 0; i < nProcessBufLen; ){
			DataRehearsalReportProcess reportProcess = new DataRehearsalReportProcess();
			reportProcess.read_object(sock, in, Tag);
			vecReportProcess.add(reportProcess);
			i += reportProcess.sizeof();
		}
	}

	@Override
	public int sizeof(PRCCSocket sock) {
		return 0;
	}
	
	public int sizeof(){
		return 0;
	}
	
	public long getreportID(){
		return reportID;
	}
	
	public long getEndOrAborRehearsalTime(){
		return endOrAborRehearsalTime;
	}
	
	public long getRehearsalSpendingTime(){
		return rehearsalSpendingTime;
	}
	
	public long getRealRehearsalSpendingTime(){
		return realRehearsalSpendingTime;
	}
	
	public int getResult(){
		return nResult;
	}
	
	public String getStrSourceServerName(){
		return strSourceServerName;
	}
	
	public String getStrTargetServerName(){
		return strTargetServerName;
	}
	
	public String getStrCnnName(){
		return strCnnName;
	}
	
	public Vector<DataRehearsalReportProcess> getVecReportProcess(){
		return vecReportProcess;
	}
}
