/*
 * Flat view of a page holding only a total count, the page rows and the footer rows. The fields
 * are filled either one at a time through setters that return this for chaining, or all at once by
 * builder from an IPage.
 */
package com.alvavan.framework.page;

import java.util.ArrayList;
import java.util.Collection;

public class PageView<T>
{
	/**
	 * 总记录数
	 */
	private long total;
	/**
	 * 当前页数据
	 */
	private Collection<T> rows = new ArrayList<T>();
	/**
	 * 结尾行数据
	 */
	private Collection footer = new ArrayList();

	public PageView<T> total(long total)
	{
		this.total = total;
		return this;
	}

	public PageView<T> rows(Collection<T> rows)
	{
		this.rows = rows;
		return this;
	}

	public PageView<T> footer(Collection footer)
	{
		this.footer = footer;
		return this;
	}

	public PageView<T> builder(IPage<T> page)
	{
		this.total = page.getTotalSize();
		this.rows = page.getData();
		this.footer = page.getFooter();
		return this;
	}

	public long getTotal()
	{
		return total;
	}

	public Collection<T> getRows()
	{
		return rows;
	}

	public Collection getFooter()
	{
		return footer;
	}
}
