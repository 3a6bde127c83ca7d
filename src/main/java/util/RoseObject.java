package util;

/** General tagged holder: table cells, combo items, menu mnemonics, message replies and texts. */
public class RoseObject {

	public String tag_s;
	public int tag_i;
	public int tag_l;
	public boolean tag_b;
	public Object tag_o;
	public Object extend;
	public Object[] list;

	public RoseObject() {
	}

	public RoseObject(String s) {
		tag_s = s;
	}

	/** A String key goes to tag_s, any other key (e.g. a menu item) to tag_o; i to tag_i (a char is its code). */
	public RoseObject(Object key, int i) {
		setKey(key);
		tag_i = i;
	}

	public RoseObject(Object key, boolean b) {
		setKey(key);
		tag_b = b;
	}

	/** A String key goes to tag_s, a number to tag_i; the value goes to tag_o. */
	public RoseObject(Object key, Object value) {
		setKey(key);
		tag_o = value;
	}

	private void setKey(Object key) {
		if (key instanceof String) {
			tag_s = (String) key;
		} else if (key instanceof Number) {
			tag_i = ((Number) key).intValue();
		} else {
			tag_o = key;
		}
	}

	/** The text (tag_s), so combos, lists and headers show it. */
	@Override
	public String toString() {
		return (null == tag_s) ? "" : tag_s;
	}
}
