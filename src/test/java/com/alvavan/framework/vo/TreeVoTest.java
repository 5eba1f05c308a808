/*
 * Checks that a TreeVo built with chained setters serializes with fastjson, with its children
 * nested inside the parent.
 */
package com.alvavan.framework.vo;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

public class TreeVoTest {

	@Test
	public void nodeSerializesWithItsChildren() {
		TreeVo leaf = new TreeVo().setId("2").setText("leaf").setChecked(true);
		TreeVo root = new TreeVo().setId("1").setText("root").setChildren(Collections.singletonList(leaf));
		// Keys come out in alphabetical order. The root shows checked as false although it was
		// never set, while the leaf's unset children are left out entirely.
		assertEquals("{\"checked\":false,\"children\":[{\"checked\":true,\"id\":\"2\",\"text\":\"leaf\"}],\"id\":\"1\",\"text\":\"root\"}",
				JSON.toJSONString(root));
	}
}
