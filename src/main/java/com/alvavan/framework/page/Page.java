/*
 * Holds one page of query results with the paging arithmetic around it: total row count, page
 * size, one-based page index and the derived page count. The constructors compute totalPage once
 * from totalSize and pageSize, and the setters change fields without recomputing it. Index helpers
 * turn the page index into zero-based row offsets and into a window of page numbers whose width
 * reuses pageSize. Equality, hashing and the collection-style helpers all delegate to the data
 * collection.
 */
package com.alvavan.framework.page;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Page<T> implements IPage<T>
{
	/**
	 * 总记录数
	 */
	private long totalSize;
	/**
	 * 每页的最大记录
	 */
	private int pageSize;
	/**
	 * 总页数
	 */
	private long totalPage;
	/**
	 * 点击第几页
	 */
	private int pageIndex;
	/**
	 * 当前页记录
	 */
	private Collection<T> data = new ArrayList<T>();
	/**
	 * 页脚结果
	 */
	private Collection footer = new ArrayList();

	public Page(Collection<T> data, long totalSize, int pageSize,
			int pageIndex)
	{
		// A null data collection becomes an empty list, so size, isEmpty and getPageEnd never see
		// null.
		this.data = (data != null ? data : new ArrayList<T>(0));
		this.totalSize = totalSize;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		// This must run after totalSize and pageSize are assigned, since calcTotalPage reads both.
		this.totalPage = calcTotalPage();
	}

	public Page(Collection<T> data, Collection footer, long totalSize,
			int pageSize, int pageIndex)
	{
		this.data = (data != null ? data : new ArrayList<T>(0));
		this.footer = (footer != null ? footer : new ArrayList(0));
		this.totalSize = totalSize;
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
		this.totalPage = calcTotalPage();
	}

	/**
	 * 计算最大页数
	 * 
	 * @return
	 */
	public long calcTotalPage()
	{
		long t = getTotalSize();
		long p = getPageSize();
		if (t == 0 || p == 0)
		{
			return 0;
		}
		// Ceiling division: with 25 rows and size 10, r is 5, (25-5)/10 gives 2, and the remainder
		// bumps it to 3.
		long r = t % p;
		long totalp = (t - r) / pageSize;
		if (r > 0)
		{
			totalp++;
		}
		return totalp;
	}

	/**
	 * 是否是第一页
	 * 
	 * @return
	 */
	public boolean isFirstPage()
	{
		if (pageIndex == 1)
			return true;

		return false;
	}

	/**
	 * 是否是最后一页
	 * 
	 * @return
	 */
	public boolean isLastPage()
	{
		if (pageIndex == totalPage)
			return true;

		return false;
	}

	/**
	 * 获取页开始记录的索引
	 * 
	 * @return
	 */
	public long getPageBegin()
	{
		// The cast comes before the multiplication so the offset is computed in long; page 3 of
		// size 10 begins at row 20.
		return (long) pageSize * (pageIndex - 1);
	}

	/**
	 * 获取页尾记录索引
	 * 
	 * @return
	 */
	public long getPageEnd()
	{
		return getPageBegin() + getData().size();
	}

	/**
	 * 获取页码跨度的开始页索引，即左边开始的索引值，从1开始
	 * 
	 * @return
	 */
	public long getPageBeginIndex()
	{
		// Integer division groups page numbers into blocks of pageSize: index 13 with size 10
		// gives 12/10*10+1 = 11, and size 0 throws ArithmeticException.
		return (pageIndex - 1) / pageSize * pageSize + 1;
	}

	/**
	 * 获取页码跨度的结束页索引，即右边结束的索引值，从1开始
	 * 
	 * @return
	 */
	public long getPageEndIndex()
	{
		// The block end is the begin plus pageSize-1, capped at totalPage: 11+9 = 20, or 15 if
		// only 15 pages exist.
		return getPageBeginIndex() + pageSize - 1 > totalPage ? totalPage
				: getPageBeginIndex() + pageSize - 1;
	}

	@Override
	public int getCurrentPage()
	{
		return pageIndex;
	}

	public long getTotalSize()
	{
		return totalSize;
	}

	public void setTotalSize(long totalSize)
	{
		this.totalSize = totalSize;
	}

	@Override
	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	@Override
	public int getPageIndex()
	{
		return pageIndex;
	}

	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public Collection<T> getData()
	{
		return data;
	}

	public void setData(Collection<T> data)
	{
		this.data = data;
	}

	public Collection getFooter()
	{
		return footer;
	}

	public void setFooter(Collection footer)
	{
		this.footer = footer;
	}

	public long getTotalPage()
	{
		return totalPage;
	}

	public void setTotalPage(long totalPage)
	{
		this.totalPage = totalPage;
	}

	@Override
	public boolean equals(Object o)
	{
		// A non-Page argument is compared directly with the data collection.
		return data.equals(o instanceof Page ? ((Page<?>) o).getData() : o);
	}

	@Override
	public int hashCode()
	{
		return data.hashCode();
	}

	public boolean isEmpty()
	{
		return data.isEmpty();
	}

	public Iterator<T> iterator()
	{
		return data.iterator();
	}

	public boolean remove(Object o)
	{
		return data.remove(o);
	}

	public int size()
	{
		return data.size();
	}
}
