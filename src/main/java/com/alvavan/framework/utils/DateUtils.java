/*
 * Formats and strictly parses yyyy-MM-dd dates, building a new SimpleDateFormat on each call
 * because that class is not thread-safe.
 */
package com.alvavan.framework.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 日期工具类，格式为yyyy-MM-dd
 */
public final class DateUtils {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	public static String format(Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * 解析日期，空或格式不对时返回null
	 */
	public static Date parse(String str) {
		if (StringUtils.isBlank(str)) {
			return null;
		}
		String text = str.trim();
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		// Strict mode rejects out-of-range fields such as month 13 instead of rolling them over.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		// The whole trimmed text must be used, so a valid date followed by "x" stops one short of
		// the length and yields null; a failed parse leaves the index at 0.
		return position.getIndex() == text.length() ? date : null;
	}
}
