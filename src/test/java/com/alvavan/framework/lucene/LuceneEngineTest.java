/*
 * Exercises LuceneEngine against a real index in a temporary folder, registered in the engine's
 * files map under Article's class name. Each test starts from the same three articles, indexed by
 * index(). One test checks that add, update, delete, full rebuild and clear jobs change what a
 * fixed title search finds, and that a failed add does not block later writes. The other checks
 * paging, sorting, filtering, an unknown directory key, and that search leaves no index files
 * open.
 */
package com.alvavan.framework.lucene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.lucene.document.Field;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alvavan.framework.page.IPage;

public class LuceneEngineTest {

	/** 应用的索引文档 */
	static class Article extends LuceneIndexFields {
		private final String title;
		private final String category;

		Article(String id, String title, String category) {
			super(new IDIndex("id", id));
			this.title = title;
			this.category = category;
			// Called only after the fields are assigned: the super constructor runs first, so
			// building the document there would read a null title and category.
			buildDoc();
		}

		@Override
		public void buildDoc() {
			// title is a text field, so "Lucene in action" is found by the lowercase term lucene;
			// category is a string field, matched whole by the category filter.
			addTextField("title", title, true);
			addStringField("category", category, true);
		}
	}

	/** 应用的查询条件 */
	static class Spec implements ILuceneSpec {
		private final Sort sort;
		private final List<Filter> filters = new ArrayList<Filter>();

		/**
		 * A null category adds no filter; a null sort is passed on as it is.
		 */
		Spec(Sort sort, String category) {
			this.sort = sort;
			if (category != null) {
				filters.add(new QueryWrapperFilter(new TermQuery(new Term("category", category))));
			}
		}

		public Query getQuery() {
			// Every spec searches the same title term, so only the sort and the filters vary.
			return new TermQuery(new Term("title", "lucene"));
		}

		public List<Filter> getFilters() {
			return filters;
		}

		public Sort getSort() {
			return sort;
		}
	}

	/**
	 * The index jobs receive only an Article, and the directory is registered under Article's
	 * class name; search takes the same key.
	 */
	private static final String DIR = Article.class.getName();
	/**
	 * Descending string sort on id, giving "3", "2", "1" for the three seed articles.
	 */
	private static final Sort BY_ID_DESC = new Sort(new SortField("id", SortField.Type.STRING, true));

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final LuceneEngine engine = new LuceneEngine();

	@Before
	public void index() throws Exception {
		// Each test gets a new temporary folder, so it starts from an empty directory before the
		// three articles are indexed.
		engine.setFiles(Collections.singletonMap(DIR, tmp.newFolder().getPath()));
		engine.createIndex(Arrays.<LuceneIndexFields>asList(new Article("1", "Lucene in action", "a"),
				new Article("2", "lucene search", "b"), new Article("3", "more Lucene", "b")));
	}

	private List<String> ids() {
		// Ids of all articles that match the title term, in descending id order, taken from one
		// page of ten.
		return new ArrayList<String>(engine.search(DIR, new Spec(BY_ID_DESC, null), 1, 10).getData());
	}

	@Test
	public void indexJobsChangeWhatIsFound() {
		assertEquals(Arrays.asList("3", "2", "1"), ids());
		Article broken = new Article("4", "lucene", "a");
		((Field) broken.getDoc().getField("category")).setStringValue(null); // 失败的索引不占住索引目录
		// The null category value makes the add fail.
		assertThrows(RuntimeException.class, () -> engine.addIndex(broken));
		// Adding id 4 after the failure succeeds, so the failed job released the directory.
		engine.addIndex(new Article("4", "lucene again", "a"));
		// Replaces article 2 with a title lacking lucene, so it drops out of the results.
		engine.updateIndex(new Article("2", "other words", "b"));
		// Deleting goes by id; the empty title and category do not matter.
		engine.deleteIndex(new Article("3", "", ""));
		assertEquals(Arrays.asList("4", "1"), ids());
		// createIndex rebuilds from scratch, so the earlier articles 4 and 1 are gone.
		engine.createIndex(Arrays.<LuceneIndexFields>asList(new Article("5", "lucene", "a")));
		assertEquals(Arrays.asList("5"), ids());
		engine.deleteAllIndex(new Article("5", "", ""));
		assertTrue(ids().isEmpty());
	}

	/** 本进程打开着的索引文件数 */
	private int openIndexFiles() throws Exception {
		int n = 0;
		// Each entry in /proc/self/fd links to a file this process has open, so this works only on
		// Linux; the canonical path resolves each link to the file it points to.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			n += fd.getCanonicalPath().startsWith(engine.getFiles().get(DIR)) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void searchPagesSortsAndFilters() throws Exception {
		// Page 1 of size 2 holds the two highest ids, while the total counts all three hits.
		IPage<String> first = engine.search(DIR, new Spec(BY_ID_DESC, null), 1, 2);
		assertEquals(Arrays.asList("3", "2"), first.getData());
		assertEquals(3, first.getTotalSize());
		assertEquals(Arrays.asList("1"), engine.search(DIR, new Spec(BY_ID_DESC, null), 2, 2).getData());
		// Without a sort the page still holds two hits, in an order that is not checked.
		assertEquals(2, engine.search(DIR, new Spec(null, null), 1, 2).getData().size());
		IPage<String> filtered = engine.search(DIR, new Spec(BY_ID_DESC, "b"), 1, 10);
		assertEquals(Arrays.asList("3", "2"), filtered.getData());
		assertEquals(2, filtered.getTotalSize());
		Spec both = new Spec(BY_ID_DESC, "b");
		// getFilters returns the live list, so this adds a second filter; both apply, which leaves
		// only id 2.
		both.getFilters().add(new QueryWrapperFilter(new TermQuery(new Term("id", "2"))));
		assertEquals(Arrays.asList("2"), engine.search(DIR, both, 1, 10).getData());
		assertEquals(1, engine.search(DIR, both, 1, 10).getTotalSize());

		// An unknown directory key yields an empty page with total 0 rather than an error.
		IPage<String> unknown = engine.search("none", new Spec(null, null), 1, 10);
		assertTrue(unknown.getData().isEmpty());
		assertEquals(0, unknown.getTotalSize());
		assertEquals(0, openIndexFiles()); // 检索后关闭了索引文件
	}
}
