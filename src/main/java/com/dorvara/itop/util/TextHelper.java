/*
 * Checks input strings against fixed patterns; a null input always fails.
 */
package com.dorvara.itop.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class TextHelper {
	// 6到20位的大小写英文字母、数字以及下划线
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
	// 邀请码为4-20位字母或数字
	private static final Pattern INVITED = Pattern.compile("^[A-Za-z0-9]{4,20}$");
	// 11位手机号,以1开头
	private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");

	/**
	 * For example, "abc_12" passes, while "abc12" (five characters) and "abc-123" fail.
	 */
	public static boolean isPasswordValid(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * Underscores are not allowed here, unlike in passwords.
	 */
	public static boolean isInvitedValid(String invited) {
		return invited != null && INVITED.matcher(invited).matches();
	}

	/**
	 * A 1 followed by ten digits passes; twelve digits, or a leading digit other than 1, fail.
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
