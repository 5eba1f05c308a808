/*
 * Checks that subclasses of AuditEntity and ImportEntity map their inherited columns under
 * MyBatis-Plus, using an in-memory H2 database built by hand. The tables are created over plain
 * JDBC. A MybatisConfiguration is then assembled with Filler as its global MetaObjectHandler, and
 * one auto-commit session runs insert, select and update through BaseMapper. The audit ids and
 * dates that are read back come from Filler, not from the test's setters, so they show that the
 * base classes expose creatorId, enterpriseId, projectId and modifierId for filling.
 */
package com.alvavan.framework.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.util.Date;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

import com.baomidou.mybatisplus.MybatisConfiguration;
import com.baomidou.mybatisplus.MybatisSessionFactoryBuilder;
import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.entity.GlobalConfiguration;
import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.baomidou.mybatisplus.mapper.MetaObjectHandler;
import com.baomidou.mybatisplus.toolkit.GlobalConfigUtils;

public class EntityMappingTest {

	/**
	 * Maps to AUDIT_ROW; TITLE is the only column the subclass adds itself.
	 */
	@TableName("AUDIT_ROW")
	public static class AuditRow extends AuditEntity {
		private static final long serialVersionUID = 1L;
		@TableField("TITLE")
		public String title;
	}

	@TableName("IMPORT_ROW")
	public static class ImportRow extends ImportEntity {
		private static final long serialVersionUID = 1L;
		@TableField("TITLE")
		public String title;
	}

	public interface AuditMapper extends BaseMapper<AuditRow> {
	}

	public interface ImportMapper extends BaseMapper<ImportRow> {
	}

	/** 应用的公共字段填充 */
	static class Filler extends MetaObjectHandler {
		/**
		 * Runs before each insert and sets the creation fields by entity property name; it leaves
		 * updateDate and modifierId unset, which the later null check on updateDate relies on.
		 */
		@Override
		public void insertFill(MetaObject meta) {
			setFieldValByName("recordDate", new Date(), meta);
			setFieldValByName("creatorId", "u1", meta);
			setFieldValByName("enterpriseId", "e1", meta);
			setFieldValByName("projectId", "p1", meta);
		}

		/**
		 * Runs before each updateById and sets only the update pair, so the creator and scope ids
		 * from the insert are kept.
		 */
		@Override
		public void updateFill(MetaObject meta) {
			setFieldValByName("updateDate", new Date(), meta);
			setFieldValByName("modifierId", "u2", meta);
		}
	}

	/**
	 * Columns both tables share; the trailing comma lets each create statement append its own
	 * columns. There is no column for attachmentCount, which the audit row later reads back as
	 * null.
	 */
	private static final String COMMON = "ID varchar(36) primary key, RECORD_DATE timestamp, UPDATE_DATE timestamp, "
			+ "CREATOR_ID varchar(36), MODIFIER_ID varchar(36), ENTERPRISE_ID varchar(36), PROJECT_ID varchar(36), "
			+ "EXCEL_ROW_INDEX int, TITLE varchar(20), ";

	@Test
	public void entitiesMapTheCommonColumns() throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the DDL connection closes;
		// without it the tables would be dropped before MyBatis connects.
		dataSource.setURL("jdbc:h2:mem:entities;DB_CLOSE_DELAY=-1");
		try (Connection c = dataSource.getConnection()) {
			c.createStatement().execute("create table AUDIT_ROW (" + COMMON
					+ "IMPORT_ID varchar(36), AUDIT_DESCR varchar(20), AUDIT_STATUS varchar(20))");
			c.createStatement().execute("create table IMPORT_ROW (" + COMMON + "DECL_FORM_ID varchar(36), ERROR boolean)");
		}
		MybatisConfiguration configuration = new MybatisConfiguration();
		configuration.setEnvironment(new Environment("test", new JdbcTransactionFactory(), dataSource));
		GlobalConfiguration global = new GlobalConfiguration();
		global.setMetaObjectHandler(new Filler());
		GlobalConfigUtils.setGlobalConfig(configuration, global);
		configuration.addMapper(AuditMapper.class);
		configuration.addMapper(ImportMapper.class);

		// openSession(true) auto-commits, so each insert and update is committed without an
		// explicit commit call.
		try (SqlSession session = new MybatisSessionFactoryBuilder().build(configuration).openSession(true)) {
			AuditMapper audits = session.getMapper(AuditMapper.class);
			AuditRow audit = new AuditRow();
			audit.title = "a";
			// The setters return the entity, so the calls chain; attachmentCount is set here only
			// to show that it is not stored.
			audit.setAuditStatus("NEW").setExcelRowIndex(2).setAttachmentCount(3);
			audits.insert(audit);
			// The insert filled in the id itself: 32 characters, which fits the varchar(36) key.
			assertEquals(32, audit.getId().length());
			AuditRow read = audits.selectById(audit.getId());
			assertEquals("a", read.title);
			assertEquals("NEW", read.getAuditStatus());
			assertEquals(Integer.valueOf(2), read.getExcelRowIndex());
			assertNull(read.getAttachmentCount());
			assertNotNull(read.getRecordDate());
			assertEquals("u1", read.getCreatorId());
			assertEquals("e1", read.getEnterpriseId());
			assertEquals("p1", read.getProjectId());
			// insertFill sets no update date, so it stays null until the first update.
			assertNull(read.getUpdateDate());

			read.setAuditDescr("checked");
			// updateById triggers updateFill, which stamps modifier u2 and the update date.
			audits.updateById(read);
			read = audits.selectById(audit.getId());
			assertEquals("checked", read.getAuditDescr());
			assertEquals("u2", read.getModifierId());
			assertNotNull(read.getUpdateDate());

			ImportMapper imports = session.getMapper(ImportMapper.class);
			ImportRow row = new ImportRow();
			row.setDeclFormId("f1").setError(true);
			imports.insert(row);
			ImportRow readRow = imports.selectById(row.getId());
			assertEquals("f1", readRow.getDeclFormId());
			assertEquals(Boolean.TRUE, readRow.getError());
			// ImportEntity rows get the same project id from the filler.
			assertEquals("p1", readRow.getProjectId());
		}
	}
}
