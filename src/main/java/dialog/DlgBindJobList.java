package dialog;

import com.rose.swing.RDialog;

import java.awt.Frame;

/**
 * The job bind list of a cluster (cluster popup 37), only previewed unless both servers can take
 * changes.
 */
public class DlgBindJobList extends RDialog {

	private static final long serialVersionUID = 1L;

	private boolean isPreview = false;

	public DlgBindJobList(Frame parent) {
		super(parent, true);
	}

	/** Shows the binds without letting them change. */
	public void setIsPreview() {
		isPreview = true;
	}

	/**
	 * Reads the job binds of the cluster's two servers. The code holds neither the bind structure
	 * nor a command id for it yet (asked of the lead).
	 */
	public void initilze(int clusterId, int smallCluSrvId, int bigCluSrvId) {
		throw new UnsupportedOperationException("gap: admin");
	}
}
