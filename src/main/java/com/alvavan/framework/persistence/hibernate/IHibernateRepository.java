/*
 * Extends the basic repository with Hibernate-specific queries: listing and counting by
 * specification, paging, first-match lookup, and native SQL counting, paging and listing into
 * column maps. It also adds a save that leaves the modifier unset and access to a JdbcTemplate.
 */
package com.alvavan.framework.persistence.hibernate;

import com.alvavan.framework.page.IPage;
import com.alvavan.framework.persistence.IRepository;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The IRepository methods are redeclared here with unchanged signatures next to the
 * Hibernate-specific ones.
 */
public interface IHibernateRepository extends IRepository
{
    <T> T get(Class<T> c, Serializable id);

    <T> void save(T entity);

    <T> void update(T entity);

    <T> void delete(T entity);

    <T> void deleteAll(Collection<T> entities);

    <T> void saveOrUpdate(T entity);

    /**
     * 保存，不设置修改者
     * 
     * @param entity
     */
    <T> void saveBySpecial(T entity);

    <T> List<T> list(DetachedCriteria criteria);

    <T> List<T> list(IHibernateSpecification specification);

    /**
     * Counts the rows the criteria match, returning 0 when the count query yields nothing.
     */
    long count(final DetachedCriteria detachedCriteria);

    long count(final IHibernateSpecification specification);

    <T> IPage<T> page(IHibernateSpecification specification, int curPage,
            int pageSize);

    /**
     * 类似findUnique
     * 
     * @param spec
     * @return
     */
    <T> T unique(IHibernateSpecification spec);

    /**
     * 根据sql返回count,大表可能效率不高
     * 
     * @param sql
     * @return
     */
    long countBySql(final String sql);

    /**
     * 
     * @param sql
     * @param startIdx
     *            从第几页读起(与pageBySql保持一致)
     * @param pageSize
     * @return
     */
    List<Map<String, Object>> limitListBySql(final String sql,
            final int startIdx, final int pageSize);

    /**
     * 返回分页,同样对于大表效率可能不高
     * 
     * @param sql
     * @param curPage
     * @param pageSize
     * @return
     */
    IPage<Map<String, Object>> pageBySql(String sql, int curPage, int pageSize);

    /**
     * 列表,返回的是: {columnName:values},columnName 和 values,为原数据(即数据属性名字也是原数据里的名字)
     * 
     * @param sql
     * @return
     */
    List<Map<String, Object>> listBySql(final String sql);

    /**
     * Exposes a JdbcTemplate so callers can run plain JDBC beside the Hibernate methods.
     */
    void setJdbcTemplate(JdbcTemplate jdbcTemplate);

    JdbcTemplate getJdbcTemplate();

}
