/*
 * Lays out one device group as a title label above either one cluster view or two side-by-side
 * cluster views joined by a connection line placed on the drag layer. The line field is still null
 * while the superclass constructor runs, so the layout is built a second time once it exists.
 * refreshConnectionLine reads direction, visibility and statuses from the data model, then queues
 * the line updates on the Swing event thread. A resize re-applies visibility so the line is
 * repainted at the new size.
 */
package view;

import gui.GuiCenter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import struct.StructModifyGroupName;
import struct.param.GlobalConfig;

import view.data.GlobalUIDataModel;

/**
 * 克隆渐修样式
 */
public class ViewGlobalEx extends ViewGlobal {

	private static final long serialVersionUID = 1L;

	/** 连接线 */
	private ViewGlobalConnectionEx connLine = new ViewGlobalConnectionEx(this);

	/**
	 * 构造方法
	 * @param globalCfg 设备组配置信息
	 */
	public ViewGlobalEx(GlobalConfig globalCfg) {
		super(globalCfg);
		// This second build is the one that actually places the clusters and the line, because the
		// call made from the superclass constructor returned early.
		buildGlobalUI();
		addComponentListener(new ComponentAdapterEx());
	}

	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);

		// Repaints the line only when it is already shown, so the resize handler below also
		// refreshes its drawing.
		if (null != connLine && connLine.isVisible()) {
			connLine.repaint();
		}
	}

	@Override
	public void refreshConnectionLine() {
		// Values are read on the calling thread and captured as finals for the Runnable; only the
		// Swing component updates are deferred to the event thread.
		final GlobalUIDataModel dataModel = getDataModel();
		final int direction = dataModel.getConnectionDirection();
		final boolean isVisible = dataModel.checkConnectionLineVisible();

		final ViewGlobalConnectionEx connLine = this.connLine;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (isVisible) {
					connLine.refresh(direction);
					connLine.refresh(dataModel.getSourceStatus(), dataModel.getTargetStatus());
				}

				// XOR is true only when current and wanted visibility differ, so setVisible is
				// called only on a real change.
				if (connLine.isVisible() ^ isVisible) {
					connLine.setVisible(isVisible);
				}
			}
		});

		// These run on the caller's thread, possibly before the queued line update has executed.
		if (isVisible) {
			refreshRightDetailInfo();
			GuiCenter.notifyRefreshViewFocusDetailState(3);
		}
	}

	@Override
	void buildGlobalUI() {
		// 父类构造时调用，此时连接线尚未创建
		if (null == connLine) {
			return;
		}

		List<ViewClusterUnitEx> clusters = getClusterViews();
		int clusterCnt = clusters.size();

		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;

		// Clearing first lets repeated builds run without stacking duplicate labels, clusters or
		// lines.
		removeAll();
		add(lbGlobalName, c);

		// Any cluster count other than one or two leaves only the title label.
		switch (clusterCnt) {
			case 1:
				getDataModel().setLeftCluster(clusters.get(0).getDataModel());
				c.fill = GridBagConstraints.HORIZONTAL;
				add(clusters.get(0), c);
				break;
			case 2:
				// 先横向分开
				JPanel pnl = new JPanel(new GridBagLayout());
				pnl.setOpaque(false);

				ViewClusterUnitEx firstView = clusters.get(0);
				getDataModel().setLeftCluster(firstView.getDataModel());

				// Horizontal weight equals the server count, so spare width is shared per server;
				// e.g. 3 and 1 servers give the first cluster 3/4 of the extra width and the
				// second 1/4.
				int srvCnt = firstView.getServerCount();
				pnl.add(firstView, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1,
						srvCnt * 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));

				firstView = clusters.get(1);
				srvCnt = firstView.getServerCount();
				// Width 0 is GridBagConstraints.REMAINDER, ending the row; the 30-pixel left inset
				// separates the two clusters.
				pnl.add(firstView, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0,
						srvCnt * 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0),
						0, 0));

				add(pnl, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 0, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				// On the drag layer the line paints above the default-layer cluster panels.
				setLayer(connLine, JLayeredPane.DRAG_LAYER);
				add(connLine);

				// Pushes the current direction and statuses into the newly added line.
				refreshConnectionLine();
				break;
		}
	}

	@Override
	public void refreshClusterName(StructModifyGroupName data) {
		// Stops at the first cluster whose unit matches the GUID; that unit is cast to
		// ViewClusterUnitEx2 to set the new name.
		for (ViewClusterUnitEx clusterUI : getClusterViews()) {
			ViewClusterUnit unit = clusterUI.queryClusterUnit();
			if (unit.isEqual(data.getGuid())) {
				((ViewClusterUnitEx2)unit).refreshClusterName(data.getClusterName());
				break;
			}
		}
	}

	/**
	 * 重绘ComponentAdapter扩展类<br>
	 * 主要重绘连接线面板的大小
	 */
	private class ComponentAdapterEx extends ComponentAdapter {
		@Override
		public void componentResized(ComponentEvent e) {
			// Re-applying the current visibility changes nothing on screen but triggers the
			// overridden setVisible, which repaints the connection line.
			setVisible(isVisible());
		}
	}
}
