/*
 * Constants naming browser types; the numbered entries are listed from the highest number down to
 * the lowest.
 */
package com.alvavan.framework.constants;

public enum BrowserTypeEnum{	
	IE11,
	IE10,
	IE9,
	IE8,
	IE7,
	IE6,
	Firefox,
	Safari,
	Chrome,
	Opera,
	Camino,
	Gecko
	;
}
