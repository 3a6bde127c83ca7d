package rose;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import Interface.InterfaceTBMResponser;

/**
 * A popup menu shared by the views of one kind, whose items are known by numeric command ids
 * (the toolbar/menu ids). A view makes itself the responder before showing the menu; a chosen
 * item sends its id to the responder registered for that id, else to the one in slot 0.
 * Subclasses register their items with setTBMItem, or override the setTBM* methods.
 */
public class RPopupMenuManager extends JPopupMenu {
	private static final long serialVersionUID = 1L;

	private final Map<Integer, JMenuItem> items = new HashMap<Integer, JMenuItem>();
	private final Map<Integer, InterfaceTBMResponser> responsers = new HashMap<Integer, InterfaceTBMResponser>();

	/** Registers item under id; choosing it sends id to the responder. */
	protected void setTBMItem(final int id, JMenuItem item) {
		items.put(id, item);
		item.addActionListener(e -> actionTBMCommand(id));
	}

	/** The responder for command id; slot 0 serves every id without its own. */
	public void setTBMResponser(int id, InterfaceTBMResponser responser) {
		responsers.put(id, responser);
	}

	private InterfaceTBMResponser getResponser(int id) {
		InterfaceTBMResponser responser = responsers.get(id);
		return (responser != null) ? responser : responsers.get(0);
	}

	/** Sends command id to its responder; nothing happens while no view has made itself responder. */
	public void actionTBMCommand(int id) {
		InterfaceTBMResponser responser = getResponser(id);
		if (responser != null) {
			responser.actionPerform(id);
		}
	}

	public void setTBMEnable(int id, boolean enable) {
		JMenuItem item = items.get(id);
		if (item != null) {
			item.setEnabled(enable);
		}
	}

	public void setTBMVisible(int id, boolean visible) {
		JMenuItem item = items.get(id);
		if (item != null) {
			item.setVisible(visible);
		}
	}

	public void setTBMSelected(int id, boolean selected) {
		JMenuItem item = items.get(id);
		if (item != null) {
			item.setSelected(selected);
		}
	}

	/** False for an id with no item. */
	public boolean isTBMEnabled(int id) {
		JMenuItem item = items.get(id);
		return item != null && item.isEnabled();
	}

	/** False for an id with no item. */
	public boolean isTBMSelected(int id) {
		JMenuItem item = items.get(id);
		return item != null && item.isSelected();
	}

	/** Lets the responder of slot 0 adjust the items first when it asks to. */
	@Override
	public void show(Component invoker, int x, int y) {
		InterfaceTBMResponser responser = responsers.get(0);
		if (responser != null && responser.mayAdjustTBMState()) {
			responser.adjustTBMState();
		}
		super.show(invoker, x, y);
	}
}
