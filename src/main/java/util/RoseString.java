package util;

import java.security.SecureRandom;

import language.GuiLanguageTools;

import rose.hbt.struct.StructGuid;

/** String helpers: null-safe tests, placeholder formatting, codes and log texts. */
public class RoseString {

	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final int CODE_LENGTH = 6;
	private static final SecureRandom random = new SecureRandom();

	/** True for null or blank text. */
	public static boolean isNull(String s) {
		return null == s || s.trim().isEmpty();
	}

	/** Null-safe equals; two nulls are equal. */
	public static boolean isEqual(String a, String b) {
		return isEqual(a, b, false);
	}

	public static boolean isEqual(String a, String b, boolean ignoreCase) {
		if (null == a || null == b) {
			return a == b;
		}
		return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
		if (null == s || null == suffix) {
			return false;
		}
		if (suffix.length() > s.length()) {
			return false;
		}
		return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
	}

	/** Replaces {0}, {1} … in format by the params (null params become empty text). */
	public static String convertFormatString(String format, String[] params) {
		if (null == format) {
			return "";
		}
		if (null == params) {
			return format;
		}
		String out = format;
		for (int i = 0; i < params.length; i++) {
			out = out.replace("{" + i + "}", (null == params[i]) ? "" : params[i]);
		}
		return out;
	}

	/** A short random code the user types back to confirm a dangerous operation. */
	public static String getRandomString() {
		StringBuilder sb = new StringBuilder(CODE_LENGTH);
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		}
		return sb.toString();
	}

	/** The text of a console-side log message (LOCAL_LOGMSG_id in the strings file). */
	public static String getLocalLogMessage(int logId) {
		return GuiLanguageTools.getResource("LOCAL_LOGMSG_" + logId);
	}

	/** The host id text of a heartbeat host guid (trailing NULs and blanks removed). */
	public static String formatHbtHostGuid(StructGuid guid) {
		if (null == guid || null == guid.getBytes()) {
			return "";
		}
		String s = guid.getBytes();
		int end = s.length();
		while (end > 0 && (s.charAt(end - 1) == '\0' || s.charAt(end - 1) == ' ')) {
			end--;
		}
		return s.substring(0, end);
	}
}
