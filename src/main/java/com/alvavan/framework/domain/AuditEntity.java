/*
 * Persistent audit row that adds an import ID, an Excel row index, an audit description and a
 * status to the enterprise, project and base columns it inherits. Its setters return this so calls
 * can be chained.
 */
package com.alvavan.framework.domain;

import com.baomidou.mybatisplus.annotations.TableField;

/**
 * <p>
 * DESCRIPTION: 点检审核实体类 .
 * </p>
 * 
 */
public class AuditEntity extends ProjectEntity{
	private static final long serialVersionUID = 1L;
	
	/**导入ID*/
	@TableField("IMPORT_ID")
	protected String importId;
	
	/**EXCEL行号*/
	@TableField("EXCEL_ROW_INDEX")
	protected Integer excelRowIndex;
	
	/**审核说明*/
	@TableField("AUDIT_DESCR")
	protected String auditDescr;
	
	/**点检审核状态*/
	@TableField("AUDIT_STATUS")
	protected String auditStatus;
	
	/**附件数量*/
	@TableField(value="ATTACHMENT_COUNT",exist=false)
	protected Integer attachmentCount;

	/**
	 * Returns AuditEntity, so setImportId(x).setAuditStatus(y) chains; the inherited setters
	 * return their own declaring type, so put them last in a chain.
	 */
	public AuditEntity setImportId(String importId) {
		this.importId = importId;
		return this;
	}

	public AuditEntity setExcelRowIndex(Integer excelRowIndex) {
		this.excelRowIndex = excelRowIndex;
		return this;
	}

	public AuditEntity setAuditDescr(String auditDescr) {
		this.auditDescr = auditDescr;
		return this;
	}

	public AuditEntity setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
		return this;
	}

	/**
	 * ATTACHMENT_COUNT is marked exist=false, so MyBatis-Plus treats it as no table column; the
	 * caller must set the value.
	 */
	public AuditEntity setAttachmentCount(Integer attachmentCount) {
		this.attachmentCount = attachmentCount;
		return this;
	}

	public String getImportId() {
		return importId;
	}

	public Integer getExcelRowIndex() {
		return excelRowIndex;
	}

	public String getAuditDescr() {
		return auditDescr;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public Integer getAttachmentCount() {
		return attachmentCount;
	}
}
