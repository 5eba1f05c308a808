/*
 * Abstract builder of one Lucene document. The constructor adds the ID pair as a stored,
 * untokenized field; subclasses add their own fields in buildDoc through addStringField and
 * addTextField. LuceneEngine reads getDoc, getIDIndex and getDirectoryName, and it indexes
 * getDoc() as it stands. The directory name is the runtime class name, so each subclass uses the
 * files entry keyed by its fully qualified class name.
 */
package com.alvavan.framework.lucene;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;

public abstract class LuceneIndexFields     {
	private Document doc  = new Document() ;
	
	private IDIndex idIndex ;   //索引id所定义分字段名称
	
	public LuceneIndexFields(IDIndex idIndex){
		this.idIndex = idIndex ;
		// idIndex is dereferenced at once, so a null IDIndex throws NullPointerException here.
		this.addStringField(idIndex.getIdName(), idIndex.getIdValue(), true);
	}

    /**
     * 构建doc文档属性信息
     */
    public abstract void buildDoc();
    
    /**
     * 返回索引应该保持的目录名称
     * @return
     */
    public String getDirectoryName(){
    	// Gives the fully qualified runtime class, e.g. com.x.NewsFields, so subclasses never
    	// share a directory key unless this is overridden.
    	return this.getClass().getName()  ; 
    }
    

    /**
     * 添加String 格式文本字段
     * @param fieldName 字段名称
     * @param val 字段内容
     * @param isStored 是否保存
     */
    public void addStringField(String fieldName,String val ,boolean isStored){
    	// StringField indexes the whole value as one token for exact matching; repeated calls add
    	// more fields, even under the same name.
    	Field.Store stored = isStored ? Field.Store.YES : Field.Store.NO ;
    	StringField stringField = new StringField(fieldName, val, stored) ; 
    	this.doc.add(stringField) ;
    }
    
    /**
     * 添加Text 格式文本字段
     * @param fieldName
     * @param val
     * @param isStored 是否保存
     */
    public void addTextField(String fieldName,String val ,boolean isStored){
    	Field.Store stored = isStored ? Field.Store.YES : Field.Store.NO ;
    	// TextField runs the value through the analyzer, so words in it can be matched on their
    	// own.
    	TextField textField = new TextField(fieldName, val, stored) ; 
    	this.doc.add(textField) ;
    }

    /**
     * 返回Document
     * @return
     */
    public Document getDoc(){
    	// Returns the live document, so fields added after this call still appear in it.
    	return this.doc ;
    }
    
    /**
     * 返回idIndex的内容
     */
    public IDIndex getIDIndex() {
		return idIndex;
	}
}
