/*
 * Implements the repository on Spring's Hibernate support, and every operation goes through the
 * HibernateTemplate built from the session factory injected via setSessionFactoryOverride. Writes
 * of Domain entities first pass through updateInfo, which stamps creation and update dates and the
 * name from the injected IModifierGetter. Criteria queries come either as a DetachedCriteria or
 * from an IHibernateSpecification. page runs a row-count query and then an offset query on the
 * same specification and wraps both in a Page. The SQL methods run native SQL, counting through a
 * wrapping subquery and returning rows as column-to-value maps.
 */
package com.alvavan.framework.persistence.hibernate;

import com.alvavan.framework.domain.Domain;
import com.alvavan.framework.page.IPage;
import com.alvavan.framework.page.Page;
import com.alvavan.framework.persistence.IModifierGetter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.transform.Transformers;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.orm.hibernate4.support.HibernateDaoSupport;

public class HibernateRepository extends HibernateDaoSupport implements
		IHibernateRepository
{

    @Resource
    protected JdbcTemplate jdbcTemplate;

    @Resource
    protected IModifierGetter modifierGetter;

    /**
     * Spring injects the session factory here and hands it to HibernateDaoSupport, which builds
     * the HibernateTemplate that every method below uses.
     */
    @Resource
    public void setSessionFactoryOverride(SessionFactory sessionFactory)
    {
        super.setSessionFactory(sessionFactory);
    }

    @Override
    public <T> T get(Class<T> c, Serializable id)
    {
        // A null id returns null at once instead of reaching the session.
        if (id == null)
        {
            return null;
        }

        return this.getHibernateTemplate().get(c, id);
    }

    @Override
    public <T> void save(T entity)
    {
        if (entity instanceof Domain)
        {
            // Passing true means that, besides creator and dates, the modifier is set to the
            // current name from modifierGetter.
            this.updateInfo((Domain) entity, true);
        }
        this.getHibernateTemplate().save(entity);
    }

    @Override
    public <T> void update(T entity)
    {
        if (entity instanceof Domain)
        {
            this.updateInfo((Domain) entity, true);
        }
        this.getHibernateTemplate().update(entity);
    }

    @Override
    public <T> void delete(T entity)
    {
        this.getHibernateTemplate().delete(entity);
    }

    @Override
    public <T> void deleteAll(Collection<T> entities)
    {
        this.getHibernateTemplate().deleteAll(entities);
    }

    @Override
    public <T> void saveOrUpdate(T entity)
    {
        if (entity instanceof Domain)
        {
            this.updateInfo((Domain) entity, true);
        }
        this.getHibernateTemplate().saveOrUpdate(entity);
    }

    @Override
    public <T> void saveBySpecial(T entity)
    {
        if (entity instanceof Domain)
        {
            // Passing false keeps any existing modifier, while creator and dates are still stamped
            // by updateInfo.
            this.updateInfo((Domain) entity, false);
        }
        this.getHibernateTemplate().save(entity);
    }

    @Override
    public <T> List<T> list(DetachedCriteria criteria)
    {
        // This cast is unchecked: the element type is whatever the criteria returns, so a
        // projection yields non-entity rows.
        return (List<T>) this.getHibernateTemplate().findByCriteria(criteria);
    }

    @Override
    public <T> List<T> list(final IHibernateSpecification specification)
    {
        return (List<T>) this.getHibernateTemplate().findByCriteria(
                specification.getDetachedCriteria());
    }

    @Override
    public long count(final DetachedCriteria detachedCriteria)
    {
        Object value = this.getHibernateTemplate().executeWithNativeSession(
                new HibernateCallback<Object>()
                {
                    @Override
                    public Object doInHibernate(Session session)
                            throws HibernateException
                    {
                        Criteria criteria = detachedCriteria
                                .getExecutableCriteria(session);
                        // Runs the same criteria with a rowCount projection, so one number comes
                        // back instead of entities.
                        Object o = criteria.setProjection(Projections.rowCount()).uniqueResult();
                        // The executable criteria carries the detached criteria's state, so the
                        // projection is removed and the root-entity transformer restored.
                        // Otherwise a later list on the same DetachedCriteria would still return a
                        // count.
                        criteria.setProjection(null).setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
                        return o;
                    }
                });
        // A null result is read as 0; otherwise the rowCount value is a Long.
        return value == null ? 0l : (Long) value;
    }

    @Override
    public long count(final IHibernateSpecification specification)
    {
        Object value = this.getHibernateTemplate().executeWithNativeSession(
                new HibernateCallback<Object>()
                {
                    @Override
                    public Object doInHibernate(Session session)
                            throws HibernateException
                    {
                        // The DetachedCriteria is fetched from the specification, then counted and
                        // reset as in the overload above.
                        DetachedCriteria detachedCriteria = specification
                                .getDetachedCriteria();
                        Criteria criteria = detachedCriteria
                                .getExecutableCriteria(session);
                        Object o = criteria.setProjection(Projections.rowCount()).uniqueResult();
                        criteria.setProjection(null).setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
                        return o;
                    }
                });
        return value == null ? 0l : (Long) value;
    }

    /**
     * 取得一列表从startIdx开始pageSize大小的数据
     * 
     * @param specification
     * @param startIdx
     *            从第几行读起,0为从第一行读起
     * @param pageSize
     * @return
     */
    private <T> List<T> limitList(final IHibernateSpecification specification,
            final int startIdx, final int pageSize)
    {
        return this.getHibernateTemplate().executeWithNativeSession(
                new HibernateCallback<List<T>>()
                {
                    @Override
                    public List<T> doInHibernate(Session session)
                            throws HibernateException
                    {
                        Criteria criteria = specification
                                .getDetachedCriteria().getExecutableCriteria(
                                        session);
                        // Here startIdx is a zero-based row offset, unlike in limitListBySql,
                        // which takes a page number.
                        criteria.setFirstResult(startIdx);
                        criteria.setMaxResults(pageSize);
                        // ROOT_ENTITY makes each row the queried entity, even if an earlier count
                        // on the same criteria left another transformer.
                        criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
                        return criteria.list();
                    }
                });
    }

    /**
     * 取得分页数据
     * 
     * @param specification
     * @param curPage
     *            以1开始
     * @param pageSize
     * @return
     */
    @Override
    public <T> IPage<T> page(IHibernateSpecification specification,
            int curPage, int pageSize)
    {
        // The count runs first over the whole match, and then only one page is loaded. For
        // example, curPage 3 with pageSize 20 reads rows 40 to 59, and Page derives totalPage from
        // the count, so 45 rows give 3 pages.
        long total = this.count(specification);
        Collection<T> data = this.limitList(specification, (curPage - 1)
                * pageSize, pageSize);
        return new Page<T>(data, total, pageSize, curPage);
    }

    /**
     * 类似findUnique
     * 
     * @param spec
     * @return
     */
    @Override
    public <T> T unique(IHibernateSpecification spec)
    {
        // Loads every match and returns the first; more than one match is not rejected, and no
        // match gives null.
        List<T> list = this.list(spec.getDetachedCriteria());
        if (list == null || list.isEmpty())
        {
            return null;
        }
        else
            return list.get(0);

    }

    /**
     * 根据sql返回count,大表可能效率不高
     * 
     * @param sql
     * @return
     */
    @Override
    public long countBySql(final String sql)
    {
        return (Long) this.getHibernateTemplate().executeWithNativeSession(
                new HibernateCallback<Object>()
                {
                    @Override
                    public Object doInHibernate(Session session)
                            throws HibernateException
                    {
                        // The caller's SQL becomes a derived table inside select count(*), so it
                        // must be a complete select that can stand as a subquery.
                        SQLQuery query = session
                                .createSQLQuery(new StringBuilder(
                                        "select count(*) from (").append(sql)
                                        .append(")").toString());
                        // Drivers return the count as various Number types, so it is widened
                        // through Number to long.
                        return ((Number) query.uniqueResult()).longValue();
                    }
                });
    }

    @Override
    public List<Map<String, Object>> limitListBySql(final String sql,
            final int startIdx, final int pageSize)
    {
        return this.getHibernateTemplate()
                .executeWithNativeSession(
                        new HibernateCallback<List<Map<String, Object>>>()
                        {
                            @Override
                            public List<Map<String, Object>> doInHibernate(
                                    Session session) throws HibernateException
                            {
                                SQLQuery query = session.createSQLQuery(sql);
                                // Each row becomes a map from column alias to value.
                                query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
                                // Here startIdx is a one-based page number: startIdx 2 with
                                // pageSize 10 starts at row 10.
                                query.setFirstResult((startIdx - 1) * pageSize);
                                query.setMaxResults(pageSize);
                                return query.list();
                            }
                        });
    }

    /**
     * 返回分页,同样对于大表效率可能不高
     * 
     * @param sql
     * @param curPage
     * @param pageSize
     * @return
     */
    @Override
    public IPage<Map<String, Object>> pageBySql(String sql, int curPage,
            int pageSize)
    {
        long count = this.countBySql(sql);
        // curPage is passed in as the page number for limitListBySql, which turns it into the row
        // offset.
        List<Map<String, Object>> list = this.limitListBySql(sql, curPage,
                pageSize);
        return new Page<Map<String, Object>>(list, count, pageSize, curPage);
    }

    @Override
    public List<Map<String, Object>> listBySql(final String sql)
    {
        return this.getHibernateTemplate()
                .executeWithNativeSession(
                        new HibernateCallback<List<Map<String, Object>>>()
                        {
                            @Override
                            public List<Map<String, Object>> doInHibernate(
                                    Session session) throws HibernateException
                            {
                                SQLQuery query = session.createSQLQuery(sql);
                                // Rows come back as alias-to-value maps, all of them, with no
                                // limit.
                                query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
                                return query.list();
                            }
                        });
    }

    @Override
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate)
    {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public JdbcTemplate getJdbcTemplate()
    {
        return jdbcTemplate;
    }

    public void setModifierGetter(IModifierGetter modifierGetter)
    {
        this.modifierGetter = modifierGetter;
    }

    /**
     * Stamps audit fields on a Domain before a write. A null or blank id marks a new record, whose
     * record date and creator are always overwritten; for existing records they are filled only
     * when null. The modifier is set only when isSetModifier is true, while updateDate is always
     * the current time. modifierGetter must be injected, as it is read on every call.
     */
    void updateInfo(Domain d, Boolean isSetModifier)
    {
        // One Date is shared, so a new record gets the same record and update time.
        Date date = new Date();
        String modifier = modifierGetter.getModifier();
        if (d.getId() == null || d.getId().trim().length() == 0)
        {
            d.setRecordDate(date);
            d.setCreator(modifier);
        }
        if (d.getRecordDate() == null)
        {
            d.setRecordDate(date);
        }
        if (d.getCreator() == null)
        {
            d.setCreator(modifier);
        }
        if (isSetModifier)
        {
            d.setModifier(modifier);
        }
        d.setUpdateDate(date);
    }
}
