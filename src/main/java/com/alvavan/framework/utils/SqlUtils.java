/*
 * Builds the text of an Oracle hierarchical query that returns only the leaf rows of a tree stored
 * in one table, joining caller-supplied fragments verbatim; main prints a sample query.
 */
package com.alvavan.framework.utils;

import org.apache.commons.lang3.StringUtils;

public final class SqlUtils {

	public static String getLeaf(String table, String where, String parentId, String id, String startParentId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from").append(" ").append(table).append(" ");
		if (StringUtils.isNotEmpty(where)) {
			sql.append("where").append(" ").append(where).append(" ");
			sql.append("and connect_by_isleaf = 1 ");
		} else {
			sql.append("where connect_by_isleaf = 1 ");
		}
		// Example: getLeaf("t", null, "pid", "id", null) yields "select * from t where
		// connect_by_isleaf = 1 start with pid is null connect by nocycle prior id=pid". A
		// non-empty startParentId is appended unquoted, so a string id must arrive already quoted.
		sql.append("start with").append(" ").append(parentId);
		if (StringUtils.isNotEmpty(startParentId)) {
			sql.append("=").append(startParentId).append(" ");
		} else {
			sql.append(" is null ");
		}
		sql.append("connect by nocycle prior ").append(id).append("=").append(parentId);
		return sql.toString();
	}

	public static void main(String[] args) {
		System.out.println(getLeaf("audit_cost_dtb_item_v2019 t", "t.project_id = 'bd75537f-1b51-498c-aa79-60f10d455291'", "t.parent_id", "t.id_", "11"));
	}
}
