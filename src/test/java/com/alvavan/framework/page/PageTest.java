/*
 * Checks Page arithmetic and PageView. With 3 rows per page, 9 rows give 3 pages and 0 rows give 0
 * pages. 10 rows give 4 pages, and page 4 begins at index (4-1)*3 = 9 and ends at 12, past the 10
 * rows. PageView takes the total from the page and reuses the same data and footer lists.
 */
package com.alvavan.framework.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PageTest {

	@Test
	public void totalPagesAndBounds() {
		List<String> data = Arrays.asList("a", "b", "c");
		Page<String> first = new Page<String>(data, 9, 3, 1);
		assertEquals(3, first.getTotalPage());
		assertTrue(first.isFirstPage());
		assertEquals(0, first.getPageBegin());
		assertEquals(0, new Page<String>(data, 0, 3, 1).getTotalPage());

		Page<String> last = new Page<String>(data, 10, 3, 4);
		assertEquals(4, last.getTotalPage());
		assertTrue(last.isLastPage());
		assertFalse(last.isFirstPage());
		assertEquals(9, last.getPageBegin());
		assertEquals(12, last.getPageEnd());
	}

	@Test
	public void pageViewBuilderTakesTotalRowsAndFooter() {
		List<String> footer = Collections.singletonList("sum");
		Page<String> page = new Page<String>(Arrays.asList("a"), footer, 7, 1, 1);
		PageView<String> view = new PageView<String>().builder(page);
		assertEquals(7, view.getTotal());
		assertSame(page.getData(), view.getRows());
		assertSame(footer, view.getFooter());
	}
}
