package view;

/**
 * The cluster box of a global's cluster (global module on), whose name is shown by the global
 * view's frame around it.
 */
public class ViewClusterUnitEx2 extends ViewClusterUnit {

	private static final long serialVersionUID = 1L;

	public ViewClusterUnitEx2(ViewFlat parent) {
		super(parent);
	}

	/** Shows a new cluster name in the global view's frame that holds this box. */
	public void refreshClusterName(String clusterName) {
		if (getParent() instanceof ViewClusterUnitEx) {
			((ViewClusterUnitEx) getParent()).refreshClusterName(clusterName);
		}
	}
}
