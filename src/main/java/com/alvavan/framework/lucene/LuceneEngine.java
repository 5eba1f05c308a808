/*
 * Maintains and searches Lucene 4.7 indexes stored in file-system directories. Each write method
 * opens a fresh IndexWriter on the path that files maps to the document's directory name, applies
 * one change, then commits and closes; on any failure it rolls back to release the write lock and
 * rethrows as a RuntimeException. search opens a reader on the same mapped path, collects enough
 * top hits to cover the requested page, and returns each hit's stored "id". setFiles must supply
 * the paths first, because a missing key gives a null path and the call fails.
 */
package com.alvavan.framework.lucene;

import com.alvavan.framework.page.IPage;
import com.alvavan.framework.page.Page;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FilteredQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.IOUtils;
import org.apache.lucene.util.Version;

/**
 * 全文检索引擎(基于Lucene)
 */
public class LuceneEngine  {

	private Logger logger = Logger.getLogger(LuceneEngine.class) ;
	
	/** 索引目录名称 -> 索引文件路径 */
	private Map<String ,String> files = new HashMap<String, String>() ; 
	
	public LuceneEngine() {
	}
	
	

	/**
	 * 获取索引对象
	 * 
	 * @return
	 * @throws Exception
	 */
	private IndexWriter getIndexWriter(String path) throws Exception {
		// Precondition: the parent directory must already exist, because mkdir creates only the
		// last path level.
		File indexFile = new File(path);
		// 创建索引文件目录
		if (!indexFile.exists()) {
			indexFile.mkdir();
		}
		Directory directory = FSDirectory.open(indexFile);
	    // StandardAnalyzer tokenizes TextField content; StringField values are indexed as one
	    // token either way.
	    StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_47); //创建分词对象
	    IndexWriterConfig indexWriterConfig = new IndexWriterConfig(Version.LUCENE_47, analyzer); //配置IndexWriterConfig
		// The new writer holds the directory's write lock, so every caller must end with
		// closeIndexWriter or rollbackIndexWriter; opening a second writer on the same path
		// meanwhile fails with LockObtainFailedException.
		return new IndexWriter(directory, indexWriterConfig);
	}

	/**
	 * 关闭索引对象
	 * 
	 * @throws Exception
	 */
	private void closeIndexWriter(IndexWriter indexWriter) throws Exception {
		// Committing before close makes the changes durable and visible to readers opened later,
		// such as the one in search.
		indexWriter.commit();
		indexWriter.close();
	}

	/**
	 * 放弃未提交的修改并关闭索引对象，释放写锁
	 */
	private void rollbackIndexWriter(IndexWriter indexWriter) {
		if (indexWriter != null) {
			try {
				// rollback discards everything since the last commit and closes the writer,
				// releasing the lock; a failure here is only logged, so the caller's original
				// exception is what propagates.
				indexWriter.rollback();
			} catch (Exception e) {
				logger.error("rollback error.", e);
			}
		}
	}
	
	/**
	 * 创建索引，会删除所有的索引信息，重新创建
	 * 
	 * @param list
	 */
	public void createIndex(List<LuceneIndexFields> list) {
		// An empty list does nothing, so the index is left as it is rather than cleared. Only the
		// first element's directory name is used, so all elements must share one directory.
		if (!list.isEmpty()) {
			IndexWriter indexWriter = null;
			try {
				indexWriter = getIndexWriter(files.get(list.get(0).getDirectoryName())) ;
				// deleteAll and the additions form one uncommitted batch, so a failure part-way
				// rolls back to the old index instead of leaving it empty.
				indexWriter.deleteAll();  //首先删除已经存在的索引
				for (LuceneIndexFields luceneIndexFields : list) {
					indexWriter.addDocument(luceneIndexFields.getDoc());
				}
				this.closeIndexWriter(indexWriter);
			} catch (Exception e) {
				// indexWriter is still null if opening failed, and rollbackIndexWriter skips null.
				this.rollbackIndexWriter(indexWriter);
				logger.error("createIndex error." , e) ;
				throw new RuntimeException("添加某个索引方法异常-->LuceneEngineService的createIndex！", e);
			}
		}
	}
	
    /**
     * 添加索引
     * @param fields
     */
	public void addIndex( LuceneIndexFields fields){
		IndexWriter indexWriter = null;
		try {
			indexWriter = getIndexWriter(files.get(fields.getDirectoryName())) ;
			// addDocument does not look for an existing document with the same ID, so adding one
			// ID twice leaves two documents; updateIndex replaces instead.
			indexWriter.addDocument(fields.getDoc());
			this.closeIndexWriter(indexWriter);
		} catch (Exception e) {
			this.rollbackIndexWriter(indexWriter);
			logger.error("addIndex error." , e) ;
			throw new RuntimeException("添加某个索引方法异常-->LuceneEngineService的addIndex！", e);
		}
	}
    
	/**
     * 删除所有索引
     */
	public void deleteAllIndex(LuceneIndexFields fields) {
		IndexWriter indexWriter = null;
		try {
            // Removes every document in the directory mapped to this object's directory name; no
            // other part of fields is used.
            indexWriter = getIndexWriter(files.get(fields.getDirectoryName()));
            indexWriter.deleteAll();
            this.closeIndexWriter(indexWriter);
        } catch (Exception e) {
        	this.rollbackIndexWriter(indexWriter);
        	logger.error("deleteAllIndex error." , e) ;
        	throw new RuntimeException("删除所有索引方法异常-->LuceneEngineService的deleteAllIndex！", e);
        }
    }
	
	/**
	 * 删除某个索引
	 * @param fields
	 */
	public void deleteIndex(LuceneIndexFields fields) {
        IndexWriter indexWriter = null;
        try {
            indexWriter = getIndexWriter(files.get(fields.getDirectoryName()));
            // Deletes every document whose ID field equals the value as one untokenized term,
            // which matches the StringField it was indexed as.
            indexWriter.deleteDocuments(new Term(fields.getIDIndex().getIdName(), fields.getIDIndex().getIdValue()));
            this.closeIndexWriter(indexWriter);
        } catch (Exception e) {
        	this.rollbackIndexWriter(indexWriter);
        	logger.error("deleteIndex error." , e) ;
        	throw new RuntimeException("添加某个索引方法异常-->LuceneEngineService的addIndex！", e);
        }
    }
	
	/**
	 * 更新某个索引
	 * @param fields
	 */
	 public void updateIndex(LuceneIndexFields fields) {
		 
		 IndexWriter indexWriter = null;
		 try {
			 indexWriter = getIndexWriter(files.get(fields.getDirectoryName()));
			 // Deletes all documents matching the ID term and adds the new one in the same commit;
			 // if none match, this is a plain add.
			 indexWriter.updateDocument(new Term(fields.getIDIndex().getIdName(), fields.getIDIndex().getIdValue()), fields.getDoc());
             this.closeIndexWriter(indexWriter);
         }catch (Exception e) {
        	 this.rollbackIndexWriter(indexWriter);
        	 logger.error("updateIndex error." , e) ;
        	 throw new RuntimeException("修改某个索引方法异常-->LuceneEngineService的updateIndex！", e);
         }
	    }
	
	/**
     * 执行全文检索
     * @param directoryName
     * @param spec
     * @param curPage
     * @param pageSize
     * @return
     */
	public IPage<String> search(String directoryName , ILuceneSpec spec, int curPage, int pageSize)  {
		/** 定义查询结果对象 */
        IPage<String> page = new Page<String>(new ArrayList<String>(), 0L, pageSize, curPage);
        // page starts empty with a total of 0 and is returned unchanged if any step fails.
        Directory directory = null;
        IndexReader reader = null;
        try  {
            /** 获取目录 */
        	directory = FSDirectory.open(new File(files.get(directoryName)));
        	reader = DirectoryReader.open(directory); 
            IndexSearcher searcher = new IndexSearcher(reader);

            Query query = spec.getQuery(); // 全文检索查询对象
            // curPage is 1-based: curPage 3 with pageSize 10 gives start 20 and numHits 30, so the
            // collector keeps the top 30 hits and topDocs(20, 10) returns hits 21 to 30.
            int start = (curPage - 1) * pageSize;
            int numHits = start + pageSize;
            TopDocsCollector<?> res = null;
            if (spec.getSort() != null) {
                // The four false flags turn off filling sort fields, tracking document scores and
                // the max score, and in-order collection, so sorted hits carry no scores.
                res = TopFieldCollector.create(spec.getSort(), numHits, false,false, false, false);
            } else {
                res = TopScoreDocCollector.create(numHits, false);
            }
            for (Filter filter : spec.getFilters()) {
                // Each filter wraps the previous query, so a document must pass every filter; an
                // empty list leaves the query unchanged.
                query = new FilteredQuery(query, filter); // 须满足所有过滤条件
            }
            searcher.search(query, res);
            // If there are no more than start hits, this returns an empty array, and the page has
            // no ids but still the real total.
            TopDocs topDocs = res.topDocs(start, pageSize);
            ScoreDoc[] scoreDocs = topDocs.scoreDocs;
            List<String> ids = new ArrayList<String>();

            for (int i = 0; i < topDocs.scoreDocs.length; i++) {
                Document doc = searcher.getIndexReader().document(scoreDocs[i].doc);
                // Reads the stored field named "id"; a document whose ID field has another name,
                // or was not stored, gives null here.
                String id = doc.get("id");
                ids.add(id);
            }
            // getTotalHits counts every match, not only the numHits collected, so the page reports
            // the full total.
            page = new Page<String>(ids, res.getTotalHits(), pageSize, curPage);
        } catch (Exception e) {
        	 // Errors are only logged, so callers see a failure as zero results.
        	 logger.error("执行查询失败.." ,e);
        } finally {
        	// Closes both, continuing even if one close throws, and skips either one that was
        	// never opened.
        	IOUtils.closeWhileHandlingException(reader, directory);
        }

        return page;
    }

	/**
	 * Returns the map itself, so entries added through it affect later calls.
	 */
	public Map<String, String> getFiles() {
		return files;
	}

	public void setFiles(Map<String, String> files) {
		this.files = files;
	}
}
