/*
 * Persistent imported row that holds a declaration-form ID, an Excel row index and an error flag
 * on top of the project and base columns. Lombok @Data adds toString, equals and hashCode, and
 * callSuper=true makes them consult the superclass. The hand-written accessors take the place of
 * Lombok's and return this for chaining.
 */
package com.alvavan.framework.domain;

import com.baomidou.mybatisplus.annotations.TableField;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * DESCRIPTION: 导入实体类 .
 * </p>
 * 
 */
@Data
@EqualsAndHashCode(callSuper=true)
public class ImportEntity extends ProjectEntity{
	private static final long serialVersionUID = 1L;
		
	/** 导入ID */
	@TableField("DECL_FORM_ID")
	protected String declFormId;
	
	/** 录入行的excel行号 */
	@TableField("EXCEL_ROW_INDEX")
	protected Integer excelRowIndex;
	
	/** 是否导入错误 */
	@TableField("ERROR")
	protected Boolean error;

	public String getDeclFormId() {
		return declFormId;
	}

	public Integer getExcelRowIndex() {
		return excelRowIndex;
	}

	public Boolean getError() {
		return error;
	}

	public ImportEntity setDeclFormId(String declFormId) {
		this.declFormId = declFormId;
		return this;
	}

	public ImportEntity setExcelRowIndex(Integer excelRowIndex) {
		this.excelRowIndex = excelRowIndex;
		return this;
	}

	/**
	 * error is a Boolean, so it can be null as well as true or false.
	 */
	public ImportEntity setError(Boolean error) {
		this.error = error;
		return this;
	}
}
