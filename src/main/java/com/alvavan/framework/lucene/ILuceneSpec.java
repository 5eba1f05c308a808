/*
 * Search specification read by LuceneEngine.search: the base query, filters that must all match,
 * and an optional sort; a null sort means relevance order. getFilters should return an empty list
 * rather than null, since null makes the search fail and return an empty page.
 */
package com.alvavan.framework.lucene;

import java.util.List;

import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

public interface ILuceneSpec   { 
	/**
     * 返回全文检索查询条件内容
     * @return
     */
    public abstract Query getQuery();

    /**
     * 返回全文检索过滤条件列表
     * @return
     */
    public abstract List<Filter> getFilters();

    /**
     * 返回全文检索排序条件内容
     * @return
     */
    public abstract Sort getSort();
   
}
