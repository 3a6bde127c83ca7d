/*
 * Passes the heartbeat code's null-text check straight through to util.RoseString.isNull.
 */
package rose.hbt.util;

/** Heartbeat helpers. */
public class HbtConst {

	public static boolean isNull(String s) {
		return util.RoseString.isNull(s);
	}
}
