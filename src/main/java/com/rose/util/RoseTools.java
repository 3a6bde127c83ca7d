package com.rose.util;

import java.awt.Window;

/** Window and number helpers for the com.rose callers. */
public class RoseTools {

	public static void toCenter(Window w) {
		util.RoseTools.toCenter(w);
	}

	/** The unsigned 64-bit value of a high and a low 32-bit half. */
	public static long twoIntToLong(int hi, int lo) {
		return ((long) hi << 32) | (lo & 0xFFFFFFFFL);
	}
}
