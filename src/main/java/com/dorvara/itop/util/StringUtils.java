package com.dorvara.itop.util;

public class StringUtils {

	/**
	 * null and "" are empty; blanks are text.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
