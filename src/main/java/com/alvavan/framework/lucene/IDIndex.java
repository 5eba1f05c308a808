/*
 * Name/value pair that identifies one index document; LuceneEngine builds a Term from it to delete
 * or replace that document, and LuceneIndexFields adds it as the document's first field.
 */
package com.alvavan.framework.lucene;

public class IDIndex {
	
	private String idName;
    
	private String idValue;
    
    /**
     * 索引id所定义分字段名称
     * @param idName
     * @param idValue
     */
    public IDIndex(String idName, String idValue) {
    	this.idName = idName;
		this.idValue = idValue;
	}
    
    /**
     * 返回索引的字段名称
     * @return
     */
	public String getIdName() {
		return idName;
	}
	
	/**
     * 返回索引的字段值
     * @return
     */
	public String getIdValue() {
		return idValue;
	}

}
