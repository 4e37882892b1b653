package com.ralriza.dengkong.util;

public class StringKit {

	/**
	 * null、空串或只含空白字符时为 true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
