package view;

import javax.swing.JList;

/**
 * The cluster thumbnail view (one small picture per cluster), shown instead of the cluster canvas
 * when cluster thumbnails are on.
 */
public class ViewGroupList extends JList<ViewClusterUnit> {

	private static final long serialVersionUID = 1L;

	private ViewGroupList() {
		throw new UnsupportedOperationException("gap: global");
	}

	public static ViewGroupList getInstance() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void initScale(double scale) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void reSetClusterScale(double scale) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void resetClusterFixedCellSize() {
		throw new UnsupportedOperationException("gap: global");
	}
}
