/*
 * JSON result map whose insertion order keeps code and message first; addProperty returns the map
 * for chaining, and reusing a name replaces the value in place.
 */
package com.alvavan.framework.web.json.result;

import java.util.LinkedHashMap;

/**
 * Action返回的json结果，各属性在json的第一层
 */
public class ActionResult extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public ActionResult() {
		addProperty("code", ResultType.SUCCESS.code).addProperty("message", ResultType.SUCCESS.message);
	}

	public ActionResult addProperty(String name, Object value) {
		put(name, value);
		return this;
	}
}
