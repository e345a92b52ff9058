/*
 * Adds thousands separators to numeric text; the int overload goes through the string one, and the
 * full-match regex decides what counts as a number.
 */
package com.bellevo.bookkeeping;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberFormatter {
	private static final Pattern NUMBER = Pattern.compile("\\A(-?)([0-9]*)(\\.[0-9]*)?\\z");

	/** 3桁毎にカンマを付けます */
	public static String addComma(int value) {
		return addComma(Integer.toString(value));
	}

	/** 整数部に3桁毎のカンマを付けます。符号と小数部はそのまま、数値でなければ変更しません */
	public static String addComma(String value) {
		Matcher m = NUMBER.matcher(value);
		if (!m.find()) return value;
		StringBuilder digits = new StringBuilder(m.group(2));
		// Inserts from the right: for 1234567, i is 4 and then 1, giving 1,234,567; the i > 0 test
		// stops a leading comma.
		for (int i = digits.length() - 3; i > 0; i -= 3) {
			digits.insert(i, ',');
		}
		return m.group(1) + digits + (m.group(3) == null ? "" : m.group(3));
	}
}
