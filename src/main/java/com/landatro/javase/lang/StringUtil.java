/*
 * Null-tolerant string helpers: validity treats whitespace-only text as invalid, getString maps
 * null to a default, and toStringArray splits text into trimmed, non-empty tokens.
 */
package com.landatro.javase.lang;

import java.util.ArrayList;
import java.util.List;

/** 字符串工具
 */
public class StringUtil {

	/** 非null且去掉空白后不为空 */
	public static boolean isValid(String s) {
		return s != null && s.trim().length() > 0;
	}

	public static boolean isInvalid(String s) {
		return !isValid(s);
	}

	public static String getString(Object obj) {
		return getString(obj, null);
	}

	public static String getString(Object obj, String def) {
		return obj == null ? def : obj.toString();
	}

	public static boolean equalsIgnoreCase(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
	}

	public static String getFirstCharLower(String s) {
		if (isInvalid(s))
			return s;
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/** 按分隔符拆分,去掉每段两端空白,丢弃空段; null 得到空数组
	 * @param s
	 * @param separator
	 * @return
	 */
	public static String[] toStringArray(String s, char separator) {
		List<String> list = new ArrayList<String>();
		if (s != null) {
			int begin = 0;
			// Using <= gives one more pass after a trailing separator; for "a;;b;" the tokens are
			// "a", "", "b", "", and only ["a","b"] are kept.
			while (begin <= s.length()) {
				int end = s.indexOf(separator, begin);
				if (end < 0)
					end = s.length();
				String token = s.substring(begin, end).trim();
				if (token.length() > 0)
					list.add(token);
				begin = end + 1;
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/** 把字符 c 全部替换为 replacement */
	public static String replace(String s, char c, String replacement) {
		if (s == null)
			return null;
		// Replaces every occurrence literally; a null replacement makes String.replace throw
		// NullPointerException.
		return s.replace(String.valueOf(c), replacement);
	}
}
