package dialog;

import com.rose.swing.RDialog;

import gui.GuiImages;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import server.ClusterHostServer;

import struct.struct_connection_status;
import struct.struct_status_info;

import sys.RoseSys;

/**
 * Modal "please wait" box that stays up until a cluster command has taken effect on a server, or
 * until it times out.
 */
public class DlgWaiteCmdFinish extends RDialog {
	private static final long serialVersionUID = 1L;

	/** Wait until the job of a connection is out with this server as its owner (state 54). */
	public static final int WAIT_JOB_OUT_HERE = 1;

	private static final int JOB_STATE_OUT_HERE = 54;
	private static final int POLL_MILLIS = 500;
	private static final long TIMEOUT_MILLIS = 120000L;

	private final int cluSrvId;
	private final int cnnId;
	private final long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
	private final Timer timer = new Timer(POLL_MILLIS, e -> poll());

	/**
	 * Waits on cluster server cluSrvId for the job that uses connection cnnId. waitType must be
	 * WAIT_JOB_OUT_HERE, the only wait the callers ask for; clusterId and extra are not needed by
	 * it.
	 */
	public DlgWaiteCmdFinish(Window parent, String msg, String title, int cluSrvId, int waitType, int cnnId, int clusterId, Object extra) {
		super(parent, true);
		if (WAIT_JOB_OUT_HERE != waitType) {
			throw new IllegalArgumentException("wait type " + waitType);
		}
		this.cluSrvId = cluSrvId;
		this.cnnId = cnnId;
		setTitle(title);
		setIconImage(GuiImages.icon_prcc_title.getImage());
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel pl = new JPanel(new BorderLayout(0, 10));
		pl.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		pl.add(new JLabel(msg), BorderLayout.CENTER);
		pl.add(bar, BorderLayout.SOUTH);
		setContentPane(pl);
		pack();
		setResizable(false);
	}

	@Override
	public void setVisible(boolean b) {
		if (b && isDone()) {
			dispose();
			return;
		}
		if (b) {
			timer.start();
		}
		super.setVisible(b);
	}

	private void poll() {
		if (isDone() || System.currentTimeMillis() > deadline) {
			timer.stop();
			dispose();
		}
	}

	/** The job of the connection has reached the awaited state (or the server is gone). */
	private boolean isDone() {
		ClusterHostServer srv = RoseSys.getCluHostServer(cluSrvId);
		if (null == srv) {
			return true;
		}
		String cnnName = null;
		for (struct_connection_status cnn : srv.getConnSrcStatus()) {
			if (cnnId == cnn.getConnectID()) {
				cnnName = cnn.getConnectName();
			}
		}
		struct_status_info status = srv.getHaStatusInfo();
		return null == cnnName || (null != status && JOB_STATE_OUT_HERE == status.getAppServiceState(cnnName));
	}
}
