/*
 * Declares the basic persistence operations: load by class and id, save, update, delete,
 * save-or-update, and listing by a Hibernate DetachedCriteria.
 */
package com.alvavan.framework.persistence;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface IRepository
{
	<T> T get(Class<T> c, Serializable id);

	<T> void save(T entity);

	<T> void update(T entity);

	<T> void delete(T entity);

	<T> void deleteAll(Collection<T> entities);

	<T> void saveOrUpdate(T entity);

	<T> List<T> list(DetachedCriteria criteria);
}
