package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import Interface.InterfaceFocus;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import thumbnails.ThumbSwitchEvent;

/**
 * The cluster thumbnail view (one small picture per cluster), shown instead of the cluster canvas
 * when cluster thumbnails are on. It follows the clusters of the HA canvas (4105 / 4106); a double
 * click on a thumbnail switches to the detail view.
 */
public class ViewGroupList extends JList<ViewClusterUnit> implements MsgClient {

	private static final long serialVersionUID = 1L;
	/** Size of a thumbnail at scale 1. */
	private static final int CELL_WIDTH = 160;
	private static final int CELL_HEIGHT = 60;

	private static ViewGroupList instance;

	private final DefaultListModel<ViewClusterUnit> model = new DefaultListModel<ViewClusterUnit>();
	private double scale = 1.0;

	private ViewGroupList() {
		setModel(model);
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setVisibleRowCount(-1);
		setCellRenderer(new ClusterRenderer());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int index = locationToIndex(e.getPoint());
				// a double click on a thumbnail shows its cluster in the detail view
				if (2 == e.getClickCount() && index >= 0) {
					ViewMainPanel.instance().switchAction(new ThumbSwitchEvent(model.get(index),
							InterfaceFocus.TYPE_CLUSTER_UNIT));
				}
			}
		});
		MsgCenter.msg_handle_register(4105, this, "refreshClusters");
		MsgCenter.msg_handle_register(4106, this, "refreshClusters");
		refreshClusters(null, null, null);
	}

	public static synchronized ViewGroupList getInstance() {
		if (null == instance) {
			instance = new ViewGroupList();
		}
		return instance;
	}

	/** Takes the clusters of the HA canvas again (after one was installed or removed). */
	public void refreshClusters(Object owner, MsgParam param, MsgOut out) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				model.clear();
				for (ViewClusterUnit unit : ViewClusterList.instance().getClusterList()) {
					model.addElement(unit);
				}
			}
		});
	}

	public void initScale(double scale) {
		reSetClusterScale(scale);
	}

	public void reSetClusterScale(double scale) {
		this.scale = scale;
		resetClusterFixedCellSize();
		revalidate();
		repaint();
	}

	/** Sizes the cells to the thumbnail scale. */
	public void resetClusterFixedCellSize() {
		setFixedCellWidth((int) (CELL_WIDTH * scale));
		setFixedCellHeight((int) (CELL_HEIGHT * scale));
	}

	/** One thumbnail: the cluster's name in a frame. */
	private static class ClusterRenderer extends JLabel implements ListCellRenderer<ViewClusterUnit> {
		private static final long serialVersionUID = 1L;

		ClusterRenderer() {
			setHorizontalAlignment(SwingConstants.CENTER);
			setOpaque(true);
			setFont(getFont().deriveFont(Font.BOLD));
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4), BorderFactory.createLineBorder(Color.GRAY)));
		}

		public Component getListCellRendererComponent(JList<? extends ViewClusterUnit> list, ViewClusterUnit unit, int index,
				boolean isSelected, boolean cellHasFocus) {
			setText(unit.getClusterName());
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			return this;
		}
	}
}
