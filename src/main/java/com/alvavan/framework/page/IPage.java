package com.alvavan.framework.page;

import java.util.Collection;

/**
 * One page of results plus footer rows; page numbers start at 1 and the total page count is
 * derived from total size and page size.
 */
public interface IPage<T>
{
	/**
	 * 获取总页数，从1开始
	 * 
	 * @return
	 */
	public long getTotalPage();

	/**
	 * 获取当前第几页,当前索引
	 * 
	 * @return
	 */
	public int getCurrentPage();

	/**
	 * 获取总记录数
	 * 
	 * @return
	 */
	public long getTotalSize();

	/**
	 * 每页的最大记录
	 * 
	 * @return
	 */
	public int getPageSize();

	/**
	 * 点击第几页
	 * 
	 * @return
	 */
	public int getPageIndex();

	/**
	 * 获取到当前页的记录
	 * 
	 * @return
	 */
	public Collection<T> getData();

	public void setData(Collection<T> data);

	/**
	 * 获取页脚记录
	 * 
	 * @return
	 */
	public Collection getFooter();

	/**
	 * 设置页脚结果
	 * 
	 * @param footer
	 */
	public void setFooter(Collection footer);
}
