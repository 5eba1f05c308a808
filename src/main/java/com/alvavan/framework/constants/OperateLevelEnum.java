/*
 * Operation severity levels INFO, WRRING and ERROR, each with a Chinese label; map() exposes them
 * as value/text pairs.
 */
package com.alvavan.framework.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum OperateLevelEnum{	
	//0:信息;1:警告;2:错误
	INFO("信息") 	//0:信息
	,WRRING("警告") //1:警告
	,ERROR ("错误") //2:错误
	;
	private String name;

	private OperateLevelEnum(String name){
		this.name = name;
	}

	public String getName(){
		return this.name;
	}
	/**
	 * Same shape as LogTypeEnum.map(): three maps in declaration order, e.g. {value=WRRING,
	 * text=警告}.
	 */
	public static List<Map<String,String>> map(){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Map<String,String> map = null;
		for (OperateLevelEnum e : values()) {
			map = new HashMap<String,String>();
			map.put("value", e.name()); 
			map.put("text", e.getName()); 
			list.add(map);
		}
		return list;
	} 
}
