/*
 * Fixed 12-byte rehearsal status record: a short status, a short step, an int last error and an
 * int cnnha flag. The status constants and is* predicates classify the status field. The step
 * constants name the preparation steps reported in the step field.
 */
package struct.rehearsal;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

public class DataRehearsalStat implements SocketSerializable {

	/**
	 * Values of status, each tested by one is* predicate below.
	 */
	public final static int REHEARSAL_STAT_IDLE = 0;
	public final static int REHEARSAL_STAT_PREPARELING = 1;
	public final static int REHEARSAL_STAT_REHEARSALING = 2;
	public final static int REHEARSAL_STAT_WILL_COMPLETE = 3;// 预演将要完成.
	public final static int REHEARSAL_STAT_PREPAREING_ABORT = 4; // 演练准备被停止
	
	/**
	 * Values that the step field carries.
	 */
	public final static int REHEARSAL_STEP_CHECK_CNN_STAT = 0x1;		//检查连接状态
	public final static int REHEARSAL_STEP_PAUSE_TARGET_W  = 0x2;		//暂停目标端写线程
	public final static int REHEARSAL_STEP_WIAT_TARGET = 0x3;			//等待目标端应用队列完成		
	public final static int REHEARSAL_STEP_TARGET_SNAPSHOT = 0x4;		//通知目标端做快照
	public final static int REHEARSAL_STEP_HA_RES = 0x5;				//切换资源
	
	private short status;			//1
	private short step;				//2
	private int nLastError;			//3
	private int isWithCnnha;			//4
	/***********  short status;
	 * 			  short step;	
	 *            int nLastError;	
	 *            int isWithCnnha;
	 **********************************************************************************/
	
	public DataRehearsalStat() {}
	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(status);
		out.writeShort(step);
		out.writeInt(nLastError);
		out.writeInt(isWithCnnha);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		status		= in.readShort();
		step		= in.readShort();
		nLastError	= in.readInt();
		isWithCnnha	= in.readInt();
	}
	
	@Override
	public int sizeof(PRCCSocket sock) {
		// 2 + 2 + 4 + 4 = 12, matching the four fields written and read.
		return 2 + 2 + 4 + 4;
	}
	
	public boolean isRehearsalStatIdle()			{ return (status == REHEARSAL_STAT_IDLE); }
	public boolean isRehearsalStatPreparing()		{ return (status == REHEARSAL_STAT_PREPARELING); }
	public boolean isRehearsalStatRehearsaling()	{ return (status == REHEARSAL_STAT_REHEARSALING); }
	public boolean isRehearsalStatWillComplete()	{ return (status == REHEARSAL_STAT_WILL_COMPLETE); }
	public boolean isRehearsalPreparingAbort()		{ return (status == REHEARSAL_STAT_PREPAREING_ABORT); }
	/**
	 * getPreparingStep and getPercent both return the raw step field.
	 */
	public int getPreparingStep()					{ return (int)step; }
	public int getPercent()							{ return step; }

	/**
	 * Only the exact value 1 counts as true; any other nonzero value gives false.
	 */
	public boolean isWithCnnHA(){ return (isWithCnnha == 1);}
	
	public int getStatus()							{ return status; }
	
}
