/*
 * Log operation types, each carrying a Chinese display label; map() turns every constant into a
 * value/text pair so that all types can be listed together.
 */
package com.alvavan.framework.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LogTypeEnum{	
	LOGIN("登录") //登录 
	,EXIT("退出") //退出
	,INSERT ("插入") //插入
	,DEL ("删除") //删除 
	,UPDATE ("更新") //更新
	,IMPORT ("导入") //导入
	,EXPORT("导出") //导出
	,INIT ("初始化") //初始化
	,AUDITDESCR ("提交审核说明") //审核说明
	,BATCHCOMMITT ("提交审核任务") //批量提交任务
	,OTHER ("其他") //其他
	;
	/**
	 * Display label, separate from Enum.name(), which gives the constant identifier such as LOGIN.
	 */
	private String name;

	private LogTypeEnum(String name){
		this.name = name;
	}

	public String getName(){
		return this.name;
	}
	/**
	 * Builds one new map per constant in declaration order, with "value" the identifier and "text"
	 * the label, e.g. {value=LOGIN, text=登录}.
	 */
	public static List<Map<String,String>> map(){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Map<String,String> map = null;
		for (LogTypeEnum e : values()) {
			map = new HashMap<String,String>();
			map.put("value", e.name()); 
			map.put("text", e.getName()); 
			list.add(map);
		}
		return list;
	}
}
