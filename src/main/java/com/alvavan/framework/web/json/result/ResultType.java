/*
 * Action outcomes, each pairing a short code string with a default user-facing message.
 */
package com.alvavan.framework.web.json.result;

/**
 * Action结果类型
 */
public enum ResultType {
	
	SUCCESS("00", "操作成功！"), FAILURE("99", "系统错误！"),ERROR("100","操作失败");
	
	public final String code;
	public final String message;
	
	private ResultType(String code, String message) {
		this.code = code;
		this.message = message;
	} 
	
}
