/*
 * Adds enterprise and project IDs, both auto-filled on insert, to BaseEntity; AuditEntity and
 * ImportEntity extend it.
 */
package com.alvavan.framework.domain;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.enums.FieldFill;

/**
 * <p>
 * DESCRIPTION: 基础项目实体类 .
 * </p>
 * 
 */
public class ProjectEntity extends BaseEntity{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 企业编号
	 */
	@TableField(value="ENTERPRISE_ID",fill = FieldFill.INSERT)
	protected String enterpriseId;
	
	/**
	 * 项目编号
	 */
	@TableField(value="PROJECT_ID",fill = FieldFill.INSERT)
	protected String projectId;

	/**
	 * Returns ProjectEntity, so a chain that starts here can still reach BaseEntity's setters but
	 * not those of a subclass.
	 */
	public ProjectEntity setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
		return this;
	}

	public ProjectEntity setProjectId(String projectId) {
		this.projectId = projectId;
		return this;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public String getProjectId() {
		return projectId;
	}
	
}
