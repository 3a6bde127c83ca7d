package sys;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.text.NumberFormat;

import javax.swing.JComponent;

import util.RoseTools;

/** System helpers: number and path texts, serial port names, geometry, error keys. */
public class SysTools {

	/** Server OS type 0 is Windows, 1 Linux. */
	private static final int OS_WINDOWS = 0;

	public static boolean checkIPLegal(String ip) {
		return RoseTools.isValidIpString(ip);
	}

	/** A directory chosen as rule path, with its trailing separator (\ or /, as the path uses). */
	public static String fullrulepath(String path) {
		if (null == path || path.isEmpty()) {
			return path;
		}
		char sep = (path.indexOf('\\') >= 0 || path.indexOf(':') >= 0) ? '\\' : '/';
		return (path.charAt(path.length() - 1) == sep) ? path : path + sep;
	}

	/** The strings-file key of an agent error code. */
	public static String getErrorKey(int errorCode) {
		return "ERROR_CODE_" + errorCode;
	}

	/**
	 * Where the line from center to other leaves comp, comp's bounds being centred on center;
	 * center itself when the two points are the same.
	 */
	public static Point getLinePoint(JComponent comp, Point center, Point other) {
		double dx = other.x - center.x;
		double dy = other.y - center.y;
		if (0 == dx && 0 == dy) {
			return new Point(center);
		}
		double hw = comp.getWidth() / 2.0;
		double hh = comp.getHeight() / 2.0;
		double t = Math.min((0 == dx) ? Double.MAX_VALUE : hw / Math.abs(dx),
				(0 == dy) ? Double.MAX_VALUE : hh / Math.abs(dy));
		t = Math.min(t, 1.0);
		return new Point((int) Math.round(center.x + t * dx), (int) Math.round(center.y + t * dy));
	}

	/** Serial port name prefix of the OS type: COM on Windows, /dev/ttyS on Linux. */
	public static String getPreRS232Name(int osType) {
		return (OS_WINDOWS == osType) ? "COM" : "/dev/ttyS";
	}

	/** The character of port 0 (added to the port number): COM1 on Windows, ttyS0 on Linux. */
	public static char getRS232No(int osType) {
		return (OS_WINDOWS == osType) ? '1' : '0';
	}

	/**
	 * Sizes a dialog so that its content area is width x height. A dialog not shown yet gets its
	 * window made again when it is shown: one already made at its packed size (pack, then this)
	 * could keep that size on an X display with no window manager.
	 */
	public static void setDialogSize(Window dlg, int width, int height) {
		dlg.addNotify();
		Insets in = dlg.getInsets();
		if (!dlg.isShowing()) {
			dlg.removeNotify();
		}
		dlg.setSize(width + in.left + in.right, height + in.top + in.bottom);
	}

	/** A whole number with thousands separators (1234567 gives 1,234,567); other text unchanged. */
	public static String stringToMathString(String s) {
		if (null == s) {
			return "";
		}
		String t = s.trim();
		try {
			return NumberFormat.getIntegerInstance().format(Long.parseLong(t));
		} catch (NumberFormatException e) {
			return s;
		}
	}

	/** substring clamped to the text's bounds; null gives "". */
	public static String substring(String s, int begin, int end) {
		if (null == s) {
			return "";
		}
		int b = Math.max(0, Math.min(begin, s.length()));
		int e = Math.max(b, Math.min(end, s.length()));
		return s.substring(b, e);
	}

	/** The unsigned 64-bit value of a high and a low half, as decimal text. */
	public static String twoIntToString(int hi, int lo) {
		return Long.toUnsignedString(com.rose.util.RoseTools.twoIntToLong(hi, lo));
	}
}
