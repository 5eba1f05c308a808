/*
 * Mapped superclass that gives each extending Hibernate entity a string key, filled by the uuid2
 * generator on persist, plus two dates and two user names that the repository stamps: save sets
 * all four, and a later update keeps the creator.
 */
package com.alvavan.framework.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>
 * DESCRIPTION: Hibernate实体基类，保存时由HibernateRepository记录创建、更新信息 .
 * </p>
 */
@MappedSuperclass
@Getter
@Setter
public class Domain implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键ID */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	protected String id;

	/** 创建时间 */
	protected Date recordDate;

	/** 更新时间 */
	protected Date updateDate;

	/** 创建人 */
	protected String creator;

	/** 更新人 */
	protected String modifier;
}
