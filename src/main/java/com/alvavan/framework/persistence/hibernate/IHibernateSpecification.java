/*
 * Query object whose DetachedCriteria the repository lists, counts and pages.
 */
package com.alvavan.framework.persistence.hibernate;

import org.hibernate.criterion.DetachedCriteria;

public interface IHibernateSpecification
{

	DetachedCriteria getDetachedCriteria();

}
