/*
 * Supplies the name stamped as creator and modifier on written Domain records.
 */
package com.alvavan.framework.persistence;

/**
 * 获取更新者
 */
public interface IModifierGetter {

	String getModifier();
}
