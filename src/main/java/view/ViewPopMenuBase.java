package view;

import gui.MenyKey;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import language.GuiLanguageTools;

import rose.RPopupMenuManager;

import util.RoseObject;

/**
 * Base of the main window's shared popups (server box, cluster box, job box, detail pane): items
 * and submenus by command id with their language keys and mnemonics; id 0 means every entry, and a
 * group id stands for several entries.
 */
abstract class ViewPopMenuBase extends RPopupMenuManager {

	private static final long serialVersionUID = 1L;

	private final Map<Integer, List<JMenuItem>> entries = new LinkedHashMap<Integer, List<JMenuItem>>();
	private final Map<JMenuItem, String> keys = new LinkedHashMap<JMenuItem, String>();
	private final List<RoseObject> mnemonics = new ArrayList<RoseObject>();

	ViewPopMenuBase() {
		addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				adjustSeparators();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	/** A menu item sending cmdId. */
	JMenuItem item(int cmdId, String key, char mnemonic) {
		return register(cmdId, new JMenuItem(), key, mnemonic, true);
	}

	/** A check item sending cmdId. */
	JCheckBoxMenuItem checkItem(int cmdId, String key, char mnemonic) {
		return (JCheckBoxMenuItem) register(cmdId, new JCheckBoxMenuItem(), key, mnemonic, true);
	}

	/** A submenu known by cmdId (it sends nothing itself). */
	JMenu menu(int cmdId, String key, char mnemonic) {
		return (JMenu) register(cmdId, new JMenu(), key, mnemonic, false);
	}

	/** Makes groupId stand for these entries too. */
	void group(int groupId, JMenuItem... members) {
		for (JMenuItem member : members) {
			entriesOf(groupId).add(member);
		}
	}

	private JMenuItem register(int cmdId, JMenuItem item, String key, char mnemonic, boolean command) {
		if (command) {
			setTBMItem(cmdId, item);
		}
		entriesOf(cmdId).add(item);
		keys.put(item, key);
		mnemonics.add(new RoseObject(item, mnemonic));
		return item;
	}

	private List<JMenuItem> entriesOf(int id) {
		List<JMenuItem> list = entries.get(id);
		if (null == list) {
			list = new ArrayList<JMenuItem>();
			entries.put(id, list);
		}
		return list;
	}

	/** Sets every entry's text from its language key and its mnemonic. */
	public void installMutiLanguage() {
		for (Map.Entry<JMenuItem, String> entry : keys.entrySet()) {
			entry.getKey().setText(GuiLanguageTools.getResource(entry.getValue()));
		}
		MenyKey.setup(mnemonics);
	}

	@Override
	public void setTBMEnable(int id, boolean enable) {
		for (JMenuItem item : select(id)) {
			item.setEnabled(enable);
		}
	}

	@Override
	public void setTBMVisible(int id, boolean visible) {
		for (JMenuItem item : select(id)) {
			item.setVisible(visible);
		}
	}

	@Override
	public boolean isTBMEnabled(int id) {
		List<JMenuItem> list = entries.get(id);
		return null != list && !list.isEmpty() && list.get(0).isEnabled();
	}

	/** Keeps only the separators that stand between visible entries. */
	private void adjustSeparators() {
		Component lastSeparator = null;
		boolean entryBefore = false;
		for (Component c : getComponents()) {
			if (c instanceof JSeparator) {
				c.setVisible(entryBefore);
				if (entryBefore) {
					lastSeparator = c;
				}
				entryBefore = false;
			} else if (c.isVisible()) {
				entryBefore = true;
				lastSeparator = null;
			}
		}
		if (null != lastSeparator) {
			lastSeparator.setVisible(false);
		}
	}

	private List<JMenuItem> select(int id) {
		if (0 == id) {
			return new ArrayList<JMenuItem>(keys.keySet());
		}
		List<JMenuItem> list = entries.get(id);
		return null == list ? new ArrayList<JMenuItem>() : list;
	}
}
