package com.alvavan.framework.web.session;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;

/**
 * 存取Session工具类
 */
public final class SessionUtils {
	
	public static final String CURRENT_USER = "CURRENT_USER";
	
	/**
	 * 获取当前用户的Session
	 * @return
	 */
	public static Session getSeesion(){
		// Shiro's getSession() creates a session when the subject has none, so every accessor here
		// may start one.
		return SecurityUtils.getSubject().getSession();
	}
	
	/**
	 * 存放属性到Session
	 * @param key
	 * @param value
	 */
	public static void setAttribute(Object key, Object value){
		getSeesion().setAttribute(key, value);
	}
	
	/**
	 * 获取属性从Session
	 * @param key
	 * @return
	 */
	public static Object getAttribute(Object key){
		return getSeesion().getAttribute(key);
	}
	
	/**
	 * 移除属性从Session
	 * @param key
	 */
	public static void removeAttribute(Object key){
		getSeesion().removeAttribute(key);
	}

}
