/*
 * Serializable base for web action classes; it declares no state or behaviour.
 */
package com.alvavan.framework.web;

import java.io.Serializable;

/**
 * Action基类
 */
public class BaseAction implements Serializable {

	private static final long serialVersionUID = 1L;
}
