package com.example.mooodhear.common;

import java.util.regex.Pattern;

public class CheckValidation {

	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	/**
	 * False for null, empty or malformed text, e.g. "name@mail" or "name.mail.com".
	 */
	public static boolean validateEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
