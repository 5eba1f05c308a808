/*
 * Checks that SqlUtils.getLeaf builds an Oracle connect-by query for leaf rows: a where clause is
 * added only when one is given, and an empty start value becomes "start with parent is null".
 */
package com.alvavan.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqlUtilsTest {

	@Test
	public void leafQueryWithAndWithoutWhereAndStart() {
		assertEquals("select * from tree t where t.p = 'x' and connect_by_isleaf = 1 "
				+ "start with t.parent_id='11' connect by nocycle prior t.id=t.parent_id",
				SqlUtils.getLeaf("tree t", "t.p = 'x'", "t.parent_id", "t.id", "'11'"));
		assertEquals("select * from tree where connect_by_isleaf = 1 "
				+ "start with parent_id is null connect by nocycle prior id=parent_id",
				SqlUtils.getLeaf("tree", null, "parent_id", "id", ""));
	}

}
