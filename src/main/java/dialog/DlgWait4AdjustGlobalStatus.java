/*
 * Poll helper that never shows a window of its own. For up to about five seconds, doSomeThing
 * checks every 200 ms whether either of two jobs, each on its own server, still has global state
 * 56. It then records whether they left that state (isDoCmdRNow) and marks the wait done
 * (isFinished). srcJobName is looked up on the source server and job_name on the command server.
 */
package dialog;

import java.awt.Frame;

import javax.swing.JDialog;

import msg.MsgClient;

import server.IOServer;

import struct.struct_status_info;

import sys.RoseSys;

public class DlgWait4AdjustGlobalStatus extends JDialog implements MsgClient {

	private static final long serialVersionUID = 1L;

	private boolean isFinished = false;

	/**
	 * True only if both jobs left state 56 before the deadline.
	 */
	private boolean isDoCmdRNow = false;

	/**
	 * Description： Create a new instance of DlgWait4AdjustGlobalStatus
	 */
	public DlgWait4AdjustGlobalStatus(Frame parent) {
		super(parent);
	}

	public boolean doSomeThing(String srcIoServerId, String srcJobName,
			String cmdIoServerId, String job_name) {
		IOServer srcIoServer = RoseSys.getIoServerByHostId(srcIoServerId);
		IOServer cmdIoServer = RoseSys.getIoServerByHostId(cmdIoServerId);
		long currentTime = System.currentTimeMillis();
		long outTime = currentTime + (5 * 1000);
		boolean isWillActive = false;
		// 等待全局状态离开"将要激活"(56)状态，最多等待5秒
		do {
			isWillActive = (getAppserviceStatus(srcIoServer, srcJobName) == 56)
					|| (getAppserviceStatus(cmdIoServer, job_name) == 56);
			if (isWillActive) {
				// The deadline is checked before sleeping, so a stuck state ends the loop shortly
				// after five seconds, with isWillActive still true.
				if (currentTime > outTime) {
					break;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				currentTime = System.currentTimeMillis();
			} else {
				break;
			}
		} while (true);
		if (!isWillActive) {
			isDoCmdRNow = true;
		}
		isFinished = true;
		// Always returns true; the outcome is read from isDoCmdRNow.
		return true;
	}

	private int getAppserviceStatus(IOServer ioSrv, String jobName) {
		struct_status_info haStatus = ioSrv.get_model()
				.get_ha_status_info();
		// A missing status block or an unknown job yields -1, which never equals 56, so it ends
		// the wait as if the job had left that state.
		if (null == haStatus) {
			return -1;
		}
		int jobStateIndex = haStatus.indexOfJobName(jobName);
		if (-1 == jobStateIndex) {
			return -1;
		}
		int state = haStatus.getGlobalAppServiceState(jobStateIndex);

		return state;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isDoCmdRNow() {
		return isDoCmdRNow;
	}

}
