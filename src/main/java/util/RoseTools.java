package util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import dialog.DlgAsync;

import network.PRCCSocket;
import network.SocketSerializable;

import rose.RPopupMenuManager;

import struct.StructIpAddr;
import struct.StructPathObject;
import struct.StructResBase;
import struct.StructRsbGUID;

/** Console helpers: windows, async calls, IP address texts, GUIDs, panels and popups. */
public class RoseTools {

	public static boolean IsNull(String s) {
		return RoseString.isNull(s);
	}

	/** Centres w on its owner, or on the screen when it has none. */
	public static void toCenter(Window w) {
		Window owner = w.getOwner();
		w.setLocationRelativeTo((null != owner && owner.isShowing()) ? owner : null);
	}

	public static long getNanoTime() {
		return System.nanoTime();
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The width of the screen of gc (the default screen when gc is null). */
	public static int getScreenWidth(GraphicsConfiguration gc) {
		if (null == gc) {
			return Toolkit.getDefaultToolkit().getScreenSize().width;
		}
		return gc.getBounds().width;
	}

	public static String toHexString(int value) {
		return "0x" + String.format("%08X", value);
	}

	/** Sets font on panel and every component inside it. */
	public static void updateFont(JPanel panel, Font font) {
		setFont(panel, font);
	}

	private static void setFont(Component c, Font font) {
		c.setFont(font);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				setFont(child, font);
			}
		}
	}

	/** Enables or disables panel and every component inside it. */
	public static void setPanelEnabled(JPanel panel, boolean enabled) {
		setEnabled(panel, enabled);
	}

	public static void setPanelEnabled(JPanel panel1, JPanel panel2, boolean enabled) {
		setEnabled(panel1, enabled);
		setEnabled(panel2, enabled);
	}

	private static void setEnabled(Component c, boolean enabled) {
		c.setEnabled(enabled);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				setEnabled(child, enabled);
			}
		}
	}

	/** Shows menu at (x, y) of c, moved so that it stays on c's screen. */
	public static void showPopmenu(Component c, RPopupMenuManager menu, int x, int y) {
		Dimension size = menu.getPreferredSize();
		Point onScreen = new Point(x, y);
		SwingUtilities.convertPointToScreen(onScreen, c);
		Rectangle screen = (null != c.getGraphicsConfiguration()) ? c.getGraphicsConfiguration().getBounds()
				: new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		if (onScreen.x + size.width > screen.x + screen.width) {
			x -= size.width;
		}
		if (onScreen.y + size.height > screen.y + screen.height) {
			y -= size.height;
		}
		menu.show(c, x, y);
	}

	// ---- async calls: obj.method(args) off the Swing thread behind the modal wait dialog (DlgAsync)

	/** Runs target.method(args) behind a wait dialog; the parent is target when it is a window. */
	public static void executeAsyncMethod(Object target, String method, Object... args) {
		executeAsyncMethod((target instanceof Window) ? (Window) target : null, target, method, args);
	}

	/** Runs target.method(args) behind a wait dialog owned by parent. */
	public static void executeAsyncMethod(Window parent, Object target, String method, Object... args) {
		Method m = findMethod(target.getClass(), method, args);
		if (!DlgAsync.executeAsyncMethodEx(parent, target, method, m.getParameterTypes(), args)) {
			throw new IllegalStateException("async call failed: " + method);
		}
	}

	/** Runs obj.method(args) of the given parameter types behind a wait dialog; false if it could not start. */
	public static boolean executeAsyncMethodEx(Window parent, Object obj, String method, Class<?>[] argTypes,
			Object[] args) {
		return DlgAsync.executeAsyncMethodEx(parent, obj, method, argTypes, args);
	}

	/** The public method name of cls that takes args. */
	private static Method findMethod(Class<?> cls, String name, Object[] args) {
		for (Method m : cls.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			boolean fits = true;
			for (int i = 0; i < types.length && fits; i++) {
				fits = (null == args[i]) ? !types[i].isPrimitive() : box(types[i]).isInstance(args[i]);
			}
			if (fits) {
				return m;
			}
		}
		throw new IllegalArgumentException("no method " + cls.getName() + "." + name + " for " + args.length + " arguments");
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == boolean.class) return Boolean.class;
		if (c == long.class) return Long.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		if (c == double.class) return Double.class;
		return Float.class;
	}

	/** A copy of s made by writing it and reading it back on sock's wire format; null on failure. */
	public static SocketSerializable cloneStruct(SocketSerializable s, PRCCSocket sock) {
		try {
			SocketSerializable copy = s.getClass().getDeclaredConstructor().newInstance();
			sock.decode(sock.encode(s, null), copy, null);
			return copy;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---- IP addresses

	/** True for dotted IPv4 text (four numbers 0..255). */
	public static boolean isIPV4(String s) {
		if (null == s) {
			return false;
		}
		String[] parts = s.trim().split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String p : parts) {
			if (p.isEmpty() || p.length() > 3 || !p.chars().allMatch(Character::isDigit) || Integer.parseInt(p) > 255) {
				return false;
			}
		}
		return true;
	}

	/** True for IPv4 or IPv6 address text. */
	public static boolean isValidIpString(String s) {
		return isIPV4(s) || null != stringToIpv6(s);
	}

	/** The address of dotted IPv4 text, most significant byte first; 0 for invalid text. */
	public static int strToIpv4(String s) {
		if (!isIPV4(s)) {
			return 0;
		}
		int ip = 0;
		for (String p : s.trim().split("\\.")) {
			ip = (ip << 8) | Integer.parseInt(p);
		}
		return ip;
	}

	public static String ipv4ToString(int ip) {
		return ((ip >>> 24) & 0xFF) + "." + ((ip >>> 16) & 0xFF) + "." + ((ip >>> 8) & 0xFF) + "." + (ip & 0xFF);
	}

	/** The 16 bytes of IPv6 text (with :: and an IPv4 tail allowed); null for invalid text. */
	public static byte[] stringToIpv6(String s) {
		if (null == s) {
			return null;
		}
		String t = s.trim();
		if (t.isEmpty() || t.indexOf(':') < 0 || t.indexOf(":::") >= 0) {
			return null;
		}
		int dbl = t.indexOf("::");
		if (dbl >= 0 && t.indexOf("::", dbl + 1) >= 0) {
			return null;
		}
		String head = (dbl >= 0) ? t.substring(0, dbl) : t;
		String tail = (dbl >= 0) ? t.substring(dbl + 2) : "";
		int[] h = groups(head);
		int[] tl = groups(tail);
		if (null == h || null == tl) {
			return null;
		}
		int count = h.length + tl.length;
		if ((dbl < 0 && count != 8) || (dbl >= 0 && count > 7)) {
			return null;
		}
		int[] all = new int[8];
		System.arraycopy(h, 0, all, 0, h.length);
		System.arraycopy(tl, 0, all, 8 - tl.length, tl.length);
		byte[] out = new byte[16];
		for (int i = 0; i < 8; i++) {
			out[2 * i] = (byte) (all[i] >> 8);
			out[2 * i + 1] = (byte) all[i];
		}
		return out;
	}

	/** The 16-bit groups of one side of an IPv6 text (an IPv4 tail gives two); null if invalid. */
	private static int[] groups(String part) {
		if (part.isEmpty()) {
			return new int[0];
		}
		String[] g = part.split(":", -1);
		Vector<Integer> v = new Vector<Integer>();
		for (int i = 0; i < g.length; i++) {
			if (i == g.length - 1 && isIPV4(g[i])) {
				int ip = strToIpv4(g[i]);
				v.add((ip >>> 16) & 0xFFFF);
				v.add(ip & 0xFFFF);
			} else {
				if (g[i].isEmpty() || g[i].length() > 4) {
					return null;
				}
				try {
					v.add(Integer.parseInt(g[i], 16));
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}
		int[] out = new int[v.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = v.get(i);
		}
		return out;
	}

	/** IPv6 text of 16 bytes (groups in hex, no zero compression); "" for a wrong length. */
	public static String ipv6ToString(byte[] ip) {
		if (null == ip || ip.length != 16) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(Integer.toHexString(((ip[2 * i] & 0xFF) << 8) | (ip[2 * i + 1] & 0xFF)));
		}
		return sb.toString();
	}

	/** True when the first prefix bits of both addresses agree (the shorter prefix counts). */
	public static boolean isInSameNetSegment(StructIpAddr a, int prefixA, StructIpAddr b, int prefixB) {
		byte[] x = toBytes(a.getIpString());
		byte[] y = toBytes(b.getIpString());
		if (null == x || null == y || x.length != y.length) {
			return false;
		}
		int bits = Math.max(0, Math.min(Math.min(prefixA, prefixB), x.length * 8));
		for (int i = 0; i < bits; i++) {
			int mask = 0x80 >> (i % 8);
			if ((x[i / 8] & mask) != (y[i / 8] & mask)) {
				return false;
			}
		}
		return true;
	}

	private static byte[] toBytes(String ip) {
		if (isIPV4(ip)) {
			int v = strToIpv4(ip);
			return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
		}
		return stringToIpv6(ip);
	}

	// ---- GUIDs, paths, job types

	/** The 16 bytes of a new random GUID. */
	public static byte[] createGuid() {
		return StructRsbGUID.generateGuid().getGuid();
	}

	/** The resource module's form of a group GUID. */
	public static rose.res.struct.StructRsbGUID convert2ResStructGuid(StructRsbGUID guid) {
		rose.res.struct.StructRsbGUID res = new rose.res.struct.StructRsbGUID();
		res.setGuid(guid.getGuid());
		return res;
	}

	/** Adds to paths each path of others whose name it does not hold yet. */
	public static void merge(Vector<StructPathObject> paths, Vector<StructPathObject> others) {
		if (null == others) {
			return;
		}
		for (StructPathObject o : others) {
			boolean found = false;
			for (StructPathObject p : paths) {
				if (RoseString.isEqual(p.GetName(), o.GetName())) {
					found = true;
					break;
				}
			}
			if (!found) {
				paths.add(o);
			}
		}
	}

	/**
	 * Checks a rule path written with separator sep: 0 fine, 1 empty, 2 not absolute, 3 unpaired
	 * brackets or quotes, 4 a forbidden character in a name, 5 wrong form for the OS. Wildcards
	 * (* and ?) are allowed in the last name when allowWildcard is set.
	 */
	public static int checkpathvalid(Component owner, boolean allowWildcard, String path, char sep) {
		if (null == path || path.trim().isEmpty()) {
			return 1;
		}
		boolean windows = ('\\' == sep);
		if (windows) {
			if (path.length() < 2 || !Character.isLetter(path.charAt(0)) || ':' != path.charAt(1)) {
				return 2;
			}
			if (path.length() > 2 && '\\' != path.charAt(2) || path.indexOf('/') >= 0) {
				return 5;
			}
		} else {
			if ('/' != path.charAt(0)) {
				return 2;
			}
			if (path.indexOf('\\') >= 0) {
				return 5;
			}
		}
		if (!paired(path, '(', ')') || !paired(path, '[', ']') || !paired(path, '{', '}')
				|| (path.chars().filter(ch -> ch == '"').count() % 2) != 0) {
			return 3;
		}
		String forbidden = windows ? "<>|\"" : "";
		String names = windows ? path.substring(2) : path;
		int last = names.lastIndexOf(sep);
		for (int i = 0; i < names.length(); i++) {
			char ch = names.charAt(i);
			if (forbidden.indexOf(ch) >= 0 || ((ch == '*' || ch == '?') && (!allowWildcard || i < last))) {
				return 4;
			}
		}
		return 0;
	}

	private static boolean paired(String s, char open, char close) {
		int depth = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == open) {
				depth++;
			} else if (s.charAt(i) == close && --depth < 0) {
				return false;
			}
		}
		return 0 == depth;
	}

	/**
	 * The resource library's application type of a job type of this console: the library numbers
	 * the application types as the console does; a type the console doesn't know has none (-1).
	 */
	public static int convert2ResLibJobType(int jobType) {
		return null == StructResBase.getJobTypeString(jobType) ? -1 : jobType;
	}

	/** The job type of this console of a resource library application type. */
	public static int convert2ThisProjectJobType(int resAppType) {
		// the same numbering both ways (see convert2ResLibJobType)
		return null == StructResBase.getJobTypeString(resAppType) ? -1 : resAppType;
	}
}
