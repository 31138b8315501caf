package com.example.mooodhear.utils;

public class StringUtils {

	/**
	 * "true", "yes" and "1" (any case, surrounding blanks ignored) are true; "false", "no" and "0"
	 * are false; anything else throws IllegalArgumentException.
	 */
	public static boolean getBool(String text) {
		String value = text.trim().toLowerCase();
		if (value.equals("true") || value.equals("yes") || value.equals("1"))
			return true;
		if (value.equals("false") || value.equals("no") || value.equals("0"))
			return false;
		throw new IllegalArgumentException("Not a boolean: " + text);
	}
}
