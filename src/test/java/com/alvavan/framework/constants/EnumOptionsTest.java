/*
 * Checks that each enum's map() builds one value/text pair per constant in a fixed order:
 * LogTypeEnum starts with LOGIN, and the three OperateLevelEnum entries end with ERROR.
 */
package com.alvavan.framework.constants;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EnumOptionsTest {

	@Test
	public void mapListsValueAndTextOfEachConstant() {
		List<Map<String, String>> logTypes = LogTypeEnum.map();
		assertEquals(LogTypeEnum.values().length, logTypes.size());
		assertEquals("LOGIN", logTypes.get(0).get("value"));
		assertEquals("登录", logTypes.get(0).get("text"));

		List<Map<String, String>> levels = OperateLevelEnum.map();
		assertEquals(3, levels.size());
		assertEquals("ERROR", levels.get(2).get("value"));
		assertEquals("错误", levels.get(2).get("text"));
	}
}
