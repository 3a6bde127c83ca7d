package view;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

import sys.RoseConst;

/**
 * One row of the HA canvas: it holds one cluster box and sizes itself to what the box's layout
 * needs for the width and height the list gives it.
 */
public class ViewFlat extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ViewClusterUnit clusterUnit;

	public ViewFlat() {
		setLayout(null);
		setBackground(Color.WHITE);
		// a global's view renames its clusters through ViewClusterUnitEx2 (ViewGlobalEx)
		clusterUnit = RoseConst.isSupportGlobalModule ? new ViewClusterUnitEx2(this) : new ViewClusterUnit(this);
		add(clusterUnit);
	}

	public ViewClusterUnit getClusterUnit() {
		return clusterUnit;
	}

	/** Lays the cluster box out for this width and height and takes the size the box needs. */
	void layoutClusterUnit(int width, int height) {
		Dimension size;
		if (RoseConst.isCenterViewRep) {
			size = clusterUnit.getLocationForPlusView(width, height);
		} else {
			size = clusterUnit.getLocationForMirrorView(width, height);
		}
		clusterUnit.setBounds(0, 0, size.width, size.height);
		setPreferredSize(new Dimension(size));
		setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height));
	}

	/** Shows or hides the row with its cluster box, then lets the list lay the rows out again. */
	public void SetClusterUnitVisiable(boolean visible) {
		setVisible(visible);
		ViewClusterList.instance().reAdjustAllViewFlat();
	}
}
