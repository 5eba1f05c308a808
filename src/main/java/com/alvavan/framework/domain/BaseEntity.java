/*
 * Root persistent entity: a string primary key generated as a UUID, plus creation and update
 * timestamps and user IDs marked for MyBatis-Plus auto-fill on insert or update. It is
 * Serializable, and subclasses add columns while reusing the chaining setters.
 */
package com.alvavan.framework.domain;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.enums.FieldFill;
import com.baomidou.mybatisplus.enums.IdType;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * DESCRIPTION: 基础实体类 .
 * </p>
 *
 * 
 */
public class BaseEntity implements Serializable {

	/*
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/** 主键ID */
	@TableId(value = "ID", type = IdType.UUID)
	protected String id;

	/** 创建时间 */
	@TableField(value = "RECORD_DATE", fill = FieldFill.INSERT)
	protected Date recordDate;

	/** 更新时间 */
	@TableField(value = "UPDATE_DATE", fill = FieldFill.UPDATE)
	protected Date updateDate;

	/** 创建人编号 */
	@TableField(value = "CREATOR_ID", fill = FieldFill.INSERT)
	protected String creatorId;

	/** 更新人编号 */
	@TableField(value = "MODIFIER_ID", fill = FieldFill.UPDATE)
	protected String modifierId;

	/**
	 * With IdType.UUID, MyBatis-Plus can generate the key on insert when id is left null; calling
	 * this setter supplies the key instead.
	 */
	public BaseEntity setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * FieldFill.INSERT marks recordDate and creatorId, and FieldFill.UPDATE marks updateDate and
	 * modifierId, for MyBatis-Plus meta-object filling. These setters write the values directly.
	 */
	public BaseEntity setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
		return this;
	}

	public BaseEntity setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
		return this;
	}

	public BaseEntity setCreatorId(String creatorId) {
		this.creatorId = creatorId;
		return this;
	}

	public BaseEntity setModifierId(String modifierId) {
		this.modifierId = modifierId;
		return this;
	}

	public String getId() {
		return id;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public String getModifierId() {
		return modifierId;
	}
}
