/*
 * Static shortcuts that build a BigDecimal from a double, through its decimal string form, or from
 * text.
 */
package com.alvavan.framework.utils;

import java.math.BigDecimal;

/**
 * BigDecimal工具类
 */
public final class BigDecimalUtils {

	public static BigDecimal valueOf(double d) {
		return BigDecimal.valueOf(d);
	}

	public static BigDecimal valueOf(String str) {
		return new BigDecimal(str);
	}
}
