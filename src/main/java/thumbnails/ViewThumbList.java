/*
 * Shows each global's thumbnail in a horizontally wrapping JList backed by a DefaultListModel,
 * with one shared renderer panel refilled for every cell from a GlobalThumbDataModel. Adding,
 * removing, clearing and repainting run on the Swing event thread, and are posted there when
 * called from another thread. The scale sets the fixed cell width and height. A double click
 * inside a cell builds a ThumbSwitchEvent carrying the list's objType and passes it to each
 * registered listener.
 */
package thumbnails;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import language.GuiLanguageTools;

import struct.StructResGlobal;
import struct.StructRsbGUID;

/**
 * The thumbnail view of the globals (DR groups): one small picture per global, in a wrapping list;
 * a double click asks the listeners to show that global in detail.
 */
public class ViewThumbList extends JList<GlobalThumbDataModel> {

	private static final long serialVersionUID = 1L;
	/** Size of a thumbnail at scale 1. */
	private static final int CELL_WIDTH = 180;
	private static final int CELL_HEIGHT = 90;

	private final int objType;
	private final List<ThumbSwitchListener> switchListeners = new ArrayList<ThumbSwitchListener>();
	private final DefaultListModel<GlobalThumbDataModel> model;
	private double scale = 1.0;

	/** objType: the InterfaceFocus.TYPE_ value of the thumbnails' objects (7 for globals). */
	public ViewThumbList(int objType) {
		super(new DefaultListModel<GlobalThumbDataModel>());
		this.objType = objType;
		this.model = (DefaultListModel<GlobalThumbDataModel>) getModel();
		// HORIZONTAL_WRAP with a visible row count of -1 fills each row with as many cells as the
		// list's width allows before wrapping.
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setVisibleRowCount(-1);
		setCellRenderer(new ThumbRenderer());
		// The field initializer has already set scale to 1.0, so cells start at 180 x 90.
		resetFixedCellHeight();
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int index = locationToIndex(e.getPoint());
				// locationToIndex returns the nearest cell even for a point in empty space past
				// the last cell, so the bounds check keeps such clicks from opening a thumbnail.
				if (e.getClickCount() == 2 && index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
					fireSwitch(model.get(index));
				}
			}
		});
	}

	public void addSwitchListener(ThumbSwitchListener listener) {
		switchListeners.add(listener);
	}

	private void fireSwitch(GlobalThumbDataModel data) {
		ThumbSwitchEvent event = new ThumbSwitchEvent(data, objType);
		// Iterating over a copy lets a listener add listeners during dispatch without a
		// ConcurrentModificationException.
		for (ThumbSwitchListener listener : new ArrayList<ThumbSwitchListener>(switchListeners)) {
			listener.switchAction(event);
		}
	}

	public void setThumbViewScale(double scale) {
		this.scale = scale;
		resetFixedCellHeight();
		revalidate();
		repaint();
	}

	/** Sizes the cells to the thumbnail scale. */
	public void resetFixedCellHeight() {
		setFixedCellWidth((int) (CELL_WIDTH * scale));
		setFixedCellHeight((int) (CELL_HEIGHT * scale));
	}

	public void addThumbnail(final GlobalThumbDataModel data) {
		runOnEdt(new Runnable() {
			public void run() {
				// GlobalThumbDataModel does not override equals, so this only stops the same data
				// object from being added twice.
				if (!model.contains(data)) {
					model.addElement(data);
				}
			}
		});
	}

	public void removeThumbnail(final StructRsbGUID guid) {
		runOnEdt(new Runnable() {
			public void run() {
				// Walking backwards means a removal never shifts an index still to be checked, so
				// every thumbnail with this guid is removed.
				for (int i = model.size() - 1; i >= 0; i--) {
					if (model.get(i).getGuid().isEqual(guid)) {
						model.remove(i);
					}
				}
			}
		});
	}

	public void removeAllThumbnail() {
		runOnEdt(new Runnable() {
			public void run() {
				model.clear();
			}
		});
	}

	/** Shows the new name of a global. */
	public void refreshThumbnailDisplay(StructResGlobal global) {
		for (int i = 0; i < model.size(); i++) {
			if (model.get(i).getGuid().isEqual(global.getGuid())) {
				model.get(i).setName(global.getName());
			}
		}
		// The name is changed in place and the model fires no change event, so only this repaint
		// makes the new name visible.
		refreshThumbnailStatus();
	}

	public void refreshThumbnailStatus() {
		runOnEdt(new Runnable() {
			public void run() {
				repaint();
			}
		});
	}

	private static void runOnEdt(Runnable r) {
		// On the event thread the change happens at once, so it is visible to the caller when this
		// returns; from any other thread it is queued instead.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/** One thumbnail: the global's name, its ready servers, the job and the connection state. */
	private static class ThumbRenderer extends JPanel implements ListCellRenderer<GlobalThumbDataModel> {
		private static final long serialVersionUID = 1L;
		private final JLabel lbName = new JLabel();
		private final JLabel lbServers = new JLabel();
		private final JLabel lbJob = new JLabel();
		private final JLabel lbCnn = new JLabel();

		ThumbRenderer() {
			super(new BorderLayout());
			lbName.setFont(lbName.getFont().deriveFont(Font.BOLD));
			JPanel states = new JPanel(new GridLayout(0, 1));
			states.setOpaque(false);
			states.add(lbServers);
			states.add(lbJob);
			states.add(lbCnn);
			add(lbName, BorderLayout.NORTH);
			add(states, BorderLayout.CENTER);
			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4),
					BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(2, 4, 2, 4))));
		}

		public Component getListCellRendererComponent(JList<? extends GlobalThumbDataModel> list, GlobalThumbDataModel data,
				int index, boolean isSelected, boolean cellHasFocus) {
			lbName.setText(data.getName());
			lbServers.setText(GuiLanguageTools.getResource("TXT_THUMB_SERVERS") + " " + data.getReadyServerCount() + "/" + data.getServerCount());
			lbJob.setText(GuiLanguageTools.getResource(data.isJobBroughtIn() ? "TXT_THUMB_JOB_IN" : "TXT_THUMB_JOB_OUT"));
			int cnn = data.getConnectionState();
			// A negative state means no server reported a connection state; 1 shows started, and
			// any other value shows stopped.
			lbCnn.setText(GuiLanguageTools.getResource(cnn < 0 ? "TXT_THUMB_NO_CNN" : cnn == 1 ? "TXT_THUMB_CNN_STARTED" : "TXT_THUMB_CNN_STOPPED"));
			lbJob.setForeground(data.isJobBroughtIn() ? Color.GREEN.darker() : Color.GRAY);
			// The single panel draws every cell, so the background must be set again on each call
			// or the last selection colour would carry over.
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			// Matching the preferred size to the fixed cell size makes the panel lay out at the
			// scaled size.
			setPreferredSize(new Dimension(list.getFixedCellWidth(), list.getFixedCellHeight()));
			return this;
		}
	}
}
