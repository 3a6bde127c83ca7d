package com.rose.util;

/** String tests for the com.rose callers; same rules as util.RoseString. */
public class RoseString {

	public static boolean isEqual(String a, String b) {
		return util.RoseString.isEqual(a, b);
	}

	public static boolean IsNull(String s) {
		return util.RoseString.isNull(s);
	}
}
