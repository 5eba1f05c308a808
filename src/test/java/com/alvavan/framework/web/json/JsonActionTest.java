/*
 * Checks the JSON shape that JsonAction builds from a Page. Rows and total sit at the top level
 * next to the success code and message, and a footer key appears only when setPageResult gets a
 * footer argument.
 */
package com.alvavan.framework.web.json;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alvavan.framework.page.Page;

public class JsonActionTest {

	/**
	 * HEAD is the prefix both tests share. It is left unclosed so each test can append its own
	 * footer part. Its total of 5 comes from the page below.
	 */
	private static final String HEAD = "{\"code\":\"00\",\"message\":\"操作成功！\",\"rows\":[\"a\",\"b\"],\"total\":5";

	/**
	 * The page holds rows a and b, its own footer list, and 5, which shows up as total in HEAD.
	 */
	private final Page<String> page = new Page<String>(Arrays.asList("a", "b"),
			Collections.singletonList("pageFooter"), 5, 2, 1);

	@Test
	public void pageResultSerializesFlat() {
		JsonAction action = new JsonAction();
		action.setPageResult(page);
		// With the one-argument form, no footer key is written even though the page carries one.
		assertEquals(HEAD + "}", JSON.toJSONString(action.getResult()));
	}

	@Test
	public void footerReplacesThePagesFooterWhenGiven() {
		JsonAction action = new JsonAction();
		action.setPageResult(page, Collections.singletonList("total"));
		assertEquals(HEAD + ",\"footer\":[\"total\"]}", JSON.toJSONString(action.getResult()));

		// A null footer falls back to the page's own footer list.
		action.setPageResult(page, null);
		assertEquals(HEAD + ",\"footer\":[\"pageFooter\"]}", JSON.toJSONString(action.getResult()));
	}
}
