/*
 * One step of a rehearsal report: begin and end times, a result, step and sub-step IDs, then the
 * step text preceded by its int byte length. Fields are written and read in the same order. The
 * no-argument sizeof gives the byte span DataRehearsalReportInfo uses to walk its step buffer.
 */
package struct.rehearsal;

import java.io.IOException;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

public class DataRehearsalReportProcess implements SocketSerializable{
	private long beginTime;         //每一个步骤的开始时间
	private long endTime;           //每一个步骤的结束时间
	private int nResult;            //步骤结果
	private short nStepId;          //大步骤号
	private short nSubStepId;       //小步骤号
	private int nStepBufLen;        //步骤内容长度，单位为字节
	private String pStepBuf;        //步骤内容

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeLong(beginTime);
		out.writeLong(endTime);
		out.writeInt(nResult);
		out.writeShort(nStepId);
		out.writeShort(nSubStepId);
		out.writeInt(nStepBufLen);
		// The stored nStepBufLen is written as the length, not a value recomputed from pStepBuf.
		out.writeUTFString(pStepBuf);
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object Tag)	throws Exception {
		beginTime	 =	in.readLong();
		endTime		 =	in.readLong();
		nResult		 =	in.readInt();
		nStepId		 =	in.readShort();
		nSubStepId	 =	in.readShort();
		nStepBufLen	 =	in.readInt();
		// A negative length is rejected before the text is read, with the step left partly filled.
		if (nStepBufLen < 0) {
			throw new IOException("Invalid step buffer length: " + nStepBufLen);
		}
		// The byte length is halved before being passed to readUTFString.
		pStepBuf	 =	in.readUTFString(nStepBufLen/2);
	}

	@Override
	public int sizeof(PRCCSocket sock) {
		return 0;
	}
	
	/**
	 * 28 fixed bytes plus the text length; a 40-byte text gives 68.
	 */
	public int sizeof(){
		return 8+8+4+2+2+4+nStepBufLen;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getResult() {
		return nResult;
	}

	public short getStepId() {
		return nStepId;
	}

	public short getSubStepId() {
		return nSubStepId;
	}

	public String getStepBuf() {
		return pStepBuf;
	}

}
