package view;

/**
 * The cluster box of a global's cluster in the DR cluster view, whose title shows the cluster
 * name.
 */
public class ViewClusterUnitEx2 extends ViewClusterUnit {

	private static final long serialVersionUID = 1L;

	public ViewClusterUnitEx2(ViewFlat parent) {
		super(parent);
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshClusterName(String clusterName) {
		throw new UnsupportedOperationException("gap: global");
	}
}
