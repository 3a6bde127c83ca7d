package thumbnails;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import struct.StructResGlobal;
import struct.StructRsbGUID;

/**
 * The thumbnail view of the globals (DR groups): one small picture per global, in a wrapping list;
 * a double click asks the listeners to show that global in detail.
 */
public class ViewThumbList extends JList<GlobalThumbDataModel> {

	private static final long serialVersionUID = 1L;

	private final int objType;
	private final List<ThumbSwitchListener> switchListeners = new ArrayList<ThumbSwitchListener>();

	/** objType: the InterfaceFocus.TYPE_ value of the thumbnails' objects (7 for globals). */
	public ViewThumbList(int objType) {
		super(new DefaultListModel<GlobalThumbDataModel>());
		this.objType = objType;
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setVisibleRowCount(-1);
	}

	public void addSwitchListener(ThumbSwitchListener listener) {
		switchListeners.add(listener);
	}

	public void setThumbViewScale(double scale) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void resetFixedCellHeight() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void addThumbnail(GlobalThumbDataModel model) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void removeThumbnail(StructRsbGUID guid) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void removeAllThumbnail() {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshThumbnailDisplay(StructResGlobal global) {
		throw new UnsupportedOperationException("gap: global");
	}

	public void refreshThumbnailStatus() {
		throw new UnsupportedOperationException("gap: global");
	}
}
